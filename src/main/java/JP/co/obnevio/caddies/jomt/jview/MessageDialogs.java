/*
 * Static front end for user messages and error reports. Each show method checks the shared
 * disabled flag and AppContext.suppressDialogs, then passes a resource prefix and key to the
 * message service from AppContext.ShapeFactory; the status methods return that service's answer,
 * or -1 when messages are off. Keys become text through one of three PropertyStores chosen by the
 * prefix "app", "uml" or "er". The single lazily built instance loads these stores in its
 * constructor, so until getInstance has succeeded a lookup just returns the key. Exceptions go
 * through showException or showExceptionWithoutReport, which either rethrow or write memory
 * figures, model version history, stack trace and validation output to the instance's writer and
 * then log the error.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.SystemInfo;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.OutputView;

/**
 * メッセージダイアログを表示する。
 *
 */
public class MessageDialogs {

    /** インスタンス */
    private static MessageDialogs instance = null;
    private static MessageViewHandler handler;
    private static int sequence = 1;
    /**
     * Target of appendLine; while it is null appendLine returns before any lookup or output.
     */
    private OutputView outputView;
    /**
     * Receives printDebug output and exception diagnostics; starts on standard error, can be
     * replaced by setWriter, and after closeWriter sets it to null both of those skip writing.
     */
    private PrintWriter writer = new PrintWriter(System.err);

    /**
     * Shared by every static method: when true, each show method and appendLine do nothing and
     * each status method returns -1.
     */
    private static boolean disabled = false;


    /**
     * Fills the static resource fields from AppContext2 and throws if any of the three is missing;
     * getInstance assigns instance only after this returns, so a failed attempt leaves instance
     * null and the next call tries again.
     */
    private MessageDialogs(){
        appResources = AppContext2.getAppResources();
        umlResources = AppContext2.getUmlResources();
        erResources = AppContext2.getErResources();

        // 見つからない場合
        if ( appResources == null
          || umlResources == null
          || erResources == null) {
            throw new RuntimeException(
                "resource for MessageView was not found."); //＄NON-NLS-1＄
        }
    }

    /**
     * メッセージ出力クラスを取得する。
     * @return メッセージ出力クラス
     */
    public static MessageDialogs getInstance() {
        // Built on first use and reused afterwards, so the resource stores are loaded once; the
        // constructor's exception reaches the caller of this method.
        if (instance == null){
            instance = new MessageDialogs();
        }
        return instance;
    }

    /**
     * メッセージ表示の不可/可を設定する．
     * @param disabled 不可の場合はtrue
     */
    public static void setDisabled(boolean disabled){
        MessageDialogs.disabled = disabled;
    }

    /**
     * メッセージ表示の不可/可を返す．
     * @return 不可の場合はtrue
     */
    public static boolean isDisabled(){
        return disabled;
    }

    /**
     * @param writer ライター
     */
    public void setWriter(PrintWriter writer){
        // Null is ignored, so the only way to drop the writer is closeWriter.
        if (writer != null){
            this.writer = writer;
        }
    }

    /**
     * Flushes and closes the current writer, then forgets it; a second call finds null and does
     * nothing.
     */
    public void closeWriter(){
        if (writer != null){
            writer.flush();
            writer.close();
            writer = null;
        }
    }

    /**
     * メッセージを連結する。
     * @param message
     */
    private static void appendMessage(String message){
        // Only appendLine calls this, and appendLine has already checked that outputView is set.
        if (disabled){
            return;
        }
        // OutputViewにメッセージを追加する。
        getInstance().outputView.appendText(message);
        // OutputViewの表示領域を更新する。
        Rectangle rect = getInstance().outputView.getViewRect();
        getInstance().outputView.scrollToRect(rect);
    }

