/*
 * Shared helpers for the multi-sample triage views: interval colors and stripe paints, view and
 * sorter key names, chromosome index lookups, a gene-to-coordinate lookup, interval range tests
 * and management of named JIDE chart models. Runtime state comes from the WorkSpace singleton
 * (record colors, build id, suppressed-interval flag) and from the shared stripe paint objects,
 * whose foreground is set again on each request. The chart-model methods are static synchronized,
 * so they lock on this class and cannot interleave with each other; removeChartModelStartingWith
 * reenters that lock through removeChartModel.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model.CustomChartPoint;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.style.StripePaint;
import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.SortableTableModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Class for Utility methods that are required for Multi Sample Triage Tab, in the application
 */

public class MultiSampleUtil {
	private static Logger objLogger = Logger.getLogger(MultiSampleUtil.class.getName());
	/**
	 * The three interval colors are translucent; getAbberationLabelColor matches paints against
	 * them by value.
	 */
	public final static Color AMP = new Color( 0, 0, 255,150);
	public final static Color DEL = new Color( 255, 0,0, 160);
	public final static Color LOH = new Color( 0, 102, 102, 80);
	
	public static String INTERVAL_TABLE = "IntervalTable";
	
	public static String CGH_PROBES = "CGHProbes";
	public static String SNP_PROBES = "SNPProbes";
	
	public static String ANALYSIS_METHOD = "AnalysisMethod";
	
	public static String GENE_LIST_AND_TRACK = "GeneListAndTrackTableView";
	public static String FAVORITES_TABLE_VIEW = "FavoritesTableView"; 
	public static String COMMON_UNCOMMON_TABLE_VIEW = "CommonUncommonTableView"; 
	public static String CHROMOSOME_VIEW = "ChromosomeView";
	public static String GENE_VIEW = "GeneView";
	public static String GENOME_VIEW = "GenomeView";
	public static String TRACK_VIEW = "TrackView";
	public static String CYTOBAND_VIEW = "CytobandView";
	public static String ABERRATION_VIEW = "AberrationView";
	public static String GENOME_HORIZONTAL_VIEW = "GenomeHorizontalView";
	public static String GENOME_VERTICAL_VIEW = "GenomeVerticalView";
	public static String NEW_TRACK_VIEW = "NewTrackView";
	
	/**
	 * Read once when the class loads, so a later change to the property has no effect on
	 * calculateTime.
	 */
	public static boolean showTimeRelatedMessages = CGHUtil.getProperty("SHOW_TIME_RELATED_MESSAGES",false);

	/**
	 * Shared mutable paints: getStyleForSuppressedIntervals hands the same instances to every
	 * caller after resetting their foreground.
	 */
	public static Paint suppressedIntervalDefaultfill = new StripePaint(-45, 8, 2f); 
	public static Paint suppressedIntervalMoreWidthfill = new StripePaint(-45, 25, 3); 
	static public BasicStroke basicStrokeDefaultForSuppressedIntervals = new BasicStroke(.8f);
	static public BasicStroke basicStrokeForSuppressedIntervals = new BasicStroke(2f);
	public static Color outlineColorForSuppressedIntervals = new Color (160,160,160); 
	/**
	 * Alpha 1 of 255, so the color is almost fully transparent.
	 */
	public static Color transparentColor = new Color(0,0,0,1); 
	
	public static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
	public static final Color selColor = new Color(182,186,197);
	
	public static String CHROMOSOME_SORTER_CONVERTER_CONTEXT = "ChromosomeSorterConverterContext"; 
	public static String START_SORTER_CONVERTER_CONTEXT = "StartSorterConverterContext";
	public static String STOP_SORTER_CONVERTER_CONTEXT = "StopSorterConverterContext";
	public static String PVAL_SORTER_CONVERTER_CONTEXT = "PvalSorterConverterContext";
	public static String CLASSIFICATION_SORTER_CONVERTER_CONTEXT = "ClassificationSorterConverterContext";
	public static String CYTOBAND_SORTER_CONVERTER_CONTEXT = "CytoBandSorterConverterContext";
	public static String GENE_NAME_SORTER_CONVERTER_CONTEXT = "GeneNameSorterConverterContext";
	
	
	/**
	 * Class For the Chromosome Sortered Model
	 * Sort based on Column 0
	 *  
	 *
	 */
	public class ChromosomeSortedModel extends SortableTableModel {
		/**
		 * Inner non-static class, so it can only be created through a MultiSampleUtil instance.
		 */
		private static final long	serialVersionUID	= 1L;
		
