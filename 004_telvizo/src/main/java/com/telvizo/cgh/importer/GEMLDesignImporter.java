/*
 * Parses a GEML design file with JDOM and streams its reporter annotations as tab-separated text
 * into a pipe for another component to read. openFile must run first, because it builds the
 * document and sets the root element that readIdentifier and the writer thread use. readIdentifier
 * caches the AMADID, the array type and the genome build, and the array type then decides how
 * readAnnotations sorts and formats each reporter row. While writing rows, the writer thread also
 * records spike-in feature numbers, replicate data and non-unique probe positions in inherited
 * state.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is responsible for parsing a GEML Design File and writing its
 * annotations into a pipe which can be read by other components.
 * 
 */
@Deprecated
public class GEMLDesignImporter extends AbstractDesignImporter {

	/**
	 * Attribute values that begin with this text are treated the same as missing ones and are
	 * written as the "#" placeholder.
	 */
	private static final String NULL = "null";
	private static final String EMPTY_STRING = "";
	private static final String OTHER = "other";
	private static final String ACCESSIONS = "accessions";
	private static final String DESCRIPTION = "description";

	/**
	 * Placeholder written in place of a missing or empty gene name, description or accession.
	 */
	private static final String HASH = "#";
	private static final String HYPHEN = "-";
	private static final String COLON = ":";
	private static final String PIPE = "|";

	private static final String SYSTEMATIC_NAME = "systematic_name";
	private static final String PRIMARY_NAME = "primary_name";
	private static final String GENE = "gene";

	private static final String NEW_LINE = "\n";
	private static final String TAB = "\t";

	protected static final String DOLLOR = "$";


    /**
     * log4j logger used for logging messages.
     */
    static  Logger objLogger =
    Logger.getLogger(GEMLDesignImporter.class.getName());
    
    /**
     * Set only by a successful openFile and read by readIdentifier and the writer thread, so it
     * stays null until a file has been parsed.
     */
    Element root = null; // Root element of the GEML file

     /**
     * 
     * Constructor uses AbstractDesignImporter code.
     */
    public GEMLDesignImporter() {
	// Clears the inherited state; the empty spike-in array means isSpikinProbe matches no probe
	// until names are assigned.
	super();
	fileName = null;
	arrayType = null;
	amdid = null;
	replicatesMap = null;
	spikinProbeNames = new String[0];
    }

    /**
     * Opens and parses the file and reads the species and the number of
     * features from it.
     * 
     * @param fileName
     *            name of the file along with its entire path
     * @throws CGHException
     */
    @Override
    public void openFile(String fileName) throws CGHException {
	objLogger.debug(CGHUtil.getDebugMsg(1130,
		"openFile"));
	Document doc = null;
	SAXBuilder sb = new SAXBuilder();
	// External general entities are not resolved
	sb.setFeature("http://xml.org/sax/features/external-general-entities",
		false);
	// Any system id containing "GEMLPattern.dtd" is served from the local path in the
	// GEMLPATERN_DTD property, defaulting to config/GEMLPattern.dtd. Every other id resolves to
	// empty content, so nothing else is fetched.
	sb.setEntityResolver(new EntityResolver() {

	    @Override
	    public InputSource resolveEntity(String publicId, String systemId)
		    throws SAXException, IOException {

		if (systemId.indexOf("GEMLPattern.dtd") != -1) {
		    String strPath = CGHUtil.getProperty(
			    "GEMLPATERN_DTD",
			    "config/GEMLPattern.dtd");
		    return new InputSource(new File(strPath).getAbsolutePath());
		} else {
		    return new InputSource(new StringReader(EMPTY_STRING));
		}
	    }
	});
	File gemlFile = null;
	InputStream stream = null;
	// Build XML Document
	try {
	    gemlFile = new File(fileName);
	    stream = new FileInputStream(gemlFile);
	    doc = sb.build(stream);
	} catch (JDOMException jdome) {
	    objLogger
		    .fatal(CGHUtil.getDebugMsg(1010,
			    "JDOM Error in opening XML: " + jdome));

	    throw new CGHException(6016,
		    jdome);
	} catch (IOException ioe) {
	    objLogger
		    .fatal(CGHUtil.getDebugMsg(1010,
			    "IO Error in opening XML: " + ioe));
	    throw new CGHException(6016, ioe);
	}
	// doc is non-null here because both parse failures throw before this line.
	root = doc.getRootElement();
	try {
	    // A missing pattern element makes getChild return null, and the resulting
	    // NullPointerException is wrapped as error 6017. noOfFeatures counts only direct reporter
	    // children of pattern, whereas readAnnotations collects reporters at any depth.
	    species = root.getChild("pattern").getAttributeValue(
		    "species_database");
	    noOfFeatures = root.getChild("pattern").getChildren("reporter")
		    .size();
	} catch (Exception e) {
	    throw new CGHException(6017, e);
	}
	// Stored only after parsing succeeds, so a failed call leaves any earlier value in place.
	this.fileName = fileName;
	objLogger.debug(CGHUtil.getDebugMsg(1131,
		"openFile"));

    }

