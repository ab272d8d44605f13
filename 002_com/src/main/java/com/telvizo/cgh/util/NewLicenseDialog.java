/*
 * Shows a modal dialog for entering, importing or buying a license key, and refreshes
 * license-dependent menus and the home-tab license icon when it closes. The constructor builds the
 * UI and calls setVisible, so it blocks until one of the buttons or the window close disposes the
 * dialog. getLicensePane creates the LicenseManager that getButtonPanel and all button handlers
 * then reuse through licMgr, so it must run first. The selected F1 panel in the shared WorkSpace
 * is switched to "Home|License" while the dialog is open and restored on every close path that
 * does not exit the program.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.ImportLicenseDialog;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class NewLicenseDialog extends JDialog {

	private static final long serialVersionUID = -5985030390209139158L;
	/**
	 * Shared WorkSpace singleton; the dialog reads the integer entry 21185, the role list and the
	 * technician flag from it, and saves or restores the F1 panel selection in it.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Assigned in getLicensePane and cast to LicenseManager in getButtonPanel, so it is null until
	 * the license pane has been built.
	 */
	AbstractLicenseManager licMgr;

	/**
	 * @param isSkip
	 *            true hides the skip button; closing the dialog then keeps the
	 *            application running instead of exiting
	 */
	public NewLicenseDialog(boolean isSkip) {
		super();
		setModal(true);
		createAndShowUI(isSkip);
	}

	private void createAndShowUI(final boolean isSkip) {
		setTitle(CGHMessages.getMessage(2101));
		this.setSize(new Dimension(600, 330));
		setResizable(false);
		setLocationRelativeTo(null);

		JPanel panel = new JPanel(new BorderLayout());

		// Runs only when the user closes the window frame; the buttons call dispose and do not
		// reach windowClosing.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				toFront(); // brings to front on top of parent window

			}

			@Override
			public void windowClosing(WindowEvent e) {
				if (isSkip) {
					boolean isValidLicense = CGHLicenseUtil
							.isValidLicense((Integer) ws.get(21185));
					if (CGHUIManager.getInstance().getCytoUpdatedMenuBar() != null) {
						CGHUIManager.getInstance().getCytoUpdatedMenuBar()
								.updateComponantDependsOnLicenseAndDesignation(isValidLicense, (ArrayList<String>) ws
										.get(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST));
					}
					LicensePanelForHomeTab.setLabelIcon();
				} else {
					// Exits with status 0 here, while the exit button uses status 1 for the same
					// non-skip case, so the F1 restore below is never reached on this branch.
					System.exit(0);
				}
				ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
						ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
			}
		});

		// The order matters: getLicensePane sets licMgr, which getButtonPanel casts and reads
		// right away.
		panel.add(getLicensePane(), BorderLayout.CENTER);
		panel.add(getButtonPanel(isSkip), BorderLayout.SOUTH);
		this.add(panel);
		// Saves the current F1 panel before overwriting it so the close handlers can put it back.
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Home|License");

		// Because the dialog is modal, this call returns only after the dialog is disposed.
		setVisible(true);

	}

	public JPanel getLicensePane() {

		// Unboxing throws a NullPointerException if the workspace has no value for this key.
		int context = (Integer) ws.get(21185);

		licMgr = new LicenseManager(context);

		JPanel logInPanel = new JPanel(new GridBagLayout());
		logInPanel.add(licMgr.getLicensePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Stores the server URL under a key that ends in the context index; for index 2 the key is
		// "CGH.serverURL2".
		if (licMgr.getServerLocRadioBtn().isSelected()) {
			UserSettings.setProperty("CGH.serverURL" + licMgr.getContextIndex(),
					licMgr.getServerLocTextField().getText());

		}

		licMgr.getServerLocTextField().addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
			}
		});
		licMgr.getServerLocTextField().addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent ce) {
			}
		});

		licMgr.getServerLocTextField().addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Saves the typed server URL each time the field loses focus, under the same
				// per-context key as above.
				UserSettings.setProperty("CGH.serverURL" + licMgr.getContextIndex(),
						licMgr.getServerLocTextField().getText());
			}

		});

		licMgr.getLicTextPane().addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
			}

		});
		licMgr.getLicTextPane().addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent ce) {
			}
		});

		// On macOS an extra red warning label goes in row 1, below the license panel.
		if (Util.isMacOS) {
			JLabel lblMacMsg = new JLabel(CGHMessages.getMessage(84305));
			lblMacMsg.setIcon(new ImageIcon(ImageResource.class.getResource("warning.gif")));
			lblMacMsg.setFont(lblMacMsg.getFont().deriveFont(Font.PLAIN, 10.0F));
			lblMacMsg.setForeground(Color.red);
			logInPanel.add(lblMacMsg, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 10, 10, 0), 0, 0));

		}
		return logInPanel;
	}

	private JPanel getButtonPanel(final boolean isSkip) {
		CGHPanel buttonPanel = CGHPanel.createNewPanel();
		buttonPanel.setLayout(new BorderLayout());
		// The spaces around the text make the OK button wider.
		JButton btnOK = new JButton("   " + CGHMessages.getMessage(5122) + "   ");
		JButton btnSkip = new JButton(CGHMessages.getMessage(31081));
		JButton btnExit = new JButton(CGHMessages.getMessage(5123));
		JButton btnImportLic = new JButton(CGHMessages.getMessage(5131));
		JButton btnBuy = new JButton(CGHMessages.getMessage(81410));

		btnOK.setMnemonic(KeyEvent.VK_O);
		btnSkip.setMnemonic(KeyEvent.VK_S);
		btnExit.setMnemonic(KeyEvent.VK_C);
		btnImportLic.setMnemonic(KeyEvent.VK_B);
		btnBuy.setMnemonic(KeyEvent.VK_R);

		JTextPane textPane = ((LicenseManager) licMgr).getLicTextPane();
		if (textPane != null) {
			textPane.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(java.awt.event.KeyEvent evt) {

					// Uses keyReleased so the text already includes the typed or deleted
					// character; an empty pane disables OK.
					if (!(((JTextPane) evt.getSource()).getText().length() == 0)) {
						btnOK.setEnabled(true);
					} else {
						btnOK.setEnabled(false);
					}
				}
			});
		}

		CGHPanel buyPanel = CGHPanel.createNewPanel();
		buyPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 5));
		buyPanel.add(btnBuy);
		buttonPanel.add(buyPanel, BorderLayout.WEST);

		CGHPanel otherButtonPanel = CGHPanel.createNewPanel();
		otherButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 5));
		otherButtonPanel.add(btnOK);

		// Sets the initial state to match the key listener, disabling OK when the pane starts out
		// empty.
		if (((LicenseManager) licMgr).getLicTextPane().getText().length() == 0) {
			btnOK.setEnabled(false);
		}

		// The skip button is added only when isSkip is false, matching the constructor's
		// parameter.
		if (!isSkip) {
			otherButtonPanel.add(btnSkip);
		}
		otherButtonPanel.add(btnExit);
		otherButtonPanel.add(btnImportLic);
		buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);
		buttonPanel.add(otherButtonPanel, BorderLayout.EAST);

		// A missing technician flag (null) is handled like false, so only an explicit true
		// disables skip.
		Boolean isOnlyTechnician = checkTechnician();
		if (isOnlyTechnician == null) {
			btnSkip.setEnabled(true);
		} else {
			if (isOnlyTechnician) {
				btnSkip.setEnabled(false);
			} else {
				btnSkip.setEnabled(true);
			}
		}
		btnBuy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Opens the purchase page in the default browser; any failure is only printed.
				String productNumberUrl = "https://licensing.example/li/index.php?ProdNum=G1662AA";
				try {
					BrowserLauncher.openURL(productNumberUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		btnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Writes the entered text to the license file before validating it, so the check
				// reads the new license; if it is invalid the dialog stays open and nothing else
				// changes.
				licMgr.setLicTextToFile(licMgr.getLicTextPane().getText());
				CGHUIManager.wasLicenseAddedAgain = true;
				boolean isValidLicense = CGHLicenseUtil
						.isValidLicense((Integer) ws.get(21185));
				if (isValidLicense) {
					dispose();
					ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
							ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
					if (CGHUIManager.getInstance().getCytoUpdatedMenuBar() != null) {
						CGHUIManager.getInstance().getCytoUpdatedMenuBar()
								.updateComponantDependsOnLicenseAndDesignation(isValidLicense, (ArrayList<String>) ws
										.get(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST));
					}
					LicensePanelForHomeTab.setLabelIcon();
					CGHUIManager.isLicenseExpired = false;
				}
			}
		});
		btnSkip.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Records the skip choice in user settings before refreshing the menus from the
				// current license state.
				UserSettings.setProperty("skip.license.check", true);
				boolean isValidLicense = CGHLicenseUtil
						.isValidLicense((Integer) ws.get(21185));
				if (CGHUIManager.getInstance().getCytoUpdatedMenuBar() != null) {
					CGHUIManager.getInstance().getCytoUpdatedMenuBar()
							.updateComponantDependsOnLicenseAndDesignation(isValidLicense, (ArrayList<String>) ws
									.get(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST));
				}
				LicensePanelForHomeTab.setLabelIcon();
				dispose();
				ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
						ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));

			}

		});
		btnExit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Disposes first, then refreshes the icon and menus; when isSkip is false the
				// program ends with status 1 after the refresh.
				dispose();
				ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
						ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
				LicensePanelForHomeTab.setLabelIcon();
				boolean isValidLicense = CGHLicenseUtil
						.isValidLicense((Integer) ws.get(21185));
				if (CGHUIManager.getInstance().getCytoUpdatedMenuBar() != null) {
					CGHUIManager.getInstance().getCytoUpdatedMenuBar()
							.updateComponantDependsOnLicenseAndDesignation(isValidLicense, (ArrayList<String>) ws
									.get(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST));
				}
				if (!isSkip) {
					System.exit(1);
				}
			}

		});
		btnImportLic.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				try {
					// For an already valid license, the pane is made editable and the edit box
					// ticked before importing, so imported text can replace the existing license.
					if (((LicenseManager) licMgr).isLicenseValid()) {
						((LicenseManager) licMgr).getLicTextPane().setEditable(true);
						((LicenseManager) licMgr).getEditLicenseCheckBox().setSelected(true);
					}
					new ImportLicenseDialog(licMgr).display();
					// Enables OK after the import dialog returns, whether or not text was
					// imported.
					if (!btnOK.isEnabled())
						btnOK.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		return buttonPanel;

	}

	/**
	 * Returns null when the workspace has no technician flag; getButtonPanel handles that case.
	 */
	private Boolean checkTechnician() {
		return (Boolean) ws.get(CytoWorkspaceKeys.AUTH_IS_ONLY_TECHNICIAN);
	}
}