    /**
     * メッセージに改行を付加してメッセージとして連結する。
     * @param prefix このメッセージのプレフィックス
     * @param resourceKey リソースのキー
     */
    public static void appendLine(String prefix, String resourceKey){
        if (disabled){
            return;
        }
        if (getInstance().outputView == null){
            return;
        }
        String message = null;
        // With an unknown prefix the key itself becomes the appended text.
        message = lookupMessage(prefix, resourceKey);
        String lineSeparator = System.getProperty("line.separator"); //＄NON-NLS-1＄
        // The separator goes before the message and is dropped while the view is empty: an empty
        // view plus "Saved" gives "Saved", while a view holding "Opened" gives "Opened", the
        // platform separator, then "Saved".
        if (getInstance().outputView.getText().equals("")){ //＄NON-NLS-1＄
            //改行が必要か判断した結果，改行不要と判断された場合
            lineSeparator = ""; //＄NON-NLS-1＄
        }
        appendMessage(lineSeparator + message);
    }
    
    /**
     * エラーダイアログを表示する。
     * @param prefix このメッセージのプレフィックス
     * @param key リソースのキー
     */
    public static void showErrorDialog(String prefix, String key) {
        if (!disabled && !AppContext.suppressDialogs) {
            // Swaps the generic out-of-memory key for a platform key chosen from os.name: "Windows
            // 10" starts with "Win" and gives the _w key, "Mac OS X" gives _m, and any other name
            // such as "Linux" gives _l. showErrorMessage then receives the swapped key and shows
            // it as it is.
            if (key.equals("out_of_memory.message")){
                String osName = System.getProperty("os.name");
                if ( osName.substring(0, 3).equals("Win")){
                    key = "out_of_memory_w.message";
                } else if (osName.startsWith("Mac OS")){
                    key = "out_of_memory_m.message";
                }else{
                    key = "out_of_memory_l.message";
                }
            }
            MessageDialogs.showErrorMessage(prefix, key);
        }
    }

    /**
     * 警告ダイアログを表示する。
     * @param prefix このメッセージのプレフィックス
     * @param key リソースのキー
     */
    public static void showWarningDialog(String prefix, String key) {
        if (!disabled && !AppContext.suppressDialogs) {
            MessageService service = AppContext.ShapeFactory.getMessageService();
            // For the bug report key the dialog gets a detail text made of system information, a
            // newline and model information; any other key gets a plain warning.
            if ("bug_report.message".equals(key)) { //＄NON-NLS-1＄
                String sysInfo = SystemInfo.getSystemInfo();
                String modelInfo =  SystemInfo.getModelInfo();
                String msg = sysInfo + "\n" + modelInfo; //＄NON-NLS-1＄
                service.showWarningWithDetail(prefix, key, msg);
            } else {
                service.showWarning(prefix, key);
            }
        }
    }

    /**
     * 警告ダイアログを表示する。
     * @param prefix このメッセージのプレフィックス
     * @param key リソースのキー
     * @param arg 置き換え文字列
     */
    public static void showWarningDialogWithArg(String prefix, String key,
                                    String arg) {
        if (!disabled && !AppContext.suppressDialogs) {
            MessageService service = AppContext.ShapeFactory.getMessageService();
            // Same bug report handling as showWarningDialog; for that key arg is not used.
            if ("bug_report.message".equals(key)) { //＄NON-NLS-1＄
                String sysInfo = SystemInfo.getSystemInfo();
                String modelInfo =  SystemInfo.getModelInfo();
                String msg = sysInfo + "\n" + modelInfo;  //＄NON-NLS-1＄
                service.showWarningWithDetail(prefix, key, msg);
            } else {
                service.showWarningWithArgs(prefix, key, new String[]{arg});
            }
        }
    }

