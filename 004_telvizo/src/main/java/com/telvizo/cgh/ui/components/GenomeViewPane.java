/*
 * Shows every chromosome of the workspace's current build in one of two cards of a CardLayout. One
 * card is a scrolling grid of ChrAndData panels, each holding a cytoband pane, a small data view
 * and a label. The other card is a HorizontalGenomeView. createView builds both cards, wires their
 * mouse menus and calls display. display copies visibility flags from the workspace into the
 * horizontal view and every grid renderer, and switches cards when the global alignment changes.
 * It also rebuilds the grid through handleBuildChange when the build name changes, then syncs the
 * selection through setCursorPosition. Clicks on either card write a 1-based chromosome index and
 * a cursor position into the shared WorkSpace and issue CHR_SELECTED.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.HorizontalGenomeView;
import com.telvizo.cgh.ui.components.graphicComponents.SmallChrDataView;
import com.telvizo.cgh.ui.components.graphicComponents.TextPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * A <code>GenomeViewPane</code> shows all chromosomes of the current build,
 * either as a grid of small chromosome panes or as a horizontal genome view.
 */
public class GenomeViewPane extends CGHViewComponent {

    /**
     * showing the data in a horizontal view
     */
    private static final String HORIZONTAL_VIEW = "HORIZONTAL";

    /**
     * showing the data in a view organized perpendicular to the chromosome
     */
    private static final String VERTICAL_VIEW = "VERTICAL";

    /**
     * Minimum height for the data show section in Horizontal view
     */
    private static final int MINIMUM_HEIGHT = 20;

    /**
     * pane containing the chromosome diagrams
     */
    CGHPanel chrContainer;

    /**
     * mouse listener to process mouse events
     */
    MouseListener clickListener;

    /**
     * view using black horizontal lines to represet the chromosomes
     */
    private HorizontalGenomeView horizontalView;

    /**
     * the build name on the last change in build
     */
    private String oldBuildName;

    /**
     * the alignment on the last change in alignment
     */
    private int oldAlignment;

    /**
     * reference to the current workspace
     */
	WorkSpace ws = WorkSpace.getInstance();

