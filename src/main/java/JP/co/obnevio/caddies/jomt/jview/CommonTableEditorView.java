package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.commontable.CommonTable;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import javax.swing.JScrollPane;

import unnamed.ComponentHolder;

/**
 * An editor item that shows the rows of a model element (its value records) in a common table,
 * whose columns a resource bundle lays out. Its Swing side is the scrolled table.
 */
public class CommonTableEditorView extends ViewItem {

    private final UElement element;

    public CommonTableEditorView(UElement element, CommonTableModel model) {
        this.element = element;
        ((JScrollPane) uiViewPeer).setViewportView(new CommonTable(model));
    }

    @Override
    protected Object createPeer() {
        // The peer starts as an empty scroll pane, and the constructor then puts the table into
        // it.
        return new JScrollPane();
    }

    /** The component shown in the editor area: the scrolled table. */
    @Override
    protected ComponentHolder createComponent() {
        // Wraps the same scroll pane as the peer, so the table is what the editor area shows.
        return new ComponentHolder((JScrollPane) uiViewPeer);
    }

    @Override
    public Object getEditTarget() {
        // The edit target is the element, not the table model.
        return element;
    }
}
