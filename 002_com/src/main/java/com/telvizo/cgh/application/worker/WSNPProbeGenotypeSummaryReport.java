package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This is s worker class extending Worker. WSNPProbeGenotypeSummaryReport writes the SNP genotype data of the
 * selected SNP arrays into xls report files, either one file per chromosome or one file for the complete genome.
 */

public class WSNPProbeGenotypeSummaryReport extends Worker {

    /** The logger for logging any exceptions. */
    private static Logger objLogger = Logger
            .getLogger(WSNPProbeGenotypeSummaryReport.class.getName());

    /** The Workspace instance. */
    private WorkSpace ws = WorkSpace.getInstance();

    /** The flag decides whether report will be per chromosome or complete genome. */
    private boolean perChrReport = false;


    private DataOutputStream dos = null;

    /** The array contains design header writing in xls header row. */
    private String[] designHeadersNames = null;

    /** The number of lines in cuurent file. */
    private int numberOfLinesInCuurentFile = 0;

    /** The report path. */
    private String reportPath =null;

    /** The flag which decides whether to show the LR or not. */
    boolean showLR = true;

    /** The flag which decides whether to show the array name or not. */
    boolean showArrayname = true;

    /** The format for this report setting. */
    String format = null;

    /** The parent path to read the parent path for FILE PATH SETTING param. */
    String parentPath = null;

    /** The record normalization of the current record. */
    private RecordNormalization recordNormalization;

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.worker.Worker#doJob()
     */
    public boolean doJob(){

        recordNormalization = (CytoUtil.getCurrentRecord() != null) ? CytoUtil
                .getRecordNormalizationForMicroArray() : null;
                objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
                /*
                 * Write headers
                 * Read data from db for particular chromos and repeat as
                 * many times as existing chromos
                 */
                perChrReport = false;
                format = null;
                parentPath = null;

                //check whether genotype is already assigned
                if(!(Boolean)ws.get(CGHWorkspaceKeys.ASCN_FLAG)){
                    errorCode = 31668;
                    return false;
                }

                Experiment selectedExperiment = ws.getSelectedExperiment();
                if(selectedExperiment ==null){
                    errorCode = 21385;
                    return false;
                }

                Object storedResults = ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
                // The instanceof test on its own already rejects null.
                if(storedResults== null || !(storedResults instanceof AberrationResults)){
                    errorCode = 31668;
                    return false;
                }

                AberrationResults aberrationResultSNP = (AberrationResults) storedResults;
                ArrayList selectedArraysList = selectedExperiment.getSelectedSNPArrays();
                //check if the selected snp arrays is empty
                if(selectedArraysList==null || selectedArraysList.size()==0){
                    if(CGHUtil.isWorkflowMode()){
                        String probesInfo = CGHMessages.getMessage(31693);
                        CGHUtil.setProgressMessage(CGHMessages.getPattern(31695, new Object[]{probesInfo}));
                    }
                    objLogger.error("No Snp array prsent in workflow");
                    return true;
                }

                //check if the array list contains only snp arrays
                ArrayList validSNPArraysList = new ArrayList();
                for (Iterator itr = selectedArraysList.iterator(); itr.hasNext();) {
                    Object element = itr.next();
                    if(element instanceof MicroArrayWrapper)
                        validSNPArraysList.add(element);
                }
                selectedArraysList = validSNPArraysList;

                if(selectedArraysList.size()==0) {
                    objLogger.error("After: No Snp array prsent in workflow");
                    return true;
                }

                selectedArraysList= SNPUtil.getValidSelectedSNPArrays(selectedArraysList);
                if(selectedArraysList==null || selectedArraysList.size()==0){
                    if(CGHUtil.isWorkflowMode()){
                        String probesInfo = CGHMessages.getMessage(31693);
                        CGHUtil.setProgressMessage(CGHMessages.getPattern(31948, new Object[]{probesInfo}));
                        return true;
                    }
                    else
                    {
                        errorCode = 31667;
                    }
                    return false;
                }

                //check that every selected array has an SNP result
                for (Iterator itr = selectedArraysList.iterator(); itr.hasNext();) {
                    IMicroArray array = (IMicroArray) itr.next();
                    // Every valid array must have a result here, or getSnpResult throws.
                    AberrationResult aberrationResult = (AberrationResult)aberrationResultSNP.getResult(array.getId());
                    SNPResult snpResult = aberrationResult.getSnpResult();
                    if(snpResult==null){
                        errorCode = 30848;
                        return false;
                    }
                }

                designHeadersNames = getValidHeaderNames(selectedExperiment.getCghVersion());

                String[] chromos;
                try {
                    chromos = GenomeBuild.getAllChromosomes(ws.getBuidName());
                } catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
                    throw new IllegalStateException(e);
                }

