/*
 * Moves selected state-chart and activity-diagram shapes by a vector, and can re-parent their
 * state vertices into a target composite state. Callers set the presentations and either a
 * composite state or an anchor point, plus the vector, before execute. execute first drops
 * vertices whose ancestor is also selected. It then builds the moving set from every presentation
 * of the collected models, the notes, relations that move together, and the remaining rect and
 * line targets. On activity diagrams it refuses moves that leave the lane area and clamps the
 * vector at the anchor's lanes. In one transaction it then moves the shapes, updates containers
 * and partitions, and resizes the target composite and every swimlane.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * <p>
 * 状態遷移図上の図形を移動する Command クラスです。
 */
public class MoveStateCommand extends BaseCommand {

    private static final Logger logger =
            LoggerFactory.getLogger(MoveStateCommand.class);
    /** 移動先の複合状態 */
    private UCompositeState compositeState;

    // クラス図、パッケージ図, アクティビティ図のレーンをつかんで移動時の、
    // マウスが離された位置
    private Pnt2d anchorPoint;

    /** 移動対象一覧 */
    private List presentations;

    /** 移動対象図形の上付きモデル用の図形の一覧 */
    private List movingPresentations;

    /** 移動対象がレーンを越えるかどうか */
    private boolean swimlaneCrossing = false;

    /** 移動ベクトル */
    private Vec2d moveVector;

    /** エンティティストア */
    private EntityStore entityStore;

    /**
     * When set, failures inside the move are stored for getException or getError instead of being
     * logged and shown.
     */
    private boolean cancelled = false;
    /**
     * Set only when execute rejects its input or a lane-leaving move, never by the exception
     * handlers.
     */
    private boolean failed = false;
    private Exception exception = null;
    private Error error = null;

    /**
     * ＜p＞キャンセルします。
     */
    public void cancel() {
        // Cancelling does not stop a running move; it only changes how a failure in the
        // transaction is reported and aborted.
        cancelled = true;
    }

    /**
     * ＜p＞失敗したかどうかを返します。
     */
    public boolean getFailed() {
        return failed;
    }
    /**
     * ＜p＞例外を返します。
     */
    public Exception getException() {
        return exception;
    }
    /**
     * ＜p＞エラーを返します。
     */
    public Error getError() {
        return error;
    }
    /**
     * ＜p＞移動対象一覧を指定します。
     */
    public void setPresentations(final List presentations) {
        this.presentations = presentations;
    }

    /**
     * クラス図、パッケージ図, アクティビティ図のレーンをつかんで移動時の、<br>
     * マウスが離された位置をセットしていきます。
     * @param point Point
     */
    public void setAnchorPoint(final Pnt2d point) {
       anchorPoint = point;
    }

     /**
     * ＜p＞移動ベクトルを指定します。
     */
    public void setMoveVector(final Vec2d vector) {
        // The same Vec2d object is kept, and clampMoveToLanes adjusts it in place, so the caller's
        // vector can change during execute.
        this.moveVector = vector;
    }

     /**
     * ＜p＞移動先を指定します。
     */
    public void setCompositeState(final UCompositeState compositeState) {
        this.compositeState = compositeState;
    }

