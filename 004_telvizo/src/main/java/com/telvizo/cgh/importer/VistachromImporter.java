/*
 * Reads a tab-delimited file one chromosome at a time. Its first seven columns are design fields
 * and the remaining columns are microarray values. setUp takes an optional AMADID line and splits
 * the header row into design and microarray headers. Each getDataForNextChromosome call then
 * collects consecutive rows of one chromosome into a list of per-column lists, indexed by file
 * column. Chromosomes are checked against the comma-separated ValidChromosomes property, and rows
 * that fail to parse are rolled back by skipLine. The row that ends a block waits in lastLineRead,
 * so the calls run as setInputFileName, then setUp, then getDataForNextChromosome until it returns
 * null.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Imports .txt files formatted as follows:
 * 
 * [AMADID\t<AMADID>\n]
 * {<field header>\t}+\n               # required column header
 * {<field value>\t}+\n                # for above
 * {{<field value>\t}+\n}*             # required rows of data
 * 
 * The first DESIGN_COLUMNS columns are design columns, the rest are microarray columns.
 */

public class VistachromImporter {
    private static final Logger logger = Logger.getLogger(VistachromImporter.class);

    /**
     * Columns 0 to 6 are design columns, named by the COL_ indices below; column 7 and beyond hold
     * microarray values.
     */
    public static final int DESIGN_COLUMNS = 7;

    private String fileName;
    private BufferedReader br;
    private String lastLineRead = "";
    private String[] microArrayHeaders;
    /**
     * Filled from the header row by setUp. Entries stay null if the header has fewer than seven
     * fields.
     */
    private String[] designColumnHeaders = new String[DESIGN_COLUMNS];
    private String amadid;
    /**
     * Counts rows stored in full. While it is zero, getDataForNextChromosome reads a fresh line
     * before starting.
     */
    private int rowCounter;
    private int linesSkipped = 0;
    private String[] validChrList = null;
    public static final String[] DESIGN_COLUMN_HEADERS = new String[] { "FeatureNum", "ChrName", "Start", "Stop",
            "SystematicName", "GeneName", "Description" };
    public static final int COL_FEATURE_NUM = 0;
    public static final int COL_CHROMOSOME = 1;
    public static final int COL_START = 2;
    public static final int COL_STOP = 3;
    public static final int COL_SYSTEMATIC_NAME = 4;
    public static final int COL_GENE_NAME = 5;
    public static final int COL_DESCRIPTION = 6;

    private final String AMADID = "AMADID";
    private final String DElIMETER = "\t";

    /**
     * Gets read for reading input file.
     * 
     * @throws ArrayIndexOutOfBoundsException most likely due to malformed input file
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void setUp() throws ArrayIndexOutOfBoundsException, FileNotFoundException, IOException {
        br = new BufferedReader(new FileReader(fileName));
        lastLineRead = br.readLine();
        // Only an AMADID line is recognised here. Its second tab field is the identifier, and when
        // the line is present the header row is the line after it.
        if (lastLineRead.startsWith(AMADID)) {
            String[] tokens = lastLineRead.split(DElIMETER);
            try {
                amadid = tokens[1];
            } catch (ArrayIndexOutOfBoundsException e) {
                amadid = null;
            }
            lastLineRead = br.readLine();
        }{
            // create array list of microarray headers
            ArrayList ulb_headers = new ArrayList();
            String[] tokens = lastLineRead.split(DElIMETER);
            // Example: a header with ten fields gives seven design headers and three microarray
            // headers, so each data row is read as ten columns.
            for (int i = 0; i < tokens.length; i++) {
                if (i < DESIGN_COLUMNS)
                    designColumnHeaders[i] = tokens[i];
                else
                    ulb_headers.add(tokens[i]);
            }
            microArrayHeaders = (String[])ulb_headers.toArray(new String[0]);
        }
    }

    /**
     * Returns the string contained in the AMADID field
     */
    public String getDesignIdentifier() {
        return amadid;
    }

    /**
     * Returns the design column headers.
     */
    public String[] getDesignColumnHeaders() {
        // The ChrName, Start and Stop entries are replaced with the fixed names on every call,
        // whatever the file header said. The other four come from the file, and the same array is
        // returned each time.
        designColumnHeaders[COL_CHROMOSOME] = DESIGN_COLUMN_HEADERS[COL_CHROMOSOME];
        designColumnHeaders[COL_START] = DESIGN_COLUMN_HEADERS[COL_START];
        designColumnHeaders[COL_STOP] = DESIGN_COLUMN_HEADERS[COL_STOP];

        return designColumnHeaders;
    }

    /**
     * Returns the MicroArray header array.
     */
    public String[] getMicroArrayHeaders() throws IOException {
        return microArrayHeaders;
    }

    /**
     * Sets the path and name of the file to be imported.
     */
    public void setInputFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Not implemented; always returns null.
     */
    public ArrayList getMicroArray(String columnHeaderString) {
        return null;
    }

    /**
     * Not implemented; always returns null.
     */
    public ArrayList getDesignColumn(String columnHeaderString) {
        return null;
    }

