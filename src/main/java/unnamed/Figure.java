/*
 * Draws a rectangular figure in model coordinates and keeps its style, text and mode settings.
 * Moves go through setBounds, which shifts the text bounds and every attached figure by the same
 * offset and then reports the move; the many setter aliases funnel into a few fields or into the
 * name-keyed mode map. Painting fills and outlines outlineShape with a stroke built from the width
 * and dash type, then draws the displayed text centred vertically in the text bounds, with the
 * figure's alpha applied to the shape only.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A primitive figure: a rectangle in model coordinates with line, fill and text styles. It draws
 * its outline and fill ({@link #outlineShape()}), then its text inside its text bounds. The mode
 * bytes that the views set (fill, stroke, draw and colour modes) are kept by name; a fill mode
 * other than 0 fills the figure as {@link #setFilled(boolean)} does.
 */
public class Figure extends DiagramElement {

    /**
     * Values for setAlignment as read by paintText; any value other than left or right centres the
     * text.
     */
    public static final byte ALIGN_CENTER = 0;
    public static final byte ALIGN_LEFT = 1;
    public static final byte ALIGN_RIGHT = 2;

    /**
     * Used by getFont, and so by paintText, whenever no font was set.
     */
    protected static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    /** The bounds in model coordinates, kept in step with the setters. */
    public Rectangle2d bounds = new Rectangle2d(0, 0, 0, 0);

    /**
     * Line and text colours start from the handler of index 2; their setters ignore null, so these
     * stay non-null through them.
     */
    protected ColorHandler lineColor = ColorHandler.forIndex(2);
    /**
     * Painted only when isFilled holds, and then only where no fill pattern is set.
     */
    protected ColorHandler fillColor = new BasicColorHandler(Color.WHITE);
    /** Where set, fills the figure in place of the fill colour. */
    protected ColorHandler fillPattern;
    protected ColorHandler textColor = ColorHandler.forIndex(2);
    protected float lineWidth = 1.0f;
    /**
     * Stored and returned; the outline stroke in this class is built from dashType and lineWidth,
     * not from this.
     */
    protected int lineStyle;
    protected int dashType;
    protected int borderType;
    protected boolean filled;
    protected boolean drawn = true;
    /**
     * Kept within 0 to 1 by setAlpha; below 1 the shape is painted translucent while the text
     * stays opaque.
     */
    protected float alpha = 1.0f;
    protected String text;
    protected Font font;
    protected byte alignment = ALIGN_CENTER;
    protected boolean multiline;
    /**
     * Horizontal gap used by left and right aligned text; centred text ignores it.
     */
    protected float margin = 2.0f;
    /**
     * Null means the text is laid out in the bounds; setBounds replaces it with a shifted copy on
     * each move.
     */
    protected Rectangle2d textBounds;
    protected String typeName;
    protected boolean fixedSize;
    protected int editFlags;
    protected String toolTipText;
    /**
     * Mode values by name; a name never set reads as 0.
     */
    protected final Map<String, Integer> modes = new HashMap<String, Integer>();
    protected Stroke stroke;
    /**
     * Also copied into margin by setPadding.
     */
    protected float padding;
    /**
     * Figures moved along with this one by setBounds; holds no duplicates and never this figure
     * itself.
     */
    private final java.util.List<Figure> attached = new java.util.ArrayList<Figure>();

    public Figure() {
    }

    /**
     * Goes through setBounds, so even construction reports a move.
     */
    public Figure(double x, double y, double w, double h) {
        setBounds(x, y, w, h);
    }

    // ---- geometry

    public double getX() {
        return bounds.x;
    }

    public double getY() {
        return bounds.y;
    }

    @Override
    public double getWidth() {
        return bounds.width;
    }

    @Override
    public double getHeight() {
        return bounds.height;
    }

    @Override
    public Rectangle2d getBounds() {
        return bounds;
    }

    public void setBounds(double x, double y, double w, double h) {
        // The offset is taken before the bounds change because the text bounds and attached
        // figures are shifted by it; moving from (10,10) to (15,12) shifts them by (5,2).
        double dx = x - bounds.x;
        double dy = y - bounds.y;
        bounds.setRect(x, y, w, h);
        if (textBounds != null) {
            // A new rectangle is made, so a rectangle passed to setTextBounds is never changed by
            // moves.
            textBounds = new Rectangle2d(textBounds.x + dx, textBounds.y + dy, textBounds.width, textBounds.height);
        }
        for (Figure f : attached) {
            // Each attached figure moves through its own setBounds, so figures attached to it move
            // too.
            f.setLocation(f.getX() + dx, f.getY() + dy);
        }
        // Reported only after the bounds, text bounds and attached figures all hold their new
        // places.
        fireMoved(this);
    }

