/*
 * Shows a print book's pages one at a time in a modal dialog, each drawn by its own Printable on a
 * white sheet the size of its page format. The buttons move the current page index, which showPage
 * clamps to the book's range before updating the label and repainting the inner PageView. PageView
 * reads the dialog's book and page fields directly, so a change to either needs a showPage call
 * after it. Page setup swaps in a book the provider builds anew, and printing hands the book to a
 * printer job.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.BookProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the pages of a print book one at a time, as they will print. The user pages through
 * them, asks the provider for the book anew after a page setup, prints it, or closes the dialog.
 * The result tells whether the book was printed.
 */
public class PrintPreviewDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final BookProvider provider;
    private Book book;
    private int page;
    private boolean result;
    private final JLabel pageLabel = new JLabel();
    private final PageView pageView = new PageView();

    public PrintPreviewDialog(JFrame frame, BookProvider provider, Book book) {
        super(frame, true);
        setTitle(text("print_preview_dialog.title"));
        this.provider = provider;
        this.book = book;

        JButton prev = new JButton(text("print_preview_dialog.button.prev.label"));
        JButton next = new JButton(text("print_preview_dialog.button.next.label"));
        JButton setup = new JButton(text("print_preview_dialog.button.page_setup.label"));
        JButton print = new JButton(text("print_preview_dialog.button.print.label"));
        JButton close = new JButton(text("print_preview_dialog.button.close.label"));
        prev.addActionListener(e -> showPage(page - 1));
        next.addActionListener(e -> showPage(page + 1));
        setup.addActionListener(e -> pageSetup());
        print.addActionListener(e -> print());
        close.addActionListener(e -> dispose());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(prev);
        buttons.add(next);
        buttons.add(pageLabel);
        buttons.add(setup);
        buttons.add(print);
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(pageView), BorderLayout.CENTER);
        // Sets the label and the first sheet before the dialog is shown.
        showPage(0);
    }

    /** Whether the book was printed from the dialog. */
    public boolean getResult() {
        return result;
    }

    private void showPage(int index) {
        int count = book == null ? 0 : book.getNumberOfPages();
        // Clamps into the book: with 3 pages, index 5 gives 2 and -1 gives 0; with no pages, min
        // gives -1 and max lifts it back to 0.
        page = Math.max(0, Math.min(index, count - 1));
        // The label counts from 1, so page index 0 of 3 shows "1 / 3".
        pageLabel.setText(count == 0 ? "0 / 0" : (page + 1) + " / " + count);
        pageView.revalidate();
        pageView.repaint();
    }

    /** The page format may have changed: the provider lays the book out anew. */
    private void pageSetup() {
        Book newBook = provider.createBook(true);
        // A null book leaves the current book shown; otherwise the index is kept, clamped if the
        // new book has fewer pages.
        if (newBook != null) {
            book = newBook;
            showPage(page);
        }
    }

    private void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(book);
        // Declining the printer dialog keeps the preview open with the result unchanged.
        if (!job.printDialog()) {
            return;
        }
        try {
            job.print();
            // The result turns true only after print returns without an exception; a failure is
            // reported and the dialog stays open.
            result = true;
            dispose();
        } catch (PrinterException e) {
            MessageDialogs.showException(e);
        }
    }

    private static String text(String key) {
        String s = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(key);
        // Without resources, or without a text for the key, the key itself is the label.
        return s != null ? s : key;
    }

    /** The current page drawn on a white sheet of the page format's size. */
    private class PageView extends JComponent {

        private static final long serialVersionUID = 1L;

        private PageFormat format() {
            // A default format gives an empty book a sheet size for the preferred size.
            return book != null && book.getNumberOfPages() > 0 ? book.getPageFormat(page) : new PageFormat();
        }

        @Override
        public Dimension getPreferredSize() {
            PageFormat f = format();
            // The 20 is a 10-pixel margin on each side, matching the translate in paintComponent.
            return new Dimension((int) f.getWidth() + 20, (int) f.getHeight() + 20);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (book == null || book.getNumberOfPages() == 0) {
                return;
            }
            PageFormat f = format();
            // Works on a copy so the translate and clip do not reach the caller's graphics; the
            // copy is disposed in the finally block.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.translate(10, 10);
                g2.setColor(Color.WHITE);
                g2.fillRect(0, 0, (int) f.getWidth(), (int) f.getHeight());
                g2.setColor(Color.BLACK);
                g2.clipRect(0, 0, (int) f.getWidth(), (int) f.getHeight());
                book.getPrintable(page).print(g2, f, page);
            } catch (PrinterException e) {
                // A printing error is written on the sheet instead of thrown; String.valueOf turns
                // a null message into "null".
                g2.drawString(String.valueOf(e.getMessage()), 10, 20);
            } finally {
                g2.dispose();
            }
        }
    }
}
