package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Asks for the model elements that a new dependency joins to the given element, in a tree of
 * the project (several may be selected; the given element itself is never taken), and for the
 * stereotype the dependencies get. getSelectedItems() gives the ids of the chosen elements, null
 * when the dialog was cancelled.
 */
public class ModelChooserDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The stereotypes of the dependencies the tool makes, offered first; any other may be typed. */
    private static final String[] STEREOTYPES = { "deriveReqt", "trace", "verify", "copy", "realize" };

    private final ViewModeFactory tree;
    private final UModelElement element;
    private final JComboBox stereotypeBox = new JComboBox(STEREOTYPES);
    private final JPanel contentPanel = new JPanel(new BorderLayout());
    private final JButton okButton = new JButton();
    private final JButton cancelButton = new JButton();
    private String[] selectedItems;
    private String stereotype;

    /**
     * @param sourceSide whether the chosen elements are the sources of the dependencies (the
     *            caller's message says which side they are)
     */
    public ModelChooserDialog(JFrame frame, ViewModeFactory tree, TreeModel model, ChooserCallback renderer,
            UModelElement element, boolean sourceSide, String defaultStereotype, String message) {
        super(frame, true);
        this.tree = tree;
        this.element = element;
        // The tree component and its model belong to the caller; this dialog only reconfigures
        // them.
        tree.setModel(model);
        tree.setCellRenderer(renderer);
        tree.setRootVisible(true);
        // Discontiguous selection lets several unrelated elements be chosen at once.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // Editable, so a stereotype outside STEREOTYPES, including the default given, can be typed
        // or shown.
        stereotypeBox.setEditable(true);
        stereotypeBox.setSelectedItem(defaultStereotype);
        JPanel stereotypePanel = new JPanel(new BorderLayout(6, 0));
        stereotypePanel.add(new JLabel("<<"), BorderLayout.WEST);
        stereotypePanel.add(stereotypeBox, BorderLayout.CENTER);
        stereotypePanel.add(new JLabel(">>"), BorderLayout.EAST);
        contentPanel.add(new JLabel(message), BorderLayout.NORTH);
        contentPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(stereotypePanel, BorderLayout.NORTH);
        okButton.setText(translate("projectview.button.ok.label"));
        cancelButton.setText(translate("projectview.button.cancel.label"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        south.add(buttons, BorderLayout.SOUTH);
        contentPanel.add(south, BorderLayout.SOUTH);
        getContentPane().add(contentPanel);
        // Enter confirms as the OK button does.
        getRootPane().setDefaultButton(okButton);
        setTitle(message);
        setSize(340, 460);
        setLocationRelativeTo(frame);
    }

    public void setChooserTitle(String title) {
        setTitle(title);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only OK records the choice, and the stereotype is read only then, so a cancelled dialog
        // leaves it unset and getStereotype gives "".
        if (e.getSource() == okButton) {
            selectedItems = chosenIds();
            Object s = stereotypeBox.getSelectedItem();
            // A cleared box gives "", meaning no stereotype; surrounding spaces are dropped.
            stereotype = s == null ? "" : s.toString().trim();
        } else {
            // null, not an empty array, marks a cancel.
            selectedItems = null;
        }
        setVisible(false);
        dispose();
    }

    private String[] chosenIds() {
        List ids = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            Object node = paths[i].getLastPathComponent();
            Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
            // A ModelRef node stands for its element; any other user object is tested as it is.
            Object chosen = user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
            // Identity test: the given element is skipped even when its own node is selected.
            if (chosen instanceof UModelElement && chosen != element) {
                ids.add(((UModelElement) chosen).getId());
            }
        }
        // With nothing usable selected, OK gives an empty array rather than null.
        return (String[]) ids.toArray(new String[ids.size()]);
    }

    /** The ids of the elements chosen; null where the dialog was cancelled. */
    public String[] getSelectedItems() {
        return selectedItems;
    }

    private static String translate(String key) {
        // The key itself is shown when there are no resources or the key is missing.
        String text = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(key);
        return text == null ? key : text;
    }

    /** The stereotype the dependencies get; empty for none. */
    public String getStereotype() {
        return stereotype == null ? "" : stereotype;
    }
}
