/*
 * Points user.home at a temporary directory so that SystemEnvironment loads and saves its user
 * file there. The test checks that a value which cannot be read as an int leaves getInt at the
 * default, that save writes only the changed key, and that a reload reads the saved value while
 * the default stays the same.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemEnvironmentTest {

    @Test
    void userValuesOverrideTheDefaultsAndOnlyChangesAreSaved(@TempDir Path home) throws Exception {
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            SystemEnvironment.load();
            int width = SystemEnvironment.getDefaultInt("ui.window.size.width");
            assertTrue(width > 0);
            SystemEnvironment.setString("ui.window.size.width", "wide");
            // "wide" is not an int, so getInt still returns the default width.
            assertEquals(width, SystemEnvironment.getInt("ui.window.size.width"));
            SystemEnvironment.setInt("ui.window.size.width", width + 1);
            SystemEnvironment.save();

            File saved = new File(AppContext2.getUserConfigDir(), SystemEnvironment.FILE_NAME);
            Properties own = new Properties();
            try (InputStream in = new FileInputStream(saved)) {
                own.load(in);
            }
            assertEquals(String.valueOf(width + 1), own.getProperty("ui.window.size.width"));
            // The height was never set, so its key is absent from the saved file.
            assertFalse(own.containsKey("ui.window.size.height"));

            SystemEnvironment.load();
            assertEquals(width + 1, SystemEnvironment.getInt("ui.window.size.width"));
            assertEquals(width, SystemEnvironment.getDefaultInt("ui.window.size.width"));
        } finally {
            // Restores user.home and reloads, so later tests read the real settings again.
            System.setProperty("user.home", oldHome);
            SystemEnvironment.load();
        }
    }
}
