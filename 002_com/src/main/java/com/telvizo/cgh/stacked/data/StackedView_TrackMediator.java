/*
 * Builds and caches per-track, per-reference-sequence feature data read from tabix-indexed BED
 * files under a shared Tracks folder, chooses which visible tracks to show for a genome build, and
 * keeps per-track filter settings. A single lazily created instance owns a soft cache keyed by
 * "trackId_refSeqName": getRefSeqInfo checks the cache and, on a miss, calls
 * createReqSeqInfoForTrack, which parses each tab-separated line into parallel arrays and lists,
 * packs them into a RefseqInfo and caches it. The filter map is static but assigned only in the
 * constructor, so getInstance must run before any static filter method is called.
 */
package com.telvizo.cgh.stacked.data;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTConstants;
import com.telvizo.cgh.liteMultiSampleTriage.model.tabix.TrackTabixFileReader;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CustomeExon;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class StackedView_TrackMediator {
	private String tracksFolderPath = null;
	/**
	 * Keys are the track id, an underscore and the reference sequence name; a purged entry is
	 * simply rebuilt from disk on the next lookup.
	 */
	private transient SoftHashMap softRefSeqInfoMap;// These objects will be purged if memory problems arise.
	/**
	 * On first use this is the same map object that is handed to the workspace under the filter UI
	 * settings key; later it is whatever map the workspace already holds.
	 */
	private static Map<String, TrackFilterSettings> trackFilterSettingsMap = null;
	private static StackedView_TrackMediator trackMediator;
		
	private StackedView_TrackMediator() {
		this.softRefSeqInfoMap = new SoftHashMap();	
		AbstractPersistenceType pType = AbstractPersistenceType.getInstance();
		tracksFolderPath = pType.getCommonStorageLocation() + "Tracks" + File.separator;
		
		WorkSpace workSpace = WorkSpace.getInstance();
		Object storedSettings = workSpace.get(CytoWorkspaceKeys.SV_TRACKS__FILTER_UI_SETTINGS);
		
		// No stored map yet: create an empty one and register it, so later setters fill the map
		// the workspace entry points at.
		if (storedSettings == null) {
			trackFilterSettingsMap = new HashMap<>();
			
			workSpace.set(CytoWorkspaceKeys.SV_TRACKS__FILTER_UI_SETTINGS, trackFilterSettingsMap);
		}
		else {
			// Unchecked cast; the stored entry is assumed to be the map placed there on an earlier
			// run.
			trackFilterSettingsMap = (Map<String, TrackFilterSettings>) storedSettings;			
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls create exactly one instance.
	 */
	public static synchronized StackedView_TrackMediator getInstance() {
		if (trackMediator == null) {
			trackMediator = new StackedView_TrackMediator();
		}
		return trackMediator;
	}
	
	public String getTracksFolderPath() {
		return tracksFolderPath;
	}
	
	/**
	 * Keeps visible tracks with a non-null name whose build matches genomeBuild ignoring case,
	 * sorts them by Track's natural order, then reorders them by the UI selection. For example,
	 * tracks A and B with selection {"B","X"} give [B], while selection {"X"} matches nothing and
	 * gives [A, B].
	 */
	public List<Track> getSelectedTracksForGenomeBuild(String genomeBuild) {
		List<Track> sortedTracks = new ArrayList<Track>();
		List<Track> allTracks = WorkSpace.getInstance().getTracks().getAllTracks();
		for (Track track : allTracks) {
			if (track == null || track.getTrackName() == null) {
				continue;
			}
			if (!track.isVisible()) {
				continue;
			}
			if (track.getBuildName().equalsIgnoreCase(genomeBuild)) {
				sortedTracks.add(track);
			}
		}
		Collections.sort(sortedTracks);
		List<Track> selectedTracks = new ArrayList<>();
		LinkedHashSet<String> trackNamesSelectedForUI =  (LinkedHashSet<String>) WorkSpace
				.getInstance().get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI);
		// Result follows the selection's iteration order; names without a matching track are
		// skipped, and for duplicate names the first match in sorted order wins because of the
		// break.
		if (trackNamesSelectedForUI != null && trackNamesSelectedForUI.size() != 0) {
			for (String name : trackNamesSelectedForUI) {
				for (Track t : sortedTracks) {
					if (name.equals(t.getTrackName())) {
						selectedTracks.add(t);
						break;
					}
				}
			}
		}
		// An empty selection, or one that matches no track, falls back to every sorted track.
		if (selectedTracks.size() == 0) {
			selectedTracks = sortedTracks;
		}
		return selectedTracks;
	}
	
	/**
	 * Returns null for null arguments; a cache miss builds and caches the data while still holding
	 * the instance lock.
	 */
	public synchronized RefseqInfo getRefSeqInfo(Track track, String refSeqName) {
		if (track == null || refSeqName == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(track.getId()).append("_").append(refSeqName);
		RefseqInfo refSeqInfo = (RefseqInfo) softRefSeqInfoMap.get(sb.toString());			
		if (refSeqInfo == null) {
			refSeqInfo = createReqSeqInfoForTrack(track, refSeqName);	
		}
		return refSeqInfo;
	}	
	
	/**
	 * Custom query tracks yield null and nothing is cached for them. Otherwise the data file is
	 * Tracks/<id>/<ref>/<id>_<ref>.bed.gz, e.g. id "t1" and ref "chr1" give
	 * Tracks/t1/chr1/t1_chr1.bed.gz, with the index next to it as ".bed.gz.tbi".
	 */
	private RefseqInfo createReqSeqInfoForTrack(Track track, String refSeqName) {
		if (track.isCustomQueryTrack()) {
			return null;
		}
		String trackId = track.getId();
        StringBuilder fileName = new StringBuilder(getTracksFolderPath());
        fileName.append(trackId)
                .append(File.separator)
                .append(refSeqName)
                .append(File.separator)
        		.append(trackId)
                .append("_")
                .append(refSeqName)
                .append(".bed.gz");
	    String tabixFileName = fileName.toString() + ".tbi";
	    
	    RefseqInfo refSeqInfo = new RefseqInfo();
	    File afile = new File(fileName.toString());
	    File TabixIndexFile = new File(tabixFileName);
	    // Both the data file and its index must exist before the reader is used.
	    if (!((afile.exists()) && (TabixIndexFile.exists()))) {
	        // cache an empty info so missing files are not probed again
	        softRefSeqInfoMap.put(track.getId() + "_" + refSeqName, refSeqInfo);
	        return refSeqInfo;
	    }
	    
	    List<Integer> extraColumnsIdList = new ArrayList<Integer>();
		RefseqInfo refSeqInfoNew = new RefseqInfo();
		String[] paths = { fileName.toString() };
		// The reader is queried for refSeqName only, so every returned line belongs to that
		// sequence.
		TrackTabixFileReader tabixFileReader = new TrackTabixFileReader(paths);
		tabixFileReader.setQuery(refSeqName);
		tabixFileReader.readData();
		ArrayList<String> lines = tabixFileReader.getValidLines();
		// initialize
		int sizeKey = lines.size();
		String[] sym = new String[sizeKey];

		double[][] startStop = new double[sizeKey][2];

		// Line index to feature length (stop minus start), used at the end to build the display
		// order.
		Map<Integer, Integer> exonLenMap = new HashMap<>();
		String block_sizes_string_holder = "";
		String block_starts_string_holder = "";

		ArrayList<Double> scores = new ArrayList<Double>(); // score;
		ArrayList<Double> thickS = new ArrayList<Double>(); // thick_start;
		ArrayList<Double> thickE = new ArrayList<Double>(); // thick_end;
		ArrayList<String> rgbVals = new ArrayList<String>(); // item_rgb;
		ArrayList<Integer> blockCountVals = new ArrayList<Integer>(); // block_count;
		ArrayList<String> strand = new ArrayList<String>(); // strand;
		ArrayList<double[]> block_sizes = new ArrayList<double[]>(); // block_sizes;
		ArrayList<double[]> block_starts = new ArrayList<double[]>(); // block_starts;
		ArrayList<Integer> exp_counts = new ArrayList<Integer>(); // exp_counts;
		ArrayList<int[]> exp_ids = new ArrayList<int[]>(); // exp_ids;
		ArrayList<double[]> exp_scores = new ArrayList<double[]>(); // exp_scores;

		List<ArrayList<String>> additionalCols = new ArrayList<ArrayList<String>>(); 
		
		int index = 0;
		int j = 0;
		
		Object objGetHeaderFields = null;
		try {
			// Comma-separated names of the track's additional headers; a lookup failure is printed
			// and treated as no extra headers.
			objGetHeaderFields = PersistenceManager.getReference().getValue("Track", trackId, "GET_ADDITIONAL_HEADERS", null);
		} catch (CGHException | IncompleteImportException e1) {
			e1.printStackTrace();
		}
		String[] headerValues = null;
		int createNewArrayList = 0;
		int remove = 0;
		List<String> extraHeaderNames = new ArrayList<String>();
		// Header names found in this list are counted in remove; every other name gets a column id
		// counting up from 15 (createNewArrayList starts at size-1 = 14 and is incremented before
		// use). For headers "name,score,foo,bar": remove = 2, ids [15,16], extra names [foo, bar],
		// index = 4 - 2 = 2.
		ArrayList<String> bedColumns = new ArrayList<String>();
		bedColumns.add("chromosome");
		bedColumns.add("start");
		bedColumns.add("stop");
		bedColumns.add("name");
		bedColumns.add("score");
		bedColumns.add("strand");
		bedColumns.add("thick_start");
		bedColumns.add("thick_end");
		bedColumns.add("item_rgb");
		bedColumns.add("block_count");
		bedColumns.add("block_size");
		bedColumns.add("exp_ids");
		bedColumns.add("exp_count");
		bedColumns.add("block_starts");
		bedColumns.add("exp_scores");
		
		if(objGetHeaderFields!=null) {
			String getHeaderFields = (String) objGetHeaderFields;
			if(!getHeaderFields.equals("")) {
				headerValues = new String[getHeaderFields.split(",").length];
				createNewArrayList = bedColumns.size()-1;
				for(int i=0 ;i<getHeaderFields.split(",").length; i++) {
					headerValues[i] = getHeaderFields.split(",")[i];
					if(bedColumns.contains(headerValues[i])) {
						remove++;
					}
					else {
						createNewArrayList++;
						extraColumnsIdList.add(createNewArrayList);
						extraHeaderNames.add(headerValues[i]);
					}
				}
				index =  getHeaderFields.split(",").length-remove;
			}
		}
		// One value list per extra column, in the same order as extraHeaderNames.
		if(headerValues!=null) {
			for (int i = 0; i < index; i++) {
				additionalCols.add(new ArrayList<String>());
			}
		}
		
		HashMap<String, List<Map<String, String>>> geneNameOmimIdsMap = new HashMap<String, List<Map<String, String>>>();
        Map<String, List<CustomeExon>> geneNameExonMap = new HashMap<String, List<CustomeExon>>();
		
		// i is the column position within the line; k counts extra columns already stored for this
		// line.
		for (String line : lines) {
			boolean exonParseError = false;
			int i = 0;
			StringTokenizer st = new StringTokenizer(line, "\t");
			int k = 0;
			
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				switch (i) {
				// Column 0 (chromosome) is not stored; the query already fixed it.
				case 0:
					break;
				case 1:
					startStop[j][0] = Double.parseDouble(s);
					break;
				case 2:
					startStop[j][1] = Double.parseDouble(s);
					// For start 100 and stop 350 this records length 250 for line j.
					exonLenMap.put(j, (int) (startStop[j][1] - startStop[j][0]));
					break;
				case 3:
					sym[j] = s;
					break;
				case 4:
					// An unparsable score is stored as NaN so this entry is still added.
					try {
					double score = Double.parseDouble(s);
					scores.add(score);
					}catch(Exception e) {
						scores.add(Double.NaN);
					}
					break;
				case 5:
					strand.add(s);                    
					break;
				case 6:
				case 7:
				case 9:
				case 10:
				case 11:
					if (exonParseError == false) {
						switch (i) {
						// Empty thick start or end values are skipped rather than stored.
						case 6:
							if(!s.isEmpty()) {
							double thick_s = Double.parseDouble(s);
							thickS.add(thick_s);
							}
							break;
						case 7:
							if(!s.isEmpty()) {
							double thick_e = Double.parseDouble(s);
							thickE.add(thick_e);
							}
							break;
						
						case 9:
							try {
							if(!s.isEmpty()) {
							blockCountVals.add(Integer.parseInt(s));
							}
							}catch (NumberFormatException e) {
								// An unparsable block count is stored as 0, which skips block
								// parsing for that line.
								blockCountVals.add(0);
							}
							break;
						case 10:
							// Block sizes and starts are kept as raw strings until the line ends,
							// because they are parsed only when the block count is positive.
							block_sizes_string_holder = s;
							break;
						case 11:
							block_starts_string_holder = s;
							break;
						default:
							break;
						}
					}
					break;
				case 8:
					if(!s.isEmpty()) {
					rgbVals.add(s);
					}
					break;
				
				case 12:
					try {
					if(!s.isEmpty()) {
					int exp_count = Integer.parseInt(s);
					exp_counts.add(exp_count);
					}
					}catch (NumberFormatException e) {
						
					}
					break;
				case 13:
					try {
					if(!s.isEmpty()) {
					// The array length comes from exp_counts.get(0), the first count parsed for
					// any line, not this line's count; fewer ids than that, or no count yet,
					// throws and the column is dropped silently.
					int[] exp_count_holder = new int[exp_counts.get(0)]; 
					StringTokenizer tokenizer_exp_ids = new StringTokenizer(s, ",");
					for (int z = 0; z < exp_counts.get(0); z++) {
						exp_count_holder[z] = Integer.parseInt(tokenizer_exp_ids.nextToken());
					}
					exp_ids.add(exp_count_holder);
					}
					}catch (Exception e) {
						
					}
					break;
				case 14:
					try {
					if(!s.isEmpty()) {
					double[] exp_scores_holder = new double[exp_counts.get(0)]; 
					StringTokenizer tokenizer_exp_score = new StringTokenizer(s, ",");
					for (int z = 0; z < exp_counts.get(0); z++) {
						exp_scores_holder[z] = Double.parseDouble(tokenizer_exp_score.nextToken());
					}
					exp_scores.add(exp_scores_holder);
					}
					}catch (Exception e) {
						
					}
					break;	
					// Columns past 14 are stored only if their position is one of the extra column
					// ids, and the k-th such column goes to the k-th list. With ids [15,16],
					// column 15 goes to list 0 and column 16 to list 1.
					default:
					if(index>0) {
						if(extraColumnsIdList.contains(i)) {
							if(additionalCols.get(k)!=null) {
							additionalCols.get(k).add(String.valueOf(s));
							}
							k++;
						}
					}
					break;
				}
				i++;
			}
			
			if (exonParseError == false) {
				// blockCountVals is read at index j, assuming every earlier line contributed a
				// block count. Splitting ignores a trailing comma, so "10,20," parses to [10.0,
				// 20.0].
				if (blockCountVals.size() > j
						&& blockCountVals.get(j).intValue() > 0) {
					try {
						double[] block_sizes_d = Arrays
								.stream(block_sizes_string_holder.split(","))
								.mapToDouble(Double::parseDouble).toArray();
						double[] block_starts_d = Arrays
								.stream(block_starts_string_holder.split(","))
								.mapToDouble(Double::parseDouble).toArray();
						block_sizes.add(block_sizes_d);
						block_starts.add(block_starts_d);
						/***
						 * creates custom exon objects and groups them by geneName
						 */
						String geneName = sym[j];
						CustomeExon customeExon= new CustomeExon(geneName,
								blockCountVals.get(j), block_sizes_string_holder, block_starts_string_holder,
								thickS.get(j), thickE.get(j),startStop[j][0], startStop[j][1], strand.get(j));
						List<CustomeExon> tempExonList = geneNameExonMap.get(geneName);
						if (tempExonList==null) {
							List<CustomeExon> exonList = new ArrayList<CustomeExon>();
							exonList.add(customeExon);
							geneNameExonMap.put(sym[j], exonList);
						}
						else {
							tempExonList.add(customeExon);
							geneNameExonMap.put(sym[j], tempExonList);
						}
						
					} catch (Exception e) {
						System.out.println("Exon BlockCount mismatch: "
								+ track.getTrackName() + " :: "
								+ e.getMessage());

					}
				}
			}

			j++;
		}

		refSeqInfoNew.setStartStop(startStop);
		refSeqInfoNew.setSymbol(sym);
		refSeqInfoNew.setGeneNameExonMap(geneNameExonMap);
		refSeqInfoNew.setGeneNameOmimIdsMap(geneNameOmimIdsMap);
		refSeqInfoNew.putOptionalField(MSTConstants.STRAND, strand, 2);
		refSeqInfoNew.putOptionalField(MSTConstants.THICK_START, thickS, 1);
		refSeqInfoNew.putOptionalField(MSTConstants.THICK_END, thickE, 1);
		refSeqInfoNew.putOptionalField(MSTConstants.SCORE, scores, 1);
		refSeqInfoNew.putOptionalField(MSTConstants.ITEM_RGB, rgbVals, 2);
		refSeqInfoNew.putOptionalField(MSTConstants.BLOCK_COUNT, blockCountVals, 0);
		refSeqInfoNew.putOptionalField(MSTConstants.BLOCK_SIZE, block_sizes, 1);
		refSeqInfoNew.putOptionalField(MSTConstants.BLOCK_STARTS, block_starts, 1);
		refSeqInfoNew.putOptionalField(MSTConstants.EXP_COUNT, exp_counts, 0);
		refSeqInfoNew.putOptionalField(MSTConstants.EXP_IDS, exp_ids, 0);
		refSeqInfoNew.putOptionalField(MSTConstants.EXP_SCORES, exp_scores, 1);
		
		if(index>0) {
		for (int i=0; i<index;i++) {
			if(additionalCols.get(i)!=null) {
			if(additionalCols.get(i).size()>0 ) {
			// The header name is the i-th non-BED header in the header list. Empty lists
			// are not stored.
			refSeqInfoNew.putOptionalField(extraHeaderNames.get(i), additionalCols.get(i), 2);
		    }
			}
			}
		}

		// Line indexes sorted by feature length, longest first; lengths {0:250, 1:900, 2:40} give
		// order [1, 0, 2]. Lines that never reached the stop column are absent.
		Map<Integer, Integer> sortedMap = new LinkedHashMap<>();
		exonLenMap.entrySet().stream()
				.sorted(Map.Entry.<Integer,Integer>comparingByValue().reversed())
                .forEachOrdered(e -> sortedMap.put(e.getKey(), e.getValue()));
		refSeqInfoNew.setOrder(sortedMap.keySet().toArray(new Integer[0]));
		// Stored under the same key format that getRefSeqInfo looks up.
		softRefSeqInfoMap.put(track.getId() + "_" + refSeqName, refSeqInfoNew);
		return refSeqInfoNew;
	}
	
	/**
	 * Returns true only when the utility's aberration list is non-empty and contains the name; a
	 * null or empty list gives false.
	 */
	public boolean isAberrationTrack(String trackName) {
		List<String> aberrationTrackNames = CytoUtil.getAberrationTrackNames();
    	if(aberrationTrackNames != null && aberrationTrackNames.size() > 0){
    		return aberrationTrackNames.contains(trackName);
    	}
		return false;
	}
	
	/**
	 * Filter state for one track: three maps sharing integer keys, one entry per filter row
	 * (attribute, condition, value), plus a query string. The constructor replaces the initial
	 * empty maps with the ones passed in.
	 */
	public static class TrackFilterSettings implements Serializable {
		public Map<Integer, String> finalSelectedAttribute = new HashMap<Integer, String>();
		public Map<Integer, String> finalSelectedCondition = new HashMap<Integer, String>();
		public Map<Integer, String> finalSelectedValue = new HashMap<Integer, String>();
		public String query = null;

		public TrackFilterSettings(Map<Integer, String> finalSelectedAttribute, Map<Integer, String> finalSelectedCondition, Map<Integer, String> finalSelectedValue, String query) {
			this.finalSelectedAttribute = finalSelectedAttribute;
			this.finalSelectedCondition = finalSelectedCondition;
			this.finalSelectedValue = finalSelectedValue;
			this.query = query;
		}
	}
	
	/**
	 * Returns the live map, so changes made through it affect every caller and the workspace entry
	 * that holds it.
	 */
	public Map<String, TrackFilterSettings> getTrackFilterSettings() {
		return trackFilterSettingsMap;
	}
	
	public TrackFilterSettings getTrackFilterSettingsForTrack(String trackId) {
		return trackFilterSettingsMap.get(trackId);
	}
	
	public void removeTrackFilterSettingsForTrack(String trackId) {
		trackFilterSettingsMap.remove(trackId);
	}
	
	public void setTrackFilterSettingsForTrack(String trackId, TrackFilterSettings trackFilterSettings) {
		trackFilterSettingsMap.put(trackId, trackFilterSettings);
	}
	
	/**
	 * Removes the settings of every track, not only aberration tracks.
	 */
	public static void clearAllAberrationFilters() {
		trackFilterSettingsMap.clear();
	}
	
	/**
	 * True only when settings exist with at least one selected attribute; conditions and values
	 * are not checked.
	 */
	public static boolean hasSetFilter(String trackId) {
		TrackFilterSettings trackFilterSettings = trackFilterSettingsMap.get(trackId);
		if (trackFilterSettings != null && trackFilterSettings.finalSelectedAttribute != null && trackFilterSettings.finalSelectedAttribute.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

}
