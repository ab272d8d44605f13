/*
 * Exports one record as a tab-separated text file: a first line naming the design and genome
 * build, a row of column titles, then one row per design probe. The design comes from the
 * workspace when a design id is stored there, otherwise from the record's microarray; up to seven
 * of its columns are written, followed by the microarray's normalized log ratios. The output path
 * is read from the workspace, and any failure is logged and turned into a false return with
 * errorCode set.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <p>
 * This worker class saves design file along with selected datatypes (column lists in DesignTable)
 * </p>
 * 
 */
public class WSaveDesignDataFromTables extends Worker {

  private static Logger logger = Logger
      .getLogger(WSaveDesignDataFromTables.class
      .getName());
  
  public WSaveDesignDataFromTables() {
    super();
  }
  
  /* (non-Javadoc)
   * @see com.telvizo.cgh.application.worker.Worker#doJob()
   */
  @Override
  public boolean doJob() {
    logger.debug(CGHUtil.getDebugMsg(1130, "dojob"));
    // With no record the overload returns true at once without writing, so this entry point never
    // creates a file.
    return this.doJob(null, false);
  }
  
  /**
   * Writes the design columns and the normalized log ratios of the record to the file
   * stored in the workspace.
   */
  public boolean doJob(Record record, boolean invertRatio)  {
    logger.debug(CGHUtil.getDebugMsg(1130, "dojob"));
    boolean status = true;
    
    Design design = null;
    IMicroArray microarray = null;
    BufferedWriter fileOut = null;
    StringBuilder sbLine = new StringBuilder();
    WorkSpace workSpace = WorkSpace.getInstance();

	// Read outside the try; nothing is written to this path until the record and design checks
	// below have passed.
	String path = (String) workSpace.get(CGHWorkspaceKeys.SAVE_DESIGN_DATA_FILE);
    try {
    	
      // A null record counts as success: no file is opened or written.
      if(null == record) return true;

      String designId = (String)workSpace.get(CGHWorkspaceKeys.SAVE_THIS_DESIGN);
      if (designId != null) {
    	design = workSpace.getDesigns().getDesignById(designId);
      }
      
      
      // Falls back to the record's own design when no id is stored or the lookup by id yields
      // null.
      if( null == design) {
    	design = record.getMicroArray().getDesign();
      }
      
      microarray = record.getMicroArray();
      ArrayList<Object> columnNamesInHeader = new ArrayList<Object>();
      ArrayList<Object> aldata = new ArrayList<Object>();

      String[] allheaders = design.getAllHeaderNames();
      HashMap<Object, Object> headerMap = design.getAllDisplayNames();
      
      /*limit to no more than 7*/
      int numDesignHeader = allheaders.length > 7 ? 7 : allheaders.length;
      /* one more column for log ratio */
      int columnCounts = numDesignHeader + 1; 
      // The replicate flag of the record's normalization decides which design data each column
      // returns, and the same normalization object is passed when the log ratios are fetched.
      RecordNormalization normalization = record.getRecordNormalization();
      boolean bReplicate = normalization.isReplicateOn();

      // Each column below numDesignHeader pairs a display title with that header's data list, and
      // the one extra last column holds the log-ratio array; with 10 headers, columns 0 to 6 are
      // design data and column 7 holds the ratios.
      for(int i=0; i<columnCounts; i++){
    	if (i < numDesignHeader) {
    		columnNamesInHeader.add(headerMap.get(allheaders[i]));
    		aldata.add(design.getDesignData(allheaders[i], bReplicate));
    	} else {
          columnNamesInHeader.add("Normalized log ratio("+microarray.getName()+")");    		
    	  aldata.add(microarray.getLogRatios(normalization));
    	}
      }
        
      Object data = null;
      
      // An empty or missing design build falls back to the workspace build name for the first
      // line.
      String build = "";
      build = design.getGenomeBuild();
      if (build == null || build.length() == 0)
    	build = workSpace.getBuidName();

      fileOut = new BufferedWriter(new FileWriter(path) );
      // The first line is tagged AMADID for designs whose id does not start with "Design" and
      // CUSTOM for those that do, followed by the design name and build.
      if (!design.getId().startsWith("Design")) {
        fileOut.write("AMADID\t" + design.getName() + "\t" + build + "\n");	  
      } else {
    	fileOut.write("CUSTOM\t" + design.getName() + "\t" + build + "\n");
      }
      // The row count comes from the first design column; shorter design columns are padded with
      // "-" below, and the ratio array is indexed by the same row number.
      int numCount = ((ArrayList<?>)aldata.get(0)).size();

      // Every title, the last one included, is followed by a tab before the newline.
      sbLine.setLength(0);
      for(int i=0; i<columnCounts; i++) {

        sbLine.append(columnNamesInHeader.get(i).toString());
        sbLine.append("\t");
      }

      sbLine.append("\n");
      fileOut.write(sbLine.toString());
      
      for(int n=0; n<numCount; n++) {
        sbLine.setLength(0);
        for(int t=0; t<columnCounts; t++) {
          
          // Default text for a design column that has no value at this row.
          String cellText = "-";
          
          if (t < numDesignHeader) {
          
    	    data = ((ArrayList<?>)aldata.get(t));
    	    
    	    if(data != null && ((ArrayList<?>)data).size() > n) {
    	    	data = ((ArrayList<?>)data).get(n);
    	    } else {
    	    	data = null;
    	    }
    	    
    	    if(data != null)
    	      cellText = data.toString();
          
            // In columns whose title starts with chr or Chr, a leading "chr" is dropped from the
            // value, so "chr12" is written as "12".
            if((((String) columnNamesInHeader.get(t)).startsWith("chr")  || 
      		        ((String) columnNamesInHeader.get(t)).startsWith("Chr"))	&& 
            		cellText.startsWith("chr") ){
        	  cellText = cellText.substring(3, cellText.length());
            }
    	    sbLine.append(cellText);
          
          } else {
            float [] logRatio = null;
            Object tmpData = aldata.get(t);
            // Log ratios may be held as double[] or float[]; doubles are converted so both kinds
            // are appended as floats.
            if (tmpData != null && tmpData instanceof double[]) {
              logRatio = CGHUtil.doubleToFloatArray((double[])tmpData);
            } else {
              logRatio = (float [])tmpData;
            }
            
            sbLine.append(logRatio[n]);
          }
          
          // Unlike the title row, data rows have no tab after the last column.
          if(t < columnCounts-1) {
            sbLine.append("\t");
          }   
        }
        
        sbLine.append("\n");
        fileOut.write(sbLine.toString());
        // Progress is the integer percent of rows finished before this one, so row 50 of 200
        // reports 25 and the last row reports less than 100.
        CGHUtil.setProgressPercentage((100*n)/numCount);
      }       
      
      // Closed here on success; the finally block closes it again, which has no effect on a stream
      // that is already closed.
      fileOut.close();
      
    } catch(CGHException e) {
      // A CGHException keeps its own error code; every other exception type below is logged
      // wrapped in code 1000 and reports errorCode 1006.
      logger.error(e.toString());
      errorCode = e.getErrorCode();
      status = false;
    } catch(NullPointerException e) {
      logger.error(new CGHException(1000, e));
      errorCode = 1006;
      status = false;
    } catch(ClassCastException e) {
      logger.error(new CGHException(1000, e));
      errorCode = 1006;
      status = false;
    } catch(ArrayIndexOutOfBoundsException e) {
    	logger.error(new CGHException(1000, e));
        errorCode = 1006;
        status = false;
    } catch(FileNotFoundException e) {
      logger.error(new CGHException(1000, e));
      errorCode = 1006;
      status = false;
    } catch(IOException e) {
      logger.error(new CGHException(1000, e));
      errorCode = 1006;
      status = false;
    } catch (Exception e) {
      logger.error(new CGHException(1000, e));
      errorCode = 1006;
      status = false;
    } finally {
      // Covers exit paths where writing failed before the close above; errors from closing are
      // only printed.
      if(fileOut != null){
        try {
          fileOut.close();
        } catch ( Exception e) {
          e.printStackTrace();
        }
      }
    }
    
    logger.debug(CGHUtil.getDebugMsg(1131, "dojob"));
    return status;    
  }
}