    /**
     * Reads the identifier specific to design file and caches it locally.
     * 
     * @return String representing the identifier
     */
    @Override
    public String readIdentifier() throws CGHException {
	objLogger.debug(CGHUtil.getDebugMsg(1130,
		"readIdentifier"));

	Element pattern = null;
	Element other = null;

	// Without a parsed file this returns the cached amdid, which is null after construction,
	// rather than throwing.
	if (root == null) {
	    objLogger
		    .fatal(CGHUtil
			    .getDebugMsg(1010,
				    "root Element is null. File not Initialised properly."));
	    objLogger.debug(CGHUtil.getDebugMsg(
		    1131, "readIdentifier"));
	    return amdid;
	}

	ElementFilter elementFilter = new ElementFilter(OTHER);
	pattern = root.getChild("pattern");
	if (pattern == null)
	    throw new CGHException(6017);
	// getDescendants walks every level beneath pattern, so "other" elements nested inside
	// reporters are also examined.
	Iterator iter = pattern.getDescendants(elementFilter);
	String tempName;
	if (iter != null && elementFilter != null)
	    while (iter.hasNext()) {

		other = (Element) (iter.next());
		tempName = (other.getAttributeValue("name"));

		// The loop stops early once all three values are known; until then a later element with
		// the same name overwrites the earlier value.
		if (tempName.equals("array_design_type")) {
		    arrayType = other.getAttributeValue("value");
		    if (amdid != null && genomeBuild != null)
			break;
		} else if (tempName.equals("AMADID")) {
		    amdid = other.getAttributeValue("value");
		    if (arrayType != null && genomeBuild != null)
			break;
		} else if (tempName.equals("genomic_build")) {
		    genomeBuild = other.getAttributeValue("value");
		    if (arrayType != null && amdid != null)
			break;
		}
	    }

	else {
	    objLogger.fatal(CGHUtil.getDebugMsg(1010,
		    "AMDID# not found. Check file."));
	    throw new CGHException(6017);
	}

	// A missing or blank AMADID is reported as error 6018 after the scan.
	if (amdid == null || amdid.trim().length() == 0)
	    throw new CGHException(6018);
	// Normalises the array type so that absent or blank becomes "expression", any case of "CGH"
	// becomes "cgh", and "LA" or "chip" becomes "chip". Other values are kept as they are and fall
	// to the expression path in readAnnotations, which selects the CGH path only for cgh, LA or
	// chip.
	if (arrayType == null || arrayType.trim().length() == 0
		|| arrayType.equalsIgnoreCase("expression")) {
	    arrayType = "expression";
	} else if (arrayType.equalsIgnoreCase("cgh")) {
	    arrayType = "cgh";
	} else if (arrayType.equalsIgnoreCase("chip")
		|| arrayType.equalsIgnoreCase("LA")) {
	    arrayType = "chip";
	}

	return amdid;
    }

