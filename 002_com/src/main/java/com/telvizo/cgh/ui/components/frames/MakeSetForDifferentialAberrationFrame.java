/*
 * Lets the user split the arrays selected in the shared WorkSpace into set 1, set 2 or ignored for
 * a differential aberration run, showing one aberration summary column per array for one
 * chromosome at a time. createUI reads the selection and calls drawChroms, which rebuilds the
 * north header, the west cytoband panel and the centre columns whenever the chromosome changes;
 * createSouthPanel builds the algorithm chooser and action buttons once. Each array's choice lives
 * in a row of three radio buttons in jrSet and is mirrored into the array's "SET_FOR_DIFF_ABR"
 * attribute (1, 2 or 0), which drawChroms reads back on every redraw. Run stores two id arrays in
 * the WorkSpace and starts the command on a background thread, while the inner ManageSetsDlg
 * offers a list-based editor that writes back into the same radio buttons. A static flag stops a
 * second instance from building its UI while one is open.
 */
package com.telvizo.cgh.ui.components.frames;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.graphicComponents.CGHMessageBox;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.GraphicalAberrationSummaryForCommonAberration;
import com.telvizo.cgh.util.Util;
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Used for Making sets for Differential Aberration
 */
public class MakeSetForDifferentialAberrationFrame extends CGHDialog{

    private static Logger objLogger = Logger.getLogger(MakeSetForDifferentialAberrationFrame.class.getName()) ;
    /**
     * Labels shown in the algorithm combo box and stored under DIFF_ABR_PVAL_ALGO; the combo is
     * filled with the hypergeometric label only, and TTEST is compared against the selection
     * inside the combo's listener.
     */
    public static String HYPERGEOMETRIC_TAIL = "HyperGeometric Tail";
    public static String TTEST = "TTest";

    /**
     * Shared by every instance: createUI sets it and returns early while it is true; close, Run,
     * dialogClosing and the error paths clear it so the dialog can be opened again.
     */
    private static boolean isFrameOpen = false;

    /**
     * Column index inside each jrSet row and the codes returned by getSetSelection; the stored
     * array attribute uses 1, 2 and 0 instead, so drawChroms and the listeners translate between
     * the two encodings.
     */
    public static final int SET1 = 0;
    public static final int SET2 = 1;
    public static final int IGNORE = 2;

    private Font labelFont;
    private Font titleFont;
    private double labelFontWidth;
    private String selectedChr;
    /**
     * One-based position in the build's chromosome list, read from the WorkSpace when the dialog
     * object is created; createUI raises values below 1 to 1 before indexing with selectedChrIndex
     * - 1.
     */
    private int selectedChrIndex = WorkSpace.getInstance().getSelectedChrIndex();
    private String buildName;
    private Font angledFont;
    /**
     * Summary of the first selected array for the chromosome on screen; the double-click listener
     * forwards clicked points to its renderer whichever column or cytoband panel was clicked.
     */
    private GraphicalAberrationSummaryForCommonAberration firstArray;
    private JCheckBox ampliCheckBox;
    private JCheckBox deleCheckBox;
    private JCheckBox gainCheckBox;
    private JCheckBox lossCheckBox;
    /**
     * One summary per selected array, replaced on every drawChroms call; the four checkbox
     * listeners walk this field at click time, so they reach the summaries of the chromosome
     * currently shown.
     */
    private  GraphicalAberrationSummaryForCommonAberration[] graphicalSummaryArray;
    private  ActionListener mlNextPrevious;
    private  JButton jbtnNext;
    private  JButton jbtnPrevious;
    private  MouseListener mlChromosome;
    /**
     * Number of selected arrays, set in createUI; it sizes graphicalSummaryArray, jrSet and bg and
     * bounds the column loop in drawChroms.
     */
    private int nonExpressionArraysCount;
    private  JPanel jpnlNorth;
    private  JPanel jpnlWest;
    private  JScrollPane jscrCenter;
    private JPanel contentPane;
    /**
     * Indexed as [array][SET1, SET2, IGNORE]; built on the first drawChroms call and reused when
     * the chromosome changes, so the same button objects carry each array's choice across redraws.
     */
    private JRadioButton[][] jrSet;
    /**
     * One ButtonGroup per array, so at most one of that array's three radio buttons is selected at
     * a time.
     */
    private ButtonGroup[] bg;
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * Display name and array id of each selected array, in WorkSpace selection order; row i of
     * jrSet, entry i of getSetSelection and summary i all refer to entry i here.
     */
    private MicroArrayNamesAndDesignIds []selectedArrayIds;
    /**
     * Run button; the radio listener and the ManageSetsDlg OK handler disable it when no array
     * sits in set 1 or set 2 and enable it otherwise.
     */
    private JButton performDiffAbr;
    private JDialog parent;
    private JComboBox jcmbAlgo;

    @Override
    public String setDialogTitle() {
        return getLiteral(31120);
    }

