/*
 * Creates an asynchronous message on a sequence diagram. execute checks state, adjusts the
 * location and refuses a message below a termination. It then creates a call action and message in
 * one transaction, registers the message presentation and builds or reuses activations at both
 * ends. Finally it updates lifelines, links neighbouring messages, lays out the diagram and copies
 * the visibility flags from the diagram. createTargetActivation picks the receiving activation by
 * what the message end hit: a lifeline, an activation, a frame or interaction use (through a new
 * gate), or nothing. The empty linkActivations and extendHeightTo overrides keep the receiver from
 * being joined to or stretched with the sender.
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
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;
import java.util.List;

public class CreateAsynMessageCommand extends CreateMessageCommand {

    @Override
    public void execute() {
        try {
            EntityStore p = AppContext.ProjectAccess.getCurrentProject().doc;
            // Returns silently if there is no message presentation or project store, if both ends
            // are missing, or if the diagram is not a sequence diagram. instanceof binds tighter
            // than ==, so the last test is the negated type check.
            if(messagePresentation == null
                    || p == null
                    || (fromPresentation == null
                            && toPresentation == null)
                    || diagram instanceof USequenceDiagram == false) {
                return;
            }
            // The location is adjusted before the termination check, so the check sees the final
            // position.
            adjustCreateLocation();
            if (hasTerminationConflict()) {
                MessageDialogs.showErrorMessage("uml", "message_cannot_below_termination.message");
                return;
            }
            USequenceDiagram f = (USequenceDiagram) diagram;
            try {
                p.beginTransaction();
                SimpleDiagram simpleDiagram = new SimpleDiagram(p, diagram);
                SimpleAction simpleAction = new SimpleAction(p);
                UAction action = simpleAction.createCallAction(null, null);
                // Post-increment reads the project counter and then advances it: with a counter of
                // 3, the label ends in 3 and the next message gets 4.
                simpleAction.setName(AppContext2.getResources().getString("uml.message.label")
                        + AppContext.ProjectAccess.getCurrentProject().messageNum++);
                UMessage um = null;
                // The first interaction of the diagram's collaboration receives the message; an
                // empty list throws, which the inner catch aborts and the outer catch reports.
                UInteraction interaction = (UInteraction)f.getCollaboration().getInteractions().get(0);
                SimpleMessage simpleMessage = new SimpleMessage(p);
                um = simpleMessage.createMessage(interaction, action);
                simpleMessage.setAsynchronous(true);
                EntityStore.recordChange(um);
                um.setName(action.getName());

                // The interaction use is resized before the presentation is added and the
                // activations are built, so those steps see its final bounds.
                adjustInteractionUseHeight();
                p.addEntity(messagePresentation);
                simpleDiagram.addPresentation(messagePresentation, um);

                IActivationPresentation sourceActivationPresentation
                    = createSourceActivation(um, fromPresentation, p);
                IActivationPresentation targetActivationPresentation = null;
                // A message back to the sender's own lifeline reuses the source activation instead
                // of creating a receiver.
                if (isSameLifeline(sourceActivationPresentation, toPresentation)) {
                    targetActivationPresentation
                        = reuseTargetActivation(um, sourceActivationPresentation, p);
                } else {
                    targetActivationPresentation
                        = createTargetActivation(um, toPresentation, p);
                }

                sourceActivationPresentation.resize();

                // Only receivers that sit on a lifeline get create/destroy adjustment and a
                // lifeline update; gate activations on frames skip this.
                if(targetActivationPresentation.getFather() != null
                        && targetActivationPresentation.getFather() instanceof IClassifierRolePresentation) {
                    adjustCreateAndDestroy(
                            diagram, targetActivationPresentation);
                    ((IClassifierRolePresentation) targetActivationPresentation.getFather())
                    .updateLifeline();
                }

                linkPredecessorAndSuccessor(um, sourceActivationPresentation, p);
                // Layout runs once everything is attached, and the visibility flags are taken from
                // the diagram afterwards.
                SequenceDiagramLayout.layout((USequenceDiagram) diagram);
                messagePresentation.setParameterVisibility(f.isMessageParamVisible());
                messagePresentation.setReturnValueVisibility(f.isMessageReturnValueVisible());
                messagePresentation.setParameterTypeVisibility(f.isMessageParamTypeVisible());
                messagePresentation.setReturnValueVariableVisibility(f.isMessageReturnValueVariableVisible());
                p.commitTransaction();
                AppContext.viewUpdater.update(returnEnabled);
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                p.abortTransaction();
            } catch (IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);
                p.abortTransaction();
            } catch (Exception ex) {
                p.abortTransaction();
                throw ex;
            }
        } catch(Exception exp) {
            MessageDialogs.showException(exp);
        }
    }

    /**
     * Runs only when a message leaves an interaction use for an activation, and stretches the
     * interaction use vertically to reach the activation. Example: use at y=100 and activation at
     * y=150 with height 30 gives height 180-100 = 80 and an unchanged top. Use at y=200 with
     * height 40 and activation at y=150 gives height 240-150 = 90, with the top moved to 150 and
     * the bottom kept at 240.
     */
    private void adjustInteractionUseHeight() {
        if(!(fromPresentation instanceof IInteractionUsePresentation)
                || !(toPresentation instanceof IActivationPresentation)) {
            return;
        }
        IActivationPresentation toAp
            = (IActivationPresentation) toPresentation;
        IInteractionUsePresentation fromIup
            = (IInteractionUsePresentation) fromPresentation;
        if(fromIup.getLocation().y < toAp.getLocation().y) {
            fromIup.setHeight((toAp.getLocation().y + toAp.getHeight())
                    - fromIup.getLocation().y);
            // set the location again with unchanged coordinates
            fromIup.setLocation(new Pnt2d(
                    fromIup.getLocation().x, fromIup.getLocation().y));
        } else {
            fromIup.setHeight((fromIup.getLocation().y + fromIup.getHeight())
                    - toAp.getLocation().y);
            fromIup.setLocation(new Pnt2d(
                    fromIup.getLocation().x, toAp.getLocation().y));
        }
    }

    @Override
    protected IActivationPresentation createTargetActivation(
            UMessage message, IUPresentation receiverPresentation, EntityStore es)
            throws IllegalModelTypeException {
        IActivationPresentation s = (IActivationPresentation) messagePresentation
                .getSourcePresentation();
        // Without a source activation nothing is created and null is returned.
        if (s == null) {
            return null;
        }
        IUPresentation pres = receiverPresentation;
        if (pres instanceof IActivationPresentation) {
            IActivationPresentation toAp
                = (IActivationPresentation) toPresentation;
            IActivationPresentation fromAp
                = (IActivationPresentation) messagePresentation
                    .getSourcePresentation();
            UMessage m = toAp.getActivator();
            List leftSources = fromAp.getChainSourceAps();
            // An activation that already has an activator, or that is in the sender's chain of
            // source activations, cannot receive the message, so the lifeline beneath it becomes
            // the target and a fresh activation is made.
            if(m != null || leftSources.contains(toAp)) {
                pres = toAp.getFather();
            }
        }
        IActivationPresentation activation = null;
        // points holds the message start at index 0 and its end at index 1.
        Pnt2d firstPoint = (Pnt2d) points.get(0);
        Pnt2d lastPoint = (Pnt2d) points.get(1);
        USequenceDiagram seq = USequenceDiagram.class.cast(diagram);
        boolean visible = seq.isExecutionSpecificationVisible();
        // Lifeline case: the activation is centred on the lifeline at the message's y. Example:
        // minX 100 and width 80 give center x 140, so a 10-wide activation starts at 135; with
        // execution specifications hidden, the width is 0.
        if (pres instanceof IClassifierRolePresentation) {
            activation = new ActivationPresentation();
            activation.setAutoResize(true);
            if (visible) {
                activation.setWidth(10.0);
            } else {
                activation.setWidth(0.0);
            }
            activation.setHeight(25.0);
            IClassifierRolePresentation lifeline = (IClassifierRolePresentation) pres;
            double lifelineX = lifeline.getMinX() + lifeline.getWidth() / 2.0;
            activation.setLocation(new Pnt2d(
                    lifelineX - activation.getWidth() / 2.0, firstPoint.y));
            activation.setDepth(messagePresentation.getDepth());
            activation.addServer(lifeline, 0);
            SimpleDiagram pD = new SimpleDiagram(es, diagram);
            pD.addPresentation(activation, null);
            SimpleMessage sMsg = new SimpleMessage(es, message);
            sMsg.setReceiver((UClassifierRole) lifeline.getModel());
            messagePresentation.setTargetPresentation(activation);
            activation.setActivator(message);
            activation.addIncomeMessage(messagePresentation);
            es.addEntity(activation);
        } else if (pres instanceof IActivationPresentation) {
            // Reusing an existing activation: the message's receiver becomes that activation's
            // lifeline role.
            IActivationPresentation activationPresentation = (IActivationPresentation) pres;
            IClassifierRolePresentation rolePresentation = (IClassifierRolePresentation) activationPresentation
                    .getFather();
            SimpleMessage sMsg = new SimpleMessage(es, message);
            sMsg.setReceiver((UClassifierRole) rolePresentation.getModel());
            // Only an activation without an activator is claimed. If it already has incoming
            // messages, it moves down so its top meets the message: message y 220 and minY 200
            // give a shift of 20. Each outgoing message then takes this message as its activator.
            if (activationPresentation.getActivator() == null) {
                if (!activationPresentation.getAllIncomeMessages().isEmpty()) {
                    double yValue = firstPoint.y - activationPresentation.getMinY();
                    activationPresentation.move(new Vec2d(0.0, yValue));
                }
                activationPresentation.setActivator(message);
                List out = activationPresentation.getAllOutMessages();
                Iterator it = out.iterator();
                while (it.hasNext()) {
                    IMessagePresentation messagePresentation = (IMessagePresentation) it.next();
                    new SimpleMessage(es, (UMessage) messagePresentation.getModel()).setActivator(message);
                }
            }
            // The target end offset is reset so that the message attaches at the activation's
            // origin.
            messagePresentation.setTargetEnd(0.0, 0.0);
            messagePresentation.setTargetPresentation(pres);
            activationPresentation.addIncomeMessage(messagePresentation);
            activation = activationPresentation;
        } else if (pres != null && pres instanceof IFramePresentation
                || pres instanceof IInteractionUsePresentation) {
            ILabelPresentation labelPresentation = (ILabelPresentation) pres;
            SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            USequenceDiagram seqDiagram = (USequenceDiagram) diagram;
            UInteraction interaction = (UInteraction) (seqDiagram.getCollaboration().getInteractions())
                    .get(0);
            SimpleGate simple = new SimpleGate(es);
            UGate gate = null;
            UInteractionFragment frag = (UInteractionFragment) pres.getModel();
            // A frame without a model fragment puts the gate on the diagram's first interaction;
            // otherwise the gate belongs to the fragment.
            if (frag == null) {
                gate = simple.createGate(interaction);
            } else {
                gate = simple.createGate(frag);
            }
            EntityStore.recordChange(gate);

            activation = new ActivationPresentation();
            activation.setAutoResize(true);
            // The gate activation has zero size and is positioned by placeActivationBeside from
            // the source activation, the two message points and the frame.
            activation.setWidth(0);
            activation.setHeight(0);
            placeActivationBeside(s, firstPoint, lastPoint,
                    labelPresentation, activation);
            activation.setDepth(messagePresentation.getDepth());
            sd.addPresentation(activation, gate);
            activation.addServer(pres, 0);
            SimpleMessage sMsg = new SimpleMessage(es, message);
            sMsg.setReceiver(gate);
            activation.addIncomeMessage(messagePresentation);
            messagePresentation.setTargetPresentation(activation);
            es.addEntity(activation);
        } else {
            // The message ends on nothing: the receiver is set to null and a 10-high activation is
            // placed at the end's x and the start's y.
            activation = new ActivationPresentation();
            activation.setAutoResize(true);
            if (visible) {
                activation.setWidth(10.0);
            } else {
                activation.setWidth(0.0);
            }
            activation.setHeight(10.0);
            Pnt2d start = (Pnt2d) points.get(0);
            Pnt2d end = (Pnt2d) points.get(1);
            activation.setLocation(new Pnt2d(end.getX(), start.getY()));
            activation.setDepth(messagePresentation.getDepth());
            SimpleDiagram pD = new SimpleDiagram(es, diagram);
            pD.addPresentation(activation, null);
            SimpleMessage sMsg = new SimpleMessage(es, message);
            sMsg.setReceiver(null);
            messagePresentation.setTargetPresentation(activation);
            activation.setActivator(message);
            activation.addIncomeMessage(messagePresentation);
            es.addEntity(activation);
        }
        // Every branch ends here so that the message end points follow the attached activation.
        updateEndPoints();
        return activation;
    }

    @Override
    protected void linkActivations(IActivationPresentation target,
            IActivationPresentation source) {
        // intentionally empty for asynchronous messages
    }

    @Override
    protected void extendHeightTo(IActivationPresentation rightActivationPresentation,
            IActivationPresentation leftActivationPresentation) {
        // intentionally empty for asynchronous messages
    }

    /**
     * Superclass callers asking for a right edge get the activation's left edge, its minimum x.
     */
    @Override
    protected double getRightEdge(IActivationPresentation activationPresentation) {
        return activationPresentation.getMinX();
    }
}
