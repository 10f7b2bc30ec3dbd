/*
 * A cell renderer that shows an ImageIcon value as a centred icon on a new label, and renders any
 * other value as text through DefaultTableCellRenderer.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * アイコン描画用テーブルセルレンダラ
 * 
 */
public class IconCellRenderer extends DefaultTableCellRenderer {

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,java.lang.Object,boolean,boolean,int,int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
        if (value instanceof ImageIcon) {
            // A fresh label is made for each call, so icon cells get no selection or focus
            // colours.
            JLabel label = new JLabel();
            label.setIcon((ImageIcon)value);
            label.setHorizontalAlignment(CENTER);
            return label;
        } else {
            // Values that are not icons are drawn as ordinary text.
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
