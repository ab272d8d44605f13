/*
 * Reads a tab-delimited array file one chromosome at a time, finding its columns through a
 * UDFColumnMap. setUp opens the file, takes an optional AMADID or CUSTOM identifier line, and
 * names the LogRatio columns from the header row. Each later call to getDataForNextChromosome
 * gathers consecutive rows that share one chromosome into a map from column key to value list.
 * Rows whose chromosome is not in the genome build are counted as skipped, and rows that fail to
 * parse are rolled back by skipLine. setInputFileName and setUDFColMap must precede setUp, and
 * genomeBuild must be set before the first chromosome is read.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Imports .txt files formatted as follows:
 * 
 * [AMADID\t<AMADID>\n | CUSTOM\t<ID>\n]
 * {<field header>\t}+\n               # required column header
 * {<field value>\t}+\n                # for above
 * {{<field value>\t}+\n}*             # required rows of data
 * 
 * The columns are located through the UDFColumnMap set on this importer.
 */

public class UDFImporter {
    private static final Logger logger = Logger.getLogger(UDFImporter.class);

    private String fileName;
    private BufferedReader br;
    /**
     * Holds the line read ahead. After setUp it is the header row, and after each block it is the
     * first row of the next chromosome.
     */
    private String lastLineRead = "";
    private String[] microArrayHeaders;
    private String amadid = null;
    private String customID = null;
    /**
     * Counts rows stored in full. While it is zero, getDataForNextChromosome reads a new line
     * before starting instead of using the held one.
     */
    private int rowCounter;
    private int linesSkipped = 0;
    /**
     * Filled on first use when validChr calls loadValidChr.
     */
    private String[] validChrList = null;
    private UDFColumnMap udfColMap = null;
    // column holding chroomosome info. It is also used to check if the line
    // has chromosome info in
    public static int COL_CHROMOSOME = 1;

    private static final String AMADID = "AMADID";
    private final String DElIMETER = "\t";
    /**
     * Build name handed to GenomeBuild when the valid chromosomes are loaded.
     */
    public String genomeBuild = null;

    

