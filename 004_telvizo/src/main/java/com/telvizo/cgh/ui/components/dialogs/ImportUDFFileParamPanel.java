/*
 * Lets the user pick a tab-separated text file and map its columns to the columns the import
 * needs, while recording each choice as a parameter of the current workflow. A file choice or a
 * reload from the stored path goes through showDataInDialog, which calls setUp to read the header
 * and up to ten preview rows, fills the design type, data type, species, build and mapping combos,
 * and builds a MappingTableModel whose row 0 holds each column's chosen target. Named mappings
 * live in mapOfIDs, id to name, and are stored through UDFMappings; colMap is the mapping now
 * being edited. validateParmeters checks the chosen targets against the mandatory columns and the
 * first data row, then serializes colMap to a file whose path becomes a workflow parameter.
 * Listeners are often detached while a combo is refilled, so that refilling does not save
 * parameters or mark the panel dirty.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.UDFMappings;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Editor for Import UDF File Algorithm parameters
 */
public class ImportUDFFileParamPanel implements IParameterDialog{
	
	/** The logger. */
	private static Logger logger = Logger.getLogger(ImportUDFFileParamPanel.class.getName());
	
	/**
	 * Name of the built-in mapping that holds unsaved edits. A fresh one is created whenever the
	 * list of mappings is loaded or a named mapping is saved, and the user may not save a mapping
	 * under this name.
	 */
	private static final String CUSTOM = "CUSTOM";
	
	/**
	 * Design id shown in designName. setUp takes it from the second tab field of a first line
	 * starting with AMADID or CUSTOM; otherwise it keeps its previous value.
	 */
	private String amadid  = "Custom";
	 
	/** The Constant PREVIEW_ROW_DATA_COUNT. */
	private static final int PREVIEW_ROW_DATA_COUNT = 10;
	
	/** The uimanager. */
	private CGHUIManager uimanager = CGHUIManager.getInstance();
	
	/** The JPanel component. */
	private JPanel jp;
	
	/** The ParameterDialogManager component.*/
	private ParameterDialogManager mgr;
	
	/** True if dirty component. */
	private boolean dirty;
	
	/** The workspace holds reference to the select workflow. */
	private WorkSpace ws = WorkSpace.getInstance();
	
	/** The Upper part of the Main panel containing File, DesignName & DataTypes. */
	private JPanel upperPane;
	
	/** Bottom Panel's layout. */
	GridBagLayout bottomGridBagLayout = new GridBagLayout();
	
	/** The Add button. */
	JButton addButton = new JButton();
	
	/** The Bottom panel. */
	JPanel bottomPanel = new JPanel();
	
	/** The table. */
	private JTable table;
	
	/** The JScrollPane for table. */
	private JScrollPane jsp;
	
	/** The selected File path label. */
	private JLabel fileNameLbl;
	
	/** The name of the selected file label. */
	private JLabel fileName;
	
	/** The selected design name label. */
	private JLabel designNameLbl;
	
	/** The selected design name . */
	private JLabel designName;
	
	
	/** The design type label. */
	private JLabel designTypeLb;
	
	/** The possible design types . */
	private String[] designType = {"cgh","expression"};

	
	/** The design type combo. */
	private JComboBox designTypeCombo;
	
	/** The selected data type label . */
	private JLabel  dataTypeLbl;
	
	/** The possible data types .*/
	private Util.DATATYPE[] dataTypes = {Util.DATATYPE.ratio,Util.DATATYPE.log2ratio,Util.DATATYPE.log10ratio, Util.DATATYPE.logeratio};
	
	/** The selected datayptes combo.*/
	private JComboBox dataTypesCombo;
	
	/** The selected build combo.*/
	private JComboBox genomeBuildCombo;
	
	/**UDF Mapping colum Constraints. */
	private String[] mappingColsUDF = CGHUtil.getMappingColumnsForUDF();
	
	/** The save mapping link btn. */
	private JLabel saveMappingLinkBtn;
	
	/** The mapping ComboBox. */
	private JComboBox mappingComboBox;
	
	/** The choose mapping LAbel*/
	private JLabel chooseMappingLbl;
	
	/**
	 * Messages built by validate, one per line, later copied into errorString.
	 */
	private StringBuffer errorLogs = null;
	/** UDF Column Mapping Object .*/
	private UDFColumnMap colMap = null;
	
	/**UDF Mapping Object REference.*/
	private UDFMappings mappings;
	
	/**The map of IDs.*/
	private HashMap<String,String> mapOfIDs;
	
	/** The Genome verion*/
	private String build;
	
	/**
	 * Species choices from GenomeBuildReader; a change here refills genomeBuildCombo with that
	 * species' builds.
	 */
	private JComboBox speciesCombo;
	
	/** The genome build reader.*/
	private GenomeBuildReader gbReader;
	
	/**
	 * Header tokens of the loaded file, in file order; they become the table's column names and
	 * the column labels in validation messages.
	 */
	ArrayList<String> udfHeadersList = null;
	
	/** An ArrayList of ArrayLists. One ArrayList containting elements of one column*/
	private ArrayList columns = null;
	
	/**
	 * Scratch slot used to detach a combo's first action listener while items are added or removed
	 * and to attach it again. Index 0 is taken to be the listener added in initListeners.
	 */
	private ActionListener[] actionListener;
	
	/**
	 * Message returned by getErrorString after a failed validation.
	 */
	private String errorString;
	
	/**
	 * True when the file just shown differs from the stored WF_FILES_UDF_IMPORT path, which forces
	 * the mapping list and table to be rebuilt.
	 */
	private boolean isnewFile;
	
	/**
	 * Static, so it is shared by every instance; it goes up by one at the end of each
	 * showDataInDialog call, and the table rebuild check reads it.
	 */
	private static int count = 0;
	
	/**
	 * Workflow for which the mapping table was last built; a different selected workflow forces a
	 * rebuild.
	 */
	private String workflowName =null;
	
	/**
	 * Constructor.
	 */
	public ImportUDFFileParamPanel(){
		// init must run before initListeners, because the listeners are added to combos that init
		// creates.
		jp = new JPanel();
		init(jp);
		initListeners();
	}
	
