/*
 * Opens the eArray probe-search page in the system browser for a chromosomal region chosen in the
 * shared WorkSpace. The constructor loads connection settings from a properties file and captures
 * the eArray credentials, and doJob then checks the credentials, works out the region and species,
 * builds the query URL and hands it to BrowserLauncher. The region comes either straight from
 * stored start and stop positions or from merging the aberrant intervals of selected results that
 * lie under the plot cursor. Each failure path sets errorCode and returns false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * WSearchProbesInEArray
 * 
 * <br><b>Description:</b> opens the eArray probe search page in a browser for a chromosomal location.
 */

public class WSearchProbesInEArray extends Worker {

	WorkSpace ws = WorkSpace.getInstance();

	String fileNames = null;

	String userName = null;

	String password = null;

	String application = null;

	String host = null;

	String port = null;

	String probeSearchServlet = null;

	Properties clientConfig = null;

	String tempFolder = null;

	ArrayList filesToImport;

	private static Logger objLogger = Logger
			.getLogger(WSearchProbesInEArray.class.getName());

	/**
	 * The config path comes from the EARRAY_CONFIG property, defaulting to
	 * config/eArrayConfig.properties, while the host comes from a CGHUtil property rather than
	 * that file. Credentials are read from the workspace only here, so a worker built before the
	 * user logs in keeps the old (possibly null) values.
	 */
	public WSearchProbesInEArray() {
		try {
			FileInputStream fis = new FileInputStream(CGHUtil.getProperty(
					"EARRAY_CONFIG", "config/eArrayConfig.properties"));
			clientConfig = new Properties();
			clientConfig.clear();
			clientConfig.load(fis);
		} catch (FileNotFoundException e) {
			objLogger.fatal((new CGHException(1001, e))
					.toString());
		} catch (IOException ioe) {
			objLogger.fatal((new CGHException(1001, ioe))
					.toString());
		}
		fileNames = clientConfig.getProperty("fileNames");
		userName = (String) ws.get(CGHWorkspaceKeys.EARRAY_USERNAME);
		password = (String) ws.get(CGHWorkspaceKeys.EARRAY_PASSWORD);
		application = clientConfig.getProperty("application");
		host = CGHUtil.getProperty("eArrayHost");
		port = clientConfig.getProperty("port");
		tempFolder = clientConfig.getProperty("zipFolder");
		probeSearchServlet = clientConfig
				.getProperty("probeSearchServlet");
	}

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		// Blank or whitespace-only credentials count as missing, and the check runs before any URL
		// or browser work.
		if (userName == null || userName.trim().length() == 0 || password == null
				|| password.trim().length() == 0) {
			errorCode = 10077;
			return false;
		}

		//determines chromosomalLocation
		String chromosomalLocation = getChromosomalLocation(WorkSpace
				.getInstance());
		// errorCode stays as set by getChromosomalLocation, so it is 20134 when nothing lies under
		// the cursor and unchanged when no data source is stored.
		if(chromosomalLocation == null) {
			return false;									
		}

		// The first two characters of the build name are used as a property key, so a build name
		// starting "mm" is looked up under "mm"; the name must have at least two characters. A
		// missing key falls back to GenomeBuildReader and then to the "hg" property.
		String species = CGHUtil.getProperty(ws.getBuidName().substring(0,
				2));
		if (null == species) {
			species = (new GenomeBuildReader()).getSpecieName(ws
					.getBuidName());
			if (species == null) {
				species = CGHUtil.getProperty("hg");
			}
		}

		// Every query value goes through encode, but host, port and servlet path are joined as
		// stored, so the servlet path must begin with "/" for the URL to form.
		String url = host + ":" + port + probeSearchServlet + "?username="
				+ encode(userName) + "&password=" + encode(password)
				+ "&chromosomallocation=" + encode(chromosomalLocation)
				+ "&species=" + encode(species);
		// The logged URL leaves out username and password.
		objLogger.debug("opening link .. " + host + ":" + port + probeSearchServlet
				+ "?chromosomallocation=" + chromosomalLocation
				+ "&species=" + species);

