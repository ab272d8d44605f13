/*
 * Collects a track file, track name, display color, species and genome build for import, and
 * serves two callers that share the same widgets and fields. The dialog's own Import button runs
 * the private validate(), which reports each problem in a message box, then copies the five values
 * into WorkSpace keys and runs the IMPORT_TRACK command. The public validateX and saveX methods
 * instead report through getErrorString and write only changed values as current-workflow
 * parameters, then flag dirty and notify the workflow panel given to setWorkflowTrackPanel.
 * createUI must run before any method that reads the widgets, and showDataInDialog saves the
 * selected-panel key that dialogClosed later restores.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Its state lives in the widget fields built by createUI plus color, errorString and dirty, which
 * both the Import button path and the workflow methods read and write.
 */
public class TrackImportDialog extends CGHDialog {
	/**
	 * Created in createUI; supplies the species list and, per species, the build names that fill
	 * buildCombo and that isBuildName searches.
	 */
	private GenomeBuildReader gbReader;
	private WorkSpace workspace = WorkSpace.getInstance();
	
	/**
	 * Current track color; starts pink and is replaced by the color chooser or by a workflow
	 * value. It is stored as Color.getRGB(), e.g. PINK gives -20561 (0xFFFFAFAF as a signed int).
	 */
	private Color color = Color.PINK;

	private JComboBox buildCombo, speciesCombo;
	private JTextField trackTextField, trackNameTextField;
	/**
	 * Message from the last failed public validation or validate(); validate() sets it to null
	 * when every check passes, and some failures show a message box without changing it.
	 */
	private String errorString;
	/**
	 * Set by the combos, the color chooser, the Enter key in the name field and every workflow
	 * save; nothing in this class sets it back to false.
	 */
	private boolean dirty=false;