		/**
		 * Sets the sort order to columns 0, 1 and 2, then sorts on column 0.
		 */
		public ChromosomeSortedModel(TableModel model) {
			super(model);
			List<ISortableTableModel.SortItem>sortColumns = new ArrayList<ISortableTableModel.SortItem>();
			sortColumns.add(new ISortableTableModel.SortItem(0));
			sortColumns.add(new ISortableTableModel.SortItem(1));
			sortColumns.add(new ISortableTableModel.SortItem(2));
			setSortingColumns(sortColumns);
			sortColumn(0);
			}

		@Override
		protected int compare(Object value1, Object value2, int column) {
			// Column 0 is ordered by ChromosomeSorter, created anew for each comparison; other
			// columns use the default comparison.
			if(column == 0){
				ChromosomeSorter sorter = new ChromosomeSorter();
				return sorter.compare(value1, value2);
				}
			return super.compare(value1, value2, column);
		}		
	}
	/**
	 * Chooses color for interval based on it type
	 * 
	 */
	public static Color getIntervalColor(String classification) {
		// Exact, case-sensitive match; any other text, including unknown labels, gets the LOH
		// color.
		Color returnColor = null;
		if(classification.equals("Amplification") || classification.equals("Gain"))
			returnColor = AMP;
		else if(classification.equals("Deletion") || classification.equals("Loss"))
			returnColor = DEL;
		else returnColor = LOH;
		return returnColor;
	}
	
	//Chooses the label color based on the interval/status color
	public static Color getAbberationLabelColor(Paint intervalColor)
	{
		// Color.equals compares RGBA values, so any paint equal to one of the three interval
		// colors gets a white label and everything else black.
		if((intervalColor.equals(AMP)) ||
		   (intervalColor.equals(DEL)) ||
		   (intervalColor.equals(LOH)))
			  return Color.white;
		return Color.black;
	}
	
	public static void clearIntervalColorForDiffRecords()
	{	
		// Clears the map in place so every holder of it sees it empty; does nothing when the key
		// is absent.
		HashMap<String, Color> intervalAndColor = (HashMap<String, Color>)WorkSpace.getInstance().get(CytoWorkspaceKeys.MULTISAMPLE_RECORD_COLORS);
		if(intervalAndColor != null)
			intervalAndColor.clear();
		
	}
	
	/**
	 * Exact, case-sensitive match on the record's chromosome names; -1 when none matches.
	 */
	public static int geChromosomeIndex(String bUid,Record record)
	{
		String [] chrNames = record.getChrNames();
		for(int i=0; i< chrNames.length; i++)
		{
			if(chrNames[i].equals(bUid))
				return i;
		}	
		return -1;
	}

	/**
	 * Returns "" for a negative or out-of-range index instead of throwing.
	 */
	public static String getChromosomeName(int bUid,Record record)
	{
		String [] chrNames = record.getChrNames();
		for(int i=0; i< chrNames.length; i++)
		{
			if(i == bUid)
				return chrNames[i];
		}	
		return "";
	}

