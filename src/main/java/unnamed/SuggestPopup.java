/*
 * Shows content assist entries in an unfocusable JWindow and hands the chosen entry to the
 * registered SuggestListeners. setItems fills the list and selects the first entry, the select
 * methods move that selection, and showPopup creates the window on first use and places it at the
 * stored offset from its owner. When it is added as a component or window listener, moving,
 * resizing, hiding, deactivating or iconifying hides the list, while closing disposes the window.
 * The next showPopup builds a new window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * The list of a content assist: a small window below the edited text with the entries that fit
 * what was typed. Choosing an entry (double click or {@link #acceptSelection()}) puts it into the
 * text through the listeners. It hides when the window it belongs to moves or is left.
 */
public class SuggestPopup implements ComponentListener, WindowListener {

    private static final int VISIBLE_ROWS = 8;

    private final CadEditMode editMode;
    private final DefaultListModel<Suggestion> items = new DefaultListModel<Suggestion>();
    private final JList<Suggestion> list = new JList<Suggestion>(items);
    private final List<SuggestListener> listeners = new ArrayList<SuggestListener>();
    /**
     * This is created by the first showPopup and set back to null by dismiss, so every use checks
     * it for null.
     */
    private JWindow window;
    /**
     * x and y are the offset from the owner's top-left corner on screen; they are kept so that
     * showPopup can apply them once the window exists.
     */
    private int x;
    private int y;

    public SuggestPopup(CadEditMode editMode) {
        this.editMode = editMode;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(VISIBLE_ROWS);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double click accepts; single clicks just move the selection.
                if (e.getClickCount() == 2) {
                    acceptSelection();
                }
            }
        });
    }

    public CadEditMode getEditMode() {
        return editMode;
    }

    public void addSuggestListener(SuggestListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setCellRenderer(ListCellRenderer renderer) {
        list.setCellRenderer(renderer);
    }

    /** The entries shown; the first is selected. */
    public void setItems(List entries) {
        items.clear();
        for (Object o : entries) {
            items.addElement((Suggestion) o);
        }
        // With no entries nothing is selected, so getSelectedItem returns null.
        if (!items.isEmpty()) {
            list.setSelectedIndex(0);
        }
        if (window != null) {
            window.pack();
        }
    }

    public Suggestion getSelectedItem() {
        return list.getSelectedValue();
    }

    private void move(int delta) {
        if (items.isEmpty()) {
            return;
        }
        // The index is clamped to the ends. At index 7 of 8 entries, +1 stays at 7. With no
        // selection (-1), both +1 and -1 give 0.
        int i = Math.max(0, Math.min(items.size() - 1, list.getSelectedIndex() + delta));
        list.setSelectedIndex(i);
        list.ensureIndexIsVisible(i);
    }

    public void selectNext() {
        move(1);
    }

    public void selectPrevious() {
        move(-1);
    }

    /** Where the list shows, relative to the window it belongs to. */
    public void setPopupLocation(int x, int y) {
        this.x = x;
        this.y = y;
        // getLocationOnScreen works only on a displayed component, so while the owner is not
        // showing, the offset just waits for the next showPopup.
        if (window != null && window.getOwner() != null && window.getOwner().isShowing()) {
            Point p = window.getOwner().getLocationOnScreen();
            window.setLocation(p.x + x, p.y + y);
        }
    }

    public void showPopup() {
        if (window == null) {
            // The owner is the window that is active at the first show, and it stays fixed after
            // that.
            Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            window = new JWindow(owner);
            window.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
            // The window is not focusable, so the edited text keeps the keyboard focus while the
            // list shows.
            window.setFocusableWindowState(false);
        }
        window.pack();
        setPopupLocation(x, y);
        window.setVisible(true);
    }

    public void hidePopup() {
        // onHide runs only when a visible window is actually hidden.
        if (window != null && window.isVisible()) {
            window.setVisible(false);
            onHide();
        }
    }

    /** Hook: the list was hidden. */
    protected void onHide() {
    }

    /** Puts the selected entry into the text. */
    public void acceptSelection() {
        Suggestion s = getSelectedItem();
        // Listeners are tried in the order they were added, on a copy of the list, and the first
        // one that returns true stops the rest; the entry passed may be null.
        for (SuggestListener l : new ArrayList<SuggestListener>(listeners)) {
            if (l.commitSuggestion(s)) {
                break;
            }
        }
        hidePopup();
    }

    /** Hides the list for good and lets its window go. */
    public void dismiss() {
        // Hiding first lets onHide run before the window is released.
        hidePopup();
        if (window != null) {
            window.dispose();
            window = null;
        }
    }

    public void componentMoved(ComponentEvent e) {
        hidePopup();
    }

    public void componentResized(ComponentEvent e) {
        hidePopup();
    }

    public void componentHidden(ComponentEvent e) {
        hidePopup();
    }

    public void componentShown(ComponentEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
        hidePopup();
    }

    public void windowIconified(WindowEvent e) {
        hidePopup();
    }

    /**
     * Closing the owner disposes the window instead of only hiding it.
     */
    public void windowClosing(WindowEvent e) {
        dismiss();
    }

    public void windowClosed(WindowEvent e) {
        dismiss();
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }
}