    /**
     * Not implemented; always returns null.
     */
    public ArrayList getChromosomeStartRowInfo() {
        return null;
    }

    /**
     * get all the data for the next chromosome.
     * 
     * @return list of column value lists for the chromosome, or null at end of file.
     * @throws IOException
     */
    public ArrayList getDataForNextChromosome() throws IOException {
        // After setUp the held line is the header row, so the first call reads the first data row.
        if (rowCounter == 0) {
            lastLineRead = br.readLine();
        }
        if (lastLineRead == null) {
            br.close();
            return null;
        }
        // Empty fields and a trailing tab are padded with a space, so split keeps every column
        // position.
        while (lastLineRead.indexOf(DElIMETER + DElIMETER) >= 0) {
            lastLineRead = lastLineRead.replaceFirst(DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER);
        }
        if (lastLineRead.endsWith(DElIMETER)) {
            lastLineRead = lastLineRead + " ";
        }
        String tokens[] = lastLineRead.split(DElIMETER);
        String currentChromosome = tokens.length > COL_CHROMOSOME ? tokens[COL_CHROMOSOME].trim() : "";
        // One list per column, with index k holding column k. setUp must have run first, since
        // microArrayHeaders gives the count. Because this list exists from the start, a block with
        // no stored row comes back as a list of empty lists, not as null.
        ArrayList allDesignMA = new ArrayList(DESIGN_COLUMNS + microArrayHeaders.length);
        int ulbColumnCount = DESIGN_COLUMNS + microArrayHeaders.length;
        for (int i = 0; i < ulbColumnCount; i++) {
            allDesignMA.add(i, new ArrayList());
        }
        // Index of the column being stored. After a failure it tells skipLine how many columns
        // already received a value for this row.
        int i = 0;

        while (lastLineRead != null) {
            if (tokens.length > COL_CHROMOSOME && tokens[COL_CHROMOSOME].trim().length() > 0) {
                // A chromosome that is not valid skips the row. currentChromosome is cleared and
                // then taken from the next line, so a run of such rows is passed over one by one.
                if (currentChromosome.length() != 0 && !validChr(currentChromosome)) {
                    // skip this line
                    linesSkipped++;
                    currentChromosome = "";
                    lastLineRead = br.readLine();
                    if (lastLineRead != null) {
                        while (lastLineRead.indexOf(DElIMETER + DElIMETER) >= 0)
                            lastLineRead = lastLineRead.replaceAll(DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER);
                        tokens = lastLineRead.split(DElIMETER);// tokenize it
                        if (currentChromosome.length() == 0)
                            currentChromosome = tokens.length > COL_CHROMOSOME ? tokens[COL_CHROMOSOME].trim() : "";
                        continue; // try the next line immediately and see if
                                    // it has chromosome info
                    } else {
                        // At end of file while skipping, the reader closes and the loop ends.
                        try {
                            br.close();
                        } catch (IOException f) {
                        }
                        ;
                        continue;
                    }
                }
                // The block began on a line with a blank chromosome field, so this row sets the
                // chromosome.
                if (currentChromosome.length() == 0) {
                    currentChromosome = tokens[COL_CHROMOSOME].trim();
                    if (currentChromosome.length() != 0 && !validChr(currentChromosome)) {
                        // skip this line
                        linesSkipped++;
                        currentChromosome = "";
                        lastLineRead = br.readLine();
                        if (lastLineRead != null) {
                            while (lastLineRead.indexOf(DElIMETER + DElIMETER) >= 0)
                                lastLineRead = lastLineRead
                                        .replaceAll(DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER);
                            tokens = lastLineRead.split(DElIMETER);// tokenize it
                            if (currentChromosome.length() == 0)
                                currentChromosome = tokens.length > COL_CHROMOSOME ? tokens[COL_CHROMOSOME].trim() : "";
                            continue; // try the next line immediately and see if
                                        // it has chromosome info
                        } else {
                            try {
                                br.close();
                            } catch (IOException f) {
                            }
                            ;
                            continue;
                        }
                    }
                } else if (!currentChromosome.equalsIgnoreCase(tokens[COL_CHROMOSOME].trim())) {
                    // A different chromosome, compared ignoring case, ends the block. That row
                    // stays in lastLineRead for the next call.
                    return allDesignMA;
                }
                try {
                    for (i = 0; i < ulbColumnCount; i++) {
                        double d;
                        switch (i) {
                        // After the blank check the chromosome case falls through to the string
                        // cases, so the raw field is stored.
                        case COL_CHROMOSOME:
                            if (tokens[i].trim().length() == 0)
                                throw new InvalidChromosomeException();
                        case COL_FEATURE_NUM:
                        case COL_SYSTEMATIC_NAME:
                        case COL_GENE_NAME:
                        case COL_DESCRIPTION:
                            ((ArrayList)allDesignMA.get(i)).add(tokens[i]);// String
                            break;
                        // Start and Stop must be integers; otherwise NumberFormatException drops
                        // the row.
                        case COL_START:
                        case COL_STOP:
                            ((ArrayList)allDesignMA.get(i)).add(Integer.valueOf(tokens[i]));// Integer
                            break;
                        // Columns past the design ones hold microarray values. A value that does
                        // not parse is stored as NaN and the row is kept.
                        default:
                            try {
                                d = Double.valueOf(tokens[i]).doubleValue();
                            } catch (NumberFormatException e) {
                                logger.warn("This may not be error. \n"
                                        + new CGHException(0, e).toString());
                                d = Double.NaN;
                            }
                            Double D = new Double(d);
                            ((ArrayList)allDesignMA.get(i)).add(D);
                            break;
                        }
                    }
                    // Counted only after every column has received its value.
                    rowCounter++;
                } catch (IndexOutOfBoundsException e) {
                    logger.warn("Skipping the line as IndexOutOfBoundsException: " + e + "i=" + i + ", nTokens="
                            + ulbColumnCount);
                    logger.warn("tokens: " + tokens.toString());
                    // A row with fewer fields than columns fails at the first missing index i.
                    skipLine(i, allDesignMA);
                } catch (NumberFormatException e) {
                    logger.warn("Skipping the line as NumberFormatException: " + e);
                    logger.warn("tokens: " + tokens.toString());
                    logger.warn(new CGHException(0, e).toString());
                    e.printStackTrace();
                    skipLine(i, allDesignMA);
                } catch (InvalidChromosomeException e) {
                    logger.warn("Skipping the line as no chromosome info on line " + (rowCounter + 1));
                    logger.warn("tokens: " + tokens.toString());
                    skipLine(i, allDesignMA);
                }
            }// if trim().length()
            else {
                linesSkipped++;
            }
            lastLineRead = br.readLine();
            if (lastLineRead != null) {
                while (lastLineRead.indexOf(DElIMETER + DElIMETER) >= 0)
                    lastLineRead = lastLineRead.replaceFirst(DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER);
                if (lastLineRead.endsWith(DElIMETER))
                    lastLineRead = lastLineRead + " ";
                tokens = lastLineRead.split(DElIMETER);// tokenize it
                if (currentChromosome.length() == 0)
                    currentChromosome = tokens.length > COL_CHROMOSOME ? tokens[COL_CHROMOSOME].trim() : "";
            } else {
                try {
                    br.close();
                } catch (IOException f) {
                }
            }
        }// while
        return allDesignMA;
    }

