/*
 * Builds a Swing dialog that collects a name, description, genome build, chromosome, start/stop
 * range, colour and, in track mode, a set of track sources, then writes them into the shared
 * WorkSpace and runs one command. The mode comes from WorkSpace key 30119 and is compared with
 * TRACK, GENE_LIST and SHOW_COPY_NUMBER. It decides the layout, dialog size, title, starting state
 * of the OK button and which command runs. createUI must run before showDataInDialog or
 * actionPerformed, because it creates the fields, radio buttons and listeners they use. The
 * start/stop window is computed once in createUI and restored whenever a non-user-defined range
 * option is chosen.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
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
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * <p/>
 * It act as a dialog for the user to create Gene List.
 */
public class CreateGeneListUI extends CGHDialog implements ActionListener {

    /**
     * Colour shown in the swatch and written under key 10014 on OK. Only the colour chooser
     * replaces it, and only when the chooser returns a non-null colour.
     */
    private Color color = Color.RED;

    /**
     * These three radio buttons are created and grouped in getChrStartStopPanel. They stay null if
     * createUI returns early, which is why showDataInDialog checks for null.
     */
    private JRadioButton userDefined;
    private JRadioButton completeGeneView;
    private JRadioButton aberrantRegion;
    private JComboBox chrComboBox;
    private JTextField stopTextField;
    private JTextField startTextField;
    private JComboBox buildComboBox;
    private JCheckBox saveTrack;
    /**
     * Made visible only in TRACK mode. The track-source checkboxes then enable or grey it as the
     * selection changes.
     */
    private JLabel warnLabel = new JLabel("* No track source available/selected.");


    /**
     * Range centred on the cursor, computed in createUI. It fills the start/stop fields at startup
     * and again whenever the complete-gene or aberrant-region option is picked.
     */
    private int start;
    private int stop;
    /**
     * Starts as the workspace build. The build combo listener overwrites it on every selection
     * change.
     */
    private String buildName;
    /**
     * Read from key 30119 in createUI, getDialogSize and setDialogTitle. Every mode branch
     * compares it with the three constants below.
     */
    private int mode;

    public static int SHOW_COPY_NUMBER = 2;
    public static int GENE_LIST = 1;
    public static int TRACK = 0;

    /**
     * Holds the text of each checked track-source box. Checkbox listeners add and remove entries,
     * and in TRACK mode the list is written under key 50007.
     */
    public ArrayList<String> trackSourcesList = new java.util.ArrayList<String>();
    /**
     * These flags are set near the start of createUI, before the panels are built. trackSourcePane
     * and getChrStartStopPanel read them to decide which controls are enabled.
     */
    boolean isExpSelected = false;
    boolean isAberrationCalc = false;
    boolean isCnvrCalc = false;
    boolean isProbeMethylationCalc = false;
    boolean isCH3Mode = false;
    /**
     * Created with the object rather than in createUI, because the track-source listeners enable
     * and disable this same button.
     */
    private JButton okButton = new JButton();

    private static Logger objLogger = Logger.getLogger(CreateGeneListUI.class.getName());
    /**
     * Build and chromosome selected when the dialog opened. actionPerformed puts them back when a
     * non-user-defined option is chosen.
     */
    private String defaultBuild;
    private String defaultChr;

