/*
 * Lists the design files that are available for each array ID as checkboxes and passes the files
 * the user ticks to the update worker. The constructor takes the worker and a map from array ID to
 * file names. createUI then builds three parts from top to bottom: the description, a scrolling
 * checkbox list and the buttons. The checkbox listener keeps filesToDownload in step with the
 * ticked boxes. On download, the worker receives that map and the dialog closes. With nothing
 * ticked, a warning is shown and the dialog stays open.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WUpdateDesignFromSureDesign;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class EArrayUpdateDialog extends CGHDialog {

	private WUpdateDesignFromSureDesign updateWorker = null;

	private JCheckBox[] files = null;
	private HashMap<String, List<String>> filesAvailable = null;
	/**
	 * Mirrors the ticked checkboxes, keyed by array ID. A key is present only while at least one
	 * of its files is ticked.
	 */
	private HashMap<String, List<String>> filesToDownload = null;

	/**
	 * Constructor
	 */
	public EArrayUpdateDialog(WUpdateDesignFromSureDesign updateWorker,
							  HashMap<String, List<String>> filesAvailable) {
		this.updateWorker = updateWorker;
		this.filesAvailable = filesAvailable;
		filesToDownload  = new HashMap<String, List<String>> ();
	}
	
	@Override
	public Dimension getDialogSize() {

		// dialog height grows with the number of available files
        int windowWidth = 380;
        int windowHeight = 220;

		if(filesAvailable !=null){
			// Counts files across all array IDs, not array IDs. For example, two IDs with three
			// files each give 6, which falls in the 5–6 band and sets the height to 280. More than
			// 6 gives 370, and 4 or fewer keeps 220.
			int totalFiles = filesAvailable.values().stream().mapToInt(List::size).sum();
			if(totalFiles>6)
				windowHeight = 370;
			else if(totalFiles>4)
				windowHeight = 280;
		}
        
        return new Dimension(windowWidth, windowHeight);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.UPDATE_DESIGN_FROM_SUREDESIGN);
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public boolean closeOnSuccess() {
		// Returning false leaves closing to the explicit close() calls in the button listener.
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
	}

	@Override
	public void createUI(JPanel parentPanel) {

		// Set Panel Layout.
		parentPanel.setLayout(new BorderLayout());

		// Creating different panels
		CGHPanel descPanel = this.getDescriptionPanel();
		JScrollPane scrollPane = this.getFilePanel();
		JPanel buttonPanel = getButtonPanel();

		parentPanel.add(descPanel, BorderLayout.NORTH);
		parentPanel.add(scrollPane, BorderLayout.CENTER);
		parentPanel.add(buttonPanel, BorderLayout.SOUTH);

	}

	/**
	 * Create Button Panel with "Download and Import Design" button.
	 */
	private JPanel getButtonPanel(){

		JPanel bottomPanel = new JPanel(new GridBagLayout());
        final JButton dwnBtn = new JButton("Download and Import Design");
        
        dwnBtn.setMnemonic(KeyEvent.VK_D);

        final JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
        cancelButton.setMnemonic(KeyEvent.VK_C);

        // Adding ActionListener to Download and Cancel Button.
        ActionListener buttonListener = new ActionListener() {            
            public void actionPerformed(ActionEvent e) {
                 if (e.getSource().equals(cancelButton)) {
					 // Cancel empties the selection before closing, so no ticked files remain
					 // pending.
					 filesToDownload.clear();
                     close();
                 }else if(e.getSource().equals(dwnBtn)){

					 // filesToDownload.size() counts only array IDs that still have a ticked file,
					 // because unticking the last file of an ID removes its key.
					 if(filesToDownload.size() > 0) {

						 updateWorker.setFilesToDownload(filesToDownload);
						 // close the dialog
						 close();

					 }else{
					 	// show user error message, as no files are selected for download
						 CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								 CGHMessages.getMessage(32230),
								 CGHMessages.getMessage(CYTOMessageKeys.WARNING),
								 JOptionPane.WARNING_MESSAGE);
					 }
				 }
            }
        };
        //Adding Action listener for buttons.
        dwnBtn.addActionListener(buttonListener);
        cancelButton.addActionListener(buttonListener);

        // Adding download and cancel button to button panel
        bottomPanel.add(dwnBtn, new GridBagConstraints(1, 0, 1, 1, 10, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                        5, 5, 6, 0), 0, 0));
        bottomPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                        5, 5, 6, 5), 0, 0));

        // Adding panel border
		bottomPanel.setBorder(MainMenuTabs.Panel_North_Border);

        return bottomPanel;
	}
	
	/**
	 * Create a panel with file checkboxes
	 */
	private JScrollPane getFilePanel(){

		// Unlike getDialogSize, this reads filesAvailable without a null check, so createUI
		// expects the constructor to have received a non-null map.
		int totalFiles = filesAvailable.values().stream().mapToInt(List::size).sum();

		// Create checkboxes
		JPanel checkboxPanel = new JPanel(new GridBagLayout());
		// create Border for checkboxes
		checkboxPanel.setBorder(new TitledBorder(""));

		// create a checkboxes array
		files = new JCheckBox[totalFiles];
		int counter = 0;

		Iterator<String> keys = filesAvailable.keySet().iterator();
		while(keys.hasNext()){

			String arrayId = keys.next();
			List<String> fileNames = filesAvailable.get(arrayId);

			for(String fileName: fileNames) {
				// The label format "fileName (arrayId)" is the only link from a checkbox back to
				// its array ID and file. The listener below parses the label to recover both.
				files[counter] = new JCheckBox(fileName + " (" + arrayId + ")");
				files[counter].setMargin(new Insets(0, 10, 0, 0));
				checkboxPanel.add(files[counter],
						new GridBagConstraints(0, counter, 1, 1, 1, 0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(5, 10, 1, 5), 0, 0));

				counter++;
			}
			// This strut has weighty 1 and fill BOTH, so it absorbs the leftover height and keeps
			// the checkboxes at the top.
			checkboxPanel.add(Box.createVerticalStrut(1), new GridBagConstraints(0, counter+1, 1, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
		}

		// Listener keeping filesToDownload in line with the checked files
        ActionListener buttonListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// One listener serves every checkbox, so it finds the source of the event by
				// comparing it with each entry in files.
				for(int i = 0 ; i < files.length; i++) {
					if(e.getSource().equals(files[i])){
						JCheckBox fileCB = files[i];
						if(fileCB.isSelected()){
							// add to filesToDownload HashMap<arrayId, List<fileNames>>
							String barcode = fileCB.getText();
							// lastIndexOf finds the parentheses that were appended last, so a file
							// name that contains its own parentheses still parses. For example,
							// "a(1).xml (123)" gives array ID "123" and file name "a(1).xml".
							int barcodeStart = barcode.lastIndexOf("(") + 1;
							int barcodeEnd = barcode.lastIndexOf(")");
							String arrayId = barcode.substring(barcodeStart, barcodeEnd);
							// trim() removes the space that was placed before "(" when the label
							// was built.
							String fileName = barcode.substring(0,barcode.lastIndexOf("(")).trim();
							List<String> filesForSelectedArray = filesToDownload.get(arrayId);
							if(filesForSelectedArray == null)
								filesForSelectedArray = new ArrayList<String>();

							filesForSelectedArray.add(fileName);
							filesToDownload.put(arrayId, filesForSelectedArray);
						}
						else{
							// remove the specific file from the filesToDownload set
							String barcode = fileCB.getText();
							int barcodeStart = barcode.lastIndexOf("(") + 1;
							int barcodeEnd = barcode.lastIndexOf(")");
							String arrayId = barcode.substring(barcodeStart, barcodeEnd);
							String fileName = barcode.substring(0,barcode.lastIndexOf("(")).trim();
							List<String> filesForSelectedArray = filesToDownload.get(arrayId);
							if(filesForSelectedArray != null){
								filesForSelectedArray.remove(fileName);
								// Removing the emptied key keeps the download button's size check
								// accurate.
								if(filesForSelectedArray.isEmpty())
									filesToDownload.remove(arrayId);
							}
						}

					}
				}

			}
		};
		// Listener for file checkboxes
		for(int i = 0; i < totalFiles; i++){
			files[i].addActionListener(buttonListener);
		}

		//Create a scroll pane for the main panel
		JScrollPane fileListPanel = new JScrollPane(checkboxPanel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		return fileListPanel;

	}

	/**
	 * Create the panel with the dialog description.
	 */
	private CGHPanel getDescriptionPanel(){

		CGHPanel descPanel = CGHPanel.createNewPanel();
        descPanel.setLayout(new GridBagLayout());
        descPanel.setBizLafStyle(CGHPanel.DESCRIPTION_BOX);
		descPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
        // Create a label to paste description to panel.
        JLabel textLabel = new JLabel(CGHMessages
                .getMessage(CYTOMessageKeys.UPDATE_DESIGN_FROM_SUREDESIGN_LABEL));
        AgilentLafControl.get().setStyle(textLabel,":agilentlaf:LargeBold");

        descPanel.add(textLabel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

		return descPanel;

	}
}
