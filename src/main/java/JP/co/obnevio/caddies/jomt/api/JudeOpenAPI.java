/*
 * Facade for driving the application from code. It can start and quit the application, open,
 * create, save and close a project, open a diagram, minimize the main window, and record or
 * refresh referenced projects. Project and window calls first check AppContext's active flag, and
 * where needed that a project is open, and throw checked exceptions otherwise. Heavier work is
 * wrapped in task objects and passed to TaskRunner.invokeAndWait; the result is then read back
 * from AppContext, the task or the command. Calls must follow this order: run, then openProject or
 * openNewProject, then project operations, then closeProject before another project is opened.
 */
package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetFontCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReadOnlyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.ProjectLockManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.license.LayoutUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.CoordinateConverter;
import unnamed.NamedAction;

/**
 * このクラスは、JUDEから一部の機能を抜き出したAPIです。
 * 
 */
public class JudeOpenAPI {

	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static JudeOpenAPI instance = null;

	private static final Logger logger = LoggerFactory.getLogger(JudeOpenAPI.class);

	/**
	 * JudeOpenAPIをインスタンス化します。
	 */
	private JudeOpenAPI() {

		// The shared properties are loaded once, when the single instance is first built.
		AppContext2.loadProperties();
	}

	/**
	 * JudeOpenAPIのインスタンスを返します。
	 * 
	 * @return JudeOpenAPI
	 */
	public static JudeOpenAPI getInstance() {
		if (instance == null) {
			instance = new JudeOpenAPI();
		}
		return instance;
	}

	/**
	 * JUDEを起動する前に、インストールしたディレクトリを設定します。 末尾に区切り文字がない場合は付加されます。
	 * 
	 * @param aInstallDir
	 *            JUDEがインストールされているディレクトリ名
	 */
	public void setInstallDirectory(String aInstallDir) {
		String dirname = aInstallDir;
		// For example, with separator "/", "/opt/app" becomes "/opt/app/", and a path already
		// ending in the separator is passed through unchanged; a null argument throws
		// NullPointerException here.
		if (!aInstallDir.endsWith(File.separator)) {
			dirname += File.separator;
		}
		LayoutUtil.setInstallDirectory(dirname);
	}

	/**
	 * JudeOpenAPIを起動します。 すでにJUDEが起動している場合は、例外が発生します。
	 * 
	 * @throws JudeActiveException
	 *             既にJudeが起動している状態で、JudeOpenAPIが起動しようとしたことを示す例外。
	 */
	public void run() throws JudeActiveException {
		// Same as run(true, false): the GUI is disabled and error dialogs are turned off.
		run(true);
	}

	/**
	 * JudeOpenAPIを起動します。 すでにJUDEが起動している場合は、例外が発生します。
	 * 
	 * @param UIview
	 *            Jude及びサブウィンドウは表示しない場合はtrue。
	 * @throws JudeActiveException
	 *             既にJudeが起動している状態で、JudeOpenAPIが起動しようとしたことを示す例外。
	 */
	public void run(boolean UIview) throws JudeActiveException {
		// デフォルトではエラーのモーダルダイアログを無効にします
		run(UIview, !UIview);
	}

