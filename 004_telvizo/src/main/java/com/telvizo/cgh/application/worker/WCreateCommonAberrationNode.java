/*
 * Builds a common aberration result from aberration results already held in the workspace. The
 * steps run in order, and any failure sets errorCode and returns false. It may first save the
 * current experiment result, then checks the flag, the number of selected CGH arrays and the
 * report name. It loads the analyzer class named in the workspace and builds it from the step-gram
 * analyzers of the selected, calculated results. After setup it analyzes at the aberration
 * threshold, and the per-chromosome common intervals become a result that is linked to a parent
 * result, registered on the experiment and persisted.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CommonAberrationCondition;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.AnalyzerWrapper;
import com.telvizo.labs.cgh.analysis.BellCommAnalyzer;
import com.telvizo.labs.cgh.analysis.CommonAberrationAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzerCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The worker is used to create the CommonAberration node.
 * 
 */
public class WCreateCommonAberrationNode extends Worker {

	static private Logger objLogger = Logger.getLogger(WCreateCommonAberrationNode.class
			.getName());

	final static double PVAL_THRESH = 0.05d;
	final static float OVERLAP_THRESH = 0.9f;
	final static float MIN_MEAN_DIFF = 0.0f;

	WorkSpace ws = WorkSpace.getInstance();

	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doProcess("));
		// The current result is saved only when the setting exists and its text is not "true"
		// ignoring case; the parent node value is then read with toString.
		Object createUnderSetting = ws.get(CGHWorkspaceKeys.C_ABERRATION_CREATE_UNDER_RADIO);
		if (createUnderSetting != null && (!Boolean.valueOf(createUnderSetting.toString()).booleanValue())) {
			CGHUtil.callSaveResult(ws.getExperimentResult(),ws.getSelectedExperiment(),
					 ws.get(CGHWorkspaceKeys.C_ABERRATION_RESULT_PARENT_NODE).toString());
		}
		Float copyNumberNeutralityPValue = new Float(
				((Double) ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD)).doubleValue());
		
		// The flag must be a non-null Boolean that is true; false sets errorCode 11010.
		boolean sameCopyNumberChk = ((Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FLAG))
				.booleanValue();
		if(!sameCopyNumberChk){//Must be true
			errorCode = 11010;
			return false; 
		}
		
		// The name is used only to build the AnalyzerWrapper below.
		String fileName = getAberrationName();

		// Step 0: Check if arrays are selected. return false, if no arrays are
		// selected
		MicroArrayInfo[] selectedCGHArrays = ws
				.getExperiments().getSelectedExperiment().getSelectedCGHArrays();

		// A null selection counts as zero arrays.
		int noOfCGHArrays = selectedCGHArrays == null ? 0 : selectedCGHArrays.length;
		objLogger.debug("selectedCGHArrays.length=" + noOfCGHArrays);
		// Fewer than two CGH arrays fail, and the code depends on the full selection: one selected
		// array that is CGH gives 11025, while three selected with one CGH gives 21045.
		if (noOfCGHArrays < 2) {
			MicroArrayInfo[] selectedArrays = ws
					.getExperiments().getSelectedExperiment().getSelectedArrays();
			if (selectedArrays.length == noOfCGHArrays) {
				errorCode = 11025;
			} else {
				errorCode = 21045;
			}
			return false;

		}

		String[] tempArrayIds = null;
		
		// Step 2:
		// Get Result Name from WorkSpace
		// complete the analysis.
		try {
			// A non-String name throws ClassCastException, which the catch turns into 30865.
			String instanceName = (String) ws
					.get(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_NODE_NAME);
			if (instanceName == null || (instanceName.trim().length() == 0)) {
				errorCode = 21058;
				return false;
				
			}
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			errorCode = 30865;
			return false;
		}
		tempArrayIds = ws.getExperiments().getSelectedExperiment()
				.getIdsForSelectedCGHArrays();
		// Step 3:
		// Create the CommonAberrationAnalyzer based on what user has
		// specified on UI.
		CommonAberrationAnalyzer analyzer;
		try {
			Object classname = ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO);
			if (classname == null || !(classname instanceof String)) {
				objLogger.fatal("COMMON_ABERRATION_ALGO is null");
				errorCode = 11009;
				return false;
			}

