/*
 * Builds and drives a Swing parameter panel for importing sequencing reads: species and genome
 * build, read file type, read length, a single- or paired-end choice, and one tab per read file.
 * Each tab is an OptionTypePanel that either names new reads (read name, chromosome mapping file,
 * sequence file) or picks an entry already in the Reads folder under the data directory. Widgets
 * are built once in the constructor, and initParamValue refills them from the current workflow's
 * stored parameters each time getPanelParameter is called. Field listeners validate edits and,
 * when they are valid, write changed values back with CGHUtil.saveParameterInCurrentWorkflow and
 * mark the panel dirty. validateParmeters and validateParmetersOnRun recheck the tabs and leave
 * the failure message in errorString.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.TEUtil;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Serves as one page of a parameter dialog: the manager passed to setManager is told of stored
 * changes, and callers read getErrorString after a validation returns false.
 */
public class ImportSeqParamPanel implements com.telvizo.chip.ui.components.dialogs.IParameterDialog {

	/**
	 * Outer container returned by getPanelParameter; it centres the bordered component panel with
	 * 10-pixel gaps.
	 */
	private JPanel jp;
	private ParameterDialogManager mgr;
	/**
	 * Set true by any stored change made through notifyParameterChange or by either tab's save
	 * methods; only setDirty sets it back to false.
	 */
	private boolean dirty = false;
	/**
	 * Message of the most recent failed check; a later check that passes does not clear it.
	 */
	private String errorString;

	private JComboBox speciesCombo;
	private JComboBox buildCombo;
	/**
	 * Shows the TEUtil.fileTypes display names, and its selected index picks the TEUtil.dataTypes
	 * value that is stored.
	 */
	private JComboBox seqFileTypeCombo;
	private JTextField readLengthTxt;
	private JTabbedPane tabPane;

	private final Font lblFont = new Font("Microsoft Sans Serif", Font.BOLD, 11);
	private JRadioButton singleTypeBtn;
	/**
	 * Its selection decides whether validateParmeters and validateParmetersOnRun also check the
	 * second tab.
	 */
	private JRadioButton pairedTypeBtn;

	/**
	 * Tab for the first read file, tied to the PRIMARY workflow keys; seqPanel2 serves the second
	 * tab and the SECONDARY and SEC keys.
	 */
	private OptionTypePanel seqPanel1;
	private OptionTypePanel seqPanel2;

	/**
	 * Created anew in initParamValue and read by the species listener, so the panel must go
	 * through getPanelParameter before the user changes the species.
	 */
	private GenomeBuildReader gbReader;

	/**
	 * Ids passed to OptionTypePanel.getMainPanel; only TAB1 makes a tab primary.
	 */
	private final static String TAB1 = "PRIMARY_SEQ_PANEL";
	private final static String TAB2 = "SEC_SEQ_PANEL";

	/**
	 * The order matters: both tabs must exist before init adds their panels to the tab pane, and
	 * init creates the combos and text field that initListeners attaches to.
	 */
	public ImportSeqParamPanel() {
		this.jp = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		this.seqPanel1 = new OptionTypePanel();
		this.seqPanel2 = new OptionTypePanel();
		JPanel componentPanel = new JPanel();
		init(componentPanel);
		initListeners();
		jp.add(componentPanel);
	}

	public String getAlgorithmName() {
		return CGHMessages.getMessage(31705);
	}

