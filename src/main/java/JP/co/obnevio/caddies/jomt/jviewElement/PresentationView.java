package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrowShape;
import unnamed.ColorHandler;
import unnamed.DiagramElement;
import unnamed.Figure;
import unnamed.IconFigure;
import unnamed.LineShape;

/**
 * The view of a line presentation (a path): its line runs through the presentation's points,
 * with an arrow at either end, and its labels (name, stereotypes, extra labels) sit where their
 * label presentations are. Subclasses choose the arrows and line style in
 * {@link #configureLineStyle()} and fill in the other steps.
 */
public class PresentationView extends PresentationViewBase {

    /**
     * Style key read from the presentation's style map.
     */
    private static final String LINE_SHAPE = "line.shape";

    /** The line of the path. */
    protected ArrowShape line;
    /** The figure labels are attached to; the line. */
    protected Figure boundaryFigure;
    protected LabelFigure lineLabel;
    protected List extraLabelList;
    /** Settings of this view, such as "line_color". */
    protected GolfProperties properties = new GolfProperties();

    /**
     * Index 0 is the start of the line, index 1 the end.
     */
    private final int[] arrowTypes = new int[2];
    private final int[] decorations = new int[2];
    private int arrowSize = 10;
    private byte lineKind;
    private float padding;
    private int selectionMode;
    private boolean lineVisible = true;

    public PresentationView() {
    }

    // ---- the line

    /** The path presentation shown; null where the presentation is no path. */
    protected IPathPresentation getPathPresentation() {
        // Null where there is no reference, no presentation, or a presentation that is not a path.
        ModelRef ref = getModelObject();
        IUPresentation p = ref == null ? null : ref.getPresentation();
        return p instanceof IPathPresentation ? (IPathPresentation) p : null;
    }

    /** Whether the presentation's line is drawn as a curve (style "line.shape" = "curve"). */
    public boolean isCurve() {
        ModelRef ref = getModelObject();
        IUPresentation p = ref == null ? null : ref.getPresentation();
        // Only the exact value "curve" counts. A missing style or any other value means straight.
        return p != null && "curve".equals(p.getStyleMapFromKey(LINE_SHAPE));
    }

    /** Makes the line (once) and puts it below the labels. */
    public void createLineFigures() {
        // The line is made once. Later calls only reapply the arrows. The line is both the figure
        // labels attach to and the one that shows selection.
        if (line == null) {
            line = new ArrowShape();
            line.setModelRef(getModelObject());
            line.setSelectable(true);
            boundaryFigure = line;
            mainFigure = line;
            addFigure(line, false);
            addDependent(line);
        }
        applyArrows();
    }

    protected void createLine() {
        createLineFigures();
    }

    private void applyArrows() {
        if (line != null) {
            line.setStartArrowType((byte) arrowTypes[0]);
            line.setEndArrowType((byte) arrowTypes[1]);
            line.setArrowSize(arrowSize);
            // The line is hidden while either it or the whole view is hidden.
            line.setVisible(lineVisible && isVisible());
        }
    }

    /** Runs the line through the presentation's points. */
    public void updateLine() {
        // Makes the line if no configure step has yet, so the line exists for the lines below.
        createLineFigures();
        IPathPresentation p = getPathPresentation();
        // A presentation that is not a path keeps the old points, but colour and arrows are still
        // applied.
        if (p != null) {
            line.setPoints(p.getAllPoints());
        }
        line.setLineColor(getLineColor());
        applyArrows();
    }

    public void updateLineFigure() {
        // The style goes on before the points. Both end by reapplying the arrows.
        updateLineStyle();
        updateLine();
    }

    public void updateEdgePoints() {
        updateLine();
    }

    protected void updatePoints() {
        updateLine();
    }

    /** The colour of the line; the view's line colour. */
    protected ColorHandler getLineColor() {
        return lineColor;
    }

    protected byte getArrowStyle() {
        return (byte) arrowTypes[1];
    }

    protected byte getLineStyleCode() {
        return lineKind;
    }

    protected byte getLabelAnchor() {
        return 0;
    }

    protected boolean allowsResize() {
        return true;
    }

    /** The arrow style of one end: 0 the start, 1 the end. */
    public void setArrowType(int end, int type) {
        // Any end other than 0 means the end. 1, 5 and -1 all set index 1.
        arrowTypes[end == 0 ? 0 : 1] = type;
        applyArrows();
    }

    /**
     * Puts the head 'type' on the ends that 'ends' names: 1 the end (the target), 2 the start,
     * 3 both. A message passes 1 with its head (14 a call, 1 otherwise), so its sender's end is plain.
     */
    public void setArrowTypes(int ends, int type) {
        // The end not named is cleared to 0. For example: ends 3 with type 14 gives 14 at both
        // ends; ends 1 gives start 0 and end 14; ends 2 gives start 14 and end 0; ends 0 clears
        // both.
        arrowTypes[0] = (ends & 2) != 0 ? type : 0;
        arrowTypes[1] = (ends & 1) != 0 ? type : 0;
        applyArrows();
    }

    public void setArrowSize(int size) {
        this.arrowSize = size;
        applyArrows();
    }

    /** A decoration (such as an aggregation diamond) at one end. */
    public void setDecoration(int end, int kind) {
        decorations[end == 0 ? 0 : 1] = kind;
        // Kind 0 records no decoration but leaves that end's arrow as it was.
        if (kind != 0) {
            setArrowType(end, kind);
        }
    }

