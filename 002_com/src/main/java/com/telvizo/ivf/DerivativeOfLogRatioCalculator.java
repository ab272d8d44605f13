package com.telvizo.ivf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * The column positions used here are fields inherited from ColumnsIndex, set by the two
 * calculate...Indexs methods before any row is read or written.
 */
public class DerivativeOfLogRatioCalculator extends ColumnsIndex {
	private static Logger log = Logger
			.getLogger(DerivativeOfLogRatioCalculator.class.getName());

	private List<String> systematicNameList;
	private List<Integer> controlTypeList;
	private String fileName;
	private String lineSep = System.lineSeparator();
	private List<Double> rProcessedSignal;
	List<Double> logRatioList;
	double lowcut;
	double highcut;
	private String dlrsd;
	private String dlrsdIsInRange;

	/**
	 * Constructor initialize all objects.
	 * 
	 * @param fileName
	 */
	public DerivativeOfLogRatioCalculator(String fileName) {
		/**
		 * Set each field
		 */
		this.fileName = fileName;
		// These lists are filled in step by addCurrentRow, so one index refers to the same DATA
		// row in every list.
		systematicNameList = new ArrayList<String>();
		controlTypeList = new ArrayList<Integer>();
		rProcessedSignal = new ArrayList<Double>();
		logRatioList = new ArrayList<Double>();
	}

	/**
	 * addCurrentRow() add current line to each associated List (col).
	 * 
	 * @param splittedLine
	 */
	private void addCurrentRow(String[] splittedLine) {
		// Integer.parseInt and Double.parseDouble throw NumberFormatException on non-numeric text,
		// and the reading block in calculate catches only IOException.
		systematicNameList.add(splittedLine[SYSTEMATIC_NAME]);
		controlTypeList.add(Integer.parseInt(splittedLine[CONTROL_TYPE]));
		rProcessedSignal.add(Double.parseDouble(splittedLine[R_PROCESSED_SIGNAL]));
		logRatioList.add(Double.parseDouble(splittedLine[LOG_RATIO]));
	}

	public void calculateColumnsIndexs(String[] splittedLine) {
		SYSTEMATIC_NAME = SingleCellUtil.getIndex(splittedLine, "SystematicName");
		CONTROL_TYPE = SingleCellUtil.getIndex(splittedLine, "ControlType");
		R_PROCESSED_SIGNAL = SingleCellUtil.getIndex(splittedLine, "rProcessedSignal");
		LOG_RATIO = SingleCellUtil.getIndex(splittedLine, "LogRatio");
	}
	