    /**
     * ＜p＞実行します。
     */
    @Override
    public void execute() {
        // A target composite state is optional only when an anchor point is given, for a move that
        // keeps each vertex in its current container.
        if (presentations == null || presentations.isEmpty()
                || (compositeState == null && anchorPoint == null)) {
            failed = true;
            return;
        }

        // The diagram is read from the first presentation; all later lane and resize steps use it.
        UStateChartDiagram diagram =
                (UStateChartDiagram) ((IUPresentation) presentations.get(0))
                        .getDiagram();

        entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
        // 移動対象から、親の状態も移動対象に含まれている状態を除外
        List targets = removeContainedVertices(presentations);

        // Every presentation of each collected model is added, so other views of the same model
        // element move too.
        List list = ModelCollector.collectModels(targets);

        movingPresentations = new ArrayList();

        for (final Iterator iter = list.iterator(); iter.hasNext();) {
            final UModelElement me = (UModelElement) iter.next();
            movingPresentations.addAll(me.getPresentations());
        }

        // Notes are added directly from the pruned targets.
        for (final Iterator iter = targets.iterator(); iter.hasNext(); ) {
            final IUPresentation up = (IUPresentation) iter.next();
            if (up instanceof INotePresentation) {
                movingPresentations.add(up);
            }
        }

        // Order matters: relations that move together are added first, then those that cannot are
        // removed, then nested vertices are pruned again because model collection may have brought
        // children back in.
        movingPresentations = includeMoveTogetherRelations(movingPresentations);

        // movingPresentationsから一緒に移動できないリレーションを除外
        movingPresentations = PresentationUtil
                .removeRelationsNotMoveTogether(movingPresentations);
        movingPresentations = removeContainedVertices(movingPresentations);

        // Selected rect and line shapes that the steps above left out are appended once; the
        // contains check prevents moving a shape twice.
        for (int i = 0; i < targets.size(); i++) {
            final IUPresentation present = (IUPresentation) targets.get(i);
            if (present instanceof IRectPresentation
                    || present instanceof ILinePresentation) {
                if (!movingPresentations.contains(present)) {
                    movingPresentations.add(present);
                }
            }
        }

        // Computed from the caller's full list, not the pruned targets.
        swimlaneCrossing = crossesSwimlanes(presentations);
        //２．アクティビティ図の場合はレーンを越えて移動しないよう調整する
        if (diagram instanceof UActivityDiagram) {
            // Top-left corner of the selected vertex shapes before any move; both lane checks add
            // moveVector to it.
            Pnt2d min = minVertexLocation();
            // Rejected only when a lane-dependent shape moves, the diagram has at least one lane,
            // and the moved corner lands left of or above the lane area.
            if (hasSwimlaneDependentVertex(movingPresentations)
                    && ActivityDiagramLayout.getFirstSwimlane((UActivityDiagram) diagram) != null
                    && isOutsideLanes(min, (UActivityDiagram) diagram)) {
                //ステートが一つでもレーンに依存し, テーブルレーンの枠外に出した場合に限り, 移動しない
                failed = true;
                return;
            }
            // The false and true lookups give the lanes at the anchor whose x and y limits
            // clampMoveToLanes applies, respectively.
            ISwimlanePresentation previousLane = ActivityDiagramLayout.getSwimlaneAt((UActivityDiagram) diagram,
                         anchorPoint, false);
            ISwimlanePresentation nextLane = ActivityDiagramLayout.getSwimlaneAt((UActivityDiagram) diagram,
                    anchorPoint, true);
            // Clamping is skipped when the selection already spans several lanes.
            if (previousLane != null || nextLane != null) {
                if (!swimlaneCrossing) {
                    clampMoveToLanes(previousLane, nextLane, min);
                }
            }
        }

        // Lets the cancelled handlers abort only a transaction that was actually begun.
        boolean transactionStarted = false;
        try {
            //Transaction開始。
            if (useTransaction) {
                entityStore.beginTransaction();
                transactionStarted = true;
            }

            //先に関連を移動
            for (final Iterator iter = movingPresentations.iterator();
                iter.hasNext();) {
                // All shapes are moved before any model change, so moveVertexAcrossSwimlanes later
                // reads the moved locations.
                final IJomtPresentation up = (IJomtPresentation) iter.next();
                moveWithinComposite(up, moveVector);
            }

            //移動対称IStateVertexの全てに対して処理
            for (final Iterator iter = targets.iterator(); iter.hasNext();) {
                // Model updates apply only to state vertices among the pruned targets, not to the
                // extra shapes in the moving set.
                Object hit = iter.next();
                if (!(hit instanceof IStateVertexPresentation)) {
                    continue;
                }
                IStateVertexPresentation ivp = (IStateVertexPresentation) hit;

                // モデル変更の本処理
                UStateVertex stateVertex = (UStateVertex) ivp.getModel();

                //UStateVertexを新しい複合状態への値に処理
                // Without a target composite state the vertex keeps its container.
                StateVertexUtil.moveToCompositeState(
                        entityStore,
                        compositeState != null ? compositeState : stateVertex.getContainer(),
                        stateVertex);

                // Lane-independent shapes keep their partitions; every other vertex on an activity
                // diagram has its partition checked against its new location.
                if (hit instanceof SwimlaneIndependentPresentation
                        && ((SwimlaneIndependentPresentation) hit).isSwimlaneIndependent()) {
                    // レーンに依存しない図形はパーティションを変更しない
                } else if (diagram instanceof UActivityDiagram) {
                    //移動した UStateVertex のパーティションをセットする。
                    moveVertexAcrossSwimlanes(
                            stateVertex,
                            ivp,
                            moveVector,
                            (UActivityDiagram) diagram);
                }
            }

            //ターゲット複合状態のサイズ変更
            if (compositeState != null && compositeState.getContainer() != null) {
                // Only a nested composite state is resized; the top-level one has no container and
                // is skipped, as is a move without a target composite state.
                ICompositeStatePresentation icp =
                        CompositeStateUtil.getPresentation(compositeState);
                // The composite presentation is passed to recordChange before resize alters it.
                EntityStore.recordChange(icp);
                icp.resize();
            }

            // 全パーティション図形のリサイズ
            List offsets = diagram.getPresentations();
            // Every swimlane on the diagram is resized, not only the ones the move touched.
            for (int i = 0; i < offsets.size(); i++) {
                if (offsets.get(i) instanceof ISwimlanePresentation) {
                    ((ISwimlanePresentation) offsets.get(i)).resize();
                }
            }

            if (useTransaction) {
                entityStore.commitTransaction();
            }

        } catch (BadTransactionException ex) {
            // When cancelled, the exception is kept for getException, and the abort happens only
            // if a transaction was begun. Otherwise it is logged, shown and aborted.
            if (cancelled) {
                exception = ex;
                if (transactionStarted) {
                    entityStore.abortTransaction();
                }
            } else {
                logger.error("error has occurred.", ex);
                MessageDialogs.showException(ex);
                entityStore.abortTransaction();
            }
        } catch (OutOfMemoryError ex) {
            if (cancelled) {
                error = ex;
                if (transactionStarted) {
                    entityStore.abortTransaction();
                }
            } else {
                entityStore.abortTransaction();
                final int ret = MessageDialogs.getNoticeStatus("app",
                        "out_of_memory.message");
                logger.error("OutOfMemoryError has occurred.", ex);
                logger.info("choose value: {}", ret);
            }
        } catch (Exception ex) {
            if (cancelled) {
                exception = ex;
                if (transactionStarted) {
                    entityStore.abortTransaction();
                }
            } else {
                entityStore.abortTransaction();
                MessageDialogs.showException(ex);
            }
        }
    }