		try {
			BrowserLauncher.openURL(url);
		} catch (IOException e) {
			objLogger.fatal((new CGHException(1001, e))
					.toString());
			errorCode = 10047;
			return false;
		}
		return true;
	}

	/**
	 * encode
	 * 
	 * @param value query parameter value
	 * 
	 * @return the value encoded for a URL query ("null" for null)
	 */
	private static String encode(String value) {
		return CGHUtil.forURL(String.valueOf(value));
	}

	/**
	 * Returns "chr:begin-end" or null; for belowCursor it also sets errorCode 20134 when no
	 * matching interval exists.
	 */
	private String getChromosomalLocation(WorkSpace ws) {
		Double begPos = null;
		Double endPos = null;
		String chrName = null;

		String locationType = (String) ws.get(CGHWorkspaceKeys.GENELIST_DATA_SOURCE);

		if (locationType == null)
			return null;

		//checks selection origin for user defined
		if (locationType.equalsIgnoreCase("userDefined")
				|| locationType.equalsIgnoreCase("completeGeneView")) {

			// Both positions must be stored as Number objects; they are widened to double so both
			// branches share one format step.
			begPos = ((Number) ws.get(CGHWorkspaceKeys.CHR_START)).doubleValue();
			endPos = ((Number) ws.get(CGHWorkspaceKeys.CHR_STOP)).doubleValue();
			chrName = (String) ws.get(CGHWorkspaceKeys.SELECTED_CHR);
		}
		//checks selection origin for below cursor
		else if (locationType.equalsIgnoreCase("belowCursor")) {

			chrName = PlotUtil.getChromosomeName(ws.getSelectedChrIndex());

			//get aberrant intervals
			ArrayList aberrantIntervals = null;
			aberrantIntervals = getAberrantIntervals(chrName);

			if (null == aberrantIntervals || aberrantIntervals.size() == 0) {
				errorCode = 20134;
				return null;
			}

			double cursorPos = ws.getCursorPosition();
			// The range starts as the cursor point truncated to int and only widens to cover each
			// interval that contains the cursor.
			int begPos_ = (int) cursorPos;
			int endPos_ = (int) cursorPos;

			Interval inter = null;
			boolean found = false;
			Iterator it = aberrantIntervals.iterator();
			while (it.hasNext()) {
				inter = (Interval) it.next();
				// Every containing interval widens the range, giving their union; with the cursor
				// at 1500.7, intervals 1000-2000 and 1400-3000 give 1000-3000, while 2500-4000 is
				// ignored.
				if (isAberrationUnderCursor(inter, cursorPos)) {
					if (inter.begPos < begPos_)
						begPos_ = inter.begPos;
					if (inter.endPos > endPos_)
						endPos_ = inter.endPos;
					found = true;
				}
			}

			//return null if no aberrations below cursor but aberrations exist
			if (found == false) {
				errorCode = 20134;
				return null;
			}

			begPos = begPos_ + 0d;
			endPos = endPos_ + 0d;
		}
		// longValue drops any fraction, so a start of 1234.9 is written as 1234.
		return chrName + ":" + begPos.longValue() + "-" + endPos.longValue();

	}

	/**
	 * getAberrantIntervals
	 * 
	 * @param chrName chromosome name
	 * 
	 * @return aberrant intervals of the selected results on the chromosome,
	 *         or null if no results are selected
	 */
	private ArrayList getAberrantIntervals(String chrName) {
		// Null is returned only when the workspace holds no results object; with no selected
		// results, or none with intervals on this chromosome, the list is empty.
		ArrayList resultant_aberrant_intervals = new ArrayList();
		AberrantInterval aberrant_intervals[] = null;

		WorkSpace workspace = WorkSpace.getInstance();
		AbstractResults aberrationResults = (AbstractResults) workspace
				.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		if (aberrationResults == null)
			return null;
		ArrayList arrAberrationResult = aberrationResults.getResults();
		AberrationResult aberrationResult = null;

		for (int i = 0; i < arrAberrationResult.size(); i++) {
			aberrationResult = (AberrationResult) arrAberrationResult.get(i);
			// Only results the user has selected contribute, and null entries are passed over.
			if (null == aberrationResult || !aberrationResult.isSelected()) {
				continue;
			}
			try {
				aberrant_intervals = aberrationResult
						.getAberrantIntervals(chrName);
			} catch (AnalysisException ae) {
				ae.printStackTrace();
			}
			if (null == aberrant_intervals || aberrant_intervals.length == 0) {
				continue;
			}

			for (int k = 0; k < aberrant_intervals.length; k++) {
				resultant_aberrant_intervals.add(aberrant_intervals[k]);
			}

		}

		return resultant_aberrant_intervals;

	}

	/**
	 * isAberrationUnderCursor
	 * 
	 * @param interval aberrant interval
	 * 
	 * @param pos cursor position
	 * 
	 * @return true if the position lies within the interval
	 */
	private boolean isAberrationUnderCursor(Interval interval, double pos) {
		// Both ends are inclusive, so a cursor exactly on begPos or endPos counts as under the
		// aberration.
		if (pos >= interval.begPos && pos <= interval.endPos)
			return true;
		return false;
	}
}
