/*
 * Collects the species, genome build, track name, track file path and color for importing a track,
 * either as a standalone dialog or as the parameter editor behind an ImportTrackParamPanel.
 * createUI builds the form and must run before any other method here, since they all use the
 * fields it creates; the species combo's listener refills the build combo, and Browse opens a
 * chooser limited to .bed files. In the standalone path, OK runs validate(), copies the values
 * into the workspace, calls the IMPORT_TRACK command and closes. In the workflow path, the panel
 * calls the validate* methods, which record a failure in errorString or save changed values to the
 * current workflow through the save* methods. Every recorded change sets dirty and notifies
 * wfPanel.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.Seq.ui.components.dialogs.ImportTrackParamPanel;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

/**
 * 
 * TrackImportDialog.java is used the properties of the track on which the
 * operation is applied.WorkFlow parameter will be associated with this dialog.
 * 
 */
public class TrackImportDialog extends CGHDialog{
	
	/**
	 * Reader for the species and build names.
	 */
	private GenomeBuildReader gbReader;
	
	/**
	 * Reference to workspace where all the UI components values are stored.
	 */
	private WorkSpace workspace = WorkSpace.getInstance();

	/**
	 *  Selected Color for the track.
	 */
	private Color color = Color.red;

	/**
	 * ComboBox for the build names of the selected species.
	 */
	private JComboBox buildCombo;
	
	/**
	 * ComboBox to store the Species names.
	 */
	private JComboBox speciesCombo;
	
	/**
	 * Text filed to enter and store/Retrieve the absolute path of the track
	 * file.
	 */
	private JTextField trackTextField;
	
	/**
	 * Text filed to enter/ store the Name of the track.
	 */
	private JTextField trackNameTextField;
	
	/**
	 * To store error, by validations method in to this string, so that it can be
	 * retrieve from WorkFlow Panel.
	 */
	private String errorString; 
	
	/**
	 * Reference of the workflow panel that invoke this dialog.
	 */
	private ImportTrackParamPanel wfPanel;
	
	/**
	 * To set the dirty property of the Dialog.
	 */
	private boolean dirty = false;
	
	/**
	 * To disable close dialog on Successful import of track.
	 */
	public boolean closeOnSuccess(){
		// Returns false; the OK handler calls close() itself after issuing the import command.
		return false;
	}

	@Override
	public void dialogClosed() {
        // refresh the track list table
        JTable table = (JTable)WorkSpace.getInstance().get(30126);
	    if (null != table) {
	    	((AbstractTableModel)table.getModel()).fireTableDataChanged();
	    }
	}
	public void dialogClosing() {		
	}
	
	public Dimension getDialogSize() {
		return null;
	}
	
	public void setDataInWorkSpace(WorkSpace workspace) {
		// No data to be set in Workspace for this dialog.
		
	}
	
	public String setDialogTitle() {
		return CGHMessages.getMessage(30248);
	}
	
