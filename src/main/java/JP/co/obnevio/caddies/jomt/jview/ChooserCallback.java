package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * The cell renderer of the project tree: the node's label with the hyperlink marker beside it
 * (linkIconLabel), drawn in one panel (rendererComponent). A node being dragged over is
 * highlighted.
 */
public class ChooserCallback extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final Color HIGHLIGHT = new Color(0xC8, 0xDC, 0xFF);

    /** The hyperlink marker of the node. */
    public JLabel linkIconLabel = new JLabel();
    /** The component drawn for a node: the label and the marker. */
    public Component rendererComponent;
    /** Whether the node drawn last is selected. */
    public boolean selected;

    private final TextFormatter textFormatter = new TextFormatter();
    private TreeNode highlightedNode;
    private boolean highlight = true;

    public ChooserCallback() {
        // The renderer label never invalidates its parent (DefaultTreeCellRenderer), so the panel
        // measures its parts anew for every node instead of keeping the first node's size.
        JPanel panel = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;

            @Override
            public java.awt.Dimension getPreferredSize() {
                return getLayout().preferredLayoutSize(this);
            }
        };
        panel.setOpaque(false);
        // The renderer label takes the centre and the link marker sits on its right.
        panel.add(this, BorderLayout.CENTER);
        panel.add(linkIconLabel, BorderLayout.EAST);
        rendererComponent = panel;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass sets the text, icon and selection colours first; the lines after it only
        // adjust them.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // The label is reused for every node, so it is cleared here to keep one node's marker from
        // showing on the next.
        linkIconLabel.setIcon(null);
        setFont(tree.getFont());
        this.selected = sel;
        // Compared by identity, so only that node object is lit.
        boolean lit = highlight && value != null && value == highlightedNode;
        // Opaque only when lit, so the other nodes keep the tree's own background.
        setOpaque(lit);
        setBackground(lit ? HIGHLIGHT : null);
        return rendererComponent;
    }

    /** Draws an abstract classifier's name in italics. */
    public void applyClassifier(UClassifier classifier) {
        Font font = getFont();
        if (font != null && classifier.isAbstract()) {
            // Italics are added to the existing style, so a bold font stays bold.
            setFont(font.deriveFont(font.getStyle() | Font.ITALIC));
        }
    }

    public TextFormatter getTextFormatter() {
        return textFormatter;
    }

    /** Highlights a node (the drop target of a drag); null for none. */
    public void setHighlightedNode(TreeNode node) {
        this.highlightedNode = node;
    }

    /** Turns the highlighting of the drop target on or off. */
    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
        if (!highlight) {
            // Turning it off forgets the node, so turning it on again lights nothing until a node
            // is set.
            highlightedNode = null;
        }
    }

    /** The text of tree nodes that show more than a name. */
    public static class TextFormatter {

        /** A typed attribute as "name : type". */
        public String formatProperty(ModelRef ref, UProperty property) {
            String name = property.getNameString();
            // A property with no type gives a null type name.
            String type = property.getType() == null ? null : property.getType().getNameString();
            // With no type name, or an empty one, the name is shown alone.
            return type == null || type.isEmpty() ? name : name + " : " + type;
        }
    }
}
