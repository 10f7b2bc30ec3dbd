/*
 * Adapts a plugin's IPluginTabView to the host's tab view type. The plugin's component is wrapped
 * in a ComponentHolderWithFrame at construction. Title, description, selected models, tree
 * initialization and selection listeners are forwarded to the plugin view. getClassName returns
 * the key ViewInitTask registers the view under: the view's own ClassNameProvider name if it
 * implements that interface, otherwise its runtime class name.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import unnamed.AbstractTabUIView;
import unnamed.ComponentHolderWithFrame;

public class PluginTabUIView extends AbstractTabUIView {

    private IPluginTabView tabView;

    public PluginTabUIView(IPluginTabView tabView) {
        this.tabView = tabView;
        ComponentHolderWithFrame componentHolder = new ComponentHolderWithFrame(tabView.getComponent());
        setBaseComponent(componentHolder);
    }

    @Override
    public String getViewTitle() {
        return tabView.getTitle();
    }

    @Override
    public String getViewDescription() {
        return tabView.getDescription();
    }

    @Override
    public Object[] getSelectedModels() {
        return tabView.getSelectedModels();
    }

    public String getClassName() {
        if (tabView instanceof ClassNameProvider) {
            return ((ClassNameProvider) tabView).getClassName();
        }
        return tabView.getClass().getName();
    }

    public void initTreeModel() {
        tabView.initTreeModel();
    }

    public void addSelectionListener(ISelectionListener selectionListener) {
        tabView.addSelectionListener(selectionListener);
    }
}
