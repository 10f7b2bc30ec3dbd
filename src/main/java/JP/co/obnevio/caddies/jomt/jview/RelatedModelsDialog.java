package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 * Asks which of the elements dropped on a diagram that does not hold their kind are converted to
 * a kind it holds, into which package, and how hyperlinks join the originals and the new elements:
 * a link each way when the hyperlink box is checked, and the originals' own hyperlinks copied
 * when the copy box is checked.
 */
public class RelatedModelsDialog extends ConversionDialog {

    private static final long serialVersionUID = 1L;

    private final JCheckBox copyBox = new JCheckBox();

    public RelatedModelsDialog(JFrame frame, Set elements, UDiagram diagram, Object unused) {
        // A null namespace means each element's own package is chosen at first.
        this(frame, null, elements, diagram, unused);
    }

    /** @param namespace the package chosen at first; null for each element's own */
    public RelatedModelsDialog(JFrame frame, UModelElement namespace, Set elements, UDiagram diagram, Object unused) {
        // With no diagram, an empty diagram type is passed on.
        super(frame, elements, namespace, diagram == null ? "" : diagram.getDiagramType());
        String text = AppContext2.getResources() == null ? null
                : AppContext2.getResources().getString("ui.conversion_dialog.copy_hyperlink.label");
        // Missing resources or a missing text show the key as the box's label.
        copyBox.setText(text == null ? "ui.conversion_dialog.copy_hyperlink.label" : text);
        getContentPane().add(copyBox, BorderLayout.NORTH);
    }

    /** Whether a hyperlink from each original leads to its new element. */
    public boolean shouldLinkToNew() {
        // Both directions follow the one hyperlink box, so links are made both ways or not at all.
        return isHyperlinkCreated();
    }

    /** Whether a hyperlink from each new element leads back to its original. */
    public boolean shouldLinkFromNew() {
        return isHyperlinkCreated();
    }

    /** Whether the originals' hyperlinks are copied to the new elements. */
    public boolean shouldCopyHyperlinks() {
        return copyBox.isSelected();
    }
}
