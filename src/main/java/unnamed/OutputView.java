package unnamed;

import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/** The text area that collects the messages of a long task (MessageDialogs.appendLine). */
public class OutputView extends JTextArea {

    private static final long serialVersionUID = 1L;

    public OutputView() {
        setEditable(false);
    }

    public void appendText(String text) {
        append(text);
    }

    /** The area of the last line, where the text grows. */
    public Rectangle getViewRect() {
        try {
            // This is the rectangle after the last character. It is null while the area has no
            // size yet, so callers always get a rectangle.
            Rectangle r = modelToView(getDocument().getLength());
            return r == null ? new Rectangle() : r;
        } catch (BadLocationException e) {
            // An offset the document rejects gives an empty rectangle at the origin.
            return new Rectangle();
        }
    }

    public void scrollToRect(Rectangle rect) {
        scrollRectToVisible(rect);
    }
}
