/*
 * Part of the stand-in for the garraRen heat-map viewer library: the data a
 * heat map shows. fillData() reads the samples; translateTographData() makes
 * the line graphs (Globals.lineGraphArray) of the chromosome
 * Globals.selectedChrIndex.
 */
package garraRen;

public abstract class HeatMapData {

	/** Reads the samples' data. */
	public abstract void fillData();

	/** Makes Globals.lineGraphArray for the selected chromosome. */
	public abstract void translateTographData();
}
