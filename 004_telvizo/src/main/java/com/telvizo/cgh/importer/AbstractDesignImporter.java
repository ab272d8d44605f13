package com.telvizo.cgh.importer;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.exception.CGHException;

import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Common state and code of the design importers: the values read from the design file, the
 * replicate indexes, the non-unique probes, the spike-in features and the chromosome check.
 * Subclasses open the file, read its identifier and write its annotations into a pipe.
 */
public abstract class AbstractDesignImporter implements IDesignImporter {

	private static Logger objLogger = Logger.getLogger(AbstractDesignImporter.class.getName());

	/** name of the design file along with its entire path */
	protected String fileName;

	/** design type: "cgh", "chip", "CH3", "expression", ... */
	protected String arrayType;

	/** identifier (AMADID) of the design */
	protected String amdid;

	protected String genomeBuild;

	protected String species;

	protected int noOfFeatures;

	/** chromosome -> probe name -> rows of the probe on that chromosome */
	protected HashMap<String, LinkedHashMap<String, ArrayList<Integer>>> replicatesMap;

	/** chromosome -> gene name -> rows of the gene on that chromosome */
	protected HashMap<String, LinkedHashMap<String, ArrayList<Integer>>> replicateGenesMap;

	/**
	 * Empty by default, so loops over the spike-in names need no null check.
	 */
	protected String[] spikinProbeNames = new String[0];

	protected ArrayList<Integer> spikinFeatures;

	protected NonUniqueProbes probes = new NonUniqueProbes();

	/** chromosomes of the genome build, loaded by loadValidChr */
	protected String[] validChrList;

	/** whether loadValidChr has run, so an unknown build is not looked up again for every probe */
	private boolean validChrLoaded = false;

	public AbstractDesignImporter() {
		super();
	}

	/**
	 * Reads every annotation column of the design file into the pipe.
	 */
	public void readAllAnnotations(PipedOutputStream pos) {
		readAnnotations(null, pos);
	}

	public int getNoOfFeatures() {
		return noOfFeatures;
	}

	public HashMap<String, ArrayList<ArrayList<Integer>>> getReplicatesIndexes() {
		// Built afresh at each call from the recorded rows.
		return toIndexes(replicatesMap);
	}

	public HashMap<String, ArrayList<ArrayList<Integer>>> getReplicateGenesIndexes() {
		return toIndexes(replicateGenesMap);
	}

	/**
	 * Per chromosome, the row lists of the names in the order they were first found.
	 */
	private HashMap<String, ArrayList<ArrayList<Integer>>> toIndexes(
			HashMap<String, LinkedHashMap<String, ArrayList<Integer>>> map) {
		HashMap<String, ArrayList<ArrayList<Integer>>> retVals = new HashMap<String, ArrayList<ArrayList<Integer>>>();
		// Nothing recorded yet gives an empty map, not null.
		if (map == null) {
			return retVals;
		}
		Set<String> chrs = map.keySet();
		for (String chrKey : chrs) {
			// The lists keep the order in which names were first found: on chr1, probe A at row 3,
			// B at 5 and A at 9 give [[3,9],[5]].
			retVals.put(chrKey, new ArrayList<ArrayList<Integer>>(map.get(chrKey).values()));
		}
		return retVals;
	}

	public NonUniqueProbes getNonUniqueProbeSet() {
		return probes;
	}

	/**
	 * Records that the probe rName is on row index of chromosome chr.
	 */
	public void findReplicates(String rName, int index, String chr) {
		if (replicatesMap == null) {
			replicatesMap = new HashMap<String, LinkedHashMap<String, ArrayList<Integer>>>();
		}
		addIndex(replicatesMap, rName, index, chr);
	}

	/**
	 * Records that the gene geneName is on row index of chromosome chr.
	 */
	public void findReplicateGeness(String geneName, int index, String chr) {
		if (replicateGenesMap == null) {
			replicateGenesMap = new HashMap<String, LinkedHashMap<String, ArrayList<Integer>>>();
		}
		addIndex(replicateGenesMap, geneName, index, chr);
	}

	private void addIndex(HashMap<String, LinkedHashMap<String, ArrayList<Integer>>> map, String name,
			int index, String chr) {
		LinkedHashMap<String, ArrayList<Integer>> vals = map.get(chr);
		if (vals == null) {
			vals = new LinkedHashMap<String, ArrayList<Integer>>();
			map.put(chr, vals);
		}
		ArrayList<Integer> rows = vals.get(name);
		if (rows == null) {
			rows = new ArrayList<Integer>();
			vals.put(name, rows);
		}
		// A row recorded twice for the same name is kept twice.
		rows.add(index);
	}

	public String getDesignType() {
		return arrayType;
	}

	public String getGenomeBuild() {
		return genomeBuild;
	}

	/**
	 * Loads the chromosomes of the genome build that validChr checks names against.
	 */
	public void loadValidChr(String genomeBuild) throws CGHException {
		// The flag is set before the lookup, so a build that fails to load is not looked up again;
		// validChrList then keeps its earlier value.
		validChrLoaded = true;
		try {
			validChrList = GenomeBuild.getAllChromosomes(genomeBuild);
		} catch (IncompleteImportException e) {
			// The error code of the import failure is kept in the wrapping exception.
			throw new CGHException(e.getErrorCode(), e);
		}
	}

