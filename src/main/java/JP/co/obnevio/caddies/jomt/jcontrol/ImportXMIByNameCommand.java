/*
 * Imports a model from an XMI file into the current project. execute asks for a file when none is
 * set, pre-reads it to choose the read mode and options, and parses it into a separate temporary
 * project. It then makes sure that project has a named ProjectModel and hands its root to
 * ImportModelCommand, which merges it without a dialog. Every failure clears the importing flag
 * and shows a message, and finish runs in the finally block on every exit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.io.IOException;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ExportResult;
import unnamed.XmiOptions;
import unnamed.XmiOptionsFactory;
import unnamed.XmiPreReader;

/**
 * XMI ファイルを読み込み、モデルをインポートするコマンド。
 */
public class ImportXMIByNameCommand extends ImportXMICommand {

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(ImportXMIByNameCommand.class);

	/**
	 * XMIインポート実行。<br>
	 * XMIファイル読み込み。<br>
	 * モデル更新。<br>
	 */
	@Override
	public void execute() {

		try {
			String directory;
			ExportResult chooser;

			// ユーザーにファイルを選択させる。
			if (file == null) {

				directory = AppContext.getCurrentDirectory();
				chooser =
					new unnamed.ExportResult(
					directory,
					"Open Dialog");
				chooser.addFilter("xml", "XMI Files ");

				// The importing flag is off while the dialog is open and is set again only after
				// the user approves a file.
				super.setImporting(false);
				if (!chooser.isApproved()) {
					return;
				}
				super.setImporting(true);
				file = chooser.getSelectedFile();
				AppContext.setCurrentDirectory(file.getParent());
			}

			if (!file.canRead()) {
				// 読み込めないファイルが選択された場合。
				super.setImporting(false);
				MessageDialogs.showErrorDialog(
						"app", "tell_open_fail.message");
				return;
			}

			// The XMI is parsed into this fresh Project; the current project is touched only by
			// ImportModelCommand at the end.
			Project etas = new Project();

			logger.info("read file:{}", file.getAbsolutePath());

			String xmiStr = XmiPreReader.preReadFile(file);
			logger.debug(xmiStr);

			// The mode is read only after preReadFile has run on this file.
			int readMode = XmiPreReader.getReadMode();

			// Mode 0 or no text is a read error. Mode 1 with the legacy marker is an unsupported
			// version. Any other mode needs otherXmiVersionsEnabled.
			if (readMode == 0 || xmiStr == null) {
				super.setImporting(false);
				super.finish();
				MessageDialogs.showErrorDialog(
						"app", "xmi_read_error.message");
				return;
			}
			if (readMode == 1 && xmiStr.equals(XmiPreReader.judeProVersionMarker)) {
				super.setImporting(false);
				super.finish();
				MessageDialogs.showErrorDialog(
						"app", "xmi_version_error.message");
				return;
			}

			XmiOptions options;
			if (readMode == 1) {
				options = XmiOptionsFactory.createOptions(true);
			} else {
				if (!AppContext.otherXmiVersionsEnabled) {
					super.setImporting(false);
					super.finish();
					MessageDialogs.showErrorDialog(
							"app", "xmi_version_error.message");
					return;
				}
				options = XmiOptionsFactory.createOptions(false);
			}

			// Text shorter than the minimum length of the chosen options is treated as a read
			// error.
			if (xmiStr.length() < options.getMinimumLength()) {
				super.setImporting(false);
				super.finish();
				MessageDialogs.showErrorDialog(
						"app", "xmi_read_error.message");
				return;
			}

			etas.doc.importFromString(xmiStr, options, "");
			convertMindMaps(etas.doc);

			// ProjectModel が無い場合は作成して登録する。
			try {
				// getEntity throws BadEntityException when no entity has this name; a new
				// UModelImp is then added and registered under the name while notifications are
				// off.
				etas.doc.getEntity("ProjectModel");
			} catch (BadEntityException e) {
				etas.doc.setNotificationEnabled(false);

				UModelImp model = new UModelImp();
				etas.doc.addEntity((StateEditable) model);
				etas.doc.putNamedEntity("ProjectModel", model);

				etas.doc.setNotificationEnabled(true);
			}

			EntityRoot projectRoot = etas.doc.getEntityRoot();

			// インポート処理（モデルマージ）
			ImportModelCommand importModelCommand = new ImportModelCommand();
			// The temporary project's root is the source of the merge.
			importModelCommand.setRoot(projectRoot);
			importModelCommand.setSkipDialog(true);
			executeCommand(importModelCommand);
		} catch (IOException ex) {
			super.setImporting(false);
			MessageDialogs.showErrorDialog(
				"app", "tell_open_fail.message");
		} catch (Exception ex) {
			super.setImporting(false);
			MessageDialogs.showException(ex);
		} finally {
			super.finish();
		}
	}
}
