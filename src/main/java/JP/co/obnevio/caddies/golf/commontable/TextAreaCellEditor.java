package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 * テキストエリアセルエディタ
 * 
 */
public class TextAreaCellEditor extends AbstractCellEditor
        implements TableCellEditor {
    
    private JTextArea editorArea;

    /**
     * TableCellEditor
     * 
     * @param table JTable
     * @param value オブジェクト
     * @param isSelected true:選択
     *                   false:非選択
     * @param row 行番号
     * @param column 列番号
     * @return TableCellEditor
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
        
        // A fresh text area per edit. getCellEditorValue relies on this having run first.
        editorArea = new JTextArea();
        // The value is read from the model, not the value argument. It must be a String or null.
        editorArea.setText((String)table.getModel().getValueAt(row, column));
        return editorArea;
    }

    /**
     * JTextAreaの値を返す。
     * 
     * @return JTextAreaの値
     */
    @Override
    public Object getCellEditorValue() {
        return editorArea.getText();
    }
}
