/*
 * Builds a modal grid of label and colour-button rows, one per template item, each seeded from the
 * diagram's current style value. Each button opens a colour chooser and updates both the pending
 * value and its own look. Nothing reaches the diagram until OK calls apply, which writes every
 * pending value inside one transaction on the current project's store.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapModelUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.MindMapPreferences;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The style of a mind map: a colour for each item of the built-in template (fill, line and font
 * colours, "mindmap_style.built_in.template"), as the diagram keeps it in its style map. OK
 * writes the chosen colours to the diagram in one transaction; the result is then 1.
 */
public class MindMapDiagramDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final UMindMapDiagram diagram;
    /**
     * Pending colour names by item. Insertion order follows the template, so apply writes the
     * items in that order. showColor accepts a null value.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    /**
     * Stays 0 when the dialog is cancelled or every write fails; only a committed apply sets it.
     */
    private int result;

    public MindMapDiagramDialog(Frame frame, UMindMapDiagram diagram) {
        super(frame, true);
        this.diagram = diagram;
        setTitle(text("mindmap_diagram_dialog.title"));
        String[] items = MindMapPreferences.getInstance().getTemplateItems("mindmap_style.built_in.template");
        JPanel rows = new JPanel(new GridLayout(0, 2, 5, 5));
        for (final String item : items) {
            values.put(item, diagram.getStyleMapFromKey(item));
            final JButton button = new JButton(" ");
            showColor(button, values.get(item));
            button.addActionListener(e -> {
                // The chooser starts from the value held at click time, so a second click opens at
                // the colour chosen last, not the diagram's original.
                Color chosen = JColorChooser.showDialog(this, text("mindmap_style." + item), GolfUtilities.parseColor(values.get(item)));
                // Null means the chooser was cancelled, and the pending value is kept.
                if (chosen != null) {
                    values.put(item, GolfUtilities.toColorName(chosen));
                    showColor(button, values.get(item));
                }
            });
            rows.add(new JLabel(text("mindmap_style." + item)));
            rows.add(button);
        }
        JButton ok = new JButton(text("projectview.button.ok.label"));
        ok.addActionListener(e -> apply());
        JButton cancel = new JButton(text("projectview.button.cancel.label"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(rows, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(frame);
    }

    /** 1 when the colours were written to the diagram, 0 else. */
    public int getResult() {
        return result;
    }

    private void apply() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            for (Map.Entry<String, String> e : values.entrySet()) {
                MindMapModelUtil.applyTemplateItem(diagram, e.getKey(), e.getValue());
            }
            doc.commitTransaction();
            // Set only after the commit, so 1 always means the colours reached the diagram.
            result = 1;
            dispose();
        } catch (Exception e) {
            // The failure may come from beginTransaction itself, so the transaction is aborted
            // only if one is open. The dialog then stays open with result unchanged, so the user
            // can retry or cancel.
            if (doc.isInTransaction()) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    private static void showColor(JButton button, String value) {
        Color c = GolfUtilities.parseColor(value);
        button.setBackground(c);
        // A null value gets the same blank caption the button was built with.
        button.setText(value == null ? " " : value);
    }

    private static String text(String key) {
        // Falls back to the key itself when there are no resources or the key has no text.
        String s = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(key);
        return s != null ? s : key;
    }
}
