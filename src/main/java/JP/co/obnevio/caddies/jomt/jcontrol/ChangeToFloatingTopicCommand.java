/*
 * Detaches mind-map topics from their parents by removing the edges that connect them from the
 * diagram, keeping the model, and then moving each topic. Everything runs in one transaction when
 * useTransaction is set. The topics come from setTopics or, if none were set, from every non-top
 * topic on the current mind-map diagram. Without a fixed position, each topic is shifted 80 units
 * horizontally outward on its own side, and then the diagram's layout is restarted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import unnamed.BaseCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * トピックをフローティングトピックに変更するcommand
 */
public class ChangeToFloatingTopicCommand extends BaseCommand {

    /** 移動先座標. */
    private Vec2d position = null;

    /** 対象トピックリスト. */
    private List topics;

    /**
     * トピックリストの設定.
     * @param topics 対象とするトピックリスト
     */
    public void setTopics(final List topics) {
        // The list itself is kept, and execute fills this field from the current view when it is
        // still null.
        this.topics = topics;
    }

    @Override
    public void execute() {

        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // Without a document there is no project to edit, so nothing happens.
        if (doc == null) {
            return;
        }

        // Falls back to the current view only when no list was given; with no view manager, topics
        // stays null and the check below returns.
        if (topics == null && AppContext.viewManager != null) {
            DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
            if (diagramView != null
                    && (diagramView.getDiagram() instanceof UMindMapDiagram)) {

                // Only a mind-map diagram supplies topics; any other diagram ends the command
                // without change.
                topics = collectNonTopics(diagramView.getPresentations());
            } else {
                return;
            }
        }
        // An empty list, such as one from a diagram holding only the top topic, is a no-op.
        if (topics == null || topics.isEmpty()) {
            return;
        }
        // The diagram is taken from the first topic, and every topic is then moved on this one
        // diagram.
        UMindMapDiagram dgm =
                (UMindMapDiagram) ((IMMTopicPresentation) topics.get(0))
                        .getDiagram();
        try {
            // useTransaction comes from BaseCommand; when it is false, a surrounding transaction
            // is expected to hold these changes.
            if (useTransaction) {
                doc.beginTransaction();
            }

            HashMap moveEach = null;
            // Offsets are computed before the edges are removed. For example, a right-side topic
            // gets (80, 0) and a left-side topic gets (-80, 0); a topic on neither side gets no
            // entry and is not moved.
            if (position == null) {
                moveEach = new HashMap();

                for (Iterator n = topics.iterator(); n.hasNext();) {
                    IMMTopicPresentation t = (IMMTopicPresentation) n.next();
                    if (t.isPositionRight()) {
                        moveEach.put(t, new Vec2d(80, 0));
                    } else if (t.isPositionLeft()) {
                        moveEach.put(t, new Vec2d(-80, 0));
                    }
                }
            }
            // 子ノードのエッジが浮く
            DeleteFromDgmCommand dfdc = new DeleteFromDgmCommand();
            dfdc.setDiagram(dgm);
            dfdc.setPresentations(getEdges(topics));
            // Only the edge presentations leave the diagram; their model elements stay. The
            // deletion runs as a sub-command.
            dfdc.setDeleteModel(false);
            executeCommand(dfdc);

            for (Iterator n = topics.iterator(); n.hasNext();) {
                IMMTopicPresentation t = (IMMTopicPresentation) n.next();
                // A non-null position is passed to move for every topic alike; otherwise the
                // per-topic offset from the map is used.
                if (position != null) {
                    dgm.move(t, position);
                } else {
                    Vec2d moved = (Vec2d) moveEach.get(t);
                    if (moved != null) {
                        dgm.move(t, moved);
                    }
                }
            }
            // 強制レイアウト更新
            dgm.startLayout();
            // The commit comes after the edges are removed, the topics moved and the layout
            // restarted.
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            // Transaction errors are shown before the rollback, other errors after it. Neither is
            // rethrown.
            MessageDialogs.showException(e);
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /**
     * 非中心トピックを集める。
     * @param presentations 対象とするトピックリスト
     * @return トピックのリスト
     */
    private List collectNonTopics(final IUPresentation[] presentations) {
        // Keeps only topic presentations that are not the top topic, in the diagram's presentation
        // order; edges and other presentations are skipped.
        List result = new ArrayList();

        for (IUPresentation presentation : presentations) {
            if (presentation instanceof IMMTopicPresentation
                    && !((IMMTopicPresentation) presentation).isTop()) {

                result.add((IMMTopicPresentation) presentation);
            }
        }
        return result;
    }

    /**
     * 対象のエッジを集める.
     *
     * @param topics 対象とするトピックリスト
     * @return エッジの配列
     */
    private IUPresentation[] getEdges(final List topics) {
        // A top topic in the list contributes no edge.
        List edges = new ArrayList();
        for (Iterator i = topics.iterator(); i.hasNext();) {
            IMMTopicPresentation t = (IMMTopicPresentation) i.next();
            if (!t.isTop()) {
                edges.add(t.getEdge());
            }
        }
        // The array's runtime type is UPresentation[], so an edge that is not a UPresentation
        // would throw ArrayStoreException.
        return (IUPresentation[]) edges
                .toArray(new UPresentation[edges.size()]);
    }
}
