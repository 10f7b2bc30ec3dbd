/*
 * Modal dialog that offers the license files found in known install-folder and user-home locations
 * as radio buttons and reports the chosen path. The constructor builds the UI: createScrollPane
 * adds a button only for each candidate file that exists and passes LicenseFileChecker, and
 * preselects the first one in check order. Edition code "P" checks four candidates and any other
 * edition checks two. Pressing OK hides the dialog, and the overridden setVisible records the
 * selection, so a caller shows the dialog, waits for it to return, then reads getSelectedPath.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.RadioButtonGroup;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class LicenseChooseDialog extends JDialog implements ActionListener {
	/**
	 * Stays null if no offered button is selected when setVisible runs, for example when no
	 * candidate file is valid.
	 */
	private String selectedPath = null;

	/**
	 * Assigned in createScrollPane; the two JUDE buttons stay null outside edition "P", which
	 * updateSelectedPath checks for.
	 */
	private JRadioButton installFolderAstahButton = null;
	private JRadioButton installFolderJudeButton = null;
	private JRadioButton userHomeAstahButton = null;
	private JRadioButton userHomeJudeButton = null;

	public LicenseChooseDialog(Frame owner) {
		// The dialog is modal, so setVisible(true) blocks the caller until OK hides it.
		super(owner, true);
		initialize();
	}

	private void initialize() {
		// The window close control does nothing, so only the OK button dismisses the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle(localize("ui.lincese_choose_dialog.title.label"));
		JPanel messagePanel = new JPanel();
		JLabel messageLabel = new JLabel(localize("ui.lincese_choose_dialog.choose.label"));
		messagePanel.add(messageLabel);

		JScrollPane scroller = createScrollPane();

		JPanel licenseChoosePanel = new JPanel(new BorderLayout());
		licenseChoosePanel.add(messagePanel, BorderLayout.NORTH);
		licenseChoosePanel.add(scroller, BorderLayout.CENTER);
		licenseChoosePanel.add(createButtonPanel(), BorderLayout.SOUTH);
		getContentPane().add(licenseChoosePanel);
		setSize(600, 200);

	}

	private JScrollPane createScrollPane() {
		// The row count comes from LayoutUtil for the current edition, and passing 0 columns lets
		// GridLayout derive the column count from the rows.
		JPanel scrollPanel = new JPanel(new GridLayout(LayoutUtil.getRowCount(AppContext2.getEditionCode()), 0));

		RadioButtonGroup radioBtnGrp = new RadioButtonGroup();

		// Only license files that exist and pass validation are offered; the first one found is preselected.
		if ("P".equals(AppContext2.getEditionCode())) {
			// Buttons are built for every candidate, but only valid ones are added to the group
			// and panel; the rest stay unselected and so never win in updateSelectedPath.
			installFolderAstahButton = new JRadioButton(new File(MindMapHelper.astahPInstallPath).getAbsolutePath());
			installFolderJudeButton = new JRadioButton(new File(MindMapHelper.judePInstallPath).getAbsolutePath());
			userHomeAstahButton = new JRadioButton(new File(MindMapHelper.astahPUserHomePath).getAbsolutePath());
			userHomeJudeButton = new JRadioButton(new File(MindMapHelper.judePUserHomePath).getAbsolutePath());

			// Set to 1 when the first valid file is found, so later valid files are added
			// unselected. For example, if only the two user-home files are valid, the ASTAH
			// user-home button is preselected.
			int selectedChosen = 0;

			if ((new File(MindMapHelper.astahPInstallPath)).exists() && LicenseFileChecker.isLicenseValid(MindMapHelper.astahPInstallPath, "INSTALL_FOLDER_ASTAH_P")) {
				if (selectedChosen == 0) {
					installFolderAstahButton.setSelected(true);
					selectedChosen = 1;
				} else {
					installFolderAstahButton.setSelected(false);
				}
				installFolderAstahButton.setToolTipText(LicenseFileChecker.getLicenseInfo(MindMapHelper.astahPInstallPath, "INSTALL_FOLDER_ASTAH_P"));
				radioBtnGrp.add(installFolderAstahButton);
				scrollPanel.add(installFolderAstahButton);
			}
			if ((new File(MindMapHelper.judePInstallPath)).exists() && LicenseFileChecker.isLicenseValid(MindMapHelper.judePInstallPath, "INSTALL_FOLDER_JUDE_P")) {
				if (selectedChosen == 0) {
					installFolderJudeButton.setSelected(true);
					selectedChosen = 1;
				} else {
					installFolderJudeButton.setSelected(false);
				}
				installFolderJudeButton.setToolTipText(LicenseFileChecker.getLicenseInfo(MindMapHelper.judePInstallPath, "INSTALL_FOLDER_JUDE_P"));
				radioBtnGrp.add(installFolderJudeButton);
				scrollPanel.add(installFolderJudeButton);
			}
			if ((new File(MindMapHelper.astahPUserHomePath)).exists() && LicenseFileChecker.isLicenseValid(MindMapHelper.astahPUserHomePath, "USER_HOME_ASTAH_P")) {
				if (selectedChosen == 0) {
					userHomeAstahButton.setSelected(true);
					selectedChosen = 1;
				} else {
					userHomeAstahButton.setSelected(false);
				}
				userHomeAstahButton.setToolTipText(LicenseFileChecker.getLicenseInfo(MindMapHelper.astahPUserHomePath, "USER_HOME_ASTAH_P"));
				radioBtnGrp.add(userHomeAstahButton);
				scrollPanel.add(userHomeAstahButton);
			}
			if ((new File(MindMapHelper.judePUserHomePath)).exists() && LicenseFileChecker.isLicenseValid(MindMapHelper.judePUserHomePath, "USER_HOME_JUDE_P")) {
				if (selectedChosen == 0) {
					userHomeJudeButton.setSelected(true);
					selectedChosen = 1;
				} else {
					userHomeJudeButton.setSelected(false);
				}
				userHomeJudeButton.setToolTipText(LicenseFileChecker.getLicenseInfo(MindMapHelper.judePUserHomePath, "USER_HOME_JUDE_P"));
				radioBtnGrp.add(userHomeJudeButton);
				scrollPanel.add(userHomeJudeButton);
			}
		} else {
			installFolderAstahButton = new JRadioButton(new File(MindMapHelper.astahUInstallPath).getAbsolutePath());
			userHomeAstahButton = new JRadioButton(new File(MindMapHelper.astahUUserHomePath).getAbsolutePath());

			int selectedChosen = 0;

			if ((new File(MindMapHelper.astahUInstallPath)).exists() && LicenseFileChecker.isLicenseValid(MindMapHelper.astahUInstallPath, "INSTALL_FOLDER_ASTAH_U")) {
				if (selectedChosen == 0) {
					installFolderAstahButton.setSelected(true);
					selectedChosen = 1;
				} else {
					installFolderAstahButton.setSelected(false);
				}
				installFolderAstahButton.setToolTipText(LicenseFileChecker.getLicenseInfo(MindMapHelper.astahUInstallPath, "INSTALL_FOLDER_ASTAH_U"));
				radioBtnGrp.add(installFolderAstahButton);
				scrollPanel.add(installFolderAstahButton);
			}
			if ((new File(MindMapHelper.astahUUserHomePath)).exists() && LicenseFileChecker.isLicenseValid(MindMapHelper.astahUUserHomePath, "USER_HOME_ASTAH_U")) {
				if (selectedChosen == 0) {
					userHomeAstahButton.setSelected(true);
					selectedChosen = 1;
				} else {
					userHomeAstahButton.setSelected(false);
				}
				userHomeAstahButton.setToolTipText(LicenseFileChecker.getLicenseInfo(MindMapHelper.astahUUserHomePath, "USER_HOME_ASTAH_U"));
				radioBtnGrp.add(userHomeAstahButton);
				scrollPanel.add(userHomeAstahButton);
			}
		}

		// The fixed 600x200 dialog size relies on this scroll pane when more rows are listed than
		// fit.
		JScrollPane scroller = new JScrollPane(scrollPanel);
		return scroller;
	}

	private JPanel createButtonPanel() {
		JButton okButton = new JButton(AppContext2.getResources().getString("projectview.button.ok.label"));
		okButton.setToolTipText(AppContext2.getResources().getString("projectview.button.ok.label"));

		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		return buttonPanel;
	}

	/**
	 * Falls back to the key itself when the resource lookup returns null, so a missing entry shows
	 * the key text rather than a blank label.
	 */
	private String localize(String key) {
		String value = AppContext2.getResources().getString(key);
		if (value == null) {
			value = key;
		}
		return value;
	}

	public void actionPerformed(ActionEvent e) {
		// "OK" is the action command set in createButtonPanel; hiding the modal dialog is what
		// returns control to the caller.
		if (e.getActionCommand().equals("OK")) {
			setVisible(false);
		}
	}

	public void setVisible(boolean visible) {
		// Runs on every show and hide. On show it records the preselected button before the modal
		// call blocks; on hide, via OK, it records the user's final choice.
		updateSelectedPath();
		super.setVisible(visible);
	}

	private void updateSelectedPath() {
		// Checks follow the same order as createScrollPane. Because the buttons share one group,
		// at most one of them can be selected, so the first match returns. The edition code maps
		// the shared ASTAH buttons to the "P" or "U" path.
		if (installFolderAstahButton.isSelected()) {
			if ("P".equals(AppContext2.getEditionCode())) {
				selectedPath = MindMapHelper.astahPInstallPath;
			} else {
				selectedPath = MindMapHelper.astahUInstallPath;
			}
			return;
		}

		// The JUDE buttons only exist in the "P" edition.
		if (installFolderJudeButton != null && installFolderJudeButton.isSelected()) {
			selectedPath = MindMapHelper.judePInstallPath;
			return;
		}
		if (userHomeAstahButton.isSelected()) {
			if ("P".equals(AppContext2.getEditionCode())) {
				selectedPath = MindMapHelper.astahPUserHomePath;
			} else {
				selectedPath = MindMapHelper.astahUUserHomePath;
			}
			return;
		}
		// If no button matches, selectedPath keeps its earlier value, which is null if nothing was
		// ever selected.
		if (userHomeJudeButton != null && userHomeJudeButton.isSelected()) {
			selectedPath = MindMapHelper.judePUserHomePath;
			return;
		}
	}

	/**
	 * @return Returns the selectedPath.
	 */
	public String getSelectedPath() {
		// Meaningful only after the dialog has been shown and hidden, since setVisible is what
		// assigns the value.
		return selectedPath;
	}
}