	/**
	 * Returns false; the Import handler calls close() itself after running the command, and Cancel
	 * calls close() directly.
	 */
	public boolean closeOnSuccess() {
		return false;
	}
	/**
	 * Puts back the panel key that showDataInDialog copied into LAST_F1_CURRENT_SELECTED_PANEL
	 * before it switched to the import sub-panel.
	 */
	public void dialogClosed() {
		workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,workspace.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}
	public void dialogClosing() {

	}
	public Dimension getDialogSize() {
		return null;
	}
	public String setDialogTitle() {
		return CGHMessages.getMessage(30248);
	}
	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {

	}
	/**
	 * Checks the import/export privilege first; without it the user sees an error, dlg is set to
	 * null and the panel keys stay untouched. An exception from the privilege lookup is printed
	 * and the method carries on as if the privilege were held.
	 */
	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		//Authorization
		try{
			if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Import/Export External Data"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				dlg = null;
				return;
			}
		}catch(Exception e){e.printStackTrace();}
		// Saves the current panel key before overwriting it; swapping these two lines would store
		// the new sub-panel value as the one dialogClosed restores.
		workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,WorkSpace.getInstance().get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,"Content|Sub_ImportTrack");
	}

	/**
	 * Loads the dialog values from the current workflow.
	 */
	public void setValueForSelectedWorkflow(){
		// Each parameter is applied only when present in the current workflow, so missing ones
		// leave the widgets as createUI set them; createUI must have run first, or the fields are
		// null.
		String trackName = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_NAME");
		if(trackName!=null){
			trackNameTextField.setText(trackName);	
		}
		
		String trackFile = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_FILE");
		if(trackFile!=null){
			trackTextField.setText(trackFile);
		}
		
		String trackColorRGB = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_COLOR_IN_RGB");
		if(trackColorRGB!=null && trackColorRGB.trim().length()>0){
			// The workflow keeps the color as the decimal string of getRGB(), e.g. "-20561"
			// decodes back to pink; Color.decode accepts the minus sign, and a value it cannot
			// parse throws NumberFormatException out of this method.
			color = Color.decode(trackColorRGB);
		}
		
		String speciesName = CGHUtil.getParameterValueofCurrentWorkflow("SPECIES_NAME_FOR_IMPORT");
		if(speciesName!=null && speciesName.trim().length()>0){
			// The first species listener is taken off while selecting, so restoring the species
			// does not refill the build list and jump to the default build.
			ActionListener[] listeners = speciesCombo.getActionListeners();
			speciesCombo.removeActionListener(listeners[0]);
			speciesCombo.setSelectedItem(speciesName);
			speciesCombo.addActionListener(listeners[0]);
		}
		
		String buildName = CGHUtil.getParameterValueofCurrentWorkflow("BUILD_NAME_FOR_IMPORT");
		if(buildName!=null && buildName.trim().length()>0){
			ActionListener[] listeners = buildCombo.getActionListeners();
			buildCombo.removeActionListener(listeners[0]);
			buildCombo.removeAllItems();
			// Builds are refilled by hand for the species now selected, with the build listener
			// detached so that adding items does not fire it.
			String[] builds = gbReader.getAllBuilds((String)speciesCombo.getSelectedItem());
			for(int i=0; i < builds.length; i++){
				buildCombo.addItem(builds[i]);
			}
			// The listener is reattached before selecting, so this selection can reach it and mark
			// the dialog dirty; a build name not in the list leaves the selection the refill
			// produced.
			buildCombo.addActionListener(listeners[0]);
			buildCombo.setSelectedItem(buildName);
		}
	}

	/**
	 * Validates the track name and saves it in the workflow.
	 */
	public boolean validateTrackName(boolean dataExistCheck){
		String trackName;
		trackName = trackNameTextField.getText().trim();

		// Checks run in order and the first failure wins: empty, longer than 50 characters, the
		// reserved name, a name equal to any build of any species, the name given by message
		// 30255, and, when dataExistCheck is true, a name already used by a workspace track.
		if(trackName == null ||trackName.length() == 0){
			errorString = CGHMessages.getMessage(30250);
			return false;
		}
		// Example: a 51-character name fails here, with 50 filled into the length pattern.
		if(trackName.length()>50){
			errorString = CGHMessages.getPattern(CYTOMessageKeys.TRACK_NAME_LENGTH_ERROR, new String[]{Integer.toString(50)});
			return false;
		}
		// This check shows its own message box and leaves errorString as it was, unlike the checks
		// around it; the comparison ignores case, so any casing of the reserved name is refused.
		if(trackName.equalsIgnoreCase("Aberration_Track_hgALL")){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Track cannot be created with this name. Please use a different name.", CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// isBuildName compares case-sensitively, so e.g. "hg19" is refused when a species lists
		// it, while "HG19" passes.
		if(isBuildName(trackName)){
			errorString = CGHMessages.getPattern(30654, new String[]{trackName});
			return false;
		}
		if(trackName.equals(CGHMessages.getMessage(30255))){
			errorString = CGHMessages.getPattern(30566, new String[]{trackName});
			return false;
		}
		// With dataExistCheck false, a name matching an existing track passes this method.
		if(dataExistCheck && workspace.getTracks().isExistWithTHisName(trackName)){
			errorString = CGHMessages.getPattern(10008, new String[]{trackName});
			return false;
		}

		//save the track name in the workflow
		saveTrackName();

		return true;
	}

	/**
	 * Savving the track name in the workflow
	 */
	public void saveTrackName() {
		boolean saveParmerInWorkflow= false;
		
		String trackName = trackNameTextField.getText().trim();
		
		// Writes only when the workflow has no TRACK_NAME yet or holds a different string, so
		// saving an unchanged name neither rewrites the parameter nor marks the dialog dirty.
		String workflowTrackName = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_NAME");
		if(workflowTrackName==null || !workflowTrackName.equals(trackName)){
			saveParmerInWorkflow =  true;
		}
		
		if (saveParmerInWorkflow)
		{
			// Notification follows the write, so the workflow panel sees the new value when it
			// reacts.
			CGHUtil.saveParameterInCurrentWorkflow(2054,
					"TRACK_NAME", "TRACK_NAME","String",trackName);

			notifyWFParamterChange();	
		}	
	}	

	/**
	 * Validates the track file path and saves it in the workflow.
	 */
	public boolean validateTrackFilePath(){
		String trackFilePath;
		File f1;

		trackFilePath = trackTextField.getText().trim();
		// The File is built before the emptiness check; an empty path returns with message 5173
		// and never reaches the exists() test.
		f1 = new File(trackFilePath);
		if(trackFilePath == null ||trackFilePath.length() == 0){
			errorString = CGHMessages.getMessage(5173);
			return false;
		}
		// Only existence is tested here; the extension check is made in validate() alone, so a
		// path accepted by this method can still be refused by the Import button.
		if(!f1.exists()){
			errorString = CGHMessages.getPattern(10005,new String[]{f1.getAbsolutePath()});
			return false;
		}

		//save the track file path in the workflow
		saveTrackFilePath();

		return true;
	}

	/**
	 * Savving the track file path in the workflow
	 */
	public void saveTrackFilePath(){
		boolean saveParmerInWorkflow= false;

		String trackFilePath = trackTextField.getText().trim();

		// Same rule as saveTrackName: a write and notification happen only when the stored path is
		// missing or differs from the trimmed field.
		String workflowTrackFilePath = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_FILE");
		if(workflowTrackFilePath==null || !workflowTrackFilePath.equals(trackFilePath)){
			saveParmerInWorkflow =  true;
		}

		if (saveParmerInWorkflow)
		{	
			CGHUtil.saveParameterInCurrentWorkflow(2055,
					"TRACK_FILE", "TRACK_FILE","String",trackTextField.getText().trim());
			notifyWFParamterChange();	
		}
		
	}	

	/**
	 * Validates the species and build and saves them in the workflow.
	 */
	public boolean validateTrackBuild(){
		// Both combos must have a selection, since toString() on a null selection throws.
		String buildName= buildCombo.getSelectedItem().toString().trim();
		String speciesName= speciesCombo.getSelectedItem().toString().trim();

		if(speciesName == null ||speciesName.length() == 0 ||buildName == null ||buildName.length() == 0){
			errorString = CGHMessages.getMessage(5172);
			return false;
		}
		
		//save the track build name in the workflow
		saveTrackBuild();
		
		return true;
	}

	
	/**
	 * Savving the track build name in the workflow
	 */
	public void saveTrackBuild() {
		boolean saveSpeciesInWorkflow= false;
		boolean saveBuildInWorkflow= false;

		String buildName= buildCombo.getSelectedItem().toString().trim();
		String speciesName= speciesCombo.getSelectedItem().toString().trim();
		// The species is written only when the workflow already holds a different species; when no
		// species parameter exists yet, none is created here.
		String workflowSpeciesName = CGHUtil.getParameterValueofCurrentWorkflow("SPECIES_NAME_FOR_IMPORT");
		if(workflowSpeciesName!=null){
			if(!workflowSpeciesName.equals(speciesName)){
				saveSpeciesInWorkflow =  true;
			}
		}	
		// The build, unlike the species, is written when missing or different, and each write
		// sends its own notification, so a change to both notifies twice.
		String workflowTrackBuild = CGHUtil.getParameterValueofCurrentWorkflow("BUILD_NAME_FOR_IMPORT");
		if(workflowTrackBuild==null || !workflowTrackBuild.equals(buildName)){
			saveBuildInWorkflow =  true;
		}

		if (saveSpeciesInWorkflow)
		{	
			//save the species in the workflow
			CGHUtil.saveParameterInCurrentWorkflow(2053,
					"SPECIES_NAME_FOR_IMPORT", "SPECIES_NAME_FOR_IMPORT","string",(String)speciesCombo.getSelectedItem());

			notifyWFParamterChange();	
		}	
		if (saveBuildInWorkflow)
		{	
			//save the build in the workflow
			CGHUtil.saveParameterInCurrentWorkflow(2052,
					"BUILD_NAME_FOR_IMPORT", "BUILD_NAME_FOR_IMPORT","String",(String)buildCombo.getSelectedItem());
			notifyWFParamterChange();	
		}
	}

	/**
	 * Called by each save method after its workflow write and by the Enter handler in the name
	 * field.
	 */
	private void notifyWFParamterChange() {
		// This flags the dialog as changed and tells the workflow panel, if any. The workflow values
		// were already written by the caller.
		dirty = true;
		if (wfPanel != null) {
			wfPanel.setDirty(dirty);
			wfPanel.notifyParameterChange();
		}
	}

	// --- member moved from the 004_telvizo copy, which its callers use ---
	private com.telvizo.Seq.ui.components.dialogs.ImportTrackParamPanel wfPanel;

	/**
	 * Set a reference to the workflow panel
	 * @param wfPanel
	 */
	public void setWorkflowTrackPanel(com.telvizo.Seq.ui.components.dialogs.ImportTrackParamPanel wfPanel) {
		// Stored for notifyWFParamterChange; until this is called, saves still write to the
		// workflow but no panel is told of them.
		this.wfPanel = wfPanel;
	}
	
	/**
	 * Validates the track color and saves it in the workflow.
	 */
	public boolean validateTrackColor() {
		if((""+color.getRGB()).length() == 0){
			color = Color.RED;
		}
		
		//save in the workflow
		saveTrackColor();
		
		// Color never fails validation; the method returns true after saveTrackColor.
		return true;
	}

	/**
	 * Saves the track color in the workflow.
	 */
	private void saveTrackColor() {
		boolean saveTackColorInWorkflow= false;
		// Color is compared as the decimal getRGB() string, the same form
		// setValueForSelectedWorkflow decodes.
		String trackColor = "" +color.getRGB();

		String workflowTrackColor = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_COLOR_IN_RGB");
		// As with the species, the color is written only when a workflow value already exists and
		// differs; a workflow without TRACK_COLOR_IN_RGB gets none from here.
		if(workflowTrackColor!=null){
			if(!workflowTrackColor.equals(trackColor)){
				saveTackColorInWorkflow =  true;
			}
		}
		
		if(saveTackColorInWorkflow){
			CGHUtil.saveParameterInCurrentWorkflow(2051,
					"TRACK_COLOR_IN_RGB", "TRACK_COLOR_IN_RGB","int","" + color.getRGB());

			notifyWFParamterChange();	
		}
	}

	/**
	 * Creates the import track UI.
	 */
	public void createUI(JPanel parent) {
		// Builds every widget field the other methods read, so it must run before any of them.
		setUIManager(CGHUIManager.getInstance());
		JLabel trackLabel = new JLabel();
		trackTextField = new JTextField();
		JLabel trackName = new JLabel();
		trackName.setText(CGHMessages.getMessage(30251));
		trackNameTextField = new JTextField();
		//mark the parameters as changed when <return> key is pressed
		trackNameTextField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				notifyWFParamterChange();
			}
		});

		// no initial focus on the file field for display mode 3
		if (3 != (Integer)workspace.get(CGHWorkspaceKeys.WORK_MODE)){
			setInitialFocus(trackTextField);
		}
		JButton searchButton = new JButton();
		searchButton.setMnemonic('b');
		JLabel buildComboLabel = new JLabel();
		JLabel speciesLabel = new JLabel();

		// The reader must exist before speciesCombo is built from its species list and before
		// either listener calls getAllBuilds.
		gbReader = new GenomeBuildReader();
		buildCombo=new JComboBox();
		buildCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				

				dirty = true;
				// Any build selection only marks the dialog dirty; the chosen build is read later
				// from the combo itself.
				if((buildCombo.getItemCount() == 0 )){
					return;
				}
			}
		});
		// A combo built from an array starts with its first species selected.
		speciesCombo=new JComboBox(gbReader.getAllSpecies());
		// reloads the builds of the selected species
		speciesCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				
				dirty = true;
				if((speciesCombo.getItemCount() == 0 )){
					return;
				}

				String speciesName= (String)speciesCombo.getSelectedItem();

				String[] builds = gbReader.getAllBuilds(speciesName);
				// The build listener is taken off while the list is rebuilt, so removing and
				// adding items, which change the selection, do not fire it; the first registered
				// listener is the one removed and put back.
				ActionListener[] listeners = buildCombo.getActionListeners();
				buildCombo.removeActionListener(listeners[0]);
				buildCombo.removeAllItems();
				for(int i=0; i < builds.length; i++){
					buildCombo.addItem(builds[i]);
				}
				// After the refill the combo model has selected the first build added; the hg19
				// selection below replaces it only if that species lists hg19.
				buildCombo.addActionListener(listeners[0]);
				//Default build name is "hg19"
				buildCombo.setSelectedItem("hg19");
			}
		});
		buildComboLabel.setText(CGHMessages.getMessage(5148));
		speciesLabel.setText(CGHMessages.getMessage(5149));
		// Set after the species listener is attached, so the build list is filled through that
		// listener.
		speciesCombo.setSelectedItem("H. sapiens");
		trackLabel.setToolTipText("");
		trackLabel.setText(CGHMessages.getMessage(30249));
		trackLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		searchButton.setText(CGHMessages.getMessage(5131));
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popupFileChooser(trackTextField);
			}
		});

		// The grid has three columns: labels, inputs, and on the right the color pane and
		// file-chooser button; the button pane spans all three and is the only cell with
		// horizontal weight.
		parent.setLayout(new GridBagLayout());
		BizLafControl.get().setStyle(parent, CGHPanel.TOOLBAR_SUB_PANEL);

		parent.add(createColorPane(), getConstraints(2,0,1,2,0.0,0.0,GridBagConstraints.SOUTHEAST,GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0),0,0));
		parent.add(buildComboLabel, getConstraints(0,1,1,2,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(10, 10, 5, 5),0,0));
		parent.add(buildCombo, getConstraints(1,1,1,2,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(10, 0, 5, 5),0,0));
		parent.add(new JSeparator(),getConstraints(0,2,3,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0, 0, 10, 0),0,0));
		parent.add(trackName,getConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,10,5,5),0,0));
		parent.add(trackNameTextField,getConstraints(1,3,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0));

		parent.add(trackLabel, getConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5, 10, 5, 5),0,0));
		parent.add(trackTextField, getConstraints(1,4,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0));
		parent.add(searchButton, getConstraints(2,4,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,10),0,0));
		JPanel pane = getButtonPane();
		pane.setBorder(MainMenuTabs.Panel_North_Border);
		parent.add(pane, getConstraints(0,6,3,1,1.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.HORIZONTAL,new Insets(10, 10, 5, 10),0,0));
		// widget sizes
		Dimension dm_cb =new Dimension(200,28);
		// Preferred sizes set the widths these widgets get in the zero-weight grid columns, e.g.
		// 250 pixels for both text fields.
		speciesCombo.setPreferredSize(dm_cb);
		buildCombo.setPreferredSize(dm_cb);
		Dimension dm=new Dimension(250,22);
		trackNameTextField.setPreferredSize(dm);
		trackTextField.setPreferredSize(dm);

	}
	/**
	 * Creates the Import and Cancel buttons.
	 */
	private JPanel getButtonPane() {
		JButton okButton = new JButton();
		okButton.setMnemonic('i');
		setDefaultButton(okButton);
		JButton cancelButton = new JButton();
		cancelButton.setMnemonic('c');
		okButton.setText(CGHMessages.getMessage(6129));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Values are set in WorkSpace before callCommand, and close() follows the command;
				// a failed validate() leaves the dialog open with its message already shown.
				if(validate()){
					// track file, name, color, build and species to import
					workspace.set(CGHWorkspaceKeys.TRACK_FILE, trackTextField.getText().trim());
					workspace.set(CGHWorkspaceKeys.TRACK_NAME, trackNameTextField.getText().trim());
					// Color goes into WorkSpace as an int, whereas the workflow holds it as a
					// string.
					workspace.set(CGHWorkspaceKeys.TRACK_COLOR_IN_RGB, color.getRGB());
					workspace.set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT, buildCombo.getSelectedItem().toString().trim());
					workspace.set(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT, speciesCombo.getSelectedItem().toString().trim());
					callCommand("IMPORT_TRACK");
					close();
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		cancelButton.setText(CGHMessages.getMessage(5123));

		// Trailing alignment puts the two buttons at the right end in a left-to-right layout.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}
	/**
	 * Validates the track parameters, including species and build name.
	 */
	private boolean validate(){
		String trackFilePath;
		File f1;
		String trackName;
		// Both combos are read first, so a missing selection throws before any check; the checks
		// then run in order, and the first failure shows its message box and returns false.
		String buildName= buildCombo.getSelectedItem().toString().trim();
		String speciesName= speciesCombo.getSelectedItem().toString().trim();

		trackFilePath = trackTextField.getText().trim();
		trackName = trackNameTextField.getText().trim();

		f1 = new File(trackFilePath);
		// The name passes two separate special-character tests, this one before the species and
		// build check and the other after the length check.
		if(CGHUtil.checkSpecialCharsInNameForSpikeIn(trackName)){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(30811),CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(speciesName == null ||speciesName.length() == 0||buildName == null ||buildName.length() == 0){
			errorString = CGHMessages.getMessage(5172);
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (trackName == null ||trackName.length() == 0){
			errorString = CGHMessages.getMessage(30250);
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(trackName.length()>50){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.TRACK_NAME_LENGTH_ERROR, new String[]{Integer.toString(50)}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(CGHUtil.checkSpecialCharsInName(trackName)){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(30811),CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
			return false;
		}   
		if(trackFilePath == null ||trackFilePath.length() == 0 ){
			errorString = CGHMessages.getMessage(5173);
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Unlike validateTrackName, the duplicate-track check here is unconditional and comes
		// before the reserved-name and build-name checks.
		if(workspace.getTracks().isExistWithTHisName(trackName)){
			String message = CGHMessages.getPattern(10008, new String[]{trackName} );
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message, CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(trackName.equalsIgnoreCase("Aberration_Track_hgALL")){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Track cannot be created with this name. Please use a different name.", CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(isBuildName(trackName)){
			errorString = CGHMessages.getPattern(30654,new String[]{trackName});
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(trackName.equals(CGHMessages.getMessage(30255))){
			errorString = CGHMessages.getPattern(30566, new String[]{trackName});
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),errorString);
			return false;
		}	
		// The file must exist before its extension is checked, so a missing file is reported as
		// missing whatever its name.
		if(!f1.exists()){
			errorString = CGHMessages.getPattern(10005,new String[]{f1.getAbsolutePath()} );
			// wrap long messages every 100 characters
			if(errorString.length()>100){	
				// Example: a 250-character message gives length 2, inserting breaks at builder
				// indexes 100 and 200; the first break's five characters shift the text, so the
				// second lands 95 message characters after the first.
				int length = (errorString.length()/100);
				StringBuilder sb = new StringBuilder(errorString);
				for(int i=0; i<length; i++){
					sb.insert(((i+1)*100), "<br/>");	
				}
				// The <html> wrapper makes the Swing label in the message box render the <br/>
				// tags as line breaks.
				sb.insert(0, "<html>");
				sb.insert(sb.length(), "</html>");
				errorString= sb.toString();
			}
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),errorString, CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Only the endings .bed, .BED, .txt and .TXT pass; mixed case such as .Bed is refused.
		if(!trackFilePath.endsWith(".bed") && !trackFilePath.endsWith(".BED") && !trackFilePath.endsWith(".txt") && !trackFilePath.endsWith(".TXT")){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80151),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if((speciesName == null ||speciesName.length() == 0) && (buildName == null ||buildName.length() == 0)){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Species and Build name are mandatory.", "Message",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Clearing errorString on success keeps getErrorString from returning a message from an
		// earlier failure.
		errorString = null;
		return true;
	}  
	
	/**
	 * Searches every build of every species in speciesCombo with exact, case-sensitive equals;
	 * null build entries are skipped, and an empty species list gives false.
	 */
	boolean isBuildName(String name){
		if(speciesCombo.getItemCount() > 0){
			for(int i=0; i<speciesCombo.getItemCount(); i++){
				String speciesName = speciesCombo.getItemAt(i).toString();
				String[] buildName = gbReader.getAllBuilds(speciesName); 
				for(int k=0; k<buildName.length; k++){
					if(buildName[k]!=null){
						if(buildName[k].equals(name)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private void popupFileChooser(final JTextField textField){
		// 2008: current working folder
		JFileChooser fileChooser = new JFileChooser((String)WorkSpace.getInstance().get(CGHWorkspaceKeys.LAST_TRACKIMPORT_DIR));
		fileChooser.addChoosableFileFilter(new FileFilter(){

			// Directories always pass so the user can navigate; a file passes only if the text
			// after its last dot, lowercased, is bed.
			public boolean accept(File f){
				if(f.isDirectory()){
					return true;
				}
				String extension = null;
				String fileName = f.getName();
				int index = fileName.lastIndexOf('.');
				// index>0 rejects names like ".bed" whose only dot is first, and the upper bound
				// rejects a trailing dot as in "track."; both give no extension and are hidden,
				// while "data.BED" passes after lowercasing.
				if((index>0) && (index<(fileName.length()-1))){
					extension = fileName.substring(index+1).toLowerCase();
				}
				if(extension != null){
					if(extension.equals("bed")){
						return true;
					}else{
						return false;
					}
				}
				return false;
			}
			public String getDescription(){
				return "bed";
			}
		});
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		String currentDirectory = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.LAST_TRACKIMPORT_DIR);
		File currentDirectoryFile = null;
		if(currentDirectory != null){
			currentDirectoryFile = new File(currentDirectory);
			if(currentDirectoryFile.exists()){
				fileChooser.setCurrentDirectory(currentDirectoryFile);
			}
		}
		fileChooser.setCurrentDirectory(currentDirectoryFile);
		// Only APPROVE_OPTION changes anything; a cancel or error leaves the text field and the
		// saved folder as they were.
		int status = fileChooser.showOpenDialog(CGHUIManager.getParentComponent());
		if(status == JFileChooser.APPROVE_OPTION){
			textField.setText(fileChooser.getSelectedFile().getAbsolutePath());
			// Stores the parent folder, not the file, e.g. choosing dir/a.bed saves dir.
			WorkSpace.getInstance().set(CGHWorkspaceKeys.LAST_TRACKIMPORT_DIR,fileChooser.getSelectedFile().getParent());
		}

	}
	private JPanel createColorPane() {
		final JPanel colorPreview = new JPanel();
		colorPreview.setOpaque(true);
		// The 10-by-10 preview shows the current color and is repainted when the chooser returns a
		// new one.
		colorPreview.setBackground(color);
		JButton colorButton = new JButton("Color");
		int size = 10;
		colorPreview.setPreferredSize(new Dimension(size,size));
		colorButton.setText(CGHMessages.getMessage(80494));
		colorButton.setToolTipText(CGHMessages.getMessage(80495));
		colorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser opens on the current color; a cancelled chooser returns null, and
				// the color, preview and dirty flag stay unchanged.
				Color selectedColor = JColorChooser.showDialog((JButton)e.getSource(), CGHMessages.getMessage(80496), color);
				if(selectedColor != null){
					color = selectedColor;
					dirty = true;
					colorPreview.setBackground(color);
				}
			}
		});
		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new GridBagLayout());
		colorPanel.add(colorPreview, new GridBagConstraints(
				0, 0, //int x, int y
				1, 1, //int width gridwidth, int height gridheight,
				1.0, 1.0,  //double weightx, double weighty,
				GridBagConstraints.EAST, //int anchor,
				GridBagConstraints.NONE, //int fill,
				new Insets(0,2,0,5), //Insets insets,
				0,0)); //int ipadx, int ipady)
		colorPanel.add(colorButton, new GridBagConstraints(
				1, 0, //int x, int y
				2, 1, //int width gridwidth, int height gridheight,
				1.0, 1.0,  //double weightx, double weighty,
				GridBagConstraints.EAST, //int anchor,
				GridBagConstraints.NONE, //int fill,
				new Insets(1,0,0,5), //Insets insets,
				0,0)); //int ipadx, int ipady)
		colorPanel.setBorder(new TitledBorder(CGHMessages.getMessage(10032)));

		return colorPanel;
	}

	/**
	 * Message from the last failed validation, or null after validate() succeeds; the public
	 * validateX methods leave it unchanged when they pass.
	 */
	public String getErrorString(){
		return errorString;
	}

	/**
	 * True once any widget change or workflow save has happened; nothing in this class resets it.
	 */
	public boolean isDirty(){
		return dirty;
	}
	
	/**
	 * Writes every default straight into the workflow without comparing or notifying, and sets no
	 * dirty flag itself; the combos' listeners may still mark dirty when their selection changes.
	 */
	public void resetParameterPanel() {
		trackNameTextField.setText("");
		CGHUtil.saveParameterInCurrentWorkflow(2054,
				"TRACK_NAME", "TRACK_NAME","string","");

		trackTextField.setText("");
		CGHUtil.saveParameterInCurrentWorkflow(2055,
				"TRACK_FILE", "TRACK_FILE","string","");
		
		CGHUtil.saveParameterInCurrentWorkflow(2051,
				"TRACK_COLOR_IN_RGB", "TRACK_COLOR_IN_RGB","int","" + Color.red.getRGB());

		buildCombo.setSelectedItem("hg18");
		CGHUtil.saveParameterInCurrentWorkflow(2052,
				"BUILD_NAME_FOR_IMPORT", "BUILD_NAME_FOR_IMPORT","string","hg18");
		
		speciesCombo.setSelectedItem("H. sapiens");	
		CGHUtil.saveParameterInCurrentWorkflow(2053,
				"SPECIES_NAME_FOR_IMPORT", "SPECIES_NAME_FOR_IMPORT","string","H. sapiens");
	}
}
