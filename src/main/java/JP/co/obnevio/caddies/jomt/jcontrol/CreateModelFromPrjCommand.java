/*
 * Adds a new model under the model or subsystem currently selected, inside a store transaction.
 * execute reads the selection, begins the transaction, calls createModel and commits with
 * selection locked. It retries up to 100 times after UML semantic errors and stops on any other
 * error. createModel can also be called with an explicit parent and name, and it leaves its result
 * in the model field that getModel returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

public class CreateModelFromPrjCommand
extends BaseCommand{
	/** ModelComponent */
	protected UModel model;

/**
 * Returns the model most recently made by createModel, or null before the first one.
 */
public UModel getModel(){
	return model;
}
//////////////////////////////////////////////////////////////////////
////
/// override BaseCommand
//
@Override
public void execute(){
	EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
	// The post-decrement test passes for values 100 down to 1, so at most 100 attempts are made.
	int retry = 100;

	while( retry -- > 0 ){
	    try{
	        UModelElement element = AppContext.SelectionAccess.getSelectedModel();
	        // Any other selection ends the command before a transaction is started.
	        if( element == null ||
	            // Model しか対処しない。
	            !(element instanceof UModel || element instanceof USubsystem) ) return;
	
	        // 選択されている項目の取得
	        UPackage pack = (UPackage)element;
	        try{
	            // before the transaction
	            doc.beginTransaction();
	
	            // in the transaction
	            createModel( doc, pack, null );
	
	            // after the transaction
	            AppContext.SelectionAccess.setSelectionLocked( true );
	            // Selection stays locked during the commit and is unlocked in finally even when
	            // the commit throws.
	            try{
	                doc.commitTransaction();
	            }finally{
	                AppContext.SelectionAccess.setSelectionLocked( false );
	            }
	            return;
	        }catch( UMLSemanticsException ex ){
	            // A semantic error aborts this attempt, and the loop reads the selection again and
	            // retries.
	            doc.abortTransaction();
	        }catch( BadTransactionException ex ){
	            MessageDialogs.showException(ex);
	            doc.abortTransaction();
	            // A transaction error is shown and aborted, and it is not retried.
	            return; // must not retry
	        }catch( Exception ex ){
	            doc.abortTransaction();
	            // Any other error is rethrown to the outer handler, which shows it, and the loop
	            // then ends.
	            throw ex;
	        }
	    }catch(Exception ex){
	        MessageDialogs.showException(ex);
	        return;
	    }
	}
}

/**
 * A null newName becomes the model label plus the project's modelNum counter, which the
 * post-increment advances. The parent and the new model are then made well formed, and the
 * stereotype and tag values are aligned.
 */
public void createModel( EntityStore doc, UPackage parent, String newName ){
    SimpleModel smodel = new SimpleModel(doc);
    model = smodel.createModel(parent);
    if (newName == null){
        newName = AppContext2.getInstance().getString("uml.model.label") + AppContext.ProjectAccess.getCurrentProject().modelNum++; //$NON-NLS-1$
    }
    smodel.setName(newName);
    //自動補完
    parent.ensureWellFormed();
    model.ensureWellFormed();
    JomtUtilities.compareStereotypeAndsetTagValue(model);

}

}
