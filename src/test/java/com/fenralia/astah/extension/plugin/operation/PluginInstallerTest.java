package com.fenralia.astah.extension.plugin.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenralia.astah.extension.plugin.exception.PluginFormatException;
import com.fenralia.astah.extension.plugin.model.PluginFile;
import com.fenralia.astah.extension.plugin.model.PluginInformation;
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

    @Test
    void installsAndUninstallsOnlyPluginJars(@TempDir Path home, @TempDir Path source) throws IOException {
        UserHomePluginsDirectory plugins = new UserHomePluginsDirectory(new UserHomeConfigDirectory() {
            @Override
            public File getFile() {
                return home.toFile();
            }
        });
        PluginInstaller installer = new PluginInstaller(plugins);
        File installed = new File(plugins.getFile(), "good.jar");

        PluginInformation info = installer.install(jar(source.toFile(), "good.jar", "test.good;singleton:=true"));
        assertEquals("test.good", info.getSymbolicName());
        assertTrue(installed.isFile());
        assertTrue(new PluginUninstaller().uninstall(new PluginFile(installed)));
        assertFalse(installed.exists());

        assertThrows(PluginFormatException.class, () -> installer.install(jar(source.toFile(), "bad.jar", null)));
        assertThrows(IllegalArgumentException.class, () -> installer.install(new File(source.toFile(), "missing.jar")));
        assertFalse(new File(plugins.getFile(), "bad.jar").exists());
    }
}
