/*
 * Shows a form for building or editing one query condition, either on an aberration (a chromosome
 * region, a similar region with a threshold, or a build/chromosome/gene annotation) or on a
 * microarray attribute (a value range or a match). Field initializers build all panels, createUI
 * places them, and display calls setDefaultValues before showing the dialog. setDefaultValues
 * fills the build, chromosome and gene combos, wires the listeners that enable and disable groups
 * of controls, and prefills the form from the condition stored under CURRENT_CGH_QUERY. The OK
 * handler checks the inputs and encodes them as an '@'-joined string that ends with the operator.
 * It turns that string into a CGHQueryCondition and stores it back under the same workspace key,
 * which also decides the dialog title.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CGHConditionType;
import com.telvizo.cgh.dal.entity.CGHQueryCondition;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.RefSeqPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Every control is a field so that the panel builders, the listeners and the OK handler all share
 * the same instances; the panels are built by field initializers in declaration order.
 */
class EditConditionsDlg extends CGHDialog {
    private static Logger objLogger = Logger.getLogger(EditConditionsDlg.class
            .getName());
  
    // annotation grouping
  
    private QueryLabel anotaionLbl = new QueryLabel("has aberration");
   
    /**
     * These two are made mutually exclusive by the ButtonGroup in createUI; which one is selected
     * decides whether the OK handler builds an aberration condition or an attribute condition.
     */
    private JRadioButton abrButton = new JRadioButton();
    private JRadioButton attrButton = new JRadioButton();
  
    /**
     * The chromosome text must be accepted by CGHUtil.getChrAsInt, and start and stop must parse
     * as doubles with start not greater than stop.
     */
    private JTextField chrField = new JTextField();
    private JTextField startField = new JTextField();
    private JTextField stopField = new JTextField();
   
    /**
     * getUpperAbrPanel names this field and thresholdLabel "Threshold", which lets the named
     * setCmpEnable switch both of them while it enables the other controls in that panel.
     */
    private JTextField thresholdField = new JTextField();
    private QueryLabel thresholdLabel = new QueryLabel("Threshold");   

    
    /**
     * buildCombo's listener reloads chrCombo, and chrCombo's listener reloads geneCombo, so a
     * change of build runs down the whole chain.
     */
    private JComboBox buildCombo = new JComboBox();
    private JComboBox chrCombo = new JComboBox();
    private JComboBox geneCombo = new JComboBox();
   


    /**
     * These labels are enabled and disabled one by one together with the combos below them.
     */
    private QueryLabel buildLabel = new QueryLabel("Build Name");
    private QueryLabel chrLabel = new QueryLabel("Chr Name");
    private QueryLabel geneLabel = new QueryLabel("Gene Name");

    // attributes
    private JTextField attrStartField = new JTextField();
    /**
     * Together with attrStartField these are the bounds for ATTRIBUTE_IN_RANGE; they are checked
     * as doubles but written into the condition exactly as typed.
     */
    private JTextField attrStopField = new JTextField();
  
    /**
     * Holds the value for "Matches"; the OK handler rejects it when empty.
     */
    private JTextField attrField = new JTextField();
  
    /**
     * The listeners and the OK handler compare these two strings literally, and setDefaultValues
     * picks them by index (0 for range, 1 for match), so renaming or reordering them means
     * updating all of those places.
     */
    private JComboBox attributeChoice = new JComboBox(new Object[] {
            "Is in range", "Matches" });
  

    /**
     * The three modes are compared as literal strings in three listeners and the OK handler, and
     * setDefaultValues selects them by index 0, 1 and 2, so every one of those places must stay in
     * step.
     */
    private JComboBox firstCombo = new JComboBox(new Object[] {
            "Aberration is present in", "Aberration is similar to",
            "Annotation" });
    /**
     * Filled with attribute names by getLowerPanel while this field's panel is being built.
     */
    private JComboBox secondCombo = new JComboBox();

    /**
     * Initializers run from top to bottom, so these two panels must exist before lowerPanel adds
     * them, and upperAbrPanel and lowerAbrPanel must exist before abrPanel does; moving a child
     * after its parent would pass null to add.
     */
    private JPanel rightAttributeFieldPanel = getRightAttributeFieldPanel();
    private JPanel rightAttributePanel = getRightAttributePanel();

    /**
     * Kept final because the anonymous listeners refer to these two panels.
     */
    final JPanel upperAbrPanel = getUpperAbrPanel();
    final JPanel lowerAbrPanel = getLowerAbrPanel();

    
    private JPanel abrPanel = getAberrationPanel();
    private JPanel lowerPanel = getLowerPanel();

    /**
     * Empty for a new condition; when editing, it is copied from the stored condition so the
     * operator survives the round trip through the OK handler.
     */
    private String operator = "";
    
    /**
     * One shared size for the Ok and Cancel buttons.
     */
    private Dimension btndim = new Dimension(110,25);

 
    /**
     * Returns false; the Ok and Cancel handlers in getButtonPanel call dlg.dispose() themselves.
     */
    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {

    }

    @Override
    public void dialogClosing() {

    }

