package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginModelTab;

import java.util.List;

import unnamed.ModelTabbedPane;

/**
 * At construction, adds one host tab per plugin model tab. If the manager is not initialized yet,
 * no tabs are added.
 */
public class PluginModelTabPane extends ModelTabbedPane {

    public PluginModelTabPane() {
        List tabs = PluginUIManager.getInstance().getModelTabs();

        for (Object tab : tabs) {
            IPluginModelTab modelTab = (IPluginModelTab) tab;
            PluginModelTab aModelTab = new PluginModelTab(modelTab);
            addModelTab(aModelTab);
        }
    }
}
