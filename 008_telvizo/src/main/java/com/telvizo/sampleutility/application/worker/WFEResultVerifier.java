/*
 * Checks the feature-extraction result XML for each image path held in the workspace and records
 * per-array statuses for later workers. doJob splits the image list and builds each XML path with
 * getImageNameOut and getXMLLocPath. It passes each existing file to parseFileAndAddArrayIDs,
 * which walks FEProjectResults/Extraction/Arrays, fills the shared status map through add2map,
 * collects ge1-protocol extraction names and gathers failure messages into errList, using
 * int4String to turn status words into codes. isOPSameAsImage must be set before getXMLLocPath
 * runs. errList and dotCount are instance fields and keep growing over the worker's life.
 */
package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class validates the FE results.
 * 
 */
public class WFEResultVerifier extends Worker
{
	/**
	 * Workspace singleton fetched once, when the worker is constructed, and shared by doJob and
	 * the helpers.
	 */
	WorkSpace ws = WorkSpace.getInstance();

	private static Logger objLogger = Logger.getLogger(WFEResultVerifier.class.getName());

	/**
	 * All three arrays hold the same three words, so printResultMessageStrings prints any message
	 * whose Status is exactly Success, Warning or Error, whatever the array's own status; indexOf
	 * makes that match case-sensitive.
	 */
	private static String[] ON_SUCCESS = new String[] { "Success", "Warning", "Error" };
	private static String[] ON_WARNING = new String[] { "Success", "Warning", "Error" };
	private static String[] ON_ERROR = new String[] { "Success", "Warning", "Error" };

	/**
	 * Distinct failure messages from extractions with status code 2; nothing here clears it, so
	 * the print after each image repeats messages gathered from earlier images.
	 */
	private ArrayList<String> errList = new ArrayList<String>();

	/**
	 * Written at the start of doJob and read only by getXMLLocPath to choose the XML folder.
	 */
	private boolean isOPSameAsImage = false;
	
	/**
	 * Starts at -1 so the first printed result gets no trailing dots; each later printed result
	 * gets one dot more than the last.
	 */
	int dotCount = -1;

