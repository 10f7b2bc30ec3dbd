package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The diagram editor of a project: a tab for each open diagram view, its canvas scrolled, and
 * the property tabs of the element selected in it (the tabs of its kind, with the plugins' model
 * tabs under them).
 */
public class DiagramViewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The scrolling tab layout keeps many open diagrams on one row of tabs.
     */
    private final JTabbedPane diagramTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    private final ModelTabbedPane propertyTabs;
    /** The property tabs of the kind of the element shown. */
    private ModelTabbedPane elementTabs;
    private final DiagramViewElement viewElement = new DiagramViewElement();
    /**
     * Kept in step with diagramTabs: views.get(i) is the view of tab i. addView and removeView
     * change both at the same index.
     */
    private final List<DiagramView> views = new ArrayList<DiagramView>();
    private boolean active;

    public DiagramViewPanel(ModelTabbedPane propertyTabs) {
        super(new BorderLayout());
        this.propertyTabs = propertyTabs;
        add(diagramTabs, BorderLayout.NORTH);
        add(propertyTabs, BorderLayout.SOUTH);
    }

    public DiagramViewPanel() {
        this(new ModelTabbedPane());
    }

    /** Shows a diagram view in a tab of its own and selects it. */
    public void addView(DiagramView view) {
        // A view already shown gets no second tab; its existing tab is only selected again.
        if (!views.contains(view)) {
            views.add(view);
            diagramTabs.addTab(view.getTitle(), view.getIconHolder().getImageIcon(), new JScrollPane(view.getCanvas()));
        }
        diagramTabs.setSelectedIndex(views.indexOf(view));
    }

    public void removeView(DiagramView view) {
        // A view that is not shown is ignored. Otherwise the same index is removed from both
        // lists, so they stay aligned.
        int i = views.indexOf(view);
        if (i >= 0) {
            views.remove(i);
            diagramTabs.removeTabAt(i);
        }
    }

    /** The view of the selected tab; null where none is open. */
    public DiagramView getCurrentView() {
        int i = diagramTabs.getSelectedIndex();
        // The selected index is -1 when no tab is open.
        return i < 0 ? null : views.get(i);
    }

    public DiagramViewElement getDiagramViewElement() {
        return viewElement;
    }

    /** The property tabs of the element shown; the plugins' model tabs before any is shown. */
    public ModelTabbedPane getTabbedPane() {
        return elementTabs != null ? elementTabs : propertyTabs;
    }

    /** The property tabs that fit the kind of an element. */
    private static ModelTabbedPane tabsFor(UModelElement element) {
        // The first matching kind wins, so a kind that is also a later one must be tested before
        // it.
        if (element instanceof UAssociation || element instanceof UAssociationEnd) {
            return new AssociationTabs();
        } else if (element instanceof UObjectFlowState || element instanceof UClassifierInState) {
            return new ObjectFlowStatePropertyView();
        } else if (element instanceof UState) {
            return new StateTabbedPane();
        } else if (element instanceof UActivityDiagram) {
            return new ActivityDiagramTabbedPane();
        } else if (element instanceof UAttributeLink) {
            return new AttributeLinkPropertyView();
        } else if (element instanceof UModel && element == ERModelManager.getProjectModel()) {
            // the project's model also lists the stereotype definitions of its profile
            ModelTabbedPane tabs = new GeneralModelTabs();
            tabs.addModelTab(new StereotypeTab((UModel) element));
            return tabs;
        }
        return new GeneralModelTabs();
    }

    /** Makes the current view the one the keyboard works in. */
    public void activate() {
        // Marked active even where no view is open to take the keyboard.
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
        // The previous element's tabs come out first, so CENTER holds at most one set. A null
        // element leaves it empty.
        if (elementTabs != null) {
            remove(elementTabs);
        }
        elementTabs = element == null ? null : tabsFor(element);
        if (elementTabs != null) {
            add(elementTabs, BorderLayout.CENTER);
            elementTabs.setModelElement(element);
        }
        // The container changed while shown, so it must be laid out and painted again.
        revalidate();
        repaint();
        DiagramView v = getCurrentView();
        // Nothing can be selected without an open view, so only the property tabs follow the
        // element.
        if (v == null) {
            if (propertyTabs != null) {
                propertyTabs.setModelElement(element);
            }
            return;
        }
        List<DiagramElement> found = new ArrayList<DiagramElement>();
        // Selects every presentation whose model reference points to this very element, compared
        // by identity. An element not shown here gives an empty selection.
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
        // Iterates over a copy, since removeView shrinks views during the loop.
        for (DiagramView v : new ArrayList<DiagramView>(views)) {
            removeView(v);
            v.remove();
        }
        active = false;
    }
}
