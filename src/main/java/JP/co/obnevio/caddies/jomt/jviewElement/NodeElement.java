package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.BoxFigure;
import unnamed.DropDownButton;
import unnamed.Figure;
import unnamed.IconFigure;
import unnamed.ImageFigure;
import unnamed.Tool;

/**
 * The view of a node presentation (a box on the diagram, such as an action, a package or a
 * component). It keeps its presentation and an outline box (the boundary) at the presentation's
 * bounds, and observes the presentation and the models its figures show. Making it runs
 * {@link #initialize()} and then {@link #refresh()}, which the node kinds fill in.
 */
public class NodeElement extends PresentationViewBase {

    /** The presentation shown. */
    protected ILabelPresentation presentation;
    /** The outline of the node at the presentation's bounds, not drawn: the node kinds draw their shapes. */
    protected BoxFigure boundary;
    /** The body box of the node kinds that draw one. */
    protected BoxFigure bodyFigure;
    protected BoxFigure hyperlinkBox;
    protected ImageFigure hyperlinkIcon;
    protected Figure labelText;
    protected TextLabel nameText;
    protected Figure stereotypeFigure;
    /** Settings of this view, such as "user_icon". */
    protected GolfProperties properties = new GolfProperties();

    /**
     * Each model or presentation is observed once, so one change brings one refresh.
     */
    private final List<IExObservable> observables = new ArrayList<IExObservable>();
    private boolean shapeMode;
    private boolean appliedVisibility = true;
    private boolean minimized;

    public NodeElement(ILabelPresentation presentation) {
        // Observes its presentation and builds its figures at once.
        this(presentation, true, true);
    }

    /**
     * @param observe whether the view observes its presentation
     * @param build whether the figures are made and laid out now
     */
    public NodeElement(ILabelPresentation presentation, boolean observe, boolean build) {
        this.presentation = presentation;
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        // setBaseDepth below also sets the depth, so both end up at the presentation's depth.
        setDepth(presentation.getDepth());
        setBaseDepth(presentation.getDepth());
        boundary = new BoxFigure();
        boundary.setModelRef(getModelRef());
        boundary.setSelectable(true);
        // The boundary is not drawn but is selectable and bears the model reference. A click
        // anywhere in the node's bounds therefore selects the node, whatever shape the node kind
        // draws.
        boundary.setDrawn(false);
        addFigure(boundary, false);
        addDependent(boundary);
        // Placed before building, so the steps of a refresh can read the boundary.
        updateBoundary();
        // A view made without observing must be refreshed by its maker, or given observables with
        // addObservable.
        if (observe) {
            addObservable(presentation);
        }
        // Runs overridable steps from this constructor. A subclass's overrides of initialize and
        // refresh therefore run before the subclass's own field initializers and constructor body.
        if (build) {
            initialize();
            refresh();
        }
    }

    public NodeElement(IImagePresentation presentation, boolean observe, boolean build) {
        // The cast throws ClassCastException where the image presentation is not also a label
        // presentation.
        this((ILabelPresentation) presentation, observe, build);
    }

    /** The presentation shown. */
    public ILabelPresentation getPresentation() {
        return presentation;
    }

    /** Puts the boundary at the presentation's bounds. */
    protected void updateBoundary() {
        Rectangle2d r = presentation.getRect();
        // A presentation with no bounds leaves the boundary where it was.
        if (r != null) {
            boundary.setBounds(r.x, r.y, r.width, r.height);
        }
    }

    public Rectangle2d getBoundary() {
        return boundary.getBounds();
    }

    /** The area inside the node, below its name. */
    public Rectangle2d getInnerBounds() {
        Rectangle2d r = getBoundary();
        double top = getNameAreaY();
        // The height is clamped at 0. A boundary from y 10 to 60 with a name ending at 70 gives
        // height 0, not -10.
        return new Rectangle2d(r.x, top, r.width, Math.max(0, r.getMaxY() - top));
    }

    protected double getNameAreaY() {
        // With no name label, the inner area is the whole boundary.
        return nameLabel == null ? getBoundary().y : nameLabel.y + nameLabel.height;
    }

    @Override
    protected double getTopMargin() {
        // Stereotype labels start this far below the top of the bounds (see getStereotypeTop).
        return 4.0;
    }

    // ---- observing

