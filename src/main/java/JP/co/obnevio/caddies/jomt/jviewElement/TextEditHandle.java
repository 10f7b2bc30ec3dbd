/*
 * Lets a label be edited in place and drives a completion popup while editing. setEditing swaps
 * the read-only label figure for the editor figure and back, wiring the editor as a key listener.
 * startAssistWith must run first to create the popup, since assist stays off without one.
 * showAssist opens a completion session when none is running, places the popup from text width,
 * zoom and platform padding, and shows it; onAssistStateChanged hides it and closes the session
 * once the state reaches CAS_END. The assist state is read and written under the object's lock.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemEnv;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jview.ManagementViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingManagementViewPeer;

import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.ListCellRenderer;
import javax.swing.text.JTextComponent;

import unnamed.CadEditMode;
import unnamed.ContentAssistable;
import unnamed.CoordinateConverter;
import unnamed.EditableTextArea;
import unnamed.EditableTextField;
import unnamed.Figure;
import unnamed.KeyEventTarget;
import unnamed.SuggestController;
import unnamed.SuggestFilter;
import unnamed.SuggestListener;
import unnamed.SuggestPopup;
import unnamed.SuggestSelectionHandler;
import unnamed.SuggestSession;
import unnamed.SuggestSessionFactory;
import unnamed.SuggestState;
import unnamed.Suggestion;
import unnamed.SuggestionFinder;
import unnamed.TextView;

/**
 * インライン編集ハンドルです。
 */
public abstract class TextEditHandle extends LabelHandle implements SuggestController, ContentAssistable {
    
    /**
     * インスタンス化します。
     *
     */
    
    public TextEditHandle() {
        super();
    }

    /**
     * インスタンス化します。
     * 
     * @param ref モデルの参照
     */
    public TextEditHandle(ModelRef ref) {
        super(ref);
    }

    /**
     * エディタを生成します。
     * サブクラスで実装してください。
     */
    @Override
    protected abstract void createEditor();

    /**
     * テキストを設定します。
     * 
     * @param str テキスト
     */
    @Override
    public void setText(String str) {
        super.setText(str);
        // The component comes from the row view that subclasses build in createEditor, so it must
        // exist before this call.
        JTextComponent field = (JTextComponent) ((TextView) row).getComponent();
        String txt = field.getText();
        
        // Returns early when the component already shows the same text; a null argument never
        // compares equal, so it still goes to the component.
        if (txt != null && txt.equals(str)) {
            return;
        }

        // The editable field and area variants take an extra false argument; any other component
        // uses the standard setter.
        if (field instanceof EditableTextField) {
            ((EditableTextField) field).setText(str, false);
        } else if (field instanceof EditableTextArea) {
            ((EditableTextArea) field).setText(str, false);
        } else {
            field.setText(str);
        }
    }

    @Override
    public void setFont2(Font font) {
        super.setFont2(font);
        JTextComponent field = (JTextComponent) ((TextView) row).getComponent();
        // Uses the font field as left by the base setter, not the argument itself.
        field.setFont(this.font);
    }
    
    /**
     * 編集状態を切り替えます。
     *    
     * @param sw 編集を開始するならtrue
     */
    @Override
	public void setEditing(boolean sw) {
    	
        // Does nothing when inline editing is off, the label is not inline editable, or the editor
        // is already in the requested state, so repeated calls do not add the key listener twice.
        if (!inlineEditEnabled || !isInlineEditable() || this.editorFigure.isEditing() == sw) {
            return;
        }
        this.editorFigure.setEditing(sw); 
        JTextComponent field = (JTextComponent) ((TextView) row).getComponent();
        SuggestTextEditor editor
            = this.editorFigure;
        if (sw) {
            // Starting swaps the label figure out for the editor figure and attaches the editor as
            // key listener.
            removeChild(labelFigure);
            addChild(this.editorFigure);
            addDependent((Figure) this.editorFigure);
            field.addKeyListener(editor);
            if (isAssistEnabled()) {
                // 編集可能モードでは編集開始と同時に補完を表示する
                if (CadEditMode.CAD_EDITABLE == assistPopup.getEditMode()) {
                	// With an empty pattern the popup sits at the editor's left edge, or past the
                	// editor's width when the label is fixed size.
                	showAssist("");
                }
            }
        } else {
            removeChild(this.editorFigure);
            removeDependent((Figure) this.editorFigure);
            addChild(labelFigure);
            field.removeKeyListener(editor);
            // Ending reports CAS_END, which hides the popup and closes the completion session.
            onAssistStateChanged(SuggestState.CAS_END);
        }
        // The controller is set on both the start and end paths.
        editor.setController((SuggestController) this);
    }
    
