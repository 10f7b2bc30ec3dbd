/*
 * Static helpers for the project view's Swing tab pane and its primary and secondary panels.
 * getHiddenTabIndexes finds the pane's scroll viewport by component name and pauses the
 * TabViewportListener on it, adding one if none is there. It then collects the indexes of tabs
 * whose bounds, shifted into the view's coordinates, show less than 90% of their width. The panel
 * and pane getters return null when there is no project view.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.jomt.jview.swing.TabViewportListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

import unnamed.PanelWrapper;
import unnamed.TabbedPaneWrapper;

public class TabPaneUtils
{

    public static JViewport findScrollViewport(JTabbedPane tabbed)
    {
        Component[] comps = tabbed.getComponents();
        for (Component comp : comps)
        {
            // Matches the name that Swing gives the viewport in scroll-tab layout. When no child
            // has this name, such as in wrap layout, null is returned.
            if ("TabbedPane.scrollableViewport".equals(comp.getName()))
            {
                return (JViewport) comp;
            }
        }
        return null;
    }

    public static List getHiddenTabIndexes()
    {
        List hiddenTabs = new ArrayList();
        JTabbedPane tabs = getTabbedPane();
        JViewport viewport = findScrollViewport(tabs);
        // Without a scroll viewport the returned list is empty.
        if (viewport != null)
        {
            TabViewportListener scroll = findScrollPanel(viewport);
            // The listener is added on first use, so later calls find and reuse it through
            // findScrollPanel.
            if ( scroll == null ){
                scroll = new TabViewportListener();
                viewport.addChangeListener(scroll);
            }
            // The listener stays disabled while tab bounds are measured and is turned back on
            // after the loop.
            scroll.setEnabled(false);
            Rectangle view = viewport.getViewRect();
            int count = tabs.getTabCount();
            for (int i = 0 ; i < count ; i++)
            {
                Rectangle bounds = adjustToViewport(tabs.getBoundsAt(i),viewport);
                // A tab is hidden when it misses the view or shows 90% or less of its width. For
                // example, a 100-pixel tab with 85 or 90 pixels visible is hidden; one with 95 is
                // not.
                if (!view.intersects(bounds) || !isMostlyVisible(view,bounds))
                {
                    if (!hiddenTabs.contains(i))
                    {
                        hiddenTabs.add(i);
                    }
                }
            }
            scroll.setEnabled(true);
        }
        return hiddenTabs;
    }

    public static TabViewportListener findScrollPanel(JViewport viewport)
    {
         // Returns the first TabViewportListener registered on the viewport, or null.
         ChangeListener[] li = viewport.getChangeListeners();
         for ( int i = 0 ; i < li.length ; i++ )
         {
             if ( li[i] instanceof TabViewportListener ){
                 return (TabViewportListener)li[i];
             }
         }
         return null;
    }

    public static JTabbedPane getTabbedPane()
    {
        ProjectView view = AppContext.viewManager.getProjectView();
        if ( view != null )
        {
            TabbedPaneWrapper prim = view.getTabPane();
            return prim.getSwingComponent();
        }
        return null;
    }

    // Converts tab bounds into the coordinate space of the viewport's view.
    private static Rectangle adjustToViewport(Rectangle r,JViewport viewport)
    {
        Point pos = viewport.getLocation();
        Point vpos = viewport.getViewPosition();
        // Changes and returns the rectangle that was passed in. For example, a tab at x=250, with
        // the viewport at x=50 scrolled to 100, maps to x=300.
        r.x = r.x - pos.x + vpos.x;
        r.y = r.y - pos.y + vpos.y;
        return r;
    }

    private static boolean isMostlyVisible(Rectangle view,Rectangle tabBounds)
    {
        Rectangle visible = view.intersection(tabBounds);
        // Only width is compared, so vertical clipping never marks a tab hidden.
        if ( visible.getWidth() > tabBounds.getWidth() * 0.9 )
        {
            return true;
        }
        return false;
    }

    public static JPanel getPrimaryPanel()
    {
        ProjectView view = AppContext.viewManager.getProjectView();
        if ( view != null )
        {
            PanelWrapper pri = view.getPrimaryPane();
            return pri.getSwingComponent();
        }
        return null;
    }

    public static JPanel getSecondaryPanel()
    {
        ProjectView view = AppContext.viewManager.getProjectView();
        if ( view != null )
        {
            PanelWrapper pri = view.getSecondaryPane();
            return pri.getSwingComponent();
        }
        return null;
    }

    public static boolean containsPanel(JPanel container, JPanel panel)
    {
        // Checks only direct children, using equals on each component.
        return Arrays.asList(container.getComponents()).contains(panel);
    }
}
