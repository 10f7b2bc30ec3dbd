/*
 * Text renderer that also sets a tooltip showing the full value, with newlines turned into HTML
 * breaks. Cells that CommonTableModel reports as spanned from the row above are drawn disabled.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * ツールチップ用テーブルセルレンダラ
 * 
 */
public class TooltipCellRenderer extends DefaultTableCellRenderer {

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable,Object,boolean,boolean,int,int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
    		Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	// Passing false for hasFocus means no focus border is drawn.
    	super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
    	if (table.getModel() instanceof CommonTableModel) {
    		// Spanned cells are drawn in the disabled look, and all other cells in the enabled
    		// look.
    		setEnabled( ! ((CommonTableModel)table.getModel()).isSpanned(row, column));
    	}
    	return this;
    }
    
    @Override
    protected void setValue(Object value) {
        super.setValue(value);
        
        setText(value == null ? "" : value.toString());
        if (getText().equals("")) {
            // Empty text removes the tooltip.
            setToolTipText(null);
        } else {
            // For example, "a\nb" becomes "<html>a<br>b</html>".
            setToolTipText("<html>" + getText().replaceAll("\n", "<br>") + "</html>");
        }
    }
}
