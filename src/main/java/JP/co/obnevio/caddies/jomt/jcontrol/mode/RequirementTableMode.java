/*
 * Handles mouse clicks on a requirement table view. A left click selects the view's model element
 * and, when allowed, reveals it in the structure tree; a double click in editions "J" or "U" goes
 * to handleDoubleClick. A right click in edition "P" shows one of two popup menus, chosen by
 * whether the table has any rows, after its undo and redo items are enabled from the current
 * project, and then binds the menu to the model element. setDiagramView must be called before any
 * click arrives, because every branch dereferences diagramView.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.TableEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;

import unnamed.IPopupMenu;
import unnamed.PopupMenuElement;
import unnamed.SwingUiElement;

/**
 * requirementtableView のマウス操作を扱うモード。
 */
public class RequirementTableMode extends DiagramMode {
    
    /**
     * Stays null until setDiagramView is called.
     */
    private TableEditorView diagramView;    
    
    @Override
    public void mouseClicked(MouseEvent event) {

        // Structure Viewと連動させる
        if (MouseEventUtil.isLeftButton(event)) {
            // The selection is always the view's model element itself, not a table row.
            AppContext.SelectionAccess.select(Collections.singletonList(diagramView
                    .getModelElement()), false);
            ViewItem view = AppContext.viewManager.getCurrentItem();
            // The structure tree follows the selection only from an editor item that shows no
            // special diagram (traceability map), and only when the preference is on.
            if (view != null && !TaggedValueUtil.isSpecialDiagram(view.getDiagram())) {
                if (AppContext.ViewList.getBoolean("basic.structure_tree_sync_with_diagram_selection")) {
                    JomtUtilities.showTreeNodeInStructureView(
                            diagramView.getModelElement(), false);
                }
            }
            // Only editions "J" and "U" handle double clicks. A click count of two or more
            // qualifies, so triple clicks also go there, and the early return skips the
            // right-button branch.
            if ((AppContext2.getEditionCode().equals("J")) || (AppContext2.getEditionCode().equals("U"))) {
                if (event.getClickCount() >= 2) {
                    handleDoubleClick(event);
                    return;
                }
            }
        }
        if (MouseEventUtil.isRightButton(event)) {
            // Shift+right-click and events that MouseEventUtil reports as ignorable show no menu.
            if (event.isShiftDown()) {
                return;
            }
            if (MouseEventUtil.isIgnorable(event)) {
                return;
            }

            // Popup menus are shown only in edition "P"; other editions simply return.
            if (AppContext2.getEditionCode().equals("P")) {
                // Gets the row count by going from the view's peer to its Swing element and
                // casting the component to JTable, so the component must be a JTable.
                if (((JTable) ((SwingUiElement) ((TableEditorPeer) diagramView
                        .getUiViewPeer()).getUiElement()).getComponent()).getRowCount() < 1) {
                    // テーブルの要素数が一つも無い場合のpopup menuを表示する
                    IPopupMenu popupMenu = diagramView
                            .createPopupMenu("diagramview.popupmenu.requirement.non_requirement.diagram_popup");
                    // Undo and redo enablement is refreshed before the menu becomes visible.
                    popupMenu = updateUndoRedoItems(popupMenu);
                    popupMenu.show(event
                            .getComponent(), event
                            .getX(), event
                            .getY());
                    // The menu is bound to the model element after being shown.
                    showPopupMenu(diagramView.getModelElement(),
                            popupMenu);
                } else {
                    // テーブルに要素がある場合のpopup menuを表示する
                    IPopupMenu popupMenu = diagramView
                            .createPopupMenu("diagramview.popupmenu.requirement.requirement.diagram_popup");
                    popupMenu = updateUndoRedoItems(popupMenu);
                    popupMenu.show(event
                            .getComponent(), event
                            .getX(), event
                            .getY());
                    showPopupMenu(diagramView.getModelElement(),
                            popupMenu);
                }
            } 
            return;
        }
    }
    
    /**
     * TableEditorView を設定。
     * 
     * @param diagramView
     */
    public void setDiagramView(TableEditorView diagramView) {
        this.diagramView = diagramView;
    }

    void handleDoubleClick(MouseEvent event){
        
    }
    
    private void showPopupMenu(IExObservable observable, IPopupMenu popupMenu) {
        diagramView.bindObservable(observable, (PopupMenuElement) popupMenu);
    }

    /**
     * <tt>popupMenu</tt>に表示される redo/undoの項目を更新します。
     * 
     * @return 更新した PopupMenu
     */
    private IPopupMenu updateUndoRedoItems(IPopupMenu popupMenu) {
        // The cast to PopupMenuElement exposes the underlying Swing JPopupMenu.
        PopupMenuElement jomt = (PopupMenuElement) popupMenu;
        Project project = AppContext.ProjectAccess.getCurrentProject();
        JPopupMenu p = jomt.getMenuComponent();
        MenuElement[] menu = p.getSubElements();
        boolean update = false;
        for (int i = 0; i < menu.length; i++) {
            // Every sub-element is cast to JMenuItem, so the menu must contain only menu items.
            // Items are matched by comparing their action command with the resource strings.
            JMenuItem item = (JMenuItem) menu[i];
            String key = item.getActionCommand();
            if (key.equals(getResourceString("diagramview.popupmenu.undo.action"))) {
                // Enablement mirrors the current project's undo and redo state each time the menu
                // opens.
                item.setEnabled(project.canUndo());
            } else if (key.equals(getResourceString("diagramview.popupmenu.redo.action"))) {
                item.setEnabled(project.canRedo());
            }
        }
        if (update) {
            // PopupMenu を更新したことを通知。
            showPopupMenu(diagramView.getModelElement(),
                    popupMenu);
        }
        return popupMenu;
    }

    protected static String getResourceString(String key) {
        // Looks up localized strings such as the undo and redo action commands.
        return ((AppContext2.getResources()).getString(key));
    }
    
}
