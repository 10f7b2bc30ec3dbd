/*
 * The three size setters are overridden so the public fields always mirror the bounds the
 * superclass stores. Text changes refit the size when auto size is on. fitToText and getLines both
 * read getDisplayedText, so the secondary text sizes and wraps like real text. Painting breaks the
 * text with getLines and centres the block vertically. Most setters below only forward to a Figure
 * setter or to setMode under a fixed key.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import unnamed.AttachableFigure;
import unnamed.ColorHandler;
import unnamed.Figure;

/**
 * A text of a diagram element, such as its name: it draws its text inside its bounds, wrapping
 * it at the bounds' width where wrapping is on, and may take the size of its text (auto size).
 * Its bounds are also kept in the fields x, y, width and height.
 */
public class TextLabel extends Figure implements AttachableFigure {

    /**
     * These are copies refreshed by syncFields. Writing to them directly does not move or resize
     * the figure.
     */
    public double x;
    public double y;
    public double width;
    public double height;

    private boolean wrapping;
    private boolean autoSize;
    private boolean underline;
    private boolean uml14Notation;
    private String secondaryText;
    private String fullText;
    private float angle;
    private int selectionFlags;

    public TextLabel() {
        // Labels start without a frame, and setBorderMode(1) turns one on. With no frame,
        // paintFigure paints nothing for an empty text.
        setDrawn(false);
    }

    // ---- bounds kept in the fields

    @Override
    public void setBounds(double x, double y, double w, double h) {
        // The fields are synced after super, so they hold the bounds exactly as the superclass
        // stored them.
        super.setBounds(x, y, w, h);
        syncFields();
    }

    @Override
    public void setWidth(double w) {
        super.setWidth(w);
        syncFields();
    }

    @Override
    public void setHeight(double h) {
        super.setHeight(h);
        syncFields();
    }

    private void syncFields() {
        Rectangle2d b = getBounds();
        this.x = b.x;
        this.y = b.y;
        this.width = b.width;
        this.height = b.height;
    }

    public void setFrame(double x, double y, double w, double h) {
        setBounds(x, y, w, h);
    }

    // ---- text

    @Override
    public void setText(String text) {
        // super runs first so that fitToText measures the new text, not the old.
        super.setText(text);
        if (autoSize) {
            fitToText();
        }
    }

    public void setName(String name) {
        setText(name);
    }

    public void setValue(String value) {
        setText(value);
    }

    /** The whole text of which the label draws a part (an operation with its parameters hidden). */
    public void setFullText(String text) {
        this.fullText = text;
    }

    /** The whole text; the text drawn where none was given. */
    public String getFullText() {
        return fullText != null ? fullText : getText();
    }

    public void setEditText(String text) {
        setText(text);
    }

    public void setPlainText(String text) {
        setText(text);
    }

    /** The text shown where the text itself is empty, such as the diagram name of a frame without a label. */
    public void setSecondaryText(String text) {
        this.secondaryText = text;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    @Override
    public String getDisplayedText() {
        String s = super.getDisplayedText();
        // The secondary text replaces only a null or empty text, never a non-empty one.
        return (s == null || s.length() == 0) && secondaryText != null ? secondaryText : s;
    }

    public void setHandle(ModelRef ref) {
        setModelObject(ref);
    }

    // ---- wrapping and size

    public boolean isWrapping() {
        return wrapping;
    }

    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
        // Turning wrapping on forces multiline. Turning it off leaves the inherited multiline flag
        // as it was.
        setMultiline(wrapping || multiline);
    }

    public void setWrap(boolean wrap) {
        setWrapping(wrap);
    }

    public void setAutoWrap(boolean wrap) {
        setWrapping(wrap);
    }

    public void setWrapText(boolean wrap) {
        setWrapping(wrap);
    }

