package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.ui.IPluginModelTab;

import java.util.List;

import unnamed.ModelTabbedPane;

/**
 * Adds one host tab per plugin model tab: at construction, or, where the plugins had not started
 * then (a project opened as the program starts), when it first shows an element.
 */
public class PluginModelTabPane extends ModelTabbedPane {

    public PluginModelTabPane() {
        addTabs();
    }

    private void addTabs() {
        List tabs = PluginUIManager.getInstance().getModelTabs();

        for (Object tab : tabs) {
            IPluginModelTab modelTab = (IPluginModelTab) tab;
            PluginModelTab aModelTab = new PluginModelTab(modelTab);
            addModelTab(aModelTab);
        }
    }

    @Override
    public void setModelElement(UModelElement element) {
        if (getTabCount() == 0 && PluginUIManager.getInstance().isInitialized()) {
            addTabs();
            revalidate();
        }
        super.setModelElement(element);
    }
}
