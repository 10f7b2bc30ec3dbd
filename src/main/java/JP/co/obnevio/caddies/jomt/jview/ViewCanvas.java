package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Graphics2D;
import java.awt.Shape;

import unnamed.CoordinateConverter;
import unnamed.ImageGraphicsAdapter;

/**
 * The canvas of a diagram view, which also draws the diagram off screen: into an image for
 * export and onto a printed page.
 */
public class ViewCanvas extends DiagramCanvas {

    private static final long serialVersionUID = 1L;

    /** The converter that shows the model area (x, y, width, height) at a scale. */
    public static CoordinateConverter createViewRect(double x, double y, double width, double height, double scale) {
        // The scale multiplies model lengths into device pixels.
        return CoordinateConverterFactory.create(x, y, width, height, scale);
    }

    /**
     * Draws the elements that lie in the model area into the graphics of the adapter, without
     * the feedback figures of the modes.
     */
    public void draw(ImageGraphicsAdapter adapter, CoordinateConverter converter, Rectangle2d area) {
        draw(adapter.getGraphics(), converter, area);
    }

    public void draw(Graphics2D g, CoordinateConverter converter, Rectangle2d area) {
        Shape oldClip = g.getClip();
        // With a null area the whole diagram is drawn, limited only by the clip already set.
        if (area != null) {
            // clipRect intersects with the existing clip. Rounding up and adding one pixel keeps
            // the partly covered edge pixels; for example, a width of 100.2 at scale 1.5 gives
            // ceil(150.3) + 1 = 152 pixels.
            g.clipRect(converter.toDeviceX(area.x), converter.toDeviceY(area.y),
                    (int) Math.ceil(area.width * converter.getScale()) + 1,
                    (int) Math.ceil(area.height * converter.getScale()) + 1);
        }
        paintDiagram(g, converter, false);
        // The caller's clip is put back, so one graphics can draw several areas in turn.
        g.setClip(oldClip);
    }
}
