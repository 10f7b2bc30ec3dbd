/*
 * Drives creating a create-message that branches from an existing message in a sequence diagram.
 * mouseMoved and mouseReleased act only when the diagram is a USequenceDiagram and
 * sourcePresentation is set. Moving redraws a preview ArrowShape and updates the target. A left
 * release either keeps the preview as a guide while no target is fixed, or confirms the target,
 * checks the pair and calls endAction. endAction builds the message from the arrow's points,
 * anchors its ends and fires a CreateBranchCreateMessageCommand that also carries
 * sourcePresentation as the branch message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateBranchCreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

import unnamed.ArrowShape;

/**
 * BranchCreateMessageを作成するトランスファー。
 *
 * <br>
 */
public class CreateBranchCreateMessageMode extends CreateBranchMessageMode {

    /**
     * 選択された始点と終点から生成メッセージを作成し、コマンドを発行する。<br>
     * 始点または終点がClassifierRoleでもActivationでもない場合は
     * エラーを表示してclear()をして終わる。
     *<br>
     *
     * @see #mouseMoved(MouseEvent)
     */
    @Override
    public void endAction(final MouseEvent me) {
        final IJomtPresentation source = presentations[0];
        final IJomtPresentation target = presentations[1];
        final IMessagePresentation mp = new MessagePresentation();
        mp.setStereotypeVisibility(AppContext.ViewList.
                getBoolean("uml.message.stereotype_visibility"));
        mp.setConstraintVisibility(AppContext.ViewList.
                getBoolean("uml.message.constraint_visibility"));
        // Message points are converted from the current preview arrow, so endAction relies on
        // mouseMoved having created arrowShape.
        mp.setPoints(this.toMessagePoints(arrowShape.getPoints()));

        /*
         * 表示可能なプレゼンテーションかどうかチェックを行う
         */
        if (!(
                (presentations[0] instanceof IClassifierRolePresentation
                || presentations[0] instanceof IActivationPresentation)
                && (presentations[1] instanceof IClassifierRolePresentation
                || presentations[1] instanceof IActivationPresentation)
                )) {
            // Either end that is not a ClassifierRole or Activation shows the error and clears the
            // mode, so nothing is fired.
            MessageDialogs.showErrorMessage("uml",
                                            "invalid_create_message.message");
            clear();
            return;
        }
        /*
         * 各プレゼンテーションの種類に合わせて、新しく始点と終点を決定します。
         */
        if (source instanceof IClassifierRolePresentation) {
            // A classifier-role source takes its end point from the branch message's
            // getSourceEndPnt, and a classifier-role target is anchored at (0.0, 0.5); activation
            // ends keep their defaults.
            final Pnt2d pnt = sourcePresentation.getSourceEndPnt();
            mp.setSourceEnd(pnt.x, pnt.y);
        }
        if (target instanceof IClassifierRolePresentation) {
            mp.setTargetEnd(0.0, 0.5);
        }
        diagramView.stopEditing();

        // The message gets a depth one less than the diagram's minimum; a minimum of 5 gives 4.
        final int depth = PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1;
        mp.setDepth(depth);

        /*
         * Commandを作成します。
         */
        final CreateBranchCreateMessageCommand command = new CreateBranchCreateMessageCommand();
        command.setMessagePresentation(mp);
        command.setToPresentation(target);
        command.setFromPresentation(source);
        command.setDiagram(diagramView.getDiagram());
        // sourcePresentation goes in as the branch message, and the command's points are converted
        // from the same arrow with toBranchPoints.
        command.setBranchMessage(sourcePresentation);
        command.setPoints(toBranchPoints(arrowShape.getPoints()));
        command.setShiftDown(me.isShiftDown());
        // With Shift held, the guides are reset to hold only the final arrow.
        if (me.isShiftDown()) {
            guideHandler.clearGuides();
            guideHandler.addGuide(arrowShape);
        }
        /*
         * CommandEventをdispatchします。
         */
        final CommandEvent ce = new CommandEvent(
                me.getSource(), me.getID(),
                "CreateBranchCreateMessage",
                command, me.getModifiers());
        fireCommand(ce);
    }

