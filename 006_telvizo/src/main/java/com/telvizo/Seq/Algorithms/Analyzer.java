/*
 * Runs peak analysis on aligned sequencing reads for the chromosome selected in the workspace and
 * writes the results to files. The first analyze creates an output folder and writes a
 * tab-separated intervals header for the selected chromosome. It then hands each chromosome's read
 * starts to Locator, along with a shared wig file and the intervals writer, and can also run a
 * Lander-Waterman replicate comparison. The second analyze turns the per-bin counts in the shared
 * MetricsSummary into an FDR table, a JPEG chart and coverage metrics. Both FDR paths skip their
 * work when a non-empty result file already exists.
 */
package com.telvizo.Seq.Algorithms;

import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.MetricsSummary;
import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.LanderWaterman;
import com.telvizo.partition.Locator;
import com.telvizo.partition.SubpeakLocator;
import com.telvizo.partition.entities.Alignment;
import com.telvizo.partition.entities.AnalysisParams;
import com.telvizo.partition.entities.ReadDistribution;
import com.telvizo.partition.entities.ReadStats;
import com.telvizo.partition.entities.Wig;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Holds either an AlignedReads or a SeqExperiment, depending on the constructor used. The first
 * analyze iterates over info, which only the AlignedReads constructor sets.
 */
public class Analyzer {

	private static final Logger logger = Logger.getLogger(Analyzer.class);

	private boolean filterApplied = false;
	private boolean trackapplied = false;
	private boolean trackSet = false;
	private Track setTrack = null;
	private int max_l = 0;
	private int QC = 0;
	private int numBins = 1;
	public boolean doLW = false;
	public boolean LWDone = false;
	private Hashtable<String,String> validChromosomes;
	private Hashtable<String, Alignment> alignList;
	/**
	 * Set to the output folder path once the wig file has been created, and returned by
	 * getOutputFile; it is null before that.
	 */
	private String wigFileName = null;
	private boolean statsGenerated = false;
	public String peakfileName = null;
	/**
	 * Static, so every Analyzer shares the name most recently set by doLanderWatermanFDR.
	 */
	public static String resfileName = null;
	public AlignedReads info = null;
	String elandFolder = null;
	public SeqExperiment sExp = null;
	public MetricsSummary stats;
    public boolean trackchanged = false;


    /**
     * Keeps the reads in info; sExp stays null with this constructor.
     */
    public Analyzer(AlignedReads info, int QC, boolean filter, String filesNamegroup, MetricsSummary stats) {
		this.info = info;
		this.filterApplied = filter;
		this.validChromosomes = new Hashtable<String, String>();
		this.QC = QC;
		this.alignList = new Hashtable<String, Alignment>();
		this.elandFolder = filesNamegroup;
		this.stats = stats;
	}
	
	/**
	 * Sets sExp instead of info, so info stays null with this constructor.
	 */
	public Analyzer(SeqExperiment info, int QC, boolean filter_duplicates, String filesNamegroup, MetricsSummary stats) {
		this.sExp = info;
		this.filterApplied = filter_duplicates;
		this.validChromosomes = new Hashtable<String, String>();
		this.QC = QC;
		this.alignList = new Hashtable<String, Alignment>();
		this.elandFolder = filesNamegroup;
		this.stats = stats;
	}


	/**
	 * Set by the first analyze from the genome build list. The intervals, wig and Lander-Waterman
	 * file names all use it, so doLanderWatermanFDR relies on analyze having set it first.
	 */
	String selectedChr = "";


