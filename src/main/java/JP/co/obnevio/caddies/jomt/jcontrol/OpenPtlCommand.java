/*
 * Reads a Rose model file in ptl format into the current project, creating a project first when
 * none is open. Several object kinds are stripped from the file text. The rest is parsed by
 * ModelParser within one data-store transaction, together with a new root model, and then
 * committed. After that the views, the title and the document listener are set up.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.CallRemover;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.StoreHandler;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.StringReader;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.FileExtensionFilter;
import unnamed.FileSelectionDialog;
import unnamed.ModelParser;
import unnamed.TokenManagerError;

/**
 * ＜説明＞
 * Ptlファイルを読み込み、ASTAファイルのプロジェクトとして開きます
 *
 */
public class OpenPtlCommand extends BaseCommand {

	/**
	 * 開くべきPTLファイル
	 */
	File ptlFile;

	private static final Logger logger = LoggerFactory
			.getLogger(OpenPtlCommand.class);

	/** The .ptl file, as the command text "OpenPtl%path" gives it. */
	@Override
	public void setArgumentString(String argument) {
		ptlFile = new File(argument);
	}

	@Override
	public void execute() {

		// Run from the window without a file, the user chooses it; cancelling ends the command.
		if (ptlFile == null && !AppContext.isHeadless()) {
			FileSelectionDialog fsd = new FileSelectionDialog(
					(JFrame) AppContext.viewManager.getMainFrame().getComponent(), null, false);
			fsd.addFilter(new FileExtensionFilter("Rose model files", "ptl")); // NOI18N
			fsd.setTitle("Select Rose Model File"); // NOI18N
			fsd.setSize(600, 450);
			fsd.setVisible(true);
			if (fsd.getSelectedFiles().isEmpty()) {
				return;
			}
			ptlFile = (File) fsd.getSelectedFiles().get(0);
		}

		// The current project is reused and refilled; with none open, a new one is created first.
		if (AppContext.ProjectAccess.getCurrentProject() == null) {
			executeCommand(new CreateNewPrjCommand());
		}
		final Project project = AppContext.ProjectAccess.getCurrentProject();
		UModel model;
		try {
			// 読み込み用ファイルオープン
			BufferedReader br = null;
			try {
				// A missing file shows the failure dialog and ends the command before the project
				// is touched.
				br = new BufferedReader(new FileReader(ptlFile));
			} catch (FileNotFoundException ex) {
				MessageDialogs.showErrorDialog("app","tell_open_fail.message");
				return;
			}

			// プロジェクトデータを開く
			String path = ptlFile.getAbsolutePath();
			// The last three characters, the ptl of a name like model.ptl, are dropped and the
			// extension constant is appended without its first character. The project keeps the
			// ptl file's folder and base name.
			path = path.substring(0, path.length() - 3);
			path += Project.FILE_EXTENTION_ASTA.substring(1);
			project.doc.setFilePath(path);
			project.doc
					.setStoreHandler(new StoreHandler());
			AppContext.ProjectAccess.setCurrentProject(project);
			AppContext.viewManager.getProjectView()
					.setProject(project);

			// データストアのトランザクションを開始する
			project.doc.beginTransaction();

			// ルートモデルの作成
			model = new SimpleModel(project.doc).createRootModel();
			// 名前を設定
			model.setNameString(this.getName());
			project.doc.putNamedEntity("ProjectModel", model);

			// 指定したオブジェクト定義を取り除く
			String removedContents = CallRemover.removeCalls(
							br,
							new String[] { "object UseCaseDiagram",
									"object UseCase",
									"object InteractionDiagram",
									"object Mechanism",
									"object ObjectDiagram" });
			// The listed object definitions are removed from the text before parsing, so the
			// parser sees only the rest.
			StringReader in = new StringReader(removedContents);

			// 内容を解析する
			try {
				// An exception while parsing aborts the transaction and ends the command. A
				// TokenManagerError only shows a warning, and the partly parsed content is still
				// committed.
				new ModelParser(in).parse();
			} catch (Exception cause) {
				logger.error("error has occurred.", cause);

				MessageDialogs.showErrorDialog("app","tell_bad_content.message");
				project.doc.abortTransaction();
				return;
			} catch (TokenManagerError tm) {
				MessageDialogs.showWarningDialog("app","token_mgr_error.message");
			}
			// Pending changes are flushed before the commit only when the document reports
			// modifications.
			if (project.doc.isModified()) {
				project.doc.flushChanges();
			}
			// データストアをコミットする
			project.doc.commitTransaction();
			project.syncProperty();
			// Clearing the undo history after the commit leaves the import with no undoable edits.
			project.clearAllUndoableEdit();

			CreateViewSeqCommand cv = new CreateViewSeqCommand();
			cv.setProject(project);
			executeCommand(cv);

			AppContext.viewManager.getProjectView()
					.refreshView();

			// プロジェクトのプロパティ類を更新する
			String title = AppContext.viewManager.getTitle();
			AppContext.projectAccess.updateTitle(project.doc
					.getFilePath(), title);
			project.doc.addListener(AppContext.viewManager);

		} catch (Exception ex) {
			// データストアへのトランザクションをABORTする
			project.doc.abortTransaction();
			// Any other failure aborts the open transaction before the exception is shown.
			MessageDialogs.showException(ex);
		}

	}

}