    public void setMultiLine(boolean multiline) {
        setMultiline(multiline);
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
        // The size is fitted at once. Turning auto size off keeps the current size.
        if (autoSize) {
            fitToText();
        }
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    private static FontMetrics metrics(Font font) {
        // The font is measured through a 1x1 off-screen image, so no visible component is needed.
        // A new image is made on each call.
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics().getFontMetrics(font);
    }

    /** Takes the size of the text: the widest line by the number of lines. */
    public void fitToText() {
        String s = getDisplayedText();
        FontMetrics fm = metrics(getFont());
        double w = 0;
        int lines = 0;
        if (s != null) {
            // The limit -1 keeps trailing empty parts, so "a\n" counts as two lines.
            for (String line : s.split("\r\n|\n|\r", -1)) {
                w = Math.max(w, fm.stringWidth(line));
                lines++;
            }
        }
        setBounds(getX(), getY(), w + 2 * margin, Math.max(1, lines) * fm.getHeight());
    }

    /** The lines of the text as drawn: broken at line breaks and, when wrapping, at the width. */
    public List<String> getLines(FontMetrics fm) {
        List<String> lines = new ArrayList<String>();
        String s = getDisplayedText();
        if (s == null) {
            return lines;
        }
        // This is the width inside the margins. Zero or less turns wrapping off for every
        // paragraph.
        double max = getWidth() - 2 * margin;
        for (String para : s.split("\r\n|\n|\r", -1)) {
            if (!wrapping || max <= 0 || fm.stringWidth(para) <= max) {
                lines.add(para);
                continue;
            }
            StringBuilder line = new StringBuilder();
            // Breaks fall between any two characters, not at word ends. Example: max 20 and
            // 8-pixel characters turn "abcde" into "ab", "cd", "e". The line.length() check puts
            // at least one character on each line, even one wider than max, so the loop always
            // advances.
            for (int i = 0; i < para.length(); i++) {
                char c = para.charAt(i);
                if (line.length() > 0 && fm.stringWidth(line.toString() + c) > max) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(c);
            }
            // The remainder is never empty here, since only a paragraph wider than max reaches
            // this point.
            lines.add(line.toString());
        }
        return lines;
    }

    @Override
    protected void paintText(Graphics2D g) {
        g.setFont(getFont());
        g.setColor(textColor.getColor());
        FontMetrics fm = g.getFontMetrics();
        List<String> lines = getLines(fm);
        if (lines.isEmpty()) {
            return;
        }
        // The separate text bounds, when set, take the place of the figure's bounds.
        Rectangle2d r = textBounds != null ? textBounds : getBounds();
        // The block of lines is centred vertically, and the ascent moves down to the first
        // baseline. Example: y 0, height 50, two lines of height 15 and ascent 12 give baselines
        // 22 and 37. A block taller than the bounds starts above them.
        double ty = r.y + (r.height - lines.size() * fm.getHeight()) / 2.0 + fm.getAscent();
        for (String line : lines) {
            double w = fm.stringWidth(line);
            double tx;
            if (alignment == ALIGN_LEFT) {
                tx = r.x + margin;
            } else if (alignment == ALIGN_RIGHT) {
                tx = r.x + r.width - margin - w;
            } else {
                tx = r.x + (r.width - w) / 2.0;
            }
            g.drawString(line, (float) tx, (float) ty);
            if (underline) {
                // The underline runs one pixel below the baseline across the drawn width of the
                // line.
                g.drawLine((int) tx, (int) ty + 1, (int) (tx + w), (int) ty + 1);
            }
            ty += fm.getHeight();
        }
    }

    // ---- style

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setUml14Notation(boolean uml14) {
        this.uml14Notation = uml14;
        // Setting the UML 1.4 notation also sets the underline to match. A later setUnderline can
        // change the underline on its own.
        setUnderline(uml14);
    }

    public boolean isUml14Notation() {
        return uml14Notation;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    public void setRotation(float angle) {
        setAngle(angle);
    }

    public void setHorizontalAlignment(byte alignment) {
        setAlignment(alignment);
    }

    public void setTextAlignment(byte alignment) {
        setAlignment(alignment);
    }

    public void setColor(ColorHandler color) {
        setTextColor(color);
    }

    public void setColors(ColorHandler color) {
        setTextColor(color);
    }

    public void setColorHandler(ColorHandler color) {
        setTextColor(color);
    }

    public void setTextColorIndex(byte index) {
        setTextColor(ColorHandler.forIndex(index));
    }

    public void setFillColorIndex(byte index) {
        setFillColor(index);
    }

    public void setOpaque(boolean opaque) {
        setFilled(opaque);
    }

    public void setDisplayed(boolean displayed) {
        setVisible(displayed);
    }

    public void setBorderStyle(byte style) {
        setLineStyle(style);
    }

    public void setLineType(byte type) {
        setDashType(type);
    }

    public void setFillStyle(byte b) {
        // setFillStyle and setFillType write the same "fill" mode, so the last call wins.
        setMode("fill", b);
    }

    public void setFillType(byte b) {
        setMode("fill", b);
    }

    /** A label with no text and no frame paints no background: an unnamed line shows no gap. */
    @Override
    protected void paintFigure(java.awt.Graphics2D g) {
        String s = getDisplayedText();
        // The displayed text is tested, so a label showing only its secondary text still paints
        // its background.
        if (drawn || (s != null && s.length() > 0)) {
            super.paintFigure(g);
        }
    }

    /** 1 draws the frame; 0 and 2 (the style's default: a label has no frame) do not. */
    public void setBorderMode(byte b) {
        setDrawn(b == 1);
    }

    public void setAttribute(int flags) {
        setFlags(flags);
    }

    public void setAttributes(int flags) {
        setFlags(flags);
    }

    public void setSelectionFlags(int flags) {
        // Only stored here, apart from the flags passed through setAttribute.
        this.selectionFlags = flags;
    }

    public int getSelectionFlags() {
        return selectionFlags;
    }

    public void setLayoutFlags(int flags) {
        // setLayoutFlags and setLayoutMode share the "layout" key. The frame and style setter
        // pairs below likewise share one key each.
        setMode("layout", flags);
    }

    public void setLayoutMode(byte b) {
        setMode("layout", b);
    }

    public void setColorStyle(byte b) {
        setMode("color", b);
    }

    public void setDecoration(byte b) {
        setMode("decoration", b);
    }

    public void setEditMode(byte b) {
        setMode("edit", b);
    }

    public void setFrameStyle(byte b) {
        setMode("frame", b);
    }

    public void setFrameType(byte b) {
        setMode("frame", b);
    }

    public void setSelectionStyle(byte b) {
        setMode("selection", b);
    }

    public void setStyle(byte b) {
        setMode("style", b);
    }

    public void setStyleMode(byte b) {
        setMode("style", b);
    }

    public void setTextStyle(byte b) {
        setMode("textStyle", b);
    }
}