			// The workspace value is used as a fully qualified class name; lookup and reflection
			// failures fall to the outer catch with 30865.
			Class aClass = Class.forName((String) classname);
			@SuppressWarnings("unused")
			AnalyzerWrapper analyzerWrapper = new AnalyzerWrapper(fileName);

			MicroArrayInfo[] selectedCGHArrays2 = ws
					.getSelectedExperiment().getSelectedCGHArrays();

			String[] sampleArrayIds = new String[selectedCGHArrays2.length];
			String[] sampleNames = new String[selectedCGHArrays2.length];

			for (int i = 0; i < selectedCGHArrays2.length; i++) {
				sampleNames[i] = selectedCGHArrays2[i].getName();
				sampleArrayIds[i] = selectedCGHArrays2[i].getArray().getId();
			}

			AberrationResults aberrationResults = (AberrationResults) ws
					.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
			ADTypeAberrationResult adResult = null;
			StepGramAnalyzerCollection analyzerCollections = new StepGramAnalyzerCollection(); 
			// Only results that are both selected and have isAberrationCalculated add their
			// analyzer; an analyzer that is not a StepGramAnalyzer gives 30849.
			for (int r = 0; r < aberrationResults.size(); r++) {
				adResult = (ADTypeAberrationResult) aberrationResults.get(r);
				if (adResult.isSelected()) {
					if (adResult.isAberrationCalculated) {
						try {
							analyzerCollections.addSGA((StepGramAnalyzer) adResult
									.getAnalyzer());
						} catch (Exception e) {
							objLogger
									.error(e);
							errorCode = 30849;
							return false;
						}
					} 		
				}
			}
			// The class must have a public constructor taking a StepGramAnalyzerCollection.
			analyzer = (CommonAberrationAnalyzer) aClass.getConstructor(
					StepGramAnalyzerCollection.class)
					.newInstance(analyzerCollections);
			
			// For BellCommAnalyzer every stored result, selected or not, must share one chromosome
			// name set.
			if(analyzer instanceof BellCommAnalyzer){
				if(!check4SameChromosome(aberrationResults)){
					objLogger.error("BellCommAnalyzer & Chromosomes different in Stepgram.");
					errorCode = 30852;
					return false;
				}
			}
				
			analyzer.setCalcMode(2);
			
			if (analyzer instanceof BellCommAnalyzer) {
				Integer scopeType = (Integer) WorkSpace
						.getInstance()
						.get(CGHWorkspaceKeys.SCOPE);
				// Scope 1 is used only when SCOPE equals 11024; any other value, or no value,
				// gives 2.
				if (scopeType != null
						&& scopeType
								.intValue() ==
							11024) {
					BellCommAnalyzer bellComm = ((BellCommAnalyzer) analyzer);
					bellComm.setScope(1);
				}else {
					((BellCommAnalyzer) analyzer).setScope(2);
				}
			} 

