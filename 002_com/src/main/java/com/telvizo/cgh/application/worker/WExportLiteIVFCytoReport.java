/*
 * Builds an XML single-cell report from a report template and every record visible in the
 * single-cell triage frame, streaming the output through a LiteCytoReportXMLWriter. doJob drives
 * the whole run: it edits the template's section order, writes header and footer images to a temp
 * folder, then loops over records and sections and hands each section to the export and extract
 * helpers. Those helpers turn intervals, sample information, notes, audit trail and analysis
 * settings into rows and maps for the writer. The helpers share the writer, the template and the
 * workspace singleton; aberration extraction reads its record from the workspace key
 * CUREENT_IVF_RECORD, so doJob sets that key before each call.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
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
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.IVFTriageDataModel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Worker whose doJob writes one XML report covering all visible records; every helper below writes
 * through the shared out writer, so they only work after doJob has created it.
 */
public class WExportLiteIVFCytoReport extends Worker {

    /**
     * Created in doJob from the workspace PDF report path; its intervalCnt field numbers
     * aberration rows, and it is flushed and closed in doJob's finally block.
     */
    private LiteCytoReportXMLWriter out = null;
    private WorkSpace ws = WorkSpace.getInstance();
    /**
     * Relative "temp" folder resolved against the process working directory; header and footer
     * images go to its Images or Signed Off Images subfolder.
     */
    private File reportDir;
    private LiteCytoReportTemplate template;
    private Record record;
    private String name;
    /**
     * Captured once when the worker is constructed, so records made visible later are not
     * included; doJob takes header, footer and sign-off data from the first entry, loops over all
     * entries for sections, and IVFTriageDataModel is built from this same list.
     */
    private List<Record> allVisibleFrameRecords = SingleCellTriage.getInstance().getAllVisibleFrameRecords();
    private static Logger objLogger = Logger.getLogger(WExportLiteIVFCytoReport.class.getName());

