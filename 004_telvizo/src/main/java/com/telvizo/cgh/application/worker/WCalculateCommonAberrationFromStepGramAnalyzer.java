/*
 * Runs a common-aberration analysis over chosen aberration results. doJob marks only the results
 * of the arrays in the workspace sample list as selected and collects the step gram analyzers of
 * selected, calculated results. It then builds the analyzer class named in the workspace by
 * reflection, runs it with the workspace thresholds and stores per-chromosome common intervals
 * back into the workspace. check4SameChromosome guards the BellCommAnalyzer case, and every
 * failure returns false with errorCode set.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.labs.cgh.analysis.BellCommAnalyzer;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import com.telvizo.labs.cgh.analysis.CommonAberrationAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzerCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that calculates common aberrations from the step gram analyzers of the selected results.
 * This class extends the Worker class.
 */
public class WCalculateCommonAberrationFromStepGramAnalyzer extends Worker {
	private static Logger objLogger = Logger.getLogger(com.telvizo.cgh.application.worker.WCalculateCommonAberrationFromStepGramAnalyzer.class.getName());	
	
	static final float MIN_MEAN_DIFF = (float)0.0;

	public WCalculateCommonAberrationFromStepGramAnalyzer() {
		super();
	}

	public boolean doJob() {
		StepGramAnalyzerCollection sga_coll = null;
		CommonAberrationAnalyzer commonAberrAnalyzer = null;
		WorkSpace objWorkSpace = WorkSpace.getInstance();
		try {
			Object analyzerName = objWorkSpace.get(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO);
			AberrationResults results = (AberrationResults) objWorkSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS_FOR_COMMON_ABR);
			MicroArrayNamesAndDesignIds[] namesAndIDs = (MicroArrayNamesAndDesignIds[])objWorkSpace.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST);
			String[] ids = new String[namesAndIDs.length];
			for(int i = 0; i < ids.length; i++){
				ids[i] = namesAndIDs[i].getmArrayId();
			}
			// mark only the results of the given arrays as selected
			if(ids != null && results != null){
				for(int i = 0; i < results.size(); i++){	
					results.get(i).setSelected(false);
				}
				for(int i = 0; i < ids.length; i++){
					results.getResult(ids[i]).setSelected(true);
				}
			}
			// The algorithm key must hold a String class name, and it is checked only after the
			// selection flags have already been changed.
			if (analyzerName == null || !(analyzerName instanceof String)) {
				String msg = "COMMON_ABERRATION_ALGO is null";
				objLogger.fatal(msg);
				errorCode = 11009;
				return false;
			}

			sga_coll = new StepGramAnalyzerCollection();
						
			// Only results that are both selected and have isAberrationCalculated set contribute;
			// a failure while adding one sets 30849.
			for (int i = 0; i < results.size(); i++) {
				ADTypeAberrationResult result = (ADTypeAberrationResult) results.get(i);
				if (result.isSelected() && result.isAberrationCalculated) {
					try {
						sga_coll.addSGA((StepGramAnalyzer) result.getAnalyzer());
					} catch (Exception e) {
						objLogger.error(e);
						errorCode = 30849;
						return false;
					}
				}
			}
			
			// Instantiate the configured analyzer class
			Class implClass = Class.forName((String) analyzerName);
			Object[] args = new Object[1];
			args[0] = sga_coll;

			Class[] argTypes = new Class[1];
			argTypes[0] = sga_coll.getClass();

			java.lang.reflect.Constructor constructor = implClass.getConstructor(argTypes);

			commonAberrAnalyzer = (CommonAberrationAnalyzer) constructor.newInstance(args);

			// BellCommAnalyzer requires every result to share the same set of chromosome names.
			if (commonAberrAnalyzer instanceof BellCommAnalyzer && !check4SameChromosome(results)) {
				String msg = "BellCommAnalyzer & Chromosomes different in Stepgram.";
				objLogger.error(msg);
				errorCode = 30852;
				return false;
			}
			// Force the data mode.
			commonAberrAnalyzer.setCalcMode(2);
			
