/*
 * Checks workflow parameter values against JDOM rule elements kept in three static maps keyed by
 * parameter key, one map each for FE, CGH and CHIP. The init methods create the maps and the add
 * methods fill them. The key validators pick the element for a key and dispatch on its
 * ValidationType attribute to a per-type check. validateWorkflow walks the enabled steps of a
 * workflow's parameter set and routes each step parameter to the CGH or CHIP rules. All state is
 * static: the error code and message describe only the most recent failure, so callers read them
 * right after a false result.
 */
package com.telvizo.dna.workflow;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.DefaultRunWorkflowEntity;
import com.telvizo.dna.workflow.entity.DefaultWorkflowEntity;
import com.telvizo.dna.workflow.entity.Report;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class ValidateWorkflowKeys {

	/**
	 * CGH rule elements keyed by parameter key; the map stays null until initCGHKeyElemMap runs.
	 */
	private static HashMap<String, Element> cghKeyElemMap = null;

	private static HashMap<String, Element> chipKeyElemMap = null;

	private static HashMap<String, Element> feKeyElemMap = null;

	/**
	 * Set from the validated element's ErrorCode attribute, or -1 when the attribute is missing.
	 * The number validators overwrite it with 6235 when the input cannot be parsed.
	 */
	private static int errorCode = -1;

	/**
	 * Reset to null at the start of each element validation, so it only reflects the latest check.
	 */
	private static String errorString = null;

	public ValidateWorkflowKeys() {

	}

	/**
	 * Needs initCGHKeyElemMap to have run first; putting the same key again replaces the earlier
	 * element.
	 */
	public static void addCGHKeyElem(String key, Element value) {
		cghKeyElemMap.put(key, value);
	}

	/**
	 * Creates the map only when absent, so repeated calls keep the entries already added.
	 */
	public static void initCGHKeyElemMap() {
		if (cghKeyElemMap == null)
			cghKeyElemMap = new HashMap<String, Element>();
	}

	public static void initCHIPKeyElemMap() {
		if (chipKeyElemMap == null)
			chipKeyElemMap = new HashMap<String, Element>();
	}

	/**
	 * Needs initCHIPKeyElemMap to have run first.
	 */
	public static void addCHIPKeyElem(String key, Element value) {
		chipKeyElemMap.put(key, value);
	}

	public static void initFEKeyElemMap() {
		if (feKeyElemMap == null)
			feKeyElemMap = new HashMap<String, Element>();
	}

	/**
	 * Needs initFEKeyElemMap to have run first.
	 */
	public static void addFEKeyElem(String key, Element value) {
		feKeyElemMap.put(key, value);
	}

	public static String getErrorString() {
		return errorString;
	}

	public static void setErrorString(String errorString) {
		ValidateWorkflowKeys.errorString = errorString;
	}

	/**
	 * Validates against the FE rules; a key with no rule element returns false without touching
	 * the error fields.
	 */
	public static boolean validateKey(String KeyName, Object value) {
		boolean bStatus = false;
		// Requests the FE run-workflow entity, whose creation is expected to build and fill this
		// map; the lookup below needs the map to exist afterwards.
		if (feKeyElemMap == null) {
			DefaultRunWorkflowEntity.getInstance("FE");
		}

		Element elem = feKeyElemMap.get(KeyName);
		if (elem != null) {
			bStatus = validateElement(elem, value);
		}
		return bStatus;
	}

	public static boolean validateCGHKey(String KeyName, Object value) {
		boolean bStatus = false;
		// Same lazy set-up as the FE case, through the CGH workflow entity.
		if (cghKeyElemMap == null) {
			DefaultWorkflowEntity.getInstance("CGH");
		}

		Element elem = cghKeyElemMap.get(KeyName);
		if (elem != null) {
			bStatus = validateElement(elem, value);
		}

		return bStatus;
	}

	public static boolean validateCHIPKey(String KeyName, Object value) {
		boolean bStatus = false;
		if (chipKeyElemMap == null) {
			DefaultWorkflowEntity.getInstance("CHIP");
		}

		Element elem = chipKeyElemMap.get(KeyName);
		if (elem != null) {
			bStatus = validateElement(elem, value);
		}
		return bStatus;
	}

	/**
	 * Dispatches on ValidationType, ignoring case: int or integer, float, double, String, boolean,
	 * FilePath, or ByClass. A missing ValidationType accepts any value, while an unrecognised one
	 * leaves the result false.
	 */
	private static boolean validateElement(Element elem, Object value) {

		// The error code is set before dispatch so that the type checks can build their messages
		// with it.
		String errorCodeStr = elem.getAttributeValue("ErrorCode");

		if (errorCodeStr != null && errorCodeStr.length() > 0) {
			// Integer.valueOf throws NumberFormatException for non-numeric attribute text, and
			// that exception is not caught here.
			errorCode = Integer.valueOf(errorCodeStr);
			errorString = null;
		} else {
			errorCode = -1;
			errorString = null;
		}
		boolean bStatus = false;

		String validationType = elem.getAttributeValue("ValidationType");

		if (validationType != null) {

			if (validationType.equalsIgnoreCase("int")
					|| validationType.equalsIgnoreCase("integer")) {
				bStatus = validateInteger(elem, value);
			} else if (validationType.equalsIgnoreCase("float")) {
				bStatus = validateFloat(elem, value);
			} else if (validationType.equalsIgnoreCase("double")) {
				bStatus = validateDouble(elem, value);
			} else if (validationType.equalsIgnoreCase("String")) {
				bStatus = validateString(elem, value);
			} else if (validationType.equalsIgnoreCase("boolean")) {
				bStatus = validateBoolean(value);
			} else if (validationType.equalsIgnoreCase("FilePath")) {
	            bStatus = validateFilePath(value);
	        } else if (validationType.equalsIgnoreCase("ByClass")) {
	            bStatus = validateByClass(elem, value);
	        } 

		} else {
			bStatus = true;
		}

		return bStatus;
	}

	/**
	 * Loads the class named in the ValidatorClass child and creates it through its no-argument
	 * constructor. It then delegates to isvalidateXmlValue, for example in
	 * CytoTemplateNameParamValidator. A class that cannot be loaded or created, or that does not
	 * implement the interface, yields false with only a stack trace.
	 */
	private static boolean validateByClass(Element elem, Object value) {
		String validationType = elem.getAttributeValue("ValidationType");
		boolean bStatus = false;
		if (validationType != null
				&& validationType.equalsIgnoreCase("ByClass")) {
			Element e = elem.getChild("ValidatorClass");
			if(e != null) {
				String classN = e.getText().trim();
				Object instance = null;
				try {
					instance = Class.forName(classN).newInstance();
					if(instance instanceof IWFParamValValidatorForImportExport ) {
						IWFParamValValidatorForImportExport validatetor = (IWFParamValValidatorForImportExport) instance;
						bStatus = validatetor.isvalidateXmlValue(value);
						// On rejection the message is formatted from the element's error code,
						// with the value as the single pattern argument.
						if(!bStatus)
							errorString = CGHMessages.getPattern(errorCode, new String[]{value.toString()});
					}
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		}
		return bStatus;
	}

	/**
	 * Passes only for a non-empty String naming an existing file or directory; any other type
	 * fails without setting errorString.
	 */
	private static boolean validateFilePath(Object value) {
        boolean bStatus = false;
        if(value instanceof String){
            String path = (String) value;
            if(path != null && path.length()>0){
               File file =  new File(path);
               bStatus = file.exists();
            }
        
    	} 
        return bStatus;
    }

	private static boolean validateBoolean(Object value) {
		boolean bStatus = false;
		try {
			// Any non-null value is accepted; a null value fails
			Object parsedValue = Boolean.valueOf(value.toString());
			if(parsedValue instanceof Boolean){
				bStatus = true;
			}
		} catch (Exception e) {

		}

		return bStatus;
	}

	/**
	 * A null value returns false and leaves errorString null.
	 */
	private static boolean validateString(Element elem, Object value) {
		boolean bStatus = false;

		if (value != null) {
			String valuezStr = value.toString();
			if (valuezStr != null && valuezStr.length() > 0) {
				Element options = elem.getChild("Options");
				// without options any non-empty string is valid
				if (options != null) {
					// Both the option texts and the value are trimmed and compared ignoring case,
					// so the value " Yes" matches the option "yes". An Options element with no
					// Option children accepts anything.
					List optionList = options.getChildren("Option");
					if (optionList != null && optionList.size() > 0) {
						int optionListSize = optionList.size();
						for (int i = 0; i < optionListSize; i++) {
							Element e = (Element) optionList.get(i);
							String optionString = e.getText().trim();
							valuezStr = valuezStr.trim();
							if (e != null
									&& optionString.equalsIgnoreCase(valuezStr)) {
								bStatus = true;
								break;
							}
						}
					} else {
						bStatus = true;
					}
				} else {
					bStatus = true;
				}

			} else {
				// The message uses the element's name attribute; a missing attribute shows as
				// "null" through string concatenation.
				errorString = elem.getAttributeValue("name")
						+ " value should not be null or blank.";
				bStatus = false;
			}
		}
		return bStatus;
	}

	/**
	 * Min and Max under Range are inclusive and each is optional, but a Range holding neither
	 * leaves the result false. For example, with Min 0 and Max 1, the value 0.5 passes and 1.5
	 * fails because max >= value is false.
	 */
	private static boolean validateFloat(Element elem, Object value) {
		boolean bStatus = false;
		Float max = null;
		Float min = null;
		try {
			Float valueF = Float.valueOf(value.toString());
			if (elem != null) {
				Element rangeElem = elem.getChild("Range");
				if (rangeElem != null) {
					Element minElem = rangeElem.getChild("Min");
					Element maxElem = rangeElem.getChild("Max");
					// minStatus carries a failed lower bound into the Max check, so a value below
					// Min is not turned back into a pass by satisfying Max.
					boolean minStatus = true;
					if (minElem != null) {
						String minStr = minElem.getText();
						min = new Float(minStr);
						if (min <= valueF) {
							bStatus = true;
							minStatus = true;
						} else {
							bStatus = false;
							minStatus = false;
						}
					}
					if (maxElem != null) {
						String maxStr = maxElem.getText();
						max = new Float(maxStr);
						if ((max >= valueF) && minStatus) {
							bStatus = true;
						} else {
							bStatus = false;
						}
					}
				} else {
					bStatus = true;
				}

			}
		} catch (NumberFormatException e) {
			// Unparsable input, including malformed Min or Max text, switches the shared code to
			// 6235 before the message lookup.
			errorCode = 6235;
			errorString = CGHMessages.getMessage(errorCode);
			return false;
		} catch (Exception e) {
			// Any other failure, such as a null value whose toString throws, reports the range
			// message if both bounds were read, and otherwise the plain message for the element's
			// code.
			if (min != null && max != null) {
				errorString = CGHMessages.getPattern(errorCode, new String[] {
						Float.toString(min), Float.toString(max) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
			return false;
		}
		// Only when both bounds exist does the message list them; for Min 0 and Max 1 the pattern
		// gets "0.0" and "1.0".
		if (!bStatus) {
			if (min != null && max != null) {
				errorString = CGHMessages.getPattern(errorCode, new String[] {
						Float.toString(min), Float.toString(max) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
		}
		return bStatus;
	}

	/**
	 * Applies the same range and message rules as validateFloat, in double precision.
	 */
	private static boolean validateDouble(Element elem, Object value) {
		boolean bStatus = false;
		Double max = null;
		Double min = null;
		try {
			Double valueF = Double.valueOf(value.toString());
			if (elem != null) {
				Element rangeElem = elem.getChild("Range");
				if (rangeElem != null) {
					Element minElem = rangeElem.getChild("Min");
					Element maxElem = rangeElem.getChild("Max");
					boolean minStatus = true;
					if (minElem != null) {
						String minStr = minElem.getText();
						min = new Double(minStr);
						if (min <= valueF) {
							bStatus = true;
							minStatus = true;
						} else {
							bStatus = false;
							minStatus = false;
						}
					}
					if (maxElem != null) {
						String maxStr = maxElem.getText();
						max = new Double(maxStr);
						if ((max >= valueF) && minStatus) {
							bStatus = true;
						} else {
							bStatus = false;
						}
					}
				} else {
					bStatus = true;
				}

			}
		} catch (NumberFormatException e) {
			errorCode = 6235;
			errorString = CGHMessages.getMessage(errorCode);
			return false;
		} catch (Exception e) {

			if (min != null && max != null) {
				errorString = CGHMessages.getPattern(errorCode, new String[] {
						Double.toString(min), Double.toString(max) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
			return false;
		}
		if (!bStatus) {
			if (min != null && max != null) {
				errorString = CGHMessages.getPattern(errorCode, new String[] {
						Double.toString(min), Double.toString(max) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
		}
		return bStatus;
	}

	/**
	 * Applies the same range rules as validateFloat, but the value must parse as a whole number,
	 * so "3.0" fails with code 6235.
	 */
	private static boolean validateInteger(Element elem, Object value) {

		Integer min = null;
		Integer max = null;
		boolean bStatus = false;

		try {
			Integer valueI = Integer.valueOf(value.toString());
			if (elem != null) {
				Element rangeElem = elem.getChild("Range");
				if (rangeElem != null) {
					Element minElem = rangeElem.getChild("Min");
					Element maxElem = rangeElem.getChild("Max");
					boolean minStatus = true;
					if (minElem != null) {
						String minStr = minElem.getText();
						min = new Integer(minStr);
						if (min <= valueI) {
							bStatus = true;
							minStatus = true;
						} else {
							bStatus = false;
							minStatus = false;
						}
					}
					if (maxElem != null) {
						String maxStr = maxElem.getText();
						max = new Integer(maxStr);
						if ((minStatus) && (max >= valueI)) {
							bStatus = true;
						} else {
							bStatus = false;
						}
					}
				} else {
					bStatus = true;
				}

			}
		} catch (NumberFormatException e) {
			errorCode = 6235;
			errorString = CGHMessages.getMessage(errorCode);
			return false;
		} catch (Exception e) {
			if (min != null && max != null) {
				errorString = CGHMessages.getPattern(errorCode, new String[] {
						Integer.toString(min), Integer.toString(max) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
			return false;
		}

		if (!bStatus) {
			if (min != null && max != null) {
				errorString = CGHMessages.getPattern(errorCode, new String[] {
						Integer.toString(min), Integer.toString(max) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
		}
		return bStatus;
	}

	/**
	 * This method evaluates the value for validation. 
	 * @param value
	 * @param mustExists
	 * @return boolean 
	 */
	public static boolean validateReportPath(Object value, boolean mustExists) {
		
		boolean bStatus = false;
		if (value != null) {
			String pathStr = value.toString();
			// The path check's result is read as a pair: index 0 is a Boolean pass flag and index
			// 1 a failure message. A null result leaves the outcome false with errorString
			// unchanged.
			Object [] pathCheck = CGHUtil.validatePath(pathStr, mustExists);
			if(pathCheck != null){
				if(pathCheck[0] != null && (Boolean)pathCheck[0]  == true){
					File file = new File(pathStr);
					String resultPathn = file.getAbsolutePath() ;
					return true; 
				}else{
					errorString = (String)pathCheck[1];
					// Message 30214 from the path check is replaced by message 31073, and the
					// error code is set to match.
					if (errorString.equalsIgnoreCase(CGHMessages
							.getMessage(30214))) {
						errorString = CGHMessages.getMessage(31073);
						errorCode = 31073;
					}
					return false;
				}
			}

		} else {
			errorString = " Report path value should not be null or blank.";
		}
		return bStatus;
	}

	public static int getErrorCode() {
		return errorCode;
	}

	public static void setErrorCode(int errCode) {
		errorCode = errCode;
	}

	/**
	 * Validates the workflow with parameterSet file
	 * 
	 * @param zWorkflow
	 * @return
	 */
	public static boolean validateWorkflow(Workflow zWorkflow) {
		// Returns true only when at least one enabled step was checked and every checked step
		// passed. It stops at the first failing step, and returns false for a workflow with no
		// parameter set or no enabled parameters.
		boolean bStatus = false;
		if (zWorkflow != null) {
			int[] iParamsetIDs = zWorkflow.getParamsetId();
			// At least two parameter-set ids must be present, though only the first is used.
			if (iParamsetIDs != null && iParamsetIDs.length >= 2) {
				int iParamsetID = iParamsetIDs[0];
				ParameterSet pParameterSet = WorkSpace.getInstance()
						.getWorkflows().getParameterSet(iParamsetID);
				if (pParameterSet != null) {
					HashMap<String, ParameterSet.Parameter> pParameterList = pParameterSet
							.getParameterList();
					if (pParameterList != null && pParameterList.size() > 0) {
						Set<String> pParameterListKeys = pParameterList
								.keySet();
						for (String key : pParameterListKeys) {
							ParameterSet.Parameter zParameter = pParameterList
									.get(key);
							if (zParameter != null) {
								// Each parameter's value is cast to Boolean and treated as the
								// step's on/off switch; its key names the step to check.
								if ((Boolean) zParameter.getValue()) {
									bStatus = validateAlgoStep(
											zParameter.getKeyString(),
											zWorkflow);
									if (!bStatus)
										return bStatus;
								}
							}
						}
					}
				}
			}

		}
		return bStatus;
	}

	/**
	 * Validate Workflow parameter values on entry
	 * 
	 * @param workflowKey
	 * @param zWorkflow
	 * @return boolean bStatus
	 */
	public static boolean validateAlgoStep(String workflowKey, Workflow zWorkflow) {
		boolean bStatus = false;
		DefaultWorkflowEntity zDefaultWorkflowEntity = null;
		// Only CGH and CHIP workflows are checked and any other type returns false; a key with no
		// matching step is accepted.
		if (zWorkflow.getType().equalsIgnoreCase("CGH")) {
			zDefaultWorkflowEntity = DefaultWorkflowEntity.getInstance(("CGH"));
		} else if (zWorkflow.getType().equalsIgnoreCase("CHIP")) {
			zDefaultWorkflowEntity = DefaultWorkflowEntity
					.getInstance(("CHIP"));
		}
		if (zDefaultWorkflowEntity != null) {
			Object pAlgoReportStep = zDefaultWorkflowEntity
					.getStepByKey(workflowKey);
			if (pAlgoReportStep != null) {
				if (pAlgoReportStep instanceof Algo) {
					bStatus = validateAlgoStep((Algo) pAlgoReportStep, zWorkflow);
				} else if (pAlgoReportStep instanceof Report) {
					bStatus = validateReportStep((Report) pAlgoReportStep,zWorkflow);
				}
			} else {
				bStatus = true;
			}
		} else {
			bStatus = false;
		}

		return bStatus;
	}

	/**
	 * Validate Algo step
	 * 
	 * @param pAlgo
	 * @param zWorkflow
	 * @return boolean bStatus
	 */
	private static boolean validateAlgoStep(Algo pAlgo, Workflow zWorkflow) {
		// An algorithm with no parameters passes. Otherwise each parameter's current workflow
		// value is checked against the rules for the workflow's type, stopping at the first
		// failure.
		boolean bStatus = false;
		if (pAlgo != null) {
			ArrayList<AlgoParameter> pAlgoParameters = pAlgo.getParamList();
			if (pAlgoParameters != null && pAlgoParameters.size() > 0) {
				for (AlgoParameter pAlgoParameter : pAlgoParameters) {
					String paramKey = pAlgoParameter.getParamKey();
					Object paramValue = zWorkflow
							.getParamValueByParamKey(paramKey);
					bStatus = validateParameter(paramKey, paramValue,
							zWorkflow.getType());
					if (!bStatus) {
						break;
					}
				}
			} else {
				bStatus = true;
			}
		}
		return bStatus;
	}

	/**
	 * Validate Report step.
	 * 
	 * @param pReport
	 * @param zWorkflow
	 * @return boolean bStatus
	 */
	private static boolean validateReportStep(Report pReport, Workflow zWorkflow) {
		// Unlike algorithm steps, a report step with no parameters returns false.
		boolean bStatus = false;
		if (pReport != null) {
			ArrayList<AlgoParameter> pReportParameters = pReport.getParamList();
			if (pReportParameters != null && pReportParameters.size() > 0) {
				for (AlgoParameter pReportParameter : pReportParameters)
				{
					String paramKey = pReportParameter.getParamKey();
					Object paramValue = zWorkflow
							.getParamValueByParamKey(paramKey);
					String overWriteKey = pReportParameter.getOverWriteKey();
					if (overWriteKey == null) {
						bStatus = validateParameter(paramKey, paramValue,
								zWorkflow.getType());
					} else { /* There is an overwrite key: validate the value as a report path */
						Object overWriteKeyvalue = zWorkflow
								.getParamValueByParamKey(overWriteKey);
						// An unset overwrite value defaults to true, which validateReportPath
						// receives as mustExists.
						if (overWriteKeyvalue == null) {
							overWriteKeyvalue = true;
						}
						bStatus = validateReportPath(paramValue,
								(Boolean) overWriteKeyvalue);
					}
					if (!bStatus) {
						break;
					}
				}
			}
		}
		return bStatus;
	}

	/**
	 * Validate the parameter by workflow type
	 * 
	 * @param paramKey
	 * @param paramValue
	 * @param workflowType
	 */

	private static boolean validateParameter(String paramKey,
			Object paramValue, String workflowType) {
		// Types match ignoring case; an unknown type fails without setting any error message.
		if (workflowType.equalsIgnoreCase("CGH")) {
			return validateCGHKey(paramKey, paramValue);
		} else if (workflowType.equalsIgnoreCase("CHIP")) {
			return validateCHIPKey(paramKey, paramValue);
		} else {
			return false;
		}
	}

}