	public String getErrorString() {
		return errorString;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	/**
	 * Wraps the same message that getPanelDescriptionText returns.
	 */
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31709));
	}

	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(31709);
	}

	/**
	 * Refills every widget from the workflow before returning the panel, so stored values replace
	 * whatever the widgets held from an earlier display.
	 */
	public JPanel getPanelParameter() {
		this.initParamValue();
		return this.jp;
	}

	/**
	 * Lays out three GridBag rows: the read info block, the single/paired radio pair, and the
	 * two-tab pane. The radios share a ButtonGroup, so after either has been chosen only one of
	 * them can be selected at a time.
	 */
	public void init(JPanel panel) {

		panel.setLayout(new GridBagLayout());

		
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), ""));
		
		singleTypeBtn = new JRadioButton(CGHMessages.getMessage(31717));
		pairedTypeBtn = new JRadioButton(CGHMessages.getMessage(31718));
		
		ButtonGroup btnGrp = new ButtonGroup();
		btnGrp.add(singleTypeBtn);
		btnGrp.add(pairedTypeBtn);
		
		JLabel lblFileType = new JLabel(CGHMessages.getMessage(31493));
		lblFileType.setFont(lblFont);
		
		JPanel panel1Left = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3));
		panel1Left.add(lblFileType);
		panel1Left.add(singleTypeBtn);
		panel1Left.add(pairedTypeBtn);
		
		tabPane = new JTabbedPane(JTabbedPane.TOP);
		// Tab index 0 is the primary panel and index 1 the secondary; the radio listeners and
		// initParamValue enable or disable index 1 by that position.
		tabPane.addTab("Seq File 1", seqPanel1.getMainPanel(TAB1));
		tabPane.addTab("Seq File 2", seqPanel2.getMainPanel(TAB2));

		// Sequencer Info Panel
		panel.add(getReadsInfoPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 5, 2, 5), 0, 0));
		
		panel.add(panel1Left, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 15, 3, 5), 0, 0));
		
		panel.add(tabPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 5, 2, 5), 0, 0));

		
		// Sequencer Type buttons
		singleTypeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (singleTypeBtn.isSelected()) {					
					// Single-end disables the second tab and moves the view to the first one;
					// resetSecondarySeqPanel then blanks the stored secondary values, while the
					// second tab's widgets keep their text until initParamValue runs again.
					tabPane.setEnabledAt(1, false);
					tabPane.setSelectedIndex(0);
					// The flag is stored as the string "false"; initParamValue reads it back with
					// Boolean.parseBoolean.
					CGHUtil.saveParameterInCurrentWorkflow(2059, "ISPairedEnd", "ISPairedEnd", "boolean", "false");
					// reset the secondary panel settings
					resetSecondarySeqPanel();
					notifyParameterChange();
				}				
			}			
		});			
		
		pairedTypeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (pairedTypeBtn.isSelected()) {
					// Paired-end enables the second tab again but leaves the first tab showing.
					tabPane.setEnabledAt(1, true);
					notifyParameterChange();
					CGHUtil.saveParameterInCurrentWorkflow(2059, "ISPairedEnd", "ISPairedEnd", "boolean", "true");
				}
			}
			
		});

	}

	/**
	 * Two columns: species and build on the left, file type and read length on the right, with a
	 * 50-pixel left inset between them.
	 */
	private JPanel getReadsInfoPanel() {
		
		JPanel readsInfoPanel = new JPanel(new GridBagLayout());
		
		readsInfoPanel.setBorder(BorderFactory.createTitledBorder( new LineBorder(Color.GRAY, 1), "Read Info."));
		
		readsInfoPanel.add(getReadsInfoLeftPanel(), new GridBagConstraints(0, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.NORTHEAST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 5), 0, 0));
		readsInfoPanel.add(getReadsInfoRightPanel(), new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 50, 3, 5), 0, 0));
		
		return readsInfoPanel;
	}

	
	/**
	 * Creates speciesCombo and buildCombo empty at the same 130x22 preferred size; initParamValue
	 * fills them.
	 */
	private JPanel getReadsInfoLeftPanel() {
		
		Dimension comboDim = new Dimension(130,22);
		speciesCombo = new JComboBox();
		speciesCombo.setPreferredSize(comboDim);
		
		buildCombo = new JComboBox();
		buildCombo.setPreferredSize(comboDim);
		
		JLabel lblSpecies = new JLabel(CGHMessages.getMessage(5149)); 
		JLabel lblBuild = new JLabel(CGHMessages.getMessage(5148)); 
		lblSpecies.setFont(lblFont);
		lblBuild.setFont(lblFont);
		
      JPanel leftPanel = new JPanel(new GridBagLayout());
      
      leftPanel.add(lblSpecies, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
      leftPanel.add(speciesCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
      		GridBagConstraints.NONE, new Insets(2, 15, 0, 0), 0, 0));
      leftPanel.add(lblBuild, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(9, 5, 0, 0), 0, 0));
      leftPanel.add(buildCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
    		  GridBagConstraints.NONE, new Insets(8, 15, 0, 0), 0, 0));
		
      return leftPanel;
	}
	
	/**
	 * Creates the file type combo, filled later from TEUtil.fileTypes, and the read length field,
	 * which starts empty until initParamValue sets it.
	 */
	private JPanel getReadsInfoRightPanel() {
		Dimension comboDim = new Dimension(130,22);
		
		seqFileTypeCombo = new JComboBox();
		seqFileTypeCombo.setPreferredSize(comboDim);
		
		readLengthTxt = new JTextField();
		readLengthTxt.setPreferredSize(new Dimension(60, 21));
		
		JLabel lblFileType = new JLabel(CGHMessages.getMessage(31493));
		JLabel lblReadLength = new JLabel(CGHMessages.getMessage(31448)); 
		lblFileType.setFont(lblFont);
		lblReadLength.setFont(lblFont);
		
      JPanel panel = new JPanel(new GridBagLayout());
      
      panel.add(lblFileType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
      panel.add(seqFileTypeCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
      		GridBagConstraints.NONE, new Insets(2, 15, 0, 10), 0, 0));
      panel.add(lblReadLength, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(9, 5, 0, 0), 0, 0));
      panel.add(readLengthTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
    		  GridBagConstraints.NONE, new Insets(8, 15, 0, 10), 0, 0));
		
      return panel;
	}


	
	/**
	 * Each listener added here is the first action listener on its widget, and initParamValue
	 * detaches index 0 while it refills the widgets. A species change replaces the build list with
	 * that species' builds and then validates the pair.
	 */
	public void initListeners() {
		speciesCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				String selSpecies = (String) speciesCombo.getSelectedItem();
				// A null selection, as in an emptied combo, has no builds to look up, so nothing
				// is changed.
				if(selSpecies==null) return;
				String[] builds = gbReader.getAllBuilds(selSpecies);
				// A DefaultComboBoxModel built from a non-empty array starts on its first element,
				// so the first build of the new species becomes selected.
				buildCombo.setModel(new DefaultComboBoxModel<String>(builds));
				
				validateSpecies();
			}
		});
		
		buildCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(buildCombo.getSelectedItem() == null) return;
				
				validateSpecies();
			}
		});
		
		/*
		 * Format Info combo box
		 */
		seqFileTypeCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				// Index -1 means nothing is selected and would fall outside TEUtil.dataTypes.
				if(seqFileTypeCombo.getSelectedIndex() == -1) return;
				
				validateFileType();
			}
		});
		
		// Read length is checked both on focus loss and on Enter, so a value that is typed and
		// then tabbed past is still stored.
		readLengthTxt.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent arg0) {
				validateReadLength();
			}
		});
		
		readLengthTxt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				validateReadLength();
			}
		});
		
		
	}
	
	/**
	 * Read Info Section Validation 
	 */
	private boolean validateSpecies() {
		// Species and build must both be non-empty; only then are they stored, and a failure
		// stores neither.
		String species = (String) speciesCombo.getSelectedItem();
		String buildNum = (String) buildCombo.getSelectedItem();
		boolean valid = true;
		if (species == null || buildNum == null || species.length() == 0 || buildNum.length() == 0) {
			errorString = CGHMessages.getMessage(5172);
			valid = false;
		} else {
			saveSpecies();
		}
		return valid;
	}

	/**
	 * Species and build are compared and written separately, each only when it differs from the
	 * stored value or none is stored. Choosing a new build under the same species therefore writes
	 * just SEQ_GENOMEBUILD and notifies once.
	 */
	private void saveSpecies() {
		String species = (String) speciesCombo.getSelectedItem();
		String buildNum = (String) buildCombo.getSelectedItem();
		
		String species_saved = CGHUtil.getParameterValueofCurrentWorkflow("SEQ_SPECIES");
		String build_saved = CGHUtil.getParameterValueofCurrentWorkflow("SEQ_GENOMEBUILD");
		
		if (species_saved == null || !species_saved.equals(species)) {
			CGHUtil.saveParameterInCurrentWorkflow(2057, "SEQ_SPECIES", "SEQ_SPECIES", "string", species);
			notifyParameterChange();
		}
		if (build_saved == null || !build_saved.equals(buildNum)) {
			CGHUtil.saveParameterInCurrentWorkflow(2058, "SEQ_GENOMEBUILD", "SEQ_GENOMEBUILD", "string", buildNum);
			notifyParameterChange();
		}
	}
	
	/**
	 * The combo index maps into TEUtil.dataTypes: index 1 stores dataTypes[1], not the displayed
	 * fileTypes[1]. It returns true in every case; a null or empty data type only skips the save.
	 */
	private boolean validateFileType() {
		String fileType = TEUtil.dataTypes[seqFileTypeCombo.getSelectedIndex()];
		if (fileType != null && fileType.length() != 0) {
			saveFileType();
		}
		return true;
	}

	/**
	 * The data type is written only when it changed, so selecting the same entry again does not
	 * mark the panel dirty.
	 */
	private void saveFileType() {
		String fileType = TEUtil.dataTypes[seqFileTypeCombo.getSelectedIndex()];
		String file_type_saved = CGHUtil.getParameterValueofCurrentWorkflow("SEQ_FILE_TYPE");
		if (file_type_saved == null || !file_type_saved.equals(fileType)) {
			CGHUtil.saveParameterInCurrentWorkflow(2068, "SEQ_FILE_TYPE", "SEQ_FILE_TYPE", "string", fileType);
			notifyParameterChange();
		}
	}
	
	/**
	 * Initialize parameter 
	 */
	public void initParamValue() {
		
		// get all the species 
				gbReader = new GenomeBuildReader();
				// The reader is rebuilt on every call and kept in gbReader for the species
				// listener.
				String [] species = gbReader.getAllSpecies();
				// fill the species combo with its listener detached
				ActionListener [] spcieslist = speciesCombo.getActionListeners();
				// Adding items and setting the selection fire action events, and with the listener
				// attached they would validate, save and mark the panel dirty with half-loaded
				// values.
				speciesCombo.removeActionListener(spcieslist[0]);
				speciesCombo.removeAllItems();
				if (species.length > 0) {
					for (int i = 0; i < species.length; i++) {
						speciesCombo.addItem(species[i]);
					}
				}
				
				// A stored species is selected first, otherwise "H. sapiens". A non-editable
				// JComboBox ignores setSelectedItem for a value that is not in its list, so an
				// unknown name leaves the first species selected, the one chosen when the first
				// item was added.
				if(CGHUtil.getParameterValueofCurrentWorkflow("SEQ_SPECIES") != null && CGHUtil.getParameterValueofCurrentWorkflow("SEQ_SPECIES").length() > 0) {
					speciesCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("SEQ_SPECIES"));
				} else {
					speciesCombo.setSelectedItem("H. sapiens");
				}
				
				// The listener is attached again only after the selection is final, so loading
				// stores nothing for species.
				speciesCombo.addActionListener(spcieslist[0]);		
				
				// fill the build combo for the selected species
				String [] builds = gbReader.getAllBuilds((String) speciesCombo.getSelectedItem());
				
				ActionListener [] buildlist = buildCombo.getActionListeners();
				// The builds listed are those of whichever species ended up selected above, not
				// necessarily the stored one.
				buildCombo.removeActionListener(buildlist[0]);
				buildCombo.removeAllItems();
				if (builds.length > 0) {
					for (int i = 0; i < builds.length; i++) {
						buildCombo.addItem(builds[i]);
					}
				}
				// Same rule as for species: the stored build, otherwise "hg18", and a name that is
				// not in the list leaves the first build selected.
				if(CGHUtil.getParameterValueofCurrentWorkflow("SEQ_GENOMEBUILD") != null && CGHUtil.getParameterValueofCurrentWorkflow("SEQ_GENOMEBUILD").length() > 0) {
					buildCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("SEQ_GENOMEBUILD"));
				}  else {
					buildCombo.setSelectedItem("hg18");
				}
				buildCombo.addActionListener(buildlist[0]);		
		
				// Info panel 
				if(CGHUtil.getParameterValueofCurrentWorkflow("SEQ_READ_LENGTH") != null && CGHUtil.getParameterValueofCurrentWorkflow("SEQ_READ_LENGTH").length() > 0) {
					// Shows the stored read length, otherwise 36, the value resetPanelParameter
					// also stores; the field is saved only by its own focus and Enter listeners.
					readLengthTxt.setText(CGHUtil.getParameterValueofCurrentWorkflow("SEQ_READ_LENGTH"));
				} else {
					readLengthTxt.setText("36");
				}
				
				ActionListener[] fileTypeLst = seqFileTypeCombo.getActionListeners();
				// The list shows TEUtil.fileTypes, but the stored value is a TEUtil.dataTypes
				// entry, so it is mapped back to the display entry at the same index.
				seqFileTypeCombo.removeActionListener(fileTypeLst[0]);
				seqFileTypeCombo.removeAllItems();
				
				if(TEUtil.fileTypes.length > 0) {
					for(int i=0;i<TEUtil.fileTypes.length;i++) {
						seqFileTypeCombo.addItem(TEUtil.fileTypes[i]);
					}
				}
				
				
				// Only the first two data types are recognised, compared ignoring case. Any other
				// stored value leaves the first file type selected, the one chosen as the combo
				// was filled.
				if(CGHUtil.getParameterValueofCurrentWorkflow("SEQ_FILE_TYPE") != null && CGHUtil.getParameterValueofCurrentWorkflow("SEQ_FILE_TYPE").length() > 0){					
					String fileType = CGHUtil.getParameterValueofCurrentWorkflow("SEQ_FILE_TYPE");
					if(fileType.equalsIgnoreCase(TEUtil.dataTypes[0])) {
						seqFileTypeCombo.setSelectedItem(TEUtil.fileTypes[0]);
					} else if(fileType.equalsIgnoreCase(TEUtil.dataTypes[1])) {
						seqFileTypeCombo.setSelectedItem(TEUtil.fileTypes[1]);
					} 
				} else {
					seqFileTypeCombo.setSelectedItem(TEUtil.fileTypes[0]);
				}
				seqFileTypeCombo.addActionListener(fileTypeLst[0]);
				
				// chromosome mapping paths
				if (CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_PRIMARY_SEQ") != null && CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_PRIMARY_SEQ").length() > 0) {
					// Mapping paths, and below them sequence paths and read names, show their
					// stored values; when a value is absent the field is cleared, so text from an
					// earlier display does not remain.
					seqPanel1.chrMappingPath.setText(CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_PRIMARY_SEQ"));
				} else {
					seqPanel1.chrMappingPath.setText("");
				}
				
				if (CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_SECONDARY_SEQ") != null && CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_SECONDARY_SEQ").length() > 0) {
					seqPanel2.chrMappingPath.setText(CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_SECONDARY_SEQ"));
				} else {
					seqPanel2.chrMappingPath.setText("");
				}
				
				// paired-end flag: enables the second tab when true
				if (CGHUtil.getParameterValueofCurrentWorkflow("ISPairedEnd") != null && CGHUtil.getParameterValueofCurrentWorkflow("ISPairedEnd").length() > 0) {
					// setSelected on a radio button does not fire its action listeners, so the tab
					// state is set here by hand. When no flag is stored, neither the buttons nor
					// the tab are touched.
					if (!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ISPairedEnd"))) {
						singleTypeBtn.setSelected(true);
						tabPane.setEnabledAt(1, false);
					} else {
						pairedTypeBtn.setSelected(true);
						tabPane.setEnabledAt(1, true);
					}
				} 

				// READS OPERATION
				if (CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_READS_FLAG_PRIMARY_SEQ") != null && CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_READS_FLAG_PRIMARY_SEQ").length() > 0) {
					// When it changes the selection, setSelected fires the radio's item listener,
					// which shows the matching card, stores the flag again and calls
					// notifyParameterChange.
					if (Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_READS_FLAG_PRIMARY_SEQ"))) {
						seqPanel1.getImportNewReadsOption().setSelected(true);
					} else {
						seqPanel1.getSelectImportedReadsOption().setSelected(true);
					}
				}

				// READS OPERATION
				if (CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_READS_FLAG_SEC_SEQ") != null && CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_READS_FLAG_SEC_SEQ").length() > 0) {
					if (Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_READS_FLAG_SEC_SEQ"))) {
						seqPanel2.getImportNewReadsOption().setSelected(true);
					} else {
						seqPanel2.getSelectImportedReadsOption().setSelected(true);
					}
				}
				
				if (CGHUtil.getParameterValueofCurrentWorkflow("PRIMARY_SEQ_FILE_PATH") != null && CGHUtil.getParameterValueofCurrentWorkflow("PRIMARY_SEQ_FILE_PATH").length() > 0) {
					seqPanel1.setSeqFilePath(CGHUtil.getParameterValueofCurrentWorkflow("PRIMARY_SEQ_FILE_PATH"));
				} else  {
					seqPanel1.setSeqFilePath("");
				}
				
				if (CGHUtil.getParameterValueofCurrentWorkflow("SECONDARY_SEQ_FILE_PATH") != null && CGHUtil.getParameterValueofCurrentWorkflow("SECONDARY_SEQ_FILE_PATH").length() > 0) {
					seqPanel2.setSeqFilePath(CGHUtil.getParameterValueofCurrentWorkflow("SECONDARY_SEQ_FILE_PATH"));
				} else  {
					seqPanel2.setSeqFilePath("");
				}

				if (CGHUtil.getParameterValueofCurrentWorkflow("PRIMARY_READ_NAME") != null && CGHUtil.getParameterValueofCurrentWorkflow("PRIMARY_READ_NAME").length() > 0) {
					seqPanel1.seqFileName.setText(CGHUtil.getParameterValueofCurrentWorkflow("PRIMARY_READ_NAME"));
				} else  {
					seqPanel1.seqFileName.setText("");
				}
				
				if (CGHUtil.getParameterValueofCurrentWorkflow("SECONDARY_READ_NAME") != null && CGHUtil.getParameterValueofCurrentWorkflow("SECONDARY_READ_NAME").length() > 0) {
					seqPanel2.seqFileName.setText(CGHUtil.getParameterValueofCurrentWorkflow("SECONDARY_READ_NAME"));
				} else  {
					seqPanel2.seqFileName.setText("");
				}
				
				
				// Both imported-reads combos are refilled from the same Reads listing with their
				// first action listener detached, so that listener's placeholder removal and save
				// do not run during loading.
				ActionListener [] listeners1 = seqPanel1.importedReadsCombo.getActionListeners();
				ActionListener [] listeners2 = seqPanel2.importedReadsCombo.getActionListeners();
				
				seqPanel1.importedReadsCombo.removeActionListener(listeners1[0]);
				seqPanel2.importedReadsCombo.removeActionListener(listeners2[0]);

				seqPanel1.importedReadsCombo.removeAllItems();
				seqPanel2.importedReadsCombo.removeAllItems(); 
				
				// The listing is empty when the Reads folder is missing, and both tabs receive the
				// same names.
				String [] readFiles = getAllSEQSampleFiles();
				
				for (int i = 0; i < readFiles.length; i++) {
					seqPanel1.importedReadsCombo.addItem(readFiles[i]);
					seqPanel2.importedReadsCombo.addItem(readFiles[i]);
				}
				
				// A stored choice is selected again only if that file is still in the Reads
				// folder; otherwise the combo keeps the first file it selected while filling. With
				// nothing stored, a "Select" placeholder is appended and selected, so files [a, b]
				// show as [a, b, Select] with Select chosen.
				if (CGHUtil.getParameterValueofCurrentWorkflow("SELECTED_IMPORTED_PRIMARY_SEQ") != null && CGHUtil.getParameterValueofCurrentWorkflow("SELECTED_IMPORTED_PRIMARY_SEQ").length() > 0) {
					String val = CGHUtil.getParameterValueofCurrentWorkflow("SELECTED_IMPORTED_PRIMARY_SEQ");
					if (seqPanel1.readFileExists(val))
						seqPanel1.importedReadsCombo.setSelectedItem(val);
					
				} else {
					seqPanel1.importedReadsCombo.addItem("Select");
					seqPanel1.importedReadsCombo.setSelectedItem("Select");
				}
				
				if (CGHUtil.getParameterValueofCurrentWorkflow("SELECTED_IMPORTED_SEC_SEQ") != null && CGHUtil.getParameterValueofCurrentWorkflow("SELECTED_IMPORTED_SEC_SEQ").length() > 0) {
					String val = CGHUtil.getParameterValueofCurrentWorkflow("SELECTED_IMPORTED_SEC_SEQ");
					if (seqPanel2.readFileExists(val))
						seqPanel2.importedReadsCombo.setSelectedItem(val);
					
				} else {
					seqPanel2.importedReadsCombo.addItem("Select");
					seqPanel2.importedReadsCombo.setSelectedItem("Select");
				}				

				seqPanel1.importedReadsCombo.addActionListener(listeners1[0]);
				seqPanel2.importedReadsCombo.addActionListener(listeners2[0]);
		
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Writes a default for each parameter this panel stores: read length 36, the first data type,
	 * "hg18", "H. sapiens", new reads for the primary tab, single-end and blank paths and names.
	 * The secondary values are then cleared. The widgets are not touched, so the defaults appear
	 * at the next initParamValue.
	 */
	public void resetPanelParameter() {

		// reset PRIMARY SEQ panel items
		CGHUtil.saveParameterInCurrentWorkflow(2064, "PRIMARY_SEQ_FILE_PATH", "PRIMARY_SEQ_FILE_PATH", "string", "");
		CGHUtil.saveParameterInCurrentWorkflow(2066, "PRIMARY_READ_NAME", "PRIMARY_READ_NAME", "string", "");
		CGHUtil.saveParameterInCurrentWorkflow(2060, "IMPORT_READS_FLAG_PRIMARY_SEQ", "IMPORT_READS_FLAG_PRIMARY_SEQ", "boolean", "true");
		CGHUtil.saveParameterInCurrentWorkflow(2059, "ISPairedEnd", "ISPairedEnd", "boolean", "false");
		CGHUtil.saveParameterInCurrentWorkflow(2062, "CHR_MAPPING_PRIMARY_SEQ", "CHR_MAPPING_PRIMARY_SEQ", "string", "");
		CGHUtil.saveParameterInCurrentWorkflow(2056, "SEQ_READ_LENGTH", "SEQ_READ_LENGTH", "int", "36");
		CGHUtil.saveParameterInCurrentWorkflow(2068, "SEQ_FILE_TYPE", "SEQ_FILE_TYPE", "string", TEUtil.dataTypes[0]);
		CGHUtil.saveParameterInCurrentWorkflow(2058, "SEQ_GENOMEBUILD", "SEQ_GENOMEBUILD", "string", "hg18");
		CGHUtil.saveParameterInCurrentWorkflow(2057, "SEQ_SPECIES", "SEQ_SPECIES", "string", "H. sapiens");
		
		
		CGHUtil.saveParameterInCurrentWorkflow(2077, "SELECTED_IMPORTED_PRIMARY_SEQ", "SELECTED_IMPORTED_PRIMARY_SEQ", "string", "");
		
		// reset SECONDARY SEQ panel items
		resetSecondarySeqPanel();		
	}
	
	/**
	 * Blanks the second tab's stored paths, name and chosen file and sets its import flag to
	 * false, which initParamValue shows as the imported-reads option. It is called from
	 * resetPanelParameter and when single-end is chosen.
	 */
	private void resetSecondarySeqPanel() {
		CGHUtil.saveParameterInCurrentWorkflow(2061, "IMPORT_READS_FLAG_SEC_SEQ", "IMPORT_READS_FLAG_SEC_SEQ", "boolean", "false");
		CGHUtil.saveParameterInCurrentWorkflow(2063, "CHR_MAPPING_SECONDARY_SEQ", "CHR_MAPPING_SECONDARY_SEQ", "string", "");
		CGHUtil.saveParameterInCurrentWorkflow(2065, "SECONDARY_SEQ_FILE_PATH", "SECONDARY_SEQ_FILE_PATH", "string", "");
		CGHUtil.saveParameterInCurrentWorkflow(2067, "SECONDARY_READ_NAME", "SECONDARY_READ_NAME", "string", "");
		CGHUtil.saveParameterInCurrentWorkflow(2078, "SELECTED_IMPORTED_SEC_SEQ", "SELECTED_IMPORTED_SEC_SEQ", "string", "");
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	/**
	 * Checks the first tab, and the second only when paired-end is selected. For new reads the
	 * three checks run left to right and stop at the first failure, so errorString names that
	 * field and the fields after it are not saved; for imported reads a real entry must be chosen.
	 * Checks that pass also store their values.
	 */
	public boolean validateParmeters() {
		if( seqPanel1.getImportNewReadsOption().isSelected() ) {
			// check the common items 
			if( !(seqPanel1.validateReadName(false) && seqPanel1.validateChrMappingPath() && seqPanel1.validateSeqPath()) ) {
				return false;
			}
		} else {
			// save the selected item
			if( !seqPanel1.validateSelectImportedReadsCombo()) {
				return false;
			}
		}
		
		// if paired is selected, then you need to check the secondary.
		if (pairedTypeBtn.isSelected()) {
			if( seqPanel2.getImportNewReadsOption().isSelected() ) {
				// check the common items 
				if( !(seqPanel2.validateReadName(false) && seqPanel2.validateChrMappingPath() && seqPanel2.validateSeqPath()) ) {
					return false;
				}
			} else {
				// save the selected item
				if( !seqPanel2.validateSelectImportedReadsCombo()) {
					return false;
				}
			}			
		}
		
		return true;
	}

	/**
	 * Same as validateParmeters except that the read name is checked with force set, which also
	 * fails when a file of that name is already in the Reads folder: a name "runA" fails if Reads
	 * lists "runA".
	 */
	public boolean validateParmetersOnRun() {
		if( seqPanel1.getImportNewReadsOption().isSelected() ) {
			// check the common items 
										// force check the existence.
			if( !(seqPanel1.validateReadName(true) && seqPanel1.validateChrMappingPath() && seqPanel1.validateSeqPath()) ) {
				return false;
			}
		} else {
			// save the selected item
			if( !seqPanel1.validateSelectImportedReadsCombo()) {
				return false;
			}
		}
		
		// if paired is selected, then you need to check the secondary.
		if (pairedTypeBtn.isSelected()) {

			if( seqPanel2.getImportNewReadsOption().isSelected() ) {
				// check the common items 
											// force check the existence.
				if( !(seqPanel2.validateReadName(true) && seqPanel2.validateChrMappingPath() && seqPanel2.validateSeqPath()) ) {
					return false;
				}
			} else {
				// save the selected item
				if( !seqPanel2.validateSelectImportedReadsCombo()) {
					return false;
				}
			}			
		}
		
		return true;
	}

	public void actionCancelClicked() {
		

	}

	public void actionOkClicked() {

	}

	public void loadFromXML() {

	}

	public boolean saveToXML() {
		return false;
	}

	public JPanel getPanelOkCancel() {
		return null;
	}
	
	/**
	 * Lists the entries of the Reads folder under the CGHDataDirectory property, so a data
	 * directory "/data" gives "/data/Reads". A path that is absent, not a directory or hidden
	 * yields an empty array; the entries are bare names, not full paths.
	 */
	private String[] getAllSEQSampleFiles() {
		String dataDir = CGHUtil.getProperty("CGHDataDirectory");
		String seqDir = dataDir + "/Reads";
		File file = new File(seqDir);
		String [] fileList = new String[0];
		if(file.exists() && file.isDirectory() && !file.isFile() && !file.isHidden()){
			fileList =  file.list();
		}
		return fileList;
	}

	/**
	 * Trims the text and requires a positive integer: " 36 " is stored as "36". Blank text sets
	 * one message, while "0", "-5", "abc" or "2147483648" (too large for int) set another; nothing
	 * is stored in either case.
	 */
	private boolean validateReadLength() {
		boolean valid = true;
		String readLength = readLengthTxt.getText();
		if (readLength == null || readLength.trim().length() == 0) {
			errorString = CGHMessages.getMessage(31715);
			valid = false;
		} else {
			readLength = readLength.trim();
			try {
				// Zero and negative values are sent to the same catch as unparsable text, so they
				// share one message.
				if (Integer.parseInt(readLength) <= 0) {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException exp) {
				errorString = CGHMessages.getMessage(31716);
				return false;
			}
			
			saveReadLength();
		}
		return valid;
	}

	/**
	 * The trimmed text is compared as a string with the stored one, so "036" and "36" count as
	 * different values and cause a write.
	 */
	private void saveReadLength() {
		String readLength = readLengthTxt.getText().trim();
		
		String read_length_saved = CGHUtil.getParameterValueofCurrentWorkflow("SEQ_READ_LENGTH");
		// The value is written when none is stored or when the stored one differs from the field.
		if (read_length_saved == null || !read_length_saved.equals(readLength)) {
			CGHUtil.saveParameterInCurrentWorkflow(2056, "SEQ_READ_LENGTH", "SEQ_READ_LENGTH", "int", readLength);
			notifyParameterChange();
		}
	}
	
	/**
	 * Change hook for the outer panel: it marks the panel dirty and forwards to the manager if one
	 * has been set; without a manager only the flag changes.
	 */
	private void notifyParameterChange() {
		dirty = true;
		if (mgr != null) {
			mgr.notifyParamterChange();
		}
	}
	
	/**
	 * One read-file tab. As an inner class it shares the outer errorString, dirty flag, manager
	 * and getAllSEQSampleFiles. Every widget is created in getMainPanel, which must run before any
	 * other method; isPrimaryPanel, set there, chooses which workflow keys are read and written.
	 */
	class OptionTypePanel {
		
		private JRadioButton selectImportedReadsOption;
		private JRadioButton importNewReadsOption;
		
		private JPanel optionTypePanel;
		
		private JTextField chrMappingPath;
		
		private JTextField seqFilePath;
		private JTextField seqFileName;
		
		private JComboBox importedReadsCombo;
		
		public JPanel panel;
		private boolean isPrimaryPanel;
		
		public OptionTypePanel() {
		}
		
		/**
		 * Any id other than TAB1, TAB2 included, makes the tab secondary. It builds a radio pair
		 * above a CardLayout holding the new-reads card and the imported-reads card; the first
		 * card added, the new-reads form, shows until a radio is selected.
		 */
		public JPanel getMainPanel(String id) {
			if (id.equals(TAB1))
				isPrimaryPanel = true;
			else
				isPrimaryPanel = false;
			// Radio button option panel
			selectImportedReadsOption = new JRadioButton(CGHMessages.getMessage(31720));
			importNewReadsOption = new JRadioButton(CGHMessages.getMessage(31721));
			ButtonGroup group = new ButtonGroup();
			group.add(selectImportedReadsOption);
			group.add(importNewReadsOption);
			
			panel = new JPanel(new GridBagLayout());
			
			panel.add(selectImportedReadsOption, new GridBagConstraints(0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 0), 0, 0));	
			panel.add(importNewReadsOption, new GridBagConstraints(1, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(5, 10, 5, 0), 0, 0));	
				
			optionTypePanel = new JPanel(new CardLayout());
			optionTypePanel.add(getImportReadsPanel(), "ImportReadsPanel");
			optionTypePanel.add(getSelectImportedReadsPanel(), "SelectReadsPanel");
			
			// The separator and the card panel each span both radio-button columns.
			panel.add(new JSeparator(),  new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
			panel.add(optionTypePanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
			
			// An ItemListener fires on both selection and deselection, so the isSelected guard
			// acts only for the button that became selected. The value stored is
			// importNewReadsOption's state, which here is "false".
			selectImportedReadsOption.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (selectImportedReadsOption.isSelected()) {
						CardLayout l = (CardLayout)optionTypePanel.getLayout();
						l.show(optionTypePanel, "SelectReadsPanel");
						
						if (isPrimaryPanel) {
							CGHUtil.saveParameterInCurrentWorkflow(2060, "IMPORT_READS_FLAG_PRIMARY_SEQ", "IMPORT_READS_FLAG_PRIMARY_SEQ", "boolean", Boolean.toString(importNewReadsOption.isSelected()));
						} else {
							CGHUtil.saveParameterInCurrentWorkflow(2061, "IMPORT_READS_FLAG_SEC_SEQ", "IMPORT_READS_FLAG_SEC_SEQ", "boolean", Boolean.toString(importNewReadsOption.isSelected()));
						}
						notifyParameterChange();
					}
				}
			});
			
			// Shows the new-reads form and stores "true" as this tab's import flag.
			importNewReadsOption.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (importNewReadsOption.isSelected()) {
						CardLayout l = (CardLayout)optionTypePanel.getLayout();
						l.show(optionTypePanel, "ImportReadsPanel");
						if (isPrimaryPanel) {
							CGHUtil.saveParameterInCurrentWorkflow(2060, "IMPORT_READS_FLAG_PRIMARY_SEQ", "IMPORT_READS_FLAG_PRIMARY_SEQ", "boolean", Boolean.toString(importNewReadsOption.isSelected()));
						} else {
							CGHUtil.saveParameterInCurrentWorkflow(2061, "IMPORT_READS_FLAG_SEC_SEQ", "IMPORT_READS_FLAG_SEC_SEQ", "boolean", Boolean.toString(importNewReadsOption.isSelected()));
						}
						notifyParameterChange();
					}
				}
			});			
			
			return panel;
		}
		
		/**
		 * Builds the new-reads card from top to bottom: read name, chromosome mapping path with a
		 * browse button and a red note, a separator, then the sequence file path with its browse
		 * button. It assigns chrMappingPath, seqFileName and seqFilePath, which the validators
		 * read.
		 */
		public JPanel getImportReadsPanel() {
			
			JPanel panel = null;

			panel = new JPanel(new GridBagLayout());
			
			// Chromosome mapping file panel
			JPanel panel1 = new JPanel(new GridBagLayout());
			JLabel lblPath = new JLabel(CGHMessages.getMessage(31278));
			chrMappingPath = new JTextField();
			Dimension dim = new Dimension(275, 21);
			chrMappingPath.setMinimumSize(dim);
			chrMappingPath.setPreferredSize(dim);

			JButton btnGeneBuildBrowse = new JButton(CGHMessages.getMessage(5131));
			btnGeneBuildBrowse.setMnemonic('b');

			// The browse dialog starts from the field's text, or from the stored path when the
			// field is blank.
			btnGeneBuildBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popupChrMappingFileChooser(chrMappingPath);
				}
			});

			JLabel lblRedirect = new JLabel(CGHMessages.getMessage(31277));
			lblRedirect.setForeground(Color.red);
			
			panel1.add(lblPath, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							3, 10, 2, 5), 0, 0));
			JPanel subPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT,8,5));
			subPanel1.add(chrMappingPath);
			subPanel1.add(btnGeneBuildBrowse);
			
			panel1.add(subPanel1, new GridBagConstraints(1, 0, 1, 1, 40.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(1, 0, 0, 5), 0, 0));
			
			panel1.add(lblRedirect, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							2, 0, 3, 5), 0, 0));
			
			// read name panel
			JPanel panel2 = new JPanel(new GridBagLayout());
			JLabel lblSeqFileLocation = new JLabel(CGHMessages.getMessage(31722));
			lblSeqFileLocation.setFont(lblFont);
			
			seqFileName = new JTextField();
			
			Dimension dim2 = new Dimension(180,21);
			seqFileName.setMinimumSize(dim2);
			seqFileName.setPreferredSize(dim2);
			
			panel2.add(lblSeqFileLocation, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(3, 10, 5, 2), 0, 0));
			
			panel2.add(seqFileName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							3, 22, 5, 2), 0, 0));

			
			panel.add(panel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							2, 2, 0, 2), 0, 0));
			
			panel.add(panel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							2, 2, 2, 2), 0, 0));
			panel.add(new JSeparator(),  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 3, 2, 3), 0, 0));			
			
			// Seq Panel
			JLabel seqLocLabel = new JLabel(CGHMessages.getMessage(31723));
			
			seqFilePath = new JTextField();
			seqFilePath.setMinimumSize(dim);
			seqFilePath.setPreferredSize(dim);
			
			
			JButton btnSeqBrowse = new JButton(CGHMessages.getMessage(5131));
			btnSeqBrowse.setMnemonic('s');
			
			btnSeqBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popupSeqFileChooser(seqFilePath);
				}
			});
			JPanel subPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT,17,5));
			subPanel2.add(seqLocLabel);
			subPanel2.add(seqFilePath);
			subPanel2.add(btnSeqBrowse);
			
			panel.add(subPanel2, new GridBagConstraints(0, 3, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 2), 0, 0));
			
	
			// Each field validates, and saves when it passes, on focus loss; the read name also
			// does so on Enter. These calls never force the existing-file check; only
			// validateParmetersOnRun passes true.
			seqFilePath.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent e) {
					validateSeqPath();
				}
			});

			chrMappingPath.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent e) {
					validateChrMappingPath();
				}
			});
			
			seqFileName.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent e) {
					validateReadName(false);
				}
			});
			
			seqFileName.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					validateReadName(false);
				}
			});
			
			return panel;
		}
		
		/**
		 * Builds the imported-reads card with an empty combo that initParamValue fills. The action
		 * listener added here is the one initParamValue detaches while it fills the combo.
		 */
		public JPanel getSelectImportedReadsPanel() {
			importedReadsCombo = new JComboBox();
			importedReadsCombo.setPreferredSize(new Dimension(200, 23));
			
			JLabel lblImportedReads = new JLabel(CGHMessages.getMessage(31724));
			lblImportedReads.setFont(lblFont);
			
			JPanel panel = new JPanel(new GridBagLayout());
			panel.add(lblImportedReads, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(10, 10, 5, 5), 0, 0));
			panel.add(importedReadsCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(8, 5, 5, 5), 0, 0));
			
			importedReadsCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// An empty selection and the "Select" placeholder are ignored. A real choice
					// is validated, and so stored, and then the placeholder is removed: [a, b,
					// Select] becomes [a, b] after a is picked.
					if (importedReadsCombo.getSelectedItem() != null
							&& !((String) importedReadsCombo.getSelectedItem()).equalsIgnoreCase("Select")) {
						validateSelectImportedReadsCombo();
						// drop the "Select" placeholder once a real entry is chosen
						int count = importedReadsCombo.getItemCount();
						for (int i = 0; i < count; i++) {
							if (((String) importedReadsCombo.getItemAt(i)).equalsIgnoreCase("Select")) {
								importedReadsCombo.removeItemAt(i);
								break;
							}
						}
					}
				}
			});
			
			return panel;
		}
		
		public void init() {
			
		}
		
		public JRadioButton getSelectImportedReadsOption() {
			return selectImportedReadsOption;
		}

		public void setSelectImportedReadsOption(
				JRadioButton selectImportedReadsOption) {
			this.selectImportedReadsOption = selectImportedReadsOption;
		}

		public JRadioButton getImportNewReadsOption() {
			return importNewReadsOption;
		}

		public void setImportNewReadsOption(JRadioButton importNewReadsOption) {
			this.importNewReadsOption = importNewReadsOption;
		}
		
		
		
		public JComboBox getImportedReadsCombo() {
			return importedReadsCombo;
		}

		public void setImportedReadsCombo(JComboBox importedReadsCombo) {
			this.importedReadsCombo = importedReadsCombo;
		}

		/**
		 * Returns null when nothing or the placeholder is selected, comparing with "Select"
		 * ignoring case; otherwise it returns the chosen name.
		 */
		public String getImportedReads() {
			String readName = null;
			if (importedReadsCombo.getSelectedItem() == null || 
					((String)importedReadsCombo.getSelectedItem()).equalsIgnoreCase("Select")) 
				return readName;
			
			return importedReadsCombo.getSelectedItem().toString();
		}

		public String getSeqFilePath() {
			return seqFilePath.getText();
		}

		public void setSeqFilePath(String seqFilePath) {
			this.seqFilePath.setText(seqFilePath);
		}



		public boolean isImportNewReadsOptionSelected() {
			if (importNewReadsOption.isSelected())
				return true;
			
			return false;
		}		
		
		
		/**
		 * Compares with "Select" exactly; a real choice is stored under
		 * SELECTED_IMPORTED_PRIMARY_SEQ or SELECTED_IMPORTED_SEC_SEQ.
		 */
		private boolean validateSelectImportedReadsCombo() {
			String combo_val = (String) importedReadsCombo.getSelectedItem();
			
			boolean valid = true;
			if (combo_val == null || combo_val.equals("Select"))  {
				valid = false;
				errorString = CGHMessages.getMessage(31725);
			} else {
				saveSelectImportReadsCombo();
			}
			return valid;
		}

		private void saveSelectImportReadsCombo() {
			if (isPrimaryPanel) {
				CGHUtil.saveParameterInCurrentWorkflow(2077, "SELECTED_IMPORTED_PRIMARY_SEQ", "SELECTED_IMPORTED_PRIMARY_SEQ", "string", (String) importedReadsCombo.getSelectedItem());
			} else {
				CGHUtil.saveParameterInCurrentWorkflow(2078, "SELECTED_IMPORTED_SEC_SEQ", "SELECTED_IMPORTED_SEC_SEQ", "string", (String) importedReadsCombo.getSelectedItem());
			}
		}

		/**
		 * The start folder is the field's text or, when that is blank, the stored mapping path; a
		 * null path makes JFileChooser open in its default folder.
		 */
		private boolean popupChrMappingFileChooser(JTextField t) {
			String path = "";
			
			if (t.getText().trim().length() == 0) {
				if (isPrimaryPanel) {
					path = CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_PRIMARY_SEQ");
				} else {
					path = CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_SECONDARY_SEQ");
				}
			} else {
				path = t.getText();
			}
			
			JFileChooser chooser = new JFileChooser(path);
			
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);
			
			// The name is lower-cased first, so "MAP.TXT" passes the ".txt" test; folders are
			// accepted so the user can move between them.
			chooser.setFileFilter(new FileFilter() {
				public boolean accept(File file) {
					String filename = file.getName().toLowerCase();
					return file.isDirectory() || (file.isFile() && (filename.endsWith(".txt") || filename.endsWith(".TXT")));
				}
				
				public String getDescription() {
					return "TXT Files";
				}
				
			});

			chooser.setMultiSelectionEnabled(false);
			// Only an approved choice changes the field; cancelling returns false and leaves the
			// text as it was.
			if (chooser.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION ) {
				
				// append the extension if it is missing
				String fileName = chooser.getSelectedFile().getAbsolutePath();
				
				// The test is on the end of the absolute path: "/x/map" becomes "/x/map.txt",
				// while "/x/map.TXT" is kept unchanged.
				if (!(fileName.endsWith("txt") || fileName.endsWith("TXT"))) {
					fileName += ".txt";
				}
				
				t.setText(fileName);
				// Validating right away stores the new path if that file exists, or sets the
				// not-found message if it does not.
				validateChrMappingPath();
				return true;
			}

			return false;
		}
		
		/**
		 * Same start-folder rule as the mapping chooser, using the tab's stored sequence file path
		 * instead.
		 */
		private boolean popupSeqFileChooser(JTextField t) {
			String path = "";
			
			if (t.getText().trim().length() == 0) {
				if (isPrimaryPanel) {
					path = CGHUtil.getParameterValueofCurrentWorkflow("PRIMARY_SEQ_FILE_PATH");
				} else {
					path = CGHUtil.getParameterValueofCurrentWorkflow("SECONDARY_SEQ_FILE_PATH");
				}
			} else {
				path = t.getText();
			}
			
			JFileChooser chooser = new JFileChooser(path);
			
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);
			
			// Accepts .zip, .gz and .txt names in any case, because the name is lower-cased, plus
			// folders; the chosen path is used as it is, with no extension added.
			chooser.setFileFilter(new FileFilter() {
				public boolean accept(File file) {
					String filename = file.getName().toLowerCase();
					return file.isDirectory() || (file.isFile() && ( filename.endsWith(".zip") || filename.endsWith(".ZIP")
							|| filename.endsWith(".gz") || filename.endsWith(".GZ") || filename.endsWith(".txt") || filename.endsWith(".TXT")
							));
				}
				
				public String getDescription() {
					return "Seq File";
				}
				
			});

			chooser.setMultiSelectionEnabled(false);
			if (chooser.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION ) {
				
				String fileName = chooser.getSelectedFile().getAbsolutePath();
				
				t.setText(fileName);
				validateSeqPath();
				return true;
			}
			return false;
		}
		
		

		/**
		 * Trims the path, then requires it to be non-blank and to exist on disk; each failure sets
		 * a message for the primary or the secondary tab. Only an existing path is saved.
		 */
		private boolean validateChrMappingPath(){
			String chrMappingPathText = chrMappingPath.getText();
			
			if (chrMappingPathText != null && chrMappingPathText.length() > 0 ) {
				chrMappingPathText = chrMappingPathText.trim();
			}
			
			boolean valid = true;
			if (chrMappingPathText == null || chrMappingPathText.length() == 0) {
				if (isPrimaryPanel) {
					errorString = CGHMessages.getMessage(31726);
				} else {
					errorString = CGHMessages.getMessage(31727);
				}
				
				valid = false;
			} else {
				
				if(!(new File(chrMappingPathText)).exists()) {
					if (isPrimaryPanel) {
						errorString = CGHMessages.getMessage(31728);
					} else {
						errorString = CGHMessages.getMessage(31729);
					}
					return false;
				}
				saveChrMappingPath();
			}
			return valid;
		}

		/**
		 * Writes the trimmed path under the tab's mapping key only when it differs from the stored
		 * one; a write sets the shared dirty flag before the manager is notified.
		 */
		private void saveChrMappingPath() {
			String chrMappingPathText = chrMappingPath.getText();
			
			String dialystSeqSDK = null;
			if (chrMappingPathText == null || chrMappingPathText.length() == 0) {
			} else {
				chrMappingPathText = chrMappingPathText.trim();
			}
			
			
			if (isPrimaryPanel) {
				dialystSeqSDK = CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_PRIMARY_SEQ");
				if (dialystSeqSDK == null || !dialystSeqSDK.equals(chrMappingPathText)) {
					CGHUtil.saveParameterInCurrentWorkflow(2062, "CHR_MAPPING_PRIMARY_SEQ", "CHR_MAPPING_PRIMARY_SEQ", "string", chrMappingPathText);
					dirty = true;
				}
			} else {
				dialystSeqSDK = CGHUtil.getParameterValueofCurrentWorkflow("CHR_MAPPING_SECONDARY_SEQ");
				if (dialystSeqSDK == null || !dialystSeqSDK.equals(chrMappingPathText)) {
					CGHUtil.saveParameterInCurrentWorkflow(2063, "CHR_MAPPING_SECONDARY_SEQ", "CHR_MAPPING_SECONDARY_SEQ", "string", chrMappingPathText);
					dirty = true;
				}
			}
			
			// NOTIFY the master
			if (dirty && mgr != null) {
				mgr.notifyParamterChange();
			}
			
		}

		/**
		 * Same rule as validateChrMappingPath, applied to the sequence file: trimmed, non-blank
		 * and existing before it is saved.
		 */
		private boolean validateSeqPath(){
			String seqFilePathText = seqFilePath.getText();
			
			if (seqFilePathText != null && seqFilePathText.length() > 0 ) {
				seqFilePathText = seqFilePathText.trim();
			}
			
			boolean valid = true;
			if (seqFilePathText == null || seqFilePathText.length() == 0) {
				if (isPrimaryPanel) {
					errorString = CGHMessages.getMessage(31732);
				} else {
					errorString = CGHMessages.getMessage(31733);
				}
				
				valid = false;
			} else {
				if(!(new File(seqFilePathText)).exists()) {
					if (isPrimaryPanel) {
						errorString = CGHMessages.getMessage(31730);
					} else {
						errorString = CGHMessages.getMessage(31731);
					}
					return false;
				}
				saveSeqPath();
			}
			return valid;
		}
		
		/**
		 * Stores the trimmed sequence path under PRIMARY_SEQ_FILE_PATH or SECONDARY_SEQ_FILE_PATH
		 * when it differs from the stored value.
		 */
		private void saveSeqPath() {
			String seqFilePathText = seqFilePath.getText();
			
			String dialystSeqFile = null;

			if (seqFilePathText == null || seqFilePathText.length() == 0) {
			} else {
				seqFilePathText = seqFilePathText.trim();
			}
			
			if (isPrimaryPanel) {
				dialystSeqFile = CGHUtil.getParameterValueofCurrentWorkflow("PRIMARY_SEQ_FILE_PATH");
				if (dialystSeqFile == null || !dialystSeqFile.equals(seqFilePathText)) {
					CGHUtil.saveParameterInCurrentWorkflow(2064, "PRIMARY_SEQ_FILE_PATH", "PRIMARY_SEQ_FILE_PATH", "string", seqFilePathText);
					dirty = true;
				}
			} else {
				dialystSeqFile = CGHUtil.getParameterValueofCurrentWorkflow("SECONDARY_SEQ_FILE_PATH");
				if (dialystSeqFile == null || !dialystSeqFile.equals(seqFilePathText)) {
					CGHUtil.saveParameterInCurrentWorkflow(2065, "SECONDARY_SEQ_FILE_PATH", "SECONDARY_SEQ_FILE_PATH", "string", seqFilePathText);
					dirty = true;
				}
			}
				
			if (dirty && mgr != null) {
				mgr.notifyParamterChange();
			}
		}
		
		/**
		 * Trims the name and rejects blank text, then any name for which
		 * CGHUtil.checkSpecialCharsInName returns true. With force set it also rejects a name
		 * already in the Reads folder, with that name placed in the message. Only a name that
		 * passes every check is stored.
		 */
		private boolean validateReadName(boolean force) {
			String readName = seqFileName.getText();
			
			if (readName != null && readName.length() > 0 ) {
				readName = readName.trim();
			}
			
			boolean valid = true;
			if (readName == null || readName.length() == 0) {
				errorString = CGHMessages.getMessage(31734);
				
				valid = false;
			} else {
				// check illegal char. 
				if (CGHUtil.checkSpecialCharsInName(readName)) {
					errorString = CGHMessages.getMessage(31813);
					return false;
				}
				if (readName != null && force && readFileExists(readName)) {
					errorString = CGHMessages.getPattern(31735, new String[]{readName});
					return false;
				}
				
				saveReadName();
			}
			return valid;
		}

		/**
		 * Exact, case-sensitive match against the bare names in the Reads folder; initParamValue
		 * also uses it to decide whether a stored imported choice can be selected again.
		 */
		private boolean readFileExists(String readName) {
			boolean exists = false;
			
			String [] files = getAllSEQSampleFiles();
			if(files != null && files.length > 0) {
				for (String f:files) {
					if(f.equals(readName)) {
						return true;
					}
				}
			}
			
			return exists;
		}
		
		/**
		 * Stores the trimmed read name under PRIMARY_READ_NAME or SECONDARY_READ_NAME when it
		 * differs from the stored value, then notifies the manager if the panel is dirty.
		 */
		private void saveReadName() {
			String readName = seqFileName.getText();
			
			String dialystReadName = null;
			if (readName == null || readName.length() == 0) {
			} else {
				readName = readName.trim();
			}
			
			if (isPrimaryPanel) {
				dialystReadName = CGHUtil.getParameterValueofCurrentWorkflow("PRIMARY_READ_NAME");
				if (dialystReadName == null || !dialystReadName.equals(readName)) {
					CGHUtil.saveParameterInCurrentWorkflow(2066, "PRIMARY_READ_NAME", "PRIMARY_READ_NAME", "string", readName);
					dirty = true;
				}
			} else {
				dialystReadName = CGHUtil.getParameterValueofCurrentWorkflow("SECONDARY_READ_NAME");
				if (dialystReadName == null || !dialystReadName.equals(readName)) {
					CGHUtil.saveParameterInCurrentWorkflow(2067, "SECONDARY_READ_NAME", "SECONDARY_READ_NAME", "string", readName);
					dirty = true;
				}
			}
			
			if (dirty && mgr != null) {
				mgr.notifyParamterChange();
			}
		}
		
	}
}
