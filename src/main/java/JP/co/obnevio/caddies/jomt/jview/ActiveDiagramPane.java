package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramPanelPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.imp.view.DiagramViewManagerImpl;
import com.fenralia.jude.api.imp.view.ProjectViewManagerImpl;

import java.awt.event.FocusEvent;

import javax.swing.JComponent;

import unnamed.ComponentHolderWithFrame;
import unnamed.ModelTabbedPane;
import unnamed.PanelHolder;

/**
 * The pane under the project tree that shows the property tabs of the element selected in the
 * tree or a diagram. Its Swing side is a SwingDiagramPanelPeer over the panel the factory gives.
 */
public class ActiveDiagramPane extends ProjectView {

    private final SwingDiagramPanelPeer peer = new SwingDiagramPanelPeer();

    public ActiveDiagramPane(DiagramViewFactory factory) {
        // The peer is attached to this pane before it gets the factory and is initialised.
        peer.attach(this, null);
        peer.setDiagramView(factory);
        peer.initialize();
        // the element selected in a diagram or in the tree shows in the pane's property tabs
        DiagramViewManagerImpl.getInstance().addEntitySelectionListener(e -> showSelection());
        ProjectViewManagerImpl.getInstance().addEntitySelectionListener(e -> showSelection());
    }

    /** Shows the model of the first selected element or presentation. */
    private void showSelection() {
        for (Object o : AppContext.SelectionAccess.getSelection()) {
            // A presentation shows its model and a model element shows itself; other entries are
            // skipped.
            Object model = o instanceof IUPresentation ? ((IUPresentation) o).getModel() : o;
            if (model instanceof UModelElement) {
                showModelElement((UModelElement) model);
                // Only the first matching entry is shown.
                return;
            }
        }
    }

    /** The panel of the pane, as a holder the property view's split takes. */
    @Override
    public ComponentHolderWithFrame getComponent() {
        Object holder = super.getComponent();
        // A plain panel holder is wrapped so callers always get a ComponentHolderWithFrame; any
        // other holder must already be one, or the cast throws.
        if (holder instanceof PanelHolder) {
            JComponent c = ((PanelHolder) holder).getComponent();
            return new ComponentHolderWithFrame(c);
        }
        return (ComponentHolderWithFrame) holder;
    }

    public DiagramViewFactory getDiagramView() {
        return peer.getDiagramView();
    }

    public boolean isDiagramActive() {
        return peer.isDiagramActive();
    }

    /** The pane takes the focus: it becomes the view manager's active pane. */
    public void focusGained(FocusEvent event) {
        if (AppContext.viewManager != null) {
            AppContext.viewManager.setActiveDiagramPane(this);
        }
    }

    /** The editor of the diagram shown now, or one over none: its getModelTabbedPane gives the pane's property tabs. */
    public DiagramEditor getDiagramEditor() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        // With no current diagram, a new editor over null is made on each call, so callers always
        // get an editor.
        return view == null ? new DiagramEditor(null) : view.getDiagramEditor();
    }

    /** The container of the pane's property tabs: the pane itself (getSelectedPane). */
    public ActiveDiagramPane getPaneContainer() {
        return this;
    }

    /** The property tabs shown now. */
    public ModelTabbedPane getSelectedPane() {
        DiagramViewFactory view = getDiagramView();
        return view == null ? null : view.getTabbedPane();
    }

    /** Shows an element in the property tabs of its kind. */
    public void showModelElement(UModelElement element) {
        peer.selectElement(element, null);
    }
}