    /**
     * Returns true after the report is written; returns false when the section order is null, the
     * writer cannot be created, or any section output throws.
     */
    @Override
    public boolean doJob() {
        String images;
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
        // A missing template makes the getName call below throw before any output file exists.
        template = (LiteCytoReportTemplate) ws.get(CytoWorkspaceKeys.TEMPLATE_FOR_SINGLE_CELL);
        // The first visible record supplies the sign-off state, header and footer attributes and
        // the analysis method for the whole report; an empty list makes get(0) throw.
        record = allVisibleFrameRecords.get(0);
        this.reportDir = new File("temp");
        if (!reportDir.exists())
            reportDir.mkdir();
        name = template.getName();
        // A null section order ends the job with false before the writer is created, so the
        // finally block below is never reached in that case.
        List sectionOrder = template.getSectionOrder();
        if (sectionOrder == null)
            return false;
        // The switch below has no case for TBL_CHR_VIEW, so it takes effect only through the
        // aberration table and SNP table entries appended here, which land at the end of the
        // order, aberration table first.
        if (sectionOrder.contains("TBL_CHR_VIEW"))
        {
            sectionOrder.add("TBL_VIEW");
            sectionOrder.add("SNP_TBL_VIEW");
        }
        // Gene, chromosome and genomic-region views are dropped here, so the section loops never
        // see them.
        if (sectionOrder.contains("GENE_VIEW"))
        {
            sectionOrder.remove("GENE_VIEW");
        }
        if (sectionOrder.contains("CHR_VIEW"))
        {
            sectionOrder.remove("CHR_VIEW");
        }
        if (sectionOrder.contains("GNOMC_REGN"))
        {
            sectionOrder.remove("GNOMC_REGN");
        }

        try
        {
            // String.replace changes every "pdf" occurrence in the path, e.g. "/reports/a.pdf"
            // becomes "/reports/a.xml".
            String reportName = (String) ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
            reportName = reportName.replace("pdf", "xml");
            // An IOException from the constructor ends the job with false before startReport, so
            // nothing is flushed or closed.
            out = new LiteCytoReportXMLWriter(reportName, record, template, false, false);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        out.startReport();
        String headerImageName = null;
        // A signed-out first record sends header and footer images to the Signed Off Images folder
        // instead of Images.
        boolean showCheckedOutLabel = record.isSignOut();
        if (template.getHeaderImageName() != null && template.getHeaderImage() != null)
        {
            // The extension keeps its dot, e.g. "logo.png" gives ".png", so the written file is
            // the template name followed by "header.png"; a name without a dot gives index -1 and
            // substring throws.
            int idx = template.getHeaderImageName().lastIndexOf(".");
            String ext = template.getHeaderImageName().substring(idx);
            if (!showCheckedOutLabel) {

                headerImageName = writeImageToFile(name + "header" + ext, template.getHeaderImage(),
                        reportDir.getAbsolutePath() + File.separator + "Images" + File.separator);

            }
            else {

                headerImageName = writeImageToFile(name + "header" + ext, template.getHeaderImage(),
                        reportDir.getAbsolutePath() + File.separator + "Signed Off Images" + File.separator);
            }
        }

        String headerAttributeValue = "";
        // The header attribute value stays an empty string when the array is missing, the
        // attribute comes back null, or getAttribute throws CGHException; a Status attribute is
        // translated through getExtractionStatusValue before the null check.
        if (template.isShowAttributeInHeader())
        {
            IMicroArray array = record.getMicroArray();
            if (array != null)
            {
                try
                {
                    headerAttributeValue = array.getAttribute(template.getAttributeInHeader());
                    // show the status value instead of the raw sample attribute
                    if (template.getAttributeInHeader().equalsIgnoreCase("Status"))
                    {
                        headerAttributeValue = CGHUtil.getExtractionStatusValue(headerAttributeValue);
                    }
                    if (headerAttributeValue == null)
                    {
                        headerAttributeValue = "";
                    }

                }
                catch (CGHException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // headerImageName is null when the template has no header image or no header image name.
        out.writeHeader(headerImageName, headerAttributeValue);

        // without a footer image the header image path is passed on to the footer
        String footerImageName = headerImageName;
        // May be replaced below by a shortened copy; the copy, not the template's image, is what
        // gets written.
        Image footerImage = template.getFooterImage();
        if (template.getFooterImageName() != null && footerImage != null)
        {
            boolean isDateVisible = template.isDateSelected();
            boolean isPageNumberVisible = template.isPageNumberSelected();
            // Shortening happens only when a date or page number is shown and at least one of them
            // is right-aligned.
            if (isDateVisible || isPageNumberVisible)
            {
                Alignment dateAlignment = template.getDateAlignment();
                Alignment pageAlignment = template.getPageNumberAlignment();
                if ((dateAlignment != null && dateAlignment == Alignment.RIGHT)
                        || (pageAlignment != null && pageAlignment == Alignment.RIGHT))
                {
                    // crop 5 pixels off the footer image when the date or page number is right-aligned
                    int width = footerImage.getWidth(null);
                    // drawImage with a target size scales the whole source into the shorter
                    // canvas, e.g. a 600x80 footer becomes 600x75 with every row compressed; a
                    // source 5 pixels tall or less gives a non-positive height and the
                    // BufferedImage constructor throws.
                    int height = footerImage.getHeight(null) - 5;
                    // TYPE_INT_RGB has no alpha channel, so the copy carries no transparency.
                    BufferedImage biModifiedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g2D = biModifiedImage.createGraphics();
                    g2D.setComposite(AlphaComposite.Src);
                    g2D.drawImage(footerImage, 0, 0, width, height, null);
                    g2D.dispose();
                    footerImage = biModifiedImage;
                }
            }
            // Same extension rule and folder choice as the header image.
            int idx = template.getFooterImageName().lastIndexOf(".");
            String ext = template.getFooterImageName().substring(idx);
            if (!showCheckedOutLabel) {
                footerImageName = writeImageToFile(name + "footer" + ext, footerImage,
                        reportDir.getAbsolutePath() + File.separator + "Images" + File.separator);
            }
            else {
                footerImageName = writeImageToFile(name + "footer" + ext, footerImage,
                        reportDir.getAbsolutePath() + File.separator + "Signed Off Images" + File.separator);
            }
        }

        // Footer analysis method: "-" when the record has no method id, the workflow name when the
        // id is among the workspace workflows, otherwise the ANALYSIS_METHOD_NAME property of the
        // record's workflow job fetched through persistence; a failed lookup is printed and leaves
        // "-".
        String analysisMethod = "-";
        String methodId = record.getAnalysisMethodId();
        if (methodId != null)
        {
            Workflow wf = ws.getWorkflows().getWorkflowById(methodId);
            if (wf != null)
            {
                analysisMethod = wf.getName();
            }
            else
            {
                String workflowJobId = record.getWorkflowJobId();
                LinkedHashMap params = new LinkedHashMap();
                params.put("param1", workflowJobId);
                try
                {
                    WorkflowJob job = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus", null,
                            "getWorkflowJobById", params);
                    analysisMethod = job.getProperties().get("ANALYSIS_METHOD_NAME");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        String footerAttributeValue = "";
        // Same fallback rules as the header attribute, using the footer attribute setting.
        if (template.isShowAttributeInFooter())
        {
            IMicroArray array = record.getMicroArray();
            if (array != null)
            {
                try
                {
                    footerAttributeValue = array.getAttribute(template.getAttributeInFooter());
                    // show the status value instead of the raw sample attribute
                    if (template.getAttributeInFooter().equalsIgnoreCase("Status"))
                    {
                        footerAttributeValue = CGHUtil.getExtractionStatusValue(footerAttributeValue);
                    }
                    if (footerAttributeValue == null)
                    {
                        footerAttributeValue = "";
                    }

                }
                catch (CGHException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Font, footer, intermediate-report warning and release-version image are all written
        // before the sections block opens.
        out.writeFont();
        out.writeFooter(footerImageName, analysisMethod, footerAttributeValue);

        showCheckedOutLabel = record.isSignOut();
        out.writeIntermediateReportWarning(showCheckedOutLabel);

        // Concatenating with "" turns the resource URL into its string form, or into "null" when
        // the resource is not found.
        String notAReleasedImageName = "" + ImageResource.class.getResource("jideIcons/NotAReleaseVersion.png");
        out.writeReleasedVersionImage(notAReleasedImageName, CGHUtil.isNotaReleasedVersion());
        try
        {
            int snpTableCount = 0;

            out.writeSectionsStart();
            // Genome view images use this relative Images path, whereas header and footer images
            // use the absolute path.
            images = reportDir + File.separator + "Images" + File.separator;
            int singleSNPTableCount = 0;

            // First pass over the order: counts SMPL_INFO and TBL_VIEW entries and writes the
            // genome view once, before any record, with index 0.
            for (String section : (List<String>) sectionOrder)
            {

                if ("SMPL_INFO".equals(section) || "TBL_VIEW".equals(section))
                    snpTableCount++;
                if ("GNOM_VIEW".equals(section))
                    out.writeGenomeView(0, false, images);

            }
            // Both tests set the flag when the order holds SMPL_INFO and TBL_VIEW; the count test
            // also fires for two entries of the same kind. With the flag set, sample information
            // is written without the sign-off or intermediate user row.
            if (snpTableCount == 2)
            {
                singleSNPTableCount = 1;
            }
            if (sectionOrder.contains("SMPL_INFO") && sectionOrder.contains("TBL_VIEW"))
            {
                singleSNPTableCount = 1;
            }
            // Both flags start true and decide whether the trailing loop after the sections block
            // writes notes and settings for every record.
            boolean writeNotes = true, writeSettings = true;
            // single cell
            int sectionIndex = 0;
            for (Record rec : allVisibleFrameRecords)
            {
                // no record header when the genome view is the only section
                if (!(sectionOrder.contains("GNOM_VIEW") && sectionOrder.size() == 1))
                    out.writeSingleCellRecordHeader(++sectionIndex, rec.getName());
                for (String section : (List<String>) sectionOrder)
                {
                    // GNOM_VIEW was written before the record loop; skipping it ahead of the
                    // increment means it consumes no index.
                    if (section.equals("GNOM_VIEW"))
                    {
                        continue;
                    }

                    int idx = ++sectionIndex;
                    switch (section)
                    {

                        case "SMPL_INFO":
                        {
                            if (singleSNPTableCount == 1)
                            {
                                // The map comes from findSampleInformation in template order; both
                                // branches pass true as the last argument.
                                Map map = findSampleInformation(rec);
                                out.writeSampleInformation(map, idx, template.isShowQCMetrics(), rec, true);
                                break;
                            }
                            else
                            {
                                // fetch the sample info
                                boolean showQCMetrics = template.isShowQCMetrics();
                                Map map = findSampleInformation(rec);
                                // The logged-in user is added under the sign-off message key when
                                // the first record is signed out, otherwise under the intermediate
                                // message key; showCheckedOutLabel reflects the first record, not
                                // rec.
                                String checkoutUser = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();

                                if (showCheckedOutLabel)
                                {
                                    map.put(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT_SIGNOFF_MESSAGE), checkoutUser);
                                }
                                else
                                    map.put(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT_INTERMEDIATE_MESSAGE), checkoutUser);

                                out.writeSampleInformation(map, idx, showQCMetrics, rec, true);
                                break;
                            }
                        }

                        case "ISCN":
                            // The current record is published to the workspace before ISCN, table,
                            // notes and settings output, for code that reads it from there.
                            ws.set(CytoWorkspaceKeys.CUREENT_IVF_RECORD, rec);
                            exportISCNNomeculter(idx, rec);
                            break;
                        case "TBL_VIEW":
                            // exportAberrationsTable takes no record; extractAberrationData reads
                            // it back from this key, so the set must come first.
                            ws.set(CytoWorkspaceKeys.CUREENT_IVF_RECORD, rec);
                            exportAberrationsTable(idx);
                            break;

                        case "SNP_TBL_VIEW":

                            // Without an SNP result the whole SNP table, heading included, is left
                            // out for this record.
                            if (rec.isSNPResultAvailable())
                            {
                                exportSNPTable(idx, rec);
                            }
                            break;

                        case "NOTES":
                            ws.set(CytoWorkspaceKeys.CUREENT_IVF_RECORD, rec);
                            if (template.isShowNotesAndClassification())
                            {
                                exportNotes(idx, rec);
                                // Clearing writeNotes once any record writes a NOTES section stops
                                // the trailing notes loop for all records.
                                writeNotes = false;
                            }
                            break;
                        case "ANLYS_STNG":
                            ws.set(CytoWorkspaceKeys.CUREENT_IVF_RECORD, rec);
                            if (template.isShowAnalysisSettings())
                            {
                                WorkSpace ws = WorkSpace.getInstance();
                                // Filters are turned off in the analysis-settings view of the
                                // workspace before settings are written; this local ws shadows the
                                // field but comes from the same getInstance accessor.
                                ws.setShowFiltersInAnalysisSetting(false);
                                RecordAnalysisSettings rs = rec.getAnalysisSettings();
                                out.writeAnalysisSettings(idx, getAnalysisSettings(rs));
                                // Clearing writeSettings once any record writes settings here
                                // stops the trailing settings loop for all records.
                                writeSettings = false;
                                boolean showGenomicRegionsInReport = CGHUtil
                                        .getProperty("SHOW_GENOMIC_REGIONS_AND_CONDITIONS_IN_REPORT", false);

                                // When the property is on, both genomic-region tables are written
                                // here for every record, without the per-filter "ON" check the
                                // trailing loop applies.
                                if (showGenomicRegionsInReport)
                                {
                                    exportAbbrationFilterGenomicRegionTable(rec);
                                    exportLOHFilterGenomicRegionTable(rec);
                                }

                                String wrjkid = rec.getWorkflowJobId();
                                // getGenomicRegions returning "NONE" means the on flag is false;
                                // any other text sets it true. In these calls message 6035 pairs
                                // with the aberration filter details and 31628 with the LOH filter
                                // details.
                                String showGenomicRegions = ReportHeader.getGenomicRegions(wrjkid,
                                        CGHMessages.getMessage(6035), rec.getRecordId());
                                if (showGenomicRegions.equals("NONE"))
                                {
                                    // The second boolean is false for the aberration filter and
                                    // true for the LOH filter, matching the filter details passed.
                                    out.writeGenomicRegionOnOFF(false, false,
                                            rs.getCghGenomicFilterDetails().getFilterName(), rec.getRecordId());
                                }
                                else
                                {

                                    out.writeGenomicRegionOnOFF(true, false,
                                            rs.getCghGenomicFilterDetails().getFilterName(), rec.getRecordId());
                                }

                                String showLohGenomicRegions = ReportHeader.getGenomicRegions(wrjkid,
                                        CGHMessages.getMessage(31628), rec.getRecordId());
                                if (showLohGenomicRegions.equals("NONE"))
                                {
                                    out.writeGenomicRegionOnOFF(false, true, rs.getLohGenomicFilterDetails()
                                            .getFilterName(), rec.getRecordId());
                                }
                                else
                                {
                                    out.writeGenomicRegionOnOFF(true, true, rs.getLohGenomicFilterDetails()
                                            .getFilterName(), rec.getRecordId());

                                }
                                // Closes the block opened by writeAnalysisSettings; the two calls
                                // must stay paired.
                                out.writeAnalysisSettingEnd();
                            }
                            break;
                    }
                }
                if (template.isShowAuditTrailContents())
                {
                    // The audit trail takes the next index after this record's last section.
                    exportAuditTrail(rec, ++sectionIndex);
                }
            }
            // Sections end here; the trailing notes and settings below sit outside the sections
            // block and use fixed indexes 7 and 8 for every record.
            out.writeSectionsEnd();
            // now write-out notes and analysis settings
            for (Record rec : allVisibleFrameRecords)
            {
                ws.set(CytoWorkspaceKeys.CUREENT_IVF_RECORD, rec);
                // Runs only when the template shows notes but no NOTES section wrote them above.
                if (template.isShowNotesAndClassification() && writeNotes)
                {
                    exportNotes(7, rec);
                }
                if (template.isShowAnalysisSettings() && writeSettings)
                {
                    WorkSpace ws = WorkSpace.getInstance();
                    ws.setShowFiltersInAnalysisSetting(false);
                    RecordAnalysisSettings rs = rec.getAnalysisSettings();
                    out.writeAnalysisSettings(8, getAnalysisSettings(rs));

                    boolean showGenomicRegionsInReport = CGHUtil.getProperty(
                            "SHOW_GENOMIC_REGIONS_AND_CONDITIONS_IN_REPORT", false);
                    // Each filter counts as exported only when its information is exactly "ON";
                    // both lines require non-null aberration and LOH genomic filter details.
                    boolean exportAbberation = rs.getCghGenomicFilterDetails().getFilterInformation().equals("ON");
                    boolean exportLOH = rs.getLohGenomicFilterDetails().getFilterInformation().equals("ON");
                    String geneRegionLabelName = "";

                    if (showGenomicRegionsInReport)
                    {

                        if (exportAbberation)
                        {
                            exportAbbrationFilterGenomicRegionTable(rec);
                        }

                        if (exportLOH)
                        {
                            exportLOHFilterGenomicRegionTable(rec);
                        }

                    }

                    // The workflow job id and the record id come from the current record.
                    String wrjkid = rec.getWorkflowJobId();
                    String showGenomicRegions = null;
                    if (exportAbberation)
                    {
                        // The on/off line comes from getGenomicRegions, then the region conditions
                        // follow for the same label.
                        showGenomicRegions = ReportHeader.getGenomicRegions(wrjkid, CGHMessages.getMessage(6035),
                                rec.getRecordId());
                        if (showGenomicRegions.equals("NONE"))
                        {
                            out.writeGenomicRegionOnOFF(false, false,
                                    rs.getCghGenomicFilterDetails().getFilterName(), rec.getRecordId());
                        }
                        else
                        {
                            out.writeGenomicRegionOnOFF(true, false,
                                    rs.getCghGenomicFilterDetails().getFilterName(), rec.getRecordId());
                        }

                        String genomicRegionCondition = ReportHeader.getGenomicRegionCondition(wrjkid,
                                CGHMessages.getMessage(6035), rec.getRecordId());
                        out.writeGenomicRegionConditions(genomicRegionCondition, CGHMessages.getMessage(6035));
                    }
                    else
                    {
                        // Off path: the on/off line is forced to off without consulting
                        // getGenomicRegions, but the conditions are still fetched and written.
                        String genomicRegionCondition = ReportHeader.getGenomicRegionCondition(wrjkid,
                                CGHMessages.getMessage(6035), rec.getRecordId());
                        out.writeGenomicRegionOnOFF(false, false, rs.getCghGenomicFilterDetails().getFilterName(),
                                rec.getRecordId());

                        out.writeGenomicRegionConditions(genomicRegionCondition, CGHMessages.getMessage(6035));
                    }

                    if (exportLOH)
                    {

                        // Same sequence as the aberration filter, using the LOH label and the LOH
                        // filter details with the true flag.
                        showGenomicRegions = ReportHeader.getGenomicRegions(wrjkid, CGHMessages.getMessage(31628),
                                rec.getRecordId());

                        if (showGenomicRegions.equals("NONE"))
                        {
                            out.writeGenomicRegionOnOFF(false, true, rs.getLohGenomicFilterDetails().getFilterName(),
                                    rec.getRecordId());
                        }
                        else
                        {
                            out.writeGenomicRegionOnOFF(true, true, rs.getLohGenomicFilterDetails().getFilterName(),
                                    rec.getRecordId());
                        }

                        String genomicRegionCondition = ReportHeader.getGenomicRegionCondition(wrjkid,
                                CGHMessages.getMessage(31628), rec.getRecordId());

                        out.writeGenomicRegionConditions(genomicRegionCondition, CGHMessages.getMessage(31628));
                    }
                    else
                    {

                        String genomicRegionCondition = ReportHeader.getGenomicRegionCondition(wrjkid,
                                CGHMessages.getMessage(31628), rec.getRecordId());

                        out.writeGenomicRegionOnOFF(false, true, rs.getLohGenomicFilterDetails().getFilterName(),
                                rec.getRecordId());

                        out.writeGenomicRegionConditions(genomicRegionCondition, CGHMessages.getMessage(31628));
                    }

                    // Closes the trailing settings block for this record.
                    out.writeAnalysisSettingEnd();
                }
            }
            // Reached only when nothing threw; on failure the report is left without its end, the
            // finally block still flushes and closes the writer, and doJob returns false.
            out.endReport();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            objLogger.error(e.getMessage());
            return false;
        }
        finally
        {
            out.flush();
            try
            {
                out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                objLogger.error(e.getMessage());
            }
        }
        // record is the first visible record, so its name stands for the whole report in this log
        // line.
        objLogger.debug(CGHUtil.getDebugMsg(1131, "createReport - " + record.getName()));

        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));

        return true;
    }

    /**
     * Builds one record's sample-information rows keyed by each template entry's display name, in
     * template order; a later entry with the same display name replaces the value but keeps the
     * first position. Returns an empty map when the template has no sample information or the
     * record has no array.
     */
    private Map<String, String> findSampleInformation(Record rec) {
        Map map = new LinkedHashMap();
        List sampleInfoList = template.getSampleInformation();
        IMicroArray array = rec.getMicroArray();
        List editableList = CytoUtil.getEditableAttributeName();

        if (sampleInfoList != null && array != null)
        {
            for (SampleInfo sampleInfo : (List<SampleInfo>) sampleInfoList)
            {
                String key = sampleInfo.getDisplayName();
                String type = sampleInfo.getType();
                String value = null;
                String attributeName = sampleInfo.getName();
                // A null attribute name becomes "" so the equals tests below cannot throw.
                if (attributeName == null)
                    attributeName = "";
                MicroArrayAttribute att = null;
                try {
                	// The spike-in attributes are read from record properties rather than the
                	// array: Expected from "User Spike-In", Observed from "Calculated Spike-In",
                	// Result from "Spike-In Result". A missing value shows as "NA", and continue
                	// skips the date handling and the put at the end.
                	if((key != null && attributeName.equals("Expected Spike-In")) || attributeName.equals("Observed Spike-In") || attributeName.equals("Spike-In Result")) {
                		if(attributeName.equals("Expected Spike-In")) {
                			 value = rec.getProperties().get("User Spike-In");
                		}else if(attributeName.equals("Observed Spike-In")) {
                			 value = rec.getProperties().get("Calculated Spike-In");
                		}else if(attributeName.equals("Spike-In Result")) {
                			 value = rec.getProperties().get("Spike-In Result");
                		}else {
                			if (editableList.contains(attributeName))
                                 value = NewDatabaseConnectionManager.getJDBCTemplate()
                                        .queryForObject(
                                                "select notes #>> ?::text[] from cyto_record_subresults where recordid::text = ?",
                                                String.class, "{" + attributeName + "}", rec.getRecordId());
                                else
                                	value = rec.getProperties().get(key);
                		}if (value == null)
                            value="NA";
                		 map.put(key, value);
                		 continue;
                	}

                        // this is to check whether the Sample Information is a MicroArrayAttribute
                        if (type == null || "".equals(type) || "MicroArrayAttribute".equals(type))
                        {
                            // The attribute definition is looked up by name; record-level
                            // attributes are read from the record's row in cyto_record_subresults,
                            // where the PostgreSQL #>> operator extracts the text at the path
                            // built from the name, e.g. name "X" gives path "{X}".
                            att = CGHUtil.getAttribute(sampleInfo.getName());
                            if (att != null && att.isRecordAttribute())
                            {
                                value = NewDatabaseConnectionManager.getJDBCTemplate()
                                        .queryForObject(
                                                "select notes #>> ?::text[] from cyto_record_subresults where recordid::text = ?",
                                                String.class, "{" + attributeName + "}", rec.getRecordId());
                            }
                            else
                            { // for non-record attributes, read the value from the array
                                // Non-record attributes, including names with no attribute
                                // definition, come from the array itself.
                                value = array.getAttribute(sampleInfo.getName());
                            }
                        }
                        else if (type.equals("String"))
                        {
                            try
                            {
                                // String-typed entries come from the array's sample-info table;
                                // the cast requires the record's array to be a MicroArray.
                                HashMap sampleInfoTable = ((MicroArray) (rec.getMicroArray())).getSampleInfo();
                                Object sampleInfoValue = null;
                                if (sampleInfo.getName().equals("DesignFileName"))
                                {
                                    // The design file name is stored under
                                    // FeatureExtractor_DesignFileName rather than its own name.
                                    sampleInfoValue = sampleInfoTable.get("FeatureExtractor_DesignFileName");

                                }
                                else
                                {
                                    sampleInfoValue = sampleInfoTable.get(sampleInfo.getName());

                                }
                                if (sampleInfoValue != null)
                                {
                                    // MicroArraySampleInfo entries contribute their value field,
                                    // any other object its toString; a missing entry leaves value
                                    // null.
                                    if (sampleInfoValue instanceof MicroArraySampleInfo)
                                    {
                                        value = ((MicroArraySampleInfo) sampleInfoValue).value;
                                    }
                                    else
                                    {
                                        value = sampleInfoValue.toString();
                                    }
                                }
                            }
                            catch (IncompleteImportException e)
                            {
                                // An incomplete import is logged and leaves value null.
                                objLogger.error(e.getStackTrace());
                            }
                            if (attributeName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.RESTRICTION_CONTROL)))
                            {
                                // The restriction-control entry shows "NA" for null, blank or "-1"
                                // values.
                                if (value == null || value.equalsIgnoreCase("-1") || value.trim().isEmpty())
                                {
                                    value = "NA";
                                }
                            }
                        }
                        // Grid and scan dates arrive in different patterns and both are reprinted
                        // as dd-MMM-yyyy HH:mm:ss; a value that does not parse, null included,
                        // becomes an empty string.
                        if (attributeName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.GRID_DATE)))
                            value = convertDateString(new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH), value);
                        else if (attributeName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SCAN_DATE)))
                            value = convertDateString(new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH), value);
                }catch (CGHException e)
                {
                    // After a CGHException the value may still be null, and it is stored as null
                    // under the key below.
                    objLogger.error(e.getStackTrace());
                }
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Wraps one record's aberration table between start and end calls. Extraction runs only when
     * at least one of the ten columns is selected; otherwise the table closes with a row count of
     * 0, and a failed extraction passes -1.
     */
    private void exportAberrationsTable(int idx) {
        out.writeAberrationTableStart(idx);
        // Flag order: chromosome, start/stop, cytoband, size, probe count, amp/del, p-value,
        // annotations, min/max, classification; the same array goes to the header and to the rows.
        boolean[] columnSelections = { template.isChromosomeColumnSelected(), template.isStartStopColumnSelected(),
                template.isCytobandColumnSelected(), template.isSizeColumnSelected(),
                template.isNoOfProbesColumnSelected(), template.isAmpDelColumnSelected(),
                template.isPValueColumnSelected(), template.isAnnotationsColumnSelected(),
                template.isMinMaxAberrationColumnSelected(), template.isClassificationColumnSelected() };
        out.writeChromosomesStart(columnSelections);
        int rowsCount = 0;
        if (columnSelections[0] || columnSelections[1] || columnSelections[2] || columnSelections[3]
                || columnSelections[4] || columnSelections[5] || columnSelections[6] || columnSelections[7]
                || columnSelections[8] || columnSelections[9])
            rowsCount = extractAberrationData(columnSelections);
        out.writeChromosomesEnd(rowsCount);
        out.writeAberrationTableEnd();
    }

