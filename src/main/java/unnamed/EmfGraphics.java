/*
 * Rasterizes whatever is drawn through the Graphics2D calls and packs that raster into a metafile
 * on request. Every drawing, state and transform call is forwarded to one Graphics2D of a private
 * image, so the image holds the picture. getOutputStream reads the image pixel by pixel and writes
 * the records with the little-endian helpers writeInts and writeShort. It can be called at any
 * point and again later, and each call builds a new stream from the pixels drawn so far.
 */
package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics that draw a diagram into an Enhanced Metafile (EMF). The drawing is made on a white
 * 24-bit raster of the given area's size; getOutputStream gives the metafile: its header, one
 * EMR_STRETCHDIBITS record holding the raster, and EMR_EOF. The area's origin is the origin of
 * the drawing (the caller's converter moves the diagram there).
 */
public class EmfGraphics extends Graphics2D {

    /** Pixels per inch of the reference device. */
    private static final int DPI = 96;

    /**
     * The raster everything is drawn into. Its size is fixed by the area given to the constructor,
     * so drawing outside 0..width-1 and 0..height-1 does not show.
     */
    private final BufferedImage image;

    /**
     * Graphics of image that every overridden method forwards to; its color, font, clip and
     * transform are the state of this object.
     */
    private final Graphics2D g;

    public EmfGraphics(Rectangle area, String fontName) {
        // A zero or negative width or height becomes 1, since BufferedImage refuses sizes below 1;
        // an empty area gives a single white pixel.
        image = new BufferedImage(Math.max(1, area.width), Math.max(1, area.height), BufferedImage.TYPE_INT_RGB);
        g = image.createGraphics();
        // TYPE_INT_RGB starts all black, so the background is painted white first and the pen is
        // then set back to black for the caller's drawing.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        // A null or empty font name keeps the default font of the image's graphics; any other name
        // is used as a plain 12-point font.
        if (fontName != null && fontName.length() > 0) {
            g.setFont(new Font(fontName, Font.PLAIN, 12));
        }
    }

    /** The metafile of what has been drawn so far. */
    public RoseFileOutputStream getOutputStream() {
        int w = image.getWidth();
        int h = image.getHeight();
        // Each bitmap row takes 3 bytes per pixel, rounded up to a multiple of 4: for w = 5, 15 +
        // 3 = 18, and 18 & ~3 = 16.
        int rowSize = (w * 3 + 3) & ~3;
        int bitsSize = rowSize * h;
        // These sizes match the writes below: the header is 14 ints, 2 shorts and 7 ints (56 + 4 +
        // 28 = 88 bytes); the STRETCHDIBITS record is 20 ints (80 bytes), then the 40-byte bitmap
        // header; EOF is 5 ints (20 bytes).
        int headerSize = 88;
        int dibHeaderSize = 80 + 40;
        int dibSize = dibHeaderSize + bitsSize;
        int eofSize = 20;
        // The size of the whole file, which the header states: for a 5 by 2 image, bitsSize = 16 *
        // 2 = 32 and total = 88 + 120 + 32 + 20 = 260.
        int total = headerSize + dibSize + eofSize;
        // writeInts takes a ByteArrayOutputStream, so this stream is one; it collects every byte
        // of the file in memory and is handed to the caller.
        RoseFileOutputStream out = new RoseFileOutputStream(null);
        // EMR_HEADER
        int frameW = (int) Math.round(w * 2540.0 / DPI);
        // The frame is in hundredths of a millimetre at DPI pixels per inch: 96 pixels give 96 *
        // 2540 / 96 = 2540, one inch.
        int frameH = (int) Math.round(h * 2540.0 / DPI);
        // Each record begins with its type and byte size. The header then gives the bounds in
        // pixels and the frame, both inclusive (hence the - 1), and later the file's total size
        // and its record count, three here.
        writeInts(out, 1, headerSize, 0, 0, w - 1, h - 1, 0, 0, frameW - 1, frameH - 1,
                0x464D4520, 0x10000, total, 3);
        writeShort(out, 1);
        writeShort(out, 0);
        writeInts(out, 0, 0, 0, 1024, 768, 271, 203);
        // EMR_STRETCHDIBITS
        writeInts(out, 0x51, dibSize, 0, 0, w - 1, h - 1, 0, 0, 0, 0, w, h,
                80, 40, dibHeaderSize, bitsSize, 0, 0x00CC0020, w, h);
        // BITMAPINFOHEADER, bottom-up 24-bit
        int pelsPerMeter = (int) Math.round(DPI / 0.0254);
        // The bitmap header gives a positive height, so rows are stored bottom-up, as the loop
        // below writes them. pelsPerMeter is 96 / 0.0254 = 3779.5, rounded to 3780.
        writeInts(out, 40, w, h);
        writeShort(out, 1);
        writeShort(out, 24);
        // bitsSize repeats the size of the pixel data that follows.
        writeInts(out, 0, bitsSize, pelsPerMeter, pelsPerMeter, 0, 0);
        // One row buffer is reused for every row. Bytes past w * 3 are never written, so each
        // row's padding stays zero.
        byte[] row = new byte[rowSize];
        // y runs from the last row up to 0 because the bitmap is stored bottom-up; the first row
        // written is the bottom of the picture.
        for (int y = h - 1; y >= 0; y--) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                // getRGB gives 0xRRGGBB in its low 24 bits, but the bitmap wants blue, green, red,
                // so the lowest byte goes first.
                row[x * 3] = (byte) rgb;
                row[x * 3 + 1] = (byte) (rgb >> 8);
                row[x * 3 + 2] = (byte) (rgb >> 16);
            }
            // The whole padded row is written, so the pixel data adds up to rowSize * h =
            // bitsSize.
            out.write(row, 0, rowSize);
        }
        // EMR_EOF
        writeInts(out, 14, eofSize, 0, 16, eofSize);
        // The stream holds the pixels as they were at this call; anything drawn later shows only
        // in the stream of a new call.
        return out;
    }

    /**
     * Each value goes out as 4 bytes: the low 16 bits first, then the high 16 bits. For example,
     * 0x00012345 gives 45 23 01 00.
     */
    private static void writeInts(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            writeShort(out, v);
            writeShort(out, v >>> 16);
        }
    }

    /**
     * Writes the lowest 16 bits of v, low byte first; any higher bits are dropped.
     */
    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }

    /**
     * The copy draws on the same image but is a plain Graphics of it, not an EmfGraphics.
     */
    @Override public Graphics create() { return g.create(); }
    /**
     * getOutputStream reads only the image, so after dispose it still gives the picture drawn
     * before.
     */
    @Override public void dispose() { g.dispose(); }
    @Override public Color getColor() { return g.getColor(); }
    @Override public void setColor(Color c) { g.setColor(c); }
    @Override public void setPaintMode() { g.setPaintMode(); }
    @Override public void setXORMode(Color c) { g.setXORMode(c); }
    @Override public Font getFont() { return g.getFont(); }
    @Override public void setFont(Font font) { g.setFont(font); }
    @Override public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
    @Override public Rectangle getClipBounds() { return g.getClipBounds(); }
    @Override public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
    @Override public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
    @Override public Shape getClip() { return g.getClip(); }
    @Override public void setClip(Shape clip) { g.setClip(clip); }
    @Override public void copyArea(int x, int y, int w, int h, int dx, int dy) { g.copyArea(x, y, w, h, dx, dy); }
    @Override public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
    @Override public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
    @Override public void clearRect(int x, int y, int w, int h) { g.clearRect(x, y, w, h); }
    @Override public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
    @Override public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
    @Override public void drawOval(int x, int y, int w, int h) { g.drawOval(x, y, w, h); }
    @Override public void fillOval(int x, int y, int w, int h) { g.fillOval(x, y, w, h); }
    @Override public void drawArc(int x, int y, int w, int h, int s, int a) { g.drawArc(x, y, w, h, s, a); }
    @Override public void fillArc(int x, int y, int w, int h, int s, int a) { g.fillArc(x, y, w, h, s, a); }
    @Override public void drawPolyline(int[] xs, int[] ys, int n) { g.drawPolyline(xs, ys, n); }
    @Override public void drawPolygon(int[] xs, int[] ys, int n) { g.drawPolygon(xs, ys, n); }
    @Override public void fillPolygon(int[] xs, int[] ys, int n) { g.fillPolygon(xs, ys, n); }
    @Override public void drawString(String s, int x, int y) { g.drawString(s, x, y); }
    @Override public void drawString(String s, float x, float y) { g.drawString(s, x, y); }
    @Override public void drawString(AttributedCharacterIterator it, int x, int y) { g.drawString(it, x, y); }
    @Override public void drawString(AttributedCharacterIterator it, float x, float y) { g.drawString(it, x, y); }
    @Override public void drawGlyphVector(GlyphVector gv, float x, float y) { g.drawGlyphVector(gv, x, y); }
    @Override public boolean drawImage(Image img, int x, int y, ImageObserver o) { return g.drawImage(img, x, y, o); }
    @Override public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver o) { return g.drawImage(img, x, y, w, h, o); }
    @Override public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver o) { return g.drawImage(img, x, y, bg, o); }
    @Override public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver o) { return g.drawImage(img, x, y, w, h, bg, o); }
    @Override public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver o) { return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, o); }
    @Override public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver o) { return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg, o); }
    @Override public boolean drawImage(Image img, AffineTransform xform, ImageObserver o) { return g.drawImage(img, xform, o); }
    @Override public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { g.drawImage(img, op, x, y); }
    @Override public void drawRenderedImage(RenderedImage img, AffineTransform xform) { g.drawRenderedImage(img, xform); }
    @Override public void drawRenderableImage(RenderableImage img, AffineTransform xform) { g.drawRenderableImage(img, xform); }
    @Override public void draw(Shape s) { g.draw(s); }
    @Override public void fill(Shape s) { g.fill(s); }
    @Override public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return g.hit(rect, s, onStroke); }
    @Override public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
    @Override public void setComposite(Composite comp) { g.setComposite(comp); }
    @Override public Composite getComposite() { return g.getComposite(); }
    @Override public void setPaint(Paint paint) { g.setPaint(paint); }
    @Override public Paint getPaint() { return g.getPaint(); }
    @Override public void setStroke(Stroke s) { g.setStroke(s); }
    @Override public Stroke getStroke() { return g.getStroke(); }
    @Override public void setRenderingHint(RenderingHints.Key key, Object value) { g.setRenderingHint(key, value); }
    @Override public Object getRenderingHint(RenderingHints.Key key) { return g.getRenderingHint(key); }
    @Override public void setRenderingHints(Map<?, ?> hints) { g.setRenderingHints(hints); }
    @Override public void addRenderingHints(Map<?, ?> hints) { g.addRenderingHints(hints); }
    @Override public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
    @Override public void translate(int x, int y) { g.translate(x, y); }
    @Override public void translate(double tx, double ty) { g.translate(tx, ty); }
    @Override public void rotate(double theta) { g.rotate(theta); }
    @Override public void rotate(double theta, double x, double y) { g.rotate(theta, x, y); }
    @Override public void scale(double sx, double sy) { g.scale(sx, sy); }
    @Override public void shear(double shx, double shy) { g.shear(shx, shy); }
    @Override public void transform(AffineTransform tx) { g.transform(tx); }
    @Override public void setTransform(AffineTransform tx) { g.setTransform(tx); }
    @Override public AffineTransform getTransform() { return g.getTransform(); }
    @Override public void setBackground(Color color) { g.setBackground(color); }
    @Override public Color getBackground() { return g.getBackground(); }
    @Override public void clip(Shape s) { g.clip(s); }
    @Override public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
}