	public void showDataInDialog(WorkSpace workspace) {
		// Data is already shown at time of creation of this dialog.
	}
	/**
	 * To set the value of parameters that retrieve from current work flow
	 * from workflow associate with current workspace 
	 */
	public void setValueForSelectedWorkflow(){
		// Each parameter is read from the current workflow. A null result means the parameter is
		// absent, and the field keeps its current value.
		String trackNameString = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_NAME");
		if(trackNameString != null){
			trackNameTextField.setText(trackNameString);
		}
		String trackFilePath = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_FILE");
		if(trackFilePath != null){
			trackTextField.setText(trackFilePath);
		}
		String colorRGB = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_COLOR_IN_RGB");
		if(colorRGB != null && colorRGB.trim().length() > 0){
			// saveTrackColor stores getRGB() as a decimal string, alpha included, so red is stored
			// as "-65536". Color.decode accepts the sign and keeps the low 24 bits, 0xFF0000,
			// which gives red back.
			color = Color.decode(colorRGB);
		}
		
		String species_name = CGHUtil.getParameterValueofCurrentWorkflow("SPECIES_NAME_FOR_IMPORT");
		if(species_name != null && species_name.trim().length() > 0){
			// setSelectedItem fires the combo's action listeners. Muting the listener registered
			// in createUI stops it from refilling the builds and marking the dialog dirty. This
			// needs at least one registered listener; createUI adds one.
			ActionListener[] listeners = speciesCombo.getActionListeners();
			// while setting value of combo no action should be performed so remove listener and add it again
			speciesCombo.removeActionListener(listeners[0]);
			speciesCombo.setSelectedItem(species_name);
			speciesCombo.addActionListener(listeners[0]);
		}

		String build_name = CGHUtil.getParameterValueofCurrentWorkflow("BUILD_NAME_FOR_IMPORT");
		if(build_name != null && build_name.trim().length() > 0){
			ActionListener[] listeners = buildCombo.getActionListeners();
			// while setting value of combo no action should be performed so remove listener and add it again
			buildCombo.removeActionListener(listeners[0]);
			// The species listener was muted, so the builds for the restored species are loaded
			// here. The first addItem into the empty combo becomes the selection. The stored build
			// is then selected only if it appears in that list.
			buildCombo.removeAllItems();
			String[] builds = gbReader.getAllBuilds((String) speciesCombo.getSelectedItem());
			for(int i = 0; i < builds.length; i++) {
				buildCombo.addItem(builds[i]);
			}
			// The listener is re-added before setSelectedItem, so restoring the build does fire
			// it, which marks the dialog dirty and notifies the panel.
			buildCombo.addActionListener(listeners[0]);
			buildCombo.setSelectedItem(build_name);
		}

	}
	
	/**
	 * To check the various condition for Name of track that is not null and not already exists in workspace 
	 * @param iscallFromPanel : indicates that method is called from WorkFlow Panel.
	 */
	public boolean validateTrackName(boolean iscallFromPanel){
		// Checks run in this order: empty name, a name equal to any build of any listed species, a
		// name equal to message 30255, and, only when called from the panel, a duplicate of an
		// existing workspace track. The first failure fills errorString and returns false; a pass
		// saves the name.
		String trackName = trackNameTextField.getText().trim();
		
		if(trackName == null || trackName.length() == 0){
			errorString = CGHMessages.getMessage(30250);
			return false;
		}else{
			if(isBuildName(trackName)){
				errorString =CGHMessages.getPattern(30654, new String[] {trackName});
				return false;
			}else if(trackName.equals(CGHMessages.getMessage(30255))){
				errorString = CGHMessages.getPattern(30566, new String[] {trackName});
				return false;
			}else{
				
				if(iscallFromPanel){
					if(workspace.getTracks().isExistWithTHisName(trackName)){
						errorString =CGHMessages.getPattern(10008, new String[] {trackName});
						return false;
					}else{
						saveTrackName();
						return true;
					}
				}
				// The duplicate-name check is skipped on this path, but the name is still saved.
				saveTrackName();
				return true;
			}
		}
	}
	/**
	 * To save the track name in workflow.
	 */
	public void saveTrackName(){
		// The name is written to the workflow only when it differs from the stored value. An
		// unchanged name therefore neither saves nor notifies the panel.
		String trackName = trackNameTextField.getText().trim();
		String actual_track_name = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_NAME");
		if(actual_track_name != null && actual_track_name.equals(trackName)){
			// no need to save.
		}else{
			CGHUtil.saveParameterInCurrentWorkflow(2054, "TRACK_NAME", "TRACK_NAME", "String", trackName);
			notifyWFParamterChange();
		}
	}
		
	/**
	 * To check the validations for absolute path of track file.
	 */
	
