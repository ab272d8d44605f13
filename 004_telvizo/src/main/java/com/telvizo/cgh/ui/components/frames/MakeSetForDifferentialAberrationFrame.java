/*
 * Lets the user sort the selected CGH arrays of the current experiment into set 1, set 2 or
 * ignore, one chromosome view at a time, and then starts a differential aberration run on the two
 * sets. createUI collects the arrays, calls drawChroms to lay out the header, chromosome
 * navigator, amplification and deletion toggles and one column per array, and adds the south
 * button row. Each column has an angled name, an aberration summary and three radio buttons, and
 * the jrSet grid of those buttons is the live assignment that getSetSelection reads. Radio clicks
 * write the choice into each array's SET_FOR_DIFF_ABR attribute, and every redraw reads it back.
 * Run puts two id lists into the workspace and issues the command on a background thread; the
 * nested ManageSetsDlg edits the same assignment through three lists and writes it back on Ok.
 */
package com.telvizo.cgh.ui.components.frames;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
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
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class MakeSetForDifferentialAberrationFrame extends CGHDialog {

    /**
     * Used only by getAberrationName, to log a workspace value that does not parse as an int.
     */
    private static Logger objLogger = Logger
            .getLogger(MakeSetForDifferentialAberrationFrame.class.getName());

    /** CONSTANTS **/

    public static String HYPERGEOMETRIC_TAIL = "HyperGeometric Tail";
    /**
     * Algorithm name compared against the combo selection; choosing it is refused while workspace
     * key 302 holds "0".
     */
    public static String TTEST = "TTest";

    // Constants
    public static final int SET1 = 0;
    /**
     * SET1, SET2 and IGNORE serve both as the column index into each jrSet row and as the codes
     * getSetSelection returns. The stored SET_FOR_DIFF_ABR attribute uses 1 and 2 for the two sets
     * and anything else for ignore, so code that moves between the two forms shifts by one.
     */
    public static final int SET2 = 1;
    public static final int IGNORE = 2;

    /** PRIVATE ATTRIBUTES **/
    private Font labelFont;
    /**
     * labelFont and titleFont are assigned by setTitleFonts on the first drawChroms and used by
     * the info header's painter.
     */
    private Font titleFont;
    private double labelFontWidth;
    /**
     * Label of the chromosome on show, always chromLabels[selectedChrIndex - 1] for the current
     * build.
     */
    private String selectedChr;
    /**
     * One-based chromosome index, seeded from the workspace and clamped to at least 1 before use;
     * double-click writes it back to the workspace.
     */
    private int selectedChrIndex = WorkSpace.getInstance().getSelectedChrIndex();
    private String buildName;
    /**
     * setTitleFonts sets this to 12 point, but drawChroms then replaces it with a 10 point font on
     * every draw, so AngleHeader paints names at 10 point.
     */
    private Font angledFont;
    /**
     * Summary of the first column; double-clicks on any column or on the cytoband pane are
     * forwarded to its renderer.
     */
    private GraphicalAberrationSummaryForCommonAberration firstArray;
    private JCheckBox ampliCheckBox;
    private JCheckBox deleCheckBox;
    /**
     * One summary per array, replaced on each drawChroms; the amplification and deletion checkbox
     * listeners loop over whatever array is current.
     */
    private GraphicalAberrationSummaryForCommonAberration[] graphicalSummaryArray;
    /**
     * A single listener shared by the Next and Previous buttons, which tells them apart by action
     * command.
     */
    private ActionListener mlNextPrevious;
    private JButton jbtnNext, jbtnPrevious;
    /**
     * Created once in createUI and attached to every summary column and to the cytoband pane of
     * each redraw.
     */
    private MouseListener mlChromosome;
    /**
     * Number of columns to draw; createUI sets it to the length of selectedArrayIds.
     */
    private int nonExpressionArraysCount;
    private JPanel jpnlNorth;
    private JPanel jpnlWest;
    private JScrollPane jscrCenter;
    private JPanel contentPane;
    /**
     * Rows follow selectedArrayIds, columns follow SET1, SET2, IGNORE. It is allocated on the
     * first draw and kept across chromosome changes, so set choices survive navigation.
     */
    private JRadioButton[][] jrSet;
    /**
     * One group per row, so at most one of a row's three buttons is selected.
     */
    private ButtonGroup[] bg;
    WorkSpace ws = WorkSpace.getInstance();

    /**
     * Display name and array id of each selected CGH array; its index order matches jrSet,
     * graphicalSummaryArray and the columns on screen.
     */
    private MicroArrayNamesAndDesignIds[] selectedArrayIds;
    /**
     * The Run button; radio clicks, Select All and ManageSetsDlg enable it when any row is in set
     * 1 or set 2.
     */
    private JButton performDiffAbr;
    private MicroArrayAttribute[] attributes = CGHUtil.getMicroArrayAttributesForProperties();

    /**
     * The dialog window from the framework, if any; only made white and resizable here.
     */
    private JDialog parent;

    @Override
    public String setDialogTitle() {
        return getLiteral(31120);
    }

    
    /**
     * Algorithm chooser; its selection is mirrored into workspace key 30215.
     */
    private JComboBox jcmbAlgo;

    /** Methods Section **/

    private void copySummaryToClipboard() {
        // The wait cursor covers the copy. The pane is wrapped as an image selection and placed on
        // the system clipboard, with the same object passed as both the content and the clipboard
        // owner.
        getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        ComponentImageSelection imageSelection = new ComponentImageSelection(getPane());
        clipboard.setContents(imageSelection, imageSelection);

        getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Builds the selected array list, sets the starting chromosome, draws the centre, north and
     * west panels, then adds the south buttons. It returns early, with only the menu added, when
     * the experiment has no selected CGH arrays.
     */
    @Override
    public void createUI(JPanel pnlContent) {
        contentPane = pnlContent;
        
        // The dialog instance may be null, so it is only styled when present.
        parent = getDialogInstance();
        if(parent!=null){
        	parent.setBackground(Color.white);
        	parent.setResizable(true);
        }
        
        // An Edit-style menu with a single copy item that images the whole pane onto the
        // clipboard.
        JMenuBar bar = getMenubar();

        JMenu fileMenu = new JMenu(getLiteral(5015));
        fileMenu.setMnemonic('e');
        bar.add(fileMenu);

        JMenuItem menuItem = new JMenuItem(getLiteral(6072));
        fileMenu.add(menuItem);

        menuItem.setMnemonic('c');
        // The copy shortcut uses the Command key on macOS and Ctrl elsewhere, so the same C key
        // works on both.
        if (Util.isMacOS) {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_MASK,
                    false));
        } else {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK,
                    false));
        }
        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                copySummaryToClipboard();
            }
        });
        try {
            // Each entry pairs the experiment's display name with the underlying array's id, which
            // is what later lookups and the run use.
            MicroArrayInfo[] selectedCGHArrays=ws.getExperiments().getSelectedExperiment().getSelectedCGHArrays();
            selectedArrayIds=new MicroArrayNamesAndDesignIds[selectedCGHArrays.length];
            
            for(int i=0;i<selectedCGHArrays.length;i++){
            	selectedArrayIds[i]= new MicroArrayNamesAndDesignIds(selectedCGHArrays[i].getName(), selectedCGHArrays[i].getArray().getId());
            }
        	// With no selected arrays the method stops here, and the later length check never sees
        	// an empty array.
        	if(selectedArrayIds == null || selectedArrayIds.length < 1)
        		return;
            buildName = ws.getBuidName();
            if (selectedArrayIds != null && selectedArrayIds.length > 0) {
                nonExpressionArraysCount = selectedArrayIds.length;

                // Chromosome labels of the workspace build; the one-based index selects from this
                // array.
                String[] chromLabels = GenomeBuild.getAllChromosomes(buildName);
                // A workspace index of 0 or below falls back to 1, the first chromosome.
                if (selectedChrIndex < 1) {
                    selectedChrIndex = 1;
                }
                // Only double-clicks act: the click point goes to the first column's renderer, the
                // current index is saved to the workspace, and PAINT_REFSEQ_VIEW is issued.
                mlChromosome = new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // The firstArray check avoids forwarding the click before any column
                        // exists.
                        if (e.getClickCount() > 1 && firstArray != null) {
                            firstArray.getRenderer().clickedPoint(e.getPoint());
                            WorkSpace.getInstance().setSelectedChrIndex(selectedChrIndex);
                            callCommand("PAINT_REFSEQ_VIEW");
                        }
                    }
                };
                // For example, index 1 picks chromLabels[0] and index 3 picks chromLabels[2].
                selectedChr = chromLabels[selectedChrIndex - 1];
                contentPane.setLayout(new BorderLayout());
                contentPane.setBackground(Color.WHITE);
                // false makes drawChroms set the fonts and create fresh radio buttons with
                // listeners for this first build.
                drawChroms(false);

                // drawChroms fills NORTH, WEST and CENTER of the BorderLayout; the button row
                // takes SOUTH, and it is built only once because chromosome changes do not replace
                // it.
                JPanel buttonPanel  = createSouthPanel();
                contentPane.add(buttonPanel, BorderLayout.SOUTH);
                
                // dlg comes from the framework base class; the dialog is made modal and resizable
                // once the content is in place.
                dlg.setModal(true);
                dlg.setResizable(true);
            }
        } catch (CGHException e) {
        	// Both lookup failures show message 1002; any panels already added before the failure
        	// stay in the content pane.
        	CGHMessageBox.showError(1002);
        } catch (IncompleteImportException e) {
        	CGHMessageBox.showError(1002);
		}
    }

    /**
     * Builds and adds the north, west and centre panels for selectedChr. Pass false on the first
     * build, which sets fonts and creates radio buttons; pass true on a chromosome change, which
     * reuses the existing buttons so selections and listeners carry over. Callers that redraw must
     * remove the old three panels first.
     */
    public void drawChroms(boolean removeListeners) throws CGHException, IncompleteImportException {

        // Fonts only need creating once, before the first paint uses them.
        if (!removeListeners) {
            setTitleFonts();
        }

        /** The Header have: Information label. **/
        jpnlNorth = new JPanel();
        // The north strip puts the info header and the navigator/checkbox block side by side, both
        // aligned to the top.
        jpnlNorth.setLayout(new BoxLayout(jpnlNorth, BoxLayout.LINE_AXIS));
        JPanel panInfoHeader = getInfoHeader();
        jpnlNorth.add(panInfoHeader);
        panInfoHeader.setAlignmentY(Component.TOP_ALIGNMENT);
        jpnlNorth.setOpaque(false);

        /** SECOND PANEL : Chromosome label and nav and checkboxes **/
        JPanel panLabelNavMain = new JPanel();
        // Navigator buttons sit at the top, and the amplification and deletion checkboxes on the
        // right, of this block.
        panLabelNavMain.setLayout(new BorderLayout());
        panLabelNavMain.setOpaque(false);
        /** navigator label **/
        JPanel panNavigator = createChrNavigatorPanel();
        panNavigator.setAlignmentY(Component.TOP_ALIGNMENT);
        panLabelNavMain.add(panNavigator, BorderLayout.NORTH);

        panLabelNavMain.setAlignmentY(Component.TOP_ALIGNMENT);
        /** Checkbox panel **/
        JPanel centralPanel = createCheckboxPanel();
        centralPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        panLabelNavMain.add(centralPanel, BorderLayout.EAST);
        jpnlNorth.add(panLabelNavMain);

        // Holds the array columns laid left to right; it becomes the scrollable centre.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

        /** Arrays panel ***/
        graphicalSummaryArray = new GraphicalAberrationSummaryForCommonAberration[nonExpressionArraysCount];

        new AngleHeader("");

        // Overrides the 12 point font from setTitleFonts, so names are painted at 10 point.
        angledFont = new Font("SansSerif", Font.PLAIN, 10);

        buttonPanel.add(Box.createHorizontalStrut(5));

        // The grid and groups are allocated only for a first build, or if they somehow do not
        // exist yet; a redraw keeps the old buttons.
        if (null == jrSet || !removeListeners) {
            jrSet = new JRadioButton[nonExpressionArraysCount][3];
            bg = new ButtonGroup[nonExpressionArraysCount];
        }

        int count = 0;

        JPanel pnlCgtTmp;
        GraphicalAberrationSummaryForCommonAberration deTmp;

        /** Get the Array Names **/
        int[] selIndices = getSetSelection();
  
        // The selIndices filled by getSetSelection just above has every entry replaced in this
        // loop from the stored attribute, so it serves mainly as a correctly sized array.
        for (int i = 0; i < nonExpressionArraysCount; i++) {
            count++;
            // The array is looked up by id, then by id with "_expanded" appended, then through the
            // selected experiment, each step taken only when the previous one gave null.
            IMicroArray tmpArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[i].getmArrayId());
            if(null==tmpArray)
            	tmpArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[i].getmArrayId()+"_expanded");
            if(null==tmpArray){
            	tmpArray = ws.getSelectedExperiment().getArrayById(selectedArrayIds[i].getmArrayId()).getArray();
            }
            // Stored attribute: 1 = set 1, 2 = set 2, anything else = ignored
            int displayAs = tmpArray.getAttribute("SET_FOR_DIFF_ABR", 0);
            // Example: an attribute of 2 gives selIndices[i] = 1, which selects the Set 2 button;
            // an array never assigned reads the default 0 and lands on Ignore.
            if (displayAs == 1)
                selIndices[i] = 0;
            else if (displayAs == 2)
                selIndices[i] = 1;
            else
                /** Ignore the micro array **/
                selIndices[i] = 2;

            // Header showing the experiment name of the array, drawn at an angle above the column.
            AngleHeader angleHTmp = new AngleHeader(selectedArrayIds[i].getMArrayExpName());
            angleHTmp.setOpaque(false);
            // Summary of this array for the current build and chromosome, labelled with the
            // experiment name.
            deTmp = new CustomGraphicalAberrationSummaryForDiffAbr(buildName, selectedChr, tmpArray.getId(),selectedArrayIds[i].getMArrayExpName());
            
            // Applies the current toggle state so a new chromosome view matches the checkboxes.
            deTmp.setAmplificationVisible(ampliCheckBox.isSelected());
            deTmp.setDeletionVisible(deleCheckBox.isSelected());
         
            graphicalSummaryArray[i] = deTmp;
            // Column 0 becomes the target of forwarded double-clicks.
            if (i == 0) {
                firstArray = deTmp;
            }
            // Columns keep a fixed 26 by 180 size so the radio rows line up with the set labels on
            // the left.
            deTmp.setMinimumSize(new Dimension(26, 180));
            deTmp.setPreferredSize(new Dimension(26, 180));
            // The same double-click listener as the cytoband pane, so double-clicking any column
            // opens the RefSeq view.
            deTmp.addMouseListener(mlChromosome);
            //Setting the opaque property
             angleHTmp.setOpaque(false);
            // Vertical stack of header, summary and the three radio buttons, all bottom aligned.
            pnlCgtTmp = new JPanel();
            pnlCgtTmp.setOpaque(false);
            pnlCgtTmp.setLayout(new BoxLayout(pnlCgtTmp, BoxLayout.PAGE_AXIS));
            angleHTmp.setAlignmentY(Component.BOTTOM_ALIGNMENT);
            deTmp.setAlignmentY(Component.BOTTOM_ALIGNMENT);
            pnlCgtTmp.add(angleHTmp);
            pnlCgtTmp.add(deTmp);
            
            // On a redraw the reused buttons are not added to this new group; their exclusive
            // selection still comes from the group they joined on the first build.
            bg[i] = new ButtonGroup();
            
            // Runs on every radio click. It writes each row's choice into that array's
            // SET_FOR_DIFF_ABR attribute (1, 2, or 0 for ignore) and enables Run when at least one
            // row is in set 1 or 2. Only the listener built during the first draw is ever
            // attached; it reads fields rather than locals, so it keeps working after redraws.
            ActionListener setListener = new ActionListener(){
        		@Override
        		public void actionPerformed(ActionEvent e){
        			getSetSelection();
        			boolean enable= false;
        			// All rows are rewritten on each click, not only the clicked one.
        			for (int i = 0; i < selectedArrayIds.length; i++) {

                        if (jrSet[i][0].isSelected() || jrSet[i][1].isSelected()) {
                            enable = true;
                        }
                        
                            // Same three-step lookup as the drawing loop.
                            IMicroArray tmpArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[i].getmArrayId());
                            if(null==tmpArray)
                            	tmpArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[i].getmArrayId()+"_expanded");
                            if(null==tmpArray){
                            	tmpArray = ws.getSelectedExperiment().getArrayById(selectedArrayIds[i].getmArrayId()).getArray();
                        	}
                        // Only MicroArray instances can have the attribute written; other array
                        // kinds keep what they had.
                        if (tmpArray != null  && tmpArray instanceof MicroArray) {
                            // 0 is the code for ignore, since neither set button is selected.
                            int displayAs = 0;

                            if (jrSet[i][0].isSelected()) {
                                displayAs = 1;
                            } else if (jrSet[i][1].isSelected()) {
                                displayAs = 2;
                            }
                            
                            ((MicroArray)tmpArray).setAttribute("SET_FOR_DIFF_ABR", displayAs);
                        }
                               
                        }
        			// Run is disabled when every row is on Ignore; otherwise it is enabled if it
        			// was off.
        			if (!enable) {
        				performDiffAbr.setEnabled(false);
        			} else{
        				if(!performDiffAbr.isEnabled()){
        					performDiffAbr.setEnabled(true);
        				}
        			}
        		}
            };
	
            // The three buttons are stacked in SET1, SET2, IGNORE order below the summary,
            // matching the Set 1, Set 2 and Ignore labels in the west panel.
            for (int j = 0; j < 3; j++) {

                // Buttons and listeners are created only on the first build; afterwards the
                // existing buttons are moved into the new column panel.
                if (null == jrSet || !removeListeners) {
                    jrSet[i][j] = new JRadioButton();
                    
                    jrSet[i][j].addActionListener(setListener);
                    bg[i].add(jrSet[i][j]);
                    jrSet[i][j].setAlignmentY(Component.BOTTOM_ALIGNMENT);
                }
                // A Swing component has one parent, so adding a reused button here takes it out of
                // the previous column panel.
                pnlCgtTmp.add(jrSet[i][j]);
            }
            if (jrSet != null) {
                // setSelected does not fire action listeners, so restoring the stored choice here
                // does not rewrite attributes or change the Run button.
                jrSet[i][selIndices[i]].setSelected(true);
            }
            pnlCgtTmp.setAlignmentY(Component.BOTTOM_ALIGNMENT);
            buttonPanel.add(pnlCgtTmp);
            buttonPanel.add(Box.createHorizontalStrut(3));
        }

        // Pads the row with glue up to 12 slots; for example 5 arrays add 7 glue boxes, and 12 or
        // more arrays add none.
        for (int i = 0; i < 12 - nonExpressionArraysCount; i++)
            buttonPanel.add(Box.createHorizontalGlue());

        buttonPanel.setOpaque(true);
        buttonPanel.setBackground(Color.WHITE);
        // The horizontal scrollbar is always shown so many columns can be scrolled without the
        // layout jumping.
        jscrCenter = new JScrollPane(buttonPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        jscrCenter.setBorder(null);

        // The cytoband pane gets the double-click listener and a fixed 50 by 170 size beside the
        // columns.
        JPanel panCytoBands = createCytoPane();
        panCytoBands.addMouseListener(mlChromosome);
        panCytoBands.setMinimumSize(new Dimension(50, 170));
        panCytoBands.setPreferredSize(new Dimension(50, 170));
        panCytoBands.setOpaque(false);

        // The vertical struts between these labels space them to line up with the three radio
        // rows.
        JLabel lblSet1 = new JLabel("Set 1: ");
        JLabel lblSet2 = new JLabel("Set 2: ");
        JLabel lblIgnore = new JLabel("Ignore: ");

        JPanel pnlSetLabels = new JPanel();
        pnlSetLabels.setLayout(new BoxLayout(pnlSetLabels, BoxLayout.PAGE_AXIS));
        pnlSetLabels.add(Box.createVerticalStrut(3));
        pnlSetLabels.add(lblSet1);
        pnlSetLabels.add(Box.createVerticalStrut(6));
        pnlSetLabels.add(lblSet2);
        pnlSetLabels.add(Box.createVerticalStrut(6));
        pnlSetLabels.add(lblIgnore);
        pnlSetLabels.add(Box.createVerticalStrut(16));
        pnlSetLabels.setOpaque(false);

        // Leading glue pushes the cytobands and set labels to the bottom, matching the
        // bottom-aligned columns.
        jpnlWest = new JPanel();
        jpnlWest.setLayout(new BoxLayout(jpnlWest, BoxLayout.PAGE_AXIS));
        jpnlWest.setOpaque(false);
        jpnlWest.add(Box.createVerticalGlue());
        jpnlWest.add(panCytoBands);
        jpnlWest.add(pnlSetLabels);

        // In a BorderLayout, adding to a region replaces whatever was there, so redraws show only
        // the new panels.
        contentPane.add(jpnlNorth, BorderLayout.NORTH);
        contentPane.add(jpnlWest, BorderLayout.WEST);
        contentPane.add(jscrCenter, BorderLayout.CENTER);
        contentPane.setOpaque(true);
        contentPane.setBackground(Color.WHITE);
    }


    /**
     * Maps each jrSet row to SET1, SET2 or IGNORE. It needs jrSet allocated with at least as many
     * rows as selectedArrayIds.
     */
    public int[] getSetSelection() {
        // The result always has one entry per selected array, in the same order.
        int[] selectedIndices = new int[selectedArrayIds.length];
        for (int i = 0; i < selectedIndices.length; i++) {
            // A row whose buttons are not created yet counts as SET1. A created row with nothing
            // selected counts as IGNORE, so [Set2 selected, none selected] gives [1, 2].
            if (jrSet[i][0] == null) {
            	/** Buttons not created yet default to set 1 **/
            	selectedIndices[i] = SET1;
            }
            else if (jrSet[i][0].isSelected()) {
                selectedIndices[i] = SET1;
            } else if (jrSet[i][1].isSelected()) {
                selectedIndices[i] = SET2;
            } else {
                selectedIndices[i] = IGNORE;
            }
        }
        return selectedIndices;
    }


    /**
     * Keeps the original order; for example, selections [0, 2, 0] with SET1 return entries 0 and
     * 2.
     */
    public ArrayList<MicroArrayNamesAndDesignIds> getArrayIDForSet(int whichSet) {
        ArrayList<MicroArrayNamesAndDesignIds> arrayIDs = new ArrayList<MicroArrayNamesAndDesignIds>();
        int[] setSelection = getSetSelection();
        for (int i = 0; i < setSelection.length; i++) {
            if (setSelection[i] == whichSet)
            	arrayIDs.add(selectedArrayIds[i]);
        }
        return arrayIDs;
    }


    /**
     * Reads the radio buttons again on each call; the count of rows in set 1.
     */
    public int getSizeOfSet1() {
        int size = 0;
        int[] selections = getSetSelection();
        for (int i = 0; i < selections.length; i++) {
            if (selections[i] == SET1)
                size++;
        }
        return size;
    }


    /**
     * Same as getSizeOfSet1, for SET2.
     */
    public int getSizeOfSet2() {
        int size = 0;
        int[] selections = getSetSelection();
        for (int i = 0; i < selections.length; i++) {
            if (selections[i] == SET2)
                size++;
        }
        return size;
    }

    /**
     * Builds the bottom controls: the algorithm chooser and its label, Manage Sets, Run, Select
     * All and Cancel. It also creates performDiffAbr, which the radio listeners later enable and
     * disable.
     */
    private JPanel createSouthPanel() {
        JPanel p_buttons = new JPanel();
        p_buttons.setLayout(new GridBagLayout());
       
       
    	/** Algorithm Combo Box **/
    	jcmbAlgo = new JComboBox();
		// The combo holds only the hypergeometric entry, and the workspace is seeded with it, so a
		// run without touching the combo still has an algorithm stored.
		jcmbAlgo.addItem(HYPERGEOMETRIC_TAIL);
		ws.set(30215, HYPERGEOMETRIC_TAIL);
		// Copies each combo selection to workspace key 30215, except when TTEST is chosen while
		// key 302 is "0".
		jcmbAlgo.addActionListener(new ActionListener(){

					@Override
					public void actionPerformed(ActionEvent e) {
						
						String listitem = (String) jcmbAlgo.getSelectedItem();
						// In that case a message is shown, the combo is set back to index 0, and
						// the method returns without storing TTEST.
						if (TTEST.equals(listitem)) {
							String info = (String) WorkSpace.getInstance().get(302);
							if("0".equals(info)){
								JOptionPane.showMessageDialog(contentPane, "Cannot run TTest on zscore");
								jcmbAlgo.setSelectedIndex(0); //set to hypergeometric
								return;
							}
						}
						ws.set(30215, listitem);					
					}
					
				});
    	 
    	
    	// Puts every row in set 1 and enables Run.
    	JButton selectAllButton = new JButton(CGHMessages.getMessage(5011));
    	selectAllButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				for(int i=0; i<selectedArrayIds.length; i++) {
					// doClick fires the row's action listener, so the SET_FOR_DIFF_ABR attributes
					// are written too, which setSelected alone would not do.
					jrSet[i][0].doClick(0);
					jrSet[i][1].setSelected(false);
					jrSet[i][2].setSelected(false);
				}
				performDiffAbr.setEnabled(true);
			}
		});
    	selectAllButton.setAlignmentY(1.0f);
    	
    	// Run requires both sets to be non-empty. Example: selections [SET1, IGNORE, SET2, SET1]
    	// give mArrayIDs[0] = {id0, id3} and mArrayIDs[1] = {id2}. The ids go to workspace key
    	// 30195, and the command runs on its own thread.
    	performDiffAbr = new JButton("Run");
		performDiffAbr.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
			    final String[][] mArrayIDs= new String[2][];
				
				int set1Size=getSizeOfSet1();
				int set2Size=getSizeOfSet2();
				// Either set empty only shows a message; the dialog stays open.
				if(set1Size==0||set2Size==0){
				    JOptionPane.showMessageDialog(null, "Sets cannot be empty.");
				}
				else{
				// Rows are sized from the set counts first, so the fill loop below fits exactly.
				mArrayIDs[0]=new String[set1Size];
				mArrayIDs[1]=new String[set2Size];
				
				int counter1=0, counter2=0;
				int[] setSelection = getSetSelection();
				for(int i=0;i < selectedArrayIds.length; i++)
				{
					// Ignored rows (code 2) match neither branch and are left out.
					if(setSelection[i] == 0)
					{
						mArrayIDs[0][counter1++]=selectedArrayIds[i].getmArrayId();
					}
					else if(setSelection[i] == 1)
					{
						mArrayIDs[1][counter2++] = selectedArrayIds[i].getmArrayId();
					}
				}
				
				/**************************** Diff Exp Parameters *******************************/
				ws.set(30195, mArrayIDs);			
				
				// The thread is created before the dialog closes but started only after close, so
				// the modal dialog is gone before DIFFERENTIAL_ABERRATION runs at minimum
				// priority.
				Thread t= new Thread(new Runnable(){@Override public void run(){callCommand("DIFFERENTIAL_ABERRATION");}});
						
				close();
				
				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
				
				}
			}
		});
		performDiffAbr.setAlignmentY(1.0f);
		// Cancel only closes; attributes already written by radio clicks stay on the arrays.
		JButton cancelButton = new JButton(CGHMessages.getMessage(5009));
		cancelButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});		
		cancelButton.setAlignmentY(1.0f);
		
		JLabel labelAlgo = new JLabel("Select Algorithm");
		labelAlgo.setHorizontalAlignment(SwingConstants.LEFT);		
		labelAlgo.setAlignmentX(Component.LEFT_ALIGNMENT);
		jcmbAlgo.setAlignmentX(Component.LEFT_ALIGNMENT);
	
		// Opens the three-list editor; any exception from showing it is printed to the stack trace
		// and the dialog stays as is.
		JButton manageSet = new JButton(CGHMessages.getMessage(31119));
		manageSet.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ManageSetsDlg manageSetDlg = new ManageSetsDlg();
				try {
					manageSetDlg.display();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		// Grid row 0 holds only the "Select Algorithm" label in column 0; row 1 holds the combo,
		// Manage Sets, Run, Select All and Cancel in columns 0 to 4.
		p_buttons.add(manageSet
				, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE
						, new Insets(0, 0, 2, 0), 0, 0));
		
		p_buttons.add(labelAlgo
				, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
						, GridBagConstraints.CENTER, GridBagConstraints.NONE
						, new Insets(0, 0, 0, 0), 0, 0));
		p_buttons.add(jcmbAlgo
				, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
						, GridBagConstraints.CENTER, GridBagConstraints.NONE
						, new Insets(0, 0, 0, 0), 0, 0));
		
		p_buttons.add(performDiffAbr
				, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE
						, new Insets(0, 0, 2, 0), 0, 0));
		p_buttons.add(selectAllButton
				, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE
						, new Insets(0, 0, 2, 0), 0, 0));
		p_buttons.add(cancelButton
				, new GridBagConstraints(4, 1, 1, 1, 1.0, 1.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE
						, new Insets(5, 1, 3, 5), 0, 0));
		return p_buttons;
    }

    /**
     * Bold 9 and 14 point for the header lines, plus a 12 point angled font that drawChroms later
     * replaces.
     */
    private void setTitleFonts() {
        labelFont = new Font("SansSerif", Font.BOLD, 9);
        titleFont = new Font("SansSerif", Font.BOLD, 14);
        angledFont = new Font("SansSerif", Font.PLAIN, 12);
    }


    /**
     * New Previous and Next buttons are made on every draw, so their enabled state starts true
     * before validatePrevNextButtons adjusts it.
     */
    private JPanel createChrNavigatorPanel() throws CGHException, IncompleteImportException {
        jbtnNext = new JButton(">");
        jbtnNext.setActionCommand("next");
        jbtnNext.setToolTipText("Next Chromosome");
        jbtnPrevious = new JButton("<");
        jbtnPrevious.setToolTipText("Previous Chromosome");
        jbtnPrevious.setActionCommand("pre");
        JPanel jpnlLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jpnlLabel.add(jbtnPrevious);
        jpnlLabel.add(jbtnNext);
        jpnlLabel.setOpaque(false);
        jpnlLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

        /**
         * Action Listener for Chr Previous and Next
         * */
        mlNextPrevious = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JButton btnClicked = (JButton) e.getSource();
                // Anything other than the "next" command counts as Previous.
                if (btnClicked.getActionCommand().equals("next")) {
                    selectNextChromosome();
                } else {
                    selectPreviousChromosome();
                }
            }
        };
        jbtnNext.addActionListener(mlNextPrevious);
        jbtnPrevious.addActionListener(mlNextPrevious);
        // Requires buildName and selectedChrIndex to be set, which createUI does before the first
        // draw.
        validatePrevNextButtons();
        return jpnlLabel;
    }

    /**
     * Moves one chromosome back, clamped at 1 (index 1 becomes 0 and then 1 again). It removes the
     * three drawn panels, redraws with reused buttons, then revalidates and repaints. Lookup
     * failures are caught and ignored.
     */
    private void selectPreviousChromosome() {
        try {
            selectedChrIndex--;
            String[] chromosome = GenomeBuild.getAllChromosomes(buildName);
            if (selectedChrIndex < 1) {
                selectedChrIndex = 1;
            }
            validatePrevNextButtons();
            selectedChr = chromosome[selectedChrIndex - 1];
            // The old panels must be removed before drawChroms adds new ones, or the West and
            // North panels would be left orphaned in the container.
            contentPane.remove(jpnlNorth);
            contentPane.remove(jpnlWest);
            contentPane.remove(jscrCenter);
            drawChroms(true);
            contentPane.revalidate();
            contentPane.repaint();

        } catch (CGHException e) {

        }catch (IncompleteImportException e) {
		}

    }

    /**
     * Moves one chromosome forward. There is no upper clamp here; the upper bound is kept because
     * validatePrevNextButtons disables Next at the last chromosome.
     */
    private void selectNextChromosome() {
        try {
            selectedChrIndex++;
            String[] chromosome = GenomeBuild.getAllChromosomes(buildName);
            if (selectedChrIndex < 1) {
                selectedChrIndex = 1;
            }
            validatePrevNextButtons();
            selectedChr = chromosome[selectedChrIndex - 1];
            contentPane.remove(jpnlNorth);
            contentPane.remove(jpnlWest);
            contentPane.remove(jscrCenter);
            drawChroms(true);
            contentPane.revalidate();
            contentPane.repaint();
        } catch (CGHException e) {

        } catch (IncompleteImportException e) {
			
		}
    }

    /**
     * Example with 24 chromosomes: index 24 disables Next, index 1 disables Previous, and any
     * other index enables both. The button not touched at either end keeps the enabled state it
     * was created with.
     */
    private void validatePrevNextButtons() throws CGHException, IncompleteImportException {
        String[] chromosome = GenomeBuild.getAllChromosomes(buildName);
        if (chromosome.length == selectedChrIndex) {
            jbtnNext.setEnabled(false);
        } else if (1 == selectedChrIndex) {
            jbtnPrevious.setEnabled(false);
        } else {
            jbtnNext.setEnabled(true);
            jbtnPrevious.setEnabled(true);
        }
    }

    /**
     * The two checkboxes are created once and reused on later draws, so their state carries over
     * between chromosomes. They start selected.
     */
    private JPanel createCheckboxPanel() {

        CGHPanel jpnlCheckBox = new CGHPanel();

        jpnlCheckBox.setLayout(new BoxLayout(jpnlCheckBox, BoxLayout.PAGE_AXIS));

        if (ampliCheckBox == null) {
            ampliCheckBox = new JCheckBox(CGHMessages.getMessage(6261), true);
            ampliCheckBox.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Applies the toggle to every current column and repaints each, so the change
                    // shows at once.
                    for (int i = 0; i < graphicalSummaryArray.length; i++) {
                        graphicalSummaryArray[i].setAmplificationVisible(ampliCheckBox.isSelected());
                        graphicalSummaryArray[i].repaint();
                    }
                }
            });
        }

        jpnlCheckBox.add(ampliCheckBox);

        if (deleCheckBox == null) {
            deleCheckBox = new JCheckBox(CGHMessages.getMessage(6262), true);

            deleCheckBox.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    for (int i = 0; i < graphicalSummaryArray.length; i++) {
                        graphicalSummaryArray[i].setDeletionVisible(deleCheckBox.isSelected());
                        graphicalSummaryArray[i].repaint();
                    }
                }

            });
        }

        jpnlCheckBox.add(deleCheckBox);

        return jpnlCheckBox;
    }

    /**
     * Cytoband ideogram for the current build and chromosome, drawn with a plain cursor.
     */
    private JPanel createCytoPane() throws CGHException, IncompleteImportException {
        CytobandsPane panel = new CytobandsPane(true, buildName, selectedChr) {

            // Empty override: no position cursor is drawn over the bands.
            @Override
            protected void drawCursor(Graphics2D g, BufferedImage image, double top, double height) {
            }
        };
        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return panel;
    }

    /**
     * Panel painted with three lines: the chromosome at y 20, the statistic settings at y 40 and
     * the build at y 55. It is fixed at 340 by 120.
     */
    private JPanel getInfoHeader() {
        CGHPanel infoHeadPanel = new CGHPanel() {

            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);

                Graphics2D g2 = (Graphics2D) g;

                int xoffset = 0;
                int infoPanelX = (int) (xoffset + labelFontWidth);

                /** Make up line spacing for display of info label **/
                g.setFont(titleFont);
                // A leading "chr" is dropped for display, so "chr7" is shown as "7".
                String selectedChrResized = selectedChr;
                if (selectedChr.startsWith("chr")) {
                    selectedChrResized = selectedChr.substring(3);
                }
                String chromosomeString = getLiteral(6037);
                g2.drawString(chromosomeString + " " + selectedChrResized, 10, 20);
                g.setFont(labelFont);
                
                
                WorkSpace appInstance = WorkSpace.getInstance();
                appInstance.get(202).toString();
                // The threshold is read from workspace key 303 and parsed as a double on every
                // paint.
                double thresholdMoved = Double.parseDouble(appInstance.get(303).toString());
                String selectedItem = appInstance.get(302).toString();
                
                // The statistic name is the item of the aberration pane's type combo at the index
                // held in workspace key 302.
                JComboBox jComboType = ( (AberrationPane) getUiManager().getCGHComponent("aberrationPane")).getStatisticTypeCombo();
                String statType = (String) jComboType.getItemAt( Integer.parseInt(selectedItem));
                String statPrefix = CGHMessages.getMessage(6195);
                String infoString = new String();
            
  				infoString = statPrefix + ": " +statType;
               
                // Types other than "4" show the threshold, and types "1" and "2" also show the
                // fusion-genes flag; a missing flag counts as OFF. Type "4" shows workspace keys
                // 30242 and 30271 instead.
                if (!"4".equalsIgnoreCase(selectedItem)) {
                    infoString += " ("
                            + getLiteral(6198) + ": " + thresholdMoved;
                          
                    if ("1".equalsIgnoreCase(selectedItem) || "2".equalsIgnoreCase(selectedItem)) {
                        Boolean bFusionGenes = (Boolean)appInstance.get(20149);
                        if(bFusionGenes!=null && bFusionGenes){
                        	infoString += " ," + CGHMessages.getMessage(21389) + ": ON";
                        }
                        else{
                        	infoString += " ," + CGHMessages.getMessage(21389) + ": OFF";
                        }
                    }
                    infoString += ")";
                } 
                else {
                    infoString += " (" + CGHMessages.getMessage(31085) + ": " + appInstance.get(30242).toString();
                    infoString += " ," + CGHMessages.getMessage(31084) + ": " + appInstance.get(30271).toString();
                    infoString += ")";
                }
                g2.drawString(infoString, 10, 40);
                String buildText = getLiteral(6115);
                g2.drawString(buildText + ": " + buildName, 10, 55);
            }
        };
        infoHeadPanel.setOpaque(false);
        infoHeadPanel.setPreferredSize(new Dimension(340, 120));
        infoHeadPanel.setMinimumSize(new Dimension(340, 120));

        return infoHeadPanel;
    }

    @Override
    public void dialogClosing() {
       /** Nothing **/

    }

    @Override
    public void dialogClosed() {
       
    }

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workSpaceInstance) {
       /** Nothing **/

    }

    @Override
    public void showDataInDialog(WorkSpace workSpaceInstance){
        /** Nothing **/

    }

    /**
     * Turns workspace key 302 into an index into the comma-separated message 5006. For example,
     * "A,B,C" with "2" gives "C". A missing value uses 0, and an unparsable value is logged and
     * also uses 0.
     */
    private String getAberrationName() {
        CGHMessages.getMessage(6233);

        String tmp = (String) WorkSpace.getInstance().get(302);
        int val = 0;
        if (tmp != null) {
            try {
                val = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                objLogger.fatal(e);
            }
        }
        ArrayList<String> cmbLiterals = new ArrayList<String>();
        String fromLiterals = CGHMessages.getMessage(5006);
        if (fromLiterals != null && !fromLiterals.equals("")) {
            StringTokenizer st = new StringTokenizer(fromLiterals, ",");
            while (st.hasMoreTokens()) {
                cmbLiterals.add(st.nextToken());
            }
        }
        String literalAberration = (String) cmbLiterals.get(val);

        return literalAberration;
    }

    public boolean rememberMe() {
        return true;
    }

    /**
     * Fixed starting size of 500 by 560.
     */
    @Override
    public Dimension getDialogSize() {
        return new Dimension(500, 560);
    }

     /**
      * Shows an array name rotated upward and drops the tooltip delay to zero while the pointer is
      * over it.
      */
     class AngleHeader extends CGHPanel {

       
        private String arrayName;
        private int tooltipDelay;
        public AngleHeader(String name) {
            arrayName = name;
            setCorrectNameAndTooltip();
            addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    // The shared delay is saved on entry and restored on exit, but only when the
                    // saved value was above zero.
                    tooltipDelay = ToolTipManager.sharedInstance().getInitialDelay();
                    ToolTipManager.sharedInstance().setInitialDelay(0);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    if (tooltipDelay > 0) {
                        ToolTipManager.sharedInstance().setInitialDelay(tooltipDelay);
                    }
                }
            });
        }

        private void setCorrectNameAndTooltip() {
           
        }

        /**
         * Moves the origin to the bottom-left corner plus 10 pixels across, turns 70 degrees
         * counterclockwise, and draws the name 5 pixels along that slant.
         */
        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Font oldFont = g.getFont();
            g.setFont(angledFont);
            Graphics2D g2 = (Graphics2D) g;
            FontMetrics fm = g2.getFontMetrics(g2.getFont());
            int indent = fm.getDescent();
            int textW = fm.stringWidth(arrayName);
            int xOffset = 10;
            int yOffset = this.getHeight();
            double angle = 70;
            // Draw the name rotated upward from the bottom-left corner
            g2.translate(xOffset, yOffset);
            g2.rotate(-Math.toRadians(angle));
            g2.drawString(arrayName, 5, 0);
            // The rotation and translation are undone in reverse order, so any later painting with
            // this Graphics uses the original transform.
            g2.rotate(Math.toRadians(angle));
            g2.translate(-xOffset, -yOffset);
            g.setFont(oldFont);
        }
    }
     
     
     /**
      * Editor with three lists (ignore, set 1, set 2), seeded from the outer dialog's radio
      * buttons when it opens. The move buttons shift entries between lists, and Ok copies the
      * lists back into jrSet and the array attributes.
      */
     class ManageSetsDlg extends CGHDialog {
    	    /**
    	     * Ok starts disabled, and any move enables it.
    	     */
    	    JButton okBtn = new JButton();
    	    private JList ignoreArrList = null;
    	    private JList setList1 = null;
    	    private JList setList2 = null;
    	    ExpListModel ignoreListModel = new ExpListModel();
    	    ExpListModel setList1Model = new ExpListModel();
    	    ExpListModel setList2Model = new ExpListModel();
    	    
    	   
    	    public void setOkEnabled(boolean b) {
    	        	okBtn.setEnabled(b);
    	    }

    	    /**
    	     * List model holding MicroArrayNamesAndDesignIds entries, with contains matching by
    	     * array id rather than by equals.
    	     */
    	    class ExpListModel extends DefaultListModel {

    	        /**
    	         * The cast fails if an element of another type was added.
    	         */
    	        @Override
    	        public Object getElementAt(int index) {
    	            return (MicroArrayNamesAndDesignIds) super.getElementAt(index);
    	        }

    	        public Object getMicroArrayAt(int index) {
    	            return super.getElementAt(index);
    	        }

    	        // Matches by micro array id
    	        @Override
    	        public boolean contains(Object elem) {
    	            // Each element, and the argument, must be a MicroArrayNamesAndDesignIds; two
    	            // entries with the same array id count as the same.
    	            int size = size();

    	            // Iterate over the data in the list
    	            for (int i = 0; i < size; i++) {
    	                if(((MicroArrayNamesAndDesignIds)elem).getmArrayId().equals(((MicroArrayNamesAndDesignIds)getMicroArrayAt(i)).getmArrayId())){
    	                    return true;
                        }
    	            }

    	            return false;
    	        }

    	    }

    	    /**
    	     * Places the array lists above an Ok and Cancel row; Cancel closes without writing
    	     * anything back.
    	     */
    	    @Override
    	    public void createUI(JPanel pnlContent) {
    	        okBtn.setEnabled(false);
    	        
    	        pnlContent.setLayout(new GridBagLayout());
    	        
    	        JButton closeBtn = new JButton();

    	        okBtn.setMnemonic(KeyEvent.VK_O);
    	        closeBtn.setMnemonic(KeyEvent.VK_C);

    	        JPanel buttonPanel = new JPanel();
    	        buttonPanel.setLayout(new GridBagLayout());
    	        buttonPanel.setBorder(new TitledBorder(""));
    	        buttonPanel.add(okBtn, getConstraints(0, 0, 1, 1, 0.0, 1.0,
    	                    GridBagConstraints.CENTER, 0, new Insets(0, 10, 5, 10), 0, 0));
    	        buttonPanel.add(closeBtn, getConstraints(1, 0, 1, 1, 0.0, 1.0,
    	                    GridBagConstraints.CENTER, 0, new Insets(0, 10, 5, 10), 0, 0));

    	        closeBtn.setText("Cancel");

    	        closeBtn.addActionListener(new ActionListener() {
    	                @Override
    	                public void actionPerformed(ActionEvent e) {
    	                    close();
    	                }
    	            });

    	        okBtn.setText("Ok");
    	        okBtn.addActionListener(new ActionListener() {
    	                @Override
    	                public void actionPerformed(ActionEvent e) {
    	                	// For each array, membership in the set 1 list wins, then the set 2
    	                	// list, else Ignore. The radio buttons are set directly, which fires
    	                	// no listeners, so the attribute is written here with the same lookup
    	                	// chain and codes.
    	                	int[] setSelections = new int[selectedArrayIds.length];
    	                    for (int i = 0; i < setSelections.length; i++) {
    	                    	selectedArrayIds[i].getMArrayExpName();
    	                    	if(setList1Model.contains(selectedArrayIds[i])){
    	                    		 jrSet[i][0].setSelected(true);
    	                    	}
    	                    	else if (setList2Model.contains(selectedArrayIds[i])) { 
    	                    		 jrSet[i][1].setSelected(true);
    	                    	}
    	                    	else //ignore List
    	        	                 jrSet[i][2].setSelected(true);
    	                    	
    	                        IMicroArray tmpArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[i].getmArrayId());
    	                        if(null==tmpArray)
    	                        	tmpArray = ws.getMicroArrays().getMicroArrayByID(selectedArrayIds[i].getmArrayId()+"_expanded");
    	                        if(null==tmpArray){
    	                        	tmpArray = ws.getSelectedExperiment().getArrayById(selectedArrayIds[i].getmArrayId()).getArray();
    	                    	}
    	                        if (tmpArray != null  && tmpArray instanceof MicroArray) {
    	                            int displayAs = 0;

    	                            if (jrSet[i][0].isSelected()) {
    	                                displayAs = 1;
    	                            } else if (jrSet[i][1].isSelected()) {
    	                                displayAs = 2;
    	                            }
    	                            
    	                            ((MicroArray)tmpArray).setAttribute("SET_FOR_DIFF_ABR", displayAs);
    	                        }
    	                    }
    	                    // After closing, Run is enabled if any row is now in set 1 or 2, and
    	                    // disabled otherwise; the scan stops at the first such row.
    	                    close();
    	                    boolean enable = false;
    	                    for (int i = 0; i < selectedArrayIds.length; i++) {

    	                        if (jrSet[i][0].isSelected() || jrSet[i][1].isSelected()) {
    	                            enable = true;
    	                            break;
    	                        }
    	                    }
    	                    if (!enable) {
    	                        performDiffAbr.setEnabled(false);
    	                    } else{
    	                        if(!performDiffAbr.isEnabled()){
    	                            performDiffAbr.setEnabled(true);
    	                        }
                            }
    	                }
    	            });

    	        pnlContent.add(getArrayPanel(), getConstraints(0, 0, 3, 1, 0.0, 1.0,
    	                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
    	                    new Insets(0, 10, 5, 10), 0, 0));
    	        pnlContent.add(buttonPanel, getConstraints(1, 1, 3, 1, 0.0, 0.0,
    	                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    	                    new Insets(0, 10, 10, 12), 0, 0));
    	    }

    	    /**
    	     * Builds the three lists and their move controls. The models are filled from
    	     * getArrayIDForSet, so each list starts in the outer dialog's array order.
    	     */
    	    private JPanel getArrayPanel() {
    	    	   ignoreArrList = new JList(ignoreListModel);
    	    	   setList1 = new JList(setList1Model);
    	    	   setList2 = new JList(setList2Model);
    	        JPanel arrayListPanel = new JPanel(new GridBagLayout());
    	        JScrollPane ignoreScrollPane = new JScrollPane(ignoreArrList);
    	        JScrollPane setList1ScrollPane = new JScrollPane(setList1);
    	        JScrollPane setList2ScrollPane = new JScrollPane(setList2);
    	        setList1ScrollPane.setPreferredSize(new Dimension(220, 75));
    	        setList1ScrollPane.setMinimumSize(new Dimension(220, 75));

    	        setList2ScrollPane.setPreferredSize(new Dimension(220, 75));
    	        setList2ScrollPane.setMinimumSize(new Dimension(220, 75));

    	        ignoreScrollPane.setPreferredSize(new Dimension(220, 150));
    	        ignoreScrollPane.setMinimumSize(new Dimension(220, 150));

    	        ArrayList<MicroArrayNamesAndDesignIds> arrayIDs = getArrayIDForSet(SET1);
    	        ArrayList<MicroArrayNamesAndDesignIds> arrayIDs2 = getArrayIDForSet(SET2);
    	        ArrayList<MicroArrayNamesAndDesignIds> arrayIDs3 = getArrayIDForSet(IGNORE);

    	        for (int i = 0; i < arrayIDs.size(); i++) {
    	        	setList1Model.addElement(arrayIDs.get(i));
    	        }
    	        for (int i = 0; i < arrayIDs2.size(); i++) {
    	        	setList2Model.addElement(arrayIDs2.get(i));
    	        }
    	        for (int i = 0; i < arrayIDs3.size(); i++) {
    	        	ignoreListModel.addElement(arrayIDs3.get(i));
    	        }
    	     
    	        // The ignore list is in column 0 and spans rows 1 to 4. The move panels for set 1
    	        // and set 2 sit in column 1 at rows 1 and 4. Column 2 stacks the set 1 list, the
    	        // set1-to-set2 buttons and the set 2 list.
    	        arrayListPanel.add(new JLabel("Ignore List:"), getConstraints(0, 0, 1, 1, 0.0, 0.0,
    	                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
    	                    0));
    	        arrayListPanel.add(ignoreScrollPane, getConstraints(0, 1, 1, 4, 1.0, 1.0,
    	                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0,
    	                    0));
    	        arrayListPanel.add(getMoveButtonPanel(1), getConstraints(1, 1, 1, 1, 0.0, 0.0,
    	                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0,
    	                    0));
    	        arrayListPanel.add(getMoveButtonPanel(2), getConstraints(1, 4, 1, 1, 0.0, 0.0,
    	                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0,
    	                    0));
    	            
    	        
    	        arrayListPanel.add(new JLabel("Set1 List:"), getConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                0));
    	        arrayListPanel.add(setList1ScrollPane, getConstraints(2, 1, 1, 1, 0.0, 0.0,
    	                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0,
    	                    0));
        
    	        arrayListPanel.add(getMoveButtonPanelInverted(), getConstraints(2, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0,
                        0)); 
    	     arrayListPanel.add(new JLabel("Set2 List:"), getConstraints(2, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                    0));
    	        arrayListPanel.add(setList2ScrollPane, getConstraints(2, 4, 1, 1, 0.0, 0.0,
    	                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0,
    	                    0)); 
    	        return arrayListPanel;
    	    }


    	    /**
    	     * whichSet 1 pairs the ignore list with set 1, and 2 pairs it with set 2. ">" moves
    	     * the selected ignore entries, ">>" moves all of them, "<" moves the selected set
    	     * entries back, and "<<" moves all of them back.
    	     */
    	    private JPanel getMoveButtonPanel(final int whichSet) {
    	    final int set = whichSet;
    	    JPanel panel = new JPanel();
    	    // Four rows, one button each, in the order >, >>, <, <<.
    	    panel.setLayout(new GridLayout(4, 1, 5, 5));

    	    JButton moveRightBtn = new JButton();
    	    JButton moveLeftBtn = new JButton();
    	    JButton moveAllLeftBtn = new JButton();
    	    JButton moveAllRightBtn = new JButton();

    	    moveAllRightBtn.setText(">");

    	    moveAllRightBtn.addActionListener(new ActionListener() {
    	            @Override
    	            public void actionPerformed(ActionEvent e) {
    	            	if (set == 1) {
    	            		int[] indices = ignoreArrList.getSelectedIndices();
    	            		if (indices.length > 0) {
    	            			// Indices are removed from the highest down, so earlier removals
    	            			// do not shift ones still to come. With selection [1, 3], 3 goes
    	            			// first and then 1; going upward would take the entry that was at
    	            			// 4.
    	            			for (int i = (indices.length - 1); i >= 0; i--) {
    	            				int selectedIndex = indices[i];
    	            				MicroArrayNamesAndDesignIds select = (MicroArrayNamesAndDesignIds) ignoreListModel.getElementAt(selectedIndex);
    	            				ignoreListModel.remove(selectedIndex);
    	            				setList1Model.addElement(select);
    	            				// Any successful move enables Ok; an empty selection moves
    	            				// nothing and leaves Ok as it was.
    	            				setOkEnabled(true);
    	            			}
    	            		}
    	            	} else if (set == 2) {
    	            		int[] indices = ignoreArrList.getSelectedIndices();
    	            		if (indices.length > 0) {
    	            			for (int i = (indices.length - 1); i >= 0; i--) {
    	            				int selectedIndex = indices[i];

    	            				MicroArrayNamesAndDesignIds select = (MicroArrayNamesAndDesignIds) ignoreListModel.getElementAt(selectedIndex);
    	            				ignoreListModel.remove(selectedIndex);
    	            				setList2Model.addElement(select);
    	            				setOkEnabled(true);
    	            			}
    	            		}
    	            	}
    	            }
    	        });

    	    moveLeftBtn.setText("<");

    	    // Handles the "<" button: the selected entries of the chosen set go back to the ignore
    	    // list, using the same descending removal.
    	    moveLeftBtn.addActionListener(new ActionListener() {
    	            @Override
    	            public void actionPerformed(ActionEvent e) {
    	            	if (set == 1) {
    	            		int[] indices = setList1.getSelectedIndices();
    	            		if (indices.length > 0) {
    	            			for (int i = (indices.length - 1); i >= 0; i--) {
    	            				int selectedIndex = indices[i];

    	            				MicroArrayNamesAndDesignIds select = (MicroArrayNamesAndDesignIds) setList1Model.getElementAt(selectedIndex);
    	            				setList1Model.remove(selectedIndex);
    	            				ignoreListModel.addElement(select);
    	            				setOkEnabled(true);
    	            			}
    	            		}
    	            	}else if (set == 2) {
    	            		int[] indices = setList2.getSelectedIndices();
    	            		if (indices.length > 0) {
    	            			for (int i = (indices.length - 1); i >= 0; i--) {
    	            				int selectedIndex = indices[i];
    	            			
    	            				MicroArrayNamesAndDesignIds select = (MicroArrayNamesAndDesignIds) setList2Model.getElementAt(selectedIndex);
    	            				setList2Model.remove(selectedIndex);
    	            				ignoreListModel.addElement(select);
    	            				setOkEnabled(true);
    	            			}
    	            		}

    	            	}
    	            }
    	        });

    	    moveRightBtn.setText(">>");

    	    // Handles the ">>" button: every ignore entry moves into the chosen set.
    	    moveRightBtn.addActionListener(new ActionListener() {
    	            @Override
    	            public void actionPerformed(ActionEvent e) {
    	            	if (set == 1) {
    	            		// Walking backward reverses the order; ignore [a, b, c] is appended to
    	            		// the set as c, b, a.
    	            		for (int i = ignoreListModel.getSize() - 1; i >= 0; i--) {
    	            			MicroArrayNamesAndDesignIds select = (MicroArrayNamesAndDesignIds)ignoreListModel.getElementAt(i);
    	            			ignoreListModel.remove(i);
    	            		
    	            			setList1Model.addElement(select);
    	            			setOkEnabled(true);
    	            		} 
    	            	}  else if (set == 2) {
    	            		for (int i = ignoreListModel.getSize() - 1; i >= 0; i--) {
    	            			MicroArrayNamesAndDesignIds select = (MicroArrayNamesAndDesignIds)ignoreListModel.getElementAt(i);
    	            			ignoreListModel.remove(i);
    	            		
    	            			setList2Model.addElement(select);
    	            			setOkEnabled(true);
    	            		}
    	            	}
    	            }
    	        });

    	    moveAllLeftBtn.setText("<<");

    	    // Handles the "<<" button: every entry of the chosen set returns to the ignore list,
    	    // again in reverse order.
    	    moveAllLeftBtn.addActionListener(new ActionListener() {
    	            @Override
    	            public void actionPerformed(ActionEvent e) {
    	            	if (set == 1) {
    	            		for (int i = setList1Model.getSize() - 1; i >= 0; i--) {
    	            			MicroArrayNamesAndDesignIds select = (MicroArrayNamesAndDesignIds)setList1Model.getElementAt(i);
    	            			setList1Model.remove(i);
    	            			ignoreListModel.addElement(select);
    	            			setOkEnabled(true);
    	            		}
    	            	} else if (set == 2) {
    	            		for (int i = setList2Model.getSize() - 1; i >= 0; i--) {
    	            			MicroArrayNamesAndDesignIds select = (MicroArrayNamesAndDesignIds)setList2Model.getElementAt(i);
    	            			setList2Model.remove(i);
    	            			ignoreListModel.addElement(select);
    	            			setOkEnabled(true);
    	            		}
    	            	}
    	            }
    	        });

    	    panel.add(moveAllRightBtn);
    	    panel.add(moveRightBtn);
    	    panel.add(moveLeftBtn);
    	    panel.add(moveAllLeftBtn);

    	    return panel;
    	    }
    	    
    	    /**
    	     * Four vertical buttons between the set 1 and set 2 lists. ">" moves the selected set
    	     * 1 entries to set 2, ">>" moves all of set 1, "<" moves the selected set 2 entries to
    	     * set 1, and "<<" moves all of set 2. The variable names do not follow these labels.
    	     */
    	    private JPanel getMoveButtonPanelInverted() {
    	    	JPanel panel = new JPanel();
    	 	    panel.setLayout(new GridBagLayout());

    	 	    VerticalButton moveLeftBtn = new VerticalButton(">>", true);
    	 	    VerticalButton moveRightBtn = new VerticalButton("<", true);
    	 	    VerticalButton moveAllRightBtn = new VerticalButton("<<", true);
    	 	    VerticalButton moveAllLeftBtn = new VerticalButton(">", true);

    	 	    // The ">" button moves the selected set 1 entries to set 2, removing from the
    	 	    // highest index down.
    	 	    moveAllLeftBtn.addActionListener(new ActionListener() {
    	 	            @Override
    	 	            public void actionPerformed(ActionEvent e) {
    	 	            	int[] indices = setList1.getSelectedIndices();
    		            	 if (indices.length > 0) {
    		            		 for (int i = (indices.length - 1); i >= 0; i--) {
    		            			 int selectedIndex = indices[i];
    		         
	  		                    	MicroArrayNamesAndDesignIds arrName = (MicroArrayNamesAndDesignIds) setList1Model.getElementAt(selectedIndex);
	  		                    	setList1Model.remove(selectedIndex);
	  		                    	setList2Model.addElement(arrName);
	  		                    	setOkEnabled(true);
	  		                      }
                            
                            }
    	            }
    	        });

    	 	    // The "<" button moves the selected set 2 entries to set 1.
    	 	    moveRightBtn.addActionListener(new ActionListener() {
    	 	            @Override
    	 	            public void actionPerformed(ActionEvent e) {
    	 	            	int[] indices = setList2.getSelectedIndices();
    		            	 if (indices.length > 0) {
    		            		 for (int i = (indices.length - 1); i >= 0; i--) {
    		            			 int selectedIndex = indices[i];
    		         
	  		                    	MicroArrayNamesAndDesignIds arrName = (MicroArrayNamesAndDesignIds) setList2Model.getElementAt(selectedIndex);
	  		                    	setList2Model.remove(selectedIndex);
	  		                    	setList1Model.addElement(arrName);
	  		                    	setOkEnabled(true);
	  		                    }
		                    }
    	            }
    	        });

    	 	    // The ">>" button moves all of set 1 to set 2, in reverse order.
    	 	    moveLeftBtn.addActionListener(new ActionListener() {
    	 	            @Override
    	 	            public void actionPerformed(ActionEvent e) {
    	 	            	for (int i = setList1Model.getSize() - 1; i >= 0; i--) {
    	 	            		MicroArrayNamesAndDesignIds arrName = (MicroArrayNamesAndDesignIds)setList1Model.getElementAt(i);
		                    	setList1Model.remove(i);
		                    	setList2Model.addElement(arrName);
		                   		setOkEnabled(true);
		                   		}
    	 	            }
    	 	        });

    	 	    // The "<<" button moves all of set 2 to set 1, in reverse order.
    	 	    moveAllRightBtn.addActionListener(new ActionListener() {
    	 	            @Override
    	 	            public void actionPerformed(ActionEvent e) {
    	 	            	for (int i = setList2Model.getSize() - 1; i >= 0; i--) {
    	 	            		MicroArrayNamesAndDesignIds arrName = (MicroArrayNamesAndDesignIds)setList2Model.getElementAt(i);
		                    	setList2Model.remove(i);
		                    	
		                    	setList1Model.addElement(arrName);
		                    	setOkEnabled(true);
		                    } 
    	 	            }
    	 	        });

    	 	    // The buttons sit in one row, in columns 0 to 3, as >, >>, <, <<.
    	 	    panel.add(moveAllLeftBtn, getConstraints(0, 0, 1, 1, 0.0, 0.0,
   	                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
   	                    0));
    	 	   panel.add(moveLeftBtn, getConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                    0));
    	 	  panel.add(moveRightBtn, getConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                    0));
    	 	 panel.add(moveAllRightBtn, getConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                    0));
    	 	
    	 	// Each button is 25 by 40, tall enough for its rotated label.
    	 	moveAllLeftBtn.setPreferredSize(new Dimension(25,40));
    	 	moveRightBtn.setPreferredSize(new Dimension(25,40));
    	 	moveLeftBtn.setPreferredSize(new Dimension(25,40));
    	 	moveAllRightBtn.setPreferredSize(new Dimension(25,40));
    	 	
    	    return panel;
    	    }	   
    	    
    	    @Override
    		public void dialogClosing() {
    			
    		}

    		@Override
    		public void showDataInDialog(WorkSpace arg0) {
    			
    		}
    		@Override
    		public void dialogClosed() {
    			
    		}

    		@Override
    		public void setDataInWorkSpace(WorkSpace arg0) {
    			
    		}

    		@Override
    		public String setDialogTitle() {	        
    	        return CGHMessages.getMessage(31119);
    		}

    		@Override
    		public boolean closeOnSuccess() {
    			return false;
    		}

    		@Override
    		public Dimension getDialogSize() {
    			// No preferred size; the framework decides.
    			return null;
    		}
    		
    		
    		
    		/**
    		 * Button whose label is text drawn into an image turned a quarter turn, used as the
    		 * button's icon.
    		 */
    		public class VerticalButton extends JButton
    	    {
    		    public VerticalButton(String text, boolean clockwize)
    		    {
    		        super();
    		        Font f = getFont();
    		        FontMetrics metrics = getFontMetrics(f);
    		        int height = metrics.getHeight();
    		        int width = metrics.stringWidth(text);		   
    		        // The image is font height plus 4 pixels wide and text width plus 4 pixels
    		        // tall, so the turned text fits with a 2 pixel border.
    		        BufferedImage tmpImg = new BufferedImage(height + 4, width+ 4, BufferedImage.TYPE_INT_ARGB);
    		        Graphics2D g2 = (Graphics2D)tmpImg.getGraphics();
    		        // The image starts fully transparent so only the glyphs show on the button.
    		        g2.setColor(new Color(0,0,0, 0));
    		        g2.fillRect(0, 0,  tmpImg.getWidth(), tmpImg.getHeight());
    		        g2.setColor(getForeground());
    		        g2.setFont(f);
    		        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);		        
    		        if(clockwize)
    		        {
    		            // After a clockwise quarter turn, the point (2, -6) lands at device (6,
    		            // 2). The text then runs downward from 2 pixels below the top, with glyphs
    		            // rising to the right of a baseline 6 pixels in.
    		            g2.rotate(Math.PI/2);
    		        }
    		        else
    		        {
    		            g2.rotate(-Math.PI/2);
    		            g2.translate(-tmpImg.getHeight(), tmpImg.getWidth());
    		        }
    		        g2.drawString(text, 2, -6);		    
    		        setIcon(new ImageIcon(tmpImg));
    		        // 15 pixels above and below, and 2 at the sides, around the tall icon.
    		        setMargin(new Insets(15, 2, 15, 2));
    		        // The action command is the label, such as ">>".
    		        setActionCommand(text);
    		    }
    	    }
     }
}
