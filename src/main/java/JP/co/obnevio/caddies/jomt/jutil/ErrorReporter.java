/*
 * Logs the exception to ErrorLog, then reports the message key under "app". In batch mode, or when
 * showDialog is false, the key goes to the message log; otherwise an error dialog shows it.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

public class ErrorReporter {

	public void reportError(Exception exception, String key, boolean showDialog) {
		ErrorLog.getInstance().logException(exception);
		if (AppContext.isBatchMode() || !showDialog) {
			MessageBase.logMessage("app", key);
		} else {
			MessageDialogs.showErrorDialog("app", key);
		}
	}
}
