/*
 * Draws a diagram canvas that holds only a grid item onto a 50 by 50 white image, then checks
 * single pixels, first with the view's grid mode off and then with it on. The grid element sets an
 * interval of 20. The item and the mode switch share one view-info object, so flipping its flag
 * changes what the next draw paints.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import unnamed.CoordinateConverter;

/** The grid a diagram canvas draws under its elements while the view's grid mode is on. */
class GridDiagramItemTest {

    /**
     * Paints the image white first, so any pixel the canvas leaves alone reads back as white. Then
     * it asks the canvas to draw the whole 50 by 50 area.
     */
    private static BufferedImage draw(ViewCanvas canvas) {
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 50, 50);
        canvas.draw(g, new CoordinateConverter(), new Rectangle2d(0, 0, 50, 50));
        g.dispose();
        return image;
    }

    @Test
    void drawsGridLinesOnlyInGridMode() {
        DiagramViewInfo info = new DiagramViewInfo(null, new CoordinateConverter());
        DiagramViewElement element = new DiagramViewElement();
        element.getGridSettings().setInterval(20);
        ViewCanvas canvas = new ViewCanvas();
        canvas.addItem(new GridDiagramItem(element, info));

        info.setGridMode(false);
        // With the grid off, a point that lies on a line position stays white.
        assertEquals(Color.WHITE.getRGB(), draw(canvas).getRGB(20, 5));

        info.setGridMode(true);
        BufferedImage image = draw(canvas);
        // Lines at every 20 model units (scale 1), none between them.
        assertNotEquals(Color.WHITE.getRGB(), image.getRGB(20, 5));
        assertNotEquals(Color.WHITE.getRGB(), image.getRGB(5, 40));
        // (20, 5) lies on the vertical line at x = 20 and (5, 40) on the horizontal line at y =
        // 40. (10, 10) is 10 units from both, so it stays white.
        assertEquals(Color.WHITE.getRGB(), image.getRGB(10, 10));
    }
}
