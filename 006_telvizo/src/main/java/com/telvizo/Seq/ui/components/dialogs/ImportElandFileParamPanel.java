/*
 * Builds the Swing parameter panel that picks one read file (.gz or .zip) for import and the file
 * format, species and genome build to use with it. Each choice is saved as a current-workflow
 * parameter through CGHUtil.saveParameterInCurrentWorkflow and copied into the WorkSpace
 * singleton; a change marks the panel dirty and tells the ParameterDialogManager, if one is set.
 * The constructor must build the components in init before initListeners attaches listeners to
 * them. getPanelParameter runs initParamValue, which either rebuilds the panel from the saved file
 * path through showDataInDialog or clears all three combos. Whenever a combo is refilled, its
 * first listener is detached and then attached again, so that filling it does not save half-built
 * selections.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.Seq.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ImportElandFileParamPanel implements IParameterDialog {
	private static Logger logger = Logger.getLogger(ImportElandFileParamPanel.class.getName());
	private static final String CUSTOM = "CUSTOM";
	/**
	 * Shown unchanged as the design id each time a file is displayed.
	 */
	private String amadid = "Custom";
	private CGHUIManager uimanager = CGHUIManager.getInstance();
	private JPanel jp;
	private ParameterDialogManager mgr;
	private boolean dirty;
	private WorkSpace ws = WorkSpace.getInstance();

	private JPanel upperPane;// added to show chip and file name
	GridBagLayout bottomGridBagLayout = new GridBagLayout();

	JButton addButton = new JButton();
	JPanel bottomPanel = new JPanel();
	private JTable table;
	private JScrollPane jsp;

	private JLabel fileNameLbl;
	private JLabel fileName;
	private JLabel designNameLbl;
	private JLabel designName;

	private JLabel designTypeLb;
	/**
	 * Choices loaded into the file format combo, in this order; index 0 is the default format.
	 */
	private String FileFormat[]= {"Eland_V1","Eland_V2","Maq","Other"};

	private JComboBox designTypeCombo;
	private JComboBox genomeBuildCombo;

	/**
	 * Never assigned in this class, so it stays null and the error branches of the two validation
	 * methods cannot build a message from it.
	 */
	private StringBuffer errorLogs = null;

	/**
	 * Read and pruned only by resetCustomSetting; nothing in this class fills it.
	 */
	private HashMap<String, String> mapOfIDs;
	private String build;
	private JComboBox speciesCombo;
	private GenomeBuildReader gbReader;
	/**
	 * Scratch holder shared by every combo refill: it keeps the detached listeners so that element
	 * 0 can be attached again after the items change.
	 */
	private ActionListener[] actionListeners;
	private String errorString;
	private boolean isnewFile;
	/**
	 * Static, so the count is shared by all instances; showDataInDialog increments it once per
	 * call and nothing here reads it.
	 */
	private static int count = 0;
	
	private String workflowName = null;


	/**
	 * init has to run first, because it creates the combos and the button that initListeners
	 * registers on.
	 */
	public ImportElandFileParamPanel() {
		super();
		jp = new JPanel();
		init(jp);
		initListeners();
	}
	
	/**
	 * Add listeners
	 * 
	 */
	public void initListeners() {
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popupFileChooser();
			}
		});

		// Each of the three combo listeners returns at once on an empty combo, because
		// removeAllItems can fire while the list is being cleared.
		designTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (designTypeCombo.getItemCount() == 0) {
					return;
				}
				
				// Saves only when the selection differs, ignoring case, from the saved format, so
				// choosing the same value again leaves the panel clean; for example, saved
				// "eland_v1" with "Eland_V1" selected saves nothing.
				if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT") == null)
						|| (!CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT").equalsIgnoreCase(((String)designTypeCombo.getSelectedItem()).trim()))) {
					CGHUtil.saveParameterInCurrentWorkflow(501,
							"WF_IMPORT_FILE_FORMAT", "WF_IMPORT_FILE_FORMAT", "String", ((String)designTypeCombo.getSelectedItem()).trim());
					ws.set(190313, ((String)designTypeCombo.getSelectedItem()).trim());
					dirty = true;

					if (mgr != null) {
						mgr.notifyParamterChange();
					}
				}
			}
		});

		// Selecting a species rebuilds the genome build list for it; this listener is the only
		// place in the class that fills genomeBuildCombo.
		speciesCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (speciesCombo.getItemCount() == 0) {
					return;
				}
				
				String species = (String) speciesCombo.getSelectedItem();
				// gbReader is created in showDataInDialog before the species combo is filled, so a
				// selection here always finds a reader.
				String[] bulids = gbReader.getAllBuilds(species);
				
				// The build listener is detached while the list is cleared and refilled; otherwise
				// removeAllItems and the first addItem would run the build listener and save
				// builds mid-change.
				actionListeners = genomeBuildCombo.getActionListeners();
				genomeBuildCombo.removeActionListener(actionListeners[0]);
				genomeBuildCombo.removeAllItems();

				String saevedValue = null;
				if (CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD") != null
						&& CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD").length() >= 1) {
					saevedValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD").trim();
				}
				// removeAllItems has just run, so this branch is always taken.
				if (genomeBuildCombo.getItemCount() == 0) {
					for (int i = 0; i < bulids.length; ++i) {
						genomeBuildCombo.addItem(bulids[i]);
					}
					
					// Restores the saved build when it is in the new species' list and falls back
					// to the first build otherwise; for example, builds {B1, B2} with saved "B2"
					// selects B2, while a saved build from another species selects B1.
					if (saevedValue != null) {
						List<String> savedBuilds = new ArrayList<String>();
						for (int i = 0; i < bulids.length; ++i) {
							savedBuilds.add(bulids[i]);
						}
						if (saevedValue != null && savedBuilds.contains(saevedValue)) {
							// The listener is attached again before the selection, so the chosen
							// build passes through the build listener and is saved if it differs
							// from the stored one.
							genomeBuildCombo.addActionListener(actionListeners[0]);
							// The build saved under WF_UDF_GENOME_BUILD is in this species' list,
							// so it is selected again.
							genomeBuildCombo.setSelectedItem(CGHUtil
									.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD"));
						} else {
							genomeBuildCombo.addActionListener(actionListeners[0]);
							genomeBuildCombo.setSelectedItem(bulids[0]);
							saevedValue = bulids[0];
						}
					} else {
						genomeBuildCombo.addActionListener(actionListeners[0]);
						genomeBuildCombo.setSelectedItem(bulids[0]);
						saevedValue = bulids[0];
					}
				}
				// The species is saved under both WF_READ_SPECIES and WF_UDF_SPECIS; the comparison
				// and the panel restore read WF_UDF_SPECIS.
				if (CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS") == null
						|| !CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS").equalsIgnoreCase(species)) {
					CGHUtil.saveParameterInCurrentWorkflow(501,
							"WF_READ_SPECIES", "WF_READ_SPECIES", "String", species);
					CGHUtil.saveParameterInCurrentWorkflow(501,
							"WF_UDF_SPECIS", "WF_UDF_SPECIS", "String", species);
					ws.set(190314, species);
					dirty = true;
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
				}
			}
		});


		// Writes the build to the workflow and to two workspace keys, but only when it differs,
		// ignoring case, from WF_UDF_GENOME_BUILD.
		genomeBuildCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (genomeBuildCombo.getItemCount() == 0) {
					return;
				}
				
				String genomeBuild = (String) genomeBuildCombo.getSelectedItem();
				if (CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD") == null
						|| !CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD")
								.equalsIgnoreCase(genomeBuild)) {
					CGHUtil.saveParameterInCurrentWorkflow(501,
							"WF_UDF_GENOME_BUILD", "WF_UDF_GENOME_BUILD", "String", genomeBuild);
					ws.set(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD, genomeBuild);
					ws.set(CGHWorkspaceKeys.GENOME_BUILD, genomeBuild);
					dirty = true;

					if (mgr != null) {
						mgr.notifyParamterChange();
					}
				}
			}
		});
	}

	/**
	 * Returns true unconditionally, and both validation methods below depend on it.
	 */
	private boolean validate() {
		return true;
	}
	
	
	/**
	 * Pop up to choose a read file (.gz or .zip)
	 * 
	 */
	public void popupFileChooser() {
		// The chooser opens at the last saved path for this import; with no saved value,
		// JFileChooser starts in its default directory.
		String csvFilePath = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_ELAND_FILES_PATH");
		JFileChooser fc = new JFileChooser(csvFilePath);

		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				// The name is lowercased first, so "reads.GZ" matches as well as "reads.gz";
				// directories are accepted so the user can move between folders.
				String filename = file.getName().toLowerCase();
				// dirs and files with matched file names are accepted
				if (file.isDirectory() || filename.endsWith(".gz") || filename.endsWith(".zip")) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public String getDescription() {
				return uimanager.getMessage("READ FILE FORMATS");
			}
		};

		fc.setFileFilter(filter);

		int returnVal = fc.showOpenDialog(CGHUIManager.frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if (file != null) {
				String filePath = file.getAbsolutePath();
				// The path is stored twice: as a plain string under one workspace key and as a
				// one-element array under another.
				String[] array = { filePath };

				CGHUtil.saveParameterInCurrentWorkflow(501,
						"WF_IMPORT_ELAND_FILES_PATH", "WF_IMPORT_ELAND_FILES_PATH", "String", filePath);
				ws.set(190311, filePath);

				ws.set(190312, array);

				showDataInDialog(filePath);
			}

		}
	}
	
	/**
	 * Fills the whole panel for one file path: experiment name, design id, the saved file path,
	 * the format combo and the species combo. Selecting a species then fills the build combo
	 * through its listener.
	 */
	public void showDataInDialog(String filePath) {
		if (filePath == null) {
			// A null path is only logged, and processing continues.
			logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		}

		try {
			// setUp does nothing and returns true, so none of these catch blocks can run. Of them,
			// only the array-index case would stop the method, by showing an error dialog and
			// throwing NullPointerException; the IO cases would only log and carry on.
			setUp(filePath);
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.error("Err occured while fetching headers from UDF file: " + e);
			e.printStackTrace();

			JOptionPane.showMessageDialog(CGHUIManager.frame, uimanager.getMessage(21391), uimanager
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			throw new NullPointerException("Setup unsuccessful, failed to create data");
		} catch (FileNotFoundException e) {
			logger.error("Err occured while fetching headers from UDF file: " + e);
			e.printStackTrace();
		} catch (IOException e) {
			logger.error("Err occured while fetching headers from UDF file: " + e);
			e.printStackTrace();
		}
		designName.setText(amadid);
		// Shows the file's base name, for example "/data/run1.reads.gz" becomes "run1".
		String expName= getExperimentNameFromFileName(filePath).trim();
		fileName.setText(expName);

		// The path is compared with the stored one ignoring case; a new path is saved, marks the
		// panel dirty and sets isnewFile.
		if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT") != null)
				&& (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT").equalsIgnoreCase(filePath))) {
			// from the same file
			isnewFile = false;
		} else {
			// from a different file
			CGHUtil.saveParameterInCurrentWorkflow(501,
					"WF_FILES_UDF_IMPORT", "WF_FILES_UDF_IMPORT", "String", filePath);
			dirty = true;
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
			isnewFile = true;
		}

		// The format list is filled only once, with its listener detached so that the first
		// addItem does not save a format.
		if (designTypeCombo.getItemCount() == 0) {
			actionListeners = designTypeCombo.getActionListeners();
			designTypeCombo.removeActionListener(actionListeners[0]);
			for (int i = 0; i < FileFormat.length; ++i) {
				designTypeCombo.addItem(FileFormat[i]);
			}
			designTypeCombo.addActionListener(actionListeners[0]);
		}
		// saved workflow value, otherwise the first format
		if (CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT") != null
				&& CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT").length() >= 1) {
			designTypeCombo.setSelectedItem(CGHUtil
					.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT"));
		} else { // default
			designTypeCombo.setSelectedIndex(0);
		}

		// A new reader is created on each call and replaces the one the species listener uses.
		gbReader = new GenomeBuildReader();
		String[] allSpecies = gbReader.getAllSpecies();

		if (speciesCombo.getItemCount() == 0) {
			actionListeners = speciesCombo.getActionListeners();
			speciesCombo.removeActionListener(actionListeners[0]);
			for (int i = 0; i < allSpecies.length; ++i) {
				speciesCombo.addItem(allSpecies[i]);
			}
			speciesCombo.addActionListener(actionListeners[0]);
		}

		if (CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS") != null
				&& CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS").length() >= 1) {
			speciesCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS"));
		}else {
			// With no saved species, the second entry of getAllSpecies is selected, so this path
			// needs at least two species. The selection fires the species listener, which then
			// fills the build combo.
			speciesCombo.setSelectedItem(allSpecies[1]);
		}
		
		// A combo is enabled only if it has items, so the controls stay inactive until a file has
		// been shown.
		if (designTypeCombo.getItemCount() > 0) {
			designTypeCombo.setEnabled(true);
		} else {
			designTypeCombo.setEnabled(false);
		}
		if (genomeBuildCombo.getItemCount() > 0) {
			genomeBuildCombo.setEnabled(true);
		} else {
			genomeBuildCombo.setEnabled(false);
		}
		if (speciesCombo.getItemCount() > 0) {
			speciesCombo.setEnabled(true);
		} else {
			speciesCombo.setEnabled(false);
		}

		count++;

	}
		
	
	/**
	 * Returns true without reading the file.
	 */
	private boolean setUp(String filePath) throws ArrayIndexOutOfBoundsException, FileNotFoundException, IOException {
		return true;
	}

	
	
	/**
	 * The layout uses three rows of a grid: the upper pane with file details and combos across
	 * five columns, the table scroll pane below it over five rows, then the Add button
	 * right-aligned in the last column. createTablePanel must run before jsp is added, since jsp
	 * is created there.
	 */
	public void init(JPanel jp) {

		jp.setLayout(new GridBagLayout());

		// upper pane with file name, file format, species and genome build
		upperPane = getUpperPane();

		addButton.setHorizontalTextPosition(AbstractButton.CENTER);
		addButton.setText("Add...");
		addButton.setMaximumSize(new Dimension(30, 10));

		bottomPanel.setLayout(bottomGridBagLayout);

		createTablePanel();

		jp.add(upperPane, new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

		jp.add(jsp, new GridBagConstraints(0, 1, 5, 5, 1.0, 0.4, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		jp.add(addButton, new GridBagConstraints(4, 6, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 5), 0, 0));
	}

	/**
	 * Places three sub-panels side by side: file and design name, file format, then species and
	 * build. Building them also creates the label and combo fields those sub-panels assign.
	 */
	private JPanel getUpperPane() {
		JPanel upperPane = new JPanel();

		GridBagConstraints c;

		upperPane.setLayout(new GridBagLayout());

		c = new GridBagConstraints(0, 0, 2, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 2, 5), 0, 0);
		upperPane.add(getFileDesignNamePanel(), c);
		
		c = new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 5), 0, 0);
		upperPane.add(getDesignDataTypePanel(), c);

		c = new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 2, 5), 0, 0);
		upperPane.add(getSpeciesPanel(), c);

		return upperPane;
	}

	/**
	 * Takes the text after the last separator, up to its first dot; a dot at index 0 is not
	 * treated as a cut point, so ".hidden" stays whole. A null path gives "".
	 */
	private String getExperimentNameFromFileName(String filePath) {
		String currentName = "";
		if (filePath == null) {
			return currentName;
		}

		currentName = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);

		if (currentName.indexOf('.') > 0) {
			currentName = currentName.substring(0, currentName.indexOf('.'));
		}
		return currentName;
	}

	/**
	 * Sets up an empty table with whole-row, multi-interval selection, fixed column order and no
	 * auto-resize; nothing in this class sets its model.
	 */
	private void createTablePanel() {
		table = new JTable();
		table.setRowHeight(20);
		table.setPreferredScrollableViewportSize(new Dimension(700, 20));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);

		table.setIntercellSpacing(new Dimension(1, 3));// set default border width,height
		table.setCellSelectionEnabled(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowGrid(true);

		jsp = new JScrollPane(
				table);
	}

	/**
	 * Two rows of label and value: the file name, then the design id, whose label text comes from
	 * message 1103.
	 */
	private JPanel getFileDesignNamePanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());

		GridBagConstraints c;

		fileNameLbl = new JLabel("File Name: ");
		fileName = new JLabel("");

		designNameLbl = new JLabel(uimanager.getMessage(1103)+ " Id: ");
		designName = new JLabel("");

		c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		p.add(fileNameLbl, c);
		c = new GridBagConstraints(1, 0, 1, 1, .5, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		p.add(fileName, c);
		c = new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		p.add(designNameLbl, c);
		c = new GridBagConstraints(1, 1, 1, 1, 0.5, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		p.add(designName, c);

		return p;
	}

	/**
	 * Holds the file format label and combo at a fixed 90x20 size.
	 */
	private JPanel getDesignDataTypePanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		GridBagConstraints c;

		designTypeLb = new JLabel("File Format: ");
		designTypeCombo = new JComboBox();
		Dimension d = new Dimension(90, 20);
		designTypeCombo.setPreferredSize(d);
		designTypeCombo.setMinimumSize(d);


		c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		p.add(designTypeLb, c);
		c = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		p.add(designTypeCombo, c);
		

		return p;
	}

	/**
	 * Species above genome build, with both combos sharing the same 90x20 size.
	 */
	private JPanel getSpeciesPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c;

		JLabel speciesLbl = new JLabel(uimanager.getMessage(21368) + ": ");
		speciesCombo = new JComboBox();
		Dimension d = new Dimension(90, 20);
		speciesCombo.setMinimumSize(d);
		speciesCombo.setPreferredSize(d);

		JLabel genomeLbl = new JLabel(uimanager.getMessage(6211) + ": ");
		genomeBuildCombo = new JComboBox();
		genomeBuildCombo.setPreferredSize(d);
		genomeBuildCombo.setMinimumSize(d);

		c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(speciesLbl, c);
		c = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(speciesCombo, c);
		c = new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(genomeLbl, c);
		c = new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(genomeBuildCombo, c);
		return panel;
	}

	/**
	 * Removes every entry whose value equals CUSTOM, ignoring case, and then the CUSTOM key
	 * itself. It loops over a copied key array, so removing entries during the loop does not break
	 * the iteration.
	 */
	private void resetCustomSetting() {
		if (mapOfIDs != null && mapOfIDs.size() > 0) {
			String[] allIDs = mapOfIDs.keySet().toArray(new String[0]);
			for (int i = 0; i < allIDs.length; ++i) {
				if (mapOfIDs.get(allIDs[i]).equalsIgnoreCase(CUSTOM)) {
					mapOfIDs.remove(allIDs[i]);
				}
			}
			mapOfIDs.remove(CUSTOM);
		}
	}

	/**
	 * Rebuilds the panel from the saved file path if one exists; otherwise it clears the labels
	 * and empties each combo with its first listener detached, so that clearing saves nothing.
	 * This needs each combo to have at least one listener, which initListeners provides.
	 */
	public void initParamValue() {

		if (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT") != null
				&& CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT").length() >= 1) {
			this.showDataInDialog(CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT"));
		} else {
			fileName.setText("");
			designName.setText("");

			actionListeners = designTypeCombo.getActionListeners();
			designTypeCombo.removeActionListener(actionListeners[0]);
			designTypeCombo.removeAllItems();
			designTypeCombo.addActionListener(actionListeners[0]);

			actionListeners = genomeBuildCombo.getActionListeners();
			genomeBuildCombo.removeActionListener(actionListeners[0]);
			genomeBuildCombo.removeAllItems();
			genomeBuildCombo.addActionListener(actionListeners[0]);

			actionListeners = speciesCombo.getActionListeners();
			speciesCombo.removeActionListener(actionListeners[0]);
			speciesCombo.removeAllItems();
			speciesCombo.addActionListener(actionListeners[0]);
		}

		if (designTypeCombo.getItemCount() > 0) {
			designTypeCombo.setEnabled(true);
		} else {
			designTypeCombo.setEnabled(false);
		}
		if (genomeBuildCombo.getItemCount() > 0) {
			genomeBuildCombo.setEnabled(true);
		} else {
			genomeBuildCombo.setEnabled(false);
		}
		if (speciesCombo.getItemCount() > 0) {
			speciesCombo.setEnabled(true);
		} else {
			speciesCombo.setEnabled(false);
		}
	}

	public void actionCancelClicked() {
	}

	public void actionOkClicked() {

	}

	public String getAlgorithmName() {
		return CGHMessages.getMessage(30614);
	}

	public void loadFromXML() {

	}

	/**
	 * Blanks seven workflow parameters, the file path among them. It leaves WF_IMPORT_FILE_FORMAT,
	 * WF_IMPORT_ELAND_FILES_PATH, the workspace values and the combos unchanged.
	 */
	public void resetPanelParameter() {
		CGHUtil.saveParameterInCurrentWorkflow(501,
				"WF_UDF_MAPPING_OBJECT", "WF_UDF_MAPPING_OBJECT", "String", "");

		CGHUtil.saveParameterInCurrentWorkflow(501,
				"WF_UDF_COL_MAP", "WF_UDF_COL_MAP", "String", "");

		CGHUtil.saveParameterInCurrentWorkflow(501,
				"WF_UDF_EXPERIMENT_DESIGNTYPES", "WF_UDF_EXPERIMENT_DESIGNTYPES", "String", "");

		CGHUtil.saveParameterInCurrentWorkflow(501,
				"WF_UDF_EXPERIMENT_DATATYPES", "WF_UDF_EXPERIMENT_DATATYPES", "String", "");

		CGHUtil.saveParameterInCurrentWorkflow(501,
				"WF_UDF_SPECIS", "WF_UDF_SPECIS", "String", "");

		CGHUtil.saveParameterInCurrentWorkflow(501,
				"WF_UDF_GENOME_BUILD", "WF_UDF_GENOME_BUILD", "String", "");

		// clear file path
		CGHUtil.saveParameterInCurrentWorkflow(501,
				"WF_FILES_UDF_IMPORT", "WF_FILES_UDF_IMPORT", "String", "");
	}

	public boolean saveToXML() {
		return false;
	}

	/**
	 * Because validate returns true, this always returns true and never sets errorString.
	 */
	public boolean validateParmeters() {

		if (this.validate() || errorLogs == null) {
			return true;
		} else {
			this.errorString = "\nValidation failed.\n" + errorLogs;
			return false;
		}
	}

	
	/**
	 * After a 100 ms pause, replaces the file persistUDFColumnMapObject in the working directory
	 * with an object stream that holds only its header. It then records that file name under
	 * WF_UDF_MAPPING_OBJECT. An IOException is printed and the method still saves the name and
	 * returns true.
	 */
	public boolean validateParmetersOnRun() {				
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}				
		if (this.validate()) {
			String customObjectFileName = "persistUDFColumnMapObject";
			File f = new File(customObjectFileName);
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream fos = null;
			ObjectOutputStream obos = null;
			try {
				fos = new FileOutputStream(customObjectFileName);
				obos = new ObjectOutputStream(fos);
				obos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_MAPPING_OBJECT",
					"WF_UDF_MAPPING_OBJECT", "String", customObjectFileName);

			return true;
		} else if (errorLogs != null) {
			this.errorString = "\nValidation failed.\n" + errorLogs;
			return false;
		}

		return true;
	}

	public void setDirty(boolean isDirty) {
		dirty = isDirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30783));
	}

	/**
	 * Returns null, so this panel has no OK/Cancel panel of its own.
	 */
	public JPanel getPanelOkCancel() {

		return null;
	}

	/**
	 * Each request reloads the controls from the current workflow before the panel is returned.
	 */
	public JPanel getPanelParameter() {
		this.initParamValue();
		return jp;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	/**
	 * Until a manager is set, changes only set the dirty flag.
	 */
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	public String getErrorString() {
		return errorString;
	}

	
}