                //get the path where this report needs to be generated
                try {

                    format = (String)ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FORMAT);
                    String path = (String)ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FILE_PATH);
                    if(path==null || format ==null){
                        errorCode = 1012;
                        return false;
                    }
                    else {
                        // The parent path is everything before the first "SNP_GENOTYPE.xls" in the
                        // configured path, so that name must appear in it; if it does not, indexOf
                        // returns -1 and substring throws, which lands in the generic Exception
                        // handler below.
                        parentPath = path.substring(0, path.indexOf("SNP_GENOTYPE.xls"));
                        objLogger.debug("Report original path(SNP_GENOTYPE_REPORT_FILE_PATH): "+path);
                        objLogger.debug("Report parent path(SNP_GENOTYPE_REPORT_FILE_PATH): "+parentPath);

                        if((format).equalsIgnoreCase("perChromosome")){
                            perChrReport = true;
                        }

                        //now check the report format which is selected for the report
                        //run for per chromosme report (one file will be generated per each chromosome)
                        if(perChrReport){
                             if(!runPerChrReport(aberrationResultSNP, selectedArraysList, chromos))
                                 return false;
                        }
                        else{
                             if(!runCompleteGenomeReport(aberrationResultSNP, selectedArraysList, chromos))
                                 return false;
                        }
                    }

                }
                catch (IOException objCGHExp) {
                    String sStatus =
                        CGHMessages.getMessage(CYTOMessageKeys.CANNOT_WRITE_TO_THE_FILE);
                    CGHUtil.setProgressMessage(sStatus);
                    errorCode = 11003;
                    return false;
                }catch (CGHException objCGHExp) {
                    objLogger.error(new CGHException(1000,objCGHExp).toString());
                    objCGHExp.printStackTrace();
                    errorCode = 1000;
                    return false;
                }
                catch (Exception except) {
                    objLogger.error(new CGHException(1000,except).toString());
                    except.printStackTrace();
                    errorCode = 1000;
                    return false;
                }
                finally {
                    // Closing the stream here ends the last file; earlier files are closed as the
                    // loops open the next one.
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (IOException e) {
                            objLogger.error(new CGHException(1000,e).toString());
                        }
                    }


                }
                /*
                 * Finally, mark the SNP genotype report as done.
                 */
                ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true);

                objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));
                return true;
    }

    /**
     * This function create a file and write the report header.
     * 
     * @param chromosomeName the chromosome name
     * @param array the snp array
     * @return the data output stream
     * @throws IOException throws IOException
     */
    private DataOutputStream createFileWithHeaders(String chromosomeName, IMicroArray array ) throws IOException{

        Object isOverWriteOption = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
        Object isKeepReportRequired = ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_OVER_WRITE);

        //This decides if the file is first chromosome or later one
        boolean isFirstChromosome = false;
        //Report per chromo containing the dir name
        if(perChrReport){
            String chrProBioName = "SNP_Genotype_"+chromosomeName;
            // reportPath is appended to, not replaced, so callers must reset it to the array's
            // folder before every call; otherwise file names pile up across chromosomes, e.g.
            // ".../SNP_Genotype_chr1.xls" followed by "SNP_GENOTYPE/SNP_Genotype_chr2.xls".
            reportPath = reportPath+"SNP_GENOTYPE"+File.separator+chrProBioName+".xls";
            objLogger.debug("Report path for array["+array.getName()+"] for chr ["+chromosomeName+"]  = "+reportPath);

            File  folder = new File(reportPath).getParentFile();
            if(!folder.exists()){
                if(folder.mkdirs())
                    objLogger.debug("Created directory at Location: "+folder.getAbsolutePath());
            }

            ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, reportPath);
            ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_PATH,reportPath);
            isFirstChromosome = true;

        }else{
            reportPath = reportPath+"SNP_GENOTYPE.xls";       
            objLogger.debug("Report path for array["+array.getName()+"]  = "+reportPath);

            ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, reportPath);
            ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_PATH,reportPath);
        }
        //check if the we really need to generate this summary report
        // if the file exists and overwrite is set, check the keep option
        // and show an error if the existing file must not be replaced
        if (isOverWriteOption!= null
                && (new Boolean(isOverWriteOption.toString())).booleanValue()) {
            File summaryReportFile =
                new File((String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH) );
            if (summaryReportFile.exists()
                    && isKeepReportRequired != null
                    && !(new Boolean(isKeepReportRequired.toString()))
                    .booleanValue()
                    && (!perChrReport || isFirstChromosome == false)) {
                errorCode = 30214;
                return null;
            }
        }

        DataOutputStream dos = writeHeaderInfo(reportPath, array);

        return dos;
    }

    /**
     * This function writes the report header in report.
     * 
     * @param reportPath the absolute report path
     * @param array the IMicroarray
     * @return the data output stream
     * @throws IOException throws IOException
     */
    private DataOutputStream writeHeaderInfo(String reportPath, IMicroArray array) throws IOException{
        DataOutputStream dos = null;
        FileOutputStream fis = null;

        //Write Settings and Header Information
        try{
            // The check is given the field this.reportPath while the stream is opened on the
            // parameter; both hold the same value because createFileWithHeaders passes the field.
            if(CGHUtil.waitAndCheckNWConnection(this.reportPath))
            {
                fis = new FileOutputStream(reportPath);
                objLogger.debug(" Stream Opened: "+reportPath);
            }
            else
                return null;
        }
        catch(FileNotFoundException excFileNotFound){
            objLogger.error(" Err opening Stream : " + reportPath);

            String sExcptnMsg = excFileNotFound.getMessage();

            int iErrorEndIndex = sExcptnMsg.indexOf('(');
            iErrorEndIndex = iErrorEndIndex == -1 ? 0 : iErrorEndIndex;

            // The message text is searched from the first '(' (or from the start if there is
            // none); a part beginning "(Access" selects 20122, anything else 20121.
            if (sExcptnMsg.substring (
                    iErrorEndIndex, sExcptnMsg.length()).
                    startsWith("(Access")) {
                errorCode = 20122;
            }else {
                errorCode = 20121;
            }
            ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH,"");
            return null;
        }

        /*
         * By default, we are printing the Report HEADER
         */
        BufferedOutputStream bos = new BufferedOutputStream(fis);
        dos = new DataOutputStream(bos);

        //Settings/Date/GenomicBuild/ProbeSet Attributes/Filters
        LinkedHashMap settings = ReportHeader.getHeaderMap(true);
        try {
            if(array.getAttribute("Array ID") !=null){
                settings.put("Array ID", array.getAttribute("Array ID"));
            }
        } catch (CGHException e) {
            e.printStackTrace();
        }
        // Settings are written as "key: value" lines in LinkedHashMap insertion order, so "Array
        // ID" ends up after the default header entries.
        writeSettings(settings, dos);
        settings.clear();
        settings = null;

        Experiment selectedExperiment = ws.getSelectedExperiment();

        if(selectedExperiment!=null){
            ArrayList selectedSNPArraysList =
                selectedExperiment.getSelectedSNPArrays();
            String genotypeReferenceInfoString = "";
            if (selectedSNPArraysList!=null && selectedSNPArraysList.size()>0) {
                //Assigned Genotypes
                MicroArrayBase microArrayBase = (MicroArrayBase) array;
                String genotypeRefName =
                    microArrayBase.getGenotypeReferenceName();
                if(genotypeRefName!=null){
                    //Genotype_Reference_Name
                    genotypeReferenceInfoString +=
                        microArrayBase.getName() + "= " + genotypeRefName;
                }
            }
            if (genotypeReferenceInfoString.trim().length() > 0) {
                dos.writeBytes ("Assigned Genotypes: "
                        + genotypeReferenceInfoString + "\n");
            }

            //Array names and design num
            dos.writeBytes (CGHMessages.getMessage(80444)+ ": "
                    + array.getName() + "[" + array.getDesignIdentifier()
                    + "]\n");
        }

        dos.writeBytes ("\n");

        //Column: Output selections
        StringBuilder columnHeaderFields = new StringBuilder (designHeadersNames[0]);

        //String for data in header + design header
        for (int columnFiaIndx = 1; columnFiaIndx < designHeadersNames.length;
        columnFiaIndx++) {
            columnHeaderFields.append ("\t" +designHeadersNames [columnFiaIndx]);
        }

        //Write headers to the output stream
        dos.writeBytes(columnHeaderFields.toString() + "\n");

        return dos;

    }

    /**
     * This function starts if the report is based on chromosome. It will create a separate file per chromosome for each array.
     * 
     * @param aberrationResultSNP the AberrationResults containing the results for selected arrays
     * @param selectedArraysList the ArrayList containing the only selected SNP arrays
     * @param chromos the chromos
     * @return true, if execution successful
     * @throws IOException is io is not present at location
     * @throws CGHException is file not found
     */
    private boolean runPerChrReport(AberrationResults aberrationResultSNP, 
            ArrayList selectedArraysList, String[] chromos) throws IOException, CGHException{


        for (Iterator itrArrays = selectedArraysList.iterator(); itrArrays
        .hasNext();) {
            IMicroArray array = (IMicroArray) itrArrays.next();
            //get Aberration Results(holds the results of each array)
            try{
                AberrationResult aberrationResult = (AberrationResult)aberrationResultSNP.getResult(array.getId());
                SNPResult snpResult = aberrationResult.getSnpResult();

                //Get the genotype ref name and its instance.
                String genotypeReferenceName = snpResult.getGenotypeReferenceId();
                GenotypeReference currentGenotypeReference =
                    ws.getGenotypeReferences().getGenotypeReferenceWithId(genotypeReferenceName);

                //now traverse through each chromosome
                //and write the data from each array for it in the respective file
                DesignWrapper design = (DesignWrapper)array.getDesign();

                String selectedGenter = "SNPId"; 

                // The value is 1 when the GET_ALL_DATA_WITH_DOUBLY_CUT property is false, and 0
                // when it is true or unset.
                int selectedProBioName = 0;
                String LOGRATIO = "LogRatio";

                //get all data for which user want on report GET_ALL_DATA_WITH_DOUBLY_CUT
                boolean isAllDoublyCutForGenotyping = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT",true);

                if(!isAllDoublyCutForGenotyping)
                    selectedProBioName =1 ;
                else
                    selectedProBioName =0;

                String naLabel = "NA";
                String pathSetting ="";
                String folderName = CGHUtil.getFolderNameForMicroArrayAndJob(array, (String)ws.get(CGHWorkspaceKeys.RUNNING_WF_ID));
                pathSetting = this.parentPath+File.separator+folderName+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator;

                //Get the single rep data if it exists.
                boolean isSingleRep = recordNormalization.isReplicateOn();
                for(int chromsomeNum =0 ; chromsomeNum< chromos.length ; chromsomeNum++){
                    // The row counter restarts for every chromosome file, so the Index column
                    // starts at 1 in each file.
                    numberOfLinesInCuurentFile = 0;
                    String chr = chromos[chromsomeNum];
                    //open a new file
                    //create a data outout stream objcet from newly created file
                    if(dos!=null)
                        dos.close();
                    // The path is reset to this array's folder before each chromosome, because
                    // createFileWithHeaders appends the file name to reportPath.
                    reportPath = pathSetting;
                    // A file with headers is created even for chromosomes that end up with no SNP
                    // rows, because the continue statements below come after the file is opened.
                    dos = createFileWithHeaders(chromos[chromsomeNum], array );
                    if (dos != null) {

                    }else{
                        errorCode = 11003;
                        return false;
                    }
                    ArrayList listProBioName =  design.getDataWithDoublyCutOptions(selectedGenter, chr,
                            currentGenotypeReference, selectedProBioName, isSingleRep);
                    if(listProBioName==null || listProBioName.size()==0)
                        continue;
                    else{
                        String globalDisplayName= array.getAttribute("Global Display Name");
                        if(globalDisplayName==null){
                            objLogger.warn("globalDisplayName is nul for array :"+array.getName() );
                            globalDisplayName = array.getName();
                        }
                        Double diploidPloidy = (Double)ws.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
                        ArrayList listPosition = design.getDataWithDoublyCutOptions("Start", chr,
                                currentGenotypeReference, selectedProBioName, isSingleRep);
                        ArrayList listProeName = design.getDataWithDoublyCutOptions("ProbeName", chr,
                                currentGenotypeReference, selectedProBioName, isSingleRep);
                        //Now read the all ASCN0 data for this SNPs(listProBioName) on selected chr.
                        ArrayList listASCNGenotype =  snpResult.get_ASCN_Genotypes(chr);
                        // get copy number data for that array for the selected chromosome
                        float[] chromsomArray = snpResult.get_CN_ForChromosomes(chr, true);

                        //get logratio data and repetation
                        ArrayList listlogRatio =null;
                        if(showLR==true){
                            listlogRatio = ((IMicroArrayWrapper)array).
                            getDataWithDoublyCutOptions(LOGRATIO, chr, currentGenotypeReference, selectedProBioName, recordNormalization);
                        }

                        //allele specific copy number values for the selected chromosome
                        float[] copyNumberArray = snpResult.get_ASCN_VALUE_ForChromosomes(chr);

                        // Copy-number and allele-specific arrays must match in length, because
                        // writedata indexes both with the same row index.
                        if (chromsomArray == null
                                || copyNumberArray == null
                                || chromsomArray.length != copyNumberArray.length)
                            continue;

                        //write array global name in data
                        dos.writeBytes(globalDisplayName+"\n");

                        String arrayname="";
                        if(showArrayname==false)
                            arrayname ="";
                        else
                            arrayname = globalDisplayName+"\t";

                        int dataLen = listProBioName.size();
                        // Zero-length results write no rows, except on chrY, where NaN total CN
                        // and zero ASCN are used so the SNPs are still listed.
                        if(chromsomArray.length>0 && copyNumberArray.length>0){
                            writedata(arrayname,chr,chromsomeNum, diploidPloidy,
                                    listProBioName, listPosition, listProeName, listlogRatio, listASCNGenotype, chromsomArray, copyNumberArray);
                        }

                        //if the array is male, create file
                        //with chr Y entry and fill the data for the
                        //first array
                        else if (chr.equalsIgnoreCase("chrY") && dataLen>0){
                            // Filling with NaN makes the p-value NaN, so every pseudo chrY row
                            // shows "NA" in that column.
                            float[]pseudoChromsomArray = new float[dataLen];
                            float[] copyNumberArray1 = new float[dataLen];
                            Arrays.fill(pseudoChromsomArray, Float.NaN);
                            Arrays.fill(copyNumberArray1, 0);

                            writedata(arrayname,chr,chromsomeNum, diploidPloidy,
                                    listProBioName, listPosition, listProeName, listlogRatio, listASCNGenotype, pseudoChromsomArray, copyNumberArray1);
                        }
                    }

                }

                //Now create new hyperlink for complete report
                if(!parentPath.endsWith(File.separator))
                    parentPath = parentPath+File.separator;
                // After all chromosomes are done, the hyperlink points to the per-chromosome
                // folder rather than to any single file.
                reportPath = parentPath+folderName+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+"SNP_GENOTYPE";
                ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_PATH, reportPath);
                CGHUtil.setProgressMessage("hyperlink:" + reportPath, 3);



            }catch (Exception e) {
                objLogger.error(new CGHException(1000,e));
                e.printStackTrace();
                errorCode = 1000;
                return false;
            }

        }

        return true;

    }

    /**
     * This function starts if the report is whole genome. report will be created on whole genome and run queery to dessign for whole genome.
     * 
     * @param aberrationResultSNP the AberrationResults containing the results for selected arrays
     * @param selectedArraysList the ArrayList containing the only selected SNP arrays
     * @param chromos the String[] chromos
     * @return true, if execution successful
     * @throws IOException is io is not present at location
     * @throws CGHException is file not found
     */
    private boolean runCompleteGenomeReport(AberrationResults aberrationResultSNP, 
            ArrayList selectedArraysList,  String[] chromos) throws IOException, CGHException{

        Double diploidPloidy = (Double)ws.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);

        for (Iterator itrArrays = selectedArraysList.iterator(); itrArrays
        .hasNext();) {
            IMicroArray array = (IMicroArray) itrArrays.next();
            //get Aberration Results(holds the results of each array)
            try{

                // The Index column runs on across all chromosomes, because a whole-genome report
                // is one file per array.
                numberOfLinesInCuurentFile = 0;
                String naLabel = "NA";
                String pathSetting ="";
                String folderName = CGHUtil.getFolderNameForMicroArrayAndJob(array, (String)ws.get(CGHWorkspaceKeys.RUNNING_WF_ID));
                // This local copy gets the trailing separator added without changing the field.
                String parentPath = this.parentPath ;
                if(!parentPath.endsWith(File.separator))
                    parentPath = parentPath+File.separator;
                pathSetting = parentPath
                +folderName+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator;

                reportPath = pathSetting;
                //close the report of the previous array before creating the next one
                if(dos!=null)
                    dos.close();
                //create the stream
                dos = createFileWithHeaders(null, array );

                if (dos != null) {

                }else{
                    return false;
                }

                AberrationResult aberrationResult = (AberrationResult)aberrationResultSNP.getResult(array.getId());
                SNPResult snpResult = aberrationResult.getSnpResult();

                //Get the genotype ref name and its instance.
                String genotypeReferenceName = snpResult.getGenotypeReferenceId();
                GenotypeReference currentGenotypeReference =
                    ws.getGenotypeReferences().getGenotypeReferenceWithId(genotypeReferenceName);

                //now traverse through each chromosome
                //and write the data from each array for it in the respective file
                DesignWrapper design = (DesignWrapper)array.getDesign();

                String selectedGenter = "SNPId";

                int selectedProBioName = 0;
                String LOGRATIO = "LogRatio";

                //get all data for which user want on report GET_ALL_DATA_WITH_DOUBLY_CUT
                boolean isAllDoublyCutForGenotyping = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT",true);

                if(!isAllDoublyCutForGenotyping)
                    selectedProBioName =1 ;
                else
                    selectedProBioName =0;

                String globalDisplayName= array.getAttribute("Global Display Name");
                if(globalDisplayName==null){
                    objLogger.warn("globalDisplayName is nul for array :"+array.getName() );
                    globalDisplayName = array.getName();
                }

                dos.writeBytes(globalDisplayName+"\n");

                String arrayname="";
                if(showArrayname==false)
                    arrayname ="";
                else
                    arrayname = globalDisplayName+"\t";

                //Get the single rep data if it exists.
                boolean isSingleRep = recordNormalization.isReplicateOn();

                for(int chromsomeNum =0 ; chromsomeNum< chromos.length ; chromsomeNum++){
                    String chr = chromos[chromsomeNum];
                    if(dos==null) {
                        errorCode = 11003;
                        return false;
                    }
                    ArrayList listProBioName =  design.getDataWithDoublyCutOptions(selectedGenter, chr,
                            currentGenotypeReference, selectedProBioName, isSingleRep);
                    if(listProBioName==null || listProBioName.size()==0)
                        continue;
                    else{
                        ArrayList listPosition = design.getDataWithDoublyCutOptions("Start", chr,
                                currentGenotypeReference, selectedProBioName, isSingleRep);
                        ArrayList listProeName = design.getDataWithDoublyCutOptions("ProbeName", chr,
                                currentGenotypeReference, selectedProBioName, isSingleRep);
                        //Now read the all ASCN0 data for this SNPs(listProBioName) on selected chr.
                        ArrayList listASCNGenotype =  snpResult.get_ASCN_Genotypes(chr);
                        // get copy number data for that array for the selected chromosome
                        float[] chromsomArray = snpResult.get_CN_ForChromosomes(chr, true);

                        //get logratio data and repetation
                        ArrayList listlogRatio =null;
                        if(showLR==true){
                            listlogRatio = ((IMicroArrayWrapper)array).
                            getDataWithDoublyCutOptions(LOGRATIO, chr, currentGenotypeReference, selectedProBioName, recordNormalization);
                        }

                        //allele specific copy number values for the selected chromosome
                        float[] copyNumberArray = snpResult.get_ASCN_VALUE_ForChromosomes(chr);

                        if (chromsomArray == null
                                || copyNumberArray == null
                                || chromsomArray.length != copyNumberArray.length)
                            continue;

                        int dataLen = listProBioName.size();
                        if(chromsomArray.length>0 && copyNumberArray.length>0){
                            writedata(arrayname,chr,chromsomeNum, diploidPloidy,
                                    listProBioName, listPosition, listProeName, listlogRatio, listASCNGenotype, chromsomArray, copyNumberArray);
                        }

                        //if the array is male, create file
                        //with chr Y entry and fill the data for the
                        //first array
                        else if (chr.equalsIgnoreCase("chrY") && dataLen>0){
                            float[]pseudoChromsomArray = new float[dataLen];
                            float[] copyNumberArray1 = new float[dataLen];
                            Arrays.fill(pseudoChromsomArray, Float.NaN);
                            Arrays.fill(copyNumberArray1, 0);

                            writedata(arrayname,chr,chromsomeNum, diploidPloidy,
                                    listProBioName, listPosition, listProeName, listlogRatio, listASCNGenotype, pseudoChromsomArray, copyNumberArray1);
                        }
                    }

                }

                //Now create new hyperlink for complete report

                CGHUtil.setProgressMessage("hyperlink:" + reportPath, 3);
                ws.set(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_PATH,reportPath);


            }catch (Exception e) {
                objLogger.error(new CGHException(1000,e));
                e.printStackTrace();
                return false;
            }

        }

        return true;
    }

    /**
     * This function prints the data congrotnt snp array passed.
     * 
     * @param globalDisplayName the array name prefix written in each row
     * @param chr the chromosome
     * @param chromosomeIndex the index of the chromosome
     * @param diploidPloidy the diploidPloidy
     * @param listProBioName the list of snp id
     * @param listPosition the list of positon
     * @param listProeName the list of probe id
     * @param listlogRatio the list of log ratios
     * @param listASCNGenotype the list ASCN genotype
     * @param allcopyNumberArray the entire copy number array of selected chromo
     * @param copyNumberArray the allele specific copy number array of selected chromo
     */
    private void  writedata(String globalDisplayName, String chr, int chromosomeIndex, Double diploidPloidy,
            ArrayList listProBioName, ArrayList listPosition, ArrayList listProeName,  ArrayList listlogRatio, 
            ArrayList listASCNGenotype, float[] allcopyNumberArray, float[] copyNumberArray) throws IOException{

        int dataLen = listProBioName.size();
        int listASCNGenotypeLen =0;
        if(listASCNGenotype!=null)
            listASCNGenotypeLen = listASCNGenotype.size();
        for (int i = 0; i < dataLen; i++) {
            String localSnpId = (String)listProBioName.get(i);
            // Positions must be integer strings; any other value makes parseInt throw.
            String localSnpPos = CGHUtil.formatNumbers(Integer.parseInt((String)listPosition.get(i)),true);
            String localProeName = (String)listProeName.get(i);
            String resultGenotype= "NN";
            String lroutStr = "";
            if (showLR == true) {
                // listlogRatio must hold at least dataLen entries whenever showLR is true.
                lroutStr = ""+listlogRatio.get(i);
            }


            // From DB we get one
            // genotype for same SNP repeted multiple times
            // so there may chance
            // that in various duplicate entries for same SNP,
            // we may get various genotype
            // So only the genotype of the first entry is picked up
            //get the result genotyope for the current SNP
            int index = listProBioName.indexOf(localSnpId);
            // indexOf returns the first occurrence, so for a duplicated SNP ID every row takes the
            // genotype of its first entry.
            if(index!=-1){
                if(listASCNGenotype!=null && listASCNGenotypeLen>index){
                    resultGenotype = (String)listASCNGenotype.get(index);
                    if(resultGenotype.equals(""))
                        resultGenotype="NN";
                }
            }
            // The p-value is the distance of total CN from the rounded ASCN, e.g. total 2.3 and
            // ASCN 1.6 give |2.3 − 2| = 0.3; zero, NaN and infinite results are written as "NA".
            float pvalue = Math.abs(allcopyNumberArray[i] - Math
                    .round(copyNumberArray[i]));
            String pvalueStr = null;
            if (Float.isNaN(pvalue) || Float.isInfinite(pvalue) || 0f == pvalue)
                pvalueStr = "NA";
            else
                pvalueStr = "" + pvalue;
            numberOfLinesInCuurentFile++;
            //write the data in dos
            dos.writeBytes( numberOfLinesInCuurentFile+"\t"+globalDisplayName+localProeName+"\t" //index, arayname and probename
                    +localSnpId+"\t" //snpid
                    +chr+"\t"   //chromo
                    +localSnpPos+"\t" //snp position
                    +resultGenotype+"\t" //result genotype
                    +pvalueStr //pvalue
                    + ((showLR) ? "\t" + lroutStr : "")//logratio
                    +"\t"+copyNumberArray[i] // result actual copy number
                    +"\t"+allcopyNumberArray[i] //result total copynumber
                    +"\n");

        }

    }


    /**
     * This function is used to read header for columns.
     * 
     * @param version the CGHVersion string
     * @return the string array containing the column header fields
     */
    private String[] getValidHeaderNames(String version) {
        String gNameHeader = "Index,ArrayName,ProbeID,SNP ID,Chr,SNP Position,Genotype,p-Val," +
                SNPConfig.getProperty("LOG_RATIO_HEADER", "Log Ratio") +
        ",ASCN,Total CN";


        String[] gNames;
        // An override property replaces the whole header list, split on commas, so any column
        // names it holds must not contain commas.
        gNames = SNPConfig.getProperty("PROBE_GENOTYPE_REPORT_HEADER", gNameHeader).split(",");

        return gNames;
    }

    /**
     * This function is used for writing the settings/information while writing the header inf. infromation.
     * 
     * @param hashMap the hashMap containing the headers info
     * @param dos the DataOutputStream
     * @throws IOException when IO is failed while taking information
     */
    private void writeSettings(LinkedHashMap<String, String> hashMap, DataOutputStream dos) throws IOException{
        Iterator keySetItr = hashMap.keySet().iterator();
        while (keySetItr.hasNext()) {
            Object element = keySetItr.next();
            dos.writeBytes ((String)element + ": " + hashMap.get(element) + "\n");

        }
    }

}
