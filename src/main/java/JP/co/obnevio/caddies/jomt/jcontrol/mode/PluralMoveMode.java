/*
 * Moves a multi-element selection on a diagram, driven by the mouse or by arrow keys. mousePressed
 * checks the selection, narrows it to movable presentations, and records the anchor, the bounds
 * and a preview box. mouseDragged snaps the pointer, updates the drop-target highlights and shifts
 * the preview. mouseReleased turns the net vector into a single command, chosen by diagram kind
 * and selection content: state move, mind-map move, composite-pattern move, multi-message move or
 * plain move. The per-drag fields are filled on press and cleared by resetDragState, so press,
 * drag and release must come in that order; keyPressed replays that same sequence with snapping
 * switched off.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCompositePatternCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMultiMessagesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapElementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentElement;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BoxFigure;
import unnamed.CommandEvent;
import unnamed.DiagramElement;
import unnamed.LineShape;

/**
 * Subclasses can hook in through onDrag, canMove, refreshView and findDropTarget; the rest of the
 * drag cycle stays here.
 */
public class PluralMoveMode extends DiagramMode {

    /**
     * Side names for labels attached to an owner's border; every side test compares against these
     * with equals.
     */
    private String sideTop = "top";
    private String sideBottom = "bottom";
    private String sideLeft = "left";
    private String sideRight = "right";

    /**
     * Side of the owner that the pressed port, entry point, exit point or activity parameter sits
     * on; findLabelSide sets it on each press and leaves it null for any other focus. isSameLabel,
     * labelSideOf and snapToBounds read it.
     */
    private String activeSide = null;

    /**
     * アンカーポイントを保持します。
     */
    protected Pnt2d anchorPoint;

    /**
     * 直前のマウスの画面座標を保持します。
     */
    protected Pnt2d pressPoint;

    /**
     * 最後に取得されたマウス座標を保持します。
     */
    protected Pnt2d lastPoint;

    /**
     * プレビューのためのボックスを保持します。
     */
    protected BoxFigure moveGuide;

    /**
     * プレビューのためのオフセットを保持します。
     */
    protected Pnt2d dragOffsets;

    /**
     * ドラッグ開始時点で選択されていたアイテムのリストを保持します。
     */
    protected List selectedItems;

    /**
     * 移動の対象となっていたプレゼンテーションを保持します。
     */
    protected List movingPresentations;

    /**
     * Presentation under the pointer at press time; it decides the mind-map path, the label side
     * and which attached labels join the move.
     */
    private IUPresentation focusPresentation;

    /**
     * ドロップ先を強調するためのボックスを保持します。
     */
    protected BoxFigure highlightRect;

    /**
     * スイムレーンの選択範囲を強調するためのボックスを保持します。
     */
    protected BoxFigure swimlaneRect;

    /**
     * 状態遷移図でのターゲットとなっているステートを保持します。
     */
    protected UCompositeState targetState = null;

    /**
     * ドラッグ進行中の包含ターゲットのプレゼンテーションを保持します。
     */
    protected IRectPresentation targetRect = null;

    /**
     * シフトキー状態を保持します。
     */
    protected boolean shiftDown = false;

    /**
     * 選択範囲を保持します。
     */
    protected Rectangle2d selectionBounds = null;

    /**
     * マインドマップのドロップ先を示すボックスを保持します。
     */
    private BoxFigure mindMapLeftState;

    /**
     * マインドマップのドロップ先を示す線分を保持します。
     */
    private LineShape mindMapRightState;

    /**
     * マインドマップのトピック移動を補助するヘルパー
     */
    private MindMapDropHelper mindMapHelper = new MindMapDropHelper();

    /**
     * 移動に含めるサブタイプ関連
     */
    private List subtypeRelations = null;

    /**
     * Alignment-snap helper for the whole moving set; its editor is set again on every press, and
     * resetDragState resets it.
     */
    private AlignmentGuide3 snapGuide = new AlignmentGuide3();

    /**
     * Turned off only while keyPressed replays a synthetic press, drag and release, so
     * constrainPoint returns the raw model point and beginSnapMultiple is skipped.
     */
    private boolean snapEnabled = true;

