/*
 * Builds and refreshes the gene-level view of one chromosome region: a title bar with paging, zoom
 * and scatter-plot controls, a base-pair scale, an optional cytoband strip, and a card panel that
 * shows the probe and gene plots either overlapped in one column or stacked as one group per
 * array. createView lays out the fixed components once, and display reads the workspace on every
 * refresh, rebuilds the plot panes, switches the card, rotates everything outside the Default
 * perspective and pushes the visible range (cursor position plus or minus half the RefSeq length)
 * into every renderer. The WorkSpace singleton carries the cursor, length, switches and tooltip
 * maps between this view and the commands it starts through callMyCommand and callCommand. Mouse
 * handlers on each plot pane turn hovers, clicks, drags and right clicks into tooltips, commands
 * and a context menu. createView must run before display, which uses the buttons, icons, panes and
 * card panel that createView creates.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.GeneViewRectangleManager;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.CreateGeneListUI;
import com.telvizo.cgh.ui.components.graphicComponents.BasePairScalePane;
import com.telvizo.cgh.ui.components.graphicComponents.CGHScrollablePane;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.GenePane;
import com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane;
import com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPanes;
import com.telvizo.cgh.ui.components.graphicComponents.HeaderPane;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.ui.components.graphicComponents.TextPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class defines the view containing the probe data and the genes of the
 * selected chromosome region. The view provides buttons to page through and
 * zoom into the region, and a pop up menu with further actions.
 *
 * Also note that the present design is such that each time we need something to
 * change in the users' view we need to write a command...and these commands are
 * the interface between the view and the model layer.
 *
 */
public class RefSeqPane extends CGHViewComponent
{
	private static Logger objLogger = Logger.getLogger(RefSeqPane.class
			.getName());

	/**
	 * Card names under which the overlapped scroll pane and the stacked scroll pane are registered
	 * in cardPane's CardLayout; display shows one of them by the same string.
	 */
	private final String OVERLAPPED = "OVERLAPPED";

    private final String STACKED= "STACKED";
	
    /**
     * Ratio applied to the RefSeq length per zoom step: zoom in divides by it and zoom out
     * multiplies by it, so one step each way restores the length unless zoom out was capped at the
     * chromosome end.
     */
    public final double zoomFactor=1.5;
	
	Point clickPt = new Point(2,2);

	/*
	 * The graphical pane to provide plotting of probe data and genes *
	 */
	private GenePane gPane;

	/*
	 * The graphical pane that actually implements the plotting of the probe
	 * data and genes *
	 */
	private ChromosomeDataPane chrPane;

	private TextPane titlePane;

	private JButton pageUpBtn;

	private JButton pageDownBtn;

	private JButton zoomInpBtn;

	private JButton zoomOutBtn;
	
	protected final int MIN_ZOOM_COUNT=1;
	
	protected final int MAX_ZOOM_COUNT=4;
	
	/**
	 * Zoom step counter starting at 2, raised after each zoom-in click and lowered after each
	 * zoom-out click.
	 */
	protected int zoomCount=2;

	private HeaderPane hPane;

	/**
	 * The two pane sets behind the cards: the overlapped set holds the log-ratio, copy-number,
	 * intensity and track rows in one column, and the stacked set backs stackedPane.
	 * currentHeaderAnddataPane points at whichever set display last selected, and it is the set
	 * that the zoom buttons, validateTrackVisibility and the range updates walk over.
	 */
	private HeaderAndDataPanes currentHeaderAnddataPane, headerAndDataPaneForOverLapped,headerAndDataPaneForStacked;

	private CGHPanel cardPane;

	private CGHScrollablePane stackedPane;

	/**
	 * Holds the most recently created mouse listener; addMouseListeners overwrites it, and display
	 * then attaches that same listener to the per-array renderer, so the order of those two calls
	 * matters.
	 */
	private MouseAdapter clickListener;

	/**
	 * Comma-separated names of the stacked panes currently in view, rebuilt by
	 * updateTitleWithArrayName on each scroll.
	 */
	private String arrayNames = "";
    
	private BasePairScalePane bpScale;

	private CGHPanel topPane;

	private ImageIcon upIcon;

	private ImageIcon downIcon;

	private ImageIcon leftIcon;

	private ImageIcon rightIcon;

	private JScrollPane scrollPane;

	private String buildName;

	private String chrName;
	
	/**
	 * Per-refresh copies of the workspace switches for the intensity (second scale), copy-number
	 * and log-ratio panels; display resets each to false before reading the workspace, and
	 * validateTrackVisibility keeps a fixed row only while its switch is on.
	 */
	public boolean isMultipleScale = false;
	
	public boolean showCopyNumPanel = false;
	
	public boolean showLogratioPanel = false;
	
	HeaderPanel lPane;
	
	/**
	 * Perspective seen by the previous overlapped display; a change makes display re-add the fixed
	 * rows so their headers pick up the new orientation.
	 */
	String oldPerspective = "";

	private JPanel lowerPanel;

	private HeaderAndDataPaneList headerandDataPaneList;

	private Integer previousContext = null;

	/**
	 * Drop-down button whose window holds the scatter plot panel; click handlers across the view
	 * hide it when a click lands outside lowerPanel's bounds.
	 */
	private CGHDropDownButton hiddenScatteredPane;
	
	private CytobandsPane cytoPane;
	
	
	/**
	 * Names given to the copy-number and intensity rows so validateTrackVisibility can pick them
	 * out of the existing rows; the log-ratio row is recognised by the build name instead.
	 */
	public final String COPY_NUM_PANEL= "CopyNumberPanel";
	
	public final String INTENSITY_PANEL= "SecondScale";
	
	/**
	 * Data, renderer and header panes of the intensity (2) and copy-number (3) rows; they are
	 * built the first time their panel is switched on and reused by later refreshes.
	 */
	private GenePane gPane2, gPane3; 
	
	private ChromosomeDataPane chrPane2, chrPane3;
	
	private HeaderPane  hPane2, hPane3;
	
	/**
	 * The log-ratio, intensity and copy-number rows of the overlapped set, null until display
	 * first builds them.
	 */
	HeaderAndDataPane headerAndDataPane=null;
	
	HeaderAndDataPane headerAndDataPane2=null;
	
	HeaderAndDataPane headerAndDataPane3=null;
	
	ScatterPlotPane scatterPane;
	
	/**
	 * The scatter plot pane is created here because HeaderPanel.createUI, reached from createView,
	 * configures and embeds it.
	 */
	public RefSeqPane(){
		scatterPane=new ScatterPlotPane(true);
	}

	/**
	 * Sets the view in the busy cursor mode
	 *
	 */
	@Override
    public void setBusyCursor()
	{
	    // gPane and its renderer chrPane are assigned together in createView and display, so a
	    // non-null gPane marks the view as built; before that the cursor calls do nothing.
	    if (this.gPane !=null)
	    {
    	    this.chrPane.setBusyCursor();
	    }
	}

	/**
	 * Resets the cursor back to the default cursor, generally called when a
	 * particular operation is complete.
	 *
	 */
	@Override
    public void setDefaultCursor()
	{
	    // Same guard as setBusyCursor, so the cursor is only reset once the main plot exists.
	    if (this.gPane !=null)
	    {
    	    this.chrPane.setDefaultCursor();
	    }
	}