    /**
     * Removes the last entry of columns 0 to i-1, which are the ones the failed row reached;
     * column i threw before anything was appended. For example, a non-numeric Stop fails at i=3,
     * so columns 0, 1 and 2 each lose one entry.
     */
    private void skipLine(int i, ArrayList allDesignMA) {
        for (int j = 0; j < i; j++) {
            ArrayList tmpArrList = (ArrayList)allDesignMA.get(j);
            int len = tmpArrList.size() - 1;
            // An empty column has nothing to remove.
            if (len >= 0)
                tmpArrList.remove(len);
        }
        linesSkipped++;

    }

    private static class InvalidChromosomeException extends Exception {
    }

    /**
     * valid if "chr" + chr is listed in the ValidChromosomes property.
     * 
     * @param chr
     */
    protected boolean validChr(String chr) {
        // A failed load is only printed. If validChrList is still null, the loop below throws
        // NullPointerException.
        if (validChrList == null) {
            try {
                loadValidChr();
            } catch (CGHException e) {
                e.printStackTrace();
            }
        }
        // The name is always prefixed with chr, so a bare 5 is checked as chr5, while a value that
        // already reads chr5 becomes chrchr5. The match ignores case.
        String chrLabel = "chr" + chr;
        if (chrLabel != null) {
            for (int i = 0; i < validChrList.length; i++) {
                if (chrLabel.equalsIgnoreCase(validChrList[i]))
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * load valid chromosomes
     * 
     * @throws CGHException
     */
    public void loadValidChr() throws CGHException {
        Properties properties = new Properties();
        try {
            // The file is opened at config/DesignImporter.properties relative to the working
            // directory. A missing file is logged and rethrown as CGHException, which validChr
            // only prints.
            properties.load(new FileInputStream("config/DesignImporter.properties"));
        } catch (IOException e) {
            logger.fatal(CGHUtil.getDebugMsg(1010, "DesignImporter.properties not found."));
            throw new CGHException(7003);
        }
        String val = null;
        // Without a ValidChromosomes property the list stays null.
        if ((val = properties.getProperty("ValidChromosomes")) != null) {
            StringTokenizer toks = new StringTokenizer(val, ",");
            validChrList = new String[toks.countTokens()];
            int i = 0;
            while (toks.hasMoreTokens()) {
                validChrList[i++] = toks.nextToken();
            }
        }
        properties.clear();
    }

    /**
     * Total of rows not stored, whether for an invalid chromosome, a blank chromosome or a failed
     * parse.
     */
    public int getLinesSkipped() {
        return linesSkipped;
    }
}
