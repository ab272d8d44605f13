/*
 * Builds the raw-intensity control strip, with three checkboxes (decrease, increase, within
 * cutoff) and an editable cutoff combo, and keeps them in step with the shared WorkSpace
 * singleton. createUI reads each setting from its workspace key and writes a default when the key
 * is missing. It then wires listeners that store the user's choice, recompute SHOW_RAW_INTENSITY,
 * refresh the scatter menu and ask for a chromosome-view repaint. display() copies workspace
 * values back into the controls. CustomDialog edits the lower and upper bounds that the "custom"
 * cutoff uses, held in the minVal/maxVal fields.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.ColorUIResource;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class provides Raw Intensity Chart View panel which displays the control
 * to set Raw Intensity Graph Panel.
 */
public class RawIntensityPane extends CGHComponent {
	/**
	 * Shared workspace; every control here reads from and writes to it, so other views see the
	 * same settings.
	 */
	WorkSpace ws				= WorkSpace.getInstance();
	private JPanel     plotPanel;
	/**
	 * When true, the next combo action event is ignored and the flag is cleared, so one
	 * programmatic selection does not count as a user choice.
	 */
	static boolean fromUp 	   = false;
	private JCheckBox  checkShowUp;
	private JCheckBox  checkShowDown;
	private JCheckBox  checkShowUnChg;
	JComboBox comboCutoff		= new JComboBox();

	/**
	 * These text fields belong to the outer pane, so each new CustomDialog and display() work on
	 * the same two fields and their text survives between dialogs.
	 */
	JTextField minVal			= new JTextField("0.0");
	JTextField maxVal			= new JTextField("0.0");
	private String[] mCmd;

