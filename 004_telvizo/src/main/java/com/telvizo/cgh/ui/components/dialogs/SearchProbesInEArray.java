/*
 * Builds a dialog where the user picks a genome build, a chromosome, a start/stop range and one of
 * three data-source radio buttons. On Search it writes those choices into the shared WorkSpace
 * under CGHWorkspaceKeys entries and then calls the SEARCH_PROBES_IN_E_ARRAY command. createUI
 * reads the selected chromosome index, build name, cursor position and RefSeq length from the
 * WorkSpace, fills the combo boxes and computes a default range centred on the cursor. The radio
 * buttons created in getChrStartStopPanel notify this object, so actionPerformed enables the
 * chromosome and range fields only for the user-defined choice and restores the default range for
 * the complete gene view. showDataInDialog starts the dialog on the complete gene view.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Allows users to select a chromosome region in which to search for probes.
 * 
 */
public class SearchProbesInEArray extends CGHDialog implements ActionListener {
	
	/**
	 * These radio buttons stay null until getChrStartStopPanel runs, and createUI skips that call
	 * when it returns early; showDataInDialog checks for this case.
	 */
	private JRadioButton userDefined;
	private JRadioButton completeGeneView;
	private JRadioButton aberrantRegion;
	private JComboBox chrComboBox;
	private JTextField stopTextField;
	private JTextField startTextField;
	/**
	 * Holds the default range computed in createUI, so actionPerformed can put it back into the
	 * text fields whenever the complete gene view is chosen.
	 */
	private int start = 0;
	private int stop = 0;
	
