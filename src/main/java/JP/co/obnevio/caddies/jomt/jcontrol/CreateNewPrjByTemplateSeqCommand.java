/*
 * Sequence command that passes its stored template path to the per-template command built by
 * createTemplateCommand; subclasses can override that factory to use another command type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.BaseCommand;

/**
 * テンプレートからプロジェクトを新規作成するSeqCommandです。<br>
 *
 */
public class CreateNewPrjByTemplateSeqCommand extends CreateNewPrjSeqCommand {
    /** テンプレートファイルのパスです。<br> */
    private String templatePath;

    /**
     * パスを設定します。<br>
     *
     * @param argument テンプレートファイルの絶対パス
     */
    @Override
    public void setArgumentString(String argument) {
        templatePath = argument;
    }

    /**
     * The path may be null, in which case the inner command asks for a file itself.
     */
    @Override
    protected BaseCommand createTemplateSeqCommand() {
        BaseCommand command = createTemplateCommand();
        command.setArgumentString(templatePath);
        return command;
    }

    protected BaseCommand createTemplateCommand() {
        return new CreateNewPrjByTemplateCommand();
    }

}
