/*
 * Builds, for each configured download entry, a list of downloadable items from index property
 * files and merges it with earlier download records. The files are read either from a local disk
 * location or from a bucket, and the merged list is saved back. doJob copies three values from the
 * workspace importer map into a fresh map, passes it to getDataFromAmazonURL, and copies the
 * results back only when that call returns true. For a disk source, getIndexFile and
 * getAllFilesList walk the configured folder recursively to find the index file. Any failure shows
 * an error dialog, if the show-error flag allows it, and returns false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.DownloadData;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.DownloadUtil;
import com.telvizo.cgh.util.PipelineUtil;
import com.amazonaws.AmazonClientException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Worker job whose only state is the shared static logger; every value it reads or writes lives in
 * the workspace importer map.
 */
public class WGetDownloadDataSource extends Worker {

    public static Logger objLogger = Logger.
            getLogger(WGetDownloadDataSource.class.
                    getName());

    /**
     * Do the work for this worker.
     *
     * @return true if the download data were loaded
     */
    @Override
    public boolean doJob() {
        boolean loadingDataSuccess = true;

        // Without an importer map there is nothing to read from or write to, so the job fails at
        // once.
        Object immap = WorkSpace.getInstance().get(CytoWorkspaceKeys.DATA_IMPORTER_MAP);
        if (immap == null) {
            return false;
        }

        HashMap dataImporterKeyValueMap = (HashMap) immap;
        // A separate map takes the results of getDataFromAmazonURL, so a failed run leaves the
        // importer map's download list and pending indices as they were.
        HashMap downloadDataSourceMap = new HashMap();
        //ErrorMessage panel...
        Object showErrorMessage = dataImporterKeyValueMap.get("SHOW_ERROR_MESSAGE");
        // The flag may be null here; getDataFromAmazonURL then keeps dialogs on.
        downloadDataSourceMap.put("SHOW_ERROR_MESSAGE", showErrorMessage);

        Object downloadDataList = dataImporterKeyValueMap.get(DownloadUtil.DOWNLOAD_DATA_KEY);
        downloadDataSourceMap.put(DownloadUtil.DOWNLOAD_DATA_KEY, downloadDataList);

        Object downloadManagerPropertyBeanNames = dataImporterKeyValueMap.get("DOWNLOAD_MANG_PROPERTY_BEAN_NAME_KEY");
        downloadDataSourceMap.put("DOWNLOAD_MANG_PROPERTY_BEAN_NAME_KEY", downloadManagerPropertyBeanNames);

        loadingDataSuccess = getDataFromAmazonURL(downloadDataSourceMap);
        // Only these two keys are copied back; the others were inputs only.
        if (loadingDataSuccess) {
            Object keyIndices = downloadDataSourceMap.get(DownloadUtil.NOT_DOWNLOADED_INDICES_KEY);
            dataImporterKeyValueMap.put(DownloadUtil.NOT_DOWNLOADED_INDICES_KEY, keyIndices);
            Object downloadData = downloadDataSourceMap.get(DownloadUtil.DOWNLOAD_DATA_KEY);
            dataImporterKeyValueMap.put(DownloadUtil.DOWNLOAD_DATA_KEY, downloadData);
        }
        return loadingDataSuccess;
    }

