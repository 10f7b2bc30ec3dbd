package com.fenralia.astah.extension.plugin.ui;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * One instance per plugin class: a class named by a plugin is loaded through its bundle and
 * created on first use. It keeps the context of the plugin framework it serves.
 */
public class BundleInstancePool {
    private BundleContext context;
    private final Map<String, Object> instances = new HashMap<String, Object>();

    public void setBundleContext(BundleContext context) {
        this.context = context;
    }

    /**
     * Synchronized, so concurrent first uses of a class make one instance.
     */
    public synchronized Object getInstance(Bundle bundle, String className) throws ReflectiveOperationException {
        // The bundle id is in the key, so two plugins naming the same class get separate
        // instances.
        String key = bundle.getBundleId() + ":" + className;
        Object instance = instances.get(key);
        if (instance == null) {
            // A failed creation stores nothing, so the next call tries again.
            instance = bundle.loadClass(className).getDeclaredConstructor().newInstance();
            instances.put(key, instance);
        }
        return instance;
    }
}
