/*
 * Stand-in for the garraRen heat-map viewer library: the band of rows of the
 * image panel that the detail panel shows enlarged (drawn as a frame).
 */
package garraRen;

public class ZoomLens {

	/** Rows the lens covers. */
	public static final int ROWS = 5;

	public int width;
	public int x;
	/** First display row of the lens. */
	public int firstRow;

	public ZoomLens(int width, int x) {
		this.width = width;
		this.x = x;
	}
}
