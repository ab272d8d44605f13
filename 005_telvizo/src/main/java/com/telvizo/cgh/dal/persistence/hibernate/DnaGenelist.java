package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * DnaGenelist - Bean for a gene list
 */
public class DnaGenelist extends AbstractMaster implements Serializable {

	private String genelistId;
	private String name;
	private String description;
	private String genomeBuild;
	private int color;
    private byte[] data;
    private String personId;

	/**
	 * Constructor.
	 */
	public DnaGenelist() {
	}

	/**
	 * Sets every field directly; data is the caller's array itself, not a copy, so later changes
	 * to it show through.
	 */
	public DnaGenelist( String genelistId, String name, String description, String genomeBuild, int color,
			byte[] data, String personId )
	{
		super();
		this.genelistId = genelistId;
		this.name = name;
		this.description = description;
		this.genomeBuild = genomeBuild;
		this.color = color;
		this.data = data;
		this.personId = personId;
	}

    /**
     * Returns the geneList id.
     * @return String
     */
    public String getGenelistId() {
        return genelistId;
    }
    
    public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
    
    public void setGenelistId(String genelistId) {
        this.genelistId = genelistId;
    }

    /**
     * Returns the geneList name.
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the geneList name.
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the description.
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     * @param description The description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the genomeBuild.
     * @return String
     */
    public String getGenomeBuild() {
        return genomeBuild;
    }

    /**
     * Sets the genomeBuild.
     * @param genomeBuild The genomeBuild to set
     */
    public void setGenomeBuild(String genomeBuild) {
        this.genomeBuild = genomeBuild;
    }

    /**
     * Returns the color.
     * @return int
     */
    public int getColor() {
        return color;
    }
    
    /**
     * Sets the color.
     * @param color The color to set
     */
    public void setColor( int color ) {
        this.color = color;
    }
    
    /**
     * Returns the data.
     * @return byte[]
     */
    public byte[] getData() {
        // Returns the stored array itself; changes made by the caller alter this bean's data.
        return data;
    }
    
    /**
     * Sets the data.
     * @param data The data to set
     */
    public void setData( byte[] data ) {
        this.data = data;
    }

	/**
	 * @see com.telvizo.cgh.dal.persistence.hibernate.AbstractMaster#getEntityName()
	 */
	public String getEntityName() {
		// The gene list name doubles as the entity name, so renaming the list changes what callers
		// see as the entity name.
		return this.name;
	}

	/**
	 * @see com.telvizo.cgh.dal.persistence.hibernate.AbstractMaster#getEntityType()
	 */
	public String getEntityType() {
		// Fixed type label for every gene list; code matching entity types by string depends on
		// this exact spelling.
		return "GeneList";
		
	}

	/**
	 * @see com.telvizo.cgh.dal.persistence.hibernate.AbstractMaster#getEntityid()
	 */
	public String getEntityid() {
		// The entity id is the gene list key itself, so it is null until genelistId is set.
		return this.genelistId;
		
	}

	
}
