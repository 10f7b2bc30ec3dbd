package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.Golf;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.AssociationUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedShiftEnterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowTraceabilityViewFromTopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.SelectionUtil;
import JP.co.obnevio.caddies.jomt.jview.ToolTipCanvas;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.jomt.jviewElement.TextFieldHandle;
import JP.co.obnevio.caddies.jomt.jviewElement.SortTextNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ToolTipManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.DropDownButton;
import unnamed.CommandManager;
import unnamed.ColorStyle;
import unnamed.CursorStyle;
import unnamed.DiagramElement;
import unnamed.LineShape;
import unnamed.BoxFigure;
import unnamed.SelectionFigure;
import unnamed.NamedAction;
import unnamed.Tool;

/**
 * On the canvas, provides default action for selection process.
 * Each event is processed and dispatched to the proper controller.
 *
 */
public class DefaultSelectionMode extends DiagramMode {
    
    private static final Logger logger = LoggerFactory.getLogger(DefaultSelectionMode.class);
    
    private static final CursorStyle CURSOR_STYLE =
        new CursorStyle(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    
    /**
     * Rubber-band figure shown while dragging.
     */
    private SelectionFigure selectionFigure;
    /**
     * Used on <code>mouseDragged</code>.
     */
    private Pnt2d startPoint;
    /**
     * Used on <code>mousePressed</code> and <code>mouseReleased</code>.
     */
    private Point pressPoint;
    /**
     * Used on <code>mouseDragged</code>.
     */
    private Pnt2d lastPoint;
    /**
     * Provides the point of the current mouse location.
     */
    private Pnt2d currentPoint;

    /**
     * Used on <code>mouseDragged</code>.
     * End points for a convex polygon.
     */
    private Pnt2d[] outlinePoints;

    /** Hit-test flags used when clicking. */
    private static int hitFlags;

    /** Reusable rectangle object for hit-testing. */
    private Rectangle tempRect = new Rectangle();

    /** Tool-tip reshow delay saved on mouse enter. */
    private int savedReshowDelay;

    /** The element whose tool-tip is currently shown. */
    private DiagramElement tooltipTarget;

    /** Whether the tool-tip of the current target is up to date. */
    private boolean tooltipValid = true;

    /** Whether the cursor has to be restored after release. */
    protected boolean cursorChanged = false;

    /** The rectangle a press on its handle resizes, its corner that stays, and its outline. */
    private IRectPresentation resizing;
    private Pnt2d fixedCorner;
    private BoxFigure resizeFrame;

    /** The name label of the element selected before the press on it (a click edits it). */
    private LabelFigure nameLabel;

    /** The attribute or operation label of the element selected before the press on it. */
    private LabelFigure memberLabel;

    /** The attribute or operation labels selected before the press (a click on one edits it). */
    private List<LabelFigure> previousMembers = new ArrayList<LabelFigure>();

    /** The mode a press on an element handed the drag to, until the release. */
    private DiagramMode moveMode;

    /** Model references picked one by one, in picking order. */
    private List pickedElements = new ArrayList<>(0);

    /**
     * Constructs a new default selection mode.
     *
     */
    public DefaultSelectionMode() {
        // The four outline points are reused between drags, so each drag only resets them.
        super();

        outlinePoints = new Pnt2d[4];
        for (int i = 0; i < outlinePoints.length; i++) {
            outlinePoints[i] = new Pnt2d();
        }

        currentPoint = new Pnt2d();

        // hitFlags is static, so every new instance overwrites the value shared by all instances.
        // The result is always 0x41, the OR of 1 and 0x40.
        hitFlags = 0;
        hitFlags |= 1;
        hitFlags |= 0x40;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        if (CommandManager.suspended) {
            return;
        }
        //Double Click
		if (event.getClickCount() >= 2) {
			handleDoubleClick(event);
			return;
		}
		if (event.getModifiers() != InputEvent.BUTTON1_MASK) {
			return;
		}
    }

    /**
     * Starts a selection: remembers the pressed point and shows the
     * selection figure.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        if (CommandManager.suspended) {
            return;
        }

        // The press is recorded even for popup triggers, so mouseMoved can still treat movement as
        // dragging until release.
        pressed = true;
        dragged = false;

        if (MouseEventUtil.isPopupTrigger(event)) {
            // the popup mode shows the menu of the element under the pointer, which is selected;
            // its commands act at the point clicked (view pixels, as AggregationNone reads it)
            CommandManager.getInstance().setLastPoint(event.getPoint());
            DiagramElement hit = findFirstSelected(findElements(event, 1, false));
            if (hit != null && !hit.isSelected()) {
                diagramView.setSelection(new DiagramElement[] { hit });
            }
            return;
        }
        // the keys (Enter, F2, Delete ...) go to the canvas; a name edited there is committed
        canvas.requestFocusInWindow();
        // an attribute selected by the last click is unselected by the next press
        previousMembers = selectMember(null);
        if (pressTool(event) || startResize(event) || startMove(event)) {
            return;
        }
        
        // Clear the selection overlay.
        diagramView.clearOverlay();

        // pressPoint and lastPoint are view pixels; startPoint is in model coordinates. They must
        // not be mixed.
        pressPoint = new Point(event.getX(), event.getY());
        lastPoint = new Pnt2d(event.getX(), event.getY());
        
        LabelFigure focuusLabel = diagramView.getFocusedLabel();
        // A focused label is opened for editing and then deselected before the new selection
        // starts.
        if (focuusLabel != null) {
            beginLabelEdit(event, focuusLabel);
            focuusLabel.setSelected(false);
        }

        //create new selection figure.
        selectionFigure = new SelectionFigure();
        // Fill colour matches the stroke with alpha 0x40, so elements under the band stay visible.
        selectionFigure.setStrokeColor(new ColorStyle(
                new Color(0x33, 0x99, 0xFF)));
        selectionFigure.setFillColor(new ColorStyle(
                new Color(0x33, 0x99, 0xFF, 0x40)));
        selectionFigure.setFilled(true);
        selectionFigure.setLineWidth(1);

        diagramView.getDiagramEditor().add(selectionFigure);
        canvas.addFigure(selectionFigure);
        
        double mdx = converter.toModelX(event.getX());
        double mdy = converter.toModelY(event.getY());
        startPoint = new Pnt2d(mdx, mdy);
        outlinePoints[0].set(startPoint);
        // the point a command started next places its element at (CreateImage)
        CommandManager.getInstance().setLastPoint(new Point((int) Math.round(mdx), (int) Math.round(mdy)));
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Finishes a click or rubber-band selection and updates the selection.
     * </p>
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (CommandManager.suspended) {
            return;
        }

        pressed = false;

        if (MouseEventUtil.isPopupTrigger(event)) {
            return;
        }
        if (resizeFrame != null) {
            finishResize(event);
            dragged = false;
            return;
        }
        if (moveMode != null) {
            moveMode.mouseReleased(event);
            moveMode = null;
            // a press that did not drag selects as a click does; on the name of an element
            // selected before, it edits the name
            if (dragged) {
                dragged = false;
                return;
            }
            LabelFigure name = nameLabel;
            nameLabel = null;
            if (name != null && name.getBounds().contains(toModelPoint(event))) {
                diagramView.setEditingLabel(name);
                return;
            }
            // on an attribute or operation of it, it selects that (Enter adds the next one after
            // it), or edits it where it was selected
            LabelFigure member = memberLabel;
            memberLabel = null;
            if (member != null) {
                if (previousMembers.contains(member)) {
                    diagramView.setEditingLabel(member);
                } else {
                    selectMember(member);
                }
                return;
            }
        }

        int dmx = (int) converter.toModelX(event.getX());
        int dmy = (int) converter.toModelY(event.getY());
        List list = null;
        Rectangle rectPnt = null;

        if (dragged && pressPoint != null) {
            // If the mouse was dragged, then select the objects which
            // intersect the selection rectangle.

            rectPnt = computeSelectionRect(
                    startPoint.x, startPoint.y, dmx, dmy);
            // Flag 64 is used for all rectangle probes in this method.
            list = diagramView.findElements(rectPnt, 64, true);
        } else {
            // Otherwise, then select the object which contains the pressed point.
            startPoint = new Pnt2d(dmx, dmy);
            // rectPnt shares tempRect with computeSelectionRect. Whichever of them writes last
            // decides the rectangle used below.
            rectPnt = tempRect;
            rectPnt.setRect(dmx - 0.01, dmy - 0.01, 0.02, 0.02);
            list = diagramView.findElements(rectPnt, 64, true);

            // A null result also lands here. The probe then moves 1.5 model units down, with the
            // same 0.02 size and no longer centred on the point.
            if (list == null || list.size() > 1) {
                // Several hits: retry slightly below the point.
                rectPnt.setRect(dmx, dmy + 1.5, 0.02, 0.02);
                list = diagramView.findElements(rectPnt, 64, true);
            } else if (list.size() == 0) {
                // Start and end are the same point here, so computeSelectionRect takes its
                // tiny-drag branch. A click at (100, 50) gives the square (97, 47, 6, 6).
                rectPnt = computeSelectionRect(
                        startPoint.x, startPoint.y, dmx, dmy);
                list = diagramView.findElements(rectPnt, 64, true);
            }
        }

        // A plain click whose first hit is a selectable label selects only that label and ends
        // early. The rest of the selection flags are left untouched.
        if (list != null && list.size() != 0) {
            // If it is allowed to select the 1st element, and no modifier key
            // was pressed, only the 1st label in the search result will be
            // selected.
            if (((DiagramElement) list.get(0)).isSelectable() &&
                    !event.isShiftDown() &&
                    !MouseEventUtil.isShortcutKeyDown(event) &&
                    list.get(0) instanceof LabelFigure) {
                finishAllEditing();

                // Unhighlight the other selected labels.
                for (Object obj : diagramView.getSelectedList()) {
                    if (obj != list.get(0) && obj instanceof LabelFigure) {
                        ((LabelFigure) obj).setHighlighted(false);
                    }
                }
                ((LabelFigure) list.get(0)).setSelected(true);
                resetSelection();
                return;
            }
        } else if (list == null) {
            // Null from the finder means nothing can be selected; the current selection is kept as
            // is.
            return;
        }

        // 選択されていた物を定数しておく。
        List beforeList = diagramView.getSelectedList();
        // 選択フラッグを一旦消す。
        diagramView.clearSelection();

        if (!event.isShiftDown() && !MouseEventUtil.isShortcutKeyDown(event)) {
            List hits;
            if (!dragged) {
                if (JomtUtilities.onlySelectionAndPopUpMode(diagramView.getDiagram())) {
                    // Selection-and-popup-only diagrams hit-test with flag 1 alone; other diagrams
                    // use the shared hitFlags.
                    hits = findInRectangle(rectPnt, 1, true);
                } else {
                    hits = findInRectangle(rectPnt, hitFlags, true);
                    if (hits.size() == 0) {
                        // An empty click probe is widened by 2 units on every side and tried once
                        // more.
                        int expansion = 2;
                        rectPnt.setRect(rectPnt.x - expansion,
                                rectPnt.y - expansion,
                                rectPnt.width + expansion * 2,
                                rectPnt.height + expansion * 2);
                        hits = findInRectangle(rectPnt, hitFlags, true);
                    }
                }
            } else {
                hits = findInRectangle(rectPnt);
            }

            // There might not be anything selected if the select area was
            // empty.
            final List<ModelRef> modelRefs = toModelRefs(hits);
            // Only a single model element is queued. A drag over several elements queues nothing.
            if (modelRefs.size() == 1) {
                //フュエリを取得できるようにするため追加
                pickedElements.add(modelRefs.get(0));
            }
            // A plain click or drag replaces the old selection with the fresh hits.
            beforeList = hits;
        } else {
            if (!dragged) {
                if (JomtUtilities.onlySelectionAndPopUpMode(diagramView.getDiagram())) {
                    diagramView.selectInRect(rectPnt, 1, true);
                } else {
                    diagramView.selectInRect(rectPnt, hitFlags, true);
                }
            } else {
                // A modifier drag selects with flag 1, while a modifier click uses the same flags
                // as a plain click.
                diagramView.selectInRect(rectPnt, 1);
            }

            // List of selected diagram elements will be used to highlight
            // the manipulated model elements.
            List selected = diagramView.getSelectedList();
            diagramView.clearSelection();

            boolean canaddClassifier = false;
            boolean canaddTopic = false;
            final List<ModelRef> modelRefs = toModelRefs(selected);
            if (modelRefs.size() == 1) {
                ModelRef ref = modelRefs.get(0);
                //Classifierの追加可不可のチェック
                canaddClassifier = canAddClassifier(ref);
                //TopicBoxの追加可不可のチェック
                canaddTopic = canAddTopic(ref);

                // With Shift, a pick is queued only as the first entry, or when no earlier pick
                // shares its classifier and element kind, or its topic parent. Without Shift
                // (shortcut key only), it is always queued.
                if (event.isShiftDown()) {
                    if (pickedElements.isEmpty()) {
                        pickedElements.add(ref);
                    } else if (canaddClassifier) {
                        pickedElements.add(ref);
                    } else if (canaddTopic) {
                        pickedElements.add(ref);
                    }
                } else {
                    pickedElements.add(ref);
                }
            }

            // Shift-click that cannot start or extend the pick queue: widen or trim the old
            // selection to the feature or topic range between the last pick and this one.
            if (event.isShiftDown() && !shouldAddToQueue(canaddClassifier, canaddTopic)) {
                List removeList = new ArrayList(0);//削除
                List addList = new ArrayList(0);//追加
                collectFeaturePairsFor(addList, removeList, beforeList, selected);
                beforeList.removeAll(removeList);
                for (DiagramElement addEle : (List<DiagramElement>) addList) {
                    if (!beforeList.contains(addEle)) {
                        beforeList.add(addEle);
                    }
                }
            }

            // Toggle pass for Shift or shortcut clicks. A hit that was already selected, or that
            // has a box/line partner in the old selection, is dropped. Any other hit is added.
            // Partner figures found in the old selection are removed afterwards, so a box and its
            // line leave together.
            List pairs = collectPairedFigures(selected, beforeList);
            int length = selected.size();
            for (int i = 0; i < length; i++) {
                Object elm = selected.get(i);
                if (beforeList.contains(elm) || hasPairedFigure(elm, pairs)) {
                    beforeList.remove(elm);
                } else {
                    beforeList.add(elm);
                }
            }
            beforeList.removeAll(pairs);
        }

        DiagramElement[] selection = new DiagramElement[beforeList.size()];
        diagramView.setSelection((DiagramElement[]) beforeList.toArray(selection));
        diagramView.getEditor().updateSelection();
        diagramView.setHasSelection(selection.length > 0);

        // An empty selection also empties the pick queue, so the next Shift-click starts a new
        // range.
        if (selection.length == 0) {
            pickedElements.clear();
        }

        // Currently selected presentations.
        List<IUPresentation> newSelectedPresentations =
                new ArrayList<>();
        for (int i = 0, n = beforeList.size(); i < n; ++i) {
            DiagramElement e = (DiagramElement) beforeList.get(i);
            ModelRef ref = e.getModelRef();
            if (ref != null) {
                IUPresentation pre = ref.getPresentation();
                if (pre != null && !newSelectedPresentations.contains(pre)) {
                    newSelectedPresentations.add(pre);
                }
                if (pre instanceof IAssociationPresentation) {
                    IAssociationPresentation presentation = (IAssociationPresentation) pre;
                    Pnt2d clickPoint = new Pnt2d();
                    clickPoint.x = converter.toModelX(event.getX());
                    clickPoint.y = converter.toModelY(event.getY());
                    // The click is compared with the association's points. The first point selects
                    // the source end, and the last point selects the target end. With a single
                    // point both ends are selected.
                    int index = AssociationUtil.findClosestPoint(clickPoint, presentation);
                    if (index != -1) {
                        List connections = ((UAssociation) presentation.getModel()).getConnections();
                        UAssociationEnd sourceEnd = (UAssociationEnd) connections.get(0);
                        UAssociationEnd targetEnd = (UAssociationEnd) connections.get(1);
                        if (index == 0) {
                            AppContext.SelectionAccess.select(Collections.singletonList(sourceEnd), false);
                        }

                        if (index == presentation.getAllPoints().length - 1) {
                            AppContext.SelectionAccess.select(Collections.singletonList(targetEnd), false);
                        }
                    }
                }
            }

        }
        // Add partner presentations.
        if (list.size() == 0) {
            addPartnerPresentations(beforeList, newSelectedPresentations);
        }

        // Highlight is switched off for the repaint and then on again, so the focused label is
        // drawn as highlighted after the new selection is shown.
        LabelFigure focusLabel2 = diagramView.getFocusedLabel();
        if (focusLabel2 != null) {
            focusLabel2.setHighlighted(false);

            //再描画
            diagramView.repaint();

            focusLabel2.setHighlighted(true);
        }

        // Clear temporary data.
        clearDragArea();
        diagramView.repaint();
        resetSelection();
    }

    /**
     * Restores the default cursor if it was changed.
     *
     */
    private void clearDragArea() {
        if (cursorChanged) {
            CURSOR_STYLE.applyTo(diagramView.getCanvas());
            // The flag is cleared so the default cursor is applied only once per change.
            cursorChanged = false;
        }
    }
    
    //-------------------------------------------------------------------------
    //  Selection
    //-------------------------------------------------------------------------

    /**
     * Retrieves the list of objects in the given rectangle.
     *
     * @param rect the rectangle to hit-test with.
     *
     * @return a list of objects which intersectes with the given rectangle.
     */
    protected List findInRectangle(
            Rectangle rect) {
        return findInRectangle(rect, 1, false);
    }
    
    /**
     * Adds partner presentations to the given list.
     *
     * @param elements the list of diagram elements which are selected.
     * @param presentations the currently selected presentations.
     */
    private void addPartnerPresentations(List elements,
            List<IUPresentation> presentations) {
        DiagramElement e = findFirstSelected(elements);
        if (e != null) {
            ModelRef ref = e.getModelRef();
            if (ref != null && ref.getElement() instanceof UModelElement &&
                    DependencyUtil.isDependencyElement((UModelElement) ref.getElement())) {
                if (ref.getPresentation() instanceof IClassifierPresentation) {
                    IClassifierPresentation pre = (IClassifierPresentation) ref.getPresentation();
                    List partners = pre.getPartner();
                    for (int i = 0, n = partners.size(); i <n; ) {
                        IUPresentation partner = (IUPresentation) partners.get(i);
                        diagramView.selectPresentation(partner);
                        presentations.add(partner);
                        ++i;
                    }
                }
            }
        }
    }
    
    /**
     * Saves the tool-tip reshow delay and resets the tool-tip target.
     *
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        if (isTooltipMode()) {
            // The shared delay is saved on enter, and the target is invalidated so the first move
            // rebuilds the tool-tip.
            savedReshowDelay =
                    ToolTipManager.sharedInstance().getReshowDelay();
            tooltipTarget = null;
            tooltipValid = false;
        }
    }
    
    /**
     * Restores the tool-tip reshow delay.
     *
     */
    @Override
    public void mouseExited(MouseEvent e) {
        if (isTooltipMode()) {
            ToolTipManager.sharedInstance().setReshowDelay(
                    savedReshowDelay);
        }
    }
    
    /**
     * Dispatch mouse move event to the mouse dragged handler or tool-tip
     * tracker.
     * <p>
     * This method will dispatch mouse dragged event to the <code>mouseDragged
     * </code> method as a mouse event if the method was invoked with
     * press button state. And for mode which needs tool-tip, the method will
     * track the presentation under the mouse pointer and change the tool-tip
     * text as a new presentation is reached.
     * </p>
     *
     */
    @Override
    public void mouseMoved(MouseEvent event) {
        // Some platforms report movement with the button held as moves, so these are passed to
        // mouseDragged.
        if (MouseEventUtil.isPrimaryButton(event) && pressed) {
            mouseDragged(event);
        } else if (isTooltipMode()) {
            updateTooltip(event);
        }
    }

    /**
     * Updates the tool-tip text for the presentation under the mouse point.
     *
     * @param e the mouse event which fires mouse move event.
     */
    private void updateTooltip(MouseEvent e) {
        ToolTipCanvas canvas = (ToolTipCanvas) diagramView.getView();
        ToolTipManager tooltipManager = ToolTipManager.sharedInstance();

        // Show tool-tips without delay.
        tooltipManager.setReshowDelay(0);

        // Retrieves the target of tool-tip.
        List list = findInRectangle(getHitRectangle(e),
                1, true);

        if (list != null && !list.isEmpty()) {
            DiagramElement target =
                    ((DiagramElement) list.get(0)).getOwner();
            // Tool-tip text is rebuilt only when the owner under the pointer changes, or when the
            // last update reported it invalid.
            if (tooltipTarget != null &&
                    tooltipTarget.equals(target) && tooltipValid) {
                // Same target, nothing to update.
                return;
            }

            tooltipTarget = target;

            // Clears tool-tip text.
            canvas.setToolTipText(null);

            if (tooltipTarget instanceof PresentationViewBase) {
                double mx = diagramView.getCoordinateConverter().toModelX(e.getX());
                double my = diagramView.getCoordinateConverter().toModelY(e.getY());
                Pnt2d pnt = new Pnt2d(mx, my);
                // The target's own updateTooltip decides whether the text stays valid. A
                // non-presentation owner keeps the previous flag.
                tooltipValid =
                        ((PresentationViewBase) tooltipTarget).updateTooltip(
                        canvas, pnt);
            }
        } else {
            // Clears tool-tip text.
            canvas.setToolTipText(null);

            // Unregisters and clears out tool-tip text.
            tooltipManager.unregisterComponent(canvas);

            tooltipTarget = null;
        }
    }
    
    /**
     * Tells whether the mode requires tool-tip.
     *
     * @return <code>true</code> if requires, <code>false</code> otherwise.
     */
    protected boolean isTooltipMode() {
        // Off by default; subclasses return true to turn on tool-tip tracking and the delay save
        // and restore.
        return false;
    }
    
    /**
     * Hides out the currently showing selection figure.
     * <p>
     * The selection figure is removed from the canvas and the drag state,
     * handles and outline are cleared.
     * </p>
     *
     * @see #selectionFigure
     */
    public void resetSelection() {
        // Only the figure is removed. The field keeps the old instance until the next press
        // replaces it.
        if (selectionFigure != null) {
            canvas.removeFigure(selectionFigure);
        }

        pressPoint = null;

        dragged = false;
        pressed = false;
        
        diagramView.getEditor().cancelDrag();
        diagramView.getEditor().updateHandles();
        diagramView.getEditor().clearFeedback();
    }
    
    //-------------------------------------------------------------------------
    //  Dragging
    //-------------------------------------------------------------------------

    /**
     * Dispatches the mouse dragged event.
     * This method handles the event only when the left mouse button is
     * pressed.
     *
     * @param event the mouse event which reports mouse dragged info.
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        if (CommandManager.suspended) {
            return;
        }
        if (resizeFrame != null) {
            Pnt2d p = toModelPoint(event);
            resizeFrame.setBox(Math.min(p.x, fixedCorner.x), Math.min(p.y, fixedCorner.y),
                    Math.abs(p.x - fixedCorner.x), Math.abs(p.y - fixedCorner.y));
            dragged = true;
            canvas.repaint();
            return;
        }
        if (moveMode != null) {
            moveMode.mouseDragged(event);
            dragged = true;
            return;
        }

        // Drags begin only after a non-popup press, because only that sets startPoint and
        // lastPoint. A drag right after construction or a popup press does nothing.
        if (MouseEventUtil.isPrimaryButton(event) && startPoint != null && lastPoint != null) {
            boolean northEven = true;
            boolean eastEven = true;
            boolean southEven = true;
            boolean westEven = true;

            // Limited coordination.
            int af = event.getX();
            // The pointer is clamped to the view, 0 to width-1 and 0 to height-1, so dragging
            // outside the canvas stretches the band only to its edge.
            if (af < 0) {
                af = 0;
            } else if (af >= canvas.getWidth()) {
                af = canvas.getWidth() - 1;
            }
            int by = event.getY();
            if (by < 0) {
                by = 0;
            } else if (by >= canvas.getHeight()) {
                by = canvas.getHeight() - 1;
            }

            double mdx = converter.toModelX(af);
            double mdy = converter.toModelY(by);
            currentPoint.set(mdx, mdy);

            // Corners in order: start, (current.x, start.y), current, (start.x, current.y). This
            // keeps the four points a closed convex outline.
            outlinePoints[1].set(currentPoint.x, startPoint.y);
            outlinePoints[2].set(currentPoint.x, currentPoint.y);
            outlinePoints[3].set(startPoint.x, currentPoint.y);

            // Direction is measured against lastPoint, which holds view pixels, not model
            // coordinates. A flag left true means the pointer did not move that way in this step,
            // and both flags of an axis are cleared when it stays still on that axis.
            if (event.getX() > lastPoint.x) {
                eastEven = false;
            } else if (event.getX() < lastPoint.x) {
                westEven = false;
            } else {
                eastEven = false;
                westEven = false;
            }
            if (event.getY() > lastPoint.y) {
                northEven = false;
            } else if (event.getY() < lastPoint.y) {
                southEven = false;
            } else {
                northEven = false;
                southEven = false;
            }

            autoScroll(event, eastEven, westEven,
                    northEven, southEven);

            // Updates selection figure.
            selectionFigure.setPoints(outlinePoints);

            diagramView.getEditor().updateSelection();

            // dragged is set only after the outline is updated. mouseReleased uses it to choose
            // rectangle selection over point selection.
            dragged = true;
            lastPoint.x = event.getX();
            lastPoint.y = event.getY();

            onDragged();

            event.consume();
        }
    }

    /**
     * A press on a tool of a selected element (a mode button such as SetMode%CreateAssociationMode)
     * runs its command; the mode it sets gets the press at the element's centre, so that the drag
     * from the button draws the relation from the element.
     */
    private boolean pressTool(MouseEvent event) {
        Pnt2d p = toModelPoint(event);
        for (Object o : diagramView.getSelectedList()) {
            List<Tool> tools = o instanceof PresentationViewBase ? ((PresentationViewBase) o).getTools() : Collections.<Tool>emptyList();
            for (Tool tool : tools) {
                if (tool.isVisible() && tool.getBounds() != null && tool.getBounds().contains(p)) {
                    Rectangle2d r = ((DiagramElement) o).getBounds();
                    // a drop-down button runs the item last chosen from its list, else its own command
                    NamedAction chosen = tool instanceof DropDownButton ? ((DropDownButton) tool).getAction() : null;
                    String command = chosen != null ? chosen.getCommandName() : tool.getCommand();
                    fireCommand(new CommandEvent(event.getSource(), event.getID(), command, event.getModifiers(), 0));
                    unnamed.IMode mode = diagramView.getModeManager().getCurrentMode();
                    if (mode != this && mode != null) {
                        mode.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, event.getWhen(), event.getModifiers(),
                                converter.toDeviceX(r.getCenterX()), converter.toDeviceY(r.getCenterY()), 1, false, MouseEvent.BUTTON1));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A press on a handle (a corner) of the one selected rectangle starts resizing it: the corner
     * opposite stays, the outline follows the mouse, the release resizes (ResizeCommand).
     */
    private boolean startResize(MouseEvent event) {
        List selected = diagramView.getSelectedList();
        Object presentation = selected.size() == 1 ? resolveTarget(selected.get(0)) : null;
        if (!(presentation instanceof IRectPresentation) || isLocked()) {
            return false;
        }
        Rectangle2d r = ((IRectPresentation) presentation).getRect();
        Pnt2d p = toModelPoint(event);
        double tolerance = HIT_TOLERANCE / converter.getScale();
        for (int i = 0; i < 4; i++) {
            Pnt2d corner = new Pnt2d(i % 2 == 0 ? r.x : r.getMaxX(), i < 2 ? r.y : r.getMaxY());
            if (corner.distance(p) <= tolerance) {
                resizing = (IRectPresentation) presentation;
                fixedCorner = new Pnt2d(i % 2 == 0 ? r.getMaxX() : r.x, i < 2 ? r.getMaxY() : r.y);
                resizeFrame = new BoxFigure(r.x, r.y, r.width, r.height);
                resizeFrame.setLineColor((byte) 3);
                resizeFrame.setPaintType((byte) 0);
                canvas.addFigure(resizeFrame);
                return true;
            }
        }
        return false;
    }

    private void finishResize(MouseEvent event) {
        canvas.removeFigure(resizeFrame);
        Rectangle2d r = resizeFrame.getBounds();
        resizeFrame = null;
        if (dragged && r.width > 0 && r.height > 0) {
            JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand command = new JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand();
            command.setPresentation(resizing);
            command.setAnchor(new Pnt2d(r.x, r.y));
            command.setSize(r.width, r.height);
            fireCommand(command, "Resize", event);
        }
        diagramView.getEditor().updateHandles();
    }

    /**
     * A press on an element (without Shift or the shortcut key) selects it where it was not, and
     * hands the drag to the mode that moves it: a selected line is bent (RightAngleRelationMode for
     * a right-angled one, else NormalRelationMode), several selected elements move together
     * (PluralMoveMode), one moves alone (MoveMode).
     */
    private boolean startMove(MouseEvent event) {
        DiagramElement hit = findFirstSelected(findElements(event, 1, false));
        // the diagram's frame is not moved: a drag on it selects by a band
        if (hit == null || resolveTarget(hit) instanceof JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation
                || isLocked() || event.getClickCount() > 1 || event.isShiftDown()
                || MouseEventUtil.isShortcutKeyDown(event)) {
            return false;
        }
        nameLabel = hit.isSelected() && diagramView.getSelectedList().size() == 1
                ? JP.co.obnevio.caddies.jomt.jview.DiagramView.findLabel(hit) : null;
        memberLabel = nameLabel != null ? findMember(hit, toModelPoint(event), nameLabel) : null;
        if (!hit.isSelected()) {
            diagramView.setSelection(new DiagramElement[] { hit });
        }
        Object presentation = resolveTarget(hit);
        if (presentation instanceof IBinaryRelationPresentation && diagramView.getSelectedList().size() == 1) {
            moveMode = ((IBinaryRelationPresentation) presentation).isRightAngleConstraint()
                    ? new RightAngleRelationMode() : new NormalRelationMode();
        } else {
            moveMode = diagramView.getSelectedList().size() > 1 ? new PluralMoveMode() : new MoveMode();
        }
        moveMode.setDiagramView(diagramView);
        moveMode.mousePressed(event);
        return true;
    }

    /** The selectable label at a point among an element's figures, other than its name. */
    private static LabelFigure findMember(DiagramElement element, Pnt2d p, LabelFigure name) {
        for (Object o : element.figures) {
            DiagramElement f = (DiagramElement) o;
            if (f instanceof LabelFigure && f != name && f.isVisible() && f.isSelectable() && f.getBounds().contains(p)) {
                return (LabelFigure) f;
            }
            LabelFigure found = findMember(f, p, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Selects an attribute or operation label (or none), the ones selected before no more; their
     * elements stay selected. Returns the ones selected before.
     */
    private List<LabelFigure> selectMember(LabelFigure label) {
        List<LabelFigure> before = new ArrayList<LabelFigure>();
        for (Object o : diagramView.getSelectedList()) {
            selectedMembers((DiagramElement) o, before);
        }
        for (LabelFigure member : before) {
            DiagramElement owner = member.getOwner();
            boolean ownerSelected = owner != null && owner.isSelected();
            member.setSelected(false);
            if (owner != null) {
                owner.setSelected(ownerSelected);
            }
        }
        if (label != null) {
            label.setSelected(true);
            // the property view shows the attribute or operation selected
            Object ref = label.getModelObject();
            if (ref instanceof ModelRef && ((ModelRef) ref).getElement() instanceof UModelElement
                    && AppContext.viewManager.getActiveDiagramPane() != null) {
                AppContext.viewManager.getActiveDiagramPane().showModelElement((UModelElement) ((ModelRef) ref).getElement());
            }
        }
        canvas.repaint();
        return before;
    }

    static void selectedMembers(DiagramElement element, List<LabelFigure> found) {
        for (Object o : element.figures) {
            if (o instanceof LabelFigure && ((LabelFigure) o).isSelected()) {
                found.add((LabelFigure) o);
            }
            selectedMembers((DiagramElement) o, found);
        }
    }

    /**
     * Called after each drag step; does nothing by default.
     */
    protected void onDragged() {
    }
    
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * F2 (diagramview.action.start_editing_node.key) edits the name of the selected element; an
     * arrow key moves the selection by the mode that moves it with the mouse (startMove).
     */
    @Override
    public void keyPressed(KeyEvent e) {
        List selected = diagramView.getSelectedList();
        if (KeyEventUtil.isArrowKey(e)) {
            DiagramMode move = selected.size() > 1 ? new PluralMoveMode() : new MoveMode();
            move.setDiagramView(diagramView);
            move.keyPressed(e);
        }
        if (selected.size() == 1 && e.getKeyCode() == KeyEventUtil.getKeyCodeOf(AppContext2.getProperties(),
                "diagramview.action.start_editing_node.key")) {
            List<LabelFigure> members = new ArrayList<LabelFigure>();
            selectedMembers((DiagramElement) selected.get(0), members);
            diagramView.setEditingLabel(members.size() == 1 ? members.get(0)
                    : JP.co.obnevio.caddies.jomt.jview.DiagramView.findLabel((DiagramElement) selected.get(0)));
        }
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        // Any key release clears drag state, handles and outline before Enter and arrow handling.
        diagramView.getEditor().cancelDrag();
        diagramView.getEditor().updateHandles();
        diagramView.getEditor().clearFeedback();

        //Enterキーが押されたとき
        handleEnterKey(e);
    }


    private void handleEnterKey(KeyEvent e) {
        // Shift+Enter and Enter start their commands, and arrow handling still runs afterwards for
        // the same event.
        if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_ENTER) {
            DgmEditorPressedShiftEnterCommand cmd = newShiftEnterCommand();
            cmd.start();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            new JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedEnterCommand().start();
        }
        //矢印キー押下のときの処理
        moveSelectionByArrow(e);
    }

    protected DgmEditorPressedShiftEnterCommand newShiftEnterCommand() {
        return new DgmEditorPressedShiftEnterCommand();
    }

    /**
     * Moves the label selection of a sortable text node with the up and
     * down arrow keys.
     */
    private void moveSelectionByArrow(KeyEvent e) {
        // Arrow navigation needs exactly one selected label that belongs to a sortable text node,
        // and no Alt, Shift or shortcut key.
        final List SelectedLabels = getSelectedLabels();


        if (SelectedLabels.size() != 1) {
            return;
        }

        final DiagramElement elem = (DiagramElement) SelectedLabels.get(0);
        if (!JomtUtilities.isSortTextNode(elem)) {
            return;
        }

        //Alt, Shift, ショートカットキーでは処理しない。
        if (MouseEventUtil.isShortcutKeyDown(e) || e.isAltDown() || e.isShiftDown()) {
            return;
        }
        final LabelFigure selectedLabel = (LabelFigure) elem;

        final DiagramElement owner = selectedLabel.getOwner();
        if (!(owner instanceof SortTextNode)) {
            return;
        }

        final SortTextNode topFig = (SortTextNode) owner;

        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP: {
                LabelFigure precede = topFig.getPreviousLabel(selectedLabel);
                
                if (precede != null) {
                    // A synthetic press and release at the neighbour label's centre goes through
                    // the normal click path. Without modifiers, that path selects just that label.
                    mousePressed(MoveModeUtil.toMouseEvent(e, converter, getCenter(precede)));
                    mouseReleased(MoveModeUtil.toMouseEvent(e, converter, getCenter(precede)));
                }
                
                break;
            }
            case KeyEvent.VK_DOWN: {
                LabelFigure succeeding = topFig.getNextLabel(selectedLabel);
                
                if (succeeding != null) {
                    mousePressed(MoveModeUtil.toMouseEvent(e, converter, getCenter(succeeding)));
                    mouseReleased(MoveModeUtil.toMouseEvent(e, converter, getCenter(succeeding)));
                }
                
                break;
            }
            default: {
            //処理なし。
            }

        }
    }

    /**
     * Gets selected labels.
     *
     * @return selected labels.
     */
    private List getSelectedLabels() {
        // Falls back to scanning the whole selection when no elements of kind 1 are selected;
        // labels are appended to the list returned by the manager.
        List SelectedLabels = diagramView.getEditor().getSelected(1);
        if (SelectedLabels.isEmpty()) {
            List elements = diagramView.getSelectedList();
            for (DiagramElement element : (List<DiagramElement>) elements) {
                if (element instanceof LabelFigure) {
                    SelectedLabels.add(element);
                }
            }
        }
        return SelectedLabels;
    }

    /**
     * Get the location of the center of the label.
     *
     * @return the location of the center of the label.
     */
    private Pnt2d getCenter(LabelFigure label) {
        // Centre of the label's bounds. A label at (10, 20) sized 40x10 gives (30, 25).
        Rectangle2d shape = new Rectangle2d(
                label.x,
                label.y,
                label.width,
                label.height);
        return new Pnt2d(shape.getCenterX(), shape.getCenterY());

    }
    
    //-------------------------------------------------------------------------
    //  Private functions
    //-------------------------------------------------------------------------

    /**
     * Computes the normalized rectangle for selection.
     *
     * @param sx the starting drag location.
     * @param sy the starting drag location.
     * @param ex the ending drag location.
     * @param ey the ending drag location.
     *
     * @return the rectangle for selection.
     */
    private Rectangle computeSelectionRect(double sx, double sy,
            double ex, double ey) {
        int dx = (int) (ex - sx);
        int dy = (int) (ey - sy);
        int x1 = (int) sx;
        int y1 = (int) sy;
        int x2 = (int) ex;
        int y2 = (int) ey;

        // A tiny drag selects a small square around the start point.
        if (Math.abs(dx) <= 6 && Math.abs(dy) <= 6) {
            tempRect.setRect(x1 - 3, y1 - 3, 6, 6);
            return tempRect;
        }

        // Avoid zero-sized rectangles.
        if (dx == 0) {
            dx = 1;
        }
        if (dy == 0) {
            dy = 1;
        }

        // ↘
        if (dx > 0 && dy > 0) {
            tempRect.setRect(x1, y1, dx, dy);
            return tempRect;
        }

        // ↗
        if (dx > 0 && dy < 0) {
            // Dragging up and right: start (10, 50), end (40, 20) gives dx 30, dy -30 and the
            // rectangle (10, 20, 30, 30).
            tempRect.setRect(x1, y2, dx, -dy);
            return tempRect;
        }
        // ↙
        if (dx < 0 && dy > 0) {
            tempRect.setRect(x2, y1, -dx, dy);
            return tempRect;
        }
        // ↖
        if (dx < 0 && dy < 0) {
            tempRect.setRect(x2, y2, -dx, -dy);
            return tempRect;
        }

        // After the zero adjustments every sign pair matches one branch above, so this point is
        // not reached.
        Golf.assertNotReached();
        return tempRect;
    }
    
    /**
     * Handles the case of double-click.
     *
     * @param event the mouse event which fired double-click.
     */
    void handleDoubleClick(MouseEvent event) {
        // Handles the case that in which the pointer was clicked on an
        // hyperlink.
        handleHyperlinkClick(event);

        // Find all elements under the mouse point.
        List list = findElements(event, 1, false);

        // If nothing is under the point, create or open on the diagram.
        // Otherwise take the first element and open the property view.
        if (list == null || list.size() < 1) {
            if (isEditable(event)) {
                handleCreateOrOpen(event, (IRectPresentation) null);
            }
        } else {
            // Only the first selected hit is used. Hits are the diagram elements
            // of the view.
            DiagramElement e = findFirstSelected(list);
            // If the rectangle under the mouse point was found, then
            // open the view.
            IRectPresentation presentation = findRectPresentation(event, e);
            // Inside a rectangle container the double-click creates or opens. Elsewhere the
            // property view opens, followed by any nested diagram or traceability view.
            if (presentation != null) {
                if (isEditable(event)) {
                    handleCreateOrOpen(event, presentation);
                }
            } else {
                // Otherwise takes the 1st selected element and opens the
                // model property dialog.
                ModelRef ref = e.getModelRef();
                IUPresentation pre = ref.getPresentation();
                UModelElement model = pre.getModel();

                OpenPropertyViewCommand command =
                        new OpenPropertyViewCommand();
                command.setModelElement(model);

                CommandEvent cce = new CommandEvent(event.getSource(),
                        event.getID(), "OpenPropertyView", command, event.getModifiers());
                fireCommand(cce);

                openNestedOrTraceability(event, pre, model);
            }
        }
    }

    /**
     * Open Nested Diagram or Traceability View.
     *
     * @param evt
     * @param pre
     * @param model
     */
    protected void openNestedOrTraceability(MouseEvent evt, IUPresentation pre, UModelElement model) {
        // Submachine states and interaction uses both open their nested diagram through the same
        // command.
        if (model instanceof USubmachineState) {
            CommandEvent cce = null;
            final OpenNestedDiagramCommand command = new OpenNestedDiagramCommand();
            cce = new CommandEvent(evt.getSource(), evt.getID(), "OpenNestedDiagram", command, evt.getModifiers());
            fireCommand(cce);
        } else if (model instanceof UInteractionUse) {
            CommandEvent cce = null;
            final OpenNestedDiagramCommand command = new OpenNestedDiagramCommand();
            cce = new CommandEvent(evt.getSource(), evt.getID(), "OpenNestedDiagram", command, evt.getModifiers());
            fireCommand(cce);
        } else if ((pre instanceof IMMTopicPresentation) && (TaggedValueUtil.isTraceabilityMap(pre.getDiagram()))) {
            // TraceabilityMapトピックの場合
            if (AppContext2.getEditionCode().equals("J")) {
                return;
            }
            if (AppContext2.getEditionCode().equals("U")) {
                return;
            }
            final CommandEvent cce = new CommandEvent(evt.getSource(),
                    evt.getID(),
                    "ShowTraceabilityViewFromTopic",
                    new ShowTraceabilityViewFromTopicCommand(),
                    evt.getModifiers());
            fireCommand(cce);
        }
    }
    
    /**
     * Handles click for hyperlinks.
     *
     * @param event
     */
    private void handleHyperlinkClick(MouseEvent event) {
        // Flag 512 limits the search to hits that can carry hyperlinks. Only the first hit and its
        // first link are used.
        List list = findElements(event, 512, false);
        if (list == null || list.size() < 1) {
            return;
        }
        
        DiagramElement first = findFirstSelected(list);
        ModelRef ref = first.getModelRef();
        IUPresentation p = ref.getPresentation();
        
        List links = null;
        // Links on the presentation come first; the model element's links are used only when there
        // is no presentation.
        if (p != null) {
            links = HyperlinkUtil.getHyperlinks(p);
        } else {
            links = HyperlinkUtil.getHyperlinks(ref.getElement());
        }
        if (links != null && links.size() >= 1) {
            Hyperlink link = (Hyperlink) links.get(0);
            OpenHyperlinkCommand cmd = new OpenHyperlinkCommand();
            cmd.setHyperlink(link);
            CommandEvent cce = new CommandEvent(event.getSource(),
                    event.getID(), "OpenHyperlink", cmd, event.getModifiers());
            fireCommand(cce);
            event.consume();
        }
    }

    /**
     * Finds the line or box figure among the candidates that shares the
     * presentation of the given box or line figure.
     */
    private Object findPairedFigure(Object elm, List candidates) {
        // A box and a line are partners when their model references point to the same presentation
        // object. A missing reference never pairs.
        if (elm instanceof BoxFigure) {
            BoxFigure box = (BoxFigure) elm;
            ModelRef ref0 = box.getModelRef();
            int length = candidates.size();
            for (int i = 0; i < length; ++i) {
                Object e = candidates.get(i);
                if (e instanceof LineShape) {
                    LineShape line = (LineShape) e;
                    ModelRef ref = line.getModelRef();
                    if (ref != null && ref0 != null &&
                            ref.getPresentation() == ref0.getPresentation()) {
                        return e;
                    }
                }
            }
            return null;
        } else if (elm instanceof LineShape) {
            LineShape line = (LineShape) elm;
            ModelRef ref0 = line.getModelRef();
            int length = candidates.size();
            for (int i = 0; i < length; ++i) {
                Object e = candidates.get(i);
                if (e instanceof BoxFigure) {
                    BoxFigure box = (BoxFigure) e;
                    ModelRef ref = box.getModelRef();
                    if (ref != null && ref0 != null &&
                            ref.getPresentation() == ref0.getPresentation()) {
                        return e;
                    }
                }
            }
            return null;
        }
        return null;
    }
    
    private boolean hasPairedFigure(Object elm, List candidates) {
        return findPairedFigure(elm, candidates) != null;
    }

    private List collectPairedFigures(List list, List candidatesBeRemoving) {
        List beRemoving = new ArrayList();
        for (int w = 0, l = list.size(); w < l; ++w) {
            Object elm = list.get(w);
            Object obj = findPairedFigure(elm, candidatesBeRemoving);
            // Each partner is listed once, even if several elements point to it.
            if (obj != null && !beRemoving.contains(obj)) {
                beRemoving.add(obj);
            }
        }
        return beRemoving;
    }
    
    /**
     * Handles the case for opening the corresponding view in double-click.
     *
     * @param event
     * @param presentation
     */
    private void handleCreateOrOpen(
            MouseEvent event, IRectPresentation presentation) {
        // Mouse state is reset and the selection cleared before the open or create command runs.
        updateMouseState(event, false);
        diagramView.clearSelection();
        // Find presentation out of view coordinates.
        if (presentation == null) {
            // Without a known presentation, the diagram is hit-tested at the click, truncated to
            // whole model units.
            presentation = findRectPresentationAt(event);
        }
        // Open Nested Diagram.
        if (presentation instanceof ISubmachineStatePresentation) {
            CommandEvent cmd = MouseCreateCommandFactory.createOpenNestedDiagramCommand(
                    event, (ISubmachineStatePresentation) presentation);
            if (cmd != null) {
                fireCommand(cmd);
                event.consume();                
            }
        } else {
            CommandEvent cmd = createCommandEvent(event, presentation);
            if (cmd != null) {
                fireCommand(cmd);
                event.consume();
                }
            }
    }
    
    /**
     * This method creates command.
     *
     * @param e
     * @param presentation
     * @return
     */
    protected CommandEvent createCommandEvent(MouseEvent e, IRectPresentation presentation) {
        return MouseCreateCommandFactory.dispatchCreateCommand(
                e, diagramView, converter, presentation);
    }
    
    /**
     * Finds the <code>IRectPresentation</code> at the mouse point.
     *
     * @param event mouse click event.
     * @return rectangle presentation at the mouse point.
     */
    private IRectPresentation findRectPresentationAt(MouseEvent event) {
        int mx = (int) converter.toModelX(event.getX());
        int my = (int) converter.toModelY(event.getY());
        Pnt2d pnt = new Pnt2d(mx, my);
        IUPresentation presentation =
                PresentationFinder.findPresentationAt(
                diagramView.getDiagram(), pnt);
        return toRectPresentation(presentation);
    }
    
    /**
     * Returns rectangle presentation if possible.
     *
     * @param pre the presentation to be examined.
     * @return the rectangle presentation.
     */
    protected IRectPresentation toRectPresentation(IUPresentation pre) {
        // Only these container kinds, and classifiers of class type 1, count as rectangle
        // presentations; anything else gives null.
        if (pre instanceof IPackagePresentation ||
                pre instanceof IModelPresentation ||
                pre instanceof ISubsystemPresentation ||
                pre instanceof ICompositeStatePresentation ||
                pre instanceof IComponentPresentation ||
                pre instanceof IComponentInstancePresentation ||
                isClassTypeOne(pre)) {
            return (IRectPresentation) pre;
        }        
        return null;
    }    

    /**
     * Tells whether the presentation is a classifier of class type 1.
     *
     * @param pre
     * @return
     */
    private boolean isClassTypeOne(IUPresentation pre) {
        return pre instanceof IClassifierPresentation &&
                (((IClassifierPresentation) pre).getClassType() == 1);
    }

    /**
     * Find a rectangle presentation that contains a given point.
     *
     * @param event the mous event which reports the mouse point.
     * @param e the target element under the mouse pointer.
     * @return
     */
    protected IRectPresentation findRectPresentation(
            MouseEvent event, DiagramElement e) {
        // The owner's rectangle must contain the click point, truncated to whole model units.
        // Otherwise null is returned, which leads to the property view.
        DiagramElement owner = e.getOwner();
        Rectangle2d modelRect = null;
        if (owner instanceof PresentationViewBase) {
            modelRect = owner.getBounds();
        }
        
        if (modelRect != null) {
            int mx = (int) converter.toModelX(event.getX());
            int my = (int) converter.toModelY(event.getY());
            Pnt2d pnt = new Pnt2d(mx, my);
            
            // Get if contains this model reference's presentation.
            if (modelRect != null && modelRect.contains(pnt)) {
                // get valid presentation.
                ModelRef ref = owner.getModelRef();
                return toRectPresentation(ref.getPresentation());
            }
        }
        return null;
    }    
    
    /**
     * Tells whether the event is an unconsumed primary button event on an
     * editable diagram.
     *
     * @return true if so, otherwise false.
     */
    private boolean isEditable(MouseEvent event) {
        UDiagram diagram = diagramView.getDiagram();
        // Requires the primary button, an unconsumed event and a diagram that is not read-only.
        return MouseEventUtil.isPrimaryButton(event) &&
                !event.isConsumed() && !diagram.isReadOnly();
    }
    
    /**
     * アクティブなPresentationのラベル編集を終了する。
     */
    private void finishAllEditing() {
        // Label editing in every presentation view is ended before a single label is selected.
        List views = SelectionUtil.getPresentationViews(diagramView.getPresentationList());
        for (int i = 0, limit = views.size(); i < limit; ++i) {
            PresentationViewBase view = (PresentationViewBase) views.get(i);
            view.finishEditing();
        }
    }
    
    private void collectFeaturePairsFor(List elements, List beRemovingCaches, List selected, List list) {
        List modelRefs = toModelRefs(list);
        // Range handling applies only when the click hit exactly one model element. Top topics are
        // excluded.
        if (modelRefs.size() == 1) {
            ModelRef ref = (ModelRef) modelRefs.get(0);
            IUPresentation pre = ref.getPresentation();
            
            // If the presentation is for the top topic box, then
            // stops processing.
            if (isTopTopic(pre)) {
                return;
            }
            
            UElement element = ref.getElement();
            
            // A feature inside a classifier and a topic with no model element take separate paths.
            // Other hits change nothing.
            if (pre instanceof IClassifierPresentation &&
                    element instanceof UFeature) {
                collectFeatureSiblings(elements, beRemovingCaches, selected,
                        (IClassifierPresentation) pre, (UFeature) element);
                
            } else if (pre instanceof IMMTopicPresentation && element == null) {
                collectTopicSiblings(elements, beRemovingCaches, selected,
                        (IMMTopicPresentation) pre);
            }
        }
    }
    
    private void collectFeatureSiblings(List elements,
            List beRemovingCaches,
            List list,
            IClassifierPresentation pre,
            UFeature UFeature) {
        // collects sibling attributes/operations.
        UClassifier classifier =
                (UClassifier) pre.getModel();
        // Attributes range over structural features and operations over behavioral ones. Other
        // features get an empty sibling list, so no range is found.
        List siblings = new ArrayList(0);
        if (UFeature instanceof UAttribute) {
            siblings = classifier.getStructuralFeatures();
        } else if (UFeature instanceof UOperation) {
            siblings = classifier.getBehavioralFeatures();
        }
        List candidates = collectBetween(
                siblings, list, UFeature, pre);
        // When a contiguous run that includes the clicked sibling is already selected, the figures
        // for that run are marked for removal and nothing is added.
        if (!candidates.isEmpty()) {
            // collect presentations which selected.
            beRemovingCaches.addAll(
                    collectByPresence(candidates, list));
            return;
        }
        
        //移動属性以外の属性が含まれている場合
        collectFeatureRange(elements, beRemovingCaches, list, pre,
                UFeature, siblings);
    }
    
    private void collectFeatureRange(List elements,
            List beRemovingCaches,
            List list,
            IClassifierPresentation pre,
            UFeature UFeature,
            List siblings) {
        // If the 1st selected feature is under movement, then collects
        // starting range of features.
        if (siblings.contains(UFeature)) {
            int startIndex = siblings.indexOf(UFeature);
            Object[] indexes = findFeatureIndexes(
                    list, siblings, pre, UFeature);

            // 1. 移動属性以外の属性が含まれている。
            if (indexes[0] == null || indexes[1] == null) {
                return;
            }

            int endIndex = ((Integer) indexes[0]).intValue();
            ModelRef last = (ModelRef) indexes[1];
            Object last_modelelement = null;
            
            List partialSelection = null;

            // indexesから矩形範囲の要素群を取得。
            if (startIndex < endIndex) {
                partialSelection = new ArrayList(
                        siblings.subList(startIndex, endIndex + 1));
            } else {
                // Counts from the last to start.
                partialSelection = new ArrayList(
                        siblings.subList(endIndex, startIndex + 1));
            }
            // (1) Cuts head and tail items if there are more than two.
            if (partialSelection.size() > 2) {
                partialSelection = new ArrayList(
                        partialSelection.subList(1, partialSelection.size() - 1));
            } else if (partialSelection.size() == 2) {
                // (2) Cuts only head if it was counting from top, otherwise
                // cuts tail item.
                if (startIndex < endIndex) {
                    partialSelection = new ArrayList(partialSelection.subList(1, partialSelection.size()));
                } else {
                    partialSelection = new ArrayList(partialSelection.subList(0, 1));
                }
            } else if (partialSelection.size() == 1) {
                beRemovingCaches.addAll(collectSelectedMatching(
                        partialSelection, pre));
                partialSelection.clear();
            }
            
            elements.addAll(collectSelectedMatching(
                    partialSelection, pre));
            
            // コレクションしたLast属性を含むIFigureをリムーブリストに追加。
            beRemovingCaches.addAll(collectMatchingPresentations(
                    siblings, list, last, pre));
        }
    }
    
    private List collectMatchingPresentations(List siblings,
            List list, ModelRef last, IUPresentation pre) {
        List fig = new ArrayList();
        
        for (Object data : list) {
            if (!(data instanceof DiagramElement)) {
                continue;
            }

            DiagramElement figure = (DiagramElement) data;
            Object modelRef = figure.getModelRef();
            if (!(modelRef instanceof ModelRef)) {
                continue;
            }

            ModelRef p = (ModelRef) modelRef;
            IUPresentation t = p.getPresentation();
            if (pre instanceof IClassifierPresentation) { // IClassifierPresentationの場合
                IClassifierPresentation predecessor = (IClassifierPresentation) pre;

                UElement me = p.getElement();
                UElement moveElement = last.getElement();

                // 選択した属性以外にも同じクラスの属性を選択している場合。
                if ((t == predecessor) && (me.getClass() == moveElement.getClass())) {
                    if (last != p) {
                        fig.add(figure);
                    }
                }
            } else if (pre instanceof IMMTopicPresentation) { // IMMTopicの場合
                IMMTopicPresentation predecessor = (IMMTopicPresentation) pre;

                // 選択されたTopicBox以外の選択されたTopicBoxの場合。
                if ((t instanceof IMMTopicPresentation) &&
                        ((IMMTopicPresentation) t).getParent() == predecessor) {
                    if (last != p) {
                        fig.add(figure);
                    }
                }
            }
        }
        
        return fig;
    }
    
    private List collectSelectedMatching(
            List attrs, IUPresentation predecessor) {
        List fig = new ArrayList();
        
        // This scans every presentation known to the selection manager, not only the current
        // selection, so unselected rows in the range can be added.
        List presentations = diagramView.getPresentationList();
        
        for (Object data : presentations) {
            if (!(data instanceof DiagramElement)) {
                continue;
            }

            DiagramElement elem = (DiagramElement) data;

            // Only box figures and text field handles are collected; other figure kinds never join
            // the range.
            if (elem instanceof TextFieldHandle) {
                // Text field handles are accepted as well.
            } else if (!(elem instanceof BoxFigure)) {
                continue;
            }

            Object modelRef = elem.getModelRef();
            if (!(modelRef instanceof ModelRef)) {
                continue;
            }

            ModelRef p = (ModelRef) modelRef;
            IUPresentation t = p.getPresentation();
            UElement me = p.getElement();

            if (predecessor instanceof IClassifierPresentation) { // IClassifierPresentationの場合
                IClassifierPresentation _predecessor = (IClassifierPresentation) predecessor;

                // 選択した属性以外にも同じクラスの属性を選択している場合。
                if ((t == _predecessor) && attrs.contains(me)) {
                    fig.add(elem);
                }
            } else if (predecessor instanceof IMMTopicPresentation) { // IMMTopicの場合
                IMMTopicPresentation _predecessor = (IMMTopicPresentation) predecessor;

                // 選択されたTopicBox以外の選択されたTopicBoxの場合。
                if ((t instanceof IMMTopicPresentation) &&
                        ((IMMTopicPresentation) t).getParent() == _predecessor) {
                    if (attrs.contains(t)) {
                        fig.add(elem);
                    }
                }
            }
        }
        return fig;
    }

    private Object[] findFeatureIndexes(List selected,
            List siblings, IClassifierPresentation current, UFeature source) {
        Object[] indexes = {null, null};
        // With queued picks, the newest matching pick gives the far end. Otherwise the selected
        // sibling with the highest index is used.
        if (!pickedElements.isEmpty()) {
            ModelRef ref = findLastQueued(current, source);
            IUPresentation p = ref.getPresentation();
            UElement element = ref.getElement();
            if ((p == current) && siblings.contains(element)) {
                indexes[0] = siblings.indexOf(element);
                indexes[1] = ref;
            }
        } else {
            int countBy_i = -1;
            for (Object selectmember : toModelRefs(selected)) {
                IUPresentation p = ((ModelRef) selectmember).getPresentation();
                UElement element = ((ModelRef) selectmember).getElement();

                if ((p == current) && siblings.contains(element)) {
                    // 1. Gets the index of the last selected item.
                    int index = siblings.indexOf(element);
                    if (index > countBy_i) {
                        countBy_i = index;
                        indexes[0] = index;
                        indexes[1] = selectmember;
                    }
                }
            }
        }
        return indexes;
    }

    /**
     * DiagramElementからModelRefを取得する。
     * @param elements
     * @return
     */
    private List toModelRefs(List elements) {
        // Each model reference appears once, in first-seen order, and non-figures are skipped.
        // Callers rely on size() == 1 meaning one model element.
        List modelRefs = new ArrayList(0);
        for (Object data : elements) {
            if (!(data instanceof DiagramElement)) {
                // 選択された対象が DiagramElement 以外の場合 
                continue;
            }
            Object modelRef = ((DiagramElement) data).getModelRef();
            if (modelRef instanceof ModelRef) {
                if (!modelRefs.contains(modelRef)) {
                    modelRefs.add((ModelRef) modelRef);
                }
            }
        }
        return modelRefs;
    }
    
    private void collectTopicSiblings(
            List elements,
            List beRemovingCaches,
            List list,
            IMMTopicPresentation pre) {
        // Collects sibling topics.
        IMMTopicPresentation parent = pre.getParent();
        // Sibling topics are the parent's children, in the parent's order.
        List siblings = parent.getChildren();
        List candidates =
                collectBetween(siblings, list, pre, parent);
        if (!candidates.isEmpty()) {
            // collect presentations which selected.
            beRemovingCaches.addAll(
                    collectByPresence(candidates, list));
            return;
        }
        
        //移動Topicboxいがいにも選択Topicがある場合
        collectTopicRange(elements, beRemovingCaches, list, pre, parent,
                siblings);
    }

    private void collectTopicRange(List elements,
            List beRemovingCaches,
            List list,
            IMMTopicPresentation pre,
            IMMTopicPresentation parent,
            List siblings) {
        // If the 1st selected topic is under movement, then collects
        // starting range of topics.
        if (siblings.contains(pre)) {
            int startIndex = siblings.indexOf(pre);
            Object[] indexes = findTopicIndexes(list, siblings, parent);

            // 1. 移動TopicBox以外の選択TopicBoxがある場合。
            if (indexes[0] == null || indexes[1] == null) {
                return;
            }

            int endIndex = ((Integer) indexes[0]).intValue();
            ModelRef last = (ModelRef) indexes[1];
            Object last_modelelement = null;
            
            List partialSelection = null;

            // indexesから矩形範囲の要素群を取得。
            if (startIndex < endIndex) {
                partialSelection = new ArrayList(
                        siblings.subList(startIndex, endIndex + 1));
            } else {
                // Counts from the last to start.
                partialSelection = new ArrayList(
                        siblings.subList(endIndex, startIndex + 1));
            }
            // (1) Cuts head and tail items if there are more than two.
            if (partialSelection.size() > 2) {
                partialSelection = new ArrayList(
                        partialSelection.subList(1, partialSelection.size() - 1));
            } else if (partialSelection.size() == 2) {
                // (2) Cuts only head if it was counting from top, otherwise
                // cuts tail item.
                if (startIndex < endIndex) {
                    partialSelection = new ArrayList(partialSelection.subList(1, partialSelection.size()));
                } else {
                    partialSelection = new ArrayList(partialSelection.subList(0, 1));
                }
            } else if (partialSelection.size() == 1) {
                beRemovingCaches.addAll(collectSelectedMatching(
                        partialSelection, parent));
                partialSelection.clear();
            }
            
            elements.addAll(collectSelectedMatching(
                    partialSelection, parent));
            
            beRemovingCaches.addAll(collectMatchingPresentations(
                    siblings, list, last, parent));
        }
    }

    private Object[] findTopicIndexes(List selected,
            List siblings, IMMTopicPresentation pre) {
        Object[] indexes = {null, null};
        if (!pickedElements.isEmpty()) {
            ModelRef ref = findLastQueued(pre, null);
            IUPresentation p = ref.getPresentation();
            if (p instanceof IMMTopicPresentation) {
                if ((((IMMTopicPresentation) p).getParent() == pre) &&
                        siblings.contains(p)) {
                    indexes[0] = siblings.indexOf(p);
                    indexes[1] = ref;
                }
            }
        } else {
            int countBy_i = -1;
            for (Object selectmember : toModelRefs(selected)) {
                IUPresentation p = ((ModelRef) selectmember).getPresentation();

                if (p instanceof IMMTopicPresentation) {
                    if ((((IMMTopicPresentation) p).getParent() == pre) &&
                            siblings.contains(p)) {
                        // 1. Gets the index of the last selected item.
                        int index = siblings.indexOf(p);
                        if (index > countBy_i) {
                            countBy_i = index;
                            indexes[0] = index;
                            indexes[1] = selectmember;
                        }
                    }
                }
            }
        }
        return indexes;
    }

    /**
     * Tests whether the provided list is consecutive.
     *
     * @param values a sorted list of integer values.
     *
     * @return true if it is consecutive, false otherwise.
     */
    private boolean isConsecutive(List values) {
        // Empty and one-element lists count as consecutive. [2, 3, 4] passes and [2, 4] fails.
        // Callers must sort the values first.
        for (int i = 0; i <= values.size() - 2; i++) {
            int cursor = ((Integer) values.get(i)).intValue();
            int next = ((Integer) values.get(i + 1)).intValue();
            if (Math.abs(next - cursor) != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects objects between.
     *
     * @param elements the sibling model elements or topics.
     * @param candidates the selected diagram elements.
     * @param sibling the sibling under movement.
     * @param pre the owning presentation.
     * @return the list of elements between.
     */
    private List collectBetween(
            List elements, List candidates,
            Object sibling, IUPresentation pre) {
        List between = new ArrayList(0);

        // Denotes the sibling under movement is among the selection.
        boolean model = false;

        // Index of the sibling under movement.
        int siblingIndex = -1;
        // Index of the last picked item.
        int lastIndex = -1;
        
        // List of indexes of all selected sibling items.
        Set selectedIndexes = new HashSet();

        // Creates a set of selected elements.
        for (Object data : candidates) {
            if (!(data instanceof DiagramElement)) {
                continue;
            }

            DiagramElement elem = (DiagramElement) data;
            Object modelRef = elem.getModelRef();
            if (!(modelRef instanceof ModelRef)) {
                continue;
            }

            ModelRef ref = (ModelRef) modelRef;
            UElement element = ref.getElement();
            IUPresentation p = ref.getPresentation();

            // Features count only within this classifier presentation. Topics count whenever their
            // presentation is among the siblings.
            if (p instanceof IClassifierPresentation && p == pre) { // IClassifierPresentationの場合
                // The sibling exists in elements and belongs to the
                // same classifier as the active presentation has.
                if (elements.contains(element)) {
                    int index = elements.indexOf(element);
                    selectedIndexes.add(index);
                    if (element == sibling) {
                        model = true;
                        siblingIndex = index;
                    }
                }
            } else if (p instanceof IMMTopicPresentation) { //IMMTopicの場合
                if (elements.contains(p)) {
                    int index = elements.indexOf(p);
                    selectedIndexes.add(index);
                    if (p == sibling) {
                        model = true;
                        siblingIndex = index;
                    }
                }

            }
        }
        // Denotes the current presentation was pointed last.
        boolean data = false;
        
        // Index order of the model elements in the last used classifier
        // or topic presentation.
        int lastClickedIndex = findSelectedIndex(elements, pre, sibling);

        if (lastClickedIndex >= 0) {
            data = true;
            lastIndex = lastClickedIndex;
        }

        // Denotes that whether the selected indexes are consecutive.
        List selectedIndex = new ArrayList(selectedIndexes);
        Collections.sort(selectedIndex);
        // A run is found only when the clicked sibling is selected, the selected indexes have no
        // gaps, and an earlier pick lies among the siblings.
        if (model && isConsecutive(selectedIndex)) {
            int start = -1;
            int end = -1;
            if (data && lastIndex >= 0) {
                // Pick at 1, sibling at 3, max selected 4 gives [3, 5) = items 3 and 4. A pick
                // after the sibling gives [0, sibling+1). A pick at the sibling gives [0, max+1).
                if (lastIndex < siblingIndex) {
                    start = siblingIndex;
                    end = ((Integer) selectedIndex.get(
                            selectedIndex.size() - 1)).intValue() + 1;
                } else if (lastIndex > siblingIndex) {
                    start = 0;
                    end = siblingIndex + 1;
                } else {
                    start = 0;
                    end = ((Integer) selectedIndex.get(
                            selectedIndex.size() - 1)).intValue() + 1;
                }
                
                if (start < end) {
                    between.addAll(new ArrayList(elements.subList(
                            start, end)));
                } else {
                    between.addAll(new ArrayList(elements.subList(
                            end, start)));
                }
            }
        }
        return between;
    }
    
    /**
     * Collects matching figures from the selected list.
     *
     * @param siblings the sibling model elements.
     * @param cachedRef the selected diagram elements.
     * @return the list of figures which present the siblings.
     */
    private List collectByPresence(List siblings, List cachedRef) {
        List collected = new ArrayList();
        // A figure matches when its element (for classifiers) or its topic presentation is in the
        // given list. The owning presentation is not checked.
        for (Object obj : cachedRef) {
            if (!(obj instanceof DiagramElement)) {
                continue;
            }

            DiagramElement figure = (DiagramElement) obj;
            Object data = figure.getModelRef();
            if (!(data instanceof ModelRef)) {
                continue;
            }

            ModelRef ref = (ModelRef) data;
            UElement elem2 = ref.getElement();
            IUPresentation p2 = ref.getPresentation();
            if (p2 instanceof IClassifierPresentation) { // IClassifierPresentationの場合
                if (siblings.contains(elem2)) {
                    collected.add(figure);
                }
            } else if (p2 instanceof IMMTopicPresentation) { //TopicBoxの場合
                if (siblings.contains(p2)) {
                    collected.add(figure);
                }
            }
        }
        return collected;
    }
    
    /**
     * Finds the index of last picked element in the classifier.
     *
     * @param elements the siblings of the currently used element.
     * @param pre the current classifier presentation.
     * @return the index of last picked element.
     */
    private int findSelectedIndex(
            List elements, IUPresentation pre, Object cursor) {
        int i = -1;
        // Returns -1 when nothing is queued or the newest matching pick is not among these
        // siblings.
        if (!pickedElements.isEmpty()) {
            ModelRef ref = findLastQueued(pre, cursor);
            UElement elem = ref.getElement();
            IUPresentation p = ref.getPresentation();
            if (p instanceof IClassifierPresentation) {
                if (elements.contains(elem)) {
                    if (p == pre) {
                        i = elements.indexOf(elem);
                    }
                }
            } else if (p instanceof IMMTopicPresentation) {
                if (elements.contains(p)) {
                    i = elements.indexOf(p);
                }
            }
        }
        
        return i;
    }
    
    /**
     * 追加可能なAttributeやOperation部品かどうかを返す。
     *
     * @param ref
     * @return
     */
    private boolean canAddClassifier(ModelRef ref) {
        UElement elem = ref.getElement();
        IUPresentation p = ref.getPresentation();
        if (p instanceof IClassifierPresentation) {
            // A classifier row can be queued only when no earlier pick has the same presentation
            // and element class, so the queue holds at most one attribute and one operation per
            // classifier.
            for (ModelRef modelRef : (List<ModelRef>) pickedElements) {
                UElement elem2 = modelRef.getElement();
                if (modelRef.getPresentation() == p && elem2.getClass() == elem.getClass()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }
    
    /**
     * TopicBoxが追加可能かどうかを返す。
     *
     * @param ref
     * @return
     */
    private boolean canAddTopic(ModelRef ref) {
        IUPresentation p = ref.getPresentation();
        if (p instanceof IMMTopicPresentation) {
            IMMTopicPresentation target = (IMMTopicPresentation) p;
            // A topic can be queued only when no earlier pick has the same parent topic.
            for (ModelRef modelRef : (List<ModelRef>) pickedElements) {
                IUPresentation p2 = modelRef.getPresentation();
                if (p2 instanceof IMMTopicPresentation) {
                    IMMTopicPresentation elem2 = (IMMTopicPresentation) p2;
                    if (elem2.getParent() == target.getParent()) {
                        return false;
                    }
                }
            }

            return true;
        } else {
            return false;
        }

    }
    
    private ModelRef findLastQueued(IUPresentation current, Object source) {
        // Searches newest to oldest. Classifier picks must match the presentation and the class of
        // source; topic picks must have current as their parent. Returns null when nothing
        // matches.
        for (int i = pickedElements.size() - 1; i >= 0; i--) {
            ModelRef ref = (ModelRef) pickedElements.get(i);
            UElement elem = ref.getElement();
            IUPresentation p = ref.getPresentation();
            if (current instanceof IClassifierPresentation) {
                if (p == current) {
                    if (elem.getClass() == source.getClass()) {
                        return ref;
                    }
                }
            } else if (current instanceof IMMTopicPresentation) {
                IMMTopicPresentation ct = (IMMTopicPresentation) current;
                if (p instanceof IMMTopicPresentation) {
                    IMMTopicPresentation mt = (IMMTopicPresentation) p;
                    if (mt.getParent() == ct) {
                        return ref;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 属性が追加するべきか否か判断する。
     *
     * @param canaddClassifier
     * @param canaddTopic
     * @return
     */
    private boolean shouldAddToQueue(boolean canaddClassifier, boolean canaddTopic) {
        // 1.追加可能Classifier部品　または
        // 2. 追加可能Topic（１トピックボックスのみ）　または
        // 3.初回はキューにためる。
        return (canaddClassifier || canaddTopic || pickedElements.isEmpty());
    }

    /**
     * 引数に指定されたTopicBoxが最上位のTopicBoxかどうかをチェック。
     * @param pre
     * @return
     */
    private boolean isTopTopic(IUPresentation pre) {
        // Non-topic presentations are never top topics.
        if (pre instanceof IMMTopicPresentation) {
            return ((IMMTopicPresentation) pre).isTop();
        } else {
            return false;
        }
    }

}
