/*
 * Lays out named microarray panes, and optionally track panes, inside this panel and its own
 * JScrollPane, nesting JSplitPanes so each pane can be resized by dragging a divider.
 * setComponents labels each supplied component and stores it by name, then update rebuilds the
 * whole layout from the WorkSpace flags (panels per array), the track list and the current
 * alignment. update hands the work to getPanelMicroArraySplit, getSubPanelforMA and
 * getPanelTrackSplit, which all build chains of split panes. Divider positions live in
 * rememberSplitPositions under each split pane's name; they are saved when a divider is released
 * and reused on the next rebuild unless the array, track or panel counts changed. The order of
 * names matters, because each consecutive group of panels-per-array names is treated as one array.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.ColorIcon;
import com.telvizo.cgh.ui.components.HeaderAndDataPaneList;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CGHScrollablePane extends JPanel {

    /**
     * SIDE_BY_SIDE uses a BorderLayout with a preferred height that grows with the pane count and
     * a vertical scroll bar; ONE_ON_ANOTHER uses a single GridLayout row with a preferred width
     * that grows and a horizontal scroll bar.
     */
    public static final int SIDE_BY_SIDE = 21;
    public static final int ONE_ON_ANOTHER = 22;
    /**
     * Keyed by the full pane name from setComponents; initial capacity 10 with load factor 0.5, so
     * it rehashes early. A duplicate name overwrites the earlier pane.
     */
    private Hashtable components = new Hashtable(10, 0.5f);
    private int visibleNumberOfComponents = 1;
    /**
     * Width is used per pane in ONE_ON_ANOTHER and height in SIDE_BY_SIDE; a quarter of it also
     * becomes the scroll unit increment.
     */
    private Dimension componentSize = new Dimension(100, 100);
    private int alignment = ONE_ON_ANOTHER;
    /**
     * Wraps this panel and is created in the constructor; setAlignment and update both change its
     * scroll bars, so it must exist before either is called.
     */
    private JScrollPane scrollpane;
    /**
     * Kept in the order given to setComponents; the layout methods read it by index, not by
     * iterating the table.
     */
    private String[] names;
    private HeaderAndDataPanes trackPane;
    /**
     * Holds three layout-signature entries ("mAPanelSize", "selectedTrackCount",
     * "selectedPanelCount") plus divider locations keyed by split pane name: "Univ", "T" plus
     * track index, "MA" plus name count, and "subMA" plus array index, "_" and panel index.
     */
    LinkedHashMap<String, Integer> rememberSplitPositions = null;

    /**
     * Resolved relative to the Navigator class and passed to every ColorIcon created for an array
     * label in getSubPanelforMA.
     */
    public static URL url = Navigator.class.getResource("headerMA.png");

    /** Whether track panes are part of scrollable component or not **/
    public boolean containsTrack = false;

    /**
     * Constructor that requires a reference to a track pane
     *
     */
    public CGHScrollablePane(HeaderAndDataPanes hAndDPaneForTracks, boolean isIncludeTrack) {
        rememberSplitPositions = new LinkedHashMap<String, Integer>();
        // The scroll pane views this panel, so callers add getScrollPane() to their UI rather than
        // this panel itself.
        scrollpane = new JScrollPane(this);
        trackPane = hAndDPaneForTracks;
        containsTrack = isIncludeTrack;
    }

    public JScrollPane getScrollPane() {
        return scrollpane;
    }

    /**
     * names and components are parallel arrays: components[i] is wrapped under names[i]. Any
     * previous entries are cleared first, so the table matches only this call.
     */
    public void setComponents(String[] names, JComponent[] components) {

        if (this.components.size() > 0) {
            this.components.clear();
        }

        this.names = names;
        // With more than one panel per array the label keeps the text before "@", otherwise the
        // text after it; for "a@b" that gives "a" for two panels and "b" for one. A name without
        // "@" is shown unchanged.
        int clipNameIndex = getSelectedPanelCount() > 1 ? 0 : 1;

        for (int i = 0; i < this.names.length; i++) {
            String displayName = names[i];
            int atIndex = displayName.indexOf("@");
            if (atIndex != -1) {
                if (clipNameIndex == 1) {
                    displayName = displayName.substring(atIndex + 1);
                } else {
                    displayName = displayName.substring(0, atIndex);
                }
            }
            JLabel nameLable = new JLabel(displayName, JLabel.CENTER);
            // The tooltip keeps the full name with only its first "@" replaced by "of ".
            nameLable.setToolTipText(names[i].replaceFirst("@", "of "));
            this.components.put(names[i], new HeaderAndDataPane(components[i], nameLable));
        }

        // Rebuilds the entire layout immediately from the new table.
        update();
    }

    public Dimension getComponentSize() {
        return componentSize;
    }

    /**
     * Any size change, even to the same value, triggers a full rebuild.
     */
    public void setComponentSize(Dimension componentSize) {
        this.componentSize = componentSize;
        update();
    }

    public int getVisibleNumberOfComponents() {
        return visibleNumberOfComponents;
    }

    public void setVisibleNumberOfComponents(int visibleNumberOfComponents) {
        // Stored and returned only; update does not read it when laying out panes.
        this.visibleNumberOfComponents = visibleNumberOfComponents;
    }

    /**
     * The layout casts entries looked up through names to HeaderAndDataPane, so a value stored
     * under a key in names must be that type; a key absent from names is stored but never laid
     * out.
     */
    public void addComponent(String key, JComponent component) {
        components.put(key, component);
        setComponentSize(componentSize);
    }

    public void removeComponent(String key) {
        components.remove(key);
        setComponentSize(componentSize);
    }

    /**
     * Changes only the scroll bar policies; the layout and preferred size follow the new alignment
     * on the next update.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        if (alignment == SIDE_BY_SIDE) {
            scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        } else {
            scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }
    }

    /**
     * The rectangle is in the component's own coordinates, and scrollRectToVisible passes it up to
     * the enclosing viewport so the whole pane comes into view; an unknown key does nothing.
     */
    public void scrollToComponent(String key) {
        JComponent c = (JComponent) components.get(key);
        if (c == null) {
            return;
        }
        c.scrollRectToVisible(new Rectangle(0, 0, c.getWidth(), c.getHeight()));
    }

    /**
     * Determines how many panels for each microarray is currently on the Genomic View. Useful when only track
     * or MA panels or both are displayed.
     * @return an int count of the selected panels (0 to 3)
     */
    private int getSelectedPanelCount() {
        // Each of the three WorkSpace flags adds one when present and true, and a missing key
        // counts as false, so the result ranges from 0 to 3.
        Object checkSelect = null;
        int countPanels = 0;

        WorkSpace workSpace = WorkSpace.getInstance();
        checkSelect = workSpace.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON);
        if (checkSelect != null ? ((Boolean) checkSelect).booleanValue() : false) {
            countPanels++;
        }

        checkSelect = workSpace.get(CGHWorkspaceKeys.SHOW_RAW_INTENSITY);
        if (checkSelect != null ? ((Boolean) checkSelect).booleanValue() : false) {
            countPanels++;
        }

        checkSelect = workSpace.get(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL);
        // The copy-number flag counts only when CGHUtil.isCGH() holds; otherwise it is replaced by
        // a boxed false so the cast below still works.
        if (checkSelect == null || !CGHUtil.isCGH()) {
            checkSelect = false;
        }
        if (checkSelect != null ? ((Boolean) checkSelect).booleanValue() : false) {
            countPanels++;
        }

        return countPanels;
    }

    /**
     * Whenever a new array is selected, the remembered split positions no longer fit
     * the new layout, so they are reset.
     * @param mASize
     * @param tracksSize
     * @param selPaneSize
     * @return true if the positions were reset
     */
    private boolean resetRememberSplitPositions(int mASize, int tracksSize, int selPaneSize) {
        // The first call records the signature and returns true, so the first layout always uses
        // proportional divider sizes.
        if (rememberSplitPositions == null || rememberSplitPositions.size() <= 0) {
            rememberSplitPositions = new LinkedHashMap<String, Integer>();
            rememberSplitPositions.put("mAPanelSize", mASize);
            rememberSplitPositions.put("selectedTrackCount", tracksSize);

            rememberSplitPositions.put("selectedPanelCount", selPaneSize);
            return true;
        }

        Integer tmpMASize = rememberSplitPositions.get("mAPanelSize");
        Integer tmpTSize = rememberSplitPositions.get("selectedTrackCount");
        Integer tmpSPSize = rememberSplitPositions.get("selectedPanelCount");
        // All three counts must match the stored signature for remembered dividers to be kept; for
        // example, going from 3 arrays to 4 returns true.
        if (tmpMASize != null && tmpMASize.intValue() == mASize &&
            tmpTSize != null && tmpTSize.intValue() == tracksSize &&
            tmpSPSize != null && tmpSPSize.intValue() == selPaneSize) {
            // means it did not change
            return false;
        }
        // Clearing also drops every remembered divider location, so only the new signature
        // survives.
        rememberSplitPositions.clear();
        rememberSplitPositions.put("mAPanelSize", mASize);
        rememberSplitPositions.put("selectedTrackCount", tracksSize);

        rememberSplitPositions.put("selectedPanelCount", selPaneSize);
        return true;
    }

    /**
     * Synchronized and starts with removeAll, so each call replaces the whole child tree instead
     * of patching it.
     */
    private synchronized void update() {
        removeAll();

        // Add any tracks that have panes
        int totalVisibleTrackPanels = 0;

        // Tracks are counted only when this pane was built to include them; otherwise
        // totalVisibleTrackPanels stays 0.
        if (containsTrack) {
            ArrayList trackPanels = this.trackPane.getAllTracks();
            if (trackPanels != null && trackPanels.size() > 0) {
                String[] genomeBuildChrName = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
                // Without a genome build and chromosome name the count stays 0, so no track panes
                // are shown.
                if (genomeBuildChrName != null) {
                    String chrName = genomeBuildChrName[0];
                    for (int i = 0; i < trackPanels.size(); i++) {
                        ChromosomeDataPane chrDatapane = ((GenePane) ((HeaderAndDataPane) trackPanels.get(i)).getDataPane()).getRenderer();
                        // Only the first pane whose name equals the selected chromosome and whose
                        // renderer is not a track is dropped; getPanelTrackSplit notices this
                        // through the smaller count and skips the first list entry.
                        if (chrDatapane != null && ((HeaderAndDataPane) trackPanels.get(i)).getName().equals(chrName) && !chrDatapane.isTrack()) {
                            // A non-track pane with this name is not counted toward the total panels
                            trackPanels.remove(i);
                            break;
                        }
                    }
                    totalVisibleTrackPanels = trackPanels.size();
                }
            }
            if (totalVisibleTrackPanels < 0) {
                totalVisibleTrackPanels = 0;
            }
        }
        // should be 0 or 1
        int tracksExist = totalVisibleTrackPanels == 0 ? 0 : 1;

        // With no panes and no tracks the panel is left empty after removeAll.
        if (components.size() < 1 && tracksExist == 0) {
            return;
        }

        Dimension dimension = null;

        int selectPanesPerMA = getSelectedPanelCount();
        // Each array shows selectPanesPerMA panes, so dividing the pane count gives the array
        // count; e.g. 6 panes with 2 panels each gives 3 arrays. Zero selected panels gives no
        // arrays.
        int mAPanelSize = selectPanesPerMA == 0 ? 0 : components.size() / selectPanesPerMA;
        // For example, 3 arrays with 2 panels each plus 2 tracks gives 3 * 2 + 2 = 8 panes.
        int totalPanes = mAPanelSize * selectPanesPerMA + totalVisibleTrackPanels;

        // For resizing individual components
        int divLocation = 1;
        switch (alignment) {
            case SIDE_BY_SIDE:
                // Each pane gets its height plus 6 pixels; for a height of 100 and 8 panes the
                // preferred height is 848, and width 0 leaves the width to the viewport.
                dimension = new Dimension(0, (int) (componentSize.getHeight() * totalPanes) + totalPanes * 6);
                setLayout(new BorderLayout(2, 2));
                divLocation = 2;
                break;
            case ONE_ON_ANOTHER:
                // Same rule along the width; for a width of 100 and 8 panes the preferred width is
                // 848 and all panes share one grid row.
                dimension = new Dimension((int) componentSize.getWidth() * totalPanes + totalPanes * 6, 0);
                setLayout(new GridLayout(1, totalPanes));
                divLocation = 2;
                break;
        }

        setPreferredSize(dimension);

        // Counts whole arrays plus tracks rather than individual panels, because each array's
        // panels are grouped into one sub-panel.
        int totalPanesForDividers = mAPanelSize + totalVisibleTrackPanels;
        boolean whetherNewArray = resetRememberSplitPositions(mAPanelSize, totalVisibleTrackPanels, selectPanesPerMA);
        int orientation;
        int sizeOfOneSplit = 0;
        // The orientation code depends only on whether the current perspective is "Default" and is
        // passed through to every split pane built here.
        if (CGHViewComponent.currentPerspective.equals("Default")) {
            orientation = 1;
        } else {
            orientation = 2;
        }

        // Exactly one top-level item: either a single track with no arrays, or a single array with
        // no tracks.
        if (totalPanesForDividers == 1) { //Only tracks or one MA panel(no track panel)

            if (tracksExist == 1 && mAPanelSize == 0) {

                add(getPanelTrackSplit(totalVisibleTrackPanels, orientation, divLocation, selectPanesPerMA, whetherNewArray));
            } else {
                if (selectPanesPerMA <= 1) {
                    // MA panels drawn here
                    add((HeaderAndDataPane) components.get(names[0]));
                } else {
                    String[] arrayStuff = getNameOfSelectedArrayAtPosition(0);
                    add(getSubPanelforMA(names, divLocation, orientation, arrayStuff, whetherNewArray, "0" + "_"));
                }
            }
        } else if (totalVisibleTrackPanels != 0 && tracksExist == 1) {
            if (mAPanelSize == 0) {
                add(getPanelTrackSplit(totalVisibleTrackPanels, orientation, divLocation, selectPanesPerMA, whetherNewArray));
            } else {
                // create a split panel to separate microarray panels and track panels.
                JSplitPane splitpanelforUMAandTrack = null;
                Integer maAndTracksSplit = rememberSplitPositions.get("Univ");
                double sizes = 0.5;
                // Proportional sizing is used when the layout signature changed or no positive
                // position was remembered for "Univ".
                if (whetherNewArray == true || maAndTracksSplit == null || maAndTracksSplit.intValue() <= 0) {
                    // This is the arrays' share of all panes; for 3 arrays * 2 panels and 2 tracks
                    // it is 6 / 8 = 0.75.
                    sizes = ((double) mAPanelSize * (double) selectPanesPerMA) / ((double) mAPanelSize * (double) selectPanesPerMA + (double) totalVisibleTrackPanels);
                    splitpanelforUMAandTrack = HeaderAndDataPaneList.getNewSplitPane(true, orientation, sizes);
                    // Recorded right away so later rebuilds reuse it until the user drags this
                    // divider.
                    rememberSplitPositions.put("Univ", splitpanelforUMAandTrack.getDividerLocation());
                } else {
                    int dividerLocation = rememberSplitPositions.get("Univ").intValue();
                    splitpanelforUMAandTrack = HeaderAndDataPaneList.getNewSplitPane(true, orientation, dividerLocation);
                }
                // The name doubles as the rememberSplitPositions key read by the divider listener.
                splitpanelforUMAandTrack.setName("Univ");
                addSplitListener(splitpanelforUMAandTrack);

                splitpanelforUMAandTrack.setLeftComponent(getPanelMicroArraySplit(mAPanelSize, orientation, divLocation, selectPanesPerMA, whetherNewArray));
                splitpanelforUMAandTrack.setRightComponent(getPanelTrackSplit(totalVisibleTrackPanels, orientation, divLocation, selectPanesPerMA, whetherNewArray));
                add(splitpanelforUMAandTrack);
            }

        } else { // Only MicroArray panel(s) displayed
            // Reached only when no tracks are shown, so the array chain fills the panel.
            JComponent compToReturn = getPanelMicroArraySplit(mAPanelSize, orientation, divLocation, selectPanesPerMA, whetherNewArray);
            add(compToReturn);
        }


        // Set scrollbar settings

        JScrollBar vert = scrollpane.getVerticalScrollBar();
        JScrollBar horiz = scrollpane.getHorizontalScrollBar();
        if (alignment == SIDE_BY_SIDE) {
            // A quarter of the pane size per scroll click; for example, a height of 100 scrolls 25
            // pixels.
            vert.setUnitIncrement(componentSize.height / 4);
        } else {
            horiz.setUnitIncrement(componentSize.width / 4);
        }
        // Revalidates the scroll pane so the viewport picks up the new preferred size.
        scrollpane.validate();
    }

    private void addSplitListener(final JSplitPane splitpane) {

        SplitPaneUI splitterUI = splitpane.getUI();
        // Only BasicSplitPaneUI exposes a divider component; other UIs get no listener, so their
        // divider moves are not remembered.
        if (splitterUI instanceof BasicSplitPaneUI) {
            ((BasicSplitPaneUI) splitterUI).getDivider().addMouseListener(
                    new MouseAdapter() {

                        @Override
                        public void mouseReleased(MouseEvent me) {
                            super.mouseReleased(me);
                            // Stored under the split pane's name, which update and the build
                            // methods read back to restore this divider on the next rebuild.
                            rememberSplitPositions.put(splitpane.getName(), splitpane.getDividerLocation());

                        }
                    });
        }
    }

    /** This method adds the track pane(s) into the CGHScrollablePanes at the very end to the right.
     *
     * @param totalTracks
     * @param orientationOfMAPanels
     * @param divLocationForMaPans
     * @param selectedMutliPanelNo
     * @param whetherNewArray
     * @return a JComponent containing the tracks, with a "Tracks" label when more than one panel per array is shown
     */
    private JComponent getPanelTrackSplit(int totalTracks, int orientationOfMAPanels, int divLocationForMaPans, int selectedMutliPanelNo, boolean whetherNewArray) {

        // Builds a right-leaning chain: each split pane holds one track on the left and the next
        // split pane on the right, and the last track fills the right side of the last split pane.
        JComponent panelToReturn = null;
        Font labFont = new Font("SansSerif", Font.PLAIN, 11);
        ArrayList trackPanelsToDraw = trackPane.getAllTracks();
        JSplitPane headPan = null;
        JSplitPane mySplitter1 = null;
        HeaderAndDataPane hPaneT1 = null;
        int startAt = 0;

        // A smaller count means update dropped one non-track pane, so drawing starts at list index
        // 1 instead of 0.
        if (totalTracks != trackPanelsToDraw.size()) {
            startAt = 1;
        }

        if (totalTracks == 1) {

            JLabel trackName1;

            hPaneT1 = (HeaderAndDataPane) trackPanelsToDraw.get(startAt);

            trackName1 = new JLabel(((GenePane) hPaneT1.getDataPane()).getRenderer().getTrackName(), JLabel.CENTER);
            trackName1.setToolTipText(trackName1.getText());
            trackName1.setFont(labFont);
            hPaneT1.setAlignment(divLocationForMaPans);
            // A single track is wrapped with a label showing its renderer's track name and needs
            // no split pane.
            panelToReturn = new HeaderAndDataPane(hPaneT1, trackName1);
        } else {
            for (int i = 0; i < totalTracks; i++) {
                hPaneT1 = (HeaderAndDataPane) trackPanelsToDraw.get(startAt);


                JLabel trackName1;

                trackName1 = new JLabel(((GenePane) hPaneT1.getDataPane()).getRenderer().getTrackName(), JLabel.CENTER);
                trackName1.setToolTipText(trackName1.getText());
                trackName1.setFont(labFont);
                hPaneT1.setAlignment(divLocationForMaPans);
                // Each track is re-wrapped in a new HeaderAndDataPane carrying a font-11 label
                // with its track name.
                hPaneT1 = new HeaderAndDataPane(hPaneT1, trackName1);


                if (i < totalTracks - 1) {
                    mySplitter1 = null;


                    // The key uses the list index, so when the first entry is skipped the keys
                    // start at "T1".
                    Integer splitPrefs = rememberSplitPositions.get("T" + startAt);
                    // Each divider gives the current track an equal share of the remaining space;
                    // for 3 tracks that is 1/3 and then 1/2.
                    double size = 1.0 / (totalTracks - i);
                    if (whetherNewArray == true || splitPrefs == null || splitPrefs.intValue() <= 0) {
                        size = 1.0 / (totalTracks - i);
                        mySplitter1 = HeaderAndDataPaneList.getNewSplitPane(true, orientationOfMAPanels, size);
                    } else {
                        int dividerLocation = (splitPrefs).intValue();
                        mySplitter1 = HeaderAndDataPaneList.getNewSplitPane(true, orientationOfMAPanels, dividerLocation);
                    }
                    mySplitter1.setName("T" + startAt);
                    addSplitListener(mySplitter1);
                    mySplitter1.setOneTouchExpandable(false);
                    mySplitter1.setLeftComponent(hPaneT1);

                    if (i == 0) {
                        panelToReturn = mySplitter1;
                    } else {
                        headPan.setRightComponent(mySplitter1);
                        // Saves the location the new split pane reports right after it is attached
                        // to its parent.
                        rememberSplitPositions.put("T" + startAt, mySplitter1.getDividerLocation());
                    }
                    headPan = mySplitter1;
                } else {
                    mySplitter1.setRightComponent(hPaneT1);
                    rememberSplitPositions.put("T" + startAt, mySplitter1.getDividerLocation());
                }

                startAt++;

            }

        }

        // An empty panel is returned when no track pane was built.
        if (panelToReturn == null) {
            panelToReturn = new JPanel();
        }

        // With several panels per array, the tracks get a bordered "Tracks" header like each array
        // group; the 0.005 and 0.995 weights give nearly all extra space to the panes.
        if (selectedMutliPanelNo > 1) {

            JLabel maName = new JLabel("<HTML><B>Tracks</HTML>");
            maName.setToolTipText("Tracks");

            JPanel tempPanel = new JPanel();
            tempPanel.setLayout(new GridBagLayout());
            tempPanel.setBorder(new LineBorder(new Color(120, 120, 120), 1));
            tempPanel.add(maName, new GridBagConstraints(0, 0, 1, 1, 0.005, 0.005, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            tempPanel.add(panelToReturn, new GridBagConstraints(0, 1, 1, 1, 0.995, 0.995, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            return tempPanel;
        }
        return panelToReturn;
    }

    /**
     * Method to get the name and color of the selected array at the given position
     * @param position the position of the array when more than one is selected
     * @return String[] the array name and color, or default values if something is unavailable
     */
    private String[] getNameOfSelectedArrayAtPosition(int position) {
        // Get the array names and colors for displaying
        Object obj = WorkSpace.getInstance();
        // The array list is indexed by position, so the selected experiment must have more than
        // position selected arrays.
        Experiment exp = ((WorkSpace) obj).getSelectedExperiment();
        String[] nameAndColor = null;

        if (exp != null) {
            MicroArrayInfo arrayInfoList[] = exp.getSelectedArrays();
            nameAndColor = new String[2];
            nameAndColor[0] = arrayInfoList[position].getName();
            // The color is turned into decimal text here and parsed back with Integer.parseInt in
            // getSubPanelforMA.
            nameAndColor[1] = arrayInfoList[position].getColor() + "";
        } else {
            nameAndColor = new String[2];
            // Without a selected experiment, the name is built from the one-based position, for
            // example "Array_2" for position 1.
            nameAndColor[0] = "Array_" + (position + 1); // Arbitrary name if none found
            nameAndColor[1] = "-21145";
        }
        return nameAndColor;
    }


    /** Get one series of the microarray panel, including log ratio and copy number
     * @param noArrays
     * @param orientationOfRowsAndCols
     * @param divLocationForMaPans
     * @param selectedMutliPanelNo
     * @param whetherNewArray
     */
    private JComponent getPanelMicroArraySplit(int noArrays, int orientationOfRowsAndCols, int divLocationForMaPans, int selectedMutliPanelNo, boolean whetherNewArray) {

        JSplitPane headPan = null;
        JSplitPane mySplitter1 = null;
        JComponent panelToReturn = null;

        int namesCounter = 0;
        int i = 0;

        // each pass consumes selectedMutliPanelNo names for one array
        while (namesCounter < noArrays * selectedMutliPanelNo) {
            JComponent comp = null;

            // With one panel per array, each name maps straight to its pane with no group header.
            if (selectedMutliPanelNo == 1) {
                // means only plot of log ratios or copy number
                comp = (HeaderAndDataPane) components.get(names[namesCounter]);
                namesCounter++;
            } else {
                String[] mulComp = new String[selectedMutliPanelNo];

                for (int j = 0; j < mulComp.length; j++) {
                    mulComp[j] = names[namesCounter];
                    namesCounter++;
                }
                String[] arrayStuff = getNameOfSelectedArrayAtPosition(i);
                // The key prefix i + "_" keeps sub-divider keys distinct per array, such as
                // "subMA1_0" for the second array's first divider.
                comp = getSubPanelforMA(mulComp, divLocationForMaPans, orientationOfRowsAndCols, arrayStuff, whetherNewArray, i + "_");
            }

            if (comp != null) {

                if (comp instanceof HeaderAndDataPane) {
                    ((HeaderAndDataPane) comp).setAlignment(divLocationForMaPans);
                }
                // A single array is returned as-is with no split pane.
                if (noArrays == 1) {
                    panelToReturn = comp;
                } else if (i < noArrays - 1) {

                    mySplitter1 = null;
                    double sizes = 0.5;
                    // The key uses namesCounter after it has advanced, so with 2 panels per array
                    // the first array's divider is "MA2" and the second's is "MA4".
                    Integer splitPrefs = rememberSplitPositions.get("MA" + namesCounter);
                    if (whetherNewArray == true || splitPrefs == null || splitPrefs.intValue() <= 0) {
                        // This gives equal shares of the remaining space; for 4 arrays the
                        // dividers are placed at 1/4, then 1/3, then 1/2.
                        sizes = 1.0 / (noArrays - i);
                        mySplitter1 = HeaderAndDataPaneList.getNewSplitPane(true, orientationOfRowsAndCols, sizes);
                    } else {
                        int dividerLocation = (splitPrefs).intValue();
                        mySplitter1 = HeaderAndDataPaneList.getNewSplitPane(true, orientationOfRowsAndCols, dividerLocation);
                    }
                    mySplitter1.setDividerSize(6);
                    mySplitter1.setName("MA" + namesCounter);
                    addSplitListener(mySplitter1);
                    mySplitter1.setLeftComponent(comp);

                    if (i == 0) {
                        panelToReturn = mySplitter1;
                    } else {
                        headPan.setRightComponent(mySplitter1);
                        rememberSplitPositions.put("MA" + namesCounter, mySplitter1.getDividerLocation());
                    }
                    headPan = mySplitter1;
                } else {
                    // The last array fills the right side of the last split pane, which closes the
                    // chain.
                    mySplitter1.setRightComponent(comp);
                    rememberSplitPositions.put("MA" + namesCounter, mySplitter1.getDividerLocation());
                }
            }
            i++;
        }
        return panelToReturn;
    }

    /** Creating a panel for displaying the log ratio and copy number, with arrayname label accompanying it
     *
     */
    private JComponent getSubPanelforMA(String[] components, int divLocationForMAPans, int orientationOfMAPanels, String[] nameAndColor, boolean whetherNewArray, String concatKey) {

        // Chains the panes for one array's names the same way as the track and array chains, then
        // places them under a bordered header showing the array's bold name and a color icon.
        JComponent panel = null;
        JComponent panelToReturn = null;
        JLabel maName;

        if (components.length > 0) {

            JSplitPane headPan = null;
            JSplitPane mySplitter1 = null;

            for (int i = 0; i < components.length; i++) {
                HeaderAndDataPane hPane1 = (HeaderAndDataPane) this.components.get(components[i]);
                if (hPane1 != null) {
                    hPane1.setAlignment(divLocationForMAPans);

                    // A single panel is used directly, without a split pane.
                    if (components.length == 1) {
                        panelToReturn = hPane1;
                    } else if (i < components.length - 1) {
                        mySplitter1 = null;
                        double sizes = 0.5;
                        Integer splitPrefs = rememberSplitPositions.get("subMA" + concatKey + i);
                        if (whetherNewArray == true || splitPrefs == null || splitPrefs.intValue() <= 0) {
                            // Gives equal shares again; for 3 panels the dividers are placed at
                            // 1/3 and then 1/2.
                            sizes = 1.0 / ((double) components.length - i);
                            mySplitter1 = HeaderAndDataPaneList.getNewSplitPane(true, orientationOfMAPanels, sizes);
                        } else {
                            int dividerLocation = splitPrefs.intValue();
                            mySplitter1 = HeaderAndDataPaneList.getNewSplitPane(true, orientationOfMAPanels, dividerLocation);
                        }


                        mySplitter1.setName("subMA" + concatKey + i);
                        addSplitListener(mySplitter1);
                        mySplitter1.setOneTouchExpandable(false);
                        mySplitter1.setLeftComponent(hPane1);

                        if (i == 0) {
                            panelToReturn = mySplitter1;
                        } else {
                            headPan.setRightComponent(mySplitter1);
                            rememberSplitPositions.put("subMA" + concatKey + i, mySplitter1.getDividerLocation());
                        }
                        headPan = mySplitter1;
                    } else {
                        mySplitter1.setRightComponent(hPane1);
                        rememberSplitPositions.put("subMA" + concatKey + i, mySplitter1.getDividerLocation());
                    }
                }
            }
            panel = new JPanel();
            panel.setLayout(new GridBagLayout());

            // The label is wrapped in HTML so the array name shows in bold.
            maName = new JLabel("<HTML><B>" + nameAndColor[0] + "</HTML>");
            maName.setToolTipText(nameAndColor[0]);
            // The color text from getNameOfSelectedArrayAtPosition must parse as an int, or
            // parseInt throws NumberFormatException.
            maName.setIcon(new ColorIcon(url, Integer.parseInt(nameAndColor[1]), 5));

            panel.setBorder(new LineBorder(new Color(120, 120, 120), 1));
            panel.add(maName, new GridBagConstraints(0, 0, 1, 1, 0.005, 0.005, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            // The label sits in row 0 and the panes in row 1; the 0.995 weights let the panes take
            // almost all of the height.
            panel.add(panelToReturn, new GridBagConstraints(0, 1, 1, 1, 0.995, 0.995, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        return panel;
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * Return the names of all currently visible panes.
     */
    public String[] getVisiblePanes() {
        // The visible rectangle is in this panel's coordinates, so each pane's bounds are
        // converted from its parent's coordinates before the test.
        Rectangle visibleR = getVisibleRect();
        Vector v = new Vector();
        Object[] keys = components.keySet().toArray();
        // Checking the table first keeps names from being read before any setComponents call.
        if (keys.length > 0) {
            // A name without a component, or whose pane is not laid out, is skipped.
            for (int i = 0; i < names.length; i++) {
                JComponent com = (JComponent) components.get(names[i]);
                // Panes that are missing or not yet added to a parent are skipped; results keep
                // the order of names.
                if (com != null && com.getParent() != null && SwingUtilities.convertRectangle(com.getParent(), com.getBounds(), this).intersects(visibleR)) {
                    v.addElement(names[i]);
                }
            }
        }
        String[] compNames = new String[v.size()];
        for (int i = 0; i < compNames.length; i++) {
            compNames[i] = v.elementAt(i).toString();
        }
        return compNames;
    }
}
