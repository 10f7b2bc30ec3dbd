/*
 * Exports the checked matrix diagrams to one .xls workbook. actionPerformed lets the superclass
 * handle the button first; on OK with a non-empty selection it asks for a file, forces the .xls
 * ending and calls export, showing any failure in an exception dialog. export collects the
 * distinct column models of all diagrams, builds the statistics sheet, then one sheet per diagram.
 * Sheet names come from sheetName, which shares one set of lower-cased names already used so that
 * no two sheets clash.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.CrudStatisticsSheet;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.MatrixDiagramSheet;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Exports the matrix (CRUD) diagrams checked in the list to one Excel workbook
 * (ExportAllMatrixtoExcelCommand): a CRUD statistics sheet over the checked diagrams and the
 * elements of their columns, then one sheet per diagram named after it. OK asks for the file.
 */
public class MatrixExportDialog extends CrudChooserDialog {

    private static final long serialVersionUID = 1L;

    private static final char[] INVALID_SHEET_CHARS = { '/', '\\', '?', '*', '[', ']', ':' };

    private MatrixExportDialog(JFrame frame) {
        super(frame);
        setTitle(translate("ui.multi_crud_chooser_dialog.title"));
        pack();
    }

    public static MatrixExportDialog create(JFrame frame) {
        return new MatrixExportDialog(frame);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // OK with nothing selected does nothing beyond what the superclass did.
        if (e.getSource() == okButton && !getSelectedItems().isEmpty()) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new ExtensionFileFilter("xls", "Excel Files"));
            if (chooser.showSaveDialog(getOwner()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            // The check ignores case, so "a.XLS" is kept while "a" becomes "a.xls".
            if (!file.getName().toLowerCase().endsWith(".xls")) {
                file = new File(file.getPath() + ".xls");
            }
            try {
                export(getSelectedItems(), file);
            } catch (Exception ex) {
                MessageDialogs.showException(ex);
            }
        }
    }

    /** Writes the workbook of the diagrams to the file. */
    static void export(List diagrams, File file) throws java.io.IOException {
        HSSFWorkbook workbook = new HSSFWorkbook();
        // Column models in first-seen order across all diagrams; nulls and repeats are skipped.
        List elements = new ArrayList();
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            List headers = ((UMatrixDiagram) it.next()).getShowColumnHeaders();
            for (Iterator h = headers.iterator(); h.hasNext();) {
                Object model = ((IHeaderCellPresentation) h.next()).getModel();
                if (model != null && !elements.contains(model)) {
                    elements.add(model);
                }
            }
        }
        new CrudStatisticsSheet(workbook, diagrams, elements);
        Set names = new HashSet();
        // The first sheet's name is reserved before the diagram sheets are named; names are
        // lower-cased because Excel compares sheet names without case.
        names.add(workbook.getSheetName(0).toLowerCase());
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            UMatrixDiagram diagram = (UMatrixDiagram) it.next();
            new MatrixDiagramSheet(workbook, diagram, sheetName(diagram.getNameString(), names));
        }
        OutputStream out = new FileOutputStream(file);
        // The stream is closed even when writing fails; the exception still reaches the caller.
        try {
            workbook.write(out);
        } finally {
            out.close();
        }
    }

    /** The name as a sheet name: characters Excel refuses replaced, at most 31, not taken yet. */
    static String sheetName(String name, Set taken) {
        // A null or empty diagram name becomes "Matrix".
        String base = name == null || name.length() == 0 ? "Matrix" : name;
        for (int i = 0; i < INVALID_SHEET_CHARS.length; i++) {
            base = base.replace(INVALID_SHEET_CHARS[i], '_');
        }
        String candidate = base.substring(0, Math.min(base.length(), 31));
        // Worked example: a free 35-character name is cut to 31. If that is taken, "(1)" is added
        // after the first 28 characters, giving 31 again. A taken "Sales" becomes "Sales(1)", then
        // "Sales(2)".
        for (int n = 1; taken.contains(candidate.toLowerCase()); n++) {
            String suffix = "(" + n + ")";
            candidate = base.substring(0, Math.min(base.length(), 31 - suffix.length())) + suffix;
        }
        // Recorded so that later calls in the same export skip it.
        taken.add(candidate.toLowerCase());
        return candidate;
    }
}
