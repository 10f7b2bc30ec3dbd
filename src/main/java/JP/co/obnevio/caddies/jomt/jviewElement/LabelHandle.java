package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.ListCellRenderer;
import javax.swing.text.JTextComponent;

import unnamed.CadEditMode;
import unnamed.Figure;
import unnamed.FigureListener;
import unnamed.Presentable;
import unnamed.SingleLineTextView;
import unnamed.SuggestFilter;
import unnamed.SuggestSelectionHandler;
import unnamed.SuggestSessionFactory;
import unnamed.SuggestState;
import unnamed.Suggestion;
import unnamed.SuggestionFinder;
import unnamed.TextView;

/**
 * A label that can be edited in place: it shows its label figure, and while it is edited an
 * editor figure with a text field in its place. A subclass makes the editor
 * ({@link #createEditor()}) and may offer content assist; without one the assist steps do
 * nothing. It is its own content assist controller towards its editor.
 */
public abstract class LabelHandle extends Figure implements Presentable {

    /** The figure that shows the text. */
    protected LabelFigure labelFigure;
    /** The figure that shows the text field while editing. */
    protected SuggestTextEditor editorFigure;
    /** The text field's view. */
    protected SingleLineTextView row;
    protected Font font;
    /** Whether the label may be edited in place now. */
    protected boolean inlineEditEnabled = true;

    private boolean textChanged;
    private String textBeforeEditing;

    public LabelHandle() {
        // The label figure is added before createEditor runs. A subclass's field initializers have
        // not run yet when its createEditor is called here.
        labelFigure = new LabelFigure();
        addChild(labelFigure);
        createEditor();
    }

    public LabelHandle(ModelRef ref) {
        this();
        setModelRef(ref);
        // The handle and its label figure share one model reference.
        labelFigure.setModelRef(ref);
    }

    /** Makes the editor figure and the text field's view. */
    protected abstract void createEditor();

    public void addChild(Figure figure) {
        addFigure(figure);
    }

    public void removeChild(Figure figure) {
        removeFigure(figure);
    }

    public void removeDependent(FigureListener figure) {
        getDependents().remove(figure);
    }

    public TextView getTextView() {
        return row;
    }

    // ---- the text

    @Override
    public void setText(String text) {
        super.setText(text);
        // The label figure's text is kept in step with the handle's.
        labelFigure.setText(text);
    }

    /** The font of the text and of its field. */
    public void setFont2(Font font) {
        this.font = font;
        labelFigure.setFont(font);
    }

    public void setTextChanged(boolean changed) {
        this.textChanged = changed;
    }

    public boolean isTextChanged() {
        return textChanged;
    }

    /** Puts the text back to what it was when the editing began. */
    public void revertText() {
        // Without a start text or a field view, only the changed flag is cleared.
        if (textBeforeEditing != null && row != null) {
            JTextComponent field = row.getTextComponent();
            field.setText(textBeforeEditing);
        }
        textChanged = false;
    }

    // ---- editing

    public boolean isInlineEditable() {
        return isEditable();
    }

    /** Allows or stops editing the label in place. */
    public void setActivated(boolean activated) {
        this.inlineEditEnabled = activated;
    }

    public boolean isEditing() {
        return editorFigure != null && editorFigure.isEditing();
    }

    /** Shows the text field in place of the label, or the label again. */
    public void setEditing(boolean editing) {
        // Does nothing unless editing is allowed, the label is editable, an editor exists and the
        // state would change, so repeated calls are harmless.
        if (!inlineEditEnabled || !isInlineEditable() || editorFigure == null || isEditing() == editing) {
            return;
        }
        if (editing) {
            // Recorded so that revertText can put the text back.
            textBeforeEditing = labelFigure.getText();
            // The editor takes the label's bounds and its place; only one of the two is a child at
            // any time.
            editorFigure.setBounds(labelFigure.getBounds());
            removeChild(labelFigure);
            addChild(editorFigure);
        } else {
            removeChild(editorFigure);
            addChild(labelFigure);
        }
        // On both start and end the editor is told the state and given this handle as its model.
        editorFigure.setEditing(editing);
        editorFigure.setModel((Presentable) this);
    }

