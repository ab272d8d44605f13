package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ProbeAberrationData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Writes a tab-separated summary of aberration results for each chromosome. Each row is one
 * distinct start position across the arrays: first the selected design columns, then a ratio
 * block, an incr block and a decr block, each with one cell per array.
 */
@Deprecated
public class WTextSummaryReport extends Worker {
    
    /**
     * These index the three column blocks. Both the loop variable q (bound 3) and the switch in
     * createTableHeader compare against them, so they must stay 0, 1 and 2.
     */
    private final int RATIO = 0;
    private final int INCR = 1;
    private final int DECR = 2;
    
    private static Logger objLogger =
        Logger.getLogger( WTextSummaryReport.class.getName() );

    private String errString;
    private String dataPath;
    private String buildName;
    private String currMVWinSize;
    private double zThreshold;
    private String statType;
    private Experiment selectedExp;
    private int rowCount;
    String[] chrs;

    /**
     * Returns false and sets errorCode 1014 when workspace entry 502 holds no results. Otherwise
     * it closes pWriter, sets workspace flag 5001 and returns true.
     */
    protected boolean plotAberration(PrintWriter pWriter) throws CGHException,
            IOException, IncompleteImportException {
        AbstractResults objDNAResults = null;
        ArrayList res = null;
        objDNAResults =
                (AbstractResults)WorkSpace.getInstance().get( CGHWorkspaceKeys.ABERRATION_RESULTS );
        if (objDNAResults != null) {
            res = objDNAResults.getResults();
        }
        if (res != null && res.size() >= 1) {
            //flush the pWriter at this interval
            int flushInterval = 1000;
            int flushCounter = 0;
            int i, j, p, q, smallest, ns;
            Hashtable ht = new Hashtable();
            //read the data for each chromosome and write in the file
            Object colHeadKeys[] = null;
            double minVal = 0;
            String chrKey = null;
            String[] colHeader = null;

            for (i = 0; i < chrs.length; i++) {

                // The same table is reused for every chromosome, so it is cleared first; otherwise
                // vectors from the previous chromosome would be merged again.
                ht.clear();
                
                getData(ht, res, chrs[i]);

                // Headers are built only from the first chromosome's table. Later chromosomes are
                // written under the same column order, taken from their own keySet.
                if (i == 0) {
                    //special processing for header information, for creating table headers
                    // These headers have to be only those columns
                    // which have been selected by the user.
                    // Get the column names selected by the user
                    String labels = CGHUtil.getProperty("TEXT_SUMMARY_HEADERS");
                    String allSelectedHeaders[] = labels.split(",");
                    
                    colHeader = getValidHeaderNames(ht, allSelectedHeaders);
                    //now, to create the table's header information
                    boolean headerCreated = createTableHeader(ht, pWriter, colHeader);
                    // On a header failure createTableHeader has already set errorCode 1015, and
                    // the writer is left open.
                    if (!headerCreated) return false;
                }

                colHeadKeys = ht.keySet().toArray();
                //Now check to see which array does not have
                //ProbeAberrationData
                int size = 0;
                double pos, startPos;
                // Holds one cursor per array into that array's vector. A value of -1 means the
                // array is exhausted or empty. All cursors start at 0.
                int noDataIndicator[] = new int[ht.size()];
                smallest = 0;
                startPos = minVal;
                for (j = 0; j < colHeadKeys.length; j++) {
                    Vector arrayValues = (Vector) ht.get(colHeadKeys[j]);
                    if (arrayValues.size() == 0)
                        noDataIndicator[j] = -1;
                }
                // Each pass writes one row and starts over from the first
                // array until every array has been fully parsed
                rows:
                while (true) {
                    for (p = 0; p < colHeadKeys.length; p++) {
                        //Skip the array if you have already parsed all the data
                        //for that array. That is, noDataIndicator[p]==-1
                        if (noDataIndicator[p] != -1) {
                            Vector validArray = (Vector) ht.get(colHeadKeys[p]);
                            while (true) {
                                if (validArray.size() >= 1) {
                                    String key = colHeadKeys[p].toString();
                                    pos =
                                            (((ProbeAberrationData) validArray
                                                    .elementAt(noDataIndicator[p]))
                                                    .getStartPos());
                                    smallest = p;
                                    // Finds the smallest start among the arrays that still have
                                    // data. Because the test is <=, a tie goes to the later array,
                                    // whose id then selects the design used for the row's design
                                    // columns.
                                    for (int s = p + 1; s < colHeadKeys.length; s++) {
                                        if (noDataIndicator[s] != -1) {
                                            Vector arrayValues = (Vector) ht
                                                    .get(colHeadKeys[s]);
                                            String arrayKey = colHeadKeys[s]
                                                    .toString();
                                            if ((((ProbeAberrationData) arrayValues
                                                    .elementAt(noDataIndicator[s]))
                                                    .getStartPos()) <= pos) {
                                                pos = ((ProbeAberrationData) arrayValues
                                                        .elementAt(noDataIndicator[s]))
                                                        .getStartPos();
                                                startPos = pos;
                                                key = arrayKey;
                                                smallest = s;
                                            }
                                        }
                                    }

                                    String line = "";

                                    // pos is truncated to int for the design lookup. A start of
                                    // 1500.7 queries position 1500.
                                    String designInfo = createDesignInfoForIndex(
                                            colHeader, chrs[i], (int) pos, key);
                                    line = designInfo;
                                    boolean allForThisKeyEmpty = true;

                                    // Three passes fill the ratio, incr and decr blocks in the
                                    // same order createTableHeader wrote them. The extra tab after
                                    // each block matches the empty header cell.
                                    for (q = 0; q < 3; q++) {
                                        for (ns = 0; ns < colHeadKeys.length; ns++) {
                                            if (noDataIndicator[ns] != -1) {
                                                String arId = colHeadKeys[ns]
                                                        .toString();
                                                IMicroArray arImAr = selectedExp
                                                        .getArrayById(arId)
                                                        .getArray();
                                                Vector arrayValues = (Vector) ht
                                                        .get(colHeadKeys[ns]);
                                                String arrayKey = colHeadKeys[ns]
                                                        .toString();

                                                //Check to see if it has data for this location
                                                double startPosition = (((ProbeAberrationData) arrayValues
                                                        .elementAt(noDataIndicator[ns]))
                                                        .getStartPos());

                                                double curAberResult = (((ProbeAberrationData) arrayValues
                                                        .elementAt(noDataIndicator[ns]))
                                                        .getAberrationResult());

                                                double inputV = (((ProbeAberrationData) arrayValues
                                                        .elementAt(noDataIndicator[ns]))
                                                        .getInputValue());
                                                // Only arrays whose cursor sits exactly at pos
                                                // contribute values; every other array gets "-" in
                                                // that cell.
                                                if (startPosition == pos) {
                                                    // A positive result goes to incr and a negative one
                                                    // to decr, with 0 in the other block. For example,
                                                    // ratio 1.2 and result -0.8 give the cells 1.2, 0,
                                                    // -0.8. A zero result writes the ratio but does not
                                                    // mark the row as having data.
                                                    if (curAberResult > 0) {
                                                        if (q == RATIO)
                                                            line += inputV
                                                                    + "\t";
                                                        if (q == INCR)
                                                            line += curAberResult
                                                                    + "\t";
                                                        if (q == DECR)
                                                            line += 0 + "\t";
                                                        allForThisKeyEmpty = false;
                                                    } else if (curAberResult < 0) {
                                                        if (q == RATIO)
                                                            line += inputV
                                                                    + "\t";
                                                        if (q == INCR)
                                                            line += 0 + "\t";
                                                        if (q == DECR)
                                                            line += curAberResult
                                                                    + "\t";
                                                        allForThisKeyEmpty = false;
                                                    } else {
                                                        if (q == RATIO)
                                                            line += inputV
                                                                    + "\t";
                                                        if (q == INCR)
                                                            line += 0 + "\t";
                                                        if (q == DECR)
                                                            line += 0 + "\t";
                                                    }

                                                }
                                                else
                                                    line += "-" + "\t";
                                            } else {
                                                line += "-" + "\t";
                                            }
                                        }
                                        line += "\t";
                                    }
                                    line = line + "\n";
                                    // A row is written only if some array at this position has a
                                    // nonzero result. rowCount counts written rows only.
                                    if (!allForThisKeyEmpty) {
                                        pWriter.write(line);
                                        flushCounter++;
                                        // Because the test is >, the writer is flushed after every
                                        // 1001 written rows, not 1000.
                                        if (flushCounter > flushInterval) {
                                            pWriter.flush();
                                            flushCounter = 0;
                                        }
                                        rowCount++;
                                    }
                                    //go to the next element in the vector
                                    for (int aa = 0; aa < colHeadKeys.length; aa++) {
                                        if (noDataIndicator[aa] != -1) {
                                            Vector arrayValues = (Vector) ht
                                                    .get(colHeadKeys[aa]);
                                            if (((ProbeAberrationData) arrayValues
                                                    .elementAt(noDataIndicator[aa]))
                                                    .getStartPos() == pos) {
                                                noDataIndicator[aa]++;
                                                if (noDataIndicator[aa] >= arrayValues
                                                        .size()) {
                                                    noDataIndicator[aa] = -1;
                                                }
                                            }
                                        }
                                    }
                                    //Now check if you have parsed all the data for
                                    //each column
                                    boolean retVal = true;
                                    for (int aa = 0; aa < colHeadKeys.length;
                                            aa++) {
                                        if (noDataIndicator[aa] != -1) {
                                            retVal = false;
                                            break;
                                        }
                                    }
                                    // While any cursor is still live, the merge restarts.
                                    // Otherwise the chromosome is finished and its output is
                                    // flushed.
                                    if (!retVal)
                                        continue rows;
                                    pWriter.flush();
                                    break;
                                } else {
                                    // An empty vector is marked exhausted, and the scan moves on
                                    // to the next array inside this inner loop.
                                    noDataIndicator[p] = -1;
                                }
                                p++;
                                if (colHeadKeys.length <= p)
                                    break;
                                validArray = (Vector) ht.get(colHeadKeys[p]);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            pWriter.close();
            WorkSpace.getInstance().set( CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true );

        } else {
            errorCode = 1014;
            return false;
        }
        return true;
    }
    
    // This method looks at the all possible column names and returns only valid
    // ones. Valid here is determined by whether the Design Entity Class supports
    // getting data for such a column. Note that this does not verify a full 
    // list of headers with a Design class, it just returns a list on the first
    // ones it can verify
    // returns all valid headers, element 0 and above will have the vector values
    // starting at element position 0
    private String[] getValidHeaderNames(Hashtable ht, String[] selectedHdrs) 
            throws CGHException {
        // Iterate through all the columns
        // arbitrarily using 10 columns object, can be increased later when and if 
        // all the data is to be outputted, when the User can select whatever they
        // want. Not necessarily we need a vector for this.
        Vector validSelectedLabels = new Vector(10,2);        
        // The header names are taken from the design of the first array
        // in the selected experiment.

        String designId = 
            selectedExp.getArrays()[ 0 ].getArray().getDesignIdentifier();
        com.telvizo.cgh.dal.entity.Design design = 
            WorkSpace.getInstance().getDesigns().getDesignById( designId );
        String[] headerNames = design.getAllHeaderNames();

        for ( int indx = 0; indx < selectedHdrs.length; indx++ ) {
            String selectedHdr = selectedHdrs[indx];
            for ( int j = 0; j < headerNames.length; j++ ) {
                if ( selectedHdr.equals( headerNames[j] ) ) {
                    validSelectedLabels.add( selectedHdr );
                }
            }    
        }                
        
        // copy vector into array, starting at element 0
        String[] retValid = new String[validSelectedLabels.size()];
        for ( int i=0; i<retValid.length; i++ ) {
            retValid[i] = validSelectedLabels.elementAt( i ).toString();
        }

        return retValid;
    }

    // Verify that the headers are all valid headers on the Design
    private boolean areHeadersValid( String[] hdrs, Design design ) throws CGHException {
        // Now, to verify that the columns chosen by the user can be obtained
        // from the design being used. If its a different design, we may not be
        // able to find the column.
        String[] headerNames = design.getAllHeaderNames();
        // Now verify the columns chosen by the user can be obtained from the design
        // allHeaderNames from Design class contains all internal columnNames and
        // displayNames. We want to see if the selected columns indeed exist in
        // "allHeaderNames" by iterating through all of them and verifying.
        for ( int sCnt=0; sCnt < hdrs.length; sCnt++ ) {
            String selectedColumnName = hdrs[sCnt];
            boolean foundHeader = false;
            for ( int nCnt=0; nCnt < headerNames.length; nCnt++ ) {
                if ( selectedColumnName.equals( headerNames[nCnt] ) ) {
                    foundHeader = true;
                    break;
                }
            }
            if ( !foundHeader ) {
                return false;
            }
        }

        return true;
    }

    // Returns the PrintWriter for writing the results.  It is important
    // the response from this call is checked for null since this indicates
    // success in creating the PrintWriter.
    private PrintWriter createHeaderInfo() {
        try {
            PrintWriter pWriter 
                = new PrintWriter( new BufferedWriter (new FileWriter( dataPath )), false );
            String eOpOp = CGHMessages.getMessage(6233);
            String currEOp = (String)WorkSpace.getInstance().get( CGHWorkspaceKeys.ABERRATION_TYPE );
            
            // The value at workspace 302 is an index into the comma-separated options of message
            // 5006. If it is not a number, the index stays 0.
            int attemptingIndex = 0;
            if (currEOp!=null)
                try {
                    attemptingIndex = Integer.parseInt(currEOp);
                } catch (NumberFormatException nfe) {
                    objLogger.fatal(nfe);
                }
            Vector options = new Vector();
            String commaSeparatedNames = CGHMessages.getMessage(5006);
            if (commaSeparatedNames == null || commaSeparatedNames.equals(""))
                commaSeparatedNames = "";
            else {
                StringTokenizer st = new StringTokenizer(commaSeparatedNames,",");
                while (st.hasMoreTokens()) {
                    String t = st.nextToken();
                    options.addElement(t);
                }
            }
            String normSelected = options.elementAt(attemptingIndex).toString();
            String zr = CGHMessages.getMessage(6195);
            pWriter.write(zr + ": " + normSelected + "\n");
            zr = CGHMessages.getMessage(6208);
            pWriter.write(zr + ": " + currMVWinSize + "\n");
            zr = CGHMessages.getMessage(6198);
            pWriter.write(zr + ": " + zThreshold + "\n");
            zr = CGHMessages.getMessage(6115);
            pWriter.write(zr + ": " + buildName + "\n\n");
            pWriter.flush();
            return pWriter;
        } catch (FileNotFoundException fe) {
            errorCode = 2006;
            objLogger.fatal(fe);
        } catch (IOException ioe) {
            objLogger.fatal(ioe);
        }
        return null;
    }

    // Returns the given table as it is; no data is added to it here
    private Hashtable getData(Hashtable ht, ArrayList res, String chrKey) 
            throws CGHException, IncompleteImportException {
        return ht;
    }
    
    // Create the headers for the table, only for those elements which have been
    // selected
    private boolean createTableHeader(Hashtable ht, PrintWriter pWriter, String[] colHeadrs) 
            throws CGHException, IOException {

        // Now, to verify that the columns chosen by the user can be obtained
        // from the design being used. If its a different design, we may not be
        // able to find the column.
        String designId = selectedExp.getArrays()[ 0 ].getArray().getDesignIdentifier();
        com.telvizo.cgh.dal.entity.Design design = WorkSpace.getInstance().getDesigns().getDesignById( designId );
        if ( !areHeadersValid( colHeadrs, design ) ) {
            errorCode = 1015;
            return false;
        }

        HashMap dispNames = design.getAllDisplayNames();
        String str = "";
        // for all available datapoints in the array design
        for ( int i = 0; i < colHeadrs.length; i++ ) {
            Object dispName = dispNames.get( colHeadrs[i] );
            String outColHdr = dispName != null ? dispName.toString() : null;
            if ( outColHdr == null ) { outColHdr = colHeadrs[i]; }

            str += outColHdr;
            str += "\t";
        }

        Object colHeadKeys[] = ht.keySet().toArray();

        // This loop must mirror the three-block order and the trailing tab of each block in
        // plotAberration, or the values shift under the wrong headers.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < colHeadKeys.length; j++) {
                
                //Since each vector is added for each key, the vectors can
                //be indexed by key
                String key = colHeadKeys[j].toString();            
                String name = selectedExp.getArrayById(key).getName();
                switch (i) {
                case RATIO:
                    str += name + " ratio" + "\t";
                    break;
                case INCR:
                    str += name + " incr" + "\t";
                    break;
                case DECR:
                    str += name + " decr" + "\t";
                    break;
                default:
                    break;
                }
            }
            str += "\t";
        }
        str += "\n";
        pWriter.write(str);
        return true;
    }
    
    // Creates design Info String for specified header names for a given
    // position(start) on a Chromosome(chr).  Data is output sequentially in the
    // order of header names.
    private String createDesignInfoForIndex( String[] headerNames, String chr, 
            int start, String arrayId ) {

        String designInfo = "";

        IMicroArray microArray 
            = this.selectedExp.getArrayById( arrayId ).getArray();
        com.telvizo.cgh.dal.entity.Design design 
            = WorkSpace.getInstance().getDesigns().getDesignById( microArray.getDesignIdentifier() );

        for ( int cnt=0; cnt < headerNames.length; cnt++ ) {            
            try {
                ArrayList alistDesignVal = design.getDataForChrStartStop(
                        headerNames[cnt], chr,
                        start, start+1);
                designInfo += alistDesignVal.get( 0 ).toString();
                designInfo += "\t";
            } catch (Exception eshit) {
                designInfo += "\t";
            }
        }

        return designInfo;            
    }

    /**
     * Always returns false; the report is produced through plotAberration, not doJob.
     */
    @Override
    public boolean doJob() {
        return false;
    }
    
}
