/*
 * Stand-in for the garraRen heat-map viewer library's data of a clustering
 * result: the aberration results of the clustered arrays, rows in the order of
 * the cluster tree's leaves (arrays not in the tree follow).
 */
package garraRen;

import java.util.Arrays;
import java.util.List;

import com.telvizo.cgh.clustering.tree.ui.ClusterTreeManager;
import com.telvizo.labs.cgh.Interval;

public class ClusterResultHeatMapData extends AberrationResultHeatMapData {

	@Override
	public void fillData() {
		super.fillData();
		String[] clustered;
		try {
			clustered = ClusterTreeManager.getInstance().getClusteredSamples();
		} catch (RuntimeException e) {
			return;
		}
		List<String> names = Arrays.asList(Globals.sampleNames);
		int count = Globals.sampleNames.length;
		int[] order = new int[count];
		boolean[] used = new boolean[count];
		int n = 0;
		for (String name : clustered) {
			int index = names.indexOf(name);
			if (index >= 0 && !used[index]) {
				order[n++] = index;
				used[index] = true;
			}
		}
		for (int i = 0; i < count; i++) {
			if (!used[i]) {
				order[n++] = i;
			}
		}
		String[] sortedNames = new String[count];
		Interval[][][] sortedIntervals = new Interval[count][][];
		for (int i = 0; i < count; i++) {
			sortedNames[i] = Globals.sampleNames[order[i]];
			sortedIntervals[i] = intervals[order[i]];
		}
		Globals.sampleNames = sortedNames;
		intervals = sortedIntervals;
		Globals.resetSampleOrderArray();
	}
}
