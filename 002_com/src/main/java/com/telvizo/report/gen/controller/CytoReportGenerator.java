/*
 * Builds the cytogenetic report for one record in three public steps. `loadRecordData` resolves
 * the record, its report directory, the report template and the chart settings. `generateImages`
 * runs a producer thread that fetches per-chromosome data into a blocking queue while a fixed
 * thread pool renders chromosome images, then stitches genome, chromosome and gene view pages and
 * publishes the interval maps to the workspace. `generateReports` turns the report XML into a PDF
 * and, for signed-off records, runs the other-report export and copy jobs. The per-chromosome maps
 * and lists are filled on the producer thread and read only after it has finished or after the
 * pool has terminated.
 */
package com.telvizo.report.gen.controller;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WCopyAllSignOffReportFiles;
import com.telvizo.cgh.application.worker.WExportOtherReports;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.CustomPartnerEntity;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.ui.components.dialogs.TriageUISettings;
import com.telvizo.cgh.util.BandInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.PDFUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.workflow.run.SystemTrayIcon;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.report.gen.data.DBDataPerChr;
import com.telvizo.report.gen.data.DataPerRecord;
import com.telvizo.report.gen.data.GenesInfo;
import com.telvizo.report.gen.data.IntervalInfo;
import com.telvizo.snp.misc.SNPConfig;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CytoReportGenerator {

	/**
	 * Record-wide chart settings; each image task receives its own deep copy, so workers never
	 * share this instance.
	 */
	private DataPerRecord dataPerRecord;
	/**
	 * Producer/consumer channel between the fetch thread and the image loop; it receives exactly
	 * one entry per chromosome, either real data or an empty placeholder.
	 */
	private BlockingQueue<DBDataPerChr> chrWiseDBData;
	private Record record;
	private LiteCytoReportTemplate cytoReportTemplate;
	/**
	 * Also caps the image thread pool, which gets min(available processors, this value) threads,
	 * so on macOS rendering is single-threaded.
	 */
	private int noChrData = Util.isMacOS ? 1 : 4; // Numbers of chromosome whose data can be fetched at one time
	private static Logger log = Logger.getLogger(CytoReportGenerator.class.getName());
	private WExportLiteCytoReport pdfGenerator;
	/**
	 * Either the signed-off storage path or the relative intermediate path under temp; PDF, XML
	 * and image folders are built from it.
	 */
	private String reportDir;
	private boolean isCalledFromTriage;
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Per chromosome, the number of gene view positions: slot 0 for the CGH pane and, when the SNP
	 * pane is drawn separately, slot 1 for it.
	 */
	private Map<String, int[]> geneViewImagesCount;
	/**
	 * The CGH, LOH and flat interval maps are keyed by chromosome name and hold deep copies, so
	 * later edits to the per-chromosome lists do not reach them; the flat map is created lazily on
	 * first use.
	 */
	private Map<String, List<IntervalInfo>> cghIntervalsMap;
	private Map<String, List<IntervalInfo>> lohIntervalsMap;
	private Map<String, List<IntervalInfo>> cghFlatIntervalsMap;
	/**
	 * Chooses between the full report run (true) and the unlock run that only renames and
	 * regenerates existing signed-off output (false).
	 */
	private boolean generateImages;
	private boolean showGenes;
	private RecordNormalization recordNormalization;
	private IMicroArray microArray;

	/**
	 * True only when the record is checked out by the current user; it is passed to the interval
	 * query for each chromosome.
	 */
	boolean isCheckedOutRecord = false;

	/**
	 * Chromosome to list of {start, stop} pairs parsed from the template; it stays null unless
	 * genomic regions are selected in the template.
	 */
	private Map<String, List<int[]>> genomicRegions = null;
	private GenotypeReference genotypeReference;
	/**
	 * Chromosomes chosen for the CGH and SNP chromosome view; they are filled in fetch order and
	 * drive which per-chromosome images get stitched into pages.
	 */
	private List<String> cghChrs = new ArrayList<>();
	private List<String> snpChrs = new ArrayList<>();
	/**
	 * Cache for log ratios and genome build data keyed by record or build plus chromosome; it is
	 * set from outside through `setSoftMap`.
	 */
	private transient SoftHashMap softMap;
	/**
	 * Per chromosome, the gene view {start, stop} positions in the same slot layout as
	 * geneViewImagesCount; image file names are built from these pairs.
	 */
	private Map<String, List<List<int[]>>> geneViewImagesPosMap;
	/**
	 * Static and overwritten by every constructor call; it limits how many track intervals per
	 * chromosome become gene view positions.
	 */
	public static int MAX_RPT_IMG_COUNT_PER_CHR = 100;
	/**
	 * Read once when the class loads, so later workspace changes do not affect how genome view
	 * images are rendered.
	 */
	private static boolean createImageOnEDT = Boolean.TRUE
			.equals(WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_REPORT_GENERATION_CALLED_FROM_TRIAGE));

	/**
	 * A configured value of -1 means unlimited and becomes Integer.MAX_VALUE. The queue and the
	 * gene view and interval maps exist only in image mode, while both modes get a PDF exporter.
	 */
	public CytoReportGenerator(boolean generateImages) {
		if (Util.isMacOS) {
			MAX_RPT_IMG_COUNT_PER_CHR = CGHUtil.getProperty("MAX_RPT_IMG_COUNT_PER_CHR_MAC", 100);
		} else {
			MAX_RPT_IMG_COUNT_PER_CHR = CGHUtil.getProperty("MAX_RPT_IMG_COUNT_PER_CHR_WIN", 100);
		}
		if (MAX_RPT_IMG_COUNT_PER_CHR == -1) {
			MAX_RPT_IMG_COUNT_PER_CHR = Integer.MAX_VALUE;
		}

		dataPerRecord = new DataPerRecord();
		if (generateImages) {
			chrWiseDBData = new LinkedBlockingQueue<DBDataPerChr>();
			pdfGenerator = new WExportLiteCytoReport();
			geneViewImagesCount = new HashMap<String, int[]>();
			geneViewImagesPosMap = new HashMap<String, List<List<int[]>>>();
			cghIntervalsMap = new HashMap<String, List<IntervalInfo>>();
			lohIntervalsMap = new HashMap<String, List<IntervalInfo>>();
		} else
			pdfGenerator = new WExportLiteCytoReport();

		this.generateImages = generateImages;
	}

	/**
	 * Returns false only when the record is already signed off but the caller did not ask for a
	 * signed-off report; the report directory is still resolved in that case. The template must be
	 * loaded before genomic regions are parsed, which is why the steps at the end run in this
	 * order.
	 */
	public boolean loadRecordData(String recordId, TriageUISettings triageUISetting, Boolean signedOff, String templateId,
			Boolean isCalledFromTriage) throws CGHException, IncompleteImportException {

		this.isCalledFromTriage = isCalledFromTriage;

		// From triage the record is taken from the open stacked view; on any failure, or when no
		// view is open, it is loaded by ID from persistence.
		if (isCalledFromTriage) {
			try {
				if (CGHUtil.isStackedViewOpen()) {
					this.record = StackedTriageView.getInstance().getStackedMediator().getRecordById(recordId);
				}
			} catch (Exception ex) {
				log.error("Cannot get record from triage instance", ex);
				this.record = (Record) PersistenceManager.getReference().getValue("Record", recordId, "RECORD_BY_ID",
						null);
			}
		}
		if (this.record == null) {
			this.record = (Record) PersistenceManager.getReference().getValue("Record", recordId, "RECORD_BY_ID", null);
		}
		// state 4: record is already signed off
		boolean handleAfterForceSignOff = this.record.getState() == 4 && !signedOff;
		// The record colour comes from the multi-sample colour scheme for scatter plots, so the
		// report matches the triage view.
		dataPerRecord.setTriageUISettings(triageUISetting);
		dataPerRecord.getTriageUISettings()
				.setRecordColor(MSTUtil.getColorForDiffRecords(recordId, "SCATTER_PLOT"));
		if (signedOff || handleAfterForceSignOff) {
			// The record is marked signed off even in the forced case before the report path is
			// resolved.
			this.record.setState(4);
			this.reportDir = this.record.getProperties().get("SignedOff_Reports");
			// A stored path that is missing, blank or no longer on disk is replaced by the common
			// storage path for the job and saved back to the record properties.
			if (this.reportDir == null || this.reportDir.trim().isEmpty() || !new File(this.reportDir).exists()) {
				final String jobName = (String) PersistenceManager.getReference().getValue("Record", recordId, "Job Name",
						null);
				this.reportDir = CGHUtil.getCommonStorageReportPath(jobName, this.record.getWorkflowJobId());
				this.record.getProperties().put("SignedOff_Reports", this.reportDir);
				((AberrationRecord) this.record).saveRecordProperties();
			}
			// On a Mac client that is not served from macOS, the storage path is reformatted and
			// mapped to its mount point.
			if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
				this.reportDir = CytoUtil.getFormattedPathForMac(this.reportDir);
				this.reportDir = CytoUtil.getPathForMacAfterMount(this.reportDir);
			}
			if (handleAfterForceSignOff) {
				return false;
			}
		} else {
			// Intermediate reports go to a relative temp folder that is created if absent but not
			// cleared.
			this.reportDir = "temp" + File.separator + "Intermediate Cyto Report";
			createDir(reportDir, false);
		}
		this.isCheckedOutRecord = this.record.isCheckOut() && this.record.isCheckOutByCurrentUser();
		fetchRecordWiseDBData(templateId);
		computeRecordWiseDataForChart();
		// Distortion scale is the CGH log scale plus 4, so a log scale of 2 gives 6.
		dataPerRecord.setDistortionScale(triageUISetting.getCghLogscale() + 4);
		generateGenomicRegions();
		return true;
	}

	/**
	 * Template choice: a null or blank ID uses the template mapped from the record's design pack,
	 * "CUSTOMTEMPLATE" uses the unsaved settings held in the workspace, and any other value is
	 * loaded by ID. It then fills the chromosome lists, the build's min/max positions and the
	 * Z-score and SNP flags.
	 */
	private void fetchRecordWiseDBData(String templateId) throws CGHException, IncompleteImportException {
		if (templateId == null || templateId.trim().isEmpty()) {
			this.cytoReportTemplate = (LiteCytoReportTemplate) PersistenceManager.getReference()
					.getValue("CytoReportTemplate", getTemplateIdForRecord(), null, null);
		} else {
			if (templateId.equals("CUSTOMTEMPLATE")) {
				this.cytoReportTemplate = (LiteCytoReportTemplate) this.ws
						.get(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS);
			} else {
				this.cytoReportTemplate = (LiteCytoReportTemplate) PersistenceManager.getReference()
						.getValue("CytoReportTemplate", templateId, null, null);
			}
		}
		dataPerRecord.setChromosomes(new ArrayList<>(Arrays.asList(record.getChrNames())));
		String genomeBuild = record.getGenomeBuild();
		dataPerRecord.setGenomeBuild(genomeBuild);
		dataPerRecord.setGenomeBuildChromosomes(new ArrayList<>(Arrays.asList(GenomeBuild.getAllChromosomes(genomeBuild))));
		@SuppressWarnings("unchecked")
		List<int[]> intMinMaxPos = (List<int[]>) PersistenceManager.getReference().getValue("GenomeBuild",
				genomeBuild, "GET_MIN_MAX_START_STOP_FOR_GENOME_BUILD", null);

		// The min/max list is deep-copied before it is handed to DataPerRecord, so later changes
		// there leave the persistence result untouched.
		dataPerRecord.setMinMaxPositions((List<int[]>) CGHUtil.deepCopy(intMinMaxPos));
		dataPerRecord.calculateMaxSumAndLongestChrLength();
		// The match is case-sensitive against the lowercase text, so only an algorithm name
		// containing "z-score" in lowercase counts.
		boolean isZScoreApplied = record.getAnalysisSettings().getAlogorithm().contains("Z-score".toLowerCase());
		dataPerRecord.setZcoreApplied(isZScoreApplied);
		boolean isSNPSettingApplied = this.record.isSNPSettingsApplied();
		// A Z-score record is never treated as an SNP record, even when SNP settings were applied.
		dataPerRecord.setSNPRecord(isZScoreApplied ? false : isSNPSettingApplied);
		if (isSNPSettingApplied) {
			genotypeReference = ws.getGenotypeReferences().getGenotypeReferenceWithId("REFERENCE_ID");
		}
	}
	
	/**
	 * Parses the triage log-scale legend, a semicolon list of "min,max,r,g,b" entries. For
	 * example, "-1,-0.3,255,0,0;0.3,1,0,255,0" yields two ranges, one red and one green. A null or
	 * blank setting leaves the CGH range list null, and malformed numbers throw
	 * NumberFormatException.
	 */
	private void computeRecordWiseDataForChart() {

		TriageUISettings triageUISetting = dataPerRecord.getTriageUISettings();
		String logScale = triageUISetting.getLogScale();
		String[] associatedValues = new String[0];
		List<RangeInfo> CGHlegends = null;
		if (logScale != null && !logScale.trim().isEmpty()) {
			StringTokenizer strToken = new StringTokenizer(logScale, ";");
			associatedValues = new String[strToken.countTokens()];
			CGHlegends = new ArrayList<RangeInfo>();
			for (int i = 0; i < associatedValues.length; i++) {
				associatedValues[i] = strToken.nextToken();
				String str = associatedValues[i];
				if (str != null && !str.equals("")) {
					StringTokenizer ast = new StringTokenizer(str, ",");
					Double min = Double.parseDouble(ast.nextToken().trim());
					Double max = Double.parseDouble(ast.nextToken().trim());
					Integer r = Integer.parseInt(ast.nextToken().trim());
					Integer g = Integer.parseInt(ast.nextToken().trim());
					Integer b = Integer.parseInt(ast.nextToken().trim());
					RangeInfo CGHlegend = new RangeInfo();
					CGHlegend.min = min;
					CGHlegend.max = max;
					CGHlegend.color = new Color(r, g, b);
					CGHlegends.add(CGHlegend);
				}
			}
		}
		this.showGenes = triageUISetting.isShowGenes();
		dataPerRecord.setCghRangeList(CGHlegends);
	}

	/**
	 * Builds the pack name from the design ID up to its first underscore, plus "X_", plus the
	 * array ID after its first underscore. For example, design "12345_a" with array "AB_2_4" gives
	 * "12345X_2_4", and an array ID without an underscore gives "12345X_1_1".
	 */
	private String getTemplateIdForRecord() {
		String dName = record.getDesignId().split("_")[0];
		String[] dImpri = ((MicroArray) (record).getMicroArray()).getSAFRowData().getArrayID().split("_", 2);
		String designName = dName + "X" + "_" + ((dImpri != null && dImpri.length != 1) ? dImpri[1] : "1_1");
		String templateId = AbstractPersistenceType.getInstance().getCytoReportTemplateForPack(designName);

		// If no template is mapped to the pack, the choice falls back to a default that depends on
		// whether SNP results exist.
		if (templateId == null || templateId.trim().isEmpty()) {
			templateId = getDefaultTemplateId(record.isSNPResultAvailable());
		}
		return templateId;
	}

	/**
	 * Returns one of two fixed template IDs, chosen only by SNP availability.
	 */
	private String getDefaultTemplateId(boolean isSnpOn) {
		String defaultTemplateId = "";
		if (isSnpOn)
			defaultTemplateId = "CytoReportTemplate128929634151215640707";
		else
			defaultTemplateId = "CytoReportTemplate128929534062911704997";

		return defaultTemplateId;
	}

	/**
	 * Returns the local lock flag, which stays false. The image folder is deleted and recreated so
	 * that no images from an earlier run get stitched into pages. The GENOME_VIEW subfolder holds
	 * per-chromosome thumbnails and is removed once the combined genome image is written.
	 */
	public boolean generateImages() {

		boolean isLockPDF = false;
		String imageDir = this.reportDir + File.separator + (record.isSignOut() ? "Signed Off Images" : "Images")
				+ File.separator;
		createDir(imageDir, true);
		createDir(imageDir + "GENOME_VIEW", false);
		dataPerRecord.setImageDir(imageDir);

		// The producer fetches chromosomes one after another on its own thread; the entries filled
		// into cghChrs, snpChrs and the maps therefore follow chromosome order.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				for (String chromosome : dataPerRecord.getChromosomes()) {
					try {
						// If a chromosome fetch fails, an empty entry without a chromosome is
						// queued for it, so the consumer's take() below does not wait forever.
						chrWiseDBData.add(fetchChrWiseDataFromDB(chromosome));
					} catch (Exception e) {
						e.printStackTrace();
						chrWiseDBData.add(new DBDataPerChr());
					}
				}

			}
		});

		t.start();
		// When no view needs images, the producer is only joined, so every interval and position
		// map is still filled before it is published.
		boolean imageRequired = cytoReportTemplate.isGeneViewSelected() || cytoReportTemplate.isGenomeViewSelected()
				|| cytoReportTemplate.isChromosomeViewSelected() || cytoReportTemplate.isGenomicRegionSelected();
		if (imageRequired) {
			// The pool size is min(processors, noChrData); try-with-resources closes the executor
			// when the block ends.
			try (ExecutorService pool = Executors.newFixedThreadPool(
					Math.min(Runtime.getRuntime().availableProcessors(), this.noChrData))) {
				int len = dataPerRecord.getChromosomes().size();
				for (int i = 0; i < len; i++) {
					// take() blocks until the producer queues the next chromosome; the loop takes
					// exactly as many entries as there are chromosomes, matching the producer's
					// one entry per chromosome.
					DBDataPerChr chrData = chrWiseDBData.take();
					// Empty placeholders from failed fetches carry no chromosome name and are
					// skipped.
					if (chrData.getChr() != null) {
						pool.submit(new CytoImageGenerator(chrData, cytoReportTemplate,
								(DataPerRecord) CGHUtil.deepCopy(dataPerRecord)));
					}
				}
				pool.shutdown();// Must be called to terminate executor after it completes the task.
				// Loops until every image task is done, because the steps below read the PNG files
				// those tasks write.
				while (!pool.isTerminated()) {
					// Do Nothing
				}
				if (cytoReportTemplate.isGenomeViewSelected()) {
					generateOverallGenomeViewImages();
				}

				// Failure to remove the thumbnail folder is ignored.
				try {
					FileUtils.forceDelete(new File(imageDir + "GENOME_VIEW"));
				} catch (IOException e) {

				}

				// Chromosome pages are combined only when more than one image fits on a page;
				// otherwise the single images are left as they are.
				int imagesPerPageChromosomeView = cytoReportTemplate.getImagesPerPage_ChrView();
				int countForSamePage = 0;
				int countForSamePageSNP = 0;
				if (cytoReportTemplate.isChromosomeViewSelected() && imagesPerPageChromosomeView > 1) {
					boolean concatinate_SNP_Pane_CGH_Graph = cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView();
					boolean show_SNP_pane = cytoReportTemplate.isShowSNPPaneInChrViewSelected();
					generateCombinedChrViewImages(imageDir + "CHROMOSOME_VIEW", imagesPerPageChromosomeView,
							concatinate_SNP_Pane_CGH_Graph,
							cytoReportTemplate.isVertical_ChrView(), false);
					// A separate SNP page set is built only when the SNP pane is shown and not
					// drawn side by side with the CGH graph.
					if (!concatinate_SNP_Pane_CGH_Graph && show_SNP_pane) {
						generateCombinedChrViewImages(imageDir + "CHROMOSOME_VIEW_SNP", imagesPerPageChromosomeView,
								concatinate_SNP_Pane_CGH_Graph,
								cytoReportTemplate.isVertical_ChrView(), true);
					}
				}
				int geneViewImagesInPage = cytoReportTemplate.getImagesPerPage_GeneView();
				countForSamePage = 0;
				countForSamePageSNP = 0;
				if (cytoReportTemplate.isGeneViewSelected() && geneViewImagesInPage > 1) {
					boolean concatinate_SNP_Pane_CGH_Graph = cytoReportTemplate.isShowCGHnSNP_SidebySide_GeneView();
					boolean show_SNP_pane = cytoReportTemplate.isShowSNPPaneInGeneViewSelected();
					// Slot 0 selects the CGH gene view positions and slot 1 the SNP ones, matching
					// the two-slot count arrays built per chromosome.
					generateCombinedGeneViewImages(imageDir + "GENE_VIEW",
							geneViewImagesInPage, concatinate_SNP_Pane_CGH_Graph,
							cytoReportTemplate.isVertical_GeneView(), 0);
					if (!concatinate_SNP_Pane_CGH_Graph && show_SNP_pane) {
						generateCombinedGeneViewImages(imageDir + "GENE_VIEW_SNP",
								geneViewImagesInPage, concatinate_SNP_Pane_CGH_Graph,
								cytoReportTemplate.isVertical_GeneView(), 1);
					}
				}
			} catch (InterruptedException e) {
				// An interruption is logged, and the workspace values are still published below.
				CGHException ex = new CGHException(1000);
				log.error(ex);
			}
		} else {
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				CGHException ex = new CGHException(1000, e);
				log.error(ex);
			}
		}
		// Publishes the per-chromosome counts, positions, interval maps and chromosome selections
		// to the workspace under view-specific keys; the flat interval map is null if no
		// chromosome produced flat intervals.
		this.ws.set(CytoWorkspaceKeys.GENE_VIEW_COUNT, geneViewImagesCount);
		this.ws.set(CytoWorkspaceKeys.GENE_VIEW_IMAGE_POSITIONS, this.geneViewImagesPosMap);
		this.ws.set(CytoWorkspaceKeys.CYTO_REPORT_CGH_INTERVALS, this.cghIntervalsMap);
		this.ws.set(CytoWorkspaceKeys.CYTO_REPORT_LOH_INTERVALS, this.lohIntervalsMap);
		this.ws.set(CytoWorkspaceKeys.CYTO_REPORT_CGH_FLAT_INTERVALS, this.cghFlatIntervalsMap);
		this.ws.set(CytoWorkspaceKeys.SELECTED_CHR_IN_CHR_VIEW, this.cghChrs);
		this.ws.set(CytoWorkspaceKeys.SELECTED_CHR_IN_SNP_CHR_VIEW, this.snpChrs);

		return isLockPDF;
	}

	/**
	 * Runs on the producer thread. It gathers log ratios, positions, genome build data, SNP values
	 * and the intervals for one chromosome. It splits the intervals into CGH and LOH sets, records
	 * the gene view positions and decides whether the chromosome enters the chromosome view,
	 * updating the shared maps and lists as a side effect.
	 */
	private DBDataPerChr fetchChrWiseDataFromDB(String chromosome) throws CGHException, IncompleteImportException {

		boolean isChrViewSelected = cytoReportTemplate.isChromosomeViewSelected();
		boolean isGeneViewSelected = cytoReportTemplate.isGeneViewSelected();
		boolean isAbrTableViewSelected = cytoReportTemplate.isTableViewSelected();
		boolean isLoadTrackSelected = cytoReportTemplate.isLoadTracksSelected();
		DBDataPerChr chrData = new DBDataPerChr();
		boolean isReplicateOn = record.getRecordNormalization().isReplicateOn();

		boolean isTriageSettingsSelected = cytoReportTemplate.isUseTriagePref();
		boolean[][] defaultVisibleSetting = cytoReportTemplate.getChartDataVisibility();
		// The error bar flag comes from the triage plot map when the template uses triage
		// preferences, and from the template's default visibility otherwise.
		boolean addErrorBar = isTriageSettingsSelected
				? dataPerRecord.getTriageUISettings().getViewPlotMap()[2][3]
				: defaultVisibleSetting[2][5];
		float[] logRatio = null;
		float[] logRatioError = null;

		try {
			// Log ratios are cached under "recordId_chr" and their errors under
			// "recordId_CGH_LOG_RATIO_ERROR_chr".
			logRatio = (float[]) softMap.get(this.record.getRecordId() + "_" + chromosome);
         	if (logRatio == null) {
				logRatio = this.record.getMicroArray().getLogRatios(chromosome, this.record.getRecordNormalization());
				softMap.put(this.record.getRecordId() + "_" + chromosome, logRatio);
			}
         	if (addErrorBar) {
				logRatioError = (float[]) softMap.get(this.record.getRecordId() + "_CGH_LOG_RATIO_ERROR_" + chromosome);
	         	if (logRatioError == null) {
					logRatioError = this.record.getMicroArray().getLogRatioErrorForChr(chromosome,
							this.record.getRecordNormalization().isReplicateOn());
					softMap.put(this.record.getRecordId() + "_CGH_LOG_RATIO_ERROR_" + chromosome, logRatioError);
				}
			}
		} catch (Exception ex) {
			// Any cache failure, a null cache included, falls back to reading both arrays
			// directly, whether or not error bars are needed.
			logRatio = this.record.getMicroArray().getLogRatios(chromosome, this.record.getRecordNormalization());
			logRatioError = this.record.getMicroArray().getLogRatioErrorForChr(chromosome,
					this.record.getRecordNormalization().isReplicateOn());
		}

		chrData.setNormalizedLogRatio(logRatio);
		chrData.setLogRatioError(logRatioError);
		chrData.setChr(chromosome);
		// Feting Data for Scatter chart (Block for CGH CH1 and CH2)
		int[] startPositions = this.record.getDesignInfo().getStartPos(chromosome, isReplicateOn);
		// Start positions are boxed into a list only when the design returns at least one.
		if (startPositions != null && startPositions.length > 0)
			chrData.setStartPositions(Arrays.stream(startPositions).boxed().collect(Collectors.toList()));

		if (dataPerRecord.isZcoreApplied()) {
			chrData.setzScoreResult(this.record.getChrWiseZScoreData(chromosome));
		}

		// Gene data is loaded only if genes are shown in triage and the gene view is selected.
		boolean showGeneData = this.showGenes && isGeneViewSelected;
		fetchGenomeBuildData(chromosome, chrData, isChrViewSelected, showGeneData);

		// Fetch CGH and LOH interval data
		@SuppressWarnings("unchecked")
		List<IntervalInfo> allIntervals = (List<IntervalInfo>) PersistenceManager.getReference().getValue("Record",
				this.record.getRecordId(), "INTERVALS_FOR_REPORT",
				new Object[] { this.isCheckedOutRecord, chromosome.replaceAll("chr", "") });

		// SNP copy number, genotypes and SNP start positions are fetched only for SNP records that
		// show an SNP pane in at least one view.
		boolean isSNPGenotypeAndCN_Required = dataPerRecord.isSNPRecord()
				&& (cytoReportTemplate.isShowSNPPaneInChrViewSelected() || cytoReportTemplate.isShowSNPPaneInGeneViewSelected()
						|| cytoReportTemplate.isShowSNPPaneInGenomeViewSelected());

		if (isSNPGenotypeAndCN_Required) {
			float[] ascnValues = this.record.get_CN_ForChromosomes(chromosome);
			if (ascnValues != null)
				chrData.setAscnValues(ascnValues);

			List<String> genotypeValues = this.record.get_ASCN_Genotypes(chromosome);
			chrData.setGenotypeValues((genotypeValues != null) ? genotypeValues : new ArrayList<String>());

			boolean getAllDataOfDoublyCutOption = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true);
			// Option 0 requests all data for the doubly cut option and is used when the property
			// is true, which is also the default.
			int option = (getAllDataOfDoublyCutOption) ? 0 : 1;
			List<Integer> snpStartPositions = ((DesignWrapper) this.record.getDesign())
					.getDataWithDoublyCutOptions("Start", chromosome, this.genotypeReference, option, isReplicateOn)
					.stream().map(snpStart -> Integer.valueOf(snpStart.toString())).collect(Collectors.toList());
			chrData.setSnpStartPositions(snpStartPositions);
		}

		boolean cghGeneViewSelected = isGeneViewSelected && defaultVisibleSetting[2][1];
		boolean cghnSNP_CombinedGeneViewgen = isGeneViewSelected && cytoReportTemplate.isShowCGHnSNP_SidebySide_GeneView();
		boolean snpGenePane = !cghnSNP_CombinedGeneViewgen && cytoReportTemplate.isShowSNPPaneInGeneViewSelected();
		final List<List<int[]>> posForGeneView;
		int[] countPosForGeneView = null;
		// A separate SNP gene pane needs a second slot for LOH positions; otherwise every position
		// goes into the single CGH slot.
		if (snpGenePane) {
			posForGeneView = new ArrayList<List<int[]>>();
			posForGeneView.add(new ArrayList<int[]>());//creation of place holder for CGH
			posForGeneView.add(new ArrayList<int[]>());//creation of place holder for SNP
			countPosForGeneView = new int[] { 0, 0 };
		} else {
			posForGeneView = new ArrayList<List<int[]>>();
			posForGeneView.add(new ArrayList<int[]>());//creation of place holder for CGH
			countPosForGeneView = new int[] { 0 };
		}
		List<IntervalInfo> intervals = null;
		List<IntervalInfo> lohIntervals = null;
		boolean hasIntervals = allIntervals != null && allIntervals.size() > 0;

		// hasIntervals guarantees a non-empty list, so the do-while below reads at least one
		// element.
		if (hasIntervals) {
			intervals = new ArrayList<IntervalInfo>();
			lohIntervals = new ArrayList<IntervalInfo>();

			// Suppressed intervals, used to check whether all ancestors of an interval are suppressed
			final List<IntervalInfo> suppressedIntervals = allIntervals.stream().filter(row -> row.isSupress())
					.collect(Collectors.toList());

			int index = 0;
			do {
				IntervalInfo interval = allIntervals.get(index);
				// Non-zero state and not suppressed makes an interval CGH; any other unsuppressed
				// interval is treated as LOH, and suppressed intervals are dropped.
				if (interval.getState() != 0
						&& !interval.isSupress()) { //CGH Interval
					intervals.add(interval);
					if (!isLoadTrackSelected) {
						// Without a track, a CGH interval becomes a gene view position only if it
						// is top level or all of its ancestors are suppressed, so nested intervals
						// with a visible parent add no image of their own.
						if (interval.getParent() == null || interval.getParent().trim().isEmpty() || (suppressedIntervals != null && 
								checkIfAllAnsestorSuppressed(interval, suppressedIntervals))) {
							posForGeneView.get(0).add(new int[] { interval.getStart(), interval.getStop() });
							countPosForGeneView[0]++;
						}
					}
				} else {
					if (!interval.isSupress()) {
						// LOH positions go to the SNP slot when that pane is separate, or into the
						// CGH slot when both are drawn side by side.
						if (!isLoadTrackSelected && snpGenePane) {
							posForGeneView.get(1).add(new int[] { interval.getStart(), interval.getStop() });
							countPosForGeneView[1]++;
						} else if (!isLoadTrackSelected && cghnSNP_CombinedGeneViewgen) {
							posForGeneView.get(0).add(new int[] { interval.getStart(), interval.getStop() });
							countPosForGeneView[0]++;
						}
						lohIntervals.add(interval);  //LOH Interval
					}
				}
				index++;
			} while (index < allIntervals.size());

			// Orders by start and then by stop; both interval lists and the flat list use this
			// order.
			Comparator<IntervalInfo> compareBystartAndThenstop = (IntervalInfo o1, IntervalInfo o2) -> {
				int result = Integer.compare(o1.getStart(), o2.getStart());
				if (result == 0)
					result = Integer.compare(o1.getStop(), o2.getStop());
				return result;
			};

			intervals.sort(compareBystartAndThenstop);
			lohIntervals.sort(compareBystartAndThenstop);
			chrData.setCghIntervals(intervals);
			chrData.setLohIntervals(lohIntervals);

			//Fetching Custom Tracks
			if (isGeneViewSelected && isLoadTrackSelected) {
				Track selectedTrack = this.ws.getTracks().getTrack(this.cytoReportTemplate.getSelectedTrackName());
				if (selectedTrack != null) {
					List<IntervalInfo> trackIntervals = fetchAllTrackIntervals(selectedTrack, chromosome, -1);
					if (trackIntervals != null && trackIntervals.size() > 0) {
						if (cghnSNP_CombinedGeneViewgen) {
							//Track finding intervals in CGH intervals
							final List<IntervalInfo> CGHInter = allIntervals.stream().filter(row -> !row.isSupress())
									.collect(Collectors.toList());
							trackIntervals.stream()
									.filter(intervalInfo -> checkIfIntervalsIntersects(intervalInfo.getStart(),
											intervalInfo.getStop(), CGHInter))
									.limit(MAX_RPT_IMG_COUNT_PER_CHR)
									.forEach(trackInterval -> posForGeneView.get(0)
									.add(new int[] { trackInterval.getStart(), trackInterval.getStop() }));
							countPosForGeneView[0] = posForGeneView.get(0) != null
									? posForGeneView.get(0).size()
									: 0;
						} else {
							trackIntervals.stream()
									.filter(intervalInfo -> checkIfIntervalsIntersects(intervalInfo.getStart(),
											intervalInfo.getStop(), chrData.getCghIntervals()))
									.limit(MAX_RPT_IMG_COUNT_PER_CHR)
									.forEach(intervalInfo -> posForGeneView.get(0)
									.add(new int[] { intervalInfo.getStart(), intervalInfo.getStop() }));
							countPosForGeneView[0] = posForGeneView.get(0) != null
									? posForGeneView.get(0).size()
									: 0;

							if (snpGenePane) {
								trackIntervals.stream()
										.filter(intervalInfo -> checkIfIntervalsIntersects(intervalInfo.getStart(),
												intervalInfo.getStop(), chrData.getLohIntervals()))
										.limit(MAX_RPT_IMG_COUNT_PER_CHR)
										.forEach(intervalInfo -> posForGeneView.get(1)
										.add(new int[] { intervalInfo.getStart(), intervalInfo.getStop() }));
								countPosForGeneView[1] = posForGeneView.get(1) != null
										? posForGeneView.get(1).size()
										: 0;
							}
						}
					}
				}
			}
			Object reportCghIntervalsSettings = this.ws.get(CytoWorkspaceKeys.REPORT_FLAT_INTERVALS);
			// A missing or non-Boolean workspace value counts as true, and a true flat interval
			// setting forces flat aberration intervals as well.
			boolean isFlatInterval = reportCghIntervalsSettings != null && reportCghIntervalsSettings instanceof Boolean
					? (boolean) reportCghIntervalsSettings
					: true;
			Object reportAbrIntervalsSettings = this.ws.get(CytoWorkspaceKeys.REPORT_FLAT_ABERRATION_INTERVALS);
			boolean isFlatAbrInterval = isFlatInterval ? true
					: (reportAbrIntervalsSettings != null && reportAbrIntervalsSettings instanceof Boolean
							? (boolean) reportAbrIntervalsSettings
							: true);
			// Because && binds tighter than ||, flat intervals are built when flat aberration
			// intervals are on, or when the chromosome or table view is selected without nested
			// intervals.
			if ((isChrViewSelected || isAbrTableViewSelected)
					&& !cytoReportTemplate.isShowNestedIntervals() || isFlatAbrInterval) {
				// The record's normalization and microarray are cached here for the probe counts
				// in getFlatIntervals.
				if (this.cghFlatIntervalsMap == null) {
					this.cghFlatIntervalsMap = new HashMap<String, List<IntervalInfo>>();
					this.recordNormalization = this.record.getRecordNormalization();
					this.microArray = this.record.getMicroArray();
				}
				// Stop positions are set only under the same non-empty start positions check.
				int[] stopPositions = this.record.getDesignInfo().getStopPos(chromosome, isReplicateOn);
				if (startPositions != null && startPositions.length > 0)
					chrData.setStopPositions(Arrays.stream(stopPositions).boxed().collect(Collectors.toList()));
				// Collects the IDs that appear as parents among the CGH intervals; if none exist,
				// the sorted CGH list itself serves as the flat list.
				final Set<String> parentIds = new HashSet<String>();
				intervals.stream().forEach(interval -> {
					if (interval.getParent() != null && !interval.getParent().isEmpty())
						parentIds.add(interval.getParent());
				});
				List<IntervalInfo> flatIntervals = new ArrayList<IntervalInfo>();
				if (parentIds != null && parentIds.size() > 0)
					getFlatIntervals(chrData, intervals, flatIntervals, parentIds, isReplicateOn);
				else
					flatIntervals = intervals;

				flatIntervals.sort(compareBystartAndThenstop);
				//Create Flat intervals and store them inside Workspace
				this.cghFlatIntervalsMap.put(chromosome, (List<IntervalInfo>) CGHUtil.deepCopy(flatIntervals));
			}
			this.cghIntervalsMap.put(chromosome, (List<IntervalInfo>) CGHUtil.deepCopy(intervals));
			this.lohIntervalsMap.put(chromosome, (List<IntervalInfo>) CGHUtil.deepCopy(lohIntervals));
		}

		// Index 0 selects the CGH chromosome view and index 1 the SNP chromosome view for this
		// chromosome.
		boolean[] isChrSelected = new boolean[2];

		if (isChrViewSelected || isAbrTableViewSelected) {
			// With an explicit selection, both views follow the template. chrX and chrY have their
			// own flags, and any other name must be "chr" followed by a number that indexes the
			// selection array, so "chr7" reads index 6.
			if (!cytoReportTemplate.isShowAllChromosomesWithAberrationsSelected()) {
				boolean[] defaultSelectedChr = cytoReportTemplate.getSelectedChromosomes();
				if ("chrX".equalsIgnoreCase(chromosome)) {
					if (cytoReportTemplate.isXChromosomeSelected()) {
						isChrSelected[0] = true;
						isChrSelected[1] = true;
						this.cghChrs.add(chromosome);
						this.snpChrs.add(chromosome);
					}
				} else if ("chrY".equalsIgnoreCase(chromosome)) {
					if (cytoReportTemplate.isYChromosomeSelected()) {
						isChrSelected[0] = true;
						isChrSelected[1] = true;
						this.cghChrs.add(chromosome);
						this.snpChrs.add(chromosome);
					}
				} else {
					int pos = Integer.parseInt(chromosome.substring(3, chromosome.length())) - 1;
					if (defaultSelectedChr[pos]) {
						isChrSelected[0] = true;
						isChrSelected[1] = true;
						this.cghChrs.add(chromosome);
						this.snpChrs.add(chromosome);
					}
				}
			} else {
				// In show-all mode, chrY can be hidden. Side-by-side pages include the chromosome
				// when the query returned any interval, suppressed ones included; otherwise CGH
				// requires CGH intervals and SNP requires LOH intervals.
				if ("chrY".equalsIgnoreCase(chromosome) && cytoReportTemplate.isHideChrosomeYSelected()) {
					//Do Nothing
				} else {
					if (cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView()) {
						isChrSelected[0] = hasIntervals ? true : false;
						isChrSelected[1] = hasIntervals ? true : false;
						if (hasIntervals) {
							this.cghChrs.add(chromosome);
							this.snpChrs.add(chromosome);
						}
					} else {
						isChrSelected[0] = (intervals != null && intervals.size() > 0) ? true : false;
						if (isChrSelected[0])
							this.cghChrs.add(chromosome);
						isChrSelected[1] = (lohIntervals != null && lohIntervals.size() > 0) ? true : false;
						if (isChrSelected[1])
							this.snpChrs.add(chromosome);
					}
				}
			}
		}

		chrData.setGenerateChrView(isChrSelected);
		// Genomic regions are attached only when the template defined them for this chromosome's
		// name.
		if (this.genomicRegions != null) {
			chrData.setGenomicRegions(this.genomicRegions.get(chromosome));
		}
		chrData.setPositionsForGeneView(posForGeneView);
		this.geneViewImagesCount.put(chromosome, countPosForGeneView);
		this.geneViewImagesPosMap.put(chromosome, posForGeneView);
		return chrData;
	}

	/**
	 * The isGeneViewSelected parameter already combines the gene view selection with showing
	 * genes. Build data is cached under "build_chr" and read directly if the cache fails. Cytoband
	 * start and stop values are truncated from double to int.
	 */
	private void fetchGenomeBuildData(String chromosome, DBDataPerChr chrData, boolean isChrViewSelected,
			boolean isGeneViewSelected) throws CGHException, IncompleteImportException {
		if (isChrViewSelected || isGeneViewSelected) {
			GenomeBuild gbData = null;
			try {
				gbData = (GenomeBuild) softMap.get(this.record.getGenomeBuild() + "_" + chrData.getChr());
				if (gbData == null) {
					gbData = (GenomeBuild) PersistenceManager.getReference().getValue("GenomeBuild",
							this.record.getGenomeBuild(), chrData.getChr(), null);
					softMap.put(this.record.getGenomeBuild() + "_" + chrData.getChr(), gbData);
				}
			} catch (Exception ex) {
				gbData = (GenomeBuild) PersistenceManager.getReference().getValue("GenomeBuild",
						this.record.getGenomeBuild(), chrData.getChr(), null);
			}
			if (isChrViewSelected) {
				CytobandInfo cytoband = gbData.getCytoband();
				BandInfo[] bands = new BandInfo[cytoband.getLabel().length];
				String[] labels = cytoband.getLabel();
				String[] stains = cytoband.getStain();
				double[][] startStops = cytoband.getStartStop();
				for (int i = 0; i < bands.length; i++) {
					bands[i] = new BandInfo();
					bands[i].label = labels[i];
					bands[i].stain = stains[i];
					bands[i].start = (int) startStops[i][0];
					bands[i].stop = (int) startStops[i][1];
				}
				chrData.setChrBandInfo(bands);
				chrData.setCentromereStart((int) gbData.getCentStart());
				chrData.setCentromereStop((int) gbData.getCentStop());
			}
			if (isGeneViewSelected) {
				RefseqInfo refseqInfo = gbData.getRefseqInfo();
				chrData.setGenesInfo(new GenesInfo(refseqInfo.getStartStop(), refseqInfo.getSymbol(),
						refseqInfo.getGeneNameExonsMap(), calculateOmimGeneColor(refseqInfo.getGeneNameOmimIdsMap())));
				// The gene view path clears its local reference after extracting the RefSeq data.
				gbData = null;
			}
		}
	}

	/**
	 * Writes the CGH genome image and then, if the SNP pane is shown, the SNP one; a missing
	 * thumbnail stops the remaining images through the caught IOException.
	 */
	private void generateOverallGenomeViewImages() {
		String imageDir = this.reportDir + File.separator + (record.isSignOut() ? "Signed Off Images" : "Images")
				+ File.separator;
		try {
			if (this.cytoReportTemplate.isVertical_GenomeView()) {
				takeVerticalGenomeViewImage(imageDir, true);
				if (cytoReportTemplate.isShowSNPPaneInGenomeViewSelected()) {
					takeVerticalGenomeViewImage(imageDir, false);
				}
			} else {
				takeHorizontalGenomeViewImage(imageDir, 180, 550, true);
				if (cytoReportTemplate.isShowSNPPaneInGenomeViewSelected()) {
					takeHorizontalGenomeViewImage(imageDir, 180, 550, false);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places the per-chromosome thumbnails in two groups split at half the chromosome count; with
	 * 24 chromosomes, indices 0 to 11 get row 0 and the rest row 1. SNP thumbnails and output
	 * carry the "SNP" prefix, as in "SNPchr1.png" and "SNPGenome_View.png".
	 */
	private void takeVerticalGenomeViewImage(String imageDir, boolean createCGHpaneImage) throws IOException {

		JPanel vrtGenomeView = new JPanel();

		List<String> chromosomes = dataPerRecord.getChromosomes();
		int half = chromosomes.size() / 2;

		Dimension dim = new Dimension(525, 365);
		vrtGenomeView.setSize(dim);
		vrtGenomeView.setPreferredSize(dim);
		vrtGenomeView.setSize(dim);
		String prefix = createCGHpaneImage ? "" : "SNP";
		String subImageDir = imageDir + "GENOME_VIEW" + File.separator;
		for (int i = 0; i < chromosomes.size(); i++) {
			ImageIcon chrImage = new ImageIcon(ImageIO.read(new File(subImageDir + prefix + chromosomes.get(i) + ".png")));
			if (i < half) {
				vrtGenomeView.add(new JLabel(chrImage), new GridBagConstraints(i, 0, 0, 0, 0, 0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			} else {
				vrtGenomeView.add(new JLabel(chrImage),
						new GridBagConstraints(i - half, 1, 0, 0, 0, 0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
		}

		vrtGenomeView.setVisible(true);

		this.saveImage(imageDir + prefix + "Genome_View.png",
				CytoUtil.getBufferedImage(vrtGenomeView, vrtGenomeView.getPreferredSize(), createImageOnEDT));
	}

	/**
	 * Lays out the thumbnails left to right in a panel of the given size, 550 by 180 from the
	 * caller. Each thumbnail has its number label below it, taken from the name after "chr".
	 */
	private void takeHorizontalGenomeViewImage(String imageDir, int height, int wid, boolean createCGHpaneImage) throws IOException {

		JPanel horGenomePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		horGenomePanel.setSize(new Dimension(wid, height));
		horGenomePanel.setPreferredSize(new Dimension(wid, height));
		List<String> chromosomes = dataPerRecord.getChromosomes();

		String subImageDir = imageDir + "GENOME_VIEW" + File.separator;
		String prefix = createCGHpaneImage ? "" : "SNP";
		Font font = new Font(StackedFrameProperties.FONT_NAME, Font.PLAIN, 9);
		for (int i = 0; i < chromosomes.size(); i++) {
			JPanel chrChart = new JPanel(new BorderLayout());
			JLabel chr = new JLabel(chromosomes.get(i).substring(3));
			chr.setHorizontalAlignment(SwingConstants.CENTER);
			chr.setFont(font);
			JPanel chrLabelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			// Only the first chromosome's label gets a 17-pixel strut before it.
			if (i == 0) {
				chrLabelPanel.add(Box.createHorizontalStrut(17));
			}
			chrLabelPanel.add(chr);
			chrChart.add(chrLabelPanel, BorderLayout.SOUTH);
			ImageIcon chrImage = new ImageIcon(ImageIO.read(new File(subImageDir + prefix + chromosomes.get(i) + ".png")));
			chrChart.add(new JLabel(chrImage), BorderLayout.CENTER);
			horGenomePanel.add(chrChart);
		}

		horGenomePanel.setVisible(true);

		this.saveImage(imageDir + prefix + "Genome_View.png",
				CytoUtil.getBufferedImage(horGenomePanel, horGenomePanel.getPreferredSize(), createImageOnEDT));
	}

	/**
	 * Runs after generateImages. It first updates migrated record data and writes the PDF. For
	 * signed-off records it runs the other-report export in image mode only, then the copy job,
	 * setting the workspace keys those jobs read and clearing them afterwards. Finally it shows a
	 * tray notice when called from triage.
	 */
	public void generateReports() {
		CytoUtil.updateMigratedRecord(this.record);
		generatePDFReport();
		boolean isSignOff = this.record.isSignOut();
		if (generateImages && isSignOff) {
			this.ws.set(CytoWorkspaceKeys.SELECT_RECORD_FROM_MSV_FOR_REPORT, this.record);
			new WExportOtherReports().doJob();
			this.ws.set(CytoWorkspaceKeys.SELECT_RECORD_FROM_MSV_FOR_REPORT, null);
		}
		try {
			if (isSignOff) {
				this.ws.set(CytoWorkspaceKeys.SIGN_OF_FROM_SEND_PARTNERS, true);
				this.ws.set(CytoWorkspaceKeys.RECORD_DURING_MULTIPLE_SIGN_OFF, this.record);
				new WCopyAllSignOffReportFiles().doJob();
				this.ws.remove(CytoWorkspaceKeys.SIGN_OF_FROM_SEND_PARTNERS);
				this.ws.remove(CytoWorkspaceKeys.RECORD_DURING_MULTIPLE_SIGN_OFF);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (this.record != null && dataPerRecord != null && isCalledFromTriage) {
			String toastMessage = "";
			String balloonTitle = "";
			if (generateImages) {
				if (isSignOff) {
					toastMessage = CGHMessages.getMessage(CYTOMessageKeys.SIGNEDOFF_REPORSTS) + " generated for record";
					balloonTitle = CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_REPORTS_NAVIGATION_MSG);
				} else {
					toastMessage = CGHMessages.getMessage(CYTOMessageKeys.INTERMEDIATE_REPORTS);
				}
			} else {
				toastMessage = CGHMessages.getMessage(CYTOMessageKeys.UNLOCKED_REPORTS);
			}
			Map<String, String> titleMap = dataPerRecord.getTriageUISettings().getRecordTitleMap();
			new SystemTrayIcon().display(toastMessage + " " + titleMap.get(record.getRecordId()), balloonTitle, false);
		}
	}

	/**
	 * Returns false only when PDF conversion fails; any exception is printed and still yields
	 * true. The lock flag comes from the template chosen for this record in the workspace.
	 */
	private boolean generatePDFReport() {
		try {
			boolean isLockPDF = false;
			LiteCytoReportTemplate cytoTemp = this.ws.getSelectedCytoReportRecordandTemplate()
					.get(this.record.getRecordId());
			if (cytoTemp != null) {
				isLockPDF = cytoTemp.getCytoReportTemplateMapping().getCytoReportTemplateDetails().isLockPDF();
			}
			int outdatedNum = 0;
			boolean reopen = true;
			if (generateImages) {
				boolean isSignOff = record.isSignOut();
				String pdfPath = "", xmlPath = "";
				// Signed-off names are "<folder prefix>_Signed Off" appended straight to
				// reportDir; intermediate names replace "AberrationRecord" in the record ID with
				// "CytoReport".
				if (isSignOff) {
					String namePrefix = CGHUtil.getFolderNameForMicroArrayAndJob(record.getMicroArray(), record.getWorkflowJobId());
					namePrefix += "_Signed Off";
					xmlPath = this.reportDir + namePrefix + ".xml";
					pdfPath = this.reportDir + namePrefix + ".pdf";
				} else {
					String reportId = record.getRecordId().replace("AberrationRecord", "CytoReport");
					xmlPath = this.reportDir + File.separator + reportId + ".xml";
					pdfPath = this.reportDir + File.separator + reportId + ".pdf";
				}

				this.pdfGenerator.createReport(xmlPath, record, cytoReportTemplate, this.reportDir);
				boolean isPDFCreated = PDFUtil.convertXML2PDF(xmlPath,
						CGHUtil.getProperty("CYTO_ABR_XSL", "config/CytoReport.xsl"), pdfPath, isLockPDF);
				if (!isPDFCreated)
					return false;
				// Intermediate PDFs are opened at once, while signed-off PDFs have their path
				// saved in the record properties.
				if (!isSignOff) {
					openCytoReport(pdfPath);
				}
				else {
					record.getProperties().put("SIGN_OFF_RECORD_PATH", pdfPath);
					PersistenceManager.getReference().setValue("Record", record.getRecordId(), "properties",
							record.getProperties(), null);
				}
			} else {
				// Unlock path: it finds the first free "_Outdated_N" suffix, regenerates the XML,
				// deletes the current signed-off PDF, renames the listed other reports with the
				// same N, converts the XML to the outdated PDF and finally renames the XML.
				String namePrefix = "";
				String recordId = record.getRecordId();
				namePrefix = CGHUtil.getFolderNameForMicroArrayAndJob(record.getMicroArray(), record.getWorkflowJobId());
				namePrefix += "_Signed Off";
				String xmlPath = this.reportDir + namePrefix + ".xml";
				String pdfPath = this.reportDir + namePrefix + ".pdf";
				// existing signed-off PDF, replaced by a numbered outdated copy
				File f = new File(pdfPath);
				// N starts at 1 and increases while the file exists; if "_Outdated_1.pdf" already
				// exists, N becomes 2.
				do {
					outdatedNum++;
					String newNamePrefix = namePrefix + "_Outdated_" + outdatedNum;
					pdfPath = this.reportDir + newNamePrefix + ".pdf";
				} while (new File(pdfPath).exists());
				if (new File(xmlPath).exists()) {
					this.pdfGenerator
							.createCytoReportForUnlockOperation(xmlPath);
				}
				Object filesGenerated = this.ws.get(CytoWorkspaceKeys.REPORTS_TO_BE_GENERATED_FOR_RECORD);
				List<String> filesToBeUpdated = new ArrayList<String>();
				f.delete();
				
				if (filesGenerated != null && filesGenerated instanceof Map) {
					filesToBeUpdated = ((Map<String, List<String>>) filesGenerated).get(recordId);
				}
				
				for (String fileName : filesToBeUpdated) {
					String extension = ".xls";
					// The probe-based report is a folder, so it gets an empty extension and is
					// moved as a directory.
					if (fileName.equalsIgnoreCase("ProbeBasedReport_Signed Off")) {
						extension = "";
					}
					this.renameOtherReports(this.reportDir + fileName, outdatedNum, extension);
				}
				
				boolean isPDFCreated = PDFUtil.convertXML2PDF(xmlPath,
						CGHUtil.getProperty("CYTO_ABR_XSL", "config/CytoReport.xsl"), pdfPath, isLockPDF);
				if (!isPDFCreated) {
					return false;
				}
				this.renameOtherReports(xmlPath, outdatedNum, ".xml");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Resolves the absolute path and opens it on the event dispatch thread; on macOS an open
	 * stacked view is then validated and repainted. Open failures are logged at debug level.
	 */
	public void openCytoReport(String pdfPath) {
		try {
			if (pdfPath != null) {

				final String folderPath = new File(pdfPath).getAbsolutePath();

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {

						try {
							BrowserLauncher.openURL(folderPath);
							try {
								if (Util.isMacOS && CGHUtil.isStackedViewOpen()) {
									StackedTriageView.getInstance().getFrameInstance().validate();
									StackedTriageView.getInstance().getFrameInstance().repaint();
								}
							} catch (Exception e) {

							}
						} catch (IOException ex) {
							CGHException ea = new CGHException(1000, ex);
							log.debug(ea);
						}

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes in the configured format, PNG by default. It then disposes a graphics context and
	 * flushes the image, and callers keep drawing into the same image after this.
	 */
	private void saveImage(String fileNameWithPath, BufferedImage bfImage) {
		FileOutputStream fileName = null;
		try {
			fileName = new FileOutputStream(fileNameWithPath);
			ImageIO.write(bfImage, CGHUtil.getProperty("REPORT_IMAGE_FORMAT", "png"), fileName);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fileName != null) {
				try {
					
					bfImage.getGraphics().dispose();
					bfImage.flush();
					bfImage = null;
					fileName.flush();
					fileName.close();
					fileName = null;
					
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				fileName = null;
			}
		}
	}

	/**
	 * With deleteBeforeCreate the existing folder and its contents are removed first; mkdirs also
	 * creates missing parents.
	 */
	private void createDir(String directory, boolean deleteBeforeCreate) {
		File dir = new File(directory);
		if (deleteBeforeCreate && dir.exists()) {
			try {
				FileUtils.deleteDirectory(dir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public String getLiteral(int key) {
		return CGHUIManager.getInstance().getMessage(key);
	}

	/**
	 * Lighter setup that loads the record, the common storage report path and the triage settings
	 * only. It loads no template and no chart data, so image generation needs the other overload.
	 */
	public void loadRecordData(String recordId, TriageUISettings triageUISet, boolean isCalledFromTriage)
			throws CGHException, IncompleteImportException {
		this.isCalledFromTriage = isCalledFromTriage;
		this.record = (Record) PersistenceManager.getReference().getValue("Record", recordId, "RECORD_BY_ID", null);
		this.reportDir = CGHUtil.getCommonStorageReportPath(
				(String) PersistenceManager.getReference().getValue("Record", recordId, "Job Name", null),
				this.record.getWorkflowJobId());
		if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
			this.reportDir = CytoUtil.getFormattedPathForMac(this.reportDir);
			this.reportDir = CytoUtil.getPathForMacAfterMount(this.reportDir);
		}
		dataPerRecord.setTriageUISettings(triageUISet);
	}

	/**
	 * Stitches gene view images, read as "<imageDir>_<chr>_<start>_<stop>.png", onto a 520 by 600
	 * canvas reused across pages. Missing files and indices are skipped. Each page is named after
	 * its images; with two per page, the first two images of chr1 are saved as
	 * "GENE_VIEW_chr1-0_chr1-1.png".
	 */
	private void generateCombinedGeneViewImages(String imageDir, int imagesPerPage, boolean concatinate_SNP_Pane_CGH_Graph,
			boolean isVerticalGenePanel, int posInList) {
		int width = 520;
		int height = 600;
		BufferedImage combinedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		combinedImage.getGraphics().setColor(Color.WHITE);
		combinedImage.getGraphics().fillRect(0, 0, width, height);
		int ctr = 0;
		String geneViewImageName = imageDir;
		int indexForImagePage = 0;
		List<String> chromosomes = dataPerRecord.getChromosomes();
		String lastChr = chromosomes.get(chromosomes.size() - 1);
		for (String chromosome : dataPerRecord.getChromosomes()) {
			// With separate table pages, each chromosome starts on a fresh page slot.
			if (cytoReportTemplate.isSeparateTableChrViewOptionSelected()) {
				indexForImagePage = 0;
			}
			int[] geneCount = this.geneViewImagesCount.get(chromosome);
			List<List<int[]>> positions = this.geneViewImagesPosMap.get(chromosome);
			int bound = geneCount[posInList];
			for (int i = 0; i < bound; i++) {
				Graphics2D g = combinedImage.createGraphics();
				int numberOfImages = imagesPerPage;
				indexForImagePage = indexForImagePage % numberOfImages;
				// The third slot begins the second row, so the x offset returns to 0.
				if (indexForImagePage == 2) {
					ctr = 0;
				}
				BufferedImage image = null;
				try {
					int[] pos = positions.get(posInList).get(i);
					image = ImageIO.read(new File(imageDir + "_" + chromosome + "_" + (pos[0]) + "_" + pos[1] + ".png"));
				} catch (IndexOutOfBoundsException ex) {
					continue;
				} catch (IOException e) {
					continue;
				}
				geneViewImageName += "_" + chromosome + "-" + i;
				combinedBufferedImagePerView(ctr, imagesPerPage, indexForImagePage, g, image,
						concatinate_SNP_Pane_CGH_Graph, isVerticalGenePanel, true);
				ctr += 270;
				indexForImagePage++;
				indexForImagePage = indexForImagePage % imagesPerPage;
				// A page is saved when all its slots are used, or at a chromosome's last image
				// when each chromosome has its own pages.
				if (indexForImagePage == 0 || (cytoReportTemplate.isSeparateTableChrViewOptionSelected() && i == bound - 1)) {
					saveImage(geneViewImageName + ".png", combinedImage);
					combinedImage.getGraphics().fillRect(0, 0, 520, 600);
					ctr = 0;
					geneViewImageName = imageDir;
				}
			}
			// Any partly filled page is saved after the last chromosome.
			if (lastChr.equals(chromosome)) {
				if (indexForImagePage != 0) {
					saveImage(geneViewImageName + ".png", combinedImage);
					combinedImage.getGraphics().fillRect(0, 0, 520, 600);
					ctr = 0;
					geneViewImageName = imageDir;
				}
			}
		}
	}

	/**
	 * Stitches chromosome view images, read as "<imageDir>_<chr>.png", for the CGH or SNP
	 * selection; the canvas is 620 high when vertical and 600 otherwise. processedImages counts
	 * files that could not be read too, so the final save still happens. With four per page and
	 * five chromosomes, pages hold chr1 to chr4 and then chr5 alone.
	 */
	private void generateCombinedChrViewImages(String imageDir, int imagesPerPage, boolean concatinate_SNP_Pane_CGH_Graph,
			boolean isVerticalChrViewImage, boolean isSNPPane) {
		int width = 520;
		int height = isVerticalChrViewImage ? 620 : 600;
		BufferedImage combinedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		combinedImage.getGraphics().setColor(Color.WHITE);
		combinedImage.getGraphics().fillRect(0, 0, width, height);
		int ctr = 0;
		String chrViewImageName = imageDir;
		int indexForImagePage = 0;
		int processedImages = 0;
		List<String> chromosomes = isSNPPane ? this.snpChrs : this.cghChrs;
		int totalChromosomes = chromosomes.size();
		for (String chromosome : chromosomes) {
			processedImages++;
			Graphics2D g = combinedImage.createGraphics();
			int numberOfImages = imagesPerPage;
			indexForImagePage = indexForImagePage % numberOfImages;
			if (indexForImagePage == 2) {
				ctr = 0;
			}
			Image image = null;
			try {
				image = ImageIO.read(new File(imageDir + "_" + chromosome + ".png"));
			} catch (IOException e) {
				continue;
			}

			chrViewImageName += "_" + chromosome;
			combinedBufferedImagePerView(ctr, imagesPerPage, indexForImagePage, g, image, concatinate_SNP_Pane_CGH_Graph,
					isVerticalChrViewImage, false);
			ctr += 260;
			indexForImagePage++;
			indexForImagePage = indexForImagePage % imagesPerPage;
			image.flush();
			image = null;
			if (indexForImagePage == 0 || processedImages == totalChromosomes) {
				saveImage(chrViewImageName + ".png", combinedImage);
				chrViewImageName = imageDir;
				combinedImage.flush();
				combinedImage.getGraphics().setColor(Color.WHITE);
				combinedImage.getGraphics().fillRect(0, 0, width, height);
				ctr = 0;
			}
		}
	}

	/**
	 * Positions one image on the page. Side by side allows two per page, at y 5 and 315, with x
	 * chosen by view and orientation. Otherwise, with four per page in the chromosome view, the
	 * slots land at (0,10), (260,10), (0,300) and (260,300). With two per page and no vertical
	 * layout, the images stack at a fixed x at y 10 and 300.
	 */
	private void combinedBufferedImagePerView(int ctr, int totalImagesPerPage, int indexForImagePage, Graphics bf,
			Image image, boolean concatinate_SNP_Pane_CGH_Graph, boolean drawImageAtZeroPos, boolean isGeneViewImage) {
		if (concatinate_SNP_Pane_CGH_Graph) {
			int imgCoordX = isGeneViewImage ? (drawImageAtZeroPos ? 20 : 40) : (drawImageAtZeroPos ? 40 : 0);
			if (indexForImagePage == 0)
				bf.drawImage(image, imgCoordX, 5, null);
			else
				bf.drawImage(image, imgCoordX, 315, null);
		} else {
			if (indexForImagePage < 2) {
				if (drawImageAtZeroPos || totalImagesPerPage == 4)
					bf.drawImage(image, ctr, 10, null);
				else {
					int imgCoordX = isGeneViewImage ? 40 : 0;
					if (indexForImagePage == 0)
						bf.drawImage(image, imgCoordX, 10, null);
					else
						bf.drawImage(image, imgCoordX, 300, null);
				}
			} else
				bf.drawImage(image, ctr, 300, null);
		}
	}

	/**
	 * An empty extension treats the report as a folder, copying it to the "_Outdated_N" name and
	 * deleting the original. Otherwise the file is renamed with the suffix before its extension,
	 * so "report.xls" with N 2 becomes "report_Outdated_2.xls".
	 */
	private void renameOtherReports(String reportName, int indxNum, String extension) {
		try {
			File file = new File(reportName);
			if ("".equalsIgnoreCase(extension)) {
				FileUtils.copyDirectory(file, new File(reportName + ("_Outdated_" + indxNum) + extension));
				FileUtils.deleteDirectory(file);
			} else {
				String[] fileNames = reportName.split(extension);
				file.renameTo(new File(fileNames[0] + ("_Outdated_" + indxNum) + extension));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each gene maps to a list whose element 0 holds gene details and element 1 phenotype details.
	 * The gene is true when phenotype data exists, false when only gene data exists, and absent
	 * when both are empty.
	 */
	private Map<String, Boolean> calculateOmimGeneColor(Map<String, List<Map<String, String>>> geneNameOmimIdsMap) {
		Map<String, Boolean> geneOmimIdGraphColorMapping = new HashMap<String, Boolean>();
		if (geneNameOmimIdsMap != null) {
			for (Map.Entry<String, List<Map<String, String>>> entry : geneNameOmimIdsMap.entrySet()) {
				String geneName = entry.getKey();
				List<Map<String, String>> omimEntries = entry.getValue();
				Map<String, String> omimGeneDetails = omimEntries.get(0);
				Map<String, String> omimPhenotypDetails = omimEntries.get(1);
				if (!omimPhenotypDetails.isEmpty()) {
					geneOmimIdGraphColorMapping.put(geneName, true);
				} else if (!omimGeneDetails.isEmpty()) {
					geneOmimIdGraphColorMapping.put(geneName, false);
				}
			}
		}
		return geneOmimIdGraphColorMapping;
	}

	/**
	 * Clears the per-record data and maps and drops the references, so the instance cannot run the
	 * report steps again afterwards.
	 */
	public void cleanUp() {
		this.dataPerRecord.cleanUp();
		this.dataPerRecord = null;
		this.cleanUpObject(this.chrWiseDBData);
		this.record = null;
		this.cytoReportTemplate = null;
		this.pdfGenerator = null;
		this.cleanUpObject(this.geneViewImagesCount);
		this.cleanUpObject(this.cghIntervalsMap);
		this.cleanUpObject(this.lohIntervalsMap);
	}

	/**
	 * Only empties the map's contents.
	 */
	private <S, E> void cleanUpObject(Map<S, E> mapObject) {
		if (mapObject != null) {
			mapObject.clear();
			mapObject = null;
		}
	}

	private <E> void cleanUpObject(Collection<E> object) {
		if (object != null) {
			object.clear();
			object = null;
		}
	}

	/**
	 * Flattens nested intervals into non-overlapping pieces. Top-level intervals that are not
	 * parents are kept as they are. A parent is cut into the gap before its first child, its
	 * sorted children, the gaps between children and the gap after the last child, and children
	 * that have children of their own are flattened recursively. A parent at 100–1000 with
	 * children at 200–300 and 500–600 gives 100–199, 200–300, 301–499, 500–600 and 601–1000.
	 */
	private void getFlatIntervals(DBDataPerChr chr, final List<IntervalInfo> parentIntervals,
			final List<IntervalInfo> finalIntervals, final Set<String> parentIds, boolean isReplicateOn) {
		List<Integer> startPositions = chr.getStartPositions();
		List<Integer> stopPositions = chr.getStopPositions();
		int[] centromerePos = { chr.getCentromereStart(), chr.getCentromereStop() };
		parentIntervals.stream().forEach(intervalData -> {
			if (!parentIds.contains(intervalData.getIntervalId()) && (intervalData.getParent() == null
					|| (intervalData.getParent() != null && intervalData.getParent().trim().isEmpty()))) {
				if (!finalIntervals.contains(intervalData)) {
					intervalData.setClassification(removeDuplicateClassification(intervalData.getClassification()));
					finalIntervals.add(intervalData);
				}
			} else {
				String chromosome = chr.getChr();
				List<IntervalInfo> childIntervals = getChildIntervals(intervalData.getIntervalId(), parentIntervals,
						intervalData.getClassification());
				childIntervals.sort(new Comparator<IntervalInfo>() {

					@Override
					public int compare(IntervalInfo o1, IntervalInfo o2) {
						if (o1.getStart() < o2.getStart())
							return -1;
						else if (o1.getStart() == o2.getStart())
							return o1.getStop() < o2.getStop() ? -1 : 1;
						return 1;

					}
				});
				if (childIntervals != null && childIntervals.size() > 0) {
					IntervalInfo flatStartInterval = new IntervalInfo();
					flatStartInterval.setChr(intervalData.getChr());
					flatStartInterval.setStart(intervalData.getStart());
					IntervalInfo firstChildInterval = childIntervals.get(0);
					flatStartInterval.setStop(firstChildInterval.getStart() - 1);
					flatStartInterval.mean = intervalData.mean;
					// Gap pieces are kept only when start is strictly below stop. They take the
					// parent's mean and state, and their probe count is the number of non-NaN log
					// ratios, at least 1.
					if (flatStartInterval.getStart() < flatStartInterval.getStop()) {
						flatStartInterval.state = intervalData.state;
						flatStartInterval.setState(intervalData.state);
						int probeCnt = 0;
						try {
							float[] logRatio = this.microArray.getLogRatios(chromosome, flatStartInterval.getStart(),
									flatStartInterval.getStop(), this.recordNormalization);
							for (float logr : logRatio) {
								if (!Float.isNaN(logr))
									probeCnt++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						flatStartInterval.setNonNANProbes(probeCnt == 0 ? 1 : probeCnt);
						flatStartInterval.calculateMaxStartAndMaxStop(startPositions, stopPositions, centromerePos);
						flatStartInterval
								.setClassification(removeDuplicateClassification(firstChildInterval.getClassification()));
						if (!finalIntervals.contains(flatStartInterval))
							finalIntervals.add(flatStartInterval);
					}
				}
				if (childIntervals != null && childIntervals.size() > 0) {
					for (int index = 0; index < childIntervals.size(); index++) {
						IntervalInfo childInterval = childIntervals.get(index);

						List<IntervalInfo> grandChildIntervals = getChildIntervals(childInterval.getIntervalId(),
								parentIntervals, childInterval.getClassification());
						if (grandChildIntervals == null || grandChildIntervals.isEmpty()) {
							if (!finalIntervals.contains(childInterval)) {
								childInterval.setClassification(removeDuplicateClassification(childInterval.getClassification()));
								finalIntervals.add(childInterval);
							}
						} else {
							getFlatIntervals(chr, grandChildIntervals, finalIntervals, parentIds, isReplicateOn);
						}

						// A middle gap carries the merged classifications of the two children
						// around it.
						if (index + 1 < childIntervals.size()) {
							IntervalInfo flatInterval = new IntervalInfo();
							flatInterval.setChr(intervalData.getChr());
							flatInterval.setStart(childIntervals.get(index).getStop() + 1);
							flatInterval.setStop(childIntervals.get(index + 1).getStart() - 1);
							flatInterval.setMean(intervalData.mean);
							if (flatInterval.getStart() < flatInterval.getStop()) {
								flatInterval.state = intervalData.state;
								int probeCnt = 0;
								try {
									float[] logRatio = this.record.getMicroArray().getLogRatios(chr.getChr(),
											flatInterval.getStart(), flatInterval.getStop(), this.recordNormalization);
									for (float logr : logRatio) {
										if (!Float.isNaN(logr))
											probeCnt++;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								flatInterval.setNonNANProbes(probeCnt == 0 ? 1 : probeCnt);
								flatInterval.calculateMaxStartAndMaxStop(startPositions, stopPositions, centromerePos);
								flatInterval.setClassification(removeDuplicateClassification(
										childIntervals.get(index).getClassification() + childIntervals.get(index + 1).getClassification()));
								if (!finalIntervals.contains(flatInterval))
									finalIntervals.add(flatInterval);
							}
						}
					}
				}
				if (childIntervals != null && childIntervals.size() > 0) {
					IntervalInfo flatEndInterval = new IntervalInfo();
					flatEndInterval.setChr(intervalData.getChr());
					IntervalInfo lastChildInterval = childIntervals.get(childIntervals.size() - 1);
					flatEndInterval.setStart(lastChildInterval.getStop() + 1);
					flatEndInterval.setStop(intervalData.getStop());
					flatEndInterval.setMean(intervalData.mean);
					if (flatEndInterval.getStart() < flatEndInterval.getStop()) {
						flatEndInterval.state = intervalData.state;
						// The trailing gap counts probes by index, from one past the last child's
						// end index to the parent's end index, in the full log ratio array.
						flatEndInterval.setBegInd(lastChildInterval.getEndInd() + 1);
						flatEndInterval.setEndInd(intervalData.getEndInd());
						int probeCnt = 0;
						try {
							float[] logRatio = this.record.getMicroArray().getLogRatios(chr.getChr(), true, true,
									this.recordNormalization);
							for (int i = flatEndInterval.getBegInd(); i <= flatEndInterval.getEndInd(); i++) {
								if (!Float.isNaN(logRatio[i]))
									probeCnt++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						flatEndInterval.setNonNANProbes(probeCnt == 0 ? 1 : probeCnt);
						flatEndInterval.calculateMaxStartAndMaxStop(startPositions, stopPositions, centromerePos);
						flatEndInterval
								.setClassification(removeDuplicateClassification(lastChildInterval.getClassification()));
						if (!finalIntervals.contains(flatEndInterval))
							finalIntervals.add(flatEndInterval);
					}
				}
			}
		});
	}

	/**
	 * Matches parent IDs without regard to case. Each matched child's classification is
	 * overwritten with the given classifications followed by its own, so repeated calls keep
	 * lengthening it; callers pass the result through removeDuplicateClassification.
	 */
	public List<IntervalInfo> getChildIntervals(String parentId, List<IntervalInfo> listOfIntervals, String classifications) {
		List<IntervalInfo> childInvertals = new ArrayList<IntervalInfo>();
		if (classifications == null || classifications.trim().isEmpty())
			classifications = "";
		if (listOfIntervals != null) {
			for (IntervalInfo parentInterval : listOfIntervals) {
				if (parentInterval.getParent() != null && parentInterval.getParent().equalsIgnoreCase(parentId)) {
					String classification = parentInterval.getClassification();
					if (classification == null || classification.trim().isEmpty()) {
						classification = "";
					}
					parentInterval.setClassification(classifications + classification);
					childInvertals.add(parentInterval);
				}

			}
		}
		return childInvertals;
	}

	/**
	 * Keeps the first occurrence of each semicolon-separated entry in order and always adds a
	 * trailing semicolon; "A;B;A;" becomes "A;B;", and null or blank input gives "".
	 */
	private String removeDuplicateClassification(String classification) {
		String removedDuplicateClassification = "";
		if (classification != null && !classification.trim().isEmpty()) {
			removedDuplicateClassification = String.join(";", new LinkedHashSet<String>(Arrays.asList(classification.split(";")))) + ";";
		}
		return removedDuplicateClassification;
	}

	/**
	 * Opens the signed-off PDF at "<reportDir>/<folder prefix>_Signed Off.pdf" only when the
	 * record is signed out.
	 */
	public void openIntermediateCytoReportForSignedOff() {
		if (this.record.isSignOut()) {
			String namePrefix = CGHUtil.getFolderNameForMicroArrayAndJob(this.record.getMicroArray(), record.getWorkflowJobId());
			openCytoReport(this.reportDir + File.separator +  namePrefix + "_Signed Off.pdf");
		}
	}

	/**
	 * Parses template entries such as "Chr7:1000-2000" into key "chr7" with the pair {1000, 2000},
	 * lowercasing only the first letter. It must run before generateImages, because each
	 * chromosome fetch reads the resulting map.
	 */
	private void generateGenomicRegions() {
		if (cytoReportTemplate.isGenomicRegionSelected()) {
			List<String> genomicRegionsList = cytoReportTemplate.getGenomicRegionsList();
			if (genomicRegionsList != null) {
				this.genomicRegions = new HashMap<String, List<int[]>>();
				for (String genomicRegion : genomicRegionsList) {
					String[] genRegion = genomicRegion.split(":");
					String[] regionInterval = genRegion[1].split("-");
					String chr = genRegion[0].replaceFirst(genRegion[0].substring(0, 1), genRegion[0].substring(0, 1).toLowerCase());
					List<int[]> regions = this.genomicRegions.get(chr);
					if (regions == null) {
						regions = new ArrayList<int[]>();
						this.genomicRegions.put(chr, regions);
					}
					int startPos = Integer.parseInt(regionInterval[0]);
					int stopPos = Integer.parseInt(regionInterval[1]);
					regions.add(new int[] { startPos, stopPos });
				}
				this.ws.set(CytoWorkspaceKeys.GENOMIC_REGIONS_INTERVAL, this.genomicRegions);
			}
		}
	}

	/**
	 * Builds intervals with the given state from the track's RefSeq data for the chromosome.
	 * Sorted by start, it keeps only intervals not contained in the one last kept. For 10–50,
	 * 20–30 and 40–60 it keeps 10–50 and 40–60, skipping 20–30 because it lies inside 10–50.
	 */
	private List<IntervalInfo> fetchAllTrackIntervals(Track selectedTrack, String chr, int intervalState) {
		List<IntervalInfo> allIntervals = new ArrayList<IntervalInfo>();
		List<IntervalInfo> intervals = new ArrayList<IntervalInfo>();
		RefseqInfo refSeqData = selectedTrack.getRefseqInfo(chr);
		if (refSeqData != null) {
			double[][] startStops = refSeqData.getStartStop();
			IntStream.range(0, startStops.length).forEach(index -> allIntervals
					.add(new IntervalInfo(intervalState, (int) startStops[index][0], (int) startStops[index][1])));
		}

		if (allIntervals != null && allIntervals.size() > 0) {
			allIntervals.sort((IntervalInfo info1, IntervalInfo info2) -> {
				int result = Integer.compare(info1.getStart(), info2.getStart());
				if (result == 0)
					result = Integer.compare(info1.getStop(), info2.getStop());
				return result;
			});
			int i = 0;
			do {
				IntervalInfo intervalInfo = allIntervals.get(i);
				intervals.add(intervalInfo);
				i = IntStream.range(i + 1, allIntervals.size()).filter(index -> {
					return allIntervals.get(index).getStart() < intervalInfo.getStart()
							|| allIntervals.get(index).getStop() > intervalInfo.getStop();
				}).findFirst().orElse(-1);
			} while (i != -1 && i < allIntervals.size());
		}

		return intervals;
	}

	/**
	 * The overlap test includes endpoints, so the range 100–200 and an interval at 200–300
	 * intersect; a null or empty list never intersects.
	 */
	private boolean checkIfIntervalsIntersects(int rangeStart, int rangeStop, List<IntervalInfo> cIntervals) {
		if (cIntervals != null && cIntervals.size() > 0) {
			Optional<IntervalInfo> matchingObject = cIntervals.stream().filter(row -> {
				int start = row.getStart();
				int stop = row.getStop();
				return (start >= rangeStart && start <= rangeStop) || (stop >= rangeStart && stop <= rangeStop)
						|| (rangeStart >= start && rangeStart <= stop) || (rangeStop >= start && rangeStop <= stop);
			}).findFirst();

			if (matchingObject.isPresent()) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Walks up the parent chain for as many levels as the interval's aberration depth, checking at
	 * least one level. Every ancestor must appear among the suppressed intervals by
	 * case-insensitive ID; with depth 2, both parent and grandparent must.
	 */
	private boolean checkIfAllAnsestorSuppressed(IntervalInfo parentInterval, List<IntervalInfo> suppressedIntervals) {
		boolean isAllAncestors = true;
		int depth = parentInterval.getAberrDepth();
		IntervalInfo tempParentInterval = parentInterval;
		do {
			String parentId = tempParentInterval.getParent();
			tempParentInterval = suppressedIntervals.stream().filter(row -> row.getIntervalId().equalsIgnoreCase(parentId)).findFirst().orElse(null);
			if (tempParentInterval == null) {
				isAllAncestors = false;
				break;
			}
			
		} while (--depth > 0);
		return isAllAncestors;
	}

	public SoftHashMap getSoftMap() {
		return softMap;
	}

	/**
	 * Should be set before generateImages; without it, each fetch falls back to reading from
	 * persistence on every call.
	 */
	public void setSoftMap(SoftHashMap softMap) {
		this.softMap = softMap;
	}

	/**
	 * Reads the custom partner details from workspace JSON and deletes
	 * "<storagePath>/<barcode>_<record ID without its first 16 characters>.zip" if that file
	 * exists. Any error is wrapped and logged.
	 */
	public void deleteCustomPartnersZipDuringUnlock() {
		Object response = ws.get(CGHWorkspaceKeys.CUSTOM_PARTNER_DETAILS);
		if (response != null) {
			try {
				String customPartnerjsonResp = response.toString();
				CustomPartnerEntity entity = new ObjectMapper().readValue(customPartnerjsonResp, CustomPartnerEntity.class);
				File customPartnerFile = new File (entity.getStoragePath() + File.separator + ((MicroArray)this.record.getMicroArray()).getBarCode() + "_" + this.record.getRecordId().substring(16) + ".zip");
				if (customPartnerFile.exists()) {
					customPartnerFile.delete();
				}
			} catch (Exception ex) {
				CGHException jEx = new CGHException(1000, ex);
				log.error(jEx);
			}
			
		}
	}
}