    /**
     * ISCN output is handed whole to the writer for the given record.
     */
    private void exportISCNNomeculter(int idx, Record rec) {
        out.writeISCNInfo(idx, rec);

    }

    private void exportSNPTable(int idx, Record rec) {
        out.writeSNPTableStart(idx);
        // SNP flag order: location, start/stop, size, probe count, p-value, annotations, cytoband,
        // min/max, classification, which differs from the aberration order, so positions are not
        // interchangeable.
        boolean[] columnSelections =
                { template.isSNPLocationColumnSelected(), template.isSNPStartStopColumnSelected(),
                        template.isSNPSizeColumnSelected(), template.isSNPNoOfProbesColumnSelected(),
                        template.isSNPPValueColumnSelected(), template.isSNPAnnotationsColumnSelected(),
                        template.isSNPCytobandColumnSelected(), template.isSNPMinMaxColumnSelected(),
                        template.isSNPClassificationColumnSelected() };
        out.writeSNPIntervalsStart(columnSelections);
        int rowsCount = 0;
        if (columnSelections[0] || columnSelections[1] || columnSelections[2] || columnSelections[3]
                || columnSelections[4] || columnSelections[5] || columnSelections[6] || columnSelections[7]
                || columnSelections[8])
        {
            rowsCount = extractSNPData(columnSelections, rec);
        }
        out.writeSNPIntervalsEnd(rowsCount);
        out.writeSNPTableEnd();
    }

