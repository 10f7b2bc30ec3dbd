/*
 * Launches an external program that is named by a tool setting. setArgumentString stores the tool
 * name. execute looks up toolName + ".program" and toolName + ".argument" in AppContext.ViewList,
 * but only for fields that are still null. It then starts the program with Runtime.exec if the
 * program name ends in exe or bat. An IOException from the launch is shown as a warning dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.IOException;

import unnamed.BaseCommand;

/**
 * 外部ツールでファイルを開くコマンド。
 */
public class OpenExternalToolFileCommand extends BaseCommand {

    /** プログラム名 */
    private String program;

    /** 引数 */
    private String argument;

    /** 外部ツールの設定名 */
    private String toolName;

    /**
     * コンストラクタ。
     */
    public OpenExternalToolFileCommand() {
    }

    /**
     * 外部ツールを起動する。
     */
    @Override
    public void execute() {
        try {
            // Values already present are kept, so a second execute on the same instance reuses the
            // first lookup.
            if (toolName != null) {
                if (program == null) {
                    program = AppContext.ViewList.getString(toolName + ".program");
                }
                if (argument == null) {
                    argument = AppContext.ViewList.getString(toolName + ".argument");
                }
            }
            if (toolName != null && program != null) {
                // The test runs on the lowercased name, so "Tool.EXE" passes as well as
                // "tool.exe"; any other ending means nothing is launched.
                if (program.toLowerCase().endsWith("exe") || // NOI18N
                        program.toLowerCase().endsWith("bat")) { // NOI18N
                    // On Windows, detected from the first three characters of os.name, the trimmed
                    // program is wrapped in double quotes before the space and argument; elsewhere
                    // they are joined unquoted with one space.
                    if (System
                            .getProperty("os.name").substring(0, 3).equals( // NOI18N
                                    "Win")) { // NOI18N
                        Runtime.getRuntime()
                                .exec(
                                        new StringBuffer().append("\"") // NOI18N
                                                .append(program.trim())
                                                .append("\"") // NOI18N
                                                .append(' ').append(argument)
                                                .toString());
                    } else {
                        Runtime.getRuntime().exec(
                                program.trim() + ' ' + argument);
                    }
                }
            }
        } catch (IOException ex) {
            MessageDialogs.showWarningDialog("app", // NOI18N
                    "cannot_run_external_tool.message"); // NOI18N
        }
    }

    /**
     * command に渡す文字列を設定します。
     *
     * @param s
     *            command に渡す文字列
     */
    @Override
    public void setArgumentString(String s) {
        // The string given to the command is the tool setting name, used in execute as the key
        // prefix.
        toolName = s;
    }

}