    /**
     * 警告ダイアログを表示する。
     * @param prefix このメッセージのプレフィックス
     * @param key リソースのキー
     * @param args 置き換え文字列の配列
     */
    public static void showWarningDialogWithArgs(
                                String prefix, String key, Object[] args) {
        if (!disabled && !AppContext.suppressDialogs) {
            MessageService service = AppContext.ShapeFactory.getMessageService();
            // For the bug report key args are not used and the system and model information is
            // shown instead.
            if ("bug_report.message".equals(key)) { //＄NON-NLS-1＄
                String sysInfo = SystemInfo.getSystemInfo();
                String modelInfo =  SystemInfo.getModelInfo();
                String msg = sysInfo + "\n" + modelInfo;  //＄NON-NLS-1＄
                service.showWarningWithDetail(prefix, key, msg);
            } else {
                service.showWarningWithArgs(prefix, key, args);
            }
        }
    }
    /**
     * Shows msg exactly as given, with no resource lookup.
     */
    public static void showMessage(String msg){
    if (!disabled && !AppContext.suppressDialogs) {
        MessageService service = AppContext.ShapeFactory.getMessageService();
        service.showMessage(msg);
    }
    }

	/**
	 * インフォメーションダイアログを表示する.
	 * AppContext.suppressDialogs==TRUEの場合、何もしない.
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 */
	public static void showInformationDialog(String prefix, String key){
	    if (!disabled && !AppContext.suppressDialogs) {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    // For the bug report key the information dialog gets the system and model information
		    // as detail text.
		    if ("bug_report.message".equals(key)){   //＄NON-NLS-1＄
		    	String sysInfo = SystemInfo.getSystemInfo();
		        String modelInfo =  SystemInfo.getModelInfo();
		        String msg = sysInfo + "\n" + modelInfo; //＄NON-NLS-1＄
			    service.showInformationWithDetail(prefix, key, msg);
		    }else{
			    service.showInformation(prefix, key);
		    }
	    }
	}

	/**
	 * エラーダイアログを表示する。
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 */
	public static void showErrorMessage(String prefix, String key){
	    if (!disabled && !AppContext.suppressDialogs) {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    // For the bug report key the system and model information is passed as the message
		    // argument rather than as a separate detail.
		    if ("bug_report.message".equals(key)){   //＄NON-NLS-1＄
		        String sysInfo = SystemInfo.getSystemInfo();
		        String modelInfo =  SystemInfo.getModelInfo();
		        String msg = sysInfo + "\n" + modelInfo;  //＄NON-NLS-1＄
		        service.showErrorWithArg(prefix, key, msg);
		    }else if (key.equals("out_of_memory.message")){  //＄NON-NLS-1＄
		        String osName = System.getProperty("os.name"); //＄NON-NLS-1＄
		        if ( osName.substring(0, 3).equals("Win")){ //＄NON-NLS-1＄
		            service.showError(prefix, "out_of_memory_w.message"); //＄NON-NLS-1＄
		        } else if (osName.startsWith("Mac OS")){ //＄NON-NLS-1＄
		            service.showError(prefix, "out_of_memory_m.message"); //＄NON-NLS-1＄
		        }else{
		            service.showError(prefix, "out_of_memory_l.message"); //＄NON-NLS-1＄
		        }
		    }else{
		        service.showError(prefix, key);
		    }
	    }
	}

    /**
	 * 置き換え文字列を含むエラーダイアログを表示する.
	 * AppContext.suppressDialogs==TRUEの場合、何もしない.<BR>
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @param parts 置き換え文字列
	 */
	public static void showErrorDialogWithArg(String prefix, String key, String parts){
	    if (!disabled && !AppContext.suppressDialogs) {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    service.showErrorWithArg(prefix, key, parts);
	    }
	}
    
	/**
	 * 複数の置き換え文字列を含むエラーダイアログを表示する.
	 * AppContext.suppressDialogs==TRUEの場合、何もしない.<BR>
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @param parts 置き換え文字列配列
	 */
	public static void showErrorDialogWithArgs(String prefix, String key, Object[] parts){
	    if (!disabled && !AppContext.suppressDialogs) {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    service.showErrorWithArgs(prefix, key, parts);
	    }
	}

