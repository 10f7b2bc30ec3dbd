package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Asks which elements are converted to the target kind (e.g. "Class", "Actor"), into which
 * namespace (each element's own, or a package chosen for all), and whether a hyperlink joins each
 * element and what it was converted to.
 */
public class ConversionDialog extends AbstractConversionDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private final CheckListPanel elementList = new CheckListPanel();
    private final JComboBox namespaceCombo = new JComboBox();
    private final JCheckBox hyperlinkBox = new JCheckBox();
    /**
     * The own-namespace entry is a plain string at index 0. getNamespace treats any selection that
     * is not a UNamespace as meaning the element's own namespace.
     */
    private final String ownNamespace;

    /**
     * @param elements the elements offered, all checked at first
     * @param namespace the namespace chosen at first; null for each element's own
     * @param kind what the elements are converted to
     */
    public ConversionDialog(JFrame frame, Set elements, Object namespace, String kind) {
        super(frame);
        setTitle(translate("ui.conversion_dialog.title") + " " + kind);
        ownNamespace = translate("ui.conversion_dialog.own_namespace.label");
        for (Iterator it = elements.iterator(); it.hasNext();) {
            elementList.addItem(it.next(), true);
        }
        namespaceCombo.addItem(ownNamespace);
        // With no project open, the only choice is each element's own namespace.
        if (AppContext.ProjectAccess.getCurrentProject() != null) {
            for (Object o : ERModelManager.getPackages(AppContext.ProjectAccess.getCurrentProject().doc.getEntityRoot())) {
                namespaceCombo.addItem(o);
            }
        }
        // JComboBox selects only an item that is already in its list. A namespace that is not
        // among the project's packages therefore leaves the own-namespace entry selected.
        if (namespace != null) {
            namespaceCombo.setSelectedItem(namespace);
        }
        hyperlinkBox.setText(translate("ui.conversion_dialog.hyperlink.label"));
        hyperlinkBox.setSelected(true);

        JPanel namespacePanel = new JPanel(new BorderLayout(6, 0));
        namespacePanel.add(new JLabel(translate("ui.conversion_dialog.namespace.label")), BorderLayout.WEST);
        namespacePanel.add(namespaceCombo, BorderLayout.CENTER);
        JPanel options = new JPanel(new BorderLayout());
        options.add(namespacePanel, BorderLayout.NORTH);
        options.add(hyperlinkBox, BorderLayout.SOUTH);

        layOut(new JScrollPane(elementList), options, false, 420, 360);
    }

    /** The elements the user left checked. */
    public Set getSelectedElements() {
        // A LinkedHashSet keeps the order of the list, and the caller gets a new set on each call.
        return new LinkedHashSet(elementList.getCheckedItems());
    }

    /** The namespace an element's conversion goes to: the chosen package, or the element's own. */
    public UNamespace getNamespace(UModelElement element) {
        Object chosen = namespaceCombo.getSelectedItem();
        return chosen instanceof UNamespace ? (UNamespace) chosen : element.getNamespace();
    }

    /** Whether a hyperlink joins each element and what it was converted to. */
    public boolean isHyperlinkCreated() {
        return hyperlinkBox.isSelected();
    }
}
