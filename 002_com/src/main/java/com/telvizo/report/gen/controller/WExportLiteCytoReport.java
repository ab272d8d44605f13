package com.telvizo.report.gen.controller;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.LiteCytoReportXMLWriter;
import com.telvizo.cgh.application.worker.NoteInformation;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.Alignment;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.SampleInfo;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.report.gen.data.IntervalInfo;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Writes the cyto report XML of one record, which PDFUtil then turns into the PDF with
 * CytoReport.xsl. It is the single-record counterpart of WExportLiteIVFCytoReport and is driven
 * by CytoReportGenerator: the images and the interval maps are produced there first and handed
 * over through the WorkSpace (CYTO_REPORT_CGH_INTERVALS, CYTO_REPORT_CGH_FLAT_INTERVALS,
 * GENE_VIEW_COUNT, GENE_VIEW_IMAGE_POSITIONS, SELECTED_CHR_IN_CHR_VIEW,
 * SELECTED_CHR_IN_SNP_CHR_VIEW, GENOMIC_REGIONS_INTERVAL). The image files are read from the
 * "Images" or "Signed Off Images" folder of the report directory, under the names
 * CytoReportGenerator and TriageViewForCytoReport give them; an image that is missing is left
 * out of the report.
 */
public class WExportLiteCytoReport {

    private static Logger objLogger = Logger.getLogger(WExportLiteCytoReport.class.getName());

    private LiteCytoReportXMLWriter out = null;
    private WorkSpace ws = WorkSpace.getInstance();
    private LiteCytoReportTemplate template;
    private Record record;
    private String imageDir;

