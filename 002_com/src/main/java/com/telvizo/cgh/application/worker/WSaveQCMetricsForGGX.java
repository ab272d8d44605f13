/*
 * Writes a record's QC metrics to a two-line tab-separated text file in the workspace's save
 * folder, named after a caller-given name. Metric names and values come from one of two table
 * models, chosen by a check on the record's properties; the first line lists "Microarray ID" and
 * the metric names, the second the array name and each formatted value. The no-argument doJob does
 * nothing and reports failure.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.ui.components.QCMetricsTableModel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.copynumber.reassign.CytoManualReassignPeakDialog;

import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <p>
 * This worker class saves qc metrics values in a file
 * </p>
 * 
 */
public class WSaveQCMetricsForGGX extends Worker {

  private static Logger objLogger  = Logger.getLogger(WSaveQCMetricsForGGX.class.getName());  
  
  public WSaveQCMetricsForGGX() {
    super(); 
  }
  
  @Override
  public boolean doJob() {
    return false;
  }
  
  /**
   * Returns true when the record is null, with no file written, and false only when opening or
   * writing the file throws.
   */
  public boolean doJob(Record record , String fileName)   {
    boolean status = true;
    if(record != null) {
      String []metricName;
      Double []metricValue;
      
      // Only the names and values of the chosen model are used for the output.
      if(!CGHUtil.checkMetricSetNameAndProtocolNameInRecordProperties(record)) {
        CytoManualReassignPeakDialog.QCMetricsTableModel tableModel =
          new CytoManualReassignPeakDialog.QCMetricsTableModel(record);
        metricName = tableModel.metrics;
        metricValue = tableModel.values;
        String []preferredRange = tableModel.preferredRange;
        Boolean []metricWarning = tableModel.isInRange;
        
      } else {
        QCMetricsTableModel qcModel = 
          CGHUtil.getModelForCGHSNPFitDialog(record);
        metricName = qcModel.metrics;
        metricValue = qcModel.values;
        String []preferredRange = qcModel.preferredRange;
        Boolean []metricWarning = qcModel.isInRange;
      }
      // Values print with exactly six decimals, English digits and no grouping, so 0.5 becomes
      // "0.500000" and 1234.5 becomes "1234.500000".
      NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
      nf.setMaximumFractionDigits(6);
      nf.setMinimumFractionDigits(6);
      nf.setGroupingUsed(false);
      
      int iMetricName = metricName.length;
      StringBuilder strLineColumn = new StringBuilder("Microarray ID");
      StringBuilder strLineColumnData = null;
      String value  = null;
      IMicroArray microarray = record.getMicroArray();
      
      // The data row starts with the microarray name, or with the record's array ID when the
      // record has no microarray.
      if(microarray != null) {
        strLineColumnData = new StringBuilder(microarray.getName());
      } else {
        strLineColumnData = new StringBuilder(record.getArrayID());
      }
      
      WorkSpace workSpace = WorkSpace.getInstance();

      String outputDir = 
        (String)workSpace.get(CGHWorkspaceKeys.SAVE_DESIGN_DATA_PATH);

      FileWriter w = null;

      try{

        // The folder path is joined to the file name without a separator, so it must already end
        // with one.
        w = new FileWriter(outputDir+"QC_Metrics_"+fileName+".txt");

        for (int i=0; i<iMetricName; i++) {
          Double d = metricValue[i];

          // NaN values are written as NA.
          value  ="NA";
          if (!Double.isNaN(d)) {

            value  = nf.format(d);
          }

          // The Dye Flip value is replaced by the microarray's Polarity attribute: "1" gives
          // Normal, any other value gives Flipped, and a missing attribute gives NA.
          if (metricName[i].equalsIgnoreCase("Dye Flip")) {
            String s = microarray.getAttribute("Polarity");

            if (s != null) {
              if (s.equalsIgnoreCase("1")) {
                value = "Normal";
                
              } else {
                value = "Flipped";
              }
            } else {
              value = "NA";
            }
          }

          strLineColumn.append("\t"+metricName[i]);
          strLineColumnData.append("\t"+value);
        }

        // No line separator follows the data row.
        w.write(strLineColumn.toString());
        w.write(System.getProperty("line.separator"));
        w.write(strLineColumnData.toString());

      } catch(Exception e) {
        // Every failure is logged as a missing report folder, whatever its cause.
        status = false;
        objLogger.error("File not found for report folder : "+outputDir);

      }finally {
        if(w != null) {
          try {
            w.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    
    return status;
  }
}
