package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The diagram editor of a project: a tab for each open diagram view, its canvas scrolled, and
 * the property tabs of the element selected in it.
 */
public class DiagramViewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTabbedPane diagramTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    private final ModelTabbedPane propertyTabs;
    private final DiagramViewElement viewElement = new DiagramViewElement();
    private final List<DiagramView> views = new ArrayList<DiagramView>();
    private boolean active;

    public DiagramViewPanel(ModelTabbedPane propertyTabs) {
        super(new BorderLayout());
        this.propertyTabs = propertyTabs;
        add(diagramTabs, BorderLayout.CENTER);
    }

    public DiagramViewPanel() {
        this(new ModelTabbedPane());
    }

    /** Shows a diagram view in a tab of its own and selects it. */
    public void addView(DiagramView view) {
        if (!views.contains(view)) {
            views.add(view);
            diagramTabs.addTab(view.getTitle(), view.getIconHolder().getImageIcon(), new JScrollPane(view.getCanvas()));
        }
        diagramTabs.setSelectedIndex(views.indexOf(view));
    }

    public void removeView(DiagramView view) {
        int i = views.indexOf(view);
        if (i >= 0) {
            views.remove(i);
            diagramTabs.removeTabAt(i);
        }
    }

    /** The view of the selected tab; null where none is open. */
    public DiagramView getCurrentView() {
        int i = diagramTabs.getSelectedIndex();
        return i < 0 ? null : views.get(i);
    }

    public DiagramViewElement getDiagramViewElement() {
        return viewElement;
    }

    public ModelTabbedPane getTabbedPane() {
        return propertyTabs;
    }

    /** Makes the current view the one the keyboard works in. */
    public void activate() {
        active = true;
        DiagramView v = getCurrentView();
        if (v != null) {
            v.activate();
        }
    }

    public boolean isActive() {
        return active;
    }

    /** Selects the presentations of an element in the current view and shows its properties. */
    public void select(UModelElement element, EventObject event) {
        DiagramView v = getCurrentView();
        if (v == null) {
            return;
        }
        List<DiagramElement> found = new ArrayList<DiagramElement>();
        for (DiagramElement e : v.getElements()) {
            ModelRef ref = e.getModelObject();
            if (ref != null && ref.getElement() == element) {
                found.add(e);
            }
        }
        v.setSelection(found.toArray(new DiagramElement[found.size()]));
        if (propertyTabs != null) {
            propertyTabs.setModelElement(element);
        }
    }

    /** Closes every view of the panel. */
    public void dispose() {
        for (DiagramView v : new ArrayList<DiagramView>(views)) {
            removeView(v);
            v.remove();
        }
        active = false;
    }
}
