/*
 * Checks that featureVersion reads "1.8.0_40" as 8, "17.0.2" as 17 and "21-ea" as 21. It also
 * checks that isValidVersion accepts "17" and rejects both the "1.8.0_40" form and a non-version
 * string.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JavaEnvironmentTest {

    @Test
    void oldVersionFormsAreReadAsTheirFeatureRelease() {
        assertEquals(8, JavaEnvironment.featureVersion("1.8.0_40"));
        assertEquals(17, JavaEnvironment.featureVersion("17.0.2"));
        assertEquals(21, JavaEnvironment.featureVersion("21-ea"));
        assertFalse(JavaEnvironment.isValidVersion("1.8.0_40"));
        assertFalse(JavaEnvironment.isValidVersion("garbage"));
        assertTrue(JavaEnvironment.isValidVersion("17"));
    }
}