    /**
     * PluralMoveModeオブジェクトを構築します。
     */
    public PluralMoveMode() {
        // The highlight starts as a zero-size box, is added to the canvas on each press and is
        // resized later by updateStateGuides or updateRectTarget.
        highlightRect = new BoxFigure(0.0, 0.0, 0.0, 0.0);
        highlightRect.setLineStyle((byte) 11);
        highlightRect.setLineWidth(2);
        highlightRect.setFillStyle((byte) 0);
        
        // Same styling as highlightRect; updateStateGuides resizes it only in activity diagrams,
        // and resetGuides collapses it to a negative size.
        swimlaneRect = new BoxFigure(0.0, 0.0, 0.0, 0.0);
        swimlaneRect.setLineStyle((byte) 11);
        swimlaneRect.setLineWidth(2);
        swimlaneRect.setFillStyle((byte) 0);


        // Both mind-map drop guides are built once by the helper and are added to the canvas only
        // when the pressed element is a topic.
        mindMapLeftState = mindMapHelper.createDropRect((byte) 4);



        mindMapRightState = mindMapHelper.createLineGuide((byte) 4);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(MouseEvent event) {
        // A read-only view ignores the press entirely, so no drag state is created.
        if (isLocked()) {
            return;
        }
        pressed = true;

        // A double click does not start a move; pressed has already been set before this
        // check.
        if (event.getClickCount() > 1) {
            return;
        }

        if (!MouseEventUtil.isLeftButton(event)) {
            return;
        }

        // selectOnPress updates the editor selection before the candidates are read from it.
        selectOnPress(event, false);

        // 直前に選択されていた以外の場合
        if (selectedItems == null) {
            // selectedItems is already non-null only when keyPressed assigned it just before
            // calling here, so a key move skips this hit test.
            List candidates = diagramView.getEditor().getSelections(1);

            // 移動できない要素を除外
            candidates = filterMovable(candidates);

            // 1点選択だった場合、サポートしていない
            if (candidates.size() < 2) {
                return;
            }

            // ドラッグ開始点にあるオブジェクトを取得
            List hitPresentations = findElements(event, 4, true);

            // ドラッグ開始点にあるオブジェクトを取得
            List hitPresentationsP = findElements(event, 256, true);

            // When neither hit query finds anything at the press point, the press is not on an
            // element and no move starts.
            if ((hitPresentations == null || hitPresentations.isEmpty()) &&
                (hitPresentationsP == null || hitPresentationsP.isEmpty())) {
                return;
            }

            // The element hit by the first query wins; the second query is used only when the
            // first one is empty.
            DiagramElement hitElement = new DiagramElement();
            if (hitPresentations.size() != 0) {
                hitElement = findFirstSelected(hitPresentations);
            } else if (hitPresentationsP.size() != 0) {
                hitElement = findFirstSelected(hitPresentationsP);
            }

            // A drag starts when the hit element is a candidate itself, or when its model tag
            // pairs with a candidate's tag inside the same group. For example, pressing a "name"
            // part while its "object" part is selected still counts as hitting the selection.
            if (candidates.contains(hitElement) ||
                hasMatchingPair(hitElement, candidates, "name", "object") ||
                hasMatchingPair(hitElement, candidates, "name", "lifeline") ||
                hasMatchingPair(hitElement, candidates, "lifeline", "object") ||
                hasMatchingPair(hitElement, candidates, "object", "lifeline")) {
                selectedItems = candidates;
            } else {
                return;
            }
        }


        // マウス直下にあるオブジェクトを取得します。
        focusPresentation = getPresentationAt(event);

        // Must follow the focusPresentation assignment, because findLabelSide reads it.
        activeSide = findLabelSide(event);

        // 移動対象オブジェクトのリストを取得します。
        movingPresentations = collectMovablePresentations();


        if (diagramView.getDiagram() instanceof UMindMapDiagram) {
            // if テーマをドラッグし、選択されたオブジェクトに含まれていたら、
            // テーマの子は含めない。含まれていなかったら、移動対象にしない。
            UMindMapDiagram diagram = (UMindMapDiagram) diagramView.getDiagram();
            // The root is removed here, and its children also, before removeMindMapChildren runs,
            // so dragging a non-root topic alongside a selected root moves that topic alone.
            if (movingPresentations.contains(diagram.getRoot())) {
                movingPresentations.removeAll(diagram.getRoot().getAllChildren());
                movingPresentations.remove(diagram.getRoot());
                if (!movingPresentations.contains(focusPresentation)) {
                    event.consume();
                    return;
                }
            }

            // トピックの子孫やルートなどを除外。
            movingPresentations = removeMindMapChildren(movingPresentations);
        }



        // Nothing under the pointer, or nothing left to move, aborts the press; moveGuide stays
        // unset, so the following mouseDragged calls return at once.
        if ((focusPresentation == null) || (movingPresentations.size() == 0)) {
            event.consume();
            return;
        }

        // マインドマップトピック移動対応
        if (focusPresentation instanceof IMMTopicPresentation) {
            // topics holds each moving topic together with all its descendants; this set and the
            // diagram's presentations are handed to the helper.
            List topics = new ArrayList();
            for (Object object : movingPresentations) {
                if (object instanceof IMMTopicPresentation) {
                    topics.addAll(((IMMTopicPresentation) object)
                                  .getAllChildren());
                    topics.add((IMMTopicPresentation) object);
                }
            }

            mindMapHelper.setTopics(diagramView.getDiagram().getPresentations(), topics);

            // The pressed topic is added back even if removeMindMapChildren dropped it as a
            // descendant, so the topic under the pointer always moves.
            if (!movingPresentations.contains(focusPresentation)) {
                movingPresentations.add(focusPresentation);
            }

            canvas.addFigure(mindMapLeftState);
            canvas.addFigure(mindMapRightState);
        }

        // pressPoint stays in screen pixels for the drag-direction checks, while anchorPoint and
        // lastPoint are in model coordinates; lastPoint is a separate copy because mouseDragged
        // reassigns it on each step.
        pressPoint = new Pnt2d(event.getX(), event.getY());
        anchorPoint = toModelPoint(event);
        lastPoint = new Pnt2d(anchorPoint.x, anchorPoint.y);
        // The bounds are computed once per press; they size the preview box, feed grid snapping,
        // and give dragOffsets its starting top-left corner, to which each drag delta is added.
        selectionBounds = getBoundingBox(movingPresentations);
        dragOffsets = new Pnt2d(selectionBounds.x, selectionBounds.y);
        moveGuide = new BoxFigure(selectionBounds);
        canvas.addFigure(moveGuide);
        moveGuide.setLineStyle((byte) 3);

        // ステートの強調枠を描画しておきます。
        canvas.addFigure(highlightRect);

        // スイムレーン強調枠を描画しておきます。
        canvas.addFigure(swimlaneRect);

        // The editor is set before the snapping check, so the guide knows its editor even for a
        // key move with snapping off.
        snapGuide.setEditor(overlay);
        if (snapEnabled) {
            snapGuide.beginSnapMultiple(diagramView, movingPresentations, selectionBounds);
        }

        EditorRepainter.repaint(diagramView);
        event.consume();
    }

    /**
     * Only border-attached kinds get a side; labelSideOf with parent false matches the label
     * centre exactly against the owner edges and returns null when it lies on none.
     */
    private String findLabelSide(MouseEvent event) {
        String side = null;

        if ((focusPresentation instanceof IPortPresentation)
                || (focusPresentation instanceof IEntryPointPresentation)
                || (focusPresentation instanceof IExitPointPresentation)
                || (focusPresentation instanceof IActivityParameterNodePresentaion)) {
                side = labelSideOf((ILabelPresentation) focusPresentation,
                                          false);
        }
        return side;
    }

    /**
     * Resolves the first selected hit element to its presentation; both a missing hit and a
     * missing model reference give null.
     */
    private IUPresentation getPresentationAt(MouseEvent mouseEvent) {
        List hitPresentations = findElements(mouseEvent, 1, true);
        DiagramElement element = findFirstSelected(hitPresentations);
        if (element == null) {
            return null;
        }
        ModelRef modelRef = element.getModelObject();
        if (modelRef != null) {
            return modelRef.getPresentation();
        } else {
            return null;
        }
    }

    /**
     * 選択アイテムから移動できない要素をフィルターします。
     * @param candidates 候補
     * @return フィルター後のアイテムリスト
     */
    protected List filterMovable(List candidates) {
        List movables = new ArrayList();
        for (DiagramElement selection : (List<DiagramElement>) candidates) {
            ModelRef modelRef = selection.getModelObject();
            if (modelRef != null) {
                IUPresentation presentation = modelRef.getPresentation();
                if (presentation instanceof ITerminationPresentation
                    || presentation instanceof IMessagePresentation
                    || presentation instanceof IMessageCLPresentation
                    || presentation instanceof IFramePresentation
                    || presentation instanceof IMMBoundaryPresentation
                    || presentation instanceof ISwimlanePresentation
                    || presentation instanceof IPinPresentation) {
                    continue;
                }
            }
            movables.add(selection);
        }
        return movables;
    }

    /**
     * True when the element's model tag equals klass and some candidate tagged otherKlass has the
     * very same group object (compared with ==). Any null argument gives false.
     */
    private boolean hasMatchingPair(DiagramElement element, List candidates,
                                    String klass, String otherKlass) {
        if (element == null || candidates == null || klass == null ||
            otherKlass == null) {
            return false;
        }
        ModelRef modelRef = element.getModelObject();
        if (modelRef != null && klass.equals(modelRef.getObject())) {
            for (int i = 0; i < candidates.size(); ++i) {
                DiagramElement other = (DiagramElement) candidates.get(i);
                ModelRef otherRef =  other.getModelObject();
                if (otherRef != null
                    && otherKlass.equals(otherRef.getObject())
                    && element.getGroup() == other.getGroup()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (isLocked()) {
            return;
        }
        pressed = false;
        // A release without a drag, or a move that a subclass's canMove refuses, only clears the
        // drag state and the overlay figures.
        if (!dragged
            || !canMove()) {

            resetDragState();
            canvas.clearFigures();
            return;
        }

        // SimpleUmlUtil is pointed at the current project's document before any command is built.
        SimpleUmlUtil.setEntityStore(AppContext.ProjectAccess.getCurrentProject().doc);
        UPresentation[] sources = new UPresentation[movingPresentations.size()];
        movingPresentations.toArray(sources);

        // The release point is constrained again here, so the final vector matches the snap rules.
        // Example: anchor (100,50) snapped to (130,50) gives the vector (30,0).
        Pnt2d snappedPoint = constrainPoint(event);

        Vec2d vector = new Vec2d(snappedPoint.x - anchorPoint.x,
                                   snappedPoint.y - anchorPoint.y);

        // Activity-diagram layout restrictions, and interaction fragments whose covered lifelines
        // are not all moving, cancel the horizontal part of the vector.
        if (isHorizontallyLocked(movingPresentations)
            || (coversOutsideSelection(movingPresentations))) {
            vector.x = 0;
        }

        if (isVerticallyLocked(movingPresentations)) {
            vector.y = 0;
        }

        UDiagram diagram = diagramView.getDiagram();

        // The branches are checked in order: a state chart holding a state vertex, then a mind
        // map, then named nodes, then a move with a vertical part, then a plain move. A selection
        // of two classes, for instance, takes the composite-pattern path.
        if (diagram instanceof UStateChartDiagram
            && containsStateVertex(movingPresentations)) {
            // If the move breaks the initial, history or containment rules, the editor's pending
            // move is cancelled.
            if (isValidStateMove(diagram, movingPresentations, targetState)) {
                commitStateMove(event, movingPresentations, vector);
            } else {
                diagramView.getEditor().cancelMove();
            }
        } else if (MindMapUtil.isMindMap(diagram)) {
            commitMove(event, vector);
        } else if (containsNamedNode(movingPresentations)) {
            // A model may only go to the top level or into another model, and a component may not
            // go into a component instance; each violation shows an error and cancels.
            if (isInvalidModelMove(movingPresentations)) {
                MessageDialogs.showErrorDialog("uml", "invalid_model.message");
                diagramView.getEditor().cancelMove();
            } else if (isInvalidComponentMove(movingPresentations)) {
                MessageDialogs.showErrorDialog("uml", "ComponentInvalid");
                diagramView.getEditor().cancelMove();
            } else {

                // Subtype relationships are collected from the moving ER entities, then only those
                // with both ends moving are kept for the command.
                if (updateSubtypeRelations(movingPresentations)) {
                    filterSubtypeRelations(movingPresentations);
                }
                commitCompositePatternMove(event, movingPresentations, snappedPoint, vector);
            }
        } else if (vector.y != 0) {
            // This path is reached only when the vertical part is nonzero; messages owned by
            // moving combined fragments join the targets, and the vector becomes whatever
            // adjustStateInvariant returns.
            List movables = collectMovableWithMessages();
            vector = JomtUtilities.adjustStateInvariant(movables, vector);

            UPresentation[] movings = new UPresentation[movables.size()];
            movables.toArray(movings);

            MoveMultiMessagesCommand cmd = new MoveMultiMessagesCommand();
            cmd.setTargets(movings);
            cmd.setMovement(vector);

            fireCommand(new CommandEvent(event.getSource(),
                    event.getID(),
                    "MoveMultiMessages",
                    cmd,
                    event.getModifiers()));
        } else {
            // The fallback covers horizontal-only moves of anything not caught above, using the
            // targets captured at the start of the release.
            MoveCommand cmd = new MoveCommand();
            cmd.setTargets(sources);
            cmd.setMovement(vector);

            fireCommand(new CommandEvent(event.getSource(),
                    event.getID(),
                    "Move",
                    cmd,
                    event.getModifiers()));
        }

        // Runs before notifyMoved, on every release that gets this far, including one with a zero
        // vector.
        refreshView();

        // Listeners are notified only of a real displacement; a zero vector still falls through to
        // the cleanup below.
        if (vector.x != 0 || vector.y != 0) {
            notifyMoved(sources, event);
            event.consume();
        }

        // The drag state is cleared before the editor refreshes its selection, handles and status,
        // so those refreshes start from a cleared drag state.
        resetDragState();

        canvas.clearFigures();
        diagramView.getEditor().updateSelection();
        diagramView.getEditor().updateHandles();
        diagramView.getEditor().updateStatus();
    }

    /**
     * A topic is reparented when there is a drop target, the focus is a topic, the helper reports
     * a different drop target than the focus, and the target lies outside every moved subtree.
     * Otherwise a plain move fires when a target exists, when the focus is not a topic, or when
     * the focus topic has no parent. A child topic dropped with no target fires nothing.
     */
    private void commitMove(MouseEvent event, Vec2d vector) {
        List topics = getSelectedTopics();
        if (targetRect != null
            && focusPresentation instanceof IMMTopicPresentation
            && !mindMapHelper.isSameDropTarget(
                    (IMMTopicPresentation) focusPresentation)
            && isTopicOutside(targetRect, topics)) {
            fireCommand(mindMapHelper.createMoveCommand(topics),
                         "MoveMMtopic",
                         event);
            return;
        } else if ((targetRect != null)
                   || !(focusPresentation instanceof IMMTopicPresentation)
                   || ((IMMTopicPresentation) focusPresentation).getParent() == null) {
            MoveCommand cmd = new MoveCommand();
            cmd.setTargets(toPresentationArray(movingPresentations));
            cmd.setMovement(vector);

            fireCommand(cmd, "Move", event);
        }
    }

    /**
     * Returns true as soon as one moving interaction fragment covers a lifeline whose presentation
     * is not also moving; it returns false when no fragment does.
     */
    private boolean coversOutsideSelection(List presentations) {
        boolean covers = false;
        for (int i = 0; i < presentations.size(); i++) {
            UModelElement model = ((IUPresentation) presentations.get(i)).getModel();
            if (model instanceof UInteractionFragment) {
                if (!presentations.containsAll(getPresentationsOf(
                        ((UInteractionFragment) model).getCovereds()))) {
                    return true;
                }
                covers = false;
            }
        }
        return covers;
    }

    /**
     * Maps each model to its first presentation, so each model passed in needs at least one
     * presentation.
     */
    private List getPresentationsOf(List models) {
        List presentations = new ArrayList(0);
        for (UModelElement model : (List<UModelElement>) models) {
            presentations.add((IUPresentation) model.getPresentations().get(0));
        }
        return presentations;
    }

    /**
     * The anchor is constrained again from the release event, and the command receives the
     * composite state that updateStateGuides last found at the pointer.
     */
    protected void commitStateMove(MouseEvent event, List presentations, Vec2d vector) {

        Pnt2d anchor = constrainPoint(event);

        MoveStateCommand cmd = new MoveStateCommand();
        cmd.setPresentations(presentations);
        cmd.setCompositeState(targetState);
        cmd.setAnchorPoint(anchor);
        cmd.setMoveVector(vector);

        fireCommand(new CommandEvent(event.getSource(),
                             event.getID(),
                             "MoveState",
                             cmd,
                             event.getModifiers()));
    }

    /**
     * Nested substates are removed first, so a composite moved along with its own contents is
     * counted once. Each violation stops the check: more than one initial state fails only when
     * the diagram-specific view setting is on, and more than one history state always fails. Both
     * show a dialog. A vertex that MoveModeUtil.canMoveTo refuses fails without one.
     */
    boolean isValidStateMove(UDiagram diagram, List movings,
                             UCompositeState parent) {
        List presentations = excludeSubstates(movings);
        boolean initialerror;
        if (diagram instanceof UActivityDiagram) {
            initialerror =
                AppContext.ViewList.getBoolean(
                "basic.there_is_only_one_initalstate_in_an_activitydiagram");
        } else {
            initialerror =
                AppContext.ViewList.getBoolean(
                "basic.there_is_only_one_initalstate_in_an_statemachinediagram");
        }
        if (countInitialStates(presentations) > 1 && initialerror) {
            MessageDialogs.showErrorDialog("uml", "initial_exists.message");

            return false;
        }

        if (countHistoryStates(presentations) > 1) {
            MessageDialogs.showErrorDialog("uml", "history_exists.message");
            return false;
        }

        for (int i = 0; i < presentations.size(); i++) {
            UPresentation presentation = (UPresentation) presentations.get(i);
            if (presentation instanceof IStateVertexPresentation) {
                if (!MoveModeUtil
                    .canMoveTo((IStateVertexPresentation) presentation, parent)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps each composite but removes the first presentation of every nested vertex, however
     * deep. Example: composite S and its substate A, both selected, reduce to [S]. The result is a
     * copy, so the caller's list is untouched.
     */
    List excludeSubstates(List presentations) {
        List excludedPresentations = new ArrayList();
        excludedPresentations.addAll(presentations);
        for (IJomtPresentation presentation : (List<IJomtPresentation>) presentations) {
            if (presentation instanceof ICompositeStatePresentation) {
                UCompositeState model = (UCompositeState) presentation.getModel();
                List vertexes = model.getAllSubSubvertexes(new ArrayList());
                List Pre = new ArrayList();
                for (int j = 0; j < vertexes.size(); j++) {
                    Pre.add(((UModelElement) vertexes.get(j)).getPresentations()
                            .get(0));
                }
                for (int j = 0; j < Pre.size(); j++) {
                    if (excludedPresentations.contains(Pre.get(j))) {
                        excludedPresentations.remove(Pre.get(j));
                    }
                }
            }
        }
        return excludedPresentations;

    }

    /**
     * Counts initial-state presentations in the list.
     */
    int countInitialStates(List presentations) {
        int count = 0;
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IInitialStatePresentation) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Shallow and deep history presentations are counted together in a single total.
     */
    int countHistoryStates(List presentations) {
        int count = 0;
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IShallowHistoryPresentation
                || presentations.get(i) instanceof IDeepHistoryPresentation) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 選択アイテムから、移動の対象となるプレゼンテーションを列挙します。
     * @return 移動対象のプレゼンテーションリスト (ActivationおよびMessageは除外されます)。
     */
    protected List collectMovablePresentations() {
        List presentations = new ArrayList();
        for (int i = 0; i < selectedItems.size(); ++i) {
            DiagramElement selected = (DiagramElement) selectedItems.get(i);
            IUPresentation presentation =
                selected.getModelObject().getPresentation();
            if (presentation instanceof IActivationPresentation
                || presentation instanceof IFramePresentation
                || presentation instanceof IMessagePresentation
                || (presentation instanceof IMessageCLPresentation)
                || (presentation instanceof IPortPresentation
                && !(isSameLabel((IPortPresentation) presentation) && allPorts()))
                || ((presentation instanceof IEntryPointPresentation
                || presentation instanceof IExitPointPresentation)
                && !(isSameLabel((ILabelPresentation) presentation)
                     && allEntryOrExitPoints()))
                || ((presentation instanceof IActivityParameterNodePresentaion)
                    && !(isSameLabel((ILabelPresentation) presentation)
                         && allActivityParameters()))
                || ((presentation instanceof IBinaryRelationPresentation)
                    && ((IBinaryRelationPresentation) presentation)
                    .isRightAngleConstraint())) {
                continue;
            } else if (!presentations.contains(presentation)) {
                presentations.add(presentation);
            }
        }
        return presentations;
    }

    /**
     * False when no side was recorded at press time. Otherwise the label must have the same owner
     * (server 0) as the focus, and the side labelSideOf reports with parent true must equal
     * activeSide.
     */
    private boolean isSameLabel(ILabelPresentation presentation) {
        if (activeSide == null) {
            return false;
        }

        if (!((ILabelPresentation) presentation.getServer(0))
            .equals((ILabelPresentation) focusPresentation.getServer(0))) {
            return false;
        }

        String side;
        side = (labelSideOf(presentation, true));
        if (activeSide.equals(side)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike collectMovablePresentations, this keeps messages and frames. For each combined
     * fragment, its owned messages are added first and the fragment after them, with no
     * duplicates.
     */
    private List collectMovableWithMessages() {
        List presentations = new ArrayList();
        for (int i = 0; i < selectedItems.size(); ++i) {
            DiagramElement selected = (DiagramElement) selectedItems.get(i);
            IUPresentation presentation =
                selected.getModelObject().getPresentation();
            if (presentation instanceof IActivationPresentation
                || presentation instanceof IMessageCLPresentation
                || ((presentation instanceof IBinaryRelationPresentation)
                    && ((IBinaryRelationPresentation) presentation)
                    .isRightAngleConstraint())) {
                continue;
            }
            if (presentation instanceof ICombinedFragmentPresentation) {
                List messages =
                    ((ICombinedFragmentPresentation) presentation)
                    .getAllOwnedMessages();
                for (int j = 0; j < messages.size(); ++j) {
                    if (!presentations.contains(messages.get(j))) {
                        presentations.add(messages.get(j));
                    }
                }
            }
            if (!presentations.contains(presentation)) {
                presentations.add(presentation);
            }
        }

        return presentations;
    }

    /**
     * Decided by the model type, so any presentation of a state vertex counts.
     */
    private boolean containsStateVertex(List presentations) {
        for (int i = 0; i < presentations.size(); ++i) {
            UPresentation presentation = (UPresentation) presentations.get(i);
            if (presentation.getModel() instanceof UStateVertex) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any one classifier, package, instance, part, port, entry or exit point, or activity
     * parameter is enough to send the release down the composite-pattern path.
     */
    private boolean containsNamedNode(List presentations) {
        for (Object item : presentations) {
            if ((item instanceof IClassifierPresentation)
                || (item instanceof IPackagePresentation)
                || (item instanceof IInstancePresentation)
                || (item instanceof IPartPresentation)
                || (item instanceof IPortPresentation)
                || (item instanceof IEntryPointPresentation)
                || (item instanceof IExitPointPresentation)
                || (item instanceof IActivityParameterNodePresentaion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works on a copy. Each topic's descendants are removed, root topics are removed, other
     * mind-map elements are removed, and non-mind-map items are kept. Example: topic T with its
     * child C both selected reduces to [T].
     */
    private List removeMindMapChildren(List presentations) {
        List retList = new ArrayList(presentations);
        for (IUPresentation p : (List<IUPresentation>) presentations) {
            if (p instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) p;
                retList.removeAll(topic.getAllChildren());
                if (topic.isRoot()) {
                    retList.remove(topic);
                }
            } else if (p instanceof IMindMapElementPresentation) {
                retList.remove(p);
            }
        }
        return retList;
    }

    /**
     * Builds a UPresentation array and casts it to the interface array type that MoveCommand
     * takes.
     */
    private IUPresentation[] toPresentationArray(List list) {
        List movings = removeMindMapChildren(list);
        return (IUPresentation[])
            movings.toArray(new UPresentation[movings.size()]);
    }

    private boolean containsModelPresentation(List pres) {
        for (Object obj : pres) {
            if (obj instanceof IModelPresentation) {
                return true;
            }
        }
        return false;
    }

    private boolean containsComponentPresentation(List pres) {
        for (Object obj : pres) {
            if (obj instanceof IComponentPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moving a model presentation is invalid only when the drop target exists and is not itself a
     * model; no target means the top level, which is allowed.
     */
    private boolean isInvalidModelMove(List presentations) {
        if (containsModelPresentation(presentations)) {
            if (targetRect == null) {
                return false;
            } else if (targetRect instanceof IModelPresentation) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Moving a component is invalid only when the drop target is a component instance; no target,
     * or any other container, is allowed.
     */
    private boolean isInvalidComponentMove(List presentations) {
        if (containsComponentPresentation(presentations)) {
            if (targetRect == null) {
                return false;
            } else if (targetRect instanceof IComponentInstancePresentation) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        if (isLocked()) {
            return;
        }
        if (!MouseEventUtil.isLeftButton(event)) {
            return;
        }
        // A press that did not start a move leaves moveGuide null, so the whole drag is ignored.
        if (moveGuide == null) {
            return;
        }
        // Read on each drag event, so pressing or releasing Shift mid-drag changes the axis lock
        // at once.
        shiftDown = event.isShiftDown();

        EditorRepainter.prepare(diagramView);

        dragged = true;

        // Runs before constrainPoint because it compares screen positions with pressPoint and then
        // overwrites pressPoint.
        updateDragDirection(event);

        Pnt2d snapped = constrainPoint(event);

        // Drop targets are found using the snapped point, not the raw pointer, so the highlight
        // matches where the items will land.
        updateTargets(movingPresentations, snapped);

        // Incremental step from the last snapped point. Example: lastPoint (120,50) and snapped
        // (135,50) shift the preview by 15 to the right.
        Vec2d vector = new Vec2d(snapped.x - lastPoint.x,
                                   snapped.y - lastPoint.y);
        if (isHorizontallyLocked(movingPresentations)) {
            vector.x = 0;
        }

        if (isVerticallyLocked(movingPresentations)) {
            vector.y = 0;
        }

        if (coversOutsideSelection(movingPresentations)) {
            vector.x = 0;
        }

        dragOffsets.add(vector);
        moveGuide.setLocation(dragOffsets);

        onDrag(event);

        EditorRepainter.repaint(diagramView);
        // Stored only after the preview is moved, so the next event measures its step from this
        // snapped point.
        lastPoint = snapped;

        event.consume();
    }

    /**
     * Each axis is handled in the same order: a lock pins it to the anchor; otherwise an alignment
     * snap adds the guide margin; otherwise grid snapping adds a delta based on selectionBounds.
     */
    protected Pnt2d constrainPoint(MouseEvent event) {
        Pnt2d point = toModelPoint(event);
        if (!snapEnabled) {
            return point;
        }

        boolean lockX = false;
        boolean lockY = false;
        // The lock rules are tried in order. A classifier role always locks y. An all-port,
        // all-entry/exit or all-parameter selection snaps to the owner's border. Shift locks the
        // weaker axis. Example: anchor (100,100) and point (140,110) with Shift held give 40 > 10,
        // so y is held at 100.
        if (hasClassifierRole()) {
            lockY = true;
        } else if (allPorts()) {
            point = snapToBounds(point);
        } else if (allEntryOrExitPoints()) {
            point = snapToBounds(point);
        } else if (allActivityParameters()) {
            point = snapToBounds(point);
        } else if (shiftDown) {
            if (Math.abs(point.x - anchorPoint.x) >
                Math.abs(point.y - anchorPoint.y)) {
                lockY = true;
            } else {
                lockX = true;
            }
        }

        // Guides are cleared on every call, so only those matched by the current point stay drawn.
        snapGuide.clearGuides();

        if (lockX) {
            point.x = anchorPoint.x;
        } else if (snapGuide.snapX(point.x - anchorPoint.x)) {
            point.x += snapGuide.getMargin();
            snapGuide.updateXGuideLines();
        } else if (MoveModeUtil.isGridSnapEnabled(event)) {
            point.x += MoveModeUtil.snapDeltaX(selectionBounds,
                    point.x - anchorPoint.x, getSnapGrid());
        }

        if (lockY) {
            point.y = anchorPoint.y;
        } else if (snapGuide.snapY(point.y - anchorPoint.y)) {
            point.y += snapGuide.getMargin();
            snapGuide.updateYGuideLines();
        } else if (MoveModeUtil.isGridSnapEnabled(event)) {
            point.y += MoveModeUtil.snapDeltaY(selectionBounds,
                    point.y - anchorPoint.y, getSnapGrid());
        }

        return point;



    }

    /**
     * For each moving label, the owner's bounds are shifted by the offset from the label centre to
     * the anchor, and the point is pulled onto the nearest edge of that box. The point is changed
     * in place, and each later label works from the already adjusted point.
     */
    private Pnt2d snapToBounds(Pnt2d point) {

        for (int i = 0; i < movingPresentations.size(); i++) {
            // 子
            ILabelPresentation presentation =
                ((ILabelPresentation) movingPresentations.get(i));
            // ポートor EP
            Rectangle2d rectPortCandidate = presentation.getRect();

            // 親
            IRectPresentation server =
                ((IRectPresentation) presentation.getServer(0));
            Rectangle2d rect = server.getBoundsRect();

            // 現在の移動量を算出する。
            double offsetX = anchorPoint.x - rectPortCandidate.getCenterX();
            double offsetY = anchorPoint.y - rectPortCandidate.getCenterY();
            rect.x += offsetX;
            rect.y += offsetY;

            // 境界線に(点を)合わせる　
            double dx1 = Math.abs(point.x - rect.getMinX());
            double dx2 = Math.abs((point.x + rectPortCandidate.getWidth()) - rect.getMaxX());
            double dy1 = Math.abs(point.y - rect.getMinY());
            double dy2 = Math.abs((point.y + rectPortCandidate.getHeight()) - rect.getMaxY());
            double x = dx1 < dx2 ? rect.getMinX() : rect.getMaxX();
            double y = dy1 < dy2 ? rect.getMinY() : rect.getMaxY();
            if (rect.contains(point)) {
                // Inside the box, the point moves to the closer edge, except that a label on the
                // top or bottom always moves in y and a label on the left or right always moves in
                // x. This keeps the label on its own side.
                if (Math.min(dx1, dx2) < Math.min(dy1, dy2)) {
                    if (activeSide.equals(sideTop) || activeSide.equals(sideBottom)) {
                        point.set(point.x, y);
                    } else {
                        point.set(x, point.y);
                    }
                } else {
                    if (activeSide.equals(sideRight) || activeSide.equals(sideLeft)) {
                        point.set(x, point.y);
                    } else {
                        point.set(point.x, y);
                    }
                }
            } else {
                // Outside the box on x, the point is clamped to the chosen x edge; top or bottom
                // labels also take the y edge.
                if (point.x < rect.getMinX() || point.x > rect.getMaxX()) {
                    if (activeSide.equals(sideTop) || activeSide.equals(sideBottom)) {
                        point.set(x, y);
                    } else {
                        point.set(x, point.y);
                    }
                }
                // The third test compares the point's y minus the selection height with the bottom
                // edge; left and right labels get both edges.
                if ((point.y < rect.getMinY())
                    || (point.y > rect.getMaxY())
                    || (point.y - selectionBounds.height > rect.getMaxY())) {
                    if (activeSide.equals(sideRight) || activeSide.equals(sideLeft)) {
                        point.set(x, y);
                    } else {
                        point.set(point.x, y);
                    }
                }
            }
        }
        return point;
    }

    /**
     * Matches the label centre exactly against the owner's edges. Top is tested before bottom,
     * then left, then right, so a corner resolves to top or bottom. With parent true, a corner
     * keeps activeSide when it is one of that corner's two sides. Example: a centre at the
     * top-left corner with activeSide "left" gives left with parent true and top with parent
     * false.
     */
    private String labelSideOf(ILabelPresentation presentation,
                               boolean parent) {
        Rectangle2d rectPortCandidate = presentation.getRect();

        // 親
        IRectPresentation server =
            ((IRectPresentation) presentation.getServer(0));
        Rectangle2d rect = server.getBoundsRect();

        double dy1 = rect.getMinY();
        double dy2 = rect.getMaxY();
        double dx1 = rect.getMinX();
        double dx2 = rect.getMaxX();
        double x = rectPortCandidate.getCenterX();
        double y = rectPortCandidate.getCenterY();
        if (parent) {
            if (dy1 == y
                && dx1 == x && (activeSide.equals(sideTop)
                                || activeSide.equals(sideLeft))) {
                return activeSide;
            } else if (dy2 == y
                       && dx1 == x && (activeSide.equals(sideBottom)
                                       || activeSide.equals(sideLeft))) {
                return activeSide;
            } else if (dy1 == y
                       && dx2 == x && (activeSide.equals(sideTop)
                                       || activeSide.equals(sideRight))) {
                return activeSide;
            } else if (dy2 == y
                       && dx2 == x && (activeSide.equals(sideBottom)
                                       || activeSide.equals(sideRight))) {
                return activeSide;
            }
        }

        if (dy1 == y) {
            return sideTop;
        } else if (dy2 == y) {
            return sideBottom;
        } else if (dx1 == x) {
            return sideLeft;
        } else if (dx2 == x) {
            return sideRight;
        }

        return null;
    }

    /**
     * Only activity diagrams restrict movement; ActivityDiagramLayout decides with false for the
     * horizontal check.
     */
    private boolean isHorizontallyLocked(List presentations) {
        if (!(diagramView.getDiagram() instanceof UActivityDiagram)) {
            return false;
        }
        return ActivityDiagramLayout
            .isMoveRestricted(presentations,
              (UActivityDiagram) diagramView.getDiagram(), false);
    }

    /**
     * The vertical counterpart, asking ActivityDiagramLayout with true.
     */
    private boolean isVerticallyLocked(List presentations) {
        if (!(diagramView.getDiagram() instanceof UActivityDiagram)) {
            return false;
        }
            return ActivityDiagramLayout
            .isMoveRestricted(presentations,
              (UActivityDiagram) diagramView.getDiagram(), true);
    }

    /**
     * All four flags start true. The selection's content can clear a pair, and the direction moved
     * since the last event clears one flag per axis. The flags go to autoScroll, and pressPoint
     * then moves to the current screen position, so each call compares with the previous event
     * only.
     */
    private void updateDragDirection(MouseEvent event) {
        boolean isDownLocked = true;
        boolean isUpLocked = true;
        boolean isRightLocked = true;
        boolean isLeftLocked = true;

        List presentations = new ArrayList();
        for (int i = 0; i < selectedItems.size(); ++i) {
            DiagramElement selected = (DiagramElement) selectedItems.get(i);
            ModelRef ref = selected.getModelObject();
            IUPresentation presentation = ref.getPresentation();
            // Items tagged "lifeline", activations, messages, message-CL presentations and
            // right-angle relations are left out of the activity-diagram restriction checks below.
            if ((ref.getObject() != null
                 && ref.getObject().equals("lifeline"))
                || presentation instanceof IActivationPresentation
                || presentation instanceof IMessagePresentation
                || presentation instanceof IMessageCLPresentation
                || ((presentation instanceof IBinaryRelationPresentation)
                    && ((IBinaryRelationPresentation) presentation)
                    .isRightAngleConstraint())) {
                continue;
            } else {
                presentations.add(presentation);
            }
        }


        if (!presentations.isEmpty()) {

        // Messages without classifier roles clear the horizontal pair, classifier roles without
        // messages clear the vertical pair, and a selection with both clears neither.
        if (!hasClassifierRole() || !hasMessage()) {
            if (hasMessage()) {
                isRightLocked = false;
                isLeftLocked = false;
            } else if (hasClassifierRole()) {
                isDownLocked = false;
                isUpLocked = false;
            }
        }

        if (isHorizontallyLocked(presentations)) {
            isRightLocked = false;
            isLeftLocked = false;
        }

        if (isVerticallyLocked(presentations)) {
            isDownLocked = false;
            isUpLocked = false;
        }
        }

        // No horizontal movement counts as leftward, and no vertical movement counts as upward,
        // because only a strictly greater coordinate takes the first branch.
        if (event.getX() > pressPoint.x) {
            isRightLocked = false;
        } else {
            isLeftLocked = false;
        }

        if (event.getY() > pressPoint.y) {
            isDownLocked = false;
        } else {
            isUpLocked = false;
        }
        autoScroll(event,
                                isRightLocked, isLeftLocked,
                                isDownLocked, isUpLocked);

        pressPoint.x = event.getX();
        pressPoint.y = event.getY();
    }

    private boolean hasMessage() {
        for (int i = 0; i < selectedItems.size(); ++i) {
            DiagramElement selected = (DiagramElement) selectedItems.get(i);
            if (selected.getModelObject().getPresentation()
                    instanceof IMessagePresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * State guides are updated before the rectangle target, which may then set highlightRect
     * again.
     */
    private void updateTargets(List presentations, Pnt2d point) {
        updateStateGuides(presentations, point);
        updateRectTarget(presentations, point);
    }

    /**
     * When the target lies outside the moved subtrees and the drop would change parent or
     * siblings, the preview box is hidden and the helper draws the drop guides for the offset from
     * the anchor. Otherwise the box returns and the guides are reset.
     */
    private void updateMindMapTarget(IMMTopicPresentation rootPresentation, Pnt2d point) {
        targetRect = mindMapHelper.findDropTarget(rootPresentation, point);
        if (isTopicOutside(targetRect, movingPresentations) && isInvalidTopicDrop((IMMTopicPresentation) targetRect, movingPresentations, point)) {
            moveGuide.setVisible(false);
            mindMapHelper.updateDropGuide(rootPresentation, new Vec2d(point.x - anchorPoint.x, point.y - anchorPoint.y), highlightRect, mindMapLeftState, mindMapRightState);
        } else {
            moveGuide.setVisible(true);
            resetGuides();
        }
    }

    /**
     * True when any moved topic has a different parent, or when the moved set differs from the
     * parent's children on the drop side. For a top topic, the side is left when the drop x is
     * left of its centre, otherwise right. False means the same children go back under the same
     * parent.
     */
    private boolean isInvalidTopicDrop(IMMTopicPresentation parent, List topics, Pnt2d dropPoint) {
        for (Object topic : topics) {
            if (topic instanceof IMMTopicPresentation
                && (((IMMTopicPresentation) topic).getParent() != parent)) {
                return true;
            }
        }

        List parentChildren = null;
        if (parent.isTop()) {
            if (dropPoint.x < parent.getCenterX()) {
                parentChildren = parent.getLeftChildrenTopics();
            } else {
                parentChildren = parent.getRightChildrenTopics();
            }
        } else {
            parentChildren = parent.getChildren();
        }

        if (parentChildren.containsAll(topics) &&
            topics.containsAll(parentChildren)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each moved topic and all its descendants form the subtree; a target inside it would put a
     * topic under itself. A target that is not a topic, null included, gives false.
     */
    private boolean isTopicOutside(IRectPresentation rootPresentation, List moving) {
        if (rootPresentation instanceof IMMTopicPresentation) {
            List subTree = new ArrayList();
            for (Object p : moving) {
                if (p instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) p;
                    subTree.add(topic);
                    subTree.addAll(topic.getAllChildren());
                }
            }
            return !subTree.contains(rootPresentation);
        } else {
            return false;
        }
    }

    /**
     * The target is left as it is for moves without named nodes, for lifelines, for selections
     * made only of border-attached items, and for all-port moves. The highlight is recomputed only
     * when the found container differs from the current one; an ER entity is highlighted by its
     * body area only.
     */
    private void updateRectTarget(List presentations, Pnt2d point) {
        if (focusPresentation instanceof IMMTopicPresentation) {
            updateMindMapTarget((IMMTopicPresentation) focusPresentation,
                                point);
        } else if (!containsNamedNode(presentations) || isNestingDisabled(presentations)
                   || allPorts()) {
            return;
        } else {

            IRectPresentation requested = findDropTarget(presentations, point,
                    diagramView.getDiagram());

            if (targetRect == null || requested != targetRect) {
                targetRect = requested;
                if (targetRect != null) {

                    highlightRect.setBounds(
                            targetRect.getLocation().x,
                            targetRect.getLocation().y,
                            targetRect.getWidth(),
                            targetRect.getHeight());


                    if (targetRect instanceof IEREntityPresentation) {
                        IEREntityPresentation er = (IEREntityPresentation) targetRect;
                        highlightRect.setBounds(
                                targetRect.getLocation().x,
                                er.getBodyLocationY(),
                                targetRect.getWidth(),
                                er.getBodyHeight());
                    }
                } else {
                    resetGuides();
                }
            }
        }
    }

    /**
     * The swimlane box gets a negative size, and the helper resets the highlight and both mind-map
     * guides.
     */
    private void resetGuides() {
        swimlaneRect.setBounds(0, 0, -1, -1);
        mindMapHelper.resetDropArea(highlightRect, mindMapLeftState, mindMapRightState);
    }

    /**
     * Only topics are kept, ordered by TopicComparator, before the helper builds the reparenting
     * command.
     */
    private List getSelectedTopics() {
        List topics = new ArrayList();
        for (Object item : movingPresentations) {
            if (item instanceof IMMTopicPresentation) {
                topics.add(item);
            }
        }

        Collections.sort(topics, new TopicComparator(this));

        return topics;
    }

    /**
     * targetState is set on every call for state charts, even when no highlight follows, because
     * commitStateMove and isValidStateMove use it.
     */
    private void updateStateGuides(List p, Pnt2d point) {
        if (!(diagramView.getDiagram() instanceof UStateChartDiagram)) {
            return;
        }

        UStateChartDiagram diagram = (UStateChartDiagram) diagramView.getDiagram();
        UState top = diagram.getStateMachine().getTop();

        UCompositeState state = CompositeStateUtil.findContainer(
            diagram, p, new Pnt2d(point.x, point.y));

        // When every rectangle item is a frame, entry point or exit point, the owner state of the
        // first entry or exit point whose owner is a composite state and not a frame replaces the
        // container found at the point.
        if (isAllRectOrPseudo()) {
            for (Object o : movingPresentations) {
                if ((o instanceof IEntryPointPresentation)
                    || (o instanceof IExitPointPresentation)) {
                    IUPresentation server =
                        IPseudoStatePresentation.class.cast(o)
                        .getServer(0);
                    if (server == null) {
                        continue;
                    }
                    UModelElement model = server.getModel();
                    if (model != null
                        && model instanceof UCompositeState
                        && !(server instanceof IFramePresentation)) {
                        state = UCompositeState
                            .class.cast(model);
                        break;
                    }
                }
            }
        }

        targetState = state;

        if (!containsStateVertex(p)) {
            return;
        }

        // Swimlane-independent items are left out, and the highlight is drawn only if a state
        // vertex is still among the rest.
        List p2 = new ArrayList();
        for (int i = 0; i < p.size(); ++i) {
            Object o = p.get(i);
            if (o instanceof SwimlaneIndependentElement) {
                if (((SwimlaneIndependentElement) o).isSwimlaneIndependent()) {
                    continue;
                }
            }
            p2.add(o);
        }

        if (!containsStateVertex(p2)) {
            return;
        }

        // A container other than the top state is highlighted; in activity diagrams its first
        // presentation supplies the box.
        if (state != null && state != top) {
            if (diagramView.getDiagram() instanceof UActivityDiagram) {
                IStateVertexPresentation present = (IStateVertexPresentation) state
                    .getPresentations().get(0);
                highlightRect.setBounds(present.getLocation().x,
                                  present.getLocation().y,
                                  present.getWidth(),
                                  present.getHeight());

            } else {
                highlightRect.setBounds(CompositeStateUtil.getBounds(state));
            }

        } else if (diagramView.getDiagram() instanceof UActivityDiagram) {

            // Outside a container in an activity diagram, highlightRect takes the swimlane found
            // with flag false and swimlaneRect the one found with flag true. A box with no
            // swimlane collapses to zero size.
            ISwimlanePresentation after = ActivityDiagramLayout
                .getSwimlaneAt((UActivityDiagram) diagramView.getDiagram(),
                   new Pnt2d(point.x, point.y), false);

            ISwimlanePresentation before = ActivityDiagramLayout
                .getSwimlaneAt((UActivityDiagram) diagramView.getDiagram(),
                   new Pnt2d(point.x, point.y), true);

            if (after != null) {
                highlightRect.setBounds(after.getLocation().x,
                        after.getLocation().y,
                        after.getWidth(),
                        after.getHeight());

                if (before != null) {
                    swimlaneRect.setBounds(
                        before.getLocation().x,
                        before.getLocation().y,
                        before.getWidth(),
                        before.getHeight());
                } else {
                    swimlaneRect.setBounds(0, 0, 0, 0);
                }
            } else if (before != null) {
                swimlaneRect.setBounds(
                        before.getLocation().x,
                        before.getLocation().y,
                        before.getWidth(),
                        before.getHeight());
                if (after != null) {
                    highlightRect.setBounds(after.getLocation().x,
                            after.getLocation().y,
                            after.getWidth(),
                            after.getHeight());
                } else {
                    highlightRect.setBounds(0, 0, 0, 0);
                }
            } else if (after == null && before == null) {
                highlightRect.setBounds(0, 0, 0, 0);
                swimlaneRect.setBounds(0, 0, 0, 0);
            }
        } else {
            highlightRect.setBounds(0, 0, 0, 0);
        }
    }

    /**
     * Items that are not rectangles are ignored, so an empty list, or a list with no rectangles,
     * gives true; any other rectangle kind gives false.
     */
    private boolean isAllRectOrPseudo() {
        for (Object p : movingPresentations) {
            if (!(p instanceof IRectPresentation)) {
                continue;
            }
            if (((p instanceof IFramePresentation)) ||
                ((p instanceof IEntryPointPresentation)) ||
                ((p instanceof IExitPointPresentation))) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 表示範囲の外部座標矩形を返します。
     * @param presentations 選択アイテムリスト
     * @return 選択アイテム全体の外部座標矩形
     */
    protected Rectangle2d getBoundingBox(List presentations) {
        double x1 = Double.MAX_VALUE;
        double y1 = Double.MAX_VALUE;
        double x2 = Double.NEGATIVE_INFINITY;
        double y2 = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < presentations.size(); ++i) {
            IJomtPresentation presentation =
                (IJomtPresentation) presentations.get(i);
            if ((presentation instanceof IRectPresentation) && !(presentation.getModel() instanceof UAssociationEnd)
                || (presentation instanceof IPartPresentation)) {

                IRectPresentation rect = (IRectPresentation) presentation;
                Pnt2d location = rect.getLocation();
                double x = location.x;
                double y = location.y;
                double w = rect.getWidth();
                double h = rect.getHeight();

                x1 = Math.min(x1, x);
                y1 = Math.min(y1, y);
                x2 = Math.max(x2, x + w);
                y2 = Math.max(y2, y + h);
            } else if (presentation instanceof IPolyLinePresentation) {
                IPolyLinePresentation polyline =
                    (IPolyLinePresentation) presentation;
                Rectangle2d r = polyline.getBoundsRect();

                x1 = Math.min(x1, r.x);
                y1 = Math.min(y1, r.y);
                x2 = Math.max(x2, r.getMaxX());
                y2 = Math.max(y2, r.getMaxY());
            } else if (presentation instanceof ILinePresentation) {
                ILinePresentation line = (ILinePresentation) presentation;
                Pnt2d start = line.getStartLocation();
                Pnt2d end = line.getEndLocation();
                double x = Math.min(start.x, end.x);
                double y = Math.min(start.y, end.y);
                double w = Math.max(start.x, end.x);
                double h = Math.max(start.y, end.y);

                x1 = Math.min(x1, x);
                y1 = Math.min(y1, y);
                x2 = Math.max(x2, w);
                y2 = Math.max(y2, h);
            }
        }
        return new Rectangle2d(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * ドラッグ関連の記録をリセットします。
     */
    protected void resetDragState() {
        dragged = false;
        selectedItems = null;
        anchorPoint = null;
        pressPoint = null;
        lastPoint = null;
        dragOffsets = null;
        moveGuide = null;
        selectedItems = null;
        movingPresentations = null;
        targetState = null;
        targetRect = null;
        swimlaneRect.setBounds(0, 0, -1, -1);

        mindMapHelper.resetDropArea(highlightRect, mindMapLeftState, mindMapRightState);



        snapGuide.reset();
    }

    /**
     * Checks the selection as captured at press, not the filtered moving list.
     */
    private boolean hasClassifierRole() {
        for (int i = 0; i < selectedItems.size(); ++i) {
            DiagramElement selected = (DiagramElement) selectedItems.get(i);
            if (selected.getModelObject().getPresentation()
                    instanceof IClassifierRolePresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks every selected item, so an empty selection gives true; the same holds for the two
     * similar checks below.
     */
    private boolean allPorts() {
        for (int i = 0; i < selectedItems.size(); ++i) {
            DiagramElement selected = (DiagramElement) selectedItems.get(i);
            ModelRef ref = selected.getModelObject();
            IUPresentation presentation = ref.getPresentation();
            if (!(presentation instanceof IPortPresentation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the moved presentations look for no container: a lifeline moves only sideways, and
     * entry and exit points and activity parameters stay on the border of their owner (as
     * constrainPoint holds them).
     */
    private boolean isNestingDisabled(List presentations) {
        boolean allAttached = !presentations.isEmpty();
        for (Object p : presentations) {
            if (p instanceof IClassifierRolePresentation) {
                return true;
            }
            allAttached &= (p instanceof IEntryPointPresentation)
                    || (p instanceof IExitPointPresentation)
                    || (p instanceof IActivityParameterNodePresentaion);
        }
        return allAttached;
    }

    private boolean allEntryOrExitPoints() {
        for (int i = 0; i < selectedItems.size(); ++i) {
            DiagramElement selected = (DiagramElement) selectedItems.get(i);
            ModelRef ref = selected.getModelObject();
            if (!(ref.getPresentation() instanceof IEntryPointPresentation)
                && !(ref.getPresentation() instanceof IExitPointPresentation)) {
                return false;
            }
        }
        return true;
    }

    private boolean allActivityParameters() {
        for (int i = 0; i < selectedItems.size(); ++i) {
            DiagramElement selected = (DiagramElement) selectedItems.get(i);
            ModelRef ref = selected.getModelObject();
            if (!(ref.getPresentation() instanceof IActivityParameterNodePresentaion)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Arrow keys replay a press, a drag and a release through synthetic mouse events, with
     * snapping off.
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // Alt with an arrow, and the shortcut key together with Shift, are left to other handlers.
        if (!KeyEventUtil.isArrowKey(event)
            || event.isAltDown()) {
            return;
        }
        if ((MouseEventUtil.isShortcutKeyDown(event))
            && event.isShiftDown()) {
            return;
        }
        if (diagramView.getDiagram() instanceof UMindMapDiagram) {
            if (event.getModifiers() == 1) {
                return;
            }
        }
        // The same candidate rule as a mouse press applies: at least two movable items.
        List candidates = diagramView.getEditor().getSelections(1);
        candidates = filterMovable(candidates);

        if (candidates.size() < 2) {
            return;
        }

        // The snap anchor comes from every rectangle or line presentation in the view except
        // frames; if the view has none, nothing moves.
        UPresentation[] selected = getSelectedPresentations();

        if (selected.length == 0) {
            return;
        }

        // Assigned before the synthetic press, so mousePressed skips its hit test and uses these
        // candidates.
        selectedItems = candidates;

        snapEnabled = false;

        Pnt2d pnt = snapGuide.getAnchorPoint(selected);

        MouseEvent mouseEvent = MoveModeUtil.toMouseEvent(event, converter, pnt);
        mousePressed(mouseEvent);

        Pnt2d snapped = snapGuide.moveByKey(event, selected);


        // The key step is repeated until the target lands on a different screen pixel, so one key
        // press always moves the selection visibly even when a model step is smaller than a pixel
        // at the current zoom.
        if (!snapped.equals(pnt)) {

            while (converter.toViewX(snapped.getX()) == mouseEvent.getX()
                        && converter.toViewY(snapped.getY()) == mouseEvent.getY()) {

                snapped = snapGuide.moveByKeyPoint(event, selected, snapped);


            }
        }

        mouseEvent = MoveModeUtil.toMouseEvent(event, converter,
                               snapped);
        mouseDragged(mouseEvent);

        mouseEvent = MoveModeUtil.toMouseEvent(event, converter,
                               snapped);
        mouseReleased(mouseEvent);

        // Snapping is turned back on only after the release, so the synthetic drag and release
        // both use raw points.
        snapEnabled = true;

        event.consume();
    }

    /**
     * Despite the name, the result is every rectangle or line presentation in the view, excluding
     * frames, and not only the selected ones.
     */
    private UPresentation[] getSelectedPresentations() {
        List presentations = new ArrayList();
        for (UPresentation presentation : diagramView.getPresentations()) {
            if ((presentation instanceof IRectPresentation
                 || presentation instanceof ILinePresentation)
                && !(presentation instanceof IFramePresentation)) {
                presentations.add(presentation);
            }
        }
        return (UPresentation[]) presentations.toArray(
            new UPresentation[presentations.size()]);
    }

    /**
     * Replaces the field on each call with the subtype relationships attached as clients of moving
     * ER entities, without duplicates, and reports whether any were found.
     */
    private boolean updateSubtypeRelations(List presentations) {
        subtypeRelations = new ArrayList();
        for (IUPresentation p : (List<IUPresentation>) presentations) {
            if (p instanceof IEREntityPresentation) {
                for (IUPresentation link : (List<IUPresentation>) p.getClients()) {
                    if (link instanceof IERSubtypeRelationshipPresentation
                        && !subtypeRelations.contains(link)) {
                        subtypeRelations.add(link);
                    }
                }
            }
        }

        return !subtypeRelations.isEmpty();
    }

    /**
     * Keeps a relationship only when its first two servers, cast to ER entities, are both moving,
     * since one fixed end would leave it half moved.
     */
    private void filterSubtypeRelations(List presentations) {
        List temp = new ArrayList();
        for (IERSubtypeRelationshipPresentation subtypeRelation : (List<IERSubtypeRelationshipPresentation>) subtypeRelations) {
            List servers = subtypeRelation.getServers();
            EREntityPresentation entity1 = (EREntityPresentation) servers.get(0);
            EREntityPresentation entity2 = (EREntityPresentation) servers.get(1);

            if (presentations.contains(entity1)
                && presentations.contains(entity2)) {
                temp.add(subtypeRelation);
            }
        }
        subtypeRelations.clear();
        subtypeRelations = temp;
    }

    /**
     * Copies the point before the lookup, so PresentationFinder cannot change the caller's point;
     * subclasses may replace the lookup.
     */
    protected IRectPresentation findDropTarget(List presentations, Pnt2d point,
                                               UDiagram diagram) {
        return PresentationFinder.findContainer(
                diagram, presentations, new Pnt2d(point.x, point.y));
    }

    /**
     * subtypeRelations is never null here because mouseReleased always calls
     * updateSubtypeRelations just before; an empty list is simply not passed on.
     */
    protected void commitCompositePatternMove(MouseEvent event, List presentations, Pnt2d point, Vec2d vector) {
        MoveCompositePatternCommand cmd = new MoveCompositePatternCommand();

        cmd.setPresentations(presentations);

        cmd.setContainer(targetRect);
        cmd.setAnchorPoint(point);

        cmd.setMoveVector(vector);

        if (!subtypeRelations.isEmpty()) {
            cmd.setSubtypeRelations(subtypeRelations);
        }

        fireCommand(new CommandEvent(event.getSource(),
                             event.getID(),
                             "MoveCompositePatternCommand",
                             cmd,
                             event.getModifiers()));
    }

    /**
     * Runs on every drag step, after the preview moves and before the repaint.
     */
    protected void onDrag(MouseEvent event) {
    }

    /**
     * Checked on release; returning false drops the move and only clears the drag state.
     */
    protected boolean canMove() {
        return true;
    }

    /**
     * The label being edited, if any, is hidden and shown again after each move command is fired.
     */
    protected void refreshView() {
        LabelFigure text = diagramView.getEditingLabel();
        if (text != null) {
            text.setVisible(false);
            text.setVisible(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isLocked() {
        // Every mouse handler checks this first, so a read-only view never starts or finishes a
        // move.
        return diagramView.isReadOnly();
    }

}
