/*
 * Builds one message in a sequence diagram from a drag gesture between two presentations and wires
 * it into both the UML model and the diagram. `execute` is the entry point. It first snaps the
 * drag start below the lifeline heads and checks for terminations. Then it creates the call action
 * and the message, and an activation for each end. Each activation is either on a lifeline, on an
 * existing activation, on a zero-size gate beside a frame or interaction use, or free-standing
 * when that end was dropped on nothing. Afterwards it fixes create and destroy positions,
 * predecessor and successor links, the enclosing combined-fragment operand and an optional return
 * message. All steps run inside one document transaction unless the caller disables it. The
 * setters must be called before `execute`, and `points` must hold at least two `Pnt2d`.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import unnamed.BaseCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Command that turns one finished message drag into model and presentation objects; the
 * configuration fields below are read by every helper, so they must not be changed while `execute`
 * runs.
 */
public class CreateMessageCommand extends BaseCommand {

    /**
     * Presentation for the new message, created by the caller and added to the document here;
     * `execute` does nothing while it is null.
     */
    protected IMessagePresentation messagePresentation = null;

    /**
     * Presentation where the drag started: a lifeline, an activation, a frame or an interaction
     * use, or null for a message coming from outside any lifeline.
     */
    protected IUPresentation fromPresentation;

    protected IUPresentation toPresentation;

    protected UDiagram diagram;

    /**
     * Drag points as `Pnt2d`, index 0 being the start and index 1 the end; the start point is
     * moved in place by `adjustCreateLocation`, so later helpers see the corrected y.
     */
    protected List points;

    /**
     * Forwarded to the message mode after a successful commit.
     */
    protected boolean returnEnabled = false;

    /**
     * Combined fragment the message was drawn in, if any; when it is null the message is not added
     * to any operand.
     */
    protected ICombinedFragmentPresentation combinedFragmentPresentation = null;

    public void setMessagePresentation(IMessagePresentation messagePresentation) {
        this.messagePresentation = messagePresentation;
    }

    public void setFromPresentation(IUPresentation fromPresentation) {
        this.fromPresentation = fromPresentation;
    }