    /**
     * This method is responsible for creating the UI.
     *
     * @param panel The panel on which the UI will be created.
     */
    public void createUI(JPanel panel) {
        WorkSpace ref = WorkSpace.getInstance();       
        Experiment selectedExperiment = ref.getSelectedExperiment();
        
        // Determine which track sources are available for the selected experiment
        this.isCH3Mode = false;
        if (CGHUtil.isCH3()) {
            if(selectedExperiment != null) {
                isExpSelected = true;
                isCH3Mode = true;
            }           
        } else{
            if(selectedExperiment != null) {
                MicroArrayInfo[] cghArrays = selectedExperiment.getSelectedCGHArrays();
                if(cghArrays != null && cghArrays.length>0) {
                    isExpSelected = true;
                }
            }
        }
        
        // Key 301 is cast straight to Boolean. Key 30240 is read twice so that a null value
        // becomes false.
        isAberrationCalc = (Boolean)ref.get(301);
        isCnvrCalc = ((CNVRResult)ref.get(21183))!= null;  
        isProbeMethylationCalc = (Boolean)ref.get(30240) == null?
                false:(Boolean)ref.get(30240);

        JLabel lblN = new JLabel();
        JTextField nameTextField = new CGHTextField();

        JLabel lblD = new JLabel();
        JTextArea txtD = new JTextArea();
        JScrollPane sp = new JScrollPane(txtD);

        startTextField = new JTextField();
        stopTextField = new JTextField();

        JLabel lblBuild = new JLabel();
        buildComboBox = new JComboBox();

        JButton cancelButton = new JButton();

        okButton.setMnemonic('o');
        cancelButton.setMnemonic('c');
        // Sets the starting OK state. TRACK starts disabled with the warning visible until a
        // source is checked. SHOW_COPY_NUMBER is disabled when no experiment qualifies. Every
        // other mode starts enabled.
        mode = (Integer) WorkSpace.getInstance().get(30119);
        if (mode != TRACK) {
            warnLabel.setVisible(false);
            
            if( mode == SHOW_COPY_NUMBER && !isExpSelected  ) {
                    okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }           
        } else {
            okButton.setEnabled(false);
            warnLabel.setVisible(true);
        }

        chrComboBox = new JComboBox();

        int chrStart = -1;

        // The workspace index is treated as 1-based. Anything below 1 falls back to the first
        // chromosome, so 0 becomes 1, which is combo index 0.
        int selIndex = ref.getSelectedChrIndex();
        if (selIndex < 1) {
            selIndex = 1;
        }

        buildName = ref.getBuidName();

        // With no build name the method returns before any listener, radio button or layout is
        // added, so the panel stays empty.
        if (buildName == null) {
            return;
        }

        String[] arrChr = null;
        // A failed lookup is only printed and leaves arrChr null. The check below then ends
        // createUI with the chromosome combo empty.
        try {
			arrChr = GenomeBuild.getAllChromosomes(buildName);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

        for (int i = 0; arrChr != null && i < arrChr.length; i++) {
            chrComboBox.addItem(arrChr[i]);
        }
        if (arrChr == null || arrChr.length < 1)
            return;

        // selIndex must not exceed the number of chromosomes, since selIndex - 1 indexes arrChr
        // directly.
        chrComboBox.setSelectedIndex(selIndex - 1);
        defaultChr = arrChr[selIndex-1];
        
        
        // Starts as an empty array so that a failed lookup leaves the build combo empty instead of
        // failing in the loop.
        String[] genomeBuilds = {};
        try {
			genomeBuilds = GenomeBuild.getAllGenomeBuilds();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
        for (int j = 0; j < genomeBuilds.length; j++) {
            buildComboBox.addItem(genomeBuilds[j]);
        }
        // The build listener is added only after this selection, so setting the initial build here
        // does not repopulate the chromosome list.
        buildComboBox.setSelectedItem(buildName);
        defaultBuild = buildName;

        /*
        The logic is
        Take 1/2 of the ref seq before the span point and another 1/2 after the span point.
         */
        double span = ref.getCursorPosition();
        double refSeqSpan = ref.getRefSeqPosLength();

        // Worked example: cursor 1,000,000 and span 200,000 give start 900,000 and stop 1,100,000.
        // Cursor 50,000 gives start -50,000, clamped to 0, and stop 150,000. The cast truncates
        // fractions, and stop has no upper clamp.
        start = (int) (span - (refSeqSpan / 2));
        if (start < 0) start = 0;
        stop = (int) (span + (refSeqSpan / 2));

        // Every build selection change reloads the chromosome list for that build. If the lookup
        // fails, the error is logged and the chromosome combo is left empty.
        buildComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arge) {
                CreateGeneListUI.this.buildName = (String) CreateGeneListUI.this.buildComboBox.getSelectedItem();
                String[] arrChr = null;
                try {
					 arrChr = GenomeBuild.getAllChromosomes(buildName);
				} catch (CGHException e) {
					objLogger.error(e);
				} catch (IncompleteImportException e) {
					objLogger.error(e);
				}                
                chrComboBox.removeAllItems();
                for (int i = 0; arrChr != null && i < arrChr.length; i++) {
                    chrComboBox.addItem(arrChr[i]);
                }
            }
        });

