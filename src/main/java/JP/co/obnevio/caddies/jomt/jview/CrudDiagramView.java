package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JTable;

import unnamed.ViewOptions;

/**
 * A matrix (CRUD) diagram laid out for printing, off screen: its table printed over as many
 * pages as it takes (multi-print) or fitted to the page width.
 */
public class CrudDiagramView extends MatrixView {

    private final ViewOptions options;
    private boolean multiPrint;

    public CrudDiagramView(UMatrixDiagram diagram, ViewOptions options) {
        super(diagram);
        this.options = options;
    }

    public ViewOptions getOptions() {
        return options;
    }

    public UMatrixDiagram getMatrixDiagram() {
        return getMatrix();
    }

    /** Whether the table is printed over several pages (else fitted to the page width). */
    public void setMultiPrint(boolean multiPrint) {
        this.multiPrint = multiPrint;
    }

    public boolean isMultiPrint() {
        return multiPrint;
    }

    /** Lays the table out at its full size, as it is printed. */
    public void load() {
        refresh();
        JTable table = getTable();
        // Off screen nothing lays the table out, so it is sized here. The printable works from
        // this size, and a table never sized has none.
        table.setSize(table.getPreferredSize());
        table.getTableHeader().setSize(table.getTableHeader().getPreferredSize());
        table.doLayout();
    }

    /** The printable of the table: page by page in multi-print, else fitted to the width. */
    public Printable getMatrixPrintable() {
        // FIT_WIDTH scales the table down to the page width. NORMAL splits the columns over
        // further pages. No header or footer text is printed.
        return getTable().getPrintable(multiPrint ? JTable.PrintMode.NORMAL : JTable.PrintMode.FIT_WIDTH, null, null);
    }

    /** The pages the table takes on the default page of the printer chosen for the print. */
    public int countPages(AbstractSelectionDialog dialog) {
        // This uses the default page of a new PrinterJob; the dialog is not consulted.
        return countPages(PrinterJob.getPrinterJob().defaultPage());
    }

    /** The pages the table takes on the page format. */
    public int countPages(PageFormat pageFormat) {
        Printable printable = getMatrixPrintable();
        // The printable is run only to learn which pages exist, and the drawing goes into a 1x1
        // image.
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        int pages = 0;
        try {
            while (true) {
                // A fresh Graphics2D is made for each page because printing may change its
                // transform or clip.
                Graphics2D g = scratch.createGraphics();
                try {
                    // Pages are probed from index 0. A table of three pages returns PAGE_EXISTS
                    // for 0, 1 and 2, then stops, giving a count of 3.
                    if (printable.print(g, pageFormat, pages) != Printable.PAGE_EXISTS) {
                        break;
                    }
                } finally {
                    g.dispose();
                }
                pages++;
            }
        } catch (PrinterException e) {
            // the pages counted so far
        }
        return pages;
    }
}
