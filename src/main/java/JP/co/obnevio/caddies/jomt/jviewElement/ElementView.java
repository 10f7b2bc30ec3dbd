package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import unnamed.ArrowShape;
import unnamed.ColorHandler;
import unnamed.DiagramElement;

/**
 * The view of a dashed relation line with a name label, such as an extend or a note anchor. It
 * has two lines through the presentation's points, a plain one (shown where the element has a
 * stereotype icon) and a dashed alternative, and shows one of them.
 */
public class ElementView extends PresentationViewBase {

    /** The colours by palette index. */
    protected ColorHandler[] palette = COLORS;
    protected ArrowShape plainLine;
    protected ArrowShape altLine;
    protected LabelFigure labelFigure;

    private int arrowSize = 10;
    private int arrowStyle;

    public ElementView() {
    }

    /** Makes the two lines once (the subclasses lay them out after their own figures are made). */
    public void createLines() {
        // Each line is made only while it is missing, so initFigures, updateShape and
        // prepareFigures may all call this without doubling the lines.
        if (plainLine == null) {
            plainLine = new ArrowShape();
            plainLine.setModelRef(getModelRef());
            addFigure(plainLine, false);
            addDependent(plainLine);
        }
        if (altLine == null) {
            altLine = new ArrowShape();
            // Only the alternative line is dashed.
            altLine.setDashType(1);
            altLine.setModelRef(getModelRef());
            addFigure(altLine, false);
            addDependent(altLine);
        }
    }

    public void initFigures() {
        createLines();
    }

    /** Whether the related element shows a stereotype icon; then the plain line is shown. */
    public boolean hasValidStereotypeIcon() {
        return false;
    }

    private IPathPresentation getPath() {
        ModelRef ref = getModelRef();
        IUPresentation p = ref == null ? null : ref.getPresentation();
        // Null without a model reference or when its presentation is not a path; callers then
        // leave the lines and label as they are.
        return p instanceof IPathPresentation ? (IPathPresentation) p : null;
    }

    /** Runs the lines through the presentation's points. */
    public void updateGeometry() {
        IPathPresentation p = getPath();
        if (p != null) {
            if (plainLine != null) {
                // Both lines get the same points, since only one of them is shown at a time.
                plainLine.setPoints(p.getAllPoints());
            }
            if (altLine != null) {
                altLine.setPoints(p.getAllPoints());
            }
        }
        // Runs even without a path, so the arrow style and size still reach the lines.
        layoutEndpoint();
    }

    public void updateShape() {
        createLines();
        updateGeometry();
    }

    public void updateLayout() {
        updateGeometry();
        updateLabels();
        updateVisibility();
    }

    /** Shows the line that fits and the label as the presentation says. */
    public void updateVisibility() {
        ModelRef ref = getModelRef();
        // Without a reference or a presentation the element counts as visible.
        boolean visible = ref == null || ref.getPresentation() == null || ref.getPresentation().getVisibility();
        // When visible, exactly one line shows; when hidden, neither does. As
        // hasValidStereotypeIcon returns false here, the dashed line shows unless a subclass
        // overrides it.
        boolean plain = hasValidStereotypeIcon();
        if (plainLine != null) {
            plainLine.setVisible(visible && plain);
        }
        if (altLine != null) {
            altLine.setVisible(visible && !plain);
        }
    }

    public void updateLabels() {
        IPathPresentation p = getPath();
        if (p != null && labelFigure != null) {
            setLabelFigure(labelFigure, p.getNamePresentation());
        }
    }

    /** Puts a label where its label presentation is. */
    public void setLabelFigure(LabelFigure figure, IUPresentation presentation) {
        // A null figure or presentation changes nothing, and the figure is not remembered either.
        if (figure == null || presentation == null) {
            return;
        }
        // Remembered so that updateLabels, setNameDepth and setLayerPair reach it later.
        this.labelFigure = figure;
        Rectangle2d r = presentation.getRect();
        if (r != null) {
            // Without a rectangle the label keeps its bounds.
            figure.setBounds(r.x, r.y, r.width, r.height);
        }
        if (presentation instanceof ILabelPresentation) {
            figure.setText(((ILabelPresentation) presentation).getLabel());
        }
        figure.setVisible(presentation.getVisibility());
        // The check keeps repeated calls from adding the figure twice.
        if (!figures.contains(figure)) {
            addFigure(figure);
        }
    }

    /** Places the arrow heads; the lines' end arrows by default. */
    protected void layoutEndpoint() {
        applyArrow();
    }

    /** Gives the lines' end arrows the style and size (a subclass's layoutEndpoint sets them). */
    private void applyArrow() {
        // Either line may still be null before createLines; null lines are skipped.
        for (ArrowShape line : new ArrowShape[] { plainLine, altLine }) {
            if (line != null) {
                // Until set, the style is 0 and the size 10.
                line.setEndArrowType((byte) arrowStyle);
                line.setArrowSize(arrowSize);
            }
        }
    }

    protected void prepareFigures() {
        createLines();
    }

    public void refresh() {
        updateLayout();
    }

    /** Puts the figures back to their default styles. */
    public void reset() {
    }

    @Override
    public void update(Observable o, Object arg) {
        refresh();
    }

    public void setArrowSize(int size) {
        // Applied at once to the lines that exist; a line made later gets it at the next
        // layoutEndpoint.
        this.arrowSize = size;
        applyArrow();
    }

    public void setArrowStyle(byte style) {
        this.arrowStyle = style;
        applyArrow();
    }

    @Override
    public void setLineStyle(byte style) {
        super.setLineStyle(style);
        for (ArrowShape line : new ArrowShape[] { plainLine, altLine }) {
            if (line != null) {
                line.setLineStyle(style);
            }
        }
    }

    public void setLineWidth(int width) {
        for (ArrowShape line : new ArrowShape[] { plainLine, altLine }) {
            if (line != null) {
                line.setLineWidth(width);
            }
        }
    }

    public void setNameDepth(int depth) {
        if (labelFigure != null) {
            labelFigure.setDepth(depth);
        }
    }

    /** Layers of the lines and of the label. */
    public void setLayerPair(int lineLayer, int labelLayer) {
        // Both layers are narrowed to byte, so values outside -128 to 127 wrap.
        for (DiagramElement e : new DiagramElement[] { plainLine, altLine }) {
            if (e != null) {
                e.setLayer((byte) lineLayer);
            }
        }
        if (labelFigure != null) {
            labelFigure.setLayer((byte) labelLayer);
        }
    }

    public void setPartsStyle(byte line, byte fill) {
        setColorIndices(line, fill);
    }

    public void updateLayers() {
    }
}
