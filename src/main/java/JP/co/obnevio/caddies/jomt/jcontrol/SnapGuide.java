package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The model side of a paste. PasteCommand gives a pasted presentation a copy of its model where
 * the model belongs to its diagram (notes, state vertices, transitions, partitions, lifelines,
 * links, messages, fragments, dependencies between instances); here a copy is put into the target
 * diagram's model, and the links between the copies are made anew from those of the originals.
 * A copy made by clone() still names the originals' relations: they are dropped, and each
 * reference to an original that was copied too turns to its copy. The clone map holds each
 * original and its copy both ways.
 */
public class SnapGuide {

    /**
     * Created on the first call. SnapGuide has no instance fields, so the instance holds no state.
     */
    private static SnapGuide instance;

    private SnapGuide() {
    }

    public static SnapGuide getInstance() {
        if (instance == null) {
            instance = new SnapGuide();
        }
        return instance;
    }

    /** A copy of the dependency, between the same ends as it, registered with them. */
    public static UModelElement cloneDependency(UDependency dependency) {
        // The clone keeps the original's client and supplier lists. The ends then register the
        // copy, so both sides of each link agree.
        UDependency copy = (UDependency) dependency.clone();
        for (Iterator it = new ArrayList(copy.getClient()).iterator(); it.hasNext();) {
            UModelElement client = (UModelElement) it.next();
            // Each element is recorded before it is changed. This order holds throughout the
            // class.
            EntityStore.recordChange(client);
            client.addClientDependency(copy);
        }
        for (Iterator it = new ArrayList(copy.getSupplier()).iterator(); it.hasNext();) {
            UModelElement supplier = (UModelElement) it.next();
            EntityStore.recordChange(supplier);
            supplier.addSupplierDependency(copy);
        }
        return copy;
    }

    /**
     * Puts a fresh copy into the model of the diagram: the relations it shares with its original
     * (owner, presentations, dependencies, notes, transitions in and out) are dropped, and it
     * joins the diagram's state machine, activity graph, interaction or namespace. The links to
     * the other copies are made by the copy* methods once every copy is made.
     */
    public UModelElement addCopiedElement(UDiagram diagram, UModelElement copy) {
        // The copy leaves its original's owner. It joins a new one below.
        copy.setNamespaceOwnership(null);
        for (Iterator it = new ArrayList(copy.getPresentations()).iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            // Presentations that show another model belong to the original and are dropped.
            if (p.getModel() != copy) {
                copy.removePresentation(p);
            }
        }
        // Dependencies skip ensureWellFormed.
        if (!(copy instanceof UDependency)) {
            copy.ensureWellFormed();
        }
        for (Iterator it = new ArrayList(copy.getAnnotatedElementInv()).iterator(); it.hasNext();) {
            UComment comment = (UComment) it.next();
            // A note that does not list the copy among its annotated elements belonged to the
            // original, so it is dropped.
            if (!comment.getAnnotatedElement().contains(copy)) {
                copy.removeAnnotatedElementInv(comment);
            }
        }
        if (copy instanceof UStateVertex) {
            dropForeignTransitions((UStateVertex) copy);
        }

        // The branches are tried in order and the first match wins. A vertex on a statechart whose
        // machine has no composite top is added nowhere, not to the namespace.
        if (copy instanceof UStateVertex && diagram instanceof UStateChartDiagram) {
            UCompositeState top = getTop(diagram);
            if (top != null) {
                // The copy still names its original's container; when that is the top already,
                // setContainer would not add it.
                EntityStore.recordChange(top);
                ((UStateVertex) copy).setContainer(null);
                ((UStateVertex) copy).setContainer(top);
            }
        } else if (copy instanceof UTransition && diagram instanceof UStateChartDiagram) {
            EntityStore.recordChange(((UStateChartDiagram) diagram).getStateMachine());
            ((UStateChartDiagram) diagram).getStateMachine().addTransition((UTransition) copy);
        } else if (copy instanceof UPartition && diagram instanceof UActivityDiagram) {
            EntityStore.recordChange(((UActivityDiagram) diagram).getActivityGraph());
            ((UActivityDiagram) diagram).getActivityGraph().addPartition((UPartition) copy);
        } else if (copy instanceof UMessage && getInteraction(diagram) != null) {
            EntityStore.recordChange(getInteraction(diagram));
            getInteraction(diagram).addMessage((UMessage) copy);
        } else if (copy instanceof UInteractionFragment && getInteraction(diagram) != null) {
            EntityStore.recordChange(getInteraction(diagram));
            getInteraction(diagram).addFragment((UInteractionFragment) copy);
        } else {
            // On an interaction diagram the owner is the collaboration. Otherwise it is the
            // diagram's namespace, and when that is null the copy is left without an owner.
            UNamespace namespace = diagram instanceof UInteractionDiagram
                    ? ((UInteractionDiagram) diagram).getCollaboration()
                    : diagram.getNamespace();
            if (namespace != null) {
                EntityStore.recordChange(namespace);
                namespace.addOwnedElement(copy);
            }
        }
        return copy;
    }