    public void setBounds(Rectangle2d r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public void setRect(Rectangle2d r) {
        setBounds(r);
    }

    public void setLocation(double x, double y) {
        // Keeps the size; every location and move alias below ends here.
        setBounds(x, y, bounds.width, bounds.height);
    }

    public void setLocation(Pnt2d p) {
        setLocation(p.x, p.y);
    }

    public void setPosition(double x, double y) {
        setLocation(x, y);
    }

    public void moveTo(double x, double y) {
        setLocation(x, y);
    }

    public void moveTo(Pnt2d p) {
        setLocation(p.x, p.y);
    }

    public void setWidth(double w) {
        // Resizing changes only the bounds: the text bounds and attached figures stay where they
        // are.
        bounds.width = w;
        fireMoved(this);
    }

    public void setHeight(double h) {
        bounds.height = h;
        fireMoved(this);
    }

    public void setFixedSize(boolean fixed) {
        this.fixedSize = fixed;
    }

    public boolean isFixedSize() {
        return fixedSize;
    }

    /** A figure moved together with this one, such as an icon beside a label. */
    public void attach(Figure figure) {
        // Null, this figure itself and figures already attached are ignored.
        if (figure != null && figure != this && !attached.contains(figure)) {
            attached.add(figure);
        }
    }

    public void attach(AttachableFigure figure) {
        attach((Figure) figure);
    }

    /** A listener that follows this figure's selection and moves. */
    public void addListener(FigureListener listener) {
        addDependent(listener);
    }

    public void addLinkedFigure(Figure figure) {
        attach(figure);
    }

    @Override
    public boolean intersects(Rectangle2d r) {
        if (!visible) {
            return false;
        }
        Shape s = outlineShape();
        // Zero sizes are raised to a tiny value because Shape.intersects treats an empty rectangle
        // as meeting nothing, so a click point would otherwise never hit.
        return s != null && s.intersects(r.x, r.y, Math.max(r.width, 1e-9), Math.max(r.height, 1e-9));
    }

    public boolean contains(double x, double y) {
        Shape s = outlineShape();
        // Invisible figures contain no point, as in intersects.
        return visible && s != null && s.contains(x, y);
    }

    // ---- style

    public void setLineColor(ColorHandler color) {
        // A null colour is ignored and the previous one kept.
        if (color != null) {
            this.lineColor = color;
        }
    }

    public void setLineColor(byte index) {
        setLineColor(ColorHandler.forIndex(index));
    }

    protected ColorHandler getLineColor() {
        return lineColor;
    }

    public void setBorderColor(ColorHandler color) {
        setLineColor(color);
    }

    public void setColor(ColorHandler color) {
        setLineColor(color);
    }

    public void setFillColor(ColorHandler color) {
        if (color != null) {
            this.fillColor = color;
        }
    }

    public void setFillColor(byte index) {
        setFillColor(ColorHandler.forIndex(index));
    }

    public ColorHandler getFillColor() {
        return fillColor;
    }

    public void setFillPattern(ColorHandler color) {
        this.fillPattern = color;
    }

    /** A named fill pattern of the presentation's style; "none" leaves the figure unfilled. */
    public void setFillPattern(String pattern) {
        // Only toggles filling; the named pattern itself is not stored, and null counts as none.
        setFilled(pattern != null && !"none".equalsIgnoreCase(pattern));
    }

    public void setTextColor(ColorHandler color) {
        if (color != null) {
            this.textColor = color;
        }
    }

    public ColorHandler getTextColor() {
        return textColor;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /** Filled when set so, or by a fill mode above 1 (2 the style's fill; 1 leaves it unfilled). */
    public boolean isFilled() {
        return filled || getMode("fill") > 1;
    }

    /** Whether the outline is drawn. */
    public void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setLineWidth(double width) {
        setLineWidth((float) width);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineStyle(byte style) {
        this.lineStyle = style;
    }

    public void setLineStyle(int style) {
        // Values outside the byte range wrap, so 300 is stored as 44.
        setLineStyle((byte) style);
    }

    public int getLineStyle() {
        return lineStyle;
    }

    /** 0 solid, 1 dashed, 2 dotted, 3 dash-dot. */
    public void setDashType(int type) {
        this.dashType = type;
    }

    public int getDashType() {
        return dashType;
    }

    /** 0 is fully transparent, 1 opaque. */
    public void setAlpha(float alpha) {
        // Example: 1.5 becomes 1 and -0.2 becomes 0.
        this.alpha = Math.max(0f, Math.min(1f, alpha));
    }

    public void setAlpha(double alpha) {
        setAlpha((float) alpha);
    }

    public float getAlpha() {
        return alpha;
    }

    /** Stores a mode byte by name; see the class comment. */
    public void setMode(String name, int value) {
        modes.put(name, Integer.valueOf(value));
    }

    public int getMode(String name) {
        Integer v = modes.get(name);
        // Unset names read as 0, which isFilled treats as no fill mode.
        return v == null ? 0 : v.intValue();
    }

    public void setFillMode(byte b) {
        setMode("fill", b);
    }

    public void setBrushStyle(byte b) {
        // Same key as setFillMode and setFillStyle, so whichever is called last wins.
        setMode("fill", b);
    }

    public void setFillColorMode(byte b) {
        setMode("fillColor", b);
    }

    public void setLineColorMode(byte b) {
        setMode("lineColor", b);
    }

    public void setStrokeMode(byte b) {
        setMode("stroke", b);
    }

    public void setPenStyle(byte b) {
        // Shares the stroke key with setStrokeMode.
        setMode("stroke", b);
    }

    public void setDrawMode(byte b) {
        setMode("draw", b);
    }

    public void setDrawMode(int b) {
        setMode("draw", b);
    }

    public void setTextMode(byte b) {
        setMode("text", b);
    }

    public void setColorMode(byte b) {
        setMode("color", b);
    }

    public void setPaintType(byte b) {
        setMode("paint", b);
    }

    /** A stroke to draw the outline with, in place of the line width and dash type. */
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /** Line colour and fill colour together. */
    public void setColors(ColorHandler line, ColorHandler fill) {
        setLineColor(line);
        setFillColor(fill);
    }

    public void setLineType(byte type) {
        setDashType(type);
    }

    /** 2 rounds the ends of the outline into half circles (a square becomes a circle); else square corners. */
    public void setBorderType(int type) {
        this.borderType = type;
    }

    /** The space kept between the bounds and the text. */
    public void setPadding(float padding) {
        this.padding = padding;
        // Padding and margin are set equal here, so a later setMargin overrides the text gap this
        // sets.
        setMargin(padding);
    }

    public void setFillStyle(byte b) {
        setMode("fill", b);
    }

    public void setShapeType(int type) {
        setMode("shape", type);
    }

    public void setForegroundMode(byte b) {
        setMode("foreground", b);
    }

    public void setShadowMode(byte b) {
        setMode("shadow", b);
    }

    public void setLabelMode(byte b) {
        setMode("label", b);
    }

    public void setLabelVisible(boolean visible) {
        // Shares the label key with setLabelMode: visible stores 1, hidden 0.
        setMode("label", visible ? 1 : 0);
    }

    public void setTextLayout(byte b) {
        setMode("textLayout", b);
    }

    public void setLayoutStrategy(byte b) {
        setMode("layout", b);
    }

    public void setLayerStyle(byte b) {
        setMode("layer", b);
    }

    public void setHandleMode(byte b) {
        setMode("handle", b);
    }

    public void setColorStyle(byte b) {
        // Shares the color key with setColorMode.
        setMode("color", b);
    }

    public void setTextStyle(byte b) {
        setMode("textStyle", b);
    }

    public void setMoveFlags(int flags) {
        setMode("move", flags);
    }

    public void setAnchor(byte anchor) {
        setMode("anchor", anchor);
    }

    /** Whether the figure shows that it holds sub elements (a nested mark). */
    public void setHasSubElements(boolean has) {
        setMode("subElements", has ? 1 : 0);
    }

    /** The roundness of the corners, 0 square. */
    public void setRoundness(float roundness) {
        // Stored as hundredths rounded to an int, so 0.25 becomes 25 and 0.004 becomes 0.
        setMode("roundness", Math.round(roundness * 100));
    }

    // ---- text

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setDisplayText(String text) {
        setText(text);
    }

    public void setLabel(String text) {
        setText(text);
    }

    /** A type name shown after the text, as in "name : Type". */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDisplayedText() {
        if (typeName == null || typeName.length() == 0) {
            return text;
        }
        // Example: text "count" with type "int" shows "count : int"; null text shows " : int"; an
        // empty type name shows the text alone.
        return (text == null ? "" : text) + " : " + typeName;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font == null ? DEFAULT_FONT : font;
    }

    public void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    /** The area the text is drawn in; the bounds where none is set. */
    public void setTextBounds(Rectangle2d r) {
        this.textBounds = r;
    }

    public void setEditFlags(int flags) {
        this.editFlags = flags;
    }

    public int getEditFlags() {
        return editFlags;
    }

    public void setToolTipText(String text) {
        this.toolTipText = text;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public void setKind(int kind) {
        setType(kind);
    }

    public int getKind() {
        return getType();
    }

    public void setModel(ModelRef ref) {
        setModelObject(ref);
    }

    /** The model reference given as an object (null to clear it). */
    public void setModel(Object ref) {
        // A non-null object that is not a ModelRef throws ClassCastException; null clears the
        // reference.
        setModelObject((ModelRef) ref);
    }

    public void setRef(ModelRef ref) {
        setModelObject(ref);
    }

    public void setRef(Object ref) {
        setModelObject((ModelRef) ref);
    }

    public ModelRef getRef() {
        return getModelObject();
    }

    /** The element or figure this figure belongs to. */
    public void setOwner(DiagramElement owner) {
        this.owner = owner;
    }

    public void setLayer(int layer) {
        // The int is cut to a byte before the byte overload runs, so values outside -128 to 127
        // wrap.
        setLayer((byte) layer);
    }

    public void setZOrder(int depth) {
        setDepth(depth);
    }

    // ---- drawing

    /** The outline of this figure in model coordinates. */
    protected Shape outlineShape() {
        if (borderType == 2) {
            // The corner arc equals the shorter side, so the short ends become half circles; a 40
            // by 20 figure gets arcs of 20.
            double arc = Math.min(bounds.width, bounds.height);
            return new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, arc, arc);
        }
        return new Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    protected Stroke createStroke() {
        if (stroke != null) {
            return stroke;
        }
        // A zero or negative width draws as 1.
        float w = lineWidth <= 0 ? 1.0f : lineWidth;
        switch (dashType) {
        case 1:
            // Dash arrays alternate drawn and skipped lengths: 6 on 4 off here, 2 on 3 off for
            // dotted, 8, 3, 2, 3 for dash-dot; any other type draws solid.
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f);
        case 2:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 2f, 3f }, 0f);
        case 3:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 8f, 3f, 2f, 3f }, 0f);
        default:
            return new BasicStroke(w);
        }
    }

    @Override
    public void paint(Graphics2D g) {
        if (!visible) {
            return;
        }
        // Composite, stroke and colour are saved so the caller's graphics state comes back
        // afterwards, even when painting throws.
        Composite oldComposite = g.getComposite();
        Stroke oldStroke = g.getStroke();
        Color oldColor = g.getColor();
        try {
            if (alpha < 1.0f) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            }
            paintFigure(g);
            // Restored before the text, so the alpha applies to the fill and outline only.
            g.setComposite(oldComposite);
            paintText(g);
        } finally {
            g.setComposite(oldComposite);
            g.setStroke(oldStroke);
            g.setColor(oldColor);
        }
        // Runs after the state is restored, so the superclass paints with the caller's composite,
        // stroke and colour.
        super.paint(g);
    }

    /** Fills and outlines the shape. */
    protected void paintFigure(Graphics2D g) {
        Shape s = outlineShape();
        if (s == null) {
            return;
        }
        // Filling comes before the outline so the outline is drawn on top of it.
        if (isFilled() && fillColor != null) {
            // A fill pattern takes the place of the fill colour, but only while a fill colour is
            // also set.
            g.setColor((fillPattern != null ? fillPattern : fillColor).getColor());
            g.fill(s);
        }
        if (drawn && lineColor != null) {
            g.setStroke(createStroke());
            // A highlighted figure draws its outline with the handler of index 3 in place of its
            // line colour.
            g.setColor(highlighted ? ColorHandler.forIndex(3).getColor() : lineColor.getColor());
            g.draw(s);
        }
    }

    /** Draws the text inside the text bounds, one line per line break where multiline. */
    protected void paintText(Graphics2D g) {
        // The type name is included, so a figure with only a type name still draws text.
        String s = getDisplayedText();
        if (s == null || s.length() == 0) {
            return;
        }
        Rectangle2d r = textBounds != null ? textBounds : bounds;
        g.setFont(getFont());
        g.setColor(textColor.getColor());
        FontMetrics fm = g.getFontMetrics();
        // The -1 limit keeps trailing empty lines so they still take height; without multiline,
        // line feeds become spaces and the text stays on one line.
        String[] lines = multiline ? s.split("\r\n|\n|\r", -1) : new String[] { s.replace('\n', ' ') };
        // Centres the block vertically: with top 0, height 40, one line of height 15 and ascent
        // 12, the baseline is 0 + 12.5 + 12 = 24.5.
        double y = r.y + (r.height - lines.length * fm.getHeight()) / 2.0 + fm.getAscent();
        for (String line : lines) {
            // Each line is measured and placed on its own, so lines of a multiline text align
            // independently.
            double w = fm.stringWidth(line);
            double x;
            if (alignment == ALIGN_LEFT) {
                x = r.x + margin;
            } else if (alignment == ALIGN_RIGHT) {
                x = r.x + r.width - margin - w;
            } else {
                x = r.x + (r.width - w) / 2.0;
            }
            g.drawString(line, (float) x, (float) y);
            // The next baseline sits one font height lower.
            y += fm.getHeight();
        }
    }
}