	/**
	 * Responsible for creating the GUI for the view: a title bar with the
	 * page up/down and zoom in/out buttons and the scatter plot drop down,
	 * the base pair scale, the cytoband pane and the panes plotting the
	 * probe data and genes.
	 */
	@Override
	public void createView(JPanel parentContainer)
	{
		// Replaces the parent's layout with a grid bag: row 0 is the title bar spanning three
		// columns, and row 1 holds the base-pair scale, the cytoband strip and the card panel in
		// columns 0 to 2.
		parentContainer.setBorder(null);
		parentContainer.setLayout(new GridBagLayout());

		try
		{
		    WorkSpace.getInstance();

			// Returns the build name at index 0 and the chromosome name at index 1; on null the
			// view is left empty.
			String[] bnCn = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
			if (bnCn == null)
			{
				// something is wrong
				return;
			}

			this.buildName = bnCn[0];

			this.chrName = bnCn[1];

			bpScale = new BasePairScalePane();

			// Main plot pane; overriding the mouse-release hook routes rubber-band drags and
			// clicks into calculateRefseqStartStop.
			gPane = new GenePane(buildName,chrName,false)
			{
				@Override
                protected void calculateRefseqStartStopOnMouseRelease(
						MouseEvent e)
				{
					calculateRefseqStartStop(e);
				}
			};

			chrPane = gPane.getRenderer();

			// The header's scale type and the renderer's scale both come from
			// getScaleForFirstPane, so the axis labels match what the renderer plots.
			hPane = new HeaderPane(this.disableScaleForHeaderPaneForTE());

			hPane.setScaleType(chrPane.getScaleForFirstPane());
			chrPane.setIntensityPane(chrPane.isFirstIntensityPane());
			chrPane.setScale(chrPane.getScaleForFirstPane());

			// The overlapped set starts empty and is filled by display; the stacked set starts
			// with one gene pane and header until display hands stackedPane the per-array panes.
			headerAndDataPaneForOverLapped = new HeaderAndDataPanes(new JComponent[0],new JComponent[0]);

			headerAndDataPaneForStacked = new HeaderAndDataPanes(
					new JComponent[] {new GenePane(buildName,chrName,false)},
					new JComponent[] {new HeaderPane(this.disableScaleForHeaderPaneForTE())});

			stackedPane = new CGHScrollablePane(headerAndDataPaneForStacked, true);

			// Each stacked pane is given a 150 by 150 component size.
			stackedPane.setComponentSize(new Dimension(150, 150));

			cardPane = new CGHPanel();

			cardPane.setLayout(new CardLayout());
            
			stackedPane.getScrollPane().setBorder(null);
            
			// The overlapped set is wrapped in its own scroll pane while the stacked set uses the
			// scroll pane owned by stackedPane; both go into the card layout and display switches
			// between them by card name.
			scrollPane = new JScrollPane(headerAndDataPaneForOverLapped);
			
			scrollPane.setBorder(null);
                
			setScrollPolicyForOverlap(scrollPane);
            
			cardPane.add(scrollPane, OVERLAPPED);
             
			cardPane.add(stackedPane.getScrollPane(), STACKED);
           
			 // The initial active set follows the global overlap setting; display selects it again
			 // on each refresh.
			 if (CGHUIManager.overLapping) {
			     currentHeaderAnddataPane=headerAndDataPaneForOverLapped;
			 }else{
				 currentHeaderAnddataPane=headerAndDataPaneForStacked;
			 }

			AdjustmentListener adjustmentListener=null;

			// One listener is registered on both scroll bars of the stacked pane, so scrolling
			// either way refreshes the list of visible array names.
			stackedPane.getScrollPane().getVerticalScrollBar().addAdjustmentListener(adjustmentListener=new AdjustmentListener()
			{
					@Override
					public void adjustmentValueChanged(AdjustmentEvent e) {					
						updateTitleWithArrayName();
					}
		    }
			);

			stackedPane.getScrollPane().getHorizontalScrollBar().addAdjustmentListener(adjustmentListener);

			// Strips a leading "chr" so the title reads, for example, "7: 1000-5000, " followed by
			// the formatted length.
			String chr = (chrName.startsWith("chr") ? chrName.replaceFirst("chr",
					"") : chrName);

			double min = chrPane.getMinPos();

			double max = chrPane.getMaxPos();
			String formatedLength=PlotUtil.getDoubleAsExponentailStr(
					max - min, 4, false);
			// The title uses the main renderer's range, with min and max cast to int, so fractions
			// of a base are dropped.
			String title = chr + ": " + (int)min + "-"
					+ (int)max + ", "
					+  formatedLength;

			titlePane = new TextPane(title, new Font("SansSerif", Font.BOLD, 12),
					0);

			titlePane.setPreferredSize(new Dimension(80,25));
			
			// HeaderPanel.createUI returns the panel itself, which becomes lowerPanel and is
			// placed in the borderless window that the scatter drop-down opens.
			lPane =  new HeaderPanel();
			
			lowerPanel = lPane.createUI();

			lowerPanel.setBackground(Color.WHITE);

			topPane = new CGHPanel();

			topPane.setLayout(new GridBagLayout());

			hiddenScatteredPane = new CGHDropDownButton(5);
			hiddenScatteredPane.setBorder(new TitledBorder(""));

			JWindow hiddenScatterPaneWindow=new JWindow();

			hiddenScatterPaneWindow.add(lowerPanel);

			// The drop-down window never shrinks below 502 by 150 pixels.
			hiddenScatterPaneWindow.setMinimumSize(new Dimension(502,150));

			hiddenScatteredPane.setWindow(hiddenScatterPaneWindow);
            
			JPanel scatter = new JPanel(new GridBagLayout());

			TextPane scatterLabel = new TextPane("ScatterPlot", new Font(
					"SansSerif", Font.BOLD, 10), 0);

			scatterLabel.setMinimumSize(new Dimension(15, 22));

			scatterLabel.setPreferredSize(new Dimension(15, 22));

			hiddenScatteredPane.setComponent(scatterLabel);

			hiddenScatteredPane.createUI();
			hiddenScatteredPane.setMaximumSize(new Dimension(100, 25));
			hiddenScatteredPane.setPreferredSize(new Dimension(100, 25));
			scatter.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1, .1,
					GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			// The scatter-plot drop-down is added only when the application is none of target
			// enrichment, expression or microRNA; otherwise the title takes the whole row.
			if(!CGHUtil.isTargetEnrichment() && !CGHUtil.isExpression() && !CGHUtil.isMicroRNA()){

	    		scatter.add(hiddenScatteredPane, new GridBagConstraints(1, 0, 1, 1, 0, .1,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
							0, 0, 10), 0, 0));
	    	}
			// topPane is recreated here with a border layout: the title row in the centre, the
			// page buttons added east and the zoom buttons added west further below.
			topPane = new CGHPanel();

			topPane.setLayout(new BorderLayout());

			topPane.add(scatter, BorderLayout.CENTER);

			// The cytoband strip starts with the same range the title shows.
			cytoPane = new CytobandsPane(true, buildName, chrName, min,
					max);

			parentContainer.add(topPane, new GridBagConstraints(0, 0, 3, 1,
					1.0, 0.1, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
					15));
			
			parentContainer.add(bpScale, new GridBagConstraints(0, 1, 1, 1, 1.0,
					1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(15, 0, 5, 0), 0,
					500));
		    
			parentContainer.add(cytoPane, new GridBagConstraints(1, 1, 1, 1,
				0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.VERTICAL, new Insets(15, 0, 5, 0), 0,
				5));
			
			parentContainer.add(cardPane, new GridBagConstraints(2, 1, 1, 1,
					0.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			// Clicks on the title, the main frame and the base-pair scale hide the scatter
			// drop-down unless the click point lies within lowerPanel's bounds.
			titlePane.addMouseListener(clickListener = new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {

					if(!lowerPanel.getBounds().contains(e.getPoint())){					
						hiddenScatteredPane.setVisible(false);				
					}
				}
			});
			
			
			CGHUIManager.frame.addMouseListener(clickListener = new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {

					if(!lowerPanel.getBounds().contains(e.getPoint())){					
						hiddenScatteredPane.setVisible(false);				
					}
				}
			});
			// Leaving the header panel hides the drop-down; this listener is the value
			// clickListener holds when bpScale registers it on the next line.
			lPane.addMouseListener(clickListener = new MouseAdapter() {

				@Override
				public void mouseExited(MouseEvent e) {

					if(!lPane.getBounds().contains(e.getPoint())){					
						hiddenScatteredPane.setVisible(false);				
					}
				}
			});
			
			bpScale.addMouseListener(clickListener);
			

			// Icons are loaded relative to this class; display swaps the page buttons between the
			// up/down and left/right icons by perspective.
			upIcon = new ImageIcon(RefSeqPane.class.getResource("scrollup.gif"));

			downIcon = new ImageIcon(RefSeqPane.class.getResource("scrolldown.gif"));

			leftIcon = new ImageIcon(RefSeqPane.class.getResource("moveleft.gif"));

			rightIcon = new ImageIcon(RefSeqPane.class.getResource("moveright.gif"));

			ImageIcon zoomInIcon = new ImageIcon(RefSeqPane.class
					.getResource("zoomin.gif"));
			ImageIcon zoomOutIcon = new ImageIcon(RefSeqPane.class
					.getResource("zoomout.gif"));

			pageUpBtn = new IconSizeButton(upIcon);

			pageUpBtn.setToolTipText(getLiteral(6167));

			pageUpBtn.setSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			pageUpBtn.setMinimumSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			pageUpBtn.setMaximumSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			pageUpBtn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						WorkSpace ws=WorkSpace.getInstance();
					    GeneViewRectangleManager.getInstance().removeAll();
					    // Moves the cursor back by a quarter of the visible length and snaps to
					    // the nearest probe before that point; for example cursor 1,000,000 with
					    // length 400,000 gives a start of 900,000. Rectangles left by earlier
					    // drags are cleared first.
					    double cursorPos=ws.getCursorPosition();
					    double start=cursorPos-ws.getRefSeqPosLength()/4;
					    double newPos=ChromosomeDataPane.getNearestProbeBeforePosition(start);
					    // A negative result near the chromosome start is clamped to 0.
					    if (newPos<0){
					    	newPos=0.0;
					    }
					    ws.setCursorPosition(newPos);
					    objLogger.debug("Calling commands PAINT_REFSEQ_VIEW on mouse click");
 					    // Every view is repainted from the new cursor, and the title is then
 					    // rebuilt from the same workspace values; any failure is logged.
 					    callMyCommand("REPAINT_ALL_VIEW");
						updateTitle();
					}
					catch(Exception ex){
						objLogger.fatal(ex);
					}					
				}
			});

			pageDownBtn = new IconSizeButton(downIcon);
			pageDownBtn.setToolTipText(getLiteral(6165));
			pageDownBtn.setPreferredSize(new Dimension(upIcon.getIconHeight(),
					upIcon.getIconHeight()));
			pageDownBtn.setMinimumSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			pageDownBtn.setMaximumSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			pageDownBtn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						WorkSpace ws=WorkSpace.getInstance();
					    GeneViewRectangleManager.getInstance().removeAll();
                        double cursorPos=ws.getCursorPosition();
					    // Mirror of page up: a quarter length forward, snapped to the next probe
					    // after that point and capped at the chromosome's last position from
					    // GenomeBuild.
					    double start=cursorPos+ws.getRefSeqPosLength()/4;
					    double max=GenomeBuild.getChrMaxStop(buildName,chrName);
					    double newPos= ChromosomeDataPane.getNearestProbeAfterPosition(start);
					    if (newPos>max)
					    {
					    	newPos=max;
					    }
					    ws.setCursorPosition(newPos);
					    objLogger.debug("Calling commands PAINT_REFSEQ_VIEW on mouse click");
 					    callMyCommand("REPAINT_ALL_VIEW");
						updateTitle();
					}
					catch(Exception ex){
						objLogger.fatal(ex);
					}
				}
			});

			CGHPanel leftPane = new CGHPanel();

			leftPane.setLayout(new GridLayout(1, 2));

			leftPane.add(pageUpBtn);

			leftPane.add(pageDownBtn);

			topPane.add(leftPane, BorderLayout.EAST);

			zoomInpBtn = new IconSizeButton(zoomInIcon);
			zoomInpBtn.setToolTipText(getLiteral(6209));
			zoomInpBtn.setSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			zoomInpBtn.setMinimumSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			zoomInpBtn.setMaximumSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			zoomInpBtn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{

					try{
						WorkSpace ws=WorkSpace.getInstance();
					     // Shrinks the visible length by zoomFactor around the unchanged cursor;
					     // for example length 300,000 becomes 200,000, and a cursor at 1,000,000
					     // then gives start 900,000 and stop 1,100,000.
					     double size=ws.getRefSeqPosLength()/zoomFactor;
					     ws.setRefSeqPosLength(size);

					    double cursorPos=ws.getCursorPosition();
					    double chrLength=ws.getRefSeqPosLength();

					    double start=cursorPos-chrLength/2;
					    double stop=cursorPos+chrLength/2;

					    // set the new min and max on each renderer
					    ChromosomeDataPane linkDataPane=null;
					    // Every row of the active set gets the new range directly, so all rows
					    // repaint at the same scale; the cast expects each data pane to be a
					    // GenePane.
					    for (int i=0;i<currentHeaderAnddataPane.getNoOfTracks();i++){
					    	linkDataPane=((GenePane)(currentHeaderAnddataPane.getAllTracks().get(i)).getDataPane()).getRenderer();
					    	linkDataPane.setChrInfo(start, stop);
					    }
					    objLogger.debug("Calling commands PAINT_REFSEQ_VIEW on mouse click");
 					    callMyCommand("REPAINT_ALL_VIEW");
						updateTitle();
					}
					catch(Exception ex){
						objLogger.fatal(ex);
					}
					// The counter changes after the try block, so it moves even if the zoom steps
					// threw.
					zoomCount++;

				}
			});

			zoomOutBtn = new IconSizeButton(zoomOutIcon);
			zoomOutBtn.setToolTipText(getLiteral(6210));
			zoomOutBtn.setPreferredSize(new Dimension(upIcon.getIconHeight(),
					upIcon.getIconHeight()));
			zoomOutBtn.setMinimumSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			zoomOutBtn.setMaximumSize(new Dimension(upIcon.getIconHeight(), upIcon
					.getIconHeight()));
			zoomOutBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent evt){
					try{
						WorkSpace ws=WorkSpace.getInstance();
					    // Grows the length by zoomFactor but never beyond the chromosome's last
					    // position, for example 200,000 becomes 300,000.
					    double size=ws.getRefSeqPosLength()*zoomFactor;
					    double maxChrStop=GenomeBuild.getChrMaxStop(buildName,chrName);
					    if (size>maxChrStop){
					    	size=maxChrStop;
					    }
					    ws.setRefSeqPosLength(size);

	                    double cursorPos=ws.getCursorPosition();
					    double chrLength=ws.getRefSeqPosLength();

					    double start=cursorPos-chrLength/2;
					    double stop=cursorPos+chrLength/2;
					    // If the wider window would start before 0 or end past the chromosome end,
					    // the cursor is moved so the window just touches that end; for example
					    // length 300,000 with cursor 100,000 moves the cursor to 150,000.
					    if (start < 0){
					    	ws.setCursorPosition(chrLength/2);
					    }else if (stop >maxChrStop){
					    	ws.setCursorPosition(maxChrStop-chrLength/2);
					    }
					    // set the new min and max on each renderer
					    ChromosomeDataPane linkDataPane=null;
					    for (int i=0;i<currentHeaderAnddataPane.getNoOfTracks();i++){
					    	linkDataPane=((GenePane)(currentHeaderAnddataPane.getAllTracks().get(i)).getDataPane()).getRenderer();
					    	linkDataPane.setChrInfo(start, stop);
					    }
					    objLogger.debug("Calling commands PAINT_REFSEQ_VIEW on mouse click");
 					    callMyCommand("REPAINT_ALL_VIEW");
						updateTitle();
					}
					catch(Exception ex){
						objLogger.fatal(ex);
					}
				   zoomCount--;


			   }
				});

			CGHPanel rigthPane = new CGHPanel();

			rigthPane.setLayout(new GridLayout(1, 2));

			rigthPane.add(zoomInpBtn);

			rigthPane.add(zoomOutBtn);

			topPane.add(rigthPane, BorderLayout.WEST);

		}
		catch (CGHException cghEx)
		{
	        // Failures while building panes or reading the genome build are shown in an error
	        // dialog, and the components added before the failure stay in the parent.
	        String strPopupTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame,
	        		cghEx.getMessage(),
	        		strPopupTitle,
	        		JOptionPane.ERROR_MESSAGE);
		}
		catch (IncompleteImportException iie)
		{
	        String strPopupTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame,
	        		iie.getMessage(),
	        		strPopupTitle,
	        		JOptionPane.ERROR_MESSAGE);
		}
	}
	public void disposeHiddenScatteredPane(){
		// Hides the scatter drop-down once createView has built it and does nothing before that.
		if(hiddenScatteredPane!=null){
			hiddenScatteredPane.setVisible(false);
		}
		
	}
	
	/**
	 * The Default perspective allows only horizontal scrolling and the other perspectives only
	 * vertical scrolling; display later turns the allowed bar from AS_NEEDED into ALWAYS.
	 */
	private void setScrollPolicyForOverlap(JScrollPane pane){
		if(CGHViewComponent.currentPerspective.equals("Default")){
		    
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
		}else{
			
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);			
		}
		
		
	}

	/**
	 * Rebuilds the row list of the active set: first the fixed log-ratio, copy-number and
	 * intensity rows whose switches are on, in their existing order, then either one overlaid row
	 * or one row per visible track. Synchronized so two refreshes cannot rebuild the list at once.
	 */
	public synchronized void validateTrackVisibility()
	        throws CGHException, IncompleteImportException {
		WorkSpace ws = WorkSpace.getInstance();

		// refresh the track list from current data
		Tracks tracks = ws.getTracks();

		// Reset here so the set reports non-overlaid until the track branch below decides
		// otherwise.
		currentHeaderAnddataPane.setTracksOverlaid(false);

		// Without a Tracks object the set keeps its current rows.
		if (tracks != null)
		{
            // the panes present so far
            ArrayList existingTracks = currentHeaderAnddataPane
                    .getAllTracks();
			ArrayList newTrackDetails = tracks.getAllVisibleTrackNamesList();
			ArrayList newHeadAndDataPaneList = new ArrayList();

			int count = 0;

            for (int i = 0; i < existingTracks.size(); i++) {
				HeaderAndDataPane currentHeaderAndDataPane = (HeaderAndDataPane) existingTracks
                        .get(i);

				// Only non-track rows are carried over here; track rows are reconsidered by name
				// below, so a track that is no longer visible is not re-added.
				if (!((GenePane) currentHeaderAndDataPane.getDataPane())
						.getRenderer().isTrack()) {
					// The log-ratio row is recognised by its name being the build name, the others
					// by COPY_NUM_PANEL and INTENSITY_PANEL.
					if (showLogratioPanel
							&& currentHeaderAndDataPane.getName().equals(this.buildName))
                    {
						newHeadAndDataPaneList.add(count++,
                                currentHeaderAndDataPane);
					} else if (showCopyNumPanel
							&& currentHeaderAndDataPane.getName().equals(
                                    COPY_NUM_PANEL))
                    {
						newHeadAndDataPaneList.add(count++,
                                currentHeaderAndDataPane);
					} else if (isMultipleScale
							&& currentHeaderAndDataPane.getName().equals(
                                    INTENSITY_PANEL))
                    {
						newHeadAndDataPaneList.add(count++,
                                currentHeaderAndDataPane);
					}
				}
			}
			// Track annotations default to shown when the workspace key has never been set.
			Object showAnnotationsSetting = ws.get(CGHWorkspaceKeys.SHOW_ANNOTATIONS_TRACK);
			currentHeaderAnddataPane.setShowTrackAnnotation(showAnnotationsSetting == null ? true
					: ((Boolean) showAnnotationsSetting).booleanValue());
			HeaderAndDataPane requiredGenePaneObj = null;
			
			Object showOverlaidSetting = ws.get(CGHWorkspaceKeys.SHOW_OVERLAID_TRACKS);
			// Overlaid mode collapses all visible tracks into one new row named "Overlaid Track",
			// using the build of the first visible track; with no visible track the per-track
			// branch runs instead and adds nothing.
			if (showOverlaidSetting != null && (Boolean) showOverlaidSetting
                    && newTrackDetails.size() != 0)
            {
                newHeadAndDataPaneList
                        .add(count++,
                                createNewHnDPane("Overlaid Track",
                                        tracks.getTrack((String) newTrackDetails
                                                .get(0)).getBuildName()));

                currentHeaderAnddataPane.setTracksOverlaid(true);
			}
			else
            {
				// A visible track keeps its existing row when one with the same name exists, so
				// its pane survives the refresh; only new names get a fresh pane.
				for (int i = 0; i < newTrackDetails.size(); i++) {
					String currentTrackName = (String) newTrackDetails.get(i);
					Track currentVisibleTrack = tracks.getTrack(currentTrackName);

                    requiredGenePaneObj = currentHeaderAnddataPane
                            .getTrackByName(currentTrackName);

					if (requiredGenePaneObj == null) {

						requiredGenePaneObj = createNewHnDPane(currentTrackName,
                                currentVisibleTrack.getBuildName());
					}

					newHeadAndDataPaneList.add(count++, requiredGenePaneObj);
				}
				currentHeaderAnddataPane.setTracksOverlaid(false);
			}

            // Replaces the set's rows with the rebuilt list in one call.
            currentHeaderAnddataPane.setAllNewTracks(newHeadAndDataPaneList);			
		}		
	}

	/**
	 * Builds a row for a track: a GenePane flagged as a track whose mouse release goes to
	 * calculateRefseqStartStop, plus a header chosen by the global layout.
	 */
	private HeaderAndDataPane createNewHnDPane(String name, String buildName)
            throws CGHException, IncompleteImportException {
		HeaderAndDataPane genericPane = null;

		GenePane newGenePane = new GenePane(name,buildName, chrName, true) {
			@Override
            protected void calculateRefseqStartStopOnMouseRelease(MouseEvent e) {
				calculateRefseqStartStop(e);
			}
		};

		// Overlapped rows get a centred label with the track name; stacked rows get a HeaderPane
		// with both ideogram grid drawing methods overridden to draw nothing.
		if (CGHUIManager.overLapping) {
			JLabel rowHeaderPane = new JLabel(name, JLabel.CENTER);

			rowHeaderPane.setFont(new Font("SansSerif", Font.PLAIN, 11));

			genericPane = new HeaderAndDataPane(newGenePane, rowHeaderPane, name);
		} else {
			genericPane = new HeaderAndDataPane(newGenePane,
					new HeaderPane(disableScaleForHeaderPaneForTE()) {
						@Override
                        public void drawGridForIdeogramForLog16(
                                Graphics2D paramGraphics2D) {}

						@Override
                        public void drawGridForIdeogramForLog32(
                                Graphics2D graphics2D) {}

					}, name);
		}

		return genericPane;
	}

	/**
	 * Wires a plot pane: mouse moves refresh its tooltip, and clicks hide the scatter drop-down,
	 * open the context menu on a right click or popup trigger, or move the view on a plain click.
	 */
	private void addMouseListeners(GenePane genePane) {

		final GenePane gPane = genePane;
		// Captured so the base-pair scale is set from this pane's renderer after the click has
		// changed its range.
		final ChromosomeDataPane chrpane = genePane.getRenderer();

		gPane.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
            public void mouseMoved(MouseEvent e) {
				showToolTip(e.getPoint(), gPane);
			}

            public void mouseClicked(MouseEvent e) {
				System.out.println("POINT POS"
						+ lowerPanel.getBounds().contains(e.getPoint()));

			}

		});

		// The listener is also stored in clickListener, which display reads right after this call
		// to attach the same handler to the per-array renderer.
		gPane.addMouseListener(clickListener = new MouseAdapter()
		{
			@Override
            public void mouseClicked(MouseEvent e)
			{
				if(!lowerPanel.getBounds().contains(e.getPoint())){											
					hiddenScatteredPane.setVisible(false);				
				}
				if (SwingUtilities.isRightMouseButton(e)
						|| e.isPopupTrigger())
				{
					showPopup(e);
				}
				else
				{
					// clickedPoint lets the renderer take the position from the clicked pixel; the
					// scale then follows the renderer's min and max, and PAINT_REFSEQ_VIEW redraws
					// from the workspace.
					if (e.getSource() instanceof GenePane)
					{
						((GenePane) e.getSource()).getRenderer().clickedPoint(
								e.getPoint());

						bpScale.setScale((int) chrpane.getMinPos(), (int) chrpane
								.getMaxPos(), 6);
						objLogger.debug("Calling commands PAINT_REFSEQ_VIEW on mouse click");
						callMyCommand("PAINT_REFSEQ_VIEW");
						updateTitle();
					}
				}
			}
		});
	}

	protected void setTooltipKey()
	{

	}

	/**
	 * Chooses the tooltip map by pane kind: intensity panes use INTENSITY_DATA_POINTS_INFO,
	 * copy-number panes ASCN_TOOL_TIP_DATA_POINTS_INFO and all others HT_DATA_POINTS_INFO. When
	 * the matching visibility switch is off, the related maps are cleared in the workspace and the
	 * pane's tooltip is left untouched.
	 */
	protected void showToolTip(Point point, GenePane gPane)
	{

		WorkSpace workSpace = WorkSpace.getInstance();

		HashMap<Point, String> toolTips = (HashMap<Point, String>) workSpace.get(CGHWorkspaceKeys.HT_DATA_POINTS_INFO);

		HashMap<Point, String> csvLabels = null;

		boolean isIntensityPane = gPane.getRenderer()
                .isIntensityPane();
		boolean isCopyNumberPane = gPane.getRenderer()
                .isCopyNumberPane();

		String toolTipDesign = "";
		if (isIntensityPane)
		{
			// The cast unboxes, so IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW must hold a Boolean
			// whenever an intensity or log-ratio pane is hovered.
			if (!(Boolean) workSpace.get(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW))
			{
				workSpace.set(CGHWorkspaceKeys.HT_DATA_POINTS_INFO, null);
				workSpace.set(CGHWorkspaceKeys.INTENSITY_DATA_POINTS_INFO, null);
				return;
			}

			csvLabels = (HashMap<Point, String>) workSpace.get(CGHWorkspaceKeys.INTENSITY_DATA_POINTS_INFO);

			toolTipDesign = getToolTip(point, csvLabels, gPane);
		}
		else if (isCopyNumberPane)
		{
			Object bo = workSpace.get(CGHWorkspaceKeys.IS_ASCN_TIP_VISIBLE_IN_GENE_VIEW);

			// Unlike the scatter switch, an unset ASCN switch counts as off and is written back as
			// false.
			if (bo == null || !(Boolean) bo)
			{

				workSpace.set(CGHWorkspaceKeys.ASCN_TOOL_TIP_DATA_POINTS_INFO, null);
				workSpace.set(CGHWorkspaceKeys.IS_ASCN_TIP_VISIBLE_IN_GENE_VIEW, false);
				return;
			}
			csvLabels = (HashMap<Point, String>) workSpace.get(CGHWorkspaceKeys.ASCN_TOOL_TIP_DATA_POINTS_INFO);
			toolTipDesign = getToolTip(point, csvLabels, gPane);

		}
		else
		{
			if (!(Boolean) workSpace.get(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW))
			{
				workSpace.set(CGHWorkspaceKeys.HT_DATA_POINTS_INFO, null);
				workSpace.set(CGHWorkspaceKeys.INTENSITY_DATA_POINTS_INFO, null);
				return;
			}

			toolTipDesign = getToolTip(point, toolTips, gPane);
		}

		(gPane).setToolTipText(toolTipDesign);
	}

	/**
	 * Finds the tooltip text stored for the pixel under the mouse, tolerating a miss of up to two
	 * pixels.
	 */
	private String getToolTip(Point point, HashMap<Point, String> toolTips,
            GenePane gaPane)
	{

		final int CONFID_RANGE = 3;

		int imageWidth = gaPane.getRenderer().getImgWidth();

		if (gaPane.isViewRotated())
		{

			// Rotated panes are drawn turned, so the mouse point is mapped back into image
			// coordinates: (x, y) becomes (imageWidth - y, x); with width 500, (40, 120) becomes
			// (380, 40).
			point = new Point(imageWidth - point.y, point.x);
		}

		String message = null;

		if (null != toolTips)
		{
			if (toolTips.containsKey(point))
			{
				message = toolTips.get(point);
				// The pane's tooltip is set here as well as returned, and showToolTip then sets
				// the same text again.
				gaPane.setToolTipText("<html>" + message + "</html>");

				return "<html>" + message + "</html>";

			}

			// Tries offsets 0 to CONFID_RANGE - 1 in six directions in a fixed order: +x, +y,
			// +x+y, -x, -y, -x-y. For point (10, 20) the checks at i = 1 are (11,20), (10,21),
			// (11,21), (9,20), (10,19), (9,19), and the first key found wins; mixed diagonals such
			// as (11,19) are not tried.
			for (int i = 0; i < CONFID_RANGE; i++)
			{
				// search towards increasing x and y
				Point p = new Point(point.x + i, point.y);
				if (toolTips.containsKey(p))
				{
					message = toolTips.get(p);
					gaPane.setToolTipText("<html>" + message + "</html>");

					return "<html>" + message + "</html>";

				}

				p = new Point(point.x, point.y + i);
				if (toolTips.containsKey(p))
				{
					message = toolTips.get(p);
					gaPane.setToolTipText("<html>" + message + "</html>");

					return "<html>" + message + "</html>";

				}

				p = new Point(point.x + i, point.y + i);
				if (toolTips.containsKey(p))
				{
					message = toolTips.get(p);
					gaPane.setToolTipText("<html>" + message + "</html>");

					return "<html>" + message + "</html>";
				}

				// search towards decreasing x and y
				p = new Point(point.x - i, point.y);
				if (toolTips.containsKey(p))
				{
					message = toolTips.get(p);

					gaPane.setToolTipText("<html>" + message + "</html>");

					return "<html>" + message + "</html>";

				}

				p = new Point(point.x, point.y - i);
				if (toolTips.containsKey(p))
				{
					message = toolTips.get(p);

					gaPane.setToolTipText("<html>" + message + "</html>");

					return "<html>" + message + "</html>";

				}

				p = new Point(point.x - i, point.y - i);
				if (toolTips.containsKey(p))
				{
					message = toolTips.get(p);
					gaPane.setToolTipText("<html>" + message + "</html>");

					return "<html>" + message + "</html>";

				}
			}

		}

		// A null map or no key within range gives null, which showToolTip passes to
		// setToolTipText, so Swing removes the pane's tooltip.
		return null;
	}

	/**
	 * Joins the names of the stacked panes currently in view with ", ", giving for example "A, B,
	 * C", then rebuilds and repaints the title.
	 */
	private void updateTitleWithArrayName()
	{
		arrayNames = "";

		String[] visiblePaneNames = stackedPane.getVisiblePanes();

		for (int i = 0; i < visiblePaneNames.length; i++)
		{
			arrayNames += visiblePaneNames[i];

			if (i < visiblePaneNames.length - 1)
			{
				arrayNames += ", ";
			}
		}
		updateTitle();
		titlePane.repaint();
	}

	/**
	 * Prints the main plot when it is on screen, otherwise whichever of the overlapped or stacked
	 * scroll panes is visible, as an image centred on the page with the title above it and a frame
	 * around it.
	 */
	@Override
	public void print(Graphics2D g, Rectangle2D pageFormat)
	{

		JComponent printable = gPane.isShowing() ? gPane
				: (scrollPane.isVisible() ? scrollPane : stackedPane.getScrollPane());
		BufferedImage cPane = null;
		int width = printable.getWidth();
		int height = printable.getHeight();
		// The component is rendered into an image of its current size; createImage returns null
		// for a component that is not displayable, so the chosen component must be on screen.
		cPane = (BufferedImage) printable.createImage(width, height);
		printable.print(cPane.getGraphics());
		double iw = cPane.getWidth(), ih = cPane.getHeight();
		// Only images wider than the page are scaled, keeping the aspect ratio: 1000 by 500 on a
		// 500-wide page becomes 500 by 250, then 498 by 248 after the 2-pixel trim, placed at x =
		// 3. Taller images are not shrunk.
		if (iw > pageFormat.getWidth())
		{
			// scale the image to fit within the page
			ih *= pageFormat.getWidth() / iw;
			iw = pageFormat.getWidth();
		}
		iw = iw - 2;
		ih = ih - 2;
		double x = ((pageFormat.getWidth() - iw) * .5) + 2;
		double y = ((pageFormat.getHeight() - ih) * .5) + 2;

		g.drawImage(cPane, (int) x, (int) y, (int) iw, (int) ih, null);

		g.setFont(titlePane.getFont());
		// The title text goes 10 pixels right of the image's left edge and 5 pixels above its top.
		g.drawString(titlePane.getText(), (int) x + 10, (int) y - 5);

		g.drawRect((int) x, (int) y, (int) iw, (int) ih);
	}

	/**
	 * Displays the view; failures are logged.
	 */
	public void initData()
	{
		// Exceptions from display are logged as warnings and not passed to the caller.
		try
		{
			display();
		}
		catch (Exception ex)
		{
			objLogger.warn(ex);
		}

	}

	/**
	 * Paint the gene plotting pane. Here the genes are plotted WRT with
	 * corresponding clones and microarray probes.
	 */
	@Override
    public void display() throws Exception
	{

		WorkSpace ws = WorkSpace.getInstance();
		// No refresh happens while a command is in progress; the call returns with the view
		// unchanged.
		if(CGHUtil.getCommandInProgress()){
			return;
		}
		
		// Row 2 of the view plot map holds the plot switches read below; the cast and indexing
		// expect the key to be set.
		boolean [][] tellViz=(boolean [][])ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
		
		boolean scatter=tellViz[2][0];
		boolean movingAvg=tellViz[2][1];
		boolean aberrationPlot=tellViz[2][2];
		boolean aberLegend=tellViz[2][9];
		boolean ascnPlot=tellViz[2][7];
		boolean lohPlot=tellViz[2][8];
		boolean cnvrPlot=tellViz[2][3];
		boolean logRatioError=tellViz[2][4];
		boolean penetrancePlot=tellViz[2][5];
		boolean commonAberVisible = tellViz[2][6];
		boolean isPerspectChanged=false;
		boolean overlapped=CGHUIManager.overLapping;
		// Penetrance plots force the overlapped layout regardless of the global overlap setting.
		if(penetrancePlot){
			overlapped=true;
		}
		String[] bnCn = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();

		if (bnCn == null)
		{
			// something is wrong
			return;
		}
		this.buildName = bnCn[0];

		this.chrName = bnCn[1];
		
		// Each panel switch is reset before reading so an unset key means off; the copy-number
		// panel is honoured only for CGH data.
		this.isMultipleScale = false;
		Object multipleScale = ws.get(CGHWorkspaceKeys.SHOW_RAW_INTENSITY);
        this.isMultipleScale = multipleScale != null ? (((Boolean) multipleScale).booleanValue()) : this.isMultipleScale;
        
        this.showCopyNumPanel = false;
        Object copyNumPanel = ws.get(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL);
        this.showCopyNumPanel = copyNumPanel != null && CGHUtil.isCGH() ? (((Boolean) copyNumPanel).booleanValue()) : this.showCopyNumPanel;
        
        this.showLogratioPanel = false;
        Object logratioPanel = ws.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON);
        this.showLogratioPanel = logratioPanel != null ? (((Boolean) logratioPanel).booleanValue()) : this.showLogratioPanel;
                
        Experiments experiments = ws.getExperiments();
        
        double maxAscn = -1.0d;
        
        // The copy-number maximum for this chromosome comes from the aberration results of the
        // selected experiment; an infinite value is replaced by 9.0, and -1 stays when the panel
        // is off.
        if(this.showCopyNumPanel && experiments != null && experiments.getSelectedExperiment() != null){
        	AberrationResults aberrationResults = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        	
        	 maxAscn = aberrationResults.getMaxAscnValue(this.chrName);
        	 
        	 if(Double.isInfinite(maxAscn)){
        		 maxAscn = 9.0d;
        	 }
        }
        
        // Works out how many plots each array gets and each plot's offset within that array's
        // group, in the order log ratio, copy number, intensity, with -1 marking a panel that is
        // off. All three on: total 3, offsets 0, 1, 2; log ratio off: total 2, copy number 0,
        // intensity 1; only intensity: total 1, intensity 0.
        int totalPlots = 0;
        int copyNumberPanelIdx = 0;
        int intensityPanelIdx = 0;
        int logratioPanelIdx = -1;
        
        if(this.showLogratioPanel){
        	totalPlots+=1;
        	
        	copyNumberPanelIdx +=1;
        	
        	intensityPanelIdx +=1;
        	
        	logratioPanelIdx +=1;
        	
        }
        
        if(this.showCopyNumPanel){
        	totalPlots+=1;
        	intensityPanelIdx +=1;
        } else {
        	copyNumberPanelIdx = -1;
        }
        
        if(this.isMultipleScale){
        	totalPlots+=1;
        } else {
        	intensityPanelIdx = -1;
        }

		// A fresh main GenePane is made on every refresh, and gPane and chrPane now refer to it;
		// it also gets the click and tooltip listeners.
		gPane = new GenePane(buildName,chrName,false)
		{
			@Override
			protected void calculateRefseqStartStopOnMouseRelease(
					MouseEvent e)
			{
				calculateRefseqStartStop(e);
			}
		};
		addMouseListeners(gPane);

	 	chrPane = gPane.getRenderer();
	 	chrPane.setIntensityPane(chrPane.isFirstIntensityPane());
		chrPane.setScale(chrPane.getScaleForFirstPane());

		if(overlapped)
		{
			// The overlapped set is emptied and refilled in the order log ratio, copy number,
			// intensity; validateTrackVisibility then appends the tracks.
			headerAndDataPaneForOverLapped.removeAll();
			
			// A perspective change re-adds the fixed rows even when they are still present, so
			// their headers are rebuilt or reset for the new orientation.
			if(!oldPerspective.equals(CGHViewComponent.currentPerspective)){
				isPerspectChanged=true;
			}
			
			oldPerspective=CGHViewComponent.currentPerspective;
			if (this.showLogratioPanel)
			{
				if (headerAndDataPane == null
						|| !headerAndDataPaneForOverLapped
								.contains(headerAndDataPane) || isPerspectChanged )
				{
					// The log-ratio row always wraps the freshly created gPane with a new header,
					// named with the build name that validateTrackVisibility looks for.
					hPane = new HeaderPane(this.disableScaleForHeaderPaneForTE());
					hPane.setScaleType(chrPane.getScaleForFirstPane());
					headerAndDataPane = new HeaderAndDataPane(gPane, hPane, buildName);
					headerAndDataPaneForOverLapped.addTrack(headerAndDataPane);
				}
			}
			else
			{
				if (headerAndDataPane != null
						&& headerAndDataPaneForOverLapped
								.contains(headerAndDataPane))
				{
					headerAndDataPaneForOverLapped.remove(headerAndDataPane);
				}					
			}
			
			if(this.showCopyNumPanel){
				
				if (headerAndDataPane3 == null
						|| !headerAndDataPaneForOverLapped
								.contains(headerAndDataPane3) || isPerspectChanged ){
					
					// The copy-number pane is built only once; later refreshes re-add the existing
					// row and update its maximum copy number.
					if (headerAndDataPane3 == null)
					{
						// The ASCN tooltip switch is forced on and then read back, so the new
						// copy-number pane starts with tooltips shown.
						ws.set(CGHWorkspaceKeys.IS_ASCN_TIP_VISIBLE_IN_GENE_VIEW, true);
						Object bo = ws.get(CGHWorkspaceKeys.IS_ASCN_TIP_VISIBLE_IN_GENE_VIEW);
						boolean showToolTip = false;
						if (bo instanceof Boolean)
						{
							showToolTip = ((Boolean) bo).booleanValue();
						}
						gPane3 = new GenePane(buildName,chrName,showToolTip)
						{
		    			@Override
		    			protected void calculateRefseqStartStopOnMouseRelease(
									MouseEvent e)
							{
								calculateRefseqStartStop(e);
							}
						};
						addMouseListeners(gPane3);
						chrPane3 = gPane3.getRenderer();
						chrPane3.setIntensityPane(false);
						chrPane3.setCopyNumberPane(true);
						chrPane3.setScale(chrPane3.getScaleForCopyNumberPane());
						
						hPane3 = new HeaderPane(this.disableScaleForHeaderPaneForTE());
						hPane3.setScaleType(chrPane3.getScaleForCopyNumberPane());
						hPane3.setCopyNumberPane(true);
						
						
						headerAndDataPane3 =  new HeaderAndDataPane(gPane3, hPane3);
						headerAndDataPane3.setName(COPY_NUM_PANEL);
					}
					headerAndDataPaneForOverLapped.addTrack(headerAndDataPane3);
					// The renderer and the header get the same maximum so the axis and the plot
					// agree.
					chrPane3.setMaxCopyNumValue(maxAscn);
					hPane3.setMaxCopyNumValue(maxAscn);
				}
			}else{  
				if (headerAndDataPane3 != null
						&& headerAndDataPaneForOverLapped
								.contains(headerAndDataPane3))
				{
					headerAndDataPaneForOverLapped.remove(headerAndDataPane3);
				 }
			
			}
			
			if(this.isMultipleScale){
				if (headerAndDataPane2 == null
						|| !headerAndDataPaneForOverLapped
								.contains(headerAndDataPane2) || isPerspectChanged ){
					// Same build-once pattern for the intensity row; its renderer takes the second
					// pane's scale and intensity flag, and the log-ratio error switch as it stands
					// at creation time.
					if (headerAndDataPane2 == null)
					{
						Object bo = ws.get(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW);
						boolean showToolTip = false;
						if (bo instanceof Boolean)
						{
							showToolTip = ((Boolean) bo).booleanValue();
						}
						gPane2 = new GenePane(buildName,chrName,showToolTip)
						{
		    			@Override
		    			protected void calculateRefseqStartStopOnMouseRelease(
									MouseEvent e)
							{
								calculateRefseqStartStop(e);
							}
						};
						addMouseListeners(gPane2);
						chrPane2 = gPane2.getRenderer();
						chrPane2.setIntensityPane(chrPane2.isSecondIntensityPane());
						chrPane2.setScale(chrPane2.getScaleForSecondPane());
						chrPane2.setLogRatioErrorVisible(logRatioError);
						
						
						hPane2 = new HeaderPane(this.disableScaleForHeaderPaneForTE());
						hPane2.setScaleType(chrPane2.getScaleForSecondPane());
						hPane2.setIntensityPane(chrPane2.isSecondIntensityPane());
						headerAndDataPane2 =  new HeaderAndDataPane(gPane2, hPane2);
						headerAndDataPane2.setName(INTENSITY_PANEL);
					}
					headerAndDataPaneForOverLapped.addTrack(headerAndDataPane2);
				}
			}else{
				if (headerAndDataPane2 != null
						&& headerAndDataPaneForOverLapped
								.contains(headerAndDataPane2))
				{
					headerAndDataPaneForOverLapped.remove(headerAndDataPane2);
                
				}
			}
			// The active set is fixed here, before validateTrackVisibility, which edits whichever
			// set is active.
			currentHeaderAnddataPane=headerAndDataPaneForOverLapped;
		} else {
			currentHeaderAnddataPane=headerAndDataPaneForStacked;
		}

		validateTrackVisibility();

		// The scroll policy is reapplied because the perspective may have changed since
		// createView.
		setScrollPolicyForOverlap(scrollPane);

		Container pane = getContentPane();

			pane.setBackground(java.awt.Color.white);

			// The card shown follows the layout decision above; restructurePanel runs only for the
			// overlapped set, whose rows were just rebuilt.
			CardLayout cardLayout = (CardLayout) cardPane.getLayout();

            if (overlapped)
            {
                cardLayout.show(cardPane, OVERLAPPED);
            }
            else
            {
                cardLayout.show(cardPane, STACKED);
            }
            if(overlapped)
            {
                this.currentHeaderAnddataPane.restructurePanel();
            }
                   
			// Default perspective: nothing rotated, page buttons show up/down icons, plots in
			// column 2 beside the scale and the optional cytoband strip. Any other perspective
			// rotates every pane and places the cytoband strip and the scale below the plots.
			if (CGHViewComponent.currentPerspective
					.equals("Default"))
			{

				scrollPane
						.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

				scrollPane
						.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

				// The content pane is emptied and refilled on every refresh so the grid can change
				// between the two arrangements.
				pane.removeAll();

				pageUpBtn.setIcon(upIcon);

				pageDownBtn.setIcon(downIcon);

				
                this.cytoPane.setViewRotated(false);

                ArrayList trackList = this.currentHeaderAnddataPane.getAllTracks();
				HeaderAndDataPane hnDPObject = null;

				for (int i = 0; i < this.currentHeaderAnddataPane.getNoOfTracks(); i++)
				{

					hnDPObject = (HeaderAndDataPane) trackList.get(i);

					((GenePane) hnDPObject.getDataPane()).setViewRotated(false);
                }

				this.bpScale.setViewRotated(false);

				this.currentHeaderAnddataPane.setAlignment(2);

				this.stackedPane.setAlignment(22);

				// Header panes are only touched once their row has been created.
				if(headerAndDataPane!=null){
					this.hPane.setViewRotated(false);
				}
				if(this.headerAndDataPane2!=null){
					this.hPane2.setViewRotated(false);
				}
				if(this.headerAndDataPane3!=null){
					this.hPane3.setViewRotated(false);
				}

				pane.add(topPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));

				// Top inset that lines the scale and cytoband strip up with the first plot row: 15
				// when overlapped, 30 when stacked, 45 when stacked with more than one plot per
				// array; the bottom inset is 14.
				int bottomHeight = 14;		
				
				int heightForTopAndBottom = 15;
				
				if (!overlapped)
                {                    
					
					heightForTopAndBottom = heightForTopAndBottom + 15;
					
					if(totalPlots>1){
						heightForTopAndBottom = heightForTopAndBottom + 15;
					}
				}
                
                // The cytoband strip is added only when SHOW_CYTO_IN_GENE_VIEW is true; it is 35
                // pixels wide here and 25 pixels high in the rotated arrangement.
                if (ws.get(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW) != null && ((Boolean)ws.get(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW)).booleanValue())
                {
                    cytoPane.setPreferredSize(new Dimension(35, 100));
                    cytoPane.setMaximumSize(new Dimension(35, 100));                                    
                    cytoPane.setMinimumSize(new Dimension(35, 100));

                    pane.add(cytoPane, new GridBagConstraints(1, 1, 1, 1,
                                            0.0, 1.0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.VERTICAL,
                    new Insets(heightForTopAndBottom, 0, bottomHeight, 0), 0, 0));
                }

                pane.add(bpScale, new GridBagConstraints(0, 1, 1, 1, 0.0,
                        1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(heightForTopAndBottom, 0, bottomHeight, 0), 0, 0));

                pane.add(cardPane, new GridBagConstraints(2, 1, 1, 1, 1.0,
                        1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 5, 0),
                        0, 0));
					
                pane.validate();
		}
		else
		{
				scrollPane
						.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

				scrollPane
						.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

				pane.removeAll();

				pageUpBtn.setIcon(leftIcon);

				pageDownBtn.setIcon(rightIcon);

                ArrayList trackList = this.currentHeaderAnddataPane
                        .getAllTracks();
				HeaderAndDataPane hnDPObject = null;

				for (int i = 0; i < this.currentHeaderAnddataPane.getNoOfTracks(); i++)
				{

					hnDPObject = (HeaderAndDataPane) trackList.get(i);

					((GenePane) hnDPObject.getDataPane()).setViewRotated(true);
                }

				this.bpScale.setViewRotated(true);

                this.cytoPane.setViewRotated(true);

                this.currentHeaderAnddataPane.setAlignment(1);

				this.stackedPane.setAlignment(21);

				if(this.headerAndDataPane!=null){
					this.hPane.setViewRotated(true);
				}
				if(this.headerAndDataPane3!=null){
					this.hPane3.setViewRotated(true);
				}
				if(this.headerAndDataPane2!=null){
					this.hPane2.setViewRotated(true);
				}
                
                // Right inset that keeps the scale and cytoband strip within the plots' width in
                // the rotated arrangement.
                int xThickness = 14;

				pane.add(topPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 100, 0));

                if(ws.get(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW)!=null && (Boolean)ws.get(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW)){
                    cytoPane.setPreferredSize(new Dimension(100, 25));
                    cytoPane.setMaximumSize(new Dimension(100, 25));
                    cytoPane.setMinimumSize(new Dimension(100, 25));
                    pane.add(cytoPane, new GridBagConstraints(0, 2, 1, 1, 1.0,
                		0.0, GridBagConstraints.NORTHWEST,
                		GridBagConstraints.HORIZONTAL,
                		new Insets(0, 30,
                                5, xThickness), 0, 0));
                }
				pane.add(bpScale, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
						GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 30, 0, xThickness), 0, 0));


				// Rotated grid: title in row 0, plots in row 1, cytoband strip in row 2, scale in
				// row 3, all in column 0.
				pane.add(cardPane, new GridBagConstraints(0, 1, 1, 1, 1.0,
						1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 15, 0, 5), 0, 0));

                pane.validate();
		}

		

		// The visible range is the cursor plus or minus half the RefSeq length, clipped to 0 and
		// to the chromosome's last position; cursor 100,000 and length 300,000 give 0 to 250,000.
		double start = ws.getCursorPosition();

		double length = ws.getRefSeqPosLength();

		double min = start - (length / 2.0);

		double max = start + (length / 2.0);

		if (min < 0)
			min = 0;

		final double MAX = GenomeBuild.getChrMaxStop(buildName, chrName);

		if (max > MAX)
		{
			max = MAX;
		}

		// Any perspective other than Default draws rotated.
		boolean isViewRotated = false;

		if (!CGHViewComponent.currentPerspective
				.equals("Default"))
		{
			isViewRotated = true;
		}
	   ChromosomeDataPane renderer=null;
	   if (gPane != null)
        {
            ArrayList trackList = this.currentHeaderAnddataPane.getAllTracks();
           HeaderAndDataPane headerandDataPane = null;

        for (int i=0;i<this.currentHeaderAnddataPane.getNoOfTracks();i++){
       	 	headerandDataPane = (HeaderAndDataPane) trackList.get(i);
        	GenePane tempGenePane = ((GenePane) headerandDataPane
                   .getDataPane());

        // Track rows keep the build of their own pane, which can differ from the view's build; all
        // other rows use the current build.
        if (!tempGenePane.getRenderer().isTrack())
           {
            tempGenePane.getRenderer().setChrInfo(buildName,chrName, min, max);
            }
       else
       {
              tempGenePane.getRenderer().setChrInfo(tempGenePane.getChrPane().getBuildName(), chrName, min, max);
           }
        }

		// The scale is set with the range cast to int, dropping fractions.
		if (bpScale != null)
        {
            bpScale.setScale((int) min, (int) max, 6);
        }
		
		ArrayList rendereTrackList= this.currentHeaderAnddataPane.getAllTracks();
		for(int i=0;i<this.currentHeaderAnddataPane.getNoOfTracks();i++){
			GenePane dataPaneObj = (GenePane)((HeaderAndDataPane)rendereTrackList.get(i)).getDataPane();
			renderer = dataPaneObj.getRenderer();
			renderer.setViewRotated(isViewRotated);
			// b marks rows that carry log-ratio overlays: intensity rows and rows that are neither
			// copy number nor a track. Only those get scatter, moving average, aberration, CNVR,
			// error, penetrance, common aberration and ChIP overlays, while ASCN and LOH appear
			// only on copy-number rows.
			boolean b = (renderer.isIntensityPane()|| (!renderer.isCopyNumberPane() && !renderer.isTrack()));
			renderer.setScatterPlotVisible(b ? scatter : false);
			renderer.setMovingAvergateVisible(b ? movingAvg : false);
			renderer.setAberrationVisible(b ? aberrationPlot : false);
			renderer.setAberrationLegendVisible(b ? aberLegend : false);
			if(renderer.isCopyNumberPane()){
				renderer.setAscnVisible(ascnPlot);
				renderer.setLohVisible(lohPlot);
			}else{
				renderer.setAscnVisible(false);
				renderer.setLohVisible(false);
			}
			
			renderer.setCnvrVisible(b ? cnvrPlot: false );
				renderer.setLogRatioErrorVisible(b ? logRatioError: false);
                renderer.setPentrancePlotVisible(b ? penetrancePlot: false);
                renderer.setCommonAberrationVisible(b ? commonAberVisible: false);
				
				renderer.setEventVisible(b ? CGHUtil.tellChIPState(3): false);
				
		        renderer.setChipConekLineVisible(b ? CGHUtil.tellChIPState(1): false);
		        
		        renderer.setChipProbesVisible(b ? CGHUtil.tellChIPState(2): false);

			// Copy-number rows force the ASCN tooltip switch on and read it back; other rows
			// follow the scatter tooltip switch, taken as off when it is not a Boolean.
			if(renderer.isCopyNumberPane()){
				
					ws.set(CGHWorkspaceKeys.IS_ASCN_TIP_VISIBLE_IN_GENE_VIEW, true);
					Object bo = ws.get(CGHWorkspaceKeys.IS_ASCN_TIP_VISIBLE_IN_GENE_VIEW);
					boolean showToolTip = false;
					if (bo instanceof Boolean)
					{
						showToolTip = ((Boolean) bo).booleanValue();
						renderer.setShowToolTip(showToolTip);
					}else{
						renderer.setShowToolTip(showToolTip);
					}
				
			}else{
				
				Object bo = ws.get(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW);
				boolean showToolTip = false;
				if (bo instanceof Boolean)
				{
					showToolTip = ((Boolean) bo).booleanValue();
					renderer.setShowToolTip(showToolTip);
				}else{
					renderer.setShowToolTip(showToolTip);
				}
			}

			// The image is refreshed after all switches are set, so the new range and overlays are
			// drawn together.
			dataPaneObj.refreshImage();
			if (rendereTrackList.size() > 0)
	        {
	    	 JComponent headerPaneObj= ((HeaderAndDataPane)rendereTrackList.get(i)).getHeaderPane();
	             // Penetrance follows b in the header as in the renderer, while common aberrations
	             // are marked only in the header of the first row.
	             if (headerPaneObj instanceof HeaderPane)
	             {
	            	 ((HeaderPane)headerPaneObj).setPenetrancePlotVisible(b ? penetrancePlot: false);
	            	 ((HeaderPane)headerPaneObj).setCommonAberrationVisible(i == 0 ? commonAberVisible: false);
	             }
	         }
		}
		// The cytoband strip shows the same clipped range, with band drawing and the big flag
		// turned off on each refresh.
		cytoPane.setDrawBands(false);
        cytoPane.setChrInfo(buildName, chrName);
        cytoPane.setMinPos(min);
        cytoPane.setMaxPos(max);
        cytoPane.big = false;

		updateTitle();
		
		// Zoom out is disabled once the unclipped length reaches the chromosome's last position,
		// and zoom in once the length is 1 base or less.
		if(length >= GenomeBuild.getChrMaxStop(buildName, chrName)){
			this.zoomOutBtn.setEnabled(false);
		}else {
			this.zoomOutBtn.setEnabled(true);
		}
		
		if(length <= 1.0 ){
			this.zoomInpBtn.setEnabled(false);
			
		}else{
			this.zoomInpBtn.setEnabled(true);
			
		}
	}
		
		// Stacked layout: builds one group of totalPlots panes per selected array, in the offset
		// order worked out above, and hands them with their names to stackedPane.
		if(!overlapped){
		
		String[] visiblearrayNames=new String[0];
		
		HeaderAndDataPane[] array = new HeaderAndDataPane[0];
		
		if (experiments != null)
		{
		    Experiment sel = experiments.getSelectedExperiment();
		    
		    if(sel != null ) {

		       	MicroArrayInfo arrays[] = sel.getSelectedArrays();
		       	int arrayCount = arrays.length;

		    	if (arrays != null) 
		    	{
		    		// Panes are stored at totalPlots * i plus the panel offset; two arrays with
		    		// all three panels give six slots, with array 1 using slots 3, 4 and 5.
		    		int totalPanes = arrayCount * totalPlots;

		    		HeaderAndDataPane[] arrayPanes = new HeaderAndDataPane[totalPanes];

		    		String[] arrayPaneNames = new String[totalPanes];
                    
		    		for(int i = 0;i< arrays.length;i++) {
		    			
		    			String id=arrays[i].getArray().getId();
		    			
		    			// Per-array maximum copy number for this chromosome from the SNP result;
		    			// it stays -1 when the result, SNP data, map or entry is missing.
		    			double maxCopyNumbValue=-1.0;
		    			
		    			AberrationResults aberrationResults = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
			               
			            AberrationResult aResult = (AberrationResult) aberrationResults
			                       .getResultById(id);
			            
			            if (aResult != null)
		                {
		                    SNPResult snpResult = aResult
		                          .getSnpResult();
		                           
		                    if (snpResult != null)
		                    {
		                        LinkedHashMap chrToMaxCopyNum = snpResult
		                                              .get_CN_Max_For_Scale();
		                                          
		                        if (chrToMaxCopyNum != null)
		                        {
		                            Float copyNum = (Float) chrToMaxCopyNum
		                                          .get(this.chrName);
	                                              
		                            if (copyNum != null)
		                            {
		                               maxCopyNumbValue = copyNum
		                                          .floatValue();
		                            }
		                        }
		                    }
		                }
		    			
		    		    int logRatioPlotForArray=(totalPlots*i);
		    			 
		    			int copyNumPlotForArray=(logRatioPlotForArray+copyNumberPanelIdx);
			            
			            int intensityPlotForArray=(logRatioPlotForArray+intensityPanelIdx);
			            
		    			// Log-ratio pane for the array: first-pane scale, all log-ratio overlays
		    			// from the switches read above, no ASCN or LOH.
		    			if(this.showLogratioPanel){
							   
						    GenePane gArr = new GenePane(buildName,chrName,id){	    			
								@Override
				    			protected void calculateRefseqStartStopOnMouseRelease(
											MouseEvent e)
									{
										calculateRefseqStartStop(e);
									}
							};
							addMouseListeners(gArr);
							ChromosomeDataPane arrRenderer = gArr.getRenderer();
							arrRenderer.setChrInfo(buildName, chrName, min, max);
							arrRenderer.setScale(arrRenderer.getScaleForFirstPane());
							arrRenderer.setIntensityPane(arrRenderer.isFirstIntensityPane());
							arrRenderer.setScatterPlotVisible(scatter);
							arrRenderer.setMovingAvergateVisible(movingAvg);
							arrRenderer.setAberrationVisible(aberrationPlot);
							arrRenderer.setCnvrVisible(cnvrPlot);
							arrRenderer.setLogRatioErrorVisible(logRatioError);
							arrRenderer.setPentrancePlotVisible(penetrancePlot);
							arrRenderer.setChipConekLineVisible(CGHUtil.tellChIPState(1));
							arrRenderer.setChipProbesVisible(CGHUtil.tellChIPState(2));
							arrRenderer.setEventVisible(CGHUtil.tellChIPState(3));
							arrRenderer.setAberrationLegendVisible(aberLegend);
							arrRenderer.setAscnVisible(false);
							arrRenderer.setLohVisible(false);
							arrRenderer.setCommonAberrationVisible(commonAberVisible);

							HeaderPane hPArr = new HeaderPane(this.disableScaleForHeaderPaneForTE());
							hPArr.setScaleType(arrRenderer.getScaleForFirstPane());
							hPArr.setPenetrancePlotVisible(penetrancePlot);

							arrayPanes[logRatioPlotForArray] = new HeaderAndDataPane(gArr, hPArr);

							// Combined arrays get their design name appended in parentheses; the
							// middle argument 0, 1 or 2 tells getMANameWithSettings which of the
							// three plots the name is for.
							if (arrays[i].getArray() instanceof CombinedMicroArray)
							{
								arrayPaneNames[logRatioPlotForArray] = getMANameWithSettings(
										arrays[i].getName(), 0, arrays[i].getArray().getId()) + "("
										+ arrays[i].getArray().getDesign().getName() + ")";
							}
							else
							{
								arrayPaneNames[logRatioPlotForArray] = getMANameWithSettings(
										arrays[i].getName(), 0, arrays[i].getArray().getId());
							}

							arrRenderer.setViewRotated(isViewRotated);
							hPArr.setViewRotated(isViewRotated);
							arrayPanes[logRatioPlotForArray].setAlignment(1, isViewRotated);
							// clickListener was just set by addMouseListeners(gArr), so the
							// renderer gets the same click handler as its pane.
							arrRenderer.addMouseListener(clickListener);
						}
				    		   
		    			// Copy-number pane: copy-number scale and the array's own maximum, only
		    			// the ASCN and LOH overlays, drawn with a border.
		    			if(this.showCopyNumPanel){
    			
						    GenePane gArr = new GenePane(buildName,chrName,id){	    			
								@Override
				    			protected void calculateRefseqStartStopOnMouseRelease(
											MouseEvent e)
									{
										calculateRefseqStartStop(e);
									}
							};
							addMouseListeners(gArr);
							ChromosomeDataPane arrRenderer = gArr.getRenderer();
							arrRenderer.setChrInfo(buildName, chrName, min, max);
							arrRenderer.setScale(arrRenderer.getScaleForCopyNumberPane());
							arrRenderer.setCopyNumberPane(true);
							arrRenderer.setMaxCopyNumValue(maxCopyNumbValue);
							arrRenderer.setScatterPlotVisible(false);
							arrRenderer.setMovingAvergateVisible(false);
							arrRenderer.setAberrationVisible(false);
							arrRenderer.setAberrationLegendVisible(false);
							arrRenderer.setAscnVisible(ascnPlot);
							arrRenderer.setLohVisible(lohPlot);
							arrRenderer.setCnvrVisible(false);
							arrRenderer.setLogRatioErrorVisible(false);
							arrRenderer.setPentrancePlotVisible(false);
							arrRenderer.setCommonAberrationVisible(false);

							HeaderPane hPArr = new HeaderPane(this.disableScaleForHeaderPaneForTE());
							hPArr.setScaleType(arrRenderer.getScaleForCopyNumberPane());
							hPArr.setCopyNumberPane(true);
							hPArr.setMaxCopyNumValue(maxCopyNumbValue);
							hPArr.setPenetrancePlotVisible(false);

							arrayPanes[copyNumPlotForArray] = new HeaderAndDataPane(gArr, hPArr);

							if (arrays[i].getArray() instanceof CombinedMicroArray)
							{
								arrayPaneNames[copyNumPlotForArray] = getMANameWithSettings(
										arrays[i].getName(), 1, arrays[i].getArray().getId()) + "("
										+ arrays[i].getArray().getDesign().getName() + ")";
							}
							else
							{
								arrayPaneNames[copyNumPlotForArray] = getMANameWithSettings(
										arrays[i].getName(), 1, arrays[i].getArray().getId());
							}

							arrayPanes[copyNumPlotForArray].setBorder(true);
							arrRenderer.setViewRotated(isViewRotated);
							hPArr.setViewRotated(isViewRotated);
							arrayPanes[copyNumPlotForArray].setAlignment(1, isViewRotated);
							arrRenderer.addMouseListener(clickListener);
		    			}
					    		      
		    			// Intensity pane: second-pane scale and intensity flag, the log-ratio
		    			// overlays except the aberration legend, drawn with a border.
		    			if(this.isMultipleScale)
	    				{
	    				    GenePane gArr = new GenePane(buildName,chrName,id){	    			
								@Override
				    			protected void calculateRefseqStartStopOnMouseRelease(
											MouseEvent e)
									{
										calculateRefseqStartStop(e);
									}
							};
							addMouseListeners(gArr);
							ChromosomeDataPane arrRenderer = gArr.getRenderer();
							arrRenderer.setScale(arrRenderer.getScaleForSecondPane());
							arrRenderer.setChrInfo(buildName, chrName, min, max);
							arrRenderer.setIntensityPane(arrRenderer.isSecondIntensityPane());
							arrRenderer.setScatterPlotVisible(scatter);
							arrRenderer.setMovingAvergateVisible(movingAvg);
							arrRenderer.setAberrationVisible(aberrationPlot);
							arrRenderer.setAberrationLegendVisible(false);
							arrRenderer.setAscnVisible(false);
							arrRenderer.setLohVisible(false);
							arrRenderer.setCnvrVisible(cnvrPlot);
							arrRenderer.setLogRatioErrorVisible(logRatioError);
							arrRenderer.setPentrancePlotVisible(penetrancePlot);
							arrRenderer.setChipConekLineVisible(CGHUtil.tellChIPState(1));
							arrRenderer.setChipProbesVisible(CGHUtil.tellChIPState(2));
							arrRenderer.setEventVisible(CGHUtil.tellChIPState(3));
							arrRenderer.setCommonAberrationVisible(commonAberVisible);

							HeaderPane hPArr = new HeaderPane(this.disableScaleForHeaderPaneForTE());
							hPArr.setScaleType(arrRenderer.getScaleForSecondPane());
							hPArr.setIntensityPane(arrRenderer.isSecondIntensityPane());
							hPArr.setPenetrancePlotVisible(penetrancePlot);

							arrayPanes[intensityPlotForArray] = new HeaderAndDataPane(gArr, hPArr);

							if (arrays[i].getArray() instanceof CombinedMicroArray)
							{
								arrayPaneNames[intensityPlotForArray] = getMANameWithSettings(
										arrays[i].getName(), 2, arrays[i].getArray().getId()) + "("
										+ arrays[i].getArray().getDesign().getName() + ")";
							}
							else
							{
								arrayPaneNames[intensityPlotForArray] = getMANameWithSettings(
										arrays[i].getName(), 2, arrays[i].getArray().getId());
							}

							arrayPanes[intensityPlotForArray].setBorder(true);
							arrRenderer.setViewRotated(isViewRotated);
							hPArr.setViewRotated(isViewRotated);
							arrayPanes[intensityPlotForArray].setAlignment(1, isViewRotated);
							arrRenderer.addMouseListener(clickListener);
	    				}
		    		}

		    		stackedPane.setComponents(arrayPaneNames, arrayPanes);
		    	}
		    	else
		    	{
		    		// With no array list, or below with no selected experiment, the stacked pane
		    		// is given empty name and pane arrays.
		    		stackedPane.setComponents(visiblearrayNames, array);
		    	}
		    }
		    else
		    {
		    	stackedPane.setComponents(visiblearrayNames, array);
		    }
		    // The title's list of array names is refreshed only when an experiment set exists.
		    updateTitleWithArrayName();
		}
		}
	}
