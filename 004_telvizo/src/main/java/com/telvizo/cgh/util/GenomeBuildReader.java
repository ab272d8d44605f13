/*
 * Keeps, for each species name, a sorted list of genome build names, handed at construction to the
 * persistence layer with the path to genomeBuilds.xml. Lookups scan this map, some ignoring
 * species case; addGenomeBuild changes only memory, and update writes the whole map back to the
 * same file. The written XML has a root element with one species element per key, holding a
 * genome_build child for each build.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Keeps the genome builds of each species, as stored in genomeBuilds.xml.
 */
public class GenomeBuildReader {

    private static final Logger logger = Logger.getLogger(GenomeBuildReader.class);

    /**
     * The data directory property is joined directly to the file name, so its value must end with
     * a path separator.
     */
    private static final String FILE_NAME = CGHUtil.getProperty(
        "CGHDataDirectory") + "genomeBuilds.xml";
    public static final String SPECIES_NODE = "species";
    public static final String GENOME_BUILD_NODE = "genome_build";

    /**
     * A Hashtable enumerates keys in no defined order, so species order in getAllSpecies,
     * getAllGenomeBuilds and the written file is not fixed.
     */
    private Hashtable<String, ArrayList<String>> speciesData =
        new Hashtable<String, ArrayList<String>>();


    public GenomeBuildReader() {
        AbstractPersistenceType.getInstance()
            .getGenomeBuilds(FILE_NAME, speciesData);
    }


    /**
     * Matches species ignoring case, so "HUMAN" finds the key "Human"; null or unknown species
     * give an empty array, never null.
     */
    public String[] getAllBuilds(String specificSpecie) {
        String[] builds = new String[0];
        Enumeration species;
        String specie;

        if (null != specificSpecie) {
            species = speciesData.keys();
            if (species != null) {
                while (species.hasMoreElements()) {
                    specie = (String) species.nextElement();
                    if (specificSpecie.equalsIgnoreCase(specie)) {
                        builds = speciesData.get(specie)
                            .toArray(new String[0]);
                        break;
                    }
                }
            }
        }

        return builds;
    }


    /**
     * Matches case exactly and returns the stored list itself, or null when the species is absent;
     * changes to it change this reader's data.
     */
    public ArrayList getAllBuildsAsList(String specificSpecie) {
        return speciesData.get(specificSpecie);
    }


    /**
     * Joins every species' list, so a build name held by two species appears twice.
     */
    public String[] getAllGenomeBuilds() {
        ArrayList<String> allBuilds = new ArrayList<String>();
        ArrayList<String> specieBuilds;

        Enumeration species = speciesData.keys();
        String sp, build;

        while (species.hasMoreElements()) {
            sp = (String) species.nextElement();
            specieBuilds = speciesData.get(sp);

            for (int i = 0; i < specieBuilds.size(); i++) {
                build = specieBuilds.get(i);
                allBuilds.add(build);
            }
        }
        return allBuilds.toArray(new String[0]);
    }


    public String[] getAllSpecies() {
        return speciesData.keySet()
            .toArray(new String[0]);
    }


    /**
     * Returns the first species, in enumeration order, whose list holds the exact name, or null if
     * none does; a null argument throws NullPointerException.
     */
    public String getSpecieName(String BuildName) {
        Enumeration species = speciesData.keys();
        String sp, build;

        while (species.hasMoreElements()) {
            sp = (String) species.nextElement();
            ArrayList<String> specieBuilds = speciesData.get(sp);

            for (int i = 0; i < specieBuilds.size(); i++) {
                build = specieBuilds.get(i);
                if (BuildName.equals(build)) return sp;
            }
        }
        return null;
    }


    public void print() {
        Enumeration species = speciesData.keys();

        String sp;

        while (species.hasMoreElements()) {
            sp = (String) species.nextElement();
            System.out.println("+" + sp);
            ArrayList<String> specieBuilds = speciesData.get(sp);
            for (int i = 0; i < specieBuilds.size(); i++) {
                System.out.println("\t-" + specieBuilds.get(i));
            }
        }
    }


    /**
     * Species keys are case-sensitive here, so "human" and "Human" become separate entries.
     */
    public void addGenomeBuild(GenomeBuild genomeBuild) {

        if (null == genomeBuild || null == genomeBuild.getSpecies()) {
            return;
        }

        String specie = genomeBuild.getSpecies();

        if (!speciesData.containsKey(specie)) {
            speciesData.put(specie, new ArrayList<String>());
        }

        ArrayList<String> genomeBuilds = speciesData.get(specie);

        String build = genomeBuild.getBuildName();

        // Duplicates are skipped; each added build re-sorts the list, so adding "hg18" to ["hg19"]
        // gives ["hg18", "hg19"].
        if (!genomeBuilds.contains(build)) {
            genomeBuilds.add(build);
            Collections.sort(genomeBuilds);
            speciesData.put(specie, genomeBuilds);
        }
    }


    /**
     * Until this runs, additions exist only in memory.
     */
    public void update() {
        writeFile(FILE_NAME);
    }


    private void writeFile(String fileName) {

        try {
            Enumeration species = speciesData.keys();
            String sp;
            Element root = new Element("root");

            while (species.hasMoreElements()) {
                sp = (String) species.nextElement();
                ArrayList<String> specieBuilds = speciesData.get(sp);
                Element specieElement = new Element(SPECIES_NODE);
                specieElement.setAttribute("name", sp);
                for (int i = 0; i < specieBuilds.size(); i++) {
                    String build = specieBuilds.get(i);
                    Element buildElement = new Element(GENOME_BUILD_NODE);
                    buildElement.setText(build);
                    specieElement.addContent(buildElement);
                }
                root.addContent(specieElement);
            }

            Format formatter = Format.getPrettyFormat();
            XMLOutputter outputter = new XMLOutputter(formatter);
            // FileWriter replaces any existing file content; the document is written with pretty
            // formatting.
            FileWriter fileWriter = new FileWriter(fileName);
            outputter.output(root, fileWriter);
            fileWriter.close();

        } catch (IOException ioException) {
            logger.fatal("IO Exception occured while writing the genome build file.\n"
                + "Please check the write access permission for following file:\n" + fileName,
                new CGHException(
                    9999, ioException));
        } catch (Exception exception) {
            logger.fatal("Exception occured while writing the genome build file." + fileName,
                new CGHException(9999, exception));
        }
    }


    /**
     * Matches ignoring case, unlike getAllBuildsAsList, so it can return true where that method
     * returns null.
     */
    public boolean specieExists(String specie) {
        if (null == specie) {
            return false;
        }
        Enumeration species = speciesData.keys();

        if (species != null) {
            while (species.hasMoreElements()) {
                if (specie.equalsIgnoreCase((String) species.nextElement())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Prints each species after "+" and each of its builds on its own line after a tab and "-".
     */
    public static void main(String[] args) {
        new GenomeBuildReader().print();
    }
}
