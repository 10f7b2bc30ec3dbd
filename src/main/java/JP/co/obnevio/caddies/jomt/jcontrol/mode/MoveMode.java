/*
 * Implements the diagram editor's move interaction. A mouse press picks the element under the
 * cursor and builds overlay feedback: a drag box, a drag line, or guide shapes for the links and
 * labels attached to it. Each drag event moves that feedback, applies alignment and grid snapping,
 * and marks possible drop targets. The release turns the displacement into one of several move
 * commands fired to the editor. Press, drag and release share state in fields such as pressPoint,
 * dragElement, dragRect, dragLine, guides and combinedFragments, so they must run in that order,
 * and resetState clears that state after each gesture. Arrow keys reuse the same path by
 * synthesizing a press, a drag and a release.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.CubicCurve2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import java.awt.Point;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveActivationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCompositePatternCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMessageCLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveSubtypeRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveSwimlaneCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShiftLocalMovementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SegmentLocator;
import JP.co.obnevio.caddies.jomt.jcontrol.MessageMoveLimits;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapElementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jutil.IconUtil;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ArrowShape;
import unnamed.BoxFigure;
import unnamed.CommandEvent;
import unnamed.CurveShape;
import unnamed.DiagramElement;
import unnamed.LineShape;
import unnamed.PolyLineElement;
import unnamed.RectFigure;

/**
 * 移動モード。
 * 
 */
public class MoveMode extends DiagramMode {
    /**
     * Model-space point where the current gesture began. Total displacements are measured from it
     * in computeMoveVector, in the event rebuilt by mouseReleased, and in the snapping done by
     * computeDragPoint, so mousePressed must set it before any drag or release is handled.
     */
    private Pnt2d pressPoint;

    /**
     * Screen position of the latest mouse event, in pixels. updateDragDirection compares each new
     * event against it to tell autoScroll which way the cursor moved. Several hit tests convert it
     * back to model coordinates as the current mouse position.
     */
    private Pnt2d lastScreenPoint;

    /**
     * Diagram element being moved. mousePressed keeps an existing value so that keyPressed can
     * preset it before synthesizing a press. resetState sets it back to null at the end of every
     * gesture, and mouseDragged does nothing while it is null.
     */
    private DiagramElement dragElement;

    /** Shift キーによる方向固定. */
    protected boolean constrainDirection = false;

    /**
     * Outline dragged in the overlay for rectangle-like targets, long polylines and subtype boxes.
     * Its location is the candidate drop position, and mouseReleased rebuilds the release event
     * from it.
     */
    protected BoxFigure dragRect;

    /**
     * Figure shown in place of dragRect when the dragged presentation's shape type is "oval". It
     * is created on the first such drag event and resized to dragRect on later ones.
     */
    protected RectFigure ovalFigure;

    /**
     * Line feedback for straight lines, operand separators, orthogonal region lines and duration
     * constraints. addLabelLinkGuide also assigns it while building the guide for a label's owning
     * link.
     */
    private LineShape dragLine;

    /**
     * Guide drawn along the lifeline an activation would be dropped onto. A single-point array is
     * the value used whenever no lifeline is targeted.
     */
    private LineShape lifelineGuide;

    /**
     * Box drawn around the current drop container, horizontal swimlane or lifeline. The bounds
     * (0,0,-1,-1) are the value this class restores whenever there is no such target.
     */
    protected BoxFigure dropTargetRect;

    /**
     * Box around the vertical swimlane under the cursor. It is kept apart from dropTargetRect so
     * that both lane directions can be shown at once.
     */
    protected BoxFigure laneTargetRect;

    /**
     * Drop rectangle for mind map topics. topicSupport builds it and later repositions it in
     * updateDropGuide and resetDropArea.
     */
    private BoxFigure topicGuideRect;

    /**
     * Connecting line guide for mind map drops, built by topicSupport. mouseDragged adds it to the
     * overlay only when it is non-null.
     */
    private LineShape topicGuideLine;

    /**
     * Composite state that would contain a dragged state vertex, recomputed by
     * updateCompositeStateTarget. canMoveTo checks it at release and MoveStateCommand receives it.
     * It is also stored as the map value for lifelines placed in combinedFragments.
     */
    private UCompositeState targetState = null;

    /**
     * Container or mind map topic chosen as the drop target during the drag.
     * MoveCompositePatternCommand receives it, and dispatchMoveCommand and moveElements read it
     * for topic moves.
     */
    private IRectPresentation dropContainer = null;

    /**
     * Overlay shapes that follow the links attached to the target. Each LineShape's first point,
     * and each CurveShape's start point, sits at the target's end of its link, which is why
     * applyOffsetToGuides moves only that end.
     */
    protected List guides;

    /**
     * Maps each three-point guide of a shared generalization or containment to its group's bundled
     * direction. applyOffsetToGuides reads it to choose the axis along which the bend point
     * follows the drag.
     */
    protected Map bundleDirections = new HashMap();

    /**
     * Maps each message of a dragged activation either to the interaction operand whose combined
     * fragment contains its new ends or to null. updateMessageOperands fills it and
     * MoveActivationCommand receives it.
     */
    private Map messageOperands = new HashMap();

    /**
     * Marked drop targets, keyed by presentation. Fragment, lifeline and interface marks map to
     * their overlay box. Entries put by updateFronterLifeline and updateActivationTarget map a
     * lifeline to targetState instead. collectLifelines, findSelectedClassifier and
     * findCombinedFragmentWithOperand read the keys back when the command is built.
     */
    private Map combinedFragments = new HashMap();

    /**
     * Horizontal swimlane found under the cursor. It is compared by identity so that
     * dropTargetRect is only re-bounded when the lane changes.
     */
    private ISwimlanePresentation swimlaneTarget = null;

    /**
     * Vertical swimlane found under the cursor, tracked the same way for laneTargetRect.
     */
    private ISwimlanePresentation otherSwimlaneTarget = null;

    /**
     * Arrow guide for a collaboration message. applyDragOffset moves it instead of dragRect.
     */
    private ArrowShape arrowGuide;

    /**
     * Line presentation being moved. For operand separators and region lines it is a fresh
     * LinePresentation that holds only the original endpoints, and mouseReleased uses its start as
     * the reference point.
     */
    protected ILinePresentation linePresentation;

    /**
     * ER subtype relationship being slid along its line. Its being non-null selects the subtype
     * branches in computeDragPoint and dispatchMoveCommand.
     */
    private IERSubtypeRelationshipPresentation subtypePresentation;

    /**
     * Segment of the relationship line that passes through the subtype box centre, shortened by
     * half the box size at each end. computeDragPoint projects the cursor onto it.
     */
    private Pnt2d[] subtypeSegment;

    /** the rectangle presentation being moved. */
    protected IRectPresentation target;

    /** the links connected to the target. */
    List clientLinks;

    /**
     * Snapped point of the previous drag event. dragOffset and createMovedRect are increments from
     * it, so mouseDragged must advance it after every event.
     */
    private Pnt2d lastDragPoint;

    /**
     * Increment for the current drag event, not the total displacement. It is applied to dragRect,
     * dragLine, arrowGuide and the link guides.
     */
    private Vec2d dragOffset;

    /**
     * Scratch point reused by applyDragOffset to avoid allocating on every drag event.
     */
    private Pnt2d movedLocation;

    /** ガイドの端点を移動量に追従させる場合は true. */
    private boolean keepEndpoints = true;

    /**
     * Dashed box around the classifier or instance that owns a dragged association end, constraint
     * or link end.
     */
    private BoxFigure entityBodyRect;

    /** rectangles displayed around the labels during moving. */
    private List labelRects = new ArrayList();

    /**
     * Upper y bound computed by MessageMoveLimits when an interaction use with related messages is
     * pressed. clampToActivations keeps attached activations below it.
     */
    private double topLimit;

    /**
     * Lower y bound from the same MessageMoveLimits. clampToActivations keeps attached activations
     * above it.
     */
    private double bottomLimit;

    /**
     * Snap helper started by beginSnap on press. computeDragPoint weighs its margin against
     * alignmentGuide's delta and keeps the smaller correction.
     */
    private AlignmentGuide3 alignmentGuide3 = new AlignmentGuide3();

    /**
     * Alignment helper that looks for alignment with other elements and draws arrows.
     * computeDragPoint compares its delta with alignmentGuide3's margin.
     */
    private AlignmentGuide alignmentGuide = new AlignmentGuide();

    /**
     * Set to false while keyPressed drives a synthesized gesture. computeDragPoint then returns
     * the raw point, except for message arrows, and mousePressed skips beginSnap.
     */
    private boolean enableSnap = true;

    /**
     * マインドマップドロップアシストクラス.
     */
    private MindMapDropHelper topicSupport = new MindMapDropHelper();

    /** Creates a new instance of MoveMode */
    public MoveMode() {
        // Guide figures are allocated once here and mutated in place for every gesture. resetState
        // only rebounds or re-points them and never replaces them.
        super();
        lastScreenPoint = new Pnt2d();
        clientLinks = new ArrayList();
        guides = new ArrayList();
        dragOffset = new Vec2d();
        movedLocation = new Pnt2d();

        // ドロップ対象を示す矩形を生成
        dropTargetRect = new BoxFigure(0, 0, -1, -1);
        dropTargetRect.setLineColor((byte) 3);
        dropTargetRect.setDashType(2);
        dropTargetRect.setPaintType((byte) 0);

        // Same dashed, unfilled setup as dropTargetRect, with its own line colour so the two boxes
        // can be told apart when both are shown.
        laneTargetRect = new BoxFigure(0, 0, -1, -1);
        laneTargetRect.setLineColor((byte) 5);
        laneTargetRect.setDashType(2);
        laneTargetRect.setPaintType((byte) 0);

        // マインドマップのドロップ位置を示すガイドを生成
        topicGuideRect = topicSupport.createDropRect((byte) 4);
        topicGuideLine = topicSupport.createLineGuide((byte) 4);

        // ライフラインにスライドするときのガイドを生成
        lifelineGuide = new LineShape();
        // A single point is this guide's idle value. updateActivationTarget replaces it with two
        // lifeline points when it finds a target.
        lifelineGuide.setPoints(new Pnt2d[] { new Pnt2d() });
        lifelineGuide.setLineColor((byte) 3);
        lifelineGuide.setDashType(3);
        lifelineGuide.setEndStyle((byte) 3);
        lifelineGuide.setPaintType((byte) 0);
    }

    /**
     * Clicks are handled by press and release alone, so a click does nothing extra here.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A locked view ignores the whole gesture. mouseDragged and mouseReleased check the same
        // flag, so no command can be fired.
        if (isLocked()) {
            return;
        }

        // The inherited dragging flag is raised before the early returns below, so even a press
        // that finds nothing is marked. mouseReleased clears it again.
        dragging = true;
        lastScreenPoint.x = e.getX();
        lastScreenPoint.y = e.getY();
        pressPoint = toModelPoint(e);
        // lastDragPoint is a separate copy, so advancing it during the drag never disturbs
        // pressPoint.
        lastDragPoint = new Pnt2d(pressPoint);

        // keyPressed presets dragElement before calling this method. Only a real mouse press
        // searches under the cursor and takes the first selected hit.
        if (dragElement == null) {
            List list = collectMovableItems(e);
            // A double click, another button or an empty hit leaves dragElement null, which makes
            // mouseDragged ignore the gesture.
            if (list == null || list.isEmpty()) {
                return;
            }
            dragElement = findFirstSelected(list);
        }
        ModelRef ref = dragElement.getModelObject();
        IJomtPresentation presentation = (IJomtPresentation) ref.getPresentation();

        // Frames are never moved. No feedback is built, so the drag that follows is ignored.
        if (presentation instanceof IFramePresentation) {
            return;
        }

        // For an interaction use with at least one related message, MessageMoveLimits built from
        // the first message of its top gate gives the vertical range for clampToActivations.
        // Otherwise topLimit and bottomLimit keep their earlier values.
        if (presentation instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation use
                    = (IInteractionUsePresentation) presentation;
            if (use.getAllRelatedMessages().size() > 0) {
                MessageMoveLimits limits
                        = new MessageMoveLimits((IMessagePresentation) use
                        .getTopGatePs().getAllMessages().get(0),
                        use.getAllRelatedMessages(), false);
                topLimit = limits.getTop();
                bottomLimit = limits.getBottom();
            }
        }

        // The hit decides the kind of feedback: an operand element gets a separator line, a
        // duration constraint gets a copy of its points, an orthogonal region gets its dividing
        // line, and everything else gets a general drag. Only the last branch starts alignment
        // snapping.
        if (ref.getElement() instanceof UInteractionOperand) {
            // 結合フラグメントのセグメントの場合
            startCombinedFragmentDrag(ref, presentation);
        } else if (presentation instanceof IDurationConstraintPresentation) {
            // 所要時間制約
            IDurationConstraintPresentation dc
                    = (IDurationConstraintPresentation) presentation;
            dragLine = new LineShape(dc.getAllPoints());
            dragLine.setLineColor((byte) 3);
            dragLine.setPaintType((byte) 0);
        } else if (isInOrthogonalState()) {
            // 直交領域の線分の場合
            startRegionDrag(ref, (ICompositeStatePresentation) presentation);
        } else {
            // In a mind map a root topic cannot be moved. For any other topic, topicSupport
            // receives every diagram presentation together with the topic and all its descendants,
            // so it can exclude the moving subtree from the drop targets.
            if (MindMapUtil.isMindMap(diagramView.getDiagram())
                    && presentation instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic
                        = (IMMTopicPresentation) presentation;
                if (topic.isRoot()) {
                    return;
                }
                List list = topic.getAllChildren();
                list.add(topic);
                topicSupport.setTopics(diagramView.getDiagram().getPresentations(), list);
            }
            startPresentationDrag(presentation, ref.getElement(), e);
            // The snap helper draws into the inherited overlay. beginSnap runs only while snapping
            // is enabled, which keyPressed turns off.
            alignmentGuide3.setEditor(overlay);
            if (enableSnap) {
                alignmentGuide3.beginSnap(diagramView, presentation, ref.getElement());
            }
        }
    }

    /**
     * ドラッグ対象が直交状態の領域である場合に true を返す.
     * 
     * @return ドラッグ対象が直交状態の領域である場合に true
     */
    private boolean isInOrthogonalState() {
        // True when the dragged element is a composite state whose container is orthogonal. It
        // requires dragElement to be set. The drag, vector and command code use it to tell region
        // line drags from ordinary state moves.
        ModelRef ref = dragElement.getModelObject();
        if (ref.getElement() instanceof UCompositeState) {
            UCompositeState cs = (UCompositeState) ref.getElement();
            if (cs.getContainer().isOrthogonal()) {
                return true;
            }
        }
        return false;
    }

    private boolean isDurationConstraintSelected() {
        // Lets computeMoveVector drop vertical movement for duration constraints.
        ModelRef ref = dragElement.getModelObject();
        return ref.getPresentation() instanceof IDurationConstraintPresentation;
    }

    private void startCombinedFragmentDrag(ModelRef ref, IUPresentation presentation) {
        // ref.getObject() carries the operand index. The line runs the fragment's full width at
        // that operand's offset from the top. Example: location (10,100), width 200 and offset 40
        // give the line (10,140)-(210,140).
        Pnt2d start = ((ICombinedFragmentPresentation) presentation).getLocation();
        double width = ((ICombinedFragmentPresentation) presentation).getWidth();
        int index = (Integer) ref.getObject();
        double offset = ((ICombinedFragmentPresentation) presentation).getOperandOffset(index);

        LineShape line = new LineShape(new Pnt2d[] {new Pnt2d(start.x, start.y + offset),
                new Pnt2d(start.x + width, start.y + offset)});
        startLineDrag(line);
    }

    private void startRegionDrag(ModelRef ref, ICompositeStatePresentation cp) {
        // The region after the pressed index supplies the line. With more than one horizontal
        // region the line is that region's top edge, otherwise its left edge. Example: bounds
        // (0,50,120,80) give (0,50)-(120,50) in the first case and (0,50)-(0,130) in the second.
        int index = (Integer) ref.getObject();
        Rectangle2d r = cp.getRegionBoundsRect(index + 1);
        Pnt2d start = new Pnt2d(r.x, r.y);
        Pnt2d end;
        if (cp.getHorizontalRegionSize() > 1) {
            end = new Pnt2d(r.getMaxX(), r.y);
        } else {
            end = new Pnt2d(r.x, r.getMaxY());
        }

        LineShape line = new LineShape(new Pnt2d[] {start, end});
        startLineDrag(line);
    }

    private void startLineDrag(LineShape line) {
        // A standalone LinePresentation records the original endpoints. mouseReleased later
        // measures how far dragLine's first point moved from that start.
        linePresentation = new LinePresentation();
        linePresentation.setStartLocation(line.getPoints()[0]);
        linePresentation.setEndLocation(line.getPoints()[1]);
        dragLine = new LineShape(line.getPoints());
        dragLine.setLineColor((byte) 3);
        dragLine.setPaintType((byte) 0);
    }

    private void prepareMessageCLDrag(IMessageCLPresentation message) {
        // The three collectors only fill labelRects. addLabelGuidesAndRefresh must come last
        // because it styles, adds and repaints them.
        addMessageCLLink(message);
        addNameLabelGuide(message);
        addStereotypeGuides(message);
        addLabelGuidesAndRefresh();
    }

