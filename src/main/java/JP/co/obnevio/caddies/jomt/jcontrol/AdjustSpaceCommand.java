/*
 * Opens or closes vertical or horizontal space on a diagram by moving a set of presentations by an
 * offset from an anchor point. The diagram, the anchor, the offset and the targets must all be set
 * first, and the targets are first filtered to those that may move. Non-sequence diagrams and
 * horizontal moves go through a plain MoveCommand. Vertical moves on a sequence diagram run in one
 * transaction in a fixed order: move the targets, grow the surrounding frames, place the lifeline
 * terminations, then refresh every lifeline. The flag is always passed to the command state at the
 * end, even after a failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.BaseCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract class of adjusting space.<br>
 *
 */
public abstract class AdjustSpaceCommand extends BaseCommand {

    /**
     * Taken from the current diagram view when no diagram has been set before execute.
     */
    private UDiagram diagram;

    /**
     * Its y is the split line: combined fragment operands and frames are resized only where they
     * reach below it.
     */
    private Pnt2d anchor;

    private Vec2d offset;

    /**
     * Replaced by the filtered movable list during execute, so later steps such as
     * moveTerminations see only what may move.
     */
    private Collection presentations;

    /**
     * Pushed to the shared command state in the finally block of execute, whatever the outcome.
     */
    protected boolean flag = false;

    /**
     * execute
     */
    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectAccess.getCurrentProject();
            if (project == null) {
                return;
            }