	/**
	 * Constructor
	 */
	public SearchProbesInEArray() {
		super();
	}
	

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(JPanel)
	 */
	@Override
	public void createUI(JPanel panel) {
		startTextField = new JTextField();
		stopTextField = new JTextField();
		JComboBox buildComboBox = new JComboBox();
		JButton search = new JButton();
		JButton close = new JButton();
		
		search.setMnemonic('o');
		close.setMnemonic('c');
		
		chrComboBox = new JComboBox();
		
		WorkSpace workSpace = WorkSpace.getInstance();
		// The WorkSpace index is treated as one-based: anything below 1 falls back to the first
		// chromosome, and the combo box index used later is this value minus one.
		int chrIndexes = workSpace.getSelectedChrIndex();
		if (chrIndexes < 1) {
			chrIndexes = 1;
		}
		String buildName = workSpace.getBuidName();
		
		// Without a build name no chromosomes can be listed, so the panel is left empty and no
		// buttons or listeners are set up.
		if(buildName == null) {
			return;
		}
		String[] chrmNames = null;
		try {
			// Load failures are only printed; chrmNames then stays null and the method returns a
			// few lines below with the panel empty.
			chrmNames = GenomeBuild.getAllChromosomes(buildName);
		} catch (CGHException exception1) {
			exception1.printStackTrace();
		} catch (IncompleteImportException exception1) {
			exception1.printStackTrace();
		}
		if (chrmNames != null) {
			 for(int i = 0; i < chrmNames.length;i++){
				 chrComboBox.addItem(chrmNames[i] );
			 }
		}
		String selectedChr = null;
		// An empty or missing chromosome list also ends setup here, so the range, the build list
		// and the buttons are never configured.
		if( ((chrmNames != null) && (chrmNames.length >= 1) )) {
			selectedChr = chrmNames[chrIndexes -1];
		} else {
			return;
		}

		chrComboBox.setSelectedIndex(chrIndexes -1);

		// Starts as an empty array, so a failed lookup leaves the loop below with nothing to add
		// instead of failing on null.
		String[] buildNameList = new String[] {};
		try {
			buildNameList = GenomeBuild.getAllGenomeBuilds();
		} catch (CGHException e1) {
			e1.printStackTrace();
		} catch (IncompleteImportException e1) {
			e1.printStackTrace();
		}
		
		for(int i = 0; i < buildNameList.length;i++){
			buildComboBox.addItem(buildNameList[i] );
		}
		// Preselects the WorkSpace build; buildComboBox is a local variable, read later only by
		// the search listener that captures it.
		buildComboBox.setSelectedItem(buildName);

		// show current start/stop values from display
		WorkSpace ws =WorkSpace.getInstance();
		double cursorPosInGraphViewX = ws.getCursorPosition();
		double refseqPosLength = ws.getRefSeqPosLength();
		// The default range is centred on the cursor with a width of the RefSeq length, truncated
		// to int. Example: cursor 1000 and length 400 give start 800 and stop 1200; cursor 100
		// gives -100, which is clamped to 0, while stop stays 300.
		start = (int) (cursorPosInGraphViewX - refseqPosLength/2);
		if(start <0){
			start = 0 ;
		}
		// Only start is clamped; stop is not checked against the end of the chromosome.
		stop = (int) (cursorPosInGraphViewX + refseqPosLength/2) ;

		// search action definition
		search.addActionListener( new ActionListener() {
			// Each radio button maps to a source name, and the aberrant-region button stores
			// "belowCursor". If no button is selected, the source key keeps whatever value it
			// already had.
			public void actionPerformed(ActionEvent evt) {
				if( userDefined.isSelected() ) {
					workSpace.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE,"userDefined");
				} else if( completeGeneView.isSelected() ) {
					workSpace.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE,"completeGeneView");
				} else if( aberrantRegion.isSelected() ) {
					workSpace.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE,"belowCursor");
				}
				// new Double parses the field text, so it must be numeric. All four keys are set
				// before callCommand, so the command sees this dialog's values.
				workSpace.set(CGHWorkspaceKeys.CHR_START,new Double(startTextField.getText()));
				workSpace.set(CGHWorkspaceKeys.CHR_STOP,new Double(stopTextField.getText()));
				workSpace.set(CGHWorkspaceKeys.SELECTED_CHR,chrComboBox.getSelectedItem().toString());
				workSpace.set(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST,buildComboBox.getSelectedItem().toString());
			   callCommand("SEARCH_PROBES_IN_E_ARRAY");
			}
		});
		// Configure the search button
		search.setText(CGHMessages.getMessage(5122));
		// Search is the default button, so pressing Enter in the dialog triggers it.
		setDefaultButton(search);
		
		// Configure the close button
		close.setText(CGHMessages.getMessage(5123));
		close.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				close();
			}
		});

		// The fields are filled only after start and stop have been computed above.
		startTextField.setText(Integer.toString(start));
		stopTextField.setText(Integer.toString(stop));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1,2,5,5));
		buttonPanel.add(search);
		buttonPanel.add(close);


		// Setup the dialog
		panel.setLayout(new GridBagLayout());
		// The chromosome panel fills the top cell, and the button row sits right-aligned below it.
		panel.add(getChrStartStopPanel(), 
				getConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,10,5,10),0,0));
		panel.add(buttonPanel, 
				getConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,10,10),0,0));
		dlg.setResizable(true);
	}
	/**
	 * Builds the titled panel with the labels in row 0 and, in row 1, the chromosome combo and the
	 * start/stop fields, weighted 0.2/0.4/0.4. A separator spans all three columns in row 2, and
	 * the three radio buttons take rows 3 to 5. This method also creates the radio button fields,
	 * so it must run before anything reads them.
	 */
	private JPanel getChrStartStopPanel(){
		JLabel chrNoLabel = new JLabel(CGHMessages.getMessage(5124));
		JLabel startNoLabel = new JLabel(CGHMessages.getMessage(5119));
		JLabel stopNoLabel = new JLabel(CGHMessages.getMessage(5120));
		JPanel chrStartStopPanel = new JPanel(new GridBagLayout());
		chrStartStopPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY,1),CGHMessages.getMessage(12702)));

		chrStartStopPanel.add(chrNoLabel,getConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,10,5,5),0,0));
		chrStartStopPanel.add(startNoLabel,getConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));
		chrStartStopPanel.add(stopNoLabel,getConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));

		chrStartStopPanel.add(chrComboBox,getConstraints(0,1,1,1,0.2,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,10,5,5),0,0));
		chrStartStopPanel.add(startTextField,getConstraints(1,1,1,1,0.4,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));
		chrStartStopPanel.add(stopTextField,getConstraints(2,1,1,1,0.4,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,10),0,0));

		// Preferred and minimum sizes are both set, so the fields keep 90 by 22 pixels when the
		// dialog shrinks.
		startTextField.setPreferredSize(new Dimension(90,22));
		startTextField.setMinimumSize(new Dimension(90,22));
		stopTextField.setPreferredSize(new Dimension(90,22));
		stopTextField.setMinimumSize(new Dimension(90,22));

		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		chrStartStopPanel.add(sep,getConstraints(0,2,3,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,10),0,0));

		// Putting the three buttons in one ButtonGroup makes the choices mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		userDefined = new JRadioButton(CGHMessages.getMessage(12703));
		addRadioButton(userDefined, 0, 3, chrStartStopPanel, bg);

		completeGeneView = new JRadioButton(CGHMessages.getMessage(12704));
		addRadioButton(completeGeneView, 0, 4, chrStartStopPanel, bg);

		aberrantRegion = new JRadioButton(CGHMessages.getMessage(12705));
		addRadioButton(aberrantRegion, 0, 5, chrStartStopPanel, bg);

		return chrStartStopPanel;
	}
	/**
	 * Places a radio button at (x, y) spanning two columns, adds it to the group and registers
	 * this dialog as its listener; this is how actionPerformed learns of selection changes.
	 */
	private void addRadioButton(JRadioButton rb, int x, int y, JPanel panel, ButtonGroup bg) {
		panel.add(rb, new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,0),0,0));
		bg.add(rb);
		rb.addActionListener(this);
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	@Override
	public Dimension getDialogSize() {
		// Sets a fixed starting size; createUI still marks the dialog resizable.
		return new Dimension(400,250);
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	@Override
	public String setDialogTitle() {
		return getLiteral(11032);
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	@Override
	public void dialogClosing() {
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	@Override
	public void dialogClosed() {
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(WorkSpace)
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(WorkSpace)
	 */
	@Override
	public void showDataInDialog(WorkSpace workspace) {
		// Opening a fully built dialog selects the complete gene view, which disables the
		// user-defined fields.
		if (completeGeneView == null) {
			return;
		}
		// setSelected does not fire ActionListeners, so the enabled state is updated directly on
		// the next line.
		completeGeneView.setSelected(true);
		enableChrSelctPanel(userDefined.isSelected());
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Runs on every radio button click. Only the user-defined choice enables the fields and
		// the chromosome combo. Choosing the complete gene view also resets the fields to the
		// cursor-centred range, discarding typed values, while the aberrant-region choice leaves
		// the text as it is.
		enableChrSelctPanel(userDefined.isSelected());
		if( completeGeneView.isSelected() ) {
			startTextField.setText(Integer.toString(start));
			stopTextField.setText(Integer.toString(stop));
		}
	}
	/**
	 * Enables or disables the start field, stop field and chromosome combo together; the build
	 * combo box is never disabled.
	 */
	private void enableChrSelctPanel(boolean isEnabled) {
		startTextField.setEnabled(isEnabled);
		stopTextField.setEnabled(isEnabled);
		chrComboBox.setEnabled(isEnabled);
	}
}
