/*
 * Imports sample rows from a tab-delimited text file into the saved list of SAFRowData and reports
 * how many rows were taken. doJob reads the column map, channel count, lines-to-skip and file path
 * from the WorkSpace, then calls setUp, which loads the saved rows into rowList and maps each file
 * line onto a new row through safColMap. Rows whose array ID is already present go through
 * overwrite/add/skip dialogs, and the rows that are kept are checked by ValidateRow. Rejections
 * gather in invalideRows and are shown for confirmation before the list is written back. rowList,
 * invalideRows and validRows are shared across these methods, so doJob must set up state before
 * setUp runs.
 */
package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.application.utility.UtilityUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * @class WSAFDataImporter  This class extends Worker
 * <p>
 *          The class is used to import sampleutility data from a tab-delimited text file
 *     </p>
 */

public class WSAFDataImporter extends Worker {
    static Logger logger = Logger.getLogger(WSAFDataImporter.class.getName());

    /** Mapping of column names to actual positions(index)in the file
     *
     */
    private HashMap<String,Integer> safColMap = null;

    /** filename */
    private String fileName = null;

    /** Number of lines to skip*/
    private int iNumLinesSkipped = 0;

    /** Number of channels. Default value 1. */
    private int iNumChannels = 1;

    /** Maximum number of rows imported. */
    private static final int MAX_ROWS = 384;

    /** Number of valid data rows.*/
    private int validRows = 0;

    /** List of SAF Row objects*/
    private ArrayList<SAFRowData> rowList = null;

    /**
     * Set by doJob through getNameWithoutPath and stored as the file name on every new row built
     * from this file.
     */
    private String fileNameWOPath;

    /**
     * Attributes keyed by name, filled in doJob before setUp runs; ValidateRow looks up each extra
     * column here to check its value against the attribute's data type and list of values.
     */
    private HashMap<String,MicroArrayAttribute> microArrayAttributes = new HashMap<String,MicroArrayAttribute>();

    /** Line numbers of rejected rows mapped to the reason of rejection. */
    private HashMap<Integer,String> invalideRows;

