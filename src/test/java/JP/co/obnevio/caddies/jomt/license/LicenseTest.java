/*
 * Checks the order in which LicenseTable.checkTerm reports failing terms, and that
 * LicenseFileChecker refuses a licence file whose signature is not valid, leaving LayoutUtil
 * unlicensed. The table and the fixed reference day are fields, made afresh for each test.
 */
package JP.co.obnevio.caddies.jomt.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseTest {

    private final LicenseTable table = new LicenseTable();
    /**
     * GregorianCalendar counts months from zero, so the middle argument is one less than the usual
     * month number.
     */
    private final GregorianCalendar today = new GregorianCalendar(2026, 5, 1);

    @Test
    void termsFailInOrderAndNoLicenceFailsTheRunTerm() {
        GregorianCalendar published = new GregorianCalendar(2026, 0, 1);
        // Each step mends the term that failed before. With no run term, the run-from check fails
        // first. A run term that ends before today fails its end. A support term that ends before
        // today fails support. Once every term covers today, the result is empty.
        assertEquals("USER_RUN_FROM", table.checkTerm(today, "2026/01/01", published, null, null, null, null));
        assertEquals("USER_RUN_TO", table.checkTerm(today, "2026/01/01", published, "2025/01/01", "2026/03/31", null, null));
        assertEquals("USER_SUPPORT_TO", table.checkTerm(today, "2026/01/01", published, "2025/01/01", "2027/01/01", "2025/01/01", "2025/12/31"));
        assertEquals("", table.checkTerm(today, "2026/01/01", published, "2025/01/01", "2027/01/01", "2025/01/01", "2026/12/31"));
    }

    @Test
    void anUnsignedLicenceFileIsRefusedAndTheProgramStaysUnlicensed(@TempDir Path dir) throws Exception {
        // The SIGNATURE line is not a valid signature of the other lines, so the file must be
        // refused, and the refusal must leave the program unlicensed.
        Path file = Files.writeString(dir.resolve("license_P.lic"),
                "PRODUCT=professional\nUSER_NAME=someone\nUSER_RUN_FROM=2000/01/01\nSIGNATURE=AAAA\n");
        assertFalse(LicenseFileChecker.isLicenseValid(file.toString(), "USER_HOME_ASTAH_P"));
        assertFalse(LayoutUtil.getInstance().isLicensed());
    }
}
