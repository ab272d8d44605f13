/*
 * Runs a Zscore aberration calculation by reflection: the constructor maps string keys to class
 * names taken from the message catalogue, and execute loads the class for key "0" and calls its
 * public execute method on a new instance. It passes the twelve arguments positionally. Keys "1"
 * and "2" only log a message and return null. Every reflective or runtime failure comes back as a
 * CGHException: code 201 when the class or method cannot be found, code 1001 otherwise.
 */
package com.telvizo.cgh.workflow;

import com.telvizo.cgh.algorithm.CalibrationResults;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 *
 *         This is the filter implementation to calculate Zscore or Stepgram
 */

public class AberrationAlgo {
	private static Logger objLogger = Logger.getLogger(AberrationAlgo.class
			.getName());
	/**
	 * Both class names come from message ids 10001 and 10002 and are later passed to
	 * Class.forName, so they must be fully qualified binary class names.
	 */
	private final String ZSCORE_CLASS = CGHMessages
			.getMessage(10001);
	private final String STEPGRAM_CLASS = CGHMessages
			.getMessage(10002);
	private final int WORKFLOW_STEP_EXCEPTION = 201;

	/**
	 * Order and count (twelve) must line up one for one with parmValues in execute. The array
	 * entries use the "[L...;" form that Class.forName accepts for array classes.
	 */
	private final String ABERR_PARAM_TYPES[] = { "java.lang.String",
			"[Lcom.telvizo.cgh.dal.entity.MicroArrayInfo;",
			"[Lcom.telvizo.cgh.dal.entity.MicroArrayInfo;",
			"com.telvizo.cgh.dal.entity.Design",
			"com.telvizo.cgh.algorithm.AberrationResults",
			"com.telvizo.cgh.algorithm.CalibrationResults", "java.lang.Double",
			"com.telvizo.cgh.util.Util$DATATYPE", "java.lang.String",
			"java.lang.String", "[Ljava.lang.String;", "java.lang.Boolean" };

	/**
	 * Raw map from algorithm key to class name; keys "1" and "2" both point at the Stepgram class.
	 */
	private HashMap algoMaps = new HashMap();

	public AberrationAlgo() {
		algoMaps.put("0", ZSCORE_CLASS);
		algoMaps.put("1", STEPGRAM_CLASS);
		algoMaps.put("2", STEPGRAM_CLASS);
	}

	/**
	 * Invokes the algorithm class registered for the given key through
	 * reflection. Only the Zscore key ("0") is executed here.
	 */
	public Object execute(MicroArrayInfo[] arrInfo,
			MicroArrayInfo[] refArrayInfo, Design designObj,
			AbstractResults normResult, CalibrationResults calibResult,
			Double threshold, Util.DATATYPE DATA_TO_USE, String mapSelection,
			String intraReplicate, String selectedArrays[], String algoKey,
			Boolean batchMode) throws CGHException {
		Object retObj = null;
		Class cls = null;
		try {
			// Resolved again on every call; a name that cannot be loaded surfaces as
			// ClassNotFoundException and is rethrown with code 201.
			Class parmTypes[] = getParameterTypes(ABERR_PARAM_TYPES);
			Object parmValues[] = { algoKey, arrInfo, refArrayInfo, designObj,
					normResult, calibResult, threshold, DATA_TO_USE,
					mapSelection, intraReplicate, selectedArrays, batchMode };
			String methodName = "execute";

			// A null algoKey throws here and is reported by the generic catch as code 1001; keys
			// other than "0", "1" and "2" fall through and return null.
			if (algoKey.equals("0")) {
				cls = Class.forName(algoMaps.get(algoKey).toString());
				Method objMethod = cls.getMethod(methodName, parmTypes);
				// newInstance needs a public no-argument constructor, and anything the target's
				// execute throws arrives wrapped in InvocationTargetException, giving code 1001.
				retObj = objMethod.invoke(cls.newInstance(), parmValues);
			} else if (algoKey.equals("1") || algoKey.equals("2")) {
				objLogger
						.info("FATAL ERROR - This step should not be invoked for stepgrams");
			}
		} catch (ClassNotFoundException cne) {
			cne.printStackTrace();
			throw new CGHException(WORKFLOW_STEP_EXCEPTION, cne);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new CGHException(WORKFLOW_STEP_EXCEPTION, e);
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
			throw new CGHException(1001, iae);
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
			throw new CGHException(1001, ite);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CGHException(1001, e);
		}
		return retObj;
	}

	/**
	 * Returns one Class per name in the same order, stops at the first name that cannot be loaded,
	 * and gives an empty array for empty input.
	 */
	public Class[] getParameterTypes(String[] paramTypes) throws ClassNotFoundException {
		Class[] parm = new Class[paramTypes.length];

		for (int i = 0; i < parm.length; i++) {
			parm[i] = Class.forName(paramTypes[i]);
		}
		return parm;
	}
}
