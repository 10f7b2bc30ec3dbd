/*
 * Lets the user either create a new model or pick one from a given list, with the element type
 * name taken from the list's first entry. The constructor builds two grouped radio buttons above a
 * combo box of the models, then an OK/Cancel bar, and makes OK the default button. actionPerformed
 * records the outcome in result and selectedModel and hides the dialog, while radio and combo
 * events keep OK enabled only when creating or when a model is chosen. Callers read getResult and
 * then getSelectedModel, which stays null when creation was chosen.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import unnamed.ModelListCellRenderer;
import unnamed.TypeComboEditor;

public class CreateOrSelectModelDialog extends BaseDialog implements
		ActionListener {

	/**
	 * 選択されたモデルNode
	 */
	private UModelElement selectedModel;
	/**
	 * Starts as CANCEL_OPTION, so any way of closing the dialog other than OK leaves the result as
	 * cancel.
	 */
	private int result = JOptionPane.CANCEL_OPTION;

	public UModelElement getSelectedModel() {
		return selectedModel;
	}

	public int getResult() {
		return result;
	}

	// UI部品
	private ButtonGroup modelChoiceGroup;
	private JRadioButton createRadio;
	private JRadioButton selectExistingRadio;
	private ModelComboBox modelCombo;
	private JButton okButton;

	public CreateOrSelectModelDialog(Frame parent, List modelList) {
		super(parent, true);

		if (modelList.isEmpty())
			ErrorSettings.reportError("empty models !");
		// Only the first element decides the type name used in the title and in both radio labels.
		String type = ObjectTypeNameFactory.getTypeOfElement(modelList.get(0),
				false);

		JPanel choicePanel = createChoicePanel(modelList, type);

		JPanel cancelokPanel = createButtonPanel();

		JPanel basePanel = new JPanel(new BorderLayout());
		basePanel.add(choicePanel, BorderLayout.CENTER);
		basePanel.add(cancelokPanel, BorderLayout.SOUTH);
		getContentPane().add(basePanel);

		// okButton exists here only because createButtonPanel ran just above; as default button it
		// is pressed by Enter.
		getRootPane().setDefaultButton(okButton);
		setTitle(formatMessage("ui.dialog.create_new_model.title", type));

		setSize(350, 150);
		setLocationRelativeTo(parent);
	}

	private String formatMessage(String string, String... type) {
		// The translated pattern receives the type as argument {0}; for example, a pattern such as
		// "New {0}" with type "Class" yields "New Class".
		MessageFormat format = new MessageFormat(translate(string));
		return format.format(type);
	}

	private JPanel createChoicePanel(List list, String type) {
		// モデル作成
		createRadio = new JRadioButton(formatMessage(
				"ui.dialog.create_new_model.label", type));
		selectExistingRadio = new JRadioButton(formatMessage(
				"ui.dialog.select_exist_model.label", type));

		modelChoiceGroup = new ButtonGroup();
		modelChoiceGroup.add(createRadio);
		modelChoiceGroup.add(selectExistingRadio);
		// Create is preselected, matching OK starting out enabled.
		createRadio.setSelected(true);

		createRadio.addActionListener(this);
		selectExistingRadio.addActionListener(this);

		modelCombo = new ModelComboBox();
		modelCombo.setEditable(false);
		modelCombo.setMaximumRowCount(20);

		for (UModelElement element : (List<UModelElement>) list) {
			modelCombo.addItem(element);
		}
		// No model is preselected, so switching to the existing-model radio disables OK until an
		// item is picked.
		modelCombo.setSelectedIndex(-1);
		modelCombo.setRenderer(new ModelListCellRenderer(modelCombo));
		modelCombo.setBackground(Color.white);
		modelCombo.setEditor(new TypeComboEditor());
		// Added after the items and the -1 selection, so filling the combo sends no events to
		// actionPerformed.
		modelCombo.addActionListener(this);

		JPanel basePanel = new JPanel(new GridLayout(3, 1));
		basePanel.add(createRadio);
		basePanel.add(selectExistingRadio);
		basePanel.add(modelCombo);
		return basePanel;
	}

	private JPanel createButtonPanel() {
		// 決定／取消ボタン
		JPanel basePanel = new JPanel(new GridLayout());
		okButton = new JButton(translate("projectview.button.ok.label"));
		okButton.setToolTipText(translate("projectview.button.ok.tooltip"));
		// OK and Cancel are routed by action command in actionPerformed, while the radios and
		// combo are routed by source.
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(
				translate("projectview.button.cancel.label"));
		cancelButton.setToolTipText(translate("projectview.button.cancel.tooltip"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
		if (AppContext2.isReverseButtonOrder()) {
			basePanel.add(cancelButton);
			basePanel.add(okButton);
		} else {
			basePanel.add(okButton);
			basePanel.add(cancelButton);
		}
		return basePanel;
	}

	protected String translate(String key) {
		String retStr = AppContext2.getResources().getString(key);
		return (retStr != null) ? retStr : key;
	}

	// アクションリスナー（実行内容実装）
	@Override
	public void actionPerformed(ActionEvent event) {
		if ("OK".equals(event.getActionCommand())) {
			// selectedModel is set only for the existing-model choice, so it stays null when the
			// user chose to create.
			if (selectExistingRadio.isSelected())
				selectedModel = (UModelElement) modelCombo.getSelectedItem();
			result = JOptionPane.OK_OPTION;
			// The dialog is only hidden, not disposed.
			setVisible(false);
		} else if ("Cancel".equals(event.getActionCommand())) {
			result = JOptionPane.CANCEL_OPTION;
			setVisible(false);
		}
		// カスタムボタン処理
		else if (event.getSource() == createRadio) {
			this.okButton.setEnabled(true);
		} else if (event.getSource() == selectExistingRadio) {
			this.okButton.setEnabled(modelCombo.getSelectedIndex() != -1);
		} else if (event.getSource() == modelCombo) {
			// Choosing from the combo switches to the existing-model choice; setSelected fires no
			// action event from the radio itself, so OK is updated here as well.
			this.selectExistingRadio.setSelected(true);
			this.okButton.setEnabled(modelCombo.getSelectedIndex() != -1);
		}
	}
}