	@Override
	public void createUI(JPanel parent) {
		plotPanel = new JPanel(new GridBagLayout());
		canCallCommmd();
		parent.setBackground(Color.WHITE);
		plotPanel.setBackground(Color.WHITE);

		// This changes the look-and-feel default for the whole application, so checkboxes created
		// after it get a green focus color too.
		UIManager.put("CheckBox.focus", new ColorUIResource(Color.GREEN));
		Boolean flag;
		// Collects the OR of the three stored flags; it seeds SHOW_RAW_INTENSITY once all three
		// have been read.
		boolean but = false;
		checkShowUp = new JCheckBox("");
		if ((flag = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_INCREASE)) != null) {
			checkShowUp.setSelected(flag.booleanValue());
			but |= flag.booleanValue();
		} else {
			ws.set(CGHWorkspaceKeys.INTENSITY_INCREASE, new Boolean(false));
		}
		checkShowUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On an old-version experiment isUDFData clears the checkboxes itself, so the
				// click is dropped before any flag is stored.
				if (!isUDFData()){
					return;
				}
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				ws.set(CGHWorkspaceKeys.INTENSITY_INCREASE, new Boolean(flag));
				// Recomputed from all three checkboxes, not only this one, so unticking one box
				// leaves the overall flag true while another stays ticked.
				setIntensityFlag();
				callDisplay();
				callCommand("REPAINT_CHR_VIEWS");
			}
		});

		checkShowDown = new JCheckBox("");
		if ((flag = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_DECREASE)) != null) {
			checkShowDown.setSelected(flag.booleanValue());
			but |= flag.booleanValue();
		} else {
			ws.set(CGHWorkspaceKeys.INTENSITY_DECREASE, new Boolean(false));
		}
		checkShowDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!isUDFData()){
					return;
				}
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				ws.set(CGHWorkspaceKeys.INTENSITY_DECREASE, new Boolean(flag));
				setIntensityFlag();
				callDisplay();
				callCommand("REPAINT_CHR_VIEWS");
			}
		});

		checkShowUnChg = new JCheckBox("");
		if ((flag = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF)) != null) {
			checkShowUnChg.setSelected(flag.booleanValue());
			but |= flag.booleanValue();
		} else {
			ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF, new Boolean(false));
		}
		// For example, increase stored true and the other two keys absent gives true; with all
		// three false or absent it gives false.
		ws.set(CGHWorkspaceKeys.SHOW_RAW_INTENSITY, new Boolean(but));
		checkShowUnChg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!isUDFData()){
					return;
				}
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF, new Boolean(flag));
				setIntensityFlag();
				callDisplay();
				callCommand("REPAINT_CHR_VIEWS");
			}
		});

		
		checkShowUp.setToolTipText(getLiteral(6191));
		checkShowDown.setToolTipText(getLiteral(6190));
		checkShowUnChg.setToolTipText(getLiteral(6187));

		Dimension d = new Dimension(60,21);
		comboCutoff.setMaximumSize(d);
		comboCutoff.setMinimumSize(d);
		comboCutoff.setPreferredSize(d);
		comboCutoff.setEditable(true);
		comboCutoff.setToolTipText(getLiteral(6135));
		comboCutoff.addItem("cutoff");
		comboCutoff.addItem("50");
		comboCutoff.addItem("100");
		comboCutoff.addItem("250");
		comboCutoff.addItem("500");
		comboCutoff.addItem("1000");
		comboCutoff.addItem("5000");
		comboCutoff.addItem("custom");
		// The initial selection below runs before the combo listener is attached at 161, so
		// restoring it does not write the workspace or trigger a repaint.
		Object setting = null;
		
		if ((setting=ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE)) != null) {
			DecimalFormat df = new DecimalFormat("0.00#");
			// "0.0" is the "no cutoff" value and maps to the "cutoff" placeholder at index 0.
			if (setting.toString().equals("0.0"))
				comboCutoff.setSelectedIndex(0);
			else{
				try{
					double intensity = Double.parseDouble(setting.toString());
					// "0.00#" gives two to three decimals, so a stored "250" is shown as "250.00".
					// Because the combo is editable it shows that text even though it differs from
					// the "250" item.
					comboCutoff.setSelectedItem(df.format(intensity));
				}catch(NumberFormatException nfe){
					comboCutoff.setSelectedIndex(0);
				}
			}
		}else{
			ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE, new Double(0.0));
		}

		comboCutoff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(fromUp) {
					fromUp = false;
					return;
				}
				String item = ((JComboBox) e.getSource()).getSelectedItem().toString();
				// Marked as changed on every selection, including the same value or "custom",
				// before it is known whether the dialog is confirmed.
				ws.set(CGHWorkspaceKeys.INTENSITY_CUT_OFF_CHANGED, new Boolean(true));
				if (item.equalsIgnoreCase("custom")) {
					CustomDialog plotMulBChart = new CustomDialog();
					try{
						plotMulBChart.display();
						// alternate between "custom" and " custom" as the selected item
						if (comboCutoff.getSelectedItem().toString().equals("custom "))
							comboCutoff.setSelectedItem("custom");
						else
							comboCutoff.setSelectedItem(" custom");
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				else {
					// Stored as the raw item string such as "500", whereas the default is a
					// Double; readers go through toString(), so either form works.
					ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE, item);
					callDisplay();
					callCommand("REPAINT_CHR_VIEWS");
				}
			}
		});


		JPanel pnlRawInt;
		TitledBorder titledBorder;
		CompoundBorder compoundBorder;
		plotPanel.setFont(new java.awt.Font("SansSerif", 1, 14));
		if (CGHUtil.isChIP()){
			titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140) ),
							"Intensity Ratio");
			compoundBorder = BorderFactory.createCompoundBorder(titledBorder,
					BorderFactory.createEmptyBorder(-7, 0, 0, 0));
							
		} else{
			titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),getLiteral(30895));
			compoundBorder=BorderFactory.createCompoundBorder(titledBorder,BorderFactory.createEmptyBorder(-7,0,0,0));
		}
		plotPanel.setBorder(compoundBorder);
		Dimension prefSize = new Dimension(120, 40);
		if (CGHUtil.isChIP())
			plotPanel.setToolTipText("Intensity Ratio");
		else
			plotPanel.setToolTipText(getLiteral(30895));
			
		// Written on every createUI call, so these scatterplot colors replace any earlier values
		// under these keys.
		ws.set(CGHWorkspaceKeys.SCATTERPLOT_INCREASE_COLOR,Color.red);
		ws.set(CGHWorkspaceKeys.SCATTERPLOT_DECREASE_COLOR,new Color(0,128,0));
		ws.set(CGHWorkspaceKeys.SCATTERPLOT_WITHIN_CUTOFF_COLOR,Color.BLACK);
		
        pnlRawInt = new JPanel(new GridBagLayout());
        JLabel lbl;
        
        lbl = new JLabel();
        lbl.setFont(new java.awt.Font("Dialog",Font.BOLD, 14 ));
        lbl.setText("o");
        // Stored colors are Integer RGB values; a missing key falls back to a fixed color.
        setting = ws.get(CGHWorkspaceKeys.RED_INTENSITY_DECREASE_COLOR);
        if(setting!=null)
        	lbl.setForeground(new Color(((Integer)setting).intValue()));
        else
        	lbl.setForeground(Color.green);
         
        pnlRawInt.add(checkShowDown, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                0, 0));
        pnlRawInt.add(lbl, new GridBagConstraints(0, 0, 1, 1, 1, 1, 
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                0, 0));
        // ChIP mode shows only the decrease checkbox and its dot; the increase and within-cutoff
        // boxes exist and keep their listeners but are never added to the panel.
        if (!CGHUtil.isChIP()){
        	lbl = new JLabel();
            lbl.setFont(new java.awt.Font("Dialog",Font.BOLD, 14 ));
            lbl.setText("o");
            setting = ws.get(CGHWorkspaceKeys.RED_INTENSITY_INCREASE_COLOR);
            if(setting!=null)
            	lbl.setForeground(new Color(((Integer)setting).intValue()));
            else
            	lbl.setForeground(Color.red); 
            pnlRawInt.add(checkShowUp, new GridBagConstraints(1, 1, 1, 1, 1, 1,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                    0, 0));
            pnlRawInt.add(lbl, new GridBagConstraints(1, 0, 1, 1, 1, 1, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                    0, 0));
          
            
            lbl = new JLabel();
            lbl.setFont(new java.awt.Font("Dialog",Font.BOLD, 14 ));
            lbl.setText("o");
            setting = ws.get(CGHWorkspaceKeys.RED_INTENSITY_UNCHANGED_COLOR);
            if(setting!=null)
            	lbl.setForeground(new Color(((Integer)setting).intValue()));
            else
            	lbl.setForeground(Color.black); 
            pnlRawInt.add(checkShowUnChg, new GridBagConstraints(2, 1, 1, 1, 1, 1,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                    0, 0));
            pnlRawInt.add(lbl, new GridBagConstraints(2, 0, 1, 1, 1, 1, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                    0, 0));
        }else{
        	// Here lbl is still the decrease dot, so ChIP mode overrides its stored or green color
        	// with black.
        	lbl.setForeground(Color.black); 
        	checkShowDown.setToolTipText("Show Normalized Intensity");
        }
        pnlRawInt.setBackground(Color.WHITE);
        plotPanel.add(pnlRawInt,new GridBagConstraints(2, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
        plotPanel.add(comboCutoff,new GridBagConstraints(3, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0),0,0));
		parent.setLayout(new GridBagLayout());
		parent.add(plotPanel,new GridBagConstraints(1, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // In application context 1, only the decrease checkbox stays usable. The increase and
        // within-cutoff flags are forced false in the workspace, so an earlier true value cannot
        // stay active while its box is disabled.
        if(((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() == 1){
        	checkShowUnChg.setSelected(false);
        	checkShowUp.setSelected(false);
        	checkShowUnChg.setEnabled(false);
        	ws.set(CGHWorkspaceKeys.INTENSITY_INCREASE,new Boolean(false));
        	ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF,new Boolean(false));
        	checkShowUp.setEnabled(false);
        	this.comboCutoff.setEnabled(false);
        }
	}

	/**
	 * This method checks if experiment are loaded in workspace and do they have compatable data or not.
	 */
	private boolean isUDFData(){
		Experiments experiments = ws.getExperiments();
		if(experiments!=null){
			if (experiments.getSelectedExperiment() == null)
				return true;
			if (CGHUtil.isOldVersion(ws.getSelectedExperiment().getCghVersion())){
				String msg = CGHMessages.getMessage(30956);
				JOptionPane.showMessageDialog(CGHUIManager.frame,msg,"Warning", JOptionPane.WARNING_MESSAGE);

				ws.set(CGHWorkspaceKeys.SHOW_RAW_INTENSITY, new Boolean(false));
				checkShowUp.setSelected(false);
				checkShowDown.setSelected(false);
				checkShowUnChg.setSelected(false);
				return false;
			} 
		}
		return true;
	}
	
	/**
	 * The scatter menu is refreshed only when the selected tab's string value is "View"; on other
	 * tabs only the repaint command runs.
	 */
	private void callDisplay() {
		Object selectedTab = WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_TAB);
		if ((selectedTab != null) && (selectedTab.toString().equals("View")))
			CGHUIManager.getInstance().perform("REFRESH_SCATTERD_MENU", null);
	}
	
	/**
	 * Null checks let this run before createUI has built the checkboxes, in which case the stored
	 * flag becomes false.
	 */
	public void setIntensityFlag(){
		boolean chk = false;
		if (checkShowDown!=null)
			chk |= checkShowDown.isSelected();
		if (checkShowUp!=null)
			chk |= checkShowUp.isSelected();
		if (checkShowUnChg!=null)
			chk |= checkShowUnChg.isSelected();
		ws.set(CGHWorkspaceKeys.SHOW_RAW_INTENSITY, new Boolean(chk));
	}
	
	/**
	 * Pushes workspace values into the controls. The checkboxes and bound fields are synced first
	 * because the cutoff part below can return early.
	 */
	@Override
	public void display() throws Exception {
		Boolean flag;
		//extract show up boxes
		
		System.out.println("Display called Raw intensity");
		if ((flag = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_INCREASE)) != null) {
			checkShowUp.setSelected(flag.booleanValue());
		}
		if ((flag = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_DECREASE)) != null) {
			checkShowDown.setSelected(flag.booleanValue());
		}else{
			// A missing decrease flag is stored as false here, while missing increase or
			// within-cutoff flags are left absent.
			ws.set(CGHWorkspaceKeys.INTENSITY_DECREASE, false);
		}
		if ((flag = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF)) != null) {
			checkShowUnChg.setSelected(flag.booleanValue());
		} 
		// Text is replaced only when it differs, so matching values leave the field untouched.
		if (ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX) != null){
			if (!ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX).toString().equals(maxVal.getText()))
					maxVal.setText(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX).toString());
		}
		if (ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN) != null){
			if (!ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN).toString().equals(minVal.getText()))
				minVal.setText(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN).toString());
		}
		Object cutoffSetting = null;
		if ((cutoffSetting=ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE)) != null) {
			// Comparison trims and ignores case, so a stored "custom" matches a combo showing "
			// custom", and "250" matches "250 ".
			if (cutoffSetting.toString().trim().equalsIgnoreCase(comboCutoff.getSelectedItem().toString().trim()))
				return;
				// Switching between the space-padded "custom" entries makes the selection change
				// even though the stored value stays "custom".
				if (cutoffSetting.toString().trim().equalsIgnoreCase("custom")){
					if (comboCutoff.getSelectedItem().toString().equals("custom "))
						comboCutoff.setSelectedItem("custom");
					else
						comboCutoff.setSelectedItem(" custom");
				}
				else {
					Double intensity = 0.0;
					try{
						// If parsing fails, the bad value is replaced by 0.0 and intensity stays
						// 0.0, so the combo falls back to the placeholder below.
						intensity = Double.parseDouble(cutoffSetting.toString());
					}catch(NumberFormatException nfe){
						ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE, new Double(0.0));
					}	
					DecimalFormat df = new DecimalFormat("0.00#");
					String intStr = comboCutoff.getSelectedItem().toString();
					// "cutoff" on either side is treated as "0.0", so a stored "0.0" with the
					// placeholder shown counts as equal and nothing is reselected.
					if (intStr.toString().equals("cutoff"))
						intStr = "0.0";
					if (cutoffSetting.toString().equals("cutoff"))
						cutoffSetting = "0.0";
					// For example, stored "500.0" against a combo showing "250.00" parses to 500.0
					// and selects "500.00"; a parsed value of 0.0 selects index 0.
					if (!cutoffSetting.toString().equals(intStr)){
						if (intensity == 0.0)
							comboCutoff.setSelectedIndex(0);
						else
							comboCutoff.setSelectedItem(df.format(intensity));
					}
				}
		}
	}
	
	/**
	 * Modal-style editor for the custom lower and upper cutoffs; it writes to the workspace only
	 * when OK passes validation.
	 */
	class CustomDialog extends CGHDialog{
		public void createUI(javax.swing.JPanel pane) {

			JPanel pnlEnterValues = new JPanel(new GridBagLayout());
			pnlEnterValues.setBorder(new TitledBorder("Enter Custom Values"));

			Dimension size = new Dimension(80, 18);
			minVal.setPreferredSize(size);
			this.setUIManager(CGHUIManager.getInstance());
			maxVal.setPreferredSize(size);

			
			JLabel distanceLbl = new JLabel("Lower Cut off value:");
			JLabel qaulityLbl = new JLabel("Upper Cut off value:");

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(10, 25, 5, 5);
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

			pnlEnterValues.add(distanceLbl, gridBagConstraints);
			gridBagConstraints.weightx = 1;
			pnlEnterValues.add(minVal, gridBagConstraints);

			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 0;
			gridBagConstraints.weighty = 1;
			pnlEnterValues.add(qaulityLbl, gridBagConstraints);
			gridBagConstraints.weightx = 1;
			pnlEnterValues.add(maxVal, gridBagConstraints);
			gridBagConstraints.weighty = 0;

			JButton okButton = new JButton(" OK ");
			okButton.setMnemonic(79);
			// Workspace bounds are loaded each time the dialog is built, replacing any unsaved
			// text left in the shared fields.
			if (ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX) != null)
					maxVal.setText(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX).toString());
			if (ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN) != null)
					minVal.setText(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN).toString());

			okButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Both texts must parse as doubles and the upper must be strictly greater; min
					// 10 with max 10 is rejected, and the dialog stays open for correction.
					try {
						Double maxN = Double.parseDouble(maxVal.getText());
						Double minN = Double.parseDouble(minVal.getText());
						if (maxN <= minN){
							String msg = CGHMessages.getMessage(30939);
							JOptionPane.showMessageDialog(CGHUIManager.frame,msg,"Invalid Value entered", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}catch(NumberFormatException nfe){
						String msg = "Please enter numeric value.";
						JOptionPane.showMessageDialog(CGHUIManager.frame,msg,"Invalid Value entered", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The combo value becomes the marker "custom", so readers take the actual
					// range from the MIN/MAX keys.
					ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE, "custom");
					// This must run before the new texts are stored below; it compares the stored
					// strings with the typed text, so "10" and "10.0" count as a change.
					if ((ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN) != null) && (!ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN).equals(minVal.getText())) || 
							((ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX) != null) && (!ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX).equals(maxVal.getText())))){
							ws.set(CGHWorkspaceKeys.INTENSITY_CUT_OFF_CHANGED, new Boolean(true));
					}
					
					// Bounds are stored as the typed strings, not the parsed doubles.
					ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX, maxVal.getText());
					ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN, minVal.getText());
					dlg.dispose();
					callDisplay();
					callCommand("REPAINT_CHR_VIEWS");
				}
			});
			JButton cancel = new JButton("Cancel");
			cancel.setMnemonic(67);
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dlg.dispose();
				}
			});
			gridBagConstraints.weightx = 0;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			JPanel pnlbuttons = new JPanel(new GridBagLayout());

			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			// setSize has no lasting effect under GridBagLayout, which sizes the buttons from
			// their preferred sizes.
			okButton.setSize(cancel.getSize());
			pnlbuttons.add(okButton, gridBagConstraints);
			pnlbuttons.add(cancel, gridBagConstraints);
			gridBagConstraints.weightx = 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

			JPanel main = new JPanel(new GridBagLayout());
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1;
			main.add(pnlEnterValues, gridBagConstraints);

			gridBagConstraints.gridy = 1;
			gridBagConstraints.weighty = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			main.add(pnlbuttons, gridBagConstraints);
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			pane.add(main, gridBagConstraints);
		}

		/**
		 * Left empty because createUI already loads the workspace bounds into the fields.
		 */
		public void showDataInDialog(WorkSpace workspace) {

		}

		public void setDataInWorkSpace(final WorkSpace workspace) {

		}



		public java.awt.Dimension getDialogSize() {
			return new java.awt.Dimension(250, 180);
		}


		/**
		 * Returning false leaves closing to the OK handler, which disposes dlg only after
		 * validation succeeds.
		 */
		public boolean closeOnSuccess() {
			return false;
		}

		public void dialogClosing() {}

		public void dialogClosed() {}
		
		@Override
		public String setDialogTitle() {
			return "Raw Intensity Custom Values";
		}

	}

	
	/**
	 * Stores the commands in a field and runs the superclass command on a new thread, so the Swing
	 * listener returns without waiting for the repaint work.
	 */
	@Override
	public void callCommand(String... mCmd) {
		this.mCmd = mCmd;
		new Thread() {
			@Override
			public void run() {
				parentsCallCommad();
			}
		}.start();
	}
	
	private void parentsCallCommad(){
		super.callCommand(mCmd);
	}
	
}
