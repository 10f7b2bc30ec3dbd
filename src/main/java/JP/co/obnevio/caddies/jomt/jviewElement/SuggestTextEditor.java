/*
 * Manages an in-place text editor with an optional completion list controlled by a
 * SuggestController. While editing, setModel registers this object as input-method, document,
 * focus and caret listener on the holder's text component. Key presses move through the list while
 * it is shown or close it with Esc. Key releases complete with Tab or Enter, otherwise show, hide
 * or refresh the list, and forward Enter to the parent container. Caret moves filter the list, and
 * document inserts queue a later resize that only grows the component. The controller's state
 * (CAS_NONE, CAS_SHOW, CAS_HIDE, CAS_END) decides each branch, and savedCaretPosition passes the
 * caret after a completion on to focusGained.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;

import unnamed.CadEditMode;
import unnamed.ComponentHolderWithFrame;
import unnamed.EditableTextField;
import unnamed.KeyEventTarget;
import unnamed.Presentable;
import unnamed.SuggestController;
import unnamed.SuggestListener;
import unnamed.SuggestState;
import unnamed.Suggestion;
import unnamed.SuggestionFinder;
import unnamed.SuggestionMatch;
import unnamed.TextView;

/**
 * サジェスト表示型テキストエディタコントローラ
 */
