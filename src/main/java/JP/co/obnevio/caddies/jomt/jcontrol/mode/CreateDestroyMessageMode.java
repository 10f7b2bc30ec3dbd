/*
 * Mode for drawing a destroy message on a sequence diagram. On mouse release, createOnMouse runs
 * checkConnection on the two picked presentations, which are held in presentations[0] (source) and
 * presentations[1] (target). It either shows the error key or builds a CreateDestroyMessageCommand
 * and fires it. computeEndPoints keeps the drawn line horizontal at the start point's height.
 * checkEndpoints and isValidSource limit which figures may be picked as ends while dragging.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDestroyMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;

/**
 * <pre>
 * メッセージ・モードクラス。
 * </pre>
 */
public class CreateDestroyMessageMode extends CreateMessageMode {

    /**
     * 始点と終点の接続が妥当な場合、破棄メッセージを作成します。
     * 妥当でない場合はエラー・メッセージを表示し、モードをリセットします。
     *
     *
     * @param me マウス・イベント
     */
    @Override
    public void createOnMouse(MouseEvent me) {
        // The new message takes its stereotype and constraint visibility from the view settings
        // before it is validated.
        IMessagePresentation pp = new MessagePresentation();
        pp.setStereotypeVisibility(AppContext.
                                   ViewList.getBoolean("uml.message.stereotype_visibility"));
        pp.setConstraintVisibility(AppContext.
                                   ViewList.getBoolean("uml.message.constraint_visibility"));
        // Validation comes first; on any non-VALID key the user sees that error and the mode is
        // reset without building a command.
        String s = checkConnection(presentations[0], presentations[1]);
        if (!s.equals("VALID")) {
            MessageDialogs.showErrorMessage("uml", s);
            reset();
            return;
        }
        IJomtPresentation from = presentations[0];
        IJomtPresentation to = presentations[1];
        setMessagePresentation(pp);
        // In center-point mode both ends attach at the middle (0.5, 0.5); otherwise only lifeline
        // ends are set to 0.0 and activation ends are left as they are.
        if (diagramView.getEditor().getOptions().isSetCenterPntMode()) {
            pp.setSourceEnd(0.5, 0.5);
            pp.setTargetEnd(0.5, 0.5);
        } else {
            if (from instanceof IClassifierRolePresentation) {
                pp.setSourceEnd(0.0, 0.0);
            }
            if (to instanceof IClassifierRolePresentation) {
                pp.setTargetEnd(0.0, 0.0);
            }
        }
        modeState.clear();
        // The depth is set one below the smallest depth on the diagram, e.g. a minimum of 3 gives
        // 2, so it is lower than every existing element's depth.
        pp.setDepth(PresentationUtil.getMinDepth(canvas.getDiagram()) - 1);
        CreateDestroyMessageCommand cmd = new CreateDestroyMessageCommand();
        cmd.setSourceKind(getSourceKind());
        cmd.setMessagePresentation(pp);
        cmd.setToPresentation(to);
        cmd.setFromPresentation(from);
        cmd.setDiagram(canvas.getDiagram());
        cmd.setLabelPresentation(getLabelPresentation());
        // Holding Shift on release turns on the command's return option.
        cmd.setReturnEnabled(me.isShiftDown());
        fireCommand(new CommandEvent(me.getSource(), me.getID(),
                                     "CreateDestroyMessage", cmd, me.getModifiers()));
    }

    /**
     * 接続が無効でない場合、 妥当なターゲットかを判断します。
     *
     * @param from メッセージの始点
     * @param to メッセージの終点
     * @return 接続が有効なら "VALID"を返し、無効な場合はエラーキーのリソースを返します。
     */
    @Override
    protected String checkConnection(IUPresentation from, IUPresentation to) {
        String s = "VALID";
        // The superclass check runs first. A null, frame or interaction-use target then overrides
        // its result with the generic invalid key.
        s = super.checkConnection(from, to);
        if (to == null || to instanceof IFramePresentation || to instanceof IInteractionUsePresentation) {
            s = "invalid_message.message";
        }
        if (!"VALID".equals(s)) {
            return s;
        }
        boolean f = false;
        // A lifeline target is checked directly. For an activation target, its father is cast to a
        // lifeline and that lifeline's termination flag is used. A lifeline that already has a
        // termination cannot receive another destroy message.
        if (to instanceof IClassifierRolePresentation) {
            f = ((IClassifierRolePresentation) to).hasTermination();
        } else if (to instanceof IActivationPresentation) {
            f = ((IClassifierRolePresentation) ((IActivationPresentation) to).getFather()).hasTermination();
        }
        if (f) {
            return "termination_exists.message";
        }
        // 現在の座標のY座標を格納。
        double _y = ((Pnt2d) pathPoints.get(0)).y;
        // 終点がライフライン・フィグの場合
        if (getModelElement(to) instanceof UClassifierRole) {
            // 付属している起動フィグのうち、Yが最も低いフィグを格納。
            IActivationPresentation fLow = ((IClassifierRolePresentation) getModelElement(to)
                    .getPresentations().get(0)).getLowestMinYActivation();
            // 子が存在し、かつその子のY座標がこちらのY座標よりも低い場合
            if (fLow != null && fLow.getMinY() > _y) {
                // エラーメッセージを送信。
                s = "destroy_message_lowest.message";
            }
        }
        // The checks from here on do not return early: each failing one overwrites s, so the last
        // failure wins. For example, a message from a lifeline to itself that also fails the
        // lowest-activation test reports the self-message key.
        if (from instanceof IActivationPresentation) {
            IActivationPresentation fromActivation = (IActivationPresentation) from;
            // 終点もアクティベーションの場合
            if (to instanceof IActivationPresentation) {
                IActivationPresentation toActivation = (IActivationPresentation) to;
                // A target activation already in the source's chain would put the destroy inside
                // its own call nesting.
                if (fromActivation.getChainSourceAps().contains(toActivation)) {
                    s = "destroy_message_cannot_be_nested.message";
                }
            } else {
                if (to instanceof IClassifierRolePresentation) {
                    // A fresh list is handed in to collect the lifelines reached through the
                    // source's related activator chain.
                    List acp = fromActivation.getChainCRpsOfRelatedActivator(new ArrayList());
                    if (acp.contains(to)) {
                        s = "destroy_message_cannot_be_nested.message";
                    }
                }
            }
        }
        // Source and target resolving to the same model element means a self destroy, which is
        // refused.
        if (from != null && getModelElement(from) == getModelElement(to)) {
            s = "destroy_message_cannot_be_self.message";
        }
        return s;
    }

