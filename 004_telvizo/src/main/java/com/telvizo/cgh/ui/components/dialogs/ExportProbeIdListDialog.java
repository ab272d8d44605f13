/*
 * Lets the user tick any number of probe id lists from the workspace, choose a .txt target file
 * and start the export. createUI calls init to load the list names, builds one checkbox per name
 * in a scrolling panel, and wires four buttons. OK collects the ticked names, asks for a file and
 * confirms any overwrite. It then stores the names and the path without its extension in the
 * workspace, disposes the dialog and only then invokes the EXPORT_PROBE_ID_LIST command. Cancel
 * disposes the dialog without touching the workspace.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * The dialog box for exporting probe id list.
 */
@SuppressWarnings("serial")
public class ExportProbeIdListDialog extends CGHDialog {

	/**
	 * List for available probeIdLists
	 */
	private ArrayList<String> probeIdListNamesList = null;

	/**
	 * Checkbox for available probeIdLists
	 */
	private JCheckBox[] probeIdListCheck = null;

	/**
	 * JDialog for the Probe ID List export dialog.
	 */
	private JDialog probeIdListDialog = null;

	/**
	 * handle to workspace object
	 */
	private WorkSpace ws;

	/**
	 * Fetches the workspace and the names of all available probe id lists.
	 */
	void init() 
	{
		ws = WorkSpace.getInstance();
		// The order of this list becomes the order of the checkboxes, and the dialog keeps this
		// snapshot; lists added later appear only when the UI is built again.
		probeIdListNamesList = ws.getProbeIdLists().getAllProbeIdListNamesList();
		
	}

	/**
	 * Do not auto close, after completion
	 */
	@Override
	public boolean closeOnSuccess()
	{
		return false;
	}

	@Override
	public void dialogClosed()
	{
		//NOOP
	}

	@Override
	public void dialogClosing()
	{
		//NOOP
	}

	@Override
	public Dimension getDialogSize()
	{
		// The 370 width leaves room around the scroll pane, whose preferred width is set to 350
		// below.
		return new Dimension(370, 450);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws)
	{
	}

	/**
	 * dialog title
	 */
	@Override
	public String setDialogTitle()
	{
		return getLiteral(32027);
	}

	@Override
	public void showDataInDialog(WorkSpace ws)
	{
	}