	/**
	 * JudeOpenAPIを起動します。 すでにJUDEが起動している場合は、例外が発生します。
	 * 
	 * @param UIview
	 *            Jude及びサブウィンドウは表示しない場合はtrue。GUIが起動しない場合、エラーダイアログも無効にしてください
	 * @param JUDE2mode
	 *            エラーのモーダルダイアログを無効にする場合はfalse。
	 * @throws JudeActiveException
	 *             既にJudeが起動している状態で、JudeOpenAPIが起動しようとしたことを示す例外。
	 */
	public void run(boolean UIview, boolean JUDE2mode) throws JudeActiveException {
		// Only one start is allowed until quit clears the active flag again.
		if (AppContext.isActive()) {
			throw new JudeActiveException();
		}

		// UIview true means no GUI, so run(true) sets GUI enabled to false.
		AppContext.setGuiEnabled(!UIview);
		// ユーザ設定ファイルを設定フォルダへ移動します。
		Jude.movePropFiles(System.getProperty("user.home"), Jude.createJUDEPropFilesFolder());

		String appCode = AppContext2.getEditionCode();
		// Only edition codes J, U, P and T also move the settings from the user config directory;
		// other codes move only those from the home directory.
		if (appCode.equals("J") || appCode.equals("U") || appCode.equals("P") || appCode.equals("T")) {
			Jude.movePropFiles(AppContext2.getUserConfigDir(), Jude.createJUDEPropFilesFolder());
		}

		// The active flag is set before startup runs and cleared again if the start task fails.
		AppContext.setActive(true);
		StartTask task = new StartTask(this);

		try {
			// Blocks until the start task finishes. Failures are logged and rethrown as an
			// unchecked exception after the active flag is cleared.
			TaskRunner.invokeAndWait(task);
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
			AppContext.setActive(false);
			throw new IllegalStateException("startup failed", e.getCause());
		} catch (InterruptedException e) {
			logger.info("interrupted");
			AppContext.setActive(false);
			// Restores the thread's interrupt status before rethrowing, so the caller can still
			// see it.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("startup interrupted", e);
		}
		
		// Reached only after a successful start. JUDE2mode false disables the dialogs; for
		// example, run(false) passes true and leaves them enabled.
		MessageDialogs.setDisabled(!JUDE2mode);
	}

	/**
	 * JudeOpenAPIを終了します。 起動していない場合は例外が発生します。
	 * 
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 */
	public void quit() throws JudeNotActiveException {
		// quit needs a prior successful run.
		if (!AppContext.isActive()) {
			throw new JudeNotActiveException();
		}

		// Failures of the quit task are only logged; the active flag below is cleared in every
		// case, so run can be called again.
		try {
			TaskRunner.invokeAndWait(new QuitTask(this));
		} catch (InterruptedException e) {
			logger.info("interrupted.", e);
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		}

		AppContext.setActive(false);
		ExObservable.setChangesPropagator(null);
	}

	/**
	 * 現在JUDEでプロジェクトがオープンしているか判断します。 プロジェクトがオープンしている場合trueを返します。
	 * 
	 * @return プロジェクトがオープンしている場合はtrue
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 */
	public boolean isOpenProject() throws JudeNotActiveException {
		if (!AppContext.isActive()) {
			throw new JudeNotActiveException();
		}
		// A project counts as open exactly when a current project exists.
		if (AppContext.projectAccess.getCurrentProject() != null) {
			return true;
		}
		return false;
	}

	/**
	 * プロジェクトをオープンします。
	 * <P>
	 * すでにプロジェクトがオープンしている場合は例外が発生します。その場合、まず、「閉じる」を実行する処理を 呼び出してください。
	 * </P>
	 * 
	 * @param path
	 *            オープンしたいプロジェクトの相対or絶対パス。
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws BadProjectException
	 *             プロジェクトをオープンできなかったことを示す例外。
	 * @throws ProjectNotFoundException
	 *             プロジェクトが見つからない。
	 * @throws ProjectLockedException
	 *             プロジェクトがロックされている。
	 * @throws ProjectActiveException
	 *             すでにプロジェクトがオープンしている。
	 */
	public void openProject(String path) throws JudeNotActiveException, BadProjectException, ProjectNotFoundException, ProjectActiveException, ProjectLockedException {
		// Defaults: read-only mode on, and an existing lock is respected.
		openProject(path, true, false);
	}

