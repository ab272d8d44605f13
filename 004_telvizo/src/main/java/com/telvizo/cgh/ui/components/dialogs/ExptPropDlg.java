/*
 * Edits the properties of the experiment chosen in the workspace tree: its description, the design
 * and genome build filter, the set of microarrays it holds, and the attribute used to build array
 * display names. createUI first runs initVars, which builds the two combos and finds the
 * experiment from the first selected tree path. It then lays out rows whose array section comes
 * from getArrayPanel, which fills the available list on the left and the experiment's list on the
 * right. Buttons and double clicks move entries between the two list models after canMoveArray and
 * data-availability checks, and combo changes rebuild the left list through itemStateChanged. OK
 * writes the description, publishes the chosen array ids and genome build in the WorkSpace,
 * dispatches an edit command and renames the arrays by the chosen attribute.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Acts as its own ItemListener, so selection changes in both designCombo and buildCombo are routed
 * through itemStateChanged.
 */
public class ExptPropDlg extends CGHDialog implements ItemListener {
    /**
     * Used only to log a failed cast of the selected-node entry read from the WorkSpace.
     */
    private static Logger objLogger = Logger.getLogger(ExptPropDlg.class.getName());

    // Models for left and right lists
    private ExpListModel selArrListModel = new ExpListModel();
    /**
     * arrListModel feeds arrList in the left column (arrays offered for adding), and
     * selArrListModel feeds selArrList in the right column (arrays that will form the experiment).
     * getArrayPanel replaces the instance created here with a new model before binding arrList, so
     * code must always go through this field rather than keep an earlier reference.
     */
    private ExpListModel arrListModel = new ExpListModel();

    // Left and right list views
    private JList selArrList = null;
    private JList arrList = null;

    // Label displaying experiment name
    private JLabel exptName;

    // Text area displaying experiment description
    private JTextArea exptDesc;

    /**
     * Resolved from the first selected tree path in initVars and again in getArrayPanel. Most of
     * the dialog reads it without a null check, so a selected experiment node is a precondition of
     * createUI.
     */
    private Experiment experiment;
    protected boolean mImportingMicroArray;
    
    /**
     * Tooltip put on every control that is disabled because the experiment is read-only or global.
     */
    private String tooltString = CGHMessages.getMessage(31256); 

    /**
     * Lists each design name once; its listener rebuilds buildCombo and then the left list.
     */
    private JComboBox designCombo;

    /**
     * Holds the genome builds of all designs sharing the selected design name, refilled by
     * changeBuildCombo whenever the design changes.
     */
    private JComboBox buildCombo;
    
    private JLabel dispArrayNameByAttrib;
    
    /**
     * Offers every microarray attribute name except "Extraction Status"; its selection becomes the
     * prefix of each array's display name when the arrays are renamed.
     */
    private JComboBox attributeCombo;
	
	/**
	 * Last result of checkforAttributeChange; it keeps its previous value, false at first,
	 * whenever that method cannot compare.
	 */
	boolean displayArrayNamePropChanged = false;

    /**
     * Returns the size of the dialog box.
     *
     * @return Dimension of the Dialog box.
     */
    public Dimension getDialogSize() {
        // Initial size only; createUI makes the dialog resizable with a 500 by 400 minimum.
        return new Dimension(800, 600);
    }

    /**
     * Returns the title of the dialog box.
     */
    public String setDialogTitle() {
        return getLiteral(6104);
    }

    /**
     * Method to initialize the experiment and mark the experiment
     * check box and the corresponding combo boxes.
     */
    void initVars() {
        // The combos are created here, not in the layout code, because getDesignPanel and the
        // array population read their selections.
        WorkSpace workspace = WorkSpace.getInstance();

        // A JComboBox built from an array selects its first item, so changeBuildCombo below has a
        // design name to look up.
        designCombo = new JComboBox(workspace.getDesigns().
                         getUniqueDesignNames());
        // The listener is attached before the stored design is selected further down, so that
        // selection fires itemStateChanged, which rebuilds buildCombo for the new name before the
        // build is chosen.
        designCombo.addItemListener(this);
        buildCombo = new JComboBox();
        changeBuildCombo();
        buildCombo.addItemListener(this);

        TreePath[] tp = null;
        Experiments experiments = workspace.getExperiments();

        try {
            // A value of another type is logged and leaves tp null, so no experiment is resolved
            // here.
            tp = (TreePath[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE);
        } catch (ClassCastException cce) {
            objLogger.fatal(CGHUtil.getDebugMsg(1010,
                                "Exception while fetching selected node. " + cce));
        }

        if ((tp != null) && (tp.length != 0)) {
            // Only the first selected path counts, and the node's id is looked up as an experiment
            // id.
            CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) tp[0].getLastPathComponent();
            experiment = experiments.getExperimentById(treeNode.getId());

            if (experiment != null) {
                // The experiment's first design id alone decides which design name and genome
                // build are preselected.
                String[] did = experiment.getDesignIds();

                if ((did != null) && (did.length > 0)) {
                    Design design = workspace.getDesigns().getDesignById(did[0]);
                    designCombo.setSelectedItem(design.getName());
                    // A build that is not among the rebuilt items leaves the current selection,
                    // because a non-editable JComboBox ignores unknown values.
                    buildCombo.setSelectedItem(design.getGenomeBuild());
                }
            }
        }
    }

    /**
     * Compares the experiment's stored display-name attribute with the combo selection, ignoring
     * case. For example, "Sample" against "SAMPLE" gives false, while a stored null or a different
     * name gives true.
     */
    private boolean checkforAttributeChange(){
    	if (experiment != null && attributeCombo != null) { 
    		String dispNameAttrib = experiment.getDispArrayNameAttribue();
    		if((dispNameAttrib != null) && dispNameAttrib
					.equalsIgnoreCase(attributeCombo.getSelectedItem().toString())) {
    			displayArrayNamePropChanged = false;
    		}else {
    			displayArrayNamePropChanged = true;
    		}
    	}
    	return displayArrayNamePropChanged;
    }
 
