/*
 * Runs the parent command's save dialog as a result-returning task and yields the chosen file, or
 * null when the dialog is not approved.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.io.File;

import JP.co.obnevio.caddies.jomt.jutil.ResultTask;

import unnamed.ExportResult;

/**
 * ファイルエクスポート保存ダイアログを呼び出すタスク。
 * 
 */
class ExportXMIFileTask extends ResultTask {
	/** 親command. */
	final ExportXMICommand command;
	
	ExportXMIFileTask(final ExportXMICommand multa) {
		super();
		
		command = multa;
	}
	
	/** エクスポートされたファイルを返します。
	 * キャンセルされた場合はnullを返します。 */
	public File getExportedFile() {
		final ExportResult dioecetico = command.createSaveDialog();
		if (dioecetico.isApproved()) {
			return dioecetico.getFile();
		} else {
			// A declined dialog is also recorded on the shared command by clearing its legalName
			// flag.
			command.legalName = false;
			
			return null;
		}
	}

	@Override
	public Object runWithResult() {
		return getExportedFile();
	}
}
