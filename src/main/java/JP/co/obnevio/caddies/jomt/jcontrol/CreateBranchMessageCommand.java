/*
 * Creates an ordinary call message branching from an existing message on a sequence diagram.
 * execute builds a numbered call action and message in one EntityStore transaction. It lays out
 * the arrow from the click: a three-point self-message shape when both ends share a lifeline,
 * otherwise a single bend offset toward the second point. It then obtains the activations, links
 * the new message under a branch parent and adds it to an operand before committing. The
 * overridden steps initNewActivation, updateSourceEnd and setSelfMessagePoints place the new
 * activation and arrow relative to the click and to the branch message's source end.
 * setBranchMessage must be called before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;


import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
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
 * 枝メッセージを作成するコマンド
 *
 */
public class CreateBranchMessageCommand extends CreateMessageCommand {

    /**
     * 枝メッセージのプレゼンテーション
     */
    private IMessagePresentation branchMessage = null;

    /**
     * 枝メッセージのプレゼンテーションを設定する。
     * @param branchMessage　枝メッセージのプレゼンテーション
     */
    public void setBranchMessage(IMessagePresentation branchMessage) {
        this.branchMessage = branchMessage;
    }

    /**
     * 枝メッセージプレゼンテーションを作成する。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            if (messagePresentation == null || doc == null || fromPresentation ==
                null || toPresentation == null || !(diagram instanceof USequenceDiagram)) {
                return;
            }

            if (branchMessage.isBranchMessage()) {
            }

            adjustCreateLocation();

            USequenceDiagram sequenceDiagram = (USequenceDiagram) diagram;
            try {
                doc.beginTransaction();

                SimpleDiagram sdgm = new SimpleDiagram(doc, diagram);
                SimpleAction sact = new SimpleAction(doc);
                // A call action is used here, where the sibling commands create «create» and
                // «destroy» actions.
                UAction action = sact.createCallAction(null, null);
                // The name is the label plus the project's message counter, read before it is
                // incremented. For example, with the counter at 3 the name ends in 3 and the
                // counter becomes 4.
                sact.setName(JP.co.obnevio.caddies.jomt.jsystem.AppContext2.getResources().getString("uml.message.label") +
                             AppContext.ProjectAccess.getCurrentProject().messageNum++);
                // The message always joins the first interaction of the diagram's collaboration.
                UInteraction interaction = (UInteraction) sequenceDiagram.getCollaboration().
                    getInteractions().
                    get(0);
                SimpleMessage simpleMessage = new SimpleMessage(doc);
                UMessage message = simpleMessage.createMessage(interaction, action);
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

                // points.get(0) is the click, and setSelfMessagePoints reads it before the shift
                // below.
                Pnt2d firstPoint = (Pnt2d) points.get(0);
                setSelfMessagePoints(sourceAp, firstPoint);
                if (isSameLifeline(sourceAp, toPresentation)) {
                    targetAp = reuseTargetActivation(message, sourceAp, doc);

                } else {
                    // This shifts the stored click point itself down by the branch height. Any
                    // later read of points.get(0) in this command, such as initNewActivation,
                    // therefore sees the lowered y, while the arrow points were already set from
                    // the unshifted value.
                    firstPoint.y += MessagePresentation.getBranchMessageDefaultHeight();
                    targetAp = createTargetActivation(message, toPresentation, doc);
                }

                linkBranchMessage(branchMessage, messagePresentation);

                sourceAp.resize();
                // Both activations are resized here, whereas the create and destroy variants
                // resize only the source.
                targetAp.resize();
                adjustCreateAndDestroy(diagram, targetAp);
                SequenceDiagramLayout.arrange((USequenceDiagram) diagram);
                messagePresentation.setParameterVisibility(sequenceDiagram.
                    isMessageParamVisible());

                // The message is added to an operand last, after layout and before the commit.
                addMessageToOperand();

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
     * 新しいActivationPresentationの大きさと位置を設定する。<br>
     * 座標を再計算している。
     */
    @Override
    protected void initNewActivation(IActivationPresentation sourceAp, IActivationPresentation newAp) {

        // Places the new activation at the source activation's right edge, one self-message height
        // plus one branch height below the click. A click at y=200 gives y = 200 + self height +
        // branch height. Width is 10 when execution specifications are shown and 0 otherwise;
        // height starts at 25 with auto-resize on, and depth matches the source.
        Pnt2d newStartPoint = (Pnt2d) points.get(0);
        newAp.setAutoResize(true);
        USequenceDiagram diag = USequenceDiagram.class.cast(diagram);
        if(diag.isExecutionSpecificationVisible()){
            newAp.setWidth(10.0);
        }else{
            newAp.setWidth(0);
        }
        newAp.setHeight(25.0);
        double newStartXpos = sourceAp.getMaxX();
        double newStartYpos = newStartPoint.y + MessagePresentation.getSelfMessageDefaultHeight() +
                              MessagePresentation.getBranchMessageDefaultHeight();
        newAp.setLocation(new Pnt2d(newStartXpos, newStartYpos));
        newAp.setDepth(sourceAp.getDepth());
    }

