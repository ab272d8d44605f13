package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane;
import com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPanes;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**This class sets up the Selected Chromosome panel in Chromosome View perspective.
 * There are two states, one is where the Selected Chromosome is stacked below the
 * Chromosome View and the other is where the Selected Chromosome is on the right of
 * the Whole Genome.
 */
@SuppressWarnings("serial")
public class SelectedChrViewPane extends com.telvizo.cgh.application.framework.CGHViewComponent 
{	 
	/**
	 * Logger shared by every instance; initData logs display failures here as warnings and
	 * calculateRefseqStartStop writes its debug traces here.
	 */
	private static Logger objLogger = Logger.getLogger(SelectedChrViewPane.class.getName());
	
	/**
	 * Card names under which createView registers the overlapped list and the stacked scroll pane
	 * in cardPane's CardLayout; display shows a card by the same string, so the add and show calls
	 * must use these constants.
	 */
	private final String OVERLAPPED = "OVERLAPPED";
	private final String STACKED = "STACKED";

	private CytobandsPane cytoPane;
	private RubberBandEffectPane rubberBandPane;
	private com.telvizo.cgh.ui.components.graphicComponents.TextPane tPane;
	/**
	 * Header for the gene pane inside the stacked scroll pane, built once in createView.
	 * drawStackedView declares a local of the same name for its per-array headers, so this field
	 * is not changed there.
	 */
	private com.telvizo.cgh.ui.components.graphicComponents.HeaderPane hPaneForStacked;
	/**
	 * Header pane of the mode in use, set by display to hPaneForOverlapped or hPaneForStacked
	 * before the view is rotated or not.
	 */
	private com.telvizo.cgh.ui.components.graphicComponents.HeaderPane currHPane;
	private com.telvizo.cgh.ui.components.graphicComponents.HeaderPane hPaneForOverlapped;
	private com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane headerAndDataPane;
	private com.telvizo.cgh.ui.components.graphicComponents.CGHScrollablePane stackedPane;
	private CGHPanel cardPane;
	/**
	 * Comma-separated names of the stacked panes now visible, rebuilt from scratch on each
	 * scroll-bar adjustment.
	 */
	private String arrayNames = "";
	/**
	 * chrName with a leading "chr" removed, e.g. "chr7" becomes "7"; it is the text shown in the
	 * title pane.
	 */
	private String chrDisplayName;
	
	/**
	 * One listener instance is added to the cytoband and data panes. display removes every
	 * cytoband listener and then adds this same object back, so the cytoband pane holds it once
	 * after each repaint.
	 */
	private MouseListener preferenceContextMenu;
	
	/**
	 * True when the panes are overlaid in a single column, false when they are stacked per array;
	 * display recomputes it on each call.
	 */
	private boolean overlappedView;

	/**
	 * display clears this list in overlapped mode and adds back the enabled panes in the order
	 * log, copy number, multi-scale.
	 */
	HeaderAndDataPaneList overLayedList;
	HeaderAndDataPaneList stackedList;
	
