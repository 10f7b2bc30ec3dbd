/*
 * Builds two modal template dialogs and applies a chosen mind-map style. In the style dialog, OK
 * passes the selected name to applyStyleTemplate. That method records the name in
 * MindMapPreferences and writes it out. Then, when a diagram and a current project exist, it
 * applies each template item to the diagram in one transaction of the project's store. The use
 * case description dialog only shows the templates and the item labels of the selected one. Both
 * dialogs come back sized and centred on their owner, but not yet shown.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Makes the dialogs of the template settings.
 */
public class JomtWidgetFactory {

    /**
     * Created eagerly; with the private constructor, getInstance is the only way to obtain it.
     */
    private static final JomtWidgetFactory instance = new JomtWidgetFactory();

    private JomtWidgetFactory() {
    }

    public static JomtWidgetFactory getInstance() {
        return instance;
    }

    /**
     * The choice of the mind-map style template among the names, the applied one selected. OK makes
     * the chosen style the applied one and, when a diagram is given, sets its items on the diagram
     * in a transaction of the current project.
     */
    public JDialog createStyleTemplateDialog(MainFrame frame, List names, String applied,
            final UMindMapDiagram diagram) {
        // The frame's component becomes the owner only when it is a Window; otherwise the dialog
        // has no owner and is centred on the screen.
        Window owner = frame == null || !(frame.getComponent() instanceof Window) ? null : (Window) frame.getComponent();
        final JDialog dialog = new JDialog(owner);
        dialog.setModal(true);
        final JList list = new JList(names.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // When applied is null or not among the names, nothing is selected, and OK then only
        // closes the dialog.
        list.setSelectedValue(applied, true);
        JButton ok = new JButton(AppContext2.getResources().getString("projectview.button.ok.label"));
        JButton cancel = new JButton(AppContext2.getResources().getString("projectview.button.cancel.label"));
        ok.addActionListener(e -> {
            // With no selection, the preferences and the diagram stay unchanged.
            if (list.getSelectedValue() != null) {
                applyStyleTemplate((String) list.getSelectedValue(), diagram);
            }
            dialog.dispose();
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(300, 250);
        dialog.setLocationRelativeTo(owner);
        return dialog;
    }

    /**
     * The use case description templates over the window of the holder: the templates on the
     * left, the applied one selected, and the items (their labels) of the selected one on the right.
     */
    public JDialog createUCDescriptionTemplateDialog(unnamed.ComponentHolder owner,
            List<UCDescriptionTemplate> templates, UCDescriptionTemplate applied) {
        Window window = owner == null ? null : owner.getWindow();
        final JDialog dialog = new JDialog(window);
        dialog.setModal(true);
        final DefaultListModel<String> items = new DefaultListModel<String>();
        final JList<UCDescriptionTemplate> list = new JList<UCDescriptionTemplate>(
                templates.toArray(new UCDescriptionTemplate[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A BuiltIn template is shown by its name; any other value goes to the default renderer
        // unchanged.
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public java.awt.Component getListCellRendererComponent(JList<?> l, Object value, int index,
                    boolean selected, boolean focused) {
                Object name = value instanceof UCDescriptionTemplate.BuiltIn
                        ? ((UCDescriptionTemplate.BuiltIn) value).getName() : value;
                return super.getListCellRendererComponent(l, name, index, selected, focused);
            }
        });
        // The right-hand list is refilled on every selection change; a cleared or non-BuiltIn
        // selection leaves it empty.
        list.addListSelectionListener(e -> {
            items.clear();
            Object t = list.getSelectedValue();
            if (t instanceof UCDescriptionTemplate.BuiltIn) {
                for (UCDescriptionTemplateItem item : ((UCDescriptionTemplate.BuiltIn) t).getItems()) {
                    items.addElement(item.getLabel());
                }
            }
        });
        // The listener is registered before this call, so the applied template's items appear as
        // soon as the dialog opens.
        list.setSelectedValue(applied, true);
        JButton ok = new JButton(AppContext2.getResources().getString("projectview.button.ok.label"));
        // OK only closes this dialog; no choice is stored.
        ok.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        // One row and two columns give both lists equal width, with 4-pixel gaps.
        JPanel lists = new JPanel(new GridLayout(1, 2, 4, 4));
        lists.add(new JScrollPane(list));
        lists.add(new JScrollPane(new JList<String>(items)));
        dialog.getContentPane().add(lists, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(400, 300);
        dialog.setLocationRelativeTo(window);
        return dialog;
    }

    static void applyStyleTemplate(String name, UMindMapDiagram diagram) {
        MindMapPreferences prefs = MindMapPreferences.getInstance();
        // The name is stored and written before the diagram check, so it is kept even when there
        // is no diagram or project; store writes only values that differ from the bundled ones.
        prefs.setValue("mindmap_style.applied", name);
        prefs.store(null);
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (diagram == null || project == null) {
            return;
        }
        EntityStore store = project.doc;
        try {
            // All items go into one transaction, so they are committed together or, on any
            // exception, aborted together.
            store.beginTransaction();
            String[] items = prefs.getTemplateItems("mindmap_style.built_in.template");
            for (int i = 0; i < items.length; i++) {
                // Each value is looked up as name + "." + item; for example, style "A" and item
                // "color" read the key "A.color". An unknown key yields null.
                MindMapModelUtil.applyTemplateItem(diagram, items[i], prefs.getStringWithDefault(name + "." + items[i]));
            }
            store.commitTransaction();
        } catch (Exception e) {
            // Only the diagram changes are rolled back; the applied name written above stays
            // changed.
            store.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
}