        // A null name is always rejected. A blank name is accepted only in SHOW_COPY_NUMBER mode,
        // where the trimmed empty string is used.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arge) {
                String name = nameTextField.getText();
                if (name != null &&
                        (CreateGeneListUI.this.mode == CreateGeneListUI.SHOW_COPY_NUMBER ||
                                (name.trim().length() != 0))) {
                    name = (name.trim());

                    // GENE_LIST mode checks only existing gene lists. Other modes check, in order,
                    // existing tracks, the text of message 30255, and every genome build name.
                    // Only the first match shows its message and blocks the command.
                    boolean bDupName = false;
                    if (CreateGeneListUI.this.mode == CreateGeneListUI.GENE_LIST) {
                        if (ref.getListOfGeneList().getGeneListByName(name) != null) {
                            bDupName = true;
                            String[] args = new String[]{name};
                            JOptionPane.showMessageDialog(CGHUIManager.frame,
                                    CGHMessages.getPattern(6007, args));
                        }
                    }
                    else if (ref.getTracks().isExistWithTHisName(name)) {
                        bDupName = true;
                        String[] args = new String[]{name};
                        JOptionPane.showMessageDialog(CGHUIManager.frame,
                                CGHMessages.getPattern(30566, args));
                    }
                    else if (name.equals(CGHMessages.getMessage(30255))) {
                        bDupName = true;
                        String[] args = new String[]{name};
                        JOptionPane.showMessageDialog(CGHUIManager.frame,
                                CGHMessages.getPattern(30566, args));
                    } else {
                        GenomeBuildReader gb = new GenomeBuildReader();
                        String []allBuildingNames = gb.getAllGenomeBuilds();
                        for( int i=0; i<allBuildingNames.length; i++ ) {
                            if(name.equals(allBuildingNames[i])) {
                                bDupName = true;
                                String[] args = new String[]{name};
                                JOptionPane.showMessageDialog(CGHUIManager.frame,
                                        CGHMessages.getPattern(30873, args));
                                break;
                            }
                        }
                        
                    }

                    // The selected radio button decides the value under key 20072 and which build
                    // goes under key 803. User-defined uses the combo's build, and the other two
                    // use the workspace build. Complete gene view also overwrites the text fields
                    // with the computed window, so anything typed there is ignored.
                    if (bDupName == false) {
                        if (userDefined.isSelected() == true) {
                            ref.set(20072, "userDefined");
                            ref.set(803, CreateGeneListUI.this.buildComboBox.getSelectedItem().toString());
                        } else if (completeGeneView.isSelected() == true) {
                            ref.set(20072, "completeGeneView");
                            ref.set(803, ref.getBuidName());

                            CreateGeneListUI.this.startTextField.setText(Integer.toString(start));
                            CreateGeneListUI.this.stopTextField.setText(Integer.toString(stop));
                        } else if (aberrantRegion.isSelected() == true) {
                            ref.set(20072, "belowCursor");
                            ref.set(803, ref.getBuidName());
                        }

                        // parseInt throws NumberFormatException for non-numeric text or values
                        // outside int range. That exception is caught below, and nothing is
                        // written in that case.
                        long sta = 0, sto = 0;
                        try {

                            sta = Integer.parseInt(CreateGeneListUI.this.startTextField.getText());
                            sto = Integer.parseInt(CreateGeneListUI.this.stopTextField.getText());

                            // The range checks are skipped in GENE_LIST mode. In the other modes,
                            // start 500 with stop 500 fails the sta >= sto check, and any negative
                            // value fails the first check.
                            if (CreateGeneListUI.this.mode != GENE_LIST) {

                                if (sta < 0 || sto < 0) {
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30974));
                                    return;
                                }

                                if (sta >= sto) {
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30926));
                                    return;
                                }
                            }


                            // Every value is stored in the workspace before the command runs,
                            // because the commands read their inputs from these keys.
                            ref.set(800, new Double(sta));
                            ref.set(801, new Double(sto));
                            ref.set(802, CreateGeneListUI.this.chrComboBox.getSelectedItem().toString());
                            ref.set(804, name);
                            ref.set(10014, CreateGeneListUI.this.color);
                            ref.set(805, txtD.getText());

                            if (CreateGeneListUI.this.mode == SHOW_COPY_NUMBER) {
                                CreateGeneListUI.this.callCommand("SHOW_COPY_NUMBER");
                            } else if (CreateGeneListUI.this.mode == GENE_LIST) {
                                CreateGeneListUI.this.callCommand("CREATE_GENELIST");
                            } else {
                                ref.set(50007, CreateGeneListUI.this.trackSourcesList);
                                // When key 21185 holds 2, the save-track checkbox state is stored
                                // under key 806 and two commands run. Otherwise only CREATE_TRACK
                                // runs.
                                Integer viewType = (Integer)ref.get(21185);
                                if( viewType != 2) {
	                            	CreateGeneListUI.this.callCommand("CREATE_TRACK");
	                            } else {
	                            	ref.set(806, CreateGeneListUI.this.saveTrack.isSelected());
	                            	CreateGeneListUI.this.callCommand("CREATE_TRACK", "UPLOAD_TRACK_UCSC");
	                            }
                            }
                        }
                        catch (NumberFormatException nfe) {
                            // The range is not written and the dialog stays open, so the user can
                            // correct the start or stop field.
                            JOptionPane.showMessageDialog(CGHUIManager.frame,
                                    CGHMessages.getMessage(6014) + " for chromosome start and stop.");

                            return;
                        }
                    }
                } else {
                    // Reached for a null name, or for a blank name in any mode other than
                    // SHOW_COPY_NUMBER.
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
                }
            }
        });

        lblN.setText(CGHMessages.getMessage(5010));
        nameTextField.setText("");
		setInitialFocus(nameTextField);

        lblD.setText(CGHMessages.getMessage(5118));
        txtD.setText("");
        txtD.setLineWrap(true);
        txtD.setBorder(BorderFactory.createLoweredBevelBorder());

        // The fields start with the computed window. The radio buttons later decide whether the
        // user may edit it.
        startTextField.setText(Integer.toString(start));
        stopTextField.setText(Integer.toString(stop));

        lblBuild.setText(CGHMessages.getMessage(5121));
        okButton.setText(CGHMessages.getMessage(5122));
        this.setDefaultButton(okButton);
        cancelButton.setText(CGHMessages.getMessage(5123));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arge) {
                CreateGeneListUI.this.close();
            }
        });

        JPanel colorPane = createColorPane();

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new GridLayout(1, 2, 5, 5));

        buttonPane.add(okButton);
        buttonPane.add(cancelButton);

        // The combos get a small preferred and minimum size so that the grid weights, not the item
        // lengths, decide their width.
        buildComboBox.setPreferredSize(new java.awt.Dimension(40, 20));
        buildComboBox.setMinimumSize(new java.awt.Dimension(40, 20));

        chrComboBox.setPreferredSize(new java.awt.Dimension(40, 20));
        chrComboBox.setMinimumSize(new java.awt.Dimension(40, 20));

        panel.setLayout(new GridBagLayout());
        GridBagConstraints gr = null;

        // SHOW_COPY_NUMBER leaves out the name, build and description rows. The chromosome panel
        // then moves up to row 0.
        if (mode != SHOW_COPY_NUMBER) {
            gr = getConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new java.awt.Insets(10, 10, 5, 5), 0, 0);
            panel.add(lblN, gr);

            gr = getConstraints(1, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new java.awt.Insets(10, 5, 5, 5), 0, 0);
            panel.add(lblBuild, gr);

            // In CH3 the name field has a fixed 120-pixel width. Otherwise the name and build
            // columns each get weight 0.5 and share the extra width.
            if (CGHUtil.isCH3()) {
                // Fixed-size name text box for CH3.
                nameTextField.setPreferredSize(new Dimension(120, 20));
                nameTextField.setMinimumSize(new Dimension(120, 20));
                
                gr = getConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new java.awt.Insets(0, 10, 5, 10), 0, 0);
                panel.add(nameTextField, gr);
            
                gr = getConstraints(1, 1, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new java.awt.Insets(0, 5, 5, 10), 0, 0);
                panel.add(buildComboBox, gr);
                
            } else {
            	
            	gr = getConstraints(0, 1, 1, 1, 0.5, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new java.awt.Insets(0, 10, 5, 10), 0, 0);
                panel.add(nameTextField, gr);
                
            	gr = getConstraints(1, 1, 1, 1, 0.5, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new java.awt.Insets(0, 5, 5, 10), 0, 0);
                panel.add(buildComboBox, gr);
                
            }
            
            gr = getConstraints(0, 2, 1, 1, 0.0, 0,
                    GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                    new java.awt.Insets(0, 10, 5, 5), 0, 0);
            panel.add(lblD, gr);
            
            // The description spans both columns with vertical weight 1 and 40 pixels of internal
            // padding, so it takes the spare height.
            gr = getConstraints(0, 3, 2, 1, 0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new java.awt.Insets(0, 10, 5, 10), 0, 40);
            panel.add(sp, gr);

        }

        JPanel chrStartStopPane = getChrStartStopPanel();

        if (mode != SHOW_COPY_NUMBER) {
            gr = getConstraints(0, 4, 2, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new java.awt.Insets(0, 10, 5, 10), 0, 0);
            panel.add(chrStartStopPane, gr);
        } else {
            gr = getConstraints(0, 0, 2, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new java.awt.Insets(0, 10, 5, 10), 0, 0);
            panel.add(chrStartStopPane, gr);
        }

        // TRACK mode puts the source checkboxes and the colour panel side by side in row 5.
        // GENE_LIST shows only the colour panel there.
        if (mode != SHOW_COPY_NUMBER) {
            if (mode != GENE_LIST) {
            	JPanel src_colorPane = new JPanel (new GridBagLayout());
                gr = getConstraints(0, 0, 1, 1, 1, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new java.awt.Insets(0, 10, 10, 0), 0, 0);
            	src_colorPane.add(trackSourcePane(), gr);
                
                gr = getConstraints(1, 0, 1, 1, 1, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new java.awt.Insets(0, 0, 10, 10), 0, 0);
                src_colorPane.add(colorPane, gr);
                
                gr = getConstraints(0, 5, 2, 1, 1, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new java.awt.Insets(0,0,0,0), 0, 0);
                panel.add(src_colorPane, gr);
            	
            } else {
                gr = getConstraints(0, 5, 2, 1, 1, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new java.awt.Insets(0, 10, 10, 10), 0, 0);
                panel.add(colorPane, gr);
            }
        }

        // Show the 'Save as track in application' checkbox only for the CH3 track flow
        if (this.mode == TRACK && CGHUtil.isCH3()) {
        	JPanel checkBoxPanel = new JPanel();
        	saveTrack = new JCheckBox();
        	JLabel showTrackLabel = new JLabel("Save as track in application");
        	checkBoxPanel.add(saveTrack);
        	checkBoxPanel.add(showTrackLabel);
        	gr = getConstraints(0, 6, 1, 1, 0, 0,
            	GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
            	new java.awt.Insets(0, 0, 0, 0), 0, 0);
        	panel.add(checkBoxPanel, gr);
			
        	gr = getConstraints(0, 8, 2, 1, 0, 0,
            		GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
            		new java.awt.Insets(0,10, 10, 10), 0, 0);
            panel.add(warnLabel, gr);

        	gr = getConstraints(0, 7, 2, 1, 0, 0,
        		GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        		new java.awt.Insets(0,30, 10, 10), 0, 0);
        	panel.add(buttonPane, gr);  
        }
        else {
        	gr = getConstraints(0, 7, 2, 1, 0, 0,
            		GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
            		new java.awt.Insets(0,10, 10, 10), 0, 0);
            panel.add(warnLabel, gr);

        	gr = getConstraints(0, 6, 2, 1, 0, 0,
            		GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
            		new java.awt.Insets(0,10, 10, 10), 0, 0);
            panel.add(buttonPane, gr);
        }
       

    }
    
    /**
     * Builds a 20x20 colour swatch next to a button that opens JColorChooser. The swatch is final
     * so the listener can repaint it. Cancelling the chooser returns null and leaves the colour
     * unchanged.
     */
    private JPanel createColorPane() {
        final JPanel canvas = new JPanel();
        canvas.setBackground(color);

        JButton b = new JButton("Color");

        int cSize = 20;
        canvas.setPreferredSize(new java.awt.Dimension(cSize, cSize));

        b.setText("Change...");

        b.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                JButton bb = (JButton) evt.getSource();
                Color colorTemp = JColorChooser.showDialog(bb, "Choose Color", color);
                if (colorTemp != null) {
                    color = colorTemp;
                    canvas.setBackground(color);
                }
            }
        });


        GridBagConstraints gr = null;

        JPanel colorPane = new JPanel();

        colorPane.setLayout(new GridBagLayout());

        gr = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new java.awt.Insets(0, 10, 0, 10), 0, 0);
        colorPane.add(canvas, gr);

        gr = new GridBagConstraints(1, 0, 3, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new java.awt.Insets(0, 10, 0, 10), 0, 0);
        colorPane.add(b, gr);


        colorPane.setBorder(new TitledBorder(CGHMessages.getMessage(10032)));

        return colorPane;
    }
    
    /**
     * Source names come from the comma-separated TRACK_SOURCES property, with a built-in default
     * when it is missing or blank. split keeps the spaces around each name, so the default yields
     * " Aberration Results" with a leading space. The comparisons trim, but the checkbox text, and
     * so trackSourcesList, keeps the untrimmed form.
     */
    private JPanel trackSourcePane()
    {
        String track_sourcesKey = CGHUtil.getProperty("TRACK_SOURCES");
        if (track_sourcesKey == null || track_sourcesKey.trim().length() == 0) {
        	track_sourcesKey = " Aberration Results, CNVRs, Methylation Score";
        }

        String arrSource[] = track_sourcesKey.split(",");
        
        JCheckBox sourceBtn ;
        JPanel   srcBtnPane = new JPanel ();
        srcBtnPane.setLayout(new GridBagLayout());
        for(int i =0; i<arrSource.length; i++) {
        	sourceBtn = new JCheckBox(arrSource[i]);
        	// Check whether track sources is source/analysis dependent 
        	if (arrSource[i].trim().equalsIgnoreCase("Aberration Results")){
                sourceBtn.setEnabled(isExpSelected & isAberrationCalc & !isCH3Mode);
            } else if (arrSource[i].trim().equalsIgnoreCase("CNVRs")){
                sourceBtn.setEnabled(isExpSelected & isCnvrCalc & !isCH3Mode);
            } else if (arrSource[i].trim().equalsIgnoreCase("Methylation Score")) {
                sourceBtn.setEnabled(isExpSelected & isProbeMethylationCalc & isCH3Mode);
            } 
            // Checking a box adds its text and enables OK. Unchecking removes one matching entry
            // and disables OK once the list is empty. The warning label is greyed or restored
            // rather than shown or hidden.
            sourceBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                JCheckBox src = (JCheckBox)e.getSource();
                if(src.isSelected()){
                    CreateGeneListUI.this.trackSourcesList.add(src.getText());
                    CreateGeneListUI.this.okButton.setEnabled(true);
                    CreateGeneListUI.this.warnLabel.setEnabled(false);
                }
                else{
                    CreateGeneListUI.this.trackSourcesList.remove(src.getText());
                    if(CreateGeneListUI.this.trackSourcesList.size()<=0){
                        CreateGeneListUI.this.okButton.setEnabled(false);
                        if(CreateGeneListUI.this.mode == TRACK) {
                            CreateGeneListUI.this.warnLabel.setEnabled(true);                        
                        }
                    }
                }
            }
        });
        // Each source gets its own grid row i, so the checkboxes stack in property order.
        srcBtnPane.add(sourceBtn , new GridBagConstraints(0, i, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new java.awt.Insets(0, 10, 0, 10), 0, 0));
        }
        srcBtnPane.setBorder(new TitledBorder(CGHMessages.getMessage(30246)));
        return srcBtnPane ;
    }
    /**
     * Lays out the chromosome, start and stop labels in row 0 and their inputs in row 1, with a
     * separator in row 2 and the three grouped radio buttons in rows 3 to 5. The stop field gets
     * 60 pixels of extra width padding.
     */
    private JPanel getChrStartStopPanel() {        

        JLabel chrLabel = new JLabel(CGHMessages.getMessage(5124));
        JLabel startLabel = new JLabel(CGHMessages.getMessage(5119));
        JLabel stopLabel  = new JLabel(CGHMessages.getMessage(5120));

        JPanel chrPanel = new JPanel(new GridBagLayout());
        chrPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),
        CGHMessages.getMessage(12702)));

        GridBagConstraints gr = getConstraints(0,0, 1,1, 0,0,
                                               GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                                               new java.awt.Insets(0,10,5,5),0,0);
        
        chrPanel.add(chrLabel, gr);

        gr = getConstraints(1,0, 1,1, 0,0,
                                               GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                                               new java.awt.Insets(0,5,5,5),0,0);
        chrPanel.add(startLabel, gr);

        gr = getConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new java.awt.Insets(0, 5, 5, 5), 0, 0);
        chrPanel.add(stopLabel, gr);


        gr = getConstraints(0,1, 1,1, 0.2,0,
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                               new java.awt.Insets(0,10,5,5),0,0);
        chrPanel.add(chrComboBox, gr);

        gr = getConstraints(1,1, 1,1, 0.4,0,
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                               new java.awt.Insets(0,5,5,5),0,0);
        chrPanel.add(startTextField, gr);

       gr = getConstraints(2,1, 1,1, 0.4,0,
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                               new java.awt.Insets(0,5,5,10),60,0);
        chrPanel.add(stopTextField, gr);

        JSeparator jep = new JSeparator(JSeparator.HORIZONTAL);
        gr = getConstraints(0, 2, 3, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 5, 5, 10), 0, 0);
        chrPanel.add(jep, gr);

        ButtonGroup group = new ButtonGroup();
        
        userDefined = new JRadioButton(CGHMessages.getMessage(12703));
        addRadioButton(userDefined, 0, 3, chrPanel, group);
        
        
        completeGeneView = new JRadioButton(CGHMessages.getMessage(12704));
        addRadioButton(completeGeneView, 0, 4, chrPanel, group);

        aberrantRegion = new JRadioButton(CGHMessages.getMessage(12705));
        addRadioButton(aberrantRegion, 0, 5, chrPanel, group);
        // Uses the same condition as the "Aberration Results" track source: a qualifying
        // experiment, aberration results present, and not CH3 mode.
        aberrantRegion.setEnabled(isExpSelected & isAberrationCalc & !isCH3Mode);

        return chrPanel;
    }

    /**
     * Each radio button spans two columns, joins the shared ButtonGroup so only one can be
     * selected, and registers this dialog as its listener, so any click reaches actionPerformed.
     */
    private void addRadioButton(JRadioButton rb, int x, int y, JPanel chrPanel, ButtonGroup group) {

        GridBagConstraints gr = new GridBagConstraints(x, y, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 0), 0, 0);
        chrPanel.add(rb, gr);
        group.add(rb);

        rb.addActionListener(this);

    }

    /**
     * Reads the mode from the workspace itself instead of relying on createUI having set the
     * field. TRACK in CH3 and every unmatched mode both give 320x490.
     */
    public java.awt.Dimension getDialogSize() {
        mode = (Integer) WorkSpace.getInstance().get(30119);
        if( mode == SHOW_COPY_NUMBER) {
            return new Dimension(320,250);
        }
        else if( mode == TRACK && CGHUtil.isCH3() ) {
            return new Dimension(320,490);
        }
        else if( mode == GENE_LIST) {
            return new Dimension(320,430);
        }
        else {
            return new Dimension(320,490);
        }
    }

    /**
     * Reads the mode directly from the workspace, like getDialogSize. TRACK picks a different
     * title in CH3. SHOW_COPY_NUMBER, and any other value, falls through to literal 31205.
     */
    public String setDialogTitle() {
        mode = (Integer) WorkSpace.getInstance().get(30119);
        if(mode == GENE_LIST) {
            return getLiteral(6228);
        }
        else if(mode == TRACK) {
            if (CGHUtil.isCH3()) {
                return getLiteral(31224);
            }
            return getLiteral(30247);
        }
        else {
            return getLiteral(31205);
        }
    }

    public void dialogClosing() {

    }

    public void dialogClosed() {

    }

    public boolean closeOnSuccess() {
        return true;
    }

    public void setDataInWorkSpace(WorkSpace ref) {

    }

    /**
     * Selects the complete gene view option when the dialog is brought up.
     */
    public void showDataInDialog(WorkSpace ref) {
        // setSelected does not fire an ActionEvent, so the range controls are updated directly.
        // Because user-defined is not selected, they start disabled.
        if (completeGeneView == null) {
            return;
        }
        completeGeneView.setSelected(true);
        this.enableChrSelctPanel(userDefined.isSelected());
    }

    /**
     * The range, chromosome and build controls become editable only for the user-defined option.
     * For the other two options the computed window and the opening build and chromosome are
     * restored. The build is set first because its listener reloads the chromosome list, which
     * would otherwise discard the chromosome selection.
     */
    public void actionPerformed(ActionEvent arge) {
        this.enableChrSelctPanel(userDefined.isSelected());
        if(completeGeneView.isSelected() || aberrantRegion.isSelected()) {
            startTextField.setText(Long.toString(start));
            stopTextField.setText(Long.toString(stop));
            buildComboBox.setSelectedItem(this.defaultBuild);
            chrComboBox.setSelectedItem(this.defaultChr);
        }
    }

    /**
     * The build combo is enabled and disabled together with the range fields, so only the
     * user-defined option lets the user pick another build.
     */
    private void enableChrSelctPanel(boolean choice) {
        startTextField.setEnabled(choice);
        stopTextField.setEnabled(choice);
        chrComboBox.setEnabled(choice);
        buildComboBox.setEnabled(choice);
    }
}