    private void refreshParentView() {
        Container parent = editorFigure.getTextView().getComponent().getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof KeyEventTarget) {
            KeyEventTarget target = (KeyEventTarget) parent;
            target.revalidateView();
            target.refreshView();
            target.repaint();
        }
    }
    
    @Override
    public void startAssist(SuggestSessionFactory provider,
                            CadEditMode kind,
                            SuggestionFinder candidates,
                            ListCellRenderer renderer) {
        startAssistWith(provider, kind, candidates, renderer, null);
    }

    @Override
    public void startAssistWith(SuggestSessionFactory provider,
                                CadEditMode kind,
                                SuggestionFinder candidates,
                                ListCellRenderer renderer,
                                SuggestSelectionHandler listener) {
        // In a headless environment no popup is created, so isAssistEnabled stays false.
        if( GraphicsEnvironment.isHeadless() ) {
            return;
        }
        // Each call replaces any earlier popup with a new one that reports its hiding back through
        // onAssistHidden.
        this.assistPopup = new AssistListener(this, kind);
        this.assistPopup.addSuggestListener((SuggestListener) this.editorFigure);
        if( null != renderer ) {
            this.assistPopup.setCellRenderer(renderer);
        }
        this.candidateSet = candidates;
        this.assistFactory = provider;
        this.itemListener = listener;
    }

    final void onAssistHidden() {
        // Only a shown popup moves to CAS_HIDE; hiding in any other state is not reported.
        if( SuggestState.CAS_SHOW == this.assistState ) {
            onAssistStateChanged(SuggestState.CAS_HIDE);
        }
    }

    @Override
    public SuggestionFinder getCandidateSet() {
        return isAssistEnabled() ? this.candidateSet : null;
    }
    
    @Override
    public boolean isAssistEnabled() {
    	// Both the application setting and an existing popup are required.
    	if( !AppContext.ViewList.getBoolean("diagram.editor.content_assist") ) {
    		return false;
    	}
        return null != this.assistPopup;
    }

    @Override
    public void filterAssist(SuggestFilter filt,
                             String pattern) {
        if( null != this.assistPopup ) {
            // Candidates come from the session opened by showAssist.
            List items = this.assistProvider.find(filt, pattern);
            this.assistPopup.setItems(items);
        }
    }
    
    /**
     * 補完状態を取得します
     * 
     * @return 補完状態
     */
    @Override
    public synchronized SuggestState getAssistState() {
        return this.assistState;
    }

    private synchronized void setAssistState(SuggestState state) {
        this.assistState = state;
    }

    /** アシストの種別を取得します */
    @Override
	public CadEditMode getAssistKind() {
        return this.assistPopup.getEditMode();
    }
    
    /**
     * アシストを表示します
     */
    @Override
	public void showAssist(String pattern) {
        if( !isAssistEnabled() ) {
            return;
        }
        SuggestState state = getAssistState();
        // A session is opened only from CAS_NONE or CAS_END; after CAS_HIDE the existing one is
        // reused.
        if( SuggestState.CAS_NONE == state || SuggestState.CAS_END == state ) {
        	this.assistProvider = this.assistFactory.createSession(getRef());
        }
        setAssistState(SuggestState.CAS_SHOW);
        double zoom = getZoomScale();
        // Horizontal position comes from the typed text width and vertical from the label and
        // editor heights, both scaled by zoom.
        setAssistLocation(computeWidth(pattern, zoom), computeHeight(zoom));
        JFrame f = getFrame();
        // The popup listens to the main frame while shown; onAssistStateChanged removes these
        // listeners.
        f.addComponentListener(assistPopup);
        f.addWindowListener(assistPopup);
        this.assistPopup.showPopup();
        refreshParentView();
    }
    
    private JFrame getFrame() {
        ManagementViewPeer peer = AppContext.viewManager.getManagementView().getPeer();
        JFrame f = null;
        if( peer instanceof SwingManagementViewPeer ) {
            f = (JFrame) ((SwingManagementViewPeer) peer).getMainFrame().getComponent();
        }
        return f;
    }

    /**
     * 補完ポップアップの表示位置のX座標を計算します。
     * @param pattern 入力中の文字列
     * @param zoom ズーム倍率
     * @return 計算したX座標
     */
    public double computeWidth(String pattern, double zoom) {
        double w = 0.0;
        if( null != pattern && !"".equals(pattern) ) {
            // Text width plus a 10-unit gap and platform padding: for "ab" measuring 14 on
            // Windows, w = 24, and at zoom 2 x advances by 12.
            w += TextMeasure.getStringWidth(font, pattern) + 10.0 + getPaddingX();
        }
        double x = this.editorFigure.getX();
        // Fixed-size labels ignore the text and place the popup past the editor's full width
        // instead.
        if( !labelFigure.isFixedSize() ) {
            x += TextEditHandle.divideSafely
                (zoom, w);
        } else {
            x += TextEditHandle.divideSafely
                (zoom, this.editorFigure.getWidth());
        }
        return x;
    }

    private double getPaddingX() {
        if( SystemEnv.isWindows() ) {
            return 0.0;
        } else if( SystemEnv.isMacOS() ) {
            return -4.0;
        } else
            return 0.0;
    }

    public double computeHeight(double zoom) {
        // Example: a label of height 30 that is not fixed size gives 18, and an editor of height
        // 20 on Windows adds 22 at zoom 1, for 40.
        double h = labelFigure.getHeight();
        if( !labelFigure.isFixedSize() ) {
            h -= 12.0;
        }
        return h + TextEditHandle.divideSafely
                (zoom, this.editorFigure.getHeight() + getPaddingY());
    }

    private double getPaddingY() {
        if( SystemEnv.isWindows() ) {
            return 2.0;
        } else if( SystemEnv.isMacOS() ) {
            return -2.0;
        } else
            return 7.0;
    }

    /** value を scalar で割ります。結果が無限大なら value を返します。 */
    public static double divideSafely(double scalar, double value) {
        // A zero scale gives infinity, so the value comes back unscaled; 0.0 / 0.0 yields NaN,
        // which is not infinite and is returned as is.
        double result = value / scalar;
        if( Double.isInfinite(result) ) {
            result = value;
        }
        return result;
    }

    public static double getZoomScale() {
        CoordinateConverter coord = AppContext.viewManager.getCurrentDiagramView().getCoordinateConverter();
        // Without a converter the scale is 1.0.
        if( null != coord ) {
            return coord.getScale();
        } else
            return 1.0;
    }

    @Override
	public void onAssistStateChanged(SuggestState newState) {
        if( !isAssistEnabled() ) {
            return;
        }
        // Every change hides the popup and detaches it from the frame; only CAS_END also closes
        // the session, so CAS_HIDE keeps it for the next showAssist.
        setAssistState(newState);
        JFrame f = getFrame();
        f.removeComponentListener(assistPopup);
        f.removeWindowListener(assistPopup);
        this.assistPopup.hidePopup();
        if( null != assistProvider && SuggestState.CAS_END == newState ) {
            this.assistProvider.close();
        }
        refreshParentView();
    }
    
    @Override
    public void setAssistLocation(double width, double height) {
        // Coordinates are truncated to int.
        this.assistPopup.setPopupLocation((int) width, (int) height);
    }
    
    /** 前の候補を選択します */
    @Override
	public void selectPrevious() {
        this.assistPopup.selectPrevious();   
    }
    
    /** 次の候補を選択します */
    @Override
	public void selectNext() {
        this.assistPopup.selectNext();
    }
    
    /** 選択中の候補を確定します */
    @Override
	public void acceptSelection() {
        this.assistPopup.acceptSelection();
    }
    
    /** 補完ポップアップを閉じます */
    @Override
	public void dismissAssist() {
    	this.assistPopup.dismiss();
    }
    
    /** 選択中の候補を取得します */
    @Override
	public Suggestion getSelectedItem() {
        return this.assistPopup.getSelectedItem();
    }
    
    @Override
	public void onItemChosen(Suggestion selected) {
        // Editing ends first, which reports CAS_END, before the chosen item goes to the optional
        // handler.
        setEditing(false);
        if( null != this.itemListener ) {
            this.itemListener.onSelected(selected);
        }
    }
    
    private SuggestPopup assistPopup;
    private SuggestSession assistProvider;
    private SuggestSessionFactory assistFactory;
    private SuggestionFinder candidateSet;
    private SuggestSelectionHandler itemListener;
    /**
     * Starts at CAS_NONE, so the first showAssist opens a session.
     */
    private SuggestState assistState = SuggestState.CAS_NONE;
}
