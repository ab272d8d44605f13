/*
 * Validates workflow parameter values against rule elements kept in two static maps, one for CGH
 * keys and one for FE keys, each mapping a parameter key to a JDOM element. The init methods
 * create the maps and the add methods fill them. validateKey and validateCGHKey look a key up and
 * hand its element to validateElement, which picks a type-specific check from the ValidationType
 * attribute. validateWorkflow walks the enabled steps of a workflow's first parameter set and
 * checks each step's parameters through the CGH map. A failing check leaves its reason in the
 * shared static errorCode and errorString, which callers read afterwards through the getters.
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

import org.jdom2.Element;

public class ValidateWorkflowKeys {
	/**
	 * Key-to-rule maps; each is null until its init method runs, and the add methods need it
	 * created first.
	 */
	private static HashMap<String, Element> cghKeyElemMap = null;
	private static HashMap<String, Element> feKeyElemMap = null;
	/**
	 * Result of the most recent validation, shared by every caller; validateElement resets both
	 * fields, so they must be read before the next validation starts.
	 */
	private static int errorCode = -1;
	private static String errorString = null;

	/**
	 * Throws if initCGHKeyElemMap has not run; a repeated key replaces the earlier element.
	 */
	public static void addCGHKeyElem(String key, Element element) {
		cghKeyElemMap.put(key, element);
	}

	/**
	 * Creates the map only once, so later calls keep the entries already added.
	 */
	public static void initCGHKeyElemMap() {
		if (cghKeyElemMap == null) {
			cghKeyElemMap = new HashMap<String, Element>();
		}

	}

	public static void initFEKeyElemMap() {
		if (feKeyElemMap == null) {
			feKeyElemMap = new HashMap<String, Element>();
		}

	}

	/**
	 * Same rules as addCGHKeyElem, applied to the FE map.
	 */
	public static void addFEKeyElem(String key, Element element) {
		feKeyElemMap.put(key, element);
	}

	public static String getErrorString() {
		return errorString;
	}

	public static void setErrorString(String errorString) {
		ValidateWorkflowKeys.errorString = errorString;
	}

	public static boolean validateKey(String key, Object value) {
		boolean result = false;
		// When the map was never created, DefaultRunWorkflowEntity.getInstance is called first;
		// the lookup below needs the map to exist after that call.
		if (feKeyElemMap == null)
			DefaultRunWorkflowEntity.getInstance("FE");

		Element element = feKeyElemMap.get(key);

		// A key with no rule element returns false and leaves the error fields as they were.
		if (element != null) {
			result = validateElement(element, value);
		}
		return result;
	}

	public static boolean validateCGHKey(String key, Object value) {
		boolean result = false;
		// Same lazy set-up as validateKey, through DefaultWorkflowEntity for the CGH map.
		if (cghKeyElemMap == null)
			DefaultWorkflowEntity.getInstance("CGH");

		Element element = cghKeyElemMap.get(key);

		if (element != null) {
			result = validateElement(element, value);

		}
		return result;
	}

	private static boolean validateElement(Element element, Object value) {

		// The ErrorCode attribute becomes the code the type checks use when they build a message,
		// or -1 without it; a non-numeric attribute makes Integer.valueOf throw out of this
		// method.
		String errorCodeText = element.getAttributeValue("ErrorCode");
		if (errorCodeText != null && errorCodeText.length() > 0) {
			errorCode = Integer.valueOf(errorCodeText);
			errorString = null;
		} else {
			errorCode = -1;
			errorString = null;
		}
		boolean result = false;
		String validationType = element.getAttributeValue("ValidationType");

		// Type names match case-insensitively; an element without ValidationType accepts any
		// value, while an unrecognised type leaves the result false.
		if (validationType != null) {
			if (validationType.equalsIgnoreCase("int")
					|| validationType.equalsIgnoreCase("integer")) {
				result = validateInteger(element, value);
			} else if (validationType.equalsIgnoreCase("float")) {
				result = (validateFloat(element, value));
			} else if (validationType.equalsIgnoreCase("double")) {
				result = (validateDouble(element, value));
			} else if (validationType.equalsIgnoreCase("String")) {
				result = validateString(element, value);
			} else if (validationType.equalsIgnoreCase("boolean")) {
				result = validateBoolean(value);
			} else if (validationType.equalsIgnoreCase("FilePath")) {
				result = validateFilePath(value);
			} else if (validationType.equalsIgnoreCase("ByClass")) {
				result = validateByClass(element, value);
			}
		} else {
			result = true;
		}

		return result;
	}

	private static boolean validateByClass(Element element, Object value) {

		// The type is checked again here, so any element not marked ByClass returns false.
		String validationType = element.getAttributeValue("ValidationType");
		if (validationType != null
				&& validationType.equalsIgnoreCase("ByClass")) {
			Element child = element.getChild((String) "ValidatorClass");
			if (child != null) {
				String className = child.getText().trim();
				try {
					// The class named in ValidatorClass is loaded and built with its no-argument
					// constructor on every call; it must implement
					// IWFParamValValidatorForImportExport or the value is rejected.
					Object obj = Class.forName(className).newInstance();

					if (obj instanceof IWFParamValValidatorForImportExport) {
						IWFParamValValidatorForImportExport wfParamValValidatorForImportExport = (IWFParamValValidatorForImportExport) obj;

						boolean isvalidateXmlValue = wfParamValValidatorForImportExport
								.isvalidateXmlValue(value);
						if (!isvalidateXmlValue) {
							// The message pattern is filled with the rejected value, using the
							// code read from the element's ErrorCode attribute.
							errorString = CGHMessages.getPattern(errorCode,
									new String[] { value.toString() });
						}
						return isvalidateXmlValue;
					} else
						return false;
				} catch (InstantiationException e) {
					e.printStackTrace();
					return false;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return false;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return false;
				}

			}

		}
		return false;
	}

	private static boolean validateFilePath(Object value) {
		boolean result = false;
		// Only a non-empty String naming an existing file or directory passes; any other type
		// fails without an error string.
		if (value instanceof String) {
			String path = (String) value;

			if (path != null && path.length() > 0) {
				result = (new File(path).exists());
			}
		}
		return result;

	}

	private static boolean validateBoolean(Object value) {
		boolean result = false;
		try {
			// Boolean.valueOf accepts any string, mapping everything but "true" in any case to
			// false, so every non-null value passes; a null value throws inside toString and
			// returns false.
			Boolean boolValue = Boolean.valueOf(value.toString());
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	private static boolean validateString(Element element, Object value) {
		boolean result = false;
		// A null value returns false without setting errorString.
		if (value != null) {
			String text = value.toString();
			if (text != null && text.length() > 0) {
				Element optionsElement = element.getChild("Options");

				if (optionsElement != null) {
					List optionElements = optionsElement.getChildren("Option");

					// Option texts and the value are trimmed and compared case-insensitively; with
					// options Yes and No, " yes " passes, while "maybe" ends the loop with a false
					// result and no error string.
					if (optionElements != null && optionElements.size() > 0) {
						int size = optionElements.size();
						for (int i = 0; i < size; i++) {
							Element optionElement = (Element) optionElements
									.get(i);
							if (optionElement != null) {

								String optionText = optionElement.getText()
										.trim();
								text = text.trim();
								if (optionElement != null
										&& optionText.equalsIgnoreCase(text)) {
									return true;
								}
							}
						}
					} else
						// if options element exists but no child elements
						// are
						// defined then there is no scope for validations
						result = true;
				} else
					// if options element does not exist then there is no
					// scope for validations
					result = true;
			} else {
				// The message names the parameter through the element's name attribute.
				errorString = element.getAttributeValue("name")
						+ " value should not be null or blank.";

				return false;
			}
		}
		return result;
	}

	private static boolean validateFloat(Element element, Object value) {
		boolean result = false;
		Float maxValue = null;
		Float minValue = null;

		try {
			// A value that does not parse, or Min or Max text that does not parse, reaches the
			// NumberFormatException handler, which sets code 6235.
			Float floatValue = Float.valueOf(value.toString());
			if (element != null) {
				Element rangeElement = element.getChild("Range");

				if (rangeElement != null) {
					boolean isMinValid = true;
					Element minElement = rangeElement.getChild("Min");
					Element maxElement = rangeElement.getChild("Max");
					// Both bounds are inclusive and each is optional. With Min 1.5 and Max 10, the
					// value 0.5 clears isMinValid, so the max test fails too; 10 passes both. With
					// only Max 10, any value up to 10 passes.
					if (minElement != null) {
						minValue = Float.valueOf(minElement.getText());
						if (minValue <= floatValue) {
							result = true;
						} else {
							result = false;
							isMinValid = false;
						}
					}
					if (maxElement != null) {
						maxValue = Float.valueOf(maxElement.getText());
						if (maxValue >= floatValue && isMinValid) {
							result = true;
						} else {
							result = false;
						}
					}
				} else
					// if range element does not exist then there is no scope
					// for
					// validations for range values.
					result = true;
			}
		} catch (NumberFormatException e) {
			errorCode = 6235;
			errorString = CGHMessages.getMessage(errorCode);
			return false;
		} catch (Exception e) {
			if (minValue != null && maxValue != null) {
				errorString = CGHMessages.getPattern(errorCode,
						new String[] { Float.toString(minValue),
								Float.toString(maxValue) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
			return false;
		}
		if (!result) {
			// The message names the range only when both bounds exist; otherwise it uses the plain
			// message for the code.
			if (minValue != null && maxValue != null) {
				errorString = CGHMessages.getPattern(errorCode,
						new String[] { Float.toString(minValue),
								Float.toString(maxValue) });

			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
		}
		return result;

	}

	/**
	 * Same steps as validateFloat, at double precision.
	 */
	private static boolean validateDouble(Element element, Object value) {
		boolean result = false;
		Double maxValue = null;
		Double minValue = null;

		try {
			Double doubleValue = Double.valueOf(value.toString());
			if (element != null) {
				Element rangeElement = element.getChild("Range");

				if (rangeElement != null) {
					boolean isMinValid = true;
					Element minElement = rangeElement.getChild("Min");
					Element maxElement = rangeElement.getChild("Max");
					if (minElement != null) {
						minValue = Double.valueOf(minElement.getText());
						if (minValue <= doubleValue) {
							result = true;
						} else {
							result = false;
							isMinValid = false;
						}
					}
					if (maxElement != null) {
						maxValue = Double.valueOf(maxElement.getText());
						if (maxValue >= doubleValue && isMinValid) {
							result = true;
						} else {
							result = false;
						}
					}
				} else
					// if range element does not exist then there is no scope
					// for
					// validations for range values.
					result = true;
			}
		} catch (NumberFormatException e) {
			errorCode = 6235;
			errorString = CGHMessages.getMessage(errorCode);
			return false;
		} catch (Exception e) {
			if (minValue != null && maxValue != null) {
				errorString = CGHMessages.getPattern(errorCode,
						new String[] { Double.toString(minValue),
								Double.toString(maxValue) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
			return false;
		}
		if (!result) {
			if (minValue != null && maxValue != null) {
				errorString = CGHMessages.getPattern(errorCode,
						new String[] { Double.toString(minValue),
								maxValue.intValue() + "" });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}

		}
		return result;
	}

	private static boolean validateInteger(Element element, Object value) {
		Integer minValue = null;
		Integer maxValue = null;
		boolean result = false;

		try {
			// Integer.valueOf rejects decimal text such as "5.0", which reports code 6235; the
			// range checks follow validateFloat.
			Integer intValue = Integer.valueOf(value.toString());
			if (element != null) {
				Element rangeElement = element.getChild("Range");

				if (rangeElement != null) {
					boolean isMinValid = true;
					Element minElement = rangeElement.getChild("Min");
					Element maxElement = rangeElement.getChild("Max");
					if (minElement != null) {
						minValue = Integer.valueOf(minElement.getText());
						if (minValue <= intValue) {
							result = true;
						} else {
							result = false;
							isMinValid = false;
						}
					}
					if (maxElement != null) {
						maxValue = Integer.valueOf(maxElement.getText());
						if (isMinValid && maxValue >= intValue) {
							result = true;
						} else {
							result = false;
						}
					}
				} else
					// if range element does not exist then there is no scope
					// for
					// validations for range values.
					result = true;
			}
		} catch (NumberFormatException e) {
			errorCode = 6235;
			errorString = CGHMessages.getMessage(errorCode);
			return false;
		} catch (Exception e) {
			if (minValue != null && maxValue != null) {
				errorString = CGHMessages.getPattern(errorCode,
						new String[] { Integer.toString(minValue),
								Integer.toString(maxValue) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}
			return false;
		}
		if (!result) {
			if (minValue != null && maxValue != null) {
				errorString = CGHMessages.getPattern(errorCode, new String[] {
						Integer.toString(minValue), Integer.toString(maxValue) });
			} else {
				errorString = CGHMessages.getMessage(errorCode);
			}

		}
		return result;
	}

	public static boolean validateReportPath(Object value,
			boolean featureExtractionOverwrite) {
		boolean result = false;
		// A null value sets only errorString and leaves errorCode as it was.
		if (value != null) {

			// CGHUtil.validatePath returns a pair: a Boolean success flag at index 0 and a message
			// at index 1 that is used on failure. A null array yields false with no message.
			Object[] result1 = CGHUtil.validatePath(value.toString(),
					featureExtractionOverwrite);
			if (result1 != null) {

				if (result1[0] != null && (Boolean) result1[0]) {
					return true;

				}

				else {
					errorString = (String) result1[1];
					// The message for code 30214 is replaced by the one for 31073, and the code is
					// updated to match; any other message keeps the current errorCode.
					if (errorString.equalsIgnoreCase(CGHMessages
							.getMessage(30214))) {
						errorString = CGHMessages
								.getMessage(31073);
						errorCode = 31073;
					}
					return false;

				}
			} else
				return result;

		} else
			errorString = " Report path value should not be null or blank.";
		return result;
	}

	public static int getErrorCode() {
		return errorCode;
	}

	public static void setErrorCode(int errorCode) {
		ValidateWorkflowKeys.errorCode = errorCode;
	}

	public static boolean validateWorkflow(Workflow workflow) {
		boolean result = false;
		if (workflow != null) {
			// Only parameter set 0 of the workflow is read. Its values must be Booleans, each
			// marking whether the step named by that parameter's key string is enabled; disabled
			// steps are skipped.
			ParameterSet paramSet = WorkSpace.getInstance().getWorkflows()
					.getParameterSet(workflow.getId(), 0);
			if (paramSet != null) {
				HashMap parameterList = paramSet.getParameterList();
				if (parameterList != null && parameterList.size() > 0) {
					Set keys = parameterList.keySet();

					for (Object keyObj : keys) {
						String key = (String) keyObj;

						ParameterSet.Parameter param = (ParameterSet.Parameter) parameterList.get(key);
						if (param != null && (Boolean) param.getValue()) {
							result = validateAlgoStep(param.getKeyString(),
									workflow);
							// Validation stops at the first failing step, which leaves its reason
							// in the error fields; with no enabled steps the result stays false.
							if (!result)
								return result;
						}

					}
				}
			}
		}
		return result;
	}

	public static boolean validateAlgoStep(String key, Workflow workflow) {
		boolean result = false;
		DefaultWorkflowEntity defWfEntity = null;
		// Only CGH workflows are checked; any other type returns false.
		if (workflow.getType().equalsIgnoreCase("CGH")) {
			defWfEntity = DefaultWorkflowEntity.getInstance("CGH");
		}
		if (defWfEntity != null) {
			Object obj = defWfEntity.getStepByKey(key);
			// A key that names no known step passes; a step that is neither an Algo nor a Report
			// fails.
			if (obj != null) {
				if (obj instanceof Algo) {
					result = validateAlgoStep((Algo) obj, workflow);
				}

				else if (obj instanceof Report) {
					result = validateReportStep((Report) obj, workflow);
				}
			} else
				result = true;
		}
		return result;
	}

	private static boolean validateAlgoStep(Algo algo, Workflow workflow) {
		boolean result = false;
		if (algo != null) {
			ArrayList<AlgoParameter> paramList = algo.getParamList();
			// Each parameter value is read from the workflow by key and checked in list order
			// until one fails; an Algo with no parameters passes.
			if (paramList != null && paramList.size() > 0) {
				for (AlgoParameter algoParam : paramList) {
					String paramKey = algoParam.getParamKey();
					Object value = workflow.getParamValueByParamKey(paramKey);
					result = validateParameter(paramKey, value,
							workflow.getType());
					if (!result)
						return result;
				}
			} else
				result = true;
		}
		return result;
	}

	private static boolean validateReportStep(Report report, Workflow workflow) {
		boolean result = false;
		if (report != null) {
			ArrayList<AlgoParameter> paramList = report.getParamList();
			// With no parameters the result stays false.
			if (paramList != null && paramList.size() > 0) {
				for (AlgoParameter algoParam : paramList) {
					String paramKey = algoParam.getParamKey();
					Object value = workflow.getParamValueByParamKey(paramKey);
					String overWriteKey = algoParam.getOverWriteKey();
					// A parameter with an overwrite key is a report path. The overwrite flag is
					// read from the workflow, defaults to true when unset, and is passed to
					// validateReportPath in place of the key rules.
					if (overWriteKey == null) {
						result = validateParameter(paramKey, value,
								workflow.getType());
					} else {
						Object overWriteValue = workflow
								.getParamValueByParamKey(overWriteKey);
						if (overWriteValue == null)
							overWriteValue = true;

						result = validateReportPath(value,
								((Boolean) overWriteValue));

					}
					if (!result)
						return result;
				}
			}

		}
		return result;
	}

	private static boolean validateParameter(String key, Object value,
			String type) {

		// Only CGH keys have rules here; any other workflow type fails.
		if (type.equalsIgnoreCase("CGH")) {
			return validateCGHKey(key, value);
		}
		return false;
	}


}
