package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Utility class holding the genome builds per species, as provided by the
 * persistence layer
 */
public class GenomeBuildReader {

	/** Holds the object instance of the Logger */
	private static final Logger logger = 
		Logger.getLogger(GenomeBuildReader.class.getName());

	/** Specifies the Species node name */
	public static final String SPECIES_NODE = "species";

	/** Specifies the Genome build node prefix */
	public static final String GENOME_BUILD_NODE = "genome_build";

	/** Data structure to hold the species and their genome builds */
	private Hashtable<String, ArrayList<String>> speciesData = AbstractPersistenceType.getInstance().getGenomeBuilds(); 

	/**
	 * Default constructor
	 */
	public GenomeBuildReader() {

	}

	/**
	 * Method to return the array of genome builds for a species
	 * 
	 * @param species
	 *            Species name
	 * @return array of genome builds
	 */
	public String[] getAllBuilds(String species) {
		String[] builds = new String[0];
		if (null != species) {
			// Species match ignoring case here, unlike getAllBuildsAsList, which needs an exact
			// key.
			Enumeration enumSpecies = speciesData.keys();
			if (enumSpecies != null) {
				while (enumSpecies.hasMoreElements()) {
					String speciesName = (String) enumSpecies.nextElement();
					if (species.equalsIgnoreCase(speciesName)) {
						// Returns a copy, so changing the array leaves the stored list as it was.
						builds = (speciesData.get(speciesName))
								.toArray(new String[] {});
						break;
					}
				}
			}
		}
		return builds;
	}

	/**
	 * Method to return the list of genome builds for a species
	 * 
	 * @param species
	 *            Species name
	 * @return ArrayList - of genome builds
	 */
	public ArrayList getAllBuildsAsList(String species) {
		// Exact, case-sensitive lookup. Returns the live list, so changes show up in the reader,
		// and null for an unknown species.
		return speciesData.get(species);
	}

	/**
	 * Method to get genome builds for all the species
	 * 
	 * @return array of genome builds
	 */
	public String[] getAllGenomeBuilds() {
		ArrayList holdAllGenomeBuilds = new ArrayList();
		Enumeration enumSpecies = speciesData.keys();
		while (enumSpecies.hasMoreElements()) {
			String speciesName = (String) enumSpecies.nextElement();
			ArrayList builds = speciesData.get(speciesName);
			for (int i = 0; i < builds.size(); i++) {
				holdAllGenomeBuilds.add((String) builds.get(i));
			}
		}
		// Builds appear once per species that lists them, so a build shared by two species appears
		// twice. Hashtable order is unspecified.
		return (String[]) holdAllGenomeBuilds.toArray(new String[] {});
	}

	/**
	 * Method to return the list of species
	 * 
	 * @return array of species
	 */
	public String[] getAllSpecies() {
		return speciesData.keySet().toArray(new String[] {});
	}
	
	/**
     * Returns the species that contains the given genome build
     * 
     * @return -> SpecieName, or null if no species contains it
     * 
     */
    public String getSpecieName(String genomeName) {
        Enumeration enumSpecies = speciesData.keys();
        while (enumSpecies.hasMoreElements()) {
            String species = (String) enumSpecies.nextElement();
            ArrayList speciesSet = speciesData.get(species);
            for (int i = 0; i < speciesSet.size(); i++) {
                // Compares exactly, and genomeName must not be null. The first species found wins
                // if a build belongs to several.
                if (genomeName.equals(speciesSet.get(i))) {
                    return species;
                    }
                }
            }
            return null;
        } 

	/**
	 * Prints all species and their genome builds
	 */
	public void print() {
		Enumeration enumSpecies = speciesData.keys();
		while (enumSpecies.hasMoreElements()) {
			String species = (String) enumSpecies.nextElement();
			System.out.println("+" + species);
			ArrayList speciesSet = speciesData.get(species);
			for (int i = 0; i < speciesSet.size(); i++) {
				System.out.println("\t-" + (String) speciesSet.get(i));
			}
		}
	}

	/**
	 * Adds a genome build to the genome builds reader
	 * 
	 * @param genomeBuild
	 *            the genome build to add
	 */
	public void addGenomeBuild(GenomeBuild genomeBuild) {
		if (null == genomeBuild || null == genomeBuild.getSpecies()) {
			return;
		}

		String desiredSpecies = genomeBuild.getSpecies();

		// Keys are case-sensitive here, so "Human" and "human" would be kept as two species even
		// though the lookups above treat them as one.
		if (!speciesData.containsKey(desiredSpecies)) {
			speciesData.put(desiredSpecies, new ArrayList());
		}

		ArrayList speciesList = speciesData.get(desiredSpecies);
		String desiredBuild = genomeBuild.getBuildName();

		// Keeps each species' list free of duplicates and sorted after every insert. A null build
		// name is sorted too, which throws.
		if (!speciesList.contains(desiredBuild)) {
			speciesList.add(desiredBuild);
			// The list is changed in place; the put below stores the same object again.
			Collections.sort(speciesList);
			speciesData.put(desiredSpecies, speciesList);
		}
	}
	
	/**
	 * To check if the given specie exist in this Reader or not
	 * @param species
	 * @return true or false
	 */
	public boolean specieExists(String species) {
		if(null == species) {
			return false;
		}
		Enumeration enumSpecies = speciesData.keys();
		if (enumSpecies != null) {
			while (enumSpecies.hasMoreElements()) {
				String speciesName = (String) enumSpecies.nextElement();
				if (species.equalsIgnoreCase(speciesName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Prints the content of the reader
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		new GenomeBuildReader().print();
	}

}