	public boolean validateTrackFilePath(){
		// A path made only of spaces trims to "" and fails with message 5173. A non-empty path
		// must exist on disk, either as a file or a directory.
		String trackFilePath = trackTextField.getText().trim();
		File file = new File(trackFilePath);
		if(trackFilePath == null || trackFilePath.length() == 0){
			errorString = CGHMessages.getMessage(5173);
			return false;
		}else if(!file.exists()){
			errorString =CGHMessages.getPattern(10005, new String[] {file.getAbsolutePath()});
			return false;
		}
		saveTrackFilePath();
		return true;
	}
	/**
	 * To save the track file path in workflow.
	 */
	public void saveTrackFilePath(){
	String trackFilePath = trackTextField.getText().trim(); 
	String actual_track_file = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_FILE");
	if(actual_track_file != null && actual_track_file.equals(trackFilePath)){
		// no need to save
	}else{
		CGHUtil.saveParameterInCurrentWorkflow(2055, "TRACK_FILE", "TRACK_FILE", "String", trackTextField.getText().trim());
		notifyWFParamterChange();
	}
	}
	
	/**
	 * To check the validations for species name and build name.
	 */
	public boolean validateTrackBuild(){
		// An empty species and an empty build both report message 5172. On success both values go
		// to saveTrackBuild.
		String speciesName = speciesCombo.getSelectedItem().toString().trim();
		String trackBuild = buildCombo.getSelectedItem().toString().trim();
		if(speciesName!=null && speciesName.length()!=0)
		{
		}
		else{
			errorString = CGHMessages.getMessage(5172);
			return false;
		}
		
		if(trackBuild == null || trackBuild.length() == 0){
			errorString = CGHMessages.getMessage(5172);
			return false;
		}
		saveTrackBuild();
		return true;
	}
/**
 * 
 * To save the track build information in workflow. 
 */
	public void saveTrackBuild(){
		String speciesName = speciesCombo.getSelectedItem().toString().trim();
		String trackBuild = buildCombo.getSelectedItem().toString().trim();
		String actual_style_name = CGHUtil.getParameterValueofCurrentWorkflow("SPECIES_NAME_FOR_IMPORT");
		String actual_display_name = CGHUtil.getParameterValueofCurrentWorkflow("BUILD_NAME_FOR_IMPORT");
		// Species and build are compared and saved independently, so changing both saves twice and
		// notifies the panel twice. The comparison uses the trimmed text, while the saved value is
		// the selected item as is.
		if(actual_style_name == null || !actual_style_name.equals(speciesName)){
			CGHUtil.saveParameterInCurrentWorkflow(2053, "SPECIES_NAME_FOR_IMPORT", "SPECIES_NAME_FOR_IMPORT", "string", (String) speciesCombo.getSelectedItem());
			notifyWFParamterChange();
		}
		if(actual_display_name == null || !actual_display_name.equals(trackBuild)){
			CGHUtil.saveParameterInCurrentWorkflow(2052, "BUILD_NAME_FOR_IMPORT", "BUILD_NAME_FOR_IMPORT", "String", (String) buildCombo.getSelectedItem());
			notifyWFParamterChange();
		}
	}
	
	private void notifyWFParamterChange() {
		// The dirty flag is raised here and by the combo and color listeners. Nothing in this
		// class sets it back to false.
		dirty = true;
		if (wfPanel != null) {
			wfPanel.setDirty(dirty);
			wfPanel.notifyParameterChange();
		}
	}
	
	/**
	 * To check the color used for track, store RGB value of the color in workflow.
	 */
	public boolean validateTrackColor(){
		// Always returns true; its effect is to persist the current color through saveTrackColor.
		String color_string = color.getRGB()+"";
		if(color_string != null && color_string.length() == 0){
			color = Color.RED;
		}
		saveTrackColor();
		return true;
	}
	
	private void saveTrackColor() {
		// The color is compared as a decimal string: red gives "-65536", and it is saved only when
		// this differs from the stored value.
		String color_string = color.getRGB()+"";
		String actual_color_string = CGHUtil.getParameterValueofCurrentWorkflow("TRACK_COLOR_IN_RGB");
		if(actual_color_string != null && actual_color_string.equals(color_string)){
			// no need to save
		}else{
			CGHUtil.saveParameterInCurrentWorkflow(2051, "TRACK_COLOR_IN_RGB", "TRACK_COLOR_IN_RGB", "int", (color.getRGB()+""));
			notifyWFParamterChange();
		}
	}

