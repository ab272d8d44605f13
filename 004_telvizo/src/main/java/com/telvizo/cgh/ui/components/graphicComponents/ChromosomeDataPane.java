package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.util.Util.DATATYPE;
import com.telvizo.snp.misc.SNPConfig;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Hashtable;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

public class ChromosomeDataPane extends GraphPane  {

	static public enum ScaleType {
		DEFAULT_LOG_SCALE, DEFAULT_LINEAR_SCALE, SCALE_LOG_0to8, SCALE_LINEAR_8, SCALE_LINEAR_100to100000
	};

	/**
	 *  Serial Version of class ChromosomeDataPane
	 */
	private static final long serialVersionUID = -1478033789430010561L;

	/**
	 * objLogger to trace events in ChromosomeDataPane
	 */
	protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());

	/**
	 * Shared workspace holding the plot properties and visibility settings.
	 */
	WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Stores experiment id selected after previous refresh call.
	 */
	private String oldSelectedExptID;
	
	/**
	 * Stores array ids selected after previous refresh call.
	 */
	private String[] oldSelectedArrayIds;
	
	/**
	 * 
	 * Calibration - To keep track of array ids 
	 * selected as donor for calibration process.
	 * 
	 */
	private String[] oldCalibrationArrayIds;
	
	/**
	 * Stores the start position of centromere.
	 */
	private double centStart;

	/**
	 * Stores the end position of centromere.
	 */
	private double centStop;
		
	/**
	 * Stores the old filter counter.
	 */
	private Integer oldFilterCounter;
	
	/**
	 * Stores the old number of nest credits.
	 */
	private Integer oldNestCredit;

	/**
	 * Stores the old number of HMM no of states.
	 */
	private Integer oldHMMNoOfStates;

	/**
	 * Stores the old number of HMM FDR Q Value.
	 */
	private Float oldHMMFDRQ;

	/**
	 * Stores the old status of using centralizartion.
	 */
	private boolean oldCentralizationFlag;

	/**
	 * Stores the old status of using diploid global median.
	 */
	private boolean oldDiploidFlag;

	/**
	 * Stores the old status of using FuzzyZero.
	 */
	private boolean oldFuzzyZeroFlag;

	/**
	 * Stores the old fence track id.
	 */
	private String oldFenceTrackId;
	
	/**
	 * Stores the old present state of exclude value.
	 */
	private boolean oldIsIncludeFlag;

	/**
	 * Stores the new present state of exclude value.
	 */
	private boolean newIsIncludeFlag;
	
	/**
	 * Stores the old  value of apply gl mode status.
	 */
	private boolean oldApplyGLModeStatus;

	/**
	 * Stores the height of plot area before rotation.
	 */
	private int oldHeight;
	
	/**
	 * Stores the width of plot area before rotation.
	 */
	private int oldWidth;
	
	/**
	 * Stores the name of chromosome whose data points are rendered.
	 */
	private String oldChrName;

	/**
	 * Stores the name of build  whose data points are rendered.
	 */
	private String oldBuildName;

	/**
	 * Stores the data type of points.
	 */
	private DATATYPE oldSourceType;

	/**
	 * Stores the old status of show scatter plot in this view.
	 */
	private boolean oldShowScatter;

	/**
	 * Stores the old status of show intensity in this view.
	 */
	private boolean oldShowIntensity;

	/**
	 * Stores the old value of point size.
	 */
	private int oldPointSize;

	/**
	 * Stores the old value of cutoff filer threshold in this view.
	 */
	private String oldCutOff;
	
	/**
	 * Stores the old value of Moving Average Window Size in this view.
	 */
	private String oldMVWinSize;
	
	/**
	 * Stores the old value of Moving Average Algorithm in this view.
	 */
	private String oldMVAlgo;
	
	/**
	 * Stores the old value of Moving Average Line Width in this view.
	 */
	private int oldMVLineWidth;
		
	/**
	 * Stores the old status of show moving average in this view.
	 */
	private boolean oldShowMA;

	/**
	 * Stores the old status of show aberration or cnv line in this view.
	 */
	private boolean oldShowAbr;

	/**
	 * Stores the old status of show event in this view.
	 */
	private boolean oldShowEvent;

	/**
	 * Stores the old status of ChIP Probes to display in this view.
	 */
	private boolean oldShowChIPProbes;

	/**
	 * Stores the old status of ChIP Conek Line to display in this view.
	 */
	private boolean oldShowChIPConekLine;

	/**
	 *Stores the status of ChIP Probes or Conek Line changed status.
	 */
	private boolean oldChIPParamsChanged = false;

	/**
	 * Stores the old status of show nesting in this view.
	 */
	private boolean oldNestingFlag;

	/**
	 * Stores the old status of showing annotation track this view.
	 */
	private boolean oldAnnotationTrack;

	/**
	 * Stores the old status of showing overlaid track in this view.
	 */
	private boolean oldOverLaidTracks;

	private boolean oldInterArray;
	private boolean oldIntraArray;
	
	/**
	 * Stores the old value of static detection algorithm.
	 */
	private String oldStaticType;

	/**
	 * Stores the old value of slider threshold.
	 */
	private double oldZThreshold;

	/**
	 * Stores the old value of current status of scatter plot for the current view
	 */
	private boolean oldCurrShowScatterInThisView;
	
	/**
	 * Stores the old value of current status of moving average for the current view
	 */
	private boolean oldCurrShowMAInThisView;
	
	/**
	 * Stores the old value of current status of aberration count is displayed in this view
	 */
	private boolean oldCurrShowAbrThisView;
	
	/**
	 * Stores the old value of current status of aberration legend is displayed in this view
	 */
	private boolean oldCurrShowAbrLegendThisView;

	/**
	 * Stores the old value of current status of ASCN is displayed in this view
	 */	
	private boolean oldCurrShowAscnThisView;

	/**
	 * Stores the old value of current status of LOH is displayed in this view
	 */	
	private boolean oldCurrShowLohThisView;

	/**
	 * Stores the old value of current status of Events label is displayed in this view
	 */
	private boolean oldCurrShowEventThisView;

	/**
	 * Stores the old value of current status of ChIP Probes is displayed in this view
	 */
	private boolean oldCurrChipShowProbes;

	/**
	 * Stores the old value of current status of ChIP Conek Line is displayed in this view
	 */
	private boolean oldCurrChipShowConekLine;

	/** 
	 * Stores the old value of status of drawCustomData flag in this view 
	 */
	private boolean oldDrawCustomDataStatus = true; 
					// setting default value of this flag as true 
					// so that painting will be done first time for custom plot,
					// by default
	
	/**
	 * Flags for various options.
	 */
	protected boolean scatterPlotVisible = true;
	private boolean MovingAvergateVisible = true;
	private boolean aberrationVisible = true;
	private boolean aberrationLegendVisible = true;
	private boolean ascnVisible = true;
	private boolean lohVisible = true;
	private boolean cnvrVisible = true;
	private boolean eventVisible = true;
	private boolean chipConekLineVisible = false;
	private boolean chipProbesVisible = false;
	private boolean logRatioErrorVisible = true;
	private boolean isGreenIntensityVisible_old = false;
	private boolean isRedIntensityVisible_old = false;

	/**
	 * Stores the old value of microarray information stored in hashtable
	 */
	private Hashtable oldMicroArrayInfoHashTable = null;
	private Hashtable oldVisibleTracks = null;
	/**
	 * Name of chromosome plotted.
	 */
	public String chrName;

	/**
	 * Buildname of chromosome plotted.
	 */
	private String buildName;

	/**
	 * Start position of chromosome plotted.
	 */
	private double minPos;

	/**
	 * End position of chromosome plotted.
	 */
	private double maxPos;

	/**
	 * Blending factor to be used to draw transparent rects.
	 */
	protected AlphaComposite quarterBlend = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f);
	private AlphaComposite tenthBlend = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f);
	
	public static boolean cursor = true;

	/**
	 * Routine stroke for any kind of non-highlighted line drawing.
	 */

	protected Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
			new float[] { 2f, 2f }, 0.0f);

	/**
	 * viewRotated Objects to be rotated.
	 */
	private boolean viewRotated = false;

	/**
	 * Storage point for various preferences and persistent values.
	 */
	private String arrayId;
	private boolean pentrancePlotVisible = false;
	private boolean commonAberrationVisible = false;
	private boolean graphLinesVisible = true;
	
	private boolean oldCurrShowPenetrancePlotInThisView;
	private boolean oldCurrShowCommonAberrationPlotInThisView;
	private boolean oldCurrShowCNVRInThisView;

	/**
	 * Stores the old value of current status of ToolTip for scatterplot is displayed in this view. 
	 */
	private  boolean oldScatterPlotToolTipVisible;

	private  CommonAberrationResult oldCommonAberrationNode;
	private  CNVRResult	oldCNVRNode;
	
	/**
	 *Shape Types of Plot
	 */
	protected final int CIRCLE = 7;
	protected final int RECTANGLE = 8;
	protected final int COLOR_FILLED_RECTANGLE = 9;
	protected final int FILLED_CIRCLE = 10;
	protected final int CROSS = 11;
	protected final int PLUS = 12;	

	
	/**
	 *Appearance of Line
	 */
	protected final int CONTINUOUS = 23;
	protected final int DASHED = 24;
	protected final int DOTTED = 25;


	/**
	 * STYLE TYPES
	 */
	protected final int FILLED_AREA = 36;
	protected final int LEFT_HATCHED_AREA = 37;
	protected final int RIGHT_HATCHED_AREA = 32; 

	protected final int DO_NOT_SHOW = 40;

	protected int oldScatterPlotCGHRenderingType;
	protected int oldScatterPlotCH3RenderingType;
	protected int oldGreenCGHRenderingType;
	protected int oldRedCGHRenderingType;
	private int oldMovAvgCGHRenderingType;
	private int oldMovAvgCH3RenderingType;