    @Override
    public Dimension getDialogSize() {
        return new Dimension(700, 550);
    }

    /**
     * Left empty; the OK handler writes the new condition to the workspace directly.
     */
    @Override
    public void setDataInWorkSpace(WorkSpace wks) {

    }

    /**
     * The same workspace key decides whether setDefaultValues prefills the form, so the title and
     * the prefilled content always match.
     */
    @Override
    public String setDialogTitle() {
        WorkSpace workspace = WorkSpace.getInstance();
        if (workspace.get(CGHWorkspaceKeys.CURRENT_CGH_QUERY) == null) {
            return "New Condition";
        } else {
            return "Edit Condition";
        }
    }

    /**
     * Left empty; display calls setDefaultValues, which reads the workspace instead.
     */
    @Override
    public void showDataInDialog(WorkSpace wks) {

    }

    /**
     * setDefaultValues runs first so that the combos, listeners and prefilled values are in place
     * before super.display runs.
     */
    @Override
    public void display() throws Exception {
        setDefaultValues();
        super.display();
    }

    /**
     * Works in this order: install the radio listeners, fill buildCombo, add the build and
     * chromosome listeners, start the chromosome/gene chain by hand, prefill from any stored
     * condition, then sync the enabled state. A stored attribute condition and the non-CGH case
     * both return early and leave the enabling to the radio listeners, which setSelected has
     * already triggered.
     */
    public void setDefaultValues() {
        WorkSpace workspace = WorkSpace.getInstance();
        // A ChangeListener on a radio button fires on every change to its model, not only on
        // selection; each run recomputes from the current selections, so repeated events give the
        // same result.
        abrButton.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {

                // "present in" enables the region fields with the threshold off, "similar to"
                // turns the threshold on as well, and "Annotation" swaps the region panel for the
                // build/chr/gene panel.
                if (firstCombo.getSelectedItem().equals(
                        "Aberration is present in")) {
                    // The named variant turns every unnamed control in upperAbrPanel on, so
                    // chromosome, start and stop become editable here even though only the
                    // threshold is named.
                    setCmpEnable(upperAbrPanel, "Threshold", false);
                    setCmpEnable(lowerAbrPanel, false);
                   
                } else if (firstCombo.getSelectedItem().equals(
                        "Aberration is similar to")) {
                    setCmpEnable(upperAbrPanel, "Threshold", true);
                    setCmpEnable(lowerAbrPanel, false);
                   

                } else {
                    setCmpEnable(upperAbrPanel, false);
                    setCmpEnable(lowerAbrPanel, true);
                   
                }
                // firstCombo sits in its own panelA inside abrPanel, outside both sub-panels, so
                // it has to be switched separately.
                firstCombo.setEnabled(abrButton.isSelected());
                setCmpEnable(lowerPanel, attrButton.isSelected());
            }
        });
        // abrPanel is switched as a whole here, which recurses through firstCombo and both
        // sub-panels.
        attrButton.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                setCmpEnable(abrPanel, abrButton.isSelected());
                setCmpEnable(lowerPanel, attrButton.isSelected());
                // "Matches" enables the single value field and disables the start/stop range; any
                // other choice does the opposite.
                setCmpEnable(rightAttributeFieldPanel, attributeChoice
                        .getSelectedItem().equals("Matches"));

                setCmpEnable(rightAttributePanel, !attributeChoice
                        .getSelectedItem().equals("Matches"));

            }

        });
        
      // If loading fails, the stack trace is printed and buildCombo may stay empty; the item-count
      // check further down then skips loading chromosomes.
      try {
        // Filling the combo selects the first build and fires the build listener. That listener is
        // added only afterwards, so the chromosome list is loaded once both listeners are in place.
        String[] array=GenomeBuild.getAllGenomeBuilds();
       
        
        for (int i=0;i<array.length;i++)
        {
        	buildCombo.addItem(array[i]);
        }
        		
        	
        	
    } catch (CGHException e) {
		e.printStackTrace();
	} catch (IncompleteImportException e) {
		e.printStackTrace();
	}
        
        // reload the chromosomes of the selected build
        ItemListener buildListener;
        // The listener is kept in a local variable so that setDefaultValues can run it once
        // directly after both listeners are installed.
        buildCombo.addItemListener(buildListener = new ItemListener(){
        	

			@Override
			public void itemStateChanged(ItemEvent event) {
				
				try {
					
					// Clears the old list first so that chromosomes from an earlier build do not
					// pile up; the chromosome listener sees an empty combo during this and
					// returns.
					if (chrCombo.getItemCount()>0)
						chrCombo.removeAllItems();
					String build="";
					// With no selection it falls back to the first build, so the direct call with
					// a null event still loads something.
					if (buildCombo.getSelectedIndex()==-1)
					{
						build=buildCombo.getItemAt(0).toString(); 
								
					}
					else
					{
						build=buildCombo.getSelectedItem().toString();
					}
				    String [] array=GenomeBuild.getAllChromosomes(build);
				    for (int i=0;i<array.length;i++)
			        {
				    	// Adding the first item to an empty JComboBox selects it, which fires
				    	// chrCombo's item listener and loads the genes of that chromosome.
				    	chrCombo.addItem(array[i]);
			        }
				    
					
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				
			}
        	
        });
        
        // reload the sorted gene symbols of the selected build and chromosome
        chrCombo.addItemListener(new ItemListener(){
        	

			@Override
			public void itemStateChanged(ItemEvent event) {
				
				try {
					// Returns while either combo is empty, for example right after the build
					// listener clears chrCombo.
					if ((chrCombo.getItemCount()==0)||(buildCombo.getItemCount()==0))
						return;
					if (geneCombo.getItemCount()>0)
						geneCombo.removeAllItems();
					String build="";
					if (buildCombo.getSelectedIndex()==-1)
					{
						build=buildCombo.getItemAt(0).toString(); 
								
					}
					else
					{
						build=buildCombo.getSelectedItem().toString();
					}
					String chr="";
					// Falls back to the first chromosome when none is selected, in the same way as
					// the build fallback.
					if (chrCombo.getSelectedIndex()==-1)
					{
						chr=chrCombo.getItemAt(0).toString(); 
								
					}
					else
					{
						chr=chrCombo.getSelectedItem().toString();
					}
							
				  // The genes come from the RefSeq symbols of the GenomeBuild looked up for this
				  // build and chromosome.
				  GenomeBuild bld=GenomeBuild.getGenomeBuild(build, chr);
				  String[] arrSymbols=bld.getRefseqInfo().getSymbol();
				  // Arrays.asList is a view over arrSymbols, so sorting the list also reorders the
				  // array; natural String order puts "BRCA1" before "TP53", and uppercase letters
				  // before lowercase ones.
				  List<String> list=Arrays.asList(arrSymbols);
				  Collections.sort(list);
				  for (int i=0;i<arrSymbols.length;i++)
			        {
				    	geneCombo.addItem(list.get(i));
			        }
					
					
					
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				
			}
        	
        });
        
        

        // Runs the build listener by hand, which ignores its event argument; this fills chrCombo
        // and, through the first-item selection, geneCombo.
        if (buildCombo.getItemCount() > 0)
            buildListener.itemStateChanged(null);

        // Edit mode: the stored condition decides which radio button, mode and fields are set.
        if (workspace.get(CGHWorkspaceKeys.CURRENT_CGH_QUERY) != null) {
            try {
                CGHQueryCondition cond = (CGHQueryCondition) workspace
                        .get(CGHWorkspaceKeys.CURRENT_CGH_QUERY);
                if (cond != null && cond.getOperator() != null) {
                    this.operator = cond.getOperator();
                }
                // Each branch selects a radio button, which fires its change listener, and then
                // sets the mode so that the right controls end up enabled.
                CGHConditionType type = cond.getConditionType();
                if (type == CGHConditionType.ABERRATION_IS_PRESENT) {
                    chrField.setText(cond.getChrName().trim());
                    startField.setText(cond.getStart() + "");
                    stopField.setText(cond.getStop() + "");
                    // firstCombo already starts at index 0, so setSelectedIndex(0) fires no item
                    // event; the explicit setEnabled calls below turn the annotation and threshold
                    // controls off instead.
                    abrButton.setSelected(true);
                    firstCombo.setSelectedIndex(0);
                    
                    buildCombo.setEnabled(false);
                    chrCombo.setEnabled(false);
                    geneCombo.setEnabled(false);
                    buildLabel.setEnabled(false);
                    chrLabel.setEnabled(false);
                    geneLabel.setEnabled(false);
                    thresholdLabel.setEnabled(false);
                    thresholdField.setEnabled(false);
                    anotaionLbl.setEnabled(false);
                    

                } else if (type == CGHConditionType.ABERRATION_IS_SIMILAR_TO) {
                    chrField.setText(cond.getChrName().trim());
                    startField.setText(cond.getStart() + "");
                    stopField.setText(cond.getStop() + "");
                    thresholdField.setText(cond.getThreshold() + "");
                    abrButton.setSelected(true);
                    // Moving to index 1 fires firstCombo's listener, which turns the threshold on;
                    // the two setEnabled calls below repeat that.
                    firstCombo.setSelectedIndex(1);
                    thresholdLabel.setEnabled(true);
                    thresholdField.setEnabled(true);

                } else if (type == CGHConditionType.ABERRATION_HAS_ANOTTATION) {
                	// The order build, chromosome, gene matters: each selection that changes the
                	// build or chromosome reloads the next combo, so the gene can only be found
                	// after its chromosome's list has been loaded.
                	buildCombo.setSelectedItem(cond.getAnnotationBuild());
                	chrCombo.setSelectedItem(cond.getAnnotationChr());
                	geneCombo.setSelectedItem(cond.getAnnotationGene());
                	abrButton.setSelected(true);
                    firstCombo.setSelectedIndex(2);
                    buildCombo.setEnabled(true);
                    chrCombo.setEnabled(true);
                    geneCombo.setEnabled(true);
                    buildLabel.setEnabled(true);
                    chrLabel.setEnabled(true);
                    geneLabel.setEnabled(true);
                    anotaionLbl.setEnabled(true);
                	                    
                } else if (type == CGHConditionType.ATTRIBUTE_MATCH) {
                    // On a non-editable JComboBox, setSelectedItem with a name that is not in the
                    // list leaves the current selection unchanged.
                    secondCombo.setSelectedItem(cond.getAttributeName());
                    attributeChoice.setSelectedIndex(1);
                    attrField.setText(cond.getAttributeValue());
                    attrButton.setSelected(true);

                    setCmpEnable(rightAttributeFieldPanel, attributeChoice
                            .getSelectedItem().equals("Matches"));

                    setCmpEnable(rightAttributePanel, !attributeChoice
                            .getSelectedItem().equals("Matches"));
                    // Returning skips the CGH block at the end; the attrButton change listener
                    // fired by setSelected has already switched the two groups.
                    return;
                    
                } else if (type == CGHConditionType.ATTRIBUTE_IN_RANGE) {

                    secondCombo.setSelectedItem(cond.getAttributeName());
                    attributeChoice.setSelectedIndex(0);
                    attrStartField.setText(cond.getStart() + "");
                    attrStopField.setText(cond.getStop() + "");
                    attrButton.setSelected(true);

                    setCmpEnable(rightAttributeFieldPanel, attributeChoice
                            .getSelectedItem().equals("Matches"));

                    setCmpEnable(rightAttributePanel, !attributeChoice
                            .getSelectedItem().equals("Matches"));
                    return;

                }
               
            } catch (CGHException e) {
                objLogger.debug(e);
               
            }

        } else {
            // New condition: in CGH mode the aberration group starts selected in "present in"
            // mode; otherwise the aberration group is disabled and only attributes can be chosen.
            if (CGHUtil.isCGH()) {
                // set default group as aberration
                abrButton.setSelected(true);
                firstCombo.setSelectedIndex(0);
            } else {
                abrButton.setSelected(false);
                abrButton.setEnabled(false);
                attrButton.setSelected(true);
            }
        }
        // Outside CGH mode the enabling done by the attrButton listener stands as it is.
        if (!CGHUtil.isCGH()) {
            return;
        }

        // Brings both groups in line with the selected radio button, then corrects the controls
        // inside the aberration group for modes 0 and 1.
        setCmpEnable(abrPanel, abrButton.isSelected());
        setCmpEnable(lowerPanel, attrButton.isSelected());

        // For "present in" and "similar to" the annotation controls are off. The threshold is on
        // only for "similar to".
        if (abrButton.isSelected()
                && (firstCombo.getSelectedIndex() == 0 || firstCombo
                        .getSelectedIndex() == 1)) {
            buildCombo.setEnabled(false);
            chrCombo.setEnabled(false);
            geneCombo.setEnabled(false);
            buildLabel.setEnabled(false);
            chrLabel.setEnabled(false);
            geneLabel.setEnabled(false);
            anotaionLbl.setEnabled(false);
            
            thresholdLabel.setEnabled(firstCombo.getSelectedIndex() == 1);
            thresholdField.setEnabled(firstCombo.getSelectedIndex() == 1);

        }

    }

    // creating ui
    @Override
    public void createUI(JPanel panel) {
        objLogger.debug("EditConditionsDlg : createUI");
       
        // The grid has radio buttons in column 0 and their panels in column 1: row 1 holds
        // aberration, row 2 attributes and row 3 the buttons.
        panel.setLayout(new GridBagLayout());

        // The group makes the two radio buttons exclusive, so selecting one deselects the other
        // and fires both change listeners.
        ButtonGroup buttonGroup = new ButtonGroup();
       
        buttonGroup.add(abrButton);
        buttonGroup.add(attrButton);

        panel.add(abrButton, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        5, 1, 1, 5), 0, 0));
        panel.add(abrPanel, new GridBagConstraints(1, 1, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 1, 1, 5), 0, 0));

        // attributes
        panel.add(attrButton, new GridBagConstraints(0, 2, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        5, 1, 1, 5), 0, 0));
        panel.add(lowerPanel, new GridBagConstraints(1, 2, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 1, 1, 5), 0, 0));

        panel.add(getButtonPanel(), new GridBagConstraints(1, 3, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 1, 1, 5), 0, 0));
        
        

    }

    /**
     * Recurses only into JPanels and switches the leaf components, never the panels themselves;
     * for lowerPanel this reaches secondCombo, attributeChoice and the fields and labels inside
     * both nested attribute panels.
     */
    public void setCmpEnable(Component c, boolean isEnabled) {
        if (c instanceof JPanel) {
            java.awt.Component[] comps = ((JPanel) c).getComponents();
            for (int i = 0; i < comps.length; i++) {
                setCmpEnable(comps[i], isEnabled);
            }
        } else {
            c.setEnabled(isEnabled);
        }
    }

    // components with the given name get isEnabled, all others are enabled
    public void setCmpEnable(Component c, String name, boolean isEnabled) {
        if (c instanceof JPanel) {
            java.awt.Component[] comps = ((JPanel) c).getComponents();
            for (int i = 0; i < comps.length; i++) {
                setCmpEnable(comps[i], name, isEnabled);
            }
        } else if (c.getName() != null && c.getName().equalsIgnoreCase(name)) {
            c.setEnabled(isEnabled);
        } else {
            c.setEnabled(true);
        }
    }

    // upper panel of aberration
    public JPanel getAberrationPanel() {
        JPanel panel = new JPanel(
                new java.awt.GridBagLayout());
        panel.setBorder(new TitledBorder("Aberration"));
        // Uses the same mode-to-controls mapping as the abrButton listener but leaves firstCombo
        // and lowerPanel alone; it runs for both the deselect and select events, each time with
        // the current selection.
        firstCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ev) {

                if (firstCombo.getSelectedItem().equals(
                        "Aberration is present in")) {
                    setCmpEnable(upperAbrPanel, "Threshold", false);
                    setCmpEnable(lowerAbrPanel, false);
                } else if (firstCombo.getSelectedItem().equals(
                        "Aberration is similar to")) {
                    setCmpEnable(upperAbrPanel, "Threshold", true);
                    setCmpEnable(lowerAbrPanel, false);

                } else {
                    setCmpEnable(upperAbrPanel, false);
                    setCmpEnable(lowerAbrPanel, true);

                }
            }
        });
        panel.add(firstCombo, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                new Insets(5, 1, 1, 5), 0, 0));

        JPanel panelA = new JPanel(
                new GridBagLayout());
        // A component has only one parent, so this add moves firstCombo out of panel; it ends up
        // in panelA with an 80-pixel top inset.
        panelA.add(firstCombo, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(80, 1, 1, 5), 0, 0));

        panel.add(panelA, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                new Insets(5, 1, 1, 5), 0, 0));


        panel.add(upperAbrPanel, new GridBagConstraints(1, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(
                        5, 1, 1, 5), 0, 0));
        panel.add(lowerAbrPanel, new GridBagConstraints(1, 1, 1, 1, 1, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(
                        5, 1, 1, 5), 0, 0));
        
        
        JTextArea helpText =new JTextArea();
		 helpText.setEditable(false);
		 helpText.setOpaque(false);
		 // The icon is looked up as a resource relative to RefSeqPane's class, so warning.gif must
		 // sit on the classpath beside that class.
		 ImageIcon warningImage =
			            new ImageIcon(RefSeqPane.class.getResource("warning.gif"));
		 JLabel imglabel=new JLabel(warningImage);
		 Dimension tip_labelDim = new java.awt.Dimension(30,30);		       
		    
		    imglabel.setPreferredSize(tip_labelDim);
		    imglabel.setMaximumSize(tip_labelDim);
		    imglabel.setMinimumSize(tip_labelDim);
		    
		 JPanel warningPanel = new JPanel(
	                new GridBagLayout());
		 warningPanel.setBorder(new TitledBorder(""));
		 
		 // A fixed 600x30 box with word wrapping, so long help text wraps inside it rather than
		 // widening the dialog.
		 Dimension tip_TextDim = new java.awt.Dimension(600,30);
		    
		 helpText.setPreferredSize(tip_TextDim);
		 helpText.setMaximumSize(tip_TextDim);
		 helpText.setMinimumSize(tip_TextDim);
		
		 helpText.setWrapStyleWord( true );
		 helpText.setLineWrap( true );
		 helpText.setEditable(false);
		 
		 // The help text comes from the CGHMessages catalog.
		 String helpStr = CGHMessages.getMessage(31266);
		 
		 helpText.setText(helpStr);
		 
		 
		 warningPanel.add(imglabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 1,
							1, 5), 0, 0));
		 warningPanel.add(helpText, new GridBagConstraints(1, 0, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1,
							1, 5), 0, 0));
		 
		 // gridwidth 2 stretches the warning row under both the mode combo and the sub-panels.
		 panel.add(warningPanel, new GridBagConstraints(0, 2, 2, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1,
							1, 5), 0, 0));
		 

        return panel;
    }

    /**
     * Grid rows: the labels are in row 0, the chromosome/start/stop fields in row 1 with "Region"
     * to their right, example values in row 2, and the threshold label and field in rows 3 and 4
     * under the stop column.
     */
    public JPanel getUpperAbrPanel() {
        JPanel panel = new JPanel(
                new GridBagLayout());
        panel.setBorder(new TitledBorder("Aberration"));
        


        Dimension largeTextDim = new java.awt.Dimension(100, 20);
        chrField.setPreferredSize(largeTextDim);
        chrField.setMinimumSize(largeTextDim);
        chrField.setMaximumSize(largeTextDim);
        Dimension smallTextDim = new java.awt.Dimension(70, 20);
        startField.setPreferredSize(smallTextDim);
        startField.setMinimumSize(smallTextDim);
        startField.setMaximumSize(smallTextDim);

        stopField.setPreferredSize(smallTextDim);
        stopField.setMinimumSize(smallTextDim);
        stopField.setMaximumSize(smallTextDim);

        // This name is the key that the named setCmpEnable matches in the listeners.
        thresholdField.setName("Threshold");

        thresholdField.setPreferredSize(smallTextDim);
        thresholdField.setMinimumSize(smallTextDim);
        chrField.setMaximumSize(smallTextDim);

        QueryLabel chrLbl = new QueryLabel("Chromosome");
        QueryLabel startLbl = new QueryLabel("Start");
        QueryLabel stopLbl = new QueryLabel("Stop");

      
        thresholdLabel.setName("Threshold");
        QueryLabel regionLbl = new QueryLabel("Region");

        panel.add(chrLbl, new GridBagConstraints(0, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(startLbl, new GridBagConstraints(1, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(stopLbl, new GridBagConstraints(2, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

      

        panel.add(chrField, new GridBagConstraints(0, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(startField, new GridBagConstraints(1, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(stopField, new GridBagConstraints(2, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(regionLbl, new GridBagConstraints(3, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

       

        // Plain JLabels that show the expected input format under each field.
        JLabel chrEx = new JLabel("Ex. Chr1");
        JLabel startEx = new JLabel("Ex. 100000");
        JLabel stopEx = new JLabel("Ex. 200000");

        panel.add(chrEx, new GridBagConstraints(0, 2, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(startEx, new GridBagConstraints(1, 2, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(stopEx, new GridBagConstraints(2, 2, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

      

        panel.add(thresholdLabel, new GridBagConstraints(2, 3, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        panel.add(thresholdField, new GridBagConstraints(2, 4, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        return panel;
    }

    // lower panel of aberration
    public JPanel getLowerAbrPanel() {
        // Row 0 holds the build, chromosome and gene labels, and row 1 holds the three combos
        // followed by the "has aberration" label.
        JPanel panel = new JPanel(
                new java.awt.GridBagLayout());
        panel.setBorder(new TitledBorder("Annotation"));
       

        
        Dimension largeTextDim = new java.awt.Dimension(100, 20);
        buildCombo.setPreferredSize(largeTextDim);
        buildCombo.setMinimumSize(largeTextDim);
        buildCombo.setMaximumSize(largeTextDim);

        chrCombo.setPreferredSize(largeTextDim);
        chrCombo.setMinimumSize(largeTextDim);
        chrCombo.setMaximumSize(largeTextDim);      

        geneCombo.setPreferredSize(largeTextDim);
        geneCombo.setMinimumSize(largeTextDim);
        geneCombo.setMaximumSize(largeTextDim);

      


        panel.add(buildLabel, new GridBagConstraints(0, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));


        panel.add(chrLabel, new GridBagConstraints(1, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(geneLabel, new GridBagConstraints(2, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

     

        panel.add(buildCombo, new GridBagConstraints(0, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(5, 1, 1, 5), 0, 0));
        panel.add(chrCombo, new GridBagConstraints(1, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(5, 1, 1, 5), 0, 0));
        panel.add(geneCombo, new GridBagConstraints(2, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(5, 1, 1, 5), 0, 0));
        panel.add(anotaionLbl, new GridBagConstraints(3, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

      

        return panel;
    }
   

    // lower panel
    public JPanel getLowerPanel() {
        // secondCombo and attributeChoice fill rows 1 to 4 on the left; the range panel and, below
        // it, the value panel share columns 3 and 4.
        JPanel panel = new JPanel(
                new java.awt.GridBagLayout());
        panel.setBorder(new TitledBorder("Attributes"));

        Dimension largeTextDim = new java.awt.Dimension(100, 20);
        Dimension smallTextDim = new java.awt.Dimension(70, 20);

        // The attribute list is read while this field is initialized, so it reflects the
        // attributes known when the dialog object is created.
        MicroArrayAttribute[] attributes = CGHUtil.getMicroArrayAttributes();

        for (int index = 0; index < attributes.length; ++index) {

            secondCombo.addItem(attributes[index].getName());
        }
        panel.add(secondCombo, new GridBagConstraints(0, 1, 1, 4, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        Dimension dim = new java.awt.Dimension(120, 25);
        secondCombo.setPreferredSize(dim);
        secondCombo.setMinimumSize(dim);
        secondCombo.setMaximumSize(dim);

        attributeChoice.setPreferredSize(dim);
        attributeChoice.setMinimumSize(dim);
        attributeChoice.setMaximumSize(dim);

        // Switching between "Is in range" and "Matches" flips which of the two right-hand panels
        // can be edited.
        attributeChoice.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ev) {
                setCmpEnable(rightAttributeFieldPanel, attributeChoice
                        .getSelectedItem().equals("Matches"));

                setCmpEnable(rightAttributePanel, !attributeChoice
                        .getSelectedItem().equals("Matches"));
            }

        });

        panel.add(attributeChoice, new GridBagConstraints(1, 1, 1, 4, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        panel.add(rightAttributePanel, new GridBagConstraints(3, 0, 2, 2, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        panel.add(rightAttributeFieldPanel, new GridBagConstraints(3, 2, 2, 1,
                0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 1, 1, 5), 0, 0));

        return panel;
    }

    /**
     * Start and stop fields under a "Range" border; used when attributeChoice is "Is in range".
     */
    public JPanel getRightAttributePanel() {
        JPanel panel = new JPanel(
                new GridBagLayout());
        panel.setBorder(new TitledBorder("Range"));
        Dimension largeTextDim = new java.awt.Dimension(100, 20);
        Dimension smallTextDim = new java.awt.Dimension(70, 20);

        attrStartField.setPreferredSize(smallTextDim);
        attrStartField.setMinimumSize(smallTextDim);
        attrStartField.setMaximumSize(smallTextDim);
        attrStopField.setPreferredSize(smallTextDim);
        attrStopField.setMinimumSize(smallTextDim);
        attrStopField.setMaximumSize(smallTextDim);

        QueryLabel attrStartLbl = new QueryLabel("Start");
        QueryLabel attrStopLbl = new QueryLabel("Stop");

        panel.add(attrStartLbl, new GridBagConstraints(0, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(attrStopLbl, new GridBagConstraints(1, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        panel.add(attrStartField, new GridBagConstraints(0, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(attrStopField, new GridBagConstraints(1, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        return panel;
    }

    /**
     * A single labelled value field; used when attributeChoice is "Matches".
     */
    public JPanel getRightAttributeFieldPanel() {
        JPanel panel = new JPanel(
                new GridBagLayout());
        Dimension smallTextDim = new java.awt.Dimension(70, 20);

        attrField.setPreferredSize(smallTextDim);
        attrField.setMinimumSize(smallTextDim);
        attrField.setMaximumSize(smallTextDim);

        QueryLabel matchesLbl = new QueryLabel("Attribute value");

        panel.add(matchesLbl, new GridBagConstraints(0, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(attrField, new GridBagConstraints(0, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        return panel;
    }

    /**
     * Builds the Ok and Cancel buttons. Ok checks the input and stores an encoded condition in the
     * workspace; Cancel closes without storing anything.
     */
    public JPanel getButtonPanel() {

        javax.swing.JPanel panel = new javax.swing.JPanel(
                new java.awt.GridBagLayout());
       
        JButton button = new JButton("Ok");
        button.setPreferredSize(btndim);
        button.setMinimumSize(btndim);
        button.setMaximumSize(btndim);
        
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               
                // errorMsg does not hold an error; it collects the '@'-joined condition text
                // passed to the CGHQueryCondition constructor.
                CGHQueryCondition condition = null;
                String errorMsg = new String();
                String strInvalidMsg = "Please provide a valid value.";

                // Stays ABERRATION_IS_PRESENT unless one of the branches below replaces it.
                CGHConditionType type = CGHConditionType.ABERRATION_IS_PRESENT;

                // Both start at 0, so in Annotation mode, where nothing is parsed, the start >
                // stop check passes.
                double start = 0;
                double stop = 0;

                // check if the aberration button is selected
                if (abrButton.isSelected()) {

					if (firstCombo != null
							&& (firstCombo.getSelectedItem().equals("Aberration is similar to") || firstCombo
									.getSelectedItem().equals("Aberration is present in"))) {
						// validate all fields
						if ((chrField.getText() == null)
								|| (chrField.getText().equals(""))) {
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									strInvalidMsg);
							return;
						}
						try {
							// Both a -1 result and any exception from CGHUtil.getChrAsInt count as
							// an invalid chromosome.
							int chr = CGHUtil.getChrAsInt(chrField.getText());
							if (chr == -1) {
								JOptionPane.showMessageDialog(
										CGHUIManager.frame, strInvalidMsg);
								return;
							}
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									strInvalidMsg);
							return;
						}

						try {
							// Empty or non-numeric text throws NumberFormatException, which shows
							// the message and keeps the dialog open.
							start = Double.parseDouble(startField.getText());
						} catch (NumberFormatException ex) {

							JOptionPane.showMessageDialog(CGHUIManager.frame,
									strInvalidMsg);
							return;
						}

						try {
							stop = Double.parseDouble(stopField.getText());
						} catch (NumberFormatException ex) {

							JOptionPane.showMessageDialog(CGHUIManager.frame,
									strInvalidMsg);
							return;
						}
					}

					// check for start and stop range and threshold
                    if (start > stop) {
                        // Rejects a reversed region, for example start 200000 with stop 100000.
                        JOptionPane.showMessageDialog(CGHUIManager.frame,
                                strInvalidMsg);
                        return;
                    }

                    if (firstCombo != null
                            && firstCombo.getSelectedItem().equals(
                                    "Aberration is similar to")) {
                        try {
                            // The threshold must lie in [0, 1] with both ends allowed: 0.5 passes
                            // and 1.2 is rejected.
                            float thr = Float.parseFloat(thresholdField
                                    .getText());
                            if (thr > 1 || thr < 0) {
                                JOptionPane
                                        .showMessageDialog(CGHUIManager.frame,
                                                "Please choose value for threshold between 0 and 1");
                                return;
                            }
                            type = CGHConditionType.ABERRATION_IS_SIMILAR_TO;
                        } catch (NumberFormatException ex) {

                            JOptionPane.showMessageDialog(CGHUIManager.frame,
                                    strInvalidMsg);
                            return;
                        }

                        // These are parsed again only to get longValue, which drops any fraction:
                        // "100000.9" becomes 100000.
                        Double startDouble = Double.parseDouble (startField.getText());
                        Double stopDouble = Double.parseDouble (stopField.getText());
                       
                       
                        errorMsg = chrField.getText() + "@" + startDouble.longValue() + "@"
                                + stopDouble.longValue() + "@" + thresholdField.getText();
                        
                       
                    } else if (firstCombo != null
							&& firstCombo.getSelectedItem().equals(
									"Annotation")) {
						// Annotation text has the form build@chromosome@gene, taken from the
						// current combo selections.
						String selBuild=buildCombo.getSelectedItem().toString();
						String selChr=chrCombo.getSelectedItem().toString();
						String selGene=geneCombo.getSelectedItem().toString();
						type=CGHConditionType.ABERRATION_HAS_ANOTTATION;
						errorMsg=selBuild+"@"+selChr+"@"+selGene;
                        
                    }
                    else {

						// present or has aberration
                        Double startDouble = Double.parseDouble (startField.getText());
                        Double stopDouble = Double.parseDouble (stopField.getText());
                       
                       
                        // "present in" uses the same form as "similar to" but without the
                        // threshold, e.g. "Chr1@100000@200000".
                        errorMsg = chrField.getText() + "@" + startDouble.longValue() + "@"
                            + stopDouble.longValue();
                        
                    }
                } else {
                    // check for correct attribute value
                    String attributeName = secondCombo.getSelectedItem().toString();
                        // In the attribute group, "Matches" gives name@value and the range choice
                        // gives start@stop@name, so the attribute name sits in a different
                        // position in the two forms.
                        if (attributeChoice.getSelectedItem().equals(
                                "Matches")) {
                            // the attribute value must not be null or empty
                            if (attrField.getText()==null||attrField.getText().equalsIgnoreCase(""))
                            {
                            	JOptionPane.showMessageDialog(CGHUIManager.frame,
                            			strInvalidMsg);
                            	  return;
                            }
                            
                            // For example, a value of 5 gives the attribute name followed by "@5".
                            errorMsg =  secondCombo.getSelectedItem().toString()
                                    + "@" + attrField.getText();
                           
                            type = CGHConditionType.ATTRIBUTE_MATCH;
                        } else {

                            try {
                                // The bounds are parsed only to check them; the raw text is what
                                // goes into the condition.
                                start = Double.parseDouble(attrStartField
                                        .getText());
                            } catch (NumberFormatException ex) {

                                JOptionPane.showMessageDialog(
                                        CGHUIManager.frame, strInvalidMsg);
                                return;
                            }

                            try {
                                stop = Double
                                        .parseDouble(attrStopField.getText());
                            } catch (NumberFormatException ex) {

                                JOptionPane.showMessageDialog(
                                        CGHUIManager.frame, strInvalidMsg);
                                return;
                            }

                            // Uses the same ordering rule as the region check: a start of 3 with a
                            // stop of 1.5 is rejected.
                            if (start > stop) {
                                JOptionPane.showMessageDialog(
                                        CGHUIManager.frame, strInvalidMsg);
                                return;
                            }

                                // Range bounds of 1.5 and 3 give "1.5@3@" followed by the
                                // attribute name, written exactly as typed.
                                errorMsg = attrStartField.getText()
                                    + "@"
                                    + attrStopField.getText()
                                    + "@"
                                    + secondCombo.getSelectedItem().toString();

                            type = CGHConditionType.ATTRIBUTE_IN_RANGE;

                        }

                }

                // For a new condition operator is empty, so the region example becomes
                // "Chr1@100000@200000@".
                errorMsg += "@"+operator;
                condition = new CGHQueryCondition(errorMsg);
                condition.setConditionType(type);
                
                WorkSpace ws = WorkSpace.getInstance();

                // The string above carries the operator untrimmed, while this setter gets the
                // trimmed copy.
                condition.setOperator(operator.trim());

                // Writing this key makes the next opening of the dialog use the "Edit Condition"
                // title and prefill from this condition.
                ws.set(CGHWorkspaceKeys.CURRENT_CGH_QUERY, condition);
                // Every failed check returns before this line, so the dialog closes only after a
                // condition has been stored.
                dlg.dispose();

            }
        });
        
        
        JButton button1 = new JButton("Cancel");
        button1.setPreferredSize(btndim);
        button1.setMinimumSize(btndim);
        button1.setMaximumSize(btndim);
        button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closes without touching the workspace, so CURRENT_CGH_QUERY keeps its previous
                // value.
                dlg.dispose();

            }
        });


        // Ok goes in column 0 with horizontal weight 1 and Cancel in column 1 with weight 0, both
        // anchored to the north-east.
        panel.add(button, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));
        panel.add(button1, new GridBagConstraints(1, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,
                        1, 1, 5), 0, 0));

        return panel;

    }

    /**
     * A JLabel used for the field captions in this dialog.
     */
    class QueryLabel extends JLabel {

        public QueryLabel(String label) {
            super(label);
            // LEADING places the text before any icon the label is given.
            this.setHorizontalTextPosition(JLabel.LEADING);

        }

        public QueryLabel() {
            this.setHorizontalTextPosition(JLabel.LEADING);

        }

    }
    
}
