/*
 * Opens a project read from an input stream, after the same logout, save and close steps the
 * file-based open command uses. setInputStream must be called before execute; setArgumentString
 * always throws, so the input cannot be given as text. openFromStream loads the stream into a new
 * project and makes it current and the entity store. It then passes the project to an open command
 * marked as coming from a stream.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.jomt.server.ServerSession;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;

import unnamed.BaseCommand;

/**
 * ストリームからプロジェクトを開くコマンド
 *
 */
public class OpenPrjSeqFromStreamCommand extends BaseCommand {

	private InputStream inputStream;

	boolean forceOpen = false;
	
	boolean asCopy = false;

	@Override
	public void setArgumentString(String arg) {
		throw new IllegalArgumentException("Please use setInputStream(InputStream)");
	}

	public void setInputStream(InputStream in) {
		inputStream = in;
	}

	public void setForceOpen(boolean forceOpen) {
		this.forceOpen = forceOpen;
	}

	public void setAsCopy(boolean asCopy){
		this.asCopy = asCopy;
	}

	@Override
	public void execute() {
        try{
			// 最初にサーバへの接続状態をチェックする
			if (AppContext.ServerAccess.serverSession != null) {
				// サーバに接続済、ログイン済の場合
				if (MessageDialogs.getNoticeStatus("app","ask_logout.message") !=
					JOptionPane.YES_OPTION) {
					return;
				}
				// ログアウト
				AppContext.ServerAccess.serverSession.logout();
				AppContext.ServerAccess.serverSession.close();

				// ログアウトに伴う処理
				AppContext.viewManager.getMainFrame()
					.setLoginStatus(false, "", "", "", false);
				AppContext.ServerAccess.setServerSession((ServerSession)null);
				AppContext.ServerAccess.serverMode = false;
			}
			if (AppContext.ServerAccess.adminSession != null) {
				// 管理コンソールに接続済の場合
				if (MessageDialogs.getNoticeStatus("app","admin_logout.message") !=
					JOptionPane.YES_OPTION) {
					return;
				}
				// ログアウト
				AppContext.ServerAccess.adminSession.logout();

				// ログアウトに伴う処理
				AppContext.viewManager.getMainFrame()
					.setLoginStatus(false, "", "", "", false);
				AppContext.ServerAccess.setAdminSession((AdminSession)null);
			}

			// 現在のプロジェクトを取得
			Project openedProject = AppContext.ProjectAccess.getCurrentProject();

			// 編集されている場合のみ保存コマンドを実行する
			if (openedProject != null && openedProject.doc.isModified()) {
				int yesno = MessageDialogs.getNoticeStatus("app","ask_save_file.message");
				if(yesno == JOptionPane.YES_OPTION){
					// ユーザが「保存」を選択した場合
					SavePrjSeqCommand savePrjSeqCommand = new SavePrjSeqCommand();
					savePrjSeqCommand.setInteractive(false);
					executeCommand(savePrjSeqCommand);
					if (!savePrjSeqCommand.getSucceeded()) {
						return;
					}
				}else if(yesno == JOptionPane.CANCEL_OPTION){
					// ユーザが「キャンセル」を選択した場合
					return;
				}
			}

			// The stream is checked only after the logout and save steps, so those steps still run
			// before this exception reaches the dialog below.
			if (inputStream == null) {
				throw new IllegalStateException("inputStream is null. Please use inputStream.");
			}

			if (openedProject != null) {
				// 開いているプロジェクトがあれば閉じる。
				ClosePrjCommand closePrjSeqCommand = createCloseCommand();
				closePrjSeqCommand.setProject(openedProject);
				executeCommand(closePrjSeqCommand);
			}

			openFromStream();

        }catch(Exception ex){
        	MessageDialogs.showException(ex);
        }
	}

	private void openFromStream()
			throws BadTransactionException, IOException,
			ClassNotFoundException, CancelException, NonCompatibleException {
		Project project = createProject();

		// a program without the window has no view to be the parent
		if (AppContext.viewManager != null) {
			project.doc.setParentComponent(AppContext.viewManager.getProjectView().getComponent());
		}
		// The stream is read here rather than by the open command. Any load failure propagates to
		// execute's catch and is shown in a dialog.
		project.doc.load(inputStream);
		// The loaded document becomes the current project and the entity store before the open
		// command runs.
		AppContext.ProjectAccess.setCurrentProject(project);
		// EntityStoreを設定する
		SimpleUmlUtil.setEntityStore(project.doc);
		project.syncProperty();

		// The open command runs immediately with mode 1 and without permission to create, like the
		// remote and embedded paths of the file-based command.
		OpenPrjCommand openPrjSeqCommand = createOpenCommand();
		openPrjSeqCommand.setProject(project);
		openPrjSeqCommand.setForceOpen(forceOpen);
		openPrjSeqCommand.setAsCopy(asCopy);
		openPrjSeqCommand.setFromStream(true);
		openPrjSeqCommand.setAllowCreate(false);
		openPrjSeqCommand.setRunImmediately(true);
		executeCommand(openPrjSeqCommand, 1);
	}

	/**
	 * Overridable factories for the project and the commands.
	 */
	protected Project createProject(){
		return new Project();
	}

	protected OpenPrjCommand createOpenCommand(){
		return new OpenPrjCommand();
	}

	protected ClosePrjCommand createCloseCommand(){
		return new ClosePrjCommand();
	}
}