            EntityStore doc = project.doc;
            if (diagram == null && AppContext.viewManager != null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    diagram = view.getDiagram();
                }
            }
            if (diagram == null) {
                return;
            }
            // All three values are set through the public setters, and the command does nothing
            // until every one is present.
            if (anchor == null || offset == null || presentations == null) {
                return;
            }
            presentations = collectMovable(presentations, offset);
            if (presentations.isEmpty()) {
                // With nothing movable, a horizontal move stops here, and a vertical move goes on
                // only if a combined fragment spans the anchor's y and so can still grow.
                if (offset.getX() != 0) {
                    return;
                }
                if (offset.getY() != 0 && findFragmentsAt(anchor.getY()).isEmpty()) {
                    return;
                }
            }
            //シーケンス図以外、または水平方向の場合は単純なMoveコマンド
            if (!(diagram instanceof USequenceDiagram) || offset.getX() != 0) {
                MoveCommand move = new MoveCommand();
                // Needs every movable to be an IUPresentation for the array conversion, because
                // the array is created as IJomtPresentation.
                move.setTargets((IUPresentation[]) presentations
                                .toArray(new IJomtPresentation[] { }));
                move.setMovement(offset);
                executeCommand(move);
            } else {
                try {
                    doc.beginTransaction();
                    // Order matters: terminations are placed after their activations and messages
                    // have moved, and lifelines are refreshed last from the final positions.
                    moveTargets(presentations, offset);
                    resizeFrames(presentations, offset);
                    moveTerminations();
                    updateLifelines();
                    doc.commitTransaction();
                } catch (BadTransactionException bex) {
                    doc.abortTransaction();
                    MessageDialogs.showException(bex);
                } catch (Exception ex) {
                    doc.abortTransaction();
                    MessageDialogs.showException(ex);
                }
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        } finally {
            if (AppContext.CommandState != null) {
                // Skipped when no command state exists; otherwise it runs even when execute
                // returned early.
                AppContext.CommandState.setFlag(flag);
            }
        }
    }

    /**
     * Only the y part of the movement shifts plain elements, while polylines take the whole
     * vector. Messages are gathered and moved together after the loop. Return messages whose
     * activation is not itself a target move by resizing that activation.
     */
    private void moveTargets(Collection targets, Vec2d movement) {
        List<IMessagePresentation> syncMsgSet = new ArrayList<IMessagePresentation>();
        List<IMessagePresentation> retrunMsgSet = new ArrayList<IMessagePresentation>();
        for (Iterator<?> iter = targets.iterator(); iter.hasNext(); ) {
            IJomtPresentation presentation = (IJomtPresentation) iter.next();
            if (presentation instanceof ITerminationPresentation) {
                //ライフラインの終端は、子のActivationやメッセージと同時に移動するので
                //子を移動した後で移動後の位置に再配置する。
                continue;
            }
            if (presentation instanceof IMessagePresentation) {
                IMessagePresentation mPresentation = (IMessagePresentation) presentation;
                if (mPresentation.isReturnMsgPresentation()) {
                    // A return message whose activation is also a target moves along with it, so
                    // it is not resized again here.
                    if (!targets.contains(mPresentation.getActivatorPs())) {
                        retrunMsgSet.add(mPresentation);
                    }
                } else {
                    syncMsgSet.add(mPresentation);
                }
                continue;
            }
            if (presentation instanceof IPolyLinePresentation) {
                //コネクタ端点やセグメントのコントロールポイントを移動
                presentation.move(movement);
                continue;
            }
            // Activations are not moved when the movement is upward or zero, and a role that has a
            // create activation is not moved when the movement is upward.
            if (((!(movement.y > 0)
                    && presentation instanceof IActivationPresentation)
                    || (movement.y < 0
                            && presentation instanceof IClassifierRolePresentation
                            && ((IClassifierRolePresentation) presentation)
                            .getCreateActivation() != null))) {
                // 位置を変更しない
                continue;
            }
            Pnt2d p = presentation.getLocation();
            presentation.setLocation(new Pnt2d(p.getX(), p.getY() + movement.getY()));
        }
        moveMessages(movement, syncMsgSet.toArray(new IMessagePresentation[]{ }));
        // A negative movement sorts with factor 1 and any other with factor -1, so the order of
        // the resizes depends on the direction.
        for (IMessagePresentation msg : sortReturnMessages(retrunMsgSet, movement.y < 0)) {
            // The source of a return message is cast to an activation; its resize by dy moves the
            // return message.
            IActivationPresentation ap = (IActivationPresentation) msg.getSourcePresentation();
            ap.resizeByMovingReturnMsg(movement.getY());
        }
    }

    /**
     * 戻りメッセージをソートします。
     * @param messages ソートするメッセージのリスト
     * @param down 並び順を決めるフラグ
     * @return ソートされたリスト
     */
    private List<IMessagePresentation> sortReturnMessages(
        List<IMessagePresentation> messages, boolean down) {

        // The list is sorted in place and the same list is returned.
        final int factor = down ? 1 : -1;
        Collections.sort(messages, new ReturnMessageComparator(this, factor));
        return messages;
    }

    /**
     * メッセージを移動します。
     * @param movement 移動量
     * @param msgPs 移動するメッセージ
     */
    private void moveMessages(Vec2d movement, IMessagePresentation... msgPs) {
        // Downward moves shift each message by itself; upward or zero moves go through
        // MoveMultiMessagesCommand, which joins the open transaction and keeps the given order.
        if (movement.y > 0) {
            for (IMessagePresentation msgPresentation : msgPs) {
                msgPresentation.move(movement);
            }
        } else {
            MoveMultiMessagesCommand moveMultiMessageCmd = new MoveMultiMessagesCommand();
            moveMultiMessageCmd.setUseTransaction(false);
            moveMultiMessageCmd.setTargets(msgPs);
            moveMultiMessageCmd.setMovement(movement);
            moveMultiMessageCmd.setSortMessages(false);
            executeCommand(moveMultiMessageCmd);
        }
    }

    /**
     * Grows frames that are not themselves moved, and only for downward or zero movement; an
     * upward move changes none of them. Example: fragment top 100, anchor y 180, offsets 50 and
     * 120, dy 30: the first operand line at 150 stays, the second at 220 gets offset 150, and the
     * height grows by 30.
     */
    private void resizeFrames(Collection targets, Vec2d movement) {
        Collection pres = diagram.getPresentations();
        for (Iterator<?> iter = pres.iterator(); iter.hasNext(); ) {
            Object obj = iter.next();
            if (targets.contains(obj) || movement.getY() < 0) {
                continue;
            }
            if (obj instanceof IInteractionUsePresentation) {
                IInteractionUsePresentation ref = (IInteractionUsePresentation) obj;
                // The height grows once at most, as soon as any one client is among the targets.
                for (Iterator<?> clients = ref.getClients().iterator(); clients.hasNext(); ) {
                    if (targets.contains(clients.next())) {
                        ref.setHeight(ref.getHeight() + movement.getY());
                        break;
                    }
                }
            } else if (obj instanceof ICombinedFragmentPresentation) {
                ICombinedFragmentPresentation cFragmentPs = (ICombinedFragmentPresentation) obj;
                if (cFragmentPs.getMaxY() < anchor.getY()) {
                    continue;
                }
                // Operand indices start at 1 and the loop stops at the first offset that reads 0.
                for (int i = 1; true; i++) {
                    double operandOffset = cFragmentPs.getOperandOffset(i);
                    if (operandOffset == 0) {
                        break;
                    }
                    if (cFragmentPs.getMinY() + operandOffset > anchor.getY()) {
                        cFragmentPs.setOperandOffset(i, operandOffset + movement.getY());
                    }
                }
                cFragmentPs.setHeight(cFragmentPs.getHeight() + movement.getY());
            }
        }
    }

    /**
     * y座標が指定値を含むCombinedFragmentPresentationを取得する。
     * @param y y座標
     * @return y座標が指定値を含むCombinedFragmentPresentationのリスト
     */
    private List findFragmentsAt(double y) {
        // Keeps the combined fragments whose bounds contain the point at their own horizontal
        // center and the given y, which means their vertical span covers y.
        List contains = new ArrayList();
        for (Iterator<?> iter = diagram.getPresentations().iterator(); iter.hasNext(); ) {
            Object o = iter.next();
            if (!(o instanceof ICombinedFragmentPresentation)) {
                continue;
            }
            Rectangle2d rect = getPresentationBounds((IJomtPresentation) o);
            if (rect.contains(rect.getCenterX(), y)) {
                contains.add(o);
            }
        }
        return contains;
    }

    private void moveTerminations() {
        for (Iterator<?> iter = presentations.iterator(); iter.hasNext(); ) {
            IJomtPresentation f = (IJomtPresentation) iter.next();
            if (!(f instanceof ITerminationPresentation)) {
                continue;
            }
            ITerminationPresentation term = (ITerminationPresentation) f;
            // On a downward move, a termination tied to an activation is placed directly and its
            // owning lifeline is redrawn; otherwise it moves by the whole offset.
            if (offset.y > 0 && term.getRelatedAp() != null) {
                Pnt2d p = term.getLocation();
                term.setLocation(new Pnt2d(p.x + offset.x, p.y + offset.y));
                term.getFather().updateLifeline();
            } else {
                term.move(offset);
            }
        }
    }

    /**
     * Refreshes every classifier role on the diagram, not only the moved ones, because messages
     * and frames may have changed the layout around them.
     */
    private void updateLifelines() {
        Collection pres = diagram.getPresentations();
        for (Iterator<?> iter = pres.iterator(); iter.hasNext(); ) {
            Object obj = iter.next();
            if (obj instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation rolePs = (IClassifierRolePresentation) obj;
                rolePs.updateLifeline();
            }
        }
    }

    /**
     * The first pass drops what may not move in the given direction. Horizontally these are
     * messages, time constraints, interaction uses and nested activations; vertically these are
     * classifier roles. The second pass runs over a snapshot so that changes to the list do not
     * disturb it. It adds the role created by a create message and removes any activation that has
     * an incoming message left out of the movable set.
     */
    private List collectMovable(Collection targets, Vec2d movement) {
        List movables = new ArrayList();
        for (Iterator<?> iter = targets.iterator(); iter.hasNext(); ) {
            IJomtPresentation obj = (IJomtPresentation) iter.next();
            if (movement.getX() != 0) {
                // 水平方向の移動対象から除外するもの
                if (obj instanceof IMessagePresentation
                    || obj instanceof ITimeConstraintPresentation
                    || obj instanceof IInteractionUsePresentation
                    || (obj instanceof IActivationPresentation
                        && ((IActivationPresentation) obj).getFather() != null)) {
                    continue;
                }
            }

            if (movement.getY() != 0) {
                if (obj instanceof IClassifierRolePresentation) {
                    continue;
                }
            }

            movables.add(obj);
        }
        for (IJomtPresentation obj : (IJomtPresentation[]) movables.toArray(new IJomtPresentation[]{ })) {
            if (movement.getY() != 0) {
                if (obj instanceof IMessagePresentation) {
                    IMessagePresentation msq = (IMessagePresentation) obj;
                    if (msq.isCreateMsgPresentation()) {
                        // The target of a create message is cast to an activation, and its father,
                        // the created role, is moved with the message.
                        movables.add(((IActivationPresentation) msq
                                      .getTargetPresentation()).getFather());
                    }
                } else if (obj instanceof IActivationPresentation) {
                    IActivationPresentation ap = (IActivationPresentation) obj;
                    if (!ap.getAllIncomeMessages().isEmpty()) {
                        if (!(movables.containsAll(ap.getAllIncomeMessages()))) {
                            movables.remove(ap);
                        }
                    }
                }
            }
        }
        return movables;
    }

    /**
     *Get bounding rectangle of presentation <br>
     *
     * @param p presentation
     * @return bounding rectangle
     */
    private Rectangle2d getPresentationBounds(IJomtPresentation p) {
        // For a message the bounds start as a zero-size rectangle at its first point and grow to
        // take in every later point; null points give a default Rectangle2d.
        if (p instanceof IMessagePresentation) {
            Rectangle2d r = new Rectangle2d();
            boolean isFirst = true;
            Pnt2d[] points = ((IMessagePresentation) p).getAllPoints();
            if (points != null) {
                for (int index = 0; index < points.length; index++) {
                    Pnt2d point = points[index];
                    if (isFirst) {
                        isFirst = false;
                        r.setRect(point.x, point.y, 0, 0);
                    } else {
                        r.add(point);
                    }
                }
            }
            return r;
        }
        return p.getBoundsRect();
    }

    /**
     * anchorセットメソッド<br>
     * @param anchor The anchor to set.
     */
    public void setAnchor(Pnt2d anchor) {
        this.anchor = anchor;
    }

    /**
     * offsetセットメソッド<br>
     * @param offset The offset to set.
     */
    public void setOffset(Vec2d offset) {
        this.offset = offset;
    }

    /**
     *targets
     * @param targets targets to set.
     */
    public void setTargets(Collection targets) {
        this.presentations = targets;
    }

    /**
     * The value is handed to the command state in the finally block of execute, whatever the
     * result.
     */
    public void setFlag(boolean flg) {
        flag = flg;
    }
}
