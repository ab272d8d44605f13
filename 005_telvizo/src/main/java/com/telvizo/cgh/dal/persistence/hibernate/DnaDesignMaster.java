/*
 * Design master entity keyed by a composite DnaDesignMasterId. It holds a source code string and
 * four sets: details, sources, custom designs and metadata. It reports both its entity name and
 * its entity id as the design id from its key, and its entity type as the constant Design.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DnaDesignMaster extends AbstractMaster implements Serializable 
{
	private DnaDesignMasterId id;
	private String source;
	/**
	 * The sets start empty, so a master built with either of the first two constructors returns no
	 * null set; the full constructor and the setters store whatever is passed, null included.
	 */
	private Set dnaDesignDetailses = new HashSet(0);
	private Set dnaDesignSources = new HashSet(0);
	private Set dnaCustomDesignses = new HashSet(0);
	private Set dnaDesignMetadatas = new HashSet(0);
	public DnaDesignMaster() 
	{
	}
	public DnaDesignMaster(DnaDesignMasterId id) 
	{
		this.id = id;
	}
	
	public DnaDesignMaster(DnaDesignMasterId id, String source, Set dnaDesignDetailses, Set dnaDesignSources, Set dnaCustomDesignses, Set dnaDesignMetadatas) 
	{
		this.id = id;
		this.source = source;
		this.dnaDesignDetailses = dnaDesignDetailses;
		this.dnaDesignSources = dnaDesignSources;
		this.dnaCustomDesignses = dnaCustomDesignses;
		this.dnaDesignMetadatas = dnaDesignMetadatas;
	}
   
    public DnaDesignMasterId getId() {
        return this.id;
    }
    
    public void setId(DnaDesignMasterId id) {
        this.id = id;
    }
    public String getSource() {
        return this.source;
    }
    
    public void setSource(String source) {
        this.source = source;
    }
    public Set getDnaDesignDetailses() {
        return this.dnaDesignDetailses;
    }
    
    public void setDnaDesignDetailses(Set dnaDesignDetailses) {
        this.dnaDesignDetailses = dnaDesignDetailses;
    }
    public Set getDnaDesignSources() {
        return this.dnaDesignSources;
    }
    
    public void setDnaDesignSources(Set dnaDesignSources) {
        this.dnaDesignSources = dnaDesignSources;
    }
    public Set getDnaCustomDesignses() {
        return this.dnaCustomDesignses;
    }
    
    public void setDnaCustomDesignses(Set dnaCustomDesignses) {
        this.dnaCustomDesignses = dnaCustomDesignses;
    }
    public Set getDnaDesignMetadatas() {
        return this.dnaDesignMetadatas;
    }
    
    public void setDnaDesignMetadatas(Set dnaDesignMetadatas) {
        this.dnaDesignMetadatas = dnaDesignMetadatas;
    }
    
    public String toString() {
        // Falls back to Object.toString when no key is set, so logging a new master does not fail.
        return this.id != null ? this.id.toString() : super.toString();
    }
	
	public String getEntityName() {
		// Name and id are both the design id; both need a key, since a null id throws
		// NullPointerException.
		return this.id.getDesignId();
	}
	
	public String getEntityid() {
		return this.id.getDesignId();
	}
	
	public String getEntityType() {
		return "Design";
	}
}
