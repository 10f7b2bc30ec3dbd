/*
 * A column header renderer that is a JLabel styled with the look-and-feel's TableHeader colours,
 * font and cell border, with its text centred. When the opaque flag is set, it paints its own
 * background, in the given colour if that colour is non-null. updateUI reapplies all of these
 * settings, so they survive a look-and-feel change.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.table.TableCellRenderer;

public class HeaderRenderer extends JLabel implements TableCellRenderer {

    private boolean opaque;
    private Color background;

    public HeaderRenderer(boolean opaque, Color background) {
        this.opaque = opaque;
        this.background = background;
        // JLabel's constructor already ran updateUI while opaque was still false and background
        // still null; this second call applies the real settings.
        updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // 横方向の中央に配置する。
        setHorizontalAlignment(JLabel.CENTER);
        
        LookAndFeel.installColorsAndFont(this,
            "TableHeader.background",
            "TableHeader.foreground",
            "TableHeader.font");
        LookAndFeel.installBorder(this, "TableHeader.cellBorder");
        
        if (opaque) {
            setOpaque(true);
            if (background != null) {
                setBackground(background);
            }
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
        // The value must be a String or null.
        setText((String)value);
        return this;
    }
}
