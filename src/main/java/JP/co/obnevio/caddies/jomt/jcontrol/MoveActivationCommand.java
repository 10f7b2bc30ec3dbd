/*
 * Moves one activation of a sequence diagram either onto another lifeline (the target role) or
 * sideways by a fixed x offset when no target role is set. execute first runs a chain of checks,
 * each of which shows an error dialog and returns before anything changes. It then does the whole
 * move inside one EntityStore transaction: it shifts the geometry, re-parents the activation and
 * the activations it carries, rewrites message senders and receivers, rebuilds the polylines of
 * activator and self messages, resizes lifelines, refreshes the diagram layout and re-links
 * messages to interaction operands. The steps share the activation, targetRole and sourceRole
 * fields; activatorMessage is filled by hasSyncPathFromTarget and read by layoutBranchMessage.
 * setActivation must be called before execute, and setOperandMap must be given a map before a move
 * reaches the transaction, because updateOperands dereferences it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BaseCommand;

/**
 * アクティベーションを移動するコマンド
 */
public class MoveActivationCommand extends BaseCommand {

    /**
     * 移動対象のアクティベーションを設定します。
     *
     * @param activation アクティベーション
     */
    public void setActivation(IActivationPresentation activation) {
        // execute returns at once while this is null, so it must be set before the command runs.
        this.activation = activation;
    }

    /**
     * 移動先クラス役を設定します。
     * 移動先クラス役が null の場合は setOffsetX で設定した幅だけ移動します。
     * 
     * @param role 移動先クラス役
     */
    public void setTargetRole(IClassifierRolePresentation role) {
        // When a role is given, the create-area, destroy-area and covered-lifeline checks in
        // execute also run against it.
        targetRole = role;
    }

    /**
     * インタラクションオペランドの変化に伴うメッセージの
     * インタラクションオペランドへの関連を
     * 付け替えるためのマップ
     */
    private Map operandMap;

