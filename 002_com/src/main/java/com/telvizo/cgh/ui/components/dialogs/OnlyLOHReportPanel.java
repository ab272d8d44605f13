/*
 * Builds the Swing options panel for an LOH interval report: a report-name field, an append-value
 * checkbox with an attribute combo, and three report checkboxes. initParamValue loads every
 * control from the shared WorkSpace singleton and then disables the apply and cancel buttons,
 * which the enclosing dialog owns. Edits to the controls enable apply again, and toggling one of
 * the three report checkboxes also enables cancel. applySettings writes each control's value back
 * to the WorkSpace. restorePreviousSettings and getPanelParameter reload from it, so any edits
 * that were not applied are discarded.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class is responsible for UI options screen in Only LOH Report Panel.
 */

public class OnlyLOHReportPanel {

	
	private JPanel jp;
	private JCheckBox minMaxAberrations;
	private JCheckBox bedFileFormatChkBox;
	private JCheckBox addNotesToSignedOff;
	/**
	 * Shared singleton holding the applied values: initParamValue and the focus validator read
	 * these keys, and applySettings writes them.
	 */
	private WorkSpace ws = WorkSpace.getInstance();	
	/**
	 * Owned by the enclosing dialog; this class only switches their enabled state.
	 */
	private JButton applyButton;
	private JButton cancelButton;
	private JComboBox<String> attributeCombo;
	private JCheckBox checkBox;
	private JTextField lohBasedText;

	public OnlyLOHReportPanel(JButton applyButton, JButton cancelButton) {
		this.applyButton = applyButton;
		this.cancelButton = cancelButton;
		// Order matters here: createUI assigns every control field, and initParamValue would throw
		// NullPointerException if it ran first.
		createUI();
		initParamValue();
	}

	protected void createUI() {
		jp = new JPanel();
		init(jp);
	}

	public void init(JPanel jp) {
		jp.setLayout(new GridBagLayout());
		jp.setOpaque(false);
		jp.setBorder(MainMenuTabs.Panel_Rounded_Border);
		// The name panel sits at grid column 0 and the options at column 3; nothing occupies the
		// columns between, so gridx only fixes left-to-right order.
		jp.add(getReportNamePanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(1, 10, 0, 0), 0, 0));

