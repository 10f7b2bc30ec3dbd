/*
 * Writes the current project's model as Javadoc-style HTML. It resolves the output folder from the
 * argument or a folder chooser, creates the folder if needed, and publishes it in the static
 * outputDirectory. It then builds the document tree and hands it to StandardAdaptor. The end state
 * is 1 when there is nothing to do and -1 when writing fails.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.doclets.StandardAdaptor;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.tools.judedoc.ModelDocBuilder;
import JP.co.obnevio.caddies.tools.judedoc.RootDocImpl;

import java.io.File;

import javax.swing.JFileChooser;

import unnamed.BaseCommand;

/**
 * 今のプロジェクトのモデルから、Javadoc の形の HTML 文書（図の画像付き）を書き出すコマンドです。<br>
 * 引数は書き出すフォルダです。無ければ、画面のある実行ではフォルダを選ばせます。
 * 書き出している間、フォルダは outputDirectory にあり、文書の生成（StandardAdaptor）が図の画像を
 * そこへ書きます。
 */
public class JudeToHtmlCommand extends BaseCommand {

    /** 書き出し先のフォルダ */
    public static String outputDirectory;

    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (project == null) {
            // An end state of 1 marks "nothing done" rather than a failure.
            setEndState(1);
            return;
        }
        String dir = argumentString;
        // The chooser is shown only when no argument was given, the run is interactive, and a
        // screen is present.
        if ((dir == null || dir.length() == 0) && interactive && !AppContext.isHeadless()) {
            JFileChooser chooser = new JFileChooser(AppContext.getCurrentDirectory());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                dir = chooser.getSelectedFile().getPath();
            }
        }
        // A cancelled chooser also ends here with state 1.
        if (dir == null || dir.length() == 0) {
            setEndState(1);
            return;
        }
        File folder = new File(dir);
        // An existing folder is used as is. Otherwise it and its parents are created, and if
        // creation fails the error dialog is shown even in non-interactive runs.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            setEndState(-1);
            MessageDialogs.showErrorDialog("app", "tell_impossible_write.message");
            return;
        }
        // This is set before generation starts, because the generator writes the diagram images
        // into the folder held here.
        outputDirectory = folder.getPath();
        // A project without a name gets an empty window title.
        String title = project.doc.getProjectName() == null ? "" : project.doc.getProjectName();
        RootDocImpl root = ModelDocBuilder.build(ERModelManager.getProjectModel(project.doc),
                new String[][] {{"-d", outputDirectory}, {"-windowtitle", title}});
        // A false result means the documents were not written. The dialog appears only in
        // interactive runs.
        if (!new StandardAdaptor().startDummy(root)) {
            setEndState(-1);
            if (interactive) {
                MessageDialogs.showErrorDialog("app", "tell_impossible_write.message");
            }
        }
    }
}