	/**
	 * Returns early, without running any analysis, when the intervals file for the selected
	 * chromosome already exists, so a rerun leaves earlier results in place.
	 */
	public void analyze(AnalysisParams analysisParams) {
		Wig wigFile = null;
		int maxCount = analysisParams.maxLength;
		int numDataPoints = 0;
		boolean wig_initialized = false;
		FileWriter chr_outfile = null;
		int numBins = analysisParams.numBins;
		int precision = analysisParams.precision;
		int max_l = analysisParams.maxLength;
		ReadDistribution readDist = analysisParams.dist;
		float min_h = analysisParams.minPeak;
		this.doLW = analysisParams.doLanderWaterMann;

		// elandFolder is expected to end with a separator; "/data/run/" gives "/data/run/output/".
		String outputFolder = this.elandFolder + "output" + File.separator;
		if (!new File(outputFolder).exists()) {
			new File(outputFolder).mkdirs();
		}

        WorkSpace workSpace = WorkSpace.getInstance();

		try {
            // The workspace entry at this key is cast to SeqExperiment, and its trackName picks
            // the target track.
            SeqExperiment sexp =(SeqExperiment) workSpace.get(100011);
            String trackName=sexp.trackName;


            Track selectedTracks=workSpace.getTracks().getTrack(trackName);
            String allchr[]=null;
            // Any error while reading the track's chromosomes is swallowed, which leaves allchr
            // null.
            try{
            allchr=selectedTracks.getAllChromosomes();
            }catch(Exception e){

            }
            List chrlist=Arrays.asList(allchr);

            String allChr[]=null;



            // Falls back to the "hg18" build name when the workspace has none.
            String mappingName=workSpace.getBuidName();
            if(mappingName==null||mappingName.isEmpty()){
                mappingName="hg18";
            }
            try {
                allChr= GenomeBuild.getAllChromosomes(mappingName);

            } catch (Exception e) {
                e.printStackTrace();
            }



          // The workspace index is 1-based, so index 1 selects allChr[0].
          int chrIndex=workSpace.getSelectedChrIndex()-1;
            selectedChr=allChr[chrIndex];

		    peakfileName = outputFolder+"Processed_intervals" + "_" + selectedChr + ".xls";

		    File file = new File(peakfileName);
		    // An existing file ends the call before any wig file or per-chromosome work starts.
		    if(file.exists()){
			    return;
		    }else{
			    chr_outfile = new FileWriter(peakfileName);
		    }


            // If the target track has no regions on the selected chromosome, an empty intervals
            // file is left behind. Because that file exists, later calls return at the check
            // above.
            if(! chrlist.contains(selectedChr)){
                chr_outfile.write("");
                chr_outfile.close();
                return;
            }

            // The descriptive header and column titles are written only when a SeqExperiment was
            // found.
            if(sexp!=null){

            Properties properties = CGHUtil.getReadDetails(SeqExperiment.readsFolderPath
                    + File.separator + sexp.seqSampleName + File.separator + "ReadDetails.txt");
            String mappingFileName = "";
            if (properties != null) {
                mappingFileName = (String) properties.get("MappingFileName");

                if (mappingFileName == null) {
                    mappingFileName = "";
                }
            }

            chr_outfile.write("Read File: " + sexp.seqSampleName + "\n");
            chr_outfile.write("Target Regions: " + sexp.trackName + "\n");
            chr_outfile.write("Chromosome Definition: " + mappingFileName + "\n");
            chr_outfile.write("Chromosome: " + selectedChr + "\n");
            // The owner line is added only under relational persistence.
            if(AbstractPersistenceType.getInstance().isRDBMS()){
                chr_outfile.write("Report Generated By: " + AbstractPersistenceType.getInstance().getUserNameForPersonId(sexp.getOwner_id())  + "\n");
            }
            chr_outfile.write("\n");
            chr_outfile.write(CGHMessages.getMessage(31469)+ "\t" +
                    CGHMessages.getMessage(31470)+ "\t" +
                    CGHMessages.getMessage(31471)+ "\t" +
                    CGHMessages.getMessage(31472)+ "\t" +
                    CGHMessages.getMessage(31473)+ "\t" +
                    CGHMessages.getMessage(31474)+ "\n");
            }


		} catch (IOException e) {
            e.printStackTrace();
        }

		// Loops over every chromosome in info.readStarts, not only the selected one. Each pass
		// uses a fresh ReadStats, seeded with the unique and duplicate totals from the shared
		// MetricsSummary.
		for (String chr : info.readStarts.keySet()) {
			ReadStats stats = new ReadStats(numBins, precision);
			stats.add_total_unique_tags(this.stats.NumUniqueMappedReads);
			stats.add_duplicate_tags(this.stats.numDuplicates);
			AlignedReads info = this.info;
			stats.setCoverage(info.getCoverage(max_l, chr, true));
			numDataPoints = info.readStarts.get(chr).size();
			if (numDataPoints < 1)
				continue;			
			// Treats the last read start as the farthest one and adds 2000; a last start of 150000
			// gives 152000.
			maxCount = info.readStarts.get(chr).get(numDataPoints-1) + 2000;

			// The wig file is created once, for the first chromosome that has reads. It is named
			// after selectedChr, and its header covers the range from that chromosome's first
			// start to the first start plus maxCount.
			if (!wig_initialized) {
			
				wigFile = new Wig(outputFolder + "output" + "_" + selectedChr + ".wig.gz", "");

				initialize_wig_files(wigFile, chr, info.readStarts.get(chr).get(0), info.readStarts.get(chr).get(0) + maxCount);
				wig_initialized = true;
				wigFileName = outputFolder;
			}

			assert (wigFile != null);
			try {
				// If Locator fails for one chromosome, the error is printed and the loop moves on
				// to the next chromosome.
				Locator.Locate(stats, info, readDist, chr, min_h, 0, max_l, wigFile, chr_outfile, chr, maxCount);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			
			if (analysisParams.doLanderWaterMann) {
				// LWDone is passed as the flag, and doLanderWatermanFDR skips its work when the
				// flag is true.
				doLanderWatermanFDR(info, analysisParams, chr, LWDone);
			}
		}

		// If every chromosome had no reads, wigFile is still null and no wig file is closed.
		try {
			if (wigFile != null) {
				wigFile.close();
				logger.debug("Wrote  .wig");
			}
			assert (chr_outfile != null);
			chr_outfile.close();
		} catch (IOException e) {
			logger.warn("can't close output files ");
		}
	} // end analyze

	/**
	 * numRow advances only while coverage[numRow] is positive, so it counts the leading run of
	 * positive entries, up to length-1. The entry at 20% of numRow-1 becomes the 80% coverage
	 * level: numRow 11 picks index 2, and numRow 0 picks index 0. The second metric is the share
	 * of unique reads not counted as one-read regions.
	 */
	public MetricsSummary CalculateCoverageStats(long[] coverage, MetricsSummary stats) {
		int numRow = 0;
	
		//Determine 80 base penalty
		for (int row = 1; row < coverage.length; ++row) {
			if(coverage[numRow] > 0)
				numRow++;
		}
		long coverage80pc = coverage[(int) ((numRow - 1) * 0.2)];
		stats.AddCustomMetric("FOLD_80_BASE_PENALTY", stats.averageReadDepth / coverage80pc);
		
		stats.AddCustomMetric(CGHMessages.getMessage(31465),(double)(stats.NumUniqueMappedReads - stats.NumRegionsWithOneRead)/(double)stats.NumUniqueMappedReads);

		return stats;
	}
	
	/**
	 * Same computation on double values; the second analyze calls it with its remaining-count
	 * series.
	 */
	public MetricsSummary CalculateCoverageStats(double[] coverage, MetricsSummary stats) {
		int numRow = 0;
		//Determine 80 base penalty
		for (int row = 1; row < coverage.length; ++row) {
			if(coverage[numRow] > 0)
				numRow++;
		}
		double coverage80pc = coverage[(int) ((numRow - 1) * 0.2)];
		stats.AddCustomMetric("FOLD_80_BASE_PENALTY", stats.averageReadDepth / coverage80pc);
		
		stats.AddCustomMetric(CGHMessages.getMessage(31465),(double)(stats.NumUniqueMappedReads - stats.NumRegionsWithOneRead)/(double)stats.NumUniqueMappedReads);
		
		return stats;
	}
	

	public void WriteCoverage() {
	}
	
	/**
	 * Each entry of stats.basebins becomes one row, with heights starting at 5 and rising by 5 per
	 * bin.
	 */
	public void analyze(AnalysisParams analysisParams, boolean skipFlag, String strFileName) {
		FileOutPut fo = null;
		
		String outfile_fdr = strFileName;
		if (isLWAlreadyCalculated(outfile_fdr))
			return;
		
	      // strFileName must contain File.separator; the chart is written into that directory.
	      String outfile_fdr_dir = outfile_fdr.substring(0, outfile_fdr.lastIndexOf(File.separator));
	      
	      fo = new FileOutPut(outfile_fdr);
			fo.writeln("height\tObserved >=\tRandomExpected  >=\tFDR");

			int[] observedSumPeaks = stats.basebins;
			double [] rand_peaks = new double [observedSumPeaks.length];

			// Plot
			XYSeries observedSeries = new XYSeries("test");
			XYSeries randomSeries = new XYSeries("test");

			
			double h = 5;
			double sum = 0, fdr = 1, observedPeakValue = 1;
			double randPercent = 1, randomExpected = 0;

			// sum is the total count over all bins, and it is the base for every percentage below.
			for (int a = 0; a < observedSumPeaks.length; a++) {
				sum += observedSumPeaks[a];
			}
			// rand_peaks[0] is the whole sum, and rand_peaks[s] for s >= 1 is sum minus bins 0..s.
			// With bins 4,3,2,1 the values are 10, 3, 1, 0, and the rows give FDR 0.4, 1, 2, then
			// 0.
			rand_peaks[0] = sum-randomExpected;
			// If sum is zero, the first row keeps its starting values of 1 for the observed value,
			// the random percent and the FDR.
			if (rand_peaks[0] > 0) {
				fdr = observedSumPeaks[0] / rand_peaks[0];
				randPercent = rand_peaks[0] / sum *100;
				observedPeakValue = (double)observedSumPeaks[0] / sum*100;
			}
			
			fo.writeln(Double.toString(h) + "\t" + Double.toString(observedPeakValue) +
					"\t" + Double.toString(randPercent) + "\t" + Double.toString(fdr));

			observedSeries.add(h, observedPeakValue);
			randomSeries.add(h, randPercent);

			randomExpected += observedSumPeaks[0];
			for (int s = 1; s < observedSumPeaks.length; s++) {
				h += 5;
				randomExpected = randomExpected + observedSumPeaks[s];
				rand_peaks[s] = sum-randomExpected;
				// When rand_peaks is positive but the observed bin is empty, the observed value
				// and FDR for this row are zero.
				if (rand_peaks[s] > 0) {
					fdr = observedSumPeaks[s] / rand_peaks[s];
					randPercent = rand_peaks[s] / sum *100;
					observedPeakValue = (double)observedSumPeaks[s] / sum *100;
				} else if (rand_peaks[s] <= 0) {
					randPercent = 0;
					observedPeakValue = 0;
					fdr = 0;
				}
				fo.writeln(Double.toString(h) + "\t" + Double.toString(observedPeakValue) + "\t"
						+ Double.toString(randPercent) + "\t" + Double.toString(fdr));
				observedSeries.add(h, observedPeakValue);
				randomSeries.add(h, randPercent);
			}
			fo.close();

			XYSeriesCollection dataseries = new XYSeriesCollection(observedSeries);
			XYBarDataset dataset = new XYBarDataset(dataseries, 1.0);

			XYSeriesCollection dataseries2 = new XYSeriesCollection(randomSeries);
			XYBarDataset dataset2 = new XYBarDataset(dataseries2, 1.0);

			ValueAxis domainAxis = new NumberAxis();
			domainAxis.setLabel(CGHMessages.getMessage(31410));
			ValueAxis rangeAxis = new NumberAxis();
			rangeAxis.setLabel(CGHMessages.getMessage(31411));

			ValueAxis rangeAxis2 = new NumberAxis(CGHMessages.getMessage(31412));
			rangeAxis2.setLabelAngle(Math.PI);

			XYBarRenderer barRender = new XYBarRenderer();
			barRender.setSeriesPaint(0, ChartColor.VERY_LIGHT_BLUE);

			XYLineAndShapeRenderer lineRender = new XYLineAndShapeRenderer();

			lineRender.setSeriesShapesVisible(0, false);
			lineRender.setSeriesPaint(0, ChartColor.DARK_RED);

			// The random series is dataset 0 and is drawn as an unfilled dark red line.
			XYPlot plot = new XYPlot(dataset2, domainAxis, rangeAxis, lineRender);
			// draw the bar dataset first so the line stays in front of it
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);
			JFreeChart chart = new JFreeChart(plot);
			chart.setBackgroundPaint(Color.white);
			XYPlot subplot = chart.getXYPlot();
			subplot.setBackgroundPaint(new Color(238, 238, 255));
			subplot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			// The observed series becomes dataset 1 and is drawn with the bar renderer set below.
			subplot.setDataset(1, dataseries);
			// These two calls swap the axes: the line is scaled on axis 1 (rangeAxis2) and the
			// bars on axis 0.
			subplot.mapDatasetToRangeAxis(0, 1);
			subplot.mapDatasetToRangeAxis(1, 0);

			subplot.setRangeAxis(1, rangeAxis2);
			subplot.setRenderer(1, barRender);
			chart.removeLegend();
			chart.setTitle(CGHMessages.getMessage(31413));
			
			try {
				// The chart is saved as a 500 by 500 JPEG next to the table; if saving fails, the
				// error is only printed.
				ChartUtils.saveChartAsJPEG(new File(outfile_fdr_dir+ File.separator + "pdfChart1.jpg"), chart, 500, 500);
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			// The coverage metrics are computed from the remaining-count series and stored back
			// into the shared stats.
			stats = CalculateCoverageStats(rand_peaks, stats);
	}

	/**
	 * Resets the track selection, the valid chromosomes and the Lander-Waterman and stats flags.
	 * It does not change selectedChr or any file on disk.
	 */
	public void ClearTrack() {
		this.setTrack = null;
		this.trackSet = false;
		this.trackapplied = false;
		this.validChromosomes = new Hashtable<String, String>();
		this.LWDone = false;
		this.statsGenerated = false;
	}
	
	/**
	 * The base name is a constant with no slash or dot. For chr "chr1" with filtering on, it gives
	 * wig name "test_chr_chr1_no_duplicates_" and track "test_chr_chr1_no_duplicates". With
	 * filtering off, it gives "test_chr_chr1_duplicates_" and "test_chr_chr1_noFilter".
	 */
	private void initialize_wig_files(Wig wigFile, String chr) {
		String wig_filename = "test";
		if(wig_filename.indexOf("/")>-1)
			wig_filename = wig_filename.substring(wig_filename.indexOf("/"));
		int index_dot=wig_filename.lastIndexOf(".");
		if(index_dot>-1){
			wig_filename = wig_filename.substring(0, index_dot);
		}
		if (chr != null) {
    		wig_filename = wig_filename.concat("_chr_"+chr);
    	}
    	
		String trackname = wig_filename;
    	if(!this.filterApplied)
    	{
    		trackname = wig_filename + "_noFilter";
    		wig_filename = wig_filename.concat("_duplicates"+"_");
    	}
    	else
    	{
    		trackname = wig_filename + "_no_duplicates";
    		wig_filename = wig_filename.concat("_no_duplicates"+"_");
    	}

		wigFile.header(wig_filename, trackname );
		return;
	}
	
	/**
	 * Builds the same names as the two-argument overload and writes them as the wig header.
	 */
	private void initialize_wig_files(Wig wigFile, String chr, int start, int stop) {
		String wig_filename = "test";
		if(wig_filename.indexOf("/")>-1)
			wig_filename = wig_filename.substring(wig_filename.indexOf("/"));
		int index_dot=wig_filename.lastIndexOf(".");
		if(index_dot>-1){
			wig_filename = wig_filename.substring(0, index_dot);
		}
		if (chr != null) {
    		wig_filename = wig_filename.concat("_chr_"+chr);
    	}
    	
		String trackname = wig_filename;
    	if(!this.filterApplied)
    	{
    		trackname = wig_filename + "_noFilter";
    		wig_filename = wig_filename.concat("_duplicates"+"_");
    	}
    	else
    	{
    		trackname = wig_filename + "_no_duplicates";
    		wig_filename = wig_filename.concat("_no_duplicates"+"_");
    	}

		wigFile.header(wig_filename, trackname );
		return;
	}

	/**
	 * Orders keys by trackMap[key][0], then by [1]. A key with a missing array or one shorter than
	 * two entries compares equal to anything.
	 */
	private class TrackComparator implements Comparator {

		HashMap<String, int[]> trackMap = null;

		public TrackComparator(HashMap<String, int[]> trackMap) {
			this.trackMap = trackMap;
		}

		@Override
		public int compare(Object lhs_key, Object rhs_key) {
			int[] lhs = this.trackMap.get(lhs_key);
			int[] rhs = this.trackMap.get(rhs_key);
			if (lhs == null || rhs == null || lhs.length < 2 || rhs.length < 2)
				return 0;
			if (lhs[0] > rhs[0])
				return 1;
			if (lhs[0] < rhs[0])
				return -1;
			// chr1 == chr2
			if (lhs[1] > rhs[1]) {
				return 1;
			} else if (lhs[1] < rhs[1]) {
				return -1;
			} else
				return 0;
		}
	}
	
	/**
	 * Returns the output folder once a wig file has been created, otherwise null.
	 */
	public String getOutputFile()
	{
		return this.wigFileName;
	}
	
	/**************************************************************************
	 * Peak Set Sampling
	 **************************************************************************/	
	public void doLanderWatermanFDR(AlignedReads info, AnalysisParams analysisParams, String input_chr, boolean flagLW)
	{
		// Runs subpeak location on the real reads, asks LanderWaterman for the counts expected by
		// chance over 1000 replications, and writes both through the instance getFDR.
		String filename= null;
		// Runs only when the parameters request it and flagLW is false.
		if(analysisParams.doLanderWaterMann&&!flagLW)
		{
			ReadStats replicate_rs = new ReadStats(analysisParams.numBins, analysisParams.precision);
			ReadStats stats = replicate_rs;
			ReadDistribution readDist = analysisParams.dist;
			float min_h = analysisParams.minPeak;
			int max_l = analysisParams.maxLength;
			final int NUM_REPLICATIONS = 1000;
			SubpeakLocator.Locate(stats, info, readDist, 0.0f, min_h, max_l, true, input_chr);
			double[] randomizations1;
			// The counts of peaks with one read and with two reads seed the randomization.
			randomizations1 = LanderWaterman.randomlyExpectedPeaks((int)stats.get_count_peaks_for_nbReads(1.0f),
					(int)stats.get_count_peaks_for_nbReads(2.0f), analysisParams.numBins, 
					readDist, NUM_REPLICATIONS, analysisParams.precision);		
			
			// For example, LWFileName "run" and chromosome "chr5" give "run_LW_chr5".
			resfileName = analysisParams.LWFileName+"_"+"LW"+"_"+selectedChr;

			filename = resfileName;
			getFDR(randomizations1, stats, analysisParams.numBins, analysisParams.precision, input_chr,filename );

		}
	}
	/**
	 * Cumulative arrays are filled from the top bin down, with the last slot holding overflows, so
	 * entry i counts peaks in bin i or higher. Height is i / precision: precision 10 and i 25 give
	 * 2.5. FDR is the cumulative random count divided by replicates times the cumulative observed
	 * count. Rows with no observed peaks are skipped, bin 0 is never written, and fo is left open
	 * for the caller.
	 */
	public static void getFDR(ReadStats[] randomizations, ReadStats stats,
						int numBins, int precision, String input_chr, FileOutPut fo) {
	
		int numReplicates = 0;
		fo.writeln("==========================" + input_chr + " ==========================");
		fo.writeln("height\tObserved >=\tRandomExpected  >=\tFDR");
		numReplicates = randomizations.length;
	
		int i, j;
		long[] calls_cumulative_rand = new long[numBins*precision+1];
		long[] calls_cumulative_peaks = new long[numBins*precision+1];
		
		for (i = 0; i < numReplicates; i++)			//		Iterate on REPLICATIONS
			calls_cumulative_rand[numBins*precision] += randomizations[i].get_overflows();
		calls_cumulative_peaks[numBins*precision] += stats.get_overflows();
		for (i = numBins*precision - 1; i >= 0; i--)		//		Iterate on bins in stats
		{
			calls_cumulative_rand[i] = calls_cumulative_rand[i+1];
			for (j = 0; j < numReplicates; j++)			//	Iterate on REPLICATIONS
				calls_cumulative_rand[i] += randomizations[j].get_count_peaks_at_bin(i);
			calls_cumulative_peaks[i] = calls_cumulative_peaks[i+1] + stats.get_count_peaks_at_bin(i);			
		}	
		for (i = 1; i < numBins*precision; i++)		
		{
			float height = ((float)i)/((float)precision);
			long rand_count = 0;			 
			for (j = 0; j < numReplicates; j++)			//	Iterate on REPLICATIONS
				rand_count += randomizations[j].get_count_peaks_at_height(height);
			if(calls_cumulative_peaks[i] > 0)
			{
				fo.writeln(Float.toString(height) + "\t" +
					Long.toString(calls_cumulative_peaks[i]) + "\t" +
					Float.toString(((float)calls_cumulative_rand[i])/numReplicates) + "\t" +
					Double.toString(((double)calls_cumulative_rand[i])/((double)numReplicates*calls_cumulative_peaks[i])));
			}
		}
		return;
	}

	
	/**
	 * Pairs each index of rand_peaks with the observed peaks at that bin or above. An expected
	 * count of 3 against 12 observed gives FDR 0.25. rand_peaks must not be longer than numBins *
	 * precision + 1.
	 */
	public void getFDR(double[] rand_peaks, ReadStats stats,  int numBins,int precision, String input_chr, String filename ) {
		
		 
		
		if(isLWAlreadyCalculated(filename))
			return;

		FileOutPut fo = new FileOutPut(filename);
		
		fo.writeln("height\tObserved >=\tRandomExpected  >=\tFDR");
		int i;
		long[] calls_cumulative_peaks = new long[numBins * precision + 1];
		calls_cumulative_peaks[numBins * precision] += stats.get_overflows();

		for (i = numBins * precision - 1; i >= 0; i--) {
			calls_cumulative_peaks[i] = calls_cumulative_peaks[i + 1] + stats.get_count_peaks_at_bin(i);
		}
		for (i = 0; i < rand_peaks.length; i++) {
			double height = ((double) i) / ((double) precision);
			if (calls_cumulative_peaks[i] > 0) {
				fo.writeln(Double.toString(height) + "\t" + Double.toString(calls_cumulative_peaks[i])
						+ "\t" + Double.toString(rand_peaks[i]) + "\t"
						+ Double.toString((rand_peaks[i]) / ((double) calls_cumulative_peaks[i])));
			}
		}
		fo.close();
		return;

	}

	/**
	 * Wraps a BufferedWriter that always starts from an empty file. Any existing file is deleted
	 * first, and bw is assigned only when the new file is created.
	 */
	public static class FileOutPut {
		public static final String SVNID = "$Id$";
		private BufferedWriter bw;

		public FileOutPut(String filename) {
			try {
				if (new File(filename).exists())
					new File(filename).delete();
				if (new File(filename).createNewFile())
					bw = new BufferedWriter(new FileWriter(filename));
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("file not found" + filename);
			}
		}

		/**
		 * Adds the platform line separator. Write errors are logged, not thrown.
		 */
		public void writeln(String str) {
			try {
				bw.write(str);
				bw.newLine();
			} catch (IOException e) {
				e.printStackTrace();
				logger.warn("could not write to file" + str);
			}
		}

		/**
		 * Same as writeln but without a line separator.
		 */
		public void write(String str) {
			try {
				bw.write(str);
			} catch (IOException e) {
				logger.warn("Could not write \"" + str + "\"  to file ");
			}
		}

		/**
		 * Closing flushes any buffered text, so an unclosed FileOutPut may lose its last lines.
		 */
		public void close() {
			try {
				bw.close();
			} catch (IOException e) {
				logger.warn("Could not close buffered writer");
			}
		}
	}

	/**
	 * Returns the shared summary, which the second analyze updates with coverage metrics.
	 */
	public MetricsSummary getStats() {
		return this.stats;
	}
	
	/**
	 * Returns true only for an existing, non-directory file with nonzero length, so an empty file
	 * counts as not yet calculated.
	 */
	private static boolean isLWAlreadyCalculated (String filename) {
		File f = new File(filename);
		if (!f.exists() || f.isDirectory() || f.length() == 0) return false;
		else return true;
	}
}