		jp.add(getOtherOptionsPanel(), new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(1, 1, 0, 10), 0, 0));

	}

	private JPanel getOtherOptionsPanel() {
		minMaxAberrations = new JCheckBox(
				CGHMessages.getMessage(CYTOMessageKeys.SHOW_MIN_MAX_ABERRATIONS));
		bedFileFormatChkBox = new JCheckBox(
				CGHMessages.getMessage(CYTOMessageKeys.LOH_BED_REPORT));
		addNotesToSignedOff = new JCheckBox(
				CGHMessages.getMessage(CYTOMessageKeys.ADD_NOTES_TO_SIGNED_OFF_REPORT));
		
		// One listener is shared by the three report checkboxes and enables both buttons, unlike
		// the name-panel listeners, which enable only apply.
		ActionListener actionEvents = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		};
		
		minMaxAberrations.addActionListener(actionEvents);
		bedFileFormatChkBox.addActionListener(actionEvents);
		addNotesToSignedOff.addActionListener(actionEvents);
		
		JPanel jpt = new JPanel(new GridBagLayout());
		jpt.setOpaque(false);
		int y = 0;
		// y++ puts the checkboxes on rows 0, 1 and 2 of one column.
		jpt.add(minMaxAberrations, new GridBagConstraints(0, y++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		jpt.add(bedFileFormatChkBox, new GridBagConstraints(0, y++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		jpt.add(addNotesToSignedOff, new GridBagConstraints(0, y++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		return jpt;
	}
	
	private JPanel getReportNamePanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		panel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.LOH_BASED_REPORT_NAME_LABEL)),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));	
		// This initial text is replaced straight away by initParamValue.
		lohBasedText = new JTextField("LOH_INTERVAL", 20);
		
		panel.add(lohBasedText,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
		
		checkBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.APPEND_VALUE_LABEL));
		panel.add(checkBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
		attributeCombo = new JComboBox<String>();
		MicroArrayAttribute[] attributes = CGHUtil.getMicroArrayAttributes();
		// If this list is null, the test below fails for every attribute and the combo stays
		// empty.
		List attributeNameList = CytoUtil.getEditableAttributeName();	
		
		// An attribute is listed only if its name is not "Status", it is absent from the
		// editable-name list, and it is not a record attribute. Adding the first item to the empty
		// combo also selects it.
		for (MicroArrayAttribute microArrayAttribute : attributes) {
			if(!microArrayAttribute.getName().equals("Status") && attributeNameList!= null && 
					!attributeNameList.contains(microArrayAttribute.getName())){
				if (microArrayAttribute.isRecordAttribute()) {
					continue;
				}
				attributeCombo.addItem(microArrayAttribute.getName());
			}
		}
		// For a non-editable combo, selecting an item that is not in the list leaves the current
		// selection unchanged. No action listener is attached yet, so this does not enable apply.
		attributeCombo.setSelectedItem("Global Display Name");		
		panel.add(attributeCombo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));
		//adding focus listener to the text 
		lohBasedText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				JTextField jc = (JTextField) e.getSource();
				String text = jc.getText();
				// Rejects null or blank text, text longer than 25 characters (counted before
				// trimming), or text the folder-name check flags. For example, a 26-character name
				// is reverted to the last applied text, or to the default if none is stored,
				// before the error dialog appears.
				if(text == null || text.trim().length() == 0 || text.length() > 25 ||
						CGHUtil.checkSpecialCharsInAttributeNameForCreatingFolder(text)){
				
					if(ws.get(CytoWorkspaceKeys.LOH_BASED_REPORT_TEXT) != null){
						jc.setText((String)ws.get(CytoWorkspaceKeys.LOH_BASED_REPORT_TEXT));
					}else{
						jc.setText("LOH_INTERVAL");
					}
					CGHJOptionPane.showMessageDialog(
							CGHUIManager
							.getParentComponent(),
							CGHMessages
							.getMessage(CYTOMessageKeys.REPORT_NAME_TEXT_VALIDATION),
							CGHMessages
							.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});		
		
		// Only keyTyped reacts, and it enables apply but leaves cancel as it is.
		lohBasedText.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent ke) {
				applyButton.setEnabled(true);
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
		
		// The listener is attached after the combo is filled, so building the list does not enable
		// apply.
		attributeCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
		return panel;
		
	}
	
	public void initParamValue() {
		// Each key restores a stored Boolean if one is present and otherwise false; the cast
		// assumes the workspace holds a Boolean under that key.
		if((ws.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT) != null)){
			minMaxAberrations.setSelected((Boolean)ws.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT));
		}else{
			minMaxAberrations.setSelected(false);
		}
		
		if((ws.get(CytoWorkspaceKeys.LOH_BASED_REPORT_TEXT) != null)){
			lohBasedText.setText((String)ws.get(CytoWorkspaceKeys.LOH_BASED_REPORT_TEXT));
		}else{
			lohBasedText.setText("LOH_INTERVAL");
		}
		
		if((ws.get(CytoWorkspaceKeys.LOH_BASED_BED_REPORT_CHECK) != null)){
			bedFileFormatChkBox.setSelected((Boolean)ws.get(CytoWorkspaceKeys.LOH_BASED_BED_REPORT_CHECK));
		}else{
			bedFileFormatChkBox.setSelected(false);
		}
		
		if((ws.get(CytoWorkspaceKeys.ADD_NOTES_TO_LOH_INTERVAL_REPORT) != null)){
			addNotesToSignedOff.setSelected((Boolean)ws.get(CytoWorkspaceKeys.ADD_NOTES_TO_LOH_INTERVAL_REPORT));
		}else{
			addNotesToSignedOff.setSelected(false);
		}
		
		if((ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_LOH) != null)){
			checkBox.setSelected((Boolean)ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_LOH));
		}else{
			checkBox.setSelected(false);
		}
		
		if((ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_LOH) != null)){
			// A stored name that is not in the combo leaves the selection unchanged.
			attributeCombo.setSelectedItem((String)ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_LOH));
		}else{
			attributeCombo.setSelectedItem("Global Display Name");
		}
		// This must stay after the setters, because setSelectedItem on the combo fires its action
		// listener, which enables apply.
		applyButton.setEnabled(false);
		cancelButton.setEnabled(false);		
	}
	
	
	/**
	 * Reloads from the workspace on every fetch, so the panel always opens with the applied values
	 * and both buttons disabled.
	 */
	public JPanel getPanelParameter() {
		initParamValue();
		return jp;
	}	
	
	
	public String getAlgorithmName() {
		// The result is the catalogue message followed by a single space.
		StringBuffer rtStr = new StringBuffer(
				CGHMessages
						.getMessage(31987));
		rtStr.append(" ");
		return rtStr.toString();
	}	
	/**
	 * Values are written as they are; the name is checked only by the focus-lost handler.
	 */
	public void applySettings() {
		ws.set(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT, minMaxAberrations.isSelected());
		ws.set(CytoWorkspaceKeys.LOH_BASED_REPORT_TEXT, lohBasedText.getText());
		ws.set(CytoWorkspaceKeys.LOH_BASED_BED_REPORT_CHECK, bedFileFormatChkBox.isSelected());
		ws.set(CytoWorkspaceKeys.ADD_NOTES_TO_LOH_INTERVAL_REPORT, addNotesToSignedOff.isSelected());
		ws.set(CytoWorkspaceKeys.APPEND_VALUE_CHECK_LOH, checkBox.isSelected());
		// Stores null if the combo is empty and nothing is selected.
		ws.set(CytoWorkspaceKeys.ATTRIBUTE_VALUE_LOH, attributeCombo.getSelectedItem());
		
		String reportName = lohBasedText.getText();
		// The same text is also stored under a second key; this panel reads back only
		// LOH_BASED_REPORT_TEXT.
		ws.set(CytoWorkspaceKeys.LOH_BASED_REPORT_NAME, reportName);
	}
	
	public void restorePreviousSettings() {
		initParamValue();
	}	

}
