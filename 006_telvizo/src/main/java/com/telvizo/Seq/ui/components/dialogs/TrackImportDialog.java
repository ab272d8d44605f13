/*
 * Imports a BED file as a named track. The user picks a species, whose builds then fill the build
 * combo, names the track, picks a file, a color and an optional integer margin. On OK the inputs
 * are checked one by one, and the first failure shows a message and leaves the dialog open. On
 * success the values go into workspace keys and the IMPORT_TRACK command runs. The new track is
 * then read back by name, wrapped in Targets, and both are stored before the dialog closes. When
 * the dialog closes, the track table held in the workspace is told its data changed. The color
 * field is written by the color pane and read by the OK handler.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.Seq.DataObjects.Targets;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.UserSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class TrackImportDialog extends CGHDialog {



	/**
	 * This reader is created in createUI and supplies the species list and each species' builds.
	 * Both the species listener and isBuildName use it, so createUI must run before either.
	 */
	private GenomeBuildReader gbReader;

	public TrackImportDialog() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void createUI(JPanel mainPanel) {

		UserSettings.loadUserSettings();
		JLabel trackCdfLabel = new JLabel();

		JTextField trackCdfText = new JTextField();
		JLabel trackNameLabel = new JLabel();
		trackNameLabel.setText(CGHMessages.getMessage(30251));
		JTextField trackNameText = new JTextField();

		JTextField fuzzField = new JTextField();
		
		setInitialFocus(trackCdfText);

		JButton browseButton = new JButton();
		browseButton.setMnemonic('b');

		JButton processButton = new JButton();
		processButton.setMnemonic('o');
		// Because OK is the default button, Enter in any field runs the full OK validation.
		setDefaultButton(processButton);

		JButton cancelButton = new JButton();
		cancelButton.setMnemonic('c');

		JLabel buildLabel = new JLabel();
		
		JLabel speciesLabel = new JLabel();

		JLabel fuzzLabel = new JLabel();

		gbReader =  new GenomeBuildReader();
		buildCombo = new JComboBox();
		// The listener only returns, but it is the one the species listener finds as listeners[0]
		// and detaches while refilling.
		buildCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{	
				if(buildCombo.getItemCount()==0)
				{
					return;
				}								
			}		
		});

		// The species items are added before the listener exists, so the build combo stays empty
		// until the selection is set further down.
		speciesCombo = new JComboBox(gbReader.getAllSpecies());
		speciesCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{	
				if(speciesCombo.getItemCount()==0)
				{
					return;
				}
				String species = (String) speciesCombo.getSelectedItem();
				String[] builds = gbReader.getAllBuilds(species);
				ActionListener[] listeners = buildCombo.getActionListeners();
				
				// Refill the build list without triggering the build listener
				buildCombo.removeActionListener(listeners[0]);
				buildCombo.removeAllItems();
				for(int i = 0 ; i < builds.length ; i++)
				{
					buildCombo.addItem(builds[i]);
				}
				
				buildCombo.addActionListener(listeners[0]);
				// Reattaching first means this selection fires the build listener once.
				// getAllBuilds must return at least one build here, or builds[0] is out of range.
				buildCombo.setSelectedItem(builds[0]);
			}		
		});

		buildLabel.setText(CGHMessages.getMessage(5148));
		speciesLabel.setText(CGHMessages.getMessage(5149));
		fuzzLabel.setText("Add Margin");
		// When this name is in the list, selecting it fires the species listener, which fills the
		// build combo before the dialog is shown.
		speciesCombo.setSelectedItem("H. sapiens");
		trackCdfLabel.setToolTipText("");
		trackCdfLabel.setText(CGHMessages.getMessage(30249));
		trackCdfLabel.setAlignmentX(1.0F);
		browseButton.setText(CGHMessages.getMessage(5131));

		// These final copies let the anonymous listeners capture the fields.
		final JTextField trackCdfTextFinal = trackCdfText;

		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popupFileChooser(trackCdfTextFinal);
			}
		});

		final JTextField trackNameTextFinal = trackNameText;

		processButton.setText(CGHMessages.getMessage(5122));
		processButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WorkSpace workSpace = WorkSpace.getInstance();
				 String species = speciesCombo.getSelectedItem().toString().trim();
				 String build = buildCombo.getSelectedItem().toString().trim();
				 String trackCdf = trackCdfTextFinal.getText().trim();
				 String trackName = trackNameTextFinal.getText().trim();
				String fuz = fuzzField.getText().trim();
				// Input " 25 " trims to "25" and becomes 25. "-5" also parses and is accepted.
				Integer fuzInt = new Integer(0);
				// A blank or "0" margin becomes 0; any other text goes to parseInt, so "abc" or
				// "1.5" shows an error message and nothing is imported.
				if (fuz == null || fuz.equalsIgnoreCase("")||fuz.equalsIgnoreCase("0")) {
					fuzInt=0;
				} else {
					try {
						fuzInt = Integer.parseInt(fuz);
					} catch (NumberFormatException nfe) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, "Margin must be a whole number.","Error",JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				// The checks run in this order: species and build, empty name, empty path, name of
				// an existing track, name equal to a build, name equal to message 30255, then
				// whether the file exists.
				File f=new File(trackCdf);
				if(species==null || species.length()==0 || build==null || build.length()==0){
			    	  JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(5172),"Error",JOptionPane.ERROR_MESSAGE);
			    	  return;
		          }
			    	if(trackName==null || trackName.length()==0){
			    		 JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30250),"Error",JOptionPane.ERROR_MESSAGE);
			    	  return;
		          }
			    	if(trackCdf==null || trackCdf.length()==0){
			    		 JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(5173),"Error",JOptionPane.ERROR_MESSAGE);
			    	  return;
		          }
			    	// Duplicate names are found through the workspace track list, so a name
			    	// already imported is rejected before any file work.
			    	if(null==trackName || workSpace.getTracks().isExistWithTHisName(trackName)){
			    		String sMessage = null == trackName ? CGHMessages.getMessage(30250)
								: CGHMessages.getPattern(10008,
										new String[] { trackName });
						JOptionPane.showMessageDialog(CGHUIManager.frame, sMessage,
								"Error", JOptionPane.ERROR_MESSAGE);
				  return;
			    	}
			    	// A track may not be named like a genome build
			    	if(null==trackName || isBuildName(trackName)){
			    		String sMessage = null == trackName ? CGHMessages.getMessage(30250)
								: CGHMessages.getPattern(30654,
										new String[] { trackName });
						JOptionPane.showMessageDialog(CGHUIManager.frame, sMessage,
								"Error", JOptionPane.ERROR_MESSAGE);
				  return;
			    	}
			    	// The text of message 30255 may not be used as a track name.
			    	if(trackName.equals(CGHMessages
							.getMessage(30255))){
				    
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
								.getPattern(30566, new String[] {
										trackName}));
				     return;
					}
			    // The file is checked last, so a bad name is reported even when the path also does
			    // not exist.
			    if(!f.exists()){
			    String[] parameters = {f.getAbsolutePath() };
			    JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getPattern
						(10005, parameters), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			    }
			    else if((species==null || species.length()==0) && (build==null || build.length()==0)){
			    	   JOptionPane.showMessageDialog(CGHUIManager.frame,"Species and Build name are mandatory.","Message",JOptionPane.ERROR_MESSAGE);
					   return;
			    }
				// All import inputs go into the workspace before IMPORT_TRACK is called. The color
				// is the current color field, red unless it was changed.
				workSpace.set(CGHWorkspaceKeys.TRACK_FILE, trackCdf);
				workSpace.set(CGHWorkspaceKeys.TRACK_NAME, trackName);
				workSpace.set(CGHWorkspaceKeys.TRACK_COLOR, color);
				workSpace.set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT, build);
				workSpace.set(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT, species);
				workSpace.set(190321,fuzInt);
				callCommand(new String[] { "IMPORT_TRACK" });
				
				// After the command returns, the track is read back by the name that was just
				// checked, and it is stored under key 190322.
				Track track = workSpace.getTracks().getTrack(trackName);
				workSpace.set(190322,track);
				
				// When target construction fails, key 190323 is cleared and an error message is
				// shown before the dialog closes.
				try {
					Targets targets = new Targets(track);
					workSpace.set(190323, targets);
				} catch (CGHException e1) {					
					e1.printStackTrace();
					workSpace.set(190323, null);
					JOptionPane.showMessageDialog(CGHUIManager.frame, String.valueOf(e1.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
				} catch (IncompleteImportException e1) {
					
					e1.printStackTrace();
					workSpace.set(190323, null);
					JOptionPane.showMessageDialog(CGHUIManager.frame, String.valueOf(e1.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
				}
				// The dialog closes whether Targets was built or its construction threw one of the
				// two caught exceptions.
				close();

			}
		});

		// Cancel only closes the dialog and writes nothing to the workspace.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				close();
			}
		});

		cancelButton.setText(CGHMessages.getMessage(5123));

		JPanel jPanel1 = new JPanel();
		// A 1x2 GridLayout makes OK and Cancel the same width.
		jPanel1.setLayout(new GridLayout(1, 2, 5, 5));
		jPanel1.add(processButton);
		jPanel1.add(cancelButton);

		// The rows are species, build, separator, track name, file with Browse, separator, margin,
		// then the buttons. The color pane sits in column 2 and spans the species and build rows.
		mainPanel.setLayout(new GridBagLayout());
       mainPanel.add(speciesLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 10, 5, 5), 0, 0));
       mainPanel.add(speciesCombo, getConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(10, 0, 5, 5), 100, 0));
       mainPanel.add(createColorPane(), getConstraints(2, 0, 1,
				2, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		mainPanel.add(buildLabel, getConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 5), 0, 0));
		mainPanel.add(buildCombo, getConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0));

		
		mainPanel.add(new JSeparator(), getConstraints(0, 2, 3, 1,
				0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0,
				0));

		mainPanel.add(trackNameLabel, getConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 5), 0, 0));
		mainPanel.add(trackNameText, getConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0));

		mainPanel.add(trackCdfLabel, getConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 5), 0, 0));
		mainPanel.add(trackCdfText, getConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0));
		mainPanel.add(browseButton, getConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 10), 0, 0));
		
		mainPanel.add(new JSeparator(), getConstraints(0, 5, 3, 1,
				0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0,
				0));
		
		mainPanel.add(fuzzLabel, getConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 5), 0, 0));
		mainPanel.add(fuzzField, getConstraints(1, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0));

	
		mainPanel.add(jPanel1, getConstraints(1, 7, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 10), 0, 0));
	}
	public Dimension getDialogSize() {

		return null;
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(30248);
	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void showDataInDialog(WorkSpace workSpace) {

	}

	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	/**
	 * If a track table was stored in the workspace, firing fireTableDataChanged makes it re-read
	 * its model so an imported track appears. The cast requires that table's model to be an
	 * AbstractTableModel.
	 */
	public void dialogClosed() {

		JTable table = (JTable) (WorkSpace.getInstance().get(CGHWorkspaceKeys.TRACK_TABLE));
		if (null != table) {
			AbstractTableModel model = (AbstractTableModel) table.getModel();
			model.fireTableDataChanged();
		}
	}

	public void dialogClosing() {

	}

	/**
	 * The color starts as red and is changed only when the user accepts a pick in the color pane.
	 */
	private Color color = Color.red;
	private JTextField fuzz;
	private JComboBox buildCombo;
	private JComboBox speciesCombo;

	@SuppressWarnings("deprecation")
	boolean isBuildName(String trackName) {
		if (speciesCombo.getItemCount() > 0) {
			for(int i=0; i < speciesCombo.getItemCount(); i++){
				String selected = speciesCombo.getItemAt(i).toString();
				String[] values = gbReader.getAllBuilds(selected);
				for (int x = 0; x < values.length; x++) {
					if (null != (values[x])
							&& values[x].equals(trackName)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Opens a single-file chooser filtered to .bed files, starting from the directory saved under
	 * LAST_GENOMEBUILD_DIR. On approve it puts the absolute path in the given field and saves that
	 * file's parent directory back under the same key.
	 */
	private void popupFileChooser(JTextField textField) {
		JFileChooser chooser = new JFileChooser();
		chooser.addChoosableFileFilter(new javax.swing.filechooser.FileFilter() {

			public boolean accept(File f) {
			if (f.isDirectory()) {
		                return true;
		            }

		            String extension = null;
		        	String s = f.getName();
		            // For "reads.bed", i is 5 and the extension is "bed", so the file is accepted.
		            // For ".bed", i is 0 and the file is rejected. For "a.", the dot is the last
		            // character and the file is rejected. For "x.bed.gz", the extension is "gz"
		            // and the file is rejected.
		            int i = s.lastIndexOf('.');

		            if (i > 0 &&  i < s.length() - 1) {
		                extension = s.substring(i+1).toLowerCase();
		            }

		            if (extension != null) {
		                if (extension.equals("bed")) {
		                        return true;
		                } else {
		                    return false;
		                }
		            }

		            return false;
		        }

			public String getDescription() {
				return "bed";
			}
		});
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		WorkSpace workSpace = WorkSpace.getInstance();
		String dirPath;
		File tempDir = null;
		String key = (String) workSpace.get(CGHWorkspaceKeys.LAST_GENOMEBUILD_DIR);				
		if (key != null){
			dirPath = key;
			tempDir = new File(dirPath);
			if(tempDir.exists()){	
				chooser.setCurrentDirectory(tempDir);				
			}	
		}
		
		chooser.setCurrentDirectory(tempDir);


		int returnVal = chooser.showOpenDialog(CGHUIManager.frame);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getAbsolutePath();
			textField.setText(path);
			File f = new File(path);
			// Saving the parent directory lets the next chooser open where this one finished.
			WorkSpace.getInstance().set(CGHWorkspaceKeys.LAST_GENOMEBUILD_DIR, f.getParent());
		}
	}

	/**
	 * Builds a titled panel with a 10x10 swatch of the current color and a button that opens
	 * JColorChooser seeded with that color. An accepted pick updates both the color field and the
	 * swatch.
	 */
	private JPanel createColorPane() {
		final JPanel canvas = new JPanel();
		canvas.setBackground(color);
		JButton colorSelectButton = new JButton("Color");
		final int canvasSize = 10;
		canvas.setPreferredSize(new Dimension(canvasSize, canvasSize));
		colorSelectButton.setText("Change...");
		colorSelectButton.setToolTipText("Change color");
		colorSelectButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				Color newColor = JColorChooser.showDialog((JButton) actionEvent.getSource(),
						"Choose Track Color", color);
				// JColorChooser returns null when the user cancels, so the previous color is kept.
				if (newColor != null) {
					color = newColor;
					canvas.setBackground(color);
				}
			}
		});

		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new GridBagLayout());
		colorPanel.add(canvas,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.EAST,
						GridBagConstraints.NONE,
						new Insets(0, 2, 0, 5), 0, 0));
		colorPanel.add(colorSelectButton,
				new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
						GridBagConstraints.EAST,
						GridBagConstraints.NONE,
						new Insets(1, 0, 0, 5), 0, 0));
		colorPanel.setBorder(new TitledBorder(CGHMessages
				.getMessage(10032)));
		return colorPanel;
	}

}
