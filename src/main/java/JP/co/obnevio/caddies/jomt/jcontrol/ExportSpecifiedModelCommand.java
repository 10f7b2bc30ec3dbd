/*
 * Exports chosen diagrams and classifiers by working on a throwaway copy of the current project.
 * execute saves the project to a temporary file and loads it into a new JomtEntityStore. It then
 * prunes the copy in prepareExport, runs one command per element through the Exporter in
 * exportModels, and saves the copy to the target file. Subclasses supply the element lists and the
 * target file, and may set inputPath in initCommand, which runs before getExportFile.
 * SimpleUmlUtil points at the copy while pruning and is pointed back at the project store in the
 * finally block.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BaseCommand;

/**
 * 指定モデルのエクスポートコマンドの基底クラス。<br/>
 * 現在のプロジェクトを写したストア（cellsByEntity）を用意し、書き出すものだけを残して、サブクラスが
 * それを整えて（prepareExport）、モデルを書き出し（exportModels）、選ばれたファイルに保存します。
 * 現在のプロジェクトは変わりません。
 */
public abstract class ExportSpecifiedModelCommand extends BaseCommand {

    /** 要素を一つ書き出す準備をして、実行するコマンドを返すもの */
    public interface Exporter {
        /**
         * Returns the command to run for the element, or null to skip it.
         */
        BaseCommand prepare(UModelElement element);
    }

    /** エクスポート用に写したストア */
    protected JomtEntityStore cellsByEntity;

    /** 図を書き出すもの（initCommand で設定します） */
    protected Exporter inputPath;

    @Override
    public void execute() {
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        // Runs before the file is asked for, so a subclass can set inputPath first.
        initCommand();
        File file = getExportFile();
        if (file == null) {
            return;
        }
        // Only a path with a folder part updates the remembered folder.
        if (file.getParent() != null) {
            setExportFilePath(file.getParent());
        }
        File copy = null;
        try {
            // The store is duplicated by saving to a temporary file and loading it back; the temp
            // file is deleted in the finally block.
            copy = File.createTempFile("export", ".tmp");
            doc.save(copy.getPath(), false);
            cellsByEntity = new JomtEntityStore();
            cellsByEntity.load(copy.getPath());
            prepareExport();
            exportModels();
            cellsByEntity.save(file.getPath(), true);
        } catch (Exception e) {
            // Any failure, including one from a subclass hook, is reported in a dialog rather than
            // thrown.
            MessageDialogs.showException(e);
        } finally {
            if (copy != null) {
                copy.delete();
            }
            // prepareExport redirects SimpleUML to the copy; this line points it back at the
            // project store on every path.
            SimpleUmlUtil.setEntityStore(doc);
        }
    }

    /** コマンドの初期化（既定では何もしません） */
    protected void initCommand() {
    }

    /**
     * 書き出す前の整え（SimpleUML をエクスポート用のストアに向け、書き出す図と分類子、その図が示す要素と
     * それらを持つもの、分類子の特性の型のほかの図、分類子、パッケージを写しから除きます）
     */
    protected void prepareExport() {
        // The SimpleUML wrappers used for removal below must act on the copy, not on the project.
        SimpleUmlUtil.setEntityStore(cellsByEntity);
        EntityRoot root = cellsByEntity.getEntityRoot();
        Set kept = new HashSet();
        List selected = new ArrayList(getDiagramsToExport());
        selected.addAll(getClassifiersToExport());
        // Each chosen element is located in the copy by its id before it is kept. For a diagram,
        // the model behind each of its presentations is kept too.
        for (int i = 0; i < selected.size(); i++) {
            Object copy = ERModelManager.findElement(root, ((UElement) selected.get(i)).getId());
            keep(kept, copy);
            if (copy instanceof UDiagram) {
                for (Iterator p = ((UDiagram) copy).getPresentations().iterator(); p.hasNext();) {
                    keep(kept, ((IUPresentation) p.next()).getModel());
                }
            }
        }
        // Candidates are gathered first and removed afterwards, so the entity iterator is not
        // walked while the store changes. Models are never candidates; other packages are.
        List gone = new ArrayList();
        for (Iterator i = root.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if ((entity instanceof UDiagram || entity instanceof UClassifier
                    || entity instanceof UPackage && !(entity instanceof UModel)) && !kept.contains(entity)) {
                gone.add(entity);
            }
        }
        // the copy is thrown away after the export: nothing of it is recorded
        cellsByEntity.setRecording(false);
        try {
            for (int i = 0; i < gone.size(); i++) {
                Object entity = gone.get(i);
                // An entity that is no longer in the store when its turn comes is skipped.
                if (!cellsByEntity.contains(entity)) {
                    continue;
                }
                if (entity instanceof UDiagram) {
                    SimpleDiagram diagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(entity);
                    // Presentations are removed through the diagram first, iterating over a copy
                    // of the list so the removals do not disturb the iteration.
                    for (Iterator p = new ArrayList(((UDiagram) entity).getPresentations()).iterator(); p.hasNext();) {
                        diagram.removePresentation((IUPresentation) p.next());
                    }
                }
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(entity)).remove();
            }
        } finally {
            // Recording is switched back on even if a removal throws.
            cellsByEntity.setRecording(true);
        }
    }

    /** 要素を、それを持つものと（分類子なら）その特性の型とともに残すものに加えます。 */
    private static void keep(Set kept, Object element) {
        // Walks from the element up its namespace chain. When Set.add returns false, the walk
        // stops at an element already kept, which also ends recursion through feature types that
        // refer back. For example, class C in package P of model M, with an attribute of type T in
        // P: C is kept, then T, P and M through T, and the walk from C stops at P.
        for (Object e = element; e instanceof UModelElement && kept.add(e); e = ((UModelElement) e).getNamespace()) {
            if (e instanceof UClassifier) {
                UClassifier classifier = (UClassifier) e;
                for (Iterator f = classifier.getStructuralFeatures().iterator(); f.hasNext();) {
                    keep(kept, ((UStructuralFeature) f.next()).getType());
                }
                for (Iterator f = classifier.getBehavioralFeatures().iterator(); f.hasNext();) {
                    for (Iterator p = ((UBehavioralFeature) f.next()).getParameters().iterator(); p.hasNext();) {
                        keep(kept, ((UParameter) p.next()).getType());
                    }
                }
            }
        }
    }

    /** モデルを書き出します。 */
    protected void exportModels() {
        // Without an exporter no command runs, but execute still saves the pruned copy.
        if (inputPath == null) {
            return;
        }
        // Classifiers are exported before diagrams.
        exportAll(getClassifiersToExport());
        exportAll(getDiagramsToExport());
    }

    private void exportAll(List elements) {
        for (int i = 0; i < elements.size(); i++) {
            BaseCommand command = inputPath.prepare((UModelElement) elements.get(i));
            if (command != null) {
                executeCommand(command);
            }
        }
    }

    /** @return 書き出す分類子 */
    protected abstract List getClassifiersToExport();

    /** @return 書き出す図 */
    protected abstract List getDiagramsToExport();

    /** @return 書き出し先のファイル（取り消されたら null） */
    protected abstract File getExportFile();

    /** 書き出し先のフォルダを次のダイアログのために覚えます。 */
    protected void setExportFilePath(String path) {
        AppContext.setCurrentDirectory(path);
    }
}