    /**
     * アクティベーションを setter の情報から移動します。
     * 以下のケースの場合はエラーメッセージを表示し処理を中断します。
     *    (1)移動対象に削除対象のメッセージが含まれる
     *	  (2)移動対象にcreateメッセージが含まれ、移動先におくとcreateメッセージがおち得ないエリアに移動してしまう
     *	  (3)移動対象にdestroyメッセージが含まれ、移動先におくとdestroyメッセージがおち得ないエリアに移動してしまう
     *	  (4)移動対象にネストできないメッセージを含む
     *	  (5)移動先のクラス役が、移動対象に発着するメッセージの相手のインタラクションユースにカバーされている
     * 移動処理は以下で行われます。
     *    (1)アクティベーションの移動
     *    (2)子供のアクティベーションの付け替え
     *    (3)メッセージの役の変更
     *    (4)分岐メッセージの移動
     *    (5)移動先のクラス役のサイズ調整
     */
    @Override
    public void execute() {
        // With no activation there is nothing to move and no dialog is shown.
        if (activation == null) {
            return;
        }

        // The lifeline is captured before reattachToTargetRole detaches the activation from it.
        // moveAsyncActivations and reattachChildren compare fathers against it, and the final step
        // re-positions the activations left behind on it.
        sourceRole = (IClassifierRolePresentation) activation.getFather();

        // An activation with a related Tp object is refused with the destroy-message error and
        // nothing is moved.
        if (activation.getRelatedTp() != null) {
            MessageDialogs.showErrorMessage("app",
                    "invalid_destroy_msg.message");
            return;
        }

        if (targetRole != null) {
            // The target's create activation starts at the first point of its activator message. A
            // moved activation whose topmost message lies above that point would sit where the
            // lifeline does not exist yet. For example, a create message at y=120 and a topmost
            // message at y=100 give 100 < 120, so the move is refused.
            if (targetRole.getCreateActivation() != null) {
                Pnt2d top =
                    targetRole.getCreateActivation().getActivatorMp().
                        getAllPoints()[0];

                double y = getTopMessageY();

                if (y < top.y) {
                    MessageDialogs.showErrorMessage("uml",
                            "create_message_top.message");
                    return;
                }
            }

            // This is the mirror check against the point where the target lifeline is destroyed.
            if (targetRole.getDestroyActivation() != null) {
                Pnt2d bottom =
                    targetRole.getDestroyActivation().getActivatorMp().
                        getAllPoints()[0];

                // The lowest point is the larger of the top and bottom scans. If the activation
                // has no messages, the top scan yields Double.MAX_VALUE, so this check refuses
                // every target that has a destroy activation. For example, a destroy at y=400 and
                // a lowest message point at y=420 give 420 >= 400, so the move is refused.
                double y = Math.max(getTopMessageY(), getBottomMessageY());

                if (y >= bottom.y) {
                    MessageDialogs.showErrorMessage("uml",
                            "destroy_message_lowest.message");
                    return;
                }
            }
        }
        
        // A null list means a synchronous message from this activation, directly or through its
        // self messages, lands on the target lifeline. An empty list with reachesTargetRole true
        // means a synchronous call reaches the target through other lifelines. Both cases would
        // nest the activation inside itself, so the move is refused.
        List list = collectAsyncMessagesToTarget(activation);
        if (list == null || (list.isEmpty() && reachesTargetRole(activation))) {
            MessageDialogs.showErrorMessage("app",
                            "invalid_nested_msg.message");
            return;
        }

        // When the activation is started by a create message, moving it changes which lifeline
        // gets created. Such a move needs two extra checks: it must not create a cycle of
        // creators, and the new create message must not land below an existing activation.
        if (activation.getActivator() != null
                && activation.getActivator().isCreateMsg()) {
            if (!canCreateTarget()) {
                MessageDialogs.showErrorMessage("app",
                        "invalid_create_msg.message");
                return;
            }

            if (!isCreatePositionValid()) {
                MessageDialogs.showErrorMessage("uml",
                        "create_message_top.message");
                return;
            }
            sourceRole = (IClassifierRolePresentation) activation.getFather();
            // createMode makes the transaction shift the target lifeline down to the create
            // message and realign the source lifeline.
            createMode = true;
        }

        // 移動対象のアクティベーションに発着する
        // インタラクションユースのカバードライフラインを取得
        List coverdList = new ArrayList();
        // The covered lifelines of every interaction use that receives a message from the
        // activation are collected here. The first server of each message's target presentation is
        // what is tested for being an interaction use.
        List outList = activation.getAllOutMessages();
        Iterator it = outList.iterator();
        while (it.hasNext()) {
            IMessagePresentation outMmp = (IMessagePresentation) it.next();
            IUPresentation ip = outMmp.getTargetPresentation().getServer(0);
            if (ip instanceof IInteractionUsePresentation) {
                IInteractionUsePresentation iup =
                    IInteractionUsePresentation.
                        class.cast(ip);
                List cDList = iup.getInteractionUse().getCovereds();
                coverdList.addAll(cDList);
            }
        }

        // The same collection is done for interaction uses that send messages into the activation.
        List incomeList = activation.getAllIncomeMessages();
        it = incomeList.iterator();
        while (it.hasNext()) {
            IMessagePresentation inMmp = (IMessagePresentation) it.next();
            IUPresentation ip = inMmp.getSourcePresentation().getServer(0);
            if (ip instanceof IInteractionUsePresentation) {
                IInteractionUsePresentation iup =
                    IInteractionUsePresentation.
                        class.cast(ip);
                List cDList = iup.getInteractionUse().getCovereds();
                coverdList.addAll(cDList);
            }
        }

        // 移動対象のアクティベーションに発着する
        // インタラクションユースのカバードライフライン内に移動しようとしていないかどうかを判断
        if (targetRole != null && coverdList.contains(targetRole.getClassifierRole())) {
            MessageDialogs.showErrorMessage("uml",
                    "invalid_message_sender_receiver.message");
            return;
        }

        // 移動対象のアクティベーションの始点になっているメッセージが
        // 同じパーティションにネストされており、
        // 移動後同一パーティションから呼ばれる場合、
        // 移動後のアクティベーションの位置関係を自動的に変える必要があるかのフラグ
        boolean needAdjust = hasSyncPathFromTarget(activation);

        // The steps below depend on their order. moveActivation must run before the reattach,
        // because it follows only activations whose father is still sourceRole. updateMessageRoles
        // must run after it, because updateRoles recurses only through activations already on
        // targetRole. layoutBranchMessage needs the activatorMessage that hasSyncPathFromTarget
        // stored just above.
        try {
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            try {
                doc.beginTransaction();
                // The x shift is taken from the target role's centre while the activation still
                // hangs on its old lifeline.
                moveActivation();
                reattachToTargetRole();
                updateMessageRoles();
                layoutBranchMessage(needAdjust);
                // Each asynchronous message that now runs from the moved activation to its own
                // lifeline is rebuilt as a self message.
                for (Iterator more = list.iterator(); more.hasNext();) {
                    IMessagePresentation lifeLine = (IMessagePresentation) more.next();
                    layoutSelfMessage(lifeLine);
                }

                if (targetRole != null) {
                    // The created lifeline is moved vertically so that its centre y equals the y
                    // of the create message's first point.
                    if (createMode) {
                        // ライフラインを移動
                        Pnt2d pos = activation.getActivatorMp().getAllPoints()[0];
                        double y = pos.y;
                        targetRole.move(new Vec2d(0, y - targetRole.getCenterY()));

                        // ライフラインの縦位置を調整
                        sourceRole.alignToTop();
                    }

                    // ライフラインのサイズを変更
                    targetRole.resize();
                    // The target lifeline is resized and redrawn so that it covers the activations
                    // it has just received.
                    targetRole.updateLifeline();
                }

                // sourceRole配下のAPのX座標を再セット
                if (sourceRole != null) {
                    // After the moved activation has left sourceRole, the activations still on it
                    // get their x recomputed from their new nesting.
                    List aps = sourceRole.getClients();
                    for (Iterator iter = aps.iterator(); iter.hasNext(); ) {
                        Object obj = iter.next();
                        if (obj instanceof IActivationPresentation) {
                            IActivationPresentation ap =
                                IActivationPresentation.class.cast(obj);
                            ap.resetLocationX();
                        }
                    }
                }

                // シーケンス図を更新
                USequenceDiagram sequenceDiagram =
                    (USequenceDiagram) activation.getDiagram();
                // The whole sequence diagram is laid out again once all role and geometry changes
                // are in place.
                SequenceDiagramLayout.update(sequenceDiagram);

                activation.updateOppsiteGate();

                // Operand links are applied last, after all geometry and role changes, still
                // inside the same transaction.
                updateOperands();

                doc.commitTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * 各メッセージのインタラクションオペランドとの
     * 関連を更新します。
     */
    private void updateOperands() {

        // Each key is a message presentation and its value is the operand the message should
        // belong to. A message with a null value is only removed from its current operand, which
        // leaves it outside all operands. The map is cleared afterwards, so running it again
        // applies nothing.
        Set keys = operandMap.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {

            IMessagePresentation mp = (IMessagePresentation) it.next();
            UMessage m = (UMessage) mp.getModel();
            UInteractionOperand operand =
                (UInteractionOperand) operandMap.get(mp);

            SimpleInteractionOperand io =
                (SimpleInteractionOperand) SimpleUmlUtil.getSimpleUml(operand);
            SimpleMessage sm = (SimpleMessage) SimpleUmlUtil.getSimpleUml(m);

            // メッセージのインタラクションオペランドとの関連を削除
            if (m.getOperand() != null) {
                // The old link is dropped first so that the message is never recorded in two
                // operands at once.
                sm.removeOperand();
            }

            // オペランドにメッセージを追加
            if (operand != null) {
                io.addMessage(m);
            }
        }

        // operandMapをクリア
        operandMap.clear();
    }

    /**
     * activation にあるメッセージでもっとも上にあるものの y 座標を返します。
     *
     * @return 最上の y 位置
     */
    private double getTopMessageY() {
        // The scan starts at Double.MAX_VALUE and reads only the first point of each incoming and
        // outgoing message. For example, messages starting at y=150 and y=90 give 90. With no
        // messages the result stays Double.MAX_VALUE.
        double y = Double.MAX_VALUE;
        List mps = new ArrayList();
        mps.addAll(activation.getAllIncomeMessages());
        mps.addAll(activation.getAllOutMessages());

        for (Iterator more = mps.iterator(); more.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) more.next();
            y = Math.min(y, m.getAllPoints()[0].y);
        }
        return y;
    }

    /**
     * activation にあるメッセージでもっとも下にあるものの y 座標を返します。
     *
     * @return 最下の y 位置
     */
    private double getBottomMessageY() {
        // The scan starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive
        // double. Every point is read, because self-message polylines run below their first point.
        double y = -Double.MAX_VALUE;
        List mps = new ArrayList();
        mps.addAll(activation.getAllIncomeMessages());
        mps.addAll(activation.getAllOutMessages());

        for (Iterator more = mps.iterator(); more.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) more.next();
            Pnt2d[] points = m.getAllPoints();
            for (int i = 0; i < points.length; i++) {
                y = Math.max(y, points[i].y);
            }
        }
        return y;
    }

    /**
     * 分岐メッセージの位置を調整します。
     *
     * @param needAdjust 送信元のアクティベーションを移動対象の左隣に連結する場合はtrue
     */
    void layoutBranchMessage(boolean needAdjust) {

        // 起動メッセージがない場合何もしない
        if (activatorMessage == null) {
            // activatorMessage is set only when hasSyncPathFromTarget found a message sent from a
            // lifeline that is the target role.
            return;
        }

        // Both ends are set again at their current y values, so that they follow the activations'
        // new x positions.
        activatorMessage.setSourceEnd(0, activatorMessage.getSourceEndY());
        activatorMessage.setTargetEnd(1, activatorMessage.getTargetEndY());

        // メッセージの送信元のアクティベーションは
        // 移動対象のアクティベーションの左隣になる
        IActivationPresentation sourceAp =
            (IActivationPresentation) activatorMessage.getSourcePresentation();

        // The sender activation and the moved one become right and left neighbours, which makes
        // them nest on the same lifeline.
        if (needAdjust) {
            sourceAp.addRightActivation(activation);
            activation.addLeftActivation(sourceAp);
        }

        // 1点の折れ線を3点に広げた場合にtrue
        boolean branchHeightChanged = false;

        // The activator now starts and ends on the same lifeline, so its polyline is rebuilt from
        // the point count that resetIncomeMessagePoints left behind.
        if (activatorMessage.getMessage().isSelfMsg()) {
            // 自己メッセージの折れ線の点列を作り直す
            if (activatorMessage.getPoints().length == 0) {
                // With no points, two points are created. For example, a sender minX of 200 and a
                // default self width of 30 put both points at x=230. A target end at y=300 and a
                // default height of 20 put them at y=300 and y=320.
                Pnt2d[] pos = new Pnt2d[2]; 
                pos[0] = new Pnt2d();
                pos[1] = new Pnt2d();

                pos[0].x =
                    sourceAp.getMinX() +
                    MessagePresentation.getSelfMessageDefaultWidth();
                pos[0].y = activatorMessage.getTargetEndY();

                // 2点目は既定の高さだけ下
                pos[1].x = pos[0].x;
                pos[1].y = pos[0].y + MessagePresentation.getSelfMessageDefaultHeight();

                activatorMessage.setPoints(pos); 

            } else if (activatorMessage.getPoints().length == 1) {
                // A single kept point is a branch start. It grows into three points, and the flag
                // later snaps the activation below the branch.
                branchHeightChanged = true;

                Pnt2d[] pos = new Pnt2d[3]; 

                // 元の始点を続ける
                pos[0] = activatorMessage.getPoints()[0]; 
                pos[1] = new Pnt2d();
                pos[2] = new Pnt2d();
                pos[1].x =
                    sourceAp.getMinX() +
                    MessagePresentation.getSelfMessageDefaultWidth();

                pos[1].y = pos[0].y; 

                // 3点目は既定の高さだけ下
                pos[2].x = pos[1].x;
                pos[2].y = pos[1].y + MessagePresentation.getSelfMessageDefaultHeight();

                activatorMessage.setPoints(pos); 
            }
        }

        // アクティベーションの自己復帰メッセージを取得し、点列をリセットします。
        List outMesV = activation.getAllOutMessages(); 
        // Only the first self return message is rebuilt. It gets the same two-point shape,
        // anchored at its own target end y.
        IMessagePresentation outMpSelf = null;
        for (Iterator more = outMesV.iterator(); more.hasNext();) {
            IMessagePresentation presentation = (IMessagePresentation) more.next();
            if (presentation.isReturnMsgPresentation() &&
                    presentation.isSelfMsgPresentation()) {
                outMpSelf = presentation;
                break;
            }
        }

        if (outMpSelf != null) {
            Pnt2d[] pos = new Pnt2d[2]; 
            pos[0] = new Pnt2d();
            pos[1] = new Pnt2d();
            pos[0].x = sourceAp.getMinX() + MessagePresentation.getSelfMessageDefaultWidth();
            pos[0].y = outMpSelf.getTargetEndY();

            // 2点目は既定の高さだけ下
            pos[1].x = pos[0].x;
            pos[1].y = pos[0].y + MessagePresentation.getSelfMessageDefaultHeight();

            outMpSelf.setPoints(pos); 
        }

        // アクティベーションの重なりを計算（左側のアクティベーションの深さ×10だけ移動）
        int depth = getLeftActivationDepth(activation);            
        // Each nesting level shifts the activation right by 10 while execution specifications are
        // visible, and by 0 otherwise. For example, a depth of 2 gives dx=20.
        USequenceDiagram uSequenceDiagram = 
            USequenceDiagram.class.cast(activation.getDiagram());
        double overlap = uSequenceDiagram.isExecutionSpecificationVisible() ? 10.0 : 0.0;
        Vec2d vec = new Vec2d(overlap * depth, 0);

        // 子孫のアクティベーションを移動
        List aps = activation.getChainTargetAps();

        // 自己メッセージの送信先は移動しないように取り除く
        List delSet = getSelfMessageTargets(activation);
        // Activations reached by self messages are dropped from the chain so that they keep their
        // own offset.
        aps.removeAll(delSet);

        activation.moveAll(vec, aps);

        if (!activatorMessage.getMessage().getAction().isAsynchronous()) {

            // For a synchronous activator, the caller must span its callee.
            double lowestY = activation.getLocation().y + activation.getHeight();  

            double bottomY = sourceAp.getLocation().y + sourceAp.getHeight();
            // activation の移動によって親APが小さい場合は、親APのサイズを調整
            double buffer = 10.0;
            // For example, a callee bottom at 500 and a sender that starts at 300 with a bottom at
            // 480 give 480+10 < 500, so the sender's height becomes 500-300+10 = 210.
            if (bottomY + buffer < lowestY) {
                sourceAp.setHeight(lowestY - sourceAp.getLocation().y + buffer);
            }
            
        }

        // The activation's top is placed at the branch's first y plus the default branch height,
        // which keeps its x.
        if (branchHeightChanged) {
            // 長方形の分岐になるので高さを分岐にあわせる
            double y = activatorMessage.getPoints()[0].y;
            y += MessagePresentation.getBranchMessageDefaultHeight();

            Pnt2d toPnt = new Pnt2d(activation.getLocation().x, y);

            activation.setLocation(toPnt);
        }
    }

    /**
     * 自己メッセージの位置を調整します。
     * 
     * @param lifeLine 自己メッセージ
     */
    void layoutSelfMessage(IMessagePresentation lifeLine) {
        // A null entry is skipped.
        if (lifeLine == null) {
            return;
        }
        
        // The target end is set again at its current y so that it follows the moved activation.
        lifeLine.setTargetEnd(1, lifeLine.getTargetEndY());

        IActivationPresentation sourceAp =
            (IActivationPresentation) lifeLine.getSourcePresentation();
            
        if (lifeLine.getMessage().isSelfMsg()) {
            // 自己メッセージの折れ線の点列を作り直す
            if (lifeLine.getPoints().length == 0) {
                Pnt2d[] pos = new Pnt2d[2]; 
                pos[0] = new Pnt2d();
                pos[1] = new Pnt2d();

                pos[0].x =
                    sourceAp.getMinX() +
                    MessagePresentation.getSelfMessageDefaultWidth();
                // The first point is set one default height above the message's current first
                // point, so the second point lands back on that y. For example, a first point at
                // y=250 with a default height of 20 gives 230 and 250.
                pos[0].y = lifeLine.getAllPoints()[0].y - MessagePresentation.getSelfMessageDefaultHeight();

                // 2点目は既定の高さだけ下
                pos[1].x = pos[0].x;
                pos[1].y = pos[0].y + MessagePresentation.getSelfMessageDefaultHeight();
                lifeLine.setPoints(pos);
            } else if (lifeLine.getPoints().length == 1) {
                Pnt2d[] pos = new Pnt2d[3]; 

                // 元の始点を続ける
                pos[0] = lifeLine.getPoints()[0]; 
                pos[1] = new Pnt2d();
                pos[2] = new Pnt2d();
                pos[1].x =
                    sourceAp.getMinX() + MessagePresentation.getSelfMessageDefaultWidth();

                pos[1].y = pos[0].y; 

                // 3点目は既定の高さだけ下
                pos[2].x = pos[1].x;
                pos[2].y = pos[1].y + MessagePresentation.getSelfMessageDefaultHeight();
                lifeLine.setPoints(pos); 
            }

            // The sender activation is resized to take in the rebuilt loop.
            sourceAp.resize();            
        }
    }

    /**
     * 自己メッセージの送信先を再帰的に取得します。
     *
     * @return 自己メッセージの送信先のアクティベーション
     */
    private List getSelfMessageTargets(IActivationPresentation activation) {
        // Non-return self messages are followed depth-first, and the result lists each target
        // followed by that target's own self-message targets.
        List result = new ArrayList();
        List outList = activation.getAllOutMessages();
        for (Iterator more = outList.iterator(); more.hasNext();) {
            IMessagePresentation mp = (IMessagePresentation) more.next();
            if (mp.isSelfMsgPresentation()) {
                if (mp.isReturnMsgPresentation()) {
                    continue;
                }
                IActivationPresentation targetAp =
                    (IActivationPresentation) mp.getTargetPresentation();
                result.add(targetAp);
                // 再帰的に取得
                result.addAll(getSelfMessageTargets(targetAp));
            }
        }
        return result;
    }

    /**
     * 対象のアクティベーションの左側に連なる
     * アクティベーションの深さを計算します。
     * 
     * @param root 対象のアクティベーション 
     */
    private int getLeftActivationDepth(IActivationPresentation root) {
        // Only the first left neighbour is followed at each step. For example, A left of B left of
        // C gives a depth of 2 for C.
        int depth = 0;
        
        List leftAps = root.getAllLeftActivation();
        while (leftAps.size() > 0) {
            depth++;
            leftAps = ((IActivationPresentation) leftAps.get(0)).getAllLeftActivation(); 
        }
        
        return depth;
    }

    /**
     * activation に縁のあるメッセージの
     * sender/receiver を更新します。
     */
    private void updateMessageRoles() {
        // A move by offsetX alone keeps every sender and receiver.
        if (targetRole == null || activation.getFather() == null) {
            return;
        }

        // updateRoles receives the model classifier role of the target lifeline.
        UClassifierRole cr =
            (targetRole == null) ? null : targetRole.getClassifierRole();
        // The moved activation, its self-message targets and its asynchronous targets that share
        // its current lifeline all get the new role.
        updateRoles(activation, cr);
        List selfmessageaps = activation.getSelfMessageAps();
        for (Iterator more = selfmessageaps.iterator(); more.hasNext();) {
            IActivationPresentation target =
                (IActivationPresentation) more.next();
            updateRoles(target, cr);
        }

        List targetAsyncAps = activation.getTargetAsynchronousAps();
        for (Iterator more = targetAsyncAps.iterator(); more.hasNext();) {
            IActivationPresentation target =
                (IActivationPresentation) more.next();
            // Asynchronous targets are skipped when their lifeline differs from the one the
            // activation now belongs to.
            if (target.getFather() != activation.getFather()) {
                // 異なるライフラインに非同期送信している
                continue;
            }
            updateRoles(target, cr);
        }
    }

    private void updateRoles(IActivationPresentation target, UClassifierRole cr) {
        // Every incoming message has its receiver set to cr. The exception is a self message
        // arriving at an activation other than the moved one: such a message stays inside the
        // moved group and is left unchanged.
        List incomings = target.getAllIncomeMessages();
        for (Iterator more = incomings.iterator(); more.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) more.next();
            if (m.getMessage().isSelfMsg() && target != activation) {
            } else {
                SimpleMessage message =
                    (SimpleMessage) SimpleUmlUtil.getSimpleUml(m.getMessage());
                message.setReceiver(cr);
            }
        }
        // Every outgoing message has its sender set to cr.
        List outgoings = target.getAllOutMessages();
        for (Iterator more = outgoings.iterator(); more.hasNext();) {
            IMessagePresentation m = (IMessagePresentation) more.next();
            SimpleMessage message =
                (SimpleMessage) SimpleUmlUtil.getSimpleUml(m.getMessage());
            message.setSender(cr);
        }
        List desv = target.getAllRightActivations();
        for (Iterator more = desv.iterator(); more.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) more.next();
            // The right-activation walk stops at the first neighbour that is not on the target
            // role, so neighbours after it are not visited.
            if (ap.getFather() != targetRole) {
                break;
            }
            updateRoles(ap, cr);
        }

