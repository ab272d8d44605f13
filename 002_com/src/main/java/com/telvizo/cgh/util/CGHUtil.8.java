package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArray.MicroArraySAFRowData;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.awt.Color;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import org.apache.log4j.Logger;

public class CGHUtil {

	static private Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
	public static WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Support for on the fly metricSet import
	 */
	private static Boolean isMetricSetImport = false;

	private static boolean isArrayDeletedOrSAFRowUpdated = false;

	/**
	 * Checks for special characters for the filter name field
	 * 
	 * @param name
	 *            filter name
	 * @return true if any special characters present else false
	 */
	public static boolean checkSpecialCharsForFilter(String name) {

		boolean specialCharFound = false;
		// A name that is empty or only whitespace is reported as containing special characters, so
		// callers reject it the same way; unlike the other checks, this one also rejects dots,
		// commas and most punctuation.
		if ((name.trim().length() == 0) || name.contains("\\") || name.contains("/") || name.contains(":")
				|| name.contains("*") || name.contains("?") || name.contains("\"") || name.contains("<")
				|| name.contains("!") || name.contains("@") || name.contains("#") || name.contains("$")
				|| name.contains("%") || name.contains("^") || name.contains("&") || name.contains("(")
				|| name.contains(")") || name.contains("=") || name.contains("'") || name.contains("{")
				|| name.contains("}") || name.contains("[") || name.contains("]") || name.contains(";")
				|| name.contains(">") || name.contains("|") || name.contains("+") || name.contains("`")
				|| name.contains("~") || name.contains(",") || name.contains(".")) {
			specialCharFound = true;
		}

		return specialCharFound;
	}

	/**
	 * Escapes the characters that are reserved in XML
	 * 
	 * @param strName
	 * @return String
	 */
	public static String replaceEscapeCharactersForXML(String strName) {
		String str = strName;

		// The ampersand must be replaced first, otherwise the entities added by the later
		// replacements would be escaped again; for example "<" would become "&lt;" and then
		// "&amp;lt;".
		str = str.replace("&", "&amp;");
		str = str.replace("<", "&lt;");
		str = str.replace(">", "&gt;");
		str = str.replace("'", "&apos;");
		str = str.replace("\"", "&quot;");
		return str;

	}

	/**
	 * Checks for special characters in a name
	 * 
	 * @param name
	 *            name to check
	 * @return true if special characters found
	 */
	public static boolean checkSpecialCharsInName_WODOT(String name) {

		boolean specialCharFound = false;

		// A single dot is allowed here and only ".." is rejected, so "a.b" passes but "a..b" does
		// not; empty or whitespace-only names are also reported as invalid.
		if ((name.trim().length() == 0) || name.contains("\\") || name.contains("/") || name.contains(":")
				|| name.contains("*") || name.contains("?") || name.contains("\"") || name.contains("<")
				|| name.contains(">") || name.contains("|") || name.contains("..")) {
			specialCharFound = true;
		}

		return specialCharFound;
	}

	public static boolean checkSpecialCharsInAttributeNameForCreatingFolder(String fCharInName) {
		boolean specialCharFound = false;
		// Empty or blank input is not rejected here, unlike the other name checks.
		if (fCharInName.contains("\\") || fCharInName.contains("/") || fCharInName.contains(":")
				|| fCharInName.contains("*") || fCharInName.contains("?") || fCharInName.contains("\"")
				|| fCharInName.contains("<") || fCharInName.contains(">") || fCharInName.contains("|")) {
			specialCharFound = true;
		}
		return specialCharFound;
	}

	/**
	 * @param type
	 * @return Copy of Default Workflow
	 */
	public static Workflow getCopyofDefaultWorkflow(String type) {
		Workflow copyofDefaultWorkFlow = new Workflow();
		copyofDefaultWorkFlow.setName("Default Workflow");
		copyofDefaultWorkFlow.setType(type);
		// The id is a random number from 0 to 999, so two copies can receive the same id.
		copyofDefaultWorkFlow.setId("" + (int) (Math.random() * (int) 1000));
		return copyofDefaultWorkFlow;
	}

	public static ParameterSet[] getCopyDefaultParameterSets(String dataType) {
		ParameterSet[] parameterSetArray = null;

		// Any type other than "CGH" or "FE" (case-insensitive) yields null.
		if (dataType.equalsIgnoreCase("CGH")) {
			parameterSetArray = getCopyDefaultParameterSetsCGH();
		} else if (dataType.equalsIgnoreCase("FE")) {
			parameterSetArray = getCopyDefaultParameterSetsCGHWorkFlow();
		}

		return parameterSetArray;
	}

