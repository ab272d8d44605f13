/*
 * Builds a dialog that collects a name, description, color, genome build, chromosome and
 * start/stop region, stores them in the shared WorkSpace on OK and then runs one of four commands
 * chosen by the CREATE_TRACK_MODE value: copy-number view, gene list, probe ID list, or track for
 * any other value. createUI reads the mode, the build, the selected chromosome, the cursor
 * position and any stacked-view selection from the workspace to work out default values, then lays
 * out only the parts that mode uses. The dialog itself listens to three radio buttons, which lock
 * the region fields or restore their defaults. The OK listener checks the name for the mode,
 * parses start and stop, writes the workspace keys and then calls the command.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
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
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 *
 * Create Gene List Dialog.
 *
 */
public class CreateGeneListUI extends CGHDialog implements ActionListener {

    /**
     * Working selection color, shown in the swatch from createColorPane; a chooser pick replaces
     * it, and the OK listener stores it under NEW_GENELIST_COLOR.
     */
    private Color color = new Color(255, 175, 175);
    /**
     * These three radio buttons are created only in getChrStartStopPanel, so they stay null if
     * createUI returns early.
     */
    private JRadioButton userDefined;
    private JRadioButton completeGeneView;
    private JRadioButton aberrantRegion;
    /**
     * Shared by createUI, getChrStartStopPanel, the build listener, the OK listener and
     * actionPerformed, so they must be created in createUI before any of those use them.
     */
    private JComboBox chrComboBox;
    private JTextField stopTextField;
    private JTextField startTextField;
    private JComboBox buildComboBox;
    /**
     * Made visible in createUI only when the mode is TRACK, but the track branch of the layout
     * hides and disables it again.
     */
    private JLabel warnLabel = new JLabel("* No track source available/selected.");

    /**
     * Default region, taken either from the stacked view or from the cursor position;
     * actionPerformed writes it back into the text fields when a non-user option is chosen.
     */
    private int start;
    private int stop;
    /**
     * Starts as the workspace build and is replaced by whatever build the build combo box selects.
     */
    private String buildName;
    /**
     * Read from CREATE_TRACK_MODE by createUI, getDialogSize and setDialogTitle, so each of them
     * sees the current workspace value.
     */
    private int mode;

    /**
     * Values compared with CREATE_TRACK_MODE; createUI and the OK listener treat any value other
     * than 1, 2 or 3 as TRACK.
     */
    public static int PROBE_ID_LIST = 3;

    public static int SHOW_COPY_NUMBER = 2;

    public static int GENE_LIST = 1;

    public static int TRACK = 0;

    /**
     * Filled in createUI for track-style modes and stored under TRACK_SOURCE_LIST just before
     * CREATE_TRACK is called.
     */
    public ArrayList<String> trackSourcesList = new ArrayList<String>();

    /**
     * Set at the start of each createUI from the workspace flags.
     */
    boolean isAberrationCalc = false;
    boolean isProbeMethylationCalc = false;

    /**
     * Kept as a field, not a local, because the track branch of the layout enables it after its
     * listener has been attached.
     */
    private JButton okButton = new JButton();

    /**
     * The build and chromosome that were selected when the dialog opened, restored by
     * actionPerformed for the non-user options.
     */
    private String defaultBuild;

    private String defaultChr;