	/**
	 * プロジェクトをオープンします。
	 * <P>
	 * すでにプロジェクトがオープンしている場合は例外が発生します。その場合、まず、「閉じる」を実行する処理を 呼び出してください。
	 * </P>
	 * 
	 * @param path
	 *            オープンしたいプロジェクトの相対or絶対パス。
	 * @param isReadOnly
	 *            readonlyモードでプロジェクトをオープンしたい場合はtrue。
	 * @param doOverwriteLockFile
	 *            ロックされていた場合、ロックファイルを無視してオープンしたい場合はtrue。
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws BadProjectException
	 *             プロジェクトをオープンできなかったことを示す例外。
	 * @throws ProjectNotFoundException
	 *             プロジェクトが見つからない。
	 * @throws ProjectLockedException
	 *             プロジェクトがロックされている。
	 * @throws ProjectActiveException
	 *             すでにプロジェクトがオープンしている。
	 */
	public void openProject(String path, boolean isReadOnly, boolean doOverwriteLockFile) throws JudeNotActiveException, BadProjectException, ProjectNotFoundException,
			ProjectActiveException, ProjectLockedException {
		// isOpenProject also throws JudeNotActiveException when the API is not started.
		if (isOpenProject()) {
			throw new ProjectActiveException();
		}

		// A relative path resolves against the process working directory, as java.io.File does.
		File file = new File(path);
		if (!file.exists()) {
			throw new ProjectNotFoundException();
		}

		ProjectLockManager aMan = ProjectLockManager.getInstance();

		// A nonzero checkLock result means locked; with doOverwriteLockFile true the open goes
		// ahead anyway.
		if (aMan.checkLock(path, isReadOnly) != 0) {
			if (!doOverwriteLockFile) {
				throw new ProjectLockedException();
			}
		}

		OpenProjectTask task = new OpenProjectTask(this, path, isReadOnly, doOverwriteLockFile);

		try {
			// Errors inside the task are only logged; success is judged afterwards by whether a
			// current project now exists.
			TaskRunner.invokeAndWait(task);
		} catch (InterruptedException e) {
			logger.info("interrupted.");
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		}

		// Any failure inside the open task therefore reaches the caller as BadProjectException.
		if (AppContext.projectAccess.getCurrentProject() == null) {
			throw new BadProjectException();
		}
	}

	/**
	 * 図を開きます。
	 * 
	 * @param packageName
	 *            パッケージ名
	 * @param diagramName
	 *            図の名前
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws ProjectNotActiveException
	 *             プロジェクトがオープンされていない場合、プロジェクトに対する操作、もしくは、オープンされたプロジェクトに対して なんらかの操作をしようとしたことを示す例外。
	 * @throws DiagramNotFoundException
	 *             指定した図が見つからなかったことを示す例外。
	 * @throws JudeNoGUIException
	 *             JudeがGUIモードで起動していない場合。
	 */
	public void openDiagram(String packageName, String diagramName) throws JudeNotActiveException, ProjectNotActiveException, DiagramNotFoundException, JudeNoGUIException {
		// Checks run in this order: not started gives JudeNotActiveException, no project gives
		// ProjectNotActiveException, no GUI gives JudeNoGUIException.
		if (!isOpenProject()) {
			throw new ProjectNotActiveException();
		}
		if (AppContext.isNoGui()) {
			throw new JudeNoGUIException();
		}

		UDiagram aDiagram = findDiagram(packageName, diagramName);
		if (aDiagram == null) {
			throw new DiagramNotFoundException();
		}

		OpenDiagramEditorCommand aCommand = new OpenDiagramEditorCommand();
		// The view info pairs the found diagram with a new CoordinateConverter.
		DiagramViewInfo info = new DiagramViewInfo(aDiagram, new CoordinateConverter());
		aCommand.setDiagramViewInfo(info);
		// Runs through CommandManager as a one-state CommandEvent; the returned end state is not
		// used here.
		executeSequenceWithState(aCommand);

	}

