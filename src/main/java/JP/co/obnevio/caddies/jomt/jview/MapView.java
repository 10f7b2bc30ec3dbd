package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import unnamed.BoxFigure;
import unnamed.CoordinateConverter;
import unnamed.DiagramElement;
import unnamed.DrawingArea;

/**
 * The map of a diagram: the whole diagram drawn small on its own canvas (the screen), with a
 * frame (the view frame) around the area its diagram view shows. The map modes move that area
 * (MapMoveMode) or choose a new one (MapResizeMode) and then refresh the map.
 */
public class MapView extends ViewItem {

    /** The space left around the diagram on the map, in pixels. */
    private static final int MARGIN = 10;

    private final DiagramCanvas screen = new DiagramCanvas();
    private final BoxFigure viewFrame = new BoxFigure();
    private DiagramView diagramView;
    private boolean buttonSwapped;

    /** The diagram view the map shows; null while there is none. */
    public DiagramView getDiagramView() {
        return diagramView;
    }

    /**
     * Null empties the map's canvas; either way the map is redrawn at once.
     */
    public void setDiagramView(DiagramView diagramView) {
        this.diagramView = diagramView;
        screen.setDiagram(diagramView == null ? null : diagramView.getDiagram());
        refresh();
    }

    /** The map's canvas; the modes put their handles on its figure layer. */
    public DiagramCanvas getScreen() {
        return screen;
    }

    public DrawingArea getDrawingArea() {
        return screen;
    }

    /** The map's converter: model coordinates to map pixels. */
    public CoordinateConverter getConverter() {
        return screen.getConverter();
    }

    /** The frame around the area the diagram view shows, in model coordinates. */
    public BoxFigure getViewFrame() {
        return viewFrame;
    }

    /** Whether the left button moves the map and the right one resizes it (else the other way). */
    public boolean isButtonSwapped() {
        return buttonSwapped;
    }

    public void setButtonSwapped(boolean buttonSwapped) {
        this.buttonSwapped = buttonSwapped;
    }

    /** Draws the diagram view's elements anew, scaled to fit the map, and the view frame over them. */
    public void refresh() {
        // Elements and frame are taken off first so that a second refresh never draws them twice.
        screen.clearElements();
        screen.removeFigure(viewFrame);
        if (diagramView == null) {
            screen.repaint();
            return;
        }
        for (DiagramElement e : diagramView.getElements()) {
            screen.addElement(e);
        }
        // The frame marks the visible area in model coordinates; the converter turns it into map
        // pixels.
        Rectangle2d visible = diagramView.getVisibleRect();
        viewFrame.setFrame(visible.x, visible.y, visible.width, visible.height);
        Rectangle2d all = screen.getContentBounds();
        // Without any elements the map spans only the visible area.
        if (all == null) {
            all = new Rectangle2d(visible.x, visible.y, visible.width, visible.height);
        } else {
            // The union keeps the frame inside the map even where the view is scrolled past all
            // elements.
            all.add(visible);
        }
        int w = screen.getWidth() - 2 * MARGIN;
        int h = screen.getHeight() - 2 * MARGIN;
        // A canvas no bigger than its margins, or an area without width or height, keeps the
        // previous scale and origin.
        if (w > 0 && h > 0 && all.width > 0 && all.height > 0) {
            // For a 220x120 canvas, w and h are 200 and 100; for a 400x100 area the scale is
            // min(0.5, 1.0) = 0.5, and the origin is moved back 20 model units, which is 10 pixels
            // at that scale.
            double scale = Math.min(w / all.width, h / all.height);
            CoordinateConverter c = screen.getConverter();
            c.setScale(scale);
            c.setOrigin(all.x - MARGIN / scale, all.y - MARGIN / scale);
        }
        // Added after the elements so the frame is drawn over them.
        screen.addFigure(viewFrame);
    }
}
