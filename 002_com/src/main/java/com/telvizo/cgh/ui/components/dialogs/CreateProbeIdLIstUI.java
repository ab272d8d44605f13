/*
 * Dialog that lets the user gather probes lying in the chromosome region selected in the stacked
 * triage view, then save them as a new probe ID list or add them to an existing one. createUI
 * reads the selected record, chromosome, start and stop first. getSelectionPanel and
 * ProbeTableModel then use getIndexes to turn that base-pair region into an inclusive index range
 * over the design's Start column. They slice probe names and log ratios by that range and drop
 * probes whose log ratio is NaN. Double-clicks and four buttons move names between model and
 * selectedProbeModel; on OK, validate checks the input, the results go into the WorkSpace and a
 * command is invoked by name before the dialog closes.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.UIProperties;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CreateProbeIdLIstUI extends CGHDialog {
	
	private static Logger objLogger = Logger.getLogger(CreateProbeIdLIstUI.class.getName());
	private JRadioButton checkNew;
	private JComboBox probeIdListCombo;
	private JRadioButton checkExisting;
	private JTextField nameTextField;
	private JList probes;
	private JList selectedProbes;
	private JTextArea descTextArea;
	/**
	 * Region bounds, read from the triage view in createUI before any panel is built;
	 * getSelectionPanel and ProbeTableModel.setValue both read them.
	 */
	private int start;
	private int stop;
	private String chromosome;
	/**
	 * Maximum description length in characters, checked first by validate before anything is
	 * written to the WorkSpace.
	 */
	private int limit = 100;
	Design design = null;
	/**
	 * Probes still available to pick; it and selectedProbeModel are shared by the four move
	 * buttons and ListMouseListener, which add an item to one model and remove it by value from
	 * the other.
	 */
	ProbeListModel model;
	ProbeListModel selectedProbeModel;
	WorkSpace ws = WorkSpace.getInstance();
	IMicroArray microArray = null;
	/**
	 * Holds the message of the last validation failure in the branches of validate that set it;
	 * other branches pass their message straight to the dialog.
	 */
	String errorMsg;
	
	public boolean closeOnSuccess() {
		return false;
	}
	
	public void dialogClosed() {
		
	}
	
	public void dialogClosing() {
		
	}
	
	public Dimension getDialogSize() {
		return new Dimension(600,720);
	}
	
	public void setDataInWorkSpace(WorkSpace workspace) {
		
	}
	
	public String setDialogTitle() {
		return getLiteral(32015);
	}
	
	public void showDataInDialog(WorkSpace workspace) {
		
	}
	
	/**
	 * Builds the dialog in three stacked parts: radio buttons on top, the probe lists with
	 * description and the read-only probe table in the middle, and OK/Cancel at the bottom.
	 */
	public void createUI(JPanel pane) {
		CGHPanel contentPanel = CGHPanel.createNewPanel();
		// The record and region come from the triage view's current selection and must be read
		// here, before getSelectionPanel and the table model run, since both use design,
		// microArray, chromosome, start and stop.
		microArray = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getMicroArray();
		design = microArray.getDesign();
		String chr = chromosome = StackedTriageView.getInstance().getStackedMediator().getSelectedChr();
		start = StackedTriageView.getInstance().getStackedMediator().getSelectedStart();;
		stop = StackedTriageView.getInstance().getStackedMediator().getSelectedStop();;
		// Created before any panel because the getRadioButtonPanel listeners and
		// getDescriptionPanel all use this same text area.
		descTextArea = new JTextArea();
		descTextArea.setLineWrap(true);
		JScrollPane contentPane = null;
		// The table is built only when both design and micro array exist; otherwise an empty
		// scroll pane takes its place below.
		if(design != null && microArray != null){
			JTable table = new JTable();
			contentPane = new JScrollPane( table );
			UIProperties.setProperties(contentPane);
			table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
			ProbeTableModel probetableModel = new ProbeTableModel();
			probetableModel.setValue(chr, start, stop);
			table.setModel( probetableModel );
			CGHUtil.setHeaderRendererForTable(table,true);
		}
		
		contentPanel.setLayout(new GridBagLayout());
		// The selection panel gets weighty 0.3 and the table 1.0, so most of any extra height goes
		// to the table.
		contentPanel.add(getSelectionPanel(), new GridBagConstraints(0,0,1,1,1.0,0.3,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,0,5), 0, 0));  
		contentPanel.add(contentPane != null ? contentPane : new JScrollPane(),new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0) );
		pane.setOpaque(false);
		pane.setLayout(new BorderLayout());
		pane.add(getRadioButtonPanel(), BorderLayout.NORTH);
		pane.add(contentPanel, BorderLayout.CENTER);
		pane.add(getButtonPane(), BorderLayout.SOUTH);
		
	}
	
	/**
	 * Builds the mode chooser: a new list needs a typed name, an existing list is picked from the
	 * combo.
	 */
	private JPanel getRadioButtonPanel(){
		CGHPanel p = CGHPanel.createNewPanel();
		p.setOpaque(false);
		checkNew = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.CREATE_NEW_PROBE_ID_LIST));
		probeIdListCombo = new JComboBox();
		probeIdListCombo.setEditable(false);
		checkExisting= new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.ADD_TO_EXISTING_PROBE_ID_LIST));
		nameTextField= new JTextField();
		ProbeIdLists allProbeIdLists = ws.getProbeIdLists();
		if(allProbeIdLists != null){
			// The combo holds the ProbeIdList objects from getUniqueProbeIdList; descriptions are
			// looked up from the latest version of the chosen one.
			ArrayList uniqueObjList = allProbeIdLists.getUniqueProbeIdList();
			for(int k=0;k<uniqueObjList.size();k++){
				probeIdListCombo.addItem(uniqueObjList.get(k));
			}
		}
		// Picking another existing list copies that list's latest-version description into the
		// text area.
		probeIdListCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent itemEvent) {
            	ProbeIdList p = (ProbeIdList)probeIdListCombo.getSelectedItem();
            	if(p != null){
					ProbeIdList probelist = ws.getProbeIdLists().getLatestVersionObject(p);
					descTextArea.setText(probelist.getDescription());
	            }
            }
        });
		checkNew.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent itemEvent) {
            	// Switching to a new list clears any description copied from an existing one.
            	if(checkNew.isSelected()) descTextArea.setText("");;
            }
        }); 
		checkExisting.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent itemEvent) {
            	if(checkExisting.isSelected()){
            		ProbeIdList p = (ProbeIdList)probeIdListCombo.getSelectedItem();
            		if(p!= null){
            			ProbeIdList probelist = ws.getProbeIdLists().getLatestVersionObject(p);
            			String desc = probelist.getDescription();
            			// An empty stored description leaves whatever text is already in the area.
            			if(!desc.equals("")) descTextArea.setText(desc);
            		}
            	}
            }
        }); 
		p.setLayout(new GridBagLayout());
		p.add(checkNew, getConstraints(0,0,1,1,0.0D,0.0D,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
		p.add(nameTextField, getConstraints(1,0,1,1,1,0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL, new Insets(5,5,5,25),0,0));
		p.add(checkExisting, getConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
		p.add(probeIdListCombo, getConstraints(1,1,1,1,1,0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,25),0,0));
		// The group keeps the two radio buttons mutually exclusive, so validate and the OK handler
		// see one mode at a time.
		ButtonGroup grp = new ButtonGroup();
		grp.add(checkNew);
		grp.add(checkExisting);
		// Selecting here also fires the item listener on checkNew, which clears the description;
		// the combo starts disabled to match new-list mode.
		checkNew.setSelected(true);
		checkExisting.setSelected(false);
		probeIdListCombo.setEnabled(false);
		checkNew.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				if(checkNew.isSelected()){
					nameTextField.setEnabled(true);
					probeIdListCombo.setEnabled(false);
				}
			}
		});
		checkExisting.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				if(checkExisting.isSelected()){
					// Clearing the name keeps a previously typed name from lingering while the
					// combo is the source of the list.
					nameTextField.setText("");
					nameTextField.setEnabled(false);
					probeIdListCombo.setEnabled(true);
				}
			}
		});
		return p;
	}
	
	/**
	 * Builds the two probe lists, the move buttons and the description panel; available probes are
	 * the region's names whose log ratio is a number.
	 */
	private JPanel getSelectionPanel(){
		ArrayList probeNames = new ArrayList();
		JPanel contentPane = new JPanel();
		probes = new JList();
		selectedProbes = new JList();
		RecordNormalization rnForCHR = null;
		try{
			rnForCHR = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getRecordNormalization();
			// Both calls slice with the same getIndexes range and the same replicate flag, so
			// logArray[i] belongs to probesArr[i].
			float[] logArray = getLogRatios(chromosome, start, stop, true,true,rnForCHR);
			ArrayList probesArr = getDataForChrStartStop("ProbeName", chromosome, start, stop, rnForCHR.isReplicateOn());
			probeNames.addAll(probesArr);
			// Removes by value, so with a repeated name the first equal entry is dropped. Example:
			// names [A,B,C] with ratios [0.4, NaN, -0.2] leave [A,C].
			for(int i=0;i<probesArr.size();i++)
				if(Double.isNaN(logArray[i])) probeNames.remove(probesArr.get(i));
			model = new ProbeListModel(probeNames);
			probes.setModel(model);
			ArrayList selectedprobenamesList = new ArrayList();
			selectedProbeModel = new ProbeListModel(selectedprobenamesList);
			selectedProbes.setModel(selectedProbeModel);
		}catch(CGHException ex){
			ex.printStackTrace();
		}catch(IncompleteImportException ex){
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
			objLogger.debug("Unable to get record normalization from triage");
		}
		// Falls back to two empty lists so the buttons and the mouse listener never meet a null
		// model.
		if(model == null){
			model = new ProbeListModel(new ArrayList());
			probes.setModel(model);
			selectedProbeModel = new ProbeListModel(new ArrayList());
			selectedProbes.setModel(selectedProbeModel);
		}
		ListMouseListener lml = new ListMouseListener();
		probes.addMouseListener(lml);
		selectedProbes.addMouseListener(lml);
		JButton add = new JButton();
		JButton addAll = new JButton();
		JButton remove = new JButton();
		JButton removeAll = new JButton();
		addAll.setText(CGHMessages.getMessage(6034));
		remove.setText(CGHMessages.getMessage(6031));
		removeAll.setText(CGHMessages.getMessage(6032));
		add.setText(CGHMessages.getMessage(6033));
		add.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				 // Indices are walked from last to first: removing a higher index first leaves the
				 // lower indices pointing at the same items. Example: selecting 1 and 3 moves item
				 // 3, then item 1, appending them to the selected list in that order.
				 int[] selectedIndex = probes.getSelectedIndices();
	             Object  selObj;
	             for(int i=selectedIndex.length-1;i>=0;i--){
	                 selObj =model.getElementAt(selectedIndex[i]);
	                 selectedProbeModel.addElement(selObj);
	                 model.removeElement(selObj);
	             }
	             selectedProbes.updateUI();
	             probes.updateUI();
			}
		});
		addAll.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				int selSize= model.getSize(); 
				Object selObj;
				for(int i=0;i<selSize;i++){
					selObj = model.getElementAt(i);
					selectedProbeModel.addElement(selObj);
				}
				// Selection is cleared before the list is emptied so no selected index points past
				// its end.
				probes.clearSelection();
				model.removeAllElements();
				selectedProbes.updateUI();
				probes.updateUI();
			}
		});
		remove.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				 int[] selectedIndex = selectedProbes.getSelectedIndices();
	             Object  selObj;
	             for(int i=selectedIndex.length-1;i>=0;i--){
	                 selObj =selectedProbeModel.getElementAt(selectedIndex[i]);
	                 model.addElement(selObj);
	                 selectedProbeModel.removeElement(selObj);
	             }
	             selectedProbes.updateUI();
	             probes.updateUI();
			}
		});
		removeAll.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				int selSize= selectedProbeModel.getSize(); 
				Object selObj;
				for(int i=0;i<selSize;i++){
					selObj = selectedProbeModel.getElementAt(i);
					model.addElement(selObj);
				}
				// Selects the first available probe after moving items back, only when something
				// was moved.
				if(selSize>0) probes.setSelectedIndex(0);
					selectedProbeModel.removeAllElements();
					selectedProbes.updateUI();
					probes.updateUI();
			}
		});
		
		// Four buttons stacked in one column with 5 pixels between rows.
		JPanel buttonPanel = new JPanel(new GridLayout(4, 1, 0, 5));
		buttonPanel.setOpaque(false);
		
		buttonPanel.add(add);
		buttonPanel.add(remove);
		buttonPanel.add(addAll);
		buttonPanel.add(removeAll);
		JScrollPane scrollPane1 = new JScrollPane(probes, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollPane scrollPane2 = new JScrollPane(selectedProbes, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JLabel lnp = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.PROBES));
		JLabel lsp = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECTED_PROBES));
		contentPane.setLayout(new GridBagLayout());
    	contentPane.add(lnp, new GridBagConstraints(0,0,3,1,1.0,0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  new Insets(0,0,0,0), 0, 0));  
    	contentPane.add(lsp, new GridBagConstraints(4,0,2,1,1.0,0.0D,GridBagConstraints.CENTER ,GridBagConstraints.HORIZONTAL , new Insets(0,0,0,0), 0, 0));  
    	
    	contentPane.add(scrollPane1, new GridBagConstraints(0,1,3,1,1.0,0.4D,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));  
    	contentPane.add(buttonPanel, new GridBagConstraints(3,1,1,1, 0.0, 0.2, GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(25,5,25,5),0,0));  
    	// The negative ipadx of -150 shrinks the width the selected list's scroll pane asks for.
    	contentPane.add(scrollPane2, new GridBagConstraints(4,1,2,1, 1.0, 0.4, GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0),-150,0));  
    	// The description spans all six grid columns beneath both lists.
    	contentPane.add(getDescriptionPanel(), new GridBagConstraints(0,2,6,1, 1.0, 0.3, GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));  
    	contentPane.setOpaque(false);
    	return contentPane;
	}
	
	/**
	 * Places the label beside the shared descTextArea, wrapped in a black-bordered scroll pane.
	 */
	private JPanel getDescriptionPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		JLabel descLabel = new JLabel();
		descLabel.setText(CGHMessages.getMessage(CYTOMessageKeys.DESCRIPTION));
		JScrollPane jScrollPane2 = new JScrollPane(descTextArea);
		jScrollPane2.setBorder(BorderFactory.createLineBorder(java.awt.Color.black));
		panel.add(descLabel, getConstraints(0,0,1,1,0.0D,0.6D,GridBagConstraints.CENTER,
	                  GridBagConstraints.VERTICAL,new Insets(5,5,5,5), 0, 0));
		panel.add(jScrollPane2, getConstraints(1,0,4,1,1.0D,0.6D,GridBagConstraints.SOUTHWEST,
                GridBagConstraints.BOTH,new Insets(5,5,5,5), 0, 0));
		return panel;
	}
	private CGHPanel getButtonPane(){
		JButton ok = new JButton("  "+CGHMessages.getMessage(5122)+"  ");
		JButton cancel= new JButton(CGHMessages.getMessage(5123));
		CGHPanel p= CGHPanel.createNewPanel();
		p.setBizLafStyle(CGHPanel.BUTTON_PANEL);
		p.setLayout(new FlowLayout(FlowLayout.TRAILING));
		p.add(ok);
		p.add(cancel);
	    ok.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent arg0) {
				// Nothing is written to the WorkSpace unless every check in validate passes.
				if(validate()){
					if(checkNew.isSelected()){
						// The three WorkSpace values are set before callCommand so they are in
						// place when the named command runs.
						ws.set(CGHWorkspaceKeys.PROBE_ID_LIST_NAME,nameTextField.getText().trim());//create New -name
						ws.set(CGHWorkspaceKeys.PROBE_ID_LIST_PROBES_LIST,selectedProbeModel.getList());//Selected Probes
						ws.set(CGHWorkspaceKeys.NEW_PROBE_ID_LIST_DESCRIPTION,descTextArea.getText().trim());//Description
						callCommand("CREATE_PROBE_ID_LIST");
					}else if(checkExisting.isSelected()){
						// For an existing list the name key holds the selected ProbeIdList object
						// itself, not a String.
						ws.set(CGHWorkspaceKeys.PROBE_ID_LIST_NAME,probeIdListCombo.getSelectedItem());//existing list
						ws.set(CGHWorkspaceKeys.PROBE_ID_LIST_PROBES_LIST,selectedProbeModel.getList());//Selected Probes
						ws.set(CGHWorkspaceKeys.NEW_PROBE_ID_LIST_DESCRIPTION,descTextArea.getText().trim());//Description
						callCommand("ADD_TO_EXISTING_PROBE_ID_LIST");
					}
					// Closes after either command; a failed validation keeps the dialog open with
					// the user's input.
					close();
				}
			}
	    });
	    cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				close();
			}
		});
	    return p;
	}
	/**
	 * Checks in a fixed order and stops at the first failure with one error dialog: description
	 * over limit, no selected probes, then for a new list an empty name, a name over 50
	 * characters, a name already in use or a disallowed character; for an existing list, no list
	 * chosen.
	 */
	private boolean validate(){
		// Measures the untrimmed text, while the OK handler stores the trimmed text. Example: with
		// limit 100, 101 characters fail here.
		if(descTextArea.getText().length() > limit){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getMessage(CYTOMessageKeys.DESCRIPTION_BOX_LIMIT),CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else if(selectedProbeModel.getSize() == 0){
			errorMsg = CGHMessages.getMessage(32038);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),errorMsg,"Error",JOptionPane.ERROR_MESSAGE);
            return false;
		}else if(checkNew.isSelected()){
			if(nameTextField.getText().trim().equals("")){
				errorMsg = CGHMessages.getMessage(32026);
	            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),errorMsg,"Error",JOptionPane.ERROR_MESSAGE);
	            return false;
			}else if(nameTextField.getText().trim().length() > 50){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getPattern(32051,new String[]{Integer.toString(50)}),CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
				return false;
			}else{
				ProbeIdLists probeIdLists = ws.getProbeIdLists();
				// The duplicate check and the character check below both use the trimmed name.
				if(probeIdLists != null && probeIdLists.isExistWithTHisName(nameTextField.getText().trim())){
	            	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getPattern(32016,new String[]{nameTextField.getText().trim()}), CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
	            	return false;
	            }
				// Matches any character that is not a letter, digit, hyphen, underscore or space,
				// so a name like "tumor_1 a" passes and "tumor/1" fails.
				Pattern p =  Pattern.compile("[^a-z0-9-_ ]",Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(nameTextField.getText().trim());
				boolean b = m.find();
				if (b) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getMessage(30811), CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)), JOptionPane.ERROR_MESSAGE);
					return false;
				}
	        }
		} else if(checkExisting.isSelected()){
			if(probeIdListCombo.getSelectedItem() == null){
				errorMsg = CGHMessages.getMessage(32042);
	            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),errorMsg,CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
	            return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the inclusive slice [first, last] of one design column for the chromosome, using
	 * getIndexes on the same region; the result is empty when the column is missing, the indexes
	 * cannot be computed or either index is -1.
	 */
	public ArrayList<Object> getDataForChrStartStop(String columnType, String chr,
	                                        int start, int stop,boolean isReplicate) 
	      throws CGHException, IncompleteImportException {
	    ArrayList dataArr = this.design.getDesignData(columnType, chr, isReplicate);
	    ArrayList resultArr = new ArrayList();
	    if(dataArr != null){
	      int[] startStopIndexArr = null;
	      try {
			  startStopIndexArr = getIndexes(design, chr, start, stop, isReplicate);
		  } catch (Exception e) {
			  return new ArrayList<Object>();
		  }
	      if(startStopIndexArr != null && startStopIndexArr.length == 2){
	        resultArr = new ArrayList();
	        int rangeLength = 0;
	        if(startStopIndexArr[1] != -1
	            && startStopIndexArr[0] != -1) {
	          // Example: indexes {1,2} give rangeLength 2 and return items 1 and 2; a reversed
	          // pair such as {2,1} gives 0 and an empty list.
	          rangeLength = startStopIndexArr[1] - startStopIndexArr[0] + 1;
	        } else {
	          rangeLength = -1;
	        }
	        if(rangeLength != -1){
	          for(int k = 0; k < rangeLength; k++) {
	            resultArr.add(dataArr.get(k + startStopIndexArr[0]));
	          }
	        }
	      }
	    }
	    return resultArr;
	  }
	
	  /**
	   * Fetches the whole chromosome's log ratios and copies the part in the getIndexes range, so
	   * the result lines up with getDataForChrStartStop for the same region and replicate flag.
	   */
	  public float[] getLogRatios(String chr,
			  int start, int stop,boolean isFivePrimeProcessed,boolean isLowess, 
			  RecordNormalization rn)
			  throws CGHException, IncompleteImportException{
		  
		  float[] logData = this.microArray.getLogRatios(chr,
				  isFivePrimeProcessed, isLowess, rn);
		  float[] logDataArr = new float[0];
		  int[] startStopIndexArr = null;
		  if(logData != null){
			  try {
				  startStopIndexArr = getIndexes(design,
						  chr, start, stop, rn.isReplicateOn());
			  } catch (Exception e) {
				  objLogger.error(CGHUtil.
						  getDebugMsg(1010, "Error while calculating required indexes."));
				  // An index failure returns the empty array; a null logData or a null index pair
				  // also ends with that empty array.
				  return logDataArr;
			  }
			  if(startStopIndexArr != null && startStopIndexArr.length == 2){
				  // Sized from the index pair; a slot whose source index falls outside logData
				  // keeps its default 0.0 after the warning.
				  logDataArr = new float[(startStopIndexArr[1]-startStopIndexArr[0]+1)];
				  for(int i = 0; i < logDataArr.length; i++){
					  // indexes may run past the log ratio array; log and skip
					  try{
						  logDataArr[i] = logData[i + startStopIndexArr[0]];
					  }catch(ArrayIndexOutOfBoundsException aie){
						  objLogger.warn(CGHUtil.
								  getDebugMsg(1010,"getLogRatiosForChrStartStop " + chr
								  +" Log length is " + logData.length
								  +". start="+startStopIndexArr[0]+" stop="+startStopIndexArr[1]));
					  }
				  }
			  }
		  }
		  return logDataArr;
	  }
	  
	  /**
	   * Turns a base-pair region into a pair of indexes into the design's Start column, which must
	   * be sorted ascending for binarySearch. Returns null after a warning when start exceeds
	   * stop, the WorkSpace or design is null, or the Start column is empty; returns {-1,-1} when
	   * both positions fall before the first probe start.
	   */
	  public int[] getIndexes(Design design, String chr, int start, int stop, boolean isReplicate) throws Exception {
		  
		  /** gets the indexes of start and stop for chr**/
		  if (start <= stop) {
			  if (WorkSpace.getInstance() != null) {
				  if (design != null) {
					  ArrayList startObjColumn = null, stopObjColumn = null;
					  int startIndex = 0, stopIndex = 0;
					  startObjColumn = design.getDesignData("Start", chr, isReplicate);
					  stopObjColumn = design.getDesignData("Stop", chr, isReplicate);
					  if (startObjColumn != null && startObjColumn.size() != 0) {
						  // Both positions are searched in the Start column. A miss returns
						  // -(insertion point) - 1, which the negation below turns into insertion
						  // point + 1.
						  startIndex = Collections.binarySearch(startObjColumn.subList(0, startObjColumn.size()),start);
						  stopIndex = Collections.binarySearch(startObjColumn.subList(0, startObjColumn.size()),stop);
						  // Both searches returning -1 means both positions precede the first
						  // probe start; callers then treat the range as empty.
						  if (startIndex == stopIndex && startIndex == -1)
							  return new int[] {startIndex, stopIndex};
						  // Example: Start [100,200,300,400], Stop [150,250,350,450], start 150:
						  // the search gives -2, negated to 2; Stop[1]=250 is not below 150, so
						  // only the final decrement applies and startIndex is 1.
						  if (startIndex < 0) {
							  startIndex = -startIndex;
							  boolean outOfBounRightEnd = false;
							  // A negated value of at least the column size is clamped to the last
							  // index; when it equals the size the position lies past the last
							  // start and the adjustments below are skipped.
							  if (startIndex != 0 && startIndex >= startObjColumn.size() ) {
								  if (startIndex == startObjColumn.size())
									  outOfBounRightEnd = true;
								  startIndex = startObjColumn.size() - 1;
							  }
							  if (!outOfBounRightEnd) {
								  // Steps back one more when the probe before the candidate ends
								  // before start.
								  if (startIndex != 0 && ((Integer) stopObjColumn.get(startIndex-1)).intValue() < start)
									  startIndex--;
								  if (startIndex != 0)
									  startIndex--;
							  }
						  }
						  // Stop Index
						  boolean outOfBoundEndBoundary = false;
						  // Same treatment for stop. Example with the columns above and stop 250:
						  // the search gives -3, negated to 3; Stop[2]=350 exceeds 250 so it
						  // becomes 2, then the final decrement gives 1, and the pair is {1,1}.
						  if (stopIndex < 0) {
							  stopIndex = -stopIndex;
							  if (stopIndex != 0 && stopIndex >= startObjColumn.size()) {
								  // Any value at or past the size sets the flag, so the clamped
								  // last index is used as it stands.
								  if (stopIndex >= startObjColumn.size()) outOfBoundEndBoundary = true;
								  stopIndex = startObjColumn.size() - 1;
							  }
							  if (!outOfBoundEndBoundary) {
								  if (stopIndex != 0 && ((Integer) stopObjColumn.get(stopIndex-1)).intValue() > stop) 
									  stopIndex--;
								  if (stopIndex != 0) 
									  stopIndex--;
							 }
						  }
						  // Exact matches pass through unchanged, so start 200 and stop 300 with
						  // the columns above give {1,2}.
						  return new int[] {startIndex, stopIndex};
					  } else {
						  objLogger.warn(CGHUtil.getDebugMsg(1010,
								  "Cannot find Start column for CHR=" + chr));
					  }
				  } else {
					  objLogger.warn(CGHUtil.getDebugMsg(1010, "Design with AMDID#=" + this.design.getId() + " is NULL."));
				  }
			  } else {
				  objLogger.warn(CGHUtil.getDebugMsg(1010, "WorkSpace is NULL."));
			  }
		  } else {
			  objLogger.warn(CGHUtil.getDebugMsg(1010, "Start cannot be greater than stop."));
		  }
		  return null;
	  }
	  
	  /**
	   * Double-clicking either list moves that list's selected items to the other one, with the
	   * same last-to-first walk as the add and remove buttons.
	   */
	  private class ListMouseListener extends MouseAdapter
	  {
	  	public void mouseClicked(MouseEvent scrolList)
	  	{
	  		if(scrolList.getClickCount()==2)
	  		{
	  			if(scrolList.getSource() == probes){
	  				int[] selectedIndex = probes.getSelectedIndices();
		             Object  selObj;
		             for(int i=selectedIndex.length-1;i>=0;i--){
		                 selObj =model.getElementAt(selectedIndex[i]);
		                 selectedProbeModel.addElement(selObj);
		                 model.removeElement(selObj);
		             }
		             selectedProbes.updateUI();
		             probes.updateUI();
	  			}else if(scrolList.getSource() == selectedProbes){
	  				int[] selectedIndex = selectedProbes.getSelectedIndices();
		             Object  selObj;
		             for(int i=selectedIndex.length-1;i>=0;i--){
		                 selObj =selectedProbeModel.getElementAt(selectedIndex[i]);
		                 model.addElement(selObj);
		                 selectedProbeModel.removeElement(selObj);
		             }
		             selectedProbes.updateUI();
		             probes.updateUI();
	  			}
		          
	  		}
	  	}
	  }
	  
	  /**
	   * Read-only table of name, start, stop and log ratio for the region's probes, skipping those
	   * whose log ratio is NaN.
	   */
	  private class ProbeTableModel extends AbstractTableModel
	  {
	    	private static final long serialVersionUID = 1077989755469777443L;
			/**
			 * columnNames and data stay null until setValue runs, so it must be called before the
			 * model is handed to a table.
			 */
			private String[] columnNames;
	    	private Object[][] data = null;
	    	public int getColumnCount()
	        {
	            return columnNames.length;
	        }
	    	public Class<String> getColumnClass(int column){
	    		return String.class;
	    	}
	    	
	    	public boolean isCellEditable(int r, int c) { return false; }
	    	 
	        public int getRowCount()
	        {
	            return data.length;
	        }
	        
	        public Object getValueAt(int row, int col)
	        { 
	        	Object cellValue = data[row][col];
		        // Null, blank or NaN cells display as a single space.
		        if (cellValue == null || cellValue.toString().trim().length() <1 || cellValue.toString().equals("NaN")){ cellValue = " ";}
		        return cellValue;
	        }
	        
	        public String getColumnName(int col)
	        {
	            return columnNames[col];
	        }
	    	
	        public void setValue(String chr, int start, int stop)
	        {
	        	int k=0;
	        	// Column names are set before the try so the catch blocks can size an empty data
	        	// array from them.
	        	this.columnNames = new String[]{CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME),
	        			CGHMessages.getMessage(CYTOMessageKeys.START),
	        			CGHMessages.getMessage(CYTOMessageKeys.STOP),
	        			CGHMessages.getMessage(31092)};
	        	RecordNormalization rnForCHR = null;
				try{
					rnForCHR = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getRecordNormalization();
					boolean isReplicate = rnForCHR.isReplicateOn();
					// All three columns and the log ratios are sliced with the same region and
					// replicate flag, so index k refers to the same probe in each.
					ArrayList probesArr = getDataForChrStartStop("ProbeName", chr, start, stop, isReplicate);
					ArrayList startArr = getDataForChrStartStop("Start", chr, start, stop, isReplicate);
					ArrayList stopArr = getDataForChrStartStop("Stop", chr, start, stop, isReplicate);
					float[] logValArr = getLogRatios(chr,start,stop,true,true,rnForCHR);
					int length = probesArr.size();
					int count=0;
					// The first pass counts usable rows so data is allocated exactly; the second
					// pass fills it, advancing row only for kept probes. Example: ratios [0.1,
					// NaN, 0.3] give 2 rows, from k=0 and k=2.
					for(int i=0;i<length;i++)
						if(!Double.isNaN(logValArr[i])) count++;
					this.data = new Object[count][columnNames.length];
					Object obj;
					int row = 0;
					for(k = 0;k <length;k++){
						if(Double.isNaN(logValArr[k])) continue;
						obj = probesArr.get(k);
						this.data[row][0]= obj.toString();
						this.data[row][1]= startArr.get(k);
						this.data[row][2]= stopArr.get(k);
						this.data[row][3]= logValArr[k];
						row++;
					}
				}catch(CGHException ex){
					ex.printStackTrace();
					// On a data error the table shows its headers and no rows.
					this.data = new Object[0][columnNames.length];
				}catch(IncompleteImportException ex){
					ex.printStackTrace();
					this.data = new Object[0][columnNames.length];
				}
	        }
	    }	  
}
