/*
 * Edits the moving-average display settings kept in the WorkSpace singleton: whether the average
 * is shown, the algorithm, line width, window size, whether its color is overridden, and the color
 * itself. The constructor builds the controls and loads them from the workspace, writing defaults
 * for missing keys. Only then does it attach one listener that enables the caller's Apply button
 * on any user change. setCurrentSettings detaches that listener while it sets the controls, so
 * reloading never enables Apply. saveCurrentSettings compares each control with the stored value,
 * writes only those that differ, and reports whether anything changed.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MovingAvgPaneForViewSettings extends CGHPanel {
    JCheckBox checkboxShow;
    JCheckBox checkboxOverrideColor;
    JComboBox comboAlgorithm;
    JComboBox comboLineWidth;
    JComboBox comboWindowSize;
    
    JButton applyButton;
    /**
     * The single listener shared by all five controls; kept in a field so setCurrentSettings can
     * detach and reattach the same instance.
     */
    ActionListener listener;
    WorkSpace ws = WorkSpace.getInstance();
    
    /**
     * Only saveCurrentSettings copies this into the workspace; picking a color changes just this
     * field and the swatch.
     */
    Color movingAverageColor; // a temp holder of the last known color selected by the user.
    /**
     * Swatch that displays movingAverageColor; created with the field so setCurrentSettings can
     * repaint it before the swatch is laid out.
     */
    JPanel movingAverageColorPane = new JPanel();

    /**
     * Order matters: setCurrentSettings runs before setupListeners, so listener is still null and
     * the initial selections cannot enable Apply.
     */
    public MovingAvgPaneForViewSettings(JButton applyButton) {
        this.applyButton = applyButton;
        init();
        setCurrentSettings();
        setupListeners();
        
    }

    private void init() {
        this.setLayout(new GridBagLayout());
        this.setBorder(new TitledBorder(""));
        
        JLabel title = new JLabel(CGHMessages.getMessage(6137) + ": ");
        AgilentLafControl.get().setStyle(title, ":bizlaf:Badge");

        // Grid: title across row 0, labels in row 1 and their controls in row 2 over columns 0 to
        // 3, color controls in row 3; horizontal weights 0, 0.5, 0.15 and 0.35 share extra width
        // among the four columns.
        this.add(title, new GridBagConstraints(0, 0, 4, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 1, 0), 0, 0));

        // addition of show moving average label and checkbox.
        checkboxShow = new JCheckBox();
        checkboxShow.setToolTipText(CGHMessages.getMessage(6066));

        JLabel showMovingAveragesLb = new JLabel(CGHMessages.getMessage(5008));
        
        setComponentProperties(showMovingAveragesLb, 2);

        this.add(showMovingAveragesLb, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 1, 1, 5), 0, 0));

        this.add(checkboxShow, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        // addition of algorithm label and combobox
        comboAlgorithm = new JComboBox();
        comboAlgorithm.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.SELECT_TYPE_OF_MOV_AVG));

        JLabel algorithmLb = new JLabel(CGHMessages.getMessage(11011));
        
        setComponentProperties(algorithmLb, 2);

        this.add(algorithmLb, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 1, 1, 5), 0, 0));

        this.add(comboAlgorithm, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 1, 1, 5), 0, 0));

        // Algorithm names come from one comma-separated message; if it is null or empty the combo
        // has no items. Tokens are added untrimmed, so a space after a comma stays part of the
        // name.
        String selectableAlgs = CGHMessages.getMessage(11028);

        if (selectableAlgs != null && !selectableAlgs.equals("")) {
            StringTokenizer st = new StringTokenizer(selectableAlgs, ",");
            String algName = null;

            while (st.hasMoreTokens()) {
                algName = st.nextToken();
                comboAlgorithm.addItem(algName);
            }

        }

        // addition of line width label and combobox
        comboLineWidth = new JComboBox(new String[] { "1", "2", "3", "4", "5" });
        comboLineWidth.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.SELECT_MOV_AVG_LINE_WIDTH));

        JLabel lineWidthLb = new JLabel(CGHMessages.getMessage(6134));
        
        setComponentProperties(lineWidthLb, 2);

        this.add(lineWidthLb, new GridBagConstraints(2, 1, 1, 1, 0.15, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 1, 1, 5), 0, 0));

        this.add(comboLineWidth, new GridBagConstraints(2, 2, 1, 1, 0.15, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 1, 1, 5), 0, 0));

        // addition of window size label and combobox
        comboWindowSize = new JComboBox();

        JLabel windowSizeLb = new JLabel(CGHMessages.getMessage(6208));
        
        setComponentProperties(windowSizeLb, 2);

        this.add(windowSizeLb, new GridBagConstraints(3, 1, 1, 1, 0.35, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 1, 1, 5), 0, 0));

        this.add(comboWindowSize, new GridBagConstraints(3, 2, 1, 1, 0.35, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 1, 1, 5), 0, 0));
        comboWindowSize.setToolTipText(CGHMessages.getMessage(6175));

        // adding the KB units from 5Kb to 50 Kb,
        // MB units from 0.1Mb to 50Mb and point counts from 1 to 60
        comboWindowSize.addItem("5 Kb");
        comboWindowSize.addItem("10 Kb");
        comboWindowSize.addItem("20 Kb");
        comboWindowSize.addItem("50 Kb");

        comboWindowSize.addItem(".1 Mb");
        comboWindowSize.addItem(".2 Mb");
        comboWindowSize.addItem(".5 Mb");
        comboWindowSize.addItem("1 Mb");
        comboWindowSize.addItem("2 Mb");
        comboWindowSize.addItem("5 Mb");
        comboWindowSize.addItem("10 Mb");
        comboWindowSize.addItem("20 Mb");
        comboWindowSize.addItem("50 Mb");
        comboWindowSize.addItem("1 pt");
        comboWindowSize.addItem("3 pt");
        
        
        comboWindowSize.addItem("5 pt");
        comboWindowSize.addItem("10 pt");
        comboWindowSize.addItem("20 pt");
        comboWindowSize.addItem("30 pt");
     
        comboWindowSize.addItem("40 pt");
        comboWindowSize.addItem("50 pt");
        comboWindowSize.addItem("60 pt");
        JPanel colorPane = new JPanel(new GridBagLayout());
        
        checkboxOverrideColor = new JCheckBox(CGHMessages.getMessage(32261));
        checkboxOverrideColor.setToolTipText(CGHMessages.getMessage(32260));
        colorPane.add(checkboxOverrideColor, new GridBagConstraints(0, 1, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 0, 1, 0), 0, 0));
        colorPane.add(createMovingAverageColorPane(), new GridBagConstraints(2, 1, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 20, 1, 0), 0, 0));
        
        this.add(colorPane, new GridBagConstraints(1, 3, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,0,1,0), 0,0));
    }

    /**
     * Reads the settings visible in the panel and saves it into ws settings
     * @return true if changes were made, false if not
     */
    public boolean saveCurrentSettings() {
        boolean change = false;
        
        // Only the gene-view flag is compared, but a change is written to the general flag and all
        // three view flags so they stay equal. A missing value counts as false, so ticking the box
        // writes true to all four keys.
        Boolean showVal = (Boolean) ws.get(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG);
        if(showVal == null) showVal = false;
        if(checkboxShow.isSelected() != showVal){
            ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG, checkboxShow.isSelected());
            ws.set(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG, checkboxShow.isSelected());
            ws.set(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG, checkboxShow.isSelected());
            ws.set(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG, checkboxShow.isSelected());
            change = true;
        }
        
        // Names compare case-insensitively, with "Linear" assumed when none is stored; the
        // selected item itself is stored.
        String algorithm = (String) ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);
        if(algorithm == null) algorithm = "Linear";
        if(!comboAlgorithm.getSelectedItem().toString().equalsIgnoreCase(algorithm)){
            ws.set(CGHWorkspaceKeys.MOVING_AVG_TYPE, comboAlgorithm.getSelectedItem());
            change = true;
        }
        
        // Compared as text: a stored 1 and a selected "3" differ, so Integer 3 is written.
        Integer lineWidth = (Integer) ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH);
        if(lineWidth == null) lineWidth = new Integer(1);
        if(!lineWidth.toString().equalsIgnoreCase(comboLineWidth.getSelectedItem().toString())){
            ws.set(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH, new Integer((String)comboLineWidth.getSelectedItem()));
            change = true;
        }

        String capSize = (String) ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
        // The fallback " 2 Mb" has a leading space and matches no item, so when no size is stored
        // any selection, even "2 Mb", is written and counted as a change.
        if (capSize == null || capSize.length()<=0) capSize = " 2 Mb";
        if(!comboWindowSize.getSelectedItem().toString().equalsIgnoreCase(capSize)){
            ws.set(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE,comboWindowSize.getSelectedItem());
            change = true;
        }
        
        // A missing override flag counts as true, the same default setCurrentSettings writes.
        Boolean overrideColor = (Boolean)ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
        if (overrideColor == null)
        	overrideColor = true;
        if (checkboxOverrideColor.isSelected() != overrideColor) {
        	ws.set(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR, checkboxOverrideColor.isSelected());
        	change = true;
        }
        
        // This local shadows the field, which holds the user's pick. The test is by reference, so
        // a Color equal in value but a different object still counts as a change and is written.
        Color movingAverageColor = (Color)ws.get(CGHWorkspaceKeys.MOV_AVG_COLOR);
        if (movingAverageColor == null)
        	movingAverageColor = Color.BLACK;
        if (this.movingAverageColor != movingAverageColor) {
        	ws.set(CGHWorkspaceKeys.MOV_AVG_COLOR, this.movingAverageColor);
        	change = true;
        }
        
        return change;
    }
    
    public void setCurrentSettings() {
        /* first remove listeners */
        if (listener != null) {
            checkboxShow.removeActionListener(listener);
            comboAlgorithm.removeActionListener(listener);
            comboLineWidth.removeActionListener(listener);
            comboWindowSize.removeActionListener(listener);
            checkboxOverrideColor.removeActionListener(listener);
        }
        
        Boolean showVal = (Boolean) ws.get(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG);
        // With no stored flag, false goes to the general key and the checkbox's current state to
        // the three view keys; on the first call that state is unselected.
        if(showVal == null) {
            showVal = false;
            ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG, false);
            ws.set(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG, checkboxShow.isSelected());
            ws.set(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG, checkboxShow.isSelected());
            ws.set(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG, checkboxShow.isSelected());

        }
        checkboxShow.setSelected(showVal);
        
        // Each missing setting gets its default and is written back, so later saves compare
        // against real values: "Linear", width 1, "2 Mb", override on, black.
        String algorithm = (String) ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);
        if(algorithm == null) {
            algorithm = "Linear";
            ws.set(CGHWorkspaceKeys.MOVING_AVG_TYPE, algorithm);
        }
        comboAlgorithm.setSelectedItem(algorithm);
        
        Integer lineWidth = (Integer) ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH);
        if(lineWidth == null) {
            lineWidth = new Integer(1);
            ws.set(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH, new Integer(1));
        }
        // Selected by its string form to match the string items, e.g. Integer 2 selects "2".
        comboLineWidth.setSelectedItem(lineWidth.toString());
        
        String capSize = (String) ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
        
        if (capSize == null || capSize.length()<=0) {
        	capSize = "2 Mb";
			ws.set(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE, "2 Mb");
        }     
        // Trimmed so " 2 Mb" still selects "2 Mb"; for a non-editable JComboBox a value not in the
        // list leaves the selection unchanged.
        comboWindowSize.setSelectedItem(capSize.trim());
        
        Boolean overrideColor = (Boolean)ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
        if (overrideColor == null) {
        	overrideColor = true;
        	ws.set(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR, overrideColor);
        }
        checkboxOverrideColor.setSelected(overrideColor);
        
        Color movingAverageColor = (Color)ws.get(CGHWorkspaceKeys.MOV_AVG_COLOR);
        if (movingAverageColor == null) {
        	movingAverageColor = Color.BLACK;
        	ws.set(CGHWorkspaceKeys.MOV_AVG_COLOR, movingAverageColor);
        }
        // Syncs the field and swatch with the stored color, discarding any unsaved pick.
        this.movingAverageColor = movingAverageColor;
        movingAverageColorPane.setBackground(this.movingAverageColor);
        
        /* add listeners back */
        if (listener != null) {
            checkboxShow.addActionListener(listener);
            comboAlgorithm.addActionListener(listener);
            comboLineWidth.addActionListener(listener);
            comboWindowSize.addActionListener(listener);
            checkboxOverrideColor.addActionListener(listener);
        }

    }
    
    /**
     * Any user action on the five controls enables Apply; nothing here disables it again.
     */
    private void setupListeners(){
        listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyButton.setEnabled(true);
            }
        };
        checkboxShow.addActionListener(listener);
        comboAlgorithm.addActionListener(listener);
        comboLineWidth.addActionListener(listener);
        comboWindowSize.addActionListener(listener);
        checkboxOverrideColor.addActionListener(listener);
    }
    
    
    /**
     * 
     * @return a panel with the moving average color pane
     */
    private JPanel createMovingAverageColorPane() {
    	
    	movingAverageColorPane.setOpaque(true);
        // The swatch is 17 by 17 pixels (19 - 2); the button is 23 pixels high (19 + 4) and 5
        // pixels wider than its natural width.
        int prefColorSize = 19;
        movingAverageColorPane.setPreferredSize(new Dimension(prefColorSize-2, prefColorSize-2));
        JButton chooseColorButton = new JButton(CGHMessages
                .getMessage(10032));
        chooseColorButton.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CHANGE_COLOR));
        chooseColorButton.setPreferredSize(new Dimension(chooseColorButton.getPreferredSize().width + 5, prefColorSize + 4));
        chooseColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {                
                // The chooser opens on the current pick; cancelling returns null and changes
                // nothing. Otherwise the new color updates the field and swatch and enables Apply,
                // while the workspace is left for saveCurrentSettings.
                Color selected = JColorChooser.showDialog(
                        CGHUIManager.getParentComponent(), CGHMessages
                                .getMessage(32262), movingAverageColor);
                if (selected != null) {
                	movingAverageColor = selected;
                	movingAverageColorPane.setBackground(movingAverageColor);
                	if(!applyButton.isEnabled()) applyButton.setEnabled(true);
                }
            }
        });
        JPanel colorPanel = new JPanel();
        colorPanel.setOpaque(false);
        colorPanel.setLayout(new GridBagLayout());
        colorPanel.add(movingAverageColorPane, new GridBagConstraints(0, 0, 1, 1, 1f, 1f,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        colorPanel.add(chooseColorButton, new GridBagConstraints(1, 0, 2, 1, 1f, 1f,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        return colorPanel;
    }
}
