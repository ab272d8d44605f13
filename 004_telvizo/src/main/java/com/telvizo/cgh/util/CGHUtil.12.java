package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import earray.PBEUtil;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.apache.log4j.Logger;

/**
 * Static helpers for array-set fusion checks, workflow passwords and identifiers, and the
 * serialized id maps kept under the CGHDataDirectory WorkflowStatus folder.
 */
public class CGHUtil {
	private static Logger objLogger = Logger.getLogger(CGHUtil.class
			.getName());
	
	/**
	 * This is captured once when the class loads, so every helper works against the same workspace
	 * instance.
	 */
	public static WorkSpace ws = WorkSpace.getInstance();

	/**
	 * This will look for every microarray in the experiment and check if it is a part of
	 * an ArraySet, if so will add them into the microArray corresponding to ArraySet and 
	 * its Design  
	 * @param arrayMap map form ArraySet Id to the MicroArrayList
	 * @param designMap map for ArraySet Id to a List of Design 
	 * @param messages failure messages
	 * @return true if at least one array set can be fused
	 */
	public static boolean validate(HashMap<String, ArrayList> arrayMap,
			HashMap<String, ArrayList> designMap, ArrayList<String> messages) {
		// Both maps passed in are filled here and then trimmed. After a true return, they hold
		// only the array sets that pass canBeFused, and both maps have the same keys.
		Experiment exp = ws.getSelectedExperiment();
		String[] designIds = exp.getDesignIds();
		exp.getArrayIds();
		String ArraySetID = null;

		// Get designs associated with the selected experiment and create Array of design
		Design[] designs = new Design[designIds.length];
		for (int i = 0; i < designIds.length; i++) {
			designs[i] = ws.getDesigns().getDesignById(designIds[i]);
		}
		
		boolean bContainsArraySetInfo = false;
		for (int k = 0; k < designIds.length; k++) {
			MicroArrayInfo[] maInfoList = exp
					.getArraysForDesign(designIds[k]);
			for (int i = 0; i < maInfoList.length; i++) {

				MicroArray maInfo = (MicroArray) maInfoList[i].microArray;
				ArraySetID = maInfo.getAttribute("ArraySet");
				// Arrays with a missing or empty ArraySet attribute are ignored. The design list
				// gets one entry per array, so the two lists for a key stay the same length and in
				// the same order.
				if (null != ArraySetID && ArraySetID.length() != 0) {
					if (arrayMap.containsKey(ArraySetID)) {
						arrayMap.get(ArraySetID).add(maInfo);
						designMap.get(ArraySetID).add(maInfo.getDesign());
					} else {
						ArrayList newArrayList = new ArrayList();
						newArrayList.add(maInfo);
						arrayMap.put(ArraySetID, newArrayList);
						ArrayList designList = new ArrayList();
						designList.add(maInfo.getDesign());
						designMap.put(ArraySetID, designList);
					}
					bContainsArraySetInfo = true;
				}
			}
		}
		
		if (!bContainsArraySetInfo) {
			messages.add(CGHMessages.getMessage(21103));
			return false;
		}
		
		boolean hasValidArraySets = false;
		Iterator keys = arrayMap.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			ArrayList maList = arrayMap.get(key);
			ArrayList designList = designMap.get(key);

			if (canBeFused(key, maList, designList, messages)) {
				hasValidArraySets = true;
			} else {
				// The entry is removed through the iterator so the key set can be changed while it
				// is being walked. The design map is pruned as well to keep both maps on the same
				// keys.
				keys.remove();
				designMap.remove(key);
			}
		}
		if (!hasValidArraySets) {
			messages.add(CGHMessages.getMessage(21104));
			return false;
		} else {
			return true;
		}

	} //end of validate
	
	/**
	 * This will do various validation checks on a set of arrays and validate if they can be fused
	 * @param key
	 * @param arrays
	 * @param designs
	 * @param messages
	 * @return true if the arrays can be fused
	 */
	private static boolean canBeFused(String key, ArrayList arrays,
			ArrayList designs, ArrayList<String> messages) {

		// The checks run in order and stop at the first failure, so only one reason per array set
		// is added to messages. A fused array set needs at least two arrays, on different designs,
		// of one type and one species, none already fused.
		if (arrays.size() < 2) {
			String message = CGHMessages.getMessage(21105) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		// This returns true only when every design id is equal, ignoring case. Two arrays on the
		// same design are therefore rejected before the pairwise check below.
		if (isBelongToSameDesign(designs)) {
			String message = CGHMessages.getMessage(21106) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		if (containsArraysOfSameDesign(arrays)) {
			String message = CGHMessages.getMessage(21303) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		if (containsMixedType(designs)) {
			String message = CGHMessages.getMessage(21107) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		
		if (!speciesValidation(designs, messages)) {
			return false;
		}
		
		if (containsFusedDesign(designs, messages)) {
			return false;
		}
		if (!isSNPAndSameGenotypeReferences(arrays, messages)) {
			return false;
		}
		return true;
	}

	private static boolean isSNPAndSameGenotypeReferences(ArrayList arrays,
			ArrayList<String> messages) {
		// The genotype reference must agree only when at least one array is a MicroArrayWrapper.
		// Otherwise differing references are allowed.
		boolean isPass = true;
		boolean bIsSNP = false;
		HashSet genoTypeSet = new HashSet();
		for (int i = 0; i < arrays.size(); i++) {
			MicroArray ma = (MicroArray) arrays.get(i);			
			if (!bIsSNP && ma instanceof MicroArrayWrapper) {
				bIsSNP = true;
			}
			genoTypeSet.add(ma.getGenotypeReferenceName());
		}
		if (bIsSNP && genoTypeSet.size() > 1) {
			isPass = false;
			messages.add(CGHMessages.getMessage(31757));
		}
		return isPass;
	}
	
	/**
	 * This is a pairwise comparison of design identifiers, ignoring case, and costs O(n²) for n
	 * arrays. It returns true as soon as any two arrays share an identifier.
	 */
	private static boolean containsArraysOfSameDesign(ArrayList arrays) {
		for (int i = 0; i < arrays.size(); i++) {
			MicroArray ma = (MicroArray) arrays.get(i);
			String designIdentifier = ma.getDesignIdentifier();
			for (int j = 0; j < arrays.size(); j++) {
				if (j != i) {
					ma = (MicroArray) arrays.get(j);
					if (ma.getDesignIdentifier().equalsIgnoreCase(designIdentifier)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean containsFusedDesign(ArrayList designs,
			ArrayList<String> messages) {

		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			if (design.isFused()) {
					messages.add(CGHMessages.getMessage(21109) + " Design: "+design.getName());
				return true;
			}
		}
		return false;
	}

	private static boolean speciesValidation(ArrayList designs, ArrayList messages) {
		String firstSpecies = null;
		String firstDesignInfo = "";
		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			String species = design.getAttribute("species");
			// A design with no species attribute fails validation on its own. The comparison below
			// ignores case.
			if (species == null) {
				messages.add(CGHMessages.getPattern(21387, new Object[]{design.getName()}));
				return false;
			}
			if (null == firstSpecies) {
				firstSpecies = species;
				firstDesignInfo = " [Design:"+design.getName()+" Species:"+firstSpecies+"] ";
			} else if (!firstSpecies.equalsIgnoreCase(species)) {
				String message = CGHMessages.getMessage(21108)+firstDesignInfo+" [Design:"+design.getName()+" Species:"+species+"]";
				messages.add(message);
				return false;
			}
		}
		return true;
	}
	
	private static boolean containsMixedType(ArrayList designs) {

		String firstDesignType = null;
		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			String designType = design.getType();
			// The first design's type is the reference. Any later type that differs from it,
			// ignoring case, counts as mixed.
			if (null == firstDesignType) {
				firstDesignType = designType;

			} else if (!firstDesignType.equalsIgnoreCase(designType)) {
				return true;

			}

		}
		return false;
	}

	private static boolean isBelongToSameDesign(ArrayList designs) {
		String designId = null;
		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			String id = design.getId();
			if (null == designId) {
				designId = id;
			} else if (!designId.equalsIgnoreCase(id)) {
				return false;
			}

		}
		return true;
	}
	
	/**
	 * UDF and Legacy Feature Extraction related method
	 * to get the copy of the parameter set array associated with the workflow
	 * @param workflow
	 * @return ParameterSet array asscoiated with the workflow
	 */
	public static ParameterSet[] getcopyofWFParameterSetArray(Workflow workflow) {
		// Returns null for a null workflow. Otherwise the workflow must supply at least two
		// parameter set ids, and copies of the first two are returned in order.
		ParameterSet[] params = new ParameterSet[2];
		
		if (workflow == null) {
			return null;
		}
		
		int[] paramsetIds = workflow.getParamsetId();
		
		params[0] = ws.getWorkflows().getCopyofParameterSet(paramsetIds[0]);
		params[1] = ws.getWorkflows().getCopyofParameterSet(paramsetIds[1]);
		return params;
	}
	
	/**
	 * Can be used for both UDF/Legacy feature Extraction
	 * This method checks if the workflow with password needs a password
	 * @param wf
	 * @return true if the workflow doesn't have a password or the present password validation is successfull
	 *         false if the workflow has a password and the current password validation is not successful
	 */
	public static boolean checkForPassword(Workflow wf) {
		
		final int VALIDATION_FAIL_THRESHOLD = 2;
		final int SUCCESS = 0;
		boolean ret = true;
		int retval;
		String password = wf.getPassword();
		
		// A workflow without a password, or with an empty one, passes without showing a prompt.
		if(null != password && password.length()>0)
		{
			ret = false;
			JPasswordField passwordField = new JPasswordField(5);
			
			// The user gets two attempts. The first prompt starts with an empty field. The retry
			// keeps the typed text and shows message 21074 in red. Cancel, or any failure to
			// decrypt the stored password, ends the loop with false.
			for (int fCount = 0; fCount < VALIDATION_FAIL_THRESHOLD; fCount++) {
				if (fCount == 0) {
					passwordField.setText("");
					retval = createPasswordEntryPanel(passwordField, CGHMessages
							.getMessage(21073),
							CGHMessages
									.getMessage(21073), null);
				} else {
					retval = createPasswordEntryPanel(passwordField, CGHMessages
							.getMessage(21073),
							CGHMessages
									.getMessage(21074),
							Color.RED);
				}
				if (retval == SUCCESS) {
					String decryptPass = null;
					try {

						decryptPass = PBEUtil.decryptPass(password);
						// The stored password is kept encrypted and is decrypted only to compare
						// it with what was typed.
						if (decryptPass.equals(new String(passwordField
								.getPassword()))) {
							ret = true;
							break;
						} else {
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages
											.getMessage(21070),
									CGHMessages
											.getMessage(30006),
									JOptionPane.ERROR_MESSAGE);
							continue;
						}
					} catch (Exception e) {
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								CGHMessages
										.getMessage(21070),
								CGHMessages
										.getMessage(30006),
								JOptionPane.ERROR_MESSAGE);
						ret = false;
						break;
					}
				} else {
					ret = false;
					break;
				}

			}
		}
		return ret;
	}
	
	private static int createPasswordEntryPanel(JPasswordField passwordField,
			String title, String message, Color labelColor) {

		int SUCCESS = 0;
		int FAIL = 2;
		String[] buttons = { CGHMessages.getMessage(5122),
				CGHMessages.getMessage(5123) };

		JLabel label = new JLabel(message);
		if (labelColor != null) {
			label.setForeground(labelColor);
		}
		JPanel contentPanel = new JPanel(new GridLayout(2, 1, 2, 2));
		contentPanel.add(label);
		contentPanel.add(passwordField);

		// bring the cursor into the password field
		Cursor cursor = passwordField.getParent().getCursor();
		passwordField.setCursor(cursor);
		passwordField.requestFocusInWindow();

		int result = JOptionPane.showOptionDialog(CGHUIManager.frame,
				contentPanel, title, JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, buttons, null);

		// The first custom button is at index 0, which equals OK_OPTION. Any other button, or
		// closing the dialog, maps to FAIL.
		if (result == JOptionPane.OK_OPTION) {
			result = SUCCESS;
		} else {
			result = FAIL;
		}
		return result;
	}

	/**
	 * This method is used by both legacy and UDF Feature extraction workflow
	 * to ask for workflow Identifier
	 * @param workflowIdentifierCandidate
	 * @return valid workflow identifier
	 */
	public static String askForWorkflowIdentifier(String workflowIdentifierCandidate) {
		int num = 1;
		String suggestion  = workflowIdentifierCandidate.trim();


		ConsolePaneManager consolePaneMgr = ConsolePaneManager.getInstance();
		
		// A free name is found by appending a counter to the untrimmed candidate. For example, if
		// "WF" is taken, the tries are "WF1", then "WF2", and so on.
		while (consolePaneMgr.checkConsoleByName(suggestion)) {
			suggestion  = workflowIdentifierCandidate + num;

			num++;
		}
		
		
		String initValue = suggestion;
		initValue = initValue.trim();
		
		String str = (String) JOptionPane
				.showInputDialog(
						CGHUIManager.frame,
						CGHMessages
								.getMessage(31046),
						CGHMessages
								.getMessage(31068),
						JOptionPane.PLAIN_MESSAGE, null, null, initValue);

		// The prompt repeats until the trimmed name is 1 to 50 characters long, has no special
		// characters and does not match an existing console. The first failed rule chooses the
		// message. Cancel returns null, and the value returned is not trimmed.
		while ((str != null)
				&& ((str.trim().length() > 50)
						|| (str.trim().length() < 1)
						|| (checkSpecialCharsInName(str)) || (consolePaneMgr
						.checkConsoleByName(str.trim())))) {
			String msg = "";
			if (str.trim().length() > 50) {
				msg = msg
						+ CGHMessages
								.getPattern(
										"VALIDATION_NAME_LENGTH",
										new String[] { Integer
												.toString(50) })
						+ CGHMessages
								.getMessage(31065);
				str = (String) JOptionPane.showInputDialog(
						CGHUIManager.frame, msg, CGHMessages
								.getMessage(31068),
								JOptionPane.PLAIN_MESSAGE, null, null,
								initValue.trim());
			} else if (str.trim().length() < 1) {
				msg = msg
						+ CGHMessages
								.getMessage("VALIDATION_NAME_EMPTY")
						+ CGHMessages
								.getMessage(31065);
				str = (String) JOptionPane.showInputDialog(
						CGHUIManager.frame, msg, CGHMessages
								.getMessage(31068),
								JOptionPane.PLAIN_MESSAGE, null, null,
								initValue.trim());
			} else if (checkSpecialCharsInName(str)) {
				msg = msg
						+ CGHMessages
								.getMessage(31075)
						+ CGHMessages
								.getMessage(31065);
				str = (String) JOptionPane.showInputDialog(
						CGHUIManager.frame, msg, CGHMessages
								.getMessage(31068),
								JOptionPane.PLAIN_MESSAGE, null, null,
								initValue.trim());
			} else {
				msg = msg
						+ CGHMessages
								.getMessage(31064)
						+ CGHMessages
								.getMessage(31065);
				str = (String) JOptionPane.showInputDialog(
						CGHUIManager.frame, msg, CGHMessages
								.getMessage(31068),
								JOptionPane.PLAIN_MESSAGE, null, null,
								initValue.trim());
			}
		}

		return str;
	}
	
	/**
	 * A null or empty array gives "". For example, {"a","b","c"} joined with "," gives "a,b,c". A
	 * null element is added as the text "null".
	 */
	public static String joinStringArray(String[] strArry, String joinWith) {
		String joinedString = null;
		if (strArry != null && strArry.length > 0) {
			for (int i = 0; i < strArry.length; i++) {
				if (joinedString != null) {
					joinedString = joinedString + joinWith + strArry[i];
				} else {
					joinedString = strArry[i];
				}
			}
		} else {
			joinedString = "";
		}		
		
		return joinedString;
	}
	
	/**
	 * This method adds the given aberration result Id to the ids stored under the given key
	 * in the workflow result map file.
	 * @param workflowResultId
	 * @param experimentId
	 */
	public static void addAberrationResultIDToWFResultMap(String workflowResultId, String experimentId) {
		
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "workflowResultMap";
		File mapFile = new File(fileName);
		
		File statusDir = new File(getProperty("CGHDataDirectory")
				+ "WorkflowStatus"); 
		
		// Makes sure the WorkflowStatus directory exists before the map file inside it is written.
		// mkdir creates only the last level, so CGHDataDirectory itself has to exist already.
		if (!statusDir.exists() || !statusDir.isAbsolute()) {
			statusDir.mkdir();
		}
		
		
		
		FileInputStream in = null;
		ObjectInputStream ois = null;
		HashMap map = null;
		FileOutputStream out = null;
		ObjectOutputStream oos = null; 
		
		try {
			
			String[] aberrationResultsIDs = null;
			
			String path = fileName;
			
			// This is a read-modify-rewrite of the whole map. The file is loaded, the entry for
			// this key is taken out, the file is deleted, and the full map is written back under
			// the same path.
			if (mapFile.exists()) {
				
				in = new FileInputStream(path);
				
				ois = new ObjectInputStream(in);
				
				map = (HashMap) ois.readObject();
				
				ois.close();
				
				in.close();
				
				// The old id array is removed here and put back below with the new id appended.
				// The entry's position in the map is not kept, only its contents.
				if (map.containsKey(workflowResultId)) {
					aberrationResultsIDs = (String[])map.remove(workflowResultId);
				} 
								

				
				if (mapFile.delete()) {
					objLogger.debug(path + " deleted.");
				} else {
					objLogger.debug(path + " not deleted.");
				}
				
	
			} else {
				map = new HashMap();
			}
			
			String[] newAberrationResultsIDs = null;
			
			
			// Grows the array by one slot so the new id goes last. For example, an old array of 2
			// ids becomes a new array of 3, and experimentId lands at index 2. Duplicate ids are
			// not filtered, so calling this twice stores the same id twice.
			if (aberrationResultsIDs != null) {
				String[] oldAberrationResults = aberrationResultsIDs;
				newAberrationResultsIDs = new String[oldAberrationResults.length+1];
				for (int i = 0; i < oldAberrationResults.length; i++) {
					newAberrationResultsIDs[i] = oldAberrationResults[i];
				}
				
			} else { 
				newAberrationResultsIDs = new String[1];
			}

			newAberrationResultsIDs[newAberrationResultsIDs.length-1] = experimentId;
			

			
			map.put(workflowResultId, newAberrationResultsIDs);
			
			// The put above always leaves at least one entry, so in this method the map is always
			// written back.
			if (map.size() > 0) {
				
				out = new FileOutputStream(path);
				
				oos = new ObjectOutputStream(out);
				
				oos.writeObject(map);
				
				oos.flush();

				oos.close();
				
				out.close();
				
			}
	
			// This is logged after the write has finished, even though the text says the method
			// "started".
			objLogger.debug("addAberrationResultIDToWFResultMap() started");
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
		}
		return;
	}
	
	public static String[] removeAberrationResultIDsFromWFResultMap(String workflowResultId) {
		
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "workflowResultMap";
		File mapFile = new File(fileName);
		
		FileInputStream in = null;
		ObjectInputStream ois = null;
		HashMap map = null;
		FileOutputStream out = null;
		ObjectOutputStream oos = null; 
		String[] aberrationResultsIDs = null;
		
		try {
						
			String path = fileName;
			
			if (mapFile.exists()) {
				
				in = new FileInputStream(path);
				
				ois = new ObjectInputStream(in);
				
				map = (HashMap) ois.readObject();
				
				ois.close();
				
				in.close();
				
				if (map.containsKey(workflowResultId)) {
					aberrationResultsIDs = (String[])map.remove(workflowResultId);
				} 
				
				// The file is deleted before any rewrite. If removing this key leaves the map
				// empty, the write below is skipped and no map file remains. A later read then
				// treats that the same as an empty map.
				if (mapFile.delete()) {
					objLogger.debug(path + " deleted.");
				} else {
					objLogger.debug(path + " not deleted.");
				}
				
	
			} else {
				map = new HashMap();
			}
						
			if (map.size() > 0) {
				
				out = new FileOutputStream(path);
				
				oos = new ObjectOutputStream(out);
				
				oos.writeObject(map);
				
				oos.flush();

				oos.close();
				
				out.close();
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
			// On a read or write failure this returns null, the same value as when the key was
			// absent. The file may already be deleted at that point.
			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
			return null;
		}
		return aberrationResultsIDs;
	}
	
	/**
	 * This method reads the workflow result map from file, whose keys are experiment names,
	 * and returns the list containing the aberration Results Ids stored for experiments
	 * that still exist in the workspace.
	 * @return list of aberration result ids
	 */
	public static ArrayList<String> getAllWFExpAbrIDs() {
		
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "workflowResultMap";
		File mapFile = new File(fileName);
		
		FileInputStream in = null;
		ObjectInputStream ois = null;
		HashMap map = null;
		ArrayList<String> expAbrIdList = new ArrayList<String>();
		
		try {
						
			String path = fileName;
			
			if (mapFile.exists()) {
				
				in = new FileInputStream(path);
				
				ois = new ObjectInputStream(in);
				
				map = (HashMap) ois.readObject();
				
				ois.close();
				
				in.close();			
			}
			
			//collect the ids of existing experiments; names of deleted experiments go into keyList
			if (map != null && map.size() > 0) {
				ArrayList<String> keyList = new ArrayList<String>();
				Set keySet = map.keySet();
				for (Iterator iter = keySet.iterator(); iter.hasNext();) {
					String expName = (String) iter.next();
					if (ws.getExperiments() != null) {
						if (ws.getExperiments().getExperimentByName(expName) != null) {
							String[] expArryList = (String[])map.get(expName);
							if (expArryList != null && expArryList.length > 0) {
								for (int i = 0; i < expArryList.length; i++) {
									expAbrIdList.add(expArryList[i]);
								}
							}
						} else {
							keyList.add(expName);
						}
					} else {
						keyList.add(expName);
					}
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());

		}
		return expAbrIdList;
	}
	
	/**
	 * Search experimentResultList by arrayId.
	 * @param mAId
	 * @return map from experiment name to context name to result ids, or null if nothing was found
	 */
	public static HashMap<String, HashMap<String, ArrayList<String>>> searchMicroArrayIntoExperiments(
			String mAId) {

		Experiments existingExperiments = ws.getExperiments();
		HashMap<String, HashMap<String, ArrayList<String>>> expresultlistmap = new HashMap<String, HashMap<String, ArrayList<String>>>();
		for (int i = 0; i < existingExperiments.size(); i++) {
			Experiment exp = existingExperiments.get(i);
			String expName = exp.getName();
			//first search through experimentResultList by arrayId
			if (exp.getArrayById(mAId) != null) {

				HashMap<String, ArrayList<String>> resultlistmap = new HashMap<String, ArrayList<String>>();
				expresultlistmap.put(expName, resultlistmap);

				ExperimentResultList expResList = exp
						.getExperimentResultList();
				if (expResList == null || expResList.getAllResults() == null
						|| expResList.getAllResults().size() <= 0) {
					continue;
				}
				

				ArrayList results = null;
				String[] contextNames = expResList.getContextNames();
				if (contextNames == null || contextNames.length <= 0) {
					continue;
				}
				
				//second search through aberration score results
				for (String contextName : contextNames) {
					results = expResList.getResult(contextName);
					if (results == null) {
						continue;
					}
					ArrayList<String> aberrationIds = new ArrayList<String>();
					for (Iterator iterator = results.iterator(); iterator
							.hasNext();) {
						ExpResultIdNameMap object = (ExpResultIdNameMap) iterator
								.next();
						String id = object.getId();
						AbstractExperimentalCondition experimentalCondition = expResList
								.getExperimentalCondition(id);
						
						if (experimentalCondition == null) {
							continue;
						}
						String[] arrayIds = experimentalCondition.getArrayIds();
						if (arrayIds != null) {
							if (Arrays.asList(arrayIds).contains(mAId)) {
								aberrationIds.add(id);
							}
						}
					}
					if (aberrationIds.size() > 0) {
						resultlistmap.put(contextName, aberrationIds);
					}
				}				
			} else {				
				// If the array is not in the experiment directly, the arrays inside each combined
				// (fused) array are searched. Matching here ignores case, unlike the exact
				// contains() check used above.
				MicroArrayInfo[] maInfos = exp.getArrays();
				if (maInfos == null || maInfos.length <=0){
					continue;
				}
				for (MicroArrayInfo microArrayInfo : maInfos) {
					if (microArrayInfo.getArray() instanceof CombinedMicroArray) {
						ArrayList<MicroArrayInfo> microArrayInfoList = ((CombinedMicroArray) microArrayInfo.getArray()).getMicroArrayInfoList();
						for (MicroArrayInfo microArrayInfoInFusion : microArrayInfoList) {
							if (microArrayInfoInFusion == null) {
								continue;
							}
							String id = microArrayInfoInFusion.getArray().getId();
							if (mAId.equalsIgnoreCase(id)) {
								try {
									HashMap<String, ArrayList<String>> resultlistmap = new HashMap<String, ArrayList<String>>();
									// A match inside a fused array maps the experiment to a single
									// result id, its experiment result id, under the context name
									// derived from workspace setting 21185. An existing entry for
									// the same experiment is replaced. A failure here is printed
									// and the search goes on with the next array.
									expresultlistmap.put(expName, resultlistmap);
									
									String expResultId = exp.getExperimentResultId();
									String contextName = getApplicationContextName (((Integer)ws.get(21185)).intValue());
									ArrayList<String> aberrationIds = new ArrayList<String>();
									aberrationIds.add(expResultId); //assign expResultId to aberrationIds
									resultlistmap.put(contextName, aberrationIds);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

		// Returns null instead of an empty map when no experiment contains the array. Callers must
		// check for null.
		if (expresultlistmap.size() > 0) {
			return expresultlistmap;
		} else {
			return null;
		}
	}
	
	/**
	 * Adds an entry to fused UDF array file based on the specified name
	 * @param fusedArrayID fusedArrayID
	 * @param fusedArrayName fusedArrayName
	 */
	public static void addUDFFusedArrayEntry(final String fusedArrayID, final String fusedArrayName) {
		// Fused UDF array entries are kept in their own file, next to the design map and the
		// workflow result map.
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFArrayIDMap";
		CGHUtil.addEntryToFile(fileName, fusedArrayID, fusedArrayName);
	}
	
	/**
	 * Remove the fused UDF entry specified by its Name
	 * @param fusedArrayName fusedArrayName
	 */
	public static ArrayList<String> removeUDFFusedArrayEntry(final String fusedArrayName) {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFArrayIDMap";
		return CGHUtil.removeEntryFromFile(fileName, fusedArrayName);
	}
	
	/**
	 * Get all UDF fused array IDs
	 * @return ArrayList of fused array IDs
	 */
	public static ArrayList<String> getAllUDFFusedArrayIDList() {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFArrayIDMap";
		return CGHUtil.getIDListFromFile(fileName);
	}
	
	/**
	 * Adds an entry to fused UDF design file based on the specified name
	 * @param fusedDesignID fusedDesignID
	 * @param fusedDesignName fusedDesignName
	 */
	public static void addUDFFusedDesignEntry(final String fusedDesignID, final String fusedDesignName) {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFDesignIDMap";
		CGHUtil.addEntryToFile(fileName, fusedDesignID, fusedDesignName);
	}
	
	/**
	 * Remove the fused UDF design entry specified by its Name
	 * @param fusedDesignName fusedDesignName
	 */
	public static ArrayList<String> removeUDFFusedDesignEntry(final String fusedDesignName) {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFDesignIDMap";
		return CGHUtil.removeEntryFromFile(fileName, fusedDesignName);
	}
	
	/**
	 * Get all UDF fused design IDs
	 * @return ArrayList of fused design IDs
	 */
	public static ArrayList<String> getAllUDFFusedDesignIDList() {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFDesignIDMap";
		return CGHUtil.getIDListFromFile(fileName);
	}
	
	
}
