/*
 * Keeps track of data and software-update downloads for the client. Lists of DownloadData are
 * serialized to a file named per machine. readLogFile reconciles those lists against download and
 * extraction log files, skipping the work while a separate download process holds a lock file.
 * setSystemProxySetting installs JVM-wide proxy properties and a default Authenticator. Index
 * files are read or fetched as Properties. The menu path runs startDownLoadProcess, then
 * copyAndRenameSoftwareUpdaterJar, then startSoftwareUpdateProcess; the last one shows a countdown
 * dialog driven by the shared static timer and counter, launches the updater as a separate JVM and
 * closes the application.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dataDownload.DataDownloaderUsingURL;
import com.telvizo.cgh.main.Main;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.DownloadData;
import com.telvizo.cgh.ui.components.dialogs.SoftwareUpdatesDownLoadStatusDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class DownloadUtil {

    /**
     * Shared by every static method here; most failures are only printed and logged at debug
     * level, and are not rethrown.
     */
    public static Logger objLogger = Logger.getLogger(DownloadUtil.class.getName());

    /**
     * Plain key names, used for ProcessCreator process properties or workspace lookups.
     */
    public static final String DOWNLOAD_MANG_PROPERTY_BEAN_NAME_KEY = "DOWNLOAD_MANG_PROPERTY_BEAN_NAME_KEY";
    /**
     * These are resolved from CGHMessages in the static initializer, so the message bundle must be
     * usable before DownloadUtil is first loaded.
     */
    public static final String TEMP_DOWNLOAD_INDEX = CGHMessages.getSoftwareUpdateMessage(151258);
    public static final String SERIALIZED_DOWNLOAD_FILE = CGHMessages.getSoftwareUpdateMessage(151260);
    public static final String DOWNLOAD_PROCESS_LOCK_FILE = CGHMessages.getSoftwareUpdateMessage(151261);
    public static final String SHOW_ERROR_MESSAGE = "SHOW_ERROR_MESSAGE";
    public static final String TEMP_DIR = "tempDir";
    public static final String DOWNLOAD_UTILITY_MAIN_CLASS = "DOWNLOAD_UTILITY_MAIN_CLASS";
    public static final String SOFTWARE_UPDATER_MAIN_CLASS = "SOFTWARE_UPDATER_MAIN_CLASS";
    public static final String CLASS_PATH_FOR_DOWNLOAD_UTILITY = "CLASS_PATH_FOR_DOWNLOAD_UTILITY";
    public static final String CLASS_PATH_FOR_SOFTWARE_UPDATE = "CLASS_PATH_FOR_SOFTWARE_UPDATE";
    public static final String DOWNLOAD_UTILITY_WORKING_DIR = "DOWNLOAD_UTILITY_WORKING_DIR";
    public static final String SOFTWARE_UPDATER_WORKING_DIR = "SOFTWARE_UPDATER_WORKING_DIR";
    /**
     * Not final but also filled from the message bundle at class load; readLogFile and the
     * serialized-file naming use these as property keys or default names.
     */
    public static String DO_UN_COMPRESS = CGHMessages.getSoftwareUpdateMessage(150957);
    public static String DATA_INDEX_KEY = CGHMessages.getSoftwareUpdateMessage(150788);
    public static String DOWNLOAD_LOG_FILE_KEY = CGHMessages.getSoftwareUpdateMessage(150789);
    public static String EXTRACTION_LOG_FILE_KEY = CGHMessages.getSoftwareUpdateMessage(150943);
    public static String NOT_DOWNLOADED_INDICES_KEY = CGHMessages.getSoftwareUpdateMessage(150790);
    public static String REMOVE_DOWNLOADED_INDICES_KEY = CGHMessages.getSoftwareUpdateMessage(150945);
    public static String DOWNLOAD_DATA_KEY = CGHMessages.getSoftwareUpdateMessage(150791);
    public static String BUCKET_NAME = CGHMessages.getSoftwareUpdateMessage(150793);
    public static String INDEX = CGHMessages.getSoftwareUpdateMessage(150794);
    public static String DOWNLOAD_LOGFILE = CGHMessages.getSoftwareUpdateMessage(150796);
    public static String EXTRACTION_LOGFILE = CGHMessages.getSoftwareUpdateMessage(150944);
    public static String DATA_IMPORT_LOC = CGHMessages.getSoftwareUpdateMessage(150797);
    public static String INDEX_COUNT = CGHMessages.getSoftwareUpdateMessage(150795);
    public static String CONSOLE_LOG_KEY = CGHMessages.getSoftwareUpdateMessage(150792);
    public static String DOWNLOAD_SETTINGS_FILE = CGHMessages.getSoftwareUpdateMessage(151259);
    public static String DATA_DOWNLOAD_SERIALIZED_FILE = CGHMessages.getSoftwareUpdateMessage(150946);
    /**
     * Created anew on each startSoftwareUpdateProcess call; the anonymous listener reads this
     * field to stop itself.
     */
    private static Timer countdownTimer;
    /**
     * Seconds shown in the update countdown, read once at class load with a default of 10; the
     * timer listener decrements it.
     */
    private static int timeRemaining = CGHUtil.getProperty("TIME_IN_SEC_TO_SHOW_SOFTWARE_UPDATE_MESSAGE", 10);

    /**
     * This method is responsible for retrieving serialized DownloadData Array
     * List from specified file.
     *
     * @return ArrayList of DownloadData - Array List of DownloadData stored in
     * serialized file
     */
    public static ArrayList<DownloadData> getSerializedDownloadDataList(String downloadfile) {
        // Stays null when the file does not exist or any read step throws, so callers must treat
        // null as "no saved list".
        ArrayList<DownloadData> downloadList = null;
        FileInputStream fileIn = null;
        ObjectInputStream objIn = null;
        try {
            // Resolved through getSerializedFileName, the same as saveDownloadDataList, so a list
            // saved on one machine is only found again when COMPUTERNAME matches and the working
            // directory is the same.
            String file = getSerializedFileName(downloadfile);
            if (new File(file).exists()) {
                fileIn = new FileInputStream(file);
                objIn = new ObjectInputStream(fileIn);
                // The cast is unchecked; a file holding some other list type only fails later,
                // when its elements are used as DownloadData.
                downloadList = (ArrayList<DownloadData>) objIn.readObject();
                objIn.close();
                fileIn.close();
                objIn = null;
                fileIn = null;
            }
        } catch (FileNotFoundException fnfExp) {
            fnfExp.printStackTrace();
            objLogger.debug(fnfExp.getMessage());
        } catch (IOException ioExp) {
            ioExp.printStackTrace();
            objLogger.debug(ioExp.getMessage());
        } catch (ClassNotFoundException cnfExp) {
            cnfExp.printStackTrace();
            objLogger.debug(cnfExp.getMessage());
        }
        return downloadList;
    }

    /**
     * This method is responsible for saving DownloadData ArrayList object in a
     * serialized file
     *
     * @param downloadList - Arraylist of DownloadData objects
     * @return boolean returning true when save operation is successful else
     * false
     */
    public static boolean saveDownloadDataList(ArrayList<DownloadData> downloadList, String downloadfileName) {
        // Starts true and turns false only when opening or writing the stream throws.
        boolean retVal = true;
        try {
            // Same name resolution as getSerializedDownloadDataList, so the reader can find what
            // is written here.
            String file = getSerializedFileName(downloadfileName);
            // FileOutputStream truncates any existing file, so the whole list replaces the
            // previous contents.
            ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(file));
            objOut.writeObject(downloadList);
            objOut.close();
            objOut = null;
        } catch (FileNotFoundException fnfExp) {
            fnfExp.printStackTrace();
            objLogger.debug(fnfExp.getMessage());
            retVal = false;
        } catch (IOException ioExp) {
            ioExp.printStackTrace();
            objLogger.debug(ioExp.getMessage());
            retVal = false;
        }
        return retVal;
    }

    /**
     * This method checks if data download process is active or not by checking
     * if a file lock can be taken on the lock file next to the given properties file.
     * Note: only single instance of data download process is allowed to run.
     *
     * @param propertiesFile
     * @param lockFileName
     * @return boolean returning true if process is running else false.
     */
    public static boolean isDataDownloadProcessUp(String propertiesFile, String lockFileName) {
        // Also stays false when propertiesFile is null or opening the lock file fails, so an I/O
        // error reads as "not running".
        boolean isUpActive = false;
        if (propertiesFile != null) {
            FileOutputStream out = null;
            FileLock fileLock = null;
            try {
                // The lock file lives in the parent folder of the given path; for example
                // "/data/logs/download.log" with "Start.lck" probes "/data/logs/Start.lck".
                File folder = new File(propertiesFile);
                folder = folder.getParentFile();
                File locFile = new File(folder, lockFileName);
                // Append mode creates the lock file when it is missing and never truncates it.
                out = new FileOutputStream(locFile.getAbsolutePath(), true);
                // tryLock returns null when another process already holds a lock on this file;
                // that null is the only "running" signal.
                fileLock = out.getChannel().tryLock();
                if (fileLock == null) {
                    isUpActive = true;
                    out.close();
                    out = null;
                }
            } catch (IOException ioExp) {
                objLogger.debug(ioExp.getMessage());
            } finally {
                try {
                    // A lock obtained here is released at once; the method only probes and never
                    // keeps the lock.
                    if (fileLock != null) {
                        fileLock.release();
                        fileLock = null;
                    }
                    if (out != null) {
                        out.close();
                        out = null;
                    }
                } catch (IOException ioEceptn) {
                    objLogger.debug(ioEceptn.getMessage());
                }
            }
        }
        return isUpActive;
    }

    /**
     * This method reads the download and extraction log files to update the
     * status of the requested DownloadData entries and saves the updated list.
     *
     * @param destFolder - download log file, taken from the software update properties when null
     * @param exrFolder - extraction log file, taken from the software update properties when null
     * @param superIdxs - indices of the entries to check; when empty, all entries not
     * downloaded or not extracted
     * @param downloadDataList -Arraylist of DownloadData instance
     * @return error message, or null
     */
    public static String readLogFile(String destFolder, String exrFolder, ArrayList<Integer> superIdxs,
            ArrayList<DownloadData> downloadDataList, String idxKey) {
        // Becomes non-null only when the download process is running or the download log cannot be
        // read; an empty log or a failed save still returns null.
        String errorMessage = null;
        // The software update properties supply default log paths, the serialized file name and
        // the lock file name.
        Properties downloaderProperty = PipelineUtil.getSoftwareUpdatePropertyFile();
        String serializedFile = null;
        // Used only when the software update properties are missing or empty.
        String dataDownloadLockFile = "Start.lck";
        if (downloaderProperty != null && !downloaderProperty.isEmpty()) {
            // A COMMON_STORAGE_DIR pipeline property overrides the directory that CytoUtil
            // reports.
            String commonStorageDir = PipelineUtil.getProperty("COMMON_STORAGE_DIR");;
            if (commonStorageDir == null) {
                commonStorageDir = com.telvizo.cgh.util.CytoUtil.getCommonStorageDir();
            }
            // Caller-given paths win; otherwise both log files are resolved under the common
            // storage directory from the property values.
            if (destFolder == null) {
                destFolder = new File(commonStorageDir,
                        downloaderProperty.getProperty(DOWNLOAD_LOGFILE)).getAbsolutePath();
            }

            if (exrFolder == null) {
                exrFolder = new File(commonStorageDir,
                        downloaderProperty.getProperty(EXTRACTION_LOGFILE)).getAbsolutePath();
            }

            // May be null; getSerializedFileName then falls back to DATA_DOWNLOAD_SERIALIZED_FILE.
            serializedFile = downloaderProperty.getProperty(SERIALIZED_DOWNLOAD_FILE);
            dataDownloadLockFile = downloaderProperty.getProperty(DOWNLOAD_PROCESS_LOCK_FILE);
        }

        // While another process holds the lock next to the download log, no status is touched and
        // the busy message is returned.
        if (isDataDownloadProcessUp(destFolder, dataDownloadLockFile)) {
            String msg = CGHMessages.getSoftwareUpdateMessage(150955);
            errorMessage = msg;
            objLogger.debug(msg);
        } else {
            FileInputStream downloadLogFIn = null;
            Properties downloadProperty = new Properties();
            FileInputStream exractionLogFIn = null;
            Properties extractionProperty = new Properties();
            // A null, missing or unreadable download log leaves every status unchanged and returns
            // null.
            if (destFolder != null) {
                File downldLogFile = new File(destFolder);
                if (downldLogFile.exists() && downldLogFile.canRead()) {
                    try {
                        downloadLogFIn = new FileInputStream(destFolder);
                        // The download log is a properties file whose keys are download
                        // destinations; an entry counts as downloaded when its destination is a
                        // key there.
                        downloadProperty.load(downloadLogFIn);
                        // An empty log only logs a message; the list is neither updated nor saved.
                        if (downloadProperty.keySet().isEmpty()) {
                            objLogger.debug(CGHMessages.getSoftwareUpdateMessage(150799));
                        } else {
                            // The extraction log is optional; if it is absent or fails to load,
                            // extractionProperty stays empty and compressed entries end as
                            // NOT_EXTRACTED.
                            if (exrFolder != null) {
                                File exrLogFile = new File(exrFolder);
                                if (exrLogFile.exists() && exrLogFile.canRead()) {
                                    try {
                                        exractionLogFIn =
                                                new FileInputStream(exrFolder);
                                        extractionProperty.load(exractionLogFIn);
                                        exractionLogFIn.close();
                                        exractionLogFIn = null;
                                    } catch (IOException ioExeptn) {
                                        objLogger.debug(ioExeptn.getMessage());
                                    }
                                }
                            }
                            // Without given indices, every entry whose status is NOT_DOWNLOADED or
                            // NOT_EXTRACTED (case-insensitive) is checked; for example, statuses
                            // [DOWNLOADED, NOT_DOWNLOADED, NOT_EXTRACTED] give [1, 2]. A list
                            // passed in by the caller is edited in place below.
                            if (superIdxs == null || superIdxs.isEmpty()) {
                                superIdxs = new ArrayList<Integer>();
                                for (int idx = 0; idx < downloadDataList.size(); idx++) {
                                    DownloadData downloadData = downloadDataList.get(idx);
                                    if (downloadData.getDownloadStatus().compareToIgnoreCase(DownloadData.NOT_DOWNLOADED) == 0
                                            || downloadData.getDownloadStatus().compareToIgnoreCase(DownloadData.NOT_EXTRACTED) == 0) {
                                        superIdxs.add(Integer.valueOf(idx));
                                    }
                                }
                            }

                            // Holds positions within superIdxs, not indices into downloadDataList.
                            ArrayList<Integer> removeIdxs = new ArrayList<Integer>();
                            for (int indexCount = 0; indexCount < superIdxs.size(); indexCount++) {

                                int superIdx = superIdxs.get(indexCount).intValue();
                                DownloadData downloadData = downloadDataList.get(superIdx);
                                // Built as "destination=source", so the DO_UN_COMPRESS prefix test
                                // below really tests the start of the destination.
                                String requestedFileName = downloadData.getDownloadDestination() + "="
                                        + downloadData.getDownloadSource();
                                String downloaddata = downloadData.getDownloadSource();

                                // Entries whose destination is not in the download log keep their
                                // previous status and stay in superIdxs.
                                if (downloadProperty.get(downloadData.getDownloadDestination()) != null && downloadProperty.containsKey(downloadData.getDownloadDestination())) {
                                    downloadData.setDownloadStatus(DownloadData.DOWNLOADED);
                                    // A destination starting with DO_UN_COMPRESS needs extraction,
                                    // so it is first marked NOT_EXTRACTED and counts as finished
                                    // only when the extraction log also lists it.
                                    if (requestedFileName.startsWith(DO_UN_COMPRESS)) {
                                        //check if fileName exists in extraction properties file
                                        downloadData.setDownloadStatus(DownloadData.NOT_EXTRACTED);
                                        if (extractionProperty != null && extractionProperty.get(downloadData.getDownloadDestination()) != null && extractionProperty.containsKey(downloadData.getDownloadDestination())) {
                                            downloadData.setDownloadStatus(DownloadData.EXTRACTED);
                                            removeIdxs.add(Integer.valueOf(indexCount));
                                        }

                                    } else {
                                        // A plain download is finished as soon as the download log
                                        // lists it.
                                        removeIdxs.add(Integer.valueOf(indexCount));
                                    }
                                }
                            }
                            // remove from the end so the remaining positions stay valid
                            for (int indexCountPos = removeIdxs.size() - 1; indexCountPos >= 0; indexCountPos--) {
                                // remove(int) removes by position because of intValue(); for
                                // example, superIdxs [1, 2, 5] with removeIdxs [0, 2] drops
                                // position 2 and then 0, leaving [2].
                                superIdxs.remove(removeIdxs.get(indexCountPos).intValue());
                            }
                            // The whole list is written back even when no status changed.
                            boolean isFileSaved = saveDownloadDataList(downloadDataList, serializedFile);
                            if (!isFileSaved) {
                                String excptnMsg = CGHMessages.getSoftwareUpdateMessage(150956);
                                objLogger.debug(excptnMsg);
                            }
                        }
                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        // A read failure on the download log returns the message with the log path
                        // on a new line.
                        String excptnMsg = CGHMessages.getSoftwareUpdateMessage(150800)
                                + CGHMessages.getSoftwareUpdateMessage(150801);
                        objLogger.debug(excptnMsg + destFolder);
                        errorMessage = excptnMsg + "\n" + destFolder;
                    } finally {
                        // Closes both streams whatever happened; the extraction stream is normally
                        // closed already and set to null.
                        if (downloadLogFIn != null) {
                            try {
                                downloadLogFIn.close();
                                downloadLogFIn = null;
                            } catch (IOException ie) {
                                ie.printStackTrace();
                            }
                        }
                        if (exractionLogFIn != null) {
                            try {
                                exractionLogFIn.close();
                                exractionLogFIn = null;
                            } catch (IOException ie) {
                                ie.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return errorMessage;
    }

    /**
     *
     * This functions sets the system proxy. The function will read the
     * properties from the file named by the PROXY_CONFIG_FILE application property.
     *
     * @return true if the system proxy is successfully set, false if the
     * proxy settings file cannot be read.
     */
    public static boolean setSystemProxySetting() {
        // Stays true even when useProxy is off; only an unreadable proxy file makes the method
        // return false.
        boolean isSuccess = true;

        InputStream proxyFIn = null;
        Properties proxyDetailsProperty = new Properties();
        try {

            // The proxy file path comes from the PROXY_CONFIG_FILE application property.
            String proxyConfigFile = PipelineUtil.getApplicationPropertyAsResource("PROXY_CONFIG_FILE");

            proxyFIn = new FileInputStream(proxyConfigFile);
            proxyDetailsProperty.clear();
            proxyDetailsProperty.load(proxyFIn);
        } catch (IOException ioEx) {
            return false;
        } finally {
            if (proxyFIn != null) {
                try {
                    proxyFIn.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }

        // An empty proxy file leaves all system properties and the Authenticator untouched.
        if (proxyDetailsProperty.size() > 0) {
            boolean useProxy = false;
            String useProxyVal = proxyDetailsProperty.getProperty("useProxy");
            if (useProxyVal != null) {
                if (!useProxyVal.trim().isEmpty()) {
                    System.out.println("useProxyVal1:" + useProxyVal);
                    try {
                        // Boolean.valueOf yields true only for "true" in any letter case; any
                        // other text means no proxy.
                        useProxy = Boolean.valueOf(useProxyVal.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            System.out.println("useProxy:" + useProxy);
            if (useProxy) {
                // The proxySet flags are set for plain, http and https from the same message
                // value.
                System.setProperty("proxySet", CGHMessages.getSoftwareUpdateMessage(150387));
                System.setProperty("http.proxySet", CGHMessages.getSoftwareUpdateMessage(150387));
                System.setProperty("https.proxySet", CGHMessages.getSoftwareUpdateMessage(150387));

                // The host is set for both schemes only when it is non-blank, and it is trimmed.
                String tempVal = proxyDetailsProperty.getProperty("proxyHost");
                if (tempVal != null) {
                    if (!tempVal.trim().isEmpty()) {
                        System.setProperty("http.proxyHost", tempVal.trim());
                        System.setProperty("https.proxyHost", tempVal.trim());
                    }
                }

                // The port defaults to 8080 for both schemes; a value that is not a bare integer
                // (including one padded with spaces) throws NumberFormatException out of this
                // method.
                int proxyPort = 8080;
                tempVal = proxyDetailsProperty.getProperty("proxyPort");
                if (tempVal != null) {
                    if (!tempVal.trim().isEmpty()) {
                        proxyPort = Integer.valueOf(tempVal);
                    }
                }

                System.setProperty("http.proxyPort", "" + proxyPort);
                System.setProperty("https.proxyPort", "" + proxyPort);

                String proxyUser = null;
                tempVal = proxyDetailsProperty.getProperty("proxyUser");
                // The raw value is kept for the Authenticator even when blank, while the system
                // properties are set only for a non-blank user.
                proxyUser = tempVal;
                if (tempVal != null) {
                    if (!tempVal.trim().isEmpty()) {
                        System.setProperty("http.proxyUser", tempVal.trim());
                        System.setProperty("https.proxyUser", tempVal.trim());
                    }
                }

                String proxyPassword = null;
                tempVal = proxyDetailsProperty.getProperty("proxyPassword");
                if (tempVal != null) {
                    if (!tempVal.trim().isEmpty()) {
                        try {
                            // The stored password is decrypted before use; if decryption throws
                            // UnsupportedEncodingException, the stored value is used as it is.
                            tempVal = Crypto.decrypt(tempVal.getBytes());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        System.setProperty("http.proxyPassword", tempVal);
                        System.setProperty("https.proxyPassword", tempVal);
                    }
                }
                // Null when the property is absent; a blank value is kept undecrypted.
                proxyPassword = tempVal;
                String domainName = null;
                tempVal = proxyDetailsProperty.getProperty("proxyDomain", null);
                if (tempVal != null) {
                    if (proxyUser != null && proxyPassword != null) {
                        domainName = tempVal.trim();
                        final String finalPassword = proxyPassword.trim();
                        final String finalUser = proxyUser.trim();
                        final String finalDomainName = domainName;

                        Authenticator.setDefault(
                                new Authenticator() {
                                    @Override
                                    protected PasswordAuthentication getPasswordAuthentication() {
                                        return new PasswordAuthentication(
                                                finalDomainName + "\\" + finalUser, finalPassword.toCharArray());
                                    }

                                }
                        );
                    }

                }

            }
        }

        return isSuccess;

    }

    /**
     * This method is responsible for retrieving data import location from data
     * download properties.
     *
     * @param downloaderProperty
     * @return
     */
    public static String getDataLocation(Properties downloaderProperty) {
        InputStream downloadStream = null;
        // Loads the settings file into the caller's Properties, so the caller's object is changed;
        // the result is null when neither source defines DATA_IMPORT_LOC.
        loadDownloadSettingsFile(downloaderProperty);
        return downloaderProperty.getProperty(DATA_IMPORT_LOC, null);
    }

    /**
     * This method is responsible for loading download settings properties file
     * in the input property instance object.
     *
     * @param downloaderProperty
     */
    public static void loadDownloadSettingsFile(Properties downloaderProperty) {
        InputStream downloadStream = null;
        try {
            // The settings file name is read from the given properties and loaded as a classpath
            // resource under /config/, not from the file system.
            String downloadSettingsFileName = downloaderProperty.getProperty(DOWNLOAD_SETTINGS_FILE);
            if (downloadSettingsFileName != null && !downloadSettingsFileName.isEmpty()) {
                String file = "/config/" + downloadSettingsFileName;
                downloadStream = DownloadUtil.class.getResourceAsStream(file);
                // A missing resource is skipped silently, leaving the properties as they were.
                if (downloadStream != null) {
                    // Loaded keys overwrite entries of the same name already in
                    // downloaderProperty.
                    downloaderProperty.load(downloadStream);
                }
            }
        } catch (NullPointerException npe) {
            // A null downloaderProperty ends up here and is only logged.
            npe.printStackTrace();
            objLogger.debug(npe.getMessage());
        } catch (FileNotFoundException fnfExcptn) {
            fnfExcptn.printStackTrace();
            objLogger.debug(fnfExcptn.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.debug(e.getMessage());
        } finally {
            try {
                if (downloadStream != null) {
                    downloadStream.close();
                    downloadStream = null;
                }
            } catch (IOException ioExeptn) {
                ioExeptn.printStackTrace();
            }
        }
    }

    /**
     *
     * This method reads the index file from the local folder when one is
     * given, otherwise downloads it from the input url into the download
     * location first, and returns its content as properties.
     *
     * @param indexFileFromServer - url of the index file, or its file name
     * when indexFile is given.
     * @param indexFile - local folder holding the index file; when null the
     * index file is downloaded.
     * @param bucketName - name of the downloaded index file, "index" when empty.
     * @param downloadLocation - folder the index file is downloaded into.
     * @return Properties - after reading index file from downloaded location
     * return properties.
     * @throws IOException
     */
    public static synchronized Properties getFileDataAsProperties(String indexFileFromServer,
            String indexFile, String bucketName, String downloadLocation) throws IOException {
        // The method is static synchronized and also locks DownloadData.class, so it runs one at a
        // time with any other code that locks that class.
        Properties properties = new Properties();
        synchronized (DownloadData.class) {
            // Local branch: indexFileFromServer must be non-null here, because startsWith is
            // called on it.
            if (indexFile != null) {
                //local file
                File file = null;
                // A separator is inserted only when neither side supplies one; for example "idx" +
                // "index.txt" gives "idx" + separator + "index.txt", while "/idx/" + "index.txt"
                // gives "/idx/index.txt".
                if (!indexFile.endsWith("\\") && !indexFile.endsWith("/") && !indexFileFromServer.startsWith("\\")
                        && !indexFileFromServer.startsWith("/")) {
                    file = new File(indexFile + File.separator + indexFileFromServer);
                } else {
                    file = new File(indexFile + indexFileFromServer);
                }
                FileInputStream fileInputStream = null;
                fileInputStream = new FileInputStream(file);
                properties.load(fileInputStream);
                fileInputStream.close();
            } else {
                // A null or empty bucket name saves the downloaded index as "index" in
                // downloadLocation.
                if (bucketName == null || bucketName.isEmpty()) {
                    bucketName = "index";
                }
                File index = new File(downloadLocation, bucketName);
                // With a null URL, the method reads a previously downloaded index at that location
                // and throws FileNotFoundException if there is none.
                if (indexFileFromServer != null) {
                    URL url;
                    url = new URL(indexFileFromServer);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    // copyURLToFile opens its own stream to the connection's URL and overwrites
                    // the index file, creating missing parent folders.
                    org.apache.commons.io.FileUtils.copyURLToFile(conn.getURL(), index);
                }
                FileInputStream fileInputStream = null;
                fileInputStream = new FileInputStream(index);

                properties.load(fileInputStream);
                fileInputStream.close();
                fileInputStream = null;

            }
        }
        return properties;
    }

    /**
     * Delegates with a null main class.
     */
    public static boolean startDownLoadProcess(boolean force, String downloadPropFile) {
        return startDownLoadProcess(force, downloadPropFile, null);
    }

    /**
     * This method is responsible for downloading the data requested in the
     * DATA_IMPORTER_MAP workspace entry into the common storage directory.
     *
     * @param force
     * @param downloadPropertyFileName
     * @param downloadMainClass
     * @return true when the download completed, else false
     */
    public static boolean startDownLoadProcess(boolean force, String downloadPropertyFileName, String downloadMainClass) {
        objLogger.debug("startUpdateProcess() Started");
        // A COMMON_STORAGE_DIR pipeline property overrides the directory that CytoUtil reports;
        // downloads are written there.
        String commonStorageDir = PipelineUtil.getProperty("COMMON_STORAGE_DIR");;
        if (commonStorageDir == null) {
            commonStorageDir = com.telvizo.cgh.util.CytoUtil.getCommonStorageDir();
        }
        String downloadUtilityWorkingDir = ProcessCreator.getProcessProperty("DOWNLOAD_UTILITY_WORKING_DIR");
        if (downloadUtilityWorkingDir == null) {
            downloadUtilityWorkingDir = ".";
        }
        // Without a DATA_IMPORTER_MAP workspace entry, or without a DOWNLOAD_DATA value in it, the
        // request map is empty and the downloader still runs.
        Object objDataStatus = WorkSpace.getInstance().get(CytoWorkspaceKeys.DATA_IMPORTER_MAP);
        HashMap dataDIrRequested = null;
        if (objDataStatus != null) {
            dataDIrRequested = (HashMap) objDataStatus;
        }
        HashMap<String, String> hmDownloadData = new HashMap<String, String>();
        Object objDownloadData = dataDIrRequested != null ? dataDIrRequested.get("DOWNLOAD_DATA") : null;
        if (objDownloadData != null) {
            ArrayList dData = (ArrayList) objDownloadData;
            // DOWNLOAD_DATA must be a list whose first element is the ArrayList of DownloadData;
            // an empty list or another element type throws here.
            for (DownloadData downloadData : (ArrayList<DownloadData>) dData.get(0)) {
                // Keyed by destination, so when two entries share a destination the later entry's
                // source wins.
                hmDownloadData.put(downloadData.getDownloadDestination(), downloadData.getDownloadSource());

            }

        }

        // The download runs in this process and thread; the result is true only when the
        // downloader finishes without throwing.
        return runDataDownloader(commonStorageDir, hmDownloadData);

    }

    private static boolean runDataDownloader(String outPutDir, HashMap<String, String> downloadData) {
        com.telvizo.cgh.dataDownload.DataDownloaderUsingURL DD = new
                com.telvizo.cgh.dataDownload.DataDownloaderUsingURL();
        try {
            // The request map and output folder are handed to the downloader; any Exception it
            // throws is logged and turned into false.
            DD.main(downloadData, outPutDir);
            System.out.println("Data download complete......");
            return true;
        } catch (Exception ex) {
            objLogger.error(ex);
            return false;
        }
    }

    /**
     *
     * This method provides service to kick start software update process using
     * software updater utility. The Method shows time counter
     * representing(counter in Seconds ) # of seconds before terminating CGH
     * application and starting software update process.
     *
     */
    public static void startSoftwareUpdateProcess() {
        objLogger.debug("startSoftwareUpdateProcess() Started");
        final String msg = CGHMessages.getSoftwareUpdateMessage(151286);
        // The label text joins the message, the seconds left and a fixed closing-markup suffix;
        // the tick handler rebuilds it the same way.
        final JLabel label = new JLabel(msg + String.valueOf(timeRemaining) + " secs.</body></html>", SwingConstants.CENTER);
        JPanel panel = new JPanel();
        panel.add(label);
        boolean terminateClient = false;

        // The Swing Timer fires on the event thread every 1000 ms while the modal dialog below is
        // open; starting at 10, the label shows 9 down to 1, and on the tick that reaches 0 the
        // timer stops and disposes the shared JOptionPane root frame.
        countdownTimer = new Timer(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                timeRemaining--;
                if (timeRemaining > 0) {
                    label.setText(msg + String.valueOf(timeRemaining) + " secs.</body></html>");
                } else {
                    countdownTimer.stop();
                    JOptionPane.getRootFrame().dispose();
                }
            }
        });
        countdownTimer.start();
        String title = CGHMessages.getSoftwareUpdateMessage(150487);
        // showMessageDialog blocks until the dialog is closed, so the updater is launched only
        // after that.
        JOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), panel, title, JOptionPane.INFORMATION_MESSAGE);

        if (terminateClient || true) {
            // The updater's working directory comes from SOFTWARE_UPDATER_WORKING_DIR and defaults
            // to the current directory.
            String workingDir = ProcessCreator.getProcessProperty(SOFTWARE_UPDATER_WORKING_DIR);

            if (workingDir == null) {
                workingDir = ".";
            }
            // The updater runs as a separate JVM built by getSoftwareUpdaterProcessArguments, and
            // the client application is then closed.
            ProcessCreator.startProcess(getSoftwareUpdaterProcessArguments(), workingDir, false);
            CGHUIManager.closeApplication(false);

        }
        objLogger.debug("startSoftwareUpdateProcess() end");

    }

    public static void startSoftwareUpdate() {
        String args[] = new String[0];
        // Runs Main.main in this JVM with no arguments.
        Main.main(args);
    }

    /**
     * This method is the API called from menu option to Download software
     * updates and then start the software updater.
     *
     */
    public static void startDownloadAndSoftwareUpdateProcess() {
        objLogger.debug("startDOwnloadAndSoftwareUpdateProcess() Started");
        String downloadMainClass = null;
        try {
            // If the software update properties cannot be read, the exception is printed and the
            // main class stays null.
            Properties softwarepropertyFileName = PipelineUtil.getSoftwareUpdatePropertyFile();
            downloadMainClass = softwarepropertyFileName.getProperty("DOWNLOAD_MAIN_CLASS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Downloads whatever the DATA_IMPORTER_MAP workspace entry requests, in this process.
        boolean downloadDone = com.telvizo.cgh.util.DownloadUtil.startDownLoadProcess(true, "SoftwareUpdator.properties", downloadMainClass);
        // After a successful download the updater jar is staged first; a staging failure is only
        // logged and the update still starts. A failed download shows the status dialog instead.
        if (downloadDone) {
            try {
                copyAndRenameSoftwareUpdaterJar();
            } catch (Exception e) {
                e.printStackTrace();
                objLogger.debug("Exception occured while copying and renaming jar function");
            }
            startSoftwareUpdateProcess();
        } else {
            SoftwareUpdatesDownLoadStatusDialog softwareUpdatesDownLoadStatusDialog = new SoftwareUpdatesDownLoadStatusDialog();
            softwareUpdatesDownLoadStatusDialog.init();
            try {
                softwareUpdatesDownLoadStatusDialog.display();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        objLogger.debug("startDOwnloadAndSoftwareUpdateProcess() end");
    }

    /**
     *
     * Invoked this method after downloading the softwareUpdater.jar and
     * dependent jars.
     */
    public static void copyAndRenameSoftwareUpdaterJar() {
        try {
            objLogger.debug("In copyAndRenameSoftwareUpdaterJar API");
            String SoftwareUpdatesFolder = null;
            // Updates are looked for under the SoftwareUpdates folder in the common storage
            // directory.
            String commonStoragePath = com.telvizo.cgh.util.CytoUtil.getCommonStorageDir();
            objLogger.debug("Common storage path = " + commonStoragePath);
            File folderToRead = new File(commonStoragePath + File.separator + "SoftwareUpdates");
            if (folderToRead.exists() && folderToRead.isDirectory()) {
                File[] listOfDirectories = folderToRead.listFiles();
                if (listOfDirectories != null && listOfDirectories.length > 0) {
                    objLogger.debug("Number of folders present under SoftwareUpdates folder = " + listOfDirectories.length);
                    // A single entry is used whatever its name, without parsing it.
                    if (listOfDirectories.length == 1) {
                        SoftwareUpdatesFolder = listOfDirectories[0].getName();
                    } else {
                        // folders are named by timestamp; pick the latest one
                        Date maxModifiedDate = null;
                        for (File subDir : listOfDirectories) {
                            // Names are parsed as milliseconds; for example, folders "100" and
                            // "250" select "250", and ties keep the first listed. A non-numeric
                            // name throws NumberFormatException, which the outer catch swallows,
                            // so nothing is copied.
                            Date modifiedDate = new Date(Long.parseLong(subDir.getName()));
                            if (maxModifiedDate == null) {
                                maxModifiedDate = modifiedDate;
                                SoftwareUpdatesFolder = subDir.getName();
                            } else {
                                if (modifiedDate.after(maxModifiedDate)) {
                                    maxModifiedDate = modifiedDate;
                                    SoftwareUpdatesFolder = subDir.getName();
                                }
                            }

                        }

                    }

                }
            }
            objLogger.debug("Time Stamp Folder Name = " + SoftwareUpdatesFolder);
            // When SoftwareUpdates is missing or empty the chosen name is null, the joined path
            // ends in "null", and normally no folder exists there.
            folderToRead = new File(folderToRead.getAbsolutePath() + File.separator + SoftwareUpdatesFolder);
            if (folderToRead.exists() && folderToRead.isDirectory()) {
                // Only files whose path ends in ".jar" are considered.
                File[] listOfFiles = folderToRead.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.getAbsolutePath().endsWith(".jar")) {
                            return true;
                        }
                        return false;
                    }
                });
                // The client directory is the current working directory, and jars are staged in
                // its temp subfolder.
                File destinationDir = new File(".");
                File sourceDir = new File(destinationDir.getAbsolutePath() + File.separator + "temp");
                objLogger.debug("Client Directory = " + destinationDir.getAbsolutePath());
                objLogger.debug("Temp Directory = " + sourceDir.getAbsolutePath());
                for (File file : listOfFiles) {
                    if (true) {
                        if (file.getName().contains("softwareUpdater")) {
                            // copyFileToDirectory creates the temp folder if needed and overwrites
                            // a jar of the same name there.
                            org.apache.commons.io.FileUtils.copyFileToDirectory(file, sourceDir);

                        }
                    }

                }

                try {
                    String buildVersion = "";
                    // Only the first line of version.txt is used; if the file cannot be read, the
                    // version stays "" and the backup is named "softwareUpdater_.jar".
                    try (BufferedReader br = new BufferedReader(new FileReader(destinationDir.getAbsolutePath() + File.separator + "version.txt"))) {
                        String sCurrentLine;
                        while ((sCurrentLine = br.readLine()) != null) {
                            buildVersion = sCurrentLine;
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File softwarUpdateFileToCopy = new File(destinationDir.getAbsolutePath() + File.separator + "softwareUpdater.jar");
                    File destFileToCopy = new File(destinationDir.getAbsolutePath() + File.separator + "softwareUpdater_" + buildVersion + ".jar");
                    // The current softwareUpdater.jar is kept as a versioned copy before it is
                    // replaced.
                    org.apache.commons.io.FileUtils.copyFile(softwarUpdateFileToCopy, destFileToCopy);
                    File FileToCopy = new File(sourceDir + File.separator + "softwareUpdater.jar");
                    // Only a staged file named exactly softwareUpdater.jar replaces the client's
                    // jar, and it is then deleted from temp; any failure in this block is printed
                    // and the remaining steps are skipped.
                    org.apache.commons.io.FileUtils.copyFileToDirectory(FileToCopy, destinationDir);
                    org.apache.commons.io.FileUtils.forceDelete(FileToCopy);
                    objLogger.debug("Directory Deleted");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the command line for running the data download utility as a
     * separate process.
     *
     * @param commonStorageDir
     * @param propertyFile
     * @param force
     * @return
     */
    public static ArrayList<String> getDownloadProcessArguments(String commonStorageDir, String propertyFile, String downloadMainClass, boolean force) {
        // Produces [java, "-cp", classpath, mainClass, commonStorageDir, propertyFile, "true" or
        // "false"], with every value except the main class override taken from ProcessCreator
        // process properties.
        ArrayList<String> arguments = new ArrayList<String>();
        String java = ProcessCreator.getProcessProperty("JAVA");
        arguments.add(java);
        arguments.add("-cp");
        String classPath = ProcessCreator.getProcessProperty(CLASS_PATH_FOR_DOWNLOAD_UTILITY);
        arguments.add(classPath);
        String mainClass = downloadMainClass;
        // A caller-given main class wins unless it is null or blank.
        if (mainClass == null || mainClass.trim().isEmpty()) {
            mainClass = ProcessCreator.getProcessProperty(DOWNLOAD_UTILITY_MAIN_CLASS);
        }
        arguments.add(mainClass);
        arguments.add(commonStorageDir);
        arguments.add(propertyFile);
        arguments.add("" + force);
        System.out.println(java + "-cp" + classPath + mainClass + commonStorageDir + propertyFile + force);
        return arguments;

    }

    /**
     * Builds the command line for running the software updater as a separate
     * process.
     */
    public static ArrayList<String> getSoftwareUpdaterProcessArguments() {
        ArrayList<String> arguments = new ArrayList<String>();
        String java = ProcessCreator.getProcessProperty("JAVA");
        arguments.add(java);

        // The log4j2 configuration property is added on every platform; on macOS, --add-exports
        // options also open the listed JDK internal desktop packages to unnamed modules for the
        // updater JVM.
        if (!Util.isMacOS) {
            arguments.add("-Dlog4j2.configuration=classpath:log4j2_softwareupdater.properties");
        } else {
            arguments.add("-Dlog4j2.configuration=classpath:log4j2_softwareupdater.properties");
            arguments.add("--add-exports");
            arguments.add("java.base/sun.reflect.misc=ALL-UNNAMED");
            arguments.add("--add-exports");
            arguments.add("java.desktop/sun.java2d=ALL-UNNAMED");
            arguments.add("--add-exports");
            arguments.add("java.desktop/sun.awt=ALL-UNNAMED");
            arguments.add("--add-exports");
            arguments.add("java.desktop/sun.swing=ALL-UNNAMED");
            arguments.add("--add-exports");
            arguments.add("java.desktop/sun.awt.image=ALL-UNNAMED");
            arguments.add("--add-exports");
            arguments.add("java.desktop/com.apple.laf=ALL-UNNAMED");
            arguments.add("--add-exports");
            arguments.add("java.desktop/com.apple.eawt=ALL-UNNAMED");
            arguments.add("--add-exports");
            arguments.add("java.desktop/sun.awt.shell=ALL-UNNAMED");
        }
        // The final order is java, JVM options, "-cp", classpath, main class, and a CGHMessages
        // value passed as the only program argument.
        arguments.add("-cp");
        String classPath = ProcessCreator.getProcessProperty(CLASS_PATH_FOR_SOFTWARE_UPDATE);
        arguments.add(classPath);
        String mainClass = ProcessCreator.getProcessProperty(SOFTWARE_UPDATER_MAIN_CLASS);
        arguments.add(mainClass);
        String messageFile = CGHMessages.getMessage(6205);
        arguments.add(messageFile);
        System.out.println(java + "-cp" + classPath + mainClass + ", " + messageFile);
        return arguments;

    }

    /**
     * Returns the serialized download file name, prefixed with the computer
     * name when it is known.
     */
    public static String getSerializedFileName(String serilizedFileKey) {
        String currentPC = null;
        try {
            // COMPUTERNAME is usually set only on Windows; elsewhere it is normally null and the
            // name gets no prefix.
            currentPC = System.getenv("COMPUTERNAME");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String serilizedFileName = DATA_DOWNLOAD_SERIALIZED_FILE;
        // A null or empty key falls back to DATA_DOWNLOAD_SERIALIZED_FILE.
        if (serilizedFileKey != null && !serilizedFileKey.isEmpty()) {
            serilizedFileName = serilizedFileKey;
        }
        if (currentPC != null && !currentPC.isEmpty()) {
            // For example, key "dl.ser" on a machine named "PC1" gives "PC1_dl.ser"; the name is
            // relative, so it resolves against the working directory.
            serilizedFileName = currentPC + "_" + serilizedFileName;
        }
        return serilizedFileName;

    }

}
