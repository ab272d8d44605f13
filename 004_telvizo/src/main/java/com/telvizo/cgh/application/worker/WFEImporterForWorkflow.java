package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.FEImporter;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class is responsible to process FE files in the work flow. It invokes
 * com.telvizo.cgh.importer.FEImporter. It gets all the user inputs from the work
 * space and passes to FEImporter. Once it finishes importing all the
 * micro-arrays, it puts the list of newly created micro-arrays in the work space
 * for next worker to use.
 */

public class WFEImporterForWorkflow extends Worker {

    private static Logger objLogger = Logger.getLogger(WFEImporterForWorkflow.class.getName());

    private int ARGS_CNT = 4; // # of expected fields for each of the microArrays
                              // to be imported.

    private String[] files = null;

    private WorkSpace workSpace;

    /**
     * This method handles the main functionality of importing the micro-arrays
     * using the FEImporter class
     */
    public boolean doJob() {
        objLogger.debug("Started doJob() of WFEImporterForWorkflow");
        boolean returnValue = false;
        workSpace = WorkSpace.getInstance();

        // obtain the names of all the files to be imported
        files = (String[]) (String[]) workSpace.get(3103);

        // create the array of Ids for the microarrays that are to be imported.
        String[] mArrayId = new String[files == null ? 0 : files.length];

        // Expects the same layout the background import builds: one row per file with the ID at
        // index 2, then a final row of headers.
        String[][] arrArgParams = (String[][]) null;

        String strArguments = (String) workSpace
                .get(30157);

        if (strArguments != null && strArguments.trim().length() != 0){
            arrArgParams = CGHUtil
                    .convertStringToArrayOfArrayString(strArguments);
            
            // Index 2 of each row is the microarray ID. For example, a row {file, polarity, id,
            // design} yields that id.
            for (int i = 0; i < mArrayId.length; i++) {
                mArrayId[i] = arrArgParams[i][2];
                objLogger.debug("MicroArrayIds: "+mArrayId[i]);
            }

            if (mArrayId != null && mArrayId.length > 0)
                workSpace.set(30153, mArrayId);
        }else
            objLogger.debug("Argument string is null.");

        if (files != null && files.length != 0) {

            if (arrArgParams == null) {
                objLogger.debug("Argument string is null.");
                return false;
            }

            String[] headers = null;
            try {
                headers = MicroArray.getAllHeaderNames("6.7");
            } catch (CGHException e) {
                errorCode = 6023;
                return false;
            }

            // prepare the argument list for invoking the feimporter

            // calculate the Number of arguments.
            int numArgs = 2 + (files.length * ARGS_CNT) + headers.length;

            // build the argument array for FEImporter
            String args[] = new String[numArgs];
            int argIndex = 0;
            args[argIndex++] = Integer.toString(files.length);

            for (int i = 0; i < files.length; i++) {
                String[] arg = arrArgParams[i];
                for (int j = 0; j < arg.length; j++) {
                    args[argIndex++] = arg[j];
                }
            }

            // append the last row of the arrArgParams, which holds the
            // column headers.
            String[] tempArg = arrArgParams[files.length];
            for (int i = 0; i < tempArg.length; i++) {
                args[argIndex++] = tempArg[i];
            }

            args[argIndex++] = Integer.toString(CGHUtil.getApplicationType());
            
            try {
                // The flag is set before main so that FEImporter runs in this JVM in workflow
                // mode. The arrays it creates then appear in this workspace.
                FEImporter.isCallFromWorkflow = true;
                FEImporter.main(args);
                // collect all the newly created microarrays from the workspace
                ArrayList microArrays = new ArrayList();
                // Arrays are collected by the IDs taken from the argument rows. A missing array
                // adds a null entry.
                for (int i = 0; i < files.length; i++) {
                    microArrays.add(workSpace.getMicroArrays()
                            .getMicroArrayByID(mArrayId[i]));
                }
                // update the registry with all the newly created microarrays.
                workSpace.set(6000, (MicroArray[]) microArrays
                        .toArray(new MicroArray[] {}));
                returnValue = true;
            } catch (Exception e) {
                objLogger
                        .error((new CGHException(1000, e)).toString());
                // On failure, the persistence transaction is rolled back and the expected IDs are
                // removed, so no half-imported arrays stay in the workspace.
                AbstractPersistenceType.getInstance().rollBackTransaction();
                for (int i = 0; i < files.length; i++) {
                    workSpace.getMicroArrays().remove(mArrayId[i]);
                }
                returnValue = false;
            }

        } else if (files != null && files.length == 0) {
            returnValue = true;

        } else {
           
            errorCode = 6026;
            returnValue = false;
            objLogger.debug(CGHUtil.getDebugMsg(1010,"File Name is null."));
        }
        
        objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
        
        return returnValue;
    }
}
