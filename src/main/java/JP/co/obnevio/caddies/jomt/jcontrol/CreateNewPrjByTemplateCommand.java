/*
 * Creates a new project from a template file that is either passed as the argument or picked in a
 * file chooser. execute first loads the template once to check it. An incompatible model, or a
 * template that refers to other project files, stops with a message. Otherwise the base command
 * builds the project, reading the same path through resolveTemplatePath. A successful load also
 * records the template's folder as the application's template directory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ProjectLoader;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.File;

/**
 * テンプレートからプロジェクトを新規作成するコマンドです。<br>
 *
 */
public class CreateNewPrjByTemplateCommand extends CreateNewPrjCommand {

    /**
     * Null until setArgumentString supplies it; execute then fills it from the chooser.
     */
    private String templatePath;

    /**
     * パスが設定されます。<br>
     * パスがnullの場合は、ファイル選択ダイアログを表示します。<br>
     *
     * @param argument テンプレートファイルの絶対パス
     */
    @Override
    public void setArgumentString(String argument) {
        this.templatePath = argument;
    }

    /**
     * コマンド処理を実行するメソッドです。<br>
     *
     */
    @Override
    public void execute() {
        File file = null;

        // No path means the user picks a file, and cancelling the dialog ends the command without
        // creating anything. The absolute path is stored so the later template load reads the same
        // file.
        if (templatePath == null) {
            file = new JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser().selectFile();
            if (file == null) {
                return;
            }
            templatePath = file.getAbsolutePath();
        }

        Project project = null;
        try {
            project = ProjectLoader.load(new File(templatePath), true);
        } catch (NonCompatibleException e) {
            MessageDialogs.showErrorDialog("app", "noncompatible_model_error.message");
            return;
        } catch (Exception e) {

        }

        boolean canCreate = true;
        if (project != null) {
            JomtEntityStore es = project.doc;
            // Only templates whose project model refers to zero other files are accepted.
            int referFileNumber = ReferModelUtil.getReferFileNumber(ERModelManager.getProjectModel(es));
            canCreate = canCreate && (referFileNumber == 0);
            // 参照先プロジェクトを含むテンプレートからは
            // 新規プロジェクトを作成しない。
            if (!canCreate) {
                MessageDialogs.showErrorMessage("app",
                "tell_not_support_create_new_project_from_template_because_has_refer_project.message");
                return;
            }
        }

        // Builds the project; the base command loads the template again through loadTemplate.
        super.execute();
    }

    @Override
    protected boolean loadTemplate(JomtEntityStore es) {
        // The directory is recorded only after a successful load; for "/t/a.asta" it becomes "/t".
        boolean isSuccess = super.loadTemplate(es);
        if (isSuccess) {
            AppContext.setTemplateDirectory(new File(templatePath).getParent());
        }
        return isSuccess;
    }

    @Override
    protected String resolveTemplatePath(JomtEntityStore es) {
        return templatePath;
    }

	/**
	 * Leaves out the base class's custom property definition update for projects created this way.
	 */
	@Override
	protected void updateCustomPropertyDef(Project project) {
		// do nothing.
	}

}