	/**
	 * creates the UI for this dialog
	 */
	@Override
	public void createUI(JPanel workSpaceUI)
	{
		init();
		// All components below go into this window, which the OK and Cancel handlers later
		// dispose.
		probeIdListDialog = getDialogInstance();
		// Final so the anonymous listeners can capture it; it is fixed at the list size, so every
		// loop uses the same bound as the checkbox array.
		final int noOfTracks ;
		probeIdListDialog.setLayout(new GridBagLayout());

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(""));
		// One slot per name; index i here matches index i of probeIdListNamesList.
		probeIdListCheck = new JCheckBox[probeIdListNamesList.size()];
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);

		JLabel trackNameLabel = new JLabel(getLiteral(32032));
		trackNameLabel.setDisplayedMnemonic(KeyEvent.VK_S);
		trackNameLabel.setLabelFor(panel);
		// Stays 1.0 on the shared constraints for every later add, so extra height is spread over
		// the checkbox rows and later over the dialog's label, scroll pane and button row.
		gbc.weighty = 1.0;
		noOfTracks = probeIdListNamesList.size();
		for (int i = 0; i < noOfTracks; i++) 
		{
			probeIdListCheck[i] = new JCheckBox(probeIdListNamesList.get(i)
					.toString());
			// Rows start at 1, so with three names the boxes sit in rows 1, 2 and 3 of the inner
			// panel, one per row.
			gbc.gridy = i + 1;
			panel.add(probeIdListCheck[i], gbc);
		}

		// The same constraints object is reused for the dialog grid: the label in row 0, the
		// scroll pane spanning four columns in row 1, and the buttons in columns 0 to 3 of row 2.
		gbc.gridx = 0;
		gbc.gridy = 0;
		probeIdListDialog.add(trackNameLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		JScrollPane scrollpane = new JScrollPane(panel);
		scrollpane.setPreferredSize(new Dimension(350, 350));
		probeIdListDialog.add(scrollpane, gbc);
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		JButton selectAll = new JButton(getLiteral(32030));
		selectAll.setMnemonic(KeyEvent.VK_A);
		selectAll.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				for (int i = 0; i < noOfTracks; i++)
				{
					probeIdListCheck[i].setSelected(true);
				}
			}
		});
		gbc.gridy = 2;
		// Buttons get no extra width, so they keep their preferred size instead of stretching.
		gbc.weightx = 0;
		probeIdListDialog.add(selectAll, gbc);
		gbc.anchor = GridBagConstraints.CENTER;
		JButton deselectAll = new JButton(getLiteral(32031));
		deselectAll.setMnemonic(KeyEvent.VK_D);
		deselectAll.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				for (int i = 0; i < noOfTracks; i++)
				{
					probeIdListCheck[i].setSelected(false);
				}
			}
		});
		gbc.gridx = 1;
		probeIdListDialog.add(deselectAll, gbc);

		JButton ok = new JButton(getLiteral(32028));
		ok.setMnemonic(KeyEvent.VK_O);
		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Names are read back from the checkbox labels, which were built from the list
				// names, so the result keeps the display order of the ticked boxes.
				ArrayList<String> selectedProbeIdList = new ArrayList<String>();
				boolean trackselection = false;
				for (int i = 0; i < noOfTracks; i++)
				{
					if (probeIdListCheck[i].isSelected())
					{
						selectedProbeIdList.add(probeIdListCheck[i].getText());
						trackselection = true;
					}
				}
				// True exactly when the selection is non-empty; with nothing ticked the user gets
				// an error message and the dialog stays open.
				if (trackselection)
				{
					JFileChooser exportChooser = new JFileChooser();
					String file="";
					if (file != null)
					{
						exportChooser.setSelectedFile(new File(file));
					}
					exportChooser.setApproveButtonText(CGHMessages.
							getMessage("EXPORT"));
					exportChooser.setFileSelectionMode
					(JFileChooser.FILES_ONLY);
					exportChooser.setMultiSelectionEnabled(false);
					exportChooser.setFileFilter(new FileFilter()
					{
						@Override
						public boolean accept(File f1)
						{
							// The filter lowercases the name, so IDS.TXT is listed. The suffix
							// check after approval is case-sensitive, however, so choosing ids.TXT
							// yields ids.TXT.txt.
							String name = f1.getName().toLowerCase();
							if (f1.isDirectory() || name.endsWith(".txt"))
							{
								return true;
							}
							return false;
						}

						@Override
						public String getDescription()
						{
							return "txt";
						}
					});

					// Cancelling or closing the chooser does nothing, and this dialog stays open.
					if (exportChooser.showDialog(dlg,
							CGHMessages.getMessage("EXPORT")) ==
							JFileChooser.APPROVE_OPTION)
					{
						File exportfile = exportChooser.getSelectedFile();
						String fileName = exportfile.getAbsolutePath();
						// The extension is added before the existence check, so the overwrite
						// prompt tests the name that includes it; typing ids in /dir gives
						// /dir/ids.txt.
						if (!fileName.endsWith(".txt"))
						{
							fileName = fileName + ".txt";
							exportfile = new File(fileName);
						}
						if (exportfile != null)
						{
							if (exportfile.exists())
							{
								if (JOptionPane.showConfirmDialog(
										CGHUIManager.frame,
										getLiteral(32037),
										getLiteral(32036),
										JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
								{
									// Declining leaves the dialog open and the workspace
									// unchanged, so the user can choose another name.
									return;
								}
							}

							// the export command appends the extension itself
							if (fileName.endsWith(".txt"))
							{
								// Example: /dir/ids.txt becomes /dir/ids. Because the suffix was
								// appended above when missing, this branch always runs here.
								fileName = fileName.substring(0, fileName
										.lastIndexOf(".txt"));
							}
							// The ticked names and the extensionless base path go into the
							// workspace under these keys before the command is invoked, so they
							// are in place when it runs.
							ws.set(31786,selectedProbeIdList);
							ws.set(31787,fileName);
							// Disposed first, so the dialog is gone before the command is called.
							probeIdListDialog.dispose();
							callCommand("EXPORT_PROBE_ID_LIST");
						}
					}
				} 
				else 
				{
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							getLiteral(32033),
							getLiteral(32034), 
							JOptionPane.ERROR_MESSAGE);

				}
			}
		});
		gbc.gridx = 2;
		probeIdListDialog.add(ok, gbc);

		JButton cancel = new JButton(getLiteral(32029));
		cancel.setMnemonic(KeyEvent.VK_C);
		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Closes without writing to the workspace or calling the export command.
				probeIdListDialog.dispose();
			}
		});
		gbc.gridx = 3;
		probeIdListDialog.add(cancel, gbc);
		// Sizes the window from the components' preferred sizes, including the 350 by 350 scroll
		// pane.
		probeIdListDialog.pack();
	}

}
