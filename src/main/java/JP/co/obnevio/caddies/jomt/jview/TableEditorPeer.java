package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.util.MenuCombiner;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import unnamed.ContextMenu;
import unnamed.DynamicPopupMenu;
import unnamed.PopupMenuElement;
import unnamed.RequirementTableModel;
import unnamed.SwingUiElement;
import unnamed.UiElement;
import unnamed.ViewStyle;

/**
 * The Swing side of a table editor (TableEditorView): a RequirementTablePanel over the table, its
 * printing, its popup menus, and its refresh when the project changes.
 */
public class TableEditorPeer {

    private UModelElementTable table;
    private ViewStyle style;
    private RequirementTablePanel panel;
    private SwingUiElement uiElement;
    private final Map<String, String> properties = new HashMap<String, String>();
    /**
     * Each entry is {observable, observer}, so release() can remove exactly the observer that was
     * added.
     */
    private final List<Object[]> observers = new ArrayList<Object[]>();

    public void setTable(UModelElementTable table, ViewStyle style) {
        this.table = table;
        this.style = style;
    }

    /** Builds the panel of the table set last. */
    public void initialize() {
        // setTable must come first. Until this runs, and again after release(), panel is null.
        panel = new RequirementTablePanel(table);
        uiElement = new SwingUiElement(panel.table);
    }

    public UiElement getUiElement() {
        return uiElement;
    }

    /** Puts the table's panel in the center of the view's component (ComponentFactory.createViewComponent). */
    public void fill(unnamed.ComponentHolderWithFrame component) {
        ((java.awt.Container) component.getComponent()).add(panel, java.awt.BorderLayout.CENTER);
    }

    /**
     * The rows as RequirementTableUpdateCommand reads them: each row's element to the texts of its
     * visible cells (ID, name, text), edited ones as typed.
     */
    public Map getStyleMap() {
        // A LinkedHashMap keeps the rows in table order. If one element backs two rows, the entry
        // keeps the first row's position but the last row's texts.
        Map<Object, List<String>> rows = new LinkedHashMap<Object, List<String>>();
        // Without a panel, or with another kind of table model, this gives an empty map, not null.
        if (panel == null || !(panel.table.getModel() instanceof RequirementTableModel)) {
            return rows;
        }
        RequirementTableModel model = (RequirementTableModel) panel.table.getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            // Column 0 holds the row presentation. Rows with none, or with no element, are left
            // out.
            ITableRowPresentation p = model.getValueAt(row, 0);
            if (p == null || p.getModel() == null) {
                continue;
            }
            List<String> cells = new ArrayList<String>();
            for (int column = 0; column < model.getColumnCount(); column++) {
                // Every column is read, so list index i is column i.
                cells.add(model.getCellText(row, column));
            }
            rows.put(p.getModel(), cells);
        }
        return rows;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    /** The project changed: the rows and columns are read anew. */
    public void entityStoreChanged(EntityStoreEvent event) {
        // Events that come before initialize() or after release() are ignored.
        if (panel != null) {
            panel.refresh();
        }
    }

    /** The table fitted to the page width, page after page. */
    public Printable getPrintable() {
        // This needs the panel: before initialize() or after release() it throws a
        // NullPointerException.
        return panel.table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null);
    }

    /** One page's printable; each is a fresh table printable, so any page index may be asked first. */
    public Printable createPagePrintable() {
        return getPrintable();
    }

    /** The number of pages the table takes in the format. */
    public int getPageCount(PageFormat format) {
        Printable printable = getPrintable();
        // Pages are counted by printing each into a 1 by 1 scratch image until the printable stops
        // answering PAGE_EXISTS. For example, three pages means index 3 is the first refused, so
        // count is 3.
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        int count = 0;
        try {
            while (true) {
                // A fresh graphics is used for each page and is disposed even when print throws.
                Graphics2D g = image.createGraphics();
                try {
                    if (printable.print(g, format, count) != Printable.PAGE_EXISTS) {
                        break;
                    }
                } finally {
                    g.dispose();
                }
                count++;
            }
        } catch (PrinterException e) {
            MessageDialogs.showException(e);
        }
        return count;
    }

    /** The popup menu of menu.properties under the key. */
    public PopupMenuElement createPopupMenu(String key) {
        return new DynamicPopupMenu(new ContextMenu(new MenuCombiner(ProjectView.getMenuResource()),
                AppContext.viewManager.getProjectView().getMenuSource(), key));
    }

    /** Fills the item with the element and what it refers to, each shown in the structure tree when chosen. */
    public void prepareMenuItem(UModelElement element, JMenuItem item) {
        new JumpElementPopupManager().addStructureTreeItems(element, item);
    }

    /** Fills the item with the diagrams that show the element or its related elements, each opened when chosen. */
    public void prepareLinkMenuItem(UModelElement element, JMenuItem item) {
        new JumpElementPopupManager().addPresentationsToItem(element, item);
    }

    /** The popup closes when the element it was opened for changes. */
    public void addObserver(IExObservable observable, PopupMenuElement popup) {
        // The observer ignores what changed: any notification hides the popup.
        Observer observer = (o, arg) -> popup.getMenuComponent().setVisible(false);
        observable.addObserver(observer);
        // The popup stays reachable through this observer until release() removes it.
        observers.add(new Object[] { observable, observer });
    }

    /** Lets go of the panel and of the observers added. */
    public void release() {
        for (Object[] pair : observers) {
            ((IExObservable) pair[0]).deleteObserver((Observer) pair[1]);
        }
        // After clearing, a second release() does nothing more.
        observers.clear();
        panel = null;
        uiElement = null;
    }
}
