package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

/**
 * This class is responsible for managing all tracks in the system.
 *
 */
public class Tracks {

	private static Logger objLogger = Logger.getLogger(Tracks.class.getName());
	/**
	 * The array is public and static, so writes to it are seen by every caller in the process.
	 */
	public static boolean[] showAbrType = new boolean[] { true, true, true, true, true };
	public static final String CYTOGENOMICS_PRELOADED = "CytoGenomics preloaded";
	public static final String USER_IMPORTED = "User imported";
	public static final String CYTOGENOMICS_DATABASE = "Cytogenomics database";
	public static final String AGILENT_SOURCE = "Agilent";

  public static final String STATIC_BED = "Static BED";
  public static final String DYNAMIC_BED = "Dynamic BED";

	/**
	 * The cache is keyed both by track id and by track name, so a track can sit under two keys and
	 * both must be removed together.
	 */
	private transient SoftHashMap softmap = null;

	/**
	 * Constructor
	 */
	public Tracks() {
		softmap = new SoftHashMap(0);
	}

	/**
	 * getSoftHashMap - returns cached map to store all tracks
	 * 
	 * @return SoftHashMap object
	 */
	public SoftHashMap getSoftHashMap()
	{
		return softmap;
	}

	public static final String[] TRACK_SEARCH_ATTRIBUTE_LIST = {"Genome Build", "Type", "User", "Track Name", "Source"};
  public static final String[] TRACK_TYPE_LIST = {STATIC_BED, DYNAMIC_BED};
  public static final String[] TRACK_SOURCE_LIST = {CYTOGENOMICS_PRELOADED, CYTOGENOMICS_DATABASE, USER_IMPORTED};
	private static final long FIVE_SECONDS  = 5 * 1000L;
	public static long timeAtRefresh = 0;
	private ArrayList<Track> tracksCollection = null;

  /**
   * Returns an ArrayList of all tracks (genome build doesn't matter).
   * The result is cached for five seconds.
   *
   * @return an ArrayList of all tracks.
   */
	public ArrayList<Track> getAllTracks() {
		// The cached list is reused only while it is non-null and less than five seconds old.
		// timeAtRefresh is static, so a refresh by any Tracks instance restarts the window for all
		// of them.
		if (tracksCollection != null && (System.currentTimeMillis() - timeAtRefresh < FIVE_SECONDS))
		{
			return tracksCollection;
		}
		List result = null;
		try {

  		final Object value = PersistenceManager.getReference().getValue("Track", null,
  				"All", null);
  		if (value != null) {
  			result = (List) value;
  		}

		} catch (Throwable t) {
			objLogger.error(new CGHException(1000, t));
		}

		// check for size too
		if (null == result || result.size() == 0) {
			objLogger.warn("No tracks present");

		}
		// A failed or empty lookup is cached as well, so null or an empty list can be returned for
		// up to five seconds before persistence is asked again.
		tracksCollection = (ArrayList<Track>) result;
		timeAtRefresh = System.currentTimeMillis();

		return (ArrayList<Track>) result;
	}

	/**
   * Returns the tracks selected to be shown in the UI.
   * 
   */
  public ArrayList<Track> getAllVisibleTracks() {
    // The workspace value must be a LinkedHashSet of track names. The set's order is the order of
    // the returned list.
    LinkedHashSet<String> toShow = (LinkedHashSet<String>) WorkSpace
        .getInstance().get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI);

		// Empty arraylist

		final ArrayList<Track> resultTracks = new ArrayList<Track>();
		try {
			//call SoftRef
			if (toShow!=null) {

				for (String track:toShow) {

					Track trackObj = this.getTrack(track);

					if (trackObj != null) {
						// Each track found is marked visible on the shared instance, which may be
						// the cached object, so other holders see the change.
						trackObj.setVisible(true);
						resultTracks.add(trackObj);

					}
				}
			}
		} catch (Throwable t) {
			final CGHException objCGHException = new CGHException(1000, t);
			objLogger.error(objCGHException);
		}

