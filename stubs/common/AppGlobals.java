/*
 * Stand-in for the heat-map viewer library's AppGlobals (package common):
 * state shared by the viewer's parts.
 */
package common;

public class AppGlobals {

	/** Whether data has been loaded into the viewer. */
	public static boolean fileLoaded;

	private AppGlobals() {
	}
}