    /**
     * Writes the report XML to xmlPath. reportDir is the folder the images were generated under.
     * Returns false when the template has no section order or the XML cannot be written.
     */
    @SuppressWarnings("unchecked")
    public boolean createReport(String xmlPath, Record record, LiteCytoReportTemplate template, String reportDir) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "createReport - " + record.getName()));
        this.record = record;
        this.template = template;
        boolean isSignOff = record.isSignOut();
        this.imageDir = reportDir + File.separator + (isSignOff ? "Signed Off Images" : "Images") + File.separator;
        if (template.getSectionOrder() == null)
            return false;
        // A copy, so the template's own order (read by the writer for page breaks) is not changed.
        List<String> sectionOrder = new ArrayList<String>(template.getSectionOrder());
        String name = template.getName();
        try {
            out = new LiteCytoReportXMLWriter(xmlPath, record, template, false, false);
        } catch (IOException e) {
            objLogger.error(e.getMessage(), e);
            return false;
        }
        out.startReport();

        String headerImageName = null;
        if (template.getHeaderImageName() != null && template.getHeaderImage() != null) {
            int idx = template.getHeaderImageName().lastIndexOf(".");
            String ext = idx < 0 ? ".png" : template.getHeaderImageName().substring(idx);
            headerImageName = writeImageToFile(name + "header" + ext, template.getHeaderImage(), imageDir);
        }
        String headerAttributeValue = "";
        if (template.isShowAttributeInHeader())
            headerAttributeValue = getArrayAttributeValue(template.getAttributeInHeader());
        out.writeHeader(headerImageName, headerAttributeValue);

        // without a footer image the header image path is passed on to the footer
        String footerImageName = headerImageName;
        Image footerImage = template.getFooterImage();
        if (template.getFooterImageName() != null && footerImage != null) {
            if (template.isDateSelected() || template.isPageNumberSelected()) {
                Alignment dateAlignment = template.getDateAlignment();
                Alignment pageAlignment = template.getPageNumberAlignment();
                // 5 pixels less height when the date or page number is right-aligned, as in the
                // IVF report
                if ((dateAlignment != null && dateAlignment == Alignment.RIGHT)
                        || (pageAlignment != null && pageAlignment == Alignment.RIGHT)) {
                    int width = footerImage.getWidth(null);
                    int height = footerImage.getHeight(null) - 5;
                    if (width > 0 && height > 0) {
                        BufferedImage biModifiedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                        Graphics2D g2D = biModifiedImage.createGraphics();
                        g2D.setComposite(AlphaComposite.Src);
                        g2D.drawImage(footerImage, 0, 0, width, height, null);
                        g2D.dispose();
                        footerImage = biModifiedImage;
                    }
                }
            }
            int idx = template.getFooterImageName().lastIndexOf(".");
            String ext = idx < 0 ? ".png" : template.getFooterImageName().substring(idx);
            footerImageName = writeImageToFile(name + "footer" + ext, footerImage, imageDir);
        }
        String footerAttributeValue = "";
        if (template.isShowAttributeInFooter())
            footerAttributeValue = getArrayAttributeValue(template.getAttributeInFooter());
        out.writeFont();
        out.writeFooter(footerImageName, getAnalysisMethodName(), footerAttributeValue);
        out.writeIntermediateReportWarning(isSignOff);
        String notAReleasedImageName = "" + ImageResource.class.getResource("jideIcons/NotAReleaseVersion.png");
        out.writeReleasedVersionImage(notAReleasedImageName, CGHUtil.isNotaReleasedVersion());

        try {
            out.writeSectionsStart();
            int srNo = 0;
            boolean notesWritten = false, settingsWritten = false;
            for (String section : sectionOrder) {
                if (section == null)
                    continue;
                switch (section) {
                    case "GNOM_VIEW":
                        if (template.isGenomeViewSelected()) {
                            out.writeGenomeView(++srNo, false, imageDir + "Genome_View.png");
                            if (template.isShowSNPPaneInGenomeViewSelected() && new File(imageDir + "SNPGenome_View.png").exists())
                                out.writeGenomeView(srNo, false, imageDir + "SNPGenome_View.png");
                        }
                        break;
                    case "SMPL_INFO":
                        Map<String, String> map = findSampleInformation(record);
                        String checkoutUser = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
                        map.put(CGHMessages.getMessage(isSignOff ? 81505 : 81504), checkoutUser);
                        out.writeSampleInformation(map, ++srNo, template.isShowQCMetrics(), record, false);
                        break;
                    case "ISCN":
                        out.writeISCNInfo(++srNo, record);
                        break;
                    case "TBL_VIEW":
                        exportAberrationsTable(++srNo);
                        break;
                    case "SNP_TBL_VIEW":
                        if (record.isSNPResultAvailable())
                            exportSNPTable(++srNo);
                        break;
                    case "CHR_VIEW":
                        if (template.isChromosomeViewSelected())
                            exportChromosomeView(++srNo);
                        break;
                    case "GENE_VIEW":
                        if (template.isGeneViewSelected())
                            exportGeneView(++srNo);
                        break;
                    case "GNOMC_REGN":
                        if (template.isGenomicRegionSelected())
                            exportGenomicRegions(++srNo);
                        break;
                    case "TBL_CHR_VIEW":
                        // the table and the chromosome view together, one chromosome at a time
                        exportTableChromosomeView(++srNo);
                        break;
                    case "TRACKS_INFO":
                        if (template.isShowTracksInfoSelected())
                            out.writeTracksInfo(++srNo);
                        break;
                    case "NOTES":
                        if (template.isShowNotesAndClassification()) {
                            exportNotes(++srNo);
                            notesWritten = true;
                        }
                        break;
                    case "ANLYS_STNG":
                        if (template.isShowAnalysisSettings()) {
                            exportAnalysisSettings(++srNo);
                            settingsWritten = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Notes and settings that are switched on but not placed in the section order come last.
            if (template.isShowNotesAndClassification() && !notesWritten)
                exportNotes(++srNo);
            if (template.isShowAnalysisSettings() && !settingsWritten)
                exportAnalysisSettings(++srNo);
            if (template.isShowAuditTrailContents())
                exportAuditTrail(++srNo);
            out.writeSectionsEnd();
            if (isSignOff) {
                out.writeSignoffCommentsStart();
                out.writeSignoffComment(record.getProperties() != null ? record.getProperties().get("SIGNED_OFF_COMMENTS") : null);
                out.writeSignoffCommentsEnd();
            }
            out.endReport();
        } catch (Exception e) {
            objLogger.error(e.getMessage(), e);
            return false;
        } finally {
            out.flush();
            try {
                out.close();
            } catch (IOException e) {
                objLogger.error(e.getMessage(), e);
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "createReport - " + record.getName()));
        return true;
    }

    /**
     * Marks an existing signed-off report XML as unlocked: the unlock notice is put right after
     * the report start tag. The notice text is only added when the report has a header text, as
     * LiteCytoReportXMLWriter.writeUnlockSignedOffTag does. A report already marked is left as is.
     */
    public boolean createCytoReportForUnlockOperation(String xmlPath) {
        File xmlFile = new File(xmlPath);
        if (!xmlFile.exists())
            return false;
        try {
            String xml = new String(Files.readAllBytes(xmlFile.toPath()), StandardCharsets.UTF_8);
            if (xml.contains(LiteCytoReportXMLWriter.UNLOCK_START))
                return true;
            int idx = xml.indexOf(LiteCytoReportXMLWriter.REPORT_START);
            if (idx < 0)
                return false;
            idx += LiteCytoReportXMLWriter.REPORT_START.length();
            StringBuilder tag = new StringBuilder();
            tag.append('\n').append('\t').append(LiteCytoReportXMLWriter.UNLOCK_START).append('\n');
            if (java.util.regex.Pattern.compile(LiteCytoReportXMLWriter.HEADER_START + "\\s*" + LiteCytoReportXMLWriter.TEXT_START).matcher(xml).find()) {
                tag.append("\t\t").append(LiteCytoReportXMLWriter.TEXT_START)
                        .append("This report is now unlocked and is not the current signed off report.")
                        .append(LiteCytoReportXMLWriter.TEXT_END).append('\n');
            }
            tag.append('\t').append(LiteCytoReportXMLWriter.UNLOCK_END);
            // the newline after the report start tag stays where it was
            if (idx < xml.length() && xml.charAt(idx) == '\n')
                idx++;
            else
                tag.append('\n');
            String updated = xml.substring(0, idx) + tag.substring(1) + '\n' + xml.substring(idx);
            Files.write(xmlFile.toPath(), updated.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            objLogger.error(e.getMessage(), e);
            return false;
        }
    }

    private String getArrayAttributeValue(String attributeName) {
        String value = "";
        IMicroArray array = record.getMicroArray();
        if (array != null && attributeName != null) {
            try {
                value = array.getAttribute(attributeName);
                // show the status value instead of the raw sample attribute
                if (attributeName.equalsIgnoreCase("Status"))
                    value = CGHUtil.getExtractionStatusValue(value);
            } catch (Exception e) {
                objLogger.error(e.getMessage(), e);
            }
        }
        return value == null ? "" : value;
    }

    /**
     * The workflow name of the record's analysis method, or the ANALYSIS_METHOD_NAME stored with
     * its workflow job when the workflow is no longer in the workspace; "-" when neither is found.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private String getAnalysisMethodName() {
        String analysisMethod = "-";
        String methodId = record.getAnalysisMethodId();
        if (methodId == null)
            return analysisMethod;
        if (ws.getWorkflows() != null) {
            for (Workflow wf : ws.getWorkflows().getWorkflowList()) {
                if (methodId.equals(wf.getId()))
                    return wf.getName();
            }
        }
        LinkedHashMap params = new LinkedHashMap();
        params.put("param1", record.getWorkflowJobId());
        try {
            WorkflowJob job = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus", null,
                    "getWorkflowJobById", params);
            if (job != null && job.getProperties().get("ANALYSIS_METHOD_NAME") != null)
                analysisMethod = job.getProperties().get("ANALYSIS_METHOD_NAME");
        } catch (Exception e) {
            objLogger.error(e.getMessage(), e);
        }
        return analysisMethod;
    }

    /**
     * Label-to-value pairs in template order, read the same way as in WExportLiteIVFCytoReport.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Map<String, String> findSampleInformation(Record rec) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        List sampleInfoList = template.getSampleInformation();
        IMicroArray array = rec.getMicroArray();
        List editableList = CytoUtil.getEditableAttributeName();
        if (sampleInfoList == null || array == null)
            return map;
        for (SampleInfo sampleInfo : (List<SampleInfo>) sampleInfoList) {
            String key = sampleInfo.getDisplayName();
            String type = sampleInfo.getType();
            String value = null;
            String attributeName = sampleInfo.getName() == null ? "" : sampleInfo.getName();
            try {
                if (attributeName.equals("Expected Spike-In")) {
                    value = valueOrNA(rec.getProperties().get("User Spike-In"));
                } else if (attributeName.equals("Observed Spike-In")) {
                    value = valueOrNA(rec.getProperties().get("Calculated Spike-In"));
                } else if (attributeName.equals("Spike-In Result")) {
                    value = valueOrNA(rec.getProperties().get("Spike-In Result"));
                } else if (type == null || "".equals(type) || "MicroArrayAttribute".equals(type)) {
                    MicroArrayAttribute att = CGHUtil.getAttribute(attributeName);
                    if ((att != null && att.isRecordAttribute()) || (editableList != null && editableList.contains(attributeName))) {
                        // record attributes live in the JSON notes column of the record
                        value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                                "select notes #>> ?::text[] from cyto_record_subresults where recordid::text = ?",
                                String.class, "{" + attributeName + "}", rec.getRecordId());
                    } else {
                        value = array.getAttribute(attributeName);
                    }
                } else if (type.equals("String")) {
                    HashMap sampleInfoTable = ((MicroArray) array).getSampleInfo();
                    Object obj = sampleInfoTable.get(attributeName.equals("DesignFileName")
                            ? "FeatureExtractor_DesignFileName" : attributeName);
                    if (obj instanceof MicroArraySampleInfo)
                        value = ((MicroArraySampleInfo) obj).value;
                    else if (obj != null)
                        value = obj.toString();
                    if (attributeName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.RESTRICTION_CONTROL))
                            && (value == null || value.equalsIgnoreCase("-1") || value.trim().isEmpty()))
                        value = "NA";
                }
                if (attributeName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.GRID_DATE)))
                    value = convertDateString(new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH), value);
                else if (attributeName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SCAN_DATE)))
                    value = convertDateString(new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH), value);
            } catch (Exception e) {
                objLogger.error(e.getMessage(), e);
            }
            map.put(key, value);
        }
        return map;
    }

    private static String valueOrNA(String value) {
        return value == null ? "NA" : value;
    }

    private boolean[] getAberrationColumns() {
        return new boolean[] { template.isChromosomeColumnSelected(), template.isStartStopColumnSelected(),
                template.isCytobandColumnSelected(), template.isSizeColumnSelected(),
                template.isNoOfProbesColumnSelected(), template.isAmpDelColumnSelected(),
                template.isPValueColumnSelected(), template.isAnnotationsColumnSelected(),
                template.isMinMaxAberrationColumnSelected(), template.isClassificationColumnSelected() };
    }

    private boolean[] getLOHColumns() {
        return new boolean[] { template.isSNPLocationColumnSelected(), template.isSNPStartStopColumnSelected(),
                template.isSNPSizeColumnSelected(), template.isSNPNoOfProbesColumnSelected(),
                template.isSNPPValueColumnSelected(), template.isSNPAnnotationsColumnSelected(),
                template.isSNPCytobandColumnSelected(), template.isSNPMinMaxColumnSelected(),
                template.isSNPClassificationColumnSelected() };
    }

    private static boolean anySelected(boolean[] columns) {
        for (boolean b : columns)
            if (b)
                return true;
        return false;
    }

    /**
     * Chromosomes of the tables and the chromosome view, as CytoReportGenerator selected them from
     * the template; all chromosomes of the record when that list is not in the WorkSpace.
     */
    @SuppressWarnings("unchecked")
    private List<String> getSelectedChromosomes(boolean snp) {
        Object obj = ws.get(snp ? CytoWorkspaceKeys.SELECTED_CHR_IN_SNP_CHR_VIEW : CytoWorkspaceKeys.SELECTED_CHR_IN_CHR_VIEW);
        List<String> selected = new ArrayList<String>();
        String[] chrNames = record.getChrNames();
        if (chrNames == null)
            return selected;
        // kept in the record's chromosome order
        for (String chr : chrNames) {
            if (obj instanceof List) {
                if (((List<String>) obj).contains(chr))
                    selected.add(chr);
            } else if (!("chrY".equalsIgnoreCase(chr) && template.isHideChrosomeYSelected())) {
                selected.add(chr);
            }
        }
        return selected;
    }

    /**
     * CGH intervals of one chromosome: all of them with nested intervals shown, else the flat ones.
     */
    @SuppressWarnings("unchecked")
    private List<IntervalInfo> getCGHIntervals(String chr) {
        Object obj = null;
        if (!template.isShowNestedIntervals())
            obj = ws.get(CytoWorkspaceKeys.CYTO_REPORT_CGH_FLAT_INTERVALS);
        if (!(obj instanceof Map))
            obj = ws.get(CytoWorkspaceKeys.CYTO_REPORT_CGH_INTERVALS);
        if (!(obj instanceof Map))
            return null;
        return ((Map<String, List<IntervalInfo>>) obj).get(chr);
    }

    private List<String[]> getAberrationRows(String chr) {
        List<String[]> rows = new ArrayList<String[]>();
        List<IntervalInfo> intervals = getCGHIntervals(chr);
        if (intervals == null || intervals.isEmpty())
            return rows;
        try {
            GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(record.getGenomeBuild(), chr);
            for (IntervalInfo interval : intervals) {
                // type 0 intervals are not aberrations
                if (interval == null || interval.getType() == 0)
                    continue;
                rows.add(processInterval(interval, genomeBuild, chr, !template.isShowNestedIntervals()));
            }
        } catch (Exception e) {
            objLogger.error(e.getMessage(), e);
        }
        return rows;
    }

    /**
     * 15 display columns of one aberration, laid out as LiteCytoReportXMLWriter.writeAberration
     * expects. fz is true when nested intervals are hidden; the p-value then shows "NA".
     */
    private String[] processInterval(IntervalInfo interval, GenomeBuild genomeBuild, String chrName, boolean fz) {
        int startStart = interval.getStart();
        int endStart = interval.getStop();
        int startStop = interval.getMinStart();
        int endStop = interval.getMaxStop();
        float mean = interval.getMean();
        double pVal = interval.getpVal();
        float amp = 0.0f, del = 0.0f;
        // a negative mean goes to the deletion column, any other to the amplification column
        if (mean != Float.POSITIVE_INFINITY && !(mean >= 0.0f)) {
            del = mean == Float.NEGATIVE_INFINITY ? 0.0f : mean;
        } else {
            amp = mean == Float.POSITIVE_INFINITY ? 0.0f : mean;
        }
        String annotations = "";
        if (template.isAnnotationsColumnSelected())
            annotations = CGHUtil.getGenesForStartStop(genomeBuild.getBuildName(), chrName, startStart, endStart,
                    template.getAbbrTableGeneNamesCount()).trim();
        String pValue = "NA";
        if (!fz && !(Double.isInfinite(pVal) || Double.isNaN(pVal)))
            pValue = CytoUtil.getPValueForRecord(pVal, null);
        String classification = "";
        if (template.isClassificationColumnSelected() && interval.getClassification() != null)
            classification = interval.getClassification().replaceAll(";", "; ");

        String[] toArr = new String[15];
        // the running row number is kept by the writer
        toArr[0] = String.format(Locale.ENGLISH, "%d", out.getIntervalCount());
        out.setIntervalCount(1);
        toArr[1] = chrName;
        toArr[2] = genomeBuild.getCytobandInfoStringForInterval(startStart, endStart);
        toArr[3] = genomeBuild.getCytobandInfoStringForInterval(startStop, endStop);
        toArr[4] = String.format(Locale.ENGLISH, "%d", startStart);
        toArr[5] = String.format(Locale.ENGLISH, "%d", endStart);
        toArr[6] = String.format(Locale.ENGLISH, "%d", startStop);
        toArr[7] = String.format(Locale.ENGLISH, "%d", endStop);
        toArr[8] = String.format(Locale.ENGLISH, "%d", interval.getNonNANProbes());
        toArr[9] = MSTUtil.getIntervalType(interval.getState());
        toArr[10] = String.format(Locale.ENGLISH, "%f", amp);
        toArr[11] = String.format(Locale.ENGLISH, "%f", del);
        toArr[12] = pValue;
        toArr[13] = annotations;
        toArr[14] = classification;
        return toArr;
    }

    private void exportAberrationsTable(int srNo) {
        out.writeAberrationTableStart(srNo);
        boolean[] columns = getAberrationColumns();
        out.writeChromosomesStart(columns);
        int rowsCount = 0;
        if (anySelected(columns)) {
            for (String chr : getSelectedChromosomes(false)) {
                List<String[]> rows = getAberrationRows(chr);
                if (rows.isEmpty())
                    continue;
                out.writeChromosome(chr, rows, columns);
                rowsCount += rows.size();
            }
        }
        out.writeChromosomesEnd(rowsCount);
        out.writeAberrationTableEnd();
    }

    /**
     * LOH intervals of the record by chromosome, as the triage keeps them.
     */
    private Map<String, List<LightTriageInterval>> lohIntervals;

    private List<String[]> getLOHRows(String chr) {
        List<String[]> rows = new ArrayList<String[]>();
        if (!record.isSNPSettingsApplied())
            return rows;
        try {
            if (lohIntervals == null)
                lohIntervals = AbstractPersistenceType.getInstance().getLohIntervals(record.getRecordId(),
                        record.getChrNames(), record.isCheckOutByCurrentUser());
            List<LightTriageInterval> chrIntervals = lohIntervals != null ? lohIntervals.get(chr) : null;
            if (chrIntervals == null || chrIntervals.isEmpty())
                return rows;
            GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(record.getGenomeBuild(), chr);
            for (Object obj : CGHUtil.sortIntervals(chrIntervals)) {
                if (obj != null)
                    rows.add(processSNPInterval((LightTriageInterval) obj, genomeBuild, chr));
            }
        } catch (Exception e) {
            objLogger.error(e.getMessage(), e);
        }
        return rows;
    }

    /**
     * 11 columns of one LOH interval, as in WExportLiteIVFCytoReport.
     */
    private String[] processSNPInterval(LightTriageInterval interval, GenomeBuild genomeBuild, String chrName) {
        // edited or added intervals report their p-value, all others their mean
        double meanLogRatio_or_pVal = (interval.isEdited() || interval.isAdded()) ? interval.pVal : interval.mean;
        String annotations = "";
        if (template.isSNPAnnotationsColumnSelected())
            annotations = CGHUtil.getGenesForStartStop(genomeBuild.getBuildName(), chrName, interval.begPos,
                    interval.endPos, template.getSnpAbbrTableGeneNamesCount()).trim();
        String classification = "";
        if (template.isSNPClassificationColumnSelected() && interval.classification != null)
            classification = interval.classification.replaceAll(";", "; ");
        String[] toArr = new String[11];
        toArr[0] = chrName;
        toArr[1] = genomeBuild.getCytobandInfoStringForInterval(interval.begPos, interval.endPos);
        toArr[2] = genomeBuild.getCytobandInfoStringForInterval(interval.maxStart, interval.maxStop);
        toArr[3] = String.format(Locale.ENGLISH, "%d", interval.begPos);
        toArr[4] = String.format(Locale.ENGLISH, "%d", interval.endPos);
        toArr[5] = String.format(Locale.ENGLISH, "%d", interval.maxStart);
        toArr[6] = String.format(Locale.ENGLISH, "%d", interval.maxStop);
        toArr[7] = String.format(Locale.ENGLISH, "%d", interval.probes);
        toArr[8] = String.format(Locale.ENGLISH, "%.4g", meanLogRatio_or_pVal);
        toArr[9] = annotations;
        toArr[10] = classification;
        return toArr;
    }

    private void exportSNPTable(int srNo) {
        out.writeSNPTableStart(srNo);
        boolean[] columns = getLOHColumns();
        out.writeSNPIntervalsStart(columns);
        int rowsCount = 0;
        if (anySelected(columns)) {
            for (String chr : getSelectedChromosomes(true)) {
                List<String[]> rows = getLOHRows(chr);
                if (rows.isEmpty())
                    continue;
                out.writeSNPInterval(chr, rows, columns);
                rowsCount += rows.size();
            }
        }
        out.writeSNPIntervalsEnd(rowsCount);
        out.writeSNPTableEnd();
    }

    private String existingImage(String fileName) {
        File f = new File(fileName);
        return f.exists() ? f.getAbsolutePath() : null;
    }

    /**
     * Pages of the chromosome view. With more than one image per page these are the combined
     * pages CytoReportGenerator.generateCombinedChrViewImages saved ("CHROMOSOME_VIEW_chr1_chr2.png"),
     * else the single images ("CHROMOSOME_VIEW_chr1.png"). Each entry is {label, path}.
     */
    private List<String[]> getChromosomeViewPages(String prefix, List<String> chromosomes) {
        List<String[]> pages = new ArrayList<String[]>();
        int imagesPerPage = Math.max(1, template.getImagesPerPage_ChrView());
        String pageName = prefix;
        String pageLabel = "";
        int onPage = 0;
        for (String chr : chromosomes) {
            if (!new File(prefix + "_" + chr + ".png").exists())
                continue;
            pageName += "_" + chr;
            pageLabel += (onPage == 0 ? "" : ", ") + chr;
            onPage++;
            if (onPage == imagesPerPage) {
                addPage(pages, pageLabel, pageName);
                pageName = prefix;
                pageLabel = "";
                onPage = 0;
            }
        }
        if (onPage > 0)
            addPage(pages, pageLabel, pageName);
        return pages;
    }

    private void addPage(List<String[]> pages, String label, String pageName) {
        String path = existingImage(pageName + ".png");
        if (path != null)
            pages.add(new String[] { label, path });
    }

    private void exportChromosomeView(int srNo) {
        out.writeChromosomesViewStart(srNo, false, false);
        for (String[] page : getChromosomeViewPages(imageDir + "CHROMOSOME_VIEW", getSelectedChromosomes(false)))
            out.writeChromosomeName(page[0], page[1]);
        if (template.isShowSNPPaneInChrViewSelected() && !template.isShowCGHnSNP_SidebySide_ChrView()) {
            for (String[] page : getChromosomeViewPages(imageDir + "CHROMOSOME_VIEW_SNP", getSelectedChromosomes(true)))
                out.writeChromosomeName(page[0], page[1]);
        }
        out.writeChromosomesViewEnd(false);
    }

    /**
     * Gene view images of one chromosome, in the order CytoReportGenerator stored their
     * positions; posInList 0 is CGH, 1 is SNP.
     */
    @SuppressWarnings("unchecked")
    private List<String> getGeneViewImages(String chr, int posInList) {
        List<String> images = new ArrayList<String>();
        Object posObj = ws.get(CytoWorkspaceKeys.GENE_VIEW_IMAGE_POSITIONS);
        if (!(posObj instanceof Map))
            return images;
        List<List<int[]>> positions = ((Map<String, List<List<int[]>>>) posObj).get(chr);
        if (positions == null || positions.size() <= posInList || positions.get(posInList) == null)
            return images;
        String prefix = imageDir + (posInList == 0 ? "GENE_VIEW" : "GENE_VIEW_SNP");
        for (int[] pos : positions.get(posInList)) {
            String path = existingImage(prefix + "_" + chr + "_" + pos[0] + "_" + pos[1] + ".png");
            if (path != null)
                images.add(path);
        }
        return images;
    }

    /**
     * The combined gene view pages of CytoReportGenerator.generateCombinedGeneViewImages
     * ("GENE_VIEW_chr1-0_chr1-1.png"); each entry is {label, path}.
     */
    @SuppressWarnings("unchecked")
    private List<String[]> getCombinedGeneViewPages(int posInList) {
        List<String[]> pages = new ArrayList<String[]>();
        Object posObj = ws.get(CytoWorkspaceKeys.GENE_VIEW_IMAGE_POSITIONS);
        if (!(posObj instanceof Map) || record.getChrNames() == null)
            return pages;
        Map<String, List<List<int[]>>> positionsMap = (Map<String, List<List<int[]>>>) posObj;
        String prefix = imageDir + (posInList == 0 ? "GENE_VIEW" : "GENE_VIEW_SNP");
        int imagesPerPage = Math.max(1, template.getImagesPerPage_GeneView());
        boolean separate = template.isSeparateTableChrViewOptionSelected();
        String pageName = prefix;
        String pageLabel = "";
        int onPage = 0;
        for (String chr : record.getChrNames()) {
            List<List<int[]>> positions = positionsMap.get(chr);
            if (positions == null || positions.size() <= posInList || positions.get(posInList) == null)
                continue;
            List<int[]> chrPositions = positions.get(posInList);
            for (int i = 0; i < chrPositions.size(); i++) {
                int[] pos = chrPositions.get(i);
                if (!new File(prefix + "_" + chr + "_" + pos[0] + "_" + pos[1] + ".png").exists())
                    continue;
                pageName += "_" + chr + "-" + i;
                if (pageLabel.indexOf(chr) < 0)
                    pageLabel += (pageLabel.isEmpty() ? "" : ", ") + chr;
                onPage++;
                if (onPage == imagesPerPage || (separate && i == chrPositions.size() - 1)) {
                    addPage(pages, pageLabel, pageName);
                    pageName = prefix;
                    pageLabel = "";
                    onPage = 0;
                }
            }
        }
        if (onPage > 0)
            addPage(pages, pageLabel, pageName);
        return pages;
    }

    private void exportGeneView(int srNo) {
        out.writeGeneViewStart(srNo, false, false);
        boolean withSNP = template.isShowSNPPaneInGeneViewSelected() && !template.isShowCGHnSNP_SidebySide_GeneView();
        if (template.getImagesPerPage_GeneView() > 1) {
            for (int posInList = 0; posInList < (withSNP ? 2 : 1); posInList++) {
                for (String[] page : getCombinedGeneViewPages(posInList)) {
                    out.writeChromosomeStart(page[0]);
                    out.writeGene(page[1]);
                    out.writeChromosomeEnd();
                }
            }
        } else if (record.getChrNames() != null) {
            for (String chr : record.getChrNames()) {
                List<String> images = getGeneViewImages(chr, 0);
                if (withSNP)
                    images.addAll(getGeneViewImages(chr, 1));
                if (images.isEmpty())
                    continue;
                out.writeChromosomeStart(chr);
                for (String image : images)
                    out.writeGene(image);
                out.writeChromosomeEnd();
            }
        }
        out.writeGeneViewEnd(false);
    }

    /**
     * Table and chromosome view together, one chromosome at a time: the chromosome image, its gene
     * view images and its aberrations; then the same for LOH when the record has SNP results.
     */
    private void exportTableChromosomeView(int srNo) {
        boolean[] columns = getAberrationColumns();
        out.writeTableChromosomeViewStart(srNo, false);
        out.writeChromosomesStart(columns);
        int rowsCount = 0;
        for (String chr : getSelectedChromosomes(false)) {
            List<String[]> rows = getAberrationRows(chr);
            rowsCount += rows.size();
            out.writeChromosomeNameAndData(chr, existingImage(imageDir + "CHROMOSOME_VIEW_" + chr + ".png"),
                    getGeneViewImages(chr, 0), rows, columns, false);
        }
        out.writeChromosomesEnd(rowsCount);
        out.writeTableChromosomeViewEnd(false, false);

        if (record.isSNPResultAvailable() && template.isSNPTableViewSelected()) {
            boolean[] lohColumns = getLOHColumns();
            out.writeTableChromosomeViewStart(srNo, true);
            out.writeSNPIntervalsStart(lohColumns);
            int lohCount = 0;
            for (String chr : getSelectedChromosomes(true)) {
                List<String[]> rows = getLOHRows(chr);
                lohCount += rows.size();
                out.writeChromosomeNameAndData(chr, existingImage(imageDir + "CHROMOSOME_VIEW_SNP_" + chr + ".png"),
                        getGeneViewImages(chr, 1), rows, lohColumns, true);
            }
            out.writeSNPIntervalsEnd(lohCount);
            out.writeTableChromosomeViewEnd(true, false);
        }
    }

    /**
     * The genomic regions of the template: one image per region ("GENOMIC_REGION_chr1_ 100_200.png",
     * the name TriageViewForCytoReport gives it) and a table of chromosome, start, stop, probes,
     * size, mean log ratio and genes.
     */
    @SuppressWarnings("unchecked")
    private void exportGenomicRegions(int srNo) {
        out.writeGenomicRegionStart(srNo);
        Object obj = ws.get(CytoWorkspaceKeys.GENOMIC_REGIONS_INTERVAL);
        List<List<String>> regionRows = new ArrayList<List<String>>();
        if (obj instanceof Map && record.getChrNames() != null) {
            Map<String, List<int[]>> regions = (Map<String, List<int[]>>) obj;
            for (String chr : record.getChrNames()) {
                List<int[]> chrRegions = regions.get(chr);
                if (chrRegions == null)
                    continue;
                for (int[] region : chrRegions) {
                    String title = chr + ": " + region[0] + "-" + region[1];
                    String image = existingImage(imageDir + "GENOMIC_REGION_" + title.replaceAll("[-:]", "_") + ".png");
                    if (image != null)
                        out.writeGenomicRegionImage(image);
                    regionRows.add(getGenomicRegionRow(chr, region[0], region[1]));
                }
            }
        }
        out.writeGenomicChromosomesStart();
        if (!regionRows.isEmpty())
            out.writeRegions(regionRows);
        out.writeGenomicChromosomesEnd(regionRows.size());
        out.writeGenomicRegionStop();
    }

    private List<String> getGenomicRegionRow(String chr, int start, int stop) {
        String probes = "NA", mean = "NA", genes = "";
        try {
            float[] logRatios = record.getMicroArray().getLogRatios(chr, start, stop, record.getRecordNormalization());
            if (logRatios != null) {
                int count = 0;
                double sum = 0;
                for (float lr : logRatios) {
                    if (!Float.isNaN(lr)) {
                        sum += lr;
                        count++;
                    }
                }
                probes = String.format(Locale.ENGLISH, "%d", count);
                if (count > 0)
                    mean = String.format(Locale.ENGLISH, "%.4f", sum / count);
            }
        } catch (Exception e) {
            objLogger.error(e.getMessage(), e);
        }
        try {
            genes = CGHUtil.getGenesForStartStop(record.getGenomeBuild(), chr, start, stop,
                    template.getAbbrTableGeneNamesCount()).trim();
        } catch (Exception e) {
            objLogger.error(e.getMessage(), e);
        }
        List<String> row = new ArrayList<String>();
        row.add(chr);
        row.add(String.format(Locale.ENGLISH, "%d", start));
        row.add(String.format(Locale.ENGLISH, "%d", stop));
        row.add(probes);
        row.add(String.format(Locale.ENGLISH, "%d", stop - start + 1));
        row.add(mean);
        row.add(genes);
        return row;
    }

    @SuppressWarnings("unchecked")
    private void exportNotes(int srNo) {
        out.writeNotesStart(srNo);
        out.writeSampleNotesStart();
        List<Note> notes = record.getRecordNote();
        boolean anyNote = false;
        if (notes != null) {
            for (Note note : notes) {
                if (note != null && note.isShowInReport()) {
                    out.writeNote(note);
                    anyNote = true;
                }
            }
        }
        if (!anyNote)
            out.writeSampleNotesUnavailableMessage();
        out.writeSampleNotesEnd();
        try {
            Map<String, List<NoteInformation>> intervalNote = (Map<String, List<NoteInformation>>) PersistenceManager
                    .getReference().getValue("Record", record.getRecordId(), "GET_INTERVAL_NOTES_BY_RECORD_ID",
                            Integer.valueOf(record.getState()));
            if (intervalNote != null) {
                for (Map.Entry<String, List<NoteInformation>> entry : intervalNote.entrySet()) {
                    // CGH interval notes always, the others only when workspace key 30590 holds true
                    boolean isCGH = entry.getKey().equals("CGH");
                    Object showOthers = ws.get(CGHWorkspaceKeys.LOH_FLAG);
                    if (!isCGH && !(showOthers instanceof Boolean && (Boolean) showOthers))
                        continue;
                    out.writeIntervalNotesStart(!isCGH);
                    for (NoteInformation note : entry.getValue())
                        out.writeIntervalNote(note.getNote(), note.getChr(), note.getStart(), note.getStop());
                    out.writeIntervalNotesEnd();
                }
            }
        } catch (Exception e) {
            objLogger.error(e.getMessage(), e);
        }
        out.writeNotesEnd();
    }

    private void exportAuditTrail(int srNo) {
        out.writeAudittrailStart(srNo);
        String summary = record.getSummary();
        if (summary != null) {
            for (String line : summary.split("\n"))
                out.writeAuditTrailText(line);
        }
        out.writeAudittrailEnd();
    }

    private void exportAnalysisSettings(int srNo) throws Exception {
        ws.setShowFiltersInAnalysisSetting(false);
        RecordAnalysisSettings rs = record.getAnalysisSettings();
        out.writeAnalysisSettings(srNo, getAnalysisSettings(rs));
        if (CGHUtil.getProperty("SHOW_GENOMIC_REGIONS_AND_CONDITIONS_IN_REPORT", false)) {
            exportFilterGenomicRegionTable(false);
            exportFilterGenomicRegionTable(true);
        }
        String jobId = record.getWorkflowJobId();
        for (boolean loh : new boolean[] { false, true }) {
            String filterType = CGHMessages.getMessage(loh ? 31628 : 6035);
            RecordAnalysisFilterDetails details = loh ? rs.getLohGenomicFilterDetails() : rs.getCghGenomicFilterDetails();
            String regions = ReportHeader.getGenomicRegions(jobId, filterType, record.getRecordId());
            // getGenomicRegions returns the literal "NONE" when no regions apply
            out.writeGenomicRegionOnOFF(regions != null && !regions.equals("NONE"), loh,
                    details != null ? details.getFilterName() : null, record.getRecordId());
            out.writeGenomicRegionConditions(ReportHeader.getGenomicRegionCondition(jobId, filterType, record.getRecordId()),
                    filterType);
        }
        out.writeAnalysisSettingEnd();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void exportFilterGenomicRegionTable(boolean loh) {
        out.writeFilterGenomicRegionTableStart(record, loh);
        out.writeFilterGenomicRegionChromosomesStart();
        ArrayList<List> regionData = new ArrayList<List>();
        RecordAnalysisSettings rs = record.getAnalysisSettings();
        RecordAnalysisFilterDetails details = loh ? rs.getLohGenomicFilterDetails() : rs.getCghGenomicFilterDetails();
        Filter filter = details != null && ws.getFilters() != null ? ws.getFilters().getFilterByName(details.getFilterName()) : null;
        if (filter != null && filter.getId() != null && !filter.getId().isEmpty()) {
            Object regions = CytoUtil.getGenomicRegionConditionMapping(filter.getId(), loh ? "LOH" : "Aberration", "Regions");
            if (regions instanceof List)
                regionData.addAll((List) regions);
        }
        out.writeAbrrationFilterGenomicRegions(regionData);
        out.writeFilterGenomicRegionTableEnd(loh);
    }

    /**
     * Analysis settings rows, in display order, as in WExportLiteIVFCytoReport.
     */
    private LinkedHashMap<String, String> getAnalysisSettings(RecordAnalysisSettings rs) {
        LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();
        headerMap.put("Design", rs.getDesignId());
        headerMap.put(CGHMessages.getMessage(6115), rs.getGenomeBuild());
        headerMap.put(CGHMessages.getMessage(21389), rs.getFuzzyZeroStatus());
        headerMap.put("GC Correction", rs.getGcCorrectionStatus());
        headerMap.put("Centralization (legacy)", rs.getCentralizationStatus());
        headerMap.put("Diploid Peak Centralization", rs.getDiploidCentralizationStatus());
        headerMap.put(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + ")",
                rs.getIntraArrayReplicatesStatus());
        headerMap.put(CGHMessages.getMessage(6048), getFilterInfo(rs.getArrayFilterDetails()));
        headerMap.put(CGHMessages.getMessage(31215), getFilterInfo(rs.getMetricSetFilterDetails()));
        headerMap.put(CGHMessages.getMessage(6107), getFilterInfo(rs.getFeatureFilterDetails()));
        headerMap.put(CGHMessages.getMessage(31166), getFilterInfo(rs.getDesignFilterDetails()));
        RecordAnalysisFilterDetails lohFilter = rs.getLohFilterDetails();
        String lohFilterName = lohFilter != null ? lohFilter.getFilterName() : null;
        if (lohFilterName == null || lohFilterName.trim().isEmpty()) {
            headerMap.put(CGHMessages.getMessage(31843), "None");
        } else {
            headerMap.put(CGHMessages.getPattern(CYTOMessageKeys.POST_ABERRATION_LOH_FILTER_NAME, new Object[] { CGHMessages.getMessage(31628) }), lohFilterName);
            headerMap.put(CGHMessages.getMessage(31843), getFilterInfo(lohFilter));
        }
        headerMap.put("SNP CN Confidence Level", rs.getSnpCNStatus());
        headerMap.put("LOH Threshold", rs.getLohStatus());
        if (CytoUtil.isCalculatePloidyScoresEnabled())
            headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.CALCULATE_PLOIDY_SCORE),
                    rs.getCalculatePloidyScoreStatus() != null ? rs.getCalculatePloidyScoreStatus() : "OFF");
        String boundary = rs.getGenomicBoundry();
        headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY), boundary != null && boundary.contains("ON") ? "ON" : "OFF");
        headerMap.put(CGHMessages.getMessage(30923), rs.getMethodName());
        headerMap.put(CGHMessages.getMessage(31614), "" + !template.isShowNestedIntervals());
        String templateName = template.getName();
        if (templateName != null)
            templateName = templateName.replaceAll("&", "&amp;");
        headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.TEMPLATE_NAME), templateName);
        return headerMap;
    }

    private static String getFilterInfo(RecordAnalysisFilterDetails details) {
        String filterInfo = details != null ? details.getFilterInformation() : null;
        // "(a,b)" is shown as "a,b"
        return (filterInfo == null || filterInfo.trim().isEmpty()) ? "None" : filterInfo.replaceAll("^\\(|\\)$", "");
    }

    /**
     * Writes the image as REPORT_IMAGE_FORMAT (png by default) and returns its path, or null when
     * there is no image.
     */
    private String writeImageToFile(String fileName, Image image, String dirPath) {
        if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
            return null;
        BufferedImage bufImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        bufImage.createGraphics().drawImage(image, null, null);
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs())
            objLogger.error("writeImageToFile(), directory not created: " + dirPath);
        File imageFile = new File(dir, fileName);
        try {
            ImageIO.write(bufImage, CGHUtil.getProperty("REPORT_IMAGE_FORMAT", "png"), imageFile);
        } catch (IOException e) {
            objLogger.error(e.getMessage(), e);
        }
        return imageFile.getPath();
    }

    /**
     * Reformats a date string to "dd-MMM-yyyy HH:mm:ss"; empty when it cannot be parsed.
     */
    private String convertDateString(DateFormat format, String dateStr) {
        if (dateStr == null)
            return "";
        try {
            return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(format.parse(dateStr));
        } catch (Exception e) {
            objLogger.error(e.getMessage());
            return "";
        }
    }
}
