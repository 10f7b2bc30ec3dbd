package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCommand;

/**
 * Command to change the property of message.
 *
 */
public class SetMessageAsynchronousCommand extends BaseCommand {

    /** Message presentation. */
    private IMessagePresentation messagePresentation;

    /**
     * Executes this command.
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectAccess.getCurrentProject().doc;
            // The selection is only looked up when no presentation was injected through
            // setMessagePresentation, and nothing happens if neither yields a message. The message
            // chosen on the diagram (the menu) is made asynchronous first.
            boolean chosen = messagePresentation == null;
            if (messagePresentation == null) {
                messagePresentation = findMessagePresentation();
            }
            if (messagePresentation == null) {
                return;
            }
            try {
                // When useTransaction is false the caller owns the transaction, so neither begin
                // nor commit happens here.
                if (useTransaction){
                    doc.beginTransaction();
                }
                if (chosen) {
                    new SimpleMessage(doc, messagePresentation.getMessage()).setAsynchronous(true);
                }
                // The return message is deleted before the activation links are rewired, because
                // an asynchronous message keeps no return message.
                removeReturnMessage(doc);
                UMessage message = messagePresentation.getMessage();
                IActivationPresentation currentPre =
                        (IActivationPresentation)messagePresentation.getTargetPresentation();
                // Asynchronous messages detach the target activation and its downstream chain;
                // synchronous ones attach it to a sibling source on the same lifeline and then
                // re-link everything it calls.
                if (isAsynchronous2(message)) {
                    // The former activation (ancestral) to unlink
                    unlinkActivation(currentPre);
                    // Remove chain asynchronous activations
                    removeAsynchronousActivations(currentPre);
                } else {
                    // The former activation (ancestral) to link
                    IActivationPresentation fatherPre = findFatherActivation(currentPre);
                    // Linking is skipped when the chain already leads back to the father, so no
                    // activation gets a second left link.
                    if (fatherPre != null && !currentPre.hasChainRelatedAsynActivator(fatherPre)) {
                        // Link activation
                        linkActivations(currentPre, fatherPre);
                    }
                    // Adjust all of the latter messages
                    adjustOutgoingActivations(currentPre);
                }
                // Update CLIENT
                resetClientActivations();
                if (useTransaction){
                    doc.commitTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                // The transaction is aborted after the dialog, so the model rolls back even though
                // the error was already shown.
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                // Other failures are rethrown after the rollback so the outer handler reports them
                // once.
                throw e;
            }

        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Update CLIENT
     *
     * */
    protected void resetClientActivations() {

        List clients = new ArrayList();
        // The clients of every matching lifeline are reset: when both ends sit on classifier
        // roles, the target and source lifelines' lists are both collected.
        IUPresentation classifierRolePre = messagePresentation.getTargetPresentation().getServer(0);
        if (classifierRolePre instanceof IClassifierRolePresentation) {
            clients.addAll(classifierRolePre.getClients());
        }
        classifierRolePre = messagePresentation.getSourcePresentation().getServer(0);
        if (classifierRolePre instanceof IClassifierRolePresentation) {
            clients.addAll(classifierRolePre.getClients());
        }
        // Reset all activations
        for (Object clie : clients) {
            // Clients that are not activations, such as other presentations on the lifeline, keep
            // their X position.
            if (clie instanceof IActivationPresentation) {
                IActivationPresentation cl = IActivationPresentation.class.cast(clie);
                cl.resetLocationX();
            }
        }

    }

    /**
     * Adjust all of the latter activations
     *
     * @param currentPre - the former activation
     */
    private void adjustOutgoingActivations(IActivationPresentation currentPre) {
        // Recurses depth-first through every outgoing non-return message, so an entire call tree
        // below the activation is re-linked.
        List outMessages = currentPre.getAllOutMessages();
        for (Object msg : outMessages) {
            IMessagePresentation iOutgoingMsg = IMessagePresentation.class.cast(msg);
            // except Return message
            if (iOutgoingMsg.isReturnMsgPresentation()) continue;

            // The latter
            IActivationPresentation lastrPre =
                (IActivationPresentation) iOutgoingMsg.getTargetPresentation();

            // Synchronous message
            IActivationPresentation fatherPre = findFatherActivation(lastrPre);
            if (fatherPre != null) {
                if (iOutgoingMsg.isSelfMsgPresentation()) {
                    // SelfCall message
                    if (isAsynchronous2(iOutgoingMsg.getMessage())
                        && iOutgoingMsg.getServers().contains(fatherPre)) {
                        // For an asynchronous self call whose servers include the father, the ends
                        // are pinned to the left edge (0.0) and right edge (1.0) while the Y
                        // positions are kept.
                        iOutgoingMsg.setSourceEnd(0.0D, iOutgoingMsg.getSourceEndY());
                        iOutgoingMsg.setTargetEnd(1.0D, iOutgoingMsg.getTargetEndY());
                    }
                } else if (!lastrPre.hasChainRelatedAsynActivator(fatherPre)) {
                    // Link father's activation
                    linkActivations(lastrPre, fatherPre);
                }
            }

            // Recursion happens even when no father is found, so deeper activations are still
            // examined.
            adjustOutgoingActivations(lastrPre);
        }
    }