    /**
     * 枝メッセージを連結する。
     * @param branchParentMsg 親メッセージ
     * @param msg 設定先のメッセージ
     */
    protected void linkBranchMessage(IMessagePresentation branchParentMsg, IMessagePresentation msg) {
        // Only a branch that cannot own branches is replaced, once, by its first parent. If it has
        // none, neither side is linked.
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

    /**
     * 枝メッセージの座標を再設定する。
     */
    @Override
    protected void updateSourceEnd(IActivationPresentation sourceAp) {
        // The new arrow starts where the branch message starts, and the target end is fixed at (1,
        // 0).
        messagePresentation.setSourceEnd(branchMessage.getSourceEndX(),
                                         branchMessage.getSourceEndY());
        messagePresentation.setTargetEnd(1, 0);
    }

    /**
     * 枝メッセージのポイントを設定する。
     * 同一ライフライン上の場合は自己メッセージの形にする。
     */
    @Override
    protected void setSelfMessagePoints(IActivationPresentation sourceAp, Pnt2d firstPnt) {

        // For a click at (x, y), the points are (x+bw, y+bh), then (x+bw+sw, y+bh), then (x+bw+sw,
        // y+bh+sh). Here bw and bh are the branch default width and height, and sw and sh are the
        // self-message defaults.
        if (isSameLifeline(sourceAp, toPresentation)) {
            Pnt2d[] messagePoints = new Pnt2d[3];
            messagePoints[0] = new Pnt2d();
            messagePoints[0].x = firstPnt.x + MessagePresentation.getBranchMessageDefaultWidth();
            messagePoints[0].y = firstPnt.y +
                MessagePresentation.getBranchMessageDefaultHeight();

            messagePoints[1] = new Pnt2d();
            messagePoints[1].x = messagePoints[0].x +
                MessagePresentation.getSelfMessageDefaultWidth();
            messagePoints[1].y = messagePoints[0].y;

            messagePoints[2] = new Pnt2d();
            messagePoints[2].x = messagePoints[1].x;
            messagePoints[2].y = messagePoints[1].y +
                MessagePresentation.getSelfMessageDefaultHeight();
            messagePresentation.setPoints(messagePoints);

        } else {
            Pnt2d[] messagePoints = new Pnt2d[1];
            messagePoints[0] = new Pnt2d();
            Pnt2d secondPnt = null;
            // With fewer than two points, the message points are left unchanged.
            if(points.size() > 1){
                secondPnt = (Pnt2d)points.get(1);
            }
            if(secondPnt == null){
                return;
            }else if (secondPnt.x >= firstPnt.x) {
                messagePoints[0].x = firstPnt.x + MessagePresentation.getBranchMessageDefaultWidth();
            } else {
                messagePoints[0].x = firstPnt.x - MessagePresentation.getBranchMessageDefaultWidth();
            }
            messagePoints[0].y = firstPnt.y +
                MessagePresentation.getBranchMessageDefaultHeight();
            messagePresentation.setPoints(messagePoints);
        }
    }

    /**
     * スーパークラスの処理をそのまま呼び出す。
     */
    @Override
    public void adjustDestroyActivation(IActivationPresentation destroyPresent){
        super.adjustDestroyActivation(destroyPresent);
    }
}
