/*
 * Loads a project file into a document and then finishes opening it: making it current, running
 * model corrections, building views, setting the title and, for a server project, logging in.
 * start disables the create and open actions while the inherited start runs and enables them again
 * afterwards. execute reads the file, then runs finishOpen either directly or on a background
 * executor through run. Failures are recorded in errorKey so callers can learn what went wrong.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.StoreHandler;
import JP.co.obnevio.caddies.jomt.jutil.BackgroundExecutor;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.NamedAction;

/**
 * Projectを開くコマンド。
 */
public class OpenPrjWSCommand extends ServerLongCommand implements Runnable {

	
	/** プロジェクト */
	private Project project = null;

	/** プロジェクトファイル */
	private File file = null;

	/** ダイアログの表示フラグ */
	private boolean showDialogs = true;

	/**
	 * 同期的にプロジェクトを開いて、直ちにプロジェクトビューを生成する場合、true を設定する。
	 */
	private boolean runSynchronously = false;

	/**
	 * プロジェクトデータを開く際にデータストアへ渡すフラグです。
	 */
	protected boolean allowCreate = true;

	/**
	 * エラーキー
	 * プロジェクトを開く過程で発生したエラーのキー
	 * (エラーがなければからの文字列)
	 */
	private String errorKey = "";

	/** ロガー */
	private static final Logger logger = LoggerFactory
			.getLogger(OpenPrjWSCommand.class);

	@Override
	public void setArgumentString(String arg) {
		setFile(new File(arg));
	}

	/**
	 * プロジェクトファイルを設定する。
	 * 
	 * @param file
	 *            プロジェクトファイル
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * ダイアログの表示フラグを設定する。
	 * 
	 * @param showDialogs
	 *            ダイアログを表示する場合、true を設定する。
	 */
	public void setShowDialogs(boolean showDialogs) {
		this.showDialogs = showDialogs;
	}

	/**
	 * プロジェクトを開く処理を同期的に実行する場合に設定する。
	 * 
	 * @param runSynchronously
	 *            同期的に実行する場合、true を設定する。
	 */
	public void setRunSynchronously(boolean runSynchronously) {
		this.runSynchronously = runSynchronously;
	}

	/**
	 * プロジェクトデータを開く際にデータストアへ渡すフラグを設定します。
	 * 
	 * @param allowCreate
	 *            データストアへ渡すフラグ
	 */
	public void setAllowCreate(boolean allowCreate) {
		this.allowCreate = allowCreate;
	}
	
	/**
	 * エラーキーを返す
	 * プロジェクトを開く過程で発生したエラーのキー
	 * (エラーがなければからの文字列)
	 * @return エラーキー
	 */
	public String getErrorKey(){
		return errorKey;
	}

	@Override
	public void start() {

		Action createPrjAct = null;
		Action openPrjAct = null;

		// [a]メインフレームが生成されている場合
		ProjectView projectView = AppContext.viewManager.getProjectView();
		// Without a project view, fresh NamedAction objects are used, so the enable calls below
		// touch no visible action.
		if (projectView != null) {
			createPrjAct = projectView.getAction("CreateNewPrjSeq");
			openPrjAct = projectView.getAction("OpenPrjSeq");
		} else {
			createPrjAct = new NamedAction("CreateNewPrjSeq");
			openPrjAct = new NamedAction("OpenPrjSeq");
		}

		// [b]
		if (createPrjAct != null) {
			createPrjAct.setEnabled(false);
		}
		if (openPrjAct != null) {
			openPrjAct.setEnabled(false);
		}

		// The actions stay disabled only while the inherited start runs.
		super.start();

		// [c]
		if (createPrjAct != null) {
			createPrjAct.setEnabled(true);
		}
		if (openPrjAct != null) {
			openPrjAct.setEnabled(true);
		}

	}

	@Override
	public void run() {
		finishOpen();
	}

