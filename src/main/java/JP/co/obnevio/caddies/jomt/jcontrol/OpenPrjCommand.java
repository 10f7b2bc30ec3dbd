/*
 * Opens a project as a command: execute decides read or write mode, takes the file lock and loads
 * the document, then runs afterOpen at once or queues it on TaskRunner. afterOpen publishes the
 * project to the application context, then repairs and migrates the model through correctModels
 * and a chain of named correction commands. It also migrates reference-package tags, builds the
 * views and reopens the diagrams recorded for this file in the recent-files list. Setters must be
 * called before start or execute, since those read the flags and file they set; errors go to
 * dialogs and errorKey.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.ProjectLockManager;

import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramSettings;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapConverter;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRegistry;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.DocumentOpenHandler;
import JP.co.obnevio.caddies.jomt.jsystem.Environment;
import JP.co.obnevio.caddies.jomt.jutil.FontNames;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.jomt.jview.ProjectNameUpdater;
import JP.co.obnevio.caddies.jomt.license.LayoutUtil;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AntiAliasSettings;
import unnamed.BaseCommand;
import unnamed.CoordinateConverter;
import unnamed.NamedAction;
import unnamed.ShadowRenderer;

/**
 * プロジェクトを開くコマンドクラス。
 * 
 */
public class OpenPrjCommand extends BaseCommand implements Runnable {

    /** 起動処理を排他的に行うためのロック */
    private static byte[] lockObject = new byte[0];

    /** プロジェクト */
    private Project project = null;

    /** ファイル */
    private File file = null;

    /** エラーを表示するかどうかのフラグ */
    private boolean showErrors = true;

    /** コマンドをすぐに実行するかどうかのフラグ */
    private boolean runImmediately = false;

    /** プロジェクトビューを生成するかどうかのフラグ */
    protected boolean createViews = true;

    /** エラーのキー */
    private String errorKey = "";

    /** 後で状態変更 */
    private int pendingState = 0;

    /** プロジェクトファイルをロックするかどうかのフラグ */
    private boolean lockProjectFile = false;

    /** ロックに失敗したときに読み取り専用モードにするかどうかのフラグ */
    private boolean readOnlyOnFail = true;

    /** ロガー */
    private static final Logger logger =
            LoggerFactory.getLogger(OpenPrjCommand.class);

    /** 起動時に開くダイアグラムの名前 */
    private String diagramName = "";

    /**
     * 読み取り専用かどうかのフラグ
     * 
     */
    private boolean readOnly;

    /** ロックが取れなくても読み書きできる状態で開くかどうか */
    private boolean forceOpen = false;

    /** 開いたプロジェクトを名前のないコピーとして扱うかどうか */
    private boolean asCopy = false;

    /** ファイルが無いときにストアが新しく作ってよいかどうか */
    private boolean allowCreate = false;

    /** プロジェクトがストリームから読み込み済みかどうか */
    private boolean fromStream = false;

    public void setForceOpen(boolean flag) {
        forceOpen = flag;
    }

    public void setAsCopy(boolean flag) {
        asCopy = flag;
    }

    public void setAllowCreate(boolean flag) {
        allowCreate = flag;
    }

    public void setFromStream(boolean flag) {
        fromStream = flag;
    }

    /**
     * 開く処理の間は忙しい状態を表示し（false）、終わったら戻します（true）。
     *
     * @param finished 開く処理が終わったかどうか
     */
    public void openProject(boolean finished) {
        // Busy is the inverse of finished: openProject(false) shows the busy state while loading
        // and openProject(true) clears it.
        AppContext.BusyIndicator.setBusy(!finished);
    }

    /**
     * プロジェクトを設定します。
     * 
     * @param project プロジェクト
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * ファイル名を設定します。
     * 
     * @param arg ファイル名
     */
    @Override
    public void setArgumentString(String arg) {
        // The argument is used as a path exactly as given; a relative path is resolved only when
        // getAbsolutePath is called later in execute.
        setFile(new File(arg));
    }

    /**
     * ファイルを設定します。
     * 
     * @param file ファイル
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * エラーを表示するかどうかを設定します。
     * 
     * @param flag エラーを表示するかどうかのフラグ
     */
    public void setShowErrors(boolean flag) {
        showErrors = flag;
    }

    /**
     * 後処理をすぐに実行するかどうかを設定します。
     * 
     * @param flag すぐに実行するかどうかのブーリアン値
     */
    public void setRunImmediately(boolean flag) {
        runImmediately = flag;
    }

    /**
     * ビュー生成するかどうかを設定します。
     * 
     * @param flag ビュー生成するかどうかのフラグ
     */
    public void setCreateViews(boolean flag) {
        createViews = flag;
    }

    /**
     * プロジェクトファイルをロックするかどうかを設定します。
     * 
     * @param flag プロジェクトファイルをロックするかどうかのフラグ
     */
    public void setLockProjectFile(boolean flag) {
        lockProjectFile = flag;
    }

    /**
     * ロックに失敗したときに読み取り専用モードにするかどうかを設定します。
     * 
     * @param flag ロックに失敗したときに読み取り専用モードにするかどうかのフラグ
     */
    public void setReadOnlyOnFail(boolean flag) {
        readOnlyOnFail = flag;
    }

