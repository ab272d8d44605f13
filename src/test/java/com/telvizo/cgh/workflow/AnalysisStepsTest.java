package com.telvizo.cgh.workflow;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.NormalizedStep;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;

/**
 * Analysis steps of a workflow, called directly on small plain data as the workflow engine calls them.
 */
class AnalysisStepsTest {

	private static final String[] CHROMOSOMES = new String[24];

	/** A normalization run over all 24 CHROMOSOMES gives the array its result. */
	@Test
	void normalizingAllChromosomesGivesTheArrayItsResult() throws Exception {
		WorkSpace.getInstance().set(CGHWorkspaceKeys.WORK_MODE, 1);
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
		AbstractResults results = new NormalizedStep().processStep(new MicroArrayInfo[] { info }, design,
				new AberrationResults(), Util.DATATYPE.log2ratio, CHROMOSOMES);
		assertNotNull(results.getResult("array1"), "the array's normalization result");
	}
}
