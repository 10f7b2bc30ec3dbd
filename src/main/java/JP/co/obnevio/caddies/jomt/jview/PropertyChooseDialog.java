/*
 * Shows the given properties as a single-choice list of names and records which row the user
 * takes. The constructor builds the list and the OK and Cancel buttons. Both buttons lead to
 * actionPerformed, which stores the chosen row and hides the dialog; the caller then reads
 * getSelectedIndex(). A UModelElement shows its name string, and any other object shows its
 * String.valueOf text.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks which of several properties (the association ends a part could stand for) is taken.
 * getSelectedIndex() is the chosen property's index in the list, -1 when the user cancelled.
 */
public class PropertyChooseDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private final JList propertyList;
    private final JButton okButton = new JButton();
    private final JButton cancelButton = new JButton();
    /**
     * Starts at -1, so a caller that reads it before either button is pressed sees no choice.
     */
    private int selectedIndex = -1;

    public PropertyChooseDialog(JFrame frame, String titleKey, List properties) {
        super(frame, true);
        setTitle(translate(titleKey));
        DefaultListModel model = new DefaultListModel();
        // Rows are added in the list's iteration order, so a row index is also the index into
        // properties.
        for (Iterator it = properties.iterator(); it.hasNext();) {
            Object o = it.next();
            model.addElement(o instanceof UModelElement ? ((UModelElement) o).getNameString() : String.valueOf(o));
        }
        propertyList = new JList(model);
        propertyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselecting the first row lets OK, the default button, return 0 without a click; an
        // empty list leaves no row selected.
        if (!properties.isEmpty()) {
            propertyList.setSelectedIndex(0);
        }
        okButton.setText(translate("projectview.button.ok.label"));
        cancelButton.setText(translate("projectview.button.cancel.label"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(propertyList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setSize(300, 240);
        setLocationRelativeTo(frame);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only OK reads the list. With no row selected, JList gives -1, the same as a cancel.
        selectedIndex = e.getSource() == okButton ? propertyList.getSelectedIndex() : -1;
        // The dialog is hidden, not disposed, and the stored index is read afterwards through
        // getSelectedIndex.
        setVisible(false);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Falls back to the key itself when no resources are loaded or the key has no text.
     */
    private static String translate(String key) {
        String text = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(key);
        return text == null ? key : text;
    }
}
