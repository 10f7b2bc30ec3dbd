package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.MenuCombiner;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import unnamed.ComponentHolder;
import unnamed.ContextMenu;
import unnamed.DynamicPopupMenu;
import unnamed.PopupMenuElement;

/**
 * An editor item of a matrix (CRUD) diagram, as the matrix modes, the printing and the commands
 * reach it: its diagram, the pages it printed last, and refresh.
 */
public abstract class CrudView extends ViewItem implements ObservableView {

    /**
     * This stays 0 until a print layout sets it.
     */
    private int pageCount;

    /** The matrix diagram edited here. */
    public UModelElement getModelElement() {
        return getModelObject();
    }

    /** The matrix diagram keeps the hyperlinks opened from this item. */
    public JP.co.obnevio.caddies.uml.util.IExObservable getObservable() {
        return getModelElement();
    }

    /** The pages of the last print layout. */
    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /** Shows the diagram as it stands now. */
    public abstract void refresh();

    /** The component of the row headers (a drop target of MatrixEditorDndMode). */
    public abstract ComponentHolder getRowHeader();

    /** The component of the column headers (a drop target of MatrixEditorDndMode). */
    public abstract ComponentHolder getColumnHeader();

    /** The popup menu of the menu resource's entry key; null where the resource defines none. */
    public PopupMenuElement getPopupMenu(String key) {
        ContextMenu menu = new ContextMenu(new MenuCombiner(ProjectView.getMenuResource()),
                AppContext.viewManager.getProjectView().getMenuSource(), key);
        // A menu with no entries gives null, so the caller shows nothing.
        return menu.getComponentCount() == 0 ? null : new DynamicPopupMenu(menu);
    }

    /** Readies the view for the menu about to show at the event's point; nothing by default. */
    public void preparePopupMenu(PopupMenuElement menu, MouseEvent e) {
    }

    /** The menu shown for the target closes when the target changes. */
    public void showPopupMenu(final IExObservable target, final PopupMenuElement menu) {
        if (target == null) {
            return;
        }
        // The observer removes itself on the first change, so it fires only once. The menu hides
        // on any change to the target, whatever the change is.
        target.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                target.deleteObserver(this);
                menu.getMenuComponent().setVisible(false);
            }
        });
    }

    @Override
    public void initialize() {
        // Initializing shows the diagram as it stands now.
        refresh();
    }
}