	@Override
	public void execute() {
		try {

            // [a]:ファイルの取得
			if (file == null) {
				file = new JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser().chooseProjectFile();
				if (file == null) {
					return;
				}
			}

			// An unreadable file ends the command with the open-failure key; the dialog is shown
			// only when showDialogs is true.
			if (!file.canRead()) {
				if (showDialogs) {
					MessageDialogs.showErrorDialog("app","tell_open_fail.message");
				}
				errorKey = "tell_open_fail.message";
				return;
			}
			
			// A project not set beforehand is created here. It is loaded by path, with a new store
			// handler and the allowCreate flag.
			if (project == null) {
				project = new Project();
			}
			// [1]:プロジェクトデータを開く
			project.doc.setStoreHandler(new StoreHandler());
			if (AppContext.viewManager.getProjectView() != null) {
				project.doc.setParentComponent(AppContext.viewManager.getProjectView().getComponent());
			}
			project.doc.setAllowCreate(allowCreate);
			project.doc.load(file.getAbsolutePath());
			// [2]:後続処理 (a command run by another one, not interactive, finishes before it goes on)
			if (!runSynchronously && interactive) {
				BackgroundExecutor.execute(this);
			} else {
				finishOpen();
			}
		} catch (IOException ex) {
			// In remote mode an IOException is only logged: no dialog is shown and errorKey keeps
			// its earlier value.
			if (! AppContext.isRemoteMode() ) {
				if (showDialogs) {
					MessageDialogs.showErrorDialog("app","tell_open_fail.message");
				}
				errorKey = "tell_open_fail.message";
				
			}
			logger.error("error has occurred.", ex);
		} catch (CancelException ex) {
			// These two errors show their dialog even when showDialogs is false.
			MessageDialogs.showErrorDialog("app","client_use_later_model_error_no_ask.message");
			errorKey = "client_use_later_model_error_no_ask.message";
		} catch (NonCompatibleException ex) {
			MessageDialogs.showErrorDialog("app","noncompatible_model_error.message");
			errorKey = "noncompatible_model_error.message";
		}catch(Exception ex) {
			MessageDialogs.showException(ex);
			errorKey = ex.getMessage();
		}catch(Error ex) {
			MessageDialogs.showException(ex);
			errorKey = ex.getMessage();
			if (errorKey == null) {
				errorKey = ex.getClass().getName();
			}
		} finally {
			// The inherited finish runs after every path, including early returns and the
			// background hand-off.
			super.finish();
		}
	}

	/**
	 * プロジェクトを開く処理の後続処理を行います。
	 */
	private void finishOpen() {

		// [a]
		AppContext.ProjectAccess.setCurrentProject(project);

		// [b]:プロジェクト更新コマンド
		correctInvalidModels();

		// [b.5]
		if (!AppContext.isHeadless()) {
			// Headless runs skip every view step: selection, view creation, refresh and title.
			AppContext.SelectionAccess.setProject(project);
		}

		// [c]:プロジェクトビュー作成コマンド
		project.syncProperty();
		if(!AppContext.isHeadless()){
			CreateViewSeqCommand cv = new CreateViewSeqCommand();
			cv.setProject(project);
			executeCommand(cv);
		}

		// [e]
		if (!AppContext.isHeadless()) {
			AppContext.viewManager.refreshViews();
		}

		// [f]:タイトル文字列設定コマンド
		if (!AppContext.isHeadless()) {
			String title = AppContext.viewManager.getTitle();
			AppContext.projectAccess.updateTitle(project.doc
					.getFilePath(), title);
			project.doc.addListener(AppContext.viewManager);
		}

		// [g]:ログイン処理
		String path = AppContext.ProjectAccess.getCurrentProject().doc
				.getFilePath();
		// The path comes from the current project, which was set to this project at the start. A
		// server project switches on server mode, and login runs only when dialogs are allowed.
		if (AppContext.ServerProjects != null
				&& AppContext.ServerProjects.isServerProject(path)) {
			AppContext.ServerAccess.serverMode = true;

			if (showDialogs) {
				LoginWSCommand command = new LoginWSCommand();
				command.setFromProjectOpen(true);
				executeCommand(command, 1);
			}
		}

	}

	/**
	 * 不正なモデルを修正します。
	 */
	private void correctInvalidModels() {
		// Each classifier-role presentation is first adjusted to one line. Then the correction
		// commands run by name, each with false as its argument.
		Iterator it = project.doc.entityIterator();
		while (it.hasNext()) {
			Object view = it.next();
			if (view instanceof IClassifierRolePresentation) {
				((IClassifierRolePresentation) view).adjustToOneLine();
			}
		}

		/* 更新 */
		executeCommand("CorrectAllInvalidModel%false");
		executeCommand("CorrectModelForProjectModel%false");
		executeCommand("CorrectModelForInvalidNamespace%false");
		executeCommand("CorrectModelForCommentAnnotatedElement%false");
		executeCommand("CorrectPresentation%false");
		executeCommand("CorrectUML2%false");
		executeCommand("CorrectUserDefinedTaggedValue%false");
		// A document without the named ProjectModel entity gets a new empty model. It is added
		// with recording off, so the addition is not recorded.
		try {
			project.doc.getEntity("ProjectModel");
		} catch (BadEntityException e) {
			project.doc.setRecording(false);
			UModelImp model = new UModelImp();
			project.doc
					.addEntity((StateEditable) model);
			project.doc
					.putNamedEntity("ProjectModel", model);
			project.doc.setRecording(true);
		}
	}

}