    private void addMessageCLLink(IMessageCLPresentation message) {
        // The first server is taken as the message's link. Outer points are preferred and the full
        // point list is used when they are null. A curve is rebuilt from the first two and last
        // two points, and a straight link keeps all of its points.
        ILinkPresentation link = (ILinkPresentation) message.getServers().get(0);
        Pnt2d[] linkPoints = link.getOuterPoints();
        if (linkPoints == null) {
            linkPoints = link.getAllPoints();
        }
        if (link.isCurve()) {
            CurveShape curve = new CurveShape(linkPoints[0].x, linkPoints[0].y,
                    linkPoints[1].x, linkPoints[1].y,
                    linkPoints[linkPoints.length - 2].x,
                    linkPoints[linkPoints.length - 2].y,
                    linkPoints[linkPoints.length - 1].x,
                    linkPoints[linkPoints.length - 1].y);
            curve.setPaintType((byte) 0);
            curve.setLineColor((byte) 3);
            curve.setDashType(2);
            overlay.add(curve);
        } else {
            LineShape line = new LineShape(linkPoints);
            line.setPaintType((byte) 0);
            line.setLineColor((byte) 3);
            line.setDashType(2);

            overlay.add(line);
        }
    }

    private void addLabelGuidesAndRefresh() {
        // Null entries are skipped. Each box gets the same dashed, unfilled style before it is
        // added to the overlay.
        for (BoxFigure labelRect : (List<BoxFigure>) labelRects) {
            if (labelRect != null) {
                labelRect.setLineColor((byte) 3);
                labelRect.setPaintType((byte) 0);
                labelRect.setDashType(2);
                overlay.add(labelRect);
            }
        }
        diagramView.getEditor().repaintOverlay();
        diagramView.repaint();
    }

    private void addStereotypeLabels(List stereotypes) {
        // A null or empty stereotype list adds nothing.
        if (stereotypes == null || stereotypes.isEmpty()) {
            return;
        }
        for (ILabelPresentation label : (List<ILabelPresentation>) stereotypes) {
            addLabelGuide(label);
        }
    }

    private void addStereotypeGuides(IMessageCLPresentation message) {
        // Stereotype boxes are collected only while the message shows its stereotypes.
        if (message.getStereotypeVisibility()) {
            addStereotypeLabels(message.getStereotypePresentations());
        }
    }

    private void addNameLabelGuide(IMessageCLPresentation message) {
        // The name label box is collected only while the label is visible.
        ILabelPresentation nameLabel = message.getNamePresentation();
        if (nameLabel.getVisibility()) {
            addLabelGuide(nameLabel);
        }
    }

    private void addLabelGuide(ILabelPresentation label) {
        // Labels with empty text get no box, so invisible-size outlines never reach the overlay.
        if (!"".equals(label.getLabel())) {
            BoxFigure rect = createLabelRect(label);
            labelRects.add(rect);
        }
    }

    private BoxFigure createLabelRect(ILabelPresentation label) {
        // The box uses the label's moved location rather than its base location, so it matches
        // where the label is drawn.
        return new BoxFigure(label.getMovedLocation().x,
                label.getMovedLocation().y,
                label.getWidth(), label.getHeight());
    }

    private void startPresentationDrag(IUPresentation presentation,
                                       UElement element, MouseEvent event) {
        // isMovableTarget rejects qualifier boxes, binary relations and terminations. Returning
        // here leaves dragRect and dragLine null, so the drag is ignored.
        if (!isMovableTarget(presentation)) {
            return;
        }
        if (presentation instanceof IRectPresentation) {

            target = (IRectPresentation) presentation;

            // 長方形の外枠のみの表示
            if ((presentation instanceof ILabelPresentation)
                    && (((ILabelPresentation) presentation)
                    .getCompositeParent()
                    instanceof IMMLinkPresentation)) {
                dragRect = createMMLinkRect((IMMLinkPresentation) ((ILabelPresentation) presentation)
                        .getCompositeParent(), event);
            } else if (element instanceof UConnector) {
                dragRect = createConnectorLabelRect(presentation);
            } else {

                List labels = PresentationBounds
                        .collectLabelPresentations(target, element);
                dragRect = new BoxFigure(
                        PresentationBounds.minLabelX(target, labels),
                        PresentationBounds.minLabelY(target, labels),
                        PresentationBounds
                        .maxLabelWidth(target, labels),
                        PresentationBounds
                        .totalLabelHeight(target, labels));
            }

            dragRect.setLineColor((byte) 3);
            dragRect.setPaintType((byte) 0);

            // A collaboration message uses the arrow guide and link and label guides as its
            // feedback. dragRect stays non-null, so dispatch still takes the rectangle path, but
            // it is given the bounds (0,0,-1,-1).
            if (target instanceof IMessageCLPresentation) {
                arrowGuide = createArrowGuide();
                prepareMessageCLDrag((IMessageCLPresentation) target);
                dragRect.setBounds(0, 0, -1, -1);
            } else {
                // 接続線の収集
                collectClientLinks();
            }

            // Association ends, constraints and link ends get a box around their owning
            // classifier. A port gets a box around its name label.
            if (isAssociationLike(element)) {
                addEntityBodyRect(dragElement.getModelObject());
            } else if (isPortPresentation(presentation)) {
                addLabelToWire(((IPortPresentation) presentation)
                        .getNamePresentation());
            }
        } else if (presentation instanceof ILinePresentation) {
            linePresentation = (ILinePresentation) presentation;
            if (presentation instanceof IPolyLinePresentation) {
                // PolyLine の場合
                if (ModelUpdater.getPointCount(presentation) > 5) {
                    Rectangle2D rect
                            = ((PolyLineElement) dragElement)
                            .getShapeBounds();
                    Rectangle2d r
                            = new Rectangle2d(rect.getMinX(), rect.getMinY(),
                            rect.getWidth(), rect.getHeight());
                    dragRect = new BoxFigure(r);
                    dragRect.setLineColor((byte) 3);
                    dragRect.setPaintType((byte) 3);
                } else {
                    dragRect = new BoxFigure(((IPolyLinePresentation) presentation)
                            .getBoundsRect());
                    dragRect.setLineColor((byte) 3);
                    dragRect.setPaintType((byte) 3);
                }
            } else {
                // Endpoints are copied, so dragging the feedback line never changes the
                // presentation itself.
                Pnt2d[] linePoints = new Pnt2d[2];
                linePoints[0] = new Pnt2d(linePresentation.getStartLocation());
                linePoints[1] = new Pnt2d(linePresentation.getEndLocation());
                dragLine = new LineShape(linePoints);
                dragLine.setLineColor((byte) 3);
                dragLine.setPaintType((byte) 0);
            }
        } else if (presentation instanceof IERSubtypeRelationshipPresentation) {

            subtypePresentation = (IERSubtypeRelationshipPresentation) presentation;
            // The subtype box takes the relationship rectangle's exact location and size.
            dragRect = createSubtypeRect(subtypePresentation);

            dragRect.setLineColor((byte) 3);
            dragRect.setPaintType((byte) 0);

            Pnt2d[] allPoints = subtypePresentation.getOuterPoints();

            // A zero-length line at the box centre makes intersectsLine test whether the centre
            // lies on each segment. The first segment that does becomes the slide segment.
            Point2D.Double subtypeCenter = new Point2D.Double(dragRect.getX()
                    + dragRect.getWidth() / 2,
                    dragRect.getY()
                            + dragRect.getHeight()
                            / 2);
            subtypeSegment = new Pnt2d[2];
            for (int i = 0; i < allPoints.length - 1; i++) {
                Line2D.Double segment = new Line2D.Double(allPoints[i].x,
                        allPoints[i].y, allPoints[i + 1].x, allPoints[i + 1].y);
                if (segment.intersectsLine(subtypeCenter.getX(), subtypeCenter
                        .getY(), subtypeCenter.getX(), subtypeCenter.getY())) {
                    subtypeSegment[0] = new Pnt2d(allPoints[i].x,
                            allPoints[i].y);
                    subtypeSegment[1]
                            = new Pnt2d(allPoints[i + 1].x, allPoints[i + 1].y);
                    break;
                }
            }

            // When no segment passes through the centre, the feedback is discarded. dragRect and
            // subtypePresentation return to null and the drag is ignored.
            if (subtypeSegment[0] == null || subtypeSegment[1] == null) {
                dragRect = null;
                subtypePresentation = null;
                return;
            }

            // Each end of the segment is pulled in by half the box along the segment, so the box
            // centre cannot slide past an end. Example: a horizontal segment from x 0 to 100 with
            // a box 20 wide becomes 10 to 90.
            if (PresentationUtil.isHorizontal(subtypeSegment[0], subtypeSegment[1])) {
                if (subtypeSegment[0].x < subtypeSegment[1].x) {
                    subtypeSegment[0].x += dragRect.getWidth() / 2;
                    subtypeSegment[1].x -= dragRect.getWidth() / 2;
                } else {
                    subtypeSegment[0].x -= dragRect.getWidth() / 2;
                    subtypeSegment[1].x += dragRect.getWidth() / 2;
                }
            } else {
                // A vertical segment shorter than the box height leaves no room to slide, so the
                // drag is abandoned the same way as above.
                if (Math.abs(subtypeSegment[0].y - subtypeSegment[1].y) < dragRect.getHeight()) {
                    dragRect = null;
                    subtypePresentation = null;
                    return;
                }

                if (subtypeSegment[0].y < subtypeSegment[1].y) {
                    subtypeSegment[0].y += dragRect.getHeight() / 2;
                    subtypeSegment[1].y -= dragRect.getHeight() / 2;
                } else {
                    subtypeSegment[0].y -= dragRect.getHeight() / 2;
                    subtypeSegment[1].y += dragRect.getHeight() / 2;
                }
            }
        }
    }

    private BoxFigure createMMLinkRect(IMMLinkPresentation mmlink,
                                       MouseEvent event) {

        // The box is the target's bounds computed with no extra label list.
        return new BoxFigure(PresentationBounds
                .minLabelX(target, null),
                PresentationBounds.minLabelY(target, null),
                PresentationBounds
                        .maxLabelWidth(target, null),
                PresentationBounds
                        .totalLabelHeight(target, null));
    }

    private boolean isPortPresentation(IUPresentation presentation) {
        return presentation instanceof IPortPresentation;
    }

    private void addLabelToWire(ILabelPresentation label) {
        if ((label == null) || label.getLabel().equals("")
                || !label.getVisibility()) {
            return;
        }
        BoxFigure rect = createLabelRect(label);
        rect.setLineColor((byte) 3);
        rect.setPaintType((byte) 0);
        overlay.add(rect);
    }

    private BoxFigure createConnectorLabelRect(IUPresentation presentation) {

        // A zero-size box is returned for anything that is not a connector's label.
        BoxFigure rect = new BoxFigure(0.0, 0.0, 0.0, 0.0);
        if (!(presentation instanceof ILabelPresentation)) {
            return rect;
        }
        ILabelPresentation label = (ILabelPresentation) presentation;
        if (!(label.getCompositeParent() instanceof IConnectorPresentation)) {
            return rect;
        }
        IConnectorPresentation connector
                = (IConnectorPresentation) label
                .getCompositeParent();

        ILabelPresentation connLabel = connector.getNamePresentation();

        // The size comes from measuring the connector's label text in the name label's font. The
        // box is placed at the name label's moved location.
        double height = TextMeasure.getStringHeight(connLabel
                .getFont(), connector.getLabel());
        double width = TextMeasure.getStringWidth(connLabel
                .getFont(), connector.getLabel());
        rect.setBounds(connector.getNamePresentation().getMovedLocation().x,
                connector.getNamePresentation().getMovedLocation().y,
                width, height);
        return rect;

    }

    private boolean isAssociationLike(UElement element) {
        // These three element kinds get the dashed owner box from addEntityBodyRect.
        return element instanceof UAssociationEnd
                || element instanceof UConstraint
                || element instanceof ULinkEnd;
    }

    private void addEntityBodyRect(ModelRef ref) {
        // Nothing is drawn when no owning label is found.
        ILabelPresentation label = getSelectedLabel(ref);
        if (label == null) {
            return;
        }
        double x = label.getLocation().x;
        double y = label.getLocation().y;
        double width = label.getWidth();
        double height = label.getHeight();

        // ERエンティティは本体部分の位置・高さを使う
        if (label instanceof IEREntityPresentation) {
            IEREntityPresentation er = (IEREntityPresentation) label;
            y = er.getBodyLocationY();
            height = er.getBodyHeight();
        }
        entityBodyRect = new BoxFigure(x, y, width, height);
        entityBodyRect.setLineColor((byte) 3);
        entityBodyRect.setDashType(2);
        entityBodyRect.setPaintType((byte) 0);
        overlay.add(entityBodyRect);
    }

    private UAssociationEnd getAssociationEndOf(ModelRef ref) {
        // An association end maps to itself. A constraint maps to its first constrained element
        // when that is an association end. Anything else gives null.
        UElement element = ref.getElement();

        UAssociationEnd associationEnd = null;
        if (element instanceof UAssociationEnd) {
            associationEnd = (UAssociationEnd) element;
        } else if (element instanceof UConstraint) {
            UConstraint constraint = (UConstraint) element;
            if (constraint.getConstrainedElements().get(0)
                    instanceof UAssociationEnd) {
                associationEnd = (UAssociationEnd) constraint
                        .getConstrainedElements().get(0);
            }
        }
        return associationEnd;
    }

    private ILabelPresentation getLinkEndLabel(ModelRef ref) {
        // The link end's instance supplies its first presentation as the owning label.
        return (ILabelPresentation) ((ULinkEnd) ref.getElement()).getInstance().getPresentations().get(0);
    }

    private ILabelPresentation getSelectedLabel(ModelRef ref) {
        // Link ends resolve through their instance. Label presentations resolve through the
        // association's end classifiers. Anything else gives null.
        ILabelPresentation label = null;
        if (ref.getElement() instanceof ULinkEnd) {
            label = getLinkEndLabel(ref);
        } else if (ref.getPresentation() instanceof ILabelPresentation) {
            label = getAssociationEndLabel(ref);
        }
        return label;
    }

    private ILabelPresentation getAssociationEndLabel(ModelRef ref) {

        ILabelPresentation label = null;
        UAssociationEnd associationEnd = getAssociationEndOf(ref);
        // The association parent must exist and both of its ends must be classifier labels. The
        // source end is checked first, so it wins when both classifiers list the same association
        // end.
        if (associationEnd != null) {
            AssociationPresentation assPs
                    = (AssociationPresentation) ((ILabelPresentation) ref
                    .getPresentation())
                    .getCompositeParent();
            if (assPs == null) {
                return null;
            }

            IUPresentation ps1 = assPs.getSourcePresentation();
            IUPresentation ps2 = assPs.getTargetPresentation();

            if ((ps1 instanceof ILabelPresentation)
                    && (ps2 instanceof ILabelPresentation)
                    && (ps1.getModel() instanceof UClassifier)
                    && (ps2.getModel() instanceof UClassifier)) {

                UClassifier classifier1 = (UClassifier) ps1.getModel();

                UClassifier classifier2 = (UClassifier) ps2
                        .getModel();

                if (classifier1.getAssociationEnds().contains(associationEnd)) {
                    label = (ILabelPresentation) ps1;
                } else if (classifier2.getAssociationEnds().contains(
                        associationEnd)) {
                    label = (ILabelPresentation) ps2;
                }
            }
        }
        return label;
    }

    private ArrowShape createArrowGuide() {
        // The arrow is built from the message's current arrow points and styled like the other
        // guides. applyDragOffset later shifts its first two points.
        Pnt2d[] shapePoints = ((IMessageCLPresentation) target)
                .getArrowPoints();
        ArrowShape arrow = new ArrowShape(shapePoints, 0, 1);
        arrow.setLineColor((byte) 3);
        arrow.setPaintType((byte) 0);
        arrow.setEndStyle((byte) 0);
        arrow.setArrowKind(5);
        return arrow;
    }

    /**
     * 現在のカーソル位置から移動可能なものを取得する.
     * 
     * @param e
     *            mouse event
     * @return 移動可能な要素の List。取得しない場合は null
     */
    protected List collectMovableItems(MouseEvent e) {
        // Double clicks and buttons other than the left return null. The press updates the
        // selection before the hit test, so findFirstSelected sees the new selection.
        if ((e.getClickCount() > 1) || !MouseEventUtil.isLeftButton(e)) {
            return null;
        }
        selectOnPress(e, false);
        List list
                = findElements(e, 260, true);
        return list;
    }

    /**
     * Collect links connected to the target. <br>
     */
    private void collectClientLinks() {
        // guides is replaced, and clientLinks is a copy of the target's clients, so later changes
        // to the target's client list do not alter this iteration.
        guides = new ArrayList();
        clientLinks = new ArrayList(target.getClients());

        // 移動対象に接続する接続線
        for (int i = 0; i < clientLinks.size(); i++) {
            Object client = clientLinks.get(i);
            // Only visible binary relations get guides. Mind map links and hidden dependencies are
            // excluded.
            if ((client instanceof IBinaryRelationPresentation)
                    && !(client instanceof IMMLinkPresentation)
                    && !((client instanceof IDependencyPresentation)
                    && SimpleDependency
                    .isHideDependency((UDependency) ((IDependencyPresentation) client)
                            .getModel()))
                    ) {
                IBinaryRelationPresentation rel
                        = (IBinaryRelationPresentation) client;
                // Links whose other end lies inside the dragged container move with it, so no
                // guide is drawn for them.
                if (isNestedInContainer(target, rel)) {
                    continue;
                }
                if (rel.isVisibility()) {
                    addRelationGuides(rel);
                }
            }
        }
        // When a label is dragged, its owner also gets a guide: a box around an owning label, or a
        // line or curve for an owning link.
        ModelRef ref = dragElement.getModelObject();
        if (ref.getPresentation() instanceof ILabelPresentation) {
            addLabelOwnerGuide((ILabelPresentation) ref.getPresentation());
        }
    }

    private void addLabelOwnerGuide(ILabelPresentation label) {

        // A label owned by another label gets a box around that owner, except a collaboration
        // message, whose arrow and link are drawn instead.
        if (label.getCompositeParent() instanceof ILabelPresentation) {
            if (label.getCompositeParent()
                    instanceof IMessageCLPresentation) {
                addLabelLinkGuide(label);
            } else {
                BoxFigure rect
                        = createLabelRect(
                        (ILabelPresentation) label.getCompositeParent());
                rect.setLineColor((byte) 3);
                rect.setPaintType((byte) 0);

                overlay.add(rect);
            }
        } else {
            addLabelLinkGuide(label);
        }

    }

