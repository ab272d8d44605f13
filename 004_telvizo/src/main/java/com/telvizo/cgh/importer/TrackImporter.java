package com.telvizo.cgh.importer;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * The Class TrackImporter. A custom annotation track file builder class. A track file should be
 * separated by "\t" for each column: chromosome, start, stop, name, followed by optional BED
 * columns.
 */
public class TrackImporter {
    private static Logger objLogger = Logger.getLogger(TrackImporter.class
            .getName());

    /**
     * valid track lines starts with one of these sequence of chars
     */
    private static final String CHR_l = "chr";
    private static final String CHR_U = "CHR";
    private static final String CHR_T = "Chr";

    private static final String DESC = "description=";

    /**
     * track description
     */
    private String description = "NA";

    /**
     * description found status
     */
    private boolean descriptionFound = false;

    /**
     * number of columns in a track file
     */
    private int noOfColumns = 0;

    /**
     * the track file name
     */
    private String trackFileName;

    /**
     * stores annotations of a chromosome. the annotates are arranged in the order they appear in the
     * file.
     */
    private TreeMap<String, RefseqInfo> map = null;

    /**
     * valid list of chromosomes.
     */
    private ArrayList<String> validChromosomes;

    // constructor
    /**
     * Instantiates a new track importer. Perpare the 'map'.
     */
    public TrackImporter() {
        // The map is ordered by ChromosomeSorter, so getRefSeqInfoMap yields chromosomes in that
        // order rather than the order lines appear in the file.
        map = new TreeMap<String, RefseqInfo>(new ChromosomeSorter());
    }

    /**
     * Gets the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Load the chromosomes of the current genome build. The genome build id should be present in
     * WorkSpace at this point.
     */
    public void loadValidChr() {
        try {
            // Key 2003 is expected to hold the genome build id as a String; a value of any other
            // type fails the cast with a ClassCastException, which neither catch block handles.
            String gameId = (String) WorkSpace.getInstance().get(2003);
            String[] chromosomes = GenomeBuild.getAllChromosomes(gameId);
            // When the build returns no chromosomes, validChromosomes stays at its previous value,
            // which may still be null, so callers must be ready for null.
            if (chromosomes != null) {
                validChromosomes = new ArrayList<String>();
                for (int i = 0; i < chromosomes.length; i++) {
                    validChromosomes.add(chromosomes[i]);
                }
            }
        } catch (CGHException e) {
            objLogger.error(e);
        } catch (IncompleteImportException ex) {
            objLogger.error(ex);
        }
    }

