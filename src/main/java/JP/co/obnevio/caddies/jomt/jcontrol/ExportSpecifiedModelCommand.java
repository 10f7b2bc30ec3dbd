package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.util.List;

import unnamed.BaseCommand;

/**
 * 指定モデルのエクスポートコマンドの基底クラス。<br/>
 * 現在のプロジェクトを写したストア（cellsByEntity）を用意し、サブクラスがそれを整えて
 * （prepareExport）、モデルを書き出し（exportModels）、選ばれたファイルに保存します。
 * 現在のプロジェクトは変わりません。
 */
public abstract class ExportSpecifiedModelCommand extends BaseCommand {

    /** 要素を一つ書き出す準備をして、実行するコマンドを返すもの */
    public interface Exporter {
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
        initCommand();
        File file = getExportFile();
        if (file == null) {
            return;
        }
        if (file.getParent() != null) {
            setExportFilePath(file.getParent());
        }
        File copy = null;
        try {
            copy = File.createTempFile("export", ".tmp");
            doc.save(copy.getPath(), false);
            cellsByEntity = new JomtEntityStore();
            cellsByEntity.load(copy.getPath());
            prepareExport();
            exportModels();
            cellsByEntity.save(file.getPath(), true);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        } finally {
            if (copy != null) {
                copy.delete();
            }
            SimpleUmlUtil.setEntityStore(doc);
        }
    }

    /** コマンドの初期化（既定では何もしません） */
    protected void initCommand() {
    }

    /** 書き出す前の整え（SimpleUML をエクスポート用のストアに向けます） */
    protected void prepareExport() {
        SimpleUmlUtil.setEntityStore(cellsByEntity);
    }

    /** モデルを書き出します。 */
    protected void exportModels() {
        if (inputPath == null) {
            return;
        }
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
