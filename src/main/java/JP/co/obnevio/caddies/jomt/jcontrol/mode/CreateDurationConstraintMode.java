/*
 * Drawing mode for a duration constraint. The user picks a start message and an end message, the
 * line between them is kept vertical and snapped to each message's height, and a
 * CreateDurationConstraintCommand is fired at the end. A hit on a message counts only when the hit
 * rectangle crosses the message line, and each chosen end is highlighted with a line along its
 * message. The two ends must be distinct message shapes; otherwise an error is shown and creation
 * is cancelled.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jutil.SelectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.LineShape;

/**
 * デュレーション制約図形を作成するクラスです。
 *
 */
public class CreateDurationConstraintMode extends CreateRelationMode {

    /**
     * CreateRelationMode.getLinePoints()のオーバライド。
     */
    @Override
    protected Pnt2d[] getLinePoints(MouseEvent e) {
        // The end point takes the start's x so the line stays vertical. Each end then moves to its
        // message's first point y when a 10 by 10 box around it crosses the message line; for
        // example, a start at (120, 203) near a flat message at y 200 becomes (120, 200).
        Pnt2d[] location = super.getLinePoints(e);
        location[1].x = location[0].x;
        adjustToStartMessage(location[0]);
        adjustToEndMessage(location[1]);
        return location;
    }

    @Override
    protected void highlightEnd(IUPresentation presentation, int b) {
        // b is 0 for the start end and 1 for the end end; an end candidate that cannot connect is
        // ignored.
        if (!isSelectable(presentation)) {
            return;
        }
        if (b == 1 && !canConnectEnd((IJomtPresentation) presentation)) {
            return;
        }

        IUPresentation be = resolvePresentation(presentation);

        // The old highlight for the same end is removed before a new line along the message's
        // outer points replaces it. The per-end field keeps the new line for later removal.
        if (be instanceof IMessagePresentation) {
            IMessagePresentation mp = (IMessagePresentation) be;
            if (b == 0) {
                highlightShape = startHighlight;
            } else {
                highlightShape = endHighlight;
            }
            if (highlightShape != null) {
                canvas.removeShape(highlightShape);
                highlightShape = null;
            }
            highlightShape = new LineShape(mp.getOuterPoints());
            highlightShape.setLineStyle((byte) 3);
            highlightShape.setLineColor((byte) 0);
            canvas.addShape(highlightShape);
            if (b == 0) {
                startHighlight = highlightShape;
            } else {
                endHighlight = highlightShape;
            }
            canvas.refreshShapes();
            canvas.redraw();
        }
    }

    /**
     * このモードで使用されるコマンドを実行します。
     * 
     * @param e マウスイベント
     */
    @Override
    public void executeCommand(MouseEvent e) {
        // Invalid ends show an error and cancel. Otherwise the new shape takes the drawn line's
        // points and a depth one below the diagram's smallest, and the command is fired as an
        // event rather than run here.
        IDurationConstraintPresentation dp =
                new DurationConstraintPresentation();
        if (!isValidEnds()) {
            MessageDialogs.showErrorMessage("uml", getErrorKey());
            cancelCreation();
            return;
        }
        // presentations[0] and [1] hold the start and end shapes, known to be messages after the
        // check.
        IMessagePresentation startMessage = (IMessagePresentation) presentations[0];
        IMessagePresentation endMessage = (IMessagePresentation) presentations[1];

        dp.setPoints(arrowShape.getPoints());
        canvas.clearFeedback();

        dp.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

        CreateDurationConstraintCommand cmd =
                new CreateDurationConstraintCommand();
        cmd.setPresentation(dp);
        cmd.setTargetPresentation(endMessage);
        cmd.setSourcePresentation((IJomtPresentation) startMessage);
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(e.isShiftDown());
        CommandEvent actionEvent =
                new CommandEvent(e.getSource(), e.getID(), getCommandName(),
                        cmd, e.getModifiers());
        fireCommand(actionEvent);
    }

    /**
     * 二つの端点が異なるメッセージであるかを返します。
     * 
     * @return 正しければtrueを返す。
     */
    @Override
    protected boolean isValidEnds() {
        // Both ends must be different message shapes; an empty end fails canConnect.
        return presentations[0] != presentations[1] && canConnect(presentations[0]) && canConnect(presentations[1]);
    }

    /**
     * 構文エラーのキーを返す
     * 
     * @return 構文エラーのキー
     */
    protected String getErrorKey() {
        // A constraint from a message to itself gets its own error key.
        if (presentations[0] == presentations[1]) {
            return "duration_constraint_for_self_message_detected.message";
        }
        return "invalid_duration_constraint.message";
    }

    /**
     * コマンド名を返します。
     * 
     * @return コマンド名文字
     */
    protected String getCommandName() {
        return "CreateDurationConstraint";
    }

    /**
     * このモードの種類を示す定数を返します。
     * 
     * @return タイプ
     */
    @Override
    public int getModeType() {
        // Also passed to findPresentations when the mouse is released.
        return 8;
    }

    @Override
    protected void updateLocators() {
        // does nothing.
    }