	/**
	 * True if chr is one of the chromosomes loaded by loadValidChr (case ignored); when
	 * loadValidChr has not run yet, the chromosomes of the given genome build are loaded first.
	 */
	protected boolean validChr(String chr, String genomeBuild) {
		// Only the build given on the first call counts; a different build given later is ignored
		// unless loadValidChr is called again.
		if (!validChrLoaded) {
			try {
				loadValidChr(genomeBuild);
			} catch (CGHException e) {
				// A failed load is only logged; with no list loaded every chromosome is then
				// invalid.
				objLogger.error("Genome build set was : " + genomeBuild, e);
			}
		}
		if (chr == null || validChrList == null) {
			return false;
		}
		for (int i = 0; i < validChrList.length; i++) {
			// Case is ignored, so "CHR1" matches "chr1".
			if (chr.equalsIgnoreCase(validChrList[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The ControlByte column value of a probe, as ProbeDesign works it out from its control type
	 * and name.
	 */
	protected String getControlByteValue(String controlType, String probeName) {
		ProbeDesign pd = new ProbeDesign();
		pd.setProbeName(probeName);
		pd.setControlType(controlType);
		return String.valueOf(pd.getControlByte());
	}

	public ArrayList<Integer> getSpikinFeatures() {
		// Created on first use and handed out live, so callers add to it directly.
		if (spikinFeatures == null) {
			spikinFeatures = new ArrayList<Integer>();
		}
		return spikinFeatures;
	}

	public void setSpikinProbeNames(String[] probeNames) {
		// Kept as given; a null replaces the empty default.
		spikinProbeNames = probeNames;
	}

	public String getSpecies() {
		return species;
	}

	/**
	 * Compares two "chr:start-stop" locations: those without a valid chromosome (control probes)
	 * first, then chromosomes 1, 2, ... in numeric order, X, Y, the other chromosomes by name, and
	 * within a chromosome by start, so that the rows of each chromosome lie together.
	 */
	protected int compareLocations(String loc1, String loc2) {
		String chr1 = locationChr(loc1);
		String chr2 = locationChr(loc2);
		int rank1 = chrRank(chr1);
		int rank2 = chrRank(chr2);
		if (rank1 != rank2) {
			// Ranks: 0 for no valid chromosome, the number for numbered ones, then X, Y and the
			// rest. "chr2:100-200" sorts before "chr10:5-50" because 2 < 10, although "chr10" is
			// first by name.
			return rank1 < rank2 ? -1 : 1;
		}
		// Two locations without a valid chromosome compare equal, leaving their order to the sort.
		if (chr1 == null || chr2 == null) {
			return 0;
		}
		// Equal ranks with different names, such as "chr1" and "1", or two unnumbered chromosomes,
		// are ordered by name.
		int byName = chr1.compareTo(chr2);
		if (byName != 0) {
			return byName;
		}
		long start1 = locationStart(loc1);
		long start2 = locationStart(loc2);
		// Compared rather than subtracted, so large starts cannot overflow the int result.
		return start1 < start2 ? -1 : (start1 == start2 ? 0 : 1);
	}

	/* the chromosome of a "chr:start-stop" location, or null if it has none that is valid */
	private String locationChr(String loc) {
		if (loc == null) {
			return null;
		}
		int colonIndex = loc.indexOf(":");
		int hyphenIndex = loc.indexOf("-");
		// Both a colon and a hyphen must be present; the hyphen may be anywhere in the string.
		if (colonIndex == -1 || hyphenIndex == -1) {
			return null;
		}
		String chr = loc.substring(0, colonIndex);
		// The first call may load the chromosomes of the design's genome build.
		return validChr(chr, getGenomeBuild()) ? chr : null;
	}

	private long locationStart(String loc) {
		int colonIndex = loc.indexOf(":");
		int hyphenIndex = loc.indexOf("-");
		try {
			// "chr1:1000-2000" gives 1000; a start that cannot be read, or a hyphen before the
			// colon, gives 0, which sorts first within its chromosome.
			return Long.parseLong(loc.substring(colonIndex + 1, hyphenIndex).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private int chrRank(String chr) {
		if (chr == null) {
			return 0;
		}
		// The "chr" prefix is stripped whatever its case: "chrX" gives "X", while "7" stays "7".
		String name = chr.toLowerCase().startsWith("chr") ? chr.substring(3) : chr;
		if (name.equalsIgnoreCase("X")) {
			return 9998;
		}
		if (name.equalsIgnoreCase("Y")) {
			return 9999;
		}
		try {
			// Numbered chromosomes rank by value, so 2 comes before 10.
			return Integer.parseInt(name);
		} catch (NumberFormatException e) {
			// All other names share one rank and are then ordered by name.
			return 10000;
		}
	}

	/**
	 * Orders the reporter elements of a CGH or ChIP GEML design by the location in the
	 * systematic_name of their gene.
	 */
	protected class CGHChromosomeComparator implements Comparator<Element> {

		public int compare(Element reporter1, Element reporter2) {
			return compareLocations(systematicName(reporter1), systematicName(reporter2));
		}

		private String systematicName(Element reporter) {
			Element gene = reporter.getChild("gene");
			// A reporter without a gene has no location and sorts with the control probes.
			return gene == null ? null : gene.getAttributeValue("systematic_name");
		}
	}

	/**
	 * Orders the reporter elements of an expression GEML design by the chr_coord value of their
	 * gene.
	 */
	protected class ExpressionChromosomeComparator implements Comparator<Element> {

		public int compare(Element reporter1, Element reporter2) {
			return compareLocations(chrCoord(reporter1), chrCoord(reporter2));
		}

		private String chrCoord(Element reporter) {
			Element gene = reporter.getChild("gene");
			if (gene == null) {
				return null;
			}
			String chrCoord = null;
			for (Iterator it = gene.getChildren("other").iterator(); it.hasNext();) {
				Element other = (Element) it.next();
				// When a gene has several chr_coord entries, the last one wins.
				if ("chr_coord".equals(other.getAttributeValue("name"))) {
					chrCoord = other.getAttributeValue("value");
				}
			}
			return chrCoord;
		}
	}
}
