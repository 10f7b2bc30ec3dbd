/*
 * Builds a font chooser: three rows of label, field and Auto box, then underline and strikethrough
 * boxes, then a sample label. Each field's listener calls updateSample, which rebuilds the
 * sample's font from getSelectedFont plus the two decoration attributes. So setters that change a
 * field also refresh the sample through those listeners. The Auto boxes are only stored and read
 * back through their accessors; getSelectedFont does not read them.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Lets the user choose a font: its name, style and size, each of which may be left "auto" (taken
 * from the diagram's default), and underline and strikethrough, with a sample of the label text.
 */
public class FontPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * The order matters: indexes 0 to 3 equal the Font style values PLAIN, BOLD, ITALIC and
     * BOLD|ITALIC. So getSelectedFont passes the selected index as the style, and the setters pass
     * style bits as the index.
     */
    private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};

    private final JComboBox<String> nameBox;
    private final JComboBox<String> styleBox = new JComboBox<>(STYLES);
    /**
     * Starts at 12 and steps by 1 between 1 and 999; getValue returns a Number, which
     * getSelectedFont reads with intValue.
     */
    private final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 999, 1));
    private final JCheckBox nameAuto = new JCheckBox("Auto");
    private final JCheckBox styleAuto = new JCheckBox("Auto");
    private final JCheckBox sizeAuto = new JCheckBox("Auto");
    private final JCheckBox underlined = new JCheckBox("Underline");
    private final JCheckBox struckthrough = new JCheckBox("Strikethrough");
    private final JLabel sample = new JLabel("AaBbYyZz", SwingConstants.CENTER);

    public FontPanel() {
        super(new BorderLayout(4, 4));
        // Without a display the list holds only the four logical families; otherwise it holds
        // every installed family name.
        String[] names = GraphicsEnvironment.isHeadless() ? new String[] {Font.DIALOG,
            Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED}
                : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        nameBox = new JComboBox<>(names);
        // Editable, so a typed name that is not in the list becomes the selected item; Font falls
        // back to the Dialog family for a name it does not know.
        nameBox.setEditable(true);

        JPanel fields = new JPanel(new GridBagLayout());
        addRow(fields, 0, "Name", nameBox, nameAuto);
        addRow(fields, 1, "Style", styleBox, styleAuto);
        addRow(fields, 2, "Size", sizeSpinner, sizeAuto);
        JPanel decorations = new JPanel();
        decorations.add(underlined);
        decorations.add(struckthrough);
        sample.setBorder(BorderFactory.createEtchedBorder());
        sample.setPreferredSize(new Dimension(240, 60));

        add(fields, BorderLayout.NORTH);
        add(decorations, BorderLayout.CENTER);
        add(sample, BorderLayout.SOUTH);

        nameBox.addActionListener(e -> updateSample());
        styleBox.addActionListener(e -> updateSample());
        sizeSpinner.addChangeListener(e -> updateSample());
        underlined.addActionListener(e -> updateSample());
        struckthrough.addActionListener(e -> updateSample());
        // Gives the sample its first font before any listener has fired.
        updateSample();
    }

    private static void addRow(JPanel panel, int row, String label, java.awt.Component field,
            JCheckBox auto) {
        // GridBagLayout copies the constraints on each add, so one object is changed between adds.
        // With gridx left relative, each component goes to the next column, and only the field
        // stretches to take the row's spare width.
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        panel.add(field, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(auto, c);
    }

    private void updateSample() {
        Font font = getSelectedFont();
        Map<TextAttribute, Object> attributes = new HashMap<>();
        // The underline attribute takes UNDERLINE_ON, or -1 for none; strikethrough takes a
        // Boolean.
        attributes.put(TextAttribute.UNDERLINE, underlined.isSelected() ? TextAttribute.UNDERLINE_ON : -1);
        attributes.put(TextAttribute.STRIKETHROUGH, struckthrough.isSelected());
        sample.setFont(font.deriveFont(attributes));
    }

    /** The font of the chosen name, style and size. */
    public Font getSelectedFont() {
        Object name = nameBox.getSelectedItem();
        // A null item gives Dialog. Example: Bold Italic selected is index 3, which is
        // Font.BOLD|Font.ITALIC.
        return new Font(name == null ? Font.DIALOG : name.toString(), styleBox.getSelectedIndex(),
                ((Number) sizeSpinner.getValue()).intValue());
    }

    /** Shows the name, style and size of the font. */
    public void setSelectedFont(Font font) {
        if (font == null) {
            return;
        }
        setFontName(font.getFamily());
        // Masking with BOLD|ITALIC keeps the value within 0 to 3, the range of the style box's
        // indexes. Changing the box and the spinner fires their listeners, which refresh the
        // sample.
        styleBox.setSelectedIndex(font.getStyle() & (Font.BOLD | Font.ITALIC));
        setFontSize(font.getSize());
    }

    public void setFontName(String name) {
        if (name != null) {
            nameBox.setSelectedItem(name);
        }
    }

    /** Shows a style named as "plain", "bold", "italic" or "bold italic" (any case or separator). */
    public void setFontStyle(String style) {
        if (style == null) {
            return;
        }
        String s = style.toLowerCase();
        // Example: "Bold-Italic" lowercases to "bold-italic", which contains both words, giving
        // 1|2 = 3, the Bold Italic entry; text with neither word gives 0, Plain.
        int index = (s.contains("bold") ? Font.BOLD : 0) | (s.contains("italic") ? Font.ITALIC : 0);
        styleBox.setSelectedIndex(index);
    }

    public void setFontSize(int size) {
        sizeSpinner.setValue(size);
    }

    /** Sets the sample text. */
    public void setLabel(String text) {
        // Changes only the text; the font stays as updateSample last set it.
        sample.setText(text);
    }

    public void setUnderlined(boolean flag) {
        // setSelected fires no action event, so the sample is refreshed here.
        underlined.setSelected(flag);
        updateSample();
    }

    public boolean isUnderlined() {
        return underlined.isSelected();
    }

    public void setStruckthrough(boolean flag) {
        // Refreshed here for the same reason as in setUnderlined.
        struckthrough.setSelected(flag);
        updateSample();
    }

    public boolean isStruckthrough() {
        return struckthrough.isSelected();
    }

    /** Lets the user change the style, or keeps it as shown. */
    public void setStyleSelectable(boolean flag) {
        styleBox.setEnabled(flag);
        // The style's Auto box is enabled or disabled with it, so a fixed style cannot be switched
        // to auto either.
        styleAuto.setEnabled(flag);
    }

    /** Lets the user change the size, or keeps it as shown. */
    public void setSizeSelectable(boolean flag) {
        sizeSpinner.setEnabled(flag);
        sizeAuto.setEnabled(flag);
    }

    public boolean isNameAuto() {
        return nameAuto.isSelected();
    }

    public void setNameAuto(boolean flag) {
        nameAuto.setSelected(flag);
    }

    public boolean isStyleAuto() {
        return styleAuto.isSelected();
    }

    public void setStyleAuto(boolean flag) {
        styleAuto.setSelected(flag);
    }

    public boolean isSizeAuto() {
        return sizeAuto.isSelected();
    }

    public void setSizeAuto(boolean flag) {
        sizeAuto.setSelected(flag);
    }
}