	/**
	 * リソースのプロパティ値を返す.
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @return	prefixに対するリソースに存在しない場合はkeyを返す。
	 */
	public static String getMessage(String prefix, String key){
        // Gives the same result as getMessageOrDefault.
        return getMessageOrDefault(prefix, key);
	}

    /**
     * リソースのプロパティ値を返す。存在しない場合はkeyを返す。
     * @param prefix リソースバンドルのプレフィックス
     * @param key リソースキー
     * @return	keyに対するリソースに存在しない場合はkeyを返す。
     */
	public static String getMessageOrDefault(String prefix, String key){
		String msg = lookupMessage(prefix, key);
		// A null result falls back to the key, so callers get the key text instead of null.
		if ( msg == null ) {
			msg = key;
		}
		return msg;
	}

    /**
     * リソースのプロパティ値を元に、置き換え文字列で置き換えられたメッセージを戻す。
     * @param prefix リソースバンドルのプレフィックス
     * @param key リソースキー
     * @param args 置き換え文字列
     * @return 置き換え後のメッセージ
     */
	public static String formatMessage(String prefix, String key, Object[] args){
		String msg = lookupMessage(prefix, key);
		if ( msg == null ) {
			msg = key;
		}
		// The text is used as a MessageFormat pattern: {0}, {1} and so on are filled from args by
		// position, and a single quote starts quoted text, so a literal apostrophe in the resource
		// must be written as two.
		MessageFormat formatter = new MessageFormat(msg);
		// With null args, as passed by the two-argument overload, each placeholder is left in the
		// output as written, for example "{0}".
		return formatter.format(args);
	}

	/**
	 * The message of the key with no arguments; an unknown prefix gives the key itself.
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @return メッセージ
	 */
	public static String formatMessage(String prefix, String key){
		return formatMessage(prefix, key, null);
	}

	/**
	 * 操作方針を促すダイアログを表示する．
	 * AppContext.suppressDialogs==TRUEの場合、何もしない．
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 */
	public static void showNoticeDialog(String prefix, String key){
	    if (!disabled && !AppContext.suppressDialogs) {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    service.showNotice(prefix, key);
	    }
	}

	/**
	 * 操作方針を促すダイアログを表示する．
	 * AppContext.suppressDialogs==TRUEの場合、何もしない．
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 */
	public static void showFeedbackDialog(String prefix, String key){
	    if (!disabled && !AppContext.suppressDialogs) {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    // For ask_feedback the system and model information is passed as the argument; other
		    // keys are shown without one.
		    if ("ask_feedback.message".equals(key)) { //＄NON-NLS-1＄
		        String sysInfo = SystemInfo.getSystemInfo();
		        String modelInfo =  SystemInfo.getModelInfo();
		        String msg = sysInfo + "\n" + modelInfo;  //＄NON-NLS-1＄
		        service.showFeedbackWithArg(prefix, key, msg);
		    } else {
		        service.showFeedback(prefix, key);
		    }
	    }
	}

	/**
	 * インフォメーションダイアログを表示する.置き換え文字列付き。
	 * AppContext.suppressDialogs==TRUEの場合、何もしない.
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @param args 置き換え文字列配列
	 */
	public static void showInformationDialogWithArgs(String prefix, String key, Object[] args){
	    if (!disabled && !AppContext.suppressDialogs) {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    // For ask_feedback args are replaced by the system and model information and the
		    // service's feedback variant of the information dialog is used.
		    if ("ask_feedback.message".equals(key)) {   //＄NON-NLS-1＄
		    	String sysInfo = SystemInfo.getSystemInfo();
		    	String modelInfo =  SystemInfo.getModelInfo();
		    	String msg = sysInfo + "\n" + modelInfo; //＄NON-NLS-1＄
		        service.showInformationWithFeedback(prefix, key, msg);
		    } else {
		        service.showInformationWithArgs(prefix, key, args);
		    }
	    }
	}

