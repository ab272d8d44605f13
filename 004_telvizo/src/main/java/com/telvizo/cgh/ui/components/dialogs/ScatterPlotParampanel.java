/*
 * Shows and edits the scatter-plot display settings, which are held as named parameters of the
 * current workflow and read and written through CGHUtil. The constructor lays out a point-size
 * combo, three show checkboxes with a cutoff combo, and two view checkboxes, then attaches
 * listeners and wraps the form in jp. getPanelParameter reloads the controls from the workflow
 * through initParamValue before handing out jp, and writes defaults for missing flags. The
 * listeners save a value that differs from the stored one, then set dirty and notify mgr if one is
 * attached. validateParmetersOnRun fills missing parameters with defaults and copies them into
 * WorkSpace keys.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class provides a Parameter Panel for the "Scatter plot Param" Dialog
 * The Override methods are implemented from interface 
 * {@link com.telvizo.chip.ui.components.dialogs.IParameterDialog}. <br>
 * All the UI components are initialized. 
 */
public class ScatterPlotParampanel implements IParameterDialog {
	/** 
	 * The module level global Panel variable. It will be initialized with all the UI components.
	 */
	private JPanel jp;
	
	 /**
     * The manager object
     */
    private CGHUIManager uimanager = CGHUIManager.getInstance();
    
	/** 
	 * The mgr obj.
	 */
	private ParameterDialogManager mgr;
	
	 /**
     * To identify if the parameter has been modified
     */
    private boolean dirty;

    /**
     * The combo for the size of the point
     */
    private JComboBox comboSpotSize = new JComboBox();

    /**
     * The combo for the cutoff value for the unchanged values
     */
    private JComboBox comboCutoff = new JComboBox();

    /**
     * The check box for the selection of the Up values
     */
    private JCheckBox checkShowUp = new JCheckBox("");

    /**
     * The check box for the selection of the unchanged values
     */
    private JCheckBox checkShowUnChg = new JCheckBox("");

    /**
     * The check box for the selection of the down values
     */
    private JCheckBox checkShowDown = new JCheckBox("");

    /**
     * The check box for the selection of the Chromosome view
     */
    private JCheckBox check_ChromosomeView = new JCheckBox("Chromosome View");
    
    /**
     * The check box for the selection of the Gene View
     */
    private JCheckBox check_GeneView = new JCheckBox("Gene View");

    /**
     * The WorkSpace
     */
    private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Builds the form once. Later showings reuse the same components and only refresh their values
	 * through getPanelParameter.
	 */
	public ScatterPlotParampanel(){
		JPanel p=new JPanel();
		// init runs before initListeners, so the selection events raised as getUpperPanel fills
		// the empty combos reach no listener. As a result, construction saves no parameter and
		// leaves dirty false.
		init(p);
		initListeners();
		
		// The caller gets jp, not p. A left-aligned FlowLayout with zero gaps keeps p at its
		// preferred size in the top-left corner instead of stretching it across the dialog.
		jp = new JPanel();
		jp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		jp.add(p);
	}

