/*
 * Single-line variant of the inline edit handle, backed by an editable text field.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import javax.swing.JTextField;

import unnamed.EditableTextField;
import unnamed.SingleLineTextView;
import unnamed.TextView;

/**
 * ラベルの一行テキスト編集ハンドルです。
 * 
 */
public class TextFieldHandle extends TextEditHandle {

    /**
     * インスタンス化します。
     *
     */
    
    public TextFieldHandle() {
        super();
    }
    
    /**
     * インスタンス化します。
     * 
     * @param ref モデルの参照
     */
    public TextFieldHandle(ModelRef ref) {
        super(ref);
    }
    
    /**
     * 一行テキストのエディタを生成します。
     */
    @Override
    protected void createEditor() {
        // The row view and editor are built once, with the editor one below the handle's depth;
        // auto-resize is turned off on every call.
        if (row == null) {
            row = new SingleLineTextView(new EditableTextField());
        }
        if (editorFigure == null) {
            editorFigure = new SuggestTextEditor();
            editorFigure.setTextView(row);
            editorFigure.setDepth(getDepth() - 1);
        }
        setAutoResize(false); 
    }
    
    @Override
    public void setMode(byte mode) {
        super.setMode(mode);
        
        // Mode 1 sets horizontal alignment 0, which is SwingConstants.CENTER.
        if (mode == 1) {
            setAlignment(0);
        }
    }

    private void setAlignment(int align) {
        // Does nothing until createEditor has built the row view.
        if (row != null) {
            JTextField field = (JTextField) ((TextView) row).getComponent();
            field.setHorizontalAlignment(align);
        }
    }
}
