/*
 * Collects the settings for a correlation run and keeps them in the shared WorkSpace: which genes
 * to use (entire genome, the active gene list or chosen genomic intervals), whether all or only
 * selected arrays take part, the array attribute used to match samples, and an optional threshold
 * score. createUI builds every widget field, so it has to run before showDataInDialog, which loads
 * the stored values into those widgets. showDataInDialog also checks that the selected experiment
 * has both CGH and expression arrays, and disables most controls when it does not. Save and the
 * perform button both validate, build a matched-sample table from the experiment and store it in
 * the WorkSpace singleton. Save then writes the settings and closes; perform writes the settings
 * and hands off to the SHOW_MATCH_SAMPLE_DIALOG command.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.graphicComponents.ChrIntervals;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Serves as the shared ActionListener for the radio buttons, the interval button and the perform
 * button, and tells them apart by action command.
 */
public class CorrelationSetupDialog extends CGHDialog implements ActionListener
{
    // Genomic intervals selected by the user
    private ChrIntervals chrIntervals = new ChrIntervals();

    private JRadioButton entireGenome;

    private JRadioButton activeGeneList;

    private JRadioButton genomicRegion;

    /**
     * Loaded from the classpath next to ImageResource and shown only once addWarning runs.
     */
    ImageIcon warningIcon = new ImageIcon(ImageResource.class.getResource("warning.gif"));

    private JComboBox comboBox;

    private JButton selectIntervalBtn;

    private JButton performBtn;

    private JButton cancelButton;

    private JButton saveButton;

    /**
     * Placeholder size used when there is no experiment or the matched-sample list is empty;
     * because it is positive, the later size > 0 check still passes.
     */
    private static final int VALUE_NULL = 3;
    
    private JLabel warningLabel;

    private JPanel warningPanel;

    private JRadioButton allArrays;

    private JRadioButton selectedArrays;

    private CGHTextField thresholdTextBox;
    
    // for group by
    private String selectedAttributeName;
    /**
     * Set from the WorkSpace in showDataInDialog and null when no experiment is selected; validate
     * and both matched-table builders read it.
     */
    Experiment expt = null;
    /**
     * Rebuilt from the experiment on each save or perform click.
     */
    ArrayList<MatchedSampleDataObject> matchSampleList = null;
    
    /**
     * Compared with equalsIgnoreCase in actionPerformed, so the trailing space is part of the
     * command that has to match.
     */
    private static final String SELECT_INTERVALS = "select_intervals ";
    
    public Dimension getDialogSize()
    {
        return new Dimension(400, 300);
    }

    public String setDialogTitle()
    {
        return CGHMessages.getMessage(12006);
    }

    public void dialogClosing()
    {

    }

    public void dialogClosed()
    {
    }

    public boolean closeOnSuccess()
    {
        return true;
    }

    /**
     * Writes one of three fixed strings as the gene selection; if no radio button is selected,
     * GENE_SELECTION keeps whatever value it already had.
     */
    public void setDataInWorkSpace(WorkSpace ws)
    {
        // selection type
        if (entireGenome.isSelected())
        {
            ws.set(CGHWorkspaceKeys.GENE_SELECTION, "Entire Genome");
        } else
        {
            if (activeGeneList.isSelected())
            {
                ws.set(CGHWorkspaceKeys.GENE_SELECTION, "Active Genelist");
            } else
            {
                if (genomicRegion.isSelected())
                {
                    ws.set(CGHWorkspaceKeys.GENE_SELECTION, "Genomic Regions");
                    // Intervals are stored only for the genomic-region choice, so a stale interval
                    // set can stay in the WorkSpace after switching to another choice.
                    ws.set(CGHWorkspaceKeys.SELECTED_INTERVALS, chrIntervals);
                }
            }
        }
        // attribute group
        ws.set(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING, selectedAttributeName);
        // An empty box leaves any previously stored threshold in place; otherwise the text is
        // parsed, e.g. "0.75" becomes 0.75.
        if (thresholdTextBox.getText().length() > 0)
            ws.set(CGHWorkspaceKeys.CORRELATION_PLOT_THRESHOLD_SCORE, Double.valueOf(thresholdTextBox.getText()));
    }

