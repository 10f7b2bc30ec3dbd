/*
 * Routes keys typed on a diagram into in-place text editing. For each key, keyPressed runs first
 * and sets ignoreKeyTyped for shortcut and Alt combinations. keyTyped then starts editing the
 * active edit handle with the typed character, appends it, or falls back to editing a name label.
 * keyReleased clears the flag and reverts the text on Escape. getActiveEditNode picks the handle
 * from the diagram editor's selection, and commitEnabled carries across these calls so the release
 * of the key that started an edit is not read as a commit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.FrameView;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.jomt.jviewElement.TextEditHandle;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.JTextComponent;

import unnamed.DiagramElement;

public class DirectEditingMode extends DiagramMode {

    /**
     * Set in keyPressed to drop the keyTyped of the same key, and reset at the start of
     * keyReleased, so it lasts one press, type and release cycle.
     */
    private boolean ignoreKeyTyped = false;
    /**
     * False between starting an edit by typing and the next keyReleased, which then only refreshes
     * instead of reverting on Escape.
     */
    private boolean commitEnabled = true;

    public DirectEditingMode(Map preference) {
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        int code = evt.getKeyCode();

        TextEditHandle activeEditNode = getActiveEditNode(false);

        if (activeEditNode == null) {
            ignoreKeyTyped = true;
        }
        ignoreKeyTyped = false;

        // The platform menu shortcut modifier, such as Ctrl or Command; the copy, select-all and
        // paste branches below compare it by exact equality.
        final int MASK = Toolkit.getDefaultToolkit().
            getMenuShortcutKeyMask();

        // Escape leaves ignoreKeyTyped false here, so keyTyped still sees it.
        if (code == KeyEvent.VK_ESCAPE) {
            return;

        } else if ((code == KeyEvent.VK_C) &&
                   (evt.getModifiers() == (MASK | InputEvent.ALT_MASK))) {
            ignoreKeyTyped = true;
            return;

        } else if ((code == KeyEvent.VK_C) &&
                   (evt.getModifiers() == (MASK | InputEvent.SHIFT_MASK))) {
            ignoreKeyTyped = true;
            return;

        } else if ((code == KeyEvent.VK_C) &&
                   (evt.getModifiers() == MASK)) {
            ignoreKeyTyped = true;
            return;

        } else if ((code == KeyEvent.VK_A) &&
                   (evt.getModifiers() == MASK)) {
            ignoreKeyTyped = true;
            return;

        } else if ((code == KeyEvent.VK_V) &&
                   (evt.getModifiers() == MASK)) {
            ignoreKeyTyped = true;
            return;

        } else if (code == KeyEventUtil.getKeyCodeOf(AppContext2.getProperties(),
            "diagramview.action.start_editing_node.key")) {

            if (activeEditNode != null) {
                if (!activeEditNode.isEditing()) {
                    activeEditNode.setEditing(true);
                    activeEditNode.setSelectAllOnEdit(true);
                }
            }

        } else {

            // Other keys held with the shortcut modifier suppress the typed character they
            // produce, and Alt alone suppresses it as well.
            if ((evt.getModifiers() & MASK) != 0) {

                if ((code != MASK) && (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED)) {
                    ignoreKeyTyped = true;
                }
                return;

            } else if (evt.getModifiers() == InputEvent.ALT_MASK) {
                ignoreKeyTyped = true;
                return;
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent evt) {

        if(ignoreKeyTyped) {
            return;
        }

        TextEditHandle activeEditNode = getActiveEditNode(true);
        if (activeEditNode == null) {
            editSelectedName(evt);
            return;
        }

        // A one-character string built from the typed char; Enter, line feed, backspace and Escape
        // go no further than the commit check.
        String keyStr = "" + evt.getKeyChar();
        if (keyStr.equals("")
            || keyStr.equals("\r")
            || keyStr.equals("\n")
            || keyStr.equals("\b")
            || isEscapeKey(evt)){
            // Plain Enter or Escape re-enables commit and consumes the event; Enter with Shift,
            // Alt or the popup modifier just returns.
            if (isCommitKey(evt)) {
                commitEnabled = true;
                evt.consume();
            }
            return;
        }

        JTextComponent textComponent = activeEditNode.getTextView().getTextComponent();

        if (evt.getKeyChar() != KeyEvent.VK_DELETE
            || evt.getKeyChar() != KeyEvent.VK_DELETE && evt.getKeyChar() != '\b') {

            // The first typed character replaces the text. For example, typing 'x' on an element
            // whose handle is idle sets the text to "x", starts editing without select-all and
            // moves focus to the text field.
            if (!activeEditNode.isEditing()) {
                activeEditNode.setTextChanged(true);

                textComponent.setText(keyStr);

                activeEditNode.setEditing(true);
                activeEditNode.setSelectAllOnEdit(false);

                textComponent.requestFocus();


                // Keeps the keyReleased of this same key from committing or reverting.
                commitEnabled = false;
                evt.consume();


            } else {
                // Characters that still arrive from the canvas rather than the text field are
                // appended to the current text.
                if (evt.getSource() != textComponent) {
                    activeEditNode.setTextChanged(true);

                    textComponent.setText(textComponent.getText() + keyStr);

                    evt.consume();
                }
            }
        }
    }

    /**
     * Where the selected element has no edit handle (its view edits its name in a label of the
     * window, as a click on the name and F2 do), the first typed character starts editing the
     * name, or the attribute or operation selected in it (as F2 does), and replaces it;
     * characters that still reach the canvas are appended.
     */
    private void editSelectedName(KeyEvent evt) {
        char c = evt.getKeyChar();
        LabelFigure editing = diagramView.getEditingLabel();
        // Undefined and control characters never start or extend a label edit.
        if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c)) {
            return;
        }
        if (editing != null) {
            // A label that is already being edited gets the character appended only when the event
            // did not come from its own text field.
            if (evt.getSource() != editing.getTextField()) {
                editing.getTextField().setText(editing.getTextField().getText() + c);
                evt.consume();
            }
            return;
        }
        List selected = diagramView.getSelectedList();
        // Only a single selected DiagramElement qualifies; with none or several selected, one is
        // null.
        DiagramElement one = selected.size() == 1 && selected.get(0) instanceof DiagramElement
                ? (DiagramElement) selected.get(0) : null;
        List<LabelFigure> members = new ArrayList<LabelFigure>();
        if (one != null) {
            DefaultSelectionMode.selectedMembers(one, members);
        }
        // If exactly one member label is selected, that label is edited; otherwise the element's
        // name label from DiagramView.findLabel is used.
        LabelFigure name = members.size() == 1 ? members.get(0) : DiagramView.findLabel(one);
        if (name == null) {
            return;
        }
        // The label is made the editing label before its text is replaced by the character.
        diagramView.setEditingLabel(name);
        name.getTextField().setText(String.valueOf(c));
        evt.consume();
    }

    private boolean isCommitKey(KeyEvent evt) {
        // Enter counts as a commit unless isNewlineKey treats it as a line break; Escape always
        // counts.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER && !isNewlineKey(evt)) {
            return true;
        } else {
            return isEscapeKey(evt);
        }
    }

    private boolean isEscapeKey(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            return true;
        } else {
            return false;
        }
    }

    // Picks the selected edit handle with the smallest depth, or one owned by a selected presentation
    private TextEditHandle getActiveEditNode(boolean activate) {
        List selections = diagramView.getEditor().getSelected(0);

        TextEditHandle root = null;

        for (Iterator<?> iter = selections.iterator(); iter.hasNext(); ) {
            Object elem = iter.next();
            if (!(elem instanceof TextEditHandle)) {
                continue;
            }
            if (root != null) {
                // Only a strictly smaller depth replaces the current pick, so ties keep the
                // earlier handle; for example, depths 2, 1, 1 pick the first handle of depth 1.
                if (root.getDepth() <= ((TextEditHandle)elem).getDepth()) {
                    continue;
                }
            }
            root = (TextEditHandle)elem;
        }

        if (root != null) {
            return root;
        } else if (!selections.isEmpty()) {
            root = findEditNodeInList(selections);

            if (root != null) {
                // Only a handle found through an owner is marked activated, and only when the
                // caller asks, as keyTyped does.
                if(activate) {
                    root.setActivated(true);
                }
            }
            return root;
        }
        return null;
    }

    private TextEditHandle findEditNodeInList(List selections) {

        TextEditHandle root = null;

        for(Iterator iter = selections.iterator(); iter.hasNext();){

            Object selectedObj = iter.next();
            if(!(selectedObj instanceof DiagramElement)){
                continue;
            }

            // The owner element, not the selected element, must be a presentation view; frames are
            // skipped and the first non-null handle wins.
            DiagramElement object = ((DiagramElement)selectedObj).getOwnerElement();

            if (!(object instanceof PresentationViewBase)) {
                continue;
            }

            if (object instanceof FrameView) {
                continue;
            }

            root = ((PresentationViewBase)object).getTextEditHandle();
            if (root != null) {
                break;
            }
        }

        return root;
    }

    private boolean isNewlineKey(KeyEvent evt) {
        if (evt.getKeyChar() != KeyEvent.VK_ENTER) {
            return false;
        }

        // Enter with the popup modifier, Shift or Alt is a line break inside the text, not a
        // commit.
        if (MouseEventUtil.isPopupModifier(evt)
            || evt.isShiftDown() || evt.isAltDown()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void keyReleased(KeyEvent evt) {

        ignoreKeyTyped = false;

        TextEditHandle activeEditNode =  getActiveEditNode(false);

        if (activeEditNode == null) {
            return;
        }

        // A non-commit key, or the release right after typing started an edit, re-enables commit
        // and refreshes the view only while editing.
        if (!isCommitKey(evt) || !commitEnabled) {

            commitEnabled = true;

            if (!activeEditNode.isEditing()) {
                return;
            }

            diagramView.refresh();
            evt.consume();
            return;
        }

        // Plain Enter stops here; only Escape reverts.
        if (!isEscapeKey(evt)) {
            return;
        }

        // Escape restores the previous text, clears the changed flag, ends editing and returns
        // focus to the current diagram's canvas when there is one.
        activeEditNode.revertText();
        activeEditNode.setTextChanged(false);

        activeEditNode.setEditing(false);

        DiagramView activeView = AppContext.viewManager.getCurrentDiagramView();

        if (activeView != null) {
            activeView.getCanvas().requestFocusInWindow();
        }
    }
}
