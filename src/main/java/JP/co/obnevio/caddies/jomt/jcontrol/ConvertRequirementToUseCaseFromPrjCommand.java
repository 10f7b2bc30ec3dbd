/*
 * Converts one requirement element, from the field or from getTargetElement, into a use case
 * inside one transaction on the current project's store. A ConversionDialog with "UseCase" offers
 * that single element. When the dialog returns 1 and still lists it, a SimpleUmlCopyStrategy for
 * the dialog's namespace converts the element cast to UClassifier, and the result is linked back
 * by hyperlink. There is a single attempt. Semantics errors are shown as a message and transaction
 * errors as an exception, both after or around an abort; other exceptions are aborted, rethrown
 * and shown by the outer catch.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.BaseCommand;
import unnamed.ComponentHolderWithFrame;

/**
 * 要求→ユースケース変換Command。
 */
public class ConvertRequirementToUseCaseFromPrjCommand extends BaseCommand {

    /**
     * When null, getTargetElement falls back to the selected model.
     */
    private UModelElement targetElement = null;

    public ConvertRequirementToUseCaseFromPrjCommand() {

    }

    /**
     * 選択している要求をユースケースへ変換します。
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        UModelElement element = getTargetElement();

        // Without a store or target the command returns before any transaction starts.
        if (doc == null || element == null){
            return;
        }

        try {
            try {
                // Begin, commit and abort are all guarded by the same inherited flag, so they stay
                // paired.
                if(useTransaction){
                    doc.beginTransaction();
                }
                // ConversionDialog を作成
                JFrame frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
                // A single-element set limits the dialog to this one candidate.
                Set clientSet = new HashSet();
                clientSet.add(element);
                ConversionDialog dialog = new ConversionDialog(
                                        frame,
                                        clientSet,
                                        null,
                                        "UseCase");

                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);

                // 「OK」が押され、ConversionDialog の変換対象にこの要素が
                // 含まれる場合のみ処理を行う。
                if (dialog.getResult() == 1 && dialog.getSelectedElements().contains(element)) {
                    // 要素をユースケースに変換し、変換元とのハイパーリンクを作成する。
                    JomtUtilities.setHyperlinkRelation(
                        dialog, element, new SimpleUmlCopyStrategy(doc, JomtUtilities.getNamespace(dialog, element)).convertToUseCase((UClassifier)element));
                }
                // The commit also runs when the dialog was not confirmed, so the transaction is
                // always closed.
                if(useTransaction){
                    doc.commitTransaction();
                }
            } catch(UMLSemanticsException e) {
                // The semantics failure is reported with its own message and then aborted; this
                // command does not retry.
                MessageDialogs.showErrorMessage("uml", e.getMessage());
                if(useTransaction){
                    doc.abortTransaction();
                }
            } catch(BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch(Exception e) {
                // Aborts before rethrowing, so the outer catch only has to display the error.
                if(useTransaction){
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch(Throwable e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Protected so subclasses can supply the target from elsewhere; the table command overrides
     * it.
     */
    protected UModelElement getTargetElement() {
        if (targetElement != null) return targetElement;
        return AppContext.SelectionAccess.getSelectedModel();
    }
}