    /** The line style as the views pass it: 2 dashed (a return or create message), else solid. */
    @Override
    public void setLineStyle(byte style) {
        super.setLineStyle(style);
        if (line != null) {
            // Any other style makes the line solid again, dropping a dash set earlier.
            line.setDashType(style == 2 ? 1 : 0);
        }
    }

    /** The dash type of the line (1 dashed, 2 dotted), as a usage or a flow sets it. */
    @Override
    public void setDashType(int type) {
        super.setDashType(type);
        if (line != null) {
            line.setDashType(type);
        }
    }

    /** The kind of line as the views pass it: 1 dashed (an include). */
    public void setLineKind(byte kind) {
        this.lineKind = kind;
        // Only kind 1 touches the dash type; other kinds leave it as it was.
        if (line != null && kind == 1) {
            line.setDashType(1);
        }
    }

    public void setLineVisible(boolean visible) {
        this.lineVisible = visible;
        applyArrows();
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getPadding() {
        return padding;
    }

    public void setSelectionMode(int mode) {
        this.selectionMode = mode;
    }

    public void setLineFlags(int flags) {
        if (line != null) {
            line.setFlags(flags);
        }
    }

    public void setLineDepth(int depth) {
        if (line != null) {
            line.setDepth(depth);
        }
    }

    public void setEdgeDepth(int depth) {
        setLineDepth(depth);
    }

    public void setSourceArrowDepth(int depth) {
    }

    public void setTargetArrowDepth(int depth) {
    }

    public void setArrowColorModes(byte start, byte end) {
        setMode("arrowColor", start);
    }

    public void setArrowDrawMode(byte b) {
        setMode("arrowDraw", b);
    }

    public void setEdgeDrawMode(byte b) {
        setMode("edgeDraw", b);
    }

    public void setEndEditMode(byte b) {
        setMode("endEdit", b);
    }

    public void setLineEditMode(byte b) {
        setMode("lineEdit", b);
    }

    public void setEndFillStyle(byte b) {
        setMode("endFill", b);
    }

    public void setStartFillStyle(byte b) {
        setMode("startFill", b);
    }

    public void setEndStyles(byte start, byte end) {
        setMode("endStyles", end);
    }

    // ---- labels

    /** An icon that moves with the line. */
    public void attachFigure(IconFigure figure, boolean front) {
        addFigure(figure, front);
        // The line is made if it does not exist yet, so the icon can be attached to it.
        createLineFigures();
        line.attach(figure);
    }

    /** The name of an element as its label shows it. */
    protected String getElementName(UElement element) {
        // Elements that are not model elements get an empty name.
        return element instanceof UModelElement ? ((UModelElement) element).getNameString() : "";
    }

    public void setLabelsVisible(boolean visible) {
        this.labelsVisible = visible;
        // The flag is kept for later layouts. Every label in labelList must be a DiagramElement.
        for (Object o : labelList) {
            ((DiagramElement) o).setVisible(visible);
        }
    }

    private void setDepthOf(List list, int depth) {
        // A null list is ignored, so labels not yet made need no check.
        if (list != null) {
            for (Object o : list) {
                ((DiagramElement) o).setDepth(depth);
            }
        }
    }

    public void setLabelsDepth(int depth) {
        setDepthOf(labelList, depth);
    }

    public void setExtraLabelsDepth(int depth) {
        setDepthOf(extraLabelList, depth);
    }

    public void setLabelModes(byte line, byte fill) {
        for (Object o : labelList) {
            ((Figure) o).setLineColor(line);
        }
    }

    // ---- steps the line kinds fill in

    /** Sets the line up: makes it, so that the line kinds can set its flags and arrows. */
    protected void configureLineStyle() {
        createLineFigures();
    }

    protected void initLineStyle() {
        configureLineStyle();
    }

    public void initColors() {
    }

    public void initEditModes() {
    }

    protected void initLayout() {
    }

    public void createArrowFigures() {
    }

    public void createDecorations() {
    }

    public void createExtraLabels() {
    }

    public void createLabels() {
    }

    public void createStereotypeViews() {
    }

    public void updateAnchors() {
    }

    protected void updateArrowStyle() {
        applyArrows();
    }

    public void updateColors() {
        if (line != null) {
            line.setLineColor(getLineColor());
        }
    }

    protected void updateDecorations() {
    }

    protected void updateExtraLabels() {
    }

    protected void updateHyperlinks() {
    }

    protected void updateLabels() {
        IPathPresentation p = getPathPresentation();
        // Only the name label is laid out here; without one, nothing is.
        if (p != null && nameLabel != null) {
            layoutLabel(nameLabel, p.getNamePresentation());
        }
    }

    public void updateLineFlags() {
    }

    protected void updateLineStyle() {
        applyArrows();
    }

    public void updateNameStyle() {
    }

    public void updateNameView() {
    }

    public void updateStereotypeViews() {
    }

    /** Applies the presentation's style to the line. */
    public void updateStyle() {
        updateColors();
    }

    public void updateStyles() {
        updateStyle();
    }

    public void updateView() {
        refresh();
    }

    @Override
    public void refresh() {
        // The line comes before the labels.
        updateLine();
        updateLabels();
    }
}
