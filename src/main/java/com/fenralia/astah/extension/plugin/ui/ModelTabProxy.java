package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginModelTab;

import java.awt.Component;
import java.util.List;

/**
 * Stands for the IPluginModelTab of a plugin view: the view's class is loaded through the
 * plugin's bundle and created on first use, then every call goes to it.
 */
public class ModelTabProxy implements IPluginModelTab {
    final PluginViewProxyFactory factory;
    final PluginDescription description;
    final ViewDescription view;
    private IPluginModelTab target;

    public ModelTabProxy(PluginViewProxyFactory factory, PluginDescription description, ViewDescription view) {
        this.factory = factory;
        this.description = description;
        this.view = view;
    }

    synchronized IPluginModelTab target() {
        if (target == null) {
            try {
                target = (IPluginModelTab) description.getBundle().loadClass(view.getClassName())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The plugin view " + view.getClassName() + " can not be created.", e);
            }
        }
        return target;
    }

    @Override
    public Component getComponent() {
        return target().getComponent();
    }

    @Override
    public List getModelParameters() {
        return target().getModelParameters();
    }

    @Override
    public String getTabName() {
        return target().getTabName();
    }

    @Override
    public void initPanel() {
        target().initPanel();
    }

    @Override
    public void setModel(Object model) {
        target().setModel(model);
    }

    @Override
    public void update() {
        target().update();
    }
}
