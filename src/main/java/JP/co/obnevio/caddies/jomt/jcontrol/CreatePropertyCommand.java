/*
 * Base command that adds a property and its presentation inside an owner shape on a diagram;
 * subclasses supply the property model through createProperty. execute requires owner,
 * presentation, store and diagram, and within one transaction it creates the property in the
 * owner's package, then binds, sizes and nests the presentation in the owner. When the new
 * property already has a connector whose other end is shown in the same owner, it also draws a
 * connector shape. A semantic error aborts and repeats the whole attempt; other errors are shown
 * and aborted, and the integrator is notified once the attempt ends.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.BaseCommand;

public abstract class CreatePropertyCommand extends BaseCommand {

    /**
     * Presentation for the new property; execute casts it to a rectangle and a label shape, and to
     * a part when the owner is a classifier shape.
     */
    protected IUPresentation presentation;

    protected UDiagram diagram;

    protected boolean notifyIntegrator = false;

    /**
     * Owner shape whose model is cast to a classifier; it becomes the container of the new part
     * and is searched for the connector's other end.
     */
    protected IJomtPresentation owner;

    /**
     * Set by connectAssociation when it has already aborted the transaction, so execute must not
     * commit.
     */
    private boolean connectorFailed;

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setOwner(IJomtPresentation owner) {
        this.owner = owner;
    }

    public void setNotifyIntegrator(boolean notifyIntegrator) {
        this.notifyIntegrator = notifyIntegrator;
    }

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;

        if ( (this.owner == null) || (this.presentation == null) ||
            (store == null) || (this.diagram == null)) {
            return;
        }


        // The loop repeats only through the continue in the semantic-error catch; every other path
        // leaves through return.
        UClassifier model = (UClassifier) this.owner.getModel();
        while (true) {
            try {
                if (this.useTransaction) {
                    store.beginTransaction();
                }

                // The entity store is set on SimpleUmlUtil before any Simple wrapper is fetched
                // below.
                SimpleUmlUtil.setEntityStore(store);
                SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
                UNamespace pack = SimpleModelElement.getParentPackage(model);

                UProperty entity = createProperty(store, pack, model);
                // A null property cancels with no notification, aborting any transaction.
                if (entity == null) {
                    if (this.useTransaction) {
                        store.abortTransaction();
                    }
                    return;
                }


                // The presentation enters the store only after a non-null property exists, so a
                // cancelled creation never adds it.
                store.addEntity(this.presentation);

                simple.addPresentation(presentation, entity);
                // The subclass hook runs after binding and before sizing; it does nothing here.
                this.onPropertyCreated();
                ( (IRectPresentation) presentation).setBodyColorWithDefault();

                this.autoSizeLabel( (ILabelPresentation) presentation);

                pack.ensureWellFormed();
                entity.ensureWellFormed();
                this.attachToOwner();

                // Reset on each attempt, so a flag left by an earlier try does not block this
                // commit.
                this.connectorFailed = false;
                this.connectAssociation( (UProperty) entity, store);

                if (this.useTransaction && !this.connectorFailed) {
                    store.commitTransaction();
                }
            }
            catch (UMLSemanticsException exc) {
                if (this.useTransaction) {
                    store.abortTransaction();
                }
                // try creating the property again
                continue;
            }
            catch (BadTransactionException exc) {
                MessageDialogs.showException(exc);
                if (this.useTransaction) {
                    store.abortTransaction();
                }
            }
            catch (IllegalModelTypeException exc) {

                MessageDialogs.showException(exc);
                if (this.useTransaction) {
                    store.abortTransaction();
                }
            }
            catch (Exception exception) {
                if (this.useTransaction) {
                    store.abortTransaction();
                }
                MessageDialogs.showException(exception);
            }
            // Reached after success and after every shown failure, but not after a cancelled
            // creation, which returns earlier.
            this.notifyIntegrator();
            return;
        }
    }

    protected void onPropertyCreated() {
    }

    /**
     * Only a classifier owner adopts the part; for other owners the presentation is left without a
     * container.
     */
    private void attachToOwner() {
        if (this.owner instanceof IClassifierPresentation) {
            IClassifierPresentation owner = (IClassifierPresentation) this.owner;
            IPartPresentation part = (IPartPresentation) this.presentation;
            part.setContainer(owner);
            owner.addSubElement(part);
        }
    }

    protected void notifyIntegrator() {
        if (AppContext.integrator != null) {
            AppContext.integrator.update(this.notifyIntegrator);
        }
    }

    /**
     * Returns the new property in the given package and classifier, or null to cancel the whole
     * command.
     */
    protected abstract UProperty createProperty(EntityStore es,
            UNamespace parentPackage, UClassifier parentModel);


    /**
     * Takes the new property's first connector end and finds the other end by comparing against
     * connection 0, then scans the owner's sub-elements from last to first for a part showing that
     * other end. The first match gets a connector shape whose source is connection 0's role, so
     * the drawing follows the model's end order. Afterwards, any connector shape of that connector
     * with a hidden end label is made invisible.
     */
    private void connectAssociation(UProperty part, EntityStore es) {

        // A property with no connector ends needs no connector shape.
        if ( (part != null) && (part.getConnectorEnds().size() < 1)) {
            return;
        }
        if (part == null) {
            return;
        }
        UConnectorEnd thisEnd = (UConnectorEnd) part.getConnectorEnds().get(0);
        UConnector conn = thisEnd.getAssociation();
        UProperty otherEnd = null;
        if ( conn.getConnection(0).equals(thisEnd)) {
            otherEnd = (UProperty) conn.getConnection(1).getRole();
        }
        else {
            otherEnd = (UProperty) conn.getConnection(0).getRole();
        }
        SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(this.diagram);

        try {
            List subs = ( (IClassifierPresentation) this.owner).getAllSubElements();
            for (int count = subs.size() - 1; count >= 0; count--) {
                if (otherEnd.equals( ( (IUPresentation) subs.get(count)).getModel()) &&
                    (subs.get(count) instanceof IPartPresentation)) {
                    UConnectableElement element = conn.
                        getConnection(0).getRole();
                    IConnectorPresentation pconn = new ConnectorPresentation();
                    es.addEntity(pconn);
                    // If connection 0 is the other end, the existing part is the source; otherwise
                    // the new presentation is.
                    if (element.equals(otherEnd)) {
                        pconn.setSourcePresentation( (IPartPresentation) subs.
                            get(count));
                        pconn.setTargetPresentation(this.presentation);
                    }
                    else {
                        pconn.setSourcePresentation(this.presentation);
                        pconn.setTargetPresentation( (IPartPresentation) subs.
                            get(count));
                    }
                    this.refreshConnector(pconn);

                    simple.addPresentation(pconn, conn);
                    break;
                }
            }

            for (int count = 0; count < conn.getPresentations().size(); count++) {
                Object pres = conn.getPresentations().get(count);
                if (pres instanceof IConnectorPresentation) {
                    IConnectorPresentation link = (IConnectorPresentation) pres;
                    for (int i = 0; i < 2; i++) {
                        ILabelPresentation label = link.
                            getServer(i);
                        if ( !label.getVisibility()) {
                            link.setConnectorVisibility(false);
                            break;
                        }
                    }
                }
            }
        }
        catch (IllegalModelTypeException exc) {
            MessageDialogs.showException(exc);
            // Aborts the caller's transaction, if any, and marks it so it is not committed.
            if (this.useTransaction) {
                es.abortTransaction();
            }
            this.connectorFailed = true;
        }
    }

    private void refreshConnector(IBinaryRelationPresentation presentation) {
        PresentationUtil.updateBinaryRelation(presentation);
    }

    /**
     * Uses the fixed default width and height with auto-resize off when the sizer says so;
     * otherwise defers to resizeLabel, which subclasses may override.
     */
    private void autoSizeLabel( ILabelPresentation label ){
        PresentationDefaultSize pds = this.createLabelSizer( label );
        if( pds.isDefaultUse() ){
            label.setAutoResize( false );
            label.setWidth(  pds.getDefaultWidth() );
            label.setHeight(  pds.getDefaultHeight() );
        }else{
            this.resizeLabel( label );
        }
    }

    protected void resizeLabel( ILabelPresentation label ){
        label.setAutoResize( true );
        label.resize();
    }

   /**
    * Hook that returns the object deciding between the default size and auto-resize for the label.
    */
   protected PresentationDefaultSize createLabelSizer( ILabelPresentation label ){
       PresentationDefaultSize size = new PresentationDefaultSize( label );
       return size;
   }
}
