/*
 * Runs an external program chosen by a configuration key and writes its output to the log. execute
 * takes the key held in argumentString, looks up that key's .program setting, quotes the path when
 * the OS name starts with "Win", and hands it to runProcess. runProcess asks buildCommand for the
 * executable plus the arguments that buildArguments builds from the .arguments setting, with
 * ${current_project} and ${current_diagram} filled from the open project and the active diagram.
 * setArgumentString must be called before execute; otherwise execute does nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * 外部ツールを実行するコマンドです。
 */
public class ExecuteExternalToolCommand extends BaseCommand {
    private static final Logger logger =
            LoggerFactory.getLogger(ExecuteExternalToolCommand.class);
    /**
     * 引数を表す文字列です。
     */
    private String argumentString;

    /**
     * A single runner is kept per command object, and each runProcess call gives it a new command
     * line.
     */
    private ProcessRunner processRunner = new ProcessRunner(this);

    /**
     * {@inheritDoc}
     *
     * <p>保持している argument 文字列をキーにして設定から外部ツールを取得し、実行します。
     */
    @Override
    public void execute() {

        if (argumentString == null) {
            return;
        }

        // With argumentString "tool1", the executable path comes from the setting "tool1.program".
        // If that setting is missing, execution ends silently without any dialog.
        String commandPath = AppContext.ViewList.getString(argumentString + ".program");
        if (commandPath == null) {
            return;
        }

        try {

            // コマンドの整形
            String osName = System.getProperty("os.name");
            String strCommand = "";
            // Only the first three characters of os.name are compared, so any name starting with
            // "Win" gets the trimmed path wrapped in double quotes; other systems get it trimmed
            // only.
            if (osName.substring(0, 3).equals("Win")) {
                // Windowsの場合
                strCommand = "\"" + commandPath.trim() + "\"";
            } else {
                strCommand = commandPath.trim();
            }

            runProcess(strCommand);

        } catch (IOException e) {

            // Only an IOException from starting the process reaches this dialog; errors while
            // reading its output are logged inside logStream instead.
            MessageDialogs.showErrorMessage("app", "cannot_run_external_tool.message");
        }
    }

    private ProcessCommand buildCommand(String strCommand) {
        List command = buildArguments();
        ProcessCommand ret = new ProcessCommand(this);
        ret.executable = strCommand;
        // When no .arguments setting exists, the command carries only the executable and its
        // arguments are left unset.
        if (command.isEmpty()) {
            return ret;
        }
        ret.arguments = buildArguments();

        return ret;
    }

    /**
     * 外部ツールの引数を解析します。<br>
     * プロジェクトが存在する場合にプロジェクトパスを付加します。<br>
     * 現状、プロジェクト単位以外のパラメータも追加が可能です。
     */
    private List buildArguments() {
        // 引数の指定がなければ空にする
        String argument = AppContext.ViewList.getString(argumentString + ".arguments");
        if (argument == null) {
            return new ArrayList();
        }

        boolean setProject = false;
        boolean setDiagram = false;
        Project project = AppContext.ProjectAccess.getCurrentProject();
        String projectPath = "";
        if (project != null) {
            //現在開いているプロジェクトあり
            setProject = true;
        }

        String osName = System.getProperty("os.name");
        if (project != null) {
            // Paths are quoted on Windows the same way as the executable, so the quotes become
            // part of the substituted argument text.
            if (osName.substring(0, 3).equals("Win")) {
                //Windowsの場合
                projectPath = "\"" + project.doc.getFilePath() + "\"";
            } else {
                projectPath = project.doc.getFilePath();
            }
        }

        String diagramID = "";
        DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
        if ((diagramView != null) && (diagramView.getDiagram() != null)) {
            //アクティブ図あり
            setDiagram = true;

            if (osName.substring(0, 3).equals("Win")) {
                //Windowsの場合
                diagramID = "\"" + diagramView.getDiagram().getId() + "\"";
            } else {
                diagramID = diagramView.getDiagram().getId();
            }
        }

        // Two adjacent spaces produce an empty argument, and it is still added. Example on a
        // non-Windows system with a project at /work/model.prj: "-open ${current_project}" becomes
        // ["-open", "/work/model.prj"]. With no open project, the token stays as literal text.
        String[] parameters = argument.split(" ");
        List list = new ArrayList();
        for (String attribute : parameters) {

            attribute = attribute.trim();
            if (setProject) {
                attribute = replaceToken(attribute, "${current_project}",
                        projectPath);
            }
            if (setDiagram) {
                attribute = replaceToken(attribute, "${current_diagram}",
                        diagramID);
            }

            list.add(attribute);
        }

        return list;
    }

    /**
     * Replaces every occurrence of token from left to right, searching from the start of the
     * rebuilt string on each pass. value is reset to ret so the substring indexes match the string
     * just searched. For "a${x}b${x}" with replacement "1", the passes give "a1b${x}" and then
     * "a1b1".
     */
    private String replaceToken(String value, String token, String replacement) {
        String ret = value;

        while (true) {
            int idx = ret.indexOf(token);
            if (idx == -1) {
                return ret;
            }
            String value1 = value.substring(0, idx);
            String value2 = value.substring(idx + token.length());
            ret = value1 + replacement + value2;
            value = ret;
        }
    }

    /**
     * 引数文字列を保持します。
     *
     * @param argument
     *            引数文字列
     */
    @Override
    public void setArgumentString(String argument) {
        argumentString = argument;
    }

    protected void runProcess(String strCommand) throws IOException {

        // プロセスの実行
        processRunner.setCommand(buildCommand(strCommand).buildCommandLine());
        // The error stream is read on its own thread while standard output is read to its end, so
        // a process that fills its error pipe first does not block.
        final Process process = processRunner.start();

        // 標準出力と標準エラーをログに出力
        new Thread() {
            @Override
            public void run() {
                logStream(process.getErrorStream(), StreamType.ERR);
            }
        }.start();
        // Reading standard output here blocks execute until the process closes that stream.
        logStream(process.getInputStream(), StreamType.OUT);
    }

    /**
     * Reads the stream line by line until it ends and logs each line at the level chosen by type.
     * The reader is closed whether or not reading succeeds, and read errors are logged rather than
     * thrown.
     */
    protected void logStream(InputStream stream, final StreamType type) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            // ストリームから受け取ったらログ出力する
            String line;
            while ((line = reader.readLine()) != null) {
                switch (type) {
                    case OUT:
                        logger.info("PROCESS : {}", line);
                        break;
                    case ERR:
                        logger.error("PROCESS : {}", line);
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException ex) {
            logger.error(ex.getMessage(), ex);
        } finally {
            try {
                reader.close();
            } catch (IOException ex) {
                logger.error(ex.getMessage(), ex);
            }
        }
    }
}