    /**
     * マウスの動きに伴う線の変更を行う。
     * シーケンス図で始点が決まっている時のみ動作する。
     *<br>
     *
     * @param me
     */
    @Override
    public void mouseMoved(final MouseEvent me) {
        // Nothing happens outside a sequence diagram or before a source is set.
        if (!isSequenceDiagramReady()) {
            return;
        }
        // The preview arrow is created on the first move, with a fixed shape type and a fixed
        // style for end 1.
        if (arrowShape == null) {
            arrowShape = new ArrowShape();
            arrowShape.setShapeType((byte) 4);
            arrowShape.setEndStyle(1, 1);
        }
        // Points are recomputed from the mouse, then the target is updated and the guide is erased
        // and redrawn so only the current arrow shows.
        arrowShape.setPoints(this.computeArrowPoints(me));
        updateTarget(me);
        diagramView.getEditor().eraseGuide();
        diagramView.getEditor().drawGuide();

        updateHighlight(me, true, true, false, false);

        me.consume();
    }

    /**
     * Sequenceダイアグラムのレディ状態をチェックする。
     *<br>
     *
     * @return boolean
     */
    private boolean isSequenceDiagramReady() {
        // Being ready needs both a sequence diagram and a non-null sourcePresentation.
        if (!(diagramView.getDiagram() instanceof USequenceDiagram)
                || sourcePresentation == null) {
            return false;
        }
        return true;
    }

    /**
     * マウスボタンが離されたときの処理。
     * 終点が未確定の場合はガイドを表示し直し、確定していればメッセージを作成する。
     *
     * @param me mouseEvent
     */
    @Override
    public void mouseReleased(final MouseEvent me) {
        // Only left-button releases count, and only when ready.
        if (!MouseEventUtil.isLeftButton(me)
                || !isSequenceDiagramReady()) {
            return;
        }

        // While no target is fixed, the guide list is reset to the preview arrow and mouseMoved
        // redraws it, so dragging can go on.
        if (presentations[1] == null) {
            guideHandler.clearGuides();
            guideHandler.addGuide(arrowShape);
            mouseMoved(me);
            return;
        }
        // confirmTarget runs before the check, so the checked pair includes the newly confirmed
        // end.
        confirmTarget(me, true);

        final String checkResult
            = checkMessageEnds(presentations[0],
                                       presentations[1]);
        // When the check fails, the dialog shows and the mode keeps its state, because clear is
        // not called on this path.
        if (!checkResult.equals("VALID")) {
            MessageDialogs.showErrorMessage("uml", checkResult);
            return;
        }
        // After endAction fires the command, the mode is cleared and the view repainted.
        endAction(me);
        clear();
        diagramView.repaint();
        me.consume();
    }

    /**
     * 表示可能なプレゼンテーションかどうかチェックを行う
     *
     * @param pres 調べるべきプレゼンテーション
     * @param me マウスイベント場所
     * @return 表示可能ならtrue、不可能ならfalse
     */
    @Override
    protected boolean isTargetPresentation(final IJomtPresentation pres,
                                           final MouseEvent me) {
        final Pnt2d[] points = arrowShape.getPoints();
        // The tested point is index 2, or index 4 when the arrow has more than three points; for
        // example, a five-point arrow tests points[4].
        int pos = 2;
        if (arrowShape.getPoints().length > 3) {
            pos = 4;
        }

        // Only a classifier role whose bounds contain that point qualifies, so activations pass
        // endAction's check but are never picked as targets here.
        if (!(pres instanceof IClassifierRolePresentation
                && pres.getBoundsRect().contains(points[pos]))) {
            return false;
        }
        return true;
    }

}
