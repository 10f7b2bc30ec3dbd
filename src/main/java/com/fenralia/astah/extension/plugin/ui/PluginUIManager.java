/*
 * Connects the plugin system to the host UI as a PluginManageListener. On the initialized event,
 * it builds the menu builder and view proxy factory from the plugin descriptions, marks itself
 * initialized, and schedules menu and view setup. Before that event, the view list getters log a
 * warning and return empty lists. View setup is a ViewInitTask added to CommandRegistry, and when
 * a project view context already exists it is also run through ViewInitRunnable. getInstance hands
 * out a static instance, which setInstance can replace.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jcontrol.CommandRegistry;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;

import com.fenralia.astah.extension.plugin.DnDModeHandlerImp;
import com.fenralia.astah.extension.plugin.PluginManager;
import com.fenralia.astah.extension.plugin.event.PluginManageEvent;
import com.fenralia.astah.extension.plugin.event.PluginManageListener;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;
import com.fenralia.astah.extension.plugin.operation.PluginInstaller;
import com.fenralia.jude.api.inf.ui.IPluginTabView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.SplitPanel;

public class PluginUIManager implements PluginManageListener {

    private static final Logger logger = LoggerFactory.getLogger(PluginUIManager.class);
    /**
     * Created when the class loads, so the constructor's AppContext assignments take effect on
     * first use of the class.
     */
    private static PluginUIManager instance = new PluginUIManager();
    private PluginMenuBuilder menuBuilder;
    PluginViewProxyFactory viewProxyFactory;
    private boolean initialized = false;
    private ExtraTabViewMenuManager extraTabViewMenuManager = new ExtraTabViewMenuManager();

    /**
     * Installs global AppContext handlers for drag-and-drop mode and plugin installation; each
     * newly constructed manager replaces the ones set before.
     */
    public PluginUIManager() {
        super();
        AppContext.dndModeHandler = new DnDModeHandlerImp();
        // Plugin jars dropped on the program are installed into the user's plugins folder.
        AppContext.pluginInstaller = new PluginInstaller(new UserHomePluginsDirectory(new UserHomeConfigDirectory()));
    }

    public static PluginUIManager getInstance() {
        return instance;
    }

    public static void setInstance(PluginUIManager instance) {
        PluginUIManager.instance = instance;
    }

    /**
     * Does nothing when no plugins are present. Plugin menus are added before the extra tab view
     * menus, both on the same menu bar, and validate then lays out the bar again.
     */
    final void applyMenus() {
        if(PluginManager.getInstance().hasNotPlugin()){
            return;
        }
        JMenuBar menuBar = getMainPanel().getMenuManager().getMenuBar();

        if(menuBuilder != null){
            menuBuilder.applyMenuBar(menuBar);
        }
        if(extraTabViewMenuManager != null){
            extraTabViewMenuManager.applyMenuBar(menuBar);
        }
        menuBar.validate();
    }

    final ProjectView getMainPanel() {
        return getViewManager().getProjectView();
    }

    public void applyToolBar(JToolBar toolbar) {
        //do nothing.
    }

    /**
     * Initializes every tab view's tree model before returning them, so ViewInitTask wraps views
     * that are ready. The list returned is the factory's own list, not a copy.
     */
    List initTabViews() {
        if (isNotInitialized(this.initialized)) {
            logger.warn("PluginUIManager hasn't initialized.");
            return new ArrayList();
        }
        List<IPluginTabView> tabs = viewProxyFactory.getTabViews();
        for (IPluginTabView tabView : tabs) {
            tabView.initTreeModel();
        }
        return tabs;
    }

    public List getModelTabs() {
        if (isNotInitialized(this.initialized)) {
            logger.warn("PluginUIManager hasn't initialized.");
            return new ArrayList();
        }
        return viewProxyFactory.getModelTabViews();
    }

    List getExtraTabViews() {
        if (isNotInitialized(this.initialized)) {
            logger.warn("PluginUIManager hasn't initialized.");
            return new ArrayList();
        }
        return viewProxyFactory.getExtraTabViews();
    }

    public void setMenuBuilder(PluginMenuBuilder menuBuilder) {
        this.menuBuilder = menuBuilder;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Context and descriptions are only set when the event source is a PluginManager. With any
     * other source, both stay null, and the factory's initialize throws NullPointerException on
     * the null list before initialized is set.
     */
    @Override
    public void fireInitialized(PluginManageEvent evt) {
        logger.debug("fire initialized event");

        Object source = evt.getSource();
        BundleContext context = null;
        List descriptions = null;
        if (source instanceof PluginManager) {
            PluginManager pluginManager = (PluginManager) source;
            context = pluginManager.getContext();
            descriptions = pluginManager.getDescriptions();
        }

        setUpComponents(context, descriptions);
        // Set before the UI work is scheduled, because ViewInitTask reads views through the
        // initialized guard and would otherwise get empty lists.
        initialized = true;

        ViewManager viewManager = getViewManager();

        // The existence check runs under the ProjectViewContext class lock. Without a context,
        // only menus are queued; with one, ViewInitRunnable applies menus and then runs the view
        // setup.
        CommandRegistry.getInstance().addCommand(new ViewInitTask(this));
        synchronized (ProjectViewContext.class) {
            if (viewManager.getProjectViewContext() == null) {
                TaskRunner.invokeLater(new MenuInitRunnable(this));
            } else {
                TaskRunner.invokeLater(new ViewInitRunnable(this));
            }
        }

        logger.debug("fired initialized event");
    }

    final ViewManager getViewManager() {
        return AppContext.viewManager;
    }

    private void setUpComponents(BundleContext context, List descriptions) {
        menuBuilder = new PluginMenuBuilder(descriptions);
        viewProxyFactory = new PluginViewProxyFactory(descriptions);
        viewProxyFactory.initialize();
        menuBuilder.setBundleContext(context);
    }

    private boolean isNotInitialized(boolean initialized) {
        return !initialized;
    }

    /**
     * Applies the stored divider position from AppContext.ViewList. When the extra tab area was
     * stored as hidden, setting proportion 1.0 afterwards overrides that position, so the two
     * calls must stay in this order.
     */
    void setDividerLocation(SplitPanel splitPane) {
        int dividerLocation = AppContext.ViewList.getInt("jude.managementView.jSplitPane.dividerLocation.extraViewHideShow");

        boolean tabViewIsVisible = AppContext.ViewList.getBoolean("jude.managementView.jSplitPane.dividerLocation.visible");
        splitPane.setDividerLocation(dividerLocation);
        if (!tabViewIsVisible) {
            splitPane.setDividerProportion(1.0);
        }
    }
}
