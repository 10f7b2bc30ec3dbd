/*
 * Creates a part with an association on the classifier selected in the project, wrapping
 * SimpleAssociationEnd.createPart in a transaction. Nothing happens unless the selected model is a
 * classifier and the current project has a store. Semantic errors appear as an information message
 * and transaction errors as an exception dialog; both abort the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

public class CreatePropertyWithAssociationFromPrjCommand extends BaseCommand {

    public CreatePropertyWithAssociationFromPrjCommand() {
    }

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;

        try {
            if ( (this.getSelectedClassifier() == null) || (store == null)) {
                return;
            }
            store.beginTransaction();
            SimpleAssociationEnd sautil = new SimpleAssociationEnd( store );
            sautil.createPart(this.getSelectedClassifier() );
            store.commitTransaction();
        }
        catch (UMLSemanticsException exc) {
            MessageDialogs.showInformationDialog("uml", exc.getMessage());
            store.abortTransaction();
        }
        catch (BadTransactionException exc) {
            MessageDialogs.showException(exc);
            store.abortTransaction();
        }
    }

    /**
     * Returns the selected model only when it is a classifier; a null selection also fails the
     * instanceof test.
     */
    protected UClassifier getSelectedClassifier() {
        UModelElement model;
        model = AppContext.SelectionAccess.getSelectedModel();
        if ( (model == null) || !(model instanceof UClassifier)) {
            return null;
        }
        return (UClassifier) model;
    }

}
