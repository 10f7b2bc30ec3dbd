package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import unnamed.AntiAliasSettings;
import unnamed.CanvasItem;
import unnamed.CoordinateConverter;
import unnamed.DiagramElement;
import unnamed.Figure;

/**
 * The component a diagram is drawn on. It holds the elements of the diagram (the content), the
 * canvas items drawn under them (the grid), and the feedback figures that the modes add while
 * the mouse moves (guides, rubber bands), which are drawn on top. Everything is drawn in model
 * coordinates through the converter.
 */
public class DiagramCanvas extends ToolTipCanvas implements unnamed.DrawingArea {

    private static final long serialVersionUID = 1L;

    /** The space left around the diagram's bounds when the canvas takes its size. */
    private static final int MARGIN = 100;

    /**
     * The diagram's elements in the order they were added. addElement keeps out duplicates;
     * painting and hit tests sort a copy, so this order is never changed by them.
     */
    private final List<DiagramElement> elements = new ArrayList<DiagramElement>();
    /**
     * Mode feedback drawn above everything on screen; paintDiagram leaves it out when withFeedback
     * is false.
     */
    private final List<DiagramElement> feedback = new ArrayList<DiagramElement>();
    /**
     * Canvas items such as the grid, painted first so that the elements lie over them.
     */
    private final List<CanvasItem> items = new ArrayList<CanvasItem>();
    private CoordinateConverter converter = new CoordinateConverter();
    private UDiagram diagram;
    private LabelFigure labelFigure;

    public DiagramCanvas() {
        setOpaque(true);
        setBackground(Color.WHITE);
        setFocusable(true);
    }

    public CoordinateConverter getConverter() {
        return converter;
    }