	/**
	 * 指定した名前を持つ図を検索します。
	 * 
	 * @param packageName
	 *            パッケージ名
	 * @param diagramName
	 *            図の名前
	 * @return 検索された図
	 */
	private UDiagram findDiagram(String packageName, String diagramName) {
		// A null package or diagram name yields null, which openDiagram reports as
		// DiagramNotFoundException.
		if (packageName != null && diagramName != null) {
			String target = null;
			String root = ERModelManager.getProjectModel().getNameString();
			if ("".equals(packageName)) {
				// Names join with "::" under the root model name: root "Proj", package "pkg::sub"
				// and diagram "Main" give "Proj::pkg::sub::Main", while an empty package gives
				// "Proj::Main".
				target = root + "::" + diagramName;
			} else {
				target = root + "::" + packageName + "::" + diagramName;
			}
			List<?> aErModelList = ERModelManager.getDiagrams(AppContext.projectAccess.getCurrentProject().doc);
			// Linear scan over the project's diagrams; the first diagram whose full name equals
			// the target is returned.
			for (int i = 0; i < aErModelList.size(); i++) {
				UDiagram aDiagram = (UDiagram) aErModelList.get(i);
				if (target.equals(aDiagram.getFullName())) {
					return aDiagram;
				}
			}
			return null;

		}
		return null;
	}

	/**
	 * プロジェクトをnewします。
	 * 
	 * @param pathString
	 *            オープンしたいプロジェクトをnewした場合に作成されるプロジェクトのファイルパス
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws ProjectActiveException
	 *             すでにプロジェクトがオープンしている。
	 * @throws ProjectLockedException
	 *             プロジェクトがロックされている。
	 */
	public void openNewProject(String pathString) throws JudeNotActiveException, ProjectActiveException, ProjectLockedException {
		// Defaults: read-only on, and an existing lock is respected.
		openNewProject(pathString, true, false);
	}

	/**
	 * プロジェクトをnewします。
	 * 
	 * @param pathString
	 *            オープンしたいプロジェクトをnewした場合に作成されるプロジェクトのファイルパス
	 * @param isReadOnly
	 *            readonlyモードでプロジェクトをオープンしたい場合はtrue。
	 * @param doOverwriteLockFile
	 *            ロックされていた場合、ロックファイルを無視してオープンしたい場合はtrue。
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws ProjectActiveException
	 *             すでにプロジェクトがオープンしている。
	 * @throws ProjectLockedException
	 *             プロジェクトがロックされている。
	 */
	public void openNewProject(String pathString, boolean isReadOnly, boolean doOverwriteLockFile) throws JudeNotActiveException, ProjectActiveException, ProjectLockedException {
		if (isOpenProject()) {
			throw new ProjectActiveException();
		}

		ProjectLockManager aMan = ProjectLockManager.getInstance();

		// The lock is checked on the path the new project will be given.
		if (aMan.checkLock(pathString, isReadOnly) != 0) {
			if (!doOverwriteLockFile) {
				throw new ProjectLockedException();
			}
		}

		// The named action creates the new project on the calling thread; only after that is the
		// path set, and saveProject later checks this path.
		executeNamedAction("CreateNewPrjSeq");
		AppContext.projectAccess.getCurrentProject().doc.setFilePath(pathString);
	}

	/**
	 * JUDEが持っているフォント定義をプロジェクトに反映します。
	 * 
	 * @param doc
	 *            プロジェクトの実体
	 * @param font
	 *            プロジェクトに対して設定したいフォント
	 */
	public void setProjectFont(EntityStore doc, JFont font) {
		// Applies the font to every diagram through one command, with the command's own
		// transaction use switched off.
		SetFontCommand aCommand = new SetFontCommand();
		aCommand.setFont(font);
		aCommand.setAllDiagrams(true);
		aCommand.setUseTransaction(false);
		executeSequenceWithState(aCommand);
	}

	/**
	 * プロジェクトを保存します。
	 * 
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws ProjectNotActiveException
	 *             プロジェクトがオープンされていない場合、プロジェクトに対する操作、もしくは、オープンされたプロジェクトに対して なんらかの操作をしようとしたことを示す例外。
	 * @throws FailedToSaveException
	 *             プロジェクトの保存に失敗したことを示す例外。
	 * @throws ProjectLockedException
	 *             プロジェクトがロックされている。
	 */
	public void saveProject() throws JudeNotActiveException, ProjectNotActiveException, FailedToSaveException, ProjectLockedException {
		// By default the lock check is made with overwrite set to true.
		saveProject(true);
	}

