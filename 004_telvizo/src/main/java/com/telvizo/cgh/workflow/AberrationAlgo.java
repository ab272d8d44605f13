package com.telvizo.cgh.workflow;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.CalibrationResults;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
* This class executes the CGH algorithms (i.e. executes aberration steps) using the information given from the specific algorithm selection
* The algorithms are loaded and excecuted using the 'reflection' package.
*/
public class AberrationAlgo {
	
	private static Logger objLogger = Logger.getLogger(AberrationAlgo.class.getName());
	
	/**
	 * The class name comes from message id 10001 at construction time, so a missing message only
	 * surfaces later, when Class.forName is called in execute.
	 */
	private final String ZSCORE_CLASS = CGHMessages.getMessage(10001);
	
	private final String STEPGRAM_CLASS = CGHMessages.getMessage(10002);
	
	//Workflow Step Exception
	private final int WORKFLOW_STEP_EXCEPTION = 201;
	
	//defining the Parameter Types used for execution of algotypes
	//this needs to match the signature of the execute method of the algorithm class
	private final String[] ABERR_PARAM_TYPES = {
			"java.lang.String", "[Lcom.telvizo.cgh.dal.entity.MicroArrayInfo;",
			"[Lcom.telvizo.cgh.dal.entity.MicroArrayInfo;",
			"com.telvizo.cgh.dal.entity.Design",
			"com.telvizo.cgh.algorithm.AberrationResults",
			"com.telvizo.cgh.algorithm.CalibrationResults",
			"java.lang.Double", "com.telvizo.cgh.util.Util$DATATYPE", 
			"java.lang.String","java.lang.String",
			"[Ljava.lang.String;","java.lang.Boolean"
			
			};
	
	//Constructor :used to set up the maps b/w the algo keys and the algo class names
	public AberrationAlgo(){
		// Keys "1" and "2" map to the same class, but execute only loads a class for key "0"; the
		// other two only log.
		algoMaps.put("0", ZSCORE_CLASS);
		algoMaps.put("1", STEPGRAM_CLASS);
		algoMaps.put("2", STEPGRAM_CLASS);		
	}
	
	
	/**
	 * This is initialized before the constructor body runs, because field initializers execute
	 * first regardless of their position in the source.
	 */
	private HashMap algoMaps = new HashMap();

	
	/**Executes the CGH algorithm of a particular  'algoType' based on the class that is associated with it
	 * selMiAInfo  information about the selected microarrays
	 * availableMiAInfo  information about the available microarrays
	 * selDesInfo	design information that corresponds to the microarray chip 
	 * aberrResults	AberrationResults
	 * calibResults	CalibrationResults
	 * algoKey 	algorithm key, "0" for z-score, "1" or "2" for stepgram
	 * Boolean sexChrExp is the flag to indicate if the experiment consider sex as a factor to be considered for the experiment
	 * Returns the the results of that particular algorithm 
	 */ 
	public Object execute(
			MicroArrayInfo[] selMiAInfo,
			MicroArrayInfo[] availableMiAInfo,
			Design selDesInfo,
			AbstractResults aberrResults,
			CalibrationResults calibResults,
			Double  threshOut,
			Util.DATATYPE windowVal,
		    String statsType,
			String refArrayId,
			String[] selectedArrays,
			String algoKey,
			Boolean sexChrExp) 
	throws CGHException{
		Class algoClass = null;
		Object[] objParams = null;
		Class[] params = null;
		Object returnfromApi =null;
		try
		{			
			// The types and order of these names must match objParams and the algorithm's execute
			// signature, or getMethod throws NoSuchMethodException.
			params = getParameterTypes(ABERR_PARAM_TYPES);
			//defining the method parameters used for execution of algotypes
			//this needs to match the signature of the execute method of the algorithm class
			objParams = new Object []{
					algoKey,selMiAInfo,availableMiAInfo,
					selDesInfo,aberrResults,calibResults,threshOut,windowVal, statsType,
					refArrayId, selectedArrays,sexChrExp
					};
		    String methodName="execute";
			
		    // A null algoKey throws NullPointerException here, which the final catch wraps as
		    // CGHException 1001. Any key other than "0", "1" or "2" returns null without error.
		    if (algoKey.equals("0")) 
		    {
		    	if (aberrResults  != null) {
		    		ArrayList results = aberrResults.getResults();
		    		if (results != null) {
		    			for (int i =0; i < results.size(); i++) {
		    				AberrationResult result = (AberrationResult) results.get(i);
		    			}
		    		}
		    	}
		    	
		    	algoClass = Class.forName(algoMaps.get(algoKey).toString());		    
		    	// A new algorithm instance is created on every call, so no state carries over
		    	// between executions. A failure inside the algorithm arrives as
		    	// InvocationTargetException.
		    	returnfromApi = algoClass.
		    	getMethod(methodName, params).
		    	invoke(algoClass.newInstance(), objParams);
		    } 
		    else if (algoKey.equals("1")
		    		|| algoKey.equals("2"))
		    {
		    	objLogger.info("FATAL ERROR - This step should not be invoked for stepgrams");
		    }
		    
		    
		    	
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			// A class or method that cannot be resolved is reported as a workflow step error
			// (201), while failures during invocation use 1001.
			throw new CGHException(this.WORKFLOW_STEP_EXCEPTION,cnfe);
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
			throw new CGHException(this.WORKFLOW_STEP_EXCEPTION,nsme);
		} catch (IllegalAccessException ia) {
			ia.printStackTrace();
			throw new CGHException(1001,ia);
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
			throw new CGHException(1001,ite);
		}  catch (Exception e) {
			e.printStackTrace();
			throw new CGHException(1001,e);
		}
					
		return returnfromApi;
	
	}
	
	
	/*
	 * Method to get an array of paramter types for a method from an array of names 
	 * If a given type is not found, the function throws a ClassNotFoundException.
	 */
	public Class[] getParameterTypes(String[] types) throws ClassNotFoundException {
		Class[] params = new Class[types.length] ;		
			for(int j=0;j<params.length; j++) {
				// This throws ClassNotFoundException on the first unknown name. Array types need
				// the JVM descriptor form, such as "[Lpkg.Type;".
				params[j] = Class.forName(types[j]);
			}		
		return params;		
	}
	
	

}
