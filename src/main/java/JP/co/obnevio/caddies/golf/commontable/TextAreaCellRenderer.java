/*
 * Renders a cell as a word-wrapping JTextArea and grows the table row to fit the tallest text-area
 * cell in that row. Colours follow selection and focus. setForeground and setBackground remember
 * the last colours set, and those are used for unselected cells. Selection colours go through
 * super, so they are not remembered. isOpaque skips painting the background when it matches an
 * opaque table behind it.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import JP.co.obnevio.caddies.golf.util.GolfUtilities;

/**
 * テキストエリアセルレンダラ
 * 
 */
public class TextAreaCellRenderer extends JTextArea implements TableCellRenderer {

    /**
     * A one-pixel empty border used for cells without focus.
     */
    protected static final Border cellBorder = new EmptyBorder(1, 1, 1, 1);

    /**
     * コンストラクタ
     * 
     */
    public TextAreaCellRenderer() {
        super();
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
        
        // 選択状態に応じた色
        
        if (isSelected) {
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        } else {
            // Remembered colours take priority. After updateUI clears them, the table's own
            // colours are used.
            super.setForeground((foregroundColor != null) ? foregroundColor : table.getForeground());
            super.setBackground((backgroundColor != null) ? backgroundColor : table.getBackground());
        }
        
        // フォーカス状態
        
        if (hasFocus) {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            // A focused cell that is editable gets the look-and-feel's focus colours.
            if (table.isCellEditable(row, column)) {
                super.setForeground(UIManager.getColor("Table.focusCellForeground"));
                super.setBackground(UIManager.getColor("Table.focusCellBackground"));
            }
        } else {
            setBorder(cellBorder);
        }
        
        boolean wrap = true;
        setLineWrap(wrap);
        setWrapStyleWord(wrap);
        
        // The value must be a String or null.
        setText((String)value);
        
        // Runs on every paint; the row height is set only when it changes.
        adjustRowHeight(table, row);
        
        return this;
    }

    /**
     * 行の高さを調整する。
     * <p>レンダラーが文字列を描画するとき推奨する行の高さを設定する。
     * 
     * @param table テーブル
     * @param row 行番号
     */
    private void adjustRowHeight(JTable table, int row) {
        // Every cell is measured against column 0's width minus 10. For example, a column 0 width
        // of 110 wraps text at 100.
        TableColumn column = table.getColumnModel().getColumn(0);
        int columnWidth = column.getWidth() - 10;
        int height = computeHeight(columnWidth);
        String text = getText();
        // Each text-area cell of the row is measured by loading its text into this component for a
        // moment.
        for (int c = 0; c < table.getColumnCount(); c++) {
            if (table.getCellRenderer(row, c) instanceof TextAreaCellRenderer) {
                setText((String)table.getValueAt(row, c));
                height = Math.max(height, computeHeight(columnWidth));
            }
        }
        // Restores this cell's own text, which the measuring loop overwrote.
        setText(text);

        // Heights of 20 or less leave the row as it is. For example, a computed 54 against a
        // current 16 sets the row to 54.
        if (height > 20 && height != table.getRowHeight(row)) {
            table.setRowHeight(row, height);
        }
    }

    /**
     * 前景色を設定し、非選択時の前景色として保持する。
     */
    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        foregroundColor = color;
    }

    /**
     * 背景色を設定し、非選択時の背景色として保持する。
     */
    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        backgroundColor = color;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Clears the remembered colours so that unselected cells fall back to the table's colours.
        setForeground(null);
        setBackground(null);
    }

    /**
     * 背景色がテーブルの背景色と同じで、テーブルが不透明の場合はfalseを返す。
     *
     * @return 不透明として描画するかどうか
     */
    @Override
    public boolean isOpaque() {
        Color back = getBackground();
        Component p = getParent();
        if (p != null) {
            // The renderer's parent is the CellRendererPane, whose parent is the table.
            p = p.getParent();
        }
        // p should now be the JTable.
        boolean colorMatch = (back != null) && (p != null) &&
            back.equals(p.getBackground()) &&
            p.isOpaque();
        return !colorMatch && super.isOpaque();
    }

    private Color foregroundColor;
    private Color backgroundColor;

    /**
     * 指定した幅で折り返した場合の行の推奨する高さを計算する。
     * 
     * @param width 行の幅
     * @return 行の推奨する高さ
     */
    public int computeHeight(int width) {
        // Setting the width first makes the preferred height reflect wrapping at that width.
        setSize(width, getHeight());
        int height = (int)getPreferredSize().getHeight();
        // A height over 40 is replaced by 19 when the text has no newline and fits within the
        // width.
        if (height > 40 && fitsOneLine(getText(), width)) {
            return 19;
        }
        return height;
    }
    
    /**
     * 文字列が指定した幅内に収まるかどうかを返す。
     * 
     * @param text 文字列
     * @param width 幅
     * @return true:指定した幅内に収まる
     *         false:指定した幅内に収まらない
     */
    private boolean fitsOneLine(String text, int width) {
        // A newline always means more than one line.
        if (text.indexOf("\n") >= 0) {
            return false;
        } else if (GolfUtilities.getStringWidth(getFont(), text) > width) {
            return false;
        }
        return true;
    }
}
