/*
 * Checks each UML model element in the current project's store for well-formedness and gathers
 * every violation as one line of text. validate does the work; execute and findErrors only wrap
 * its answer. The outcome of the latest validate call stays in valid and errors, so isValid and
 * the dialog in execute read that run. A listener, when set, hears a start line, each error as it
 * is found and a summary.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ValidationListener;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * 現在のプロジェクトのモデルが正しいかを検査するコマンドです。<br>
 * すべてのモデル要素の整合性を確かめ、違反を見つけるたびにリスナーにエラーとして知らせます。
 * リスナーには最初に検査の開始を、最後に結果を知らせます。違反があれば終了状態は 1 です。
 * コマンドとして実行し、リスナーが無ければ、違反した要素をダイアログで知らせます。
 */
public class ModelValidationCommand extends BaseCommand {

    /** 検査の経過と結果を受け取るリスナー（無くてもよい） */
    private ValidationListener listener;

    /** 最後の検査で違反が無かったかどうか */
    private boolean valid = true;

    /** 最後の検査で見つけた違反 */
    private List<String> errors = new ArrayList<String>();

    public void setListener(ValidationListener listener) {
        this.listener = listener;
    }

    public ValidationListener getListener() {
        return listener;
    }

    /** @return 最後の検査で違反が無かったなら true */
    public boolean isValid() {
        return valid;
    }

    @Override
    public void execute() {
        // validate refreshes valid and errors before the dialog check below reads them.
        setEndState(validate() ? 0 : 1);
        // リスナーが無ければ（メニューやキーから）違反した要素をユーザーに知らせます。
        if (!valid && listener == null) {
            // Each violation takes its own line in the dialog argument.
            MessageDialogs.showWarningDialogWithArg("app", "invalid_model_found.message", String.join("\n", errors));
        }
    }

    /**
     * モデルを検査します（{@link #validate()} の逆の答え）。
     *
     * @return 違反が有れば true
     */
    public boolean findErrors() {
        return !validate();
    }

    /**
     * モデルを検査します。
     *
     * @return 違反が無ければ true
     */
    public boolean validate() {
        // A new list on each run, so errors from an earlier run never mix with this one.
        errors = new ArrayList<String>();
        Project project = AppContext.ProjectAccess.getCurrentProject();
        message("Model validation: " + (project == null ? "no project" : project.doc.getProjectName()));
        if (project != null) {
            // Iterates over a copy of the entity collection, so changes to the store's collection
            // during the loop do not disturb the iteration.
            for (Iterator i = new ArrayList(project.doc.getAllEntities()).iterator(); i.hasNext();) {
                Object entity = i.next();
                if (!(entity instanceof UModelElement)) {
                    continue;
                }
                UModelElement element = (UModelElement) entity;
                try {
                    element.ensureWellFormed();
                } catch (UMLSemanticsException e) {
                    // Format is the simple class name, the quoted name, the id in parentheses and
                    // the exception message, e.g. X "Order" (7): message.
                    String error = element.getClass().getSimpleName() + " \"" + element.getNameString()
                            + "\" (" + element.getId() + "): " + e.getMessage();
                    errors.add(error);
                    if (listener != null) {
                        listener.addError(error);
                    }
                }
            }
        }
        // With no project the loop is skipped, so the result is true.
        valid = errors.isEmpty();
        // With three violations this reads "3 invalid model(s) found.".
        message(valid ? "No invalid model was found." : errors.size() + " invalid model(s) found.");
        return valid;
    }

    /**
     * Without a listener the text is dropped.
     */
    private void message(String text) {
        if (listener != null) {
            listener.addMessage(text);
        }
    }
}