			// The threshold is read again as a Double and narrowed to float, with 0.0f as the
			// second argument.
			analyzer.analyze((float)((Double) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_THRESHOLD)).doubleValue(), 0.0f);
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			errorCode = 30865;
			return false;
		}

		try {
			// The parent ID must be set before setCommonAberration records it on the experiment;
			// setValue then persists the result under its own ID.
			CommonAberrationResult commonAberrationResult = createCommonAberrationResult(analyzer);
			commonAberrationResult
					.setParentId(getParentExperimentResultId());
			ws.getExperiments().getSelectedExperiment().setCommonAberration(
					commonAberrationResult.getId(),
					commonAberrationResult.getName(),
					commonAberrationResult.getParentId());

			PersistenceManager.getReference().setValue(

			"CommonAberrationResult",
					commonAberrationResult.getId(), null,
					commonAberrationResult, null);
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.fatal(new CGHException(1001, e).toString());
			errorCode = 30865;
			return false;
		}

		// The success flag is set only after the result is persisted.
		ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_SUCCESS_FLAG, true);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doProcess("));

		return true;
	}

	/**
	 * Allocates one interval slot per chromosome that the analyzer collection reports.
	 */
	private CommonAberrationResult createCommonAberrationResult(
			CommonAberrationAnalyzer analyzer) {
		int numChrs = analyzer.getAnalyzerCollection().getNumOfChromosomes();
		CommonAberrationResult adTypeAberrationResult = new CommonAberrationResult(
				numChrs);
		CommonAberrationCondition aberrCondition = adTypeAberrationResult.getCommonAberrationCondition();
		adTypeAberrationResult.setName((String) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_NODE_NAME));

		String analysisName = (String) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO);
		String interName = getAberrationName();
		aberrCondition.setCommonAberrationAlgoName(interName);

		// The second setter overwrites the first with a name derived from the simple class name,
		// so "x.y.BellCommAnalyzer" becomes "BellCommAnalyzer" before the lookup.
		String analysisPackage = analysisName.substring( analysisName.lastIndexOf('.') + 1);
		interName = CGHUtil.getCommonAberrationAlgoName(analysisPackage);
		aberrCondition.setCommonAberrationAlgoName(interName);

		if(ws.getBuidName()!=null){
			aberrCondition.getExperimentalCondition().setGenomeBuild(ws.getBuidName());
		}

		
		// Workspace thresholds replace the condition's values only when present; the loop below
		// reads them back from the condition, so intervals use whichever values are in effect.
		if(ws.get(CGHWorkspaceKeys.OVERLAP_THRESH)!=null){
			aberrCondition.setOverlapThreshold((Float) ws
					.get(CGHWorkspaceKeys.OVERLAP_THRESH));
		}
		if(ws.get(CGHWorkspaceKeys.PVAL_THRESH)!=null){
			aberrCondition.setPvalue((Double) ws
					.get(CGHWorkspaceKeys.PVAL_THRESH));
		}
		aberrCondition.setScope((Integer) ws
				.get(CGHWorkspaceKeys.SCOPE));
		for (int chrIndex = 0; chrIndex < numChrs; chrIndex++) {
			adTypeAberrationResult.setCommonAberrantIntervalForChr(chrIndex,
					analyzer.getCommonIntervals(chrIndex, aberrCondition.getPvalue(),aberrCondition.getOverlapThreshold()));
		}

		// Sample IDs are taken from the analyzer's analyzed sample names, not from array IDs.
		adTypeAberrationResult.setSampleIds(analyzer.getAnalyzedSampleNames());

		Object storedResults =ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		if(storedResults !=null){

			AberrationResults abErrRes = (AberrationResults) storedResults;
			aberrCondition.getExperimentalCondition().setFenceTrackName(abErrRes.getFenceTrackName());
		}

		return adTypeAberrationResult;
	}

	/**
	 * Splits message 5006 on commas and picks the entry at the index parsed from ABERRATION_TYPE,
	 * which defaults to 0 when absent or unparsable. For example "Gain,Loss,Both" with type "2"
	 * gives "Both". StringTokenizer drops empty tokens, so "A,,B" yields two names, and an index
	 * past the last name throws IndexOutOfBoundsException.
	 */
	private String getAberrationName() {

		String msg = CGHMessages.getMessage(6233);

		Object oAbNo = WorkSpace.getInstance().get(
				CGHWorkspaceKeys.ABERRATION_TYPE);
		
		int abNo = 0;
		
		if (oAbNo != null) {
			String sAbNo = (String) oAbNo;
			try {
				abNo = Integer.parseInt(sAbNo);
			} catch (NumberFormatException nfe) {
				objLogger.fatal(nfe);
			}
			
		}

		ArrayList aberrationNamesList = new ArrayList();
		String inputString = CGHMessages.getMessage(5006);
		if (inputString != null && !inputString.equals("")) {

			StringTokenizer msgTokenizer = new StringTokenizer(inputString,
					",");
			while (msgTokenizer.hasMoreTokens()) {
				String msgString = msgTokenizer.nextToken();
				aberrationNamesList.add(msgString);
			}
		}

		return (aberrationNamesList.get(abNo).toString());
	}

	/**
	 * When the create-under flag is true the name comes from the combo value, otherwise from the
	 * parent node. It is matched against the experiment's result names for the current application
	 * context. The last matching ID wins, and null is returned when there is no name or no match.
	 * An exception during the scan is logged and the ID found so far is returned.
	 */
	private String getParentExperimentResultId() {
		String id = null;
		ArrayList list = null;
		// determine if result name is from load from task param or
		// selected parent node
		Boolean fromTaskList = (Boolean) ws
				.get(CGHWorkspaceKeys.C_ABERRATION_CREATE_UNDER_RADIO);
		Object resultName = null;
		if (fromTaskList != null && fromTaskList) {
			resultName = ws
					.get(CGHWorkspaceKeys.C_ABERRATION_RESULT_COMBO_VAL);
		} else {
			resultName = ws
					.get(CGHWorkspaceKeys.C_ABERRATION_RESULT_PARENT_NODE);
		}

		if (resultName != null) {
			Integer moduleNumber = (Integer) ws
					.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
			Experiment exp = ws.getSelectedExperiment();
			list = exp.getExperimentResultList().getResult(
					CGHUtil.getApplicationContextName(moduleNumber
							.intValue()));

			if (list != null) {
				ListIterator iter = list.listIterator();
				try {
					while (iter.hasNext()) {
						ExpResultIdNameMap map = (ExpResultIdNameMap) iter.
								next();
						String tmpId = map.getId();
						if (exp.getExperimentResultList().getResultName(tmpId)
								.equals(resultName.toString())) {
							id = tmpId;
						}
					}
				} catch (Exception ex) {
					objLogger.fatal(ex.toString());
				}
			}
		}
		return id;
	}
	
	/**
	 * Check if the chromosome names of all aberration results are identical.
	 * @param aberrationResults. 
	 * @return boolean
	 */
	private boolean check4SameChromosome(AberrationResults aberrationResults){
		// A null or empty collection counts as a mismatch.
		if ((aberrationResults == null) || (aberrationResults.size() <= 0)){
			return false;
		}
		try{
			int selectedAberCount = aberrationResults.size();
			List selectedChrsNames = null;
			List newChrNames = null;
						
			// The first result's names are the reference. Each later result must have the same
			// count, and each of its names must be in the reference, so order does not matter:
			// [chr1, chr2] matches [chr2, chr1], but [chr1, chr3] fails. A count mismatch returns
			// false without setting errorCode, while a missing name sets 30865.
			selectedChrsNames = Arrays.asList(aberrationResults.get(0).getDesignInfo().getChrNames());
			
			for(int i=1; i<selectedAberCount;i++){
				newChrNames = Arrays.asList(aberrationResults.get(i).getDesignInfo().getChrNames());
				//check existance.
				if(selectedChrsNames.size()!=newChrNames.size()){
					return false;
				}
				for(int j=0; j<newChrNames.size();j++){
					String cName = (String)newChrNames.get(j);
					if(selectedChrsNames.indexOf(cName) == -1){
						objLogger.warn(cName +" is missing in other result.");
						errorCode = 30865;
						return false;
					}
				}
			}
			return true;
		}catch (Exception ex){
			errorCode = 30865;
			objLogger.error(ex);
		}
		return false;		
	}
}
