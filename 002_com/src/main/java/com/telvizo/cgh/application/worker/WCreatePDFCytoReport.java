package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.PDFUtil;

import java.io.File;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is used to create PDF report for CytoGenomics
 */
public class WCreatePDFCytoReport extends Worker {

    private static Logger objLogger = Logger.getLogger(WCreatePDFCytoReport.class
            .getName());




    /**
     * Do the job of this worker.
     *
     * @return true on success, false on failure
     */
    @Override
    public boolean doJob() {
        Object obj = null;
        String xslPath = CGHUtil.getProperty("CYTO_ABR_XSL", "config/CytoReport.xsl");
        WorkSpace ws = WorkSpace.getInstance();
        String strPdfPath = (String) ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH); //full path
        boolean lockPDF = WorkSpace.getInstance().getSelectedCytoReportTemplate().getCytoReportTemplateMapping().getCytoReportTemplateDetails().isLockPDF();
        // Swaps the first ".pdf" occurrence anywhere in the path, not only the extension, so the
        // XML input is expected beside the PDF under the same base name.
        String xmlPath = strPdfPath.replace(".pdf", ".xml");
        // On failure the XML and header/footer images stay on disk and the workspace keys below
        // stay unchanged; error code 81800 is set for the caller.
        if (!PDFUtil.convertXML2PDF(xmlPath, xslPath, strPdfPath, lockPDF)) {
            objLogger.fatal("Cannot create PDF report. PDFUtil.convertXML2PDF() returned false.");
            this.errorCode = 81800;
            return false;
        }

        // Delete xml report if the "keep xml report" item in the config file is set to false.
        File xmlFile = new File(xmlPath);
        // The XML is removed only after a successful conversion; it is kept whenever
        // KEEP_XML_REPORT is true.
        if (!CGHUtil.getProperty("KEEP_XML_REPORT", false)) {
            if (xmlFile.exists()) {
                xmlFile.delete();
            }
        }

        CGHUtil.setProgressMessage("hyperlink:" + strPdfPath, 3);

        // Populate the workspace with the triage report
        obj = ws.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);
        // Key 30561 is read both as a Boolean cast here and through toString() below, so it must
        // hold a Boolean or this cast throws.
        if (obj != null && (Boolean) obj) {
            ws.set(CytoWorkspaceKeys.TRIAGE_REPORT_PATH, strPdfPath);
        }

        obj = WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);

        boolean runningFromPostRunPage = (obj == null ? false : Boolean.valueOf(obj.toString()));

        obj = WorkSpace.getInstance().get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);

        boolean isMultiSampleTriageRun = (obj == null ? false : Boolean.valueOf(obj.toString()));

        obj = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_TRIAGE_REPORT);

        boolean isTriageReport = (obj == null ? false : Boolean.valueOf(obj.toString()));

        // A triage report does not set the report path for the post run page case
        if (isTriageReport == true) {
            runningFromPostRunPage = false;
        }

        // IS_IVF_REPORT is unboxed directly, so a null value throws NullPointerException unless
        // one of the earlier conditions short-circuits.
        if (runningFromPostRunPage == true || isMultiSampleTriageRun == true
                || (boolean) (WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_IVF_REPORT))) {
            ws.set(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH, strPdfPath);
        }

        // Delete the header and footer images used for the PDF.
        String imagesDirPath = xmlFile.getParentFile().getAbsolutePath() + File.separator + "Images";
        File file = new File(imagesDirPath);
        if (file.exists()) {
            File[] f = file.listFiles();
            if (f != null && f.length > 0) {
                for (File deletefile : f) {
                    if (!deletefile.isDirectory()) {
                        // Only plain files whose names contain "footer" or "header" are removed;
                        // other images survive unless KEEP_CYTO_IMAGES is false below.
                        if (deletefile.getName().contains("footer") || deletefile.getName().contains("header")) {
                            deletefile.delete();
                        }
                    }
                }
            }
        }

        // If test setting to save images is off, delete images folder from output.
        if (!CGHUtil.getProperty("KEEP_CYTO_IMAGES", false)) {
            // Runs after the header/footer cleanup, so with KEEP_CYTO_IMAGES false the whole
            // Images folder goes regardless of what was left.
            SerializationUtil.deleteDir(new File(xmlFile.getParentFile().getAbsolutePath() + File.separator + "Images"));
        }

        return true;
    }

}