    /**
     * Validate Whether the current Track file follows the correct format or not. If any one line of
     * the file follows correct format, then this method will return true.
     */
    private boolean validateTrackFile() {
        if (trackFileName != null) {
            // load valid chr
            loadValidChr();

            FileReader myReader = null;
            BufferedReader myBuffReader = null;
            String line = null;
            try {
                myReader = new FileReader(new File(trackFileName));
                myBuffReader = new BufferedReader(myReader);
                StringTokenizer tokenClass = null;
                // iterate myBuffReader
                while ((line = myBuffReader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        // Validation lower-cases the line, so "chr", "CHR", "Chr" and any other
                        // case mix all count as annotation lines here.
                        if (line.toLowerCase().startsWith(CHR_l)) {
                            // Splitting is on any whitespace here, unlike readValidLines, which
                            // splits only on tabs. The counts can differ for a line that also
                            // holds spaces.
                            tokenClass = new StringTokenizer(line);
                            // noOfColumns is taken from the first line that is examined, and it is
                            // kept after validation returns. readAllAnnotations then applies this
                            // one count to every line in the file.
                            noOfColumns = tokenClass.countTokens();
                            if (noOfColumns >= 4) {
                                // valid chr annotation; check if proper data is present
                                // read 1st 3 coloumns
                                String chr = tokenClass.nextToken().trim();
                                String starts = tokenClass.nextToken().trim();
                                String stops = tokenClass.nextToken().trim();
                                // A start or stop that is not an integer, for example "1.5e6",
                                // makes this line fail quietly, and scanning moves on to the next
                                // line.
                                try {
                                    // check start and stop
                                    Integer.parseInt(starts);
                                    Integer.parseInt(stops);
                                    // check chr
                                    if (validChromosomes != null) {
                                        // The chromosome name must match the build's list exactly,
                                        // including case, so a line starting "CHR1" passes the
                                        // prefix test above but can still be rejected here.
                                        int index = validChromosomes.indexOf(chr);
                                        if (index != -1) {
                                            return true;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // check if description is present in
                            // this
                            // line;if yes, load it.
                            if (!descriptionFound) {
                                // Only the first description found is kept. Later "description="
                                // lines are ignored once descriptionFound is true.
                                checkForDescription(line);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // file may not exists
                objLogger.error(new CGHException(1000,
                        e).toString());
            } finally {
                // The reader is closed only if the FileReader was opened. A missing file therefore
                // leaves nothing to close.
                if (myReader != null) {
                    try {
                        myBuffReader.close();
                        myReader.close();
                    } catch (Exception e) {

                    }
                }
            }
        } // end if
        return false;
    }

    /**
     * check For Description.Load if found description.
     */
    private void checkForDescription(String line) {
        // The index is found on the trimmed line but is then used on the untrimmed line. With
        // leading whitespace the offset shifts by that many characters.
        int descriptionStartIndex = line.trim().indexOf(DESC);

        if (descriptionStartIndex > -1) {
            // The substring starts just one character after the start of "description=", so it
            // still holds "escription=..."; the quote search below is what isolates the value.
            this.description = line.substring(descriptionStartIndex + 1,
                    line.length());
            int start = this.description.trim().indexOf('\"');
            // The value between the first two double quotes is used. For example, description="My
            // track" gives My track. Without both quotes the description is left as the raw tail
            // of the line and descriptionFound stays false.
            int end = this.description.trim().indexOf('\"', start + 1);
            if (start > -1 && end > -1) {
                this.description = this.description.substring(start + 1, end);
                this.descriptionFound = true;
            }
        }
    }

    /**
     * Open file and validate the Track file. Returns true if valid; throws a CGHException if
     * invalid.
     */
    public boolean openFile(String trackFileName) throws CGHException {
        this.trackFileName = trackFileName;
        try {
            if (validateTrackFile() == false) {
                throw new CGHException(30245);
            }
            return true;
        } catch (Exception e) {
            throw new CGHException(30245);
        }
    }

    /**
     * Gets the refseq info map.
     *
     * @return the refseq info map
     */
    public TreeMap<String, RefseqInfo> getRefSeqInfoMap() {
        return map;
    }

    /**
     * Reads all the annotations to 'map' for each chromosomes.
     */
    public void readAllAnnotations() {
        // Requires openFile to have run first, both for trackFileName and for noOfColumns.
        // Otherwise the file cannot be read and no optional columns are parsed.
        HashMap lineMap = readValidLines();
        Set keys = lineMap.keySet();
        StringTokenizer tokenClass2;
        // read the total file and extract the lines contains proper
        // data
        // and set the value to the respective chromosome.
        for (Object chr : keys) {
            ArrayList lines = (ArrayList) lineMap.get(chr);
            RefseqInfo refseqInfo = new RefseqInfo();
            int len = lines.size();
            ArrayList field4 = null;
            ArrayList field5 = null;
            ArrayList field6 = null;
            ArrayList field7 = null;
            ArrayList field8 = null;
            ArrayList field9 = null;
            ArrayList field10 = null;
            ArrayList field11 = null;
            ArrayList field12 = null;
            ArrayList field13 = null;
            ArrayList field14 = null;
            // set array size
            String[] symbol = new String[len];
            // Rows whose start, stop or name fail to parse keep their defaults: 0.0 coordinates
            // and a null symbol. The arrays still have one slot for every line.
            double[][] startstop = new double[len][2];
            // optional fields; only filled when the columns are present
            field4 = new ArrayList(len);
            field5 = new ArrayList(len);
            field6 = new ArrayList(len);
            field7 = new ArrayList(len);
            field8 = new ArrayList(len);
            field9 = new ArrayList(len);
            field10 = new ArrayList(len);
            field11 = new ArrayList(len);
            field12 = new ArrayList(len);
            field13 = new ArrayList(len);
            field14 = new ArrayList(len);
            for (int j = 0; j < len; j++) {
                try {
                    ArrayList columns = (ArrayList) lines.get(j);
                    try {
                        // field 1 & 2-starts stops
                        startstop[j][0] = Double.parseDouble((String) columns.get(1));
                        startstop[j][1] = Double.parseDouble((String) columns.get(2));
                        // field 3 name
                        symbol[j] = (String) columns.get(3);
                    } catch (Exception e) {
                        // keep the default values for this row
                    }
                    // optional columns from index 4 onwards
                    for (int k = 4; k < noOfColumns; k++) {
                        try {
                            if (k == 4) {

                                // This is the only optional column appended without the index j.
                                field4.add(Double.valueOf(Double.parseDouble((String) (columns
                                        .get(4)))));
                            } else if (k == 5) {
                                field5.add(j, columns.get(5));
                            } else if (k == 6) {
                                field6.add(j, Double.valueOf(Double.parseDouble((String) columns
                                        .get(6))));
                            } else if (k == 7) {
                                field7.add(j, Double.valueOf(Double.parseDouble((String) columns
                                        .get(7))));
                            } else if (k == 8) {
                                field8.add(j, columns.get(8));
                            } else if (k == 9) {
                                // block count, block sizes and block starts
                                int nums = Integer.parseInt(((String) columns.get(9)));
                                tokenClass2 =
                                        new StringTokenizer((String) columns.get(10), ",");
                                StringTokenizer tokenClass3 =
                                        new StringTokenizer((String) columns.get(11), ",");
                                // Extra list entries beyond the count are ignored. Too few entries
                                // fall back to a count of 0 and single-zero arrays.
                                if (nums > tokenClass2.countTokens()
                                        || nums > tokenClass3.countTokens()) {
                                    throw new IllegalArgumentException("block count");
                                }
                                double[] dbTmp = new double[nums];
                                double[] dbTmp2 = new double[nums];
                                int count = 0;
                                while (count < nums) {
                                    dbTmp[count] = Double.parseDouble(tokenClass2.nextToken());
                                    dbTmp2[count] = Double.parseDouble(tokenClass3.nextToken());
                                    count++;
                                }
                                field9.add(j, Integer.valueOf(nums));
                                field10.add(j, dbTmp);
                                field11.add(j, dbTmp2);

                            } else if (k == 12) {
                                // col12
                                int nums = Integer.parseInt(((String) columns.get(12)));
                                // The experiment ids and scores are read from columns 13 and 14.
                                tokenClass2 =
                                        new StringTokenizer((String) columns.get(13), ",");
                                StringTokenizer tokenClass3 =
                                        new StringTokenizer((String) columns.get(14), ",");
                                if (nums > tokenClass2.countTokens()
                                        || nums > tokenClass3.countTokens()) {
                                    throw new IllegalArgumentException("experiment count");
                                }
                                int[] dbTmp = new int[nums];
                                double[] dbTmp2 = new double[nums];
                                int count = 0;
                                while (count < nums) {
                                    dbTmp[count] = Integer.parseInt(tokenClass2.nextToken());
                                    dbTmp2[count] = Double.parseDouble(tokenClass3.nextToken());
                                    count++;
                                }
                                field12.add(j, Integer.valueOf(nums));
                                field13.add(j, dbTmp);
                                field14.add(j, dbTmp2);

                            }
                        } catch (Exception ex) {
                            // set default value
                            if (k == 4) {
                                field4.add(j, Double.valueOf(Double.NaN));
                            }
                            if (k == 5) {
                                field5.add(j, "-");
                            }
                            if (k == 6) {
                                field6.add(j, Double.valueOf(Double.NaN));
                            }
                            if (k == 7) {
                                field7.add(j, Double.valueOf(Double.NaN));
                            }
                            if (k == 8) {
                                field8.add(j, "");
                            }
                            if (k == 9) {
                                field9.add(j, Integer.valueOf(0));
                                field10.add(j, new double[] {0d});
                                field11.add(j, new double[] {0d});

                            }
                            if (k == 12) {
                                field12.add(j, Integer.valueOf(0));
                                field13.add(j, new int[] {0});
                                field14.add(j, new double[] {0d});
                            }
                        }

                    }
                } catch (Exception ex) {

                    // An error occurred while converting the string
                    // to double; ignore it.
                }
            }
            // save values in refsinfo
            refseqInfo.setSymbol(symbol);
            refseqInfo.setStartStop(startstop);
            if (field4.size() > 0) {
                // The last argument is passed through unchanged for each field type: 1 for numeric
                // fields, 2 for text fields, 0 for count and id fields.
                refseqInfo.putOptionalField(RefseqInfo.SCORE, field4, 1);
            }
            if (field5.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.STRAND, field5, 2);
            }
            if (field6.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.THICK_START, field6, 1);
            }
            if (field7.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.THICK_END, field7, 1);
            }
            if (field8.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.ITEM_RGB, field8, 2);
            }
            if (field9.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.BLOCK_COUNT, field9, 0);
            }
            if (field10.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.BLOCK_SIZE, field10, 1);
            }
            if (field11.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.BLOCK_STARTS, field11, 1);
            }
            if (field12.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.EXP_COUNT, field12, 0);
            }
            if (field13.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.EXP_IDS, field13, 0);
            }
            if (field14.size() > 0) {
                refseqInfo.putOptionalField(RefseqInfo.EXP_SCORES, field14, 1);
            }
            // put values in map
            map.put((String) chr, refseqInfo);

        }
    }

    /**
     * Read valid lines from the Track file.
     */
    private HashMap<String, ArrayList<ArrayList<String>>> readValidLines() {
        HashMap<String, ArrayList<ArrayList<String>>> lineMap =
                new HashMap<String, ArrayList<ArrayList<String>>>();
        // open the file and read lines
        try {
            FileReader myReader = new FileReader(new File(trackFileName));
            BufferedReader myBuffReader = new BufferedReader(myReader);
            String line = null;
            // iterate myBuffReader
            while ((line = myBuffReader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    // Unlike validation, only these three exact-case prefixes are accepted, so a
                    // line such as "cHr1" passes validation but is not read here.
                    if (line.startsWith(CHR_l) || line.startsWith(CHR_U) || line.startsWith(CHR_T)) {
                        StringTokenizer tokenClass = new StringTokenizer(line, "\t");
                        if (tokenClass.countTokens() >= 4) {
                            // valid chr annotation; read all columns
                            ArrayList<String> columns = new ArrayList<String>();
                            while (tokenClass.hasMoreElements()) {
                                columns.add(tokenClass.nextToken().trim());
                            }
                            if (validChromosomes == null) {
                                // check if valid chr has been loaded or not
                                loadValidChr();
                            }

                            // Throws NullPointerException if the build's chromosomes could not be
                            // loaded. The outer catch then ends reading, and only the lines
                            // gathered so far are returned.
                            if (validChromosomes.indexOf(columns.get(0)) == -1) {
                                // not a valid chr
                                continue;
                            }
                            ArrayList<ArrayList<String>> annotList = null;
                            // fit lines as per chr
                            if (lineMap.containsKey(columns.get(0))) {
                                // chr already exists
                                annotList = lineMap.get(columns.get(0));
                            } else {
                                annotList = new ArrayList<ArrayList<String>>();
                            }
                            annotList.add(columns);
                            // Lines are grouped per chromosome in file order, but the HashMap
                            // gives no order between chromosomes.
                            lineMap.put(columns.get(0), annotList);
                        } else {
                            // check if description is present in
                            // this
                            // line;if yes, load it.
                            if (!descriptionFound) {
                                checkForDescription(line);
                            }
                        }
                    } else {
                        if (!descriptionFound) {
                            // check if description is present in this
                            // line;if yes, load it.
                            checkForDescription(line);
                        }
                    }
                }
            } // end while
        } catch (Exception e) {
            // Any read error is only logged, and the partial map is returned. The reader is never
            // closed on this path.
            objLogger.warn(e);
        }
        return lineMap;
    }
}
