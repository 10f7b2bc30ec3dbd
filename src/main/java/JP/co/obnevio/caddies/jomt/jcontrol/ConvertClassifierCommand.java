/*
 * Base for commands that rewrite the classifier selected in the current diagram. execute takes the
 * first selected model's presentation and runs the subclass's convertPresentation inside one
 * entity-store transaction. It then closes any open in-place editors and refreshes the view. The
 * protected helpers are building blocks for convertPresentation: they copy a property into a new
 * attribute or association, retarget connector ends from one property to another, restore default
 * size and delete attached presentations. All of them use the store and view fields captured when
 * the command object is constructed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnectorEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import unnamed.BaseCommand;

import java.util.List;

public abstract class ConvertClassifierCommand extends BaseCommand {

    /**
     * Read once, when the command object is created, from the project current at that time;
     * execute does nothing when it is null.
     */
    EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
    /**
     * Also captured at construction, so execute works on the diagram view that was current then,
     * not when it runs.
     */
    DiagramView view = AppContext.viewManager.getCurrentDiagramView();

    public ConvertClassifierCommand() {
    }

    @Override
    public void execute() {
        if (store == null) {
            return;
        }
        // Points SimpleUmlUtil at this store before the subclass and the helpers below call
        // SimpleUmlUtil.getSimpleUml.
        SimpleUmlUtil.setEntityStore(store);
        // Only the first selected model is converted, and its presentation must be a classifier
        // presentation; the cast runs before the transaction begins.
        IClassifierPresentation presentation
                = (IClassifierPresentation)view.getSelectedModels()[0].getPresentation();
        try {
            store.beginTransaction();
            convertPresentation(presentation);
            store.commitTransaction();
            // After commit, each active editor is finished with false, repeating until the view
            // reports none, and only then is the view redrawn.
            while (view.getActiveEditor() != null) {
                view.getActiveEditor().finishEditing(false);
            }
            view.refresh();
        }
        catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            store.abortTransaction();
        }
        catch (Exception ex) {
            store.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Subclass hook that makes the actual model and diagram changes; it runs inside the open
     * transaction, so any exception it throws leads to abortTransaction.
     */
    protected abstract void convertPresentation(IClassifierPresentation presentation);

    /**
     * Parses typeName as a type expression, takes the text of its first component and returns true
     * only when JUPrimitive finds a primitive for that text.
     */
    protected boolean isPrimitiveType(String typeName) {
        if (JUPrimitive.getPrimitive(TypeExpression.parseType(typeName)[0].toString()) == null) {
            return false;
        }
        return true;
    }

    protected void moveConnectorEnds(
            UProperty separator, UProperty parts) {
        List connectors = separator.getConnectorEnds();
        // Walks the separator's connector ends from last to first so that, if retargeting an end
        // removes it from this list, the indices not yet visited stay valid. Each end takes parts
        // as its role and moves into parts' namespace.
        for (int i = connectors.size() - 1; i >= 0; i--) {
            UConnectorEnd end = (UConnectorEnd)connectors.get(i);
            SimpleConnectorEnd simpleEnd
                = (SimpleConnectorEnd)SimpleUmlUtil.getSimpleUml(end);
            simpleEnd.setRole(parts);
            simpleEnd.setNamespace(parts.getNamespace(), end);
        }

        // Connector ends on ports of the separator's type named the separator as their part; each
        // drops that part and is re-pointed at parts.
        List ports = separator.getType().getOwnedPorts();
        for (int i = 0; i < ports.size(); i++) {
            UPort port = (UPort)ports.get(i);
            for (int j = port.getConnectorEnds().size() - 1; j >= 0; j--) {
                SimpleConnectorEnd simpleEnd
                    = (SimpleConnectorEnd)SimpleUmlUtil.getSimpleUml(
                        (UConnectorEnd)port.getConnectorEnds().get(j));
                simpleEnd.removePartWithPort(simpleEnd.getPartWithPort());
                simpleEnd.setPartWithPort(parts);
            }
        }
    }

    protected UAssociation createAssociation2(
            UProperty prop, UClassifier[] ends) {

        // Connection 0 receives composite aggregation when prop is composite, and connection 1
        // takes prop's name and its multiplicity when one is set, so prop reappears as the role at
        // the second end.
        UAssociation asso =
            new SimpleAssociation(store).createAssociation(ends);

        UAssociationEnd end1 = asso.getConnection(0);
        UAssociationEnd end2 = asso.getConnection(1);

        SimpleAssociationEnd simpleEnd1
            = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end1);
        if (prop.isComposite()) {
            simpleEnd1.setAggregation(UAggregationKind.COMPOSITE);
        }
        SimpleAssociationEnd simpleEnd2
            = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end2);
        simpleEnd2.setName(prop.getNameString());
        if (prop.getMultiplicity() != null) {
            simpleEnd2.setMultiplicity(prop.getMultiplicity());
        }
        return asso;
    }

    protected UAttribute createAttribute(UProperty attr, UClassifier owner) {
        SimpleAttribute simpleAttribute = new SimpleAttribute(store);
        // The new attribute is created on owner with the property's type, then given its name,
        // aggregation and, when not null, its multiplicity.
        UAttribute umlAttr = simpleAttribute.createAttribute(owner, attr.getType());
        simpleAttribute.setName(attr.getNameString());
        simpleAttribute.setComposite(attr.getAggregation());
        if (attr.getMultiplicity() != null) {
            simpleAttribute.setMultiplicity(attr.getMultiplicity());
        }
        return umlAttr;
    }

    protected void resizeToDefault(IClassifierPresentation presentation) {

        double height = presentation.getDefaultHeight();
        double width = presentation.getDefaultWidth();
        presentation.setSize(width, height);
        presentation.resize();
    }

    protected void removePresentations(IJomtPresentation presentation) {
        // Removes every client presentation of the given one from last to first; for a port
        // presentation, the port's own clients are removed before the port itself.
        SimpleDiagram simpleDiagram = new SimpleDiagram(store, view.getDiagram());
        List allClients = presentation.getClients();
        for (int i = allClients.size() - 1; i >= 0; i--) {
            IUPresentation child = (IUPresentation)allClients.get(i);
            if (child instanceof IPortPresentation) {
                for (int j = child.getClients().size() - 1; j >= 0; j--) {
                    simpleDiagram.removePresentation((IUPresentation)child.getClients().get(j));
                }
            }
            simpleDiagram.removePresentation(child);
        }
    }

}
