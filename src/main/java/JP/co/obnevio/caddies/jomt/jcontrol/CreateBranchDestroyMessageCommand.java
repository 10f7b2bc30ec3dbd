/*
 * Creates a «destroy» message branching from an existing message on a sequence diagram. execute
 * returns silently unless the presentation, document, both ends and a sequence diagram are all
 * present. It then works in a single EntityStore transaction: it builds a destroy action and
 * message, creates or reuses the activations and links the new message under a branch parent. Next
 * it attaches a termination marker to the target lifeline, links predecessors and successors, and
 * arranges the layout. setBranchMessage must be called first, because it supplies the parent for
 * linkBranchMessage.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;


import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

/**
 * 枝メッセージ上にdestroyメッセージを作成するコマンド。
 *
 */

public class CreateBranchDestroyMessageCommand extends CreateDestroyMessageCommand {
    /**
     * 枝メッセージのプレゼンテーション
     */
    private IMessagePresentation branchMessage = null;

    public void setBranchMessage(IMessagePresentation branchMessage) {
        this.branchMessage = branchMessage;
    }

    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            // All preconditions, including the diagram type, are checked up front, so a failed
            // check neither opens a transaction nor updates the message mode.
            if (messagePresentation == null || doc == null || fromPresentation ==
                null || toPresentation == null || !(diagram instanceof USequenceDiagram)) {
                return;
            }

            adjustCreateLocation();

            USequenceDiagram sequenceDiagram = (USequenceDiagram) diagram;
            try {
                doc.beginTransaction();

                SimpleDiagram sdgm = new SimpleDiagram(doc, diagram);
                SimpleAction sact = new SimpleAction(doc);
                UAction action = sact.createDestroyAction(null);
                sact.setName(JP.co.obnevio.caddies.jomt.jsystem.AppContext2.getResources().getString("uml.destroy.msg.label"));
                // The message always joins the first interaction of the diagram's collaboration.
                UInteraction interaction = (UInteraction) sequenceDiagram.getCollaboration().
                    getInteractions().get(0);
                SimpleMessage simpleMessage = new SimpleMessage(doc);
                UMessage message = simpleMessage.createMessage(interaction, action);
                // The «destroy» stereotype marks the message, and the message takes the action's
                // label as its name.
                simpleMessage.addStereotype("destroy");
                EntityStore.recordChange(message);
                message.setName(action.getName());



                doc.addEntity(messagePresentation);

                sdgm.addPresentation(messagePresentation, message);
                // 送り側ActivationPresentationを生成する
                IActivationPresentation sourceAp =
                    createSourceActivation(message, fromPresentation, doc);
                // 受け側ActivationPresentationを生成する
                IActivationPresentation targetAp = null;
                messagePresentation.setRightAngleConstraint(false);
                // When source and target share a lifeline, the source activation is reused instead
                // of a second one being created there.
                if (isSameLifeline(sourceAp, toPresentation)) {
                    targetAp = reuseTargetActivation(message, sourceAp, doc);
                } else {
                    targetAp = createTargetActivation(message, toPresentation, doc);
                }

                // Linking happens after the target activation exists and before the termination is
                // added.
                linkBranchMessage(branchMessage, messagePresentation);

                sourceAp.resize();
                adjustCreateAndDestroy(diagram, targetAp);

                // The termination is a fixed 20 by 20 marker. The lifeline is first cut to its
                // minimum length; the marker is then attached to it as a server and cross-linked
                // with the target activation both ways before updateTermination is called on the
                // lifeline.
                ITerminationPresentation terminationPresentation = new TerminationPresentation();
                terminationPresentation.setWidth(20.0);
                terminationPresentation.setHeight(20.0);
                // The target activation's father is cast to a classifier role, so the activation
                // must sit directly on a lifeline.
                IClassifierRolePresentation tisserP = (IClassifierRolePresentation)
                    targetAp.getFather();
                tisserP.setLifelineLength(tisserP.getLifelineMinLength());
                terminationPresentation.addServer(tisserP);
                targetAp.setRelatedTp(terminationPresentation);
                terminationPresentation.setRelatedAp(targetAp);
                tisserP.updateTermination();
                doc.addEntity(terminationPresentation);
                // The termination is bound to the same destroy message as the arrow.
                sdgm.addPresentation(terminationPresentation, message);
                linkPredecessorAndSuccessor(message, sourceAp, doc);
                SequenceDiagramLayout.arrange((USequenceDiagram) diagram);
                messagePresentation.setParameterVisibility(sequenceDiagram.
                    isMessageParamVisible());

                doc.commitTransaction();
                if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.messageMode != null) JP.co.obnevio.caddies.jomt.jsystem.AppContext.messageMode.update(returnEnabled);

            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                doc.abortTransaction();
            } catch (IllegalModelTypeException ime) {
                MessageDialogs.showException(ime);
                doc.abortTransaction();
            } catch (Exception ex) {
                // Any other exception aborts the transaction and is then rethrown to the outer
                // catch, which only shows it.
                doc.abortTransaction();
                throw ex;
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }


    /**
     * 枝メッセージを連結する。
     * @param branchParentMsg 親メッセージ
     * @param msg 設定先のメッセージ
     */
    protected void linkBranchMessage(IMessagePresentation branchParentMsg, IMessagePresentation msg) {

        // Only a branch that cannot own branches is replaced, once, by its first parent. If it has
        // no parent, the method returns without linking either side.
        if(branchParentMsg.isBranchMessage()){//選択されたメッセージは枝メッセージか?
            if(!branchParentMsg.canBeParentMessageOfBranch()){//選択されたメッセージは他の枝の親になれるか?
                // 最初の親メッセージに付け替える
                List branchParentList = branchParentMsg.getAllBrachParentMessage();
                if(branchParentList != null && branchParentList.size() > 0){
                    branchParentMsg = (IMessagePresentation)branchParentList.get(0);
                }else{
                    return;
                }
            }
        }
        branchParentMsg.addBrachMessage(msg);//選択されたメッセージに枝メッセージとして加える
        msg.addBrachParentMessage(branchParentMsg);//枝メッセージを作成候補の親メッセージを持つ.
        return;
    }
}
