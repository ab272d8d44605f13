/*
 * Merges per-chromosome report files into each final report listed in the workspace and registers
 * the results. doJob walks a map of report type to report paths; for each path it derives a base
 * name and lists sibling files whose names start with it and contain chr. copyAllFilesToOneFile
 * then appends those files in the order of the design's chromosome names. Source files are deleted
 * only if the copy did not fail, and XML reports are then closed with their end elements. The two
 * boolean fields carry copy results back to doJob, so they are valid only after
 * copyAllFilesToOneFile has run.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class WTextReportCombiner extends Worker {
  
  private static Logger objLogger = Logger.getLogger(WTextReportCombiner.class.getName()); 
  /**
   * When not null, this count is appended to interval-based text reports after a message line.
   */
  public static Integer intervalCount = 0;
  /**
   * Tells doJob whether the opening chromosomes element was written, and so whether it must be
   * closed.
   */
  private boolean isChrsStartElemWritten = false;
  private boolean isCopyFailed = false;

  @Override
  public boolean doJob() {
    
    WorkSpace ws = WorkSpace.getInstance();
    
    String[] chrNames = null;
    String arrayName =  (String)ws.get(30326);
    Object arrayNameObj =  ws.get(30410);
    HashMap<String, String[]> reportMap = null;
    if(arrayNameObj!=null){
     // Maps a report type key such as probeBased or intervalBased to report file paths.
     reportMap = (HashMap)arrayNameObj;
    }
    if(reportMap!=null){
      Set<Map.Entry<String, String[]>> reportTypeMapSet = reportMap.entrySet();
      for (Iterator iterator = reportTypeMapSet.iterator(); iterator.hasNext();) {
        Map.Entry<String, String[]> entry = (Map.Entry<String, String[]>) iterator.next();
        String reportTypeKey = (String) entry.getKey();
        String[] reportTypeArr = (String[])entry.getValue();

        if(reportTypeArr!=null && reportTypeArr.length>0){

          for (int l = 0; l < reportTypeArr.length; l++) {
            
            File file = new File(reportTypeArr[l]);
             boolean isXMLReport = false;
            String fileNameTrimmed = reportTypeArr[l];
            // Example: for /r/probe.xml and micro-array ID A1 the base name becomes probe_A1; for
            // /r/probe.xls it becomes probe.
            if(reportTypeArr[l].endsWith(".xml")){
            isXMLReport = true;
            fileNameTrimmed = fileNameTrimmed.replace(".xml", "");
            fileNameTrimmed = fileNameTrimmed+"_"+WorkflowCMDController.currentMicroArrayId+".xml"; 
            }
            fileNameTrimmed = new File(fileNameTrimmed).getName();
            if(file.getName().endsWith(".xml")){
              fileNameTrimmed = fileNameTrimmed.replace(".xml", "");
            }
            else{
            fileNameTrimmed = fileNameTrimmed.replace(".xls", "");
            }
          
            final String reportName = fileNameTrimmed;  
            File dir =  file.getParentFile();
            
            // Matches parts such as probe_chr1.xls; the chr check leaves out the target itself
            // unless its own name contains chr.
            File[] reportNameFiles = dir.listFiles(new FileFilter() {
              public boolean accept(File pathname) {
                String absPath = pathname.getName();
                if(absPath.startsWith(reportName) && absPath.contains("chr"))
                  return true;
                  return false;
              } 
            }); 
            
            chrNames = DesignInfo.getDesignInfo((String)ws.get(30327)).getChrNames();
            
            String reportOptionsSelected = (String)ws.get(20142);
            // For the first path of a per-chromosome probe-based report, the parts stay separate
            // and the directory is announced and registered instead of merged.
            if(l==0 && (reportTypeKey).equals("probeBased") && (reportOptionsSelected).equalsIgnoreCase("perChromosome")){
              
              CGHUtil.setProgressMessage("Created Probe based abberation report for " + arrayName + " at :", 
                    21186  );
              CGHUtil.setProgressMessage("hyperlink:"+dir.getAbsolutePath(), 3);
              ReportManager.getInstance().registerReport(dir.getAbsolutePath(), Report.PROBE_BASED_REPORT);
            }
            else{
            copyAllFilesToOneFile(file,reportNameFiles,chrNames );
            if(!isCopyFailed){
              deleteOtherFiles(reportNameFiles);
            }
            // The merged XML still lacks its closing elements; chromosomes is closed only if the
            // copy opened it.
            if(isXMLReport){
              try{
              BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsolutePath(),true));
              if(isChrsStartElemWritten){
                bw.write("</chromosomes>\n");
              }
                bw.write("</sample>\n");
                bw.write("</samples>\n");
                bw.write("</report>\n");  
              bw.flush();
              bw.close();
              }catch (IOException e) {
                objLogger.error(new CGHException(1000, e).toString()); 
              }
            }
            if(!isXMLReport && (reportTypeKey).equals("intervalBased")){
              if(intervalCount!=null){
                try{
                  BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsolutePath(),true));
                  bw.write("\n\n");
                  bw.write(CGHMessages.getMessage(31140));
                  bw.write(arrayName+" = "+intervalCount);
                  bw.flush();
                  bw.close();
                  }catch (IOException e) {
                    objLogger.error(new CGHException(1000, e).toString()); 
                  }
                
              }
              CGHUtil.setProgressMessage("Created Interval based abberation report for " + arrayName + " at :", 
                    21186  );
              CGHUtil.setProgressMessage("hyperlink:"+file.getAbsolutePath(), 3);
              ReportManager.getInstance().registerReport(file.getAbsolutePath(), Report.INTERVAL_BASED_REPORT);
            }
            else if(!isXMLReport){
              CGHUtil.setProgressMessage("Created Probe based abberation report for " + arrayName + " at :", 
                    21186  );
              CGHUtil.setProgressMessage("hyperlink:"+file.getAbsolutePath(), 3);
              ReportManager.getInstance().registerReport(file.getAbsolutePath(), Report.PROBE_BASED_REPORT);
            }
            }
          }// inner for ends here
     
        } 
      }// outter for ends here
    }
    
    return true;
  }
  
  
  /**
   * Appends to the target, for each chromosome name in order, the first source file whose name
   * contains it not followed by a digit, so "chr1" does not match "chr10".
   */
  public void copyAllFilesToOneFile(File targetFileIn, File[] sourceFilesIn,String[] chrNames) {
    // The target is opened in append mode, so merged content follows what it already holds; a null
    // or empty source list leaves it untouched and not marked failed.
    int lengthOfFile = 0;
    isChrsStartElemWritten = false;
    isCopyFailed = false;
    try{
      if(sourceFilesIn!=null && sourceFilesIn.length>0){
         List<File> sourceFiles = Arrays.asList(sourceFilesIn);
          FileOutputStream bos = null;
          bos = new FileOutputStream(targetFileIn, true);
          for (int i = 0; i < chrNames.length; i++) {
            String chrName = chrNames[i]; 
          
            FileInputStream bis = null;
            byte[] bytes = null;
            // Only the first matching source for each chromosome is copied, and sources that match
            // no chromosome name are never copied.
            for (int j = 0; j < sourceFiles.size(); j++) {
              File f = (File)sourceFiles.get(j);
              if(containsChrName(f.getName(), chrName)){
                lengthOfFile = (int) f.length();
                bytes = new byte[lengthOfFile];
                bis = new FileInputStream(f);
                bis.read(bytes);
                
                objLogger.debug("lengthOfFile:"+lengthOfFile+" fileName:"+f.getName());
                if (lengthOfFile > 0) {
                    // The opening chromosomes element is written once, before the first non-empty
                    // XML source.
                    if(!isChrsStartElemWritten && f.getAbsolutePath().endsWith(".xml")){
                      isChrsStartElemWritten = true;
                      bos.write("<chromosomes>\n".getBytes());
                    }
                  bos.write(bytes);
                }
                bis.close();
                break;
              }
            }
        }
          bos.flush();
        bos.close();
      }
    } catch (FileNotFoundException e) {
      isCopyFailed = true;
      objLogger.error(new CGHException(1000, e).toString());
    } catch (IOException e) {
      isCopyFailed = true;
      objLogger.error(new CGHException(1000, e).toString());
    }
  }

  private static boolean containsChrName(String name, String chrName) {
    // Example: in run_chr10.xls, chr1 is followed by 0, so the search moves on, finds nothing and
    // returns false; in run_chr1.xls, chr1 is followed by a period, so it returns true.
    int idx = name.indexOf(chrName);
    while (idx >= 0) {
      int end = idx + chrName.length();
      if (end >= name.length() || !Character.isDigit(name.charAt(end))) {
        return true;
      }
      idx = name.indexOf(chrName, idx + 1);
    }
    return false;
  }
  
  
  /**
   * Deletes each file; a failed delete is ignored.
   */
  public void deleteOtherFiles(File[] sourceFiles){
    if(sourceFiles!=null && sourceFiles.length>0){
    for (int i = 0; i < sourceFiles.length; i++) {
    sourceFiles[i].delete();
    }
    }
  }

  
}