	/**
	 * Returns true only when the DerivativeOfLogRatioSD header is present, since a -1 from
	 * getIndex is treated as not found; the other two positions are stored without being checked.
	 */
	public boolean calculateHeaderIndexs(String[] splittedLine) {
		DLRSD = SingleCellUtil.getIndex(splittedLine, "DerivativeOfLogRatioSD");
		METRIC_LR_SPRED = SingleCellUtil.getIndex(splittedLine,
				"Metric_DerivativeLR_Spread");
		DLRSD_IS_IN_RANGE = SingleCellUtil.getIndex(splittedLine, "Metric_DerivativeLR_Spread_IsInRange");
		if (DLRSD != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * calculate() reads the channel file and collects the DATA rows into the lists.
	 * Then calculates the DerivativeOfLogRatio metric and updates it in the channel file.
	 * If the metric header is missing nothing is calculated; on failure the metric is
	 * removed from the channel file.
	 */
	public void calculate() {
		log.debug("calculate() : Reading channel output file");
		BufferedReader channelFileReader = null;
		boolean isFailed = false;
		String line = null;
		String[] splittedLine = null;
		int currentLineNO = 0;

		/**
		 * Read channel file line by line
		 * and initialize each associated list.
		 */
		try {
			channelFileReader = new BufferedReader(new FileReader(this.fileName));
			while ((line = channelFileReader.readLine()) != null) {
				splittedLine = line.split("\t");
				// Line index 5 holds the metric header names. Without the DLRSD header the method
				// returns and the file is left unchanged.
				if (currentLineNO == 5) {
					if(!calculateHeaderIndexs(splittedLine)) {
						channelFileReader.close();
						return;
					}
				}
				else if (currentLineNO == 9) {
					calculateColumnsIndexs(splittedLine);// SET COLUMN INDEXS OF 'DATA' IN CHANNEL FILE.
				}
				// Only rows after the column-header line whose first field is exactly DATA become
				// part of the lists.
				if (currentLineNO > 9) {
					if (splittedLine[0].equals("DATA")) {
						addCurrentRow(splittedLine);
					}
				}
				currentLineNO++;
			}
		} catch (IOException e) {
			/**
			 * set is failed true.
			 */
			isFailed = true;
			log.error("calculate() : Error occured while reading channel file --> " + new SingleCellException(e));
		} finally {
			try {
				if (channelFileReader != null)
					channelFileReader.close();
			} catch (IOException e) {
				log.error("calculate() : Error occured while closing channel file --> " + new SingleCellException(e));
			}
		}

		try {
			if (!isFailed) {
				/**
				 * calculate new DerivativeOfLogRatio value
				 */
				calculateDerivativeOfLogRatio();

				/**
				 * update DerivativeOfLogRatio new value in channel file.
				 */
				updateDerivativeOfLogRatioInFile();
			}
		} catch (Exception e) {
			isFailed = true;
			log.error("calculate() : Error occured while calculating DerivativeOfLogRatio metric " + " --> "
					+ new SingleCellException(e));
		}
		
		// Reached when reading threw IOException or any step of the calculation or update threw.
		// The metric columns are then dropped from the file.
		if (isFailed) {
			removeDLRSD();
		}
	}

	/**
	 * updateDerivativeOfLogRatioInFile() writes the metric values into the value line of the channel file.
	 */
	public void updateDerivativeOfLogRatioInFile() {
		log.debug("updateDerivativeOfLogRatioInFile() : updating logRationImbalance new value in channel file");
		BufferedReader channelFileReader = null;
		BufferedWriter bufferedWriter = null;
		String line = null;
		String[] splittedLine = null;
		int currentLineNO = 0;
		try {
			File channelFile = new File(this.fileName);
			channelFileReader = new BufferedReader(new FileReader(channelFile));
			// The temporary file sits in the channel file's directory and has the same name that
			// removeDLRSD uses.
			String outputFile = channelFile.getParent() + File.separator + "LOG_RATIO_IMBALANCE.txt";
			File tempFile = new File(outputFile);
			bufferedWriter = new BufferedWriter(new FileWriter(tempFile));

			while ((line = channelFileReader.readLine()) != null) {
				if (currentLineNO == 6) {
					splittedLine = line.split("\t");
					// DLRSD and METRIC_LR_SPRED both receive the same dlrsd string.
					splittedLine = SingleCellUtil.setValue(splittedLine, DLRSD, dlrsd);
					splittedLine = SingleCellUtil.setValue(splittedLine, METRIC_LR_SPRED, dlrsd);
					splittedLine = SingleCellUtil.setValue(splittedLine, DLRSD_IS_IN_RANGE, dlrsdIsInRange);
					line = SingleCellUtil.combineLine(splittedLine);
				}
				bufferedWriter.write(line + lineSep);
				currentLineNO++;
			}
			bufferedWriter.flush();
			bufferedWriter.close();
			channelFileReader.close();
			log.debug("updateDerivativeOfLogRatioInFile() : renaming temp file with original file name");
			// The original is deleted before renaming because File.renameTo is not guaranteed to
			// replace an existing file. If renaming returns false, FileUtils.moveFile is tried
			// instead.
			boolean deleteStatus=channelFile.delete();
			try{if(!deleteStatus) {log.warn("Singlecell file was not deleted first time : " + channelFile.getAbsolutePath());  FileUtils.forceDelete(channelFile);	} 
			Thread.sleep(500);
			} catch (Exception e) {e.printStackTrace();}
			if(!tempFile.renameTo(channelFile)){
				try{FileUtils.moveFile(tempFile, channelFile);} catch(Exception e) {e.printStackTrace();log.error(e);}
			}
		} catch (IOException e) {
			// IOExceptions here are logged only and are not rethrown, so calculate does not fall
			// back to removeDLRSD for them.
			log.error("updateDerivativeOfLogRatioInFile() : Error occured while updating channel file --> "
					+ new SingleCellException(e));
		}
	}

	/**
	 * calculateDerivativeOfLogRatio()
	 */
	public void calculateDerivativeOfLogRatio() {
		// Builds the identity list 0..n-1, where n is the number of DATA rows. Only the size of
		// rProcessedSignal is used, so rowIndex equals i in the loop below.
		List<Long> rowIndexList = new ArrayList<Long>(rProcessedSignal.size());
		for(long i = 0; i < rProcessedSignal.size(); i++) {
			rowIndexList.add((int)i, i);
		}
		/**
		 * CLEAR R_PROCESSED_SIGNAL LIST.
		 */
		rProcessedSignal.clear();
		/**
		 * TEMP VARIABLES AND OBJECTS.
		 */
		List<Long> sortedRowIndexList = new ArrayList<Long>();
		List<String> sortedOutAndProbeList = new ArrayList<String>();
		List<String> outliersNameList = new ArrayList<String>();
		long rowIndex = 0;
		String outAndProb = "";
		int indexOfColon = 0;
		int rIndex = 0;
		
		for(long i = 0; i < rowIndexList.size(); i++) {
			rowIndex = rowIndexList.get((int)i).longValue();
			if (controlTypeList.get((int)rowIndex).intValue() == 0) {
				indexOfColon = systematicNameList.get((int)i).indexOf(':');
				// The name needs a colon after its first character. Names without one go to
				// outliersNameList and are left out of the derivative.
				if (indexOfColon > 0) {
					rIndex = systematicNameList.get((int)i).indexOf('_');
					if (rIndex > 0) {
						// The text from position 3 up to the first underscore is compared with UN,
						// and matching probes are skipped. Names with a colon but no underscore
						// are always kept.
						String s = systematicNameList.get((int)i).substring(3, rIndex);
						if (!s.equalsIgnoreCase("UN")) {
							// The row index is appended after '=' so it survives sorting by name.
							// For example, an entry ending in =7 points back to DATA row 7.
							outAndProb = systematicNameList.get((int)i) + "=" + rowIndex;
							sortedOutAndProbeList.add(outAndProb);
						}
					}else{
						outAndProb = systematicNameList.get((int)i) + "=" + rowIndex;
						sortedOutAndProbeList.add(outAndProb);
					}
				}else {
					outliersNameList.add(systematicNameList.get((int)i));
				}
			}
		}
		/**
		 * CLEAR SYSTEMATIC NAME AND CONTROL TYPE LISTS.
		 */
		systematicNameList.clear();
		controlTypeList.clear();
		
		/**
		 * sort list of systematicname=rowIndex
		 */
		Collections.sort(sortedOutAndProbeList, new ChromosomeWithProbeSorter());
		/**
		 * collect the row indexes in sorted order
		 */
		for (String s : sortedOutAndProbeList) {
			// Splits at the first '=' and parses the rest back into the original row index.
			int indexOfEqualSign = s.indexOf('=');
			String rId = s.substring(indexOfEqualSign + 1);
			rowIndex = Long.parseLong(rId);
			sortedRowIndexList.add(rowIndex);
		}
		/**
		 * differences of consecutive log2 ratios.
		 */
		List<Double> derivativeOfLogRatioList = new ArrayList<Double>();
		// Starts at 1, so n sorted probes give n-1 differences, and fewer than two probes give
		// none.
		for(long c = 1; c < sortedRowIndexList.size(); c++) {
			double d0=0;
			double d1=0;
			double d2=0;
			// Dividing by log10(2) turns a base-10 log into base 2. For example, a LogRatio of
			// 0.30103 becomes 1.0, so with a previous value of 0 the difference is 1.0.
			d0=logRatioList.get(sortedRowIndexList.get((int)c).intValue()) / Math.log10(2);
			d1=logRatioList.get(sortedRowIndexList.get((int)c - 1).intValue());
			d2=(d1/Math.log10(2));
			d2=d0 - d2;
			derivativeOfLogRatioList.add(d2);
		}
		sortedRowIndexList.clear();
		logRatioList.clear();
		FilterByIQR(derivativeOfLogRatioList);
		// Divides by 1.35 because the IQR of a normal distribution is about 1.35 sigma. Divides by
		// sqrt(2) because a difference of two independent values has twice the variance. Example:
		// lowcut -0.27 and highcut 0.27 give 0.54/1.35 = 0.4, and 0.4/1.41421 gives 0.282843.
		double d= ((highcut - lowcut) / 1.35);
		d= d/Math.sqrt(2);
		// Rounds to six decimals with half-even rounding. A NaN or infinite d makes
		// BigDecimal.valueOf throw, which calculate catches.
		dlrsd = (BigDecimal.valueOf(d).setScale(6, BigDecimal.ROUND_HALF_EVEN) + "");
		// Values up to and including 0.30 are flagged in range as "1"; anything larger gets "0".
		if( d > 0.30) {
			dlrsdIsInRange="0";
		}else {
			dlrsdIsInRange="1";
		}
	}
	
	/**
	 * Sorts the list and stores the values at positions size/4 and 3*size/4 in lowcut and highcut.
	 * For example, ten values give sorted[2] and sorted[7].
	 */
	private void FilterByIQR(List<Double> derivativeOfLogRatioList) {
		// lower and upper quartile of the sorted values
		Collections.sort(derivativeOfLogRatioList);
		long frmidx=derivativeOfLogRatioList.size()/4;
		// The long cast keeps 3*size from overflowing int.
		long toidx=((long)3*derivativeOfLogRatioList.size())/4;
		double indfrm=(double)frmidx;
		double indto=(double)toidx;
		long frmfrcidx=(long)Math.floor(indfrm);
		long tofrcidx=frmfrcidx + 1;
		long frmfrcidx2=(long)Math.floor(indto);
		long tofrcidx2=frmfrcidx2 + 1;
		// indfrm and indto are whole numbers, so v1 and v3 get weight 1 and v2 and v4 get weight
		// 0. The next element is still read, so fewer than five values throw
		// IndexOutOfBoundsException.
		double v1=(1-(indfrm-frmfrcidx))*derivativeOfLogRatioList.get((int)frmfrcidx);
		double v2=(1-(tofrcidx-indfrm))*derivativeOfLogRatioList.get((int)tofrcidx);
		double v3=(1-(indto-frmfrcidx2))*derivativeOfLogRatioList.get((int)frmfrcidx2);
		double v4=(1-(tofrcidx2-indto))*derivativeOfLogRatioList.get((int)tofrcidx2);;
		 
		double lowcut=v1+v2;
		double highcut= v3+v4;
		this.lowcut=lowcut;
		this.highcut=highcut;
	}

	/**
	 * cleanUp() set null for each list.
	 */
	public void cleanUp() {
		// After this the lists are null, so a later calculate would throw NullPointerException
		// when it adds a row.
		systematicNameList.clear();
		controlTypeList.clear();
		rProcessedSignal.clear();
		logRatioList.clear();
		systematicNameList = null;
		controlTypeList = null;
		rProcessedSignal = null;
		logRatioList = null;
	}

	/**
	 * removeDLRSD() function removes the DerivativeOfLogRatio metric from channel file.
	 * This function invokes in case of any error occurs in calculation and then reading output then it removes the header and its value from channel file
	 */
	private void removeDLRSD() {
		log.debug("removeDLRSD() : removing DLRSD metric from channel file");
		log.error("Calculation of DerivativeOfLogRatio metric is failed,"
				+ " Hence setting this metric value as NA");
		BufferedReader channelFileReader = null;
		BufferedWriter bufferedWriter = null;
		String line = null;
		String[] splittedLine = null;
		int currentLineNO = 0;
		try {
			File channelFile = new File(fileName);
			channelFileReader = new BufferedReader(new FileReader(channelFile));
			String outputFile = channelFile.getParent() + File.separator
					+ "LOG_RATIO_IMBALANCE.txt";
			File tempFile = new File(outputFile);
			bufferedWriter = new BufferedWriter(new FileWriter(tempFile));

			while ((line = channelFileReader.readLine()) != null) {
				// Both the header line and the value line lose the same three positions, so the
				// two lines stay aligned.
				if (currentLineNO == 5 || currentLineNO == 6) {
					splittedLine = line.split("\t");
					line = removeColumnsAndCombineLine(splittedLine, DLRSD, METRIC_LR_SPRED, DLRSD_IS_IN_RANGE);
				}
				bufferedWriter.write(line + lineSep);
				currentLineNO++;
			}
			bufferedWriter.flush();
			bufferedWriter.close();
			channelFileReader.close();
			log.debug("removeDLRSD() : renaming temp file with original file name");
			// The results of delete and renameTo are not checked here.
			channelFile.delete();
			tempFile.renameTo(channelFile);
		} catch (IOException e) {
			log.error("removeDLRSD() : Error occured while updating channel file --> "
					+ new SingleCellException(e));
		}
	}

	public static String removeAndCombineLine(String[] splittedLine, int DLRSD_INDEX) {
		StringBuilder str = new StringBuilder();
		for(int i = 0; i < splittedLine.length; i++) {
			// Each kept field gets a trailing tab, so the rebuilt line ends with a tab.
			if(DLRSD_INDEX != i) str.append(splittedLine[i] + "\t");
		}
		return str.toString();
	}

	private static String removeColumnsAndCombineLine(String[] splittedLine, int... indexes) {
		StringBuilder str = new StringBuilder();
		for(int i = 0; i < splittedLine.length; i++) {
			boolean keep = true;
			for(int index : indexes) {
				// An index of -1 never matches, so a metric column that was not found is simply
				// kept.
				if(index == i) keep = false;
			}
			if(keep) str.append(splittedLine[i] + "\t");
		}
		return str.toString();
	}
}
