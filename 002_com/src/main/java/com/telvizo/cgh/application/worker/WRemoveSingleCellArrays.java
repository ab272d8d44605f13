/*
 * Deletes single-cell feature-extraction files after results are computed, unless the
 * REMOVE_SINGLE_CELL_ARRAY_FILES property is off (it defaults to on). For each selected array of
 * the selected experiment it finds that array's aberration result. It then finds the record in the
 * workspace's current record list with the same aberration result id, and acts only when that
 * record has an IVF_IMAGE_GROUP_KEY property. It first deletes the paths listed under
 * FILES_FE_IMPORT; when that does not end in a successful delete, it sweeps the job's "FE File"
 * folder for names containing "SingleCell_". It always returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker is only required in case of Single Cell arrays (products) alone. Removes Single Cell array files from the
 * results directory.
 */
public class WRemoveSingleCellArrays extends Worker
{
    private static Logger          objLogger = Logger.getLogger(WRemoveSingleCellArrays.class.getName());

    WorkSpace                      ws        = WorkSpace.getInstance();

    @SuppressWarnings ("unchecked")
    @Override
    public boolean doJob()
    {
        objLogger.debug("doJob()");
        boolean removeSCFileFlag = CGHUtil.getProperty("REMOVE_SINGLE_CELL_ARRAY_FILES", true);
        if (!removeSCFileFlag)
        {
            objLogger.debug("Not deleting single cell array files.");
        }
        else
        {
            MicroArrayInfo[] arrayInfos = WorkSpace.getInstance().getExperiments().getSelectedExperiment()
                    .getSelectedArrays();

            // Results are looked up by array id, and getResultId is called on the result directly,
            // so every selected array must have an aberration result.
            AbstractResults absrslts = (AbstractResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
            for (MicroArrayInfo curMicroArrayInfo : arrayInfos)
            {

                AberrationResult aberrationResult = (AberrationResult) absrslts
                                                                               .getResult(curMicroArrayInfo
                                                                                                          .getArray()
                                                                                                          .getId());
                Record matchedRecord = null;
                Object storedRecords = ws.get(CytoWorkspaceKeys.CURRENT_RECORD_LIST);
                if (storedRecords != null)
                {
                    List<Record> recordList = (List<Record>) storedRecords;
                    // The first record with a matching result id is used; any later matches are
                    // ignored.
                    for (Record record : recordList)
                    {
                        if (record.getAberrationResultID().equals(aberrationResult.getResultId()))
                        {
                            matchedRecord = record;
                            break;
                        }
                    }
                }
                // flag holds only the outcome of the last delete attempt for this array.
                boolean flag = false;
                 if ((matchedRecord != null)
                     && (matchedRecord.getProperties().get("IVF_IMAGE_GROUP_KEY") != null) )
                 {
                 
                
                String[] filePaths = null;
                filePaths = (String[]) ws.get(CGHWorkspaceKeys.FILES_FE_IMPORT);
                if (filePaths != null)
                {
                    for (String string : filePaths)
                    {
                        File file = new File(string);
                        flag = file.delete();
                        if (flag)
                        {
                            objLogger.debug("Successfully deleted : " + string);
                        }
                        else
                        {
                            objLogger.debug("Failed to delete : " + string);
                        }
                    }

                }
                // The folder sweep runs when no paths are listed or when the last delete returned
                // false. For example, with two paths where the first is deleted and the second
                // fails, the sweep still runs. It also runs when an earlier array already removed
                // the same files.
                if (!flag)
                {
                    try 
                    {
                        CghDAO workflowDao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
                        WorkflowJob workflowJob=null;
                        try {
							 // A CGHException is printed and leaves workflowJob null. The
							 // getProperties call then throws, the outer catch absorbs it, and the
							 // sweep is skipped for this array.
							 workflowJob = (WorkflowJob) workflowDao.getValue(ws.getSelectedExperiment().getWorkflowId(),"",null);
						} catch (CGHException e) {
							e.printStackTrace();
						}
                        Map workflowJobProps = workflowJob.getProperties();
                        // Example: JOB_OUTPUT_DIR "/out", JOB_OUTPUT_FOLDER_NAME "run1" and a
                        // directory map string "x:y" give "/out/run1/Samples/y/FE File".
                        StringBuffer secondLevelDirPath = new StringBuffer((String) workflowJobProps.get("JOB_OUTPUT_DIR"));
                        secondLevelDirPath.append(File.separator);
                        secondLevelDirPath.append((String) workflowJobProps.get("JOB_OUTPUT_FOLDER_NAME"));
                        String gdnDirMapStr = (String) workflowJobProps.get("JOB_GDN_DIRECTORY_MAP_STRING");
                         // Only the second colon-separated token is used. A string with fewer than
                         // two tokens throws an index exception, which the outer catch absorbs.
                         String []gdnDirectoryMap= gdnDirMapStr.split(":");
                         
                        
                         StringBuffer feFilePath = new StringBuffer(secondLevelDirPath.toString());
                         feFilePath.append(File.separator);
                         feFilePath.append("Samples");	
                         feFilePath.append(File.separator);	
                         feFilePath.append(gdnDirectoryMap[1]);
                       feFilePath.append(File.separator);
                         feFilePath.append("FE File");
                        
                        File feDirForthisSample = new File(feFilePath.toString());
                        // listFiles returns null when the folder does not exist, and the loop then
                        // throws into the outer catch, so nothing is deleted.
                        File[] feFiles = feDirForthisSample.listFiles();
                       
                        for(File file : feFiles)
                        {
                           if (file.getName().contains("SingleCell_"))
                            {
                                // The delete result is not checked; files that cannot be removed
                                // are left without any log entry.
                                file.delete();
                            }
                        }
                            
                    }
                     catch (Exception e) {
                        // Any failure in the sweep is printed, and processing continues with the
                        // next selected array.
                        e.printStackTrace();
                        //Ignore. Just log the message.
					}
                        
                }
            }
            }

        }
        return true;
    }
}
