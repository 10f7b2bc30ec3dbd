/*
 * Checks that the plugin installer refuses files it cannot identify as plugins. A jar needs a
 * Bundle-SymbolicName in its manifest; a jar without one and a path that does not exist are both
 * rejected, nothing is copied into the plugins folder, and no jar that was read is left open.
 */
package com.fenralia.astah.extension.plugin.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenralia.astah.extension.plugin.exception.PluginFormatException;
import com.fenralia.astah.extension.plugin.model.PluginFile;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginInstallerTest {

    /**
     * Writes a jar that holds only a manifest, adding Bundle-SymbolicName only when a name is
     * given, so passing null yields a jar without it.
     */
    static File jar(File dir, String name, String symbolicName) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (symbolicName != null) {
            manifest.getMainAttributes().putValue("Bundle-SymbolicName", symbolicName);
        }
        File file = new File(dir, name);
        new JarOutputStream(new FileOutputStream(file), manifest).close();
        return file;
    }

    /** The drop path (JP.co.obnevio.caddies.jomt.PluginStarterTest) installs a good jar; these are refused. */
    @Test
    void refusesJarsWithoutSymbolicNameAndMissingFiles(@TempDir Path home, @TempDir Path source) throws IOException {
        // The config folder is overridden to return the temporary home, so the plugins folder is
        // built on it and not on the user's real home.
        UserHomePluginsDirectory plugins = new UserHomePluginsDirectory(new UserHomeConfigDirectory() {
            @Override
            public File getFile() {
                return home.toFile();
            }
        });
        PluginInstaller installer = new PluginInstaller(plugins);

        // Only the part before the semicolon counts as the name; the directive is dropped, leaving
        // test.good.
        assertEquals("test.good", new PluginFile(jar(source.toFile(), "good.jar", "test.good;singleton:=true")).getSymbolicName());
        assertFalse(installer.isPluginFile(jar(source.toFile(), "bad.jar", null)));
        assertThrows(PluginFormatException.class, () -> installer.install(jar(source.toFile(), "bad.jar", null)));
        assertThrows(IllegalArgumentException.class, () -> installer.install(new File(source.toFile(), "missing.jar")));
        assertFalse(new File(plugins.getFile(), "bad.jar").exists());
        // Each entry here is a file the process holds open; none may resolve into the source
        // folder, which shows both jars were closed after reading.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().startsWith(source.toRealPath().toString()), "the jars read are closed again");
        }
    }
}
