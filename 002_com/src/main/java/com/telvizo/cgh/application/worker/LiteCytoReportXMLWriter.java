/*
 * Writes an XML description of a cytogenetics report for one record and one report template, one
 * section at a time, using the write methods inherited from the buffered-writer parent. Callers
 * set the order of calls: startReport, then header, footer and writeSectionsStart, then each
 * section's start, data and end methods, then writeSectionsEnd and endReport. Most start methods
 * open an element that only the matching end method closes. Shared state is the record, the
 * template and the section-order size cached in the constructor, plus the workspace singleton,
 * which supplies the single-cell flag, arrays, notes and tracks. Each method logs or prints its
 * own write failures and does not rethrow them, so a failed call can leave earlier tags open in
 * the output.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.StdNote;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.QCMetricsTableModel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CustomeOmim;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ISCNUtil;
import com.telvizo.cgh.util.OmimUtil;
import com.telvizo.labs.cgh.analysis.CustomAberrantInterval;
import com.telvizo.snp.copynumber.reassign.CytoManualReassignPeakDialog;
import com.telvizo.snp.misc.SNPConfig;
import com.jidesoft.docking.DockableFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class LiteCytoReportXMLWriter extends CustomBufferedWriter {
	
	
	private static Logger objLogger = Logger.getLogger(LiteCytoReportXMLWriter.class.getName());
	
	/**
	 * Workspace singleton fetched once when the class loads and shared by all instances. It
	 * supplies the single-cell flag, the micro-array list, standard notes, the selected tracks and
	 * the gene-display flag that several writers read.
	 */
	private static WorkSpace ws = 		WorkSpace.getInstance();
	
	/**
	 * Record the report describes. Methods that name the sample, add the record name to titles in
	 * single-cell mode, or look up its micro-array read this field, so it must be non-null when
	 * they run.
	 */
	private com.telvizo.cgh.dal.entity.Record record = null;
    /**
     * Template that decides which header and footer parts appear, the section order, and each
     * section's content and page-break-after options.
     */
    private LiteCytoReportTemplate cytoReportTemplate;
    /**
     * Image folder next to the output file, ending in a separator. It stays "NA" when the
     * constructor receives a null file name, and only the constructor sets it.
     */
    private String parentFolderPath = "NA";
    /**
     * Field read by the genomic-region and aberration table end methods. Several other methods
     * take a parameter with the same name, which shadows this field, so in those methods the
     * caller's argument decides instead.
     */
    private Boolean isSingleCellReport = false; 
    /**
     * When true, the titles of the aberration, SNP, analysis-settings, audit-trail, notes and ISCN
     * sections carry a record or display name in parentheses.
     */
    private boolean isCalledFromSingleCell = false;
    /**
     * Length of the template's section order, cached at construction. The page-break logic
     * compares a section's index with this value minus one to detect the last section, so later
     * changes to that list are not seen here.
     */
    private int sectionOrderSize = 0;

    /**
     * Opening and closing tag pairs for the report XML. The writers join them with tab indentation
     * and newlines; some elements elsewhere are written as literal strings instead.
     */
    public static final String REPORT_START = "<report>";
    public static final String REPORT_END = "</report>";
    public static final String DATE_START = "<date>";
    public static final String DATE_END = "</date>";
    public static final String SECTIONS_START = "<sections>";
    public static final String SECTIONS_END = "</sections>";
    public static final String SECTION_START = "<section>";
    public static final String SECTION_END = "</section>";
    public static final String SR_NO_START = "<srno>";
    public static final String SR_NO_END = "</srno>";
    public static final String TITLE_START = "<title>";
    public static final String TITLE_END = "</title>";
    public static final String TNAME_START = "<tname>";
    public static final String TNAME_END = "</tname>";
    public static final String HEADER_START = "<header>";
    public static final String HEADER_END = "</header>";
    public static final String FOOTER_START = "<footer>";
    public static final String FOOTER_END = "</footer>";
    public static final String TEXT_START = "<text>";
    public static final String TEXT_END = "</text>";
    public static final String IMAGENAME_START = "<imageName>";
    public static final String IMAGENAME_END = "</imageName>";
    public static final String PAGE_NUMBER_START = "<pageNumber>";
    public static final String PAGE_NUMBER_END = "</pageNumber>";
    public static final String PAGE_NUMBER_ALIGN_START = "<pageNumberAlign>";
    public static final String PAGE_NUMBER_ALIGN_END = "</pageNumberAlign>";
    public static final String DATE_VALUE_START = "<dateValue>";
    public static final String DATE_VALUE_END = "</dateValue>";
    public static final String DATE_ALIGN_START = "<dateAlign>";
    public static final String DATE_ALIGN_END = "</dateAlign>";
    public static final String HEADER_ATTRIB_FLAG_START = "<headerattribFlag>";
    public static final String HEADER_ATTRIB_FLAG_END = "</headerattribFlag>";
    public static final String HEADER_ATTRIB_VALUE_START = "<headerattribValue>";
    public static final String HEADER_ATTRIB_VALUE_END = "</headerattribValue>";
    public static final String FOOTER_ATTRIB_FLAG_START = "<attribFlag>";
    public static final String FOOTER_ATTRIB_FLAG_END = "</attribFlag>";
    public static final String FOOTER_ATTRIB_VALUE_START = "<attribValue>";
    public static final String FOOTER_ATTRIB_VALUE_END = "</attribValue>";
    public static final String SAMPLE_INFO_START = "<sampleInformation>";
    public static final String SAMPLE_INFO_END = "</sampleInformation>";
    public static final String DATA_START = "<data>";
    public static final String DATA_END = "</data>";
    public static final String PAIR_START = "<pair>";
    public static final String PAIR_END = "</pair>";
    public static final String NAME_START = "<name>";
    public static final String NAME_END = "</name>";
    public static final String VALUE_START = "<value>";
    public static final String VALUE_END = "</value>";
    public static final String TEXT_BOXES_START = "<textBoxes>";
    public static final String TEXT_BOXES_END = "</textBoxes>";
    public static final String CHR_START = "<chr>";
    public static final String CHR_END = "</chr>";
    public static final String LOCATION_START = "<location>";
    public static final String LOCATION_END = "</location>";
    public static final String BARCODE_START = "<barcode>";
    public static final String BARCODE_END = "</barcode>";
    public static final String CHROMOSOMES_VIEW_START = "<chromosomeView>";
    public static final String CHROMOSOMES_VIEW_END = "</chromosomeView>";
    public static final String TABLE_CHROMOSOMES_VIEW_START = "<tableChromosomeView>";
    public static final String TABLE_CHROMOSOMES_VIEW_END = "</tableChromosomeView>";
    public static final String GENOME_VIEW_START = "<genomeView>";
    public static final String GENOME_VIEW_END = "</genomeView>";
    public static final String DISCLAIMER_START = "<disclaimer>";
    public static final String DISCLAIMER_END = "</disclaimer>";
    public static final String ANALYSIS_METHOD_START = "<analysisMethod>";
    public static final String ANALYSIS_METHOD_END = "</analysisMethod>";
    public static final String GENE_VIEW_START = "<geneView>";
    public static final String GENE_VIEW_END = "</geneView>";
    public static final String GENE_START_ELEMENT = "<gene>";
    public static final String GENE_END_ELEMENT = "</gene>";
    public static final String SIZE_START = "<size>";
    public static final String SIZE_END = "</size>";
    public static final String ABBR_COUNT_START = "<aberrationCount>";
    public static final String ABBR_COUNT_END = "</aberrationCount>";
    public static final String REGION_COUNT_START = "<regionCount>";
    public static final String REGION_COUNT_END = "</regionCount>";
    public static final String ANALYSIS_SETTINGS_START = "<analysisSettings>";
    public static final String ANALYSIS_SETTINGS_END = "</analysisSettings>";
    public static final String LOH_INTERVAL_COUNT_START = "<lohintervalCount>";
    public static final String LOH_INTERVAL_COUNT_END = "</lohintervalCount>";
    public static final String NOTES_START = "<notes>";
    public static final String NOTES_END = "</notes>";
    public static final String SAMPLE_NOTES_START = "<samplenotes>";
    public static final String SAMPLE_NOTES_END = "</samplenotes>";
    public static final String INTERVAL_NOTES_START = "<intervalsNotes>";
    public static final String INTERVAL_NOTES_END = "</intervalsNotes>";
    public static final String INTERVAL_NOTE_START = "<intervalNote>";
    public static final String INTERVAL_NOTE_END = "</intervalNote>";
    public static final String INTERVAL_START = "<interval>";
    public static final String INTERVAL_END = "</interval>";
    public static final String NOTE_START = "<note>";
    public static final String NOTE_END = "</note>";
    public static final String NOTE_USER_TIME_INFO_START = "<noteUserTimeInfo>";
    public static final String NOTE_USER_TIME_INFO_END = "</noteUserTimeInfo>";
    public static final String NOTE_TEXT_START = "<noteText>";
    public static final String NOTE_TEXT_END = "</noteText>";
    public static final String AUDIT_TRAIL_START = "<auditTrailInfo>";
    public static final String AUDIT_TRAIL_END = "</auditTrailInfo>";
    public static final String AUDIT_TRAIL_TEXT_VALUE_START = "<textvalue>";
    public static final String AUDIT_TRAIL_TEXT_VALUE_END = "</textvalue>";
    public static final String ANNOTATION_START = "<annotations>";
    public static final String ANNOTATION_END = "</annotations>";
    public static final String INTERVAL_ANNOTATIONS_START = "<intervalAnnotations>";
    public static final String INTERVAL_ANNOTATIONS_END = "</intervalAnnotations>";
    public static final String INTERVAL_ANNOTATION_START = "<intervalAnnotation>";
    public static final String INTERVAL_ANNOTATION_END = "</intervalAnnotation>";
    public static final String ANNOTATION_TEXT_START = "<annotationText>";
    public static final String ANNOTATION_TEXT_END = "</annotationText>";
    public static final String SNP_TABLE_CHROMOSOMES_VIEW_START = "<snptableChromosomeView>";
    public static final String SNP_TABLE_CHROMOSOMES_VIEW_END = "</snptableChromosomeView>";
    public static final String QC_METRICS_TABLE_START = "<QcMetricTable>";
    public static final String QC_METRICS_TABLE_END = "</QcMetricTable>";
    public static final String QC_METRICS_TABLES_START = "<QcMetricTables>";
    public static final String QC_METRICS_TABLES_END = "</QcMetricTables>";
    public static final String QC_METRIC_START = "<QcMetric>";
    public static final String QC_METRIC_END = "</QcMetric>";
    public static final String QC_METRIC_NAME_START = "<QcMetricName>";
    public static final String QC_METRIC_NAME_END = "</QcMetricName>";
    public static final String QC_METRIC_VALUE_START = "<QcMetricValue>";
    public static final String QC_METRIC_VALUE_END = "</QcMetricValue>";
    public static final String QC_METRIC_VALUE_IS_IN_RANGE_START = "<QcMetricIsInRange>";
    public static final String QC_METRIC_VALUE_IS_IN_RANGE_END = "</QcMetricIsInRange>";
    public static final String QC_METRIC_PREFERED_RANGE_START = "<QcMetricPreferredRange>";
    public static final String QC_METRIC_PREFERED_RANGE_END = "</QcMetricPreferredRange>";
    public static final String SNP_QC_METRICS_START = "<snpQcMetrics>";
    public static final String SNP_QC_METRICS_END = "</snpQcMetrics>";
    public static final String UNLOCK_START = "<unlockedSignedOff>";
    public static final String UNLOCK_END = "</unlockedSignedOff>";
    public static final String ISCNNOMENCLATURE_START = "<ISCNNomenclature>";
    public static final String ISCNNOMENCLATURE_END = "</ISCNNomenclature>";
    public static final String INTERMEDIATE_REPORT_START = "<IntermediateReport>";
    public static final String INTERMEDIATE_REPORT_END = "</IntermediateReport>";
    public static final String IS_RECORD_REVIEWD_START = "<IsRecordReviewd>";
    public static final String IS_RECORD_REVIEWD_END = "</IsRecordReviewd>";
    public static final String IS_ADD_PAGE_BREAK_START = "<IsAddPageBreak>";
    public static final String IS_ADD_PAGE_BREAK_END = "</IsAddPageBreak>";
    public static final String IS_SINGLE_CELL_REPORT_START = "<IsSingleCellReport>";
    public static final String IS_SINGLE_CELL_REPORT_END = "</IsSingleCellReport>";
    public static final String COMMON_FONT_START = "<common_font>";
    public static final String COMMON_FONT_END = "</common_font>";
    public static final String ANALYSIS_METHOD_NAME_START = "<analysisMethodName>";
    public static final String ANALYSIS_METHOD_NAME_END = "</analysisMethodName>";
    public static final String TABLE_INFO_START = "<tableInfo>";
    public static final String TABLE_INFO_END = "</tableInfo>";
    public static final String AMPLIFICATION_START = "<amplification>";
    public static final String AMPLIFICATION_END = "</amplification>";
    public static final String DELETION_START = "<deletion>";
    public static final String DELETION_END = "</deletion>";
    public static final String INTERVAL_MESSAGE_START = "<intervalMessage>";
    public static final String INTERVAL_MESSAGE_END = "</intervalMessage>";
    public static final String RELEASE_IMAGE_START = "<ReleaseImage>";
    public static final String RELEASE_IMAGE_STOP = "</ReleaseImage>";
    public static final String IS_BETA_RELEASE_START = "<IsBetaRelease>";
    public static final String IS_BETA_RELEASE_STOP = "</IsBetaRelease>";
    public static final String BETA_IMAGENAME_START = "<BetaImageName>";
    public static final String BETA_IMAGENAME_STOP = "</BetaImageName>";
    public static final String CHR_WITH_GENE_START = "<ChrWithGeneViewImg>";
    public static final String CHR_WITH_GENE_STOP = "</ChrWithGeneViewImg>";
    public static final String CHR_WITH_GENE_IMG_START = "<ChrWithGeneImg>";
    public static final String CHR_WITH_GENE_IMG_STOP = "</ChrWithGeneImg>";
    public static final String CHR_WISE_GENE_VIEW_START = "<chrWisegeneView>";
    public static final String CHR_WISE_GENE_VIEW_STOP = "</chrWisegeneView>";
    public static final String SIGN_OFF_COMMENTS_START = "<signoffComments>";
    public static final String SIGN_OFF_COMMENTS_END = "</signoffComments>";
    public static final String IS_COMMENT_ADDED_START = "<isCommentAdded>";
    public static final String IS_COMMENT_ADDED_END = "</isCommentAdded>";
    public static final String NOTE_INFO_START = "<noteInfo>";
    public static final String START_TAG_START = "<start>";
    public static final String START_TAG_END = "</start>";
    public static final String STOP_TAG_START = "<stop>";
    public static final String STOP_TAG_END = "</stop>";
    public static final String MEANLOGRATIO_TAG_START = "<meanLogRatio>";
    public static final String MEANLOGRATIO_TAG_END = "</meanLogRatio>";
    public static final String NOTE_INFO_END = "</noteInfo>";
    public static final String ISCN_NOMENCLATURE_COUNT_START = "<iscnNomenclatureCount>";
    public static final String ISCN_NOMENCLATURE_COUNT_END = "</iscnNomenclatureCount>";
    public static final String COLOR_START = "<color>";
    public static final String COLOR_END = "</color>";
    public static final String LINK_START = "<link>";
    public static final String LINK_END = "</link>";
    public static final String ISCN_NOMENCLATURE_CN_VALIDATION_TEXT_START = "<iscnNomenclatureCNValidationText>";
    public static final String ISCN_NOMENCLATURE_CN_VALIDATION_TEXT_STOP = "</iscnNomenclatureCNValidationText>";
    public static final String SINGLE_CELL_RECORD_HEADER_START = "<singleCellRecordHeader>";
    public static final String SINGLE_CELL_RECORD_HEADER_END = "</singleCellRecordHeader>";
    public static final String TRACKINFO_START = "<trackInfo>";
    public static final String TRACKINFO_END = "</trackInfo>";
    public static final String TRACK_ROW_START = "<trackRowData>";
    public static final String TRACK_ROW_END = "</trackRowData>";
    public static final String TRACK_COUNT_START = "<trackCount>";
    public static final String TRACK_COUNT_END = "</trackCount>";
    public static final String TRACK_COLUMN_NAME_START = "<trackColumnName>";
    public static final String TRACK_COLUMN_NAME_END = "</trackColumnName>";
    public static final String TRACK_IS_DATA_PRESENT_START = "<trackIsDataPresent>";
    public static final String TRACK_IS_DATA_PRESENT_END = "</trackIsDataPresent>";

	/**
	 * Leaves the record and template null and the section size 0, so any writer that reads the
	 * template or record throws NullPointerException on an instance built this way.
	 */
	public LiteCytoReportXMLWriter(){
		
	}
	
	/**
	 * Passes the file name and true to the parent constructor, then stores the record and
	 * template. The template must be non-null because its section-order size is read in every
	 * case. With a non-null file name the record must also be non-null, because its sign-out flag
	 * is read.
	 */
	public LiteCytoReportXMLWriter(String fileName, com.telvizo.cgh.dal.entity.Record record, LiteCytoReportTemplate rt, boolean isCalledFromSCT, boolean isSingleCellReport) throws IOException {
		super(fileName, true);
		
		this.record = record;
		this.cytoReportTemplate = rt;
		
		if(fileName != null){
			File f = new File(fileName);
            // Signed-off records keep their images in a "Signed Off Images" folder beside the
            // report. All other records use "Images", including those whose sign-out flag is null.
            // For the output "reports/r.xml" the folder is "reports/Images/".
            Boolean bool = record.isSignOut();
            if(bool != null && bool) {
                  this.parentFolderPath = f.getParent() + File.separator + "Signed Off Images" + File.separator;
            } else {
                  this.parentFolderPath = f.getParent() + File.separator + "Images" + File.separator;
            }
            
            // Creates the folder and any missing parents. An existing folder is left as it is, and
            // the result of mkdirs is not checked.
            File file = new File(parentFolderPath);
            if(!file.exists())
            	file.mkdirs();
		}

		isCalledFromSingleCell = isCalledFromSCT;
		this.sectionOrderSize = rt.getSectionOrder().size();
        this.isSingleCellReport = isSingleCellReport;
	}
	
	 /**
	  * Writes the root opening tag, so it must be the first call; endReport writes the matching
	  * close. An IOException is logged and the report continues without the tag.
	  */
	 public void startReport() {
	        try {
	            write(REPORT_START + '\n');
	        }
	        catch (IOException ex) {
	            objLogger.error("Error while writting report start: ");
	            ex.printStackTrace();
	        }
	    }


    /**
     * Always emits a header element, but its text, attribute and image children appear only when
     * the template's header is selected. attrib and imageName are written as given, without
     * escaping.
     */
    public void writeHeader(String imageName, String attrib) {
        try {

            write("\t" + HEADER_START + '\n');
            if (cytoReportTemplate.isHeaderSelected()) {
                //write text
                write("\t\t" + TEXT_START);
                String text = cytoReportTemplate.getHeaderText();
                if (text != null) {
                	// Each newline becomes the character reference &#x000A;, so the line breaks
                	// are carried as data rather than as whitespace between tags.
                	text = text.replaceAll("\n", "&#x000A;");
                }
                write(text);
                write(TEXT_END + '\n');

                if(cytoReportTemplate.isShowAttributeInHeader()){
                    write("\t\t" + HEADER_ATTRIB_FLAG_START);
                    write("true" );
                    write(HEADER_ATTRIB_FLAG_END + '\n');
                    write("\t\t" + HEADER_ATTRIB_VALUE_START);
                    write(attrib );
                    write(HEADER_ATTRIB_VALUE_END + '\n');
                }
                
                
                //write image
                if (cytoReportTemplate.isHeaderImageSelected()) {
                    write("\t\t"+IMAGENAME_START);
                    // Concatenating with an empty string turns a null image name into the text
                    // "null" instead of throwing.
                    write(""+imageName);
                    write(IMAGENAME_END + '\n');
                }
            }

            write("\t" + HEADER_END + '\n');
        }
        catch (IOException ex) {
            objLogger.error("Error while writting header: ");
            ex.printStackTrace();
        }
    }
    
    /**
     * Footer children depend on the template, but the analysis-method label and text are written
     * whenever analysisMethodText is non-null, even when the footer itself is not selected.
     */
    public void writeFooter(String imageName, String analysisMethodText, String attrib) {
        try {
            write("\t" + FOOTER_START + '\n');
            if (cytoReportTemplate.isFooterSelected()) {
                //write text
                write("\t\t" + TEXT_START);
                String text = cytoReportTemplate.getFooterText();
                // Unlike the header, this replacement also skips blank text; a null footer text is
                // passed to write unchanged.
                if (text != null && !text.trim().isEmpty()) {
                	text = text.replaceAll("\n", "&#x000A;");
                }
                write(text);
                write(TEXT_END + '\n');
                
                //write image
                if (cytoReportTemplate.isFooterImageSelected()) {
                    write("\t\t"+IMAGENAME_START);
                    write(""+imageName);
                    write(IMAGENAME_END + '\n');
                }

                //write page number with align
                if (cytoReportTemplate.isPageNumberSelected()) {
                	// Inside a selected footer the pageNumber flag is always written, as true or
                	// false; the alignment child follows only when it is true.
                	write("\t\t"+PAGE_NUMBER_START);          
                	write("true");
                	write(PAGE_NUMBER_END + '\n');
                	write("\t\t"+PAGE_NUMBER_ALIGN_START);
                	write(cytoReportTemplate.getPageNumberAlignment().toString());
                	write(PAGE_NUMBER_ALIGN_END + '\n');
                }else{
                	write("\t\t"+PAGE_NUMBER_START);          
                	write("false");
                	write(PAGE_NUMBER_END + '\n');
                }

                //write date with align
                if (cytoReportTemplate.isDateSelected()) {
                    write("\t\t"+DATE_START);
                    write(""+cytoReportTemplate.isDateSelected());
                    write(DATE_END + '\n');
                    
                    write("\t\t"+DATE_VALUE_START);
                    // Stamped with the current time at the moment this method runs, using English
                    // month abbreviations and the 12-hour hh field.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm:ss", Locale.ENGLISH);
                    write(dateFormat.format(new Date()));
                    write(DATE_VALUE_END + '\n');
                    
                    write("\t\t"+DATE_ALIGN_START);
                    write(cytoReportTemplate.getDateAlignment().toString());
                    write(DATE_ALIGN_END + '\n');
                }  
                
                
                if(cytoReportTemplate.isShowAttributeInFooter() ){

                    write("\t\t" + FOOTER_ATTRIB_FLAG_START);
                    write("true" );
                    write(FOOTER_ATTRIB_FLAG_END + '\n');
                    write("\t\t" + FOOTER_ATTRIB_VALUE_START);
                    write(attrib );
                    write(FOOTER_ATTRIB_VALUE_END + '\n');
                }
            }
            if(analysisMethodText != null){
                write("\t\t" + ANALYSIS_METHOD_NAME_START);
                write(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_METHOD_TEXT));
                write(ANALYSIS_METHOD_NAME_END + '\n');
            	write("\t\t" + ANALYSIS_METHOD_START);
            	write(analysisMethodText);
            	write(ANALYSIS_METHOD_END + '\n');
            }
            write("\t" + FOOTER_END + '\n');
        }
        catch (IOException ex) {
            objLogger.error("Error while writting footer: ");
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Opens the container for all sections; writeSectionsEnd must close it before endReport. On
     * failure it only prints the stack trace and does not log.
     */
    public void writeSectionsStart() {
        try {
          write("\t" + SECTIONS_START + '\n');
        } catch (Exception e) {
          e.printStackTrace();
        } 
    }
    
    public void writeSectionsEnd() {
        try {
          write("\t" + SECTIONS_END + '\n');
        } catch (Exception e) {
          e.printStackTrace();
        } 
    }
    
    /**
     * Writes a complete sample-information section: the key/value pairs, the QC metric tables and
     * the page-break flag. The isSingleCellReport parameter shadows the field; it picks the QC
     * metric writer and the page-break value used when this section is last.
     */
    public void writeSampleInformation(Map<String, String> sampleInformationMap, int srNo, boolean showQcMetrics, com.telvizo.cgh.dal.entity.Record rec, boolean isSingleCellReport) {
        try {
          write("\t\t" + SECTION_START + "\n");
          write("\t\t\t" + SR_NO_START + srNo + SR_NO_END + "\n");
          
          String title = CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_INFORMATION_TITLE);
          // Only the en_US locale uses the template's own heading; every other locale keeps the
          // translated default title.
          if("en_US".equals(CGHMessages.locale.toString())){
              title = cytoReportTemplate.getSampleInformationHeader();
          }
          
          write("\t\t\t" + TITLE_START + title + TITLE_END + "\n");
          write("\t\t\t" + TNAME_START + "sampleInformation" + TNAME_END + "\n");
          write("\t\t\t" + SAMPLE_INFO_START + "\n");
          
          // A null or empty map leaves out the data element but still writes the QC tables and the
          // page break.
          if (sampleInformationMap!=null && sampleInformationMap.size()>0) {
          
            write("\t\t\t\t" + DATA_START + '\n');
            
            if(sampleInformationMap != null) {
              Set<String> keys = sampleInformationMap.keySet();
              Iterator<String> it = keys.iterator();
              while (it.hasNext()) {
                String key = it.next();
                String value = sampleInformationMap.get(key);
                // Values are escaped before any special handling; keys are written unescaped. A
                // null value becomes "-" after this point.
                if (value != null) {
                    value = CGHUtil.replaceEscapeCharactersForXML(value);
                }
                write("\t\t\t\t\t" + PAIR_START + '\n');
                write("\t\t\t\t\t\t" + NAME_START);
                write(key);
                write(NAME_END + '\n');
                write("\t\t\t\t\t\t" + VALUE_START);
                if (value == null)
                  value = "-"; 
                // Long display names are wrapped by getGlobalDisplayName, and the result is
                // written after the value has been escaped.
                if (key.equals("Global Display Name")) {
                  value = getGlobalDisplayName(value);
                  write(value);
                } else if (key.equals("Status")) {
                    String statusString = "";
                    
                    
                    // Maps the numeric status code to a message: 1 success, 2 error, 3 warning, 4
                    // imported, 5 extracted, -1 NA. Any other number writes an empty value.
                    // Non-numeric text, including the "-" used for null, throws
                    // NumberFormatException, which the IOException handler does not catch, so it
                    // reaches the caller.
                    int status = Integer.parseInt(value.toString());
                    if (status==1)
                        statusString = CGHMessages.getMessage(CYTOMessageKeys.SUCCESS);
                      else if (status==2)
                        statusString = CGHMessages.getMessage(CYTOMessageKeys.ERROR);
                      else if (status==3)
                        statusString = CGHMessages.getMessage(CYTOMessageKeys.WARNING);
                    else if (status==4)
                          statusString = CGHMessages.getMessage(CYTOMessageKeys.IMPORTED_SAF_STATUS);
                        else if (status==5)
                            statusString = CGHMessages.getMessage(CYTOMessageKeys.EXTRACTED_SAF_STATUS);
                       else if(status == -1)
                              statusString = "NA";
                    
                        write(statusString);
                } else {
                  write(value);
                } 
                write(VALUE_END + '\n');
                write("\t\t\t\t\t" + PAIR_END + '\n');
              } 
            } 
            
            write("\t\t\t\t" + DATA_END + '\n');
          } 
          
          //QC METRICS
          write("\t\t\t\t" + QC_METRICS_TABLES_START + '\n');
          
          if (showQcMetrics) {
        	  if(isSingleCellReport){
        		  writeCGHQCMeticsSettingsForSingleCellCytoReport(rec);
        	  }else{
        		  writeQCMeticsSettings(rec);
        	  }
          }
          
          
          write("\t\t\t\t" + QC_METRICS_TABLES_END + '\n');
          
          write("\t\t\t" + SAMPLE_INFO_END + "\n");
         
          write("\t\t\t" + IS_ADD_PAGE_BREAK_START);
          // Page-break rule shared by most sections. If the section is not last in the template's
          // order, break only when its content and its break-after option are both selected. If it
          // is last, break unless this is a single-cell report. A missing key gives -1, which
          // counts as not last unless the order list is empty.
          if(cytoReportTemplate.getSectionOrder().indexOf("SMPL_INFO")!=sectionOrderSize-1){
              boolean isContentSelected = cytoReportTemplate.isSampleInformationSelected();
              boolean isPageBreakSelected = cytoReportTemplate.isAddPageBreakAfter_SampleInformation();
              
              if(isContentSelected && isPageBreakSelected)
                  write("true");
              else
                 write("false");
          }else {
              if(isSingleCellReport)
                write("false");
              else
              write("true");}
          write(IS_ADD_PAGE_BREAK_END + '\n');
          
     
          write("\t\t" + SECTION_END + "\n");
        } catch (IOException ex) {
          objLogger.error("Error while writting sample information: ");
          ex.printStackTrace();
        } 
    }
    

    
    /**
     * Returns names shorter than 40 characters unchanged; longer names get newlines inserted. The
     * first piece is 40 characters, and because the loop step adds one more after the 40, later
     * pieces are 41. A 100-character name splits into 0-40, 40-81 and the final 19 characters. A
     * name of exactly 40 characters also comes back unchanged because the loop never runs. A null
     * name is caught, logged and returned as null.
     */
    private String getGlobalDisplayName(String globalDisplayName) {
        try {
          if (globalDisplayName.length() < 40){
            return globalDisplayName;
          }
              
          
          StringBuilder sb = new StringBuilder();
          
          int chunkLength = 40;
          int start = 0;
          int end = 0;
          for (end = chunkLength; end < globalDisplayName.length(); end += chunkLength, end++) {
            sb.append(globalDisplayName.substring(start, end));
            sb.append("\n");
            start = end;
          }
          sb.append(globalDisplayName.substring(start));
          return sb.toString();

        } catch(Exception err) {
    	    objLogger.error("Error while wrapping global display name");
            return globalDisplayName;
        }
          
      }
    
    /**
     * Splits on single spaces and breaks each word longer than 24 characters once, after its 24th
     * character, so a 60-character word becomes 24 characters, a newline and 36. If nothing
     * changed, the input is returned as it was; otherwise the result ends with a trailing space.
     * Errors, including a null argument, are logged and the input is returned.
     */
    private String getMetricSets(String metricSets) {
        
        
        try {
            
            StringBuilder sb = new StringBuilder();
            
            String[] strings = metricSets.split(" ");
            Boolean changed = false;
            for (String str : strings) {
                if (str != null && str.length() > 24) {
                    sb.append(str.substring(0, 24));
                    sb.append("\n");
                    sb.append(str.substring(24));
                    changed = true;
                } else {
                    sb.append(str);
                }
                sb.append(" ");
            }
            if (changed)
                return sb.toString();
                
                return metricSets;
            } catch(Exception err) {
              objLogger.error("Error while wrapping metric set");
                return metricSets;
            }
        
    }
    
    /**
     * Same word breaking as getMetricSets but at 22 characters, and without error handling, so a
     * null name throws NullPointerException to the caller. The 26 letters A to Z yield A to V, a
     * newline, "WXYZ" and a trailing space.
     */
    public String getSampleName(String sampleName) {
        
        StringBuilder sb = new StringBuilder();
        
        String[] strings = sampleName.split(" ");
        Boolean changed = false;
        for (String str : strings) {
            if (str != null && str.length() > 22) {
                sb.append(str.substring(0, 22));
                sb.append("\n");
                sb.append(str.substring(22));
                changed = true;
            } else {
                sb.append(str);
            }
            sb.append(" ");
        }
        if (changed)
            return sb.toString();
            
            return sampleName;

        
    }

	
	   /**
	    * Opens a table-view section and a sample element that writeAberrationTableEnd closes. The
	    * srno, title and tname are written with no newlines between them. The record's name fills
	    * name and the array's Global Display Name fills barcode; in single-cell mode the display
	    * name is also appended to the title.
	    */
	   public void writeAberrationTableStart(int srNo) {
	        String title = "";
	        String text = "";
	      
	        try {
	        	write("\t\t"+SECTION_START +'\n');
	        	write("\t\t\t"+SR_NO_START+srNo+SR_NO_END);
	        	
	        	String gdn;
	        	String recordName;

	        	if(isCalledFromSingleCell){
	        		
	        		IMicroArray array = record.getMicroArray(); 
	        		gdn = array.getAttribute("Global Display Name");
	        		recordName = record.getName();    
	        		title = CGHMessages.getMessage(80191) + " ("+gdn +")";
	        		write("\t\t\t" + TITLE_START  + title + TITLE_END);
	        	}
	        	else {
	        		IMicroArray array = record.getMicroArray(); 
	        		gdn = array.getAttribute("Global Display Name");
	        		recordName = record.getName();    
	        		 title = CGHMessages.getMessage(80191);
	        		 write("\t\t\t" +TITLE_START  + title + TITLE_END );
	        	}
	        
	        	objLogger.debug("report.getRecord().getName() : " + recordName);
	        	
	            write("\t\t\t"  +TNAME_START + "tableView" +TNAME_END  );
	            
	            write("\t\t\t" + "<sample>" + '\n');
	            
	            write("\t\t\t\t" +  NAME_START  + recordName + NAME_END + '\n');
	            write("\t\t\t\t" +  BARCODE_START    + gdn + BARCODE_END + '\n');
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting tableView start: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	   
	   
	   /**
	    * Opens a genomic-regions section and its genomicRegions element, which
	    * writeGenomicRegionTableEnd closes. The record must be set because its name is logged
	    * here.
	    */
	   public void writeGenomicRegionTableStart(int srNo) {
	      
	      
	        try {
	        	write("\t\t"+SECTION_START +'\n');
	        	write("\t\t\t"+SR_NO_START+srNo+SR_NO_END);
	        	     
	        	write("\t\t\t" + TITLE_START  + CGHMessages.getMessage(CYTOMessageKeys.EXPORT_GENOMICREGION_TABLE_TITLE) + TITLE_END );
	        	
	            write("\t\t\t"  +TNAME_START + "genomicRegionsTableView" +TNAME_END  );
	                
	            objLogger.debug("record.getName() : " + record.getName());
	            
	            write("\t\t\t" + "<genomicRegions>" + '\n');
	           
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting Genomic Region table  start: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	
	/**
	 * Closes the element and adds the section's page-break flag. The position is looked up under
	 * GNOMC_REGN, but the content and break-after options it reads are the table-view and amp/del
	 * interval table settings.
	 */
	public void writeGenomicRegionTableEnd() {
		try {
			write( "\t\t\t" + "</genomicRegions>" + '\n');


			// write page break 
			write("\t\t\t"+IS_ADD_PAGE_BREAK_START);
			if(cytoReportTemplate.getSectionOrder().indexOf("GNOMC_REGN")!=sectionOrderSize-1){
				boolean isContentSelected = cytoReportTemplate.isTableViewSelected();
				boolean isPageBreakSelected = cytoReportTemplate.isAddPageBreakAfter_AmpDelIntervalTable();

				if(isContentSelected && isPageBreakSelected)
					write("true");
				else
					write("false");
			} else if(isSingleCellReport != null && isSingleCellReport){
				write("false");
			}
			else {
				write("true");
			}

			write(IS_ADD_PAGE_BREAK_END + '\n');

			write("\t\t" + SECTION_END + '\n');

		}
		catch (Exception ex) {
			objLogger.error("Error while writting GenomicRegion Table end: " + ex.getMessage());
			ex.printStackTrace(); 
		}
	}
	
	
	 /**
	  * Closes the sample element and the section opened by writeAberrationTableStart. It uses the
	  * shared page-break rule keyed by TBL_VIEW and reads the isSingleCellReport field, not a
	  * parameter.
	  */
	 public void writeAberrationTableEnd() {
	        try {

	        	write("\t\t\t" + "</sample>" + '\n');
	        	
	        	//write page break 
	            write("\t\t\t"+IS_ADD_PAGE_BREAK_START);
	            if(cytoReportTemplate.getSectionOrder().indexOf("TBL_VIEW")!=sectionOrderSize-1){
	            	boolean isContentSelected = cytoReportTemplate.isTableViewSelected();
	            	boolean isPageBreakSelected = cytoReportTemplate.isAddPageBreakAfter_AmpDelIntervalTable();
	            	
	            	if(isContentSelected && isPageBreakSelected)
	            		write("true");
	            	else
	            		write("false");
	            }else if(isSingleCellReport != null && isSingleCellReport){
	                write("false");
	            }
	              else {
	                  write("true");
	                }
	        	  write(IS_ADD_PAGE_BREAK_END + '\n');
	        	 
	        	write("\t\t" + SECTION_END + '\n');
	        	
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting tableView end: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    
	    /**
	     * Opens an SNP table section and a snpintervalsample element that writeSNPTableEnd closes.
	     * Here the single-cell title carries the record name, while the aberration table uses the
	     * display name. name holds the record name and barcode holds the Global Display Name.
	     */
	    public void writeSNPTableStart(int srNo) {
	        String title = "";
	        String text = "";
	      
	        try {
	        	write("\t\t"+SECTION_START +'\n');
	        	write("\t\t\t"+SR_NO_START+srNo+SR_NO_END+'\n');
	        
	        	
	        	IMicroArray microArray = record.getMicroArray();
	        	String gdn = microArray.getAttribute("Global Display Name");
	        	
	        	
	        	if(isCalledFromSingleCell){	
	        		gdn = microArray.getAttribute("Global Display Name");
	        		String recordName = record.getName(); 
	        		title = CGHMessages.getMessage(80277);
	        		write("\t\t\t" + TITLE_START  + title + " ("+recordName +")"+ TITLE_END + '\n');
	        	}
	        	else {
	        		gdn = microArray.getAttribute("Global Display Name");
	        		title = CGHMessages.getMessage(80277);
	        		write("\t\t\t" +TITLE_START + title + TITLE_END + '\n');
	        	}	
	        	write("\t\t\t"  + TNAME_START + "snptableView" + TNAME_END  + '\n');
	        	
	        	objLogger.debug("record.getName() : " + record.getName());
	            
	           String gdn1 = record.getName();
	            write("\t\t\t" + "<snpintervalsample>" + '\n');
	            write("\t\t\t\t" +  NAME_START  + gdn1 + NAME_END + '\n');
	            write("\t\t\t\t" +  BARCODE_START    + gdn + BARCODE_END + '\n');
	            
	            
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting tableView start: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    /**
	     * Applies the shared page-break rule keyed by SNP_TBL_VIEW, using the SNP table and LOH
	     * table options. When the section is last it writes true without checking single-cell
	     * mode. The break tags here are literal strings equal to the constants.
	     */
	    public void writeSNPTableEnd() {
	    	
	        try {
	            write("\t\t\t" + "</snpintervalsample>" + '\n');
	            
	            //write page break 
	            write("\t\t\t<IsAddPageBreak>");
	            if(cytoReportTemplate.getSectionOrder().indexOf("SNP_TBL_VIEW")!=sectionOrderSize-1){
	            	boolean isContentSelected = cytoReportTemplate.isSNPTableViewSelected();
	            	boolean isPageBreakSelected = cytoReportTemplate.isAddPageBreakAfter_LOHIntervalTable();
	            	
	            	if(isContentSelected && isPageBreakSelected)
	            		write("true");
	            	else
	            		write("false");
	            }else {
	            	write("true");}
	            write("</IsAddPageBreak>\n");
	            
	            write("\t\t" + SECTION_END + '\n');
	            
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting tableView end: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    
	    /**
	     * The title is the single-cell CGH/SNP message when isSingleCellReport is true; otherwise
	     * isCalledFromSCT picks between two numbered messages. Opens chromosomeView for
	     * writeChromosomesViewEnd to close.
	     */
	    public void writeChromosomesViewStart(int srNo, boolean isCalledFromSCT, boolean isSingleCellReport) {
	        try {

	        	write("\t\t" + SECTION_START + '\n');
	        	write("\t\t\t" +SR_NO_START+srNo+SR_NO_END + '\n');
	        	
	        	if(!isSingleCellReport){
	        		write("\t\t\t"  +TITLE_START + (isCalledFromSCT ? CGHMessages.getMessage(80274) : CGHMessages.getMessage(80192))+TITLE_END+'\n');
	        	}else{
	        		 write("\t\t\t" +TITLE_START+ CGHMessages.getMessage(CYTOMessageKeys.EXPORT_CR_TITLE_CGH_SNP_CHROMOSOME) + TITLE_END + '\n');
	        	}
	        	
	            write("\t\t\t"  +TNAME_START + "chromosomeView" +TNAME_END  + '\n');
	            
	            write("\t\t\t" + CHROMOSOMES_VIEW_START + '\n');
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting Chromosomes View Start: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    /**
	     * skpp forces a false page break. Otherwise isToAddPageBreakBefore decides, using the
	     * position of CHR_VIEW and the chromosome-view branch.
	     */
	    public void writeChromosomesViewEnd(boolean skpp) {
	        try {
	            write("\t\t\t" + CHROMOSOMES_VIEW_END + '\n');
	            
	            int index = cytoReportTemplate.getSectionOrder().indexOf("CHR_VIEW");
	            
	            write("\t\t\t"+IS_ADD_PAGE_BREAK_START);
	            
	            if(skpp){
	            	write("false");
	            }else if(isToAddPageBreakBefore(index, true)){
	            	write("true");
	            }else
	            	write("false");
	            
	            write(IS_ADD_PAGE_BREAK_END + '\n');
	            
	            write("\t\t" + SECTION_END + '\n');
	            
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting Chromosomes View end: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    /**
	     * Returns false when index is 0. Otherwise it walks the whole section order, not just the
	     * sections before index. Each recognized key overwrites the result, so the last recognized
	     * key decides. The listed sections give true when their break-after option is off, while
	     * GENE_VIEW (for the chromosome view) or CHR_VIEW (for the gene view) give false. For the
	     * chromosome view with the order SMPL_INFO, CHR_VIEW, GENE_VIEW, SMPL_INFO sets a value
	     * and GENE_VIEW then resets it to false.
	     */
	    private boolean isToAddPageBreakBefore(int index, boolean chromosomeViewCaller){
	    	
	    	boolean toAddPageBreak = false;
	    	List sectionsOrder = cytoReportTemplate.getSectionOrder();
	    	
	    	if(index != 0){
	    		for(Object obj : sectionsOrder){
		        	if(obj != null){
		        		// Null entries are skipped. The list is raw, so any entry that is not a
		        		// String would throw ClassCastException at this cast.
		        		String object = (String)obj;
		        		
		        		if(chromosomeViewCaller){
		        			if(object.equals("GENE_VIEW"))
		        				toAddPageBreak = false;
		        		}else if(object.equals("CHR_VIEW"))
			        		toAddPageBreak = false;
		        		
		        		if(object.equals("GNOM_VIEW")){
		        			if(cytoReportTemplate.isAddPageBreakAfter_GenomeView())
		        				toAddPageBreak = false;
		        			else
		        				toAddPageBreak = true;
		        		}else if(object.equals("SMPL_INFO")){
		        			if(cytoReportTemplate.isAddPageBreakAfter_SampleInformation())
		        				toAddPageBreak = false;
		        			else
		        				toAddPageBreak = true;
		        		}else if(object.equals("ISCN")){
		        			if(cytoReportTemplate.isAddPageBreakAfter_ISCNNomenclature())
		        				toAddPageBreak = false;
		        			else
		        				toAddPageBreak = true;
		        		}else if(object.equals("TBL_VIEW")){
		        			if(cytoReportTemplate.isAddPageBreakAfter_AmpDelIntervalTable())
		        				toAddPageBreak = false;
		        			else
		        				toAddPageBreak = true;
		        		}else if(object.equals("SNP_TBL_VIEW")){
		        			if(cytoReportTemplate.isAddPageBreakAfter_LOHIntervalTable())
		        				toAddPageBreak = false;
		        			else
		        				toAddPageBreak = true;
		        		}else if(object.equals("NOTES")){
		        			if(cytoReportTemplate.isAddPageBreakAfter_Standard_Notes())
		        				toAddPageBreak = false;
		        			else
		        				toAddPageBreak = true;
		        		}
		        	}
		       	}
	    	}else{
	    		toAddPageBreak = false;
	    	}
	    	
	    	
	    	
	    	return toAddPageBreak;
	    }
	    
	    /**
	     * Counterpart of writeChromosomesViewStart for the gene view, with its own title messages.
	     * Opens geneView for writeGeneViewEnd to close.
	     */
	    public void writeGeneViewStart(int srNo, boolean isCalledFromSCT,boolean isSingleCellReport) {
	        try {

	        	write("\t\t" + SECTION_START + '\n');
	        	write("\t\t\t" + SR_NO_START+srNo+SR_NO_END + '\n');
	        	
	        	if(!isSingleCellReport){
	        		write("\t\t\t"  + TITLE_START + (isCalledFromSCT ? CGHMessages.getMessage(80275) : CGHMessages.getMessage(80193)) + TITLE_END+ '\n');
	        		}
	        	else{
	        		write("\t\t\t" + TITLE_START +  CGHMessages.getMessage(CYTOMessageKeys.EXPORT_CR_TITLE_CGH_SNP_GENE) + TITLE_END + '\n');
	        	}
	        	write("\t\t\t"  + TNAME_START + "geneView" +TNAME_END  + '\n');
	            
	            write("\t\t\t" + GENE_VIEW_START + '\n');
	            
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting geneView Start: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    /**
	     * Mirror of writeChromosomesViewEnd that uses the position of GENE_VIEW and the gene-view
	     * branch of isToAddPageBreakBefore, where CHR_VIEW resets the result to false.
	     */
	    public void writeGeneViewEnd(boolean skpp) {
	        try {
	            write("\t\t\t" + GENE_VIEW_END + '\n');
	            
	            write("\t\t\t"+IS_ADD_PAGE_BREAK_START);
	            
	            int index = cytoReportTemplate.getSectionOrder().indexOf("GENE_VIEW");
	            
	            if(skpp){
	            	write("false");
	            }else if(isToAddPageBreakBefore(index, false)){
	            	write("true");
	            }else
	            	write("false");
	            
	            write(IS_ADD_PAGE_BREAK_END + '\n');
	            
	            write("\t\t" + SECTION_END + '\n');
	            
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting geneView end: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    
	    /**
	     * Writes one chromosome-with-gene image entry. A null name writes nothing, not even an
	     * empty wrapper.
	     */
	    public void writeGenomicRegionImage(String imageName) {
	        
	        String img = imageName;
	        
	        if (img==null)
	            return;
	          
	        try {
	          write("\t\t\t\t\t\t" + CHR_WITH_GENE_START + '\n');
	          
	          write("\t\t\t\t\t\t\t" + CHR_WITH_GENE_IMG_START + img + CHR_WITH_GENE_IMG_STOP + '\n');
	          
	          write("\t\t\t\t\t\t" + CHR_WITH_GENE_STOP + '\n');
	          
	        } catch (Exception e) {
	          e.printStackTrace();
	        } 
	    }
	    
	    
	    /**
	     * Opens a chromosome-wise region section; writeGenomicRegionStop closes both the
	     * chrWisegeneView element and the section.
	     */
	    public void writeGenomicRegionStart(int srNo) {
	        try {

	        	write("\t\t" + SECTION_START +'\n');
	        	write("\t\t\t" + SR_NO_START + srNo + SR_NO_END +'\n');
	        	
	        	write("\t\t\t"  + TITLE_START + (CGHMessages.getMessage(CYTOMessageKeys.TITLE_CHR_WISE_REGION)) + TITLE_END+ '\n');
	        	
	            write("\t\t\t"  + TNAME_START + "chrWisegeneView" +TNAME_END  + '\n');
	            
	            write("\t\t\t" + CHR_WISE_GENE_VIEW_START + '\n');
	            
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting GenomicRegionStart: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
public void writeGenomicChromosomesStart() {
    // Titles are split on commas without trimming, so any space after a comma stays in the next
    // title.
    String[] columnsStrList = CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT_GENOMIC_COLUMN_TITLES).split(",");
    try {
        
        write("\t\t\t\t" + "<genomicChromosomes>" + '\n');
        
        // The column block is built in memory, with every column's text set to true so all columns
        // show, and is then sent in one call to the parent's out stream.
        // writeGenomicChromosomesEnd closes the genomicChromosomes element.
        StringBuilder sb = new StringBuilder(50);
      for (int i = 0; i < columnsStrList.length; i++) { 
            
                sb.append("\t\t\t\t\t").append("<column").append(i).append(">").append('\n');
                 sb.append("\t\t\t\t\t\t").append(TEXT_START);  
                 sb.append(true);
                sb.append(TEXT_END).append('\n');
                sb.append("\t\t\t\t\t\t").append(NAME_START);
                sb.append(columnsStrList[i]);
                sb.append(NAME_END).append('\n');
                sb.append("\t\t\t\t\t").append("</column").append(i).append(">").append('\n');
         
        } 
       
        
        out.write(sb.toString());
    } catch (Exception e) {
      objLogger.error("Error while writting GenomicChromosomesStart Start: " + e.getMessage());
      e.printStackTrace();
    } 
}
	    
	    
	    /**
	     * The page break depends only on the template's genomic-region break-after option, with no
	     * last-section or single-cell rule.
	     */
	    public void writeGenomicRegionStop() {
	        try {
	          write("\t\t\t" + CHR_WISE_GENE_VIEW_STOP + '\n');
	          
	          
	          write("\t\t\t"+IS_ADD_PAGE_BREAK_START);
	          if(cytoReportTemplate.isAddPageBreakAfter_ISGenomicRegion()){
	              write("true");
	          }else {
	              write("false");
	          }
	          write(IS_ADD_PAGE_BREAK_END + '\n');
	          write("\t\t" + SECTION_END + '\n');
	        } catch (Exception e) {
	          objLogger.error("Error while writting GenomicRegionStop: " + e.getMessage());
	          e.printStackTrace();
	        } 
	    }
	    
	    /**
	     * snpTable picks both the title message and which of two container elements is opened.
	     * writeTableChromosomeViewEnd must receive the same flag to close the matching element.
	     */
	    public void writeTableChromosomeViewStart(int srNo, boolean snpTable) {
	        try {

	        	write("\t\t" + SECTION_START + '\n');
	        	write("\t\t\t" + SR_NO_START + srNo +SR_NO_END + '\n');
	        	
	        	write("\t\t\t" + TITLE_START + CGHMessages.getMessage(snpTable ? 80971 : 80194)+ TITLE_END + '\n');
	            
	            if(snpTable){
	            	write("\t\t\t"  + TNAME_START + "snptableChromosomeView" + TNAME_END + '\n');
	            	write("\t\t\t" +  SNP_TABLE_CHROMOSOMES_VIEW_START + '\n');
	            }else{
	            	write("\t\t\t"  + TNAME_START + "tableChromosomeView" +TNAME_END + '\n');
	            	write("\t\t\t" +TABLE_CHROMOSOMES_VIEW_START + '\n');

	            }
	            
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting Table Chromosomes View Start: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    public void writeTableChromosomeViewEnd(boolean snpTable, boolean isSingleCellReport) {
	        try {
	            
	        	if(snpTable)
	        		write("\t\t\t" +SNP_TABLE_CHROMOSOMES_VIEW_END + '\n');
	        	else
	        		write("\t\t\t" +TABLE_CHROMOSOMES_VIEW_END + '\n');
	        	
	        	 //write page break 
	            write("\t\t\t"+IS_ADD_PAGE_BREAK_START);
	            // The page break is false only for the non-SNP table in a single-cell report;
	            // every other combination writes true.
	            if(isSingleCellReport && !snpTable)
	                write("false");
	            else
	            	write("true");
	            write(IS_ADD_PAGE_BREAK_END + '\n');
	            
	            write("\t\t" + SECTION_END + '\n');
	            
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting Table Chromosomes View End: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    
	    
	    
	    /**
	     * Opens a chromosomes element with no column descriptors; writeChromosomesEnd closes it.
	     */
	    public void writeChromosomesStart() {
	        try {
	            write("\t\t\t\t" + "<chromosomes>" + '\n');
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting Chromosomes Start: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }

	    
	
	    /**
	     * Writes one column descriptor per flag, carrying the flag as text and a title taken from
	     * the comma-separated message. When columns 1 to 3 are present, flag index 8 must exist,
	     * because it switches their titles to min/max pairs. The message needs at least as many
	     * titles as there are flags. Otherwise the index error is logged and the column block
	     * built in memory is never written, although the chromosomes tag already is.
	     */
	    public void writeChromosomesStart(boolean[] isReportSettingSelected) {
	        String[] columnsStrList = CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT_COLUMN_TITLES).split(",");
	        
	        try {

	        	write("\t\t\t\t" + "<chromosomes>" + '\n');
	        	
	        	StringBuilder sb = new StringBuilder(50);
	        	
	        	for(int i=0;i<isReportSettingSelected.length;i++){	
	        		
	        		sb.append("\t\t\t\t\t").append("<column").append(i).append(">").append('\n');
	        		 sb.append("\t\t\t\t\t\t").append(TEXT_START);  
	        		sb.append(isReportSettingSelected[i]);
	        		sb.append(TEXT_END).append('\n');
	        		sb.append("\t\t\t\t\t\t").append(NAME_START);
	        		if(i == 1){
	        			if(isReportSettingSelected[8])
	        				sb.append("Min Start-Stop(bp) Max Start-Stop(bp)");
	        			else sb.append(columnsStrList[i]);
	        		} else if(i == 2){
	        			if(isReportSettingSelected[8])
	        				sb.append("Min Cytoband Max Cytoband");
	        			else sb.append(columnsStrList[i]);
	        		} else if(i == 3){
	        			if(isReportSettingSelected[8])
	        				sb.append("Min Size(kb) Max Size(kb)");
	        			else sb.append(columnsStrList[i]);
	        		} else sb.append(columnsStrList[i]);
	        		sb.append(NAME_END).append('\n');
	        		sb.append("\t\t\t\t\t").append("</column").append(i).append(">").append('\n');
	        		
	        		
	        	}	        
	            
	     
	        	out.write(sb.toString());
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting Chromosomes Start: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    /**
	     * Opens lohintervals and writes each flag as a bare numbered column value: {true, false}
	     * gives column0 true and column1 false. Unlike writeChromosomesStart it carries no titles.
	     * writeSNPIntervalsEnd closes the element.
	     */
	    public void writeSNPIntervalsStart(boolean[] isReportSettingSelected) {
	        
	        try {

	        	write("\t\t\t\t" + "<lohintervals>" + '\n');
	        	
	        	StringBuilder sb = new StringBuilder(50);
	        	
	        	for(int i=0;i<isReportSettingSelected.length;i++){	
	        		
	        		sb.append("\t\t\t\t\t").append("<column").append(i).append(">");
	        		sb.append(isReportSettingSelected[i]);
	        		sb.append("</column").append(i).append(">").append('\n');
	        }
	        	
	        	out.write(sb.toString() );
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting LOH_INTERVALS_START_ELEMENT Start: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    /**
	     * The interval count is written before the close, so it sits inside lohintervals.
	     */
	    public void writeSNPIntervalsEnd(int interalCount) {

	    	try {
	    		write("\t\t\t\t\t" + LOH_INTERVAL_COUNT_START + interalCount + LOH_INTERVAL_COUNT_END + '\n');
	    		write("\t\t\t\t" + "</lohintervals>" + '\n');
	    	}
	    	catch (Exception ex) {
	    		objLogger.error("Error while writting LOH_INTERVALS_END_ELEMENT End: " + ex.getMessage());
	    		ex.printStackTrace();
	    	}
	    }
	    
	    
	    /**
	     * Writes one chromosome's LOH intervals inside an lohinterval element. A null data list
	     * writes only the name. Failures print a stack trace without logging.
	     */
	    public void writeSNPInterval(String chr, List<String[]> data, boolean[] isAberrationSettingSelected) {

	    	try {

	    		write("\t\t\t\t\t" + "<lohinterval>" + '\n');
	    		write("\t\t\t\t\t\t" +   NAME_START + chr + NAME_END + '\n');
	    		writeLOHIntervals(data, isAberrationSettingSelected);
	    		write("\t\t\t\t\t\t" + "</lohinterval>" + '\n');

	    	}
	    	catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    }
	    
	    public void writeChromosomesEnd() {
	        try {
	            write("\t\t\t\t" + "</chromosomes>" + '\n');
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting Chromosomes End: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }

	    /**
	     * Closes chromosomes after a footer block holding the total aberration count and a
	     * tableInfo legend. The amplification and deletion texts start with a literal "=".
	     */
	    public void writeChromosomesEnd(int totalCount) {

	    	try {
	    		write("\t\t\t\t\t" + ABBR_COUNT_START + totalCount + ABBR_COUNT_END + '\n');
	    		write("\t\t\t\t\t<tableInfo>"+'\n');
	    		write("\t\t\t\t\t\t<amplification>="+ CGHMessages.getMessage(CYTOMessageKeys.AMPLIFICATION_TITLE)+"</amplification>"+'\n');
	    		write("\t\t\t\t\t\t<deletion>="+ CGHMessages.getMessage(CYTOMessageKeys.DELETION_TITLE)+"</deletion>"+'\n');
	    		write("\t\t\t\t\t\t<intervalMessage>"+CGHMessages.getMessage(CYTOMessageKeys.TOTAL_INTREVAL_MESSAGE_TITLE) +" </intervalMessage>"+'\n');
	    		write("\t\t\t\t\t</tableInfo>"+'\n');
	    		write("\t\t\t\t" + "</chromosomes>" + '\n');
	    	}
	    	catch (Exception ex) {
	    		objLogger.error("Error while writting Chromosomes End: " + ex.getMessage());
	    		ex.printStackTrace();
	    	}
	    }
	    /**
	     * Writes the region total inside genomicChromosomes, then closes it.
	     */
	    public void writeGenomicChromosomesEnd(int totalCount) {
	        try {
	            write("\t\t\t\t\t" + REGION_COUNT_START + totalCount + REGION_COUNT_END + '\n');
	            write("\t\t\t\t" + "</genomicChromosomes>" + '\n');
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting Genomic Chromosomes End: " + ex.getMessage());
	            ex.printStackTrace();
	        }
	    }
	    
	    /**
	     * Writes one chromosome element with its name and its aberrations; writeAberrations skips
	     * a null list.
	     */
	    public void writeChromosome(String chr, List<String[]> data, boolean[] isAberrationSettingSelected) {

	    	try {

	    		write("\t\t\t\t\t" + "<chromosome>" + '\n');
	    		write("\t\t\t\t\t\t" +   NAME_START + chr + NAME_END + '\n');
	    		writeAberrations(data, isAberrationSettingSelected);
	    		write("\t\t\t\t\t" + "</chromosome>" + '\n');

	    	}
	    	catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    }
	    /**
	     * Wraps all non-null region lists in one genomicChromosome and regions block. Each list is
	     * one region's fields, in the order writeRegion expects.
	     */
	    public void writeRegions(List<List<String>> values) {
	        try {
	            write("\t\t\t\t\t" + "<genomicChromosome>" + '\n');
	            write("\t\t\t\t\t\t" + "<regions>" + '\n');
	            for (List<String> region : values ) {
	            	if (region == null)
                        continue;
                    
                    try {
                      writeRegion(region);
                    } catch (Exception err) {
                      objLogger.error("Error while writting regions: ");
                      err.printStackTrace();
                    } 
	            }

	            write("\t\t\t\t\t\t" + "</regions>" + '\n');
	            write("\t\t\t\t\t" + "</genomicChromosome>"+'\n');
	        } catch (Exception e) {
	          e.printStackTrace();
	        } 
	    }
	    
	    
	    /**
	     * Expects seven fields in order: chromosome, start, stop, probes, size, mean log ratio and
	     * genes. Start and stop are joined as "start-stop" in one start element, and values are
	     * written unescaped. A list with fewer than seven entries throws partway; the empty catch
	     * discards the error and leaves a partial region in the output.
	     */
	    public void writeRegion(List<String> fields) {
	        try {
	        	
	          write("\t\t\t\t\t\t\t" + "<region>" + '\n');
	          write("\t\t\t\t\t\t\t\t" + CHR_START + fields.get(0) + CHR_END + '\n');
	          write("\t\t\t\t\t\t\t\t" + START_TAG_START   +fields.get(1)+"-"+fields.get(2)+START_TAG_END + '\n');
	          write("\t\t\t\t\t\t\t\t" + "<probes>"  + fields.get(3) + "</probes>" + '\n');
	          write("\t\t\t\t\t\t\t\t" + SIZE_START + fields.get(4) + SIZE_END + '\n');
	          write("\t\t\t\t\t\t\t\t" + MEANLOGRATIO_TAG_START + fields.get(5) + MEANLOGRATIO_TAG_END + '\n');
	          write("\t\t\t\t\t\t\t\t" + GENE_START_ELEMENT + fields.get(6) + GENE_END_ELEMENT + '\n');
	          write("\t\t\t\t\t\t\t" + "</region>" + '\n');


	        } catch (Exception e) {}
	    }
	    
	    
	    /**
	     * Opens a chromosome element with its name; writeChromosomeEnd closes it, and callers
	     * write the content in between.
	     */
	    public void writeChromosomeStart(String chr) {
	      try {
	        write("\t\t\t\t\t" + "<chromosome>" + '\n');
	        write("\t\t\t\t\t\t" + NAME_START + chr + NAME_END + '\n');
	      } catch (Exception e) {
	        e.printStackTrace();
	      } 
	    }
	    
	    public void writeChromosomeEnd() {
	      try {
	        write("\t\t\t\t\t" + "</chromosome>" + '\n');
	      } catch (Exception e) {
	        e.printStackTrace();
	      } 
	    }
	    
	    /**
	     * Writes one gene image entry. A null name writes nothing.
	     */
	    public void writeGene(String fileName) {
	        String path = fileName;
	        
	        if (path==null)
	            return;
	          
	        try {
	          write("\t\t\t\t\t\t" + GENE_START_ELEMENT + '\n');
	          
	          write("\t\t\t\t\t\t\t" + IMAGENAME_START + path + IMAGENAME_END + '\n');
	          
	          write("\t\t\t\t\t\t" + GENE_END_ELEMENT + '\n');
	          
	        } catch (Exception e) {
	          e.printStackTrace();
	        } 
	    }
	    
	    /**
	     * Writes a closed chromosome element holding the name and, when fileName is non-null, the
	     * image name.
	     */
	    public void writeChromosomeName(String chr, String fileName) {
	    
	        
	        try {
	          write("\t\t\t\t\t" + "<chromosome>" + '\n');
	          write("\t\t\t\t\t" +  NAME_START + chr + NAME_END + '\n');
	          
	          if (fileName!=null) {
	        	  write("\t\t\t\t\t" +  IMAGENAME_START + fileName + IMAGENAME_END + '\n');
	          } 
	          
	          write("\t\t\t\t\t" + "</chromosome>" + '\n');
	          
	        } catch (Exception e) {
	          e.printStackTrace();
	        } 
	    }
	    
	    /**
	     * Builds a full chromosome element: the name, an optional image, gene images, then either
	     * LOH intervals or aberrations. LOH intervals appear only when the template selects the
	     * SNP table view, while aberrations are written regardless of the template. Both paths
	     * skip a null list.
	     */
	    public void writeChromosomeNameAndData(String chr, String fileName, List<String> genes, List<String[]> aberrations, boolean[] isAberrationSettingSelected, boolean isLoh) {
	        
	        try {
	          write("\t\t\t\t\t" + "<chromosome>" + '\n');
	          write("\t\t\t\t\t\t" +  NAME_START + chr + NAME_END + '\n');
	          
	          if (fileName!=null)
	        	 write("\t\t\t\t\t\t" +IMAGENAME_START +  fileName + IMAGENAME_END + '\n');
	          
	          if (genes!=null) {
	            for (String gene : genes) 
	              writeGene(gene); 
	          } 
	          if(isLoh){
	        	  if(cytoReportTemplate.isSNPTableViewSelected()){
	        		  writeLOHIntervals(aberrations, isAberrationSettingSelected);
	        	  }
	          }else writeAberrations(aberrations, isAberrationSettingSelected);
	         
	          write("\t\t\t\t\t" + "</chromosome>" + '\n');
	        } catch (Exception e) {
	          e.printStackTrace();
	        } 
	    }
	    
	    /**
	     * A null list writes nothing, not even the wrapper, and null rows are skipped. A row that
	     * throws is logged and the loop moves on, leaving that row's partly written aberration in
	     * the output. Only an IOException from the wrapper tags leaves the method.
	     */
	    public void writeAberrations(List<String[]> data, boolean[] isAberrationSettingSelected ) throws IOException {
	      
	      if (data == null)
	        return; 
	      
	        write("\t\t\t\t\t\t" + "<aberrations>" + '\n');
	      
	      for (String[] toks : data) {
	        
	        if(toks==null)
	            continue;
	          
	        try {
	          writeAberration(toks, isAberrationSettingSelected);
	        } catch (Exception err) {
	          objLogger.error("Error while writting aberrations: ");
	          err.printStackTrace();
	        } 
	      } 
	      write("\t\t\t\t\t\t" + "</aberrations>" + '\n');
	    }
	    
	    /**
	     * LOH counterpart of writeAberrations with the same null, skip and per-row error handling,
	     * wrapping the rows in intervalssummary.
	     */
	    public void writeLOHIntervals(List<String[]> data, boolean[] isAberrationSettingSelected) throws IOException {

	    	if (data == null)
	    		return; 

	    	write("\t\t\t\t\t\t" + "<intervalssummary>" + '\n');

	    	for (String[] toks : data) {

	    		if(toks==null)
	    			continue;

	    		try {
	    			writeLohInterval(toks, isAberrationSettingSelected);
	    		} catch (Exception err) {
	    			objLogger.error("Error while writting aberrations: ");
	    			err.printStackTrace();
	    		} 
	    	} 
	    	write("\t\t\t\t\t\t" + "</intervalssummary>" + '\n');
	    }
	    
	    
	    
	    
	    /**
	     * Writes one aberration row. The flags choose columns: 0 chromosome, 1 location, 2
	     * cytoband, 3 size, 4 probes, 5 type with amplification and deletion, 6 p-value, 7 genes,
	     * 9 classification; 8 switches location, size and cytoband to min/max pairs. Fields are
	     * read by position: 1 chromosome, 2-3 cytobands, 4-7 two start/stop pairs, 8 probes, 9
	     * type, 10-11 amplification and deletion, 12 p-value, 13 genes, 14 classification. A null
	     * flags array writes an empty aberration element.
	     */
	    public void writeAberration(String[] fields, boolean[] isReportSettingSelected) throws IOException {
	        
	       NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
	        format.setMinimumIntegerDigits(1);
	        format.setMaximumIntegerDigits(1);
	        if(format instanceof DecimalFormat){
	          ((DecimalFormat)format).setDecimalSeparatorAlwaysShown(true);
	          ((DecimalFormat)format).applyPattern("0.00E00");
	      }
	        format.setGroupingUsed(false);
	        
	        
	      write("\t\t\t\t\t\t\t" + "<aberration>" + '\n');
	      
	      if(isReportSettingSelected != null && isReportSettingSelected[0])
	          write("\t\t\t\t\t\t\t\t" + CHR_START + fields[1] + CHR_END + '\n');
	      if(isReportSettingSelected != null && isReportSettingSelected[1]){
	    	  // In min/max mode the second pair, fields 6 and 7, follows a newline and six spaces
	    	  // inside the same location element.
	    	  if(isReportSettingSelected[8])
	    		  write("\t\t\t\t\t\t\t\t" + LOCATION_START + fields[4] +"-"+ fields[5]+'\n'+"      "+fields[6] +"-"+ fields[7] + LOCATION_END + '\n');
	    	  else write("\t\t\t\t\t\t\t\t" + LOCATION_START + fields[4] +"-"+ fields[5] + LOCATION_END + '\n');
	    	  
	      }
	      
	      if(isReportSettingSelected != null && isReportSettingSelected[3]){
	          int minStart = 0;
	          int maxEnd = 0;
	          double size = 0.0d;
	          
	          try{
	            // Size is fields[5] minus fields[4] plus one, counting both ends: 1000 and 2999
	            // give 2000 bp, which is written as "2.000" kb. A parse failure is logged and
	            // leaves the unparsed value, and any value not yet parsed, at 0; with both at 0
	            // the size is 1 bp, written as "0.001".
	            minStart = Integer.parseInt(fields[5]);
	            maxEnd = Integer.parseInt(fields[4]);
	          }catch(Exception ex){
	              ex.printStackTrace();
	              objLogger.error("Exception while parsing start and end for chr : "+fields[1]+" start: "+fields[4]+" end: "+fields[5]);
	          }
	          
	        size = (minStart-maxEnd+1);
	          
	          int minStart1 = 0;
	          int maxEnd1 = 0;
	          double size1 = 0.0;
	          
	          try{
	            minStart1 = Integer.parseInt(fields[7]);
	            maxEnd1 = Integer.parseInt(fields[6]);
	          }catch(Exception ex){
	              ex.printStackTrace();
	              objLogger.error("Exception while parsing start and end for chr : "+fields[1]+" start: "+fields[6]+" end: "+fields[7]);
	          }
	        // The second pair's size, fields[7] minus fields[6] plus one, is computed the same way
	        // but is written only in min/max mode.
	        size1 = (minStart1-maxEnd1+1)/1000.0;
	        double sizeInKb = (size/1000.0);
	          
	      DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
	       DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
	       symbols.setGroupingSeparator(',');
	         // The pattern 0.000 with US symbols gives exactly three decimals, a dot separator and
	         // no grouping, so 12345.5 becomes "12345.500".
	         decimalFormat = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
	         
	         
	        String outValue = decimalFormat.format(sizeInKb);
	        
	        if(sizeInKb == 0){
	                    outValue = decimalFormat.format(((size)/1000.0));
	            }
	      
	         String outValue1 = decimalFormat.format(size1);
	         
	         if(size1 == 0){
	                 outValue1 = decimalFormat.format(((minStart1-maxEnd1+1)/1000.0));
	             }
	         
	         if(isReportSettingSelected[8])
	        	 write("\t\t\t\t\t\t\t\t" + SIZE_START +   outValue +'\n'+"      "+outValue1+SIZE_END + '\n');
	         else write("\t\t\t\t\t\t\t\t" + SIZE_START +   outValue+SIZE_END + '\n');
	      }
	      
	      // Cytobands, like the classification below, pass through CGHUtil.forXML. The chromosome,
	      // location, probes and type are written as given.
	      if(isReportSettingSelected != null && isReportSettingSelected[2]){
	    	  if(isReportSettingSelected[8])
	    		  write("\t\t\t\t\t\t\t\t" + "<cytoband>" +   CGHUtil.forXML(fields[2])+'\n'+"      "+CGHUtil.forXML(fields[3]) + "</cytoband>" + '\n');
	    	  else write("\t\t\t\t\t\t\t\t" + "<cytoband>" +   CGHUtil.forXML(fields[2]) + "</cytoband>" + '\n');
	      }
	           
	      if(isReportSettingSelected != null && isReportSettingSelected[4])
	          write("\t\t\t\t\t\t\t\t" + "<probes>" + fields[8] +  "</probes>" + '\n');
	      
	      
	      if(isReportSettingSelected != null && isReportSettingSelected[5]){
	          write("\t\t\t\t\t\t\t\t" + "<type>" + fields[9] + "</type>" + '\n');
	          // Amplification and deletion are rounded half-up to three decimals through
	          // BigDecimal: "0.12345" becomes 0.123 and "0.1235" becomes 0.124. The exact text
	          // "NaN" passes through unchanged; any other non-numeric text throws
	          // NumberFormatException out of this method.
	          write("\t\t\t\t\t\t\t\t" + AMPLIFICATION_START + ((fields[10]).equals("NaN") ? "NaN" : "" + new BigDecimal(fields[10]).setScale(3, RoundingMode.HALF_UP)) + AMPLIFICATION_END + '\n');
	          write("\t\t\t\t\t\t\t\t" + DELETION_START + ((fields[11]).equals("NaN") ? "NaN" : "" + new BigDecimal(fields[11]).setScale(3, RoundingMode.HALF_UP)) + DELETION_END + '\n');
	      }
	      
	      if(isReportSettingSelected != null && isReportSettingSelected[6]){
	        
	        
	          try {
	              // NaN, infinite and zero p-values print NA. Other numbers print in Double's
	              // default form, so 0.00001 shows as 1.0E-5. Text that does not parse is written
	              // unchanged.
	              double value = Double.parseDouble(fields[12]);
	              if(Double.isNaN(value)){
            	      write("\t\t\t\t\t\t\t\t" + "<pval>" + "NA"+ "</pval>" + '\n');
	              }else if (Double.isInfinite(value)) {
	              
	            	  write("\t\t\t\t\t\t\t\t" + "<pval>" + "NA"+ "</pval>" + '\n');
	              }else if(value == 0){
	            	  write("\t\t\t\t\t\t\t\t" + "<pval>" + "NA"+ "</pval>" + '\n');
	              }	else
	              write("\t\t\t\t\t\t\t\t" + "<pval>" + value + "</pval>" + '\n');
	         
	          }catch(NumberFormatException ne) {
	        	  write("\t\t\t\t\t\t\t\t" + "<pval>" + fields[12]+ "</pval>" + '\n');
	          }   
	    
	      }
	      try{
	    	  if(isReportSettingSelected != null && isReportSettingSelected[7]){
	    		  // Writes the gene list with OMIM colors and links. Any failure there is printed
	    		  // and the row continues.
	    		  writeGenesWithOmimLinks(fields[13]);
	          }
	      }catch(Exception e){
	    	  e.printStackTrace();
	      }
	      
	      try{
              if(isReportSettingSelected != null && isReportSettingSelected[9]){
                  // A null classification becomes empty text. A row with only 14 fields throws
                  // here; the error is printed and the aberration element still closes.
                  String classification = fields[14];
                  if(fields[14] == null)
                      classification = "";
                  write("\t\t\t\t\t\t\t\t" + "<classification>" + CGHUtil.forXML(classification) + "</classification>" + '\n');
              }
            }catch(Exception e){
                e.printStackTrace();
            }
	      
	      write("\t\t\t\t\t\t\t" + "</aberration>" + '\n');
	      
	    }
	    
	    
/**
 * LOH counterpart of writeAberration with its own layout. Flags: 0 chromosome, 1 location, 2 size,
 * 3 probes, 4 p-value, 5 genes, 6 cytoband, 8 classification; 7 switches to min/max pairs. Fields:
 * 0 chromosome, 1-2 cytobands, 3-6 two start/stop pairs, 7 probes, 8 p-value, 9 genes, 10
 * classification.
 */
public void writeLohInterval(String[] fields, boolean[] isReportSettingSelected) throws IOException {
	        
	       NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
	        format.setMinimumIntegerDigits(1);
	        format.setMaximumIntegerDigits(1);
	        if(format instanceof DecimalFormat){
	          ((DecimalFormat)format).setDecimalSeparatorAlwaysShown(true);
	          ((DecimalFormat)format).applyPattern("0.00E00");
	      }
	        format.setGroupingUsed(false);
	        
	        
	      write("\t\t\t\t\t\t\t" + "<intervalsummary>" + '\n');
	      
	      if(isReportSettingSelected != null && isReportSettingSelected[0])
	          write("\t\t\t\t\t\t\t\t" + CHR_START + fields[0] + CHR_END + '\n');
	      if(isReportSettingSelected != null && isReportSettingSelected[1]){
	    	  if(isReportSettingSelected[7])
	    		  write("\t\t\t\t\t\t\t\t" + LOCATION_START + fields[3] +"-"+ fields[4] +'\n'+"      "+fields[5] +"-"+ fields[6]  + LOCATION_END + '\n');
	    	  else write("\t\t\t\t\t\t\t\t" + LOCATION_START + fields[3] +"-"+ fields[4]  + LOCATION_END + '\n');
	    	  
	      }
	      
	      if(isReportSettingSelected != null && isReportSettingSelected[2]){
	          int minStart = 0;
	          int maxEnd = 0;
	          double size = 0.0d;
	          
	          try{
	            // Same inclusive size as in writeAberration, but taken from fields[4] minus
	            // fields[3] plus one, with fields 6 and 5 for the second pair.
	            minStart = Integer.parseInt(fields[4]);
	            maxEnd = Integer.parseInt(fields[3]);
	          }catch(Exception ex){
	              ex.printStackTrace();
	              objLogger.error("Exception while parsing start and end for chr : "+fields[0]+" start: "+fields[3]+" end: "+fields[4]);
	          }
	          
	        size = (minStart-maxEnd+1);
	          
	          int minStart1 = 0;
	          int maxEnd1 = 0;
	          double size1 = 0.0;
	          
	          try{
	            minStart1 = Integer.parseInt(fields[6]);
	            maxEnd1 = Integer.parseInt(fields[5]);
	          }catch(Exception ex){
	              ex.printStackTrace();
	              objLogger.error("Exception while parsing start and end for chr : "+fields[0]+" start: "+fields[5]+" end: "+fields[6]);
	          }
	        size1 = (minStart1-maxEnd1+1)/1000.0;
	        double sizeInKb = (size/1000.0);
	          
	      DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
	       DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
	       symbols.setGroupingSeparator(',');
	         decimalFormat = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
	         
	         
	        String outValue = decimalFormat.format(sizeInKb);
	        if(sizeInKb == 0){
	                    outValue = decimalFormat.format(((size)/1000.0));
	            }
	      
	         String outValue1 = decimalFormat.format(size1);
	         
	         if(size1 == 0){
	                 outValue1 = decimalFormat.format(((minStart1-maxEnd1+1)/1000.0));
	             }
	         
	         if(isReportSettingSelected[7])
	        	 write("\t\t\t\t\t\t\t\t" + SIZE_START +   outValue +'\n'+"      "+outValue1+SIZE_END + '\n');
	         else write("\t\t\t\t\t\t\t\t" + SIZE_START +   outValue+SIZE_END + '\n');
	      }
	      
	      try{
	          // The cytoband block has its own try, so a flags array shorter than eight entries is
	          // caught and printed, and the row continues.
	          if(isReportSettingSelected != null && isReportSettingSelected.length>2){
	              if(isReportSettingSelected[6]){
		        	  if(isReportSettingSelected[7])
		        		  write("\t\t\t\t\t\t\t\t" + "<cytoband>" +   CGHUtil.forXML(fields[1]) +'\n'+"      "+CGHUtil.forXML(fields[2])+"</cytoband>" + '\n');
		        	  else write("\t\t\t\t\t\t\t\t" + "<cytoband>" +   CGHUtil.forXML(fields[1]) + "</cytoband>" + '\n');
		          }
	          }
	      }catch(Exception e){
	          e.printStackTrace();
	      }
	      
	    if(isReportSettingSelected != null && isReportSettingSelected[3])
	          write("\t\t\t\t\t\t\t\t" + "<probes>" + fields[7] +  "</probes>" + '\n');
	      
	      // Unlike writeAberration, a zero p-value is printed, and finite values use three
	      // decimals. 0.04567 becomes "0.046", and 0.00001 becomes "0.000".
	      if(isReportSettingSelected != null && isReportSettingSelected[4]){
	            try {
	            	
	            	DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
	            	DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
	            	symbols.setGroupingSeparator(',');
	            	decimalFormat = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
	            	
	                double value  =  Double.parseDouble(fields[8]);
	                
	                if (Double.isNaN(value) ) {
	                	write("\t\t\t\t\t\t\t\t" + "<pval>" + "NA"+ "</pval>" + '\n');
	                }else if (Double.isInfinite(value)) {
	                
	                	write("\t\t\t\t\t\t\t\t" + "<pval>" + "NA"+  "</pval>" + '\n');
	                }else  write("\t\t\t\t\t\t\t\t" + "<pval>" +  decimalFormat.format(value)+  "</pval>" + '\n');
	           
	            }catch(NumberFormatException ne) {
	            write("\t\t\t\t\t\t\t\t" + "<pval>" + fields[8]+ "</pval>" + '\n');
	            }
	      
	       
	      }
	      try{
        	  if(isReportSettingSelected != null){
	              if(isReportSettingSelected[5]){
	            	  writeGenesWithOmimLinks(fields[9]);
	              }
	          }
	       }catch(Exception e){
	           e.printStackTrace();
	       }
	      
	      try{
	          if(isReportSettingSelected != null && isReportSettingSelected[8]){
	            // Classification passes through CGHUtil.forXML; a failure is printed and the
	            // closing tag is still written.
	            write("\t\t\t\t\t\t\t\t" + "<classification>" + CGHUtil.forXML(fields[10])+ "</classification>" + '\n');
	          }
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	      write("\t\t\t\t\t\t\t" + "</intervalsummary>" + '\n');
	    }
	    
	  
	    
	    
	    /**
	     * Has two modes, chosen by the workspace single-cell flag. In single-cell mode it writes
	     * one genome-view section per visible frame of the single-cell triage, all with the same
	     * srNo and each titled with the frame's title. The image names are fileName, then i
	     * counting from 1, then "genome.jpg": the prefix "rec_" with two frames gives
	     * rec_1genome.jpg and rec_2genome.jpg. Otherwise it writes one section that names fileName
	     * itself.
	     */
	    public void writeGenomeView(int srNo, boolean isCalledFromSCT, String fileName) {
	    	
	    	List<String> list = new ArrayList<String>();
	    	Object calledFromSingleCell = ws.get(CytoWorkspaceKeys.CALLED_FROM_SINGLE_CELL_TRIAGE_OR_REPORT);
	    	
			if (calledFromSingleCell != null && (Boolean) calledFromSingleCell) {
				SingleCellTriage sct = SingleCellTriage.getInstance();
				list = sct.getAllVisibleFrames().stream().map(DockableFrame::getTitle).collect(Collectors.toList());
			
			// With no visible frames nothing is written. Each frame's section has its own try, so
			// one failure does not stop the frames after it.
			for(int i = 1; i <= list.size(); i++){
			String frameName = list.get(i -1);
	    	
	        try {
	        	write("\t\t" + SECTION_START +'\n');
	    		write("\t\t\t" + SR_NO_START + srNo +SR_NO_END +'\n');
	        	write("\t\t\t"  + TITLE_START + CGHMessages.getMessage(80195) + "/" + frameName + TITLE_END + '\n');
	        	
	            write("\t\t\t"  + TNAME_START + "genomeView" +TNAME_END  +'\n');
	            
	            write("\t\t\t" + GENOME_VIEW_START + '\n');
	            
	            objLogger.debug("Image: " + IMAGENAME_START + fileName + i + "genome.jpg" + IMAGENAME_END);
	            
	            write("\t\t\t\t" +  IMAGENAME_START  + fileName + i + "genome.jpg" + IMAGENAME_END  + '\n');
	            
	            write("\t\t\t" + GENOME_VIEW_END + '\n');
	          //write page break 
	            if(i == list.size()){     // page break only after the last genome view
	            	// Sections for the earlier frames leave out the IsAddPageBreak element
	            	// entirely instead of writing false.
	            	write("\t\t\t"+IS_ADD_PAGE_BREAK_START);
		            boolean isContentSelected = cytoReportTemplate.isGenomeViewSelected();
		            boolean isPageBreakSelected = cytoReportTemplate.isAddPageBreakAfter_GenomeView();
		            if(isContentSelected && isPageBreakSelected) {
		            	write("true");
		            }
		            else {
		            	write("false");
		            }         
	        	write(IS_ADD_PAGE_BREAK_END + '\n');
	        	 }
	            
	            // Every single-cell genome section carries IsSingleCellReport true; the ordinary
	            // branch writes no such element.
	            write("\t\t\t"+IS_SINGLE_CELL_REPORT_START);
	            write("true");
	            write(IS_SINGLE_CELL_REPORT_END + '\n');
	            
	            write("\t\t" + SECTION_END + '\n');
	        }
	        catch (Exception ex) {
	            objLogger.error("Error while writting genomeView : " + ex.getMessage());
	            ex.printStackTrace();
	        }
			}  
		}
			else {
				try {
					write("\t\t" + SECTION_START +'\n');
					write("\t\t\t" + SR_NO_START + srNo +SR_NO_END +'\n');
					// isCalledFromSCT picks the title message. The page break follows the shared
					// last-section rule for GNOM_VIEW, without the single-cell exception.
					write("\t\t\t"  + TITLE_START + (isCalledFromSCT ? CGHMessages.getMessage(80276) : CGHMessages.getMessage(80195)) + TITLE_END + '\n');

					write("\t\t\t"  + TNAME_START + "genomeView" +TNAME_END  +'\n');

					write("\t\t\t" + GENOME_VIEW_START + '\n');

					objLogger.debug("Image: " + IMAGENAME_START + fileName + IMAGENAME_END);
					write("\t\t\t\t" +  IMAGENAME_START  + fileName + IMAGENAME_END  + '\n');

					write("\t\t\t" + GENOME_VIEW_END + '\n');
					//write page break 
					write("\t\t\t"+IS_ADD_PAGE_BREAK_START);
					if(cytoReportTemplate.getSectionOrder().indexOf("GNOM_VIEW")!=sectionOrderSize-1){
						boolean isContentSelected = cytoReportTemplate.isGenomeViewSelected();
						boolean isPageBreakSelected = cytoReportTemplate.isAddPageBreakAfter_GenomeView();

						if(isContentSelected && isPageBreakSelected)
							write("true");
						else
							write("false");
					}else {
						write("true");}
					write(IS_ADD_PAGE_BREAK_END + '\n');

					write("\t\t" + SECTION_END + '\n');
				}
				catch (Exception ex) {
					objLogger.error("Error while writting genomeView : " + ex.getMessage());
					ex.printStackTrace();
				}
			}

	    }	    
	    
	    
		/**
		 * Opens analysisSettings, which writeAnalysisSettingEnd closes, and writes each map entry
		 * as a name/value pair in the map's insertion order. The property
		 * NEW_STYLE_ANALYSIS_SETTINGS_IN_PDF, which defaults to true, renames the wrapper from
		 * data to settings.
		 */
		public void writeAnalysisSettings(int srNo, LinkedHashMap<String, String> anlaysisSettingMap) {
	        try {

	        	String dataStart = DATA_START;
	        	String dataEnd = DATA_END;
	        	
	        	boolean useUpdatedAnalysisSettings = CGHUtil.getProperty("NEW_STYLE_ANALYSIS_SETTINGS_IN_PDF",true);
	        	
	        	if (useUpdatedAnalysisSettings) {
	        		dataStart = "<settings>";
	        		dataEnd = "</settings>";	  
	        	}
	        	
	        	write("\t"+ANALYSIS_SETTINGS_START +'\n');
	        	write("\t\t\t" + SR_NO_START + srNo + SR_NO_END +'\n'); 
	        	
	            if(isCalledFromSingleCell){
	                write("\t\t"  + TITLE_START + CGHMessages.getMessage(80196)+ " ("+record.getName()+")"+  TITLE_END + '\n');  
	            }else{
	                write("\t\t"  + TITLE_START + CGHMessages.getMessage(80196)+ TITLE_END + '\n');  
	            }
	            write("\t\t" +  dataStart +'\n');
	      

	            if (anlaysisSettingMap != null) {
	                Set<String> keys = anlaysisSettingMap.keySet();
	                Iterator<String> it = keys.iterator();
	                while (it.hasNext()) {
	                  String key = it.next();
	                  String value = anlaysisSettingMap.get(key);
	                  write("\t\t\t" +  PAIR_START + '\n');
	                  write("\t\t\t\t" + NAME_START);
	                  write(key);
	                  write(NAME_END+'\n');
	                  write("\t\t\t\t" + VALUE_START);
	                  // Null values become "-". Only < and > are escaped, not &, and keys are
	                  // written raw.
	                  if (value == null)
	                    value = "-"; 
	                  value = value.replace("<", "&lt;").replace(">", "&gt;");     
	                  
	                  // The metric-set and sample-name values are wrapped after escaping, so the
	                  // wrap positions count escaped characters, and "&lt;" takes four of them.
	                  if(key.equals("Metric Set Filters:")){
	                      value = getMetricSets(value);
	                  }
	                    
	                    
	                  if (key.trim().equals("Sample Name"))
	                    value = getSampleName(value); 
	                  write(value);
	                  write(VALUE_END + '\n');
	                  write("\t\t\t" +  PAIR_END + '\n');
	                } 
	              } 
	              write("\t\t" + dataEnd + '\n');
	            }
	            catch (IOException ex) {
	              objLogger.error("Error while writting free text: ");
	              ex.printStackTrace();
	            }
	          }
	
	/**
	 * Closes the element opened by writeAnalysisSettings; the two must be called as a pair.
	 */
	public void writeAnalysisSettingEnd() {
        try {
            write("\t"+ANALYSIS_SETTINGS_END + '\n');
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
	
	/**
	 * Writes one QC metric table whose rows are the names in the
	 * SINGLE_CELL_CYTO_REPORT_QC_METRICS_NAMES property, or the default comma list when that
	 * property is unset. Each name is paired with the model's arrays by position i, not by name,
	 * so the configured list has to follow the order of the model's arrays.
	 */
	public void writeCGHQCMeticsSettingsForSingleCellCytoReport(com.telvizo.cgh.dal.entity.Record rec) {
        try {
        	write("\t\t\t\t" + QC_METRICS_TABLE_START + '\n');
        	write("\t\t\t\t\t" +  TITLE_START + "QC Metrics" + TITLE_END + '\n');
            

    		String[] pairMetricsToShow = SNPConfig.getProperty("SINGLE_CELL_CYTO_REPORT_QC_METRICS_NAMES","IsGoodGrid, " + "AnyColorPrcntFeatNonUnifOL, " + "DerivativeLR_Spread, " + "Dye Flip, " + "gRepro, " + "g_BGNoise, " + "g_Signal2Noise, " + "g_SignalIntensity, " + "rRepro, " + "r_BGNoise, " + "r_Signal2Noise, " + "r_SignalIntensity, " + "RestrictionControl, " + "LogRatioImbalance").split(",");
            
            Double[] values = null;
            String[] preferredRange = null;
            Boolean[] isInRange = null;
            
            
            // Picks the model. When the record fails CGHUtil's metric-set and protocol-name check,
            // the reassign dialog's table model supplies the arrays; otherwise the model for the
            // CGH/SNP fit dialog does.
            if(!CGHUtil.checkMetricSetNameAndProtocolNameInRecordProperties(rec)){
                CytoManualReassignPeakDialog.QCMetricsTableModel tableModel1 = new CytoManualReassignPeakDialog.QCMetricsTableModel(rec);
                values = tableModel1.values;
                preferredRange = tableModel1.preferredRange;
                isInRange = tableModel1.isInRange;
            }else{
                QCMetricsTableModel tableModel = CGHUtil.getModelForCGHSNPFitDialog(rec);
                values = tableModel.values;
                preferredRange = tableModel.preferredRange;
                isInRange = tableModel.isInRange;
            }
            
            // Six fixed decimals, English digits and no grouping, so 1234.5 prints as
            // "1234.500000".
            NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
            formatter.setMaximumFractionDigits(6);
            formatter.setMinimumFractionDigits(6);
            formatter.setGroupingUsed(false);
            
            int rowCount = pairMetricsToShow.length;
            if (rec != null) {
              for (int i = 0; i < rowCount; i++) {
                String value = null;
                Boolean isValueInRange = null;
                String prevtRange = null;
                String metricName = pairMetricsToShow[i];
                
                metricName = metricName.trim();
                
                // Dye Flip comes from the array's Polarity attribute: "1" gives Normal, any other
                // value gives Flipped, and a missing array or attribute gives NA. It is always
                // marked in range, with the range NA.
                if ("Dye Flip".equalsIgnoreCase(metricName)) {
                  MicroArray array = ws.getMicroArrays().getMicroArrayByID(rec.getArrayID());
                  if (array != null) {
                	  
                    String polarity = array.getAttribute("Polarity");
                    if (polarity != null) {
                        if(polarity.equalsIgnoreCase("1")) 
                              value = "Normal"; 
                          else
                              value = "Flipped"; 
                    } else {
                      value = "NA";
                    } 
                  } else {
                    value = "NA";
                  } 
                  isValueInRange = Boolean.valueOf(true);
                  prevtRange ="NA";
                  
                }else{
                          Double val = values[i];
                      String  prevRaneg = preferredRange[i];
                      // The range text has < and > escaped, so "<0.5" becomes "&lt;0.5".
                      prevRaneg = prevRaneg.replace("<", "&lt;").replace(">", "&gt;");
                      Boolean isRangeEnable = isInRange[i];
                      
                      // NaN is formatted first and then replaced by NA.
                      value =String.valueOf(formatter.format(Double.parseDouble(val.toString())));
                      if(Double.isNaN(val)) {
                          value ="NA";
                      }
                      isValueInRange = isRangeEnable;
                      prevtRange = prevRaneg;
                      
                }
                
                write("\t\t\t\t\t\t" + QC_METRIC_START +'\n');
                
                write("\t\t\t\t\t\t\t" + QC_METRIC_NAME_START + metricName + QC_METRIC_NAME_END +'\n');
                write("\t\t\t\t\t\t\t" +  QC_METRIC_VALUE_START + value + QC_METRIC_VALUE_END +'\n');
                
                write("\t\t\t\t\t\t\t" + QC_METRIC_VALUE_IS_IN_RANGE_START + isValueInRange + QC_METRIC_VALUE_IS_IN_RANGE_END +'\n');
                write("\t\t\t\t\t\t\t" +  QC_METRIC_PREFERED_RANGE_START + prevtRange + QC_METRIC_PREFERED_RANGE_END +'\n');
                
                
                write("\t\t\t\t\t\t" +  QC_METRIC_END +'\n');
              } 
            } 
            
            write("\t\t\t\t" + QC_METRICS_TABLE_END + '\n');
        } catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        } 
    }
	
		
	/**
	 * Same row logic as the single-cell version, but the row names and the row count come from the
	 * chosen model's metrics array, and the names are not trimmed.
	 */
	public void writeQCMeticsSettings(com.telvizo.cgh.dal.entity.Record rec) {
	        try {
	        	write("\t\t\t\t" + QC_METRICS_TABLE_START + '\n');
				write("\t\t\t\t\t" +  TITLE_START + "QC Metrics" + TITLE_END + '\n');
	            
	            String[] metrics = null;
	            Double[] values = null;
	            String[] preferredRange = null;
	            Boolean[] isInRange = null;
	            
	            
	            if(!CGHUtil.checkMetricSetNameAndProtocolNameInRecordProperties(rec)){
	                CytoManualReassignPeakDialog.QCMetricsTableModel tableModel1 = new CytoManualReassignPeakDialog.QCMetricsTableModel(rec);
	                metrics = tableModel1.metrics;
	                values = tableModel1.values;
	                preferredRange = tableModel1.preferredRange;
	                isInRange = tableModel1.isInRange;
	            }else{
	                QCMetricsTableModel tableModel = CGHUtil.getModelForCGHSNPFitDialog(rec);
	                metrics = tableModel.metrics;
	                values = tableModel.values;
	                preferredRange = tableModel.preferredRange;
	                isInRange = tableModel.isInRange;
	            }
	            
	            NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
	            formatter.setMaximumFractionDigits(6);
	            formatter.setMinimumFractionDigits(6);
	            formatter.setGroupingUsed(false);
	            
	            int rowCount = metrics.length;
	            if (rec != null) {
	              for (int i = 0; i < rowCount; i++) {
	                String value = null;
	                Boolean isValueInRange = null;
	                String prevtRange = null;
	                String metricName = metrics[i];
	                
	                if ("Dye Flip".equalsIgnoreCase(metricName)) {
	                  MicroArray array = ws.getMicroArrays().getMicroArrayByID(rec.getArrayID());
	                  if (array != null) {
	                	  
	                    String polarity = array.getAttribute("Polarity");
	                    if (polarity != null) {
	                        if(polarity.equalsIgnoreCase("1")) 
	                              value = "Normal"; 
	                          else
	                              value = "Flipped"; 
	                    } else {
	                      value = "NA";
	                    } 
	                  } else {
	                    value = "NA";
	                  } 
	                  isValueInRange = Boolean.valueOf(true);
	                  prevtRange ="NA";
	                  
	                }else{
	                          Double val = values[i];
	                      String  prevRaneg = preferredRange[i];
	                      prevRaneg = prevRaneg.replace("<", "&lt;").replace(">", "&gt;");
	                      Boolean isRangeEnable = isInRange[i];
	                      
	                      value =String.valueOf(formatter.format(Double.parseDouble(val.toString())));
	                      if(Double.isNaN(val)) {
	                          value ="NA";
	                      }
	                      isValueInRange = isRangeEnable;
	                      prevtRange = prevRaneg;
	                      
	                }
	                
	                write("\t\t\t\t\t\t" + QC_METRIC_START +'\n');
	                
	                write("\t\t\t\t\t\t\t" + QC_METRIC_NAME_START + metricName + QC_METRIC_NAME_END +'\n');
	                write("\t\t\t\t\t\t\t" +  QC_METRIC_VALUE_START + value + QC_METRIC_VALUE_END +'\n');
	                
	                write("\t\t\t\t\t\t\t" + QC_METRIC_VALUE_IS_IN_RANGE_START + isValueInRange + QC_METRIC_VALUE_IS_IN_RANGE_END +'\n');
	                write("\t\t\t\t\t\t\t" +  QC_METRIC_PREFERED_RANGE_START + prevtRange + QC_METRIC_PREFERED_RANGE_END +'\n');
	                
	                
	                write("\t\t\t\t\t\t" +  QC_METRIC_END +'\n');
	              } 
	            } 
	            
	            write("\t\t\t\t" + QC_METRICS_TABLE_END + '\n');
	        } catch (IOException ex) {
	          objLogger.error("Error while writting free text: ");
	          ex.printStackTrace();
	        } 
	    }
	    
	    
	    /**
	     * Writes an SNP QC table from the map, in insertion order. A null or empty map writes
	     * nothing, not even an empty table. DO_NOT_CHECK_EQUALS, which defaults to the comma list
	     * shown, names the metrics whose flag is passed to CytoUtil for both the range text and
	     * the in-range test.
	     */
	    public void writeSNPQCMeticsSettings(LinkedHashMap<String, String> snpQCMeticsSettingMap) {
	    	try{
	    		if(snpQCMeticsSettingMap != null){
	    			Set<Map.Entry<String, String>> data1 = snpQCMeticsSettingMap.entrySet();
	    			if (data1.size() > 0) {
	    				String[] valueNotChecked = SNPConfig.getProperty("DO_NOT_CHECK_EQUALS", "IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,r_Signal2Noise,r_SignalIntensity,RestrictionControl,Reference Correct,SNP Call Rate,Heterozygosity,Goodness of Fit (Diploid Region),Separability,Call Ambiguity,Clonal Fraction,Call Accuracy").split(",");
	    				ArrayList<String> valueNotCheckedList = CGHUtil.stringArrayToArrayList(valueNotChecked);
	    				write("\t\t\t\t" + QC_METRICS_TABLE_START +'\n');

	    				write("\t\t\t\t\t" +  TITLE_START + "SNP QC Metrics" + TITLE_END + '\n');

	    				Iterator<Map.Entry<String, String>> data = data1.iterator();
	    				while (data.hasNext()) {
	    					Map.Entry<String, String> entry = data.next();
	    					String metricName = entry.getKey();

	    					boolean verifyRow = true;
	    					String val = entry.getValue();

	    					// A null value is treated as NaN, so it is printed as NA and counted
	    					// as in range. Values must be numeric text; anything else throws
	    					// NumberFormatException, which the IOException handler does not catch.
	    					if(val == null){
	    						val="NaN";
	    					}

	    					ArrayList<Double> threshold = CytoUtil.getMetricThreshold(metricName, "");
	    					String preferredRange;

	    					// Without a threshold the range is NA and the row counts as in range.
	    					// With one, the first two threshold entries are the bounds passed to
	    					// CytoUtil.isValueInRange, and a NaN value counts as in range.
	    					if (!threshold.isEmpty()) {
	    						preferredRange = CytoUtil.getPreferredRange(threshold, valueNotCheckedList.contains(metricName));
	    						preferredRange = preferredRange.replace("<", "&lt;").replace(">", "&gt;");
	        					if(Double.isNaN(Double.parseDouble(val))){
	    							verifyRow =  true  ; 
	    						}else{
	        						verifyRow = CytoUtil.isValueInRange(Double.valueOf(Double.parseDouble(val)), threshold.get(0), threshold.get(1), valueNotCheckedList.contains(metricName));
	    						}
	    					}else{
	    						preferredRange = "NA";
	    						verifyRow  = true;
	    					}

	    					if(val == null || Double.isNaN(Double.parseDouble(val))){
	    						val = "NA";
	    					}

	    					write("\t\t\t\t\t\t" + QC_METRIC_START +'\n');

	    					write("\t\t\t\t\t\t\t" + QC_METRIC_NAME_START + metricName + QC_METRIC_NAME_END +'\n');
	    					write("\t\t\t\t\t\t\t" +  QC_METRIC_VALUE_START + val + QC_METRIC_VALUE_END +'\n');

	    					write("\t\t\t\t\t\t\t" + QC_METRIC_VALUE_IS_IN_RANGE_START + verifyRow + QC_METRIC_VALUE_IS_IN_RANGE_END +'\n');
	    					write("\t\t\t\t\t\t\t" +  QC_METRIC_PREFERED_RANGE_START + preferredRange + QC_METRIC_PREFERED_RANGE_END +'\n');

	    					write("\t\t\t\t\t\t" +  QC_METRIC_END +'\n');
	    				}
	    				write("\t\t\t\t" + QC_METRICS_TABLE_END + '\n');
	    			}
	    		}
	    	}catch (IOException ex) {
	    		objLogger.error("Error while writting free text: ");
	    		ex.printStackTrace();
	    	}
	    }
	
	/**
	 * Opens auditTrailInfo. Text entries follow through writeAuditTrailText, and
	 * writeAudittrailEnd closes the element.
	 */
	public void writeAudittrailStart(int srNo) {
		 try {
	        	
	        	write("\t"+AUDIT_TRAIL_START +'\n');
	        	write("\t\t" + SR_NO_START + srNo +SR_NO_END +'\n');
	        	
	            if(isCalledFromSingleCell){
	            	write("\t\t"  + TITLE_START + CGHMessages.getMessage(CYTOMessageKeys.EXPORT_CR_TITLE_AUDIT_TRAIL)+" ("+record.getName()+")" + TITLE_END + '\n'); 
	            }else{
	            	write("\t\t"  + TITLE_START + CGHMessages.getMessage(CYTOMessageKeys.EXPORT_CR_TITLE_AUDIT_TRAIL) + TITLE_END + '\n');  
	            }
	        }
	        catch (IOException ex) {
	          objLogger.error("Error while writting free text: ");
	          ex.printStackTrace();
	        }
	      }
	
	/**
	 * Null or blank text writes nothing. Otherwise the text is escaped for &, < and > and written
	 * between the tags with no indentation of its own.
	 */
	public void writeAuditTrailText(String text) {
        try {
            if (text != null && text.trim().length()>0) {
            	write("\t\t\t\t" + AUDIT_TRAIL_TEXT_VALUE_START  +'\n');
            	text = getHtmlCodedStringForSpChar(text);
            	write(text);
            	write("\t\t\t\t" +AUDIT_TRAIL_TEXT_VALUE_END +'\n');
            }
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
    
    
    public void writeAudittrailEnd() {
        try {
        	write("\t"+AUDIT_TRAIL_END +'\n');
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
	
	
	/**
	 * Opens the notes block with a serial number and a title; the sample and interval note groups
	 * go inside it, and writeNotesEnd closes it.
	 */
	public void writeNotesStart(int srNo) {
        try {
        	
        	write("\t"+NOTES_START +'\n');
        	write("\t\t\t" + SR_NO_START + srNo +SR_NO_END +'\n');
        	
            if(isCalledFromSingleCell){	
                write("\t\t"  + TITLE_START + CGHMessages.getMessage(80343)+" ("+record.getName()+")"+ TITLE_END + '\n'); 
            }else{
            	write("\t\t"  + TITLE_START + CGHMessages.getMessage(80343)+ TITLE_END + '\n');  
            }	
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
	
	
	public void writeNotesEnd() {
        try {
        	write("\t"+NOTES_END +'\n');
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
	
	
	
	
	/**
	 * Opens the sample-notes group. Callers add notes or the unavailable message, then call
	 * writeSampleNotesEnd.
	 */
	public void writeSampleNotesStart() {
	        try {

	        	write("\t\t"+SAMPLE_NOTES_START+'\n');
	        	write("\t\t\t"  + TITLE_START + CGHMessages.getMessage(80344)+ TITLE_END + '\n');  
	            
	        }
	        catch (IOException ex) {
	          objLogger.error("Error while writting free text: ");
	          ex.printStackTrace();
	        }
	      }
	    
		public void writeSampleNotesUnavailableMessage() {
	        try {
	            write("\t\t\t"  + TEXT_START + CGHMessages.getMessage(CYTOMessageKeys.NO_NOTES_AVAILABLE) + TEXT_END + '\n');  
	        }
	        catch (IOException ex) {
	          objLogger.error("Error while writting free text: ");
	          ex.printStackTrace();
	        }
	      }
		
		public void writeSampleNotesEnd() {
	        try {
	        	write("\t\t"+SAMPLE_NOTES_END+'\n');
	        }
	        catch (IOException ex) {
	          objLogger.error("Error while writting free text: ");
	          ex.printStackTrace();
	        }
	      }
	    	
	/**
	 * isInt chooses between two title messages for the interval-notes group that
	 * writeIntervalNotesEnd closes.
	 */
	public void writeIntervalNotesStart(boolean isInt) {
        try {
        	
        	write("\t\t" +INTERVAL_NOTES_START+'\n');
        	if(!isInt){
        		 write("\t\t\t"  + TITLE_START + CGHMessages.getMessage(80345)+ TITLE_END + '\n');  
        	}else{
        		write("\t\t\t"  + TITLE_START + CGHMessages.getMessage(80346)+ TITLE_END + '\n');  
        	}       
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
    
	public void writeIntervalNotesUnavailableMessage() {
        try {
            write("\t\t\t"  + TEXT_START + CGHMessages.getMessage(CYTOMessageKeys.NO_NOTES_AVAILABLE) + TEXT_END + '\n');  
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
		
	public void writeIntervalNotesEnd() {
        try {
        	write("\t\t" + INTERVAL_NOTES_END + '\n');
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
	
	/**
	 * Always writes a note element; a null note leaves it empty. Otherwise it writes the user and
	 * time, the note text and a noteInfo part. The user id is turned into a user name through the
	 * persistence layer, and the time uses the pattern dd-MMM-yyyy HH:mm:ss with English month
	 * names, giving a line of the form "name [time] : ".
	 */
	public void writeNote(Note note){
		 try{
		 write("\t\t\t\t" +NOTE_START +'\n');
		 if(note != null){
		 Date date = note.getTime();
		 SimpleDateFormat dateForm = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
         String dstr = dateForm.format(date);
         String uId = note.getUserID();
         uId = AbstractPersistenceType.getInstance().getUserNameForPersonId(uId);
         String userInfo = uId+" ["+dstr+"] : ";
         String noteStr = note.getText();

		 String stdNoteStr = "";
         StdNote gNote = null;
         // If the note text matches a standard note, that standard note's text goes into noteInfo
         // and the note text stays. Otherwise, for a note whose interval id is present but blank,
         // the text moves into noteInfo and noteText becomes empty. A null interval id leaves both
         // as they are.
         if(ws != null && ws.getStdNotes() != null)
         gNote = ws.getStdNotes().getStdNote(noteStr);
         if (gNote != null) {
           stdNoteStr = gNote.getText();
         } else if (note.getIntervalId() != null && note.getIntervalId().trim().length()== 0) {
             stdNoteStr = noteStr;
             noteStr = "";
         } 
         write("\t\t\t\t\t" +  NOTE_USER_TIME_INFO_START+ userInfo + NOTE_USER_TIME_INFO_END +'\n');
         
         
         // Both strings are escaped here; the user-info line is not.
         noteStr = getHtmlCodedStringForSpChar(noteStr);
         stdNoteStr = getHtmlCodedStringForSpChar(stdNoteStr);
         
        write("\t\t\t\t\t" + NOTE_TEXT_START+ noteStr + NOTE_TEXT_END+'\n');
         
        write("\t\t\t\t\t" +   NOTE_INFO_START+ stdNoteStr + NOTE_INFO_END+'\n');
         
         
		 }
		 write("\t\t\t\t" + NOTE_END+'\n');
        } catch (IOException ex)  {
	          objLogger.error("Error while writting free text: ");
	          ex.printStackTrace();
	        }
	}

    /**
     * The ampersand must be escaped first; otherwise the "&" inside "&lt;" and "&gt;" would be
     * escaped a second time. Quotes are not escaped. A null argument throws a
     * NullPointerException.
     */
    private String getHtmlCodedStringForSpChar(String str) {
	    
		str = str.replace("&", "&amp;");
	    str = str.replace("<", "&lt;");
	    str = str.replace(">", "&gt;");
	    return str;
    }
	
	public void writeAnnotationStart() {
        try {
        	
        	write("\t"+ANNOTATION_START + '\n');
        	write("\t\t" + TITLE_START + CGHMessages.getMessage(80563)+ TITLE_END + '\n');  
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
		
	public void writeAnnotationEnd() {
        try {
        	write("\t" + ANNOTATION_END + '\n');
           
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
	
	public void writeIntervalAnnotationStart(boolean isInt) {
        try {
        	
        	write("\t\t" +INTERVAL_ANNOTATIONS_START+'\n');
        	if(!isInt){
        		write("\t\t\t"  + TITLE_START + CGHMessages.getMessage(80564)+ TITLE_END + '\n');  
        	}else{
        		write("\t\t\t"  + TITLE_START + CGHMessages.getMessage(80565)+ TITLE_END + '\n');  
        	}
        	
            
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
		
	public void writeIntervalAnnotationEnd() {
        try {
        	write("\t\t" + INTERVAL_ANNOTATIONS_END + '\n');
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        }
      }
	
	/**
	 * Has an empty body and writes nothing for the interval.
	 */
	public void writeIntervalNote(CustomAberrantInterval interval){
	}
	
	/**
	 * Writes nothing unless the note is marked to show in the report. Otherwise it wraps writeNote
	 * in an intervalNote element labelled "chr:beg-end": chrName "chr3" with 100 and 500 gives
	 * "chr3:100-500".
	 */
	public void writeIntervalNote(Note note, String chrName, int beg, int end){
		 try{
		if(note.isShowInReport()){
		       
	     		write("\t\t\t" + INTERVAL_NOTE_START +'\n');
	     		
         		String intervalStr = chrName + ":"
	            + beg + "-"
	            + end;
         		
				write("\t\t\t\t" + INTERVAL_START   + intervalStr +INTERVAL_END+'\n');
				
				
	             writeNote(note);
         		 
         		
         		
         		write("\t\t\t" + INTERVAL_NOTE_END +'\n');
        }
         
        } catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        } 
	}
	
	
	
	/**
	 * Skips null or suppressed intervals and intervals with no annotations. Annotations are joined
	 * with ", ". A newline goes before any annotation that would push the length of the whole
	 * joined string, not of the current line, past 70. With 30-character annotations the first two
	 * share a line (62 characters, then 64 with the separator), and every later one starts a new
	 * line because the total only grows.
	 */
	public void writeIntervalAnnotation(CustomAberrantInterval interval){
		
		 try{
		 
		 if(interval == null || interval.isSuppress())
       	  	 return;
		 
		 ArrayList<String> annotationList =  interval.getAnnotations();
  	   if(annotationList!= null && annotationList.size()>0){
         
  		 String userAnnotationStr = "";
  		 int annCnt = 0;
  	        for (String custTxt : annotationList) {
  	        	int n =  70; // here 'n' denotes maximum number of characters in single line.
  	        	if(userAnnotationStr.length() + custTxt.length() > n){
  	        		userAnnotationStr = userAnnotationStr + "\n";
  	        	} 
  	       
  	            userAnnotationStr =  userAnnotationStr + custTxt;   
  	        
  	            annCnt++;
  	            if(annCnt < annotationList.size())   
  	            userAnnotationStr = userAnnotationStr.concat(", ");

  	        }
  	        
  	        
  	        write("\t\t\t" +   INTERVAL_ANNOTATION_START   +'\n');
  			
  	         // interval.chr is increased by one before it is turned into a chromosome name. The
  	         // positions come from the interval's begPos and endPos fields.
  	         String intervalStrChr = CGHUtil.getChromosomeName(interval.chr + 1); 
  		     String intervalStr = intervalStrChr + ":"
  	            + interval.begPos + "-"
  	            + interval.endPos;
  		     
  		     
  		   write("\t\t\t\t" + INTERVAL_START   + intervalStr +INTERVAL_END+'\n');
  		  // The annotation text is written without escaping.
  		  write("\t\t\t\t" + ANNOTATION_TEXT_START + userAnnotationStr + ANNOTATION_TEXT_END + '\n');
  		       
  			write("\t\t\t" + INTERVAL_ANNOTATION_END +'\n');
  		   }
		 } catch (IOException ex) {
        objLogger.error("Error while writting free text: ");
        ex.printStackTrace();
      } 
		
	}
	
	/**
	 * Writes one interval annotation from text the caller has already prepared, labelled
	 * "chr:beg-end". The text is not escaped.
	 */
	public void writeIntervalAnnotation(String intNote, String chrName, int beg, int end){
		 
		 try{	     		
	     		write("\t\t\t" +   INTERVAL_ANNOTATION_START  +'\n');
		
				String intervalStr = chrName + ":"
	            + beg + "-"
	            + end;
				
				write("\t\t\t\t" + INTERVAL_START   + intervalStr +INTERVAL_END+'\n');
				 write("\t\t\t\t" + ANNOTATION_TEXT_START +  intNote + ANNOTATION_TEXT_END + '\n');
				 
 		 
        write("\t\t\t" + INTERVAL_ANNOTATION_END +'\n');
		 } catch (IOException ex) {
		        objLogger.error("Error while writting free text: ");
		        ex.printStackTrace();
		      } 
	}
	
	
	
	
	/**
	 * The disclaimer text is written raw inside a text element.
	 */
	public void writeDisclaimer(String disclaimerStr){
		try{
		  write("\t" + DISCLAIMER_START + '\n');
		  write("\t\t" + TEXT_START);
		    write(disclaimerStr);
		    write(TEXT_END + '\n');

		  write("\t" + DISCLAIMER_END + '\n');
		} catch (Exception e) {
			  objLogger.error("Error while writting disclaimer : " + e.getMessage());
			  e.printStackTrace();
		}
	}

	
	
	  /**
	   * Writes the root close tag with no trailing newline. It does not close the stream;
	   * closeWithoutTag does that.
	   */
	  public void endReport() {
		    try {
		      write(REPORT_END);
		    } catch (IOException e) {
		      e.printStackTrace();
		    } 
		    
		  }

	/**
	 * Closes the underlying writer without writing any tag. Failures are printed and not thrown,
	 * despite the throws clause.
	 */
	@Override
	public void closeWithoutTag() throws IOException {
		try {
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flushes the parent's out stream directly; an IOException is printed and not rethrown.
	 */
	@Override
	public void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The overrides from here on have empty bodies, so these parent operations produce no output
	 * for this report writer.
	 */
	@Override
	public void writeChromosomesElement() throws IOException {
		
	}

	@Override
	public void setAnyAbr(boolean anyAberrations) {
		
	}

	@Override
	public void writeAberration(String[] toks, boolean CNTypeExists) throws IOException {
		
	}

	@Override
	public void writeArrayName(String name, String alt_name) throws IOException {
		
	}

		@Override
	public void writeEndAberrationsAndChromosome() throws IOException {
		
	}

	@Override
	public void writeHeader(String[] header) throws IOException {
		
	}

	@Override
	public void writeParameter(HashMap<String, String> parameterMap) throws IOException {
		
	}

	@Override
	public void writeSetting(HashMap<String, String> parameterMap) throws IOException {
		
	}

	@Override
	public void writeTitle(String title) throws IOException {
		
	}

	@Override
	public void writeAberration(String[] toks) throws IOException {
		
	}

	@Override
	public void setAnySNP(boolean anySnp) {
		
	}

	@Override
	public void snp_close() throws IOException {
		
	}

	@Override
	public void snp_writeArrayName(String sampleName, String globalDisplayName)
		    throws IOException {
		  
		}

	@Override
	public void snp_writeInterval(String[] toks) throws IOException {
		
	}

	@Override
	public void snp_writeSetting(HashMap<String, String> settingMap) throws IOException {
		
	}

	@Override
	public void setNewStream(String normLrFName, String path) throws IOException {
		
	}

	/**
	 * The unlock notice is written only when the template's header is selected; otherwise the
	 * element is empty.
	 */
	public void writeUnlockSignedOffTag() {
        try {
            write("\t" + UNLOCK_START + '\n');
            if (cytoReportTemplate.isHeaderSelected()) {
                //write text
                write("\t\t" + TEXT_START);
                String text = "This report is now unlocked and is not the current signed off report.";
                
                write(text);
                write(TEXT_END + '\n');
            }

            write("\t" + UNLOCK_END + '\n');
        }
        catch (IOException ex) {
            objLogger.error("Error while writting unlockSignedOff tag: ");
            ex.printStackTrace();
        }
    }
	
	/**
	 * Builds the ISCN text through ISCNUtil, using the template's min/max and nested-interval
	 * options, and writes nothing at all when the result is null. Each line becomes a value
	 * element, written after a count.
	 */
	public void writeISCNInfo(int srNo, com.telvizo.cgh.dal.entity.Record rcd) {
        try {
              String cnInterpretations = ISCNUtil.getISCNInfoStringWithUserNotesFor(rcd, 
                      cytoReportTemplate.isMinMaxAberrationColumnSelected(), true, 
                      cytoReportTemplate.isShowNestedIntervals(), true, true, true);
              if (cnInterpretations == null)
                return; 
              write("\t\t" + SECTION_START + '\n');
      		  write("\t\t\t" + SR_NO_START + srNo +SR_NO_END +'\n');
              if(isCalledFromSingleCell){
                  write("\t\t\t" + TITLE_START + "ISCN Nomenclature"+ " ("+rcd.getName()+")"+ TITLE_END + '\n');  
              }else {
                  write("\t\t\t" + TITLE_START + "ISCN Nomenclature"+ TITLE_END + '\n');  
              }
              write("\t\t\t" + TNAME_START + "ISCNNomenclature" + TNAME_END + '\n');
              write("\t\t\t\t" + ISCNNOMENCLATURE_START + '\n');
              String[] nomenclautreTokens = cnInterpretations.split("\n");
              write("\t\t\t\t" + ISCN_NOMENCLATURE_COUNT_START);
              // The count is the number of lines, except that an empty string counts as 0: "a\nb"
              // gives 2 and "" gives 0. split drops trailing empty strings, so "a\n" gives 1.
              write(String.valueOf(nomenclautreTokens.length == 1 && nomenclautreTokens[0].isEmpty() ? 0 : nomenclautreTokens.length));
              write("\t\t\t\t" + ISCN_NOMENCLATURE_COUNT_END + '\n');
              for (String dataToBeWritten : nomenclautreTokens) {
                write("\t\t\t\t\t" + VALUE_START);
                write(dataToBeWritten);
                write(VALUE_END + '\n');
              } 
              // A null validation message writes an empty element; otherwise the message is
              // trimmed.
              String msg = CGHMessages.getMessage(CYTOMessageKeys.ISCN_COPY_NUMBER_VALIDATION_MESSAGE);
              write("\t\t\t\t" + ISCN_NOMENCLATURE_CN_VALIDATION_TEXT_START);
              write(msg == null ? "" : msg.trim());
              write(ISCN_NOMENCLATURE_CN_VALIDATION_TEXT_STOP + '\n');
          
          write("\t\t\t\t" + ISCNNOMENCLATURE_END + '\n');
          
          //  write page break 
          write("\t\t\t" +IS_ADD_PAGE_BREAK_START);
          // Shared page-break rule keyed by ISCN, with no single-cell exception when the section
          // is last.
          if(cytoReportTemplate.getSectionOrder().indexOf("ISCN")!=sectionOrderSize-1){
              boolean isContentSelected = cytoReportTemplate.isShowISCNSelected();
              boolean isPageBreakSelected = cytoReportTemplate.isAddPageBreakAfter_ISCNNomenclature();

              if(isContentSelected && isPageBreakSelected)
                  write("true");
              else
                  write("false");
          } else {
              write("true");
          }
          write(IS_ADD_PAGE_BREAK_END + '\n');
          
            write("\t\t" + SECTION_END + '\n');
            
        }
        catch (IOException ex) {
          objLogger.error("Error while writting free text: ");
          ex.printStackTrace();
        } 
    }
	
	/**
	 * IsRecordReviewd is true for reviewed records, and also for unreviewed ones when the
	 * workspace single-cell flag is set. Only an unreviewed record outside single-cell mode gets
	 * false, followed by the warning text.
	 */
	public void writeIntermediateReportWarning(boolean isRecordReviewd) {
        try {
        	write("\t"+INTERMEDIATE_REPORT_START + '\n');

        	write("\t\t" + IS_RECORD_REVIEWD_START);

        	if(!isRecordReviewd){
        		Object calledFromSingleCell = ws.get(CytoWorkspaceKeys.CALLED_FROM_SINGLE_CELL_TRIAGE_OR_REPORT);
        		if (calledFromSingleCell != null && (Boolean) calledFromSingleCell) {
        			write("true");
        			write(IS_RECORD_REVIEWD_END + '\n');
        		} else {
        			write("false");
        			write(IS_RECORD_REVIEWD_END + '\n');

        			write("\t\t" +TEXT_START + CGHMessages.getMessage(CYTOMessageKeys.INTERMEDIATE_REPORT_WARNING_MESSAAGE)+TEXT_END + '\n');
        		}
        	}  else{
        	    write("true");
        	    write(IS_RECORD_REVIEWD_END + '\n');
        	}

        	write("\t"+INTERMEDIATE_REPORT_END + '\n');
        }
        catch (Exception e) {
            objLogger.error("Error while writing intermediate report : " + e.getMessage());
		  e.printStackTrace();
        }
    }
	
	 /**
	  * Builds a track table from the tab-separated file config/GlobalTracksInformation.txt,
	  * resolved against the working directory. The first line gives the column names. A later line
	  * is kept only if its first cell is Genes and the workspace gene flag is set, or if it names
	  * a track that is selected for the report and exists in the workspace.
	  */
	 public void writeTracksInfo(int srNo) {
			
			String fileName = "config"+File.separator+"GlobalTracksInformation.txt";
			String line = "";
			int trackRows=0;
			int selectedRows = 0;
			boolean isDataPresent = false;     //indicates whether selected tracks data is present or not
			boolean tagsStarted = false;     //indicates whether the section start tags were written
			List<String> trackColumn = new ArrayList<>();     //will contain values from 1st row of text file
			List<String> trackRow = new ArrayList<>();   //contains 1 row of track data except firstRow
			Map<Integer,ArrayList<String>> wantedRow = new HashMap<>();     //will contain only those rows which are needed,integer value is row no in text file
			// Unchecked cast of the workspace value. A null set matches no tracks, so only the
			// Genes row can then be kept.
			LinkedHashSet<String> selectedTracksNameSet = (LinkedHashSet<String>) ws.get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT); 
			
			// If the file cannot be opened, the exception comes before any tag is written, so
			// tagsStarted stays false and the report gets nothing from this section.
			try (BufferedReader br = new BufferedReader(new FileReader(new File(fileName)))) {

				// write starting tags before looping through text file
				write("\t\t" + SECTION_START + "\n");

				write("\t\t\t" + SR_NO_START + srNo + SR_NO_END + "\n");
				write("\t\t\t" + TITLE_START + CGHMessages.getMessage(CYTOMessageKeys.TRACKS_INFO_TITLE) + TITLE_END + "\n");
				write("\t\t\t" + TNAME_START + "trackInfo" + TNAME_END + "\n");
				write("\t\t\t\t" + TRACKINFO_START + "\n");
				tagsStarted = true;

				while ((line = br.readLine()) != null) {

					// Each plain-HTTP scheme prefix in the line is rewritten to its HTTPS form
					// before splitting.
					if(line!=null && line.contains("http://"))
						line=line.replace("http://", "https://");

					trackRows++;				
					String[] rows = line.split("\t");    //splitting 1 line (row) of the text file
					int numberOfColumns = rows.length;   //number of columns in this row

					//logic for extracting first rows
					if(trackRows==1) {

						// The header row sets the column count for every later row.
						for(int i=1; i<=numberOfColumns; i++) {

							trackColumn.add(rows[i-1]);   //filled 1st row of track names

						}

					}
					else {    //further rows filter							

						// Rows are padded to the header width with "-" for missing or empty cells,
						// and cells beyond the header width are dropped. split drops trailing
						// empty cells, and this padding fills them back in.
						for(int i=0; i<trackColumn.size(); i++) {    //file contains no of columns equal to trackColumn

							if(i >= rows.length || rows[i].isEmpty()) {    //check if there is data in a table

								trackRow.add("-");    //add dummy data for non-availbe data

							}
							else {    //add available column data

								trackRow.add(rows[i]);

							}				
						}

						String firstValOfRow = trackRow.get(0);    //fetching first col values for comparison

						//getting info to show in report table
						if( (firstValOfRow.equalsIgnoreCase("Genes") && Boolean.TRUE.equals(ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT))) ||
								((selectedTracksNameSet!= null && selectedTracksNameSet.contains(firstValOfRow)) && ws.getTracks().getTrack(firstValOfRow)!=null) ) {     //1st col value matching with selected tracks or Genes

							// The key is trackRows minus 2, and skipped rows undo their increment,
							// so kept rows get consecutive keys. For a header, kept row A, skipped
							// row B and kept row C, A gets key 0 and C gets key 1.
							wantedRow.put(trackRows-2, (ArrayList<String>) trackRow);						
							selectedRows++;

						}
						else {
							// rows that are not shown do not count towards the row numbering
							trackRows--;
						}

						trackRow=new ArrayList<>();
					}

				}

				if(wantedRow.size()>0)
					isDataPresent = true;    //checking if tracks data is present or not
				
				// Data-present is 1 when at least one row was kept, otherwise 0.
				write("\t\t\t\t\t" + TRACK_IS_DATA_PRESENT_START +  ((isDataPresent) ? 1 : 0) + TRACK_IS_DATA_PRESENT_END + "\n"); // confirms if data is present in order to print
				write("\t\t\t\t\t" + TRACK_COUNT_START +trackColumn.size() + TRACK_COUNT_END + "\n");
				// Each column-width entry is the literal "t".
				write("\t\t\t\t\t"+"<columnWidth>");
				for(int i = 0; i < trackColumn.size(); i++) {
					write("\t\t\t\t\t\t\t"+"<column"+i+">");
					write("t");
					write("</column"+i+">\n");
				}
				write("\t\t\t\t\t"+"</columnWidth>");
				
				for(int i = 0; i < trackColumn.size(); i++) {
					
					write("\t\t\t\t\t" + TRACK_COLUMN_NAME_START);
					write(trackColumn.get(i));
					write(TRACK_COLUMN_NAME_END+"\n");    //writing columns into pdf

				}
				
				// Rows are written in the map's iteration order, and each cell is escaped for &, <
				// and >.
				for (Map.Entry<Integer, ArrayList<String>> entry : wantedRow.entrySet()) {
					List<String> trackRowInfo = entry.getValue();		
					
					write("\t\t\t\t\t" + TRACK_ROW_START);
					for(int i=0; i<trackColumn.size(); i++) {
						write("\n\t\t\t\t\t\t"+VALUE_START);
                        write("" +  getHtmlCodedStringForSpChar(trackRowInfo.get(i).replace("  ", "  ")));
						write(VALUE_END);
					}
					write("\n\t\t\t\t\t"+TRACK_ROW_END+"\n");
				}

				//closing all tags of given section
				write("\t\t\t\t\t" + IS_ADD_PAGE_BREAK_START);
				write(String.valueOf(cytoReportTemplate.isAddPageBreakAfterTrackInfo()));
				write(IS_ADD_PAGE_BREAK_END + "\n");
				write("\t\t\t\t" + TRACKINFO_END + "\n");			
				write("\t\t" + SECTION_END + "\n");
				
			} 
			catch (IOException e) {
				// If the tags were already open, a failure closes the section with data-present 0
				// so the trackInfo element and the section still end. Anything written before the
				// failure stays, and the page-break element is left out.
				isDataPresent = false;
				if (tagsStarted) {
				try {
					write("\t\t\t\t\t" + TRACK_IS_DATA_PRESENT_START +  ((isDataPresent) ? 1 : 0) + TRACK_IS_DATA_PRESENT_END + "\n"); 
					write("\t\t\t\t" + TRACKINFO_END + "\n");
					write("\t\t" + SECTION_END + "\n");
				} 
				catch (IOException e1) {
					e1.printStackTrace();
				}
				}
				objLogger.error("Error while writting free text: ");
				e.printStackTrace();

			} 

		}
	 
	 /**
	  * IsBetaRelease is true only when isBeta is set, and only then is the beta image name
	  * written.
	  */
	 public void writeReleasedVersionImage(String imageName, boolean isBeta) {
		  try {
		   write("\t" + RELEASE_IMAGE_START +'\n'); 
		   write("\t\t" + IS_BETA_RELEASE_START);
		   if(isBeta){
		    write("true");
		    write(IS_BETA_RELEASE_STOP + '\n');
		    write("\t\t" + BETA_IMAGENAME_START);
		    write(imageName);
		    write(BETA_IMAGENAME_STOP + '\n');
		   }else{
		    write("false");
		    write(IS_BETA_RELEASE_STOP + '\n');
		   }           
		            
		   write("\t" + RELEASE_IMAGE_STOP + '\n');
		  }catch (Exception ex) {
		      objLogger.error("Error while writing beta image information : " + ex.getMessage());
		            ex.printStackTrace();
		        }
		    }
	 
	 /**
	  * Writes the font named by the property common_font_ followed by the display locale, for
	  * example common_font_en_US.
	  */
	 public void writeFont() {
	        try {
	            write("\t"+COMMON_FONT_START);

	            write(CGHUtil.getProperty("common_font_"+CGHMessages.getApplicationDisplayLocale().toString()));

	            write(COMMON_FONT_END + '\n');
	        }
	        catch (IOException ex) {
	            objLogger.error("Error while writting header: ");
	            ex.printStackTrace();
	        }
	    }
	 
	 public void writeSignoffCommentsStart() {
	        try {
	        	
	        	write("\t" + SIGN_OFF_COMMENTS_START +'\n');
	        	write("\t\t"  + TITLE_START + CGHMessages.getMessage(CYTOMessageKeys.EXPORT_CR_TITLE_SIGN_OFF_COMMENTS)+ TITLE_END + '\n');  
	        }
	        catch (IOException ex) {
	          objLogger.error("Error while writting free text: ");
	          ex.printStackTrace();
	        }
	      }
			
		public void writeSignoffCommentsEnd() {
	        try {
	        	write("\t" + SIGN_OFF_COMMENTS_END + '\n');
	        }
	        catch (IOException ex) {
	          objLogger.error("Error while writting free text: ");
	          ex.printStackTrace();
	        }
	      }

		/**
		 * A null or blank comment is replaced by the no-comments message and flagged false; the
		 * text is then escaped.
		 */
		public void writeSignoffComment(String comment) {
				
				boolean isCommentAdded = true; 
				
				if(comment == null || comment.trim().isEmpty()){
					isCommentAdded = false;
					comment = CGHMessages.getMessage(CYTOMessageKeys.NO_SIGN_OFF_COMMENTS_ADDED);	
				}
				
				String html_coded_str = getHtmlCodedStringForSpChar(comment);
				
				try {					
					write("\t\t" +IS_COMMENT_ADDED_START + isCommentAdded + IS_COMMENT_ADDED_END +"\n");
						write("\t\t" +TEXT_START + html_coded_str + TEXT_END+"\n");
				} 
				
				catch (IOException ex) {
			          objLogger.error("Error while writting free text: ");
			          ex.printStackTrace();
				}
			}
		
		
		
		/**
		 * Opens postAbrrationGenomicRegions with a title that has no record name and no trailing
		 * newline. writeFilterGenomicRegionTableEnd(false) closes it.
		 */
		public void writeAbbrationFilterGenomicRegionTableStart(  ) {
		      
		      
	        try {
	           
            write("\t\t\t" + "<postAbrrationGenomicRegions>"+'\n');
            write("\t\t\t" + TITLE_START  + CGHMessages.getMessage(CYTOMessageKeys.POST_ABBRATION_FILTER_GENOMIC_REGION_TITLE) + TITLE_END );
            objLogger.debug("record.getName() : " + record.getName());
        	
        }
        catch (Exception ex) {
            objLogger.error("Error while writting abbration filter Genomic Region table start: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
		
		/**
		 * isLoh must match the flag used when the element was opened, so that the right tag is
		 * closed.
		 */
		public void writeFilterGenomicRegionTableEnd(boolean isLoh) {
			try {
				if(isLoh)
				{
					write("\t\t\t"+"</postLohGenomicRegions>" +'\n');
				}else
					write("\t\t\t"+"</postAbrrationGenomicRegions>" +'\n');

			}
			catch (Exception ex) {
				objLogger.error("Error while writting GenomicRegion Table end: " + ex.getMessage());
				ex.printStackTrace(); 
			}
		}

		/**
		 * Writes every non-null string of every list as a pair, numbered from 1 across all lists.
		 * The regionCount written afterwards is the number of lists, including null and empty
		 * ones, not the number of pairs: [[a, b], [c]] gives pairs 1 to 3 and a count of 2.
		 */
		public void writeAbrrationFilterGenomicRegions(ArrayList<List> regionData) {
	        
	        try {
	        	int recordNumber = 1;
	        	for (List<String> regions : regionData ) {
	            	if (regions == null|| regions.size()<=0 )
	                    continue;
	            	 for (String strRegion : regions ) {
	            		 if (strRegion == null)
		                        continue;
		                    
		                    try {
		                    	write("\t\t\t\t\t\t" + PAIR_START + '\n');
		                    	write("\t\t\t\t\t\t\t\t" + NAME_START +recordNumber+ NAME_END +'\n');
		                    	write("\t\t\t\t\t\t\t\t" + VALUE_START +strRegion +VALUE_END +'\n');
		                    	write("\t\t\t\t\t\t" + PAIR_END + '\n');
		                    } catch (Exception err) {
		                      objLogger.error("Error while writting regions: ");
		                      err.printStackTrace();
		                    } 
		                    recordNumber++;	
	        	}
	  }
	        
			write("\t\t\t\t\t" + REGION_COUNT_START + regionData.size() + REGION_COUNT_END + '\n');
        } catch (Exception e) {
          e.printStackTrace();
        } 
    }

		public void writeFilterGenomicRegionChromosomesStart() {
		    String[] columnsStrList = CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT_FILTER_GENOMIC_COLUMN_TITLES).split(",");
		    try {
		        
		        StringBuilder sb = new StringBuilder(50);
		        // Writes one numbered column per comma-separated title. The title sits right after
		        // the opening tag's newline and runs straight into the closing tag's tabs on the
		        // same line.
		        for (int i = 0; i < columnsStrList.length; i++) { 
		            sb.append("\t\t\t\t\t").append("<column").append(i).append(">").append('\n');
		             sb.append(columnsStrList[i]);
		            sb.append("\t\t\t\t\t").append("</column").append(i).append(">").append('\n');
		            }
		        out.write(sb.toString());
		    } catch (Exception e) {
		      objLogger.error("Error while writting Abbration Genomic Region Start: " + e.getMessage());
		      e.printStackTrace();
		    } 
		}

		/**
		 * isLoh picks the LOH or the aberration element and title, and a non-null record adds its
		 * name to the title. The element stays open for writeFilterGenomicRegionTableEnd, which
		 * must get the same flag.
		 */
		public void writeFilterGenomicRegionTableStart(com.telvizo.cgh.dal.entity.Record rd, boolean isLoh) {
	      try {
	          
	          if(isLoh)
	          {
	        	  write("\t\t\t" + "<postLohGenomicRegions>" + '\n');
	        	  if(rd != null){
		            write("\t\t\t"  + TITLE_START + CGHMessages.getMessage(CYTOMessageKeys.POST_LOH_FILTER_GENOMIC_REGION_TITLE)+ " (" + rd.getName()+ ")"+ TITLE_END);
		            objLogger.debug("record.getName() : " + rd.getName());
		          }else{
		            write("\t\t\t" +  TITLE_START + CGHMessages.getMessage(CYTOMessageKeys.POST_LOH_FILTER_GENOMIC_REGION_TITLE) + TITLE_END);
		          }
	          }else{
	        	  write("\t\t\t" + "<postAbrrationGenomicRegions>" + '\n');
	        	  if(rd != null){
		            write("\t\t\t"  + TITLE_START + CGHMessages.getMessage(CYTOMessageKeys.POST_ABBRATION_FILTER_GENOMIC_REGION_TITLE)+ " (" + rd.getName()+ ")"+ TITLE_END);
		            objLogger.debug("record.getName() : " + rd.getName());
		          }else{
		            write("\t\t\t" +  TITLE_START + CGHMessages.getMessage(CYTOMessageKeys.POST_ABBRATION_FILTER_GENOMIC_REGION_TITLE) + TITLE_END);
		          }
	          }
	        } catch (Exception f) {
	          objLogger.error("Error while writting post loh Genomic Region table start: " + f.getMessage());
	          f.printStackTrace();
	        } 
	    }

		/**
		 * A filterType equal to message 6035 selects the aberration element; any other value
		 * selects the LOH element. A null or empty condition prints NONE, and a null filterType
		 * throws NullPointerException, which the catch logs.
		 */
		public void writeGenomicRegionConditions(String condition, String filterType) {
	        
	        try {	
				if (filterType.equals(CGHMessages.getMessage(6035))) {
					write("\t\t" + "<postAberrationFilterConditions>" + '\n');
					write(condition == null || condition.isEmpty() ? "NONE" : condition);
					write("\t\t" + "</postAberrationFilterConditions>" + '\n');
				} else {
					write("\t\t" + "<postLohFilterConditions>" + '\n');
					write(condition == null || condition.isEmpty() ? "NONE" : condition);
					write("\t\t" + "</postLohFilterConditions>" + '\n');
				}
	        } catch (Exception f) {
	          objLogger.error("Error while writting genomic regions conditions: " + f.getMessage());
	          f.printStackTrace();
	        } 
	    }

		/**
		 * Writes ON or OFF, with the filter name in front when it is not blank: "Strict" while on
		 * gives "Strict (ON)". The aberration element starts with an extra newline.
		 */
		public void writeGenomicRegionOnOFF(boolean isON, boolean isLoh, String filterName, String authorName) {
	        try {
	          
	          if(isLoh)
	          {
	        	  write("\t\t" + "<postLohFilter>" + '\n');
		          if (isON)
		        	  write(StringUtils.isBlank(filterName)?"ON":(filterName +" (ON)") );
		          else
		        	  write(StringUtils.isBlank(filterName)?"OFF":(filterName +" (OFF)"));
		          write("\t\t" + "</postLohFilter>" + '\n');
	          }
	          else{
	        	  write("\n\t\t" + "<postAberrationFilter>" + '\n');
		          if (isON)
		        	write(StringUtils.isBlank(filterName)?"ON":(filterName +" (ON)") );
		          else
		        	write(StringUtils.isBlank(filterName)?"OFF":(filterName +" (OFF)"));
		          write("\t\t" + "</postAberrationFilter>" + '\n');
	          }
	        } catch (Exception f) {
	          objLogger.error("Error while writting genomic regions on off: " + f.getMessage());
	          f.printStackTrace();
	        } 
	      }
		
		/**
		 * Returns the running interval counter that setIntervalCount adds to.
		 */
		public int getIntervalCount() {
			return intervalCnt;
		}

		/**
		 * Adds to the counter instead of replacing it, so calls with 3 and then 4 leave 7.
		 */
		public void setIntervalCount(int intervalCnt) {
			this.intervalCnt += intervalCnt;
		}
		
		
		/**
		 * Writes a genes element with one entry per comma-separated gene, each with an escaped
		 * name and a color. Genes that get a color from OmimUtil also get a link made from the
		 * base in the omim web-link property plus the first OMIM id for that gene, with any prefix
		 * up to the first colon removed, so "X:42" gives "42".
		 */
		private void writeGenesWithOmimLinks(String genes){
	    	try{
				write("\t\t\t\t\t\t\t\t" + "<genes>" + '\n');
				
				String omimLink  = CytoUtil.getWebLinksProperties("omim", "http://www.ncbi.nlm.nih.gov/omim/");
				
				// The lookup map is built from the list with "..." and all spaces removed, and
				// each gene is looked up trimmed and without "...", so " ABC1" finds the key ABC1.
				Map<String,List<CustomeOmim>> map =  OmimUtil.getGeneNameOmimIdsMap(genes.replace("...", "").replace(" ", ""));
				
				String[] geneArray = genes.split(",");
				for(String gene :  geneArray){
					write("\t\t\t\t\t\t\t\t\t" + GENE_START_ELEMENT + '\n');
					write("\t\t\t\t\t\t\t\t\t\t" + NAME_START + CGHUtil.forXML(gene)  + NAME_END + '\n');
					
					String geneNew = gene.replace("...", "").trim();
					
					String color = OmimUtil.getGeneNameColor(geneNew);
					if(color != null){
						write("\t\t\t\t\t\t\t\t\t\t" + COLOR_START + color + COLOR_END + '\n');
						List<CustomeOmim> list = map.get(geneNew);
						
						// A colored gene with no map entry, or with an empty list, throws here.
						// The catch logs it, and the closing genes tag is not written.
						String omimId = list.get(0).getOmimId();
						if(omimId.indexOf(":") != -1)
							omimId = omimId.substring(omimId.indexOf(":") + 1);
						
						write("\t\t\t\t\t\t\t\t\t\t" + LINK_START + CGHUtil.forXML(omimLink + omimId) + LINK_END + '\n');						
						
					}else
						write("\t\t\t\t\t\t\t\t\t\t" + COLOR_START + "BLACK" + COLOR_END + '\n');
					
					write("\t\t\t\t\t\t\t\t\t" + GENE_END_ELEMENT + '\n');
				}

				write("\t\t\t\t\t\t\t\t" + "</genes>" + '\n');
			} catch (Exception e) {
				objLogger.error(new CGHException(e));
			}
	    }

  	/**
  	 * Writes a record separator block holding the serial number and the record name as its title,
  	 * with no page-break flag.
  	 */
  	public void writeSingleCellRecordHeader(int srNo, String recordName) {
		try {
			write("\t\t" + SINGLE_CELL_RECORD_HEADER_START + '\n');
			write("\t\t\t" + SR_NO_START + srNo + SR_NO_END + '\n');
			write("\t\t\t" + TITLE_START + recordName + TITLE_END + '\n');
			write("\t\t" + SINGLE_CELL_RECORD_HEADER_END + '\n');
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
	}

}