    /**
     * この生成モードがサポートするメッセージの種別を返します。
     *
     *
     * @return メッセージの種別
     */
    @Override
    public int getKind() {
        // Fixed kind code for the messages this mode creates.
        return 4;
    }

    /**
     * メッセージ・モードはパースペクティブの移動が可能かチェックします。
     *
     *
     * @return 常にfalseを返します。
     */
    @Override
    protected boolean isAdjustable() {
        // Always false, so this mode never allows the perspective to be moved.
        return false;
    }

    /**
     * メッセージの始点終点を決定します。
     *
     * @param me マウスイベント
     * @return 始点と終点の配列。(0:始点、1:終点)
     */
    @Override
    protected Pnt2d[] computeEndPoints(MouseEvent me) {
        // Mouse coordinates are converted to logical diagram coordinates before any snapping.
        double x = diagramView.toLogicalX(me.getX());
        double y = diagramView.toLogicalY(me.getY());
        Pnt2d np = new Pnt2d(x, y);
        lastPoint = new Pnt2d(np);
        // The start defaults to the press point and is snapped onto the source only when there is
        // a source that is neither a frame nor an interaction use.
        Pnt2d ps = startPoint;
        if ((presentations[0] != null)
                && !(presentations[0] instanceof IInteractionUsePresentation)
                && !(presentations[0] instanceof IFramePresentation)) {
            ps = computeSnapPoint(presentations[0], me);
        }
        // The end keeps the start point's y and only takes the snapped x of the target. For
        // example, a start at (100, 200) and a cursor at (300, 260) give an end at (snapped x,
        // 200).
        np.y = startPoint.y;
        np.x = computeSnapPoint(presentations[1], me).x;
        Pnt2d[] pp = new Pnt2d[]{ps, np};
        return pp;
    }

    /**
     * 妥当なターゲットとかを判断します。このモードではアクティベーション、ライフライン、フレーム、
     * インタラクション・ユースのみが妥当なターゲットに成り得ます。
     *
     *
     * @return メッセージ・フィグのターゲットが妥当な場合はtrue、<br>
     * そうでない場合はfalseを返します。
     */
    @Override
    protected boolean checkEndpoints() {
        // ターゲットが上記のいずれでもない場合false
        if (presentations[1] != null) {
            // A null target passes, so dragging over empty space is allowed. Otherwise only
            // lifelines, activations, frames and interaction uses are accepted.
            if (!(presentations[1] instanceof IClassifierRolePresentation)
                    && !(presentations[1] instanceof IActivationPresentation)
                    && !(presentations[1] instanceof IFramePresentation)
                    && !(presentations[1] instanceof IInteractionUsePresentation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 始点のフィグが妥当かチェックします。 ライフライン、フレーム、インタラクション・ユース、
     * 通常のアクティベーションの場合、trueを返します。
     *
     * @param own 始点のプレゼンテーション
     * @return 妥当な始点の場合はtrue、<br>
     * そうでない場合はfalseを返します。
     */
    @Override
    public boolean isValidSource(IJomtPresentation own) {
        // Activations count only when they are normal activation presentations; every other type,
        // including null, is refused.
        if (own instanceof IClassifierRolePresentation) {
            return true;
        } else if (own instanceof IFramePresentation) {
            return true;
        } else if (own instanceof IInteractionUsePresentation) {
            return true;
        } else if ((own instanceof IActivationPresentation)
                && ((IActivationPresentation) own).isNormalActivationPresentation()) {
            return true;
        }
        return false;
    }
}