	 /**
     * Method to set up all the events listeners of the UI components
     */
	public void initListeners() {

        // This fires on a user choice and also whenever initParamValue selects an item. Comparing
        // with the stored text (ignoring case) keeps a refresh from saving again. Example: stored
        // "3", the refresh selects "3", the strings match, and nothing is saved or marked dirty.
        // If nothing is stored the comparison fails, so the current choice is saved.
        this.comboSpotSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The items are the strings "1" to "9", so the saved text is a whole number that
                // initParamValue and validateParmetersOnRun can read back with Integer.valueOf.
                final String size = comboSpotSize.getSelectedItem().toString().trim();
                if (!size.equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_POINT_SIZE"))) {
                    CGHUtil.saveParameterInCurrentWorkflow(442, "SCATTERPLOT_POINT_SIZE",
                            "SCATTERPLOT_POINT_SIZE", "int", size);
                    // dirty stays true until setDirty clears it. No listener here ever sets it
                    // back to false.
                    dirty = true;
                    // mgr is only set through setManager. Changes made before that are saved to
                    // the workflow but not announced.
                    if (mgr != null) {
                        mgr.notifyParamterChange();
                    }
                }
            }
        });

        // This compares text, not numbers. The stored value is put through the same "0.00#"
        // pattern (at least two and at most three decimals) that the item strings follow. Example:
        // stored 0.5 formats to "0.50", which matches the item "0.50", so reselecting it saves
        // nothing. Stored 0.125 stays "0.125".
        this.comboCutoff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final String value = comboCutoff.getSelectedItem().toString();
                try {
                    // The parse is used only as a check. The text "none" makes it throw
                    // NumberFormatException, which sends control to the catch block, where zero is
                    // stored instead.
                    Double.parseDouble(value);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00#");
                    String strValue = decimalFormat.format(Double.parseDouble(CGHUtil.getParameterValueofCurrentWorkflow
                            ("SCATTERPLOT_WITHIN_CUTOFF_VALUE")));
                    // A differing choice is saved as the item text itself, e.g. "1.50", which
                    // Double.parseDouble reads back as 1.5 in initParamValue and on run.
                    if (!value.equalsIgnoreCase(strValue)) {
                        CGHUtil.saveParameterInCurrentWorkflow(442, "SCATTERPLOT_WITHIN_CUTOFF_VALUE",
                                "SCATTERPLOT_WITHIN_CUTOFF_VALUE", "double", value);
                        dirty = true;
                        if (mgr != null) {
                            mgr.notifyParamterChange();
                        }
                    }
                }catch(Exception ex){
                    // Reached when "none" is chosen. "0.00" is saved only when nothing is stored
                    // or the stored value does not format to "0.00". This means the refresh in
                    // initParamValue, which selects "none" for a stored zero, does not save again
                    // or set dirty.
                    String parmvalue = CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_WITHIN_CUTOFF_VALUE");
                    DecimalFormat decimalFormat = new DecimalFormat("0.00#");
                    // Example: stored "1.25" formats to "1.25", not "0.00", so it is replaced by
                    // "0.00". Stored "0.0" formats to "0.00" and is left alone.
                    if((parmvalue != null) && !"0.00".equalsIgnoreCase(decimalFormat.format(Double.parseDouble(parmvalue)))){
                        dirty = true;
                        if (mgr != null) {
                            mgr.notifyParamterChange();
                        }
                        CGHUtil.saveParameterInCurrentWorkflow(442, "SCATTERPLOT_WITHIN_CUTOFF_VALUE",
                                "SCATTERPLOT_WITHIN_CUTOFF_VALUE", "double", decimalFormat.format(new Double(0.0)).toString());
                    }else if(parmvalue == null){
                        dirty = true;
                        if (mgr != null) {
                            mgr.notifyParamterChange();
                        }
                        CGHUtil.saveParameterInCurrentWorkflow(442, "SCATTERPLOT_WITHIN_CUTOFF_VALUE",
                                "SCATTERPLOT_WITHIN_CUTOFF_VALUE", "double", decimalFormat.format(new Double(0.0)).toString());
                    }
                }
            }
        });

        // Checkbox action events come from user clicks, not from setSelected, so this handler and
        // the checkbox handlers below do not run during initParamValue. Boolean.parseBoolean reads
        // a missing or non-"true" stored value as false. With nothing stored, ticking the box
        // saves "true" while unticking saves nothing.
        this.checkShowUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // e.getSource() is checkShowUp itself, the only component this listener is added
                // to.
                final boolean value = ((JCheckBox) e.getSource()).isSelected();
                if (value != Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_INCREASE"))) {
                    CGHUtil.saveParameterInCurrentWorkflow(442, "SCATTERPLOT_INCREASE",
                            "SCATTERPLOT_INCREASE", "boolean", new Boolean(value).toString());
                    dirty = true;
                    if (mgr != null) {
                        mgr.notifyParamterChange();
                    }
                }
            }
        });

        // The down, unchanged and two view handlers repeat the up handler with their own keys.
        // Each key must stay identical to the one initParamValue and validateParmetersOnRun read,
        // or the setting will not round-trip.
        this.checkShowDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final boolean value = checkShowDown.isSelected();
                if (value != Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_DECREASE"))) {
                    CGHUtil.saveParameterInCurrentWorkflow(442, "SCATTERPLOT_DECREASE",
                            "SCATTERPLOT_DECREASE", "boolean", new Boolean(value).toString());
                    dirty = true;
                    if (mgr != null) {
                        mgr.notifyParamterChange();
                    }
                }
            }
        });

        // The unchanged box writes SCATTERPLOT_WITHIN_CUTOFF, the on/off flag. comboCutoff writes
        // the separate SCATTERPLOT_WITHIN_CUTOFF_VALUE threshold.
        this.checkShowUnChg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final boolean value = checkShowUnChg.isSelected();
                if (value != Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_WITHIN_CUTOFF"))) {
                    CGHUtil.saveParameterInCurrentWorkflow(442, "SCATTERPLOT_WITHIN_CUTOFF",
                            "SCATTERPLOT_WITHIN_CUTOFF", "boolean", new Boolean(value).toString());
                    dirty = true;
                    if (mgr != null) {
                        mgr.notifyParamterChange();
                    }
                }
            }
        });

        // CHR_VIEW_SCATTERPLOT is copied into views[1][0] by validateParmetersOnRun.
        this.check_ChromosomeView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final boolean value = check_ChromosomeView.isSelected();
                if (value != Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_SCATTERPLOT"))) {
                    CGHUtil.saveParameterInCurrentWorkflow(442, "CHR_VIEW_SCATTERPLOT",
                            "CHR_VIEW_SCATTERPLOT", "boolean", new Boolean(value).toString());
                    dirty = true;
                    if (mgr != null) {
                        mgr.notifyParamterChange();
                    }
                }
            }
        });

        // GENE_VIEW_SCATTERPLOT ends up in views[2][0] when validateParmetersOnRun runs.
        this.check_GeneView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final boolean value = check_GeneView.isSelected();

                if (value != Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_SCATTERPLOT"))) {
                    CGHUtil.saveParameterInCurrentWorkflow(442, "GENE_VIEW_SCATTERPLOT",
                            "GENE_VIEW_SCATTERPLOT", "boolean", new Boolean(value).toString());
                    dirty = true;
                    if (mgr != null) {
                        mgr.notifyParamterChange();
                    }
                }
            }
        });

	}

	/**
	 * Stacks the two bordered sub-panels in one column: the settings grid at row 0 and the view
	 * checkboxes at row 1, with a 2-pixel gap above the second. Both get 5 pixels on the left and
	 * 10 on the right.
	 */
	public void init(JPanel p) {
		
		// Declare variables
		JLabel lbl = null;

		// Set layout to gridbag
		p.setLayout(new GridBagLayout());
		
		p.add(getUpperPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 10),0,0));
		
		p.add(getLowerPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 5, 0, 10),0,0));

	}
	
	/**
	 * This method intializes the lower panel by creating the the chromosome 
	 * View and Gene View checkboxes and adds them to the Lower panel.
	 * @return Panel which is used as the lower panel of the "Scatter plot Param" dialog
	 */
	private JPanel getLowerPanel() {
		
		// Instantiate the display panel
        JPanel p = new JPanel(new GridBagLayout());
        // The empty title gives a plain grey one-pixel line border with no caption.
        p.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), ""));
        // Each box spans two columns with weightx 1, so extra width is shared between them. The
        // chromosome box hugs the left and the gene box the right.
        p.add(check_ChromosomeView, new GridBagConstraints(0, 0, 2, 1, 1,
                0, GridBagConstraints.WEST, GridBagConstraints.NONE, new
                Insets(0, 2, 0, 2), 0, 0));
        p.add(check_GeneView, new GridBagConstraints(2, 0, 2, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2),0,0));

		return p;
	}

	/**
	 * This method intializes the upper panel by creating the Upper panel and adding UI 
	 * controls to it. This method adds the Point Size combo box, Show Up, Down, Unchanged
	 * check boxes and also the Out of Range value combo box to the Upper panel
	 * @return Panel which is used as the upper panel of the "Scatter plot Param" dialog
	 */
	private JPanel getUpperPanel() {
		
		 // Labels sit in row 0 and controls in row 2 of the same five columns, so each header
		 // stands over its control: point size, up, down, unchanged, cutoff. Row 1 holds nothing
		 // and so takes no height.
		 JPanel p = new JPanel(new GridBagLayout());
	     p.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), ""));

	     JLabel lblspotsize = new JLabel();
	     lblspotsize.setText(uimanager.getMessage(6148));

	      // The up, down and unchanged columns are headed by a bold 14-point "o" in red, dark
	      // green (0,128,0) and the default label colour respectively, with no words.
	      JLabel lblup = new JLabel();
	      JLabel lbldown = new JLabel();
	      JLabel lblsame = new JLabel();

	      lblup.setFont(new Font("Dialog", Font.BOLD, 14));
	      lblup.setForeground(Color.red);
	      lblup.setText("o");

	      lbldown.setFont(new Font("Dialog", Font.BOLD, 14));
	      lbldown.setForeground(new Color(0, 128, 0));
	      lbldown.setHorizontalAlignment(SwingConstants.CENTER);
	      lbldown.setHorizontalTextPosition(SwingConstants.CENTER);
	      lbldown.setText("o");

	      lblsame.setFont(new Font("Dialog", Font.BOLD, 14));
	      lblsame.setText("o");

	      JLabel lblcutoff = new JLabel();
	      // The cutoff header uses a smaller plain 10-point font so its message text fits the
	      // narrow column above the combo.
	      lblcutoff.setFont(new Font("Dialog", Font.PLAIN, 10));
	      lblcutoff.setHorizontalTextPosition(SwingConstants.CENTER);      
	      lblcutoff.setText(uimanager.getMessage(6083));

	      p.add(lblspotsize, new GridBagConstraints(0, 0, 1, 1, 0, 0,
	      				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 30),0,0));

	      p.add(lblup, new GridBagConstraints(1, 0, 1, 1, 0, 0,
	      				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 30),0,0));

	      p.add(lbldown, new GridBagConstraints(2, 0, 1, 1, 0, 0,
	      				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 30),0,0));

	      p.add(lblsame, new GridBagConstraints(3, 0, 1, 1, 0, 0,
	      				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 30),0,0));

	      p.add(lblcutoff, new GridBagConstraints(4, 0, 1, 1, 0, 0,
	      				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 10),0,0));

	      // Set the combo box for spot size
	      Dimension d = new Dimension(50, 21);
	      // Setting the minimum, maximum and preferred size to 50x21 pins the combo's size, so
	      // GridBagLayout neither grows nor shrinks it.
	      this.comboSpotSize.setMaximumSize(d);
	      this.comboSpotSize.setMinimumSize(d);
	      this.comboSpotSize.setPreferredSize(d);
	      this.comboSpotSize.setToolTipText(uimanager.getMessage(6177));
	      // Ten visible rows are enough to show all nine sizes without a scrollbar.
	      comboSpotSize.setMaximumRowCount(10);
	      // Item 0 is "1", the size selected when nothing is stored and the default
	      // validateParmetersOnRun saves.
	      comboSpotSize.addItem("1");
	      comboSpotSize.addItem("2");
	      comboSpotSize.addItem("3");
	      comboSpotSize.addItem("4");
	      comboSpotSize.addItem("5");
	      comboSpotSize.addItem("6");
	      comboSpotSize.addItem("7");
	      comboSpotSize.addItem("8");
	      comboSpotSize.addItem("9");
	    	 
	      // Set the combo box for the cutoff
	      d = new Dimension(60, 21);
	      this.comboCutoff.setMaximumSize(d);
	      this.comboCutoff.setMinimumSize(d);
	      this.comboCutoff.setPreferredSize(d);
	      this.comboCutoff.setToolTipText(uimanager.getMessage(6135));
	      // Index 0 "none" stands for a cutoff of zero. initParamValue selects it for a stored
	      // zero or a missing value, and choosing it saves "0.00". The other items are written as
	      // DecimalFormat("0.00#") prints them, e.g. "0.50" and "1.125". An item written another
	      // way, such as "0.5", would never match a stored value's formatted text.
	      comboCutoff.addItem("none");
	      comboCutoff.addItem("0.125");
	      comboCutoff.addItem("0.25");
	      comboCutoff.addItem("0.50");
	      comboCutoff.addItem("1.00");
	      comboCutoff.addItem("1.125");
	      comboCutoff.addItem("1.25");
	      comboCutoff.addItem("1.50");
	      comboCutoff.addItem("2.00");
	      comboCutoff.addItem("2.50");
	      comboCutoff.addItem("3.00");
	      comboCutoff.addItem("3.50");
	      comboCutoff.addItem("4.00");
	      comboCutoff.addItem("5.00");
	         
	      this.checkShowUp.setToolTipText(uimanager.getMessage(6191));
	      this.checkShowDown.setToolTipText(uimanager.getMessage(6190));
	      this.checkShowUnChg.setToolTipText(uimanager.getMessage(6187));         
	  
	      p.add(comboSpotSize, new GridBagConstraints(0, 2, 1, 1, 0, 0,
	        					GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(0, 0, 0, 25),0, 0));
	     
	      p.add(checkShowUp, new GridBagConstraints(1, 2, 1, 1, 0, 0,
	        					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 20),0,0));

	      p.add(checkShowDown, new GridBagConstraints(2, 2, 1, 1, 0, 0,
	        					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 20),0,0));

	      p.add(checkShowUnChg, new GridBagConstraints(3, 2, 1, 1, 0, 0,
	        					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 20),0,0));

	      p.add(comboCutoff, new GridBagConstraints(4, 2, 1, 1, 0, 0,
	        					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 2),0,0));
		
	      return p;
	}

	/**
	 * Empty. Each control saves its change as soon as it happens, so OK has nothing further to
	 * apply and Cancel does not undo those saves.
	 */
	public void actionCancelClicked() {
		
	}

	public void actionOkClicked() {
		
	}

	public String getAlgorithmName() {
		return "Scatter Plot Display Parameter Panel";
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30635));
	}

	/**
	 * This class supplies no OK/Cancel panel of its own.
	 */
	public JPanel getPanelOkCancel() {
		return null;
	}

	/**
	 * The settings are read and written as workflow parameters through CGHUtil, not loaded or
	 * saved here. saveToXML likewise reports false without writing.
	 */
	public void loadFromXML() {
		
	}

	public void resetPanelParameter() {
		
	}
	public boolean saveToXML() {
		return false;
	}

	/**
	 * Always passes. Each control can only hold one of its listed values, so there is nothing to
	 * reject here.
	 */
	public boolean validateParmeters() {
		
		return true;
	}

	/**
	 * Refreshes the controls from the current workflow each time the panel is requested, so a
	 * reused instance shows the values of whichever workflow is current. It then returns the same
	 * jp built in the constructor.
	 */
	public JPanel getPanelParameter() {
		// This can write defaults and set dirty, so merely showing the panel for a workflow
		// lacking the flags marks it dirty.
		initParamValue();
		return jp;
	}

	public boolean isDirty() {
		
		return dirty;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	/**
	 * The listeners and initParamValue check mgr for null, so the panel works before a manager is
	 * attached. Once a manager is set, their saves call notifyParamterChange.
	 */
	public void setManager(ParameterDialogManager manager) {
		mgr = manager;

	}

	public String getErrorString() {
		return null;
	}
	
	/**
     * This method is called to initialize and display the UI controls.
     * If the request comes to re-show the dialog in cases where when
     * another analysis has been loaded having same algorithms or it's some
     * other case when this dialog is not closed then for refreshing the
     * parameters values assigned to the UI
     */
    public void initParamValue() {

        //Configure the point size
        if ((CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_POINT_SIZE") != null) &&
            (CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_POINT_SIZE").length() > 0)) {
            // Reached only with non-empty text. Integer.valueOf throws NumberFormatException on
            // text such as "2.0", which propagates out of this method. A value outside 1 to 9,
            // e.g. "12", matches no item, so setSelectedItem leaves the current selection
            // unchanged.
            Integer size = Integer.valueOf(CGHUtil.
                                           getParameterValueofCurrentWorkflow(
                    "SCATTERPLOT_POINT_SIZE"));
            if (size != null) {
                // The action event this raises reaches the combo listener, which finds the stored
                // text equal and saves nothing.
                comboSpotSize.setSelectedItem(size.toString());
            } else {
                comboSpotSize.setSelectedIndex(0);
                //Save the parameter in the current workflow
                CGHUtil.saveParameterInCurrentWorkflow(442,
                        "SCATTERPLOT_POINT_SIZE",
                        "SCATTERPLOT_POINT_SIZE",
                        "int", new Integer(1).toString());
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        } else {
            // Selecting "1" raises the combo's action event. The listener finds a missing or empty
            // stored value unequal to "1", so it saves "1", sets dirty and notifies mgr.
            comboSpotSize.setSelectedIndex(0);
        }

        //Configure the out of range combo box
        if ((CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_WITHIN_CUTOFF_VALUE") != null) &&
            (CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_WITHIN_CUTOFF_VALUE").length() > 0)) {
            // Double.parseDouble accepts forms such as "0.5", "0.0" or "0.00". Non-numeric text
            // throws out of this method.
            Double value = Double.parseDouble(CGHUtil.
                                              getParameterValueofCurrentWorkflow(
                    "SCATTERPLOT_WITHIN_CUTOFF_VALUE").toString());
            if (value != null) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00#");
                // Zero maps to "none" and any other value is selected by its "0.00#" text.
                // Example: 1.5 gives "1.50", which is an item. 0.75 gives "0.75", which is not an
                // item, so the selection does not change. For zero, the action event goes to the
                // listener's catch branch, which finds "0.00" already stored and saves nothing.
                if (value.doubleValue() == 0)
                    comboCutoff.setSelectedIndex(0);
                else
                    comboCutoff.setSelectedItem(decimalFormat.format(value));
            } else {
                comboCutoff.setSelectedIndex(0);
                ///Save the parameter in the current workflow
                CGHUtil.saveParameterInCurrentWorkflow(442,
                        "SCATTERPLOT_WITHIN_CUTOFF_VALUE",
                        "SCATTERPLOT_WITHIN_CUTOFF_VALUE",
                        "double", (new Double(0.0)).toString());
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        } else {
            // With nothing stored, "none" is selected. Its action event reaches the listener's
            // catch branch, which saves "0.00", sets dirty and notifies mgr.
            comboCutoff.setSelectedIndex(0);
        }

        //Configure the up check
        if ((CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_INCREASE") != null) &&
            (CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_INCREASE").length() > 0)) {
            // Boolean.valueOf yields true only for "true" in any letter case. Text such as "yes"
            // or "1" leaves the box cleared.
            Boolean value = Boolean.valueOf(CGHUtil.
                                            getParameterValueofCurrentWorkflow(
                    "SCATTERPLOT_INCREASE"));
            if (value != null) {
                checkShowUp.setSelected(value.booleanValue());
            } else {
                checkShowUp.setSelected(true);
                ///Save the parameter in the current workflow
                CGHUtil.saveParameterInCurrentWorkflow(442,
                        "SCATTERPLOT_INCREASE",
                        "SCATTERPLOT_INCREASE",
                        "boolean", "true");
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        } else {
            // A missing or empty flag defaults to ticked and is written back at once as "true",
            // which sets dirty and notifies mgr. setSelected raises no action event, so the
            // checkbox listener does not save a second time.
            checkShowUp.setSelected(true);
            ///Save the parameter in the current workflow
            CGHUtil.saveParameterInCurrentWorkflow(442,
                    "SCATTERPLOT_INCREASE",
                    "SCATTERPLOT_INCREASE",
                    "boolean", "true");
            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }

        //Configure the down check
        if ((CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_DECREASE") != null) &&
            (CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_DECREASE").length() > 0)) {
            Boolean value = Boolean.valueOf(CGHUtil.
                                            getParameterValueofCurrentWorkflow(
                    "SCATTERPLOT_DECREASE"));
            if (value != null) {
                checkShowDown.setSelected(value.booleanValue());
            } else {
                checkShowDown.setSelected(true);
                ///Save the parameter in the current workflow
                CGHUtil.saveParameterInCurrentWorkflow(442,
                        "SCATTERPLOT_DECREASE",
                        "SCATTERPLOT_DECREASE",
                        "boolean", "true");
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        } else {
            // As with the up box, a workflow without this flag gets "true" saved here, so all
            // three show boxes start ticked.
            checkShowDown.setSelected(true);
            ///Save the parameter in the current workflow
            CGHUtil.saveParameterInCurrentWorkflow(442,
                    "SCATTERPLOT_DECREASE",
                    "SCATTERPLOT_DECREASE",
                    "boolean", "true");
            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }

        //Configure the unchanged check
        if ((CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_WITHIN_CUTOFF") != null) &&
            (CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_WITHIN_CUTOFF").length() > 0)) {
            Boolean value = Boolean.valueOf(CGHUtil.
                                            getParameterValueofCurrentWorkflow(
                    "SCATTERPLOT_WITHIN_CUTOFF"));
            if (value != null) {
                checkShowUnChg.setSelected(value.booleanValue());
            } else {
                checkShowUnChg.setSelected(true);
                ///Save the parameter in the current workflow
                CGHUtil.saveParameterInCurrentWorkflow(442,
                        "SCATTERPLOT_WITHIN_CUTOFF",
                        "SCATTERPLOT_WITHIN_CUTOFF",
                        "boolean", "true");
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        } else {
            checkShowUnChg.setSelected(true);
            ///Save the parameter in the current workflow
            CGHUtil.saveParameterInCurrentWorkflow(442,
                    "SCATTERPLOT_WITHIN_CUTOFF",
                    "SCATTERPLOT_WITHIN_CUTOFF",
                    "boolean", "true");
            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }

        //Configure the check box for the chromosome view
        if ((CGHUtil.getParameterValueofCurrentWorkflow(
                "CHR_VIEW_SCATTERPLOT") != null) &&
            (CGHUtil.getParameterValueofCurrentWorkflow(
                "CHR_VIEW_SCATTERPLOT").length() > 0)) {
            Boolean value = Boolean.valueOf(CGHUtil.
                                            getParameterValueofCurrentWorkflow(
                    "CHR_VIEW_SCATTERPLOT"));
            if (value != null) {
                check_ChromosomeView.setSelected(value.booleanValue());
            } else {
                check_ChromosomeView.setSelected(true);
                ///Save the parameter in the current workflow
                CGHUtil.saveParameterInCurrentWorkflow(442,
                        "CHR_VIEW_SCATTERPLOT",
                        "CHR_VIEW_SCATTERPLOT",
                        "boolean", "true");
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        } else {
            // The chromosome and gene views default to shown here, matching the "true" defaults
            // validateParmetersOnRun writes. The genome view, which has no box in this panel,
            // defaults to false there.
            check_ChromosomeView.setSelected(true);
            ///Save the parameter in the current workflow
            CGHUtil.saveParameterInCurrentWorkflow(442,
                    "CHR_VIEW_SCATTERPLOT",
                    "CHR_VIEW_SCATTERPLOT",
                    "boolean", "true");
            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }

        //Configure the check box for the Gene view
        if ((CGHUtil.getParameterValueofCurrentWorkflow(
                "GENE_VIEW_SCATTERPLOT") != null) &&
            (CGHUtil.getParameterValueofCurrentWorkflow(
                "GENE_VIEW_SCATTERPLOT").length() > 0)) {
            Boolean value = Boolean.valueOf(CGHUtil.
                                            getParameterValueofCurrentWorkflow(
                    "GENE_VIEW_SCATTERPLOT"));
            if (value != null) {
                check_GeneView.setSelected(value.booleanValue());
            } else {
                check_GeneView.setSelected(true);
                ///Save the parameter in the current workflow
                CGHUtil.saveParameterInCurrentWorkflow(442,
                        "GENE_VIEW_SCATTERPLOT",
                        "GENE_VIEW_SCATTERPLOT",
                        "boolean", "true");
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        } else {
            check_GeneView.setSelected(true);
            ///Save the parameter in the current workflow
            CGHUtil.saveParameterInCurrentWorkflow(442,
                    "GENE_VIEW_SCATTERPLOT",
                    "GENE_VIEW_SCATTERPLOT",
                    "boolean", "true");
            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }

      }
    
    /**
     * Method defined in the IParameterDialog interface.
     * After the "run" button on the UI is pressed, this method is called to validate or
     * configure the parameters which are needed during the algorithm execution.
     *
     * i.e.: the parameter  needed during algorithm execution should be validated, if the
     *       parameter is not saved in the current workflow it should be saved
     * @return true once all the parameters needed during algorithm execution are saved
     */
    public boolean validateParmetersOnRun() {
        //The display flags of the views
        boolean views[][] = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
        //Make sure that all the graphically related parameters are there
        if(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_SCATTERPLOT") == null)
        CGHUtil.saveParameterInCurrentWorkflow(442,
                                                "GENOME_VIEW_SCATTERPLOT",
                                                "GENOME_VIEW_SCATTERPLOT",
                                                "boolean", "false");
        //Save the display
        views[0][0] = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow(
                                                                                 "GENOME_VIEW_SCATTERPLOT")).booleanValue();

        // By this point views, fetched from VIEW_PLOT_MAP, has had row 0 set to the genome flag.
        // It must already be a boolean[][] with at least three non-empty rows: row 1 takes the
        // chromosome flag and row 2 the gene flag, each in column 0. Throughout this method,
        // defaults replace only null parameters, not empty ones.
        if(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_SCATTERPLOT") == null)
        CGHUtil.saveParameterInCurrentWorkflow(442,
                                                "CHR_VIEW_SCATTERPLOT",
                                                "CHR_VIEW_SCATTERPLOT",
                                                "boolean", "true");

        // Boolean.valueOf gives true for stored "true" in any letter case and false for anything
        // else.
        views[1][0] = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow(
                                                                                 "CHR_VIEW_SCATTERPLOT")).booleanValue();

        if(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_SCATTERPLOT") == null)
        CGHUtil.saveParameterInCurrentWorkflow(442,
                                                "GENE_VIEW_SCATTERPLOT",
                                                "GENE_VIEW_SCATTERPLOT",
                                                "boolean", "true");
        views[2][0] = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow(
                                                                                 "GENE_VIEW_SCATTERPLOT")).booleanValue();
        // The three flags are written into the fetched array in place, and the array is then set
        // back under the same key.
        ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, views);

        //Configure the ranges
        if(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_POINT_SIZE") == null)
        CGHUtil.saveParameterInCurrentWorkflow(442,
                                                "SCATTERPLOT_POINT_SIZE",
                                                "SCATTERPLOT_POINT_SIZE",
                                                "int",new Integer(1).toString());
        // Only a null value is defaulted to "1". The stored text must be an integer string for
        // Integer.valueOf to succeed, and the WorkSpace receives an Integer, not the string.
        ws.set(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE,
               Integer.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_POINT_SIZE")));
        if(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_WITHIN_CUTOFF_VALUE") == null)
                CGHUtil.saveParameterInCurrentWorkflow(442,
                                                        "SCATTERPLOT_WITHIN_CUTOFF_VALUE",
                                                        "SCATTERPLOT_WITHIN_CUTOFF_VALUE",
                                                        "double",new Double(0.0).toString());
        // The default "0.0" here and the "0.00" saved by the cutoff listener both parse to 0,
        // which initParamValue shows as "none".
        ws.set(CGHWorkspaceKeys.SCATTERPLOT_WITHIN_CUTOFF_VALUE,
               Double.valueOf(CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_WITHIN_CUTOFF_VALUE")));
        if(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_INCREASE") == null)
                CGHUtil.saveParameterInCurrentWorkflow(442,
                                                        "SCATTERPLOT_INCREASE",
                                                        "SCATTERPLOT_INCREASE",
                                                        "boolean","true");
        // Like the down and unchanged flags below, this defaults to true when missing. The
        // WorkSpace receives Boolean objects, not strings.
        ws.set(CGHWorkspaceKeys.SCATTERPLOT_INCREASE,
               Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_INCREASE")));
        if(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_DECREASE") == null)
                CGHUtil.saveParameterInCurrentWorkflow(442,
                                                        "SCATTERPLOT_DECREASE",
                                                        "SCATTERPLOT_DECREASE",
                                                        "boolean","true");
        ws.set(CGHWorkspaceKeys.SCATTERPLOT_DECREASE,
               Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_DECREASE")));
        if(CGHUtil.getParameterValueofCurrentWorkflow("SCATTERPLOT_WITHIN_CUTOFF") == null)
                CGHUtil.saveParameterInCurrentWorkflow(442,
                                                        "SCATTERPLOT_WITHIN_CUTOFF",
                                        "SCATTERPLOT_WITHIN_CUTOFF",
                                        "boolean","true");
        ws.set(CGHWorkspaceKeys.SCATTERPLOT_WITHIN_CUTOFF,
               Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow(
                "SCATTERPLOT_WITHIN_CUTOFF")));
        // Returns true whenever it completes. There is no path that returns false.
        return true;
    }

	/**
	 * The only way to clear dirty. Every other assignment in this class sets it to true.
	 */
	public void setDirty(boolean flag) {
		dirty = flag;
	}
	
}
