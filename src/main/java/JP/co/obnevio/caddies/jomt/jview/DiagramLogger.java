/*
 * Declares the reporting hooks a diagram component calls: plain messages, status lines appended
 * with a status string, and warning, error, information, notice and feedback dialogs. Variants
 * ending in WithArg take one extra string, and those ending in WithArgs take an Object array of
 * arguments.
 */
package JP.co.obnevio.caddies.jomt.jview;

public interface DiagramLogger {

    public void showMessage(String message);
    public void appendLine(String message, String status);
    public void showWarningDialogWithArg(String arg0, String arg1, String arg2);
    public void showErrorDialogWithArg(String arg0, String arg1,  String arg2);
    public void showWarningDialogWithArgs(String arg0, String arg1, Object[] arg2);
    public void showErrorDialog(String arg0, String arg1);
    public void showFeedbackDialogWithArg(String arg0, String arg1, String arg2);
    public void showWarningDialog(String arg0, String arg1);
    public void getMessageStatusWithArg(String arg0, String arg1, String arg2);
    public void showErrorDialogWithArgs(String arg0, String arg1, Object[] arg2);
    public void formatMessage(String arg0, String arg1, Object[] arg2);
    public void showInformationDialog(String arg0, String arg1);
    public void showErrorMessage(String arg0, String arg1);
    public void getPromptStatusWithArg(String arg0, String arg1, String arg2);
    public void showInformationDialogWithArgs(String arg0, String arg1, Object[] arg2);
    /**
     * The int-returning methods hand back a result code; the interface fixes neither its values
     * nor how the arguments are read, which is left to each implementation.
     */
    public int getMessage(String arg0, String arg1);
    public int getFeedbackStatusWithArg(String arg0, String arg1, String arg2);
    public int getMessageOrDefault(String arg0, String arg1);
    public int getMessageOrDefaultWithArg(String arg0, String arg1, String arg2);
    public int showNoticeDialog(String arg0, String arg1);
    public int showFeedbackDialogWithArgs(String arg0, String arg1, Object[] arg2);
    public int getNoticeStatusWithArg(String arg0, String arg1,String arg2);
}