    /**
     * Copies an image of the dialog pane to the system clipboard; the ComponentImageSelection is
     * passed both as contents and as clipboard owner, and a wait cursor is shown while it is
     * handed over.
     */
    private void copySummaryToClipboard() {
        getPane().setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        ComponentImageSelection componentImageSelection = new ComponentImageSelection(getPane());
        clipboard.setContents(componentImageSelection,componentImageSelection);
        getPane().setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void createUI(final JPanel paramJPanel) {
        // A second instance opened while one is up clears its dlg and builds nothing.
        if (isFrameOpen) {
            dlg = null;
            return;
        }
        isFrameOpen = true;
        contentPane = paramJPanel;
        parent =getDialogInstance();
        if (parent != null) {
            parent.setBackground(Color.white);
            parent.setResizable(true);
        }

        // Edit menu with a single copy item; the accelerator is Meta+C on macOS and Ctrl+C
        // elsewhere, and both the item and the key listener below end in copySummaryToClipboard.
        JMenuBar menubar = getMenubar();
        JMenu menuEdit = new JMenu(getLiteral(5015));
        menuEdit.setMnemonic('e');
        menubar.add(menuEdit);
        JMenuItem item = new JMenuItem(getLiteral(6072));
        menuEdit.add(item);
        item.setMnemonic('c');
        if (Util.isMacOS) {
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK, false));
        } else {
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK, false));
        }

        // Key listener on the dialog window itself: a released C key whose modifier bits include
        // CTRL_DOWN_MASK also copies the pane image.
        parent.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent paramKeyEvent) {
                if (paramKeyEvent.getKeyCode() == KeyEvent.VK_C &&
                        (paramKeyEvent.getModifiers() & KeyEvent.CTRL_DOWN_MASK) != 0) {
                    copySummaryToClipboard();
                }
            }
        });

        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                copySummaryToClipboard();
            }
        });

        MicroArrayInfo HMM[];
        try {
            // Builds one name/id pair per selected MicroArrayInfo; the order of this array fixes
            // the order of columns, radio rows and the ids later sent to the command.
            HMM = ws.getSelectedArrays();
            selectedArrayIds = new MicroArrayNamesAndDesignIds[HMM.length];

            for (int i = 0; i < HMM.length; i++) {
                selectedArrayIds[i] = new MicroArrayNamesAndDesignIds(
                        HMM[i].getName(), HMM[i].getArray().getId());

            }
            // With an empty selection the method returns before any panel is added.
            if ((selectedArrayIds == null) || (selectedArrayIds.length < 1)) {
                return;
            }

            this.buildName = ws.getBuidName();
            if ((selectedArrayIds != null) && ( selectedArrayIds.length > 0)) {
                nonExpressionArraysCount = selectedArrayIds.length;
            }

            String [] chroms = GenomeBuild.getAllChromosomes(buildName);
            // Raises an unset or zero index to the first chromosome so chroms[selectedChrIndex -
            // 1] stays inside the array.
            if (selectedChrIndex < 1) {
                selectedChrIndex = 1;
            }

            // Listener shared by every summary column and the cytoband panel: on a double click it
            // passes the point to the first array's renderer and writes the current chromosome
            // index back into the WorkSpace.
            mlChromosome = new MouseAdapter() {
                public void mouseClicked(MouseEvent paramMouseEvent) {
                    if ((paramMouseEvent.getClickCount() > 1) &&
                            (firstArray != null)) {
                        firstArray.getRenderer().clickedPoint(paramMouseEvent.getPoint());
                        WorkSpace.getInstance().setSelectedChrIndex(selectedChrIndex);
                    }
                }
            };

            selectedChr = chroms[selectedChrIndex - 1];
            contentPane.setLayout(new BorderLayout());
            contentPane.setBackground(Color.WHITE);
            // drawChroms(false) sets fonts and creates fresh radio buttons; setSelected on them
            // fires no action events, so performDiffAbr, created by createSouthPanel just after,
            // is not touched before it exists.
            drawChroms(false);
            JPanel paramSouth = createSouthPanel();
            contentPane.add(paramSouth, "South");
            dlg.setModal(true);
            dlg.setResizable(true);


        } catch (CGHException e) {
            isFrameOpen =false;
            CGHMessageBox.showError(1002);

        } catch (IncompleteImportException e) {
            isFrameOpen =false;
            CGHMessageBox.showError(1002);
        }
    }

    /**
     * Rebuilds the three chromosome-dependent regions for selectedChr and adds them to
     * contentPane. prevNext false means first build: fonts are set and new radio buttons and
     * groups are made. prevNext true comes from the navigator: existing radio buttons are moved
     * into the new columns. Callers switching chromosomes must remove the previous jpnlNorth,
     * jpnlWest and jscrCenter first, as selectPreviousChromosome and selectNextChromosome do.
     */
    public  void drawChroms(boolean prevNext) throws CGHException, IncompleteImportException {
        if (!prevNext) {
            setTitleFonts();
        }
        // North strip: the settings text panel on the left, then a panel holding the chromosome
        // navigator on top and the four visibility checkboxes on its right.
        jpnlNorth = new JPanel();
        jpnlNorth.setLayout(new BoxLayout(jpnlNorth, BoxLayout.LINE_AXIS));
        jpnlNorth.setBorder(MainMenuTabs.Panel_North_Border);
        JPanel headerPanel = getInfoHeader();
        jpnlNorth.add(headerPanel);
        headerPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        jpnlNorth.setOpaque(false);


        JPanel nextPrevPanel = new JPanel(new BorderLayout());
        nextPrevPanel.setOpaque(false);
        JPanel panel = createChrNavigatorPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        nextPrevPanel.add(panel, BorderLayout.NORTH);
        nextPrevPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        // Checkboxes are created once and reused, so their current states are copied into the new
        // summaries in the loop below.
        JPanel checkboxPanel = createCheckboxPanel();
        checkboxPanel.setBackground(Color.WHITE);
        checkboxPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        nextPrevPanel.add(checkboxPanel, BorderLayout.EAST);
        jpnlNorth.add(nextPrevPanel);

        JPanel samplePanel = new JPanel();
        samplePanel.setOpaque(false);
        samplePanel.setLayout(
                new BoxLayout(samplePanel, BoxLayout.LINE_AXIS));
        // Fresh summary array for this chromosome; angledFont is set to 10 point here after
        // setTitleFonts set it to 12, so the angled headers draw at 10 point.
        this.graphicalSummaryArray = new GraphicalAberrationSummaryForCommonAberration[nonExpressionArraysCount];
        angledFont = new Font("SansSerif", Font.PLAIN, 10);
        samplePanel.add(Box.createHorizontalStrut(5));
        Object selectionHolder;
        // Radio buttons and groups are recreated only on the first build; navigation keeps the
        // existing buttons and their selections.
        if ((null == jrSet) || (!prevNext)) {
            jrSet = new JRadioButton[nonExpressionArraysCount][3];
            bg = new ButtonGroup[nonExpressionArraysCount];
        }
        selectionHolder = null;
        // Starts from the current radio state, then each entry is overwritten from the array's
        // stored attribute, so the attribute decides the selection shown; for example attribute 2
        // gives SET2 and selects jrSet[indx][1], while 0 or any other value gives IGNORE.
        int setSelection[] = getSetSelection();
        for (int indx = 0; indx < nonExpressionArraysCount; indx++) {

            IMicroArray  microArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[indx].getmArrayId());

            // stored attribute: 1 = set 1, 2 = set 2, anything else = ignored
            int attr1 = microArray.getAttribute("SET_FOR_DIFF_ABR", 0);
            if (attr1 == 1) {
                setSelection[indx] = SET1;
            } else if (attr1 == 2) {
                setSelection[indx] = SET2;
            } else {
                setSelection[indx] = IGNORE;

            }

            AngleHeader angleHeader =
                    new AngleHeader(selectedArrayIds[indx].getMArrayExpName());
            angleHeader.setOpaque(false);
            // Column for one array on the selected chromosome, labelled with the array's display
            // name; the four visibility flags follow the checkboxes so a redraw keeps what the
            // user turned off.
            GraphicalAberrationSummaryForCommonAberration summary =
                    new CustomGraphicalAberrationSummaryForDiffAbr(
                            this.buildName, this.selectedChr, microArray.getId(),selectedArrayIds[indx].getMArrayExpName());

            summary.setAmplificationVisible(ampliCheckBox.isSelected());
            summary.setDeletionVisible(deleCheckBox.isSelected());
            summary.setGainVisible(gainCheckBox.isSelected());
            summary.setLossVisible(lossCheckBox.isSelected());
            graphicalSummaryArray[indx] = summary;
            if (indx == 0) {
                firstArray = summary;
            }
            // Fixed 26x180 column size keeps columns the same width whatever the array count.
            summary.setMinimumSize(new Dimension(26, 180));
            summary.setPreferredSize(new Dimension(26, 180));
            summary.addMouseListener(mlChromosome);
            angleHeader.setOpaque(false);
            JPanel sample1 = new JPanel();
            sample1.setOpaque(false);
            sample1.setLayout(
                    new BoxLayout(sample1, BoxLayout.PAGE_AXIS));
            angleHeader.setAlignmentY(Component.BOTTOM_ALIGNMENT);
            summary.setAlignmentY(Component.BOTTOM_ALIGNMENT);
            sample1.add(angleHeader);
            sample1.add(summary);

            bg[indx] = new ButtonGroup();

            // Runs on any radio click: for every selected array it writes attribute 1 for set 1, 2
            // for set 2 and 0 for ignored on MicroArray instances, then enables Run if at least
            // one array is in set 1 or set 2 and disables it otherwise.
            final ActionListener setListener = new ActionListener() {
                public void actionPerformed(ActionEvent paramActionEvent) {
                    getSetSelection();
                    boolean activate = false;
                    for(int i =0 ; i < selectedArrayIds.length ; i ++){
                        if(jrSet[i][0].isSelected()||jrSet[i][1].isSelected()){
                            activate = true;
                        }
                        IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[i].getmArrayId());
                        if ((microArray!=null) && (microArray instanceof MicroArray)){

                            int attrValue  = 0;

                            if (jrSet[i][0].isSelected() ) {
                                attrValue = 1;

                            } else if (jrSet[i][1].isSelected()) {
                                attrValue = 2;
                            }
                            ((MicroArray)microArray).setAttribute("SET_FOR_DIFF_ABR", attrValue);
                        }

                    }
                    if(!activate){
                        performDiffAbr.setEnabled(false);
                    } else if(!performDiffAbr.isEnabled() ){
                        performDiffAbr.setEnabled(true);
                    }
                }
            };

            // Three radio buttons per array, each preceded by a 7-pixel strut, stacked under the
            // column so they line up with the set 1, set 2 and ignore labels in the west panel.
            for (int i = 0; i < 3; i++)  {
                if ((null == jrSet) || (!prevNext)) {

                    jrSet[indx][i] = new JRadioButton();
                    jrSet[indx][i].addActionListener(setListener);
                    bg[indx].add(jrSet[indx][i]);
                    jrSet[indx][i].setAlignmentY(Component.BOTTOM_ALIGNMENT);

                }
                sample1.add(Box.createVerticalStrut(7));
                sample1.add(jrSet[indx][i]);
            }
            // Selects the choice read from the attribute; inside the array's group this deselects
            // the other two.
            if (null != jrSet) {
                jrSet[indx][setSelection[indx]].setSelected(true);
            }
            sample1.setAlignmentY(Component.BOTTOM_ALIGNMENT);
            samplePanel.add(sample1);
            samplePanel.add(Box.createHorizontalStrut(3));
        }
        // Pads with horizontal glue when fewer than 12 arrays are shown, e.g. 5 arrays get 7 glue
        // components; 12 or more arrays get none.
        for (int i = 0; i < 12 - nonExpressionArraysCount; i++) {
            samplePanel.add(Box.createHorizontalGlue());
        }
        samplePanel.setOpaque(true);
        samplePanel.setBackground(Color.WHITE);
        // Scroll bar policies 20 and 32 are the Swing ScrollPaneConstants for a vertical bar as
        // needed and a horizontal bar always.
        jscrCenter = new JScrollPane(samplePanel, 20, 32);
        jscrCenter.setBorder(MainMenuTabs.Panel_North_Border);
        // Cytoband ideogram for selectedChr, sharing the double-click listener with the summary
        // columns.
        JPanel cytobandsPanel = createCytoPane();
        cytobandsPanel.addMouseListener(mlChromosome);
        cytobandsPanel.setMinimumSize(new Dimension(50, 170));
        cytobandsPanel.setPreferredSize(new Dimension(50, 170));
        cytobandsPanel.setOpaque(false);
        JLabel label1 = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SET1));
        JLabel paramWest = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SET2));
        JLabel paramWest1 = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.IGNORE));

        // Set 1, set 2 and ignore labels separated by struts so each sits beside its row of radio
        // buttons.
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.PAGE_AXIS));
        labelPanel.add(Box.createVerticalStrut(10));
        labelPanel.add(label1);
        labelPanel.add(Box.createVerticalStrut(6));
        labelPanel.add(paramWest);
        labelPanel.add(Box.createVerticalStrut(6));
        labelPanel.add(paramWest1);
        labelPanel.add(Box.createVerticalStrut(16));
        labelPanel.setOpaque(false);
        jpnlWest = new JPanel();
        jpnlWest.setBorder(MainMenuTabs.Panel_North_Border);
        jpnlWest.setLayout(new BoxLayout(jpnlWest, BoxLayout.PAGE_AXIS));
        jpnlWest.setOpaque(false);
        jpnlWest.add(Box.createVerticalGlue());
        jpnlWest.add(cytobandsPanel);
        jpnlWest.add(labelPanel);
        // These three regions are the ones the navigator removes before calling drawChroms(true)
        // again.
        contentPane.add(jpnlNorth, BorderLayout.NORTH);
        contentPane.add(jpnlWest, BorderLayout.WEST);
        contentPane.add(jscrCenter, BorderLayout.CENTER);
        contentPane.setOpaque(true);
        contentPane.setBackground(Color.WHITE);
    }


    /**
     * Reads the radio buttons into one code per selected array: SET1, SET2 or IGNORE; a row whose
     * first button is still null yields 0, the same value as SET1. jrSet must already have a row
     * per array.
     */
    public int[] getSetSelection() {
        int[] ret = new int[selectedArrayIds.length];
        for (int index = 0; index < ret.length; index++ ) {
            if (null == jrSet[index][0]) {
                ret[index] = 0;
            } else if (jrSet[index][0].isSelected()) {
                ret[index] = SET1;
            } else if (jrSet[index][1].isSelected()) {
                ret[index] = SET2;
            } else
                ret[index] = IGNORE;
        }
        return ret;
    }

    /**
     * Returns the selected arrays whose current code equals s, in selection order; for codes
     * [SET1, IGNORE, SET2, SET1] and s = SET1 it returns entries 0 and 3.
     */
    public ArrayList<MicroArrayNamesAndDesignIds> getArrayIDForSet(int s) {
        ArrayList<MicroArrayNamesAndDesignIds> ret = new ArrayList<MicroArrayNamesAndDesignIds>();
        int[] set = getSetSelection();
        for (int i = 0; i < set.length; i++) {
            if (set[i] == s) {
                ret.add(selectedArrayIds[i]);
            }
        }
        return ret;
    }


    /**
     * Counts arrays whose radio state is set 1; Run refuses to start while this is zero.
     */
    public int getSizeOfSet1() {
        int counter = 0;
        int[] set = getSetSelection();
        for (int i = 0; i < set.length; i++) {
            if (set[i] == SET1) {
                counter += 1;
            }
        }
        return counter;
    }


    /**
     * Counts arrays whose radio state is set 2; Run refuses to start while this is zero.
     */
    public int getSizeOfSet2() {
        int ccounter = 0;
        int[] set = getSetSelection();
        for (int i = 0; i < set.length; i++) {
            if (set[i] == SET2) {
                ccounter += 1;
            }
        }
        return ccounter;
    }

    /**
     * Built once from createUI. The hypergeometric label is written to the WorkSpace up front so
     * DIFF_ABR_PVAL_ALGO holds a value even if the combo is never touched.
     */
    private JPanel createSouthPanel() {
        JPanel container = new JPanel(new GridBagLayout());
        container.setBorder(MainMenuTabs.Panel_North_Border);
        jcmbAlgo = new JComboBox(new String[]{HYPERGEOMETRIC_TAIL});
        jcmbAlgo.setPreferredSize(new Dimension(200, 28));
        ws.set(CGHWorkspaceKeys.DIFF_ABR_PVAL_ALGO, HYPERGEOMETRIC_TAIL);
        jcmbAlgo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent paramActionEvent) {
                String str = (String) jcmbAlgo.getSelectedItem();
                // Rejects TTest when ABERRATION_TYPE in the WorkSpace is "0": a message is shown,
                // the combo goes back to index 0 and the key keeps its earlier value.
                if (TTEST.equals(str) && "0".equals(((String)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE)))) {
                    CGHJOptionPane.showMessageDialog(contentPane, CGHMessages.getMessage(CYTOMessageKeys.CANNOT_RUN_TTEST_ON_ZSCORE));
                    jcmbAlgo.setSelectedIndex(0);
                    return;
                }
                ws.set(CGHWorkspaceKeys.DIFF_ABR_PVAL_ALGO, str);
            }
        });

        // Puts every selected array into set 1 on screen and in its attribute, then enables Run;
        // with set 2 empty after this, Run will show the empty-sets message until some arrays are
        // moved.
        JButton selectAll = new JButton(CGHMessages.getMessage(5011));
        selectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent paramActionEvent) {
                for(int i =0 ; i < selectedArrayIds.length ; i ++){
                    jrSet[i][0].setSelected(true);
                    jrSet[i][1].setSelected(false);
                    jrSet[i][2].setSelected(false);
                    IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[i].getmArrayId());
                    if (microArray instanceof MicroArray) {
                        ((MicroArray)microArray).setAttribute("SET_FOR_DIFF_ABR", 1);
                    }
                }
                performDiffAbr.setEnabled(true);
            }
        });
        selectAll.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        String buttonText = "<html><font color='blue'><b>" + CGHMessages.getMessage(CYTOMessageKeys.RUN) + "</b></font></html>";
        performDiffAbr = new JButton(buttonText);
        performDiffAbr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent paramActionEvent) {
                // Both sets must hold at least one array. arrayIDs[0] gets set 1 ids and
                // arrayIDs[1] set 2 ids in selection order, ignored arrays left out; codes [SET1,
                // IGNORE, SET2, SET1] give arrayIDs[0] = {id0, id3} and arrayIDs[1] = {id2}.
                String[][] arrayIDs = new String[2][];
                int set1Size = getSizeOfSet1();
                int set2Size = getSizeOfSet2();
                if ((set1Size == 0) || (set2Size == 0)) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SETS_CANNOT_BE_EMPTY));
                    return;
                }
                arrayIDs[0] = new String[set1Size];
                arrayIDs[1] = new String[set2Size];
                int set1Index = 0;
                int set2Index = 0;
                int[] set = getSetSelection();
                for (int i = 0; i < selectedArrayIds.length; i++) {
                    if (set[i] == SET1)
                        arrayIDs[0][set1Index++] = selectedArrayIds[i].getmArrayId();
                    else if (set[i] == SET2) {
                        arrayIDs[1][set2Index++] = selectedArrayIds[i].getmArrayId();
                    }
                }
                // The id arrays go into the WorkSpace before the command thread is created and
                // started.
                ws.set(CGHWorkspaceKeys.SETS_FOR_DIFFERENTIAL_ABR, arrayIDs);
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        callCommand("DIFFERENTIAL_ABERRATION");

                    }
                });
                // The dialog is closed before the thread starts, and the thread runs at priority
                // 1, the lowest Java thread priority.
                close();
                t.setPriority(1);
                t.start();
                isFrameOpen =false;
            }
        });
        performDiffAbr.setAlignmentY(Component.BOTTOM_ALIGNMENT);

        // Close clears the open flag before closing so a later createUI builds the UI again.
        JButton btnClose = new JButton(CGHMessages.getMessage(5009));
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent paramActionEvent) {
                isFrameOpen =false;
                close();
            }
        });
        btnClose.setAlignmentY(Component.BOTTOM_ALIGNMENT);

        JLabel label = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECT_ALGORITHM));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        jcmbAlgo.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Opens the list-based set editor; any exception from display clears the open flag and is
        // printed.
        JButton manageSets = new JButton(CGHMessages.getMessage(31119));
        manageSets.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent paramActionEvent) {
                ManageSetsDlg dlg = new ManageSetsDlg();

                try {
                    dlg.display();
                } catch (Exception localException) {
                    isFrameOpen =false;
                    localException.printStackTrace();
                }
            }
        });

        // Grid layout: label at (0,0), combo at (0,1), then manage sets, Run, select all and close
        // across row 1 in columns 1 to 4; only the label and combo have horizontal weight, so they
        // take the spare width.
        container.add(manageSets, new GridBagConstraints(1, 1, 1, 1,0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 15, 3, 15),
                0, 0));

        container.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0),
                0, 0));
        container.add(jcmbAlgo, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 30, 2, 0),
                0, 0));
        container.add(performDiffAbr, new GridBagConstraints(2, 1, 1, 1,0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 3, 0),
                0, 0));

        container.add(selectAll, new GridBagConstraints(3, 1, 1, 1,0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 3, 0),
                0, 0));
        container.add(btnClose, new GridBagConstraints(4, 1, 1, 1,0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 3, 5),
                0, 0));
        return container;
    }

    /**
     * Fonts used by the header painter and angled headers; only called on the first build, so
     * navigation keeps them.
     */
    private void setTitleFonts() {
        labelFont = new Font("SansSerif", Font.BOLD, 9);
        titleFont = new Font("SansSerif", Font.BOLD, 14);
        angledFont = new Font("SansSerif", Font.PLAIN, 12);
    }

    /**
     *
     * @return the JButtons for navigation between previous and next chromosomes.
     * @throws CGHException
     * @throws IncompleteImportException
     */

        private JPanel createChrNavigatorPanel() throws CGHException, IncompleteImportException {

            // Previous and next buttons share one listener that dispatches on the action command,
            // "next" or anything else for previous.
            jbtnNext = new JButton(">");
            jbtnNext.setActionCommand("next");
            jbtnNext.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.NEXT_CHROMOSOME));
            jbtnPrevious = new JButton("<");
            jbtnPrevious.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.PREVIOUS_CHROMOSOME));
            jbtnPrevious.setActionCommand("pre");
            JPanel prevNxtPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            prevNxtPanel.add(jbtnPrevious);
            prevNxtPanel.add(jbtnNext);
            prevNxtPanel.setOpaque(false);
            prevNxtPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
            mlNextPrevious = new ActionListener() {
                public void actionPerformed(ActionEvent paramActionEvent) {
                    JButton jb = (JButton) paramActionEvent.getSource();
                    if ((jb.getActionCommand()).equals("next")) {
                        selectNextChromosome();
                    } else {
                        selectPreviousChromosome();
                    }

                }
            };
            jbtnNext.addActionListener(mlNextPrevious);
            jbtnPrevious.addActionListener(mlNextPrevious);
            // Sets the buttons' enabled state for the starting chromosome before the panel is
            // shown.
            validatePrevNextButtons();
            return prevNxtPanel;
        }

    /**
     * Moves one chromosome back, clamped at 1, updates the navigator, then swaps out the three
     * chromosome regions and rebuilds them; revalidate and repaint are needed so Swing lays out
     * and paints the new children. Load failures only clear the open flag.
     */
    private  void selectPreviousChromosome() {
        try {
            selectedChrIndex--;
            String[] chromosomes = GenomeBuild.getAllChromosomes(buildName);
            if (selectedChrIndex < 1) {
                selectedChrIndex = 1;
            }
            validatePrevNextButtons();
            selectedChr = chromosomes[selectedChrIndex - 1];
            contentPane.remove(jpnlNorth);
            contentPane.remove(jpnlWest);
            contentPane.remove(jscrCenter);
            drawChroms(true);
            contentPane.revalidate();
            contentPane.repaint();
        } catch (CGHException e) {
            isFrameOpen =false;
        } catch (IncompleteImportException e) {
            isFrameOpen=false;
        }

    }

    /**
     * Moves one chromosome forward and rebuilds like selectPreviousChromosome; the upper end is
     * guarded by validatePrevNextButtons disabling Next once the index equals the chromosome
     * count.
     */
    private  void selectNextChromosome() {
        try {
            selectedChrIndex++;
            String[] chromosomes = GenomeBuild.getAllChromosomes(buildName);
            if (selectedChrIndex < 1) {
                selectedChrIndex = 1;
            }
            validatePrevNextButtons();
            selectedChr = chromosomes[selectedChrIndex - 1];

            contentPane.remove(jpnlNorth);
            contentPane.remove(jpnlWest);
            contentPane.remove(jscrCenter);
            drawChroms(true);
            contentPane.revalidate();
            contentPane.repaint();
        } catch (CGHException e) {
            isFrameOpen=false;

        } catch (IncompleteImportException e) {
            isFrameOpen=false;
        }

    }

        /**
         * At the last chromosome Next is disabled, at the first Previous is disabled, anywhere
         * else both are enabled; with 24 chromosomes and index 24 only Next is changed, Previous
         * keeps its prior state.
         */
        private  void validatePrevNextButtons() throws CGHException, IncompleteImportException {
             String[] chromosomes = GenomeBuild.getAllChromosomes(buildName);
             if (chromosomes.length == selectedChrIndex) {
                 jbtnNext.setEnabled(false);
             } else if (1 == selectedChrIndex) {
                 jbtnPrevious.setEnabled(false);
             } else {
                jbtnNext.setEnabled(true);
                jbtnPrevious.setEnabled(true);
             }
        }


    /**
     * Creates the amplification, deletion, gain and loss checkboxes on first call, all selected,
     * and reuses them afterwards so state survives chromosome changes; each listener applies its
     * flag to every current summary and repaints it.
     */
    private  JPanel createCheckboxPanel() {
        CGHPanel checkboxPanel = new CGHPanel();
        checkboxPanel.setLayout(
                new BoxLayout(checkboxPanel, BoxLayout.PAGE_AXIS));
        if (ampliCheckBox==null) {
            ampliCheckBox =
               new JCheckBox(CGHMessages.getMessage(6261),
                             true);
           ampliCheckBox.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent ae) {
                   for (int i = 0; i < graphicalSummaryArray.length; i++) {
                       graphicalSummaryArray[i].setAmplificationVisible(ampliCheckBox.isSelected());
                       graphicalSummaryArray[i].repaint();
                   }
               }
           });
        }
        checkboxPanel.add(ampliCheckBox);
        if (deleCheckBox==null) {
           deleCheckBox =
               new JCheckBox(CGHMessages.getMessage(6262),
                             true);
           deleCheckBox.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent ae) {
                   for (int i = 0; i < graphicalSummaryArray.length; i++) {
                       graphicalSummaryArray[i].setDeletionVisible(deleCheckBox.isSelected());
                       graphicalSummaryArray[i].repaint();
                   }
               }
           });
        }
        checkboxPanel.add(deleCheckBox);
        if (gainCheckBox==null) {
         gainCheckBox =
                 new JCheckBox(
                       CGHMessages.getMessage(32224),
                       true);
         gainCheckBox.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent ae) {
                 for (int i = 0; i < graphicalSummaryArray.length; i++) {
                     graphicalSummaryArray[i].setGainVisible(gainCheckBox.isSelected());
                     graphicalSummaryArray[i].repaint();
                 }
             }
         });
        }
        checkboxPanel.add(gainCheckBox);
        if (lossCheckBox==null) {
           lossCheckBox =
               new JCheckBox(
                     CGHMessages.getMessage(32225),
                     true);
           lossCheckBox.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent ae) {
                   for (int i = 0; i < graphicalSummaryArray.length; i++) {
                       graphicalSummaryArray[i].setLossVisible(lossCheckBox.isSelected());
                       graphicalSummaryArray[i].repaint();
                   }
               }
            });
        }

        checkboxPanel.add(lossCheckBox);
        checkboxPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        return checkboxPanel;
    }


     /**
      * Cytoband pane for the current build and chromosome with drawCursor overridden by an empty
      * body, so no position cursor is painted on it.
      */
     private  JPanel createCytoPane() throws CGHException, IncompleteImportException {
         CytobandsPane cytobandsPanel =
                 new CytobandsPane(true, buildName, selectedChr) {
                     @Override
                     protected void drawCursor(Graphics2D g2d, BufferedImage image,
                                            double currStart, double currEnd) {
                     }
                 };
         cytobandsPanel.setCursor(
                 new Cursor(Cursor.DEFAULT_CURSOR));
         return cytobandsPanel;
     }

    /**
     * Panel whose painter writes the selected record's analysis settings each time it paints, read
     * through StackedTriageView. The left column steps down 15 pixels per line from y 55 to y 175;
     * the right column starts at x 280, y 45 and steps 15 per line as well.
     */
    private  JPanel getInfoHeader() {
        CGHPanel hdrPanel = new CGHPanel() {
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setFont(titleFont);
                String newString = selectedChr;
                // Drops a leading "chr" so "chr7" is shown as "7" after the chromosome label.
                if (newString.startsWith("chr")){
                    newString  = newString.substring(3);
                }
                g.drawString(getLiteral(6037) +" "+newString, 10, 20);
                g.setFont(labelFont);
                RecordAnalysisSettings analysisSettings = StackedTriageView.getInstance().getStackedMediator()
                        .getSelectedRecord().getAnalysisSettings();
                g.drawString(CGHMessages.getMessage(6195)
                             + ": " + analysisSettings.getAlogorithm(), 10, 40);
                g.drawString(
                      getLiteral(6115)
                      + ": " + analysisSettings.getGenomeBuild(), 10,
                      55);
                int yPos = 55;
                int xPos = 10;
                String centralization =
                      analysisSettings.getCentralizationStatus();
                // Empty, "OFF" and "NONE" all print OFF; any other status prints ON with the
                // centralization bin size and threshold.
                if (centralization.equals("") ||
                    centralization.equals("OFF") ||
                    centralization.equals("NONE")) {
                   yPos += 15;
                   g.drawString(
                         CGHMessages.getMessage(12501) +
                         ": OFF", xPos, yPos);
                } else {
                   yPos += 15;
                   g.drawString(
                         CGHMessages.getMessage(12501) +
                         ": ON (" +
                         CGHMessages.getMessage(21352) +
                         ": " + analysisSettings.getCentralizationBinSize() +
                         ", " + CGHMessages.getMessage(6198) +
                         ": " + analysisSettings.getCentralizationThresh() +
                         ")", xPos, yPos);
                }

                String localCentralization =
                      analysisSettings.getDiploidCentralizationStatus();
                yPos += 15;
                if (localCentralization.equals("") ||
                    localCentralization.equals("OFF") ||
                    localCentralization.equals("NONE")) {
                   g.drawString(
                         CGHMessages.getMessage(31892)
                         + ": OFF", xPos, yPos);
                } else
                   g.drawString(
                         CGHMessages.getMessage(31892)
                         + ": ON", xPos, yPos);

                // Fuzzy zero, like the other plain statuses here, prints OFF for empty, "OFF" or
                // "NONE" and ON for anything else.
                String fuzzyZero = analysisSettings.getFuzzyZeroStatus();
                yPos += 15;
                if (fuzzyZero.equals("") || fuzzyZero.equals("OFF") ||
                    fuzzyZero.equals("NONE")) {
                   g.drawString(
                         CGHMessages.getMessage(21389) +
                         ": OFF", xPos, yPos);
                } else
                   g.drawString(
                         CGHMessages.getMessage(21389) +
                         ": ON", xPos, yPos);

               String replicates =
                     analysisSettings.getIntraArrayReplicatesStatus();
               yPos += 15;
               if (replicates.equals("") || replicates.equals("OFF") ||
                   replicates.equals("NONE")) {
                  g.drawString(
                  CGHMessages.getMessage(6070) + " (" +
                  CGHMessages.getMessage(6133) +
                  "): OFF", xPos, yPos);
               } else
                  g.drawString(
                        CGHMessages.getMessage(6070) + " (" +
                        CGHMessages.getMessage(6133)
                        + "): ON", xPos, yPos);

               // A filter line shows the filter's name when the details exist and the name is
               // non-empty, and NONE otherwise; the same pattern repeats for the aberration,
               // feature, design, metric set and LOH filters.
               String arrayFilterStat;
               if ((analysisSettings.getArrayFilterDetails() != null) &&
                   (analysisSettings.getArrayFilterDetails().getFilterName() !=
                    null) &&
                   (!analysisSettings.getArrayFilterDetails().getFilterName().isEmpty())) {
                  arrayFilterStat = "ON";
               } else {
                  arrayFilterStat = "OFF";
               }

               yPos += 15;
               if (!arrayFilterStat.equals("") &&
                   !arrayFilterStat.equals("OFF")) {
                  g.drawString(
                        CGHMessages.getMessage(5100) +
                        ": " +
                        analysisSettings.getArrayFilterDetails().getFilterName()
                        + "", xPos, yPos);

               } else {
                  g.drawString(
                        CGHMessages.getMessage(5100) +
                        ": NONE", xPos, yPos);
               }

               arrayFilterStat = "OFF";
               if ((analysisSettings.getAberrationFilterDetails() != null) &&
                   (analysisSettings.getAberrationFilterDetails().
                    getFilterName() != null) &&
                   (!analysisSettings.getAberrationFilterDetails().
                    getFilterName().isEmpty())) {
                  arrayFilterStat = "ON";
               }
               yPos += 15;
               if (!arrayFilterStat.equals("") &&
                   !arrayFilterStat.equals("OFF")) {
                  g.drawString(
                        CGHMessages.getMessage(5132) +
                        ": " +
                        analysisSettings.getAberrationFilterDetails().getFilterName()
                        + "", xPos, yPos);
               } else {
                  g.drawString(
                        CGHMessages.getMessage(5132) +
                        ": NONE", xPos, yPos);
               }
               arrayFilterStat = "OFF";
               if ((analysisSettings.getFeatureFilterDetails() != null) &&
                   (analysisSettings.getFeatureFilterDetails().getFilterName() !=
                    null) &&
                   (!analysisSettings.getFeatureFilterDetails().getFilterName().isEmpty())) {
                  arrayFilterStat = "ON";
               }
               yPos += 15;
               if (!arrayFilterStat.equals("") &&
                   !arrayFilterStat.equals("OFF")) {
                  g.drawString(
                        CGHMessages.getMessage(6107) +
                        ": " +
                        analysisSettings.getFeatureFilterDetails().getFilterName()
                        + "", xPos, yPos);
               } else {
                  g.drawString(
                        CGHMessages.getMessage(6107) +
                        ": NONE", xPos, yPos);
               }

                arrayFilterStat = "OFF";
                if ((analysisSettings.getDesignFilterDetails() != null) &&
                    (analysisSettings.getDesignFilterDetails().getFilterName() !=
                     null) &&
                    (!analysisSettings.getDesignFilterDetails().getFilterName().isEmpty())) {
                   arrayFilterStat = "ON";
                }
                yPos += 15;
                xPos = 10;
                if (!arrayFilterStat.equals("") &&
                    !arrayFilterStat.equals("OFF")) {
                   g.drawString(
                         CGHMessages.getMessage(31166) +
                         ": " +
                         analysisSettings.getDesignFilterDetails().getFilterName()
                         + "", xPos, yPos);
                } else {
                   g.drawString(
                         CGHMessages.getMessage(31166) +
                         ": NONE", xPos, yPos);
                }
                // Switches to the right column: x 280 and y 175 - 130 = 45, so its first line
                // lands at y 60 beside the algorithm line.
                xPos += 270;
                yPos -= 130;
             // The metric set filter line is drawn only for RDBMS persistence; without it every
             // later right-column line moves up 15 pixels.
             if (AbstractPersistenceType.getInstance().isRDBMS()){
                arrayFilterStat = "OFF";
                if ((analysisSettings.getMetricSetFilterDetails() != null) &&
                    (analysisSettings.getMetricSetFilterDetails().getFilterName() !=
                     null) &&
                    (!analysisSettings.getMetricSetFilterDetails().getFilterName().isEmpty())) {
                   arrayFilterStat = "ON";
                }
                yPos += 15;
                if (!arrayFilterStat.equals("") &&
                    !arrayFilterStat.equals("OFF")) {
                   g.drawString(
                         CGHMessages.getMessage(31211) +
                         ": " +
                         analysisSettings.getMetricSetFilterDetails().getFilterName()
                         + "", xPos, yPos);
                } else {
                   g.drawString(
                         CGHMessages.getMessage(31211) +
                         ": NONE", xPos, yPos);
                }
             }
                arrayFilterStat = "OFF";
                if ((analysisSettings.getLohFilterDetails() != null) &&
                    (analysisSettings.getLohFilterDetails().getFilterName() !=
                     null) &&
                    (!analysisSettings.getLohFilterDetails().getFilterName().isEmpty())) {
                   arrayFilterStat = "ON";
                }
                yPos += 15;
                if (!arrayFilterStat.equals("") &&
                    !arrayFilterStat.equals("OFF")) {
                   g.drawString(
                         CGHMessages.getMessage(31843) +
                         ": " +
                         analysisSettings.getLohFilterDetails().getFilterName()
                         + "", xPos, yPos);
                } else {
                   g.drawString(
                         CGHMessages.getMessage(31843) +
                         ": NONE", xPos, yPos);
                }

                // GC correction prints the off message for empty, "OFF" or "NONE", otherwise the
                // on message with the correction window size.
                String gcAdj = analysisSettings.getGcCorrectionStatus();
                yPos += 15;
                if (gcAdj.equals("") || gcAdj.equals("OFF") ||
                    gcAdj.equals("NONE")) {
                   g.drawString(
                         CGHMessages.getMessage(31633) +
                         ": " + CGHMessages.getMessage(80236),
                         xPos, yPos);
                } else
                   g.drawString(
                         CGHMessages.getMessage(31633) +
                         ": " + CGHMessages.getMessage(80235) + " (" +
                         CGHMessages.getMessage(6208) +
                         ": " + analysisSettings.getGcCorrectionWinSize() +
                         ")", xPos, yPos);

                String snpCN = analysisSettings.getSnpCNStatus();
                yPos += 15;
                g.drawString(CGHMessages.getMessage(31629) +
                             ": " + snpCN, xPos, yPos);


                String lohStatus = analysisSettings.getLohStatus();
                yPos += 15;
                g.drawString(CGHMessages.getMessage(31628) +
                             ": " + lohStatus, xPos, yPos);

                yPos += 15;
                g.drawString(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY) +
                             ": " + analysisSettings.getGenomicBoundry(), xPos, yPos);


                // Post filters by genomic region for copy number and LOH, each formatted by
                // constructPostFilterInfo.
                yPos += 15;
                g.drawString(constructPostFilterInfo(analysisSettings.getCghGenomicFilterDetails(),
                        CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE, new String[]{CGHMessages.getMessage(6035)})), xPos, yPos);

                yPos += 15;
                g.drawString(constructPostFilterInfo(analysisSettings.getLohGenomicFilterDetails(),
                        CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE, new String[]{CGHMessages.getMessage(31628)})), xPos, yPos);

            }
        };


        hdrPanel.setOpaque(false);
        // Fixed 540x210 size leaves room for the left column down to y 175 and the right column's
        // last line at y 165.
        hdrPanel.setPreferredSize(new Dimension(540, 210));
        hdrPanel.setMinimumSize(new Dimension(540, 210));
        return hdrPanel;
    }

    /**
     * Clears the open flag when the window is closing so the dialog can be opened again.
     */
    @Override
    public void dialogClosing() {
        isFrameOpen=false;
    }

    /**
     * Restores the F1 panel key that showDataInDialog saved before switching it to this dialog.
     */
    @Override
    public void dialogClosed() {
       ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));

    }

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace paramWorkSpace) {
    }

    /**
     * Saves the current F1 panel key into LAST_F1_CURRENT_SELECTED_PANEL and marks this dialog as
     * current; dialogClosed puts the saved value back.
     */
    @Override
    public void showDataInDialog(WorkSpace paramWorkSpace) {
        ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
       ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Triage|Diff_Abrtn");
    }

    public  boolean rememberMe() {
        return true;
    }

    @Override
    public Dimension getDialogSize() {
        // Width is fixed at 700 and height is the main frame's height less 20 pixels.
        Rectangle bounds = CGHUIManager.frame.getBounds();
        return new Dimension(700,(bounds.getSize()).height-20);
    }


    ///////////////////////////////
    //Inner classes section
    ///////////////////////////////
   class ManageSetsDlg extends CGHDialog {
       /**
        * Editor dialog for the same sets using three lists; OK starts disabled, any move button
        * enables it, and pressing OK writes the lists back into jrSet and the array attributes.
        */
       JButton okBtn = new JButton();
       private JList ignoreArrList = null;
       private  JList setList1 = null;
       private  JList setList2 = null;


       /**
        * Models hold MicroArrayNamesAndDesignIds entries; membership is checked by array id
        * through ExpListModel.contains.
        */
       ExpListModel ignoreListModel = new ExpListModel();
       ExpListModel setList1Model = new ExpListModel();
       ExpListModel setList2Model = new ExpListModel();

       public void setOkEnabled(boolean OkEnabled){
           okBtn.setEnabled(OkEnabled);
       }

       public void createUI(JPanel contentPane) {
           okBtn.setEnabled(false);
           contentPane.setLayout(new GridBagLayout());
           JButton cancelBtn = new JButton();
           okBtn.setMnemonic('o');
           cancelBtn.setMnemonic('c');


           JPanel buttonPanel = new JPanel();
           buttonPanel.setLayout(new GridBagLayout());
           buttonPanel.setBorder(new TitledBorder(""));
           buttonPanel.add(okBtn,
                           getConstraints(0, 0, 1, 1, 0.0D, 1.0D, 10,
                                          0, new Insets(0, 10, 5, 10), 0, 0));
           buttonPanel.add(cancelBtn,
                           getConstraints(1, 0, 1, 1, 0.0D, 1.0D, 10,
                                          0, new Insets(0, 10, 5, 10), 0, 0));

           cancelBtn.setText(CGHMessages.getMessage(5123));
           cancelBtn.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent paramActionEvent) {
                   close();
               }
           });
           okBtn.setText(CGHMessages.getMessage(5122));

           // For each selected array in order: set 1 list first, then set 2, else ignore; the
           // matching radio button is selected and attribute 1, 2 or 0 written here directly,
           // since setSelected fires no action event for the main dialog's listener.
           okBtn.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent paramActionEvent) {
                   int set[] = new int[selectedArrayIds.length];
                   for (int indx = 0; indx < set.length; indx++) {
                       if(setList1Model.contains(selectedArrayIds[indx])){
                           jrSet[indx][0].setSelected(true);
                       } else if(setList2Model.contains(selectedArrayIds[indx])) {
                           jrSet[indx][1].setSelected(true);
                       } else {
                           jrSet[indx][2].setSelected(true);
                       }
                       IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[indx].getmArrayId());
                       if (microArray instanceof MicroArray){

                           int attrValue  = 0;

                           if (jrSet[indx][0].isSelected() ) {
                               attrValue = 1;

                           } else if (jrSet[indx][1].isSelected()) {
                               attrValue = 2;
                           }
                           ((MicroArray)microArray).setAttribute("SET_FOR_DIFF_ABR", attrValue);
                       }

            }
                   // After closing, Run is enabled if any array ended in set 1 or set 2 and
                   // disabled otherwise, stopping at the first such array.
                   close();
                   boolean activate = false;
                   for(int i =0 ; i < selectedArrayIds.length ; i ++){
                       if(jrSet[i][0].isSelected()||jrSet[i][1].isSelected()){
                           activate = true;
                           break;
                       }
                   }
                   if(!activate){
                       performDiffAbr.setEnabled(false);
                   } else if(!performDiffAbr.isEnabled()){
                       performDiffAbr.setEnabled(true);
                   }

               }
           });
           // Lists fill the first row with vertical weight; the OK and Cancel panel sits below.
           contentPane.add(getArrayPanel(),
                   getConstraints(0, 0, 3, 1, 0, 1.0D,17, 1, new Insets(0, 10, 5, 10), 0, 0));
           contentPane.add(buttonPanel,
                           getConstraints(1, 1, 3, 1, 0, 0.0D, 10,
                                          2, new Insets(0, 10, 10, 12), 0, 0));
       }

       /**
        * Fills the three models from the main dialog's current radio state; ignore list in column
        * 0 spanning four rows, move panels in column 1 at rows 1 and 4, set 1 and set 2 lists in
        * column 2 with the swap buttons between them.
        */
       private JPanel getArrayPanel() {
           ignoreArrList = new JList(ignoreListModel);
           setList1 = new JList(setList1Model);
           setList2 = new JList(setList2Model);

          JPanel arrayPanel = new JPanel(new GridBagLayout());
          JScrollPane jscrIgnoreArr = new JScrollPane(ignoreArrList);
          JScrollPane jspSetList1 = new JScrollPane(setList1);
          JScrollPane jspSetList2 = new JScrollPane(setList2);
          jspSetList1.setPreferredSize(new Dimension(220, 75));
          jspSetList1.setMinimumSize(new Dimension(220, 75));
          jspSetList2.setPreferredSize(new Dimension(220, 75));
          jspSetList2.setMinimumSize(new Dimension(220, 75));
          jscrIgnoreArr.setPreferredSize(new Dimension(220, 150));
          jscrIgnoreArr.setMinimumSize(new Dimension(220, 150));

           ArrayList<MicroArrayNamesAndDesignIds> setAlist = getArrayIDForSet(SET1);
           ArrayList<MicroArrayNamesAndDesignIds> setBlist = getArrayIDForSet(SET2);
           ArrayList<MicroArrayNamesAndDesignIds> ignoreList = getArrayIDForSet(IGNORE);
           for (int i = 0; i < setAlist.size(); i++) {
               setList1Model.addElement(setAlist.get(i));
           }
           for (int i = 0; i < setBlist.size(); i++) {
               setList2Model.addElement(setBlist.get(i));
           }
           for (int i = 0; i < ignoreList.size(); i++) {
               ignoreListModel.addElement(ignoreList.get(i));
           }

          arrayPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.IGNORE_LIST)),
                         getConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                        18,
                                        0, new Insets(5, 5, 5, 5), 0, 0));
          arrayPanel.add(jscrIgnoreArr,
                         getConstraints(0, 1, 1, 4, 1.0D, 1.0D, 18, 1,new Insets(0, 5, 5, 5), 0, 0));


           arrayPanel.add(getMoveButtonPanel(1),
                          getConstraints(1, 1, 1, 1, 0.0D, 0.0D, 10, 0,
                                         new Insets(5, 0, 5, 5), 0, 0));
           arrayPanel.add(getMoveButtonPanel(2),
                          getConstraints(1, 4, 1, 1, 0.0D, 0.0D, 10, 0,
                                         new Insets(5, 0, 5, 5), 0, 0));



          arrayPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SET1_LIST)),
                         getConstraints(2, 0, 1, 1, 0.0D, 0.0D,
                                        18, 0, new Insets(5, 5, 5, 5), 0, 0));
          arrayPanel.add(jspSetList1,
                         getConstraints(2, 1, 1, 1, 0.0D, 0.0D, 18,
                                        1, new Insets(0, 5, 5, 5), 0, 0));
          arrayPanel.add(getMoveButtonPanelInverted(),
                         getConstraints(2, 2, 1, 1, 0.0D, 0.0D, 10, 0,
                                        new Insets(10, 10, 10, 10), 0, 0));
          arrayPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SET2_LIST)),
                         getConstraints(2, 3, 1, 1, 0.0D, 0.0D,
                                        18, 0, new Insets(5, 5, 5, 5), 0, 0));
          arrayPanel.add(jspSetList2,
                         getConstraints(2, 4, 1, 1, 0.0D, 0.0D, 18,
                                        1, new Insets(0, 5, 5, 5), 0, 0));

          return arrayPanel;
      }


      /**
       * Creates the buttons that move arrays between the ignore list and a set.
       * @param set1  1 for SetA and 2 for SetB
       */
        private JPanel getMoveButtonPanel(int set1) {
            // Moves entries between the ignore list and set 1 when set1 is 1, or set 2 when it is
            // 2; ">" and ">>" move selected or all entries from the ignore list into the set, "<"
            // and "<<" move them back. The parameter is copied into a final local so the listeners
            // can read it.
            final int set = set1;
            JPanel moveButtonPanel = new JPanel();
            moveButtonPanel.setLayout(new GridLayout(4, 1, 5, 5));
            JButton rightAllBtn = new JButton();
            JButton rightBtn = new JButton();
            JButton leftAllBtn = new JButton();
            JButton leftBtn = new JButton();
            leftBtn.setText(">");
              leftBtn.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent paramActionEvent) {
                      if (set == 1) {
                          int[] indx = ignoreArrList.getSelectedIndices();
                          if (indx.length > 0) {

                              // Removes selected indices from highest to lowest so each removal
                              // leaves the lower indices still valid; for selection [1, 3],
                              // removing 1 first would shift the old index 3 to 2. Moved entries
                              // are appended in that reverse order.
                              for (int i = indx.length - 1; i >= 0; i--) {
                                  int indxI = indx[i];
                                  MicroArrayNamesAndDesignIds ref =
                                        (MicroArrayNamesAndDesignIds)ignoreListModel.getElementAt(indxI);
                                  ignoreListModel.remove(indxI);
                                  setList1Model.addElement(ref);
                                  setOkEnabled(true);

                              }
                          }
                      } else if (set == 2) {
                          int[] indx = ignoreArrList.getSelectedIndices();
                          if (indx.length > 0) {

                              for (int i = indx.length - 1; i >= 0; i--) {
                                  int indxI = indx[i];
                                  MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)ignoreListModel.
                                        getElementAt(indxI);
                                  ignoreListModel.remove(indxI);
                                  setList2Model.addElement(ref);
                                  setOkEnabled(true);
                              }
                          }
                      }
                  }
              });
              rightBtn.setText("<");
              rightBtn.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent paramActionEvent) {
                      if (set == 1) {
                          int[] indx = setList1.getSelectedIndices();
                          if (indx.length > 0) {
                              for (int i = indx.length - 1; i >= 0; i--) {
                                  int indxI = indx[i];
                                  MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)setList1Model.
                                        getElementAt(indxI);
                                  setList1Model.remove(indxI);
                                  ignoreListModel.addElement(ref);
                                  setOkEnabled(true);
                              }
                          }
                      } else if (set == 2) {
                          int[] indx = setList2.getSelectedIndices();
                          if (indx.length > 0) {
                              for (int i = indx.length - 1; i >= 0; i--) {
                                  int indxI = indx[i];
                                  MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)setList2Model.
                                        getElementAt(indxI);
                                  setList2Model.remove(indxI);
                                  ignoreListModel.addElement(ref);
                                  setOkEnabled(true);
                              }
                          }
                      }
                  }
              });
              leftAllBtn.setText(">>");
              leftAllBtn.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent paramActionEvent) {
                      if (set == 1) {
                          // Walks the source from the end so removals never shift unvisited
                          // indices; the target receives the entries in reverse order.
                          for (int i = ignoreListModel.getSize() - 1; i >= 0; i--) {
                              MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)ignoreListModel.getElementAt(i);
                              ignoreListModel.remove(i);
                              setList1Model.addElement(ref);
                              setOkEnabled(true);
                          }
                      } else if (set == 2) {
                          for (int i = ignoreListModel.getSize() - 1; i >= 0; i--) {
                              MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)ignoreListModel.getElementAt(i);
                              ignoreListModel.remove(i);
                              setList2Model.addElement(ref);
                              setOkEnabled(true);
                          }
                      }

                  }
              });
              rightAllBtn.setText("<<");
              rightAllBtn.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent paramActionEvent) {
                      if (set == 1) {
                          for (int i =setList1Model.getSize()-1; i >= 0; i--) {
                              MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)setList1Model.getElementAt(i);
                              setList1Model.remove(i);
                              ignoreListModel.addElement(ref);
                              setOkEnabled(true);
                          }
                      } else if (set == 2) {
                          for (int i =setList2Model.getSize()-1; i >= 0; i--) {
                              MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)setList2Model.getElementAt(i);
                              setList2Model.remove(i);
                              ignoreListModel.addElement(ref);
                              setOkEnabled(true);
                          }
                      }
                  }
              });
              moveButtonPanel.add(leftBtn);
              moveButtonPanel.add(leftAllBtn);
              moveButtonPanel.add(rightBtn);
              moveButtonPanel.add(rightAllBtn);
              return moveButtonPanel;


          }

        /**
         * Creates the vertical buttons that move arrays between SetA and SetB.
         */
            private JPanel getMoveButtonPanelInverted() {

                // Swap buttons between set 1 and set 2, placed side by side in one row with
                // rotated text and a 25x40 size: ">" and ">>" move selected or all set 1 entries
                // into set 2, "<" and "<<" move set 2 entries into set 1, always removing from the
                // highest index down.
                JPanel moveButtonPanel = new JPanel();
                moveButtonPanel.
                      setLayout(new GridBagLayout());
                VerticalButton leftAllBtn = new VerticalButton(">>", true);
                VerticalButton leftBtn = new VerticalButton(">", true);
                VerticalButton rightAllBtn = new VerticalButton("<<", true);
                VerticalButton rightBtn = new VerticalButton("<", true);

                leftBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent paramActionEvent) {

                        int[] indx = setList1.getSelectedIndices();
                        if (indx.length > 0) {
                            for (int i = indx.length - 1; i >= 0; i--) {
                                int indxI = indx[i];

                                MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)setList1Model.getElementAt(indxI);
                                setList1Model.remove(indxI);
                                setList2Model.addElement(ref);
                                setOkEnabled(true);
                            }

                        }


                    }
                });
                rightBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent paramActionEvent) {

                        int[] indx = setList2.getSelectedIndices();
                        if (indx.length > 0) {

                            for (int i = indx.length - 1; i >= 0; i--) {
                                int indxI = indx[i];
                                MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)
                                      setList2Model.getElementAt(indxI);
                                setList2Model.remove(indxI);
                                setList1Model.addElement(ref);
                                setOkEnabled(true);
                            }
                        }
                    }
                });
                leftAllBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent paramActionEvent) {

                        for (int i = setList1Model.getSize() - 1; i >= 0; i--) {
                            MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)setList1Model.getElementAt(i);
                            setList1Model.remove(i);
                            setList2Model.addElement(ref);
                            setOkEnabled(true);
                        }

                    }
                });
                rightAllBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent paramActionEvent) {

                        for (int i = setList2Model.getSize() - 1; i >= 0; i--) {
                            MicroArrayNamesAndDesignIds ref = (MicroArrayNamesAndDesignIds)setList2Model.getElementAt(i);
                            setList2Model.remove(i);
                            setList1Model.addElement(ref);
                            setOkEnabled(true);
                        }
                    }
                });
                moveButtonPanel.add(leftBtn,
                                    getConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                   18,
                                                   0, new Insets(5, 5, 5, 5), 0, 0));
                moveButtonPanel.add(leftAllBtn,
                                    getConstraints(1, 0, 1, 1, 0.0D, 0.0D,
                                                   18,
                                                   0, new Insets(5, 5, 5, 5), 0, 0));
                moveButtonPanel.add(rightBtn,
                                    getConstraints(2, 0, 1, 1, 0.0D, 0.0D,
                                                   18,
                                                   0, new Insets(5, 5, 5, 5), 0, 0));
                moveButtonPanel.add(rightAllBtn,
                                    getConstraints(3, 0, 1, 1, 0.0D, 0.0D,
                                                   18,
                                                   0, new Insets(5, 5, 5, 5), 0, 0));
                int wd = 25;
                leftBtn.setPreferredSize(new Dimension(wd, 40));
                rightBtn.setPreferredSize(new Dimension(wd, 40));
                leftAllBtn.setPreferredSize(new Dimension(wd, 40));
                rightAllBtn.setPreferredSize(new Dimension(wd, 40));
                return moveButtonPanel;
            }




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
            return null;
        }


        @Override
        public void setDataInWorkSpace(WorkSpace paramWorkSpace) {
        }

        @Override
        public String setDialogTitle() {
            return CGHMessages.getMessage(31119);
        }

        @Override
        public void showDataInDialog(WorkSpace paramWorkSpace) {
        }

        /**
         * List model whose contains matches entries by array id rather than by object equality, so
         * OK finds an array even when the list holds a different object with the same id.
         */
        class ExpListModel extends DefaultListModel {
           private static final long serialVersionUID = 1L;

           public Object getElementAt(int l) {
               return super.getElementAt(l);
           }

            public Object getMicroArrayAt(int l) {
                return super.getElementAt(l);
            }

            /**
             * Returns true at the first entry with the same array id as o1, false for an empty
             * list or no match; o1 must be a MicroArrayNamesAndDesignIds or the cast throws.
             */
            public boolean contains(Object o1) {
                boolean flag = false;
                Object obj1;
                for (int l = 0; l < size(); l++) {
                    obj1 = (MicroArrayNamesAndDesignIds)o1;
                    String s1 = ((MicroArrayNamesAndDesignIds)obj1).getmArrayId();
                    MicroArrayNamesAndDesignIds s2 = (MicroArrayNamesAndDesignIds)getMicroArrayAt(l);
                    String s3 =s2.getmArrayId();
                    if (s1.equals(s3)) {
                        return true;
                    }
                }
                return false;
            }


       }


          /**
           * Button whose label is drawn into an icon turned a quarter turn, for narrow vertical
           * buttons.
           */
          public class VerticalButton extends JButton {
              private static final long serialVersionUID = 1L;
              public VerticalButton(String text,boolean clockwise) {
                  Font f = getFont();
                  FontMetrics fm = getFontMetrics(f);
                  int width = fm.getHeight();
                  // Width and height are swapped because the text is rotated: the image is font
                  // height + 4 wide and text width + 4 high.
                  int height = fm.stringWidth(text);

                  BufferedImage image = new BufferedImage(width+4, height+4, BufferedImage.TYPE_INT_ARGB);
                  Graphics2D g2 = (Graphics2D)image.getGraphics();
                  // Transparent fill so only the rotated text shows on the button.
                  g2.setColor(new Color(0, 0, 0, 0));
                  g2.fillRect(0, 0, image.getWidth(), image.getHeight());
                  g2.setColor(getForeground());
                  g2.setFont(f);

                  g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                  if (clockwise) {
                      // Rotate clockwise
                      g2.rotate(Math.PI / 2);
                  } else {
                      // Rotate counter clock wise
                      g2.rotate(-Math.PI / 2);
                      g2.translate(-image.getHeight(), image.getWidth());
                  }
                  // The action command is the unrotated text, since the visible label is only an
                  // icon.
                  g2.drawString(text, 2, -6);
                  setIcon(new ImageIcon(image));
                  setMargin(new Insets(15, 2, 15, 2));
                  setActionCommand(text);
              }

          }

    }

    /**
     * Header above each column that paints the array name at an angle and makes tooltips appear
     * without delay while the pointer is over it.
     */
    class AngleHeader extends CGHPanel {
        private String arrayName;
        private int tooltipDelay;

        public AngleHeader(String s) {
            arrayName = s;
            setCorrectNameAndTooltip();
            // The tooltip delay belongs to the shared ToolTipManager, so the zero delay applies
            // application-wide until the pointer leaves; the saved delay is restored only when it
            // was greater than zero.
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent me) {
                    tooltipDelay = ToolTipManager.sharedInstance()
                                           .getInitialDelay();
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
         * Moves the origin to the bottom left of the header, x 10 and y at the panel height, and
         * draws the name rotated upward: a quarter turn with the characters reversed on macOS, 70
         * degrees elsewhere. The translation and the original font are put back afterwards.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Font font = g.getFont();
            g.setFont(angledFont);
            Graphics2D g2d = (Graphics2D) g;
               int startXpos = 10;
               int startYpos = this.getHeight();;
               g2d.translate(startXpos, startYpos);
               if(Util.isMacOS){
                    g2d.rotate(-Math.toRadians(90));
                    StringBuilder sb = new StringBuilder(arrayName);
                    g2d.drawString(sb.reverse().toString(), getHeight() - 20, 30);
                    g2d.rotate(-Math.toRadians(90));
               }else{
                    g2d.rotate(-Math.toRadians(70));
                    g2d.drawString(arrayName,5,0);
                    g2d.rotate(-Math.toRadians(70));
               }
               g2d.translate(-startXpos, -startYpos);

            g.setFont(font);
        }

    }


    /**
     * Formats one post-filter line as info + ": " + status. Status is "OFF" unless details exist
     * with non-blank filter information; then it is "name (information)" when the name is
     * non-blank, else the information alone, e.g. name "Gap" and information "size > 5" give "...:
     * Gap (size > 5)".
     */
    private String constructPostFilterInfo(RecordAnalysisFilterDetails details, String info) {
        String status = "OFF";
        if(details != null && !StringUtils.isBlank(details.getFilterInformation())){
            if (!StringUtils.isBlank(details.getFilterName())) {
                status = details.getFilterName() + " (" + details.getFilterInformation() + ")";
            }else{
                status = details.getFilterInformation();
            }
        }
        return info + ": " + status;
    }
}