	public void createUI(JPanel container) {

		JLabel filePathTitle = new JLabel();
		trackTextField = new JTextField();
		JLabel trackNameLable = new JLabel();
		trackNameLable.setText(CGHMessages.getMessage(30251));
		trackNameTextField = new JTextField();
		
		// A text field fires its action listener on Enter, so pressing Enter reports a parameter
		// change; typing alone does not.
		trackNameTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notifyWFParamterChange();
			}
		});
		// in mode 3 the dialog gets no initial focus and no button pane
		if(3 != (((Integer)workspace.get(21186)).intValue())){
			setInitialFocus(trackTextField);
		}

		JButton browse = new JButton();
		browse.setMnemonic('b');
		JLabel builLable = new JLabel();
		JLabel speciesLabel = new JLabel();
		
		// The reader must exist before the combos, because the species list and each species'
		// builds come from it.
		gbReader = new GenomeBuildReader();
		buildCombo = new JComboBox();
		// Every change of build selection marks the dialog dirty and notifies the panel.
		buildCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dirty = true;
				if (wfPanel != null) {
					wfPanel.setDirty(dirty);
					wfPanel.notifyParameterChange();
				}
				if (buildCombo.getItemCount() == 0) return;
			}
		});
		
		// The constructor fills the combo from the species list and selects its first entry.
		speciesCombo = new JComboBox(gbReader.getAllSpecies());
		speciesCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dirty = true;
				if (wfPanel != null) {
					wfPanel.setDirty(dirty);
					wfPanel.notifyParameterChange();
				}
				if (speciesCombo.getItemCount() == 0) return;
				String selectedSpecies = (String) speciesCombo.getSelectedItem();
				String[] builds = gbReader.getAllBuilds(selectedSpecies);
				// removeAllItems and addItem fire the build combo's action listener. It is muted
				// during the refill so that one species change does not report a change for every
				// build added.
				ActionListener[] listeners = buildCombo.getActionListeners();
				// while repopulating build name no action should be performed so remove listener and add it again
				buildCombo.removeActionListener(listeners[0]);
				buildCombo.removeAllItems();
				for(int i = 0; i < builds.length; i++) {
					buildCombo.addItem(builds[i]);
				}
				buildCombo.addActionListener(listeners[0]);
				// This assumes getAllBuilds returns at least one entry for the species. Selecting
				// builds[0] after the listener is restored fires it once.
				buildCombo.setSelectedItem(builds[0]);
			}
		});
		 
		builLable.setText(CGHMessages.getMessage(5148));
		speciesLabel.setText(CGHMessages.getMessage(5149));
		// setSelectedItem fires the species listener even when the item is already selected,
		// provided it is in the list. This fills the build combo for the first time and also sets
		// dirty to true.
		speciesCombo.setSelectedItem("H. sapiens");
		filePathTitle.setToolTipText("");
		filePathTitle.setText(CGHMessages.getMessage(30249));
		filePathTitle.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		browse.setText(CGHMessages.getMessage(5131));
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The panel is marked dirty and notified whether or not a file was chosen. The
				// dialog's own dirty field is not changed here.
				popupFileChooser(trackTextField);
				if (wfPanel != null) {
					wfPanel.setDirty(true);
					wfPanel.notifyParameterChange();
				}
			}
		});

		container.setLayout(new GridBagLayout());
		GridBagConstraints gBConstraint;
		// Components are added in visual order: the species row, the build row with the color pane
		// placed beside both, a separator, the name row, and the file row with Browse.
		gBConstraint= getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 10, 5, 5), 0, 0);
		container.add(speciesLabel, gBConstraint);
		gBConstraint= getConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(10, 0, 5, 5), 100, 0);
		container.add(speciesCombo, gBConstraint);

		gBConstraint= getConstraints(2, 0, 1, 2, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0);
		container.add(createColorPane(), gBConstraint);

		gBConstraint= getConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 5), 0, 0);
		container.add(builLable, gBConstraint);
		gBConstraint= getConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0,5, 5), 0, 0);
		container.add(buildCombo, gBConstraint);

		JSeparator separator = new JSeparator();
		gBConstraint= getConstraints(0, 2, 3, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 0), 0, 0);
		container.add(separator, gBConstraint);

		gBConstraint= getConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 5), 0, 0);
		container.add(trackNameLable, gBConstraint);
		gBConstraint= getConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0);
		container.add(trackNameTextField, gBConstraint);

		gBConstraint= getConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0);
		container.add(filePathTitle, gBConstraint);
		gBConstraint= getConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0);
		container.add(trackTextField, gBConstraint);
		gBConstraint= getConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0);
		container.add(browse, gBConstraint);
		
		// This repeats the check made before setInitialFocus. Only outside mode 3 does the dialog
		// get a separator and the OK/Cancel pane.
		if(3 != (((Integer)workspace.get(21186)).intValue())){
			separator = new JSeparator();
			gBConstraint= getConstraints(0, 5, 3, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 10, 0), 0, 0);
			container.add(separator, gBConstraint);

			gBConstraint= getConstraints(1, 6, 2, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(0, 10, 5, 10), 0, 0);
			container.add(getButtonPane(), gBConstraint);
		}else{
			// In mode 3 there is no button pane, so validate() and the import command are
			// unreachable. The combos get a fixed 150x22 preferred size and the text fields
			// 250x22.
			Dimension dim = new Dimension(150,22);
			speciesCombo.setPreferredSize(dim);
			buildCombo.setPreferredSize(dim);
			
			dim = new Dimension(250,22);
			trackNameTextField.setPreferredSize(dim);
			trackTextField.setPreferredSize(dim);
		}
	}

	/**
	 * Creates the OK and Cancel buttons of the track import dialog.
	 * @return panel holding the buttons
	 */
	private JPanel getButtonPane() {
		JButton ok = new JButton();
		ok.setMnemonic('o');
		setDefaultButton(ok);
		JButton cancel = new JButton();
		cancel.setMnemonic('c');
		ok.setText(CGHMessages.getMessage(5122));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// validate() shows its own error box on failure. On success the values are stored
				// in the workspace before callCommand, so they are in place when IMPORT_TRACK
				// runs; the color is passed as the getRGB int.
				if (validate()) {
					workspace.set(30118, trackTextField.getText().trim());
					workspace.set(30120, trackNameTextField.getText().trim());
					workspace.set(30602, color.getRGB());
					workspace.set(2003, buildCombo.getSelectedItem().toString().trim());
					workspace.set(2004, speciesCombo.getSelectedItem().toString().trim());
					callCommand("IMPORT_TRACK");
					close();
				}
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
				return;
			}
		});
		cancel.setText(CGHMessages.getMessage(5123));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		return buttonPanel;
	}

	private boolean validate() {
		// The checks stop at the first failure, each showing a message box on CGHUIManager.frame.
		// The order is: species, build, empty name, empty path, duplicate track name, a name equal
		// to a build, the reserved name 30255, then file existence. Unlike validateTrackName, the
		// duplicate check always applies here. Nothing is saved to the workflow.
		String speciesName = speciesCombo.getSelectedItem().toString().trim();
		String trackBuild = buildCombo.getSelectedItem().toString().trim();
		String trackFilePath = trackTextField.getText().trim();
		String trackName = trackNameTextField.getText().trim();
		File file = new File(trackFilePath);

		if(speciesName!=null && speciesName.length()!=0)
		{
		}
		else{
			errorString = CGHMessages.getMessage(5172);
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					errorString,
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(trackBuild == null || trackBuild.length() == 0){
			errorString = CGHMessages.getMessage(5172);
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					errorString,
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if(trackName == null || trackName.length() == 0){
			errorString = CGHMessages.getMessage(30250);
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					errorString,
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(trackFilePath == null || trackFilePath.length() == 0){
			errorString = CGHMessages.getMessage(5173);
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					errorString,
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// trackName is non-null here, so the message is always pattern 10008 with the name filled
		// in.
		if(null != trackName && workspace.getTracks().isExistWithTHisName(trackName)){
			String errMessage =null == trackName ? CGHMessages.getMessage(30250)
					: CGHMessages.getPattern(10008, new String[] {trackName});
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					errMessage,
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;

		}
		if(null != trackName && isBuildName(trackName)){
			String errMessage =null == trackName ? CGHMessages.getMessage(30250):CGHMessages.getPattern(30654, new String[] {trackName});
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					errMessage,
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(trackName.equals(CGHMessages.getMessage(30255))){
			errorString = CGHMessages.getPattern(30566, new String[] {trackName});
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					errorString);
			return false;
		}
		if(!file.exists()){
			errorString =CGHMessages.getPattern(10005, new String[] {file.getAbsolutePath()});
			JOptionPane.showMessageDialog(CGHUIManager.frame, 
					errorString, 
					"Error", 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if((speciesName == null || speciesName.length() == 0)&&(trackBuild == null || trackBuild.length() == 0)){
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					"Species and Build name are mandatory.",
					"Message", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Clearing errorString on success keeps getErrorString from returning a message left by an
		// earlier failure.
		errorString = null;
		return true;
	}

	
	boolean isBuildName(String checkName){
		// Every species in the combo is scanned, not only the selected one. For example, "hg18" is
		// rejected as a track name whatever species is selected, provided some species lists it.
		// Null build entries are skipped, and an empty species combo always gives false.
		if(speciesCombo.getItemCount() >0 ){
			for(int i = 0; i< speciesCombo.getItemCount();i++){
				String species = speciesCombo.getItemAt(i).toString();
				String listOfBuilds[] = gbReader.getAllBuilds(species);
				for(int j = 0; j < listOfBuilds.length ; j++){
					if(listOfBuilds[j] != null && listOfBuilds[j].equals(checkName)){
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * To popup file chooser and set initial directory.
	 * @param fileTextField  file path text field
	 */
	private void popupFileChooser(JTextField fileTextField) {
		JFileChooser fc = new JFileChooser();
		// To filter out other than .bed file
		FileFilter filter = new FileFilter() {
			public boolean accept(File f) {
				// Directories are accepted so that the user can navigate into them.
				if (f.isDirectory()) {
					return true;
				}
				String extension = null;
				String s = f.getName();
				int i = s.lastIndexOf('.');
				String ext="";
				// The extension is the text after the last dot, lowercased, and only when that dot
				// is neither the first nor the last character. For example, "a.BED" is accepted,
				// while ".bed" (dot at index 0) and "a." (nothing after the dot) are rejected.
				if (i > 0 &&  i < s.length() - 1) {
					ext = s.substring(i+1).toLowerCase();
					extension = ext;
				}
				if (extension != null) {
					if (extension.equals("bed")) {
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
			public String getDescription() {
				return "bed";
			}
		};
		// addChoosableFileFilter adds this filter next to the chooser's default accept-all filter,
		// so the user can still switch to all files.
		fc.addChoosableFileFilter(filter);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);    
		fc.setMultiSelectionEnabled(false);
		// The start directory comes from workspace key 2005. After a file is approved, its parent
		// directory is written back there so the next chooser opens in the same place.
		String initialDir = (String)WorkSpace.getInstance().get(2005);
		File dir = null;
		if(initialDir != null) {
			dir = new File(initialDir);
			if(dir.exists()){
				fc.setCurrentDirectory(dir);
			}
		}
		fc.setCurrentDirectory(dir);
		int returnVal = fc.showOpenDialog(CGHUIManager.frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String result = fc.getSelectedFile().getAbsolutePath();
			fileTextField.setText(result);
			dir = new File(result);
			WorkSpace.getInstance().set(2005, dir.getParent());
		}
	}
	
	private JPanel createColorPane() {
		
		JPanel colorSwatch = new JPanel();
		colorSwatch.setBackground(color);
		final JButton changeColorButton = new JButton("Color");
		int buttonSize = 10;
		// The swatch is a 10x10 panel whose background shows the current track color.
		colorSwatch.setPreferredSize(new Dimension(buttonSize, buttonSize));
		changeColorButton.setText("Change...");
		changeColorButton.setToolTipText("Change color");
		changeColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser opens with the current color as its starting value.
				Color newColor = JColorChooser.showDialog(
						(JButton) e.getSource(),
						"Choose Track Color",
						color);

				if (newColor != null) { //newColor will be null if user cancels the action
					// Accepting a color updates the field, raises dirty, notifies the panel and
					// repaints the swatch, so the preview and the value stay in step.
					color = newColor;
					dirty = true;
					if (wfPanel != null) {
						wfPanel.setDirty(dirty);
						wfPanel.notifyParameterChange();
					}
					colorSwatch.setBackground(color);
				}
			}
		});
		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		// One GridBagConstraints object is reused. GridBagLayout copies the constraints on add, so
		// every field is reassigned before the second component is added.
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0,2,0,5);
		c.ipadx = 0;
		c.ipady = 0;

		colorPanel.add(colorSwatch, c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(1,0,0,5);
		c.ipadx = 0;
		c.ipady = 0;

		colorPanel.add(changeColorButton, c);

		TitledBorder border = new TitledBorder(CGHMessages.getMessage(10032));
		colorPanel.setBorder(border);
		return colorPanel;
	}
	
	/**
	 * @return the errorString
	 */
	public String getErrorString() {
		// The last failure message from validate() or a validate* method. Only validate() clears
		// it on success, so it is meaningful only right after a validation returned false.
		return errorString;
	}
	/**
	 * @return the dirty
	 */
	public boolean isDirty() {
		return dirty;
	}
	
	/**
	 * Set a reference to the workflow panel
	 * @param wfPanel
	 */
	public void setWorkflowTrackPanel(ImportTrackParamPanel wfPanel) {
		// Until this is set, wfPanel stays null and change notifications only update the dirty
		// field.
		this.wfPanel = wfPanel;
	}
	
	/**
	 * To reset the workflow frame.
	 */
	public void resetParameterPanel(){
		// Defaults are written straight to the workflow without notifyWFParamterChange. Setting
		// the combos still fires their listeners.
		trackNameTextField.setText("");
		CGHUtil.saveParameterInCurrentWorkflow(2054, "TRACK_NAME", "TRACK_NAME", "string", "");
		trackTextField.setText("");
		CGHUtil.saveParameterInCurrentWorkflow(2055, "TRACK_FILE", "TRACK_FILE", "string", "");
		CGHUtil.saveParameterInCurrentWorkflow(2051, "TRACK_COLOR_IN_RGB", "TRACK_COLOR_IN_RGB", "int", (Color.red.getRGB()+""));
		buildCombo.setSelectedItem("hg18");
		CGHUtil.saveParameterInCurrentWorkflow(2052, "BUILD_NAME_FOR_IMPORT", "BUILD_NAME_FOR_IMPORT", "string", "hg18");
		// The build is set before the species, so the species listener then refills the builds and
		// selects the species' first build. The combo can therefore end up on a different build
		// than the "hg18" saved to the workflow.
		speciesCombo.setSelectedItem("H. sapiens");
		CGHUtil.saveParameterInCurrentWorkflow(2053, "SPECIES_NAME_FOR_IMPORT", "SPECIES_NAME_FOR_IMPORT", "string", "H. sapiens");
	}
}
