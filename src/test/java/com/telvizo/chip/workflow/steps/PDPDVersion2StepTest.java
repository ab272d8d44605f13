package com.telvizo.chip.workflow.steps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;

class PDPDVersion2StepTest {

	private static final String[] CHRS = { "chr1", "chr2", "chr3" };
	private static final int PER_CHR = 100;
	private static final int N = CHRS.length * PER_CHR;

	/** Three chromosomes of 100 probes 100 bp apart; chr2 probes 40-59 are enriched, chr2 probe 10 has a negative red signal. */
	private static MicroArrayInfo array() {
		ArrayList<String> chrNames = new ArrayList<>();
		ArrayList<Integer> starts = new ArrayList<>();
		ArrayList<Integer> stops = new ArrayList<>();
		float[] logRatio = new float[N];
		float[] red = new float[N];
		for (int i = 0; i < N; i++) {
			chrNames.add(CHRS[i / PER_CHR]);
			starts.add(1000 + (i % PER_CHR) * 100);
			stops.add(1060 + (i % PER_CHR) * 100);
			logRatio[i] = (float) (0.1 * Math.sin(i * 1.7));
			red[i] = 1000f;
		}
		for (int i = PER_CHR + 40; i < PER_CHR + 60; i++)
			logRatio[i] = 3f;
		red[PER_CHR + 10] = -1f;
		Design design = new Design() {
			@Override
			public ArrayList getData(String columnName) {
				return columnName.equals("ChrName") ? chrNames : columnName.equals("Start") ? starts : stops;
			}

			@Override
			public int getNoOfFeatures() {
				return N;
			}

			@Override
			public String[] getChrNames() {
				return CHRS;
			}

			@Override
			public Integer getStartIndexForChr(String chr) {
				return Arrays.asList(CHRS).indexOf(chr) * PER_CHR;
			}
		};
		float[] green = new float[N];
		Arrays.fill(green, 1000f);
		float[] error = new float[N];
		Arrays.fill(error, 0.2f);
		MicroArray ma = new MicroArray() {
			@Override
			public Design getDesign() {
				return design;
			}

			@Override
			public float[] getLogRatioError() {
				return error;
			}

			@Override
			public float[] getNormalizedSignalRatioLOG(int cond, boolean isExpanded, boolean filtered, boolean errRep, boolean isNorm) {
				return logRatio;
			}

			@Override
			public float[] getNormalizedRedSignalValue(int cond, boolean isExpanded, boolean filtered, boolean errRep) {
				return red;
			}

			@Override
			public float[] getNormalizedGreenSignalValue(int cond, boolean isExpanded, boolean filtered, boolean errRep) {
				return green;
			}

			@Override
			public float[] getNormalizedSignalRatio(int cond, String chrName, boolean isExpanded, boolean filtered, boolean errRep, boolean isNorm) {
				return new float[PER_CHR];
			}
		};
		MicroArrayInfo info = new MicroArrayInfo();
		info.setArray(ma);
		return info;
	}

	/** Predefined peak shape detection: a flagged probe on chr2 leaves chr2's enriched probes under chr2's peak. */
	@Test
	void flaggedProbeKeepsLaterProbesOnTheirChromosomesPeaks() throws Exception {
		WorkSpace.getInstance().set(21186, 2); // the application type a start sets by default
		PDPDVersion2Step step = new PDPDVersion2Step();
		step.processStep(new MicroArrayInfo[] { array() }, null, null);
		assertTrue(step.isBoundRegion[0][PER_CHR + 50], "chr2 probe 50 lies in chr2's peak");
	}

	/** The flagged probe reports "no peak" like any probe outside a peak: p-value 1, predicted ratio 1. */
	@Test
	void flaggedProbeReportsNoPeak() throws Exception {
		WorkSpace.getInstance().set(21186, 2);
		PDPDVersion2Step step = new PDPDVersion2Step();
		step.processStep(new MicroArrayInfo[] { array() }, null, null);
		assertEquals(1f, step.peakValue[0][PER_CHR + 10], "p-value of flagged chr2 probe 10");
		assertEquals(1f, step.predictedValue[0][PER_CHR + 10], "predicted ratio of flagged chr2 probe 10");
	}
}