	/**
     * Builds the contents of the dialog.
     *
     * @param panel JPanel to be built.
     */
    public void createUI(JPanel panel) {
        // Must run first: the layout below reads experiment, designCombo and buildCombo, which
        // initVars sets.
        initVars();
        
        dlg.setResizable(true);
        dlg.setMinimumSize(new Dimension(500,400));// minimum size so that the dialog does not hide components
        
        panel.setLayout(new GridBagLayout());

        // Set up dialog assets
        JLabel exptNameLabel = new JLabel();
        JLabel exptDescLabel = new JLabel();
        exptDesc = new JTextArea(3,10);
        exptDesc.setLineWrap(true);
        exptDesc.setWrapStyleWord(true);
        JScrollPane descPane = new JScrollPane(exptDesc);        
        descPane.setMaximumSize(new Dimension(80, 15));
        descPane.setMinimumSize(new Dimension(80, 15));
        
        exptName = new JLabel();
        JButton btnOk = new JButton();
        JButton btnCancel = new JButton();
        
        btnOk.setMnemonic('o');
        btnCancel.setMnemonic('c');

        JPanel arrayPanel = new JPanel();
        arrayPanel.setLayout(new GridBagLayout());
        
        dispArrayNameByAttrib = new JLabel(CGHMessages.getMessage(31203));
        attributeCombo = new JComboBox();
        // Attribute names become combo items in the order returned, skipping "Extraction Status"
        // compared ignoring case. A null or empty result leaves the combo empty.
        MicroArrayAttribute[] microArrayAttrList = CGHUtil.getMicroArrayAttributes();
		if (microArrayAttrList != null && microArrayAttrList.length > 0) {
			for (int i = 0; i < microArrayAttrList.length; i++) {
				if (!microArrayAttrList[i].getName().equalsIgnoreCase("Extraction Status")) {
					attributeCombo.addItem(microArrayAttrList[i].getName());
				}
			}
		}
		// Needs a resolved experiment. A stored attribute that is not among the items leaves the
		// first item selected, since a non-editable JComboBox ignores unknown values.
		attributeCombo.setSelectedItem(experiment.getDispArrayNameAttribue());
        // The bottom row is split: the attribute label and combo go on the left, and the OK and
        // Cancel buttons go on the right.
        JPanel BottompanelLeft = new JPanel(); 
        BottompanelLeft.setLayout(new GridBagLayout());
        JPanel BottompanelRight = new JPanel(); 
        BottompanelRight.setLayout(new GridBagLayout());
        BottompanelLeft.add(dispArrayNameByAttrib, new GridBagConstraints(0, 0, 1, 1, 0.00, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        BottompanelLeft.add(attributeCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        BottompanelRight.add(btnOk, new GridBagConstraints(0, 0, 1, 1, 0.00, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        BottompanelRight.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0.00, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
               
         
        exptNameLabel.setText(getLiteral(6103) + ": ");
        exptDescLabel.setText(getLiteral(5118) + ": ");
        exptName.setText("");
        exptDesc.setText("");
        btnCancel.setText(getLiteral(5123));
        btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            });

        btnOk.setText(getLiteral(5122));
        btnOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // set description
                    if (experiment != null) {
                        // The description is copied into the experiment before any other check, so
                        // it is kept even when the unchanged-arrays path below returns early.
                        if (exptDesc.getText() != null) {
                            experiment.setDescription(exptDesc.getText());
                        } else {
                            exptDesc.setText("");
                        }
                    }

                    // load arrays
                    ArrayList alArrays = new ArrayList();
                    int n = selArrListModel.getSize();

                    for (int i = 0; i < n; i++) {
                        MicroArrayIdNameMap mi = (MicroArrayIdNameMap) selArrListModel.
                                                                           elementAt(i);
                        alArrays.add(mi.getId());
                    }

                    WorkSpace workspace = WorkSpace.getInstance();
                    workspace.set(CGHWorkspaceKeys.ARRAY_NAMES_TO_EDIT_EXP, alArrays);

                    // genome build combo
                    String genomeBuild;
                    // The default build is the combo selection. It is replaced by the build of the
                    // first chosen array's design whenever the right list is not empty.
                    genomeBuild = buildCombo.getSelectedItem().toString();

                    boolean bIsAllArraysAddedIn1ByOne = true;

                    // An empty right list skips both the unchanged-set check and the
                    // EXPERIMENT_GENOME_BUILD update, leaving the combo's build for the
                    // experiment.
                    if (selArrListModel.size() > 0) {
                    	
                        // The set counts as unchanged when its size equals the experiment's array
                        // count and every chosen id is found in the experiment. For example, an
                        // experiment of A and B with a list of B and A exits early, while a list
                        // of A and C falls through because C is not found.
                        if (selArrListModel.size() == experiment.getAllAraysLength()) {
                            for (int i=0; i<selArrListModel.size(); i++) {
                                MicroArrayIdNameMap mi = (MicroArrayIdNameMap) 
                                                                selArrListModel.
                                                                getMicroArrayAt(i);
                                
                                if (experiment.searchArrayById(mi.getId()) == null) {
                                    bIsAllArraysAddedIn1ByOne = false;
                                    break;
                                } else {
                                    bIsAllArraysAddedIn1ByOne = true;
                                }
                            }

                            // For an unchanged set, the edit command and the genome build update
                            // are skipped. The arrays are renamed only if the attribute choice
                            // differs, and then the dialog is disposed.
                            if (bIsAllArraysAddedIn1ByOne) {
                            	if(checkforAttributeChange())
                            		renameArrayNames();
                                dlg.dispose();
                                return;
                            }
                       }

                        // The first chosen array's design decides the build; canMoveArray compares
                        // new additions against this same first entry.
                        MicroArrayIdNameMap mi = (MicroArrayIdNameMap) selArrListModel.
                                                                           getMicroArrayAt(0);
                        Design design = workspace.getDesigns().getDesignById(workspace.getMicroArrays()
                                                                                      .getMicroArrayByID(mi.getId())
                                                     .getDesignIdentifier());
                        genomeBuild = design.getGenomeBuild();
                        
                        design.getCghVersion();  
                        // Published so the edit command reads the build of the chosen arrays
                        // rather than the combo value.
                        workspace.set(CGHWorkspaceKeys.EXPERIMENT_GENOME_BUILD, genomeBuild);
                    }

                    // The selected experiment and an unselected one are edited by different commands
                    if (experiment.getId()
                                      .equals(workspace.getExperiments()
                                                           .getSelectedExperimentId())) {
                        // The application context stored in the WorkSpace is cast to Integer, and
                        // the value 1 selects the chip variant of the command.
                        if (((Integer) workspace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() == 1) {
                            // For chip view...
                            callCommand("EDIT_EXPERIMENT_ARRAY_LIST_CHIP");
                        } else {
                            callCommand("EDIT_EXPERIMENT_ARRAY_LIST");
                        }
                    } else {
                        callCommand("EDIT_UNSELECTED_EXPERIMENT_ARRAY_LIST");
                    }

                    // The build is set after the command has run, and the rename that follows runs
                    // whether or not the attribute changed, ending with ARRAY_RENAMED.
                    experiment.setGenomeBuild(genomeBuild);
                    renameArrayNames();
                    
                }
            });

        // Rows from top to bottom are name, description label, description, design panel, array
        // panel and bottom bar. Only the array panel row has vertical weight, so it takes all
        // extra height when the dialog is resized.
        panel.add(exptNameLabel,
            getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(10, 12, 5, 0), 0, 0));
        panel.add(exptName,
            getConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 2, 5, 7), 0, 0));
        panel.add(exptDescLabel,
            getConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));
        panel.add(descPane,
            getConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 12, 5, 12), 0, 0));
        panel.add(getDesignPanel(),
            getConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
        panel.add(getArrayPanel(),
            getConstraints(0, 4, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
        panel.add(BottompanelLeft,
            	getConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        panel.add(BottompanelRight,
            	getConstraints(2, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // Read-only or global experiments get their description and attribute locked here;
        // getDesignPanel and getArrayPanel lock their own controls under the same test.
        if ((experiment.isReadOnly()) || (experiment.isGlobal())) {
            exptDesc.setEnabled(false);
            exptDesc.setToolTipText(tooltString);
            attributeCombo.setEnabled(false);
            attributeCombo.setToolTipText(tooltString);
        }
    }
    
    /**
     *  Renames the arrays of the experiment by the attribute selected in the
     *  combo and then calls the ARRAY_RENAMED command.
     */
    private void renameArrayNames(){
		// An empty combo yields a null selection, which is passed on as is.
		String dispPropName = (String) attributeCombo.getSelectedItem();
		renameExpMicroArrayToAttributeValue(experiment,dispPropName); 
		// Dispatched only after every display name has been set.
		callCommand("ARRAY_RENAMED");
		
    }
    
    /**
     * Walks the experiment's arrays and rewrites each display name through renameArrayToAttribute;
     * for a combined array, its members are renamed in its place. A CGHException from any array is
     * printed and ends the loop, so the arrays after it keep their old names.
     */
    public static void renameExpMicroArrayToAttributeValue(Experiment experiment,String attributeName){
		try {
			MicroArrayInfo[] microArrayInfoArr = experiment.getArrays();
			// Island members are renamed individually, the Island itself is not
			for(int i=0;i<microArrayInfoArr.length;i++){
				MicroArrayInfo microArrayInfo = microArrayInfoArr[i];
				IMicroArray microArr=microArrayInfo.getArray();
				if(microArr instanceof CombinedMicroArray){
					ArrayList islandMembers = ((CombinedMicroArray) microArr).getMicroArrayInfoList();
					// A combined array whose member list is null or empty gets no rename at all.
					if(islandMembers != null && islandMembers.size() > 0){
						Iterator iterator = islandMembers.iterator();
						while(iterator.hasNext()){
							MicroArrayInfo arrInfo = (MicroArrayInfo) iterator.next();
							renameArrayToAttribute(arrInfo, attributeName);
						}
					}
				}
				else
					renameArrayToAttribute(microArrayInfo, attributeName);
			} 
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	public static void renameArrayToAttribute(
			MicroArrayInfo microArrayInfo, String attribTypeName)
			throws CGHException {
		String arrayAttributeValue;
		IMicroArray microArr=microArrayInfo.getArray();
		// A null, empty or whitespace-only attribute value falls back to the array's name, while a
		// non-blank value is used untrimmed.
		arrayAttributeValue =microArr.getAttribute(attribTypeName);
		if(arrayAttributeValue == null || arrayAttributeValue.trim().length() == 0)
				arrayAttributeValue = microArr.getName();

		// The display name joins the attribute name and the value with the "$_#" separator. For
		// example, attribute "Sample" on an array named "A1" with no value gives "Sample$_#A1".
		microArrayInfo.setDisplayName(attribTypeName+"$_#"+arrayAttributeValue);
	}

	/**
     * Method to get the design panel which is displayed on the experiment
     * property display.
     *
     * @return JPanel to be displayed.
     */
    private JPanel getDesignPanel() {
        // A two-column grid: labels sit on row 0 and combos on row 1, with the design in column 0
        // and the genome build in column 2.
        JPanel designPanel = new JPanel(new GridBagLayout());
        designPanel.setBorder(new TitledBorder(getLiteral(30664)));

        JLabel lblGenomeBuild = new JLabel(getLiteral(30666)); // genome build label
        
        designPanel.add(new JLabel(getLiteral(30665)),
            getConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        
        // design combo box
        designPanel.add(designCombo,
            getConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        designPanel.add(lblGenomeBuild,
            getConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 25, 5, 5), 0, 0));
        // genome build combo box
        designPanel.add(buildCombo,
            getConstraints(2, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 5, 5), 0, 0));
        // A preferred size of 220 by 20 keeps both combos the same width whatever their item text.
        designCombo.setPreferredSize(new Dimension(220, 20));
        buildCombo.setPreferredSize(new Dimension(220, 20));

        if ((experiment.isReadOnly()) || (experiment.isGlobal())) {
            designCombo.setEnabled(false);
            designCombo.setToolTipText(tooltString);
            buildCombo.setEnabled(false);
            buildCombo.setToolTipText(tooltString);
        }

        return designPanel;
    }

    /**
     * Method to get the Array panel which is displayed on the experiment
     * property display.
     *
     * @return JPanel to be displayed.
     */
    private JPanel getArrayPanel() {
        // Set up array panel assets
        JTable tbl1 = new JTable();
        JButton btnImportCGH30 = new JButton();
        JButton btnImportGFile = new JButton();
        btnImportGFile.setMnemonic('i');

        JButton btnRemoveAll;
        JButton btnRemove;
        JButton btnAdd;
        JButton btnAddAll;

        btnAddAll = new JButton();
        btnRemove = new JButton();
        btnRemoveAll = new JButton();
        btnAdd = new JButton();

        JTable tbl2 = new JTable();
        JLabel lblArrays = new JLabel();
        btnImportCGH30.setFocusPainted(true);
        btnImportCGH30.setText(getLiteral(11007));
        btnImportCGH30.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    boolean isCGHVersionNewly7Min = "2".equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE) + "");
                    String mixedOldNewVer = experiment.getCghVersion();
                	if(!CGHUtil.isMixedVersion(mixedOldNewVer)){
						if (showWarningMsg(isCGHVersionNewly7Min) == JOptionPane.NO_OPTION)
							return;
                	}
					WorkSpace.getInstance().set(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM,
						"EXPPROPDLG");
					mImportingMicroArray = true;
					callCommand("IMPORT_CGH30_DIALOG");
                }
            });
        btnImportGFile.setFocusPainted(true);
        btnImportGFile.setText(getLiteral(11006));
        btnImportGFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM,
                        "EXPPROPDLG");

                    mImportingMicroArray = true;

                    callCommand("IMPORT_FE_FILE");
                }
            });

        tbl1.setBorder(BorderFactory.createLoweredBevelBorder());
        btnAddAll.setText(getLiteral(6034));
        btnAddAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	 WorkSpace workspace = WorkSpace.getInstance();
                    arrList.setSelectionInterval(0, arrListModel.getSize() - 1); // Add All checks every array
                    if(!canMoveArray(30667)) return; // shows an error if the arrays cannot be moved

            		// Every left entry is checked for stored data before anything moves, so a
            		// single array without data blocks the whole Add All.
            		int nCount = arrListModel.getSize();
					PersistenceManager pm = PersistenceManager.getReference();
					ArrayList<String> selectedArraysMissingData = new ArrayList<String>();
					String sSelectedArraysMissingData = "";
            		for (int i = 0; i < nCount; i++) {
						 Object arrayEntry = arrListModel.getMicroArrayAt(i);
                        MicroArray selMicroArray = workspace.getMicroArrays().
                                                       getMicroArrayByID(((MicroArrayIdNameMap) arrayEntry).getId());
						
   	                    if(!pm.isArrayDataAvailable(selMicroArray.getId())) {
   	                    	String arrayName = selMicroArray.getName();   	        				
   	                    	selectedArraysMissingData.add(arrayName);
   	                    	sSelectedArraysMissingData += arrayName +", ";
   	   	                 } 
						}                	
   	                    
   	              
   	                if(selectedArraysMissingData.size() > 0 ){
   	                	// Drops the trailing separator: "A, B, " trims to "A, B,", and cutting at
   	                	// the last comma gives "A, B".
   	                	sSelectedArraysMissingData = sSelectedArraysMissingData.trim();
   	                	sSelectedArraysMissingData = sSelectedArraysMissingData.substring(0, sSelectedArraysMissingData.lastIndexOf(","));
   	                	JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30771, new String[] {CGHUtil.getLineFeedStringFromList(selectedArraysMissingData, 2 )}));
   	                	return;
   	                }
   	                
            		// Entries are appended to the right list in left-list order, and the left list
            		// is emptied in one step afterwards.
            		for (int i = 0; i < nCount; i++) {
                        Object arrayEntry = arrListModel.getMicroArrayAt(i);
                        MicroArray arr = workspace.getMicroArrays()
						                                  .getMicroArrayByID(((MicroArrayIdNameMap) 
						                                      arrayEntry).getId());

						selArrListModel.addElement(arrayEntry);
					}
                    arrListModel.removeAllElements();
                }
            });

        btnRemove.setText(getLiteral(6031));
        btnRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
					int[] selArr = selArrList.getSelectedIndices();

                    // Indices are walked from last to first so that removing an entry does not
                    // shift the ones still to be handled. With selection 1 and 3, removing 1 first
                    // would move the old entry 3 to index 2.
                    for (int i = selArr.length - 1; i >= 0; i--) {
                        MicroArrayIdNameMap mi = 
                            (MicroArrayIdNameMap) selArrListModel.getMicroArrayAt(selArr[i]);
                        MicroArray arr = WorkSpace.getInstance().getMicroArrays()
                                                          .getMicroArrayByID(mi.getId());

                        Design design = WorkSpace.getInstance().getDesigns()
                                                    .getDesignById(arr.getDesignIdentifier());

                        String sSelBuild = buildCombo.getSelectedItem().toString();

                        // An entry returns to the left list only when its design name and build
                        // match both combos. Any other entry just leaves the right list.
                        if (sSelBuild.equals(design.getGenomeBuild()) && 
                                designCombo.getSelectedItem()
                                               .toString().equals(design.
                                    getName())) {
                            arrListModel.addElement(selArrListModel.getMicroArrayAt(
                                    selArr[i]));
                        }

                        selArrListModel.removeElement(selArrListModel.getMicroArrayAt(
                                selArr[i]));
                    }
                }
            });

        btnRemoveAll.setText(getLiteral(6032));
        btnRemoveAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Walks forward because nothing is removed until the model is cleared after
                    // the loop.
                    int nSize = selArrListModel.getSize();

                    for (int i = 0; i < nSize; i++) {
                        Object microArrayObj = 
                            selArrListModel.getMicroArrayAt(i);
                        MicroArrayIdNameMap mi = 
                            (MicroArrayIdNameMap) selArrListModel.getMicroArrayAt(i);
                        MicroArray arr = WorkSpace.getInstance().getMicroArrays()
                                                          .getMicroArrayByID(mi.getId());

                        Design design = WorkSpace.getInstance().getDesigns()
                                                    .getDesignById(arr.getDesignIdentifier());
                        String sSelBuild = buildCombo.getSelectedItem().toString();

                        if (sSelBuild.equals(design.getGenomeBuild()) && 
                                designCombo.getSelectedItem()
                                               .toString().equals(design.
                                    getName())) {
                            arrListModel.addElement(microArrayObj);
                        }
                    }

                    selArrListModel.removeAllElements();
                }
            });

        btnAdd.setText(getLiteral(6033));
        btnAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    WorkSpace workspace = WorkSpace.getInstance();
                    if(!canMoveArray(30667)) return; // shows an error if the arrays cannot be moved

					// The selection is read only after canMoveArray has accepted it.
					int[] selArr = arrList.getSelectedIndices();

                    // Arrays whose data is not available are reported and nothing is added
					PersistenceManager pm = PersistenceManager.getReference();
					ArrayList<String> selectedArraysMissingData = new ArrayList<String>();
					String sSelectedArraysMissingData = "";
                    // Every selected entry is checked before any move, so one array without stored
                    // data blocks the whole selection.
                    for (int i = selArr.length - 1; i >= 0; i--) {
                        Object arrayEntry = arrListModel.getMicroArrayAt(selArr[i]);
                         MicroArray selMicroArray = workspace.getMicroArrays().
                                                       getMicroArrayByID(((MicroArrayIdNameMap) arrayEntry).getId());
  	                    if(!pm.isArrayDataAvailable(selMicroArray.getId())) {
  	                    	String arrayName = selMicroArray.getName();   	        				
  	                    	selectedArraysMissingData.add(arrayName);
  	                    	sSelectedArraysMissingData += arrayName +", ";
  	   	                 } 
  	   	             }
                    	
	                if(selectedArraysMissingData.size() > 0 ){
	                	sSelectedArraysMissingData = sSelectedArraysMissingData.trim();
	                	sSelectedArraysMissingData = sSelectedArraysMissingData.substring(0, sSelectedArraysMissingData.lastIndexOf(","));
	                	
	                	JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30771, new String[] {sSelectedArraysMissingData }));
	                	return;
	                } 
	                
                    // Reverse order keeps the lower selected indices valid while entries are
                    // removed, and it puts them on the right in reverse. For example, selecting A
                    // and C from A, B, C appends C and then A.
                    for (int i = selArr.length - 1; i >= 0; i--) {
                        Object arrayEntry = arrListModel.getMicroArrayAt(selArr[i]);
                        MicroArray selMicroArray = workspace.getMicroArrays()
                                                       .getMicroArrayByID(((MicroArrayIdNameMap) 
                                arrayEntry).getId());

                        selArrListModel.addElement(arrayEntry);
                        arrListModel.removeElement(arrayEntry);

                    }
                }
            });
        tbl2.setBorder(BorderFactory.createLoweredBevelBorder());
        lblArrays.setText(getLiteral(6049));

        // Set up the actual lists
        JScrollPane scrollPane1 = null;
        JScrollPane scrollPane2 = null;
        // The right list keeps the model from field initialisation, while the left gets a fresh
        // model. Entries that populateLists added to the old left model during initVars are
        // therefore dropped.
        selArrList = new JList(selArrListModel);
        arrListModel = new ExpListModel();
        arrList = new JList(arrListModel);

        // One listener instance serves both lists and tells them apart by the event source.
        ExpMouseListener expMouseListener = new ExpMouseListener();
        arrList.addMouseListener(expMouseListener);
        selArrList.addMouseListener(expMouseListener);

        MicroArrays arrays = WorkSpace.getInstance().getMicroArrays();
        Experiments experiments = WorkSpace.getInstance().getExperiments();
        // Reset and resolved again from the selected tree path, as in initVars, this time also
        // filling the name label and description area.
        experiment = null;
        TreePath[] tp = null;
        
        try {
            tp = (TreePath[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE);
        } catch (ClassCastException cce) {
            objLogger.fatal(CGHUtil.getDebugMsg(1010,
                                "Exception while fetching selected node. " + cce));
        }

        if ((tp != null) && (tp.length != 0)) {
            CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) tp[0].getLastPathComponent();
            experiment = experiments.getExperimentById(treeNode.getId());

            if (experiment != null) {
                exptName.setText(experiment.getName());

                // A null or empty description leaves the text area empty, as createUI set it.
                if ((experiment.getDescription() != null) &&
                        (experiment.getDescription().length() > 0)) {
                    exptDesc.setText(experiment.getDescription());
                }
            }
        }

        // The scroll panes are created only inside this branch, so the sizing code below needs
        // both the array collection and the experiment.
        if ((arrays != null) && (experiment != null)) {
               String cghVersion = experiment.getCghVersion();
            if (cghVersion == null)
         	   cghVersion = "6.7";
			MicroArrayInfo[] maArr = experiment.getArrays();
			/*
			 * Populate right checkbox compare no of arr available with no of
			 * arrays in experiment
			 */
			if (maArr != null) {
				int availableArrLen = arrays.size();
				int arrInExptLen = maArr.length;

				// Equal counts alone decide this branch, with no id comparison. For example, with
				// 5 workspace arrays and an experiment of 5, every workspace array goes to the
				// right list and the left stays empty.
				if (availableArrLen == arrInExptLen) {
					// get all microArrays in selected experiment
					// right checkbox list models
					scrollPane1 = new JScrollPane(arrList);
					for (int i = 0; i < availableArrLen; i++) {
						MicroArray mrarr = arrays.get(i);
						if (mrarr != null) {
							String displayName = mrarr.getName();
	                        // The experiment's own name for the array wins over the workspace
	                        // name.
	                        if ((experiment != null) && (experiment.getArrayById(mrarr.getId()) != null)) {
	                            displayName = experiment.getArrayById(mrarr.getId()).getName();
	                        }
							selArrListModel.addElement(new MicroArrayIdNameMap(
									mrarr.getId(), displayName));

						}
					}
					scrollPane2 = new JScrollPane(selArrList);
				} else {
					// With differing counts, an array needs an available design and a name. It
					// goes right when the experiment holds it and its design's build equals the
					// selected build. It goes left when the experiment lacks it and its design is
					// the one named by both combos. An experiment array on another build appears
					// in neither list.
					for (int i = 0; i < arrays.size(); i++) {
						MicroArray mrarr = arrays.get(i);
						if ((WorkSpace.getInstance().getDesigns().isDesignAvailable(mrarr.getDesignIdentifier())) && (mrarr.getName() != null)) {

	                        boolean bIsArrayAvailableInSelected = false;
	                        if (experiment.searchArrayById(mrarr.getId()) != null) {
	                            bIsArrayAvailableInSelected = true;

	                        } else {
	                            bIsArrayAvailableInSelected = false;
	                        }
							String cghVersion1 = mrarr.getCghVersion();
							if (cghVersion1 == null)
								cghVersion1 = "6.7";
							// first check whether arr is available in selected
							// exp
							// get design of arrray and genome build
							WorkSpace ws = WorkSpace.getInstance();
							Design design = ws.getDesigns().getDesignById(
									mrarr.getDesignIdentifier());
							// check for design present in selected genome build
							String sSelBuild = buildCombo.getSelectedItem()
									.toString();
							if (sSelBuild.equals(design.getGenomeBuild())) {
								if (bIsArrayAvailableInSelected) {
                                    String displayName = mrarr.getName();
                                    
                                    if ((experiment != null) && (experiment.getArrayById(mrarr.getId()) != null)) {
                                        displayName = experiment.getArrayById(mrarr.getId()).getName();
                                    }
                                    selArrListModel.addElement(new MicroArrayIdNameMap(
                                            mrarr.getId(), displayName));

								}
								else if (mrarr.getDesignIdentifier().equals(
										ws.getDesigns().getDesignByName(
												designCombo.getSelectedItem()
														.toString(),
												buildCombo.getSelectedItem()
														.toString()).getId())) {
                                    String displayName = mrarr.getName();
                                    
                                    if ((experiment != null) && (experiment.getArrayById(mrarr.getId()) != null)) {
                                        displayName = experiment.getArrayById(mrarr.getId()).getName();
                                    }
                                    arrListModel.addElement(new MicroArrayIdNameMap(
                                            mrarr.getId(), displayName));

								}
							}
						}
					}
					scrollPane2 = new JScrollPane(selArrList);
					scrollPane1 = new JScrollPane(arrList);
				}

			}
			// else copy the left list from microarrays
			else {
				// An experiment with no array list starts with an empty right list. The left list
				// gets every array whose design is available and whose version, "6.7" when unset,
				// is not old by CGHUtil.isOldVersion.
				scrollPane2 = new JScrollPane(selArrList);
				int availableArrLen = arrays.size();
				// fill left checkbox list models
				for (int i = 0; i < availableArrLen; i++) {
					MicroArray mrarr = arrays.get(i);
					if (mrarr != null) {
						String cghVersion1 = mrarr.getCghVersion();
						if (cghVersion1 == null)
							cghVersion1 = "6.7";
						if (WorkSpace.getInstance().getDesigns()
								.isDesignAvailable(mrarr.getDesignIdentifier())
								&& !CGHUtil.isOldVersion(cghVersion1)) {
							arrListModel
									.addElement(new MicroArrayIdNameMap(mrarr
											.getId(), mrarr.getName()));
						}
					}
				}
				scrollPane1 = new JScrollPane(arrList);

			}

        }

        JPanel buttonPanel = new JPanel();
        // Four equal rows stack Add, Add All, Remove and Remove All between the two lists.
        buttonPanel.setLayout(new GridLayout(4, 1, 5, 5));
        buttonPanel.add(btnAdd);
        buttonPanel.add(btnAddAll);
        buttonPanel.add(btnRemove);
        buttonPanel.add(btnRemoveAll);

        JPanel pnlCGH30Button = new JPanel();

        pnlCGH30Button.add(btnImportGFile);

        JPanel center = new JPanel();
        center.setLayout(new GridBagLayout());
        center.setBorder(new TitledBorder(getLiteral(6051)));

        // fixed size so that the scroll panes keep their size even when empty
        scrollPane1.setPreferredSize(new Dimension(220, 75));
        scrollPane1.setMinimumSize(new Dimension(220, 75));
        scrollPane2.setPreferredSize(new Dimension(220, 75));
        scrollPane2.setMinimumSize(new Dimension(220, 75));

        // The available list is in column 0, the buttons in column 1 and the experiment list in
        // column 2. Both lists carry weight 1.0, so they share any extra width equally.
        center.add(new JLabel(getLiteral(6049)),
            getConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        center.add(scrollPane1,
            getConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        center.add(buttonPanel,
            getConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        center.add(new JLabel(getLiteral(6179)),
            getConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        center.add(scrollPane2,
            getConstraints(2, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 5, 5), 0, 0));

        // Read-only or global experiments get all four move buttons and both lists disabled, each
        // with the shared tooltip.
        if ((experiment.isReadOnly()) || (experiment.isGlobal())) {
            btnAdd.setEnabled(false);
            btnAdd.setToolTipText(tooltString);

            btnAddAll.setEnabled(false);
            btnAddAll.setToolTipText(tooltString);

            btnRemove.setEnabled(false);
            btnRemove.setToolTipText(tooltString);

            btnRemoveAll.setEnabled(false);
            btnRemoveAll.setToolTipText(tooltString);

            arrList.setEnabled(false);
            arrList.setToolTipText(tooltString);

            selArrList.setEnabled(false);
            selArrList.setToolTipText(tooltString);
        }

		return center;
	}
	
	/**
	 * Returns NO_OPTION whenever the caller should stop. With the flag false, it asks for
	 * confirmation with OK and Cancel. With the flag true, it only shows a warning and so always
	 * ends in NO_OPTION.
	 */
	private int showWarningMsg(boolean isCGHVersionNewly7Min){
		if(!isCGHVersionNewly7Min){
			String[] warning = new String[]{
							CGHMessages.getMessage(11004),
							CGHMessages.getMessage(11005),
							CGHMessages.getMessage(10125)};
			int reply = JOptionPane.showConfirmDialog(CGHUIManager.frame, warning,
					CGHMessages.getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
			
			// -1 is JOptionPane.CLOSED_OPTION, returned when the window is closed without a
			// button. Closing and Cancel both map to NO_OPTION, so only OK returns OK_OPTION.
			if(reply ==-1 || reply == JOptionPane.CANCEL_OPTION )
				return JOptionPane.NO_OPTION;
			
			return reply;
		}else{
			String[] warning = new String[]{
							CGHMessages.getMessage(11004),
							CGHMessages.getMessage(11033)};
			JOptionPane.showMessageDialog(CGHUIManager.frame, warning,
					CGHMessages.getMessage(2004),JOptionPane.WARNING_MESSAGE);
			
		}
		
		return JOptionPane.NO_OPTION;
	}

    /**
     * Called by CGHDialog on its closing.
     */
    public void dialogClosing() {
    }

    public void dialogClosed() {
    }

    public boolean closeOnSuccess() {
        return true;
    }

    /**
     * Nothing is copied here; the OK listener writes the array ids and genome build to the
     * WorkSpace itself.
     */
    public void setDataInWorkSpace(WorkSpace workspace) {
    }

    public void showDataInDialog(WorkSpace workspace) {
    }

    /** This method fills the buildCombo with the genome builds of all
     * designs carrying the name selected in designCombo.
     */
    private void changeBuildCombo() {
        // Each design carrying the selected name contributes its build in the order returned, so
        // two such designs with the same build would give a duplicate item.
        Object o[] = WorkSpace.getInstance().getDesigns()
                              .getAllDesignsByName(designCombo.getSelectedItem()
                                                              .toString());
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        for (int i = 0; i < o.length; i++) {
            Design design = (Design) o[i];
            model.addElement(design.getGenomeBuild());
        }

        // A fresh DefaultComboBoxModel selects its first added element, so the first design's
        // build becomes the selection. An empty result leaves no selection.
        buildCombo.setModel(model);
    }

    /**
     * JComboBox fires one DESELECTED and one SELECTED event per change, and both pass through
     * here. Each change therefore rebuilds the lists twice, both times against the new selection.
     */
    public void itemStateChanged(ItemEvent ie) {
        // reload the builds when the design changes, then reload the arrays
        // which have the design and genome build selected
        if (ie.getSource() == designCombo) {
            changeBuildCombo();
        }

        populateLists();
    }

    private void populateLists() {
        // Of the designs with the selected name, the last one whose build equals the selected
        // build is used. At least one must match, since its id is read below.
        String sDesignName = designCombo.getSelectedItem().toString();

        WorkSpace workspace = WorkSpace.getInstance();
        Object drr[] = workspace.getDesigns()
                                     .getAllDesignsByName(sDesignName);
        Design design = null;

        for (int i = 0; i < drr.length; i++) {
            Design d = (Design) drr[i];

            if (d.getGenomeBuild().equals(buildCombo.getSelectedItem().toString())) {
                design = d;
            }
        }

        MicroArrays microArrays = workspace.getMicroArrays();
        MicroArray marr[] = microArrays.getMicroArraysByDesign(design.getId());

        // Only the left list is rebuilt; the right list keeps its entries across combo changes.
        if (arrListModel.size() > 0) {
            arrListModel.clear();
        }

        for (int i = 0; i < marr.length; i++) {
        	// Each array of the matched design that the right model does not report as contained
        	// is offered on the left, under the experiment's name for it when the experiment holds
        	// it.
        	if(selArrListModel != null && !selArrListModel.contains(marr[i])){
        		String name = marr[i].getName();
        		
        		if((experiment != null) && (experiment.getArrayById(marr[i].getId()) != null))
        			name = experiment.getArrayById(marr[i].getId()).getName();
        		
        		arrListModel.addElement(new MicroArrayIdNameMap(marr[i].getId(),
   					name));
        	}
    }
    }  
    	
    
    /**
     * Checks whether the arrays chosen in the available list may be moved to the experiment.
     * Shows an error and returns false if the selected genome build differs from the build of
     * the arrays already chosen, or if old version arrays are moved into the selected experiment
     * while its aberration type does not allow them.
     * @return true if the arrays may be moved
     */
    private boolean canMoveArray(int messegeID){   	    	
    	// Only the first right entry's design build is compared with the selected build, and an
    	// empty right list skips the check. For example, a first entry on build X with the combo
    	// on build Y shows the messegeID error and returns false.
    	if(selArrListModel != null && selArrListModel.size() > 0){
	    	MicroArrayIdNameMap mi = (MicroArrayIdNameMap) 
	    									selArrListModel.getMicroArrayAt(0);
	         MicroArray arr = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(mi.getId());
	         Design design = WorkSpace.getInstance().getDesigns().getDesignById(arr.getDesignIdentifier());
	         String sSelBuild = buildCombo.getSelectedItem().toString();
	         if (!sSelBuild.equals(design.getGenomeBuild())){    
	     		JOptionPane.showMessageDialog(CGHUIManager.frame, 
	     				getLiteral(messegeID),getLiteral(2), JOptionPane.ERROR_MESSAGE);
	     		
	     		 return false;
	         }
    	}
		
		// Callers read the selection after this returns, so Add All selects every left entry
		// beforehand to have all of them checked here.
		int[] selArr = arrList.getSelectedIndices();
		WorkSpace workspace = WorkSpace.getInstance();
		for (int i = selArr.length - 1; i >= 0; i--) {
             Object arrayEntry = arrListModel.getMicroArrayAt(selArr[i]);
             MicroArray selMicroArray = workspace.getMicroArrays().
                                            getMicroArrayByID(((MicroArrayIdNameMap) arrayEntry).getId());
             Experiment selectedExpeiment = workspace.getSelectedExperiment();
             // This check applies only when the dialog's experiment is the workspace's selected
             // experiment and the array is old by CGHUtil.isOldVersion. For a CGH condition,
             // aberration type "2" or "4" refuses the move with its own message, and any other
             // type or condition allows it.
             if (selectedExpeiment != null && selectedExpeiment.getId().equals(experiment.getId()) && CGHUtil.isOldVersion(selMicroArray.getCghVersion())) {
                 AbstractExperimentalCondition experimentalCondition = WorkSpace.getInstance().getExperimentalCondition();
                 String aberrationType = null;
                 if(experimentalCondition instanceof ExperimentalConditionCGH){
                	 aberrationType = ((ExperimentalConditionCGH)experimentalCondition).getAberrationType(); 
                 }
                 if(aberrationType !=null && aberrationType.equalsIgnoreCase("2")){
                	 JOptionPane.showMessageDialog(CGHUIManager.frame, 
      	        				getLiteral(6242),getLiteral(2), JOptionPane.ERROR_MESSAGE);
                 return false;
                 }else if(aberrationType !=null && aberrationType.equalsIgnoreCase("4")){
                	 JOptionPane.showMessageDialog(CGHUIManager.frame, 
               				getLiteral(31058),getLiteral(2), JOptionPane.ERROR_MESSAGE);
                 return false;                 
                 }            	
             } 
		}
		return true;
	}

    // Double click moves the selected arrays between the lists. Arrays whose data is not
    // available are reported in a warning dialog and not added.
    private class ExpMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
		WorkSpace workspace = WorkSpace.getInstance();
		// Only double clicks act; single clicks are left to the list's own selection handling.
		if (e.getClickCount() == 2) {
			if (e.getSource() == arrList) {
		          // A double click on the left list follows the same path as Add: the build and
		          // version check, then the data check, then the move.
		          if(!canMoveArray(30667)) return; // shows an error if the arrays cannot be moved

                int[] selArr = arrList.getSelectedIndices();
					PersistenceManager pm = PersistenceManager.getReference();
					ArrayList<String> selectedArraysMissingData = new ArrayList<String>();
					String sSelectedArraysMissingData = "";
					for (int i = selArr.length - 1; i >= 0; i--) {
						Object arrayEntry = arrListModel.getMicroArrayAt(selArr[i]);
						MicroArray selMicroArray = workspace.getMicroArrays()
									.getMicroArrayByID(((MicroArrayIdNameMap) arrayEntry).getId());
	  	                if(!pm.isArrayDataAvailable(selMicroArray.getId())) {
	  	                	String arrayName = selMicroArray.getName();   	        				
	  	                	selectedArraysMissingData.add(arrayName);
	  	                	sSelectedArraysMissingData += arrayName +", ";
	  	   	             } 
	  	   	            
	  	            }
	                if(selectedArraysMissingData.size() > 0 ){
	                	sSelectedArraysMissingData = sSelectedArraysMissingData.trim();
	                	sSelectedArraysMissingData = sSelectedArraysMissingData.substring(0, sSelectedArraysMissingData.lastIndexOf(","));
	                	// Unlike Add All, which passes the list formatted by
	                	// getLineFeedStringFromList, the names here are passed as one comma-joined
	                	// string.
	                	JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30771, new String[] {sSelectedArraysMissingData }));
	                	return;
	                } 
	                
					for (int i = selArr.length - 1; i >= 0; i--) {
                        Object arrayEntry = arrListModel.getMicroArrayAt(selArr[i]);
                        MicroArray selMicroArray = workspace.getMicroArrays()
                                                       .getMicroArrayByID(((MicroArrayIdNameMap) 
                                arrayEntry).getId());

                        selArrListModel.addElement(arrayEntry);
                        // The entry is looked up by the same index it was read from; reverse order
                        // keeps that index valid after earlier removals.
                        arrListModel.removeElement(arrListModel.getMicroArrayAt(selArr[i]));
                    }
                } else if (e.getSource() == selArrList) {
			
                    // A double click on the right list follows the same path as Remove, returning
                    // only entries whose design name and build match the combos.
                    int[] selArr = selArrList.getSelectedIndices();

                    for (int i = selArr.length - 1; i >= 0; i--) {
						MicroArrayIdNameMap mi = (MicroArrayIdNameMap) 
                            selArrListModel.getMicroArrayAt(selArr[i]);
                        MicroArray arr = WorkSpace.getInstance().getMicroArrays()
                                                          .getMicroArrayByID(mi.getId());

                        Design design = WorkSpace.getInstance().getDesigns()
                                                    .getDesignById(arr.getDesignIdentifier());

                        String sSelBuild = buildCombo.getSelectedItem()
                                                     .toString();

                        if (sSelBuild.equals(design.getGenomeBuild()) && 
                                designCombo.getSelectedItem()
                                               .toString().equals(design.
                                    getName())) {
                            arrListModel.addElement(selArrListModel.getMicroArrayAt(
                                    selArr[i]));
						}

                        selArrListModel.removeElement(selArrListModel.getMicroArrayAt(
                                selArr[i]));
                    }
                }
            }
        }
    }
}