	/**
	 * Case-insensitive search; -1 for a null or empty array or no match.
	 */
	public static int getChromosomeIndex(String bUID,String[] chrNames)
	{
		if(chrNames != null && chrNames.length > 0)
		{
			int i=0;
			for(String chr : chrNames)
			{
				if(chr.equalsIgnoreCase(bUID))
					return i;
				i++;	
			}
			
		}
		return -1;
	}
	
	
	/**
	 * Returns a map with ChrName, Start and Stop for the first chromosome, in mediator order,
	 * whose RefSeq symbols contain the gene ignoring case; the map is empty when the gene is null,
	 * the workspace has no build id, nothing matches or the lookup throws.
	 */
	public static HashMap<String,Object> goToOncoGenes(String geneText, boolean isUCSC) {
		HashMap<String,Object>  geneAndChrDetails = new HashMap<String,Object> (3);
		if(geneText == null) {
			return geneAndChrDetails;
		}
		String bUID = WorkSpace.getInstance().getBuidName();
		
		String chromosomeName = null;
    	String geneStart = "0";
    	String geneStop = "0"; 
    	StackedMediator stackedMediator  ;
    	RefseqInfo rfInfo;
    	double chromosomeNumber = 0;
		if(bUID != null) {
	     	try {
	     		stackedMediator = StackedTriageView.getInstance().getStackedMediator();
	     		chromosomeLoop:
	     		for(String chrName: stackedMediator.getChromosomes()) {
	     	        GenomeBuild gbBuild = GenomeBuild.getGenomeBuild(bUID, chrName);
		            rfInfo = gbBuild.getRefseqInfo();
		            int count = rfInfo.getSymbol().length;
		            String[] RFSymbol = rfInfo.getSymbol();
		            for (int i = 0; i < count; i++) {
		                if (geneText.equalsIgnoreCase(RFSymbol[i])) {
		                    double[] symbolLoc = rfInfo.getStartStopForSymbol(geneText.toUpperCase());
		                    geneStart = String.valueOf(symbolLoc[0]);
		                    geneStop = String.valueOf(symbolLoc[1]);
		                    // Adds 1 so a match at index 0 gives 1, keeping 0 as the not-found
		                    // marker checked below.
		                    chromosomeNumber = (stackedMediator.getChromosomeIndex(chrName) + 1);
		                    break chromosomeLoop;
		                }
		            }
	     		}
	     	} catch(Exception e) {
	     		// Any failure in the lookup is only logged, leaving the result empty unless a
	     		// match was already stored.
	     		objLogger.warn(e);
	     	}
		}
        if(chromosomeNumber > 0) {
 	        chromosomeName = CGHUtil.getChromosomeName((int)chromosomeNumber);
 	       if(isUCSC) {
		       	// For UCSC the coordinates are passed through CytoUtil.getNewStartStop and
		       	// truncated to whole numbers.
		       	double[] start_Stop = CytoUtil.getNewStartStop(Double.parseDouble(geneStart), Double.parseDouble(geneStop), chromosomeName);
		        geneStart = String.valueOf((int)start_Stop[0]);
		        geneStop = String.valueOf((int)start_Stop[1]);
 	       }
 	       
	        
 	       geneAndChrDetails.put("ChrName", chromosomeName);
 	      // The start and stop strings such as "1234.0" are parsed back and stored as truncated
 	      // Integers.
 	      geneAndChrDetails.put("Start", (int)Double.parseDouble(geneStart));
 	     geneAndChrDetails.put("Stop", (int)Double.parseDouble(geneStop));
         }
		return geneAndChrDetails;
	}
	
	/**
	 * checks whether the record is created using SNP Platform design 
	 * 
	 */
	public static boolean isSnpRecord(Record record)
	{
		// Returns the ASCN flag of the record's experimental condition.
		return record.getCondition().getExperimentalCondition().getAscnFlag();
	}
	
	public static MicroArray getMicroArray(Record record) {
		MicroArray objMicroArray = null;
		// The aberration result's array is cast to MicroArray.
		objMicroArray = (MicroArray)record.getAberrationResult().getMicroArray();
		return objMicroArray; 
	}
	
	public static com.jidesoft.chart.PointShape getPointShape(String pointShapeName)
	{
		// A null name is treated as empty; names are compared to localized message texts, and
		// unmatched names fall back to BOX.
		if(pointShapeName == null)
			pointShapeName = "";
		if(pointShapeName.equals(CGHMessages.getMessage(6249)))
			return com.jidesoft.chart.PointShape.DISC;
		else if (pointShapeName.equals(CGHMessages.getMessage(6250))) 
			return  com.jidesoft.chart.PointShape.UPRIGHT_CROSS; 
		else if (pointShapeName.equals(CGHMessages.getMessage(6251))) 
			return  com.jidesoft.chart.PointShape.DIAGONAL_CROSS; 
		else if (pointShapeName.equals(CGHMessages.getMessage(30940))) 
			return com.jidesoft.chart.PointShape.CIRCLE;
		else if (pointShapeName.equals(CGHMessages.getMessage(30941))) 
			return com.jidesoft.chart.PointShape.SQUARE;
		else if (pointShapeName.equals(CGHMessages.getMessage(30942))) 
			return com.jidesoft.chart.PointShape.BOX;
		else
			return com.jidesoft.chart.PointShape.BOX;
	}
	
