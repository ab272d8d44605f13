/*
 * Lets the user group input arrays by an ArraySet attribute for fusing, checks which groups can be
 * fused, and keeps every choice in the current workflow's parameters. showDataInTable picks the
 * input from workflow flags (selected imported arrays, a named experiment, or newly imported
 * files) and fills a four-column table whose only editable column is the ArraySet value. Edits go
 * either onto the MicroArray or into arraySetAttributeMap and the WF_FUSE_ARRAYSET_MAP parameter.
 * validate reloads that table, groups rows by ArraySet into fuseArrayMap and fuseDesignMap, and
 * drops groups that fail canBeFused, so it must run before checkIfArraysAlreadyExist and the two
 * set...ToString methods, which read those maps. The check box and combo box listeners save their
 * own parameters, set dirty and notify the manager, while errorString holds the message of the
 * latest failed check.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class FuseDesignParamPanel implements IParameterDialog {
	private static Logger objLogger = Logger.getLogger(FuseDesignParamPanel.class.getName());
	private JPanel jp;
	private ParameterDialogManager mgr;
	private JTable table;
	private TempDataModel1 model;
	/**
	 * Set to true by both listeners and by any ArraySet edit in the table model; only setDirty
	 * clears it.
	 */
	private boolean dirty;
	/**
	 * Overwritten by each failed check and never cleared on success, so after validate returns
	 * true it may still hold the message of a group that was dropped.
	 */
	private String errorString;
	private WorkSpace ws = WorkSpace.getInstance();
	private CGHUIManager uiManager = CGHUIManager.getInstance();
	/**
	 * Key is an ArraySet value; the list holds the group's members in row order: array names for
	 * existing arrays, column 0 ids for imported files.
	 */
	HashMap<String, ArrayList> fuseArrayMap = new HashMap<String, ArrayList>();
	/**
	 * Same keys as fuseArrayMap, each list holding the design id of the member at the same
	 * position; validate removes entries from both maps together.
	 */
	HashMap<String, ArrayList> fuseDesignMap = new HashMap<String, ArrayList>();
	/**
	 * ArraySet key to the name of an already existing fused array; linked so the saved string and
	 * the dialog keep discovery order.
	 */
	LinkedHashMap<String, String> duplicateNameMap = new LinkedHashMap<String, String>();
	private JCheckBox chkBox;
	private JComboBox normComboBox;
	/**
	 * Array id to ArraySet text for imported files, which have no MicroArray to hold the
	 * attribute; it lives across calls and showDataInTable prunes it to the current input.
	 */
	private HashMap<String, String> arraySetAttributeMap = new HashMap<String, String>();
	
	
	/**
	 * init must run before initListeners, because the check box and combo box the listeners attach
	 * to are created inside init by getButtonPane.
	 */
	public FuseDesignParamPanel() {
		jp = new JPanel();
		init(jp);
		initListeners();

	}

	public void init(JPanel panel) {

		panel.setLayout(new GridBagLayout());
		
		table = new JTable();
		// Column order here matches the order setModelData adds values to each row, and validate
		// and setArraySetAttributeMap read columns 0, 1 and 3 by position.
		model = new TempDataModel1(new String[]{"Array Name","Design ID","Design type","ArraySet Attribute"});
		table.setModel(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		CGHUtil.setHeaderRendererForTable(table, true);

		table.setRowHeight(18);
		table.getTableHeader().setReorderingAllowed(false);
		// Commits an ArraySet edit in progress when focus leaves the table, so the value reaches
		// setValueAt instead of being dropped.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		
		TableColumnModel colModel = table.getColumnModel();
		colModel.getColumn(0).setPreferredWidth(400);

		// Only column 3 gets the text field editor and renderer, matching isCellEditable, which
		// allows editing there alone.
		TableColumn col = colModel.getColumn(3);
		col.setCellEditor(new MyTextFiledEditor());
		col.setCellRenderer(new MyTextFieldRenderer());
		
		table.setCellSelectionEnabled(true);
		table.setPreferredScrollableViewportSize(new Dimension(700, 20));
		panel.add(getButtonPane(), new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(2, 5, 5, 0), 0,
				0));
	}
	
	private JPanel getButtonPane() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		
		LineBorder redLineBorder = new LineBorder(java.awt.Color.GRAY, 1); 
		TitledBorder ctitleRedBottom = BorderFactory.createTitledBorder(redLineBorder, ""); 
		buttonPanel.setBorder(ctitleRedBottom);
		
		JLabel normString = new JLabel(uiManager.getMessage(21113));
		chkBox = new JCheckBox(uiManager.getMessage(21112),true);
		
		// The second choice is offered only when CGHUtil.isCGH() is true; otherwise the combo box
		// has one entry, which initParamValue selects by default.
		if (CGHUtil.isCGH()){
			normComboBox = new JComboBox(new Object[] {CGHMessages.getMessage(31047),CGHMessages.getMessage(12501)});			
		}
		else{
			normComboBox = new JComboBox(new Object[] {CGHMessages.getMessage(31047)});			
		}
		
        buttonPanel.add(normString, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
        buttonPanel.add(normComboBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
        buttonPanel.add(chkBox, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
		return buttonPanel;

	}

	public void initListeners() {
		// Stores the check box state as the text true or false; the manager is notified only once
		// one has been set through setManager.
		chkBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				CGHUtil.saveParameterInCurrentWorkflow(501,"REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "boolean", new Boolean(chkBox.isSelected()).toString());
				dirty = true;
				if (mgr != null) {
					mgr.notifyParamterChange();
				}
		}
		});
		// Saves the displayed text of the selected entry, so initParamValue restores the choice by
		// matching that same text.
		normComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				CGHUtil.saveParameterInCurrentWorkflow(502,"FUSE_NORMALIZATION_KEY", "FUSE_NORMALIZATION_KEY", "String", normComboBox.getSelectedItem().toString());
				dirty = true;
				if (mgr != null) {
					mgr.notifyParamterChange();
				}
		}
		});
	}

	public void actionCancelClicked() {
		
	}

	public void actionOkClicked() {
		
	}

	public String getAlgorithmName() {
		return "Fuse Design Parameter Panel";
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30882));

	}

	public JPanel getPanelOkCancel() {
		//nothing to do here.
		return null;
	}

	/**
	 * Refreshes the controls from the workflow each time the panel is requested; the panel itself
	 * is built once in the constructor.
	 */
	public JPanel getPanelParameter() {
		initParamValue();
		return jp;
	}
	public void initParamValue() {
		// Only a stored value that parses as true checks the box; a missing, empty or any other
		// value is written back as false and unchecks it.
		String removeSrcArrays = CGHUtil.getParameterValueofCurrentWorkflow("REMOVE_SRC_AFTER_FUSE_FRM_EXPT");
		if (removeSrcArrays != null && removeSrcArrays.length() > 0  && Boolean.parseBoolean(removeSrcArrays)) 
			chkBox.setSelected(true);
		else {
			CGHUtil.saveParameterInCurrentWorkflow(501,"REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "boolean", "false");
			chkBox.setSelected(false);
		}
		
		// A stored key is selected by its text; with none, the first entry is selected and saved.
		// Unlike the check box, changing the combo box selection from code can fire its
		// ActionListener, which saves again and sets dirty.
		String normKey = CGHUtil.getParameterValueofCurrentWorkflow("FUSE_NORMALIZATION_KEY");
		if (normKey != null && normKey.length() > 0 ){
			normComboBox.setSelectedItem(normKey);
		}
		else{
			normComboBox.setSelectedIndex(0);
			CGHUtil.saveParameterInCurrentWorkflow(502,"FUSE_NORMALIZATION_KEY", "FUSE_NORMALIZATION_KEY", "String", normComboBox.getSelectedItem().toString());

		}
	}
	/**
	 * Returns false with errorString set when no usable input is found or a listed array is
	 * missing; on true the model holds one row per input array, in input order.
	 */
	public boolean showDataInTable() {
		String[] designIds = null;
		String[] arrayIds = null;
		
		String strselectImported = CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG");
		String strDataFiles = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
		//case 1: data already imported and selected 
		if(Boolean.parseBoolean(strselectImported) && strDataFiles != null && strDataFiles.length() > 0){
			arrayIds = CGHUtil.convertPipeSeperatedStringToStringArray(strDataFiles);
			designIds = new String[arrayIds.length];
			for (int i =0; i < arrayIds.length; i++) {
				MicroArray ma = null;
				if(ws.getMicroArrays()!=null)
				{
				ma = ws.getMicroArrays().getMicroArrayByID(arrayIds[i]);
				}
				if(ma != null){
					designIds[i] = ma.getDesignIdentifier();
				}
			}
		}
		else {
			String strselectExpt = CGHUtil.getParameterValueofCurrentWorkflow("SELECT_EXPERIMENT_FLAG");
			String strExptName = CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME");
			if (Boolean.parseBoolean(strselectExpt)
					&& strExptName != null && strExptName.length() > 0) {
				// An experiment flag with a name that matches no experiment, or no experiment list
				// at all, stops here with message 30853.
				if(ws.getExperiments()!= null && ws.getExperiments().getExperimentByName(strExptName) != null) {
				Experiment exp = ws.getExperiments().getExperimentByName(strExptName);
				designIds = exp.getDesignIds();
				arrayIds = exp.getArrayIds();
				}
				else {
					errorString = uiManager.getMessage(30853);
					return false;
				}
			} else {
			//case 2: multiple files are imported using New 
			String strImportFiles = CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG");
			String multipleInputFiles = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
			if (Boolean.parseBoolean(strImportFiles)
					&& multipleInputFiles != null && multipleInputFiles.length() > 0 ){
				// Array ids and design ids come from two separate pipe lists and are matched by
				// position, so they must share an order and have at least as many design ids as
				// array ids.
				arrayIds = CGHUtil.convertPipeSeperatedStringToStringArray(CGHUtil.getParameterValueofCurrentWorkflow("WF_HEADERS_FE_IMPORT"));
				designIds = CGHUtil.convertPipeSeperatedStringToStringArray(CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT"));
				
				String strArraySetToDesigns = CGHUtil.getParameterValueofCurrentWorkflow("WF_FUSE_ARRAYSET_MAP");
				// Each entry has the form arrayId@arraySet, as written by setArraySetAttributeMap;
				// StringTokenizer skips empty tokens, so a leading '|' is harmless, but an entry
				// without '@' makes the second nextElement throw. Example: a@S1|b@S1 gives {a=S1,
				// b=S1}.
				if(strArraySetToDesigns != null && strArraySetToDesigns.length() > 0 ){
					StringTokenizer tkn = new StringTokenizer(strArraySetToDesigns, "|");
					
					while(tkn.hasMoreElements()){
						String str = (String)tkn.nextElement();
						StringTokenizer tkn1 = new StringTokenizer(str, "@");
						String arrayId = (String)tkn1.nextElement();
						String arraySet = (String)tkn1.nextElement();
						arraySetAttributeMap.put(arrayId, arraySet);
					}
				}
			}else {
				//last case the file must be a UDF file
				String strImportUDFFiles = CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG");
				// Any other flag combination, UDF import or not, ends with message 30853.
				if(Boolean.parseBoolean(strImportUDFFiles)){
					errorString = uiManager.getMessage(30853);
					return false;
				}
				else{
					errorString = uiManager.getMessage(30853);
					return false;
				}
			}
			}
		}
		
		// arrayIds and designIds must be non-null here. The experiment branch returns false
		// when the experiment is not found.
		MicroArray[] ma = new MicroArray[arrayIds.length];
		// Filled by position; a null entry means the id is not among the workspace designs.
		Design[] design = new Design[designIds.length];
		
		for(int i =0; i < designIds.length; i++){
			design[i] = ws.getDesigns().getDesignById(designIds[i]);
		}
				
		DataObject1[] dataSamples = new DataObject1[ma.length];
		// Holds IMPORT_DATA_FILES_FLAG and decides how rows are built, whichever case above
		// supplied the ids.
		boolean importUDF = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"));
		
		// Existing arrays: each id must resolve to a MicroArray, and the row takes name, ArraySet,
		// design id and type from it; the first unresolved id returns false with message 30889 and
		// leaves the table unchanged.
		if(!importUDF) {
			for (int i=0; i < arrayIds.length; i++) {
				ma[i] = ws.getMicroArrays().getMicroArrayByID(arrayIds[i]);
			}
		
			for (int i = 0; i < ma.length; i++) {
				if (ma[i] == null){
					errorString = uiManager.getMessage(30889);
					return false;
					}
				dataSamples[i] = new DataObject1(ma[i]);
			}
			model.setModelData(dataSamples);
		} else {
			// Imported files have no MicroArray yet, so rows are built from ids and each design
			// comes from the workspace, or failing that from WF_DESIGN_TYPES. When neither gives a
			// type, the row keeps its own design id and has no design type.
			for (int i=0; i < arrayIds.length; i++) {
				ma[i] = null;
			}
			try {
				
				String designID = null;
				String designType = null;
				
				for (int i = 0; i < ma.length; i++) {
					// Starts from the listed design id with no type, then prefers the workspace
					// design and falls back to the WF_DESIGN_TYPES map for the type only.
					designID = designIds[i];
					designType = null;
					if (design[i] != null){
						designID = design[i].getId();
						designType = design[i].getType();
					}
					else{
							HashMap<String, String> designTypeMap = CGHUtil.convertStringToHashMap(CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_TYPES"));
							if (designTypeMap != null){
								String designType1 = designTypeMap.get(designIds[i]);
								
								if (designType1 != null){
									designType = designType1;
								}
						}
					}
					// Arrays with no saved ArraySet get an empty entry, so arraySetAttributeMap
					// ends with a key for every input array.
					if(arraySetAttributeMap.containsKey(arrayIds[i])){
						dataSamples[i] =  new DataObject1(arrayIds[i],designID,designType,arraySetAttributeMap.get(arrayIds[i]));
					}
					else{
						arraySetAttributeMap.put(arrayIds[i],"");
						dataSamples[i] =  new DataObject1(arrayIds[i],designID,designType,"");
					}
						
				}
			} catch (Exception ex) {
				// Any exception while building rows, such as a design id list shorter than the
				// array list, shows a fixed message and returns false without touching the table.
				JOptionPane jp = new JOptionPane();
				JOptionPane.showMessageDialog(CGHUIManager.frame,"Design Not Found");
				return false;
			}
			
			//Drop arraySet entries of arrays that are no longer part of the input
			ArrayList<String> arrayList = new ArrayList<String>();
			// Example: map {a=S1, z=S2} with ids [a, b] ends as {a=S1, b=}; b was added empty
			// above and z goes because it is not in the current input.
			for(int i=0;i<arrayIds.length;i++){
				arrayList.add(arrayIds[i]);
			}
			// Removal goes through the iterator so the key set can shrink while it is walked.
			Iterator<String> iterator = arraySetAttributeMap.keySet().iterator();
			while (iterator.hasNext()) {
				if(arrayList.indexOf(iterator.next())==-1){
					iterator.remove();
				}
			}
			
			model.setModelData(dataSamples);
		}
		return true;
	}
	/**
	 * Reloads the table from the workflow first, so the grouping below sees the current input and
	 * saved ArraySet values rather than an earlier table state.
	 */
	private boolean validate() {
		if(!showDataInTable())
			return false;
		
		MicroArray[] ma = null;
		Design[] dsn = null;
		
		// Fresh maps on every call, so groups from an earlier validation never survive.
		fuseArrayMap = new HashMap<String, ArrayList>();
		fuseDesignMap = new HashMap<String, ArrayList>();
		
		int rows = table.getRowCount();
		
		String[] arrayIds = new String[rows];
		String[] designIds = new String[rows];
		ma = new MicroArray[rows];
		dsn = new Design[rows]; 
	
		if (!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))) {
			for(int i=0; i<rows; i++){
				// Existing arrays are looked up by the MicroArray id kept in the row object, not
				// by the name shown in column 0.
				arrayIds[i] = (String)((TempDataModel1)table.getModel()).getArrayIDAt(i, 0);
				designIds[i] = (String)table.getValueAt(i, 1);
				ma[i] = ws.getMicroArrays().getMicroArrayByID(arrayIds[i]);
				dsn[i] = ma[i].getDesign();
			}
		
				for(int i=0; i<ma.length; i++){
					MicroArray mArray = ma[i];
					
					// Groups use the ArraySet attribute stored on the MicroArray, and rows with
					// none join no group. Example: a(S1,D1), b(S1,D2), c(S2,D3) gives S1=[a,b]
					// with [D1,D2] and S2=[c] with [D3].
					String attribName = mArray.getAttribute("ArraySet");
					if (null == attribName || attribName.length() == 0) {
						continue;
					}
					
					if (fuseArrayMap.containsKey(attribName)) {
						fuseArrayMap.get(attribName).add(mArray.getName());
						fuseDesignMap.get(attribName).add(mArray.getDesign().getId());
					} else {
						ArrayList<String> arrayList = new ArrayList<String>();
						arrayList.add(mArray.getName());
						fuseArrayMap.put(attribName, arrayList);

						ArrayList<String> designList = new ArrayList<String>();
						designList.add(mArray.getDesign().getId());
						fuseDesignMap.put(attribName, designList);
					
					}
				}
		}else {
			for(int i=0; i<rows; i++){
				// Imported files have no MicroArray, so the group key is the text in column 3,
				// which setValueAt keeps in step with arraySetAttributeMap.
				arrayIds[i] = (String)table.getValueAt(i, 0);
				designIds[i] = (String)table.getValueAt(i, 1);
				ma[i] = null;
				dsn[i] = ws.getDesigns().getDesignById(designIds[i]);
			}
							
			String userDefinedAttriName = null; 
		
			for(int i=0; i<rows; i++){
				userDefinedAttriName = (String)table.getValueAt(i, 3);
				if (null == userDefinedAttriName || userDefinedAttriName.length() == 0) {
					continue;
				}
				
				if (fuseArrayMap.containsKey(userDefinedAttriName)) {
					fuseArrayMap.get(userDefinedAttriName).add(arrayIds[i]);
					fuseDesignMap.get(userDefinedAttriName).add(designIds[i]);
				} else {
					ArrayList<String> arrayList = new ArrayList<String>();
					arrayList.add(arrayIds[i]);
					fuseArrayMap.put(userDefinedAttriName, arrayList);

					ArrayList<String> designList = new ArrayList<String>();
					designList.add(designIds[i]);
					fuseDesignMap.put(userDefinedAttriName, designList);
				}
			}
		}
		
		// keep only the groups that can be fused
		boolean atleastOneCanBeFused = false;
		// Each group is checked on its own; a failing group is removed through the iterator along
		// with its design list, so both maps keep the same keys. In the example above S2 is
		// dropped for having one member and S1 stays if its other checks pass.
		for (Iterator iter = fuseArrayMap.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			if (canBeFused(key, fuseArrayMap.get(key), fuseDesignMap.get(key)))
				atleastOneCanBeFused = true;
			else {
				iter.remove();
				//if this one cannot be fused the design Map entry goes too
				fuseDesignMap.remove(key);
			}
		}

		// Fails only when every group was dropped or none existed; errorString is then replaced by
		// message 21104.
		if (!atleastOneCanBeFused){
			errorString = uiManager.getMessage(21104);
			return false;

		}
		
			return true;
		

	}
	/**
	 * Reads fuseArrayMap as validate left it. For each group, getFusedMicroArray is asked for a
	 * fused array built from the same member names; any hit is recorded, and the user then edits
	 * names in EditNamesDialog, whose canProceed gives the result.
	 */
	private boolean checkIfArraysAlreadyExist() {
		objLogger.debug("Checking for duplicate names: Begin");
		duplicateNameMap = new LinkedHashMap<String, String>();
		boolean exist = false;
		for (Iterator iter = fuseArrayMap.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			
			ArrayList<String> selectedArrays =  fuseArrayMap.get(key);
			MicroArray existingMA = null;
				
				 existingMA = CGHUtil.getFusedMicroArray(getNames(selectedArrays));
			
			
			if (null != existingMA) {
				duplicateNameMap.put(key, existingMA.getName());
				exist = true;
			}
		}
		if (exist) {
			objLogger.debug("Duplicates found.");
			EditNamesDialog dialog = new EditNamesDialog(CGHUIManager.frame,duplicateNameMap);
			// The duplicate map is stored in the workflow before the dialog is shown.
			CGHUtil.setDuplicateNamesMapToString(duplicateNameMap);
			dialog.setVisible(true);
			if (dialog.canProceed())
				return true;
			else{
				return false;
			}
		}

		// no duplicates: clear any stale duplicate names information

		CGHUtil.saveParameterInCurrentWorkflow(501,"WF_DUPLICATE_NAMES_MAP", "WF_DUPLICATE_NAMES_MAP", "String","");
		objLogger.debug("No duplicates found");
		return true;
	}

	/**
	 * For imported files the list already holds id strings and is copied as is; otherwise each
	 * element is cast to MicroArray and its name taken. In the first case the array made at the
	 * start is replaced.
	 */
	private String[] getNames(ArrayList arraysToBeFused) {
		String[] gaNameToBeUsed = new String[arraysToBeFused.size()];
		
		if(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))) {
			
			gaNameToBeUsed = (String[])arraysToBeFused.toArray(new String[0]);
			
		}else{
			for (int i = 0; i < arraysToBeFused.size(); i++) {
				gaNameToBeUsed[i] = ((MicroArray) arraysToBeFused.get(i)).getName();
			}
		}
		return gaNameToBeUsed;
	}
	/**
	 * Checks run in a fixed order and stop at the first failure: fewer than two members, a
	 * repeated design id, two arrays with one design identifier (existing arrays only), mixed
	 * design types, species, then an already fused design. The first four write errorString here
	 * with the group key appended; the species and fused checks set their own message.
	 */
	private boolean canBeFused(String key, ArrayList arraysToBeFused,ArrayList designs) {
		if (arraysToBeFused.size() < 2) {
			errorString = uiManager.getMessage(21105) + " Attribute: " + key;
			objLogger.debug(CGHMessages.getMessage(21105) + " Attribute: " + key);
			return false;
		}
		if (isBelongToSameDesign(designs)){
			errorString = uiManager.getMessage(21106) + " Attribute: " + key;
			objLogger.debug(CGHMessages.getMessage(21106) + " Attribute: " + key);
			return false;
		}
		if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))){
			if(containsArraysOfSameDesign(arraysToBeFused)){
				errorString = uiManager.getMessage(21303) + " Attribute: " + key;
				objLogger.debug(CGHMessages.getMessage(21303) + " Attribute: " + key);
				return false;
			}
		}
		if(containsMixedType(designs)){
			errorString = uiManager.getMessage(21107) + " Attribute: " + key;
			objLogger.debug(CGHMessages.getMessage(21107) + " Attribute: " + key);
			return false;
		}
		if(!speciesValidation(designs)){
			return false;
		}

		boolean status = containsFusedDesign(designs);
		if(status)
			return false;
		else{
			return true;
		}
	}
	/**
	 * Compares every unordered pair once, since j starts at i and skips i itself, ignoring case.
	 * Example: [D1, d1] returns true, [D1, D2] false; an empty or one-item list returns false.
	 */
	private boolean isBelongToSameDesign(ArrayList designIds) {
		for (int i = 0; i < designIds.size(); i++) {
			String designId1 = (String) designIds.get(i);
			for (int j = i; j < designIds.size(); j++) {
				if (j != i){
					String designId2 = (String) designIds.get(j);
					if (designId1.equalsIgnoreCase(designId2))
							return true;
				}
			}
		}
	return false;
	}
	/**
	 * Same pair test on the design identifiers of MicroArray elements, here checking each pair in
	 * both orders.
	 */
	private boolean containsArraysOfSameDesign(ArrayList arrayIds) {
		for (int i = 0; i < arrayIds.size(); i++) {
			MicroArray ma = (MicroArray)arrayIds.get(i);
			String designId1 =ma.getDesignIdentifier();
			for (int j = 0; j < arrayIds.size(); j++) {
				if (j != i){
					MicroArray ma1 = (MicroArray)arrayIds.get(j);
					String designId2 = ma1.getDesignIdentifier();
					if (designId2.equalsIgnoreCase(designId1))
							return true;
				}
			}
		}
	return false;
	}
	
	/**
	 * The first type seen becomes the reference and each later design must match it ignoring case;
	 * types come from the workspace design, else from the WF_DESIGN_TYPES map. Example: A, a gives
	 * false; A, B gives true; a known type followed by an unknown one also gives true, since
	 * equalsIgnoreCase(null) is false.
	 */
	private boolean containsMixedType(ArrayList designIds){
		String type = null;
		Design design = null;
		HashMap<String, String> designTypeMap = CGHUtil.convertStringToHashMap(CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_TYPES"));

		for(int i=0; i<designIds.size(); i++){
			String currentType = null;
							
			String designId = (String)designIds.get(i);
				design = ws.getDesigns().getDesignById(designId);
				if (design != null){
						currentType = design.getType();
				}
				else{
					// design is not present in the WorkSpace
					currentType = designTypeMap.get(designId);
				}

			if(null == type){
				type = currentType;
			}
			else if(!type.equalsIgnoreCase(currentType)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Every design needs a species, from its species attribute or else the WF_AXON_DESIGN_SPECIES
	 * map; a missing one fails with pattern 21387 naming the design. The first species is the
	 * reference. Example: D1 human then D2 mouse sets message 21108 followed by [Design:D1
	 * Species:human] [Design:D2 Species:mouse].
	 */
	private boolean speciesValidation(ArrayList designIds){
		String species = null;
		String speciesKeyValue = "";
		Design design = null;
		HashMap<String, String> designToSpeciesMap = CGHUtil.convertStringToHashMap(CGHUtil.getParameterValueofCurrentWorkflow("WF_AXON_DESIGN_SPECIES"));
		for(int i=0; i<designIds.size(); i++){
			String currentSpecies = null;
			
			String designId = (String)designIds.get(i);
			
				design = ws.getDesigns().getDesignById(designId);
				if (design != null){
						currentSpecies = design.getAttribute("species");
				}
				else{
					currentSpecies = designToSpeciesMap.get(designId);
				}

				if(currentSpecies == null){
					errorString = CGHMessages.getPattern(21387, new Object[]{designId});
				 return false;
				}
			if(null == species){
				species = currentSpecies;
				speciesKeyValue = " [Design:"+designId + " Species:"+ species +"] ";
			}
			else if(!species.equalsIgnoreCase(currentSpecies)){
				errorString = uiManager.getMessage(21108) + speciesKeyValue + " [Design:"+designId + " Species:"+ currentSpecies +"]" ;
				
				return false;
			}
		}
		return true;
	}
	/**
	 * Only designs found in the workspace are checked; the first fused one sets errorString with
	 * its name and returns true, which makes canBeFused reject the group.
	 */
	private boolean containsFusedDesign(ArrayList designIds){
		for(int i=0; i<designIds.size(); i++){
			String designId = (String)designIds.get(i);
			Design design = ws.getDesigns().getDesignById(designId);
			if(design != null && design.isFused()){
				errorString = uiManager.getMessage(21109) + " Design: " + design.getName();
				objLogger.debug(CGHMessages.getMessage(21109) + " Design: " + design.getName());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes each group as key, message 30244, then members joined by message 30243, with groups
	 * joined by '|'. Example: S1=[a,b] and S2=[c] give S1, 30244 text, a, 30243 text, b, '|', S2,
	 * 30244 text, c. Group order follows HashMap iteration, so it is not fixed; an empty map saves
	 * an empty string.
	 */
	public void setFuseArrayMapToString() {
		String fuseArray = "";
		for (Iterator iter = fuseArrayMap.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			ArrayList removeArrayList = fuseArrayMap.get(key);
			fuseArray += key;
			fuseArray += uiManager.getMessage(30244);
			// Marks the end of the key part, so the trailing member separator is cut only when at
			// least one member was written.
			int last = fuseArray.length();
			for (Iterator ite = removeArrayList.iterator(); ite.hasNext();) {
				String array = (String) ite.next();
				fuseArray += array;
				fuseArray += uiManager.getMessage(30243);

			}
			if (last != fuseArray.length()) {
				fuseArray = fuseArray.substring(0, fuseArray.lastIndexOf(uiManager.getMessage(30243)));
			}
			fuseArray += "|";
		}
		// Drops the '|' after the final group.
		if (fuseArray.length() != 0)
			fuseArray = fuseArray.substring(0, fuseArray.lastIndexOf("|"));
		CGHUtil.saveParameterInCurrentWorkflow(501,"WF_FUSE_ARRAY_MAP", "WF_FUSE_ARRAY_MAP", "String",fuseArray);
	}
	
	/**
	 * Same format as setFuseArrayMapToString with design ids in place of members, stored under
	 * WF_FUSE_DESIGN_MAP; after validate both strings have the same keys.
	 */
	public void setFuseDesignMapToString() {
		
		String fuseArray = "";
		for (Iterator iter = fuseDesignMap.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			ArrayList removeArrayList = fuseDesignMap.get(key);
			fuseArray += key;
			fuseArray += uiManager.getMessage(30244);
			int last = fuseArray.length();
			for (Iterator ite = removeArrayList.iterator(); ite.hasNext();) {
				String array = (String) ite.next();
				fuseArray += array;
				fuseArray += uiManager.getMessage(30243);

			}
			if (last != fuseArray.length()) {
				fuseArray = fuseArray.substring(0, fuseArray.lastIndexOf(uiManager.getMessage(30243)));
			}
			fuseArray += "|";
		}
		if (fuseArray.length() != 0)
			fuseArray = fuseArray.substring(0, fuseArray.lastIndexOf("|"));
		CGHUtil.saveParameterInCurrentWorkflow(501,"WF_FUSE_DESIGN_MAP", "WF_FUSE_DESIGN_MAP", "String",fuseArray);
	}
	
	public boolean isDirty() {
		return dirty;
	}

	public void loadFromXML() {

	}

	/**
	 * Sets the remove-sources parameter to true; the check box picks it up on the next
	 * initParamValue.
	 */
	public void resetPanelParameter() {
		CGHUtil.saveParameterInCurrentWorkflow(501,"REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "boolean", "true");

	}

	public boolean saveToXML() {
		return false;
	}

	public boolean validateParmeters() {
		return true;
	}

	public boolean validateParmetersOnRun() {
		return true;	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	public String getErrorString() {
		return errorString;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
/**
 * One table row. array is set only for rows built from an existing MicroArray; getArrayIDAt and
 * setValueAt rely on it to tell the two kinds of row apart.
 */
static class DataObject1 {
		
		MicroArray array = null;
		
		String arrayName;
		
		String arraySetAttribute;
		
		String designID;
		
		String designType;

		
		/**
		 * ma must be non-null and have a design, since name, ArraySet and both design fields are
		 * read from it at once.
		 */
		public DataObject1(MicroArray ma) {
			this.array = ma;
			this.arrayName = array.getName();
			this.arraySetAttribute = array.getAttribute("ArraySet");
			this.designID = array.getDesign().getId();
			this.designType = array.getDesign().getType();
		}
		
		public DataObject1(String arrayName, String designID, String designType,String arrayAttribute){
			this.array = null;
			
			this.arrayName = arrayName;
			
			this.arraySetAttribute = arrayAttribute;
			
			this.designID = designID;
			
			this.designType = designType;
			
		}
		
		public MicroArray getArray() {
			return array;
		}

		public String getArrayName() {
			return arrayName;
		}

		public void setArrayName(String arrayName) {
			this.arrayName = arrayName;
		}

		public String getArraySetAttribute() {
			return arraySetAttribute;
		}

		public void setArraySetAttribute(String arraySetAttribute) {
			this.arraySetAttribute = arraySetAttribute;
		}

		public String getDesignID() {
			return designID;
		}

		public void setDesignID(String designID) {
			this.designID = designID;
		}

		public String getDesignType() {
			return designType;
		}

		public void setDesignType(String designType) {
			this.designType = designType;
		}

	}
	// Table Model.
	class TempDataModel1 extends DefaultTableModel{
		private static final long serialVersionUID = 1L;
		/**
		 * Row objects in table row order; setValueAt and getArrayIDAt index it by row, so it must
		 * match what setModelData last added. The model is an inner class so edits can reach the
		 * panel's dirty flag, manager and arraySetAttributeMap.
		 */
		private DataObject1[] sample1;
		private String[] columnNames;

		public TempDataModel1(String[] columnNames) {
			this.columnNames = columnNames;
		}
		
		/**
		 * Keeps the array and rebuilds every row from it, adding values in column order name,
		 * design id, design type, ArraySet.
		 */
		public void setModelData(DataObject1[] sample1) {
			
			this.sample1 = sample1;
			clearModelData();
			
			for (int i = 0; i < sample1.length; i++) {
				DataObject1 so = sample1[i];
				Vector row = new Vector();
				row.add(so.getArrayName());
				row.add(so.getDesignID());
				row.add(so.getDesignType());
				row.add(so.getArraySetAttribute());
				addRow(row);
			}
			
			fireTableDataChanged();
		}
		
		/**
		 * Removes row 0 repeatedly, because the remaining rows shift up after each removal.
		 */
		public void clearModelData(){
			int rows = getRowCount();
			for(int i=0; i<rows; i++){
				removeRow(0);
			}
			fireTableDataChanged();
		}
		
		public int getColumnCount() {
			
			return columnNames.length;
		}

		/**
		 * The column class comes from the value in row 0, with null reported as String.
		 */
		public Class getColumnClass(int col) {

			return getValueAt(0, col) == null ? String.class : getValueAt(0, col).getClass();
		}

		public String getColumnName(int column) {

			return columnNames[column];
		}
		

		public boolean isCellEditable(int row, int col) {
			boolean cellEditing = false;
			switch (col) {
			case 0:
				break;

			case 1:
				break;
				
			case 2:
				break;
				
			case 3:
				cellEditing = true;
				break;
			}
			
			return cellEditing;
		}
		
		/**
		 * Column 0 gives the MicroArray id of the row object rather than the shown name, so it
		 * only works for rows built from a MicroArray; other columns return the stored cell value.
		 */
		public Object getArrayIDAt(int row, int col){
			switch (col) {
				case 0:
					return sample1[row].getArray().getId(); 
			}
			return super.getValueAt(row, col);
		}
		
		
		/**
		 * Never calls the superclass, so a change reaches the table only through setModelData
		 * rebuilding all rows from sample1; columns other than 3 are ignored.
		 */
		public void setValueAt(Object obj, int row, int col) {			
			MicroArray ma = sample1[row].getArray();	
			MicroArrayAttribute attrib = CGHUtil.getAttribute("ArraySet");
			
			
			// Rows backed by a MicroArray, when the ArraySet attribute definition exists, store
			// the trimmed value on the array itself; an unchanged value breaks out without marking
			// dirty.
			if (ma != null && attrib != null){
				switch (col) {
				
				case 3:
					String value = obj.toString().trim();
				
					if (value != null && value.equals(ma.getAttribute(attrib.getName())))
						break;
					if (value.length() == 0)
						ma.removeAttribute(attrib.getName());
					
					sample1[row].setArraySetAttribute(value);
					ma.setAttribute(attrib.getName(), value);
					setModelData(sample1);
					dirty = true;
	
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
					break;
				}
			}else{
				// Rows without a MicroArray, or with no ArraySet definition, keep the value in
				// arraySetAttributeMap under the shown name, then persist it through
				// setArraySetAttributeMap after the rebuild, which reads the new value back from
				// the table.
				switch (col) {
				
				case 3:
					
					String value = obj.toString().trim();
					if(value != null){
					if (value.length() == 0)
						value = "";
					
					 if (arraySetAttributeMap.containsKey(getValueAt(row, 0))) {
						 arraySetAttributeMap.remove(getValueAt(row, 0));
					}
					arraySetAttributeMap.put((String)getValueAt(row, 0), value);
					sample1[row].setArraySetAttribute(value);
					
					setModelData(sample1);
					setArraySetAttributeMap();
					
					dirty = true;
	
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
					break;
				}
				}
		}
		}

	}
	/**
	 * One text field instance is reused for every cell in column 3, and the value is cast to
	 * String.
	 */
	static class MyTextFieldRenderer extends JTextField implements TableCellRenderer {

		
		public MyTextFieldRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			this.setText((String)value);
			return this;
		}

	}

	/**
	 * Joins name@ArraySet for every row with a non-empty column 3 by '|' and saves it as
	 * WF_FUSE_ARRAYSET_MAP for showDataInTable. The loop covers all rows but the last, the
	 * trailing '|' is cut, then the last row is appended with a leading '|'. Example: a=S1, b=,
	 * c=S1 give a@S1|c@S1; a=, b=S1 give |b@S1, which StringTokenizer reads as b@S1.
	 */
	private void setArraySetAttributeMap() {
		  
		  String strAttribs = "";
		  int i =0;
		  
		  for(i=0; i< table.getRowCount()-1; i++){
		  if((table.getValueAt(i, 3) != null) && ((String)table.getValueAt(i, 3)).length() > 0){
			  strAttribs += table.getValueAt(i, 0)+"@"+table.getValueAt(i, 3)+"|";
		  }
		  }
		  if(strAttribs.lastIndexOf("|") != -1 )
			  strAttribs = strAttribs.substring(0,strAttribs.lastIndexOf("|"));
			  if((table.getValueAt(i, 3) != null) && ((String)table.getValueAt(i, 3)).length() > 0)
			  strAttribs += "|" + table.getValueAt(i, 0)+"@"+table.getValueAt(i, 3);
		  CGHUtil.saveParameterInCurrentWorkflow(509,"WF_FUSE_ARRAYSET_MAP","WF_FUSE_ARRAYSET_MAP", "String",strAttribs);
	  }
	static class MyTextFiledEditor extends DefaultCellEditor {
		private WorkSpace ws = WorkSpace.getInstance();

		
		public MyTextFiledEditor() {
			super(new JTextField());
		}

		/**
		 * Fills the editor with the current ArraySet value of the row.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			JTextField textField = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);

			textField.getText();
			
			// For existing arrays the value is read from the MicroArray found by the row's id, for
			// imported files from column 3; either way only a SINGLE_VALUED ArraySet attribute
			// replaces the text the superclass filled from the cell value.
			if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))) {
			MicroArray ma = ws.getMicroArrays().getMicroArrayByID((String)((TempDataModel1)table.getModel()).getArrayIDAt(row, 0));
			MicroArrayAttribute attrib = CGHUtil.getAttribute("ArraySet");
			
			if ("SINGLE_VALUED".equals(attrib.getType()))
			textField.setText(ma.getAttribute(attrib.getName()));
			}else{
				if ("SINGLE_VALUED".equals(CGHUtil.getAttribute("ArraySet").getType())) {
					textField.setText((String)table.getValueAt(row, 3));
				}
			}
			return textField;
		}

	}
}