	/**
	 * プロジェクトを保存します。 読み取り専用モードや書き込み権限のないプロジェクトの場合は例外が発生します。
	 * 
	 * @param doOverwriteLockFile
	 *            ロックされていてもプロジェクトを保存したい場合はtrue。
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws ProjectNotActiveException
	 *             プロジェクトがオープンされていない場合、プロジェクトに対する操作、もしくは、オープンされたプロジェクトに対して なんらかの操作をしようとしたことを示す例外。
	 * @throws FailedToSaveException
	 *             プロジェクトの保存に失敗したことを示す例外。
	 * @throws ProjectLockedException
	 *             プロジェクトがロックされている。
	 */
	public void saveProject(boolean doOverwriteLockFile) throws JudeNotActiveException, ProjectNotActiveException, FailedToSaveException, ProjectLockedException {
		if (!isOpenProject()) {
			throw new ProjectNotActiveException();
		}

		Project openedPrj = AppContext.projectAccess.getCurrentProject();

		// Read-only projects and unwritable files are rejected before any lock check; the file of a
		// new project comes into being with its first save.
		if (openedPrj.isReadOnlyMode()) {
			throw new FailedToSaveException();
		}

		File file = new File(openedPrj.doc.getFilePath());

		if (file.exists() && !file.canWrite()) {
			throw new FailedToSaveException();
		}

		ProjectLockManager aMan = ProjectLockManager.getInstance();

		// Unlike openProject, a nonzero checkLock result always throws here; doOverwriteLockFile
		// only goes into the check itself as its second argument.
		if (aMan.checkLock(openedPrj.doc.getFilePath(), doOverwriteLockFile) != 0) {
			throw new ProjectLockedException();
		}

		SaveProjectTask task = new SaveProjectTask(this);
		try {
			TaskRunner.invokeAndWait(task);
		} catch (InterruptedException e) {
			logger.info("interrupted.", e);
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		}

		// A nonzero end state from the save task becomes FailedToSaveException; task exceptions
		// alone are only logged.
		if (task.getEndState() != 0) {
			throw new FailedToSaveException();
		}

	}

	/**
	 * プロジェクトを閉じます。
	 * 
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws ProjectNotActiveException
	 *             プロジェクトがオープンされていない場合、プロジェクトに対する操作、もしくは、オープンされたプロジェクトに対して なんらかの操作をしようとしたことを示す例外
	 */
	public void closeProject() throws JudeNotActiveException, ProjectNotActiveException {
		if (!isOpenProject()) {
			throw new ProjectNotActiveException();
		}

		executeNamedAction("ClosePrjSeq");
		// Drops the accessor's captured store, so a later commit or abort without a new
		// beginTransaction fails with BadTransactionException.
		EntityStoreAccessor.doc = null;
	}

	/**
	 * 現在JUDEが最小化されているかどうかを判断します。 JUDEが最小化されている場合trueを返します。
	 * 
	 * @return JUDEが最小化されている場合はtrue
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 */
	public boolean isIcon() throws JudeNotActiveException {
		if (!AppContext.isActive()) {
			throw new JudeNotActiveException();
		}

		// Without a GUI there is no window, so this returns false rather than throwing.
		if (AppContext.isNoGui()) {
			return false;
		}

		Component aActiveComp = AppContext.viewManager.getMainFrame().getComponent();
		if (aActiveComp instanceof Frame) {
			Frame aKeyFrame = (Frame) aActiveComp;
			int curState = aKeyFrame.getExtendedState();
			// Tests only the ICONIFIED bit, so a window that is also maximized still counts as
			// minimized.
			return (curState & Frame.ICONIFIED) == Frame.ICONIFIED;

		} else {
			return false;
		}
	}