	/**
	 * Converts a pipe seperated string to an array of tokens here tokens are
	 * delimited by pipe
	 * 
	 * @param String
	 * @return String[]
	 */
	public static String[] convertPipeSeperatedStringToStringArray(String strValues) {
		String[] strArrValues = null;

		// A null or empty input skips tokenizing and falls through to the empty array below.
		if (strValues != null && strValues.length() > 0) {
			StringTokenizer stringTokenizer = new StringTokenizer(strValues, "|");

			// StringTokenizer skips empty tokens, so "a||b" gives 2 entries and "|" gives none;
			// the array size matches the count exactly.
			strArrValues = new String[stringTokenizer.countTokens()];
			int loop = 0;

			while (stringTokenizer.hasMoreElements()) {
				strArrValues[loop] = (String) stringTokenizer.nextElement();
				loop++;
			}
		}

		// Callers always get an array, never null.
		if (strArrValues == null) {
			strArrValues = new String[0];
		}

		return strArrValues;
	}

	public static ParameterSet[] getcopyofWFParameterSetArray(Workflow wf) {
		if (wf == null) {
			return null;
		}
		ParameterSet[] tmpParameterSetArray = ws.getWorkflows().getAllParameters(wf.getId(), false);
		return tmpParameterSetArray;
	}

	/***************************************************************************
	 * Checks for password set for workflows
	 * 
	 * @param wf
	 * @return true if no password is set or the right password was entered
	 **************************************************************************/
	public static boolean checkForPassword(Workflow wf) {
		boolean result = true;
		String passMessage = CGHMessages.getMessage(21070);

		// A workflow without a password passes without any prompt.
		if (wf.getPassword() != null && wf.getPassword().length() > 0) {
			result = false;
			JPasswordField pass = new JPasswordField(5);
			int confirm = -1;
			// The user gets at most two attempts; the second prompt shows its message in red, and
			// cancelling either prompt returns false at once.
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					pass.setText("");
					confirm = createPasswordEntryPanel(pass, CGHMessages.getMessage(21073),
							CGHMessages.getMessage(21073), null);
				} else {
					confirm = createPasswordEntryPanel(pass, CGHMessages.getMessage(21073),
							CGHMessages.getMessage(21074), Color.RED);
				}
				if (confirm != 0) {
					return false;
				}

				// Any failure while decrypting or comparing ends the loop with false instead of
				// allowing another attempt.
				try {
					String encPass = wf.getPassword();
					String decPassword = CytoUtil.decryptPass(encPass);
					String insPass = new String(pass.getPassword());
					if (decPassword.equals(insPass)) {
						result = true;
						break;
					} else {
						String errorMessage = CGHMessages.getMessage(30006);
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), passMessage, errorMessage,
								JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e) {
					String errorMessage = CGHMessages.getMessage(30006);
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), passMessage, errorMessage,
							JOptionPane.ERROR_MESSAGE);
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/***************************************************************************
	 * Creates and shows password entry panel
	 * 
	 * @param pass
	 * @param title
	 * @param message
	 * @return
	 **************************************************************************/
	private static int createPasswordEntryPanel(JPasswordField pass, String title, String message, Color txtColor) {
		int confirm;

		final String OK = CGHMessages.getMessage(5122), CANCEL = CGHMessages.getMessage(5123);
		Object[] options = { OK, CANCEL };

		JLabel nameLabel = new JLabel(message);
		if (txtColor != null) {
			nameLabel.setForeground(txtColor);
		}
		JPanel myPanel = new JPanel(new GridLayout(2, 1, 2, 2));
		myPanel.add(nameLabel);
		myPanel.add(pass);
		pass.setCursor(pass.getParent().getCursor());
		pass.requestFocusInWindow();

		confirm = CGHJOptionPane.showOptionDialog(CGHUIManager.getParentComponent(), myPanel, title,
				JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, null);

		// OK is option 0; every other outcome, including closing the dialog (-1) or Cancel, is
		// mapped to 2, so callers only need to test for 0.
		if (confirm == 0) {
			return 0;
		} else {
			return 2;
		}
	}