    public void setConverter(CoordinateConverter converter) {
        this.converter = converter;
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /** The label being edited directly on this canvas; null when none is. */
    public LabelFigure getLabelFigure() {
        return labelFigure;
    }

    public void setLabelFigure(LabelFigure labelFigure) {
        this.labelFigure = labelFigure;
    }

    // ---- content

    public void addElement(DiagramElement element) {
        // Duplicates are found with contains, so an element already present is not added twice and
        // is not painted twice.
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    public void removeElement(DiagramElement element) {
        elements.remove(element);
    }

    public void clearElements() {
        elements.clear();
    }

    /** The element that draws the diagram's frame; null while the diagram shows no frame. */
    public DiagramElement getFrameElement() {
        for (DiagramElement e : elements) {
            // The first FrameView in insertion order wins.
            if (e instanceof JP.co.obnevio.caddies.jomt.jviewElement.FrameView) {
                return e;
            }
        }
        return null;
    }

    /**
     * This is the live list, not a copy: a caller that changes it changes the canvas content.
     */
    public List<DiagramElement> getElements() {
        return elements;
    }

    public List getDiagramElements() {
        return getElements();
    }

    /** The selected elements. */
    public List getFigures() {
        // A new list in insertion order, holding only the elements whose selected flag is set.
        List<DiagramElement> selected = new ArrayList<DiagramElement>();
        for (DiagramElement e : elements) {
            if (e.isSelected()) {
                selected.add(e);
            }
        }
        return selected;
    }

    public void addItem(CanvasItem item) {
        items.add(item);
    }

    /**
     * A snapshot array; adding items later does not change it.
     */
    public CanvasItem[] getItems() {
        return items.toArray(new CanvasItem[items.size()]);
    }

    /**
     * The elements that meet a device rectangle, the front one first. Kind 1 takes the
     * selectable elements only; kind 0x40 the front one only; hidden elements count only where
     * includeHidden is set.
     */
    public List<DiagramElement> findElements(Rectangle device, int kind, boolean includeHidden) {
        // The device rectangle becomes a model rectangle: its corner goes through the converter
        // and its size is divided by the scale. For example, a 10-pixel width at scale 2 is 5
        // model units.
        double x = converter.toWorldX(device.x);
        double y = converter.toWorldY(device.y);
        Rectangle2d r = new Rectangle2d(x, y, device.width / converter.getScale(), device.height / converter.getScale());
        List<DiagramElement> found = new ArrayList<DiagramElement>();
        // The sort works on a copy so that the element list keeps its order.
        List<DiagramElement> sorted = new ArrayList<DiagramElement>(elements);
        Collections.sort(sorted, DiagramElement.PAINT_ORDER);
        // Reversing the paint order puts the element painted last, the front one, first.
        Collections.reverse(sorted);
        for (DiagramElement e : sorted) {
            // With bit 0x40 set, the search stops before the next element once one hit is found,
            // so only the front hit is returned.
            if ((kind & 0x40) != 0 && !found.isEmpty()) {
                break;
            }
            // Hidden elements are skipped unless includeHidden is set.
            if (!includeHidden && !e.isVisible()) {
                continue;
            }
            // With bit 1 set, elements that are not selectable are skipped.
            if ((kind & 1) != 0 && !e.isSelectable()) {
                continue;
            }
            // The hit test runs with the element set visible, and its own flag is put back
            // afterwards. A hidden element let through by includeHidden is tested like a shown
            // one.
            boolean visible = e.isVisible();
            e.setVisible(true);
            boolean hit = e.intersects(r);
            e.setVisible(visible);
            if (hit) {
                found.add(e);
            }
        }
        return found;
    }

    // ---- feedback figures of the modes

    /** The layer of the feedback figures (addFigure/removeFigure): this canvas draws it over the elements. */
    public DiagramCanvas getFigureLayer() {
        return this;
    }

    public void addFigure(DiagramElement figure) {
        // Null figures and figures already present are ignored, but the canvas repaints either
        // way.
        if (figure != null && !feedback.contains(figure)) {
            feedback.add(figure);
        }
        repaint();
    }

    public void removeFigure(DiagramElement figure) {
        // Removing a figure that is not present does nothing except repaint.
        feedback.remove(figure);
        repaint();
    }

    /**
     * addShape, removeShape, draw and erase are other names for addFigure and removeFigure.
     */
    public void addShape(Figure shape) {
        addFigure(shape);
    }

    public void removeShape(Figure shape) {
        removeFigure(shape);
    }

    public void draw(Figure shape) {
        addFigure(shape);
    }

    public void erase(Figure shape) {
        removeFigure(shape);
    }

    public void clearFigures() {
        feedback.clear();
        repaint();
    }

    /**
     * clearFeedback and clear drop only the feedback figures. The elements and their selection
     * stay.
     */
    public void clearFeedback() {
        clearFigures();
    }

    public void clear() {
        clearFigures();
    }

    public void clearSelection() {
        // Only the elements are unselected; the feedback figures stay.
        for (DiagramElement e : elements) {
            e.setSelected(false);
        }
        repaint();
    }

    // ---- size and repaint

    /** The model bounds of all visible elements; null when there is none. */
    public Rectangle2d getContentBounds() {
        Rectangle2d r = null;
        for (DiagramElement e : elements) {
            // Hidden elements, and elements without bounds, do not count.
            Rectangle2d b = e.isVisible() ? e.getBounds() : null;
            if (b == null) {
                continue;
            }
            if (r == null) {
                // The first bounds are copied so that the union does not change an element's own
                // rectangle.
                r = new Rectangle2d(b.x, b.y, b.width, b.height);
            } else {
                r.add(b);
            }
        }
        return r;
    }

    /** Takes the size that shows the whole diagram from the device origin. */
    public void updateBounds() {
        Rectangle2d r = getContentBounds();
        // With no visible content the canvas still takes MARGIN by MARGIN.
        int w = MARGIN, h = MARGIN;
        if (r != null) {
            // The right and bottom edges are converted to device pixels, rounded up, and the
            // margin is added. For example, a right edge at 599.2 gives 600 + 100 = 700.
            w = Math.max(w, (int) Math.ceil(converter.toViewX(r.getMaxX())) + MARGIN);
            h = Math.max(h, (int) Math.ceil(converter.toViewY(r.getMaxY())) + MARGIN);
        }
        setPreferredSize(new Dimension(w, h));
    }

    public void updateScrollBars() {
        revalidate();
    }

    public void refresh() {
        updateBounds();
        updateScrollBars();
        repaint();
    }

    public void redraw() {
        repaint();
    }

    public void refreshShapes() {
        repaint();
    }

    public void repaintArea() {
        repaint();
    }

    public void repaintCanvas() {
        repaint();
    }

    public void updateOverlay() {
        repaint();
    }

    // ---- drawing

    @Override
    protected void paintComponent(Graphics g) {
        // Hints and transforms go on a copy of the Graphics, so the caller's Graphics is
        // unchanged. The copy is disposed in finally.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(getBackground());
            // The component is opaque, so every pixel is painted with the background first.
            g2.fillRect(0, 0, getWidth(), getHeight());
            // Shapes are antialiased if either the rectangle setting or the other setting is on.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, AntiAliasSettings.rect || AntiAliasSettings.other
                    ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, AntiAliasSettings.text
                    ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            paintDiagram(g2, converter, true);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws the handles of a selected element, which the selection mode grabs: the corners of a
     * rectangle (resizing), the points of a line (bending).
     */
    private static void paintHandles(Graphics2D g, DiagramElement e, double scale) {
        Object ref = e.getModelObject();
        // Handles are drawn only where the model object is a ModelRef. A presentation that is
        // neither a rectangle nor a binary relation gets no handles.
        Object p = ref instanceof JP.co.obnevio.caddies.jomt.jmodel.ModelRef ? ((JP.co.obnevio.caddies.jomt.jmodel.ModelRef) ref).getPresentation() : null;
        List<JP.co.obnevio.caddies.golf.geom2D.Pnt2d> points = new ArrayList<JP.co.obnevio.caddies.golf.geom2D.Pnt2d>();
        if (p instanceof JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation) {
            Rectangle2d r = ((JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation) p).getRect();
            // Even i gives the left edge and i below 2 gives the top edge. The order is top-left,
            // top-right, bottom-left, bottom-right.
            for (int i = 0; i < 4; i++) {
                points.add(new JP.co.obnevio.caddies.golf.geom2D.Pnt2d(i % 2 == 0 ? r.x : r.getMaxX(), i < 2 ? r.y : r.getMaxY()));
            }
        } else if (p instanceof JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation) {
            points.addAll(java.util.Arrays.asList(((JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation) p).getAllPoints()));
        }
        // The graphics is already scaled, so 6 / scale keeps handles 6 device pixels wide at any
        // zoom. At scale 2 that is 3 model units.
        double size = 6 / scale;
        g.setColor(new Color(0x33, 0x99, 0xFF));
        for (JP.co.obnevio.caddies.golf.geom2D.Pnt2d point : points) {
            // Each handle is centred on its point.
            g.fill(new java.awt.geom.Rectangle2D.Double(point.x - size / 2, point.y - size / 2, size, size));
        }
        outlineSelectedLabels(g, e, scale);
    }

    /** Outlines the selected parts of an element, such as the attribute of a class that Enter adds after. */
    private static void outlineSelectedLabels(Graphics2D g, DiagramElement e, double scale) {
        // Every entry of figures is cast to DiagramElement, so the list must hold only
        // DiagramElements. Nested figures are searched recursively.
        for (Object o : e.figures) {
            DiagramElement f = (DiagramElement) o;
            if (f instanceof LabelFigure && f.isSelected() && f.isVisible()) {
                Rectangle2d r = f.getBounds();
                // A stroke of 1 / scale draws a one-pixel outline at any zoom.
                g.setStroke(new java.awt.BasicStroke((float) (1 / scale)));
                g.draw(new java.awt.geom.Rectangle2D.Double(r.x, r.y, r.width, r.height));
            }
            outlineSelectedLabels(g, f, scale);
        }
    }

    /**
     * Draws the canvas items, the elements in paint order and, on screen, the feedback figures,
     * in model coordinates through the converter.
     */
    protected void paintDiagram(Graphics2D g, CoordinateConverter conv, boolean withFeedback) {
        // The caller's transform is saved here and put back at the end, because printing passes in
        // a Graphics that is already translated.
        AffineTransform old = g.getTransform();
        g.scale(conv.getScale(), conv.getScale());
        // Scaling and then translating maps a model point p to (p - origin) * scale.
        g.translate(-conv.getOriginX(), -conv.getOriginY());
        // The grid and other canvas items are painted before the elements, so they lie under them.
        for (CanvasItem item : items) {
            item.paint(g, conv);
        }
        // The sort works on a copy, so the element list keeps its insertion order.
        List<DiagramElement> sorted = new ArrayList<DiagramElement>(elements);
        Collections.sort(sorted, DiagramElement.PAINT_ORDER);
        for (DiagramElement e : sorted) {
            e.paint(g);
        }
        if (withFeedback) {
            // Handles come after every element, so that no element covers them.
            for (DiagramElement e : sorted) {
                if (e.isSelected()) {
                    paintHandles(g, e, conv.getScale());
                }
            }
            // The loop runs over a copy, so a figure that adds or removes feedback while painting
            // does not disturb it.
            for (DiagramElement f : new ArrayList<DiagramElement>(feedback)) {
                f.paint(g);
            }
        }
        g.setTransform(old);
    }
}
