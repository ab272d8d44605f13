package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * This class is used to create map that will help in quick retrieval of
 * oFish details <br/>
 * as well as checking the availability of given symbol.
 */
public class OFishUtil {

	private static Logger objLogger = Logger.getLogger(OFishUtil.class.getName());

	/**
	 * Null means a load has not finished; true means the map is filled. A missing track sets
	 * isEFishTrackFound to false, which stops later attempts until the workspace build changes.
	 */
	private static Boolean isOFishMapPopulated = null;
	private static String oFishMapBuildName = null;
	private static Boolean isEFishTrackFound = true;
	private static HashMap<String, CustomOFish> oFishDetailsMap = new HashMap<String, CustomOFish>();
	public static Track fishTrack = null;

	public OFishUtil() {
	}

	/**
	 * Reads the entities of the eFISH track for all chromosomes (hg19 and hg38
	 * builds only) and holds them in a map keyed by symbol.
	 */
	public static void populateOFishMaps() {
		// Returns at once after a load or after the track was once found missing, until the
		// workspace build changes.
		String buildName = WorkSpace.getInstance().getBuidName();
		if (buildName != null && !buildName.equals(oFishMapBuildName)) {
			isOFishMapPopulated = null;
			isEFishTrackFound = true;
			oFishDetailsMap.clear();
		}
		if (((isOFishMapPopulated != null) && isOFishMapPopulated) || (isEFishTrackFound == false)) {
			objLogger.debug("oFish map already populated");
			return;
		}

		Track efishTrack = null;
		if (buildName.equals("hg19") || buildName.equals("hg38")) {
			efishTrack = WorkSpace.getInstance().getTracks().getTrack(CytoUtil.getEfishTrackName());
		}

		if (efishTrack != null) {

			String[] chr = null;
			String chrStr = "";
			try {
				chr = efishTrack.getAllChromosomes();
			} catch (CGHException e) {
				e.printStackTrace();
				objLogger.error("Error occured while getting all chromosomes for oFish track");
			} catch (IncompleteImportException e) {
				e.printStackTrace();
				objLogger.error("Error occured while getting all chromosomes for oFish track");
			}
			// When reading the chromosomes fails, both flags stay unchanged, so the next call
			// tries again.
			if (chr == null) {
				return;
			}
			oFishDetailsMap.clear();
			for (int i = 0; i < chr.length; i++) {
				chrStr = chr[i];
				RefseqInfo refinfo = efishTrack.getRefseqInfo(chrStr);
				for (RefseqInfo.TrackEntity entity : refinfo.getEntitySet()) {
					CustomOFish oFishMgr = new CustomOFish();
					oFishMgr.setOFish(true);
					oFishMgr.setChromosome(chrStr);
					oFishMgr.setChrStart(entity.getStart());
					oFishMgr.setChrStop(entity.getStop());
					oFishMgr.setOFishId(entity.getSymbol());
					// A symbol found more than once keeps only its last entry, from the later
					// chromosome in array order.
					oFishDetailsMap.put(entity.getSymbol(), oFishMgr);
				}
			}
			isOFishMapPopulated = true;
			oFishMapBuildName = buildName;
		} else {
			isEFishTrackFound = false;
			oFishMapBuildName = buildName;
		}

	}

	public static CustomOFish getOFishDetailsForSymbol(String symbol) {
		return oFishDetailsMap.get(symbol);
	}

	/**
	 * Returns the eFISH symbols on the given chromosome within the given range,
	 * or null if the build is not hg19/hg38, the track or chromosome is
	 * missing, or the range is invalid.
	 */
	public static ArrayList<String> getOFishStringsForStartStop(String chrStr, int startPos, int stopPos,
			boolean partialOverlap) {
		ArrayList<String> strs = new ArrayList<String>();
		String buildName = WorkSpace.getInstance().getBuidName();

		if (!"hg19".equalsIgnoreCase(buildName)
				&& !"hg38".equalsIgnoreCase(buildName))

			return null;
		// The cached track is reloaded when the workspace build differs from the one it was read
		// for.
		if (fishTrack == null || !fishTrack.getBuildName().equals(buildName)) {
			Tracks tracks = WorkSpace.getInstance().getTracks();
			if (tracks != null) {
				fishTrack = tracks.getTrack(CytoUtil.getEfishTrackName());
			}
		}

		if (fishTrack != null) {
			RefseqInfo refseq = fishTrack.getRefseqInfo(chrStr);
			if (null == refseq) {
				return null;

			} else {
				String[] symbols = refseq.getSymbol();
				double[][] startStop = refseq.getStartStop();
				// Equal start and stop are allowed, so a single-position query works. Example with
				// range 100–200: partial overlap accepts an entry at 150–250; full containment
				// rejects it but accepts 120–180.
				if (startPos >= 0 && stopPos >= 0 && stopPos >= startPos) {
					/*
					 * With partialOverlap any entry overlapping the range is
					 * taken; otherwise the entry must lie fully inside it.
					 */
					if (partialOverlap) {
						for (int i = 0; i < symbols.length; i++) {
							double distStart = startStop[i][0];
							double distStop = startStop[i][1];
							if (!(distStop < startPos || distStart > stopPos)) {
								strs.add(symbols[i]);
							}
						}
					} else {
						for (int i = 0; i < symbols.length; i++) {
							double distStart = startStop[i][0];
							double distStop = startStop[i][1];
							if (distStart >= startPos && distStop <= stopPos) {
								strs.add(symbols[i]);
							}
						}
					}
					return strs;
				} else {
					objLogger.warn(CGHUtil.getDebugMsg(1010,
							"Start is less than Stop."));
					return null;
				}
			}
		}

		return null;

	}
}
