package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

/**
 * Repaints a diagram view while a mode drags feedback figures over it: the buffer is the
 * canvas with its figures, the drag buffer the feedback drawn over it.
 */
public class EditorRepainter {

    /**
     * Every call goes through this view's editor, so the view must not be null.
     */
    private final DiagramView view;

    public EditorRepainter(DiagramView view) {
        this.view = view;
    }

    /** Lays the canvas out anew, its figures having changed. */
    public void refreshBuffer() {
        view.getEditor().invalidate();
    }

    /** Paints the canvas. */
    public void flushBuffer() {
        view.getEditor().repaint();
    }

    /** Marks the feedback over the canvas to be painted. */
    public void refreshDragBuffer() {
        view.getEditor().repaintOverlay();
    }

    /** Paints the canvas and its feedback at once, as the mouse moves. */
    public void flushDragBuffer() {
        view.getEditor().repaintNow();
    }

    /** Before a drag step: the canvas is laid out anew. */
    public static void prepare(DiagramView view) {
        // Each call makes a new repainter, which holds nothing but the view.
        new EditorRepainter(view).refreshBuffer();
    }

    /** After a drag step: the canvas and its feedback are painted at once. */
    public static void repaint(DiagramView view) {
        new EditorRepainter(view).flushDragBuffer();
    }
}
