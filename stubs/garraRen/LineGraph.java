/*
 * Part of the stand-in for the garraRen heat-map viewer library: the values
 * of one sample along the shown chromosome, as segments (start, stop, value).
 */
package garraRen;

public class LineGraph {

	public final String sampleName;
	public final int[] starts;
	public final int[] stops;
	public final float[] values;

	public LineGraph(String sampleName, int[] starts, int[] stops, float[] values) {
		this.sampleName = sampleName;
		this.starts = starts;
		this.stops = stops;
		this.values = values;
	}
}
