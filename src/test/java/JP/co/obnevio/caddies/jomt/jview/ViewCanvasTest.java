/*
 * Tests ViewCanvas in two ways. Figures are drawn into an image through a CoordinateConverter, and
 * figures are found under a device rectangle. The draw helper fills a white RGB image and hands
 * the canvas a clip as large as the image, placed at the converter's origin. The box helper makes
 * filled boxes with a color and a depth. The tests read single pixels at model points mapped to
 * device points, and check which elements findElements returns for a small rectangle.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.BoxFigure;
import unnamed.ColorStyleFactory;
import unnamed.CoordinateConverter;
import unnamed.DiagramElement;
import unnamed.ImageGraphicsAdapter;
import unnamed.LineShape;

/**
 * Drawing a diagram's figures into an image through the canvas, as the image export and the
 * printing do, and finding the figures under a device rectangle, as the selection does.
 */
class ViewCanvasTest {

    /**
     * The clip starts at the converter's model origin and is w by h wide, as large as the image.
     */
    private static BufferedImage draw(ViewCanvas canvas, CoordinateConverter conv, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        canvas.draw(new ImageGraphicsAdapter(g), conv, new Rectangle2d(conv.getOriginX(), conv.getOriginY(), w, h));
        g.dispose();
        return image;
    }

    /**
     * A filled box with its color taken from the shared color style factory; the depth sets its
     * stacking order.
     */
    private static BoxFigure box(double x, double y, double w, double h, Color fill, int depth) {
        BoxFigure box = new BoxFigure(x, y, w, h);
        box.setFilled(true);
        box.setFillColor(ColorStyleFactory.getInstance().getColorHandler(fill));
        box.setDepth(depth);
        return box;
    }

    @Test
    void drawsFiguresScaledAndInDepthOrder() {
        ViewCanvas canvas = new ViewCanvas();
        // The lower depth lies above: the blue box covers the red one where they overlap.
        canvas.addElement(box(10, 10, 20, 20, Color.BLUE, 1));
        canvas.addElement(box(20, 10, 20, 20, Color.RED, 5));
        // A horizontal line at model y 50; the pixel check below expects it drawn in black.
        LineShape line = new LineShape(new Pnt2d[] { new Pnt2d(0, 50), new Pnt2d(40, 50) });
        canvas.addElement(line);

        // Model area from (10, 0) at scale 2: model x maps to (x - 10) * 2.
        BufferedImage image = draw(canvas, ViewCanvas.createViewRect(10, 0, 60, 60, 2.0), 120, 120);

        // The blue box covers x 10 to 30 and the red one x 20 to 40. Model x 25 lies in both and
        // shows blue, x 35 shows red only, and x 45 is outside both and stays white.
        assertEquals(Color.BLUE.getRGB(), image.getRGB((25 - 10) * 2, 20 * 2));
        assertEquals(Color.RED.getRGB(), image.getRGB((35 - 10) * 2, 20 * 2));
        assertEquals(Color.WHITE.getRGB(), image.getRGB((45 - 10) * 2, 20 * 2));
        // The line's model point (20, 50) maps to device (20, 100).
        assertEquals(Color.BLACK.getRGB(), image.getRGB((20 - 10) * 2, 50 * 2));
    }

    @Test
    void hiddenElementsAndFeedbackFiguresAreNotExported() {
        ViewCanvas canvas = new ViewCanvas();
        BoxFigure hidden = box(0, 0, 20, 20, Color.RED, 1);
        hidden.setVisible(false);
        canvas.addElement(hidden);
        // Added as a figure, not as an element; like the hidden red box, it must leave pixel (10,
        // 10) white in the drawing.
        canvas.addFigure(box(0, 0, 20, 20, Color.GREEN, 0));

        BufferedImage image = draw(canvas, ViewCanvas.createViewRect(0, 0, 40, 40, 1.0), 40, 40);

        assertEquals(Color.WHITE.getRGB(), image.getRGB(10, 10));
    }

    @Test
    void findsElementsUnderADeviceRectangle() {
        ViewCanvas canvas = new ViewCanvas();
        CoordinateConverter conv = canvas.getConverter();
        conv.setScale(2.0);
        // With scale 2 and origin 100, device = (model - 100) * 2, so model 110 is device 20.
        conv.setOrigin(100, 100);
        BoxFigure a = box(110, 110, 10, 10, Color.RED, 1);
        BoxFigure b = box(110, 110, 10, 10, Color.RED, 1);
        b.setSelectable(false);
        BoxFigure far = box(300, 300, 10, 10, Color.RED, 1);
        canvas.addElement(a);
        canvas.addElement(b);
        canvas.addElement(far);

        // Device (20, 20) is model (110, 110).
        List<DiagramElement> selectable = canvas.findElements(new Rectangle(20, 20, 4, 4), 1, false);
        // Both calls use the same rectangle, which covers model 110 to 112. The call with 1 leaves
        // out the unselectable b, while the call with 0 counts it. The box far, at 300, is outside
        // both results.
        List<DiagramElement> all = canvas.findElements(new Rectangle(20, 20, 4, 4), 0, false);

        assertEquals(1, selectable.size());
        assertTrue(selectable.contains(a));
        assertEquals(2, all.size());
        assertEquals(110.0, conv.toWorldX(20));
        assertEquals(20, conv.toDeviceX(110.0));
    }
}
