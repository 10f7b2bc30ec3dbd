/*
 * Creates a create-message between two lifelines on a sequence diagram: it checks the drag, then
 * builds a create action, its message, the presentations and a new activation on the created role,
 * all inside one optional transaction. execute runs four steps in a fixed order before changing
 * any model data. adjustCreateLocation snaps the first point, then getTargetOperand,
 * adjustInteractionUseHeight and findOperandIndex can each refuse the drag with a dialog. Every
 * helper reads the same shared fields (points, fromPresentation, toPresentation,
 * messagePresentation, diagram), so they depend on the point set by adjustCreateLocation.
 * adjustDestroyActivation and shiftOperandForMessage push later activations and enclosing
 * combined-fragment operands down by the overlap.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Create Message and CreateAction command
 *
 */
public class CreateCreateMessageCommand extends CreateMessageCommand {

    /**
     * Create Message and CreateAction.
     */
    @Override
    public void execute() {
        // The outer try shows any exception in a dialog, including the ones the inner catch-all
        // rethrows after aborting.
        try {
            EntityStore modelEntityRepository =
                AppContext.ProjectAccess.getCurrentProject().doc;

            // Leaves before any check or model change, so an incomplete drag changes nothing.
            if (messagePresentation == null
                || modelEntityRepository == null
                || toPresentation == null) {
                // nothing to do.
                return;
            }

            // CreateAction location must be from the calling to the creating
            // classifier role.
            adjustCreateLocation();

            // Refused when source and target resolve to the same lifeline, or when the target
            // already receives a message whose action type is 0.
            if (!getTargetOperand()) {
                MessageDialogs.showInformationDialog("uml", "invalid_create_message.message");
                return;
            }
            // Refused when the target already has a non-create activation that starts above the
            // message point.
            if (adjustInteractionUseHeight()) {
                MessageDialogs.showInformationDialog("uml", "create_message_top.message");
                return;
            }
            // Refused when a source that itself receives an action-type-0 message already sends a
            // message to the target from its topmost activation.
            if (findOperandIndex()) {
                MessageDialogs.showInformationDialog("uml", "create_message_invalid_source.message");
                return;
            }

            // This type check comes after adjustCreateLocation, so other diagram types still get
            // their first point moved but get no message.
            if (!(diagram instanceof USequenceDiagram)) {
                return;
            }
            USequenceDiagram dgm = (USequenceDiagram) diagram;

            try {

                // Each catch below aborts under the same flag, so a begun transaction is either
                // committed or aborted.
                if (useTransaction) {
                    modelEntityRepository.beginTransaction();
                }

                SimpleDiagram sDiagram =
                    (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
                SimpleAction sAction = new SimpleAction(modelEntityRepository);
                // The create action has no owner or name yet; its name is set on the next line
                // from the resource label.
                UAction createAction = sAction.createCreateAction(null, null);
                sAction.setName(AppContext2.getResources().getString("uml.create.msg.label"));

                // Interaction
                List interactions =
                    dgm.getCollaboration().getInteractions();
                // Uses the first interaction of the collaboration, so the collaboration must hold
                // at least one.
                UInteraction iteraction = (UInteraction) interactions.get(0);

                // MessageModel
                SimpleMessage sMessage =
                    new SimpleMessage(modelEntityRepository);
                // The message takes its name from the action, so both carry the same label.
                UMessage message =
                    sMessage.createMessage(iteraction, createAction);
                // stereotype
                sMessage.addStereotype("create");
                EntityStore.recordChange(message);

                // set action name
                message.setName(createAction.getName());

                // The presentation is registered in the store before it is bound to the new
                // message on the diagram.
                modelEntityRepository.addEntity(messagePresentation);
                sDiagram.addPresentation(messagePresentation, message);

                // activation source & target
                IActivationPresentation sourceActivation =
                    createSourceActivation(
                        message,
                        fromPresentation,
                        modelEntityRepository);
                // This also moves the created role so that its head sits on the message line.
                IActivationPresentation targetActivation =
                    createTargetActivation(message);

                // The source activation is resized and create/destroy overlaps are settled before
                // the full layout pass runs.
                sourceActivation.resize();
                adjustCreateAndDestroy(diagram, targetActivation);
                linkPredecessorAndSuccessor(
                    message,
                    sourceActivation,
                    modelEntityRepository);

                SequenceDiagramLayout.layout((USequenceDiagram) diagram);

                // set parameter visible.
                messagePresentation.setParameterVisibility(dgm.isMessageParamVisible());

                // Operand membership is decided after layout, once the message has its final
                // position.
                addMessageToOperand();

                JomtUtilities.compareStereotypeAndsetTagValue(message);

                // The return message is added inside the same transaction as the create message.
                if (messagePresentation.isCreateMsgPresentation()) {
                    createReturnMessage();
                }
                if (useTransaction) {
                    modelEntityRepository.commitTransaction();
                }

                // The message tool is updated only after a successful commit.
                if (AppContext.MessageToolHandler != null) {
                    AppContext.MessageToolHandler.update(returnEnabled);
                }
            } catch (BadTransactionException exception) {
                MessageDialogs.showException(exception);
                if (useTransaction) {
                    modelEntityRepository.abortTransaction();
                }
            } catch (IllegalModelTypeException exception) {
                // Illegal operation error dialog.
                MessageDialogs.showException(exception);
                if (useTransaction) {
                    modelEntityRepository.abortTransaction();
                }
            } catch (Exception exception) {
                if (useTransaction) {
                    modelEntityRepository.abortTransaction();
                }
                // The exception is rethrown after the abort so the outer catch can report it.
                throw exception;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Runs only when the source is a lifeline head or absent; a drag from an activation keeps its
     * point as it was.
     */
    @Override
    protected void adjustCreateLocation() {
        if (fromPresentation == null
                || fromPresentation instanceof IClassifierRolePresentation) {

            IClassifierRolePresentation from = (IClassifierRolePresentation)
                                                                    fromPresentation;
            // With no source the start value is 0, so only the target lifeline can move the point.
            double lifelineY = from != null ? from.getLifelineLocation().y : 0;

            if (toPresentation instanceof IClassifierRolePresentation) {
                lifelineY =
                    Math.max(
                        ((IClassifierRolePresentation) toPresentation)
                            .getLifelineLocation()
                            .y,
                        lifelineY);
            }

            // X is same as other point.
            Pnt2d p = (Pnt2d) points.get(0);

            // The point only moves toward larger y. For example, with lifeline tops at 80 and 120
            // and the point at 100, the point goes to 120; a point at 150 stays where it is.
            if (lifelineY > p.y) {
                p.set(p.x, lifelineY);
            }
        }
    }

    /**
     * Places the created role on the message line and hangs a 25-high activation under it, wired
     * to the message as its receiver. For example, with the point at y 200 and a role 40 high, the
     * role's top goes to 180.
     */
    protected IActivationPresentation createTargetActivation(UMessage message)
        throws IllegalModelTypeException {

        EntityStore modelEntityRepository =
            AppContext.ProjectAccess.getCurrentProject().doc;
        IClassifierRolePresentation classifierRole =
            toClassifierRolePresentation(toPresentation);
        Pnt2d p = (Pnt2d) points.get(0);

        // position of the created role.
        double x = classifierRole.getLocation().x;
        classifierRole.setLocation(
            new Pnt2d(x, p.y - classifierRole.getHeight() / 2));

        // create target activation
        IActivationPresentation activation = new ActivationPresentation();
        activation.setAutoResize(true);

        // With execution specifications hidden the width is 0, so the x offset below is also 0.
        if (USequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
            activation.setWidth(10.0);
        } else {
            activation.setWidth(0);
        }

        activation.setHeight(25);
        // Centred on the lifeline at the role's bottom edge. For example, a lifeline at x 300 with
        // width 10 gives x 295.
        activation.setLocation(
            new Pnt2d(
                classifierRole.getLifelineLocX() - activation.getWidth() / 2.0,
                classifierRole.getMaxY()));
        activation.setDepth(messagePresentation.getDepth());

        // associate the servant role.
        activation.addServer(classifierRole, 0);

        // add to diagram
        SimpleDiagram dgm = new SimpleDiagram(modelEntityRepository, diagram);
        dgm.addPresentation(activation, null);

        // set receiver
        SimpleMessage sMessage = new SimpleMessage(modelEntityRepository, message);
        sMessage.setReceiver((UClassifierRole) classifierRole.getModel());

        messagePresentation.setTargetPresentation(activation);

        // The message is bound to this activation three ways: as its target presentation, as its
        // activator and as an incoming message.
        activation.setActivator((UMessage) messagePresentation.getModel());

        activation.addIncomeMessage(messagePresentation);

        // The activation is added to the store last, after all of its links are set.
        modelEntityRepository.addEntity(activation);

        return activation;
    }

    /**
     * Returns false to refuse the drag, in two cases. Both ends resolve to the same lifeline,
     * which also covers both being null, or the target already receives an action-type-0 message.
     */
    protected boolean getTargetOperand() {
        IClassifierRolePresentation source =
            toClassifierRolePresentation(fromPresentation);
        IClassifierRolePresentation target =
            toClassifierRolePresentation(toPresentation);

        if (source == target) {
            return false;
        } else if (hasCreateReceiverMessage(target)) {
            return false;
        }

        return true;
    }

    /**
     * Resolves a lifeline head to itself and an activation to its father. Anything else gives
     * null.
     */
    private IClassifierRolePresentation toClassifierRolePresentation(
        IUPresentation target) {

        IClassifierRolePresentation presentation = null;

        if (target instanceof IClassifierRolePresentation) {
            presentation = (IClassifierRolePresentation) target;
        } else if (target instanceof IActivationPresentation) {
            presentation =
                (IClassifierRolePresentation) ((IActivationPresentation) target)
                    .getFather();
        }

        return presentation;
    }

    /**
     * Scans the role's received messages and stops at the first one whose action type is 0. An
     * empty list gives false.
     */
    protected boolean hasCreateReceiverMessage(IClassifierRolePresentation target) {
        boolean result = false;
        List messages =
            ((UClassifierRole) target.getModel()).getReceiverInvs();

        for (Iterator i = messages.iterator(); i.hasNext();) {
            UMessage message = (UMessage) i.next();
            UAction action = message.getAction();
            if (action.getActionType() == 0) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns true, meaning refuse, when the target's topmost non-create activation starts above
     * the first point. For example, an activation at y 150 against a point at 200 gives true. A
     * target with no such activation gives false.
     */
    protected boolean adjustInteractionUseHeight() {
        boolean result = false;
        IClassifierRolePresentation target =
            toClassifierRolePresentation(toPresentation);
        double y = ((Pnt2d) points.get(0)).y;
        IActivationPresentation activation =
            target.getTopestNonCreateActivation();

        if (activation != null && activation.getLocation().y < y) {
            result = true;
        }

        return result;
    }

    /**
     * Returns true, meaning refuse, only on the last branch. The drag must start from a lifeline
     * head that resolves to a role, that role must receive an action-type-0 message, and one of
     * its topmost activation's outgoing messages must reach the target.
     */
    private boolean findOperandIndex() {
        boolean result = false;
        if (fromPresentation == null) {
            result = false;
        } else if (fromPresentation instanceof ActivationPresentation) {
            result = false;
        } else {

            IClassifierRolePresentation source =
                toClassifierRolePresentation(fromPresentation);

            if (source == null) {
                result = false;
            } else  if (!hasCreateReceiverMessage(source)) {
                result = false;
            } else {
                List outMessages = source.getTopestActivation().getAllOutMessages();

                // An empty outgoing list leaves the result false.
                if (outMessages.size() > 0) {
                    if (hasOutMessageFromTarget(outMessages)) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks the presentation at server index 1 of each message, skips entries where it is null,
     * and stops at the first one on the target's lifeline.
     */
    private boolean hasOutMessageFromTarget(List outMessages) {

        boolean result = false;

        Iterator it = outMessages.iterator();
        while (it.hasNext()) {
            IMessagePresentation outMessage = (IMessagePresentation) it.next();
            IUPresentation pre = outMessage.getServer(1);
            if (pre == null) {
                continue;
            }
            if (isActivationOfTarget(pre)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * True only for an activation whose father equals the lifeline that toPresentation resolves
     * to.
     */
    private boolean isActivationOfTarget(IUPresentation pre) {
        boolean result = false;
        if (pre instanceof IActivationPresentation) {
            IClassifierRolePresentation crp =
                (IClassifierRolePresentation) ((IActivationPresentation) pre)
                    .getFather();
            IClassifierRolePresentation toCrp =
                toClassifierRolePresentation(toPresentation);
            if (toCrp.equals(crp)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Pushes every other activation on the same lifeline that starts above the given activation's
     * bottom edge down to that edge. For example, a bottom at 300 and an activation at 280 give a
     * 20 move.
     */
    @Override
    public void adjustDestroyActivation(
        IActivationPresentation destoryActivation) {

        double activationBottom =
            destoryActivation.getLocation().y + destoryActivation.getHeight();

        IClassifierRolePresentation classifierRole =
            toClassifierRolePresentation(destoryActivation);

        // The activation being adjusted is passed so that the lookup leaves it out and it does not
        // move itself.
        List selectActivation = new ArrayList();
        selectActivation.add(destoryActivation);

        List offsetActivations =
            classifierRole.getActivationTopOfY(
                activationBottom,
                selectActivation);

        for (Iterator i = offsetActivations.iterator(); i.hasNext();) {

            IActivationPresentation pre = (IActivationPresentation) i.next();
            double y = pre.getLocation().y;

            if (activationBottom > y) {
                // The activation moves together with its activator, and each of its messages
                // widens its enclosing fragment by the same amount.
                moveWithActivator(
                    pre,
                    new Vec2d(0, activationBottom - y));

                // shift enclosing combined fragments
                for (Iterator mi = pre.getAllMessages().iterator(); mi.hasNext();) {
                    shiftOperandForMessage(
                        (IMessagePresentation) mi.next(),
                        activationBottom - y);
                }
            }
        }
    }

    /**
     * Grows the message's combined fragment by dy from the message's operand onward, unless the
     * message lies above that operand's boundary.
     */
    private void shiftOperandForMessage(IMessagePresentation outMessage, double dy) {

        UMessage message = (UMessage) outMessage.getModel();
        UInteractionOperand operand = message.getOperand();

        if (operand == null) {
            return;
        }

        Pnt2d[] pss = outMessage.getPointsForJudge();
        int index = 0;
        UCombinedFragment fragment = operand.getEnclosingFragment();
        // Only the fragment's first presentation is adjusted.
        ICombinedFragmentPresentation pCombinedFragment =
            (ICombinedFragmentPresentation) fragment.getPresentations().get(0);

        // The index is found by identity; if the operand is not in the list, the index ends equal
        // to the operand count.
        for (Iterator j = fragment.getOperands().iterator(); j.hasNext();) {
            if (operand == (UInteractionOperand) j.next()) {
                break;
            }
            index++;
        }

        double offset =
            pCombinedFragment.getOperandOffset(index + 1);
        // An offset of 0 stands for the fragment's full height as the boundary.
        if (offset == 0.0) {
            offset = pCombinedFragment.getHeight();
        }

        // For example, a fragment at y 100 with boundary 50 skips a message at y 140 but shifts
        // one at 170.
        if (pss[0].y < pCombinedFragment.getLocation().y + offset) {
            return;
        }

        // Offsets index+1 through the operand count each grow by dy, and the fragment's height
        // grows by the same dy.
        for (int i = index; i < pCombinedFragment.getOperandOffsets().size(); i++) {
            pCombinedFragment.setOperandOffset(
                i + 1,
                pCombinedFragment.getOperandOffset(i + 1) + dy);
        }
        pCombinedFragment.setHeight(pCombinedFragment.getHeight() + dy);
    }
}