    /**
     * 線のスタイルと端点のLocatorの種類を設定します。
     */
    @Override
    protected void setupLine(boolean b, boolean first) {
        // The same style is set whatever the flags, and both end locators share one type.
        arrowShape.setLineStyle((byte) 4);
        arrowShape.setLineColor((byte) 0);
        arrowShape.setLocatorType(0, 15);
        arrowShape.setLocatorType(1, 15);
    }

    /**
     * デュレーション制約の端点になりうるかの判定結果を返します。
     * 
     * @param newEnd
     *            デュレーション制約図形の端点の接続先候補
     * @return 接続可能ならtrue
     */
    @Override
    public boolean canConnect(IJomtPresentation newEnd) {
        // Only existing message shapes qualify; a shape without a model is refused.
        if (newEnd == null || newEnd.getModel() == null) {
            return false;
        }
        // 以下は既存のメッセージを繋ぐ場合にのみ成功する
        return newEnd instanceof IMessagePresentation;
    }

    /**
     * デュレーション制約の終点になりうるかの判定結果を返します。
     * 
     * @param newBegin
     *            デュレーション制約図形の終点候補
     * @return 接続可能ならtrue
     */
    @Override
    public boolean canConnectEnd(IJomtPresentation newBegin) {
        return canConnect(newBegin);
    }

    @Override
    protected boolean isFreeEndAllowed() {
        return false;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Releasing where no shape is found consumes the event without the parent's release
        // handling.
        if (findPresentations(e, getModeType()).isEmpty()) {
            e.consume();
        } else {
            super.mouseReleased(e);
        }
    }

    @Override
    protected IJomtPresentation findPresentationAt(MouseEvent e) {
        IJomtPresentation presentation = super.findPresentationAt(e);
        return filterMessageHit(presentation, e);
    }

    /**
     * メッセージがある場合は矩形がメッセージを貫通しているかを判断する
     */
    private IJomtPresentation filterMessageHit(
            IJomtPresentation presentation, MouseEvent e) {
        // A message hit is kept only when the mouse hit rectangle crosses the message's first
        // segment; a message with fewer than two outer points is kept as a hit.
        if (presentation instanceof IMessagePresentation) {
            IMessagePresentation message = (IMessagePresentation) presentation;
            Rectangle rect = getHitRectangle(e);
            Pnt2d[] points = message.getOuterPoints();
            if (points.length < 2) {
                return presentation;
            }
            if (rect.intersectsLine(new Line2d(points[0], points[1]))) {
                return presentation;
            }
            return null;
        }
        return presentation;
    }

    /**
     * Snaps the start point to the start message's first point y when a 10 by 10 box around it
     * crosses the message's first segment.
     */
    private void adjustToStartMessage(Pnt2d location) {
        IMessagePresentation message = (IMessagePresentation) presentations[0];
        if (message == null) {
            return;
        }
        Pnt2d[] points = message.getOuterPoints();
        if (points.length < 2) {
            return;
        }
        Line2d line = new Line2d(points[0], points[1]);
        Rectangle2d rect = createHitRect(location);
        if (rect.intersectsLine(line)) {
            location.y = points[0].y;
        }
    }

    /**
     * Same snap as for the start, applied to the end message.
     */
    private void adjustToEndMessage(Pnt2d location) {
        IMessagePresentation message = (IMessagePresentation) presentations[1];
        if (message == null) {
            return;
        }
        Pnt2d[] points = message.getOuterPoints();
        if (points.length < 2) {
            return;
        }
        Line2d line = new Line2d(points[0], points[1]);
        Rectangle2d rect = createHitRect(location);
        if (rect.intersectsLine(line)) {
            location.y = points[0].y;
        }
    }

    private Rectangle2d createHitRect(Pnt2d location) {
        // Box of 10 by 10 centred on the point.
        return new Rectangle2d(location.x - 5, location.y - 5, 10, 10);
    }

    /**
     * 開始点の図形検出試行。選択済みの図形があればそれを使い、なければマウス位置から探す。
     */
    @Override
    protected void detectStart(MouseEvent e) {
        // 連結始点
        if (presentations[0] == null) {
            // 既に選択できている図形を一応チェック
            IJomtPresentation from = SelectionUtil.getSelectedPresentation();
            // A shape already selected takes priority over the mouse position, and usedSelection
            // records that.
            if (from != null) {
                usedSelection = true;
            } else {
                from = findPresentationAt(e);
            }
            // A start that cannot connect, or no shape at all, resets the mode.
            if (from != null) {
                if (from != presentations[0]) { // 前と違う場合
                    if (canConnect(from)) { // 接続可能な場合
                        highlightEnd(from, 0);
                        setStartPresentation((IUPresentation) from); // 始点設定
                    } else {
                        resetState();
                    }
                }
            } else {
                resetState();
            }
        }
    }

    @Override
    protected void resetState() {
        // 強調表示の線を消す
        if (highlightShape != null) {
            // Removes the current highlight line before the parent resets the rest.
            if (highlightShape != null) {
                canvas.removeShape(highlightShape);
                highlightShape = null;
            }
        }
        super.resetState();
    }
}