protected int oldAberrationCGHRenderingType;
protected int oldScatterPlotExpressionRenderingType;
protected int oldGreenExpressionRenderingType;
	protected int oldRedExpressionRenderingType;
private int oldMovAvgExpressionRenderingType;
	protected int oldAberrationExpressionRenderingType;

	protected int oldScatterPlotOtherRenderingType;
	protected int oldGreenOtherRenderingType;
	protected int oldRedOtherRenderingType;
	private int oldMovAvgOtherRenderingType;
	protected int oldAberrationOtherRenderingType;
	private boolean oldCurrShowLogratioErrorThisView;

protected int oldScatterPlotCHIPRenderingType ;
protected int oldGreenCHIPRenderingType ;
protected int oldRedCHIPRenderingType ;
	protected boolean oldMovAvgMethylation;

	/** CGH_SNP track rendering types */
	protected int oldScatterPlotCGH_SNPRenderingType;
	protected int oldGreenCGH_SNPRenderingType;
	protected int oldRedCGH_SNPRenderingType;
	protected int oldMovAvgCGH_SNPRenderingType;
	protected int oldAberrationCGH_SNPRenderingType;
	protected int oldAscnCGH_SNPRenderingType;
	protected int oldLohCGH_SNPRenderingType;
	
	private static final int ABR_BAR_WIDTH=3;
	
	/* For w/w scaling */
	private double oldMaxLogFold ;
	
	int posIndex = 0; // Index used to get the position of chr

	private int tooltipDelay;
	private boolean isShowAbrBar = true;
	private int aberrationWidth = ABR_BAR_WIDTH;
	private boolean turnOffMovAvg = false;
	protected boolean bStorePoints = false;
	private Double pointSize = Double.parseDouble(ws.get(117).toString());
	private String selExpId; //stores selected exp id

	
	private boolean oldShowCytoInfo = false;
	private boolean oldPriCustomScaleCheck = false;
	private boolean oldCopyNumCustomScaleCheck = false;
	private boolean oldSecCustomScaleCheck = false;
	private double oldPrimaryCustomMaxValue = 4.0;
	private double oldSecondaryCustomMaxValue = 4.0;
	private double oldCopyNumCustomMaxValue = 4.0;
	private boolean isGenomeView = false;
	private boolean isTrack = false;
	private String trackName = "";
	private boolean oldSNPCopyNumberCheck;
	private double oldASCN_CGH_Threshold = SNPConfig.getProperty("ASCN.THRESHOLD_DEFAULT_VALUE", 0.95);
	private double oldASCN_SNP_Threshold = SNPConfig.getProperty("ASCN.THRESHOLD_DEFAULT_VALUE", 0.95);
	private boolean oldLOHCheck;
	private double oldLOH_Threshold = SNPConfig.getProperty("LOH.THRESHOLD_DEFAULT_VALUE", 6.0);
	protected long oldManuallyPeakChangedTime = -1L;
	boolean performMethylation = false;
	boolean oldHighLightExpand = false;
	protected HashMap<Point, String> intensityToolTip = new HashMap<>();
	int LOG_RATIO = 0;
	int GREEN_INTENSITY = 1;
	int RED_INTENSITY = 2;
	int ASCN_VALUE = 3;
	protected boolean fixedPointSize = false;
	
	public ChromosomeDataPane(String buildName,String chrName, boolean storePoints)  throws CGHException,IncompleteImportException  {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				// The shared tooltip manager is global to the application, so its initial delay is
				// saved on entry, set to zero so point tooltips show at once, and restored on
				// exit.
				tooltipDelay = ToolTipManager.sharedInstance().getInitialDelay();
		        ToolTipManager.sharedInstance().setInitialDelay(0);
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
		            // A saved delay of zero or less is not restored, which leaves the zero delay
		            // in place if the mouse exits without having entered.
		            if (tooltipDelay > 0) {
		                ToolTipManager.sharedInstance().setInitialDelay(tooltipDelay);
		            }
			}
		});
		setChrInfo(buildName,chrName);
		// This constructor alone turns on point storage for tooltips; the others leave it off
		// until setShowToolTip is called.
		bStorePoints = storePoints;
	}
	
	/**
	 * @return the turnOffMovAvg
	 */
	public boolean isTurnOffMovAvg() {
		return turnOffMovAvg;
	}

	/**
	 * @param turnOffMovAvg the turnOffMovAvg to set
	 */
	public void setTurnOffMovAvg(boolean turnOffMovAvg) {
		this.turnOffMovAvg = turnOffMovAvg;
	}

	/**
	 * Constructor to build pane using default levels et al.
	 * 
	 * @throws IncompleteImportException 
	 * @throws CGHException 
	 */
	public ChromosomeDataPane(String buildName,String chrName) throws CGHException, IncompleteImportException {
		setChrInfo(buildName,chrName);
	}

	/**
	 * Constructor to build pane for the particular array using default levels et al.
	 * 
	 * @throws IncompleteImportException 
	 * @throws CGHException 
	 */
	public ChromosomeDataPane(String buildName,String chrName,String arrayId) throws CGHException, IncompleteImportException {
		this.arrayId = arrayId;
		setChrInfo(buildName,chrName);
	}
	
	/**
	 * Constructor to build pane for the particular array using default levels et al.
	 */
	public ChromosomeDataPane(String buildName,String chrName,String arrayId, double minPos, double maxPos) {
		this.arrayId = arrayId;
		setChrInfo(buildName,chrName, minPos, maxPos);
	}

	/**
	 * Constructor to build pane using default levels et al.
	 */
	public ChromosomeDataPane(String buildName,String chrName, double minPos, double maxPos) {
		setChrInfo(buildName,chrName, minPos, maxPos);
	}

	/**
	 * Sets whether points are stored for tooltips.
	 */
	public void setShowToolTip(boolean storePoints) {
		bStorePoints = storePoints;
	}	
	
	/**
	 * Builds the frame for the particular chromosome pair.
	 * 
	 * @param chrName
	 * @throws CGHException
	 * @throws IncompleteImportException 
	 */

	public void setChrInfo(String buildName,String chrName) throws CGHException, IncompleteImportException {
		// The full extent of the chromosome in the given build is shown; the lookups can throw,
		// which is why only this overload declares those exceptions.
		setChrInfo(buildName,chrName, GenomeBuild.getChrMinStart(buildName,chrName), GenomeBuild
				.getChrMaxStop(buildName,chrName));
		calculateMaxLengthByGenomeBuild();
	}

	/**
	 * Sets the start and end positions shown.
	 */

	public void setChrInfo(double minPos, double maxPos) {
		this.minPos = minPos;
		this.maxPos = maxPos;
		calculateMaxLengthByGenomeBuild();
	}

	/**
	 * Builds the frame for the particular chromosome pair.
	 * 
	 * @param chrName
	 */
	public void setChrInfo(String buildName,String chrName, double minPos, double maxPos) {
		this.minPos = minPos;
		this.maxPos = maxPos;
		this.buildName = buildName;
		this.chrName = chrName;
		// Centromere positions depend on both build and chromosome, so they are refreshed only
		// when those names change, not in the overload that sets positions alone.
		calculateCentromerePositions();
		calculateMaxLengthByGenomeBuild();
	}

	private void calculateCentromerePositions() {
		try {
			// The positions are reset to -1 first so that a failed lookup leaves -1 rather than
			// values from the previous chromosome.
			this.centStart = -1;
			this.centStop = -1;
			GenomeBuild gb = GenomeBuild.getGenomeBuild(this.buildName, this.chrName);
			this.centStart = gb.getCentStart();
			this.centStop = gb.getCentStop();
		} catch (CGHException ex) {
			objLogger.fatal(ex);
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());			
		}
	}
	
	public void clickedPoint(Point clicked) {
		try {
			// The clicked pixel is scaled by the image height into a base-pair offset from minPos;
			// with a 1000-pixel image spanning 0..50,000,000, y=200 gives an offset of 10,000,000.
			double diff = (getPosLength() * clicked.y) / img.getHeight();
			if (isViewRotated()) {
				// In the rotated view the genome axis runs horizontally, so the x coordinate is
				// used, still divided by the image height because the image itself is drawn
				// unrotated and then turned.
				diff = (getPosLength() * clicked.x) / img.getHeight();
			}
			double genomePos = getMinPos() + diff;
			// The position is clamped to the last base of the chromosome when it passes either the
			// pane's maxPos or the chromosome end, and to zero when negative, so the cursor never
			// leaves the chromosome.
			if (genomePos > (getMaxPos()) || (genomePos > GenomeBuild.getChrMaxStop(buildName,chrName))) {
				genomePos = GenomeBuild.getChrMaxStop(buildName,chrName);
			} else if (genomePos < 0) {
				genomePos = 0;
			}
			ws.setCursorPosition(genomePos);
		} catch (CGHException e) {
			objLogger.fatal(e);
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());			
		}
	}

	boolean mToCountWholeLength;
	public void countAllMaxChrStartFlag(boolean fToCountWholeLength) {
		mToCountWholeLength = fToCountWholeLength;
	}

	double allMaxChrPos;

	private void calculateMaxLengthByGenomeBuild() {
		try {
			// Any failure leaves the length at zero, which getPosLength treats as "not yet known"
			// and retries.
			allMaxChrPos = GenomeBuild.getAllChrMaxStop(buildName);
		} catch (Exception e1) {
			allMaxChrPos = 0;
		}
	}

	protected double getPosLength() {
		// By default the length is the shown range; when countAllMaxChrStartFlag(true) was set,
		// the length runs from minPos to the end of the longest chromosome in the build instead.
		if (!mToCountWholeLength)
			return getMaxPos() - getMinPos();
		else {
			// A zero length means the earlier lookup failed, so it is retried here; if it fails
			// again the length stays zero and the caller's division will not give a usable
			// position.
			if (allMaxChrPos == 0)
				try {
					allMaxChrPos = GenomeBuild.getAllChrMaxStop(buildName);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			return allMaxChrPos - getMinPos();
		}
	}

	protected Point getPoint(double dValue, double genomePos) {
		DATATYPE oldType = DATATYPE.ratio;
		// Workspace key 13 holds the current source data type; ratio is used when none has been
		// set.
		DATATYPE sourceType = (DATATYPE)ws.get(13);
		if(sourceType != null){
			oldType = sourceType;
		}
		return getPoint(dValue, genomePos, oldType);
	}

	protected DATATYPE getDataType(){
		DATATYPE oldType = DATATYPE.ratio;
		DATATYPE sourceType = (DATATYPE)ws.get(13);
		if(sourceType != null){
			oldType = sourceType;
		}	
		return oldType;
	}
	protected Point getPoint(double dValue, double genomePos, DATATYPE oldType) {
		Point newPt;
		if (img == null) {
			newPt = new Point(0, 0);
		} else {
			newPt = transformValue(dValue);
			// The genome position maps linearly onto the image height: genomePos equal to minPos
			// gives y=0 and minPos plus getPosLength() gives the full height. With whole-length
			// counting on, getPosLength() covers up to the last chromosome end, so the pane is
			// compressed to the same scale as every other chromosome.
			newPt.y = (int) ((img.getHeight() * (genomePos - getMinPos())) / getPosLength());
		}
		return newPt;
	}

	protected Point getCustomEvenPoint(double dValue, double genomePos, DATATYPE oldType,
			double customScaleMinValue, double customScaleMaxValue) {
		Point newPt;
		if (img == null) {
			newPt = new Point(0, 0);
		} else {
			newPt = getCustomLinearEvenPoint(dValue,customScaleMinValue,customScaleMaxValue);
			newPt.y = (int) ((img.getHeight() * (genomePos - getMinPos())) / getPosLength());
		}
		return newPt;
	}

	protected Point getCustomOddPoint(double dValue, double genomePos, DATATYPE oldType,
			double customScaleMinValue, double customScaleMaxValue) {
		Point newPt;
		if (img == null) {
			newPt = new Point(0, 0);
		} else {
			newPt = getCustomLinearOddPoint(dValue,customScaleMinValue,customScaleMaxValue);
			newPt.y = (int) ((img.getHeight() * (genomePos - getMinPos())) / getPosLength());
		}
		return newPt;
	}
	
	// The scale is taken from the pane's scaleType field; the type argument is not consulted
	protected Point getPoint( double dValue, double genomePos, DATATYPE oldType, ScaleType type) {
		Point newPt;
		if (img == null) {
			newPt = getPoint( dValue,  genomePos,  oldType);
		} 
		else if( scaleType == ScaleType.SCALE_LINEAR_8){
			newPt = getLinearPoint( dValue);
			newPt.y = (int) ((img.getHeight() * (genomePos - getMinPos())) / getPosLength());
		}
		else if( scaleType == ScaleType.DEFAULT_LOG_SCALE){
			newPt = getPoint( dValue,  genomePos,  oldType);
		}
		else{
			newPt = getPoint( dValue,  genomePos,  oldType);
		}
		return newPt;
	}

	protected Point getDynamicVal(double dValue, double genomePos, DATATYPE oldType) {
		Point newPt;
		double distort;
		double sectionLength;
		if (img == null) {
			newPt = new Point(0, 0);
		} else {
			distort = Util.distort(dValue, Util.DistortType.SIMPLE_DISTORT_8);
			newPt = new Point();
			// The usable width, less an inset on each side, is split into four equal sections, and
			// the distorted value counts in sections; for a 420-pixel width with a 10-pixel inset
			// each section is 100 pixels, so a distorted value of 2 lands at x = 10 + 200 - 2 =
			// 208.
			sectionLength = (img.getWidth() - 2 * xInset) / 4.0d; 
			newPt.x = (int) (xInset + (distort * sectionLength) - xInset/4);
			newPt.y = (int) ((img.getHeight() * (genomePos - getMinPos())) / getPosLength());
		}
		return newPt;
	}

	protected Point drawGridForLinear100to100000(double dValue, double genomePos, DATATYPE oldType) {
		Point newPt;
		if (img == null) {
			newPt = new Point(0, 0);
		} else {
			newPt = getLinear100to100000(dValue); 
			newPt.y = (int) ((img.getHeight() * (genomePos - getMinPos())) / getPosLength());
		}
		return newPt;
	}

	/**
	 * Fetches the name of the build of data represented here (given by Build String, Chr Info).
	 * 
	 * @return String representation of build.
	 */
	public String getBuildName() {
		return this.buildName;
	}
	/**
	 * Fetches the name of the chromosome represented here.
	 * 
	 * @return String representation of chromosome.
	 */
	public String getChrName() {
		return this.chrName;
	}

	/**
	 * Refreshes the image unless a command is in progress.
	 */
	public void callRefreshImage() {
		if (!CGHUtil.getCommandInProgress())
			refreshImage();
	}

	public void renderImage(Graphics g) {
		
				if (this.img != null) {
			Color oldColor = g.getColor();
			g.setColor(Color.white);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(oldColor);
			if (this.isDataShown()) {
				int y0 = (int) this.getMinPos();
				int yEnd = (int) this.getMaxPos();
				Rectangle oldClip = null;
				String chrName = this.getChrName();
				// Workspace key 20075 turns gene-list mode on and key 20076 holds the genes; in
				// that mode drawing is clipped to the span of a gene on this chromosome.
				Boolean showGeneList = (Boolean) ws.get(20075);
				if(showGeneList != null && showGeneList){
					GeneListInfo geneList[] = (GeneListInfo[]) (GeneListInfo[]) ws.get(20076);  
					if(geneList != null){
						int top = 0;
						int bot = 0;
						for(int i=0; i<geneList.length; i++){
							GeneListInfo gene = geneList[i];
							if(chrName.equalsIgnoreCase(PlotUtil.getChromosomeName(gene.chrNumber))){
								y0 = (int) gene.start;
								yEnd = (int) gene.stop;
								top = this.getPoint(0.0, y0).y;
								bot = this.getPoint(0.0, yEnd).y;
								// The clip in force before the first matching gene is kept so it
								// can be restored once the image is drawn; with several genes on
								// the chromosome, later ones overwrite it with the previous gene's
								// clip.
								oldClip = g.getClipRect();
								// Clip drawing to the region of the gene
								Rectangle geneClip = new Rectangle(0, top, this.getWidth(), bot-top);
								// Grid lines are drawn before the gene clip is applied so they
								// appear across the whole pane, and in the rotated view the
								// graphics are turned by -90 degrees around the image width and
								// turned back afterwards.
								if(isViewRotated())
								{
								((Graphics2D) g).translate(0,img.getWidth());
								((Graphics2D) g).rotate(-Math.toRadians(90));
								drawLines((Graphics2D)g);	
								((Graphics2D) g).rotate(Math.toRadians(90));
								((Graphics2D) g).translate(0, -img.getWidth());
								}
								else
									drawLines((Graphics2D)g);
								if(isViewRotated())
								{
								((Graphics2D) g).translate(0.0, geneClip.getWidth());
								((Graphics2D) g).rotate(-Math.toRadians(90));
								g.setClip(geneClip);
 								((Graphics2D) g).rotate(Math.toRadians(90));
								((Graphics2D) g).translate(0.0, -geneClip.getWidth());
								}
								else
									g.setClip(geneClip);
							}
							else if(!isRenderingRequiredForChr(chrName,geneList)){
								clipTheArea(g);
							}
						}
					}else {
						clipTheArea(g);
					}
				}
				
				if( !isViewRotated()) {
					g.drawImage(img, 0, 0, this);
				} 
				else{
					((Graphics2D) g).translate(0,img.getWidth());
					((Graphics2D) g).rotate(-Math.toRadians(90));
					// With a gene clip in the rotated view the image is drawn one pixel to the
					// left.
					if(oldClip!= null)
					{	
					g.drawImage(img, -1, 0, null);
					}
					else{
						g.drawImage(img, 0, 0, null);
					}
					((Graphics2D) g).rotate(Math.toRadians(90));
					((Graphics2D) g).translate(0, -img.getWidth());
				}
				// Restoring the clip keeps the cursor and child components, drawn later, from
				// being cut to the gene region.
				if(oldClip != null){
					g.setClip(oldClip);
				}
			}
			else{
				// When data is not shown, the pane is covered with a translucent grey and only the
				// grid lines are drawn.
				g.setColor(new Color(215, 215, 215, 100));
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				drawLines((Graphics2D)g);
			}
		}
		else{
			super.paint(g);
		}
		// Children are painted after the image so they lie on top of the data.
		super.paintChildren(g);
	}

	
	public void drawCursor(Graphics g){
		// The static cursor flag is shared by every pane, so turning it off hides the cursor in
		// all of them.
		if( this.img != null && cursor){
			drawCursor((Graphics2D)g);
		}
	}

	@Override
	public void paint(Graphics g) {
		callRefreshImage();
		renderImage(g);
		drawCursor(g);
	}
	
	
}
