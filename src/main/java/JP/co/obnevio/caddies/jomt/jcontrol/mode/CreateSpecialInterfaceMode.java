/*
 * A base mode for drawing a line from a new classifier to an existing element over a series of
 * mouse gestures. The first press fixes the start and anchor points. Moves then draw a dashed
 * arrow preview from the anchor to the cursor, plus dashed boxes or lines around hovered targets.
 * A release on empty space or on an unconnectable element adds a bend point. A release on a
 * connectable element asks for a classifier, creates it at the handle centre, and lets the
 * subclass build the relation in createPresentation, followed by reset. The points list and the
 * endpoints array, index 0 for the new classifier and index 1 for the target, hold the shared
 * state between these steps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.CreateOrSelectModelDialog;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jcontrol.DiagramModeController;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import unnamed.ArrowShape;
import unnamed.Bounds;
import unnamed.BoxFigure;
import unnamed.CommandEvent;
import unnamed.ComponentHolder;
import unnamed.LineShape;

public abstract class CreateSpecialInterfaceMode extends CreateClassifierMode {

    /**
     * Model points collected during the gesture; applyPoints treats the first and last as line
     * ends and the rest as bends.
     */
    List points;
    protected Pnt2d startPoint = null;
    protected Pnt2d anchorPoint = null;
    protected Pnt2d currentPoint = null;
    /**
     * Two slots: index 0 receives the classifier presentation created on release, index 1 the
     * presentation under the cursor or at release.
     */
    protected IJomtPresentation[] endpoints;
    protected ArrowShape preview;
    protected LineShape segment;
    protected Bounds handle;
    protected Pnt2d pressPoint = null;
    private BoxFigure startRect;
    private LineShape startLine;
    private BoxFigure endRect;
    private LineShape endLine;
    private BoxFigure rectFeedback;
    private LineShape lineFeedback;
    protected boolean started = false;
    /**
     * BoxFigure overlays keyed by any object; clearPreviews and reset remove each figure from the
     * overlay and then empty the map.
     */
    protected Map previews = new HashMap();
    private IClassifierPresentation newPresentation = null;
    /**
     * Stays true unless the dialog returned an existing model; finishCreate copies it into the
     * view's create-new-model flag while the presentation is built.
     */
    private boolean createNewClassifier = true;

    /**
     * 指定のインターフェース生成モードの構築・初期条を行います。
     *
     */
    public CreateSpecialInterfaceMode() {
        super();
        points = new ArrayList();

        endpoints = new JomtPresentation[2];
    }

    /**
     * マウスボタンをシングルクリックすると実行されます。
     *
     * @param event MouseEvent
     */
    @Override
    public void mousePressed(MouseEvent event) {

        // Right presses pass through untouched; mouseReleased treats the right button as cancel.
        if (MouseEventUtil.isRightButton(event)) {
            return;
        }

        double wx = converter.toModelX(event.getX());
        double wy = converter.toModelY(event.getY());
        // pressPoint is updated on every press, so isDragged always measures from the latest
        // press.
        pressPoint = new Pnt2d(wx, wy);
        // Start and anchor are set only on the first press of a gesture, so later presses keep the
        // line's origin until reset clears startPoint.
        if (startPoint == null) {
            startPoint = pressPoint;
            anchorPoint = startPoint;
        }

        event.consume();
    }

    /**
     * マウスを動かすと実行されます。
     */
    @Override
    public void mouseMoved(MouseEvent event) {

        double wx = converter.toModelX(event.getX());
        double wy = converter.toModelY(event.getY());
        Pnt2d p = new Pnt2d(wx, wy);

        // Before the first release starts the gesture, moves only update the parent presentation
        // the new classifier would be nested in.
        if (!started) {
            parentPresentation = findParentPresentation(parentPresentation, parentFrame, p);
            event.consume();
            return;
        }

        // Without an anchor or a handle there is nothing to draw from, so no preview is made.
        if (anchorPoint == null || handle == null) {
            event.consume();
            return;
        }

        refreshTargets(event);

        // The old preview and handle are removed before they are re-added, so the overlay never
        // holds two copies.
        if (preview != null) {
            overlay.remove(preview);
        }
        if (handle != null) {
            overlay.remove(handle);
        }
        boolean direction = isChangeDirection();

        Pnt2d[] pnts = buildPoints(event);
        boolean isInit = false;
        // The check compares references, so isInit stays true only while no bend has replaced the
        // anchor.
        if (startPoint == anchorPoint) {
            isInit = true;
        }
        preview = new ArrowShape();
        setPreviewStyle(direction, isInit);
        preview.setPoints(pnts);
        overlay.add(preview);
        handle.setDashType((byte) 3);
        handle.setFillType((byte) 0);
        overlay.add(handle);

        // The target slot is cleared on every move, so a stale hover never survives a move onto
        // empty space.
        endpoints[1] = null;
        IUPresentation target = findPresentation(event);
        if (target != null) {
            endpoints[1] = findPresentation(event);

            // prepareLine runs before and after the feedback update when direction change is off;
            // the base prepareLine does nothing.
            if (!direction) {
                prepareLine();
            }

            if (isTargetable(findPresentation(event))) {
                showFeedback(findPresentation(event), 1);
            } else {
                clearFeedback();
            }

            if (!direction) {
                prepareLine();
            }
        } else {
            clearFeedback();
        }

        onPreviewUpdate();

        // Overlay repaints follow the preview and feedback updates so the new shapes appear at
        // once.
        diagramView.getEditor().repaintOverlay();
        diagramView.getEditor().repaintOverlay();

        event.consume();
    }

    private void clearFeedback() {
        // Only end-side feedback is tracked here; when neither end box nor end line exists,
        // nothing is removed.
        if (endRect == null && endLine == null) {
            return;
        }
        if (rectFeedback != null) {
            overlay.remove(rectFeedback);
            rectFeedback = null;
        }
        if (lineFeedback != null) {
            overlay.remove(lineFeedback);
            lineFeedback = null;
        }
        endRect = null;
        endLine = null;
    }

    /**
     * type 0 draws start feedback and any other value draws end feedback. Each call replaces the
     * earlier figure for the same side, so at most one box or line is shown per side.
     */
    private void showFeedback(IUPresentation target, int type) {
        if (!isConnectable(target)) {
            return;
        }
        target = resolvePresentation(target);
        if (target instanceof IRectPresentation) {
            IRectPresentation rect = (IRectPresentation) target;
            Pnt2d p2 = rect.getLocation();
            double ww = rect.getWidth();
            double hh = rect.getHeight();
            if (type == 0) {
                rectFeedback = startRect;
            } else {
                rectFeedback = endRect;
            }
            if (rectFeedback != null) {
                overlay.remove(rectFeedback);
                rectFeedback = null;
            }
            // The box matches the target rectangle: location as its corner, with the target's
            // width and height.
            rectFeedback = new BoxFigure(p2.x, p2.y, ww, hh);

            rectFeedback.setDashType((byte)3);
            rectFeedback.setFillType((byte) 0);
            rectFeedback.setLineWidth(2);

            overlay.add(rectFeedback);
            if (type == 0) {
                startRect = rectFeedback;
            } else {
                endRect = rectFeedback;
            }

            diagramView.getEditor().repaintOverlay();
            diagramView.getEditor().repaintOverlay();
        } else if (target instanceof ILinePresentation) {
            ILinePresentation line = (ILinePresentation) target;
            Pnt2d[] pnts = new Pnt2d[2];
            pnts[0] = new Pnt2d(line.getStartLocation());
            pnts[1] = new Pnt2d(line.getEndLocation());
            if (type == 0) {
                lineFeedback = startLine;
            } else {
                lineFeedback = endLine;
            }
            if (lineFeedback != null) {
                overlay.remove(lineFeedback);
                lineFeedback = null;
            }

            lineFeedback = new LineShape(pnts);

            lineFeedback.setDashType((byte)3);
            lineFeedback.setFillType((byte) 0);

            overlay.add(lineFeedback);
            if (type == 0) {
                startLine = lineFeedback;
            } else {
                endLine = lineFeedback;
            }

            diagramView.getEditor().repaintOverlay();
            diagramView.getEditor().repaintOverlay();
        }
    }

    /**
     * A hook that returns the hovered presentation unchanged; subclasses can map it to another
     * presentation before feedback is drawn.
     */
    protected IUPresentation resolvePresentation(IUPresentation target) {
        return target;
    }

    /**
     * Qualifier boxes and terminations are excluded, as is anything that is not an
     * IJomtPresentation, null included.
     */
    private boolean isConnectable(IUPresentation target) {
        if (!(target instanceof IJomtPresentation)) {
            return false;
        } else if (target instanceof IQualifierBoxPresentation) {
            return false;
        } else if (target instanceof ITerminationPresentation) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isReady() {
        return true;
    }

    public boolean isTargetable(IJomtPresentation p) {
        return true;
    }

    protected void prepareLine() {
    }

    protected void setPreviewStyle(boolean direction, boolean isInit) {
        preview.setDashType((byte)4);
        preview.setFillType((byte) 0);
    }

    /**
     * Hit presentations come first, and the topmost of them wins. Only when there are no hits is
     * the first candidate from findCandidates used. Null is returned when both are null or empty.
     */
    protected IJomtPresentation findPresentation(MouseEvent event) {

        IJomtPresentation target = null;
        List s = getHitPresentations(event, getHitType());
        List c = findCandidates(event);
        if ((s == null || s.isEmpty()) &&
                (c == null || c.isEmpty())) {
            return null;
        } else if (s == null || s.isEmpty()) {
            return (IJomtPresentation) c.get(0);
        } else {
            target = selectTopmost(s);
        }
        return target;
    }

    /**
     * Hit type passed to getHitPresentations; subclasses may override it to change which
     * presentations count as hits.
     */
    protected int getHitType() {
        return 1;
    }

    /**
     * The base supplies no fallback candidates, so only direct hits are found unless a subclass
     * overrides this.
     */
    protected List findCandidates(MouseEvent event) {
        return null;
    }

    protected void onPreviewUpdate() {
    }

    /**
     * Also records a copy of the cursor position in currentPoint. The result is always two points,
     * from the anchor to the cursor.
     */
    protected Pnt2d[] buildPoints(MouseEvent event) {

        double wx = converter.toModelX(event.getX());
        double wy = converter.toModelY(event.getY());
        Pnt2d p = new Pnt2d(wx, wy);
        currentPoint = new Pnt2d(p);

        return new Pnt2d[]{
            anchorPoint,
                    p,};
    }

    private void refreshTargets(MouseEvent event) {
        updateTargetHighlight(event, true);
    }

    /**
     * マウスボタンを離すと実行されます。
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent event) {

        double wx = converter.toModelX(event.getX());
        double wy = converter.toModelY(event.getY());
        Pnt2d currentPntTmp = new Pnt2d(wx, wy);

        // Highlight and editing are cleared before hit testing, so the release works on a settled
        // view.
        diagramView.getEditor().clearHighlight();
        diagramView.stopEditing();

        List s = getHitPresentations(event, getHitType());
        List c = findCandidates(event);

        updateTargetHighlight(event, true);

        // No gesture is in progress: a left release is consumed, while other buttons return
        // without consuming.
        if (startPoint == null) {
            if(!MouseEventUtil.isLeftButton(event)){
                return;
            }
            event.consume();
            return;
        }

        if (startPoint != null) {

            // Cancel
            if (MouseEventUtil.isRightButton(event)) {
                // A right release abandons the whole gesture through reset, including collected
                // points and previews.
                cancel();
                return;

            } else {

                // A null model fails isConnectableElement, so a release over nothing always takes
                // the bend-point branch below.
                UModelElement me = null;
                if (findPresentation(event) != null) {
                    me = findPresentation(event).getModel();
                }
                // Empty space, or an element whose model is not a classifier, component instance,
                // port or property, counts as a bend point; before the gesture starts, hits are
                // ignored unless candidates exist.
                if (((s == null || s.isEmpty() || !started) && (c == null || c.isEmpty())) ||
                        !isConnectableElement(me)) {

                    if (canAddPoint()) {
                        // On the first release the anchor jumps to the release point, so the first
                        // collected point is where the button came up.
                        if (!started) {
                            anchorPoint = currentPntTmp;
                        }
                        points.add(currentPntTmp);

                        Pnt2d[] pnts = new Pnt2d[]{
                            anchorPoint,
                                    currentPntTmp,};
                        segment = new LineShape(pnts);
                        segment.setDashType((byte) 2);
                        styleLine();
                        overlay.add(segment);
                    }
                    // The next preview segment starts from the point just added.
                    anchorPoint = currentPntTmp;

                    if (preview != null) {
                        overlay.remove(preview);
                        preview = null;
                    }

                    started = true;

                    // The base never auto-finishes; a subclass that does finishes the line with no
                    // target.
                    if (isAutoFinish()) {
                        endpoints[1] = null;
                        finishCreate(event);
                    }

                    diagramView.resetStatus();
                    diagramView.getEditor().clearHighlight();
                    diagramView.updateView();
                    diagramView.repaint();
                } else {
                    endpoints[1] = findPresentation(event);
                    // A release within 15 model units of the press that started the gesture counts
                    // as a click. It creates nothing when both endpoint slots hold the same
                    // reference.
                    if (!started && !isDragged(event)) {
                        started = true;
                        if (!isSameEndpoint()) {
                            // The classifier goes at the handle centre; a handle at (100, 40) with
                            // size 10 gives (105, 45).
                            Pnt2d p2 = new Pnt2d(
                                    handle.getX() + (handle.getSize() / 2.0),
                                    handle.getY() + (handle.getSize() / 2.0));
                            if (!createClassifierAt(event, p2)) {
                                // A dialog that is not confirmed with OK cancels the whole
                                // gesture.
                                cancel();
                                return;
                            }
                            finishCreate(event);
                        }
                    } else {
                        // After a drag, or once started, a release on a connectable element always
                        // tries to create the classifier and finish.
                        started = true;
                        Pnt2d p1 = new Pnt2d(
                                handle.getX() + (handle.getSize() / 2.0),
                                handle.getY() + (handle.getSize() / 2.0));
                        if (!createClassifierAt(event, p1)) {
                            cancel();
                            return;
                        }
                        finishCreate(event);
                    }
                }
            }
        }
        event.consume();

        // With shift held, the parent is dropped and a zero-size parent frame is put back on the
        // overlay for the next gesture.
        if (event.isShiftDown()) {
            parentPresentation = null;
            parentFrame.setBounds(0, 0, 0, 0);
            overlay.add(parentFrame);
        }
    }

    /**
     * Only these four model kinds may end the line; null and anything else give false.
     */
    protected boolean isConnectableElement(UModelElement me) {
        if (!(me instanceof UClassifier ||
                me instanceof UComponentInstance ||
                me instanceof UPort ||
                me instanceof UProperty
                )) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The dialog appears only when the project already has classifiers. Otherwise the model stays
     * null and createNewClassifier keeps its previous value. False means the user did not confirm.
     */
    private boolean createClassifierAt(MouseEvent event, Pnt2d p2) {
        updateTargetHighlight(event, false);
        diagramView.commitEditing();
        JFrame f = (JFrame) AppContext.viewManager.getMainFrame().getComponent();

        List availableClsfrs = AppContext.ProjectAccess.getCurrentProject().doc.getClassifiers();
        UClassifier me = null;
        if (!availableClsfrs.isEmpty()) {
            CreateOrSelectModelDialog dialog =
                    new CreateOrSelectModelDialog(f, availableClsfrs);
            dialog.setVisible(true);
            if (dialog.getResult() != JOptionPane.OK_OPTION) {
                return false;
            }
            // No selected model in the dialog means a new classifier is wanted; a selection reuses
            // that model.
            createNewClassifier = (dialog.getSelectedModel() == null);
            me = (UClassifier) dialog.getSelectedModel();
        }

        ILabelPresentation pn = newLabelPresentation();

        initPresentation(pn, p2);
        newPresentation = (IClassifierPresentation) pn;

        boolean ret = dispatchCreate(event, newPresentation, me);
        if (!ret) {
            return false;
        }

        // The new classifier becomes the line's first endpoint once its command has been
        // dispatched.
        endpoints[0] = newPresentation;

        clearPreviews();

        return true;
    }

    /**
     * Places the presentation one depth below its parent, or below the diagram minimum when there
     * is none; a parent at depth 5 gives 4. Fires a compound command that does not start name
     * editing. The base always returns true.
     */
    protected boolean dispatchCreate(
            MouseEvent event, ILabelPresentation presentation,
            UClassifier me) {
        CreateClassifierCommand create = createCommand();
        UDiagram diagram = diagramView.getDiagram();
        if (parentPresentation == null) {
            presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
            create.setParent((IJomtPresentation) null);
        } else {
            presentation.setDepth(parentPresentation.getDepth() - 1);
            create.setParent(parentPresentation);
        }
        create.setPresentation((IUPresentation) presentation);
        create.setClassifier(me);
        create.setDiagram(diagramView.getDiagram());
        create.setCompound(true);
        create.setStartNameEdit(false);
        fireCommand(new CommandEvent(event.getSource(),
                                        event.getID(), getCommandName(), create, event.getModifiers()));
        return true;
    }

    /**
     * Besides removing preview boxes, this also forgets the parent presentation and shrinks the
     * parent frame to zero size.
     */
    private void clearPreviews() {
        Iterator it = previews.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            BoxFigure p = (BoxFigure) previews.get(key);
            if (p != null) {
                overlay.remove(p);
                p = null;
            }
        }
        previews.clear();
        parentPresentation = null;
        parentFrame.setBounds(0, 0, 0, 0);
    }

    /**
     * キャンセル時に呼ばれます。
     */
    private void cancel() {

        reset();
    }

    /**
     * 設を初期。
     */
    protected void reset() {
        points.clear();
        startPoint = null;
        anchorPoint = null;
        overlay.clear();
        overlay.add(parentFrame);
        overlay.remove(handle);
        overlay.remove(preview);
        preview = null;
        started = false;
        newPresentation = null;
        handle = null;
        for (int i = 0; i < endpoints.length; i++) {
            endpoints[i] = null;
        }
        diagramView.resetStatus();
        diagramView.getEditor().clearHighlight();
        diagramView.repaint();

        Iterator it = previews.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            BoxFigure p = (BoxFigure) previews.get(key);
            if (p != null) {
                overlay.remove(p);
                p = null;
            }
        }
        previews.clear();
    }

    /**
     * A hook; when it returns false, releases on empty space move the anchor without recording a
     * bend.
     */
    protected boolean canAddPoint() {
        return true;
    }

    /**
     * Base style for bend segments: arrow type 0 and arrow size 5.
     */
    protected void styleLine() {
        segment.setArrowType((byte) 0);
        segment.setArrowSize(5);
    }

    protected boolean isAutoFinish() {
        return false;
    }

    /**
     * Appends the release point as the line's last point before the subclass builds the
     * presentation. Then it restores selection mode and resets the gesture.
     */
    private void finishCreate(MouseEvent event) {
        double wx = converter.toModelX(event.getX());
        double wy = converter.toModelY(event.getY());
        Pnt2d currentPnt = new Pnt2d(wx, wy);

        points.add(currentPnt);

        if (!isChangeDirection()) {
            prepareLine();
        }

        DiagramViewElement dv =
                diagramView.getViewElement();

        // The view's flag is switched only while the presentation is being created
        boolean isMainDraw = dv != null ? dv.isCreateNewModel() : false;
        try {
            if (dv != null) {
                dv.setCreateNewModel(createNewClassifier);
            }
            createPresentation(event);
        } finally {
            if (dv != null) {
                dv.setCreateNewModel(isMainDraw);
            }
        }

        DiagramModeController.getInstance().resetSelectionMode(event.isShiftDown());

        reset();
    }

    /**
     * Called by finishCreate once the points and endpoints are complete; subclasses build the
     * relation here.
     */
    public abstract void createPresentation(MouseEvent event);

    /**
     * Uses Manhattan distance in model units from the last press: a press at (10, 10) and a
     * release at (20, 16) give 16, which is more than 15, so it is a drag.
     */
    private boolean isDragged(MouseEvent event) {
        double wx = converter.toModelX(event.getX());
        double wy = converter.toModelY(event.getY());
        double dist = Math.abs(pressPoint.x - wx) + Math.abs(pressPoint.y - wy);

        if (dist > 15) {
            return true;
        }
        return false;
    }

    /**
     * Compares references, so two distinct presentations of the same model are not treated as the
     * same endpoint.
     */
    private boolean isSameEndpoint() {
        if (endpoints[0] == endpoints[1]) {
            return true;
        }
        return false;
    }

    /**
     * Drops the first and last points and keeps the interior bends; with exactly two points the
     * bend array is empty. At least two points are expected, since the array size is the list size
     * minus 2. A self-link with no bends gets the right-angle constraint.
     */
    protected void applyPoints(IBinaryRelationPresentation binary) {
        List pntlst = getPoints();
        Pnt2d[] pnts = new Pnt2d[
                pntlst.size() - 2];
        for (int i = 1; i < pntlst.size() - 1; i++) {
            pnts[i - 1] = (Pnt2d) pntlst.get(i);
        }

        binary.setPoints(pnts);
        if (pnts.length == 0 && (endpoints[0] == endpoints[1])) {
            binary.setRightAngleConstraint(true);
        }
    }

    /**
     * In centre mode, a classifier box with compartments is joined at (0.5, 0.3) and others at the
     * middle. Otherwise the first point is stored relative to endpoint 0. A point (130, 70) on a
     * 60 by 40 box at (100, 50) gives (0.5, 0.5).
     */
    protected void applySourceEnd(IBinaryRelationPresentation binary,
                                  IRectPresentation sourcePresentation) {
        if (isCenterPntMode()) {
            if (isClassifierBox(sourcePresentation)) {
                binary.setSourceEnd(0.5, 0.3);
            } else {
                binary.setSourceEnd(0.5, 0.5);
            }
        } else {
            Pnt2d startPnt = (Pnt2d) getPoints().get(0);
            double width = sourcePresentation.getWidth();
            double height = sourcePresentation.getHeight();
            Pnt2d startLoc = endpoints[0].getLocation();
            binary.setSourceEnd((startPnt.x - startLoc.x) / width, (startPnt.y - startLoc.y) / height);
        }
    }

    /**
     * Mirrors applySourceEnd but uses the last collected point and endpoint 1's location, divided
     * by the target's width and height.
     */
    protected void applyTargetEnd(IBinaryRelationPresentation binary,
                                  IRectPresentation targetPresentation) {
        if (isCenterPntMode()) {
            if (isClassifierBox(targetPresentation)) {
                binary.setTargetEnd(0.5, 0.3);
            } else {
                binary.setTargetEnd(0.5, 0.5);
            }
        } else {
            List pntlst = getPoints();
            Pnt2d endPnt = (Pnt2d) pntlst.get(pntlst.size() - 1);
            double width = targetPresentation.getWidth();
            double height = targetPresentation.getHeight();
            Pnt2d startLoc = endpoints[1].getLocation();
            binary.setTargetEnd((endPnt.x - startLoc.x) / width, (endPnt.y - startLoc.y) / height);
        }
    }

    public List getPoints() {
        return points;
    }

    protected boolean isCenterPntMode() {
        return diagramView.getDiagramEditor().getEditorSettings().isSetCenterPntMode();
    }

    /**
     * True only for classifier presentations with notation type 1 or 3 whose model has
     * compartments, as DependencyUtil reports.
     */
    private boolean isClassifierBox(IRectPresentation rect) {
        if ((rect instanceof IClassifierPresentation) &&
                ((rect.getNotationType() == 1) ||
                (rect.getNotationType() == 3))) {
            return DependencyUtil.hasCompartments(rect.getModel());
        } else {
            return false;
        }
    }

    /**
     * Returns the opposite of the view setting, so direction change is in effect while
     * "basic.change_direction_of_relation" is false.
     */
    protected boolean isChangeDirection() {
        return !AppContext.ViewList.getBoolean("basic.change_direction_of_relation");
    }
}
