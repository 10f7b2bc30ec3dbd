/*
 * Runs two subcommands in order: a close of the open project, then a create. The create step
 * starts only if the close ended with state 0. The create command is chosen by
 * createTemplateSeqCommand from the template flag and path, and this command's end state is always
 * taken from the last subcommand it ran.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.BaseCommand;

/**
 * プロジェクトを新規作成する Seq コマンドです。<br>
 * 開いているプロジェクトを（必要なら保存を尋ねてから）閉じ、テンプレートを使う場合はテンプレートから、
 * 使わない場合はデフォルトモデルからプロジェクトを作ります。引数はテンプレートファイルのパスです。
 */
public class CreateNewPrjSeqCommand extends BaseCommand {

    /** テンプレートファイルのパス（null なら設定のテンプレート） */
    private String templatePath;

    /** テンプレートを使うかどうか */
    private boolean useTemplate = true;

    /** 開いているプロジェクトの保存を尋ねるかどうか */
    private boolean saveConfirmation = true;

    /** API から渡される、HTTP プロキシを使うかどうか（ローカルのテンプレートでは使わない） */
    private boolean useHttpProxy = false;

    @Override
    public void setArgumentString(String argument) {
        // The argument string has the same effect as setTemplatePath.
        templatePath = argument;
    }

    public void setTemplatePath(String path) {
        templatePath = path;
    }

    public void setUseTemplate(boolean flag) {
        useTemplate = flag;
    }

    public void setSaveConfirmation(boolean flag) {
        saveConfirmation = flag;
    }

    public void setShowDialog(boolean flag) {
        // The dialog flag is simply the command's interactive setting.
        setInteractive(flag);
    }

    public void setUseHttpProxy(boolean flag) {
        useHttpProxy = flag;
    }

    @Override
    public void execute() {
        Project opened = AppContext.ProjectAccess.getCurrentProject();
        // With no open project, the close step is skipped and creation starts at once.
        if (opened != null) {
            ClosePrjCommand close = new ClosePrjCommand();
            close.setProject(opened);
            // The close prompts about saving only when saveConfirmation is set. It shows its UI
            // according to this command's interactive flag.
            close.setShowConfirm(saveConfirmation);
            close.setInteractive(interactive);
            executeCommand(close);
            // A nonzero end state from the close, such as a cancel or a failure, is passed on, and
            // no new project is made.
            if (close.getEndState() != 0) {
                setEndState(close.getEndState());
                return;
            }
        }
        BaseCommand create = createTemplateSeqCommand();
        executeCommand(create);
        setEndState(create.getEndState());
    }

    /**
     * プロジェクトを作るコマンドを生成します。テンプレートのパスが与えられていればそのテンプレートから、
     * そうでなければ設定に従って作ります。
     *
     * @return プロジェクトを作るコマンド
     */
    protected BaseCommand createTemplateSeqCommand() {
        // A template file is used only when both the flag is set and a path is known. For example,
        // with useTemplate false and a path "x", the path is ignored and CreateNewPrjCommand runs
        // with useTemplate false.
        if (useTemplate && templatePath != null) {
            CreateNewPrjByTemplateCommand command = new CreateNewPrjByTemplateCommand();
            command.setArgumentString(templatePath);
            return command;
        }
        CreateNewPrjCommand command = new CreateNewPrjCommand();
        command.setUseTemplate(useTemplate);
        return command;
    }
}
