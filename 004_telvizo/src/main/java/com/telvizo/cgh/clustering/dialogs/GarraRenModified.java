/*
 * Lays out a heat-map view that places a cluster tree and a column of sample labels beside
 * GarraRen's image and detail panels, all held in nested split panes. The constructor sizes tree
 * nodes from the screen height and the selected array count. initDisplay then builds the panels,
 * stores them in shared Globals fields, wires the scroll and divider listeners and adds everything
 * to a two-row grid. Split panes of the same orientation are kept at one divider location, so the
 * tree sits level with the image pane and the labels with the detail pane. Vertical scrolling of
 * the image and detail panes is copied into the tree and label viewports.
 */
package com.telvizo.cgh.clustering.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.clustering.tree.ui.ClusterTreeMaker;
import com.telvizo.cgh.clustering.tree.ui.ClusterTreeManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandspaneForHeatmap;
import com.telvizo.cgh.util.CGHUtil;

import garraRen.DetailPanel;
import garraRen.Globals;
import garraRen.GarraRen;
import garraRen.ImagePanel;
import garraRen.XLabelPanel;
import garraRen.ZoomLens;
import garraRen.ZoomSampleList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.log4j.Logger;

/**
 * This is the modified GarraRen to include a treepanel from the clustering module 
 * to be integrated with the line graph panel on the left.  
 */
public class GarraRenModified extends GarraRen {

	protected static final String BasicSplitPaneDivider = null;
	
    // Create a separater for Detail and names panels.
    private JSplitPane[] splitpanesVert = null;
    /**
     * Both arrays hold two split panes. The index in each divider's name ("V_0", "H_1") selects
     * the entry that componentMoved reads, and setNewDividerLocation copies one location to every
     * entry of the same array.
     */
    private JSplitPane[] splitpanesHorz = null;

    private static Logger objLogger = Logger
            .getLogger(GarraRenModified.class.getName());

	// this holds the clusterTree 
	private ClusterTreeMaker clusTree = null;

	/**
	 * Scroll pane around the sample-label panel; the detail pane's vertical scroll listener copies
	 * its view position here so the labels follow the detail rows.
	 */
	private JScrollPane scrollParam = null;
	/**
	 * Constructor
	 */
	public GarraRenModified() {
		/*
		 * if cluster tree is to be displayed before the selection of any workflow done
		 * this might result in null ptr exp
		 */
		Experiment ex = WorkSpace.getInstance().getSelectedExperiment();
		
		// Without a selected experiment, or with zero selected arrays, the node height keeps its
		// current value.
		if (null != ex && ex.getSelectedArrays().length > 0) {
			// how many arrays are loaded in display
			int selectedArrayCount = ex.getSelectedArrays().length;
			
			// seek screen height 
			Dimension scrnDim = Toolkit.getDefaultToolkit().getScreenSize();
			// calc space per node
			int heightMapNodeWt = (scrnDim.height-150)/selectedArrayCount;

			// Clamps the per-node height. With a 1080-pixel screen and 20 arrays, (1080-150)/20 =
			// 46 is over 30 and becomes 40. With 40 arrays, 930/40 = 23 is used as is. With 60
			// arrays, 930/60 = 15 is raised to 18. Any value from 31 up jumps straight to 40,
			// while exactly 30 stays 30.
			if (heightMapNodeWt>30) {
				ClusterTreeManager.SINGLE_NODE_HEIGHT = 40;
			} else if (heightMapNodeWt<18) {
				ClusterTreeManager.SINGLE_NODE_HEIGHT = 18;
			} else {
				ClusterTreeManager.SINGLE_NODE_HEIGHT = heightMapNodeWt;
			}
		}
		// Built after SINGLE_NODE_HEIGHT is updated; that field is static, so the value set above
		// holds for every later reader.
		clusTree = new ClusterTreeMaker();
	}

