/*
 * Describes one annotation track: names, build, species, format, colour and display flags kept in
 * fields, plus per-chromosome RefseqInfo data that lives in the persistence layer and is cached in
 * memory. Chromosome name lists go through a static map keyed by track id that every Track shares.
 * RefseqInfo objects go through a per-track soft cache that fills on first request. combineTrack
 * merges the chromosome names of two tracks into one sorted set and stores a combined RefseqInfo
 * per chromosome in the result track. The entity type code decides read-only (1) and global (3)
 * status.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class Track implements Serializable {

  private static Logger objLogger = Logger.getLogger(Track.class.getName());
  private String trackName;
  private String id;
  private String buildName;
  private String species;
  private String description;
  private String FormatType;
  private Color color;
  private String browserInformation;
  private String expNames;
  private boolean isMethylationCreatedTrack;
  /**
   * Shared by every Track and keyed by track id. It is created lazily in getAllChromosomes, so it
   * stays null until that method first runs.
   */
  public static HashMap chrNames;

  /**
   * Compared with 1 in isReadOnly and with 3 in isGlobal; this class tests no other value.
   */
  private int entityType = 0; // 0 for user created track
  /**
   * Soft-reference cache from chromosome name to RefseqInfo, filled by getRefseqInfo and
   * putRefseqInfo. Entries may vanish under memory pressure and are then read again from
   * persistence.
   */
  protected SoftHashMap refseqInfoMap = new SoftHashMap();

  boolean isVisible;
  private boolean showInReport = false;

  private boolean fence;

  private String personId = null;
  
  private Properties attributes = new Properties();


  public Track() {
      // The id is the key for persistence lookups and for the shared chromosome-name map, so it is
      // set before the other defaults.
      this.id = CGHUtil.getUniqueId(this);
      this.trackName = "";
      this.buildName = "";
      this.species = "";
      this.description = "";
      this.FormatType = "bed";
      this.color = Color.BLACK;
  }
  public Track (String buildName)
  {
    this();
    this.buildName = buildName;
  }
  public boolean isVisible()
  {
    return isVisible;
  }
  public void setVisible(boolean isVisible)
  {
    this.isVisible = isVisible;
  }
  public String getFormatType()
  {

    return FormatType;
  }
  public void setFormatType(String FormatType)
  {

    this.FormatType = FormatType;
  }

  public String getTrackName()
  {
    return trackName;
  }

  public void setTrackName(String newTrackName)
  {
    trackName = newTrackName;
  }

  public String getBuildName()
  {
    return buildName;
  }

  public void setBuildName(String newBuildName)
  {
    buildName = newBuildName;
  }

  public String getSpecies()
  {
    return species;
  }

  public void setSpecies(String newSpecies)
  {
    this.species = newSpecies;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String newDescription)
  {
    this.description = newDescription;
  }

  public boolean isGlobal()
  {
    return entityType==3;
  }
  public void setEntityType(int i)
  {
    this.entityType = i;
  }

  public RefseqInfo getRefseqInfo(String key)
  {

    // Cache first. On a miss the value is fetched by class name, track id and chromosome key, and
    // the fetched result, null included, goes into the cache. Either checked exception is printed
    // and the method returns null.
    RefseqInfo val = (RefseqInfo)refseqInfoMap.get(key);
    if (val==null)
    {
    try
    {
      val = (RefseqInfo) PersistenceManager.getReference().getValue(Track.class.getSimpleName(),id,key,null);
      refseqInfoMap.put(key,val);

    }
    catch (CGHException ex)
    {
      ex.printStackTrace();
    }
    catch (IncompleteImportException ex1)
    {
      ex1.printStackTrace();
    }
    }

  return (val);
}