    public void setSelectAllOnEdit(boolean selectAll) {
        if (editorFigure != null) {
            editorFigure.setSelectOnEdit(selectAll);
        }
    }

    public void setAutoSize(boolean autoSize) {
        labelFigure.setAutoSize(autoSize);
    }

    public void setAutoResize(boolean autoResize) {
        setAutoSize(autoResize);
    }

    public void setMode(byte mode) {
        setMode("edit", mode);
    }

    @Override
    public void setDepth(int depth) {
        super.setDepth(depth);
        labelFigure.setDepth(depth);
        if (editorFigure != null) {
            // The editor sits one depth from the label; at depth 5 it is at 4.
            editorFigure.setDepth(depth - 1);
        }
    }

    @Override
    public void setBounds(double x, double y, double w, double h) {
        super.setBounds(x, y, w, h);
        // Skipped while the label figure is not yet made.
        if (labelFigure != null) {
            labelFigure.setBounds(x, y, w, h);
        }
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // The label and editor figures draw the handle.
    }

    @Override
    protected void paintText(Graphics2D g) {
    }

    // ---- content assist: none unless a subclass offers it

    public void startAssist(SuggestSessionFactory factory, CadEditMode mode, SuggestionFinder finder,
            ListCellRenderer renderer) {
    }

    public void startAssistWith(SuggestSessionFactory factory, CadEditMode mode, SuggestionFinder finder,
            ListCellRenderer renderer, SuggestSelectionHandler handler) {
    }

    public boolean isAssistEnabled() {
        return false;
    }

    public SuggestState getAssistState() {
        return SuggestState.CAS_NONE;
    }

    public void onAssistStateChanged(SuggestState state) {
    }

    public CadEditMode getAssistKind() {
        return CadEditMode.CAD_EDITABLE;
    }

    public SuggestionFinder getCandidateSet() {
        return null;
    }

    public void showAssist(String pattern) {
    }

    public void filterAssist(SuggestFilter filter, String pattern) {
    }

    public void setAssistLocation(double x, double y) {
    }

    public Suggestion getSelectedItem() {
        return null;
    }

    public void selectNext() {
    }

    public void selectPrevious() {
    }

    public void acceptSelection() {
    }

    public void dismissAssist() {
    }

    /** An entry was chosen: the editing ends with it. */
    public void onItemChosen(Suggestion suggestion) {
        // Choosing an entry ends the editing and keeps the edited text; it is not reverted.
        setEditing(false);
    }

    // ---- the controller the editor figure talks to

    public boolean isEnabled() {
        return isAssistEnabled();
    }

    public SuggestState getState() {
        return getAssistState();
    }

    public void setState(SuggestState state) {
        onAssistStateChanged(state);
    }

    public CadEditMode getDisplayMode() {
        return getAssistKind();
    }

    public SuggestionFinder getFinder() {
        return getCandidateSet();
    }

    public void showSuggestions(String text) {
        showAssist(text);
    }

    public void filter(Object category, String text) {
        // The category has to be a SuggestFilter, or the cast throws ClassCastException.
        filterAssist((SuggestFilter) category, text);
    }

    public Suggestion getSelectedSuggestion() {
        return getSelectedItem();
    }

    public void notifySelected(Suggestion suggestion) {
        onItemChosen(suggestion);
    }

    /** Moves a page of entries down the list. */
    public void nextPage() {
        // A page is eight entries. Each step goes through selectNext, so this does nothing where
        // no assist is offered.
        for (int i = 0; i < 8; i++) {
            selectNext();
        }
    }

    public void previousPage() {
        for (int i = 0; i < 8; i++) {
            selectPrevious();
        }
    }

    public void setListLocation(double x, double y) {
        setAssistLocation(x, y);
    }
}