    /**
     * Remove all of the latter asynchronous activations
     *
     * @param currentPre - the former activation
     */
    private void removeAsynchronousActivations(IActivationPresentation currentPre) {
        // This mirrors adjustOutgoingActivations but unlinks instead of linking, walking the whole
        // downstream call tree.
        List outMessages = currentPre.getAllOutMessages();
        for (Object msg : outMessages) {
            IMessagePresentation iOutgoingMsg = IMessagePresentation.class.cast(msg);
            // Except Return message
            if (iOutgoingMsg.isReturnMsgPresentation()) {
                continue;
            }
            IActivationPresentation nextaPre =
                (IActivationPresentation) iOutgoingMsg.getTargetPresentation();

            // Synchronous message
            IActivationPresentation supaPre = findFatherActivation(nextaPre);
            if (supaPre != null) {
                if (iOutgoingMsg.isSelfMsgPresentation()) {
                    // SelfCall message
                    if (isAsynchronous2(iOutgoingMsg.getMessage())) {
                        iOutgoingMsg.setSourceEnd(0.0D, iOutgoingMsg.getSourceEndY());
                        iOutgoingMsg.setTargetEnd(1.0D, iOutgoingMsg.getTargetEndY());
                    }
                } else if (nextaPre.hasChainRelatedAsynActivator(supaPre)) {
                    // UNLINK father's activation
                    unlinkActivation(nextaPre);
                }
            }
            // Remove the latter chain activations
            removeAsynchronousActivations(nextaPre);
        }
    }

    /**
     * Judge if it's the asynchronous message.
     *
     * @param message - the message
     * @return true: the asynchronous message,false: the synchronous message
     */
    private boolean isAsynchronous2(UMessage message) {
        // Asynchrony is read from the message's action, so a message without an action cannot be
        // judged here.
        return message.getAction().isAsynchronous();
    }

    /**
     * Return the former activations of the activation.
     *
     * @param currentPre - the latter activation
     * @return the former activation or null
     */
    private IActivationPresentation findFatherActivation(IActivationPresentation currentPre) {
        // The father is the first chain source activation whose own father matches that of the
        // given activation, meaning it lies at the same nesting level; null when none match.
        IActivationPresentation supaPre = null;
        List sourcePres = currentPre.getChainSourceAps();
        for (Object object : sourcePres) {
            IActivationPresentation ap = IActivationPresentation.class.cast(object);
            if (ap.getFather() != null && ap.getFather().equals(currentPre.getFather())) {
                supaPre = ap;
                break;
            }
        }
        return supaPre;
    }

    /**
     * Link activations.
     *
     * @param currentPre - the latter activation
     * @param parentPre - the former activation
     */
    protected void linkActivations(IActivationPresentation currentPre,
                                         IActivationPresentation parentPre) {

        // An activation holds at most one left link, so an existing link leaves this call doing
        // nothing.
        List activations = currentPre.getAllLeftActivation();
        if (!activations.isEmpty()) { return; }
        parentPre.addRightActivation(currentPre);
        currentPre.addLeftActivation(parentPre);
    }

    /**
     * Unlink activations.
     *
     * @param currentPre - the former activation
     */
    protected void unlinkActivation(IActivationPresentation currentPre) {

        // Only the first left link is removed, in line with the single-link rule kept by
        // linkActivations.
        List activations = currentPre.getAllLeftActivation();
        if (activations.isEmpty()) { return; }

        IActivationPresentation lastrPre = (IActivationPresentation) activations.get(0);
        lastrPre.removeRightActivation(currentPre);
        currentPre.removeLeftActivation(lastrPre);
    }

    /**
     * Set the target presentation.
     *
     * @param messagePresentation - the message presentation
     */
    public void setMessagePresentation(IMessagePresentation messagePresentation) {
        this.messagePresentation = messagePresentation;
    }

    /**
     * Returns the first selected message presentation of the current diagram.
     *
     * @return the message presentation
     */
    public IMessagePresentation findMessagePresentation() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            // Selection order decides which message is used when several are selected.
            UPresentation[] pres = view.getSelectedPresentations();
            for (int i = 0; i < pres.length; i++) {
                if (pres[i] instanceof IMessagePresentation) {
                    return (IMessagePresentation) pres[i];
                }
            }
        }
        return null;
    }

    /**
     * Remove the return message of this time message in asynchronous.
     *
     * @param doc  EntityStore
     */
    private void removeReturnMessage(EntityStore doc) {
        // Synchronous messages keep their return message.
        if (!isAsynchronous2(messagePresentation.getMessage())) {
            return;
        }
        IMessagePresentation returnMsgPre = findReturnMessage();
        if (returnMsgPre == null) {
            return;
        }
        IActivationPresentation source = (IActivationPresentation) returnMsgPre.getSourcePresentation();
        IActivationPresentation target = (IActivationPresentation) returnMsgPre.getTargetPresentation();
        // The presentation is detached from both activations before the model element is removed.
        source.removeOutMessage(returnMsgPre);
        target.removeIncomeMessage(returnMsgPre);

        SimpleMessage messageDelete = new SimpleMessage(doc, returnMsgPre.getMessage());
        messageDelete.remove();
    }

    /**
     * Returns the return message of this time message.
     *
     * @return message presentation or null
     */
    private IMessagePresentation findReturnMessage() {
        IActivationPresentation source = (IActivationPresentation) messagePresentation.getSourcePresentation();
        List returnMsgs = source.getAllIncomeMessages();
        for (Object msg : returnMsgs) {
            IMessagePresentation mp = IMessagePresentation.class.cast(msg);
            UMessage returnMsgElm = mp.getMessage();
            // A return message belongs to this message when its activator is the same UMessage
            // instance; identity, not equality, is compared.
            if (mp.isReturnMsgPresentation() && returnMsgElm.getActivator() == messagePresentation.getMessage()) {
                return mp;
            }
        }
        return null;
    }
}
