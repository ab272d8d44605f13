package com.telvizo.cgh.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.NormalizedStep;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.workflow.steps.AberrationFilter;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

/**
 * Analysis steps of a workflow, called directly on small plain data as the workflow engine calls them.
 */
class AnalysisStepsTest {

	private static final String[] CHROMOSOMES = new String[24];

	/** A normalization run over all 24 CHROMOSOMES gives the array its result. */
	@Test
	void normalizingAllChromosomesGivesTheArrayItsResult() throws Exception {
		if (WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) == null) {
			WorkSpace.getInstance().set(CGHWorkspaceKeys.WORK_MODE, 1);
		}
		for (int c = 0; c < 24; c++) {
			CHROMOSOMES[c] = c < 22 ? "chr" + (c + 1) : c == 22 ? "chrX" : "chrY";
		}
		Design design = new Design() {
			@Override
			public Integer getStartIndexForChr(String chr) {
				return java.util.Arrays.asList(CHROMOSOMES).indexOf(chr) * 3;
			}

			@Override
			public ArrayList getData(String column, String chr) {
				return new ArrayList(java.util.List.of(1000, 2000, 3000));
			}
		};
		IMicroArray array = (IMicroArray) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IMicroArray.class }, (proxy, method, args) -> method.getName().equals("getId") ? "array1"
						: method.getName().equals("getLogRatios") ? new float[] { 0.1f, -0.2f, 0.3f } : null);
		MicroArrayInfo info = new MicroArrayInfo();
		info.setArray(array);
		// the engine runs a step in its command transaction, which ends the step's database session
		AbstractPersistenceType.getInstance().beginCmdTransaction();
		AbstractResults results;
		try {
			results = new NormalizedStep().processStep(new MicroArrayInfo[] { info }, design, new AberrationResults(),
					Util.DATATYPE.log2ratio, CHROMOSOMES);
		} finally {
			AbstractPersistenceType.getInstance().endCmdTransaction(true);
		}
		assertNotNull(results.getResult("array1"), "the array's normalization result");
	}

	/**
	 * The aberration filter's genomic-region pass, on a z-score result of two chromosomes with no post filter applied,
	 * stores the result's intervals of both chromosomes.
	 */
	@Test
	void aberrationFilterStoresTheIntervalsOfEveryChromosome() throws Exception {
		RunningProgram.start();
		WorkSpace ws = WorkSpace.getInstance();
		Workflow workflow = new Workflow();
		workflow.setId("wf-" + System.nanoTime());
		Workflows workflows = ws.getWorkflows();
		Object context = ws.get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB);
		Workflow selected = ws.getSelectedWorkflow();
		String statsType = AberrationResults.statsType;
		boolean filterApplied = AberrationResults.isAberrationFilterApplied;
		try {
			ws.remove(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB);
			ws.setSelectedWorkflow(workflow);
			ws.setWorkflows(new Workflows() {
				@Override
				public ParameterSet[] getAllParameters(String key, boolean original) {
					return new ParameterSet[] { new ParameterSet(), new ParameterSet() };
				}
			});
			ADTypeAberrationResult result = new ADTypeAberrationResult() {
				@Override
				public int getNumOfChromosomes() {
					return 2;
				}

				@Override
				public AberrantInterval[] getNestedAberrantIntervals(int chr) {
					AberrantInterval interval = new AberrantInterval();
					interval.chr = chr;
					return new AberrantInterval[] { interval };
				}
			};
			AberrationResults results = new AberrationResults();
			results.addResult(result);
			AberrationResults.statsType = "0";
			// as the normalization above
			AbstractPersistenceType.getInstance().beginCmdTransaction();
			java.util.List<Integer> stored = new ArrayList<Integer>();
			try {
				new AberrationFilter().processStep(results, null);
				for (Object interval : (java.util.List<?>) PersistenceManager.getReference().getValue("AberrationResult",
						result.getResultId(), "ZScore", null)) {
					stored.add(((AberrantInterval) interval).chr);
				}
			} finally {
				AbstractPersistenceType.getInstance().endCmdTransaction(true);
			}
			assertEquals(java.util.List.of(0, 1), stored, "the stored intervals' chromosomes");
		} finally {
			AberrationResults.statsType = statsType;
			AberrationResults.isAberrationFilterApplied = filterApplied;
			ws.setWorkflows(workflows);
			ws.setSelectedWorkflow(selected);
			ws.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, context);
		}
	}

	/**
	 * The HMM step splits a chromosome's log ratios into those inside and outside the breakpoint analysis's aberrant
	 * regions, given as the analysis gives them: region slots it leaves unused are empty (begin, end and length 0).
	 */
	@Test
	void hmmSplitsLogRatiosByTheirRegions() throws Exception {
		float[] observations = { 0f, 1f, 2f, 3f, 4f, 5f, 6f, 7f };
		ArrayList<int[]> regions = new ArrayList<int[]>();
		regions.add(new int[] { 2, 0, 0, 5 });
		regions.add(new int[] { 4, 0, 0, 7 });
		regions.add(new int[] { 2, 0, 0, 2 });
		java.lang.reflect.Method classify = HMMAnalyzer.class.getDeclaredMethod("Classify", float[].class,
				ArrayList.class, int.class, int.class);
		classify.setAccessible(true);
		ArrayList<float[]> classes = (ArrayList<float[]>) classify.invoke(new HMMAnalyzer(), observations, regions, 0, 0);
		assertEquals("[0.0, 1.0, 4.0, 7.0]", java.util.Arrays.toString(classes.get(0)), "outside the regions");
		assertEquals("[2.0, 3.0, 5.0, 6.0]", java.util.Arrays.toString(classes.get(1)), "inside the regions");
	}
}
