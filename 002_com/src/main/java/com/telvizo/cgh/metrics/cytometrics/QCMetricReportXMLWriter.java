/*
 * Writes a QC metrics report as hand-built XML, UTF-8 encoded, pulling metric values from the
 * viewer's sorted table model and chart frame keys from its graph view. createXML emits the
 * header, footer and a sequence of sections between <sections> tags, each produced by its own
 * write method. The attributes section must run first because it sets the shared xAxisIndex, row
 * count and column count that the CGH and SNP sections read back. All output goes through one
 * BufferedWriter, so nothing is guaranteed on disk until close is called.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.grid.SortableTableModel;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Lifecycle is construct, then createXML, then close; createXML never closes the stream itself, so
 * a caller that skips close can be left with a truncated file.
 */
public class QCMetricReportXMLWriter {
    private static Logger objLogger =  Logger.getLogger(QCMetricReportXMLWriter.class.getName());

    /**
     * The NEW LINE CHAR tag.
     */
    public final static String NEW_LINE_CHAR = "\n";
    /**
     * Indentation unit; the number of TABs before a tag mirrors its nesting depth, which keeps the
     * file readable but has no effect on parsing.
     */
    public final static String TAB = "\t";

    /**
     * The Buffered writer used for writing in the file
     */
    public  BufferedWriter out;

    /**
     * Table model of the QC metric table
     */
    public QCMetricTable.MetricTableModel tableModel;

    /**
     * Source of both the metric table (values, column names, cell colours) and the chart docking
     * manager whose visible frames become chart entries.
     */
    private QCMetricsViewDialog viewer;

	public static final char quotes = '"';

	/**
	 * Set in the constructor; when false, createXML skips the attribute, CGH, SNP and ploidy
	 * sections.
	 */
	private boolean exportTable;

	/**
	 * Set in the constructor; when false, createXML skips the chart section.
	 */
	private boolean exportGraphs;
	
	/**
	 * Model column used as the leading column of the CGH, SNP and ploidy sections; it stays at 2
	 * unless writeAttributesTableInfo finds a column whose name matches the configured x-axis
	 * attribute.
	 */
	private int xAxisIndex = 2;

    /**
     * Filled by writeAttributesTableInfo and refreshed by writePloidyScoreInfo;
     * writeCGHQCMetricInfo reads it without setting it, so it relies on the attributes section
     * having run first, otherwise it stays 0 and no CGH rows are written.
     */
    int noOfRowsInTable;
    int noOfAttributesColumn;

    /**
     * Values are read from this model by row, so rows are written in the order the sorted table
     * returns them, while column names and cell colours come from tableModel.
     */
    private SortableTableModel sortModel;

    /**
     * ------------------- REPORT TAGS -------------------------.
     */

    public final static String REPORT_START = "<report>";

    public final static String REPORT_END = "</report>";

    public final static String DATE_START = "<date>";

    public final static String DATE_END = "</date>";

    public final static String SECTIONS_START = "<sections>";

    public final static String SECTIONS_END = "</sections>";

    public final static String SECTION_START = "<section>";

    public final static String SECTION_END = "</section>";

    public final static String SR_NO_START = "<srno>";

    public final static String SR_NO_END = "</srno>";

    public final static String TITLE_START = "<title>";

    public final static String TITLE_END = "</title>";

    public final static String TNAME_START = "<tname>";

    public final static String TNAME_END = "</tname>";

    public final static String HEADER_START = "<header>";

    public final static String HEADER_END = "</header>";

    public final static String FOOTER_START = "<footer>";

    public final static String FOOTER_END = "</footer>";

    public final static String TEXT_START = "<text>";

    public final static String TEXT_END = "</text>";

    public final static String IMAGENAME_START = "<imageName>";

    public final static String IMAGENAME_END = "</imageName>";

    public final static String PAGE_NUMBER_START = "<pageNumber>";

    public final static String PAGE_NUMBER_END = "</pageNumber>";

    public final static String PAGE_NUMBER_ALIGN_START = "<pageNumberAlign>";

    public final static String PAGE_NUMBER_ALIGN_END = "</pageNumberAlign>";

    public final static String DATE_VALUE_START = "<dateValue>";

    public final static String DATE_VALUE_END = "</dateValue>";

