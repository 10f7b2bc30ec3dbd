/*
 * Opens a project file after clearing the way for it. It asks to log out of a server or admin
 * session, offers to save a modified current project, lets the user pick a file when none was
 * given, closes the current project and hands the file to an open command. The target file and the
 * forceOpen and asCopy flags are set beforehand and passed on to that command. The create methods
 * let subclasses supply their own project and commands.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.SystemEnv;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ProjectFileFilter;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.jomt.server.ServerSession;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.BaseCommand;
import unnamed.ComponentHolderWithFrame;

/**
 * プロジェクト開く場合のコマンド
 *
 */
public class OpenPrjSeqCommand extends BaseCommand {

	File targetFile;

	boolean forceOpen = false;
	
	boolean asCopy = false;

	@Override
	public void setArgumentString(String arg) {
		// 拡張子の直後にカンマが続く場合、それ以降を取り除く
		List<String> list = new ArrayList<String>();
		list.add(Project.FILE_EXTENTION);
		list.add(Project.FILE_EXTENTION_ASTA);
		list.add(Project.FILE_EXTENTION_JUTH);
		// Each known extension followed by a comma cuts the path there: with extension ext,
		// "dir/p" + ext + ",x" has ",x" removed, leaving "dir/p" + ext.
		for(String str : list){	
			int pos = arg.indexOf(str + ",");
			if(pos != -1){
				String substr = arg.substring(pos + str.length());
				arg = arg.replace(substr, "");
			}
		}
		targetFile = new File(arg);
	}

	public void setForceOpen(boolean forceOpen) {
		this.forceOpen = forceOpen;
	}

	public void setAsCopy(boolean asCopy){
		this.asCopy = asCopy;
	}

	@Override
	public void execute() {
		try {
			// 最初にサーバへの接続状態をチェックする
			if (AppContext.ServerAccess.serverSession != null) {
				// サーバに接続済、ログイン済の場合
				if (MessageDialogs.getNoticeStatus("app","ask_logout.message") !=
					JOptionPane.YES_OPTION) {
					// Declining the logout ends the command with the session and the current
					// project untouched.
					return;
				}
				// ログアウト
				AppContext.ServerAccess.serverSession.logout();
				AppContext.ServerAccess.serverSession.close();

				// ログアウトに伴う処理
				AppContext.viewManager.getMainFrame()
					.setLoginStatus(false, "", "", "", false);
				// The session and server mode are cleared after logout and close, so later steps
				// no longer see a connection.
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
				// Choosing No continues without saving. Cancel, or a save that does not succeed,
				// ends the command with the project still open.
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

			// ファイルのパスが与えられていない場合はファイルオープンダイアログを表示
			if (targetFile == null) {
		        // The file is chosen before the current project is closed, so cancelling the
		        // dialog leaves that project open. On macOS the native dialog is used, and its
		        // directory plus file name is normalized to NFC.
		        if(SystemEnv.isMacOS()){
		        	Frame frame = (Frame) AppContext.viewManager.getMainFrame().getComponent();
		            FileDialog fopen = new FileDialog(frame);
		            fopen.setMode(FileDialog.LOAD);
		            fopen.setFilenameFilter(new ProjectFileFilter());
		            fopen.setDirectory(AppContext.getLastDirectory());
		            fopen.setVisible(true);
		            // A null file name means the dialog was cancelled.
		            if (fopen.getFile() == null) {
						targetFile = null;
					} else {
						targetFile = new File(JomtUtilities.normalizeToNFC(fopen.getDirectory() + fopen.getFile()));			
					}
				} else{
		        	targetFile = new JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser().chooseProjectFile();
				}
				if (targetFile == null) {
					return;
				}

			}

			// 開いているプロジェクトがあれば閉じる。
			if (openedProject != null) {
				ClosePrjCommand closePrjSeqCommand = createCloseCommand();
				closePrjSeqCommand.setProject(openedProject);
				// Confirmation is switched off for this close because the save question was
				// handled above, then switched back on.
				closePrjSeqCommand.setShowConfirm(false);
				executeCommand(closePrjSeqCommand);
				closePrjSeqCommand.setShowConfirm(true);
			}

			String fn = targetFile.getName();
			// The folder is remembered as the start directory for the next file dialog.
			AppContext.setLastDirectory(targetFile.getParent());

			// Lowercasing makes the extension check ignore case.
			String lfn = fn.toLowerCase();
			if( lfn.endsWith(Project.FILE_EXTENTION) ||
				lfn.endsWith(Project.FILE_EXTENTION_ASTA) ||
				lfn.endsWith(Project.FILE_EXTENTION_JUTH) ){
				openFile(targetFile);

			// 拡張子が付いていない場合
			} else {
				// とりあえずasta付きに変換して試してみる。
				File f2 = new File(targetFile.getAbsolutePath() +
						Project.FILE_EXTENTION_ASTA);
				// A name without a known extension is retried with the asta extension appended.
				// The failure dialog appears only when that file cannot be read either.
				if (f2.canRead()) {
					openFile(f2);
					return;
				}
				MessageDialogs.showErrorDialog("app","tell_open_fail.message");
			}
        }catch(Exception ex){
        	MessageDialogs.showException(ex);
        }
	}

	/**
	 * 指定されたファイルを開く
	 */
	private void openFile(File f){
		Project project = createProject();
		OpenPrjCommand openPrjSeqCommand = createOpenCommand();
		openPrjSeqCommand.setProject(project);
		openPrjSeqCommand.setFile(f);
		openPrjSeqCommand.setForceOpen(forceOpen);
		openPrjSeqCommand.setAsCopy(asCopy);

		// In remote and embedded mode the open command is told not to allow creation and runs
		// immediately with mode 1. Otherwise it runs with mode 2.
		if (AppContext.isRemoteMode()) {
			openPrjSeqCommand.setAllowCreate(false);
			openPrjSeqCommand.setRunImmediately(true);
			executeCommand(openPrjSeqCommand, 1);
		} else if (AppContext.embeddedMode) {
			openPrjSeqCommand.setAllowCreate(false);
			openPrjSeqCommand.setRunImmediately(true);
			executeCommand(openPrjSeqCommand, 1);
		} else {
			executeCommand(openPrjSeqCommand, 2);
		}
	}

	/**
	 * Factory hooks a subclass can override to use its own project or commands.
	 */
	protected Project createProject() {
		return new Project();
	}

	protected OpenPrjCommand createOpenCommand() {
		return new OpenPrjCommand();
	}

	protected ClosePrjCommand createCloseCommand() {
		return new ClosePrjCommand();
	}

}