public class SuggestTextEditor extends ComponentBaseView implements FocusListener, InputMethodListener, KeyListener, CaretListener, DocumentListener,
        SuggestListener {

    /** Enterキーが押された場合true */
    private boolean enterPressed = false;

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(SuggestTextEditor.class);

    /** サジェスト制御オブジェクト */
    private SuggestController controller;

    /**
     * 指定された位置へ移動する。
     * @param px 新しい x 座標
     * @param py 新しい y 座標
     * @param pwidth 新しい幅
     * @param pheight 新しい高さ
     */
    @Override
    public void setBounds(double px, double py, double pwidth, double pheight) {
        super.setBounds(px, py, pwidth, pheight);
        // getHeight is read after super.setBounds, so the list sits 2 px below the new bottom
        // edge.
        if (isSuggestActive() && CadEditMode.CAD_EDITABLE == controller.getDisplayMode()) {
            // 編集可能型サジェストのときは、候補リストの位置をテキストの下に設定
            controller.setListLocation(px, py + getHeight() + 2d);
        }
    }

    /**
     * フィギュアを再描画する。
     */
    @Override
    public void repaintFigure() {
        // No holder means there is nothing to repaint yet.
        if (null == holder) {
            return;
        }
        Component c = holder.getComponent();
        // Repainting is limited to lightweight components that are displayable.
        if (c.isDisplayable() && JComponent.isLightweightComponent(c)) {
            // 表示可能かつライトウェイトコンポーネントの場合のみ、再描画
            c.repaint();
        }
    }

    @Override
    public void setModel(Presentable newModel) {
        super.setModel(newModel);
        // This assumes the holder's component is a JTextComponent.
        JTextComponent textComp = (JTextComponent) getHolder().getComponent();

        // Each listener is removed before it is added, so repeated setModel calls never register
        // it twice.
        if (editing) {
            textComp.removeInputMethodListener(this);
            textComp.addInputMethodListener(this);
            logger.debug("addDocumentListener listener = {}", this);
            textComp.getDocument().removeDocumentListener(this);
            textComp.getDocument().addDocumentListener(this);
            // The caret listener stays off during selectAll and the initial resize, so those caret
            // changes do not reach showSuggestionAt. It is re-attached at the end.
            detachCaretListener();
            textComp.removeFocusListener(this);
            textComp.addFocusListener(this);

            // With traversal keys disabled, Tab is delivered as a key event instead of moving
            // focus, which keyReleased needs for Tab completion.
            textComp.setFocusTraversalKeysEnabled(false);

            // フォーカスの再設定
            TaskRunner.invokeLater(new FocusRequester(this, textComp));

            // Text is selected on edit only when no suggestion session is in progress.
            if (selectOnEdit && (!isSuggestActive() || SuggestState.CAS_NONE == controller.getState())) {
                try {
                    textComp.selectAll();
                } catch (NullPointerException ex) {
                    // A NullPointerException from selectAll is logged and editing continues.
                    logger.error("error has occurred.", ex);
                }
            }

            textComp.getCaret().setVisible(true);
            textComp.getCaret().setSelectionVisible(true);
            // Passing null schedules a fit-to-content for the initial text; insertUpdate never
            // reads the event.
            this.insertUpdate(null);
            attachCaretListener();

        } else {
            // When editing stops, the focus listener stays registered; only the input-method,
            // document and caret listeners are removed.
            textComp.removeInputMethodListener(this);
            logger.debug("removeDocumentListener listener = {}", this);
            textComp.getDocument().removeDocumentListener(this);
            detachCaretListener();

        }
    }

    /**
     * 物理キーに依存しない方法で、文字が入力された。
     * @param e KeyEvent
     */
    @Override
    public void keyTyped(KeyEvent e) {
        logger.trace("keyTyped: e = {}", e);
        // 親コンテナへキーイベントを転送する
        Container c = ((ComponentHolderWithFrame) getHolder()).getComponent().getParent();
        if (c != null && c instanceof KeyEventTarget) {
            ((KeyEventTarget) c).processKeyEvent(e);
        }
    }

    // ////////////////////////////////////////////////////////////
    // KeyListener

    /**
     * 何らかのキーが押下された場合に呼ばれる。
     * @param e KeyEvent
     */
    @Override
    public void keyPressed(KeyEvent e) {
        logger.trace("keyPressed: e = {}", e);
        // keyReleased acts on Enter only when this press was also Enter.
        enterPressed = e.getKeyCode() == KeyEvent.VK_ENTER;
        // サジェスト候補が表示されているときは、カーソル移動キーで候補を選択する
        if (isSuggestActive() && ('\n' != e.getKeyChar()) && SuggestState.CAS_SHOW == controller.getState()) {
            if (KeyEvent.VK_UP == e.getKeyCode()) {
                // [↑]キーは上に移動のみ
                controller.selectPrevious();
                e.consume();
                return;
            }

            if (KeyEvent.VK_DOWN == e.getKeyCode()) {
                // [↓]キーは下に移動のみ
                controller.selectNext();
                e.consume();
                return;
            }

            if (KeyEvent.VK_PAGE_UP == e.getKeyCode()) {
                // [PgUp]キーは1ページ上に移動
                controller.previousPage();
                e.consume();
                return;
            }

            if (KeyEvent.VK_PAGE_DOWN == e.getKeyCode()) {
                // [PgDn]キーは1ページ下に移動
                controller.nextPage();
                e.consume();
                return;
            }
        }

        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

            // While the list is shown, Esc only hides it (CAS_END) and stops caret tracking;
            // suggest listeners are not told.
            if (isSuggestActive() && SuggestState.CAS_SHOW == controller.getState()) {

                detachCaretListener();
                controller.setState(SuggestState.CAS_END);
                // サジェスト候補リストが表示されている場合、[Esc]キーでいったんサジェストが非表示になるだけ
                // サジェストのリスナーに対しては何も通知しない
                e.consume();
                return;
            }

            // Otherwise Esc is forwarded as a KEY_RELEASED copy, both through keyTyped and to the
            // event source's parent when that parent is a KeyEventTarget.
            Container parent = e.getComponent().getParent();
            KeyEvent released = this.toReleasedEvent(e);
            this.keyTyped(released);
            if (parent != null && parent instanceof KeyEventTarget) {
                released.setKeyChar(e.getKeyChar());
                ((KeyEventTarget) parent).processKeyEvent(released);
            }
        }

        // Any physical key press ends an input-method composition, so the next keyReleased is
        // processed again.
        inputMethodPending = false;
        if (multiLine && e.getKeyCode() != KeyEvent.VK_ESCAPE && e.getKeyCode() != KeyEvent.VK_ENTER)
            return;
    }

    private KeyEvent toReleasedEvent(KeyEvent e) {
        // The copy keeps the source, time, modifiers, key code and char; only the event type
        // changes to KEY_RELEASED.
        return new KeyEvent(e.getComponent(), KeyEvent.KEY_RELEASED, e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
    }

    /**
     * 何らかのキーが離された場合に呼ばれる。
     * @param ke KeyEvent
     */
    @Override
    public void keyReleased(KeyEvent ke) {
        logger.trace("keyReleased: e = {}", ke);

        // Releases are ignored while input-method text is still arriving.
        if (inputMethodPending)
            return;

        final JTextComponent textComp = (JTextComponent) getHolder().getComponent();

        if (this.isSuggestActive()) {
            JTextComponent comp = (JTextComponent) getHolder().getComponent();
            final char keyChar = ke.getKeyChar();
            // TAB, Enterキー押下時は、選択中の候補で補完する
            if ('\n' == keyChar || '\t' == keyChar) {
                Suggestion suggest = controller.getSelectedSuggestion();

                // 編集可能型のとき
                if (null != suggest && controller.getDisplayMode() == CadEditMode.CAD_EDITABLE) {
                    if (this.commitSuggestion(suggest)) {
                        ke.consume();
                        // [Enter]でサジェスト候補完了時は、ここで処理を終了する
                        return;
                    }
                } else {
                    if (this.selectSuggestion(suggest)) {
                        // [Enter]でサジェスト候補完了時は、ここで処理を終了する
                        ke.consume();
                        return;
                    }
                }
            }

            // 選択ありの場合はスルー
            if (null == comp.getSelectedText() && '\n' != keyChar && '\u001b' != keyChar) {
                this.refreshSuggestion(comp);
            }
        }

        if (ke.getKeyCode() == KeyEvent.VK_ENTER && enterPressed) {
            int caret = textComp.getCaretPosition();
            String text = textComp.getText();
            String newText = text;
            // In multi-line mode, Shift, shortcut or Alt plus Enter inserts a newline at the
            // caret: "ab|cd" with caret 2 becomes "ab\ncd" with caret 3. In single-line mode the
            // text is set unchanged and the Enter event is forwarded to the parent.
            if (ke.isShiftDown() || MouseEventUtil.isShortcutKeyDown(ke) || ke.isAltDown()) {
                if (multiLine) {
                    logger.trace("insert new line");
                    newText = text.substring(0, caret) + "\n" + text.substring(caret);
                    caret++;
                    textComp.setText(newText);
                    textComp.setCaretPosition(caret);
                    this.insertUpdate(null);
                    return;
                } else {
                    logger.trace("setText");
                    textComp.setText(newText);
                    this.keyTyped(ke);
                }
            } else {
                this.keyTyped(ke);
            }
        }
        if (multiLine && ke.getKeyCode() != KeyEvent.VK_ESCAPE && ke.getKeyCode() != KeyEvent.VK_ENTER)
            return;
    }

    private void refreshSuggestion(JTextComponent comp) {
        final String text = comp.getText();
        final int caretPosition = comp.getCaret().getDot();
        final SuggestionFinder finder = controller.getFinder();
        // hasMatch decides the branch: a shown list with no match is hidden; a hidden list with a
        // match is opened.
        final boolean validSuggestion = finder.hasMatch(text, caretPosition);
        if (SuggestState.CAS_SHOW == controller.getState() && !validSuggestion) {
            // 編集中のテキストが、もはや候補と一致をしない場合は、
            // サジェストポインターを非表示化する。
            controller.setState(SuggestState.CAS_HIDE);
            return;
        }

        if (SuggestState.CAS_SHOW != controller.getState() && validSuggestion) {
            // サジェスト候補が表示されていない状態で候補が存在する場合は、サジェスト候補を表示
            final SuggestionMatch sm = finder.findMatch(text, caretPosition);
            // The text before the match start is handed to the controller. showSuggestionAt then
            // filters only if the controller is now in CAS_SHOW.
            controller.showSuggestions(text.substring(0, sm.getStart()));
            this.showSuggestionAt(caretPosition);
        }
    }

    private String applySuggestion(String text, final int caretPosition, String suggestText) {
        SuggestionFinder finder = controller.getFinder();
        SuggestionMatch sm = finder.findCompletion(text, caretPosition);
        // Without a completion match, the text and savedCaretPosition stay unchanged.
        if (null == sm) {
            return text;
        }

        // 入力中の部分を候補文字列で置き換える
        String valid = finder.getCompletedText(text, caretPosition);
        StringBuilder sb = new StringBuilder(text);
        // The completed text is replaced from the match start onward. With "foo.ba", match start 4
        // and completed text "ba", suggestion "bar" gives "foo.bar" and a saved caret of 7.
        sb.delete(sm.getStart(), sm.getStart() + valid.length());
        sb.insert(sm.getStart(), suggestText);
        savedCaretPosition = sm.getStart() + suggestText.length();
        return sb.toString();
    }

    /**
     * インプットメソッドツール（ATOK等）を利用して、文字が入力された
     */
    @Override
    public void inputMethodTextChanged(InputMethodEvent event) {
        logger.trace("inputMethodTextChanged: e = {}", event);
        // Events without text are ignored.
        if (event.getText() == null)
            return;

        // This flag makes keyReleased skip until the next keyPressed. The resize is queued only
        // for TextView holders.
        inputMethodPending = true;
        if (getHolder() instanceof TextView) {
            TaskRunner.invokeLater(new Runnable() {
                public void run() {
                    insertUpdate(null);
                }
            });
        }
    }

    @Override
    public void caretPositionChanged(InputMethodEvent e) {

    }

    /**
     * The component only grows, never shrinks. A wrapping text area grows in height to its
     * preferred height plus 24. Otherwise the width becomes the preferred width plus 10 and the
     * height the preferred height: size 100x20 with preferred 120x18 becomes 130x20.
     */
    final void fitSizeToContent() {
        JTextComponent view = (JTextComponent) getHolder().getComponent();
        Dimension size = view.getSize();
        boolean modified = false;
        if (view instanceof JTextArea && ((JTextArea) view).getLineWrap()) {
            Dimension prefSize = ((JTextArea) view).getPreferredSize();
            logger.debug("size = {} preferredSize = {}", view.getSize(), prefSize);
            // 24px分の下余白を追加
            prefSize.height += 24;
            if (prefSize.height > size.height) {
                size.height = prefSize.height;
                modified = true;
            }
        } else {
            // 10px分の右余白を追加
            Dimension prefSize = view.getPreferredSize();
            prefSize.width += 10;
            if (prefSize.width > size.width) {
                size.width = prefSize.width;
                modified = true;
            }
            if (prefSize.height > size.height) {
                size.height = prefSize.height;
                modified = true;
            }
        }
        if (modified) {
            view.setSize(size);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Only insertions trigger a resize; removals leave the size as it is.
        if (getHolder() instanceof TextView) {
            TaskRunner.invokeLater(new Runnable() {
                public void run() {
                    fitSizeToContent();
                }
            });
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
    }

    // ////////////////////////////////////////////////////////////
    // CaretListener

    /**
     * キャレットの位置が変更された場合に呼ばれる。
     * @param e CaretEvent
     */
    @Override
    public void caretUpdate(CaretEvent e) {
        // Every caret move filters the shown list by the text at the new position.
        this.showSuggestionAt(e.getDot());
    }

    @Override
    public void focusGained(FocusEvent e) {

        if (isSuggestActive()) {
            // Only EditableTextField components get caret handling when they regain focus.
            if (!(e.getComponent() instanceof EditableTextField)) {
                return;
            }

            JTextComponent comp = (JTextComponent) e.getComponent();
            switch (controller.getState()) {
            case CAS_SHOW:
                switch (controller.getDisplayMode()) {
                case CAD_KEY_LEFT_RIGHT:
                    // Setting the caret to its own position clears any selection.
                    comp.setCaretPosition(comp.getCaretPosition());
                    break;
                case CAD_EDITABLE:
                    // Setting the caret to the end and then moving it to 0 selects all the text.
                    comp.setCaretPosition(comp.getText().length());
                    comp.moveCaretPosition(0);
                    break;
                default:
                    break;

                }

                break;
            case CAS_HIDE:
                comp.setCaretPosition(comp.getCaretPosition());

                break;
            case CAS_END:
                switch (controller.getDisplayMode()) {
                case CAD_KEY_LEFT_RIGHT:
                    // The caret saved by applySuggestion is restored once and then reset to -1.
                    if (0 <= this.savedCaretPosition) {
                        comp.setCaretPosition(savedCaretPosition);
                        savedCaretPosition = -1;
                    }
                    break;
                case CAD_EDITABLE:
                    savedCaretPosition = -1;
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }

    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    /**
     * -1 means no caret position is saved.
     */
    private int savedCaretPosition = -1;

    private boolean isSuggestActive() {
        if (null != controller && controller.isEnabled()) {
            return true;
        }
        return false;
    }

    private void attachCaretListener() {
        // The listener is attached only while editing and while suggestions are active.
        if (!editing) {
            return;
        }
        // サジェストが有効なときは、キャレット位置変更リスナーを設定
        if (isSuggestActive()) {
            ((JTextComponent) getHolder().getComponent()).addCaretListener(this);
        }
    }

    private void detachCaretListener() {
        // Nothing is removed when no controller is set or suggestions are disabled.
        if (isSuggestActive()) {
            ((JTextComponent) getHolder().getComponent()).removeCaretListener(this);
        }
    }

    /**
     * サジェストを表示する。
     * @param validPosition キャレット位置
     */
    private void showSuggestionAt(final int validPosition) {

        if (!isSuggestActive()) {
            // サジェストが無効な場合終了
            return;
        }

        if (SuggestState.CAS_SHOW != controller.getState()) {
            // サジェスト候補リストが非表示の場合終了
            return;
        }

        Component c = getHolder().getComponent();
        if (!(c instanceof JTextComponent)) {
            // JTextComponentでない場合終了
            return;
        }

        JTextComponent comp = (JTextComponent) c;
        SuggestionFinder finder = controller.getFinder();

        // A null typed text skips filtering. Otherwise the trimmed text is filtered within the
        // matched category.
        String valid = finder.getTypedText(comp.getText(), validPosition);
        if (null == valid) {
            return;
        }
        valid = valid.trim();
        logger.debug(valid);
        SuggestionMatch match = finder.findMatch(comp.getText(), validPosition);

        controller.filter(match.getCategory(), valid);
    }

    /**
     * サジェスト制御オブジェクトを設定する。
     * @param controller
     */
    public void setController(SuggestController controller) {
        this.controller = controller;
    }

    /**
     * サジェスト候補を選択する。
     * @param suggest サジェスト文字列
     * @return true:編集完了
     */
    @Override
    public boolean selectSuggestion(Suggestion suggest) {
        // Works only while the list is shown. A null or empty suggestion leaves the text unchanged
        // but still ends the session and returns true.
        if (SuggestState.CAS_SHOW == controller.getState()) {
            // サジェスト候補リストが表示されている場合のみ、候補文字列を反映して
            // 候補リスト選択を解除をする。
            final JTextComponent comp = (JTextComponent) getHolder().getComponent();

            String suggestText = "";

            if (null != suggest) {
                suggestText = suggest.getText();
            }

            if (null != suggestText && !"".equals(suggestText)) {
                logger.debug("********** {} **********", suggestText);
                comp.setText(applySuggestion(comp.getText(), comp.getCaret().getDot(), suggestText));
            }
            detachCaretListener();
            // Caret tracking stops before the state moves to CAS_END.
            controller.setState(SuggestState.CAS_END);
            return true;
        }
        return false;
    }

    /**
     * サジェスト候補を選択して入力コンテナを確定させる。
     * @param suggest サジェスト文字列
     * @return true:編集完了
     */
    @Override
    public boolean commitSuggestion(Suggestion suggest) {

        final boolean done = this.selectSuggestion(suggest);

        if (done) {
            // Listeners are notified only when the selection was actually applied.
            controller.notifySelected(suggest);
        }

        return done;
    }
}
