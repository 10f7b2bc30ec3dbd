/*
 * Command that places plugin views into the main window. If any extra tab views exist, it creates
 * one ExtraTabPanel, installs its component in the main frame's split pane when there is one, adds
 * one tab per view, and restores the divider position. It then wraps every plugin tab view, lets
 * the view manager listen to its selections, and registers it with the project view context under
 * getClassName.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ExtraTabPanel;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;

import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;
import com.fenralia.jude.api.inf.ui.IPluginTabView;

import java.util.List;

import unnamed.BaseCommand;
import unnamed.ComponentHolderWithFrame;
import unnamed.SplitPanel;

final class ViewInitTask extends BaseCommand {

    final PluginUIManager manager;

    ViewInitTask(PluginUIManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        // Reads the factory directly, without the initialized guard, so the manager must have
        // handled its initialized event before this runs.
        if (this.manager.viewProxyFactory.getExtraTabViews().size() != 0) {
            ExtraTabPanel extraTabPanel = new ExtraTabPanel();
            ComponentHolderWithFrame view = extraTabPanel.getComponent();
            SplitPanel splitPane = this.manager.getViewManager().getMainFrame().getSplitPane();
            if (splitPane != null) {
                splitPane.setExtraComponent(view);
            }
            for (Object extraTabView1 : this.manager.getExtraTabViews()) {
                IPluginExtraTabView extraTabView = (IPluginExtraTabView) extraTabView1;
                PluginExtraTabUIView adapter = new PluginExtraTabUIView(extraTabView);
                extraTabPanel.addTab(adapter.getName(), adapter);
            }
            this.manager.setDividerLocation(splitPane);
        }

        // context is only dereferenced inside the loop, so a missing project view context matters
        // only when tab views exist.
        ProjectViewContext context = this.manager.getViewManager().getProjectViewContext();
        Object tabViews1 = this.manager.initTabViews();
        List tabViews = (List) tabViews1;
        for (Object tabView1 : tabViews) {
            IPluginTabView tabView = (IPluginTabView) tabView1;
            PluginTabUIView adapter = new PluginTabUIView(tabView);
            adapter.addSelectionListener(AppContext.viewManager);
            context.addView(adapter.getClassName(), adapter);
        }
    }
}