	/**
	 * 操作方針を促すダイアログを表示する．
	 * AppContext.suppressDialogs==TRUEの場合、何もしない．
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @param args 置き換え文字列配列
	 */
	public static void showFeedbackDialogWithArgs(String prefix, String key, Object[] args){
	    if (!disabled && !AppContext.suppressDialogs) {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    // For ask_feedback args are dropped in favour of the system and model information.
		    if ("ask_feedback.message".equals(key)) { //＄NON-NLS-1＄
		        String sysInfo = SystemInfo.getSystemInfo();
		        String modelInfo =  SystemInfo.getModelInfo();
		        String msg = sysInfo + "\n" + modelInfo; //＄NON-NLS-1＄
		        service.showFeedbackWithArg(prefix, key, msg);
		    } else {
		        service.showFeedbackWithArgs(prefix, key, args);
		    }
	    }
	}

	/**
	 * 操作方針を促すダイアログを表示する．
	 * AppContext.suppressDialogs==TRUEの場合、何もしない．
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @param option 置き換え文字列
	 */
	public static void showFeedbackDialogWithArg(String prefix, String key, String option){
	    if (!disabled && !AppContext.suppressDialogs) {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    // For ask_feedback option is replaced by the system and model information; for any
		    // other key option is the argument.
		    if ("ask_feedback.message".equals(key)) { //＄NON-NLS-1＄
		        String sysInfo = SystemInfo.getSystemInfo();
		        String modelInfo =  SystemInfo.getModelInfo();
		        String msg = sysInfo + "\n" + modelInfo;  //＄NON-NLS-1＄
		        service.showFeedbackWithArg(prefix, key, msg);
		    } else {
		        service.showFeedbackWithArg(prefix, key, option);
		    }
	    }
	}



	/**
	 * エラーダイアログをの状態値返す.
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @return	エラーダイアログをの状態値返す
	 */
	public static int getMessageStatus(String prefix, String key){
	    // -1 comes back without asking the service whenever messages are disabled or dialogs are
	    // suppressed, so callers see it in place of a user choice; the other status methods follow
	    // the same rule.
	    if (disabled || AppContext.suppressDialogs) {
	        return -1;
	    } else {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    String osName = System.getProperty("os.name"); //＄NON-NLS-1＄
		    // Same platform key choice for the out-of-memory key as in showErrorDialog, made
		    // before the service is asked.
		    if (key.equals("out_of_memory.message")){  //＄NON-NLS-1＄
		        if ( osName.substring(0, 3).equals("Win")){ //＄NON-NLS-1＄
		            key = "out_of_memory_w.message"; //＄NON-NLS-1＄
		        } else if (osName.startsWith("Mac OS")){ //＄NON-NLS-1＄
		            key = "out_of_memory_m.message"; //＄NON-NLS-1＄
		        }else{
		            key = "out_of_memory_l.message"; //＄NON-NLS-1＄
		        }
		    }
		    return service.getMessageStatus(prefix, key);
	    }
	}

	/**
	 * エラーダイアログをの状態値を返す.置き換え文字列付き。
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @param arg 置き換え文字列
	 * @return	エラーダイアログをの状態値を返す
	 */
	public static int getMessageStatusWithArg(String prefix, String key, String arg){
	    if (disabled || AppContext.suppressDialogs) {
	        return -1;
	    } else {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    return service.getMessageStatusWithArg(prefix, key, arg);
	    }
	}

	/**
	 * 操作方針を促すダイアログの状態値を返す．
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @return	操作方針を促すダイアログの状態値を返す
	 */
	public static int getNoticeStatus(String prefix, String key){
	    if (disabled || AppContext.suppressDialogs) {
	        return -1;
	    } else {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    return service.getNoticeStatus(prefix, key);
	    }
	}

	/**
	 * 確認を促すダイアログの状態値を返す．
	 * ※単一パラメタ
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @param arg1 置き換え文字列
	 * @return	確認を促すダイアログの状態値を返す
	 */
	public static int getPromptStatusWithArg(String prefix, String key, String arg1){
	    if (disabled || AppContext.suppressDialogs) {
	        return -1;
	    } else {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    return service.getPromptStatusWithArg(prefix, key, arg1);
	    }
	}

