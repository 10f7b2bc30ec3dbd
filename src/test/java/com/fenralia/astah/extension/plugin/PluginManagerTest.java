package com.fenralia.astah.extension.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.fenralia.astah.extension.plugin.description.ActionDescription;
import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.astah.extension.plugin.event.PluginManageEvent;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;

class PluginManagerTest {

    @Test
    void startsThePluginsOfTheUsersFolderAndTellsTheirDescriptions(@TempDir Path home) throws Exception {
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            File plugins = new UserHomePluginsDirectory(new UserHomeConfigDirectory()).getFile();
            Manifest manifest = new Manifest();
            Attributes main = manifest.getMainAttributes();
            main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
            main.putValue("Bundle-ManifestVersion", "2");
            main.putValue("Bundle-SymbolicName", "test.plugin");
            main.putValue("Bundle-Version", "1.0.0");
            try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(plugins, "test.jar")), manifest)) {
                jar.putNextEntry(new JarEntry("plugin.xml"));
                jar.write(("<plugin><action id=\"hello\" label=\"&amp;Hello\" class=\"test.Hello\" menubarPath=\"tool/\"/>"
                        + "<view id=\"tab\" type=\"extraTab\" class=\"test.Tab\"/></plugin>").getBytes(StandardCharsets.UTF_8));
            }

            PluginManager manager = PluginManager.getInstance();
            List<PluginManageEvent> events = new ArrayList<PluginManageEvent>();
            manager.addPluginManageListener(events::add);
            manager.start(new String[0]);

            assertEquals(1, events.size());
            assertSame(manager, events.get(0).getSource());
            assertFalse(manager.hasNotPlugin());
            PluginDescription description = (PluginDescription) manager.getDescriptions().get(0);
            assertEquals(Bundle.ACTIVE, description.getBundle().getState());
            assertEquals("test.Hello", ((ActionDescription) description.getActions().get(0)).getClassName());
            assertEquals("extraTab", ((ViewDescription) description.getViews().get(0)).getType());
        } finally {
            System.setProperty("user.home", oldHome);
        }
    }
}