    /**
     * エラーのキーを返します。
     * 
     * @return エラーキー
     */
    public String getErrorKey() {
        return errorKey;
    }

    /**
     * オープンしたときに開くダイアグラムの名前をセットします。
     * 
     * @param name ダイアグラムの名前
     */
    public void setDiagramName(String name) {
        diagramName = name;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Used when execute queues this command itself on TaskRunner instead of running the
        // post-open work immediately; it does nothing but afterOpen.
        afterOpen();
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void start() {
        // A task holding this command is queued before the command body runs, and
        // OpenProjectFlaggedTask is queued after it.
        TaskRunner.invokeLater(new OpenProjectTask(this));
        // lockObject is static, so the bodies run by super.start for two OpenPrjCommand instances
        // never overlap, even when started from different threads.
        synchronized (lockObject) {
            super.start();
        }
        TaskRunner.invokeLater(new OpenProjectFlaggedTask(this));
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        try {
            // There are three paths. A project already read from a stream opens writable with no
            // file work. A command marked read-only through setReadOnly takes its mode from
            // readOnlyOnFail. Only the last branch chooses, locks and loads a file. The first two
            // paths need project to have been set beforehand.
            if (fromStream) {
                project.setReadOnlyMode(false);
            } else if (isReadOnly()) {
                project.setReadOnlyMode(readOnlyOnFail);
            } else {
                if (file == null) {
                    // With no file given, a chooser asks for one. Cancelling it returns without
                    // loading, without queuing afterOpen and without setting errorKey.
                    file = new JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser().selectFile();
                    if (file == null) return;
                }
                // An unreadable or missing file is reported before any project is created or lock
                // taken, and errorKey stays unchanged.
                if (!file.canRead()) {
                    MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
                    return;
                }

                // A project supplied through setProject is reused; otherwise the overridable
                // createProject supplies one.
                if (this.project == null) {
                    this.project = createProject();
                }
                project.doc.setOpenHandler(new DocumentOpenHandler());

                // Outside API mode, and for editions other than code J, the stored setting
                // replaces the value given to setLockProjectFile. The setter therefore only takes
                // effect in API mode or edition J.
                if (!AppContext.isApiMode()
                        && !AppContext2.getEditionCode().equals("J")) {
                    // 設定に従ってプロジェクトファイルをロックするかどうかを決める。
                    lockProjectFile = AppContext.ViewList
                            .getBoolean("file.lock_project_file");
                }
                // A result of 0 leads to the writable branch; any other value is handled as a
                // failed lock.
                if (ProjectLockManager.getInstance().tryLock(
                        file.getAbsolutePath(), lockProjectFile) != 0) {
                    // ロックに失敗した場合は読み取り専用で開く。
                    if (forceOpen) {
                        // forceOpen keeps the project writable even though the lock was not
                        // obtained, and the read-only line after this block is skipped for it.
                        project.setReadOnlyMode(false);
                    } else if (AppContext.isApiMode()) {
                        // In API mode, a failed lock with readOnlyOnFail false returns without
                        // loading and without setting errorKey. With readOnlyOnFail true,
                        // execution falls through to read-only mode.
                        if (!readOnlyOnFail) {
                            return;
                        }
                    } else if (!isInstalledFile()
                            && !AppContext.skipFileLock && askOpenReadOnly()) {
                        // For a non-sample file with lock checks enabled, a true result from
                        // askOpenReadOnly abandons the open: errorKey is set and end state 2 is
                        // recorded. A false result, a sample file or skipped lock checks all fall
                        // through to read-only mode.
                        errorKey = "tell_open_fail.message";
                        setEndState(2);
                        return;
                    }
                    if (!forceOpen) project.setReadOnlyMode(true);
                } else {
                    project.setReadOnlyMode(false);
                }

                // プロジェクトビューのコンポーネントをドキュメントに設定。
                if (AppContext.viewManager != null && AppContext.viewManager.getMainFrame().getProjectView() != null) {
                    // The document's parent component is set to the project view's component only
                    // when that view exists; afterOpen later moves it to the main frame.
                    project.doc
                            .setParentComponent(AppContext.viewManager.getMainFrame().getProjectView()
                                    .getComponent());
                }

                // The view flag is handed to the document before load runs, so setCreateViews must
                // be called before execute.
                project.doc.setCreateViews(createViews);

                // 状態によって、ファイルロックチェックをしないとする。
                if (LayoutUtil.sampleOpening
                        || AppContext.skipFileLock
                        || MessageDialogs.isDisabled()) {
                    // For a sample open, skipped locks or disabled dialogs, lock checking is
                    // turned off and the saved lock setting is switched off. afterOpen restores
                    // that setting, but only for a sample open outside batch mode.
                    project.doc.setLockCheckDisabled(true);
                    // ロック設定を一時的に無効にする。
                    AppContext.ViewList.setBoolean(
                            "file.lock_project_file", false);
                }

                // プロジェクトをオープンする。
                project.doc.setAllowCreate(allowCreate);
                // load works on the absolute path, and allowCreate lets the store create the file
                // when it is missing; failures arrive as the exceptions caught below.
                project.doc.load(file.getAbsolutePath());
                // A copy has no file of its own, so the first save asks for a name.
                if (asCopy) project.doc.setFilePath("no_title");
            }

            // 後処理をする。
            if (!runImmediately)
                TaskRunner.invokeLater(this);
            else afterOpen();

            // フォントが見つからない場合は警告を表示する。
            if (!AppContext.isApiMode()
                    && AppContext.ProjectAccess
                            .getCurrentProject() != null
                    && !(TextMeasure.isFontAvailable(FontNames
                            .normalize(TextMeasure.getFontName())))) {
                // The font warning appears only outside API mode, when a current project exists
                // and the normalized text-measure font is unavailable on this system.
                MessageDialogs.showWarningDialog("app", "tell_not_find_font.message");
            }

            if (AppContext.viewManager != null && AppContext.viewManager.getMainFrame() != null
                    && (AppContext.viewManager.getMainFrame().getProjectView() != null)) {
                // ProjectStateTask is queued only when the main frame and its project view exist,
                // so headless and API runs skip it.
                TaskRunner.invokeLater(new ProjectStateTask(this));
            }

        } catch (IOException err) {
            // In batch mode an IOException shows nothing and leaves errorKey unset; only the log
            // entry below records it.
            if (!AppContext.isBatchMode()) {
                // An InterruptedIOException whose message is "progress" shows no dialog but still
                // sets errorKey. showErrors false suppresses only this dialog; the other catch
                // blocks show theirs regardless.
                if (!(err instanceof InterruptedIOException && err.getMessage().equals("progress"))
                        && showErrors) {
                    MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
                }
                errorKey = "tell_open_fail.message";
            }
            logger.error("error has occurred.", err);
            return;
        } catch (CancelException err) {
            // Cancellation is reported like a failed open and is not logged.
            MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
            errorKey = "tell_open_fail.message";
            return;
        } catch (NonCompatibleException err) {
            MessageDialogs.showErrorDialog("app", "noncompatible_model_error.message");
            errorKey = "noncompatible_model_error.message";
            return;
        } catch (ClassNotFoundException err) {
            MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
            errorKey = "tell_open_fail.message";
            logger.error("error has occurred.", err);
            return;
        } catch (Exception err) {
            // This branch and the Error branches below store the raw exception message as errorKey
            // rather than a message key, and that message can be null.
            MessageDialogs.showException(err);
            errorKey = err.getMessage();
        } catch (OutOfMemoryError err) {
            MessageDialogs.showErrorDialog("app", "out_of_memory.message");
            errorKey = err.getMessage();
        } catch (StackOverflowError err) {
            MessageDialogs.showErrorDialog("app", "stack_overflow_error.message");
            errorKey = err.getMessage();
        } catch (Error err) {
            MessageDialogs.showException(err);
            errorKey = err.getMessage();
        }
    }

    /**
     * プロジェクトを生成します。
     * 
     * @return プロジェクト
     */
    protected Project createProject() {
        // Factory hook called only when no project was supplied; override it to return a subclass.
        return new Project();
    }

    /**
     * ファイルがインストール先のファイルかどうかを判定します。
     * 
     * @return ファイルがインストール先のファイルの場合true
     */
    private boolean isInstalledFile() {
        // Returns true when the chosen file is the bundled sample, which exempts it from the
        // read-only question in execute. Paths are compared as strings after turning backslashes
        // into slashes, so another spelling of the same path does not match.
        String installedJuth = "";
        String installedAsta = "";
        String title = "";
        String os = System.getProperty("os.name");
        // On Linux, two sets of paths are tried: fixed install directories chosen by edition code,
        // then the install path from JomtUtilities. An edition code other than J, U, P or H leaves
        // title empty, so only the first fixed path can match in that first check.
        if (os.startsWith("Linux")) {
            installedJuth =
                    "/usr/lib/astah_think/" + LayoutUtil.sampleFileName
                            + Project.FILE_EXTENTION_JUTH;
            String title2 = AppContext2.getEditionCode();
            if ("J".equals(title2)) {
                title =
                        "/usr/lib/astah_community/" + LayoutUtil.sampleFileName
                                + Project.FILE_EXTENTION_ASTA;
            } else if ("U".equals(title2)) {
                title =
                        "/usr/lib/astah_UML/" + LayoutUtil.sampleFileName
                                + Project.FILE_EXTENTION_ASTA;
            } else if ("P".equals(title2)) {
                title =
                        "/usr/lib/astah_profesional/" + LayoutUtil.sampleFileName
                                + Project.FILE_EXTENTION_ASTA;
            } else if ("H".equals(title2)) {
                title =
                        "/usr/lib/astah_HRTM/" + LayoutUtil.sampleFileName
                                + Project.FILE_EXTENTION_ASTA;
            }
            final String str2 = this.file.getPath().replace("\\", "/");
            if (installedJuth.equals(str2) || title.equals(str2)) {
                return true;
            }
            installedJuth =
                    JomtUtilities.getInstalledPath() + LayoutUtil.sampleFileName
                            + Project.FILE_EXTENTION_JUTH;
            installedAsta =
                    JomtUtilities.getInstalledPath() + LayoutUtil.sampleFileName
                            + Project.FILE_EXTENTION_ASTA;
            final String str4 = this.file.getPath().replace("\\", "/");
            if (installedJuth.equals(str4) || installedAsta.equals(str4)) {
                return true;
            }
        } else {
            installedJuth =
                    JomtUtilities.getInstalledPath() + LayoutUtil.sampleFileName
                            + Project.FILE_EXTENTION_JUTH;
            installedAsta =
                    JomtUtilities.getInstalledPath() + LayoutUtil.sampleFileName
                            + Project.FILE_EXTENTION_ASTA;
            String str1 = this.file.getPath().replace("\\", "/");
            // On Windows a leading slash is added, so C:\dir\f becomes /C:/dir/f before comparing;
            // the install path must then also start with a slash to match.
            if (os.startsWith("Windows")) {
                str1 = "/" + str1;
            }
            if (installedJuth.equals(str1) || installedAsta.equals(str1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * プロジェクトを開いた後の後処理を行います。
     */
    private void afterOpen() {
        // The project is published first because later steps read the current project back through
        // AppContext, as the project-name lookup just below does.
        AppContext.projectAccess.setProject(project);
        // Must run before the model corrections; a failure inside it is only logged.
        setupReadOnlyFramework();
        ModelRegistry.initialize();
        correctModels();

        String projectName =
                AppContext.ProjectAccess.getCurrentProject().doc.getProjectName();
        // Login is required only for a named server project with no open server session; untitled
        // projects and non-server projects never require it.
        if (AppContext.ServerProjects != null
                && !isUntitled(projectName)
                && AppContext.ServerProjects
                        .isServerProject(projectName)) {
            AppContext.loginStatus.loginRequired = AppContext.ServerAccess.serverSession == null;
        } else {
            AppContext.loginStatus.loginRequired = false;
        }

        if(!AppContext.isApiMode()) {
            AppContext.viewManager.getProjectView().setProject(project);
        }
        // プロジェクトのプロパティを同期する。
        project.syncProperty();

        JomtUtilities.ensureDefaultUMLProfile(project.doc);
        JomtUtilities.ensureDefaultMMUserIcon(project.doc);

        // プロジェクトのビューを生成する。
        if (!GraphicsEnvironment.isHeadless()
                && !AppContext.isApiMode()
                && AppContext.viewManager.getMainFrame()
                        .getCurrentEditor() == null) {
            CreateViewSeqCommand cmd = new CreateViewSeqCommand();
            cmd.setProject(project);
            // setOpenDiagrams(false) is passed only when hasDiagramsToOpen finds nothing to open;
            // otherwise CreateViewSeqCommand keeps its default.
            if (!hasDiagramsToOpen()) {
                cmd.setOpenDiagrams(false);
            }
            executeCommand(cmd);
        } else {
            // With no view to create (headless, API mode or an editor already open), only the
            // displayed project name is refreshed.
            ProjectNameUpdater.updateProjectName(project.doc.getProjectName());
        }

        // アンチエイリアス設定初期化
        ShadowRenderer.setShadowEnabled(DiagramSettings.getBoolean("shadow.on.elements"));
        // These are static fields, so every open reloads them from the current diagram settings.
        AntiAliasSettings.rect = DiagramSettings.getBoolean("diagram.editor.rect.anti-aliasing");
        AntiAliasSettings.text = DiagramSettings.getBoolean("diagram.editor.text.anti-aliasing");
        AntiAliasSettings.other = DiagramSettings.getBoolean("diagram.editor.other.anti-aliasing");

        // プロジェクトから起動時に開くべきダイアグラムを読み込み、必要ならば開く。
        openStartupDiagrams();

        // プロジェクトファイルをロックするように戻す。
        if (LayoutUtil.sampleOpening && !AppContext.isBatchMode()) {
            // ロック解除
            project.doc.setModelManageInfo((ModelManageInfo) null);
            // Undoes the sample-open setup from execute. Lock checking is re-enabled, the sample
            // flag is cleared so later opens run normally, and the saved lock setting is set back
            // to lockProjectFile. Batch mode skips all of this and leaves the flag set.
            project.doc.setLockCheckDisabled(false);
            LayoutUtil.sampleOpening = false;
            // 設定ファイルも変更。
            AppContext.ViewList.setBoolean(
                    "file.lock_project_file", lockProjectFile);
        }

        if (!GraphicsEnvironment.isHeadless()
                && !AppContext.isApiMode()) {
            // The title combines the project name with the main frame's user name, and the
            // document's parent component moves from the project view to the main frame.
            AppContext.viewManager.getProjectView().refreshView();
            String userName = AppContext.viewManager.getMainFrame().getUserName();
            AppContext.projectAccess.updateTitle(project.doc
                    .getProjectName(), userName);
            project.doc.setParentComponent(AppContext.viewManager.getMainFrame());
        }

        if (AppContext.loginStatus.loginRequired
                && showErrors && !AppContext.isApiMode()) {
            // Auto-login runs last, only when a login was found necessary above, errors are shown,
            // and the application is not in API mode.
            LoginWSCommand cmd = new LoginWSCommand();
            cmd.setAutoLogin(true);
            executeCommand(cmd, 1);
        }
    }

    /**
     * 読み取り専用プロジェクト関連の機能を初期化します。
     */
    private void setupReadOnlyFramework() {
        try {
            // The class name comes from the application properties. Its no-argument
            // setupReadOnlyFrameworkIfNeed is called on a fresh instance, and every reflective
            // failure listed below is logged and swallowed, so opening continues without this
            // setup.
            Class<?> util =
                    Class.forName((AppContext2.getProperties().getString("jude.read_only_merge_util")));
            Method m = util.getMethod("setupReadOnlyFrameworkIfNeed");
            Object o = util.newInstance();
            m.invoke(o);
        } catch (InstantiationException err) {
            logger.error("error has occurred.", err);
        } catch (IllegalArgumentException err) {
            logger.error("error has occurred.", err);
        } catch (IllegalAccessException err) {
            logger.error("error has occurred.", err);
        } catch (InvocationTargetException err) {
            logger.error("error has occurred.", err);
        } catch (ClassNotFoundException err) {
            logger.error("error has occurred.", err);
        } catch (SecurityException err) {
            logger.error("error has occurred.", err);
        } catch (NoSuchMethodException err) {
            logger.error("error has occurred.", err);
        }
    }

    /**
    * 指定された名前のダイアグラムを返します。
    * 同じ名前を持つダイアグラムがあるとき、その中からいずれかを返します。
    * 指定された名前を持つダイアグラムが存在しない場合はnullを返します。
    * 
    * @param root 探し始めるルート
    * @param diagramName 探すダイアグラムの名前
    * @return ダイアグラム
    */
    private UDiagram findDiagramNamed(EntityRoot root,
            String diagramName) {
        // Among the diagrams found, the one whose name sorts first is returned. For example, names
        // ["b","a"] sort to ["a","b"], and the loop returns the first list element named "a", the
        // second one.
        List list = ERModelManager.findDiagramsByName(root,
                diagramName);
        if (list.size() == 0) return null;

        // 名前を列挙して昇順にソートする
        String[] sortedNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            UDiagram diagram = (UDiagram) list.get(i);
            sortedNames[i] = diagram.getName().getName();
        }
        Arrays.sort(sortedNames);

        // 最も最先にソートされる名前の図を返す
        for (int i = 0; i < sortedNames.length; i++) {
            UDiagram diagram = (UDiagram) list.get(i);
            if (diagram.getName().getName()
                    .equals(sortedNames[0])) return diagram;
        }
        return null;
    }

    /**
     * 起動時に開くべきダイアグラムが存在するかを返します。
     * 一つでも存在すればtrueを返します。
     * 
     * @return 起動時に開くべきダイアグラムの有無
     */
    private boolean hasDiagramsToOpen() {
        // Follows the same decisions as openStartupDiagrams so CreateViewSeqCommand knows whether
        // diagrams will be opened. Nothing is opened in API or batch mode, the "MindMap" diagram
        // is opened for a sample open, and otherwise the recent diagrams of a writable file.
        if (AppContext.isApiMode()) return false;
        if (AppContext.isBatchMode()) return false;
        if (LayoutUtil.sampleOpening) {
            String mindmapName = "MindMap";
            return findDiagramNamed(project.doc.getEntityRoot(),
                    mindmapName) != null;
        }

        if (!AppContext.ViewList
                .getBoolean("file.open_recent_file_diagrams")) return false;
        if (isReadOnly()) return false;

        int index = findRecentFileIndex();
        if (index != -1) {
            String recent =
                    AppContext.projectAccess.getRecentDiagrams()
                            .get(index);
            // Here the whole recent entry is split at commas and each piece is looked up in the
            // path-to-diagram map; a single hit is enough to return true.
            String[] names = GolfUtilities.split(recent, ",");
            Map diagramMap = ERModelManager.getDiagramMap(project.doc.getEntityRoot());
            for (int i = 0; i < names.length; i++) {
                if ((UDiagram) diagramMap.get(names[i]) != null) return true;
            }
        }
        return false;
    }

    /**
     * プロジェクトから、起動時に開くべきダイアグラムを読み込み、必要があれば開く。
     */
    private void openStartupDiagrams() {
        // API mode returns before the editor-manager update at the end, and so do the two early
        // returns in the non-sample branch.
        if (AppContext.isApiMode()) return;

        if (LayoutUtil.sampleOpening) {
            String mindmapName = "MindMap";
            UDiagram diagram =
                    findDiagramNamed(project.doc.getEntityRoot(),
                            mindmapName);
            if (diagram != null) openDiagram(diagram);
        } else {
            boolean openRecent =
                    AppContext.ViewList
                            .getBoolean("file.open_recent_file_diagrams");
            if (!openRecent && diagramName.isEmpty()) return;
            if (isReadOnly()) return;
            // Recent diagrams are looked up only when the setting is on; a name given through
            // setDiagramName is opened afterwards in either case.
            int recentFileIndex = openRecent ? findRecentFileIndex() : -1;
            if (recentFileIndex != -1) {
                String recent =
                        AppContext.projectAccess.getRecentDiagrams()
                                .get(recentFileIndex);
                if (recent != null && !recent.isEmpty()) {
                    // A recent entry has the form list;active. For example, "A,B;B" gives temp
                    // ["A,B","B"]: A and B are opened in order, and the view active right after
                    // opening B is activated at the end.
                    String[] temp = GolfUtilities.split(recent, ";");
                    String[] diagramNames = GolfUtilities.split(temp[0], ",");
                    Map diagramMap = ERModelManager.getDiagramMap(project.doc.getEntityRoot());
                    ViewItem view = null;
                    for (int i = 0; i < diagramNames.length; i++) {
                        final String path = diagramNames[i];
                        UDiagram diagram = (UDiagram) diagramMap.get(path);
                        // Matrix diagrams and element tables need their own editor commands; a
                        // path that no longer names a diagram gives null and opens nothing.
                        if (diagram instanceof UMatrixDiagram) {
                            openMatrixEditor(diagram);
                        } else if (diagram instanceof UModelElementTable) {
                            openTableEditor(diagram);
                        } else if (diagram != null) openDiagram(diagram);
                        if (temp.length > 1 && path.equals(temp[1]))
                            view = AppContext.viewManager.getMainFrame().getActiveView();
                    }
                    // 最終アクセスダイアグラムをアクティブウィンドウにする。
                    if (view != null) AppContext.viewManager.getMainFrame().activate(view);
                }
            }

            // 指定された名前のダイアグラムを開く。
            openDiagramNamed(diagramName);
        }
        AppContext.viewManager.getMainFrame().getEditorManager().update();
    }

    private void openDiagramNamed(String diagramName) {
        // A null or empty name does nothing, and a name that resolves to something other than a
        // diagram is ignored.
        if (null == diagramName || diagramName.isEmpty()) return;
        IExObservable diagram =
                ERModelManager.findByName(project.doc.getEntityRoot(),
                        diagramName);
        if (null == diagram || !(diagram instanceof UDiagram)) return;
        UDiagram diag = UDiagram.class.cast(diagram);
        if (diag instanceof UMatrixDiagram) {
            openMatrixEditor(diag);
        } else if (diag instanceof UModelElementTable) {
            openTableEditor(diag);
        } else {
            openDiagram(diag);
        }
    }

    /**
     * 指定されたダイアグラムを開く
     * 
     * @param diagram ダイアグラム
     */
    private void openDiagram(UDiagram diagram) {
        // A fresh CoordinateConverter is paired with the diagram, and the editor command comes
        // from the overridable factory below.
        DiagramViewInfo info =
                new DiagramViewInfo(diagram,
                        new CoordinateConverter());
        OpenDiagramEditorCommand cmd = createDiagramEditorCommand();
        cmd.setDiagramViewInfo(info);
        executeCommand(cmd);
    }

    /**
     * {@link OpenDiagramEditorCommand}を返す
     * 
     * @return OpenDiagramEditorCommand
     */
    protected OpenDiagramEditorCommand createDiagramEditorCommand() {
        return new OpenDiagramEditorCommand();
    }

    /**
     * 指定したマトリクスダイアグラムを開く
     * 
     * @param diagram マトリクスダイアグラム
     */
    private void openMatrixEditor(UDiagram diagram) {
        // Callers check the type first; a non-matrix diagram here would throw ClassCastException,
        // as would a non-table at openTableEditor.
        UMatrixDiagram matrix = (UMatrixDiagram) diagram;
        OpenMatrixEditorCommand cmd = new OpenMatrixEditorCommand();
        cmd.setMatrixDiagram(matrix);
        executeCommand(cmd);
    }

    /**
     * 指定したモデル要素表を開く
     * 
     * @param diagram モデル要素表
     */
    private void openTableEditor(UDiagram diagram) {
        UModelElementTable model = (UModelElementTable) diagram;
        OpenRequirementTableEditorCommand cmd =
                new OpenRequirementTableEditorCommand();
        cmd.setTable(model);
        executeCommand(cmd);
    }

    /**
     * オープンしたモデルが破損していないかどうかをチェックします。
     */
    private void correctModels() {
        // correctNotation becomes 1 for files without model-manage info, which enables the
        // action-state notation update in the loop.
        int correctNotation = 0;
        // プロジェクトモデルが存在しない場合に作成する
        try {
            // getEntity throws BadEntityException when the named entity is missing. The
            // replacement model is then added with recording off, and recording is turned back on
            // in finally even if adding fails.
            project.doc.getEntity(
                    "ProjectModel");
        } catch (BadEntityException err) {
            project.doc.setRecording(
                    false);
            try {
                UModelImp projectModel = new UModelImp();
                project.doc.addEntity(
                        (StateEditable) projectModel);
                project.doc.putNamedEntity(
                        "ProjectModel", projectModel);

            } finally {
                project.doc.setRecording(
                        true);
            }
        }

        ModelManageInfo info =
                project.doc.getModelManageInfo();
        if (info == null)
            correctNotation = 1;
        else
            correctNotation = 0;

        // Diagrams are converted for files without model-manage info or with model version 19 or
        // lower; for example, version 20 skips both the mind-map and the rectangle updates.
        boolean convertDiagram = false;
        if (info == null
                || info.getCurrentModelVersion() <= 19)
            convertDiagram = true;
        else
            convertDiagram = false;

        Iterator it =
                project.doc.entityIterator();
        // Each entity is visited once. Classifier-role presentations are always adjusted to one
        // line. Action states with notation type 0 get type 1 when their stereotype is a UML
        // notation stereotype. Because of the else-if, a mind map is converted only when the
        // action-state branch did not apply.
        while (it.hasNext()) {
            Object elem = it.next();
            if (elem == null) continue;
            if (elem instanceof IClassifierRolePresentation) {
                ((IClassifierRolePresentation) elem)
                        .adjustToOneLine();
            }
            if (correctNotation != 0 && elem instanceof IActionStatePresentation) {
                IActionStatePresentation stateAction =
                        (IActionStatePresentation) elem;
                if (stateAction.getNotationType() != 0) continue;
                String stereotype = stateAction.getModel().getStereotypeString();
                if (DependencyUtil.isUmlNotationStereotype(stereotype)) {
                    stateAction.setNotationType(1);
                }
            } else if (convertDiagram && elem instanceof UMindMapDiagram) {
                MindMapConverter.convert((UMindMapDiagram) elem);
            }
            // Only objects whose class is exactly RectPresentation are updated; subclasses are
            // skipped because getClass is compared rather than using instanceof.
            if (convertDiagram && elem
                    .getClass()
                    .equals(RectPresentation.class)) {
                ModelUpdater.updateRectState((IRectPresentation) elem, 2);
            }
        }
        // Entity copying is disabled while the correction commands run and re-enabled in finally,
        // even if one of them throws. Each command is run by name with "%false" appended, and the
        // first name comes from the application properties.
        EntityStore.setCopyEnabled(false);
        try {
            executeCommand(AppContext2.getProperties().getString("jude.correct_model_for_project_model_command") + "%false");
            executeCommand("CorrectModelForInvalidNamespace%false");
            executeCommand("CorrectModelForCommentAnnotatedElement%false");
            executeCommand("CorrectPresentation%false");
            executeCommand("CorrectExtentionElements%false");
            executeCommand("CorrectType%false");
            executeCommand("CorrectUML2%false");
            executeCommand("CorrectUserDefinedTaggedValue%false");
        } finally {
            EntityStore.setCopyEnabled(true);
        }

        updateReferenceModels();

        // Outside simple mode, alias indicate types are converted with recording off, and
        // recording is restored in finally.
        if (!Environment.isSimpleMode()) {
            project.doc.setRecording(false);
            try {
                // インジケートタイプを変換する。
                executeCommand("SetIndicateTypeForAlias");
            } finally {
                project.doc.setRecording(true);
            }
        }
    }

    /**
     * 参照パッケージの更新処理を行います。
     */
    private void updateReferenceModels() {
        // Old-style reference tags are moved to indexed tags inside one transaction. The undo
        // history is then cleared and the modified flag reset, so the migration does not appear as
        // an unsaved change. Any failure is logged and opening continues.
        if (hasReferenceModels()) {
            try {
                project.doc.beginTransaction();
                refreshReferenceModelTags();
                removeReferenceModelTags();
                project.doc.commitTransaction();
                // アンドゥ履歴を消去し、未変更の状態にする。
                project.clearAllUndoableEdit();
                project.doc.setModified(false);
            } catch (Exception err) { // ひとまとめにキャッチ
                logger.error("error has occurred.", err);
            }
        }

        // If any reference file changed or vanished, the user is asked, and only a YES answer
        // opens the reference-model management dialog.
        if (referenceModelsChanged()) {
            int result =
                    MessageDialogs.getNoticeStatus("app",
                            "tell_update_refered_models.message");
            if (result != JOptionPane.YES_OPTION) return;
            executeCommand("OpenReferModelManagementDialog");
        }
    }

    /**
     * 参照パッケージがあるかどうかを調べる
     * 
     * @return 参照パッケージがあるかどうか
     */
    private boolean hasReferenceModels() {
        UTaggedValue value =
                SimpleModelElement.getTaggedValue(
                        ERModelManager.getProjectModel(),
                        "jude.referenceModels");
        // True when the old-style tag exists with a non-empty body; removeReferenceModelTags sets
        // that body to "", so this turns false after migration.
        return value != null && !value.getValue().getBody().equals("");
    }

    /**
     * <p>
     * 参照パッケージに関するタグを現行のモデル構造に適応させます。
     * </p>
     */
    private void refreshReferenceModelTags() {
        SimpleModelElement sume =
                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ERModelManager
                        .getProjectModel());
        // The old tags hold comma-separated lists. For example, paths "a,b" with time stamps "100"
        // give ref_prj.num 2, path.0 a with timestamp 100, and path.1 b with timestamp "0" because
        // the stamp list is shorter. Every index gets the same full reference-package string.
        List oldPaths =
                Arrays.asList(GolfUtilities.split(
                        getTaggedValueBody(sume
                                .getTaggedValue("jude.referenceModelPaths")),
                        ","));
        if (oldPaths.isEmpty()) return;

        List timeStamps =
                Arrays.asList(GolfUtilities.split(
                        getTaggedValueBody(sume
                                .getTaggedValue("jude.referenceModelsTimeStamp")),
                        ","));
        String referencePackages =
                getTaggedValueBody(sume
                        .getTaggedValue("jude.referenceModels"));
        sume.setTaggedValue(
                "jude.ref_prj.num",
                String.valueOf(oldPaths.size()));
        for (int i = 0; i < oldPaths.size(); i++) {
            String ref_prj_i_path = oldPaths.get(i).toString();
            String ref_prj_i_time = "0";
            if (i < timeStamps.size()) ref_prj_i_time =
                    (String) timeStamps.get(i);
            sume.setTaggedValue(
                    "jude.ref_prj.path." + i, ref_prj_i_path);
            sume.setTaggedValue(
                    "jude.ref_prj.timestamp." + i, ref_prj_i_time);
            sume.setTaggedValue(
                    "jude.ref_prj.models." + i, referencePackages);
        }
    }

    /**
     * <p>
     * 汎用タグから参照パッケージ関連のタグを除去します。
     * </p>
     */
    private void removeReferenceModelTags() {
        SimpleModelElement sume =
                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ERModelManager
                        .getProjectModel());
        // The two list tags are removed, but the package tag is set to empty rather than removed,
        // since hasReferenceModels reads that tag.
        sume.removeTaggedValue("jude.referenceModelPaths");
        sume.removeTaggedValue("jude.referenceModelsTimeStamp");
        sume.setTaggedValue("jude.referenceModels", "");
    }

    /**
     * <p>
     * 汎用タグの値の本体を取り出します。値がない場合は空文字を返します。
     * </p>
     */
    private String getTaggedValueBody(UTaggedValue value) {
        // A null at any level gives "", so callers can split or compare the result without their
        // own null checks.
        return value != null
                && value.getValue() != null
                && value.getValue()
                        .getBody() != null ? value.getValue().getBody() : "";
    }

    /**
     * 参照パッケージが変更されたかどうかを調べる
     * 
     * @return 参照パッケージが変更ならばtrue
     */
    private boolean referenceModelsChanged() {
        // The check is skipped in API mode, for edition code J, and when the check-on-open setting
        // is off.
        if (AppContext.isApiMode()) return false;
        if ((AppContext2.getEditionCode())
                .equals("J")) return false;
        if (!AppContext.ViewList
                .getBoolean(
                        "merge_model.check_status_when_open")) return false;

        for (int i = 0; i < ReferModelUtil
                .getReferFileNumber(); i++) {
            String path = getTaggedValueBody(SimpleModelElement.getTaggedValue(
                    ERModelManager.getProjectModel(),
                    "jude.ref_prj.path." + i));
            String timeStamp = getTaggedValueBody(SimpleModelElement.getTaggedValue(
                    ERModelManager.getProjectModel(), "jude.ref_prj.timestamp." + i));
            // For each indexed reference, a missing file or a time stamp different from the stored
            // one reports a change at once. The stored stamp is parsed with Long.valueOf, which
            // throws NumberFormatException for a non-numeric body.
            if (ReferModelUtil.checkAbsolutePath(path).exists() == false) return true;
            if (ReferModelUtil.getProjectTimeStampValue(path,
                    AppContext.ViewList.getBoolean("merge_model.use_builtin_time")) != Long
                    .valueOf(timeStamp).longValue()) return true;
        }
        return false;
    }

    /**
     * 最終アクセスファイルに自分自身が含まれる場合は、最終アクセスファイルにおける自分の位置を返します。
     * 
     * @return 最終アクセスファイルのインデックス
     */
    private int findRecentFileIndex() {
        // Compares the absolute path of file with each recent entry and returns the index of the
        // first equal entry, or -1; file must be non-null here.
        List files =
                AppContext.projectAccess.getRecentFiles();
        Iterator it = files.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            if (file.getAbsolutePath().equals(name))
                return files.indexOf(name);
        }
        return -1;
    }

    /**
     * 読み取り専用かどうかを設定します。
     * 
     * @param readOnly 読み取り専用かどうか
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * 読み取り専用かどうかを返します。
     * 
     * @return 読み取り専用の場合はtrue
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    private boolean askOpenReadOnly() {
        // Any answer other than option 0 returns true, and execute then abandons the open.
        return MessageDialogs.getOptionStatus("app",
                "tell_open_project_read_only_mode.message") != 0;
    }

    /**
     * プロジェクト名が null、""、"no_title" または "no title" の場合、 true を返します。
     * 
     * @param projectName
     *            プロジェクト名
     * @return プロジェクト名が未設定ならば true
     */
    private boolean isUntitled(String projectName) {
        // Both the underscore and the space spelling of the untitled name count, along with null
        // and the empty string.
        return projectName == null || "".equals(projectName)
                || "no_title".equals(projectName)
                || "no title".equals(projectName);
    }

    final void setNewOpenActionsEnabled(boolean b) {
        // When the project view exists, its own actions are enabled or disabled. Otherwise new
        // NamedAction objects with the same names are created and set.
        Action newAction = null, openAction = null;

        ProjectView projectView = AppContext.viewManager.getMainFrame().getProjectView();
        if (projectView != null) {
            newAction =
                    projectView.getAction("CreateNewPrjSeq");
            openAction = projectView.getAction("OpenPrjSeq");
        } else {
            newAction = new NamedAction("CreateNewPrjSeq");
            openAction = new NamedAction("OpenPrjSeq");
        }

        if (newAction != null) newAction.setEnabled(b);
        if (openAction != null) openAction.setEnabled(b);
    }
}
