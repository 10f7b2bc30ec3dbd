package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Component;
import java.awt.Container;

import unnamed.ComponentHolderWithFrame;
import unnamed.CoordinateConverter;
import unnamed.Figure;
import unnamed.Presentable;
import unnamed.SingleLineTextView;
import unnamed.TextView;

/**
 * A figure that shows a Swing component (a text field) on the canvas of the current diagram
 * view while it is edited: the component takes the figure's bounds in device pixels, and is
 * taken off the canvas when the editing ends.
 */
public class ComponentBaseView extends Figure {

    /** The component shown, with its frame. */
    protected ComponentHolderWithFrame holder;
    protected boolean editing;
    protected boolean multiLine;
    protected boolean selectOnEdit;
    protected boolean inputMethodPending;

    private Presentable model;

    public ComponentBaseView() {
    }

    public void setTextView(SingleLineTextView view) {
        this.holder = view;
    }

    public TextView getTextView() {
        return holder instanceof TextView ? (TextView) holder : null;
    }

    public TextView getHolder() {
        return getTextView();
    }

    public boolean isEditing() {
        return editing;
    }

    /** Starts or ends the editing: the component goes on or off the canvas. */
    public void setEditing(boolean editing) {
        this.editing = editing;
        setModel(model);
    }

    public void setSelectOnEdit(boolean selectOnEdit) {
        this.selectOnEdit = selectOnEdit;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    /** Shows what is edited; puts the component on the canvas while editing, else takes it off. */
    public void setModel(Presentable model) {
        this.model = model;
        if (holder == null) {
            return;
        }
        Component c = holder.getComponent();
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (editing && view != null) {
            Container canvas = view.getCanvas();
            if (c.getParent() != canvas) {
                canvas.add(c);
            }
            placeComponent();
            c.setVisible(true);
        } else if (c.getParent() != null) {
            Container parent = c.getParent();
            parent.remove(c);
            parent.repaint();
        }
    }

    /** Gives the component the figure's bounds in device pixels. */
    private void placeComponent() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (holder == null || view == null) {
            return;
        }
        CoordinateConverter conv = view.getCoordinateConverter();
        int x = conv.toDeviceX(getX());
        int y = conv.toDeviceY(getY());
        int w = (int) Math.ceil(getWidth() * conv.getScale());
        int h = (int) Math.ceil(getHeight() * conv.getScale());
        holder.getComponent().setBounds(x, y, Math.max(w, 20), Math.max(h, 16));
    }

    @Override
    public void setBounds(double x, double y, double w, double h) {
        super.setBounds(x, y, w, h);
        if (editing) {
            placeComponent();
        }
        repaintFigure();
    }

    /** Repaints the component; nothing by default. */
    public void repaintFigure() {
    }
}
