/*
 * Turns a track's per-chromosome entries into target locations, one Location per entry, and keeps
 * the summed span of all entries in bases. The full constructor reads every chromosome from the
 * track. The two-argument one only records the track and its name, leaving the locations table and
 * the chromosome list unset.
 */
package com.telvizo.Seq.DataObjects;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Location Object for Targets
 *
 */
public class Targets extends Locations {
	public Track track;
	public int bases =0;
	private String[] Chrs;
	private WorkSpace ws = WorkSpace.getInstance();
	public String targetsName = "";
	/**
	 * 
	 * @param track the track holding the target regions
	 */
	public Targets(Track track) throws CGHException, IncompleteImportException{
		this.track = track;
		this.targetsName = track.getTrackName();
		this.locations = new Hashtable<String,java.util.List<ILocation>>();
		Chrs = track.getAllChromosomes();
		for(String currentChr:Chrs){
			ArrayList<ILocation> templist = new ArrayList<ILocation>();
			RefseqInfo refseqInfo = track.getRefseqInfo(currentChr);
			for(RefseqInfo.TrackEntity currentLocation:(HashSet<RefseqInfo.TrackEntity>)(HashSet)refseqInfo.getEntitySet()){
				
				String str = currentLocation.getStrand();
				// 1 for the positive strand (also when unknown), -1 for the negative strand
				int strand = 0;
				// Strand text other than null, empty, "+" or "-" (case-insensitive) leaves strand
				// at 0. The raw text is also passed to Location unchanged.
				if(str==null||str.equalsIgnoreCase(""))strand=1;
				else if(str.equalsIgnoreCase("+"))strand=1;
				else if(str.equalsIgnoreCase("-"))strand=-1;
				int start_location = (int)currentLocation.getStart();
				int stop_location = (int)currentLocation.getStop();
				// Uses the absolute difference, so reversed coordinates count the same: start 250,
				// stop 100 adds 150.
				bases+=Math.abs(stop_location-start_location);
				
				Location l;
				l = new Location(start_location,stop_location,strand,currentChr,currentLocation.getStrand());
				this.addLocation(l);
				
			}// done evaluating each refseqInfo
			
		}//done evaluating each Chromosome 
		

	}
	public Targets(Track track,boolean importNoChroms){
		this.track = track;
		this.targetsName = track.getTrackName();
		
	}
	
	/**
	 * Returns null when the object came from the two-argument constructor.
	 */
	public String[] getAlChromosomes(){
		return Chrs;
	}
	
}
