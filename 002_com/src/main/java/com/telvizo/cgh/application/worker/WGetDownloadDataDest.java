/*
 * Checks the outcome of software-update downloads by reading the download and extraction logs for
 * each download manager named in the workspace's importer map. doJob copies four entries of that
 * map into a working map. updateStatus inspects them and may fill in download data from a
 * serialized file. Only when every manager passes is the resulting download data written back into
 * the importer map; a failure shows an error dialog unless that is switched off, and makes the job
 * return false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.DownloadUtil;
import com.telvizo.cgh.util.PipelineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class WGetDownloadDataDest extends Worker {

    /**
     * The Constant logger.
     */
    public static Logger objLogger = Logger.getLogger(WGetDownloadDataDest.class.getName());

    @Override
    public boolean doJob() {
        // Without the importer map there is nothing to check, so the job fails at once.
        Object importerMap = WorkSpace.getInstance().get(CytoWorkspaceKeys.DATA_IMPORTER_MAP);
        if (importerMap == null) {
            return false;
        } else {
            boolean isSuccess = false;
            HashMap<String,Object> mapInput = (HashMap<String,Object>) importerMap;
            HashMap<String,Object> map = new HashMap<String,Object>();
           
            Object oTmp = mapInput.get("SHOW_ERROR_MESSAGE");
            map.put("SHOW_ERROR_MESSAGE", oTmp);
            oTmp = mapInput.get(DownloadUtil.DOWNLOAD_DATA_KEY);
            map.put(DownloadUtil.DOWNLOAD_DATA_KEY, oTmp);
            oTmp = mapInput.get("DOWNLOAD_MANG_PROPERTY_BEAN_NAME_KEY");
            map.put("DOWNLOAD_MANG_PROPERTY_BEAN_NAME_KEY", oTmp);
            oTmp = mapInput.get(DownloadUtil.NOT_DOWNLOADED_INDICES_KEY);
            map.put(DownloadUtil.NOT_DOWNLOADED_INDICES_KEY, oTmp);

            // The importer map's download data entry is replaced only when updateStatus succeeds.
            // On success the working map holds the list that updateStatus may have created, padded
            // or filled.
            isSuccess = updateStatus(map);
            if(isSuccess) {
                //if sucess map is updated
                oTmp = map.get(DownloadUtil.DOWNLOAD_DATA_KEY);
                mapInput.put(DownloadUtil.DOWNLOAD_DATA_KEY,oTmp);
            }                
            return isSuccess;
        }
    }

    /**
     * Update status.
     * 
     * @param map
     *            the map
     * 
     * @return true, if successful
     */
    public boolean updateStatus(HashMap<String,Object> map) {
        objLogger.debug(CGHMessages.getSoftwareUpdateMessage(150798));

        try {
            // Errors are shown by default. A non-empty setting is parsed with Boolean.valueOf, so
            // only "true" in any letter case keeps them on; for example "yes" turns them off.
            boolean showErrorMessage = true;
            Object oTmp = map.get("SHOW_ERROR_MESSAGE");
            if (oTmp != null && !oTmp.toString().isEmpty()) {
                showErrorMessage = Boolean.valueOf(oTmp.toString());
            }

            ArrayList<ArrayList<Integer>> alalNDIndices = (ArrayList<ArrayList<Integer>>) map
                    .get(DownloadUtil.NOT_DOWNLOADED_INDICES_KEY);
            ArrayList<ArrayList> alDownloadData = (ArrayList<ArrayList>) map
                    .get(DownloadUtil.DOWNLOAD_DATA_KEY);
            ArrayList<String> alBeanNames = (ArrayList<String>) map
                    .get("DOWNLOAD_MANG_PROPERTY_BEAN_NAME_KEY");

            if (null != alBeanNames && !alBeanNames.isEmpty()) {

                // Bean names, download data and not-downloaded indices are matched by position.
                // Each bean is checked in turn, and the first failing one ends the method.
                for (int inx = 0; inx < alBeanNames.size(); inx++) {
                    String sDownloadMangName = alBeanNames.get(inx);
                    // The property file is reloaded for every bean; it supplies both log file
                    // names and the serialized-data file name.
                    Properties objProps = PipelineUtil.getSoftwareUpdatePropertyFile();
                    String sDownloadMangLogFile = objProps.getProperty(DownloadUtil.DOWNLOAD_LOG_FILE_KEY);
                    String sExtractLogFile = objProps.getProperty(DownloadUtil.EXTRACTION_LOG_FILE_KEY);
                    ArrayList alCurrentIndiceDownLoadData = null;
                    if (null != alDownloadData && alDownloadData.size() > inx) {
                        alCurrentIndiceDownLoadData = alDownloadData.get(inx);

                    } else {
                        // Padding with null keeps the list at least inx+1 long, so set(inx, ...)
                        // below stays in range. For example, two beans with one stored download
                        // entry get a null added for the second, which is later replaced if the
                        // serialized file holds data.
                        if (alDownloadData == null) {
                            alDownloadData = new ArrayList<ArrayList>();
                        }
                        alDownloadData.add(null);
                    }

                    ArrayList<Integer> alCurrentNDFileIndices = null;
                    if (null != alalNDIndices && alalNDIndices.size() > inx) {
                        alCurrentNDFileIndices = alalNDIndices.get(inx);

                    } else {
                        if (alalNDIndices == null) {
                            alalNDIndices = new ArrayList<ArrayList<Integer>>();
                        }
                        alalNDIndices.add(null);
                    }
                    
                    // Missing or empty download data for this bean falls back to the list read
                    // from the serialized download file, which is then stored in that bean's slot.
                    if(null == alCurrentIndiceDownLoadData || alCurrentIndiceDownLoadData.isEmpty()){
                        /*Read the download data serializing file*/
                        String sSerializedDownLoadFile = objProps.getProperty(DownloadUtil.SERIALIZED_DOWNLOAD_FILE);
                        ArrayList arrSerializedData = DownloadUtil.getSerializedDownloadDataList(sSerializedDownLoadFile);
                        if(null != arrSerializedData && !arrSerializedData.isEmpty()){
                            alCurrentIndiceDownLoadData = arrSerializedData;
                            alDownloadData.set(inx, alCurrentIndiceDownLoadData);
                            /*We have files information now, this will be used while generating logs*/
                        }
                    }
                    // A bean with no download data from either source is skipped without reading
                    // its logs.
                    if (null != alCurrentIndiceDownLoadData && !alCurrentIndiceDownLoadData.isEmpty()) {
                        String sErrorMessage = DownloadUtil.readLogFile(sDownloadMangLogFile, sExtractLogFile,
                                alCurrentNDFileIndices, alCurrentIndiceDownLoadData, sDownloadMangName);
                        // A non-null message from readLogFile means the logs report a problem.
                        // Returning here skips the put below, so doJob writes nothing back.
                        if (null != sErrorMessage) {
                            if ( showErrorMessage) {
                                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), sErrorMessage,
                                        CGHMessages.getSoftwareUpdateMessage(150198), JOptionPane.ERROR_MESSAGE);
                            }
                            return false;
                        }
                    }
                }
            }
            // Stores the possibly newly created and padded list so doJob can copy it back.
            map.put(DownloadUtil.DOWNLOAD_DATA_KEY, alDownloadData);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }
}