	/**
	 * checks whether the interval falls in specified start stop
	 */
	public static boolean isIntervalFallInStartStop(CustomChartPoint cp, int start, int stop)
	{
		// Inclusive overlap test: the point's start or stop lies in the range, or the point spans
		// it; 50–150 against 100–200 is true, 10–20 against it is false.
		if ( ( (cp.getStart() >= start) && (cp.getStart() <= stop) )||( (cp.getStop() >= start) && (cp.getStop() <= stop) )||( (cp.getStart() <= start) && (cp.getStop() >= stop) ))
			return true;
		else
			return false;
	}
	
	/*
	 * checks whether passed value is between the two values passed for aberrated intervals 
	 */
	public static boolean inBetween(double val1, double val2, double value)
	{
		// Allows 20 units of slack on either side: with range 0–100, value 120 passes (140 ≥ 0 and
		// 100 ≤ 100) while 125 fails (105 > 100).
		if((value >= val1) && (value <= val2))
				return true;
		else if (((value+20) >= val1) && ((value-20) <= val2))
			return true;
		else 
			return false;
	}
	
	/*
	 * checks whether passed log value is between the two values passed or not
	 */
	public static boolean logRatioinBetween(double val1, double val2, double value)
	{
		// Accepts the bounds in either order: val1 0.5, val2 -0.5 and value 0 is true through the
		// second test.
		if((value >= val1) && (value <= val2))
			return true;
		else if ((value <= val1) && (value >= val2))
			return true;
		else
			return false;
	}
	
	/*
	 * checks whether passed value is between the two values passed or not
	 */
	public static boolean inBetweenFrequencyPlots(double val1, double val2, double value)
	{
		// Inclusive test that expects val1 to be the lower bound; reversed bounds always give
		// false.
		if((value >= val1) && (value <= val2))
			return true;
		else
			return false;
	}
	
	/**
	 * Always reports that a track contains no exon information
	 */
	public static boolean isTrackContainsExonsInfo(String trackName)
	{
		return false;
	}
	
	/**
	 * Checks whether a track is TrackName is Gene Track Name Or not
	 */
	public static boolean isGeneTrack(String trackName)
	{
		// Substring match, so any track name containing one of the three build tags counts; null
		// gives false.
		if(trackName != null) 
		{
			if( (trackName.indexOf("Genes_hg17") != -1) || (trackName.indexOf("Genes_hg18") != -1) || (trackName.indexOf("Genes_hg19") != -1) )
				return true;
		}
		return false;
	}
	

	public static boolean isOfSameGenomeBuild(List<Record> recordList) {
		// Empty and single-record lists pass; every build is compared with the first record's
		// build, ignoring case.
		if (recordList.size() <= 1)
			return true;
		
		String buid = recordList.get(0).getGenomeBuild();
		for (Record curRec : recordList) {
			if (!curRec.getGenomeBuild().equalsIgnoreCase(buid))
				return false;
		}
		return true;
	}

	
	public static Color getIntervalRowColor(String intervalType)
	{
		// Case-sensitive; types other than the three listed get white.
		if(intervalType.equals("Added"))
			return CGHConstants.COLOR_ADDED_INTERVAL;
		else if(intervalType.equals("Edited") || intervalType.equals("Added_Edited"))
			return CGHConstants.COLOR_EDITED_INTERVAL;
		
		return Color.white;
	}

	public static void calculateTime(long startTime, long stopTime, String message)
	{
		// Prints milliseconds as seconds, e.g. 2500 ms as 2.5.
		if(showTimeRelatedMessages)
		System.out.println("Time to calculate " + message + " : " + ((stopTime-startTime)/1000.0));
	}