    /**
     * Returns false only when the WorkSpace holds no file path. It returns true even if setUp
     * failed on I/O or the user cancelled, so callers cannot tell those cases apart.
     */
    public boolean doJob() {

    	// Recreated on every run so that rejections from an earlier import are not carried over.
    	// The custom toString prints each entry as the row message, then the key plus one, then
    	// the cell message and the rejected column name.
    	invalideRows = new HashMap<Integer,String>() {
    		public String toString(){
    			String rowList ="";
    			String rowMsg = CGHMessages.getMessage(31005);
    			String cellMsg = CGHMessages.getMessage(31006);

    			for(Integer i : invalideRows.keySet()){
    				String invalidColString = invalideRows.get(i);
    				rowList = rowList + rowMsg + (Integer)(i+1) + cellMsg + invalidColString + "\n";
    			}
    			return rowList;
    		}
    	};
         // Caches every known attribute by name before any row is validated, because ValidateRow
         // reads only this map.
         for(MicroArrayAttribute attr : CGHUtil.getMicroArrayAttributes()){
            microArrayAttributes.put(attr.getName(),attr);
        }
    	logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
    	WorkSpace workSpace = WorkSpace.getInstance();
    	// The column map gives the token index for each header name. The two Integer casts below
    	// are unboxed into int, so a missing WorkSpace entry throws NullPointerException here.
    	safColMap = (HashMap<String,Integer>) workSpace.get(500008);
    	iNumChannels = (Integer) workSpace.get(500010);
    	iNumLinesSkipped = (Integer) workSpace.get(500009);
        fileName = (String) workSpace.get(500011);
        if (fileName != null) {
            this.fileNameWOPath = getNameWithoutPath(fileName);
            int readSetup = 0;
            try {
                 // setUp returns false only when the user answered No at a confirmation dialog,
                 // and in that case no summary dialog is shown.
                 readSetup = setUp(fileName) ? 1 : 0;
                 if (readSetup==1){
                    // validRows counts both new rows added and existing rows overwritten. When it
                    // is zero, message 31063 is shown instead of a row count.
                    if (this.validRows == 0) {
                        JOptionPane.showMessageDialog(CGHUIManager.frame,
                                CGHMessages.getMessage(31063), CGHMessages.getMessage(6131),
                                JOptionPane.INFORMATION_MESSAGE);
                    } else {
                         File safFile = new File(fileName);
                         // The file name fills the pattern, and the count of imported rows is
                         // appended on a second line.
                         String msg = CGHMessages.getPattern(31039, new Object[] {safFile.getName()});

                         JOptionPane.showMessageDialog(CGHUIManager.frame,
                                CGHMessages.getMessage(msg) + "\n" + Integer.toString(this.validRows) + " Row(s) Imported",
                                CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                logger.error("Err occured while writing data to SAF objects file: " + e);
                e.printStackTrace();
                // A short data row can make setUp throw ArrayIndexOutOfBoundsException. It is
                // rethrown here as an unchecked exception, while file and I/O errors are only logged.
                throw new NullPointerException("Setup unsuccessful, failed to write data");
            } catch (FileNotFoundException e) {
                logger.error("Err occured while writing data to SAF file: " + e);
                e.printStackTrace();
            } catch (IOException e) {
                logger.error("Err occured while writing data to SAF file: " + e);
                e.printStackTrace();
            }
        } else {
            // With no file path there is nothing to read, so the job reports failure without
            // showing any dialog.
            logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            return false;
        }
        return true;
    }

    /** Reads tab-delimited file, retrieves just the relevant columns, and constructs an arraylist of SAFData objects.
     *
     * @param file     The absolute path of the text file.
     * @return false if the user cancelled the import, true otherwise
     * @throws ArrayIndexOutOfBoundsException
     * @throws FileNotFoundException
     * @throws IOException
     */
    private boolean setUp(String file) throws ArrayIndexOutOfBoundsException, FileNotFoundException,
            IOException {


        String line = "";
        SAFRowData currRow = null;
        String[] lineTokens;
        String delim = "\t";

        try {
            // Starts from the previously saved rows so that duplicates can be matched against
            // them. If the load fails for any reason, the import continues with an empty list and
            // finds no duplicates.
            rowList = (ArrayList<SAFRowData>)UtilityUtil.readSAFDataObject();
        } catch(Exception e) {
            logger.error(e);
            rowList = new ArrayList<SAFRowData>();
        }

        // Open the SAF file
        SAFFileReader fstream = new SAFFileReader(file);

        int no_of_lines = 0;

        // Skip the header lines
        for (int i = 0; i <= iNumLinesSkipped + 1; i++) {
            line = fstream.readLine();
            no_of_lines++;

        }

        // If the file ends before the first data row, setUp returns true without writing anything,
        // so doJob reports zero rows.
        if (line == null) {
            fstream.close();
            return true;
        }

        // "Apply to all" answers that persist for the rest of the file. overwrite* applies to
        // duplicates with the same display name, and add* applies to duplicates with a different
        // display name.
        boolean overwriteAll = false;
        boolean overwriteSkipAll = false;
        boolean addAll = false;
        boolean addSkipAll = false;

        // The exclusion confirmation is asked at most once per import, and showExcludeWarning
        // keeps the user's answer.
        boolean excludeConfirmationShown = false;
        boolean showedSkuWarning = false;
        int showExcludeWarning = JOptionPane.YES_OPTION;
        // The position of each label is the option code tested below (0 to 3), and options[2] is
        // the default button.
        String[] options = {CGHMessages.getMessage(9000),
                            CGHMessages.getMessage(9001),
                            CGHMessages.getMessage(9002),
                            CGHMessages.getMessage(9003)};
        int option = 0;

        // Reading stops once 384 rows have been accepted, and the remaining lines are never read.
        while ((line != null) && (validRows < MAX_ROWS)) {
            // String.split drops trailing empty strings, so a line whose last cells are empty
            // yields fewer tokens than there are headers.
            lineTokens = line.split(delim);
            int noOfColumns = lineTokens.length;
            // Pads a short line with "" or truncates a long one to exactly safColMap.size()
            // tokens. For example, with 5 mapped columns and 3 tokens, indexes 3 and 4 become "".
            // Padded lines are never treated as blank.
            if (noOfColumns != safColMap.size()) {
                String[] originalTokens = lineTokens;

                lineTokens = new String[safColMap.size()];
                for (int a = 0; a < safColMap.size(); a++) {
                    if (a < originalTokens.length)
                        lineTokens[a] = originalTokens[a];
                    else
                        lineTokens[a] = "";
                }

            } else {
                // iTemp reaches noOfColumns only when every token is blank, and such a line is
                // skipped without creating a row.
                int iTemp = 0;
                for (iTemp = 0; iTemp < noOfColumns; iTemp++) {
                    if (lineTokens[iTemp] == null || lineTokens[iTemp].trim().length() > 0)
                        break;
                }
                if (iTemp == noOfColumns) {
                    line = fstream.readLine();
                    no_of_lines++;
                    continue;
                }
            }


            currRow = new SAFRowData();

            currRow.setFileName(fileNameWOPath);


            // Each fixed field is read only if its header is mapped, and an unmapped field stays
            // unset on the row.
            if (safColMap.get("Array ID") != null) {
                currRow.setArrayID(lineTokens[safColMap.get("Array ID")]);
            }

            if (safColMap.get("Green Sample") != null)
                currRow.setGreenSample(lineTokens[safColMap.get("Green Sample")]);

            if (safColMap.get("Red Sample") != null)
                currRow.setRedSample(lineTokens[safColMap.get("Red Sample")]);

            if (safColMap.get("Polarity") != null)
                currRow.setPolarity(lineTokens[safColMap.get("Polarity")]);

            currRow.setColor(iNumChannels);


            Set keys =  safColMap.keySet();
            Iterator it = keys.iterator();
            Object o;
            Object  value;
            String attStr;

            // copy the remaining columns into the row, registering unknown attributes
            while (it.hasNext()) {
                o = it.next();
                value = safColMap.get(o);
                attStr = o.toString();
                // These columns are either stored in dedicated fields above or are not imported at
                // all.
                if  (attStr.equals("Array ID") || attStr.equals("Green Sample") || attStr.equals("Red Sample") || attStr.equals("Polarity") || attStr.equals("Extraction Status"))
                    continue;
                // For a header with no existing attribute, an editable, filterable attribute is
                // built and passed to CGHUtil.setListOfValuesForAttrib.
                MicroArrayAttribute attr = CGHUtil.getAttribute(attStr);
                if(attr == null){
                        attr = new MicroArrayAttribute(attStr);
                        attr.setShowInProperties(true);
                        attr.setFilterColumn(true);
                        attr.setReadOnly(false);
                        attr.setShowInGroupBy(true);
                        CGHUtil.setListOfValuesForAttrib(attr);
                }
                // The index is compared with the line's original token count, so a column the line
                // did not reach is stored as "".
                if (Integer.parseInt(value.toString()) < noOfColumns) {
                    currRow.setOtherColumns(attStr,lineTokens[Integer.parseInt(value.toString())]);
                } else{
                    currRow.setOtherColumns(attStr,"");
                }
            }

            boolean overwrite = false;

            boolean existingRowFound = false;
            String arrayID = currRow.getArrayID();
            String displayName = currRow.getOtherValues("Global Display Name");
            // Returns null when no saved row has this array ID. Otherwise it returns the matched
            // row followed by a Boolean telling whether its display name is the same.
            ArrayList listRows = getSAFRowByArrayIDAndName(arrayID, displayName);
            SAFRowData row = null;
            Boolean isSameDisplayName = null;

            if(listRows != null){
                    existingRowFound = true;
                    row = (SAFRowData)listRows.get(0);
                    isSameDisplayName = (Boolean)listRows.get(1);
            }

             if (existingRowFound) {
                 option = 0;

                 // For each kind of duplicate, the dialog is shown only until an "all" choice is
                 // made. After that, a skip-all forces code 3 and an overwrite-all or add-all
                 // forces code 1.
                 if (isSameDisplayName) {
                        if ((!overwriteSkipAll) && (!overwriteAll)) {
                            option = JOptionPane.showOptionDialog(CGHUIManager.frame,
                                   CGHMessages.getMessage(31417), CGHMessages.getErrorMessage(5157),
                                   JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                                   options, options[2]);
                        }else if(overwriteSkipAll)
                            option = 3;
                        else
                             option = 1;
                } else {
                        if ((!addSkipAll) && (!addAll)) {
                            option = JOptionPane.showOptionDialog(CGHUIManager.frame,
                                          CGHMessages.getMessage(30993), CGHMessages.getErrorMessage(5157),
                                          JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                                          null, options,
                                          options[2]);
                        } else if (addSkipAll)
                            option = 3;
                        else
                            option = 1;

                 }

                 // For a same-name duplicate, code 2 skips the line. For a different-name
                 // duplicate, code 2 instead clears existingRowFound so the line is added as a new
                 // row. Closing the dialog returns -1, which matches no branch, so that line is
                 // neither added nor overwritten.
                 if (option == 2) {
                    if (isSameDisplayName) {
                        line = fstream.readLine();
                        no_of_lines++;
                        continue;
                    } else {
                        existingRowFound = false;
                    }
                } else if (option == 3) {
                    // Code 3 does the same as code 2, but it also sets the matching skip-all flag
                    // so that later duplicates of that kind are not asked about.
                    if (isSameDisplayName) {
                            overwriteSkipAll = true;
                            line = fstream.readLine();
                            no_of_lines++;
                            continue;
                    } else {
                            addSkipAll = true;
                            existingRowFound = false;
                    }
                } else if (option == 1) {
                    if (isSameDisplayName) {
                        overwriteAll = true;
                    } else {
                        addAll = true;
                    }
                    overwrite = true;
                } else if (option == 0) {
                    overwrite = true;
                }
            }
            if (overwrite) {
                // The confirmation is asked only when the existing row is backed by a MicroArray
                // and the file maps Polarity or isMultiPack. Answering No ends the whole import
                // with false, and the list is not written.
                if (showExcludeWarning == JOptionPane.YES_OPTION) {
                    if (!excludeConfirmationShown
                                && (row instanceof MicroArray.MicroArraySAFRowData)
                                && (safColMap.containsKey("Polarity") ||
                                        safColMap.containsKey("isMultiPack"))) {

                            showExcludeWarning = JOptionPane.showConfirmDialog(
                                    CGHUIManager.frame,
                                    CGHMessages.getMessage(31133),
                                    CGHMessages
                                            .getMessage(5157),
                                    JOptionPane.YES_NO_OPTION);
                            excludeConfirmationShown = true;
                            if (showExcludeWarning != JOptionPane.YES_OPTION) {
                                return false;
                            }
                    }
                }
                // Warns once per import if any array whose Barcode equals this array ID is already
                // used in an experiment. The import continues after the warning.
                if(!showedSkuWarning){
                    MicroArray[] result = WorkSpace.getInstance().getMicroArrays().getMicroArrayByAttribute("Barcode", arrayID);
                    if(result != null){
                        for(int i=0; i<result.length;i++){
                              if(!showedSkuWarning && CGHUtil.searchMicroArrayIntoExperiments(result[i].getId())!=null) {
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31107), CGHMessages.getMessage(31108), JOptionPane.WARNING_MESSAGE ,null);
                                    showedSkuWarning = true;
                                    break;
                              }
                        }
                    }
                }
                // Validates the new values, then applies them to the existing row or records a
                // rejection.
                overWriteSAFRow(row, currRow, no_of_lines);
            }
            // Rows not backed by a MicroArray get a run status of 0, whether or not they were
            // overwritten.
            if (!((row !=null) && (row instanceof MicroArray.MicroArraySAFRowData))) {
                currRow.setFERunStatus(0);
            }
            // Covers lines with no duplicate and lines the user chose to add alongside the
            // existing row. A row that fails validation has its reason already recorded in
            // invalideRows.
            if (!existingRowFound) {
                if (ValidateRow(currRow, no_of_lines, false, null)) {
                    rowList.add(currRow);
                    this.validRows++;
                }
                else{
                	logger.error("SAF Line no: " + Integer.toString(no_of_lines) + " skipped due to validation failed...");
                	line = fstream.readLine();
                    no_of_lines++;
                    continue;
                }
            }

            line = fstream.readLine();
            no_of_lines++;
        }

        // Close the input stream
        fstream.close();
        // Lists every rejected line, printing each stored line number minus one, and asks whether
        // to save anyway. Answering No returns without writing, although existing rows already
        // overwritten stay changed in memory.
        if(invalideRows.size() > 0){
        	String msg = CGHMessages.getMessage(31004);
			String rowMsg = CGHMessages.getMessage(31005);
			String cellMsg = CGHMessages.getMessage(31006);
			String invalidColString;
			for(Integer i : invalideRows.keySet()){
				invalidColString = invalideRows.get(i);
				msg += rowMsg + (Integer)(i-1) + " " + cellMsg + invalidColString + "\n";
			}
			msg += CGHMessages.getMessage(10125);
			int n = JOptionPane.showConfirmDialog(
                    CGHUIManager.frame, msg, CGHMessages
                            .getMessage(5157),
                    JOptionPane.YES_NO_OPTION);
			if(n!=JOptionPane.YES_OPTION) {
				return false;
			}
        }
        try {
            // Writes the whole list, both old and new rows. A write failure is only logged and the
            // method still returns true.
            UtilityUtil.writeSAFDataObject(rowList);
        } catch(Exception e) {
            logger.error(e);
        }

        return true;
    }

    /**
     * Searches rowList for rows with the given array ID. It stops at the first one whose display
     * name matches ignoring case, and otherwise keeps the first same-ID row with a different name.
     * The result is a two-element list of the row and a Boolean, or null if no row has that ID.
     */
    private ArrayList<Object> getSAFRowByArrayIDAndName(String arrayID,String globalDispalyName){
        ArrayList<SAFRowData> arrNew = new ArrayList<SAFRowData>();
        ArrayList<SAFRowData> arrTemp = new ArrayList<SAFRowData>();
        for(int index = 0; index < rowList.size(); index++){
            SAFRowData currRow = rowList.get(index);
            String currDisplayName =  currRow.getOtherValues("Global Display Name");
            String currArrayId = currRow.getArrayID();
            if(currArrayId.equals(arrayID)){
                if(globalDispalyName.equalsIgnoreCase(currDisplayName)){
                    arrNew.add(currRow);
                    break;
                }else{
                    arrTemp.add(currRow);
                }
            }
        }
        SAFRowData fileRow = null;
        Boolean sameDisplayName = null;
        if(arrNew.size()>0){
            fileRow = arrNew.get(0);
            sameDisplayName = true;
        }else if(arrTemp.size()>0){
            fileRow = arrTemp.get(0);
            sameDisplayName = false;
        }
        if(fileRow !=null){
            ArrayList<Object> arr = new ArrayList<Object>();
            arr.add(fileRow);
            arr.add(sameDisplayName);
            return arr;
        }
        return null;
    }
    /**
     * A row backed by a read-only MicroArray is rejected with message 31359. Other rows are
     * validated with existingRow passed in, so the display-name uniqueness check can account for
     * the row being replaced.
     */
    private void overWriteSAFRow(SAFRowData existingRow,SAFRowData currRow,int no_of_lines){
        boolean validationOk;
        if ((existingRow instanceof MicroArray.MicroArraySAFRowData) 
                && (((MicroArray.MicroArraySAFRowData) existingRow).getMicroArray().isReadOnly())){
            this.invalideRows.put(no_of_lines,CGHMessages.getMessage(31359));
            logger.error("SAF Line no: " + Integer.toString(no_of_lines) + " skipped due to validation failed...");
        } else {
            validationOk = ValidateRow(currRow, no_of_lines, true, existingRow);
            if (validationOk) {
                // A MicroArray-backed row gives the new data to its MicroArray, and the list slot
                // is replaced with the row the MicroArray then returns. A plain row is updated in
                // place, so its list position is unchanged.
                if (existingRow instanceof MicroArray.MicroArraySAFRowData) {
                    MicroArray microArray = ((MicroArray.MicroArraySAFRowData) existingRow).getMicroArray();
                    microArray.setSAFRowData(currRow);
                    int iIndex = rowList.indexOf(existingRow);
                    if (iIndex != -1) {
                          rowList.set(iIndex, microArray.getSAFRowData());
                    }
                    WorkSpace.getInstance().getMicroArrays().resetFlagSAFList();
                } else {
                    existingRow.setArrayID(currRow.getArrayID());
                    existingRow.setGreenSample(currRow.getGreenSample());
                    existingRow.setRedSample(currRow.getRedSample());
                    existingRow.setPolarity(currRow.getPolarity());
                    String[] otherCols = currRow.getOtherColumns();
                    for (int iTemp = 0; iTemp < otherCols.length; iTemp++) {
                        existingRow.setOtherColumns(otherCols[iTemp], currRow.getOtherValues(otherCols[iTemp]));
                    }

                }
                this.validRows++;

            } else {
                logger.error("SAF Line no: " + Integer.toString(no_of_lines) + " skipped due to validation failed...");
            }
        }
    }
    /**
     * Checks the rules in order and stops at the first failure, recording one column name per line
     * number. Red Sample may be empty only for one channel with no polarity. A filled Red Sample
     * needs two channels and a polarity of 1 or -1, or a blank polarity, which is set to "1". For
     * example, two channels, red "R1" and polarity "0" is rejected as Polarity.
     */
    private boolean ValidateRow(SAFRowData row, Integer currentRow,
            boolean isOverwrite, SAFRowData existingRow) {
        boolean validationOk = true;
        if ( !(row.getArrayID() != null && !row.getArrayID().equals("")) ) {
            validationOk = false;
            invalideRows.put(currentRow, "Array ID");
            return validationOk;
        } else if ( !(row.getGreenSample() != null && !row.getGreenSample().equals("")) ) {
        	invalideRows.put(currentRow, "Green Sample");
            validationOk = false;
            return validationOk;
        } else if ( !(row.getRedSample() != null && !row.getRedSample().equals("")) ) {
            if (this.iNumChannels != 1) {
                invalideRows.put(currentRow, "Red Sample");
                validationOk = false;
                return validationOk;
            } else if (row.getPolarity() != null && !row.getPolarity().equals("")) {
                invalideRows.put(currentRow, "Red Sample");
                validationOk = false;
                return validationOk;
            }
        } else {
            if (this.iNumChannels != 2) {
            	invalideRows.put(currentRow, "Red Sample");
                validationOk = false;
                return validationOk;
            } else if (row.getPolarity() != null && !row.getPolarity().equals("")) {
                try {
                    int inpPolarity = Integer.parseInt(row.getPolarity());
                    if (inpPolarity == 1 || inpPolarity == -1) {
                    } else {
                        invalideRows.put(currentRow, "Polarity");
                        validationOk = false;
                        return validationOk;
                    }

                } catch (NumberFormatException e) {
                    invalideRows.put(currentRow, "Polarity");
                    validationOk = false;
                    return validationOk;
                }
            } else {
                // This mutates the row, so an accepted two-channel row is always stored with a
                // polarity.
                row.setPolarity("1");
            }

        }

        // A row with no extra columns has no display name and is rejected under Global Display
        // Name.
        String otherCols[] = row.getOtherColumns();
        if (otherCols == null || otherCols.length == 0) {
            invalideRows.put(currentRow, "Global Display Name" + CGHMessages.getMessage(31243));
            validationOk = false;
            return validationOk;
        }

        String displayName = row.getOtherValues("Global Display Name");
        // Uniqueness is checked against every row already in rowList, with existingRow passed so
        // an overwrite can be treated differently from a new row.
        boolean isUnique = CGHUtil.validateGlobalDisplayName(rowList, row, displayName, false, existingRow);
        if (!isUnique) {
            invalideRows.put(currentRow, "Global Display Name" + CGHMessages.getMessage(31242));
            validationOk = false;
            return validationOk;
        }
        List currentList = Arrays.asList(otherCols);
        currentList.remove(displayName);
        otherCols = (String[]) currentList.toArray(new String[0]);
        // Each remaining column is checked against its cached attribute's type and list of values.
        // Columns with no attribute, or with a null value, pass.
        for (int iTemp = 0; iTemp < otherCols.length; iTemp++) {
            String colName = otherCols[iTemp];
            String colValues = row.getOtherValues(colName);
            MicroArrayAttribute attr = microArrayAttributes.get(colName);
            if(colValues != null && attr != null && !UtilityUtil.isValueValidForDataType(colValues,  attr.getDataType(), attr.getType(),attr.getListOfValues())) {
                invalideRows.put(currentRow, colName);
                validationOk = false;
                return validationOk;
            }


        }
        return validationOk;
    }

    /**
     * <P>
     * This method is used to remove the path from the file name; when a path
     * was present, the extension (if any) is removed as well.
     * </P>
     *
     * @param path
     *            String - String denoting path
     * @return String - name of the file
     */
    public String getNameWithoutPath(String path) {

        // The platform file separator decides what counts as a path. For example,
        // "/data/run.v2.txt" on Unix becomes "run.v2". "run.txt", which has no separator, is
        // returned unchanged with its extension.
        String name = path;
        int ch;
        if (path != null) {
            ch = path.lastIndexOf(System.getProperty("file.separator"));
            if (ch > -1) {
                name = path.substring(ch + 1);

                ch = name.lastIndexOf(".");
                if (ch > -1) {
                    name = name.substring(0, ch);
                }
            }

        }

        return name;
    }

}