    /**
     * 移動した状態の所属パーティションが変わった場合、パーティションを変更します。
     */
    private void moveVertexAcrossSwimlanes(
            UStateVertex vertex,
            IStateVertexPresentation vertexView,
            Vec2d moveVector,
            UActivityDiagram diagram) {
        // Each partition stays null when no lane lies at the location in that direction.
        UPartition newStartPartition = null;
        UPartition newEndPartition = null;
        // The new lanes are looked up from the presentation's current location, which has already
        // been moved by this point; the old partitions are those the model is still in.
        ISwimlanePresentation newStartLane =
            ActivityDiagramLayout.getSwimlaneAt( diagram, vertexView.getLocation(), false );
        ISwimlanePresentation newEndLane =
            ActivityDiagramLayout.getSwimlaneAt( diagram, vertexView.getLocation(), true );
        if( newStartLane != null || newEndLane != null ){
            if( newStartLane != null ){
                newStartPartition = newStartLane.getPartition();
            }
            if( newEndLane != null ){
                newEndPartition = newEndLane.getPartition();
            }
        }
        // The old partitions come from the model, which has not been changed yet, while the new
        // ones come from the already moved shape.
        UPartition oldStartPartition =
            ActivityDiagramLayout.getPartition(
                diagram, vertex, false );
        UPartition oldEndPartition =
            ActivityDiagramLayout.getPartition(
                diagram, vertex, true );

        // パーティションが変わった場合のみ変更する
        if( newStartPartition != oldStartPartition
         || newEndPartition   != oldEndPartition ){

            // The partitions are compared by reference. A vertex moved within the same lanes gives
            // equal pairs and is left unchanged; otherwise the full selected list and the vector
            // are handed over.
            StateVertexUtil.changePartitions(
                    entityStore,
                    this.presentations,
                    newStartPartition,
                    newEndPartition,
                    oldStartPartition,
                    oldEndPartition,
                    vertex,
                    moveVector );
        }
    }