    /**
     * Reads the stored selections into the widgets, then decides between warning/disabled state
     * and lock state; later steps override earlier ones, such as the lock overriding the saved
     * attribute.
     */
    public void showDataInDialog(WorkSpace ws)
    {
        dlg.setResizable(true);
        dlg.pack();

        // A null entry keeps the dialog's own empty interval set rather than clearing it.
        ChrIntervals ci = (ChrIntervals) ws.get(CGHWorkspaceKeys.SELECTED_INTERVALS);
        if (ci != null)
        {
            chrIntervals = ci;
        }
        
        // show selection
        if( ((String) ws.get(CGHWorkspaceKeys.ARRAYS_FOR_CORRELATION)).equalsIgnoreCase("Selected Arrays"))
        {
            selectedArrays.setSelected(true);
        } else {
            allArrays.setSelected(true);
        }
        // Any stored value other than the two known strings falls through to genomic regions.
        String selType = (String) ws.get(CGHWorkspaceKeys.GENE_SELECTION);
        if (selType.equals("Entire Genome"))
        {
            entireGenome.setSelected(true);
        } else if (selType.equals("Active Genelist"))
        {
            activeGeneList.setSelected(true);
        } else
        {
            genomicRegion.setSelected(true);
        }

        String attrName = (String) ws.get(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING);
        // JComboBox fires an action event here, so the combo listener copies the shown item into
        // selectedAttributeName; a name not in the list leaves the current item selected.
        comboBox.setSelectedItem(attrName);

        // Shown through Double.toString, e.g. a stored 0.5 appears as "0.5".
        Double threshold = (Double) ws.get(CGHWorkspaceKeys.CORRELATION_PLOT_THRESHOLD_SCORE);
        if (threshold != null)
            thresholdTextBox.setText(threshold.toString());

        StringBuilder warnSb = new StringBuilder();
        boolean showWarning = false;

        // The three checks are exclusive branches, so at most one message is added: no experiment,
        // then no CGH arrays, then no expression arrays.
        expt = ws.getSelectedExperiment();
        if (null == expt)
        {
            // If Experiment is not available display a warning message
            warnSb.append(CGHMessages.getMessage(12009));
            showWarning = true;
        } else
        {
            MicroArrayInfo[] arrayCghInfoList = CGHUtil.getAllArraysForDesignType("CGH", expt);
            if (arrayCghInfoList == null || arrayCghInfoList.length <= 0)
            {
                showWarning = true;
                warnSb.append(CGHMessages.getMessage(12031));
            } else
            {
                // The same variable is reused for the expression array lookup, which runs only
                // once CGH arrays are known to exist.
                arrayCghInfoList = CGHUtil.getAllArraysForDesignType("expression", expt);
                if (arrayCghInfoList == null || arrayCghInfoList.length <= 0)
                {
                    showWarning = true;
                    warnSb.append(CGHMessages.getMessage(12032));
                }
            }
        }

        // If the experiment lacks the required arrays then display the warning and disable the save button and the other selections.
        if (showWarning)
        {
            // The combo box and the save button are disabled here because setComponentsEnabled
            // leaves both untouched.
            addWarning(warnSb.toString());
            comboBox.setEnabled(false);
            saveButton.setEnabled(false);

            // Other Components also disable
            setComponentsEnabled(false);
        }

        // If the correlation attribute is locked in the workspace then the locked attribute is selected and the Combo Box is disabled.
        if (((Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)).booleanValue())
        {
            // Runs after the warning block, so the locked GROUP_BY attribute replaces the one
            // loaded from SELECTED_ATTRIBUTE_FOR_MATCHING.
            String lockCorrAttrName = (String) ws.get(CGHWorkspaceKeys.GROUP_BY);
            comboBox.setSelectedItem(lockCorrAttrName);
            comboBox.setEnabled(false);
        }

        // Enables the interval picker only while genomic regions is the selected radio button.
        if (genomicRegion.isSelected())
        {
            selectIntervalBtn.setEnabled(true);
        } else
        {
            selectIntervalBtn.setEnabled(false);
        }
    }

