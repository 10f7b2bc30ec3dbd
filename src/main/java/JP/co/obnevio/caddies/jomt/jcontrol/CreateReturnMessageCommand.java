/*
 * Draws a return message from a called activation back to its caller on a sequence diagram. It
 * builds a return action and a message in the diagram's first interaction and links that message
 * to the call that started the callee. It then ties the presentation to both activations,
 * positions its ends, chains it among neighbouring messages and relays out the diagram, all in one
 * transaction when useTransaction is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReturnActionImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

/**
 * Creates the return message of a synchronous call: from the bottom of the called activation
 * (the from presentation) back to the calling activation (the to presentation). It answers the
 * message that activated the called activation.
 */
public class CreateReturnMessageCommand extends CreateMessageCommand {

    @Override
    public void execute() {
        // Missing or wrongly typed inputs end the command silently, without touching the store.
        if (messagePresentation == null || !(diagram instanceof USequenceDiagram)
                || !(fromPresentation instanceof IActivationPresentation)
                || !(toPresentation instanceof IActivationPresentation)) {
            return;
        }
        IActivationPresentation callee = (IActivationPresentation) fromPresentation;
        IActivationPresentation caller = (IActivationPresentation) toPresentation;
        UMessage call = callee.getActivator();
        // Only an activation started by a call has something to return to.
        if (call == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            // Takes the first interaction of the diagram's collaboration; the message is created
            // in it.
            UInteraction interaction = (UInteraction) ((USequenceDiagram) diagram)
                    .getCollaboration().getInteractions().get(0);
            UAction action = new UReturnActionImp();
            doc.addEntity(action);
            UMessage message = new SimpleMessage(doc).createMessage(interaction, action);
            // The message is flagged as a return, and setActivator links it back to the call being
            // answered.
            message.setReturnMsg(true);
            SimpleMessage simpleMessage = new SimpleMessage(doc, message);
            simpleMessage.setActivator(call);
            // Sender and receiver are set only when the activations sit on classifier-role
            // lifelines; otherwise they are left unset.
            if (callee.getFather() instanceof IClassifierRolePresentation) {
                simpleMessage.setSender((UClassifierRole) callee.getFather().getModel());
            }
            if (caller.getFather() instanceof IClassifierRolePresentation) {
                simpleMessage.setReceiver(caller.getFather().getModel());
            }
            doc.addEntity(messagePresentation);
            new SimpleDiagram(doc, diagram).addPresentation(messagePresentation, message);
            // The message is registered on both activations and given both end presentations, so
            // each side can find it.
            callee.addOutMessage(messagePresentation);
            caller.addIncomeMessage(messagePresentation);
            messagePresentation.setSourcePresentation(callee);
            messagePresentation.setTargetPresentation(caller);
            // The line leaves the bottom of the called activation, on the side facing the caller,
            // and meets the caller at the same height.
            boolean leftward = caller.getMinX() < callee.getMinX();
            // Relative ends: x 0.0 is the left edge and 1.0 the right edge; y 1.0 is the callee's
            // bottom.
            messagePresentation.setSourceEnd(leftward ? 0.0 : 1.0, 1.0);
            // Example: callee at y 100, height 50 gives a bottom of 150. Caller at y 80, height
            // 200 gives (150−80)/200 = 0.35. A bottom below the caller is capped at 1.0, and a
            // zero-height caller gives 0.
            double bottom = callee.getLocation().getY() + callee.getHeight();
            double percent = caller.getHeight() == 0 ? 0
                    : (bottom - caller.getLocation().getY()) / caller.getHeight();
            messagePresentation.setTargetEnd(leftward ? 1.0 : 0.0, Math.min(1.0, percent));
            // Chains the new message between the messages before and after it on the callee.
            linkPredecessorAndSuccessor(message, callee, doc);
            // Relays out the sequence diagram after the new message is added.
            SequenceDiagramLayout.update((USequenceDiagram) diagram);
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (Exception e) {
            // Any failure aborts when this command owns the transaction and is then reported in a
            // dialog.
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }
}
