/*
 * Builds a modal dialog that collects a read name, a sequencing data type, a species, a genome
 * build and a chromosome-mapping text file, then starts a sequence import. createUI builds the
 * read, species, mapping and button panels, and showDataInDialog fills the read name from the
 * first file path stored in the workspace. setDataInWorkSpace copies the selected build, species,
 * mapping path, read name, data type and matching FileFormat into the workspace. The import button
 * checks that the mapping path is non-empty and exists on disk, then closes the dialog and issues
 * the IMPORT_SEQ command.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class SEQMappingDialog extends CGHDialog {

	private static Logger logger = Logger.getLogger(SEQMappingDialog.class
			.getName());
		
	
	private JLabel sampleNameLbl;
	private JLabel sampleName;
	private JLabel secondsampleName;
	
	/**
	 * Set by showDataInDialog from the first selected file; stays null when the workspace holds no
	 * file path, and is later stored as a one-element array.
	 */
	private String readName;
	private String SecondreadName;

	private JComboBox sampleDataTypeCombo;

	/**
	 * Matched to fileTypes by index: the combo shows fileTypes, but setDataInWorkSpace reads
	 * dataTypes at the selected index, so index 0 "Illumina GA Export" gives ELAND_V2 and index 1
	 * "AB SOLiD ma" gives AB.
	 */
	private String[] dataTypes = { "ELAND_V2", "AB", "MAQ"};	
	private String[] fileTypes = { "Illumina GA Export", "AB SOLiD ma" };

	/**
	 * Its first entry is shown as a fixed label in the read panel, and the whole array is stored
	 * in the workspace.
	 */
	private String[] inputTypes = { "Seq" };

	private JComboBox genomeBuildCombo;
	/**
	 * Used to preselect the species and build; filled from the workspace's current build name when
	 * it is still empty.
	 */
	private String build;

	private JComboBox speciesCombo;	
	private JLabel chooseMappingLbl;

	/**
	 * Millisecond timestamp taken when the dialog object is constructed, used as the default ELID
	 * value.
	 */
	private long sysGenELIDNumber = Calendar.getInstance().getTimeInMillis();
	private JTextField elidNumber;
	private JTextField chrMapping;
	private JCheckBox useSysGenELIDNumber;

	private JButton resetBtn;
	private JButton importBtn;
	
	private GenomeBuildReader gbReader;
	
	@Override
	public Dimension getDialogSize() {
		return new Dimension(580, 280);
	}
	
	@Override
	public String setDialogTitle() {
		return getLiteral(31276);
	}

	@Override
	public void dialogClosing() {		
	}

	@Override
	public void dialogClosed() {
	}

	public boolean closeOnSuccess() {
		return true;
	}

	/**
	 * Copies the current selections into the workspace; combo values are stored as they are, so a
	 * combo with no selection stores null.
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		String buildName = (String) genomeBuildCombo.getSelectedItem();
		String speciesName = (String) speciesCombo.getSelectedItem();
		String chrMappingFile = chrMapping.getText();
				
		ws.set(190316, buildName);
		ws.set(190355, speciesName);
		// Stored under the same key that popupTMChooser reads when the field is blank, so the next
		// browse starts from this path.
		ws.set(190358, chrMappingFile);
		
		ws.set(190304, new String[]{ readName});
		
	
		// A missing selection (-1) falls back to index 0, so dataTypes is never indexed with -1.
		int selFileTypeIdx = (sampleDataTypeCombo.getSelectedIndex() == -1 ? 0
				: sampleDataTypeCombo.getSelectedIndex());

		ws.set(190357, dataTypes[selFileTypeIdx]);
		ws.set(190306, inputTypes);

		// Turns the data-type string into its FileFormat constant, ignoring case; e.g. selection
		// index 1 gives "AB" and so FileFormat.AB.
		if (dataTypes[selFileTypeIdx].equalsIgnoreCase("AB")) {
			ws.set(190364, FileFormat.AB);
		} else if (dataTypes[selFileTypeIdx].equalsIgnoreCase("ELAND_V2")) {
			ws.set(190364, FileFormat.ELAND_V2);
		} else if(dataTypes[selFileTypeIdx].equalsIgnoreCase("MAQ")){
			ws.set(190364, FileFormat.MAQ);			
		}
	}

	/**
	 * Only the first path in the workspace's file array is used; a null or empty array leaves
	 * readName and the label unchanged.
	 */
	@SuppressWarnings("null")
	@Override
	public void showDataInDialog(WorkSpace ws) {
		String[] selectedFiles = null;
		selectedFiles = (String[]) ws.get(190303);
		if (selectedFiles != null) {
			if (selectedFiles.length > 0) {
				readName = getReadNameFromFileName(selectedFiles[0]);
				sampleName.setText(readName);
				sampleName.setToolTipText(readName);				
			} 
		}
	}

	@Override
	public void createUI(JPanel mainPanel) {
		getDialogInstance().setModal(true);
		getDialogInstance().setResizable(true);
		
		JPanel readInfoPanel = null, speciesInfoPanel = null, buttonPanel = null;
		mainPanel.setLayout(new GridBagLayout());

		readInfoPanel = getReadInfoPanel();
		speciesInfoPanel = getSpeciesPanel();		
		
		// Must run after getReadInfoPanel, because it writes into the sampleName label created
		// there.
		showDataInDialog(WorkSpace.getInstance());

		buttonPanel = getButtonPanel();
		
		// The read and species panels share row 0 with horizontal weights 0.5 and 0.3; the mapping
		// and button panels below span three columns and stretch only horizontally.
		mainPanel.add(readInfoPanel, new GridBagConstraints(0, 0, 1, 1, 0.5,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 5), 0, 0));	
		
		mainPanel.add(speciesInfoPanel, new GridBagConstraints(1, 0, 1, 1, 0.3,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 10), 0, 0));
		
		mainPanel.add(getMappingPanel(), new GridBagConstraints(0, 1, 3, 2,
				1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 10), 0, 0));
		
		mainPanel.add(buttonPanel, new GridBagConstraints(0, 3, 3, 1, 1.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));

	}

	/*
	 * Read Info panel
	 * 
	 * <Read Info>
	 * Read Name
	 * Data Input Type
	 * Data Type
	 * 
	 */
	private JPanel getReadInfoPanel() {
		JPanel panel = new JPanel(new GridBagLayout());		
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),"Read Info"));
		
		sampleNameLbl = new JLabel("Read Name: ");
	
		sampleName = new JLabel();
		sampleName.setPreferredSize(new Dimension(120, 15));

		Dimension dim = new Dimension(120, 23);		
		
		JLabel dataTypeLbl = new JLabel(CGHMessages.getMessage(31279) + ": ");
		// The combo displays fileTypes; only its selected index is later used to pick the entry
		// from dataTypes.
		sampleDataTypeCombo = new JComboBox(fileTypes);
		sampleDataTypeCombo.setSelectedItem(fileTypes[0]);
		sampleDataTypeCombo.setPreferredSize(dim);
		
		JLabel dataInputType = new JLabel(CGHMessages.getMessage(31493));
		
		panel.add(sampleNameLbl, getConstraints(0, 0, 1, 1, 0.1, 0.1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						2, 10, 0, 0), 0, 0));
		panel.add(sampleName, getConstraints(1, 0, 1, 1, 0.1, 0.1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10, 0, 0), 0, 0));
		
		panel.add(dataTypeLbl, getConstraints(0, 1, 1, 1, 0.1, 0.1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						2, 10, 0, 0), 0, 0));
		panel.add(new JLabel(inputTypes[0]), getConstraints(1, 1, 1, 1, 0.1, 0.1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						2, 10, 0, 0), 0, 0));
		
		panel.add(dataInputType, getConstraints(0, 2, 1, 1, 0.1, 0.1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						2, 10, 0, 0), 0, 0));		
		panel.add(sampleDataTypeCombo, getConstraints(1, 2, 1, 1, 0.1, 0.1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						2, 10, 2, 0), 0, 0));
				
		return panel;
	}
	
	/*
	 * Species panel
	 * 
	 * <Species Info>
	 * Species Name
	 * Genome Build...
	 * 
	 */
	private JPanel getSpeciesPanel() {
		JPanel panel = new JPanel(new GridBagLayout());		
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),"Species Info"));
		
		// Looks up the workspace build only when none is set yet, so an existing value is kept.
		if(build == null || build.length() == 0) {
			build = WorkSpace.getInstance().getBuidName();
		}

		gbReader = new GenomeBuildReader();

		String[] speciesNames = gbReader.getAllSpecies();
				
		JLabel speciesLbl = new JLabel(getLiteral(21368));
		speciesCombo = new JComboBox(speciesNames);		
		Dimension dim = new Dimension(100, 23);
		speciesCombo.setPreferredSize(dim);

		// Finds the species that owns the current build and preselects it; when the lookup returns
		// null, the combo keeps its first entry and the build list is requested for a null
		// species.
		String species = gbReader.getSpecieName(build);
		// This happens before the species listener is attached, so it does not rebuild the build
		// list; the build combo is built from this species directly below.
		if(species!=null)speciesCombo.setSelectedItem(species);
		
		JLabel buildLbl = new JLabel(getLiteral(6211));
		String[] availableBuilds = gbReader.getAllBuilds(species);

		genomeBuildCombo = new JComboBox(availableBuilds);		
		genomeBuildCombo.setPreferredSize(dim);		
		// On a non-editable JComboBox, selecting a value that is not in the list leaves the
		// current selection unchanged.
		genomeBuildCombo.setSelectedItem(build);
				
		// Reload the build list whenever another species is chosen
		speciesCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				String species = (String) speciesCombo.getSelectedItem();
				
				String[] availableBuilds = gbReader.getAllBuilds(species);
				
				// Replacing the model drops the old build choice; a DefaultComboBoxModel built
				// from a non-empty array selects its first build.
				genomeBuildCombo.setModel(new DefaultComboBoxModel(availableBuilds));	
			}
		});
		
		panel.add(speciesLbl, getConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(speciesCombo, getConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
		
		panel.add(buildLbl, getConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(genomeBuildCombo, getConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
		
		return panel;
	}
	
	private JPanel getMappingPanel() {
		JButton browse;
		JPanel secondPanel;
		
		JPanel panel = new JPanel(new GridBagLayout());		
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),"Map Chromosomes"));

		chooseMappingLbl = new JLabel(getLiteral(31278));
		chrMapping = new JTextField();		
		Dimension dim = new Dimension(275, 21);
		chrMapping.setMinimumSize(dim);
		chrMapping.setPreferredSize(dim);
		
		browse = new JButton(CGHMessages.getMessage(5131));
		browse.setMnemonic('b');
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the text-file chooser and writes the chosen path into chrMapping.
				popupTMChooser(chrMapping);
			}
		});
		
		JLabel exLabel = new JLabel(getLiteral(31277));
		exLabel.setForeground(Color.red);

		GridBagConstraints gbConstraint = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 2, 5), 0, 0);
		panel.add(chooseMappingLbl, gbConstraint);

		secondPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,8,5));
		secondPanel.add(chrMapping);
		secondPanel.add(browse);		

		// The large x-weight (40.0) gives this column most of the spare width, so the field and
		// browse button sit next to the label.
		gbConstraint = new GridBagConstraints(1, 0, 1, 1, 40.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0);
		panel.add(secondPanel, gbConstraint);

		gbConstraint = new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 5, 5), 0, 0);
		panel.add(exLabel, gbConstraint);

		return panel;
	}

	/*
	 * Elid Info Panel
	 * 
	 * <ELID Info>
	 * ELID Number
	 * 
	 * 
	 */
	private JPanel getElidInfoPanel() {
		JLabel elidLabel;
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),"ELID Info"));

		elidLabel = new JLabel(getLiteral(31275));
		elidNumber = new JTextField();

		Dimension dim = new Dimension(130, 21);
		elidNumber.setMaximumSize(dim);
		elidNumber.setMinimumSize(dim);
		elidNumber.setPreferredSize(dim);

		useSysGenELIDNumber = new JCheckBox("Use System Generated ELID number");
		useSysGenELIDNumber.setSelected(true);

		elidNumber.setText(String.valueOf(sysGenELIDNumber));
		elidNumber.setEditable(false);

		// While the box is ticked, the field shows the timestamp and is read-only; unticking only
		// makes it editable and keeps the current text, and ticking again restores the timestamp.
		useSysGenELIDNumber.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				if (useSysGenELIDNumber.isSelected()) {
					elidNumber.setText(String.valueOf(sysGenELIDNumber));
					elidNumber.setEditable(false);
				} else {
					elidNumber.setEditable(true);
				}
			}
		});

		panel.add(elidLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 2, 2), 0, 0));
		GridBagConstraints gbConstraint = new GridBagConstraints(1, 0, 1, 1, 20.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 2), 0, 0);
		panel.add(elidNumber, gbConstraint);

		
		gbConstraint = new GridBagConstraints(0, 1, 2, 1, 20.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 2), 0, 0);
		panel.add(useSysGenELIDNumber, gbConstraint);

		return panel;
	}

	/**
	 * Returns true only when the trimmed ELID text is empty, and false when it has any text.
	 */
	private boolean validateElidData() {
		String elidNumberString = elidNumber.getText().trim();
		if (elidNumberString != null && elidNumberString.length() != 0) {
			return false;
		}
		return true;
	}

	private JPanel getButtonPanel() {
		JButton cancelBtn;
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 10));

		resetBtn = new JButton(getLiteral(5011));
		cancelBtn = new JButton(getLiteral(5123));

		importBtn = new JButton(getLiteral(6129));
		importBtn.setMnemonic('i');
		resetBtn.setMnemonic('r');
		cancelBtn.setMnemonic('c');
		
		panel.add(resetBtn);
		panel.add(importBtn);
		panel.add(cancelBtn);

		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});		

		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// After a Yes answer, the species is restored from the build, the data-type combo
				// is reset, and the mapping path is cleared; the read name stays unchanged.
				int value = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						getLiteral(21208), getLiteral(2004),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (value == JOptionPane.YES_OPTION) {
					// Only a null build triggers the workspace lookup here, whereas
					// getSpeciesPanel also refills an empty build.
					if(build==null) {
						build = WorkSpace.getInstance().getBuidName();
					}
					
					String species = gbReader.getSpecieName(build);
					// JComboBox.setSelectedItem fires its action listeners, so the species
					// listener runs and reloads the build list, which selects that species' first
					// build.
					if(species!=null)speciesCombo.setSelectedItem(species);
					
					sampleDataTypeCombo.setSelectedItem(dataTypes[1]);
					chrMapping.setText("");				
				}
			}
		});

		importBtn.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				String chrFile = chrMapping.getText();
				// Trims in place, so the existence check below uses the trimmed path; an empty or
				// nonexistent path shows an error and leaves the dialog open.
				if (chrFile == null || (chrFile = chrFile.trim()).length() <= 0) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							getLiteral(31282), getLiteral(2005),
							JOptionPane.ERROR_MESSAGE);
					return;					
				} else if (!(new File(chrFile).exists())) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							getLiteral(31281), getLiteral(2005),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				close();
				callCommand(new String[] { "IMPORT_SEQ" });
			}
		});
		return panel;

	}

	private boolean validateMappingFile() {		
		return false;
	}

	/**
	 * Starts in the field's path or, when the field is blank, in the path last stored in the
	 * workspace; returns true only when a file was approved.
	 */
	private boolean popupTMChooser(JTextField dest) {
		String filePath = "";
		JFileChooser fc = null;
		
		WorkSpace ws = WorkSpace.getInstance();
		if(dest.getText().trim().length() == 0) {
			filePath = (String)ws.get(190358);
		}else {
			filePath = dest.getText();
		}
		fc = new JFileChooser(filePath);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {

				// Directories always pass so the user can navigate; the file name is lower-cased
				// first, so e.g. MAP.TXT passes. The suffix test has no dot, so any name ending in
				// "txt" passes.
				String fileName = file.getName().toLowerCase();
				if (file.isDirectory()) {
					return true;
				}
				if (file.isFile()
						&& (fileName.endsWith("txt") || fileName.endsWith("TXT"))) {
					return true;
				}

				return false;
			}

			@Override
			public String getDescription() {
				return "TXT Files";
			}
		});

		fc.setMultiSelectionEnabled(false);
		int returnVal = fc.showOpenDialog(CGHUIManager.frame);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			filePath = fc.getSelectedFile().getAbsolutePath();
			// The chosen path is stored before any extension is added, so the workspace keeps the
			// real file path.
			ws.set(190358, filePath);
			// Appends ".txt" to the displayed path when it ends in neither "txt" nor "TXT"; e.g.
			// /data/map becomes /data/map.txt in the field.
			filePath = (filePath.endsWith("txt") || filePath.endsWith("TXT") ? filePath
					: filePath + ".txt");
			dest.setText(filePath);
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns "" for null; otherwise keeps the text after the last File.separatorChar and cuts at
	 * the first dot unless the dot is the first character. With '/' as separator, /x/sample.R1.txt
	 * gives sample and .hidden stays .hidden.
	 */
	private String getReadNameFromFileName(String fileName) {
		
		if (fileName == null) return "";
		
		String name = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1);
		
		if (name.indexOf('.') > 0) {
			name=name.substring(0,name.indexOf('.'));
		}
		
		return name;
	}
}
