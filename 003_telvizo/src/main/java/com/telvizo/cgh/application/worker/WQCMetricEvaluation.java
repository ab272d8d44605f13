/*
 * Filters a workflow's microarrays or feature-extraction text files through a QC metric set, then
 * narrows the workflow's workspace inputs to those that pass. doJob reads the applied filter and
 * the input-mode flags from the shared WorkSpace, builds the list of inputs, and hands it to
 * getResult. getResult loads the metric set named by the filter's first condition and evaluates
 * each input either from the database or by parsing its text file. Both evaluation paths judge
 * metric results through applyConditions and set isAnyArrayPassedTheFilter on a pass. doJob then
 * records failed inputs through the workflow status DAO and rewrites the workspace input keys.
 * doJob must run first, because it sets metricSetFilter, which every evaluation method reads.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.metricsevaluation.DataValue;
import com.telvizo.qccharttool.metricsevaluation.EvaluationData;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.ExtractionData;
import com.telvizo.qccharttool.metricsevaluation.ExtractionResult;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.metricsevaluation.MetricResult;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ResultData;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.ui.QueryUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Runs as one workflow step: doJob reports failure with a progress message and false, and also
 * sets errorType 3 when no input passes.
 */
public class WQCMetricEvaluation extends Worker {

    private static Logger objLogger = Logger.getLogger(WQCMetricEvaluation.class.getName());
    /**
     * Shared workspace singleton; every flag, input and output of this step is read from or
     * written to it by key.
     */
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * Set by doJob and read by getResult and both evaluation methods; it stays null until doJob
     * finds the filter.
     */
    Filter metricSetFilter = null;

    /**
     * Suffix of progress messages; its leading quote closes the quote opened by the prefix, giving
     * text such as: Microarray 'X' has PASSED metrics set filter.
     */
    private static final String HAS_PASSED_ALL_METRICS = "' has PASSED metrics set filter.";

    private static final String HAS_NOT_PASSED_QC_METRIC = "' has NOT PASSED metric set filter";
    /**
     * Set to true by either evaluation method when an input passes; doJob fails the step if it is
     * still false after evaluation. Nothing in this class resets it to false.
     */
    boolean isAnyArrayPassedTheFilter = false;

    /**
     * Returns true when there is no RDBMS, when no inputs were found, or when at least one input
     * passed. Returns false when the filter or the import arguments are missing, or when every
     * input failed.
     */
    public boolean doJob() {
		/*
		 * Without an RDBMS no evaluation is done and the job succeeds
		 */

		if(!CGHUtil.isRDBMS())
			return true;

        objLogger.info("Starting QC Metric Evaluation");

        // get metric filter
        Object metricSetFilterId = ws.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID);
        // The id is matched against the workspace filters by its string form; an unknown id leaves
        // metricSetFilter null.
        if(metricSetFilterId!=null){
            metricSetFilter = ws.getFilters().getFilterById(metricSetFilterId.toString());
        }

