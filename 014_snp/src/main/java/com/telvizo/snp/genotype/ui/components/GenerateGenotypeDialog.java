package com.telvizo.snp.genotype.ui.components;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/* Generate Genotype Reference File(s): for each design of the selected experiment,
 * lets the user pick the unique sample values whose arrays are to be exported.
 */
public class GenerateGenotypeDialog extends CGHDialog {	
	private static Logger objLogger = Logger.getLogger(GenerateGenotypeDialog.class.getName());
	private WorkSpace ws = WorkSpace.getInstance();
	//design sample map structure: for each design, list of samples and associated micro arrays to be exported.
	private LinkedHashMap<String, CheckBoxElement[]> mapDesign = null; 
	private AbstractResults abrResults  = null;
	private JButton btnOK = null;
	private JTextField pathTextField = null;
	private JTextField thresholdText = null;
	private JComboBox comboLevels = null;
	private String previousPath = null;
	
	public final float DEFAULT_THRESHOLD = 0.95f;
	private float previousThreshold;
	public static String [] LEVELS = new String[] {
		"Majority",
		"Strong",
		"Weak",
		"Contradictory"
	};
	
	/**
	 * List of samples that will be skipped because the arrays are having higher mosaic or aneuploid values.
	 */
	public ArrayList<String> skippedMA_bcos_MosaicOrAneuploid = null;
	
	public void dialogClosing() {		
	}

	public void dialogClosed() {		
	}

	/**
	 * Returns default dimension (550x410) of the dialog.
	 */
	public Dimension getDialogSize() {
		return new Dimension(550, 410);
	}

	/**
	 * No Data is set from DialogBox to WorkSpace.
	 */
	public void setDataInWorkSpace(WorkSpace aWorkSpace) {
	}



	/**
	 * Sets up the Dialog title.
	 */
	public String setDialogTitle() {
		return "Generating Genotype Reference File";
	}

	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * Displays the result data in dialog window.
	 */
	public void showDataInDialog(WorkSpace aWorkSpace) {		
		// The list is reset in createUI and filled while the data panel is built, so it only has
		// entries when arrays were left out for this opening of the dialog.
		if(this.skippedMA_bcos_MosaicOrAneuploid != null
					&& this.skippedMA_bcos_MosaicOrAneuploid.size() > 0) {
			StringBuffer infoText = null;
			if(this.skippedMA_bcos_MosaicOrAneuploid.size() == 1) {
				infoText = new StringBuffer("Following array was skipped because its either Mosaic or Aneuploid sample:\n");
			} else {
				infoText = new StringBuffer("Following arrays were skipped because they are either Mosaic or Aneuploid samples:\n");
			}
			MicroArrays arrays = WorkSpace.getInstance().getMicroArrays();
			String arrId = null;
			for (int i = 0; i < skippedMA_bcos_MosaicOrAneuploid.size(); i++) {
				arrId = skippedMA_bcos_MosaicOrAneuploid.get(i);
				// Each stored ID was taken from an array of the selected experiment; the lookup
				// assumes the workspace still holds that array.
				infoText.append(
						arrays.getMicroArrayByID(arrId).getName() + "\n");
			}
			JOptionPane.showMessageDialog(CGHUIManager.frame, 
					infoText.toString(), "Found Mosaic or Aneuploid Samples.", 2);
		}
	}



	

