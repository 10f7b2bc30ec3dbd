/*
 * Implements IPluginModelTab by passing each call, with its argument, to target() from
 * PluginViewProxy and returning its result unchanged. The factory and descriptions go to the
 * superclass as they are. No state is kept here, so the tab's behaviour lives in the target alone.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginModelTab;

import java.awt.Component;
import java.util.List;

/**
 * Stands for the IPluginModelTab of a plugin view (see PluginViewProxy).
 */
public class ModelTabProxy extends PluginViewProxy<IPluginModelTab> implements IPluginModelTab {
    public ModelTabProxy(PluginViewProxyFactory factory, PluginDescription description, ViewDescription view) {
        super(factory, description, view);
    }

    @Override
    public Component getComponent() {
        return target().getComponent();
    }

    @Override
    public List getModelParameters() {
        // The list comes back exactly as the target returns it.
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
        // The model is passed through untouched; this proxy does not keep it.
        target().setModel(model);
    }

    @Override
    public void update() {
        target().update();
    }
}
