package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;

import java.util.ArrayList;
import java.util.List;

import unnamed.DiagramElement;
import unnamed.EditableTextField;

/**
 * The editing side of a diagram view that the modes drive while the mouse moves elements: the
 * feedback figures of a move or guide, the highlight and selection of the elements, and the
 * label being edited in place.
 */
public class CellEditor {

    private final DiagramView view;

    public CellEditor(DiagramView view) {
        this.view = view;
    }

    public DiagramCanvas getCanvas() {
        return view.getCanvas();
    }

    public DiagramViewInfo getOptions() {
        return view.getInfo();
    }

    public List getAllElements() {
        // A copy, so callers may change the list without touching the view's elements.
        return new ArrayList<DiagramElement>(view.getElements());
    }

    /** The selected elements; kind 1 takes the selectable ones only. */
    public List getSelected(int kind) {
        List<DiagramElement> selected = new ArrayList<DiagramElement>();
        for (DiagramElement e : view.getElements()) {
            // Any kind other than 1, such as 0, takes every selected element, selectable or not.
            if (e.isSelected() && (kind != 1 || e.isSelectable())) {
                selected.add(e);
            }
        }
        return selected;
    }

    public List getSelections(int kind) {
        return getSelected(kind);
    }

    /** The model reference of the first selected element; null where none is selected. */
    public ModelRef getTargetModel() {
        List selected = getSelected(1);
        // The first in the order the view lists its elements, not the order they were selected in.
        return selected.isEmpty() ? null : ((DiagramElement) selected.get(0)).getModelObject();
    }

    // ---- feedback of the modes

    public void clearFeedback() {
        view.getCanvas().clearFigures();
    }

    /** A move ended with its result taken: the feedback goes and the diagram is shown anew. */
    public void finishMove() {
        clearFeedback();
        view.refresh();
    }

    /** A move was undone or refused: only the feedback goes. */
    public void cancelMove() {
        clearFeedback();
    }

    public void cancelDrag() {
        cancelMove();
    }

    public void rejectMove() {
        cancelMove();
    }

    public void drawGuide() {
        // Guides are not figures of their own here: drawing and erasing both repaint the whole
        // canvas.
        repaintOverlay();
    }

    public void eraseGuide() {
        repaintOverlay();
    }

    public void clearHighlight() {
        for (DiagramElement e : view.getElements()) {
            e.setHighlighted(false);
        }
        // One repaint after all the flags are cleared, not one per element.
        repaint();
    }

    public void clearSelection() {
        // An empty array leaves nothing selected.
        view.setSelection(new DiagramElement[0]);
    }

    // ---- the label being edited

    public LabelFigure getEditingFigure() {
        return view.getEditingLabel();
    }

    /** The text field of the label being edited; null where none is edited. */
    public EditableTextField getTextEditor() {
        LabelFigure label = view.getEditingLabel();
        return label == null ? null : label.getTextEditor();
    }

    public void stopEditing() {
        view.stopEditing();
    }

    /** Ends the editing of the label, keeping its text when commit is set, else dropping it. */
    public void finishEditing(boolean commit) {
        if (commit) {
            view.stopEditing();
        } else {
            view.cancelEditing();
        }
    }

    // ---- painting

    public void setVisible(boolean visible) {
        view.getCanvas().setVisible(visible);
    }

    public void invalidate() {
        view.getCanvas().revalidate();
    }

    public void repaint() {
        view.getCanvas().repaint();
    }

    public void repaintOverlay() {
        repaint();
    }

    /** Paints the canvas at once, not later. */
    public void repaintNow() {
        DiagramCanvas c = view.getCanvas();
        // Unlike repaint, which only queues a paint, this paints the whole canvas before
        // returning.
        c.paintImmediately(0, 0, c.getWidth(), c.getHeight());
    }

    public void updateHandles() {
        repaint();
    }

    /** The selection changed: the menus follow it. */
    public void updateSelection() {
        // Kind 0 counts every selected element, including those that are not selectable.
        view.setHasSelection(!getSelected(0).isEmpty());
        // Without a view manager only the view's own flag changes.
        if (AppContext.viewManager != null) {
            AppContext.viewManager.selectionChanged();
        }
    }

    public void updateStatus() {
        updateSelection();
    }
}
