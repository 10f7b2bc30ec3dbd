/*
 * Adds a port to a diagram, attaches it to a class or part shape, and creates the port model
 * unless one was given through setPort. execute either uses the diagram, label and port
 * presentations set beforehand or, when none of them is set, takes them from the first selected
 * class or part on the current diagram. Inside one entity-store transaction it registers the
 * presentation, binds it to the port model on the diagram, and layers and links it to its owner
 * shape. Subclasses can then react through onPortCreated before the commit. Failures show a dialog
 * and abort the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

public class CreatePortCommand
    extends BaseCommand {

    /**
     * Diagram that receives the port presentation; together with labelPresentation and
     * portPresentation it must be non-null, or execute does nothing.
     */
    private UDiagram diagram;

    private ILabelPresentation labelPresentation;

    private IPortPresentation portPresentation;

    /**
     * Passed to the integrator update after a successful commit; false unless set.
     */
    private boolean notifyIntegrator;

    /**
     * When false, execute never begins, commits or aborts a transaction, so the caller must keep
     * one open around it.
     */
    private boolean useTransaction = true;

    /**
     * Checked together with useTransaction before committing.
     */
    private boolean commitTransaction = true;


    public void setPort(UPort port) {
        this.port = port;
    }

    /**
     * Port model to present; when null, execute creates one and keeps it here, so running the same
     * instance again reuses that model.
     */
    private UPort port = null;

    public void setUseTransaction(boolean use) {
        this.useTransaction = use;
    }

    @Override
    public void execute() {
    	EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;

        UClassifier owner = null;

        // run from a class's popup: a port on the left side of the selected class
        if (this.diagram == null && this.labelPresentation == null && this.portPresentation == null
                && AppContext.viewManager != null && AppContext.viewManager.getCurrentDiagramView() != null) {
            // Only the first class or part in the selection is used; the loop stops after it.
            for (Object selected : AppContext.SelectionAccess.getSelection()) {
                if (selected instanceof IClassifierPresentation || selected instanceof IPartPresentation) {
                    this.labelPresentation = (ILabelPresentation) selected;
                    this.diagram = AppContext.viewManager.getCurrentDiagram();
                    this.portPresentation = new PortPresentation();
                    Pnt2d at = this.labelPresentation.getLocation();
                    // Places the new port 6 units left of and 10 below the owner's location, so an
                    // owner at (100, 50) gets a port at (94, 60).
                    this.portPresentation.setLocation(new Pnt2d(at.x - 6, at.y + 10));
                    break;
                }
            }
        }
        // If any of the three is still null, whether from unset setters or from no suitable
        // selection, the command does nothing.
        if (this.diagram == null || this.portPresentation == null || this.labelPresentation == null) {
            return;
        }
        if (labelPresentation instanceof IClassifierPresentation) {
            owner = (UClassifier) labelPresentation.getModel();
        }
        else if (labelPresentation instanceof IPartPresentation) {
            // A part's port belongs to the part's type, so an untyped part leaves owner null when
            // createPortModel is called.
            SimpleProperty simple = (SimpleProperty) SimpleUmlUtil.
                getSimpleUml( (UProperty) labelPresentation.getModel());
            if (!simple.isTypeUndefined()) {
                owner = ( (UProperty) labelPresentation.getModel()).getType();
            } else {
                owner = null;
            }
        }
        try {
            try {
                if (this.useTransaction) {
                    store.beginTransaction();
                }
                // The presentation is added to the store before the port model exists and before
                // it is bound on the diagram.
                store.addEntity(this.portPresentation);
                if (port == null) {
                	port = this.createPortModel(store, owner);
                }
                ( (SimpleDiagram) SimpleUmlUtil.getSimpleUml(this.diagram)).addPresentation(this.portPresentation, port);
                // Sets the port's depth one below the owner's, so an owner at depth 3 gives a port
                // at depth 2.
                this.portPresentation.setDepth(this.labelPresentation.getDepth() - 1);
                // Registers the owner shape as the port's server at index 0.
                this.portPresentation.addServer(this.labelPresentation, 0);
                this.portPresentation.setBodyColorWithDefault();

                port.ensureWellFormed();
                // The subclass hook runs after the port is made well formed but before the commit,
                // so its changes join the same transaction.
                this.onPortCreated(port);
                JomtUtilities.compareStereotypeAndsetTagValue(port);
                if (this.useTransaction && commitTransaction) {
                    store.commitTransaction();
                }
                // The integrator is updated only on the success path; every catch below skips it.
                if (AppContext.integrator != null) {
    				AppContext.integrator.update(notifyIntegrator);
    			}
    		} catch (UMLSemanticsException exc) {

                // Semantic rule violations are shown as an information message rather than as an
                // exception.
                MessageDialogs.showInformationDialog("uml", exc.getMessage());
                if (this.useTransaction) {
                    store.abortTransaction();
                }
            } catch (BadTransactionException exc) {

                MessageDialogs.showException(exc);
                if (this.useTransaction) {
                    store.abortTransaction();
                }
            } catch (IllegalModelTypeException exc) {

                MessageDialogs.showException(exc);
                if (this.useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception exc) {

                if (this.useTransaction) {
                    store.abortTransaction();
                }
                // Any other exception aborts the transaction and is rethrown to the outer catch,
                // which shows it.
                throw exc;
            }
        }
        catch (Exception exception) {
            MessageDialogs.showException(exception);
        }
    }

    protected void onPortCreated(UPort model) {
    }

    /**
     * Creates the port through SimplePort on the given store, with an owner that may be null for
     * an untyped part; subclasses can override this to build a different model.
     */
    protected UPort createPortModel(EntityStore es, UClassifier owner) {
        SimplePort simple = new SimplePort(es);
        return simple.createPort(owner);
    }

    public void setPortPresentation(IPortPresentation portPresentation) {
        this.portPresentation = portPresentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setNotifyIntegrator(boolean notifyIntegrator) {
        this.notifyIntegrator = notifyIntegrator;
    }

    public void setLabelPresentation(ILabelPresentation labelPresentation) {
        this.labelPresentation = labelPresentation;
    }
}
