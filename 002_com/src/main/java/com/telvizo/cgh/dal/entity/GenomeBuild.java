/*
 * Holds one chromosome of a genome build: its cytoband bands, refseq genes, base-pair extent, and
 * the centromere and arm boundaries derived from the bands. getGenomeBuild is the main entry
 * point. It loads a build and chromosome from PersistenceManager, caches the result in the
 * workspace SoftHashMap under a lower-cased "build#chr" key, and on first load finds the first
 * "acen" band to set the centromere, p-arm end, q-arm start and split point. Static caches keep
 * chromosome names per build, the list of build names, the maximum stop per build, and the
 * oncogene list and color applied from gene lists. The interval methods map base-pair ranges to
 * band labels by scanning the band start/stop rows in order.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class GenomeBuild implements Serializable {

        private CytobandInfo cytoband;

        private RefseqInfo refseqInfo;

        /**
	 * Genes highlighted as oncogenes; set when a gene list is applied
	 */
	private static ArrayList oncogenes;
	/**
	 * Null until set; getOncogenes sets it to red whenever no oncogene list is present.
	 */
	private static Color oncogenesColor;	
	
        String chrName;
    	String buildName;
    	String species;
    	/**
    	 * Base-pair extent of the chromosome; getAllChrMaxStop and the no-centromere case in
    	 * getGenomeBuild use maxChr.
    	 */
    	private double minChr;
    	private double maxChr;
    	
    	/**
    	 * Maps a build name to its chromosome name array; created lazily by getAllChromosomes.
    	 */
    	private static HashMap chrNames;
    	/**
    	 * Null until getAllGenomeBuilds loads it; save appends new build names only after it has
    	 * been loaded.
    	 */
    	private static String [] buildNames;
    	
	/**
	 * -1 means not yet derived; getGenomeBuild fills these on first load.
	 */
	public double centStart; // inclusive
	public double centStop; // exclusive
	
	// end of the p arm and start of the q arm around the centromere
	private int pArmEnd;
	private int qArmStart;
	
	public int splitPoint;	// if no centromere in data, then is same as pArmEnd
	
	// cached maximum stop over all chromosomes, per build name
	private static HashMap<String, Double> allChrMaxStops = new HashMap<String, Double>();
    
	private static Logger logger = Logger.getLogger(GenomeBuild.class.getName());
	
        /**
         * Leaves cytoband and refseqInfo null; every derived position starts at -1 as the "not
         * derived" marker.
         */
        public GenomeBuild() {
            super();
            centStart = -1; // inclusive
            centStop = -1;  // exclusive
            pArmEnd = -1;
            qArmStart = -1;
            splitPoint = -1;
        }

        /**
         * Creates an empty genome build for the given build and chromosome
         * @param buildName
         * @param chrName
         */
        public GenomeBuild(String buildName, String chrName){
            super();
            this.buildName = buildName;
        	this.chrName = chrName;
           // Empty band and gene arrays mean the band loop in getGenomeBuild sees zero bands, and
           // the chromosome is then treated as having no centromere.
           cytoband = new CytobandInfo();
           refseqInfo = new RefseqInfo();

            // Unlike the no-argument constructor, pArmEnd and qArmStart are not set to -1 here and
            // stay 0.
            centStart = -1; // inclusive
            centStop = -1;  // exclusive
            splitPoint = -1;
            
           setCytoband(cytoband);
           setRefseqInfo(refseqInfo);
           this.setMinChr(0);
           this.setMaxChr(0);
           cytoband.setStartStop(new double[0][0]);
           cytoband.setLabel(new String[0]);
           cytoband.setStain(new String[0]);
           refseqInfo.setSymbol(new String[0]);
           refseqInfo.setStartStop(new double[0][0]);
           ArrayList strand = new ArrayList(); 
           // Registers an empty strand list so the optional field exists even when the chromosome
           // has no genes.
           refseqInfo.putOptionalField(RefseqInfo.STRAND, strand, 2);
        }

	/**
	 * returns the oncogene list, or an empty list if none was set
	 */
	public static ArrayList getOncogenes() {
		// Calling this with no list set also resets the color to red.
		if(oncogenes == null) {
			oncogenesColor = Color.RED;
			return new ArrayList();
		}
		else
			return oncogenes;
	}

	public static void setOncogenes(ArrayList oncogenes) {
		GenomeBuild.oncogenes = oncogenes;
	}

	public CytobandInfo getCytoband() {
		return cytoband;
	}

	public void setCytoband(CytobandInfo cytoband) {
		this.cytoband = cytoband;
	}

	public RefseqInfo getRefseqInfo() {
		return refseqInfo;
	}

	public void setRefseqInfo(RefseqInfo refseqInfo) {
		this.refseqInfo = refseqInfo;
	}
	
   	public void setChrName(String chrName) {
		this.chrName = chrName;
	}

	public String getChrName() {
		return chrName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getBuildName() {
		return buildName;
	}
	
	
	/**
	 * After storing this chromosome under buildName and chrName, adds buildName to the cached
	 * build list, matching case-sensitively, but only if that list is already loaded. If the list
	 * is null, the next getAllGenomeBuilds call reads it from storage.
	 */
	public void save() throws CGHException {
		
		PersistenceManager.getReference().setValue("GenomeBuild", 
				buildName, 
				chrName, 
				this, null); 

		if(buildNames != null){
			boolean buildFound = false;
			for(int i =0 ; i<buildNames.length;i++){
				buildNames[i] = buildNames[i];
				if(buildName.equals(buildNames[i])){
					buildFound = true;
					break;
				}
			}
			if(!buildFound) {
				String temp [] = new String [buildNames.length+1];
				for(int i=0;i<buildNames.length;i++){
					temp[i] = buildNames[i];
				}
				// append the genome build to buildNames
				temp[temp.length-1] = buildName;
				buildNames = temp;
			}
		}
		
	}
	
	
	/**
	 * Gets the genome build data for the given build and chromosome. 
	 * @param buildName
	 * @param chr_name
	 * @return
	 * @throws CGHException 
	 * @throws IncompleteImportException 
	 */
	public static GenomeBuild  getGenomeBuild(String buildName, String chr_name) throws CGHException, IncompleteImportException {
		// cache of loaded genome builds, keyed by build and chromosome
		WorkSpace ws = WorkSpace.getInstance();
    	// The cache is created on first use and registered with the workspace so later calls share
    	// it.
    	SoftHashMap sh = ws.getGenomeBuilds(); 
    	
    	if (sh == null) {
    		sh = new SoftHashMap(0);
    		ws.setGenomeBuilds(sh);
    	}
    	
    	// The key is case-insensitive; for example, "BuildA" and "Chr1" give "builda#chr1".
    	String query = buildName.toLowerCase() +"#"+ chr_name.toLowerCase();
    	GenomeBuild gb = (GenomeBuild)sh.get(query);
    	if(gb == null) {
    		GenomeBuild f = (GenomeBuild)PersistenceManager.getReference().getValue("GenomeBuild", buildName, chr_name, null); 
	    	// The object is cached before its centromere fields are derived; because the same
	    	// instance is then changed below, the cached entry ends up holding the derived values.
	    	sh.put(query, f);
	    	double maxChr = f.getMaxChr();
	    	
	    	CytobandInfo cytoband_info = f.getCytoband(); 
	    	
	    	double startStop [][] = null;
	    	String stain [] = null;
			int length = (cytoband_info.getLabel()).length;
			
			stain = cytoband_info.getStain();
			startStop = cytoband_info.getStartStop();
			// Only the first "acen" band sets centStart, pArmEnd and splitPoint. Example: bands
			// [100,200] acen and [200,300] acen give centStart 100, pArmEnd 200, splitPoint 200
			// and qArmStart 200. centStop is 300 when Include_Centromere_Position_Fix is true (the
			// next band's stop) and 200 otherwise (the band's own stop). Values are truncated to
			// int.
			for(int i=0; i<length;i++){
				
				
				if(stain[i].startsWith("acen")){
					if (f.centStart == -1)
					{
						f.centStart =(int)startStop[i][0];  // start Stop is a 2d array startStop[rows][2]  where 0 is start and 1 is stop
						f.pArmEnd =(int)startStop[i][1];
					}
					
					if (f.splitPoint == -1)
						f.splitPoint =(int)startStop[i][1];
					
					if (Include_Centromere_Position_Fix)
						f.centStop =(int)startStop[i+1][1];
					else
						f.centStop =(int)startStop[i][1];
					
					if(i<length-1){
						f.qArmStart =(int)startStop[i+1][0];
						break;
					}
				}
			}
			
			// When no "acen" band exists, every boundary is set to the chromosome end, so the
			// whole chromosome counts as the p arm.
			if(f.centStart==-1){
				// no acen band found for this chromosome
				f.centStart = maxChr;
				f.centStop = maxChr;
				f.splitPoint = (int)maxChr;
				f.qArmStart = (int)maxChr;
				f.pArmEnd = (int)maxChr;
			}
    		
    		return f;
    	} else {
    		// A cached instance already has its derived fields, so they are computed only once per
    		// key.
    		return gb;
    	}

	}

	public static String [] getAllChromosomes(String buildName) throws CGHException, IncompleteImportException {
		
		if(chrNames == null) chrNames = new HashMap();
		
		
		Object obj = chrNames.get(buildName);
		// Only non-empty arrays count as cached, so an empty or null entry is queried again on the
		// next call.
		if (obj != null && ((String [])obj).length >=1) {
			return (String [])obj;
		} else {
			String aryList [] = null;
			
			PersistenceManager pm = PersistenceManager.getReference();
	        ArrayList   list= new ArrayList();
	        
	        // Any failure here, including a wrong stored type, is only printed. The stored list
	        // then stays empty, or becomes null if storage returned null, in which case null is
	        // cached and returned.
	        try {
		        obj  = pm.getValue("GenomeBuild", buildName,
		               "ALLCHRNAMES", null); 
		        
		        list = (ArrayList) obj;
		        list=cleanOfList(list);
	        }catch (Exception e){
	        	e.printStackTrace();
	        }
			
	        if (list != null) {
	        	int len = list.size();
	        	aryList = new String [len];
				for(int idx = 0;idx<len;idx++){
					aryList [idx] = list.get(idx).toString();
				}		
	        }
			chrNames.put(buildName, aryList);
			return aryList;
		}
	}

	/**
	 * returns all the valid GenomeBuild names in the database
	 * returns null if no list could be read
	 * @return
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public static String [] getAllGenomeBuilds() throws CGHException, IncompleteImportException {
		// Loaded once; a null result leaves buildNames null, so the next call queries storage
		// again.
		if (buildNames == null) {
			String aryList [] = null;

			Object storedList =null;
			storedList = PersistenceManager.getReference().getValue("GenomeBuild",
               "BUILD",
               "ALLBUILDNAMES", null); 
			ArrayList   list = (ArrayList) storedList;
			if (list != null) {
				int len = list.size();
				aryList = new String [len];
				for(int idx = 0;idx<len;idx++){
					aryList [idx] = list.get(idx).toString();
				}
			}
	        
			buildNames = aryList;
	        
			return aryList;
		}
		else
			return buildNames;
	}

	/**
	 * 
	 * @param buildName - the build name given 
	 * @return false if the buildname given is null or (null returned when querying database for all the builds in database) or not found in the database ; 
	 * true otherwise
	 */
	public static boolean isValidGenomeBuild(String buildName) {
		// Matching ignores case. Any error while loading the build names is logged, and the method
		// returns false.
		if(buildName == null) return false;
		
		try {
			String validBuilds [] = getAllGenomeBuilds();
			if(null != validBuilds) {
				for(int k=0;k<validBuilds.length;k++){
					if(buildName.equalsIgnoreCase(validBuilds[k])){
						return true;
					}
				}
			}else return false;
		} catch (Exception e) {
			logger.error(new CGHException(1000, e).toString());
		}
		
		return false;
	}
    
	public void setMinChr(double minChr) {
		this.minChr = minChr;
	}

	public void setMaxChr(double maxChr) {
		this.maxChr = maxChr;
	}
	
	public double getMinChr() {
		return minChr;
	}

	public double getMaxChr() {
		return maxChr;
	}

	/**
	 * Returns the maximum chromosome stop in the entire buildName.
	 * <p>
	 * The value is cached per build name once computed.
	 * @param buildName
	 * @return the max Chr in the entire buildName. 
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public static double getAllChrMaxStop(String buildName) throws CGHException, IncompleteImportException {
		// Takes the largest maxChr over every chromosome of the build, starting from 0; for
		// example, chromosomes ending at 250 and 240 give 250. The result is cached only when a
		// chromosome list exists; otherwise the method returns 0 without caching it. Each
		// getGenomeBuild call may load and cache a chromosome.
		Double cached = allChrMaxStops.get(buildName);
		if(cached == null) {
			// not yet calculated, do now
			double max = 0d;
			String chrList [] = GenomeBuild.getAllChromosomes(buildName);
			if (chrList != null) {
				for(int idx=0;idx<chrList.length;idx++){
					GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName,chrList[idx]);
					if(max < gb.getMaxChr()) max = gb.getMaxChr();
				}
				allChrMaxStops.put(buildName, max);
				return max;
			}
		}
		
		return cached != null ? cached : 0d;
	}

	/**
	 * Returns an array of 2 elements
	 * <p>
	 * index 0 contains the min start
	 * <p>
	 * index 1 contains the max stop
	 * @param buildName
	 * @return the two min/max Chr values contained as an array {min,max}
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public static double[] getChr_MinStart_MaxStop(String buildName, String chrName) throws CGHException, IncompleteImportException {
		// Both values come from the same cached chromosome entry.
		GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName, chrName);
		return new double [] {gb.getMinChr(), gb.getMaxChr()};	
	}

	/**
	 * @param buildName
	 * @param chrName
	 * @return the max Chr values contained 
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public static double getChrMaxStop(String buildName, String chrName) throws CGHException, IncompleteImportException {
		GenomeBuild pm = GenomeBuild.getGenomeBuild(buildName, chrName);
		return pm.getMaxChr();	
	}

	/**
	 * @param buildName
	 * @param chrName
	 * @return the min Chr values contained 
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public static double getChrMinStart(String buildName, String chrName) throws CGHException, IncompleteImportException {
		GenomeBuild pm = GenomeBuild.getGenomeBuild(buildName, chrName);
		return pm.getMinChr();	
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public double getCentStart() {
		return centStart;
	}

	public void setCentStart(double centStart) {
		this.centStart = centStart;
	}

	public double getCentStop() {
		return centStop;
	}

	public void setCentStop(double centStop) {
		this.centStop = centStop;
	}	
   
	public static Color getOncogenesColor() {
		return oncogenesColor;
	}

	public static void setOncogenesColor(Color oncogenesColor) {
		GenomeBuild.oncogenesColor = oncogenesColor;
	}

	/**
	 * returns the band range label covering the given range of genomic locations
	 * @param startBasePair
	 * @param endBasePair
	 * @return
	 */
	public String getCytobandInfoStringForInterval(int startBasePair , int endBasePair){
		
		// The first scan stops at the first band starting after startBasePair, then steps back one
		// to the band containing the start. The second scan moves past bands that end at or before
		// endBasePair, and the index is clamped to the last band. Example: bands p1 [0,100], p2
		// [100,200] and q1 [200,300] with range 150..250 give start p2 and end q1, so the result
		// is "p2 - q1". When both indices match, only one label is returned.
		String cytobandRange = null;
		
		double startStop [][] = cytoband.getStartStop();
		int i=0;
		while(i<startStop.length && startStop[i][0]<=startBasePair){
			i++;
		}
		if(i>0)
			i--;
		int startIndex = i;
		
		while(i<startStop.length && startStop[i][1]<=endBasePair){
			i++;
		}
		int endIndex = i; 
		if(endIndex>startStop.length-1)
			endIndex= startStop.length-1;
			
		cytobandRange = cytoband.getLabel()[startIndex];
		if(startIndex!=endIndex){
			cytobandRange = cytobandRange + " - " + cytoband.getLabel()[endIndex];
		}
				
		return cytobandRange;
	}	
	
	
	/**
	 * returns the list of cytobandinfo for the given range.
	 * @param startBasePair
	 * @param endBasePair
	 * @return
	 */
	public LinkedList<CytobandInfo> getAllCytobandInfoForInterval(double startBasePair , double endBasePair){
				
		// Uses the same start band as the label method, then adds each band that follows a band
		// ending at or before endBasePair. Each band is wrapped as a one-row CytobandInfo, and its
		// start/stop row array is shared with the original, not copied.
		double startStop [][] = cytoband.getStartStop();
		int i=0;
		while(i<startStop.length && startStop[i][0]<=startBasePair){
			i++;
		}
		if(i>0)
			i--;
		int startIndex = i;
		
		LinkedList<CytobandInfo> list = new LinkedList<CytobandInfo>();
		CytobandInfo cytband = new CytobandInfo();
		cytband.setLabel(new String []{cytoband.getLabel()[startIndex]});
		cytband.setStain(new String []{cytoband.getStain()[startIndex]});
		cytband.setStartStop(new double [][]{cytoband.getStartStop()[startIndex]});
		list.add(cytband);
		
		while(i<startStop.length && startStop[i][1]<=endBasePair){
			i++;
			if(cytoband.getLabel().length > i){
			cytband = new CytobandInfo();
			cytband.setLabel(new String []{cytoband.getLabel()[i]});
			cytband.setStain(new String []{cytoband.getStain()[i]});
			cytband.setStartStop(new double [][]{cytoband.getStartStop()[i]});
			list.add(cytband);
			}
		}
		int endIndex = i; 
		if(endIndex>startStop.length-1)
			endIndex= startStop.length-1;
			
		return list;
	}	
	
	public HashSet<String> getAllCytobandInfoStringForInterval(int startBasePair , int endBasePair){
		
		double startStop [][] = cytoband.getStartStop();
		int i=0;
		while(i<startStop.length && startStop[i][0]<=startBasePair){
			i++;
		}
		if(i>0)
			i--;
		int startIndex = i;
		
		// Same band selection as the list method, but only labels are kept, with duplicates
		// removed.
		HashSet<String> set = new HashSet<String>();
		set.add(cytoband.getLabel()[startIndex]);
		while(i<startStop.length && startStop[i][1]<=endBasePair){
			i++;
			if(cytoband.getLabel().length > i){
			set.add(cytoband.getLabel()[i]);
			}
		}
		int endIndex = i; 
		if(endIndex>startStop.length-1)
			endIndex= startStop.length-1;
			
		return set;
	}	
	
		
	public int getPArmEnd() {
		return pArmEnd;
	}

	public int getQArmStart() {
		return qArmStart;
	}   

    /**
     * Removes the "ControlProbes" entry from the given list in place before storing it. Write
     * failures are only logged, and the chrNames cache for this build is not updated here.
     */
    public void setChromosomeList(ArrayList chromosomes){
        PersistenceManager pm = PersistenceManager.getReference();    		
        try {
        	ArrayList list = cleanOfList(chromosomes);
			pm.setValue("GenomeBuild",
			           buildName,
			           "ALLCHRNAMES",
			           list, null);
		} catch (Exception e) {
            logger.error("Could not write ALLCHRNAMES file for the genomebuild "+buildName);
		}
        
    }

    /**
     * removes the first "ControlProbes" entry, which is not a real chromosome name
     * @param list 
     * @return
     */
	public static ArrayList cleanOfList(ArrayList list) {
		// Only the first entry matching "ControlProbes" case-insensitively is removed. The list is
		// changed in place and the same list is returned. A non-String element throws
		// ClassCastException.
		if (list == null) return list;
		for(int i=0; i < list.size(); i++) {
			if("ControlProbes".equalsIgnoreCase((String)list.get(i))){
				list.remove(i);
				return list;
			}	
		}
		return list;
	}
    
	
	public int getSplitPoint() {
		// When Include_Centromere_Position_Fix is true, the split point is asked of
		// PersistenceManager with this object. Any failure, including a null result that fails
		// unboxing to int, falls back to the stored splitPoint.
		if(Include_Centromere_Position_Fix){
            Object storedValue;
            try {
                PersistenceManager pm = PersistenceManager.getReference();
                storedValue = pm.getValue("GenomeBuild", null,
                         "GET_SPLIT_POINT_INFO", this);
               return (Integer)storedValue;
            } catch (Exception e) {
                 e.printStackTrace();
            }
        }
	    return splitPoint;
	}

	public void setSplitPoint(int splitPoint) { 
		this.splitPoint = splitPoint;
	} 

	
	/**
	 * Any failure gives an empty list. Arrays.asList returns a fixed-size view backed by the
	 * stored symbol array.
	 */
	public static List<String> getAllGeneNames(String buildName, String chrName) {
	    try {
	    	GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName, chrName);
	    	if(gb != null) {
	    		RefseqInfo refseqInfo = gb.getRefseqInfo();
	    		if(refseqInfo != null) {
	    			String[] symbols = refseqInfo .getSymbol();
	    			if(symbols != null && symbols.length > 0) {
	    				return Arrays.asList(symbols);
	    			}
	    		}
	    	}
		} catch (Exception e) {
			logger.error(new CGHException(e));
		}
		return new ArrayList<String>();
	}
	
	/**
	 * Checked load failures become IllegalStateException. The TreeSet sorts gene names and removes
	 * names repeated across chromosomes.
	 */
	public static TreeSet<String> getAllGeneNames(String buildName) {
		String[] chromosomes;
		try {
			chromosomes = GenomeBuild.getAllChromosomes(buildName);
		} catch (CGHException | IncompleteImportException e) {
			throw new IllegalStateException(e);
		}
		
		TreeSet<String> allGeneNames = new TreeSet<String>();
		
		for(int i = 0; chromosomes != null && i < chromosomes.length; i++) {
			allGeneNames.addAll(getAllGeneNames(buildName, chromosomes[i]));
		}
		
		return allGeneNames;
	}
	
	/**
	 * Read once when the class is initialised, defaulting to true; it controls how centStop is
	 * derived and where getSplitPoint reads its value.
	 */
	public static final boolean Include_Centromere_Position_Fix =CGHUtil.getProperty("INCLUDE_CENTROMERE_POSITION_FIX",true); 

}
