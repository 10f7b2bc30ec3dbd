/*
 * Creates transitions between state-vertex presentations, including activity nodes and pins.
 * createRelation validates the two chosen ends, and on failure it shows an error dialog and
 * cancels creation. Otherwise it initialises the new presentation, connects and orients its ends,
 * moves it in front of the others and fires a CreateTransition command. The hooks run in a fixed
 * order: onTransitionCreated, then createRelationCommand, prepareCommand and finishCommand, so a
 * subclass can extend one step without rewriting the flow. isTargetable, isValidTarget and
 * isValidConnection together decide which vertices may be joined.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * <p>
 * 遷移作成モードクラスです。
 * </p>
 */
public class CreateTransitionMode extends CreateRelationMode {

    /**
     * Message key for the error dialog when isValidConnection fails. Because the field is static,
     * its value is shared by every instance of this class and its subclasses.
     */
    protected static String invalidMessageKey = "invalid_transition.message";

    /**
     * <p>
     * 遷移を作成します。
     * </p>
     * @param e マウスイベント
     */
    @Override
    public void createRelation(MouseEvent e) {
        TransitionPresentation rp = new TransitionPresentation();
        // Validation runs before the casts below. Since a valid connection requires both ends to
        // be StateVertexPresentation, the casts cannot fail once this check has passed.
        if (!isValidConnection()) {
            MessageDialogs.showErrorDialog("uml", invalidMessageKey);
            cancelCreation();
            return;
        }
        StateVertexPresentation pres0 =
                (StateVertexPresentation) presentations[0];
        StateVertexPresentation pres1 =
                (StateVertexPresentation) presentations[1];
        initRelation(rp);

        // ソースとターゲットの設定
        connectEnds(rp, pres0, pres1);
        orientEnds(rp, pres1, pres0);

        // 最前面に移動
        rp.setDepth(PresentationUtil.getMinDepth(
                diagramView.getPresentationList()) - 1);

        // コマンド作成
        onTransitionCreated(rp);
        // The selection is cleared before the command is built, so the new transition is not added
        // to a stale selection.
        canvas.clearSelection();

        // The command is created through the overridable factory, so a subclass's command type
        // still receives the same source, target, presentation list and shift state.
        CreateTransitionCommand cmd = createRelationCommand();
        cmd.setSourcePresentation(pres0);
        cmd.setTargetPresentation(pres1);
        cmd.setPresentation(rp);
        cmd.setPresentations(diagramView.getPresentationList());
        cmd.setShiftDown(e.isShiftDown());
        // prepareCommand runs before finishCommand, and both run before the command is fired. Both
        // are empty here.
        prepareCommand(cmd);
        finishCommand(cmd);
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                                         "CreateTransition", cmd, e.getModifiers()));
        e.consume();
    }

    /**
     * <p>
     * 遷移クラスの生成後に呼び出されます。<br>
     * サブクラスでのオーバーライド用に定義されています。
     * </p>
     * @param p 遷移クラス
     */
    protected void onTransitionCreated(TransitionPresentation p) {

    }

    /**
     * <p>
     * 接続が妥当かどうかを検査します。
     * </p>
     * @return 接続が妥当ならtrue
     */
    @Override
    protected boolean isValidConnection() {
        // Both ends must be state vertices. Anything else, including a null end, falls through to
        // the final false.
        if (presentations[0] instanceof StateVertexPresentation &&
            presentations[1] instanceof StateVertexPresentation) {
            // self transition on these nodes is not allowed
            if (presentations[0] == presentations[1] &&
                (presentations[0] instanceof JunctionPointPresentation ||
                 presentations[0] instanceof MergePresentation ||
                 presentations[0] instanceof ForkPresentation ||
                 presentations[0] instanceof JoinPresentation)) {
                // A self-transition is refused only on junction, merge, fork and join
                // presentations. Other vertices, such as ordinary states, may loop back to
                // themselves.
                return false;
            }
            if (presentations[1] != null) {
                // cannot connect with IInitialStatePresentation
                if (presentations[1] instanceof
                    IInitialStatePresentation) {
                    // An initial state can never be the target, whatever the source is.
                    return false;
                }
                if (presentations[1] instanceof IOutputPinPresentation) {
                    return false;
                }
                // A pin cannot be joined to the presentation returned by its getServer(0). The
                // next check applies the same rule in the other direction.
                if (presentations[1] instanceof IPinPresentation &&
                    presentations[0] == presentations[1].getServer(0)) {
                    return false;
                }
                if (presentations[0] instanceof IPinPresentation &&
                    presentations[1] == presentations[0].getServer(0)) {
                    return false;
                }
                // A parameter node used as the target is refused once its model has outgoing
                // edges. For example, a node with one outgoing edge gives a size of 1, and the
                // connection fails.
                UModelElement e = presentations[1].getModel();
                if (presentations[1] instanceof IActivityParameterNodePresentaion &&
                    e instanceof UActivityParameterNode) {
                    UActivityParameterNode node = (UActivityParameterNode) e;
                    if (node.getOutgoings().size() != 0) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * <p>
     * このモードで作成するリレーションの種類を返します。
     * </p>
     * @return 遷移
     */
    @Override
    protected int getRelationType() {
        return 4;
    }

    /**
     * <p>
     * レイアウトを設定します。
     * </p>
     * @param reverse 未使用
     * @param over 未使用
     */
    @Override
    protected void configureLayout(boolean reverse, boolean over) {
        // Both flags are ignored, so transitions get the same line type, segment mode and
        // endpoints however the drag was made.
        arrowShape.setLineType((byte) 4);
        arrowShape.setSegmentMode((byte) 0);
        arrowShape.setEndpoints(1, 1);
    }

    /**
     * <p>
     * 指定されたプレゼンテーションがターゲットになれるか返します。
     * </p>
     * @param p プレゼンテーション
     * @return ターゲットになれるプレゼンテーションの場合、true
     */
    @Override
    public boolean isTargetable(IJomtPresentation p) {
        // Final states and input pins are never targetable. Every other state-vertex presentation
        // is.
        if (p instanceof IStateVertexPresentation &&
            !isFinalState((IStateVertexPresentation) p) &&
            !(p instanceof IInputPinPresentation)) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * 指定されたプレゼンテーションが接続先として妥当かどうか検査します。<br>
     * 接続先がOutputPinの場合は無効とする。<br>
     * 接続元が流入を持つActivityParameterNodeの場合は無効とする。
     * </p>
     * @param p 接続先プレゼンテーション
     * @return トランジションの接続先として妥当な場合は true
     */
    @Override
    public boolean isValidTarget(IJomtPresentation p) {
        if (p instanceof IOutputPinPresentation) {
            return false;
        }
        // The answer also depends on the first chosen end. When that end is an activity parameter
        // node that already has incoming edges, no target is accepted.
        if (this.presentations[0] instanceof IActivityParameterNodePresentaion &&
            ((IActivityParameterNodePresentaion) this.presentations[0]).hasIncoming()) {
            return false;
        }
        return true;
    }

    private boolean isFinalState(IStateVertexPresentation p) {
        if (p instanceof IFinalStatePresentation) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>
     * コマンドを準備します。<br/>
     * surcharge this method in subclass when necessary, i.e., when you need
     * some set up before execute the command.
     * </p>
     * @param cmd CreateTransitionCommand
     */
    protected void prepareCommand(CreateTransitionCommand cmd) {

    }

    /**
     * <p>
     * コマンドを終了します。<br/>
     * surcharge this method in subclass when necessary, i.e., when you need
     * some set up after prepareCommand and before the command is dispatched.
     * </p>
     * @param cmd CreateTransitionCommand
     */
    protected void finishCommand(CreateTransitionCommand cmd) {

    }

    /**
     * <p>
     * 遷移クラスコマンドを作成します。<br/>
     * surcharge this method in subclass to create your own transition
     * command.
     * </p>
     * @return 遷移クラスコマンド
     */
    protected CreateTransitionCommand createRelationCommand() {
        return new CreateTransitionCommand();
    }
}