        // 非同期メッセージの送信先のうち、移動先クラス役にあるものも更新
        List targetAsyncAps = target.getTargetAsynchronousAps();
        for (Iterator more = targetAsyncAps.iterator(); more.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) more.next();
            // Only asynchronous targets that now sit on the target role are recursed into.
            if (ap.getFather() != targetRole) {
                // Asynchronous targets on other lifelines are skipped.
                continue;
            }
            updateRoles(ap, cr);
        }
    }

    /**
     * activation の付け替えを行います。
     * 元のクラス役から外して移動先クラス役に付け、
     * 左側のアクティベーションとの関係を切ってから配下を付け替えます。
     */
    private void reattachToTargetRole() {

        // A move by offsetX alone keeps the activation and its children on their lifeline.
        if (targetRole == null) {
            return;
        }

        // The list of left neighbours is copied before detachLeftActivations clears it. Its first
        // entry becomes the ancestor that the remaining children are linked to.
        List oldLefts = new ArrayList(activation.getAllLeftActivation());

        // 元のクラス役から自身を削除
        if (sourceRole != null) {
            // Both sides of the client/server link are removed, and they are then added on the
            // target role.
            sourceRole.removeClient(activation);
            activation.removeServer(sourceRole);
        }
        // 付け替え
        if (targetRole != null) {
            activation.addServer(targetRole);
            targetRole.addClient(activation);
        }

        // The moved activation no longer nests inside its former left neighbours.
        detachLeftActivations(activation);

        // activation 配下のAPの付け替えを行います。
        IActivationPresentation leftActivation =
            oldLefts.isEmpty() ? null : (IActivationPresentation) oldLefts.get(0);
        reattachChildren(activation, leftActivation);
    }

    /**
     * activation 配下のアクティベーションの付け替えを行います。
     * 
     * @param parent 親アクティベーション
     * @param ancestor 祖先アクティベーション
     */
    private void reattachChildren(IActivationPresentation parent,
            IActivationPresentation ancestor) {

        // parent に自己メッセージ配下の children がいれば付け替える。同期
        for (Iterator more = parent.getAllRightActivations().iterator();
                more.hasNext(); ) {
            IActivationPresentation child = (IActivationPresentation) more.next();

            // Without a source role nothing is re-parented, so every right activation is skipped.
            if (sourceRole == null) {
                continue;
            }

            // A child reached by one of the parent's self messages on the old lifeline moves with
            // it and is recursed into. Any other child loses its left links and, when an ancestor
            // exists, is linked to that ancestor. The loop then stops at that first other child.
            if (child.getFather() == sourceRole &&
                    parent.getSelfMessageAps().contains(child)) {
                // 自己メッセージの送信先は一緒に付け替える
                sourceRole.removeClient(child);
                child.removeServer(sourceRole);
                child.addServer(targetRole);
                targetRole.addClient(child);

                reattachChildren(child, ancestor);
            } else {
                // 自己メッセージは維持、それ以外は切る
                detachLeftActivations(child);

                // ancestor != null なら
                // ancestor と child をつなげる。
                if (ancestor != null) {
                    ancestor.addRightActivation(child);
                    child.addLeftActivation(ancestor);
                }
                break;
            }
        }

        // 非同期
        for (Iterator more = parent.getTargetAsynchronousAps().iterator();
                more.hasNext();) {
            IActivationPresentation child = (IActivationPresentation) more.next();
            // Asynchronous targets that are still on the old lifeline are re-parented to the
            // target role and recursed into, using the same ancestor.
            if (sourceRole != null && sourceRole == child.getFather()) {
                sourceRole.removeClient(child);
                child.removeServer(sourceRole);
                child.addServer(targetRole);
                targetRole.addClient(child);

                reattachChildren(child, ancestor);
            }
        }
    }

    /**
     * 左側に連なる兄弟達との関係を削除します。
     *
     * @param act 左側に連なる兄弟達との関係を削除するアクティベーション
     */
    private void detachLeftActivations(IActivationPresentation act) {
        // The link is removed from each left sibling's right list and from this activation's left
        // list, so neither side keeps a stale reference.
        List lefts = act.getAllLeftActivation();
        for (Iterator more = lefts.iterator(); more.hasNext();) {
            IActivationPresentation sibling =
                (IActivationPresentation) more.next();
            sibling.removeRightActivation(act);
        }
        act.removeAllLeftActivations();
    }

    /**
     * activation を実際に移動します。
     */
    void moveActivation() {
        // targetRole があればその中心まで、無い場合は offsetX だけ移動
        double distance =
            (targetRole != null) ? (targetRole.getCenterX() - activation.
            getCenterX()) : offsetX;
        // For example, a target centre at x=400 and an activation centre at x=250 give a shift of
        // 150. Without a target role the shift is offsetX.
        Vec2d vec = new Vec2d(distance, 0);
        activation.move(vec);

        // 自己メッセージ配下のアクティベーションを移動します。
        moveSelfActivations(vec, activation);

        // 非同期送信先のアクティベーションを移動します。
        moveAsyncActivations(vec, activation);

        // 自己復帰メッセージの点列をリセットします。
        resetReturnMessagePoints();

        // 受信メッセージの点列をリセットします。
        resetIncomeMessagePoints();
    }

    /**
     * 非同期送信先のアクティベーションを移動します。
     *
     * @param offset 移動幅
     * @param ap アクティベーション
     */
    private void moveAsyncActivations(Vec2d offset,
                                      IActivationPresentation ap) {
        // The set keeps each target once. Only targets on sourceRole are moved, because those
        // travel with the activation, while targets on other lifelines stay where they are. Each
        // moved target also carries its own self and asynchronous targets, recursively.
        Set set = new HashSet();

        // 非同期メッセージの送信先にもあたるアクティベーションを取得します。
        List targetAsyncAps = ap.getTargetAsynchronousAps();
        for (Iterator more = targetAsyncAps.iterator(); more.hasNext();) {
            IActivationPresentation targetAp = (IActivationPresentation) more.next();
            if (targetAp.getFather() == null) {
                continue;
            }

            // 異なるライフラインに非同期メッセージを送っている場合
            if (targetAp.getFather() != sourceRole) {
                continue;
            }

            set.add(targetAp);
        }

        // 非同期メッセージの送信先のアクティベーションを移動します。
        for (Iterator more = set.iterator(); more.hasNext();) {
            IActivationPresentation t = (IActivationPresentation) more.next();
            t.move(offset);

            // さらに自己メッセージの送信先のアクティベーションを移動します。
            moveSelfActivations(offset, t);

            // 再帰的に非同期メッセージの送信先のアクティベーションを移動します。
            moveAsyncActivations(offset, t);
        }
    }

    /**
     * 自己メッセージの送信先のアクティベーションを移動します。
     *
     * @param offset 移動幅
     * @param ap アクティベーション
     */
    private void moveSelfActivations(Vec2d offset,
                                     IActivationPresentation ap) {
        // Each self-message target is shifted by the same vector, together with its own self and
        // asynchronous targets.
        List selfMesAps = ap.getSelfMessageAps();
        for (Iterator more = selfMesAps.iterator(); more.hasNext();) {
            IActivationPresentation m = (IActivationPresentation) more.next();
            m.move(offset);

            // 再帰的に自己メッセージの送信先のアクティベーションを移動します。
            moveSelfActivations(offset, m);

            // さらに非同期アクティベーションを移動します。
            moveAsyncActivations(offset, m);
        }
    }

    /**
     * 復帰メッセージ以外の受信メッセージの点列を減らします。
     */
    private void resetIncomeMessagePoints() {
        // Incoming non-return messages with two points lose them all, and those with three points
        // keep only the first point. layoutBranchMessage and layoutSelfMessage later rebuild from
        // these counts: zero points become two and one point becomes three.
        List ins = activation.getAllIncomeMessages();
        IMessagePresentation m;
        Iterator it = ins.iterator();

        while (it.hasNext()) {
            m = (IMessagePresentation) it.next();
            if (m.isReturnMsgPresentation()) {
                continue;
            }

            if (m.getPoints().length == 2) {
                Pnt2d[] pos = new Pnt2d[0]; 
                m.setPoints(pos);
            } else if (m.getPoints().length == 3) {
                Pnt2d[] pos = new Pnt2d[1]; 
                pos[0] = m.getPoints()[0];
                m.setPoints(pos); 
            }
        }
    }

    /**
     * 自己復帰メッセージを構成する点列をリセットします。
     */
    private void resetReturnMessagePoints() {
        // Only self return messages with exactly two points are cleared. layoutBranchMessage then
        // redraws one of them.
        List outsSelf = activation.getAllOutMessages();
        IMessagePresentation selfM;

        Iterator it = outsSelf.iterator();
        while (it.hasNext()) {
            selfM = (IMessagePresentation) it.next();
            if (selfM.isReturnMsgPresentation() &&
                    selfM.isSelfMsgPresentation()) {
                if (selfM.getPoints().length == 2) {
                    Pnt2d[] pos = new Pnt2d[0]; 
                    selfM.setPoints(pos);
                }
            }
        }
    }

    /**
     * 起動メッセージを送信元へさかのぼり、移動先クラス役上のアクティベーションから
     * 同期メッセージで呼ばれていればtrueを返します。
     * 途中に非同期メッセージがある場合はfalseを返します。
     * 移動先クラス役から送られたメッセージは activatorMessage に保持します。
     *
     * @param ap 対象のアクティベーション
     */
    private boolean hasSyncPathFromTarget(IActivationPresentation ap) {
        // The walk goes up the chain of activator messages. It returns true at the first
        // synchronous hop whose sender sits on the target role. It returns false at an
        // asynchronous hop, at a missing activator, or when an activation has no incoming
        // messages.
        while (!ap.getAllIncomeMessages().isEmpty()) {
            IMessagePresentation mPres = ap.getActivatorMp();
            if (mPres == null) {
                return false;
            }
            ap = (IActivationPresentation) mPres.getSourcePresentation();
            if (targetRole != null && targetRole == ap.getFather()) {
                // The hop is stored even when it is asynchronous. In that case the check below
                // returns false, but layoutBranchMessage still uses the stored message.
                this.activatorMessage = mPres;
                if (!mPres.getMessage().getAction().isAsynchronous()) {
                    return true;
                }
            }
            if (mPres.getMessage().getAction().isAsynchronous()) {
                return false;
            }
        }
        return false;
    }

    /**
     * 送信する同期メッセージをたどって移動先クラス役に
     * 達する場合trueを返します。
     */
    private boolean reachesTargetRole(IActivationPresentation ap) {
        // The search goes depth-first over outgoing messages that are neither return messages nor
        // asynchronous. It returns true as soon as any target activation lies on the target role.
        List outMps = ap.getAllOutMessages();

        IMessagePresentation mPres;
        Iterator it = outMps.iterator();
        while (it.hasNext()) {
            mPres = (IMessagePresentation) it.next();

            // 戻りメッセージは対象外
            if (mPres.isReturnMsgPresentation()) {
                continue;
            } else if (mPres.getMessage().getAction().isAsynchronous()) {
                // 非同期メッセージも対象外
                continue;
            }

            IActivationPresentation targetAp = (IActivationPresentation) mPres.getTargetPresentation();
            if (targetRole == targetAp.getFather()) {
                return true;
            } else {
                if (reachesTargetRole(targetAp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * このアクテべーションから送信するメッセージをたどって
     * 移動先クラス役に届く非同期メッセージのリストを作成して返します。
     * 移動先クラス役に届く同期メッセージが見つかるとnullを返します。
     *
     * @param ap 対象のアクティベーション 
     * @return 見つかった非同期メッセージ
     */
    private List collectAsyncMessagesToTarget(IActivationPresentation ap) {
        // Asynchronous messages into the target role are collected. The method returns null as
        // soon as a synchronous one is found, and it descends only through self messages.
        List result = new ArrayList();
        List outMps = ap.getAllOutMessages();

        IMessagePresentation mPres;
        Iterator it = outMps.iterator();
        while (it.hasNext()) {
            mPres = (IMessagePresentation) it.next();
            // 戻りメッセージは対象外
            if (mPres.isReturnMsgPresentation()) {
                continue;
            }

            IActivationPresentation targetAp =
                (IActivationPresentation) mPres.getTargetPresentation();

            // A synchronous message straight onto the target would nest the activation inside
            // itself, so null ends the whole search.
            if (targetRole == targetAp.getFather()) {
                // ターゲットに紐づいているとき
                if (mPres.getMessage().getAction().isAsynchronous()) {
                    // 非同期メッセージだった
                    result.add(mPres);
                } else {
                    // 同期メッセージだった
                    return null;
                }
            }

            // 自己メッセージ対応
            if (mPres.isSelfMsgPresentation()) {
                List asyncMessages = collectAsyncMessagesToTarget(targetAp);
                if (asyncMessages == null) {
                    return null;
                }
                result.addAll(asyncMessages);
            }
        }
        return result;
    }

    /** createモード */
    boolean createMode = false;

    /** 移動先クラス役から移動対象へ送られたメッセージ */
    IMessagePresentation activatorMessage = null;
    /**
     * Every step of execute reads this field; it is set only through setActivation.
     */
    private IActivationPresentation activation;
    /**
     * A null value selects a sideways move by offsetX, with no reattach and no role update.
     */
    private IClassifierRolePresentation targetRole;
    /**
     * This holds the lifeline the activation was on when execute started, before any reattach.
     */
    private IClassifierRolePresentation sourceRole;

    /** dx */
    private double offsetX = 0;

    /**
     * x 座標のオフセット移動幅を設定します。
     * @param dx x オフセット移動幅
     */
    public void setOffsetX(double dx) {
        // The offset is read only when no target role is set.
        offsetX = dx;
    }

    /**
     * create 対象のクラス役をつくることが可能かどうかを判定します。
     *
     * @return create 対象のクラス役をつくることが可能の場合はtrue
     */
    private boolean canCreateTarget() {
        // 循環を作る場合はエラー
        List creators = getCreatorChain();
        // getCreatorChain lists the lifeline that created the activation's lifeline, then that
        // lifeline's creator, and so on. A target role found among them would close a cycle of
        // creators.
        if (creators.contains(targetRole)) {
            return false;
        }

        // targetRole に createAp があるとエラー
        IActivationPresentation ap = targetRole.getCreateActivation();
        // A lifeline that already has a create activation cannot receive a second one.
        if (ap != null) {
            return false;
        }

        return true;
    }

    /**
     * create の target の最上のアクティベーションが
     * activation の起動メッセージより上にないかどうかを調べます。
     *
     * @return 上にない場合はtrue
     */
    private boolean isCreatePositionValid() {
        // For example, an existing activation at y=150 and a create message at y=200 give 150 <
        // 200, so the move is refused. A target with no such activation always passes.
        IActivationPresentation topAp = 
            targetRole.getTopestNonCreateActivation();
        if (topAp == null) {
            return true;
        }
        // create を持ってくるy位置と比較
        if (topAp.getLocation().y < activation.getActivatorMp().
                getAllPoints()[0].y) {
            return false;
        }
        return true;
    }

    /**
     * creator チェーンを返します。
     *
     * @return creator チェーン
     */
    private List getCreatorChain() {
        List result = new ArrayList();

        IClassifierRolePresentation creatorRole =
            (IClassifierRolePresentation) activation.getFather();
        // The climb ends at the first lifeline without a creator. getCreatorRole is called twice
        // at each step.
        while (getCreatorRole(creatorRole) != null) {
            creatorRole = getCreatorRole(creatorRole);
            result.add(creatorRole);
        }

        return result;
    }

    /**
     * 指定した ClassifierRolePresentation を生成している
     * ClassifierRolePresentation を取得します。
     *
     * @return 生成している ClassifierRolePresentation
     */
    private IClassifierRolePresentation getCreatorRole(
            IClassifierRolePresentation presentation) {
        // The creator is the sender of the create activation's activator, mapped to the first
        // presentation of that role. A sender that is not a classifier role gives null.
        IActivationPresentation ap = presentation.getCreateActivation();
        if (ap != null) {
            UMessageEnd sender = ap.getActivator().getSender();
            if (sender instanceof UClassifierRole) {
                UClassifierRole creator = (UClassifierRole) sender;
                return (IClassifierRolePresentation) creator.getPresentations().
                        get(0);
            }
        }
        return null;
    }

    /**
     * メッセージとインタラクションオペランドとの関連付けを
     * 更新するためのマップをセットします。
     *
     * @param map マップ
     */
    public void setOperandMap(Map map) {
        // The map is stored as given; updateOperands applies it and then clears it.
        operandMap = map;
    }
}