    /**
     * レーンに依存する図形が含まれているかどうかを返します。
     */
    private boolean hasSwimlaneDependentVertex(final List movingPres) {
        // Returns true at the first lane-dependent shape: a SwimlaneIndependentPresentation that
        // reports false, or any other state vertex shape. Other shapes are ignored, and an empty
        // list gives false.
        for (final Iterator iter = movingPres.iterator(); iter.hasNext();) {
            final IUPresentation up = (IUPresentation) iter.next();
            if (up instanceof SwimlaneIndependentPresentation) {
                if (!((SwimlaneIndependentPresentation) up).isSwimlaneIndependent()) {
                    return true;
                }
            } else if (up instanceof IStateVertexPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * 一緒に移動するリレーションを追加した一覧を返します。
     */
    protected List includeMoveTogetherRelations(final List originalList) {
        // Protected, so a subclass can change which relations join the moving set.
        List list = PresentationUtil.addRelationsMoveTogether(originalList);

        return list;
    }

    /**
     * 移動対象がアクティビティ図のレーンを越えるかどうかを返します。
     */
    private boolean crossesSwimlanes(final List presentations) {
        // Only activity diagrams have lanes, so any other diagram never crosses them.
        UStateChartDiagram diagram =
                (UStateChartDiagram) ((IUPresentation) presentations.get(0))
                        .getDiagram();
        if (!(diagram instanceof UActivityDiagram)) {
            return false;
        }
        return ActivityDiagramLayout.isCrossingSwimlanes(
                presentations,
                (UActivityDiagram) diagram);
    }

    /**
     * 移動後の位置がレーンの外に出ないよう移動ベクトルを調整します。
     */
    private void clampMoveToLanes(final ISwimlanePresentation previousLane,
            final ISwimlanePresentation nextLane, final Pnt2d min) {
        // Only pushes the vector right or down, enough for the corner to reach the lane edge.
        // Example: min.x 50, mx -30, previous lane at x 40; 20 < 40, so mx becomes -10 and the
        // corner stops at 40.
        double xx = min.x;
        double yy = min.y;
        double mx = moveVector.x;
        double my = moveVector.y;
        if (previousLane != null) {
            if ((xx + mx) < previousLane.getLocation().x) {
                mx += previousLane.getLocation().x - (xx + mx);
                moveVector.set(mx, my);
            }
        }

        if (nextLane != null) {
            if ((yy + my) < nextLane.getLocation().y) {
                my += nextLane.getLocation().y - (yy + my);
                moveVector.set(mx, my);
            }
        }
    }

    /**
     * 移動後の位置がレーンの枠外かどうかを返します。
     */
    private boolean isOutsideLanes(final Pnt2d min,
            final UActivityDiagram diagram) {
        // A negative left or top value marks a direction without lanes, and that edge is treated
        // as 0. Example: left -1, top 100, corner (50,120), vector (0,-30); y 90 < 100, so the
        // move is outside.
        double xx = min.x;
        double yy = min.y;
        double mx = moveVector.x;
        double my = moveVector.y;

        double horizontalEnd = ActivityDiagramLayout.getLaneLeft(diagram);
        double verticalEnd = ActivityDiagramLayout.getLaneTop(diagram);
        //一方向でしかレーンがないときは,他方向の外であれば問題なし
        if (horizontalEnd < 0 && verticalEnd >= 0) {
            horizontalEnd = 0;
        }
        if (horizontalEnd >= 0 && verticalEnd < 0) {
            verticalEnd = 0;
        }

        if (xx + mx < horizontalEnd || yy + my < verticalEnd) {
            return true;
        }
        return false;
    }

    /**
     * 移動対象の状態の左上の位置を返します。
     */
    private Pnt2d minVertexLocation() {
        List list = collectVertexPresentations();
        // With no vertex shapes the result stays at (Double.MAX_VALUE, Double.MAX_VALUE), which no
        // lane check treats as outside.
        double x = Double.MAX_VALUE;
        double y = Double.MAX_VALUE;

        for (int idx = 0; idx < list.size(); idx++) {
            final IJomtPresentation up = (IJomtPresentation) list
                    .get(idx);
            if (up instanceof IBinaryRelationPresentation) {
                continue;
            }
            final Pnt2d ptn = up.getLocation();
            if (ptn.x < x) {
                x = ptn.x;
            }
            if (ptn.y < y) {
                y = ptn.y;
            }
        }
        return new Pnt2d(x, y);
    }

    /**
     * 移動対象のうち状態の図形を返します。
     */
    private List collectVertexPresentations() {
        List result = new ArrayList();
        // Reads the caller's unpruned list, so nested vertices count toward the corner.
        final Object[] objs = presentations.toArray();
        for (int idx = 0; idx < objs.length; idx++) {
            final IJomtPresentation up = (IJomtPresentation) objs[idx];
            if (up instanceof IStateVertexPresentation) {
                result.add(up);
            }
        }
        return result;
    }

    /**
     * 親の状態も一覧に含まれている状態を除外した一覧を返します。
     * @param originalList
     * @return List
     */
    private List removeContainedVertices(final List originalList) {
        // Works on a copy, so removals do not disturb the iteration over the original list.
        List result = new ArrayList(originalList);

        final Iterator iter = originalList.iterator();
        while (iter.hasNext()) {
            final Object obj = iter.next();
            if (!(obj instanceof IStateVertexPresentation)) {
                continue;
            }
            final IStateVertexPresentation up =
                    (IStateVertexPresentation) obj;

            final UStateVertex vertex = (UStateVertex) up.getModel();
            UStateVertex parent = vertex.getContainer();
            // ピンの場合は接続先の図形のモデルを親とする
            if (obj instanceof IPinPresentation) {
                // A pin's ancestor chain starts at the model of the shape it is attached to, not
                // at its own container.
                parent = (UStateVertex) up.getServer(0).getModel();
            }

            // The walk stops at an ancestor without a container, so the topmost container's shape
            // is never compared.
            while (parent.getContainer() != null) {
                IStateVertexPresentation presentation = null;
                if (parent instanceof UCompositeState) {
                    presentation = CompositeStateUtil.getPresentation((UCompositeState) parent);
                } else if (!parent.getPresentations().isEmpty()) {
                    presentation =
                        (IStateVertexPresentation) parent.getPresentations()
                                .get(0);
                }

                // An ancestor without presentations gives null here, which does not match and lets
                // the walk go on upward.
                if (originalList.contains(presentation)) {
                    result.remove(up);
                    break;
                }
                parent = parent.getContainer();
            }
        }

        return result;
    }

    /**
     * 図形を移動し、並行状態の中では領域の内側に収まるよう位置を調整します。
     */
    private void moveWithinComposite(final IJomtPresentation shape, final Vec2d delta) {
        // The shape is always moved first. Only state vertices inside a concurrent target, or a
        // target whose container is concurrent, are then nudged to sit at least 10 inside the
        // bounds.
        shape.move(delta);
        if (!(shape instanceof IStateVertexPresentation)) {
            return;
        }
        UCompositeState cStateModel = null;
        if (CompositeStateUtil.isConcurrent(compositeState)) {
            cStateModel = compositeState;
        } else if (compositeState != null && CompositeStateUtil.isConcurrent(compositeState.getContainer())) {
            cStateModel = compositeState.getContainer();
        }

        if (cStateModel != null) {
            IStateVertexPresentation stateVertex =
                    (IStateVertexPresentation) shape;
            Rectangle2d bounds =
                    CompositeStateUtil.getBounds(cStateModel);
            ICompositeStatePresentation cStatePresentation =
                    CompositeStateUtil.getPresentation(cStateModel);

            if (cStatePresentation.getHorizontalRegionSize() > 1) {
                double vDelta = 0;
                // Example: bounds.y 100, vertex minY 95, gives 15, so the vertex moves down to
                // 110. With minY 200 the value is -90 and nothing moves.
                vDelta += bounds.y - stateVertex.getMinY() + 10;
                if (vDelta > 0) {
                    stateVertex.move(new Vec2d(0, vDelta));
                }
            } else if (cStatePresentation.getVerticalRegionSize() > 1) {
                double hDelta = 0;
                hDelta += bounds.x - stateVertex.getMinX() + 10;
                if (hDelta > 0) {
                    stateVertex.move(new Vec2d(hDelta, 0));
                }
            }
        }
    }

}
