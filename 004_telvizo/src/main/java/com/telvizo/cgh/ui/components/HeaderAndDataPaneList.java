/*
 * Lays out a list of panes as a chain of nested JSplitPanes inside one container panel: each split
 * holds a pane on its left and the next split, or the last pane, on its right.
 * CGHViewComponent.currentPerspective decides the orientation: side by side for "Default", top to
 * bottom otherwise. Divider locations are kept per split name "LP_i" and reused when createUI
 * rebuilds the layout, and dragging a divider records its new location. addHeaderNDataPane, remove
 * and removeAll change only the list, so the caller must call createUI afterwards to rebuild the
 * view.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class HeaderAndDataPaneList {

    /**
     * Entries are stored as Object but cast to JComponent in createUI, so each non-null entry must
     * be a JComponent.
     */
    LinkedList<Object> headerNDataList = null;
    /**
     * Maps a split name "LP_i" to a divider location in pixels, filled both while building and on
     * divider drags.
     */
    LinkedHashMap<String, Integer> rememberSplitPositions = null;
    /**
     * The single panel handed out by getUI; createUI empties and refills it in place, so callers
     * can keep their reference to it.
     */
    JPanel container  =  new JPanel(new BorderLayout());

    /***
     * Constructor.
     * 
     * @param headerNData
     */
    public HeaderAndDataPaneList(Object headerNData) {
        headerNDataList = new LinkedList<Object>();
        rememberSplitPositions  = new LinkedHashMap<String, Integer>();

        headerNDataList.add(headerNData);
        createUI();

    }

    public HeaderAndDataPaneList(Object []data) {
        headerNDataList = new LinkedList<Object>();
        this.rememberSplitPositions  = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < data.length; i++) {
            headerNDataList.add(data[i]);
        }

        createUI();
    }

    /**
     * With an empty list, createUI takes the multi-pane branch, the loop runs zero times, and the
     * container stays empty.
     */
    public HeaderAndDataPaneList() {
        rememberSplitPositions  = new LinkedHashMap<String, Integer>();
        headerNDataList = new LinkedList<Object>();

        createUI();
    }

    public JPanel getUI() {
        return container;
    }

    public void createUI() {
        synchronized (this) {
            container.removeAll();

            int size = headerNDataList.size();
            
            // Each build stores one key per pane, LP_0 to LP_{size-1}. A count that differs means
            // the panes changed, so the old locations are dropped rather than applied to different
            // panes.
            if(this.rememberSplitPositions != null && rememberSplitPositions.size() != size) {
                rememberSplitPositions = new LinkedHashMap<String, Integer>();
            }

            if (size == 1) {
                container.add((JComponent) headerNDataList.get(0));
            } else {
                JSplitPane prevSplitPane = null;
                JSplitPane currentSplitPane = null;
                
                double resizeWeight = 1.0 / (size > 0 ? size : 1);
                
                for (int i = 0; i < size; i++) {
                    JComponent currentJComp = (JComponent) headerNDataList.get(i);

                    // Skipping a null entry leaves prevSplitPane and currentSplitPane untouched,
                    // so the first pane that is not null starts the layout in the container.
                    if (currentJComp == null) {
                        continue;
                    }
                    
                    // Every pane but the last gets its own split. The last pane becomes the right
                    // side of the innermost split.
                    if (i < size - 1) {
                        Integer splitPos = rememberSplitPositions.get("LP_" + i);
                        
                        // Orientation 1 splits side by side, 2 splits top to bottom.
                        if(splitPos != null && splitPos > 0) {
                            if(CGHViewComponent.currentPerspective.equals("Default")) {
                                // splitPos is an Integer, so overload resolution picks the int
                                // overload and treats it as a pixel location rather than a weight.
                                currentSplitPane = getNewSplitPane(true, 1, splitPos);
                            } else {
                                currentSplitPane = getNewSplitPane(true, 2, splitPos);
                            }
                        } else {
                           
                            // A weight of 1/(size-i) shares extra space equally among the panes.
                            // With 3 panes, the first split gives its left pane 1/3, and the
                            // nested split halves the remaining 2/3.
                            resizeWeight = 1.0 /  (size - i > 0 ? size - i : 1);
                            
                            if(CGHViewComponent.currentPerspective.equals("Default")) {
                                currentSplitPane = getNewSplitPane(true, 1, resizeWeight);
                            } else {
                                currentSplitPane = getNewSplitPane(true, 2, resizeWeight);
                            }
                        }
                        
                        currentSplitPane.setName("LP_"+i);
                        addSplitListener(currentSplitPane);
                        currentSplitPane.setLeftComponent(currentJComp);

                        if (prevSplitPane == null) {
                            container.add(currentSplitPane);
                            // Storing the location now means the key exists even if the divider is
                            // never dragged. A stored value that is not positive falls back to the
                            // weight on the next build.
                            rememberSplitPositions.put("LP_"+i, currentSplitPane.getDividerLocation());
                        } else {
                            prevSplitPane.setRightComponent(currentSplitPane);
                            rememberSplitPositions.put("LP_"+i, currentSplitPane.getDividerLocation());
                        }

                        prevSplitPane = currentSplitPane;

                    } else if (currentSplitPane == null) {
                        container.add(currentJComp);
                    } else {
                        currentSplitPane.setRightComponent(currentJComp);
                        // The last pane's key also records the innermost split's location, so the
                        // map ends with one entry per pane and survives the size check on the next
                        // build.
                        rememberSplitPositions.put("LP_"+i, currentSplitPane.getDividerLocation());
                    }
                }
            }
        }
    }
    
    /**
     * Only BasicSplitPaneUI and its subclasses expose the divider, so under other UIs drags are
     * not remembered. The pane's name links the stored location to its key.
     */
    private void addSplitListener(final JSplitPane pane) {
        BasicSplitPaneUI ui = null;
        SplitPaneUI sUi = pane.getUI();
        
        if (sUi instanceof BasicSplitPaneUI) {
            ui = (BasicSplitPaneUI)sUi;
            BasicSplitPaneDivider divider = ui.getDivider();
            divider.addMouseListener (new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent me) {
                    super.mouseReleased(me);
                    rememberSplitPositions.put(pane.getName(), pane.getDividerLocation());
                }
            });
        }
    }

    /***
     * This method searches the set and returns TRUE or FALSE.
     * 
     * @param searchItem
     * @return True if found
     */
    public boolean contains(Object searchItem) {
        // A null search item always gives false without touching the list.
        if (searchItem == null) {
            return false;
        }

        return headerNDataList.contains(searchItem);
    }

    /**
     * This method adds a headerNDatapane
     * 
     * @param headerNData
     *            headerNDatapane.
     */
    public void addHeaderNDataPane(Object headerNData) {
        synchronized (this) {
            // A pane already in the list is ignored, so each pane appears at most once.
            if (!headerNDataList.contains(headerNData)) {
                headerNDataList.add(headerNData);
            }
        }
    }

    /**
     * This method removes pane.
     * 
     * @param pane
     *            - - pane to be removed
     */
    public void remove(Object pane) {
        synchronized (this) {
            if (pane == null) {
                return;
            }

            // The container is emptied at once, so nothing is shown until createUI runs again.
            container.removeAll();
            headerNDataList.remove(pane);
        }
    }

    /**
     * This method removes all the pane objects.
     */
    public void removeAll() {
        synchronized (this) {
            // The container keeps its current components until createUI rebuilds it.
            headerNDataList.clear();
        }
    }

    public int getSize() {
        return headerNDataList.size();
    }

    /**
     * This function creates a split pane
     * 
     * @param isOneTouchExpandable
     *            : not used, the pane is always one touch expandable
     * @param splitOrientation
     *            : 2 for a vertical split, anything else for horizontal
     * @param resizeWeight
     *            : resize factor
     * @return {@link JSplitPane}
     */
    public static JSplitPane getNewSplitPane(boolean isOneTouchExpandable, int splitOrientation,
            double resizeWeight) {
        JSplitPane newSplitpane = new JSplitPane();
        // No border for the split pane.
        newSplitpane.setBorder(new EmptyBorder(0, 0, 0, 0));

        newSplitpane.setOneTouchExpandable(true);

        if (splitOrientation == 2) {
            newSplitpane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        } else {
            newSplitpane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        }

        // Set the size of the divider.
        newSplitpane.setDividerSize(6);

        newSplitpane.setOneTouchExpandable(true);

        // The weight is capped at 1.0. A negative weight skips setResizeWeight and keeps the split
        // pane's default.
        if (resizeWeight > 1.0) {
            resizeWeight = 1.0;
        }

        if (resizeWeight < 0) {
            // nothing. By default there is equal weightage to both the panes.
        } else {
            newSplitpane.setResizeWeight(resizeWeight);
        }

        return newSplitpane;
    }
    
    /**
     * Places the divider at a fixed pixel location and leaves the resize weight at its default.
     */
    public static JSplitPane getNewSplitPane(boolean isOneTouchExpandable, int splitOrientation,
            int dividerLocation) {
        JSplitPane newSplitpane = new JSplitPane();
        // No border for the split pane.
        newSplitpane.setBorder(new EmptyBorder(0, 0, 0, 0));

        newSplitpane.setOneTouchExpandable(true);

        if (splitOrientation == 2) {
            newSplitpane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        } else {
            newSplitpane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        }

        // Set the size of the divider.
        newSplitpane.setDividerSize(6);

        newSplitpane.setOneTouchExpandable(true);

        newSplitpane.setDividerLocation(dividerLocation);

        return newSplitpane;
    }

    public void refresh() {
        
        
    }
}
