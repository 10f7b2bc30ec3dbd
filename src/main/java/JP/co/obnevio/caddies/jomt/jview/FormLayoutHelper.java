package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out a form of rows: the components of a container are taken in pairs, a label in the
 * left column and its field in the right one, which takes the remaining width. All labels are
 * as wide as the widest.
 */
public class FormLayoutHelper implements LayoutManager {

    private static final int HGAP = 6;
    private static final int VGAP = 4;

    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    private int labelWidth(Container parent) {
        int w = 0;
        // Labels sit at the even indices, so only those count for the label column.
        for (int i = 0; i < parent.getComponentCount(); i += 2) {
            w = Math.max(w, parent.getComponent(i).getPreferredSize().width);
        }
        return w;
    }

    /** The height of the row that starts at component index i. */
    protected int rowHeight(Container parent, int i) {
        int h = parent.getComponent(i).getPreferredSize().height;
        // A trailing label without a field sets the row height alone.
        if (i + 1 < parent.getComponentCount()) {
            h = Math.max(h, parent.getComponent(i + 1).getPreferredSize().height);
        }
        return h;
    }

    /** Whether the field of the row at component index i takes the whole width. */
    protected boolean fillsRow(Container parent, int i) {
        // Subclasses return false to let the field keep its preferred width, capped at the field
        // column's width.
        return true;
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int lw = labelWidth(parent);
        int fw = 0;
        int h = 0;
        for (int i = 0; i < parent.getComponentCount(); i += 2) {
            if (i + 1 < parent.getComponentCount()) {
                fw = Math.max(fw, parent.getComponent(i + 1).getPreferredSize().width);
            }
            // Each row adds a gap after it, and the last one is taken off below: rows of 20 and 24
            // give 20+4+24+4-4 = 48.
            h += rowHeight(parent, i) + VGAP;
        }
        // Math.max keeps an empty container at height 0 instead of -4.
        return new Dimension(in.left + lw + HGAP + fw + in.right, in.top + Math.max(0, h - VGAP) + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        // Minimum equals preferred, so the form reports no smaller size it could work with.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int lw = labelWidth(parent);
        int fx = in.left + lw + HGAP;
        // Clipped at 0 when the container is narrower than insets, label column and gap together.
        int fw = Math.max(0, parent.getWidth() - fx - in.right);
        int y = in.top;
        for (int i = 0; i < parent.getComponentCount(); i += 2) {
            int h = rowHeight(parent, i);
            Component label = parent.getComponent(i);
            label.setBounds(in.left, y, lw, h);
            if (i + 1 < parent.getComponentCount()) {
                Component field = parent.getComponent(i + 1);
                int w = fillsRow(parent, i) ? fw : Math.min(fw, field.getPreferredSize().width);
                field.setBounds(fx, y, w, h);
            }
            y += h + VGAP;
        }
    }
}
