/*
 * Holds an ordered in-memory list of Track objects and answers lookups and filtered views over it
 * by name, id, attribute, visibility, report flag, fence flag and current genome build. Most views
 * build a new list on each call, while getAllTracks hands out the live list. Deleting a track
 * removes it from the list and then from persistence through PersistenceManager, and ChangeOrder
 * swaps two entries in place. Two static helpers work on tracks from the WorkSpace: one folds a
 * chain of track conditions into a persisted combined track, and one tests whether a track has any
 * symbols.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class Tracks {
	private static Logger objLogger = Logger.getLogger(Tracks.class
			.getName());

	/**
	 * Set in the constructor and never null afterwards; its order is the one ChangeOrder edits and
	 * every view below keeps.
	 */
	private ArrayList<Track> trackList = null;;

	public Tracks() {
		trackList = new ArrayList<Track>();
	}
	
	/**
	 * Returns the live list, not a copy, so callers that add or remove entries change this
	 * collection; an empty list only logs a warning.
	 */
	public ArrayList<Track> getAllTracks(){
		if(null == trackList || trackList.size() == 0){
			objLogger.warn("No tracks present");
		}
		return trackList;
	}
	public ArrayList<Track> getAllVisibleTracks(){
		ArrayList<Track> returnTrackList = new ArrayList<Track>(trackList.size());
		for (Track track : trackList) {
			if(track.isVisible)
				returnTrackList.add(track);
		}
		return returnTrackList;
	}
	public ArrayList<Track> getAllVisibleTracksForReports(){
		ArrayList<Track> returnTrackList = new ArrayList<Track>(trackList.size());
		for (Track track : trackList) {
			if(track.isShowInReport())
				returnTrackList.add(track);
		}
		return returnTrackList;
	}
	/**
	 * Returns the first track flagged as fence, in list order, or null if none is.
	 */
	public Track getFenceTrack(){
		ArrayList<Track> returnTrackList = new ArrayList<Track>(trackList.size());
		for (Track track : trackList) {
			if(track.isFence()){
				return track;
			}
		}
		return null;
	}
	public ArrayList<Track> getAllVisibleTracksForGgenomeBuild(String buildName){
		ArrayList<Track> returnTrackList = new ArrayList<Track>(trackList.size());
		// The filter compares each track against the workspace's current build name, read once
		// before the loop.
		String currentBuild = WorkSpace.getInstance().getBuidName();
		for (Track track : trackList) {
			if(track.getBuildName().equals(currentBuild))
				returnTrackList.add(track);
		}
		return returnTrackList;
	}
	
	public boolean addTrack(Track trackObj){
		if(null == trackObj)
			return false;
		// Duplicates are judged by contains, that is by Track.equals; a duplicate or a null track
		// is rejected with false and the list is left unchanged.
		if(trackList.contains(trackObj)){
			objLogger.info("Duplicate track");
			return false;
		}
		trackList.add(trackObj);
		return true;
	}

	public ArrayList getAllTrackNamesList() {
		ArrayList tempTrackNamesList = new ArrayList(trackList.size());
		Iterator iter = trackList.iterator();
		while(iter.hasNext()){
			Track track = (Track)iter.next();
			tempTrackNamesList.add(track.getTrackName());
		}
		return tempTrackNamesList;
	}
	
	/**
	 * Asks persistence rather than this list, so a stored track that was never added here still
	 * counts.
	 */
	public boolean isExistWithTHisName(String trackName) {
		return AbstractPersistenceType.getInstance().isTrackExistWithThisName(trackName);
	}
	
	
	public boolean delete(Track deleteTrack){
		if(null != deleteTrack){
			if(trackList.contains(deleteTrack)){
				// The in-memory removal happens before the persistence delete, so if that delete
				// throws a CGHException the track is gone from the list and the method still
				// returns true.
				trackList.remove(deleteTrack);
				try {
				PersistenceManager.getReference().delete("Track", deleteTrack.getId());
			}  catch (CGHException e) {
				e.printStackTrace();
			}
				return true;
			}
		}
		return false;
	}
	
	public Track getTrack(String trackName){
		Iterator iter = trackList.iterator();
		while(iter.hasNext()){
			Track tempTrack = (Track)iter.next();
			if(tempTrack.getTrackName().equals(trackName))
				return tempTrack;
		}
		return null;
	}
	
	public int getAllTracksCount(){
		return trackList.size();
	}
	
	public ArrayList getAllVisibleTrackNamesList(){
		ArrayList visibleTrackNamesList = new ArrayList(trackList.size());
		Iterator iter = trackList.iterator();
		while(iter.hasNext()){
			Track tempTrack = (Track)iter.next();
			if(tempTrack.isVisible)
			visibleTrackNamesList.add(tempTrack.getTrackName());
		}
		return visibleTrackNamesList;
	}
	
	/**
	 * Swap the tracks at the two given 1-based positions
	 * @param srcIndex
	 * @param dstIndex
	 */
	public void ChangeOrder(int srcIndex, int dstIndex){
		// Convert the 1-based positions to 0-based; a pair that is out of range or equal is
		// ignored without error.
		srcIndex--;
		dstIndex--;
		Track srcTrack = null;
		Track dstTrack = null;
		int trackSize = trackList.size();
		if (srcIndex >= 0 && srcIndex < trackSize && dstIndex >=0 && dstIndex < trackSize && srcIndex != dstIndex){
			// Order the pair so the higher index is removed first and the lower index stays valid.
			// For [A,B,C,D] and ChangeOrder(4,2) the indices become 1 and 3, remove(3) takes D,
			// remove(1) takes B, add(1,D) gives [A,D,C] and add(3,B) gives [A,D,C,B].
			if(srcIndex > dstIndex){
				int temp = srcIndex;
				srcIndex = dstIndex;
				dstIndex = temp;
			}
			srcTrack = (Track) trackList.remove(dstIndex);
			dstTrack = (Track)trackList.remove(srcIndex);
			// Insert at the lower index first so that the higher index then points at the slot the
			// other track left; srcTrack holds the track taken from the higher position.
			trackList.add(srcIndex, srcTrack);
			trackList.add(dstIndex, dstTrack);
		}
	}
	
	
	public Track getTrackWithId(String trackId){
		Iterator iter = trackList.iterator();
		while(iter.hasNext()){
			Track track = (Track)iter.next();
			if(track.getId().equals(trackId))
				return track;
		}
		return null;
	}
	

	/**
	 * Precondition: the first condition's track id must be found among the workspace tracks, since
	 * that track's build name and species seed the combined track.
	 */
	public static Track getCombinedTrack(TrackConditions condition , String combinedTrackName) throws CGHException,IncompleteImportException{
		WorkSpace ws = WorkSpace.getInstance();
		ArrayList conditionList = condition.getConditionList();
		if(conditionList == null ||conditionList.size()<1){
			objLogger.warn("invalid track condition");
			return null;
		}
		TrackCondition initialTrackCondition = (TrackCondition)conditionList.get(0);
		Tracks allTracks = ws.getTracks();
		Track initialTrack = allTracks.getTrackWithId(initialTrackCondition.getTrackid());
		Track curTrack = null;
		//Temphardcoded track color
		Track combinedTrack = new Track();
		combinedTrack.setTrackName(combinedTrackName);
		combinedTrack.setBuildName(initialTrack.getBuildName());
		combinedTrack.setSpecies(initialTrack.getSpecies());
		combinedTrack.setColor(Color.RED);
		combinedTrack.setPersonId(AbstractPersistenceType.getInstance().getOwnerId());
		
		// The combined track is stored before any combining, so it exists in persistence even if a
		// later step throws.
		PersistenceManager.getReference().setValue("Track", combinedTrack.getId(), null, combinedTrack, null);
		
		String operator = null;
		String initialOperator = null;
		Track currentOperand2 = null;
		TrackCondition curTrackCondition = null;
		// Folds left to right: step i joins the result so far with the track of condition i using
		// the operator of condition i-1, writing into combinedTrack. For conditions A(AND), B(OR),
		// C the steps are combine(A,B,AND) then combine(result,C,OR); the last condition's
		// operator is never read, and with a single condition the loop is skipped and the first
		// track itself is returned.
		for (int i=1;i<conditionList.size();i++){
			operator = ((TrackCondition)conditionList.get(i-1)).getLogicalOperator();
			currentOperand2 = allTracks.getTrackWithId(((TrackCondition)conditionList.get(i)).getTrackid());
			
			curTrack = initialTrack;
			// the result of each step is written into the combined track
			initialTrack = Track.combineTrack(initialTrack, currentOperand2 ,combinedTrack,  operator);

			curTrack = null;
			currentOperand2 = null;
		}
		return initialTrack;
	}
	
	
	/**
	 * Returns false as soon as one chromosome has a non-empty symbol array; no chromosomes, only
	 * empty symbol arrays, or a CGHException or IncompleteImportException while reading all give
	 * true.
	 */
	public static boolean isTrackEmpty(Track track) {
		try {
			String[] chromosomes = track.getAllChromosomes();
			if(chromosomes != null && chromosomes.length > 0){
				for (int i = 0; i < chromosomes.length; i++) {
					String[] bins = track.getRefseqInfo(chromosomes[i]).getSymbol();
					if(bins != null &&( bins != null && bins.length > 0))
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
		return true;
	}


	/**
	 * Returns the first track in list order whose attribute for the key equals the value; tracks
	 * with no value for the key are skipped, and null is returned when nothing matches.
	 */
	public Track getTrackWithAttributeValue(String attributeKey,String attributeValue) {
		Track retTrack = null;
		if(trackList != null && trackList.size() > 0){
			Track track = null;
			for (int i = 0; i < trackList.size(); i++) {
				track = trackList.get(i);
				String trackAttributeValue = track.getAttributeValue(attributeKey);
				if(null != trackAttributeValue && trackAttributeValue.equals(attributeValue)){
					retTrack = track;
					break;
				}
			}
		}
		return retTrack;
	}
}
