/*
 * Modal dialog that lists the installed plugins in a single-selection table and uninstalls the
 * chosen one. The constructor copies the given list, so removals change only the dialog's copy,
 * and the inner table model reads that copy for every row count and cell. Uninstall removes a row
 * only when PluginUninstaller reports success, and Close only hides the dialog.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.PluginManagerLocalization;
import com.fenralia.astah.extension.plugin.model.PluginInformation;
import com.fenralia.astah.extension.plugin.operation.PluginUninstaller;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The installed plugins, one row each (name, version, state), with a button that uninstalls the
 * selected one (its jar is deleted by PluginUninstaller; it is gone at the next start) and one
 * that closes the list.
 */
public class PluginListDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final List<PluginInformation> plugins;
    private final JTable table;
    private final PluginTableModel model = new PluginTableModel();

    public PluginListDialog(Frame owner, List<PluginInformation> plugins) {
        super(owner, PluginManagerLocalization.getBundle().getString("plugin_list.title"), true);
        ResourceBundle labels = PluginManagerLocalization.getBundle();
        this.plugins = new ArrayList<PluginInformation>(plugins);
        table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JButton uninstall = new JButton(labels.getString("plugin_list.uninstall"));
        uninstall.addActionListener(e -> uninstallSelected());
        JButton close = new JButton(labels.getString("plugin_list.close"));
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(uninstall);
        buttons.add(close);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Fixed 500 by 300 size, then centred over the owner frame.
        setSize(500, 300);
        setLocationRelativeTo(owner);
    }

    /** Uninstalls the selected plugin; a plugin whose jar was deleted leaves the list. */
    private void uninstallSelected() {
        // No row sorter is set, so the selected view row is also the index into plugins; -1 means
        // nothing is selected.
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }
        if (new PluginUninstaller().uninstall(plugins.get(row))) {
            // The list entry is removed before the model fires the deletion, so getRowCount
            // already returns the new size when the table updates; on failure the row stays.
            plugins.remove(row);
            model.fireTableRowsDeleted(row, row);
        }
    }

    private class PluginTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        /**
         * Resource keys, not labels: getColumnName translates them through the localization bundle
         * on each call.
         */
        private final String[] columns = {"plugin_list.name", "plugin_list.version", "plugin_list.state"};

        public int getRowCount() {
            return plugins.size();
        }

        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return PluginManagerLocalization.getBundle().getString(columns[column]);
        }

        public Object getValueAt(int row, int column) {
            PluginInformation plugin = plugins.get(row);
            if (column == 0) {
                // An empty bundle name falls back to the symbolic name.
                return plugin.getBundleName().isEmpty() ? plugin.getSymbolicName() : plugin.getBundleName();
            }
            // Column 1 gives the version; any other column, here 2, gives the state text.
            return column == 1 ? plugin.getVersion() : plugin.getStateString();
        }
    }
}