	/*
	 * Builds the chromosome selector, the image and detail panels, the
	 * cluster tree and the split panes that hold them.
	 */
    public void initDisplay() {
        JPanel topPanel = null;
        try {
            zGraphHeight = zGraphGap + zGraphStrokeThickness;

            // Create the panels
            Globals.xp = new XLabelPanel();
            Globals.ip = new ImagePanel();
            Globals.dp = new DetailPanel(Globals.ip.getWidth(), 0);
            Globals.chrPane = (CytobandspaneForHeatmap) this.createCytoPane();

            // Create the combo box used to select a chromosome type.
            final JComboBox chromosomeComboBox = new JComboBox(Globals.chrNames);

            // Restores the chromosome chosen earlier, since Globals.selectedChrIndex outlives this
            // view. Selecting it before addItemListener means this restore does not run the
            // rebuild below.
            chromosomeComboBox.setSelectedIndex(Globals.selectedChrIndex);
            // Initialize the panel

            topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            // Listener to handle the item selection.
            chromosomeComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent itemEvent) {
                    // On a new chromosome, stores the 0-based index, drops the old line graphs and
                    // retranslates the heat-map data. It then points the cytoband pane at the
                    // chromosome named for index + 1, resets the image and detail panels and
                    // rebuilds the plots and legend. Checked exceptions from the cytoband update
                    // are printed, and the rebuild continues.
                    Globals.selectedChrIndex = chromosomeComboBox
                            .getSelectedIndex();
                    disposeLineGraphArray(); // clean-up

                    Globals.heatMapdata.translateTographData();
                    // also update chromosome cytoband & scaleline
                    try {
                        Globals.chrPane.setChrInfo(WorkSpace.getInstance()
                                .getBuidName(), CGHUtil
                                .getChromosomeName(Globals.selectedChrIndex + 1));

                    } catch (CGHException e1) {
                        e1.printStackTrace();
                    }

                    catch (IncompleteImportException e1) {
                        e1.printStackTrace();
                    }
                    Globals.heatMapdata.translateTographData();
					Globals.ip.resetParameters();

                    Globals.dp.resetParameters();
                    handleCreatePlots();
                    createGraphLegend();

                }

            });
            JLabel label = new JLabel("Select Chromosome: ");
            topPanel.add(label);
            topPanel.add(chromosomeComboBox);
        } catch (CGHException e) {
            objLogger.error(e);
            e.printStackTrace();
        }

        catch (IncompleteImportException e) {
            objLogger.error(e);
            e.printStackTrace();
        }
        
		// Create scroll panel objects and specify scroll bar policy.
		Globals.scrollTree = new JScrollPane(clusTree.getTreePanel(),
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		// The label panel has no scroll bars of its own; it moves only through the view position
		// copied from the detail pane.
		scrollParam = new JScrollPane(recreateParamPanel(),
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        Globals.scrpTop = new JScrollPane(Globals.ip,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Globals.scrpBottom = new JScrollPane(Globals.dp,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Create a separater for Chromosome scaling and X axis ruler.
        JPanel dataPlotPanel = new JPanel(new BorderLayout(1, 2));
        dataPlotPanel.add(Globals.chrPane, BorderLayout.CENTER);
        dataPlotPanel.add(Globals.xp, BorderLayout.SOUTH);
        Globals.xp.setSize(new Dimension(frameWidth - 10, 15));

        // Must follow the creation of scrpTop, scrpBottom, scrollTree and scrollParam, since the
        // listeners it adds are registered on those scroll panes and write to them.
        callAllListeners();

        /*
         * to Synchronize the Divider location between split panes
         */
        ComponentListener compListener = new ComponentAdapter() {
            // Each divider is named "V_n" or "H_n" by createSplit. For example, a move of divider
            // "H_1" splits into ["H","1"], reads the location of splitpanesHorz[1] and applies it
            // to both horizontal-array panes. Any exception, such as from a name without "_" or an
            // array entry not yet assigned, is ignored.
            public void componentMoved(ComponentEvent e) {
                BasicSplitPaneDivider dv = (BasicSplitPaneDivider) e
                        .getSource();

                String name = dv.getName();
                String arrayNames[] = name.split("_");
                try {
                    int indexSplitPane = Integer.parseInt(arrayNames[1]);

                    if (arrayNames[0].equalsIgnoreCase("V")) {

                        setNewDividerLocation(splitpanesVert[indexSplitPane]
                                .getDividerLocation(), this, true);
                    } else {
                        setNewDividerLocation(splitpanesHorz[indexSplitPane]
                                .getDividerLocation(), this, false);
                    }
                } catch (Exception e1) {
                    // Invalid Name
                }

            }
        };

        // With vert false each pane stacks its components top to bottom: the image above the
        // detail panel, and the tree above the labels.
        splitpanesHorz = new JSplitPane[2];
        Globals.spImage = createSplit(0, Globals.scrpTop, Globals.scrpBottom,
                compListener, false);
        splitpanesHorz[0] = Globals.spImage;
        splitpanesHorz[1] = createSplit(1, Globals.scrollTree, scrollParam,
                compListener, false);

        splitpanesVert = new JSplitPane[2];
        // The side-by-side panes put the chromosome selector left of the cytoband and ruler in the
        // top row, and the tree/label column left of the image/detail column below. Their synced
        // dividers keep both left columns the same width.
        splitpanesVert[0] = createSplit(0, topPanel, dataPlotPanel,
                compListener, true);

        splitpanesVert[1] = createSplit(1, splitpanesHorz[1], splitpanesHorz[0],
                compListener, true);
        // Specify constraints for the main frame and add components to the
        // frame.

        setLayout(new GridBagLayout());
        setPreferredSize(new Dimension(new Dimension(frameWidth-10,
                frameHeight-105)));

        // Row 0 has weighty 0 and fills only horizontally, so row 1 (weighty .5, BOTH) takes all
        // the extra height.
        add(splitpanesVert[0], new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        add(splitpanesVert[1], new GridBagConstraints(0, 1, 1, 1, 1.0, .5,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));
        
        // Size the zoom lens to the currently visible width of the image panel.
        Globals.ip.zoomlens = new ZoomLens(Globals.ip.getVisibleRect().width,
                0);
    }

	/**
	 * Returns a panel that, on each paint, removes its children and rebuilds one label per entry
	 * of the image panel's zoom sample list. Each label shows the sample name at that entry's
	 * order, or "-" when the order is -1, so the labels track the current zoom list. Nothing is
	 * built while Globals.ip is null.
	 */
	private Component recreateParamPanel() {
 		JPanel paramPanel = new JPanel() {
			public void paint(Graphics g) {
				super.paint(g);
				removeAll();
				if (Globals.ip != null) {
					setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
					ZoomSampleList sampleList = Globals.ip.zoomSampleList;

					for (int index = 0; index < sampleList.getLength(); index++) {
						int order = sampleList.getOrder(index);
						if (order != -1) {
							this
									.add(createLabelForDetailPanel(Globals.sampleNames[order]));

						} else {
							this.add(createLabelForDetailPanel("-"));
						}

					}

				}
			}
		};
		return paramPanel;
	}

	/**
	 * Fixes the height at 45 pixels through the minimum, preferred and maximum sizes, so the
	 * vertical BoxLayout stacks equal rows; only the width may vary, from 100 to 1200.
	 */
	private Component createLabelForDetailPanel(String title) {
 		JLabel label = new JLabel(title,JLabel.RIGHT);
 		label.setMinimumSize(new Dimension(100,45));
 		label.setMaximumSize(new Dimension(1200,45));
 		label.setPreferredSize(new Dimension(300, 45));
		return label;
	}

	/**
	 * Wires the scroll panes together and collects scroll timing. Vertical moves of the image pane
	 * are copied into the tree, vertical moves of the detail pane into the labels, and horizontal
	 * moves of the image pane repaint the x-axis ruler.
	 */
	private void callAllListeners() {
		// Add ScrollListeners to Top Scroll Bar
		Globals.scrpTop.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						Globals.ip.repaint();
						try {
							Point pt = Globals.scrpTop.getViewport()
									.getViewPosition();
							// setViewPosition sets both x and y, so the tree's horizontal value is
							// saved first and put back afterwards. For example, with the image at
							// (0, 300) and the tree scrolled right by 120, the tree ends at y 300
							// with x still 120.
							int horizPosition = 0;
							if (Globals.scrollTree != null) {
								horizPosition = Globals.scrollTree
										.getHorizontalScrollBar().getValue();
							}

							Globals.scrollTree.getViewport()
									.setViewPosition(pt);
							// restore the tree's horizontal scroll position
							if (Globals.scrollTree != null) {

								Globals.scrollTree.getHorizontalScrollBar()
										.setValue(horizPosition);
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});

		Globals.scrpTop.getHorizontalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						Globals.xp.repaint();
					}
				});
		/*
		 * Metric Logging. Get the time when the companion panel scroll
		 * starts
		 */
		Globals.scrpTop.getVerticalScrollBar().addMouseMotionListener(
				new MouseMotionAdapter() {
					public void mouseDragged(MouseEvent me) {
						// mouseDragged fires many times during one drag; only the first call, made
						// while the start time is still 0, records the start.
						if (mainPanelScrollStartTime == 0)
							mainPanelScrollStartTime = System
									.currentTimeMillis();
					}
				});
		/*
		 * Metric Logging. After a scroll has been completed, see
		 * whether a scroll had indeed happened (by checking the value of
		 * 'mainPanelScrollStartTime'); and if so, determine how much time was
		 * consumed.
		 */

		Globals.scrpTop.getVerticalScrollBar().addMouseListener(
				new MouseAdapter() {
					public void mouseReleased(MouseEvent me) {

						if (mainPanelScrollStartTime > 0) {
							long stopTime = System.currentTimeMillis();
							Globals.gl.scrollMainPanelTotalTime = Globals.gl.scrollMainPanelTotalTime
									+ (stopTime - mainPanelScrollStartTime);
							mainPanelScrollStartTime = 0;
						}
					}

				});

		Globals.scrpBottom.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						Globals.xp.repaint();
						Point pt = Globals.scrpBottom.getViewport()
								.getViewPosition();
						// Revalidates and repaints the label panel, which rebuilds its labels on
						// paint, then moves its view to the detail pane's position.
						scrollParam.revalidate();
						scrollParam.repaint();
						scrollParam.getViewport().setViewPosition(pt);
					}
				});
		Globals.scrpBottom.getVerticalScrollBar().addMouseMotionListener(
				new MouseMotionAdapter() {
					public void mouseDragged(MouseEvent me) {
						// Same timing as for the image pane: the first drag sets the start, and
						// the release adds the elapsed time to Globals.gl.scrollMainPanelTotalTime
						// and resets the start to 0.
						if (detailPanelScrollStartTime == 0)
							detailPanelScrollStartTime = System
									.currentTimeMillis();
					}
				});
		Globals.scrpBottom.getVerticalScrollBar().addMouseListener(
				new MouseAdapter() {
					public void mouseReleased(MouseEvent me) {
						if (detailPanelScrollStartTime > 0) {
							long stopTime = System.currentTimeMillis();
							Globals.gl.scrollMainPanelTotalTime = Globals.gl.scrollMainPanelTotalTime
									+ (stopTime - detailPanelScrollStartTime);
							detailPanelScrollStartTime = 0;
						}
					}
				});

	}

	/**
	 * Sets one divider location on every pane of the chosen array. The listener is removed around
	 * setDividerLocation because moving a divider raises componentMoved again; without this, each
	 * pane would keep re-triggering the sync.
	 */
	private void setNewDividerLocation(int location, ComponentListener cl,
			boolean vert) {
		JSplitPane[] splitpanes = vert ? splitpanesVert : splitpanesHorz;
		for (int index = 0; index < splitpanes.length; index++) {
			BasicSplitPaneDivider bd = ((BasicSplitPaneUI) splitpanes[index]
					.getUI()).getDivider();
			bd.removeComponentListener(cl);
			splitpanes[index].setDividerLocation(location);
			bd.addComponentListener(cl);
		}

  	}
	/**
	 * Builds a split pane with an 8-pixel divider starting at 400 pixels. vert true gives
	 * HORIZONTAL_SPLIT, meaning side-by-side components with a vertical divider. The divider gets
	 * the shared move listener.
	 */
	private JSplitPane createSplit(int index, JComponent panel1, JComponent panel2,
			ComponentListener cl,boolean vert) {
		JSplitPane jsp = new JSplitPane(vert?JSplitPane.HORIZONTAL_SPLIT:JSplitPane.VERTICAL_SPLIT, panel1, panel2);
		jsp.setOneTouchExpandable(false);
		jsp.setDividerSize(8);
		jsp.setDividerLocation(400);
		BasicSplitPaneDivider bd = ((BasicSplitPaneUI) jsp.getUI()).getDivider();
		// the divider name ("V_n" / "H_n") identifies the split pane in componentMoved
		String name = (vert?"V":"H")+"_"+index;
		bd.setName(name);
		bd.addComponentListener(cl);
		return jsp;
	}
}
