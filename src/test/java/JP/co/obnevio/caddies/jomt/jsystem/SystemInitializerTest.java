/*
 * Runs the whole initialize sequence once and checks what it leaves behind. With no license
 * present, the edition code is "P", "CheckL" creates a CheckLCommand, LayoutUtil reports
 * unlicensed, and the license table holds no USER_TYPE value for the product key.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.license.LayoutUtil;
import JP.co.obnevio.caddies.jomt.license.LicenseInfo;

import org.junit.jupiter.api.Test;

import unnamed.CommandLoader;

class SystemInitializerTest {

    @Test
    void theStartRegistersTheCommandsAndRunsUnlicensedAsEditionP() {
        SystemInitializer.getInstance().initialize();
        assertEquals("P", AppContext2.getEditionCode());
        assertTrue(CommandLoader.createCommand("CheckL") instanceof JP.co.obnevio.caddies.jomt.jcontrol.CheckLCommand);
        assertFalse(LayoutUtil.getInstance().isLicensed());
        assertNull(AppContext.licenseTable.getValue(LicenseInfo.getProductKey(), "USER_TYPE"));
    }
}
