package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Exports the chosen attributes of the chosen arrays to a tab-delimited file: one header row, then
 * one row per array found.
 */
public class WExportArrayAttributes extends Worker {

	static Logger logger = Logger.getLogger(WExportArrayAttributes.class
			.getName());

	String DELIMITER = "\t";

	String NEW_LINE = "\n";

	/**
	 * An instance of the workspace
	 */
	private WorkSpace ws;

	private ArrayList arrayIdList = null;

	private ArrayList attribList = null;

	private String filePath;

	public WExportArrayAttributes() {
		// To get the instance of workspace
		ws = WorkSpace.getInstance();

		arrayIdList = (ArrayList) ws.get(CGHWorkspaceKeys.ARRAYS_FOR_EXPORT_ATTRIBUTES);
		// Get Attribute list
		attribList = (ArrayList) ws.get(CGHWorkspaceKeys.ATTRIBUTES_FOR_EXPORT);
		// removing Array ID attribute from export
		if (attribList != null) {
			// Array ID is always written as the first column, so it is dropped here to avoid a
			// repeated column. This changes the list kept in the workspace.
			attribList.remove("Array ID");
		}

		// Get File Path
		filePath = (String) ws.get(CGHWorkspaceKeys.EXPORT_ARRAY_ATTRIB_FILEPATH);

	}


	@Override
	public boolean doJob() {

		LinkedHashMap<String, String[]> arrayIDvsAttribVals = populateMap();

		boolean isDataWritten = writeDataToFile(arrayIDvsAttribVals);

		if (!isDataWritten) {
			errorCode = 1013;
			return false;
		}

		File fileToBeWritten = new File(filePath);
		String[] args = { fileToBeWritten.getName() };
		String msg = CGHMessages.getMessage(CGHMessages
				.getPattern(31040,
						args));
		CGHJOptionPane.showMessageDialog(CGHUIManager
				.getParentComponent(), msg, CGHMessages
				.getMessage(6131),
				JOptionPane.INFORMATION_MESSAGE);

		return true;
	}

	/**
	 * Method to populate the map from which the data is written to file
	 * 
	 * @return map of array ID to its attribute values
	 */
	private LinkedHashMap<String, String[]> populateMap() {

		LinkedHashMap<String, String[]> arrayIDvsAttribVals = new LinkedHashMap<String, String[]>();

		// To get all the MicroArray objects
		MicroArrays arrays = ws.getMicroArrays();

		MicroArray microArray = null;
		String[] attribArr = null;
		String attribute = null;

		// IDs with no microarray are skipped, and the LinkedHashMap keeps the rest in the order of
		// the selection list.
		for (int idx = 0; idx < arrayIdList.size(); idx++) {
			attribArr = new String[attribList.size()];

			// For the current ID-microarray object
			microArray = arrays.getMicroArrayByID((String) arrayIdList
					.get(idx));

			if (microArray != null) {
				for (int i = 0; i < attribList.size(); i++) {
					attribute = (String) attribList.get(i);
					attribArr[i] = microArray.getAttribute(attribute);
					/*
					 * To ensure that reference Names are written instead of ID
					 * for Green Sample and Red Sample attr.
					 */
					if (attribArr[i] != null
							&& (attribute.equals("Green Sample") || attribute
									.equals("Red Sample"))) {
						// The sample attributes hold IDs and are written as their genotype
						// reference names.
						attribArr[i] = CGHUtil.getGenotypesReferenceNameForId(attribArr[i]);
					}
					/*
					 * To ensure that null values are not displayed in view
					 * report interface and correspondingly in exporting part.
					 */
					if (attribArr[i] == null) {
						// Missing values become empty strings so that a null is never written as
						// the text "null".
						attribArr[i] = "";
					}
				}
				arrayIDvsAttribVals.put(arrayIdList.get(idx).toString(),
						attribArr);
			}

		}

		return arrayIDvsAttribVals;

	}

	/**
	 * Method to write data collected to specified file
	 * 
	 * @param arrayIDvsAttribVals
	 *            :collection of info to be written
	 * @return boolean : whether the write operation was successful.
	 */
	private boolean writeDataToFile(
			LinkedHashMap<String, String[]> arrayIDvsAttribVals) {

		StringBuilder str;
		String fileRow;
		BufferedWriter fr = null;

		try {

			/* -- Section: Writing the Column headers -- */

			fr = new BufferedWriter(new FileWriter(filePath));
			logger.debug("file path for export is: " + filePath);

			str = new StringBuilder();
			str.append("Array ID");
			for (int i = 0; i < attribList.size(); i++) {
				// The column order must match the order in which populateMap fills each attribArr.
				str.append(DELIMITER + attribList.get(i));
			}
			str.append(NEW_LINE);
			fr.write(str.toString());
			fr.flush();

			String[] arrayIdArr = null;
			MicroArrays arrays;
			String[] attribArr;

			// To get the ordered set of array IDs
			Set set = arrayIDvsAttribVals.keySet();

			// To get the Array Ids
			arrayIdArr = (String[]) set.toArray(new String[] {});

			// To get all the MicroArray objects
			arrays = ws.getMicroArrays();

			// Write Array ID with corresponding attribute values.
			for (int idx = 0; idx < arrayIdArr.length; idx++) {
				attribArr = arrayIDvsAttribVals
						.get(arrayIdArr[idx]);
				str = new StringBuilder();
				// The bar code is written manually in the first column.
				str.append(arrays.getMicroArrayByID(
						arrayIdArr[idx].toString()).getBarCode());

				// Write other attributes one after another.
				for (int i = 0; i < attribArr.length; i++) {
					str.append(DELIMITER + attribArr[i]);
				}
				// Each data row ends with a tab before the newline, which the header row doesn't.
				str.append(DELIMITER + NEW_LINE);
				fr.write(str.toString());
				fr.flush();
			}

		} catch (IOException ex) {
			logger.error(ex);
			return false;
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				// ignore exception
			}

		}
		return true;
	}

}
