/*
 * Lets the user pick one gene list from the workspace and export it to a .txt file. createUI first
 * calls init to load the list names, then builds one radio button per name inside a single
 * ButtonGroup, and adds Export and Close buttons. Export takes the selected name and asks for a
 * target file in a chooser that opens in the last export folder. It confirms any overwrite, then
 * stores the names, the path without its .txt ending and the folder in the workspace, disposes the
 * dialog and runs the EXPORT_GENELIST command. showDataInDialog checks the export privilege and
 * swaps the F1 help panel key, which dialogClosed restores.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ExportGeneListDialog extends CGHDialog {

	/**
	 * Filled by init; its order fixes the order of the radio buttons and the index used to read
	 * them back on Export.
	 */
	private List<String> geneListNamesList = null;
	/**
	 * Holds one button per name, at the same index as geneListNamesList.
	 */
	private JRadioButton geneListRadioButton[] = null;
	/**
	 * Makes the buttons mutually exclusive, so Export collects at most one name.
	 */
	private ButtonGroup radioButtonGroup = null;
	/**
	 * Assigned only in init, so dialogClosed and showDataInDialog rely on init having run.
	 */
	private WorkSpace ws;

	void init() {
		ws = WorkSpace.getInstance();
		geneListNamesList = ws.getListOfGeneList().getAllGeneListNamesList();
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		// Puts back the panel key that showDataInDialog saved before overwriting it.
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));

	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		// With more than seven names the dialog gets a fixed 350x350 size and the scroll pane
		// takes the overflow; with 3 names, for example, pack sizes it to its content.
		if (((geneListNamesList != null) && geneListNamesList.size() > 7)) {
			dlg.setPreferredSize(new Dimension(350, 350));
		} else {
			dlg.pack();
			return null;
		}
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {

	}

	@Override
	public String setDialogTitle() {

		return getLiteral(32101);
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {
		// Without the privilege an error is shown and dlg is cleared, and the method returns
		// before the F1 keys are touched.
		if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Import/Export External Data" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			dlg = null;
			return;
		}

		// The current panel must be saved before the next line overwrites it, or dialogClosed
		// would have nothing to restore.
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Content|Sub_ExportGeneList");

	}

	@Override
	public void createUI(JPanel masterPanel) {
		init();
		masterPanel.setLayout(new BorderLayout(5, 5));

		// An empty name list gives zero buttons, so Export can only show the nothing-selected
		// error.
		geneListRadioButton = new JRadioButton[geneListNamesList.size()];
		radioButtonGroup = new ButtonGroup();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);

		JPanel radioButtonPanel = new JPanel(new GridBagLayout());
		gbc.weighty = 0;
		for (int i = 0; i < geneListNamesList.size(); i++) {
			geneListRadioButton[i] = new JRadioButton(geneListNamesList.get(i).toString());
			// Each button goes on its own grid row, starting at row 1.
			gbc.gridy = i + 1;
			radioButtonGroup.add(geneListRadioButton[i]);
			radioButtonPanel.add(geneListRadioButton[i], gbc);
		}

		JLabel lblExportGeneList = new JLabel("   " + getLiteral(32106));
		lblExportGeneList.setLabelFor(radioButtonPanel);
		masterPanel.add(lblExportGeneList, BorderLayout.NORTH);

		JScrollPane scrollPanel = new JScrollPane(radioButtonPanel);
		masterPanel.add(scrollPanel, BorderLayout.CENTER);
		scrollPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 10, 1, 10),
				MainMenuTabs.Panel_Rounded_Border));

		JButton btnExport = new JButton(getLiteral(32102));
		btnExport.setMnemonic(KeyEvent.VK_E);
		btnExport.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				ArrayList<String> selectedItem = new ArrayList<String>();

				// Becomes true as soon as any button is selected; when none is, the error message
				// below is shown instead of the chooser.
				boolean bEnableExport = false;
				for (int i = 0; i < geneListNamesList.size(); i++) {
					if (geneListRadioButton[i].isSelected()) {
						selectedItem.add(geneListRadioButton[i].getText());
						bEnableExport = true;
					}
				}

				if (bEnableExport) {
					JFileChooser fileChooser = new JFileChooser((String) ws
							.get(CGHWorkspaceKeys.LAST_EXPORTED_GENELIST_FILEPATH));
					fileChooser.setSelectedFile(new File(""));
					fileChooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));

					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fileChooser.setMultiSelectionEnabled(false);

					// Directories pass so the user can browse into them, and the .txt test runs on
					// the lower-cased name, so it ignores case.
					FileFilter fileFilter = new FileFilter() {

						@Override
						public boolean accept(File f) {
							String fName = f.getName().toLowerCase();
							if (f.isDirectory() || fName.endsWith(".txt"))
								return true;
							else
								return false;
						}

						@Override
						public String getDescription() {

							return "txt";
						}
					};

					fileChooser.setFileFilter(fileFilter);

					int option = fileChooser.showDialog(dlg, (CGHMessages.getMessage("EXPORT")));
					if (option == JFileChooser.APPROVE_OPTION) {

						File outFile = fileChooser.getSelectedFile();
						String fileName = outFile.getAbsolutePath();
						// This check is case-sensitive: "out" becomes "out.txt", and "out.TXT"
						// becomes "out.TXT.txt".
						if (!fileName.endsWith(".txt")) {
							fileName += ".txt";
							outFile = new File(fileName);
						}

						if (outFile.exists()) {
							if (CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
									getLiteral(32111),
									getLiteral(32110), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
								// Any answer other than Yes keeps the dialog open and exports nothing.
								return;
							}
						}

						// The workspace gets the path without its extension, e.g. "/d/genes.txt"
						// is stored as "/d/genes".
						if (fileName.endsWith(".txt")) {
							int pos = fileName.lastIndexOf(".txt");
							fileName = fileName.substring(0, pos);

						}

						ws.set(CGHWorkspaceKeys.EXPORT_GENELIST_NAMES_OF_LISTS, selectedItem);
						ws.set(CGHWorkspaceKeys.EXPORT_GENELIST_NAMES_FILEPATH, fileName);
						// Saves the chooser's folder so the next export opens there.
						ws.set(CGHWorkspaceKeys.LAST_EXPORTED_GENELIST_FILEPATH, fileChooser
								.getSelectedFile().getParent());

						// The dialog is disposed before the command runs, so the export works with
						// the dialog already gone.
						dlg.dispose();

						callCommand("EXPORT_GENELIST");

					}

				} else
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							getLiteral(32107),
							getLiteral(32108), JOptionPane.ERROR_MESSAGE);

			}

		});

		JButton btnClose = new JButton(getLiteral(32103));
		btnClose.setMnemonic(KeyEvent.VK_C);
		btnClose.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				dlg.dispose();

			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
		// The 150-pixel strut keeps the button row at least that wide.
		buttonPanel.add(Box.createHorizontalStrut(150));
		buttonPanel.add(btnExport);
		buttonPanel.add(btnClose);
		masterPanel.add(buttonPanel, BorderLayout.SOUTH);

	}

}