public boolean putRefseqInfo(String chr,RefseqInfo rfinfo)
{
	// A null chromosome is refused before any persistence call and reported through the log.
	if (chr==null)
	{
		objLogger.warn("Unable to store chromosome name is null");
	return false;
	}
    	// The cache is updated only after persisting succeeds; a failed save returns false.

try {
        PersistenceManager.getReference().setValue(Track.class.getSimpleName(),getId(),chr,rfinfo,null);
        refseqInfoMap.put(chr,rfinfo);
    }
    catch (CGHException ex)
    {
      ex.printStackTrace();
      return false;
    }
	return true;
}

	public boolean isShowInReport() {
		return showInReport;
	}

	public void setShowInReport(boolean showInReport) {
		this.showInReport = showInReport;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public boolean isFence()
	{
		return fence;
	}
	public void setFence(boolean f)
	{
		this.fence = f;
	}


	/**
	 * Returns this track's chromosome names, taken from the shared map when present. On a miss the
	 * persisted list is converted element by element with toString. When nothing is persisted,
	 * null is both stored and returned; because a null entry looks like a miss, the next call
	 * queries persistence again.
	 */
	public String[] getAllChromosomes() throws CGHException, IncompleteImportException {
        if(chrNames == null)
            chrNames = new HashMap();
        Object objvalue = chrNames.get(id);
        String[] allSites = null;
        if (objvalue==null)
        {
          objvalue = PersistenceManager.getReference().getValue(Track.class.getSimpleName(), id, Track.CHRNAMES, null);
          if(objvalue != null)
          {
              
              ArrayList obj = (ArrayList) objvalue;
              allSites = new String[obj.size()];
              for(int i=0;i<obj.size();i++){
                  allSites[i] = obj.get(i).toString();
              }
              
          }
          chrNames.put(id,allSites);
          return allSites;
        }
        return (String[])objvalue;
    }

    public static final String CHRNAMES = "ALLCHRNAMES";

    public  String [] getColNames() {
            String strChromosomeName = null;
                try
                {
                  // The field names come from the first chromosome's RefseqInfo, so all
                  // chromosomes are treated as sharing one field layout.
                  strChromosomeName = getAllChromosomes()[0];
                }
                catch (CGHException ex)
                {
                  ex.printStackTrace();
                }
                catch (IncompleteImportException ex1)
                {
                  ex1.printStackTrace();
                }
          return  getRefseqInfo(strChromosomeName).getAllFieldNames();
        }
		public Color getColor(){
	   // The constructor sets black, so red appears only after setColor(null).
	   if(color==null)
	   color = Color.RED;
		   return color;
		}
		public void setColor(Color c){
		   this.color = c;
		}

		public static Track combineTrack(Track objTrack1, Track objTrack2, Track objTrackResult, String sScoreMapping) 
                        throws CGHException, IncompleteImportException {
			
			// The set orders names with ChromosomeSorter and drops duplicates: chr1, chr2 in one
			// track and chr2, chrX in the other give three entries.
			TreeSet allChromosomes = new TreeSet(new ChromosomeSorter());
			//Get first Track chromosome names 
			String[] strsChromosomeNames = objTrack1.getAllChromosomes();
			//Collect chromosome names to TreeSet
			for(int i=0; i<strsChromosomeNames.length; i++)
				allChromosomes.add(strsChromosomeNames[i]);
			//Get second Track chromosome names 
			strsChromosomeNames = objTrack2.getAllChromosomes();
			//Collect chromosome names to treeSet
			for(int i=0; i<strsChromosomeNames.length; i++)
				allChromosomes.add(strsChromosomeNames[i]);
			//Get sorted Unique chromosome list
			strsChromosomeNames = (String[])allChromosomes.toArray(new String[0]);
			// Writes the merged list straight into the shared map. chrNames is non-null here
			// because getAllChromosomes on objTrack1 has already run, and the result track now
			// reports these names without a persistence read.
			chrNames.put(objTrackResult.getId(),strsChromosomeNames);
			//Combine all chromosomes info
			for(int i = 0; i<strsChromosomeNames.length; i++) {
				//Get Refseq from both Tracks
				RefseqInfo refinfo1 = objTrack1.getRefseqInfo(strsChromosomeNames[i]);
				RefseqInfo refinfo2 = objTrack2.getRefseqInfo(strsChromosomeNames[i]);
				// Each combined RefseqInfo is persisted and cached through putRefseqInfo;
				// sScoreMapping is passed to getCombinedRefSeqInfo unchanged.
				objTrackResult.putRefseqInfo(strsChromosomeNames[i], RefseqInfo.getCombinedRefSeqInfo(refinfo1,refinfo2,sScoreMapping));		      
			}

		return objTrackResult;
	}

    	@Override
    	protected void finalize() throws Throwable {
		super.finalize();
            // When the collector finalizes this object, it removes itself from the workspace's
            // track collection.
            WorkSpace.getInstance().getTracks().delete(this);
    }
	public String getBrowserInformation() {
		return browserInformation;
	}
        public void setBrowserInformation(String bi){
            this.browserInformation = bi;
        }
    public String getExpNames() {
        return this.expNames;
    }

    public void setExpNames(String attribute) {
        this.expNames= attribute;
    }
    public boolean isMethylationCreatedTrack(){
	return isMethylationCreatedTrack;
    }
    public void setMethylationCreatedTrack(boolean s){
	isMethylationCreatedTrack=s;
    }
	
	public boolean isReadOnly()
    {
        return (entityType==1);//entityTpe==1 means it is readonly.
    }
        public String getPersonId() {
    return personId;
  }

  public void setPersonId(String person) {
    personId = person;
  }

    public int getEntityType() {
	return entityType;
    }
    public String getAttributeValue(String key) {
	
	// Returns null for a key that was never added rather than a default.
	if (attributes.containsKey(key))
	    return (String)attributes.getProperty(key);	
	else
	    return null;
	    
    }
    public void addAttribute(String key,String value) {
	// Both branches store value under key, replacing any earlier value.
	if (attributes.containsKey(key))
	   attributes.setProperty(key, value);
	else
	    attributes.put(key, value);
    }
    public Properties getAttributes() {
	return attributes;
    }
    public void setAttributes(Properties attributes) {
	this.attributes = attributes;
    }
    
    
}
