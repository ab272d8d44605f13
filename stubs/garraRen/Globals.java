/*
 * Stand-in for the garraRen heat-map viewer library: the viewer's shared state.
 */
package garraRen;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import com.telvizo.cgh.ui.components.graphicComponents.CytobandspaneForHeatmap;

public class Globals {

	public static GarraRen gl;
	public static HeatMapData heatMapdata;
	public static ImagePanel ip;
	public static DetailPanel dp;
	public static XLabelPanel xp;
	public static CytobandspaneForHeatmap chrPane;
	public static JScrollPane scrollTree;
	public static JScrollPane scrpTop;
	public static JScrollPane scrpBottom;
	public static JSplitPane spImage;

	public static int selectedChrIndex;
	public static String[] chrNames = new String[0];
	public static String[] sampleNames = new String[0];
	/** The sample shown in each display row. */
	public static int[] sampleOrder = new int[0];
	public static LineGraph[] lineGraphArray = new LineGraph[0];
	/** Length of the shown chromosome (its last position). */
	public static int chrLength = 1;

	private Globals() {
	}

	/** Shows the samples in their own order again. */
	public static void resetSampleOrderArray() {
		sampleOrder = new int[sampleNames.length];
		for (int i = 0; i < sampleOrder.length; i++) {
			sampleOrder[i] = i;
		}
	}
}