    /**
     * Collects aberration rows for the record stored under CUREENT_IVF_RECORD and sends them to
     * the writer in one writeChromosome call, labelled with the chromosome of the last matched
     * interval. Returns the row count, 0 when the record has no chromosome names or the outer
     * block throws, and -1 when loading intervals or building rows throws.
     */
    private int extractAberrationData(boolean[] selectedColumns) {
        try
        {
            Record rec = (Record) ws.get(CytoWorkspaceKeys.CUREENT_IVF_RECORD);
            objLogger.debug("array type: " + rec.getDesign().getType());
            String[] chrNames = rec.getChrNames();
            if (chrNames == null)
                return 0;
            boolean chrWithAberrationSelected = template.isShowAllChromosomesWithAberrationsSelected();
            boolean selectedChromosomes[] = template.getSelectedChromosomes();

            // Positions in chrNames to exclude: index 23 is dropped when Y is hidden; unless all
            // chromosomes with aberrations are shown, an index unselected in the template array is
            // dropped, with 22 and 23 also governed by the X and Y flags. E.g. with a selection
            // array of length 22, index 22 is dropped only when X is deselected.
            List alreadySeenChrList = new ArrayList();
            for (int idx = 0; idx < chrNames.length; idx++)
            {
                if (idx == 23 && template.isHideChrosomeYSelected())
                    alreadySeenChrList.add(idx);
                else if (!chrWithAberrationSelected)
                {
                    if (idx < selectedChromosomes.length && !selectedChromosomes[idx])
                        alreadySeenChrList.add(idx);
                    else if (idx == 22 && !template.isXChromosomeSelected())
                        alreadySeenChrList.add(idx);
                    else if (idx == 23 && !template.isYChromosomeSelected())
                        alreadySeenChrList.add(idx);
                }
            }
            String chrName = null;
            ArrayList rows = new ArrayList(10);
            try
            {
                IVFTriageDataModel ivftriage = new IVFTriageDataModel(allVisibleFrameRecords);
                List intervals = null;
                // Nested mode flattens every interval list of the record; flat mode fetches only
                // aberrant intervals using the record's normalization and whether the current user
                // has it checked out.
                if (template.isShowNestedIntervals())
                {
                    intervals = ivftriage.getIntervals(rec.getRecordId(), rec.isCheckOut()).values().stream()
                            .flatMap(Collection::stream).collect(Collectors.toList());
                }
                else
                {
                    intervals = ivftriage.getFlatAberrantIntervals(rec.getRecordId(), rec.getRecordNormalization(),
                            rec.isCheckOutByCurrentUser());
                }

                String[] chrarray = rec.getChrNames();
                Map<String, GenomeBuild> list = new HashMap<String, GenomeBuild>();
                // Outer loop over chromosome names, inner loop over all intervals, so rows come
                // out grouped by chromosome in chrNames order and each interval is matched once by
                // its chr index.
                for (String chrFromArray : chrarray)
                {
                    for (int i = 0; i < intervals.size(); i++)
                    {

                        // Intervals whose type parses to 0 are skipped; a non-numeric type makes
                        // Integer.valueOf throw and the method return -1.
                        String isgreenInter = ((LightTriageInterval) intervals.get(i)).type;
                        if (isgreenInter != null && Integer.valueOf(isgreenInter).intValue() == 0)
                        {
                            continue;
                        }
                        String chrNumberFromInt = chrarray[((LightTriageInterval) intervals.get(i)).chr];

                        if (chrFromArray.equals(chrNumberFromInt))
                        {
                            chrName = chrNumberFromInt;
                            // Builds are cached per chromosome for this call; before the first
                            // lookup the workspace build name is switched to the record's build
                            // when they differ, which also changes it for later callers.
                            GenomeBuild ischenebuild = list.get(chrName);
                            if (ischenebuild == null)
                            {
                                if (ws != null && ws.getBuidName() != null && rec != null
                                        && rec.getGenomeBuild() != null
                                        && !ws.getBuidName().equalsIgnoreCase(rec.getGenomeBuild()))
                                {
                                    ws.setBuidName(rec.getGenomeBuild());
                                }
                                ischenebuild = GenomeBuild.getGenomeBuild(ws.getBuidName(), chrName);
                                list.put(chrName, ischenebuild);
                            }
                            int chrIdx = -1;

                            // The exclusion test uses the record's own index for the name,
                            // matching the positions collected above; the build is already cached
                            // by then.
                            if (alreadySeenChrList.contains(rec.getChromosomeIndex(chrNumberFromInt)))
                                continue;
                            // The last argument is the negated nested flag, so flat mode prints
                            // "NA" p-values.
                            rows.add(processInterval((LightTriageInterval) intervals.get(i), ischenebuild, chrName,
                                    !template.isShowNestedIntervals()));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                objLogger.error(e.getMessage());
                return -1;
            }
            // The count covers rows from every matched chromosome; chrName stays null when no
            // interval matched.
            int count = rows.size();
            out.writeChromosome(chrName, rows, selectedColumns);
            return count;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            objLogger.error(e.getMessage());
        }
        return 0;
    }

    /**
     * Turns one aberration interval into a 15-column row: running number, chromosome, start and
     * end cytobands, four positions, probe count, type label, amplification, deletion, p-value,
     * annotations and classification.
     */
    private String[] processInterval(LightTriageInterval interval, GenomeBuild ischenebuild, String chrName,
            boolean fz) {

        Integer startStart = interval.begPos;
        Integer endStart = interval.endPos;
        Integer startStop = interval.maxStart;
        Integer endStop = interval.maxStop;
        Float mean = interval.mean;
        float floatValue = (float) interval.pVal;
        BigDecimal pVal_bigDecimal = interval.pVal_bigDecimal;
        String type = interval.type;
        String startCytoband = ischenebuild.getCytobandInfoStringForInterval(startStart, endStart);
        String endCytoband = ischenebuild.getCytobandInfoStringForInterval(startStop, endStop);
        float amp = 0.0f, del = 0.0f;
        // The mean is split by sign: a finite negative mean goes to del and a non-negative one to
        // amp, the other being 0; either infinity gives 0 for both. E.g. mean -0.8 gives amp
        // "0.000000" and del "-0.800000"; NaN falls into the first branch and goes to del.
        if (mean.floatValue() != java.lang.Float.POSITIVE_INFINITY && !(mean >= 0.0f))
        {
            if (mean.floatValue() == java.lang.Float.NEGATIVE_INFINITY)
                del = 0.0f;
            else
                del = mean;
            amp = 0.0f;
        }
        else
        {
            if (mean.floatValue() == java.lang.Float.POSITIVE_INFINITY)
                amp = 0.0f;
            else
                amp = mean;
            del = 0.0f;
        }
        StringBuilder annotations = new StringBuilder("");
        if (template.isAnnotationsColumnSelected())
        {
            // Gene names span the interval's begin and end positions, limited to the template's
            // gene count.
            int noOfGenes = template.getAbbrTableGeneNamesCount();
            annotations.append(CGHUtil.getGenesForStartStop(ischenebuild.getBuildName(), chrName, startStart.intValue(),
                    endStart.intValue(), noOfGenes).trim());
        }
        int prbCnt = interval.noOfNonNanProbes;

        // Stays "NA" in flat mode (fz true) or when the float p-value is infinite or NaN;
        // otherwise CytoUtil formats it from the double and the BigDecimal.
        String pValue = "NA";
        if (!fz && !(java.lang.Float.isInfinite(floatValue) || java.lang.Float.isNaN(floatValue))) {
            pValue = CytoUtil.getPValueForRecord((double) floatValue, pVal_bigDecimal);
        }

        String classification = "";
        if (template.isClassificationColumnSelected())
        {
            classification = interval.classification;
            // A space follows each semicolon, e.g. "a;b" becomes "a; b".
            if (classification != null && !classification.equals(""))
                classification = classification.replaceAll(";", "; ");
        }

        String[] toArr = new String[15];
        // Post-increments the writer's counter, so numbering continues across all records in one
        // report.
        toArr[0] = String.format(Locale.ENGLISH, "%d", out.intervalCnt++);
        toArr[1] = chrName;
        toArr[2] = startCytoband;
        toArr[3] = endCytoband;
        toArr[4] = String.format(Locale.ENGLISH, "%d", startStart);
        toArr[5] = String.format(Locale.ENGLISH, "%d", endStart);
        toArr[6] = String.format(Locale.ENGLISH, "%d", startStop);
        toArr[7] = String.format(Locale.ENGLISH, "%d", endStop);
        toArr[8] = String.format(Locale.ENGLISH, "%d", prbCnt);
        // type must parse as an integer here or valueOf throws.
        toArr[9] = String.format(Locale.ENGLISH, "%s", MSTUtil.getIntervalType(Integer.valueOf(type)));

        // %f prints six decimal places.
        toArr[10] = String.format(Locale.ENGLISH, "%f", amp);
        toArr[11] = String.format(Locale.ENGLISH, "%f", del);
        toArr[12] = String.format(Locale.ENGLISH, "%s", pValue);

        toArr[13] = annotations.toString();

        toArr[14] = classification;

        ArrayList<String> tempRow = new ArrayList(Arrays.asList(toArr));
        return tempRow.toArray(new String[0]);
    }

    /**
     * Builds an 11-column SNP row: chromosome, two cytobands, four positions, probe count, value,
     * annotations and classification.
     */
    private String[] processSNPInterval(LightTriageInterval interval, GenomeBuild ischenebuild, String chrName,
            int nProbes, boolean fz) {

        String startCytoband = ischenebuild.getCytobandInfoStringForInterval(interval.begPos, interval.endPos);
        String endCytoband = ischenebuild.getCytobandInfoStringForInterval(interval.maxStart, interval.maxStop);
        double meanLogRatio_or_pVal;
        // Edited or added intervals report pVal, the rest their mean, printed with %.4g, e.g.
        // 0.123456 gives "0.1235".
        if (interval.isEdited() || interval.isAdded())
            meanLogRatio_or_pVal = interval.pVal;
        else
            meanLogRatio_or_pVal = interval.mean;

        StringBuilder annotations = new StringBuilder("");
        if (template.isSNPAnnotationsColumnSelected())
        {
            int snpAbbrTableGeneNamesCount = template.getSnpAbbrTableGeneNamesCount();
            annotations.append(CGHUtil.getGenesForStartStop(ischenebuild.getBuildName(), chrName, interval.begPos,
                    interval.endPos, snpAbbrTableGeneNamesCount).trim());

        }

        String classification = "";
        if (template.isSNPClassificationColumnSelected())
        {
            classification = interval.classification;
            // Same semicolon spacing as the aberration rows.
            if (classification != null && !classification.equals(""))
                classification = classification.replaceAll(";", "; ");
        }

        String[] toArr = new String[11];
        toArr[0] = chrName;
        toArr[1] = startCytoband;
        toArr[2] = endCytoband;
        toArr[3] = String.format(Locale.ENGLISH, "%d", interval.begPos);
        toArr[4] = String.format(Locale.ENGLISH, "%d", interval.endPos);
        toArr[5] = String.format(Locale.ENGLISH, "%d", interval.maxStart);
        toArr[6] = String.format(Locale.ENGLISH, "%d", interval.maxStop);
        toArr[7] = String.format(Locale.ENGLISH, "%d", interval.probes);
        toArr[8] = String.format(Locale.ENGLISH, "%.4g", meanLogRatio_or_pVal);

        toArr[9] = annotations.toString();

        toArr[10] = classification;

        ArrayList<String> tempRow = new ArrayList(Arrays.asList(toArr));
        return tempRow.toArray(new String[0]);
    }

    /**
     * Redraws the image onto an RGB buffer of its own size and writes it under tempPath. Returns
     * null for a null image; otherwise returns the file path even when the write failed, so
     * callers cannot tell the file is missing.
     */
    private String writeImageToFile(String fileName, Image image, String tempPath) {
        if (image == null)
            return null;

        BufferedImage bufImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        // A null transform draws the image at the origin at its own size; with no alpha channel,
        // transparent pixels end up as the buffer's initial black.
        bufImage.createGraphics().drawImage(image, null, null);
        File tempDir = new File(tempPath);
        if (!tempDir.exists())
        {
            // mkdirs also creates missing parents; a failure is only logged and the write is still
            // attempted.
            boolean display = tempDir.mkdirs();
            if (!display)
            {
                objLogger.error(" writeImageToFile(), image name: " + fileName + " dir: " + tempPath
                        + " directory created: " + display);
            }
        }
        File imageFile = new File(tempDir, fileName);
        try
        {
            // The format comes from the REPORT_IMAGE_FORMAT property (default png), not from the
            // file name, so a ".jpg" name can hold PNG data.
            ImageIO.write(bufImage, CGHUtil.getProperty("REPORT_IMAGE_FORMAT", "png"), imageFile);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return imageFile.getPath();
    }

    /**
     * Adds the SNP copy number, ploidy score and LOH values of the record to the header map.
     */
    private void getSNPHeaderMap(String lohvalue, String SNPCN, String calPloidy,
            LinkedHashMap<String, String> headerMap) {
        String lohValue = lohvalue + lohvalue.replaceAll("^\\(|\\)$", "");
        // Status text containing "OFF" records the switch as OFF; otherwise the text after the
        // message-31673 label and "=" becomes that key's value, e.g. "label=95" gives "95".
        // Without that separator index 1 is out of range and the call throws.
        if (SNPCN.contains("OFF"))
        {
            headerMap.put(CGHMessages.getMessage(31629), "OFF");
        }
        else
        {
            headerMap.put(CGHMessages.getMessage(31629), "ON");
            String[] snpCN = SNPCN.split(CGHMessages.getMessage(31673) + "=");
            headerMap.put(CGHMessages.getMessage(31673), snpCN[1]);
        }
        // The ploidy entry appears only when ploidy scoring is enabled; a null status shows "OFF".
        if (CytoUtil.isCalculatePloidyScoresEnabled())
        {
            headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.CALCULATE_PLOIDY_SCORE), calPloidy != null ? calPloidy : "OFF");
        }
        // OFF goes under the message-31628 key; otherwise the split on the message-31675 label
        // fills that key, with no separate ON entry.
        if (lohValue.contains("OFF"))
        {
            headerMap.put(CGHMessages.getMessage(31628), "OFF");

        }
        else
        {
            String[] loh = lohValue.split(CGHMessages.getMessage(31675) + "=");
            headerMap.put(CGHMessages.getMessage(31675), loh[1]);
        }
    }

    /**
     * Returns "None" for null or blank text; otherwise strips one leading "(" and one trailing
     * ")", e.g. "(Size>5)" gives "Size>5".
     */
    private String getFilterInfo(String filterInfo) {
        return (filterInfo == null || filterInfo.trim().isEmpty()) ? "None" : filterInfo.replaceAll("^\\(|\\)$", "");
    }

    /**
     * Adds the filter name and filter information of the record to the header map.
     */
    private void getAllFilterInfo(RecordAnalysisFilterDetails recordAnalysisFilterDetails,
            LinkedHashMap<String, String> headerMap, String[] headerName) {
        String filterName;
        // With no details or a blank name only the information key headerName[1] is set to "None"
        // and the name key is left out; the assignment inside the condition reads the name once.
        if (recordAnalysisFilterDetails == null
                || ((filterName = recordAnalysisFilterDetails.getFilterName()) == null || filterName.trim().isEmpty()))
        {
            headerMap.put(headerName[1], "None");
        }
        else
        {
            headerMap.put(headerName[0], filterName);
            headerMap.put(headerName[1], getFilterInfo(recordAnalysisFilterDetails.getFilterInformation()));
        }
    }

    private void getGenomicBoundaryHeaderValue(String value, LinkedHashMap<String, String> headerMap) {
        // Expects comma-separated "Include= " and "Track Name= " parts, e.g. "ON Include=
        // Yes,Track Name= T1" gives include "Yes" and track "T1"; with no comma, include is OFF
        // and track None.
        if (value.contains("ON"))
        {
            headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY), "ON");
            String onValue[] = value.split(",");
            if (onValue.length > 1)
            {
                headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY_INCLUDE), onValue[0].split("Include= ")[1]);
                headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY_TRACK_NAME), onValue[1].split("Track Name= ")[1]);
            }
            else
            {
                headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY_INCLUDE), "OFF");
                headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY_TRACK_NAME), "None");
            }
        }
        else
        {
            headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY), "OFF");
        }
    }

    /**
     * Writes sample notes, then interval notes, inside one notes block; notes not flagged for the
     * report are left out, and a null or empty list writes the unavailable message instead.
     */
    private void exportNotes(int idx, Record rec) {
        out.writeNotesStart(idx);
        out.writeSampleNotesStart();

        ArrayList n_ = rec.getRecordNote();
        if (n_ == null || n_.isEmpty())
            out.writeSampleNotesUnavailableMessage();
        else
        {

            for (Note element : (ArrayList<Note>) n_)
            {
                if (element.isShowInReport())
                    out.writeNote(element);
            }
        }
        out.writeSampleNotesEnd();

        try
        {
            // Interval notes come from persistence keyed by kind for the record's state. The "CGH"
            // entry is written with the false flag; every other entry is written with the true
            // flag only when the workspace LOH flag is set. Any failure is printed and the notes
            // block is still closed.
            Map<String, List<NoteInformation>> intervalNote = (Map<String, List<NoteInformation>>) PersistenceManager
                    .getReference().getValue("Record", rec.getRecordId(),
                            "GET_INTERVAL_NOTES_BY_RECORD_ID", Integer.valueOf(rec.getState()));

            if (intervalNote != null)
            {
                for (Map.Entry<String, List<NoteInformation>> entry : intervalNote.entrySet())
                {
                    if (entry.getKey().equals("CGH"))
                    {
                        out.writeIntervalNotesStart(false);
                        for (NoteInformation note : entry.getValue())
                        {
                            out.writeIntervalNote(note.note, note.chr, note.start, note.stop);
                        }
                        out.writeIntervalNotesEnd();
                    }
                    else
                    {
                        Object lohFlag = ws.get(CGHWorkspaceKeys.LOH_FLAG);
                        if (lohFlag != null && (boolean) lohFlag)
                        {
                            out.writeIntervalNotesStart(true);
                            for (NoteInformation note : entry.getValue())
                            {
                                out.writeIntervalNote(note.note, note.chr, note.start, note.stop);
                            }
                            out.writeIntervalNotesEnd();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        out.writeNotesEnd();
    }

    /**
     * Splits the record summary on newline and writes each line as text; a summary without a
     * newline gives one line.
     */
    private void exportAuditTrail(Record rec, int idx) {
        out.writeAudittrailStart(idx);

        String lines[] = rec.getSummary().split("\n");
        for (String line : lines)
            out.writeAuditTrailText(line);
        out.writeAudittrailEnd();
    }

    /**
     * Writes LOH intervals with one writeSNPInterval call per chromosome that has any, each sorted
     * by CGHUtil.sortIntervals, and returns the total row count. Returns 0 when SNP settings are
     * not applied, the record has no chromosome names, or anything throws; rows written before a
     * failure stay in the output.
     */
    private int extractSNPData(boolean[] selectedColumns, Record rec) {
        try
        {

            if (!rec.isSNPSettingsApplied())
            {
                objLogger.debug("snpResult is null");
                return 0;
            }
            objLogger.debug("array type: " + rec.getDesign().getType());
            String[] chrNames = rec.getChrNames();

            if (chrNames == null)
            {
                return 0;
            }

            int counter = 0;
            Map allLohIntervals = AbstractPersistenceType.getInstance()
                    .getLohIntervals(rec.getRecordId(), chrNames, rec.isCheckOutByCurrentUser());

            for (int ix = 0; ix < chrNames.length; ++ix)
            {
                String chrName = chrNames[ix];
                List chrIntervals = null;
                if (allLohIntervals != null)
                    chrIntervals = (List) allLohIntervals.get(chrName);

                // Uses the workspace build name as it stands; extractAberrationData is the only
                // method here that aligns it with the record's build.
                GenomeBuild ischenebuild = GenomeBuild.getGenomeBuild(ws.getBuidName(), chrName);
                if (chrIntervals != null && chrIntervals.size() > 0)
                {
                    List sortedIntervals = CGHUtil.sortIntervals(chrIntervals);
                    ArrayList rows = new ArrayList(10);
                    for (int i = 0; i < sortedIntervals.size(); ++i)
                    {
                        LightTriageInterval interval = (LightTriageInterval) sortedIntervals.get(i);
                        int nProbes = rec.getNumberOfProbes(interval, true);

                        rows.add(processSNPInterval(interval, ischenebuild, chrName, nProbes,
                                !template.isShowNestedIntervals()));
                    }

                    // processSNPInterval always returns an array, so this count equals
                    // rows.size().
                    for (String[] row : (ArrayList<String[]>) rows)
                    {
                        if (row != null)
                            counter++;
                    }
                    out.writeSNPInterval(chrName, rows, selectedColumns);
                }
            }
            return counter;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            objLogger.error(e.getMessage());
        }
        return 0;
    }

    /**
     * Builds the settings map for writeAnalysisSettings. A LinkedHashMap iterates in insertion
     * order, and putting an existing key again replaces its value but keeps its first position.
     */
    private LinkedHashMap<String, String> getAnalysisSettings(RecordAnalysisSettings rs) {
        LinkedHashMap<String, String> headerMap = new LinkedHashMap();

        headerMap.put("Design", rs.getDesignId());
        headerMap.put(CGHMessages.getMessage(6115), rs.getGenomeBuild());
        headerMap.put(CGHMessages.getMessage(21389), rs.getFuzzyZeroStatus());
        headerMap.put("GC Correction", rs.getGcCorrectionStatus());
        headerMap.put("Centralization (legacy)", rs.getCentralizationStatus());
        headerMap.put("Diploid Peak Centralization", rs.getDiploidCentralizationStatus());
        headerMap.put("SNP CN Confidence Level", rs.getSnpCNStatus());
        headerMap.put("LOH Threshold", rs.getLohStatus());
        // Derived SNP, ploidy and LOH entries follow the raw SNP and LOH status entries.
        getSNPHeaderMap(rs.getLohStatus(), rs.getSnpCNStatus(), rs.getCalculatePloidyScoreStatus(), headerMap);

        headerMap.put(
                CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + ")",
                rs.getIntraArrayReplicatesStatus());

        // Array, metric-set, feature and design filters all go through getFilterInfo, so empty
        // information shows "None"; each of these filter details must be non-null here.
        headerMap.put(CGHMessages.getMessage(6048), getFilterInfo(rs.getArrayFilterDetails().getFilterInformation()));
        headerMap.put(CGHMessages.getMessage(31215),
                getFilterInfo(rs.getMetricSetFilterDetails().getFilterInformation()));
        String[] lohFilterNames = { CGHMessages.getPattern(CYTOMessageKeys.POST_ABERRATION_LOH_FILTER_NAME, new Object[] { CGHMessages.getMessage(31628) }),
                CGHMessages.getMessage(31843) };
        getAllFilterInfo(rs.getLohFilterDetails(), headerMap, lohFilterNames);

        headerMap.put(CGHMessages.getMessage(6107),
                getFilterInfo(rs.getFeatureFilterDetails().getFilterInformation()));

        headerMap.put(CGHMessages.getMessage(31166),
                getFilterInfo(rs.getDesignFilterDetails().getFilterInformation()));

        String[] lohFilNames = { CGHMessages.getPattern(CYTOMessageKeys.POST_ABERRATION_LOH_FILTER_NAME, new Object[] { CGHMessages.getMessage(31628) }),
                CGHMessages.getMessage(31843) };
        getAllFilterInfo(rs.getLohFilterDetails(), headerMap, lohFilNames);
        getGenomicBoundaryHeaderValue(rs.getGenomicBoundry(), headerMap);

        headerMap.put(CGHMessages.getMessage(30923), rs.getMethodName());
        // Stores the negation of the template's nested-intervals flag, the same value
        // processInterval receives as fz.
        boolean showNestedIntervals = !template.isShowNestedIntervals();
        headerMap.put(CGHMessages.getMessage(31614), "" + showNestedIntervals);
        // template name in the analysis settings header
         String templateName = template.getName();
            // E.g. "A&B" becomes "A&amp;B".
            if(templateName!=null && templateName.contains("&")) {
                // only the ampersand is escaped here
             templateName = templateName.replaceAll("&", "&amp;");
            }
        headerMap.put(CGHMessages.getMessage(CYTOMessageKeys.TEMPLATE_NAME), templateName);
        return headerMap;
    }

    /**
     * Aberration and LOH region tables use the same writer sequence and differ only in the loh
     * flag passed to start, extraction and end.
     */
    private void exportAbbrationFilterGenomicRegionTable(Record record) {
        out.writeFilterGenomicRegionTableStart(record, false);
        out.writeFilterGenomicRegionChromosomesStart();
        ArrayList<List> filterGenomicRegionData = extractAbbrationFilterGenomicRegionDataSingleCell(record,false);
        out.writeAbrrationFilterGenomicRegions(filterGenomicRegionData);
        out.writeFilterGenomicRegionTableEnd(false);
    }

    private void exportLOHFilterGenomicRegionTable(Record record) {
        out.writeFilterGenomicRegionTableStart(record, true);
        out.writeFilterGenomicRegionChromosomesStart();
        ArrayList<List> filterGenomicRegionData = extractAbbrationFilterGenomicRegionDataSingleCell(record,true);
        out.writeAbrrationFilterGenomicRegions(filterGenomicRegionData);
        out.writeFilterGenomicRegionTableEnd(true);
    }

    /**
     * Returns the region definitions of the record's aberration or LOH genomic filter. The filter
     * is found by name among the workspace filters; an unknown name or an empty id gives an empty
     * list. Otherwise the "Regions" mapping of the "Aberration" or "LOH" kind is fetched.
     */
    private ArrayList<List> extractAbbrationFilterGenomicRegionDataSingleCell(Record record, boolean loh) {

        ArrayList<List> allGenomicRegionInfoMap = new ArrayList<>();
        RecordAnalysisFilterDetails aberrationFilterDetail = null;
        if (!loh)
        {
            aberrationFilterDetail = record.getAnalysisSettings().getCghGenomicFilterDetails();
        }
        else
        {
            aberrationFilterDetail = record.getAnalysisSettings().getLohGenomicFilterDetails();

        }
        String filterName = aberrationFilterDetail.getFilterName();
        WorkSpace ws = WorkSpace.getInstance();
        Filter currentFilter = ws.getFilters().getFilterByName(filterName);
        if (currentFilter == null)
            return allGenomicRegionInfoMap;
        String filterId = currentFilter.getId();

        if (filterId == null || filterId.isEmpty())
            return allGenomicRegionInfoMap;
        List genomicRegionDefnitionalList = null;
        if (!loh)
        {
            genomicRegionDefnitionalList = (List) CytoUtil
                    .getGenomicRegionConditionMapping(filterId, "Aberration", "Regions");
        }
        else
        {
            genomicRegionDefnitionalList = (List) CytoUtil
                    .getGenomicRegionConditionMapping(filterId, "LOH", "Regions");
        }
        // addAll needs a non-null list from the mapping call.
        allGenomicRegionInfoMap.addAll(genomicRegionDefnitionalList);

        return allGenomicRegionInfoMap;
    }

    /**
     * Reformats a date string to "dd-MMM-yyyy HH:mm:ss".
     * @param format -> Format the date string is parsed with
     * @param dateStr -> Date string to convert
     * @return Formatted date, or an empty string if parsing fails.
     */
    private String convertDateString(DateFormat format,String dateStr){
        // Parses with the caller's pattern and reprints with a new English formatter; any failure,
        // null input included, is logged and the empty string is returned.
        String formattedDate = "";
        java.util.Date date;
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH);
        try {
            date = format.parse(dateStr);
            formattedDate = formatter.format(date);
        } catch (Exception e) {
            objLogger.error(e.getMessage());
            e.printStackTrace();
        }
        return formattedDate;
    }
}
