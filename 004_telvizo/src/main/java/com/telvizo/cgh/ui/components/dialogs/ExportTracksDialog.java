/*
 * Lets the user pick tracks from the workspace by checkbox, choose a .bed file and launch the
 * track export. createUI first calls init for the track names, then lays out a label, a scrolling
 * list of one checkbox per track, and select-all, deselect-all, OK and Cancel buttons. OK gathers
 * the ticked names, runs a save chooser, asks before overwriting an existing file, then writes the
 * names and the base path into the workspace, disposes the dialog and calls EXPORT_TRACKS. Cancel
 * only disposes.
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
 * The dialog box for exporting tracks as .bed files
 */
@SuppressWarnings("serial")
public class ExportTracksDialog extends CGHDialog {

	/**
	 * List for available tracks
	 */
	private ArrayList<String> trackNamesList = null;

	/**
	 * Checkbox for available tracks
	 */
	private JCheckBox[] trackCheck = null;

	/**
	 * JDialog for the Track export dialog.
	 */
	private JDialog trackDialog = null;

	/**
	 * handle to workspace object
	 */
	private WorkSpace ws;

	/**
	 * Fetches the workspace and the names of all available tracks.
	 */
	void init() 
	{
		ws = WorkSpace.getInstance();
		// The checkbox order follows this list. The names are read once per build, so tracks added
		// while the dialog is open are not shown.
		trackNamesList = ws.getTracks().getAllTrackNamesList();
		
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
		// Width 370 leaves margin around the 350-pixel scroll pane created below.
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
		return getLiteral(30606);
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
		// The window every component below is added to; OK and Cancel dispose it.
		trackDialog = getDialogInstance();
		// Final so the button listeners can use it. It equals the array length, so the loops never
		// index past trackCheck.
		final int noOfTracks ;
		trackDialog.setLayout(new GridBagLayout());

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(""));
		// Parallel to trackNamesList: checkbox i shows track name i.
		trackCheck = new JCheckBox[trackNamesList.size()];
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);

		JLabel trackNameLabel = new JLabel(getLiteral(30605));
		trackNameLabel.setDisplayedMnemonic(KeyEvent.VK_S);
		trackNameLabel.setLabelFor(panel);
		// Remains set on the shared constraints for all later adds, so spare height is shared
		// among the checkbox rows and the dialog's rows.
		gbc.weighty = 1.0;
		noOfTracks = trackNamesList.size();
		for (int i = 0; i < noOfTracks; i++) 
		{
			trackCheck[i] = new JCheckBox(trackNamesList.get(i).toString());
			// The first checkbox goes in row 1 and each next one a row lower; with two tracks they
			// use rows 1 and 2.
			gbc.gridy = i + 1;
			panel.add(trackCheck[i], gbc);
		}

		// Reusing the constraints: label at row 0, the scroll pane across four columns at row 1,
		// then buttons at columns 0, 1, 2 and 3 of row 2.
		gbc.gridx = 0;
		gbc.gridy = 0;
		trackDialog.add(trackNameLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		JScrollPane scrollpane = new JScrollPane(panel);
		scrollpane.setPreferredSize(new Dimension(350, 350));
		trackDialog.add(scrollpane, gbc);
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		JButton selectAll = new JButton(getLiteral(30603));
		selectAll.setMnemonic(KeyEvent.VK_A);
		selectAll.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				for (int i = 0; i < noOfTracks; i++)
				{
					trackCheck[i].setSelected(true);
				}
			}
		});
		gbc.gridy = 2;
		// Zero horizontal weight keeps the buttons at their preferred width.
		gbc.weightx = 0;
		trackDialog.add(selectAll, gbc);
		gbc.anchor = GridBagConstraints.CENTER;
		JButton deselectAll = new JButton(getLiteral(30604));
		deselectAll.setMnemonic(KeyEvent.VK_D);
		deselectAll.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				for (int i = 0; i < noOfTracks; i++)
				{
					trackCheck[i].setSelected(false);
				}
			}
		});
		gbc.gridx = 1;
		trackDialog.add(deselectAll, gbc);

		JButton ok = new JButton(getLiteral(30601));
		ok.setMnemonic(KeyEvent.VK_O);
		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Filled from checkbox labels, which hold the track names, in the order the boxes
				// are shown.
				ArrayList<String> selectedTracks = new ArrayList<String>();
				boolean trackselection = false;
				for (int i = 0; i < noOfTracks; i++)
				{
					if (trackCheck[i].isSelected())
					{
						selectedTracks.add(trackCheck[i].getText());
						trackselection = true;
					}
				}
				// Set only when at least one box is ticked; otherwise an error message is shown
				// and the dialog remains open.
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
							// The lowercase comparison lists A.BED, but the later suffix check is
							// case-sensitive, so selecting a.BED produces a.BED.bed.
							String name = f1.getName().toLowerCase();
							if (f1.isDirectory() || name.endsWith(".bed"))
							{
								return true;
							}
							return false;
						}

						@Override
						public String getDescription()
						{
							return "bed";
						}
					});

					// Any result but approval ends the handler with the dialog still open.
					if (exportChooser.showDialog(dlg,
							CGHMessages.getMessage("EXPORT")) ==
							JFileChooser.APPROVE_OPTION)
					{
						File exportfile = exportChooser.getSelectedFile();
						String fileName = exportfile.getAbsolutePath();
						// Adding .bed first makes the overwrite prompt check the full name;
						// entering tracks in /dir gives /dir/tracks.bed.
						if (!fileName.endsWith(".bed"))
						{
							fileName = fileName + ".bed";
							exportfile = new File(fileName);
						}
						if (exportfile != null)
						{
							if (exportfile.exists())
							{
								if (JOptionPane.showConfirmDialog(
										CGHUIManager.frame,
										getLiteral(30611),
										getLiteral(30612),
										JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
								{
									// Answering no keeps the dialog open and nothing is stored, so
									// another name can be chosen.
									return;
								}
							}

							// the export command appends the extension itself
							if (fileName.endsWith(".bed"))
							{
								// Example: /dir/tracks.bed becomes /dir/tracks. The suffix is
								// guaranteed by the step above, so this branch is always taken.
								fileName = fileName.substring(0, fileName
										.lastIndexOf(".bed"));
							}
							// The selected track names and the extensionless path are stored under
							// these keys before the command call, so the command can find them.
							ws.set(500051,selectedTracks);
							ws.set(500050,fileName);
							// The dialog is disposed before EXPORT_TRACKS is called.
							trackDialog.dispose();
							callCommand("EXPORT_TRACKS");
						}
					}
				} 
				else 
				{
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							getLiteral(30607),
							getLiteral(30608), 
							JOptionPane.ERROR_MESSAGE);

				}
			}
		});
		gbc.gridx = 2;
		trackDialog.add(ok, gbc);

		JButton cancel = new JButton(getLiteral(30602));
		cancel.setMnemonic(KeyEvent.VK_C);
		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Leaves the workspace untouched and starts no export.
				trackDialog.dispose();
			}
		});
		gbc.gridx = 3;
		trackDialog.add(cancel, gbc);
		// Packs the window to the preferred sizes, including the 350 by 350 scroll pane.
		trackDialog.pack();
	}
	
	
}