    /**
     * The panel has no border until a warning is added, so an empty warning row stays plain.
     */
    private void addWarning(String warnMsg)
    {
        warningLabel.setIcon(warningIcon);
        warningLabel.setText(warnMsg);
        warningPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, null, null));
    }

    /**
     * Lays out four grid rows: the warning across two columns, then the gene and array panels side
     * by side, then the threshold and the bottom controls. setComponentsEnabled comes last because
     * it touches fields that every panel builder creates.
     */
    public void createUI(JPanel dialogPanel)
    {
        GridBagConstraints gbc = null;
        dialogPanel.setLayout(new GridBagLayout());
        warningPanel = getWarningPanel();
        gbc = new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0);
        dialogPanel.add(warningPanel, gbc);  
        dialogPanel.add(getGeneSelectionPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0));

        dialogPanel.add(getArraySelectionPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                            GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0, 0));

        dialogPanel.add(getThresholdPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE, new Insets(0, 13, 5, 13), 0, 0));

        dialogPanel.add(getBottomPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH, new Insets(0, 13, 15, 13), 0, 0));
        // No radio button is selected yet, so this leaves the interval button disabled.
        setComponentsEnabled(true);
    }

    /**
     * Builds the label and threshold field row; preferred, minimum and maximum sizes are all set
     * so the field stays 60 by 22 pixels.
     */
    private JPanel getThresholdPanel(){
    	JPanel jPanel = null;
    	GridBagConstraints gbc2 = null;
    	jPanel = new JPanel(new GridBagLayout());
    	jPanel.add(new JLabel(CGHMessages.getMessage(6198)), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
        thresholdTextBox = new CGHTextField();
        gbc2 = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0);
        thresholdTextBox.setPreferredSize(new Dimension(60, 22));
        thresholdTextBox.setMaximumSize(new Dimension(60, 22));
        thresholdTextBox.setMinimumSize(new Dimension(60, 22));
        jPanel.add(thresholdTextBox, gbc2);
        return jPanel;
    }
    /**
     * Both choices share one ButtonGroup, so picking one clears the other; neither starts selected
     * until showDataInDialog sets one.
     */
    private JPanel getArraySelectionPanel()
    {
        JPanel jArrayPanel = new JPanel(new GridBagLayout());
        jArrayPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages
                .getMessage(12013)));

        ButtonGroup group = new ButtonGroup();

        allArrays = new JRadioButton(CGHMessages.getMessage(12014));
        addRadioButton(allArrays, 0, 0, jArrayPanel, group);

        selectedArrays = new JRadioButton(CGHMessages.getMessage(6178));
        addRadioButton(selectedArrays, 0, 1, jArrayPanel, group);
        
        return jArrayPanel;

    }    
    /**
     * The local panel shadows the field; createUI assigns the returned panel to warningPanel.
     */
    private JPanel getWarningPanel()
    {
        JPanel warningPanel = new JPanel(new BorderLayout());

        warningLabel = new JLabel();
        warningPanel.add(warningLabel, BorderLayout.CENTER);
        warningLabel.setIconTextGap(10);
        warningLabel.setFocusable(false);
        warningLabel.setHorizontalAlignment(SwingConstants.LEADING);

        return warningPanel;
    }

    /**
     * Leaves activeGeneList and the combo box alone; the interval button is enabled only when
     * enabling and genomic regions is selected.
     */
    private void setComponentsEnabled(boolean enabled)
    {
        entireGenome.setEnabled(enabled);
        genomicRegion.setEnabled(enabled);
        performBtn.setEnabled(enabled);
        thresholdTextBox.setEnabled(enabled);
        selectedArrays.setEnabled(enabled);
        allArrays.setEnabled(enabled);

        if (enabled && genomicRegion.isSelected())
        {
            selectIntervalBtn.setEnabled(true);
        } else
        {
            selectIntervalBtn.setEnabled(false);

        }

    }

    /**
     * All three gene choices share one ButtonGroup and register this dialog as listener, so each
     * click reaches actionPerformed and updates the interval button.
     */
    private JPanel getGeneSelectionPanel()
    {
        JPanel jGenePanel = new JPanel(new GridBagLayout());
        jGenePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages
                .getMessage(12000)));
        ButtonGroup group = new ButtonGroup();

        entireGenome = new JRadioButton(CGHMessages.getMessage(12001));

        addRadioButton(entireGenome, 0, 0, jGenePanel, group);

        activeGeneList = new JRadioButton();
        addRadioButton(activeGeneList, 0, 1, jGenePanel, group);
        // Read from the WorkSpace singleton rather than from the WorkSpace passed to
        // showDataInDialog.
        String activeGeneListId = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_GENELIST_ID);
        if (activeGeneListId != null && activeGeneListId.length() > 0){
            GeneList geneList = WorkSpace.getInstance().getListOfGeneList().getGeneListById(activeGeneListId);
            activeGeneList.setText(getLiteral(12002) + ": " + geneList.getName());
        } else {
            // With no gene list applied, the choice shows its plain label and cannot be picked.
            activeGeneList.setText(CGHMessages.getMessage(12002));
            activeGeneList.setEnabled(false);
        }
        genomicRegion = new JRadioButton(CGHMessages.getMessage(6118));
        addRadioButton(genomicRegion, 0, 2, jGenePanel, group);

        selectIntervalBtn = new JButton("...");
        selectIntervalBtn.setToolTipText(CGHMessages.getMessage(12010));
        // Routes clicks to the SELECT_INTERVALS branch of actionPerformed.
        selectIntervalBtn.setActionCommand(SELECT_INTERVALS);
        selectIntervalBtn.addActionListener(this);

        jGenePanel.add(selectIntervalBtn, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 0, 0));

        return jGenePanel;
    }

    /**
     * Builds the attribute row, a separator and the button row with save, perform and cancel.
     */
    private JPanel getBottomPanel()
    {
        JPanel jAttributePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = null;
        gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 3, 0, 0), 0, 0);
        jAttributePanel.add(new JLabel(CGHMessages.getMessage(12004)), gbc);
        comboBox = new JComboBox();

        // Items are plain attribute names, and these are the strings later stored as the matching
        // attribute.
        MicroArrayAttribute[] attrdefList = CGHUtil.getMicroArrayAttributesForGroupBy();
        for (int i = 0; i < attrdefList.length; i++)
        {
            comboBox.addItem(attrdefList[i].getName());
        }
        comboBox.setToolTipText(CGHMessages.getMessage(12011));
        // The only place selectedAttributeName is assigned, so it stays null until the combo fires
        // an event.
        comboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String selectedAttr = (String) ((JComboBox) e.getSource()).getSelectedItem();
                selectedAttributeName = selectedAttr;
            }
        });
        
        gbc = new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0);
        jAttributePanel.add(comboBox, gbc);
        

        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        gbc = new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0);
        jAttributePanel.add(separator, gbc);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        saveButton = new JButton(CGHMessages.getMessage(5022));
        gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0);
        buttonPanel.add(saveButton, gbc);
        
        // Unlike perform, save builds the matched table before writing the settings, does not
        // store the array criteria or caller tag, and closes the dialog itself.
        saveButton.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent e)
             {
                            	
            	if ( validate() ){
            	    	
	            	// With an experiment and a 4-entry match list the size becomes 4; with an
	            	// empty list it stays at the placeholder 3.
	            	int matchSampleList_Size=VALUE_NULL;
	            	if( null != expt ){
	            		matchSampleList = CGHUtil.prepareMatchSampleTable(expt,selectedArrays.isSelected(),selectedAttributeName);
	            		if( 0 != matchSampleList.size() ){
	            			matchSampleList_Size=matchSampleList.size();
	            		}
	            	}else{
	            		matchSampleList_Size=VALUE_NULL;
	            	}
	            	if( matchSampleList_Size > 0 ){
	
		            	MatchedSampleDataObject[] msdo = matchSampleList.toArray(new MatchedSampleDataObject[0]);
		    			WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCH_SAMPLE_DATA, msdo);
		    			WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING, selectedAttributeName);     			
	            	}
	            	// Writes SELECTED_ATTRIBUTE_FOR_MATCHING a second time through
	            	// setDataInWorkSpace, along with the gene selection and threshold.
	            	setDataInWorkSpace(WorkSpace.getInstance());
	            	close();
            	}
            }
        });
        
        performBtn = new JButton(CGHMessages.getMessage(12005));
        // The command is the localized button text, and actionPerformed compares it with the same
        // message, so the two stay in step.
        performBtn.setActionCommand(CGHMessages.getMessage(12005));
        performBtn.addActionListener(this);
        gbc = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 90, 0, 5), 0, 0);
        buttonPanel.add(performBtn, gbc);

        cancelButton = new JButton(CGHMessages.getMessage(5123));
        // Closes without writing anything to the WorkSpace.
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        });

        gbc = new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0);
        buttonPanel.add(cancelButton, gbc);
        
       	gbc = new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        jAttributePanel.add(buttonPanel, gbc);
        
        return jAttributePanel;
    }

    /**
     * Adds the button to its grid cell and group and registers this dialog as listener; a radio
     * button's action command defaults to its label text.
     */
    private void addRadioButton(JRadioButton radioBtn, int x, int y, JPanel panel, ButtonGroup group)
    {
        panel.add(radioBtn, new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        group.add(radioBtn);
        radioBtn.addActionListener(this);
    }

    /**
     * Dispatches by action command, then always updates the interval button so it follows the
     * current gene-selection radio button.
     */
    public void actionPerformed(ActionEvent ae)
    {

        String actionCommand = ae.getActionCommand();

        if (actionCommand.equalsIgnoreCase(SELECT_INTERVALS))
        {
            // Hands the dialog's own interval set to the picker, so the picker works on the same
            // object that setDataInWorkSpace later stores.
            SelectChromosomeIntervalDialog selLaInterv = new SelectChromosomeIntervalDialog(this.dlg, chrIntervals);
            selLaInterv.setVisible(true);
        }
        else if (actionCommand.equalsIgnoreCase(CGHMessages.getMessage(12005)))
        {
        	if ( validate() ){
	        	// Settings are written before the matched table is built, so they are stored even
	        	// when the matched-sample step is not reached.
	        	setDataInWorkSpace(WorkSpace.getInstance());       
	        	
	        	int matchSampleList_Size=VALUE_NULL;
	        	if( null != expt ){
	        		//Display sample dialog before calling correlation Logic
	        		
	        		matchSampleList = CGHUtil.prepareMatchSampleTable(expt,selectedArrays.isSelected(),selectedAttributeName);
	        		if( 0 != matchSampleList.size() ){
	        			matchSampleList_Size=matchSampleList.size();
	        		}
	        	}else{
	        		matchSampleList_Size=VALUE_NULL;
	        	}
	        	if( matchSampleList_Size > 0 ){
	        		MatchedSampleDataObject[] msdo = matchSampleList.toArray(new MatchedSampleDataObject[0]);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCH_SAMPLE_DATA, msdo);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING, selectedAttributeName);
					// Also records the all/selected array choice and marks the caller, which the
					// save path does not do.
					WorkSpace.getInstance().set(CGHWorkspaceKeys.ARRAY_CRITERIA_FOR_CORRELATION, selectedArrays.isSelected()); 
					WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCHED_SAMPLE_CALLED_BY,"CORRELATION"); 
					// Hands control to the WorkSpace command; this dialog stays open afterwards.
					callCommand("SHOW_MATCH_SAMPLE_DIALOG");
	        	}
        	}
        }
        if (genomicRegion.isSelected())
        {
            selectIntervalBtn.setEnabled(true);
        } else
        {
            selectIntervalBtn.setEnabled(false);
        }
    }

    /**
     * Looks up the selected arrays for both design types, but only checks them when selected
     * arrays is chosen; the expression check comes first, and the first empty list shows a warning
     * and returns false.
     */
    private boolean validate()
    {
    	boolean valid=true;
    	
    	String thresholdValue=thresholdTextBox.getText();
        if( thresholdValue.length() > 0 ) {

        }
        
        MicroArrayInfo[] selectedCghArrayInfoList = CGHUtil.getSelectedArraysForDesignType("CGH", expt);
        MicroArrayInfo[] selectedExpressionArrayInfoList = CGHUtil.getSelectedArraysForDesignType("expression", expt);

        if(selectedArrays.isSelected()){
        	if ( selectedExpressionArrayInfoList.length == 0 ){
			
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(12012),
						CGHMessages.getMessage(2004),JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
        	if ( selectedCghArrayInfoList.length == 0 ){
				CGHJOptionPane.showMessageDialog(dlg,CGHMessages.getMessage(20110), CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
				return false;
			}
        }
        
        return valid;
    }

}
