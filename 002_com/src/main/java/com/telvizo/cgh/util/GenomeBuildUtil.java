package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.GenomeBuildSelectorDlg;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This util class provide static API's for genomebuild management
 */
public class GenomeBuildUtil {

	private static Logger objLogger = Logger.getLogger(GenomeBuildUtil.class
			.getName());

	/**
	 * Holds Genome as Key and ChromTotalSize as Value for each of the chromsize
	 */
	private static SoftHashMap genomeBuildLengthMap;
	/**
	 * Makes sure the design has a species and a valid genome build, asking
	 * the user to select a genome build where needed
	 * 
	 * @param design
	 */

	public static void checkGenomeBuild(Design design) {

		if (design == null) {
			return;
		}
		String uniqSpeciesID = "species";
		String specie = design.getAttribute(uniqSpeciesID);
		String genomeBuild = design.getGenomeBuild();

		GenomeBuildReader genomeBuildReader = new GenomeBuildReader();
		// "N/A" and blank species count as missing. A species unknown to the reader falls through
		// to the genome build branch.
		if (specie != null && !specie.isBlank()
				&& !"N/A".equalsIgnoreCase(specie.trim())
				&& genomeBuildReader.specieExists(specie.trim())) {
			// Known species: ask for a genome build of this species if the
			// current one is missing or invalid
			if (genomeBuild == null	|| genomeBuild.isBlank() || !CGHUtil.isValidGenomeBuild(genomeBuild)) {				
				String[] specieArr = {specie.trim()};
				// Limits the choice to the design's own species.
				GenomeBuildSelectorDlg genomeBuildSelectorDlg = new GenomeBuildSelectorDlg(specieArr, null);
				genomeBuildSelectorDlg.setTitle(CGHMessages.getPattern(21054, new String[] {design.getName()}));
				genomeBuildSelectorDlg.setVisible(true);
				design.setGenomeBuild(genomeBuildSelectorDlg.getGenomeBuild());
			}
		} else if (genomeBuild != null && !genomeBuild.isBlank()
				&& CGHUtil.isValidGenomeBuild(genomeBuild)) {			
			// Set the specie from the genome build
			design.setAttribute(uniqSpeciesID, genomeBuildReader.getSpecieName(genomeBuild));
		} else {
			// Neither species nor genome build is usable, let the user select both
			GenomeBuildSelectorDlg genomeBuildSelectorDlg = new GenomeBuildSelectorDlg();
			// setVisible comes before setTitle here, unlike in the first branch. That order
			// matters only if the dialog is non-modal.
			genomeBuildSelectorDlg.setVisible(true);
			genomeBuildSelectorDlg.setTitle(CGHMessages.getPattern(21054, new String[] {design.getName()}));
			design.setGenomeBuild(genomeBuildSelectorDlg.getGenomeBuild());
			// Throws if the dialog returns no species, for example when it is cancelled.
			design.setAttribute(uniqSpeciesID, genomeBuildSelectorDlg.getSpecies().trim());
		}
	}

	/**
	 * Returns total length of genome for the given genome Name
	 * 
	 * @param genomeName
	 * @param availableChrms -> chromosome available in the platformgrid
	 * @return double
	 */
	public static double getTotalLengthOfGenome(String genomeName,
			ArrayList<String> availableChrms) {
		double lengthOfGenome = 0;
		try {			
			String allChromosomes[] = GenomeBuild.getAllChromosomes(genomeName);
			if (allChromosomes != null) {
				for (int i = 0; i < allChromosomes.length; i++) {
					if (availableChrms != null) {
						// Leaves out chromosomes missing from the platform list. A null list
						// counts every chromosome.
						if (availableChrms.indexOf(allChromosomes[i]) == -1) {
							// Try to compute the length of genome for
							// the given Genomename with exclude of chr missing
							// in file
							continue;
						}
					}
					lengthOfGenome += getLengthForChr(genomeName,
							allChromosomes[i]);
				}
			}
		} catch (Exception e) {
			objLogger
					.error("Could not getTotalLengthOfGenome for the genomebuild "
							+ genomeName);
			objLogger.error(new CGHException(
					1000, e));
		}
		// The replace only turns ":: " into "):: ", so this prints "(name):: length".
		System.out.println("Total Size of Genome (" + genomeName + ":: "
				.replace(":: ", "):: ")
				+ lengthOfGenome);
		return lengthOfGenome;
	}
	
	/**
	 * Returns total length of genome for the given genome Name
	 * 
	 * @param genomeName
	 * @param availableChrms -> chromosome available in the platformgrid
	 * @return double
	 */
	public static double getTotalLengthOfGenomeForAOHPercentage(String genomeName,
			ArrayList<String> availableChrms) {
		double lengthOfGenome = 0;
		try {
			if(null == genomeBuildLengthMap) {
				// The map is created lazily and not synchronized. Concurrent first calls may each
				// create one.
				genomeBuildLengthMap = new SoftHashMap(0);
			}
			// The cache key is only the genome name, so the first availableChrms list passed
			// decides the cached total for all later calls.
			Object valObj = genomeBuildLengthMap.get(genomeName);
			if(null == valObj) {
				String allChromosomes[] = GenomeBuild.getAllChromosomes(genomeName);
				if (allChromosomes != null) {
					for (int i = 0; i < allChromosomes.length; i++) {
						if (availableChrms != null) {
							if (availableChrms.indexOf(allChromosomes[i]) == -1) {
								// Try to compute the length of genome for
								// the given Genomename with exclude of chr missing
								// in file
								continue;
							}
						}
						lengthOfGenome += getLengthForChr(genomeName,
								allChromosomes[i]);
					}
				}
				genomeBuildLengthMap.put(genomeName, lengthOfGenome);
			} else {
				lengthOfGenome = (Double)valObj;
			}
		} catch (Exception e) {
			objLogger
					.error("Could not getTotalLengthOfGenome for the genomebuild "
							+ genomeName);
			objLogger.error(new CGHException(
					1000, e));
		}
		objLogger.info("Total Size of Genome (" + genomeName + "): " + lengthOfGenome);
		return lengthOfGenome;
	}

	/**
	 * Returns the length of the given chromosome for the given genome Name
	 * 
	 * @param genomeName
	 * @param chromName
	 * @return double
	 */
	public static double getLengthForChr(String genomeName, String chromName) {
		try {
			GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(genomeName,
					chromName);
			// The span is max minus min minus 1, e.g. min 0, max 1000 gives 999. Values of 0 or
			// less become 0.
			double diff = genomeBuild.getMaxChr() - genomeBuild.getMinChr() - 1;
			if (diff > 0) {
				return diff;
			} else {
				return 0;
			}
		} catch (Exception e) {
			objLogger
					.error("Could not getLengthForChr for the genomebuild "
							+ genomeName + " Chromosome:" + chromName);
			objLogger.error(new CGHException(
					1000, e));
		}
		return 0;
	}

}