	/**
	 * Returns the style to be used for suppressed/flagged intervals  
	 * 
	 * */
	public static Paint getStyleForSuppressedIntervals(boolean showMoreWidth)
	{
		// Each call resets the foreground of the shared instance, so every caller holds the same
		// paint object.
		if(showMoreWidth)
		{
			((StripePaint)suppressedIntervalMoreWidthfill).setForeground(outlineColorForSuppressedIntervals);
			return suppressedIntervalMoreWidthfill;
		}
		((StripePaint)suppressedIntervalDefaultfill).setForeground(outlineColorForSuppressedIntervals);
		return suppressedIntervalDefaultfill; 
	}
	
	/**
	 * returns whether "show Suppressed intervals" is checked or not from WorkSpace.
	 */
	public static boolean showSuppressedIntervals()
	{
		// Defaults to true when the key is absent; a non-Boolean value throws ClassCastException,
		// which is printed, and the default is kept.
		boolean showSuppressedIntervals = true;
		Object suppressedIntervalsShowHideFlag = WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS);

		try {
			if(suppressedIntervalsShowHideFlag != null)
				showSuppressedIntervals = ((Boolean) suppressedIntervalsShowHideFlag).booleanValue();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return showSuppressedIntervals;

	}
	
	/**
	 * Removes any model of the same name first, so adding the same name twice through this method
	 * leaves one model; the null checks pick the addModel overload matching the supplied axis and
	 * style.
	 */
	public static synchronized void addChartModel(Chart chart, ChartModel chartModel, ChartStyle chartStyle, Axis axis)
	{
		// Remove model if exists already.
		ChartModel existingModel = chart.getModel(chartModel.getName());
		if(existingModel != null) {
			chart.removeModel(existingModel);
		}
		if((axis == null) && (chartStyle == null))
		{
			chart.addModel(chartModel);
		} else if((axis == null) && (chartStyle != null)) {
			chart.addModel(chartModel, chartStyle);
		} else if((chartStyle == null) && (axis != null)){
			chart.addModel(chartModel, axis);
		} else {
			chart.addModel(chartModel, axis, chartStyle);
		}
	}
	
	public static synchronized void removeChartModel(Chart chart, String modelName) {
		ChartModel existingModel = chart.getModel(modelName);
		if(existingModel != null) {
			chart.removeModel(existingModel);
		}
	}
	
	/**
	 * Names are collected first and removed afterwards, so the chart's model list is not changed
	 * while it is being walked.
	 */
	public static synchronized void removeChartModelStartingWith(Chart chart, String startWithText) {
		List<ChartModel> models = chart.getModels();
		List<String> modelNames = new ArrayList<String>();
		if(models != null) {
			for(int i = 0; i < models.size(); i++) {
				ChartModel model = models.get(i);
				if(model.getName().startsWith(startWithText)) {
					modelNames.add(model.getName());
				}
			}
		}
		modelNames.forEach((e) -> removeChartModel(chart, e));
	}
	
	
	public static synchronized void removeChartModelsOfRemovedRecord(Chart chart, String modelName) {
		// Iterates a copy because removeChartModel changes the chart's own list.
		new ArrayList<ChartModel>(chart.getModels()).forEach((e) -> {
			// Strips each listed prefix with the digits and underscores after it, e.g.
			// "CGH_SP#12_rec" becomes "rec", which is then compared with modelName.
			String missingModelName =  e.getName().replaceAll("(CGH_SP#|[pq]ArmMovAvg_|SNP_SP#|SIGINT_SP#R|SIGINT_SP#G)\\d*_*", "");

			if(modelName.equals(missingModelName)) {
				removeChartModel(chart, e.getName());
			}
		});
		
	}
	
	/**
	 * Returns on the first model whose name starts with the text; false when the chart has no
	 * models.
	 */
	public static synchronized boolean isChartModelStartingWith(Chart chart, String startWithText ) {
		List<ChartModel> models = chart.getModels();
		if(models != null) {
			for(int i = 0; i < models.size(); i++) {
				ChartModel model = models.get(i);
				if(model.getName().startsWith(startWithText)) {
					return true;
				}
			}
		}
		return false;
	}
	
}