	/**
	 * 操作方針を促すダイアログの状態値を返す．
	 * ※複数パラメタ
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @param args 置き換え文字列配列
	 * @return	確認を促すダイアログの状態値を返す
	 */
	public static int getFeedbackStatusWithArgs(String prefix, String key, Object[] args){
	    if (disabled || AppContext.suppressDialogs) {
	        return -1;
	    } else {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    return service.getFeedbackStatusWithArgs(prefix, key, args);
	    }
	}

    /**
     * 操作方針を促すダイアログの状態値を返す．
     * @param prefix リソースバンドルのプレフィックス
     * @param key リソースキー
     * @param arg 置き換え文字列
     * @return	確認を促すダイアログの状態値を返す
     */
    public static int getFeedbackStatusWithArg(String prefix, String key, String arg){
        if (disabled || AppContext.suppressDialogs) {
            return -1;
        } else {
            MessageService service = AppContext.ShapeFactory.getMessageService();
            return service.getFeedbackStatusWithArg(prefix, key, arg);
        }
    }

	/**
	 * オプション選択ダイアログの状態値を返す．
	 * @param prefix リソースバンドルのプレフィックス
	 * @param key リソースキー
	 * @return	オプション選択ダイアログの状態値を返す
	 */
	public static int getOptionStatus(String prefix, String key){
	    if (disabled || AppContext.suppressDialogs) {
	        return -1;
	    } else {
		    MessageService service = AppContext.ShapeFactory.getMessageService();
		    return service.getOptionStatus(prefix, key);
	    }
	}

	/**
	*プログラム例外発生時の出力処理。
	*ErrorSettings.throwOnErrorが設定されている場合は、例外を上位スローする。
	*そうでない場合はライターに対し例外情報を出力し、バグ申告ダイアログを表示する。
	*/
	public static void showException(Throwable ex) {
	    // With throwOnError set the exception is wrapped and rethrown before any output, so
	    // nothing is written, shown or logged here.
	    if ( ErrorSettings.throwOnError ) {
    	    throw new RuntimeException("Require Bug Report",ex);  //＄NON-NLS-1＄
	    }
		// When error reports or dialogs are suppressed nothing is written, shown or logged.
		if ( !AppContext.isErrorReportSuppressed() && !AppContext.suppressDialogs) {
			reportError("app", ex, true);  //＄NON-NLS-1＄
		}
	}

    public static void printDebug(Object msg) {
        // Prints nothing once closeWriter has cleared the writer.
        PrintWriter pw = getInstance().writer;
        if ( pw != null ) {
            getInstance().writer.println(msg);
        }
    }

    /**
     * @param str リソースバンドルのプレフィックス
     * @param ex 例外
     * @param doBugReport バグ申告ダイアログを表示する場合はtrue
     */
    private static void reportError(String str, Throwable ex, boolean doBugReport) {
        PrintWriter pw = getInstance().writer;
        // Only the diagnostics need a writer; the bug report dialog and the log entry below happen
        // whether or not one is set.
        if (pw != null){
            //例外出力
            writeDiagnostics(ex, pw);
        }
        //バグ申告
        if (doBugReport == true){
	        // showErrorMessage attaches the system and model information for this key, and shows
	        // nothing while messages are disabled.
	        showErrorMessage(str, "bug_report.message");  //＄NON-NLS-1＄
        }
		// Logs even when doBugReport is false, which is how showExceptionWithoutReport still
		// records the error.
		log.error("error has occurred.", ex); //$NON-NLS-1$
    }