    /** A model or presentation whose changes refresh this view. */
    public void addObservable(IExObservable observable) {
        // Null and repeated observables are ignored.
        if (observable != null && !observables.contains(observable)) {
            observables.add(observable);
            observable.addObserver(this);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Changes to a presentation that is no longer valid are ignored.
        if (presentation.isValid()) {
            refresh();
        }
    }

    /** Tells the observers of the presentation that this view changed. */
    public void notifyUpdated() {
        // Passes this view as the argument, so the observers can tell the change came from the
        // view.
        presentation.notifyObservers(this);
    }

    // ---- the steps of a refresh

    protected void initialize() {
    }

    @Override
    public void refresh() {
        // Depth and boundary come first because the create and layout steps read them.
        // onLayoutDone runs last, after the figures are in place.
        setDepth(presentation.getDepth());
        updateBoundary();
        createFigures();
        layoutFigures();
        updateFigures();
        onLayoutDone();
    }

    protected void createFigures() {
    }

    protected void createBodyFigure() {
    }

    protected void createIconFigure() {
    }

    public void createLabelFigure() {
    }

    public void createOutlineFigure() {
    }

    public void createStereotypeFigure() {
    }

    public void createStereotypeViews() {
    }

    public void createSubFigures() {
    }

    protected void prepareFigures() {
    }

    public void layoutFigures() {
    }

    public void layoutHyperlinkIcon() {
    }

    public void layoutStereotypeLabel() {
    }

    public void applyMiniLayout() {
    }

    public void updateFigures() {
    }

    public void updateFigureDepth() {
    }

    public void updateStereotypeFigure() {
    }

    public void updateAllIcons() {
        // Full-size icons first, then the mini icons.
        updateIcons();
        updateMiniIcons();
    }

    public void updateIcons() {
    }

    public void updateIconPositions() {
    }

    public void updateIconFigures(Object model) {
    }

    public void updateHyperlinks() {
    }

    protected void updateButtons() {
    }

    public void initIcons() {
    }

    public void initHyperlinks() {
    }

    protected void positionIconsInside() {
    }

    /** Hook: after the figures are laid out. */
    public void onLayoutDone() {
    }

    /** Hook: puts the figures back to their default styles. */
    public void reset() {
    }

    // ---- parts

    public void appendFigure(Figure figure) {
        addFigure(figure);
    }

    public void addLinkedFigure(Figure figure) {
        // The figure is attached to the boundary, so it follows the boundary when the node moves.
        boundary.attach(figure);
    }

    public void removeBodyFigure() {
        if (bodyFigure != null) {
            removeFigure(bodyFigure);
            // Clearing the field lets later steps see that the body is gone.
            bodyFigure = null;
        }
    }

    public void removeStereotypeFigure() {
        if (stereotypeFigure != null) {
            removeFigure(stereotypeFigure);
            // Once cleared, hasValidStereotypeIcon answers false until a new figure is set.
            stereotypeFigure = null;
        }
    }

    public boolean hasValidStereotypeIcon() {
        return stereotypeFigure != null;
    }

    public void removeHandle(Tool tool) {
        removeTool(tool);
    }

    public void removeModeButton(DropDownButton button) {
        removeTool(button);
    }

    // ---- states

    /** While in shape mode the node is drawn as its shape, not as an icon. */
    public void setShapeMode(boolean shapeMode) {
        this.shapeMode = shapeMode;
    }

    public boolean isShapeMode() {
        return shapeMode;
    }

    public boolean isMinimized() {
        return minimized;
    }

    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
    }

    protected boolean isIconsHidden() {
        // Icons count as hidden exactly when the mini icons are switched off in the base view.
        return !isMiniIconVisible2();
    }

    public boolean isVisibilityChangeable() {
        return true;
    }

    public boolean getAppliedVisibility() {
        return appliedVisibility;
    }

    /** Shows or hides the node with its parts. */
    public void applyVisibility(boolean visible) {
        // Recorded before applying, so getAppliedVisibility reports the last request.
        appliedVisibility = visible;
        setVisible(visible);
        updateChildVisibility(visible);
    }

    public void updateChildVisibility(boolean visible) {
        // Every figure, boundary and tools included, is cast to DiagramElement and given the same
        // visibility.
        for (Object o : figures) {
            ((unnamed.DiagramElement) o).setVisible(visible);
        }
    }

    public void setNestedVisible(boolean visible) {
        updateChildVisibility(visible);
    }

    public void setMiniIconVisible(boolean visible) {
        setIconsVisible(visible);
    }

    public boolean isHitBy(Rectangle2d r) {
        return intersects(r);
    }

    // ---- depths and styles of the parts

    public void setHyperlinkDepth(int depth) {
        if (hyperlinkBox != null) {
            hyperlinkBox.setDepth(depth);
        }
        if (hyperlinkIcon != null) {
            hyperlinkIcon.setDepth(depth);
        }
    }

    public void setIconLayer(int layer) {
        for (Object o : figures) {
            // The layer is narrowed to a byte. Values outside -128 to 127 wrap, so 200 becomes
            // -56.
            if (o instanceof IconFigure) {
                ((IconFigure) o).setLayer((byte) layer);
            }
        }
    }

    public void setMiniIconLayer(int layer) {
        setIconLayer(layer);
    }

    public void setIconColors(byte line, byte fill) {
        setIconStyle(line, fill);
    }

    public void setIconColorModes(byte line, byte fill) {
        setIconStyle(line, fill);
    }

    public void setIconShadowMode(byte mode) {
        for (Object o : figures) {
            if (o instanceof IconFigure) {
                ((IconFigure) o).setMode("shadow", mode);
            }
        }
    }

    public void setStyles(byte line, byte fill) {
        setColorIndices(line, fill);
    }

    protected Object[] getSharedObjects() {
        return new Object[0];
    }

    protected Object[] getSharedValues() {
        return new Object[0];
    }
}
