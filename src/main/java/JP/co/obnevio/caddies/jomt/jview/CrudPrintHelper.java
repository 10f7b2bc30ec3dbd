package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

/**
 * The page arithmetic of a CRUD (matrix) diagram printed row by row, and the page numbering of
 * the print job that the CRUD printers set before each page (setCurrentPage, setDisplayPage,
 * setTotalPages).
 */
public class CrudPrintHelper {

    /** The page of the whole job being printed (1-based). */
    private static int currentPage = 1;
    /** The page number shown on the page (1-based). */
    private static int displayPage = 1;
    /** The pages of the whole job; 0 where not known. */
    private static int totalPages;

    private final UMatrixDiagram diagram;
    private int pageCount = 1;

    public CrudPrintHelper(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    public static int getCurrentPage() {
        return currentPage;
    }

    public static void setDisplayPage(int page) {
        displayPage = page;
    }

    public static void setTotalPages(int pages) {
        totalPages = pages;
        // PrintSettings is given the same total.
        PrintSettings.setPageCount(pages);
    }

    /** The diagram's name and, in a numbered job, the page shown: what the page header tells. */
    public Object getDiagramInfo() {
        String name = diagram == null || diagram.getNameString() == null ? "" : diagram.getNameString();
        // For example, "Orders" on page 2 of 5 reads "Orders (2 / 5)". When totalPages is 0, only
        // the name is shown.
        return totalPages > 0 ? name + " (" + displayPage + " / " + totalPages + ")" : name;
    }

    /** The pages the rows take, as the panel last counted them for a page format. */
    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        // A count of 0 or less is stored as 1.
        this.pageCount = Math.max(1, pageCount);
    }

    /** Fills starts with the offset each page starts at: the heights of the pages before it. */
    public double[] computePageStarts(double[] starts, double[] heights) {
        double offset = 0;
        // The loop stops at the shorter array and leaves any further starts untouched. Heights
        // {100, 80, 120} give starts {0, 100, 180}.
        for (int i = 0; i < starts.length && i < heights.length; i++) {
            starts[i] = offset;
            offset += heights[i];
        }
        return starts;
    }

    /** The offset of a page's first row: the heights of the pages before it. */
    public double getPageOffset(int pageIndex, double[] heights) {
        double offset = 0;
        // A pageIndex of 0 or less gives 0. An index past the heights gives the total height of
        // all pages.
        for (int i = 0; i < pageIndex && i < heights.length; i++) {
            offset += heights[i];
        }
        return offset;
    }
}
