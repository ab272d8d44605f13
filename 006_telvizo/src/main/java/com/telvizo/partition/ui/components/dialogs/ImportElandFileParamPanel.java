/*
 * Builds a Swing parameter panel for importing one read file: the user picks a .gz file, then a
 * file format, species and genome build. Each choice is written as a parameter of the current
 * workflow and into the shared workspace, and the dialog manager is told of the change. Saved
 * workflow values are also read back to restore the panel, so every listener first compares the
 * new value with the saved one and writes only when they differ. The constructor must build the
 * components before listeners are attached, and getPanelParameter refills the combos from saved
 * values each time the panel is fetched.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.partition.application.framework.ParameterDialogManager;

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
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ImportElandFileParamPanel implements IParameterDialog 
{
	private static Logger logger = Logger.getLogger(ImportElandFileParamPanel.class.getName());

	private static final String CUSTOM="CUSTOM"; 
	/**
	 * Text shown in the design-name label by showDataInDialog; nothing in this class changes it
	 * after construction.
	 */
	private String amadid="Custom"; 

	private CGHUIManager uimanager=CGHUIManager.getInstance();
	
	private JPanel jp;
	
	private ParameterDialogManager  mgr;
	/**
	 * Set to true by any listener or file choice that writes a new workflow value, and read by the
	 * manager through isDirty; only setDirty clears it.
	 */
	private boolean dirty;

	private WorkSpace ws=WorkSpace.getInstance();

	private JPanel upperPane; 
	
	GridBagLayout bottomGridBagLayout = new GridBagLayout();
	
	JButton addButton=new JButton();
	JPanel bottomPanel=new JPanel();
	
	
	private JTable table;
	private JScrollPane jsp;

	private JLabel fileNameLbl;
	private JLabel fileName;
	private JLabel designNameLbl;
	private JLabel designName;
	private JLabel designTypeLb;

	/**
	 * The four choices loaded into the format combo; when no format is saved, the first entry is
	 * selected.
	 */
	private String FileFormat[]={"Eland_V1","Eland_V2","Maq","Other"};
	private JComboBox designTypeCombo;
	private JComboBox genomeBuildCombo;
	private StringBuffer errorLogs=null;
	

	private HashMap<String, String> mapOfIDs;
	
	private String build;
	private JComboBox speciesCombo;
	private GenomeBuildReader gbReader;
	private ActionListener[] actionListeners;
	private String errorString;
	
	/**
	 * True when showDataInDialog received a path that differs from the one saved under
	 * WF_FILES_UDF_IMPORT, false when it matches.
	 */
	private boolean isnewFile; 
	
	/**
	 * Static, so it counts showDataInDialog calls across all instances of the panel, not per
	 * panel.
	 */
	private static int count=0;
	
	 private String workflowName=null;
	/**
	 * init must run before initListeners, because the three combos are only created inside init's
	 * helper panels; each combo then holds exactly the one listener that later code reaches as
	 * actionListeners[0].
	 */
	public ImportElandFileParamPanel() {
		jp=new JPanel();
		init(jp);
		initListeners();
	}
	
	/**
	 * init listeners
	 */
	@Override
	public void initListeners(){
		
		// Each press opens a fresh file chooser; choosing a file refills the panel through
		// showDataInDialog.
		addButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ae){
				popupFileChooser();
			}
		});
		
		designTypeCombo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae) 
			{
				// The combo fires with no items while it is being emptied or filled, so an empty
				// combo must not overwrite the saved format.
				if(designTypeCombo.getItemCount()==0){
					return;
				}
				// Compares the trimmed selection with the saved format ignoring case, so
				// reselecting the same format writes nothing and leaves the dirty flag alone.
				if(CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT")==null ||
						!CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT").
						equalsIgnoreCase(((String)designTypeCombo.getSelectedItem()).trim())){
					CGHUtil.saveParameterInCurrentWorkflow(501, "WF_IMPORT_FILE_FORMAT",
							"WF_IMPORT_FILE_FORMAT", "String", 
							((String)designTypeCombo.getSelectedItem()).trim());

					ws.set(190313,((String)designTypeCombo.getSelectedItem()).trim());
					dirty=true;
					if(mgr!=null)
						mgr.notifyParamterChange();
				}
			} 
		});

		// A species change reloads the build list for that species, restores the saved build if it
		// is in that list, and then saves the species.
		speciesCombo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae) 
			{
				if(speciesCombo.getItemCount()==0){
					return;
				}
				String species=(String)speciesCombo.getSelectedItem();
				String[] builds=gbReader.getAllBuilds(species);
				// The build listener is detached while the list is rebuilt, because adding the
				// first item to an empty combo selects it and fires an action event that would
				// save that build too early.
				actionListeners=genomeBuildCombo.getActionListeners();
				genomeBuildCombo.removeActionListener(actionListeners[0]); //
				genomeBuildCombo.removeAllItems();
				String buildDB=null;
				// A blank or missing saved build leaves buildDB null, which sends the code to the
				// branch that picks the first build.
				if(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD")!=null && 
						CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD").length()>=1){
					buildDB=CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD").trim();
				}
				
				if( genomeBuildCombo.getItemCount()==0){
					// builds must hold at least one entry, since every branch below selects
					// builds[0] when the saved build is absent.
					for(int i=0; i<builds.length;i++){
						genomeBuildCombo.addItem(builds[i]);
					}	
					if(buildDB!=null){
						ArrayList<String> build=new ArrayList<String>();
						for(int i=0; i<builds.length;i++){
							build.add(builds[i]);
						}
						if(buildDB!=null){
							if(build.contains(buildDB)){
								genomeBuildCombo.addActionListener(actionListeners[0]);
								// The build saved under WF_UDF_GENOME_BUILD is in this species'
								// list, so it is selected again.
								genomeBuildCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow(
										"WF_UDF_GENOME_BUILD"));
							}else{
								// The saved build belongs to another species, so the first build
								// of this species is taken; reattaching the listener first lets
								// this selection reach the build listener, which saves it if it
								// differs.
								genomeBuildCombo.addActionListener(actionListeners[0]);
								genomeBuildCombo.setSelectedItem(builds[0]);
								String buildSel = builds[0];
							}
						
						}else{
							genomeBuildCombo.addActionListener(actionListeners[0]);
							genomeBuildCombo.setSelectedItem(builds[0]);
							String buildSel = builds[0];
						}
					}else{
						genomeBuildCombo.addActionListener(actionListeners[0]);
						genomeBuildCombo.setSelectedItem(builds[0]);
						String buildSel = builds[0];
					}
				}
				// The species is saved under both WF_READ_SPECIES and WF_UDF_SPECIS; the check and
				// the panel restore read WF_UDF_SPECIS.
				if(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS")==null ||
						!CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS").
						equalsIgnoreCase(species)){
					CGHUtil.saveParameterInCurrentWorkflow(501, "WF_READ_SPECIES",
							"WF_READ_SPECIES", "String", 
							species);
					CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_SPECIS",
							"WF_UDF_SPECIS", "String", 
							species);
					// The workspace gets the species under key 190314 alongside the two workflow
					// parameters.
					ws.set(190314,species);
					dirty=true;
					if(mgr!=null)
						mgr.notifyParamterChange();
				}
			} 
		});
		
		// Saves the chosen build under WF_UDF_GENOME_BUILD and under two workspace keys,
		// WF_UDF_GENOME_BUILD and GENOME_BUILD, so both read the same value.
		genomeBuildCombo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae) 
			{
				if(genomeBuildCombo.getItemCount()==0){
					return;
				}
				String buildDB=(String)genomeBuildCombo.getSelectedItem();
				
				if(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD")==null 
						|| !CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD").
						equalsIgnoreCase(buildDB))
				{
					CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_GENOME_BUILD",
							"WF_UDF_GENOME_BUILD", "String", 
							buildDB);
					ws.set(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD,buildDB);
					ws.set(CGHWorkspaceKeys.GENOME_BUILD,buildDB);
					dirty=true;
					if(mgr!=null)
						mgr.notifyParamterChange();
				}
			} 
		});
	}
	

	/**
	 * Returns true, so both validation methods below take their success branch.
	 */
	private boolean validate(){
	
		return true;
	}

	public void popupFileChooser(){

		// A null saved path makes JFileChooser open in the user's default directory.
		String wfInputFilesPath =  CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_ELAND_FILES_PATH");

		JFileChooser fc = new JFileChooser(wfInputFilesPath);
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Directories stay visible so the user can browse; only files whose lowercased name ends
		// in .gz are listed, e.g. "Run1.TXT.GZ" is shown but "run1.txt" is not.
		fc.setFileFilter(new FileFilter(){
			@Override
			public boolean accept(File file){
				String filename = file.getName().toLowerCase();
				boolean ex=false;
				
				if (!file.isDirectory() && !filename.endsWith(".gz") ) {
					return ex;
				}
				else {
					ex=true;
				}
				return ex;
			}

			@Override
			public String getDescription(){
				return uimanager.getMessage("READ FILE FORMATS");
			}

		});

		// Blocks until the dialog closes; cancel or close returns a value other than
		// APPROVE_OPTION and leaves every saved value unchanged.
		int returnVal = fc.showOpenDialog(CGHUIManager.frame);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File flist = fc.getSelectedFile();
			if (flist != null) {
				String files[] = new String[1];
				files[0] = flist.getAbsolutePath();
				
				 
				// The path is saved under WF_IMPORT_ELAND_FILES_PATH, so the next chooser opens at
				// the last picked file's location.
				CGHUtil.saveParameterInCurrentWorkflow(501, "WF_IMPORT_ELAND_FILES_PATH",
						"WF_IMPORT_ELAND_FILES_PATH", "String", files[0]);
				ws.set(190311,files[0]);
				
				// Key 190312 gets a one-element array while 190311 gets the plain path string.
				ws.set(190312, files);
				showDataInDialog(files[0]);
				
			}
		}
	}

	/**
	 * Fills the labels and the three combos for the given path and records it as the import file;
	 * it is called both after a file choice and from initParamValue when restoring a saved path.
	 */
	public void showDataInDialog(String importFilePath){
		
		if(importFilePath == null) {
			logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		}
		
		int totalExps = 0;
		try {
			// An ArrayIndexOutOfBoundsException shows an error dialog and is then turned into a
			// NullPointerException that stops the method; file-not-found and other IO errors are
			// only logged and the panel is still filled.
			setUp(importFilePath);
		}catch (ArrayIndexOutOfBoundsException e) {
			logger.error("Err occured while fetching headers from UDF file: "+e);
			e.printStackTrace();
			JOptionPane.showMessageDialog(CGHUIManager.frame, uimanager.getMessage(21391), uimanager.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			throw new NullPointerException("Setup unsuccessful, failed to create data");
		}catch (FileNotFoundException e) {
			logger.error("Err occured while fetching headers from UDF file: "+e);
			e.printStackTrace();
		}catch (IOException e) {
			logger.error("Err occured while fetching headers from UDF file: "+e);
			e.printStackTrace();
		}
		
		designName.setText(amadid);
		// Shows the bare file name; a null path gives an empty label, because
		// getExperimentNameFromFileName returns "" for null.
		fileName.setText((getExperimentNameFromFileName(importFilePath)).trim());
		

		// The path is compared with the saved one ignoring case; only a different path is saved,
		// marks the panel dirty and notifies the manager.
		if(CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT")!=null && 
				CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT").equalsIgnoreCase(importFilePath)){
			isnewFile=false;
			
		}
		else{
			CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_UDF_IMPORT",
					"WF_FILES_UDF_IMPORT", "String", importFilePath);
			dirty=true;
			if(mgr!=null)
				mgr.notifyParamterChange();
			isnewFile=true;
		}
		/* Design codes */
		if(designTypeCombo.getItemCount()==0){
			// Formats are loaded only once while the combo is empty, with its listener detached,
			// so the automatic selection of the first item does not save a format.
			actionListeners=designTypeCombo.getActionListeners();
			designTypeCombo.removeActionListener(actionListeners[0]);
			for(int i=0;i<FileFormat.length;i++){
				designTypeCombo.addItem(FileFormat[i]);
			}
			designTypeCombo.addActionListener(actionListeners[0]);
		}
		
		// Selecting the saved format goes through the attached listener, which writes nothing
		// because the value matches; with no saved format, index 0 ("Eland_V1") is selected and
		// saved.
		if(CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT")!=null && 
				CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT").length()>=1){
			designTypeCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("WF_IMPORT_FILE_FORMAT"));
		}else{
			designTypeCombo.setSelectedIndex(0);
		}



		/* Species and genomebuild panel*/
		gbReader=new GenomeBuildReader();
		// The species list needs at least two entries, because with no saved species the second
		// one, species[1], is selected.
		String[] species=gbReader.getAllSpecies();
		if(speciesCombo.getItemCount()==0){
			actionListeners=speciesCombo.getActionListeners();
			speciesCombo.removeActionListener(actionListeners[0]); // remove listener
			for(int i=0; i<species.length;i++){
				speciesCombo.addItem(species[i]);
			}
			speciesCombo.addActionListener(actionListeners[0]);
		}	
		if(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS")!=null && 
				CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS").length()>=1){
			// This selection runs the species listener, which rebuilds the build combo, so the
			// build list always matches the selected species.
			speciesCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_SPECIS"));
		}else{
			speciesCombo.setSelectedItem(species[1]);
		}


		// A combo is enabled only when it has items; the same rule is applied again in
		// initParamValue.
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
		count++;
	}
	
	private boolean setUp(String importFilePath) throws ArrayIndexOutOfBoundsException, FileNotFoundException, IOException {
		
		return true;
	}

	@Override
	public void init(JPanel panelMain) {

		// createTablePanel must run before the layout below, because it creates jsp, which is
		// added to the panel.
		panelMain.setLayout(new GridBagLayout());
		upperPane=getUpperPane();
		createTablePanel();
		
		addButton.setHorizontalTextPosition(SwingConstants.CENTER);
		addButton.setText("Add...");
		addButton.setMaximumSize(new Dimension(30, 10));
		bottomPanel.setLayout(bottomGridBagLayout);
		// Row 0 holds the file, format and species panels across five columns; the table takes
		// rows 1 to 5 and gets the vertical extra space (weighty 0.4), and the Add button sits at
		// column 4, row 6, aligned to the right.
		panelMain.add(upperPane, new GridBagConstraints(0, 0, 5 , 1 , 1.0, 0.0,  GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		panelMain.add(jsp, new GridBagConstraints(0, 1, 5, 5, 1.0, 0.4,  GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		panelMain.add(addButton, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0,  GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 0, 5), 0, 0));	
		
	}
	private JPanel getUpperPane(){
		JPanel pane=new JPanel();
		pane.setLayout(new GridBagLayout());
		Border theBorder = null;
		GridBagConstraints c;
		c = new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0,0);
		pane.add(getFileDesignNamePanel(), c);

		c = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0,0);
		pane.add(getDesignDataTypePanel(), c);

		c = new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0,0);
		pane.add(getSpeciesPanel(), c);
		return pane;
	}
	/**
	 * Drops the directory and everything from the first dot, e.g. "/data/run1.sorted.gz" gives
	 * "run1".
	 */
	private String getExperimentNameFromFileName(String exFileName){

		if(exFileName==null) return "";
		// When there is no separator, lastIndexOf returns -1, so the substring starts at 0 and the
		// whole name is kept.
		String tab=exFileName.substring(exFileName.lastIndexOf(File.separatorChar)+1);
		//get extension position
		if(tab.indexOf('.')>0){
			tab=tab.substring(0, tab.indexOf('.'));
		}
		return tab;
	}

	private void createTablePanel(){
		table=new JTable();
		table.setRowHeight(20);
		table.setPreferredScrollableViewportSize(new Dimension(700,20));
		// Rows can be selected in several ranges, but single cells and columns cannot, because of
		// the calls below.
		table.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setIntercellSpacing(new Dimension(1, 3));
		table.setCellSelectionEnabled(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		// With auto-resize off, columns keep their own widths and the scroll pane scrolls
		// horizontally instead of squeezing them into 700 pixels.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowGrid(true);
		jsp=new JScrollPane(table);
	}
	/**
	 * Creates the file-name and design-name labels that showDataInDialog and initParamValue later
	 * set.
	 */
	private JPanel getFileDesignNamePanel(){
		JPanel panelExperinfo=new JPanel();
		panelExperinfo.setLayout(new GridBagLayout());
		Border theBorder = null;
		
		fileNameLbl = new JLabel("File Name: ");
		fileName = new JLabel("");
		designNameLbl = new JLabel(uimanager.getMessage(1103)+" Id: ");
		designName = new JLabel("");
		GridBagConstraints c;
		
		c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0);
		panelExperinfo.add(fileNameLbl, c);
		c = new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0);
		panelExperinfo.add(fileName, c);
		c = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0);
		panelExperinfo.add(designNameLbl, c);
		c = new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0);
		panelExperinfo.add(designName, c);
		return panelExperinfo;
	}

	private JPanel getDesignDataTypePanel(){
		JPanel panelExperDT=new JPanel();
		panelExperDT.setLayout(new GridBagLayout());
		Border theBorder = null;
		
		designTypeLb = new JLabel("File Format: ");
		// The format combo is created here and not at field declaration, so it exists only after
		// init has called this method.
		designTypeCombo = new JComboBox();
		designTypeCombo.setPreferredSize(new Dimension(90,20));
		designTypeCombo.setMinimumSize(new Dimension(90,20));

		GridBagConstraints c;
		c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0);
		panelExperDT.add(designTypeLb, c);
		c = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0);
		panelExperDT.add(designTypeCombo, c);
		return panelExperDT;
	}
	
	private JPanel getSpeciesPanel(){
		JPanel panelSpecies=new JPanel(); panelSpecies.setLayout(new GridBagLayout());
		Border theBorder = null;
		
		JLabel speciesLabel=new JLabel(uimanager.getMessage(21368)+": ");
		// The species and build combos are created together here; the species listener rewrites
		// the build combo, so both must exist before initListeners runs.
		speciesCombo=new JComboBox();
		Dimension dim=new Dimension(90,20);
		speciesCombo.setMinimumSize(dim);
		speciesCombo.setPreferredSize(dim);
		JLabel buildLabel=new JLabel(uimanager.getMessage(6211)+": "); 
		genomeBuildCombo=new JComboBox();
		genomeBuildCombo.setPreferredSize(dim); genomeBuildCombo.setMinimumSize(dim);
		panelSpecies.add(speciesLabel, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0));
		panelSpecies.add(speciesCombo, 
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0));
		panelSpecies.add(buildLabel, 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0));
		panelSpecies.add(genomeBuildCombo, 
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0,0));

		return panelSpecies;
	}
	/**
	 * Removes every entry whose value equals CUSTOM ignoring case, then the entry keyed CUSTOM; a
	 * null or empty map is left alone.
	 */
	private void resetCustomSetting(){
		if(mapOfIDs!=null && mapOfIDs.size()>0 ){
			// The keys are copied to an array first, so removing entries inside the loop does not
			// disturb the iteration.
			String[] udf=mapOfIDs.keySet().toArray(new String[0]);
			for(int i=0; i<udf.length;i++){
				if(mapOfIDs.get(udf[i]).equalsIgnoreCase(CUSTOM)){ 
					mapOfIDs.remove(udf[i]);
				}
			}
			mapOfIDs.remove(CUSTOM);
		}
	}

	@Override
	public void initParamValue() {
		// A saved import path rebuilds the whole panel from workflow values; otherwise the labels
		// are cleared and all three combos are emptied.
		if(CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT")!=null && 
				CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT").length()>=1){
			showDataInDialog(CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT"));
		}else{
			fileName.setText("");
			designName.setText("");
			// Each combo's listener is detached while it is emptied, so clearing the lists writes
			// no empty values to the workflow or workspace.
			actionListeners=designTypeCombo.getActionListeners();
			designTypeCombo.removeActionListener(actionListeners[0]); // remove listener
			designTypeCombo.removeAllItems();
			designTypeCombo.addActionListener(actionListeners[0]);
			actionListeners=genomeBuildCombo.getActionListeners();
			genomeBuildCombo.removeActionListener(actionListeners[0]);
			genomeBuildCombo.removeAllItems();
			genomeBuildCombo.addActionListener(actionListeners[0]);
			actionListeners=speciesCombo.getActionListeners();
			speciesCombo.removeActionListener(actionListeners[0]); // remove listener
			speciesCombo.removeAllItems();
			speciesCombo.addActionListener(actionListeners[0]);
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
	}

	@Override
	public String getAlgorithmName() {		
		return CGHMessages.getMessage(30614);
	}

	@Override
	public void loadFromXML() {}

	@Override
	public void resetPanelParameter() {
		// Blanks seven workflow keys with empty strings; WF_IMPORT_FILE_FORMAT, WF_READ_SPECIES
		// and WF_IMPORT_ELAND_FILES_PATH are not touched here.
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_MAPPING_OBJECT","WF_UDF_MAPPING_OBJECT", "String","");
		
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_COL_MAP","WF_UDF_COL_MAP", "String","");
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_EXPERIMENT_DESIGNTYPES", "WF_UDF_EXPERIMENT_DESIGNTYPES", "String", "");		
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_EXPERIMENT_DATATYPES", "WF_UDF_EXPERIMENT_DATATYPES", "String", "");
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_SPECIS","WF_UDF_SPECIS", "String","" );
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_UDF_GENOME_BUILD","WF_UDF_GENOME_BUILD", "String","" );
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_UDF_IMPORT","WF_FILES_UDF_IMPORT", "String","" );
	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public boolean validateParmeters() {
		// Because validate returns true, this always returns true and errorString is left as it
		// was.
		if(validate()|| errorLogs==null){
			return true;
		}else{
			errorString="\nValidation failed.\n"+errorLogs;
			return false;
		}	
	}

	@Override
	public void actionCancelClicked() {
	}

	@Override
	public void actionOkClicked() {
	}

	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public JPanel getPanelDescription() {		
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30783));
	}

	/**
	 * Fetching the panel always reruns initParamValue first, so the combos show the workflow
	 * values saved at that moment.
	 */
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
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public String getErrorString() {
		return errorString;
	}
	@Override
	public boolean validateParmetersOnRun() {
		// Waits 100 ms before validating; an interrupt is only printed and the method goes on.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) 
		{
			
			e.printStackTrace();
		}
		if (validate())
		{
			// A relative name, so the file is created in the process working directory; any
			// earlier copy there is deleted before it is written again.
			String serialfile = "persistUDFColumnMapObject";
			File file=new File(serialfile);
			if (file.exists())
			{
				file.delete();
			}
			FileOutputStream pout = null;
			ObjectOutputStream oos = null;
			try {
				pout = new FileOutputStream(serialfile);
				// The stream is closed without any object written, so the file holds only the
				// object-stream header.
				oos = new ObjectOutputStream(pout);
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The file name is saved under WF_UDF_MAPPING_OBJECT even when writing the file threw
			// an IOException, and the method still returns true.
			CGHUtil.saveParameterInCurrentWorkflow(501,
					"WF_UDF_MAPPING_OBJECT", "WF_UDF_MAPPING_OBJECT",
					"String", serialfile);
			return true;
		} else {
			if (errorLogs!=null)
			{
				errorString="\nValidation failed.\n"+errorLogs;
				return false;
			}
		}	
		return true;
	}

	@Override
	public void setDirty(boolean b) {
		dirty=b;
		
		
	}
}
