package com.telvizo.cgh.importer;

import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 *         This class does the job of importing probe id's from a text file
 */
public class ProbeIdListImport {

    private static Logger objLogger = Logger.getLogger(ProbeIdListImport.class
            .getName());
    private ArrayList<String> list = null;
    String probeIdListFileName;
    private int noOfColumns = 0;

    /**
     * this function intializes the ArrayList which will store the probe Id's
     * from the file which will be imported
     */
    public ProbeIdListImport() {
        list = new ArrayList<String>();
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    /**
     * This function will validate the probe id list file which is to be
     * imported for the following: 1. contains only one column 2. contains
     * at least one probe id
     *
     * @return true or false depending the conditie=ons listed above are
     *         satisfied
     */
    private boolean validateProbeIdListFile() {

        int noOfRows = 0;
        if (probeIdListFileName != null) {
            FileReader probeIdList = null;
            BufferedReader reader = null;
            String data = null;

            try {
                probeIdList = new FileReader(new File(probeIdListFileName));
                reader = new BufferedReader(probeIdList);
                data = reader.readLine();
                if (data != null) {
                    //Checking for the Column Name
                    if (!data.equalsIgnoreCase("Probe Name")) {
                        return false;
                    }
                    //Checking for the number of columns and counting the probe ids
                    while ((data = reader.readLine()) != null) {
                        if (data.trim().length() > 0) {
                            // Tokens are split on whitespace, so a probe id that contains a space
                            // counts as two columns.
                            noOfColumns = new StringTokenizer(data).countTokens();
                            if (noOfColumns == 1) {
                                noOfRows++;
                            } else {
                                return false;
                            }
                        }
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                objLogger.error(new CGHException(1000, e));
                return false;
            } finally {
                // The readers are closed only if the FileReader opened; reader is always non-null
                // by then.
                if (probeIdList != null) {
                    try {
                        reader.close();
                        probeIdList.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // A header with no data rows, or a null file name, is rejected.
        if (noOfRows == 0) {
            return false;
        }
        return true;
    }

    /**
     * This method will call the validate method to validate the fileand give
     * accordingly message
     *
     * @param probeIdListFileName
     * @throws CGHException
     */
    public boolean openFile(String probeIdListFileName) throws CGHException {
        this.probeIdListFileName = probeIdListFileName;
        try {
            // A failed check and any exception both surface as the same CGHException code.
            if (!validateProbeIdListFile()) {
                throw new CGHException(32021);
            }
            return true;

        } catch (Exception e) {
            throw new CGHException(32021);
        }

    }

    /**
     * Expects openFile to have set the file name first. Errors are only logged, leaving whatever
     * ids were read before the failure.
     */
    public void readProbes() {
        BufferedReader rdr = null;
        try {
            FileReader fis = new FileReader(new File(probeIdListFileName));
            rdr = new BufferedReader(fis);
            String name = null;
            // Skips the header line that validation required.
            rdr.readLine();
            while ((name = rdr.readLine()) != null) {
                // Stores trimmed ids with no duplicates; list.contains makes this quadratic for
                // large files.
                if (name.trim().length() > 0 && !list.contains(name.trim())) {
                    list.add(name.trim());
                }
            }
        } catch (Exception e) {
            objLogger.warn(e);
        } finally {
            if (rdr != null) {
                try {
                    rdr.close();
                } catch (IOException ex) {
                }
            }
        }
    }
}
