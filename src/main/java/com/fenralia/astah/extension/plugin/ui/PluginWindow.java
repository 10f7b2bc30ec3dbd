/*
 * Gives a plugin action its parent window and parameters. getParent returns the JFrame held by the
 * project view's ComponentHolderWithFrame, or null when the project view's component is anything
 * else. getParameters returns the owning PluginAction's parameters map as is.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.jude.api.inf.ui.IWindow;

import java.awt.Window;
import java.util.Map;

import javax.swing.JFrame;

import unnamed.ComponentHolder;
import unnamed.ComponentHolderWithFrame;

class PluginWindow implements IWindow {
    final PluginAction action;

    PluginWindow(PluginAction action){
        this.action = action;
    }

    @Override
    public Window getParent() {
        JFrame frame = null;
        Object component = AppContext.viewManager.getProjectView().getComponent();

        if (component instanceof ComponentHolderWithFrame) {
            ComponentHolderWithFrame frameHolder = (ComponentHolderWithFrame) component;
            frame = (JFrame) frameHolder.frame;
        }

        return frame;
    }

    @Override
    public Map getParameters() {
        return action.parameters;
    }

}