    /**
     * バグ申告ダイアログを表出しない例外発生時の出力処理。
     * ErrorSettings.throwOnErrorが設定されている場合は、例外を上位スローする。
     * そうでない場合、ライターとログに出力する。
     * @param ex
     */
    public static void showExceptionWithoutReport(Throwable ex) {
	    // Same rethrow and suppression rules as showException; only the bug report dialog is left
	    // out.
	    if ( ErrorSettings.throwOnError ) {
		    throw new RuntimeException("Require Bug Report",ex); //＄NON-NLS-1＄
	    }
		if ( !AppContext.isErrorReportSuppressed() && !AppContext.suppressDialogs) {
			reportError("app", ex, false); //＄NON-NLS-1＄
		}
    }

    /**
     * @param ex throwされた例外。
     * @param pw 出力先
     */
    private static void writeDiagnostics(Throwable ex, PrintWriter pw) {
        Runtime runtime = Runtime.getRuntime();
        // Heap in use is total minus free, for example 256000000 total and 56000000 free give
        // 200000000 bytes. The printed total and free values are read again below, so they can
        // differ slightly from those used here.
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();

        pw.println("MaxMemory:  " + runtime.maxMemory() + " bytes." //＄NON-NLS-1＄
            + System.getProperty("line.separator") //＄NON-NLS-1＄
            + "TotalMemory: " + runtime.totalMemory() + " bytes." //＄NON-NLS-1＄
            + System.getProperty("line.separator") //＄NON-NLS-1＄
            + "FreeMemory:  " + runtime.freeMemory() + " bytes." //＄NON-NLS-1＄
            + System.getProperty("line.separator") //＄NON-NLS-1＄
            + "UsedMemory:   " + usedMemory + " bytes." //＄NON-NLS-1＄
            + System.getProperty("line.separator") //＄NON-NLS-1＄
        );

        // With no project access or no current project the version section is replaced by a
        // one-line note.
        Project p = null;
        if ( AppContext.projectAccess != null ) {
            p = AppContext.ProjectAccess.getCurrentProject();
        }
        //モデルが開かれていなければ
        if ( p == null ) {
            //プロジェクトモデルが存在しない旨を申告
            pw.println("This model hasn't been opened yet.");  //＄NON-NLS-1＄
        } else {
            //モデルバージョン更新情報オブジェクトを取得
            pw.println("");  //＄NON-NLS-1＄
            pw.println("----------------------------------------------------------"); //＄NON-NLS-1＄
            pw.println("                      ModelVersion                        "); //＄NON-NLS-1＄
            pw.println("----------------------------------------------------------"); //＄NON-NLS-1＄
            pw.println("");  //＄NON-NLS-1＄
            ModelManageInfo manageInfo = p.doc.getModelManageInfo();
            //更新情報オブジェクトが存在しなければ
            if ( manageInfo == null ) {
                //モデルバージョンが存在しない旨を申告
                pw.println("This model does not have the model version."); //＄NON-NLS-1＄
            } else {
                //現在のバージョンと可能最大バージョンを申告
                pw.println("CurrentModelVersion:  " + manageInfo.getCurrentModelVersion()); //＄NON-NLS-1＄
                pw.println("MaxModelVersion:  " + manageInfo.getMaxModelVersion());  //＄NON-NLS-1＄
                //バージョンリストを取得
                pw.println("");  //＄NON-NLS-1＄
                pw.println("----------------------------------------------------------"); //＄NON-NLS-1＄
                pw.println("                      VersionHistory                      ");  //＄NON-NLS-1＄
                pw.println("----------------------------------------------------------"); //＄NON-NLS-1＄
                pw.println("");  //＄NON-NLS-1＄
                List<String[]> versionList = manageInfo.getSortedVersionHistory();
                //リストの逆順にバージョン情報申告
                for ( int index = versionList.size()-1; index >= 0; index-- ) {
                    String[] array = versionList.get(index);
                    String versionDate = array[0];
                    String versionName = array[1];
                    pw.println(versionDate + "(" + versionName + ")"); //＄NON-NLS-1＄
                }
            }
        }
        pw.println("");  //＄NON-NLS-1＄
        pw.println("----------------------------------------------------------"); //＄NON-NLS-1＄
        pw.println("                      Stacktrace                          "); //＄NON-NLS-1＄
        pw.println("----------------------------------------------------------"); //＄NON-NLS-1＄
        pw.println("");  //＄NON-NLS-1＄

        // The stack trace follows the memory and version sections so each report reads in the same
        // order.
        ex.printStackTrace(pw);

        // Adds a fresh model validation after the stack trace; the flush that follows pushes the
        // whole report out even if the writer buffers.
        MessageDialogs.writeValidationResults(pw);

        pw.flush();
    }


