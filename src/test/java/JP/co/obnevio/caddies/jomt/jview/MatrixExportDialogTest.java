/*
 * Builds small matrix diagrams in an entity store and exports them with MatrixExportDialog.export.
 * It reads the workbook back with Apache POI to check what was written, and it also calls the
 * sheet naming directly. The statistics sheet comes first, at index 0, with column headers across
 * row 0 and one row per matrix below; each matrix then gets its own sheet. Each model is built
 * inside one store transaction that is committed before the export.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sheet names of the matrix export: what Excel refuses is replaced, cut to 31, kept apart. */
class MatrixExportDialogTest {

    @Test
    void writesTheStatisticsAndOneSheetPerMatrix(@TempDir File dir) throws Exception {
        // Rows, columns and the value cell are added through the simple-matrix view of the matrix,
        // each presentation tied to its model element. The value cell is tied to no model.
        EntityStore store = new EntityStore();
        store.beginTransaction();
        UPackageImp pkg = new UPackageImp();
        store.addEntity(pkg);
        UMatrixDiagramImp matrix = new UMatrixDiagramImp();
        store.addEntity(matrix);
        // The slash in this name is kept on the statistics sheet but replaced in the matrix's own
        // sheet name, as the last assertion shows.
        matrix.setNameString("Orders/CRUD");
        SimpleMatrixDiagram simple = new SimpleMatrixDiagram(store, matrix);
        HeaderCellPresentation row = new HeaderCellPresentation();
        simple.addPresentation(row, ClassifierFactory.createUseCase(store, pkg, "Order"));
        matrix.addRowHeader(row);
        HeaderCellPresentation column = new HeaderCellPresentation();
        simple.addPresentation(column, ClassifierFactory.createClass(store, pkg, "Item"));
        column.setColumnHeader(true);
        matrix.addColumnHeader(column);
        ValueCellPresentation cell = new ValueCellPresentation();
        simple.addPresentation(cell, null);
        cell.setLabel("RC");
        matrix.addValueCell(row, column, cell);
        store.commitTransaction();

        File file = new File(dir, "matrices.xls");
        MatrixExportDialog.export(Collections.singletonList(matrix), file);

        HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file));
        // One matrix gives two sheets: the statistics sheet and the matrix's own.
        assertEquals(2, book.getNumberOfSheets());
        // On the statistics sheet, the column header Item sits in row 0, column 1, and the matrix
        // name heads row 1.
        assertEquals("Item", book.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
        assertEquals("Orders/CRUD", book.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
        assertEquals("CR", book.getSheetAt(0).getRow(1).getCell(1).getStringCellValue());
        assertEquals("Orders_CRUD", book.getSheetName(1));
    }

    @Test
    void writesTheStatisticsOfAMatrixWithoutColumns(@TempDir File dir) throws Exception {
        EntityStore store = new EntityStore();
        store.beginTransaction();
        UPackageImp pkg = new UPackageImp();
        store.addEntity(pkg);
        UMatrixDiagramImp matrix = new UMatrixDiagramImp();
        store.addEntity(matrix);
        matrix.setNameString("Orders");
        // This matrix has only a row header, with no column header and no value cell.
        HeaderCellPresentation row = new HeaderCellPresentation();
        new SimpleMatrixDiagram(store, matrix).addPresentation(row, ClassifierFactory.createUseCase(store, pkg, "Order"));
        matrix.addRowHeader(row);
        store.commitTransaction();

        File file = new File(dir, "matrices.xls");
        MatrixExportDialog.export(Collections.singletonList(matrix), file);

        HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file));
        // With no column headers, the first header cell of the statistics sheet reads Total.
        assertEquals("Total", book.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
        assertEquals("Orders", book.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
    }

    @Test
    void exportsManyTimesInOneSession(@TempDir File dir) throws Exception {
        EntityStore store = new EntityStore();
        store.beginTransaction();
        UPackageImp pkg = new UPackageImp();
        store.addEntity(pkg);
        UMatrixDiagramImp matrix = new UMatrixDiagramImp();
        store.addEntity(matrix);
        matrix.setNameString("Orders");
        SimpleMatrixDiagram simple = new SimpleMatrixDiagram(store, matrix);
        HeaderCellPresentation row = new HeaderCellPresentation();
        simple.addPresentation(row, ClassifierFactory.createUseCase(store, pkg, "Order"));
        matrix.addRowHeader(row);
        HeaderCellPresentation column = new HeaderCellPresentation();
        simple.addPresentation(column, ClassifierFactory.createClass(store, pkg, "Item"));
        column.setColumnHeader(true);
        matrix.addColumnHeader(column);
        store.commitTransaction();

        File file = new File(dir, "matrices.xls");
        // Exports a hundred times in a row to the same file. The file read back still holds the
        // expected header.
        for (int i = 0; i < 100; i++) {
            MatrixExportDialog.export(Collections.singletonList(matrix), file);
        }

        HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file));
        assertEquals("Item", book.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
    }

    @Test
    void sheetNamesAreValidAndDistinct() {
        // taken holds the names already in use. sheetName checks a name against it and adds the
        // name it returns, as the repeated long name shows.
        Set taken = new HashSet();
        taken.add("crud statistics ");
        // The slash, colon and star are each replaced by an underscore.
        assertEquals("a_b_c_d", MatrixExportDialog.sheetName("a/b:c*d", taken));
        String longName = "0123456789012345678901234567890123456789";
        // A 40-character name is cut to its first 31 characters, and that result becomes taken.
        assertEquals(longName.substring(0, 31), MatrixExportDialog.sheetName(longName, taken));
        // The same name again collides, so 28 characters plus (1) keep the result at 31.
        assertEquals(longName.substring(0, 28) + "(1)", MatrixExportDialog.sheetName(longName, taken));
        // The match against taken ignores case: the name clashes with the lower-case entry and
        // gets (1) after its trailing space.
        assertEquals("CRUD Statistics (1)", MatrixExportDialog.sheetName("CRUD Statistics ", taken));
        // An empty name becomes Matrix.
        assertEquals("Matrix", MatrixExportDialog.sheetName("", taken));
    }
}
