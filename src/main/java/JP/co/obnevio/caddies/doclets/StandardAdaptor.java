/*
 * Drives javadoc HTML generation for a UML modeling tool. It runs the standard HTML doclet's steps
 * for the overview, package and class pages. When the diagram-export view option is on, it also
 * writes a PNG for every diagram that has presentations, and a page for each diagram of the
 * specified packages. All steps share the configuration object, which startGeneration fills with
 * the root and options before anything else runs; diagram output and the frame page are written
 * between the package pages and the class pages.
 */
package JP.co.obnevio.caddies.doclets;

import JP.co.obnevio.caddies.jomt.jcontrol.JudeToHtmlCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.tools.judedoc.DiagramDoc;
import JP.co.obnevio.caddies.tools.judedoc.JudeIndexBuilder;
import JP.co.obnevio.caddies.tools.judedoc.PackageDocImpl;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.RootDoc;
import com.sun.tools.doclets.formats.html.HtmlDoclet;
import com.sun.tools.doclets.internal.toolkit.util.ClassTree;
import com.sun.tools.doclets.internal.toolkit.util.DocletAbortException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JUDE用のHTML Doclet : Standard適応クラス。
 */
public class StandardAdaptor extends HtmlDoclet {

    /** Creates a new instance of StandardAdaptor */
    public StandardAdaptor() {
        // The configuration comes from a ConfigurationStandardUML instance instead of the parent's
        // default, so every later generation step reads and writes through it.
        configuration = new ConfigurationStandardUML().configuration;
    }


    /**
     * ドキュメント生成を開始し、
     * DocletAbortException が発生した場合は false を返します。
     *
     * @param root ルートドキュメント
     * @return 生成に成功した場合 true
     */
    public boolean startDummy(RootDoc root) {
        // A DocletAbortException, including one wrapped from another failure in startGeneration,
        // becomes a false result instead of propagating.
        try {
            startGeneration(root);
            return true;
        } catch (DocletAbortException e) {
            return false;
        }
    }

    protected void startGeneration(RootDoc root){
        // Root and options must be set before the ClassTree is built, because it reads them from
        // the configuration.
        configuration.root = root;
        configuration.setOptions();
        boolean nodeprecated = configuration.nodeprecated;
        ClassTree classtree = new ClassTree(configuration, nodeprecated);
        try{
            super.generateOtherFiles(root, classtree);
            super.generatePackageFiles(classtree);
        }catch (Exception e) {
            // Any exception from the parent's file generation is rethrown as a
            // DocletAbortException with its cause attached, so callers handle a single exception
            // type.
            DocletAbortException abort = new DocletAbortException();
            abort.initCause(e);
            throw abort;
        }

        //Javadocに図を出力するオプションが有効な時のみ図を出力する
        if (AppContext.ViewList.getBoolean("file.export_diagram_in_html")) {
            generateDiagramFiles(root);
            JudeIndexBuilder indexbuilder = new JudeIndexBuilder(configuration, nodeprecated, true);
            AllDiagramsFrameWriter.generate(configuration, indexbuilder);
         }

        //フレームを作成するために必要
        JudeFrameOutputWriter.generate(configuration);

        // Class pages are written last, after the frame page.
        generateClassFiles(root, classtree);
    }

    /**
     * 図を生成する
     * @param root ルートドキュメント
     */
    protected void generateDiagramFiles(RootDoc root){
        JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        // PNG images are written first, then the pages for each specified package's diagrams.
        exportDiagrams(store);
        PackageDoc packages[] = configuration.root.specifiedPackages();
        // Each specified package is cast to PackageDocImpl to reach its diagrams, so a package of
        // another type would throw ClassCastException.
        for (int i = 0; i < packages.length; i++)
            generateDiagramCycle(((PackageDocImpl) packages[i]).diagrams());
    }

    /**
     * JUDE標準のDiagramを出力する。
     * プレゼンテーションを持たない図は除外する。
     * @param store エンティティストア
     */
    private void exportDiagrams(JomtEntityStore store) {
        // Diagrams are read from the ER model manager's entity store, and those with no
        // presentations are dropped, so an empty diagram gets no PNG.
        List diagrams = SimpleUmlUtil.getSimpleUml(ERModelManager.getEntityStore()).getDiagrams(true);
        List exportList = new ArrayList();
        for (int i = 0; i < diagrams.size(); i++) {
            UDiagram dia = (UDiagram)diagrams.get(i);
            if (hasPresentations(dia)){
                exportList.add(dia);
            }
        }
        exportDiagramPngs(exportList);
    }

    /**
     * 指定したDiagramをPNG形式で出力する。
     * PNG書き出しに使用するコマンドは、
     * バッチ書き出し用のコマンドを用いる。
     *
     * @param diagrams 出力する図のリスト
     */
    private void exportDiagramPngs(List diagrams) {
        final JudeToPngCommand pngCommand = new JudeToPngCommand();
        // The command runs in batch mode without prompts or overwrite confirmation, at a fixed
        // resolution of 72.
        pngCommand.setArgumentString("multi");
        pngCommand.setInteractive(false);
        pngCommand.setConfirmOverwrite(false);
        pngCommand.setDiagrams(diagrams);
        // Images go into the HTML command's output directory, with a trailing separator appended.
        String dir = JudeToHtmlCommand.outputDirectory +
                File.separator;
        pngCommand.setOutputDirectory(dir);
        pngCommand.setBatchMode(true);
        pngCommand.setResolution(72.0);
        pngCommand.execute();
    }

    private boolean hasPresentations(UDiagram dia){
        if (dia.getPresentations().isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * 各パッケージ内にある複数の DiagramDoc を順々にドキュメントを生成します.
     *
     * @param dias 対象となる DiagramDoc が入れてある配列
     */
    protected void generateDiagramCycle(DiagramDoc[] dias) {
        // Sorting reorders the caller's array by DiagramDoc's natural order. A page is written
        // only for a diagram that the configuration selects for generation and that is also marked
        // included.
        Arrays.sort(dias);
        for(int i=0;i < dias.length;i++) {
            if(configuration.isGeneratedDoc(dias[i]) && dias[i].isIncluded()) {
                DiagramDoc dia = dias[i];
                DiagramWriter.generate(configuration, dia);
            }
        }
    }

}