    public void setToPresentation(IUPresentation toPresentation) {
        this.toPresentation = toPresentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPoints(List points) {
        this.points = points;
    }

    public void setReturnEnabled(boolean returnEnabled) {
        this.returnEnabled = returnEnabled;
    }

    /**
     * Gives up silently on an incomplete setup, refuses a start below a termination with an
     * information dialog, and otherwise does all model and layout changes inside one transaction.
     * Any failure aborts that transaction and is shown to the user.
     */
    @Override
    public void execute() {
        try {
            // The outer try also shows exceptions thrown before the transaction starts, such as a
            // failed lookup of the current project.
            EntityStore doc = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess.getCurrentProject().doc;
            if (messagePresentation == null || doc == null) {
                return;
            }
            // A message needs at least one anchored end; both ends null means the drag hit
            // nothing, so nothing is created.
            if (!(diagram instanceof USequenceDiagram)
                    || fromPresentation == null && toPresentation == null) {
                return;
            }
            // Must run before the termination check, because both read the start y and this may
            // push it down to the lifeline start.
            adjustCreateLocation();
            if (hasTerminationConflict()) {
                MessageDialogs.showInformationDialog(
                        "uml",
                        "message_cannot_below_termination.message");
                return;
            }
            USequenceDiagram diag = (USequenceDiagram) diagram;
            try {
                // `useTransaction` comes from the base class; nested commands such as the return
                // message clear it so that they join the caller's transaction.
                if (useTransaction) {
                    doc.beginTransaction();
                }

                SimpleDiagram simpleUml = new SimpleDiagram(doc, diagram);
                SimpleAction actionCreator = new SimpleAction(doc);
                UAction action = actionCreator.createCallAction(null, null);
                String actionNamePrefix = AppContext2.getInstance().getString("uml.message.label");
                // The label is the localized prefix followed by the project's message counter,
                // which is post-incremented so that the next message gets the next number, e.g. a
                // prefix plus 3 gives the third label and leaves the counter at 4.
                actionCreator.setName(actionNamePrefix
                        + (AppContext.ProjectAccess.getCurrentProject().messageNum++));
                // The message always goes into the first interaction of the diagram's
                // collaboration.
                UInteraction interaction
                        = (UInteraction) diag.getCollaboration().getInteractions().get(0);
                UMessage message
                        = new SimpleMessage(doc).createMessage(interaction, action);
                // Recorded before it is renamed, so the name change belongs to the current
                // transaction's change set.
                EntityStore.recordChange(message);
                message.setName(action.getName());

                // Done before the activations are built, because gate placement reads the
                // interaction use's location and height.
                adjustInteractionUseHeight();

                doc.addEntity(messagePresentation);
                simpleUml.addPresentation(messagePresentation, message);
                // The source side must exist first: `createTargetActivation` and
                // `reuseTargetActivation` read the source activation back from the message
                // presentation.
                IActivationPresentation sourceActivation
                        = createSourceActivation(message, fromPresentation, doc);
                IActivationPresentation targetActivation = null;
                // A drop on the sender's own lifeline is a self message and is nested beside the
                // source instead of getting a separate activation.
                if (isSameLifeline(sourceActivation, toPresentation)) {
                    targetActivation
                            = reuseTargetActivation(message, sourceActivation, doc);
                } else {
                    targetActivation
                            = createTargetActivation(message, toPresentation, doc);
                }
                // Lets the source activation grow to cover the newly attached outgoing message
                // point.
                if (sourceActivation != null) {
                    sourceActivation.resize();
                }
                // Only lifeline-owned targets can collide with a destroy activation or need their
                // lifeline redrawn; gate targets hang on a frame or interaction use and are
                // skipped.
                if (targetActivation != null
                        && targetActivation.getFather() instanceof IClassifierRolePresentation) {
                    adjustCreateAndDestroy(diagram, targetActivation);
                    ((IClassifierRolePresentation) targetActivation.getFather()).updateLifeline();
                }

                // Predecessor and successor are computed from the source's outgoing messages, so a
                // null source (an activation with no servers) leaves the message unordered.
                if (sourceActivation != null) {
                    linkPredecessorAndSuccessor(message, sourceActivation, doc);
                }

                // Global relayout runs before operand assignment so that the message's judging
                // points reflect final positions.
                JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout.update((USequenceDiagram) diagram);

                // Copies the diagram-wide display options onto the new message so that it looks
                // like the existing ones.
                messagePresentation.setParameterVisibility(diag.isMessageParamVisible());
                messagePresentation.setParameterTypeVisibility(
                        diag.isMessageParamTypeVisible());
                messagePresentation.setParameterDirectionKindVisibility(
                        diag.isMessageParamDirectionKindVisible());
                messagePresentation.setReturnValueVisibility(
                        diag.isMessageReturnValueVisible());
                messagePresentation.setReturnValueVariableVisibility(
                        diag.isMessageReturnValueVariableVisible());

                // Runs after layout because the operand is chosen from the message's current
                // coordinates.
                addMessageToOperand();

                // Lost and found messages have no real counterpart to answer, so no return message
                // is attempted for them.
                if (!messagePresentation.isLostMsgPresentation()
                        && !messagePresentation.isFoundMsgPresentation()) {
                    createReturnMessage();
                }

                JomtUtilities.compareStereotypeAndsetTagValue(message);

                // Commit only after the return message, which runs without its own transaction, so
                // that both are undone together on failure.
                if (useTransaction) {
                    doc.commitTransaction();
                }
                if (AppContext.messageMode != null) {
                    AppContext.messageMode.update(returnEnabled);
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception e) {

                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch (Exception exc) {
            MessageDialogs.showException(exc);
        }

    }

    /**
     * When a message goes from an interaction use to an activation that starts higher up, the
     * interaction use is stretched upward so that its top meets the activation top while its
     * bottom stays put.
     */
    private void adjustInteractionUseHeight() {
        if (fromPresentation instanceof IInteractionUsePresentation
                && toPresentation instanceof IActivationPresentation) {
            IActivationPresentation ap = (IActivationPresentation) toPresentation;
            IInteractionUsePresentation iu = (IInteractionUsePresentation) fromPresentation;
            // E.g. interaction use at y 100 with height 50 and activation at y 80: the height
            // becomes 100+50-80 = 70 and the top moves to 80, keeping the bottom at 150.
            if (iu.getLocation().y >= ap.getLocation().y) {
                iu.setHeight(iu.getLocation().y + iu.getHeight() - ap.getLocation().y);
                iu.setLocation(new Pnt2d(iu.getLocation().x, ap.getLocation().y));
            }
        }
    }

    /**
     * Adds the message model to the operand found under the message and makes the presentation a
     * child of the combined fragment; a null operand leaves both untouched.
     */
    protected void addMessageToOperand() {
        if (getTargetOperand() != null) {
            ((SimpleInteractionOperand) SimpleUmlUtil.getSimpleUml(getTargetOperand())).addMessage((UMessage) messagePresentation.getModel());
            combinedFragmentPresentation.addSubElement(messagePresentation);
        }
    }

    /**
     * Builds or selects the activation the message leaves from and sets the model sender. Returns
     * null only when `fromPresentation` is an activation with no servers. Requires at least two
     * entries in `points`.
     */
    protected IActivationPresentation createSourceActivation(UMessage message,
            IUPresentation fromPresentation, EntityStore doc) throws IllegalModelTypeException {
        IActivationPresentation sourceActivation = null;
        Pnt2d p0 = (Pnt2d) points.get(0);
        Pnt2d p1 = (Pnt2d) points.get(1);
        if (fromPresentation != null) {
            // Dropping on a lifeline starts a new activation there, centered on the lifeline, with
            // its top at the drag start.
            if (fromPresentation instanceof IClassifierRolePresentation) {
                IActivationPresentation sap = new ActivationPresentation();
                IClassifierRolePresentation lrp = (IClassifierRolePresentation) fromPresentation;
                sap.setAutoResize(true);
                // With execution specifications hidden the activation is kept at zero width, so
                // only the message line remains visible.
                if (USequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
                    sap.setWidth(10);
                } else {
                    sap.setWidth(0);
                }
                sap.setHeight(25);
                // E.g. lifeline minX 100 and width 80 give centerX 140; with width 10 the
                // activation's left edge is 135.
                double centerX = lrp.getMinX() + (lrp.getWidth() / 2);
                sap.setLocation(new Pnt2d(centerX - (sap.getWidth() / 2), p0.y));
                sap.setDepth(messagePresentation.getDepth());
                // Registered in the diagram without a model element; only the message refers to
                // the lifeline's classifier role as sender.
                sap.addServer(lrp, 0);
                new SimpleDiagram(doc, diagram).addPresentation(sap, null);
                new SimpleMessage(doc, message).setSender((UClassifierRole) lrp.getModel());
                sap.addOutMessage(messagePresentation);
                messagePresentation.setSourcePresentation(sap);
                doc.addEntity(sap);
                sourceActivation = sap;
            } else if (fromPresentation instanceof IActivationPresentation) {
                if (!fromPresentation.getServers().isEmpty()) {
                    IActivationPresentation sap
                            = (IActivationPresentation) fromPresentation;
                    sap.addOutMessage(messagePresentation);
                    // The new message inherits the activator of the activation it leaves, keeping
                    // it in the same call chain.
                    UMessage activator = sap.getActivator();
                    if (activator != null) {
                        new SimpleMessage(doc, message).setActivator(activator);
                    }
                    IClassifierRolePresentation father
                            = (IClassifierRolePresentation) sap.getFather();
                    new SimpleMessage(doc, message).setSender((UClassifierRole) father.getModel());
                    messagePresentation.setSourcePresentation(fromPresentation);
                    // Relative start height: activation at y 100 with height 50 and start at y 120
                    // gives 0.4; x ratio 1.0 puts the end on the right side.
                    double percent = (p0.y - sap.getLocation().getY())
                            / sap.getHeight();
                    messagePresentation.setSourceEnd(1.0, percent);
                    sourceActivation = sap;
                }
            } else if (fromPresentation instanceof IFramePresentation
                    || fromPresentation instanceof IInteractionUsePresentation) {
                ILabelPresentation label
                        = (ILabelPresentation) fromPresentation;
                SimpleDiagram simpleDiagram
                        = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
                UInteraction interaction
                        = (UInteraction) ((USequenceDiagram) diagram).getCollaboration().
                        getInteractions().get(0);
                SimpleGate sGate = new SimpleGate(doc);
                UGate gate = null;
                // A frame without a model element owns its gate through the interaction; otherwise
                // the gate belongs to the fragment.
                UInteractionFragment relatedIu
                        = (UInteractionFragment) fromPresentation.getModel();
                if (relatedIu == null) {
                    gate = sGate.createGate(interaction);
                } else {
                    gate = sGate.createGate(relatedIu);
                }
                EntityStore.recordChange(gate);
                IActivationPresentation sap = new ActivationPresentation();
                sap.setAutoResize(true);
                sap.setWidth(0);
                sap.setHeight(0);
                // Left border when dragging right and ending before the label's right edge, or
                // dragging left and ending left of its left edge.
                if (p0.x < p1.x && p1.x < label.getLocation().x + label.getWidth() ||
                        p0.x > p1.x && p1.x < label.getLocation().x) {
                    sap.setLocation(new Pnt2d(label.getLocation().x, p0.y));
                } else if (p0.x > p1.x && p1.x > label.getLocation().x ||
                        p0.x < p1.x && p1.x >= label.getLocation().x + label.getWidth()) {
                    sap.setLocation(
                            new Pnt2d(label.getLocation().x + label.getWidth(), p0.y));
                } else {
                    sap.setLocation((Pnt2d) points.get(0));
                }
                sap.setDepth(messagePresentation.getDepth());
                simpleDiagram.addPresentation(sap, gate);
                sap.addServer(fromPresentation);
                new SimpleMessage(doc, message).setSender(gate);
                sap.addOutMessage(messagePresentation);
                messagePresentation.setSourcePresentation(sap);
                doc.addEntity(sap);
                sourceActivation = sap;
            }
        } else {
            IActivationPresentation sap = new ActivationPresentation();
            sap.setAutoResize(true);
            if (USequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
                sap.setWidth(10);
            } else {
                sap.setWidth(0);
            }
            sap.setHeight(10);
            sap.setLocation((Pnt2d) points.get(0));
            sap.setDepth(messagePresentation.getDepth());
            new SimpleDiagram(doc, diagram).addPresentation(sap, null);
            new SimpleMessage(doc, message).setSender(null);
            sap.addOutMessage(messagePresentation);
            messagePresentation.setSourcePresentation(sap);
            doc.addEntity(sap);
            sourceActivation = sap;
            // The message leaves from the side facing the drag direction: x ratio 1.0 when
            // dragging right, 0.0 when dragging left.
            if (((Pnt2d) points.get(0)).x < ((Pnt2d) points.get(1)).x) {
                messagePresentation.setSourceEnd(1.0, 0);
            } else {
                messagePresentation.setSourceEnd(0.0, 0);
            }
        }
        return sourceActivation;
    }

    /**
     * Builds or selects the receiving activation for a message between different lifelines, or to
     * a gate, or to nowhere for a lost message, and sets the model receiver. Returns null when the
     * source activation is missing.
     */
    protected IActivationPresentation createTargetActivation(UMessage message,
            IUPresentation toPresentation, EntityStore doc) throws IllegalModelTypeException {
        IActivationPresentation sap
                = (IActivationPresentation) messagePresentation.getSourcePresentation();
        // Happens when `createSourceActivation` found an activation without servers; the message
        // is then left without a target.
        if (sap == null) {
            return null;
        }
        IActivationPresentation tap = null;

        // A target lifeline that already takes part in the source's activator chain is handled
        // specially to keep nested calls consistent.
        if (toPresentation != null) {
            if (isChainRelated(sap, toPresentation)) {
                IMessagePresentation sourceMp
                        = sap.getActivatorMp();
                IActivationPresentation chainSourceActivation = null;
                while (sourceMp.isSelfMsgPresentation()) {
                    sourceMp
                            = ((IActivationPresentation) sourceMp.getSourcePresentation()).
                            getActivatorMp();
                }
                // Searches the source's chain source activations for the one on the target's
                // lifeline, stopping at the first match.
                Iterator activationIterator
                        = sap.getChainSourceAps().iterator();
                IClassifierRolePresentation tFather
                        = toClassifierRole(toPresentation);
                while (activationIterator.hasNext()) {
                    IActivationPresentation chainAp
                            = (IActivationPresentation) activationIterator.next();
                    IUPresentation father = chainAp.getFather();
                    if (father.equals(tFather)) {
                        chainSourceActivation
                                = chainAp;
                        break;
                    }
                }

                // Without a chain-related asynchronous activator, the call returns into the chain,
                // so a nested activation is made beside the matched one.
                if (!sap.hasChainRelatedAsynActivator(chainSourceActivation)) {
                    return createActivationAfter(message, chainSourceActivation, doc);

                }
                // Otherwise a fresh activation on the target lifeline is made by the lifeline
                // branch below.
                toPresentation = toClassifierRole(toPresentation);

            }
        }

        // The source's owner, used later to stretch an interaction use when the target activation
        // grows upward.
        ILabelPresentation father = sap.getFather();
        if (toPresentation instanceof IActivationPresentation) {
            // An activation that is already activated cannot take a second activator, so the
            // message goes to its lifeline instead and gets a new activation.
            IActivationPresentation toActivation = (IActivationPresentation) this.toPresentation;
            if (toActivation.getActivator() != null) {
                toPresentation = toActivation.getFather();
            } else {
                if (father instanceof IClassifierRolePresentation) {
                    List list = collectActivatorChain(sap);
                    // adjust once per lifeline in the activator chain
                    Map crps = new HashMap();
                    // Walks the source activation and its callers up the activator chain, linking
                    // each lifeline's activations to the target when needed.
                    for (Object o : list) {
                        IActivationPresentation loopSap1 = (IActivationPresentation) o;
                        if (crps.get(loopSap1.getFather()) == null) {
                            crps.put(loopSap1.getFather(), loopSap1.getFather());
                            adjustLeftActivations(
                                    loopSap1,
                                    toActivation);
                        }
                    }
                }
            }
        }

        Pnt2d p0 = (Pnt2d) points.get(0);
        Pnt2d p1 = (Pnt2d) points.get(1);
        // New target activation on a lifeline: same sizing and centering as the source case, and
        // the message becomes its activator.
        if (toPresentation instanceof IClassifierRolePresentation) {
            IActivationPresentation crAp = new ActivationPresentation();
            IClassifierRolePresentation lrp = (IClassifierRolePresentation) toPresentation;
            crAp.setAutoResize(true);
            if (USequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
                crAp.setWidth(10);
            } else {
                crAp.setWidth(0);
            }
            crAp.setHeight(25);
            double centerX = lrp.getMinX() + (lrp.getWidth() / 2);
            crAp.setLocation(new Pnt2d(centerX - (crAp.getWidth() / 2), p0.y));
            crAp.setDepth(messagePresentation.getDepth());
            crAp.addServer(lrp, 0);
            new SimpleDiagram(doc, diagram).addPresentation(crAp, null);
            // The receiver is the classifier role of the lifeline, not the activation itself.
            new SimpleMessage(doc, message).setReceiver((UClassifierRole) lrp.getModel());
            messagePresentation.setTargetPresentation(crAp);
            crAp.setActivator(message);
            crAp.addIncomeMessage(messagePresentation);
            doc.addEntity(crAp);
            tap = crAp;

        } else if (toPresentation instanceof IActivationPresentation) {
            IActivationPresentation tActivity = (IActivationPresentation) toPresentation;
            IClassifierRolePresentation toFather
                    = (IClassifierRolePresentation) tActivity.getFather();
            new SimpleMessage(doc, message).setReceiver((UClassifierRole) toFather.getModel());
            // The new message becomes this activation's activator, so it may be moved or stretched
            // to begin at the message.
            if (tActivity.getActivator() == null) {
                // Shifts the activation so that its top lands on the message y, but only when
                // messages already arrive at it.
                Vec2d vec2d = new Vec2d(0, p0.y - tActivity.getMinY());
                if (tActivity.getAllIncomeMessages().size() >= 1) {
                    tActivity.move(vec2d);
                }
                tActivity.setActivator(message);
                // The activation's outgoing messages become activated by the new message, joining
                // them to its call chain.
                for (IMessagePresentation mp : (List<IMessagePresentation>) tActivity.getAllOutMessages()) {
                    UMessage msg = (UMessage) mp.getModel();
                    new SimpleMessage(doc, msg).setActivator(message);
                }
                // If the activation still begins below the message, its top is pulled up to the
                // message y while its bottom is kept.
                if (tActivity.getMinY() > p0.y) {
                    tActivity.setHeight(tActivity.getMaxY() - p0.y);
                    tActivity.setLocation(new Pnt2d(
                            tActivity.getMinX(), p0.y));
                } else {
                    // Otherwise keeps at least 10 units between the top and the highest outgoing
                    // message, growing the activation upward by 10 if needed.
                    double minHeight = 10.0;
                    if (tActivity.getTopestOutMessage().getAllPoints()[0].y
                            - tActivity.getMinY() < minHeight) {
                        tActivity.setHeight(tActivity.getHeight() + minHeight);
                        tActivity.setLocation(new Pnt2d(
                                tActivity.getMinX(),
                                tActivity.getMinY() - minHeight));
                    }
                    // When the source hangs on an interaction use, that use is stretched upward so
                    // that it still covers the raised activation.
                    if (father instanceof IInteractionUsePresentation) {
                        if ((tActivity.getMinY() < father.getMinY())) {
                            father.setHeight(father.getMaxY()
                                    - tActivity.getMinY());
                            father.setLocation(new Pnt2d(
                                    father.getMinX(), tActivity.getMinY()));
                        }
                    }
                }
            }
            // The arrow end's vertical ratio on the target, e.g. activation at y 200 with height
            // 100 and message at y 250 gives 0.5.
            double distance = p0.y - tActivity.getLocation().y;
            double percent = (distance) / tActivity.getHeight();
            // The arrow ends on the target's left side (0.0) when the source lies to its left,
            // otherwise on its right side (1.0).
            messagePresentation.setTargetEnd(sap.getMinX() < tActivity.getMinX() ? 0.0 : 1.0, percent);
            messagePresentation.setTargetPresentation(toPresentation);
            tActivity.addIncomeMessage(messagePresentation);
            return tActivity;

        } else if (toPresentation != null && (toPresentation instanceof IFramePresentation
                || toPresentation instanceof IInteractionUsePresentation)) {
            ILabelPresentation label
                    = (ILabelPresentation) toPresentation;
            SimpleDiagram simpleDiagram
                    = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            UInteraction interaction
                    = (UInteraction) ((USequenceDiagram) diagram).getCollaboration().
                    getInteractions().get(0);
            SimpleGate sGate = new SimpleGate(doc);
            UGate gate = null;
            UInteractionFragment relatedIu
                    = (UInteractionFragment) toPresentation.getModel();
            if (relatedIu == null) {
                gate = sGate.createGate(interaction);
            } else {
                gate = sGate.createGate(relatedIu);
            }
            EntityStore.recordChange(gate);
            IActivationPresentation aps = new ActivationPresentation();
            aps.setAutoResize(true);
            aps.setWidth(0);
            aps.setHeight(0);
            // Also may move the source activation and resize the interaction use when the drag
            // starts outside the label vertically.
            placeActivationBeside(sap, p0, p1, label, aps);
            aps.setDepth(messagePresentation.getDepth());

            simpleDiagram.addPresentation(aps, gate);
            aps.addServer(toPresentation, 0);
            new SimpleMessage(doc, message).setReceiver(gate);
            aps.addIncomeMessage(messagePresentation);
            aps.setActivator(message);
            messagePresentation.setTargetPresentation(aps);
            doc.addEntity(aps);
            tap = aps;

        } else {
            IActivationPresentation ap = new ActivationPresentation();
            ap.setAutoResize(true);
            if (USequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
                ap.setWidth(10);
            } else {
                ap.setWidth(0);
            }
            ap.setHeight(10);
            ap.setLocation(new Pnt2d(p1.getX(), p0.getY()));
            ap.setDepth(messagePresentation.getDepth());
            new SimpleDiagram(doc, diagram).addPresentation(ap, null);
            new SimpleMessage(doc, message).setReceiver(null);
            messagePresentation.setTargetPresentation(ap);
            ap.setActivator(message);
            ap.addIncomeMessage(messagePresentation);
            doc.addEntity(ap);
            tap = ap;
        }
        // Resets the arrow end to the top of the new target on the side facing the source; the
        // existing-activation branch returns before this point.
        updateEndPoints();
        return tap;
    }

    /**
     * Returns the activation followed by each activation that called it, found by following
     * activator messages to their sources. Stops at the first missing activator or at a source
     * that is not an activation, and lists an activation only once.
     */
    private List collectActivatorChain(IActivationPresentation sap) {
        List list = new ArrayList();
        list.add(sap);
        IActivationPresentation loopSap = sap;
        IMessagePresentation loopMp = null;
        while ((loopMp = loopSap.getActivatorMp()) != null) {
            if (loopMp.getSourcePresentation() instanceof IActivationPresentation) {
                loopSap = (IActivationPresentation) loopMp.getSourcePresentation();
                if (!list.contains(loopSap)) {
                    list.add(loopSap);
                }
            } else {
                break;
            }
        }
        return list;
    }

    /**
     * If the lifeline of `sap` is chain-related to the target's lifeline, the activations shared
     * by that lifeline and the target's chain targets are linked to `sap`, and the activations
     * right of `sap` shift 10 units right.
     */
    private void adjustLeftActivations(IActivationPresentation sap,
            IActivationPresentation tap) {
        if (!(sap.getFather() instanceof IClassifierRolePresentation)) {
            return;
        }
        IClassifierRolePresentation cr
                = (IClassifierRolePresentation) sap.getFather();
        List crList
                = cr.getChainCRpsOfRelatedActivator(new ArrayList());
        // Only lifelines already linked with the target through activators need nesting fixes; for
        // others nothing changes.
        if (crList.contains(tap.getFather())) {
            crList = new ArrayList();
            crList.addAll(cr.getClients());
            // Keeps only this lifeline's activations that also belong to the target's chain of
            // target activations.
            crList.retainAll(tap.getChainTargetAps());
            Iterator crIter = crList.iterator();
            while (crIter.hasNext()) {
                Object o = crIter.next();
                if (o instanceof IActivationPresentation) {
                    IActivationPresentation leftAp = (IActivationPresentation) o;
                    // Activations entered by an asynchronous message start an independent flow and
                    // are not nested.
                    if (!leftAp.getAllIncomeMessages().isEmpty()
                            && ((IMessagePresentation) leftAp.
                            getAllIncomeMessages().get(0)).getMessage().
                            getAction().isAsynchronous()) {
                        continue;
                    }
                    // Skips linking when `sap` is already left of this activation, avoiding
                    // duplicate or circular left/right links.
                    if (!leftAp.getAllLeftActivationRecursively().contains(
                            sap)) {
                        linkActivations(leftAp, sap);
                    }
                }
            }
            // Makes room for the new nesting level: activations right of `sap` shift 10 units
            // right.
            sap.moveRightActivationPs(new Vec2d(10, 0), false);
        }
    }

    /**
     * Places the target gate activation `aps` on the left or right border of `label`, from the
     * drag direction and where the drag starts relative to the label.
     */
    protected void placeActivationBeside(IActivationPresentation sap,
            Pnt2d p0, Pnt2d p1, ILabelPresentation label, IActivationPresentation aps) {
        // Left border when dragging right from left of the label, or dragging left from a start
        // left of its right edge.
        if (p0.x < p1.x && p0.x < label.getLocation().x ||
                p0.x > p1.x && p0.x < label.getLocation().x + label.getWidth()) {
            // A start outside the label's vertical span makes the message horizontal at the end's
            // y: both ends move to `p1.y` and the interaction use is resized to match.
            if (p0.y > label.getLocation().y + label.getHeight() || p0.y < label.getLocation().y) {
                aps.setLocation(
                        new Pnt2d(label.getLocation().x, p1.y));
                sap.setLocation(
                        new Pnt2d(sap.getLocation().x, p1.y));
                adjustServerHeight(sap, p0, p1, label);
            } else {
                aps.setLocation(new Pnt2d(label.getLocation().x, p0.y));
            }
        } else if (p0.x > p1.x && p0.x > label.getLocation().x + label.getWidth() ||
                p0.x < p1.x && p0.x > label.getLocation().x) {
            if (p0.y > label.getLocation().y + label.getHeight() || p0.y < label.getLocation().y) {
                aps.setLocation(
                        new Pnt2d(label.getLocation().x + label.getWidth(), p1.y));
                sap.setLocation(
                        new Pnt2d(sap.getLocation().x, p1.y));
                adjustServerHeight(sap, p0, p1, label);
            } else {
                aps.setLocation(
                        new Pnt2d(label.getLocation().x + label.getWidth(), p0.y));
            }
        } else {
            aps.setLocation((Pnt2d) points.get(1));
        }
    }

    /**
     * Resizes the source's interaction use so that it reaches the moved message y; only applies
     * when the source belongs to an interaction use.
     */
    protected void adjustServerHeight(IActivationPresentation sap,
            Pnt2d p0, Pnt2d p1, ILabelPresentation label) {
        // Start above the label: the use's bottom moves to `p1.y`, e.g. top 100 and `p1.y` 180
        // give height 80.
        if (p0.y < label.getLocation().y) {
            if (sap.getFather() instanceof IInteractionUsePresentation) {
                IInteractionUsePresentation op = (IInteractionUsePresentation) sap.getServer(0);
                op.setHeight(p1.y - op.getLocation().y);
            }
        } else if (p0.y > label.getLocation().y + label.getHeight()) {
            if (sap.getFather() instanceof IInteractionUsePresentation) {
                IInteractionUsePresentation op = (IInteractionUsePresentation) sap.getServer(0);
                op.setHeight(op.getLocation().y + op.getHeight() - p1.y);
                op.setLocation(new Pnt2d(op.getLocation().x, p1.y));
            }
        }
    }

    /**
     * Puts the arrow end at the top of the target activation, on the side facing the source; both
     * presentations must already be set.
     */
    protected void updateEndPoints() {
        IActivationPresentation sap
                = (IActivationPresentation) messagePresentation.getSourcePresentation();
        IActivationPresentation tap
                = (IActivationPresentation) messagePresentation.getTargetPresentation();
        if (sap.getMinX() < tap.getMinX()) {
            messagePresentation.setTargetEnd(0.0, 0.0);
        } else {
            messagePresentation.setTargetEnd(1.0, 0.0);
        }
    }

    /**
     * Handles a message back to the sender's own lifeline. It reuses a free activation on that
     * lifeline when one was hit; otherwise it creates a new nested activation beside the source.
     */
    protected IActivationPresentation reuseTargetActivation(UMessage message, IActivationPresentation
            sap, EntityStore doc) throws IllegalModelTypeException {
        boolean renewAction = true;
        IActivationPresentation tap = null;
        // Reuse needs an activation that is not `sap`, has no activator, and is not already left
        // of `sap` in the nesting.
        if (toPresentation instanceof IActivationPresentation) {
            tap = (IActivationPresentation) toPresentation;
            if (!sap.getAllLeftActivationRecursively().contains(tap)
                    && tap.getActivator() == null && tap != sap) {
                renewAction = false;
            }
        }
        Pnt2d p0 = (Pnt2d) points.get(0);
        // Reuse path: nest the existing activation beside the source, draw the message as a self
        // loop, and let it take over the activation's outgoing messages.
        if (!renewAction) {
            linkActivations(tap, sap);

            setSelfMessagePoints(tap, p0);
            updateSourceEnd(sap);
            new SimpleMessage(doc, message).setReceiver((UClassifierRole) ((IClassifierRolePresentation) sap.getFather()).getModel());
            messagePresentation.setTargetPresentation(tap);
            tap.setActivator((UMessage) messagePresentation.getModel());
            tap.addIncomeMessage(messagePresentation);

            // The reused activation becomes one level deeper, so activations further right shift
            // by one activation width, or not at all when widths are hidden.
            tap.moveRightActivationPs(
                    new Vec2d(USequenceDiagram.class.cast(diagram).
                    isExecutionSpecificationVisible()
                    ? 10.0
                    : 0.0, 0.0));
            Iterator mpIt = tap.getAllOutMessages().iterator();
            while (mpIt.hasNext()) {
                IMessagePresentation mp
                        = (IMessagePresentation) mpIt.next();
                UMessage msg = (UMessage) mp.getModel();
                new SimpleMessage(doc, msg).setActivator(message);
            }
            return tap;
        } else {
            tap = new ActivationPresentation();
            initNewActivation(sap, tap);
            IClassifierRolePresentation father
                    = (IClassifierRolePresentation) sap.getFather();
            tap.addServer(father, 0);
            linkActivations(tap, sap);
            new SimpleDiagram(doc, diagram).addPresentation(tap, null);
            // Called before the points are set so that the source already covers the new nested
            // activation when the source end ratio is computed.
            extendHeightTo(sap, tap);
            setSelfMessagePoints(tap, p0);
            updateSourceEnd(sap);
            new SimpleMessage(doc, message).setReceiver((UClassifierRole) father.getModel());
            messagePresentation.setTargetPresentation(tap);
            tap.setActivator((UMessage) messagePresentation.getModel());
            tap.addIncomeMessage(messagePresentation);
            doc.addEntity(tap);
            return tap;
        }
    }

    /**
     * Grows `sap` so that its bottom sits at least 10 units below the bottom of `tap`. E.g. `sap`
     * at 100 with height 50 and `tap` ending at 165 give `sap` height 75, ending at 175.
     */
    protected void extendHeightTo(IActivationPresentation sap, IActivationPresentation tap) {
        if (sap.getLocation().y + sap.getHeight() + 10.0
                < tap.getLocation().y + tap.getHeight()) {
            sap.setHeight(tap.getLocation().y + tap.getHeight() - sap.getLocation().y + 10.0);
        }
    }

    /**
     * Records the nesting in both directions: `leftAp` holds `rightAp` as its right activation,
     * and `rightAp` holds `leftAp` as its left one.
     */
    protected void linkActivations(IActivationPresentation rightAp, IActivationPresentation leftAp) {
        leftAp.addRightActivation(rightAp);
        rightAp.addLeftActivation(leftAp);
    }

    /**
     * Sizes and places a nested self-call activation from the drag start and the source's right
     * edge; the depth is copied from the source, not from the message.
     */
    protected void initNewActivation(IActivationPresentation sap, IActivationPresentation tap) {
        Pnt2d p0 = (Pnt2d) points.get(0);
        tap.setAutoResize(true);
        if (USequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
            tap.setWidth(10);
        } else {
            tap.setWidth(0);
        }
        tap.setHeight(25);
        // Overridable so that subclasses can choose a different x for the nested activation.
        double x = getRightEdge(sap);
        // Starts below the drag start by the default self-message height, where the loop's
        // returning segment ends.
        double y = p0.y + MessagePresentation.getSelfMessageDefaultHeight();
        tap.setLocation(new Pnt2d(x, y));
        tap.setDepth(sap.getDepth());
    }

    protected double getRightEdge(IActivationPresentation sap) {
        return sap.getMaxX();
    }

    /**
     * Sets the source ratio from the message's first point, on the left side (x 0.0), and the
     * target end to the top right (1.0, 0.0). The message points must be set first, so call it
     * after `setSelfMessagePoints`.
     */
    protected void updateSourceEnd(IActivationPresentation sap) {
        double distance = messagePresentation.getPoints()[0].y - sap.getMinY();
        double percent = distance / sap.getHeight();
        messagePresentation.setSourceEnd(0.0, percent);
        messagePresentation.setTargetEnd(1.0, 0.0);
    }

    /**
     * Draws the self message as a vertical segment: x is the target's left plus the default width,
     * and it runs from the drag start down by the default height.
     */
    protected void setSelfMessagePoints(IActivationPresentation tap, Pnt2d p0) {
        // This local array hides the `points` field; only the message presentation's points
        // change, not the drag points.
        Pnt2d[] points = new Pnt2d[2];
        points[0] = new Pnt2d();
        points[1] = new Pnt2d();
        points[0].x = tap.getMinX() + MessagePresentation.getSelfMessageDefaultWidth();
        points[0].y = p0.y;
        points[1].x = points[0].x;
        points[1].y = points[0].y + MessagePresentation.getSelfMessageDefaultHeight();
        messagePresentation.setPoints(points);
    }

    /**
     * Orders the new message among the source activation's outgoing messages, using the nearest
     * one above and below its start y; either may be null at the ends of the list.
     */
    protected void linkPredecessorAndSuccessor(UMessage message, IActivationPresentation sap,
            EntityStore doc) {
        double startPointP1Y
                = messagePresentation.getAllPoints()[0].y;
        IMessagePresentation predecessorMp = sap.getTopOutMessage(startPointP1Y);
        IMessagePresentation successorMp = sap.getBottomOutMessage(startPointP1Y);
        SimpleMessage sMsg = new SimpleMessage(doc, message);
        UMessage predecessor = null;
        UMessage successor = null;
        if (predecessorMp != null) {
            predecessor = (UMessage) predecessorMp.getModel();
        }
        if (successorMp != null) {
            successor = (UMessage) successorMp.getModel();
        }

        sMsg.setPredecessorAndSuccessor(predecessor, successor);
    }

    /**
     * Creates a nested activation on the lifeline of `sap`, at its right edge and the drag start
     * y, activated by the new message. `sap` is stretched so that its bottom stays at least 10
     * units below the new one.
     */
    protected IActivationPresentation createActivationAfter(UMessage message,
            IActivationPresentation sap, EntityStore doc) throws IllegalModelTypeException {
        ILabelPresentation father = sap.getFather();
        Pnt2d p0 = (Pnt2d) points.get(0);
        IActivationPresentation newAp = new ActivationPresentation();
        newAp.setAutoResize(true);
        if (USequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
            newAp.setWidth(10);
        } else {
            newAp.setWidth(0);
        }
        newAp.setHeight(25);
        // Left edge at the right edge of `sap`, so the new activation appears nested one level
        // deeper.
        newAp.setLocation(new Pnt2d(sap.getMaxX(), p0.y));
        newAp.setDepth(messagePresentation.getDepth());
        newAp.addServer(father, 0);
        linkActivations(newAp, sap);
        double maxYofNewAp = newAp.getMaxY();

        // E.g. new bottom 145 and `sap` bottom 130: 140 < 145, so `sap` grows to end at 155.
        if (sap.getMaxY() + 10.0 < maxYofNewAp) {
            sap.setHeight(maxYofNewAp + 10.0 - sap.getMinY());
        }
        messagePresentation.setTargetEnd(1, 0);
        new SimpleDiagram(doc, diagram).addPresentation(newAp, null);
        new SimpleMessage(doc, message).setReceiver((UMessageEnd) father.getModel());
        messagePresentation.setTargetPresentation(newAp);
        newAp.setActivator((UMessage) messagePresentation.getModel());
        newAp.addIncomeMessage(messagePresentation);
        doc.addEntity(newAp);
        return newAp;
    }

    /**
     * True when the target activation's lifeline is the source's lifeline, or when the target
     * itself is that lifeline. Null `toPresentation` gives false.
     */
    protected boolean isSameLifeline(IActivationPresentation sap, IUPresentation toPresentation) {
        boolean b = false;
        ILabelPresentation fromFather = null;
        if (sap != null) {
            fromFather = sap.getFather();
        }
        if (toPresentation != null) {
            if (toPresentation instanceof IActivationPresentation) {
                if (((IActivationPresentation) toPresentation).getFather().equals(fromFather)) {
                    b = true;
                }
            } else if (toPresentation.equals(fromFather)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Tells whether the target's lifeline appears among the lifelines linked to `sap` through its
     * activator chain; `toPresentation` must be a lifeline or an activation for the lookup to
     * match.
     */
    protected boolean isChainRelated(IActivationPresentation sap, IUPresentation toPresentation) {
        boolean relation = false;

        if (sap.getChainCRpsOfRelatedActivator(new ArrayList()).
                contains(toClassifierRole(toPresentation))) {
            relation = true;
        }
        return relation;
    }

    /**
     * Keeps a message that starts from a lifeline, or from nowhere, from beginning above the
     * lifeline heads. It moves the drag start down to the lower lifeline start of the two ends.
     */
    protected void adjustCreateLocation() {
        // Also applies to found messages, except those aimed at a frame; a null `fromPresentation`
        // then leaves the start limit at 0.
        if ((fromPresentation == null && !(toPresentation instanceof IFramePresentation))
                || (fromPresentation instanceof IClassifierRolePresentation)) {
            IClassifierRolePresentation lrp
                    = (IClassifierRolePresentation) fromPresentation;
            // E.g. source lifeline starting at y 80, target at 120 and drag at 100: `createY`
            // becomes 120 and the start point moves down to 120.
            double createY = lrp != null ? lrp.getLifelineLocation().y : 0;
            if (toPresentation instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation trp
                        = (IClassifierRolePresentation) toPresentation;
                createY = Math.max(trp.getLifelineLocation().y, createY);
            } else if (toPresentation instanceof IActivationPresentation
                    && ((IActivationPresentation) toPresentation).
                    getFather() instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation trp
                        = (IClassifierRolePresentation) ((IActivationPresentation) toPresentation).
                        getFather();
                createY = Math.max(trp.getLifelineLocY(), createY);
            }
            Pnt2d p0 = (Pnt2d) points.get(0);
            if (createY > p0.y) {
                ((Pnt2d) points.get(0)).set(p0.x, createY);
            }
        }
    }

    /**
     * Reports whether the message would start below a lifeline's termination, so that it cannot be
     * created. Returns at the first conflict found.
     */
    protected boolean hasTerminationConflict() {
        boolean conflict = false;
        double y = ((Pnt2d) points.get(0)).y;
        IClassifierRolePresentation lrpFrom = null;
        IClassifierRolePresentation lrpTo = null;
        lrpFrom = toClassifierRole(fromPresentation);
        lrpTo = toClassifierRole(toPresentation);
        // On the source lifeline, a start below the activation tied to the termination, or at or
        // below the termination itself, is a conflict.
        if (lrpFrom != null && lrpFrom.hasTermination()) {
            ITerminationPresentation bottom
                    = lrpFrom.getTermination();
            IActivationPresentation relatedAp
                    = bottom.getRelatedAp();
            if (relatedAp != null && relatedAp.getMaxY() < y) {
                conflict = true;
                return true;
            }
            if (bottom.getMinY() <= y) {
                conflict = true;
                return true;
            }
            // When the termination's activation is on the target lifeline too, the source check
            // covers both ends.
            if (relatedAp != null && isSameLifeline(relatedAp, toPresentation)) {
                return conflict;
            }
        }
        // On the target lifeline, a start below the top of the activation tied to the termination
        // is a conflict.
        if (lrpTo != null &&
                lrpTo.hasTermination()) {
            IActivationPresentation relatedAp
                    = lrpTo.getTermination().getRelatedAp();
            if (relatedAp != null && relatedAp.getMinY() < y) {
                conflict = true;
                return true;
            }
        }
        return conflict;
    }

    /**
     * Maps a lifeline to itself and an activation to its owner; anything else, including null,
     * gives null.
     */
    protected IClassifierRolePresentation toClassifierRole(IUPresentation presentation) {
        IClassifierRolePresentation rlp = null;
        if (presentation instanceof IClassifierRolePresentation) {
            rlp = (IClassifierRolePresentation) presentation;
        } else if (presentation instanceof IActivationPresentation) {
            rlp = (IClassifierRolePresentation) ((IActivationPresentation) presentation).
                    getFather();
        }
        return rlp;
    }

    /**
     * Pushes the target lifeline's destroy activation below the new activation first, then lets
     * every lifeline move messages above its create and destroy points.
     */
    public void adjustCreateAndDestroy(UDiagram diagram, IActivationPresentation activation) {
        adjustDestroyActivation(activation);
        moveCreateAboveDestroy(diagram);
    }

    /**
     * If the activation overlaps the lifeline's destroy activation, the destroy activation moves
     * down by the overlap. E.g. activation 200–250 and destroy top at 230 give a move of 20.
     */
    public void adjustDestroyActivation(IActivationPresentation activation) {
        double aMaxY;
        double aMinY = activation.getLocation().y;
        IActivationPresentation dap = ((IClassifierRolePresentation) activation.getFather()).getDestroyActivation();
        if (dap != null) {
            double dMinY = dap.getLocation().y;
            aMaxY = aMinY + activation.getHeight();
            if (aMaxY > dMinY) {
                moveWithActivator(dap, new Vec2d(0, aMaxY - dMinY));
            }
        }
    }

    /**
     * Moves the activation together with its chain, or, when its activator comes from a non-normal
     * activation, moves that source activation instead.
     */
    public void moveWithActivator(IActivationPresentation activation, Vec2d v) {
        ActivationPresentation sourceAp;
        if (activation.getActivatorMp() != null) {
            sourceAp = (ActivationPresentation) activation.getActivatorMp().getSourcePresentation();
            if (sourceAp != null && !sourceAp.isNormalActivationPresentation()) {
                sourceAp.move(v);
            }
            else {
                activation.moveAll(v, activation.getChainSourceAps());
            }
        }
        else {
            activation.moveAll(v, activation.getChainSourceAps());
        }
    }

    /**
     * Asks every lifeline in the diagram to move normal messages below its create message and
     * above its destroy; other diagrams are ignored.
     */
    protected void moveCreateAboveDestroy(UDiagram diagram) {
        if (!(diagram instanceof USequenceDiagram)) {
            return;
        }
        Iterator itor = ((USequenceDiagram) diagram).getPresentations().iterator();
        while (itor.hasNext()) {
            Object temp = itor.next();
            if (temp instanceof IClassifierRolePresentation) {
                ((IClassifierRolePresentation) temp).moveNormalMsgBlowCreateAboveDestroy();
            }
        }
    }

    /**
     * Finds the operand of the combined fragment that holds the message; null when there is no
     * fragment or the message lies outside it.
     */
    private UInteractionOperand getTargetOperand() {
        UInteractionOperand operand = null;
        if (combinedFragmentPresentation != null) {
            int index = findOperandIndex();
            if (index >= 0) {
                UCombinedFragment combined
                        = (UCombinedFragment) combinedFragmentPresentation.getModel();
                operand = (UInteractionOperand) combined.getOperands().get(index);
            }
        }
        return operand;
    }

    /**
     * Returns -1 when the message start is outside the fragment box, or its end is outside the
     * fragment's x range. Otherwise it returns the index of the operand band under the start y,
     * with 0 for the first band.
     */
    private int findOperandIndex() {
        Pnt2d lp = combinedFragmentPresentation.getLocation();
        double width = combinedFragmentPresentation.getWidth();
        double height = combinedFragmentPresentation.getHeight();
        Pnt2d[] ptList = messagePresentation.getPointsForJudge();
        // The start point must be inside the box; only the end's x is checked, so a message may
        // leave through the top or bottom.
        boolean judge = ptList[0].getX() >= lp.getX()
                && ptList[0].getX() <= (lp.getX() + width)
                && ptList[0].getY() >= lp.y
                && ptList[0].getY() <= (lp.y + height)
                && ptList[1].getX() >= lp.getX()
                && ptList[1].getX() <= (lp.getX() + width);
        if (judge) {
            int listSize = combinedFragmentPresentation.getOperandOffsets().size();
            // Offsets are measured from the fragment top; for band i+1 the start must be below
            // offset i+1 and above offset i+2, or just below offset i+1 for the last band.
            for (int i = 0; i < listSize - 1; i++) {
                double offset1 = combinedFragmentPresentation.getOperandOffset(i + 1);
                // A missing next offset is stored as 0, which the test below reads as no lower
                // bound.
                double offset2 = (i + 2 < listSize) ? combinedFragmentPresentation.getOperandOffset(i + 2) : 0;
                if (ptList[0].getY() > (lp.y + offset1)
                        && (offset2 == 0 || ptList[0].getY() < (lp.y + offset2))) {
                    return i + 1;
                }
            }
        } else {
            return -1;
        }
        // E.g. offsets [0, 40, 80] with the top at 100: start y 130 gives 0, 150 gives 1, 190
        // gives 2.
        return 0;
    }

    public void setCombinedFragmentPresentation(ICombinedFragmentPresentation compPresent) {
        combinedFragmentPresentation = compPresent;
    }

    /**
     * When return-message mode is on, runs a return-message command from the new target back to
     * the source, using a fresh presentation.
     */
    protected void createReturnMessage() {
        if (AppContext.messageMode != null && AppContext.messageMode.isCreateReturnMessage()) {
            CreateReturnMessageCommand command = new CreateReturnMessageCommand();
            command.setFromPresentation(messagePresentation.getTargetPresentation());
            command.setToPresentation(messagePresentation.getSourcePresentation());
            command.setMessagePresentation(new MessagePresentation());
            command.setDiagram(diagram);
            // Joins the current transaction, so the return message is committed or aborted
            // together with the call.
            command.setUseTransaction(false);
            executeCommand(command);
        }
    }
}
