/*
 * Shows the loop design tab of the stacked triage view as a split panel: the left side holds the
 * pairing fields and the settings controls, and the right side holds a LoopDesignTablePanel.
 * refreshTable is the central path. It reads the loop design details for the mediator's selected
 * record, fills the read-only fields, and passes the record IDs and settings to the table panel.
 * The updater triggers it through update, and the Apply button triggers it after an optional save
 * of the settings into the record's properties and triage log. The mediator comes only from
 * reOrgStructure, so that must run before any refresh, save, export or open. Export reads the
 * table panel's model and hands the intervals to a worker that writes an .xls file.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WExportLoopDesignTableDetails;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignInterval;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignPairRecord;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignSettings;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignTableModel;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignTablePanel;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Registered with MSTViewUpdater in the constructor, so the updater can call update, getViewName
 * and reOrgStructure on this view.
 */
public class StackedView_LoopDesignTab extends JPanel implements MSTViewToUpdate {
	private static final long serialVersionUID = 1L;
	/**
	 * Serves both as the registration key with MSTViewUpdater and as the value getViewName
	 * returns, so the two always match.
	 */
	private final String FRAME_KEY = "LoopDesign";

    // Parent references
    private StackedMediator mediator;
    /**
     * Static, so one flag is shared by every instance; while it is true, update skips
     * refreshTable.
     */
    public static boolean muteListener = false;

    private JTextField txtCurrentSample = new JTextField();
    private JTextField txtPairingSample = new JTextField();
    private JTextField txtPairingAtt1 = new JTextField();
    private JTextField txtPairingAtt2 = new JTextField();
    private JTextField txtPairingValue = new JTextField();
    /**
     * Its model is replaced in refreshTable from the LDS_PS_LIST entry. The selected item supplies
     * the pairing record ID used by the table, the save, the export and the open button.
     */
    private JComboBox<LoopDesignPairRecord> comboPairSampleRecords= new JComboBox<>();
    private JLabel  lblPairSampRecords = new JLabel(CGHMessages.getMessage(32299));

    /**
     * Starts at 70 and is limited to 50 to 100 in steps of 1. Its value is stored as LDS_OPercent
     * and read back with Integer.parseInt, so a stored value must be plain integer text.
     */
    private JSpinner spin_Threshold = new JSpinner(new SpinnerNumberModel(70, 50, 100, 1));
    private JComboBox<String> combo_StartStop;
    private JCheckBox chkSaveSettings;
    private JCheckBox chkShowFalsePositive;
    
    private JButton btnApply = new JButton(CGHMessages.getMessage(6046));
    private JButton btnExport = new JButton(CGHMessages.getMessage(31182));
    private JideButton btnOpenPR = new JideButton(StackedFrameProperties.ICON_OPEN_LD_PS);
    
    /**
     * When true, refreshTable resets the settings controls and the pairing combo from the values
     * stored for the record. Apply clears the flag for its own refresh, so the table reflects what
     * is on screen.
     */
    private boolean reloadPairingFromRecord = true;
    private LoopDesignTablePanel tablePanel;
    /**
     * Shown at the top only when the SNP gate in refreshTable stops the report; hidden on every
     * refresh that passes that gate.
     */
    private JLabel lblMessage;

    /**
     * The export action is added to the frame's button bar and the view is registered with the
     * updater before the child panels exist. Any update has to wait for reOrgStructure to set the
     * mediator that refreshTable reads.
     */
    public StackedView_LoopDesignTab(DockableFrame dFrame) {
		// Export action in the frame's button bar
        dFrame.addAdditionalButtonActions(loadAction("EXPORT"));
		// Register view with the updater
		MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);
		