    /**
     * Creates the display for this frame, which is dormant until displayed.
     * 
     * @param outerContainer
     *            the empty container.  it is a JPanel
     */
    public void createView(JPanel outerContainer) {
        // outercontainer is CardLayout so you can switch panels
        
        JPanel innerContainer = new JPanel();
        // The inner card holds only the scroll pane, in CENTER, so the grid takes all the space
        // the card is given.
        innerContainer.setLayout (new BorderLayout());
        // After normal painting, the grid panel lays a translucent grey wash over itself whenever
        // the static SmallChrDataView.showData flag is false. The same wash is drawn by each label
        // and each ChrAndData, so the whole card looks greyed together.
        chrContainer = new CGHPanel()  {
            public void paintComponent (Graphics g) {
                super.paintComponent (g);
                if (!SmallChrDataView.showData) {
                    //grey the graphics
                    g.setColor (new Color (215,215,215,100));
                    g.fillRect (0, 0, getWidth(), getHeight());
                }
            }
        };
        // A right-click or popup trigger on the grid background builds a new popup on every click,
        // so the toggle item's text always matches the flag's state at that moment.
        chrContainer.addMouseListener (new MouseAdapter() {
            public void mouseClicked (MouseEvent e) {
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton (e)) {
                    JPopupMenu  menu = new JPopupMenu();
                    
                    //keep the data deactivated
                    JMenuItem keepDeactivated = new JMenuItem();
                    // The item text is chosen when the menu is built: literal 6231 while data is
                    // shown, 6230 while it is hidden.
                    if (SmallChrDataView.showData) keepDeactivated.setText (getLiteral (6231));
                    else keepDeactivated.setText (getLiteral (6230));
                    keepDeactivated.addActionListener (new ActionListener()  {
                        // The static flag is shared by all panes, so one toggle affects every
                        // chromosome. Cached images are refreshed after the flip, because without
                        // refreshImage the panes would keep drawing their old pictures.
                        public void actionPerformed (ActionEvent ev) {
                            // toggle the keepShowData;
                            SmallChrDataView.showData = !SmallChrDataView.showData;
                            
                            // set the glasspane
                            CGHUIManager.frame.getGlassPane().setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));                    
                            // The glass pane with a wait cursor is made visible before the refresh
                            // loop and hidden again at the end of the same handler.
                            CGHUIManager.frame.getGlassPane().setVisible(true);
                            
                                Component chrPaneComponents[] = chrContainer.getComponents();
                                for (int i = 0; i < chrPaneComponents.length; i++) {
                                    // The cast holds because handleBuildChange is the only code
                                    // shown that adds children to chrContainer, and it adds only
                                    // ChrAndData panels.
                                    ChrAndData chrAndData = (ChrAndData) chrPaneComponents[i];
                                    chrAndData.getCytoPane().refreshImage();
                                    chrAndData.getDataPane().refreshImage();
                                }
                                // A repaint is needed so the container's own grey wash and each
                                // pane's frame follow the new flag state.
                                chrContainer.repaint();
                        
                            
                            // reset the glasspane
                            CGHUIManager.frame.getGlassPane().setVisible(false);
                        }
                    });
                    
                    menu.add(keepDeactivated);
                    
                    //user preferences menu item
                    JMenuItem userPreferenceItem = new JMenuItem(CGHMessages.getMessage("PREFERENCES_DIALOG_TITLE"));
                    // Both preference items first set workspace key 20080 to Integer 0 and key
                    // 30146 to 0, then issue a command. They differ only in the command name they
                    // send.
                    userPreferenceItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ev) {
                            //set the frame tab for the workspace
                            ws.set(20080, new Integer(0));
                            //select the first user preference tab
                            ws.set(30146, 0);
                        	callCommand("SHOW_USER_PREFERENCE_DLG_FROM_HOME");
                        }
                    });
                    menu.add(userPreferenceItem) ;
                    
                    //view preferences menu item
                    JMenuItem viewPreferenceItem = new JMenuItem(CGHMessages.getMessage("VIEW_PREFERENCES_DIALOG_TITLE"));
                    viewPreferenceItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ev) {
                            //get the workspace and set the frame tab and user preference tab
                            WorkSpace workspace  =  WorkSpace.getInstance();
                            workspace.set(20080, new Integer(0));
                            workspace.set(30146, 0);
                        	callCommand("SHOW_USER_PREFERENCE_DLG_FROM_VIEW");
                        }
                    });
                    menu.add(viewPreferenceItem) ;
                    
                    // The menu is shown only when workspace key 21186 holds Integer 2.
                    // Integer.equals returns false for null or any other value, so in those cases
                    // the items are built and then discarded.
                    if(new Integer(2).equals((Integer)ws.get(21186)))
                        menu.show((JComponent) e.getSource(), e.getX(), e.getY());
                }
            }
        });
        
        // put it into a scrollPane;
        JScrollPane scroll_chrContainer = new JScrollPane(chrContainer);
        // Removing the scroll pane border lets the grid run to the card's edges.
        scroll_chrContainer.setBorder(null);
        innerContainer.add (scroll_chrContainer, BorderLayout.CENTER);
        // The grid starts as a single cell. handleBuildChange installs the two-row grid once the
        // build's chromosome list is known.
        chrContainer.setLayout(new GridLayout(1, 1));

        // horizontal view
        horizontalView = new HorizontalGenomeView();
        // On the horizontal view, a non-popup left click selects the chromosome under the pointer
        // and returns. A right click or popup trigger instead builds a context menu with
        // preferences, show-all, selected-only and one check box per chromosome.
        horizontalView.addMouseListener(new MouseAdapter() {
            public void mouseClicked (MouseEvent e) {
                // The symbol names are read once per click. Both the selection branch and the menu
                // branch index into this array, and the listeners created below keep using this
                // same snapshot.
                final String[] allSymbolNames =  horizontalView.getSymbolNames();
                JMenuItem userPreferenceItem = new JMenuItem(CGHMessages.getMessage("PREFERENCES_DIALOG_TITLE"));
                userPreferenceItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        //set the frame tab for the workspace
                        ws.set(20080, new Integer(0));
                        //select the first user preference tab
                        ws.set(30146, 0);
                        callCommand("SHOW_USER_PREFERENCE_DLG_FROM_HOME");
                    }
                });
                
                //view preferences menu item
                JMenuItem viewPreferenceItem = new JMenuItem(CGHMessages.getMessage("VIEW_PREFERENCES_DIALOG_TITLE"));
                viewPreferenceItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        //get the workspace and set the frame tab and user preference tab
                        WorkSpace workspace  =  WorkSpace.getInstance();
                        workspace.set(20080, new Integer(0));
                        workspace.set(30146, 0);
                        callCommand("SHOW_USER_PREFERENCE_DLG_FROM_VIEW");
                    }
                });
                
                // For a left click, the name under the pointer is matched against the symbol list,
                // and its position i is stored as i + 1. Example: clicking the third symbol stores
                // index 3, which setCursorPosition later turns back into grid position 2. A click
                // that hits no symbol matches nothing and changes nothing.
                if (!(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))) {
                    //get the clicked point
                    Point point = e.getPoint();
                    //set the corresponding symbol as selected
                    String chrName  =  horizontalView.getSymbolBelowPoint(point);
                    for (int i = 0; i < allSymbolNames.length; i++) {
                        if (allSymbolNames[i].equals(chrName) ) {
                            //set the cursor to the point clicked
                            horizontalView.setCursor(chrName, (int)horizontalView.getPositionBelowPoint(e.getPoint()));
                            ws.setSelectedChrIndex(i + 1);
                            ws.setCursorPosition(horizontalView.getPositionBelowPoint(e.getPoint()));
                            // The command is issued only after both the index and the cursor
                            // position are stored, so its handler reads the new values.
                            callCommand("CHR_SELECTED");
                            break;
                        }
                    }
                    return;
                }
                
                //separator and title for show all
                JSeparator separator1  = new JSeparator();
                JMenuItem showAll;
                // The message keys 6239 and 6240 give the labels for the show-all and
                // selected-only items.
                showAll = new JMenuItem(CGHMessages.getMessage(6239));
                //separator and title for select
                JSeparator separator2  = new JSeparator();
                JMenuItem selectedChrOnly;
                selectedChrOnly = new JMenuItem(CGHMessages.getMessage(6240));
                
                // six fixed entries followed by one check box per chromosome
                final JComponent[] popup = new JComponent[allSymbolNames.length + 6];
                
                popup[0] = userPreferenceItem;
                popup[1] = viewPreferenceItem;
                popup[2] = separator1;
                popup[3] = showAll ;
                popup[4] = selectedChrOnly;
                popup[5] = separator2;
                
                // The visibility array is read by the same index as the names, so each box starts
                // ticked only if its symbol is currently drawn.
                boolean showChrArray[] = horizontalView.getSymbolIsVisible();
                JCheckBox[] allCheckedBoxes = new JCheckBox[allSymbolNames.length];
                for (int i = 0; i < allCheckedBoxes.length; i++) {
                    allCheckedBoxes[i] = new JCheckBox(allSymbolNames[i], showChrArray[i] );
                    
                    popup[i + 6] =  allCheckedBoxes[i];
                    
                    // The action command carries the symbol name, so the listener learns which
                    // symbol to toggle from the event instead of from a loop index.
                    allCheckedBoxes[i].setActionCommand(allSymbolNames[i]);
                    allCheckedBoxes[i].addActionListener (new ActionListener(){
                        public void actionPerformed (ActionEvent e) {
                            String name  =  e.getActionCommand();
                            // A single box changes only its own symbol's visibility, using the
                            // box's new selected state read from the event source.
                            horizontalView.setSymbolVisiblityStatus (name,((JCheckBox) e.getSource()).isSelected()) ;
                            horizontalView.repaint();
                        }
                    });
                }
                
                // Show-all ticks every box and also sets visibility directly.
                // AbstractButton.setSelected fires no ActionEvent, so the boxes' own listeners do
                // not run.
                showAll.addActionListener (new ActionListener(){
                    public void actionPerformed (ActionEvent e) {
                        //select all the check boxes
                        for (int i = 0; i < allCheckedBoxes.length; i++) {
                            allCheckedBoxes[i].setSelected(true);
                        }
                        
                        for (int i = 0; i < allSymbolNames.length; i++) {
                            horizontalView.setSymbolVisiblityStatus(allSymbolNames[i],true) ;
                        }
                        
                        horizontalView.repaint();
                    }
                });
                
                // The workspace index is 1-based, hence the minus one. Example: stored index 5
                // keeps only symbol position 4 visible and unticks every other box. A stored index
                // of 0 gives -1, which matches no position, so all symbols are hidden.
                selectedChrOnly.addActionListener (new ActionListener()  {
                    public void actionPerformed (ActionEvent e) {
                        //get the selected chromosome from workspace
                        int selectedIndex = ws.getSelectedChrIndex()- 1;
                        
                        for (int i = 0; i < allSymbolNames.length; i++) {
                            if(i!= selectedIndex){
                                allCheckedBoxes[i].setSelected(false);
                                horizontalView.setSymbolVisiblityStatus(allSymbolNames[i],false) ;
                            }else{
                                allCheckedBoxes[i].setSelected(true);
                                horizontalView.setSymbolVisiblityStatus(allSymbolNames[i],true) ;
                            }
                        }
                        horizontalView.repaint();
                    }
                });
                
                // The same key 21186 gate as the grid menu decides whether the built popup is
                // shown at all.
                if(new Integer(2).equals((Integer)WorkSpace.getInstance().get(21186))) {
                    horizontalView.showContextMenu(e.getPoint(), popup);
                }
                
            }
        });
        // On each resize, the usable height is the content pane height, but never less than
        // MINIMUM_HEIGHT. The top gap and the data height both become that height minus
        // MINIMUM_HEIGHT, and the line-to-data gap becomes minus half of it. Example: a height of
        // 100 gives a top gap of 80, a data height of 80 and a gap of -40. A height of 10 is
        // raised to 20 and gives 0, 0 and 0.
        horizontalView.addComponentListener(new ComponentAdapter() {
            public void componentResized (ComponentEvent e) {
                // setup the view to fit the arg contatinerpanel.
                int height;
                if(MINIMUM_HEIGHT > getContentPane().getHeight()) {
                    height = MINIMUM_HEIGHT;
                } else {
                    height = getContentPane().getHeight();
                }
                horizontalView.setHorizontalLineGapfromTop(height - MINIMUM_HEIGHT);
                horizontalView.setDataRenderingHeight((int)horizontalView.getHorizontalLineGapfromTop());
                horizontalView.setGapInLineAndData(-(int)horizontalView.getHorizontalLineGapfromTop()/2);

                horizontalView.repaint();
            }
        });
        // set the bounds and sizes of the items in it ...
        horizontalView.setVisibleBounds (new Insets (0,20,0,20));
        horizontalView.setLineLengthUpSide (2);
        horizontalView.setLineLengthDownSide (10);
        horizontalView.setVerticalLineThickness (0.2f);
        horizontalView.setHorizontalLineThickness (0.8f);
        // The top gap, data height and line-to-data gap set here apply until the first resize,
        // when the listener above recomputes all three. The text-to-line gap is set only here.
        horizontalView.setHorizontalLineGapfromTop(5);
        horizontalView.setDataRenderingHeight(3 * MINIMUM_HEIGHT);
        horizontalView.setGapInLineAndData(-30);
        horizontalView.setGapInTextAndLine(10);
        
        // now put it all together back in the outerContainer
        outerContainer.setLayout (new CardLayout());
        outerContainer.add (innerContainer, VERTICAL_VIEW);
        outerContainer.add (horizontalView, HORIZONTAL_VIEW);
        
        // createView does not throw. Any failure from the first display is shown in an error
        // dialog titled with error message 2.
        try {
            display();
        } catch (Exception e)  {
            String errMessage = CGHMessages.getErrorMessage (2);
            JOptionPane.showMessageDialog (CGHUIManager.frame, e.getMessage(), errMessage, JOptionPane.ERROR_MESSAGE );
        }
    }
    
    /**
     * Prints the currently shown view, scaled down to the page width if needed
     * and centred in the printable area.
     */
    public void print (Graphics2D g2d, Rectangle2D pagePrintableArea) {
        // get the component to print;
        JPanel component = chrContainer;
        // Any perspective other than "Default" prints the horizontal view; "Default" prints the
        // grid panel.
        if (!currentPerspective.equals("Default")) {
            component = horizontalView;
        }

        // get an image of the pane to print.
        BufferedImage image = null;
        // The snapshot is taken at the component's current on-screen size, so what is printed
        // matches what is laid out now.
        image = (BufferedImage) component.createImage(component.getWidth(), component.getHeight());
        component.print(image.getGraphics());

        // draw the image;
        double w = image.getWidth();
        double h = image.getHeight();
        // Only the width is checked. An image wider than the page is scaled by the same ratio in
        // both directions, while a narrower image keeps its size even if it is taller than the
        // page.
        if (w > pagePrintableArea.getWidth()) {
            double ratio = pagePrintableArea.getWidth() / w;
            w = pagePrintableArea.getWidth();
            h = h * ratio;
        }

        // The image is drawn 2 pixels smaller and shifted by 2. Example: a 1000x500 snapshot on an
        // 800x600 area scales by 0.8 to 800x400 and is drawn as 798x398 at x = (800 - 798) * 0.5 +
        // 2 = 3 and y = (600 - 398) * 0.5 + 2 = 103.
        double adjustedW = w - 2;
        double adjustedH = h - 2;
        double startX = (pagePrintableArea.getWidth() - adjustedW) * 0.5;
        startX += 2;
        double startY = (pagePrintableArea.getHeight() - adjustedH) * 0.5;
        startY += 2;

        g2d.drawImage(image, (int) startX, (int) startY, (int) adjustedW, (int) adjustedH, null);
        // A rectangle of the same bounds frames the printed image.
        g2d.drawRect((int) startX, (int) startY, (int) adjustedW, (int) adjustedH);
    }

    /**
     * Sets the busy cursor for a window subclass.
     */
    protected void setBusyCursor() {
        // Only the grid panes get the busy cursor. For each pane, the data view's renderer and the
        // cytoband pane are both set. The horizontal view is not touched, and setDefaultCursor
        // below mirrors this exactly.
        Component chrPaneComponents[] = chrContainer.getComponents();
        for (int i = 0; i < chrPaneComponents.length; i++) {
            ChrAndData chrAndData = (ChrAndData) chrPaneComponents[i];
            chrAndData.getDataPane().getRenderer().setBusyCursor();
            chrAndData.getCytoPane().setBusyCursor();
        }
    }

    /**
     * Sets the default cursor for a window subclass.
     */
    protected void setDefaultCursor() {
        Component chrPaneComponents[] = chrContainer.getComponents();
        for (int i = 0; i < chrPaneComponents.length; i++) {
            ChrAndData chrAndData = (ChrAndData) chrPaneComponents[i];
            chrAndData.getDataPane().getRenderer().setDefaultCursor();
            chrAndData.getCytoPane().setDefaultCursor();
        }
    }

    /**
     * Applies the current view settings, alignment and build to the view.
     */
    public void display() throws Exception {

        // While a command is in progress, display returns at once and leaves every setting as it
        // was. Nothing records that an update was skipped.
        if (CGHUtil.getCommandInProgress())
            return;

        // get the chr Status Array
        boolean chrStatusArray[][] = (boolean[][]) ws.get(125);

        // get the permissions before every display :
        // for scatter Plot
        boolean scatterPlotVisible = false;
        // the scatter plot is not shown in the genome view, so it is always off
        // for movingAvg
        boolean movingAvgVisible = chrStatusArray[0][1];
        // for abberation
        boolean abberationVisible = chrStatusArray[0][2];
        // for abberation legend
        boolean abberationLegendVisible = chrStatusArray[0][9];
        // for ascn
        boolean ascnVisible = chrStatusArray[0][7];
        // for loh
        boolean lohVisible = chrStatusArray[0][8];
        // for cnvr
        boolean cnvrVisible = chrStatusArray[0][3];
        // for logratio Error
        boolean logratioErrorVisible = chrStatusArray[0][4];
        // for pentrancePlot
        boolean pentrancePlotVisible = chrStatusArray[0][5];
        // for common Abberation
        boolean commonAberrationVisible = chrStatusArray[0][6];

        // Set the permissions for the horizontal view
        horizontalView.setScatterPlotVisible(scatterPlotVisible);
        // Row 0 of the status array from workspace key 125 supplies the flags, read by column. The
        // same values go to the horizontal view here and to every grid renderer below.
        horizontalView.setMovingAvergateVisible(movingAvgVisible);
        horizontalView.setAberrationVisible(abberationVisible);
        horizontalView.setAberrationLegendVisible(abberationLegendVisible);
        // The horizontal view is marked as a genome view. ASCN display is switched off for it here
        // and for every grid renderer in the loop below.
        horizontalView.setGenomeView(true);
        horizontalView.setAscnVisible(false);
        horizontalView.setLohVisible(lohVisible);
        horizontalView.setCnvrVisible(cnvrVisible);
        horizontalView.setLogratioErrorVisible(logratioErrorVisible);
        horizontalView.setPentrancePlotVisible(pentrancePlotVisible);
        horizontalView.setCommonAberrationVisiable(commonAberrationVisible);

        // check for alignmenets
        if (oldAlignment != CGHUIManager.alignment) {
            // get the layout of the parent of this pane ...
            CardLayout myLayout = (CardLayout) getContentPane().getLayout();
            // Alignment 13 shows the grid card and any other value shows the horizontal card.
            // oldAlignment starts at the int default 0, so the first display switches cards unless
            // the alignment is also 0.
            if (CGHUIManager.alignment == 13) {
                myLayout.show (getContentPane(), VERTICAL_VIEW);
            } else {
                myLayout.show (getContentPane(), HORIZONTAL_VIEW);
            }

            // The alignment is remembered so the card switch happens only when the alignment
            // changes.
            oldAlignment = CGHUIManager.alignment;
        }

        // oldBuildName starts null and equals(null) is false, so the first display always builds
        // the grid. The workspace build name must not be null here.
        String newBuildName = ws.getBuidName();
        if (!newBuildName.equals(oldBuildName)) {
            // The build change has to run before setCursorPosition, because that method indexes
            // chrContainer's children, which exist only after the grid is built.
            handleBuildChange(newBuildName);
            oldBuildName = newBuildName;
        }

        // mark the selected chromosome and move the cursor to it
        setCursorPosition();

        // apply the visibility settings to every chromosome renderer
        Component chrPaneComponents[] = chrContainer.getComponents();
        for (int i = 0; i < chrPaneComponents.length; i++) {
            // Each grid renderer receives the same flags as the horizontal view, plus the two ChIP
            // states from tellChIPState(1) and tellChIPState(2). Events are always hidden.
            ChromosomeDataPane renderer = ((ChrAndData) chrPaneComponents[i]).getDataPane().getRenderer();
            renderer.setScatterPlotVisible(scatterPlotVisible);
            renderer.setMovingAvergateVisible(movingAvgVisible);
            renderer.setAberrationVisible(abberationVisible);
            renderer.setAberrationLegendVisible(abberationLegendVisible);
            renderer.setAscnVisible(false);
            renderer.setLohVisible(lohVisible);
            renderer.setCnvrVisible(cnvrVisible);
            renderer.setLogRatioErrorVisible(logratioErrorVisible);
            renderer.setPentrancePlotVisible(pentrancePlotVisible);
            renderer.setCommonAberrationVisible(commonAberrationVisible);
            renderer.setChipConekLineVisible(CGHUtil.tellChIPState(1));
            renderer.setChipProbesVisible(CGHUtil.tellChIPState(2));
            renderer.setEventVisible(false);
        }
        // validate runs only when the grid card is showing, so panes added or removed by a build
        // change get laid out.
        if (CGHUIManager.alignment == 13) {
            chrContainer.validate();
        }
    }

    /**
     * build change has occurred...update the buttons/symbols
     * @throws CGHException
     * @throws IncompleteImportException 
     */
    private void handleBuildChange(String newBuildName) throws CGHException, IncompleteImportException {
        // The build's chromosome names, in the order returned, fix both each pane's grid position
        // and the 1-based index written to the workspace.
        String[] allChrNames = GenomeBuild.getAllChromosomes(newBuildName);
        int chrCount = allChrNames.length;

        // reset the build in horizontal view
        horizontalView.setBuild(newBuildName);

        // adjust the layout size of the chromosome pane
        if (chrContainer.getComponentCount() < chrCount) {
            int diff = chrCount - chrContainer.getComponentCount();
            // GridLayout ignores the column argument when rows is non-zero and derives the columns
            // from the component count. With 2 rows, 25 panes give 13 columns. This branch adds a
            // 4-pixel vertical gap.
            chrContainer.setLayout(new GridLayout(2, (int) java.lang.Math.ceil(chrCount / 2), 0, 4));
            for (int i = 0; i < diff; i++) {
                // add needed panels to each chr pane
                String chrNumber;
                // The label drops a leading "chr". Example: "chr7" becomes "7", while "X" stays
                // "X".
                if (allChrNames[i].startsWith("chr"))
                    chrNumber = allChrNames[i].replaceFirst("chr", "");
                else {
                    chrNumber = allChrNames[i];
                }

                // create ChrandData
                final SmallChrDataView dataPane = new SmallChrDataView(newBuildName, allChrNames[i]);
                CytobandsPane cytoPane = new CytobandsPane ();
				ChrAndData currentChrAndData  = new ChrAndData (); 
				// The label draws the same grey wash as the grid when the shared showData flag is
				// false.
				currentChrAndData.setCytoAndData (cytoPane, 
                        dataPane, 
                        new TextPane(chrNumber, new Font("SansSerif", Font.PLAIN, 10), 2) {
                            public void paintComponent (Graphics g) {
                                super.paintComponent (g);
                                if (!SmallChrDataView.showData) {
                                    //grey the graphics
                                    g.setColor (new Color (215,215,215,100));
                                    g.fillRect (0, 0, getWidth(), getHeight());
                                }
                            }
                });
                
				chrContainer.add (currentChrAndData);

                // add the pop up menu to the pane
                MouseAdapter mouseAdaptor  = new MouseAdapter() {
                    public void mouseClicked (MouseEvent e) {
                        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                            JPopupMenu  menu = new JPopupMenu();
                            
                            //keep the data deactivated
                            JMenuItem keepDeactivated = new JMenuItem();
                            // This menu is built on each right-click, like the grid background's.
                            // Its toggle, preference items and key 21186 gate behave the same way.
                            if (SmallChrDataView.showData) keepDeactivated.setText (getLiteral (6231));
                            else keepDeactivated.setText (getLiteral (6230));
                            keepDeactivated.addActionListener (new ActionListener()  {
                                // Here the glass pane is shown before the flag flips. Either way
                                // the flip, the refresh of all cached images and the repaint all
                                // finish before it is hidden.
                                public void actionPerformed (ActionEvent ev) {
                                    // set the glasspane
                                    CGHUIManager.frame.getGlassPane().setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));                    
                                    CGHUIManager.frame.getGlassPane().setVisible(true);

                                    // toggle the keepShowData;
                                    SmallChrDataView.showData = !SmallChrDataView.showData;

                                        // refresh the render
                                        Component chrPaneComponents[] = chrContainer.getComponents();
                                        for (int i = 0; i < chrPaneComponents.length; i++) {
                                            ChrAndData chrAndData = (ChrAndData) chrPaneComponents[i];
                                            chrAndData.getCytoPane().refreshImage();
                                            chrAndData.getDataPane().refreshImage();
                                        }
                                        chrContainer.repaint();
                                    
                                    // unset the cursor
                                    CGHUIManager.frame.getGlassPane().setVisible(false);
                                }
                            });
                            
                            menu.add(keepDeactivated);
                            
                            //user preferences menu item
                            JMenuItem userPreferenceItem = new JMenuItem(CGHMessages.getMessage("PREFERENCES_DIALOG_TITLE"));
                            userPreferenceItem.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ev) {
                                    //set the frame tab for the workspace
                                    ws.set(20080, new Integer(0));
                                    //select the first user preference tab
                                    ws.set(30146, 0);
                                	callCommand("SHOW_USER_PREFERENCE_DLG_FROM_HOME");
                                }
                            });
                            menu.add(userPreferenceItem);
                            
                            //view preferences menu item
                            JMenuItem viewPreferenceItem = new JMenuItem(CGHMessages.getMessage("VIEW_PREFERENCES_DIALOG_TITLE"));
                            viewPreferenceItem.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ev) {
                                    //get the workspace and set the frame tab and user preference tab
                                    WorkSpace workspace = WorkSpace.getInstance();
                                    workspace.set(20080, new Integer(0));
                                    workspace.set(30146, 0);
                                	callCommand("SHOW_USER_PREFERENCE_DLG_FROM_VIEW");
                                }
                            });
                            menu.add(viewPreferenceItem);
                            
                            if(new Integer(2).equals((Integer)WorkSpace.getInstance().get(21186)))
                                menu.show((JComponent) e.getSource(), e.getX(), e.getY());
                        } else {
                            // normal click
                            // unselect all data panes and select this
                            SmallChrDataView selectedView  =  null;
                            Component chrPaneComponents[] = chrContainer.getComponents();
                            for (int i = 0; i < chrPaneComponents.length; i++) {
                                ChrAndData chrAndData = (ChrAndData) chrPaneComponents[i];
                                if (chrAndData.getDataPane() == e.getSource() || chrAndData.getCytoPane() == e.getSource()) {
                                    selectedView = chrAndData.getDataPane();
                                    chrAndData.getDataPane().setSelected(true);
                                    chrAndData.getCytoPane().setSelected(true);
                                    chrAndData.getDataPane().refreshImage();
                                    // continue & unset the rest of them.
                                } else {
                                    chrAndData.getDataPane().setSelected(false);
                                    chrAndData.getCytoPane().setSelected(false);
                                    chrAndData.getDataPane().refreshImage();
                                }
                            }
                            
                            // The index is found by looking up the clicked renderer's chromosome
                            // name in its build's list and storing position + 1. The renderer then
                            // turns the click point into a cursor position before CHR_SELECTED is
                            // issued, so the command sees both values.
                            try {
                                //get the selected SmallChrDataView's build
                                
                                String selectedChrName  =  selectedView.getRenderer().getChrName();
                                String[] allChromsomeNames = GenomeBuild.getAllChromosomes(selectedView.getRenderer().getBuildName());
                                for (int i = 0; i < allChromsomeNames.length; i++) {
                                    if(allChromsomeNames[i].equals(selectedChrName)){
                                        ws.setSelectedChrIndex(i+1);
                                        
                                        //set the cursor position of the clicked figure
                                        selectedView.getRenderer().clickedPoint(e.getPoint());
                                        
                                        callCommand("CHR_SELECTED");
                                        break;
                                    }
                                }
                            } catch (CGHException cghe) {
                                // A failing chromosome lookup is reported in an error dialog
                                // titled with error message 2, and no command is sent.
                                String errMessage = CGHMessages. getErrorMessage(2);
                                JOptionPane.showMessageDialog (CGHUIManager.frame, cghe.getMessage(), errMessage, JOptionPane.ERROR_MESSAGE );
                            } catch (IncompleteImportException iie) {
                                String errMessage = CGHMessages.getErrorMessage(2);
                                JOptionPane.showMessageDialog(CGHUIManager.frame, iie.getMessage(), errMessage, JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                };
                dataPane.addMouseListener (mouseAdaptor);
                cytoPane.addMouseListener (mouseAdaptor);
            }
        } else if (chrContainer.getComponentCount() > chrCount) {
            // Shrinking removes panes from the front, index 0, one at a time. Example: going from
            // 25 to 24 drops the first pane, and the rebinding loop then gives the remaining 24
            // panes the new names in order.
            int total = chrContainer.getComponentCount();
            int diff = total - chrCount;
            // The shrink branch installs a two-row grid with no gaps.
            chrContainer.setLayout(new GridLayout(2, (int) java.lang.Math.ceil(chrCount / 2)));
            for (int i = 0; i < diff; i++) {
                chrContainer.remove(0);
            }
        }

        // set the build and chromosome in each pane
        Component chrPaneComponents[] = chrContainer.getComponents();
        // Pane i is bound to chromosome name i, which keeps grid order and workspace indexes
        // aligned. After the resizing above, the child count equals the name count, so
        // allChrNames[i] stays in range.
        for (int i = 0; i < chrPaneComponents.length; i++) {
            ChrAndData chrAndData = (ChrAndData) chrPaneComponents[i];
            CytobandsPane cytoPane   = chrAndData.getCytoPane ();
            SmallChrDataView dataPane  =  chrAndData.getDataPane ();
            cytoPane.setChrInfo (newBuildName, allChrNames[i]);
            dataPane.setChrInfo (newBuildName, allChrNames[i]);
            
            String chrNumber;
            if (allChrNames[i].startsWith("chr"))
                chrNumber = allChrNames[i].replaceFirst("chr", "");
            else {
                chrNumber = allChrNames[i];
            }
            // The label is reset here as well, because reused panes still show the text of the
            // previous build.
            chrAndData.getTextpane().setText(chrNumber);
        }
    }

    /**
     * Selects the pane matching the workspace's 1-based index and moves the horizontal view's
     * cursor to that chromosome. An index of 0 or less falls back to the first pane.
     */
    private void setCursorPosition() {
        // Example: a stored index of 3 selects grid position 2, and a stored index of 0 selects
        // position 0.
        int selectedIndex = ws.getSelectedChrIndex() - 1;
        if(selectedIndex<0)
            selectedIndex = 0;
        
        Component chrPaneComponents[] = chrContainer.getComponents();
        for (int i = 0; i < chrPaneComponents.length; i++) {
            // unselect all those chromosomes which are not selected;
            ChrAndData chrAndData = (ChrAndData) chrPaneComponents[i];
            boolean selected = false;
            if(selectedIndex == i)
                selected = true; 
            
            chrAndData.getDataPane().setSelected(selected);
            chrAndData.getCytoPane().setSelected(selected);
            // Every data view's image is refreshed, not only the changed ones, so both the old and
            // the new selection redraw.
            chrAndData.getDataPane().refreshImage();
            
        }
        
        // move @ this chromosome;
        // get the drawing current cursor position
        ChrAndData chrAndData = (ChrAndData) chrPaneComponents[selectedIndex];
        // The horizontal view is addressed by the name without its "chr" prefix, the same form as
        // the labels. For example, "chr12" becomes "12".
        String chrName = chrAndData.getDataPane().getRenderer().getChrName();
        if(chrName.startsWith("chr")) {
            chrName = chrName.substring(3);
        }
        // The workspace cursor position is truncated to int for the horizontal view.
        horizontalView.setCursor(chrName, (int) ws.getCursorPosition());
    }

    /**
     * Groups one chromosome's label, cytoband pane and small data view. It paints a blue selection
     * frame and the shared grey wash over them.
     */
    static class ChrAndData extends CGHPanel {

        CytobandsPane cyto;

        SmallChrDataView data;

        TextPane text;

        public void paintComponent (Graphics g) {
            super.paintComponent (g);
            //get the selected status of the SmallDataPanel 
            //paint border if set true for the selection           
            if(data.isSelected()) {
                Graphics2D g2d  =  (Graphics2D)g;
                    g2d.setPaint (Color.blue);
                    
                    // The blue frame is drawn only when the data view is selected and its
                    // renderer's cursor field is true. A selected pane with that field false shows
                    // no frame.
                    ChromosomeDataPane renderer = data.getRenderer();
                    
                    //take the setting from static setting -cursor
                    if(renderer.cursor)
                        g2d.drawRect (1, 1, getWidth() - 2, getHeight() - 2);               
            }
            
            // The wash is painted after the frame, so a greyed pane also greys its frame.
            if (!SmallChrDataView.showData) {
                //grey the graphics
                g.setColor (new Color (215,215,215,100));
                g.fillRect (0, 0, getWidth(), getHeight());
            }
            
        }
        
        /**
         * Must be called before the panel is painted, because paintComponent reads the data view.
         * The label spans both columns on row 0 with vertical weight 0.1. On row 1 the cytoband
         * pane and data view split extra width 0.2 to 0.8, so the data view grows four times as
         * fast.
         */
        void setCytoAndData (CytobandsPane cyto, SmallChrDataView data, TextPane text) {
            this.text = text;
            this.cyto = cyto;
            this.data = data;
            setLayout (new GridBagLayout());
			add (text, new GridBagConstraints (0, 0, 2, 1, 1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(5, 10, 0, 2), 0, 0));
			add (cyto, new GridBagConstraints (0, 1, 1, 1, 0.2, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
					new Insets(6, 5, 3, 0), 0, 0));
			add (data, new GridBagConstraints (1, 1, 1, 1, 0.8, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(6, 0, 3, 3), 0, 0));
        }
        
        CytobandsPane getCytoPane()  {
            return cyto;
        }
        
        SmallChrDataView getDataPane() {
            return data;
        }
        
        TextPane getTextpane() {
            return text;
        }
    }

    /**
     * Reports 3 by 1 pixels as its minimum, maximum and preferred size, so layouts that honour
     * these sizes keep it at that size.
     */
    static class BorderPane extends CGHPanel {
        public BorderPane() {
        }

		public Dimension getMinimumSize () {
            return new Dimension (3,1);
        }
        
        public Dimension getMaximumSize () {
            return new Dimension (3,1);
        }
        
        public Dimension getPreferredSize () {
            return new Dimension (3,1);
        }
    }
}
