/*
 * Implements IPluginExtraTabView by passing each call, unchanged, to target() from PluginViewProxy
 * and returning what it gives. The constructor hands the factory and both descriptions on to the
 * superclass as they are. No state or behaviour is added here.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import java.awt.Component;

/**
 * Stands for the IPluginExtraTabView of a plugin view (see PluginViewProxy).
 */
public class ExtraTabViewProxy extends PluginViewProxy<IPluginExtraTabView> implements IPluginExtraTabView {
    public ExtraTabViewProxy(PluginViewProxyFactory factory, PluginDescription description, ViewDescription view) {
        super(factory, description, view);
    }

    @Override
    public Component getComponent() {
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
    public void addSelectionListener(ISelectionListener listener) {
        // The listener is passed on as given; this proxy keeps no record of it.
        target().addSelectionListener(listener);
    }
}
