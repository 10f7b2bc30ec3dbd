/*
 * Runs a plugin's menu action when the menu item fires: the delegate is fetched from the
 * BundleInstancePool by bundle and class name, then run with a PluginWindow built on this action.
 * A class that can't be made or isn't a delegate, and an UnExpectedException thrown by run, both
 * go to a new PluginErrorHandler; any other exception from run passes on to the caller.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginActionDelegate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the IPluginActionDelegate of a plugin menu item, with the main frame as its window.
 */
public class PluginAction implements ActionListener {
    public static Logger logger = LoggerFactory.getLogger(PluginAction.class);

    public Map parameters = new HashMap();
    private final BundleInstancePool pool;
    private final Bundle bundle;
    private final String className;

    public PluginAction(BundleInstancePool pool, Bundle bundle, String className) {
        this.pool = pool;
        this.bundle = bundle;
        this.className = className;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        IPluginActionDelegate delegate;
        try {
            delegate = (IPluginActionDelegate) pool.getInstance(bundle, className);
        } catch (ReflectiveOperationException | ClassCastException e) {
            new PluginErrorHandler().handleError(new IPluginActionDelegate.UnExpectedException(className, e));
            return;
        }
        try {
            delegate.run(new PluginWindow(this));
        } catch (IPluginActionDelegate.UnExpectedException e) {
            new PluginErrorHandler().handleError(e);
        }
    }
}