    /**
     * Gets read for reading input file.
     * 
     * @throws ArrayIndexOutOfBoundsException most likely due to malformed input file
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void setUp() throws ArrayIndexOutOfBoundsException, FileNotFoundException, IOException {
        // Needs fileName to be set. An empty file makes readLine return null, and the startsWith
        // call below then throws NullPointerException.
        br = new BufferedReader(new FileReader(fileName));
        lastLineRead = br.readLine();
        // The identifier is the second tab field, and a line with no tab leaves it null. An
        // identifier line, when present, is consumed so that lastLineRead moves on to the header
        // row.
        if (lastLineRead.startsWith(AMADID)) {
            String[] tokens = lastLineRead.split(DElIMETER);
            try {
                amadid = tokens[1];
            } catch (ArrayIndexOutOfBoundsException e) {
                amadid = null;
            }
            lastLineRead = br.readLine();
        } else if (lastLineRead.startsWith("CUSTOM")) {
            String[] tokens = lastLineRead.split(DElIMETER);
            try {
                customID = tokens[1];
            } catch (ArrayIndexOutOfBoundsException e) {
                customID = null;
            }
            lastLineRead = br.readLine();
        }{
            // create array list of microarray headers
            ArrayList ulb_headers = new ArrayList();
            // This block runs in every case and always works on the header row.
            String[] tokens = lastLineRead.split(DElIMETER);
            
            // LogRatio maps to an array of column indices, and the header at each index is kept in
            // that order. So header i names the values in inner list i of the LogRatio entry built
            // by newDesignMap. An index past the header's fields throws
            // ArrayIndexOutOfBoundsException out of setUp.
            Integer[] valuesColumns = ((Integer[])udfColMap.getColIndexFor("LogRatio"));
            for (int i=0 ; i < valuesColumns.length; i++){
                ulb_headers.add(tokens[ valuesColumns[i]]);    
            }
            
            microArrayHeaders = (String[])ulb_headers.toArray(new String[0]);
        }
    }

    /**
     * Returns the AMADID, or the custom ID when there is no AMADID - this could be null.
     */
    public String getDesignIdentifier() {
        if(null != amadid)
          return amadid;
        else return customID;  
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
     * get all the data for the next chromosome.
     * 
     * @return map of column name to the column's values for the chromosome, or null at end of file.
     * @throws IOException
     */
    public HashMap getDataForNextChromosome() throws IOException {
    	// The shared static column is reset from the ChrName mapping on every call, for every
    	// instance.
    	COL_CHROMOSOME  = ((Integer) udfColMap.getColIndexFor("ChrName")).intValue();
        // Before any row is stored the held line is still the header row, so the first data row is
        // read here.
        if (rowCounter == 0) {
            lastLineRead = br.readLine();
        }    
        // At end of file the method returns null, which tells the caller there are no more
        // chromosomes.
        if (lastLineRead == null) {
            br.close();
            return null;
        }
        // Empty fields become a single space so that split keeps their positions. A trailing tab
        // also gets a space, because split drops trailing empty strings. For example
        // "7\tchr1\t\t5\t" becomes "7\tchr1\t \t5\t " and yields five fields.
        while (lastLineRead.indexOf(DElIMETER + DElIMETER) >= 0) {
            lastLineRead = lastLineRead.replaceFirst(DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER);
        }
        if (lastLineRead.endsWith(DElIMETER)) {
            lastLineRead = lastLineRead + " ";
        }
        String tokens[] = lastLineRead.split(DElIMETER);
        String currentChromosome = COL_CHROMOSOME < tokens.length ? tokens[COL_CHROMOSOME].trim() : "";
        HashMap allDesignMA = null;
        // The result map is built here for a valid first chromosome, otherwise before the first
        // accepted row. Its keys are the header-mapping keys, each mapped to a list of values.
        if(validChr(currentChromosome))
            allDesignMA = newDesignMap();
        // Column index read last; the catch blocks log it and hand it to skipLine.
        int tokenIndex = 0;
        int nTokens = tokens.length;

        // Each pass handles one line. The loop ends at end of file, or returns as soon as a row
        // names a different chromosome.
        while (lastLineRead != null) {
            if (COL_CHROMOSOME < tokens.length && tokens[COL_CHROMOSOME].trim().length() > 0) {
                // A chromosome outside the build skips the row and takes the next line's
                // chromosome instead. A whole run of such rows is therefore passed over before any
                // row is stored.
                if (currentChromosome.length() != 0 && !validChr(currentChromosome)) {
                    // skip this line
                    linesSkipped++;
                    lastLineRead = br.readLine();
                    if (lastLineRead != null) {
                        while (lastLineRead.indexOf(DElIMETER + DElIMETER) >= 0) {
                            lastLineRead = lastLineRead.replaceAll(DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER);
                        }
                        tokens = lastLineRead.split(DElIMETER);// tokenize it
                        currentChromosome = COL_CHROMOSOME < tokens.length ? tokens[COL_CHROMOSOME].trim() : "";
                        continue; // try the next line immediately and see if
                                    // it has chromosome info
                    } else {
                        // At end of file while skipping, the reader closes and the loop ends
                        // because lastLineRead is null.
                        try {
                            br.close();
                        } catch (IOException f) {
                        }
                        continue;
                    }
                }
                // The block started on a line with a blank chromosome field, so the first row that
                // has one sets it.
                if (currentChromosome.length() == 0) {
                    currentChromosome = tokens[COL_CHROMOSOME].trim();
                    if (currentChromosome.length() != 0 && !validChr(currentChromosome)) {
                        // skip this line
                        linesSkipped++;
                        lastLineRead = br.readLine();
                        if (lastLineRead != null) {
                            while (lastLineRead.indexOf(DElIMETER + DElIMETER) >= 0) {
                                lastLineRead = lastLineRead.replaceAll(DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER);
                            }
                            tokens = lastLineRead.split(DElIMETER);// tokenize it
                            currentChromosome = COL_CHROMOSOME < tokens.length ? tokens[COL_CHROMOSOME].trim() : "";
                            continue; // try the next line immediately and see if
                                        // it has chromosome info
                        } else {
                            try {
                                br.close();
                            } catch (IOException f) {
                            }
                            continue;
                        }
                    }
                } else {
                    // Case is ignored, so chr1 and CHR1 stay in one block. The row with the new
                    // chromosome stays in lastLineRead and opens the next call's block.
                    if (!currentChromosome.equalsIgnoreCase(tokens[COL_CHROMOSOME].trim())) {
                        return allDesignMA;
                    }
                }
                if (allDesignMA == null)
                    allDesignMA = newDesignMap();
                try {
                    // Each key gains one value per row: one Float in every LogRatio inner list, an
                    // Integer for Start and Stop, and the raw field for any other key.
                    for(Iterator iter = udfColMap.getHeaderMapping().keySet().iterator();
                        iter.hasNext();) {
                        String key = (String)iter.next();
                        if (tokens[COL_CHROMOSOME].trim().length() == 0)
                            throw new InvalidChromosomeException();
                        if(key.equalsIgnoreCase("LogRatio")) {
                            Integer[] colIndices =
                                (Integer[])udfColMap.getColIndexFor(key);
                            ArrayList tmpArrList = (ArrayList)allDesignMA.get(key);
                            for(int i=0; i<colIndices.length; i++) {
                                tokenIndex = colIndices[i];
                                Float parsedValue;
                                try {
                                    // A LogRatio field that does not parse becomes NaN, so the row
                                    // is kept and the lists stay the same length.
                                    parsedValue = Float.valueOf(tokens[tokenIndex]);
                                } catch (NumberFormatException e) {
                                    logger.warn("This may not be error. \n"
                                            + new CGHException(0, e).toString());
                                    parsedValue = new Float(Float.NaN);
                                }
                                ((ArrayList)tmpArrList.get(i)).add(parsedValue);
                            }
                        }
                        else {
                            ArrayList tmpArrList = (ArrayList)allDesignMA.get(key);
                            tokenIndex = ((Integer)udfColMap.getColIndexFor(key)).intValue();
                            // A Start or Stop field that is not an integer throws
                            // NumberFormatException, and the whole row is then dropped through
                            // skipLine.
                            if(key.equalsIgnoreCase("Start") || 
                               key.equalsIgnoreCase("Stop")) 
                                tmpArrList.add(Integer.valueOf(tokens[tokenIndex]));
                            else
                                tmpArrList.add(tokens[tokenIndex]);
                        }
                    }// for
                    // Counted only after every key has received its value for this row.
                    rowCounter++;
                } catch (IndexOutOfBoundsException e) {
                    // A row shorter than a mapped column index ends up here, and the values
                    // already appended for it are removed.
                    logger.warn("Skipping the line as IndexOutOfBoundsException: " + e + "tokenIndex=" + tokenIndex
                            + ", nTokens=" + nTokens);
                    logger.warn("tokens: " + tokens.toString());
                    skipLine(tokenIndex, allDesignMA);
                } catch (NumberFormatException e) {
                    logger.warn("Skipping the line as NumberFormatException: " + e);
                    logger.warn("tokens: " + tokens.toString());
                    logger.warn(new CGHException(0, e).toString());
                    e.printStackTrace();
                    skipLine(tokenIndex, allDesignMA);
                } catch (InvalidChromosomeException e) {
                    logger.warn("Skipping the line as no chromosome info on line " + (rowCounter + 1));
                    logger.warn("tokens: " + tokens.toString());
                    skipLine(tokenIndex, allDesignMA);
                }
            }// if trim().length()
            else {
                // Rows with a blank or missing chromosome field are counted as skipped and not
                // stored.
                linesSkipped++;
            }
            // The next line gets the same padding as at the start of the method before it is
            // tokenized.
            lastLineRead = br.readLine();
            if (lastLineRead != null) {
                while (lastLineRead.indexOf(DElIMETER + DElIMETER) >= 0)
                	lastLineRead = lastLineRead.replaceFirst(DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER);
            	if (lastLineRead.endsWith(DElIMETER))
                	lastLineRead = lastLineRead + " ";
                tokens = lastLineRead.split(DElIMETER);// tokenize it
                if (currentChromosome.length() == 0)
                	currentChromosome = COL_CHROMOSOME < tokens.length ? tokens[COL_CHROMOSOME].trim() : "";
            } else {
                try {
                    br.close();
                } catch (IOException f) {
                    continue;
                }
            }
        }// while
        // Reached at end of file. It returns the last chromosome's map, or null when no valid
        // chromosome was found in the rest of the file.
        return allDesignMA;
    }

    /**
     * Removes the last entry from every list that the failed row reached, including each LogRatio
     * inner list. Shorter lists are left as they are. The row also counts as skipped.
     */
    private void skipLine(int tokenIndex, HashMap allDesignMA) {
        // Lists the failed row never reached are the shortest ones.
        int rowStart = Integer.MAX_VALUE;
        // Example: Start and Stop lists holding 5 entries and a LogRatio inner list holding 4 give
        // rowStart 4. The lists of 5 lose their last entry and the list of 4 is left alone.
        for(Iterator iter = udfColMap.getHeaderMapping().keySet().iterator();
            iter.hasNext();) {
            String key = (String)iter.next();
            ArrayList tmpArrList = (ArrayList)allDesignMA.get(key);
            if(key.equalsIgnoreCase("LogRatio")) {
                // Each LogRatio inner list counts on its own, since a short row can fail between
                // two LogRatio columns.
                for(int i=0; i<tmpArrList.size(); i++)
                    rowStart = Math.min(rowStart, ((ArrayList)tmpArrList.get(i)).size());
            } else
                rowStart = Math.min(rowStart, tmpArrList.size());
        }
        
        for(Iterator iter = udfColMap.getHeaderMapping().keySet().iterator();
            iter.hasNext();) {            
            String key = (String)iter.next();
            if(key.equalsIgnoreCase("LogRatio")) {
                int logRatioCount = 
                    ((Integer[])udfColMap.getColIndexFor(key)).length;
                ArrayList tmpArrList = (ArrayList)allDesignMA.get(key);
                for(int i=0; i<logRatioCount; i++) {
                    ArrayList columnValues = (ArrayList)tmpArrList.get(i);
                    int len = columnValues.size() - 1;
                    if(len >= rowStart)
                        columnValues.remove(len);
                }    
            } else {
                    ArrayList tmpArrList = (ArrayList)allDesignMA.get(key);
                    int len = tmpArrList.size() - 1;
                    if(len >= rowStart)
                        tmpArrList.remove(len);
            }
       }
            // The rolled-back row counts once toward getLinesSkipped.
            linesSkipped++;    
    }

    /**
     * Builds an empty result map keyed by the header-mapping keys.
     */
    private HashMap newDesignMap() {
        // The LogRatio entry holds one list per LogRatio column, in the same order as
        // microArrayHeaders. Every other key holds one flat list.
        HashMap allDesignMA = new HashMap();
        for(Iterator iter = udfColMap.getHeaderMapping().keySet().iterator();
            iter.hasNext();) {
            String key = (String)iter.next();
            if(key.equalsIgnoreCase("LogRatio")) {
                int logRatioCount =
                    ((Integer[])udfColMap.getColIndexFor(key)).length;
                ArrayList arraysForDesign = new ArrayList(logRatioCount);
                for(int i=0; i<logRatioCount; i++)
                    arraysForDesign.add(i, new ArrayList());
                allDesignMA.put(key, arraysForDesign);
            } else
                allDesignMA.put(key, new ArrayList());
        }
        return allDesignMA;
    }

    /**
     * Thrown only to send a row with a blank chromosome field to the skip path; it carries no
     * data.
     */
    private static class InvalidChromosomeException extends Exception {
    }

    /**
     * valid if chr is one of the chromosomes of the genome build.
     * 
     * @param chr
     */
    protected boolean validChr(String chr) {
        // The list is loaded on first use, and a failed load is only printed. If validChrList is
        // still null, the loop below throws NullPointerException.
        if (validChrList == null) {
            try {
                loadValidChr();
            } catch (CGHException e) {
                e.printStackTrace();
            }
        }
        // A prefix in any case becomes lowercase chr, and a bare name gains the prefix, so CHR5,
        // chr5 and 5 are all checked as chr5. The match itself ignores case.
        if (chr.toLowerCase().startsWith("chr")) // just to safeguard against bad input
        {
            String chrNumber = chr.substring(3);
            chr = "chr" + chrNumber;
        }
        if (!chr.startsWith("chr"))
            chr = "chr" + chr;
        if (chr != null) {
            for (int i = 0; i < validChrList.length; i++) {
                if (chr.equalsIgnoreCase(validChrList[i]))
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
        try {
            // Asks GenomeBuild for the chromosome names of the build named by genomeBuild. On
            // IncompleteImportException the error is logged and validChrList keeps its earlier
            // value.
            validChrList = GenomeBuild.getAllChromosomes(genomeBuild);
        } catch (IncompleteImportException e) {
            logger.error("Genome build set was : " + genomeBuild);
            logger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
    }

    /**
     * Total of rows not stored, whether for an invalid chromosome, a blank chromosome or a failed
     * parse.
     */
    public int getLinesSkipped() {
        return linesSkipped;
    }
    
    
    public void setUDFColMap(UDFColumnMap udfColMap) {
    	this.udfColMap = udfColMap;
    }
}
