package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.MenuFactory;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.ContextMenu;
import unnamed.DropDownButton;
import unnamed.Tool;

/**
 * Mode of a diagram view that shows the context menu: the menu of the presentation under the
 * pointer, or the diagram's menu where there is none. Subclasses choose other menus.
 */
public class DiagramPopupMode extends DiagramMode {

    @Override
    public void mousePressed(MouseEvent event) {
        // Platforms differ on whether press or release is the popup trigger, so both are checked.
        if (event.isPopupTrigger()) {
            showPopup(event);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopup(event);
        }
    }

    private void showPopup(MouseEvent event) {
        if (diagramView == null || MouseEventUtil.isShortcutClick(event)) {
            return;
        }
        // the point where a command of the menu puts what it makes (CreateImage), as a press sets it
        Pnt2d at = toModelPoint(event);
        // The model point is rounded to whole units.
        CommandManager.getInstance().setLastPoint(new Point((int) Math.round(at.x), (int) Math.round(at.y)));
        // on a drop-down button of the selected element its list shows instead
        Tool tool = toolAt(event);
        if (tool instanceof DropDownButton && ((DropDownButton) tool).isDropDownEnabled()) {
            // A drop-down button with its list enabled takes the click, and no context menu opens.
            CommandManager.getInstance().execute(new CommandEvent(tool, event.getID(), "SetDropDownButtonMode", event.getModifiers(), 0));
            return;
        }
        // Only visible elements count here, unlike a press.
        IJomtPresentation presentation = getFirstPresentation(findElements(event, 1, false));
        ContextMenu menu = presentation == null ? createDiagramMenu(getDiagram())
                : createPresentationMenu(presentation);
        // A menu left empty, for example with every submenu dropped, is not shown.
        if (menu != null && menu.getComponentCount() > 0) {
            menu.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /** The menu of the diagram (its kind's submenus), with the view's diagram items, tied to the diagram. */
    protected ContextMenu createDiagramMenu(UDiagram diagram) {
        ContextMenu menu = diagramView.createPopupMenu("diagramview.popupmenu.diagram_popup");
        keepSubmenusOfDiagramKind(menu);
        diagramView.addDiagramItems(menu);
        if (diagram instanceof IExObservable) {
            bindMenu((IExObservable) diagram, menu);
        }
        return menu;
    }

    /**
     * The menu of a presentation (with the state items for a state), tied to it, with the submenus
     * of the open diagram's kind.
     */
    protected ContextMenu createPresentationMenu(IJomtPresentation presentation) {
        ContextMenu menu = diagramView.createPopupMenu("diagramview.popupmenu.presentation_popup");
        keepSubmenusOfDiagramKind(menu);
        if (presentation.getModel() instanceof USimpleState) {
            diagramView.addStateItems((USimpleState) presentation.getModel(), menu);
        }
        if (presentation instanceof IExObservable) {
            bindMenu((IExObservable) presentation, menu);
        }
        return menu;
    }

    /**
     * Drops the submenus whose entry names the kinds of diagram they are for (menu resource
     * &lt;submenu&gt;.diagrams) where the open diagram is of none of them.
     */
    private void keepSubmenusOfDiagramKind(ContextMenu menu) {
        PropertyStore menus = ProjectView.getMenuResource();
        UDiagram d = getDiagram();
        // Flowcharts and data flow diagrams get their own kind names first; otherwise the diagram
        // type is used with spaces removed, so "Class Diagram" becomes "ClassDiagram".
        String kind = BizDiagramChecker.isFlowChartDiagram(d) ? "FlowChart"
                : PresentationUtil.isDataFlowDiagram(d) ? "DataFlowDiagram" : d.getDiagramType().replace(" ", "");
        // getComponents gives an array, so removing items while looping over it is allowed.
        for (Component c : menu.getComponents()) {
            // Only submenus are filtered; a submenu with no ".diagrams" entry is always kept. The
            // entry lists kinds separated by spaces.
            String kinds = c instanceof JMenu ? menus.getString(c.getName() + ".diagrams") : null;
            if (kinds != null && !Arrays.asList(kinds.split(" ")).contains(kind)) {
                menu.remove(c);
            }
        }
        // Only one trailing separator is removed, the one that dropped submenus may leave at the
        // end.
        int last = menu.getComponentCount() - 1;
        if (last >= 0 && menu.getComponent(last) instanceof JPopupMenu.Separator) {
            menu.remove(last);
        }
    }

    /** Closes the menu when the element it was opened on changes while it is shown. */
    public void bindMenu(IExObservable observable, ContextMenu menu) {
        new MenuFactory(null).bindMenu(observable, menu);
    }

    /** Checks or unchecks the menu's item of the name (or action command). */
    public void setItemSelected(ContextMenu menu, String name, boolean selected) {
        if (menu == null) {
            return;
        }
        for (Component c : menu.getComponents()) {
            // Every item matching by name or by action command is set, not only the first; name
            // must not be null.
            if (c instanceof AbstractButton && (name.equals(c.getName())
                    || name.equals(((AbstractButton) c).getActionCommand()))) {
                ((AbstractButton) c).setSelected(selected);
            }
        }
    }

    /** As above, with a Boolean value or its text; null unchecks. */
    public void setItemSelected(ContextMenu menu, String name, Object selected) {
        // The text "true" in any case checks the item; any other text unchecks it.
        setItemSelected(menu, name, selected != null && Boolean.parseBoolean(selected.toString()));
    }
}