        if(metricSetFilter==null){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31505), 3);
            return false;
        }

        objLogger.info("Metric Set  ID " + metricSetFilterId);

        if (metricSetFilterId == null) {
            // no need to evaluate
            return false;
        }

        // get list of microarray from both import and select interfaces
        Boolean keyImportFE = (Boolean) ws.get(CGHWorkspaceKeys.IMPORT_DATA_FILES_FLAG);
        Boolean keySelectFile = (Boolean) ws.get(CGHWorkspaceKeys.SELECT_IMPORTED_DATA_FLAG);
        Boolean keySelectExp = (Boolean) ws.get(CGHWorkspaceKeys.SELECT_EXPERIMENT_FLAG);
        // Key 500004 is read as a Boolean flag; when true it selects the import branch below, just
        // as the FE text import flag does.
        Boolean keyImages = (Boolean) ws.get(500004);

        boolean isImport = false;
        Object[] arrayNames = null;
        HashMap<String, String> microArrayIds = null;
        // The images flag also selects this branch, so image imports are keyed, reported and
        // flagged for deletion like FE text file imports.
        if ((keyImportFE!=null && keyImportFE.equals(Boolean.TRUE)) || (keyImages != null && keyImages.equals(Boolean.TRUE))) {
            objLogger.info("Input Type: Import FE Text Files");
            isImport = true;
            arrayNames = (String[]) ws.get(CGHWorkspaceKeys.FILES_FE_IMPORT);

            microArrayIds = new HashMap<String, String>();
            String[][] args = null;
            String argString = (String) ws.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS);
            if (argString == null) {
                objLogger.debug("Argument string is null.");
                return false;
            }
            // Rows of the parsed arguments line up by position with the FE file list, so there
            // must be at least as many rows as files.
            args = CGHUtil.convertStringToArrayOfArrayString(argString);

            for (int p=0; p<arrayNames.length; p++) {
                // Column 2 of row p is the id reported for file p if that file fails.
                microArrayIds.put((String) arrayNames[p], args[p][2]);
                objLogger.info("arrayNames[" + p + "]=" + arrayNames[p] + "   microArrayIds[" + p + "]=" + args[p][2]);
            }
        } else if ((keySelectFile != null && keySelectFile.equals(Boolean.TRUE)) || (keySelectExp!= null && keySelectExp.equals(Boolean.TRUE))) {
            objLogger.info("Input Type: Select Imported File or Experiment ");
            String[] selectedIds = (String[])ws.get(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT);
            // Inputs here are microarray objects, not names; getResult keys their results by
            // microarray id.
            arrayNames = new Object[selectedIds.length];
            for(int i=0; i <selectedIds.length; i++){
                arrayNames[i] = ws.getMicroArrays().getMicroArrayByID(selectedIds[i]);
            }
            
        } else if (keyImages != null && keyImages.equals(Boolean.TRUE)) {
            objLogger.info("Input Type: Import FE Images ");
            arrayNames = getTxtOutputNamesOfImages();
        }

        // With no inputs nothing is evaluated, and the step succeeds.
        if(arrayNames != null){
            // run evaluation and get result
            LinkedHashMap<String, Boolean> doesPassMetric = getResult(arrayNames, ws);

            Set<String> arrays = doesPassMetric.keySet();
            String failedArrayNames = "";
            int i = 0;
            // Iteration follows the LinkedHashMap insertion order, which is the input order.
            for (String array: arrays) {

                Boolean passed = doesPassMetric.get(array);
                if (!passed) {
                    if (isImport) {
                        objLogger.info("arrayNames = " + array + "  microArrayIds[" + i + "]=" + microArrayIds.get(array));
                        // For imports the reported name is the id taken from the import arguments,
                        // not the file path. For example, a failed file a.txt mapped to 17 appends
                        // "17,".
                        failedArrayNames += (microArrayIds.get(array)) + ",";
                    } else {
                        failedArrayNames = failedArrayNames.concat(array+",");
                    }
                }
                i++;
            }
            
            if(failedArrayNames.length()>0){
                failedArrayNames = failedArrayNames.substring(0, failedArrayNames.length()-1); // remove trailing comma

                // Failed inputs are written under the running workflow id to
                // qcMetricFilterArrays.txt. The Delete Microarray flag is true only for imports.
                String WFDirName = (String)ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
                CghDAO dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();

                HashMap<String,String> qcMetricInfo = new HashMap<String, String>();
                qcMetricInfo.put("failedQCMetricArrays", failedArrayNames);
                if(isImport) {
                    qcMetricInfo.put("Delete Microarray", "true");
                } else {
                    qcMetricInfo.put("Delete Microarray", "false");
                }

                // A storage failure is only printed and does not stop the step.
                try {
                    dao.setValue(WFDirName,"qcMetricFilterArrays.txt", qcMetricInfo, null);
                } catch (CGHException e) {
                    e.printStackTrace();
                }
            }
            // update feNames, barcodes, feHeaders arrays
            // import FE text files is selected
            if(keyImportFE != null && keyImportFE.equals(Boolean.TRUE)) {
                setNewImportArrays(doesPassMetric);
            }
            // experiment or from imported files is selected
            else {
                if((keySelectFile != null && keySelectFile.equals(Boolean.TRUE)) || (keySelectExp!= null && keySelectExp.equals(Boolean.TRUE))) {
                    setNewImportedExperimentArrays(doesPassMetric, Boolean.TRUE.equals(keySelectExp));
                }
                else if(keyImages != null && keyImages.equals(Boolean.TRUE)) {
                    setNewImportArrays(doesPassMetric);
                }
            }
            
            if(!isAnyArrayPassedTheFilter){
                CGHUtil.setProgressMessage(CGHMessages.getMessage(31365), 3);
                // errorType 3 marks a step that stopped because no input passed.
                this.errorType = 3;
                return false;
            }
        }
        objLogger.info("Finished QC Metric Evaluation");

        return true;
    }

    /**
     * This function re-populates data from selected experiment or imported files
     * @param doesPassMetric
     * @param isExp
     */
    private void setNewImportedExperimentArrays(HashMap<String, Boolean> doesPassMetric, boolean isExp) {
        // Joins the passing ids with '|' in map order; failures are only logged. For example,
        // {A=true, B=false, C=true} gives A|C. With no passes an empty string is stored, while a
        // null map stores nothing.
        String selectedArrayIDs = "";
        if(doesPassMetric != null){
            Set<Map.Entry<String, Boolean>> entrySet = doesPassMetric.entrySet();
            Iterator<Map.Entry<String, Boolean>> iterator = entrySet.iterator();
            while(iterator.hasNext()){
                Map.Entry<String, Boolean> entry = iterator.next();
                if(entry.getValue()){
                    selectedArrayIDs = selectedArrayIDs + entry.getKey() + "|";
                } else {
                    objLogger.warn("TEMPORARY-->>> "+ entry.getKey());
                }
            }
            if(selectedArrayIDs.length()>0)
                selectedArrayIDs = selectedArrayIDs.substring(0, selectedArrayIDs.length()-1);  // remove the extra | from string

            // Imported-file selections and experiment selections are stored under different keys.
            if(!isExp)
                ws.set(CGHWorkspaceKeys.WF_INPUT_ARRAYS, selectedArrayIDs);
            else
                ws.set(CGHWorkspaceKeys.WF_SELETED_EXPERIMRNT_ARRAYS, selectedArrayIDs);
        }
    }

    /**
     * This function re populates data from newly imported files
     * @param doesPassMetric
     */
    private void setNewImportArrays(HashMap<String, Boolean> doesPassMetric) {
        // The five arrays are parallel, indexed by file position, and each must be at least as
        // long as arrayNames. The pass map must be keyed by the same file names that doJob read
        // from this key.
        String[] arrayNames = (String []) ws.get(CGHWorkspaceKeys.FILES_FE_IMPORT);
        String[] amadids = (String []) ws.get(CGHWorkspaceKeys.AMADIDS_FE_IMPORT);
        String[] barcodes = (String []) ws.get(CGHWorkspaceKeys.BARCODES_FE_IMPORT);
        String[] headers = (String []) ws.get(CGHWorkspaceKeys.HEADERS_FE_IMPORT);
        Integer[] polarities = (Integer []) ws.get(CGHWorkspaceKeys.POLARITIES_FE_IMPORT);


        String [] allParam = null;
        String argString = "";
        if(ws.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS)!=null)
            argString = (String) ws.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS);

        // A missing argument string becomes empty before splitting. allParam needs one entry per
        // file plus one trailing entry, which is always kept.
        allParam = CGHUtil.convertPipeSeperatedStringToStringArray(argString);

        ArrayList<String> feFilePathList = new ArrayList<String>();
        ArrayList<String> headerList = new ArrayList<String>();
        ArrayList<String> barcodeList = new ArrayList<String>();
        ArrayList<String> amadidList = new ArrayList<String>();
        ArrayList<Integer> polaritieList = new ArrayList<Integer>();
        ArrayList<String> allParamList = new ArrayList<String>();

        for(int i = 0; i < arrayNames.length; i++) {
            // A file name absent from the pass map counts as failed. Index i is kept in every list
            // only when file i passed.
            boolean containsKey = doesPassMetric.containsKey(arrayNames[i]);
            if ( containsKey && doesPassMetric.get(arrayNames[i]).booleanValue() ){
                feFilePathList.add(arrayNames[i]);
                amadidList.add(amadids[i]);
                barcodeList.add(barcodes[i]);
                headerList.add(headers[i]);
                polaritieList.add(polarities[i]);
                allParamList.add(allParam[i]);
            }else{
                objLogger.warn("TEMPORARY-->>> " + arrayNames[i]);
            }

        }

        // add the last argument
        allParamList.add(allParam[allParam.length-1]);

        // For example, three files with allParam [p0,p1,p2,p3], where files 0 and 2 pass, keep the
        // paths of files 0 and 2 and the arguments [p0,p2,p3]. When no file passed, the workspace
        // keys are left unchanged.
        if(feFilePathList.size()>0){
            String feFilePathsString = CGHUtil.convertArrayListToString(feFilePathList);
            String feHeradersString = CGHUtil.convertArrayListToString(headerList);
            String feBarcodesString = CGHUtil.convertArrayListToString(barcodeList);
            String feAmadidsString = CGHUtil.convertArrayListToString(amadidList);
            String allParamString = CGHUtil.convertArrayListToString(allParamList);
            String allPolarities = CGHUtil.convertArrayListToInteger(polaritieList);

            ws.set(CGHWorkspaceKeys.WF_FILES_FE_IMPORT, feFilePathsString);
            ws.set(CGHWorkspaceKeys.WF_HEADERS_FE_IMPORT, feHeradersString);
            ws.set(CGHWorkspaceKeys.WF_POLARITIES_FE_IMPORT, allPolarities);
            ws.set(CGHWorkspaceKeys.WF_BARCODES_FE_IMPORT, feBarcodesString);
            ws.set(CGHWorkspaceKeys.WF_AMADIDS_FE_IMPORT, feAmadidsString);
            // IMPORT_ARGUMENTS is overwritten in place, whereas the other values go to WF_ keys.
            // Afterwards the workspace holds only the filtered argument string.
            ws.set(CGHWorkspaceKeys.IMPORT_ARGUMENTS, allParamString);

        }
    }

    /**
     * this function scans the FE output image folder for .txt files.
     * @return
     */
    private Object[] getTxtOutputNamesOfImages() {
        String[] outputNames = null;
        // Returns the absolute paths of .txt files in the modified FE output folder. Returns null
        // when the folder is missing, is not a directory, or cannot be listed. The order is
        // whatever File.listFiles gives, which is not guaranteed.
        String outputPath = (String) WorkSpace.getInstance().get(
                CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER);

        File opFolder = new File(outputPath);
        if( opFolder.exists() && opFolder.isDirectory() ) {
            File[] files = opFolder
                    .listFiles(new FileFilter() {
                        public boolean accept(File file) {
                            // Names ending in GeneView.txt are rejected even though they end in
                            // .txt.
                            if (file.getAbsolutePath().endsWith(
                                    ".txt")
                                    && !file.getAbsolutePath()
                                    .endsWith("GeneView.txt")) // skip the
                            // GeneView outputs
                            {
                                return true;
                            }
                            return false;
                        }
                    });

            if (files != null) {
                outputNames = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    outputNames[i] = files[i].getAbsolutePath();
                    objLogger.info("Found File: " + outputNames[i]);
                }
            }
        }
        return outputNames;
    }

    private LinkedHashMap<String, Boolean> getResult(Object[] microArrays, WorkSpace workSpace) {
        objLogger.info("metricSetFilter.isIncludingFilter() " + metricSetFilter.isIncludingFilter());
        // get metric set name
        Conditions filterConditions = metricSetFilter.getConditions();
        Condition con  = filterConditions.get(0);
        String metricSetName = con.getValue();
        
        filterConditions = CGHUtil.copyConditions(filterConditions);

        LinkedHashMap<String, Boolean> retVal = new LinkedHashMap<String, Boolean>();
        MetricSetUtility metricSetUtility = new MetricSetUtility();
        Properties msNames = null;
        try {
            // The Properties map each metric set name to its numeric id as a string, which is
            // parsed and used to load the entity.
            msNames = metricSetUtility.getListOfMetricSetNames();
        } catch (CGHException e) {
            e.printStackTrace();
        }

        MetricSetEntity metricSet = null;
        try{
            // Lookup and parse failures are only printed, which leaves metricSet null.
            try{
                metricSet = metricSetUtility.getMetricSetEntity(Integer.parseInt(msNames.getProperty(metricSetName)));
            }catch(CGHException e){
                e.printStackTrace();
            }   
        }catch(NumberFormatException e ){
            e.printStackTrace();
        }          

        // Metrics and thresholds are loaded by the set's group id and attached to the entity
        // before any input is evaluated.
        Integer id = metricSet.getGroupId();
        LinkedHashMap hm = null;
        try {
            hm = metricSetUtility.getMetrics(id);
        } catch (CGHException e) {
            e.printStackTrace();
        }
        metricSet.setMetricsMap(hm);

        try {
            metricSet.setThresholdsMap(metricSetUtility.getThresholds(metricSet.getGroupId()));
        } catch (CGHException e) {
            e.printStackTrace();
        }


        // Each input is recorded in input order. A repeated key keeps its first position in the
        // map but takes the later result.
        for (int i = 0; i < microArrays.length; i++) {
            boolean val = false;
            if(microArrays[i] != null && microArrays[i] instanceof IMicroArray)
            {
                // Any exception while evaluating a microarray counts that microarray as passed and
                // is logged at debug level only.
                try{
                    val = doesMicroarrayPassMetricEvaluation((IMicroArray) microArrays[i], metricSet, filterConditions);
                }catch(Exception e){
                    val = true;
                    objLogger.debug(new CGHException(1000, e).toString());
                }
                retVal.put(((IMicroArray)microArrays[i]).getId(), val);
            }
            else {
                // Entries that are not microarrays are treated as file paths. A null entry is
                // recorded as failed under a null key.
                if(microArrays[i] != null)
                    val = doesFilePassMetricEvaluation((String) microArrays[i], metricSet, filterConditions);
                retVal.put((String)microArrays[i], val);
            }
        }

        return retVal;
    }

    /**
     * Executes Metric Evaluation for experiment or Imported files.
     *
     * @param microarray
     * @return
     */
    private boolean doesMicroarrayPassMetricEvaluation(IMicroArray microarray, MetricSetEntity metricSet, Conditions filterConditions) {

		/*
		 * Without an RDBMS the microarray is reported as not passed
		 */

        if(CGHUtil.isRDBMS())
        {
            /** For Microarray Experiment Selection **/
            List<MicroArray> listOfMicroArray = new ArrayList<MicroArray>();
            // The input must be a MicroArray. A failed cast here is caught by getResult and counts
            // as a pass.
            listOfMicroArray.add((MicroArray)microarray);

            QueryUtility queryUtility = new QueryUtility();
            // Extraction data for this single microarray is fetched and shaped into the engine's
            // input, together with the loaded metric set.
            HashMap<String, HashMap<String, MicroArraySampleInfo>> resultHash = queryUtility.getExtractionData(listOfMicroArray);
            ExtractionSetData extrationSetData = queryUtility.getDataForEvaluation(resultHash);

            EvaluationData inputData = new EvaluationData();
            inputData.setExtractionSetDataObject(extrationSetData);
            inputData.setMetricSetObject(metricSet);

            EvaluationEngine engine = new EvaluationEngine();
            engine.setEvaluationDataObject(inputData);

            ResultData resultData = engine.evaluate();
            
            // Engine results are keyed by microarray id, and that microarray's per-metric results
            // are judged by the filter conditions.
            boolean passed = applyConditions(filterConditions, resultData.getData().get(microarray.getId()).getResult());

            // For an excluding filter the outcome is inverted, so microarrays that match the
            // conditions fail.
            if(!metricSetFilter.isIncludingFilter()){
                passed = !passed;
            }
            
            if(passed){
            	CGHUtil.setProgressMessage("Microarray '" + microarray.getName() + HAS_PASSED_ALL_METRICS, 3 );
                isAnyArrayPassedTheFilter = true;
            }
            else
            	CGHUtil.setProgressMessage("Microarray '" + microarray.getName() + HAS_NOT_PASSED_QC_METRIC, 3);
            
            return passed;
        }
        else
        	CGHUtil.setProgressMessage("Microarray '" + microarray.getName() + HAS_NOT_PASSED_QC_METRIC, 3);
        return false;

    }

    private boolean doesFilePassMetricEvaluation(String fileName, MetricSetEntity metricSet, Conditions filterConditions){

        FileReader fr;
        BufferedReader reader = null;
        try {
            fr = new FileReader(fileName);
            reader = new BufferedReader(fr);
            String paramType = reader.readLine();
            String paramCol = reader.readLine();
            String paramVal = reader.readLine();
            reader.readLine();
            String stType = reader.readLine();
            String stCol = reader.readLine();
            String stVal = reader.readLine();
            // The reader is closed before parsing, because all the needed lines have already been
            // read.
            reader.close();

            String [] splitParamType = paramType.split("\t");
            String [] splitParamCol = paramCol.split("\t");
            String [] splitParamVal = paramVal.split("\t");

            String [] splitStatType = stType.split("\t");
            String [] splitStatCol = stCol.split("\t");
            String [] splitStatVal = stVal.split("\t");

            ExtractionSetData exSetData = new ExtractionSetData();
            ExtractionData exData = new ExtractionData();
            exData.setExtractionName(fileName);

            DataValue value;
            // Columns run from index 1 to length minus 2 of the type row, so the first and last
            // columns are skipped. For example, types X, A, B, C yield columns 1 and 2 only. The
            // name and value rows must be at least as long as the type row.
            for(int i= 1; i <splitStatType.length-1; i++){
                value = new DataValue();
                value.setValue(splitStatVal[i]);
                value.setValueType(splitStatType[i]);
                exData.addNameValue(splitStatCol[i], value);

            }

            // Parameter values are added after the statistics, into the same extraction.
            for(int i= 1; i <splitParamType.length-1; i++){
                value = new DataValue();
                value.setValue(splitParamVal[i]);
                value.setValueType(splitParamType[i]);
                exData.addNameValue(splitParamCol[i], value);

            }
            // The extraction is keyed by the file path, which is also the key used to read its
            // result back.
            exSetData.addExtractionData(fileName, exData);

            EvaluationData inputData = new EvaluationData();
            inputData.setExtractionSetDataObject(exSetData);
            inputData.setMetricSetObject(metricSet);

            EvaluationEngine engine = new EvaluationEngine();
            engine.setEvaluationDataObject(inputData);

            ResultData resultData = engine.evaluate();
            boolean passed = applyConditions(filterConditions, resultData.getData().get(fileName).getResult());

            if(!metricSetFilter.isIncludingFilter()){
                passed = !passed;
            }
            
            if(passed){
              	CGHUtil.setProgressMessage("File '" + fileName + HAS_PASSED_ALL_METRICS, 3 );
            
                isAnyArrayPassedTheFilter = true;
            }
            else
              	CGHUtil.setProgressMessage("File '" + fileName + HAS_NOT_PASSED_QC_METRIC, 3);
            return passed;

        } catch (FileNotFoundException e) {
            // On a read failure the reader is closed, and the file falls through to the not-passed
            // message and false.
            if(reader != null)
            {
                try{reader.close(); }catch(Exception ex){}
            }
            objLogger.debug(e);
        } catch (IOException e){
            if(reader != null)
            {
                try{reader.close(); }catch(Exception ex){}
            }
            objLogger.debug(e);
        }
     	CGHUtil.setProgressMessage("File '" + fileName + HAS_NOT_PASSED_QC_METRIC, 3);
        return false;
    }

    /**
     * This method apply filter conditions and return evaluation result
     *
     * @param conditions
     * @param data
     * @return
     */
    private boolean applyConditions(Conditions conditions, HashMap<String, MetricResult> data) {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "applyConditions"));
        // hold true or false result of evaluation
        // result
        boolean finalResult = false;
        // Conditions are folded strictly left to right with no precedence. The first result seeds
        // the value, and each later result joins it with AND when its previous-condition operator
        // is AND, and with OR otherwise. For example, true, then OR false, then AND false gives
        // (true||false)&&false = false. An empty list gives false.
        int n = conditions.size();
        for (int i = 0; i < n; i++) {
            // get each (Condition) element of List
            Condition condition = conditions.get(i);
            String operand = condition.getOperand();
            // Every operand must have an entry in the metric result map.
            String strAttributeValue = data.get(operand).getResult();

            // when no value for metric (result will be null), then don't test condition, but set condition as false
            boolean conditionResult;
            if(strAttributeValue  == null)
                conditionResult = false;
            else{
                conditionResult = condition.test(strAttributeValue);
                // For a NOTEQUALS condition, the outcome of test is inverted.
                if(condition.getOperator().equals("NOTEQUALS"))
                    conditionResult = !conditionResult;
            }


            if (i == 0) {
                finalResult = conditionResult;
            } else {
                if (condition.getPrevConditionOperator().equals("AND")) {
                    finalResult = finalResult && conditionResult;
                } else {
                    finalResult = finalResult || conditionResult;
                }
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "applyConditions"));

        return finalResult;
    }
}
