/*
 * Collects a name, a description and a text file path for a new probe id list, and imports the
 * list when OK is pressed. createUI lays out the name field, the description area, the file panel
 * with its browse button, and the OK/Cancel pane. The OK handler first runs validate on the fields
 * and stores the path, name and description in the shared WorkSpace. It then checks the file
 * contents with validateProbeIdListFile, and only if that passes does it run the
 * IMPORT_PROBE_ID_LIST command and close. The browse chooser reads a remembered directory from the
 * WorkSpace and updates it, so it reopens where the last file was picked.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

public class ProbeIdListImportDialog extends CGHDialog{
	/**
	 * Text field to accept the path of the probe id list file
	 */
     private JTextField probeIdListTextField;
     
     
     /**
 	 * Text field to accept the name of the probe id list
 	 */
     private JTextField probeIdListNameTextField;
     
     /**
 	 * Text field to accept the description of the probe id list
 	 */
     private JTextArea descTextArea;
     
 	/**
 	 * string to get the formatted error string
 	 */
 	private String errorString;
 	
 	 // workspace reference
    WorkSpace workspace = WorkSpace.getInstance();
     
	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {

	}

	public void dialogClosing() {

	}

	public Dimension getDialogSize() {
		return new Dimension(400, 215);
	}

	public void setDataInWorkSpace(WorkSpace workSpace1) {

	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(32023);
	}

	public void showDataInDialog(WorkSpace workSpace) {}
	
	public void createUI(JPanel dialogArea) {
		// create all UI Components
		// lable for the probe id list name
		JLabel probeListNamelabel = new JLabel();
		probeListNamelabel.setText(CGHMessages.getMessage(32024));

		probeIdListNameTextField = new JTextField();
		
		if (com.telvizo.cgh.util.Util.isLinux) {				
			probeIdListNameTextField.setMinimumSize(new Dimension(267, 22));
		}		

		// JLabel for the description
		JLabel descLable = new JLabel();
		descLable.setText("Description");

		//Text area for the description
		descTextArea = new JTextArea(3, 10);
		descTextArea.setLineWrap(true);

		// JscrollPane for the descrption TEXT AREA
		JScrollPane descroptionScroll = new JScrollPane(descTextArea);
		descroptionScroll.setPreferredSize(new Dimension(277, 35));
		
		if (com.telvizo.cgh.util.Util.isLinux) {				
			descroptionScroll.setMinimumSize(new Dimension(277, 35));
		}

		// This must run before setInitialFocus and the size calls at the end of this method,
		// because it is where probeIdListTextField is created; otherwise the last preferred-size
		// call would hit a null field.
		JPanel fileSelectionPanel = getFileSelectionPanel();

		// set initial foucus on text field
		setInitialFocus(probeIdListTextField);

		//Panel to contain all the UI components
		dialogArea.setLayout(new GridBagLayout());
		// Labels sit in column 0 and the name and description fields in column 1 of rows 0 and 1.
		// The file panel spans both columns in row 2 and takes the extra width and height. The
		// buttons go at row 6, and since rows 3 to 5 are empty they simply follow the file panel.
		dialogArea.add(probeListNamelabel, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
		dialogArea.add(probeIdListNameTextField, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));
		dialogArea.add(descLable, getConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		dialogArea.add(descroptionScroll, getConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		dialogArea.add(fileSelectionPanel, getConstraints(0, 2, 2, 1, 1.0, 2.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
		dialogArea.add(getButtonPane(), getConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));

		//set size for all components
		Dimension size = new Dimension(277, 22);
		probeIdListNameTextField.setPreferredSize(size);
		// This replaces the 250 x 22 preferred size that getFileSelectionPanel gave the path field
		// with 277 x 22, so both fields line up.
		probeIdListTextField.setPreferredSize(size);
	}
	
	/*
	 * Popup up a Javax filechooser dialog for the user to choose a file.
	 */
	private void popupFileChooser(JTextField textField) {
		JFileChooser chooser = new JFileChooser();
		chooser.addChoosableFileFilter(new FileFilter() {

			// Accepts directories so the user can navigate. Otherwise it needs a non-empty
			// extension after the last dot equal to txt in any case. For example, data.TXT passes,
			// .txt fails because the dot is at index 0, and notes. fails because nothing follows
			// the dot.
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				String extension = null;
				String s = f.getName();
				int i = s.lastIndexOf('.');
				if (i > 0 && i < s.length() - 1) {
					extension = s.substring(i + 1).toLowerCase();
				}
				if (extension != null) {
					if (extension.equals("txt")) {
						return true;
					}
					return false;
				}
				return false;
			}

			public String getDescription() {
				return "Probe Id List format";
			}

		});
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		// Key 2005 holds the directory of the last file chosen here; if that directory no longer
		// exists, the existence check skips the first setCurrentDirectory.
		String savedDirName=(String)WorkSpace.getInstance().get(2005);
		File oldSaveDir=null;
		if(savedDirName!=null){
			oldSaveDir=new File(savedDirName);
			if(oldSaveDir.exists()){
				chooser.setCurrentDirectory(oldSaveDir);
			}
		}
		chooser.setCurrentDirectory(oldSaveDir);
		int response = chooser.showOpenDialog(CGHUIManager.frame);
		if (response == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			String fileName = file.getAbsolutePath();
			textField.setText(fileName);
			File candidateDirectory = new File(fileName);
			// Stores the parent directory for the next browse; picking /data/lists/p.txt stores
			// /data/lists.
			WorkSpace.getInstance().set(2005, candidateDirectory.getParent());
		}
	}

	
	/*
	 * APInel contains the OK and the CANCEL Button
	 */
	private JPanel getButtonPane() {
		JButton OKButton;
		JButton CANCELButton;
		OKButton = new JButton();
		OKButton.setMnemonic('o');
		setDefaultButton(OKButton);
		CANCELButton = new JButton();
		CANCELButton.setMnemonic('c');
		OKButton.setText(CGHMessages.getMessage(5122));
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// validate checks only the fields and whether the file exists. The workspace
				// values are written before the contents are checked, so they hold the entered
				// values even when the content check below fails.
				if (validate()) {
					// Save the value in the workspace
					workspace.set(31783,probeIdListTextField.getText().trim());
					workspace.set(31784, probeIdListNameTextField.getText().trim());
					workspace.set(31785, descTextArea.getText().trim());
					
					// validate the file contents
					if(validateProbeIdListFile()){
					callCommand("IMPORT_PROBE_ID_LIST");
					close();
					}
					else {
						// On bad contents all three fields are cleared, so the user has to
						// re-enter the name and description as well as the path.
						JOptionPane.showMessageDialog(CGHUIManager.frame, 
								CGHMessages.getMessage(32021), "Error", JOptionPane.ERROR_MESSAGE);
						probeIdListNameTextField.setText("");
						probeIdListTextField.setText("");
						descTextArea.setText("");
					} 
				}

				}

			});

		CANCELButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				close();
			}
		});
		CANCELButton.setText(CGHMessages.getMessage(5123));
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new GridLayout(1, 2, 5, 5));
		buttonPane.add(OKButton);
		buttonPane.add(CANCELButton);
		return buttonPane;
	}
	/**
	 * Checks run in this order: allowed characters, blank name, blank path, name not already used,
	 * .txt suffix, file exists. Each failure shows its own message and returns false at once, so
	 * only the first problem is reported.
	 */
	private boolean validate(){
		// extract all the values from the text boxes
		String probeIdListFileName = probeIdListTextField.getText().trim();
		String probeIdListName = probeIdListNameTextField.getText().trim();
		File probeIdListFile = new File(probeIdListFileName);


		Pattern  p;
		Matcher m;
		// searching name characters,not accepting special characters 
		p = Pattern.compile("[^a-z0-9-_ ]", Pattern.CASE_INSENSITIVE);
		// The pattern finds any character other than letters, digits, spaces, hyphens and
		// underscores; my list-1 passes and list#2 fails.
		m = p.matcher(probeIdListName);
			// An empty name finds nothing here and falls through to the blank-name check below.
			if(m.find()){
				JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(30811),
						CGHMessages.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}


		// validation for blank name or null
		if (probeIdListName == null || probeIdListName.length() == 0) {
			errorString = CGHMessages.getMessage(32026);
			JOptionPane.showMessageDialog(CGHUIManager.frame, 
					errorString, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// validation for blank file name or null
		else if (probeIdListFileName == null || probeIdListFileName.length()==0) {
			errorString = CGHMessages.getMessage(5173);
			JOptionPane.showMessageDialog(CGHUIManager.frame, 
					errorString, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Only a name not already used by an existing probe id list goes on to the file checks; a
		// used name goes to the else branch, which reports it with message 32016.
		if(probeIdListName!= null && !(workspace.getProbeIdLists().isExistWithTHisName(probeIdListName))){
			// Only the exact suffixes .txt and .TXT pass here, so a.Txt is rejected by this check.
			if (!probeIdListFileName.endsWith(".txt") && !probeIdListFileName.endsWith(".TXT")) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getMessage(32021), CGHMessages.getMessage(32021), JOptionPane.ERROR_MESSAGE);
				return false;
			} else if (!probeIdListFile.exists()) {
				errorString = CGHMessages.getPattern(10005,
						new String[] { probeIdListFile.getAbsolutePath() });
				JOptionPane.showMessageDialog(CGHUIManager.frame, 
						errorString, "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else {
			String fName=null;
			if(null!=probeIdListName){
				fName=CGHMessages.getPattern(32016, new String[]{probeIdListName});
			}
			else{
				fName=CGHMessages.getMessage(32026);
			}
    		JOptionPane.showMessageDialog(CGHUIManager.frame, 
					fName, "Error", JOptionPane.ERROR_MESSAGE);
    		return false;
		}
		return true;
	}
	
	/**
	 * validates the probe id list file for the upload
	 * @return true if the file has the "Probe Name" header followed by at least one line
	 * and every non-blank line holds a single token
	 */
	private boolean validateProbeIdListFile(){
		FileReader reader = null;
		BufferedReader bufferedReader = null;
		int rowNumber = 0;

		if(probeIdListTextField.getText().trim()!=null){

			try {
				reader = new FileReader(new File(probeIdListTextField.getText().trim()));
				bufferedReader = new BufferedReader(reader);
				String line = bufferedReader.readLine();

				if(line == null){
					return false;
				}
				// The first line, trimmed, must equal Probe Name ignoring case; a first line of "
				// probe name " passes. An empty file returns false just above.
				if(!line.trim().equalsIgnoreCase("Probe Name")){
					return false;
				}
				line = bufferedReader.readLine();

				while (line != null) {
					if(line.trim().length()>0){
						// StringTokenizer splits on whitespace, so a line such as A_16_P1 extra
						// has two tokens and fails the file.
						StringTokenizer st = new StringTokenizer(line);
						int numTokens = st.countTokens();

						if(numTokens != 1){
							return false;
						}
					}
					// Every line after the header is counted, blank ones included, so a header
					// followed only by blank lines still gives a non-zero count.
					rowNumber++;
					line = bufferedReader.readLine();
				}


			}catch (Exception e) {
				// Any failure to open or read the file, including a file deleted since validate
				// ran, rejects the import.
				return false;
			} finally {
				// Cleanup
				if (reader != null) {
					try {
						bufferedReader.close();
						reader.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
		// A file holding only the header line leaves the count at zero and is rejected.
		if(rowNumber == 0){
			return false;
		}

		return true;

	}


	/*
	 * Returns th file selection pane which contains the text field & the button used for selecting a file
	 */
	private JPanel getFileSelectionPanel() {
		JPanel fileSelpane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		fileSelpane.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),
				getLiteral(21362)));
		// The path field is created here rather than in createUI; the browse button fills it with
		// the chosen file's absolute path.
		probeIdListTextField = new JTextField();
		Dimension size = new Dimension(250, 22);
		probeIdListTextField.setMinimumSize(size);
		probeIdListTextField.setPreferredSize(size);
		fileSelpane.add(probeIdListTextField);
		JButton filebutton = new JButton(CGHMessages
				.getMessage(5131));
		filebutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				popupFileChooser(probeIdListTextField);
			}
		});
		fileSelpane.add(filebutton);
		return fileSelpane;
	}
}
