/*
 * Re-parents a mind map topic under targetTopic and puts targetTopic in the topic's former place.
 * Inside one transaction, the topic is first moved under targetTopic and laid out. targetTopic
 * then goes to the topic's old parent at the topic's old child index. It is shifted horizontally
 * so that its inner edge lands where the topic's was, and it takes over the link color of the
 * topic's edge. During the commit the pane's rollback mode is switched to 2 and then restored.
 * After that, the view is updated and scrolled to the last selected topic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationRefresher;
import JP.co.obnevio.caddies.jomt.jview.ViewPane;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.BaseCommand;
import unnamed.ColorHandler;
import unnamed.CoordinateConverter;

/**
 * <PRE>
 * MMトピックの親ノード設定コマンド
 **/
public class SetMMParentTopicCommand extends BaseCommand {

    /**
     * Topic being re-parented. When it is null, the first topic in the current selection is used.
     */
    private IMMTopicPresentation topic;

    /**
     * New parent, which also takes the topic's old slot. execute does nothing while it is null.
     */
    private IMMTopicPresentation targetTopic;

    private DiagramView diagramView;

    /*
     * 親トピックを設定するアクション
     */
    @Override
    public void execute() {

        try {

            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;

            diagramView = AppContext.viewManager.getCurrentDiagramView();

            // A diagram that is not a mind map ends the command before any change.
            if (!MindMapUtil.isMindMap(
                    diagramView
                            .getDiagram())) {
                return;
            }
            UMindMapDiagram diagram = (UMindMapDiagram) diagramView
                    .getDiagram();
            if (topic == null) {

                // 図から
                // 選択対象をとってくる
                topic = findTopic(diagramView.getSelectedPresentations());
            }
            //TOPICとLinkTargettopic
            if (topic == null || targetTopic == null) {
                return;
            }
            // A topic that reports isTop is left unchanged.
            if (topic.isTop()) {
                return;
            }

            diagramView.stopEditing();

            try {
                doc.beginTransaction();

                IMMTopicPresentation originalParent = topic.getParent();
                // The old parent and index are read before the move changes them, so targetTopic
                // can later be placed in the same slot. For example, a topic that is the third
                // child gives index 2. childX records the topic's inner edge: maxX on the left
                // side, minX on the right.
                int originalIndex = originalParent.getChildren().indexOf(topic);
                // 子のx座標
                double childX = topic.isPositionLeft() ? topic.getMaxX() : topic.getMinX();

                // トピックを移動先へ移動する
                diagram.move(topic, targetTopic, -1, topic.isPositionLeft(), true);
                // The layout restarts from the topic's position, and the color is then read from
                // the topic's new edge.
                diagram.startLayout(topic.getPosition());

                // 変更完了

                // リンクの色情報退避
                ColorHandler strokeColor = ModelUpdater.getColor((PresentationElement) topic
                        .getEdge());

                // 移動先トピックを元の親の元の位置へ移動する
                MoveMMtopicCommand moveTopic = new MoveMMtopicCommand();
                // targetTopic goes into originalParent at the topic's old index, on the side the
                // topic was on.
                moveTopic.setChildIndex(originalIndex);
                moveTopic.setKeepLayout(topic.isPositionLeft());
                moveTopic.moveTopic(diagram, targetTopic, originalParent);

                // Inner edge of targetTopic after its move. With childX 300 and pParentX 420, the
                // shift is (-120, 0), which puts that edge at x 300 with y unchanged.
                double pParentX = targetTopic.isPositionLeft()
                        ? targetTopic.getMaxX() : targetTopic.getMinX();
                Vec2d move = new Vec2d(childX - pParentX, 0);
                diagram.move(targetTopic, move);
                // A second layout runs after the shift.
                diagram.startLayout();

                // リンクの色情報反映
                if (strokeColor != null) {
                    ModelUpdater.setColor(
                            targetTopic.getEdge(), strokeColor);
                }

                ViewPane pane = AppContext.viewManager.getProjectViewContext()
                        .getViewPane();

                // コミットの間だけロールバックフラグを2に切り替える
                int oldRollbackFlag = pane.getRollbackMode();

                // Mode 2 holds only for this commit, and the previous mode is restored right after
                // it.
                pane.setRollbackMode(2);

                doc.commitTransaction();

                pane.setRollbackMode(oldRollbackFlag);

                // The view is redrawn before recentering, which reads the topic centers.
                diagramView.updateView(true);
                recenterView(diagramView);
            } catch (BadTransactionException x) {
                MessageDialogs.showException(x);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                // Rethrown after the abort, so the outer catch shows it.
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Returns the first mind map topic in the array, or null if there is none.
     */
    private IMMTopicPresentation findTopic(IUPresentation[] pres) {
        for (int i = 0; i < pres.length; i++) {
            if (pres[i] instanceof IMMTopicPresentation) {
                return (IMMTopicPresentation) pres[i];
            }
        }
        return null;
    }

    /**
     * Scrolls the view to the center of the last selected Mind Map Topic.
     * @param view the view to recenter.
     */
    private void recenterView(DiagramView view) {
        if (view == null) {
            return;
        }

        double topicX = 0d;
        double topicY = 0d;

        // Find the x, y center of the last selected Topic figure.
        UPresentation[] pres = view.getSelectedPresentations();
        // Each topic found overwrites the center, so the last selected topic wins. With no topic
        // selected, (0, 0) is used.
        for (int i = 0; i < pres.length; i++) {
            if (pres[i] instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) pres[i];
                topicX = topic.getCenterX();
                topicY = topic.getCenterY();

            }
        }

        // Convert the model x, y coordinates to screen coordinates and tell
        // the view to move there.
        CoordinateConverter conv = view.getCoordinateConverter();
        // Model coordinates are converted to view coordinates before scrolling.
        double scrX = conv.toViewX(topicX);
        double scrY = conv.toViewY(topicY);
        new PresentationRefresher(view).scrollTo(pres, scrX, scrY);
    }

}
