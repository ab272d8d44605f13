/*
 * Writes a tab-separated penetrance summary report, either as one file or as one file per
 * chromosome, from design data and penetrance results held in the shared WorkSpace. doJob resolves
 * the report columns and a sparse map of row indexes across the selected designs, then gathers
 * each design's column data. It flattens the per-chromosome penetrance results into one list and
 * inserts nulls so the list lines up with the output rows. It opens the first output through
 * createFileWithHeaders, which sets the path prefix that getPathForChromosome and
 * resetStreamForChr later use to switch files when the chromosome column changes. Only rows with a
 * nonzero amplification or deletion penetrance are written.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WTextPenetranceSummaryUsingSparse extends Worker {

  private static Logger objLogger = Logger.getLogger(WTextPenetranceSummaryUsingSparse.class.getName());
  /**
   * Report columns in the order of the TEXT_SUMMARY_HEADERS property, kept only if the matching
   * designs have them; set at the start of doJob and also read by writeHeaderInfo for the column
   * header line.
   */
  private String designHeadersNames[]= null;
  private WorkSpace ws = WorkSpace.getInstance();
  /**
   * Directory, base file name and a trailing underscore; set only for per-chromosome reports, and
   * getPathForChromosome appends the chromosome name and .xls to it.
   */
  private String pathFormatForPerChr = null;
  private boolean perChrReport = false;
  /**
   * File the current per-chromosome stream writes to; resetStreamForChr deletes it when no
   * penetrance row reached it.
   */
  private String chrWiseCurrentFilePath;
  /**
   * Current output stream, shared with resetStreamForChr, which replaces it on each chromosome
   * change; doJob closes it at the end.
   */
  private DataOutputStream dos = null;
  /**
   * Set true when a penetrance row is written to the current file.
   */
  private boolean ptrnceFoundFlag = false;
  

  /**
   * Method doJob
   *
   * @return boolean
   */
  @Override
  public boolean doJob() {
    objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
    // The aberration flag must already be set in the workspace; otherwise the job fails with
    // 11010.
    if (!((Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue()) {
      errorCode = 11010;
      return false;
    }
    PenetranceData penData = null;
    ArrayList arIndexOfCNVSarrays = null;
    String IDUsed[] = null;
    String allIDsUsed[] = null;
    designHeadersNames = getValidHeaderNames(ws.getExperiments().getSelectedExperiment().getCghVersion());
    IDUsed = (String[])ws.get(CGHWorkspaceKeys.SPARSE_KEY);
    allIDsUsed = ws.getExperiments().getSelectedExperiment().getDesignsForSelectedCGHArrays();// return all ID which are in selected Array
    // No selected arrays counts as success, and no report is written.
    if (allIDsUsed == null || allIDsUsed.length == 0) {
      objLogger.warn(CGHUtil.getDebugMsg(1010, "No selected Arrays."));
      return true;
    }// end if
    // With one design there is nothing to merge, so each data row i becomes a sparse-map entry
    // holding only i, and raw data is read below instead of unreplicated data.
    if (allIDsUsed.length == 1) {
      arIndexOfCNVSarrays = getDummySparseMapForSingleDesign(allIDsUsed);
      IDUsed = allIDsUsed;
    }
    else {
      // The cached sparse map is rebuilt only when the cached design IDs are missing or differ as
      // a set from the selected ones; their order does not matter.
      if (IDUsed == null || IDUsed.length == 0 || !isSameDesigns(IDUsed, allIDsUsed)) {
        // getting indexes of arrays to be used for Penetrance calc
        WSparseMapCreator.createSparseMap(allIDsUsed);
        IDUsed = (String[])ws.get(CGHWorkspaceKeys.SPARSE_KEY);
      }
      // check replicate condition changed or not for sparse array
      if (!isSameIntraArrayReplicateCondition())
        WSparseMapCreator.updateSparseMapForIntraReplicate();
      // Each sparse-map entry is a list with one Integer per design, in IDUsed order: a row index
      // into that design's data, or -1 where that design has no row.
      arIndexOfCNVSarrays = (ArrayList)ws.get(CGHWorkspaceKeys.SPARSE_MAP);
    }
    // contains all data of used arrays that are used for Penetrance calc
    // design ID -> (header name -> ArrayList of data)
    HashMap hmHeaderIndexData = new HashMap();
    for (int i = 0; i < allIDsUsed.length; i++) {
      // IDUsed[i] is used because sparse-map positions refer to IDUsed; the loop relies on IDUsed
      // having as many entries as allIDsUsed.
      Design design = ws.getDesigns().getDesignById(IDUsed[i]);
      HashMap hmHeaderValue = new HashMap();
      // Put headers and their data in hash map
      try {
        for (int j = 0; j < designHeadersNames.length; j++) {
          if (allIDsUsed.length == 1)
            hmHeaderValue.put(designHeadersNames[j],design.getData(designHeadersNames[j]));
          else
            hmHeaderValue.put(designHeadersNames[j],design.getUnReplicatedData(designHeadersNames[j]));
        }
        hmHeaderIndexData.put(IDUsed[i],hmHeaderValue);
      }
      catch (CGHException cghExp) {
        objLogger.fatal(new CGHException(1001,cghExp).toString());
        errorCode = 11001;
        return false;
      }
      catch (IncompleteImportException ie) {
        objLogger.fatal(ie.toString());
        return false;
      }
    }
    // Expected as chromosome name -> (index key -> PenetranceData); missing or empty results fail
    // with 11002.
    HashMap hmOfHashMap = (HashMap)ws.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
    if (hmOfHashMap == null || hmOfHashMap.size() == 0) {
      errorCode = 11002;
      return false;
    }// end if

    // Collect Penetrance in an ArrayList
    ArrayList alPenetrance = new ArrayList();
    //above collected Penetrance align as sorted position
    ArrayList emptyChrNmArr = new ArrayList();
    if (hmOfHashMap != null) {
      String listOfChrID[] = null;
      try {
        // The genome build's chromosome order decides the order in which penetrance entries are
        // appended.
        listOfChrID = GenomeBuild.getAllChromosomes(ws.getBuidName());
      }
      catch (CGHException e) {
        e.printStackTrace();
      }
      catch (IncompleteImportException e) {
        objLogger.fatal(e.toString());
      }
      for (int chr = 0; chr < listOfChrID.length; chr++) {
        HashMap hmIndexPenDataPerIndex = (HashMap)hmOfHashMap.get(listOfChrID[chr]);
        // Keys are sorted so entries follow index order within a chromosome; chromosomes with no
        // entries are recorded so their rows get null placeholders below.
        Object[] keys = hmIndexPenDataPerIndex.keySet().toArray();
        if (keys.length == 0)
          emptyChrNmArr.add(listOfChrID[chr]);
        else {
          Arrays.sort((keys));
          for (int i = 0; i < keys.length; i++) {
            alPenetrance.add(hmIndexPenDataPerIndex.get(keys[i]));
          }
        }
      }
    }
    // penetrance values are used in the order of the sorted index keys
    ArrayList[] toatlRowsOfArr = new ArrayList[designHeadersNames.length];
    // Builds one output row per sparse-map entry from the first design that has the row; for
    // example, entry [-1, 7, 3] takes row 7 of design IDUsed[1], and the flag skips the remaining
    // designs.
    for (int i = 0; i < arIndexOfCNVSarrays.size(); i++) {
      ArrayList arRepData = (ArrayList)arIndexOfCNVSarrays.get(i);
      Integer[] dataArr = (Integer[])arRepData.toArray(new Integer[0]);
      boolean firstNonSparseIndexFound = false;
      for (int j = 0; j < dataArr.length; j++) {
        if (dataArr[j].intValue() == -1 || firstNonSparseIndexFound) // if this is sparse or
                                                                     // first non sparse index already used
          continue;
        int dataValue = dataArr[j].intValue();
        HashMap hmHeaderData = (HashMap)hmHeaderIndexData.get(IDUsed[j]);
        // Make Group of selected Columns
        if (dataValue < ((ArrayList)hmHeaderData.get(designHeadersNames[0])).size()) {
          for (int k = 0; k < toatlRowsOfArr.length; k++) {
            if (toatlRowsOfArr[k] == null)
              toatlRowsOfArr[k] = new ArrayList();
            // insert empty penetrance entries so the list stays aligned with the rows
            if (designHeadersNames[k].equals("ChrName")) {
              // A row on a chromosome with no penetrance gets a null inserted at its position,
              // which shifts every later entry right by one.
              String chrName = ((ArrayList)hmHeaderData.get(designHeadersNames[k])).get(dataValue).toString();
              if (emptyChrNmArr != null && emptyChrNmArr.indexOf(chrName) != -1)
                alPenetrance.add(dataValue,null);
            }
            else if (designHeadersNames[k].equals("Start")) {
              // If the entry at this position starts after this row, the row has no penetrance of
              // its own; for example, with an entry at 5 starting at 2000 and a row start of 1500,
              // a null goes in at 5 and the entry moves to 6. Past the end of the list, a null is
              // appended.
              long curentPos = Long.parseLong(((ArrayList)hmHeaderData.get(designHeadersNames[k])).get(dataValue).toString());
              if (alPenetrance.size() > dataValue) {
                if (((PenetranceData)alPenetrance.get(dataValue)) != null)
                  if (((PenetranceData)alPenetrance.get(dataValue)).startPos > curentPos)
                    alPenetrance.add(dataValue,null);
              }
              else {
                alPenetrance.add(null);
              }
            }
            // Chromosome names of old-version designs are stored without the chr prefix, so it is
            // added for output.
            if (designHeadersNames[k].equals("ChrName")
                && CGHUtil.isOldVersion(ws.getDesigns().getDesignById(IDUsed[j]).getCghVersion()))
              toatlRowsOfArr[k].add("chr" + ((ArrayList)hmHeaderData.get(designHeadersNames[k])).get(dataValue));
            else
              toatlRowsOfArr[k].add((((ArrayList)hmHeaderData.get(designHeadersNames[k])).get(dataValue)));
          }// end loop for data rows
        }
        firstNonSparseIndexFound = true;
      }// end loop for data cols
    } // end loop for design
  try{
    // The first file is named after the ChrName at row 0 of the last design present in the first
    // sparse-map entry; chr1 is used when none is present.
    String chrNameTemp = "chr1";
    Integer[] dataArr = (Integer[])((ArrayList)arIndexOfCNVSarrays.get(0)).toArray(new Integer[0]);
    for (int j = 0; j < dataArr.length; j++) {
      if (dataArr[j].intValue() != -1) {
        chrNameTemp = (String)((ArrayList)((HashMap)hmHeaderIndexData.get(IDUsed[j]))
          .get("ChrName")).get(0);
      }
    }
    dos = createFileWithHeaders(chrNameTemp);
  }
  catch(IOException e){
    e.printStackTrace();
    return false;
  }
   
    // Null when the report settings are missing or the file cannot be opened.
    if (dos == null) {
      errorCode = 11003;
      return false;
    }
    String prevStrNm = null;
    try {
      // Row k lines up across every column list, and k also indexes alPenetrance after the null
      // insertions.
      int rowCount = toatlRowsOfArr[0].size();
      for (int k = 0; k< rowCount; k++) {
        String line = null;
        for (int i = 0; i < toatlRowsOfArr.length; i++) {
          if (designHeadersNames[i].equals("ChrName"))
          {
            String currenStrNm = (toatlRowsOfArr[i].get(k)).toString();
            // The first row only seeds prevStrNm; after that, a change of chromosome name,
            // ignoring case, switches to the next file when the report is per chromosome.
            if(prevStrNm==null)
              prevStrNm = currenStrNm;
              if(!prevStrNm.equalsIgnoreCase(currenStrNm)){
                prevStrNm = currenStrNm;
            if (perChrReport){
              try {
                resetStreamForChr(currenStrNm);
            }catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            }//end if
          }// end if
          }
          if (line == null)
            line = (toatlRowsOfArr[i].get(k)).toString();
          else
            line += "\t" + (toatlRowsOfArr[i].get(k)).toString();
        }// end loop 2 for data columns

        // add Penetrance value also here

        boolean isPtrnceFoundAtPos = false;
        String fullLine;
        // Rows whose entry is null or whose two percentages are both zero get blank penetrance
        // cells and are not written.
        penData = ((PenetranceData)alPenetrance.get(k));
        
        if (penData != null) {
        	if(penData.amplPenetrancePercent ==0 && penData.delPenetrancePercent==0){
	        	fullLine = line + "\t" + "" + "\t" + "" + "\t";
	        	isPtrnceFoundAtPos = false;
        	}
        	else{
        		fullLine = line + "\t" + penData.getDeletionAmplification();
        			isPtrnceFoundAtPos = true;
        	}
        }
        else{
          fullLine = line + "\t" + "" + "\t" + "" + "\t";
          isPtrnceFoundAtPos = false;
        }
      if(isPtrnceFoundAtPos){
      ptrnceFoundFlag = true;
      dos.writeBytes(fullLine + "\n");
      }
      }// run for whole total data for next output loop
    }
    catch (IOException ioExp) {
      errorCode = 11003;
      return false;
    }
    finally {
      try {
        // The stream is closed on both the normal and the failed path; a close failure also sets
        // 11003.
        dos.close();

      }
      catch (IOException ioExp) {
        errorCode = 11003;
        return false;
      }
    }
    // Tells later steps that the summary was written.
    ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG,true);
    return true;
  }
  
  /**
   * Closes the current per-chromosome file and deletes it if no penetrance row was written to it.
   * It then opens the file for chrName with headers and makes that the current stream. An open
   * failure becomes an IOException, which doJob turns into a false result.
   */
  private void resetStreamForChr(String chrName) throws IOException {
    

      try {
          dos.close();// close previous stream
          
        }catch (IOException e) {
          e.printStackTrace();
          throw new IOException("err in resetStreamForChr() while closing stream ");
      }
      
      
      if(!ptrnceFoundFlag){
        File tempFile = new File(chrWiseCurrentFilePath);
        tempFile.delete();
        objLogger.debug(CGHUtil.getDebugMsg(1010, "Removing file pointed by current stream as no Penetrance found: "+chrWiseCurrentFilePath));
        ptrnceFoundFlag =true;
      }
      else
        ptrnceFoundFlag =false;
      
      // getPathForChromosome also updates chrWiseCurrentFilePath, so the next deletion check
      // targets this new file.
      DataOutputStream tdos =  writeHeaderInfo(getPathForChromosome(chrName));;
      if(tdos==null)
        throw new IOException("err in resetStreamForChr() "+chrName);
      else
        dos =tdos;
      
    
  } 

  /**
   * Builds a sparse map for a lone design, with one single-element list per data row, sized by the
   * first column: 3 rows give [[0],[1],[2]]. It returns an empty list when the data cannot be
   * read.
   */
  private ArrayList getDummySparseMapForSingleDesign(String allIDsUsed[]) {
    ArrayList tempArrrLocations = new ArrayList();
    ArrayList chrIndx = null;
    try {
      chrIndx = ws.getDesigns().getDesignById(allIDsUsed[0]).getData(
        designHeadersNames[0]);
    }
    catch (CGHException cghExp) {
      objLogger.fatal(new CGHException(1001,cghExp).toString());
      return tempArrrLocations;
    }
    catch (IncompleteImportException ie) {
      objLogger.fatal(ie.toString());
      return tempArrrLocations;
    }
    if (chrIndx == null)
      return tempArrrLocations;
    for (int i = 0; i < chrIndx.size(); i++) {
      ArrayList tem = new ArrayList();
      tem.add(new Integer(i));
      tempArrrLocations.add(tem);
    }
    return tempArrrLocations;
  }

  /**
   * Reads the report format and target path from the workspace, returning null with 1012 if either
   * is missing. It publishes the location message and hyperlink, then opens either the single
   * report file or, for perChromosome, the file for chrNameTemp.
   */
  private DataOutputStream createFileWithHeaders(String chrNameTemp) throws IOException {
    // get the values from value objects
    String reportType = (String)ws.get(CGHWorkspaceKeys.TEXT_P_REPORT_FORMAT);
    String fileLocation = (String)ws.get(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH);
    String reportLocation = null;
    if (fileLocation == null || reportType == null) {
      errorCode = 1012;
      return null;
    }
    // prepare the message for gui
    StringBuffer buffMsg = new StringBuffer("\n");
    DataOutputStream tdos = null;
    if (reportType.equalsIgnoreCase("perChromosome")) {
      int indx = fileLocation.lastIndexOf(File.separator) + 1;
      // create the directory for file writing
      String dirPath = fileLocation.substring(0,fileLocation.indexOf(".xls"))+"_PenetranceReport"+ File.separator;
      File dir = new File(dirPath);
      boolean isPathCreated;
      // mkdirs also returns false when the directory already exists, so this error log does not
      // mean the files cannot be written.
      isPathCreated = dir.mkdirs();
      if (isPathCreated)
        objLogger.debug("Created directory at Location: " + dirPath);
      else
        objLogger.error("Err occured creating directory at Location: " + dirPath);
      this.perChrReport = true;
      this.pathFormatForPerChr = dirPath + fileLocation.substring(indx, fileLocation.lastIndexOf("."))+"_";
      buffMsg.append(CGHMessages.getPattern(
        CGHMessages.getMessage(21376),
        new Object[] { dirPath }));
      buffMsg.append("   \n");
      ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, dirPath);
      CGHUtil.setProgressMessage("hyperlink:" + dirPath,3);
    }
    else {
      reportLocation = fileLocation;
      buffMsg.append(CGHMessages.getPattern(
        CGHMessages.getMessage(21376),
        new Object[] { reportLocation }));
      buffMsg.append("   \n");
      ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, reportLocation);
      CGHUtil.setProgressMessage("hyperlink:" + reportLocation,3);
    }
    ws.set(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG, buffMsg);
    // write the text report using the 2 different way depending Report type
   tdos = null;
    // reportLocation is set only in the single-file branch, so it selects between the two modes.
    if (reportLocation != null) {
      // single Report
      tdos =  writeHeaderInfo(reportLocation);
      return tdos;
    }
    else {
      // chr wise report
      tdos =  writeHeaderInfo(getPathForChromosome(chrNameTemp));
      return tdos;
    }

  }
  
  /**
   * Opens reportPathName and writes the ReportHeader lines as key: value, then a blank line, then
   * the tab-separated column names followed by two message-text columns. It returns null after
   * setting an error code when the file cannot be opened.
   */
  private DataOutputStream writeHeaderInfo(String reportPathName) throws IOException{
    // finally create the stream for file writing
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(reportPathName);
      objLogger.debug(" Srteam Opened: "+reportPathName);
    }
    catch (FileNotFoundException fnfExp) {
      objLogger.error(" Err opeinin Srteam : "+reportPathName);
      String fileFileNoutFoundMsg= fnfExp.getMessage();
      // The failure is classified from the parenthesised reason in the exception message: text
      // starting with (Access gives 20122, and anything else gives 20121.
      int i = fileFileNoutFoundMsg.indexOf('(');
      if(i==-1)
        i = 0;
       String msgString = fileFileNoutFoundMsg.substring(i,fileFileNoutFoundMsg.length());
       if(msgString.startsWith("(Access")){
         //got error as access denied
         errorCode = 20122;
       }
       else
         errorCode = 20121;
       // Clears the report path so no path is left pointing at a file that was not created.
       ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH,"");
       return null;
     }
    BufferedOutputStream bos = new BufferedOutputStream(fos);
    DataOutputStream dos = new DataOutputStream(bos);
    //write report header to this file
    LinkedHashMap reportHeader = ReportHeader.getHeaderMap(false);
    Set keys = reportHeader.keySet();
    for(Iterator iter = keys.iterator();iter.hasNext();)
    {
      String eachLine = (String)iter.next();
      String value = (String)reportHeader.get(eachLine);
      dos.writeBytes(eachLine + ": "+ value + "\n");
    }
    dos.writeBytes("\n");
    // end code for header info of file
    String headers = designHeadersNames[0];
    // get headers names
    for (int i = 1; i < designHeadersNames.length; i++)
      headers += "\t" + designHeadersNames[i];
    headers+= "\t" + CGHMessages.getMessage(6262);
    headers+= "\t" + CGHMessages.getMessage(6261);
    dos.writeBytes(headers+"\n");
    return dos;
  }

  /**
   * Method isSameIntraArrayReplicateCondition
   */
  public boolean isSameIntraArrayReplicateCondition() {
    // A missing stored condition counts as changed, so doJob reapplies the replicate handling to
    // the sparse map.
    Boolean isReplicate = (Boolean)ws.get(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE);
    if (isReplicate == null)
      return false;
    return (isReplicate.booleanValue() == Design.isReplicateOn());
  }

  /**
   * Order-insensitive comparison: the lengths are equal and every old ID appears among the new
   * ones.
   */
  private boolean isSameDesigns(String newDesigns[], String oldDesigns[]) {
    if (newDesigns.length != oldDesigns.length)
      return false;
    for (int i = 0; i < oldDesigns.length; i++) {
      boolean isFound = false;
      for (int j = 0; j < newDesigns.length; j++) {
        if (oldDesigns[i].equals(newDesigns[j])) {
          isFound = true;
          break;
        }
      }
      if (!isFound)
        return false;
    }
    return true;
  }

  /**
   * Method getValidHeaderNames
   *
   * @param expCghVersion
   *
   * @return String[]
   */
  private String[] getValidHeaderNames(String expCghVersion) {
    // Takes the header names from the first design whose old or new version class matches the
    // experiment's. It keeps the TEXT_SUMMARY_HEADERS tokens found among them, in property order,
    // and returns an empty array when no design matches.
    String[] headerNames = null;
    // get the valid header names for similar design
    Designs designs = ws.getDesigns();
    for (int i = 0; i < designs.size(); i++) {
      Design design = designs.get(i);
      if (CGHUtil.isOldVersion(expCghVersion) && CGHUtil.isOldVersion(design.getCghVersion())) {
        try {
          headerNames = design.getAllHeaderNames();
        }
        catch (CGHException cghExp) {
          objLogger.fatal(new CGHException(1001,cghExp).toString());
        }
        break;
      }
      else if (!CGHUtil.isOldVersion(expCghVersion) && !CGHUtil.isOldVersion(design.getCghVersion())) {
        try {
          headerNames = design.getAllHeaderNames();
        }
        catch (CGHException cghExp) {
          objLogger.fatal(new CGHException(1001,cghExp).toString());
        }
        break;
      }
    }
    // find the desigende header list for headers
    if (headerNames != null) {
      ArrayList validHeaders = new ArrayList();
      String value = CGHUtil.getProperty("TEXT_SUMMARY_HEADERS");
      StringTokenizer st = new StringTokenizer(value, ",");
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        // find the header Token in Header names if present the add token
        if (isValidHeader(token, headerNames))
          validHeaders.add(token);
      }
      return (String[])validHeaders.toArray(new String[0]);
    }
    return new String[0];
  }

  /**
   * Method isValidHeader
   *
   * @param token
   * @param headerNames
   *
   * @return boolean
   */
  private boolean isValidHeader(String token, String[] headerNames) {
    // Exact, case-sensitive match.
    for (int i = 0; i < headerNames.length; i++) {
      if (headerNames[i].equals(token))
        return true;
    }
    return false;
  }
  private String getPathForChromosome(String chrNameT){
    // Names without chr get the prefix, so 5 and chr5 map to the same file.
    if (chrNameT.indexOf("chr") == -1)
      chrNameT = "chr" + chrNameT;
    this.chrWiseCurrentFilePath = (pathFormatForPerChr + chrNameT + ".xls");
     return chrWiseCurrentFilePath;
  }

}
