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
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.ui.CGHMessages;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.util.RenderingPattern;
import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.dna.result.Result;
import java.awt.Cursor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import java.util.Map;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;
import com.telvizo.cgh.common.ArrayResultData;
import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.common.CHRResultData;
import java.awt.Composite;
import java.awt.geom.Rectangle2D;
import com.telvizo.dna.result.AbstractResult;
import java.awt.geom.GeneralPath;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.common.ICustomisedData;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.labs.cgh.Interval;
import java.util.LinkedHashMap;
import java.awt.Polygon;
import com.telvizo.cgh.algorithm.CalibrationResult;
import com.telvizo.cgh.algorithm.CalibrationResults;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.CNVRInterval;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.io.IOException;
import java.util.Enumeration;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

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
	private Double pointSize = Double.parseDouble(ws.get(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE).toString());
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
		DATATYPE sourceType = (DATATYPE)ws.get(CGHWorkspaceKeys.SOURCE_DATATYPE);
		if(sourceType != null){
			oldType = sourceType;
		}
		return getPoint(dValue, genomePos, oldType);
	}

	protected DATATYPE getDataType(){
		DATATYPE oldType = DATATYPE.ratio;
		DATATYPE sourceType = (DATATYPE)ws.get(CGHWorkspaceKeys.SOURCE_DATATYPE);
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
				Boolean showGeneList = (Boolean) ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
				if(showGeneList != null && showGeneList){
					GeneListInfo geneList[] = (GeneListInfo[]) ws.get(CGHWorkspaceKeys.APPLY_GL_INFO_DATA);  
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
								// can be restored once the image is drawn.
								if(oldClip == null)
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

	/**
	 * Compares the workspace custom-scale flags and maxima with the last values seen here and
	 * stores any new ones, so it returns true only once for each change. A missing workspace entry
	 * is skipped and leaves its stored value as it is.
	 */
	private boolean isCustomScaleChanged()
	{
		// Every check runs even after one has reported a change, so all stored values are brought
		// up to date in a single call.
		boolean retVal = false;
		if(ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK) != null)
		{
			if(((Boolean)ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK)).booleanValue() != oldPriCustomScaleCheck)
			{
				oldPriCustomScaleCheck = ((Boolean)ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK)).booleanValue();
				retVal = true;
			}
		}

			
		if(ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK) != null)
		{
			if(((Boolean)ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK)).booleanValue() != oldCopyNumCustomScaleCheck)
			{
				oldCopyNumCustomScaleCheck = ((Boolean)ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK)).booleanValue();
				retVal = true;
			}

			
		}
		
		if(ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null)
		{
			if(((Boolean)ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)).booleanValue() != oldSecCustomScaleCheck)
			{
				oldSecCustomScaleCheck = ((Boolean)ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)).booleanValue();
				retVal = true;
			}
		}
		
		if(ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL) != null)
		{
			// The maximum is read through toString and parsed, so the stored object may be a
			// String or a number; text that does not parse throws NumberFormatException.
			Double wsPrimaryCustomMaxValue = Double.parseDouble(ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL).toString());
			// Exact double comparison is enough here, since the stored value is a copy of an
			// earlier workspace value and not a computed one.
			if(wsPrimaryCustomMaxValue.doubleValue() != oldPrimaryCustomMaxValue)
			{
				oldPrimaryCustomMaxValue = wsPrimaryCustomMaxValue.doubleValue();
				retVal = true;
			}
		}

			
		if(ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL) != null)
		{
			Double wsCopyNumCustomMaxValue = Double.parseDouble(ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL).toString());
			if(wsCopyNumCustomMaxValue.doubleValue() != oldCopyNumCustomMaxValue)
			{
				oldCopyNumCustomMaxValue = wsCopyNumCustomMaxValue.doubleValue();
				retVal = true;
			}
			
		}

		if(ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL) != null)
		{
			Double wsSecondaryCustomMaxValue = Double.parseDouble(ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL).toString());
			if(wsSecondaryCustomMaxValue.doubleValue() != oldSecondaryCustomMaxValue)
			{
				oldSecondaryCustomMaxValue = wsSecondaryCustomMaxValue.doubleValue();
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * This method clips a certain portion of the current graphic in order to
	 * create a good looking image.
	 *
	 * @param graphics
	 *            the <code>Graphics</code> object to be painted on
	 */
	protected void clipTheArea(Graphics graphics)
	{
		// The drawing is done in the rotated frame, translated by the image width and turned by
		// -90 degrees, and then the rotation and translation are undone in reverse order so later
		// painting on this Graphics is unrotated.
		if (isViewRotated()) // if the view is rotated
		{
			// translate and rotate the graphics
			((Graphics2D) graphics).translate(0, img.getWidth());
			((Graphics2D) graphics).rotate(-Math.toRadians(90));
			// draw the lines
			drawLines((Graphics2D) graphics);
			// set the new clips around this graphic
			graphics.setClip(new Rectangle(0, 0, 0, 0));
			// rotate and reverse translation for the graphic
			((Graphics2D) graphics).rotate(Math.toRadians(90));
			((Graphics2D) graphics).translate(0, -img.getWidth());
		}
		else
		// if the view has not been rotated
		{
			// draw the lines
			drawLines((Graphics2D) graphics);
			// set the new clips around this graphic
			graphics.setClip(new Rectangle(0, 0, 0, 0));
		}
	}

	protected boolean isRenderingRequiredForChr(String chr_name,GeneListInfo[] glifos)
	{
		// Returns true if any entry's chromosome, mapped to a name, equals chr_name ignoring case;
		// an empty array gives false.
		for(int glloop = 0; glloop < glifos.length; glloop++)
		{
			if(PlotUtil.getChromosomeName(glifos[glloop].chrNumber).equalsIgnoreCase(chr_name))
			{
				return true;
			}
		}
		return false;
	}

	
	protected boolean isDataShown()
	{
		return true;
	}
	
	public void refreshImage()
	{
		// Setting img to null makes the generate methods build a new image; otherwise they keep
		// the existing one. The UI manager's flag is read where there is one: a workflow run's process
		// draws its records' genome views without one (CytoUtil.generateGenomeViewForRecord).
		if ((CGHUIManager.uiMgr != null && CGHUIManager.uiMgr.recreateImage) || recreateImage())
		{
			img = null;
		}
		
		// generateImage1 takes precedence; the ordinary data drawing runs only when no custom
		// data, penetrance plot or common aberration view applies.
		if (!generateImage1())
		{
			generateImage2();
		}
	}
	
	// Builds the image for custom data, penetrance plots or common aberrations;
	// returns false when none of them applies.
	public boolean generateImage1()
	{
		Dimension size = getSize();

		Experiments experiments = ws.getExperiments();
		Object drawCustomSetting = ws.get(CGHWorkspaceKeys.DRAW_CUSTOM_DATA);
		
		// Custom data takes priority over the penetrance plot and common aberrations. It returns
		// true even when no image is built, so a zero-sized pane still skips generateImage2.
		if (drawCustomSetting != null && ((Boolean) drawCustomSetting).booleanValue())
		{
			if (img == null && size.getWidth() > 0 && size.getHeight() > 0)
			{

				// In a rotated view the width and height are swapped, so the image is drawn
				// upright and turned at paint time.
				if (!isViewRotated())
					// create the image with the necessary dimensions
					img = new BufferedImage((int) size.getWidth(),
							(int) size.getHeight(), BufferedImage.TYPE_INT_ARGB);
				else
					img = new BufferedImage((int) size.getHeight(),
							(int) size.getWidth(), BufferedImage.TYPE_INT_ARGB);

				
				if(!isIntensityPane())
				{
					// Data is drawn before the lines, so the lines appear on top of it.
					drawCustomData((Graphics2D) img.getGraphics());
				}
					
				if(isGraphLinesVisible())
				{
					drawLines((Graphics2D) img.getGraphics());
				}
				else
				{
					drawLinesWithoutGraphLines((Graphics2D) img.getGraphics());
				}
			}
			return true;
		}
		else
		{
			// Outside custom data mode, a visible penetrance plot with a selected experiment
			// returns here and never reaches the common aberration check below.
			if (pentrancePlotVisible && experiments!=null && experiments.getSelectedExperiment()!=null)
			{

				if (img == null && size.getWidth() > 0 && size.getHeight() > 0)
				{
					ArrayList geneList=null;
					HashMap penetranceGenes=(HashMap)ws.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
					if(penetranceGenes!=null)
					{
						// geneList stays null when there is no penetrance map or no entry for this
						// chromosome.
						geneList=(ArrayList)penetranceGenes.get(chrName);
					}
					if (!isViewRotated())
						// create the image with the necessary dimensions
						img = PenetrancePlotImageFactory.createImage(chrName,
								(int) size.getWidth(), (int) size.getHeight(),
								geneList,graphLinesVisible,(int)getMinPos(),(int)getMaxPos(),(int)getPosLength(),isGeneNameShown(),isViewRotated());
					else
						img = PenetrancePlotImageFactory.createImage(chrName,
								(int) size.getHeight(), (int) size.getWidth(),
								geneList,graphLinesVisible,(int)getMinPos(),(int)getMaxPos(),(int)getPosLength(),isGeneNameShown(),isViewRotated());

				}
				return true;
			}
		}
		
		if(isCommonAberrationVisible())
		{
			if (img == null && size.getWidth() > 0 && size.getHeight() > 0)
			{

				if (!isViewRotated())
					// create the image with the necessary dimensions
					img = new BufferedImage((int) size.getWidth(),
							(int) size.getHeight(), BufferedImage.TYPE_INT_ARGB);
				else
					img = new BufferedImage((int) size.getHeight(),
							(int) size.getWidth(), BufferedImage.TYPE_INT_ARGB);

					// Only a non-intensity pane draws the aberration results; an intensity pane
					// gets the lines alone.
					if(!isIntensityPane() && isCommonAberrationVisible())
					{
						 	drawCommAbrResult((Graphics2D) img.getGraphics());
					}
					
					if(isGraphLinesVisible())
					{
						drawLines((Graphics2D) img.getGraphics());
					}
					else
					{
						drawLinesWithoutGraphLines((Graphics2D) img.getGraphics());
					}
			}
			return true;
		}
		
		else
			return false;
	}
	
	public void generateImage2()
	{
		Dimension size = getSize();

		Experiments experiments = ws.getExperiments();

		// check if the image has not been already created
		if (img == null && size.getWidth() > 0 && size.getHeight() > 0)
		{

			// if the view has not been rotated
			if (!isViewRotated())
				// create the image with the necessary dimensions
				img = new BufferedImage((int) size.getWidth(),
						(int) size.getHeight(), BufferedImage.TYPE_INT_ARGB);
			else
				img = new BufferedImage((int) size.getHeight(),
						(int) size.getWidth(), BufferedImage.TYPE_INT_ARGB);

			try
			{
				// unless a penetrance plot is shown, draw the framework on the
				// image before drawing the data

				if (!isPentrancePlotVisible() || experiments==null || experiments.getSelectedExperiment()==null)
				if(isGraphLinesVisible())
				{
					drawLines((Graphics2D) img.getGraphics());
				}
				else
				{
					drawLinesWithoutGraphLines((Graphics2D) img.getGraphics());
				}

				// draw the corresponding data over the lines
				drawData((Graphics2D) img.getGraphics());
			}
			catch (CGHException e)
			{
				// Both exception types show the same dialog title, and img is left partly drawn
				// and not reset.
				String errorMessage = CGHMessages.getErrorMessage(2);
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						e.getMessage(), errorMessage, JOptionPane.ERROR_MESSAGE);
			}
			catch (IncompleteImportException e)
			{
				String errorMessage = CGHMessages.getErrorMessage(2);
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						e.getMessage(), errorMessage, JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * This method draws only the zero line between the minimum and maximum
	 * positions, without any graph lines.
	 *
	 * @param g
	 *            the <code>Graphics2D</code> object on which to draw
	 *
	 */
	protected void drawLinesWithoutGraphLines(Graphics2D g)
	{

		


		g.setColor(Color.gray);
		// The x value comes from the zero value and the y extent from the minimum and maximum
		// positions, giving one line at zero across the full range.
		Point p1 = transformValue(0);
		Point p2 = getPoint(0, getMinPos());
		Point p3 = getPoint(0, getMaxPos());
		g.drawLine(p1.x, p2.y, p1.x, p3.y);
	}
	
	protected boolean isGeneNameShown()
	{
		return false;
	}

    /**
     * This method checks whether recreation of image is
     * needed and records the current state.<br>
     * <b>Returning</b> <code> boolean </code>.
     */
    protected boolean recreateImage() {

        // Each check below sets this flag. None of them returns early, so every comparison and the
        // final state update run on every call.
        boolean recreate = false;

        // If the following flag changes, repaint the Ideograms View.
        if ((ws.get(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW) != null) && (((Boolean) ws.get(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW)).booleanValue() != oldShowCytoInfo)){
            recreate = true;
            oldShowCytoInfo = ((Boolean) ws.get(CGHWorkspaceKeys.SHOW_CYTO_IN_GENE_VIEW)).booleanValue();
        }

        if ((ws.get(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE) != null)
                && (((Boolean) ws.get(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE)).booleanValue() != oldHighLightExpand)) {
            oldHighLightExpand = ((Boolean) ws.get(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE)).booleanValue();
            recreate = true;
        }

        if ((ws.get(CGHWorkspaceKeys.PROBE_METHYLATION) != null)
                && (((Boolean) ws.get(CGHWorkspaceKeys.PROBE_METHYLATION)).booleanValue() != performMethylation)) {
            performMethylation = ((Boolean) ws.get(CGHWorkspaceKeys.PROBE_METHYLATION)).booleanValue();
            recreate = true;
        }

        Experiments experiments = ws.getExperiments();
        String selectedExptID = null;
        // Detects a change of selected experiment in either direction. A switch to or from "none
        // selected" counts as a change, and the cached id is refreshed here. When both ids are
        // null the whole block is skipped, so equals() is never called on null.
        if ((experiments != null) && ((selExpId != null) || (experiments.getSelectedExperimentId() != null))) {
            if (((selExpId != null) && (experiments.getSelectedExperimentId() == null)) ||
                    ((selExpId == null) && (experiments.getSelectedExperimentId() != null))) {
                selExpId = experiments.getSelectedExperimentId();
                recreate = true;
            } else if (!selExpId.equals(experiments.getSelectedExperimentId())) {
                selExpId = experiments.getSelectedExperimentId();
                recreate = true;
            }
        }
        // A custom scale change forces a recreate no matter what else matched.
        if (isCustomScaleChanged()) {
            recreate = true;
        }
        Boolean oldMovAvgCHIPCurrent = (Boolean) ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE);
        // Always the same constant. The comparison against oldMaxLogFold can therefore only
        // trigger before the stored value first matches it.
        double currMaxLogFold = Util.CONSTANTS.MAXLOGFOLD;
        // using the constant.

        boolean currCentralizationFlag = ((Boolean) ws.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG)).booleanValue();
        boolean currDiploidFlag = ((Boolean) ws.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG)).booleanValue();
        boolean currFuzzyZeroFlag = ((Boolean) ws.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG)).booleanValue();
        // Missing entries default to false here. Entries further down default to true or false as
        // written, and those defaults decide whether a first missing value counts as a change.
        boolean currGreenIntensityVisible = ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW) == null ? false : ((Boolean) ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW)).booleanValue();
        boolean currRedIntensityVisible = ws.get(CGHWorkspaceKeys.INTENSITY_DRAW) == null ? false : ((Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_DRAW)).booleanValue();
        // The point size may be stored as any object. Its toString() must parse as an int, or
        // NumberFormatException is thrown.
        int currentPointSize = Integer.parseInt(ws.get(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE).toString());
        boolean currShowMA = ((Boolean) ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG)).booleanValue();
        boolean currShowAbr = ((Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue();
        Boolean showEvent = (Boolean) ws.get(CGHWorkspaceKeys.DO_CHIP_EVENT_DETECTION);
        boolean currShowEvent = showEvent == null ? false : showEvent.booleanValue();

        Boolean showChIPProbes = (Boolean) ws.get(CGHWorkspaceKeys.SHOW_SCATTERPLOT_PROBES);
        boolean currShowChIPProbes = showChIPProbes == null ? false : showChIPProbes.booleanValue();

        Boolean showChIPConekLine = (Boolean) ws.get(CGHWorkspaceKeys.SHOW_SCATTERPLOT_LINE_CONNECTOR);
        boolean currShowChIPConekLine = showChIPConekLine == null ? false : showChIPConekLine.booleanValue();

        /*** CGH + Expression ChIP Params Changed Flag ***/
        Boolean chipParamsChanged = (Boolean) ws.get(30095);
        boolean currChipParamsChanged = chipParamsChanged == null ? false : chipParamsChanged.booleanValue();

        Boolean annotationTrack = (Boolean) ws.get(CGHWorkspaceKeys.SHOW_ANNOTATIONS_TRACK);
        // A missing annotation-track flag means shown. A missing overlay flag below also means
        // shown.
        boolean currAnnotationTrack = annotationTrack == null ? true : annotationTrack.booleanValue();

        Boolean overLaidTracks = (Boolean) ws.get(CGHWorkspaceKeys.SHOW_OVERLAID_TRACKS);
        boolean currOverLaidTracks = overLaidTracks == null ? true : overLaidTracks.booleanValue();

        Boolean nestingFlag = (Boolean) ws.get(CGHWorkspaceKeys.USER_PRE_NESTING_FLAG);
        boolean currNestingFlag = nestingFlag == null ? false : nestingFlag.booleanValue();

        // These three may be null. The matching comparisons below only fire when both the old and
        // the current value are non-null.
        Integer currNestCredit = (Integer) ws.get(CGHWorkspaceKeys.NESTING_CREDIT);

        Integer currHMMNoOfStates = (Integer) ws.get(CGHWorkspaceKeys.HMM_NO_OF_STATES);
        Float currHMMFDRQ = (Float) ws.get(CGHWorkspaceKeys.HMM_FDRQ);

        Util.DATATYPE currentSourceType = (Util.DATATYPE) ws.get(CGHWorkspaceKeys.SOURCE_DATATYPE);
        // toString() is called directly, so the moving-average window, algorithm, line width,
        // threshold and statistic type must all be present in the workspace.
        String currMVWinSize = ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE).toString();
        String currMVAlgo = ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE).toString();
        int currMVLineWidth = Integer.parseInt(ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH).toString());
        double zThreshold = Double.parseDouble(ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString());
        String currStaticType = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();

        boolean currInterArray = ((Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)).booleanValue();
        boolean currIntraArray = ((Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG)).booleanValue();
        Integer currFilterCounter = (Integer) ws.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
        Object drawDataObject = ws.get(CGHWorkspaceKeys.DRAW_CUSTOM_DATA);
        boolean currDrawDataStatus = drawDataObject == null ? false : ((Boolean) drawDataObject).booleanValue();

        boolean currApplyGLModeStatus = false;
        Boolean tempflg = (Boolean) ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
        if (tempflg != null) {
            currApplyGLModeStatus = tempflg.booleanValue();
        }
        String currFenceTrackId = null;
        // The fence track id comes from the stored aberration results. It stays null when there
        // are no results.
        Object obj_fenceObject = ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        if (obj_fenceObject != null) {
            currFenceTrackId = ((AberrationResults) obj_fenceObject).getFenceTrackId();
        }

        Object obj_fenceIncludeObject = ws.get(CGHWorkspaceKeys.IS_INCLUDE_FENCES);
        // When no include/exclude flag is stored, the fence counts as include.
        newIsIncludeFlag = obj_fenceIncludeObject == null ? true : ((Boolean) obj_fenceIncludeObject).booleanValue();
        boolean isGreenPlotVisible = ws.get(CGHWorkspaceKeys.GREEN_INTENSITY_USER_PREF_CHECK) == null ? false : ((Boolean) ws.get(CGHWorkspaceKeys.GREEN_INTENSITY_USER_PREF_CHECK)).booleanValue();
        boolean isRedPlotVisible = ws.get(CGHWorkspaceKeys.RED_INTENSITY_USER_PREF_CHECK) == null ? false : ((Boolean) ws.get(CGHWorkspaceKeys.RED_INTENSITY_USER_PREF_CHECK)).booleanValue();

        boolean currShowScatterInThisView = isScatterPlotVisible();
        boolean currShowMAInThisView = isMovingAvergateVisible();
        boolean currShowAbrThisView = isAberrationVisible();

        boolean currShowAbrLegendThisView = isAberrationLegendVisible();
        boolean currShowAscnThisView = isAscnVisible();
        boolean currShowLohThisView = isLohVisible();

        boolean currShowEventThisView = isEventVisible();
        boolean currChipShowProbes = isChipProbesVisible();
        boolean currChipShowConekLine = isChipConekLineVisible();
        boolean currShowLogratioErrorThisView = isLogRatioErrorVisible();
        boolean currShowPenetrancePlotInThisView = isPentrancePlotVisible();
        boolean currShowCommonAberrationPlotInThisView = isCommonAberrationVisible();
        boolean currShowCNVRInThisView = isCnvrVisible();
        // No null guard. The tooltip flag must be present as a Boolean.
        boolean currScatterPlotToolTipVisible = ((Boolean) ws.get(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW)).booleanValue();
        // for common aberration view
        CommonAberrationResult currCommonAberrationNode = (CommonAberrationResult) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT);
        // cnvs
        CNVRResult currCNVRNode = (CNVRResult) ws.get(21183);
        // for rendering patterns
        Hashtable patternHashtable = (Hashtable) ws.get(CGHWorkspaceKeys.RENDERING_PATTERNS);

        RenderingPattern obj_cgh_rendering_pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(6061));
        RenderingPattern obj_METHYLATION_rendering_Pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(30858));
        RenderingPattern obj_ce_rendering_pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(6246));
        RenderingPattern obj_Other_rendering_Pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(6247));
        RenderingPattern obj_CHIP_rendering_Pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(30172));
        RenderingPattern obj_cgh_snp_rendering_Pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(31630));

        // old rendering types for CGH
        int currScatterPlotCGHRenderingType = oldScatterPlotCGHRenderingType;
        int currScatterPlotCH3RenderingType = oldScatterPlotCH3RenderingType;
        int currGreenCGHRenderingType = oldGreenCGHRenderingType;
        int currRedCGHRenderingType = oldRedCGHRenderingType;
        int currMovAvgCGHRenderingType = oldMovAvgCGHRenderingType;
        int currMovAvgCH3RenderingType = oldMovAvgCH3RenderingType;
        int currAbrrationCGHRenderingType = oldAberrationCGHRenderingType;
        // Old Rendering types for Expression
        int currScatterPlotExpressionRenderingType = oldScatterPlotExpressionRenderingType;

        int currGreenExpressionRenderingType = oldGreenExpressionRenderingType;
        int currRedExpressionRenderingType = oldRedExpressionRenderingType;
        int currMovAvgExpressionRenderingType = oldMovAvgExpressionRenderingType;
        int currAbrrationExpressionRenderingType = oldAberrationExpressionRenderingType;

        // old rendering types for Other types.
        int currScatterPlotOtherRenderingType = oldScatterPlotOtherRenderingType;

        int currGreenOtherRenderingType = oldGreenOtherRenderingType;
        int currRedOtherRenderingType = oldRedOtherRenderingType;
        int currMovAvgOtherRenderingType = oldMovAvgOtherRenderingType;
        int currAbrrationOtherRenderingType = oldAberrationOtherRenderingType;

        // Old Rendering types for ChIP
        int currScatterPlotCHIPRenderingType = oldScatterPlotCHIPRenderingType;
        int currGreenCHIPRenderingType = oldGreenCHIPRenderingType;
        int currRedCHIPRenderingType = oldRedCHIPRenderingType;

        // Old Rendering types for SNP
        int currScatterPlotCGH_SNPRenderingType = oldScatterPlotCGH_SNPRenderingType;
        int currGreenCGH_SNPRenderingType = oldGreenCGH_SNPRenderingType;
        int currRedCGH_SNPRenderingType = oldRedCGH_SNPRenderingType;
        int currMovAvgCGH_SNPRenderingType = oldMovAvgCGH_SNPRenderingType;
        int currAbrrationCGH_SNPRenderingType = oldAberrationCGH_SNPRenderingType;
        int currAscnCGH_SNPRenderingType = oldAscnCGH_SNPRenderingType;
        int currLohCGH_SNPRenderingType = oldLohCGH_SNPRenderingType;

        // get the new rendering types for the CGH SNP plots from the rendering
        // pattern
        int currScatterPlotCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getScatterPlotPattern());
        int currGreenCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getGreenIntensityPattern());
        int currRedCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getRedIntensityPattern());
        int currMovAvgCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getMovingAveragePattern());
        int currAberrationCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getAberrationPattern());
        int currAscnCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getAscnPattern());
        int currLohCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getLohPattern());

        // get the new rendering types for the methylation plots from the
        // rendering pattern
        int currScatterPlotCH3Rendering = getRenderingPatternValue(obj_METHYLATION_rendering_Pattern.getScatterPlotPattern());
        int currMovAvgCH3Rendering = getRenderingPatternValue(obj_METHYLATION_rendering_Pattern.getMovingAveragePattern());

        // get the new rendering types for the ChIP plots from the
        // rendering pattern
        int currScatterPlotCHIPRendering = getRenderingPatternValue(obj_CHIP_rendering_Pattern.getScatterPlotPattern());
        int currGreenCHIPRendering = getRenderingPatternValue(obj_CHIP_rendering_Pattern.getGreenIntensityPattern());
        int currRedCHIPRendering = getRenderingPatternValue(obj_CHIP_rendering_Pattern.getRedIntensityPattern());

        // get the new rendering types for the CGH plots from the rendering
        // pattern
        int currScatterPlotCGHRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getScatterPlotPattern());
        int currGreenCGHRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getGreenIntensityPattern());
        int currRedCGHRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getRedIntensityPattern());
        int currMovAvgRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getMovingAveragePattern());
        int currAberrationRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getAberrationPattern());

        // get the new rendering types for the Expression from the rendering
        // pattern
        int currScatterPlotExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getScatterPlotPattern());
        int currGreenExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getGreenIntensityPattern());
        int currRedExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getRedIntensityPattern());
        int currMovAvgExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getMovingAveragePattern());
        int currAberrationExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getAberrationPattern());

        // get the new rendering types for the Other plots from the rendering
        // pattern
        int currScatterPlotOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getScatterPlotPattern());
        int currGreenOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getGreenIntensityPattern());
        int currRedOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getRedIntensityPattern());
        int currMovAvgOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getMovingAveragePattern());
        int currAberrationOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getAberrationPattern());

        // old special params for SNP
        boolean currSNPCopyNumberCheck = oldSNPCopyNumberCheck;
        double currASCN_CGH_Threshold = oldASCN_CGH_Threshold;
        double currASCN_SNP_Threshold = oldASCN_SNP_Threshold;

        boolean currLOHCheck = oldLOHCheck;
        double currLOH_Threshold = oldLOH_Threshold;

        // Starts from the cached time and is replaced by the workspace value when one is stored. A
        // difference is checked only for copy-number or diploid mode.
        long oldManuallyPeakChangedTime_local = oldManuallyPeakChangedTime;

        // current state of plot specific properties

        final boolean currSNPCopyNumberCheckLocal = ((Boolean) ws.get(CGHWorkspaceKeys.ASCN_FLAG)).booleanValue();
        final boolean currLOHCheckLocal = ((Boolean) ws.get(CGHWorkspaceKeys.LOH_FLAG)).booleanValue();

        final double currASCN_CGH_ThresholdLocal = ((Double) ws.get(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD)).doubleValue();
        final double currASCN_SNP_ThresholdLocal = ((Double) ws.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD)).doubleValue();
        final double currLOH_ThresholdLocal = ((Double) ws.get(CGHWorkspaceKeys.LOH_THRESHOLD)).doubleValue();

        Object tempChangedTime = ws.get(CGHWorkspaceKeys.PEAK_CHANGED_TIME);
        if (tempChangedTime != null) {
            oldManuallyPeakChangedTime_local = ((Long) tempChangedTime).longValue();
        }

        String[] selectedArrayIds = null;
        String[] calibrationArrayIds = null;
        if (experiments != null) {
            selectedExptID = experiments.getSelectedExperimentId();
            if (selectedExptID != null) {
                // An unknown experiment id leaves both id arrays null. That is treated the same as
                // having no selection.
                Experiment experiment = experiments.getExperimentById(selectedExptID);
                if (experiment != null) {
                    MicroArrayInfo[] microArrayInfoArr = experiment.getSelectedArrays();
                    // An experiment with no selected arrays gives an empty array, not null. Going
                    // from none to empty therefore counts as a change.
                    selectedArrayIds = new String[microArrayInfoArr.length];
                    for (int i = 0; i < microArrayInfoArr.length; i++) {
                        selectedArrayIds[i] = microArrayInfoArr[i].getArray().getId();
                    }

                    // A design id stored in the workspace takes priority. Otherwise the
                    // experiment's first design is used, and with no designs the calibration ids
                    // stay null.
                    String targetDesignID = (String) ws.get(CGHWorkspaceKeys.DESIGN_PANE);
                    if (targetDesignID == null) {
                        String[] designIds = experiment.getDesignIds();
                        if ((designIds != null) && (designIds.length > 0)) {
                            targetDesignID = designIds[0]; // get the 1st design
                        }
                    }
                    if (targetDesignID != null) {
                        MicroArrayInfo[] calibrationArrays = experiment.getCalibrationArraysForDesign(targetDesignID);
                        // An empty calibration list leaves the ids null, so "no calibration
                        // arrays" and "no design" look the same.
                        if ((calibrationArrays != null) && (calibrationArrays.length > 0)) {
                            calibrationArrayIds = new String[calibrationArrays.length];
                            for (int i = 0; i < calibrationArrays.length; i++) {
                                calibrationArrayIds[i] = calibrationArrays[i].getArray().getId();
                            }
                        }
                    }
                }
            }
        }
        boolean isExptSelected = false;

        // If experiments selected, check if color / channel name etc info
        // has been modified
        Hashtable currArrayTable = null;
        String whatChanged = "NONE";

        if ((ws.getExperiments() != null) && (ws.getSelectedExperiment() != null)) {
            currArrayTable = createHashTableFromArrayInfo(ws.getSelectedExperiment().getArrays());
            isExptSelected = true;
        }

        // Checked outside the else-if chain below, so it sets recreate even when a later branch
        // also matches.
        if ((isGreenPlotVisible != isGreenIntensityVisible_old)
                || (isRedPlotVisible != isRedIntensityVisible_old)) {
            isGreenIntensityVisible_old = isGreenPlotVisible;
            isRedIntensityVisible_old = isRedPlotVisible;
            recreate = true;
            whatChanged = "isGreenIntensityVisible or isRedIntensityVisible changed.";
        }
        // Main change chain. Only the first differing condition in this order sets whatChanged.
        // Later differences still go into the cached state through updateState() and are not
        // reported separately. Reordering branches changes only the logged reason, not the result.
        if (currApplyGLModeStatus != oldApplyGLModeStatus) {
            recreate = true;
            whatChanged = "isApplyGLModeActivated != oldApplyGLModeStatus";
        }
        // checking for preference for MA of methylation
        else if ((oldMovAvgCHIPCurrent != null)
                && (oldMovAvgCHIPCurrent.booleanValue() != oldMovAvgMethylation)) {
            whatChanged = "Moving average flag of Methylation is changed";
            oldMovAvgMethylation = oldMovAvgCHIPCurrent.booleanValue();
            recreate = true;
        }

        else if ((isExptSelected) && (oldMicroArrayInfoHashTable == null)) {
            recreate = true;
            whatChanged = "isExptSelected && oldMicroArrayInfoHashTable == null";
        } else if ((isExptSelected)
                && (isMicroArrayAttributesChanged(currArrayTable))) {
            whatChanged = "isExptSelected && isMicroArrayAttributesChanged(currArrayTable)";
            recreate = true;
        } else if (oldMaxLogFold != currMaxLogFold) {
            whatChanged = "oldMaxLogFold != currMaxLogFold";
            recreate = true;
        } else if (oldCentralizationFlag != currCentralizationFlag) {
            whatChanged = "oldCentralizationFlag != currCentralizationFlag";
            recreate = true;
        } else if (oldDiploidFlag != currDiploidFlag) {
            whatChanged = "oldDiploidFlag!= currDiploidFlag";
            recreate = true;
        } else if (oldFuzzyZeroFlag != currFuzzyZeroFlag) {
            whatChanged = "oldFuzzyZeroFlag != currFuzzyZeroFlag";
            recreate = true;
        } else if (oldScatterPlotCGHRenderingType != currScatterPlotCGHRendering) {
            whatChanged = "oldScatterPlotCGHRenderingType != currScatterPlotCGHRenderingType";
            recreate = true;
        } else if (oldScatterPlotCH3RenderingType != currScatterPlotCH3Rendering) {
            whatChanged = "oldScatterPlotCH3RenderingType != currScatterPlotCH3RenderingType";
            recreate = true;
        } else if (oldScatterPlotExpressionRenderingType != currScatterPlotExpressionRendering) {
            whatChanged = "oldScatterPlotExpressionRenderingType != currScatterPlotExpressionRenderingType";
            recreate = true;
        } else if (oldScatterPlotOtherRenderingType != currScatterPlotOtherRendering) {
            whatChanged = "oldScatterPlotOtherRenderingType != currScatterPlotOtherRenderingType";
            recreate = true;
        } else if (oldGreenCGHRenderingType != currGreenCGHRendering) {
            whatChanged = "oldGreenCGHRenderingType != currGreenCGHRenderingType";
            recreate = true;
        } else if (oldGreenExpressionRenderingType != currGreenExpressionRendering) {
            whatChanged = "oldGreenExpressionRenderingType != currGreenExpressionRenderingType";
            recreate = true;
        } else if (oldGreenOtherRenderingType != currGreenOtherRendering) {
            whatChanged = "oldGreenOtherRenderingType != currGreenOtherRenderingType";
            recreate = true;
        } else if (oldRedCGHRenderingType != currRedCGHRendering) {
            whatChanged = "oldGreenCGHRenderingType != currRedCGHRenderingType";
            recreate = true;
        } else if (oldRedExpressionRenderingType != currRedExpressionRendering) {
            whatChanged = "oldRedExpressionRenderingType != currRedExpressionRenderingType";
            recreate = true;
        } else if (oldRedOtherRenderingType != currRedOtherRendering) {
            whatChanged = "oldRedOtherRenderingType != currRedOtherRenderingType";
            recreate = true;
        } else if (oldMovAvgCGHRenderingType != currMovAvgRendering) {
            whatChanged = "oldMovAvgCGHRenderingType != currMovAvgCGHRenderingType";
            recreate = true;
        } else if (oldMovAvgCH3RenderingType != currMovAvgCH3Rendering) {
            whatChanged = "oldMovAvgCH3RenderingType != currMovAvgCH3RenderingType";
            recreate = true;
        } else if (oldMovAvgExpressionRenderingType != currMovAvgExpressionRendering) {
            whatChanged = "oldMovAvgExpressionRenderingType != currMovAvgExpressionRenderingType";
            recreate = true;
        } else if (oldMovAvgOtherRenderingType != currMovAvgOtherRendering) {
            whatChanged = "oldMovAvgOtherRenderingType != currMovAvgOtherRenderingType";
            recreate = true;
        } else if (oldAberrationCGHRenderingType != currAberrationRendering) {
            whatChanged = "oldAberrationCGHRenderingType != currAberrationCGHRenderingType";
            recreate = true;
        } else if (oldAberrationExpressionRenderingType != currAberrationExpressionRendering) {
            whatChanged = "oldAberrationExpressionRenderingType != currAberrationExpressionRenderingType";
            recreate = true;
        } else if (oldAberrationOtherRenderingType != currAberrationOtherRendering) {
            whatChanged = "oldAberrationOtherRenderingType != currAberrationOtherRenderingType";
            recreate = true;
        } else if (oldScatterPlotCHIPRenderingType != currScatterPlotCHIPRendering) {
            whatChanged = "oldScatterPlotCGHRenderingType != currScatterPlotCHIPRenderingType";
            recreate = true;
        } else if (oldGreenCHIPRenderingType != currGreenCHIPRendering) {
            whatChanged = "oldGreenCHIPRenderingType != currGreenCHIPRenderingType";
            recreate = true;
        } else if (oldRedCHIPRenderingType != currRedCHIPRendering) {
            whatChanged = "oldRedCHIPRenderingType != currRedCHIPRenderingType";
            recreate = true;
        } else if (oldScatterPlotCGH_SNPRenderingType != currScatterPlotCGH_SNPRendering) {
            whatChanged = "oldScatterPlotCGH_SNPRenderingType != currScatterPlotCGH_SNPRenderingType";
            recreate = true;
        } else if (oldGreenCGH_SNPRenderingType != currGreenCGH_SNPRendering) {
            whatChanged = "oldGreenCGH_SNPRenderingType != currGreenCGH_SNPRenderingType";
            recreate = true;
        } else if (oldRedCGH_SNPRenderingType != currRedCGH_SNPRendering) {
            whatChanged = "oldRedCGH_SNPRenderingType != currRedCGH_SNPRenderingType";
            recreate = true;
        } else if (oldMovAvgCGH_SNPRenderingType != currMovAvgCGH_SNPRendering) {
            whatChanged = "oldMovAvgCGH_SNPRenderingType != currMovAvgCGH_SNPRenderingType";
            recreate = true;
        } else if (oldAberrationCGH_SNPRenderingType != currAberrationCGH_SNPRendering) {
            whatChanged = "oldAberrationCGH_SNPRenderingType != currAberrationCGH_SNPRenderingType";
            recreate = true;
        } else if (oldAscnCGH_SNPRenderingType != currAscnCGH_SNPRendering) {
            whatChanged = "oldAscnCGH_SNPRenderingType != currAscnCGH_SNPRenderingType";
            recreate = true;
        } else if (oldLohCGH_SNPRenderingType != currLohCGH_SNPRendering) {
            whatChanged = "oldLohCGH_SNPRenderingType != currLohCGH_SNPRenderingType";
            recreate = true;
        }

        else if (oldCurrShowScatterInThisView != currShowScatterInThisView) {
            whatChanged = "oldCurrShowScatterInThisView != currShowScatterInThisView";
            recreate = true;
        } else if (oldCurrShowMAInThisView != currShowMAInThisView) {
            whatChanged = "oldCurrShowMAInThisView != currShowMAInThisView";
            recreate = true;
        }

        else if (oldCurrShowAbrThisView != currShowAbrThisView) {
            whatChanged = "oldCurrShowAbrThisView != currShowAbrThisView";
            recreate = true;
        }

        else if (oldCurrShowAbrLegendThisView != currShowAbrLegendThisView) {
            whatChanged = "oldCurrShowAbrLegendThisView != oldCurrShowAbrLegendThisView";
            recreate = true;
        }

        else if (oldCurrShowAscnThisView != currShowAscnThisView) {
            whatChanged = "oldCurrShowAscnThisView != currShowAscnThisView";
            recreate = true;
        }

        else if (oldCurrShowLohThisView != currShowLohThisView) {
            whatChanged = "oldCurrShowLohThisView != currShowlohThisView";
            recreate = true;
        } else if (oldCurrShowEventThisView != currShowEventThisView) {
            whatChanged = "oldCurrShowEventThisView != currShowEventThisView";
            recreate = true;
        } else if (oldCurrChipShowProbes != currChipShowProbes) {
            whatChanged = "oldCurrChipShowProbes  != currChipShowProbes";
            recreate = true;
        } else if (oldCurrChipShowConekLine != currChipShowConekLine) {
            whatChanged = "oldCurrChipShowConekLine != currChipShowConekLine";
            recreate = true;
        } else if (oldCurrShowLogratioErrorThisView != currShowLogratioErrorThisView) {
            whatChanged = "oldCurrShowLogratioErrorThisView != currShowLogratioErrorThisView";
            recreate = true;
        } else if (oldCurrShowPenetrancePlotInThisView != currShowPenetrancePlotInThisView) {
            whatChanged = "oldCurrShowPenetrancePlotInThisView != currShowPenetrancePlotInThisView";
            recreate = true;
        } else if (oldCurrShowCommonAberrationPlotInThisView != currShowCommonAberrationPlotInThisView) {
            whatChanged = "oldCurrShowCommonAberrationPlotInThisView != currShowCommonAberrationThisView";
            recreate = true;
        } else if (oldCommonAberrationNode != currCommonAberrationNode) {
            whatChanged = "oldCommonAberratioonNode != currCommonAberratioonNode";
            recreate = true;
        } else if (oldCurrShowCNVRInThisView != currShowCNVRInThisView) {
            whatChanged = "oldCurrShowCNVRPlotInThisView != currShowCNVRThisView";
            recreate = true;
        } else if (oldCNVRNode != currCNVRNode) {
            whatChanged = "oldCNVRNode != currCNVRNode";
            recreate = true;
        } else if (currScatterPlotToolTipVisible != oldScatterPlotToolTipVisible) {
            whatChanged = "oldScatterPlotToolTipVisible != currScatterPlotToolTipVisible";
            recreate = true;
        } else if ((isExptSelected)
                && ((oldSelectedExptID == null)
                || (!oldSelectedExptID.equals(selectedExptID)))) {
            recreate = true;
            whatChanged = "oldSelectedExptID == null || !oldSelectedExptID.equals(selectedExptID)";
        } else if ((!isExptSelected)
                && (oldSelectedExptID != null)) {
            recreate = true;
            whatChanged = "oldSelectedExptID != null && !isExptSelected";
        } else if ((oldChrName == null) || !oldChrName.equals(chrName)) {
            recreate = true;
            whatChanged = "oldChrName == null || !oldChrName.equals(chrName)";
        } else if ((oldBuildName == null) || !oldBuildName.equals(buildName)) {
            recreate = true;
            whatChanged = "oldBuildName == null || !oldBuildName.equals(buildName)";
        } else if ((oldFilterCounter == null)
                || (oldFilterCounter.intValue() != currFilterCounter.intValue())) {
            recreate = true;
            whatChanged = "oldFilterCounter == null || oldFilterCounter.intValue() != filterCounter.intValue()";
        } else if ((currNestCredit != null) && (oldNestCredit != null)
                && (currNestCredit.intValue() != oldNestCredit.intValue())) {
            recreate = true;
            whatChanged = "currNestCredit!=null && oldNestCredit!=null && currNestCredit.intValue()== oldNestCredit";
        } else if ((currHMMNoOfStates != null) && (oldHMMNoOfStates != null)
                && (currHMMNoOfStates.intValue() != oldHMMNoOfStates.intValue())) {
            recreate = true;
            whatChanged = "currHMMNoOfStates!=null && oldHMMNoOfStates!=null && currHMMNoOfStates.intValue()!= oldHMMNoOfStates.intValue()";
        } else if ((currHMMFDRQ != null) && (oldHMMFDRQ != null)
                && (currHMMFDRQ.floatValue() != oldHMMFDRQ.floatValue())) {
            recreate = true;
            whatChanged = "currHMMFDRQ!=null && oldHMMFDRQ!=null && currHMMFDRQ.floatValue()!= oldHMMFDRQ.floatValue()";
        } else if ((getHeight() != 0)
                && (oldHeight != getHeight())) {
            recreate = true;
            whatChanged = "getHeight() != 0 && oldHeight != getHeight()";
        } else if ((getWidth() != 0)
                && (oldWidth != getWidth())) {
            recreate = true;
            whatChanged = "getWidth() != 0 && oldWidth != getWidth()";
        } else if (oldShowScatter != currGreenIntensityVisible) {
            recreate = true;
            whatChanged = "oldShowScatter != currShowScatter";
        } else if (oldShowIntensity != currRedIntensityVisible) {
            recreate = true;
            whatChanged = "oldShowIntensity != currShowIntensity";
        } else if (oldShowMA != currShowMA) {
            recreate = true;
            whatChanged = "oldShowMA != currShowMA";
        } else if (oldShowAbr != currShowAbr) {
            recreate = true;
            whatChanged = "oldShowAbr != currShowAbr";
        } else if (oldShowEvent != currShowEvent) {
            recreate = true;
            whatChanged = "oldShowEvent!=currShowEvent";
        } else if (oldShowChIPProbes != currShowChIPProbes) {
            recreate = true;
            whatChanged = "oldShowChIPProbes != currShowChIPProbes";
        } else if (oldShowChIPConekLine != currShowChIPConekLine) {
            recreate = true;
            whatChanged = "oldShowChIPConekLine != currShowChIPConekLine";
            // CGH+Expression ChIP Params Changed
        } else if (oldChIPParamsChanged != currChipParamsChanged) {
            recreate = true;
            whatChanged = "oldChIPParamsChanged != currChIPParamsChanged";

        } else if (oldNestingFlag != currNestingFlag) {
            recreate = true;
            whatChanged = "oldNestingFlag != currNestingFlag";
        } else if (oldAnnotationTrack != currAnnotationTrack) {
            recreate = true;
            whatChanged = "oldAnnotationTrack != currAnnotationTrack";
        } else if (oldOverLaidTracks != currOverLaidTracks) {
            recreate = true;
            whatChanged = "oldOverLaidTracks != currOverLaidTracks";
        } else if (oldPointSize != currentPointSize) {
            recreate = true;
            whatChanged = "oldPointSize != currentPointSize";
        }
        else if ((oldSourceType == null)
                || (!oldSourceType.toString().equals(currentSourceType.toString()))) {
            recreate = true;
            whatChanged = "oldSourceType == null || !oldSourceType.toString().equals(currentSourceType.toString())";
        } else if (!oldMVWinSize.equals(currMVWinSize)) {
            recreate = true;
            whatChanged = "!oldMVWinSize.equals(currMVWinSize)";
        } else if (!oldMVAlgo.equals(currMVAlgo)) {
            recreate = true;
            whatChanged = "!oldMVAlgo.equals(currMVAlgo)";
        } else if (oldMVLineWidth != currMVLineWidth) {
            recreate = true;
            whatChanged = "oldMVLineWidth != currMVLineWidth";
        } else if ((oldStaticType == null)
                || (!oldStaticType.equals(currStaticType))) {
            recreate = true;
            whatChanged = "oldStaticType == null || !oldStaticType.equals(currStaticType)";
        } else if (oldZThreshold != zThreshold) {
            recreate = true;
            whatChanged = "oldZThreshold != zThreshold";
        } else if (oldInterArray != currInterArray) {
            recreate = true;
            whatChanged = "oldInterArray != currInterArray";
        } else if (oldIntraArray != currIntraArray) {
            recreate = true;
            whatChanged = "oldIntraArray != currIntraArray";
        } else if ((selectedArrayIds == null)
                && (oldSelectedArrayIds != null)) {
            recreate = true;
            whatChanged = "selectedArrayIds == null && oldSelectedArrayIds != null";
        } else if ((selectedArrayIds != null)
                && (oldSelectedArrayIds == null)) {
            recreate = true;
            whatChanged = "selectedArrayIds != null && oldSelectedArrayIds == null";
        } else if ((selectedArrayIds != null)
                && (oldSelectedArrayIds != null)) {
            if (selectedArrayIds.length != oldSelectedArrayIds.length) {
                recreate = true;
                whatChanged = "selectedArrayIds.length != oldSelectedArrayIds.length";
            } else {
                for (int i = 0; i < selectedArrayIds.length; i++) {
                    if (!selectedArrayIds[i].equals(oldSelectedArrayIds[i])) {
                        recreate = true;
                        whatChanged = "selectedArrayIds[i] != oldSelectedArrayIds[i] ("
                                + selectedArrayIds[i]
                                + "!="
                                + oldSelectedArrayIds[i] + ")";
                    }
                }
            }
        }
        // Calibration comparison runs as its own chain, so it can set recreate even after the main
        // chain matched. The custom-data flag at its end is only compared when both calibration
        // lists are null.
        if ((calibrationArrayIds == null)
                && (oldCalibrationArrayIds != null)) {
            recreate = true;
            whatChanged = "calibrationArrayIds == null && oldCalibrationArrayIds != null";
        } else if ((calibrationArrayIds != null)
                && (oldCalibrationArrayIds == null)) {
            recreate = true;
            whatChanged = "calibrationArrayIds != null && oldCalibrationArrayIds == null";
        } else if ((calibrationArrayIds != null)
                && (oldCalibrationArrayIds != null)) {
            if (calibrationArrayIds.length != oldCalibrationArrayIds.length) {
                recreate = true;
                whatChanged = "calibrationArrayIds.length != oldCalibrationArrayIds.length";
            } else {
                for (int i = 0; i < calibrationArrayIds.length; i++) {
                    if (!calibrationArrayIds[i]
                            .equals(oldCalibrationArrayIds[i])) {
                        recreate = true;
                        whatChanged = "calibrationArrayIds[i] != oldCalibrationArrayIds[i]";
                    }
                }
            }
        } else if (oldDrawCustomDataStatus != currDrawDataStatus) {
            recreate = true;
            whatChanged = "oldDrawCustomDataStatus != currDrawDataStatus";
        }

        // TrackColor
        Hashtable currVisibleTrackColour = null;
        Tracks tracks = ws.getTracks();
        ArrayList allVisibleTrackNamesList = null;
        if (tracks != null) {
            allVisibleTrackNamesList = tracks.getAllVisibleTrackNamesList();
            if ((allVisibleTrackNamesList != null) &&
                    (allVisibleTrackNamesList.size() > 0)) {
                currVisibleTrackColour = new Hashtable();
                Track tempTrack;
                // Each listed name must resolve to a track, or getId() throws
                // NullPointerException.
                for (int i = 0; i < allVisibleTrackNamesList.size(); i++) {
                    tempTrack = tracks.getTrack((String) allVisibleTrackNamesList.get(i));
                    currVisibleTrackColour.put(tempTrack.getId(), tempTrack.getColor().getRGB());
                }
            }
        }
        // While the penetrance plot is shown, every call returns true, and the fence and
        // track-colour checks are skipped.
        if (currShowPenetrancePlotInThisView) {
            recreate = true;
            whatChanged = "currShowPenetrancePlotInThisView$";
        } else if (((oldFenceTrackId == null) && (currFenceTrackId != null))
                    || ((oldFenceTrackId != null) && (!oldFenceTrackId
                    .equals(currFenceTrackId)))) {
            recreate = true;
            whatChanged = "fenceUpdated$";
        }

        // For Fence include/exclude check
        else if (oldIsIncludeFlag != newIsIncludeFlag) {
            recreate = true;
            whatChanged = "fenceUpdated$ include exclude cahnged";
        } else if ((allVisibleTrackNamesList != null) &&
                (allVisibleTrackNamesList.size() > 0) && isVisibleTrackColorChanged(currVisibleTrackColour)) {
            recreate = true;
            whatChanged = "track color changed";
        } else if (oldSNPCopyNumberCheck != currSNPCopyNumberCheckLocal) {// SNP
            recreate = true;
            whatChanged = "oldSNPCopyNumberCheck != currSNPCopyNumberCheck";
        } else if (oldLOHCheck != currLOHCheckLocal) {// SNP
            recreate = true;
            whatChanged = "oldLOHCheck != currLOHCheck";
        }
        // Threshold changes matter only while copy-number checking is on. The LOH threshold
        // additionally requires LOH checking.
        if (currSNPCopyNumberCheckLocal) {
            if (currASCN_CGH_ThresholdLocal != oldASCN_CGH_Threshold) {// SNP
                recreate = true;
                whatChanged = "oldASCN_CGH_Threshold != currASCN_CGH_Threshold";
            }
            if (currASCN_SNP_ThresholdLocal != oldASCN_CGH_Threshold) {// SNP
                recreate = true;
                whatChanged = "oldASCN_CGH_Threshold != currASCN_SNP_Threshold";
            }
            if (currLOHCheckLocal) {
                if (currLOH_ThresholdLocal != oldLOH_Threshold) {
                    recreate = true;
                    whatChanged = "oldLOH_Threshold != currLOH_Threshold";
                }
            }
        }
        // A manual peak change matters only in copy-number or diploid mode. Otherwise the new time
        // is still cached by updateState() and is not reported later.
        if (currSNPCopyNumberCheckLocal || currDiploidFlag) {
            if (oldManuallyPeakChangedTime_local != oldManuallyPeakChangedTime) {
                recreate = true;
                whatChanged = "oldManuallyPeakChangedTime != manuallyPeakChangedTime";
            }
        }

        // update old state

        updateState(selectedExptID, currMaxLogFold, currCentralizationFlag,
                currFuzzyZeroFlag, currGreenIntensityVisible,
                currRedIntensityVisible, currentPointSize, currShowMA,
                currShowAbr, currShowEvent, currShowChIPProbes,
                currShowChIPConekLine, currChipParamsChanged, currAnnotationTrack,
                currOverLaidTracks, currentSourceType, currMVWinSize,
                currMVAlgo, currMVLineWidth, zThreshold, currStaticType,
                currInterArray, currIntraArray, currFilterCounter,
                currDrawDataStatus, currApplyGLModeStatus, currFenceTrackId,
                currShowScatterInThisView, currShowMAInThisView,
                currShowAbrThisView, currShowAbrLegendThisView,
                currShowAscnThisView, currShowLohThisView,
                currShowEventThisView, currChipShowProbes,
                currChipShowConekLine, currShowLogratioErrorThisView,
                currShowPenetrancePlotInThisView,
                currShowCommonAberrationPlotInThisView, currShowCNVRInThisView,
                currScatterPlotToolTipVisible, currCommonAberrationNode,
                currCNVRNode, currScatterPlotCGHRendering,
                currGreenCGHRendering, currRedCGHRendering,
                currMovAvgRendering, currAberrationRendering,
                currScatterPlotExpressionRendering,
                currGreenExpressionRendering, currRedExpressionRendering,
                currMovAvgExpressionRendering, currAberrationExpressionRendering,
                currScatterPlotOtherRendering, currRedOtherRendering,
                currGreenOtherRendering, currMovAvgOtherRendering,
                currAberrationOtherRendering, currScatterPlotCHIPRendering,
                currGreenCHIPRendering, currRedCHIPRendering,
                selectedArrayIds, calibrationArrayIds, currArrayTable,
                currScatterPlotCH3Rendering, currMovAvgCH3Rendering,
                currNestingFlag, currNestCredit, currHMMNoOfStates,
                currHMMFDRQ, currVisibleTrackColour, currScatterPlotCGH_SNPRendering,
                currGreenCGH_SNPRendering, currRedCGH_SNPRendering,
                currMovAvgCGH_SNPRendering, currAberrationCGH_SNPRendering,
                currAscnCGH_SNPRendering, currLohCGH_SNPRendering,
                currSNPCopyNumberCheckLocal, currLOHCheckLocal,
                currASCN_CGH_ThresholdLocal, currASCN_SNP_ThresholdLocal,
                currLOH_ThresholdLocal, currDiploidFlag,
                oldManuallyPeakChangedTime_local);



        // whatChanged keeps the last reason assigned. A later check can overwrite an earlier one
        // within the same call.
        if (recreate) {
            objLogger.debug("#recreateImage() returns: [true] Reason: "
                    + whatChanged);
        }

        return recreate;
    }
	
	// Maps a rendering pattern label to its chart rendering type; unknown labels give 40.
	public int getRenderingPatternValue(String requestedPattern){
		// A label matching none of the messages below leaves the type at 40.
		int chartRenderingType = DO_NOT_SHOW;
		// Labels are compared with equals against localized message text, so the mapping depends
		// on the current message bundle; the argument must not be null or equals throws a
		// NullPointerException.
		if(requestedPattern.equals(CGHMessages.getMessage(6249))){
			chartRenderingType = FILLED_CIRCLE;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6250))){
			chartRenderingType = PLUS;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6251))){
			chartRenderingType = CROSS;
		}else if(requestedPattern.equals(CGHMessages.getMessage(30940))){
			chartRenderingType = CIRCLE;
		}else if(requestedPattern.equals(CGHMessages.getMessage(30941))){
			chartRenderingType = RECTANGLE;
		}else if(requestedPattern.equals(CGHMessages.getMessage(30942))){
			chartRenderingType = COLOR_FILLED_RECTANGLE;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6252))){
			chartRenderingType = CONTINUOUS;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6253))){
			chartRenderingType = DASHED;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6254))){
			chartRenderingType = DOTTED;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6255))){
			chartRenderingType = FILLED_AREA;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6256))){
			chartRenderingType = RIGHT_HATCHED_AREA;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6257))){
			chartRenderingType = LEFT_HATCHED_AREA;
		}
		return chartRenderingType;
	}

	// Remembers the given view settings as the last drawn state.
	private void updateState(String selectedExptID,double maxFold,
			boolean centralizationFlag,boolean fuzzyZeroFlag,boolean showScatter,boolean showIntensity,int pointSize, 
			boolean showMA,
			boolean showAbr,boolean showEvent,boolean showChIPProbes,boolean showChIPConekLine,
			boolean chIPParamsChanged,boolean annotationTrack,boolean overLaidTracks,Util.DATATYPE sourceType,
			String mVWinSize,String mVAlgo,int mVLineWidth,
			double zThreshold,String staticType,boolean interArray,
			boolean intraArray, Integer filterCounter, boolean drawCustomDataStatus,
			boolean applyGLModeStatus,String fenceTrackId,boolean currShowScatterInThisView,
			boolean currShowMAInThisView,boolean currShowAbrThisView,boolean currShowAbrLegendThisView,
			boolean currShowAscnThisView,boolean currShowLohThisView,
			boolean currShowEventThisView,boolean currChipShowProbes,boolean currChipShowConekLine,
			boolean currShowLogratioErrorThisView,boolean currShowPenetrancePlotInThisView,boolean currShowCommonAberrationPlotInThisView,
			boolean currShowCNVRInThisView,
			boolean scatterPlotToolTipVisible,CommonAberrationResult commonAberrationNode,
			CNVRResult cnvrNode,
			int scatterPlotCGHRenderingType,
			int greenCGHRenderingType,int redCGHRenderingType,
			int movAvgCGHRenderingType,int aberrationCGHRenderingType,
			int scatterPlotExpressionRenderingType,int greenExpressionRenderingType,int redExpressionRenderingType,	
			int movAvgExpressionRenderingType,int aberrationExpressionRenderingType,
			int scatterPlotOtherRenderingType,int redOtherRenderingType,int greenOtherRenderingType,
			int movAvgOtherRenderingType,int aberrationOtherRenderingType,
			int scatterPlotCHIPRenderingType,int greenCHIPRenderingType,int redCHIPRenderingType,
				
			String []selectedArrayIds, String []calibrationArrayIds,
			Hashtable microArrayInfoHashTable, int scatterPlotCH3RenderingType,int movAvgCH3RenderingType
			, boolean nestingFlag, Integer nestCredit, Integer hmmNoOfStates, Float hmmFDRQ
			,Hashtable visibleTracks
			, int scatterPlotCGH_SNPRenderingType
			, int greenCGH_SNPRenderingType, int redCGH_SNPRenderingType, int movAvgCGH_SNPRenderingType
			, int aberrationCGH_SNPRenderingType, int ascnCGH_SNPRenderingType, int lohCGH_SNPRenderingType
			, boolean SNPCopyNumberCheck, boolean LOHCheck, double ASCN_CGH_Threshold, double ASCN_SNP_Threshold, double LOH_Threshold
			, boolean diploidFlag
			, long oldManuallyPeakChangedTime){	
		// Records every setting used for the last draw so a later comparison can tell whether
		// anything changed; each field stores exactly one argument, except the ones noted below.
		oldDrawCustomDataStatus = drawCustomDataStatus;
		oldMicroArrayInfoHashTable = microArrayInfoHashTable;
		oldApplyGLModeStatus = applyGLModeStatus;
		oldMaxLogFold = maxFold;
		oldCentralizationFlag=centralizationFlag;
		oldDiploidFlag=diploidFlag;
		oldFuzzyZeroFlag=fuzzyZeroFlag;
		oldScatterPlotCGHRenderingType=scatterPlotCGHRenderingType;
		oldScatterPlotExpressionRenderingType=scatterPlotExpressionRenderingType;
		oldScatterPlotOtherRenderingType=scatterPlotOtherRenderingType;
	
		oldGreenCGHRenderingType=greenCGHRenderingType;
		oldGreenExpressionRenderingType=greenExpressionRenderingType;
		oldGreenOtherRenderingType=greenOtherRenderingType;
		oldRedCGHRenderingType=redCGHRenderingType;
		oldRedExpressionRenderingType=redExpressionRenderingType;
		oldRedOtherRenderingType=redOtherRenderingType;
		
		oldMovAvgCGHRenderingType=movAvgCGHRenderingType;
		oldMovAvgCH3RenderingType=movAvgCH3RenderingType;
		oldMovAvgExpressionRenderingType=movAvgExpressionRenderingType;
		oldMovAvgOtherRenderingType=movAvgOtherRenderingType;
		
		oldAberrationCGHRenderingType=aberrationCGHRenderingType;
		oldAberrationExpressionRenderingType=aberrationExpressionRenderingType;
		oldAberrationOtherRenderingType=aberrationOtherRenderingType;
		
		oldCurrShowScatterInThisView=currShowScatterInThisView;
		oldScatterPlotCHIPRenderingType=scatterPlotCHIPRenderingType;
		oldGreenCHIPRenderingType=greenCHIPRenderingType;
		oldRedCHIPRenderingType=redCHIPRenderingType;
		
		oldScatterPlotCGH_SNPRenderingType = scatterPlotCGH_SNPRenderingType;
		oldGreenCGH_SNPRenderingType = greenCGH_SNPRenderingType;
		oldRedCGH_SNPRenderingType = redCGH_SNPRenderingType;
		oldMovAvgCGH_SNPRenderingType = movAvgCGH_SNPRenderingType;
		oldAberrationCGH_SNPRenderingType = aberrationCGH_SNPRenderingType;
		oldAscnCGH_SNPRenderingType = ascnCGH_SNPRenderingType;
		oldLohCGH_SNPRenderingType = lohCGH_SNPRenderingType;
		
		// This field was already set a few lines above with the same value; the second assignment
		// has no further effect.
		oldCurrShowScatterInThisView=currShowScatterInThisView;
		oldCurrShowMAInThisView=currShowMAInThisView;
		oldCurrShowAbrThisView=currShowAbrThisView;
		oldCurrShowAbrLegendThisView=currShowAbrLegendThisView;
		oldCurrShowAscnThisView=currShowAscnThisView;
		oldCurrShowLohThisView=currShowLohThisView;
		oldCurrShowEventThisView=currShowEventThisView;
		oldCurrChipShowProbes = currChipShowProbes;
		oldCurrChipShowConekLine = currChipShowConekLine;
		
		oldCurrShowLogratioErrorThisView=currShowLogratioErrorThisView;
		oldCurrShowPenetrancePlotInThisView=currShowPenetrancePlotInThisView;
		oldCurrShowCommonAberrationPlotInThisView=currShowCommonAberrationPlotInThisView;
		oldCommonAberrationNode=commonAberrationNode;
		
		oldCNVRNode=cnvrNode;
		oldCurrShowCNVRInThisView=currShowCNVRInThisView;
		oldScatterPlotToolTipVisible=scatterPlotToolTipVisible;
		oldSelectedExptID=selectedExptID;
		// Chromosome name and build come from this pane's current fields, not from the arguments,
		// so they record whatever chrName and buildName hold at the moment of the call.
		oldChrName=chrName;
		oldBuildName=buildName;
		// Size is captured from the component itself, so a later resize shows up as a difference
		// from these values.
		oldHeight = this.getHeight();
		oldWidth = this.getWidth();
		oldShowScatter=showScatter;
		oldShowIntensity=showIntensity;
		oldShowMA=showMA;
		oldShowAbr=showAbr;
		oldShowEvent=showEvent;
		oldShowChIPProbes = showChIPProbes;
		oldShowChIPConekLine = showChIPConekLine;
		oldChIPParamsChanged = chIPParamsChanged;
		oldAnnotationTrack=annotationTrack;
		oldOverLaidTracks=overLaidTracks;
		oldPointSize = pointSize;
		oldSourceType=sourceType;
		oldMVWinSize = mVWinSize;
		oldMVAlgo = mVAlgo;
		oldMVLineWidth = mVLineWidth;
		oldStaticType=staticType;
		oldZThreshold=zThreshold;
		oldInterArray=interArray;
		oldIntraArray=intraArray;
		// The arrays and hash tables are stored by reference; if the caller later changes their
		// contents, the recorded state changes with them and no difference will be seen.
		oldSelectedArrayIds=selectedArrayIds;
		oldCalibrationArrayIds=calibrationArrayIds;
		oldFilterCounter = filterCounter;
		oldFenceTrackId = fenceTrackId;
		// The include flag is copied from the field newIsIncludeFlag, not from a parameter, so it
		// must be set before this call to be recorded.
		oldIsIncludeFlag = newIsIncludeFlag;
		oldScatterPlotCH3RenderingType = scatterPlotCH3RenderingType;
		oldNestingFlag = nestingFlag;
		oldNestCredit = nestCredit;
		oldHMMNoOfStates = hmmNoOfStates;
		oldHMMFDRQ = hmmFDRQ;
		oldVisibleTracks = visibleTracks;
		oldSNPCopyNumberCheck=SNPCopyNumberCheck;
		oldLOHCheck=LOHCheck;
		oldASCN_SNP_Threshold = ASCN_SNP_Threshold;
		oldASCN_CGH_Threshold = ASCN_CGH_Threshold;
		oldLOH_Threshold = LOH_Threshold;
		// The parameter shadows the field of the same name, so "this." is required; without it the
		// assignment would only change the parameter and the field would keep its old value.
		this.oldManuallyPeakChangedTime = oldManuallyPeakChangedTime;
	}

	public void setChipConekLineVisible(boolean chipConekLineVisible) {
		this.chipConekLineVisible = chipConekLineVisible;
	}


	public void setChipProbesVisible(boolean chipProbesVisible) {
		this.chipProbesVisible = chipProbesVisible;
	}

	protected boolean isChipConekLineVisible() {
		return chipConekLineVisible;
	}
	
	protected boolean isChipProbesVisible() {
		return chipProbesVisible;
	}

	protected void drawData(Graphics2D g)  throws CGHException ,IncompleteImportException
	{
		objLogger.debug("ChromosomeDataPane : drawData() called");
		// draw Data objects
		Experiments experiments=ws.getExperiments();
		if(experiments==null)
			return;
		if(experiments.getSelectedExperiment()==null)
			return;
		// In an intensity pane the red channel is drawn before the green one, so green paints over
		// red where they overlap.
		if(isIntensityPane()){
			drawRedIntensityInLog(g);
			drawGreenIntensityInLog(g);
		}
		// Custom data is drawn last, on top of any intensity curves, and only when the scatter
		// plot is visible.
		if(isScatterPlotVisible())
		{
			drawCustomData(g);
		}

	}

	/**
	 * Draws the red signal intensities of the selected arrays, split into
	 * above, below and between threshold sets.
	 * @param g Graphics object.
	 */
		protected  void drawRedIntensityInLog(Graphics2D g){
			// The glass pane shows a busy cursor while drawing runs. Every early return before the
			// try has to undo this itself.
			CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(true);
			ws.set(CGHWorkspaceKeys.INTENSITY_CUT_OFF_CHANGED, false);
			// show flags for values above, below and between the thresholds
			boolean isWiggleShow = (Boolean)ws.get(CGHWorkspaceKeys.INTENSITY_INCREASE);
			boolean isNagativeWiggleShow = (Boolean)ws.get(CGHWorkspaceKeys.INTENSITY_DECREASE);
			boolean isBetweenWiggleShow = (Boolean)ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF);

			// When all three bands are hidden there is nothing to draw.
			if ( !(isWiggleShow || isNagativeWiggleShow || isBetweenWiggleShow)) {
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
				return;
			}
			Experiment  expToDraw=ws.getSelectedExperiment();
			AberrationResults results = (AberrationResults)(ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS));
			if(results == null) {
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
				return;
			}

			String[] desToDraw=expToDraw.getDesignsForSelectedArrays();
			if(desToDraw== null || desToDraw.length == 0){
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
				return;
			}
			Designs designs = ws.getDesigns();
			if (designs==null || designs.size() ==0   ){
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
				return;
			}

			int size=(int)getPointSize();
			String strThreholdRatio = ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE).toString();
			double dblThresholdRatioAbove = 0;
			double dblThresholdRatioBelow = 0;
			double dblThresholdRatio = 0;
			// With "custom", the above and below thresholds come separately from workspace keys,
			// and a missing value counts as zero. Any other setting is read as one symmetric bound
			// ±r. A non-numeric value becomes zero.
			if ( strThreholdRatio.equalsIgnoreCase("custom")) {
				if (ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX) == null) {
					dblThresholdRatioAbove = 0;
				} else {
					dblThresholdRatioAbove = Double.parseDouble(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX).toString());
				}
				if (ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN) == null ) {
					dblThresholdRatioBelow = 0;
				} else {
					dblThresholdRatioBelow = Double.parseDouble(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN).toString());
				}

			} else {
				try {
					dblThresholdRatio = Double.parseDouble(strThreholdRatio);
				} catch (NumberFormatException e) {
					dblThresholdRatio = 0;
				}
				dblThresholdRatioAbove = dblThresholdRatio ;
				dblThresholdRatioBelow = -dblThresholdRatioAbove ;
			}


			// The sets are kept per design kind (CGH, expression, wrapper, other) and per band, so
			// that renderPoints can style each kind differently.
			HashSet<Point> cghup=new HashSet<Point>();
			HashSet<Point> cghBetween=new HashSet<Point>();
			HashSet<Point> cghdown=new HashSet<Point>();
			HashSet<Point> expup=new HashSet<Point>();
			HashSet<Point> expBetween=new HashSet<Point>();
			HashSet<Point> expDown=new HashSet<Point>();
			HashSet<Point> expWrapperUp=new HashSet<Point>();
			HashSet<Point> expBetween_wrapper=new HashSet<Point>();
			HashSet<Point> expWrapperDown=new HashSet<Point>();
			HashSet<Point> otherup=new HashSet<Point>();
			HashSet<Point> otherBetween=new HashSet<Point>();
			HashSet<Point> otherdown=new HashSet<Point>();

			// Tooltip text is kept per screen point only when bStorePoints is set. Two probes
			// landing on the same Point keep the later text.
			HashMap<Point,String> hmPoints =null;
			if(bStorePoints) hmPoints =new HashMap<Point,String>();


			Util.DATATYPE type=this.getDataType();
			try{

				for (int i = 0; i < desToDraw.length; i++) {

					Design des=ws.getDesigns().getDesignById(desToDraw[i]);
					boolean bIsExpression=false;
					boolean isOLIGO =false ;
					boolean  isCGH =false ;
					// The checks are ordered so that an expression type wins over a wrapper, and a
					// wrapper wins over the CGH type. A design matching none of them falls into
					// the "other" sets.
					if("expression".equalsIgnoreCase(des.getType()))bIsExpression=true;
					else if(des instanceof IDesignWrapper)isOLIGO=true;
					else if("CGH".equalsIgnoreCase(des.getType()))isCGH=true;
					Result[] res = results.getSelectedResultForDesign(desToDraw[i]);
					MicroArrayInfo[] micArray = expToDraw.getSelectedArraysForDesign(des.getId());

					// This design has no selected results, so it contributes no points.
					if(res == null || res.length == 0){
						continue;
					}
					for (int j = 0; j < res.length; j++) {
						// Array ids are compared with "_expanded" removed on both sides. This lets
						// an expanded pane match its base array. A null array id draws every
						// selected array.
						if(this.getArrayId() !=null && !this.getArrayId().replaceAll("_expanded", "").equals(res[j].getArrayID().replaceAll("_expanded", ""))){
							//Should draw only intensities for this array...no other arrays.
							continue;
						}
						// This assumes micArray is parallel to res, so that index j names the same
						// array in both.
						IMicroArray objArray=micArray[j].getArray();
						IMicroArray[] arrToScan=null;
						// A combined array is drawn as each of its member arrays. A plain array is
						// scanned on its own.
						if(objArray instanceof CombinedMicroArray){
							ArrayList micIt = ((CombinedMicroArray)objArray).getMicroArrayInfoList();
							arrToScan = new IMicroArray[micIt.size()];
							int count=0;
							for (Iterator iter = micIt.iterator(); iter.hasNext();) {
								MicroArrayInfo info = (MicroArrayInfo) iter.next();
								arrToScan[count] = info.microArray;
								count++;
							}
						}else{
							arrToScan = new IMicroArray[1];
							arrToScan[0] = objArray;
						}

						//find intensities from arrToScan that falls in the interval of intest
						for(int z=0;z<arrToScan.length;z++){
							IMicroArray ma=arrToScan[z];
							// Arrays flagged as old by CGHUtil.isOldVersion carry no usable
							// intensity, so they are skipped.
							if(CGHUtil.isOldVersion(ma.getCghVersion())){
								objLogger.debug( "Micro array-"+ma.getName() + " is of old version so , not drawing intensity for it." );
								continue;
							}
							int start=(int)getMinPos();
							int end=(int)getMaxPos();
							String[] chrNames=res[j].getDesignInfo().getChrNames();
							int index=-1;
							for(int k=0;k<chrNames.length;k++){
								if(chrNames[k].equals(this.getChrName())){
									index=k;
									break;
								}
							}
							// The return exits the whole method rather than skipping to the next
							// array. Points already collected are then never rendered, and the
							// finally block only resets the cursor.
							if(index==-1) return;

							String key=res[j].getDesignInfo().getDesignId();
							int[] chrPosArr = null;
							try {
								chrPosArr=(int[]) ws.getDesigns().getDesignById(key).getDataPrimitive("Start",this.getChrName());
							} catch (CGHException e) {
								objLogger.debug("getDataPrimitive() is returning null");
								return;
							} catch (IncompleteImportException e) {
								objLogger.debug("getDataPrimitive() is returning null");
								return;
							}
							int cnt=0;
							int cnt2=0;
							if(chrPosArr==null || chrPosArr.length==0) return;
							// binarySearch returns -(insertionPoint)-1 when the key is absent, so
							// this turns it into the first probe at or after start. For example, a
							// result of -4 becomes index 3. Both indices are capped at the array
							// length, so the loop below stays in range.
							int s_indx= Arrays.binarySearch(chrPosArr, start);
							if(s_indx<0) s_indx=(-s_indx)-1;
							if(s_indx >= chrPosArr.length) s_indx = chrPosArr.length;
							int e_indx= Arrays.binarySearch(chrPosArr, end);
							if(e_indx<0) e_indx=(-e_indx)-1;
							if(e_indx >= chrPosArr.length) e_indx = chrPosArr.length;
							String[] probeNames=null;
							String[] desc=null;

							// Probe names and descriptions are optional. If they can't be fetched
							// they stay null, and the tooltip simply leaves them out.
							if(this.bStorePoints){
								try{
									probeNames = res[j].getDesignInfo().getProbeNames(index, true);
									desc = res[j].getDesignInfo().getDescription(index, true);
								}catch(Exception e){
								}
							}

							double[] intensities = null;
							try {
								intensities = CGHUtil.floatTodoubleArray(ma.getRedSignalValue(this.getChrName()));
							} catch (CGHException e) {
								e.printStackTrace();
							} catch (IncompleteImportException e) {
								e.printStackTrace();
							}

							//array has all the intensities
							if(intensities==null) return; //data could not be had. return
							// Indices from chrPosArr are used to read intensities, so a shorter
							// intensity array would overrun; in that case nothing at all is drawn,
							// because the return leaves the whole method.
							if(chrPosArr.length > intensities.length) return; //data mismatch. return
							// The range is half-open: probes from s_indx up to but not including
							// e_indx are drawn. A probe sitting exactly at end is left out.
							for (int k=s_indx; k<e_indx; k++) {
								double cgh=intensities[k];
								if(Double.isNaN(cgh))continue;
								double _cgh = cgh;
								// Thresholds are compared against the raw intensity in _cgh, while
								// the plotted position uses the log of the intensity divided by
								// 20. Classification therefore never depends on the log scale.
								cgh = logifyIntensityValue(cgh/20,Util.DATATYPE.ratio);
								int chPos=chrPosArr[k];
								HashSet<Point> target;
								if(_cgh > dblThresholdRatioAbove){
									if(!isWiggleShow) continue;
									if(bIsExpression){
										target=expup;
									}else if(isCGH){
										target=cghup;
									}else if(isOLIGO){
										target=expWrapperUp;
									}else{
										target=otherup;
									}
								}else if(_cgh < dblThresholdRatioBelow){
									if(!isNagativeWiggleShow) continue;
									if(bIsExpression){
										target=expDown;
									}else if(isCGH){
										target=cghdown;
									}else if(isOLIGO){
										target=expWrapperDown;
									}else{
										target=otherdown;
									}
								}else if (_cgh <= dblThresholdRatioAbove && _cgh >= dblThresholdRatioBelow) {
									// With zero thresholds, values are put in the above or below sets only
									if ((strThreholdRatio.equalsIgnoreCase("custom") && (dblThresholdRatioBelow == 0) && (dblThresholdRatioAbove == 0))
										|| ((!strThreholdRatio.equalsIgnoreCase("custom") && (dblThresholdRatio == 0)))) {
										if (_cgh == dblThresholdRatioAbove ) {
											if (!isWiggleShow) continue;
											if(bIsExpression){
												target=expup;
											} else if (isCGH) {
												target=cghup;
											} else if (isOLIGO) {
												target=expWrapperUp;
											} else {
												target=otherup;
											}
										} else {
											if (!isNagativeWiggleShow) continue;
											if(bIsExpression){
												target=expDown;
											} else if (isCGH) {
												target=cghdown;
											} else if (isOLIGO) {
												target=expWrapperDown;
											} else {
												target=otherdown;
											}
										}
									}else{
										if (!isBetweenWiggleShow) continue;
										if(bIsExpression){
											target=expBetween;
										}else if(isCGH){
											target=cghBetween;
										}else if(isOLIGO){
											target=expBetween_wrapper;
										}else{
											target=otherBetween;
										}
									}
								}else{
									continue;
								}

								Point pData=getDynamicVal(cgh,chPos, type);
								//check all probes assigned to this intensities and add
								if(this.bStorePoints){
									// This cast assumes every result drawn here is an
									// ADTypeAberrationResult.
									String str="&nbsp;<b>Array Name:</b> "+((ADTypeAberrationResult)(res[j])).getMicroArray().getName()+"<br>"+"&nbsp;<b>Intensity:</b> " + _cgh;
									if(!CGHUtil.isOldVersion(des.getCghVersion())){
											if(probeNames!=null && k < probeNames.length){
												 str+="<br>&nbsp;<b>Probe Name:</b> ";
												 str+= probeNames[k];
											}
											String strDisp = null;
											if(desc!=null && k < desc.length){
												strDisp = desc[k];
											}
											if(strDisp!=null && strDisp.trim().length()>0 ){
												str+="<br>&nbsp;<b>Desc:</b> ";
												str+=strDisp;
											}
									}
									hmPoints.put(pData, str);
								}
								target.add(pData);

							}
						}
					}
				}
				// This is published only after every design has been scanned, so the workspace
				// never holds a partial tooltip map.
				if(this.bStorePoints)ws.set(CGHWorkspaceKeys.INTENSITY_DATA_POINTS_INFO, hmPoints);

				// Each band is rendered with its own workspace colour, and only if its show flag
				// is on.
				if (isWiggleShow) {
					renderPoints(g, size, cghup, expup, otherup,expWrapperUp, (Color)ws.get(CGHWorkspaceKeys.SCATTERPLOT_INCREASE_COLOR), RED_INTENSITY);
				}
				if (isNagativeWiggleShow){
					renderPoints(g, size, cghdown, expDown, otherdown,expWrapperDown, (Color)ws.get(CGHWorkspaceKeys.SCATTERPLOT_DECREASE_COLOR), RED_INTENSITY);
				}
				if (isBetweenWiggleShow) {
					renderPoints(g, size, cghBetween, expBetween, otherBetween,expBetween_wrapper, (Color)ws.get(CGHWorkspaceKeys.SCATTERPLOT_WITHIN_CUTOFF_COLOR), RED_INTENSITY);
				}
			}finally{
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
			}
		}

    /**
     * The glass pane shows a wait cursor once a range mode is chosen, and the finally block
     * restores it. The early returns on a missing result or colour map happen before the try, so
     * they leave the wait cursor showing.
     */
    protected void drawIntensityInLog(Graphics2D g2D, boolean isRedIntensity) {
        // A null range mode means nothing is drawn; the cursor is reset and the method returns
        // before any data is read.
        String ranges = (String) ws.get(CGHWorkspaceKeys.INTENSITY_SCHEME);
        String rangesRatioNoChannel = CGHMessages.getMessage(31206);
        String stringRangesNoOfLogRatio = CGHMessages.getMessage(31184);
        String rangesnoOfStdDeviationsFromMedian = CGHMessages.getMessage(31207);
        if (ranges == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        } else {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(true);
        }
        Experiment currentExperiment = ws.getSelectedExperiment();
        AberrationResults result = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        if (result == null) {
            return;
        }
        String[] designIds = currentExperiment.getDesignsForSelectedArrays();
        if ((designIds == null) || (designIds.length == 0)) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        Designs designs = ws.getDesigns();
        if ((designs == null) || (designs.size() == 0)) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        int pointSize = (int) this.getPointSize();
        double intencity = 0;
        double probValue = 0.0;
        //here get Map from ws
        Map m = (Map) ws.get(CGHWorkspaceKeys.INTENSITY_RANGE_MAP);
        if (m == null) {
            return;
        }
        //assign map.value to variable -- ArrayList<RangeInfo>
        ArrayList<RangeInfo> colorRangeList = new ArrayList<RangeInfo>();
        if (m != null) {
            // In the ratio/no-channel mode the map entry is expected to hold at least two ranges:
            // index 1 is used for red and index 0 for green, so only that single range is drawn.
            colorRangeList = (ArrayList<RangeInfo>) m.get(ranges);
            if (ranges.equals(rangesRatioNoChannel)) {
                ArrayList<RangeInfo> tempList = new ArrayList<RangeInfo>();
                if (isRedIntensity) {
                    RangeInfo cr = colorRangeList.get(1);
                    tempList.add(cr);
                } else {
                    RangeInfo cr = colorRangeList.get(0);
                    tempList.add(cr);
                }
                colorRangeList = tempList;
            }
        }
        HashSet<Point>[] redgreenArray = null;
        HashSet<Point>[] expressionRedGreenArray = null;
        HashSet<Point>[] otherRedGreenArray = null;
        HashSet<Point>[] wrapperRedGreenArray = null;
        // One bucket array per design kind, each with one set per colour range, so the same index
        // in all four arrays shares a colour when rendered.
        redgreenArray = new HashSet[colorRangeList.size()];
        expressionRedGreenArray = new HashSet[colorRangeList.size()];
        otherRedGreenArray = new HashSet[colorRangeList.size()];
        wrapperRedGreenArray = new HashSet[colorRangeList.size()];
        for (int i = 0; i < colorRangeList.size(); i++) {
            redgreenArray[i] = new HashSet<Point>();
            expressionRedGreenArray[i] = new HashSet<Point>();
            otherRedGreenArray[i] = new HashSet<Point>();
            wrapperRedGreenArray[i] = new HashSet<Point>();
        }
        Util.DATATYPE dataType = getDataType();
        try {
            for (int m1 = 0; m1 < designIds.length; m1++) {
                boolean isExpression = false;
                boolean isCGH = false;
                boolean isWrapper = false;
                Design design = ws.getDesigns().getDesignById(designIds[m1]);
                // Expression is tested before the wrapper check, so an expression design is always
                // bucketed as expression even if it is also a wrapper; "other" collects designs
                // that are none of the three.
                if ("expression".equalsIgnoreCase(design.getType())) {
                    isExpression = true;
                } else if (design instanceof IDesignWrapper) {
                    isWrapper = true;
                } else if ("CGH".equalsIgnoreCase(design.getType())) {
                    isCGH = true;
                }
                Result[] tempResultArray = result.getSelectedResultForDesign(designIds[m1]);
                MicroArrayInfo[] tempArrayArray = currentExperiment.getSelectedArraysForDesign(design.getId());
                // The result and selected-array arrays are indexed in parallel below, so
                // tempArrayArray[i] is assumed to line up with tempResultArray[i].
                if ((tempResultArray == null) || (tempResultArray.length == 0)) continue;
                // PerformanceScore is loaded only in the log-ratio-count mode, the only mode that
                // reads it; in other modes it stays empty and is never indexed.
                ArrayList<?> performanceScore = new ArrayList<Object>();
                if (ranges.equals(stringRangesNoOfLogRatio)) {
                    try {
                        performanceScore = design.getData("PerformanceScore", this.getChrName());
                    } catch (CGHException eCGH) {
                        eCGH.printStackTrace();
                    } catch (IncompleteImportException eIIE) {
                        eIIE.printStackTrace();
                    }
                }
                for (int i = 0; i < tempResultArray.length; i++) {
                    // When a single array is being shown, results for other arrays are skipped,
                    // comparing IDs with "_expanded" stripped so an expanded view still matches
                    // its base array.
                    if ((getArrayId() != null) && (!getArrayId().replaceAll("_expanded", "").equals(tempResultArray[i].getArrayID().replaceAll("_expanded", "")))) continue;
                    IMicroArray array = tempArrayArray[i].getArray();
                    IMicroArray[] array1 = null;
                    // A combined array is expanded into its member arrays, and each member's
                    // intensities are drawn separately against the same result.
                    if (array instanceof CombinedMicroArray) {
                        ArrayList<MicroArrayInfo> memberArrays = ((CombinedMicroArray) array).getMicroArrayInfoList();
                        array1 = new IMicroArray[memberArrays.size()];
                        int n = 0;
                        for (MicroArrayInfo mai : memberArrays) {
                            array1[n++] = mai.microArray;
                        }
                    } else {
                        array1 = new IMicroArray[1];
                        array1[0] = array;
                    }
                    for (int newArrayIndex = 0; newArrayIndex < array1.length; ++newArrayIndex) {
                        IMicroArray tempArray = array1[newArrayIndex];
                        if (CGHUtil.isOldVersion(tempArray.getCghVersion())) {
                            objLogger.debug("Micro array-" + tempArray.getName() + " is of old version so , not drawing intensity for it.");
                            continue;
                        }
                        int minx = (int) this.getMinPos();
                        int maxx = (int) this.getMaxPos();
                        int selectedChr = -1;
                        // The chromosome's position in the design's chromosome list is the index
                        // used later for probe names and descriptions; a design without this
                        // chromosome is skipped.
                        String[] probeChromosome = tempResultArray[i].getDesignInfo().getChrNames();
                        for (int k = 0; k < probeChromosome.length; k++) {
                            if (probeChromosome[k].equals(getChrName())) {
                                selectedChr = k;
                                break;
                            }
                        }
                        if (selectedChr == -1) {
                            continue;
                        }
                        String designId = tempResultArray[i].getDesignInfo().getDesignId();
                        int[] startPoint = null;
                        try {
                            startPoint = (int[]) ws.getDesigns().getDesignById(designId).getDataPrimitive("Start", this.getChrName());
                        } catch (CGHException e) {
                            objLogger.debug("getDataPrimitive() is returning null");
                            // A failure reading start positions aborts the whole draw, not just
                            // this design, though the finally block still resets the cursor.
                            return;
                        } catch (IncompleteImportException e) {
                            objLogger.debug("getDataPrimitive() is returning null");
                            return;
                        }
                        if ((startPoint == null) || (startPoint.length == 0)) {
                            continue;
                        }
                        // Start positions are sorted, so a binary search gives the visible probe
                        // window. A miss returns -(insertion point) - 1, which is turned back into
                        // the insertion point. For starts {100, 200, 300} and minx 150 the search
                        // returns -2, giving index 1. Both bounds are capped at the array length,
                        // and endIndex is exclusive.
                        int startIndex = Arrays.binarySearch(startPoint, minx);
                        if (startIndex < 0) {
                            startIndex = -startIndex - 1;
                        }
                        if (startIndex >= startPoint.length) {
                            startIndex = startPoint.length;
                        }
                        int endIndex = Arrays.binarySearch(startPoint, maxx);
                        if (endIndex < 0) {
                            endIndex = -endIndex - 1;
                        }
                        if (endIndex >= startPoint.length) {
                            endIndex = startPoint.length;
                        }
                        String[] probeName = null;
                        String[] probeDescription = null;
                        if (bStorePoints) {
                            try {
                                probeName = tempResultArray[i].getDesignInfo().getProbeNames(selectedChr, true);
                                probeDescription = tempResultArray[i].getDesignInfo().getDescription(selectedChr, true);
                            } catch (Exception nullEx) {
                                //do nothing
                            }
                        }
                        // If reading either signal fails, intensity stays null and the method
                        // returns below.
                        double[] intensity = null;
                        try {
                            if (isRedIntensity) {
                                intensity = CGHUtil.floatTodoubleArray(tempArray.getRedSignalValue(this.getChrName()));
                            } else {
                                intensity = CGHUtil.floatTodoubleArray(tempArray.getGreenSignalValue(this.getChrName()));
                            }
                        } catch (CGHException eCGH) {
                            objLogger.debug(eCGH);
                            eCGH.printStackTrace();
                        } catch (IncompleteImportException eIIE) {
                            objLogger.debug(eIIE);
                            eIIE.printStackTrace();
                        }
                        if (intensity == null) {
                            objLogger.debug("intensity is null");
                            return;
                        } else if (startPoint.length > intensity.length) {
                            return;
                        }
                        for (int j = startIndex; j < endIndex; j++) {
                            intencity = intensity[j];
                            if (Double.isNaN(intencity)) {
                                continue;
                            }
                            // probValue picks the range: the performance score in log-ratio-count
                            // mode, the raw intensity in the other two named modes. Any other mode
                            // leaves it NaN, so no point is drawn.
                            probValue = Double.NaN;
                            if (ranges.equals(stringRangesNoOfLogRatio)) {
                                Object o = performanceScore.get(j);
                                if (o instanceof Float) {
                                    probValue = (Float) o;
                                } else {
                                    // Scores are boxed as Float or Double; any other type would
                                    // throw ClassCastException here.
                                    probValue = (Double) o;
                                }
                            } else if ((ranges.equals(rangesnoOfStdDeviationsFromMedian)) || (ranges.equals(rangesRatioNoChannel))) {
                                probValue = intencity;
                            }
                            if (Double.isNaN(probValue)) {
                                continue;
                            }
                            // The raw value is kept for the tooltip; only the plotted value is
                            // log-transformed and clamped.
                            double rawIntensity = intencity;
                            intencity = this.logifyIntensityValue(intencity, Util.DATATYPE.ratio);
                            // The logged value is clamped to 3.32..16.6 so out-of-range probes are
                            // drawn at the edge rather than off the grid. These bounds are close
                            // to log2 of 10 and of 100000, matching the linear 100-to-100000 grid
                            // used below.
                            if (intencity < 3.32) {
                                intencity = 3.32;
                            } else if (intencity > 16.6) {
                                intencity = 16.6;
                            }
                            int x = startPoint[j];
                            RangeInfo ri = null;
                            for (int colorrangeindex = 0; colorrangeindex < colorRangeList.size(); colorrangeindex++) {
                                ri = colorRangeList.get(colorrangeindex);
                                double max = ri.max;
                                double min = ri.min;
                                // Ranges are inclusive at both ends and are not exclusive of one
                                // another, so a value on a shared boundary is added to every
                                // matching range, and the last one rendered draws on top.
                                if ((probValue <= max) && (probValue >= min)) {
                                    HashSet<Point>[] hashArray;
                                    if (isExpression) {
                                        hashArray = expressionRedGreenArray;
                                    } else if (isCGH) {
                                        hashArray = redgreenArray;
                                    } else if (isWrapper) {
                                        hashArray = wrapperRedGreenArray;
                                    } else {
                                        hashArray = otherRedGreenArray;
                                    }
                                    HashSet<Point> tempPointList = hashArray[colorrangeindex];
                                    // Every set is created up front, so this branch only guards
                                    // against a null slot.
                                    if (tempPointList == null) {
                                        tempPointList = new HashSet<Point>();
                                        hashArray[colorrangeindex] = tempPointList;
                                    }
                                    Point drawingPoint = this.drawGridForLinear100to100000(intencity, x, dataType);
                                    if (bStorePoints) {
                                        String lable = "Green Intensity";
                                        if (isRedIntensity) {
                                            lable = "Red Intensity";
                                        }
                                        // The cast assumes every result here is an
                                        // ADTypeAberrationResult. Points are stored as map keys,
                                        // so two probes landing on the same pixel keep only the
                                        // last tooltip.
                                        String tooltip = "&nbsp;<b>Array Name:</b> " + ((ADTypeAberrationResult) tempResultArray[i]).getMicroArray().getName() + "<br>&nbsp;<b>" + lable + ":</b> " + rawIntensity;
                                        if (!CGHUtil.isOldVersion(design.getCghVersion())) {
                                            // Probe names and descriptions are added only for
                                            // designs not of the old CGH version, and only when
                                            // the lists reach index j; a blank description is left
                                            // out.
                                            if ((probeName != null) && (j < probeName.length)) {
                                                tooltip += "<br>&nbsp;<b>Probe Name:</b> ";
                                                tooltip += probeName[j];
                                            }
                                            String strProbeDecription = null;
                                            if ((probeDescription != null) && (j < probeDescription.length)) {
                                                strProbeDecription = probeDescription[j];
                                            }
                                            if ((strProbeDecription != null) && (strProbeDecription.trim().length() > 0)) {
                                                tooltip += "<br>&nbsp;<b>Desc:</b> " + strProbeDecription;
                                            }
                                        }
                                        intensityToolTip.put(drawingPoint, tooltip);
                                    }
                                    tempPointList.add(drawingPoint);
                                }
                            }
                        }
                    }
                }
            }
            if (bStorePoints) {
                // The tooltip map is published to the workspace after all designs are processed,
                // so it covers every point drawn in this pass.
                ws.set(CGHWorkspaceKeys.INTENSITY_DATA_POINTS_INFO, intensityToolTip);
            }
            // Rendering happens after all collection is done, one colour range at a time, with the
            // channel constant telling renderPoints which intensity it is drawing.
            for (int colorrangeindex = 0; colorrangeindex < colorRangeList.size(); colorrangeindex++) {
                RangeInfo ri = colorRangeList.get(colorrangeindex);
                Color c = ri.color;
                if (isRedIntensity) {
                    this.renderPoints(g2D, pointSize, redgreenArray[colorrangeindex], expressionRedGreenArray[colorrangeindex], otherRedGreenArray[colorrangeindex], wrapperRedGreenArray[colorrangeindex], c, RED_INTENSITY);
                } else {
                    this.renderPoints(g2D, pointSize, redgreenArray[colorrangeindex], expressionRedGreenArray[colorrangeindex], otherRedGreenArray[colorrangeindex], wrapperRedGreenArray[colorrangeindex], c, GREEN_INTENSITY);
                }
            }
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

    protected void drawGreenIntensityInLog(Graphics2D g) {
        // The glass pane shows a wait cursor for the whole computation. Every early return and the
        // final finally block must restore the default cursor and hide the pane again.
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        ws.set(CGHWorkspaceKeys.INTENSITY_CUT_OFF_CHANGED, false);

        boolean bShowingUpRegulatedRegions = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_INCREASE);
        boolean bShowingDownRegulatedRegions = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_DECREASE);
        boolean bShowingNICRegions = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF);

        // With all three region kinds hidden, there is nothing to draw, so the work is skipped
        // entirely.
        if(!bShowingUpRegulatedRegions && !bShowingDownRegulatedRegions && !bShowingNICRegions) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }


        Experiment expt = ws.getSelectedExperiment();

        //checking for results
        AberrationResults res = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        if(res == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }


        String[] selectedDesignIds = expt.getDesignsForSelectedArrays();

        //checking for array data.
        if(selectedDesignIds == null || selectedDesignIds.length == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        Designs designs = ws.getDesigns();            //all designs

        if(designs == null || designs.size() == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }


        //Point size
        int pointSize = (int) getPointSize();

        //logic for rendering up, down and regulated regions.
        String filterState = ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE).toString();
        double upThreshold = 0;
        double downThreshold = 0;
        double middleThreshold = 0;

        // In custom mode the two thresholds are read independently, and a missing value counts as
        // 0.0. middleThreshold stays 0 here and is only consulted in non-custom mode.
        if(filterState.equalsIgnoreCase("custom")) {
            // Get the saved values of the Area_Higher and Area_Lower threshold Values.
            if(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX) == null)
                upThreshold = 0.0;
            else
                upThreshold = Double.parseDouble(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX).toString());


            if(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN) == null)
                downThreshold = 0.0;
            else
                downThreshold = Double.parseDouble(ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN).toString());
        }
        else{
            try{
                middleThreshold = Double.parseDouble(filterState);
            }catch(NumberFormatException e) {
                //In case Display up-down middle having some value other then region's name.
                middleThreshold = 0.0;
            }
            // A numeric filter state gives a symmetric band. For example, "0.5" sets up to 0.5 and
            // down to -0.5. Text that is neither "custom" nor a number falls back to a band of
            // zero width.
            upThreshold = middleThreshold;
            downThreshold = -upThreshold;
        }


        HashSet<Point> upPts_CGH = new HashSet<Point>();
        HashSet<Point> midPts_CGH = new HashSet<Point>();
        HashSet<Point> downPts_CGH = new HashSet<Point>();

        HashSet<Point> upPts_Expression = new HashSet<Point>();
        HashSet<Point> midPts_Expression = new HashSet<Point>();
        HashSet<Point> downPts_Expression = new HashSet<Point>();

        HashSet<Point> upPts_SNP = new HashSet<Point>();
        HashSet<Point> midPts_SNP = new HashSet<Point>();
        HashSet<Point> downPts_SNP = new HashSet<Point>();

        HashSet<Point> upPts_Other = new HashSet<Point>();
        HashSet<Point> midPts_Other = new HashSet<Point>();
        HashSet<Point> downPts_Other = new HashSet<Point>();

        // Tooltip storage is optional. When bStorePoints is false, the map stays null and is never
        // touched.
        HashMap<Point, String> points = null;
        if(bStorePoints)
            points = new HashMap<Point, String>();


        // The plot position uses the pane's own data type, while the intensity itself is always
        // logified as a ratio.
        Util.DATATYPE dataType = getDataType();

        try {
            //--------------------------------------------------
            //looping through each design participating in experiment.
            //--------------------------------------------------
            for(int i = 0; i < selectedDesignIds.length; i++) {

                //getting design by designId reg
                Design d = ws.getDesigns().getDesignById( selectedDesignIds[ i ] );

                boolean bExpression = false;
                boolean bCGH = false;
                boolean bSNP = false;
                if("expression".equalsIgnoreCase(d.getType()))
                    bExpression = true;
                else if(d instanceof IDesignWrapper)
                    bSNP = true;
                else if("CGH".equalsIgnoreCase(d.getType()))
                    bCGH = true;

                //getting array result for this design, if not found, continue.
                Result[] arrayResults = res.getSelectedResultForDesign(selectedDesignIds[i]);
                MicroArrayInfo[] microArrayInfos = expt.getSelectedArraysForDesign(d.getId());



                //if there is no result for this design, continue.
                if(arrayResults == null || arrayResults.length == 0)
                    continue;


                //only results matching the array id of this pane are drawn, if an array id is set
                for(int m = 0; m < arrayResults.length; m++) {
                    // An array id of null means this pane draws every selected array. Otherwise,
                    // ids are compared with "_expanded" removed, so an expanded array matches its
                    // base array.
                    if((getArrayId() == null) || (getArrayId().replaceAll("_expanded", "").equals(arrayResults[m].getArrayID().replaceAll("_" +
                            "expanded", "")))) {
                        // This assumes microArrayInfos lines up index for index with arrayResults
                        // for the same design.
                        IMicroArray arr = microArrayInfos[m].getArray();

                        IMicroArray[] microArrays;
                        // A combined array is drawn as each of its member arrays in turn. Any
                        // other array is drawn as a one-element list.
                        if (arr instanceof CombinedMicroArray){
                            ArrayList<MicroArrayInfo> infos = ((CombinedMicroArray)arr).getMicroArrayInfoList();
                            microArrays = new IMicroArray[infos.size()];
                            int currIndex = 0;
                            for(MicroArrayInfo info : infos  ){
                                microArrays[currIndex] = info.microArray;
                                currIndex++;
                            }

                        } else {
                            microArrays = new IMicroArray[1];
                            microArrays[0] = arr;
                        }

                        //drawing intensity data for all MicroArrays in current MicroArray series
                        for (int microArrayIndex = 0; microArrayIndex < microArrays.length; microArrayIndex++) {
                            //getting micro array
                            IMicroArray currentArray = microArrays[microArrayIndex];

                            //if array is of old version, not drawing intensity for it
                            if(!CGHUtil.isOldVersion(currentArray.getCghVersion())) {
                                //getting min pos, max pos and indexes of array result by chr name for chr name of this
                                // class
                                int minPos = (int) getMinPos();
                                int maxPos = (int) getMaxPos();

                                String[] chrNames = arrayResults[m].getDesignInfo().getChrNames();
                                int chrIndex = -1;
                                for(int i1 = 0; i1 < chrNames.length; i1++) {
                                    if(chrNames[i1].equals(getChrName())) {
                                        chrIndex = i1;
                                        break;
                                    }
                                }

                                //array result doesnot contain any intensity values for this chromosome.
                                if(chrIndex == -1)
                                    return;


                                //retrieving all positions
                                int[] allChrPos = null;
                                try {

                                    String designId = arrayResults[m].getDesignInfo().getDesignId();
                                    allChrPos = (int[]) ws.getDesigns().getDesignById(designId).getDataPrimitive("Start", getChrName());

                                } catch(CGHException e) {
                                    objLogger.debug("getDataPrimitive() is returning null");
                                    return;
                                } catch(IncompleteImportException e) {
                                    objLogger.debug("getDataPrimitive() is returning null");
                                    return;
                                }


                                int minInd = 0;
                                int maxInd = 0;

                                // Arrays.binarySearch requires allChrPos to be sorted ascending. A
                                // miss returns -(insertion point) - 1, so for positions {100, 200,
                                // 300} and minPos 150 it returns -2, which becomes index 1, the
                                // first probe at or after the left edge.
                                minInd = Arrays.binarySearch(allChrPos, minPos);
                                //index is negative
                                if(minInd < 0)
                                    minInd = -minInd - 1;
                                // An insertion point past the last probe equals allChrPos.length,
                                // so this keeps minInd at the array length and the probe loop then
                                // runs zero times.
                                if(minInd >= allChrPos.length)
                                    minInd = allChrPos.length;


                                // The same conversion applies at the right edge. maxPos 250 on
                                // {100, 200, 300} gives -3, which becomes index 2. The loop below
                                // stops before that index, so probe 300 is not drawn. An exact hit
                                // at maxPos also stops the loop before that probe.
                                maxInd = Arrays.binarySearch(allChrPos, maxPos);
                                if(maxInd < 0)
                                    maxInd = -maxInd - 1;

                                if(maxInd >= allChrPos.length)
                                    maxInd = allChrPos.length;


                                String[] probeNames = null;
                                String[] descriptions = null;
                                // Probe names and descriptions are only fetched when tooltips are
                                // kept. A failure leaves them null, and the tooltip then just
                                // omits those lines.
                                if(bStorePoints) {
                                    try {
                                        probeNames = arrayResults[m].getDesignInfo().getProbeNames(chrIndex, true);
                                        descriptions = arrayResults[m].getDesignInfo().getDescription(chrIndex, true);
                                    } catch(Exception e) {
                                    }
                                }


                                //green signal values for array.
                                double[] greenSignalVals = null;
                                try {
                                    greenSignalVals = CGHUtil.floatTodoubleArray(currentArray.getGreenSignalValue(getChrName()));
                                }catch(CGHException e) {
                                    e.printStackTrace();
                                }
                                catch(IncompleteImportException e) {
                                    e.printStackTrace();
                                }

                                if(greenSignalVals == null)
                                    return;


                                // Every position index in the visible range is also used to read
                                // greenSignalVals. Fewer signal values than positions would
                                // overrun the array, so the user is told and drawing stops.
                                if(allChrPos.length > greenSignalVals.length) {

                                    JOptionPane.showMessageDialog(null, CGHMessages.getMessage(1021));
                                    return;
                                }

                                //--------------------------------------------------
                                //		looping through probes in the visible range
                                //--------------------------------------------------
                                //get range
                                for(int k = minInd; k < maxInd; k++) {
                                    //intensity value
                                    double cn = greenSignalVals[k];
                                    if (Double.isNaN(cn)) continue;
                                    double realNum = cn;
                                    // realNum keeps the raw intensity for threshold tests and the
                                    // tooltip. Only cn, the value scaled down by 20 and logified
                                    // as a ratio, decides the plotted y position.
                                    cn = logifyIntensityValue(cn / 20, Util.DATATYPE.ratio);

                                    //getting position.
                                    int position = allChrPos[k];
                                    //getting dynamic value using new log conversion logic
                                    Point pt = null;

                                    HashSet<Point> toBePutPoints = null;

                                    // Each point falls into exactly one of up, down or middle, and
                                    // then into exactly one data-type set. The type set comes from
                                    // the design flags, with bExpression tested before bCGH and
                                    // bSNP. A point whose region is hidden is skipped before any
                                    // set is chosen.
                                    if(realNum > upThreshold) {
                                        if(!bShowingUpRegulatedRegions)
                                            continue;
                                        if(bExpression)
                                            toBePutPoints = upPts_Expression;
                                        else if(bCGH)
                                            toBePutPoints = upPts_CGH;
                                        else if(bSNP)
                                            toBePutPoints = upPts_SNP;
                                        else
                                            toBePutPoints = upPts_Other;
                                    }
                                    else if(realNum < downThreshold) {
                                        if(!bShowingDownRegulatedRegions)
                                            continue;
                                        if(bExpression)
                                            toBePutPoints = downPts_Expression;
                                        else if(bCGH)
                                            toBePutPoints = downPts_CGH;
                                        else if(bSNP)
                                            toBePutPoints = downPts_SNP;
                                        else
                                            toBePutPoints = downPts_Other;
                                    }
                                    else if(realNum <= upThreshold && realNum >= downThreshold) {
                                        //if both threshold are given 0 and user wants to view custom
                                        // unclassified points.
                                        if((filterState.equalsIgnoreCase("custom") && downThreshold == 0 && upThreshold == 0) || (!filterState.equalsIgnoreCase("custom") && middleThreshold == 0)) {
                                            if(realNum == upThreshold) {
                                                if(!bShowingUpRegulatedRegions)
                                                    continue;
                                                if(bExpression)
                                                    toBePutPoints = upPts_Expression;
                                                else if(bCGH)
                                                    toBePutPoints = upPts_CGH;
                                                else if(bSNP)
                                                    toBePutPoints = upPts_SNP;
                                                else
                                                    toBePutPoints = upPts_Other;
                                            }
                                            else {
                                                if(!bShowingDownRegulatedRegions)
                                                    continue;
                                                if(bExpression)
                                                    toBePutPoints = downPts_Expression;
                                                else if(bCGH)
                                                    toBePutPoints = downPts_CGH;
                                                else if(bSNP)
                                                    toBePutPoints = downPts_SNP;
                                                else
                                                    toBePutPoints = downPts_Other;
                                            }
                                        }
                                        else {
                                            if(!bShowingNICRegions)
                                                continue;
                                            if(bExpression)
                                                toBePutPoints = midPts_Expression;
                                            else if(bCGH)
                                                toBePutPoints = midPts_CGH;
                                            else if(bSNP)
                                                toBePutPoints = midPts_SNP;
                                            else
                                                toBePutPoints = midPts_Other;
                                        }
                                    }
                                    else
                                        continue;


                                    pt = getDynamicVal(cn, position, dataType);
                                    //store tooltip text
                                    if(bStorePoints) {
                                        String tooltipText = "&nbsp;<b>Array Name:</b> " + ((ADTypeAberrationResult)arrayResults[m]).getMicroArray().getName() + "<br>&nbsp;<b>Intensity:</b> " + realNum;

                                        if(!CGHUtil.isOldVersion(d.getCghVersion())) {

                                            // Both lookups are bounds-checked against k, because
                                            // the name and description arrays may be shorter than
                                            // the position array.
                                            if(probeNames != null && k < probeNames.length) {
                                                tooltipText += "<br>&nbsp;<b>Probe Name:</b> " + probeNames[k];
                                            }

                                            String desc = null;
                                            if(descriptions != null && k < descriptions.length)
                                                desc = descriptions[k];

                                            if(desc != null && desc.trim().length() > 0)
                                                tooltipText += "<br>&nbsp;<b>Desc:</b> " + desc;
                                        }
                                        // Points sharing the same pixel overwrite each other here,
                                        // and the last probe drawn wins the tooltip. The point
                                        // sets below also hold each pixel only once.
                                        points.put(pt, tooltipText);
                                    }

                                    toBePutPoints.add(pt);
                                }    //loop 2 ends
                            }
                            else {
                                objLogger.debug("Micro array-" + currentArray.getName() + " is of old version so , not drawing intensity for it.");
                            }
                        }
                    }
                }
            }

            //storing points in the workspace to keep track of points while rendering.
            if(bStorePoints)
                ws.set(CGHWorkspaceKeys.INTENSITY_DATA_POINTS_INFO, points);

            //rendering points

            if(bShowingUpRegulatedRegions)
                renderPoints(g, pointSize, upPts_CGH, upPts_Expression, upPts_Other, upPts_SNP, (Color) ws.get(CGHWorkspaceKeys.SCATTERPLOT_INCREASE_COLOR), GREEN_INTENSITY);

            if(bShowingDownRegulatedRegions)
                renderPoints(g, pointSize, downPts_CGH, downPts_Expression, downPts_Other, downPts_SNP, (Color) ws.get(CGHWorkspaceKeys.SCATTERPLOT_DECREASE_COLOR), GREEN_INTENSITY);

            if(bShowingNICRegions)
                renderPoints(g, pointSize, midPts_CGH, midPts_Expression, midPts_Other, midPts_SNP, (Color) ws.get(CGHWorkspaceKeys.SCATTERPLOT_WITHIN_CUTOFF_COLOR), GREEN_INTENSITY);
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

    /**
     * Logifies the given intensity value for the given data type.
     *
     * @return logified value
     */
    public double logifyIntensityValue(double val, Util.DATATYPE dataType ) {
        // This delegates to CGHUtil so that subclasses can override how intensities are logified.
        return CGHUtil.logifyValue( val, dataType );
    }

    protected void plotEvent(Graphics2D g, double ratioAxisPos) {

        String chrName;
        // Copy-number panes never draw events.
        if(isCopyNumberPane()) {
            return;
        }
        EventResults peakRes = (EventResults) ws.get(CGHWorkspaceKeys.EVENT_RESULTS);
        if(peakRes == null || peakRes.getResults() == null || peakRes.getResults().size() == 0) {
            objLogger.debug("$$$ Skipping Events as eventResults null or empty");
            return;
        }
        //Event indicator
        ArrayList<EventResult> eventResults = (ArrayList) peakRes.getResults();

        Experiment expt = ws.getExperiments().getSelectedExperiment();
        Designs allDesigns = ws.getDesigns();

        // The event line width is parsed from the stored setting text. A non-numeric value throws
        // NumberFormatException.
        int evntWidth = Integer.parseInt(ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH).toString());

        //define prossibilities
        Stroke oldStroke = g.getStroke();

        // The dash lengths scale with oldMVLineWidth. For example, a width of 2 gives a long dash
        // of 20 on and 4 off, and a short dash of 2 on and 2 off.
        Stroke longDash = new BasicStroke(evntWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] {
                10 * oldMVLineWidth, 2 * oldMVLineWidth }, 0.0f);
        Stroke shortDash = new BasicStroke(evntWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{
                2 * oldMVLineWidth / 2, 2*oldMVLineWidth/2}, 0.0f);


        Stroke cghStroke = null, expressionStroke = null, otherStroke = null, snpStroke=null;

        // Each data type gets a stroke from its stored rendering type, where 23 keeps the current
        // stroke, 24 uses a long dash and 25 uses a short dash. Any other value leaves the stroke
        // null, and events of that type are then skipped.
        if (oldMovAvgCGHRenderingType == CONTINUOUS)
            cghStroke = oldStroke;
        else if (oldMovAvgCGHRenderingType == DASHED)
            cghStroke = longDash;
        else if (oldMovAvgCGHRenderingType == DOTTED)
            cghStroke = shortDash;

        if (oldMovAvgCGH_SNPRenderingType == CONTINUOUS)
            snpStroke = oldStroke;
        else if(oldMovAvgCGH_SNPRenderingType == DASHED)
            snpStroke = longDash;
        else if(oldMovAvgCGH_SNPRenderingType == DOTTED)
            snpStroke = shortDash;

        if (oldMovAvgExpressionRenderingType == CONTINUOUS)
            expressionStroke = oldStroke;
        else if (oldMovAvgExpressionRenderingType == DASHED)
            expressionStroke = longDash;
        else if (oldMovAvgExpressionRenderingType == DOTTED)
            expressionStroke = shortDash;

        if (oldMovAvgOtherRenderingType == CONTINUOUS)
            otherStroke = oldStroke;
        else if (oldMovAvgOtherRenderingType == DASHED)
            otherStroke = longDash;
        else if (oldMovAvgOtherRenderingType == DOTTED)
            otherStroke = shortDash;


        //--------------------------------------
        //plotting detected aberrations
        //--------------------------------------
        for(int i = 0; i < eventResults.size(); i++) {

            //getting result
            EventResult result = eventResults.get(i);


            if((arrayId == null) || (arrayId.replaceAll("_expanded", "").equals(result.getArrayID().replaceAll("_expanded", "")))) {
                //get array object for result.
                MicroArrayInfo mia = expt.getArrayById(result.getArrayID());

                if(mia == null || !mia.isSelected() || mia == null)
                    continue;


                Design design = allDesigns.getDesignById(mia.getArray().getDesignIdentifier());

                // The design wrapper type is checked before the type string, so wrapped designs
                // always use the SNP stroke. "axon" designs share the CGH stroke.
                if(design instanceof IDesignWrapper) {
                    if(snpStroke == null) {
                        continue;
                    }
                    g.setStroke(snpStroke);
                }
                else if("CGH".equalsIgnoreCase(design.getType()) || "axon".equalsIgnoreCase(design.getType())) {
                    if(cghStroke == null) {
                        continue;
                    }
                    g.setStroke(cghStroke);
                }
                else if("expression".equalsIgnoreCase(design.getType())) {
                    if(expressionStroke == null) {
                        continue;
                    }
                    g.setStroke(expressionStroke);
                }
                else if(otherStroke == null) {
                    continue;
                }
                else {
                    g.setStroke(otherStroke);
                }



                // The array colour is looked up by id first and then by the "_expanded" variant.
                // If both lookups fail, the returned -1 becomes a Color from that int.
                int arOrder = expt.getArrayColor(result.getArrayID());

                if(arOrder == -1)
                    arOrder = expt.getArrayColor(result.getArrayID()+"_expanded");
                g.setPaint(new Color(arOrder));
                //--------------------------------------
                //plotting pq for event in result
                //--------------------------------------
                //first getting chr index.
                try {
                    // Chromosome names are compared case-insensitively with any "chr" prefix
                    // removed, so "chr1" and "1" match. The original design name is still used for
                    // the data lookups.
                    String chrName1 = getChrName().toLowerCase();
                    if(chrName1.startsWith("chr"))
                        chrName1 = chrName1.substring(3);

                    String[] chrNames = design.getChrNames();

                    for(int k = 0; k < chrNames.length; k++) {
                        chrName = chrNames[k];
                        if(chrName.startsWith("chr"))
                            chrName = chrName.substring(3);
                        if(chrName1.equalsIgnoreCase(chrName)) {
                            //getting all positions of this chr for design
                            ArrayList eventPositions = design.getData("Start", chrNames[k]);
                            // Intensity panes draw events against the event's input values. Other
                            // panes draw them against the array's log ratio values. Either way,
                            // per-probe scores are passed only when the workspace flag is on.
                            if(isIntensityPane()) {
                                if(!(Boolean) ws.get(CGHWorkspaceKeys.PRE_DEFINED_PEAK_DET_FLAG))
                                    drawPQTypeEventLinear(g, eventPositions, result.getInputValueForChr(k), result.getIsBoundRegion(chrNames[k]), ratioAxisPos, null);
                                else
                                    drawPQTypeEventLinear(g, eventPositions, result.getInputValueForChr(k), result.getIsBoundRegion(chrNames[k]), ratioAxisPos,
                                            result.getScorePerPeakProbe(chrNames[k]));
                            }
                            else {
                                float[] logVals = ws.getMicroArrays().getMicroArrayByID(result.getArrayID())
                                        .getNormalizedSignalRatioLOG(-1, chrNames[k], -1, -1, false, false, true, true);
                                if(!(Boolean) ws.get(CGHWorkspaceKeys.PRE_DEFINED_PEAK_DET_FLAG))
                                    drawPQTypeEventLog(g, eventPositions, logVals, result.getIsBoundRegion(chrNames[k]), null);
                                else
                                    drawPQTypeEventLog(g, eventPositions, logVals, result.getIsBoundRegion(chrNames[k]), result.getScorePerPeakProbe(chrNames[k]));
                            }
                            // Only the first matching chromosome name is drawn for each event.
                            break;
                        }
                    }
                } catch(CGHException e) {
                    e.printStackTrace();
                } catch(IncompleteImportException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the marked event runs of a chromosome on a log scale.
     */
    private void drawPQTypeEventLog(Graphics2D g,
            ArrayList xValues, float[] yValues,
            boolean eventMarked[],
            float altYValues[]) {

        Util.DATATYPE chrDatatype = (Util.DATATYPE) ws.get(CGHWorkspaceKeys.SOURCE_DATATYPE);

        if (xValues.size() != yValues.length) {
            objLogger.debug("Chromosome eventResult Data is incorrect.");
            return;
        }

        double xValue = 0.0;
        double yValue = 0.0;
        double mvalues = 0.0;
        double altYValue = 0.0;
        Point newPoint = new Point();

        if (xValues.size() > 0 && yValues.length > 0) {
            double xVal1 = ((Integer) (xValues.get(0))).intValue();
            double yVal1 = yValues[0];
            Point point = getPoint(yVal1, xVal1, chrDatatype);
        }

        int size = 4;
        g.setColor(Color.RED);

        Point startPoint = null;
        Point leftPoint = null;
        Point rightPoint = null;
        Point topPoint = null;
        Point bottomPoint = null;

        boolean mlinepainted = false;
        ArrayList tmpStartEndPoints = null; //keeps track of the points of the current event run
        ArrayList connectorXCoords = new ArrayList();
        ArrayList connectorYCoords = new ArrayList();

        // Index 0 is skipped, so element 0 never marks, starts or closes an event run; only
        // elements 1 onwards are examined.
        for (int i = 1; i < xValues.size(); i++) {
            xValue = ((Integer) (xValues.get(i))).intValue();
            yValue = yValues[i];
            // NaN or infinite values are skipped entirely: they neither extend nor close the
            // current run, so a marked run continues across them.
            if (!Double.isNaN(yValue) && !Double.isInfinite(yValue)) {

                Point point = getPoint(yValue, xValue, chrDatatype);

                // eventMarked is indexed like yValues, so it must be at least as long as xValues
                // or this throws ArrayIndexOutOfBoundsException.
                if (eventMarked[i] == true) {
                    if (altYValues != null) {
                        //collect the polygon vertices from the alternate values
                        double altYValue1 = altYValues[i];
                        // A zero alternate value falls back to the primary value, which is used as
                        // is; any non-zero alternate value is first logified as a ratio before
                        // plotting.
                        if (altYValues[i] == 0) {
                            altYValue1 = yValues[i];
                        } else {
                            altYValue1 = CGHUtil.logifyValue(altYValue1, Util.DATATYPE.ratio);
                        }
                        Point tmpPoint = new Point();
                        tmpPoint = getPoint(altYValue1, xValue, chrDatatype);

                        connectorXCoords.add(tmpPoint.x);
                        connectorYCoords.add(tmpPoint.y);

                        //paint line segment coords for each event
                        if (startPoint == null) {
                            startPoint = new Point(point);
                            tmpStartEndPoints = new ArrayList();
                            tmpStartEndPoints.add(new Point(point));
                        } else {
                            tmpStartEndPoints.add(new Point(point));
                            // A run counts as drawable only once it has a second marked point; a
                            // run of one marked point is reset without drawing a region.
                            mlinepainted = true;
                        }
                    } else {
                        g.drawRect(point.x - size / 2, point.y - size / 2, size, size);

                        //if its the first event
                        if (startPoint == null) {
                            startPoint = new Point(point);
                            topPoint = new Point(point);
                            bottomPoint = new Point(point);
                            leftPoint = new Point(point);
                            rightPoint = new Point(point);
                            tmpStartEndPoints = new ArrayList();
                            tmpStartEndPoints.add(new Point(point));
                        } else {
                            tmpStartEndPoints.add(new Point(point));
                            // The bounding box is tracked by y and x extremes; ties keep the
                            // earlier point, e.g. points (5,10) then (7,10) keep (5,10) as
                            // topPoint.
                            topPoint = topPoint.y > point.y ? topPoint : new Point(point);
                            bottomPoint = bottomPoint.y < point.y ? bottomPoint : new Point(point);
                            rightPoint = rightPoint.x > point.x ? rightPoint : new Point(point);
                            leftPoint = leftPoint.x < point.x ? leftPoint : new Point(point);
                            mlinepainted = true;
                        }
                    }
                } else if (startPoint != null) {
                    if (mlinepainted == true) {
                        //draw the region
                        if (altYValues != null) {
                            Color oldColor = g.getColor();
                            g.setColor(Color.ORANGE);
                            int xPointsForConnectorLines[] = CGHUtil.arrayListToIntArray(connectorXCoords);
                            int yPointsForConnectorLines[] = CGHUtil.arrayListToIntArray(connectorYCoords);
                            // The polygon uses every alternate point collected since the last
                            // drawn region, including points from an earlier single-point run,
                            // because the lists are only cleared after a drawn region.
                            g.drawPolygon(xPointsForConnectorLines, yPointsForConnectorLines, connectorXCoords.size());
                            //paint background
                            Composite oldComp = g.getComposite();
                            // Fill at 45 percent opacity so the plotted data stays visible under
                            // the region; the previous composite is restored right after.
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                            g.fillPolygon(xPointsForConnectorLines, yPointsForConnectorLines, connectorXCoords.size());
                            g.setComposite(oldComp);
                            g.setColor(oldColor);
                            connectorXCoords = new ArrayList();
                            connectorYCoords = new ArrayList();
                        } else {
                            Color oldColor = g.getColor();
                            g.setColor(Color.ORANGE);

                            // With screen y growing downwards, topPoint holds the largest y, so
                            // height is non-negative. Width and height are raised to at least 3 so
                            // a run of nearly equal points still gives a visible box, e.g. width 0
                            // becomes 3, then 3 + size = 7 pixels.
                            int width = rightPoint.x - leftPoint.x;
                            int height = topPoint.y - bottomPoint.y;
                            if (width < 3) {
                                width = 3;
                            }
                            if (height < 3) {
                                height = 3;
                            }

                            Composite oldComp = g.getComposite();
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                            // The box is padded by half a marker (size / 2 = 2) on each side so it
                            // encloses the 4 pixel squares drawn at its edge points.
                            g.fill3DRect(leftPoint.x - size / 2, bottomPoint.y - size / 2, width + size, height + size, true);
                            g.setComposite(oldComp);
                            g.drawRect(leftPoint.x - size / 2, bottomPoint.y - size / 2, width + size, height + size);
                            g.setColor(oldColor);
                        }
                        //mark each point of the event run
                        for (int k = 0; k < tmpStartEndPoints.size(); k++) {
                            Point tmpPointx = (Point) tmpStartEndPoints.get(k);
                            g.drawRect(tmpPointx.x - size / 2, tmpPointx.y - size / 2, size, size);
                        }
                        mlinepainted = false;
                    }

                    // Resetting startPoint makes the next marked value open a new run.
                    startPoint = null;
                    tmpStartEndPoints = null;
                    bottomPoint = null;
                    topPoint = null;
                    rightPoint = null;
                    leftPoint = null;
                }
            }
        }
    }

    /**
     * Draws the marked event runs of a chromosome on a linear scale.
     */
    private void drawPQTypeEventLinear(Graphics2D g, ArrayList xValues, float[] yValues, boolean eventMarked[], double offset, float altYValues[]) {

        Util.DATATYPE chrDatatype = (Util.DATATYPE) ws.get(CGHWorkspaceKeys.SOURCE_DATATYPE);
        if (xValues.size() != yValues.length) {
            objLogger.debug("Chromosome eventResult Data is incorrect.");
            return;
        }

        double xValue = 0.0;
        double yValue = 0.0;
        double mvalues = 0.0;
        double altYValue = 0.0;
        double altYValue1 = 0;
        
        Point newPoint = new Point();

        boolean isCustomizeTurnedOn = false;
        double resetVal = 0.0;
        double originalVal = 0.0;

        //if customize is enabled
        boolean b = ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null ? (Boolean) ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) : false;
        if (b == true) {
            isCustomizeTurnedOn = true;
            // Keys 30206 and 30205 must be non-null when customization is on, or toString throws
            // NullPointerException; if either fails to parse, the value not yet set stays 0.0.
            String org = ws.get(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL).toString();
            String rst = ws.get(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL).toString();
            try {
                originalVal = Double.parseDouble(org);
                resetVal = Double.parseDouble(rst);
            } catch (NumberFormatException ne) {
                objLogger.debug(ne);
            }
        }

        if (xValues.size() > 0 && yValues.length > 0) {
            double xVal1 = ((Integer) (xValues.get(0))).intValue();
            double yVal1 = yValues[0];
            Point point;

            if (isCustomizeTurnedOn) {
                try {

                    // The parity of (originalVal - resetVal) picks the even or odd mapping; e.g. 4
                    // - 2 = 2 gives even, 3 - 2 = 1 gives odd. A fractional difference such as 0.5
                    // counts as odd.
                    if (((originalVal - resetVal) % 2) == 0) {
                        point = getCustomEvenPoint(yVal1, xVal1, chrDatatype, resetVal, offset);
                    } else {
                        point = getCustomOddPoint(yVal1, xVal1, chrDatatype, resetVal, offset);
                    }
                } catch (NumberFormatException ne) {
                    objLogger.debug(ne);
                }

            } else {
               // Without customization, values are divided by offset before mapping, so an offset
               // of 0 gives infinite or NaN coordinates.
               point = getPoint(yVal1 / offset, xVal1, chrDatatype);
            }
        }

        int size = 4;
        g.setColor(Color.RED);

        Point startPoint = null;
        Point leftPoint = null;
        Point rightPoint = null;
        Point topPoint = null;
        Point bottomPoint = null;

        boolean mlinepainted = false;
        ArrayList tmpStartEndPoints = null; //keeps track of the points of the current event run

        ArrayList connectorXCoords = new ArrayList();
        ArrayList connectorYCoords = new ArrayList();

        //computing the start, stop of region box from events
        for (int i = 1; i < xValues.size(); i++) {
            xValue = ((Integer) (xValues.get(i))).intValue();
            yValue = yValues[i];
            if (!Double.isNaN(yValue) && !Double.isInfinite(yValue)) {

                // If a custom mapping throws NumberFormatException, point stays at the default
                // (0,0) and is still used for this value.
                Point point = new Point();

                if (isCustomizeTurnedOn && isCustomizeTurnedOn) {
                    try {
                        if (((originalVal - resetVal) % 2) == 0) {
                            point = getCustomEvenPoint(yValue, xValue, chrDatatype, resetVal, offset);
                        } else {
                            point = getCustomOddPoint(yValue, xValue, chrDatatype, resetVal, offset);
                        }
                    } catch (NumberFormatException ne) {
                        objLogger.debug(ne);
                    }
                } else {
                    point = getPoint(yValue / offset, xValue, chrDatatype);
                }

                if (eventMarked[i] == true) {
                    if (altYValues != null) {
                        //collect the polygon vertices from the alternate values
                        altYValue1 = altYValues[i];
                        // Unlike the log variant, a non-zero alternate value is not logified; it
                        // goes through the same mapping as the primary values.
                        if (altYValues[i] == 0) {
                            altYValue1 = yValues[i];
                        }
                        Point tmpPoint = new Point();

                        // Alternate points use the same mapping and offset as primary points so
                        // the polygon lines up with the plotted data.
                        if (isCustomizeTurnedOn && isCustomizeTurnedOn) {
                            try {
                                if (((originalVal - resetVal) % 2) == 0) {
                                    tmpPoint = getCustomEvenPoint(altYValue1, xValue, chrDatatype, resetVal, offset);
                                } else {
                                    tmpPoint = getCustomOddPoint(altYValue1, xValue, chrDatatype, resetVal, offset);
                                }
                            } catch (NumberFormatException ne) {
                                objLogger.debug(ne);
                            }
                        } else {
                            tmpPoint = getPoint(altYValue1 / offset, xValue, chrDatatype);
                        }

                        connectorXCoords.add(tmpPoint.x);
                        connectorYCoords.add(tmpPoint.y);

                        if (startPoint == null) {
                            startPoint = new Point(point);
                            tmpStartEndPoints = new ArrayList();
                            tmpStartEndPoints.add(new Point(point));
                        } else {
                            tmpStartEndPoints.add(new Point(point));
                            mlinepainted = true;
                        }
                    } else {
                        g.drawRect(point.x - size / 2, point.y - size / 2, size, size);

                        //if its the first event
                        if (startPoint == null) {
                            startPoint = new Point(point);
                            topPoint = new Point(point);
                            bottomPoint = new Point(point);
                            leftPoint = new Point(point);
                            rightPoint = new Point(point);
                            tmpStartEndPoints = new ArrayList();
                            tmpStartEndPoints.add(new Point(point));
                        } else {
                            tmpStartEndPoints.add(new Point(point));
                            topPoint = topPoint.y > point.y ? topPoint : new Point(point);
                            bottomPoint = bottomPoint.y < point.y ? bottomPoint : new Point(point);
                            rightPoint = rightPoint.x > point.x ? rightPoint : new Point(point);
                            leftPoint = leftPoint.x < point.x ? leftPoint : new Point(point);
                            mlinepainted = true;
                        }
                    }
                } else if (startPoint != null) {
                    // A region is drawn only for runs of two or more marked points; single-point
                    // runs are dropped when closed.
                    if (mlinepainted == true) {
                        //draw the region
                        if (altYValues != null) {
                            Color oldColor = g.getColor();
                            g.setColor(Color.ORANGE);
                            int xPointsForConnectorLines[] = CGHUtil.arrayListToIntArray(connectorXCoords);
                            int yPointsForConnectorLines[] = CGHUtil.arrayListToIntArray(connectorYCoords);
                            g.drawPolygon(xPointsForConnectorLines, yPointsForConnectorLines, connectorXCoords.size());
                            //paint background
                            Composite oldComp = g.getComposite();
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                            g.fillPolygon(xPointsForConnectorLines, yPointsForConnectorLines, connectorXCoords.size());
                            g.setComposite(oldComp);
                            g.setColor(oldColor);
                            connectorXCoords = new ArrayList();
                            connectorYCoords = new ArrayList();
                        } else {
                            Color oldColor = g.getColor();
                            g.setColor(Color.ORANGE);

                            int width = rightPoint.x - leftPoint.x;
                            int height = topPoint.y - bottomPoint.y;
                            if (width < 3) {
                                width = 3;
                            }
                            if (height < 3) {
                                height = 3;
                            }

                            Composite oldComp = g.getComposite();
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                            g.fill3DRect(leftPoint.x - size / 2, bottomPoint.y - size / 2, width + size, height + size, true);
                            g.setComposite(oldComp);
                            g.drawRect(leftPoint.x - size / 2, bottomPoint.y - size / 2, width + size, height + size);
                            g.setColor(oldColor);
                        }
                        //mark each point of the event run
                        for (int k = 0; k < tmpStartEndPoints.size(); k++) {
                            Point tmpPointx = (Point) tmpStartEndPoints.get(k);
                            g.drawRect(tmpPointx.x - size / 2, tmpPointx.y - size / 2, size, size);
                        }
                        mlinepainted = false;
                    }
                    // Resetting startPoint lets the next marked value open a new run; an open run
                    // at the end of the data is not drawn.
                    tmpStartEndPoints = null;
                    startPoint = null;
                    bottomPoint = null;
                    topPoint = null;
                    rightPoint = null;
                    leftPoint = null;
                }
            }
        }
    }

    protected void drawCursor(Graphics2D g) {
        double cursorPos = ws.getCursorPosition();
        double filterLength = ws.getRefSeqPosLength();
        // The highlighted window is centred on the cursor and spans the reference sequence length,
        // e.g. cursor 1000 with length 200 gives 900 to 1100.
        double from = cursorPos - filterLength / 2;
        double to = cursorPos + filterLength / 2;

        Point cursorPoint = getPoint(0, cursorPos);
        Point fromPoint = getPoint(0, from);
        Point toPoint = getPoint(0, to);
        Rectangle2D rect = new Rectangle2D.Double();
        g.setPaint(Color.blue);

        if (!isViewRotated()) {
            // Near the top edge the line is pinned to 1 and the rectangle starts at -1 so both
            // stay visible instead of being drawn off the image.
            if (cursorPoint.y > 1) {
                g.drawLine(0, cursorPoint.y - 1, img.getWidth(), cursorPoint.y - 1);
                rect.setFrameFromDiagonal(4.0, fromPoint.y - 1, img.getWidth() - 4, toPoint.y - 1);
            } else {
                g.drawLine(0, 1, img.getWidth(), 1);
                rect.setFrameFromDiagonal(4.0, -1, img.getWidth() - 4, toPoint.y);
            }
        } else {
            // In the rotated view x and y swap, so the mapped y coordinate places a vertical line;
            // the image width still bounds the line length.
            if (cursorPoint.y > 1) {
                g.drawLine(cursorPoint.y - 1, 0, cursorPoint.y - 1, img.getWidth());
                rect.setFrameFromDiagonal(fromPoint.y - 1, 4.0, toPoint.y - 1, img.getWidth() - 4);
            } else {
                g.drawLine(1, 0, 1, img.getWidth());
                rect.setFrameFromDiagonal(-1, 4.0, toPoint.y, img.getWidth() - 4);
            }
        }
        drawSelectedRect(g, rect);
    }

    protected void plotAllMovAvg(Graphics2D g) {
        // The one-argument form draws the default moving averages, which key 201 can switch off.
        plotAllMovAvg(g, true);
    }
    
    
    protected void plotAllMovAvg(Graphics2D g, boolean isToDefault) {

        Object valObj = ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG);
        // In default mode, drawing happens only when key 201 holds Boolean true; a missing value
        // turns it off.
        if (isToDefault && ((valObj != null && !(Boolean) valObj) || valObj == null)) {
            return;
        }

        ArrayResultData arrayResultData;
        Object defMov = null;
        // Key 203 must hold an integer string or parseInt throws NumberFormatException.
        int lwidth = Integer.parseInt(ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH).toString());
        Boolean isSplitView = (Boolean) ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE);

        // In non-default mode drawing needs split view on; a missing key 30278 makes the unboxing
        // throw NullPointerException.
        if (!isToDefault && !isSplitView) {
            return;
        }
        ArrayResultDataCollection resultData = null;
        // In split view the line width and result data come from their own keys, 30284 and 30279,
        // instead of 203 and 500.
        if(!isToDefault && isSplitView){
            lwidth  = Integer.parseInt(ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH2).toString());
            resultData = (ArrayResultDataCollection) ws.get(CGHWorkspaceKeys.MOV_AVG_RESULT_ZSCORE);
        }else{
            resultData = (ArrayResultDataCollection) ws.get(CGHWorkspaceKeys.MOV_AVG_RESULT);
        }

        defMov = null;
        ArrayList arrayList = null;
        if (resultData != null && (arrayList = resultData.getArrayResults()) != null && arrayList.size() != 0) {

            Experiment selectedExp = ws.getExperiments().getSelectedExperiment();
            Designs designInfo = ws.getDesigns();
            Stroke defaultStroke = g.getStroke();

            // A zero width would give zero-length dash segments, which BasicStroke rejects, so it
            // is raised to 1.
            if (oldMVLineWidth == 0) {
                oldMVLineWidth = 1;
            }
            // Dash pattern scales with oldMVLineWidth: width 1 gives 10 on and 2 off; the dot
            // pattern gives 1 on and 1 off.
            Stroke dashStroke = new BasicStroke(lwidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{((10 * oldMVLineWidth)), ((2 * oldMVLineWidth))}, 0);
            Stroke dotStroke = new BasicStroke(lwidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{((2 * oldMVLineWidth)) / 2, ((2 * oldMVLineWidth)) / 2}, 0);
            Stroke cgh = null, cgh_snp  = null, ch3 = null, expression = null, other = null;

            // rendering types: 25 = dotted, 24 = dashed, 23 = default stroke
            if (oldMovAvgCGHRenderingType == DOTTED) {
                cgh = dotStroke;
            } else if (oldMovAvgCGHRenderingType == DASHED) {
                cgh = dashStroke;
            }else if(oldMovAvgCGHRenderingType == CONTINUOUS){
                cgh = defaultStroke;
            }
            
            
            if (oldMovAvgCH3RenderingType == DOTTED) {
                ch3 = dotStroke;
            } else if (oldMovAvgCH3RenderingType == DASHED) {
                ch3 = dashStroke;
            }else if(oldMovAvgCH3RenderingType == CONTINUOUS){
                ch3 = defaultStroke;
            }

            if (oldMovAvgExpressionRenderingType == DOTTED) {
                expression = dotStroke;
            } else if (oldMovAvgExpressionRenderingType == DASHED) {
                expression = dashStroke;
            }else if(oldMovAvgExpressionRenderingType == CONTINUOUS){
                expression = defaultStroke;
            }

            if (oldMovAvgOtherRenderingType == DOTTED) {
                other = dotStroke;
            } else if (oldMovAvgOtherRenderingType == DASHED) {
                other = dashStroke;
            }else if(oldMovAvgOtherRenderingType == CONTINUOUS){
                other = defaultStroke;
            }

            if (oldMovAvgCGH_SNPRenderingType == DOTTED) {
                cgh_snp = dotStroke;
            } else if (oldMovAvgCGH_SNPRenderingType == DASHED) {
                cgh_snp = dashStroke;
            }else if(oldMovAvgCGH_SNPRenderingType == CONTINUOUS){
                cgh_snp = defaultStroke;
            }
            
           //set the stroke.
            for (int i = 0; i < arrayList.size(); i++) {
              
                arrayResultData = (ArrayResultData) arrayList.get(i);
                
                //only the array matching arrayId, if one is set
                if (arrayId != null && !arrayId.replaceAll("_expanded", "").equals(arrayResultData.getArrayID().replaceAll("_expanded","") )) {
                    continue;
                }

                // Arrays not in the selected experiment are skipped.
                MicroArrayInfo mInfo = selectedExp.getArrayById(arrayResultData.getArrayID());

                if (mInfo != null) {
                    Design designInfos = designInfo.getDesignById(mInfo.getArray().getDesignIdentifier());
                    // a design type without a stroke is not drawn
                    if(designInfos instanceof IDesignWrapper){
                        if(cgh_snp == null){
                            continue;
                        }
                        g.setStroke(cgh_snp);
                    }else if ("CGH".equalsIgnoreCase(designInfos.getType())) {
                        if (cgh == null) {
                            continue;
                        }
                        g.setStroke(cgh);
                    } else if ("CH3".equalsIgnoreCase(designInfos.getType())) {
                        if (ch3 == null) {
                            continue;
                        }
                        g.setStroke(ch3);
                    } else if ("expression".equalsIgnoreCase(designInfos.getType())) {
                        if (expression == null) {
                            continue;
                        }
                        g.setStroke(expression);
                    } else {
                        if (other == null) {
                            continue;
                        }
                        g.setStroke(other);
                    }

                    // The stroke is set before the selection check, so an unselected array can
                    // still leave its stroke on g.
                    if(!arrayResultData.isSelected()){
                        objLogger.debug("skipping the movAvg painting for " + arrayResultData.getArrayID());
                        continue;
                    }else{
                        int arrayColor = selectedExp.getArrayColor(arrayResultData.getArrayID());
                        // A color of -1 means no color for this id, so the "_expanded" id is
                        // tried; if that also gives -1 the color is white.
                        if(arrayColor == -1){
                            arrayColor = selectedExp.getArrayColor(arrayResultData.getArrayID()+"_expanded");
                        }
                        Color color = new Color(arrayColor);
                        g.setPaint(color);
                        // The list index is passed as mvIndex, so it follows the position in the
                        // full result list, counting skipped entries.
                        drawMovAvg(g, arrayResultData, i);
                    }
                }
            }

        } else {
            objLogger.debug("$$$ Skipping MovAvg as movAvgResults null or empty");
        }
    }

    private void drawMovAvg(Graphics2D g,ArrayResultData movAvgData,  int mvIndex) {
        ArrayResultData tmpResData = movAvgData;

        ArrayList chrList = tmpResData.getChrResultDataList();
        for(int i=0; i<chrList.size(); i++) {
            CHRResultData data =(CHRResultData) chrList.get(i);
            String drawingChr = getChrName().toLowerCase();
            String dataChrName = data.getChr().toLowerCase();
            // A leading "chr" is stripped from both names, case-insensitively, so "chr1", "Chr1"
            // and "1" all match.
            if(drawingChr.startsWith("chr")) {
                drawingChr = drawingChr.substring(3);
            }
            if(dataChrName.startsWith("chr")){
                dataChrName = dataChrName.substring(3);
            }
            
            
            if(drawingChr.equalsIgnoreCase(dataChrName)) {
                //draw the movAvg values of the chromosome shown in this pane
                drawChrMovAvg(g, data, mvIndex);
            }
        }
    }

    private void drawChrMovAvg(Graphics2D g, CHRResultData movAvg, int chrIdx)
    {
        ArrayList pPos = movAvg.getPPos();
        ArrayList qPos = movAvg.getQPos();
        ArrayList pResult = movAvg.getPResult();
        ArrayList qResult = movAvg.getQResult();

        int[][] fencesInChromosomes = null;
        boolean isFenceAdded = false;
        Object storedResults = WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        if(storedResults != null && storedResults instanceof AberrationResults)
        {
            fencesInChromosomes = ((AberrationResults)storedResults).getAppliedFences(movAvg.getChr());
            isFenceAdded = ((AberrationResults)storedResults).isFencesApplied();
        }
        boolean isFenceAllowed = false;
        Object fenceAllowed = ws.get(CGHWorkspaceKeys.IS_INCLUDE_FENCES);
        if( fenceAllowed != null && fenceAllowed instanceof   Boolean)
            isFenceAllowed = ((Boolean)fenceAllowed).booleanValue();

        // && binds tighter than ||, so this reads !isFenceAdded || (!isFenceAllowed &&
        // fencesInChromosomes == null). Without applied fences the p and q arms are drawn whole
        // and separately.
        if(!isFenceAdded || !isFenceAllowed && fencesInChromosomes==null )
        {
            drawPQTypeMovAvg(g, pPos, pResult);
            drawPQTypeMovAvg(g, qPos, qResult);
        }
        else
        {
            if(fencesInChromosomes == null)
                return;
            // p and q data are joined into one list so fence boundaries can be found across both
            // arms with one search.
            int[][] pos = new int[fencesInChromosomes.length][2];
            int posNum = 0;
            ArrayList result = new ArrayList();
            for(int i=0;i<pResult.size();i++)
                result.add(pResult.get(i));
            for(int i=0;i<qResult.size();i++)
                result.add(qResult.get(i));
            ArrayList position = new ArrayList();
            for(int i=0; i<pPos.size();i++)
                position.add(pPos.get(i));
            for(int i=0;i<qPos.size();i++)
                position.add(qPos.get(i));

            int linePos = 0;
            for(int i=0;i<fencesInChromosomes.length;i++)
            {
                // binarySearch needs position sorted ascending. A missing boundary becomes its
                // insertion point, e.g. searching 150 in [100,200,300] returns -2, which gives
                // index 1.
                pos[posNum][0] = Collections.binarySearch(position, Integer.valueOf(fencesInChromosomes[i][0]));
                if(pos[posNum][0] < 0)
                    pos [posNum][0] = -pos[posNum][0] -1;

                pos[posNum][1] = Collections.binarySearch(position, Integer.valueOf(fencesInChromosomes[i][1]));
                if(pos[posNum][1] < 0)
                    pos [posNum][1] = -pos[posNum][1] - 1;
                // When fences are allowed, only the stretch inside each fence is drawn, as a
                // half-open index range.
                if(isFenceAllowed)
                {
                    drawPQTypeMovAvg(g, position.subList(pos[posNum][0], pos[posNum][1]), result.subList(pos[posNum][0], pos[posNum][1]));
                    continue;
                }
                // Otherwise the stretches between fences are drawn. linePos tracks where the
                // previous fence ended, so fences must come in ascending order.
                if(linePos < pos[posNum][0])
                    drawPQTypeMovAvg(g, position.subList(linePos, pos[posNum][0]), result.subList(linePos, pos[posNum][0]) );
                linePos = pos[posNum][1];
                if(i == fencesInChromosomes.length -1)
                {
                    if(linePos <(position.size()-1))
                        drawPQTypeMovAvg(g, position.subList(linePos, position.size()-1), result.subList(linePos,position.size()-1) );
                }
            }
        }
    }

    private int[][] swapFences(int[][] fences, int maxLength)
    {
        int[][] newFences = new int[fences.length+1][2];
        newFences[0][0] = 0;
        newFences[0][1] = fences[0][0];
        for(int i=0;i<fences.length;i++)
        {
            newFences[i+1][0] = fences[i][1];
            if(i < fences.length-1)
                newFences[i+1][1] = fences[i+1][0];
            else
                newFences[i+1][1] = maxLength;
        }
        return newFences;
    }

    protected void drawPQTypeMovAvg(Graphics2D g, List positions, List values) {
        // Positions are Integer and values Double; any other element type throws
        // ClassCastException. Lists of unequal length are logged and nothing is drawn.
        Util.DATATYPE dataType = (Util.DATATYPE) ws.get(CGHWorkspaceKeys.SOURCE_DATATYPE);

        // Mismatched sizes mean values cannot be paired with positions.
        if (positions.size() != values.size()) {
            objLogger.debug("Chromosome MovAvg Data is incorrect.");
            return;
        }

        double x0 = 0;
        double y0 = 0;
        double x1 = 0;
        double y1 = 0;
        Point pPrev = new Point();
        Point pCurrent;
        GeneralPath path = new GeneralPath();
        if (positions.size() > 0 && values.size() > 0) {
            x1 = (Double) values.get(0);
            y1 = (Integer) positions.get(0);
            // getPoint takes the value first and the position second, so the value sets the
            // horizontal offset and the chromosome position runs along the other axis.
            pPrev = getPoint(x1, y1, dataType);
        }

        // On empty lists the path only moves to (0,0) and draws nothing visible.
        path.moveTo((float) pPrev.x, (float) pPrev.y);
        for (int i = 1; i < positions.size(); i++) {
            y1 = (Integer) positions.get(i);
            x1 = (Double) values.get(i);
            pCurrent = getPoint(x1, y1, dataType);

            path.lineTo((float) pCurrent.x, (float) pCurrent.y);

            pPrev = pCurrent; //store previous point.
        }
        g.draw(path);
    }

    /**
     * The caller's stroke is restored so the dashed style does not leak into later drawing.
     */
    protected void drawSelectedRect(Graphics2D g, Rectangle2D rect) {
        Stroke defaultStroke = g.getStroke();
        g.setStroke(dashedStroke);
        g.draw(rect);
        g.setStroke(defaultStroke);
    }

    public double getMax(List list) {
        double[] array = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = (Double) list.get(i);
        }

        return getMax(array);
    }

    /**
     * The seed is 0, so the result is never below 0: [-2,-5] gives 0, not -2.
     */
    public float getMax(float[] array) {
        return getMax(array, 0);
    }

    /**
     * Starts from max and keeps the largest element, so a caller can carry a running maximum
     * across several arrays.
     */
    public float getMax(float[] array, float max) {
        float result = max;
        for (int i = 0; i < array.length; i++) {
            if (result <= array[i]) {
                result = array[i];
            }
        }
        return result;
    }

    public double getMin(List list) {
        double[] array = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = (Double) list.get(i);
        }

        return getMin(array);
    }

    /**
     * The seed is 0, so the result is never above 0: [2,5] gives 0.
     */
    public float getMin(float[] array) {
        return getMin(array, 0);
    }

    /**
     * Starts from min and keeps the smallest element, so a running minimum can be carried across
     * arrays.
     */
    public float getMin(float[] array, float min) {
        float result = min;
        for (int i = 0; i < array.length; i++) {
            if (result >= array[i]) {
                result = array[i];
            }
        }
        return result;
    }

    /**
     * Also seeded with 0, so an all-negative array reports 0 as its maximum.
     */
    public double getMax(double[] array) {
        return getMax(array, 0.0d);
    }

    /**
     * Also seeded with 0, so an all-positive array reports 0 as its minimum.
     */
    public double getMin(double[] array) {
        return getMin(array, 0.0d);
    }

    public double getMax(double[] array, double max) {
        double result = max;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != Double.NaN
                    && array[i] != Double.NEGATIVE_INFINITY
                    && array[i] != Double.POSITIVE_INFINITY) {
                if (result <= array[i]) {
                    result = array[i];
                }
            }
        }
        return result;
    }

    public double getMin(double[] array, double min) {
        double result = min;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != Double.NaN
                    && array[i] != Double.NEGATIVE_INFINITY
                    && array[i] != Double.POSITIVE_INFINITY) {
                if (result >= array[i]) {
                    result = array[i];
                }
            }
        }
        return result;
    }

    /**
     * Plots every probe of chrName from the selected results, sorted into gained, lost and none
     * groups by threshold and into CGH, expression, SNP and other groups by design. The glass-pane
     * wait cursor must be cleared on every exit path.
     */
    protected void drawIntensityLinear(Graphics2D g) {
        ws.set(CGHWorkspaceKeys.INTENSITY_CUT_OFF_CHANGED, false);

        //show the wait cursor while drawing
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        //Retrieve styles applied on chromosome data
        boolean isGainedAberration = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_INCREASE);
        boolean isLossAberration = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_DECREASE);
        boolean isNoneAberration = (Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF);

        // These early returns come before the try block, so each one resets the cursor itself.
        // Returns inside the try rely on the finally block.
        if (!isGainedAberration && !isLossAberration && !isNoneAberration){
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        //Retrieve selected experiment from WorkSpace

        Experiment experiment = ws.getSelectedExperiment();
        //Retrieve aberration results from WorkSpace
        AberrationResults abrResults = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        if (abrResults == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        //Retrieve the designs of the selected arrays from the experiment
        String[] designIds = experiment.getDesignsForSelectedArrays();
        if (designIds == null || designIds.length == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        // Retrieve the entire list of designs for getting the details
        Designs designsFromUI = ws.getDesigns();

        if (designsFromUI == null || designsFromUI.size() == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        //Retrieve selected point size from the UI
        double size = getPointSize();
        double positiveTH = 0.0d;
        double negativeTH = 0.0d;
        double thresHoldZ = 0.0d;
        int pointSize = (int) size;
        String tempPositiveTHStr = ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE)
                .toString();

        //Thresholds are either custom positive/negative values or one symmetric value
        if (tempPositiveTHStr.equalsIgnoreCase("custom")) {
            if (ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX) == null) {
                positiveTH = 0.0d;
            } else {
                positiveTH = Double.parseDouble(ws
                        .get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MAX).toString());
            }
            if (ws.get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN) == null) {
                negativeTH = 0.0d;
            } else {
                negativeTH = Double.parseDouble(ws
                        .get(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF_VALUE_MIN).toString());
            }
        } else {
            try {
                thresHoldZ = Double.parseDouble(tempPositiveTHStr);
            } catch (NumberFormatException ex) {
                thresHoldZ = 0.0d;
            }
            positiveTH = thresHoldZ;
            negativeTH = -thresHoldZ;
        }
        HashSet gainedAberrationCGHPoints = new HashSet();
        HashSet lossedAberrationCGHPoints = new HashSet();
        HashSet noneAberrationCGHPoints = new HashSet();

        HashSet gainedAberrationExpressionPoints = new HashSet();
        HashSet lossedAberrationExpressionPoints = new HashSet();
        HashSet noneAberrationExpressionPoints = new HashSet();

        HashSet gainedAberrationSNPPoints = new HashSet();
        HashSet lossedAberrationSNPPoints = new HashSet();
        HashSet noneAberrationSNPPoints = new HashSet();

        HashSet gainedAberrationOtherPoints = new HashSet();
        HashSet lossedAberrationOtherPoints = new HashSet();
        HashSet noneAberrationOtherPoints = new HashSet();

        // Tooltip text is keyed by screen Point, so probes that land on the same pixel keep only
        // the last text.
        HashMap assocMapping = null;
        if (bStorePoints)
            assocMapping = new HashMap();

        //Get the current data i.e. P, Q or Intensity
        Util.DATATYPE dataType = getDataType();

        try {
            //For each listed design do the following
            for (int designInd = 0; designInd < designIds.length; designInd++) {
                //Retrieve design
                Design design = ws.getDesigns().getDesignById(designIds[designInd]);
                boolean isExpressionDesign = false;
                boolean isSNPDesign = false;
                boolean isCGHDesign = false;
                // The order of checks matters. An expression type wins even for a wrapper. Any
                // IDesignWrapper counts as SNP. Only a remaining "CGH" type counts as CGH.
                // Everything else falls into the "other" sets.
                if ("expression".equalsIgnoreCase(design.getType())) {
                    isExpressionDesign = true;
                } else if (design instanceof IDesignWrapper) {

                    isSNPDesign = true;
                } else {
                    if ("CGH".equalsIgnoreCase(design.getType())) {
                        isCGHDesign = true;
                    }
                }
                //Retrieve the result for the current design
                Result[] results = abrResults.getSelectedResultForDesign(designIds[designInd]);
                // The running max and min are reset for each design but accumulate across that
                // design's results, both starting from 0.
                float maxMax = 0.0f;
                float maxMin = 0.0f;

                if (results == null || results.length == 0)
                    continue;

                //For each result
                for (int i = 0; i < results.length; i++) {
                    // When arrayId is set, only the matching array is drawn. The "_expanded"
                    // suffix is stripped on both sides so an expanded copy matches its base array.
                    if (arrayId != null &&
                            !arrayId.replaceAll("_expanded", "").equals(results[i].getArrayID().replaceAll("_expanded", "")))
                        continue;
                    //Get min and max positions for the track
                    int chrStartPos = (int) getMinPos();
                    int chrEndPos = (int) getMaxPos();
                    //Get chromosome names present in the current result
                    String[] chrNames = results[i].getDesignInfo().getChrNames();
                    int chrId = -1;

                    //Match the current chromosome name of the track with the current result chromosome
                    //to retrieve the position of that particular chromosome
                    for (int index = 0; index < chrNames.length; index++) {
                        if (chrNames[index].equals(chrName)) {
                            chrId = index;
                            break;
                        }
                    }

                    //No such chromosome is present so exit, no reason to continue
                    if (chrId == -1)
                        return;

                    //For the current chromosome get the start and end probe ids.
                    int[] startPositionPrb = results[i].getDesignInfo().getStartPos(chrId);
                    int startPositionProbeId = 0;
                    int endPositionProbeId = 0;
                    // startPositionPrb must be sorted. Missing positions map to their insertion
                    // point and are clamped to the array length, so the probes drawn lie in the
                    // half-open range [start, end) inside the visible span.
                    startPositionProbeId = Arrays.binarySearch(startPositionPrb, chrStartPos);
                    if (startPositionProbeId < 0) {
                        startPositionProbeId = -startPositionProbeId - 1;
                    }
                    if (startPositionProbeId >= startPositionPrb.length) {
                        startPositionProbeId = startPositionPrb.length;
                    }
                    endPositionProbeId = Arrays.binarySearch(startPositionPrb, chrEndPos);
                    if (endPositionProbeId < 0) {
                        endPositionProbeId = -endPositionProbeId - 1;
                    }
                    if (endPositionProbeId >= startPositionPrb.length) {
                        endPositionProbeId = startPositionPrb.length;
                    }

                    String[] probeNames = null;
                    String[] descriptions = null;
                    if (bStorePoints) {
                        try {
                            probeNames = results[i].getDesignInfo().getProbeNames(chrId, true);
                            try {
                                descriptions = results[i].getDesignInfo().getDescription(chrId, true);
                            } catch (Exception lockingException) {
                            }
                        } catch (Exception ex) {
                        }
                    }

                    //Input values of the probes of this chromosome
                    float[] probeValues = ((AbstractResult) results[i]).getInputValueForChr(chrId);

                    //Find max and min for the current data
                    float newMax = getMax(probeValues, maxMax);
                    float newMin = getMin(probeValues, maxMin);

                    //Now set it in max or min variable for further use till the for loop is ended.
                    maxMax = newMax;
                    maxMin = newMin;
                    double scaleLog = 1;
                    double minFloor = Math.floor(maxMin);
                    if (maxMin < 0 && minFloor - maxMin > 0)
                        minFloor = minFloor - 1;
                    // When the minimum stays at or above -3, the header range is fixed at 3.
                    // Otherwise the value with the larger magnitude sets it.
                    if (minFloor >= -3) {
                        ws.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL, 3);
                        ws.set(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL, Math.abs(3));
                    } else
                        setRangeForHeaderPane((Math.abs(maxMax) > Math.abs(maxMin)) ? maxMax : maxMin);

                    float tempMax = maxMax;
                    if (maxMax < 0) {
                        tempMax = -tempMax;
                    }
                    // On the intensity pane, data that exceeds ±3 is divided down so the largest
                    // magnitude lands on 3. For example, a max of 6 gives scaleLog 2, and a value
                    // of 6 is drawn at 3. scaleLog never drops below 1, so data is never enlarged.
                    if (isIntensityPane()) {
                        if (Math.abs(tempMax) > 3
                                || Math.abs(maxMin) > 3) {
                            scaleLog = (Math.abs(tempMax) > Math.abs(maxMin)) ? (Math.abs(tempMax) / 3)
                                    : ((Math.abs(maxMin) / 3));
                            if (scaleLog < 1)
                                scaleLog = 1;
                        }
                    }
                    // Each probe position needs an input value. With fewer values than positions,
                    // indexing would run past the end, so the draw is abandoned with a message.
                    if (startPositionPrb.length > probeValues.length) {
                        JOptionPane.showMessageDialog(null, CGHMessages.getMessage(1021));
                        return;
                    }
                    //for each probe in the range of start and end position probe id retrieve its logratio value
                    for (int probeIndex = startPositionProbeId; probeIndex < endPositionProbeId; probeIndex++) {
                        double yPos = 0f;
                        double logratio = probeValues[probeIndex];
                        // NaN values are skipped before classification, so they are never plotted
                        // or counted.
                        if (Double.isNaN(logratio))
                            continue;

                        int probePosition = startPositionPrb[probeIndex];
                        double logRatioOfProbe = probeValues[probeIndex];
                        HashSet appropriateSet = null;
                        // Values strictly above positiveTH are gains, values strictly below
                        // negativeTH are losses, and values inside the closed band are "none".
                        if (logRatioOfProbe > positiveTH) {
                            if (!isGainedAberration)
                                continue;
                            if (isExpressionDesign) {
                                appropriateSet = gainedAberrationExpressionPoints;
                            } else if (isCGHDesign) {
                                appropriateSet = gainedAberrationCGHPoints;
                            } else if (isSNPDesign) {
                                appropriateSet = gainedAberrationSNPPoints;
                            } else {
                                appropriateSet = gainedAberrationOtherPoints;
                            }
                        } else if (logRatioOfProbe < negativeTH) {
                            if (!isLossAberration)
                                continue;
                            if (isExpressionDesign) {
                                appropriateSet = lossedAberrationExpressionPoints;
                            } else if (isCGHDesign) {
                                appropriateSet = lossedAberrationCGHPoints;
                            } else if (isSNPDesign) {
                                appropriateSet = lossedAberrationSNPPoints;
                            } else {
                                appropriateSet = lossedAberrationOtherPoints;
                            }
                        } else if ((logRatioOfProbe <= positiveTH)
                                && (logRatioOfProbe >= negativeTH)) {


                            if (tempPositiveTHStr.equalsIgnoreCase("custom")) {

                                // With both thresholds at 0 the band shrinks to exactly 0, and
                                // that value is counted as a gain rather than "none".
                                if ((positiveTH == 0) && (negativeTH == 0)) {

                                    if (logRatioOfProbe == positiveTH) {
                                        if (!isGainedAberration)
                                            continue;
                                        if (isExpressionDesign) {
                                            appropriateSet = gainedAberrationExpressionPoints;
                                        } else if (isCGHDesign) {
                                            appropriateSet = gainedAberrationCGHPoints;
                                        } else if (isSNPDesign) {
                                            appropriateSet = gainedAberrationSNPPoints;
                                        } else {
                                            appropriateSet = gainedAberrationOtherPoints;
                                        }
                                    } else {
                                        if (!isLossAberration)
                                            continue;
                                        if (isExpressionDesign) {
                                            appropriateSet =
                                                    lossedAberrationExpressionPoints;
                                        } else if (isCGHDesign) {
                                            appropriateSet = lossedAberrationCGHPoints;
                                        } else if (isSNPDesign) {
                                            appropriateSet = lossedAberrationSNPPoints;
                                        } else {
                                            appropriateSet = lossedAberrationOtherPoints;
                                        }
                                    }
                                } else {
                                    if (!isNoneAberration)
                                        continue;

                                    if (isExpressionDesign) {
                                        appropriateSet = noneAberrationExpressionPoints;
                                    } else if (isCGHDesign) {
                                        appropriateSet = noneAberrationCGHPoints;
                                    } else if (isSNPDesign) {
                                        appropriateSet = noneAberrationSNPPoints;
                                    } else {
                                        appropriateSet = noneAberrationOtherPoints;
                                    }
                                }
                            } else {
                                // The same rule applies to a symmetric threshold of 0: a value of
                                // exactly 0 counts as gained.
                                if (thresHoldZ == 0) {
                                    if (logRatioOfProbe == positiveTH) {
                                        if (!isGainedAberration)
                                            continue;
                                        if (isExpressionDesign) {
                                            appropriateSet = gainedAberrationExpressionPoints;
                                        } else if (isCGHDesign) {
                                            appropriateSet = gainedAberrationCGHPoints;
                                        } else if (isSNPDesign) {
                                            appropriateSet = gainedAberrationSNPPoints;
                                        } else {
                                            appropriateSet = gainedAberrationOtherPoints;
                                        }
                                    } else {
                                        if (!isLossAberration)
                                            continue;
                                        if (isExpressionDesign) {
                                            appropriateSet =
                                                    lossedAberrationExpressionPoints;
                                        } else if (isCGHDesign) {
                                            appropriateSet = lossedAberrationCGHPoints;
                                        } else if (isSNPDesign) {
                                            appropriateSet = lossedAberrationSNPPoints;
                                        } else {
                                            appropriateSet = lossedAberrationOtherPoints;
                                        }
                                    }
                                } else {
                                    if (!isNoneAberration)
                                        continue;
                                    if (isExpressionDesign) {
                                        appropriateSet = noneAberrationExpressionPoints;
                                    } else if (isCGHDesign) {
                                        appropriateSet = noneAberrationCGHPoints;
                                    } else if (isSNPDesign) {
                                        appropriateSet = noneAberrationSNPPoints;
                                    } else {
                                        appropriateSet = noneAberrationOtherPoints;
                                    }
                                }
                            }
                        } else {
                            continue;
                        }
                        yPos = probePosition;
                        // Only the plotted position is scaled. The tooltip below shows the
                        // unscaled log ratio.
                        logRatioOfProbe = logRatioOfProbe / scaleLog;

                        Point point = getPoint(logRatioOfProbe, yPos, dataType);

                        if (bStorePoints) {
                            // HTML tooltip text. Probe name and description are added only for
                            // designs that are not an old CGH version, and only when the index
                            // lies within those arrays.
                            String pointTooltip = "&nbsp;<b>Array Name:</b> "
                                    + ((ADTypeAberrationResult) results[i]).getMicroArray().getName()
                                    + "<br>&nbsp;<b>Logratio:</b> " + logratio;
                            if (!CGHUtil.isOldVersion(design.getCghVersion())) {
                                if (probeNames != null && probeIndex < probeNames.length) {
                                    pointTooltip += "<br>&nbsp;<b>Probe Name:</b> " + probeNames[probeIndex];
                                }
                                String description = null;
                                try {
                                    if (descriptions != null) {
                                        if (probeIndex < descriptions.length)
                                            description = descriptions[probeIndex];
                                    }
                                } catch (Exception ex) {
                                }
                                if (description != null && description.trim().length() > 0) {
                                    pointTooltip += "<br>&nbsp;<b>Desc:</b> " + description;
                                }
                            }
                            assocMapping.put(point, pointTooltip);
                        }
                        // A HashSet of Points merges probes that map to the same pixel, so each
                        // pixel is drawn once per group.
                        appropriateSet.add(point);
                    }
                }
            }

            //After finding positions for all chromosomes in the track render them.
            if (bStorePoints) {
                ws.set(CGHWorkspaceKeys.INTENSITY_DATA_POINTS_INFO, assocMapping);
            }

            // Groups are rendered gained, then lost, then none, so a later group paints over an
            // earlier one at the same pixel.
            if (isGainedAberration) {
                renderPoints(g, pointSize, gainedAberrationCGHPoints, gainedAberrationExpressionPoints,
                        gainedAberrationOtherPoints, gainedAberrationSNPPoints, (Color) ws.get(CGHWorkspaceKeys.SCATTERPLOT_INCREASE_COLOR), GREEN_INTENSITY);
            }
            if (isLossAberration) {
                renderPoints(g, pointSize, lossedAberrationCGHPoints, lossedAberrationExpressionPoints,
                        lossedAberrationOtherPoints, lossedAberrationSNPPoints, (Color) ws.get(CGHWorkspaceKeys.SCATTERPLOT_DECREASE_COLOR), GREEN_INTENSITY);
            }

            if (isNoneAberration) {
                renderPoints(g, pointSize, noneAberrationCGHPoints, noneAberrationExpressionPoints,
                        noneAberrationOtherPoints, noneAberrationSNPPoints, (Color) ws.get(CGHWorkspaceKeys.SCATTERPLOT_WITHIN_CUTOFF_COLOR), GREEN_INTENSITY);
            }
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }//End of drawIntensityLinear
    /**
     * Stores the header range as two-decimal strings, whereas the fixed case stores the integer 3.
     */
    protected void setRangeForHeaderPane(float maxTH) {

        DecimalFormat decFormatter = new DecimalFormat("#0.00");
        decFormatter.format(maxTH);
        ws.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL, decFormatter.format(-maxTH));
        ws.set(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL, decFormatter.format(maxTH));
    }


    /**
     * Returns log or linear normalized ratios for the range as doubles. Both a null result and any
     * exception give null, so callers must check for null and cannot tell the two cases apart.
     */
    protected double [] getRatiosDependingOnUserSelection(IMicroArray array,
                                                          String chrName,
                                                          int startPos,
                                                          int endPos, boolean islogRatios) throws CGHException,
            IncompleteImportException {
        // Getting signal ratios as log or linear values depending on the selection
        float [] signalRatios = null;
        try{

            Vector flagNameSet = null;

            if(islogRatios)
                signalRatios = array.getNormalizedSignalRatioLOG(-1,
                    chrName,
                    startPos,
                    endPos,
                    false,
                    false,
                    true,true);
            else
                signalRatios = array.getNormalizedSignalRatio(-1,
                    chrName,
                    startPos,
                    endPos,
                    false,
                    false,
                    true,true);
            if (signalRatios == null) {
                return null;
            }          
            return (CGHUtil.floatTodoubleArray(signalRatios));
        }catch(Exception e){
            return(null);
        }
    }


    /**
     * Draw logratio Error Bars
     * @param g Graphics2D
     *
     */
    protected void drawLogRatioError(Graphics2D g) {

        // The workspace value must be a Boolean. When it is false, the busy cursor is cleared and
        // nothing is drawn.
        Boolean bVal=(Boolean) ws.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON);
        if(!bVal.booleanValue())
        {
           // Hide the hour glass and return because the workspace flag is not set.
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        // Validate the members of workspace...if we get invalid values, then we
        // might as well not proceed and return...
        String colorModeSel = (String) ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME);
        // Without a color mode no band is drawn. The busy cursor is cleared first so the UI is not
        // left waiting.
        if(colorModeSel==null)
        {            
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        Experiment exp = ws.getSelectedExperiment();

        Experiment exp2 = ws.getSelectedExperiment();
        String designId = null;

        String designList[] = exp2.getDesignIds();
        if (designList == null || designList.length == 0)
            return;
        
        Designs designs = ws.getDesigns();
        if (designs ==null || designs.size()==0)
            return;

        Vector pts=new Vector(20000,1000);
        Vector ptsOdd=new Vector(20000,1000);
        
        
        try
        {
            for (int ii = 0; ii < designList.length; ii++) {
                designId = designList[ii];
	            Design design = ws.getDesigns().getDesignById(designId);
                //  getting array id
                MicroArrayInfo [] maInfos = exp2.getSelectedArraysForDesign(design.getId());
                if (maInfos == null || maInfos.length==0)
                    continue;
	            // Range limits are cut to int because the design lookups take int positions.
	            int startPos = (int)getMinPos();
	            int endPos   = (int)getMaxPos();
	            ArrayList position_array = design.getDataForChrStartStop("Start",getChrName(), startPos,endPos);
	            int [] positions = new int[position_array.size()];
	            for(int i=0;i<positions.length;++i)
	                positions[i] = Integer.parseInt(position_array.get(i).toString());
	            for(int i=0;i<maInfos.length;++i)
	            {
	                MicroArrayInfo maInfo = maInfos[i];
	                IMicroArray array = maInfo.getArray();
	                // A null arrayId draws every selected array. Otherwise ids are compared with
	                // any "_expanded" text removed, so an id with it and one without still match.
	                if(arrayId==null||arrayId.replaceAll("_expanded","").equals(array.getId().replaceAll("_expanded", "")))
	                {
	                    float [] signalRatios =
	                        array.getLogRatios(getChrName(), startPos, endPos);
                        // Older array versions get a zero-filled error array of the same length,
                        // so both edges match the ratio and the band shrinks to a line. This also
                        // keeps the length check below satisfied.
                        float []logratioError = new float[0];
                        if(!CGHUtil.isOldVersion(array.getCghVersion()))
                        {
                            logratioError = array.
                                getLogRatioErrorForChrStartStop(getChrName(), startPos, endPos);
                        }
                        else
                            logratioError = new float[signalRatios.length];

	                    // Positions, ratios and errors are matched by index, so all three arrays
	                    // must have the same length. On a mismatch the message is shown and
	                    // drawing stops for every remaining array and design.
	                    if (position_array.size()!= signalRatios.length || signalRatios.length != logratioError.length)
	                    {
                            JOptionPane.showMessageDialog(null,
                              CGHMessages.getMessage(1022));

                          return;
	                    }
	                    // The band is drawn in two parts, split at the centromere start
	                    int lastIndex=0;
	                    for (int cnt = 0; cnt < signalRatios.length && cnt<position_array.size(); cnt++) {
		                    double signalRatio = signalRatios[cnt];
		                    // NaN ratios are skipped, so the band edges link the nearest valid
		                    // probes on either side of the gap.
		                    if (Double.isNaN(signalRatio))
		                        continue;
		                    int chrPos = positions[cnt];	                        
	                        double val = logratioError[cnt];
	                        double value2Plot = signalRatio + val;
	                        Point pPt = getPoint(value2Plot, chrPos);
	                        
	                        value2Plot = signalRatio - val;
	                        Point pPtOdd = getPoint(value2Plot, chrPos);
	    	                        	    	      	                
	    	                // The point that crosses the centromere start is not added here, but
	    	                // the second loop starts at lastIndex, so it becomes the first point
	    	                // of the second band. The break assumes positions ascend along the
	    	                // chromosome.
	    	                if (chrPos > centStart){ lastIndex = cnt; break;}
	                        
	                        pts.add(pPt);
	                        ptsOdd.add(pPtOdd);
	                    }
	                    // The band is closed as one polygon: the upper edge (ratio + error) runs
	                    // left to right, then the lower edge (ratio - error) runs back right to
	                    // left. For ratios 0.2 and 0.4 with errors 0.1 and 0.05, the outline goes
	                    // through 0.3, 0.45, then 0.35, 0.1.
	                    GeneralPath shading = new GeneralPath();

	                    for(int i2=0;i2<pts.size();++i2)
	                    {
	                    	Point p2=  (Point)pts.elementAt(i2);
	                    	if(i2==0)
	                    		shading.moveTo(p2.x,p2.y);
	                    	else
	                    		shading.lineTo(p2.x,p2.y);	                    		
	                    }
	                    // Walking the lower edge in reverse keeps the outline from crossing
	                    // itself, so the fill covers only the area between the two edges.
	                    for(int i2=ptsOdd.size()-1;i2>=0;--i2)
	                    {
	                    	Point p2=  (Point)ptsOdd.elementAt(i2);
	                    	shading.lineTo(p2.x,p2.y);	                    		
	                    }
	                    
	                    // The point lists are shared by both halves and by every array, so they
	                    // must be emptied before the next band is built.
	                    pts.clear();
	                    ptsOdd.clear();
	                    
	                    // Each array's band uses that array's color from the experiment.
	                    int squareColor = exp.getArrayColor(array.getId());
	                    g.setPaint(new Color(squareColor));
	                    // The translucent composite is used for both band fills and put back only
	                    // after the second fill, so later drawing on this Graphics is not blended.
	                    Composite compOld = g.getComposite();
	                    g.setComposite(tenthBlend);
	                    g.fill(shading);
	                    
	                    for (int cnt = lastIndex; cnt < signalRatios.length && cnt<position_array.size(); cnt++) {
	                        double signalRatio = signalRatios[cnt];
	                        if (Double.isNaN(signalRatio))
	                            continue;
	                        int chrPos = positions[cnt];	                        
	                        double val = logratioError[cnt];
	                        double value2Plot = signalRatio + val;
	                        Point pPt = getPoint(value2Plot, chrPos);
	                        
	                        value2Plot = signalRatio - val;
	                        Point pPtOdd = getPoint(value2Plot, chrPos);
	    	                        	    	      	                
	                        pts.add(pPt);
	                        ptsOdd.add(pPtOdd);
	                    }
	                    shading = new GeneralPath();
	                    for(int i2=0;i2<pts.size();++i2)
	                    {
	                    	Point p2=  (Point)pts.elementAt(i2);
	                    	if(i2==0)
	                    		shading.moveTo(p2.x,p2.y);
	                    	else
	                    		shading.lineTo(p2.x,p2.y);	                    		
	                    }
	                    for(int i2=ptsOdd.size()-1;i2>=0;--i2)
	                    {
	                    	Point p2=  (Point)ptsOdd.elementAt(i2);
	                    	shading.lineTo(p2.x,p2.y);	                    		
	                    }
	                    pts.clear();ptsOdd.clear();
	                    g.fill(shading);
	                    g.setComposite(compOld);	                 	
	                }
	            }
            }
        }
        catch (CGHException cghExc)
        {
            String  message = CGHMessages.getErrorMessage(2);

            javax.swing.JOptionPane.showMessageDialog(
                CGHUIManager.frame, cghExc.getMessage(),
                message, JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch (IncompleteImportException cghExc)
        {
            String  message = CGHMessages.getErrorMessage(2);

            javax.swing.JOptionPane.showMessageDialog(
                CGHUIManager.frame, cghExc.getMessage(),
                message, JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    

    /*
     * Draw Scatter Logratio data
     */
    protected void drawScatterPlot(Graphics2D g) {
    	
    	 // The same workspace flag as for the error bands decides whether the scatter points are
    	 // drawn.
    	 Boolean bVal=(Boolean) ws.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON);
         if(!bVal.booleanValue())
         {
            // Hide the hour glass and return because the workspace flag is not set.
             CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
             CGHUIManager.frame.getGlassPane().setVisible(false);
             return;
         }
    	
        String colorModeSel = (String) ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME);
        if (colorModeSel == null) {
        	CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
               
        // The wait cursor is shown before the long data walk. Each earlier exit resets it first.
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));        
        CGHUIManager.frame.getGlassPane().setVisible(true);
      
        Experiment exp = ws.getSelectedExperiment();
        int i=0,cnt=0;
        
        AberrationResults results = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        if (results == null)
            return;

        String designList[] = exp.getDesignsForSelectedArrays();
        if (designList == null || designList.length == 0)
        {
        	CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        
        Designs designs = ws.getDesigns();
        if (designs ==null || designs.size()==0)
        {
        	CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        int pointSize = (int)getPointSize();
        
        double stDev = 0.0;
        double mean = 0.0;
        Map hmColorSelection = (Map) ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP);
        if (hmColorSelection == null){
            return;
        }            
        
        ArrayList rangeInfoArray = (ArrayList) hmColorSelection.get(colorModeSel);
        if (rangeInfoArray == null) {
            return;
        }
        
        // Each list holds one set per color range, with matching indices, so range i's points of
        // each kind are drawn together in rangeInfo i's color.
        ArrayList linptsArrList4 = new ArrayList(rangeInfoArray.size());
        ArrayList linptsArrList = new ArrayList(rangeInfoArray.size());
        ArrayList linptsArrList2 = new ArrayList(rangeInfoArray.size());
        ArrayList linptsArrList3 = new ArrayList(rangeInfoArray.size());
        ArrayList linptsArrList5 = new ArrayList(rangeInfoArray.size());
        
        String colorModeSelPS = CGHMessages.getMessage(31184);
        String colorModeSelLR = CGHMessages.getMessage(31183);
        for (i = 0; i < rangeInfoArray.size(); i++) {
            linptsArrList4.add(new HashSet());
            linptsArrList.add(new HashSet());
            linptsArrList2.add(new HashSet());  
            linptsArrList3.add(new HashSet());
            linptsArrList5.add(new HashSet());
        }
        HashMap hmDesignArrayScatterPt = null;
        if(bStorePoints)
            hmDesignArrayScatterPt = new HashMap();
        ArrayList francisHitIndices = new ArrayList();
        Util.DATATYPE probName=getDataType();
        try {
            for (i = 0; i < designList.length; i++) {

                Design design = ws.getDesigns().getDesignById(designList[i]);
                int cghType =0,expType=0,wrapperType=0;
                // Expression is checked before the wrapper type, and the wrapper type before CGH,
                // so each design sets at most one of the three flags. A design matching none of
                // them falls into the second set.
                if("expression".equalsIgnoreCase(design.getType()))
                	expType = 1;
                else if(design instanceof IDesignWrapper)
                	wrapperType = 1;
                else if("CGH".equalsIgnoreCase(design.getType()))
                	cghType=1;
                Result[] selectedResults = results.
                    getSelectedResultForDesign(designList[i]);
                if (selectedResults == null || selectedResults.length ==0)
                    continue;

                ArrayList globalProbScores = new ArrayList();
                try
                {
                	// Probe scores are loaded only in probe-score mode. In the other modes the
                	// list stays empty and is never read.
                	if(colorModeSel.equals(colorModeSelPS)) {                	
                		globalProbScores = design.getData("PerformanceScore",getChrName());	// This array holds the probe scores of the current design.                
                	}                 
                }
                catch(Exception exc)
                {
                	// A failed score load stops drawing only in probe-score mode, because only
                	// that mode needs the list.
                	if(colorModeSel.equals(colorModeSelPS) && (globalProbScores==null || globalProbScores.size() <= 0))
                	{                		
                		objLogger.error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                		System.out.println("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                		exc.printStackTrace();
                		return;                		
                	}
                }
                for (int index = 0; index < selectedResults.length; index++) {
                	if(arrayId==null||arrayId.replaceAll("_expanded", "").equals(selectedResults[index].getArrayID().replaceAll("_expanded", "")))
                	{
                		int startPos = (int)getMinPos();
	                    int endPos   = (int)getMaxPos();
	                    String chrNames[] = selectedResults[index].getDesignInfo().
	                        getChrNames();
	                    // Results whose design has no chromosome with this name are skipped.
	                    int chrPosition = -1;
	                    for (int cnt1 = 0; cnt1 < chrNames.length; cnt1++) {
	                        if (chrNames[cnt1].equals(chrName)) {
	                            chrPosition = cnt1;
	                            break;
	                        }
	                    }
	                    if (chrPosition == -1)
	                        continue;
	                    int chrStartPos[] = selectedResults[index].getDesignInfo().getStartPos(
	                        chrPosition);
	                    int probeID=0,probeIDPos=0;
	                    // binarySearch returns -(insertion point) - 1 when the value is absent,
	                    // and this line turns that back into the insertion point. For start
	                    // positions {100,200,300}, startPos 150 gives -2, so fromIndex is 1.
	                    int fromIndex = Arrays.binarySearch(chrStartPos, 
	                        startPos);
	                    if (fromIndex < 0) fromIndex = -(fromIndex + 1);
	                    // The index is capped at the array length so the loop bounds stay inside
	                    // chrStartPos.
	                    if (fromIndex >= chrStartPos.length) fromIndex = chrStartPos.length;
	
	                    // The same conversion is used for the end. endPos 250 gives toIndex 2.
	                    // Because the loop below stops before toIndex, a probe exactly at endPos
	                    // is not drawn.
	                    int toIndex = Arrays.binarySearch(chrStartPos, endPos);
	                    if (toIndex < 0) toIndex = -(toIndex + 1);
	                    if (toIndex >= chrStartPos.length) toIndex = chrStartPos.length;
	
	                    String arrProbeNames[]=null;
	                    String arrProbeDescription[]=null;
	                    // Probe names and descriptions are only needed for tooltips. A failure to
	                    // read them leaves them null, and the tooltip then shows just the array
	                    // name and ratio.
	                    if(bStorePoints)
	                    {
	                        try{
		                        arrProbeNames = selectedResults[index].getDesignInfo().getProbeNames(chrPosition, true);
		                        arrProbeDescription=selectedResults[index].getDesignInfo().getDescription(chrPosition, true);
	                        }catch(Exception exc){
	                        }
	                    }
	                    float linRatios[] = ((AbstractResult)selectedResults[index]).getInputValueForChr(chrPosition);
	
	                    if(design!=null)
	                    {
	                        try {
	                            // Hit counts are loaded only when this workspace flag is set.
	                            // Otherwise the list keeps its earlier value, an empty list at
	                            // first.
	                            Object highlightExpand = ws.get(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE);
	                            if (highlightExpand != null && ((Boolean)highlightExpand).booleanValue())
	                                // get# of pm entries...
	                                francisHitIndices =design.getData("NumPMHits", getChrName());	                            	
	                        }
	                        catch (CGHException cghExc) {
	                            cghExc.printStackTrace();
	                        }
	                        catch (IncompleteImportException incExc) {
	                            incExc.printStackTrace();
	                        }
	                    }
	
	                    // Ratios are looked up by the same index as start positions, so a ratio
	                    // array shorter than the position array is only logged, and that result is
	                    // skipped.
	                    if (chrStartPos.length > linRatios.length) {
	                        objLogger.debug(CGHMessages.getMessage(1021));
	                    } else {
	                        for (cnt = fromIndex; cnt < toIndex; cnt++) {
	                            double score = Double.NaN;
	                        	double someRatio = linRatios[cnt];
	                        	if(Double.isNaN(someRatio)) continue;
	                            if(colorModeSel.equals(colorModeSelPS))
	                            {
	                            	// In probe-score mode an empty score list ends the whole draw.
	                            	// Scores are indexed by the same cnt as the chromosome
	                            	// positions.
	                            	if(globalProbScores==null || globalProbScores.size() <= 0)
	                    		    {	                    			
	                            		objLogger.error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");	                    			
	                            		return;
	                            	}                        	
	                        	try	{
	                        		// Scores may be stored as Float or Double. Any other type, or
	                        		// a missing index, is logged and leaves the score NaN, so the
	                        		// probe is skipped below.
	                        		Object probeScore = globalProbScores.get(cnt);	                        	
	                        		if(probeScore instanceof Float)
	                        			score = ((Float)probeScore).floatValue();
		                        	else
		                        		score = ((Double)probeScore).doubleValue();	  
	                        	}catch(Exception exc)
	                        	{
	                        		objLogger.error("ChromosomeDataPane:drawScatterPlot(): Error while getting Probe Score value");
	                        		exc.printStackTrace();	                        		
	                        	}
	                            }
	                            else if(colorModeSel.equals(colorModeSelLR))
	                            {
	                            	try	{
		                            	score = someRatio;	                            	
	                        	}catch(Exception exc)
	                        	{
	                        		objLogger.error("ChromosomeDataPane:drawScatterPlot(): Error while getting Log Ratio value");
	                        		exc.printStackTrace();	                        		
	                        	}
	                            }	                            
	                            // Probes whose score cannot be read or is undefined are not
	                            // plotted.
	                            if (Double.isNaN(score)) {
	                                continue;
	                            }
	                            int chrPos = chrStartPos[cnt];
	                            Point p = null;
	                            for (int colorFlagIndex = 0; colorFlagIndex < rangeInfoArray.size(); colorFlagIndex++) {
	                                RangeInfo rangeInfo = (RangeInfo) rangeInfoArray.get(colorFlagIndex);
	                                double upperThreshold = rangeInfo.max;
	                                double lowerThreshold = rangeInfo.min;
	
	                                // Both range bounds are inclusive. A score that lies in
	                                // several overlapping ranges is added once for each range, in
	                                // that range's color.
	                                if (score <= upperThreshold && score >= lowerThreshold) {
	                                    HashSet pointArr = null;
	                                	// A probe with more than one hit goes into the fifth set
	                                	// whatever its design type, so the hit check runs before
	                                	// the design-type checks.
	                                	if(francisHitIndices!=null&&francisHitIndices.size()>cnt&&((Integer)francisHitIndices.get(cnt)).intValue()>1){
	                                    	pointArr = (HashSet) linptsArrList5.get(colorFlagIndex);
	                                    	if(pointArr == null){
	                                        	pointArr = new HashSet();
	                                        	linptsArrList5.set(colorFlagIndex, pointArr);
	                                    	}
	                                	}else if(expType ==1){
	                                        pointArr = (HashSet) linptsArrList4.get(colorFlagIndex);
	                                        if (pointArr == null) {
	                                            pointArr = new HashSet();
	                                            linptsArrList4.set(colorFlagIndex, pointArr);
	                                        }
	                                	}else if(cghType ==1){
	                                		pointArr = (HashSet) linptsArrList.get(colorFlagIndex);
	                                        if (pointArr == null) {
	                                            pointArr = new HashSet();
	                                            linptsArrList.set(colorFlagIndex, pointArr);
	                                        }
	                                    }else if(wrapperType == 1){
	                                		pointArr = (HashSet) linptsArrList3.get(colorFlagIndex);
	                                        if (pointArr == null) {
	                                            pointArr = new HashSet();
	                                            linptsArrList3.set(colorFlagIndex, pointArr);
	                                        }
	                                	}else{
	                                    	pointArr = (HashSet) linptsArrList2.get(colorFlagIndex);
	                                        if (pointArr == null) {
	                                            pointArr = new HashSet();
	                                            linptsArrList2.set(colorFlagIndex, pointArr);
	                                        }
	                                	}
                                      // The point is placed using the ratio even when coloring is
                                      // by probe score. The score only chooses the range and
                                      // color.
                                      p = getPoint(someRatio,chrPos,probName);
	                                    	if(bStorePoints)
	                                    	{
		                                    String pointInfo = "&nbsp;<b>Array Name:</b> "
		                                    + ((ADTypeAberrationResult)selectedResults[index]).getMicroArray().getName()
		                                    + "<br>&nbsp;<b>Logratio:</b> " + someRatio;
		                                    if(!CGHUtil.isOldVersion(design.getCghVersion()))
		                                    {
		                                        if(arrProbeNames!=null&&cnt<arrProbeNames.length)
		                                        {
			                                        String withLabel = pointInfo + "<br>&nbsp;<b>Probe Name:</b> ";
		                                                    
			                                        pointInfo = withLabel + arrProbeNames[cnt];
		                                        }
		                                        String strDesc=null;
		                                        if(arrProbeDescription!=null&&cnt<arrProbeDescription.length)
		                                        {
		                                        	strDesc=arrProbeDescription[cnt];
		                                        }
		                                        if(strDesc!=null&&strDesc.trim().length()>0)
		                                        {
		                                        	pointInfo = pointInfo + "<br>&nbsp;<b>Desc:</b> " + strDesc;
		                                        }
		                                     }
		                                    // Tooltip text is keyed by screen point, so a later
		                                    // probe at the same pixel replaces the text of an
		                                    // earlier one.
		                                    hmDesignArrayScatterPt.put(p, pointInfo);
	                                    
                                    }
	                              // The sets hold Points, so probes that land on the same pixel in
	                              // the same range and set are drawn only once.
	                              pointArr.add(p);                                    
	                                } 
	                            } //end of for loop
	                        }
	
	                    }
                	}
                }
                
            } //end of for design loop
            // The tooltip map is published only after all designs are processed, so it holds
            // points from every design.
            if(bStorePoints)
                ws.set(CGHWorkspaceKeys.HT_DATA_POINTS_INFO, hmDesignArrayScatterPt);            
	         // Rendering happens after collection. Points are grouped by range and kind so each
	         // color is set once per range rather than once per point.
	         for (i = 0; i < rangeInfoArray.size(); i++) {
	             RangeInfo rangeInfo = (RangeInfo) rangeInfoArray.get(i);
	             Color color = rangeInfo.color;
	             HashSet pointArr5 = (HashSet) linptsArrList5.get(i);
	         	 HashSet pointArr4 = (HashSet) linptsArrList4.get(i);
	         	 HashSet pointArr1 = (HashSet) linptsArrList.get(i);
	         	 HashSet pointArr2 = (HashSet) linptsArrList2.get(i);
	         	 HashSet pointArr3 = (HashSet) linptsArrList3.get(i);
	             renderPoints(g,pointSize, pointArr5,pointArr1,pointArr4,pointArr2,pointArr3,color,0);	
	         }
        }
        finally {
        	CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

    /**
     * Draws allele-specific copy-number points for this chromosome for every selected CGH+SNP
     * design. Every exit path hides the glass pane again, either explicitly or through the finally
     * block, so the wait cursor never stays on.
     */
    public void drawASCN(Graphics2D g2d) {
        final boolean isAscnOn = (Boolean) ws.get(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL);
        final boolean isAscnAvailable = (Boolean) ws.get(CGHWorkspaceKeys.ASCN_FLAG);

        // Both the display switch and the availability flag must be set; either being off ends
        // drawing and restores the default cursor.
        if (!(isAscnOn && isAscnAvailable)) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        final Experiment exp = ws.getSelectedExperiment();
        final AberrationResults aberrationResults = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

        if (exp == null || aberrationResults == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        final String[] designArr = exp.getDesignsForSelectedCGHSNPArrays();
        if (designArr == null || designArr.length == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        final Designs designs = ws.getDesigns();
        if (designs == null || designs.size() == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        double pointSize = getPointSize();
        int snpSizeValue = (int) pointSize;


        Design design;
        HashMap<Point, Object> snpValPlusSnpId;

        snpValPlusSnpId = null;

        if (bStorePoints) {
            snpValPlusSnpId = new HashMap<Point, Object>();
        }
        try {
            double yDataMax = 4D;
            Boolean bIsFixedSetTheBest_CN = (Boolean) ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK);
            if (CGHUIManager.overLapping) {
                if (bIsFixedSetTheBest_CN == null || Boolean.FALSE.equals(bIsFixedSetTheBest_CN)) {
                    // Overlapping view without a fixed best scale sizes the axis to the largest
                    // ASCN value on this chromosome; otherwise the axis tops out at 4.
                    yDataMax = aberrationResults.getMaxAscnValue(chrName);
                }
            }
            double aScnCuttOff = (Double) WorkSpace.getInstance().get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
            for (int designNo = 0; designNo < designArr.length; designNo++) {
                design = ws.getDesigns().getDesignById(designArr[designNo]);
                Result[] aResultArr = aberrationResults.getSelectedResultForDesign(designArr[designNo]);
                if (aResultArr == null || aResultArr.length == 0) {
                    continue;
                }
                ArrayList<String> snpNames = null;
                for (int j = 0; j < aResultArr.length; j++) {
                    AberrationResult ar = (AberrationResult) aResultArr[j];
                    String loopArrayId = ar.getArrayID();
                    // When this pane is bound to one array, results from other arrays are ignored;
                    // a null arrayId means every array is drawn.
                    if (arrayId != null && !arrayId.equals(loopArrayId)) {//ignore if not right array
                        continue;
                    }
                    String[] chrNames = ar.getDesignInfo().getChrNames();
                    int currentChrIndex = -1;
                    for (int chrIndex = 0; chrIndex < chrNames.length; chrIndex++) {
                        if (chrNames[chrIndex].equals(chrName)) {
                            currentChrIndex = chrIndex;
                            break;
                        }
                    }
                    // Results whose design does not list this chromosome are skipped.
                    if (currentChrIndex == -1) {
                        continue;
                    }
                    String gRefName = ar.getMicroArray().getGenotypeReferenceName();
                    GenotypeReference gRef = ws.getGenotypeReferences().getGenotypeReference(gRefName);

                    if (gRef == null) {
                        continue;
                    }
                    SNPResult snpRes = ar.getSnpResult();
                    if (snpRes == null) {
                        continue;
                    }
                    float[] snpValuesStrArr = snpRes.get_CN_ForChromosomes(chrName, true);
                    if (snpValuesStrArr == null || snpValuesStrArr.length == 0) {
                        continue;
                    }
                    // SNP names are fetched once per design and reused for every later result of
                    // that design; results without names are skipped until one provides them.
                    if (snpNames == null) {
                        Hashtable ht = snpRes.getSNPIdsPerChrMap();
                        if (ht != null) {
                            snpNames = (ArrayList<String>) ht.get(chrName);
                        }
                        if (snpNames == null) {
                            continue;
                        }
                    }
                    ArrayList probePositions = null;
                    boolean setting = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true);
                    try {
                        if (!setting) {
                            probePositions = ((DesignWrapper) design).getDataWithDoublyCutOptions("Start", getChrName(), gRef, 1);
                        } else {
                            probePositions = ((DesignWrapper) design).getDataWithDoublyCutOptions("Start", getChrName(), gRef, 0);
                        }
                    } catch (Exception sqlE) {
                        sqlE.printStackTrace();
                    }
                    if (probePositions == null || probePositions.size() != snpValuesStrArr.length) {
                        objLogger.debug(CGHMessages.getMessage(1021));
                    }
                    // With a single array shown and no fixed scale chosen, the per-chromosome
                    // maximum from the SNP result overrides yDataMax for this and every later
                    // result in the loop.
                    if (arrayId != null && snpRes != null) {
                        if (bIsFixedSetTheBest_CN == null || Boolean.FALSE.equals(bIsFixedSetTheBest_CN)) {
                            LinkedHashMap hm = snpRes.get_CN_Max_For_Scale();
                            if (hm != null) {
                                Float fl = (Float) hm.get(chrName);
                                if (fl != null) {
                                    yDataMax = fl.floatValue();
                                }
                            }
                        }
                    }
                    int n;
                    Point chipValPoint;

                    HashSet<Point> bothPoints = new HashSet<Point>();

                    double step;
                    Object[] ret = getMaxMinValuesForCopyNumberPanel(yDataMax, bIsFixedSetTheBest_CN);
                    final double posNegAmountMax = (Double) ret[0];
                    final double top = (Double) ret[1];
                    final int scaleSize = (Integer) ret[2];
                    final boolean higherBelow = (Boolean) ret[3];
                    int div = scaleSize - 1;
                    if (higherBelow) {
                        div = div + 1;
                    }
                    // Example: posNegAmountMax 4, top 1, scaleSize 5 and no extra step below gives
                    // div 4 and step 1.0; with the extra step below, div becomes 5 and step 0.8.
                    step = (posNegAmountMax * top) / div;
                    // without the extra scale step below, the top is raised by one step
                    double drawTop = posNegAmountMax;
                    if (!higherBelow) {
                        drawTop = drawTop + (Math.abs(step));
                    }

                    final String arrayName = ar.getMicroArray().getName();
                    // Points are paired by index, so only the shorter of the position list and the
                    // value array is walked; a size mismatch is logged above but drawing still
                    // proceeds.
                    final int minAry = Math.min(probePositions.size(), snpValuesStrArr.length);
                    for (n = 0; n < minAry; n++) {
                        float dVal2 = snpValuesStrArr[n];
                        if (Float.isNaN(dVal2) || dVal2 < 0) {
                            continue;
                        }
                        // Only values near a whole copy number are drawn: with a cutoff of 0.8, a
                        // value of 2.15 (distance 0.15) is kept and 2.3 (distance 0.3 > 0.2) is
                        // skipped.
                        if (Math.abs(dVal2 - Math.round(dVal2)) > (1 - aScnCuttOff)) {
                            continue;
                        }
                        Integer pos1 = Integer.parseInt(probePositions.get(n).toString());
                        Object dSNPID = null;
                        chipValPoint = getCustomLinearPoint(dVal2, drawTop, step);
                        // The x coordinate comes from the copy-number value, while y is replaced
                        // by the genomic position scaled to the image height; e.g. height 500,
                        // range 1000 to 2000, position 1500 gives y 250.
                        chipValPoint.y = (int) (img.getHeight() * (pos1 - getMinPos()) / getPosLength());

                        if (bStorePoints) {
                            // The tooltip text is keyed by screen point, so two probes landing on
                            // the same pixel keep only the later text.
                            snpValPlusSnpId.put(chipValPoint, "&nbsp;<b>Array Name:</b> " + arrayName + "<br>&nbsp;<b>SNP CN Value:</b> " + dVal2 + "<br>&nbsp;<b>SNP ID:</b> " + snpNames.get(n));
                        }
                        if (bStorePoints) {
                            ws.set(CGHWorkspaceKeys.ASCN_TOOL_TIP_DATA_POINTS_INFO, snpValPlusSnpId);
                        }
                        bothPoints.add(chipValPoint);
                    }
                    IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(loopArrayId);
                    if (microArray == null) {
                        microArray = exp.getArrayById(loopArrayId).getArray();
                    }
                    int arrayColor = 0;
                    if (microArray != null) {
                        arrayColor = microArray.getDisplayColor();
                    }

                    int snpSize = ASCN_VALUE;

                    Color chipInt = new Color(arrayColor);
                    renderPoints(g2d, snpSizeValue, new HashSet<Point>(), null, new HashSet<Point>(), new HashSet<Point>(), bothPoints, chipInt, snpSize);
                }
            }
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

    /**
     * Shades loss-of-heterozygosity intervals that overlap the visible position range for every
     * selected result; a null arrayId means the full genome and every array is drawn.
     */
    protected void drawLOH(Graphics2D g2d) {

        Boolean isLohOn = (Boolean) ws.get(CGHWorkspaceKeys.LOH_FLAG);
        if (!(isLohOn)) {
            return;
        }

        Boolean bGT = (Boolean) ws.get(CGHWorkspaceKeys.PDF_REPORT_FLAG);

        int iGT = 0;
        // In genotype mode the bars take a single configured colour and a fixed bar width instead
        // of the array colour and the full plot width.
        if (bGT != null && Boolean.TRUE.equals(bGT)) {
            iGT = 1;
        }
        int securityNo = 0;

        ArrayList results;
        List allIntervalsForChr;
        AberrationResults aberrationResults = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        AberrationResult ar;

        Experiment ex = ws.getExperiments().getSelectedExperiment();
        if (ex == null || aberrationResults == null) {
            return;
        }
        boolean bSNPArrMatch;
        boolean bFullGenome = false;
        if (arrayId == null) {
            bFullGenome = true;
        }
        int arrayColor;
        results = aberrationResults.getResults();
        for (int i = 0; i < results.size(); i++) {
            ar = (AberrationResult) results.get(i);
            bSNPArrMatch = false;
            if (arrayId == null || arrayId.equals(ar.getArrayID())) {
                bSNPArrMatch = true;
            }
            if (bSNPArrMatch || bFullGenome) {
                if (ar.isSelected()) {
                    securityNo++;
                    arrayColor = 0;
                    String loopArrayId = arrayId;
                    if (loopArrayId == null) {
                        loopArrayId = ar.getArrayID();
                    }
                    IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(loopArrayId);
                    if (microArray == null) {
                        microArray = ex.getArrayById(loopArrayId).getArray();
                    }
                    arrayColor = microArray.getDisplayColor();

                    int biggerHeightLeft = getAbrbarWidth();
                    if (iGT == 1) {
                        String base;
                        String splitStrArr[];
                        base = CGHUtil.getProperty("SNP_GENOTYPE_COLOR", "193,151,172");
                        splitStrArr = base.split(",");
                        // The property must hold three comma-separated integers for red, green and
                        // blue; the default is used when it is unset.
                        g2d.setPaint(new Color(Integer.parseInt(splitStrArr[0]), Integer.parseInt(splitStrArr[1]), Integer.parseInt(splitStrArr[2])));
                    } else {
                        g2d.setPaint(new Color(arrayColor));
                    }
                    SNPResult snpResult = ar.getSnpResult();
                    if (snpResult != null && (allIntervalsForChr = snpResult.get_LOH_Interval(getChrName(), true, false)) != null) {
                        Composite composite = g2d.getComposite();

                        GeneralPath genotypeWidthPath = new GeneralPath();

                        double ratioWidth = (double) (img.getWidth() - xInset * 2);
                        for (int k = 0; k < allIntervalsForChr.size(); k++) {
                            Interval interval = (Interval) allIntervalsForChr.get(k);
                            int begPos = interval.begPos;
                            int endPos = interval.endPos;
                            // Intervals entirely outside the visible positions are skipped;
                            // partial overlaps are still drawn.
                            if (endPos < getMinPos() || begPos > getMaxPos()) {
                                continue;
                            }
                            Point upPoint = getPoint(0, begPos, Util.DATATYPE.log10ratio);
                            Point downPoint = getPoint(0, endPos, Util.DATATYPE.log10ratio);
                            int down = downPoint.x;
                            int length = downPoint.y - upPoint.y;
                            Point leftPoint = new Point();
                            // This term reduces to xInset, the left edge of the plotting area,
                            // since the MAXLOGFOLD factors cancel.
                            leftPoint.x = (int) (xInset + (-(Util.CONSTANTS.MAXLOGFOLD * ratioWidth / (2 * Util.CONSTANTS.MAXLOGFOLD)) + (ratioWidth / 2.0d)));

                            int left = leftPoint.x;
                            int up = upPoint.y;
                            int biggerRatioWidth = (int) ratioWidth - 1;
                            // The bar never starts to the right of the interval end point's x
                            // coordinate.
                            if (left > down) {
                                left = down;
                            }
                            int biggerHeight = length;
                            Rectangle2D.Double result = null;
                            if (iGT == 0) {
                                // Bars are kept at least 2 pixels wide so they remain visible on
                                // very narrow panes.
                                if (biggerRatioWidth < 2) {
                                    biggerRatioWidth = 2;
                                }
                                result = new Rectangle2D.Double(left, up, biggerRatioWidth, biggerHeight);
                            } else {
                                result = new Rectangle2D.Double(left, up, biggerHeightLeft, biggerHeight);
                            }
                            genotypeWidthPath.append(result, false);
                        }
                        if (iGT == 0) {
                            // Full-width bars are painted at 35% opacity so the data beneath stays
                            // visible; the previous composite is restored afterwards.
                            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ((float) 35) / 100));
                            g2d.fill(genotypeWidthPath);
                            g2d.setComposite(composite);
                        } else {
                            g2d.fill(genotypeWidthPath);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws externally loaded custom data for this chromosome in red, one pass per sample. The
     * chromosome number is shifted down by one to index the data arrays.
     */
    protected void drawCustomData(Graphics2D g2d) {
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        double pointSize = getPointSize();
        int snpSizeValue = (int) pointSize;
        Util.DATATYPE dt = getDataType();

        ICustomisedData dataXml = (ICustomisedData) ws.get(CGHWorkspaceKeys.CUSTOMISE_DATA);

        String intervalName = chrName;
        int[][] yData = null;
        float[][] xData = null;
        int sampleNo = 0;
        try {
            yData = dataXml.getYData(CGHUtil.getChrAsInt(intervalName) - 1);
            xData = dataXml.getXData(CGHUtil.getChrAsInt(intervalName) - 1);
        } catch (Exception e) {
            objLogger.warn("No data found for chr  == " + chrName);
            return;
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
        try {
            if (yData == null || yData.length < 1) {
                objLogger.warn("InAppropiate data");
                return;
            }
            yData = yData.clone();
            if (xData != null) {
                xData = xData.clone();
            }

            HashSet<Point> bothPoints = new HashSet<Point>();
            Color customColor = Color.red;
            for (sampleNo = 0; sampleNo < yData.length; sampleNo++) {
                // The set is reused across samples, so it is cleared before each one is filled.
                bothPoints.clear();
                int i;
                int minDisplay = (int) getMinPos();
                int maxDisplay = (int) getMaxPos();
                int minIndex = 0;
                int maxIndex = 0;

                // A copy of the positions is sorted so the binary searches below can find the
                // window; the x values are reordered with them and the stored data is not changed.
                sortByPosition(yData, xData, sampleNo);
                // index range of the sorted positions inside the displayed window
                minIndex = Arrays.binarySearch(yData[sampleNo], minDisplay);
                if (minIndex < 0) {
                    // A negative result from binarySearch encodes the insertion point as -(point)
                    // - 1; e.g. -4 becomes 3, the first position not below minDisplay.
                    minIndex = -minIndex - 1;
                }
                // An insertion point past the end clamps to the length, giving an empty range.
                if (minIndex >= yData[sampleNo].length) {
                    minIndex = yData[sampleNo].length;
                }

                // The upper bound uses the same insertion-point rule, so positions equal to
                // maxDisplay are excluded when present (binarySearch returns the match index) and
                // the loop below stops before it.
                maxIndex = Arrays.binarySearch(yData[sampleNo], maxDisplay);
                if (maxIndex < 0) {
                    maxIndex = -maxIndex - 1;
                }
                if (maxIndex >= yData[sampleNo].length) {
                    maxIndex = yData[sampleNo].length;
                }

                for (i = minIndex; i < maxIndex; i++) {
                    int Yval = yData[sampleNo][i];
                    // A point that cannot be placed is logged and skipped so the remaining points
                    // of the sample are still drawn.
                    try {
                        bothPoints.add(getPoint(xData[sampleNo][i], Yval, dt));
                    } catch (Exception e) {
                        objLogger.warn("Exception for x vals: sample index =  " + sampleNo + "probeIndex ==" + i + "Chr ==" + chrName);
                    }
                }
                renderPoints(g2d, snpSizeValue, bothPoints, new HashSet<Point>(0), new HashSet<Point>(0), new HashSet<Point>(0), customColor, 0);
            }
        } finally {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

    private static void sortByPosition(int[][] ys, float[][] xs, int index) {
        final int[] pos = ys[index];
        Integer[] order = new Integer[pos.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer p, Integer q) {
                return Integer.compare(pos[p], pos[q]);
            }
        });
        float[] vals = (xs == null || index >= xs.length) ? null : xs[index];
        boolean aligned = vals != null && vals.length == pos.length;
        int[] sortedPos = new int[pos.length];
        float[] sortedVals = aligned ? new float[pos.length] : null;
        for (int i = 0; i < order.length; i++) {
            sortedPos[i] = pos[order[i]];
            if (aligned) {
                sortedVals[i] = vals[order[i]];
            }
        }
        ys[index] = sortedPos;
        if (aligned) {
            xs[index] = sortedVals;
        }
    }

    /**
     * Convenience overload that passes no all-points set.
     */
    protected void renderPoints(Graphics2D g2d, int snpsize, HashSet<Point> mendelianPoints, HashSet<Point> mendelian2Points, HashSet<Point> mendelian3Points, HashSet<Point> dibsPoints, Color sampleNoColor, int snpSize) {
        renderPoints(g2d, snpsize, null, mendelianPoints, mendelian2Points, mendelian3Points, dibsPoints, sampleNoColor, snpSize);
    }

    protected void renderPoints(Graphics2D g2d, int snpSize, HashSet<Point> allPoints, HashSet<Point> mendelianPoints, HashSet<Point> mendelian2Points, HashSet<Point> mendelian3Points, HashSet<Point> dibsPoints, Color sampleNoColor, int snpSizeq) {
        renderPoints(g2d, snpSize, allPoints, mendelianPoints, mendelian2Points, mendelian3Points, dibsPoints, sampleNoColor, snpSizeq, null);
    }
	
    /**
     * Convenience method to render points.
     * @param g2d The graphics obect
     * @param halfSpotSize the half-size of a spot's size
     * @param nonuniquePoints a collection of non unique point type to render
     * @param cghPoints a collection of cgh point type to render
     * @param expressionPoints a collection of expresion point type to render
     * @param otherPoints a collection of other point type to render
     * @param cghSnpPoints a collection of cgh-snp point type to render
     * @param color base colour
     * @param intensity selects which stored rendering types apply (green, red or ASCN)
     * @param ch3chipPoints a collection of CH3 chip point type to render
     */
    protected void renderPoints(Graphics2D g2d, int halfSpotSize, HashSet<Point> nonuniquePoints,HashSet<Point> cghPoints, HashSet<Point> expressionPoints, HashSet<Point> otherPoints, HashSet<Point> cghSnpPoints,Color color, int intensity, HashSet<Point> ch3chipPoints) {

        // One paint is set once and used for every point set, so callers wanting different colours
        // per set must call this method once per colour.
        g2d.setPaint(color);
        
        // The scatter-plot rendering types are the defaults; the intensity selector below
        // overrides them per channel. CH3 chip points are never overridden, so they keep the
        // scatter-plot type for every intensity.
        int renderingTypeForScatterPlotCGH  = oldScatterPlotCGHRenderingType;
        int renderingTypeForScatterPlotOther  = oldScatterPlotOtherRenderingType;
        int renderingTypeForScatterPlotExp  = oldScatterPlotExpressionRenderingType;
        int renderingTypeForScatterPlotCH3Chip  = oldScatterPlotCH3RenderingType;
        int renderingTypeForScatterPlotCGHSNP = oldScatterPlotCGH_SNPRenderingType;
        
        // Green and red share one stored CGH type for the CGH, other and expression sets, while
        // CGH-SNP has its own per-channel type. ASCN changes only the CGH-SNP type, and any other
        // intensity value leaves every scatter-plot default in place.
        if (intensity  == GREEN_INTENSITY ){//green
        	renderingTypeForScatterPlotCGH  = oldGreenCGHRenderingType;
        	renderingTypeForScatterPlotOther  = oldGreenCGHRenderingType;
        	renderingTypeForScatterPlotExp  = oldGreenCGHRenderingType;
        	renderingTypeForScatterPlotCGHSNP = oldGreenCGH_SNPRenderingType;
		}
        else if (intensity  == RED_INTENSITY ){//red
        	renderingTypeForScatterPlotCGH  = oldRedCGHRenderingType;
        	renderingTypeForScatterPlotOther  = oldRedCGHRenderingType;
        	renderingTypeForScatterPlotExp  = oldRedCGHRenderingType;
        	renderingTypeForScatterPlotCGHSNP = oldRedCGH_SNPRenderingType;
		} else if (intensity  == ASCN_VALUE ){
        	// Under ASCN the CGH, other and expression sets still draw with their scatter-plot
        	// types.
        	renderingTypeForScatterPlotCGHSNP = oldAscnCGH_SNPRenderingType;
		}
        
        // The style property is re-read and trimmed for every non-unique point, and matching
        // ignores case; any value other than POLYGON, FILLED_POLYGON or CROSS_CIRCLE, including an
        // unset property, falls through to a horizontal dash rather than the "polygon" default.
        if (nonuniquePoints != null) {
        	for (Point point : nonuniquePoints) {
        		String nonUniqueRenderingStyle = CGHUtil.getProperty("NON_UNIQUE_RENDERING_STYLE", "polygon");
				if(nonUniqueRenderingStyle.trim().equalsIgnoreCase("POLYGON"))
				g2d.drawPolygon(new Polygon(new int[]{point.x - halfSpotSize, point.x, point.x + halfSpotSize, point.x},
					new int[]{point.y, point.y + halfSpotSize, point.y, point.y - halfSpotSize}, 4));
				else if(nonUniqueRenderingStyle.trim().equalsIgnoreCase("FILLED_POLYGON"))
		    	g2d.fillPolygon(new Polygon(new int[]{point.x - halfSpotSize, point.x, point.x + halfSpotSize, point.x},
		    		new int[]{point.y, point.y + halfSpotSize, point.y, point.y - halfSpotSize}, 4));
				else if(nonUniqueRenderingStyle.trim().equalsIgnoreCase("CROSS_CIRCLE")){
					// The circle here is halfSpotSize wide while the slash below spans the full
					// 2*halfSpotSize horizontally, so it sticks out past the circle on both sides.
					g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
					g2d.drawLine(point.x - halfSpotSize, point.y + halfSpotSize/2, point.x+halfSpotSize, point.y - halfSpotSize/2);
				}else
					g2d.drawLine(point.x - halfSpotSize, point.y,point.x+halfSpotSize, point.y);
			}
        }
        
        // Each point set is optional; a null set is skipped, and sets are drawn in a fixed order
        // (non-unique, CGH, CGH-SNP, expression, other, CH3 chip), so later sets paint over
        // earlier ones where points overlap.
        if (cghPoints != null) {
        	// A half spot size of exactly 1 always wins over the rendering type: each point
        	// becomes a single-pixel line, so shape codes are only honoured for other sizes.
        	if (halfSpotSize==1 ){
	            for (Point point : cghPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotCGH ==FILLED_CIRCLE){
	            for (Point point : cghPoints) {
	                // Shapes are boxed by halfSpotSize/2 from the centre with width halfSpotSize,
	                // so the marker is halfSpotSize wide, not twice it; with integer division a
	                // size of 5 gives an offset of 2 and a box from x-2 to x+3.
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotCGH ==PLUS){

            	for (Point point : cghPoints) {
            		// Code 12 draws an upright plus sign spanning halfSpotSize/2 each way from the
            		// centre.
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCGH ==CROSS){
            	for (Point point : cghPoints) {
            		// Code 11 draws an X from the two diagonals of the same box.
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCGH ==RECTANGLE){
	            for (Point point : cghPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCGH ==COLOR_FILLED_RECTANGLE){
	            for (Point point : cghPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCGH ==CIRCLE){
	            for (Point point : cghPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }
        
        // The CGH-SNP branch uses the same shape codes as the CGH set, but with its own selected
        // type.
        if (cghSnpPoints != null) {
        	if (halfSpotSize==1 ){
	            for (Point point : cghSnpPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotCGHSNP ==FILLED_CIRCLE){
	            for (Point point : cghSnpPoints) {
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotCGHSNP ==PLUS){

            	for (Point point : cghSnpPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCGHSNP ==CROSS){
            	for (Point point : cghSnpPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCGHSNP ==RECTANGLE){
	            for (Point point : cghSnpPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCGHSNP ==COLOR_FILLED_RECTANGLE){
	            for (Point point : cghSnpPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCGHSNP ==CIRCLE){
	            for (Point point : cghSnpPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }

        if (expressionPoints != null) {
        	if (halfSpotSize==1 ){
	            for (Point point : expressionPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotExp ==FILLED_CIRCLE){
	            for (Point point : expressionPoints) {
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotExp ==PLUS){

            	for (Point point : expressionPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotExp ==CROSS){
            	for (Point point : expressionPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotExp ==RECTANGLE){
	            for (Point point : expressionPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotExp ==COLOR_FILLED_RECTANGLE){
	            for (Point point : expressionPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotExp ==CIRCLE){
	            for (Point point : expressionPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }

        if (otherPoints != null) {
        	if (halfSpotSize==1 ){
	            for (Point point : otherPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotOther ==FILLED_CIRCLE){
	            for (Point point : otherPoints) {
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotOther ==PLUS){

            	for (Point point : otherPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotOther ==CROSS){
            	for (Point point : otherPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotOther ==RECTANGLE){
	            for (Point point : otherPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotOther ==COLOR_FILLED_RECTANGLE){
	            for (Point point : otherPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotOther ==CIRCLE){
	            for (Point point : otherPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }

        if (ch3chipPoints != null) {
        	if (halfSpotSize==1 ){
	            for (Point point : ch3chipPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotCH3Chip ==FILLED_CIRCLE){
	            for (Point point : ch3chipPoints) {
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotCH3Chip ==PLUS){

            	for (Point point : ch3chipPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCH3Chip ==CROSS){
            	for (Point point : ch3chipPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCH3Chip ==RECTANGLE){
	            for (Point point : ch3chipPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCH3Chip ==COLOR_FILLED_RECTANGLE){
	            for (Point point : ch3chipPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCH3Chip ==CIRCLE){
	            for (Point point : ch3chipPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }

    }



    /**
     * Every early return first resets the glass pane to the default cursor and hides it; once the
     * wait cursor is set, the finally block does that reset instead. Any new exit path must keep
     * this, or the frame stays blocked.
     */
    protected void drawScatterPlotOld(Graphics2D g) {

        // In CGH mode nothing is drawn unless workspace flag 30392 is set. The cast unboxes the
        // flag, so a null value there throws.
        if (CGHUtil.isCGH() && !(Boolean) (ws.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON))) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        String selectedKey = (String) ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME);
        if (selectedKey == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        Experiment experiment = ws.getSelectedExperiment();
        String[] selectedDesignIds = experiment.getDesignsForSelectedArrays();

        if (selectedDesignIds == null || selectedDesignIds.length == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        Designs designs = ws.getDesigns();

        if (designs == null || designs.size() == 0) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        int pointSize;
        double begPos;
        double winPos;

        pointSize = (int) getPointSize();
        begPos = 0;
        winPos = 0;

        Map colorMap = (Map) ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP);
        if (colorMap == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        ArrayList rangeInfos = (ArrayList) colorMap.get(selectedKey);
        if (rangeInfos == null) {
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        // One set per colour range and design category. They are filled in the same order as
        // rangeInfos, so index k in each list matches range k when rendering.
        ArrayList hybridPointSets = new ArrayList(rangeInfos.size());
        ArrayList cghPointSets = new ArrayList(rangeInfos.size());
        ArrayList expressionPointSets = new ArrayList(rangeInfos.size());
        ArrayList ch3PointSets = new ArrayList(rangeInfos.size());
        ArrayList otherPointSets = new ArrayList(rangeInfos.size());
        ArrayList wrapperPointSets = new ArrayList(rangeInfos.size());

        String perfScoreStr = CGHMessages.getMessage(31184);
        String logRatioStr = CGHMessages.getMessage(31183);

        for (int i = 0; i < rangeInfos.size(); i++) {
            hybridPointSets.add(new HashSet());
            cghPointSets.add(new HashSet());
            expressionPointSets.add(new HashSet());
            ch3PointSets.add(new HashSet());
            otherPointSets.add(new HashSet());
            wrapperPointSets.add(new HashSet());

        }
        // Points, Strings
        HashMap pointArrayMap = null;
        if (bStorePoints) {
            pointArrayMap = new HashMap();
        }

        Util.DATATYPE datatypeToPlot = getDataType();

        ArrayList hits = new ArrayList();

        double value;

        try {

            // Each design is sorted into exactly one category. A wrapper design wins over its type
            // string, and unknown types fall into "other".
            for (int i = 0; i < selectedDesignIds.length; i++) {
                Design iDesign = ws.getDesigns().getDesignById(
                        selectedDesignIds[i]);
                boolean bExpression = false, bCgh = false, bChip = false, bOther = false, bCh3 = false, bWrapper = false;

                if (iDesign instanceof IDesignWrapper) {
                    bWrapper = true;
                } else if ("expression"
                        .equalsIgnoreCase(iDesign.getType())) {
                    bExpression = true;
                } else if ("CGH"
                        .equalsIgnoreCase(iDesign.getType())) {
                    bCgh = true;
                } else if ("CHIP".equalsIgnoreCase(iDesign
                        .getType())) {
                    bChip = true;
                } else if ("CH3".equalsIgnoreCase(iDesign
                        .getType())) {
                    bCh3 = true;
                } else {
                    bOther = true;
                }

                MicroArrayInfo[] selectedArrays = experiment
                        .getSelectedArraysForDesign(iDesign.getId());

                if (selectedArrays == null || selectedArrays.length == 0) {
                    continue;
                }
                int userTrueStart = (int) getMinPos();
                int userTrueStop = (int) getMaxPos();

                int[] pos = iDesign.getStartPos(getChrName());
                if (pos == null)
                    continue;
                ArrayList probeNameArr = null;
                ArrayList probeDescArr = null;
                // Failures while loading probe names and descriptions are ignored on purpose; the
                // popups then leave out those lines.
                try {
                    if (this.bStorePoints) {
                        probeNameArr = iDesign.getDataForChrStartStop(
                                "ProbeName",
                                getChrName(), userTrueStart, userTrueStop);
                        probeDescArr = iDesign
                                .getDataForChrStartStop(
                                        "Description",
                                        getChrName(), userTrueStart, userTrueStop);
                    }
                } catch (Exception e) {

                }
              ArrayList probeScoreList = new ArrayList();
                try {
                    if (selectedKey.equals(perfScoreStr)) {
                        probeScoreList = iDesign
                                .getData("PerformanceScore",getChrName());
                    }
                } catch (Exception e) {
                    // A failure here only stops drawing when performance score is selected, and it
                    // then returns from the whole method without rendering anything.
                    if (selectedKey.equals(perfScoreStr)) {
                        if ((probeScoreList == null || probeScoreList.size() <= 0)) {
                            objLogger
                                    .error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                            System.out
                                    .println("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                            e.printStackTrace();
                            return;
                        }
                    }
                }

                int beginI = 0;
                int endI = 0;

                for (int iIndex = 0; iIndex < selectedArrays.length; iIndex++) {
                    IMicroArray iArray = selectedArrays[iIndex].getArray();
                    // The "_expanded" suffix is stripped on both sides, so an expanded array and
                    // its base array count as the same array when filtering to arrayId.
                    if(arrayId!= null && !arrayId.replaceAll("_expanded", "").equals(iArray.getId().replaceAll("_expanded", ""))) continue;
                    float[] lRs = iArray.getLogRatios(getChrName());
                    double lRatio = 0.0d;
                    int m = 0;
                    int q = 0;

                    // pos must be sorted ascending for binarySearch. A negative result encodes the
                    // insertion point as -(ip) - 1, so with pos {100, 200, 300} and start 150 the
                    // result is -2 and beginI becomes 1.
                    beginI = Arrays.binarySearch(pos, userTrueStart);
                    // if not found uses the insertion point, i.e. the index
                    // of the first value bigger than userTrueStart
                    beginI = beginI < 0 ? -beginI - 1 : beginI;
                    // Clamping to pos.length keeps the loop below empty instead of reading past
                    // the end when the start lies beyond the last probe.
                    beginI = beginI >= pos.length ? pos.length : beginI;

                    // endI is exclusive in the loop below, so a probe lying exactly at
                    // userTrueStop is found at its own index and left out.
                    endI = Arrays.binarySearch(pos, userTrueStop);
                    // if not found uses index for the smallest value bigger than
                    // userTrueStop
                    endI = endI < 0 ? -endI - 1 : endI;
                    endI = endI >= pos.length ? pos.length : endI;

                    if (iDesign != null) {
                        try {
                            Object prefs = ws
                                    .get(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE);
                            if (prefs != null && ((Boolean) prefs) == true) {
                                hits = iDesign.getData(
                                        "NumPMHits",
                                        getChrName());
                            }
                        } catch (CGHException e) {
                            e.printStackTrace();
                        } catch (IncompleteImportException e) {
                            e.printStackTrace();
                        }
                    }

                    // lRs, hits, probeScoreList, probeNameArr and probeDescArr are all indexed by
                    // the same j as pos, so each is taken to run parallel to the design's start
                    // positions for this chromosome.
                    for (int j = beginI; j < endI; j++) {
                        lRatio = lRs[j];

                        if (Double.isNaN(lRatio)) {
                            continue;
                        }

                        value = Double.NaN;

                        int thispos = Integer.valueOf(pos[j]).intValue();
                        if (selectedKey.equals(perfScoreStr)) {
                            if ((probeScoreList == null || probeScoreList
                                    .size() <= 0)) {
                                objLogger
                                        .error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                                // This return also happens before any rendering, so no points are
                                // drawn for any design.
                                return;
                            }
                            try {
                                Object probeScore = probeScoreList.get(j);
                                if (probeScore instanceof Float) {
                                    Float fValue = (Float) probeScore;
                                    value = fValue.floatValue();
                                } else {
                                    value = ((Double) (probeScore)).doubleValue();
                                }
                            } catch (Exception e) {
                                objLogger
                                        .error("ChromosomeDataPane:drawScatterPlotOld(): Error while getting Probe Score value");
                                e.printStackTrace();
                            }

                        } else if (selectedKey.equals(logRatioStr)) {
                            try {
                                value = lRatio;
                            } catch (Exception e) {
                                objLogger
                                        .error("ChromosomeDataPane:drawScatterPlotOld(): Error while getting Log Ratio value");
                                e.printStackTrace();
                            }

                        }

                        if (Double.isNaN(value)) {
                            continue;
                        }

                        Point point = null;
                        int rangeInfoLength = rangeInfos.size();
                        // The ranges are not made exclusive, so a value inside overlapping ranges
                        // is added once to each matching range's set and drawn once per range
                        // colour.
                        for (int k = 0; k < rangeInfoLength; k++) {

                            RangeInfo rangeInfo = (RangeInfo) rangeInfos.get(k);

                            double upper = rangeInfo.max;
                            double lower = rangeInfo.min;

                            if (value > upper || value < lower)
                                continue;

                            java.util.Set set = null;
                            // A probe with more than one NumPMHits entry goes into the hybrid set
                            // no matter what the design type is. hits keeps whatever the last
                            // design loaded, so it is only refreshed when key 30364 is true.
                            if (hits != null && hits.size() > j
                                    && ((Integer) hits.get(j)).intValue() > 1) {
                                set = (java.util.Set) hybridPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    hybridPointSets.set(k, set);
                                }
                            } else if (bExpression) {
                                set = (java.util.Set) expressionPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    expressionPointSets.set(k, set);
                                }
                            } else if (bCgh) {
                                set = (java.util.Set) cghPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    cghPointSets.set(k, set);
                                }
                            } else if (bWrapper) {
                                set = (java.util.Set) wrapperPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    wrapperPointSets.set(k, set);
                                }
                            } else if (bCh3) {
                                set = (java.util.Set) ch3PointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    ch3PointSets.set(k, set);
                                }
                            } else {
                                set = (java.util.Set) otherPointSets.get(k);
                                if (set == null) {

                                    set = new HashSet();
                                    otherPointSets.set(k, set);
                                }
                            }
                            // The position is always taken from the log ratio, even when the
                            // colour range was picked by performance score; value only decides
                            // which range buckets the point falls into.
                            point = getPoint(lRatio, thispos, datatypeToPlot);
                            if (bStorePoints) {
                                StringBuffer popupText = new StringBuffer();
                                popupText.append("&nbsp;<b>Array Name:</b> ")
                                        .append(iArray.getName())
                                        .append("<br>&nbsp;")
                                        .append("<b>Logratio:</b> ")
                                        .append(lRatio);

                                if (!CGHUtil.isOldVersion(iArray.getCghVersion())) {
                                    if (probeNameArr != null
                                            && j < probeNameArr.size()) {
                                        popupText
                                                .append("<br>&nbsp;")
                                                .append("<b>Probe Name:</b> ");
                                        popupText.append(probeNameArr.get(j));

                                    }
                                    String desc = null;
                                    if (probeDescArr != null
                                            && j < probeDescArr.size()) {
                                        desc = (String) probeDescArr.get(j);
                                    }

                                    if (desc != null
                                            && desc.trim().length() > 0) {
                                        popupText.append("<br>&nbsp;")
                                                .append("<b>Desc:</b> ");
                                        popupText.append(desc);

                                    }

                                }
                                // Points act as map keys, so two probes landing on the same pixel
                                // keep only the last popup text; the HashSets likewise merge them
                                // into one drawn point.
                                pointArrayMap.put(point, popupText.toString());
                            }
                            set.add(point);

                        }
                    }
                }
            }

            // The popup map is published only when points are stored. When bStorePoints is false,
            // pointArrayMap stays null and is never touched.
            if (bStorePoints) {
                ws.set(CGHWorkspaceKeys.HT_DATA_POINTS_INFO, pointArrayMap);
            }

            for (int j = 0; j < rangeInfos.size(); j++) {

                Color color = ((RangeInfo) rangeInfos.get(j)).color;
                renderPoints(g, pointSize, (HashSet) hybridPointSets.get(j),
                        (HashSet) cghPointSets.get(j),
                        (HashSet) expressionPointSets.get(j),
                        (HashSet) otherPointSets.get(j),
                        (HashSet) wrapperPointSets.get(j), color, 0,
                        (HashSet) ch3PointSets.get(j));

            }

        } catch (CGHException e) {
            String msg = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    e.getMessage(), msg, JOptionPane.ERROR_MESSAGE);
            return;
        } catch (IncompleteImportException e) {
            String msg = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                    e.getMessage(), msg, JOptionPane.ERROR_MESSAGE);
            return;
        }finally {
              CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      		CGHUIManager.frame.getGlassPane().setVisible(false);
        }

    }

    /**
     * A fixed point size always yields 6.0. Otherwise key 117 is parsed again each time, so
     * changes to that setting show up on the next paint.
     */
    protected double getPointSize() {
        if (isFixedPointSize()) {
            pointSize = 6.0;
        } else {
            if (ws.get(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE) != null)
                pointSize = Double.parseDouble(ws.get(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE)
                        .toString());
            else
                pointSize = 6.0;// default value in case nothing is set
        }

        return pointSize;
    }

    protected void setPointSize(double value) {
        this.pointSize = value;
    }

    @Override
    public void setDefaultCursor() {

        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    protected void plotStats(Graphics2D g) {
        String designId = (String) ws
                .get(CGHWorkspaceKeys.DESIGN_PANE);
        // With no design id under key 5, the first design of the selected experiment is used.
        if (designId == null) {// take the first selected design.
            Experiments expts = ws.getExperiments();
            Experiment ei = null;
            if (expts != null)
                ei = expts.getSelectedExperiment();
            if (ei != null) {
                String[] dIds = ei.getDesignIds();
                if (dIds != null && dIds.length > 0) {
                    designId = dIds[0];
                }
            }
        }
        CalibrationResult calResult = null;
        if (designId != null) {
            CalibrationResults results = (CalibrationResults) ws
                    .get(CGHWorkspaceKeys.CALIBRATION_RESULTS);
            if (results != null && results.getCalibrationResultList().size() > 0) {
                calResult = results.getCalibrationResult(designId);
            }
        }

        // A mean of exactly zero is treated the same as a missing result, so a truly zero mean
        // draws no bands.
        if (calResult == null || calResult.getMean() == 0) {
            objLogger.warn("CalibrationResult is not prepared yet");

            return;
        }
        double mean = calResult.getMean();
        double std = calResult.getStdDeviation();
        // plot Mean +- STD
        Point p1 = getPoint(mean - std, 0, Util.DATATYPE.log10ratio);

        // The band spans from position 0 to the view's max position, capped at the chromosome's
        // end for this build so it does not run past the chromosome.
        double ury = getMaxPos();

        // make sure not to size the genome beyond the scale of the
        // chromosome view
        try {
            if (ury > GenomeBuild.getChrMaxStop(buildName, chrName)) {

                ury = GenomeBuild.getChrMaxStop(buildName, chrName);
            }
        } catch (CGHException e) {
            objLogger.fatal(e);
        } catch (IncompleteImportException e) {
            objLogger.fatal(e.toString());
        }
        Point p2 = getPoint(mean + std, ury, Util.DATATYPE.log10ratio);

        Composite composite = g.getComposite();
        Color c = g.getColor();
        g.setColor(Color.gray);
        // At 0.15 alpha, the inner mean plus or minus one std area is filled twice, then covered
        // again by the two std band. It ends up three layers dark, so the inner band looks darker.
        g.setComposite(tenthBlend);
        g.fillRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
        g.fillRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
        // plot Mean +- 2*STD
        Point p3 = getPoint(mean - 2 * std, 0, Util.DATATYPE.log10ratio);
        Point p4 = getPoint(mean + 2 * std, ury, Util.DATATYPE.log10ratio);
        g.fillRect(p3.x, p3.y, p4.x - p3.x, p4.y - p3.y);
        g.setComposite(composite);
        g.setColor(c);
    }

    /**
     * Returns true only when aberration display is switched on and key 502 holds at least one
     * result; it draws nothing itself.
     */
    protected boolean plotAberration(Graphics2D g) {
        AberrationResults results = null;
        Boolean showAberration = (Boolean) (ws
                .get(CGHWorkspaceKeys.ABERRATION_FLAG));
        Object key = null;
        // Workspace key 301 must hold a Boolean; a null value throws here.
        if (showAberration.booleanValue() == false) {
            return false;
        }
        key = ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

        boolean goodToPlot = false;

        results = (AberrationResults) key;

        if (results != null) {
            ArrayList result_obj = results.getResults();
            if (result_obj != null && result_obj.size() >= 1) {
                goodToPlot = true;
            }
        }

        return goodToPlot;
    }

    protected void callDrawAbrResult(Graphics2D g) {
        AberrationResult each = null;
        // posIndex is reset before each pass and then bumped once per drawn result, so each array
        // gets its own slot index.
        posIndex = 0;
        int i;
        AberrationResults abrrs = (AberrationResults) (ws .get(CGHWorkspaceKeys.ABERRATION_RESULTS));
        ArrayList results = abrrs.getResults();
        Experiment experiment = ws.getExperiments().getSelectedExperiment();
        for (i = 0; i < results.size(); i++) {
            each = (AberrationResult) results.get(i);
            if(arrayId!= null && !arrayId.replaceAll("_expanded", "").equals(each.getArrayID().replaceAll("_expanded", ""))) continue;
            if (each.isSelected() == false) {
                continue;
            }
            int start = 0;
            int iColor = experiment.getArrayColor(each.getArrayID());
            // The colour lookup falls back to the "_expanded" id when the plain array id has no
            // colour, shown by a return of -1.
            if(iColor == -1){
                iColor = experiment.getArrayColor(each.getArrayID()+ "_expanded");
            }
            drawAbrResult(g, each, iColor);
        }
    }

    protected void drawAbrResult(Graphics2D g, AberrationResult result, int color) {
        if (result == null || result.isAberrationCalculated == false) {
            objLogger.debug("Aberration result is not set");
            return;
        }
        posIndex++;

        String type = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();

        String[] chrs = result.getDesignInfo().getChrNames();
        for (int ii = 0; ii < chrs.length; ii++) {
            if (getChrName().equalsIgnoreCase(chrs[ii]) == false) {
                continue;
            }
            // types 0 and 4 are drawn as z-scores, types 1 to 3 as intervals
            if (type.equals("0")
                    || type.equals("4")) {
                drawZScore(g, result, color, result.getArrayID(),
                        posIndex, ii);
            } else if (type.equals("1")
                    || type.equals("2")
                    || type.equals("3")) {
                try {
                    drawInterval(g, result.getAberrantIntervals(chrs[ii]),
                            color, result.getArrayID(), posIndex);
                } catch (AnalysisException e) {
                    objLogger
                            .warn("NO such aberration type defined for rendering: "
                                    + type);
                    return;
                }
            } else {
                objLogger
                        .warn("NO such aberration type defined for rendering: "
                                + type);
                return;
            }
        }
    }

    /**
     * Recursively collects the vertices of an interval outline into xl and yl: the entry at the
     * parent level, the interval mean at begPos, the children in order, the mean at endPos, and
     * back to the parent level.
     */
    private void getAberrationResultFrom(float fval, AberrantInterval Interval,
            ArrayList<Integer> xl, ArrayList<Integer> yl, ArrayList drawing_segs) {

        if (Interval == null)
            return;
        double y;
        double rp_beg, rp_end, lP_mean, rP_mean;
        y = fval;
        float mean = Interval.mean;
        lP_mean = mean;
        rP_mean = mean;
        rp_beg = Interval.begPos;
        rp_end = Interval.endPos;

        Point mouseAt = getPoint(y, rp_beg, Util.DATATYPE.log10ratio);
        Point pTemp1 = getPoint(lP_mean, rp_beg, Util.DATATYPE.log10ratio);
        Point pTemp2 = getPoint(rP_mean, rp_end, Util.DATATYPE.log10ratio);
        Point pTemp3 = getPoint(y, rp_end, Util.DATATYPE.log10ratio);

        // add all vertex in the same parent (same segments)

        xl.add(Integer.valueOf(mouseAt.x));
        yl.add(Integer.valueOf(mouseAt.y));

        xl.add(Integer.valueOf(pTemp1.x));
        yl.add(Integer.valueOf(pTemp1.y));
        // Records a segment when the parent level is zero or has the opposite sign to this
        // interval's mean. them holds the mean, then the screen y at begPos and at endPos.
        if (y == 0 || (y < 0 && mean > 0) || (y > 0 && mean < 0)) {
            float[] them = new float[3];
            them[0] = mean;
            them[1] = mouseAt.y;
            them[2] = pTemp3.y;
            drawing_segs.add(them);
        }

        // if there is any child interval(s) available. Then should go with it
        ArrayList myChildren = Interval.children;
        if (myChildren != null && myChildren.size() > 0) {

                AberrantInterval child;
            for (Iterator<AberrantInterval> iterator = myChildren.iterator(); iterator.hasNext();) {
                child = iterator.next();
                // Children are drawn relative to this interval's mean, so each level of nesting
                // steps off its parent's level rather than off zero.
                getAberrationResultFrom(Interval.mean, child, xl, yl,drawing_segs);
            }

        }

        // add all vertex in the same parent (same segments)
        
        xl.add(Integer.valueOf(pTemp2.x));
        yl.add(Integer.valueOf(pTemp2.y));

        xl.add(Integer.valueOf(pTemp3.x));
        yl.add(Integer.valueOf(pTemp3.y));

        

    }
    protected void drawCommAbrResult(Graphics2D gr) {
        CommonAberrantInterval[] chrInvls = null;
        Experiments experiments = ws.getExperiments();
        if(experiments == null) return;
        Experiment exp = experiments.getSelectedExperiment();
        if (exp == null) return;

        CommonAberrationResult comAbrResult = (CommonAberrationResult)WorkSpace.getInstance().
                get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT);
        if (comAbrResult == null)
            return;

        CommonAberrantInterval[][] commonInvls =
                comAbrResult.getCommonIntervals();
        // Only the first non-empty array whose chromosome matches this pane is drawn; the name of
        // each array is taken from its first interval.
        for (int i = 0; i < commonInvls.length; i++) {
            if (commonInvls[i].length > 0) {
                String chr = commonInvls[i][0].getChrName();
                if (getChrName().equalsIgnoreCase(chr)) {
                    chrInvls = commonInvls[i];
                    drawCommonAberrationForChromosome(gr, chrInvls);
                    return;
                }
            }
        }
    }
    public void drawCNVRIntervals(Graphics2D gr) {
        Experiments experiments = ws.getExperiments();
        if (experiments == null) return;
        Experiment exp = experiments.getSelectedExperiment();
        if (exp == null) return;

        CNVRResult cnvrResult = (CNVRResult) WorkSpace.getInstance().
                get(21183);
        if (cnvrResult == null)
            return;

        CNVRInterval[][] cnvrInvls = cnvrResult.getCNVRIntervals();
        CNVRInterval[] chrInvls;
        String chr;
        for (int i = 0; i < cnvrInvls.length; i++) {
            if (cnvrInvls[i].length > 0) {
                chr = cnvrInvls[i][0].getChrName();
                // CNVR intervals can name the chromosome with or without a three-character prefix,
                // so both forms are matched; substring(3) requires the pane name to have at least
                // 3 characters.
                if (getChrName().substring(3).equalsIgnoreCase(chr)
                    || getChrName().equalsIgnoreCase(chr)) {
                    chrInvls = cnvrInvls[i];
                    drawCNVRForChromosome(gr, chrInvls);
                    return;
                }
            }
        }
    }

    private void drawCNVRForChromosome(Graphics2D g1, CNVRInterval[] intervals) {
        CNVRInterval item;
        GeneralPath genPath = new GeneralPath();
        Rectangle2D.Double gram;
        double y = 0;
        double height;
        int stPos = 0;
        int endPos = 0;
        int xOffSet = 4;
        Point pt1 = null;
        Point pt2 = null;
        gram = new Rectangle2D.Double();
        g1.setColor(new Color(0, 128, 00));

        for (int i = 0; i < intervals.length; i++) {
            item = intervals[i];
            stPos = item.begPos;
            endPos = item.endPos;
            pt1 = getPoint(0.0, stPos, Util.DATATYPE.log10ratio);
            pt2 = getPoint(0.0, endPos, Util.DATATYPE.log10ratio);
            y = pt1.y;
            height = pt2.y - pt1.y;
            // Each CNVR interval becomes a box across the pane width, inset 4 pixels on each side,
            // spanning its genomic start and end; only outlines are drawn.
            gram.setFrame(xOffSet, y, img.getWidth() - 2 * xOffSet, height);
            genPath.append(gram, false);
        }
        g1.draw(genPath);
    }

    /**
     * Limits pt.y to the range from getMinPos() to getMaxPos(), truncating to int.
     */
    private void boundaryCorrection(Point pt) {
        if (pt.y > getMaxPos())
            pt.y = (int)getMaxPos();
        else if (pt.y < getMinPos())
            pt.y = (int)getMinPos();
    }
    protected void drawZScore(Graphics2D g1, AberrationResult calResult, int bgColorInt,
                              String arrayId, int index, int chr) {
        double startPos = 0;
        double endPos = 0;

        double prevLogRatio = 0.0;
        double logRatio = 0.0;
        boolean show = true;
        double height;

        String needCorrect = WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();

        Color rectColor = new Color(bgColorInt);

        int abrWidth = getAbrbarWidth();
        int abrspace = abrWidth;
        Composite comp = g1.getComposite();

        Point pt1 = null;
        Point pt2 = null;

        boolean[][] needToSortFlag;

        IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayId);

        // When the array is missing and non-unique probes are expanded, the array may be stored
        // under the id with "_expanded" added.
        if (microArray == null && Design.isNonUniqueProbesExpanded() &&
            !arrayId.endsWith("_expanded")) {
            microArray = ws.getMicroArrays().getMicroArrayByID(
                arrayId + "_expanded");
        }

        Design design = null;
        // If no array is found, the design can still be taken from the selected experiment, but
        // only when workspace setting 401 is true; that value is unboxed, so it must be set.
        if (microArray == null) {
            boolean useSelectedExp = (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
            if (useSelectedExp) {
                Experiment exp = ws.getSelectedExperiment();
                if (exp != null) {
                    MicroArrayInfo microarrayInfo = exp.getArrayById(arrayId);
                    if (microarrayInfo != null) {
                        design = microarrayInfo.getArray().getDesign();
                    }

                }
            }
        }
        else {
            design = ws.getDesigns().getDesignById(microArray.getDesignIdentifier());
        }
        if (design == null) {
            objLogger.fatal("design is null! I can not get the design Type...");
            return;
        }

        // Rendering type follows the design: expression first, then the wrapper type, then CGH.
        // Anything else uses the default type.
        int renderingType = oldAberrationOtherRenderingType;
        if ("expression".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationExpressionRenderingType;
        }
        else if (design instanceof IDesignWrapper) {
            renderingType = oldAberrationCGH_SNPRenderingType;
        }
        else if ("CGH".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationCGHRenderingType;
        }

        GeneralPath genPath = new GeneralPath();

        float[] logRatioArray = calResult.getAberrationResultForChr(chr);
        needToSortFlag = calResult.getFilterFlag();
        int[] startPosArr = calResult.getDesignInfo().getStartPos()[chr];

        g1.setPaint(rectColor);

        // Each step joins probe j-1 to probe j, so indexing starts at 1; a chromosome with fewer
        // than two probes draws nothing.
        int begIndex = 1;
        int expectedColIndex = 0;
        int colIndex = expectedColIndex;

        // Two passes: the second one resumes after the centromere where the first stopped.
        for (int i = colIndex; i < 2; i++) {
            colIndex = 0;
            genPath = new GeneralPath();
            // begIndex advances with j, so after a break at the centromere the second pass resumes
            // from the interval that overlaps it, and the skip loop at the end of the pass moves
            // past it.
            for (int j = begIndex; j < logRatioArray.length; ++j, ++begIndex) {
                logRatio = logRatioArray[j];
                show = true;
                if (needToSortFlag != null && needToSortFlag[chr][j] == false) {
                    show = false;
                }
                // A step whose previous and current ratios are both zero draws nothing, so it is
                // skipped before the positions are read; prevLogRatio still holds the value from
                // the last step that was drawn.
                if ((prevLogRatio == 0) && (logRatio == 0)) {
                    continue;
                }

                startPos = startPosArr[j - 1];
                endPos = startPosArr[j];
                prevLogRatio = logRatioArray[j - 1];

                if (needToSortFlag != null && needToSortFlag[chr][j - 1] == false) {
                    show = false;
                }

                // With setting 302 equal to "0", a step that spans the centromere ends the current
                // pass, so no polygon bridges the gap between the two arms.
                if (needCorrect.equals("0") &&
                    isOverlappingCentromere(startPos, endPos)) {
                    begIndex = j;
                    break;
                }

                if (needCorrect.equals("0")) {
                    // Scale only if centromere not involved.
                    if (prevLogRatio != 0) {
                        // In that same mode the raw values are divided by 20 before clamping; for
                        // example 4.0 becomes 0.2.
                        prevLogRatio = prevLogRatio / 2 / 10;
                    }
                    if (logRatio != 0) {
                        logRatio = logRatio / 2 / 10;
                    }
                }
                // Both ends are clamped to plus or minus MAXLOGFOLD so no polygon or bar is drawn
                // outside the plotted ratio range.
                if (prevLogRatio > Util.CONSTANTS.MAXLOGFOLD) {
                    prevLogRatio = Util.CONSTANTS.MAXLOGFOLD;
                }
                if (prevLogRatio <
                    -Util.CONSTANTS.MAXLOGFOLD) {
                    prevLogRatio = -Util.CONSTANTS.
                        MAXLOGFOLD;
                }
                if (logRatio > Util.CONSTANTS.MAXLOGFOLD) {
                    logRatio = Util.CONSTANTS.MAXLOGFOLD;
                }
                if (logRatio < -Util.CONSTANTS.MAXLOGFOLD) {
                    logRatio = -Util.CONSTANTS.MAXLOGFOLD;
                }
                // Filtered probes are flattened to zero rather than skipped, so the step keeps its
                // place in the path with no height.
                if (!show) {
                    logRatio = 0f;
                    prevLogRatio = 0f;
                }

                pt1 = getPoint(prevLogRatio, startPos,
                               Util.DATATYPE.log10ratio);
                pt2 = getPoint(logRatio, endPos,
                               Util.DATATYPE.log10ratio);
                Point pt1_1 = getPoint(0, startPos, Util.DATATYPE.log10ratio);

                int rightStart = pt1_1.x;

                // Closed five-point outline from the zero line at startPos, out to the previous
                // ratio, across to the current ratio at endPos, and back to the zero line.
                genPath.append(new Polygon(new int[] {
                                           pt1_1.x, pt1.x, pt2.x, pt1_1.x, pt1_1.x
                },
                                           new int[] {
                                           pt1.y, pt1.y, pt2.y, pt2.y, pt1.y
                }, 5), false);

                height = pt2.y - pt1.y;
                // Bars are at least 2 pixels tall so very short intervals stay visible.
                if (height < 2) height = 2;

                if ((prevLogRatio != 0 || logRatio != 0) && showAbrBar() &&
                    aberrationLegendVisible) {
                    int origin = 0;
                    Point orig;
                    if ( (prevLogRatio > 0.0 || logRatio > 0.0))
                        {

                        orig = transformValue(Util.CONSTANTS.MAXLOGFOLD, true);
                        origin = orig.x;
                        // Bars for gains are placed in from the positive edge, in a slot chosen
                        // from the colour value modulo 9 (0 to 8); Math.abs keeps the slot
                        // non-negative because ARGB ints are often negative. Bars for losses use
                        // index instead.
                        int flag = Math.abs(bgColorInt) % 9;
                        origin -= (2 * abrWidth + flag * abrspace);
                        // Gain bars are kept on the data side of the zero line, never crossing
                        // into the loss half.
                        if (origin < rightStart) {
                            origin = rightStart;
                        }
                    }
                    else {
                        orig= transformValue( -Util.CONSTANTS.MAXLOGFOLD, true);

                        origin = orig.x;

                        origin += (abrWidth + index * abrspace);
                        if (origin > rightStart) {
                            origin = rightStart;
                        }

                    }

                    g1.fillRect(origin, pt1.y, abrWidth - 1, (int) height);
                }
            }

            // Rendering type 36 fills the area with the translucent blend; 37 fills it with a 5x5
            // hatched texture and outlines it. Any other type ends the method, so the second pass
            // never runs.
            if (renderingType == FILLED_AREA) {
                g1.setComposite(quarterBlend);
                g1.fill(genPath);
                g1.setComposite(comp);
            }
            else if (renderingType == LEFT_HATCHED_AREA) {
                Paint oldPaint = g1.getPaint();
                // The texture tile is a transparent 5x5 image with a diagonal and a top line in
                // the array colour, repeated across the fill.
                BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
                TexturePaint paint = new TexturePaint(img, new Rectangle(0, 0, 5, 5));
                Graphics2D g2d = img.createGraphics();

                g2d.setColor(rectColor);
                g2d.setComposite(quarterBlend);
                g2d.drawLine(0, 0, 4, 4);
                g2d.drawLine(0, 0, 4, 0);
                g2d.setComposite(comp);
                g1.setPaint(paint);
                g1.fill(genPath);
                g1.setPaint(oldPaint);
                g1.setComposite(quarterBlend);
                g1.draw(genPath);
                g1.setComposite(comp);
            }
            else {
                return;
            }
            // Before the second pass begIndex moves past every step that overlaps the centromere,
            // so the second arm starts on the first step outside it.
            int k = begIndex;
            for (; k < logRatioArray.length; ++k) {
                if (isOverlappingCentromere(startPosArr[k - 1], startPosArr[k])) {
                    begIndex++;
                }
                else
                    break;
            }
        }

    }

    protected int getAbrbarWidth() {
        return aberrationWidth;
    }

    public void setAbrBarWidth(int width) {
        this.aberrationWidth = width;
    }

    /**
     * Draws each segment as a box from the zero line out to its mean ratio, plus an optional
     * marker bar. Segments with a zero mean or lying wholly outside the visible position range are
     * skipped.
     */
    protected void drawInterval(Graphics2D g1, Interval[] intervals,
                                int bgColorInt,
                                final String arrayId, int index) {

        double stPos = 0;
        double endPos = 0;
        double LogRatio = 0.0;
        double midPos = 0;

        Color rectColor = new Color(bgColorInt);
        int abrWidth = getAbrbarWidth();
        int abrspace = abrWidth;
        Composite comp = g1.getComposite();
        g1.setPaint(new Color(bgColorInt));
        Interval item;

        IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayId);

        if (microArray == null && Design.isNonUniqueProbesExpanded() &&
            !arrayId.endsWith("_expanded")) {
            microArray = ws.getMicroArrays().getMicroArrayByID(
                arrayId + "_expanded");
        }

        Design design = null;
        if (microArray == null) {
            boolean useSelectedExp = (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
            if (useSelectedExp) {
                Experiment exp = ws.getSelectedExperiment();
                if (exp != null) {
                    MicroArrayInfo microarrayInfo = exp.getArrayById(arrayId);
                    if (microarrayInfo != null) {
                        design = microarrayInfo.getArray().getDesign();
                    }

                }
            }
        }
        else
            design = microArray.getDesign();
        if (design == null) {
            objLogger.fatal("design is null, from StepGram renderer! I can not get the design Type...");
            return;
        }
        int renderingType = oldAberrationOtherRenderingType;
        if ("expression".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationExpressionRenderingType;
        }
        else if (design instanceof IDesignWrapper) {
            renderingType = oldAberrationCGH_SNPRenderingType;
        }
        else if ("CGH".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationCGHRenderingType;
        }

        GeneralPath genPath = new GeneralPath();
        for (int i = 0; i < intervals.length; ++i) {
            item = intervals[i];
            LogRatio = item.mean;
            if (LogRatio == 0)
                continue;
            stPos = item.begPos;
            endPos = item.endPos;
            midPos = (stPos + endPos) / 2;
            if ( (item.endPos) < getMinPos()) {
                continue;
            }
            if ( (item.begPos) > getMaxPos()) {
                continue;
            }

            Point pt1 = getPoint(0, stPos, Util.DATATYPE.log10ratio);
            Point pt2 = getPoint(LogRatio, midPos, Util.DATATYPE.log10ratio);
            Point pt3 = getPoint(0, endPos, Util.DATATYPE.log10ratio);
            int x = pt3.x;
            // Height and width are at least 2 pixels so that thin or short segments stay visible.
            int height = pt3.y - pt1.y;
            if (height < 2) height = 2;
            int width = Math.abs(pt2.x - pt1.x);
            if (width < 2) width = 2;
            Rectangle2D.Double gram=null;
            // The box grows from whichever of the zero line or the mean point lies further left,
            // so negative means extend left.
            if (pt2.x > pt1.x) {

                gram = new Rectangle2D.Double(pt1.x, pt1.y, width, height);
            }
            else {
                gram = new Rectangle2D.Double(pt2.x, pt1.y, width, height);

            }

            genPath.append(gram, false);

            if ( (LogRatio != 0) &&
                showAbrBar() && aberrationLegendVisible) {
                int origin = 0;
                Point orig;

                if (LogRatio > 0.0) {
                    orig = transformValue(Util.CONSTANTS.MAXLOGFOLD, true);
                    origin = orig.x;
                    origin -= (2 * abrWidth + index * abrspace);
                    if (origin < x) {
                        origin = x;
                    }

                }
                else {
                    orig= transformValue( -Util.CONSTANTS.MAXLOGFOLD, true);
                    origin = orig.x;
                    origin += (abrWidth + index * abrspace);
                    if (origin > x) {
                        origin = x;
                    }

                }
                g1.fillRect(origin, pt1.y, abrWidth - 1, height);

            }

        }
        if (renderingType == FILLED_AREA) {
            g1.setComposite(quarterBlend);
            g1.fill(genPath);
            g1.setComposite(comp);
        }
        else if (renderingType == LEFT_HATCHED_AREA) {
            Paint oldPaint = g1.getPaint();
            BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
            TexturePaint paint = new TexturePaint(img, new Rectangle(0, 0, 5, 5));
            Graphics2D g2d = img.createGraphics();

            g2d.setColor(rectColor);
            g2d.setComposite(quarterBlend);
            g2d.drawLine(0, 0, 4, 4);
            g2d.drawLine(0, 0, 4, 0);
            g2d.setComposite(comp);
            g1.setPaint(paint);
            g1.fill(genPath);
            g1.setPaint(oldPaint);
            g1.setComposite(quarterBlend);
            g1.draw(genPath);
            g1.setComposite(comp);

        }
    }

    /**
     * Takes precomputed screen polygons. Each bar entry in the data list holds the value, then top
     * y and bottom y in pixels, and null entries are skipped.
     */
    protected void drawInterval(Graphics2D g1, ArrayList<ArrayList> polygonIntervals,
                                int bgColorInt,
                                String arrayId, int index) {
        Color rectColor = new Color(bgColorInt);
        int abrWidth = getAbrbarWidth();
        int abrspace = abrWidth;
        Composite comp = g1.getComposite();
        g1.setPaint(new Color(bgColorInt));

        IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayId);

        if (microArray == null && Design.isNonUniqueProbesExpanded() &&
            !arrayId.endsWith("_expanded")) {
            microArray = ws.getMicroArrays().getMicroArrayByID(
                arrayId + "_expanded");
        }

        Design design = null;
        if (microArray == null) {
            boolean useSelectedExp = (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
            if (useSelectedExp) {
                Experiment exp = ws.getSelectedExperiment();
                if (exp != null) {
                    MicroArrayInfo microarrayInfo = exp.getArrayById(arrayId);
                    if (microarrayInfo != null) {
                        design = microarrayInfo.getArray().getDesign();
                    }

                }
            }
        }
        else
            design = microArray.getDesign();
        if (design == null) {
            objLogger.fatal("design is null, from StepGram renderer! I can not get the design Type...");
            return;
        }
        int renderingType = oldAberrationOtherRenderingType;
        if ("expression".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationExpressionRenderingType;
        }
        else if (design instanceof IDesignWrapper) {
            renderingType = oldAberrationCGH_SNPRenderingType;
        }
        else if ("CGH".equalsIgnoreCase(design.getType())) {
            renderingType = oldAberrationCGHRenderingType;
        }

        GeneralPath genPath = new GeneralPath();
        // The list holds triples: x points, y points and the bar data of one polygon.
        for (int i = 0; i < polygonIntervals.size(); i += 3) {
            ArrayList<Integer> xpoints = polygonIntervals.get(i);
            ArrayList<Integer> ypoints = polygonIntervals.get(i + 1);

            ArrayList<float[]> dataList = (ArrayList<float[]>) polygonIntervals.get(i + 2);
            int[] xArray = CGHUtil.arrayListToIntArray(xpoints);
            int[] yArray = CGHUtil.arrayListToIntArray(ypoints);
            // This 0.45 alpha stays on the graphics object for the marker bars; the fill at the
            // end restores the composite that was saved at entry.
            g1.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.
                SRC_OVER,
                0.45f));
            genPath.append(new Polygon(xArray, yArray, xArray.length), false);

            // The x of the zero ratio is the limit that keeps bars from crossing into the other
            // half.
            int x = transformValue(0.0).x;

            for (int j = 0; j < dataList.size(); j++) {
                float[] data = dataList.get(j);
                if (data == null)
                    continue;

                double value = data[0];
                int height = (int) (data[2] - data[1]);
                if (height < 2)
                    height = 2;

                if ( (showAbrBar()) && aberrationLegendVisible) {
                    int origin = 0;
                    Point orig;

                    if (value > 0.0) {
                        orig= transformValue(Util.CONSTANTS.MAXLOGFOLD);
                        origin = orig.x;
                        origin -= (2 * abrWidth + index * abrspace);
                        if (origin < x) {
                            origin = x;
                        }

                    }
                    else {

                            orig = transformValue(
                                -Util.CONSTANTS.MAXLOGFOLD);
                            origin = orig.x;
                            origin += (abrWidth + index * abrspace);
                            if (origin > x) {
                                origin = x;
                            }

                    }

                    g1.fillRect(origin, (int) data[1], abrWidth - 1, height);
                }

            }
        }

        if (renderingType == FILLED_AREA) {
            g1.setComposite(quarterBlend);
            g1.fill(genPath);
            g1.setComposite(comp);
        }
        else if (renderingType == LEFT_HATCHED_AREA) {
            Paint oldPaint = g1.getPaint();
            BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
            TexturePaint paint = new TexturePaint(img, new Rectangle(0, 0, 5, 5));
            Graphics2D g2d = img.createGraphics();

            g2d.setColor(rectColor);
            g2d.setComposite(quarterBlend);
            g2d.drawLine(0, 0, 4, 4);
            g2d.drawLine(0, 0, 4, 0);
            g2d.setComposite(comp);
            g1.setPaint(paint);
            g1.fill(genPath);
            g1.setPaint(oldPaint);
            g1.setComposite(quarterBlend);
            g1.draw(genPath);
            g1.setComposite(comp);
        }
    }

    /**
     * Draws each nonzero-scored common aberrant interval as a translucent bar on this chromosome,
     * using getPoint for screen coordinates; commonObj must not be null.
     */
    private void drawCommonAberrationForChromosome(Graphics2D g2,
                                                   CommonAberrantInterval[] commonObj) {

        Color amplifiedColor = new Color(0, 128, 0);
        Color deletedColor = Color.RED;

        double calcAbrPercentage = 0;
        double abrPercentsge = 0;
        double caculatedValue = 0;
        double absCalculatedValue = 0;

        Composite originalComposite = g2.getComposite();
        int x, y, width, height;
        int ilength = 0;
        int jlength = commonObj.length;
        g2.setComposite(quarterBlend);
        for (int i = ilength; i < jlength; i++) {
            abrPercentsge = commonObj[i].score;

            //intervals with a zero score are not drawn
            if (abrPercentsge == 0.0) continue;

            double startPos = commonObj[i].begPos;
            // The last interval always ends at its own endPos; both branches of the ternary give
            // the same value for it.
            double stopPos = i < jlength - 1 ? commonObj[i].endPos : commonObj[jlength - 1].endPos;

            // Midpoint of the interval, e.g. begPos 1000 and endPos 3000 give 2000; it is what the
            // centromere check receives.
            double abrExtentsPos = (startPos + stopPos) / 2;          
            // The loop stops at the first interval this check rejects, so later intervals are not
            // drawn either; this class always answers false, so only an override changes that.
            if (isOverlappingCentromere(startPos, abrExtentsPos)) break;

            Point p1 = getPoint(0, startPos, null);
            Point p2 = getPoint(abrPercentsge, startPos, null);

            y = p1.y;

            Point p3 = getPoint(0, stopPos, null);


            // Position runs along y here, so the bar height is the screen span from start to stop;
            // it is clamped to 2 pixels so very short intervals stay visible.
            height = p3.y - p1.y;
            if (height < 2)
                height = 2;

            x = (p1.x < p2.x ? p1.x : p2.x);

            // The score runs along x from the zero line; width is clamped to 2 pixels so tiny
            // scores still show.
            width = Math.abs(p2.x - p1.x);
            if (width < 2)
                width = 2;

            // The side of the zero line picks the color: bars extending right of zero are drawn
            // red, the others green.
            if (p2.x > p1.x) {
                g2.setPaint(deletedColor);
                g2.fillRect(x, y, width, height);
            } else {
                g2.setPaint(amplifiedColor);
                g2.fillRect(x, y, width, height);
            }

            // This check comes after the bar has been drawn and is the last statement in the loop,
            // so it changes nothing in what is painted.
            if (abrPercentsge == 0 || showAbrBar()) continue;


        } //end of for

        // Restore the caller's composite, since the 0.35 alpha blend was set only for these bars;
        // the paint is left as gray, not restored.
        g2.setComposite(originalComposite);
        g2.setPaint(Color.GRAY);

    }

    protected boolean isOverlappingCentromere(double startPos, double abrExtentsPos) {
        return false;
    }

    public double getMinPos() {
        return minPos;
    }

    public double getMaxPos() {
        return maxPos;
    }


    protected boolean showAbrBar() {
        return isShowAbrBar;
    }


    public void setShowAbrBar(boolean val) {
        isShowAbrBar = val;
    }


    /**
        * @return chromosome image
        */
    public final BufferedImage getImage() {
        return img;
    }


    /**
        * Finds the nearest probe start at or after the given position.
        *
        * @param pos
        * @return the nearest probe position, or the given position if none is found
        */
    public static double getNearestProbeAfterPosition(double pos) {
        WorkSpace workspace = WorkSpace.getInstance();
        // Integer.MAX_VALUE is the "not found" sentinel; the final return falls back to pos when
        // no design moved it below that.
        double nearestProbePos = Integer.MAX_VALUE;
        Experiment selectedExperiment = null;
        String[] genomeBuildAndChr = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
        GenomeBuild genomeBuild;
        try {
            // Any missing build, chromosome, experiment or array selection falls back to returning
            // pos unchanged.
            if (genomeBuildAndChr == null) return pos;
            genomeBuild = GenomeBuild.getGenomeBuild(genomeBuildAndChr[0], genomeBuildAndChr[1]);
        } catch (CGHException e) {
            objLogger.fatal(e);
            return pos;
        } catch (IncompleteImportException ie) {
            objLogger.fatal(ie.toString());
            return pos;
        }
        selectedExperiment = workspace.getSelectedExperiment();
        if (selectedExperiment == null) return pos;
        String[] arrayIds = selectedExperiment.getDesignsForSelectedArrays();
        if (arrayIds == null || arrayIds.length == 0) return pos;
        try {
            Designs designs = workspace.getDesigns();
            for (int iCount = 0; iCount < arrayIds.length; iCount++) {
                // Each selected design is asked for start positions from pos up to the build's
                // getMaxChr value; the first entry is taken as that design's closest start, and
                // the smallest over all designs wins.
                ArrayList nearestPosArry = designs.getDesignById(arrayIds[iCount]).
                        getDataForChrStartStop("Start",
                                genomeBuildAndChr[1], (int) pos,
                                (int) genomeBuild.getMaxChr());
                if (nearestPosArry != null && nearestPosArry.size() > 0) {
                    double nearestPos = Double.parseDouble(nearestPosArry.get(0).toString());
                    // Only starts at or after pos count, so a design returning an earlier first
                    // entry is ignored.
                    if ((nearestPos >= pos) && (nearestPos < nearestProbePos)) {
                        nearestProbePos = nearestPos;
                    }
                }
            }
        } catch (CGHException ce) {
            // Lookup errors here are shown to the user in a dialog, unlike build errors above
            // which are only logged.
            String msgTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, ce.getMessage(), msgTitle, JOptionPane.ERROR_MESSAGE);
            return pos;
        } catch (IncompleteImportException ie) {
            String msgTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, ie.getMessage(), msgTitle, JOptionPane.ERROR_MESSAGE);
            return pos;
        }
        // E.g. pos 5000 with designs returning 5200 and 5100 gives 5100; no valid starts gives
        // 5000.
        return (nearestProbePos < Integer.MAX_VALUE) ? nearestProbePos : pos;
    }

    /**
     * Mirror of getNearestProbeAfterPosition: the largest probe start at or before pos across
     * selected designs, or pos when none is found.
     */
    public static double getNearestProbeBeforePosition(double pos) {
        WorkSpace workspace = WorkSpace.getInstance();
        // -1 is the "not found" sentinel, so a real position must be at least 0 to be returned.
        double nearestProbePos = -1;
        Experiment selectedExperiment = null;
        String[] genomeBuildAndChr = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
        GenomeBuild genomeBuild;
        try {
            if (genomeBuildAndChr == null) return pos;
            genomeBuild = GenomeBuild.getGenomeBuild(genomeBuildAndChr[0], genomeBuildAndChr[1]);
        } catch (CGHException e) {
            objLogger.fatal(e);
            return pos;
        } catch (IncompleteImportException ie) {
            objLogger.fatal(ie);
            return pos;
        }
        selectedExperiment = workspace.getSelectedExperiment();
        if (selectedExperiment == null) return pos;
        String[] arrayIds = selectedExperiment.getDesignsForSelectedArrays();
        if (arrayIds == null || arrayIds.length == 0) return pos;

        try {
            Designs designs = workspace.getDesigns();
            for (int iCount = 0; iCount < arrayIds.length; iCount++) {
                ArrayList nearestPosArry = designs.getDesignById(arrayIds[iCount]).
                        getDataForChrStartStop("Start", genomeBuildAndChr[1],
                                (int) genomeBuild.getMinChr(), (int) pos);
                if (nearestPosArry != null && nearestPosArry.size() > 0) {
                    // The last entry of the range from getMinChr up to pos is taken as that
                    // design's closest start before pos.
                    double nearestPos = Double.parseDouble(nearestPosArry.get(nearestPosArry.size() - 1).toString());
                    if ((nearestPos <= pos) && (nearestPos > nearestProbePos)) {
                        nearestProbePos = nearestPos;
                    }
                }
            }
        } catch (CGHException ce) {
            String msgTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, ce.getMessage(), msgTitle, JOptionPane.ERROR_MESSAGE);
            return pos;
        } catch (IncompleteImportException ie) {
            String msgTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, ie.getMessage(), msgTitle, JOptionPane.ERROR_MESSAGE);
            return pos;
        }
        // E.g. pos 5000 with designs returning 4800 and 4900 gives 4900; no valid starts gives
        // 5000.
        return (nearestProbePos > -1) ? nearestProbePos : pos;
    }

    public void saveAsVector() throws IOException, CGHException {

    }

    public boolean isViewRotated() {
        return viewRotated;
    }

    public void setViewRotated(boolean b) {
        viewRotated = b;
    }

    public boolean isGraphLinesVisible() {
        return graphLinesVisible;
    }

    public void setGraphLinesVisible(boolean b) {
        graphLinesVisible = b;
    }

    public boolean isEventVisible() {
        return eventVisible;
    }

    public void setEventVisible(boolean b) {
        eventVisible = b;
    }

    public boolean isAberrationVisible() {
        return aberrationVisible;
    }

    public void setAberrationVisible(boolean b) {
        aberrationVisible = b;
    }

    public boolean isAberrationLegendVisible() {
        return aberrationLegendVisible;
    }

    public void setAberrationLegendVisible(boolean b) {
        aberrationLegendVisible = b;
    }

    public boolean isLohVisible() {
        return lohVisible;
    }

    public void setLohVisible(boolean b) {
        lohVisible = b;
    }

    public boolean isAscnVisible() {
        return ascnVisible;
    }

    public void setAscnVisible(boolean b) {
        ascnVisible = b;
    }

    public boolean isMovingAvergateVisible() {
        return MovingAvergateVisible;
    }

    public void setMovingAvergateVisible(boolean b) {
        MovingAvergateVisible = b;
    }

    public boolean isScatterPlotVisible() {
        return scatterPlotVisible;
    }

    public void setScatterPlotVisible(boolean b) {
        scatterPlotVisible = b;
    }

    public boolean isPentrancePlotVisible() {
        return pentrancePlotVisible;
    }

    public void setPentrancePlotVisible(boolean b) {
        pentrancePlotVisible = b;
    }

    public boolean isLogRatioErrorVisible() {
        return logRatioErrorVisible;
    }

    public void setLogRatioErrorVisible(boolean b) {
        logRatioErrorVisible = b;
    }

    public boolean isCommonAberrationVisible() {
        // Intensity and copy number panes never report common aberrations, whatever the flag
        // holds.
        if (isIntensityPane() || isCopyNumberPane()) return false;
        return commonAberrationVisible;
    }

    public void setCommonAberrationVisible(boolean b) {
        commonAberrationVisible = b;
    }

    public boolean isCnvrVisible() {
        return cnvrVisible;
    }

    public void setCnvrVisible(boolean b) {
        cnvrVisible = b;
    }

    public boolean isGreenIntensityVisible() {
        return isGreenIntensityVisible_old;
    }

    public void setGreenIntensityVisible(boolean b) {
        isGreenIntensityVisible_old = b;
    }

    public boolean isRedIntensityVisible() {
        return isRedIntensityVisible_old;
    }

    public void setRedIntensityVisible(boolean b) {
        isRedIntensityVisible_old = b;
    }


    public boolean isMultipleScaleRequired() {
        return false;
    }

    public boolean isFirstIntensityPane() {
        return false;
    }

    public boolean isSecondIntensityPane() {
        return false;
    }


    public ScaleType getScaleForFirstPane() {
        return ScaleType.DEFAULT_LOG_SCALE;
    }

    public ScaleType getScaleForSecondPane() {
        return ScaleType.SCALE_LOG_0to8;
    }


    /**
     * Maps each array id to its color; a repeated id keeps only the last color.
     */
    private Hashtable createHashTableFromArrayInfo(MicroArrayInfo[] maInfoArryProxy) {
        Hashtable hashTable = new Hashtable();
        for (int iCount = 0; iCount < maInfoArryProxy.length; iCount++) {
            MicroArrayInfo maInfoProxy = maInfoArryProxy[iCount];
            hashTable.put(maInfoProxy.getArray().getId(), new Integer(maInfoProxy.getColor()));
        }        
        return hashTable;
    }

    /**
     * Returns true when the array-to-color map differs from the stored one in size, key order or
     * color; a null argument counts as unchanged. The stored map must be set first, or a non-null
     * argument throws.
     */
    private boolean isMicroArrayAttributesChanged(Hashtable hashArryProxy) {
        boolean changedFlag = false;
        if (hashArryProxy == null) return changedFlag;
        if (oldMicroArrayInfoHashTable.size() != hashArryProxy.size()) {
            return true;
        }
        //compare the two hash for the keys and values
        Enumeration keysEnum = hashArryProxy.keys();
        Enumeration oldHashKeysEnum = oldMicroArrayInfoHashTable.keys();
        // Keys are compared pairwise in enumeration order, so the same ids enumerated in a
        // different order count as changed.
        for (int iCounter = 0; iCounter < hashArryProxy.size(); iCounter++) {
            String oldArrayId = (String) oldHashKeysEnum.nextElement();
            String newArrayId = (String) keysEnum.nextElement();
            if (!oldArrayId.equalsIgnoreCase(newArrayId)) {
                changedFlag = true;
                break;
            }
            // else
            if (((Integer) hashArryProxy.get(newArrayId)).intValue() != ((Integer) oldMicroArrayInfoHashTable.get(newArrayId)).intValue()) {
                changedFlag = true;
                break;
            }
        }
        return changedFlag;
    }

    /**
     * Reports true only when a track present at the same enumeration position in both maps has a
     * different color; a size change or a null map reports false.
     */
    private boolean isVisibleTrackColorChanged(Hashtable currentVisibleTracks) {
        if(currentVisibleTracks == null || oldVisibleTracks == null )   return false;
        //else
        if (currentVisibleTracks.size() != oldVisibleTracks.size()) return false;
        //else
        //compare the two hash for the keys and values
        Enumeration keysEnum = currentVisibleTracks.keys();
        Enumeration oldHashKeysEnum = oldVisibleTracks.keys();
        for (int iCounter = 0; iCounter < currentVisibleTracks.size(); iCounter++) {
            String oldTrackId = (String) oldHashKeysEnum.nextElement();
            String newTrackId = (String) keysEnum.nextElement();
            // Mismatched keys at the same position are skipped rather than treated as a change.
            if (oldTrackId.equalsIgnoreCase(newTrackId)) {
                if (((Integer) currentVisibleTracks.get(newTrackId)).intValue() != ((Integer) oldVisibleTracks.get(newTrackId)).intValue())
                    return true;
            }
        }
        //else
        return false;
    }

    /**
     * @return the array id.
     */
    public String getArrayId() {
        return arrayId;
    }


    public int getImgWidth() {
        if (null != img)
            return img.getWidth();
        else
            return 0;
    }

    public boolean isGenomeView() {
        return isGenomeView;
    }

    public void setGenomeView(boolean isGenomeView) {
        this.isGenomeView = isGenomeView;
    }

    public boolean isFixedPointSize() {
        return fixedPointSize;
    }

    public void setFixedPointSize(boolean fixedPointSize) {
        this.fixedPointSize = fixedPointSize;
    }

    /**
     * Default scale value per type: 8 for SCALE_LINEAR_8 and 4 for all others, including the types
     * that break out of the switch; a null type throws.
     */
    public static int getDefaultValueForScale(ScaleType type) {

        switch (type) {
            case DEFAULT_LOG_SCALE:
                return 4;
            case DEFAULT_LINEAR_SCALE:
                break;
            case SCALE_LOG_0to8:
                break;
            case SCALE_LINEAR_8:
                return 8;
            case SCALE_LINEAR_100to100000:
                return 4;
        }

        return 4;
    }
    public ScaleType getScaleForCopyNumberPane() {
        return ScaleType.DEFAULT_LINEAR_SCALE;
    }

    public boolean isTrack() {
        return isTrack;
    }

    public void setTrack(boolean track) {
        isTrack = track;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }
	
	
}