		return resultTracks;
	}

	/**
	 * 
	 * @param genomeBuild - genome build like hg17,hg18,hg19
	 * @return list if track having specified genome build
	 */
	public ArrayList<Track> getAllVisibleTracksForReports(String genomeBuild) {

		ArrayList<Track> resultTracks = new ArrayList<>();
    LinkedHashSet<String> toShow = (LinkedHashSet<String>) WorkSpace
        .getInstance()
        .get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT);
		if ( toShow != null){

			try {

				// iterate through track names and get them from the soft reference cache
				Stream<Track> tracks = toShow.stream().map(t -> this.getTrack(t)).filter(t -> t != null);
				if (genomeBuild!=null && !genomeBuild.isEmpty())
					tracks = tracks.filter(t -> t.getBuildName().equalsIgnoreCase(genomeBuild));

				// The cast relies on Collectors.toList producing an ArrayList, which that
				// collector does not promise.
				resultTracks = (ArrayList<Track>) tracks.collect(Collectors.toList());

			} catch (Exception e) {
				objLogger.error(
						new CGHException(e));
				// Null here means the lookup failed. An empty list means no tracks were selected
				// for the report.
				resultTracks = null;
			} 
		}
		return resultTracks;
	}
	
	/**
	 * Get the track associated with the Fence
	 * @return
	 */
	public Track getFenceTrack()  {
		  // The fence track is read from persistence on every call and is never placed in the soft
		  // cache.
		  Object objTracKId = WorkSpace.getInstance().get(CytoWorkspaceKeys.TRACK_ID_INCLUDED_FOR_GB);
		
		  if(objTracKId != null)
		  {
			  String trackId = objTracKId.toString();
			  Track track = null;
			  try {
	      		final Object value= PersistenceManager.getReference().getValue("Track", trackId,
	      				"TRACK_ID", null);
	      		if (value!=null)
	      		{
	      			track=(Track)value;
	      		}
	  		} catch (Exception e) {
	  			
	  			e.printStackTrace();
	  			return null;
	  		}
			  
			  return track;
		  }
		  else
			  return null;
		   
	   }
	/**
	 * Gets the visible track objects for the given genome build.
	 * 
	 * 
	 * @param genomeBuild
	 * @return
	 */
	public ArrayList<Track> getAllTracksForGenomeBuild(String genomeBuild) {
		ArrayList<Track> result = null;
		try {

			final Object value = PersistenceManager.getReference().getValue("Track", null,
					"ALL_VISIBLE_GENOME_BUILD_TRACKS", genomeBuild);
			if (value != null) {
				result = (ArrayList<Track>) value;
			}
			
		} catch (Throwable t) {
			objLogger.error(new CGHException(1000,t));
		}

		return result;
	}

  /**
   * Fetches a list of tracks from persistence for a specific genome build.
   *
   * @param genomeBuild
   * @return List of strings tracknames. Ordered by creation date.
   */
  public List<String> getAllTrackNamesForGenomeBuild(String genomeBuild) {
    List<String> result = null;
    try {
      final Object value = PersistenceManager.getReference().getValue("Track", genomeBuild,
          "GET_TRACK_NAMES_FOR_GENOME_BUILD_BY_DATE", null);
      if (value != null) {
        result = (List<String>) value;
      }

    } catch (Throwable t) {
      objLogger.error(new CGHException(1000, t));
    }

    return result;
  }

    public ArrayList<String> getAllVisibleTrackNamesForGenomeBuild(String genomeBuild) {

    ArrayList<String> resultTrackNames = new ArrayList<String>();
    try {

      final ArrayList<Track> tracks = this.getAllTracksForGenomeBuild(genomeBuild);

			if (tracks != null) {
				for (int i = 0; i < tracks.size(); i++) {
					Track track = tracks.get(i);

					// Null entries and tracks not marked visible are skipped, so the names follow
					// the order of the persisted list.
					if (track != null && track.isVisible()) {
						resultTrackNames.add(track.getTrackName());
					}
				}
			}

		} catch (Throwable t) {
			objLogger.error(new CGHException(1000, t));
		}

		return resultTrackNames;
	}

	/**
	 * Adds the specified track to the database
	 * 
	 * @param objTrack
	 * @return true if the track was successfully added
	 */
	public boolean addTrack(Track objTrack) {
		
		if(null == objTrack) {
			return false;
		}
		try {

			// A custom query track is saved as a whole under its id. Any other track is saved once
			// per chromosome, with that chromosome's refseq info.
			if (objTrack.isCustomQueryTrack()) {
				PersistenceManager.getReference().setValue("Track", objTrack.getId(), null,
						objTrack, null);

			} else {
				// Get all the chromosome
				try {
					String[] chroms = objTrack.getAllChromosomes();
					for (String chrom : chroms) {
						PersistenceManager.getReference().setValue("Track", chrom,
								"SAVE_IMPORTED_TRACK", objTrack.getRefseqInfo(chrom), objTrack);
					}
				} catch (Exception e) {
					// the chromosome data could not be saved
					return false;
				}

			}
			return true;
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000,e));
			return false;
		}
	}

	/**
	 * Returns a list of all of the track names limited by genome build
	 * 
	 * @param genomeBuild
	 * @return ArrayList
	 */
	public ArrayList getAllTrackNamesList(String genomeBuild) {
		ArrayList result = null;
		try {

			final Object value = PersistenceManager.getReference().getValue("Track", null, "NAME_LIST_BY_BUILD",genomeBuild);

			if (value != null) {
				result = (ArrayList) value;
				// The result list returned by persistence is modified in place by appending the
				// all-builds aberration track name, if that track exists.
				if(isExistWithTHisName("Aberration_Track_hgALL")){
					result.add("Aberration_Track_hgALL");
				}
			}

		} catch (Throwable t) {
			objLogger.error(new CGHException(1000,t));
		}

		return result;
	}

	/**
	 * Returns a list of all of the track names
	 * 
	 * @return ArrayList
	 */
	public ArrayList getAllTrackNamesList() {
		ArrayList result = null;
		try {

			final Object value = PersistenceManager.getReference().getValue("Track", null, "NAME_LIST",null);
			if (value != null) {
				result = (ArrayList) value;
			}

		} catch (Throwable t) {
			objLogger.error(new CGHException(1000,t));
		}

		return result;
	}

	/**
	 * Returns all the Track IDs.
	 * @return
	 */
	public ArrayList<String> getAllTrackIdList() {

		List result = null;
		try {
			final Object value = PersistenceManager.getReference().getValue("Track", null, "ID_LIST", null);

			if (value != null) {
				result = (List) value;
			}

		} catch (Throwable t) {
			objLogger.error(new CGHException(1000,t));
		}

		// The unchecked cast only succeeds if persistence returned an ArrayList or null.
		return (ArrayList<String>) result;
	}

	public boolean isExistWithTHisName(String trackName) {
		AbstractPersistenceType abstractPersistenceType = AbstractPersistenceType
				.getInstance();
		return abstractPersistenceType.isTrackExistWithThisName(trackName);
	}
	/**
	 * Removes this track from all tracks
	 * 
	 * @return true if track was deleted successfully
	 */
	public boolean delete(Track objTrack) {
		
		if(null == objTrack) {
			return false;
		}

		try {
			
			// Update track UI settings
			final Object showTracksAberrationReportObj = WorkSpace.getInstance().get(CytoWorkspaceKeys.SV_TRACKS__UI_SETTINGS);
		    if (showTracksAberrationReportObj != null) {
		    	final HashMap showTrackAberrationMap = (HashMap) showTracksAberrationReportObj;
		        showTrackAberrationMap.remove(objTrack.getId());
		    }
			final Object showTracksObj = WorkSpace.getInstance().get(CytoWorkspaceKeys.SV_TRACKS__UI_SETTINGS);
		    if (showTracksObj != null) {
		    	final Map showTrackMap = (Map) showTracksObj;				// workspace object or null
		    	if (showTrackMap != null) {
		    		showTrackMap.remove(objTrack.getId());
		    	}
		    }

		    // remove from cache
			softmap.remove(objTrack.getId());
			softmap.remove(objTrack.getTrackName());
			// remove from DB
			PersistenceManager.getReference().delete("Track", objTrack.getId());

			return true;
		} catch (CGHException e) {
			
			e.printStackTrace();
			return false;
		}
	}

  /**
   * Gets the track object for the given track name
   * 
   * @param trackName
   *          the name of the track to retrieve
   * @return the track object or null if the track could not be found
   */
  public Track getTrack(String trackName) {
    try {
      // get from cache
      final Track objTrack = (Track) softmap.get(trackName);
      if (objTrack != null) {
        return objTrack;
      }
      // get from Db
      final Object objTrackFromDB = PersistenceManager.getReference().getValue("Track",
          null, "TRACK_BY_NAME", trackName);
      if (objTrackFromDB == null) {
        return null;
      }

      Track recordTrackFromDB = (Track) objTrackFromDB;
      // put into cache
      softmap.put(trackName, recordTrackFromDB);
      return recordTrackFromDB;
    } catch (Throwable t) {
      objLogger.error(new CGHException(1000,t));
      return null;
    }
  }

  /**
	 * This method will wrap the getValue method in PersistenceManager.
	 * 
	 * @param genomeBuild
	 * @return Name of the Pseudoautosomal region. If null, there was an error and the caller should alert the user.
	 */
	public String getPseudoAutosomalTrackName(String genomeBuild) {

		try {
			final Object value = PersistenceManager.getReference().getValue("Track", null, "PSEUDOAUTOSOMAL", genomeBuild);
			if (value == null) {
				return null;
			}
			return value.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Returns the total number of tracks
	 * 
	 * @return
	 */
	public int getAllTracksCount() {
		try {
			final Object value = PersistenceManager.getReference().getValue("Track", null, "COUNT",null); 
			if (value == null) {
				return 0;
			}
			// The persisted count must be an Integer. Any other type causes a ClassCastException,
			// which is logged and the method returns 0.
			return ((Integer) value).intValue();
		} catch (Throwable t) {
			objLogger.error(new CGHException(1000,t));
			return 0;
		}

	}

	/**
	 * Returns list of viewable track names for current genome build
	 * 
	 * @return ArrayList of names of visible tracks
	 */
	public ArrayList getAllVisibleTrackNamesList() {
		return this.getAllVisibleTrackNamesForGenomeBuild(WorkSpace.getInstance().getBuidName());
	}

	/**
	 * check map if present it will not check sql.
	 * 
	 * @param id
	 * @param strName
	 * @return
	 */
	public Track checkNgetTrack_fromCacheOnly(String id, String strName) {
		Track aTrack = null;
		aTrack = (Track) softmap.get(id);
		// The id is tried first and the name second, with no database access.
		if (aTrack == null) {
			aTrack = (Track) softmap.get(strName);
		}
		return aTrack;

	}

	/**
	 * Puts the track into the cache by its id and by its name.
	 * 
	 * @param aTrack
	 */
	public void checkNPutTrack_InCacheOnly(Track aTrack) {
		// A null track throws here. A null id or name is used as a key as it is.
		softmap.put(aTrack.getId(), aTrack);
		softmap.put(aTrack.getTrackName(), aTrack);
	}

	public Track getTrackWithId(String id) {
		Track objTrack = null;
		if (id != null) {
			objTrack = (Track) softmap.get(id);
			if (objTrack != null) {
				return objTrack;
			}
			objLogger.debug(CGHUtil.getDebugMsg(1130,
					"getTrackWithId"));
			try {
				final Object value = PersistenceManager.getReference().getValue("Track", id,
						"TRACK_ID", null);
				// A lookup with no result stores null under the id. That only clears any earlier
				// entry, so the next call queries the database again.
				objTrack = (Track) value;
				softmap.put(id, objTrack);

			} catch (Throwable t) {
				objLogger.error(new CGHException(1000,t));
			}
		}
		return objTrack;
	}

	public static Track getCombinedTrack(TrackConditions objTrackConditions,
			String resultTrackName) throws CGHException,
			IncompleteImportException {

		WorkSpace workspace = WorkSpace.getInstance();
		ArrayList trackConditionsList = objTrackConditions.getConditionList();
		// At least one condition is required. With only one, the empty persisted track is not
		// returned; the first source track is returned unchanged.
		if (trackConditionsList == null || trackConditionsList.size() < 1) {
			objLogger.warn("invalid track condition");
			return null;
		}

		final TrackCondition firstTrackCondition = (TrackCondition) trackConditionsList.get(0);
		Track track = null;
		Tracks tracks = workspace.getTracks();
		// Get the first track
		Track first = tracks.getTrackWithId(firstTrackCondition.getTrackid());
		Record resultRecord = null;

		// Create track here
		Track finalTrack = new Track();
		finalTrack.setTrackName(resultTrackName);
		finalTrack.setBuildName(first.getBuildName());
		finalTrack.setSpecies(first.getSpecies());
		finalTrack.setColor(Color.RED);
		finalTrack.setPersonId(AbstractPersistenceType.getInstance().getOwnerId());
		// The result track is persisted before any combining, so an exception part way through
		// leaves an empty stored track.
		PersistenceManager.getReference().setValue("Track", finalTrack.getId(), null, finalTrack, null);

		track = finalTrack;
		String operator = null;
		TrackCondition tempCondition = firstTrackCondition;
		for (int k = 1; k < trackConditionsList.size(); k++) {
			// Condition k-1 holds the operator that joins the running result with track k. For
			// example, with three conditions A AND B OR C, the steps are (A AND B) then that
			// result OR C.
			operator = ((TrackCondition) trackConditionsList.get(k - 1))
			.getLogicalOperator();
			track = Track.combineTrack(first,
					tracks.getTrackWithId(((TrackCondition) trackConditionsList
							.get(k)).getTrackid()), finalTrack, operator);
			first = track;
		}

		return first;

	}

	public static boolean isTrackEmpty(Track combinedTrack) {
		try {
			String[] chroList = combinedTrack.getAllChromosomes();
			// no chromosomes means an empty track
			if (null == chroList || chroList.length <= 0) {
				return true;
			}

			for (int i = 0; i < chroList.length; i++) {
				String chro = chroList[i];
				// A chromosome with no refseq info causes a NullPointerException, which neither
				// catch block handles.
				String[] symbolArray = combinedTrack.getRefseqInfo(chro).getSymbol();
				if (null != symbolArray && symbolArray.length > 0) {
					return false;
				}
			}
		} catch (CGHException e) {
			objLogger.error(e);
			return true;
		} catch (IncompleteImportException e) {
			objLogger.error(e);
			return true;
		}

		// Chromosomes exist but none has any symbols, so the track counts as empty.
		return true;
	}

	public Track getTrackWithAttributeValue(String searchAttribute,
			String searchValue) {
		List<Track> list = this.getAllTracks();
		// getAllTracks may return null, and then there is no match.
		if (list == null) {
			return null;
		}
		for (Track track : list) {
			String attributeValue = track.getAttributeValue(searchAttribute);
			if (attributeValue != null && attributeValue.equals(searchValue)) {
				return track;
			}
		}
		return null;

	}

	public ArrayList<Track> getAllCustomTrack() {

		try {
			final Object value = PersistenceManager.getReference().getValue("Track", null,
					"GET_CUSTOM_QUERY_TRACK", null);
			if (value == null) {
				return null;
			}

			return (ArrayList<Track>) value;
		} catch (Throwable t) {
			objLogger.error(new CGHException(1000,t));
			return null;
		}
	}

	/**
	 * Get the aberration track for the genome build of the record.
	 * 
	 * @param record
	 * @return
	 */
	public Track getAberrationTrackAssociatedWithRecord(Record record) {
		// The property must list at least four comma-separated names in the order hg17, hg18,
		// hg19, hg38. Fewer names cause an index error for the later builds.
		String[] trackNameParts = CGHUtil.getProperty("ABERRATION_TRACK_NAMES","Aberration_Track_hg17,Aberration_Track_hg18,Aberration_Track_hg19,Aberration_Track_hg38,Aberration_Track_hgALL").split(",");
		if(record != null){
			String genomeBuild = record.getGenomeBuild();
			// The record's build is used first, and the design's build only when the record has
			// none.
			if (genomeBuild == null) {
				genomeBuild = record.getDesign().getGenomeBuild();
			}
			if(genomeBuild!=null){
				String trackNameAccordingToGB = "";
				// For any other build the name stays empty, so the lookup is made with an empty
				// name.
				switch (genomeBuild) {
				case "hg38":
					trackNameAccordingToGB = trackNameParts[3];
					break;
				case "hg19":
					trackNameAccordingToGB = trackNameParts[2];
					break;
				case "hg18":
					trackNameAccordingToGB = trackNameParts[1];
					break;
				case "hg17":
					trackNameAccordingToGB = trackNameParts[0];
					break;
				}
				final Track aberrationTrack = WorkSpace.getInstance().getTracks().getTrack(trackNameAccordingToGB);
				if (aberrationTrack != null) {
					return aberrationTrack;
				}
				
			}
		}
		return null;
	}
	
	public Map <String, List<String>> getStaticGlobalTrackNames(){
		Object value;
		try {
			value = PersistenceManager.getReference()
					.getValue("Track", null, "GET_STATIC_GLOBAL_TRACK_NAMES", null);

			if (value == null) {
				return null;
			}
			return (Map <String, List<String>>) value;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error( new CGHException(1000,e));
			return null;
		}
	}

  public List<String> getAllCustomTrackIds() {

    try {
      final Object value = PersistenceManager.getReference().getValue("Track", null,
          "GET_CUSTOM_QUERY_TRACK_IDS", null);
      if (value == null) {
        return null;
      }

      return (List<String>) value;
    } catch (Throwable t) {
      objLogger.error(new CGHException(1000, t));
      return null;
    }
  }

	/**
	 * Swap the tracks at the two given 1-based positions of the list getAllTracks returns
	 * @param srcIndex
	 * @param dstIndex
	 */
	public void ChangeOrder(int srcIndex, int dstIndex){
		ArrayList<Track> trackList = getAllTracks();
		if (trackList == null) {
			return;
		}
		// Converts the 1-based positions to 0-based; any position outside 1..size leaves the list
		// untouched.
		srcIndex--;
		dstIndex--;
		Track srcTrack = null;
		Track dstTrack = null;
		int trackSize = trackList.size();
		if (srcIndex >= 0 && srcIndex < trackSize && dstIndex >=0 && dstIndex < trackSize && srcIndex != dstIndex){
			// Ordering the indexes makes the higher one come out first, so removing it does not
			// shift the lower one.
			if(srcIndex > dstIndex){
				int temp = srcIndex;
				srcIndex = dstIndex;
				dstIndex = temp;
			}
			srcTrack = trackList.remove(dstIndex);
			dstTrack = trackList.remove(srcIndex);
			trackList.add(srcIndex, srcTrack);
			trackList.add(dstIndex, dstTrack);
		}
	}
}
