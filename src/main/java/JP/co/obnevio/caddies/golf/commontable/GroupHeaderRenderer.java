/*
 * Paints a ColumnGroup's header cell as centred text, using the table header's foreground colour
 * and border. Each call returns this same instance, so the component must be used before the next
 * call. The background is not touched here; ColumnGroup sets it once when it creates the renderer.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * グループヘッダー用テーブルセルレンダラ
 * 
 */
class GroupHeaderRenderer extends DefaultTableCellRenderer {

    /**
     * The group this renderer belongs to; the rendering code does not read it.
     */
    final ColumnGroup group;
    
    /**
     * コンストラクタ
     * 
     * @param group カラムグループ
     */
    GroupHeaderRenderer(ColumnGroup group) {
        super();
        this.group = group;
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,java.lang.Object,boolean,boolean,int,int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {

        JTableHeader header = table.getTableHeader();
        // A table without a header keeps this renderer's current foreground.
        if (header != null) {
            setForeground(header.getForeground());
        }
        setHorizontalAlignment(CENTER);
        setText((value == null) ? "" : value.toString());
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