    /**
     * モデルのバリデーション結果を出力する
     * @param pw プリントライター
     */
    @SuppressWarnings("unchecked") //＄NON-NLS-1＄
    private static void writeValidationResults(PrintWriter pw){
        // A new command gets a collector as its listener; findErrors reports through it, and the
        // collector is read back through getListener to get the messages.
        ModelValidationCommand validationCommand
                        = new ModelValidationCommand();
        ValidationMessageCollector collector = new ValidationMessageCollector();
        validationCommand.setListener(collector);
        pw.println("");  //＄NON-NLS-1＄
        pw.println("----------------------------------------------------------"); //＄NON-NLS-1＄
        pw.println("                      Model Validation                    "); //＄NON-NLS-1＄
        pw.println("----------------------------------------------------------"); //＄NON-NLS-1＄
        pw.println("");  //＄NON-NLS-1＄
        boolean errorFound = validationCommand.findErrors();
        ValidationMessageCollector mc = (ValidationMessageCollector)validationCommand.getListener();
        Vector<String> messages = mc.getMessages();
        int size = messages.size();
        // The first and last collected messages always print, the ones between only when no error
        // was found: with five messages and no error all five print, with an error only indexes 0
        // and 4. At least one message must have been collected.
        pw.println(messages.get(0));
        if ( errorFound == false ) {
            for ( int index = 1; index < size - 1; index++ ) {
                pw.println(messages.get(index));
            }
        }
        pw.println(messages.get(size - 1));
        pw.println("");  //＄NON-NLS-1＄
    }

	/**
	 * 各メッセージ表示クラスを設定する。
	 * @param view 各メッセージ表示クラス
	 */
	public static void setHandler(MessageViewHandler view) {
		// Stored for the whole class and replaces any handler set before.
		handler = view;
	}

    /**
     * メッセージリソース
     */
    private static PropertyStore appResources;
    /**
     * These are filled only by the constructor, which the start (SystemInitializer) runs through
     * getInstance before the first box can show.
     */
    private static PropertyStore umlResources;
    private static PropertyStore erResources;
    private static final Logger log = LoggerFactory.getLogger(MessageDialogs.class);

    /**
     * メッセージリソースからプロパティ値を返す。
     *
     * @param prefix prefix
     * @param key key
     *
     * @return String
     */
    public static String lookupMessage(String prefix, String key) {
        // The prefix match is case-sensitive; an unknown prefix, or a store not yet loaded because
        // the instance was never built, returns the key itself instead of looked-up text.
        PropertyStore resource = findResource(prefix);
        if (resource == null) {
            return key;
        }
        // For a known prefix the store's value is returned as is; getMessageOrDefault and
        // formatMessage turn a null here into the key.
        return resource.getString(key);
    }

    /**
     * リソースを取得する。
     *
     * @param resPrefix resPrefix
     *
     * @return PropertyStore
     */
    private static PropertyStore findResource(String resPrefix) {
        // resPrefix must not be null, since equals is called on it.
        if (resPrefix.equals("app")) { //＄NON-NLS-1＄
            return appResources;
        }
        if (resPrefix.equals("uml")) { //＄NON-NLS-1＄
            return umlResources;
        }
        if (resPrefix.equals("er")) { //＄NON-NLS-1＄
            return erResources;
        }
        return null;
    }
}
