/*
 * Reference sample entity holding a generated id, a name, and the ids of a track and a genotype
 * reference. getTrackAndGenotypeRefNames turns those two ids into display names by looking them up
 * in the shared WorkSpace instance.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;

public class ReferenceSample extends CGHEntity implements Serializable {

	private static final long serialVersionUID = -5305119814259045162L;
	/**
	 * Assigned at construction from this instance; setId replaces it.
	 */
	private String id = CGHUtil.getUniqueId(this);
	private String name="";
	private String trackId;
	private String genotypeId;
	
	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getGenotypeId() {
		return genotypeId;
	}

	public void setGenotypeId(String genotypeId) {
		this.genotypeId = genotypeId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The operation to return the name of the ReferenceSample
	 * @return name
	 */	 	
	public String getName()
	{
			return name;
		
	}

	/**
	 * The operation to set the name for ReferenceSample
	 * @param name 
	 */
	public void setName(String name) {

		this.name = name;

	}
	
	/**
	 * Returns {trackName, genotypeName}, each empty when its collection is null. Any exception is
	 * printed and swallowed. If the track step throws, the genotype lookup is skipped and both
	 * names stay empty.
	 */
	public String[] getTrackAndGenotypeRefNames(){
		String[] names = new String[2];
		
		String trackName = "";
		String genoName = "";
		try{
			Tracks allTracks = WorkSpace.getInstance().getTracks();
			if (allTracks != null){
				Track track  = allTracks.getTrackWithId(getTrackId());
				trackName = track.getTrackName();
			}
			
			GenotypeReferences allGenoRefs = WorkSpace.getInstance().getGenotypeReferences();
			if (allGenoRefs != null){
				genoName = allGenoRefs.getGenotypeReferenceWithId(getGenotypeId()).getName();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		names[0] =  trackName;
		names[1] =  genoName;
		
		return names;
	}

	
	
}