/**
 * Rebuilds the title from the workspace cursor and length rather than from a renderer, so it
 * matches the range display derives from the same values.
 */
protected void updateTitle()
{
    WorkSpace ws = WorkSpace.getInstance();
    String buidName = ws.getBuidName();
    
    try
    {
        int chrIndex = ws.getSelectedChrIndex();
        
        String[] chrArray = GenomeBuild.getAllChromosomes(buidName);
        
        // The selected chromosome index is 1-based, hence chrIndex - 1; a leading "chr" is
        // stripped.
        String chr = (chrArray[chrIndex-1].startsWith("chr") ? chrArray[chrIndex-1].replaceFirst("chr","") : chrArray[chrIndex-1]);
        
        double start = ws.getCursorPosition();
        
        double length = ws.getRefSeqPosLength();
        
        double min = start-(length/2.0); 
    
        double max = start+(length/2.0);
        
        int minInt = (int)min;
        
        // Only the start shown is clipped to 0; the end and the length are not, so cursor 500 and
        // length 2,000 show 0-1500 with the length formatted from 2,000.
        if (min < 0)
        {
            minInt = 0;
        }
        
        String formatedLength = PlotUtil.getDoubleAsExponentailStr(max - min, 4, false);
        
        String title = chr + ": " + minInt + "-" + (int)max + ", " +  formatedLength; 
        
        this.titlePane.setText(title);
    }
    catch (CGHException e)
    {
        String strPopupTitle = CGHMessages.getErrorMessage(2);

        JOptionPane.showMessageDialog(CGHUIManager.frame,
                e.getMessage(), strPopupTitle,
                JOptionPane.ERROR_MESSAGE);
    }
    catch (IncompleteImportException e)
    {
        String strPopupTitle = CGHMessages.getErrorMessage(2);

        JOptionPane.showMessageDialog(CGHUIManager.frame,
                e.getMessage(), strPopupTitle,
                JOptionPane.ERROR_MESSAGE);
    }
}

	/**
	 * wrapper method to handle the exception throws by call command.
	 *
	 * @param command
	 */
	protected void callMyCommand(String command)
	{
		// A failing command is printed to standard error and not rethrown, so the button handlers
		// go on to updateTitle.
		try
		{
			super.callCommand(command);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the context menu for a right click on a plot pane. The gene list item is always
	 * present; the track, probe ID list, copy number, UCSC, search and preference items depend on
	 * APPLICATION_CONTEXT and the pane kind, and the menu is shown only when WORK_MODE equals 2.
	 */
	private void showPopup(final MouseEvent mouseEvent) {
		final WorkSpace ws = WorkSpace.getInstance();

        final JComponent comp = (JComponent) mouseEvent.getSource();

		// The source's parent must be a HeaderAndDataPane whose header is a HeaderPane; the
		// copy-number flag is read from that header.
		final HeaderPane headerPane = (HeaderPane) ((HeaderAndDataPane) comp.getParent())
                .getHeaderPane();

		boolean isCopyNumberPane = headerPane.isCopyNumberPane();

		JPopupMenu popup = new JPopupMenu();

		String strGenes = super.getLiteral(5125);

		JMenuItem mi = new JMenuItem(strGenes);

		mi.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{

				 // Several items open the same gene list dialog command; CREATE_TRACK_MODE tells
				 // it which mode to open in.
				 ws.set(CGHWorkspaceKeys.CREATE_TRACK_MODE,
                         CreateGeneListUI.GENE_LIST);

				callCommand("POP_UP_GENELIST_DIALOG");
			}
		});

		popup.add(mi);

		// The track item is added unless the context is 6, 1 or 5, and context 2 gives it a
		// different label.
		if (((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 6
				&& ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 1
				&& ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 5) {

			JMenuItem mi1;

			if (((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 2)
            {
				mi1 = new JMenuItem(super.getLiteral(30247));
			}
			else
			{
				mi1 = new JMenuItem(super.getLiteral(31224));
			}

			mi1.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
                         ws.set(CGHWorkspaceKeys.CREATE_TRACK_MODE,
                                 CreateGeneListUI.TRACK);

					callCommand("POP_UP_GENELIST_DIALOG");
				}
			});

			popup.add(mi1);
		}

		// The probe ID list item is left off copy-number panes and contexts 6, 1, 5 and 2; it
		// shows a warning instead of the dialog when no experiment is selected.
		if (!isCopyNumberPane
				&& ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 6
				&& ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 1
				&& ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 5) {
			if (((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 2)
            {
				JMenuItem menuItem2 = new JMenuItem(super
						.getLiteral(32015));

				menuItem2.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent ae)
					{
						if (ws.getSelectedExperiment() != null)
						{
							callCommand("CREATE_PROBE_ID_LIST_DIALOG");
						}
						else 
						{
							String strPopupTitle = "Warning";
							
							JOptionPane.showMessageDialog(CGHUIManager.frame,
    							CGHMessages.getMessage(12009),
    							strPopupTitle,
    							JOptionPane.WARNING_MESSAGE);								
						}
					}
				});

				popup.add(menuItem2);
			}
		}

		// The copy number item is added only outside contexts 6, 1, 2 and 5, and opens the gene
		// list dialog in copy-number mode.
		if (((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 6
				&& ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 1
				&& ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 2
				&& ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 5) {
			JMenuItem copyNumberItem = new JMenuItem(getLiteral(31175));

			copyNumberItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent actionEvent)
				{
					ws.set(CGHWorkspaceKeys.CREATE_TRACK_MODE, CreateGeneListUI.SHOW_COPY_NUMBER);
					callCommand("POP_UP_GENELIST_DIALOG");
				}
			});

			popup.add(copyNumberItem);

    	}

    	JMenuItem menuItem1 = new JMenuItem(getLiteral(30901));

		menuItem1.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				callCommand("SHOW_TRACK_IN_UCSC_DIALOG");
			}
		});

		// Outside context 2 the UCSC item is added; in context 2 it is replaced by the search
		// items, and only when the application type is 2.
		if (((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() != 2)
        {
    		popup.add(menuItem1);
    	}
    	else
        {
    		if (CGHUtil.getApplicationType() == 2)
            {
      			JMenuItem genomeViewSearchItem1 = new JMenuItem(getLiteral(31066));

        			genomeViewSearchItem1.addActionListener(new ActionListener()
        			{
    				@Override
    				public void actionPerformed(ActionEvent ae)
                    {
                        // Both search items turn gene list search off and switch to the Search tab
                        // of the Design component before running their search command.
                        ws.set(CGHWorkspaceKeys.IS_SEARCH_ON_GENELIST, new Boolean(false));

                        CGHUIManager uiMgr = CGHUIManager.getInstance();

                        uiMgr.getUpdatedMenuBar().getTabbedPane().selectComponentByName(
                                "Design");

                        uiMgr.setTabSelected("Search");

                        callCommand("RENDER_SIMPLE_HDSEARCH");
                    }
                });

      			// The first search item is limited to CGH, ChIP and CH3 applications; the second
      			// is always added in this branch.
      			if (CGHUtil.isCGH() || CGHUtil.isChIP() || CGHUtil.isCH3())
                {
           		    popup.add(genomeViewSearchItem1);
                }

    			JMenuItem genomeViewSearchItem2 = new JMenuItem(getLiteral(31067));

                    genomeViewSearchItem2.addActionListener(new ActionListener()
        			{
    				@Override
    				public void actionPerformed(ActionEvent ae)
	    			{
                        ws.set(CGHWorkspaceKeys.IS_SEARCH_ON_GENELIST, new Boolean(false));

                        CGHUIManager uiMgr = CGHUIManager.getInstance();

                        uiMgr.getUpdatedMenuBar().getTabbedPane().selectComponentByName("Design");

                        uiMgr.setTabSelected("Search");

		    				callCommand("SEARCH_CHROMOSOMAL_PROBE");
    				}
	    		});

           		popup.add(genomeViewSearchItem2);
      		}
    	}

    	JMenuItem mi2 = new JMenuItem(CGHMessages
            .getMessage("PREFERENCES_DIALOG_TITLE"));

    	mi2.addActionListener(new ActionListener()
        {
    		@Override
    		public void actionPerformed(ActionEvent actionEvent)
            {
    			// Both preference items set the same workspace flags and differ only in the
    			// command they run.
    			ws.set(CGHWorkspaceKeys.VIEW_FLAG, new Integer(2));

                ws.set(CGHWorkspaceKeys.SELECTED_TABBED_INDEX_FOR_UPD, new Integer(0));
                 
   				callCommand("SHOW_USER_PREFERENCE_DLG_FROM_HOME");
         }
        });

   		popup.add(mi2);

        JMenuItem menuItem2 = new JMenuItem(CGHMessages.getMessage("VIEW_PREFERENCES_DIALOG_TITLE"));

		menuItem2.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
                    ws.set(CGHWorkspaceKeys.VIEW_FLAG, new Integer(2));
                     
                    ws.set(CGHWorkspaceKeys.SELECTED_TABBED_INDEX_FOR_UPD, new Integer(0));
                     
					callCommand("SHOW_USER_PREFERENCE_DLG_FROM_VIEW");
			}
		});
		popup.add(menuItem2);

		Integer context = (Integer)ws.get(CGHWorkspaceKeys.WORK_MODE);

		if (new Integer(2).equals(context))// Object.equals() method is used to
            // avoid null check and handling
            // of NullPointerException
        {
            popup.show(comp, mouseEvent.getX(), mouseEvent.getY());
		}
	}

	/**
	 * Turns a mouse release into a new region: a rubber-band drag taller than 3 pixels becomes a
	 * selection rectangle, and anything else is handled as a click on the cytoband strip or a data
	 * pane; either way PAINT_SELECTED_CHR_VIEW redraws.
	 */
	private void calculateRefseqStartStop(MouseEvent repaintEvent){


	if (repaintEvent.getSource() instanceof RubberBandEffectPane){
		
		Rectangle2D trackRect = ((RubberBandEffectPane)repaintEvent.getSource()).getRect();
		
		// A missing or flat rectangle falls through to the click handling below.
		if (trackRect == null || trackRect.getHeight()<=3){
			// no usable selection, handled as a click below
		}else{
			
			double min=0, max=0;

			RubberBandEffectPane draggedPane = (RubberBandEffectPane)repaintEvent.getSource();
			ChromosomeDataPane dataPaneObj = draggedPane.getRenderer();

			// In rotated panes position runs along x, so the drag's x and width map onto the range
			// with 6 taken off the range before scaling; range 1,000,000 to 1,100,006 with h =
			// 500, x 100 and width 50 gives 1,020,000 to 1,030,000.
			if (gPane.isViewRotated())
			{
				double h = 0;

				if (!CGHUIManager.overLapping)
				{
						// In the stacked layout the header height and one pixel are taken off the
						// size of the dragged pane, so that only the plotting area maps onto the
						// visible base-pair range.
						h = draggedPane.getWidth() - hPane.getHeight() - 1;
				}
				else
				{
						h = draggedPane.getWidth();
				}

			min = dataPaneObj.getMinPos()
						+ ((dataPaneObj.getMaxPos() - dataPaneObj.getMinPos() - 6.0)
								* trackRect.getX() / h);

				max = dataPaneObj.getMinPos()
						+ ((dataPaneObj.getMaxPos() - dataPaneObj.getMinPos() - 6.0)
								* (trackRect.getX() + trackRect.getWidth()) / h);
			}
			else
			{
				// Unrotated panes map y and height onto the full range; range 0 to 100,000 with h
				// = 400, y 40 and height 20 gives 10,000 to 15,000.
				if (!CGHUIManager.overLapping){
					
					double h = draggedPane.getHeight() - hPane.getHeight() - 1;

				min = dataPaneObj.getMinPos()
							+ ((dataPaneObj.getMaxPos() - dataPaneObj
									.getMinPos())
									* trackRect.getY() / h);

				max = dataPaneObj.getMinPos()
							+ ((dataPaneObj.getMaxPos() - dataPaneObj
									.getMinPos())
									* (trackRect.getY() + trackRect.getHeight()) / h);

				}else{
					
					double h = draggedPane.getHeight();

				min = dataPaneObj.getMinPos()
							+ ((dataPaneObj.getMaxPos() - dataPaneObj
									.getMinPos())
									* trackRect.getY() / h);

				max = dataPaneObj.getMinPos()
							+ ((dataPaneObj.getMaxPos() - dataPaneObj
									.getMinPos())
									* (trackRect.getY() + trackRect.getHeight()) / h);
							
				}
				
				
			}
			
			
			// A span that is zero or negative is replaced by one that ends at max and starts 1,000
			// earlier.
			if(max<=min){
				min=max-1000;
			}
			// The rectangle goes into the shared manager that the page buttons clear, and the
			// return skips the click handling.
			GeneViewRectangleManager.getInstance().addRectangle(min, max);
			
			objLogger.debug("Calling commands PAINT_SELECTED_CHR_VIEW on mouse released");
			super.callCommand("PAINT_SELECTED_CHR_VIEW");

			return;
		}
	}

	// Clicks are passed to the clicked component's clickedPoint, then trigger the same redraw as a
	// drag.
	if (repaintEvent.getSource() instanceof CytobandsPane){
		((CytobandsPane) repaintEvent.getSource()).clickedPoint(repaintEvent.getPoint());
		objLogger.debug("Calling commands PAINT_SELECTED_CHR_VIEW on mouse click");
		super.callCommand("PAINT_SELECTED_CHR_VIEW");
	}else if (repaintEvent.getSource() instanceof ChromosomeDataPane){  	   
		((ChromosomeDataPane) repaintEvent.getSource()).clickedPoint(repaintEvent.getPoint());
		objLogger.debug("Calling commands PAINT_SELECTED_CHR_VIEW on mouse click");
		super.callCommand("PAINT_SELECTED_CHR_VIEW");		
		}
	}
	
	
	/**
	 * Refreshes the scatter plot shown in the drop-down; errors are printed and not passed on.
	 */
	public void display_scatter()
	{
		if (scatterPane != null)
		{
			try
			{
				scatterPane.display();
	            scatterPane.updateSettings();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns false only for APPLICATION_CONTEXT 5 and true otherwise, and the result is passed to
	 * every HeaderPane made here; the Integer cast unboxes, so the key must be set.
	 */
	private boolean disableScaleForHeaderPaneForTE(){
		
		if (((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() == 5){
			return  false;
		}else{
			return true;
		}
		
	
	}
	
	/**
	 * Content of the scatter drop-down window: a close icon above the scatter plot pane, inside a
	 * rounded border.
	 */
	class HeaderPanel extends CGHPanel {

		private MouseAdapter clickListener;

		public JPanel createUI(){

			this.setBorder(new RoundedBorder(6));
			this.setBackground(Color.WHITE);
			this.setLayout(new GridBagLayout());

			
			// scatterPane is created in the RefSeqPane constructor and gets the outer view's UI
			// manager before its UI is built.
			scatterPane.setUIManager(RefSeqPane.this.getUiManager());

			scatterPane.createUI();

			ImageIcon imgIcon = new ImageIcon(Navigator.class.getResource("close.gif"));
			JLabel closeToolTipPane=new JLabel(imgIcon);
			// Clicking the close icon hides the drop-down; the enter and exit handlers do nothing.
			closeToolTipPane.addMouseListener(clickListener = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {

					hiddenScatteredPane.setVisible(false);					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {


				}

				@Override
				public void mouseExited(MouseEvent e) {

				}
			});
			this.add(closeToolTipPane, new GridBagConstraints(0, 0, 1, 1, 1,
					0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 12, 0));
			this.add(scatterPane.getPane(), new GridBagConstraints(0, 1, 1, 1,
					1, 1, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 12, 0)); 

			// Returns itself so createView can keep it as lowerPanel.
			return this;

		}
		
	}
	/**
	 * Border that draws an antialiased rounded rectangle whose corner arcs use the given radius.
	 */
	private static class RoundedBorder implements Border {
		private int radius;

		RoundedBorder(int radius) {
			this.radius = radius;
		}

		@Override
		public Insets getBorderInsets(Component c) {
			// Insets are one pixel more than the radius on top and left, two more at the bottom
			// and equal to it on the right; radius 6 gives 7, 7, 8, 6.
			return new Insets(this.radius+1, this.radius+1, this.radius+2, this.radius);
		}

		@Override
		public boolean isBorderOpaque() {
			return false;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y,int width, int height) {
			((Graphics2D) g).setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			// Width and height are reduced by 1 so the one-pixel outline stays inside the
			// component's bounds.
			g.drawRoundRect(x, y, width - 1, height - 1, radius, radius);
		}
	}
	
}
