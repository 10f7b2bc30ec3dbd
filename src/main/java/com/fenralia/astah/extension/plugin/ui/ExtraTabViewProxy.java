package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import java.awt.Component;

/**
 * Stands for the IPluginExtraTabView of a plugin view: the view's class is loaded through the
 * plugin's bundle and created on first use, then every call goes to it.
 */
public class ExtraTabViewProxy implements IPluginExtraTabView {
    final PluginViewProxyFactory factory;
    final PluginDescription description;
    final ViewDescription view;
    private IPluginExtraTabView target;

    public ExtraTabViewProxy(PluginViewProxyFactory factory, PluginDescription description, ViewDescription view) {
        this.factory = factory;
        this.description = description;
        this.view = view;
    }

    synchronized IPluginExtraTabView target() {
        if (target == null) {
            try {
                target = (IPluginExtraTabView) description.getBundle().loadClass(view.getClassName())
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
    public String getTitle() {
        return target().getTitle();
    }

    @Override
    public String getDescription() {
        return target().getDescription();
    }

    @Override
    public void addSelectionListener(ISelectionListener listener) {
        target().addSelectionListener(listener);
    }
}
