/*
 * Adds a subsystem and its presentation to a diagram inside a store transaction, retrying up to
 * 100 times when the UML semantics check throws. The enclosing package is the container's model
 * when there is a container, else the nearest package up the diagram's namespace chain. A new
 * subsystem is created and named unless pkg already holds one, which is then reused. Presentation,
 * diagram and store must all be set, or nothing happens.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 *  サブシステムを生成するCommandクラス。
 */
public class CreateSubsystemCommand extends CreatePackageCommand {
  
	@Override
	public void execute() {
		// Each UMLSemanticsException aborts and retries; after 100 failed tries the loop ends with
		// no message, while other exceptions end the command.
		for (int i = 100; i > 0; i--) {
			try {
				Project project = AppContext.ProjectAccess.getCurrentProject();

				EntityStore store = project.doc;
				// A missing presentation, store or diagram ends the command before any transaction
				// opens.
				if (presentation == null|| store == null || diagram == null)
					return;

				try {
					if (useTransaction)
						store.beginTransaction();
					SimpleDiagram _diagram = new SimpleDiagram(store, diagram);
					USubsystem child = null;
					UNamespace parent = null;

					if (container == null) {

						// get "parent" object
						parent = _diagram.getNamespace();
						// Walks up the namespace chain until a package is found; reaching null
						// leaves parent null, which later aborts the creation.
						while (parent != null && !(parent instanceof UPackage)){
							parent = parent.getNamespace();
						}
					
					} else {
						parent = (UPackage) container.getModel();
					}

					// get "child" object
					if (pkg == null) {
						// The new subsystem's name is the localized label plus the
						// post-incremented subsystemNum: a counter of 2 gives suffix 2 and leaves
						// 3.
						SimpleSubsystem _subsystem = new SimpleSubsystem(store);
						child =
							_subsystem.createSubsystem( (UPackage) parent);
						// set name
						(_subsystem)
							.setName(
								""
									+ ((AppContext2
										.getInstance()
										.getString("uml.subsystem.label"))
										+ project.subsystemNum++));
					} else {
						child = (USubsystem) pkg;
						if (container != null) {
							// An existing subsystem dropped into a container is moved into that
							// container's package; without a container it keeps its namespace.
							new SimpleSubsystem(store, child).setNamespace((UPackage)parent, child);
						}
					}

					// The presentation is registered in the store before being tied to the diagram
					// and the model element.
					store.addEntity(presentation);

					_diagram.addPresentation(presentation, child);

					presentation.setBodyColorWithDefault();
					if (parent != null) {

						parent.ensureWellFormed();
						child.ensureWellFormed();

						//set initial size
						sizeLabel((ILabelPresentation) presentation);
						// The presentation records its container and joins its sub-elements; a
						// subsystem container also takes in elements by their location.
						if (container != null) {
							presentation.setContainer(container);
							((IPackagePresentation) container).addSubElement(presentation);

							if (container instanceof ISubsystemPresentation) {
								((ISubsystemPresentation) container).addElementsDueToLocation(presentation);
							}
						}

						JomtUtilities.compareStereotypeAndsetTagValue(child);

					}
					else{
						// With no enclosing package found, it aborts the open transaction and
						// returns.
						if (useTransaction)
							store.abortTransaction();
						return ;
					}

					if (useTransaction)
						store.commitTransaction();
					if(AppContext.EditorAccess != null){
						// The editor's creation ends with the new subsystem only after a
						// successful commit.
						AppContext.EditorAccess.endCreation(child);
					}
					break;

				} catch (UMLSemanticsException eex) {
					if (useTransaction)
						store.abortTransaction();
					continue;
				} catch (BadTransactionException bd) {
					MessageDialogs.showException(bd);
					if (useTransaction)
						store.abortTransaction();
					return;
				} catch (IllegalModelTypeException se) {
					MessageDialogs.showException(se);
					if (useTransaction)
						store.abortTransaction();
					return;
				} catch (Exception ex) {
					if (useTransaction)
						store.abortTransaction();
					// Rethrown so the outer catch shows it and returns.
					throw ex;
				}
			} catch (Exception ex) {
				// Reached by other exceptions, which are shown once before returning.
				MessageDialogs.showException(ex);
				return;
			}
		}
	}

	/**
	 * ラベルのサイズを決定する
	 * @param label ラベル 
	 */
	private void sizeLabel(ILabelPresentation label) {
		// A configured default size is fixed; otherwise the label sizes once to its content and
		// auto-resize is turned off to keep that size.
		PresentationDefaultSize defaultSize = new PresentationDefaultSize(label);
		if (defaultSize.isDefaultUse()) {
			label.setAutoResize(false);
			label.setWidth(defaultSize.getDefaultWidth());
			label.setHeight(defaultSize.getDefaultHeight());
		} else {
			label.setAutoResize(true);
			label.resize();
			label.setAutoResize(false);
		}
	}
}
