/*
 * Works out which genome build and species apply to the selected experiment or to a single design.
 * Missing values are filled from the designs' own attributes, and a selection dialog opens when
 * the data leave a choice open. doJob takes the workspace's selected experiment, runs the unforced
 * experiment check, and copies a valid resulting build into the workspace. The two collecting
 * methods gather the distinct species or valid builds across the experiment's designs, and the
 * checks use them to pick a single build without asking. The length helpers add up per-chromosome
 * spans from GenomeBuild, and one of them caches totals in a shared static map.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.GenomeBuildSelectorDlg;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class GenomeBuildUtil {
    private static Logger objLogger = Logger.getLogger(GenomeBuildUtil.class.getName());
    /**
     * Marks a species or build as absent; it is compared without regard to case, after trimming.
     */
    private static final String NA = "N/A";
    

    public GenomeBuildUtil() {
    }

    /**
     * Always returns true. Any exception is logged and swallowed, including the one thrown when no
     * experiment is selected and getGenomeBuild is called on null.
     */
    public boolean doJob() {
        try {
            WorkSpace objWorkspace = WorkSpace.getInstance();

            Experiment objExperiment = objWorkspace.getSelectedExperiment();
            // verify genome builds
            checkGenomeBuild(objExperiment, false);
            // Read after the check, so it sees any build that the check or its dialog assigned.
            String strBuild = objExperiment.getGenomeBuild();
            
            if (strBuild != null && strBuild.trim().length() > 0) {
                    // Only a build that passes validation reaches the workspace; otherwise the
                    // workspace keeps its previous build name.
                    if(CGHUtil.isValidGenomeBuild(strBuild)){
                        objWorkspace.setBuidName(objExperiment.getGenomeBuild());
                    }
            }
        } catch (Exception ex) {
            objLogger.error(ex);
        }
        return true;
    }

    /**
     * Has three cases. A usable species known to the reader prompts for a build only when the
     * design's build is missing or invalid. A valid build alone rewrites the species from that
     * build. With neither, an open dialog supplies both values.
     */
    public static void checkGenomeBuild(Design objSelectedDesigns) {
        if(objSelectedDesigns == null){
            return;
        }
      String strSpecies = objSelectedDesigns.getAttribute("species");
      GenomeBuildReader gbr = new GenomeBuildReader();
      // A species of " n/a " fails here after trimming, as does one the reader does not know, so
      // control falls through to the build check.
      if(null != strSpecies && strSpecies.trim().length() > 0 && !NA.equalsIgnoreCase(strSpecies.trim()) && gbr.specieExists(strSpecies)){
          if(null == objSelectedDesigns.getGenomeBuild() || 0 >= objSelectedDesigns.getGenomeBuild().trim().length() || !CGHUtil.isValidGenomeBuild(objSelectedDesigns.getGenomeBuild())){
            // The dialog is offered only the design's one species.
            GenomeBuildSelectorDlg dlg = new GenomeBuildSelectorDlg(new String[]{strSpecies},null);
            dlg.setTitle(CGHMessages.getPattern(21054,
                    new String[] { objSelectedDesigns.getName() }));
            dlg.setVisible(true);
          // Whatever the dialog returns is stored without being validated again.
          objSelectedDesigns.setGenomeBuild(dlg.getGenomeBuild());    
        }
          return;
      }
      else if(null != objSelectedDesigns.getGenomeBuild() && objSelectedDesigns.getGenomeBuild().trim().length() > 0 && CGHUtil.isValidGenomeBuild(objSelectedDesigns.getGenomeBuild())){
          // Reached only when the species is unusable but the build is valid.
          objSelectedDesigns.setAttribute("species",gbr.getSpecieName(objSelectedDesigns.getGenomeBuild()));
          return;
      }
        // Neither value is usable, so the dialog is not limited to any species, and both build and
        // species are taken from it.
        GenomeBuildSelectorDlg dlg = new GenomeBuildSelectorDlg();
        dlg.setVisible(true);
        dlg.setTitle(CGHMessages.getPattern(21054,
                new String[] { objSelectedDesigns.getName() }));
        objSelectedDesigns.setGenomeBuild(dlg.getGenomeBuild());
        objSelectedDesigns.setAttribute("species", dlg.getSpecies());
    }

    
    /**
     * Runs in two phases: it first fills an empty species list, then fills a missing build or,
     * when forced, always asks for one.
     */
    public static void checkGenomeBuild(Experiment objSelectedExperiment, boolean blnForceSelection) {
        if(objSelectedExperiment == null){
            return;
        }
        // Species are filled in this order: the designs' species, then the species of the
        // experiment's existing build, then the only build shared by all designs, and last the
        // dialog.
        if (objSelectedExperiment.getSpecies() == null || 0 >= objSelectedExperiment.getSpecies().size()) {
            ArrayList aList = getSpeciesForExperiment(objSelectedExperiment);
            if (aList != null && aList.size() > 0) {
                objSelectedExperiment.setSpecies(aList);
            } else {
                if(null != objSelectedExperiment.getGenomeBuild() && objSelectedExperiment.getGenomeBuild().trim().length() > 0){
                    ArrayList list = new ArrayList();
                    list.add(new GenomeBuildReader().getSpecieName(objSelectedExperiment.getGenomeBuild()));
                    objSelectedExperiment.setSpecies(list);
                
                }
                else{
                    ArrayList objBuilds = getBuildsForExperiment(objSelectedExperiment);
                    // For example, two designs that both carry the same valid build collapse to
                    // one entry, so that build is used without a dialog.
                    if (objBuilds.size() == 1) {
                        GenomeBuildReader reader = new GenomeBuildReader();
                        ArrayList list = new ArrayList();
                        list.add(reader.getSpecieName((String) objBuilds.get(0)));
                        objSelectedExperiment.setSpecies(list);
                        objSelectedExperiment.setGenomeBuild((String) objBuilds.get(0));
                    } else {
                        GenomeBuildSelectorDlg dlg = new GenomeBuildSelectorDlg();
                        dlg.setVisible(true);
                        ArrayList list = new ArrayList();
                        list.add(dlg.getSpecies());
                        objSelectedExperiment.setSpecies(list);
                        objSelectedExperiment.setGenomeBuild(dlg.getGenomeBuild());
                    }
                }

            }
        }

        // Also entered when the species phase has just set the build, if blnForceSelection is
        // true.
        if (objSelectedExperiment.getGenomeBuild() == null || 0 >= objSelectedExperiment.getGenomeBuild().trim().length() || blnForceSelection) {
            // if genome build select dialog, not forced to be shown, and
            // experiment's all designs have single builds then to open GB select
            // dialog- just use that build.
            if(!blnForceSelection){
                ArrayList objBuilds = getBuildsForExperiment(objSelectedExperiment);
                // This shortcut is skipped when selection is forced, so the user always sees the
                // dialog then.
                if (objBuilds.size() == 1) {
                    GenomeBuildReader reader = new GenomeBuildReader();
                    ArrayList list = new ArrayList();
                    list.add(reader.getSpecieName((String) objBuilds.get(0)));
                    objSelectedExperiment.setSpecies(list);
                    objSelectedExperiment.setGenomeBuild((String) objBuilds.get(0));
                    return;
                }
            }
            // otherwise get valid species present in experiment's designs
            // and show the selection dialog
            ArrayList objBuilds = getSpeciesForExperiment(objSelectedExperiment);
            if(objBuilds.size() < 1){
                objBuilds = objSelectedExperiment.getSpecies();
            }
            // The experiment's current build is passed to the dialog together with the species
            // choices.
            GenomeBuildSelectorDlg dlg = new GenomeBuildSelectorDlg((String[]) objBuilds.toArray(new String[]{}), objSelectedExperiment.getGenomeBuild());
            if(blnForceSelection){
                // dispose the dialog on close when build selection is forced
                dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            }
            dlg.setVisible(true);
            
            // return if chose cancel in forced selection
            if(blnForceSelection && !dlg.isOkClicked()){
                return;
            }
            ArrayList list = new ArrayList();
            list.add(dlg.getSpecies());
            // The species list is replaced by a single entry, the chosen species.
            objSelectedExperiment.setSpecies(list);
            objSelectedExperiment.setGenomeBuild(dlg.getGenomeBuild());
        }
    }

    /**
     * Returns a list of species from the designs used in the given experiment
     * @return ArrayList
     */
    public static ArrayList<String> getSpeciesForExperiment(Experiment objSelectedExperiment) {
        try {
            // The Hashtable serves only to remove duplicates, so the returned order follows its
            // key set, not the order of the designs. Any exception during the lookups gives an
            // empty list.
            String[] aDesignIds = objSelectedExperiment.getDesignIds();
            Hashtable htDesignNames = new Hashtable();

            for (int iCount = 0; iCount < aDesignIds.length; iCount++) {
                String strSpecies = WorkSpace.getInstance().getDesigns().getDesignById(aDesignIds[iCount]).getAttribute("species");
                // Only null and N/A are filtered out; an empty species string is kept here.
                if(null != strSpecies && !NA.equalsIgnoreCase(strSpecies.trim())){
                    htDesignNames.put(strSpecies, strSpecies);
                }
            }

            return new ArrayList(htDesignNames.keySet());
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * Returns a list of genome builds from the designs used in the given
     * experiment
     * 
     * @return ArrayList
     */
    public static ArrayList<String> getBuildsForExperiment(Experiment objSelectedExperiment) {
        try {
            // Same walk as the species version, but the value collected is each design's build.
            String[] aDesignIds = objSelectedExperiment.getDesignIds();
            Hashtable htDesignNames = new Hashtable();

            for (int iCount = 0; iCount < aDesignIds.length; iCount++) {
                String strSpecies = WorkSpace.getInstance().getDesigns().getDesignById(aDesignIds[iCount]).getGenomeBuild();
                // The variable holds a build. It must also pass build validation, so invalid
                // builds never count toward the single-build shortcut.
                if(null != strSpecies && !NA.equalsIgnoreCase(strSpecies.trim()) && CGHUtil.isValidGenomeBuild(strSpecies.trim())){
                    htDesignNames.put(strSpecies, strSpecies);
                }
            }

            return new ArrayList(htDesignNames.keySet());
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * Adds the lengths of every chromosome of the build that is not in arrExclude; a null
     * arrExclude includes all of them. On an exception the sum so far is logged and returned.
     */
    public static double getTotalLengthOfGenome(String strBuild, ArrayList<String> arrExclude) {
        double dbl = 0.0;

        try {
            // An unknown build giving a null array yields 0.0.
            String[] szChr = GenomeBuild.getAllChromosomes(strBuild);
            if(szChr != null){
                for (int iRow = 0; iRow < szChr.length; iRow++) {
                    if (arrExclude == null || arrExclude.indexOf(szChr[iRow]) == -1) {
                        double dblLen = getLengthForChr(strBuild, szChr[iRow]);
                        dbl += dblLen;
                    }
                }
            }
        } catch (Exception ex) {
            objLogger.error("Could not getTotalLengthOfGenome for the genomebuild " + strBuild);
            objLogger.error(new CGHException(1000, ex));

        }
        return dbl;
    }

    public static double getLengthForChr(String strBuild, String strChr) {
        try {
            GenomeBuild objGenomeBuild = GenomeBuild.getGenomeBuild(strBuild, strChr);
            // For example, a min of 0 and a max of 100 give 99, while equal min and max give -1,
            // which is clamped to 0.
            double dbl = objGenomeBuild.getMaxChr() - objGenomeBuild.getMinChr() - 1.0;
            return dbl > 0 ? dbl : 0;
        } catch (Exception ex) {
            objLogger.error("Could not getLengthForChr for the genomebuild " + strBuild + " Chromosome:" + strChr);
            objLogger.error(new CGHException(1000, ex));
        }
        // Any lookup failure counts this chromosome as zero length.
        return 0.0;
    }

	// --- members moved from the 002_com copy, which its callers use ---
	private static SoftHashMap genomeBuildLengthMap;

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
			// Created on the first call. It is static, so all callers share it.
			if(null == genomeBuildLengthMap) {
				genomeBuildLengthMap = new SoftHashMap(0);
			}
			// The cache key is the genome name together with the availableChrms list, so each
			// list gets its own cached total.
			String cacheKey = genomeName + "|" + availableChrms;
			// The key uses the list's string form, for example "B|[1, 2]", and a null list gives
			// "B|null". Lists with the same chromosomes in another order are cached separately.
			Object valObj = genomeBuildLengthMap.get(cacheKey);
			if(null == valObj) {
				String allChromosomes[] = GenomeBuild.getAllChromosomes(genomeName);
				if (allChromosomes != null) {
					for (int i = 0; i < allChromosomes.length; i++) {
						// Here the list names chromosomes to keep, the opposite of arrExclude
						// above; null means keep all.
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
				// Zero totals are cached too, so an unknown build keeps returning 0 without
				// another lookup. The value is stored as a boxed Double.
				genomeBuildLengthMap.put(cacheKey, lengthOfGenome);
			} else {
				lengthOfGenome = (Double)valObj;
			}
		} catch (Exception e) {
			// A failure leaves the partial sum uncached and returns it.
			objLogger
					.error("Could not getTotalLengthOfGenome for the genomebuild "
							+ genomeName);
			objLogger.error(new CGHException(
					1000, e));
		}
		// Logged at info level on every call, hit or miss.
		objLogger.info("Total Size of Genome (" + genomeName + "): " + lengthOfGenome);
		return lengthOfGenome;
	}
}
