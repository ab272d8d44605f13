/*
 * Builds static in-memory OMIM lookups for one genome build from each chromosome's RefSeq data,
 * then answers gene queries from them. populateOmimMaps must run first. It fills two maps: one
 * from gene name to its OMIM entries, and one from gene name to a display color, bucketed by the
 * gene name's lowercased first character. It also records the build, so a repeated call for the
 * same build returns at once. The query methods only read these shared maps, so their answers
 * reflect whichever build was loaded last.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class OmimUtil {
	
	private static Logger objLogger = Logger.getLogger(OmimUtil.class.getName());
	/**
	 * Holds the build name of the last completed load; null means no load has finished, so the
	 * next call rebuilds.
	 */
	private static String omimMapDoneForBuild = null;//This is go to flag if OMIMs are populated for any perticular build, this will have build name
	/**
	 * The outer key is the first character of the trimmed, lowercased gene name, and the inner map
	 * goes from the gene name as given to its color; for example "BRCA1" is stored under 'b'.
	 */
	private static Map<Character, Map<String, String>> geneNameOmimColorMap = new HashMap<Character, Map<String, String>>();
	/**
	 * Maps each gene name to its distinct OMIM entries, drawn from both the gene and the morbid
	 * sources.
	 */
	private static Map<String, List<CustomeOmim>> geneOmimMap = new HashMap<String, List<CustomeOmim>>();
	
	/**
	 * A null argument never equals the recorded build, so it always triggers a reload, which falls
	 * back to hg19.
	 */
	public static void populateOmimMaps(String omimBuid) {
		
		if(omimMapDoneForBuild != null && omimMapDoneForBuild.equals(omimBuid)){
			objLogger.debug("OMIM map already present for build Name : " + omimBuid);
			return;
		}
		
		objLogger.debug("Started populating OMIM map build Name : " + omimBuid);
		
		String buildName = omimBuid;
		if(buildName == null){
			buildName = "hg19";
		}
		
		String[] chrArr = null;
		String chromosomeName = "";		
		
		try{
			chrArr = GenomeBuild.getAllChromosomes(buildName);
		}catch (Exception ex) {
			ex.printStackTrace();
			objLogger.error("Error occured while getting all chromosomes for build : "+buildName);
		}
		
		// Clearing before the loop means a partial load holds only what this call gathered, never
		// leftovers from another build.
		geneNameOmimColorMap.clear();
		geneOmimMap.clear();
		// Without chromosomes the maps stay empty and no build is recorded, so the next call tries
		// again.
		if (chrArr == null) {
			omimMapDoneForBuild = null;
			return;
		}
		
		for(int i=0; i<chrArr.length; i++){
			chromosomeName = chrArr[i];

			try {
				// Each chromosome has its own try, so an exception skips only that chromosome and
				// the build is still recorded at the end.
				Map<String, List<Map<String, String>>> geneNameOmimIdsNotesMap = GenomeBuild.getGenomeBuild(buildName, chromosomeName).getRefseqInfo().getGeneNameOmimIdsMap();

				if (geneNameOmimIdsNotesMap != null) {
					for (Map.Entry<String, List<Map<String, String>>> omimEntry : geneNameOmimIdsNotesMap.entrySet()) {
						String geneName = omimEntry.getKey();
						List<Map<String, String>> omimIdSourceList = omimEntry.getValue();

						// The value list is read by position: index 0 is the gene-source map and
						// index 1 the morbid-source map, and each entry's key and value go into
						// one CustomeOmim.
						Map<String, String> omimColorIdGeneMap = omimIdSourceList.get(0);
						Map<String, String> omimColorIdMorbidMap = omimIdSourceList.get(1);

						if (!omimColorIdGeneMap.isEmpty()) {
							for (Map.Entry<String, String> entry : omimColorIdGeneMap.entrySet()) {
								CustomeOmim customeOmim = new CustomeOmim(geneName, entry.getKey(), entry.getValue());
								if (geneOmimMap.containsKey(geneName)) {
									
									List<CustomeOmim> omimids = geneOmimMap.get(geneName);
									// An entry whose OMIM id is already in the gene's list is
									// dropped, so a gene met on several chromosomes or in both
									// sources keeps the first entry for each id.
									if (!isOmimAleradyPresent(customeOmim, omimids)) {
										omimids.add(customeOmim);
										geneOmimMap.put(geneName, omimids);
									}

								} else {
									List<CustomeOmim> omimids = new ArrayList<CustomeOmim>();
									omimids.add(customeOmim);
									geneOmimMap.put(geneName, omimids);
								}

							}
						}

						if (!omimColorIdMorbidMap.isEmpty()) {

							for (Map.Entry<String, String> entry : omimColorIdMorbidMap.entrySet()) {
								CustomeOmim customeOmim = new CustomeOmim(geneName, entry.getKey(), entry.getValue());
								if (geneOmimMap.containsKey(geneName)) {
									
									List<CustomeOmim> omimids = geneOmimMap.get(geneName);
									if (!isOmimAleradyPresent(customeOmim, omimids)) {
										omimids.add(customeOmim);
										geneOmimMap.put(geneName, omimids);
									}
								} else {
									List<CustomeOmim> omimids = new ArrayList<CustomeOmim>();
									omimids.add(customeOmim);
									geneOmimMap.put(geneName, omimids);
								}

							}
						}

						// Morbid entries take precedence: any morbid entry gives orange, otherwise
						// gene-only entries give cyan, and a gene with neither gets no color and
						// counts as unrelated to OMIM.
						if (!omimColorIdMorbidMap.isEmpty()) {
							Character ch = geneName.trim().toLowerCase().charAt(0);
							Map<String, String> geneOmimColorMap = geneNameOmimColorMap.get(ch);
							if (geneOmimColorMap == null) {
								geneOmimColorMap = new HashMap<String, String>();
								geneNameOmimColorMap.put(ch, geneOmimColorMap);
							}
							//Morbid specific map with orange color
							geneOmimColorMap.put(geneName, "rgb(255,102,0)");

						} else if (!omimColorIdGeneMap.isEmpty()) {
							Character ch = geneName.trim().toLowerCase().charAt(0);
							Map<String, String> geneOmimColorMap = geneNameOmimColorMap.get(ch);
							if (geneOmimColorMap == null) {
								geneOmimColorMap = new HashMap<String, String>();
								geneNameOmimColorMap.put(ch, geneOmimColorMap);
							}
							//Gene specific map with cyanish color
							geneOmimColorMap.put(geneName, "rgb(0,204,204)");
						}

					}
				}
			} catch (CGHException e) {
				e.printStackTrace();
				objLogger.error("Error occured while populating OMIM maps : "+e.getMessage());
			} catch (IncompleteImportException e) {
				e.printStackTrace();
				objLogger.error("Error occured while populating OMIM maps : "+e.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
				objLogger.error("Error occured while populating OMIM maps : "+ex.getMessage());
			}
		}
		
		// Recorded even when some chromosomes failed, so a later call for this build will not
		// retry them.
		omimMapDoneForBuild = buildName;
		
		objLogger.debug("Ended populating OMIM map build Name : " + omimBuid);
	}

	public static Map<Character, Map<String, String>> getGeneNameOmimColorMap() {
		return geneNameOmimColorMap;
	}

	/**
	 * The bucket is chosen by the normalized first character, but the lookup inside it uses the
	 * exact name, so "brca1" finds nothing when "BRCA1" was stored.
	 */
	public static String getGeneNameColor(String geneName) {
		if (geneName == null || geneName.trim().length() <= 0)
			return null;

		Character ch = geneName.trim().toLowerCase().charAt(0);
		Map<String, String> geneOmimColorMap = geneNameOmimColorMap.get(ch);
		if (geneOmimColorMap != null && geneOmimColorMap.containsKey(geneName)) {
			return geneOmimColorMap.get(geneName);
		}

		return null;
	}
	
	/**
	 * "Gene" is tested before "Morbid", so a label containing both returns black; a label
	 * containing neither returns null.
	 */
	public static String getOmimIdColor(String idGeneOrMorbid){
		
		if(idGeneOrMorbid.contains("Gene")){
			return "black";
		}else if(idGeneOrMorbid.contains("Morbid")){
			return "red";
		}
		
		return null;
	}

	public static boolean isOmimRelatedToGene(String geneName) {
		if (geneName == null || geneName.trim().length() <= 0)
			return false;

		Character ch = geneName.trim().toLowerCase().charAt(0);
		Map<String, String> geneOmimColorMap = geneNameOmimColorMap.get(ch);
		if (geneOmimColorMap != null && geneOmimColorMap.containsKey(geneName)) {
			return true;
		}

		return false;
	}
	
	/**
	 * regEx is used as a StringTokenizer delimiter set, where each character separates tokens, not
	 * as a regular expression. For example, "TP53;BRCA1" with ";" checks TP53, then BRCA1, and
	 * returns true at the first colored gene. Tokens are looked up untrimmed.
	 */
	public static boolean isOmimRelatedToAnyOfGenes(String genesList, String regEx)
	{
		//First check if OMIM is populated for the Genome Build.
		// If not, don't consume more time and return false
		boolean isOmimPopulated = isOmimPresent();
		if (!isOmimPopulated) {
			return false;
		}
		
		StringTokenizer gTokens = new StringTokenizer(genesList, regEx);
		int tokenCount = gTokens.countTokens();
		for (int i = 0; i < tokenCount; i++) {
			String gName = gTokens.nextToken();
			
			if (gName != null) {
				if(gName.trim().toLowerCase().length() > 0){
					Character ch = gName.trim().toLowerCase().charAt(0);
					Map<String, String> geneOmimColorMap = geneNameOmimColorMap.get(ch);
					if (geneOmimColorMap != null && geneOmimColorMap.containsKey(gName)) {
						return true;
					}
				}
	      }
		}
		return false;
	}
	
	/**
	 * Splits on commas only, without trimming. The returned lists are the same objects held in the
	 * shared map, so changing them changes the cache.
	 */
	public static Map<String, List<CustomeOmim>> getGeneNameOmimIdsMap(String geneNames){
				
		Map<String, List<CustomeOmim>> customeOmimMap = new HashMap<String, List<CustomeOmim>>();
		for (String geneName : geneNames.split(",")) {
			List<CustomeOmim> omimids = geneOmimMap.get(geneName);
			if (omimids != null) {
				customeOmimMap.put(geneName, omimids);
			}
		}
		
		return customeOmimMap;
		
	}
	
	/**
	 * Returns true once any color bucket exists, meaning at least one gene had an OMIM entry in
	 * the last load.
	 */
	public static boolean isOmimPresent(){
		
		if(geneNameOmimColorMap == null || !geneNameOmimColorMap.isEmpty()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * A linear scan that compares OMIM ids with equals and ignores the gene name and the other
	 * value.
	 */
	private static boolean isOmimAleradyPresent(CustomeOmim customeOmim, List<CustomeOmim> omimids){
		
		for (CustomeOmim customeOmim2 : omimids) {
			
			if(customeOmim2.getOmimId().equals(customeOmim.getOmimId())){
				return true;
			}
		}
		return false;
	}
}