	/**
	 * Init all listeners.
	 */
	@Override
	public void initListeners(){
		// The Add button opens the file chooser, which saves the chosen path and loads the file.
		addButton.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			@Override
			public void actionPerformed(ActionEvent e){
				popupFileChooser();
			}
		});
		
		
		// A mapping choice is stored as WF_UDF_COL_MAP only when it differs, ignoring case, from
		// the stored value; comboSelectionChanged then runs on every event, storing the current
		// table mapping and loading the chosen one.
		mappingComboBox.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			@Override
			public void actionPerformed(ActionEvent e){
				// removeAllItems can fire this listener on an empty combo, which has no selected
				// item to cast and trim.
				if(mappingComboBox.getItemCount()==0){
					return;
				}
				String selectedItem = ((String)mappingComboBox.getSelectedItem()).trim();
				String existingValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_COL_MAP");
				if(existingValue==null || !existingValue.equalsIgnoreCase(selectedItem)){
					CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_COL_MAP", "WF_UDF_COL_MAP", "String", selectedItem);	
					dirty = true;
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
				}
				comboSelectionChanged(selectedItem);
			}
		});
		
		// Stores the chosen design type as WF_UDF_EXPERIMENT_DESIGNTYPES and marks the panel dirty
		// only when it differs, ignoring case, from the stored value.
		designTypeCombo.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			@Override
			public void actionPerformed(ActionEvent e){
				if(designTypeCombo.getItemCount()==0){
					return;
				}
				if(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_EXPERIMENT_DESIGNTYPES")==null || !CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_EXPERIMENT_DESIGNTYPES").equalsIgnoreCase(((String)designTypeCombo.getSelectedItem()).trim())){
					CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_EXPERIMENT_DESIGNTYPES", "WF_UDF_EXPERIMENT_DESIGNTYPES", "String",((String)designTypeCombo.getSelectedItem()).trim());	
					dirty = true;
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
				}								
			}
		});
		
		// Same rule as the design type combo, storing the text of the chosen DATATYPE as
		// WF_UDF_EXPERIMENT_DATATYPES.
		dataTypesCombo.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			@Override
			public void actionPerformed(ActionEvent e){
				if(dataTypesCombo.getItemCount()==0){
					return;
				}
				if(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_EXPERIMENT_DATATYPES")==null || !CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_EXPERIMENT_DATATYPES").equalsIgnoreCase((dataTypesCombo.getSelectedItem()).toString())){
					CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_EXPERIMENT_DATATYPES", "WF_UDF_EXPERIMENT_DATATYPES", "String",(dataTypesCombo.getSelectedItem()).toString());	
					dirty = true;
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
				}								
			}
		});
		
		// A species change refills the build combo with that species' builds, selects a build, and
		// then stores the species if it changed.
		speciesCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				if(speciesCombo.getItemCount()==0){
					return;
				}
				String selectedSpecies = (String) speciesCombo.getSelectedItem();
				String allBuilds[] = gbReader.getAllBuilds(selectedSpecies);
			    // The build combo's listener is detached so that clearing and refilling it stores
			    // nothing; it is attached again before a build is selected, so that selection is
			    // stored as WF_UDF_GENOME_BUILD.
			    actionListener=genomeBuildCombo.getActionListeners();
			    genomeBuildCombo.removeActionListener(actionListener[0]);
			    genomeBuildCombo.removeAllItems();
				
				String wfBuild = null;
				// A stored build is used only when it is not null and has at least one character.
				if((CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD").length() >= 1)){
					wfBuild = CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD").trim();
				}
				
				if(genomeBuildCombo.getItemCount() == 0){
					for (int i = 0; i < allBuilds.length; i++) {
						genomeBuildCombo.addItem(allBuilds[i]);							
					}
					if(wfBuild != null){
						ArrayList<String> list = new ArrayList<String>();
						for (int i = 0; i < allBuilds.length; i++) {
							list.add(allBuilds[i]);							
						}
						// The stored build is reselected only if the new species offers it. For
						// example, if "b2" is stored but the species lists only "a1" and "a2", the
						// first build "a1" is selected instead.
						if(wfBuild != null && list.contains(wfBuild)){
							genomeBuildCombo.addActionListener(actionListener[0]);
							genomeBuildCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD"));
						}else{
							genomeBuildCombo.addActionListener(actionListener[0]);
							genomeBuildCombo.setSelectedItem(allBuilds[0]);
						}
					}else{
						genomeBuildCombo.addActionListener(actionListener[0]);
						genomeBuildCombo.setSelectedItem(allBuilds[0]);
					}	
				  
				}
				
				// Stores the species as WF_UDF_SPECIS and marks the panel dirty only when it
				// differs, ignoring case, from the stored value.
				if(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS")==null
						|| !CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS").equalsIgnoreCase(selectedSpecies)){
					CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_SPECIS", 
							"WF_UDF_SPECIS", "String",selectedSpecies);
					
					dirty = true;

					if(mgr != null){
						mgr.notifyParamterChange();
					}
				}
			}
		});
		
		// Stores the chosen build as WF_UDF_GENOME_BUILD and marks the panel dirty only when it
		// differs, ignoring case, from the stored value.
		genomeBuildCombo.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			@Override
			public void actionPerformed(ActionEvent e){
				if(genomeBuildCombo.getItemCount()==0){
					return;
				}
				String selectedItem = (String)genomeBuildCombo.getSelectedItem();
				
				if(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD")==null|| !CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD").equalsIgnoreCase(selectedItem)){
					CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_GENOME_BUILD", "WF_UDF_GENOME_BUILD", "String",selectedItem);	
					dirty = true;
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
				}				
			}
		});
		
	}
	
	/**
	 * Checks the mapping row in two steps: every mandatory column must be mapped somewhere, and
	 * then the first preview row must parse for the typed targets. The first step logs every
	 * missing column before returning false; the second returns at the first value that fails.
	 */
	private boolean validate(){
		errorLogs = new StringBuffer();
		ArrayList mappingColList = ((MappingTableModel) table.getModel()).getMappingColList();
		
		String [] mandatoryCols  = CGHUtil.getMandatoryColumnsForUDF();
		boolean missingColMsgLogged = false;
		for(int i = 0;i<mandatoryCols.length;i++){
			String mandatoryCol = mandatoryCols[i];
			// contains uses equals, so a target counts only when its text matches the mandatory
			// name exactly, case included.
			if(!mappingColList.contains(mandatoryCol)){
				errorLogs.append("\n"+CGHMessages.getPattern(21204, new Object[]{mandatoryCol}) );
				missingColMsgLogged = true;
			}
		}
		
		if(missingColMsgLogged){
			return false;
		}
		
		int logCnt = 0;
		boolean validationfailed = false;
		
		ArrayList mappingColLists = ((MappingTableModel) table.getModel()).getMappingColList();
		int logRatioCnt=0;
		for (int p = 0; p < mappingColLists.size(); p++) {
			if(((String)mappingColLists.get(p)).equalsIgnoreCase("LogRatio")){
				logRatioCnt = logRatioCnt+1;
			}
		}
		
		for(int i = 0;i < mappingColList.size();i++){
			String colMappingSelected = (String) mappingColList.get(i);
			if(colMappingSelected.equalsIgnoreCase("LogRatio")){
				// Row 1 is the first preview data row, because row 0 of the model is the mapping
				// row. A LogRatio column whose first value is "n/a" fails here, and the message
				// gives the 1-based column number and its header.
				String value = (String) table.getValueAt(1, i);
				try{
					Double.valueOf(value);//try parsing and see if its ok..
				}catch(NumberFormatException e){
                  validationfailed = true;
                  errorLogs.append("\n"+CGHMessages.getPattern(21207, new Object[]{(i+1),udfHeadersList.get(i)}) );
                  return false;
				}
				logCnt++;
			} else if(colMappingSelected.equalsIgnoreCase("Start") || colMappingSelected.equalsIgnoreCase("Stop")){
				// Start and Stop must parse as int, so a value such as "1.5e6" or "12,000" fails
				// validation.
				String value = (String) table.getValueAt(1, i);
				try{
					Integer.parseInt(value);//try parsing and see if its ok..
				}catch(NumberFormatException e){
                  validationfailed = true;
                  errorLogs.append("\n"+CGHMessages.getPattern(21386, new Object[]{(i+1),udfHeadersList.get(i)}) );
                  return false;
				}
			} 
		}
		
		
		return true;
	}
	
	/**
	 * Displays a file dialog to choose input CGH file.
	 */
	public void popupFileChooser(){
		// The chooser opens in the folder or file last stored as WF_IMPORT_UDFFILE_PATH, if any.
		final String KEY_PATH = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_UDFFILE_PATH");
		JFileChooser fileChooser = new JFileChooser(KEY_PATH);
		
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		fileChooser.setFileFilter(new FileFilter(){
			@Override
			public boolean accept(File f) {
				String filename = f.getName().toLowerCase();
				// Directories are accepted so the user can browse into them; files are accepted
				// when their lowercased name ends in "txt".
				if (f.isDirectory() || filename.endsWith("txt")) {
					return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return uimanager.getMessage(21200);
			}
		});
		
		int chose = fileChooser.showOpenDialog(CGHUIManager.frame);
		if (chose == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			if (file != null) {
				String [] files = new String[1]; //only one file..
				files[0] = file.getAbsolutePath();
				// The path is stored before the file is read, so it stays stored even if
				// showDataInDialog then rejects the file.
				CGHUtil.saveParameterInCurrentWorkflow(501, "WF_IMPORT_UDFFILE_PATH", "WF_IMPORT_UDFFILE_PATH", "String",files[0]);
				showDataInDialog(files[0]);
			}
		}
	}
	/**
	 * Display file data in a non editable dialog
	 * @param filePath - input data file path
	 */
	public void showDataInDialog(String filePath) {
		if (filePath == null) {
			logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		}
		boolean doableUDFHeadersList = false;
		try{
			// setUp signals an empty file, a missing header line or no data rows with
			// ArrayIndexOutOfBoundsException; that case and a false result both end in the error
			// dialog and a thrown NullPointerException. I/O errors are only logged and then fail
			// the check below.
			doableUDFHeadersList = setUp(filePath);
		}catch(ArrayIndexOutOfBoundsException e){
			logger.error("Err occured while fetching headers from UDF file: "+e);
			e.printStackTrace();
			JOptionPane.showMessageDialog(CGHUIManager.frame, uimanager.getMessage(21391), uimanager.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			throw new NullPointerException("Setup unsuccessful, failed to create data");				
		}catch(FileNotFoundException e){
			logger.error("Err occured while fetching headers from UDF file: "+e);
			e.printStackTrace();

		}catch(IOException e){
			logger.error("Err occured while fetching headers from UDF file: "+e);
			e.printStackTrace();
		}
		
		// The header must have at least one field fewer than the list of mapping choices. For
		// example, with six choices a header needs five or more fields.
		if(!doableUDFHeadersList || udfHeadersList==null || udfHeadersList.size() < (mappingColsUDF.length-1)){
			JOptionPane.showMessageDialog(CGHUIManager.frame, uimanager.getMessage(21391), uimanager.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			throw new NullPointerException("Setup unsuccessful, failed to create data");				
		} 
		
		designName.setText(amadid);		
		// The label shows the file's base name up to its first dot, so "/data/run1.tumor.txt"
		// shows "run1".
		String designNameSelected = getExperimentNameFromFileName(filePath).trim();
		fileName.setText(designNameSelected);
		
		// A path that differs, ignoring case, from the stored one is saved and treated as a new
		// file; clearing the mapping combo makes the block below reload the list of mappings.
		if(CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT")==null || !CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT").equalsIgnoreCase(filePath)){
			CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_UDF_IMPORT", "WF_FILES_UDF_IMPORT", "String",filePath);
			dirty = true;
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		   isnewFile=true;
		   mappingComboBox.removeAllItems();
		  }else{
	       isnewFile=false;	
	      } 
		// The combos are filled only once, while empty, with their listeners detached; the stored
		// selection is then applied with the listener attached, which stores the value again if it
		// differs.
		if(dataTypesCombo.getItemCount()==0){//initialise only if empty
			actionListener=dataTypesCombo.getActionListeners();
			dataTypesCombo.removeActionListener(actionListener[0]);
			for (int i = 0; i < dataTypes.length; i++) {
				dataTypesCombo.addItem(dataTypes[i]);//addItem will fire an event. prevent that
			}
			dataTypesCombo.addActionListener(actionListener[0]);
		}
		if((CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_EXPERIMENT_DATATYPES")!=null) 
				&& ((CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_EXPERIMENT_DATATYPES")).length()>=1)){
			Util.DATATYPE [] dataTypes = {Util.DATATYPE.getDataType(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_EXPERIMENT_DATATYPES"))};
			// The stored DATATYPE is selected so that it matches an item by equals.
			dataTypesCombo.setSelectedItem(dataTypes[0]);
		}else{
			dataTypesCombo.setSelectedIndex(0);
		}
		
	
		if(designTypeCombo.getItemCount()==0){//initialise only if empty
			actionListener=designTypeCombo.getActionListeners();
			designTypeCombo.removeActionListener(actionListener[0]);
			for (int i = 0; i < designType.length; i++) {
				designTypeCombo.addItem(designType[i]);//addItem will fire an event. prevent that
			}
			designTypeCombo.addActionListener(actionListener[0]);
		}
		String dtype = CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_EXPERIMENT_DESIGNTYPES");
		if(dtype!=null && dtype.length()>=1){
			designTypeCombo.setSelectedItem(dtype);
		}else{
			designTypeCombo.setSelectedIndex(0);
		}
	
		// A new reader is made on each load, and the species listener later uses this one to list
		// builds.
		gbReader = new GenomeBuildReader();
		String allSpecies[] = gbReader.getAllSpecies();
		if(speciesCombo.getItemCount()==0){
			actionListener=speciesCombo.getActionListeners();
			speciesCombo.removeActionListener(actionListener[0]);
			for (int i = 0; i < allSpecies.length; i++) {
				speciesCombo.addItem(allSpecies[i]);
			}
			speciesCombo.addActionListener(actionListener[0]);
			// With the listener attached again this selection fires the species listener, which
			// fills the build combo.
			speciesCombo.setSelectedItem("H. sapiens");
		}
		String s=CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS");
		if(s!=null && s.length()>=1){
			 speciesCombo.setSelectedItem(s);
		}else{
			// With no stored species the entry at index 1 of the reader's list is selected.
			speciesCombo.setSelectedItem(allSpecies[1]);
		}
		
		//populate Mapping Settings
		if(mappingComboBox.getItemCount()==0){
			// The mapping combo is reloaded only when empty, that is on first use or after a new
			// file or initParamValue cleared it.
			actionListener=mappingComboBox.getActionListeners();
			mappingComboBox.removeActionListener(actionListener[0]);
			mappings = UDFMappings.getInstance();
			mapOfIDs = mappings.getAllMappingsAvailable();
			if(mapOfIDs != null && mapOfIDs.size() > 0){		
				// Keys are copied to an array first, so entries can be removed without disturbing
				// an iterator over the map.
				String toCheck[] = mapOfIDs.keySet().toArray(new String[0]);
				for (int i = 0; i < toCheck.length; i++) {
					if(mapOfIDs.get(toCheck[i]).equalsIgnoreCase(CUSTOM)){
						mapOfIDs.remove(toCheck[i]);
					}
				}
				mapOfIDs.remove(CUSTOM);
			}
			
			// Every CUSTOM entry was just removed, so this lookup finds none and a fresh CUSTOM
			// map with a new unique id is created, added to mapOfIDs and saved.
			colMap = getUDFColMapForName(CUSTOM);
			if(colMap == null){
				colMap = new UDFColumnMap();
				colMap.setId(CGHUtil.getUniqueId(new UDFColumnMap()));
				colMap.setName(CUSTOM);
				try {
					mapOfIDs.put(colMap.getId(),colMap.getName());
					mappings.saveUDFColMap(colMap);			
					mappings.updateUDFMapping();
				} catch(CGHException e) {
					logger.error("Err saving UDFColMap to disk: name: "+colMap.getName());
					logger.error(e);
				}
			}
			
			HashSet<String> files = null;
			if(mapOfIDs.size() > 0){	
				files = new HashSet<String>(5);
				ArrayList<String> invalidEntries = new ArrayList<String>();
				Iterator<String> itr = mapOfIDs.keySet().iterator();
				
				// Ids whose stored map cannot be loaded are collected and dropped; names that load
				// are gathered in a set, so two ids with the same name give one combo item.
				while(itr.hasNext()){
					String currId=itr.next();
					String name = mapOfIDs.get(currId);
					UDFColumnMap currentColumnMap = getUDFColMapForName(name);
					if(null == currentColumnMap){
						invalidEntries.add(currId);
					}else{
						files.add(name);
					}
				}
				
				//remove invalid entries
				for (int i = 0; i < invalidEntries.size(); i++) {
					mapOfIDs.remove(invalidEntries.get(i));
				}
				mappings.updateUDFMapping();
				
				// Names are added in the set's iteration order, which HashSet does not fix.
				Iterator<String> itr1 = files.iterator();
				while(itr1.hasNext()){
					String currId=itr1.next();
					mappingComboBox.addItem(currId);
				}
			}
			mappingComboBox.addActionListener(actionListener[0]);
		}
		
		// Each combo is enabled only when it holds items.
		if(dataTypesCombo.getItemCount()>0){
			dataTypesCombo.setEnabled(true);
		}else{
			dataTypesCombo.setEnabled(false);
		}
		
		if(designTypeCombo.getItemCount()>0){
			designTypeCombo.setEnabled(true);
		}else{
			designTypeCombo.setEnabled(false);
		}
		
		if(genomeBuildCombo.getItemCount()>0){
			genomeBuildCombo.setEnabled(true);
		}else{
			genomeBuildCombo.setEnabled(false);
		}
		
		if(speciesCombo.getItemCount()>0){
			speciesCombo.setEnabled(true);
		}else{
			speciesCombo.setEnabled(false);
		}
		
		if(mappingComboBox.getItemCount()>0){
			mappingComboBox.setEnabled(true);
		}else{
			mappingComboBox.setEnabled(false);
		}
		
		String mappingType = CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_COL_MAP");
		
		// Only one case keeps the current table: the same file in the same workflow after the
		// first load, with CUSTOM as the stored mapping. A new file, another workflow or a named
		// mapping gets a new model built from the preview columns.
		if(isnewFile || count>=0 || workflowName ==null || !workflowName.equalsIgnoreCase(ws.getSelectedWorkflow().getName())){
			if(!isnewFile && workflowName!=null && workflowName.equalsIgnoreCase(ws.getSelectedWorkflow().getName())){
				// same file in the same workflow: keep a CUSTOM mapping table once it has been built
				if(count<=0 || mappingType==null || mappingType.length()<1 || !mappingType.equalsIgnoreCase(CUSTOM)){
					workflowName = ws.getSelectedWorkflow().getName();
					// The first argument is the number of preview rows in a column; the model adds
					// one row for the mapping row, so 10 preview rows give an 11-row table.
					MappingTableModel model = new MappingTableModel(((ArrayList) columns.get(0)).size(),udfHeadersList,columns);
					table.setModel(model);
				    TableColumnModel tcm=table.getColumnModel();
				    int i = table.getColumnCount();
				    for(int n=0;n<i;n++){
				    	TableColumn column = tcm.getColumn(n);
				    	column.sizeWidthToFit();
				    	// Each column gets a combo editor listing the mapping choices and a
				    	// renderer that draws row 0 as a combo.
				    	column.setCellEditor(new ColumnMappingCellEditor(new JComboBox(mappingColsUDF)));
				    	column.setCellRenderer(new ComboBoxCellRenderer());
				    	column.setHeaderRenderer(new CGHHeaderRenderer(true));
				    	column.setMinWidth(100);
				    }
				}
			}else{
				workflowName = ws.getSelectedWorkflow().getName();
				MappingTableModel model = new MappingTableModel(((ArrayList) columns.get(0)).size(),udfHeadersList,columns);
				table.setModel(model);
			    TableColumnModel tcm=table.getColumnModel();
			    int i = table.getColumnCount();
			    for(int n=0;n<i;n++){
			    	TableColumn column = tcm.getColumn(n);
			    	column.sizeWidthToFit();
			    	column.setCellEditor(new ColumnMappingCellEditor(new JComboBox(mappingColsUDF)));
			    	column.setCellRenderer(new ComboBoxCellRenderer());
			    	column.setHeaderRenderer(new CGHHeaderRenderer(true));
			    	column.setMinWidth(100);
			    }
			}
		}
		     
	     // Selecting the stored mapping, or CUSTOM when none is stored, goes through the attached
	     // listener, which loads that mapping's column indexes into the table just built.
	     String existingValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_COL_MAP");
	     if(existingValue!=null && existingValue.length()>=1){
	    	 mappingComboBox.setSelectedItem(existingValue);		    	
	      }else{
		    mappingComboBox.setSelectedItem(CUSTOM);
	      }
	     count++;
	}
	
	
	/**
	 * Reads the optional id line, the header line and up to PREVIEW_ROW_DATA_COUNT data rows into
	 * udfHeadersList and columns, one list per column. A row with the wrong number of fields, or a
	 * header shorter than required, ends the read with false.
	 */
	private boolean setUp(String filePath) throws ArrayIndexOutOfBoundsException,FileNotFoundException,IOException{
		String EMPTY_STRING = "";
		String AMADID = "AMADID";
		String TAB_CHAR = "\t";
		
		build = EMPTY_STRING;
		
		udfHeadersList = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		
		String line = reader.readLine();
		if(line == null){
			throw new ArrayIndexOutOfBoundsException();
		}
		String tokens[];
		tokens = line.split(TAB_CHAR);
		// A first line starting with AMADID or CUSTOM carries the design id in field two and, when
		// it has exactly three fields, the build in field three; the header is the next line.
		if (line.startsWith(AMADID) || line.startsWith(CUSTOM)) {
			//if starts with AMADID, get next line (header)
			try {
				amadid = tokens[1];
			} catch (ArrayIndexOutOfBoundsException ae) {
				amadid = "Not Specified";
			}
			if (null != tokens && tokens.length==3){
				build = tokens[2];
			}
			line = reader.readLine();
			if(line == null){
				throw new ArrayIndexOutOfBoundsException();
			}
		}
		tokens = line.split(TAB_CHAR);
		for (int i = 0; i < tokens.length; i++) {
			udfHeadersList.add(tokens[i]);
		}
		
		if(udfHeadersList == null || udfHeadersList.size() < (mappingColsUDF.length-1)){
			reader.close();
			return false;
		}else{
			int columnCnt = udfHeadersList.size();
			columns = new ArrayList(columnCnt);
			
			for (int i = 0; i < columnCnt; i++) {
				columns.add(new ArrayList());	
			}
			
			for (int i = 0; i < PREVIEW_ROW_DATA_COUNT; i++) {
				line = reader.readLine();
				if(line == null){
					break;
				}else{
					// String.split keeps no empty field between two tabs unless it has content, so
					// each empty field gets a space. The loop is needed because replaceAll does
					// not overlap matches: "a\t\t\tb" becomes "a\t \t\tb" on the first pass and
					// "a\t \t \tb" on the second, giving four fields.
					while(line.indexOf("\t\t")>=0){
						line = line.replaceAll("\t\t", "\t \t");
					}
					
					// split drops trailing empty strings, so a trailing tab gets a space: "1\t2\t"
					// becomes "1\t2\t ", which splits into three fields instead of two.
					if(line.endsWith("\t")){
						line = (line + " ");
					}
					String rowData[] = line.split(TAB_CHAR);
					// One row whose field count differs from the header's rejects the whole file
					// rather than skipping that row.
					if(rowData.length != columnCnt){
						logger.debug("skipping line :"+line);
						reader.close();
						return false;
					}else{ //fill column with data per column
						for (int j = 0; j < rowData.length; j++) {
							String data = rowData[j];
	 						ArrayList innerList = (ArrayList) columns.get(j);
							innerList.add(data);	 											
						}
					}					
				}				
			}
		}
		
		// A header with no data rows is reported the same way as an empty file.
		if(((ArrayList)columns.get(0)).size()==0){
			throw new ArrayIndexOutOfBoundsException();
		}
		reader.close();
		return true;
	}
	
	/**
	 * Returns the stored map of the first id whose name matches, ignoring case, or null. Iteration
	 * follows mapOfIDs' key order, so the first match is not fixed when two ids share a name.
	 */
	private UDFColumnMap getUDFColMapForName(String aName) {
		Iterator<String> itr = mapOfIDs.keySet().iterator();
		while(itr.hasNext()){
			String currId = itr.next();
			String name = mapOfIDs.get(currId);
			if(name.equalsIgnoreCase(aName)){
				return mappings.getUDFColMap(currId);
			}
		}		
		return null;
	}
	
	/**
	 * Saves the table's current targets into the mapping being left, then loads the chosen mapping
	 * into the table. A chosen name that has no stored map reselects the previous mapping's name.
	 */
	private void comboSelectionChanged(String aSelectedItem) {
		if(colMap==null){
			if(colMap==null){
				logger.debug("colmap is null ");
			}else{
				logger.debug("value not changed");
			}
			mappingComboBox.setEnabled(true);
			return;
		}
		updateUDFColMap();//update current Mapping before loading new one
		UDFColumnMap ucmap = getUDFColMapForName(aSelectedItem);
		if(null == ucmap){
			JOptionPane.showMessageDialog(CGHUIManager.frame, "Mapping Not found", uimanager.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			mappingComboBox.setSelectedItem(colMap.getName());
			mappingComboBox.setEnabled(true);
			return;		
		}
		colMap = ucmap;
		// headers is the model's own list, so the edits below change the table directly; passing
		// it back afterwards only fires the repaint event.
		ArrayList headers = ((MappingTableModel) table.getModel()).getMappingColList();
		//set all headers to "Select". changes will reflect through out table as they point to same list
		for (int i = 0; i < headers.size(); i++) {
			headers.set(i, "Select");
		}
		
		String [] mandatoryCols  = CGHUtil.getMandatoryColumnsForUDF();		
		
		for(int i = 0;i<mandatoryCols.length;i++){		
			String mandatoryCol = mandatoryCols[i];
			if(mandatoryCol.equalsIgnoreCase("LogRatio")){
				// LogRatio is stored as an array of column indexes and every other mandatory
				// column as one Integer or null; indexes beyond the loaded file's column count are
				// ignored.
				Integer [] indexes = (Integer [])colMap.getColIndexFor(mandatoryCol);
				if(indexes != null){
					for (int j = 0; j < indexes.length; j++) {
						int index = indexes[j].intValue();
						if(index < headers.size()){
							headers.set(index, "LogRatio");
						}																	
					}
				}else{
					logger.debug("No Log Ratio column");
				}
			}else{
				Integer index = (Integer)colMap.getColIndexFor(mandatoryCol);
				if(null != index ){
					if(index < headers.size()){
						headers.set(index,mandatoryCol);
					}										
				}
			}
		}
		
		MappingTableModel mtm = (MappingTableModel) table.getModel();
		mtm.setMappingColList(headers);//this will fire table update event
		mappingComboBox.setEnabled(true);
	}

	/**
	 * Copies the table's current column index of each mandatory target into colMap and saves it
	 * through mappings; a save error is only logged.
	 */
	private void updateUDFColMap() {
		logger.debug("Updating Current col Map [Name: "+colMap.getName()+" id: "+colMap.getId()+"]" );
		String [] mandatoryCols  = CGHUtil.getMandatoryColumnsForUDF();
		for(int i = 0;i<mandatoryCols.length;i++){		
			String mandatoryCol = mandatoryCols[i];
			colMap.setColIndexFor(mandatoryCol, getColIndexFor(mandatoryCol));//mapping could have changed
		}
		
		try {
			mappings.saveUDFColMap(colMap);
		} catch(CGHException e) {
			logger.error("Err saving UDFColMap to disk: name: "+colMap.getName());
			logger.error(e);
		}		
	}

	
	/**
	 * For LogRatio returns an Integer array of every matching column, empty when there is none.
	 * For any other target returns the first matching index, or null when it is not mapped.
	 */
	private Object getColIndexFor(String mandatoryCol) {
		ArrayList model = ((MappingTableModel) table.getModel()).getMappingColList();
		
		if(mandatoryCol.equalsIgnoreCase("LogRatio")){
			ArrayList selectedIndices = new ArrayList(); 
			for (int i = 0; i < model.size(); i++) {
				if(((String)model.get(i)).equalsIgnoreCase(mandatoryCol)){
					selectedIndices.add(new Integer( i));
				}
			}
			
			return (Integer [])selectedIndices.toArray(new Integer[0]);			
		}else{
			for (int i = 0; i < model.size(); i++) {
				if(((String)model.get(i)).equalsIgnoreCase(mandatoryCol)){
					return new Integer(i);
				}
			}
		}  
		return null;
	}
	
	/**
	 * Initializes this panel.
	 */
	@Override
	public void init(JPanel panel){
		// The table area takes the remaining height, and the Add button sits below it on the
		// right.
		panel.setLayout(new GridBagLayout());
		
		upperPane = getUpperPane();
	    addButton.setHorizontalTextPosition(SwingConstants.CENTER);
	    addButton.setText("Add...");
	    addButton.setMaximumSize(new Dimension(30, 10));
	    
	    bottomPanel.setLayout(bottomGridBagLayout);
	    
	    createTablePanel();
		
		panel.add(upperPane, new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 0), 0, 0));
		
		panel.add(jsp, new GridBagConstraints(0, 1, 5, 5, 1.0, 0.4,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 0), 0, 0));
		
		panel.add(addButton, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 0, 5), 0, 0));
					
	}
	
	/**
	 * Creates subpanel of upper part containg - SelectFile, DesignName, DataTypes. 
	 * @return
	 */
	private JPanel getUpperPane(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints gridConst = new GridBagConstraints(0,0,2,1,0.5,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,5,2,5),0,0);
		panel.add(getFileDesignNamePanel(),gridConst);
		
		gridConst = new GridBagConstraints(2,0,1,1,0.0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,5),0,0);
		panel.add(getDesignDataTypePanel(),gridConst);
		
		gridConst = new GridBagConstraints(3,0,1,1,0.0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(2,5,2,5),0,0);
		panel.add(getSpeciesPanel(),gridConst);
		
		gridConst = new GridBagConstraints(4,0,1,1,0.0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(2,5,2,5),0,0);
		panel.add(getMappingPanel(),gridConst);
		
		return panel;
	}
	
	/**
	 * Returns the part after the last path separator, cut at its first dot; a name whose only dot
	 * is its first character, such as ".txt", is kept whole.
	 */
	private String getExperimentNameFromFileName(String fileName){		
		if(fileName==null)
			return "";
		String opChipName = fileName.substring(fileName.lastIndexOf(File.separatorChar)+1);
		if(opChipName.indexOf('.')>0)
			opChipName = opChipName.substring(0,opChipName.indexOf('.')); 
		return opChipName;
	}
	
	private void createTablePanel(){
		table = new JTable();
		table.setRowHeight(20);
		table.setPreferredScrollableViewportSize(new Dimension(700, 20));
		
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setIntercellSpacing(new Dimension(1, 3));
		// Cells cannot be selected on their own; row 0 is still edited through the column's combo
		// editor.
		table.setCellSelectionEnabled(false);
	    table.setColumnSelectionAllowed(false);
	    table.setRowSelectionAllowed(true);
	    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    table.setShowGrid(true);
		   
	    jsp = new JScrollPane(table);
	}
	
	
	/**
	 * Creates subpannel of UpperPannle containing FileName and Design Name 
	 * @return
	 */
	private JPanel getFileDesignNamePanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		fileNameLbl = new JLabel("File Name: ");
		fileName = new JLabel("");
		
		designNameLbl = new JLabel(uimanager.getMessage(1103)+" Id: ");
		designName = new JLabel("");
		
		
		GridBagConstraints gridConst = new GridBagConstraints(0,0,1,1,0.0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(1,2,0,2),0,0);
		panel.add(fileNameLbl,gridConst);

		gridConst = new GridBagConstraints(1,0,1,1,0.5,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(1,2,0,2),0,0);
		panel.add(fileName,gridConst);
		
		gridConst = new GridBagConstraints(0,1,1,1,0.0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(1,2,0,2),0,0);
		panel.add(designNameLbl,gridConst);

		gridConst = new GridBagConstraints(1,1,1,1,0.5,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(1,2,0,2),0,0);
		panel.add(designName,gridConst);
		
		
		return panel;
	}
	
	/**
	 * Creates subpanel of UpperPanels containing Design Type
	 * @return
	 */
	private JPanel getDesignDataTypePanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		designTypeLb = new JLabel(uimanager.getMessage(6245)+": ");
		designTypeCombo = new JComboBox();
		
		designTypeCombo.setPreferredSize(new Dimension(90, 20));
		designTypeCombo.setMinimumSize(new Dimension(90,20));
		
		dataTypeLbl = new JLabel(uimanager.getMessage("DATA_TYPE")+": ");
		dataTypesCombo = new JComboBox();

		dataTypesCombo.setPreferredSize(new Dimension(90, 20));
		dataTypesCombo.setMinimumSize(new Dimension(90,20));
		
		GridBagConstraints gridConst = new GridBagConstraints(0,0,1,1,0.0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(1,2,0,2),0,0);
		panel.add(designTypeLb,gridConst);
		
		gridConst = new GridBagConstraints(1,0,1,1,0.0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(1,2,0,2),0,0);
		panel.add(designTypeCombo,gridConst);
		
		gridConst = new GridBagConstraints(0,1,1,1,0.0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(1,2,0,2),0,0);
		panel.add(dataTypeLbl,gridConst);
		
		gridConst = new GridBagConstraints(1,1,1,1,0.0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(1,2,0,2),0,0);
		panel.add(dataTypesCombo,gridConst);
		
		return panel;
	}

	
	private JPanel getSpeciesPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JLabel lbl1 = new JLabel(uimanager.getMessage(21368)+": ");
		speciesCombo = new JComboBox();
		speciesCombo.setMinimumSize(new Dimension(90, 20));
		speciesCombo.setPreferredSize(new Dimension(90, 20));
		
		JLabel lbl2 = new JLabel(uimanager.getMessage(6211)+ ": ");
		
		genomeBuildCombo = new JComboBox();
		genomeBuildCombo.setPreferredSize(new Dimension(90, 20));
		genomeBuildCombo.setMinimumSize(new Dimension(90, 20));
		
		GridBagConstraints gridConst = new GridBagConstraints(0, 0, 1, 1, 0.0,
				0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(lbl1, gridConst);
		
		gridConst = new GridBagConstraints(1, 0, 1, 1, 0.0,
				0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(speciesCombo, gridConst);
		
		gridConst = new GridBagConstraints(0, 1, 1, 1, 0.0,
				0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(lbl2, gridConst);

		gridConst = new GridBagConstraints(1, 1, 1, 1, 0.0,
				0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(genomeBuildCombo, gridConst);
	
		return panel;
	}
	
	
	/**
	 * Creates sub panel for mapping part.
	 * Contains Label :Choose mapping, Combo box,and Button  
	 * @return
	 */
	private JPanel getMappingPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		
		chooseMappingLbl = new JLabel(uimanager.getMessage(21203)+": ");
		mappingComboBox = new JComboBox();
		// An underlined blue label is used as a link; the mouse handlers switch to a hand cursor
		// while over it.
		saveMappingLinkBtn = new JLabel("<HTML><U>"+ uimanager.getMessage(21202) +"</U></HTML>");
		Dimension size = new Dimension(70, 20);
		mappingComboBox.setMaximumSize(size);
		mappingComboBox.setMinimumSize(size);
		mappingComboBox.setPreferredSize(size);
		
		saveMappingLinkBtn.setForeground(Color.blue);
		saveMappingLinkBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				((JLabel) e.getSource()).setCursor(Cursor.getDefaultCursor());
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				((JLabel) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// designName stays empty until a file has been loaded, so no mapping can be saved
				// before then.
				if(designName.getText().length()<1)//no file loaded
					return;
				String mappingName = null;
				boolean showMappingInputBox = true;
			
								
				while(showMappingInputBox){//Keeps Prompting user for mapping name until he gives cancel or an invalid one
					mappingName = JOptionPane.showInputDialog(CGHUIManager.frame, "Please input the name. ");
					if(mappingName!=null){
						mappingName = mappingName.trim();
					}
					if(mappingName==null || mappingName.length()<1){
						showMappingInputBox = false;
						continue;
					}
					
					//Check if mapping name entered by user already exists
					boolean exists = checkIfExists(mappingName);
					if( exists ) {
						// An existing name of CUSTOM prompts for another name, since that mapping
						// is rebuilt by resetCustomSetting.
						if(mappingName.equalsIgnoreCase(CUSTOM)){
							JOptionPane.showMessageDialog(CGHUIManager.frame, "CUSTOM mapping can't changed. Specify different name.", uimanager.getMessage(2005), JOptionPane.ERROR_MESSAGE);
							continue;
						}
						// See if the user wants to overwrite it
						int result = JOptionPane.showConfirmDialog(CGHUIManager.frame, uimanager
								.getMessage(21208), uimanager
								.getMessage(2004), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						showMappingInputBox = false;
						if (result == JOptionPane.YES_OPTION) {						
							// After saving under the chosen name a fresh CUSTOM map is created,
							// because the earlier CUSTOM entry is no longer current.
							saveCurrentMapping(mappingName);
							resetCustomSetting();
						}
					}else{
						showMappingInputBox = false;
						saveCurrentMapping(mappingName);		
						resetCustomSetting();
					}			
				}
			}
		});
		
		GridBagConstraints gridConst = new GridBagConstraints(0, 0, 1, 1, 0.0,
				0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(chooseMappingLbl, gridConst);
		
		gridConst = new GridBagConstraints(1, 0, 1, 1, 0.0,
				0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(mappingComboBox, gridConst);
		
		gridConst = new GridBagConstraints(0, 1, 1, 1, 0.0,
				0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 0, 2), 0, 0);
		panel.add(saveMappingLinkBtn, gridConst);
	
		return panel;
	}
	
	/**
	 * Drops every CUSTOM entry from mapOfIDs and then, since none can remain, creates a fresh
	 * CUSTOM map with a new id, adds it and saves it; a save error is only logged.
	 */
	private void resetCustomSetting() {
		if(mapOfIDs != null && mapOfIDs.size() > 0){		
			String toCheck[] = mapOfIDs.keySet().toArray(new String[0]);
			for (int i = 0; i < toCheck.length; i++) {
				if(mapOfIDs.get(toCheck[i]).equalsIgnoreCase(CUSTOM)){
					mapOfIDs.remove(toCheck[i]);
				}
			}
			mapOfIDs.remove(CUSTOM);
		}
		
		UDFColumnMap ownCol = getUDFColMapForName(CUSTOM);
		if(ownCol == null){
			ownCol = new UDFColumnMap();
			ownCol.setId(CGHUtil.getUniqueId(new UDFColumnMap()));
			ownCol.setName(CUSTOM);
			try {
				mapOfIDs.put(ownCol.getId(),ownCol.getName());
				mappings.saveUDFColMap(ownCol);
				mappings.updateUDFMapping();
			} catch(CGHException e) {
				logger.error("Err saving UDFColMap to disk: name: "+ownCol.getName());
				logger.error(e);
			}
		}
		
	}

	/**
	 * Replaces any mapping with the same name, ignoring case, by a new map with a fresh id that
	 * takes the header mapping of colMap. The new map becomes colMap and is selected in the combo,
	 * which fires the mapping listener.
	 */
	private void saveCurrentMapping(String mappingName) {
		Iterator<String> itr = mapOfIDs.keySet().iterator();
		while(itr.hasNext()){
			String currId = itr.next();
			String name = mapOfIDs.get(currId);
			if(mappingName.equalsIgnoreCase(name)){
				// Only the first match is removed, and the loop stops at once, so the HashMap key
				// iterator is not advanced after the map has changed.
				mapOfIDs.remove(currId);
				actionListener = mappingComboBox.getActionListeners();
				// The listener is detached so that removing the old item does not store or load a
				// mapping.
				mappingComboBox.removeActionListener(actionListener[0]);
				mappingComboBox.removeItem(mappingName);
				mappingComboBox.addActionListener(actionListener[0]);
				break;
			}
		}		
		UDFColumnMap newColMap = new UDFColumnMap();
		newColMap.setId(CGHUtil.getUniqueId(new UDFColumnMap()));
		newColMap.setName(mappingName);
		newColMap.setHeaderMapping(colMap.getHeaderMapping());		
		colMap = null;
		colMap = newColMap;
		try{
			mapOfIDs.put(newColMap.getId(),mappingName);
			mappings.saveUDFColMap(newColMap);
			// Adding and selecting the name run with the listener attached, so
			// comboSelectionChanged writes the table's targets into the new map and reloads it.
			mappingComboBox.addItem(mappingName);	
			mappingComboBox.setSelectedItem(mappingName);
		} catch(CGHException e){
			e.printStackTrace();
	    }
		
		mappings.updateUDFMapping();
	}

	/**
	 * Case-insensitive search of mapping names; an empty map yields false.
	 */
	private boolean checkIfExists(String aMappingName) {
		// Check whether a mapping with this name is already known
		if(mapOfIDs.size() > 0){		
			Iterator<String> itr = mapOfIDs.keySet().iterator();
			while(itr.hasNext()){
				String currId=itr.next();
				String name = mapOfIDs.get(currId);
				if(aMappingName.equalsIgnoreCase(name)){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void initParamValue(){
		
		// The mapping combo is emptied without firing, which lets showDataInDialog reload the list
		// of mappings.
		actionListener = mappingComboBox.getActionListeners();
		mappingComboBox.removeActionListener(actionListener[0]);
		mappingComboBox.removeAllItems();
		mappingComboBox.addActionListener(actionListener[0]); 
		
		String existingValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT");
		if((existingValue != null) && (existingValue.length()>=1)){
			boolean success = false;
			File file = new File(existingValue);
			// A stored path that no longer exists shows a message and clears all of this panel's
			// workflow parameters instead of loading.
			if(file.exists()){//make sure the chosen file exists.
				success = true;
			}
			if(success){
				showDataInDialog(existingValue);
			}else{
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(21391));
				resetPanelParameter();//prev file not found - reset panel
			}
		}else{
			// With no stored file the table gets an empty model and every combo is emptied with
			// its listener detached, so nothing is stored.
			MappingTableModel model = new MappingTableModel(0,null,null);
			table.setModel(model);
			fileName.setText("");
			designName.setText("");
			actionListener=dataTypesCombo.getActionListeners();
			dataTypesCombo.removeActionListener(actionListener[0]);
			dataTypesCombo.removeAllItems();
			dataTypesCombo.addActionListener(actionListener[0]);
			actionListener = designTypeCombo.getActionListeners();
			designTypeCombo.removeActionListener(actionListener[0]);
			designTypeCombo.removeAllItems();
			designTypeCombo.addActionListener(actionListener[0]);
			actionListener = genomeBuildCombo.getActionListeners();
			genomeBuildCombo.removeActionListener(actionListener[0]);
			genomeBuildCombo.removeAllItems();
			genomeBuildCombo.addActionListener(actionListener[0]);
			actionListener = speciesCombo.getActionListeners();
			speciesCombo.removeActionListener(actionListener[0]);
			speciesCombo.removeAllItems();
			speciesCombo.addActionListener(actionListener[0]);
			
		}
		
		if(dataTypesCombo.getItemCount()>0){
			dataTypesCombo.setEnabled(true);
		}else{
			dataTypesCombo.setEnabled(false);
		}
		
		if(designTypeCombo.getItemCount()>0){
			designTypeCombo.setEnabled(true);
		}else{
			designTypeCombo.setEnabled(false);
		}
		
		if(genomeBuildCombo.getItemCount()>0){
			genomeBuildCombo.setEnabled(true);
		}else{
			genomeBuildCombo.setEnabled(false);
		}
		
		if(speciesCombo.getItemCount()>0){
			speciesCombo.setEnabled(true);
		}else{
			speciesCombo.setEnabled(false);
		}
		
		if(mappingComboBox.getItemCount()>0){
			mappingComboBox.setEnabled(true);
		}else{
			mappingComboBox.setEnabled(false);
		}
		
	}
	
	/**
	 * Gets dialog title - which algorithm name 
	 * @return - algorithm name
	 */
	@Override
	public String getAlgorithmName(){
		return CGHMessages.getMessage(30614);
	}

	@Override
	public void loadFromXML() {
		
	}
	
	@Override
	public void resetPanelParameter(){
		// Clears all seven parameters of this panel by storing empty strings; the loaders treat
		// empty as unset.
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_MAPPING_OBJECT", "WF_UDF_MAPPING_OBJECT", "String","");
		
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_COL_MAP", "WF_UDF_COL_MAP", "String","");
		
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_EXPERIMENT_DESIGNTYPES", "WF_UDF_EXPERIMENT_DESIGNTYPES", "String", "");
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_EXPERIMENT_DATATYPES", "WF_UDF_EXPERIMENT_DATATYPES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_SPECIS", "WF_UDF_SPECIS", "String","");
		
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_GENOME_BUILD", "WF_UDF_GENOME_BUILD", "String", "");
		
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_UDF_IMPORT", "WF_FILES_UDF_IMPORT", "String", "");
	}
	
	
	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public boolean validateParmeters() {
		// Both checks must pass before validate runs: a model with an empty mapping row means no
		// file has been loaded.
		if( (table == null) || (table.getModel() == null)){
			//no sample data been loaded
			errorString = CGHMessages.getMessage(30215);
			return false;
		}else{
			ArrayList mappingColList =  ((MappingTableModel) table.getModel()).getMappingColList();
			if( (mappingColList == null) || (mappingColList.size() == 0)){
				errorString = CGHMessages.getMessage(30215);
				return false;
			}else{
				// On success the mapping is saved and serialized to a fixed relative file, whose
				// path is stored as WF_UDF_MAPPING_OBJECT. A write failure sets the error string
				// and returns false.
				if(validate()){
					// The table's current targets are written into colMap before it is serialized.
					updateUDFColMap();
					// The serialized map goes to a fixed relative file name, so it lands in the
					// process's working directory; an existing copy is deleted first.
					String origpersistUDFColumnMapObject="persistUDFColumnMapObject";
					File f=new File(origpersistUDFColumnMapObject);
					if(f.exists()){
						f.delete();
					}
					FileOutputStream p_fout = null;
					ObjectOutputStream p_out = null;
					try{
						p_fout= new FileOutputStream(origpersistUDFColumnMapObject);
						p_out= new ObjectOutputStream(p_fout);
						p_out.writeObject(colMap);
						p_out.close();					 
					} catch(IOException ef){
						ef.printStackTrace();
						try{ if(p_fout != null) p_fout.close(); }catch(IOException ec){ }
						errorString = "\nValidation failed.\n"+ef.getMessage();
						return false;
						
					}
					 
						 
					 CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_MAPPING_OBJECT", "WF_UDF_MAPPING_OBJECT", "String",origpersistUDFColumnMapObject);

				}else if(errorLogs!=null){
					errorString = "\nValidation failed.\n"+errorLogs;
					return false;
				}
				// Reached when validation passes and the map was written.
				return true;
			}					
		}
		
	}
	
	@Override
	public void actionCancelClicked() {}

	@Override
	public void actionOkClicked() {}

	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public JPanel getPanelDescription() {
		String description = CGHMessages.getMessage(30783);
		return CGHUtil.createDescriptionPanel(description);
	}

	@Override
	public JPanel getPanelParameter() {
		initParamValue();
		return jp;
	}


	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}
	
	@Override
	public void setManager(ParameterDialogManager mgr){
		this.mgr = mgr;
	}
	
	@Override
	public String getErrorString(){
		return errorString;
	}
	
	/**
	 * Runs the same checks and writes the same file as validateParmeters, after a pause of 100
	 * milliseconds.
	 */
	@Override
	public boolean validateParmetersOnRun() {
	
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if( (table == null) || (table.getModel() == null)){
			//no sample data been loaded
			errorString = CGHMessages.getMessage(30215);
			return false;
		}else{
			
			ArrayList mappingColList =  ((MappingTableModel) table.getModel()).getMappingColList();
			if( (mappingColList == null) || (mappingColList.size() == 0)){
			   errorString = CGHMessages.getMessage(30215);
			   return false;
			}else{
				if(validate()){
					updateUDFColMap();
					String origpersistUDFColumnMapObject="persistUDFColumnMapObject";
					File f=new File(origpersistUDFColumnMapObject);
					if(f.exists()){
						f.delete();
					}
					FileOutputStream p_fout = null;
					ObjectOutputStream p_out = null;
					try{
						p_fout= new FileOutputStream(origpersistUDFColumnMapObject);
						p_out= new ObjectOutputStream(p_fout);
						p_out.writeObject(colMap);
						p_out.close();					 
					} catch(IOException ef){
						ef.printStackTrace();
						try{ if(p_fout != null) p_fout.close(); }catch(IOException ec){ }
						errorString = "\nValidation failed.\n"+ef.getMessage();
						return false;
						
					}
					 
						 
					 CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_MAPPING_OBJECT", "WF_UDF_MAPPING_OBJECT", "String",origpersistUDFColumnMapObject);
					
				}else if(errorLogs!=null){
					errorString = "\nValidation failed.\n"+errorLogs;
					return false;
				}
				return true;
			}					
		}
		
	}
	
	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty; 
	}	
	
	
	/**
     * Renders the mapping row as a combo box and the data rows as labels.
     */
    private static class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer{
		@Override
		public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected,boolean hasFocus,int row,int column) {
			if(row == 0){
				removeAllItems();
				addItem(value.toString());
				return this;
			}
			return new JLabel(value.toString());
		}
	}
 
    /**
     * Column mapping editor
     *
     */
    private static class ColumnMappingCellEditor extends DefaultCellEditor {

		public ColumnMappingCellEditor(JComboBox comboBox) {
			super(comboBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			     
			return (JComboBox) super.getTableCellEditorComponent(table, value,
					isSelected, row, column);
		}
	}
    
    /**
     * Table model holding the mapping row followed by the preview data rows.
     */
    private class MappingTableModel extends AbstractTableModel{
		JTable table;
		int rowCnt,colCnt;
		ArrayList data;
		
      /** An ArrayList of column names*/
		private ArrayList<String> colNamesInUDFFile;
	    /** An ArrayList of elements representing currently selected mapping.
		 * Unmapped columns hold "Select". */
	    private ArrayList<String> mappingColList;
		
		/**
		 * colCnt here is the preview row count; the table's column count comes from the number of
		 * data lists. Every column starts mapped to "Select".
		 */
		public MappingTableModel(int colCnt,ArrayList<String> colNamesInUDFFile,ArrayList data) {
			if(colCnt != 0){
				rowCnt = colCnt+1;
			}else{
				rowCnt = 0;
			}
			if(data != null){
				this.colCnt = data.size();
			}else{
				this.colCnt = 0;
			}
			
			this.colNamesInUDFFile = colNamesInUDFFile;
			this.data = data; 
			mappingColList = new ArrayList<String>(this.colCnt);
			for (int i = 0; i < this.colCnt; i++) {
				mappingColList.add("Select");
			}			
		}

		public void resetMapping(){
			for (int i = 0; i < mappingColList.size(); i++) {
				mappingColList.set(i, "Select");
			}
			fireTableRowsUpdated(0, 0);	
		}
		
		
		@Override
		public int getRowCount() {
			return (rowCnt);
		}

		@Override
		public int getColumnCount() {
			return (colCnt);
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Any failure, such as a column with fewer preview values than the row asked for,
			// shows an empty cell.
			try{
				if(row == 0){
					return mappingColList.get(column);
				}else{
					ArrayList currList = ((ArrayList)data.get(column));
					return currList.get(row-1);//row 0 is the mapping row
				}		
			}catch(Exception e){
				return "";
			}
		}
		
		@Override
		public void setValueAt(Object value, int row, int column) {
			String selectedItem = (String)value;
			int existingIndex = alreadyExists(selectedItem,column);
			// LogRatio and Select may appear in several columns; any other target may be used by
			// only one. Moving it asks for confirmation and sets the old column back to Select,
			// and cancelling leaves both columns unchanged.
			if( selectedItem.equalsIgnoreCase("LogRatio") || selectedItem.equalsIgnoreCase("Select") || existingIndex == -1){
				mappingColList.set(column, selectedItem);
			}else{
				int res = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getPattern(21201, new Object[]{selectedItem}), CGHMessages.getMessage(2004), JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
				if(res == JOptionPane.OK_OPTION){
					mappingColList.set(existingIndex, "Select");
					mappingColList.set(column, selectedItem);
					fireTableCellUpdated(0, existingIndex);
				}				
			}
			
			// The panel is marked dirty even when the move was cancelled.
			dirty = true;
			if(mgr != null){
				mgr.notifyParamterChange();
			}
			// Each edit is saved at once as a new copy of the mapping named in the combo, which
			// also reselects it and reloads the table from the stored copy.
			saveCurrentMapping(mappingComboBox.getSelectedItem().toString());
		}		
		
		@Override
		public java.lang.String getColumnName(int column){
			return this.colNamesInUDFFile.get(column);
		}
		
		@Override
		public boolean isCellEditable(int row, int col)
	        { 
			if(row ==0){
				return true;
			}else{
				return false;
			}
	            
	        }  	
		
		/**
		 * Returns the first other column already holding the target, ignoring case, or -1 when
		 * none does.
		 */
		private int alreadyExists(String selectedItem,int editingColumn) {
			for (int i = 0; i < mappingColList.size(); i++) {
				if(mappingColList.get(i).equalsIgnoreCase(selectedItem) && editingColumn!=i){
					return i;
				}
			}
			return -1;
		}

		public void setTableReferrence(JTable table) {
			this.table = table;	
			
		}
		
		public ArrayList<String> getMappingColList() {
			return mappingColList;
		}
		/**
		 * Replaces the mapping list and repaints row 0.
		 */
		public void setMappingColList(ArrayList<String> mappingColList) {
			this.mappingColList = mappingColList;
			logger.debug("Event Fired: fireTableRowsUpdated(0, 0)");
			fireTableRowsUpdated(0, 0);
		}
		
	}

    
    
};
