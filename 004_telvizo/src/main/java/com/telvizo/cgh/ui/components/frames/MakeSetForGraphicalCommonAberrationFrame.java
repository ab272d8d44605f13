/*
 * Shows, for one chromosome at a time, a column of graphical aberration summaries for each array
 * chosen in the workspace, and lets the user put each array in set 1, set 2 or ignore before
 * computing common aberrations per set. createUI reads the array list and genome build from the
 * workspace, builds the page through drawChroms and adds the south button bar; chromosome
 * navigation removes the three main panels and calls drawChroms again, which reuses the radio
 * buttons and checkboxes so the set assignment and display filters carry over. The Common
 * Aberration button splits the arrays by set, closes the dialog and runs the per-set calculation
 * commands on a background thread, passing arrays and results between commands through workspace
 * keys.
 */
package com.telvizo.cgh.ui.components.frames;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.AberrationPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.graphicComponents.CGHMessageBox;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.GraphicalAberrationSummaryForCommonAberration;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MakeSetForGraphicalCommonAberrationFrame extends CGHDialog {

    /**
     * Used for debug traces in the background calculation and for logging a failed parse of the
     * aberration type.
     */
    private static Logger objLogger =
            Logger.getLogger(MakeSetForGraphicalCommonAberrationFrame.class.getName());
    /** Value for set 1 radio button. */
    public static final int SET1 = 0;
    /** Value for set 2 radio button. */
    public static final int SET2 = 1;
    /** Value for ignore radio button. */
    public static final int IGNORE = 2;
    /** font for labels. */
    private Font labelFont;
    /** font for heading. */
    private Font titleFont;
    /** Width of the label font. */
    private double labelFontWidth;
    /** Name of chromosome. */
    private String selectedChr;
    /** Index of chromosome */
    private int selectedChrIndex = WorkSpace.getInstance().getSelectedChrIndex();
    /** Genome build name. */
    private String buildName;
    /** Font for angled labels. */
    private Font angledFont;
    /** First array. */
    private GraphicalAberrationSummaryForCommonAberration firstArray;
    /** amplification check box. */
    private JCheckBox ampliCheckBox;
    /** deletion check box. */
    private JCheckBox deleCheckBox;
    /**
     * One summary per selected array, in selection order; it is rebuilt on every draw, so the
     * checkbox and attribute listeners always act on the components of the chromosome currently
     * shown.
     */
    private GraphicalAberrationSummaryForCommonAberration[] graphicalSummaryArray;
    /**
     * Shared by the Previous and Next buttons, which it tells apart by their action command.
     */
    private ActionListener al;
    /** Button to move to next chromosome. */
    private JButton jbtnNext;
    /** Button to move to previous chromosome. */
    private JButton jbtnPrevious;
    /**
     * Double-click handler created once in createUI before the first draw and attached to every
     * summary column and to the cytoband pane.
     */
    private MouseListener mouseListener;
    /**
     * Number of selected arrays; it sizes graphicalSummaryArray, jrSet and bg and bounds the
     * column loop.
     */
    private int arraysToShow;
    /**
     * Kept in a field, like jpnlWest and centralScrollPane, so chromosome navigation can remove
     * the old panel before drawChroms adds a new one.
     */
    private JPanel northPanel;
    /** West panel holding the cytoband and the set labels. */
    private JPanel jpnlWest;
    private JScrollPane centralScrollPane;
    /**
     * The dialog's content pane, stored by createUI so later redraws can remove and add its
     * children.
     */
    private JPanel contentPane;
    /** Radio buttons for arrays. */
    private JRadioButton[][] jrSet;
    /** Radio button groups. */
    private ButtonGroup[] bg;
    /** Workspace instance. */
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * Arrays read from the workspace sample list; index i here matches row i of jrSet and bg and
     * column i of graphicalSummaryArray.
     */
    private MicroArrayNamesAndDesignIds[] selectedArrays;
    /** Button for executing command to show common aberration. */
    private JButton jbtnCommonAb;
    /**
     * Loaded at construction; the names fill the attribute combo, and the first name sets the
     * tooltip attribute during the first draw, before the combo exists.
     */
    private MicroArrayAttribute[] attributes = CGHUtil.getMicroArrayAttributesForProperties();
    private JDialog parent;
    /**
     * Created in createSouthPanel, which createUI calls only after the first drawChroms, so it is
     * null during that first draw.
     */
    private JComboBox jcmbAttribute;

    /**
     * {@inheritDoc}
     */
    public String setDialogTitle() {
        // The title comes from the localized literal table, not from a fixed string.
        return getLiteral(6121);
    }

    private void copySummaryToClipboard() {
        // Copies an image of the whole dialog pane; ComponentImageSelection serves as both the
        // transferable and the clipboard owner passed to setContents.
        getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        ComponentImageSelection ciSelection = new ComponentImageSelection(getPane());
        systemClipboard.setContents(ciSelection, ciSelection);
        getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * {@inheritDoc}
     */
    public void createUI(JPanel contentPane) {
        // Stored before anything is built because the navigation methods later remove and re-add
        // its children.
        this.contentPane = contentPane;

        parent = getDialogInstance();
        // The dialog instance may be absent, so its background and resizing are set only when it
        // exists.
        if (parent != null) {
            parent.setBackground(Color.white);
            parent.setResizable(true);
        }



        // Adds an Edit menu whose copy item calls copySummaryToClipboard; the C accelerator uses
        // the Command key on macOS and Control elsewhere.
        JMenuBar menuBar = getMenubar();
         JMenu menuEdit = new JMenu(getLiteral(5015));
        menuEdit.setMnemonic('e');
        menuBar.add(menuEdit);
        JMenuItem menuItem = new JMenuItem(getLiteral(6072));
        menuEdit.add(menuItem);
        menuItem.setMnemonic('c');
        if (Util.isMacOS) {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                    ActionEvent.META_MASK, false));
        } else {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                    ActionEvent.CTRL_MASK, false));
        }
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copySummaryToClipboard();
            }
        });

        // Failures from the genome build lookups or from drawing all end in the same error message
        // box, with whatever part of the page was built so far left in place.
        try {
            WorkSpace ws = WorkSpace.getInstance();

            // The arrays come from the workspace; when the list is null or empty, nothing below is
            // built and the content pane stays empty.
            selectedArrays = (MicroArrayNamesAndDesignIds[]) ws.get(
                    CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST);
            if (selectedArrays != null && selectedArrays.length > 0) {
                arraysToShow = selectedArrays.length;

                buildName = (String) ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD);
                String[] allChromosomes =
                        GenomeBuild.getAllChromosomes(buildName);

                // A stored index of 0 or less is treated as the first chromosome, so
                // allChromosomes[0] is used; for example, a stored 0 becomes 1.
                if (selectedChrIndex < 1) {
                    selectedChrIndex = 1;
                }
                // A single click is ignored. A double click on any column or on the cytoband
                // passes the click point to the first array's renderer, stores the current
                // chromosome index in the workspace and then issues PAINT_REFSEQ_VIEW, in that
                // order, so the command finds the index already set.
                mouseListener = new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        if (e.getClickCount() > 1) {
                            if (firstArray != null) {
                                firstArray.getRenderer().clickedPoint(e.getPoint());
                                WorkSpace.getInstance().setSelectedChrIndex(selectedChrIndex);
                                callCommand("PAINT_REFSEQ_VIEW");
                            }

                        }
                    }
                };
                // Converts the one-based index to the zero-based array position, so index 1
                // selects allChromosomes[0].
                selectedChr = allChromosomes[selectedChrIndex - 1];
                contentPane.setLayout(new BorderLayout());
                contentPane.setBackground(Color.WHITE);

                // false marks the first draw: fonts are set and new radio buttons and groups are
                // created.
                drawChroms(false);


                // Built after the first draw, which is why that draw falls back to the first
                // attribute name for tooltips.
                JPanel southPanel = createSouthPanel();
                contentPane.add(southPanel, BorderLayout.SOUTH);


                dlg.setModal(true);
                dlg.setResizable(true);
            }

        } catch (CGHException e2) {
            CGHMessageBox.showError(1002);
        } catch (IncompleteImportException e1) {
            CGHMessageBox.showError(1002);
        }
    }

    /**
     * Builds the north panel (info header, chromosome navigator, checkboxes), the centre panel
     * with one column per array and the west panel (cytobands and set labels), then adds all three
     * to contentPane. With rePaint true the existing radio buttons are moved into the new columns,
     * so each array keeps its set; the navigation methods remove the three old panels before
     * calling it this way.
     */
    public void drawChroms(boolean rePaint) throws CGHException, IncompleteImportException {
        // On a redraw the fonts set during the first draw are kept.
        if (!rePaint) {
            setTitleFonts();
        }
        northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.LINE_AXIS));
        JPanel infoHeader = getInfoHeader();
        northPanel.add(infoHeader);
        infoHeader.setAlignmentY(Component.TOP_ALIGNMENT);
        northPanel.setOpaque(false);
        JPanel rightSidePanel = new JPanel();
        rightSidePanel.setLayout(new BorderLayout());
        rightSidePanel.setOpaque(false);
        // The navigator gets new Previous and Next buttons on every draw, with their enabled state
        // set from selectedChrIndex.
        JPanel selectChrPanel = createChrNavigatorPanel();

        selectChrPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        rightSidePanel.add(selectChrPanel, BorderLayout.NORTH);
        rightSidePanel.setAlignmentY(Component.TOP_ALIGNMENT);
        // The checkboxes in this panel are created only once, so their state carries over between
        // chromosomes and the summaries built below read it.
        JPanel checkBoxPanel = createCheckboxPanel();
        checkBoxPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        rightSidePanel.add(checkBoxPanel, BorderLayout.EAST);
        northPanel.add(rightSidePanel);

        JPanel centralPanel = new JPanel();
        centralPanel.setOpaque(false);

        int jpColumn = 0;
        centralPanel.setLayout(new BoxLayout(centralPanel, BoxLayout.LINE_AXIS));
        graphicalSummaryArray = new GraphicalAberrationSummaryForCommonAberration[arraysToShow];
        AngleHeader arrayHeader;
            arrayHeader = new AngleHeader("");
        // Set on every draw after setTitleFonts, so the angled array names are drawn at 10 points.
        angledFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
        centralPanel.add(Box.createHorizontalStrut(5));
        // Buttons and groups are allocated only on the first draw, or if jrSet was never
        // allocated; redraws reuse the same buttons and their selection.
        if ((null == jrSet) || (!rePaint)) {
            jrSet = new JRadioButton[arraysToShow][3];
            bg = new ButtonGroup[arraysToShow];
        }
        GraphicalAberrationSummaryForCommonAberration summary = null;
        // Read before the loop. On the first draw every jrSet entry is still null, so each array
        // is reported as SET1; for three arrays this gives {0, 0, 0}. On a redraw it gives the
        // user's current choices.
        int[] sets = getSetSelection();
        for (int i = 0; i < arraysToShow; i++) {
            jpColumn++;

            // An array missing under its plain ID is looked up again under the ID with "_expanded"
            // appended.
            MicroArray ma = ws.getMicroArrays().getMicroArrayByID(selectedArrays[i].getmArrayId());
            if (null == ma) {
                ma = ws.getMicroArrays().getMicroArrayByID(selectedArrays[i].getmArrayId() + "_expanded");
            }


            arrayHeader = new AngleHeader(selectedArrays[i].getMArrayExpName());
            arrayHeader.setOpaque(false);

            // Each summary is built for the current chromosome and takes its amplification and
            // deletion visibility from the checkboxes and its tooltip attribute from the combo, or
            // from the first attribute when the combo does not exist yet.
            summary = new GraphicalAberrationSummaryForCommonAberration(buildName, selectedChr, ma.getId(), selectedArrays[i].getMArrayExpName());
            summary.setAmplificationVisible(ampliCheckBox.isSelected());
            summary.setDeletionVisible(deleCheckBox.isSelected());
            summary.setNameAndAttributeValueInTooltip(jcmbAttribute == null ? attributes[0].getName() : (String) jcmbAttribute.getSelectedItem());
            graphicalSummaryArray[i] = summary;
            // The first column's summary is the one whose renderer receives double-click points.
            if (i == 0) {
                firstArray = summary;
            }

            // Each column is fixed at 26 by 180 pixels, so the centre width grows with the number
            // of arrays and the horizontal scrollbar handles any overflow.
            summary.setMinimumSize(new Dimension(26, 180));
            summary.setPreferredSize(new Dimension(26, 180));
            summary.addMouseListener(mouseListener);

            arrayHeader.setOpaque(false);

            JPanel panel = new JPanel();
            panel.setOpaque(false);

            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

            arrayHeader.setAlignmentY(Component.BOTTOM_ALIGNMENT);
            summary.setAlignmentY(Component.BOTTOM_ALIGNMENT);

            panel.add(arrayHeader);
            panel.add(summary);
            // On a redraw this new group receives no buttons; the reused buttons remain in the
            // group they joined on the first draw, and that group keeps each row to one choice.
            bg[i] = new ButtonGroup();
            // Enables Common Aberration as soon as any array is in set 1 or set 2 and disables it
            // when every array is ignored. It runs only on user clicks, and by then
            // createSouthPanel has created jbtnCommonAb. Reused buttons keep the listener attached
            // on the first draw.
            ActionListener actionListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getSetSelection();
                    boolean somethingSelectedInSet = false;
                    for (int i = 0; i < MakeSetForGraphicalCommonAberrationFrame.this.selectedArrays.length; i++) {
                        if (jrSet[i][SET1].isSelected() || jrSet[i][SET2].isSelected()) {
                            somethingSelectedInSet = true;
                            break;
                        }
                    }
                    if (!somethingSelectedInSet) {
                        jbtnCommonAb.setEnabled(false);
                    } else {
                        if (!jbtnCommonAb.isEnabled()) {
                            jbtnCommonAb.setEnabled(true);

                        }
                    }
                }
            };
            // Three buttons per array, in SET1, SET2, IGNORE order, stacked under the summary to
            // line up with the Set 1, Set 2 and Ignore labels on the left.
            for (int j = 0; j < 3; j++) {
                if ((null == jrSet) || (!rePaint)) {
                    jrSet[i][j] = new JRadioButton();
                    jrSet[i][j].addActionListener(actionListener);
                    bg[i].add(jrSet[i][j]);
                    jrSet[i][j].setAlignmentY(Component.BOTTOM_ALIGNMENT);
                }
                panel.add(jrSet[i][j]);
            }
            // Applies the choices captured before the loop; on the first draw this puts every
            // array in set 1.
            if (jrSet != null) {
                jrSet[i][sets[i]].setSelected(true);
            }
                panel.setAlignmentY(Component.BOTTOM_ALIGNMENT);

            centralPanel.add(panel);
            centralPanel.add(Box.createHorizontalStrut(3));


        }
        // Adds one glue per missing column up to twelve to take up spare width; five arrays get
        // seven glues, and twelve or more arrays get none.
        for (int i = 0; i < 12 - arraysToShow; i++) {
            centralPanel.add(Box.createHorizontalGlue());
        }
        centralPanel.setOpaque(true);
        centralPanel.setBackground(Color.WHITE);

        // The horizontal scrollbar is always shown so the layout height stays the same whatever
        // the number of columns.
        centralScrollPane = new JScrollPane(centralPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        centralScrollPane.setBorder(null);

        // The cytoband pane shares the double-click handler with the summaries.
        JPanel cytoBandPanel = createCytoPane();
        cytoBandPanel.addMouseListener(mouseListener);
        cytoBandPanel.setMinimumSize(new Dimension(50, 170));
        cytoBandPanel.setPreferredSize(new Dimension(50, 170));
        cytoBandPanel.setOpaque(false);
        JLabel jl1 = new JLabel("Set 1: ");
        JLabel jl2 = new JLabel("Set 2: ");
        JLabel jl3 = new JLabel("Ignore: ");
        // Create labels on left
        JPanel pnlLabel = new JPanel();
        pnlLabel.setLayout(new BoxLayout(pnlLabel, BoxLayout.PAGE_AXIS));
        // The struts space the three labels to line up with the radio button rows under each
        // column.
        pnlLabel.add(Box.createVerticalStrut(3));
        pnlLabel.add(jl1);
        pnlLabel.add(Box.createVerticalStrut(6));
        pnlLabel.add(jl2);
        pnlLabel.add(Box.createVerticalStrut(6));
        pnlLabel.add(jl3);
        pnlLabel.add(Box.createVerticalStrut(16));
        pnlLabel.setOpaque(false);

        // The glue above pushes the cytoband and labels to the bottom, matching the bottom-aligned
        // columns in the centre.
        jpnlWest = new JPanel();
        jpnlWest.setLayout(new BoxLayout(jpnlWest, BoxLayout.PAGE_AXIS));
        jpnlWest.setOpaque(false);
        jpnlWest.add(Box.createVerticalGlue());
        jpnlWest.add(cytoBandPanel);
        jpnlWest.add(pnlLabel);

        // Earlier copies of these panels must already be removed by the caller on a redraw;
        // createUI adds them to an empty pane.
        contentPane.add(northPanel, BorderLayout.NORTH);
        contentPane.add(jpnlWest, BorderLayout.WEST);
        contentPane.add(centralScrollPane, BorderLayout.CENTER);
        contentPane.setOpaque(true);
        contentPane.setBackground(Color.WHITE);
    }

    /**
     * Returns one code per selected array. A row whose first button is still null (during the
     * first draw) counts as SET1, and a row with neither set button selected counts as IGNORE; for
     * example, rows chosen as Set 2, Ignore and Set 1 give {1, 2, 0}. jrSet must already be
     * allocated with one row per selected array.
     */
    public int[] getSetSelection() {
        int[] sets = new int[selectedArrays.length];
        for (int i = 0; i < sets.length; i++) {
            if (jrSet[i][SET1] == null) {
                sets[i] = SET1;
            } else if (jrSet[i][SET1].isSelected()) {
                sets[i] = SET1;

            } else if (jrSet[i][SET2].isSelected()) {
                sets[i] = SET2;
            } else {
                sets[i] = IGNORE;
            }

        }
        return sets;
    }

    /**
     * Counts the arrays currently in set 1; the Common Aberration handler uses the count to size
     * the set 1 array.
     */
    public int getSizeOfSet1() {
        int[] sets = getSetSelection();
        int count = 0;
        for (int i = 0; i < sets.length; i++) {
            if (sets[i] == SET1) {
                count++;
            }


        }
        return count;
    }

    /**
     * Counts the arrays currently in set 2; the Common Aberration handler uses the count to size
     * the set 2 array.
     */
    public int getSizeOfSet2() {
        int[] sets = getSetSelection();
        int count = 0;
        for (int i = 0; i < sets.length; i++) {
            if (sets[i] == SET2) {
                count++;
            }

        }
        return count;
    }

    /**
     * Builds the bottom bar in a GridBagLayout: the attribute label sits above the combo in the
     * first column, and the Common Aberration, set 1 and Close buttons follow in the second row.
     */
    private JPanel createSouthPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        jcmbAttribute = new JComboBox();
        for (int i = 0; i < attributes.length; i++) {

            jcmbAttribute.addItem(attributes[i].getName());
        }
        // Changing the attribute updates the tooltip text of each summary on the current
        // chromosome and skips empty slots.
        jcmbAttribute.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String s = (String) jcmbAttribute.getSelectedItem();
                for (int i = 0; i < arraysToShow; i++) {
                    GraphicalAberrationSummaryForCommonAberration summary = graphicalSummaryArray[i];

                    if (summary != null) {
                        summary.setNameAndAttributeValueInTooltip(s);
                    }
                }

            }
        });

        // Puts every array in set 1 and enables Common Aberration, since at least one array is now
        // in a set.
        JButton jbtnSet1 = new JButton(CGHMessages.getMessage(5011));
        jbtnSet1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                for (int i = 0; i < selectedArrays.length; i++) {
                    jrSet[i][SET1].setSelected(true);
                    jrSet[i][SET2].setSelected(false);
                    jrSet[i][IGNORE].setSelected(false);
                }
                
                jbtnCommonAb.setEnabled(true);
            }
        });
        jbtnSet1.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        // Splits the arrays by set, keeping their original order; for example, sets {0, 1, 2, 0,
        // 1} give set 1 = arrays 0 and 3, set 2 = arrays 1 and 4, and array 2 is dropped. If
        // neither set has two or more arrays, a message is shown and the dialog stays open.
        // Otherwise the dialog is closed and the calculation runs on a new thread at minimum
        // priority.
        jbtnCommonAb = new JButton("Common Aberration");
        jbtnCommonAb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MicroArrayNamesAndDesignIds[] selectedArrays1 =
                        new MicroArrayNamesAndDesignIds[getSizeOfSet1()];
                MicroArrayNamesAndDesignIds[] selectedArrays2 =
                        new MicroArrayNamesAndDesignIds[getSizeOfSet2()];
                int count1 = 0;
                int count2 = 0;
                int[] sets = getSetSelection();
                for (int i = 0; i < selectedArrays.length; i++) {
                    if (sets[i] == SET1) {
                        selectedArrays1[count1++] = selectedArrays[i];
                    } else if (sets[i] == SET2) {
                        selectedArrays2[count2++] = selectedArrays[i];
                    }
                }
                // Final copies are needed so the anonymous Runnable below can capture the two
                // arrays.
                final MicroArrayNamesAndDesignIds[] set1 = selectedArrays1;
                final MicroArrayNamesAndDesignIds[] set2 = selectedArrays2;
                if (set1.length < 2 && set2.length < 2) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                            CGHMessages.getMessage(21010));

                } else {
                    Thread th = new Thread(new Runnable() {

                        public void run() {
                            callCommandsInThread(set1, set2);
                        }
                    });
                    close();
                    th.setPriority(Thread.MIN_PRIORITY);
                    th.start();


                }
            }
        });
        jbtnCommonAb.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        JButton jbtnClose = new JButton(CGHMessages.getMessage(5009));
        jbtnClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        jbtnClose.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        JLabel label = new JLabel("Select Attribute");
        label.setHorizontalAlignment(JLabel.LEFT);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        jcmbAttribute.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(label,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        panel.add(jcmbAttribute,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        panel.add(jbtnCommonAb,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 2, 0), 0, 0));
        panel.add(jbtnSet1,
                new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 2, 0), 0, 0));
        panel.add(jbtnClose,
                new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 1, 3, 5), 0, 0));
        return panel;
    }

    /**
     * Runs on the background thread. It first saves the full sample list, because each set's
     * calculation temporarily replaces it. For each set with more than one array it stores that
     * set as the sample list, resets the analyzer's previous arrays, shows a progress message,
     * runs CALCULATE_COMMON_ABERRATION_FOR_SET and copies whatever COMMON_ABERRANT_INTERVAL holds
     * afterwards into that set's result key.
     */
    private void callCommandsInThread(MicroArrayNamesAndDesignIds[] set1,
    		                          MicroArrayNamesAndDesignIds[] set2) {
        MicroArrayNamesAndDesignIds[] selectedArrays = (MicroArrayNamesAndDesignIds[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST);
        // Both flags are cleared before any calculation command runs.
        WorkSpace.getInstance().set(CGHWorkspaceKeys.RUN_ADM_TO_ABERRATIONRESULT_FOR_COMMON_ABR, false);
        WorkSpace.getInstance().set(CGHWorkspaceKeys.RUN_ARRAYDATA_TO_ABERRATIONRESULT_FOR_COMMON_ABR, false);


        // A set with zero or one array gets a null result and a warning, so with set 1 empty and
        // set 2 holding three arrays the user sees the set 1 warning and set 2 is still
        // calculated.
        if (set1.length > 1) {
                WorkSpace.getInstance().set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST, set1);
                ((StepGramAnalyzer) WorkSpace.getInstance().get(CGHWorkspaceKeys.STEPGRAM_ANALYZER_FOR_COMMON_ABR)).setPreviousArrays(null);
                objLogger.debug("calling command for the first set");
                CGHUtil.setProgressMessage("Calculating Common Aberration For Set1 ...");
                callCommand("CALCULATE_COMMON_ABERRATION_FOR_SET");
                // The shared result key is overwritten by the set 2 calculation, so set 1's
                // intervals must be copied out before that runs.
                WorkSpace.getInstance().set(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET1, (CommonAberrantInterval[][]) WorkSpace.getInstance().get(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL));

        } else {
            if (set1.length == 1) {
                WorkSpace.getInstance().set(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET1, null);
            }


            WorkSpace.getInstance().set(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET1, null);
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    CGHMessages.getMessage(21051), CGHMessages.getMessage(12503), JOptionPane.WARNING_MESSAGE);
        }
        if (set2.length > 1) {
                WorkSpace.getInstance().set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST, set2);
                objLogger.debug("calling command for the second set for   " + set2.length + "    Arrays");
                ((StepGramAnalyzer) WorkSpace.getInstance().get(CGHWorkspaceKeys.STEPGRAM_ANALYZER_FOR_COMMON_ABR)).setPreviousArrays(null);

                CGHUtil.setProgressMessage("Calculating Common Aberration For Set2 ...");
                callCommand("CALCULATE_COMMON_ABERRATION_FOR_SET");

                // Copies set 2's intervals out of the shared result key into the set 2 key.
                WorkSpace.getInstance().set(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET2, (CommonAberrantInterval[][]) WorkSpace.getInstance().get(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL));

        } else {
            if (set2.length == 1) {
                WorkSpace.getInstance().set(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET2, null);
            }

            WorkSpace.getInstance().set(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL_FOR_SET2, null);
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    CGHMessages.getMessage(21052), CGHMessages.getMessage(12503), JOptionPane.WARNING_MESSAGE);
        }
        // Called only from the button handler, which already requires at least one set of two or
        // more arrays, so this branch runs there. Both set lists are published, and the full
        // sample list is restored before SHOW_RESULTS_OF_COMMON_ABERRATION runs.
        if (set1.length >= 2 || set2.length >= 2) {
            WorkSpace.getInstance().set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SET1_LIST, set1);
            WorkSpace.getInstance().set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SET2_LIST, set2);
            WorkSpace.getInstance().set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST, selectedArrays);
            callCommand("SHOW_RESULTS_OF_COMMON_ABERRATION");
        }
    }

    /**
     * Called only on the first draw; the angled font set here is replaced by the 10-point font in
     * drawChroms.
     */
    private void setTitleFonts() {
        labelFont = new Font(Font.SANS_SERIF, Font.BOLD, 9);
        titleFont = new Font(Font.SANS_SERIF, Font.BOLD, 14);
        angledFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

    }

    /**
     * New buttons start enabled, and validatePrevNextButtons then disables Previous at the first
     * chromosome or Next at the last.
     */
    private JPanel createChrNavigatorPanel() throws CGHException, IncompleteImportException {

        jbtnNext = new JButton(">");
        jbtnNext.setActionCommand("next");
        jbtnNext.setToolTipText("Next Chromosome");
        jbtnPrevious = new JButton("<");
        jbtnPrevious.setToolTipText("Previous Chromosome");
        jbtnPrevious.setActionCommand("pre");
        JPanel jpnl = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jpnl.add(jbtnPrevious);
        jpnl.add(jbtnNext);
        jpnl.setOpaque(false);
        jpnl.setAlignmentX(Component.RIGHT_ALIGNMENT);
        al = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String issuedBy = ((JButton) e.getSource()).getActionCommand();
                if (issuedBy.equals("next")) {

                    selectNextChromosome();
                } else {
                    selectPreviousChromosome();
                }
            }
        };
        jbtnNext.addActionListener(al);
        jbtnPrevious.addActionListener(al);
        validatePrevNextButtons();
        return jpnl;
    }

    /**
     * Steps back one chromosome without going below 1, then replaces the three main panels.
     * revalidate and repaint after drawChroms make Swing lay out and show the new components.
     */
    private void selectPreviousChromosome() {
        try {
            selectedChrIndex = selectedChrIndex - 1;

            String[] allChromosomes = GenomeBuild.getAllChromosomes(buildName);
            if (selectedChrIndex < 1) {
                selectedChrIndex = 1;
            }
            validatePrevNextButtons();
            selectedChr = allChromosomes[selectedChrIndex - 1];
            contentPane.remove(northPanel);
            contentPane.remove(jpnlWest);
            contentPane.remove(centralScrollPane);
            drawChroms(true);
            contentPane.revalidate();
            contentPane.repaint();

        } catch (CGHException e) {
        } catch (IncompleteImportException e) {
        }
    }

    /**
     * The upper bound is not checked here; the Next button is disabled at the last chromosome,
     * which keeps the index within the build's chromosome list. The rebuild follows the same
     * remove, draw, revalidate and repaint order as the previous-chromosome path.
     */
    private void selectNextChromosome() {
        try {

            selectedChrIndex = selectedChrIndex + 1;

            String[] allChromosomes = GenomeBuild.getAllChromosomes(buildName);
            if (selectedChrIndex < 1) {
                selectedChrIndex = 1;
            }
            validatePrevNextButtons();
            selectedChr = allChromosomes[selectedChrIndex - 1];
            contentPane.remove(northPanel);
            contentPane.remove(jpnlWest);
            contentPane.remove(centralScrollPane);
            drawChroms(true);
            contentPane.revalidate();
            contentPane.repaint();

        } catch (CGHException e) {
        } catch (IncompleteImportException e) {
        }
    }

    /**
     * With 24 chromosomes, index 24 disables Next, index 1 disables Previous, and index 5 enables
     * both.
     */
    private void validatePrevNextButtons() throws CGHException, IncompleteImportException {
        if (GenomeBuild.getAllChromosomes(buildName).length == selectedChrIndex) {
            jbtnNext.setEnabled(false);
        } else if (1 == selectedChrIndex) {
            jbtnPrevious.setEnabled(false);
        } else {
            jbtnNext.setEnabled(true);
            jbtnPrevious.setEnabled(true);
        }
    }

    /**
     * The panel is new on each draw, but the checkboxes are created once and re-added. Their
     * listeners go through the current graphicalSummaryArray, updating and repainting each
     * summary.
     */
    private JPanel createCheckboxPanel() {
        CGHPanel jp = new CGHPanel();
        jp.setLayout(new BoxLayout(jp, BoxLayout.PAGE_AXIS));
        if (ampliCheckBox == null) {
            ampliCheckBox = new JCheckBox(CGHMessages.getMessage(6261), true);
            ampliCheckBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    for (int i = 0; i < graphicalSummaryArray.length; i++) {
                       graphicalSummaryArray[i].setAmplificationVisible(ampliCheckBox.isSelected());
                        graphicalSummaryArray[i].repaint();
                    }
                }
            });
        }
        jp.add(ampliCheckBox);
        if (deleCheckBox == null) {
            deleCheckBox = new JCheckBox(CGHMessages.getMessage(6262), true);
            deleCheckBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    for (int i = 0; i < graphicalSummaryArray.length; i++) {
                        graphicalSummaryArray[i].setDeletionVisible(deleCheckBox.isSelected());
                        graphicalSummaryArray[i].repaint();
                    }
                }
            });
        }
        jp.add(deleCheckBox);
        return jp;
    }

    /**
     * The overridden drawCursor draws nothing, so the cytoband pane shows no position cursor.
     */
    private JPanel createCytoPane() throws CGHException, IncompleteImportException {

        CytobandsPane cp = new CytobandsPane(true, buildName, selectedChr) {

            @Override
            protected void drawCursor(Graphics2D g2, BufferedImage bufferedImage, double drawStart,
                    double drawStop) {
            }
        };

        cp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return cp;
    }

    /**
     * Draws the header at paint time from current workspace values: the title with a leading "chr"
     * removed ("chr7" shows as "7"), a statistics line and the genome build. The aberration type
     * string is parsed as an index into the aberration pane's statistic combo. Type "4" appends
     * the HMM state count and FDR, types "1" and "2" append the threshold plus the fuzzy-zero flag
     * ON or OFF, and other types append only the threshold.
     */
    private JPanel getInfoHeader() {
        CGHPanel jp = new CGHPanel() {

            /**
             * paint component
             */
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                int y1 = 0;
                int x = (int) (y1 + labelFontWidth);

                g.setFont(titleFont);
                int y = 20;
                String selectedChrShow = selectedChr;
                if (selectedChr.startsWith("chr")) {
                    selectedChrShow = selectedChrShow.substring(3);
                }
                String literal = getLiteral(6037);
                String title = literal + ' ' + selectedChrShow;
                g.drawString(title, 10, y);
                y = y + 20;

                // Write the remaining info lines.
                g.setFont(labelFont);
                Object[] infoArgs = new Object[4];
                WorkSpace ws = WorkSpace.getInstance();
                infoArgs[0] = ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE).toString();
                Double thresholdVal = Double.parseDouble(ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString());
                String possThresHoldName = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
                AberrationPane interf = (AberrationPane) getUiManager().getCGHComponent("aberrationPane");
                JComboBox algoCmb = interf.getStatisticTypeCombo();
                String algoName = (String) algoCmb.getItemAt(Integer.parseInt(possThresHoldName));
                String algoLiteral = getLiteral(6195);
                String thresholdText = CGHMessages.getMessage(6195) + ": " + algoName;
                if (!"4".equalsIgnoreCase(possThresHoldName)) {
                    thresholdText += " (" + getLiteral(6198) + ": " + thresholdVal;
                    if ("1".equalsIgnoreCase(possThresHoldName) ||
                            "2".equalsIgnoreCase(possThresHoldName)) {
                        Boolean hetWorks = (Boolean) ws.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);

                        // A missing flag is shown as OFF, just like a false one.
                        if ((hetWorks != null) && hetWorks) {
                            thresholdText += " ," + CGHMessages.getMessage(21389) + ": ON";
                        } else {
                            thresholdText += " ," + CGHMessages.getMessage(21389) + ": OFF";
                        }

                    }
                    thresholdText += ")";
                } else {
                    thresholdText += " (" + CGHMessages.getMessage(31085) + ": " + ws.get(CGHWorkspaceKeys.HMM_NO_OF_STATES).toString();
                    thresholdText += " ," + CGHMessages.getMessage(31084) + ": " + ws.get(CGHWorkspaceKeys.HMM_FDRQ).toString();
                    thresholdText += ")";
                }

                g.drawString(thresholdText, 10, y);
                y = y + 15;
                literal = getLiteral(6115);
                String buildInfo = literal + ": " + buildName;
                g.drawString(buildInfo, 10, y);
            }
        };
        jp.setOpaque(false);
        // The fixed 340 by 120 size keeps the three drawn text lines visible, since a panel that
        // only paints text has no preferred size of its own.
        jp.setPreferredSize(new Dimension(340, 120));
        jp.setMinimumSize(new Dimension(340, 120));
        return jp;
    }

    public void dialogClosing() {
    }

    public void dialogClosed() {
    }

    public boolean closeOnSuccess() {
        return false;
    }

    public void setDataInWorkSpace(WorkSpace ws) {
    }

    public void showDataInDialog(WorkSpace ws) {
    }

    /**
     * Parses the aberration type as an index, using 0 when it is missing or not a number (and
     * logging the parse failure), then returns that element of message 5006 split on commas; for
     * example, a message "a,b,c" with type "2" gives "c".
     */
    private String getAberrationName() {
        String literal = CGHMessages.getMessage(6233);
        String text = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE);
        int index = 0;
        if (text != null) {
            try {
                index = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                objLogger.fatal(e);
            }
        }
        ArrayList<String> list = new ArrayList<String>();
        String stats = CGHMessages.getMessage(5006);
        if (stats != null && !stats.equals("")) {
            StringTokenizer tokenests = new StringTokenizer(stats, ",");
            while (tokenests.hasMoreTokens()) {
                list.add(tokenests.nextToken());
            }
        }


        return list.get(index).toString();
    }

    public boolean rememberMe() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getDialogSize() {
        // Default dialog size in pixels.
        return new Dimension(500, 560);
    }

    /**
     * Panel to display angled label for micro array name.
     */
    class AngleHeader extends CGHPanel {

        /** Name of micro array. */
        private String arrayName;
        /**
         * Holds the shared ToolTipManager initial delay saved on mouse entry, so it can be
         * restored on exit.
         */
        private int tooltipDelay;

        /**
         * Default constructor sets name of micro array in the panel.
         *  @param name
         *            Name of micro array to be displayed at angle.
         */
        public AngleHeader(String name) {
            arrayName = name;
            setCorrectNameAndTooltip();
            // Entering the header sets the global tooltip delay to zero so the tooltip shows at
            // once; leaving restores the saved delay if it was positive. Because the setting is
            // global, it affects every component while the pointer is over a header.
            addMouseListener(new MouseAdapter() {

                public void mouseEntered(MouseEvent me) {
                    tooltipDelay = ToolTipManager.sharedInstance().getInitialDelay();
                    ToolTipManager.sharedInstance().setInitialDelay(0);
                }

                public void mouseExited(MouseEvent me) {
                    if (tooltipDelay > 0) {
                        ToolTipManager.sharedInstance().setInitialDelay(tooltipDelay);
                    }
                }
            });
        }

        private void setCorrectNameAndTooltip() {
        }

        /**
         * paint component
         */
        public void paintComponent(Graphics g) {
            // Draws the array name rotated 70 degrees counterclockwise from the point (10, panel
            // height), so it rises from the bottom left towards the top right above its column.
            // The rotation and translation are undone in reverse order and the old font is put
            // back, so the Graphics object is left as it was received.
            super.paintComponent(g);
            Font old = g.getFont();
            g.setFont(angledFont);
            Graphics2D g2 = (Graphics2D) g;
            FontMetrics fm2 = g2.getFontMetrics(g2.getFont());
            int baseline = fm2.getDescent();
            int textWidth = fm2.stringWidth(arrayName);
            int xAxis = 10;
            int y = getHeight();

            g2.translate(xAxis, y);
            g2.rotate(-Math.toRadians(70));
            g2.drawString(arrayName, 5, 0);
            g2.rotate(Math.toRadians(70));
            g2.translate(-xAxis, -y);
            g.setFont(old);
        }
    }
}
