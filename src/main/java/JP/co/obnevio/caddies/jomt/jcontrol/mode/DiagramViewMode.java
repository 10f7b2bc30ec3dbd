/*
 * Turns clicks and keys on a diagram list into actions. attachView stores the view, rebinds Enter
 * on the list and registers this mode as mouse and key listener on the list component, and detach
 * undoes that and clears the stored state. A popup-trigger click selects the row under the pointer
 * and shows the diagram popup menu. A double click or an Enter release fires an
 * OpenDiagramEditorFromTab command through fireCommand. Clicks act only when the selected item
 * belongs to the current project's entity store.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorFromTabCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.undo.StateEditable;

import unnamed.CommandEvent;
import unnamed.ContextMenu;

public class DiagramViewMode extends JomtMode{

	/**
	 * Set by attachView and cleared by detach; showContextMenu reads its popup menu from it, so
	 * the mode must be attached before clicks arrive.
	 */
	protected DiagramView2 view;
	/**
	 * Refreshed from the current project on every click and cleared on detach; it is only used to
	 * check that the selected item belongs to the project.
	 */
	private EntityStore entityStore = null;

    public void attachView(DiagramView2 diagramView) {
        view = diagramView;
        registerEnterKeyBinding();
        view.getListPanel().getListComponent().addMouseListener(this);
        view.getListPanel().getListComponent().addKeyListener(this);
    }

    @Override
    public void detach() {
        view.getListPanel().getListComponent().removeMouseListener(this);
        view.getListPanel().getListComponent().removeKeyListener(this);
        // The listeners are removed before view is cleared, because the removal goes through view.
        view = null;
        entityStore = null;
        super.detach();
    }

    // Removes the default Enter action so that Enter opens the selected diagram
    public void registerEnterKeyBinding() {
        view.getListPanel().getListComponent().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterKeyDispose");
        view.getListPanel().getActionMap().put("enterKeyDispose", null);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
		entityStore = AppContext.projectAccess.getCurrentProject().doc;
    	// The selection is read from the project view's diagram tab, not from the attached view
    	// field.
    	DiagramView2 diagramView = AppContext.viewManager.getProjectView().getDiagramViewTab();

        // A popup-trigger click that is not a shortcut click first moves the selection to the row
        // under the pointer, so the checks and the menu below act on that row.
        if  (MouseEventUtil.isPopupModifier(e)
        		&& !MouseEventUtil.isShortcutClick(e)){
        	diagramView.selectAt(e.getPoint().y);
        }

        Object stateEditable = diagramView.getSelectedItem();

        if (stateEditable == null) {
        	return ;
        }

        // The cast requires the selected item to be a StateEditable; items outside the current
        // project's store are ignored.
        if(!entityStore.contains((StateEditable)stateEditable)){
        	return ;
        }

    	if  (MouseEventUtil.isPopupModifier(e)
    			&& !MouseEventUtil.isShortcutClick(e)){
    		showContextMenu(stateEditable, e);
    	}
    	else if  (e.getClickCount()>=2) {
    		openDiagramEditorFromMouse(e);
    	}
    }

    protected void showContextMenu(final Object stateEditable, MouseEvent e) {
    	ContextMenu c = view.getPopupMenu("projectview.popupmenu.diagram_view");

        showPopupMenu(c, e);
    }

    protected void showPopupMenu(ContextMenu menu, MouseEvent event) {
        menu.show(event.getComponent(), event.getX(), event.getY());
    }

    private void openDiagramEditorFromMouse(MouseEvent e) {
		this.openDiagramEditor((InputEvent) e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// The inherited handling runs first, then Enter opens the editor for the selected diagram.
		super.keyReleased(e);
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			openDiagramEditor(e);
		}
	}

	private void openDiagramEditor(InputEvent event) {
		OpenDiagramEditorFromTabCommand command = new OpenDiagramEditorFromTabCommand();
		// The command event copies the source, id and modifiers of the mouse or key event that
		// triggered it.
		fireCommand(new CommandEvent(event.getSource(), event.getID(), "OpenDiagramEditorFromTab", command, event.getModifiers()));
	}

}