    private Pnt2d[] getLabelOwnerPoints(ILabelPresentation label) {
        // Points of the owning relation's line or the owning message's arrow. Other owners give
        // null, and addLabelLinkGuide then adds nothing.
        Pnt2d[] labelPoints = null;
        if (label.getCompositeParent() != null) {
            if (label.getCompositeParent() instanceof BinaryRelationPresentation) {
                labelPoints
                        = ((BinaryRelationPresentation) label
                        .getCompositeParent())
                        .getAllPoints();
            } else if (label.getCompositeParent() instanceof IMessageCLPresentation) {
                labelPoints
                        = ((IMessageCLPresentation) label
                        .getCompositeParent())
                        .getArrowPoints();
            }
        }
        return labelPoints;
    }

    private void addLabelLinkGuide(ILabelPresentation label) {
        Pnt2d[] linePoints = getLabelOwnerPoints(label);
        if (linePoints == null) {
            return;
        }
        // Mind map links and curved relations get a curve from their first two and last two
        // points. Other owners get a straight line that is also stored in dragLine.
        if ((label.getCompositeParent() instanceof IMMLinkPresentation)
                || isCurvedRelation(label.getCompositeParent())) {
            CurveShape curve = new CurveShape(linePoints[0].x, linePoints[0].y,
                    linePoints[1].x, linePoints[1].y, linePoints[linePoints.length - 2].x,
                    linePoints[linePoints.length - 2].y, linePoints[linePoints.length - 1].x,
                    linePoints[linePoints.length - 1].y);
            curve.setPaintType((byte) 0);
            curve.setDashType(2);
            guides.add(curve);
        } else {
            dragLine = new LineShape(linePoints);
            dragLine.setPaintType((byte) 0);
            dragLine.setDashType(2);

            guides.add(dragLine);
        }
        // Clearing keepEndpoints stops applyOffsetToGuides from moving any guide, so the owning
        // link stays put while only its label moves. resetState sets it back to true.
        keepEndpoints = false;

        // For a collaboration message label the message's link is drawn as well.
        if (label.getCompositeParent() != null
                && label.getCompositeParent() instanceof IMessageCLPresentation) {
            addMessageCLLink((IMessageCLPresentation) label
                    .getCompositeParent());
        }
    }

    private boolean isCurvedRelation(IUPresentation ps) {
        // Non-relations and straight relations both give false.
        if (ps instanceof IBinaryRelationPresentation) {
            if (((IBinaryRelationPresentation) ps).isCurve()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 接続線がコンテナ内に含まれる場合trueを返す.
     * 
     * @param p
     *            移動対象
     * @param rel
     *            接続線
     * @return コンテナ内に含まれる場合true
     */
    private boolean isNestedInContainer(IRectPresentation p
            , IBinaryRelationPresentation rel) {
        // The relation's servers, minus the moved presentation, leave its other end. Only the
        // first remaining server is tested against everything nested in the moved package, node,
        // component, instance or composite state. Example: a link from a package to a class drawn
        // inside it finds the class among the package's sub-elements and returns true.
        List rels = new ArrayList();
        rels.addAll(rel.getServers());

        List subSubRelations = new ArrayList();
        if (p instanceof IPackagePresentation) {
            // Package
            IPackagePresentation po = (IPackagePresentation) p;
            rels.remove(po);
            if (!rels.isEmpty()) {
                subSubRelations = po.getAllSubSubElements();
                if (subSubRelations.contains(rels.get(0))) {
                    return true;
                }
            }
        } else if (p instanceof INodePresentation) {
            // Node
            INodePresentation nop = (INodePresentation) p;
            rels.remove(nop);
            if (!rels.isEmpty()) {
                subSubRelations = nop.getAllSubSubElements(subSubRelations);
                if (subSubRelations.contains(rels.get(0))) {
                    return true;
                }
            }
        } else if (p instanceof IComponentPresentation) {
            // Component
            IComponentPresentation cp = (IComponentPresentation) p;
            rels.remove(cp);
            if (!rels.isEmpty()) {
                subSubRelations = cp.getAllSubSubElements(subSubRelations);
                if (subSubRelations.contains(rels.get(0))) {
                    return true;
                }
            }
        } else if (p instanceof INodeInstancePresentation) {
            // Node Instance
            INodeInstancePresentation nip = (INodeInstancePresentation) p;
            rels.remove(nip);
            if (!rels.isEmpty()) {
                subSubRelations = nip.getAllSubSubElements(subSubRelations);
                if (subSubRelations.contains(rels.get(0))) {
                    return true;
                }
            }
        } else if (p instanceof IComponentInstancePresentation) {
            // Component Instance
            IComponentInstancePresentation cip = (IComponentInstancePresentation) p;
            rels.remove(cip);
            if (!rels.isEmpty()) {
                subSubRelations = cip.getAllSubSubElements(subSubRelations);
                if (subSubRelations.contains(rels.get(0))) {
                    return true;
                }
            }
        } else if (p instanceof ICompositeStatePresentation
                && p.getModel() instanceof UCompositeState) {
            // State
            UCompositeState csp = (UCompositeState) p.getModel();
            rels.remove(p);

            if (!rels.isEmpty()) {
                // For a composite state the nested set is built from the presentations of all its
                // sub-states.
                List states = CompositeStateUtil.getAllSubStates(csp);
                for (int i = 0; i < states.size(); i++) {
                    subSubRelations.addAll(((UModelElement) states.get(i)).getPresentations());
                }
                if (subSubRelations.contains(rels.get(0))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * add Guide for the Link which relates to this mode.
     * 
     * @param relation
     *            the BinaryRelation.
     */
    protected void addRelationGuides(IBinaryRelationPresentation relation) {
        // Self relations are skipped because both ends move together. When the target is the
        // source end it gets the first segment or a source-side curve; when it is the target end
        // it gets the last segment or a target-side curve.
        IJomtPresentation sPs
                = (IJomtPresentation) relation
                .getSourcePresentation();
        IJomtPresentation tPs
                = (IJomtPresentation) relation
                .getTargetPresentation();

        // self relations are skipped
        if (sPs != tPs && sPs == target) {
            if (isCurvedRelation((IUPresentation) relation)) {
                addSourceSideGuide(relation);
            } else {
                addHeadGuide(relation);
            }
        }
        if (sPs != tPs && tPs == target) {
            if (isCurvedRelation((IUPresentation) relation)) {
                addTargetSideGuide(relation);
            } else {
                addTailGuide(relation);
            }
        }
    }

    /**
     * Add a curve guide starting from the source side of the relation.
     * 
     * @param r
     *            the IbinaryRelation.
     */
    protected void addSourceSideGuide(IBinaryRelationPresentation r) {
        // Hidden connectors get no guide.
        if ((r instanceof IConnectorPresentation)
                && !((IConnectorPresentation) r)
                .isVisibility()) {
            return;
        }

        // Outer points are preferred and the full list is the fallback. With three or more points
        // the curve uses the first two and last two; with fewer, each control point equals its
        // endpoint, which gives a straight curve. The start is the source end, the one that
        // follows the drag.
        Pnt2d[] allPoints = r.getOuterPoints();
        if (allPoints == null) {
            allPoints = r.getAllPoints();
        }
        CurveShape curve = new CurveShape();
        if (allPoints.length >= 3) {
            curve.setCurve(allPoints[0].x, allPoints[0].y,
                    allPoints[1].x, allPoints[1].y,
                    allPoints[allPoints.length - 2].x,
                    allPoints[allPoints.length - 2].y,
                    allPoints[allPoints.length - 1].x,
                    allPoints[allPoints.length - 1].y);
        } else {
            curve.setCurve(allPoints[0].x, allPoints[0].y,
                    allPoints[0].x, allPoints[0].y,
                    allPoints[allPoints.length - 1].x,
                    allPoints[allPoints.length - 1].y,
                    allPoints[allPoints.length - 1].x,
                    allPoints[allPoints.length - 1].y);
        }
        curve.setLineColor((byte) 3);
        curve.setPaintType((byte) 0);
        guides.add(curve);
    }

    /**
     * Add a curve guide starting from the target side of the relation.
     * 
     * @param r
     *            the IbinaryRelation.
     */
    protected void addTargetSideGuide(IBinaryRelationPresentation r) {
        if ((r instanceof IConnectorPresentation)
                && !((IConnectorPresentation) r)
                .isVisibility()) {
            return;
        }

        // Same as addSourceSideGuide but reversed, so the curve's start is the target end and
        // applyOffsetToGuides moves that end.
        Pnt2d[] allPoints = r.getOuterPoints();
        if (allPoints == null) {
            allPoints = r.getAllPoints();
        }
        CurveShape curve = new CurveShape();
        if (allPoints.length >= 3) {
            curve.setCurve(allPoints[allPoints.length - 1].x,
                    allPoints[allPoints.length - 1].y,
                    allPoints[allPoints.length - 2].x,
                    allPoints[allPoints.length - 2].y,
                    allPoints[1].x, allPoints[1].y, allPoints[0].x,
                    allPoints[0].y);
        } else {
            curve.setCurve(allPoints[allPoints.length - 1].x,
                    allPoints[allPoints.length - 1].y,
                    allPoints[allPoints.length - 1].x,
                    allPoints[allPoints.length - 1].y,
                    allPoints[0].x, allPoints[0].y, allPoints[0].x,
                    allPoints[0].y);
        }
        curve.setLineColor((byte) 3);
        curve.setPaintType((byte) 0);
        guides.add(curve);
    }

    /**
     * Add the last segment of the r to the guides.
     * 
     * @param r
     *            the IbinaryRelation.
     */
    protected void addTailGuide(IBinaryRelationPresentation r) {
        if ((r instanceof IConnectorPresentation)
                && !((IConnectorPresentation) r)
                .isVisibility()) {
            return;
        }

        // The last segment is reversed so that points[0] is the endpoint at the target. For a
        // shared relation the bend point is duplicated: applyOffsetToGuides moves the first copy
        // along the bundle axis while the second stays fixed.
        Pnt2d[] allPoints = r.getAllPoints();
        boolean shared = isSharedRelation(r);

        LineShape line = new LineShape();
        Pnt2d[] points;
        if (shared) {
            points = new Pnt2d[3];
            points[0] = new Pnt2d(allPoints[allPoints.length - 1]);
            points[1] = new Pnt2d(allPoints[allPoints.length - 2]);
            points[2] = new Pnt2d(allPoints[allPoints.length - 2]);
        } else {
            points = new Pnt2d[2];
            points[0] = new Pnt2d(allPoints[allPoints.length - 1]);
            points[1] = new Pnt2d(allPoints[allPoints.length - 2]);
        }
        line.setPoints(points);
        line.setLineColor((byte) 3);
        line.setPaintType((byte) 0);

        guides.add(line);

        // The bundle direction is recorded only for shared generalizations and containments. Other
        // relations never produce three-point guides, so applyOffsetToGuides always finds a value
        // for them.
        if (isSharedRelation(r)) {
            if (r instanceof IGeneralizationPresentation) {
                IGeneralizationGroupPresentation sgr
                        = ((IGeneralizationPresentation) r)
                        .getSharedGroup();
                bundleDirections.put(line, sgr.getBundledDirection());
            } else if (r instanceof IContainmentPresentation) {
                IContainmentGroupPresentation sgr
                        = ((IContainmentPresentation) r)
                        .getSharedGroup();
                bundleDirections.put(line, sgr.getBundledDirection());
            }
        }
    }

    /**
     * Add the first segment of the r to the guides.
     * 
     * @param r
     *            the IbinaryRelation.
     */
    protected void addHeadGuide(IBinaryRelationPresentation r) {
        if ((r instanceof IConnectorPresentation)
                && !((IConnectorPresentation) r)
                .isVisibility()) {
            return;
        }
        // Mirrors addTailGuide using the first segment, whose points[0] is already the source end
        // at the target.
        Pnt2d[] allPoints = r.getAllPoints();
        boolean shared = isSharedRelation(r);

        LineShape line = new LineShape();
        Pnt2d[] points;
        if (shared) {
            points = new Pnt2d[3];
            points[0] = new Pnt2d(allPoints[0]);
            points[1] = new Pnt2d(allPoints[1]);
            points[2] = new Pnt2d(allPoints[1]);
        } else {
            points = new Pnt2d[2];
            points[0] = new Pnt2d(allPoints[0]);
            points[1] = new Pnt2d(allPoints[1]);
        }
        line.setPoints(points);
        line.setLineColor((byte) 3);
        line.setPaintType((byte) 0);

        guides.add(line);

        if (isSharedRelation(r)) {
            if (r instanceof IGeneralizationPresentation) {
                IGeneralizationGroupPresentation sgr
                        = ((IGeneralizationPresentation) r)
                        .getSharedGroup();
                bundleDirections.put(line, sgr.getBundledDirection());
            } else if (r instanceof IContainmentPresentation) {
                IContainmentGroupPresentation sgr
                        = ((IContainmentPresentation) r)
                        .getSharedGroup();
                bundleDirections.put(line, sgr.getBundledDirection());
            }
        }
    }

    private boolean isSharedRelation(IBinaryRelationPresentation r) {
        // Only generalizations and containments can be shared; every other relation gives false.
        if (r instanceof IGeneralizationPresentation) {
            return ((IGeneralizationPresentation) r).isShared();
        } else if (r instanceof IContainmentPresentation) {
            return ((IContainmentPresentation) r).isShared();
        }
        return false;
    }

    private void adjustArrowDrag(IMessageCLPresentation msgPs, Pnt2d pnt2d) {
        // The arrow's start is shifted by the total mouse displacement. The grid offset of that
        // shifted start is then added to the point, so the arrow start rather than the cursor
        // lands on the grid.
        Pnt2d lineStart
                = ((IMessageCLPresentation) target)
                .getArrowPoints()[0];
        lineStart.x += pnt2d.x - pressPoint.x;
        lineStart.y += pnt2d.y - pressPoint.y;

        Vec2d vec2d = MoveModeUtil.gridOffset(lineStart, getSnapGrid());
        pnt2d.x += vec2d.x;
        pnt2d.y += vec2d.y;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A locked view drops the release as well.
        if (isLocked()) {
            return;
        }
        dragging = false;

        // ドラッグ開始前に終了した場合
        if (!dragStarted) {
            resetState();
            return;
        }

        ModelRef ref = dragElement.getModelObject();
        IJomtPresentation ps = (IJomtPresentation) ref
                .getPresentation();

        // Events without a button, such as some synthesized ones, skip cancelDrag.
        if (e.getButton() != MouseEvent.NOBUTTON) {
            diagramView.getEditor().cancelDrag();
        }

        // For a collaboration message, the release is rebuilt at the optionally grid-adjusted
        // point with the left button mask and a click count of 1.
        if (target instanceof IMessageCLPresentation) {
            Pnt2d pnt2d = toModelPoint(e);
            if (MoveModeUtil.isGridSnapEnabled(e)) {
                adjustArrowDrag((IMessageCLPresentation) target, pnt2d);
            }
            Point logicPnt = new Point(converter.toDeviceX(pnt2d.x),
                    converter.toDeviceY(pnt2d.y));
            e = new MouseEvent((Component) e.getSource(), e.getID(), e
                    .getWhen(), MouseEvent.BUTTON1_MASK, logicPnt.x, logicPnt.y,
                    1, false);
        } else if (target != null) {
            // The release is rebuilt so that its model point is pressPoint plus how far dragRect
            // moved from the target's original label corner. computeMoveVector then returns the
            // box's snapped displacement. Example: corner x 100, press x 120 and dragRect x 150
            // give an event at x 170, so dx is 50.
            UElement element = ref.getElement();

            List labels = PresentationBounds
                    .collectLabelPresentations(target, element);
            Point logicPntCont
                    = new Point(
                    converter
                            .toDeviceX(dragRect.getX()
                                    + pressPoint.x
                                    - PresentationBounds
                                    .minLabelX(target, labels)),
                    converter
                            .toDeviceY(dragRect.getY()
                                    + pressPoint.y
                                    - PresentationBounds
                                    .minLabelY(target, labels)));

            e = new MouseEvent((Component) e.getSource(), e.getID(), e
                    .getWhen(), MouseEvent.BUTTON1_MASK, logicPntCont.x,
                    logicPntCont.y, 1, false);

        } else if (ps instanceof IPolyLinePresentation) {
            Point logicPnt
                    = new Point(converter.toDeviceX(dragRect.getX()
                    + pressPoint.x - ps.getBoundsRect().x),
                    converter.toDeviceY(dragRect.getY()
                            + pressPoint.y - ps.getBoundsRect().y));
            e = new MouseEvent((Component) e.getSource(), e.getID(), e
                    .getWhen(), MouseEvent.BUTTON1_MASK, logicPnt.x,
                    logicPnt.y, 1, false);
        } else if (ps instanceof ILinePresentation) {
            Pnt2d[] points = dragLine.getPoints();
            Point logicPnt = new Point(
                    converter.toDeviceX(points[0].x + pressPoint.x - linePresentation.getStartLocation().x),
                    converter.toDeviceY(points[0].y + pressPoint.y - linePresentation.getStartLocation().y));
            e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), MouseEvent.BUTTON1_MASK,
                    logicPnt.x, logicPnt.y, 1, false);
        } else if (ps instanceof IDurationConstraintPresentation) {
        }

        // An interface classifier with no partner checks the drop targets again, this time with
        // error messages turned on.
        if (ps instanceof IClassifierPresentation) {
            if (DependencyUtil
                    .isInterface(ps.getModel())) {
                if (((IClassifierPresentation) ps).getPartner().isEmpty()) {
                    checkInterfaceTargets((IClassifierPresentation) ps);
                }
            }
        }

        // BEGIN: Subtype
        if (ref.getElement() instanceof EREntity) {
            if (!isSubtypeAttachmentValid((IEREntityPresentation) ps, e)) {
                resetState();
                overlay.clear();
                e.consume();
                return;
            }
        }
        // END: Subtype

        dispatchMoveCommand(e);

        // Classifiers of notation type 3 and ER entities notify their observers after the command.
        if (ps instanceof IClassifierPresentation) {
            IClassifierPresentation cp
                    = (IClassifierPresentation) ps;
            if (cp.getNotationType() == 3) {
                notifyPresentationChanged((IUPresentation) cp);
            } else if (cp instanceof IEREntityPresentation) {
                notifyPresentationChanged((IUPresentation) cp);
            }
        }

        // notifyMoved runs only for a nonzero vector, with the target or the line presentation as
        // the single entry. The entry stays null when neither is set.
        IUPresentation[] presentations = new IUPresentation[1];
        if (target != null) {
            presentations[0] = target;
        } else if (linePresentation != null) {
            presentations[0] = linePresentation;
        }
        Vec2d v = computeMoveVector(e);
        if ((v.x != 0) || (v.y != 0)) {
            notifyMoved(presentations, e);
        }

        // resetState does not touch messageOperands or combinedFragments, so they are cleared here
        // after the command has read them. The alignment helpers and editor feedback are reset
        // after that.
        resetState();
        messageOperands.clear();
        combinedFragments.clear();
        overlay.clear();

        alignmentGuide3.reset();
        alignmentGuide.reset();
        diagramView.getEditor().finishMove();
        diagramView.getEditor().clearFeedback();
        diagramView.repaint();
    }

    // BEGIN: Subtype
    private boolean isSubtypeAttachmentValid(IEREntityPresentation ps, MouseEvent e) {

        // Each subtype relationship on the entity is checked against the move vector. If the
        // subtype box centre lies on no segment, the method returns true at once and later
        // relationships are not checked.
        Vec2d v = computeMoveVector(e);
        for (int i = 0; i < ps.getClients().size(); i++) {
            Object client = ps.getClients().get(i);
            if (!(client instanceof IERSubtypeRelationshipPresentation)) {
                continue;
            }

            IERSubtypeRelationshipPresentation ers
                    = (IERSubtypeRelationshipPresentation) client;
            int cIdx
                    = SegmentLocator.findSegment(
                    new Pnt2d(ers.getRect().getCenterX(), ers.getRect().getCenterY()),
                    ers.getAllPoints());
            if (cIdx <= -1) {
                return true; // サブタイプが線分上にない場合は判定しない
            }

            // As the supertype, the moved first point must not come within 5 of the centre
            // segment's start x while below the box top. As a subtype, the moved last point must
            // not come within 5 while above the box bottom. Either case returns false.
            if (ers.getSuperPresentation() == ps) {

                Pnt2d subtypePnt = ers.getAllPoints()[0];

                if ((Math.abs((subtypePnt.x + v.x) - ers.getAllPoints()[cIdx].x) <= 5.0)
                        && ((subtypePnt.y + v.y > ers.getRect().getLocation().y))) {

                    return false;
                }
            } else {
                Pnt2d supertypePnt = ers.getAllPoints()[(ers.getAllPoints().length - 1)];

                if ((Math.abs((supertypePnt.x + v.x) - ers.getAllPoints()[cIdx].x) <= 5.0)
                        && ((supertypePnt.y + v.y
                        < ers.getRect().getLocation().y
                        + ers.getRect().getHeight()))) {

                    return false;
                }
            }
        }
        return true;
    }

    // END: Subtype

    /**
     * 移動コマンドを発行する.
     * 
     * @param e
     *            event
     */
    protected void dispatchMoveCommand(MouseEvent e) {
        // Branches are tried in order and the first match fires its command. A drag with only a
        // line always goes to moveElements.
        if (dragRect != null) {
            if ((target != null)
                    && ((target.getModel() instanceof UStateVertex)
                    || (target.getModel()
                    instanceof UPartition))
                    && (diagramView.getDiagram() instanceof UStateChartDiagram)
                    && !(target instanceof IEntryPointPresentation)
                    && !(target instanceof IExitPointPresentation)) {

                // BEGIN: State
                if (target.getModel() instanceof UPartition) {
                    moveSwimlane(e);

                } else if (!MoveModeUtil
                        .canMoveTo((IStateVertexPresentation) target, targetState)) {
                    diagramView.getEditor().rejectMove();
                } else if (diagramView.getDiagram() instanceof UActivityDiagram
                        && target instanceof SwimlaneIndependentPresentation
                        && ((SwimlaneIndependentPresentation) target)
                        .isSwimlaneIndependent()) {
                    moveElements(e);
                } else {
                    if (diagramView.getDiagram() instanceof UActivityDiagram
                            && !ActivityDiagramLayout.contains(toModelPoint(e),
                            (UActivityDiagram) diagramView.getDiagram())) {
                        return;
                    }
                    moveState(e);
                }

                // END: State
            } else if (target instanceof IMessageCLPresentation) {
                moveMessageCL(e);
            } else if ((target instanceof IPackagePresentation)
                    || (target instanceof IInstancePresentation)) {
                moveCompositePattern(e);
            } else if (target instanceof IPartPresentation) {
                moveCompositePattern(e);
            } else if (target instanceof IClassifierPresentation) {
                moveCompositePattern(e);
            } else if (target instanceof IObjectPresentation) { // Object
                moveElements(e);

            } else if (dragElement
                    .hasFlag(64)
                    && !(target instanceof IClassifierRolePresentation)
                    && !(dragElement.getModelObject().getPresentation()
                    instanceof ICombinedFragmentPresentation)) {
                moveLocalShift(e);
            } else if (target instanceof IActivationPresentation) {
                moveActivation(e);
            } else if (target instanceof IMMTopicPresentation) {
                // A topic with a new drop container is re-parented. A topic dropped back on its
                // own container, or one with no parent, moves in place. Any other topic move fires
                // nothing.
                if (dropContainer != null
                        && !topicSupport.isSameDropTarget((IMMTopicPresentation) target)) {
                    moveMMTopic(e);
                } else if ((dropContainer != null)
                        || (((IMMTopicPresentation) target)
                        .getParent() == null)) {
                    moveElements(e);
                }
            } else if (subtypePresentation != null) {
                moveSubtype(e);
            } else if (target != null
                    && target.getCompositeParent()
                    instanceof IObjectFlowStatePresentation) {
                moveLocalShift(e);
            } else {
                moveElements(e);
            }
        } else if (dragLine != null) {
            moveElements(e);
        }
    }

    private void moveActivation(MouseEvent e) {
        // The lifeline under the release is found through findElements. An invalid target fires
        // nothing. Only the x offset from the press is sent, so activations never change height
        // here.
        List list = findElements(e, 4,
                false);
        IClassifierRolePresentation role = findClassifierRole(list);

        IActivationPresentation activation
                = (IActivationPresentation) this.target;

        if (!isValidActivationTarget(activation, role)) {
            return;
        }

        updateMessageOperands(activation, role);

        MoveActivationCommand command
                = new MoveActivationCommand();
        command.setOperandMap(messageOperands);
        command.setTargetRole(role);
        command.setActivation(activation);
        command.setOffsetX(toModelPoint(e).x
                - pressPoint.x);
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                "MoveActivation", command, e.getModifiers()));
    }

    private boolean isValidActivationTarget(IActivationPresentation activation,
                                            IClassifierRolePresentation role) {
        // A non-normal activation is valid only when no lifeline is hit. A normal one needs a
        // lifeline other than its current father.
        if (!activation.isNormalActivationPresentation()) {
            return role == null;
        } else if (role == null || role == activation.getFather()) {
            return false;
        }
        return true;
    }

    private void updateMessageOperands(IActivationPresentation activation, IClassifierRolePresentation role) {
        // Each message is checked against every combined fragment in the diagram. A match always
        // overwrites the map entry. A miss stores null only when the message has no entry yet, so
        // an earlier match survives fragments that do not contain it.
        List msgList = activation.getAllMessages();
        List modelPsList = diagramView.getDiagram().getPresentations();
        for (Iterator mit = modelPsList.iterator(); mit.hasNext(); ) {
            Object obj = mit.next();
            if (!(obj instanceof ICombinedFragmentPresentation)) {
                continue;
            }
            ICombinedFragmentPresentation cfps = (ICombinedFragmentPresentation) obj;
            for (int i = 0; i < msgList.size(); i++) {
                IMessagePresentation msgps = (IMessagePresentation) msgList.get(i);
                Pnt2d[] msgPoints = getMessageEndpoints(msgps, activation, role);
                if (containsMessageEnds(cfps, msgPoints)) {
                    UInteractionOperand iop = findOperandForMessage(cfps, msgps);

                    messageOperands.put(msgList.get(i), iop);

                } else if (!messageOperands.containsKey(msgList.get(i))) {
                    messageOperands.put(msgList.get(i), null);
                }
            }
        }
    }

    private Pnt2d[] getMessageEndpoints(IMessagePresentation msgps, IActivationPresentation activation,
                                        IClassifierRolePresentation role) {
        // Both ends use the other activation's y. The moved end's x is the new lifeline's centre,
        // or the current mouse x when no lifeline is hit, and the other end's x is the other
        // activation's centre. The two branches differ only in which end of the message is the
        // other activation.
        Pnt2d sPnt = new Pnt2d(0, 0);
        Pnt2d tPnt = new Pnt2d(0, 0);
        if ((IActivationPresentation) msgps.getSourcePresentation() == activation) {
            IActivationPresentation activation2 = (IActivationPresentation) msgps.getTargetPresentation();
            if (role == null) {
                sPnt.set(converter.toModelX((int) lastScreenPoint.x),
                        activation2.getLocation().getY());
            } else {
                sPnt.set(role.getCenterX(), activation2.getLocation().getY());
            }
            tPnt.set(activation2.getCenterX(), activation2.getLocation().getY());
        } else { // Target
            IActivationPresentation activation2 = (IActivationPresentation) msgps.getSourcePresentation();
            if (role == null) {
                sPnt.set(converter.toModelX((int) lastScreenPoint.x),
                        activation2.getLocation().getY());
            } else {
                sPnt.set(role.getCenterX(), activation2.getLocation().getY());
            }
            tPnt.set(activation2.getCenterX(), activation2.getLocation().getY());
        }
        return new Pnt2d[] {sPnt, tPnt};
    }

    private boolean containsMessageEnds(ICombinedFragmentPresentation cfps, Pnt2d[] msgEnds) {
        // The first point must be fully inside the fragment. The second is only checked
        // horizontally.
        Pnt2d cfPnt = cfps.getLocation();
        double cfWidth = cfps.getWidth();
        double cfHeight = cfps.getHeight();
        if (msgEnds[0].getX() >= cfPnt.getX()
                && msgEnds[0].getX() <= cfPnt.getX() + cfWidth
                && msgEnds[0].getY() >= cfPnt.getY()
                && msgEnds[0].getY() <= cfPnt.getY() + cfHeight
                && msgEnds[1].getX() >= cfPnt.getX()
                && msgEnds[1].getX() <= cfPnt.getX() + cfWidth) {
            return true;
        }
        return false;
    }

    /**
     * 該当する相互作用オペランドを返す.<br>
     * 
     * @param cfps
     *            combined fragment presentation
     * @param msgps
     *            message presentation
     * @return 該当する相互作用オペランド
     */
    private UInteractionOperand findOperandForMessage(ICombinedFragmentPresentation cfps, IMessagePresentation msgps) {
        // Offsets after the first are scanned, and the first operand whose band contains the
        // message's judge y is chosen. A zero next offset marks the last band. Example: offsets
        // [0,40,90] and top 100 give index 1 for y 150, index 2 for y 200, and index 0 for y 130.
        int size = cfps.getOperandOffsets().size();
        Pnt2d cfPnt = cfps.getLocation();
        int index = 0;
        Pnt2d[] msgPoints = msgps.getPointsForJudge();
        for (int i = 0; i < size - 1; i++) {
            double offset = cfps.getOperandOffset(i + 1);
            double offset2 = (i + 2 < size) ? cfps.getOperandOffset(i + 2) : 0;
            if ((msgPoints[0].getY() > cfPnt.y + offset)
                    && ((offset2 == 0)
                    || (msgPoints[0].getY() < cfPnt.y + offset2))) {
                index = i + 1;
                break;
            }
        }
        return (UInteractionOperand) ((UCombinedFragment) cfps
                .getModel()).getOperands().get(index);

    }

    private IClassifierRolePresentation findClassifierRole(List list) {
        // The first lifeline among the hits is returned, or null when there is none.
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            DiagramElement element = (DiagramElement) iter.next();
            ModelRef ref = element.getModelObject();
            if (ref.getPresentation() instanceof IClassifierRolePresentation) {
                return (IClassifierRolePresentation) ref
                        .getPresentation();
            }
        }
        return null;
    }

    private void moveLocalShift(MouseEvent e) {
        // The displacement is applied to the name label of the owning message when there is one,
        // otherwise to the target itself.
        Vec2d v = computeMoveVector(e);
        ShiftLocalMovementCommand command
                = new ShiftLocalMovementCommand();
        command.setTargets(getNameRectTarget());
        command.setMovement(v);
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                "ShiftLocalMovement", command, e.getModifiers()));
    }

