package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Filter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The CustomBufferedWriter is the base class of the export writers. It has
 * the common functions
 */
public abstract class CustomBufferedWriter
{

	/** end of line char. */
	public static final String NEW_LINE_CHAR = "\n";

	/** tab char. */
	public static final String TAB = "\t";

	/** BufferedWriter object. */
	protected BufferedWriter out;

	/** whether the output is PDF. */
	protected boolean isOutPDF = false;

	/** whether we have abrs (errors in the array). */
	protected boolean isAnyAbr;

	/** whether we have SNPs (errors in the array). */
	protected boolean isAnySNP;

	
	/** whether we have abr filter. */
	protected boolean isAbrFilter = AberrationResults.isAberrationFilterApplied;
	
	/** whether we have abr crossing penetrance filter. */
	protected boolean isPenetranceFilter = false;

	/** interval counter. */
	protected int intervalCnt = 1;

	/** separator string. */
	protected String seperator = ":";

	/**
	 * constructor for subclass. It opens no stream.
	 */
	public CustomBufferedWriter()
	{
	}

	/**
	 * Close the Bufferedwriter
	 *
	 * @throws IOException
	 */
	public void close() throws IOException
	{
		// Throws NullPointerException when the stream was never opened, as with the no-argument
		// constructor or flag false.
		out.close();
	}

	/**
	 * Subclass calls this constructor with some default filename. It also
	 * updates the abrFilter and penetranceFilter properties from the aberration
	 * filter stored in the WorkSpace.
	 *
	 * @param defautFile
	 *            the default file name
	 * @throws IOException
	 */
	public CustomBufferedWriter(String defautFile) throws IOException
	{

		// Creates or truncates the file and writes UTF-8 whatever the platform default encoding
		// is.
		out = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(defautFile), "UTF8"));
		// A missing or blank filter id leaves both filter flags at their field defaults.
		String abrFilterId = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);
		if (abrFilterId != null && abrFilterId.trim().length() > 0)
		{
			// An id that matches no filter also leaves the flags unchanged.
			Filter abrFil = WorkSpace.getInstance().getFilters()
					.getFilterById(abrFilterId);
			if (abrFil != null)
			{
				// Set only when the filter is found; the field default comes from
				// AberrationResults.
				isAbrFilter = true;
				Condition offCen = abrFil.getConditions()
						.getConditionByOperandName("percentPenetrance");
				if (offCen != null)
				{
					try
					{
						// Only a nonzero integer penetrance marks the filter; "0", a non-number or
						// a missing condition leaves it false.
						int per = Integer.parseInt(offCen.getValue());
						if (per != 0)
						{
							isPenetranceFilter = true;
						}
					}
					catch (NumberFormatException e)
					{
						// do nothing
					}
				}
			}
		}

	}

	/**
	 * constructor only provide a way to set outstream.
	 *
	 * @param defautFile
	 *            the file name
	 * @param flag
	 *            whether to write to outputstream
	 * @throws IOException
	 */
	public CustomBufferedWriter(String defautFile, boolean flag)
			throws IOException
	{
		// With flag false no stream is opened and the filter flags are not read, so write and
		// close fail until a subclass sets out.
		if (flag)
		{
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(defautFile), "UTF8"));
		}
	}

	/**
	 * write a string
	 *
	 * @param str
	 *            the desired string to write
	 * @throws IOException
	 */
	public void write(String str) throws IOException
	{
		out.write(str);
	}
	
	/**
	 * write title node.
	 *
	 * @param fileName
	 *            the file name
	 * @throws IOException
	 */
	abstract void writeTitle(String fileName) throws IOException;

	/**
	 * Write the settings
	 *
	 * @param inTable
	 *            its a hashMap , contains the settings and corresponding values
	 * @throws IOException
	 */
	abstract void writeSetting(HashMap<String, String> inTable)
			throws IOException;

	/**
	 * Write the parameter table.
	 *
	 * @param inTable
	 *            the in table
	 * @throws IOException
	 */
	abstract void writeParameter(HashMap<String, String> inTable)
			throws IOException;

	/**
	 * Write the arrayName
	 *
	 * @param inTable
	 *            the array info
	 * @param chTable
	 *            the channel info
	 * @throws IOException
	 */
	abstract void writeArrayName(String inTable, String chTable)
			throws IOException;

	/**
	 * set a new stream.
	 *
	 * @param fileName
	 *            the file name
	 * @param charSet
	 *            the character set
	 * @throws IOException
	 */
	abstract void setNewStream(String fileName, String charSet)
			throws IOException;

	/**
	 * Write the header row
	 *
	 * @param colNames
	 *            header colnames
	 * @throws IOException
	 *             an exception
	 */
	abstract void writeHeader(String[] colNames) throws IOException;

	/**
	 * Write a single row of aberration
	 *
	 * @param colNames
	 *            the col names
	 * @throws IOException
	 */
	abstract void writeAberration(String[] colNames) throws IOException;

	/**
	 * the rest of SNPwriter methords.
	 *
	 * @param inTable
	 *            a string table
	 * @throws IOException
	 */
	abstract void snp_writeSetting(HashMap<String, String> inTable)
			throws IOException;

	/** Snp_write arr name. */
	abstract void snp_writeArrayName(String inTable, String chTable)
			throws IOException;

	/**
	 * Snp_close.
	 *
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	abstract void snp_close() throws IOException;

	/**
	 * Snp_write interval.
	 *
	 * @param colNames
	 *            the interval values
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	abstract void snp_writeInterval(String[] colNames) throws IOException;

	/**
	 * Flushes the output.
	 */
	abstract void flush();

	/**
	 * Checks if is any abr.
	 *
	 * @return true, if is any abr
	 */
	public boolean isAnyAbr()
	{
		return isAnyAbr;
	}

	/**
	 * Checks if is any snp.
	 *
	 * @return true, if is any snp
	 */
	public boolean isAnySNP()
	{
		return isAnySNP;
	}

	/**
	 * Sets the any abr.
	 */
	abstract void setAnyAbr(boolean anyAbr);

	/**
	 * Sets the any snp.
	 */
	abstract void setAnySNP(boolean anySNP);

	/**
	 * Sets the seperator.
	 *
	 * @param seperator2
	 *            the new seperator
	 */
	public void setSeperator(String seperator2)
	{
		// Null falls back to the default ":", so the separator is never null.
		if (seperator2 == null)
		{
			seperator = ":";
		}
		else
		{
			seperator = seperator2;
		}

	}

	/**
	 * Write the end of the aberrations and chromosome.
	 *
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	abstract void writeEndAberrationsAndChromosome() throws IOException;

	/**
	 * Close without tag.
	 *
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	abstract void closeWithoutTag() throws IOException;

	/**
	 * Write chromosomes element.
	 *
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public abstract void writeChromosomesElement() throws IOException;

	/**
	 * Write a single specified row of aberration.
	 *
	 * @param colNames
	 *            the col names
	 * @param printAll
	 *            the print all
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	abstract void writeAberration(String[] colNames, boolean printAll)
			throws IOException;

}
