/*
 * Modal dialog that collects one use-case description template item: a name used as its tag, a
 * label, a type, an initial line height, an optional initial value and a description. A null item
 * opens an empty form for a new entry, while a non-null item prefills the fields and locks the
 * name. Edits to the name and label go to document listeners, and updateOkState shows a red
 * message and enables or disables OK based on the name and label. OK also checks the height before
 * the dialog closes. After the dialog hides, isConfirmed tells OK apart from Cancel or Escape, and
 * getValues returns the field contents.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.SystemEnv;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class UCDescriptionTemplateItemDialog extends BaseDialog implements
        ActionListener {
    /**
     * Item being edited, or null when a new item is created; it decides the prefill, the locked
     * name and which uniqueness check runs.
     */
    private UCDescriptionTemplateItem item;
    /**
     * Starts false; it is set true only by an OK press with a valid height and set false by Cancel
     * or Escape.
     */
    private boolean confirmed;
    /**
     * Template the item belongs to, queried for tag uniqueness.
     */
    private UCDescriptionTemplate template;
    private JTextField nameField;
    JTextField labelField;
    private JTextArea initialValueArea;
    private JComboBox heightCombo;
    private JComboBox typeCombo;
    private JTextArea descriptionArea;
    JLabel messageLabel;

    JButton okButton;

    /**
     * One shared listener instance attached to every text input and to the height combo's editor
     * component.
     */
    private MouseListener mouseListener;

    public UCDescriptionTemplateItemDialog(JDialog parent, UCDescriptionTemplateItem item,
                                       UCDescriptionTemplate template) {
        super(parent, true);
        // Assigned before the panels are built because createInputPanel attaches it; AWT ignores a
        // null listener, so assigning it later would leave the inputs without it.
        this.mouseListener = new EditorMouseListener();
        this.item = item;
        this.template = template;
        // The button panel is built first so okButton exists before the input panel is built,
        // since that step fires document events when it fills the fields from item.
        JPanel buttonPanel = createButtonPanel();
        JPanel mainPanel = createMainPanel();
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(mainPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        // pack lays out the components, then setSize replaces the packed size: 400x350 when the
        // initial-value row is shown and 400x270 without it.
        pack();
        if (UCDescriptionTemplate.isShowInitValue()) {
            setSize(400, 350);
        } else {
            setSize(400, 270);
        }
        setLocationRelativeTo(parent);

        // A new item starts with an empty name, which updateOkState rejects, so OK starts disabled
        // to match.
        if (this.item == null) {
            okButton.setEnabled(false);
        }
    }

    private JPanel createMainPanel() {
        messageLabel = new JLabel("");
        // Fixed preferred height keeps a 20-pixel row under the inputs even while the label is
        // empty.
        messageLabel.setPreferredSize(new Dimension(10, 20));
        messageLabel.setForeground(Color.red);
        JPanel inputPanel = createInputPanel();
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(BorderLayout.CENTER, inputPanel);
        mainPanel.add(BorderLayout.SOUTH, messageLabel);
        return mainPanel;
    }

    /**
     * Builds the labeled rows in a LabelFieldLayout; the initial-value row is added only when
     * isShowInitValue is true, matching the taller size the constructor picks.
     */
    private JPanel createInputPanel() {
        JLabel nameLabel = new JLabel(translate(
                "ui.set_usecase_description_template_dialog.text.item.label"));
        JLabel labelLabel = new JLabel(translate(
                "ui.set_usecase_description_template_dialog.text."
                        + "label.label"));
        JLabel typeLabel = new JLabel(translate(
                "ui.set_usecase_description_template_dialog.text."
                        + "type.label"));
        JLabel initialLabel = new JLabel(translate(
                "ui.set_usecase_description_template_dialog.text."
                        + "initial_value.label"));
        JLabel heightLabel = new JLabel(translate(
                "ui.set_usecase_description_template_dialog.text."
                        + "initial_height.label"));
        JLabel descriptionLabel = new JLabel(translate(
                "ui.set_usecase_description_template_dialog.text."
                        + "description.label"));

        nameField = new JTextField();
        nameField.addMouseListener(mouseListener);

        labelField = new JTextField();
        labelField.addMouseListener(mouseListener);

        // 初期値
        initialValueArea = new JTextArea();
        initialValueArea.addMouseListener(mouseListener);
        JScrollPane initialScroll = new JScrollPane(initialValueArea);
        initialScroll.setPreferredSize(new Dimension(10, 80));

        typeCombo = new JComboBox();
        heightCombo = new JComboBox();
        heightCombo.getEditor().getEditorComponent().addMouseListener(
                mouseListener);

        // 説明
        descriptionArea = new JTextArea();
        descriptionArea.addMouseListener(mouseListener);
        JScrollPane descScroll = new JScrollPane(descriptionArea);
        descScroll.setPreferredSize(new Dimension(10, 80));

        // Listeners are added before the fields are filled from item, so the setText calls below
        // reach them as document events.
        nameField.getDocument().addDocumentListener(
                new NameDocumentListener(this));
        labelField.getDocument().addDocumentListener(
                new LabelDocumentListener(this));

        // type
        String[] dateTypes = loadTypeOptions();
        for (int i = 0; i < dateTypes.length; i++) {
            typeCombo.addItem(translate("ui.usecase_description_template_dialog.option."
                    + dateTypes[i] + ".label"));
        }

        // Editable, so any typed height is accepted here and checked only on OK; the presets run
        // from 20 to 200, while validation allows up to 10000.
        heightCombo.setEditable(true);
        heightCombo.addItem("20");
        heightCombo.addItem("40");
        heightCombo.addItem("60");
        heightCombo.addItem("80");
        heightCombo.addItem("100");
        heightCombo.addItem("200");

        // 編集時：初期オブジェクトからデータをセット
        if (item != null) {
            // The name is the item's key and cannot be changed while editing.
            nameField.setText(item.getKey());
            nameField.setEditable(false);
            labelField.setText(item.getLabel());
            initialValueArea.setText(item.getInitialValue());
            // Selected by its translated label because that is what the combo entries hold; a
            // label with no matching entry leaves this non-editable combo's selection unchanged.
            typeCombo
                    .setSelectedItem(translate(
                            "ui.usecase_description_template_dialog.option." 
                            + item.getOption() + ".label"));
            // Converted to a string to match the string presets; because the combo is editable, a
            // stored height outside the presets, such as 50, still appears.
            heightCombo.setSelectedItem(String.valueOf(item
                    .getInitialLineHeight()));
            descriptionArea.setText(item.getDescription());
        }

        LabelFieldLayout layout = new LabelFieldLayout();
        JPanel panel = new JPanel(layout);
        layout.addRow(panel, nameLabel, nameField);
        layout.addRow(panel, labelLabel, labelField);
        layout.addRow(panel, typeLabel, typeCombo);
        layout.addRow(panel, heightLabel, heightCombo);
        if (UCDescriptionTemplate.isShowInitValue()) {
            layout.addRow(panel, initialLabel, initialScroll);
        }
        layout.addRow(panel, descriptionLabel, descScroll);

        return panel;
    }

    private JPanel createButtonPanel() {
        okButton = new JButton(
                                translate("projectview.button.ok.label"));
        okButton.setToolTipText(
                                translate("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(
                               translate("projectview.button.cancel.label"));
        cancelButton.setToolTipText(
                               translate("projectview.button.cancel.tooltip"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // On macOS, Cancel is placed before OK; on other systems, OK comes first.
        if (SystemEnv.isMacOS()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        JPanel panelButton = new JPanel(new BorderLayout());
        panelButton.add(BorderLayout.NORTH, new JSeparator());
        panelButton.add(BorderLayout.SOUTH, buttonPanel);
        return panelButton;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns six strings in fixed order: name, label, type, height, initial value and
     * description. The type is the translated label shown in the combo, and the height is the
     * combo's current item as entered; the values are available whether or not the dialog was
     * confirmed.
     */
    public String[] getValues() {
        return new String[] { nameField.getText(), labelField.getText(),
                (String) typeCombo.getSelectedItem(),
                (String) heightCombo.getSelectedItem(),
                initialValueArea.getText(),
                descriptionArea.getText() };
    }

    /**
     * イベント処理を行う。
     * @param event 発生したイベント
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if ("OK".equals(event.getActionCommand())) {
            // Height is checked only here, not in updateOkState; on failure an error is shown and
            // the dialog stays open with confirmed unchanged.
            if (!isValidHeight((String) heightCombo.getSelectedItem())) {
                MessageDialogs.showErrorMessage("app",
                                "illegal_initial_height.message");
                return;
            }

            confirmed = true;
            setVisible(false);
        } else if ("Cancel".equals(event.getActionCommand())) {
            confirmed = false;
            setVisible(false);
        }

    }

    /**
     * Accepts whole numbers from 20 to 10000 inclusive: "20" and "10000" pass, while "15",
     * "10001", "4.5" and "abc" fail. A null selection also fails, because Integer.parseInt throws
     * NumberFormatException for null.
     */
    private boolean isValidHeight(String val) {
        try {
            int height = Integer.parseInt(val);
            return (height >= 20) && (height <= 10000);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Falls back to the key itself when the resources return null, so a missing entry shows its
     * key instead of null.
     */
    static String translate(String key) {
        String result = AppContext2.getResources().getString(key);
        if (result == null) {
            result = key;
        }
        return result;
    }

    private String[] loadTypeOptions() {
        return AppContext2.getResources().getKeys(
                "ui.usecase_description_template_dialog.option");
    }

    /**
     * Requires a non-empty string made only of word characters (letters, digits and underscore)
     * across the whole string: "step_1" passes, while "step 1" and "a-b" fail.
     */
    private boolean isValidName(String val) {
        if (val == null || val.equals("")) {
            return false;
        }
        return Pattern.matches("[\\w]*", val);
    }

    /**
     * Null or empty is never unique. For a new item the candidate is checked with template.hasTag;
     * when editing, the check is template.hasSameTag on the item itself.
     */
    private boolean isUniqueTag(String val) {
        if (val == null || val.equals("")) {
            return false;
        }

        if (item == null) {
            return !template.hasTag(val);
        } else {
            return !template.hasSameTag(item);
        }

    }

    /**
     * Checks run in order and the first failure wins: empty name, characters other than word
     * characters, then a duplicate tag, each disabling OK. Once the name passes, an empty label
     * only shows a message and OK stays enabled, so the label is advisory. For example, the name
     * "a b" stops at the second check even when the label is also empty.
     */
    final void updateOkState() {
        String name = nameField.getText();
        if (name.equals("")) {
            messageLabel.setText(translate(
                    "ui.usecase_description_template_dialog."
                    + "template_item_name_null.label"));
            okButton.setEnabled(false);
        } else if (!isValidName(name)) {
            messageLabel.setText(translate(
                    "ui.usecase_description_template_dialog."
                    + "template_item_name_english_letters_only.label"));
            okButton.setEnabled(false);
        } else if (!isUniqueTag(name)) {
            messageLabel.setText(translate(
                    "ui.usecase_description_template_dialog."
                    + "not_unique_tag.label"));
            okButton.setEnabled(false);
        } else {
            if (labelField.getText().equals("")) {
                messageLabel.setText(translate(
                        "ui.usecase_description_template_dialog."
                        + "template_item_label_null.label"));
                okButton.setEnabled(true);
            } else {
                messageLabel.setText("");
                okButton.setEnabled(true);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Escape closes the dialog the same way Cancel does, leaving confirmed false.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            confirmed = false;
            setVisible(false);
        }
    }
}
