/*
 * Paints the grid of a diagram view on its canvas. When the view info's grid mode is on, it draws
 * vertical lines at the grid settings' X interval and horizontal lines at the Y interval, but only
 * across the clip rectangle of the graphics. The view element supplies the intervals and colour,
 * and the view info supplies the on/off switch; both are fixed when the item is built. The
 * graphics' colour and stroke are put back after drawing.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

import unnamed.CanvasItem;
import unnamed.CoordinateConverter;
import unnamed.GridSettings;

/**
 * The grid of a diagram view, the first item its canvas draws under the elements: lines at the
 * intervals of the view element's grid settings, shown while the view's grid mode is on.
 */
public class GridDiagramItem implements CanvasItem {

    private static final Color DEFAULT_COLOR = new Color(0xE0, 0xE0, 0xE0);

    private final DiagramViewElement viewElement;
    private final DiagramViewInfo viewInfo;

    public GridDiagramItem(DiagramViewElement viewElement, DiagramViewInfo viewInfo) {
        this.viewElement = viewElement;
        this.viewInfo = viewInfo;
    }

    public DiagramViewElement getViewElement() {
        return viewElement;
    }

    public DiagramViewInfo getViewInfo() {
        return viewInfo;
    }

    @Override
    public void paint(Graphics2D g, CoordinateConverter converter) {
        if (!viewInfo.isGridMode()) {
            return;
        }
        GridSettings grid = viewElement.getGridSettings();
        double dx = grid.getIntervalX();
        double dy = grid.getIntervalY();
        Rectangle clip = g.getClipBounds();
        // A zero or negative interval would keep the loops below from advancing, and without a
        // clip there is no area to bound them, so nothing is drawn.
        if (clip == null || dx <= 0 || dy <= 0) {
            return;
        }
        Color old = g.getColor();
        java.awt.Stroke oldStroke = g.getStroke();
        // A grid without a colour of its own falls back to the light grey default.
        g.setColor(grid.getColor() != null ? grid.getColor().getColor() : DEFAULT_COLOR);
        // The stroke width is divided by the converter's scale: at scale 2 it is 0.5, so the line
        // stays as thin under a transform that doubles sizes.
        g.setStroke(new BasicStroke((float) (1 / converter.getScale())));
        // Lines start at the largest multiple of the interval not above the clip's edge, so they
        // stay aligned to the grid origin; with dx 10 and clip.x 23, lines fall at 20, 30, and so
        // on up to the clip's right edge inclusive.
        for (double x = Math.floor(clip.x / dx) * dx; x <= clip.getMaxX(); x += dx) {
            g.draw(new Line2D.Double(x, clip.y, x, clip.getMaxY()));
        }
        for (double y = Math.floor(clip.y / dy) * dy; y <= clip.getMaxY(); y += dy) {
            g.draw(new Line2D.Double(clip.x, y, clip.getMaxX(), y));
        }
        g.setStroke(oldStroke);
        g.setColor(old);
    }
}