	/**
	 * JUDEを最小化するかどうかを設定します。
	 * 
	 * @param isIconified
	 *            JUDEを最小化する場合はtrue。
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws JudeNoGUIException
	 *             GUIが無い時に発生します。
	 */
	public void setIcon(boolean isIconified) throws JudeNotActiveException, JudeNoGUIException {
		if (!AppContext.isActive()) {
			throw new JudeNotActiveException();
		}
		if (AppContext.isNoGui()) {
			throw new JudeNoGUIException();
		}

		Component aActiveComp = AppContext.viewManager.getMainFrame().getComponent();
		// A main window that is not a frame is silently left unchanged.
		if (aActiveComp instanceof Frame) {
			Frame aKeyFrame = (Frame) aActiveComp;
			int curState = aKeyFrame.getExtendedState();
			if (isIconified) {
				// Only the ICONIFIED bit is set or cleared; other state bits, such as maximized,
				// are kept.
				aKeyFrame.setExtendedState(curState | Frame.ICONIFIED);
			} else {
				aKeyFrame.setExtendedState(curState & ~Frame.ICONIFIED);
			}
		}
	}

	/**
	 * オープンされたプロジェクトが参照するプロジェクトのパスをルートモデルのタグ付き値として設定します。
	 * <B>@jude.ref_prj.xxxというプロパティが変更されます。</B>
	 * 
	 * @param pathList
	 *            参照プロジェクトのリスト
	 * @param relPath
	 *            パスを相対パスで保存する場合はtrue
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws ProjectNotActiveException
	 *             プロジェクトがオープンされていない場合、プロジェクトに対する操作、もしくは、オープンされたプロジェクトに対して なんらかの操作をしようとしたことを示す例外。
	 */
	public void setReadOnlyPath(List pathList, boolean relPath) throws JudeNotActiveException, ProjectNotActiveException {
		if (!isOpenProject()) {
			throw new ProjectNotActiveException();
		}

		// An empty list leaves all existing tagged values untouched.
		if (pathList.isEmpty()) {
			return;
		}

		if (relPath) {
			// Each path is converted by ReferModelUtil into a new list; the caller's list is not
			// changed.
			pathList = toRelativePaths(pathList);
		}
		JomtEntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
		// getRootModel repeats the open-project check before returning the root model.
		SimpleModel model = new SimpleModel(doc, getRootModel());
		// Outside a transaction the settings are written with recording off, as the project's own
		// settings are written on opening, since the store takes no edit there.
		boolean outside = !doc.isInTransaction();
		if (outside) {
			doc.setRecording(false);
		}
		try {
			// Values are stored as a count plus indexed entries. For example, two paths give
			// jude.ref_prj.num "2", path.0 and path.1, and timestamp.0 and timestamp.1 set to "0".
			model.setTaggedValue("jude.ref_prj.num", String.valueOf(pathList.size()));
			for (int i = 0; i < pathList.size(); i++) {
				model.setTaggedValue("jude.ref_prj.path." + i, (String) pathList.get(i));
				model.setTaggedValue("jude.ref_prj.timestamp." + i, "0");
			}
		} finally {
			// Recording is turned back on even if writing a tagged value throws.
			if (outside) {
				doc.setRecording(true);
			}
		}
	}

	/**
	 * ファイルの絶対パス表現を相対パス表現に変換します。
	 * 
	 * @param abspaths
	 *            絶対パス表現のファイルパスのリスト
	 * @return 相対パス表現のファイルパスのリスト
	 */
	private List<String> toRelativePaths(List<String> abspaths) {
		List<String> relpaths = new ArrayList<String>();
		for (int i = 0; i < abspaths.size(); i++) {
			relpaths.add(ReferModelUtil.convertAbsoluteToRelative(abspaths.get(i)));
		}
		return relpaths;
	}

	/**
	 * すべての参照モデルを更新します。
	 * <B>@jude.ref_prj.xxxというプロパティが変更されます。</B>
	 * 
	 * @return 更新に成功した場合はtrue
	 */
	public boolean updateReadOnly() {
		UpdateReferedModelsCommand aCommand = new UpdateReferedModelsCommand();
		// The command gets every referenced file path, and built-in time use is switched off.
		aCommand.setReferencePaths(ReferModelUtil.getAllReferedFilePaths());
		aCommand.setUseBuiltinTime(false);

		try {
			TaskRunner.invokeAndWait(new UpdateReferedModelsTask(this, aCommand));
		} catch (InterruptedException e) {
			logger.info("interrupted.");
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		}

		// The result is read from the command after the blocking call; task errors are only logged
		// and never reach the caller.
		return aCommand.isSucceeded();
	}

