/*
 * Builds a non-modal, resizable report window for the workspace's selected chromosome, made of a
 * painted header, a cytoband ideogram on the left, and a horizontally scrolling row of aberration
 * summaries, one for each selected array whose design type is not "expression". createUI reads the
 * workspace once and fills the fields selectedChr, buildName and maInfo, which the header's paint
 * code and the summaries then share. Two check boxes switch the amplification and deletion layers
 * on every summary. A double click forwards the point to the first summary and runs the
 * "PAINT_REFSEQ_VIEW" command. A menu item copies the whole pane to the system clipboard as an
 * image.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.AberrationPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.graphicComponents.CGHMessageBox;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.GraphicalAberrationSummary;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GraphicalSummaryReport extends CGHDialog {

    /**
     * @return dimension of dialog
     */
    public Dimension getDialogSize() {
        // Default size, also used by createUI when the dialog has no realized size yet, so
        // changing it changes the computed summary column width.
        return new Dimension(607, 510);
    }

    /**
     * @return dialog title
     */
    public String setDialogTitle() {
        return getLiteral(6121);
    }

    /**
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
     */
    public void dialogClosing() {

    }

    /**
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
     */
    public void dialogClosed() {

    }

    /**
     * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
     */
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {

    }

    @Override
    public void showDataInDialog(WorkSpace workSpace) {

    }

    /**
     * Puts an image of the whole content pane on the system clipboard, showing a wait cursor while
     * the copy is made.
     */
    private void copySummaryToClipboard() {
        getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        ComponentImageSelection imgSel = new ComponentImageSelection(getPane());

        // The selection object is passed both as the transferable and as the clipboard owner.
        clipboard.setContents(imgSel, imgSel);

        // Restore the default cursor
        getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Both fonts are set in createUI and read later by the header panel's paint code.
     */
    Font labelFont;
    Font titleFont;

    /**
     * Pixel width of the sample text "p88.88" in the label font, measured once in createUI.
     */
    double labelFontWidth;

    /**
     * Chromosome name taken from the build's chromosome list at the 1-based selectedChrIndex, e.g.
     * index 1 gives chromosomes[0].
     */
    private String selectedChr;

    private int selectedChrIndex;

    private String buildName;

    /**
     * Starts as 12-point in createUI and is replaced by 10-point once any non-expression array
     * exists; AngleHeader paints with whatever value it holds at paint time.
     */
    private Font angledFont;

    /**
     * All selected arrays of the current experiment, including expression arrays, which get no
     * summary.
     */
    private MicroArrayInfo[] maInfo;

    /**
     * Summary of the first non-expression array; double clicks on any summary or on the cytobands
     * are forwarded only to this one's renderer.
     */
    private GraphicalAberrationSummary firstArray;

    private JCheckBox ampliCheckBox;
    private JCheckBox deleCheckBox;
    /**
     * One summary per non-expression array, in maInfo order; it is only assigned when at least one
     * such array exists.
     */
    private GraphicalAberrationSummary[] graphicalSummaryArray;

    /**
     * Builds the menu, then the layout, from workspace state; it returns early with only the menu
     * when there is no selected experiment or no selected array.
     */
    @Override
    public void createUI(final JPanel pane) {
        // Add menu bar and menu items
        JMenuBar menuBar = getMenubar();
        JMenu menu = new JMenu(getLiteral(5015));
        menu.setMnemonic(KeyEvent.VK_E);
        menuBar.add(menu);
        JMenuItem menuItem = new JMenuItem(getLiteral(6072));
        menu.add(menuItem);
        menuItem.setMnemonic(KeyEvent.VK_C);
        // macOS uses Meta+C as the shortcut, other systems use Ctrl+C.
        if (Util.isMacOS) {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.META_MASK, false));
        } else {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK, false));
        }

        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copySummaryToClipboard();
            }
        });

        try {

            WorkSpace workSpace = WorkSpace.getInstance();
            Experiment experiment = workSpace.getExperiments().getSelectedExperiment();
            if (experiment == null) {
                return;
            }
            maInfo = experiment.getSelectedArrays();
            if (maInfo == null || maInfo.length < 1) {
                return;
            }

            int arrayCount = maInfo.length;

            // Counts the non-expression arrays; this count sizes graphicalSummaryArray and the
            // column width, so the test must match the one in the placement loop below.
            int aCghArrays = 0;
            for (int i = 0; i < arrayCount; i++) {
                if (!maInfo[i].getArray().getDesign().getType().equals("expression")) {
                    aCghArrays++;
                }
            }

            buildName = workSpace.getBuidName();

            selectedChrIndex = workSpace.getSelectedChrIndex();
            String chromosomes[] = GenomeBuild.getAllChromosomes(buildName);
            // Indices below 1 are clamped to the first chromosome, because the list is read at
            // selectedChrIndex - 1.
            if (selectedChrIndex < 1) {
                selectedChrIndex = 1;
            }
            selectedChr = chromosomes[selectedChrIndex - 1];

            labelFont = new Font("SansSerif", Font.BOLD, 9);
            titleFont = new Font("SansSerif", Font.BOLD, 14);
            angledFont = new Font("SansSerif", Font.PLAIN, 12);

            labelFontWidth = pane.getFontMetrics(labelFont).stringWidth("p88.88");

            // Header panel showing chromosome, statistic settings and genome build
            CGHPanel topPanel = new CGHPanel() {

                // Runs on every repaint, so the statistic settings it shows are read from the
                // workspace at paint time, not when the dialog was built. A leading "chr" is
                // stripped from the title, so "chr7" is drawn as "7".
                public void paintComponent(Graphics g) {
                    super.paintComponent(g);

                    g.setFont(titleFont);
                    String name = selectedChr;
                    if (name.startsWith("chr")) {
                        name = name.substring(3);
                    }

                    String title = GraphicalSummaryReport.this.getLiteral(6037);
                    g.drawString(title + " " + name, 10, 20);
                    g.setFont(labelFont);

                    WorkSpace workSpace = WorkSpace.getInstance();
                    workSpace.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE).toString();

                    // The threshold is parsed as a double; a non-numeric value makes parseDouble
                    // throw inside paint.
                    double pval = Double.parseDouble(workSpace.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString());

                    String stat = workSpace.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();

                    AberrationPane aberrationPane = ((AberrationPane)GraphicalSummaryReport.this.getUiManager().getCGHComponent("aberrationPane"));
                    // The stored statistic type is an index into the aberration pane's statistic
                    // combo, and the item at that index is the name shown.
                    String statDen = (String)aberrationPane.getStatisticTypeCombo().getItemAt(Integer.parseInt(stat));
                    String desc = GraphicalSummaryReport.this.getLiteral(6195);
                    // concating the desc with the Statistic selected
                    desc = CGHMessages.getMessage(6195) + ": " + statDen;
                    // Type "4" shows the HMM state count and FDR q instead of a threshold. The
                    // other types show the threshold, and types "1" and "2" also show the
                    // fuzzy-zero flag, where null counts as OFF. Example: type "1", threshold
                    // 0.05, flag true gives "<name> (<label>: 0.05 ,<label>: ON)".
                    if (!"4".equalsIgnoreCase(stat)) {
                        desc = desc + " (" + GraphicalSummaryReport.this.getLiteral(6198) + ": " + pval;
                        if ("1".equalsIgnoreCase(stat) || "2".equalsIgnoreCase(stat)) {
                            Boolean outlier = (Boolean)workSpace.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
                            if (outlier != null && outlier.booleanValue()) {
                                desc = desc + " ," + CGHMessages.getMessage(21389) + ": ON";
                            } else {
                                desc = desc + " ," + CGHMessages.getMessage(21389) + ": OFF";
                            }
                        }
                        desc = desc + ")";
                    } else {
                        desc = desc + " (" + CGHMessages.getMessage(31085) + ": "
                                + workSpace.get(CGHWorkspaceKeys.HMM_NO_OF_STATES).toString();
                        desc = desc + " ," + CGHMessages.getMessage(31084) + ": "
                                + workSpace.get(CGHWorkspaceKeys.HMM_FDRQ).toString();
                        desc = desc + ")";
                    }
                    // The three header lines sit at baselines 20, 40 and 55.
                    g.drawString(desc, 10, 40);

                    String buildtitle = GraphicalSummaryReport.this.getLiteral(6115);
                    g.drawString(buildtitle + ": " + buildName, 10, 55);
                }
            };

            // Transparent so that the white pane background shows behind the header text.
            topPanel.setOpaque(false);
            topPanel.setPreferredSize(new Dimension(250, 40));
            topPanel.setMinimumSize(new Dimension(250, 40));

            JDialog thisDialog = getDialogInstance();
            if (thisDialog != null) {
                thisDialog.setBackground(Color.white);
                thisDialog.setModal(false);
                thisDialog.setResizable(true);
            }

            pane.setBackground(Color.white);
            // The empty drawCursor override keeps the ideogram free of a position cursor.
            CytobandsPane cytobandsPane = new CytobandsPane(true, buildName, selectedChr) {
                // Draw no cursor in this pane
                protected void drawCursor(Graphics2D g2d, BufferedImage bi, double minViewBP, double maxViewBP) {

                }
            };
            cytobandsPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            pane.setLayout(new GridBagLayout());
            // The header spans 200 grid columns in row 0 and grows horizontally, with 50 pixels of
            // internal height padding.
            pane.add(topPanel, new GridBagConstraints(0, 0, 200, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0,
                    0), 0, 50));

            new AngleHeader("");

           
            final CGHPanel layerPanel = new CGHPanel();
            pane.add(cytobandsPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.8, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(50, 25, 14, 2),
                    10, 46));

            // One adapter is shared by every summary and by the cytobands pane; it reacts only to
            // double clicks.
            MouseAdapter adapter = new MouseAdapter() {
                /**
                 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
                 */
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() > 1 && firstArray != null) {
                        firstArray.getRenderer().clickedPoint((e.getPoint()));
                        // Writes this dialog's chromosome back to the workspace before the command
                        // runs, so the command paints this chromosome.
                        WorkSpace.getInstance().setSelectedChrIndex(selectedChrIndex);
                        callCommand("PAINT_REFSEQ_VIEW");
                    }
                }
            };

            // Before the dialog is shown its size can be zero, so the default 607x510 is used
            // instead.
            Dimension size = getDialogInstance().getSize();

            if (size.width < 1 || size.height < 1) {
                size = getDialogSize();
            }

            // Each graphical summary panel table panel
            if (aCghArrays > 0) {
                // The width left after 300 pixels is shared out at two units per array and clamped
                // to 8..16 with integer division. Example: width 607 and 3 arrays gives 307/6 =
                // 51, clamped to 16; with 20 arrays, 307/40 = 7, raised to 8.
                int arrayWdith = (size.width - 300) / (aCghArrays * 2);
                if (arrayWdith < 8) {
                    arrayWdith = 8;
                } else if (arrayWdith > 16) {
                    arrayWdith = 16;
                }

                angledFont = new Font("SansSerif", Font.PLAIN, 10);

                CGHPanel bottomPanel = new CGHPanel();
                bottomPanel.setLayout(new GridBagLayout());
                // Four width units per array, e.g. 16 * 4 * 3 = 192 pixels for three arrays.
                bottomPanel.setPreferredSize(new Dimension(arrayWdith * 4 * aCghArrays, 10));
                bottomPanel.setMinimumSize(new Dimension(arrayWdith * 4 * aCghArrays, 10));
                // An empty row-0 strip spanning 200 columns whose horizontal padding equals the
                // total width, so the scrolled panel keeps at least that width.
                CGHPanel hor = new CGHPanel();
                bottomPanel
                   .add(hor, new GridBagConstraints(0, 0, 200, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                            arrayWdith * 4 * aCghArrays, 1));

                graphicalSummaryArray = new GraphicalAberrationSummary[aCghArrays];
                int cghArrayIdx = 0;

                // cghArrayIdx is both the slot in graphicalSummaryArray and the grid column. Each
                // name header goes in row 1, spanning 3 columns, and each summary goes in row 2,
                // one column wide.
                for (int i = 0; i < arrayCount; i++) {
                    if (!maInfo[i].getArray().getDesign().getType().equals("expression")) {
                        String name = maInfo[i].getName();

                        AngleHeader angledHeader = new AngleHeader(name);
                        angledHeader.setOpaque(false);

                        bottomPanel.add(angledHeader, new GridBagConstraints(cghArrayIdx, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.VERTICAL, new Insets(0, 2, 0, 0), arrayWdith * 2, 108));

                        GraphicalAberrationSummary gas = new GraphicalAberrationSummary(buildName, selectedChr, maInfo[i].getArray().getId(), maInfo[i]
                           .getName());
                        graphicalSummaryArray[cghArrayIdx] = gas;

                        if (cghArrayIdx == 0) {
                            firstArray = gas;
                        }

                        gas.addMouseListener(adapter);

                        bottomPanel.add(gas, new GridBagConstraints(cghArrayIdx, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
                                new Insets(0, 2, 2, 0), arrayWdith * 2, 100));
                        cghArrayIdx++;

                    }
                }

                cytobandsPane.addMouseListener(adapter);

                // The horizontal bar is always shown, and each scroll step repaints the whole
                // content pane.
                JScrollPane scrollPane = new JScrollPane(bottomPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                JScrollBar horScrollBar = scrollPane.getHorizontalScrollBar();
                horScrollBar.addAdjustmentListener(new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent ae) {
                        JScrollBar sb = (JScrollBar)ae.getSource();
                        getDialogInstance().getContentPane().repaint();
                    }
                });
                scrollPane.setBorder(null);

                // The summaries occupy columns 1..199 across rows 0..2, to the right of the
                // ideogram column.
                pane.add(scrollPane, new GridBagConstraints(1, 0, 199, 3, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0,
                        0, 0), 0, 0));
            }

            // Both layer check boxes start selected.
            layerPanel.setLayout(new GridLayout(2, 1, 0, 0));

            layerPanel.add(ampliCheckBox = new JCheckBox(CGHMessages.getMessage(6261), true));

            layerPanel.add(deleCheckBox = new JCheckBox(CGHMessages.getMessage(6262), true));

            ampliCheckBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Copies the check box state to every summary and repaints each one.
                    for (int i = 0; i < graphicalSummaryArray.length; i++) {
                        graphicalSummaryArray[i].setAmplificationVisible(ampliCheckBox.isSelected());
                        graphicalSummaryArray[i].repaint();
                    }
                }
            });

            deleCheckBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    for (int i = 0; i < graphicalSummaryArray.length; i++) {
                        graphicalSummaryArray[i].setDeletionVisible(deleCheckBox.isSelected());
                        graphicalSummaryArray[i].repaint();
                    }
                }
            });

            // Shares grid cell (0,1) with the cytobands pane, anchored top-left without fill,
            // inside the 50-pixel top inset the ideogram leaves.
            pane.add(layerPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0,
                    0));

        } catch (CGHException e) {
            // Both failures show the same error message 1002, and the dialog keeps whatever parts
            // were already added.
            CGHMessageBox.showError(1002);
        } catch (IncompleteImportException e) {
            CGHMessageBox.showError(1002);
        }

    }

    public boolean rememberMe() {
        return true;
    }

    /**
     * Panel that draws one array name slanted upward, with tooltips that appear without delay
     * while the mouse is over it.
     */
    class AngleHeader extends CGHPanel {
        private String arrayName;

        private int tooltipDelay;

        public AngleHeader(String name) {
            arrayName = name;

            setCorrectNameAndTooltip();

            // The tooltip delay lives in the shared ToolTipManager, so it is saved on enter, set
            // to 0, and restored on exit only if the saved value was positive.
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) {
                    tooltipDelay = ToolTipManager.sharedInstance().getInitialDelay();
                    ToolTipManager.sharedInstance().setInitialDelay(0);
                }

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
         * Moves the origin to the bottom-left corner (10, height) and rotates by -70 degrees so
         * the text runs up and to the right. It then undoes the rotation and the translation in
         * reverse order, so later painting on g uses the original transform and font.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);

            Font oldFont = g.getFont();
            g.setFont(angledFont);

            Graphics2D g2d = (Graphics2D)g;

            FontMetrics fm = g2d.getFontMetrics(g2d.getFont());

            int descent = fm.getDescent();
            int height = fm.getAscent() + fm.getDescent();

            int width = fm.stringWidth(arrayName);
            int x = 10;
            int y = getHeight();

            // Draw the array name rotated 70 degrees upwards from the bottom left corner
            g2d.translate(x, y);
            g2d.rotate(-Math.toRadians(70));
            g2d.drawString(arrayName, 5, 0);
            g2d.rotate(Math.toRadians(70));
            g2d.translate(-x, -y);

            g.setFont(oldFont);
        }
    }

}