    /**
     * Whether the paste goes on when some of the presentations were left out because the target
     * cannot take them (a second initial state or history, a stub state, a submachine or
     * subactivity of this very diagram, lanes across the target's lanes): the user is asked, and
     * a paste that left nothing out goes on.
     */
    public boolean isPasteAllowed(boolean initialState, boolean activityInitialState, boolean history,
            boolean stubState, boolean submachine, boolean subactivity, boolean swimlane) {
        List kinds = new ArrayList();
        // The statechart and activity initial states share one label.
        addKind(kinds, initialState || activityInitialState, "uml.initial_state.label", "Initial state");
        addKind(kinds, history, "uml.deep_history.label", "History");
        addKind(kinds, stubState, "uml.stub_state.label", "Stub state");
        addKind(kinds, submachine, "uml.submachine_state.label", "Submachine state");
        addKind(kinds, subactivity, "uml.subactivity_state.label", "Subactivity state");
        addKind(kinds, swimlane, "uml.partition.label", "Partition");
        // When nothing was left out, the paste goes on without asking.
        if (kinds.isEmpty()) {
            return true;
        }
        StringBuilder names = new StringBuilder();
        for (Iterator it = kinds.iterator(); it.hasNext();) {
            // Example: stub states and partitions left out give "Stub state, Partition" (or their
            // resource labels).
            names.append(names.length() == 0 ? "" : ", ").append(it.next());
        }
        // The paste goes on only when the dialog returns 0.
        return MessageDialogs.getMessageStatusWithArg("app", "paste_partially.message", names.toString()) == 0;
    }

    private static void addKind(List kinds, boolean dropped, String key, String fallback) {
        if (dropped) {
            String label = AppContext2.getResources().getString(key);
            // The English name is used when the resource has no label for the key.
            kinds.add(label == null ? fallback : label);
        }
    }

