package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Filter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

/**
 * 
 * The class <code>CustomBufferedWriter</code> for writing the output into the file
 * 
 */
public abstract class CustomBufferedWriter {
	
	/**
	 * NEW_LINE_CHAR static final string for new line.
	 */
	public static final String NEW_LINE_CHAR = "\n";
	
	/**
	 * TAB static final string for Tab
	 */
	public static final String TAB = "\t";
	
	/**
	 * BufferedWriter object
	 */
	protected BufferedWriter out;
	
	/**
	 * output to the PDF or not
	 */
	protected boolean isOutPDF = false;
	
	/**
	 * Any Aberration or Allele Found in this experiment.
	 */
	protected boolean isAnyAbr;
	
	/**
	 * Any SNP in this experiment.
	 */
	protected boolean isAnySNP;
	
	/**
	 * Any aberration filter  in this experiment.
	 */
	protected boolean isAbrFilter = AberrationResults.isAberrationFilterApplied;
	
	/**
	 * Any penetrance filter in this experiment.
	 */
	protected boolean isPenetranceFilter = false;
	
	/**
	 * Current interval count
	 */
	protected int intervalCnt = 1;
	
	/**
	 * seperator like : Filename:Genome
	 */
	protected String seperator = ":";

	/**
	 * Default constructor
	 */
	public CustomBufferedWriter() {
	}

	/**
	 * Constructor with a Writer
	 * 
	 * @param out
	 */
	public CustomBufferedWriter(Writer out) {
		this.out = new BufferedWriter(out);
		// Workspace key 602 holds the id of the active filter; a blank or unknown id leaves
		// isAbrFilter at its static default.
		String filterId = (String) WorkSpace.getInstance().get(602);

		if (filterId != null && filterId.trim().length() > 0) {
			Filter filterObj = WorkSpace.getInstance().getFilters()
					.getFilterById(filterId);

			if (filterObj != null) {
				// Any existing filter counts as an aberration filter; penetrance is set only when
				// the filter has a percentPenetrance condition.
				isAbrFilter = true;
				Condition condObj = filterObj.getConditions()
						.getConditionByOperandName("percentPenetrance");
				if (condObj != null) {
					try {
						// A nonzero integer value enables the penetrance filter; a value that is
						// not an integer, such as "12.5" or null, turns it off.
						if (Integer.parseInt(condObj.getValue()) != 0) {
							isPenetranceFilter = true;
						} else {
							isPenetranceFilter = false;
						}

					} catch (NumberFormatException excep) {
						isPenetranceFilter = false;
					}

				}
			}
		}
	}

	/**
	 * Closes the stream, flushing it first. 
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		out.close();
	}

	/**
	 * @param fileName
	 * @throws IOException
	 */
	public CustomBufferedWriter(String fileName) throws IOException {
		// The file is opened through FileWriter, so an existing file is overwritten and the
		// platform default encoding is used.
		this(new FileWriter(fileName));
	}

	/**
	 * @param s
	 * @throws IOException
	 */
	public void write(String s) throws IOException {
		out.write(s);
	}

	/**
	 * @param title
	 * @throws java.io.IOException
	 */
	abstract void writeTitle(String title) throws java.io.IOException;

	/**
	 * @param setting
	 * @throws java.io.IOException
	 */
	abstract void writeSetting(HashMap<String, String> setting)
			throws java.io.IOException;

	/**
	 * @param parameter
	 * @throws java.io.IOException
	 */
	abstract void writeParameter(HashMap<String, String> parameter)
			throws java.io.IOException;

	/**
	 * @param arrayName
	 * @param arrayType
	 * @throws java.io.IOException
	 */
	abstract void writeArrayName(String arrayName, String arrayType)
			throws java.io.IOException;

	/**
	 * @param folderPath
	 * @param arrayName
	 * @throws java.io.IOException
	 */
	abstract void setNewStream(String folderPath, String arrayName)
			throws IOException;

	/**
	 * @param headerName
	 * @throws java.io.IOException
	 */
	abstract void writeHeader(String[] headerName) throws java.io.IOException;

	/**
	 * @param aberrationResult
	 * @throws java.io.IOException
	 */
	abstract void writeAberration(String[] aberrationResult)
			throws java.io.IOException;

	/**
	 * @param setting
	 * @throws java.io.IOException
	 */
	abstract void snp_writeSetting(HashMap<String, String> setting)
			throws java.io.IOException;

	/**
	 * @param arrayName
	 * @param arrayType
	 * @throws java.io.IOException
	 */
	abstract void snp_writeArrayName(String arrayName, String arrayType)
			throws java.io.IOException;

	/**
	 * @throws java.io.IOException
	 */
	abstract void snp_close() throws java.io.IOException;

	/**
	 * @param l_emptyString
	 * @throws java.io.IOException
	 */
	abstract void snp_writeInterval(String[] l_emptyString)
			throws java.io.IOException;

	abstract void flush();

	/**
	 * @return whether any aberration was found
	 */
	public boolean isAnyAbr() {
		return this.isAnyAbr;
	}

	/**
	 * @return whether any SNP was found
	 */
	public boolean isAnySNP() {
		return this.isAnySNP;
	}

	/**
	 * @param isAnyAbr
	 */
	abstract void setAnyAbr(boolean isAnyAbr);

	/**
	 * @param isAnySNP
	 */
	abstract void setAnySNP(boolean isAnySNP);

	/**
	 * A null separator falls back to ":".
	 */
	public void setSeperator(String seperator) {
		if (seperator == null) {
			this.seperator = ":";
		} else {
			this.seperator = seperator;
		}
	}

	abstract void writeEndAberrationsAndChromosome() throws IOException;

	abstract void closeWithoutTag() throws IOException;

	public abstract void WriteChromosomesElement() throws IOException;

	abstract void writeAberration(String[] array, boolean isChrError)
			throws IOException;
}
