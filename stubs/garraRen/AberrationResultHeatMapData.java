/*
 * Stand-in for the garraRen heat-map viewer library's data of aberration
 * results: one row per CGH array of the selected experiment, showing the
 * aberrant intervals of the selected chromosome (from the aberration results
 * in the workspace) with their mean log ratio.
 */
package garraRen;

import java.util.ArrayList;
import java.util.List;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;

public class AberrationResultHeatMapData extends HeatMapData {

	/** Workspace key of the aberration results. */
	private static final int ABERRATION_RESULTS = 502;

	/** Intervals per sample and chromosome. */
	protected Interval[][][] intervals = new Interval[0][0][0];

	@Override
	public void fillData() {
		WorkSpace ws = WorkSpace.getInstance();
		List<String> names = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		Experiment experiment = ws.getExperiments() != null ? ws.getExperiments().getSelectedExperiment() : null;
		if (experiment != null) {
			for (MicroArrayInfo info : experiment.getSelectedCGHArrays()) {
				names.add(info.getName());
				ids.add(info.getArray().getId());
			}
		}
		Object results = ws.get(ABERRATION_RESULTS);
		if (results instanceof AberrationResults && !ids.isEmpty()) {
			intervals = ((AberrationResults) results).getNestedAberrantIntervalsForArrays(ids.toArray(new String[0]));
		} else {
			intervals = new Interval[0][0][0];
		}
		Globals.sampleNames = names.subList(0, Math.min(names.size(), intervals.length)).toArray(new String[0]);
		int chromosomes = 0;
		for (Interval[][] sample : intervals) {
			chromosomes = Math.max(chromosomes, sample.length);
		}
		String[] chrNames = new String[chromosomes];
		for (int c = 0; c < chromosomes; c++) {
			chrNames[c] = CGHUtil.getChromosomeName(c + 1);
		}
		Globals.chrNames = chrNames;
		if (Globals.selectedChrIndex < 0 || Globals.selectedChrIndex >= chromosomes) {
			Globals.selectedChrIndex = 0;
		}
		Globals.resetSampleOrderArray();
	}

	@Override
	public void translateTographData() {
		int c = Globals.selectedChrIndex;
		LineGraph[] graphs = new LineGraph[Globals.sampleNames.length];
		int maxStop = 1;
		for (int s = 0; s < graphs.length; s++) {
			Interval[] chr = c >= 0 && c < intervals[s].length && intervals[s][c] != null ? intervals[s][c]
					: new Interval[0];
			int[] starts = new int[chr.length];
			int[] stops = new int[chr.length];
			float[] values = new float[chr.length];
			for (int i = 0; i < chr.length; i++) {
				starts[i] = chr[i].begPos;
				stops[i] = chr[i].endPos;
				values[i] = chr[i].mean;
				maxStop = Math.max(maxStop, chr[i].endPos);
			}
			graphs[s] = new LineGraph(Globals.sampleNames[s], starts, stops, values);
		}
		Globals.lineGraphArray = graphs;
		Globals.chrLength = maxStop;
	}
}
