/*
 * Lays out a four-row grid of fields over an OK/Cancel row and runs as a modal dialog. Callers
 * fill it with setSettings, show it, then read getResult and getSettings. setVisible(true) clears
 * the result before the dialog blocks. OK sets the result to 1 only after both interval texts
 * parse, while Cancel or closing the window leaves it at 0. The colour button goes through
 * FontColorChooser, and the chosen handler is kept in the color field, which getSettings returns.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The grid dialog: whether the diagrams show their grid, its intervals and its colour. The
 * settings go in and out as a map of "grid.diagram_visibility" (Boolean), "grid.interval_x" and
 * "grid.interval_y" (given as numbers, returned as the texts typed) and "grid.color"
 * (ColorHandler). getResult() is 1 where the dialog was closed with OK, 0 otherwise.
 */
public class GridDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Field initializers call the static label, so the resources are read when the dialog is
     * constructed.
     */
    private final JCheckBox visible = new JCheckBox(label("ui.grid_dialog.visibility.label", "Show grid"));
    private final JTextField intervalX = new JTextField(6);
    private final JTextField intervalY = new JTextField(6);
    private final JButton colorButton = new JButton(" ");
    private ColorHandler color;
    private int result;

    public GridDialog(Frame owner) {
        super(owner, label("ui.grid_dialog.title", "Grid"), true);
        // Four rows of two cells: the check box row gets an empty label as its second cell so the
        // label/field pairs below stay in columns.
        JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fields.add(visible);
        fields.add(new JLabel());
        fields.add(new JLabel(label("ui.grid_dialog.interval_x.label", "Interval X")));
        fields.add(intervalX);
        fields.add(new JLabel(label("ui.grid_dialog.interval_y.label", "Interval Y")));
        fields.add(intervalY);
        fields.add(new JLabel(label("ui.grid_dialog.color.label", "Color")));
        fields.add(colorButton);
        colorButton.addActionListener(e -> chooseColor());

        JButton ok = new JButton(label("projectview.button.ok.label", "OK"));
        JButton cancel = new JButton(label("projectview.button.cancel.label", "Cancel"));
        // Both intervals are checked on OK; if either fails, close shows the error and the dialog
        // stays open.
        ok.addActionListener(e -> close(isValidInterval(intervalX.getText())
                && isValidInterval(intervalY.getText())));
        cancel.addActionListener(e -> {
            result = 0;
            setVisible(false);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter anywhere in the dialog triggers OK and its interval check.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    private static String label(String key, String fallback) {
        String text = AppContext2.getResources().getString(key);
        // A key missing from the resources gives null, so the English fallback is shown.
        return text == null ? fallback : text;
    }

    /** An interval must be a number; the command raises one below 1 to 1. */
    private static boolean isValidInterval(String text) {
        // Any text that Double.parseDouble accepts passes after trimming: " 7.5 " and "-3" pass,
        // while "" and "abc" throw and fail.
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void close(boolean valid) {
        // On failure the result and visibility stay unchanged, so the user can correct the field.
        if (!valid) {
            JOptionPane.showMessageDialog(this, label("ui.grid_dialog.interval_error.message",
                    "The interval must be a number."), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        result = 1;
        setVisible(false);
    }

    private void chooseColor() {
        // The owner is static in FontColorChooser, so this dialog stays its owner after this call.
        FontColorChooser.setOwner(this);
        // With no colour yet, the chooser starts at black, because create substitutes black for
        // null.
        FontColorChooser chooser = FontColorChooser.create(color == null ? null : color.getColor(), null, null);
        chooser.open();
        // A cancelled colour dialog leaves the current colour untouched.
        if (chooser.getResult() == 1) {
            setColor(chooser.getSelectedColor());
        }
    }

    private void setColor(ColorHandler handler) {
        color = handler;
        // A null handler sets the button background to null.
        colorButton.setBackground(handler == null ? null : handler.getColor());
    }

    @Override
    public void setVisible(boolean flag) {
        // Clearing on show means a 1 from an earlier OK never carries over. The dialog is modal,
        // so super.setVisible(true) returns only after it is hidden again.
        if (flag) {
            result = 0;
        }
        super.setVisible(flag);
    }

    public int getResult() {
        return result;
    }

    /** Shows the settings of a map as getSettings() returns them. */
    public void setSettings(Map map) {
        Object v = map.get("grid.diagram_visibility");
        // Anything other than Boolean.TRUE, including a missing key, clears the box.
        visible.setSelected(Boolean.TRUE.equals(v));
        Object x = map.get("grid.interval_x");
        // Numbers are shown by toString, so 10.0 appears as "10.0".
        intervalX.setText(x == null ? "" : x.toString());
        Object y = map.get("grid.interval_y");
        intervalY.setText(y == null ? "" : y.toString());
        Object c = map.get("grid.color");
        // A plain Color is wrapped in a BasicColorHandler; any other value, or none, clears the
        // colour.
        setColor(c instanceof ColorHandler ? (ColorHandler) c
                : c instanceof Color ? new BasicColorHandler((Color) c) : null);
    }

    public Map getSettings() {
        Map map = new HashMap();
        map.put("grid.diagram_visibility", Boolean.valueOf(visible.isSelected()));
        // The intervals come back as trimmed text, not as the numbers setSettings takes.
        map.put("grid.interval_x", intervalX.getText().trim());
        map.put("grid.interval_y", intervalY.getText().trim());
        // With no colour the key is left out rather than mapped to null.
        if (color != null) {
            map.put("grid.color", color);
        }
        return map;
    }
}