	/**
	 * Creates the User Interface for the Generate Genotype Reference File Dialog.
	 */
	public void createUI(JPanel dlgPanel) {
		CGHUIManager.frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		skippedMA_bcos_MosaicOrAneuploid = new ArrayList<String>();
		
		dlg.setResizable(true);
		dlg.setMinimumSize(new Dimension(380, 270));
		dlgPanel.setLayout(new BorderLayout(2,2));
		dlgPanel.add(getHeaderPanel(), BorderLayout.NORTH);
		dlgPanel.add(getButtonNBrowsePanel(), BorderLayout.SOUTH);
		dlgPanel.add(getDataPanel(), BorderLayout.CENTER);
		CGHUIManager.frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * 
	 * @return Information panel.
	 */
	private Component getHeaderPanel() {
		return CGHUtil.createDescriptionPanel(
				"1. Genotype reference file will be generated per-design. \n"+
				"    2. One reference will be created for each unique sample value. \n"+
				"    3. SNP Copy Number results need to be calculated for the selected experiment. \n");
	}

	/**
	 * 
	 * @return Panel containing parameters, export button and browse controls.
	 */
	private Component getButtonNBrowsePanel() {
		final JPanel borderPanel = new JPanel(new GridBagLayout());
		borderPanel.add(getParameterPanel(), new GridBagConstraints(0,0,1,1,1.0,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0));
		borderPanel.add(getBrowsePanel(), new GridBagConstraints(0,1,1,1,1.0,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0));
		borderPanel.add(getButtonPanel(), new GridBagConstraints(0,2,1,1,0.0,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0));
		return borderPanel;
	}
	
	/**
	 * This panel will contain controls for accepting user inputs.
	 * like levels, threshold value
	 * @return parameters panel.
	 */
	private Component getParameterPanel() {
		final JPanel borderPanel = new JPanel(new GridBagLayout());
		
		//Inital loading of confidence threshold value.
		String thStr = (String) ws.get(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_THRESHOLD);
		// A missing or blank stored threshold is replaced by 0.95 and written back, so later
		// openings find a value in the workspace.
		if(thStr == null || thStr.trim().length() == 0) {
			ws.set(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_THRESHOLD, "" + DEFAULT_THRESHOLD);
			thStr = "" + DEFAULT_THRESHOLD;
		}
		// A stored value that does not parse falls back to 0.95 for resets, while the text field
		// still shows the stored string until it is checked.
		try {
			this.previousThreshold = Float.parseFloat(thStr);
		} catch (Exception e) {
			this.previousThreshold = DEFAULT_THRESHOLD;
		}
		
		// A missing or blank stored level defaults to the first entry, "Majority", and is saved. A
		// stored value not in LEVELS leaves the combo on its current item.
		String lastLevel = (String) ws.get(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_LEVEL);
		if(lastLevel == null || lastLevel.trim().length() == 0) {
			ws.set(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_LEVEL, LEVELS[0]);
			lastLevel = LEVELS[0];
		}
		
		thresholdText = new JTextField(thStr);
		comboLevels = new JComboBox(LEVELS);
		comboLevels.setSelectedItem(lastLevel);
		
		borderPanel.add(new JLabel("Confidence Threshold: "), new GridBagConstraints(0,0,1,1,0.0,0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,1,1,1), 0, 0));
		borderPanel.add(thresholdText, new GridBagConstraints(1,0,1,1,0.5,1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0));
		borderPanel.add(new JLabel("Level: "), new GridBagConstraints(2,0,1,1,0.0,0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1,20,1,1), 0, 0));
		borderPanel.add(comboLevels, new GridBagConstraints(3,0,1,1,0.5,1.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1,1,1,1), 0, 0));
		
		//If threshold is not valid, reset it, or on 'OK' we can print it out
		thresholdText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				super.focusLost(e);
				isThresholdValid(thresholdText.getText().trim());
			}
		});
		
		TitledBorder titledBorder = new TitledBorder("Input Parameters");
		titledBorder.setTitleFont(titledBorder.getTitleFont().deriveFont(Font.BOLD));
		borderPanel.setBorder(titledBorder);
		
		return borderPanel;
	}

	/**
	 * This panel will contain the file selector.
	 * @return Browse panel.
	 */
	private Component getBrowsePanel() {
		final JPanel borderPanel = new JPanel(new BorderLayout(2,2));
		
		String selPath = (String) ws.get(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_PATH);
		
		pathTextField = new JTextField();
		if(selPath != null) {
			previousPath = selPath;
			pathTextField.setText(selPath);
		}
		final JButton btnBrowse = new JButton(CGHMessages.getMessage(5131));		
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performOn_Browse();
			}
		});		
		borderPanel.add(pathTextField, BorderLayout.CENTER);
		borderPanel.add(btnBrowse, BorderLayout.EAST);
		
		TitledBorder titledBorder = new TitledBorder("Select folder location to save generated file(s)");
		titledBorder.setTitleFont(titledBorder.getTitleFont().deriveFont(Font.BOLD));
		borderPanel.setBorder(titledBorder);
		
		return borderPanel;
	}

	/**
	 * Returns panel that consists of export button and close button.
	 * 
	 * @return Button panel.
	 */
	private Component getButtonPanel() {
		final JPanel borderPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));		
		btnOK = new JButton("   " + CGHMessages.getMessage(5122) + "   ");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performOn_OK();
			}
		});
		borderPanel.add(btnOK);		
		
		final JButton btnClose = new JButton(CGHMessages.getMessage(5123));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performOn_Cancel();
			}
		});		
		borderPanel.add(btnClose);			
		return borderPanel;
	}

	/**
	 * For each design, we will show list of unique (sample x microarray(rep/s)) info
	 * @return data panel
	 */
	private Component getDataPanel() {
		// One tab per design that has at least one exportable sample. Designs not wrapped as
		// DesignWrapper are never shown.
		JTabbedPane designPane = new JTabbedPane( JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		JList lst = null;
		boolean flgArraysFound = false;
		try {
			Experiment selExp = ws.getSelectedExperiment();
			if(selExp != null) {
				// Results must already be in the workspace; without them no tab is built and OK is
				// disabled.
				abrResults = (AbstractResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
				if(abrResults != null) {
					Design[] designs = selExp.getDesigns();
					if(designs != null) {
						for (int i = 0; i < designs.length; i++) {
							if(designs[i] instanceof DesignWrapper) {	
								//For each design,get list of arrays selected.
								//For each sample in micro array selected, differentiate the sample+micro array combination
								//Show results per design
								lst = createPaneForDesign(designs[i], selExp);
								if(lst != null) {
									designPane.addTab(designs[i].getId(), new JScrollPane(lst));
									flgArraysFound = true;
								}
							}
						}
					} //if - design not null
				}//if - results not null
			}//if - selectedExp found
		} catch (Exception e) {		
			objLogger.error(new CGHException(1000, e));
		}
		if(flgArraysFound) {
			TitledBorder titledBorder = new TitledBorder("Select samples to export");
			titledBorder.setTitleFont(titledBorder.getTitleFont().deriveFont(Font.BOLD));
			designPane.setBorder(titledBorder);
		} else {
			// btnOK is created before this runs because createUI adds the button panel first;
			// reordering those adds would break this call.
			btnOK.setEnabled(false);
			JLabel lbl = new JLabel("No microarray found with valid sample information.");
			lbl.setHorizontalAlignment(SwingConstants.CENTER);
			return lbl;
		}
		return designPane;
	}
	
	private JList createPaneForDesign(Design aDesign, Experiment anExperiment) {		
		//create components for samplename:id association and on OK, check if Id's correspond to the design
		CheckBoxElement[] elements = this.createCheckBoxFromSamples(aDesign, anExperiment);
		if(elements != null && elements.length != 0) {
			if(mapDesign == null) {
				mapDesign = new LinkedHashMap<String, GenerateGenotypeDialog.CheckBoxElement[]>();
			}
			mapDesign.put(aDesign.getId(), elements);
			final JList list = new JList(elements);
			list.setCellRenderer(new CheckBoxRenderer());
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setBorder(new LineBorder(Color.gray, 1));
			list.setOpaque(false);
			// A click anywhere on a row toggles its check box. locationToIndex returns -1 on an
			// empty list, which is ignored.
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					int index = list.locationToIndex(e.getPoint());
					if (index < 0)	return;
					CheckBoxElement item = (CheckBoxElement) list.getModel().getElementAt(index);
					item.setChecked(!item.isChecked());						
					list.repaint();
				}
			});
			return list;
		}
		return null;
	}
	
	/**
	 * For every design, we will be finding out unique samples for which we can 
	 * generate the genotype reference.
	 * 
	 * Based on the array's Polarity, the 'Red Sample' (polarity 1) or
	 * 'Green Sample' (otherwise) attribute gives the sample value.
	 * Arrays without a sample value are left out; the arrays sharing a
	 * sample value are grouped under one element.
	 * 
	 * @param design For which design samples are to be picked up
	 * @param exp Experiment selected by user
	 * @return Array of checkListbox Elements
	 */
	private CheckBoxElement[] createCheckBoxFromSamples(Design design,
			Experiment exp) {
		// Only arrays selected for this design that have SNP results are considered.
		MicroArrayInfo [] arrInfos = getArraysWithResults(exp.getSelectedArraysForDesign(design.getId()), exp);
		LinkedHashMap<String, ArrayList<String>> maps = new LinkedHashMap<String, ArrayList<String>>();
		if(arrInfos != null) {
			for (int i = 0; i < arrInfos.length; i++) {
				MicroArrayBase arr = (MicroArrayBase) arrInfos[i].getArray();
				
				String sampleName = "";
				try {
				    // Polarity "1" means the red channel holds the sample. Any other value,
				    // including a missing one, uses the green channel.
				    if("1".equals(arr.getAttribute("Polarity"))) {
				        sampleName = arr.getAttribute("Red Sample");
				    } else {
				        sampleName = arr.getAttribute("Green Sample");
				    }
				} catch (CGHException e) {
				    e.printStackTrace();
				}
				// Arrays without a sample value cannot be grouped and are never offered.
				if(null == sampleName || sampleName.trim().length() == 0)
					continue;
				
				//for microarray found, Add to Map: key is sample name, values are array ID strings
				ArrayList<String> arrSampleList = maps.get(sampleName);
				if(arrSampleList == null) {
					arrSampleList = new ArrayList<String>();
					maps.put(sampleName, arrSampleList);
				}
				arrSampleList.add(arr.getId());
			}
		}
		// Returns an empty array, not null, when no array has a sample; the caller treats both
		// alike.
		CheckBoxElement [] selElems = new CheckBoxElement[maps.size()];
		int cnt = 0;
		for(String sampleStr : maps.keySet()) {
			CheckBoxElement elm = new CheckBoxElement(sampleStr, maps.get(sampleStr));
			selElems[cnt++] = elm;
		}
		return selElems;
	}
	
	private boolean checkIfArrayIsMosaic(IMicroArray array, AberrationResult abr) {
		//Mosaic/aneuploid detection is not implemented; no array is skipped.
		return false;
		
	}
	/**
	 * This method returns the micro arrays of a design for which
	 * aberration results with SNP results exist, skipping mosaic arrays.
	 * If no infos or no experiment are given, the infos are returned as they are.
	 * @param microArrayInfos MicroArrayInfo from experiment for that design.
	 * @param selExp Experiment selected by user
	 * @return MicroArrayInfo[] Selected microarrays info
	 */
	private MicroArrayInfo[] getArraysWithResults(MicroArrayInfo[] microArrayInfos,
			Experiment selExp) {		
			// With no infos or no experiment the input is returned unfiltered, so a null input
			// stays null.
			if(microArrayInfos != null && selExp != null) {
				ArrayList<MicroArrayInfo> infoList = new ArrayList<MicroArrayInfo>();
				// If no results are loaded the list stays empty and no array is returned.
				if(abrResults != null) {
					for (int i = 0; i < microArrayInfos.length; i++) {
						IMicroArray array = microArrayInfos[i].getArray();
						AberrationResult res = (AberrationResult) abrResults.getResultById(array.getId());						
						// Arrays without an aberration result or without its SNP part cannot be
						// exported and are dropped.
						if(null == res || null == res.getSnpResult())
							continue;
						if(this.checkIfArrayIsMosaic(array, res)) {
							//skip this array						
							if(skippedMA_bcos_MosaicOrAneuploid == null) {
								skippedMA_bcos_MosaicOrAneuploid = new ArrayList<String>();								
							}
							skippedMA_bcos_MosaicOrAneuploid.add(array.getId());
							continue;
							
						}
						infoList.add(microArrayInfos[i]);
					}
				}
				return infoList.toArray(new MicroArrayInfo[]{});
			} else {				
				return microArrayInfos;
			}	
	}
	/**
	 * One list row: a sample name and the IDs of all arrays carrying it. Rows start checked, so
	 * everything is exported unless the user unticks it.
	 */
	class CheckBoxElement {
		private boolean isChecked;
		//SampleName Maps to array ID
		private String sampleName = "";
		private ArrayList<String> microArrayIds = null;
		public CheckBoxElement(String aName, ArrayList<String> array) {
			super();
			sampleName = aName;
			isChecked = true;
			microArrayIds = array;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		public String getSampleName() {
			return sampleName;
		}
		public ArrayList<String> getMicroArrayIds() {
			return microArrayIds;
		}		
	}//End Class
	
	/**
	 * A single check box is reused for every row, so every call must set text, tooltip and state
	 * again.
	 */
	class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
		public CheckBoxRenderer() {
		}
		
		
		public Component getListCellRendererComponent(JList list, 
				Object value,int index, boolean isSelected, 
				boolean cellHasFocus) {    	
			
			CheckBoxElement item = (CheckBoxElement) value; 
			setText(item.getSampleName());
			StringBuffer sbToolTip = new StringBuffer("<html><b>Microarrays with this sample value:</b> ");
			ArrayList<String> array = item.getMicroArrayIds();
			// The tooltip lists the names of every array grouped under this sample.
			for (int i = 0; i < array.size(); i++) {
				sbToolTip.append("<br>" + ws.getMicroArrays().getMicroArrayByID(
						array.get(i)).getName());
			}
			this.setToolTipText(sbToolTip.toString());
			setSelected(((CheckBoxElement)value).isChecked());
			
		
			
			return this;
		}
    }//End Class
	
	
	/**
	 * Accepts 0 to 1.0 inclusive; anything else, including text that does not parse, shows an
	 * error and restores the last valid value. Example: "1.5" becomes the previous value such as
	 * "0.95".
	 */
	private boolean isThresholdValid(String txt) {
		//Must be 0 to 1.0, No other characters allowed
		try {
			float f = Float.parseFloat(txt);
			// Thrown only to reach the shared error handling below.
			if(f < 0 || f > 1.0)
				throw new Exception();
			previousThreshold = f;
			return true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, "Threshold value should be between 0 to 1.0.",
					"Threshold value incorrect.", JOptionPane.ERROR_MESSAGE);
			thresholdText.setText("" + previousThreshold);
			thresholdText.requestFocus();
			return false;
		}
	}
	
	/**
	 * Will check for the existence of specified path
	 * @param path    folder complete path
	 * @return path exists or not
	 */
	private boolean isFolderPathValid(String path) {
		if(path == null || path.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, "Please provide location where files are to be created.",
					"Folder location not specified.",
					JOptionPane.ERROR_MESSAGE);
			pathTextField.requestFocus();
			return false;
		}
		File dirPath = new File(path);
		// A missing folder is created only with the user's consent; refusing cancels OK.
		if(!dirPath.exists()) {			
			//Ask for creation of directory 
    		int choice = JOptionPane.showConfirmDialog(CGHUIManager.frame, 
    				"Specified folder path does not exist.\nDo you wish to create it?",
    				"Folder location not found.",
    				JOptionPane.YES_NO_OPTION);
    		if(choice == JOptionPane.YES_OPTION) {
    			//create directories
    			if(!dirPath.mkdirs()) {
    				objLogger.error("Cannot create directories for path "+dirPath.getAbsolutePath());
    				JOptionPane.showMessageDialog(CGHUIManager.frame,
        					"Cannot create directory at the specified location.\n" +
        					"Please check for permissions.",
        					"No write permission",
        					JOptionPane.ERROR_MESSAGE);
    				return false;
    			}
    		} else {
    			return false;
    		}
		} else {
			//check for write permission on that path
			try {
				// An existing folder is tested for writing by creating and deleting a temporary
				// file, since existence alone does not show files can be written there.
				File tmp = File.createTempFile("ABC", ".tmp", dirPath);
				tmp.delete();
			} catch (Exception e) {				
				objLogger.error(e.getMessage() + " for path " + dirPath.getAbsolutePath());
				JOptionPane.showMessageDialog(CGHUIManager.frame,
    					"Cannot create files at the specified location.\nPlease check for permissions.",
    					"No write permission",
    					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	
	
	
	/**
	 * Actions performed on pressing the 'OK' button on the panel.
	 */
	protected void performOn_OK() {
		String filePath = pathTextField.getText();
		// The folder is checked before the threshold, so only one error dialog appears per OK
		// press.
		if(!isFolderPathValid(filePath)) {
			return;
		}
		String threshStr = thresholdText.getText().trim();
		if(!isThresholdValid(threshStr))
			return;
		//Add to workspace
		ws.set(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_PATH, filePath.trim());
		ws.set(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_LEVEL, comboLevels.getSelectedItem());		
		ws.set(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_THRESHOLD, threshStr);
		
		// Result for the export command: design ID to (sample name to array IDs), holding only
		// checked samples and only designs with at least one of them.
		if(mapDesign != null && mapDesign.size() > 0) {
			//we need to add the valid designs info
			LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> dataMap = new LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>();
			for(String designID : mapDesign.keySet()) {
				CheckBoxElement [] elements = mapDesign.get(designID);
				if(elements != null) {
					LinkedHashMap<String, ArrayList<String>> listSelected = new LinkedHashMap<String, ArrayList<String>>();
					for (int i = 0; i < elements.length; i++) {
						if(elements[i].isChecked()) {
							listSelected.put(elements[i].getSampleName(), elements[i].getMicroArrayIds());
						}
					}
					if(listSelected.size() > 0) {
						dataMap.put(designID, listSelected);
					}
				}
			}
			// With nothing checked the dialog stays open so the user can pick samples.
			if(dataMap.size() == 0) {
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						"No sample selected for generating genotype reference file.");
				return;
			} else {
				ws.set(CGHWorkspaceKeys.GENERATING_GENOTYPE_MAP, dataMap);
			}
		} else {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					"No sample selected for generating genotype reference file.");
			return;
		}		
		//Continue the process
		close();
		callCommand(new String[]{"EXPORT_GENOTYPE_REFERENCE"});
	}

	/**
	 * Called when user presses the Browse button.
	 */
	protected void performOn_Browse() {		
		JFileChooser fc = new JFileChooser(previousPath);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setMultiSelectionEnabled(false);
		if(fc.showDialog(CGHUIManager.frame,"Select") == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getAbsolutePath();
			pathTextField.setText(path);
			previousPath = path;
		}
	}
	
	/**
	 * Actions performed on pressing the close button.
	 */
	protected void performOn_Cancel() {		
		close();
		// Clearing the stored selection keeps a later export from reusing a cancelled choice.
		ws.set(CGHWorkspaceKeys.GENERATING_GENOTYPE_MAP, null);
	}	
}
