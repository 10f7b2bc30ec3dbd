/*
 * Implements IPluginTabView by handing each call to the plugin's view, which the inherited
 * target() creates on the first call and reuses after that. So the first call to any forwarding
 * method loads the class through the plugin's bundle, and it throws IllegalStateException if that
 * fails.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import javax.swing.JScrollPane;

/**
 * Stands for the IPluginTabView of a plugin view (see PluginViewProxy).
 */
public class TabViewProxy extends PluginViewProxy<IPluginTabView> implements IPluginTabView, ClassNameProvider {
    public TabViewProxy(PluginViewProxyFactory factory, PluginDescription description, ViewDescription view) {
        super(factory, description, view);
    }

    @Override
    public String getClassName() {
        // Read from the view description, so it never creates the target view.
        return view.getClassName();
    }

    @Override
    public JScrollPane getComponent() {
        return target().getComponent();
    }

    @Override
    public String getTitle() {
        return target().getTitle();
    }

    @Override
    public String getDescription() {
        return target().getDescription();
    }

    @Override
    public Object[] getSelectedModels() {
        return target().getSelectedModels();
    }

    @Override
    public void initTreeModel() {
        target().initTreeModel();
    }

    @Override
    public void addSelectionListener(ISelectionListener listener) {
        target().addSelectionListener(listener);
    }
}
