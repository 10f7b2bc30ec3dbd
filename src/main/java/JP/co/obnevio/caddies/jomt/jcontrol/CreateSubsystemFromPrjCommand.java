/*
 * Creates a subsystem inside the package selected in the project view, retrying up to 100 times
 * while the UML semantics check fails. execute opens a transaction, delegates to createSubsystem,
 * and commits with the selection's committing flag raised. createSubsystem can also be called
 * directly with a store and a name, and records its result for getCreatedPackage.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 *  選択中のパッケージにサブシステムを生成するクラス.
 *  
 */
public class CreateSubsystemFromPrjCommand extends BaseCommand {
    
        /**
         * サブシステムとして追加されたパッケージ
         */
	protected UPackage createdPackage;
	
	/**
	 * Null until createSubsystem has run; afterwards holds the last subsystem it created.
	 */
	public UPackage getCreatedPackage() {
		return createdPackage;
	}
	
	
		
	@Override
	public void execute() {

		Project project =  AppContext.ProjectAccess .getCurrentProject();
		EntityStore store = project.doc;
		for (int i = 100; i > 0; i--) {
			try {
				UModelElement model = AppContext.SelectionAccess.getSelectedModel();
				// No selection, or a selection that is not a package, ends the command with no
				// change.
				if (model != null && model instanceof UPackage) {
						UPackage _parent = (UPackage) model;
						try {
							store.beginTransaction();
							createSubsystem(store, _parent, null);
							// The committing flag is set only around the commit.
							AppContext.SelectionAccess.setCommitting(true);
							try {
								store.commitTransaction();
							} finally {
								AppContext.SelectionAccess.setCommitting(false);
							}
							break;
						} catch (UMLSemanticsException eex) {
							store.abortTransaction();
							// Semantic failures abort and retry; any other failure aborts and
							// stops after at most one message.
							continue;
						} catch (BadTransactionException bd) {
							MessageDialogs.showException(bd);
							store.abortTransaction();
							break;
						} catch (Exception ex) {
							store.abortTransaction();
							// Rethrown to the outer catch, which shows it and ends the loop.
							throw ex;
						}
				} else {
					break;
				}
			} catch (Exception ex) {
				MessageDialogs.showException(ex);
				break;
			}
		}
	}
	
	/**
	 * サブシステムを生成する。
	 */
	public void createSubsystem(EntityStore store, UPackage _parent, String name){
		SimpleSubsystem _subsystem = new SimpleSubsystem(store);
		createdPackage = _subsystem.createSubsystem(_parent);
		
		// set name
		if(name == null) {
			// A null name gets the localized label plus the post-incremented subsystemNum of the
			// current project.
			name =
				(AppContext2
					.getInstance()
					.getString("uml.subsystem.label"))
					+ AppContext.ProjectAccess.getCurrentProject().subsystemNum++;
		}
		(_subsystem).setName(name);
		
		_parent.ensureWellFormed();
		createdPackage.ensureWellFormed();
			
		JomtUtilities.compareStereotypeAndsetTagValue(createdPackage);
	}
}
