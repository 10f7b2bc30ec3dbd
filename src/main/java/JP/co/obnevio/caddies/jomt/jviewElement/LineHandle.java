package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import unnamed.ArrowShape;

/**
 * The view of a relation line with editable labels, such as a template binding: its line runs
 * through the presentation's points, and its label handles sit where their label presentations
 * are. A subclass sets its ends and line style ({@link #initBindingDefaults()}).
 */
public class LineHandle extends PresentationViewBase {

    /** The line. */
    protected ArrowShape lineFigure;

    /**
     * Label handles in the order they were added; each handle appears once.
     */
    private final List<LabelHandle> labels = new ArrayList<LabelHandle>();
    /**
     * Filled only by layoutLabel. A handle that was never laid out has no entry here.
     */
    private final Map<LabelHandle, ILabelPresentation> labelPresentations = new HashMap<LabelHandle, ILabelPresentation>();
    private byte lineMode;
    private int lineShape;
    private boolean labelVisible = true;

    public LineHandle() {
        lineFigure = new ArrowShape();
        lineFigure.setSelectable(true);
        // The line takes this element's selection state, so selecting the relation marks its line.
        addFigure(lineFigure, false);
        addDependent(lineFigure);
    }

    @Override
    public void setRef(ModelRef ref) {
        // The line gets the same reference as the view, so picking the line picks this
        // presentation.
        super.setRef(ref);
        lineFigure.setModelRef(ref);
    }

    public void addChild(LabelHandle handle) {
        // Adding a handle twice keeps a single entry and a single figure.
        if (!labels.contains(handle)) {
            labels.add(handle);
            addFigure(handle);
        }
    }

    /** Lays the line out anew: its points and ends. */
    protected void initLayout() {
        ModelRef ref = getRef();
        IUPresentation p = ref == null ? null : ref.getPresentation();
        // Only a path presentation carries points. With any other presentation, or none, the line
        // keeps the points it had.
        if (p instanceof IPathPresentation) {
            lineFigure.setPoints(((IPathPresentation) p).getAllPoints());
        }
    }

    /** Hook: the ends and style of the line kind. */
    protected void initBindingDefaults() {
    }

    /** Whether the line may be dragged as a whole. */
    protected boolean isDraggable() {
        return true;
    }

    public void initLabels() {
        refreshLabels();
    }

    /** Puts a label handle where its label presentation is, with its text. */
    public void layoutLabel(LabelHandle handle, ILabelPresentation presentation) {
        if (handle == null || presentation == null) {
            return;
        }
        Rectangle2d r = presentation.getRect();
        if (r != null) {
            handle.setBounds(r.x, r.y, r.width, r.height);
        }
        handle.setText(presentation.getLabel());
        // Remembered so that refreshLabels can reapply this label's own visibility later.
        labelPresentations.put(handle, presentation);
        handle.setVisible(labelVisible && presentation.getVisibility());
    }

    public void refreshLabels() {
        for (LabelHandle h : labels) {
            ILabelPresentation p = labelPresentations.get(h);
            // A label with no recorded presentation shows whenever labels are shown. One with a
            // presentation also needs that presentation to be visible.
            h.setVisible(labelVisible && (p == null || p.getVisibility()));
        }
    }

    public void refreshPresentation() {
        initLayout();
        refreshLabels();
    }

    @Override
    public void update(Observable o, Object arg) {
        ModelRef ref = getRef();
        // A change to a presentation that is no longer valid leaves the view as it was.
        if (ref != null && ref.getPresentation().isValid()) {
            refreshPresentation();
        }
    }

    public void updateVisibility() {
        ModelRef ref = getRef();
        // With no reference or no presentation the line stays shown.
        boolean visible = ref == null || ref.getPresentation() == null || ref.getPresentation().getVisibility();
        lineFigure.setVisible(visible);
    }

    public void updateStyle() {
        lineFigure.setLineColor(lineColor);
    }

    public void updateOffsets() {
    }

    // ---- ends, line and labels

    /** The arrow of an end (0 the start, 1 the end). */
    public void setEndStyle(int end, int style) {
        lineFigure.setEndStyle(end, style);
    }

    public void setLineMode(byte mode) {
        this.lineMode = mode;
    }

    public void setLineShape(int shape) {
        this.lineShape = shape;
        lineFigure.setMode("shape", shape);
    }

    public void setLineDepth(int depth) {
        lineFigure.setDepth(depth);
    }

    public void setHeadDepth(int depth) {
        // The depth only ever goes down. At depth 5, a call with 3 gives 3, and a call with 8
        // keeps 5.
        lineFigure.setDepth(Math.min(lineFigure.getDepth(), depth));
    }

    public void setTailDepth(int depth) {
        // The tail follows the same rule as the head, on the same line figure.
        setHeadDepth(depth);
    }

    public void setLabelVisible(boolean visible) {
        this.labelVisible = visible;
        refreshLabels();
    }

    public void setLabelSelectionMode(byte mode) {
        for (LabelHandle h : labels) {
            // Any mode other than 0 makes every label selectable.
            h.setSelectable(mode != 0);
        }
    }

    public void setLabelStyles(byte line, byte fill) {
        for (LabelHandle h : labels) {
            h.setLineColor(line);
        }
    }
}