			if (commonAberrAnalyzer instanceof BellCommAnalyzer) {
				// A SCOPE of 11024 gives scope 1, and any other value, including a missing one,
				// gives 2.
				Integer  scopeInt = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.SCOPE);
				if(scopeInt!= null && scopeInt.intValue() == 11024) {
					((BellCommAnalyzer) commonAberrAnalyzer).setScope(1);
				} else {
					((BellCommAnalyzer) commonAberrAnalyzer).setScope(2);					
				}
			}
			// The workspace threshold must be a Double; it is narrowed to float before analysis.
			commonAberrAnalyzer.analyze((float)((Double)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_THRESHOLD)).doubleValue(), 0);

			// One row per chromosome in the collection; PVAL_THRESH must be a Double and
			// OVERLAP_THRESH a Float, otherwise the cast fails and lands in the handler below.
			CommonAberrantInterval[][] intervals = new CommonAberrantInterval[commonAberrAnalyzer.getAnalyzerCollection().getNumOfChromosomes()][];
			for (int j = 0; j < intervals.length; j++) {
				intervals[j] = commonAberrAnalyzer.getCommonIntervals(j, ((Double) objWorkSpace.get(CGHWorkspaceKeys.PVAL_THRESH))
						.doubleValue(), ((Float) objWorkSpace.get(CGHWorkspaceKeys.OVERLAP_THRESH))
						.floatValue());
			}
			
			
			objWorkSpace.set(CGHWorkspaceKeys.COMMON_ABERRANT_INTERVAL, intervals);
						
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
			errorCode = 30865;
			return false;
		}
		
		return true;
	}

	/**
	 * Every result must have the same number of chromosome names as the first, and each of its
	 * names must appear in the first's list, in any order; [chr1, chr2] against [chr2, chr1]
	 * passes, while [chr1, chrX] fails. A null or empty result set, or any exception, gives false.
	 */
	private boolean check4SameChromosome(AberrationResults aberrResults) {
		boolean bsameChromosome = true;
		String[] chrNames = null;
		List mainChrNames = null;
		
		if(aberrResults != null && aberrResults.size() > 0) {
			try {
				int size = aberrResults.size();
				mainChrNames = Arrays.asList(aberrResults.get(0).getDesignInfo().getChrNames());
				
				out:	
				for (int i = 1; i < size; i++) {
					chrNames = aberrResults.get(i).getDesignInfo().getChrNames();
					if(mainChrNames.size() != chrNames.length) {
						bsameChromosome = false;
						break out;
					}
					for (int j = 0; j < chrNames.length; j++) {
						if(mainChrNames.indexOf(chrNames[j]) == -1) {
							bsameChromosome = false;
							objLogger.warn(chrNames[j] + "is missing in other result.");
							break out;
						}
					}
				}
			} catch(Exception e) {
				bsameChromosome = false;
				objLogger.error(e);
			}
		} else {
			bsameChromosome = false;
		}
		return bsameChromosome;
	}

	/**
	 * Splits message 5006 on commas and returns the entry at the index parsed from
	 * ABERRATION_TYPE; a missing or unparsable index falls back to 0, and the index must lie
	 * inside that list.
	 */
	private String getAberrationName() {
		String aType;
		String current = CGHMessages.getMessage(6233);
		aType = current;
		String strIndex = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE);
		int index = 0;
		if (strIndex != null) {
			try {
				index = Integer.parseInt(strIndex);
			} catch (NumberFormatException e) {
				objLogger.fatal(e);
			}
		}
		ArrayList typesList = new ArrayList();

		String aberrTypes = CGHMessages.getMessage(5006);
		if (aberrTypes != null && !aberrTypes.equals("")) {
			StringTokenizer st = new StringTokenizer(aberrTypes, ",");
			while (st.hasMoreTokens()) {
				typesList.add(st.nextToken());
			}
		}
		aType = (String)typesList.get(index);
		return aType;
	}
}