    private void moveCompositePattern(MouseEvent e) {
        // The command gets the target, the drop container, the release point, the vector and any
        // marked interface classifier.
        Vec2d v = computeMoveVector(e);
        Pnt2d pnt2d = toModelPoint(e);
        List targets = new ArrayList();
        targets.add(target);

        MoveCompositePatternCommand command
                = new MoveCompositePatternCommand();

        List children = new ArrayList(
                1);
        children.add(target);
        command.setTargets(children);
        command.setContainer(dropContainer);
        command.setLocation(pnt2d);
        command.setMovement(v);
        command.setInterface(findSelectedClassifier());
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                "MoveCompositePattern", command, e.getModifiers()));
    }

    private IClassifierPresentation findSelectedClassifier() {
        // Returns the first marked interface classifier. HashMap key order is unspecified when
        // several are marked.
        Iterator it = combinedFragments.keySet().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof IClassifierPresentation) {
                IClassifierPresentation cp = (IClassifierPresentation) obj;
                if (DependencyUtil.isInterface(cp.getModel())) {
                    return cp;
                }
            }
        }

        return null;
    }

    private void moveMMTopic(MouseEvent e) {
        // topicSupport builds the command from its own drop state.
        List targets = new ArrayList(1);
        targets.add(target);
        fireCommand(topicSupport.createMoveCommand(targets), "MoveMMtopic", e);
    }

    private void moveMessageCL(MouseEvent e) {
        // The sent point is the release point shifted by the arrow midpoint's offset from the
        // press. Example: press (100,50), arrow midpoint (90,60) and release (130,50) give the
        // point (120,60).
        Vec2d v = computeMoveVector(e);
        Pnt2d pnt2d = toModelPoint(e);
        Vec2d vec2d
                = getArrowMidOffset((IMessageCLPresentation) this.target);
        pnt2d.x += vec2d.x;
        pnt2d.y += vec2d.y;

        MoveMessageCLCommand command
                = new MoveMessageCLCommand();
        command.setPresentation((IMessageCLPresentation) this.target);
        command.setMovement(v);
        command.setPoint(pnt2d);
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                "MoveMessageCL", command, e.getModifiers()));
    }

    private void moveState(MouseEvent e) {
        // The command receives the target, the containing state from the drag, the release point
        // as anchor, and the vector.
        Vec2d v = computeMoveVector(e);
        Pnt2d pnt2d = toModelPoint(e);
        MoveStateCommand command
                = new MoveStateCommand();

        List children = new ArrayList(
                1);
        children.add(target);
        command.setPresentations(children);
        command.setCompositeState(targetState);
        command.setAnchorPoint(pnt2d);
        command.setMoveVector(v);
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                "MoveState", command, e.getModifiers()));
    }

    private void moveSwimlane(MouseEvent e) {
        // A lane moves only when the release leaves its own extent along its axis. Otherwise the
        // editor rejects the move.
        if (isOutsideVerticalSwimlane(e) || isOutsideHorizontalSwimlane(e)) {
            MoveSwimlaneCommand command
                    = new MoveSwimlaneCommand();
            command.setSwimlane((ISwimlanePresentation) this.target);
            Pnt2d start = new Pnt2d(converter.toModelX(e.getX()),
                    converter.toModelY(e.getY()));
            command.setDropPoint(start);
            fireCommand(new CommandEvent(e.getSource(), e.getID(),
                    "MoveSwimlane", command, e.getModifiers()));
        } else {
            diagramView.getEditor().rejectMove();
        }
    }

    private void moveElements(MouseEvent e) {
        // A zero vector fires nothing.
        Vec2d v = computeMoveVector(e);
        if ((v.x == 0.0D) && (v.y == 0.0D)) {
            return;
        }

        List presentations = new ArrayList();
        if (target != null) {
            presentations.add(target);
        } else if (linePresentation != null) {
            presentations.add(linePresentation);
        }
        int operandIndex = -1;
        ModelRef ref = dragElement.getModelObject();
        UElement element = ref.getElement();
        // BEGIN: Combined Fragment
        if (((element instanceof UInteractionOperand)) || ((element instanceof UInteractionConstraint)) ||
                (isInOrthogonalState())) {

            // For operands, constraints and region lines, ref.getObject() supplies the index, and
            // the owning presentation is added to the targets.
            operandIndex = ((Integer) ref.getObject());
            presentations.add(ref.getPresentation());
        } else if (ref.getPresentation() instanceof IDurationConstraintPresentation) {
            presentations.add(ref.getPresentation());
        }
        // A port also carries every presentation that must move together with it.
        if (target instanceof IPortPresentation) {
            presentations
                    .addAll(((PortPresentation) target)
                            .getAllMoveTogether());
        }
        // END: Combined Fragment

        if ((linePresentation instanceof IPolyLinePresentation)
                && (ModelUpdater.getPointCount(linePresentation) > 5)) {
            // A long polyline's vector is corrected by the difference between the drawn shape's
            // origin and the presentation's bounds origin, the same split used when dragRect was
            // built.
            Rectangle2D oldRect = ((PolyLineElement) dragElement).getShapeBounds();
            Rectangle2d newRect = ((IPolyLinePresentation) linePresentation)
                    .getBoundsRect();
            v = new Vec2d(v.getX()
                    + (newRect.x - oldRect.getMinX()),
                    v.getY() + (newRect.y
                            - oldRect.getMinY()));
        }

        MoveCommand command = new MoveCommand();
        // Fragments other than operands need at least one marked lifeline. Without one, no command
        // is fired.
        if (element instanceof UInteractionFragment
                && !(element instanceof UInteractionOperand)) {
            if (collectLifelines().isEmpty()) {
                return;
            }
            command.setCoveringRoles(collectLifelines());
        }

        // Combined fragments keep only their vertical movement.
        if (element instanceof UCombinedFragment) {
            v.x = 0;
        }

        // 状態不変条件のY移動制限
        if (element instanceof UStateInvariant) {
            v = clampStateInvariantMove(ref, v);
        }

        // マインドマップのドロップ位置へ移動
        if (target instanceof IMMTopicPresentation) {
            // A topic jumps to the guide rectangle's position instead of following the cursor.
            if (dropContainer != null && topicGuideRect != null) {
                double x = topicGuideRect.getX() - target.getMinX();
                double y = topicGuideRect.getY() - target.getMinY();
                v.x = x;
                v.y = y;
            }
        }

        command.setMovement(v);
        // The interaction use clamp and the fragment checks adjust v in place after setMovement.
        // setCombinedFragmentMoveKind can cancel the command.
        constrainInteractionUseMove(ref, v);
        if (!setCombinedFragmentMoveKind(command, ref, v)) {
            return;
        }
        command.setOperandIndex(operandIndex);
        command.setTargets(PresentationUtil
                .toPresentationArray(presentations));
        // When a marked fragment has an operand box, the command gets that fragment and the
        // current mouse y as override.
        if (findCombinedFragmentWithOperand() != null) {
            command
                    .setTargetFragment(findCombinedFragmentWithOperand());
            command.setOverrideY(converter.toModelY((int) lastScreenPoint.y));
        }
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "Move",
                command, e.getModifiers()));
    }

    private Vec2d clampStateInvariantMove(ModelRef ref, Vec2d v) {
        UStateInvariant stateInvariant
                = (UStateInvariant) ref.getElement();
        // The first marked lifeline is used. Its lifeline top is the lowest y the invariant may
        // reach, and its destroy activation's top is the highest y its bottom may reach. Example:
        // top 100, invariant y 120 and v.y -30 would land at 90, so 10 is added, giving -20.
        Object lifeline = collectLifelines().get(0);
        if (lifeline instanceof IClassifierRolePresentation) {
            IClassifierRolePresentation classifierRolePresentation
                    = (IClassifierRolePresentation) lifeline;
            double lifelineTop = classifierRolePresentation.getLifelineLocY();
            IStateInvariantPresentation stateInvariantPresentation
                    = (IStateInvariantPresentation) stateInvariant
                    .getPresentations().get(0);

            // 移動後のY位置
            double stateInvariantPointY = stateInvariantPresentation
                    .getLocation().y + v.y;

            // ライフラインの上に制限
            if (lifelineTop > stateInvariantPointY) {
                // 移動後Y位置がライフラインの上端より上になる場合は、
                // 変位をライフラインの上端に合わせる
                double deltaY = lifelineTop - stateInvariantPointY;
                v = new Vec2d(v.x, v.y + deltaY);

            } else {
                // 消滅したアクティベーションより下には移動しないように制限
                IActivationPresentation ap
                        = classifierRolePresentation
                        .getDestroyActivation();
                if (ap != null
                        && ap.getMinY() < stateInvariantPointY
                        + stateInvariantPresentation
                        .getHeight()) {
                    double deltaY = ap.getMinY()
                            - stateInvariantPointY
                            - stateInvariantPresentation
                            .getHeight();
                    v = new Vec2d(v.x, v.y + deltaY);
                }
            }

        }
        return v;
    }

    private void constrainInteractionUseMove(ModelRef ref, Vec2d v) {
        // Only interaction uses are clamped.
        if (!(ref.getPresentation() instanceof IInteractionUsePresentation)) {
            return;
        }

        clampToActivations(v, (IInteractionUsePresentation) ref.getPresentation());
    }

    private void clampToActivations(Vec2d v, IInteractionUsePresentation interactionUse) {
        // When an attached activation's opposite lies on another interaction use, the opposite
        // must stay within that use's vertical extent; blankMin keeps the smallest allowance
        // across activations. Example: use top 100 and height 80 with opposite y 150 cap a
        // downward 50 at 30. Other activations are held between topLimit and bottomLimit, and the
        // first clamp returns at once.
        List clients = interactionUse.getClients();
        double blankMin
                = Double.MAX_VALUE;
        for (int i = 0; i < clients.size(); i++) {
            if (!(clients.get(i) instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation ap
                    = (IActivationPresentation) clients.get(i);
            IActivationPresentation opposite = ap.getOppositeAp();
            if (opposite.getFather()
                    instanceof IInteractionUsePresentation) {
                Pnt2d p
                        = opposite.getFather()
                        .getLocation();
                double height = opposite
                        .getFather().getHeight();
                if (v.y > 0) {
                    double clamp = p.y + height - opposite.getLocation().y;
                    if (v.y > clamp) {
                        blankMin
                                = Math.min(clamp, blankMin);
                        v.y
                                = blankMin;
                    }
                } else {
                    double clamp = opposite.getLocation().y - p.y;
                    if (Math.abs(v.y) > clamp) {
                        blankMin = Math.min(clamp, blankMin);
                        v.y = -blankMin;
                    }
                }
            } else {
                // 関連するメッセージの範囲を超えないように制限
                if (v.y > 0) {
                    if (v.y + ap.getLocation().y > bottomLimit) {
                        v.y
                                = bottomLimit - ap.getLocation().y;
                        return;
                    }

                } else {
                    if (v.y + ap.getLocation().y < topLimit) {
                        v.y
                                = topLimit - ap.getLocation().y;
                        return;
                    }
                }
            }
        }
    }

    private ICombinedFragmentPresentation findCombinedFragmentWithOperand() {
        // Returns the first marked fragment whose value is non-null. Key order follows the
        // HashMap.
        for (int i = 0; i < combinedFragments.keySet().size(); i++) {
            Object obj
                    = combinedFragments.keySet().toArray()[i];
            if ((obj instanceof ICombinedFragmentPresentation)
                    && (combinedFragments.get(obj) != null)) {
                return (ICombinedFragmentPresentation) obj;
            }
        }
        return null;
    }

    private List collectLifelines() {
        // The marked lifelines, taken from the combinedFragments keys.
        List lifelines = new ArrayList(
                0);
        for (Iterator it = combinedFragments.keySet().iterator(); it.hasNext(); ) {
            Object obj = it.next();
            if (obj instanceof IClassifierRolePresentation) {
                lifelines.add(obj);
            }
        }
        return lifelines;
    }

    private boolean setCombinedFragmentMoveKind(MoveCommand command, ModelRef ref, Vec2d v) {
        // Presentations other than combined fragments are left untouched and allowed. A constraint
        // gets mode 2 without checks. An operand gets mode 1 and the fragment itself mode 0, both
        // checked by checkOperandMoveLimit.
        if (ref.getPresentation() instanceof ICombinedFragmentPresentation) {
            if (!(ref.getElement() instanceof UInteractionConstraint)) {
                if (ref.getElement() instanceof UInteractionOperand) {
                    // 相互作用オペランドを移動対象とした場合
                    command.setMode(1);
                    return checkOperandMoveLimit(command, ref, v);
                }
                // 結合フラグメントを移動対象とした場合
                command.setMode(0);
                return checkOperandMoveLimit(command, ref, v);
            }

            command.setMode(2);
        }
        return true;
    }

    private boolean checkOperandMoveLimit(MoveCommand command, ModelRef ref, Vec2d v) {
        // Horizontal movement is always removed. maxY is the distance to the closest message
        // above, plus the operand's offset for an operand, and is floored at 0. Only upward moves
        // go through constrainToMessages; when that leaves zero movement, the command keeps the
        // operand order.
        v.x = 0.0D;

        // Movable limit
        double maxY = 0.0;
        ICombinedFragmentPresentation cp
                = (ICombinedFragmentPresentation) ref.getPresentation();
        if ((ref.getElement() instanceof UInteractionOperand)) {
            int operandIndex = (Integer) ref.getObject();
            maxY = cp.getOffset2ClosestAboveMessage()
                    + cp.getOperandOffset(operandIndex);
        } else {
            maxY = cp.getOffset2ClosestAboveMessage();
        }
        if (maxY < 0.0) {
            maxY = 0.0;
        }
        if (v.y < 0.0) {
            constrainToMessages(cp, v, ref);
            if (v.y == 0.0
                    && maxY + v.y < 0.0) {
                return false;
            } else if (v.y == 0.0) {
                command.setKeepOperandOrder(true);
            }
        }
        return true;
    }

    private Vec2d constrainToMessages(ICombinedFragmentPresentation cfps,
                                      Vec2d v, ModelRef ref) {
        // Applies only when the message nearest the top of the lifeline has an activation on a
        // lifeline. The limit engages for upward operand moves, when the message is at or below
        // the new top, or when the move would pass the message above. Movement is then cut to the
        // distance from the message's judge y to the limit, or to 0 when the message already sits
        // on it.
        IMessagePresentation msgps
                = cfps.getMsgClosest2TopOfLifeline();
        if (msgps != null) {
            IActivationPresentation ps1
                    = (IActivationPresentation) msgps
                    .getSourcePresentation();
            IActivationPresentation ps2
                    = (IActivationPresentation) msgps
                    .getTargetPresentation();
            if (((ps1.getFather()
                    instanceof IClassifierRolePresentation) || (ps2
                    .getFather() instanceof IClassifierRolePresentation))) {

                double y1 = msgps.getPointsForJudge()[0].y;
                double y2 = cfps.getLocation().y
                        + v.y;

                if (((v.y < 0.0D)
                        && (ref.getElement() instanceof UInteractionOperand))
                        || (y1 >= y2)
                        || (cfps.getOffset2ClosestAboveMessage() + v.y < 0.0D)) {

                    double y1Limit = getMessageMinOffset(msgps);
                    double diff = y1Limit - y1;

                    if (y1 == y1Limit) {
                        v.y = 0.0D;
                    } else if (Math.abs(v.y) >= Math.abs(diff)) {
                        v.y = diff;
                    }
                }
            }
        }
        return v;
    }

    private double getMessageMinOffset(IMessagePresentation msgps) {
        // Returns the fixed y limit used by constrainToMessages, whatever message is passed.
        return 60D;
    }

    protected Vec2d computeMoveVector(MouseEvent e) {
        // The vector runs from pressPoint to the event's model point. Lifelines and duration
        // constraints keep only x, terminations only y. Edge-bound items use dragRect's offset
        // from the target's corner, region lines use the second line point, and any other target
        // locks the smaller axis while Shift is held.
        double toX = converter.toModelX(e.getX());
        double toY = converter.toModelY(e.getY());

        double dx = toX - pressPoint.x;
        double dy = toY - pressPoint.y;

        Vec2d v = new Vec2d(0.0, 0.0);
        if ((target instanceof IClassifierRolePresentation)
                || isDurationConstraintSelected()) {
            // Lifeline, Duration Constraint は、Y 軸に移動させない
            v.x = dx;
        } else if (target instanceof ITerminationPresentation) {
            v.y = dy;
        } else if ((target instanceof IPortPresentation)
                || (target instanceof IEntryPointPresentation)
                || (target instanceof IExitPointPresentation)
                || (target instanceof IActivityParameterNodePresentaion)) {
            v.x = dragRect.getX()
                    - target.getMinX();
            v.y = dragRect.getY()
                    - target.getMinY();
        } else if (dragLine != null && isInOrthogonalState()) {
            v.x = dragLine.getPoints()[1].x
                    - pressPoint.x;
            v.y = dragLine.getPoints()[1].y
                    - pressPoint.y;
        } else {
            // Shift キーを押しているときは、方向固定
            if (constrainDirection) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    dy = 0;
                } else {
                    dx = 0;
                }
            }
            v.x = dx;
            v.y = dy;
        }
        return v;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // A locked view ignores drags.
        if (isLocked()) {
            return;
        }

        if (MouseEventUtil.isLeftButton(e)) {
            // A gesture without feedback, such as a frame, an unmovable target or an aborted
            // subtype, is ignored.
            if (dragElement == null || (dragRect == null && ovalFigure == null && dragLine == null)) {
                return;
            }

            constrainDirection = e.isShiftDown();

            // start drag
            if (!dragStarted) {
                if (dragRect != null) {
                    overlay.add(dragRect);

                    // ドロップ対象などを示すガイド
                    overlay.add(dropTargetRect);
                    overlay.add(laneTargetRect);
                    overlay.add(topicGuideRect);
                    overlay.add(lifelineGuide);
                    if (topicGuideLine != null) {
                        overlay.add(topicGuideLine);
                    }

                    for (int i = 0; i < guides.size(); i++) {
                        Object guide = guides.get(i);
                        if ((guide instanceof LineShape)
                                && !(guide instanceof CurveShape)) {
                            LineShape line = (LineShape) guide;
                            line.setLineColor((byte) 3);
                            overlay.add(line);
                        } else if (guide instanceof CurveShape) {
                            CurveShape line = (CurveShape) guide;

                            ModelRef ref = dragElement
                                    .getModelObject();
                            // Curve guides owned by a dragged link label are re-read from the
                            // link's outer points, so they start from the link's current shape.
                            if (ref.getPresentation() instanceof ILabelPresentation) {
                                ILabelPresentation linkNamePs = (ILabelPresentation) ref.getPresentation();
                                if ((linkNamePs.getCompositeParent() instanceof IMMLinkPresentation)
                                        || isCurvedRelation(linkNamePs.getCompositeParent())) {
                                    IBinaryRelationPresentation linkps = (IBinaryRelationPresentation)
                                            linkNamePs.getCompositeParent();
                                    Pnt2d[] points = linkps.getOuterPoints();
                                    if (points != null) {
                                        int count = points.length;
                                        line.setCurve(points[0].x, points[0].y,
                                                points[1].x, points[1].y,
                                                points[count - 2].x, points[count - 2].y,
                                                points[count - 1].x, points[count - 1].y);
                                    }
                                    line.setLineColor((byte) 3);
                                }

                            }
                            overlay.add(line);
                        }
                    }
                    if (target instanceof IMessageCLPresentation) {
                        overlay.add(arrowGuide);
                    }
                } else if (dragLine != null) {
                    overlay.add(dragLine);
                }

                dragStarted = true;
            } else {
                diagramView.getEditor().repaintOverlay();
            }
            // The order matters: scroll and remember the screen point, snap the point, take the
            // increment from lastDragPoint, move the feedback, then update targets from the
            // snapped point when alignment was found and from the raw point otherwise.
            updateDragDirection(e);
            Pnt2d d = computeDragPoint(e);

            ModelRef ref = dragElement.getModelObject();

            if (dragRect != null) {
                updateDragOffset(ref, d);
                applyDragOffset(d);
                updateTargetsAt(chooseSnapPoint(d, toModelPoint(e)));
                if ("oval".equals(ModelUpdater.getShapeType(ref.getPresentation()))) {
                    if (ovalFigure == null) {
                        ovalFigure = new RectFigure(dragRect.getX(), dragRect.getY(), dragRect.getWidth(),
                                dragRect.getHeight());
                        ovalFigure.setLineColor((byte) 3);
                        ovalFigure.setPaintType((byte) 0);
                        overlay.add(ovalFigure);
                        overlay.remove(dragRect);
                    } else {
                        ovalFigure.setLocation(dragRect.getX(), dragRect.getY());
                        ovalFigure.setWidth(dragRect.getWidth());
                        ovalFigure.setHeight(dragRect.getHeight());
                    }
                }
                // Guides follow only rectangle drags. Drop target marking depends on the dragged
                // element's kind.
                applyOffsetToGuides();
                updateDropTargets(ref);
            } else if (dragLine != null) {
                updateDragOffset(ref, d);
                moveDragLine(d);
            }

            alignmentGuide.drawHorizontalArrows(dragRect);
            alignmentGuide.drawVerticalArrows(dragRect);

            diagramView.getEditor().repaintOverlay();
            // Advancing lastDragPoint after everything else keeps the next increment relative to
            // this event's snapped point.
            lastDragPoint = d;
            diagramView.getEditor().invalidate();
            diagramView.getEditor().repaintNow();
            e.consume();
        }
    }

    private boolean isMovableRectTarget(IRectPresentation ps) {
        // Edge-bound and lane-like rectangles, and ER subtype elements, get no grid snapping in
        // computeDragPoint.
        if ((ps instanceof IPortPresentation)
                || (ps instanceof IActivationPresentation)
                || (ps instanceof ISwimlanePresentation)
                || (ps instanceof IPinPresentation)
                || (ps instanceof IEntryPointPresentation)
                || (ps instanceof IExitPointPresentation)
                || (ps instanceof IActivityParameterNodePresentaion)) {
            return false;
        }
        ModelRef modelRef = dragElement.getModelObject();

        if (modelRef.getElement() instanceof ERSubtypeRelationship) {
            return false;
        } else {
            return true;
        }
    }

    private void updateDropTargets(ModelRef ref) {
        // Lifelines mark fragments they could enter. Fragments and interaction uses mark lifelines
        // and enclosing fragments. An interface in icon form with no partner marks interfaces it
        // could join.
        if (ref.getElement() instanceof UClassifierRole) {
            updateLifelineTargets((UClassifierRole) ref
                    .getElement());
        } else if ((ref.getPresentation() instanceof ICombinedFragmentPresentation)
                || (ref.getPresentation() instanceof IInteractionUsePresentation)) {
            updateFragmentTargets((ILabelPresentation) ref.getPresentation());
        } else if (ref.getPresentation() instanceof IClassifierPresentation) {
            if (((IClassifierPresentation) ref.getPresentation())
                    .isInterfaceAndInIconStatus()) {
                if (((IClassifierPresentation) ref.getPresentation()).getPartner().isEmpty()) {
                    updateInterfaceTargets((IClassifierPresentation) ref.getPresentation());
                }
            }
        }
    }

    private void updateInterfaceTargets(IClassifierPresentation ps) {

        // Every label that is not a valid interface target is unmarked, so marks never linger once
        // the cursor leaves.
        List presentations = diagramView.getDiagram()
                .getPresentations();
        for (Iterator it = presentations.iterator(); it.hasNext(); ) {
            Object obj = it.next();
            if (isInterfaceDropTarget(ps, (IUPresentation) obj, false)) {
                IClassifierPresentation cp = (IClassifierPresentation) obj;
                markTarget(cp);
            } else if (obj instanceof ILabelPresentation) {
                unmarkTarget((ILabelPresentation) obj);
            }
        }
    }

    private void checkInterfaceTargets(IClassifierPresentation ps) {
        // The result is ignored; this call exists only to show error dialogs for an invalid drop
        // under the cursor.
        UDiagram diagram = diagramView.getDiagram();
        List presentations = diagram.getPresentations();
        for (Iterator it = presentations.iterator(); it.hasNext(); ) {
            Object obj = it.next();
            isInterfaceDropTarget(ps, (IUPresentation) obj, true);
        }
    }

    /**
     * ドロップ（エッジのつなぎ替え） 可能なインタフェースの場合に、真を返します。
     * 
     * @param ps1
     *            ドロップもとのインタフェース・プレゼンテーション
     * @param targetObj
     *            ドロップ先のインタフェース・プレゼンテーション
     * @param showError
     *            エラーを表示する場合に真
     * @return ドロップ可能なインタフェースの場合に, 真
     */
    protected boolean isInterfaceDropTarget(IClassifierPresentation ps1
            , IUPresentation targetObj
            , boolean showError) {

        // Checks run in order: the target must be a classifier in interface icon form, its
        // rectangle or its first partner's must hold the current mouse point, and it must not be
        // the dragged one. A different model, or the same notation type with no partner, reports
        // an error and returns false.
        if (!(targetObj instanceof IClassifierPresentation)) {
            return false;
        }

        IClassifierPresentation ps2
                = (IClassifierPresentation) targetObj;
        if (!ps2.isInterfaceAndInIconStatus()) {
            return false;
        }
        Pnt2d mousePnt = new Pnt2d(converter.toModelX((int) lastScreenPoint.x),
                converter.toModelY((int) lastScreenPoint.y));
        IClassifierPresentation partner2 = getPartnerOrSelf(ps2);

        if (!partner2.getRect().contains(mousePnt)) {
            return false;
        }
        if (ps2 == ps1) {
            return false;
        }
        if (ps2.getModel() != ps1.getModel()) {
            reportInterfaceError(ps1, targetObj, showError,
                    "connect_different_model_interface_error.message");
            return false;
        } else if ((ps1.getNotationType() == ps2
                .getNotationType())
                && ps2.getPartner().isEmpty()) {
            reportInterfaceError(ps1, targetObj, showError,
                    "connect_same_type_interface_error.message");
            return false;
        }
        return true;
    }

    private IClassifierPresentation getPartnerOrSelf(IClassifierPresentation ps) {

        // With a partner present, the hit test uses the partner's rectangle.
        return ((ps.getPartner() == null) || ps.getPartner().isEmpty()) ? ps
                : (IClassifierPresentation) ps.getPartner().get(0);
    }

    private void updateFragmentTargets(ILabelPresentation labelps) {
        for (Iterator it = diagramView.getDiagram()
                .getPresentations().iterator(); it.hasNext(); ) {
            Object obj = it.next();

            if (obj instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation rolePs
                        = (IClassifierRolePresentation) obj;
                // A lifeline is marked when its centre x falls within the drag box and the box's
                // top lies between the lifeline's top and its lifeline end, widened by the dragged
                // label's height.
                double width = dragRect.getWidth();

                // ライフラインの中心がドラッグ矩形の横幅内にあるか
                double centerX = rolePs.getCenterX();
                boolean containsX = (centerX >= dragRect.getX())
                        && (centerX
                        <= (dragRect.getX() + width));

                // ドラッグ矩形がライフラインの縦幅内にあるか
                boolean containsY = (rolePs.getLocation().y <= (dragRect.getY()
                        + labelps.getHeight()))
                        && ((rolePs.getLifelineLocY()
                        + rolePs.getLifelineLength()) >= dragRect
                        .getY());

                if (containsX && containsY) {
                    markTarget(rolePs);
                } else {
                    unmarkTarget(rolePs);
                }
            } else if (obj instanceof ICombinedFragmentPresentation) {
                // The dragged fragment and fragments nested in it are never targets.
                if ((obj == labelps)
                        || ((labelps instanceof ICombinedFragmentPresentation)
                        && ((ICombinedFragmentPresentation) labelps)
                        .getAllOwnedFragmentsRecursively()
                        .contains(obj))) {

                    continue;
                }
                ICombinedFragmentPresentation cf
                        = (ICombinedFragmentPresentation) obj;
                // Unmarking first forces markTarget to rebuild the operand box for the current
                // mouse y, since markTarget does nothing for an entry that already exists.
                if (isInnermostFragmentAt(cf, labelps)) {
                    unmarkTarget(cf);
                    markTarget(cf);
                } else {
                    unmarkTarget(cf);
                }
            }
        }
    }

    /**
     * マウス位置にある最も内側の結合フラグメントかどうかを判定する.
     * 
     * @param d 
     *            結合フラグメント
     * @param labelps
     *            移動対象のプレゼンテーション
     * @return 最も内側の結合フラグメントの場合に true
     */
    private boolean isInnermostFragmentAt(ICombinedFragmentPresentation d, ILabelPresentation labelps) {
        // A nested fragment other than the dragged one that holds the mouse makes this fragment
        // not innermost. Otherwise the result is whether this fragment itself holds the mouse.
        List dd = d.getAllOwnedFragmentsRecursively();
        for (int i = 0; i < dd.size(); i++) {
            if (!(dd.get(i) instanceof ICombinedFragmentPresentation)) {
                continue;
            }
            ICombinedFragmentPresentation cf
                    = (ICombinedFragmentPresentation) dd.get(i);
            if (containsMousePoint(cf)) {
                if (cf != labelps) {
                    // 入れ子がある
                    return false;
                }
            }
        }
        return containsMousePoint(d);
    }

    private boolean containsMousePoint(ICombinedFragmentPresentation cf) {
        // Uses the current mouse position, not the drag box.
        return cf.getRect().contains(converter.toModelX((int) lastScreenPoint.x),
                converter.toModelY((int) lastScreenPoint.y));
    }

    /**
     * マウス位置にある相互作用オペランドの表示矩形を返す.
     * 
     * @param cf
     *            結合フラグメント
     * @return 相互作用オペランドの表示矩形
     */
    private BoxFigure getOperandRect(ICombinedFragmentPresentation cf) {
        // Returns the operand band that holds the mouse y, or the whole fragment when the mouse is
        // above the first separator. Example: top 100, height 150 and offsets [0,40,90] at y 160
        // give the band from 140 to 190; at y 220 the last band from 190 to 250.
        int size = cf.getOperandOffsets().size();
        Pnt2d cfPnt = cf.getLocation();
        double width = cf.getWidth();
        double height = cf.getHeight();
        double y = converter.toModelY((int) lastScreenPoint.y);
        for (int i = 0; i < size; i++) {
            double offset = cf.getOperandOffset(i);
            double offset2 = (i + 1 < size) ? cf.getOperandOffset(i + 1) : 0.0;
            if (y <= cfPnt.y + offset) {
                continue;
            }
            if (offset2 == 0.0) {
                // 末尾の相互作用オペランド
                return new BoxFigure(cfPnt.x, cfPnt.y
                        + offset,
                        width, height
                        - offset);
            } else if (y < cfPnt.y + offset2) {
                // 中間の相互作用オペランド
                return new BoxFigure(cfPnt.x, cfPnt.y
                        + offset,
                        width, offset2
                        - offset);
            }
        }
        return new BoxFigure(cfPnt.x, cfPnt.y,
                width, height);
    }

    /**
     * ライフラインの移動先となる結合フラグメント・相互作用使用にマークを付ける.
     * 
     * @param cr
     *            クラシファイア・ロール
     */
    private void updateLifelineTargets(UClassifierRole cr) {
        for (Iterator it = diagramView.getDiagram()
                .getPresentations().iterator(); it.hasNext(); ) {
            Object obj = it.next();
            if ((obj instanceof ICombinedFragmentPresentation)
                    || (obj instanceof IInteractionUsePresentation)) {
                ILabelPresentation labelps
                        = (ILabelPresentation) obj;
                UInteractionFragment fragment
                        = (UInteractionFragment) labelps.getModel();
                // Fragments that cover only this lifeline are skipped.
                if ((fragment.getCovereds().size() == 1)
                        && (fragment.getCovereds().get(0) == cr)) {
                    // このライフラインだけを覆うフラグメントは対象外
                    continue;
                }

                boolean contains = false;
                // ドラッグ矩形の中心がフラグメントの横幅内にあるか
                Pnt2d location = labelps.getLocation();
                double leftX = location.x;
                double fgWidth = labelps.getWidth();
                // A fragment is marked when it already covers the lifeline, or when the drag box
                // centre falls within its width and the lifeline's vertical span overlaps it.
                double centerX = dragRect.getX()
                        + (dragRect.getWidth() / 2);
                if ((centerX >= leftX)
                        && (centerX <= (leftX + fgWidth))) {

                    contains = true;
                }

                if (!cr.getPresentations().isEmpty()
                        && cr.getPresentations()
                        .get(0) instanceof IClassifierRolePresentation) {
                    IClassifierRolePresentation rolePs
                            = IClassifierRolePresentation.class
                            .cast(cr.getPresentations().get(0));
                    if (fragment.getCovereds().contains(cr)) {
                        contains = true;
                    } else if (contains) {
                        // ライフラインの縦幅内であれば移動可能とする
                        contains
                                = ((rolePs.getLocation().y
                                <= location.y + labelps.getHeight()))
                                && ((rolePs.getLifelineLocY()
                                + rolePs.getLifelineLength()) >= location.y);
                    }
                }
                if (contains) {
                    markTarget(labelps);
                } else {
                    unmarkTarget(labelps);
                }
            }
        }
    }

    /**
     * 未マークのプレゼンテーションにマークする.
     * 
     * @param labelps
     *            ラベルプレゼンテーション
     */
    private void markTarget(ILabelPresentation labelps) {
        // Existing marks are kept as they are. Combined fragments are marked by the operand band
        // under the mouse, and other labels by their full bounds. The box is stored so
        // unmarkTarget can remove it.
        if (combinedFragments.containsKey(labelps)) {
            return;
        }
        Pnt2d cfPnt = labelps.getLocation();
        double width = labelps.getWidth();
        double height = labelps.getHeight();
        BoxFigure cfRect
                = new BoxFigure(cfPnt.x, cfPnt.y,
                width, height);
        // Combined Fragmentの場合、相互作用オペランドを選択対象とする
        if (labelps instanceof ICombinedFragmentPresentation) {
            cfRect = getOperandRect(
                    (ICombinedFragmentPresentation) labelps);
            if (cfRect == null) {
                return;
            }
        }
        combinedFragments.put(labelps, cfRect);
        cfRect.setLineColor((byte) 11);
        cfRect.setPaintType((byte) 0);
        cfRect.setDashType(2);
        overlay.add(cfRect);
        diagramView.getEditor().invalidate();
        diagramView.getEditor().repaintNow();
    }

    /**
     * マーク済みのラベル・プレゼンテーションのマークをはずします。
     * 
     * @param labelps
     *            ラベル・プレゼンテーション
     */
    private void unmarkTarget(ILabelPresentation labelps) {
        // Unmarked presentations are ignored. The stored box is removed from the overlay and the
        // map.
        if (!combinedFragments.containsKey(labelps)) {
            return;
        }
        BoxFigure sRect
                = (BoxFigure) combinedFragments.remove(labelps);
        overlay.remove(sRect);
        sRect = null;
        diagramView.getEditor().invalidate();
        diagramView.getEditor().repaintNow();
    }

    private void moveDragLine(Pnt2d pnt) {
        // Copies the line's endpoints, shifted by this event's dragOffset, into a new array.
        Pnt2d[] points = dragLine.getPoints();

        Pnt2d[] vtx = new Pnt2d[points.length];
        for (int i = 0; i < 2; i++) {
            vtx[i] = new Pnt2d(points[i]);
            vtx[i].add(dragOffset);
        }

        dragLine.setPoints(vtx);
    }

    private void updateDragDirection(MouseEvent e) {
        // Each axis allows scrolling only in the direction the cursor moved; no movement counts as
        // left or up. Lifelines never scroll vertically. The stored screen point is updated
        // afterwards, so the next event compares with this one.
        boolean up = true;
        boolean down = true;
        boolean left = true;
        boolean right = true;

        if (target instanceof IClassifierRolePresentation) {
            // Lifeline は、Y 軸に移動させない
            up = false;
            down = false;
        }

        if (e.getX() > lastScreenPoint.x) {
            left = false;
        } else {
            right = false;
        }
        if (e.getY() > lastScreenPoint.y) {
            up = false;
        } else {
            down = false;
        }

        autoScroll(e, left, right, up, down);

        lastScreenPoint.x = e.getX();
        lastScreenPoint.y = e.getY();
    }

    /**
     * 矩形プレゼンテーションの場合は矩形を、それ以外はバウンディング矩形を返す.
     * 
     * @param p
     *            プレゼンテーション
     * @return 矩形プレゼンテーションの場合は矩形, それ以外はバウンディング矩形
     */
    private Rectangle2d getTargetRect(IJomtPresentation p) {
        // Rectangles give their own rectangle and other presentations their bounds. This is the
        // box that grid snapping aligns.
        if (p instanceof IRectPresentation) {
            return ((IRectPresentation) p).getRect();
        }
        return p.getBoundsRect();
    }

    private Pnt2d computeDragPoint(MouseEvent e) {
        // Without snapping the raw model point is returned. Message arrows continue so that axis
        // locking and grid adjustment still apply.
        Pnt2d pnt2d = toModelPoint(e);

        if (!enableSnap && !(target instanceof IMessageCLPresentation)) {
            return pnt2d;
        }

        boolean loX = false;
        boolean loY = false;
        // Lifelines lock y. Edge-bound items are projected onto their parent's border. A subtype
        // is projected onto its segment. Otherwise Shift locks the axis with the smaller movement.
        if ((target instanceof IClassifierRolePresentation)) {
            loY = true;
        } else if ((target instanceof IPortPresentation)
                || (target instanceof IPinPresentation)
                || (target instanceof IEntryPointPresentation)
                || (target instanceof IExitPointPresentation)
                || (target instanceof IActivityParameterNodePresentaion)) {
            pnt2d = snapToBoundsEdge(
                    target, pnt2d);
        } else if (subtypePresentation != null) {
            if ((subtypeSegment[0] == null) || (subtypeSegment[1] == null)) {
                return pnt2d;
            }
            double subWidth = dragRect.getWidth();
            double subHeight
                    = dragRect.getHeight();
            // The nearest point on the segment is turned into the box's top-left corner and then
            // shifted by the box's offset from the press, so the result can be treated like a
            // cursor point. Differences under 1e-13 are snapped back to the current x.
            JomtUtilities.getNearestPointOnLine(subtypeSegment, pnt2d, pnt2d);
            pnt2d.x -= (subWidth / 2);
            pnt2d.y -= (subHeight / 2);
            if (Math.abs(pnt2d.x - dragRect.getX()) < 1.0E-013) {
                pnt2d.x
                        = dragRect.getX();
            }
            double offsetX = subtypePresentation
                    .getRect().getMinX()
                    - pressPoint.x;
            double offsetY = subtypePresentation
                    .getRect().getMinY()
                    - pressPoint.y;
            pnt2d.x
                    -= offsetX;
            pnt2d.y
                    -= offsetY;
        } else if (constrainDirection) {
            // Shift キーを押しているときは、方向固定
            double dx = Math.abs(pnt2d.x - pressPoint.x);
            double dy = Math.abs(pnt2d.y - pressPoint.y);

            if (dx > dy) {
                loY = true;
            } else {
                loX = true;
            }
        }

        // Both helpers are refreshed with this candidate before either axis is snapped.
        alignmentGuide3.clearGuides();
        alignmentGuide3.updateContainment(pnt2d.x - pressPoint.x, pnt2d.y - pressPoint.y);

        BoxFigure rect = createMovedRect(pnt2d);
        alignmentGuide.setCanvas(canvas);
        alignmentGuide.clearArrows();

        alignmentGuide.prepareAlignment(diagramView, getDragTarget(), rect, new ArrayList(
                0), pnt2d);

        boolean keyOnly = false;
        // Grid snapping is used only when the event enables it and the target allows it, and only
        // when neither helper snaps on that axis.
        if (MoveModeUtil.isGridSnapEnabled(e) && isMovableRectTarget(target)) {
            keyOnly = true;
        }

        if (target instanceof IMessageCLPresentation) {
            if (loX) {
                pnt2d.x
                        = pressPoint.x;
            }
            if (loY) {
                pnt2d.y
                        = pressPoint.y;
            }
            if (keyOnly) {
                adjustArrowDrag((IMessageCLPresentation) target, pnt2d);
            }
            return pnt2d;
        }
        IJomtPresentation targetPS = (IJomtPresentation) dragElement
                .getModelObject().getPresentation();

        if (loX) {
            pnt2d.x = pressPoint.x;
        } else {
            // When both helpers snap, the smaller absolute correction wins. An exact tie keeps
            // both guide displays and applies the alignment correction.
            boolean sx = alignmentGuide3.snapX(pnt2d.x - pressPoint.x);
            boolean ax = alignmentGuide.findHorizontalAlignment(rect);
            if (sx || ax) {
                if (sx && ax) {
                    double sd = alignmentGuide3.getMargin();
                    double ad = alignmentGuide.getHorizontalDelta();
                    if (isEqualAbs(sd, ad)) {
                        alignmentGuide3.updateXGuideLines();
                        applyXCorrection(pnt2d);
                    } else if (Math.abs(sd)
                            < Math.abs(ad)) {
                        pnt2d.x += sd;
                        alignmentGuide3.updateXGuideLines();
                        alignmentGuide.clearSelectedHorizontalPairs();
                    } else {
                        applyXCorrection(pnt2d);
                    }
                } else {
                    if (sx) {
                        pnt2d.x += alignmentGuide3.getMargin();
                        alignmentGuide3.updateXGuideLines();
                    }
                    if (ax) {
                        applyXCorrection(pnt2d);
                    }
                }
            } else if (keyOnly) {
                pnt2d.x += MoveModeUtil.snapDeltaX(getTargetRect(targetPS), pnt2d.x
                        - pressPoint.x, getSnapGrid());
            }
        }

        if (loY) {
            pnt2d.y = pressPoint.y;
        } else {
            // The y axis repeats the same choice with the vertical values.
            boolean sy = alignmentGuide3.snapY(pnt2d.y - pressPoint.y);
            boolean ay = alignmentGuide.findVerticalAlignment(rect);

            if (sy || ay) {
                if (sy && ay) {
                    double sd = alignmentGuide3.getMargin();
                    double ad = alignmentGuide.getVerticalDelta();
                    if (isEqualAbs(sd, ad)) {
                        alignmentGuide3.updateYGuideLines();
                        applyYCorrection(pnt2d);
                    } else if (Math.abs(sd)
                            < Math.abs(ad)) {
                        pnt2d.y += sd;
                        alignmentGuide3.updateYGuideLines();
                        alignmentGuide.clearSelectedVerticalPairs();
                    } else {
                        applyYCorrection(pnt2d);
                    }

                } else {
                    if (sy) {
                        pnt2d.y += alignmentGuide3.getMargin();
                        alignmentGuide3.updateYGuideLines();
                    }
                    if (ay) {
                        applyYCorrection(pnt2d);
                    }
                }
            } else if (keyOnly) {
                pnt2d.y += MoveModeUtil.snapDeltaY(getTargetRect(targetPS),
                        pnt2d.y - pressPoint.y, getSnapGrid());
            }
        }

        return pnt2d;
    }

    /**
     * ポート、ピン、エントリ/エグジットポイント、アクティビティパラメタノードが
     * 親の枠上に乗るように、Pntを補正します。
     * 
     * @param ps
     *            プレゼンテーション
     * @param pnt
     *            Pnt
     * @return 枠上に乗るように補正された Pnt
     */
    private Pnt2d snapToBoundsEdge(IRectPresentation ps, Pnt2d pnt) {
        // Edge-bound items use their parent's bounds, shifted by the press offset from the item's
        // centre; pins use the max corner and widen the bounds by their own size. A point inside
        // snaps to the nearest side. Example: offset (2,-2), bounds 100x100 at 0 and a 10x10 item
        // at (10,60) give diffs 8, 82, 62 and 28, so x snaps to 2.
        Rectangle2d psRect = ps.getRect();
        IRectPresentation serverPs = (IRectPresentation) ps
                .getServer(0);
        Rectangle2d boundsRect = serverPs.getBoundsRect();
        if ((ps instanceof IPortPresentation)
                || (ps instanceof IEntryPointPresentation)
                || (ps instanceof IExitPointPresentation)
                || (ps instanceof IActivityParameterNodePresentaion)) {
            boundsRect.x += (pressPoint.x - psRect.getCenterX());
            boundsRect.y += (pressPoint.y - psRect.getCenterY());
        } else if (ps instanceof IPinPresentation) {
            boundsRect.x += (pressPoint.x - psRect.getMaxX());
            boundsRect.y += (pressPoint.y - psRect.getMaxY());
            boundsRect.width
                    = ((psRect.getWidth()) + boundsRect.width);
            boundsRect.height
                    = ((psRect.getHeight())
                    + boundsRect.height);
        }
        Pnt2d snapPnt = new Pnt2d(pnt);
        double xDiffMin
                = Math.abs(pnt.x - boundsRect.getMinX());
        double xDiffMax
                = Math.abs((pnt.x
                + psRect.getWidth()) - boundsRect.getMaxX());
        double yDiffMin
                = Math.abs(pnt.y - boundsRect.getMinY());
        double yDiffMax
                = Math.abs((pnt.y
                + psRect.getHeight()) - boundsRect.getMaxY());
        // x軸方向の補正先
        double snapXVal
                = (xDiffMin < xDiffMax
                ? boundsRect.getMinX()
                : boundsRect.getMaxX());
        // y軸方向の補正先
        double snapYVal
                = (yDiffMin < yDiffMax
                ? boundsRect.getMinY()
                : boundsRect.getMaxY());
        // A point outside is moved back only along the axes it overshoots, so a corner overshoot
        // snaps both.
        if (boundsRect.contains(pnt)) {
            // Rect内にある場合
            if (Math
                    .min(xDiffMin, xDiffMax) < Math
                    .min(yDiffMin, yDiffMax)) {
                // X軸方向の枠線が近い場合
                snapPnt.set(snapXVal, snapPnt.y);
            } else {
                // Y軸方向の枠線が近い場合
                snapPnt.set(snapPnt.x, snapYVal);
            }
        } else {
            // Rect内にない場合
            if (!(pnt.x >= boundsRect.getMinX())
                    || !(pnt.x <= boundsRect.getMaxX())) {
                snapPnt.set(snapXVal, snapPnt.y);
            }
            if (!(pnt.y >= boundsRect.getMinY())
                    || !(pnt.y <= boundsRect.getMaxY())) {
                snapPnt.set(snapPnt.x, snapYVal);
            }
        }
        // Pin の時は角の位置を補正する
        if (ps instanceof IPinPresentation) {
            Rectangle2d serverRect = serverPs.getBoundsRect();
            if ((psRect.getMinX() + snapPnt.x - pressPoint.x
                    <= serverRect.x)
                    && (psRect.getMinY()
                    + snapPnt.y - pressPoint.y
                    <= serverRect.y)) {
                // 左上
                if (xDiffMin <= yDiffMin) {
                    snapPnt.set(boundsRect.getMinX(), snapPnt.y
                            + psRect.height);
                } else {
                    snapPnt.set(snapPnt.x
                            + psRect.width, boundsRect.getMinY());
                }
            } else if ((psRect.getMinX()
                    + snapPnt.x - pressPoint.x
                    + psRect.width
                    >= serverRect.getMaxX())
                    && (psRect.getMinY()
                    + snapPnt.y - pressPoint.y
                    + psRect.height
                    >= serverRect.getMaxY())) {
                // 右下
                if (xDiffMax <= yDiffMax) {
                    snapPnt.set(boundsRect.getMaxX()
                            - psRect.width, boundsRect.getMaxY());
                } else {
                    snapPnt.set(boundsRect.getMaxX(),
                            boundsRect.getMaxY()
                                    - psRect.height);
                }
            } else if ((psRect.getMinX()
                    + snapPnt.x - pressPoint.x
                    <= serverRect.x)
                    && (psRect.getMinY()
                    + snapPnt.y - pressPoint.y
                    + psRect.height
                    >= serverRect.getMaxY())) {
                // 左下
                if (xDiffMin <= yDiffMax) {
                    snapPnt.set(boundsRect.getMinX(), snapPnt.y
                            - psRect.height);
                } else {
                    snapPnt.set(snapPnt.x
                            + psRect.width, boundsRect.getMaxY());
                }
            } else if ((psRect.getMinX()
                    + snapPnt.x - pressPoint.x
                    + psRect.width
                    >= serverRect.getMaxX())
                    && (psRect.getMinY()
                    + snapPnt.y - pressPoint.y
                    <= serverRect.y)) {
                // 右上
                if (xDiffMax < yDiffMin) {
                    snapPnt.set(boundsRect.getMaxX(), snapPnt.y
                            + psRect.height);
                } else {
                    snapPnt.set(boundsRect.getMaxX(),
                            boundsRect.getMinY()
                                    + psRect.height);
                }
            }
        }
        return snapPnt;
    }

    protected void updateTargetsAt(Pnt2d pnt) {
        // State chart vertices, other than edge-bound ones, track the containing state. Swimlanes
        // are tracked only when the diagram is also an activity diagram. Sequence diagrams track
        // activations and state invariants, and the listed class-like diagrams and mind maps track
        // containers and topics.
        UDiagram diagram = diagramView.getDiagram();
        if (diagram instanceof UStateChartDiagram) {
            // BEGIN: State
            if ((target instanceof IStateVertexPresentation)
                    && !(target instanceof IEntryPointPresentation)
                    && !(target instanceof IExitPointPresentation)
                    && !(target instanceof IActivityParameterNodePresentaion)) {
                updateCompositeStateTarget(pnt);
                if (diagram instanceof UActivityDiagram
                        && !(target instanceof SwimlaneIndependentPresentation
                        && ((SwimlaneIndependentPresentation) target)
                        .isSwimlaneIndependent())) {
                    updateSwimlaneH(pnt);
                    updateSwimlaneV(pnt);
                }
            }
            // END: State
        } else if (diagram instanceof USequenceDiagram) {

            if (target instanceof IActivationPresentation) {
                updateActivationTarget(pnt);

            } else if (target instanceof IStateInvariantPresentation) {
                updateFronterLifeline(pnt);
            }
        } else if (isSupportedDiagram(diagram)) {
            updateTopicTarget(pnt);
        }
    }

    private void updateFronterLifeline(Pnt2d pnt) {
        // The earlier marks are replaced by the frontmost lifeline under the point, mapped to
        // targetState, or by none.
        IClassifierRolePresentation crp = PresentationUtil
                .getFronterEnteredClassifierRole(diagramView.getDiagram()
                        .getPresentations(), pnt);
        combinedFragments.clear();
        if (crp != null) {
            combinedFragments.put(crp
                    , this.targetState);
            dropTargetRect.setBounds(crp.getLocation().x,
                    crp.getLocation().y, crp
                            .getWidth(), crp.getHeight());
        } else {
            dropTargetRect.setBounds(0, 0, -1, -1);
        }
    }

    private void updateActivationTarget(Pnt2d pnt) {
        // Looks for a lifeline within a 10 by 10 box around the point. A valid target is boxed and
        // its lifeline is drawn from top to end; an invalid one or none resets both guides.
        Rectangle rect = new Rectangle();
        rect.setBounds((int) pnt.x - 5, (int) pnt.y
                - 5, 10, 10);
        List list = diagramView.getCanvas().findElements(rect, 4,
                false);
        IClassifierRolePresentation crp
                = findClassifierRole(list);
        combinedFragments.clear();
        if (crp != null
                && (!(target instanceof IActivationPresentation)
                || isValidActivationTarget(
                (IActivationPresentation) target,
                crp))) {
            combinedFragments.put(crp
                    , this.targetState);
            dropTargetRect.setBounds(crp.getLocation().x,
                    crp.getLocation().y, crp
                            .getWidth(), crp.getHeight());
            Pnt2d[] points = new Pnt2d[2];
            points[0] = new Pnt2d(crp
                    .getLifelineLocX(), crp
                    .getLifelineLocY());
            points[1] = new Pnt2d(crp
                    .getLifelineLocX(), crp
                    .getLifelineMaxY());
            lifelineGuide.setPoints(points);
        } else {
            dropTargetRect.setBounds(0, 0, -1, -1);
            lifelineGuide.setPoints(new Pnt2d[] {new Pnt2d()});
        }
    }

    /**
     * ドラッグオフセットを更新する.
     * 
     * @param ref
     *            ref
     * @param pnt2d
     *            pnt2d
     */
    private void updateDragOffset(ModelRef ref, Pnt2d pnt2d) {
        // 結合フラグメントのXオフセット更新
        if ((ref.getPresentation() instanceof ICombinedFragmentPresentation)
                && !(ref.getElement() instanceof UInteractionConstraint)) {
            // 結合フラグメント自身のドラッグ（条件のドラッグではない）
            dragOffset.x = 0.0D;
        } else {
            dragOffset.x = pnt2d.x - lastDragPoint.x;
        }
        // 時間制約Yオフセット更新
        if (ref.getPresentation() instanceof IDurationConstraintPresentation) {
            dragOffset.y = 0.0D;
        } else {
            dragOffset.y = pnt2d.y - lastDragPoint.y;
        }
        // 直交領域線分の場合
        if (isInOrthogonalState()) {
            // Region lines are clamped so the line's first point stays between the neighbouring
            // region limits. Example: limits 40 and 200 with the line at y 60 turn an increment of
            // -30 into -20.
            ICompositeStatePresentation cp
                    = (ICompositeStatePresentation) ref
                    .getPresentation();
            Integer index = (Integer) ref.getObject();
            Pnt2d[] points = dragLine.getPoints();
            int i = index.intValue();
            if (cp.getHorizontalRegionSize() > 1) {
                dragOffset.x = 0;
                // 上方向へのドラッグ
                dragOffset.y = Math.max(dragOffset.y,
                        cp.getHorizontalRegionLineMinY(i)
                                - points[0].y);
                // 下方向へのドラッグ
                dragOffset.y = Math.min(dragOffset.y,
                        cp.getHorizontalRegionLineMaxY(i)
                                - points[0].y);
            } else if (cp.getVerticalRegionSize() > 1) {
                // 左方向へのドラッグ
                dragOffset.x = Math.max(dragOffset.x,
                        cp.getVerticalRegionLineMinX(i)
                                - points[0].x);
                // 右方向へのドラッグ
                dragOffset.x = Math.min(dragOffset.x,
                        cp.getVerticalRegionLineMaxX(i)
                                - points[0].x);
                dragOffset.y = 0;
            }
        }
    }

    protected void applyDragOffset(Pnt2d pnt) {
        // Message arrows shift their two points; all other drags move dragRect's corner by the
        // increment.
        if (this.target instanceof IMessageCLPresentation) {
            Pnt2d[] points = arrowGuide.getPoints();

            points[0].x += dragOffset.x;
            points[0].y += dragOffset.y;
            points[1].x += dragOffset.x;
            points[1].y += dragOffset.y;

            arrowGuide.setPoints(points);
        } else {
            movedLocation.x = dragRect.getX();
            movedLocation.y = dragRect.getY();
            movedLocation.add(dragOffset);
            dragRect.setLocation(movedLocation);
        }
    }

    private Vec2d getArrowMidOffset(IMessageCLPresentation msg) {
        // Offset from the press to the midpoint of the arrow's first two points, used by
        // moveMessageCL.
        Pnt2d[] arrowPoints = msg.getArrowPoints();
        Pnt2d mid
                = new Pnt2d((arrowPoints[1].x + arrowPoints[0].x)
                / 2, (arrowPoints[1].y + arrowPoints[0].y)
                / 2);
        return new Vec2d(mid.x
                - pressPoint.x, mid.y
                - pressPoint.y);
    }

    private void applyOffsetToGuides() {
        // Only points[0], or the curve's start, follows the drag, plus the bend of a shared guide
        // along its bundle axis: direction 0 moves x, any other y. With keepEndpoints false
        // nothing moves.
        for (int i = 0; i < guides.size(); i++) {
            Object guide = guides.get(i);
            if ((guide instanceof LineShape)
                    && !(guide instanceof CurveShape)) {
                LineShape line = (LineShape) guide;
                Pnt2d[] points = line.getPoints();
                if (points.length == 2) {
                    if (keepEndpoints) {
                        points[0].x += dragOffset.x;
                        points[0].y += dragOffset.y;
                    }
                    line.setPoints(points);
                } else if (points.length == 3) {
                    if (keepEndpoints) {
                        points[0].x += dragOffset.x;
                        points[0].y += dragOffset.y;
                        // 共有線は束ねる方向に応じて折れ点を移動する
                        if (((Integer) this.bundleDirections.get(guide)).intValue() == 0) {
                            points[1].x += dragOffset.x;
                        } else {
                            points[1].y += dragOffset.y;
                        }
                    }
                    line.setPoints(points);
                }
            } else if (guide instanceof CurveShape) {
                CurveShape curve = (CurveShape) guide;
                CubicCurve2d curve2d = curve.getCurve();
                if (keepEndpoints) {
                    curve.setCurve(curve2d.x1 + dragOffset.x, curve2d.y1 + dragOffset.y,
                            curve2d.ctrlx1, curve2d.ctrly1, curve2d.ctrlx2,
                            curve2d.ctrly2, curve2d.x2, curve2d.y2);
                }
            }
        }
    }

    protected boolean isSupportedDiagram(UDiagram diagram) {
        // Diagram type strings that get container and topic targeting in updateTargetsAt.
        String diagramType = diagram.getDiagramType();
        if (diagramType.equals("Class Diagram") || diagramType.equals("Component Diagram")
                || diagramType.equals("Deployment Diagram") || diagramType.equals("UseCase Diagram")
                || diagramType.equals("MindMap") || diagramType.equals("CompositeStructure Diagram")
                || diagramType.equals("Requirement Diagram")) {
            return true;
        }

        return false;
    }

    protected void resetState() {
        // Clears all per-gesture state and guides and empties the overlay. messageOperands and
        // combinedFragments are cleared by mouseReleased.
        dragStarted = false;
        keepEndpoints = true;
        entityBodyRect = null;
        dragRect = null;
        ovalFigure = null;
        dragLine = null;
        guides.clear();
        bundleDirections.clear();
        labelRects.clear();
        dragElement = null;
        target = null;
        linePresentation = null;
        clientLinks.clear();

        targetState = null;
        dropContainer = null;
        swimlaneTarget = null;
        otherSwimlaneTarget = null;
        subtypePresentation = null;
        subtypeSegment = null;

        dropTargetRect.setBounds(0, 0, -1, -1);
        laneTargetRect.setBounds(0, 0, -1, -1);
        lifelineGuide.setPoints(new Pnt2d[] {new Pnt2d(0, 0)});

        topicSupport.resetDropArea(dropTargetRect,
                topicGuideRect, topicGuideLine);

        overlay.clear();

        topicSupport.clearTopics();
    }

    private void updateCompositeStateTarget(Pnt2d pnt) {
        // Stub states keep their container. Other vertices look up the state under the point. The
        // dash type of dropTargetRect is refreshed only when the state changes.
        UCompositeState currentState = null;
        if (target instanceof IStubStatePresentation) {
            currentState
                    = ((UStubState) target.getModel())
                    .getContainer();
        } else {
            List tbs = new ArrayList();
            tbs.add(target);
            currentState
                    = CompositeStateUtil.findContainer((UStateChartDiagram) diagramView.getDiagram(), tbs, pnt);
        }

        if ((targetState == null)
                || !(currentState == targetState)) {
            targetState = currentState;
            dropTargetRect.setDashType(StateUtil.getDashType(targetState));
        }
    }

    private void updateSwimlaneH(Pnt2d pnt) {
        // dropTargetRect is re-bounded only when the horizontal lane under the point changes.
        ISwimlanePresentation sp = ActivityDiagramLayout
                .findSwimlane((UActivityDiagram) diagramView.getDiagram(), pnt, false);
        if (sp != swimlaneTarget) {
            swimlaneTarget = sp;
            if (sp != null) {
                dropTargetRect.setBounds(sp.getLocation().x,
                        sp.getLocation().y, sp.getWidth(), sp.getHeight());
            } else {
                dropTargetRect.setBounds(0, 0, -1, -1);
            }
        }
    }

    private void updateSwimlaneV(Pnt2d pnt) {
        // laneTargetRect is re-bounded only when the vertical lane under the point changes.
        ISwimlanePresentation sp = ActivityDiagramLayout
                .findSwimlane((UActivityDiagram) diagramView.getDiagram(), pnt, true);
        if (sp != otherSwimlaneTarget) {
            otherSwimlaneTarget = sp;
            if (sp != null) {
                laneTargetRect.setBounds(sp.getLocation().x,
                        sp.getLocation().y, sp.getWidth(), sp.getHeight());
            } else {
                laneTargetRect.setBounds(0, 0, -1, -1);
            }
        }
    }

    private void updateTopicTarget(Pnt2d pnt) {
        // Topics use the mind map helper. Instances, classifiers, packages and parts look up a
        // container unless every moved item is a fragment covering a single lifeline.
        if (target instanceof IMMTopicPresentation) {
            updateMMTopicTarget((IMMTopicPresentation) target, pnt);
        } else {
            List children = new ArrayList();
            children.add(target);

            if (containsDropContainer(children)
                    && !this.isSingleCovered(children)) {
                IRectPresentation newTarget
                        = PresentationFinder.findContainer(diagramView.getDiagram(),
                        children, pnt);

                // パートの場合は直前のクラシファイアを移動先として維持する
                if (newTarget == null) {
                    if ((this.dropContainer instanceof ClassifierPresentation)
                            && (this.target instanceof PartPresentation)) {
                        newTarget = this.dropContainer;
                    }
                }

                if ((dropContainer == null)
                        || !(newTarget == dropContainer)) {
                    dropContainer = newTarget;
                    if (dropContainer != null) {
                        dropTargetRect.setBounds(dropContainer.getLocation().x,
                                dropContainer.getLocation().y, dropContainer.getWidth(),
                                dropContainer.getHeight());
                    } else {
                        clearTarget();
                    }
                }
            }
        }

    }

    private void clearTarget() {
        // Resets the container and the lane and lifeline guides; topicSupport resets the drop and
        // topic guides.
        dropContainer = null;
        laneTargetRect.setBounds(0, 0, -1, -1);
        lifelineGuide.setPoints(new Pnt2d[] {new Pnt2d(0, 0)});

        topicSupport.resetDropArea(dropTargetRect,
                topicGuideRect, topicGuideLine);
    }

    private void updateMMTopicTarget(IMMTopicPresentation topicPS, Pnt2d pnt) {
        // With no drop target the box is hidden, and a non-top topic's box is put back at the
        // topic's own location. Otherwise topicSupport draws guides for the total displacement.
        dropContainer = topicSupport.findDropTarget(topicPS, pnt);
        if (dropContainer == null) {

            if (!topicPS.isTop()) {
                dragRect.setLocation(topicPS.getLocation());
            }

            dragRect.setHidden(true);

            clearTarget();
        } else {
            dragRect.setHidden(false);

            Vec2d v = new Vec2d(pnt.x - pressPoint.x, pnt.y - pressPoint.y);
            topicSupport.updateDropGuide(topicPS, v, dropTargetRect,
                    topicGuideRect, topicGuideLine);
        }
    }

    private boolean containsDropContainer(List children) {
        // True when any moved item can be placed in a container.
        for (int i = 0; i < children.size(); i++) {
            UPresentation pres
                    = (UPresentation) children.get(i);
            if ((pres instanceof IInstancePresentation)
                    || (pres instanceof IClassifierPresentation)
                    || (pres instanceof IPackagePresentation)
                    || (pres instanceof IPartPresentation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * マウス位置が垂直スイムレーンの（プレゼンテーション）境界外にあるかどうかを返す.
     * @param e mouse event
     * 
     * @return 垂直スイムレーンの（プレゼンテーション）境界外にある場合に真
     */
    private boolean isOutsideVerticalSwimlane(MouseEvent e) {
        // Only vertical lanes in activity diagrams count, and only when the release x leaves the
        // lane's x range.
        if (!(diagramView.getDiagram() instanceof UActivityDiagram)) {
            return false;
        }
        if (!(target instanceof ISwimlanePresentation)) {
            return false;
        }
        ISwimlanePresentation sp = (ISwimlanePresentation) target;
        if (sp.isHorizontal()) {
            return false;
        }
        double toX = converter.toModelX(e.getX());
        if (toX >= sp.getMinX() && toX <= sp.getMaxX()) {

            return false;
        }
        return true;

    }

    /**
     * マウス位置が水平スイムレーンの（プレゼンテーション）境界外にあるかどうかを返す.
     * @param e mouse event
     * 
     * @return 水平スイムレーンの（プレゼンテーション）境界外にある場合に真
     */
    private boolean isOutsideHorizontalSwimlane(MouseEvent e) {
        // Only horizontal lanes in activity diagrams count, and only when the release y leaves the
        // lane's y range.
        if (!(diagramView.getDiagram() instanceof UActivityDiagram)) {
            return false;
        }
        if (!(target instanceof ISwimlanePresentation)) {
            return false;
        }
        ISwimlanePresentation sp = (ISwimlanePresentation) target;
        if (!sp.isHorizontal()) {
            return false;
        }
        double toY = converter.toModelY(e.getY());
        if (toY >= sp.getMinY() && toY <= sp.getMaxY()) {

            return false;
        }
        return true;

    }

    private boolean isMovableTarget(IUPresentation target) {
        // Allows Jomt presentations other than qualifier boxes, binary relations and terminations,
        // plus ER subtype relationships.
        if ((target instanceof IJomtPresentation)
                && !(target instanceof IQualifierBoxPresentation)
                && !(target instanceof IBinaryRelationPresentation)
                && !(target instanceof ITerminationPresentation)) {
            return target != null;
        }
        if (target instanceof IERSubtypeRelationshipPresentation) {
            return true;
        }
        return false;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Arrow keys without Alt start a keyboard move. The shortcut key with Shift is passed on.
        // Exactly one item must be selected.
        if (KeyEventUtil.isArrowKey(e) && !e.isAltDown()) {
            if (MouseEventUtil.isShortcutKeyDown(e) && e.isShiftDown()) {
                return;
            }
            List selectedObjects = getKeyboardSelection();

            if (selectedObjects.size() != 1) {
                return;
            }

            dragElement = (DiagramElement) selectedObjects.get(0);
            IUPresentation ps = dragElement.getModelObject().getPresentation();
            // Items that are not key-movable, sort text nodes, and mind map elements receiving a
            // mind map key are left alone, and dragElement is cleared again.
            if (!isKeyMovable(ps)) {
                dragElement = null;
                return;
            }
            if (JomtUtilities.isSortTextNode(dragElement)) {
                dragElement = null;
                return;
            }

            // マインドマップで
            if (MindMapUtil.isMindMap(diagramView.getDiagram())
                    && IconUtil.isMindMapKey(e)) {
                if (ps instanceof IMindMapElementPresentation) {
                    dragElement = null;
                    return;
                }
            }

            IJomtPresentation jps = (IJomtPresentation) ps;

            // Snapping is turned off and the synthetic gesture starts at the item's anchor, so
            // press, drag and release are measured from the element's own position.
            enableSnap = false;
            // 元位置に対してスナップを行う
            Pnt2d startPnt = alignmentGuide3.getAnchor(jps);

            MouseEvent e1 = MoveModeUtil.toMouseEvent(e, converter,
                    startPnt);

            mousePressed(e1);
            Pnt2d nextPnt = alignmentGuide3
                    .moveByKeyPresentation(e, jps);
            // 画面上の位置が変わるまで移動量を進める
            if (!nextPnt.equals(startPnt)) {
                while (converter.toViewX(nextPnt.getX()) == e1
                        .getX() && converter.toViewY(nextPnt.getY()) == e1
                        .getY()) {
                    nextPnt
                            = alignmentGuide3.moveByKeyPresentationPoint(e, jps,
                            nextPnt);
                }
            }
            mouseDragged(MoveModeUtil.toMouseEvent(e, converter,
                    nextPnt));
            mouseReleased(MoveModeUtil.toMouseEvent(e, converter,
                    nextPnt));
            // Snapping is turned back on for mouse gestures.
            enableSnap = true;

            e.consume();
        }
    }

    /**
     * キーボードからの移動可であるかを返す.
     * @param ps
     *            プレゼンテーション
     * @return プレゼンテーションがキーボードからの移動可である場合に，真
     */
    protected boolean isKeyMovable(IUPresentation ps) {
        // Edge-bound items and ports cannot be moved by key; the rest follows isMovableTarget.
        if ((ps instanceof IEntryPointPresentation)
                || (ps instanceof IExitPointPresentation)
                || (ps instanceof IPinPresentation)
                || (ps instanceof IActivityParameterNodePresentaion)
                || (ps instanceof IPortPresentation)) {
            return false;
        }

        return isMovableTarget(ps);
    }

    private List getKeyboardSelection() {
        // With nothing selected, every label figure in the editor is added to the returned list,
        // so a single label can still be moved.
        List selectedObjects = diagramView.getEditor().getSelected(1);
        if (selectedObjects.isEmpty()) {
            List list = diagramView.getEditor().getAllElements();

            for (Iterator it = list.iterator(); it.hasNext(); ) {
                DiagramElement el = (DiagramElement) it.next();
                if (el instanceof LabelFigure) {
                    selectedObjects.add(el);
                }
            }
        }
        return selectedObjects;
    }

    private void reportInterfaceError(IClassifierPresentation ps1
            , IUPresentation targetPresentation
            , boolean showError
            , String messageKey) {

        // Errors are shown only when requested and only when both sides are interface candidates.
        if (!showError) {
            return;
        }

        if (isSameInterfaceKind(ps1
                , (IClassifierPresentation) targetPresentation)) {
            MessageDialogs.showErrorMessage("app", messageKey);
        }

    }

    private boolean isSameInterfaceKind(IClassifierPresentation ps1
            , IClassifierPresentation targetPresentation) {

        return (isInterfaceCandidate(ps1) && isInterfaceCandidate(targetPresentation));
    }

    private boolean isInterfaceCandidate(IClassifierPresentation ps) {
        // True for interfaces drawn in notation type 1 or 3.
        if (!(ps.getNotationType() == 1 || ps
                .getNotationType() == 3)) {
            return false;
        }

        if (!DependencyUtil
                .isInterface(ps.getModel())) {
            return false;
        }

        return true;
    }

    private BoxFigure createSubtypeRect(IERSubtypeRelationshipPresentation presentation) {
        // The box copies the relationship rectangle's location and size.
        BoxFigure rect = new BoxFigure(0.0, 0.0, 0.0, 0.0);
        double width = presentation.getRect().getWidth();
        double height = presentation.getRect().getHeight();

        rect.setBounds(presentation.getRect().getLocation().x,
                presentation.getRect().getLocation().y, width, height);
        return rect;

    }

    private void moveSubtype(MouseEvent e) {
        // The command gets the final top-left corner of the box.
        MoveSubtypeRelationshipCommand command
                = new MoveSubtypeRelationshipCommand();
        command.setRelationship(subtypePresentation);
        command.setPoint(new Pnt2d(dragRect.getX(), dragRect
                .getY()));

        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                "MoveSubtypeRelationship", command, e.getModifiers()));
    }

    private void notifyPresentationChanged(IUPresentation ps) {
        // Marks the presentation changed and notifies observers with no argument.
        ps.setChanged();
        ps.notifyObservers(null);
    }

    @Override
    protected boolean isLocked() {
        return diagramView.isLocked();
    }

    private BoxFigure createMovedRect(Pnt2d point) {
        // Without a box there is nothing to measure, so null is returned. Increments under 1 on
        // either axis are dropped. Example: moving from (10,10) to (10.4,13) shifts the box by
        // (0,3).
        if (dragRect == null) {
            return null;
        }

        Vec2d vec = new Vec2d();
        vec.x = point.x - lastDragPoint.x;
        if (Math.abs(vec.x) < 1.0D) {
            vec.x = 0;
        }
        vec.y = point.y - lastDragPoint.y;
        if (Math.abs(vec.y) < 1.0D) {
            vec.y = 0;
        }

        Pnt2d pt = new Pnt2d();
        pt.x = dragRect.getX();
        pt.y = dragRect.getY();
        pt.add(vec);

        double x = pt.x;
        double y = pt.y;
        double w = dragRect.getWidth();
        double h = dragRect.getHeight();

        return new BoxFigure(x, y, w, h);
    }

    private void applyXCorrection(Pnt2d pnt2d) {
        // Horizontal states 3 and 1 subtract the delta; every other state adds it.
        if (3 == alignmentGuide.getHorizontalState()) {
            pnt2d.x -= alignmentGuide.getHorizontalDelta();

        } else if (1 == alignmentGuide
                .getHorizontalState()) {
            pnt2d.x -= alignmentGuide.getHorizontalDelta();
        } else {
            pnt2d.x += alignmentGuide.getHorizontalDelta();
        }
    }

    private void applyYCorrection(Pnt2d pnt2d) {
        // Vertical states 6 and 4 subtract the delta; every other state adds it.
        if (6 == alignmentGuide.getVerticalState()) {
            pnt2d.y -= alignmentGuide.getVerticalDelta();
        } else if (4 == alignmentGuide
                .getVerticalState()) {
            pnt2d.y -= alignmentGuide.getVerticalDelta();
        } else {
            pnt2d.y += alignmentGuide.getVerticalDelta();
        }
    }

    /** True when every moved presentation is an interaction fragment covering a single lifeline. */
    private boolean isSingleCovered(List presentations) {
        for (Object o : presentations) {
            UModelElement m = ((IUPresentation) o).getModel();
            if (!(m instanceof UInteractionFragment) || ((UInteractionFragment) m).getCovereds().size() != 1) {
                return false;
            }
        }
        // An empty list gives false.
        return !presentations.isEmpty();
    }

    private boolean isEqualAbs(double v1, double v2) {
        // Compares magnitudes only, so 3 and -3 count as equal.
        return Math.abs(v1) == Math.abs(v2);
    }

    private IJomtPresentation getDragTarget() {
        // The target rectangle, or else a polyline; straight lines give null.
        if (target != null) {
            return target;
        } else if (linePresentation instanceof IPolyLinePresentation) {
            return linePresentation;
        }

        return null;
    }

    private Pnt2d chooseSnapPoint(Pnt2d dragPoint, Pnt2d mousePoint) {
        // The snapped drag point is used only when alignment was found.
        if (!alignmentGuide.hasAlignment()) {
            return mousePoint;
        } else {
            return dragPoint;
        }
    }

    /**
     * 名前の移動を行う場合に使用するターゲットを得る.
     * @return ターゲット
     */
    private IRectPresentation[] getNameRectTarget() {
        // Message and collaboration message labels are shifted through the owning message's name
        // label; any other target is shifted itself.
        IRectPresentation nameTarget = target;
        IUPresentation compositeParent = target.getCompositeParent();
        if (compositeParent != null) {
            if (compositeParent instanceof IMessagePresentation) {
                nameTarget
                        = ((IMessagePresentation) compositeParent)
                        .getNamePresentation();
            } else if (compositeParent instanceof IMessageCLPresentation) {
                nameTarget
                        = ((IMessageCLPresentation) compositeParent)
                        .getNamePresentation();
            }
        }
        return new IRectPresentation[] {nameTarget};
    }

}