    public final static String DATE_ALIGN_START = "<dateAlign>";

    public final static String DATE_ALIGN_END = "</dateAlign>";

    public final static String ATTRIBUTES_START = "<Attributes>";

    public final static String ATTRIBUTES_END = "</Attributes>";

    public final static String CGHMETRICS_START = "<cghmetrics>";

    public final static String CGHMETRICS_END = "</cghmetrics>";

    public final static String SNPMETRICS_START = "<snpmetrics>";

    public final static String SNPMETRICS_END = "</snpmetrics>";

    public final static String QCMETRICCHARTVIEW_START = "<QCMetricChartView>";

    public final static String QCMETRICCHARTVIEW_END = "</QCMetricChartView>";

    public final static String QCMETRICS_START = "<QCMetrics>";

    public final static String QCMETRICS_END = "</QCMetrics>";

    public final static String QCMETRIC_START = "<QCMetric>";

    public final static String QCMETRIC_END = "</QCMetric>";

    public final static String IS_ADD_PAGE_BREAK_START = "<IsAddPageBreak>";

    public final static String IS_ADD_PAGE_BREAK_END = "</IsAddPageBreak>";

    public final static String NAME_START = "<name>";

    public final static String NAME_END = "</name>";

    public final static String VALUE_START = "<value>";

    public final static String VALUE_END = "</value>";

    public final static String RELEASE_IMAGE_START = "<ReleaseImage>";

    public final static String RELEASE_IMAGE_STOP = "</ReleaseImage>";

    public final static String IS_BETA_RELEASE_START = "<IsBetaRelease>";

    public final static String IS_BETA_RELEASE_STOP = "</IsBetaRelease>";

    public final static String BETA_IMAGENAME_START = "<BetaImageName>";

    public final static String BETA_IMAGENAME_STOP = "</BetaImageName>";

    public final static String METRICSEVALUATION_START = "<MetricsEvaluation>";

    public final static String METRICSEVALUATION_END = "</MetricsEvaluation>";

    public final static String PLOIDY_SCORES_START = "<PloidyScores>";

    public final static String PLOIDY_SCORES_END = "</PloidyScores>";