	String buildName;
	String chrName;
	/**
	 * The "2" fields are the multi-scale set and the "3" fields the copy-number set of the
	 * overlapped view. display creates each set the first time its flag is on and reuses it on
	 * later calls.
	 */
	private com.telvizo.cgh.ui.components.graphicComponents.HeaderPane hPaneForOverlapped2;
	private com.telvizo.cgh.ui.components.graphicComponents.HeaderPane hPaneForOverlapped3;
	private RubberBandEffectPane rubberBandPane2;
	private RubberBandEffectPane rubberBandPane3;
	private com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane headerAndDataPane2;
	private com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane headerAndDataPane3;
	public static boolean isMultipleScale=false;
	public static boolean showCopyNumPanel=false;
	public static boolean showLogPanel = false;
	/**
	 * Static, so every instance shares these four values; display resets each one and reloads it
	 * from the workspace on every call, and drawStackedView reads them to size its arrays and
	 * place each pane. selectedPanelCount is the number of enabled pane kinds per array (log, copy
	 * number, multi-scale), from 0 to 3.
	 */
	public static int selectedPanelCount=0;
	/**
	 * Offsets of the copy-number and multi-scale panes inside one array's group of slots in the
	 * stacked view; display counts them.
	 */
	int copyNumPanNumber=0;
	int intensityPanNumber=0;
	/**
	 * Perspective seen on the previous overlapped display call; display compares it with
	 * currentPerspective to detect a switch.
	 */
	String oldPerspective="";
	/**
	 * Sets up the MouseListener for the panel
	 */
	public SelectedChrViewPane() 
	{				
		// Opens the preferences popup on a click with the right button or on a platform popup
		// trigger; other clicks do nothing here.
		preferenceContextMenu = new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{		
					showPopup(e);
				}
			}
		};
	}
	
	/**
	 * Renderers of the overlapped log, multi-scale and copy-number panes. setBusyCursor and
	 * setDefaultCursor update each one only when it exists.
	 */
	private com.telvizo.cgh.ui.components.graphicComponents.GenePane gPane;
	private com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane renderer;
	private com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane chrPane2;
	private com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane chrPane3;
	/**
	 * Workspace singleton; the display settings, experiments, aberration results and cursor
	 * position are all read from or written to it.
	 */
	WorkSpace ws = WorkSpace.getInstance();

	/**
	 * set the cursor busy
	 */
	public void setBusyCursor()
	{
		// Each pane may still be null before createView and display have run, so each one is
		// tested first. rubberBandPane and renderer are assigned in the same block of display, so
		// the test on the pane also guards the renderer.
		if (cytoPane!=null)
			cytoPane.setBusyCursor();
		if (rubberBandPane!=null)
			renderer.setBusyCursor();
		if (chrPane2!=null)
			chrPane2.setBusyCursor();
		if (chrPane3!=null)
			chrPane3.setBusyCursor();
	}
	
	/**
	 * set the cursor default
	 */
	public void setDefaultCursor()
	{
		if (cytoPane!=null)
			cytoPane.setDefaultCursor();
		if (rubberBandPane!=null)
			renderer.setDefaultCursor();
		if (chrPane2!=null)
			chrPane2.setDefaultCursor();
		if (chrPane3!=null)
			chrPane3.setDefaultCursor();
	}
	
	/**
	 * The algorithm here takes the JComponent and gets its image. Then it takes that image and
	 * resizes it to fit into the given area.
	 * @param g The graphics the scaled image of the JPanel is drawn into.
	 * @param area The area available for the JPanel that is drawn by this method.
	 */
	public void print(Graphics2D g, Rectangle2D area)
	{						
		// Renders the content pane into an off-screen image and draws that image into the given
		// area with a one-pixel frame. Position is worked out from the area's width and height
		// only, relative to the origin of g.
		JPanel c = (JPanel)this.getContentPane();

		BufferedImage cImage = (BufferedImage)null;
		cImage=(BufferedImage)c.createImage(c.getWidth(),c.getHeight());
		
		// print paints the component and its children into the image instead of the screen.
		c.print(cImage.getGraphics());						

		double imgWidth=cImage.getWidth();
		double imgHeight=cImage.getHeight();
		// Only width is fitted: a wider image is scaled down with its aspect ratio kept, while a
		// taller one keeps its height. Example: an 800x600 image in a 400x500 area becomes
		// 400x300.
		if (imgWidth>area.getWidth())
		{
			imgHeight=imgHeight*(area.getWidth()/imgWidth);
			imgWidth=area.getWidth();
		}
		// Two pixels come off each side, then the image is centred and moved by 2. Continuing the
		// example: 398x298 is drawn at (3,103), since (400-398)*.5+2 is 3 and (500-298)*.5+2 is
		// 103.
		imgWidth-=2;
		imgHeight-=2;
		double coordX=(area.getWidth()-imgWidth)*.5+2;
		double coordY=(area.getHeight()-imgHeight)*.5+2;


		
		g.drawImage(cImage, (int)coordX, (int)coordY,(int)imgWidth,(int)imgHeight, null);
		g.drawRect((int)coordX,(int)coordY, (int)imgWidth, (int)imgHeight);
	}
	
	/**
	 * Builds the title, cytoband and card panes once. If no build and chromosome are found in the
	 * workspace, it returns and leaves the panel empty.
	 */
	public void createView(JPanel panel) {
		try {
			String[] bldNameAndchrName = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
			if(bldNameAndchrName == null) {
				return;	//return - nothing is loaded into the workspace
			}
			
			buildName = bldNameAndchrName[0];
			chrName = bldNameAndchrName[1];	

			// The title spans both columns of row 0, and row 1 holds cytobands on the left and the
			// card pane on the right. display later rebuilds the content pane with its own
			// constraints.
			panel.setLayout(new GridBagLayout());
			chrDisplayName = chrName;
			if (chrDisplayName.startsWith("chr"))
				chrDisplayName = chrDisplayName.replaceFirst("chr","");
			
			tPane = new com.telvizo.cgh.ui.components.graphicComponents.TextPane(chrDisplayName,new Font("SansSerif",Font.BOLD,12),SwingConstants.CENTER);
			tPane.setPreferredSize(new Dimension(20,20));
			tPane.setMinimumSize(new Dimension(20,20));
	
			cytoPane = new CytobandsPane(true,buildName,chrName);
			cytoPane.addMouseListener(preferenceContextMenu);
			
			
			gPane = new com.telvizo.cgh.ui.components.graphicComponents.GenePane(buildName,chrName,false);

			// Header panes get true or false from disableScaleForHeaderPaneForTE, which depends on
			// the workspace APPLICATION_CONTEXT value.
			hPaneForStacked = new com.telvizo.cgh.ui.components.graphicComponents.HeaderPane(disableScaleForHeaderPaneForTE());
			hPaneForOverlapped = new com.telvizo.cgh.ui.components.graphicComponents.HeaderPane(disableScaleForHeaderPaneForTE());
			// The stacked scroll pane starts with the gene pane and its header only;
			// drawStackedView later replaces its contents with one set of panes per array.
			HeaderAndDataPanes hAndDPanes = new HeaderAndDataPanes(new JComponent[] {gPane}, new JComponent[]{hPaneForStacked});
			stackedPane = new com.telvizo.cgh.ui.components.graphicComponents.CGHScrollablePane(hAndDPanes, false);
			stackedPane.setComponentSize(new Dimension(150,150));
			stackedPane.getScrollPane().setBorder(null);		
			
			// The overlapped list and the stacked scroll pane share the right-hand cell as two
			// cards, and only one is visible at a time.
			cardPane = new CGHPanel();
			cardPane.setLayout(new CardLayout());		
			
			overLayedList = new HeaderAndDataPaneList();
	    	cardPane.add(overLayedList.getUI(), OVERLAPPED);
	    	stackedList = new HeaderAndDataPaneList(stackedPane.getScrollPane());
	    	cardPane.add(stackedPane.getScrollPane(),STACKED);
			
			panel.setBackground(Color.white);
			panel.add(tPane,new GridBagConstraints(0,0,2,1,1.0,.1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),100,15));
			panel.add(cytoPane,new GridBagConstraints(0,1,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(15,0,5,0),0,500));
			panel.add(cardPane,new GridBagConstraints(1,1,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,5,0),0,0));

			// One listener serves both scroll bars, so scrolling either way rebuilds the
			// visible-name list.
			AdjustmentListener al = null;
			
			stackedPane.getScrollPane().getVerticalScrollBar().addAdjustmentListener(
					al = new AdjustmentListener() {
						public void adjustmentValueChanged(AdjustmentEvent e) {
							updateTitleWithArrayName(stackedPane);
						}						
			});
			
			stackedPane.getScrollPane().getHorizontalScrollBar().addAdjustmentListener(al);
			
		} catch (CGHException e) {
			// Both failures show the same error dialog. After either one, the method still runs
			// its last step, which tests cytoPane for null because the failure may have happened
			// before the pane was built.
			String title = CGHMessages.getErrorMessage(2);
	    	JOptionPane.showMessageDialog(CGHUIManager.frame, e.getMessage(),title, JOptionPane.ERROR_MESSAGE);
		}
		catch (IncompleteImportException e) {
			String title = CGHMessages.getErrorMessage(2);
	    	JOptionPane.showMessageDialog(CGHUIManager.frame, e.getMessage(),title, JOptionPane.ERROR_MESSAGE);
		}					
		// This runs even after the catches above, when cytoPane may still be null, so it is tested first.
		if (cytoPane != null)
			cytoPane.addMouseListener(rubberBandPane);	
	}
	
	/**Collects the names of the panes visible in the stacked view into arrayNames
	 * and refreshes the title text pane.
	 */
	private void updateTitleWithArrayName(com.telvizo.cgh.ui.components.graphicComponents.CGHScrollablePane scrollablePane) {
		// Joins the visible names, e.g. ["A","B","C"] gives "A, B, C"; no separator follows the
		// last entry. The title pane is then set to the chromosome name.
		arrayNames = "";
		String[] visibleArrayNames = scrollablePane.getVisiblePanes();
		for (int i = 0; i < visibleArrayNames.length; i++) {
			arrayNames += visibleArrayNames[i];
			if (i < visibleArrayNames.length-1)
				arrayNames += ", ";
		}
		tPane.setText(chrDisplayName);
		tPane.repaint();
	}
	
	
	/**
	 * 	Paints and Displays the panel, logging any failure.
	 */
	public void initData() {
		// Exceptions from display are logged as warnings and not rethrown, so callers of initData
		// see no failure.
		try {
			display();	
		}
		catch (Exception e) {
			objLogger.warn(e);
		}
	}
	
	/**
	 * 	Paints and Displays the panel
	 */
	public void display() throws Exception  {	
		// Returns without changing the view while a command is in progress.
		if (CGHUtil.getCommandInProgress())
			return;

		// Row 1 of the VIEW_PLOT_MAP matrix holds the selected-chromosome plot toggles, read at
		// indexes 0 to 9 into the locals below.
		boolean[][] dispSettings = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
		boolean showScatter = dispSettings[1][0];
		boolean showMovingAvg = dispSettings[1][1];
		boolean showAberration =  dispSettings[1][2];
		boolean showCNVR =  dispSettings[1][3];
		boolean showLogRatioError = dispSettings[1][4];
		boolean showPentrancePlot=dispSettings[1][5];
		boolean showCommonAberrationPlot = dispSettings[1][6];
		boolean aberrationLegendVisible =dispSettings[1][9];
		boolean showASCN =dispSettings[1][7];
  		boolean showLOH =dispSettings[1][8];
		
		// A penetrance plot always forces the overlapped layout, whatever the global overlapping
		// setting.
		overlappedView = CGHUIManager.overLapping;	
		if(showPentrancePlot)
			overlappedView=true;

		String[] bldNameAndchrName = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
		if(bldNameAndchrName == null) {
			return;	//return - nothing is loaded into the workspace
		}		
		buildName = bldNameAndchrName[0];
		chrName = bldNameAndchrName[1];

		// Each flag stays false when its workspace key is missing. The copy-number flag also needs
		// CGHUtil.isCGH() to be true.
		isMultipleScale=false;
		Object isMultScale=ws.get(CGHWorkspaceKeys.SHOW_RAW_INTENSITY);
		isMultipleScale=(isMultScale==null)?isMultipleScale:((Boolean)isMultScale).booleanValue();
		
		showCopyNumPanel=false;
		Object isShowCopyNumPanel=ws.get(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL);
		showCopyNumPanel=(isShowCopyNumPanel==null)?showCopyNumPanel:((Boolean)isShowCopyNumPanel).booleanValue() &&CGHUtil.isCGH();
				
		showLogPanel = false;
		Object isShowLogPanel = ws.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON);
		showLogPanel = (isShowLogPanel==null)? showLogPanel : ((Boolean)isShowLogPanel).booleanValue();
		
		// Counts the enabled pane kinds and each kind's offset inside an array's group. Example:
		// all three on gives count 3, copyNumPanNumber 1 and intensityPanNumber 2; log off with
		// the other two on gives count 2 with offsets 0 and 1.
		selectedPanelCount=0;
		copyNumPanNumber=0;
		intensityPanNumber=0;
		
		if(showLogPanel)
		{
			selectedPanelCount++;
			copyNumPanNumber++;
			intensityPanNumber++;
		}
		if(showCopyNumPanel)
		{
			selectedPanelCount++;
			intensityPanNumber++;
		}
		if(isMultipleScale)
		{
			selectedPanelCount++;			
		}
		Experiments exs=ws.getExperiments();
		double tempMaxCopyNum=-1;
		
		// The overlapped copy-number scale takes the chromosome's maximum ASCN value from the
		// aberration results, and an infinite value is capped at 9. Without a selected experiment
		// it stays -1.
		if(showCopyNumPanel && exs !=null && exs.getSelectedExperiment()!=null)
		{	
			tempMaxCopyNum=((AberrationResults)ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS)).getMaxAscnValue(chrName);
			if (Double.isInfinite(tempMaxCopyNum))
				tempMaxCopyNum = 9;
		}

		if (overlappedView) {

			/* determine if we just changed perspective*/
			boolean perspectiveChanged = false;
			// After a perspective switch, every enabled pane is added to the list again even if
			// the list already holds it.
			if (!oldPerspective.equals(currentPerspective))
				perspectiveChanged = true;
			oldPerspective = currentPerspective;

			overLayedList.removeAll();
			
			if(showLogPanel)
			{
				/* Add log panes */
				if (headerAndDataPane == null || !overLayedList.contains(headerAndDataPane) || perspectiveChanged) {
					if(headerAndDataPane == null) 
					{
					 
						// Each rubber-band pane overrides the release hook so a mouse release goes
						// to calculateRefseqStartStop, which turns a drag into a workspace cursor
						// position and length.
						rubberBandPane = new RubberBandEffectPane(buildName,chrName)
						{
							protected void calculateRefseqStartStopOnMouseRelease(MouseEvent e)
							{			
								calculateRefseqStartStop(e);
							}
						};


						headerAndDataPane = new com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane(rubberBandPane,hPaneForOverlapped);
						rubberBandPane.addMouseListener(preferenceContextMenu);
						renderer = rubberBandPane.getRenderer();
						renderer.setIntensityPane(renderer.isFirstIntensityPane());
						renderer.setScale(renderer.getScaleForFirstPane());
						hPaneForOverlapped.setScaleType(renderer.getScaleForFirstPane());	
					}
					overLayedList.addHeaderNDataPane(headerAndDataPane);				
				}
			}
			else
			{
				// A kind that is turned off is removed, so the list holds only the enabled panes.
				if (headerAndDataPane != null && overLayedList.contains(headerAndDataPane))
					overLayedList.remove(headerAndDataPane);
			}

			if(showCopyNumPanel)
			{
				if (headerAndDataPane3 == null || !overLayedList.contains(headerAndDataPane3) || perspectiveChanged) {			
					if (headerAndDataPane3 == null) 
					{	
						hPaneForOverlapped3 = new com.telvizo.cgh.ui.components.graphicComponents.HeaderPane(disableScaleForHeaderPaneForTE());

						rubberBandPane3 = new RubberBandEffectPane(buildName,chrName)
						{
							protected void calculateRefseqStartStopOnMouseRelease(MouseEvent e)
							{			
								calculateRefseqStartStop(e);
							}
						};

						headerAndDataPane3 = new com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane(rubberBandPane3,hPaneForOverlapped3);
						rubberBandPane3.addMouseListener(preferenceContextMenu);
						chrPane3 = rubberBandPane3.getRenderer();															
						chrPane3.setIntensityPane(false);
						chrPane3.setCopyNumberPane(true);
						chrPane3.setScale(chrPane3.getScaleForCopyNumberPane());

						hPaneForOverlapped3.setScaleType(chrPane3.getScaleForCopyNumberPane());		
						hPaneForOverlapped3.setCopyNumberPane(true);
					}	
					// Each time the copy-number pane is added, its renderer and header get the
					// current maximum, so a new chromosome's value replaces the old one.
					overLayedList.addHeaderNDataPane(headerAndDataPane3);				
					chrPane3.setMaxCopyNumValue(tempMaxCopyNum);
					hPaneForOverlapped3.setMaxCopyNumValue(tempMaxCopyNum);
				}	
			}
			else
			{
				if (headerAndDataPane3 != null && overLayedList.contains(headerAndDataPane3))
					overLayedList.remove(headerAndDataPane3);
			}

			if(isMultipleScale)
			{
				if (headerAndDataPane2 == null || !overLayedList.contains(headerAndDataPane2) || perspectiveChanged) {			
					if (headerAndDataPane2 == null) 
					{					
						// The multi-scale header copies its renderer's second-pane scale and
						// intensity flag, so the axis matches the plotted data.
						hPaneForOverlapped2 = new com.telvizo.cgh.ui.components.graphicComponents.HeaderPane(disableScaleForHeaderPaneForTE());

						rubberBandPane2 = new RubberBandEffectPane(buildName,chrName)
						{
							protected void calculateRefseqStartStopOnMouseRelease(MouseEvent e)
							{			
								calculateRefseqStartStop(e);
							}
						};

						headerAndDataPane2 = new com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane(rubberBandPane2,hPaneForOverlapped2);
						rubberBandPane2.addMouseListener(preferenceContextMenu);
						chrPane2 = rubberBandPane2.getRenderer();															
						chrPane2.setScale(chrPane2.getScaleForSecondPane());
						chrPane2.setIntensityPane(chrPane2.isSecondIntensityPane());

						hPaneForOverlapped2.setScaleType(chrPane2.getScaleForSecondPane());

						hPaneForOverlapped2.setIntensityPane(chrPane2.isSecondIntensityPane());
					}	
					overLayedList.addHeaderNDataPane(headerAndDataPane2);				
				}
			}	
			else
			{
				if (headerAndDataPane2 != null && overLayedList.contains(headerAndDataPane2))
					overLayedList.remove(headerAndDataPane2);
			}
			currHPane = hPaneForOverlapped;			
			// The list builds its UI only after all enabled panes are in it.
			overLayedList.createUI();
		}
		else {			
			currHPane = hPaneForStacked;
		}

		// Shows the card that matches the mode chosen above.
		CardLayout cl = (CardLayout)cardPane.getLayout();
		if (overlappedView) {
			cl.show(cardPane, OVERLAPPED);
		}
		else
			cl.show(cardPane, STACKED);

        JComponent c =  (JComponent)this.getContentPane();
		
		// The content pane is emptied and rebuilt on every call, so the layout always follows the
		// current perspective.
		c.removeAll();
		
		// The "Default" perspective shows an unrotated, left-aligned view with cytobands left of
		// the card pane. Other perspectives rotate the panes, align them to the top and move the
		// cytobands to a row below the card pane.
		if (super.currentPerspective.equals("Default")) {
			
			cytoPane.setViewRotated(false);
			if (currHPane != null)
				currHPane.setViewRotated(false);
			stackedPane.setAlignment(22);

			if(showLogPanel)
			{
				if (renderer != null)
					renderer.setViewRotated(false);
				if (hPaneForOverlapped != null)
					hPaneForOverlapped.setViewRotated(false);
				if (headerAndDataPane != null)
					headerAndDataPane.setAlignment(SwingConstants.LEFT);				
			}

			if(showCopyNumPanel)
			{
				if (headerAndDataPane3 != null)
					headerAndDataPane3.setAlignment(SwingConstants.LEFT);
				if (hPaneForOverlapped3 != null)
					hPaneForOverlapped3.setViewRotated(false);
				if (rubberBandPane3 != null)
					rubberBandPane3.getRenderer().setViewRotated(false);				
			}

			if(isMultipleScale)
			{
				if (headerAndDataPane2 != null)
					headerAndDataPane2.setAlignment(SwingConstants.LEFT);

				if (hPaneForOverlapped2 != null)
					hPaneForOverlapped2.setViewRotated(false);
				if (rubberBandPane2 != null)
					rubberBandPane2.getRenderer().setViewRotated(false);
			}

			c.add(tPane,new GridBagConstraints(0,0,2,1,1.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),100,0));

			// In stacked mode the cytoband insets grow with the stacked pane's scroll bar.
			// Example: a 17-pixel bar gives a bottom inset of 5+17+1 = 23 and a top inset of 15+16
			// = 31, or 48 when more than one pane kind is on. Overlapped mode keeps 15 and 5.
			int heightVal = 5;
			int heightvalCyto = 15;
			if (!overlappedView) {
				heightVal += stackedPane.getScrollPane().getHorizontalScrollBar().getHeight() + 1;
				heightvalCyto += 15 + 1;				
				if (selectedPanelCount > 1)
					heightvalCyto += 17;
			}			
			c.add(cytoPane,new GridBagConstraints(0,1,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(heightvalCyto,0,heightVal,0),0,0));
			c.add(cardPane,new GridBagConstraints(1,1,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,5,0),0,0));

			c.validate();
		}			
		else {					
			cytoPane.setViewRotated(true);
			stackedPane.setAlignment(21);
			if (currHPane != null)
				currHPane.setViewRotated(true);

			if(showLogPanel)
			{
				if (renderer != null)
					renderer.setViewRotated(true);
				if (hPaneForOverlapped != null)
					hPaneForOverlapped.setViewRotated(true);
				if (headerAndDataPane != null)
					headerAndDataPane.setAlignment(SwingConstants.TOP);
			}

			if(showCopyNumPanel)
			{
				if (rubberBandPane3 != null)
					rubberBandPane3.getRenderer().setViewRotated(true);
				if (hPaneForOverlapped3 != null)
					hPaneForOverlapped3.setViewRotated(true);			
				if (headerAndDataPane3 != null)
					headerAndDataPane3.setAlignment(SwingConstants.TOP);			
			}

			if(isMultipleScale)
			{
				if (rubberBandPane2 != null)
					rubberBandPane2.getRenderer().setViewRotated(true);
				if (hPaneForOverlapped2 != null)
					hPaneForOverlapped2.setViewRotated(true);		
				if (headerAndDataPane2 != null)
					headerAndDataPane2.setAlignment(SwingConstants.TOP);				
			}

			c.add(tPane,new GridBagConstraints(0,0,2,1,1.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),100,0));			
			c.add(cardPane,new GridBagConstraints(0,1,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,15,0,5),0,0));

			// Rotated stacked mode adds the vertical scroll bar's width plus one to the cytoband's
			// right inset, e.g. a 17-pixel bar gives 23.
			int widthVal = 5;
			if (!overlappedView) {
				widthVal += stackedPane.getScrollPane().getVerticalScrollBar().getWidth() + 1;				
			}			
			c.add(cytoPane,new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,30,0,widthVal),0,0));

			c.validate();
		}		
		// The display name is worked out again from the current chrName, because the chromosome
		// may have changed since createView.
		chrDisplayName = chrName;
		if (chrDisplayName.startsWith("chr"))
			chrDisplayName = chrDisplayName.substring(3);
		cytoPane.setChrInfo(buildName,chrName);
		// Every cytoband listener is removed, then the menu listener and at most one rubber-band
		// pane are added back, taking the first that exists of log, multi-scale, copy number. This
		// keeps repeated display calls from piling up listeners.
		MouseListener[] listeners = cytoPane.getMouseListeners();
		for (int i = 0; i < listeners.length; i++) {
			cytoPane.removeMouseListener(listeners[i]);
		}					
		cytoPane.addMouseListener(preferenceContextMenu);		

		if (rubberBandPane != null) {
			cytoPane.addMouseListener(rubberBandPane);			
		}	
		else if (rubberBandPane2 != null) {
			cytoPane.addMouseListener(rubberBandPane2);			
		}
		else if (rubberBandPane3 != null) {
			cytoPane.addMouseListener(rubberBandPane3);			
		}

		// Stacked mode rebuilds every per-array pane, while overlapped mode only reconfigures the
		// renderers it reuses.
		if (!overlappedView) {
			drawStackedView(chrName);		
		}
		else {		
			if(showLogPanel)
			{
				// The overlapped log renderer takes the full set of plot toggles except ASCN and
				// LOH, which are forced off here and shown on the copy-number pane instead.
				if (rubberBandPane != null) {
					renderer.setChrInfo(buildName,chrName);
					renderer.setScatterPlotVisible(showScatter);
					renderer.setMovingAvergateVisible(showMovingAvg);
					renderer.setAberrationVisible(showAberration);
					renderer.setAberrationLegendVisible(aberrationLegendVisible);
					renderer.setAscnVisible(false);
					renderer.setLohVisible(false);
					renderer.setCnvrVisible(showCNVR);
					renderer.setLogRatioErrorVisible(showLogRatioError);
					renderer.setPentrancePlotVisible(showPentrancePlot);
					renderer.setCommonAberrationVisible(showCommonAberrationPlot);
					renderer.setChipConekLineVisible(CGHUtil.tellChIPState(1));
					renderer.setChipProbesVisible(CGHUtil.tellChIPState(2));	
					renderer.setEventVisible(CGHUtil.tellChIPState(3));
					if(hPaneForOverlapped!=null)
					{
						hPaneForOverlapped.setPenetrancePlotVisible(showPentrancePlot);
						hPaneForOverlapped.setCommonAberrationVisible(showCommonAberrationPlot);						
					} 
				}
			}
			if(showCopyNumPanel)
			{
				if(rubberBandPane3!=null)
				{										
					// The copy-number renderer shows only the ASCN and LOH layers, and every other
					// plot is switched off.
					ChromosomeDataPane renderer3 = rubberBandPane3.getRenderer();
					renderer3.setChrInfo(buildName,chrName);	
					renderer3.setMovingAvergateVisible(false);
					renderer3.setLogRatioErrorVisible(false);
					renderer3.setScatterPlotVisible(false);
					renderer3.setMovingAvergateVisible(false);
					renderer3.setAberrationVisible(false);
					renderer3.setAberrationLegendVisible(false);
					renderer3.setAscnVisible(showASCN);
					renderer3.setLohVisible(showLOH);
					renderer3.setCnvrVisible(false);
					renderer3.setPentrancePlotVisible(false);
					renderer3.setCommonAberrationVisible(false);
					if(hPaneForOverlapped3!=null)
					{
						hPaneForOverlapped3.setPenetrancePlotVisible(false);
						hPaneForOverlapped3.setCommonAberrationVisible(false);											
					}
				}
			}
			if(isMultipleScale)
			{
				if(rubberBandPane2!=null)
				{						
					// The multi-scale renderer gets the scatter, moving-average, error and ChIP
					// toggles. Its aberration, CNVR, penetrance and common-aberration flags are
					// not set here, so they keep the values they had.
					ChromosomeDataPane renderer2 = rubberBandPane2.getRenderer();
					renderer2.setChrInfo(buildName,chrName);
					renderer2.setMovingAvergateVisible(showMovingAvg);
					renderer2.setLogRatioErrorVisible(showLogRatioError);
					renderer2.setScatterPlotVisible(showScatter);
					renderer2.setChipConekLineVisible(CGHUtil.tellChIPState(1));
					renderer2.setChipProbesVisible(CGHUtil.tellChIPState(2));	
					renderer2.setEventVisible(CGHUtil.tellChIPState(3));
					renderer2.setAberrationLegendVisible(false);
					renderer2.setAscnVisible(false);
					renderer2.setLohVisible(false);
					if(hPaneForOverlapped2!=null)
					{
						hPaneForOverlapped2.setPenetrancePlotVisible(showPentrancePlot);
						hPaneForOverlapped2.setCommonAberrationVisible(showCommonAberrationPlot);						
					} 
				}
			}
			// Images are refreshed only after every setting above has been applied, so each pane
			// redraws once with its final state.
			if(showLogPanel)
			{
				if(renderer!=null)
					renderer.refreshImage();
			}			
			if(isMultipleScale)
			{
				if (chrPane2 != null) 					
					chrPane2.refreshImage();
			}
			if(showCopyNumPanel)
			{				
				if (chrPane3 != null) 					
					chrPane3.refreshImage();
			}
		}
		
		tPane.setText(chrDisplayName);
	}

	/**
	 * Builds one group of panes per selected array, with selectedPanelCount slots each in log,
	 * copy number, multi-scale order, and passes the names and panes to stackedPane together. The
	 * flags and offsets must already be set by display.
	 */
	public void drawStackedView(String operatingChrName)
	{							

		boolean[][] dispSettings = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
		boolean showScatter = dispSettings[1][0];
		boolean showMovingAvg = dispSettings[1][1];
		boolean showAberration =  dispSettings[1][2];
		boolean aberrationLegendVisible =dispSettings[1][9];
		boolean showASCN =dispSettings[1][7];
  		boolean showLOH =dispSettings[1][8];
		boolean showCNVR =  dispSettings[1][3];
		boolean showLogRatioError = dispSettings[1][4];
		boolean showPentrancePlot=dispSettings[1][5];
		boolean showCommonAberrationPlot = dispSettings[1][6];
		
		String[] names = new String[0];
		HeaderAndDataPane[] components = new HeaderAndDataPane[0];

		Experiments exs=ws.getExperiments();
		String fileName="";
		// With no experiments the stacked pane is left as it is. With no selected experiment or no
		// selected arrays it is emptied.
		if(exs==null)
		{
			return ;
		}

		Experiment exper = exs.getSelectedExperiment();
		if(exper==null)
		{
			stackedPane.setComponents(names, components);
			return ;
		}
		MicroArrayInfo[] selectedArraysFiles = exper.getSelectedArrays();

		if (selectedArraysFiles == null) {
			stackedPane.setComponents(names, components);
			return;
		}		
		int selectedmanCount = selectedArraysFiles.length;
		int mana_ctr=0;
		int temp_mana_ctr=mana_ctr++;
		int temp_mana_ctr2=mana_ctr++;
		RubberBandEffectPane rubberBandPane = null;
		com.telvizo.cgh.ui.components.graphicComponents.HeaderPane hPaneForStacked = null;
		ChromosomeDataPane renderer = null;
		// Both arrays hold arrays times enabled kinds, e.g. 4 arrays with 3 kinds give 12 slots.
		components = new HeaderAndDataPane[selectedmanCount*selectedPanelCount];
		names = new String[selectedmanCount*selectedPanelCount];			

		for (int i = 0; i < selectedArraysFiles.length; i++) 
		{
			
			// The array id is used to look up its aberration result and is also passed to each
			// rubber-band pane built for it.
			fileName=selectedArraysFiles[i].getArray().getId();
			double tempMaxCopyNum=-1;
			// This array's copy-number scale comes from its SNP result's per-chromosome maximum;
			// it stays -1 if the result, the SNP result, the map or the chromosome entry is
			// missing.
			if(showCopyNumPanel)
			{
				AberrationResults ar=(AberrationResults)ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
				
				AberrationResult res=null;
				res = (AberrationResult)(ar.getResultById(fileName));	
				if (res != null)
				{
					SNPResult snpRes = res.getSnpResult();
					if (snpRes != null)
					{
						LinkedHashMap h = snpRes.get_CN_Max_For_Scale();
						if (h != null)
						{
							Float valueFl = (Float)h.get(chrName);
							if (valueFl != null)							
								tempMaxCopyNum=valueFl.floatValue();						
						}
					}
				}
			}
			
			// Example with three kinds on and i = 2: log at 6, copy number at 7, multi-scale at 8.
			int log_mana_ctr=i*selectedPanelCount; // index of the log pane of this array
			temp_mana_ctr=log_mana_ctr+copyNumPanNumber; // index of the copy number pane of this array
			temp_mana_ctr2=log_mana_ctr+intensityPanNumber; // index of the multi-scale pane of this array
			// Cleared for each array so that panes from the previous array are not reused by
			// mistake.
			rubberBandPane = null;
			renderer = null;
			hPaneForStacked = null;			
			
			if(showLogPanel)
			{							
				// A failure to build any pane empties the whole stacked view and leaves the
				// remaining arrays unbuilt.
				try {
					rubberBandPane = new RubberBandEffectPane(buildName,operatingChrName,fileName)
					{
						protected void calculateRefseqStartStopOnMouseRelease(MouseEvent e)
						{									
							calculateRefseqStartStop(e);
						}
					};
				} catch (CGHException e) 
				{					
					e.printStackTrace();
					stackedPane.setComponents(new String[0], new HeaderAndDataPane[0]);
					return;
				} 
				catch (IncompleteImportException e) 
				{					
					e.printStackTrace();
					stackedPane.setComponents(new String[0], new HeaderAndDataPane[0]);
					return;
				}
				// When the constructor throws, the catches above empty the stacked view and
				// return, so rubberBandPane here is always the pane just built.
				rubberBandPane.addMouseListener(preferenceContextMenu);
				renderer = rubberBandPane.getRenderer();
				renderer.setIntensityPane(renderer.isFirstIntensityPane());
				renderer.setScale(renderer.getScaleForFirstPane());
				renderer.setScatterPlotVisible(showScatter);
				renderer.setMovingAvergateVisible(showMovingAvg);
				renderer.setAberrationVisible(showAberration);
				renderer.setAberrationLegendVisible(aberrationLegendVisible);
				renderer.setAscnVisible(false);
				renderer.setLohVisible(false);
				renderer.setCnvrVisible(showCNVR);

				renderer.setLogRatioErrorVisible(showLogRatioError);
				renderer.setCommonAberrationVisible(showCommonAberrationPlot);
				renderer.setPentrancePlotVisible(showPentrancePlot);
				renderer.setChipConekLineVisible(CGHUtil.tellChIPState(1));
				renderer.setChipProbesVisible(CGHUtil.tellChIPState(2));	
				renderer.setEventVisible(CGHUtil.tellChIPState(3));
				
				hPaneForStacked = new com.telvizo.cgh.ui.components.graphicComponents.HeaderPane(disableScaleForHeaderPaneForTE());
				hPaneForStacked.setScaleType(renderer.getScaleForFirstPane());
				hPaneForStacked.setPenetrancePlotVisible(showPentrancePlot);
				components[log_mana_ctr] = new com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane(rubberBandPane,hPaneForStacked);

				if(selectedArraysFiles[i].getArray() instanceof CombinedMicroArray)
				{
					// For a CombinedMicroArray the design name is added in parentheses. The second
					// argument to getMANameWithSettings is 0, 1 or 2 for the log, copy-number and
					// multi-scale panes.
					names[log_mana_ctr] = getMANameWithSettings(selectedArraysFiles[i].getName(),0,selectedArraysFiles[i].getArray().getId())  + "(" + selectedArraysFiles[i].getArray().getDesign().getName() + ")";
				}
				else
				{
					names[log_mana_ctr] = getMANameWithSettings(selectedArraysFiles[i].getName(),0 ,selectedArraysFiles[i].getArray().getId());
				}
				
				// In a rotated perspective the log renderer and header are rotated and the pane is
				// aligned to the top.
				if (!super.currentPerspective.equals("Default")) {
					renderer.setViewRotated(true);
					hPaneForStacked.setViewRotated(true);
					components[log_mana_ctr].setAlignment(SwingConstants.TOP);
				}					
			}
			if(showCopyNumPanel)
			{				
				try {
					rubberBandPane = new RubberBandEffectPane(buildName,operatingChrName,fileName)
					{
						protected void calculateRefseqStartStopOnMouseRelease(MouseEvent e)
						{									
							calculateRefseqStartStop(e);
						}
					};
				} catch (CGHException e) 
				{					
					e.printStackTrace();
					stackedPane.setComponents(new String[0], new HeaderAndDataPane[0]);
					return;
				} 
				catch (IncompleteImportException e) 
				{					
					e.printStackTrace();
					stackedPane.setComponents(new String[0], new HeaderAndDataPane[0]);
					return;
				}
				rubberBandPane.addMouseListener(preferenceContextMenu);
				renderer = rubberBandPane.getRenderer();
				// Set up like the overlapped copy-number pane, but with this array's own maximum
				// instead of the chromosome-wide one.
				renderer.setScale(renderer.getScaleForCopyNumberPane());
				renderer.setCopyNumberPane(true);
				renderer.setMaxCopyNumValue(tempMaxCopyNum);

				renderer.setScatterPlotVisible(false);
				renderer.setMovingAvergateVisible(false);
				renderer.setAberrationVisible(false);
				renderer.setAberrationLegendVisible(false);
				renderer.setAscnVisible(showASCN);
				renderer.setLohVisible(showLOH);
				renderer.setCnvrVisible(false);
				renderer.setLogRatioErrorVisible(false);
				renderer.setCommonAberrationVisible(false);
				renderer.setPentrancePlotVisible(false);
				
				hPaneForStacked = new com.telvizo.cgh.ui.components.graphicComponents.HeaderPane(disableScaleForHeaderPaneForTE());
				hPaneForStacked.setScaleType(renderer.getScaleForCopyNumberPane());
				hPaneForStacked.setCopyNumberPane(true);
				hPaneForStacked.setMaxCopyNumValue(tempMaxCopyNum);
				hPaneForStacked.setPenetrancePlotVisible(false);
				components[temp_mana_ctr] = new com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane(rubberBandPane,hPaneForStacked);
				

				if(selectedArraysFiles[i].getArray() instanceof CombinedMicroArray)
				{
					names[temp_mana_ctr] = getMANameWithSettings(selectedArraysFiles[i].getName(),1,selectedArraysFiles[i].getArray().getId())  + "(" + selectedArraysFiles[i].getArray().getDesign().getName() + ")";
				}
				else
				{
					names[temp_mana_ctr] = getMANameWithSettings(selectedArraysFiles[i].getName(),1,selectedArraysFiles[i].getArray().getId());
				}
				// The copy-number and multi-scale panes get a border and the log pane does not.
				components[temp_mana_ctr].setBorder(true);
				if (!super.currentPerspective.equals("Default")) {
					renderer.setViewRotated(true);
					hPaneForStacked.setViewRotated(true);
					components[temp_mana_ctr].setAlignment(SwingConstants.TOP);
				}					
			}

			if(isMultipleScale)
			{						
				try {
					rubberBandPane = new RubberBandEffectPane(buildName,operatingChrName,fileName)
					{
						protected void calculateRefseqStartStopOnMouseRelease(MouseEvent e)
						{									
							calculateRefseqStartStop(e);
						}
					};
				} catch (CGHException e) 
				{					
					e.printStackTrace();
					stackedPane.setComponents(new String[0], new HeaderAndDataPane[0]);
					return;
				} 
				catch (IncompleteImportException e) 
				{					
					e.printStackTrace();
					stackedPane.setComponents(new String[0], new HeaderAndDataPane[0]);
					return;
				}
				rubberBandPane.addMouseListener(preferenceContextMenu);
				renderer = rubberBandPane.getRenderer();
				// The intensity flag is set to true and then straight away to the
				// isSecondIntensityPane result, and that second value is the one kept.
				renderer.setIntensityPane(true);
				renderer.setIntensityPane(renderer.isSecondIntensityPane());
				renderer.setScale(renderer.getScaleForSecondPane());

				renderer.setScatterPlotVisible(showScatter);
				renderer.setMovingAvergateVisible(showMovingAvg);
				renderer.setAberrationVisible(showAberration);
				renderer.setAberrationLegendVisible(false);
				renderer.setAscnVisible(false);
				renderer.setLohVisible(false);
				renderer.setCnvrVisible(showCNVR);
				renderer.setLogRatioErrorVisible(showLogRatioError);
				renderer.setCommonAberrationVisible(showCommonAberrationPlot);
				renderer.setPentrancePlotVisible(showPentrancePlot);
				renderer.setChipConekLineVisible(CGHUtil.tellChIPState(1));
				renderer.setChipProbesVisible(CGHUtil.tellChIPState(2));	
				renderer.setEventVisible(CGHUtil.tellChIPState(3));
				
				hPaneForStacked = new com.telvizo.cgh.ui.components.graphicComponents.HeaderPane(disableScaleForHeaderPaneForTE());
				hPaneForStacked.setScaleType(renderer.getScaleForSecondPane());
				hPaneForStacked.setIntensityPane(renderer.isSecondIntensityPane());
				hPaneForStacked.setPenetrancePlotVisible(showPentrancePlot);
				components[temp_mana_ctr2] = new com.telvizo.cgh.ui.components.graphicComponents.HeaderAndDataPane(rubberBandPane,hPaneForStacked);
				if(selectedArraysFiles[i].getArray() instanceof CombinedMicroArray)
				{
					names[temp_mana_ctr2] = getMANameWithSettings(selectedArraysFiles[i].getName(),2,selectedArraysFiles[i].getArray().getId())  + "(" + selectedArraysFiles[i].getArray().getDesign().getName() + ")";
				}
				else
				{
					names[temp_mana_ctr2] = getMANameWithSettings(selectedArraysFiles[i].getName(),2,selectedArraysFiles[i].getArray().getId());
				}

				components[temp_mana_ctr2].setBorder(true);
			}

			// renderer and hPaneForStacked now hold whichever pane was built last for this array,
			// so this rotates that one. The multi-scale slot gets its top alignment only here, as
			// its block has no rotation step of its own.
			if (!super.currentPerspective.equals("Default")) {
				renderer.setViewRotated(true);
				hPaneForStacked.setViewRotated(true);
				if(isMultipleScale == true)
				{
					components[temp_mana_ctr2].setAlignment(SwingConstants.TOP);
				}					
			}
		}
		// Names and panes are handed over together, with the same index meaning the same pane in
		// both.
		stackedPane.setComponents(names,components);
	}


	/**
	 * Any exception from the command is printed and swallowed, so the mouse handlers never throw.
	 */
	protected void callMyCommand(String cmdName) {
		try {
			super.callCommand(cmdName);
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

	/**
	 * Turns a mouse release into a workspace cursor position and span, then asks for the
	 * selected-chromosome view to repaint.
	 */
	private void calculateRefseqStartStop(MouseEvent e)
	{				

		double start = 0;
		double end = 0;
		double center = 0;
		if (e.getSource() instanceof RubberBandEffectPane)
		{
			RubberBandEffectPane rbe = (RubberBandEffectPane)e.getSource();
			Rectangle2D rect = ((RubberBandEffectPane)e.getSource()).getRect();
			if (rect != null && rect.getHeight() > 3) // a plain click is handled below, only a dragged rectangle selects a region
			{
				ChromosomeDataPane d = rbe.getRenderer();
				// The first child of the stacked pane is used as the reference for the data extent
				// in stacked mode.
				int cnt = stackedPane.getComponentCount();
				Component c = null;
				if (cnt != 0) 
				{
					c = stackedPane.getComponent(0);
				}
				if (d.isViewRotated())
				{
					//The data pane may be nested inside JSplitPanes or a JPanel.
					double dataVal = 0;
					// Rotated, so the data axis is horizontal. In stacked mode its length is the
					// width of the first data pane found, minus the title pane's height and 1; the
					// search goes down the left side of nested JSplitPanes and into a JPanel's
					// children. In overlapped mode it is the rubber-band pane's own width.
					if (!overlappedView)
					{
						if (c instanceof HeaderAndDataPane) {
							dataVal = ((HeaderAndDataPane) c).dataPane
									.getWidth()
									- tPane.getHeight() - 1;
						} else {
							Component compToScan = c;
							if (c instanceof JSplitPane) {
								while (compToScan instanceof JSplitPane) {
									compToScan = ((JSplitPane) compToScan).getLeftComponent();
								}
							}
							if (compToScan instanceof HeaderAndDataPane) {
								dataVal = ((HeaderAndDataPane) compToScan).dataPane.getWidth() - tPane.getHeight() - 1;
							} else if (compToScan instanceof JPanel) {
								JPanel panel = (JPanel) compToScan;
								int n = panel.getComponentCount();
								for (int i = 0; i < n; i++) {
									c = panel.getComponent(i);
									while (c instanceof JSplitPane) {
										c = ((JSplitPane) c).getLeftComponent();
									}
									if (c instanceof HeaderAndDataPane) {
										dataVal = ((HeaderAndDataPane) c).dataPane.getWidth()
												- tPane.getHeight() - 1;
										break;
									}
								}
							}
						}			
					}
					else
					{
						dataVal = rbe.getWidth();
					}
					// Pixels are mapped linearly onto 0 to getMaxPos. Example: maxPos 100,000,000,
					// x 50, width 100 and dataVal 500 give start 10,000,000 and end 30,000,000.
					start = d.getMaxPos() * rect.getX()/ dataVal;
					end = d.getMaxPos() * (rect.getX() + rect.getWidth()) / dataVal; 
				}
				else // Not rotated
				{
					// Unrotated, so the same mapping uses heights and the rectangle's y and height
					// instead.
					if (!overlappedView)
					{
						double dataVal = 0;
						if (c instanceof HeaderAndDataPane) {
							dataVal = ((HeaderAndDataPane) c).dataPane
									.getHeight() - tPane.getHeight() - 1;
						} else
						{
							Component compToScan = c;
							
							if (compToScan instanceof JSplitPane)
							{
								while (compToScan instanceof JSplitPane)
								{
									compToScan = ((JSplitPane)compToScan).getLeftComponent();
								}									
							}
							if (compToScan instanceof HeaderAndDataPane)
							{
								dataVal = ((HeaderAndDataPane) compToScan).dataPane
								.getHeight() - tPane.getHeight() - 1;
							}
							else if (compToScan instanceof JPanel)
							{
								JPanel panel = (JPanel)compToScan;
								int n = panel.getComponentCount();
								for (int i = 0; i < n; i++)
								{
									c = panel.getComponent(i);
									while (c instanceof JSplitPane)
									{
										c = ((JSplitPane)c).getLeftComponent();
									}
									if (c instanceof HeaderAndDataPane)
									{
										dataVal = ((HeaderAndDataPane) c).dataPane
										.getHeight() - tPane.getHeight() - 1;
										break;
									}
								}
							}
						}
						start = d.getMaxPos() * rect.getY()/ dataVal;
						end = d.getMaxPos() * (rect.getY() + rect.getHeight()) / dataVal;
					}
					else
					{
						start = d.getMaxPos() * rect.getY()/ (double)rbe.getHeight();
						end = d.getMaxPos() * (rect.getY() + rect.getHeight()) / (double)rbe.getHeight();
					}
				}
				//a difference of 1000 as the default in case start and end are the same.  
				if (end <= start)
					start = end - 1000;				
				// Continuing the example: center is 20,000,000 and the span is 20,000,000; both go
				// to the workspace before PAINT_SELECTED_CHR_VIEW repaints.
				center = (start + end) / 2;						
				ws.setRefSeqPosLength(end-start);
				ws.setCursorPosition(center);								
				objLogger.debug("Calling commands PAINT_SELECTED_CHR_VIEW on mouse released");
				callMyCommand("PAINT_SELECTED_CHR_VIEW");
				// Returns so that a handled drag is not also treated as a click below.
				return;
			}
		}		
		// A plain click, or a release on a rubber-band pane with no rectangle or one 3 pixels or
		// less high, is passed to the source pane's clickedPoint, then the view repaints.
		if (e.getSource() instanceof CytobandsPane)
		{
			CytobandsPane d = (CytobandsPane)e.getSource();
			Point p1 = e.getPoint();
			d.clickedPoint(p1);
			objLogger.debug("Calling commands PAINT_SELECTED_CHR_VIEW on mouse click");
			callMyCommand("PAINT_SELECTED_CHR_VIEW");
		}
		else if (e.getSource() instanceof ChromosomeDataPane)
		{
			ChromosomeDataPane d = (ChromosomeDataPane)e.getSource();
			Point p1 = e.getPoint();
			d.clickedPoint(p1);
			objLogger.debug("Calling commands PAINT_SELECTED_CHR_VIEW on mouse click");
			callMyCommand("PAINT_SELECTED_CHR_VIEW");
		}
		else if (e.getSource() instanceof RubberBandEffectPane)
		{
			RubberBandEffectPane d = (RubberBandEffectPane)e.getSource();
			Point p1 = e.getPoint();
			d.clickedPoint(p1);
			objLogger.debug("Calling commands PAINT_SELECTED_CHR_VIEW on mouse clickfor RubberBandEffect pane");
			callMyCommand("PAINT_SELECTED_CHR_VIEW");
		} 
		else if (e.getSource() instanceof com.telvizo.cgh.ui.components.graphicComponents.GenePane)
		{
			com.telvizo.cgh.ui.components.graphicComponents.GenePane d = (com.telvizo.cgh.ui.components.graphicComponents.GenePane)e.getSource();
			Point p1 = e.getPoint();
			d.clickedPoint(p1);
			objLogger.debug("Calling commands PAINT_SELECTED_CHR_VIEW on mouse clickfor RubberBandEffect pane");
			callMyCommand("PAINT_SELECTED_CHR_VIEW");
		} 
	}

	private void showPopup(MouseEvent e)
	{
		// A new menu is built on each call, with two items.
		JComponent invoker = (JComponent)e.getSource();
		JPopupMenu menu = new JPopupMenu();													
		JMenuItem defaultParms = new JMenuItem(CGHMessages.getMessage("PREFERENCES_DIALOG_TITLE"));
		defaultParms.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both items set VIEW_FLAG to 1 and the tab index to 0 before their command runs;
				// they differ only in which command they call.
				ws.set(CGHWorkspaceKeys.VIEW_FLAG, new Integer(1));
				ws.set(CGHWorkspaceKeys.SELECTED_TABBED_INDEX_FOR_UPD, 0);
				callCommand("SHOW_USER_PREFERENCE_DLG_FROM_HOME");
			}
		});
		menu.add(defaultParms);		
		JMenuItem settingsParms = new JMenuItem(CGHMessages.getMessage("VIEW_PREFERENCES_DIALOG_TITLE"));
		settingsParms.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ws.set(CGHWorkspaceKeys.VIEW_FLAG, new Integer(1));
				ws.set(CGHWorkspaceKeys.SELECTED_TABBED_INDEX_FOR_UPD, 0);
				callCommand("SHOW_USER_PREFERENCE_DLG_FROM_VIEW");
			}
		});
		menu.add(settingsParms);
		// The menu is shown only when WORK_MODE equals 2; if the key is missing, equals returns
		// false and no menu appears.
		if (new Integer(2).equals((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)))
			menu.show(invoker, e.getX(), e.getY());
	}

	/**
	 * Returns false only when APPLICATION_CONTEXT is 5 and true otherwise. Every HeaderPane built
	 * in this class takes this value.
	 */
	private boolean disableScaleForHeaderPaneForTE()
	{
		Integer scaleVal= (Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
		if (scaleVal.intValue()==5)
			return false;
		else return true;		
	}	
}
