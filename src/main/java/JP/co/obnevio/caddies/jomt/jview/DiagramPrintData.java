package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import unnamed.CoordinateConverter;

/**
 * Prints a diagram over several pages at its own size: the diagram is cut into tiles of the
 * printable area, taken row by row, and each page gets its number below.
 */
public class DiagramPrintData {

    private static final Font PAGE_FONT = new Font("Dialog", Font.PLAIN, 8);
    /**
     * This many points at the bottom of each page are kept free for the page number. countPages
     * and print both subtract it, so the page count and the tiles agree.
     */
    private static final double FOOTER = 14.0;

    private final ViewCanvas canvas;
    /**
     * Page numbers start at 1.
     */
    private int currentPage = 1;
    private int totalPages;

    public DiagramPrintData(ViewCanvas canvas) {
        this.canvas = canvas;
    }

    /** The number printed on the next page, counted over the whole print job. */
    public void setCurrentPage(int page) {
        this.currentPage = page;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setTotalPages(int pages) {
        this.totalPages = pages;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /** The pages the diagram takes on the default page of the printer chosen for the print. */
    public int countPages(AbstractSelectionDialog dialog) {
        // The dialog argument is not read; the default page of a new printer job is used.
        return countPages(java.awt.print.PrinterJob.getPrinterJob().defaultPage());
    }

    /** The number of pages the diagram takes at the page format's printable size. */
    public int countPages(PageFormat format) {
        Rectangle2d r = canvas.getContentBounds();
        // An empty diagram still takes one page.
        if (r == null) {
            return 1;
        }
        // For example, content 1000 wide on a 468-point printable width gives ceil(2.14) = 3
        // columns. Content 700 high on 648 - 14 = 634 points gives 2 rows, so 6 pages.
        int cols = (int) Math.max(1, Math.ceil(r.width / format.getImageableWidth()));
        int rows = (int) Math.max(1, Math.ceil(r.height / (format.getImageableHeight() - FOOTER)));
        return cols * rows;
    }

    public Printable getPrintable() {
        return new Printable() {
            public int print(Graphics graphics, PageFormat format, int page) {
                Rectangle2d r = canvas.getContentBounds();
                double pw = format.getImageableWidth();
                double ph = format.getImageableHeight() - FOOTER;
                if (r == null) {
                    // An empty diagram prints one blank tile that carries only its page number.
                    r = new Rectangle2d(0, 0, pw, ph);
                }
                int cols = (int) Math.max(1, Math.ceil(r.width / pw));
                int rows = (int) Math.max(1, Math.ceil(r.height / ph));
                // Pages beyond the tile grid report NO_SUCH_PAGE, so the page count must be worked
                // out the same way as in countPages.
                if (page < 0 || page >= cols * rows) {
                    return NO_SUCH_PAGE;
                }
                // Tiles are taken row by row. With 3 columns, page 4 is column 1 of row 1.
                double x = r.x + (page % cols) * pw;
                double y = r.y + (page / cols) * ph;
                Graphics2D g = (Graphics2D) graphics.create();
                try {
                    // The origin moves to the printable area, so the tile starts at its top left.
                    g.translate(format.getImageableX(), format.getImageableY());
                    // At scale 1.0 one model unit is one printed point, so the diagram prints at
                    // its own size.
                    CoordinateConverter conv = ViewCanvas.createViewRect(x, y, pw, ph, 1.0);
                    canvas.draw(g, conv, new Rectangle2d(x, y, pw, ph));
                    g.setFont(PAGE_FONT);
                    // The label reads "n / total" once a total is set; otherwise it is just n.
                    String label = totalPages > 0 ? currentPage + " / " + totalPages : String.valueOf(currentPage);
                    int w = g.getFontMetrics().stringWidth(label);
                    // The label is centred across the page, with its baseline 3 points above the
                    // printable bottom, inside the footer strip.
                    g.drawString(label, (float) ((pw - w) / 2), (float) (format.getImageableHeight() - 3));
                } finally {
                    g.dispose();
                }
                return PAGE_EXISTS;
            }
        };
    }
}
