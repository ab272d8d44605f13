/*
 * Lets the user define a custom query track by name, genome build, and a set of selected
 * classifications, a sample attribute with a value, or both, then adds the resulting Track to the
 * workspace's track list. createUI builds the form, and getTrackQueryPanel wires the two query
 * checkboxes so that at least one of them always stays selected. setSelectedItemInAttribute
 * switches the value editor between a free-text field and a value list, depending on the chosen
 * attribute's type. The create button checks the input in a fixed order and stops at the first
 * error; on success it records the query as track attributes, registers a default summary column
 * list under the track's id, adds the track and closes the dialog. showDataInDialog saves the
 * workspace's current F1 panel key and dialogClosed restores it, and setTrackName,
 * setAnnotationsEditable and setAnnotationName only take effect if they are called before
 * createUI.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.shadows.LeftBottomDrop;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CustomeQueryTracksDialog extends CGHDialog {

	/**
	 * Pre-filled from trackName when createUI runs; the create handler reads and trims its text.
	 */
	private JTextField trackNameTextField;

   	/**
   	 * Filled with every genome build from the persistence layer. isBuildName also uses its items
   	 * to reject track names that match a build.
   	 */
   	private JComboBox<String> genBuildComboBox;
   	
   	private JComboBox<String> attributesComboBox;
   	
	/**
	 * Multi-selection list of annotation names taken from the workspace Annotations; it is empty
	 * when the workspace has none.
	 */
	private CheckBoxListExComboBox classificationComboBox;
	
	/**
	 * Starts unchecked, so the attribute row is disabled when the dialog first opens.
	 */
	private JCheckBox checkBoxAttribute = new JCheckBox();
	
	/**
	 * Selected at the end of getTrackQueryPanel. It is locked on when annotations are not
	 * editable.
	 */
	private JCheckBox checkBoxClassification = new JCheckBox();
	
	/**Array of all attributes */
	private MicroArrayAttribute[] microarrayaAttributes = CGHUtil.getMicroArrayAttributes();

	/**
	 * The free-text card of attributeValuePanel. Whether it is visible tells the create handler
	 * which card is showing.
	 */
	private JTextField sampleAttributeValueText;
	
	/**
	 * The value-list card of attributeValuePanel. setSelectedItemInAttribute refills it for
	 * multi-valued attributes.
	 */
	private JComboBox sampleAttributeValueCombo;
	
	/**
	 * Replaced by the CardLayout panel that getAttributeValuePanel builds, and read again in
	 * setSelectedItemInAttribute to switch cards.
	 */
	private JPanel attributeValuePanel = new JPanel();
	
	/**
	 * Colour given to every track this dialog creates.
	 */
	private Color color = Color.PINK;
	
	private JLabel sampleAttributeLabel = null;

	private JLabel intervalAnnotationLabel = null;
	
	/**
	 * Enabled only while both query checkboxes are selected, marking that the two conditions are
	 * combined.
	 */
	private JLabel andLabel = null;

	private JLabel sampleAttributeValLabel = null;

	/**
	 * The balloon currently shown, if any. It is kept so that the next click can hide it before a
	 * new one opens.
	 */
	private BalloonTip moreInfoToolTip = null;

	/**
	 * Kept in a field so the balloon's popup can treat the panel as an excluded component.
	 */
	private JPanel moreInfoToolTipPanel = null;

	private JLabel showToolTip = null;

	/**
	 * When false, the classification row is disabled and preset to annotationName. It is read
	 * once, in getTrackQueryPanel.
	 */
	private boolean isAnnotationsEditable = true;

	private String annotationName = null;

	private String trackName = "";

	/**
	 * The Workspace 
	 */
	WorkSpace ws = WorkSpace.getInstance();
	

	/**
	 * Overrides CGHDialog.closeOnSuccess().
	 */
	@Override
	public boolean closeOnSuccess() {
	    // Returns false. The create handler closes the dialog itself by calling close() once a
	    // track has been added.
	    return false;
	}

	@Override
	public void dialogClosed() {
		// Puts back the panel key that showDataInDialog saved. If showDataInDialog never ran, the
		// saved key holds whatever the workspace had before.
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {
		
	}

	@Override
	public Dimension getDialogSize() {
		// Returns null; no fixed size is requested here.
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	@Override
	public String setDialogTitle() {
	    return CGHMessages.getMessage(80488);
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		// Saves the current F1 panel key first, because the next line overwrites it and
		// dialogClosed needs the old value to restore.
		workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Track|DynamicTrack");
	}

	@Override
	public void createUI( JPanel mainPanel ) {
		// Seeded from trackName, so setTrackName has to be called before createUI.
		trackNameTextField = new JTextField( this.trackName, 30 );

	    genBuildComboBox = new JComboBox<String>( AbstractPersistenceType.getInstance().getAllGenomeBuilds() );
	    // Preselects "hg19" when the build list contains it; otherwise the combo box keeps its
	    // default selection.
	    genBuildComboBox.setSelectedItem("hg19");

	    //Adjust the component preferred sizes
		trackNameTextField.setPreferredSize(new Dimension(320, 26));
		genBuildComboBox.setPreferredSize(new Dimension(200,30));
		
		//Creating labels and setting correspondance labels
		JLabel trackNameLabel = new JLabel(CGHMessages.getMessage(30251));
		JLabel genBuildLabel = new JLabel(CGHMessages.getMessage(5148));
		trackNameLabel.setDisplayedMnemonic('T');
		trackNameLabel.setLabelFor(trackNameTextField);
		genBuildLabel.setDisplayedMnemonic('B');
		genBuildLabel.setLabelFor(genBuildComboBox);

		//Creating inner top panel
		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
		//Adding track name components to top panel
		topPanel.add( trackNameLabel,		getConstraints(    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(10, 10, 0, 0), 0, 0) );
		topPanel.add( trackNameTextField,	getConstraints(    1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(10, 10, 0, 5), 0, 0) );
		//Adding gen build components to top panel
		topPanel.add( genBuildLabel,		getConstraints(    0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets( 5, 10, 10,0), 0, 0) );
		topPanel.add( genBuildComboBox,		getConstraints(    1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets( 5, 10, 10,5), 0, 0) );

		//Creating main panel UI
		JPanel mainInnerPanel = new JPanel(new BorderLayout(2, 2));
		mainInnerPanel.setBorder(new TitledBorder(""));
		mainInnerPanel.add(topPanel, BorderLayout.NORTH);
		// The query panel has to exist before the button panel is built, because the button
		// listeners read the combo boxes and checkboxes it creates.
		mainInnerPanel.add(getTrackQueryPanel(), BorderLayout.CENTER);
		
		//Creating and attaching a button panel to the end of main panel.
		mainPanel.setLayout(new BorderLayout(2, 2));
		mainPanel.add(mainInnerPanel, BorderLayout.CENTER);
		mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
	}
	
	private JPanel getTrackQueryPanel() {
		// Registers the application's UI manager before any of the query components are created.
		setUIManager(CGHUIManager.uiMgr);
		JPanel queryPanel = new JPanel(new GridBagLayout());
		
		JPanel annotationsPanel = new JPanel(new GridBagLayout());	
		JPanel classificationPanel = new JPanel(new GridBagLayout());
		
		intervalAnnotationLabel = new JLabel(CGHMessages.getMessage(80489));
		andLabel = new JLabel(CGHMessages.getMessage(80499));
		sampleAttributeLabel = new JLabel(CGHMessages.getMessage(80382));
		sampleAttributeValLabel = new JLabel(CGHMessages.getMessage(80490));
		andLabel.setEnabled(false);
		
		Annotations annotations = ws.getAnnotations();
		// A missing Annotations object yields an empty list instead of an error.
		classificationComboBox = new CheckBoxListExComboBox(annotations != null?annotations.getAllAnnotationNames(): new String[0]);

		classificationComboBox.setPreferredSize(new Dimension(300,30));
		classificationComboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");

		// Editable mode starts with nothing selected. Locked mode checks and disables the
		// classification row and preselects annotationName.
		if (this.isAnnotationsEditable) {
			classificationComboBox.setSelectedIndex(-1);
		} else {
			this.checkBoxClassification.setSelected(true);
			this.checkBoxClassification.setEnabled(false);
			classificationComboBox.setEnabled(false);
			this.intervalAnnotationLabel.setEnabled(false);
			classificationComboBox.setSelectedItem(annotationName);
		}
		classificationComboBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		attributesComboBox = new JComboBox<String>(CGHUtil.getMicroArrayAttributeNames(true));
		attributesComboBox.setPreferredSize(new Dimension(180,30));
		attributesComboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
		
		// Has to run before any call to setSelectedItemInAttribute, which uses the value panel and
		// both value editors.
		attributeValuePanel = getAttributeValuePanel();

		// Swing sends one event for the deselected item and one for the selected item. Each event
		// re-reads the current selection, so the value editor simply ends up matching the new
		// choice.
		attributesComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent arg0) {
				Object selectedItem = attributesComboBox.getSelectedItem();
				if (selectedItem != null)
					setSelectedItemInAttribute(selectedItem);
			}
		});
		
		checkBoxAttribute.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// Unchecking the last selected checkbox is refused: an error is shown and the box
				// is checked again. For example, with classification unchecked, unchecking the
				// attribute box leaves both off, so it is re-checked.
				if((!checkBoxClassification.isSelected()) && (!checkBoxAttribute.isSelected())) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
							CGHMessages.getMessage(CYTOMessageKeys.ONE_ATTRIBUTE_SHOULD_SELECTED), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					checkBoxAttribute.setSelected(true);
				} else {
					// Enables or disables every child of the attribute row, including the row's
					// label and both value editors, to match the checkbox.
					Component[] components = annotationsPanel.getComponents();
					if (components!=null){
						for (Component component : components) {						
							component.setEnabled(checkBoxAttribute.isSelected());
						}
					}
					sampleAttributeValueText.setEnabled(checkBoxAttribute.isSelected());
					sampleAttributeValueCombo.setEnabled(checkBoxAttribute.isSelected());

					// The "and" label is lit only when both conditions are active.
					andLabel.setEnabled(checkBoxClassification.isSelected() && checkBoxAttribute.isSelected());
				}
			}
		});
		
		checkBoxClassification.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// Applies the same at-least-one rule as the attribute checkbox, from the other
				// side.
				if((!checkBoxClassification.isSelected()) && (!checkBoxAttribute.isSelected())) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
							CGHMessages.getMessage(CYTOMessageKeys.ONE_ATTRIBUTE_SHOULD_SELECTED), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					checkBoxClassification.setSelected(true);
				} else {
					// Toggles the classification label, the combo box and the info icon together.
					// Because the icon is toggled too, its click handler shows nothing while the
					// row is off.
					Component[] components = classificationPanel.getComponents();
					if (components!=null){
						for (Component component : components) {						
							component.setEnabled(checkBoxClassification.isSelected());
						}
					}
					andLabel.setEnabled(checkBoxClassification.isSelected() && checkBoxAttribute.isSelected());

				}
			}
		});
		
		//Creating tool tip listing the selected classifications
		showToolTip = new JLabel(new ImageIcon(ImageResource.class.getResource("jideIcons/sinfo_16x16.png")));
		showToolTip.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				Object[] selectedObjects = classificationComboBox.getSelectedObjects();
				// The header is always present, so the message is never empty, even when nothing
				// is selected.
				String selectedAnnotations = "Selected Classifications" + " : " + "<br /><br />"; 
				for (int i = 0; i < selectedObjects.length; i++) {
					selectedAnnotations += (String)(selectedObjects[i]) + "<br />";
				}
				// The list is built on every click, but a balloon opens only while the icon is
				// enabled.
				if(showToolTip.isEnabled()){
					getMoreInfoToolTip(e.getPoint(), selectedAnnotations);
				}
			}
		});
								
		classificationPanel.setOpaque(false);
		classificationPanel.add( intervalAnnotationLabel,	new GridBagConstraints(0, 0, 1, 1, 0.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,1), 0, 0));
		classificationPanel.add( classificationComboBox,		new GridBagConstraints(1, 0, 1, 1, 0.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,3,1), 0, 0));

		classificationPanel.add( showToolTip, new GridBagConstraints(2, 0, 1, 1, 1.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,3,5), 0, 0));
		
		

		annotationsPanel.setOpaque(false);		
		annotationsPanel.add( sampleAttributeLabel,	new GridBagConstraints(0, 0, 1, 1, 0.00, 0.00, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,5,0,1), 0, 0));
		annotationsPanel.add( attributesComboBox,		new GridBagConstraints(1, 0, 1, 1, 1.00, 0.00, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,3,1), 0, 0));
		annotationsPanel.add( sampleAttributeValLabel,		new GridBagConstraints(2, 0, 1, 1, 0.00, 0.00, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,15,0,1), 0, 0));
		annotationsPanel.add( attributeValuePanel,		new GridBagConstraints(3, 0, 1, 1, 1.00, 0.00, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,3,5), 0, 0));

		queryPanel.add( new JLabel("<html><b>"+CGHMessages.getMessage(80491)+":</b></html>"),		new GridBagConstraints(0, 0, 2, 1, 0.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0));
		queryPanel.add( checkBoxClassification,		new GridBagConstraints(0, 1, 1, 1, 0.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,15,0,0), 0, 0));
		queryPanel.add( classificationPanel,		new GridBagConstraints(1, 1, 1, 1, 1.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		queryPanel.add( andLabel,					new GridBagConstraints(1, 2, 1, 1, 0.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,10,3,1), 0, 0));
		queryPanel.add( checkBoxAttribute,			new GridBagConstraints(0, 3, 1, 1, 0.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,15,0,0), 0, 0));
		queryPanel.add( annotationsPanel,		new GridBagConstraints(1, 3, 1, 1, 1.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		queryPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
		
		// Makes the value editor match the attribute that is initially selected, before the user
		// touches the combo box.
		Object selectedItem = attributesComboBox.getSelectedItem();
		
		if (selectedItem != null) {
			setSelectedItemInAttribute(selectedItem);
		}
		
		// Applies the attribute checkbox's initial unchecked state to the attribute row.
		Component[] components = annotationsPanel.getComponents();
		if (components!=null){
			for (Component component : components) {						
				component.setEnabled(checkBoxAttribute.isSelected());
			}
		}
		sampleAttributeValueText.setEnabled(checkBoxAttribute.isSelected());
		sampleAttributeValueCombo.setEnabled(checkBoxAttribute.isSelected());

		// setSelected does not fire ActionListeners, so the andLabel and the enable state of the
		// classification row are left as they are.
		checkBoxClassification.setSelected(true);
		return queryPanel;

	}
	
	/**
	 * This method returns panel which contain Combo to select value and textfield to enter value.
	 */	
	private JPanel getAttributeValuePanel() {
		
		// Two cards share one slot. CardLayout makes only the card being shown visible, which is
		// what the create handler tests with isVisible.
		attributeValuePanel = new JPanel(new CardLayout());
		
		sampleAttributeValueText = new JTextField();
		sampleAttributeValueText.setPreferredSize(new Dimension(220,24));
		
		sampleAttributeValueCombo = new JComboBox();
		sampleAttributeValueCombo.setPreferredSize(new Dimension(220,30));
		
		attributeValuePanel.add(sampleAttributeValueText, "singleVal");
    	
		attributeValuePanel.add(sampleAttributeValueCombo,"multiVal");
		
		
    	((CardLayout)attributeValuePanel.getLayout()).show(attributeValuePanel, "multiVal");
		return  attributeValuePanel;
	}
	
	/**
	 * Provides UI of the button panel
	 * 
	 * @return return component which included button panel
	 * 
	 **/
	private Component getButtonPanel() {
		JButton createButton = new JButton(CGHMessages.getMessage(80493));
		JButton resetButton  = new JButton(CGHMessages.getMessage(80492));
		JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
		
		createButton.setMnemonic('R');
		resetButton.setMnemonic('E');
		cancelButton.setMnemonic('N');
		
		resetButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				
				// Reset clears the name and attribute value and turns the attribute condition off.
				// The classification checkbox is left as it is.
				trackNameTextField.setText("");
				// Selects the first attribute, which also fires the item listener and updates the
				// value card.
				attributesComboBox.setSelectedItem(attributesComboBox.getItemAt(0));
				sampleAttributeValueText.setText("");
				sampleAttributeLabel.setEnabled(false);
				intervalAnnotationLabel.setEnabled(false);
				andLabel.setEnabled(false);
				sampleAttributeValueText.setEnabled(false);
				checkBoxAttribute.setSelected(false);
				attributesComboBox.setEnabled(false);
				// A null array clears every selected classification. A locked classification is
				// kept.
				if (isAnnotationsEditable) {
					classificationComboBox.setSelectedObjects((Object[]) null);
				}

			}
		});

		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Closes without adding a track; dialogClosed still restores the saved panel key.
				close();
			}
		});

		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<String> names = new ArrayList<String>();
				
				String sampleAttributeValueToSet = "";
				
				// Trimmed, so a name of blanks only counts as empty and reaches the error in the
				// final else branch.
				String trackName = trackNameTextField.getText().trim();
				String genBuild = genBuildComboBox.getSelectedItem().toString();
				Object[] selectedObjects = classificationComboBox.getSelectedObjects();
				
                // Copies every selected classification name into names, in selection order.
                if((selectedObjects.length > 0)&&(sampleAttributeValueText.isVisible()) || (selectedObjects.length > 0)) {
					for(int i=0; i < selectedObjects.length; i++) {
						names.add((String)selectedObjects[i]);
					}
				}
				
				// Takes the value from whichever card is showing: the text field for single-valued
				// attributes, otherwise the list's selected item. If the list has no selection,
				// the value stays empty.
				if (sampleAttributeValueText.isVisible()) {
					sampleAttributeValueToSet = sampleAttributeValueText.getText();
				} else {
					Object val = sampleAttributeValueCombo.getSelectedItem();
					if(val != null)
						sampleAttributeValueToSet = val.toString();
				}
				
				if(sampleAttributeValueToSet==null)
					sampleAttributeValueToSet = "";
				else
					sampleAttributeValueToSet = sampleAttributeValueToSet.trim();
				
				//Validate the names to only contain underscore and alpha numeric charaters
				if (null != trackName && !trackName.equals("")) {
					if (CGHUtil.checkSpecialCharsInNameForSpikeIn(trackName)) {
						CGHJOptionPane
								.showMessageDialog(
										CGHUIManager
												.getParentComponent(),
										CGHMessages
												.getMessage(30811),
										CGHMessages
												.getMessage(CYTOMessageKeys.ERROR),
										JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Names of up to 50 characters are accepted; a 51-character name is rejected.
					if ((trackName.length()) > 50) {
						CGHJOptionPane
								.showMessageDialog(
										CGHUIManager
												.getParentComponent(),
										CGHMessages
												.getPattern(
														CYTOMessageKeys.TRACK_NAME_LENGTH_ERROR,
														new String[] { Integer
																.toString(50) }),
										CGHMessages
												.getMessage(CYTOMessageKeys.ERROR),
										JOptionPane.ERROR_MESSAGE);
						return;
					}

					if(genBuild.length() == 0) {
						CGHJOptionPane
						.showMessageDialog(
								CGHUIManager
										.getParentComponent(),
								CGHMessages
										.getMessage(5172),
								CGHMessages
										.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
				      return;
					}
					// An attribute value is required only while the attribute condition is
					// checked.
					if (checkBoxAttribute.isSelected()) {
						if(sampleAttributeValueToSet.length() == 0) {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(80497), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					if(trackName.equalsIgnoreCase("Aberration_Track_hgALL")){
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(), "Track cannot be created with this name. Please use a different name.",
								CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
						return;
				    }
					// Rejects names that exactly match a genome build in the list.
					if(isBuildName(trackName)){
						String error = CGHMessages.getPattern(30654, new String[] { trackName });
						CGHJOptionPane.showMessageDialog(
								CGHUIManager
									.getParentComponent(), error,
									CGHMessages.getMessage(CYTOMessageKeys.ERROR),
									JOptionPane.ERROR_MESSAGE);
						return;
				    }
					// Rejects a name equal to the localized label read here.
					String NONE = CGHMessages.getMessage(30255);
					if(trackName.equals(NONE)){
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(), CGHMessages.getPattern( 30566, new String[] { trackName } ) );
						return;
					}
					// When classification is checked, at least one classification must be
					// selected.
					if (checkBoxClassification.isSelected()) {
						if(classificationComboBox != null) {
							if (selectedObjects != null && selectedObjects.length == 0) {
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_SELECT_CLASSIFICATION_TO_PROCEED),
										CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
					}
					
					//Check if there are existing tracks with same name
					
					if(!((ws.getTracks()).isExistWithTHisName(trackName))){
						
						Object selectedItem = attributesComboBox.getSelectedItem();					
						
						// The query is stored as string attributes on the Track itself, next to
						// the fixed species, build, owner and the flag marking it as a custom
						// query track.
						Track customeTrack = new Track();
						customeTrack.setSpecies("H. sapiens");
						customeTrack.setBuildName(genBuild);
						customeTrack.setTrackName(trackName);
						customeTrack.setColor(color);
						customeTrack.setPersonId(AbstractPersistenceType.getInstance().getOwnerId());
						customeTrack.addAttribute("IS_CUSTOM_QUERY_TRACK", "true");
						// The creation time is stored as epoch milliseconds in decimal text.
						customeTrack.addAttribute("TRACK_LAST_UPDATE_TIME", ""+new Date().getTime()  );
						
						MicroArrayAttribute microArrayAttribute = null;
						// The attribute name and value are stored only when the attribute
						// condition is checked; otherwise neither key is added.
						if(checkBoxAttribute.isSelected()){
							customeTrack.addAttribute( "QUERY_TRACK_ATTRIBUTE_NAME", selectedItem.toString());
							customeTrack.addAttribute( "QUERY_TRACK_ATTRIBUTE_VALUE", sampleAttributeValueToSet);
							
							String sampleAttributeName = selectedItem.toString();							
						}
						if(checkBoxClassification.isSelected()){
							if((selectedObjects.length > 0)&&(sampleAttributeValueText.isVisible()) ||
									selectedObjects.length > 0) {
								String annotationNames = "";
								// Joins the names with semicolons and no trailing separator; for
								// example ["A","B","C"] becomes "A;B;C".
								for (int i = 0; i < names.size(); i++) {
									annotationNames = annotationNames + names.get(i);
									if (i + 1 < names.size()) {
										annotationNames += ";";
									}
								}
								customeTrack.addAttribute("QUERY_TRACK_ANNOTATION", annotationNames);
							}
						}
						customeTrack.setCustomQueryTrack(true);
						// The default summary column list registered for the new track's id.
						String[] sample_summary = {"Global Display Name","Location","#Probes","Mean log ratio","Type","Size","isSuppressed"};
						
						Object sampleAttributeObj = ws.get(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE);
						Map<String,String[]> sample_Summary_Details = null;
						String[] probeNames = null;

						// Creates the map on first use. An existing map is reused, and an entry
						// already stored for this id is left untouched.
						if (sampleAttributeObj == null){
							sample_Summary_Details = new HashMap<String,String[]>();
							sample_Summary_Details.put(customeTrack.getId(), sample_summary);
						}else {
							sample_Summary_Details = (Map<String,String[]>)sampleAttributeObj;
							if(sample_Summary_Details != null){
								if(!sample_Summary_Details.containsKey(customeTrack.getId())){
									sample_Summary_Details.put(customeTrack.getId(), sample_summary);
								}
							}
						}
						ws.set(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE, sample_Summary_Details);
					
						(ws.getTracks()).addTrack(customeTrack);
						
						// Other components are notified only after the track has been added.
						callCommand ("TRACK_UPDATED");
						
						close();
						
						// The success message is shown after close(), so it appears without the
						// dialog.
						String info = CGHMessages.getPattern(80529, new Object[] { trackName });
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(), info);
				} else {
				    String error[] = {trackName};
				CGHJOptionPane.showMessageDialog(
						CGHUIManager.getParentComponent(),
						CGHMessages.getPattern(30566, error),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE);
				
				return;
				}
				
				
				} else {
					// Reached when the trimmed track name is empty.
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(80498),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		

		// The buttons are aligned to the trailing edge, in create, reset, cancel order.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 2));
		buttonPanel.add(createButton);
		buttonPanel.add(resetButton);
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}
	
	/**
	 * Checks whether the given name equals one of the genome builds in the build combo box.
	 */
	boolean isBuildName(String genBuild) {
		// The comparison is exact and case-sensitive: if the list holds "hg19", the name "hg19" is
		// rejected but "HG19" is not.
		int itemCount = genBuildComboBox.getItemCount();
		if(itemCount > 0) {
			Object item = null;
			for(int i=0; i<itemCount ; i++) {
				item = genBuildComboBox.getItemAt(i);
				if(item != null) {
					if (item.toString().equals(genBuild)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private void setSelectedItemInAttribute(Object selectedItem){
	
		// Scans every attribute for a name that matches the selection's text. If nothing matches,
		// the card shown and the value list stay as they were.
		for (MicroArrayAttribute microArrayAttribute : microarrayaAttributes) {
			
			if(microArrayAttribute !=null){
				if(microArrayAttribute.getName().equals(selectedItem.toString())){
					
					CardLayout placeLayout = (CardLayout)attributeValuePanel.getLayout();
					// Both multi-valued types show the value list; every other type shows the
					// free-text field.
					if(microArrayAttribute.getType().equals("FIX_MULTI_VALUED")
							|| microArrayAttribute.getType().equals("MULTI_VALUED")){
						// Cleared first so values from the previously chosen attribute do not
						// remain.
						sampleAttributeValueCombo.removeAllItems();
						
						ArrayList listOfValue = microArrayAttribute.getListOfValues();
						if(listOfValue != null && !listOfValue.isEmpty()){
							for(int i = 0; i < listOfValue.size(); i++){
								// Empty values are skipped and never offered.
								if(((listOfValue.get(i)).toString().length()) > 0){
									sampleAttributeValueCombo.addItem(listOfValue.get(i));
								}
							}
						}
						
						// Points the value label at the visible editor, so its mnemonic and
						// accessibility link go to the right component.
						sampleAttributeValLabel.setLabelFor(sampleAttributeValueCombo);					
						placeLayout.show(attributeValuePanel,"multiVal");
					}
					else{
						placeLayout.show(attributeValuePanel,"singleVal");
						sampleAttributeValLabel.setLabelFor(sampleAttributeValueText);
					}
				}
			}
		}
	}
	
	/**
	 * Moves the focus to the track name field once the dialog is shown.
	 * 
	 * @return The component that was set relative to.
	 */
	@Override
	protected Component setLocationRelativeTo() {
		// The focus request is queued on the event thread, so it runs after this call returns and
		// the dialog has been positioned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				trackNameTextField.requestFocusInWindow();
			}
		});
		return super.setLocationRelativeTo();
	}
	
	private JPanel getIntervalMoreInfoPanel(final String moreInfoMessage) {
		// Replaces the stored panel on each call, so the excluded component always belongs to the
		// balloon being built.
		moreInfoToolTipPanel = new JPanel();
		moreInfoToolTipPanel.setLayout(new GridBagLayout());
		JEditorPane editorEditPane = new JEditorPane();
		// The message is HTML, which lets the tooltip's "<br />" separators show as line breaks;
		// the pane is read-only and scrolls within 150 by 100 pixels.
		editorEditPane.setContentType("text/html");
		editorEditPane.setEditable(false);
		editorEditPane.setText(moreInfoMessage);
		JScrollPane pane = new JScrollPane(editorEditPane);
		AgilentLafControl.get().setStyle(pane, ":bizlaf:NoBorders");
		pane.setPreferredSize(new Dimension(150, 100));
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		moreInfoToolTipPanel.add(pane);
		return moreInfoToolTipPanel;
	}
	
	private void getMoreInfoToolTip(Point p, Object moreInfoToolTipMsg) {
		// Hides any earlier balloon first, so at most one is open at a time.
		if (moreInfoToolTip != null) {
			moreInfoToolTip.hide();
		}
		// A null or empty message only closes the old balloon.
		if (moreInfoToolTipMsg == null
				|| moreInfoToolTipMsg.toString().length() == 0) {
			return;
		}

		moreInfoToolTip = new BalloonTip(getIntervalMoreInfoPanel(moreInfoToolTipMsg.toString())) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void customizePopup(JidePopup popup) {
				super.customizePopup(popup);
				// Marks the content panel as excluded, so clicks inside it, such as scrolling, do
				// not close the popup.
				popup.addExcludedComponent(moreInfoToolTipPanel);
			}
		};
				
		// Draws the shadow in black at 25 percent opacity.
		ShadowSettings shadowSettings = moreInfoToolTip.getShadowSettings();
		shadowSettings.setColor(Color.BLACK);
		shadowSettings.setOpacity(0.25f);

		RoundedRectangularBalloonShape shape = new RoundedRectangularBalloonShape();
		LeftBottomDrop shadow2 = new LeftBottomDrop();

		shape.setArrowLeftRatio(0.42);
		shape.setArrowRightRatio(0.48);
		shape.setVertexPosition(1.0);
		shape.setBalloonSizeRatio(0.83);
		shape.setCornerSize(7);
		shape.setPosition(2);

		moreInfoToolTip.setBalloonShape(shape);
		shadow2.setXOffset(40);
		shadow2.setYOffset(40);
		shadow2.setScale(0.1);

		// Placed at the click point, in the icon label's own coordinates.
		moreInfoToolTip.show(showToolTip, p.x, p.y);
	}
	
	public boolean isAnnotationsEditable() {
		return isAnnotationsEditable;
	}

	/**
	 * Read only while the query panel is built, so it must be called before createUI.
	 */
	public void setAnnotationsEditable(boolean isAnnotationsEditable) {
		this.isAnnotationsEditable = isAnnotationsEditable;
	}

	public String getAnnotationName() {
		return annotationName;
	}

	/**
	 * Used only when annotations are not editable, as the classification preselected in createUI.
	 */
	public void setAnnotationName(String annotationName) {
		this.annotationName = annotationName;
	}

	public String getTrackName() {
		return trackName;
	}

	/**
	 * Only the initial text of the name field; the create handler uses the field's current text
	 * instead.
	 */
	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}
	
}
