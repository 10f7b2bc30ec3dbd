package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.awt.print.Book;

/**
 * What the print tools (preview, page setup) print from: it lays its pages out in a book.
 */
public interface BookProvider {

    /**
     * @param needNewPageFormat whether the page format is asked for (or taken from the settings) anew
     * @return the pages to print, or null when there is nothing to print
     */
    Book createBook(boolean needNewPageFormat);
}
