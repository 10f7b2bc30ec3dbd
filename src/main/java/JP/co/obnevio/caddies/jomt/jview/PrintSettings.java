package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Font;
import java.awt.FontMetrics;

import unnamed.ButtonIcon;
import unnamed.GraphicsContext;

/**
 * The settings of the print job being printed (set by the printers from the print options) and
 * the decorations they draw on each page: the page number at the top and the footer lines at the
 * bottom.
 */
public class PrintSettings {

    /**
     * Each header or footer line takes 12 units, so 3 footer lines make a footer height of 36.
     */
    private static final double LINE_HEIGHT = 12.0;

    /**
     * All settings are static: one set for the whole program, so a job's values stay until the
     * next job sets them. The setters turn a null header or footer into an empty array, so these
     * are never null.
     */
    private static String[] header = new String[0];
    private static String[] footer = new String[0];
    private static Object diagramInfo;
    private static String diagramType = "";
    private static ButtonIcon logo;
    private static boolean logoVisible;
    private static boolean frameVisible;
    private static boolean gridVisible;
    private static boolean gridPrinted;
    private static boolean centering;
    private static double scale = 1.0;
    private static int printMode;
    private static int multiMode;
    private static int pagesX = 1;
    private static int pagesY = 1;
    private static int pageCount;
    /**
     * Page numbers are 1-based.
     */
    private static int pageNumber = 1;
    private static int partPageNumber = 1;

    private PrintSettings() {
    }

    // ---- the page decorations

    /** The height the header lines take at the top of a page. */
    public static double getHeaderHeight() {
        return header.length * LINE_HEIGHT;
    }

    /** The height the footer lines take at the bottom of a page. */
    public static double getFooterHeight() {
        return footer.length * LINE_HEIGHT;
    }

    /**
     * Draws "page / pages" (or the page alone where the count is not known) right-aligned in the
     * page width; the part number follows where the page is one part of a larger page.
     */
    public static void drawPageNumber(GraphicsContext context, double startX, double width, Font font, double x,
            double y) {
        // A page count of 0 or less means the count is unknown: the text is "3" rather than "3 /
        // 10".
        String text = pageCount > 0 ? pageNumber + " / " + pageCount : String.valueOf(pageNumber);
        // The part number is added when the page is split into parts, giving for example "3 / 10 -
        // 2".
        if (partPageNumber > 1 || pagesX * pagesY > 1) {
            text = text + " - " + partPageNumber;
        }
        FontMetrics fm = context.getFontMetrics(font);
        // The text ends 5 units inside the right edge. Math.max keeps text too wide for the page
        // from starting left of x.
        double right = startX + width - 5.0;
        context.drawString(text, font, Math.max(x, right - fm.stringWidth(text)), y);
    }

    /** Draws the footer lines, centred, at the bottom of the page area. */
    public static void drawFooter(GraphicsContext context, double startX, double startY, double width,
            double height, Font font, double footerHeight) {
        FontMetrics fm = context.getFontMetrics(font);
        // The first baseline lies one ascent below the top of the footer. Lines then step by
        // LINE_HEIGHT whatever the font, as getFooterHeight reckons them.
        double y = startY + height - footerHeight + fm.getAscent();
        for (String line : footer) {
            double w = fm.stringWidth(line);
            // A line wider than the page width starts left of startX.
            context.drawString(line, font, startX + (width - w) / 2.0, y);
            y += LINE_HEIGHT;
        }
    }

    // ---- the job's settings

    public static void setHeader(String[] lines) {
        // The array is cloned, so later changes to the caller's array do not change the printed
        // lines.
        header = lines == null ? new String[0] : lines.clone();
    }

    public static void setFooter(String[] lines) {
        footer = lines == null ? new String[0] : lines.clone();
    }

    public static void setDiagramInfo(Object info) {
        diagramInfo = info;
    }

    public static Object getDiagramInfo() {
        return diagramInfo;
    }

    public static void setDiagramType(String type) {
        diagramType = type;
    }

    public static String getDiagramType() {
        return diagramType;
    }

    public static void setLogo(ButtonIcon icon) {
        logo = icon;
    }

    public static ButtonIcon getLogo() {
        return logo;
    }

    public static void setLogoVisible(boolean visible) {
        logoVisible = visible;
    }

    public static boolean isLogoVisible() {
        return logoVisible;
    }

    public static void setFrameVisible(boolean visible) {
        frameVisible = visible;
    }

    public static boolean isFrameVisible() {
        return frameVisible;
    }

    public static void setGridVisible(boolean visible) {
        gridVisible = visible;
    }

    public static boolean isGridVisible() {
        return gridVisible;
    }

    public static void setGridPrinted(boolean printed) {
        gridPrinted = printed;
    }

    public static boolean isGridPrinted() {
        return gridPrinted;
    }

    public static void setCentering(boolean center) {
        centering = center;
    }

    public static boolean isCentering() {
        return centering;
    }

    public static void setScale(double s) {
        scale = s;
    }

    public static double getScale() {
        return scale;
    }

    public static void setPrintMode(int mode) {
        printMode = mode;
    }

    public static int getPrintMode() {
        return printMode;
    }

    public static void setMultiMode(int mode) {
        multiMode = mode;
    }

    public static int getMultiMode() {
        return multiMode;
    }

    public static void setPagesX(int n) {
        // The value is kept at least 1, so pagesX * pagesY is never below 1.
        pagesX = Math.max(1, n);
    }

    public static void setPagesY(int n) {
        pagesY = Math.max(1, n);
    }

    public static void setPageCount(int n) {
        pageCount = n;
    }

    public static void setPageNumber(int n) {
        pageNumber = n;
    }

    public static void setPartPageNumber(int n) {
        partPageNumber = n;
    }
}