        setLayout(new BorderLayout());
        lblMessage = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.LOOP_DESIGN_DATA_NOT_PRESENT), SwingConstants.CENTER);
        lblMessage.setVisible(false);
        // With proportional layout, the configuration panel and the table share the width by
        // proportion: configuration on the left, table on the right.
        JideSplitPane splitConfig = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        add(lblMessage, BorderLayout.NORTH);
        add(splitConfig, BorderLayout.CENTER);
        splitConfig.setProportionalLayout(true);
        splitConfig.add(createConfigPanel());
        splitConfig.add(createTablePanel());        
    }

	/**
	 * Builds a minimal Action for the frame's button bar. setEnabled, putValue and the listener
	 * methods do nothing, and isEnabled returns true, so the action cannot be disabled. Only the
	 * "EXPORT" source yields an icon, a text or any behaviour; any other source returns null for
	 * every key and does nothing when fired.
	 */
	private Action loadAction(final String loadSource) {
		return new Action() {			
			public void setEnabled(boolean b) {}			
			public void removePropertyChangeListener(PropertyChangeListener listener) {}			
			public void putValue(String key, Object value) {}			
			public boolean isEnabled() {return true;}			
			public void addPropertyChangeListener(PropertyChangeListener listener) {}
			
			public Object getValue(String key) {
				// "SmallIcon", "ShortDescription" and "Name" are the string values of the standard
				// Action keys, so the frame's button picks up the icon and text through these
				// branches.
				if(key.equals("SmallIcon"))
				{
				if("EXPORT".equalsIgnoreCase(loadSource))			      {
							URL iconURL = ImageResource.class
									.getResource("jideIcons/stacked/download.png");
							return new ImageIcon(iconURL);
						} 
						
				}else if (key.equals("ShortDescription") || key.equals("Name"))
				{
					if("EXPORT".equalsIgnoreCase(loadSource))
					{
						return "Export Loop Design Table";
						}
					}
				return null;
			}
			
			public void actionPerformed(ActionEvent e) {
				if("EXPORT".equalsIgnoreCase(loadSource)){
					exportTable();
				}
			}
		};
	}
    /**
     * Builds two bordered grid-bag panels, pairing on top and settings below, wrapped in a scroll
     * pane. registerListeners is called only after combo_StartStop and both checkboxes are
     * created, because those fields are null before this point.
     */
    private Component createConfigPanel() {
        JPanel pnlPairing = new JPanel(new GridBagLayout());
        pnlPairing.setBorder(MainMenuTabs.Panel_Rounded_Border);

        JLabel lblCurrentSample = new JLabel(CGHMessages.getMessage(32296));
        JLabel lblPairingSample = new JLabel(CGHMessages.getMessage(32297));
        JLabel lblPairingAtt1 = new JLabel(CGHMessages.getMessage(32282));
        JLabel lblPairingAtt2 = new JLabel(CGHMessages.getMessage(32283));
        JLabel lblPairingValue = new JLabel(CGHMessages.getMessage(32298));

        // The two sample name fields are wider (160) than the attribute and value fields (114).
        Dimension txtPairSize = new Dimension(114, 28);
        txtCurrentSample.setPreferredSize(new Dimension(160, 28));
        txtPairingSample.setPreferredSize(new Dimension(160, 28));
        txtPairingAtt1.setPreferredSize(txtPairSize);
        txtPairingAtt2.setPreferredSize(txtPairSize);
        txtPairingValue.setPreferredSize(txtPairSize);
        comboPairSampleRecords.setPreferredSize(new Dimension(220, 30));
        // Every text field is read-only. Their text comes only from refreshTable, clearFields and
        // the pairing combo's selection.
        txtCurrentSample.setEditable(false);
        txtPairingSample.setEditable(false);
        txtPairingAtt1.setEditable(false);
        txtPairingAtt2.setEditable(false);
        txtPairingValue.setEditable(false);
        
        // -- Current and pairing sample fields
        pnlPairing.add(lblCurrentSample, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
        pnlPairing.add(lblPairingSample, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // The sample name fields span two columns with a weight of .1, so they take the extra
        // width of the pairing panel.
        pnlPairing.add(txtCurrentSample, new GridBagConstraints(1, 0, 2, 1, .1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
        pnlPairing.add(txtPairingSample, new GridBagConstraints(1, 1, 2, 1, .1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 4, 0), 0, 0));

        pnlPairing.add(lblPairingAtt1, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));
        pnlPairing.add(lblPairingAtt2, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        pnlPairing.add(txtPairingAtt1, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
        pnlPairing.add(txtPairingAtt2, new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 4, 0), 0, 0));

        // The pairing value label and field sit in column 5 of rows 0 and 1, anchored toward the
        // bottom of their cells.
        pnlPairing.add(lblPairingValue, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 12, 0, 3), 0, 0));
        pnlPairing.add(txtPairingValue, new GridBagConstraints(5, 1, 1, 1, 0, 0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(1, 12, 4, 3), 0, 0));

        JPanel pnlPairRecord = new JPanel(new BorderLayout(5, 5));
        pnlPairRecord.add(lblPairSampRecords, BorderLayout.WEST);
        pnlPairRecord.add(comboPairSampleRecords, BorderLayout.CENTER);
        // The pairing record combo spans columns 0 to 4 of row 2, leaving column 5 for the
        // open-pairing button.
        pnlPairing.add(pnlPairRecord, new GridBagConstraints(0, 2, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 2, 0), 0, 0));
        pnlPairing.add(btnOpenPR, new GridBagConstraints(5, 2, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(1, 10, 3, 4), 0, 0));

        JPanel pnlSettings = new JPanel(new GridBagLayout());
        pnlSettings.setBorder(MainMenuTabs.Panel_Rounded_Border);

        JLabel lblThreshold = new JLabel(CGHMessages.getMessage(32285));
        JLabel lblThresholdUnit = new JLabel(CGHMessages.getMessage(32286));
        lblThresholdUnit.setFont(lblThresholdUnit.getFont().deriveFont(Font.ITALIC));
        JLabel lblStartStop = new JLabel(CGHMessages.getMessage(32287));
        // The options come from LoopDesignSettings.comboThreshold_Options. The selected item's
        // toString is what is stored and sent as LDS_StartStop.
        combo_StartStop = new JComboBox<>(LoopDesignSettings.comboThreshold_Options);
        chkSaveSettings = new JCheckBox(CGHMessages.getMessage(32300));
        chkShowFalsePositive = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_FALSE_POSITIVE_INTERVAL_REGIONS));
        
        spin_Threshold.setPreferredSize(new Dimension(60, 25));
        combo_StartStop.setPreferredSize(new Dimension(250, 28));
        btnApply.setMnemonic(KeyEvent.VK_A);
        // Apply starts disabled. The listeners enable it only when a pairing sample name is
        // showing, and every successful refresh disables it again.
        btnApply.setEnabled(false);
        btnExport.setMnemonic(KeyEvent.VK_E);
        btnOpenPR.setToolTipText("Open the Pairing Sample (Record) in Triage View");
        btnOpenPR.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // -- Row one
        pnlSettings.add(lblThreshold, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        pnlSettings.add(spin_Threshold, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        pnlSettings.add(lblThresholdUnit, new GridBagConstraints(3, 0, 2, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));

        pnlSettings.add(lblStartStop, new GridBagConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlSettings.add(combo_StartStop, new GridBagConstraints(3, 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 3), 0, 0));
        AgilentLafControl.get().setStyle(combo_StartStop, ":bizlaf:Separated");
        
        //false positive content
        final ImageIcon infoIcon = new ImageIcon(ImageResource.class.getResource("jideIcons/sinfo_16x16.png"));
        final JLabel lblQtypeInfo = new JLabel("", infoIcon, SwingConstants.LEFT);
        // A click shows the shared LoopDesignSettings tooltip with the false-positive note at the
        // click point. Leaving the icon hides that tooltip if one has been created.
        lblQtypeInfo.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		String message = CGHMessages.getMessage(CYTOMessageKeys.LOOP_DESIGN_FALSE_POSITIVE_INTERVALS_NOTE);
        		LoopDesignSettings.getMoreInfoToolTip(e.getPoint(), message, lblQtypeInfo);
        	}
        	@Override
        	public void mouseExited(MouseEvent e) {
        		if (LoopDesignSettings.moreInfoToolTip != null)
					LoopDesignSettings.moreInfoToolTip.hide();
        	}
		});
        
        JPanel falsePositivePanel = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
		falsePositivePanel.setBorder(null);
        falsePositivePanel.add(chkShowFalsePositive);
        falsePositivePanel.add(Box.createHorizontalStrut(10));
        falsePositivePanel.add(lblQtypeInfo);
        pnlSettings.add(falsePositivePanel, new GridBagConstraints(0, 2,3,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 5, 2, 0), 0, 0));

        pnlSettings.add(chkSaveSettings, new GridBagConstraints(0, 3, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 2, 0), 0, 0));

        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 0));
        pnlButtons.add(btnApply);
        pnlButtons.add(btnExport);
        // The button panel spans rows 2 to 4 of column 3 with a horizontal weight of 1, so it
        // absorbs the spare width and the buttons trail to the right.
        pnlSettings.add(pnlButtons, new GridBagConstraints(3, 2, 2, 3, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 0, 0), 0, 0));
        // This strut in row 5 has weight 1,1 and BOTH fill, so it takes all the leftover space and
        // keeps the rows above packed at the top-left.
        pnlSettings.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 5, 6, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Register configuration listeners
        registerListeners();
        // Build panel wrapper around configuration
        JPanel pnlContainer = new JPanel(new BorderLayout(1, 1));
        pnlContainer.add(pnlPairing, BorderLayout.NORTH);
        pnlContainer.add(pnlSettings, BorderLayout.CENTER);
        AgilentLafControl.get().setStyle(pnlPairing, ":bizlaf:Container");
        AgilentLafControl.get().setStyle(pnlSettings, ":bizlaf:Container");
        JScrollPane scrMain = new JScrollPane(pnlContainer);
        return scrMain;
    }

    /**
     * One ActionListener serves the combos, checkboxes and buttons and branches on the event
     * source. The spinner gets a change listener plus a key listener on its editor's text field,
     * so typing in the field can enable Apply.
     */
    private void registerListeners() {
        ActionListener aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // Apply button pressed
			if (e.getSource().equals(btnApply)) {
                    if (chkSaveSettings.isSelected()) {
                        Record selRec = mediator.getSelectedRecord();
                    	// signed-out records are read-only, so return with a message
    					if(selRec.isSignOut()){
    						CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getMessage(80513),
    								CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
    						chkSaveSettings.setSelected(false);
    						return;
    					}
                        // A non-null message means a warning applies. The method returns without
                        // unticking the save box.
                        String multiInstError = CGHUtil.getMultipleRecordWarningMessage(selRec);
                        if (multiInstError != null) {
                            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), multiInstError, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // If the record is not checked out, a user with the checkin/checkout
                        // privilege is asked to confirm. YES runs the checkout command and then
                        // goes on to save; NO unticks the save box and stops. Without the
                        // privilege, an error is shown, Apply is disabled, and the save box stays
                        // ticked.
                        if (!selRec.isCheckOut()) {
                            if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records")){
                                int result = CGHJOptionPane.showConfirmDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.MANUAL_REASSIGN_CHECKOUT_MESSAGE),
                                        CGHMessages.getMessage(2004), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                                if (result == JOptionPane.YES_OPTION) {
                                    StackedTriageView.getInstance().callCommand("CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
                                } else {
                                    chkSaveSettings.setSelected(false);
                                    return;
                                }
                            } else {
                                CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), 
                                        CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Checkin/Checkout Records" }), 
                                        CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                                btnApply.setEnabled(false);
                                return;
                            }
                        }
                        save_TriageLoopDesignSettings();
                    }
                    // Refreshes with reloading switched off, so the table uses the threshold,
                    // option and pairing on screen instead of the values stored for the record.
                    // The flag is set back so later refreshes from the updater reload from the
                    // record.
                    reloadPairingFromRecord = false;
				refreshTable();
				reloadPairingFromRecord = true;
			} else if (e.getSource().equals(btnExport)) {
				exportTable();
			} else if (e.getSource().equals(btnOpenPR)) {
				openPairingRecordInTriage();
                } else {
                    if (e.getSource().equals(comboPairSampleRecords)) {
                        LoopDesignPairRecord pRec = (LoopDesignPairRecord) comboPairSampleRecords.getSelectedItem();
                        if(pRec != null){
                            txtPairingSample.setText(pRec.getSampleName());
                            txtPairingValue.setCaretPosition(0);
                        }
                    }
                    String pairSample = txtPairingSample.getText();
                    if (pairSample != null && pairSample.length() > 0) {
                        btnApply.setEnabled(true);
                    }
                }
            }
        };

      
        comboPairSampleRecords.addActionListener(aListener);
        combo_StartStop.addActionListener(aListener);
        chkSaveSettings.addActionListener(aListener);
        chkShowFalsePositive.addActionListener(aListener);
        btnApply.addActionListener(aListener);

        btnExport.addActionListener(aListener);
        btnOpenPR.addActionListener(aListener);

        // A spinner value change enables Apply under the same condition as the other controls: a
        // non-empty pairing sample name.
        spin_Threshold.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                String pairSample = txtPairingSample.getText();
                if (pairSample != null && pairSample.length() > 0) {
                    btnApply.setEnabled(true);
                }
            }
        });

		// The cast assumes the spinner's editor is a DefaultEditor. keyReleased enables Apply
		// while the typed value may not yet be committed to the spinner model.
		JTextField txtEditor = ((JSpinner.DefaultEditor) spin_Threshold.getEditor()).getTextField();
		txtEditor.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (!txtPairingSample.getText().isEmpty()) {
                    btnApply.setEnabled(true);
                }
			}
		});
    }

    /**
     * Copies the current controls into the selected record's property map under the LDS_ keys,
     * saves the properties, and then logs one entry for each setting whose text changed. The old
     * values must be read before the puts, because the same map is modified in place.
     */
    protected void save_TriageLoopDesignSettings() {
        Record rec = mediator.getSelectedRecord();
        Map<String, String> properties = rec.getProperties();
        String old_LDS_OPercent = properties.get("LDS_OPercent");
        String old_LDS_StartStop = properties.get("LDS_StartStop");
        String old_LDS_SHOW_FALSE_POSITIVE = properties.get("LDS_SHOW_FALSE_POSITIVE");
        String old_LDS_PS = properties.get("LDS_PairedRec");
        // Values are stored as text: a threshold of 75 becomes "75", and the checkbox becomes
        // "true" or "false". LDS_PairedRec is written only when the combo has a selection.
        properties.put("LDS_OPercent", spin_Threshold.getValue() + "");
        properties.put("LDS_StartStop", combo_StartStop.getSelectedItem().toString());
        properties.put("LDS_SHOW_FALSE_POSITIVE", chkShowFalsePositive.isSelected() + "");
        LoopDesignPairRecord pRec = (LoopDesignPairRecord) comboPairSampleRecords.getSelectedItem();
        if(pRec != null){
        	properties.put("LDS_PairedRec", pRec.getRecordID());
        }
        rec.setProperties(properties);
        ((AberrationRecord) rec).saveRecordProperties();
        String new_LDS_OPercent = properties.get("LDS_OPercent");
        String new_LDS_StartStop = properties.get("LDS_StartStop");
        String new_LDS_SHOW_FALSE_POSITIVE = properties.get("LDS_SHOW_FALSE_POSITIVE");
        String new_LDS_PS = properties.get("LDS_PairedRec");
        // Build settings log entries
        ArrayList<String> logTemp = ((AberrationRecord) rec).getTriageLog();
        ((AberrationRecord) rec).setTriageLog(new ArrayList<String>());
        // Each entry is a tag followed by the old and new values, joined with a fixed separator. A
        // change from 70 to 80 logs LDOverlapPerc, 70, 80. An absent old value never equals the
        // new text, so it is logged and concatenates as "null".
        if (!new_LDS_OPercent.equals(old_LDS_OPercent)) {
            ((AberrationRecord) rec).addLog("LDOverlapPerc\u00ab\u00e2\u00e6" + old_LDS_OPercent + "\u00ab\u00e2\u00e6" + new_LDS_OPercent + "\u00ab\u00e2\u00e6");
        }
        if (!new_LDS_StartStop.equals(old_LDS_StartStop)) {
            ((AberrationRecord) rec).addLog("LDStartStop\u00ab\u00e2\u00e6" + old_LDS_StartStop + "\u00ab\u00e2\u00e6" + new_LDS_StartStop + "\u00ab\u00e2\u00e6");
        }
        if (!new_LDS_SHOW_FALSE_POSITIVE.equals(old_LDS_SHOW_FALSE_POSITIVE)) {
            ((AberrationRecord) rec).addLog("LDFalsePositive\u00ab\u00e2\u00e6" + old_LDS_SHOW_FALSE_POSITIVE + "\u00ab\u00e2\u00e6" + new_LDS_SHOW_FALSE_POSITIVE + "\u00ab\u00e2\u00e6");
        }
        // The old pairing name is looked up only when a previous pairing ID exists and still
        // resolves to a record; otherwise null is logged as the old name. Both names are logged as
        // the record name followed by its workflow name in parentheses.
        if (new_LDS_PS != null && !new_LDS_PS.equals(old_LDS_PS)) {
            String old_LDS_PS_NAME = null,new_LDS_PS_NAME; 
            if(old_LDS_PS != null) {
            	Record oldPairRec = WorkSpace.getInstance().getRecords().getRecordById(old_LDS_PS);
            	if (oldPairRec != null)
            	old_LDS_PS_NAME = oldPairRec.getName()
						+ " ("
						+ WorkSpace.getInstance().getWorkflows().getWorkflowById(oldPairRec.getAnalysisMethodId()).getName()
						+ ")";
            }
            Record pairRec = WorkSpace.getInstance().getRecords().getRecordById(new_LDS_PS);
            new_LDS_PS_NAME = pairRec.getName()
					+ " ("
					+ WorkSpace.getInstance().getWorkflows().getWorkflowById(pairRec.getAnalysisMethodId()).getName()
					+ ")";
            ((AberrationRecord) rec).addLog("LDPairRecord\u00ab\u00e2\u00e6" + old_LDS_PS_NAME + "\u00ab\u00e2\u00e6" + new_LDS_PS_NAME + "\u00ab\u00e2\u00e6");
        }
        ((AberrationRecord) rec).storeTriageLogs(rec);
        // Restore previous triage log entries
        ((AberrationRecord) rec).setTriageLog(logTemp);
		// The save box is unticked after every save, so the next Apply only refreshes unless the
		// user ticks it again.
		chkSaveSettings.setSelected(false);
    }
    public LoopDesignTablePanel getTablePanel() {
        return tablePanel;
    }

    private Component createTablePanel() {
        tablePanel = new LoopDesignTablePanel();
        return tablePanel;
    }

	/**
	 * Called by MSTViewUpdater. Its three parameters are ignored, and the table is refreshed
	 * unless muteListener is set.
	 */
	public void update(String game2edit, int status, int mediatormode) {
		if (!muteListener)
			refreshTable();
	}

	public String getViewName() {
		return FRAME_KEY;
	}

	/**
	 * Only stores the mediator; all2one is not used. Every method that reads the mediator depends
	 * on this having run.
	 */
	public void reOrgStructure(StackedMediator mediator2, boolean all2one) {
		mediator = mediator2;
	}
    /**
     * Passes three gates in order: the SNP check, the loop design sample flag, and the feature
     * switch. Each failing gate clears the fields and returns. Past the gates, it fills the
     * fields, optionally reloads the stored settings, and then sends the parameters to the table
     * panel.
     */
    public void refreshTable() {
        Record rec = mediator.getSelectedRecord();

        // The property defaults to false. In that case a record with SNP settings shows the top
        // message, clears the fields and the table's label, and goes no further.
        boolean value = CGHUtil.getProperty("ALLOW_SNP_SETTINGS_IN_LOOP_DESIGN", false);
        if (!value && rec.isSNPSettingsApplied()) {
            lblMessage.setVisible(true);
            lblMessage.setText(CGHMessages.getMessage(CYTOMessageKeys.LOOP_DESIGN_REPORT_NOT_GENERATED_FOR_SNP_TRIAGE_MSG));
            this.repaint();
            clearFields();
            tablePanel.getLabelMsg().setText("");
            return;
        } else {
            lblMessage.setVisible(false);
            this.repaint();
        }

        // A missing Is_Loop_Design_Sample entry counts as false. Otherwise its text is parsed with
        // Boolean.parseBoolean, so only "true" in any letter case passes.
        Map<String, Object> fields = LoopDesignUtil.getLoopDesignDetailsForRecord(rec);
        Object obj = fields.get("Is_Loop_Design_Sample");
        boolean isLoopDesignSample = obj == null ? false : Boolean.parseBoolean(obj.toString());
        if (!isLoopDesignSample) {
            clearFields();
            return;
        }

        // The feature switch is read from the common default settings map in the workspace. A
        // missing map or entry is treated as "false", which puts the enable message and a plain
        // style on the table panel.
        @SuppressWarnings("unchecked")
        HashMap<Integer, String> comar_map = (HashMap<Integer, String>) WorkSpace.getInstance()
                .get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
        obj = comar_map == null ? null : comar_map.get(CytoWorkspaceKeys.LOOPDES_ENABLE_FEATURE);
        String strLoopDesignFeature = obj != null ? (String) obj : "false";

        if ("false".equalsIgnoreCase(strLoopDesignFeature)) {
            tablePanel.getLabelMsg().setText(CGHMessages.getMessage(CYTOMessageKeys.ENABLE_LDS_MSG_IN_TRIAGE));
            AgilentLafControl.get().setStyle(tablePanel, ":bizlaf:Plain");
            clearFields();
            return;
        }
        tablePanel.getLabelMsg().setText(CGHMessages.getMessage(CYTOMessageKeys.LOOP_DESIGN_TABLE_DESC));
        AgilentLafControl.get().setStyle(tablePanel, ":agilentlaf:Sidebar");
        // Disabled because the controls now match what is about to be shown.
        btnApply.setEnabled(false);
        txtCurrentSample.setText((String) fields.get("LDS_CS"));
        txtPairingAtt1.setText((String) fields.get("LDS_PA_1"));
        txtPairingAtt2.setText((String) fields.get("LDS_PA_2"));
        txtPairingValue.setText((String) fields.get("LDS_PA_VAL"));
        txtCurrentSample.setCaretPosition(0);
        txtPairingAtt1.setCaretPosition(0);
        txtPairingAtt2.setCaretPosition(0);
        txtPairingValue.setCaretPosition(0);
        // Reload the saved settings and pairing sample from the record
        if (reloadPairingFromRecord) {
            // Reloading needs LDS_OPercent to be present and in integer form. A missing
            // LDS_SHOW_FALSE_POSITIVE parses as false.
            combo_StartStop.setSelectedItem(fields.get("LDS_StartStop"));
            spin_Threshold.setValue(Integer.parseInt(fields.get("LDS_OPercent").toString()));
            boolean isFalsePositive = Boolean.parseBoolean(((String)fields.get("LDS_SHOW_FALSE_POSITIVE")));
            chkShowFalsePositive.setSelected(isFalsePositive);
            @SuppressWarnings("unchecked")
			List<LoopDesignPairRecord> pairedSamplesList = (List<LoopDesignPairRecord>) fields.get("LDS_PS_LIST");
            // The combo model is replaced only when a list is supplied; otherwise the previous
            // items stay.
            if(pairedSamplesList!=null) {
            	comboPairSampleRecords.setModel(new DefaultComboBoxModel<LoopDesignPairRecord>(pairedSamplesList.toArray(new LoopDesignPairRecord[0])));
            }
            // Setting the start/stop item, the combo model and the selected pairing fires the
            // shared action listener, which can enable Apply. That is why Apply is disabled again
            // at the end of this block.
            LoopDesignPairRecord comboPairSampleRecord = (LoopDesignPairRecord) fields.get("LDS_PS");
            if(comboPairSampleRecord != null) {
            	comboPairSampleRecords.setSelectedItem(comboPairSampleRecord);
            	txtPairingSample.setText(comboPairSampleRecord.getSampleName());
            	txtPairingValue.setCaretPosition(0);
            }
            btnApply.setEnabled(false);
        }

        // The table receives the current and pairing record IDs plus the settings as text. The
        // mediator then applies its chromosome comparator to the resulting table model. With no
        // pairing selected, only the table is cleared and the fields keep their text.
        LoopDesignPairRecord pRec = (LoopDesignPairRecord) comboPairSampleRecords.getSelectedItem();
        if (pRec != null) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("LDS_CS", rec.getRecordId());
            parameters.put("LDS_PS", pRec.getRecordID());
            parameters.put("LDS_OPercent", spin_Threshold.getValue().toString());
            parameters.put("LDS_StartStop", combo_StartStop.getSelectedItem().toString());
            parameters.put("LDS_SHOW_FALSE_POSITIVE", chkShowFalsePositive.isSelected()+"");
            tablePanel.setParametersAndUpdate(parameters);
            mediator.applyChromosomeComparatorToTable(tablePanel.getTableInstance().getModel());
        } else {
            cleanUp();
        }
    }
	public void cleanUp() {
		tablePanel.clearTable();
	}

    /**
     * Empties every text field and the pairing combo, then clears the table and repaints.
     */
    private void clearFields() {
        txtCurrentSample.setText("");
        txtPairingAtt1.setText("");
        txtPairingAtt2.setText("");
        txtPairingValue.setText("");
        txtPairingSample.setText("");
        comboPairSampleRecords.removeAllItems();
        cleanUp();
        this.repaint();
    }

    /**
     * Builds the export rows from the model's interval lists, keyed by sample. It does nothing
     * when there is no model or the map is null or empty. The LinkedHashMap keeps the settings in
     * insertion order: pairing, threshold, start/stop, false positive.
     */
    private void exportLoopDesignTableToFile(String exportToFileName) {
        LoopDesignTableModel model = this.tablePanel.getTableModel();
        if (model != null) {
            Map<String, List<MSTInterval>> allIntervalsList = model.getCurrentAndPairedSampleIntervalsList();
            if (allIntervalsList == null || allIntervalsList.isEmpty())
                return;
            Map<String, Object> settings = new LinkedHashMap<>();
            settings.put("LDS_PS", this.comboPairSampleRecords.getSelectedItem().toString());
            settings.put("LDS_OPercent", spin_Threshold.getValue().toString());
            settings.put("LDS_StartStop", combo_StartStop.getSelectedItem().toString());
            settings.put("LDS_SHOW_FALSE_POSITIVE", chkShowFalsePositive.isSelected()+"");
            // This flag is set by exportTable just before the call. When it is false, the
            // PAIRED_SAMPLE list is skipped.
            Boolean isExportPairSample = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.EXPORT_PAIRING_SAMPLE_DATA_IN_LD_TAB);
            List<LoopDesignInterval> intervals = new ArrayList<>();
            Set<String> keySet = allIntervalsList.keySet();
            for (String sampleKey : keySet) {
                if (!isExportPairSample && "PAIRED_SAMPLE".equals(sampleKey))
                    continue;
                // CURRENT_SAMPLE rows are labelled "Current", and rows under any other key are
                // labelled "Pairing".
                String sampleType = sampleKey.equals("CURRENT_SAMPLE") ? "Current" : "Pairing";
                List<MSTInterval> list = allIntervalsList.get(sampleKey);
                int index = 0;
                for (MSTInterval obj : list) {
                    // An interval with no overlap percentage takes the value at the same index in
                    // the CURRENT_SAMPLE list, and the value is written back into the interval.
                    // For example, the third pairing interval takes the third current interval's
                    // value. Lists are matched by position.
                    if (obj.overlapPercentage == null)
                        obj.overlapPercentage = allIntervalsList.get("CURRENT_SAMPLE").get(index).overlapPercentage;
                    // The mean and overlap go through String.valueOf and then parseDouble, turning
                    // whatever numeric type they hold into a double; 0.5f becomes "0.5" and then
                    // 0.5.
                    intervals.add(new LoopDesignInterval(obj.chr, obj.start, obj.stop, obj.getCytoband(), obj.type, Double.parseDouble(String.valueOf(obj.mean)),
                            Double.parseDouble(String.valueOf(obj.overlapPercentage)), sampleType));
                    index++;
                }
            }
            // The worker receives the selected record, the collected rows, the settings and the
            // target path, and runs synchronously through doJob.
            new WExportLoopDesignTableDetails(mediator.getSelectedRecord(), intervals, settings, exportToFileName, false).doJob();
        }
    }

    /**
     * Refuses with an error when the model has no common intervals. Otherwise it opens a save
     * dialog that lists only directories and .xls files, with an extra checkbox for including
     * pairing sample data.
     */
    private void exportTable() {
    	LoopDesignTableModel model = this.tablePanel.getTableModel();
    	if(model.getCommonIntervalsList()==null || model.getCommonIntervalsList().isEmpty()) {
            CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.NO_DATA_PRESENT_FOR_GENERATING_REPORT), CGHMessages.getMessage(2005),
                    JOptionPane.ERROR_MESSAGE);
    		return;
    	}
        JFileChooser fc = new JFileChooser();
        fc.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        fc.setDialogTitle(CGHMessages.getMessage("EXPORT"));
        fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return ".xls";
			}
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory() ? true : pathname.getName().toLowerCase().endsWith(".xls");
			}
		});
        JCheckBox chkExportPairingSample=new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.INCLUDE_PAIRING_SAMPLES_DATA));
        chkExportPairingSample.setSelected(true);
        // Wrap the chooser's bottom panel to append the pairing-sample checkbox
        Component fcAccessoryPanel = fc.getComponent(2);
        JPanel pnlAccessory = new JPanel();
        pnlAccessory.setLayout(new GridBagLayout());
        pnlAccessory.add(fcAccessoryPanel,  new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlAccessory.add(chkExportPairingSample,  new GridBagConstraints(0, 1, 1, 1, 0, .2, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        fc.add(pnlAccessory, 2);
        int returnVal = fc.showDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage("EXPORT"));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				String selectedFilePath = fc.getSelectedFile().getAbsolutePath();
				// Only a dot after the last separator is treated as an extension.
				// "/d/v1.2/out.txt" becomes "/d/v1.2/out", while "/d/v1.2/out" is left alone;
				// ".xls" is then appended.
				if (selectedFilePath != null) {
					// strip an extension from the file name only, not from dotted folder names
					int lastIndexOfDot = selectedFilePath.lastIndexOf(".");
					if (lastIndexOfDot > selectedFilePath.lastIndexOf(File.separator)) {
						selectedFilePath = selectedFilePath.substring(0, lastIndexOfDot);
					}
				}
				File targetFile = new File(selectedFilePath + ".xls");
				boolean proceedExport = true;
				// A new target is first created as an empty file. For an existing one, the export
				// stops silently when CytoUtil.isFileOpened reports it, and otherwise asks before
				// overwriting.
				if (!targetFile.exists()) {
					targetFile.createNewFile();
				} else {
					 if(CytoUtil.isFileOpened(targetFile, true)){
                     	return;
                     }
					int result = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.FILE_ALREADY_EXISTS), CGHMessages.getMessage("EXPORT"),
							JOptionPane.YES_NO_OPTION);
					if (result != JOptionPane.YES_OPTION) {
						proceedExport = false;
					}
				}
				if (proceedExport) {
					String path = targetFile.getAbsolutePath();
					// The checkbox choice must be stored in the workspace before the export,
					// because exportLoopDesignTableToFile reads it back from there.
					WorkSpace.getInstance().set(CytoWorkspaceKeys.EXPORT_PAIRING_SAMPLE_DATA_IN_LD_TAB,
							chkExportPairingSample.isSelected());
					// A path that CGHUtil.canWrite rejects is reported with an error that shows
					// the path, and nothing is written.
					boolean canWrite = CGHUtil.canWrite(path);
					if (canWrite) {
						exportLoopDesignTableToFile(targetFile.getAbsolutePath());
					} else {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(80450, new Object[] { path }),
								CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					}
				}
			} catch (IOException e1) {
				// An IOException, such as from creating the file, is only printed and the dialog
				// simply closes.
				e1.printStackTrace();
			}
		}
	}
    /**
     * Looks up the selected pairing record in the workspace. Nothing happens when there is no
     * selection or no record with that ID. The record is added to the stacked triage view and the
     * views reorganized only when addMultipleRecordValidations accepts it.
     */
    private void openPairingRecordInTriage() {
    	LoopDesignPairRecord pRec = (LoopDesignPairRecord) comboPairSampleRecords.getSelectedItem();
    	if(pRec!=null) {
        	String pId = pRec.getRecordID();
        	Record record = WorkSpace.getInstance().getRecords().getRecordById(pId);
        	if (record != null) {
        		StackedTriageView sTriageView = StackedTriageView.getInstance();
        		ArrayList<Record> recordsList = new ArrayList<Record>();
    			recordsList.add(record);
    			if(sTriageView.getStackedMediator().addMultipleRecordValidations(recordsList)){
    				sTriageView.getStackedMediator().addRecord(record);
    				sTriageView.getStackedMediator().action_reOrganize3Views();
    			}
        	}
    	}
    }
}
