package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The sheet names of the matrix export: what Excel refuses is replaced, cut to 31, kept apart. */
class MatrixExportDialogTest {

    @Test
    void sheetNamesAreValidAndDistinct() {
        Set taken = new HashSet();
        taken.add("crud statistics ");
        assertEquals("a_b_c_d", MatrixExportDialog.sheetName("a/b:c*d", taken));
        String longName = "0123456789012345678901234567890123456789";
        assertEquals(longName.substring(0, 31), MatrixExportDialog.sheetName(longName, taken));
        assertEquals(longName.substring(0, 28) + "(1)", MatrixExportDialog.sheetName(longName, taken));
        assertEquals("CRUD Statistics (1)", MatrixExportDialog.sheetName("CRUD Statistics ", taken));
        assertEquals("Matrix", MatrixExportDialog.sheetName("", taken));
    }
}
