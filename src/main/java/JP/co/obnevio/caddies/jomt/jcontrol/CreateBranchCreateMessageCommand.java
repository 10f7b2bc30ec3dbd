/*
 * Creates a «create» message that branches off an existing message on a sequence diagram, reusing
 * the create-message steps of its superclass. execute first adjusts the location, then refuses the
 * message in three cases: when getTargetOperand() fails, when the target lifeline is the receiver
 * of the branch's root parent message, or when a non-create activation lies above the click on
 * that lifeline. Otherwise it builds the action, message, activations and branch link inside one
 * EntityStore transaction and arranges the diagram before committing. setBranchMessage must be
 * called before execute, because the parent search and the link both start from that message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;


import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

/**
 * 枝メッセージ上に作成するcrateメッセージを作成するコマンド。
 */
public class CreateBranchCreateMessageCommand extends CreateCreateMessageCommand {

    /**
     * 枝メッセージのプレゼンテーション
     */
    private IMessagePresentation branchMessage = null;

    /**
     * Must be set before execute; findOperandIndex and linkBranchMessage both start from this
     * message.
     */
    public void setBranchMessage(IMessagePresentation branchMessage) {
        this.branchMessage = branchMessage;
    }

    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            if (messagePresentation != null && doc != null && fromPresentation !=
                null && toPresentation != null) {
                adjustCreateLocation();
                // Either failure shows the invalid-create dialog, but the message mode is still
                // updated before returning, just as on success.
                if (!getTargetOperand() || findOperandIndex()) {
                    MessageDialogs.showErrorMessage("uml", "invalid_create_message.message");
                    if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.messageMode != null) JP.co.obnevio.caddies.jomt.jsystem.AppContext.messageMode.update(returnEnabled);
                    return;
                }
                // True means a non-create activation sits above the click on the target lifeline,
                // so a create message there is refused.
                if (adjustInteractionUseHeight()) {
                    MessageDialogs.showErrorMessage("uml", "create_message_top.message");
                    if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.messageMode != null) JP.co.obnevio.caddies.jomt.jsystem.AppContext.messageMode.update(returnEnabled);
                    return;
                } else if (!(diagram instanceof USequenceDiagram)) {
                    return;
                }
                USequenceDiagram sequenceDiagram = (USequenceDiagram)diagram;
                try {
                    // Everything up to the commit is one transaction, and each catch below aborts
                    // it.
                    doc.beginTransaction();
                    SimpleDiagram sdgm = new SimpleDiagram(doc, diagram);
                    SimpleAction sact = new SimpleAction(doc);
                    UAction action = sact.createCreateAction(null, null);
                    sact.setName(JP.co.obnevio.caddies.jomt.jsystem.AppContext2.getResources().getString("uml.create.msg.label"));
                    // The message always joins the first interaction of the diagram's
                    // collaboration.
                    UInteraction interaction = (UInteraction) sequenceDiagram.getCollaboration().
                        getInteractions().get(0);
                    SimpleMessage simpleMessage = new SimpleMessage(doc);
                    UMessage message = simpleMessage.createMessage(interaction, action);
                    // The «create» stereotype marks the message, and the message takes the
                    // action's label as its name.
                    simpleMessage.addStereotype("create");
                    EntityStore.recordChange(message);
                    message.setName(action.getName());
                    // The presentation is registered in the store before it is bound to the model
                    // message.
                    doc.addEntity(messagePresentation);
                    sdgm.addPresentation(messagePresentation, message);
                    // 送り側ActivationPresentationを生成する
                    IActivationPresentation sourceAp =
                        createSourceActivation(message, fromPresentation, doc);
                    // 受け側ActivationPresentationを生成する
                    IActivationPresentation targetAp =
                        createTargetActivation(message);
                    messagePresentation.setRightAngleConstraint(false);
                    // Linking happens after both activations exist and before the source
                    // activation is resized and the diagram arranged.
                    linkBranchMessage(branchMessage, messagePresentation);
                    sourceAp.resize();
                    adjustCreateAndDestroy(diagram, targetAp);
                    linkPredecessorAndSuccessor(message, sourceAp, doc);
                    SequenceDiagramLayout.arrange((USequenceDiagram) diagram);
                    messagePresentation.setParameterVisibility(sequenceDiagram.
                        isMessageParamVisible());
                    doc.commitTransaction();
                    // The mode is updated only after a commit or a rejected input; the exception
                    // paths skip it.
                    if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.messageMode != null) JP.co.obnevio.caddies.jomt.jsystem.AppContext.messageMode.update(returnEnabled);
                } catch (BadTransactionException bte) {
                    MessageDialogs.showException(bte);
                    doc.abortTransaction();
                } catch (IllegalModelTypeException ime) {
                    MessageDialogs.showException(ime);
                    doc.abortTransaction();
                } catch (Exception ex) {
                    // Any other exception still aborts the transaction and is then rethrown to the
                    // outer catch, which only shows it.
                    doc.abortTransaction();
                    throw ex;
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 作成先のライフラインが、枝の親メッセージの受け側ライフラインと同じかをチェックする。
     */
    private boolean findOperandIndex() {
        IMessagePresentation findBranchParentMessage = findBranchParentMessage(branchMessage);
        IClassifierRolePresentation tisser = toClassifierRolePresentation(toPresentation);
        IClassifierRolePresentation classRole = toClassifierRolePresentation(
            findBranchParentMessage.getTargetPresentation());
        // Lifelines are compared by identity. For example, branching a create from a message A→B
        // toward B gives true, and execute rejects it.
        if (tisser == classRole) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks up branch links to a non-branch message that can own branches. A non-branch
     * presentation that can be a parent is returned as it is. Otherwise the first entry of
     * getAllBrachParentMessage is followed, recursing while that entry is itself a branch. Returns
     * null when the list is null or empty, or when the non-branch ancestor reached cannot be a
     * parent. Example: branch C, whose first parent is branch B, whose first parent is an ordinary
     * message A, yields A.
     */
    private IMessagePresentation findBranchParentMessage(IMessagePresentation presentation) {
        if ((presentation.isBranchMessage() == false) && (presentation.canBeParentMessageOfBranch())) {
            return presentation;
        } else {
            List allBrachParentMessageList = presentation.getAllBrachParentMessage();
            if (allBrachParentMessageList != null && allBrachParentMessageList.size() > 0) {
                IMessagePresentation branchParentMessage = (IMessagePresentation)
                    allBrachParentMessageList.get(0);
                if (branchParentMessage.isBranchMessage()) {
                    return findBranchParentMessage(branchParentMessage);
                } else {
                    if (branchParentMessage.canBeParentMessageOfBranch()) {
                        return branchParentMessage;
                    } else {
                        return null;
                    }
                }
            }
            return null;
        }

    }

    /**
     * 枝構造メッセージを連結する。
     * @param branchParentMsg 親メッセージ
     * @param msg 設定先のメッセージ
     */
    protected void linkBranchMessage(IMessagePresentation branchParentMsg,
                                     IMessagePresentation msg) {
        // Only a branch that cannot own branches is swapped for its first parent, and the
        // substitute is not checked again. If no parents are recorded, nothing is linked.
        if (branchParentMsg.isBranchMessage()) {
            if (!branchParentMsg.canBeParentMessageOfBranch()) {
                // 最初の親メッセージに付け替える
                List branchParentList = branchParentMsg.getAllBrachParentMessage();
                if (branchParentList != null && branchParentList.size() > 0) {
                    branchParentMsg = (IMessagePresentation) branchParentList.get(0);
                } else {
                    return;
                }
            }
        }
        // The link is stored on both sides: the parent lists the new message, and the new message
        // records the parent.
        branchParentMsg.addBrachMessage(msg);
        msg.addBrachParentMessage(branchParentMsg);
        return;
    }

    /**
     * 受け側のライフライン上で、クリックした位置よりも上に
     * create以外のActivationがあるかのチェックを行う。
     *
     * @return クリックした位置よりも上にcreate以外のActivationがあればtrue、
     * それ以外の場合はfalse
     */
    @Override
    protected boolean adjustInteractionUseHeight() {
        // points[0] is the click. For example, a click at y=200 with the topmost non-create
        // activation at y=120 gives true.
        double newStartYpos = ((Pnt2d) points.get(0)).y;//クリックした場所のy座標

        IActivationPresentation makeTisserActP = null;
        makeTisserActP = toClassifierRolePresentation(toPresentation).
                                          getTopestNonCreateActivation();
        // With no non-create activation on the lifeline, nothing can lie above the click.
        if (makeTisserActP == null) {
            return false;
        } //end if

        /* まず、ライフライン上にActivationがあるかチェック*/
        //toPresentationが配属しているライフライン上で、クリックした場所よりも上に、
        //createではないActivationがあるかチェックする。
        if (makeTisserActP != null  &&  makeTisserActP.getLocation().y <
            newStartYpos) {
            return true;
        } //end if

        return false;
    }

    /**
     * 引数の分類子ロールプレゼンテーションまたは活性プレゼンテーションを
     * 分類子ロールプレゼンテーションに変換する。変換できない場合はnullを
     * 返す。
     *
     * @param tisser 引数のプレゼンテーション
     *
     * @return 引数のプレゼンテーションが分類子ロールプレゼンテーションの場合は
     * プレゼンテーションをそのまま、
     * 引数のプレゼンテーションが活性プレゼンテーションの場合は
     * 活性プレゼンテーションの父プレゼンテーションが分類子ロールプレゼンテーションの場合は
     * 活性プレゼンテーションの父プレゼンテーションを返す。
     * それ以外の場合はnull。
     */
    private IClassifierRolePresentation toClassifierRolePresentation(IUPresentation tisser) {
        // Any other type, including null, leaves tp null.
        IClassifierRolePresentation tp = null;
        if (tisser instanceof IClassifierRolePresentation) {
            tp = (IClassifierRolePresentation) tisser;
        } else if (tisser instanceof IActivationPresentation &&
                   ((IActivationPresentation) tisser).getFather() instanceof
                   IClassifierRolePresentation) {
            tp = (IClassifierRolePresentation)
                 ((IActivationPresentation) tisser).getFather();
        }
        return tp;
    }
}
