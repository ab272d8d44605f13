package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.views.StackedView_CommonUncommonRecordSelectionDialog;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/*
 * This class is responsible to write the buffered report to xml file.
 */
public class PdfReportXmlWriter
{

	// Class level logger
	private static Logger objLogger = Logger.getLogger(PdfReportXmlWriter.class
			.getName());

	protected BufferedWriter out;

	/**
	 * Stays "NA" only when no file name is given, since the Images path is derived from the file
	 * name.
	 */
	private String parentFolderPath = "NA";

	/**
	 * @param fileName
	 *            path of the xml file to be written
	 * @throws IOException
	 */
	public PdfReportXmlWriter(String fileName) throws IOException
	{

		if (fileName != null)
		{
			File file = new File(fileName);
			// Images folder sits beside the XML file; for "/out/report.xml" this gives
			// "/out/Images/", trailing separator included so image names can be appended directly.
			parentFolderPath = file.getParent() + File.separator + "Images"
					+ File.separator;

			file = new File(parentFolderPath);
			if (!file.exists())
			{
				file.mkdirs();
			}
		}
		// The file is written as UTF-8 whatever the platform default encoding is.
		out = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(fileName), "UTF8"));
	}

	/**
	 * Start report tag writing
	 */
	void startReport()
	{
		try
		{

			// Opens the root element; every other write must come between this call and endReport.
			write("<report>\n");

		} catch (IOException e)
		{
			objLogger.error("Error while writting report start: ");
			e.printStackTrace();
		}
	}

	/**
	 * End report tag write
	 */
	void endReport()
	{
		try
		{
			// No trailing newline is written after the closing root tag.
			write("</report>");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the string to file.
	 * 
	 * @param str
	 *            string to be written to the file.
	 * @throws IOException
	 *             throws IO exception if any error occurs.
	 */
	public void write(String str) throws IOException
	{
		out.write(str);
	}

	/**
	 * Writes Genome view image name to xml file. The image name is only
	 * written for the non SNP genome view.
	 * 
	 * @param i
	 *            section number
	 * @param isSnp
	 *            true if SNP else false
	 * @param tmpFileLocation
	 *            used only in the debug log
	 */
	void writeGenomeView(int i, boolean isSnp, String tmpFileLocation)
	{
		try
		{
			// Each section carries its number, title and tname, which names the kind of content
			// that follows.
			write("\t\t<section>\n");
			write("\t\t\t<srno>" + i + "</srno>\n");
			// Message 80276 is used for SNP sections and 80195 otherwise.
			write("\t\t\t<title>"
					+ (isSnp ? CGHMessages.getMessage(80276)
							: CGHMessages.getMessage(80195))
					+ "</title>\n");
			write("\t\t\t<tname>genomeView</tname>\n");
			write("\t\t\t<genomeView>\n");
			String file = "";

			if (isSnp)
			{
				file = file + "SNP";
			}
			// file stays empty only when isSnp is false, so the imageName element is written only
			// for the non-SNP genome view; the SNP section gets an empty genomeView element.
			if (file == "")
			{
				objLogger.debug("Image: <imageName>"
						+ tmpFileLocation
						+ "genome.jpg</imageName>");
				// The XML points at the Images folder created in the constructor, while the debug
				// log shows tmpFileLocation instead.
				write("\t\t\t\t<imageName>" + parentFolderPath + "genome.jpg"
						+ "</imageName>\n");
			}
			write("\t\t\t</genomeView>\n");
			// Every genome view section always requests a page break.
			write("\t\t\t<IsAddPageBreak>");
			write("true");
			write("</IsAddPageBreak>\n");
			write("\t\t</section>\n");
		} catch (Exception e)
		{
			objLogger.error("Error while writting genomeView : "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * To write interval table data to xml.
	 * 
	 * @param i
	 *            section number
	 * @param header
	 *            name of the table
	 * @param tableName
	 *            sub section name
	 * @param columnNames
	 *            column name
	 * @param isColumnVisible
	 *            true if the corresponding column is visible as per prefs
	 * @param list
	 *            list of aberrations
	 * @param overlapPercentage
	 *            overlap percentage used for common/uncommon
	 */
	void writeIntervalTable(int i, String header, String tableName,
			String[] columnNames, boolean isColumnVisible[],
			List<String[]> list, String overlapPercentage)
	{
		try
		{
			// Start <section>
			write("\t\t<section>\n");
			write("\t\t\t<srno>" + i + "</srno>\n");
			write("\t\t\t<title>" + header + "</title>\n");
			write("\t\t\t<tname>tableView</tname>\n");
			write("\t\t\t<sample>\n");

			// Add Chromosomes Start information to xml
			writeChromosomesStart(isColumnVisible, columnNames);

			// Adding Chromosome and Aberrations
			String tableTagName = "chr1";
			writeChromosomeNameAndData(tableTagName, list, isColumnVisible);

			// To add the aberration count
			int size = list.size();
			int typ = 0;

			if (CGHUtil.isStackedViewOpen())
			{
				StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonIntervalInfo intervalInfo = (StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonIntervalInfo) WorkSpace
						.getInstance().get(CytoWorkspaceKeys.COMMON_UNCOMMON_INTERVAL_INFO);
				// Type is 0 for common intervals and 1 for uncommon ones; it stays 0 whenever the
				// stacked view is not open.
				typ = (intervalInfo.isCommonIntervals()) ? 0 : 1;
			}

			// The count is list.size(), so it includes null rows that writeAberrations skips.
			out.write("\t\t\t\t<aberrationCount>" + size
					+ "</aberrationCount>\n");
			out.write("\t\t\t\t<overlapPer>" + overlapPercentage
					+ "</overlapPer>\n");
			out.write("\t\t\t\t<Type>" + typ + "</Type>\n");

			// End Chromosomes
			write("\t\t\t\t</chromosomes>\n");

			// End Sample
			write("\t\t\t</sample>\n");

			// End section
			write("\t\t</section>\n");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Start sections tag.
	 */
	void writeSectionsStart()
	{
		try
		{
			write("\t<sections>\n");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Closes sections tag.
	 */
	void writeSectionsEnd()
	{
		try
		{
			write("\t</sections>\n");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Flush data to the file.
	 */
	void flush()
	{
		try
		{
			// Buffered output reaches the file only after flush or close.
			out.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Close the writter.
	 * 
	 * @throws IOException
	 *             throws exception if an I/O error occurs.
	 */
	public void close() throws IOException
	{
		// Closing the writer also flushes any remaining buffered output.
		out.close();
	}

	/**
	 * Writes header to file.
	 * 
	 * @param header
	 *            string to be written as a header.
	 */
	public void writeHeader(String header)
	{
		try
		{
			// Header tag
			write("\t<header>");
			// Header and footer elements are written without newlines, unlike the other elements.
			write("\t<text>" + header + "</text>");
			write("\t</header>");

		} catch (IOException e)
		{

			e.printStackTrace();
		}
	}

	/**
	 * Write the footer to file.
	 * 
	 * @param footer
	 *            string to be written as a footer
	 */
	public void writeFooter(String footer)
	{
		try
		{
			write("\t<footer>");
			write("\t<footerName>" + footer + "</footerName>");
			write("\t</footer>");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes image information if image available for beta release.
	 * 
	 * @param imageName
	 *            name of the image
	 * @param isBeta
	 *            true if application is compiled for Beta Release
	 */
	public void writeReleasedVersionImage(String imageName, boolean isBeta)
	{
		try
		{
			write("\t<ReleaseImage>\n");
			write("\t\t<IsBetaRelease>");
			// BetaImageName is written only for beta builds; otherwise ReleaseImage holds just the
			// false flag.
			if (isBeta)
			{
				write("true");
				write("</IsBetaRelease>\n");
				write("\t\t<BetaImageName>");
				write(imageName);
				write("</BetaImageName>\n");
			} else
			{
				write("false");
				write("</IsBetaRelease>\n");
			}
			write("\t</ReleaseImage>\n");
		} catch (Exception e)
		{
			objLogger.error("Error while writing beta image information : "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Writes font name to the file.
	 */
	public void writeFont()
	{

		try
		{
			String common_font = "common_font_"
					+ CGHMessages.getApplicationDisplayLocale().toString();
			write("\t<common_font>");
			// The property key joins the display locale to the prefix, e.g. locale en_US gives
			// "common_font_en_US".
			write(CGHUtil.getProperty(common_font));
			write("</common_font>\n");
		} catch (IOException e)
		{
			objLogger.error("Error while writting header: ");
			e.printStackTrace();
		}
	}

	/**
	 * Writes chromosomes start tag and its visible/hiden column information.
	 * 
	 * @param isColumnVisible
	 *            true if the column is visible as per preferences.
	 * @param columnName
	 *            column name
	 */
	void writeChromosomesStart(boolean isColumnVisible[], String[] columnName)
	{
		try
		{
			write("\t\t\t\t<chromosomes>\n");
			StringBuilder sbColumnVisibilityInfo = new StringBuilder(50);
			// Writes tags column0, column1 and so on, one per flag; columnName must have at least
			// as many entries as isColumnVisible.
			for (int i = 0; i < isColumnVisible.length; i++)
			{
				sbColumnVisibilityInfo.append("\t\t\t\t\t<column").append(i)
						.append(">\n");
				sbColumnVisibilityInfo.append("\t\t\t\t\t\t<text>");

				sbColumnVisibilityInfo.append(isColumnVisible[i]);

				sbColumnVisibilityInfo.append("</text>\n");
				sbColumnVisibilityInfo.append("\t\t\t\t\t\t<name>");
				sbColumnVisibilityInfo.append(columnName[i]);
				sbColumnVisibilityInfo.append("</name>\n");
				sbColumnVisibilityInfo.append("\t\t\t\t\t</column").append(i)
						.append(">\n");
			}
			// The block is built in memory first, so a failure inside the loop writes none of the
			// column entries.
			out.write(sbColumnVisibilityInfo.toString());
		} catch (Exception e)
		{
			objLogger.error("Error while writting Chromosomes Start: "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Writes chromosome name and its aberrations to file.
	 * 
	 * @param chromosome
	 *            chromosome id
	 * @param list
	 *            list of aberrations
	 * @param isColumnVisible
	 *            true if column visible as per preferences
	 */
	void writeChromosomeNameAndData(String chromosome, List<String[]> list,
			boolean[] isColumnVisible)
	{
		try
		{
			// Chromosome
			write("\t\t\t\t\t<chromosome>\n");
			write("\t\t\t\t\t\t<name>" + chromosome + "</name>\n");

			// Aberrations
			writeAberrations(list, isColumnVisible);

			// End Chromosome
			write("\t\t\t\t\t</chromosome>\n");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes aberrations data to file.
	 * 
	 * @param list
	 *            list of aberrations
	 * @param isColumnVisible
	 *            true if column is visible as per preferences
	 * @throws IOException
	 *             throws IO exception
	 */
	void writeAberrations(List<String[]> list, boolean[] isColumnVisible)
			throws IOException
	{
		// A null list writes nothing at all, not even an empty aberrations element.
		if (list == null)
		{
			return;
		}
		// Aberrations
		write("\t\t\t\t\t\t<aberrations>\n");

		// Loop for a specific chromosome
		for (String[] data : list)
		{
			if (data == null)
			{
				continue;
			}
			// Prints Aberration
			try
			{
				// A failing row is logged and skipped, and the remaining rows are still written.
				writeAberration(data, isColumnVisible);
			} catch (Exception e)
			{
				objLogger.error("Error while writting aberrations: ");
				e.printStackTrace();
			}
		}

		// End Aberrations
		write("\t\t\t\t\t\t</aberrations>\n");
	}

	/**
	 * Writes aberration data to file.
	 * 
	 * @param data
	 *            aberration data to be written
	 * @param isColumnVisible
	 *            true if column visible as pre preferences
	 * @throws IOException
	 *             throws IO exception
	 */
	void writeAberration(String[] data, boolean[] isColumnVisible)
			throws IOException
	{
		// Column flags 0 to 6 are read without a length check, so isColumnVisible needs at least
		// seven entries; flags 7 to 13 are optional. data must have an entry at every index whose
		// flag is true.
		NumberFormat nformat = NumberFormat.getInstance(Locale.ENGLISH);
		nformat.setMinimumIntegerDigits(1);
		nformat.setMaximumIntegerDigits(1);

		if (nformat instanceof DecimalFormat)
		{
			((DecimalFormat) nformat).setDecimalSeparatorAlwaysShown(true);
			((DecimalFormat) nformat).applyPattern("0.00E00");
		}
		nformat.setGroupingUsed(false);

		// Aberration
		write("\t\t\t\t\t\t\t<aberration>\n");
		// <chr>
		if (isColumnVisible != null && isColumnVisible[0])
			write("\t\t\t\t\t\t\t\t<chr>" + data[0] + "</chr>\n");
		// <location>
		if (isColumnVisible != null && isColumnVisible[1])
			write("\t\t\t\t\t\t\t\t<location>" + data[1] + "</location>\n");
		// <overlap>
		if (isColumnVisible != null && isColumnVisible[2])
			write("\t\t\t\t\t\t\t\t<overlap>" + data[2] + "</overlap>\n");
		// <cytoband>
		if (isColumnVisible != null && isColumnVisible[3])
			write("\t\t\t\t\t\t\t\t<cytoband>" + data[3] + "</cytoband>\n");
		// <genes>
		if (isColumnVisible != null && isColumnVisible[4])
			write("\t\t\t\t\t\t\t\t<genes>" + data[4] + "</genes>\n");
		// <size>
		if (isColumnVisible != null && isColumnVisible[5])
			write("\t\t\t\t\t\t\t\t<size>" + data[5] + "</size>\n");
		// <rec1>
		if (isColumnVisible != null && isColumnVisible[6])
			write("\t\t\t\t\t\t\t\t<rec1>" + data[6] + "</rec1>\n");
		// <rec2>
		if (isColumnVisible != null && isColumnVisible.length > 7
				&& isColumnVisible[7])
			write("\t\t\t\t\t\t\t\t<rec2>" + data[7] + "</rec2>\n");
		// <rec3>
		if (isColumnVisible != null && isColumnVisible.length > 8
				&& isColumnVisible[8])
			write("\t\t\t\t\t\t\t\t<rec3>" + data[8] + "</rec3>\n");
		// <rec4>
		if (isColumnVisible != null && isColumnVisible.length > 9
				&& isColumnVisible[9])
			write("\t\t\t\t\t\t\t\t<rec4>" + data[9] + "</rec4>\n");
		// <rec5>
		if (isColumnVisible != null && isColumnVisible.length > 10
				&& isColumnVisible[10])
			write("\t\t\t\t\t\t\t\t<rec5>" + data[10] + "</rec5>\n");
		// <rec6>
		if (isColumnVisible != null && isColumnVisible.length > 11
				&& isColumnVisible[11])
			write("\t\t\t\t\t\t\t\t<rec6>" + data[11] + "</rec6>\n");
		// <rec7>
		if (isColumnVisible != null && isColumnVisible.length > 12
				&& isColumnVisible[12])
			write("\t\t\t\t\t\t\t\t<rec7>" + data[12] + "</rec7>\n");
		// <rec8>
		if (isColumnVisible != null && isColumnVisible.length > 13
				&& isColumnVisible[13])
			write("\t\t\t\t\t\t\t\t<rec8>" + data[13] + "</rec8>\n");

		write("\t\t\t\t\t\t\t</aberration>\n");
	}

	/**
	 * Writes over laping percentage to file.
	 * 
	 * @param overlapPercentage
	 *            overlap percentage value to be written to file
	 */
	void writeOverlapPercentage(String overlapPercentage)
	{
		try
		{
			write("\t<overlapPer>\n");
			write("\t\t<title>Overlapping percentage threshold</title>\n");
			write("\t\t<overlapPerData>\n");
			// The value is written as given, without escaping.
			write("\t\t<value>" + overlapPercentage + "</value>\n");
			write("\t\t</overlapPerData>\n");
			write("\t</overlapPer>\n");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes analysis settings as name/value pairs to file.
	 * 
	 * @param sampleName
	 *            sample name shown in the title
	 * @param analysisSettingsMap
	 *            settings to be written
	 * @param message
	 *            optional text appended to the title in brackets
	 */
	void writeAnalysisSettings(String sampleName,
			LinkedHashMap<String, String> analysisSettingsMap, String message)
	{
		try
		{
			// A blank or whitespace-only message adds nothing to the title; otherwise it is shown
			// as " (message)".
			if (message != null && !message.trim().isEmpty())
			{
				message = " (" + message + ")";
			} else
			{
				message = "";
			}
			// Settings are written in the map's insertion order, because LinkedHashMap keeps it.
			write("\t<analysisSettings>\n");
			write("\t\t<title>" + CGHMessages.getMessage(80196)
					+ " : " + sampleName + message + "</title>\n");
			write("\t\t<data>\n");

			if (analysisSettingsMap != null)
			{
				for (String key : analysisSettingsMap.keySet())
				{
					String value = analysisSettingsMap.get(key);
					write("\t\t\t<pair>\n");
					write("\t\t\t\t<name>");
					write(key);
					write("</name>\n");
					write("\t\t\t\t<value>");

					// A null value is shown as "-".
					if (value == null)
						value = "-";

					// "Metric Set Filters:" must match exactly, colon included, while "Sample
					// Name" is compared after trimming.
					if (key.equals("Metric Set Filters:")) {
						value = getMetricSets(value);
					} else if (key.trim().equals("Sample Name")) {
						value = getSampleName(value);
					}
					// Ampersands and angle brackets are escaped after the wrapping, so no escape is
					// split; other characters are written as they are.
					write(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
					write("</value>\n");
					write("\t\t\t</pair>\n");
				}
			}
			write("\t\t</data>\n");
			write("\t</analysisSettings>\n");
		} catch (IOException e)
		{
			objLogger.error("Error while writting free text: ");
			e.printStackTrace();
		}
	}

	/**
	 * Wraps every word of the metric set value that is longer than 24
	 * characters with a new line. Returns the value unchanged if no word
	 * needed wrapping or an error occurred.
	 */
	private String getMetricSets(String value){
		try{
		StringBuilder sb = new StringBuilder();
		// Splitting on a single space turns consecutive spaces into empty words, which are kept,
		// so the spacing survives.
		String [] arr = value.split(" ");
		boolean isBreak = false;
		for(String str:arr){
			if(str!=null && str.length() > 24){
				isBreak = true;
				// Each long word is broken only once; a 60-character word becomes 24 characters, a
				// new line, then the other 36.
				sb.append(str.substring(0,24));
				sb.append("\n");
				sb.append(str.substring(24));
			}else{
				sb.append(str);
			}
			// A trailing space is added after every word, but this text is returned only when at
			// least one word was broken.
			sb.append(" ");
		}

		if(!isBreak){
			// When no word is longer than 24 characters, the original value is returned untouched.
			return value;
		}
		return sb.toString();
		}catch(Exception ex){
			// Any failure falls back to the unwrapped value, so the settings pair is still
			// written.
			objLogger.error("Error while wrapping metric set");
			return value;
		}
	}

	/**
	 * Accommodates long sample names.
	 * This method will return string with new line.
	 * String contain space. Method wil split whole string by space. Once split done
	 * if word have more than 22 characters new line will be added in it .
	 *
	 * @param sampleName
	 * @return String
	 */
	public String getSampleName(String sampleName) {
		StringBuilder sb = new StringBuilder();
		// Same wrapping as getMetricSets but with a 22-character limit; a null sampleName throws
		// here, because there is no catch.
		String[] arr = sampleName.split(" ");
		boolean isBreak = false;
		for(String str:arr)
		{
			// A 30-character word becomes 22 characters, a new line, then 8.
			if(str!=null && str.length() > 22){
				isBreak = true;
				sb.append(str.substring(0,22));
				sb.append("\n");
				sb.append(str.substring(22));
			}else
			{
				sb.append(str);
			}
			sb.append(" ");
		}

		if(!isBreak)
		{
			return sampleName;
		}
		return sb.toString();

	}
	
}