    /**
     * Reads annotations specific to design file. This method is creating a new
     * thread which sorts the data and some more pre-processing and finally
     * writes the sorted data back to the connected pipe.
     * 
     * @param keyTuples
     *            not used
     * @param pipe
     *            {@link PipedOutputStream} for piping the data into it.
     */
    @Override
    public void readAnnotations(
	    String[] keyTuples, final PipedOutputStream pipe) {

	objLogger.debug(CGHUtil.getDebugMsg(1130,
		"readAnnotations"));

	final String fileName = this.fileName;
	// Reset on each call and filled by the writer thread as rows are written, so its contents are
	// complete only after that thread finishes.
	spikinFeatures = new ArrayList<Integer>();

	// A PipedOutputStream blocks once its buffer is full until the reader drains it, so writing
	// runs on its own thread and the caller is free to read the connected input side.
	Thread annotsWriter = new Thread(new Runnable() {

	    @Override
	    public void run() {
		objLogger.debug(CGHUtil.getDebugMsg(
			1130, "readAnnotations.run"));

		try {
		    ElementFilter elementFilter = new ElementFilter("reporter");
		    Iterator lists = root.getChild("pattern").getDescendants(
			    elementFilter);
		    // All reporters are collected into a list first, because the rows must be emitted in
		    // sorted order.
		    List<Element> reporters = new ArrayList<Element>();

		    while (lists.hasNext()) {
			Element reporter = (Element) (lists.next());
			try {

			    reporters.add(reporter);

			} catch (Exception e) {
			    objLogger
				    .fatal(CGHUtil.getDebugMsg(
					    1010,
					    "Error while adding to TreeSet: "
						    + e));
			}
		    }
		    // The list of reporter Elements is sorted below and then
		    // the details of each reporter are written to the pipe
		    BufferedOutputStream bufferedOut = new BufferedOutputStream(
			    pipe);
		    DataOutputStream out = new DataOutputStream(bufferedOut);

		    // Write the header to the output stream
		    String header = "FeatureNum\tProbeName\tChrName\tStart\tStop\tGeneName\tDescription\tAccession"
			    + "\tControlType\tControlByte\n";
		    out.writeBytes(header);
		    header = "0\t2\t2\t0\t0\t2\t2\t2\t2\t0\n";
		    out.writeBytes(header);
		    // Sorting the reporter elements.
		    // An invalid file makes the sort fail.
		    try {

			// CGH-type designs are sorted with the CGH comparator and every other type with the
			// expression comparator. In both cases rows for the same chromosome end up adjacent,
			// which the chromosome lines below depend on.
			if (arrayType != null
				&& (arrayType.equalsIgnoreCase("cgh")
					|| arrayType.equalsIgnoreCase("LA") || arrayType
					.equalsIgnoreCase("chip")))

			    Collections.sort(reporters,
				    new CGHChromosomeComparator());
			else {
			    Collections.sort(reporters,
				    new ExpressionChromosomeComparator());
			}

		    } catch (Exception e) {
			// Close the named pipe can throw an exception saying
			// that the other end is closed.
			out.close();
			bufferedOut.close();
			objLogger.fatal("Invalid file format");
			return;
		    }
		    Iterator setItr = reporters.iterator();
		    // Holds the last chromosome written. A chromosome-name line is emitted whenever it
		    // changes: rows on chr1, chr1 and chr2 produce a "chr1" line before the first row and
		    // a "chr2" line before the third.
		    String previousChrName = EMPTY_STRING;
		    String probName = EMPTY_STRING;
		    // Starts at -1 so the first counted row gets index 0. It is the row index passed to
		    // the replicate methods.
		    int counter = -1;

		    if (arrayType != null
			    && (arrayType.equalsIgnoreCase("cgh")
				    || arrayType.equalsIgnoreCase("LA") || arrayType
				    .equalsIgnoreCase("chip"))) {
			while (setItr.hasNext()) {

			    Element reporter = (Element) (setItr.next());

			    StringBuffer buffer = new StringBuffer();
			    // The feature number is written as text and also parsed as an int when the probe
			    // is a spike-in.
			    String number = reporter.getChild("feature")
				    .getAttributeValue("number");
			    buffer.append(number + TAB);
			    probName = (reporter.getAttributeValue("name"));
			    if (isSpikinProbe(probName)) {
				spikinFeatures.add(Integer.parseInt(number));
			    }
			    String geneName = null;
			    // When the reporter has no gene element, the NullPointerException is turned into
			    // the "#" placeholder.
			    try {
				geneName = reporter.getChild(GENE)
					.getAttributeValue(PRIMARY_NAME);
			    } catch (NullPointerException npe) {
				geneName = HASH;
			    }
			    buffer.append(probName + TAB);

			    String systematicName = null;

			    String chrName = null;

			    // Check for a gene element with a systematicName
			    if (reporter.getChild(GENE) != null
				    && reporter.getChild(GENE)
					    .getAttributeValue(
						    SYSTEMATIC_NAME) != null) {
				systematicName = reporter.getChild(GENE)
					.getAttributeValue(SYSTEMATIC_NAME);

				chrName = parseChrString(buffer, systematicName);

				/**
				 * 
				 * To add non-unique probes, find the
				 * probe_mapping string. if it exists and
				 * contains the "|" char then add the probe for
				 * each location.
				 **/
				List otherList = reporter.getChild(GENE)
						.getChildren(OTHER);
				Element otherElement = null;
				// Only the first probe_mappings element is used. Its value is split only when it
				// contains "|", so "chr1:100-160|chr5:200-260" registers two positions, while a
				// single mapping without a pipe registers none.
				if (otherList != null && otherList.size() != 0) {
				    for (Iterator nil = otherList.iterator(); nil
						    .hasNext();) {
					otherElement = (Element) (nil.next());
					if (otherElement.getAttributeValue("name") != null
						&& "probe_mappings"
							.equals(otherElement
								.getAttributeValue("name"))) {
					    String probe_mappings = otherElement
						    .getAttributeValue("value");
					    if (probe_mappings.indexOf(PIPE) != -1) {

						StringTokenizer tokens = new StringTokenizer(
							probe_mappings, PIPE);
						while (tokens.hasMoreTokens()) {
						    addNonUniqueProbe(probName,
							    tokens.nextToken());
						}
					    }
					    break;
					}

				    }
				}
			    } else {

				chrName = "ControlProbes";
				buffer.append(chrName + "\t0\t0\t");
			    }
			    buffer.append(geneName + TAB);
			    String description = null;
			    try {
				description = reporter.getChild(GENE)
					.getAttributeValue(DESCRIPTION);
				// An empty value, or one starting with "null", is sent to the same catch block as
				// a missing gene so that all three cases write "#".
				if (description.length() == 0
					|| description.startsWith(NULL)) {
				    throw new NullPointerException();
				}
				buffer.append(description + TAB);
			    } catch (NullPointerException npe) {
				buffer.append(HASH + TAB);
			    }

			    // Accessions
			    String accession = null;
			    try {
				List lstAcc = reporter.getChild(GENE)
						.getChildren(OTHER);
				Element elementAcc = null;
				// If several accessions elements exist, the last one wins.
				for (Iterator il = lstAcc.iterator(); il
						.hasNext();) {
				    elementAcc = (Element) (il.next());
				    if (elementAcc.getAttributeValue("name")
						    .equals(ACCESSIONS))
					accession = elementAcc
						.getAttributeValue("value");
				}
				if (accession == null || accession.length() == 0
					|| accession.startsWith(NULL)) {
				    throw new NullPointerException();
				}
				buffer.append(accession + TAB);;
			    } catch (NullPointerException npe) {
				buffer.append(HASH + TAB);
			    }

			    // A missing control_type becomes an empty string. The inherited
			    // getControlByteValue then derives the final column from it and the probe name.
			    String controlType = reporter
				    .getAttributeValue("control_type");
			    if (controlType == null)
				controlType = EMPTY_STRING;
			    buffer.append(controlType
				    + TAB
				    + getControlByteValue(controlType, probName));

			    if (!previousChrName.equals(chrName)) {
				out.write((chrName + NEW_LINE).getBytes());
			    }
			    previousChrName = chrName;

			    out
				    .writeBytes(buffer.toString()
					    + NEW_LINE);
			    // Control probes are written to the pipe but are not counted and take no part in
			    // replicate detection.
			    if(!chrName.equals("ControlProbes")) {
				    counter++;
				    findReplicates(probName, counter, chrName);
				    findReplicateGeness(geneName, counter, chrName);
			    }  
			}
		    } else {

			while (setItr.hasNext()) {
			    Element reporter = (Element) (setItr.next());
			    StringBuffer buffer = new StringBuffer();
			    buffer.append(reporter.getChild("feature")
				    .getAttributeValue("number") + TAB);
			    probName = (reporter.getAttributeValue("name"));
			    buffer.append(probName + TAB);

			    String chr_coord = null;
			    String co_ord = null;
			    String chrLine = null;
			    // Reporters without a chr_coord are skipped entirely: no row is written and the
			    // counter does not advance.
			    List lstChr = reporter.getChild(GENE).getChildren(
				    OTHER);
			    Iterator iter_chr = lstChr.iterator();
			    Element elementChr = null;
			    while (iter_chr.hasNext()) {
				elementChr = (Element) (iter_chr.next());
				if (elementChr.getAttributeValue("name").equals(
					"chr_coord"))
				    chr_coord = elementChr
					    .getAttributeValue("value");
			    }
			    if (chr_coord == null)
				continue;
			    // Expects "chr:start-stop". For "chr2:1500-1560", colonIndex is 4 and hyphenIndex
			    // is 9, which gives the columns "chr2", "1500" and "1560".
			    int colonIndex = chr_coord.indexOf(COLON);
			    int hyphenIndex = chr_coord.indexOf(HYPHEN);
			    // An unrecognised chromosome skips the reporter here, whereas the CGH path writes
			    // it under ControlProbes.
			    if (colonIndex != -1
				    && hyphenIndex != -1
				    && validChr(chr_coord.substring(0,
					    colonIndex), getGenomeBuild())) {
				chrLine = chr_coord.substring(0,
					colonIndex)
					+ NEW_LINE;
				co_ord = chr_coord.substring(0, colonIndex)
					+ TAB
					+ chr_coord.substring(colonIndex + 1,
						hyphenIndex)
					+ TAB
					+ chr_coord.substring(hyphenIndex + 1)
					+ TAB;
				buffer.append(co_ord);

			    } else
				continue;
			    String geneName = null;
			    try {
				geneName = reporter.getChild(GENE)
					.getAttributeValue(PRIMARY_NAME);
				if (geneName.length() == 0
					|| geneName.startsWith(NULL)) {
				    throw new NullPointerException();
				}
				buffer.append(geneName + TAB);

			    } catch (NullPointerException npe) {
				buffer.append(HASH + TAB);
			    }
			    String description = null;
			    try {
				description = reporter.getChild(GENE)
					.getAttributeValue(DESCRIPTION);
				if (description.length() == 0
					|| description.startsWith(NULL)) {
				    throw new NullPointerException();
				}
				buffer.append(description + TAB);

			    } catch (NullPointerException npe) {
				buffer.append(HASH + TAB);
			    }
			    // Accessions
			    String accession = null;
			    try {
				List lstAcc = reporter.getChild(GENE)
						.getChildren(OTHER);
				Iterator iter_acc = lstAcc.iterator();
				Element elementAcc = null;
				while (iter_acc.hasNext()) {
				    elementAcc = (Element) (iter_acc.next());
				    if (elementAcc.getAttributeValue("name")
						    .equals(ACCESSIONS))
					accession = elementAcc
						.getAttributeValue("value");
				}
				if (accession == null || accession.length() == 0
					|| accession.startsWith(NULL)) {
				    throw new NullPointerException();
				}
				// Rows on this path end after the accession column, with no control-type columns
				// and no trailing tab.
				buffer.append(accession);
			    } catch (NullPointerException npe) {
				buffer.append(HASH);
			    }

			    // chrLine includes its newline, so previousChrName also carries it, and that form
			    // is what the replicate methods receive.
			    if (!previousChrName.equals(chrLine)) {
				out.write(chrLine.getBytes());
			    }
			    previousChrName = chrLine;

			    out
				    .writeBytes(buffer.toString()
					    + NEW_LINE);
			    // Every row written on this path is counted, because control probes were already
			    // dropped by the chr_coord checks.
			    counter++;
			    findReplicates(probName, counter, previousChrName);
			    // The raw primary_name is read again, so replicate grouping sees the attribute
			    // itself rather than the "#" placeholder written to the row.
			    geneName = reporter.getChild("gene")
				    .getAttributeValue(PRIMARY_NAME);
			    findReplicateGeness(geneName, counter,
				    previousChrName);

			}
		    }
		    // Close the streams
		    out.close();
		    bufferedOut.close();

		} catch (Exception e) {
		    // Any other failure is logged together with every stack frame, and the thread then
		    // ends.
		    objLogger.fatal(CGHUtil.getDebugMsg(
			    1010, "Error in Thread: " + e));
		    StackTraceElement[] ls = e.getStackTrace();
		    for (int i = 0; i < ls.length; i++) {
			objLogger.fatal(ls[i].toString());
		    }

		}

		objLogger.debug(CGHUtil.getDebugMsg(
			1131, "readAnnotations.run"));
	    }

	    /**
	     * Appends chromosome, start and stop parsed from a "chr:start-stop"
	     * string to the buffer, or the control probe defaults if it is not
	     * a valid location.
	     * 
	     * @param buffer
	     * @param systematicName
	     * @return the chromosome name, or "ControlProbes"
	     */
	    private String parseChrString(StringBuffer buffer,
		    String systematicName) {
		// For "chr7:5000-5060" with chr7 valid for the genome build, this appends "chr7", "5000"
		// and "5060" as three tab-terminated columns and returns "chr7". An invalid location
		// appends ControlProbes with zero start and stop and returns "ControlProbes".
		String chrName;
		int colonIndex;
		int hyphenIndex;
		colonIndex = systematicName.indexOf(COLON);
		hyphenIndex = systematicName.indexOf(HYPHEN);
		if (colonIndex != -1
			&& hyphenIndex != -1
			&& validChr(systematicName.substring(0, colonIndex),
				getGenomeBuild())) {
		    chrName = systematicName.substring(0, colonIndex);
		    buffer.append(chrName
			    + TAB
			    + systematicName.substring(colonIndex + 1,
				    hyphenIndex) + TAB
			    + systematicName.substring(hyphenIndex + 1) + TAB);
		} else {
		    chrName = "ControlProbes";
		    buffer.append(chrName + "\t0\t0\t");
		}
		return chrName;
	    }

	    // Parses one "chr:start-stop" mapping in the same way and registers it in the inherited
	    // probes collection under this probe name. Positions without both separators, or on an
	    // invalid chromosome, are ignored without any message.
	    private void addNonUniqueProbe(String probeName, String positions) {
		int colonIndex;
		int hyphenIndex;
		String chrName;
		colonIndex = positions.indexOf(COLON);
		hyphenIndex = positions.indexOf(HYPHEN);

		if (colonIndex != -1
			&& hyphenIndex != -1
			&& validChr(positions.substring(0, colonIndex),
				getGenomeBuild())) {
		    chrName = positions.substring(0, colonIndex);

		    probes.addProbe(probeName, chrName, positions.substring(
			    colonIndex + 1, hyphenIndex), positions
			    .substring(hyphenIndex + 1));
		}

	    }

			// Linear, case-sensitive comparison against the configured spike-in names.
			private boolean isSpikinProbe(String probName) {
				for (int i = 0; i < spikinProbeNames.length; i++) {
					if (spikinProbeNames[i].equals(probName)) {
						return true;
					}
				}
				return false;
			}

	});

	// start returns at once. Rows reach the pipe only as the reader consumes them, and closing the
	// pipe marks the end.
	annotsWriter.start();
	objLogger.debug(CGHUtil.getDebugMsg(1131,
		"readAnnotations"));
    }

    /**
     * Returns the Species read from the "species_database" attribute of the
     * file.
     * 
     * @return String representing the species or null if not found
     */
    @Override
    public String getSpecies() {
	// Null until openFile succeeds, and also when the pattern element has no species_database
	// attribute.
	return species;
    }

}
