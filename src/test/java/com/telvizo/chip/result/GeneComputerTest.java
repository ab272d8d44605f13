package com.telvizo.chip.result;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;

class GeneComputerTest {

	/** An array whose design lists the given gene names, every probe with good signals and bound. */
	private static GeneComputer computer(String... geneNames) {
		Design design = new Design() {
			@Override
			public ArrayList getData(String columnName) {
				return new ArrayList<>(Arrays.asList(geneNames));
			}
		};
		float[] signal = new float[geneNames.length];
		Arrays.fill(signal, 100f);
		IMicroArray array = (IMicroArray) Proxy.newProxyInstance(IMicroArray.class.getClassLoader(),
				new Class<?>[] { IMicroArray.class },
				(proxy, method, args) -> method.getName().equals("getDesign") ? design : signal);
		boolean[][] bound = new boolean[1][geneNames.length];
		Arrays.fill(bound[0], true);
		return new GeneComputer(array, new EventResult() {
			@Override
			public boolean[][] getIsBoundRegion() {
				return bound;
			}
		});
	}

	/** QC report's bound gene count: a probe named for two genes joined by a hyphen counts for each gene. */
	@Test
	void hyphenJoinedGeneNamesAreSplit() throws Exception {
		List<?> genes = computer("BRCA1-BRCA2", "ABC-12").startComputing(1);
		// BRCA1, BRCA2, and ABC-12 kept whole as "12" is a number
		assertEquals(3, genes.size());
	}
}
