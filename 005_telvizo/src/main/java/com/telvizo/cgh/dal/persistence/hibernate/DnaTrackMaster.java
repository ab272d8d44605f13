/*
 * Describes one track: its name, description, genome build, species, format, display flags, colour
 * and owning person, plus its data rows and attribute rows as sets. It extends AbstractMaster and
 * reports itself under the entity type "Track", with the track id as its entity id and the name as
 * its entity name. DnaTrackMasterHome loads these objects by person, name or id to build sets of
 * track ids.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DnaTrackMaster extends AbstractMaster implements Serializable {

	// Fields

    private String trackId;

    /**
     * Used by DnaTrackMasterHome.isTrackWithNamePresentInDatabase and returned by getEntityName.
     */
    private String name;

    private String description;

    private String genomeBuild;

    private String species;
    
    private String format;

    /**
     * Flag kept as a string; no allowed values are checked here.
     */
    private String isSelected;

    private String showInReport;

    /**
     * Plain int that defaults to 0 when the default constructor is used.
     */
    private int color;

	/**
	 * DnaTrackMasterHome matches tracks to their owner through this field.
	 */
	private String personId;

	/**
	 * Starts empty rather than null, so the default and minimal constructors give a set that can
	 * be iterated at once.
	 */
	private Set dnaTrackDatas = new HashSet(0);

	/**
	 * Starts empty for the same reason as dnaTrackDatas.
	 */
	private Set dnaTrackAttributes = new HashSet(0);
	
	

	// Constructors

	/** default constructor */
	public DnaTrackMaster() {
	}

	/** minimal constructor */
	public DnaTrackMaster(String trackId, String name, String genomeBuild,
			String format, String isSelected, String showInReport, int color,
			String personId,String species) {
		// Leaves description null and keeps the empty default sets.
		this.trackId = trackId;
		this.name = name;
		this.genomeBuild = genomeBuild;
		this.format = format;
		this.isSelected = isSelected;
		this.showInReport = showInReport;
		this.color = color;
		this.personId = personId;
		this.species = species;
	}

    /** full constructor */
    public DnaTrackMaster(String trackId, String name, String description, String genomeBuild, String format, String isSelected, String showInReport, int color, String personId, String species, Set dnaTrackDatas, Set dnaTrackAttributes) {
        // Stores the given set references directly, so null arguments replace the empty defaults
        // with null.
        this.trackId = trackId;
        this.name = name;
        this.description = description;
        this.genomeBuild = genomeBuild;
        this.format = format;
        this.isSelected = isSelected;
        this.showInReport = showInReport;
        this.color = color;
        this.personId = personId;
        this.species = species;
        this.dnaTrackDatas = dnaTrackDatas;
        this.dnaTrackAttributes = dnaTrackAttributes;
    }

    // Property accessors

	public String getTrackId() {
		return this.trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGenomeBuild() {
		return this.genomeBuild;
	}

	public void setGenomeBuild(String genomeBuild) {
		this.genomeBuild = genomeBuild;
	}
	
    public String getFormat() {
        return this.format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

	public String getIsSelected() {
		return this.isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	public String getShowInReport() {
		return this.showInReport;
	}

	public void setShowInReport(String showInReport) {
		this.showInReport = showInReport;
	}

	public int getColor() {
		return this.color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Returns the live set; adding to it changes this track's collection.
	 */
	public Set getDnaTrackDatas() {
		return this.dnaTrackDatas;
	}

	public void setDnaTrackDatas(Set dnaTrackDatas) {
		this.dnaTrackDatas = dnaTrackDatas;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public Set getDnaTrackAttributes() {
		return this.dnaTrackAttributes;
	}

	public void setDnaTrackAttributes(Set dnaTrackAttributes) {
		this.dnaTrackAttributes = dnaTrackAttributes;
	}

	/**
	 * Value object implements getEntityName()
	 * 
	 * @return java.lang.String
	 */
	public String getEntityName() {
		// The entity name is the track's display name, not its id.
		return this.name;
	}
	/**
	 * Value object implements getEntityType()
	 * 
	 * @return java.lang.String
	 */
	public String getEntityType() {
		// Fixed type label shared by every track.
		return "Track";
	}
	/**
	 * Value object implements getEntityid()
	 * 
	 * @return java.lang.String
	 */
	public String getEntityid() {
		// The entity id is the primary key trackId.
		return this.trackId;
	}


}
