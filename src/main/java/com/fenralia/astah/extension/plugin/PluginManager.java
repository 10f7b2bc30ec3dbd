/*
 * Builds a config for an OSGi framework, starts it, installs and starts the plugin jars and keeps
 * a PluginDescription for each plugin that started. Then it tells the listeners, even when a step
 * failed. One shared instance holds the framework and the descriptions. Listeners must be added
 * before start to hear of it.
 */
package com.fenralia.astah.extension.plugin;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.event.PluginManageEvent;
import com.fenralia.astah.extension.plugin.event.PluginManageListener;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the OSGi framework found through ServiceLoader, installs and starts every plugin jar of
 * the user's plugins folder, reads what each plugin adds (PluginDescription) and tells the
 * listeners once this is done.
 */
public class PluginManager {
    private static final Logger logger = LoggerFactory.getLogger(PluginManager.class);
    /**
     * The single manager that the rest of the program reaches through getInstance.
     */
    private static final PluginManager instance = new PluginManager();

    private final List<PluginManageListener> listeners = new ArrayList<PluginManageListener>();
    /**
     * Filled only by installPlugins: a bundle whose start or plugin.xml failed gets no entry.
     */
    private final List descriptions = new ArrayList();
    /**
     * Stays null until the framework is made in start, so getContext returns null before then or
     * when no factory was found.
     */
    private Framework framework;

    public static PluginManager getInstance() {
        return instance;
    }

    public void addPluginManageListener(PluginManageListener listener) {
        listeners.add(listener);
    }

    /**
     * Plugins see the classes of the program (the API above all) through the application class
     * loader. A plugin that fails to install or start is logged and left out; the listeners are
     * told in every case.
     */
    public void start(String[] arguments) {
        try {
            File configDir = new UserHomeConfigDirectory().getFile();
            UserHomePluginsDirectory pluginsDir = new UserHomePluginsDirectory(new UserHomeConfigDirectory());
            Map<String, String> config = new HashMap<String, String>();
            // The framework keeps its bundle cache in plugin-cache under the user's config folder.
            config.put(Constants.FRAMEWORK_STORAGE, new File(configDir, "plugin-cache").getAbsolutePath());
            // The cache is emptied when the framework is first initialized, so each run installs
            // the jars afresh.
            config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
            // Bundles get the application class loader as parent, and boot delegation of "*" sends
            // every package to it first; this is how plugins see the program's own classes.
            config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
            config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
            Iterator<FrameworkFactory> factories = ServiceLoader.load(FrameworkFactory.class).iterator();
            if (!factories.hasNext()) {
                // Caught below as a RuntimeException, so the listeners are still told.
                throw new IllegalStateException("No OSGi framework on the class path.");
            }
            framework = factories.next().newFramework(config);
            framework.start();
            installPlugins(framework.getBundleContext(), pluginsDir.getFile());
        } catch (BundleException | RuntimeException e) {
            logger.error("The plugins could not be started.", e);
        }
        // Reached on success and on failure alike.
        PluginManageEvent event = new PluginManageEvent(this);
        // Iterates a copy, so a listener that adds a listener while being told does not break the
        // loop.
        for (PluginManageListener listener : new ArrayList<PluginManageListener>(listeners)) {
            listener.fireInitialized(event);
        }
    }

    private void installPlugins(BundleContext context, File pluginsDir) {
        // listFiles returns null when the folder is missing or cannot be read, and then no plugin
        // is installed.
        File[] jars = pluginsDir.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        List<Bundle> bundles = new ArrayList<Bundle>();
        for (File jar : jars) {
            try {
                // Every jar is installed before any is started, so a bundle that starts can
                // resolve against the others.
                bundles.add(context.installBundle(jar.toURI().toString()));
            } catch (BundleException e) {
                logger.warn("The plugin {} could not be installed.", jar, e);
            }
        }
        for (Bundle bundle : bundles) {
            try {
                // Fragment bundles cannot be started, but they still get a description.
                if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
                    bundle.start();
                }
                // An invalid plugin.xml throws IOException here; the bundle stays started, yet it
                // is logged and left out of descriptions.
                descriptions.add(new PluginDescription(bundle));
            } catch (BundleException | IOException e) {
                logger.warn("The plugin {} could not be started.", bundle.getLocation(), e);
            }
        }
    }

    public BundleContext getContext() {
        return framework != null ? framework.getBundleContext() : null;
    }

    public List getDescriptions() {
        return descriptions;
    }

    /**
     * Also true when start failed or the folder held no jars.
     */
    public boolean hasNotPlugin() {
        return descriptions.isEmpty();
    }
}
