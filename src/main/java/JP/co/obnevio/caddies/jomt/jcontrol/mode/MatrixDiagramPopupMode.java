/*
 * Mouse handling for a CRUD matrix view, which must be set through setDiagramView before clicks
 * arrive. A left click activates that view in the main frame and may reveal its diagram in the
 * structure tree. For edition codes J and U, a left double click goes to handleDoubleClick, which
 * does nothing here. A right click without Shift shows the view's diagram popup menu after
 * updateMenuItems sets which undo, redo, copy, paste and style items are enabled.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CrudView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import unnamed.PopupMenuElement;

public class MatrixDiagramPopupMode extends DiagramMode {
    
    private CrudView diagramView;
    
    /**
     * マウスのクリックをリスナーが受け付けたとき呼び出されます。<BR>
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (MouseEventUtil.isLeftButton(e)) {
            // Activation comes first, so getActiveView below reports the view after this click has
            // activated it.
            AppContext.viewManager.getMainFrame().activate(diagramView);
            
            ViewItem activatedView
                    = AppContext.viewManager.getMainFrame().getActiveView();
            // The structure tree follows the selection only from an editor item that shows no
            // special diagram (traceability map), and only when that preference is on.
            if (activatedView != null
                    && !TaggedValueUtil.isSpecialDiagram(activatedView.getDiagram())
                    && AppContext.ViewList.getBoolean("basic.structure_tree_sync_with_diagram_selection")) {
                JomtUtilities.showTreeNodeInStructureView(
                        this.diagramView.getDiagram(), false);
            }
            
            
            // The return ends handling of that event, so a double click of this kind never reaches
            // the popup code below.
            if ((AppContext2.getEditionCode().equals("J")
                    || AppContext2.getEditionCode().equals("U"))
                    && e.getClickCount() >= 2) {
                handleDoubleClick(e);
                return;
            }
        }
        
        // 右クリック時は、popupmenuを表示する
        if (MouseEventUtil.isRightButton(e) && !e.isShiftDown()) {
            // Right clicks that MouseEventUtil marks as ignorable show no menu.
            if (MouseEventUtil.isIgnorable(e)) {
                return;
            }
            String k = "diagramview.popupmenu.crud."
                    + "diagram_popup";
            
            // The menu is looked up by its key; if the view has none, nothing is shown.
            PopupMenuElement c = diagramView.getPopupMenu(k);
            if (c != null) {
                // Item states are set before the view prepares the menu. The menu then opens at
                // the click position inside the clicked component and is passed to the view with
                // the diagram as target.
                c = updateMenuItems(c);
                diagramView.preparePopupMenu(c, e);
                c.show(e.getComponent(), e.getX(), e.getY());
                showPopupMenu(this.diagramView.getDiagram(), c);
            }
        }
    }
    
    public void setDiagramView(CrudView view) {
        diagramView = view;
    }

    /**
     * Package-private hook, so only subclasses in this package can override it.
     */
    void handleDoubleClick(MouseEvent e) {
        // Ignore unless inherited
    }
    
    /**
     * diagramviewのshowPopupMenu
     *
     * @param target 対象のターゲット
     * @param menu PopupMenu
     */
    protected void showPopupMenu(IExObservable target, PopupMenuElement menu) {
        
        diagramView.showPopupMenu(target, menu);
    }
    
    /**
     * アンドゥ、リドゥ、コピー、ペーストの、有効・無効を制御します。<BR>
     * <BR>
     *
     * @return menu PopUpMenu
     * @param menu PopupMenuElement
     */
    private PopupMenuElement updateMenuItems(PopupMenuElement menu) {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        
        // アンドゥ・リドゥ・コピー・ペースト
        JPopupMenu jPopupMenu = menu.getMenuComponent();
        MenuElement[] elements = jPopupMenu.getSubElements();
        boolean needShowPopupMenu = false;
        
        for (int i = 0; i < elements.length; i++) {
            // Each sub element is cast to JMenuItem, so the menu must consist of JMenuItem
            // entries.
            JMenuItem item = (JMenuItem) elements[i];
            String action = item.getActionCommand();
            
            // Items are matched by comparing their action command with localized resource strings,
            // so the commands must equal the translated values. Undo and redo follow the current
            // project's history, while copy, paste and both style items are always disabled. Any
            // other item keeps its state.
            if (action.equals(translate("diagramview.popupmenu.undo.action"))) {
                item.setEnabled(project.canUndo());
                // アンドゥ
            } else if (action.equals(translate("diagramview.popupmenu.redo.action"))) {
                // リドゥ
                item.setEnabled(project.canRedo());
            } else if (action.equals(translate("diagramview.popupmenu.copy.action"))) {
                // コピー
                item.setEnabled(false);
            } else if (action.equals(translate("diagramview.popupmenu.paste.action"))) {
                item.setEnabled(false);
            } else if (action.equals(translate("diagramview.popupmenu.copy_style.action"))) {
                item.setEnabled(false);
            } else if (action.equals(translate("diagramview.popupmenu.paste_style.action"))) {
                item.setEnabled(false);
            }
        }
        
        if (needShowPopupMenu) {
            showPopupMenu(this.diagramView.getDiagram(), menu);
        }
        return menu;
    }
    
    /**
     * 辞書綴りからローカライズ済みの文字列を取得するのに使用します.
     *
     * @param key 辞書綴り
     * @return ローカライズされた文字列
     */
    protected static String translate(String key) {
        // Looks the key up in the application's resource bundle, so the result follows the current
        // locale.
        return AppContext2.getResources().getString(key);
    }
    
}
