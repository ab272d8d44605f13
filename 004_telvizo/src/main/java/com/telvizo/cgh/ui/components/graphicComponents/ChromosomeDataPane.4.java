package com.telvizo.cgh.ui.components.graphicComponents;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.Util;
import com.telvizo.snp.misc.SNPConfig;
import java.awt.Graphics2D;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ChromosomeDataPane extends GraphPane {
    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());
    WorkSpace ws=WorkSpace.getInstance();
	private String oldSelectedExptID;
	private String []oldSelectedArrayIds;
	private String []oldCalibrationArrayIds;
	private Integer oldFilterCounter;
	private Integer oldNestCredit;
	private Integer oldHMMNoOfStates;
	private Float oldHMMFDRQ;
	private boolean oldCentralizationFlag;
	private boolean oldDiploidFlag;
	private boolean oldFuzzyZeroFlag;
	private String oldFenceTrackId;
	private boolean oldIsIncludeFlag;
	private boolean newIsIncludeFlag;
	private boolean oldApplyGLModeStatus;
	private int oldHeight;
	private int oldWidth ;
	private String oldChrName;
	private String oldBuildName;
	private Util.DATATYPE oldSourceType;
	private boolean oldShowScatter;
	private boolean oldShowIntensity;
	private int oldPointSize;
	private String oldMVWinSize;
	private String oldMVAlgo;
	private int oldMVLineWidth;
	private boolean oldShowMA;
	private boolean oldShowAbr;
	private boolean oldShowEvent;
	private boolean oldShowChIPProbes;
	private boolean oldShowChIPConekLine;
	private boolean oldChIPParamsChanged;
	private boolean oldNestingFlag;
	private boolean oldAnnotationTrack;
	private boolean oldOverLaidTracks;
	private boolean oldInterArray;
	private boolean oldIntraArray;
	private String oldStaticType;
	private double oldZThreshold;
	private boolean oldCurrShowScatterInThisView;
	private boolean oldCurrShowMAInThisView;
	private boolean oldCurrShowAbrThisView;
	private boolean oldCurrShowAbrLegendThisView;
	private boolean oldCurrShowAscnThisView;
	private boolean oldCurrShowLohThisView;
	private boolean oldCurrShowEventThisView;
	private boolean oldCurrChipShowProbes;
	private boolean oldCurrChipShowConekLine;
	/**
	 * Starts true, so custom data counts as enabled before the first recorded state.
	 */
	private boolean oldDrawCustomDataStatus = true;
	private boolean chipConekLineVisible = false;
	private boolean chipProbesVisible = false;
	private Hashtable oldMicroArrayInfoHashTable =null;
	private Hashtable oldVisibleTracks =null;
	// chromosome related data

	public String chrName; /* Chromosome Name */
    private String buildName;  /* reference genome build name*/
	private boolean oldCurrShowPenetrancePlotInThisView;
	private boolean oldCurrShowCommonAberrationPlotInThisView;
	private boolean oldCurrShowCNVRInThisView;
	private boolean oldScatterPlotToolTipVisible;
	private CommonAberrationResult oldCommonAberrationNode;
	private CNVRResult oldCNVRNode;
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
	protected int oldScatterPlotCHIPRenderingType;
	protected int oldGreenCHIPRenderingType;
	protected int oldRedCHIPRenderingType;
	// rendering types for the SNP view
	protected int oldScatterPlotCGH_SNPRenderingType;
	protected int oldGreenCGH_SNPRenderingType;
	protected int oldRedCGH_SNPRenderingType;
	protected int oldMovAvgCGH_SNPRenderingType;
	protected int oldAberrationCGH_SNPRenderingType;
	protected int oldAscnCGH_SNPRenderingType;
	protected int oldLohCGH_SNPRenderingType;
	private double oldMaxLogFold;
	private boolean oldSNPCopyNumberCheck;
	/**
	 * Both allele-specific thresholds start from the same configuration key, with 0.95 used when
	 * the key is absent.
	 */
	private double oldASCN_CGH_Threshold= SNPConfig.getProperty("ASCN.THRESHOLD_DEFAULT_VALUE",0.95);
	private double oldASCN_SNP_Threshold= SNPConfig.getProperty("ASCN.THRESHOLD_DEFAULT_VALUE",0.95);
	private boolean oldLOHCheck;
	/**
	 * Falls back to 6.0 when the configuration key is absent.
	 */
	private double oldLOH_Threshold= SNPConfig.getProperty("LOH.THRESHOLD_DEFAULT_VALUE",6.0);
	
	/**
	 * -1 marks that no manual peak change time has been recorded yet.
	 */
	protected long oldManuallyPeakChangedTime = -1;
	
	// Maps a rendering pattern label to its chart rendering type; unknown labels give 40.
	public int getRenderingPatternValue(String requestedPattern){
		// A label matching none of the messages below leaves the type at 40.
		int chartRenderingType = 40;
		// Labels are compared with equals against localized message text, so the mapping depends
		// on the current message bundle; the argument must not be null or equals throws a
		// NullPointerException.
		if(requestedPattern.equals(CGHMessages.getMessage(6249))){
			chartRenderingType = 10;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6250))){
			chartRenderingType = 12;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6251))){
			chartRenderingType = 11;
		}else if(requestedPattern.equals(CGHMessages.getMessage(30940))){
			chartRenderingType = 7;
		}else if(requestedPattern.equals(CGHMessages.getMessage(30941))){
			chartRenderingType = 8;
		}else if(requestedPattern.equals(CGHMessages.getMessage(30942))){
			chartRenderingType = 9;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6252))){
			chartRenderingType = 23;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6253))){
			chartRenderingType = 24;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6254))){
			chartRenderingType = 25;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6255))){
			chartRenderingType = 36;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6256))){
			chartRenderingType = 32;
		}else if(requestedPattern.equals(CGHMessages.getMessage(6257))){
			chartRenderingType = 37;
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
	}