    /**
     * Read once when the dialog object is created, not on each createUI call; when present it is
     * cast to Boolean to pick how the default chromosome is chosen.
     */
    Object stackedSelection = WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);

    Object isFromMultiSampleTriage = WorkSpace.getInstance().get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);

   	/**
   	 * Taken from the stacked view singleton at construction and used only while
   	 * CGHUtil.isStackedViewOpen() reports true.
   	 */
   	StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();

    /**
     * Creates the UI.
     *
     * @param pane the pane
     */
    @Override
    public void createUI(JPanel pane) {

        WorkSpace workSpace = WorkSpace.getInstance();
        isAberrationCalc = ((Boolean) workSpace.get(CGHWorkspaceKeys.ABERRATION_FLAG));
        // An absent PROBE_METHYLATION entry counts as false.
        isProbeMethylationCalc = workSpace.get(CGHWorkspaceKeys.PROBE_METHYLATION) == null ? false : (Boolean) workSpace
                .get(CGHWorkspaceKeys.PROBE_METHYLATION);

        JLabel nameLabel = new JLabel();
        JTextField nameTextField = new CGHTextField();

        // Description
        JLabel descLabel = new JLabel();
        JTextArea descTextArea = new JTextArea();
        JScrollPane descScrollPane = new JScrollPane(descTextArea);

        startTextField = new JTextField();
        stopTextField = new JTextField();
        JLabel buildLabel = new JLabel();
        buildComboBox = new JComboBox();
        JButton cancelButton = new JButton();

        okButton.setMnemonic('o');
        cancelButton.setMnemonic('c');

        // The mode decides which name checks run, which command is called and which rows the
        // layout shows.
        mode = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.CREATE_TRACK_MODE);

        if (mode != TRACK) {
            warnLabel.setVisible(false);
        } else {
            warnLabel.setVisible(true);
        }

        // Chromosome combo box.
        chrComboBox = new JComboBox();
        // Get the index of the selected chromosome.
        int chrIndex = -1;

        // The build comes from the workspace and is the key for the chromosome list below.
        buildName = workSpace.getBuidName();

        // With no build or no chromosomes, createUI returns before the buttons, radio buttons and
        // layout are built, leaving an empty pane. showDataInDialog then skips the null radio
        // buttons.
        if (buildName == null) {
            return;
        }

        String[] allChromosomes;
        try {
            // Lookup failures are rethrown unchecked, so they escape createUI instead of leaving a
            // half-built dialog.
            allChromosomes = GenomeBuild.getAllChromosomes(buildName);
        } catch (CGHException | IncompleteImportException e) {
            throw new IllegalStateException(e);
        }
        if (allChromosomes == null || allChromosomes.length < 1) {
            return;
        }

        // The combo box index follows the array order, so index n in the box is allChromosomes[n].
        for (int i = 0; i < allChromosomes.length; i++) {
        	chrComboBox.addItem(allChromosomes[i]);
        }

        // Three paths pick the default chromosome: a stacked selection flag that is true, one that
        // is false, or no flag. Each path prefers the stacked view's chromosome when that view is
        // open and otherwise falls back to the 1-based workspace index.
        if (stackedSelection != null) {
            if ((Boolean) stackedSelection) {
            	String selectedChrName = null;
                if (CGHUtil.isStackedViewOpen()) {
                	selectedChrName = stackedMediator.getSelectedChr();
                    chrIndex = stackedMediator.getChromosomeIndex(selectedChrName);
                }

                if (selectedChrName != null && chrIndex < 0) {
                    // When the mediator has no index for the name, the first three characters are
                    // dropped and the rest is mapped: X to 22, Y to 23, a number n to n - 1. For
                    // example, a name ending in 7 gives 6.
                    String chrNumber = selectedChrName.substring(3, selectedChrName.length());
                    if (chrNumber.equalsIgnoreCase("X")) {
                        chrIndex = 22;
                    } else if (chrNumber.equalsIgnoreCase("Y")) {
                        chrIndex = 23;
                    } else {
                        chrIndex = Integer.parseInt(chrNumber) - 1;
                    }
                }

                // If the stacked view is closed or has no selected chromosome, the workspace
                // chromosome is used as in the non-stacked case.
                if (chrIndex < 0) {
                    // Converts the 1-based workspace index to a combo index, with anything below 1
                    // treated as 1. For example, 0 gives 0 and 5 gives 4.
                    chrIndex = Math.max(workSpace.getSelectedChrIndex(), 1) - 1;
                }
                chrComboBox.setSelectedIndex(chrIndex);
                defaultChr = allChromosomes[chrIndex];
            } else {
                // Same stacked-view lookup as above, but with no fallback to the workspace when
                // the mediator returns no name.
                if (CGHUtil.isStackedViewOpen()) {
                	String selectedChr = stackedMediator.getSelectedChr();
                    int chromosomeIndex = stackedMediator.getChromosomeIndex(selectedChr);

                    if (selectedChr != null && chromosomeIndex < 0) {
                        String chrNumber = selectedChr.substring(3, selectedChr.length());
                        if (chrNumber.equalsIgnoreCase("X")) {
                            chromosomeIndex = 22;
                        } else if (chrNumber.equalsIgnoreCase("Y")) {
                            chromosomeIndex = 23;
                        } else {
                            chromosomeIndex = Integer.parseInt(chrNumber) - 1;
                        }
                    }
                    chrComboBox.setSelectedIndex(chromosomeIndex);
                    defaultChr = allChromosomes[chromosomeIndex];
                } else {
                    // The workspace index is 1-based, so values below 1 are raised to 1 and then
                    // reduced by one to get the combo index.
                    chrIndex = workSpace.getSelectedChrIndex();

                    if (chrIndex < 1) {
                        chrIndex = 1;
                    }

                    chrComboBox.setSelectedIndex(chrIndex - 1);
                    defaultChr = allChromosomes[chrIndex - 1];
                }
            }
        } else if (CGHUtil.isStackedViewOpen()) {
        	String selectedChr = stackedMediator.getSelectedChr();
            int chromosomeIndex = stackedMediator.getChromosomeIndex(selectedChr);

            if (selectedChr != null && chromosomeIndex < 0) {
                String chrNumber = selectedChr.substring(3, selectedChr.length());
                if (chrNumber.equalsIgnoreCase("X")) {
                    chromosomeIndex = 22;
                } else if (chrNumber.equalsIgnoreCase("Y")) {
                    chromosomeIndex = 23;
                } else {
                    chromosomeIndex = Integer.parseInt(chrNumber) - 1;
                }
            }
            chrComboBox.setSelectedIndex(chromosomeIndex);
            defaultChr = allChromosomes[chromosomeIndex];
        } else {
            chrIndex = workSpace.getSelectedChrIndex();

            if (chrIndex < 1) {
                chrIndex = 1;
            }

            chrComboBox.setSelectedIndex(chrIndex - 1);
            defaultChr = allChromosomes[chrIndex - 1];
        }

        // If loading fails, the stack trace is printed and the build box stays empty.
        String[] genomeBuilds = new String[0];
        try {
            genomeBuilds = GenomeBuild.getAllGenomeBuilds();
        } catch (CGHException ex) {
            ex.printStackTrace();
        } catch (IncompleteImportException ex) {
            ex.printStackTrace();
        }

        for (int i = 0; i < genomeBuilds.length; i++) {
            buildComboBox.addItem(genomeBuilds[i]);
        }

        // The build listener is added only later, so this selection does not rebuild the
        // chromosome list.
        buildComboBox.setSelectedItem(buildName);
        defaultBuild = buildName;

    	double cursorPosition = workSpace.getCursorPosition();
    	double refSeqPosLength = workSpace.getRefSeqPosLength();

		// With the stacked view open, its selected range is used directly; otherwise the range is
		// centered on the cursor with a width of refSeqPosLength.
		if (CGHUtil.isStackedViewOpen()) {
			start = stackedMediator.getSelectedStart();
			stop = stackedMediator.getSelectedStop();
		} else {
	        // For example, cursor 1,000,000 with length 200,000 gives 900,000 to 1,100,000. Cursor
	        // 50,000 gives -50,000, which is clamped to 0, and a stop of 150,000. The casts
	        // truncate toward zero.
	        start = (int) (cursorPosition - (refSeqPosLength / 2));

	        if (start < 0) {
	            start = 0;
	        }

	        stop = (int) (cursorPosition + (refSeqPosLength / 2));
		}

        // Choosing a build rebuilds the chromosome list for that build. The chromosome box is left
        // empty when the lookup returns null, and lookup failures are rethrown unchecked.
        buildComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                buildName = (String) buildComboBox.getSelectedItem();

                String[] allChromosomes;
                try {
                    allChromosomes = GenomeBuild.getAllChromosomes(buildName);
                } catch (CGHException | IncompleteImportException ex) {
                    throw new IllegalStateException(ex);
                }

                // The box is cleared before the null check, so a build with no chromosome data
                // leaves it empty instead of showing the old build's chromosomes.
                chrComboBox.removeAllItems();

                if (allChromosomes == null) {
                    return;
                }

                for (int i = 0; i < allChromosomes.length; i++) {
                    chrComboBox.addItem(allChromosomes[i]);
                }
            }
        });

        // Validates the entry and writes the workspace, stopping at the first failed check. It
        // returns without calling a command, and so without the closing that closeOnSuccess may
        // allow, whenever a check fails.
        okButton.addActionListener(new ActionListener() {

			/**
             * Handles button events.
             *
             * @param ev the ev
             */
            public void actionPerformed(ActionEvent ev) {
                String text = nameTextField.getText();

                // A blank name is refused except in SHOW_COPY_NUMBER mode, where the name field is
                // not laid out.
                if ((text == null) || (mode != SHOW_COPY_NUMBER && text.trim().length() == 0)) {
                    CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(6008));
                } else {
                    text = text.trim();
                    boolean error = false;

                    // The special-character check runs for every mode except SHOW_COPY_NUMBER; a
                    // true result counts as an error.
                    if (mode != SHOW_COPY_NUMBER) {

                        if (CGHUtil.checkSpecialCharsInNameForSpikeIn(text)) {
                            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(30811),
                                    CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                    JOptionPane.ERROR_MESSAGE
                                    );
                            error = true;
                        }

                    }

                    // Duplicate checks depend on the mode: gene lists against existing gene lists,
                    // probe ID lists against existing probe ID lists, and every other mode,
                    // SHOW_COPY_NUMBER included, against existing tracks and reserved names.
                    if (mode == GENE_LIST) {

                        if (workSpace.getListOfGeneList().getGeneListByName(text) != null) {
                            error = true;

                            String[] params = {text};
                            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(6007, params));
                        }

                    } else if (mode == PROBE_ID_LIST) {

                        if (workSpace.getProbeIdLists().isExistWithTHisName(text)) {
                            error = true;

                            String[] params = {text};
                            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(32016, params));
                        }

                    } else {
                        // The name must not match an existing track.
                        if (workSpace.getTracks().isExistWithTHisName(text)) {
                            error = true;

                            String[] params = {text};
                            CGHJOptionPane
                                    .showMessageDialog(dlg, CGHMessages.getPattern(30566, params));

                        } else {

                            // The track name must not match a genome build.
                            String trackName = text;

                            // A name equal to the text of message 30255 is refused with the same
                            // message as a duplicate track.
                            if (trackName.equals(CGHMessages.getMessage(30255))) {
                                error = true;
                                CGHJOptionPane.showMessageDialog(dlg,
                                        CGHMessages.getPattern(30566, new String[] {trackName}));
                            } else {
                                // The comparison is exact and case-sensitive against each build
                                // name; the first match stops the loop.
                                GenomeBuildReader gBuildReader = new GenomeBuildReader();
                                String[] gBuilds = gBuildReader.getAllGenomeBuilds();

                                for (int i = 0; i < gBuilds.length; i++) {
                                    if (trackName.equals(gBuilds[i])) {
                                        error = true;

                                        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
                                                30873, new String[] {trackName}));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Every name error has already shown its own message, so this only stops
                    // processing.
                    if (error) {
                        return;
                    }

                    // Error not set so continue.

                    if (userDefined.isSelected()) {
                        // Records which region source was chosen. Only the user-defined option
                        // takes the build from the combo box; the other two use the workspace
                        // build.
                        workSpace.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE, "userDefined");
                        workSpace.set(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST, buildComboBox.getSelectedItem().toString());
                    } else if (completeGeneView.isSelected()) {
                        workSpace.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE, "completeGeneView");
                        workSpace.set(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST, workSpace.getBuidName());
                        // Writes the default region back into the fields so the parse below reads
                        // it, not any value that was typed earlier.
                        startTextField.setText(Integer.toString(start));
                        stopTextField.setText(Integer.toString(stop));
                    } else if (aberrantRegion.isSelected()) {
                        workSpace.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE, "belowCursor");
                        workSpace.set(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST, workSpace.getBuidName());
                    }

                    // These locals shadow the start and stop fields, so the fields keep the
                    // default region for later resets.
                    long start = 0;
                    long stop = 0;

                    try {
                        // Check that the start is less than the stop.
                        start = Integer.parseInt(startTextField.getText());
                        // Integer.parseInt does not trim, so text with spaces, text that is not a
                        // number, or a value beyond int range, such as "12abc", goes to the
                        // NumberFormatException branch.
                        stop = Integer.parseInt(stopTextField.getText());

                        // Only non-gene-list modes check the range. A gene list accepts start 500
                        // with stop 100, or negative values, as typed.
                        if (mode != GENE_LIST) {
                            if (start < 0 || stop < 0) {
                                CGHJOptionPane
                                        .showMessageDialog(dlg, CGHMessages.getMessage(30974));
                                return;
                            }
                            if (start >= stop) {
                                CGHJOptionPane
                                        .showMessageDialog(dlg, CGHMessages.getMessage(30926));
                                return;
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        // All parse failures share one message, with a fixed English suffix added.
                        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(6014)
                                + " for chromosome start and stop.");
                        return;
                    }

                    // Every input is placed in the workspace before the command runs. Start and
                    // stop are widened to double for these keys.
                    workSpace.set(CGHWorkspaceKeys.CHR_START, (double) start);
                    workSpace.set(CGHWorkspaceKeys.CHR_STOP, (double) stop);
                    workSpace.set(CGHWorkspaceKeys.SELECTED_CHR, chrComboBox.getSelectedItem().toString());
                    workSpace.set(CGHWorkspaceKeys.NEW_GENELIST_NAME, text);
                    workSpace.set(CGHWorkspaceKeys.NEW_GENELIST_COLOR, color);
                    workSpace.set(CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION, descTextArea.getText());

                    // Any mode value outside 1 to 3 reaches the CREATE_TRACK branch.
                    if (mode == SHOW_COPY_NUMBER) {
                        callCommand("SHOW_COPY_NUMBER");
                    } else if (mode == GENE_LIST) {
                    	callCommand("CREATE_GENELIST");
                    } else if (mode == PROBE_ID_LIST) {
                    	callCommand("CREATE_PROBE_ID_LIST");
                    } else {
                    	// The source list must be stored before CREATE_TRACK is called.
                    	workSpace.set(CGHWorkspaceKeys.TRACK_SOURCE_LIST, trackSourcesList);
                    	callCommand("CREATE_TRACK");

                        // After the command, a track with this name in the workspace leads to
                        // message 80529 with the name as its parameter.
                        if (WorkSpace.getInstance().getTracks().isExistWithTHisName(text)) {
                            CGHJOptionPane.showMessageDialog(dlg,
                                    CGHMessages.getPattern(80529, new Object[] { text }));
                        }

                    }
                }
            }
        });

        nameLabel.setText(CGHMessages.getMessage(5010));
        nameTextField.setText("");
        setInitialFocus(nameTextField);

        descLabel.setText(CGHMessages.getMessage(5118));
        descTextArea.setText("");
        descTextArea.setLineWrap(true);

        descTextArea.setBorder(BorderFactory.createLoweredBevelBorder());

        // Shows the default region computed above; showDataInDialog later selects the
        // complete-view option, which locks these fields.
        startTextField.setText(Integer.toString(start));
        stopTextField.setText(Integer.toString(stop));

        buildLabel.setText(CGHMessages.getMessage(5121));

        okButton.setText(CGHMessages.getMessage(5122));
        setDefaultButton(okButton);


        cancelButton.setText(CGHMessages.getMessage(5123));

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        // Built in every mode but added to the pane only for gene lists and track-style modes.
        JPanel colorPnl = createColorPane();

        JPanel buttonPnl = new JPanel();
        buttonPnl.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPnl.add(okButton);
        buttonPnl.add(cancelButton);

        // The small preferred and minimum widths let GridBagLayout size the boxes by weight
        // instead of by their longest entry.
        buildComboBox.setPreferredSize(new Dimension(40, 20));
        buildComboBox.setMinimumSize(new Dimension(40, 20));

        chrComboBox.setPreferredSize(new Dimension(40, 20));
        chrComboBox.setMinimumSize(new Dimension(40, 20));

        // Now fill the main panel
        pane.setLayout(new GridBagLayout());

        // Add name
        if (mode != SHOW_COPY_NUMBER) {
            // Grid rows are 0 to 1 for name and build, 2 to 3 for description, 4 for the region
            // panel, 5 for color, 6 for buttons and 7 for the warning. SHOW_COPY_NUMBER skips rows
            // 0 to 3 and puts the region panel at row 0.
            pane.add(nameLabel, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 10, 5, 5), 0, 0));
            // Probe ID lists have no build column, so the name field is the only item in rows 0
            // and 1.
            if (mode != PROBE_ID_LIST) {
                pane.add(buildLabel, getConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 5, 5, 5), 0, 0));
            }
            pane.add(nameTextField, getConstraints(0, 1, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
            if (mode != PROBE_ID_LIST) {
                pane.add(buildComboBox, getConstraints(1, 1, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 10), 0, 0));
            }
            pane.add(descLabel,
                    getConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 10, 5, 5), 0, 0));
            pane.add(descScrollPane, getConstraints(0, 3, 2, 1, 0, 1, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 40));
        }

        // This call also creates the radio buttons, so it must run in every mode before
        // showDataInDialog or actionPerformed use them.
        JPanel scrollPanel = getChrStartStopPanel();
        if (mode != SHOW_COPY_NUMBER) {
            pane.add(scrollPanel, getConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 10, 5, 10), 0, 0));
        } else {
            pane.add(scrollPanel, getConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 10, 5, 10), 0, 0));
        }

        // Color panel

        if (mode == SHOW_COPY_NUMBER || mode == PROBE_ID_LIST) {
            // No color panel in these modes.
        } else if (mode == GENE_LIST) {
            pane.add(colorPnl, getConstraints(0, 5, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 10, 10), 0, 0));

        } else {

            // Track-style modes wrap the color panel in an extra panel, add the single source name
            // to the source list, make sure OK is enabled and hide the warning.
            JPanel colorPnlbndr = new JPanel(new GridBagLayout());
            // Tracks are always built from the aberration results.

            trackSourcesList.add("Aberration Results");
            // Each call to createUI adds the source name again, since the list is never cleared
            // here.
            okButton.setEnabled(true);
            warnLabel.setVisible(false);
            warnLabel.setEnabled(false);

            colorPnlbndr.add(colorPnl, getConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));

            pane.add(colorPnlbndr, getConstraints(0, 5, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        }

        // Added after the buttons but placed at row 7, so it appears below them.
        pane.add(warnLabel, getConstraints(0, 7, 2, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 10, 10), 0, 0));

        // Buttons
        pane.add(buttonPnl, getConstraints(0, 6, 2, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 10, 10), 0, 0));

    }

    /**
     * Creates the pane for editing the selection color.
     *
     * @return JPanel the color pane
     */
    private JPanel createColorPane() {
        // Create the colour component.
        final JPanel canvas = new JPanel();
        // The swatch shows the current color field value, and the chooser listener keeps the two
        // in step.
        canvas.setBackground(color);
        canvas.setOpaque(true);
        canvas.setBorder(new LineBorder(Color.gray, 1));

        // Create the change button.
        JButton chooseButton = new JButton("Color");

        int size = 20;
        canvas.setPreferredSize(new Dimension(size, size));

        chooseButton.setText("Change...");

        chooseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                // The chooser starts from the current color and returns null on cancel, which
                // leaves both the field and the swatch unchanged.
                Color c =
                        JColorChooser.showDialog(((JButton) ev.getSource()),
                                "Choose Color", color);
                if (c != null) {
                    color = c;
                    canvas.setBackground(color);
                }
            }
        });

        // Now fill the inner color panel
        JPanel cPnl = new JPanel();
        cPnl.setLayout(new GridBagLayout());

        cPnl.add(canvas, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0, 10, 0, 10), 0, 0));
        // The button spans three grid columns next to the one-column swatch.
        cPnl.add(chooseButton, new GridBagConstraints(1, 0, 3, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 10), 0, 0));

        // Finally create the border
        cPnl.setBorder(new TitledBorder(CGHMessages.getMessage(10032)));

        return cPnl;
    }

    /**
     * Create the chromosome/start/stop panel.
     *
     * @return JPanel the scroll panel
     */
    private JPanel getChrStartStopPanel() {

        // Chromosome start and stop
        JLabel chrLabel = new JLabel(CGHMessages.getMessage(5124));
        JLabel startLabel = new JLabel(CGHMessages.getMessage(5119));
        JLabel stopLabel = new JLabel(CGHMessages.getMessage(5120));

        // Now fill the internal panel
        JPanel scrollPanel = new JPanel();
        // The chromosome, start and stop labels sit in row 0 above their inputs in row 1, followed
        // by a separator and the three region options in rows 3 to 5.
        scrollPanel.setLayout(new GridBagLayout());
        scrollPanel.setBorder(BorderFactory.createTitledBorder(
                new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(12702)));

        scrollPanel.add(chrLabel, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 5, 5), 0, 0));
        scrollPanel.add(startLabel, getConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5), 0, 0));
        scrollPanel.add(stopLabel, getConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5), 0, 0));

        scrollPanel.add(chrComboBox, getConstraints(0, 1, 1, 1, 0.2, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
        scrollPanel.add(startTextField, getConstraints(1, 1, 1, 1, 0.4, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        // The extra internal width of 60 keeps the stop field wider than its weight alone would
        // make it.
        scrollPanel.add(stopTextField, getConstraints(2, 1, 1, 1, 0.4, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 10), 60, 0));



        scrollPanel.add(new JSeparator(SwingConstants.HORIZONTAL), getConstraints(0, 2, 3, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 10), 0, 0));
        // The group makes the three options mutually exclusive; no option is selected until
        // showDataInDialog runs.
        ButtonGroup bg = new ButtonGroup();

        userDefined = new JRadioButton(CGHMessages.getMessage(12703));
        addRadioButton(userDefined, 0, 3, scrollPanel, bg);

        completeGeneView = new JRadioButton(CGHMessages.getMessage(12704));
        addRadioButton(completeGeneView, 0, 4, scrollPanel, bg);

        aberrantRegion = new JRadioButton(CGHMessages.getMessage(12705));
        addRadioButton(aberrantRegion, 0, 5, scrollPanel, bg);

        return scrollPanel;
    }

    /**
    * Adds a radio button to the panel and the button group.
    *
    * @param rb the rb
    * @param x the x
    * @param y the y
    * @param pan the pan
    * @param bg the bg
    */
    private void addRadioButton(JRadioButton rb, int x, int y, JPanel pan,
            ButtonGroup bg) {
        // Each button spans two columns in the given row.
        pan.add(rb, new GridBagConstraints(x, y, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 0), 0, 0));
        bg.add(rb);

        // The dialog itself handles the option clicks in actionPerformed.
        rb.addActionListener(this);
    }

    /**
     * Gets the dialog size.
     *
     * @return the dialog size
     */
    public Dimension getDialogSize() {
        // The mode is read again here, so the size does not depend on createUI having run first.
        dlg.setResizable(true);

        // Decide on the appropriate size
        mode = ((Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.CREATE_TRACK_MODE)).intValue();
        Dimension d;

        // Heights follow how many rows the mode shows, from 300 for copy number alone up to 470
        // for track and gene list. Any other mode value gets 340 by 500.
        if (mode == SHOW_COPY_NUMBER) {
            d = new Dimension(360, 300);
        } else if (mode == TRACK || mode == GENE_LIST)
            d = new Dimension(360, 470);
        else if (mode == PROBE_ID_LIST) {
            d = new Dimension(360, 400);
        } else
            d = new Dimension(340, 500);

        return d;
    }

    /**
     * Sets the dialog title.
     *
     * @return the string
     */
    public String setDialogTitle() {
        // SHOW_COPY_NUMBER and any unlisted mode both fall through to title 31205.
        mode = ((Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.CREATE_TRACK_MODE)).intValue();
        if (mode == GENE_LIST) {
            return getLiteral(6228);
        } else if (mode == TRACK) {
            return getLiteral(30247);
        } else if (mode == PROBE_ID_LIST) {
            return getLiteral(32015);
        } else {
            return getLiteral(31205);
        }
    }

    /** {@inheritDoc} */
    public void dialogClosing() {

    }

    /** {@inheritDoc} */
    public void dialogClosed() {
    }

    /** {@inheritDoc} */
    public boolean closeOnSuccess() {
        // Always reports true.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    /** {@inheritDoc} */
    @Override
    public void showDataInDialog(WorkSpace ws) {
        // A null option means createUI returned early, so there are no region controls to set.
        if (completeGeneView == null) {
            return;
        }
        // Selects the complete-view option by default, then locks the region fields because the
        // user-defined option is not selected.
        completeGeneView.setSelected(true);
        enableChrSelctPanel(userDefined.isSelected());

    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent e) {
        // Region fields are editable only for the user defined option.
        enableChrSelctPanel(userDefined.isSelected());
        // For both non-user options, the default region, build and chromosome are restored whether
        // the fields were edited or not.
        if (completeGeneView.isSelected() || aberrantRegion.isSelected()) {
            startTextField.setText(Long.toString(start));
            stopTextField.setText(Long.toString(stop));
            // The build must be restored first: selecting a build fires the build listener, which
            // rebuilds the chromosome list, and the chromosome can only be selected after that.
            buildComboBox.setSelectedItem(defaultBuild);
            chrComboBox.setSelectedItem(defaultChr);
        }
    }

    /**
     * Enable chr selct panel.
     *
     * @param enableStatus
     */
    private void enableChrSelctPanel(boolean enableStatus) {

        // All four region inputs are locked or unlocked together, so the build and chromosome can
        // be changed only with the user-defined option.
        startTextField.setEnabled(enableStatus);
        stopTextField.setEnabled(enableStatus);
        chrComboBox.setEnabled(enableStatus);
        buildComboBox.setEnabled(enableStatus);


    }
}