    /**
     * Reads the show-error flag, the download list and the bean-name list from the given map, and
     * processes one entry per bean name. On success it writes NOT_DOWNLOADED_INDICES_KEY, a list
     * holding one list of pending positions for each entry that got that far, and the updated
     * DOWNLOAD_DATA_KEY list into the same map. Every failure path returns false before those
     * writes; status itself stays true.
     */
    public boolean getDataFromAmazonURL(HashMap dataImporterKeyValueMap) {
        objLogger.debug(CGHMessages.getSoftwareUpdateMessage(150767));
        boolean status = true;
        boolean showErrorMessage = true;
        Object errorMsgObjstr = dataImporterKeyValueMap.get("SHOW_ERROR_MESSAGE");
        // Boolean.valueOf gives true only for "true" in any case, so a value such as "yes" turns
        // dialogs off, while null or an empty string keeps them on.
        if (errorMsgObjstr != null && !errorMsgObjstr.toString().isEmpty()) {
            showErrorMessage = Boolean.valueOf(errorMsgObjstr.toString());
        }
        ArrayList downLoadDataList = (ArrayList) dataImporterKeyValueMap.get(DownloadUtil.DOWNLOAD_DATA_KEY);
        ArrayList downLoadDataNames = (ArrayList) dataImporterKeyValueMap.get("DOWNLOAD_MANG_PROPERTY_BEAN_NAME_KEY");

        try {
            // A missing download list starts empty; slots are added per entry further down.
            if (downLoadDataList == null) {
                downLoadDataList = new ArrayList();
            }
            ArrayList notDownloadedIndices = new ArrayList();
            // With no bean names the loop is skipped, and an empty indices list plus the download
            // list are still written back, so the method returns true.
            if (downLoadDataNames == null || downLoadDataNames.isEmpty()) {
                //NO data.
            } else {
                // A proxy setup failure is reported but does not stop the download listing.
                boolean setProxy = DownloadUtil.setSystemProxySetting();
                if (!setProxy && showErrorMessage) {
                    objLogger.error(CGHMessages.getSoftwareUpdateMessage(150786));
                    CGHJOptionPane.showMessageDialog(CGHUIManager.
                            getParentComponent(),
                            CGHMessages.getSoftwareUpdateMessage(150787),
                            CGHMessages.getSoftwareUpdateMessage(150198),
                            JOptionPane.ERROR_MESSAGE);
                }

                // Entry i matches slot i of downLoadDataList; the name value itself is not read
                // inside the loop, only the count and the position.
                for (int i = 0; i < downLoadDataNames.size(); i++) {
                    Properties softwareUpdateProperty = new Properties();
                    objLogger.info(CGHMessages.getSoftwareUpdateMessage(150768));
                    // The update properties are read again for each entry, so each entry sees the
                    // same settings.
                    softwareUpdateProperty = PipelineUtil.getSoftwareUpdatePropertyFile();
                    String bucketName = softwareUpdateProperty.getProperty(DownloadUtil.BUCKET_NAME);
                    String indexKey = softwareUpdateProperty.getProperty(DownloadUtil.INDEX);
                    String bIndexName = softwareUpdateProperty.getProperty(DownloadUtil.TEMP_DOWNLOAD_INDEX);
                    String subDirPrefix = DownloadUtil.getDataLocation(softwareUpdateProperty);
                    // A blank data location means the bucket source; the prefix is set to null for
                    // the later file reads, and a bucket name is then required.
                    if (subDirPrefix == null || subDirPrefix.trim().length() == 0) {
                        //information message Server Data source.
                        objLogger.info(CGHMessages.getSoftwareUpdateMessage(150769));
                        subDirPrefix = null;
                        if (bucketName == null || bucketName.isEmpty()) {
                            objLogger.debug(CGHMessages.getSoftwareUpdateMessage(150771));
                            String errorMessage = CGHMessages.getSoftwareUpdateMessage(150772)
                                    + CGHMessages.getSoftwareUpdateMessage(150773);
                            if (showErrorMessage) {
                                CGHJOptionPane.showMessageDialog(CGHUIManager.
                                        getParentComponent(),
                                        errorMessage,
                                        CGHMessages.getSoftwareUpdateMessage(150198),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                            return false;
                        }
                    } else {
                        //validate the index_disk
                        if (subDirPrefix.trim().length() > 0) {
                            //information message for Disk Data source
                            objLogger.info(CGHMessages.getSoftwareUpdateMessage(150770));
                            subDirPrefix = subDirPrefix.trim();
                            File file = new File(subDirPrefix);
                            // A disk location must exist before it is searched for the index file.
                            if (!file.exists()) {
                                String msg = CGHMessages.getPatternForDataDownLoder(150774, new Object[]{subDirPrefix});
                                objLogger.debug(msg);
                                if (showErrorMessage) {
                                    CGHJOptionPane.showMessageDialog(CGHUIManager.
                                            getParentComponent(),
                                            msg,
                                            CGHMessages.getSoftwareUpdateMessage(150198),
                                            JOptionPane.ERROR_MESSAGE);
                                }
                                return false;
                            }
                            // A disk source reads its top-level index name from the index_disk
                            // property rather than the one read above.
                            indexKey = softwareUpdateProperty.getProperty("index_disk");
                            // The prefix becomes the grandparent of the folder holding the index
                            // file; for example, a file found at /data/root/pkg/<index> gives
                            // parent /data/root/pkg and prefix /data/root.
                            File indexFile = getIndexFile(subDirPrefix);
                            if (indexFile != null) {
                                //get the result sub_dir_prefix
                                File parentFile = indexFile.getParentFile();
                                File gParentFile = parentFile.getParentFile();
                                // When the index folder has no parent, its absolute path is split
                                // by the pattern, and the first piece is used only when the split
                                // yields more than one piece; otherwise the trimmed configured
                                // location stays.
                                if (gParentFile == null) {
                                    String subPrefix = parentFile.getAbsolutePath();
                                    String[] splitStr = subPrefix.split("\\\\ |  /");
                                    if (splitStr != null && splitStr.length > 1) {
                                        subDirPrefix = splitStr[0];
                                    }
                                } else {
                                    subDirPrefix = gParentFile.getAbsolutePath();
                                }
                            } else {
                                String msg = CGHMessages.getSoftwareUpdateMessage(150775) + CGHMessages.getSoftwareUpdateMessage(150776);
                                objLogger.debug(msg);
                                if (showErrorMessage) {
                                    CGHJOptionPane.showMessageDialog(CGHUIManager.
                                            getParentComponent(),
                                            msg,
                                            CGHMessages.getSoftwareUpdateMessage(150198),
                                            JOptionPane.ERROR_MESSAGE);
                                }
                                return false;
                            }
                        }
                    }
                    // Falls back to the system temporary directory from commons-io when tempDir is
                    // not configured.
                    String tempDir = softwareUpdateProperty.getProperty("tempDir",
                            FileUtils.
                                    getTempDirectoryPath());
                    // Reads the top-level index; its entries name further index files, and its
                    // count sits under INDEX_COUNT.
                    Properties properties = DownloadUtil.getFileDataAsProperties(indexKey, subDirPrefix, bIndexName, tempDir);
                    // An empty top-level index is reported, but the method does not return;
                    // nothing is added to notDownloadedIndices or downLoadDataList for this entry,
                    // and the loop goes on.
                    if (properties.keySet().isEmpty()) {
                        String msg = CGHMessages.getSoftwareUpdateMessage(150781);
                        objLogger.debug(msg);
                        String errorMessage = CGHMessages.getSoftwareUpdateMessage(150775)
                                + CGHMessages.getSoftwareUpdateMessage(150777);
                        if (showErrorMessage) {
                            CGHJOptionPane.showMessageDialog(CGHUIManager.
                                    getParentComponent(),
                                    errorMessage,
                                    CGHMessages.getSoftwareUpdateMessage(150198),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    } else {
                        String index_count = properties.getProperty(DownloadUtil.INDEX_COUNT);
                        int count_of_index = -1;
                        try {
                            // A missing count reaches parseInt as null and, like a non-numeric
                            // count, throws NumberFormatException, which fails the whole call.
                            count_of_index = Integer.parseInt(index_count);
                        } catch (NumberFormatException ex) {
                            String msg = CGHMessages.getSoftwareUpdateMessage(150782);
                            objLogger.debug(msg);
                            String msg1 = CGHMessages.getSoftwareUpdateMessage(150775) + CGHMessages.getSoftwareUpdateMessage(150777);
                            if (showErrorMessage) {
                                CGHJOptionPane.showMessageDialog(CGHUIManager.
                                        getParentComponent(),
                                        msg1,
                                        CGHMessages.getSoftwareUpdateMessage(150198),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                            return false;
                        }
                        ArrayList al = new ArrayList();
                        ArrayList indices = new ArrayList();
                        int index = 0;
                        // Entries are keyed "1" to the count; for example, a count of 3 reads keys
                        // "1", "2" and "3", and a missing or empty key is skipped.
                        for (int j = 0; j < count_of_index; j++) {
                            String indexKey1 = properties.getProperty((j + 1) + "");
                            if (indexKey1 == null || indexKey1.isEmpty()) {
                                continue;
                            }
                            // Each entry names another index file, read with the same prefix,
                            // index name and temp directory as the top-level one.
                            Properties dataMap = DownloadUtil.getFileDataAsProperties(indexKey1, subDirPrefix, bIndexName, tempDir);
                            Set dataKeys = dataMap.keySet();
                            // An empty sub-index is only logged with its 1-based entry number, and
                            // its items are simply absent.
                            if (dataKeys.isEmpty()) {
                                Integer entryNumber = j + 1;
                                String errorMessage
                                        = CGHMessages.getPatternForDataDownLoder(150783,
                                                new Object[]{entryNumber});
                                objLogger.debug(errorMessage);
                                continue;
                            }
                            // In each sub-index the key is the destination and the value the
                            // source. The order follows the Properties key set, which is not file
                            // order.
                            Iterator dataKeysIt = dataKeys.iterator();
                            while (dataKeysIt.hasNext()) {
                                Object key = dataKeysIt.next();
                                Object downLoadSource = dataMap.getProperty((String) key);
                                Object desKey = key;
                                Object downLoadStatus = DownloadData.NOT_DOWNLOADED;
                                DownloadData dd = new DownloadData(downLoadSource.
                                        toString(),
                                        desKey.toString(), downLoadStatus.toString());
                                al.add(dd);
                                // indices holds 0, 1, 2 and so on across all sub-indices together,
                                // matching each item's position in al.
                                indices.add(index);
                                index++;
                            }

                        }

                        ArrayList al1 = null;
                        // When the list holds exactly i slots, a null is appended so that set(i)
                        // below has a slot to replace.
                        if (downLoadDataList.size() > i) {
                            al1 = (ArrayList) downLoadDataList.get(i);
                        } else {
                            downLoadDataList.add(null);
                        }
                        // With no record for this slot in memory, the records saved earlier to the
                        // serialized file are used instead, if there are any.
                        if (al1 == null || al1.isEmpty()) {
                            String deffile = softwareUpdateProperty.getProperty(DownloadUtil.SERIALIZED_DOWNLOAD_FILE);
                            ArrayList serializedList = DownloadUtil.getSerializedDownloadDataList(deffile);
                            if (serializedList != null && !serializedList.isEmpty()) {
                                al1 = serializedList;
                            }
                        }
                        ArrayList pendingIndices = new ArrayList();
                        Object downLoaded;
                        Object downLoadSource;
                        if (al1 != null) {
                            String msg = CGHMessages.
                                    getSoftwareUpdateMessage(150958);
                            objLogger.debug(msg);
                            System.out.println(msg);
                            // Earlier records still NOT_DOWNLOADED or NOT_EXTRACTED become
                            // NOT_AVAILABLE when the current index no longer lists them, as judged
                            // by DownloadData.equals; otherwise their position k is pending.
                            // Records with any other status are left alone.
                            for (int k = 0; k < al1.size(); k++) {
                                DownloadData dd = (DownloadData) al1.get(k);
                                downLoadSource = dd.getDownloadStatus();
                                if (downLoadSource.toString().compareToIgnoreCase(DownloadData.NOT_DOWNLOADED) == 0
                                        || downLoadSource.toString().
                                        compareToIgnoreCase(DownloadData.NOT_EXTRACTED) == 0) {
                                    //Mark that file is not available in index file.
                                    if (!al.contains(dd)) {
                                        downLoaded = DownloadData.NOT_AVAILABLE;
                                        dd.setDownloadStatus(downLoaded.toString());
                                    } else {
                                        pendingIndices.add(k);
                                    }
                                }
                            }
                            // Items that are new in the index are appended to the earlier records
                            // and marked pending at their new position; for example, 3 earlier
                            // records and 2 new items give pending positions 3 and 4.
                            for (int k = 0; k < al.size(); k++) {
                                if (!al1.contains(al.get(k))) {
                                    al1.add((DownloadData) al.get(k));
                                    int val = al1.size() - 1;
                                    pendingIndices.add(val);
                                }
                            }
                        } else {
                            //No earlier download data, so everything in the index is pending
                            al1 = al;
                            // Here the merged list is the new list itself, so every position in it
                            // is pending.
                            pendingIndices = indices;
                        }
                        downLoadDataList.set(i, al1);

                        // One pending list is added per entry that reaches this point, in loop
                        // order.
                        notDownloadedIndices.add(pendingIndices);

                        String deffile = softwareUpdateProperty.getProperty(DownloadUtil.SERIALIZED_DOWNLOAD_FILE);
                        String message = CGHMessages.
                                getSoftwareUpdateMessage(150956);
                        // Prints each item's source to standard output before saving.
                        for (DownloadData dd : (ArrayList<DownloadData>) al1) {
                            System.out.println(dd.getDownloadSource());
                        }
                        // A failed save is reported but does not make the method return false.
                        if (!DownloadUtil.saveDownloadDataList(al1, deffile)) {
                            if (showErrorMessage) {
                                CGHJOptionPane.showMessageDialog(CGHUIManager.
                                        getParentComponent(),
                                        message,
                                        CGHMessages.getSoftwareUpdateMessage(150198),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                            objLogger.debug(message);

                        }
                    }
                }
            }
            // Written only after every entry has been processed without an early return.
            dataImporterKeyValueMap.put(DownloadUtil.NOT_DOWNLOADED_INDICES_KEY, notDownloadedIndices);
            dataImporterKeyValueMap.put(DownloadUtil.DOWNLOAD_DATA_KEY, downLoadDataList);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            objLogger.debug(ex.getMessage());
            String msg = CGHMessages.getSoftwareUpdateMessage(150772)
                    + CGHMessages.getSoftwareUpdateMessage(150778);
            objLogger.debug(msg);
            if (showErrorMessage) {
                CGHJOptionPane.showMessageDialog(CGHUIManager.
                        getParentComponent(),
                        msg,
                        CGHMessages.getSoftwareUpdateMessage(150198),
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } catch (AmazonClientException ex) {
            ex.printStackTrace();
            String errorMsg = CGHMessages.getSoftwareUpdateMessage(150772);
            String msg = "";
            // Chooses the more specific message suffix when the client error text contains either
            // of two catalog phrases.
            if (ex.getMessage().contains(CGHMessages.getSoftwareUpdateMessage(150784))
                    || ex.getMessage().contains(CGHMessages.getSoftwareUpdateMessage(150785))) {
                msg = errorMsg
                        + CGHMessages.getSoftwareUpdateMessage(150779);
            } else {
                msg = errorMsg + CGHMessages.getSoftwareUpdateMessage(150780);
            }
            if (showErrorMessage) {
                CGHJOptionPane.showMessageDialog(CGHUIManager.
                        getParentComponent(),
                        msg,
                        CGHMessages.getSoftwareUpdateMessage(150198),
                        JOptionPane.ERROR_MESSAGE);
            }
            objLogger.debug(msg);
            objLogger.debug("Returns false from AmazonClientException");
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
            String errorMsg = CGHMessages.getSoftwareUpdateMessage(150772);
            String msg = errorMsg + CGHMessages.getSoftwareUpdateMessage(150780);
            if (showErrorMessage) {
                CGHJOptionPane.showMessageDialog(CGHUIManager.
                        getParentComponent(),
                        msg,
                        CGHMessages.getSoftwareUpdateMessage(150198),
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        return status;

    }

    /**
     * Collects every file under the location into a HashSet and returns a regular file named
     * exactly DownloadUtil.INDEX, or null when none is found. If several folders hold such a file,
     * which one is returned depends on the set's iteration order, not on the path.
     */
    public static File getIndexFile(String subDirPrefix) {
        Set<File> result = new HashSet<File>();
        getAllFilesList(subDirPrefix, result);
        Iterator<File> it = result.iterator();
        while (it.hasNext()) {
            File readFile = it.next();
            if (readFile.isFile()) {
                String name = readFile.getName();
                if (name.equals(DownloadUtil.INDEX)) {
                    return readFile;
                }
            }
        }
        return null;
    }

    /**
     * Adds every regular file under the given folder to result, going into subfolders depth-first
     * by absolute path. The set grows over the recursive calls, and a file reached twice is stored
     * once, by File equality.
     */
    public static void getAllFilesList(String dataLocations, Set<File> result) {
        File dirFile = new File(dataLocations);
        File[] files = dirFile.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                result.add(file);
            } else if (file.isDirectory()) {
                getAllFilesList(file.getAbsolutePath(), result);
            }
        }
    }

}