	/**
	 * Method that should be overidden when any processing action needs to be
	 * executed.
	 * 
	 * @return boolean returns true on successfully execution
	 */
	public boolean doJob()
	{
		boolean bStatus = true;

		// flag telling whether the output lies next to the image
		Object outputSameAsImage = ws.get(CGHWorkspaceKeys.OP_LOCATION_SAME_AS_IMAGE);

		// A missing key or a false value both fall back to the configured output folder.
		if (outputSameAsImage != null && (Boolean) outputSameAsImage)
		{
			isOPSameAsImage = true;
		}
		else
		{
			isOPSameAsImage = false;
		}

		// '|' separated list of image file paths
		String filePaths = (String) ws.get(500013);

		// A null or empty list skips all checks and workspace writes, and doJob returns true.
		if (filePaths != null && filePaths.length() > 0)
		{
			// create the hashmap for storing the arraysIDs and their status.
			HashMap<String, Integer> hmpArrStatus = new HashMap<String, Integer>();
			// Names of extractions whose protocol starts with ge1, published to the workspace for
			// later workers.
			ArrayList<String> oneColorArray = new ArrayList<String>();
			// Output names whose XML lists an array with no generated text file; any entry makes
			// doJob fail.
			ArrayList<String> oTxtFileErrList = new ArrayList<String>();


			StringTokenizer tokenizer = new StringTokenizer(filePaths, "|");

			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();

				// For example "C:\scans\img_H.tif" gives "img_H".
				String outputFilePath = getImageNameOut(token);

				String xmlPath = getXMLLocPath(token);

				// Drops a trailing _H or _L in either case so paired images share one XML, e.g.
				// "img_H" becomes "img" and the file read is "img.xml".
				if (outputFilePath.toUpperCase().endsWith("_H") || outputFilePath.toUpperCase().endsWith("_L"))
				{
					outputFilePath = outputFilePath.substring(0, outputFilePath.lastIndexOf("_"));
				}

				File txtFile = new File(xmlPath + outputFilePath + ".xml");

				if (txtFile.exists())
				{

					try
					{

						// Parsing also fills hmpArrStatus, oneColorArray and errList as side
						// effects.
						boolean isTxtFilePresent = parseFileAndAddArrayIDs(txtFile, hmpArrStatus, oneColorArray);

						if (!isTxtFilePresent){
							objLogger.error("No text output generated for image: " + outputFilePath);
							oTxtFileErrList.add(outputFilePath);
						}

						// Printing the collected errors.
						if (errList.size() > 0)
						{
							// Errors are printed after every file, not once at the end.
							CGHUtil.setProgressMessage("<HTML><B>Errors:</B></HTML>", 3);
							for (int i = 0; i < errList.size(); i++)
							{
								CGHUtil.setProgressMessage("    - " + errList.get(i), 3);
							}

						}

						CGHUtil.setProgressMessage("FE Verifier Msg: ----------------------------------------------------------------------------------", 3);

					}
					catch (Exception e)
					{
						// A parse failure is logged and the job is marked as failed.
						objLogger.error(new CGHException(1000, e));
						// A failure in one file sets the result to false but the loop still checks
						// the remaining images.
						bStatus = false;
					}
				}
				else
				{
					// A missing XML is reported and fails the job, while the loop goes on with the
					// next image.
					CGHUtil.setProgressMessage("Result not generated for image file '" + outputFilePath + "'", 3);
					objLogger.error("Result not generated for image file '" + outputFilePath + "'");
					bStatus = false;
				}
			}

			// Any image lacking a text file returns false at once, so neither the one-color list
			// nor the status map reaches the workspace.
			if (oTxtFileErrList.size() > 0){
				String str = "";
				CGHUtil.setProgressMessage("No array text file(s) generated for image(s):", 3);
				for	(int i = 0; i < oTxtFileErrList.size(); i++)
				{
					// Names are joined with a leading space, e.g. " img1 img2".
					str = str + " " +oTxtFileErrList.get(i);
				}
				CGHUtil.setProgressMessage(str, 3);
				return false;
			}
			
			if (oneColorArray != null && oneColorArray.size() > 0)
			{
				// The run-analysis worker reads key 500027 and refuses to run while this list is
				// non-empty.
				ws.set(500027, oneColorArray);
			}

			if (hmpArrStatus != null && hmpArrStatus.size() > 0)
			{
				// Map from array ID, plus the "_1_1" alias for single arrays, to codes 0 to 3 from
				// int4String.
				ws.set(CGHWorkspaceKeys.ARRAYID_EXTRACTION_STATUS_MAP, hmpArrStatus);
			}
		}