    /**
     * Opens the report file for writing.
     * 
     * @param strFileName File Name.
     * @param viewer QCMetricsViewDialog
     * @param exportTable whether the metric tables are written
     * @param exportGraphs whether the charts are written
     */
    public QCMetricReportXMLWriter(String strFileName, QCMetricsViewDialog viewer, boolean exportTable, boolean exportGraphs) {
        // Fields are assigned before the file is opened, so a null viewer fails here with a
        // NullPointerException rather than leaving an empty file behind.
        try {
            // Create FileOutputStream and OutputStreamWriter, may throw
            // FileNotFoundException
            this.viewer = viewer;
            this.tableModel = viewer.getQcMetricTableInstance().getQcTableModel();
            this.exportTable = exportTable;
            this.exportGraphs = exportGraphs;
            // Wrap the writer around a BufferedWriter for efficient IO.
            this.out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(strFileName), StandardCharsets.UTF_8));
            // Read only after the output stream opened successfully; if opening fails the
            // constructor throws and the object is never usable.
            sortModel = viewer.getQcMetricTableInstance().getSortModel();

        } catch (FileNotFoundException e) {
            objLogger.error("Error while opening report file: " + strFileName);
            // The checked FileNotFoundException is logged with the file name and rethrown
            // unchecked, so callers need no throws clause but still see the failure.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * This method calls all the write methods for writing the tags, data and releated information for respective section.
     */

    void createXML() {
    	// The call order fixes the document layout: report root, header, footer, then every
    	// section inside <sections>, and finally the closing root tag.
    	startReport();
        writeHeader();
        writeFooter();
        writeSectionsStart();

        // writeAttributesTableInfo must precede the CGH, SNP and ploidy writers because it
        // computes xAxisIndex and noOfRowsInTable, which they use.
        if (this.exportTable) {
        	writeAttributesTableInfo();
        	writeCGHQCMetricInfo();
        	writeSNPQCMetricInfo();
        	
        	// The ploidy section is added only when the global setting enables ploidy score
        	// calculation, and only as part of the table export.
        	if (CytoUtil.isCalculatePloidyScoresEnabled())
        		writePloidyScoreInfo();
        }
        
        if (this.exportGraphs) {
        	writeQCChartsInfo();
        }

        // The metrics evaluation section is written whatever the two export flags are set to.
        writeMetricsEvaluation();

        writeSectionsEnd();
        endReport();
    }

    /**
     * Writes the start of the Report.
     */
    void startReport() {
        try {
            // Each section writer catches its own IOException and prints it, so one failed write
            // does not stop later sections and may leave the XML unbalanced.
            write(REPORT_START + NEW_LINE_CHAR);
        } catch (IOException e) {
            objLogger.error("Error while writting report start: ");
            e.printStackTrace();
        }
    }

    /**
     * Writes Header of the XML which consists information like Alignment of text and the text that is to be written in header section of PDF
     */
    void writeHeader() {
        try {
            write(TAB + HEADER_START + NEW_LINE_CHAR);

            write(TAB + TAB + TEXT_START);
            // Newlines in the header text become the XML numeric character reference for a line
            // feed, so line breaks survive as data instead of being treated as formatting
            // whitespace; NEW_LINE_CHAR doubles here as the regex that matches them.
            String headerText = "QC Metrics Report";
            if (headerText != null)
                headerText = headerText.replaceAll(NEW_LINE_CHAR, "&#x000A;");
            write(headerText);
            write(TEXT_END + NEW_LINE_CHAR);

            write(TAB + HEADER_END + NEW_LINE_CHAR);
        } catch (IOException e) {
            objLogger.error("Error while writting header: ");
            e.printStackTrace();
        }
    }

    /**
     * Writes footer block in XML which consists alignment of the text that is to be shown in the footer section of the PDF.
     */
    void writeFooter() {
        try {
            // The footer carries flags and alignment hints rather than rendered content: page
            // numbers on the left and the generation timestamp on the right.
            write(TAB + FOOTER_START + NEW_LINE_CHAR);
            write(TAB + TAB + TEXT_START);
            write("QC Metrics Report");
            write(TEXT_END + NEW_LINE_CHAR);

            write(TAB + TAB + PAGE_NUMBER_START);
            write("true");
            write(PAGE_NUMBER_END + NEW_LINE_CHAR);

            write(TAB + TAB + PAGE_NUMBER_ALIGN_START);
            write("LEFT");
            write(PAGE_NUMBER_ALIGN_END + NEW_LINE_CHAR);

            write(TAB + TAB + DATE_START);
            write("true");
            write(DATE_END + NEW_LINE_CHAR);

            write(TAB + TAB + DATE_VALUE_START);
            // The timestamp is formatted at write time with English month abbreviations regardless
            // of the default locale, using a 12-hour hour field.
            write(new SimpleDateFormat("dd-MMM-yy hh:mm:ss", Locale.ENGLISH).format(new Date()));
            write(DATE_VALUE_END + NEW_LINE_CHAR);

            write(TAB + TAB + DATE_ALIGN_START);
            write("RIGHT");
            write(DATE_ALIGN_END + NEW_LINE_CHAR);

            write(TAB + FOOTER_END + NEW_LINE_CHAR);
        } catch (IOException e) {
            objLogger.error("Error while writting footer: ");
            e.printStackTrace();
        }
    }

    /**
     * Used to write released Image information(if the version of the application is beta.)
     */
    public void writeReleasedVersionImage(String imageName, boolean isBetaRelease) {
        try {
            // createXML never calls this public method, so a caller that wants the block must call
            // it after construction and before close, at the point in the stream where it should
            // appear; the image name element is written only for beta releases.
            write(TAB + RELEASE_IMAGE_START + NEW_LINE_CHAR);
            write(TAB + TAB + IS_BETA_RELEASE_START);
            if (isBetaRelease) {
                write("true");
                write(IS_BETA_RELEASE_STOP + NEW_LINE_CHAR);
                write(TAB + TAB + BETA_IMAGENAME_START);
                write(imageName);
                write(BETA_IMAGENAME_STOP + NEW_LINE_CHAR);
            } else {
                write("false");
                write(IS_BETA_RELEASE_STOP + NEW_LINE_CHAR);
            }

            write(TAB + RELEASE_IMAGE_STOP + NEW_LINE_CHAR);
        } catch (Exception e) {
            objLogger.error("Error while writing beta image information : " + e.getMessage());
            e.printStackTrace();
        }
    }

    void writeSectionsStart() {
        try {
            write(TAB + SECTIONS_START + NEW_LINE_CHAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void writeSectionsEnd() {
        try {
            write(TAB + SECTIONS_END + NEW_LINE_CHAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void writeAttributesTableInfo() {
        try {
        	// The x-axis attribute comes from the shared workspace; a null or empty value falls
        	// back to the third attribute column name, otherwise the setting is mapped to a table
        	// column name.
        	String xAxisAttribute = (String)WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_CHART_X_AXIS_ATTRIB);
        	String xAxisColumnName = (xAxisAttribute == null || xAxisAttribute.isEmpty()) ? 
        			QCMetricTable.COLUMN_ATTRIBUTE[2]
        			: QCMetricSettings.getAttriuteColumnName(xAxisAttribute, false);
            
            write(TAB + TAB + SECTION_START + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TITLE_START + "QC Metric Attributes" + TITLE_END + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TNAME_START + "Attributes" + TNAME_END + NEW_LINE_CHAR);

            write(TAB + TAB + TAB + ATTRIBUTES_START + NEW_LINE_CHAR);

            // Writing column name to XML
            this.noOfAttributesColumn = QCMetricTable.COLUMN_ATTRIBUTE.length;
            // The row count is taken from the sorted model once here and reused by the CGH
            // section.
            this.noOfRowsInTable = sortModel.getRowCount();
            for (int col = 0; col < this.noOfAttributesColumn; col++) {
			write(TAB + TAB + TAB + TAB +"<column>" + NEW_LINE_CHAR);
			String cloumnValue = tableModel.getColumnName(col);
			// Records the model column whose header matches the chosen x-axis name; if none
			// matches, xAxisIndex keeps its previous value.
			if (cloumnValue.equals(xAxisColumnName)) {
				this.xAxisIndex = col;
			}

			write(TAB + TAB + TAB + TAB + TAB + NAME_START + cloumnValue + NAME_END + NEW_LINE_CHAR);
			write(TAB + TAB + TAB + TAB +"</column>" + NEW_LINE_CHAR);
            }

            // Writing row values for particular column_name to the XML
            for (int row = 0; row < this.noOfRowsInTable; row++) {
	            write(TAB + TAB + TAB + TAB + VALUE_START + NEW_LINE_CHAR);
	            for (int col = 0; col < this.noOfAttributesColumn; col++) {
			Object val = null;
			String strValue;
			// Column 0 must hold an Integer, since the cast throws otherwise; it is written as a
			// plain integer string.
			if (col == 0) {
				val = sortModel.getValueAt(row, col);
				strValue = String.valueOf(((Integer) val).intValue());
			}
			else {
				// Null cells in the other columns become an empty string instead of the text
				// "null".
				strValue = java.util.Objects.toString(sortModel.getValueAt(row, col), "");
			}

			// Cells whose text contains "Loading" are skipped entirely, so such a row has fewer
			// colvalue elements than there are column headers.
			if (strValue != null && !strValue.contains("Loading")) {
				StringBuilder strBuffer = new StringBuilder(strValue);
				// Only the first ampersand is converted to its entity; for example "A&B" is
				// written as "A&amp;B".
				if (strBuffer.indexOf("&") != -1) {
					strBuffer.replace(strBuffer.indexOf("&"), strBuffer.indexOf("&") + 1, "&amp;");
				}
				write(TAB + TAB + TAB + TAB + TAB + "<colvalue>" + strBuffer.toString() + "</colvalue>" + NEW_LINE_CHAR);
			}
	            }
	            write(TAB + TAB + TAB + TAB + VALUE_END + NEW_LINE_CHAR);
            }
            write(TAB + TAB + TAB + ATTRIBUTES_END + NEW_LINE_CHAR);
            
            // Marks the end of this section as a page break point for whatever renders the XML.
            write(TAB + TAB + IS_ADD_PAGE_BREAK_START);
            write("true");
            write(IS_ADD_PAGE_BREAK_END);
            
            write(TAB + TAB + SECTION_END + NEW_LINE_CHAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void writeCGHQCMetricInfo() {
        try {
            write(TAB + TAB + SECTION_START + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TITLE_START + "CGH QC Metrics" + TITLE_END + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TNAME_START + "cghmetrics" + TNAME_END + NEW_LINE_CHAR);

            write(TAB + TAB + TAB + CGHMETRICS_START + NEW_LINE_CHAR);

            // Writing column names into XML
            int startIndex = QCMetricTable.CGH_METRIC_START_INDEX;
            // endIndex is a column count, not a model index: columns startIndex through startIndex
            // + endIndex - 1 are written.
            int endIndex = QCMetricSettings.COLUMNS_CGH.length;
            Boolean showMsm = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_MSM);
            // When the workspace flag is null or false, the last three CGH columns are left out;
            // for example ten configured columns would give seven written ones.
            if (showMsm == null || showMsm == false) {
                endIndex = QCMetricSettings.COLUMNS_CGH.length -3;//Removing MSM
            }
            write(TAB + TAB + TAB + TAB + "<column>" + NEW_LINE_CHAR);
            // Every CGH row starts with the x-axis column found by the attributes section, so the
            // header list has one more entry than endIndex.
            write(TAB + TAB + TAB + TAB + TAB + NAME_START + tableModel.getColumnName(this.xAxisIndex) + NAME_END + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TAB + "</column>" + NEW_LINE_CHAR);
            for (int col = 0; col < endIndex; col++) {
                write(TAB + TAB + TAB + TAB + "<column>" + NEW_LINE_CHAR);
                write(TAB + TAB + TAB + TAB + TAB + NAME_START + tableModel.getColumnName(col + startIndex) + NAME_END + NEW_LINE_CHAR);
                write(TAB + TAB + TAB + TAB + "</column>" + NEW_LINE_CHAR);
            }

            // Writing row values for respective column names
            for (int row = 0; row < this.noOfRowsInTable; row++) {
            	write(TAB + TAB + TAB + TAB + VALUE_START + NEW_LINE_CHAR);
            	Object val = null;
			
            			// The x-axis cell is converted with toString directly, so a null value
            			// there raises a NullPointerException that the method's catch block
            			// swallows, ending the section early.
            			val = sortModel.getValueAt(row, this.xAxisIndex);
            			String strValue = val.toString();
				if (strValue != null && !strValue.contains("Loading")) {                
					StringBuilder strBuffer = new StringBuilder(strValue);
					if (strBuffer.indexOf("&") != -1) {
						strBuffer.replace(strBuffer.indexOf("&"), strBuffer.indexOf("&") + 1, "&amp;");
					}
					write(TAB + TAB + TAB + TAB + TAB + "<colvalue>" + strBuffer.toString() + "</colvalue>" + NEW_LINE_CHAR);
            		}
			
			String bgColorInHex;
			for (int col = 0; col < endIndex; col++) {
				
				
				String cellValue = sortModel.getValueAt(row, col + startIndex).toString();
				String colName = tableModel.getColumnName(col + startIndex);
				// Dye Flip values are parsed as floats and shown as text: exactly 1 becomes
				// "Normal" and anything else, such as -1.0, becomes "Flipped".
				if (colName.equals("Dye Flip")) {
					float invGradiantValue = Float.valueOf(cellValue.toString());
					cellValue = invGradiantValue == 1 ? "Normal" : "Flipped";
				}
				// The colour lookup is given the Integer in column 0 minus one as the row
				// argument, rather than the sorted row index, along with the loop offset col and
				// the raw cell value.
				Color bgColor = tableModel.getCellColor(((Integer) sortModel.getValueAt(row, 0)).intValue() - 1, col, sortModel.getValueAt(row, col + startIndex), "CGH");
				// getRGB returns ARGB; masking with 0x00FFFFFF drops alpha, and %06x zero-pads, so
				// pure red gives "#ff0000" and white gives "#ffffff".
				bgColorInHex = String.format(Locale.ENGLISH,"#%06x", bgColor.getRGB() & 0x00FFFFFF);

				// A floating-point NaN prints as "NaN" and is written as "NA" in the report.
				if (cellValue.equals("NaN"))
					cellValue = "NA";

				if (cellValue.contains("&"))
					cellValue = cellValue.replace("&", "&amp;");
				if (cellValue != null) {
					write(TAB + TAB + TAB + TAB + TAB + "<colvalue bgcolor=\"" + bgColorInHex + "\">" + cellValue + "</colvalue>" + NEW_LINE_CHAR);
				}
			}
			write(TAB + TAB + TAB + TAB + VALUE_END + NEW_LINE_CHAR);
            }
            write(TAB + TAB + TAB + CGHMETRICS_END + NEW_LINE_CHAR);
            
            write(TAB + TAB + IS_ADD_PAGE_BREAK_START);
            write("true");
            write(IS_ADD_PAGE_BREAK_END);
            
            write(TAB + TAB + SECTION_END + NEW_LINE_CHAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void writeSNPQCMetricInfo() {
        try {
            write(TAB + TAB + SECTION_START + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TITLE_START + "SNP QC Metrics" + TITLE_END + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TNAME_START + "snpmetrics" + TNAME_END + NEW_LINE_CHAR);

            write(TAB + TAB + TAB + SNPMETRICS_START + NEW_LINE_CHAR);

            // Loops through all column names and writes them into XML
            write(TAB + TAB + TAB + TAB + "<column>" + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TAB + TAB + NAME_START + tableModel.getColumnName(this.xAxisIndex) + NAME_END + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TAB + "</column>" + NEW_LINE_CHAR);
            int startIndex = QCMetricTable.SNP_METRIC_START_INDEX;
            int rowCount = sortModel.getRowCount();
            // The SNP header list is the x-axis column followed by every configured SNP column,
            // with no columns hidden by a workspace flag.
            for (int col = 0; col < QCMetricSettings.COLUMNS_SNP.length; col++) {
                write(TAB + TAB + TAB + TAB + "<column>" + NEW_LINE_CHAR);
                write(TAB + TAB + TAB + TAB + TAB + NAME_START + tableModel.getColumnName(col + startIndex) + NAME_END + NEW_LINE_CHAR);
                write(TAB + TAB + TAB + TAB + "</column>" + NEW_LINE_CHAR);
            }

            // Loops through all the rows for particular column names and writes their data to XML
            for (int row = 0; row < rowCount; row++) {
            	write(TAB + TAB + TAB + TAB + VALUE_START + NEW_LINE_CHAR);
            	Object val = null;
			
            	val = sortModel.getValueAt(row, this.xAxisIndex);
            	String strValue = val.toString();				
            	if (strValue != null && !strValue.contains("Loading")) {
			StringBuilder strBuffer = new StringBuilder(strValue);
			if (strBuffer.indexOf("&") != -1) {
				strBuffer.replace(strBuffer.indexOf("&"), strBuffer.indexOf("&") + 1, "&amp;");
			}
			write(TAB + TAB + TAB + TAB + TAB + "<colvalue>" + strBuffer.toString() + "</colvalue>" + NEW_LINE_CHAR);
            	}
			
            	String bgColorInHex;
            	for (int col = 0; col < QCMetricSettings.COLUMNS_SNP.length; col++) {
            		// As in the CGH section, the colour comes from the table model using the
            		// column-0 Integer minus one, the loop offset col and the raw cell, here with
            		// the "SNP" category.
            		Color bgColor = tableModel.getCellColor(((Integer) sortModel.getValueAt(row, 0)).intValue() - 1, col, sortModel.getValueAt(row, col + startIndex), "SNP");
            		bgColorInHex = String.format(Locale.ENGLISH,"#%06x", bgColor.getRGB() & 0x00FFFFFF);
            		String cellValue = sortModel.getValueAt(row, col + startIndex).toString();
				
            		if (cellValue.equals("NaN"))
            			cellValue = "NA";
            		if (cellValue.contains("&"))
            			cellValue = cellValue.replace("&", "&amp;");
				
            		write(TAB + TAB + TAB + TAB + TAB + "<colvalue bgcolor=\"" + bgColorInHex + "\">" + cellValue + "</colvalue>" + NEW_LINE_CHAR);
            	}
            	write(TAB + TAB + TAB + TAB + VALUE_END + NEW_LINE_CHAR);
            }
            write(TAB + TAB + TAB + SNPMETRICS_END + NEW_LINE_CHAR);
            
            write(TAB + TAB + IS_ADD_PAGE_BREAK_START);
            write("true");
            write(IS_ADD_PAGE_BREAK_END);
            
            write(TAB + TAB + SECTION_END + NEW_LINE_CHAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Written only when table export is on and ploidy scores are enabled; cells use a fixed white
     * background instead of a colour lookup.
     */
    private void writePloidyScoreInfo() {
    	try {
            write(TAB + TAB + SECTION_START + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TITLE_START + QCMetricSettings.NODE_PLOIDY_SCORES + TITLE_END + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TNAME_START + "PloidyScores" + TNAME_END + NEW_LINE_CHAR);

            write(TAB + TAB + TAB + PLOIDY_SCORES_START + NEW_LINE_CHAR);

            // Loops through all column names and writes them into XML
            write(TAB + TAB + TAB + TAB + "<column>" + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TAB + TAB + NAME_START + tableModel.getColumnName(this.xAxisIndex) + NAME_END + NEW_LINE_CHAR);
            write(TAB + TAB + TAB + TAB + "</column>" + NEW_LINE_CHAR);
            int startIndex = QCMetricTable.PLOIDY_SCORES_START_INDEX;
            // Re-reads the row count from the sorted model so this section does not depend on the
            // value left by the attributes section.
            this.noOfRowsInTable = sortModel.getRowCount();
            int endIndex = QCMetricSettings.COLUMNS_PLOIDY.length;
            // Header names come from this fixed list, while the number of values per row comes
            // from COLUMNS_PLOIDY, so the two counts match only if that array has five entries.
            String[] ploidyColumns = {"Undetermined","Haploidy","Hyperploidy","Hypoploidy","Masked Hypoploidy"};
            for (int col = 0; col < ploidyColumns.length; col++) {
                write(TAB + TAB + TAB + TAB + "<column>" + NEW_LINE_CHAR);
                write(TAB + TAB + TAB + TAB + TAB + NAME_START + ploidyColumns[col] + NAME_END + NEW_LINE_CHAR);
                write(TAB + TAB + TAB + TAB + "</column>" + NEW_LINE_CHAR);
            }

            // Loops through all the rows for particular column names and writes their data to XML
            for (int row = 0; row < this.noOfRowsInTable; row++) {
            	write(TAB + TAB + TAB + TAB + VALUE_START + NEW_LINE_CHAR);
            	Object val = null;
			
            	val = sortModel.getValueAt(row, this.xAxisIndex);
            	String strValue = val.toString();				
            	if (strValue != null && !strValue.contains("Loading")) {
			StringBuilder strBuffer = new StringBuilder(strValue);
			if (strBuffer.indexOf("&") != -1) {
				strBuffer.replace(strBuffer.indexOf("&"), strBuffer.indexOf("&") + 1, "&amp;");
			}
			write(TAB + TAB + TAB + TAB + TAB + "<colvalue>" + strBuffer.toString() + "</colvalue>" + NEW_LINE_CHAR);
            	}
			
            	String bgColorInHex;
            	Color bgColor;
            	for (int col = 0; col < endIndex; col++) {
            		// Every ploidy cell carries bgcolor "#ffffff", since white's RGB masked to 24
            		// bits is 0xffffff.
            		bgColor = Color.WHITE;
            		bgColorInHex = String.format(Locale.ENGLISH,"#%06x", bgColor.getRGB() & 0x00FFFFFF);
            		String cellValue = sortModel.getValueAt(row, col + startIndex).toString();
				
            		if (cellValue.equals("NaN"))
            			cellValue = "NA";
            		if (cellValue.contains("&"))
            			cellValue = cellValue.replace("&", "&amp;");
				
            		write(TAB + TAB + TAB + TAB + TAB + "<colvalue bgcolor=\"" + bgColorInHex + "\">" + cellValue + "</colvalue>" + NEW_LINE_CHAR);
            	}
            	write(TAB + TAB + TAB + TAB + VALUE_END + NEW_LINE_CHAR);
            }
            write(TAB + TAB + TAB + PLOIDY_SCORES_END + NEW_LINE_CHAR);
            
            write(TAB + TAB + IS_ADD_PAGE_BREAK_START);
            write("true");
            write(IS_ADD_PAGE_BREAK_END);
            
            write(TAB + TAB + SECTION_END + NEW_LINE_CHAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void writeQCChartsInfo() {
    	try {
    		write(TAB + TAB + SECTION_START + NEW_LINE_CHAR);
    		write(TAB + TAB + TAB + TITLE_START + "QC Metrics Charts" + TITLE_END + NEW_LINE_CHAR);
    		write(TAB + TAB + TAB + TNAME_START + "QCMetricChart" + TNAME_END + NEW_LINE_CHAR);

    		write(TAB + TAB + TAB + QCMETRICCHARTVIEW_START + NEW_LINE_CHAR);
    		write(TAB + TAB + TAB + TAB + QCMETRICS_START + NEW_LINE_CHAR);
    		// Only frames currently visible in the docking manager produce chart entries, so
    		// hidden charts are left out of the report.
    		String[] arr = this.viewer.getQcMetricGraphViewInstance().getDockingManager().getAllVisibleFrameKeys();
			
    		String amqRootPath = CGHUtil.getCachedDataDirectory();
    		
    		// When the key array is null, nothing after the section header is written, so the
    		// section's closing tags appear only for a non-null array; an empty array still closes
    		// the section with no entries.
    		if (arr != null) {
    			if (arr.length > 0) {
    				for (int index = 0; index < arr.length; index++) {
    					// Slashes in frame keys are replaced by spaces because the name is reused
    					// as a file name; for example "A/B" becomes "A B" and points to "A B.png".
    					String qcMetricName = arr[index].replaceAll("/", " ");
    					write(TAB + TAB + TAB + TAB + TAB + QCMETRIC_START + NEW_LINE_CHAR);
    					write(TAB + TAB + TAB + TAB + TAB + TAB + NAME_START + qcMetricName + NAME_END + NEW_LINE_CHAR);

    					// The path is only written here: this class never creates the PNG, so
    					// something else must save each chart under this cached-data folder with a
    					// matching name.
    					String pdfImagesPath = amqRootPath + "QCReports" + File.separator + "Images" + File.separator;
    					write(TAB + TAB + TAB + TAB + TAB + TAB + IMAGENAME_START + pdfImagesPath + qcMetricName + ".png" + IMAGENAME_END + NEW_LINE_CHAR);
    					write(TAB + TAB + TAB + TAB + TAB + QCMETRIC_END + NEW_LINE_CHAR);
    				}
    			}
    			write(TAB + TAB + TAB + TAB + QCMETRICS_END + NEW_LINE_CHAR);
    			write(TAB + TAB + TAB + QCMETRICCHARTVIEW_END + NEW_LINE_CHAR);
    			write(TAB + TAB + SECTION_END + NEW_LINE_CHAR);
    		}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    void writeMetricsEvaluation() {
	try {
	    write(TAB + TAB + SECTION_START + NEW_LINE_CHAR);
	    write(TAB + TAB + TAB + TITLE_START + "Metrics Evaluation" + TITLE_END + NEW_LINE_CHAR);
	    write(TAB + TAB + TAB + TNAME_START + "MetricsEvaluation" + TNAME_END + NEW_LINE_CHAR);
	    write(TAB + TAB + TAB + METRICSEVALUATION_START + NEW_LINE_CHAR);
	    // The image is given as a slash-separated resource path rather than a file path, unlike
	    // the chart entries.
	    write(TAB + TAB + TAB + TAB + IMAGENAME_START + "com/telvizo/cgh/ui/components/QCMetrics.png" + IMAGENAME_END + NEW_LINE_CHAR);
	    write(TAB + TAB + TAB + METRICSEVALUATION_END + NEW_LINE_CHAR);
	    write(TAB + TAB + SECTION_END + NEW_LINE_CHAR);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Single funnel for all output; it rethrows IOException so each section method decides how to
     * handle a failed write.
     */
    public void write(String s) throws IOException {
	out.write(s);
    }

    /**
     * Closing the BufferedWriter flushes the remaining buffered text to the file; an IOException
     * here is printed rather than thrown, so the caller gets no signal that data may be lost.
     */
    public void close() {
	try {
	    out.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Closes the root element with no trailing newline; any write after this lands outside the
     * report element.
     */
    void endReport() {
        try {
            write(REPORT_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
