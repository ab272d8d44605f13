package com.telvizo.sampleutility.application.worker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.log4j.Logger;

/**
 * Wrapper class around BufferedReader to read tab separated file and
 * Microsoft Excel Sheet for Sample Annotation File
 * 
 */
public class SAFFileReader {

	/**
	 * logging
	 */
	static Logger logger = Logger.getLogger(SAFFileReader.class.getName());
	
	/**
	 * actual reader
	 */
	private BufferedReader br = null;
	
	/**
	 * flag to indicate whether it is Excel file
	 */
	private boolean isXLS = false;
	
	/**
	 * Excel sheet
	 */
	private Sheet sheet = null;

	/**
	 * counter for current row number
	 */
	private int rowCnt;
	
	/**
	 * contains total number of rows for xls file
	 */
	private int totalRows;

		/**
	 * Constructor
	 * 
	 * @param fileName
	 * @throws IOException
	 */
	public SAFFileReader(String fileName) throws IOException {
		// The suffix check ignores case, so ".XLS" also opens as a workbook; every other name is
		// read as tab-separated text.
		if (fileName.toLowerCase().endsWith(".xls")) {
			isXLS = true;
			try {
				Workbook wb = Workbook.getWorkbook(new File(fileName));
				if (wb.getNumberOfSheets() == 0) {
					throw new IOException("No sheets available in given xls file.");
				}
				// Only the first sheet is read; any other sheets are ignored.
				sheet = wb.getSheet(0);
				if (sheet == null) {
					throw new IOException("Invalid xls file.");
				}
				totalRows = sheet.getRows();
			} catch (BiffException e) {
				// A malformed workbook is only printed here; the reader is then left with no sheet
				// and readLine returns null at once.
				e.printStackTrace();
			}
		} else {
			isXLS = false;
			br = new BufferedReader(new FileReader(fileName));
		}
	}
	
	/**
	 * Reads line from file.
	 * 
	 * @return the next line, with xls cells joined by tabs, or null at the end
	 * @throws IOException
	 */
	public String readLine() throws IOException {
		if (!isXLS && br != null) {
			return br.readLine();			
		}
		else if (isXLS && sheet != null) {
			// Rows are read in order, one per call, until getRows() is reached.
			if (rowCnt < totalRows) {
				Cell[] cellData = sheet.getRow(rowCnt++);
				String line = "";
				for (int i = 0; i < cellData.length; i++) {
					// Cells are joined with tabs so a workbook row looks like a line of the text
					// format, e.g. cells A, B, C give "A\tB\tC".
					line += cellData[i].getContents();
					if (i < cellData.length - 1) {
						line += "\t";
					}
				}
				return line;
			}
		}
		return null;
	}

	/**
	 * closes underlying streams or workbook.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		if (!isXLS && br != null) {
			br.close();
		}
		else if (isXLS) {
			//no need to do anything for workbook as it closes automatically
		}
	}
}
