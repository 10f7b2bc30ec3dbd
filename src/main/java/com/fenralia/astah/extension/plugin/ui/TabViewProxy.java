package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import javax.swing.JScrollPane;

/**
 * Stands for the IPluginTabView of a plugin view: the view's class is loaded through the
 * plugin's bundle and created on first use, then every call goes to it.
 */
public class TabViewProxy implements IPluginTabView, ClassNameProvider {
    final PluginViewProxyFactory factory;
    final PluginDescription description;
    final ViewDescription view;
    private IPluginTabView target;

    public TabViewProxy(PluginViewProxyFactory factory, PluginDescription description, ViewDescription view) {
        this.factory = factory;
        this.description = description;
        this.view = view;
    }

    synchronized IPluginTabView target() {
        if (target == null) {
            try {
                target = (IPluginTabView) description.getBundle().loadClass(view.getClassName())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The plugin view " + view.getClassName() + " can not be created.", e);
            }
        }
        return target;
    }

    @Override
    public String getClassName() {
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
