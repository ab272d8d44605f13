/*
 * Collects one AberrationResult per array and gives out their aberrant intervals, either all of
 * them, the selected ones, or those for given array ids, as arrays of Interval[][]. The
 * calibration and filter settings are static, so all instances share them: the constructor sets
 * the filter flags from the WorkSpace and calibType to 1, and deserialization restores them.
 * Fences come from the workspace fence track, whose non-overlapping start/stop pairs are copied
 * out per refseq. Custom serialization appends the static values, statsType and genomeBuild after
 * the default fields. getMaxAscnValue scans the selected results for a per-version copy-number
 * maximum.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AberrationResults extends AbstractResults  {

	/**
	 * Static, so shared by every instance; each constructor call and each readObject overwrite it.
	 */
	public static boolean isAberrationFilterApplied=false;

	public static boolean isFuzzyZeroOn=false;
	
	/**
	 * Static; each new instance resets it to 1.
	 */
	public static int calibType;
	
	public float threshold;
	

	
	public float windowSize;
	
	public static String statsType;
	
	public float p_for_calib;
	
	public float pDash_for_calib;

	public float N_for_calib;

	public static int R_for_calib;

	public static int RDash_for_calib;	
	
	private ArrayList calibArrayIds ;
	
	private int[][][] fences;

	private String fenceTrackId;

	private String fenceTrackName=null;

	/**
	 * Reads the two flags as Booleans from the WorkSpace; a missing key counts as false.
	 */
	public AberrationResults() {
		results = new ArrayList();
		calibArrayIds = new ArrayList();
		calibType = 1;
		Boolean isAberrationApplied = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
		// The static flags are set from the current workspace settings here, so each new
		// instance overwrites them.
		isFuzzyZeroOn = isAberrationApplied!=null && isAberrationApplied.booleanValue();
		isAberrationApplied = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);
		isAberrationFilterApplied = isAberrationApplied!=null && isAberrationApplied.booleanValue();
		
		Track fenceTrack = WorkSpace.getInstance().getTracks().getFenceTrack();
		if(fenceTrack != null){
			// Routed through setFenceTrackId so any AD-type results drop their cached fenced log
			// ratios.
			setFenceTrackId(fenceTrack.getId());
		}
	}

	
	public ArrayList getCalibArrayIds() {
		return calibArrayIds;
	}

	public void setCalibArrayIds(ArrayList calibArrayIds) {
		this.calibArrayIds = calibArrayIds;
	}

	public Interval[][] getAberrantIntervals(int index) {
		// An index at or past the end returns an empty 0x0 array instead of throwing.
		if(results != null && index < results.size()) {
			AberrationResult aberrationResult = (AberrationResult) results.get(index);
			return aberrationResult.getAberrantIntervals();
		}
		return new Interval[0][0];
	}

	public Interval[][][] getAberrantIntervals() {
		if(results != null && results.size() > 0) {
			Interval[][][] i =  new Interval[results.size()][][];
			for(int idx=0; idx < results.size(); idx++) {
				AberrationResult aberrationResult = (AberrationResult) results.get(idx);
				i[idx] = aberrationResult.getAberrantIntervals();
			}
			return i;
		}
		return new Interval[0][0][0];
	}

	/**
	 * Output positions do not match result positions: with three results where only the second and
	 * third are selected, two entries come back.
	 */
	public Interval[][][] getAberrantIntervalsForSelectedArrays() {
		if(results != null && results.size() > 0) {
			ArrayList al = new ArrayList();
			for(int idx=0; idx < results.size(); idx++) {
				AberrationResult aberrationResult = (AberrationResult) results.get(idx);
				if(aberrationResult.isSelected()){
					Interval[][] i = aberrationResult.getAberrantIntervals();
					al.add(i);
				}
			}
			return (Interval[][][])al.toArray(new Interval[0][0][0]);
		}
		return new Interval[0][0][0];
	}

	public Interval[][][] getNestedAberrantIntervalsForSelectedArrays() {
		if(results != null && results.size() > 0) {
			ArrayList al = new ArrayList();
			for(int idx=0; idx < results.size(); idx++) {
				AberrationResult aberrationResult = (AberrationResult) results.get(idx);
				if(aberrationResult.isSelected()){
					Interval[][] i = aberrationResult.getNestedAberrantIntervals();
					al.add(i);
				}
			}
			return (Interval[][][])al.toArray(new Interval[0][0][0]);
		}
		return new Interval[0][0][0];
	}

	public Interval[][][] getAberrantIntervalsForArrays(String[] arrayIds) {
		if(results != null && results.size() > 0) {
			// Returns empty when more ids are given than results exist; ids with no result are
			// skipped, so the output can be shorter and follows the order of arrayIds.
			if(arrayIds.length <= results.size()) {
				ArrayList al = new ArrayList();
				for(int idx=0; idx < arrayIds.length; idx++) {
					AberrationResult aberrationResult = (AberrationResult) getResultById(arrayIds[idx]) ;
					if(aberrationResult!=null){
						Interval[][] i = aberrationResult.getAberrantIntervals();
						al.add(i);
					}
				}
				return (Interval[][][])al.toArray(new Interval[0][0][0]);
			}
		}
		return new Interval[0][0][0];
	}

	public Interval[][][] getAberrantIntervalsForArrays(String[] arrayIds, float minAberrantRegionSize, float gap) {
		if(results != null && results.size() > 0) {
			if(arrayIds.length <= results.size()) {
				ArrayList al = new ArrayList();
				for(int idx=0; idx < arrayIds.length; idx++) {
					AberrationResult aberrationResult = (AberrationResult) getResultById(arrayIds[idx]) ;
					if(aberrationResult!=null){
						 // minAberrantRegionSize and gap are passed unchanged to each result's
						 // interval call.
						 Interval[][] i = aberrationResult.getAberrantIntervals(minAberrantRegionSize,gap);
						al.add(i);
					}
				}
				return (Interval[][][])al.toArray(new Interval[0][0][0]);
			}
		}
		return new Interval[0][0][0];
	}

	public Interval[][][] getNestedAberrantIntervalsForArrays(String[] arrayIds) {
		if(results != null && results.size() > 0) {
			if(arrayIds.length <= results.size()) {
				ArrayList al = new ArrayList();
				for(int idx=0; idx < arrayIds.length; idx++) {
					AberrationResult aberrationResult = (AberrationResult) getResultById(arrayIds[idx]) ;
					if(aberrationResult!=null){
						Interval[][] i = aberrationResult.getNestedAberrantIntervals();
						al.add(i);
					}
				}
				return (Interval[][][])al.toArray(new Interval[0][0][0]);
			}
		}
		return new Interval[0][0][0];
	}

	public void clearCachedAberrationResults() {
		
		if(results != null) {
			for(int i=0; i < results.size(); i++) {
				AberrationResult aberResult = (AberrationResult)results.get(i);
				aberResult.clearCachedAberrationResults();
				// AD-type results also flush, beyond clearing the cached results.
				if(aberResult instanceof ADTypeAberrationResult) {
					((ADTypeAberrationResult)aberResult).flush();
				}
			}
		}
	}
	
	/**
	 * The order of writes must match readObject exactly; the strings are written as newline-ended
	 * lines, with the literal "NULL" marking a null value.
	 */
	private void writeObject(ObjectOutputStream oos) {
		try {
			oos.defaultWriteObject();
			oos.writeBoolean(isAberrationFilterApplied);
			oos.writeBoolean(isFuzzyZeroOn);
			oos.writeInt(calibType);
			oos.writeInt(R_for_calib);
			oos.writeInt(RDash_for_calib);
			if(statsType != null){
				oos.writeBytes(statsType + "\n");				
			}
			else {
				oos.writeBytes("NULL" + "\n");
			}
			
			if(genomeBuild != null) {
				oos.writeBytes(genomeBuild + "\n");
			} else {
				oos.writeBytes("NULL" + "\n");
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();			
		}		
	}

	/**
	 * Restores the static fields too, so deserializing one instance changes the values every
	 * instance sees.
	 */
	private void readObject(ObjectInputStream ois) {
		try {
			ois.defaultReadObject();
			isAberrationFilterApplied = ois.readBoolean();
			isFuzzyZeroOn = ois.readBoolean();
			calibType = ois.readInt();
			R_for_calib = ois.readInt();
			RDash_for_calib = ois.readInt();
			statsType = ois.readLine();
				
			// The "NULL" marker maps back to null, so a statsType stored as the text "NULL" also
			// comes back as null.
			if("NULL".equals(statsType)) {
				statsType = null;
			} else {
				if(statsType.equals("0")){
										statsType = "0";
				}else if(statsType.equals("1"))
				{
					statsType = "1";
				}else if(statsType.equals("2"))
				{
					statsType = "2";
				}else if(statsType.equals("3"))
				{
					statsType= "3";
				}else if(statsType.equals("4"))
				{
					statsType = "4";
				}
			}
			
			genomeBuild = ois.readLine();
			
			if("NULL".equals(genomeBuild)) {
				genomeBuild = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Uses the fence track now set in the WorkSpace, not fenceTrackId; returns null when there is
	 * no fence track or no info for the refseq, and otherwise a deep copy the caller may change.
	 */
	public  int[][] getAppliedFences(String refseqId) {

		int[][] fencesVal = (int[][]) null;
		Track fenceTracks= getFenceTracks();
		if(fenceTracks == null)
			return (int[][])null;
		RefseqInfo data = fenceTracks.getRefseqInfo(refseqId);
		if (data!=null)
		{
			int[][] inStopVal = data.getNonOverlappingStartStop();
			fencesVal = new int[inStopVal.length][];
			for(int i=0;i<fencesVal.length;i++){
				fencesVal[i]=new int[inStopVal[i].length];
				for(int j=0;j<fencesVal[i].length;j++){
					fencesVal[i][j] =inStopVal[i][j];
				}
			}				
		}
		return fencesVal;
	}
	
	//returns a copy of the non-overlapping start/stop fences of the given track
	public static int[][] getAppliedFences(String refSeqId, Track track)
	{

		// Returns null for a null track or an unknown refseq.
		int[][] fencesVal = (int[][]) null;
		if(track == null)
			return (int[][])null;
		RefseqInfo data = track.getRefseqInfo(refSeqId);
		if (data != null) {
		
			int[][] inStopVal = data.getNonOverlappingStartStop();
			fencesVal = new int[inStopVal.length][];
			for(int i=0;i<fencesVal.length;i++){
				fencesVal[i]=new int[inStopVal[i].length];
				for(int j=0;j<fencesVal[i].length;j++){
					fencesVal[i][j] =inStopVal[i][j];
				}
			}				
		}
		return fencesVal;
	}
	

	private Track getFenceTracks() {
		Tracks tracks = WorkSpace.getInstance().getTracks();
		// Null when the WorkSpace has no Tracks or no fence track.
		return (tracks != null) ? tracks.getFenceTrack():null;
		
	}


	public void setFenceTrackId(String fenceTrackId) {
		// Cached fenced log ratios are flushed before the id changes, so they are not reused under
		// a different fence track.
		for(Result r:getResults()){
			if(r instanceof ADTypeAberrationResult){
				((ADTypeAberrationResult)r).flushFencedLogRatios();
			}
		}
		this.fenceTrackId = fenceTrackId;
	}


	public String getFenceTrackId() {
		return fenceTrackId;
	}
	
	public String getFenceTrackName() {
		// Searches tracks by id and caches the name in the field; each non-matching track resets
		// the field to null before the match breaks the loop, so no match gives null, while an
		// empty track list returns the previous field value.
		String trackName=null;
		ArrayList trackList=WorkSpace.getInstance().getTracks().getAllTracks();
		for(int i=0;i<trackList.size();i++){
			Track track=(Track)trackList.get(i);
			if(track.getId().equals(fenceTrackId)){
				fenceTrackName=track.getTrackName();
				break;
			}
			fenceTrackName = trackName;
		}
		return fenceTrackName;
	}


	/**
	 * Depends only on whether the WorkSpace has a fence track, not on fenceTrackId.
	 */
	public boolean isFencesApplied() {
		if(getFenceTracks()== null)
			return false;
		else return true;
	}


	
	  public double getMaxAscnValue(String version) {
		  // Starts at -1 so that -1 comes back when no selected result has a
		  // MicroArrayWrapper-based SNP result with a max for this version; with maxima 2.5 and
		  // 4.0 the result is 4.0.
		  double maxValue = -1d;
		  for(int i = 0; i < results.size(); i++)
		  {
			Result result = results.get(i);
			if(result.isSelected())
			{
			SNPResult snpResult = ((AberrationResult)result).getSnpResult();
			if(snpResult != null && snpResult.getMicroArray() instanceof MicroArrayWrapper){
			LinkedHashMap maxMap = snpResult.get_CN_Max_For_Scale();
			if(maxMap != null) {				
				Float versionMax = (Float)maxMap.get(version);
				if(versionMax!=null){
					double v = versionMax.floatValue();
                    if(v > maxValue) {
                    	maxValue = v;
                    }
				}
		    	}
			}
			}
		  }      
	      
        return maxValue;
    }

}
