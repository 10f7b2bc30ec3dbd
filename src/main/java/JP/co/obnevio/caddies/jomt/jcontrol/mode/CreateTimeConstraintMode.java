/*
 * Lets the user attach a time constraint to a message by hovering over it and then releasing the
 * left button. Each mouse move converts the pointer to model coordinates, looks up the message
 * presentation under it, stores that message in messagePresentation and points the preview arrow
 * at the message's outer points. A left-button release finishes any open label edit, clears the
 * selection and fires a CreateTimeConstraint command for the stored message. The stored message is
 * the only state shared between moving and releasing, so a release with no message hovered fires
 * nothing. Key events are ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.ArrowShape;
import unnamed.CommandEvent;

/**
 * <p>タイムコンストレイント作成モードクラスです。</p>
 */
public class CreateTimeConstraintMode extends DiagramMode {

    /**
     * Message found under the pointer by the latest mouseMoved. It is null when the pointer is
     * over anything else, and mouseReleased then fires no command.
     */
    private IMessagePresentation messagePresentation;
    /**
     * Feedback arrow drawn on the canvas. Its points follow the hovered message, or collapse to a
     * single point when no message is hovered.
     */
    private ArrowShape previewFigure = new ArrowShape();

    /**
     * <p>プレビュー矢印を設定して
     * このモードクラスを構築します。</p>
     */
    public CreateTimeConstraintMode() {
        previewFigure.setType((byte) 3);
        previewFigure.setSize(2);
        previewFigure.setFill((byte) 0);
    }

    /**
     * <p>マウスがクリックされたときの処理を行います。</p>
     * <p>イベントを消費します。</p>
     * @param e マウスイベント
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    /**
     * <p>マウスが解放されたときの処理を行います。</p>
     * @param e マウスイベント
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        // A label still being edited is closed first, so its text is committed before the new
        // constraint is created and the area is repainted.
        LabelFigure lf = diagramView.getEditor().getEditingFigure();
        if (lf != null) {
            finishLabelEdit(e, lf);
            lf.setEditing(false);
            canvas.repaintArea();
        }
        canvas.clearSelection();
        CreateTimeConstraintCommand cmd = new CreateTimeConstraintCommand();
        TimeConstraintPresentation timeConstraint =
                new TimeConstraintPresentation();
        // With no message hovered there is nothing to constrain. The release is still consumed so
        // that no other handler acts on it.
        if(messagePresentation == null) {
            e.consume();
            return;
        }
        cmd.setPresentation(timeConstraint);
        // The shift state travels with the command, and further down it also decides whether the
        // hovered message is forgotten.
        cmd.setShiftDown(e.isShiftDown());
        cmd.setMessage(messagePresentation);
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                "CreateTimeConstraint", cmd, e.getModifiers()));

        e.consume();

        canvas.clearFeedback();

        // With Shift held, the stored message is dropped and the preview collapses to the origin.
        // The next release then fires nothing until the pointer moves over a message again.
        if (e.isShiftDown()) {
            messagePresentation = null;
            previewFigure.setPoints(new Pnt2d[]{new Pnt2d(0.0, 0.0)});
            canvas.draw(previewFigure);
        }
    }

    /**
     * Hit-tests the model point using getConnectorType and resolves the hit to its target
     * presentation. Any result that is not a message presentation yields null.
     */
    private IMessagePresentation findMessagePresentation(Pnt2d p) {
        IJomtPresentation jp =
                resolveTarget(findPresentation(p, getConnectorType(), false));
        if (jp instanceof IMessagePresentation) {
            return (IMessagePresentation) jp;
        } else {
            return null;
        }
    }

    /**
     * Connector type passed to the hit test in findMessagePresentation. A subclass can override it
     * to change what the hit test searches for.
     */
    protected int getConnectorType() {
        return 1;
    }

    /**
     * <p>ポップアップトリガーでなければ、
     * このマウスイベントを消費します。</p>
     * @param e マウスイベント
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (MouseEventUtil.isPopupTrigger(e)) {
            return;
        }
        e.consume();
    }

    /**
     * <p>プレビュー矢印を表示して、
     * このマウスイベントを消費します。</p>
     * @param e マウスイベント
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        canvas.draw(previewFigure);
        e.consume();
    }

    /**
     * <p>プレビュー矢印を非表示にして、
     * このマウスイベントを消費します。</p>
     * @param e マウスイベント
     */
    @Override
    public void mouseExited(MouseEvent e) {
        canvas.erase(previewFigure);
        e.consume();
    }

    /**
     * <p>ポップアップトリガーでなければ、
     * マウス移動と同じ処理を行います。</p>
     * @param e マウスイベント
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseEventUtil.isPopupTrigger(e)) {
            return;
        }
        // Dragging is handled like moving, so the hovered message keeps tracking the pointer while
        // a button is held.
        mouseMoved(e);
    }

    /**
     * <p>再描画し、このイベントを消費します。</p>
     * @param e マウスイベント
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        // Screen pixels are converted to model coordinates before the hit test, which keeps the
        // test in the same coordinate space as the presentations.
        double x = converter.toModelX(e.getX());
        double y = converter.toModelY(e.getY());
        IMessagePresentation ref = findMessagePresentation(new Pnt2d(x, y));
        if (ref == null) {
            messagePresentation = null;
            previewFigure.setPoints(new Pnt2d[]{new Pnt2d()});
        } else {
            messagePresentation = ref;
            previewFigure.setPoints(messagePresentation.getOuterPoints());
        }
        // The overlay is refreshed before the repaint so that the moved preview arrow appears at
        // its new points.
        canvas.updateOverlay();
        canvas.repaint();
        e.consume();
    }

    /**
     * <p>実装しません。</p>
     * @param e キーイベント
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * <p>実装しません。</p>
     * @param e キーイベント
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * <p>実装しません。</p>
     * @param e キーイベント
     */
    @Override
    public void keyReleased(KeyEvent e) {
    }
}