	/**
	 * 参照モデルを更新します。
	 * <B>@jude.ref_prj.xxxというプロパティが変更されます。</B>
	 * 
	 * @param isModal
	 *            モーダルで実行する場合はtrue
	 * @return 読み取り専用、保存、変更の各状態
	 */
	public boolean[] updateReadOnly(boolean isModal) {
		return updateReadOnly(isModal, false);
	}

	/**
	 * Runs an UpdateReadOnlyCommand with the given modal and silent flags, waits for it, and
	 * returns {readOnly, saveNeeded, modified} as read from the command; task errors are only
	 * logged.
	 */
	public boolean[] updateReadOnly(boolean isModal, boolean isSilent) {

		UpdateReadOnlyCommand aCommand = new UpdateReadOnlyCommand();
		aCommand.setModal(isModal);
		aCommand.setSilent(isSilent);

		try {
			TaskRunner.invokeAndWait(new UpdateReadOnlyTask(this, aCommand));
		} catch (InterruptedException e) {
			logger.info("interrupted.");
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.", e);
		}

		boolean readonly = aCommand.isReadOnly();
		boolean save = aCommand.isSaveNeeded();
		boolean modify = aCommand.isModified();

		return new boolean[] { readonly, save, modify };
	}

	/**
	 * オープンされたプロジェクトのパッケージのリストを取得します。
	 * 
	 * @return パッケージのリスト
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws ProjectNotActiveException
	 *             プロジェクトがオープンされていない場合、プロジェクトに対する操作、もしくは、オープンされたプロジェクトに対して なんらかの操作をしようとしたことを示す例外。
	 */
	public List getRootPackages() throws JudeNotActiveException, ProjectNotActiveException {
		if (!isOpenProject()) {
			throw new ProjectNotActiveException();
		}
		return AppContext.projectAccess.getCurrentProject().doc.getAllPackages();
	}

	/**
	 * オープンされたプロジェクトのルートモデルを取得します。
	 * 
	 * @return ルートモデル
	 * @throws JudeNotActiveException
	 *             起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外。
	 * @throws ProjectNotActiveException
	 *             プロジェクトがオープンされていない場合、プロジェクトに対する操作、もしくは、オープンされたプロジェクトに対して なんらかの操作をしようとしたことを示す例外。
	 */
	public UModel getRootModel() throws JudeNotActiveException, ProjectNotActiveException {
		if (!isOpenProject()) {
			throw new ProjectNotActiveException();
		}
		return ERModelManager.getProjectModel(AppContext.projectAccess.getCurrentProject().doc);
	}

	/**
	 * システムコマンドの中のアクションを実行します。
	 * 
	 * @param command
	 *            アクションのコマンド
	 */
	private void executeNamedAction(String command) {
		NamedAction anAction = new NamedAction(command);
		ActionEvent anActionEvent = new ActionEvent(this, 0, command);
		// The action runs directly on the calling thread, with this object as the event source and
		// the command name as the action command.
		anAction.actionPerformed(anActionEvent);
	}

	private void postAction(CommandEvent event) {
		// With no CommandManager instance, the event is dropped without notice, and
		// executeSequenceWithState then reads the command's end state as it was.
		if (CommandManager.getInstance() != null) {
			CommandManager.getInstance().execute(event);
		}
	}

	/**
	 * コマンドを実行して、その実行結果の状態を返します。
	 * 
	 * @param command
	 *            実行するコマンド
	 * @return コマンドの実行結果の状態
	 */
	private int executeSequenceWithState(BaseCommand command) {
		// The sequence is posted with a state count of 1, and the end state is read once the post
		// returns.
		runSequence(command, 1);

		return command.getEndState();
	}

	private void runSequence(BaseCommand command, int states) {
		CommandEvent event = new CommandEvent(this, 0, "", command, 0, states);
		postAction(event);
	}
}
