/*
 * Builds a three-row form filled from the selected definition and shows it in a modal dialog. If
 * the user accepts, it checks the optional icon file. Only then does it open a transaction to
 * write the stereotype, metamodel index and icon and notify ERModelManager observers. Transaction
 * errors are shown to the user, not thrown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.AbstractModelTab;
import unnamed.BaseCommand;
import unnamed.FileChooserDialog;
import unnamed.StereotypeTab;

/**
 * Edits the stereotype definition selected in the stereotype tab of the property view: asks for
 * its stereotype, its kind and an icon file (empty keeps the icon), and sets them in one
 * transaction. Without a selected definition, without a screen, or when the user cancels, the
 * command ends with state 1 and no change.
 */
public class EditStereotypeDefinitionCommand extends BaseCommand {

    @Override
    public void execute() {
        AbstractModelTab tab = AppContext.viewManager.getPropertyView().getCurrentModelTab();
        StereotypeDefinition sd = tab instanceof StereotypeTab ? ((StereotypeTab) tab).getSelectedStereotype() : null;
        // Batch mode and a headless environment are refused along with a missing selection,
        // because the rest needs a dialog.
        if (sd == null || GraphicsEnvironment.isHeadless() || AppContext.isBatchMode()) {
            setEndState(1);
            return;
        }
        JTextField name = new JTextField(sd.getStereotype());
        JComboBox kind = new JComboBox(StereotypeDefinition.typeStrings);
        // The combo lists StereotypeDefinition.typeStrings, and its selected index is the
        // metamodel value, so the index read after OK is what setMetaModel stores.
        kind.setSelectedIndex(sd.getMetaModel());
        JTextField icon = new JTextField();
        JButton browse = new JButton("...");
        // The browse action only writes the chosen path into the text field; the chooser accepts
        // gif, jpg, jpeg and png, and nothing is loaded until OK.
        browse.addActionListener(e -> {
            FileChooserDialog chooser = new FileChooserDialog(AppContext.getLastDirectory(), "Open Dialog");
            chooser.setFileFilter(new String[] {"gif", "jpg", "jpeg", "png"}, "Image");
            if (chooser.showDialog()) {
                icon.setText(chooser.getSelectedFile().getPath());
            }
        });
        JPanel iconPanel = new JPanel(new BorderLayout());
        iconPanel.add(icon, BorderLayout.CENTER);
        iconPanel.add(browse, BorderLayout.EAST);
        // A GridLayout with zero rows and two columns puts each label beside its field, one pair
        // per row.
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(new JLabel(tab.translate("projectview.table.header.stereotype.label")));
        panel.add(name);
        panel.add(new JLabel(tab.translate("projectview.table.header.kind.label")));
        panel.add(kind);
        panel.add(new JLabel(tab.translate("projectview.table.header.icon.label")));
        panel.add(iconPanel);
        // Any result but OK, including closing the dialog, ends with state 1 before the store is
        // touched.
        if (JOptionPane.showConfirmDialog(tab, panel, tab.getTabName(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            setEndState(1);
            return;
        }
        ImageIcon image = null;
        if (icon.getText().length() > 0) {
            image = new ImageIcon(icon.getText());
            // ImageIcon waits for the file to load, so any status other than COMPLETE, as for a
            // missing or unreadable file, shows an error and ends with state 1 before any change.
            if (image.getImageLoadStatus() != MediaTracker.COMPLETE) {
                MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
                setEndState(1);
                return;
            }
        }
        try {
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            try {
                doc.beginTransaction();
                // The stereotype and metamodel are written even when unchanged; setIconImage runs
                // only when a new icon was loaded.
                sd.setStereotype(name.getText());
                sd.setMetaModel(kind.getSelectedIndex());
                if (image != null) {
                    sd.setIconImage(image);
                }
                ERModelManager.getInstance().setChanged();
                ERModelManager.getInstance().notifyObservers();
                doc.commitTransaction();
            } catch (BadTransactionException bex) {
                MessageDialogs.showException(bex);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