		return bStatus;
	}

	/**
	 * This method checks the error code for the array and puts them in the map.
	 * 
	 * @param f
	 * @param hmpArrStatus
	 * @param oneColorArray
	 * @return false if a text file has not been generated for an array
	 */
	private boolean parseFileAndAddArrayIDs(File f, HashMap<String, Integer> hmpArrStatus, ArrayList<String> oneColorArray)
	{
		boolean bStatus = true;
		
		// Parse errors and missing elements throw here or below and are caught in doJob.
		Element root = XMLHelper.getRootElement(f.getAbsolutePath());

		List extProjParents = root.getChildren("FEProjectResults");

		Element extProjParentsElement = null;

		for (int i = 0; i < extProjParents.size(); i++)
		{

			extProjParentsElement = (Element) extProjParents.get(i);
			List extractionParents = extProjParentsElement.getChildren("Extraction");

			Element extractionParentsElement = null;

			for (int j = 0; j < extractionParents.size(); j++)
			{

				extractionParentsElement = (Element) extractionParents.get(j);

				// A missing Protocol child makes the next call throw, which doJob catches as a
				// parse failure.
				Element protocolElement = extractionParentsElement.getChild("Protocol");

				String protocolName = protocolElement.getAttributeValue("Name");

				if (protocolName == null)
					protocolName = "Could not be determined";

				CGHUtil.setProgressMessage("FE Verifier Msg: Extraction results for extraction: " + getNameWithoutPath(f.getName()), 3);

				CGHUtil.setProgressMessage("FE Verifier Msg: Protocol used during extraction: " + protocolName, 3);

				// protocolName is never null here after the default above; the ge1 prefix check
				// ignores case.
				if (protocolName != null && protocolName.toLowerCase().startsWith("ge1"))
				{
					

					String extractionName = extractionParentsElement.getAttributeValue("Name");

					oneColorArray.add(extractionName);
					objLogger.warn("ONE COLOR DATA CHANNEL FOUND: " + extractionName + " WILL BE DISCARDED IN DNA PLUGIN.");
				}

				// add it to the map.
				Element arrayParent = extractionParentsElement.getChild("Arrays");

				if (arrayParent != null)
				{
					List<Element> listArraysElements = arrayParent.getChildren("Array");
					
					boolean isSingleArray = false;

					// With exactly one Array, add2map also stores the status under the ID plus
					// "_1_1".
					if (listArraysElements.size() == 1) isSingleArray = true;

					for (int k = 0; k < listArraysElements.size(); k++)
					{
						Element arrayElement = listArraysElements.get(k);
						add2map(arrayElement, hmpArrStatus, isSingleArray);
						boolean isTxtFilePresent = hasTxtFileBeenGenerated(arrayElement);
						if (isTxtFilePresent == false){
							// bStatus only ever changes from true to false, so one missing text
							// file in any extraction fails the whole file.
							bStatus = isTxtFilePresent;
						}
					}

					Element extractionResultElement = extractionParentsElement.getChild("ExtractionResult");

					// Failure messages are gathered only when the extraction also has an Arrays
					// element and its status is Fail or Error (code 2).
					if (extractionResultElement != null
							&& int4String(extractionResultElement.getAttributeValue("Status")).intValue() == 2)
					{
						getAllFailedMessages(extractionResultElement);
					}
				}
			}
		}

		return bStatus;

	}

	/**
	 * This method will return true if a TXT file has been generated by FE Pipeline.
	 * @param array
	 * @return
	 */
	private boolean hasTxtFileBeenGenerated(Element array){
		// Returns false when TextFile is absent or its path attribute is blank.
		Element textFile = array.getChild("TextFile");
		if (textFile != null){
			String path = textFile.getAttributeValue("path", "");
			if (path == null || path.trim().length() == 0){
				return false;
			}
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * This method collects the failed messages from the <ResultMessages> tag
	 * into the error list.
	 * 
	 * @param verResElement
	 */
	private void getAllFailedMessages(Element verResElement)
	{
		List resultMessagesList = verResElement.getChildren("ResultMessages");

		for (int i = 0; i < resultMessagesList.size(); i++)
		{
			// Each message's Status is mapped the same way; only code 2 messages are kept, and
			// repeats are skipped.
			if (int4String(((Element) resultMessagesList.get(i)).getAttributeValue("Status")).intValue() == 2)
			{
				String errMsg = ((Element) resultMessagesList.get(i)).getAttributeValue("Message");

				if (!errList.contains(errMsg)) errList.add(errMsg);
			}
		}

	}

	/**
	 * This checks the status of the array and puts the status code into the map.
	 * 
	 * @param arrayElement
	 * @param hmpArrStatus
	 */
	private void add2map(Element arrayElement, HashMap<String, Integer> hmpArrStatus, boolean isSingleArray)
	{
		String arrayID = arrayElement.getAttributeValue("ID");

		// A missing Result child throws here.
		String arrResStatus = arrayElement.getChild("Result").getAttributeValue("Status");

		hmpArrStatus.put(arrayID, int4String(arrResStatus));

		// For example a single array "251" is shown as "251_1_1", and the map gets both "251" and
		// "251_1_1".
		String arrayIDWORep = (isSingleArray) ? (arrayID + "_1_1") : arrayID;
		CGHUtil.setProgressMessage("FE Verifier Msg: Status for Array " + arrayIDWORep + " : " + arrResStatus, 3);
		printResultMessageStrings(arrayElement.getChild("Result"), arrResStatus);

		if (isSingleArray)
		{
			hmpArrStatus.put(arrayID + "_1_1", int4String(arrResStatus));
		}
	}

	/**
	 * Prints the messages from ResultMessages tag to the UI log.
	 * 
	 * @param verResElement
	 */
	private void printResultMessageStrings(Element verResElement, String arrResStatus)
	{
		if (verResElement != null)
		{
			String tmpDotStr = "";
			// Successive calls append "", ".", ".." and so on.
			dotCount = dotCount + 1;
			for (int i = 0; i < dotCount; i++)
				tmpDotStr = tmpDotStr + ".";
			ArrayList<String> permissibleTypes = new ArrayList<String>();

			// Any status other than these three leaves the list empty, so no messages are printed.
			if (arrResStatus.equalsIgnoreCase("Success"))
			{
				permissibleTypes.addAll(Arrays.asList(ON_SUCCESS));
			}
			else if (arrResStatus.equalsIgnoreCase("Warning"))
			{
				permissibleTypes.addAll(Arrays.asList(ON_WARNING));
			}
			else if (arrResStatus.equalsIgnoreCase("Error"))
			{
				permissibleTypes.addAll(Arrays.asList(ON_ERROR));
			}



			if (permissibleTypes != null && permissibleTypes.size() > 0)
			{
				List resultMessagesList = verResElement.getChildren("ResultMessages");

				if (resultMessagesList != null && resultMessagesList.size() > 0)
				{
					for (int i = 0; i < resultMessagesList.size(); i++)
					{
						Element resultMessagesElement = (Element) resultMessagesList.get(i);

						String msgStatus = resultMessagesElement.getAttributeValue("Status");

						String msgText = resultMessagesElement.getAttributeValue("Message");

						if (permissibleTypes.indexOf(msgStatus) != -1)
						{
							CGHUtil.setProgressMessage("FE Verifier Msg:     - " + msgStatus + " : " + msgText + tmpDotStr, 3);
						}
					}
				}
			}
		}
	}

	/**
	 * Converts the string equivalent of the status(Success, Fail/Error, Warning)
	 * to integer values: 1 success, 2 failed, 3 warning, 0 unknown.
	 * 
	 * @param status
	 * @return
	 */
	private Integer int4String(String status)
	{
		// For example "ERROR" gives 2, "Warn" gives 0 and null gives 0.
		if (status != null)
		{
			if (status.equalsIgnoreCase("Success"))
			{
				return 1;
			}
			else if (status.equalsIgnoreCase("Fail") || status.equalsIgnoreCase("Error"))
			{
				return 2;
			}
			else if (status.equalsIgnoreCase("Warning"))
			{
				return 3;
			}
		}

		return 0;

	}

	/**
	 * Returns the xml location.
	 * 
	 * @param filePath
	 * @return
	 */
	private String getXMLLocPath(String filePath)
	{
		// Default folder; when output sits next to the image, the image's directory up to its last
		// backslash replaces it.
		String xmlLocation = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER);

		if (isOPSameAsImage)
		{
			int lastIndexOfSlash = filePath.lastIndexOf("\\");

			if (lastIndexOfSlash != -1)
			{
				xmlLocation = filePath.substring(0, lastIndexOfSlash);
			}
		}

		if (xmlLocation != null && xmlLocation.length() > 0)
		{
			// For example "C:\out" becomes "C:\out" followed by File.separator.
			if (!xmlLocation.endsWith("/") && !xmlLocation.endsWith("\\"))
			{
				xmlLocation = xmlLocation + File.separator;
			}
		}
		else
		{
			// Used when neither source gives a folder.
			xmlLocation = UtilityUtil.getUtilityDataPath() + "XMLs" + "/";
		}

		return xmlLocation;
	}

	/**
	 * Finds the names of the images from the filename.
	 * 
	 * @param filename
	 * @return
	 */
	private String getImageNameOut(String filename)
	{
		int lastIndexOfBackSlash = -1;

		// The name must contain a dot; without one, substring(0, -1) throws.
		String fileWOExt = filename.substring(0, filename.lastIndexOf("."));

		lastIndexOfBackSlash = fileWOExt.lastIndexOf('\\');

		// With no backslash the whole extension-less path is returned.
		return fileWOExt.substring(lastIndexOfBackSlash + 1, fileWOExt.length());
	}

	
	/**
	 * Returns the file name from the absolute path.
	 * @param filePath
	 * @return
	 */
	private String getNameWithoutPath(String filePath)
	{
		String strName = filePath;

		if (filePath != null)
		{
			// Splits on the platform separator, unlike getImageNameOut, which splits on backslash;
			// e.g. "dir\a.b.xml" on Windows gives "a.b".
			int lastIndexOfPS = filePath.lastIndexOf(System.getProperty("file.separator"));

			if (lastIndexOfPS > -1)
			{
				strName = filePath.substring(lastIndexOfPS + 1);

				int lastIndexOfDot = strName.lastIndexOf(".");

				if (lastIndexOfDot > -1)
				{
					strName = strName.substring(0, lastIndexOfDot);
				}

			}
			else
			{
				strName = filePath;

				int lastIndexOfDot = strName.lastIndexOf(".");

				if (lastIndexOfDot > -1)
				{
					strName = strName.substring(0, lastIndexOfDot);
				}
			}

		}

		return strName;
	}

}