	public static String askForWorkflowIdentifier(String identifier) {

		int k = 1;
		String efaultName = "";
		efaultName = identifier;
		efaultName = efaultName.trim();

		ConsolePaneManager consoleManager = ConsolePaneManager.getInstance();
		// Candidates are tried as identifier, identifier1, identifier2 and so on until no console
		// has that name; only the first candidate uses the trimmed identifier.
		while (consoleManager.checkConsoleByName(efaultName)) {
			efaultName = identifier + k;
			k++;
		}

		efaultName = efaultName.trim();
		String txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
				CGHMessages.getMessage(31046), CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null,
				efaultName);
		boolean isFlag = true;
		// The dialog is shown again until the text is valid or the user cancels, which yields
		// null; the text is trimmed before its length is checked against the 50-character limit.
		while (txt != null && isFlag) {
			if (txt.trim().length() > 50) {
				isFlag = true;
				txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) })
								+ CGHMessages.getMessage(31065),
						CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null, efaultName.trim());
			} else if (txt.trim().length() < 1) {
				isFlag = true;
				txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage("VALIDATION_NAME_EMPTY") + CGHMessages.getMessage(31065),
						CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null, efaultName.trim());
			} else if (checkSpecialCharsInName(txt)) {
				isFlag = true;
				txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(31075) + CGHMessages.getMessage(31065),
						CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null, efaultName.trim());
			} else if (consoleManager.checkConsoleByName(txt.trim())) {
				isFlag = true;
				txt = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(31064) + CGHMessages.getMessage(31065),
						CGHMessages.getMessage(31068), JOptionPane.PLAIN_MESSAGE, null, null, efaultName.trim());
			} else {
				isFlag = false;
			}
		}

		return txt;
	}

	/**
	 * Null or empty input gives "", and a single element is returned without a delimiter; for
	 * example {"a","b"} with "|" gives "a|b".
	 */
	public static String joinStringArray(String[] strArr, String deLimiter) {
		String strPipeSeperated = null;
		if (strArr != null && strArr.length > 0) {
			for (int loop = 0; loop < strArr.length; loop++) {
				if (strPipeSeperated != null) {
					strPipeSeperated = strPipeSeperated + deLimiter + strArr[loop];
				} else {
					strPipeSeperated = strArr[loop];
				}
			}
		} else {
			strPipeSeperated = "";
		}

		return strPipeSeperated;
	}

	/**
	 * Searches a microArray in the whole experiments and return a HashMap<Exp.Name,
	 * HashMap<AssayName,ConditionIdList>>
	 * 
	 * @param id
	 * @return HashMap<String, HashMap<String, ArrayList<String>>>, or null if
	 *         the array is in no experiment
	 */
	public static HashMap<String, HashMap<String, ArrayList<String>>> searchMicroArrayIntoExperiments(String id) {

		// The outer map is keyed by experiment name, so two experiments with the same name
		// overwrite each other's entry.
		Experiments oExperiments = ws.getExperiments();
		HashMap<String, HashMap<String, ArrayList<String>>> oExperimentsWhereArrayIsPresented;

		oExperimentsWhereArrayIsPresented = new HashMap<String, HashMap<String, ArrayList<String>>>();
		for (int expPos = 0; expPos < oExperiments.size(); expPos++) {
			Experiment oExperiment = oExperiments.get(expPos);
			String experimentName = oExperiment.getName();

			if (oExperiment.getArrayById(id) != null) {
				HashMap<String, ArrayList<String>> oAssays = new HashMap<String, ArrayList<String>>();
				// An experiment that holds the array is added even when none of its conditions
				// reference it, so its inner map may be empty.
				oExperimentsWhereArrayIsPresented.put(experimentName, oAssays);
				ExperimentResultList oExpResultsList = oExperiment.getExperimentResultList();

				if (oExpResultsList != null && oExpResultsList.getAllResults() != null
						&& oExpResultsList.getAllResults().size() > 0) {
					ArrayList<ExpResultIdNameMap> conditionResults = null;
					AbstractExperimentalCondition oAbsExpCondition = null;

					String[] availableAssays = oExpResultsList.getContextNames();
					if (availableAssays != null && availableAssays.length > 0) {
						for (String assays : availableAssays) {
							conditionResults = oExpResultsList.getResult(assays);
							if (conditionResults != null) {
								ArrayList<String> oConditions = new ArrayList<String>();

								for (ExpResultIdNameMap conditions : conditionResults) {
									String conditionID = conditions.getId();
									oAbsExpCondition = oExpResultsList.getExperimentalCondition(conditionID);

									if (oAbsExpCondition != null) {
										String[] arrayIds = oAbsExpCondition.getArrayIds();
										List arrayIdAsList = null;
										if (arrayIds != null) {
											arrayIdAsList = Arrays.asList(arrayIds);
											if (arrayIdAsList.contains(id)) {
												oConditions.add(conditionID);
											}
										}
									}
								}
								// Only assays with at least one matching condition are recorded.
								if (!oConditions.isEmpty()) {
									oAssays.put(assays, oConditions);
								}
							}
						}
					}
				}
			}
		}
		// When no experiment holds the array, null is returned rather than an empty map.
		if (oExperimentsWhereArrayIsPresented.size() > 0) {
			return oExperimentsWhereArrayIsPresented;
		} else {
			return null;
		}

	}

	/**
	 * Builds a map from lines of the form key=value
	 * 
	 * @param aMapAsString
	 * @return the map, or null if the string is null
	 */
	public static Map fromStringToMap(String aMapAsString) {
		if (aMapAsString == null) {
			return null;
		}
		final String NEW_LINE = "\n";
		final String KEY_VALUE_SEPERATOR = "=";
		Map map = new HashMap();

		// Every non-empty line must contain "="; a line without one, or one like "a=" whose value
		// is empty, makes item[1] throw ArrayIndexOutOfBoundsException. For "a=b=c", only "b" is
		// stored under "a".
		StringTokenizer token = new StringTokenizer(aMapAsString, NEW_LINE);
		while (token.hasMoreElements()) {
			String key = token.nextToken();
			String[] item = key.split(KEY_VALUE_SEPERATOR);
			map.put(item[0], item[1]);
		}

		return map;
	}

	/**
	 * Reflects a method from an external util class
	 **/
	public static Object runExternalUtil(String fullyQualifiedClassName, String sMethodName, Object... sArgs) {
		Object oReturn = null;
		try {
			// The target method is invoked with a null receiver, so it must be static.
			Class<?> c = Class.forName(fullyQualifiedClassName);
			Class[] constructorArgs = null;
			// Parameter types are taken from the runtime classes of the arguments, so only a
			// method declared with exactly those classes is found; a method taking a supertype or
			// a primitive is not matched. A null argument throws inside the try block. In every
			// failure case the error is logged and null is returned.
			if (sArgs != null && sArgs.length > 0) {
				constructorArgs = new Class[sArgs.length];
				for (int i = 0; i < constructorArgs.length; i++) {
					constructorArgs[i] = sArgs[i].getClass();
				}
			}
			// With no arguments, constructorArgs stays null, so the no-argument overload is looked
			// up.
			oReturn = c.getMethod(sMethodName, constructorArgs).invoke(null, sArgs);
		} catch (ClassNotFoundException e) {
			objLogger.error(new CGHException(1000, e).toString());
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e).toString());
		}
		return oReturn;
	}

	/**
	 * Reflects a method from an external util class
	 **/
	public static Object runExternalUtil(String fullyQualifiedClassName, String sMethodName, List<Class> paramTypes,
			Object... sArgs) {
		Object oReturn = null;
		try {
			Class<?> c = Class.forName(fullyQualifiedClassName);
			// The caller supplies the parameter types, so this overload can reach methods that
			// take supertypes or primitives. Failures are only printed and give null.
			oReturn = c.getMethod(sMethodName, paramTypes.toArray(new Class[0])).invoke(null, sArgs);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oReturn;
	}

	/** returns current date */
	public static String getCurrentDate() {

		Date today = new Date();

		// The locale is fixed to English, so the text does not depend on the machine's default
		// locale.
		DateFormat shortFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);

		return shortFormatter.format(today);
	}

	/** returns string representation of current time in medium format. */
	public static String getCurrentTime() {

		Date today = new Date();

		DateFormat shortFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.ENGLISH);

		return shortFormatter.format(today);
	}

	/**
	 * For Metric Set Import
	 * 
	 * @return isMetricSetImport
	 */
	public static Boolean isMetricSetImport() {
		return isMetricSetImport;
	}

	/**
	 * For metric Set Import
	 * 
	 * @param isMetricSetImport
	 */
	public static void setIsMetricSetImport(Boolean isMetricSetImport) {
		CGHUtil.isMetricSetImport = isMetricSetImport;
	}

	/**
	 * Resets the SAF list flag of the work space's micro arrays
	 */
	public static void updateNavigatorAndSAFTable() {
		ws.getMicroArrays().resetFlagSAFList();
	}

	/**
	 * If the given alias is not available, then false is returned.
	 * 
	 * @param dataObjects
	 * @param current
	 * @param newGlobalName
	 * @return
	 */
	public static boolean validateGlobalDisplayName(ArrayList<SAFRowData> dataObjects, SAFRowData current,
			String newGlobalName) {
		// This is the strict form: any clash is rejected and reported to the user in a dialog.
		return validateGlobalDisplayName(dataObjects, current, newGlobalName, true, null);
	}

	/**
	 * If the given alias is not available, then false is returned.
	 * 
	 * @param objectOfSAFData
	 * @param current
	 * @param txt
	 * @param strict
	 * @param allowedGlobalAlias
	 * @return
	 */
	public static boolean validateGlobalDisplayName(ArrayList<SAFRowData> objectOfSAFData, SAFRowData current,
			String txt, boolean strict, SAFRowData allowedGlobalAlias) {
		String GLOBAL_ALIAS = "Global Display Name";
		ArrayList<SAFRowData> dataObjects = objectOfSAFData;
		// When no rows are given, they are read and sorted from the SAF object file.
		if (dataObjects == null) {
			dataObjects = getSAFDataObject();
		}
		boolean fIsForArrays = current instanceof MicroArraySAFRowData;
		boolean ready = true;// assuming that the global alias will be
		// available
		if (txt == null || txt.trim().length() == 0) {
			ready = false;
		}
		if (ready) {
			// The loop stops at the first row whose alias clashes.
			for (int i = 0; ready && i < dataObjects.size(); i++) {
				SAFRowData processing = dataObjects.get(i);
				String globalAlias = processing.getOtherValues(GLOBAL_ALIAS);
				// A clash means a different row with the same alias, ignoring case and surrounding
				// whitespace.
				if ((!processing.equals(current)) && globalAlias != null
						&& txt.trim().equalsIgnoreCase(globalAlias.trim())) {// it
					// != current
					String aID = processing.getArrayID();
					String aID2 = current.getArrayID();
					// For array rows, the design name and id of both rows decide whether the clash
					// is accepted, and any difference in array id rejects the name.
					if (fIsForArrays && processing instanceof MicroArraySAFRowData) {
						String targetDsnName = null;
						String dsnNameParam = null;
						String targetDsnID = null;
						String dsnIDParam = null;
						MicroArray ma = ((MicroArraySAFRowData) processing).getMicroArray();
						if (ma != null) {
							Design d = ma.getDesign();
							if (d != null) {
								targetDsnName = d.getName();
								targetDsnID = d.getId();
							}
						}
						SAFRowData param = current;
						if (param instanceof MicroArraySAFRowData) {
							MicroArray ma2 = ((MicroArraySAFRowData) param).getMicroArray();
							if (ma2 != null) {
								Design d2 = ma2.getDesign();
								if (d2 != null) {
									dsnNameParam = d2.getName();
									dsnIDParam = d2.getId();
								}
							}
						}
						if (targetDsnName != null && dsnNameParam != null
								&& (!targetDsnName.equals(dsnNameParam) || targetDsnID != null && dsnIDParam != null
										&& targetDsnID.equals(dsnIDParam) && !aID.equals(aID2))
								|| !aID.equals(aID2)) {
							ready = false;
						}
					} else {
						// For other rows, the name is kept only when the array ids match; strict
						// mode then rejects it anyway, and non-strict mode accepts it only for
						// allowedGlobalAlias or under the design rules below.
						ready = aID.equals(aID2);
						if (ready && strict) {
							ready = false;
						} else if (ready && !processing.equals(allowedGlobalAlias)) {
							if (allowedGlobalAlias instanceof MicroArraySAFRowData) {
								SAFRowData targetDnaSafInfo = processing;
								SAFRowData paramDnaSafInfo = allowedGlobalAlias;
								if (targetDnaSafInfo instanceof MicroArraySAFRowData) {
									String targetDsnName = null;
									String dsnNameParam = null;
									String targetDsnID = null;
									String dsnIDParam = null;
									MicroArray ma = ((MicroArraySAFRowData) targetDnaSafInfo).getMicroArray();
									if (ma != null) {
										Design d = ma.getDesign();
										if (d != null) {
											targetDsnName = d.getName();
											targetDsnID = d.getId();
										}
									}

									if (paramDnaSafInfo instanceof MicroArraySAFRowData) {
										MicroArray ma2 = ((MicroArraySAFRowData) paramDnaSafInfo).getMicroArray();
										if (ma2 != null) {
											Design d2 = ma2.getDesign();
											if (d2 != null) {
												dsnNameParam = d2.getName();
												dsnIDParam = d2.getId();
											}
										}
									}
									if (targetDsnName != null && dsnNameParam != null
											&& (!targetDsnName.equals(dsnNameParam) || targetDsnID != null
													&& dsnIDParam != null && targetDsnID.equals(dsnIDParam))
											|| !aID.equals(aID2)) {
										ready = false;
									}
								}
							} else {
								ready = false;
							}
						}
					}
				}
			}
		}
		// The error dialog is shown only in strict mode; non-strict callers receive false
		// silently.
		if (!ready && strict) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31204),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return ready;
	}

	/**
	 * Deletes the SAF entry of the given micro array from the database
	 * 
	 * @param ma
	 */
	public static void deleteEntries_in_DnaSafMaster(MicroArray ma) {
		if (ma != null && ma.getSAFRowData() != null) {
			String aID = ma.getSAFRowData().getArrayID();
			if (aID != null && !aID.isEmpty()) {
				// single quotes are doubled so that the id stays inside the SQL literal
				String query = "delete from cyto_saf where arrayid='" + aID.replace("'", "''") + "';";
				objLogger.warn("Deleting SAF entry if present by query - " + query);
				AbstractPersistenceType.getInstance().executeSqlUpdate(query);
			}
		}
	}

	private static final String HashMap = null;

	public static ArrayList<SAFRowData> getSAFDataObject() {

		try {
			// Rows come back grouped and ordered by doSorting.
			ArrayList<SAFRowData> dataObject = (ArrayList<SAFRowData>) runExternalUtil(
					"com.telvizo.sampleutility.application.utility.UtilityUtil", "readSAFobjectFile", new Object[0]);
			return doSorting(dataObject);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
		return null;
	}

	public static ArrayList<SAFRowData> readOnlySAFDataForWhiteRows() {

		try {
			ArrayList<SAFRowData> data = (ArrayList<SAFRowData>) runExternalUtil(
					"com.telvizo.sampleutility.application.utility.UtilityUtil", "readSAFobjectFile", (Object[]) null);
			objLogger.debug("data value:: : " + data);
			return data;
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
		return null;
	}

	public static ArrayList<SAFRowData> getSAFRowData() {
		Object input = null;
		ArrayList<SAFRowData> data = null;
		try {
			// The result can still be null, because runExternalUtil logs failures and returns null
			// instead of throwing.
			data = (ArrayList<SAFRowData>) runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
					"readSAFobjectFile", (Object[]) null);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			data = new ArrayList<SAFRowData>();
		}
		return data;
	}

	public static void saveOnlySAFDataForWhiteRows(ArrayList rowDataInfo) {
		objLogger.debug("saveOnlySAFDataForWhiteRows() started");

		ArrayList<SAFRowData> dobjInfo = new ArrayList<SAFRowData>();
		SAFRowData saf = null;
		for (int i = 0; i < rowDataInfo.size(); i++) {
			saf = (SAFRowData) rowDataInfo.get(i);
			// Every row passed in is marked visible, including array rows, even though those are
			// not saved.
			saf.setVisible(true);
			// Array rows are left out of the file; only the other rows are written.
			if (!(saf instanceof MicroArraySAFRowData)) {
				dobjInfo.add(saf);
			}
		}
		runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "writeSAFobjectFile",
				new Object[] { dobjInfo });
		objLogger.debug("saveOnlySAFDataForWhiteRows() end");
	}

	/**
	 * The resulting order is: non-array rows grouped by file name in ascending key order, then
	 * array rows grouped the same way, then "Only Stats & Params" rows sorted by display name.
	 * Within each file group, the input order is kept. Null input is returned as is, and any
	 * failure returns the input unsorted.
	 */
	private static ArrayList<SAFRowData> doSorting(ArrayList<SAFRowData> fDataFromFile) {
		if (fDataFromFile != null) {
			try {
				ArrayList<SAFRowData> result = new ArrayList<SAFRowData>();
				TreeMap<String, ArrayList<SAFRowData>> safGroupedOnFileName = new TreeMap<String, ArrayList<SAFRowData>>();
				TreeMap<String, ArrayList<SAFRowData>> microArrayGroupedOnFileName = new TreeMap<String, ArrayList<SAFRowData>>();
				ArrayList<SAFRowData> existingStatsDataParSets = new ArrayList<SAFRowData>();
				SAFRowData entry = null;
				TreeMap<String, ArrayList<SAFRowData>> processedEntries = null;
				for (int loop = 0; loop < fDataFromFile.size(); loop++) {
					entry = fDataFromFile.get(loop);
					if (entry instanceof MicroArraySAFRowData) {
						processedEntries = microArrayGroupedOnFileName;// microarray
					} else {
						processedEntries = safGroupedOnFileName;
					}
					String key = null;
					try {
						// A row whose file name cannot be read is treated like one without a file
						// name.
						key = entry.getFileName();
					} catch (Exception e) {
					}
					if (key == null || key.isEmpty()) {// entries without a file
						// name are grouped as manually added
						key = "Manually Added";
					}
					// These rows form their own section regardless of whether they are array rows.
					if (key.equals("Only Stats & Params")) {
						existingStatsDataParSets.add(entry);
					} else {
						if (!processedEntries.containsKey(key)) {
							processedEntries.put(key, new ArrayList<SAFRowData>());
						}
						processedEntries.get(key).add(entry);
					}
				}
				if (!safGroupedOnFileName.isEmpty()) {
					result.addAll(map2List(safGroupedOnFileName));
				}
				if (!microArrayGroupedOnFileName.isEmpty()) {
					result.addAll(map2List(microArrayGroupedOnFileName));
				}
				if (!existingStatsDataParSets.isEmpty()) {
					Collections.sort(existingStatsDataParSets, new Comparator<SAFRowData>() {
						@Override
						public int compare(SAFRowData o1, SAFRowData o2) {
							String one = o1.getOtherValues("Global Display Name");
							String two = o2.getOtherValues("Global Display Name");
							// Rows without a display name compare as equal to every other row, so
							// their position relative to other rows is not defined.
							if (one == null || two == null) {
								return 0;
							}
							// Names are compared ignoring case, so "b" sorts after "A".
							return one.toLowerCase().compareTo(two.toLowerCase());
						}
					});
					result.addAll(existingStatsDataParSets);
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return fDataFromFile;
			}
		} else {
			return fDataFromFile;
		}
	}

	private static ArrayList<SAFRowData> map2List(TreeMap<String, ArrayList<SAFRowData>> processedEntries) {
		ArrayList<SAFRowData> tmp = new ArrayList<SAFRowData>();
		// TreeMap iteration yields the sections in ascending key order.
		for (Map.Entry<String, ArrayList<SAFRowData>> section : processedEntries.entrySet()) {
			ArrayList<SAFRowData> section_entries = section.getValue();
			for (int loop2 = 0; loop2 < section_entries.size(); loop2++) {
				tmp.add(section_entries.get(loop2));
			}
		}
		return tmp;
	}

	/**
	 * Makes a copy of the given conditions
	 * 
	 * @param cdts
	 * @return
	 */
	public static Conditions copyConditions(Conditions cdts) {
		if (cdts == null) {
			return null;
		}
		Conditions copyOfConditions = new Conditions();
		int size = cdts.size();
		for (int i = 0; i < size; i++) {
			Condition condition = cdts.get(i);
			Condition newCondition = new Condition();
			// Conditions whose operand equals message 31255 (ignoring case) are left out of the
			// copy; a null operand throws here.
			if (!condition.getOperand().equalsIgnoreCase(CGHMessages.getMessage(31255))) {
				newCondition.setOperand(condition.getOperand());
				newCondition.setOperandDataType(condition.getOperandDataType());
				newCondition.setPrevConditionOperator(condition.getPrevConditionOperator());
				newCondition.setValue(condition.getValue());
				newCondition.setOperator(condition.getOperator());
				copyOfConditions.add(newCondition);
			}
		}
		return copyOfConditions;
	}

	public static boolean isArrayDeletedOrSAFRowUpdated() {
		return isArrayDeletedOrSAFRowUpdated;
	}

}