    /**
     * The copied vertices of an activity diagram go into the copies of their containers, and the
     * copied partitions take their places under the copies of their super partitions; with
     * contents, a copied partition holds the copies of the original's vertices.
     */
    public void copyActivityPresentations(IUPresentation[] presentations, UActivityDiagram diagram,
            Map map, EntityStore store, boolean contents) {
        // Containers are relinked before partitions are rebuilt.
        relinkContainers(presentations, map);
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (!(model instanceof UPartition) || !(map.get(model) instanceof UPartition)) {
                continue;
            }
            UPartition copy = (UPartition) model;
            UPartition original = (UPartition) map.get(model);
            EntityStore.recordChange(copy);
            // All contents are cleared. Without contents, the copied partition stays empty.
            for (Iterator it = new ArrayList(copy.getContents()).iterator(); it.hasNext();) {
                copy.removeContent((UStateVertex) it.next());
            }
            for (Iterator it = new ArrayList(copy.getSubGroup()).iterator(); it.hasNext();) {
                UPartition sub = (UPartition) it.next();
                // Only sub-partitions that are copies and point back to this copy are kept.
                if (map.get(sub) == null || sub.getSuperPartition() != copy) {
                    copy.removeSubGroup(sub);
                }
            }
            if (contents) {
                for (Iterator it = original.getContents().iterator(); it.hasNext();) {
                    Object vertexCopy = map.get(it.next());
                    if (vertexCopy instanceof UStateVertex) {
                        copy.addContent((UStateVertex) vertexCopy);
                    }
                }
            }
            // When the original had no super partition, or it was not copied, the copy becomes a
            // top partition.
            UPartition superCopy = original.getSuperPartition() == null ? null
                    : (UPartition) map.get(original.getSuperPartition());
            copy.setSuperPartition(superCopy);
            if (superCopy != null) {
                EntityStore.recordChange(superCopy);
                superCopy.addSubGroup(copy);
            }
        }
    }

    /** The copied transitions of an activity diagram join the copies of their ends. */
    public void copyActivityTransitions(UDiagram diagram, IUPresentation[] presentations, Map map,
            EntityStore store) {
        relinkTransitions(presentations, map);
    }

    /**
     * The copied vertices of a statechart go into the copies of their containers, and the copied
     * transitions join the copies of their ends.
     */
    public void copyStateChartPresentations(UDiagram diagram, IUPresentation[] presentations, Map map,
            EntityStore store) {
        relinkContainers(presentations, map);
        relinkTransitions(presentations, map);
    }

    /**
     * The copied messages of a collaboration diagram run between the copies of their lifelines,
     * after the copies of their activators, along the copies of their links.
     */
    public void copyCollaborationPresentations(UDiagram diagram, IUPresentation[] presentations,
            Map map, EntityStore store) {
        // Messages are relinked first, so the links below are rebuilt from messages that already
        // run between copies.
        relinkMessages(presentations, map);
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (!(model instanceof UAssociationRole) || map.get(model) == null) {
                continue;
            }
            UAssociationRole copy = (UAssociationRole) model;
            UAssociationRole original = (UAssociationRole) map.get(model);
            EntityStore.recordChange(copy);
            // The link's messages are rebuilt from the original's. Messages that were not copied
            // are dropped from the copied link.
            for (Iterator it = new ArrayList(copy.getMessages()).iterator(); it.hasNext();) {
                copy.removeMessage((UMessage) it.next());
            }
            for (Iterator it = original.getMessages().iterator(); it.hasNext();) {
                Object messageCopy = map.get(it.next());
                if (messageCopy instanceof UMessage) {
                    copy.addMessage((UMessage) messageCopy);
                }
            }
        }
    }

    /**
     * The copied messages of a sequence diagram run between the copies of their lifelines, and
     * the copied fragments cover the copies of their lifelines; with operands, messages and
     * fragments stay in the copies of their operands.
     */
    public void copySequencePresentations(UDiagram diagram, IUPresentation[] presentations, Map map,
            EntityStore store, boolean operands) {
        relinkMessages(presentations, map);
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            Object original = map.get(model);
            // Only with operands. The copy ends in the copy of the original's operand, in the
            // original's operand when that was not copied, or in none.
            if (model instanceof UMessage && original instanceof UMessage && operands) {
                UInteractionOperand operand = ((UMessage) original).getOperand();
                ((UMessage) model).setOperand(null);
                ((UMessage) model).setOperand((UInteractionOperand) counterpart(operand, map));
            }
            if (!(model instanceof UInteractionFragment) || !(original instanceof UInteractionFragment)) {
                continue;
            }
            UInteractionFragment copy = (UInteractionFragment) model;
            EntityStore.recordChange(copy);
            // Lifelines that were not copied are shared, so the copy then covers the original
            // lifeline.
            for (Iterator it = new ArrayList(copy.getCovereds()).iterator(); it.hasNext();) {
                copy.removeCovered((UClassifierRole) it.next());
            }
            for (Iterator it = ((UInteractionFragment) original).getCovereds().iterator(); it.hasNext();) {
                UClassifierRole lifeline = (UClassifierRole) counterpart(it.next(), map);
                EntityStore.recordChange(lifeline);
                copy.addCovered(lifeline);
            }
            // Only with operands. The enclosing operand is resolved the same way as a message's
            // operand.
            if (operands) {
                UInteractionOperand operand = ((UInteractionFragment) original).getEnclosingOperand();
                copy.setEnclosingOperand(null);
                copy.setEnclosingOperand((UInteractionOperand) counterpart(operand, map));
            }
        }
    }

    /**
     * The copied dependencies of the other diagrams (those between instances) run between the
     * copies of their ends where those were copied, and are registered with them.
     */
    public void copyDiagramPresentations(UDiagram diagram, IUPresentation[] presentations, Map map,
            EntityStore store) {
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (!(model instanceof UDependency) || map.get(model) == null) {
                continue;
            }
            UDependency copy = (UDependency) model;
            EntityStore.recordChange(copy);
            for (Iterator it = new ArrayList(copy.getClient()).iterator(); it.hasNext();) {
                UModelElement client = (UModelElement) it.next();
                // An end that was not copied stays on the copy and registers it again.
                UModelElement end = (UModelElement) counterpart(client, map);
                if (end != client) {
                    copy.removeClient(client);
                }
                EntityStore.recordChange(end);
                end.addClientDependency(copy);
            }
            for (Iterator it = new ArrayList(copy.getSupplier()).iterator(); it.hasNext();) {
                UModelElement supplier = (UModelElement) it.next();
                UModelElement end = (UModelElement) counterpart(supplier, map);
                if (end != supplier) {
                    copy.removeSupplier(supplier);
                }
                EntityStore.recordChange(end);
                end.addSupplierDependency(copy);
            }
        }
    }

    /**
     * The copied links (association roles) join the copies of the lifelines at their ends, in
     * every kind of diagram.
     */
    public void copyLinkPresentations(IUPresentation[] presentations, Map map, EntityStore store) {
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (!(model instanceof UAssociationRole) || map.get(model) == null) {
                continue;
            }
            for (Iterator it = ((UAssociationRole) model).getConnections().iterator(); it.hasNext();) {
                UAssociationEnd end = (UAssociationEnd) it.next();
                Object type = counterpart(end.getType(), map);
                // Only ends whose type was copied are retyped. The others keep pointing at the
                // original type.
                if (type != end.getType() && type instanceof UClassifier) {
                    EntityStore.recordChange(end);
                    end.setType((UClassifier) type);
                }
            }
        }
    }

    /**
     * The copied notes annotate what their originals annotated: the copy of each element where it
     * was copied, the element itself where it was not.
     */
    public void copyConnectedPresentations(UDiagram diagram, IUPresentation[] presentations, Map map,
            EntityStore store) {
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (!(model instanceof UComment) || !(map.get(model) instanceof UComment)) {
                continue;
            }
            UComment copy = (UComment) model;
            UComment original = (UComment) map.get(model);
            EntityStore.recordChange(copy);
            for (Iterator it = new ArrayList(copy.getAnnotatedElement()).iterator(); it.hasNext();) {
                UModelElement annotated = (UModelElement) it.next();
                // Only annotated elements that list the copy back are kept.
                if (!annotated.getAnnotatedElementInv().contains(copy)) {
                    copy.removeAnnotatedElement(annotated);
                }
            }
            for (Iterator it = original.getAnnotatedElement().iterator(); it.hasNext();) {
                // An element that was not copied is annotated by both the original note and its
                // copy.
                UModelElement annotated = (UModelElement) counterpart(it.next(), map);
                EntityStore.recordChange(annotated);
                annotated.addAnnotatedElementInv(copy);
            }
        }
    }

    /**
     * Each pasted presentation stands in its model's list of presentations, and a model lists no
     * presentation that shows another model.
     */
    public static void sanitizePresentations(IUPresentation[] presentations) {
        // Presentations whose model is null are skipped.
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (model == null) {
                continue;
            }
            for (Iterator it = new ArrayList(model.getPresentations()).iterator(); it.hasNext();) {
                IUPresentation shown = (IUPresentation) it.next();
                if (shown.getModel() != model) {
                    EntityStore.recordChange(model);
                    model.removePresentation(shown);
                }
            }
            if (!model.getPresentations().contains(presentations[i])) {
                EntityStore.recordChange(model);
                model.addPresentation(presentations[i]);
            }
        }
    }

    // ---- the links between the copies

    /** The copy of an original that was copied; else the element itself (it is shared). */
    private static Object counterpart(Object original, Map map) {
        // Null gives null. An original that was not copied is returned as itself.
        Object copy = original == null ? null : map.get(original);
        return copy != null ? copy : original;
    }

    /** Each copied vertex whose original's container was copied too goes into that copy. */
    private static void relinkContainers(IUPresentation[] presentations, Map map) {
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            Object original = map.get(model);
            if (!(model instanceof UStateVertex) || !(original instanceof UStateVertex)) {
                continue;
            }
            // When the original's container was not copied, the copy keeps the container it has,
            // which addCopiedElement set to the top of a statechart.
            Object container = map.get(((UStateVertex) original).getContainer());
            // The copy is skipped when it is already in that container.
            if (container instanceof UCompositeState && container != ((UStateVertex) model).getContainer()) {
                EntityStore.recordChange(model);
                EntityStore.recordChange(container);
                ((UStateVertex) model).setContainer((UCompositeState) container);
            }
        }
    }

    /** Each copied transition runs from and to the copies of its original's ends. */
    private static void relinkTransitions(IUPresentation[] presentations, Map map) {
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            Object original = map.get(model);
            if (!(model instanceof UTransition) || !(original instanceof UTransition)) {
                continue;
            }
            UTransition copy = (UTransition) model;
            UStateVertex source = (UStateVertex) counterpart(((UTransition) original).getSource(), map);
            UStateVertex target = (UStateVertex) counterpart(((UTransition) original).getTarget(), map);
            EntityStore.recordChange(copy);
            recordChange(source);
            recordChange(target);
            // Both ends are cleared before either is set. An end that was not copied is the
            // original's own vertex, so the copy and its original then share it.
            copy.setSource(null);
            copy.setTarget(null);
            copy.setSource(source);
            copy.setTarget(target);
        }
    }

    /** Each copied message runs between the copies of its original's ends, after the copy of its activator. */
    private static void relinkMessages(IUPresentation[] presentations, Map map) {
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            Object original = map.get(model);
            if (!(model instanceof UMessage) || !(original instanceof UMessage)) {
                continue;
            }
            UMessage copy = (UMessage) model;
            EntityStore.recordChange(copy);
            UMessageEnd sender = (UMessageEnd) counterpart(((UMessage) original).getSender(), map);
            UClassifierRole receiver = (UClassifierRole) counterpart(((UMessage) original).getReceiver(), map);
            recordChange(sender);
            recordChange(receiver);
            copy.setSender(null);
            copy.setReceiver(null);
            copy.setSender(sender);
            copy.setReceiver(receiver);
            // An activator that was not copied is the original's own, so the copy and the original
            // share it.
            copy.setActivator((UMessage) counterpart(((UMessage) original).getActivator(), map));
        }
    }

    /**
     * The clone still lists the original's transitions. Only those that name this copy as their
     * end are kept.
     */
    private static void dropForeignTransitions(UStateVertex copy) {
        for (Iterator it = new ArrayList(copy.getIncomings()).iterator(); it.hasNext();) {
            UTransition transition = (UTransition) it.next();
            if (transition.getTarget() != copy) {
                copy.removeIncoming(transition);
            }
        }
        for (Iterator it = new ArrayList(copy.getOutgoings()).iterator(); it.hasNext();) {
            UTransition transition = (UTransition) it.next();
            if (transition.getSource() != copy) {
                copy.removeOutgoing(transition);
            }
        }
    }

    /**
     * Tolerates null, since a transition or message end may be missing.
     */
    private static void recordChange(Object element) {
        if (element != null) {
            EntityStore.recordChange(element);
        }
    }

    private static UCompositeState getTop(UDiagram diagram) {
        // Null when the diagram has no state machine, or when its top is not a composite state.
        if (((UStateChartDiagram) diagram).getStateMachine() == null) {
            return null;
        }
        Object top = ((UStateChartDiagram) diagram).getStateMachine().getTop();
        return top instanceof UCompositeState ? (UCompositeState) top : null;
    }

    private static UInteraction getInteraction(UDiagram diagram) {
        if (!(diagram instanceof UInteractionDiagram)
                || ((UInteractionDiagram) diagram).getCollaboration() == null
                || ((UInteractionDiagram) diagram).getCollaboration().getInteractions().isEmpty()) {
            return null;
        }
        // Only the collaboration's first interaction is used.
        return (UInteraction) ((UInteractionDiagram) diagram).getCollaboration().getInteractions().get(0);
    }
}
