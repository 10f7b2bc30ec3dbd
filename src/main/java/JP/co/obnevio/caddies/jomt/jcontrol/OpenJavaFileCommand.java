/*
 * Imports Java source files chosen by the user into the current document by running the javadoc
 * tool with a doclet. execute checks a static one-shot flag, unlocks the project state and shows a
 * file chooser filtered to .java files. It then builds the javadoc argument list, clears the flag
 * and calls Main.main in the same process. The outer finally locks the project state again
 * whatever the outcome.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.ProjectStateManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;

import com.sun.tools.javadoc.Main;

import java.awt.Point;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import unnamed.BaseCommand;
import unnamed.FileExtensionFilter;
import unnamed.FileSelectionDialog;

/**
 * Java ファイルを開くコマンド。
 */
public class OpenJavaFileCommand extends BaseCommand {

    /** 1 プロセス中で 1 度だけ java2jude コマンドを動かせるようにするためのフラグ。*/
    private static boolean enabled = true;

    /**
     * コンストラクタ。
     */
    public OpenJavaFileCommand() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        final JFrame parentFrame =
            (JFrame) AppContext.viewManager.getMainFrame().getComponent();
        try {
            //enable が false の場合は警告を出して抜けます
            if (!enabled) {
                // After an import has started in this process, each later run shows only this
                // warning, because enabled is never set back to true.
                MessageDialogs.showWarningDialog("app", //NOI18N
                        "tell_ume_restrict.message");
                return;
            }

            // The state is unlocked for the import and locked again in the last finally, including
            // on cancel, an empty selection or an error.
            ProjectStateManager.getInstance().setLocked(false);

            FileSelectionDialog fsd =
                new FileSelectionDialog(parentFrame, "\\", false); // NOI18N

            fsd.addFilter(new FileExtensionFilter("Java files", //NOI18N
                    "java")); // NOI18N

            fsd.setLocation(new Point(150, 150));

            //ダイアログのタイトルと大きさを設定
            fsd.setTitle("Select Java File"); // NOI18N
            fsd.setSize(600, 450);
            fsd.setVisible(true);
            //ユーザーがキャンセルを選択した場合は、何もせず終わります
            if (!fsd.isApproved()) {
                return;
            }

            List list = fsd.getSelectedFiles();

            File[] files = new File[list.size()];
            list.toArray(files);

            // An approved dialog with no files also ends the command, and the state is still
            // locked again.
            if (files.length <= 0){
                return;
            }

            String psep = System.getProperty("path.separator"); // NOI18N
            String fsep = System.getProperty("file.separator"); // NOI18N

            // Six fixed options come before the files; with two files, the array has 8 slots and
            // the paths sit at indexes 6 and 7.
            String[] args = new String[6 + files.length];
            args[0] = "-private"; // NOI18N
            args[1] = "-classpath"; // NOI18N
            // The class path joins tools.jar under java.home with this process's java.class.path,
            // separated by the platform path separator.
            args[2] =
                    System.getProperty("java.home") + fsep + "lib" // NOI18N
                            + fsep + "tools.jar" + psep
                            + System.getProperty("java.class.path"); // NOI18N
            args[3] = "-doclet"; // NOI18N
            args[4] = "JP.co.obnevio.caddies.doclets.JavaToJudeDoclet"; // NOI18N
            args[5] = "-appendToCurrentDoc"; // NOI18N

            for( int i = 0; i < files.length; i++ ) {
                args[i+6] = files[i].getAbsolutePath();
            }
            // The flag is cleared before the tool runs, so even a failed import blocks later runs.
            enabled = false;

            try {
                ProjectViewContext ctx =
                    AppContext.viewManager.getProjectViewContext();

                // インポート中は更新モードを切り替えます
                if( ctx != null ) {
                    ctx.getViewPane().setUpdateMode(
                            ctx.getViewPane().getUpdateMode());
                }

                // javadoc runs inside this process, and a SecurityException thrown from it is
                // handled below.
                Main.main(args);

                // インポート後に更新モードを戻します
                if( ctx != null ) {
                    ctx.getViewPane().setUpdateMode(2);
                }
            } catch (SecurityException se) {
                // プロジェクトの状態が 0 以外の場合のみ警告します
                if (ProjectStateManager.getInstance().getStatus()
                        != 0) {
                    // The not-imported warning appears only when the project state status is not
                    // 0, while the imported message in the finally below is shown on every path
                    // once the tool was started.
                    MessageDialogs.showWarningDialog(
                            "app", // NOI18N
                            "tell_not_imported.message");
                }
            } finally {
                MessageDialogs.showInformationDialog(
                        "app", // NOI18N
                        "tell_imported.message");
            }
        } catch (Exception ex) {
            // Other exceptions from any step are reported here, after the inner finally has
            // already run.
            MessageDialogs.showException(ex);
        } finally {
            ProjectStateManager.getInstance().setLocked(true);
        }
    }

}
