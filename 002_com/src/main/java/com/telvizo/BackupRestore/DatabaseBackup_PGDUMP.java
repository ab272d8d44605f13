package com.telvizo.BackupRestore;

import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.DatabaseBackupRestoreDialog_PgDump;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class takes database backup using pg_dump.exe.if you want to use pg_dump.exe
 * to take Cytogenomic postgress database backup then use this class.
 */
@SuppressWarnings({"BooleanParameter", "Convert2Lambda", "SystemOut"})
public class DatabaseBackup_PGDUMP {

    //Logger object to log the information
    private static Logger objLogger = Logger.getLogger(DatabaseBackup_PGDUMP.class.getName());

    public static final String BACKUP_LOCATION = "BACKUP_LOCATION";
    public static final String DATABASE_VERSION = "DATABASE_VERSION";
    public static final String MACHINE_VERSION = "MACHINE_VERSION";
    public static final String CLIENT_VERSION = "CLIENT_VERSION";
    public static final String BACKUP_FORMAT = "BACKUP_FORMAT"; //Can be Custom or Directory
    public static final String NO_OF_FILES_IN_DIR_BACKUP = "NO_OF_FILES_IN_DIR_BACKUP";

    public static final String CYTO_BACKUP_DIR_FORMAT_PROPERTY_VALUE = "Directory";
    public static final String CYTO_BACKUP_CUSTOM_FORMAT_PROPERTY_VALUE = "Custom";
    public static final String CYTO_DB_BACKUP_DIR_FILE_NAME = "cyto-db-dir-backup";
    public static final String CYTO_DB_BACKUP_CUSTOM_FILE_NAME = "cyto-db-custom-backup";
    public static final String CYTO_BACKUP_DIR_FORMAT = "d";
    public static final String CYTO_BACKUP_CUSTOM_FORMAT = "c";
    //Used for different Message
    private String[] message = null;
    //Process object for the pg_dump process
    Process backupProcess = null;

    public DatabaseBackup_PGDUMP() {
        message = new String[3];
        message[0] = CGHMessages.getMessage(CYTOMessageKeys.COPY_COMMON_STORAGE_DIRECTORY);
        message[1] = CGHMessages.getMessage(CYTOMessageKeys.RUNNING_DATABASE_SCRIPTS);
        message[2] = CGHMessages.getMessage(CYTOMessageKeys.RUNNING_DATABASE_SCRIPTS);
    }

    /**
     * Get the no. of messages for the database backup using pg_dump.exe
     * @return Total No. of message for the backup
     */
    public int getMessageCount() {
        return message.length;
    }

    /**
     * Backup a Cytogenomics postgress database using pg_dump.exe
     * @param backupDir - folder name where database backup will be created
     * @param pgBinDir - PostgreSQL bin folder location on the machine
     * @param host - Postgress database host name
     * @param port - Postgress database port name
     * @param username - Postgress database user name
     * @param password - Postgress database password
     * @param database - Postgress database name
     * @return 0 in case of success
     *        -1 in case of error
     */
    public int backup(String backupDir, String pgBinDir,
            String host, String port, String username, String password,
            String database) {

        //I. Check available space to take backup.
        String commonStorageLocation = AbstractPersistenceType.getInstance().getCommonStorageLocation();

        if(commonStorageLocation == null) {
            return -1;
        }
        
        //PostgreSQL Data directory which contain database actual "Data" files
        String dataDirPath = pgBinDir.substring(0, pgBinDir.lastIndexOf(File.separator));
        dataDirPath = dataDirPath+File.separator+"data";
        // Returns -1 when free space on the backup drive covers the need, otherwise the byte count
        // still needed, so any value above -1 means not enough space.
        long freeSpaceNeeded = haveEnoughSpaceForBackup(commonStorageLocation, dataDirPath, backupDir);
        if(freeSpaceNeeded > -1) {
            //1. Backup folder 2. Total space needed in GB
            Object[] infomsg = {
                backupDir,
                freeSpaceNeeded/1073741824.0
            };
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getPattern(CYTOMessageKeys.BACKUP_NOT_ENOUGH_SPACE_ERROR, infomsg),
                CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                JOptionPane.ERROR_MESSAGE); 

            //Need to update flag when: 1. Backup failed 2. Backup cancelled
            AbstractPersistenceType.getInstance().updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED", "false",false);
            BackupRestoreUtil.updateCurrentBackupRestoreStatus("Failed");
            return -1;
        }

        //II. Backup Common Storage location
        //Set Backup or Restore in progress
        WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_BACKUP_RESTORE_IN_PROGRESS,true);

        objLogger.debug("Copying Common Storage:Start");
        DatabaseBackupRestoreDialog_PgDump.setProgressMessage(getMessage(0), true);
        //Backup Common Storage location
        int backupCS_Status = backupCommonStorage(backupDir, commonStorageLocation);
        // backupCommonStorage returns 1 on error and 0 on success, so only 1 aborts the backup
        // here.
        if(backupCS_Status == 1) {
            System.out.println("Copying common storage failed failed :  ");
            objLogger.debug("Copying common storage failed failed :  ");
            return -1;
        } else {
            System.out.println("Copying common storage is succeccful :  ");
            objLogger.debug("Copying common storage is succeccful :  ");
        }
        objLogger.debug("Copying Common Storage:End");

        //III. Backup Postgress Cytogenomics database using pg_dump.exe
        //This will whole database including schema but will not contain all roles and tablespace
        String backupFormat = CYTO_BACKUP_DIR_FORMAT;
        String backupFileName = "";

        String finalDBBackupLocation = "";
        try {
            objLogger.debug("Creating Database backup using pg_dump:Start");
            DatabaseBackupRestoreDialog_PgDump.setProgressMessage(getMessage(1), true);

            long backupStartTime = System.currentTimeMillis();

            backupFileName = CYTO_DB_BACKUP_DIR_FILE_NAME;

            //-------------------Start Cytogenomic Preference variable intialization
            boolean isDirFormat = CGHUtil.getProperty("IS_CYTO_DB_BACKUP_DIR_FORMAT", true);
            // Preferences decide format and parallelism; directory format with 5 jobs is used when
            // nothing is configured.
            int noOfJobsAsPreference = CGHUtil.getProperty("CYTO_DB_BACKUP_NO_OF_JOBS", 5);

            if(!isDirFormat) {
                backupFileName = CYTO_DB_BACKUP_CUSTOM_FILE_NAME;
                backupFormat = CYTO_BACKUP_CUSTOM_FORMAT;
                // Custom format is forced to a single job so that --jobs is never passed for it.
                noOfJobsAsPreference=1;
                objLogger.debug("Creating Database backup using format = "+CYTO_BACKUP_CUSTOM_FORMAT_PROPERTY_VALUE);
                objLogger.debug("For database backup using "+CYTO_BACKUP_CUSTOM_FORMAT_PROPERTY_VALUE+" format 'no. of jobs' field is not valid so ignoring 'no. of. jobs' field");
            } else {
                objLogger.debug("Creating Database backup using format = "+CYTO_BACKUP_DIR_FORMAT_PROPERTY_VALUE+" and no. of. jobs ="+noOfJobsAsPreference);
            }

            if(noOfJobsAsPreference > 1) {
                //no. of jobs will depend on current thread count which is available
                int validNoOfJobs = BackupRestoreUtil.getNoOfJobsThatCanBeRun(noOfJobsAsPreference);
                if(validNoOfJobs != noOfJobsAsPreference) {
                     objLogger.debug("Available no. System cores is less than the specified no. of .jobs, so reducing this no to ="+validNoOfJobs);
                }
                noOfJobsAsPreference = validNoOfJobs;
            }
            //-------------------End Cytogenomic Preference variable intialization
            //-------------------Stat Create pg_dump command-----------------------
            ProcessBuilder processBuilder = null;
            /*Custom format does not support --jobs feature, so --jobs is only
            passed when more than one job is used*/
            objLogger.debug("Calling pg_dump with no. of jobs = "+noOfJobsAsPreference);

            // The dump target is backupDir plus the format's file name; in directory format
            // pg_dump creates this folder and fills it.
            finalDBBackupLocation = backupDir+ File.separator+backupFileName;
            if(com.telvizo.cgh.util.Util.isMacOS || com.telvizo.cgh.util.Util.isLinux) {
                String executableFilePath = pgBinDir + File.separator + "pg_dump";
                finalDBBackupLocation = backupDir + File.separator + backupFileName;
                if(noOfJobsAsPreference > 1) {
                    processBuilder = new ProcessBuilder(executableFilePath,"--file",finalDBBackupLocation,
                            "--host",host,"--port",port,"--username",username,"--verbose","--format",backupFormat,
                            "--jobs",(noOfJobsAsPreference+""),database);
                } else {
                    processBuilder = new ProcessBuilder(executableFilePath,"--file",finalDBBackupLocation,
                            "--host",host,"--port",port,"--username",username,"--verbose","--format",backupFormat,
                            database);
                }
            } else {
                // On Windows the path is joined with a backslash and the .exe name is used
                // directly.
                String executableFilePath = pgBinDir+"\\pg_dump.exe";
                finalDBBackupLocation = backupDir + "\\" + backupFileName;                
                if(noOfJobsAsPreference > 1) {                
                    processBuilder = new ProcessBuilder(executableFilePath,"--file",finalDBBackupLocation,
                            "--host",host,"--port",port,"--username",username,"--verbose","--format",backupFormat,
                            "--jobs",(noOfJobsAsPreference+""),database);
                } else {
                    processBuilder = new ProcessBuilder(executableFilePath,"--file",finalDBBackupLocation,
                            "--host",host,"--port",port,"--username",username,"--verbose","--format",backupFormat,
                            database);
                }
            }

            Map<String, String> environment = processBuilder.environment();
            //Set database password as environment variable
            environment.put("PGPASSWORD", password);

            System.out.println("Backup command = "+processBuilder.command().toString());
            objLogger.debug("Backup command = "+processBuilder.command().toString());
            // stderr is merged into stdout so the single read loop below drains all output; with
            // an undrained second stream pg_dump could block once the pipe buffer fills.
            processBuilder.redirectErrorStream(true);
            backupProcess = processBuilder.start();
            //-------------------End Create pg_dump command-----------------------

            ByteArrayOutputStream execResultBuffer = new ByteArrayOutputStream();
            // Output is read until end of stream before waitFor, so the process cannot block on a
            // full pipe while this thread waits for it to exit.
            try(InputStreamReader exeStreamReader = new InputStreamReader(backupProcess.getInputStream());) {
                int ch;
                 while ((ch = exeStreamReader.read()) >= 0) {
                    System.out.print((char) ch);
                     execResultBuffer.write(ch);
                     System.out.flush();
                 }
            }

            int exeExitValue = backupProcess.waitFor();
            // Decoded with the platform default charset; only logged and not parsed.
            String exeResult= new String(execResultBuffer.toByteArray());
            long backupEndTime = System.currentTimeMillis();
            long totalTimeToBackup = (backupEndTime-backupStartTime);
            objLogger.debug("Response From Exe : "+exeResult);
            System.out.println("Total sec. time to execute pg_dump command : "+(totalTimeToBackup/1000));
            objLogger.debug("Total sec. time to execute pg_dump command : "+(totalTimeToBackup/1000));
            // Only exit code 0 counts as success; any other code returns -1 without the info and
            // checksum files being written.
            if(0 == exeExitValue) {
                System.out.println("pg_dumpprocess is successfull : Exit Code : "+exeExitValue);
                objLogger.debug("pg_dumpprocess is successfull : Exit Code : "+exeExitValue);
            } else {
                System.out.println("pg_dump process failed : Exit Code : "+exeExitValue);
                objLogger.debug("pg_dump process failed : Exit Code : "+exeExitValue);
                return -1;
            }
        } catch(Exception exe) {
            exe.printStackTrace();
            objLogger.error("pg_dump process failed : Exit Code : "+new CGHException(exe));
            return -1;
        }
        objLogger.debug("Database backup is created successfully using pg_dump.");
        objLogger.debug("Creating Database backup using pg_dump:End");
        //IV. Creation of database backup info file
        DatabaseBackupRestoreDialog_PgDump.setProgressMessage(getMessage(2), true);
        objLogger.debug("Creating database backup info file....");
        // The info file needs finalDBBackupLocation to count the files of a directory-format dump,
        // so it is written after pg_dump has finished.
        if(createDBBackupInfoFile(finalDBBackupLocation,backupDir, backupFormat)) {
            objLogger.debug("Database backup info file is created.");
        } else {
            objLogger.debug("Problem while creating Database backup info file.");
            return -1;
        }
        //V. Creation of checksum file
        DatabaseBackupRestoreDialog_PgDump.setProgressMessage(
            "Creating checksum for backed up files...",
            true
        );
        // The checksum runs last so it covers the completed dump output.
        if(createChecksumFile(backupDir)) {
            objLogger.debug("Checksum file is created.");
        } else {
            objLogger.debug("Problem while creating checksum file.");
            return -1;
        }        

        return 0;
    }

    // Writes a properties file mapping each file name in the dump folder to its CRC32, used later
    // to check the backed-up files. Returns false on any failure.
    private boolean createChecksumFile(String backupDir) {
        objLogger.debug("Creating checksum for backed up files...");
        //1. Calculate checksum
        File dbBackupFolder = new File(backupDir);
        Properties checksumProps = new Properties();

        String[] backupDbFolderLis = dbBackupFolder.list();
        File backupDBfolder = null;
        // Picks whichever dump folder or file name is present; if both exist, the one listed later
        // wins.
        for(String str : backupDbFolderLis) {
            if(str.equals(CYTO_DB_BACKUP_DIR_FILE_NAME) ||
               str.equals(CYTO_DB_BACKUP_CUSTOM_FILE_NAME)) {
                backupDBfolder = new File(dbBackupFolder+File.separator+str);
            }
        }
        // With no dump entry found, an error dialog is shown and no checksum file is written.
        if(backupDBfolder == null) {
            CGHJOptionPane.showMessageDialog(
                CGHUIManager.getParentComponent(), 
                CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_ERROR), 
                CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                JOptionPane.ERROR_MESSAGE); 
            return false;
       
        }

        // Only the top level of the dump folder is checksummed. The same names are used as
        // property keys.
        String[] allFiles = backupDBfolder.list();
        String backupDBFolderPath = backupDBfolder.getPath()+File.separator;
        for(String fileNm : allFiles) {
            try {

                String bKpFile = backupDBFolderPath+fileNm;
                File tempFile = new File(bKpFile);
                // One unreadable file stops the whole checksum and nothing is written.
                long crc32 = FileUtils.checksumCRC32(tempFile);
                checksumProps.setProperty(fileNm, String.valueOf(crc32));
            } catch(IOException ioe) {
                objLogger.error("Cannot calculate checksum.", new CGHException(ioe));
                return false;
            }
        }
        //2. Create checksum file
        File checksumFile = new File(backupDir+File.separator+BackupRestoreUtil.checksumFile);
        boolean fileCreated = false;
        try {
            // createNewFile returns false if the file already exists, so a leftover checksum file
            // in backupDir makes this step fail rather than be overwritten.
            fileCreated = checksumFile.createNewFile();
        } catch(IOException ioe) {
            objLogger.error("Cannot calculate checksum.", new CGHException(ioe));
            return false;
        }

        if(fileCreated) {
            //3. If file created then store all properties
            boolean success = Util.storePropertyFile(checksumFile, checksumProps);
            if(!success) {
                objLogger.error("Cannot create checksum file. ");
                return false;
            }
        } else {
            objLogger.error("Cannot create checksum file.");
            return false;
        }
        return true;
    }
    /**
     * Create datbaase backup ini file
     * @param dbLocation : location of db backup file
     * @param backupDir : backup location
     * @param backupFormat : Postgres backup format
     * @return : if succy true else false
     */
    private boolean createDBBackupInfoFile(String dbLocation, String backupDir,String backupFormat) {
        String dbSchemaVersion = AppUpgrade.getCurrentServerVersion();
        String agtCytoVersion = AppUpgrade.getCurrentClientVersion();
        //Store this detials into ini file
        Properties backupProp = new Properties();
        backupProp.setProperty(
            "APPLICATION_NAME", 
            "Acme Karyoview"
        );
        String machineName = "";
        String machineOS = "";
        // Machine name and OS are scraped from the OS tool output by splitting each matching line
        // at the first colon.
        String exeCmd = com.telvizo.cgh.util.Util.isMacOS?"system_profiler SPSoftwareDataType":"systeminfo";
        try(
            BufferedReader stdInput = new BufferedReader(new 
                InputStreamReader(new ProcessBuilder(exeCmd.split(" ")).start().getInputStream()));
        ) {
            String s ;
            while ((s = stdInput.readLine()) != null) {
                if(s.contains(com.telvizo.cgh.util.Util.isMacOS?"Computer Name":"Host Name")) {
                    String[] tokens = s.split(":");
                    // A value that itself contains colons is cut at the next colon, since only
                    // tokens[1] is kept.
                    machineName = tokens[1].trim();
                } else if(s.contains(com.telvizo.cgh.util.Util.isMacOS?"System Version":"OS Name")) {
                    String[] tokens = s.split(":");
                    machineOS = tokens[1].trim();
                }
            }
        }catch(Exception e) {
            // Failure to read system info is only logged; name and OS then stay empty and the info
            // file is still written.
            objLogger.error(new CGHException(e));
        }
        backupProp.setProperty("MACHINE_NAME", machineName);
        backupProp.setProperty("MACHINE_OS", machineOS);
        backupProp.setProperty("BACKUP_DATE", (new Date()).toString());
        backupProp.setProperty(
                MACHINE_VERSION, 
                System.getProperty("sun.arch.data.model")
        );
        backupProp.setProperty(DATABASE_VERSION, dbSchemaVersion);
        backupProp.setProperty(CLIENT_VERSION, agtCytoVersion);
        if(backupFormat.equals(CYTO_BACKUP_DIR_FORMAT)) {
            backupProp.setProperty(BACKUP_FORMAT, CYTO_BACKUP_DIR_FORMAT_PROPERTY_VALUE);
            if(!dbLocation.isEmpty()) {
                File couresDataFolder = new File(dbLocation);
                //Find how many file created after DB Backup
                if(couresDataFolder.exists() &&
                   couresDataFolder.isDirectory()) {
                    // The file count is stored only for a directory-format dump that exists as a
                    // folder; custom format never gets this key.
                    int noOfFiles = couresDataFolder.list().length;
                    backupProp.setProperty(NO_OF_FILES_IN_DIR_BACKUP, noOfFiles+"");
                }
            }
        } else if(backupFormat.equals(CYTO_BACKUP_CUSTOM_FORMAT)) {
            backupProp.setProperty(BACKUP_FORMAT, CYTO_BACKUP_CUSTOM_FORMAT_PROPERTY_VALUE);
        }
        File backupSysInfo = new File(backupDir+File.separator+BackupRestoreUtil.backupSystemInfoFile);
        boolean fileCreated = false;
        try {
            // As with the checksum file, an info file that already exists makes createNewFile
            // return false and the backup fail.
            fileCreated = backupSysInfo.createNewFile();
        } catch(IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        if(fileCreated) {
            //Store property
            boolean success = Util.storePropertyFile(backupSysInfo, backupProp);
            if(!success) {
                objLogger.error("Can not create Database backup info file. ");
                return false;
            }
            return true;
        } else {
            objLogger.error("Can not create Database backup info file.");
            return false;
        }
    }

    /**
     * Check existance of free space on the the drive where we are going to backup files
     * @param ArrayDataLocation
     * @param dataFiles
     * @param backupFolder
     * @return -1: No space needed else space needed
     */
    private long haveEnoughSpaceForBackup(
            String ArrayDataLocation, String dataFiles, String backupFolder) {
        File backupRestoreDrive = new File(backupFolder);
        long totalFreeSpace = backupRestoreDrive.getFreeSpace();

        //1. Get common storage size in bytes
        File arrayDataFile = new File(ArrayDataLocation);
        // FileUtils.sizeOf throws if the path does not exist, so both folders must be present.
        long arrayDataFileSize = FileUtils.sizeOf(arrayDataFile);

        //2. Get datafolder size in bytes
        File dataFolder = new File(dataFiles);
        long dataFileSize = FileUtils.sizeOf(dataFolder);
        // Half the raw data folder size is used as a rough size for the dump.
        long dataFileRough = dataFileSize/2;

        //3. Some extra factor
        long extraSpace = 524288000; //500 MB

        //4. Total space needed
        long totalSpaceNeeded=(arrayDataFileSize+dataFileRough+extraSpace);

        return totalSpaceNeeded > totalFreeSpace ? totalSpaceNeeded : -1;
    }

    /**
     * Backup the common storage location which contain *.ini files
     * @param backupFolder
     * @param commonStorageLocation
     * @return 0 in case of success
     *         1 in case of error
     */
    private int backupCommonStorage(String backupFolder, String commonStorageLocation) {

        String commonStorageBackupFolder = backupFolder+File.separator+"commonStorage";

        //1. If exists already remove this folder along with files
        File commonstorageFolder  = new File(commonStorageBackupFolder);
        if(commonstorageFolder.exists()) {
            //Recursive delete folder with files in it and other sub folder with files in it
            Util.deleteFile(commonstorageFolder, true, null);
        }
        // If the recursive delete left the folder behind, a direct delete is tried, and failing
        // that the copy is aborted.
        if(commonstorageFolder.exists() &&
           !commonstorageFolder.delete()) {
            try {
                objLogger.error("Failed to delete file : "+commonstorageFolder.getCanonicalPath());
                objLogger.error("Some error occured while copying Common Storage");
                    // The return sits inside the try, so it is skipped only if getCanonicalPath
                    // throws; then execution goes on to mkdirs.
                    return 1;
            } catch(IOException ioe) {
                ioe.printStackTrace();
            }
        }

        //2. Create new folder
        boolean isCreated = commonstorageFolder.mkdirs();
        // mkdirs returns false if the folder still exists, which is also treated as failure here.
        if(!isCreated) {
            try {
                objLogger.error("Failed to create file : "+commonstorageFolder.getCanonicalPath());
                objLogger.error("Some error occured while copying Common Storage");
                return 1;
            } catch(IOException ioe) {
                ioe.printStackTrace();
            }
        } else {
            // The backup ini file is created in the new folder before the copy.
            Util.createBackupIniFile(commonStorageBackupFolder);
        }

        //Copy
        int status = Util.copyFile(commonStorageLocation, commonStorageBackupFolder);
        // Util.copyFile reports failure as 1.
        if(status == 1) {
            objLogger.error("Some error occured while copying Common Storage");
            return 1;
        }
        return 0;
    }
    
    // Stops a running pg_dump, for example when the user cancels. The read loop in backup then
    // sees end of stream and waitFor gives a nonzero exit code, so backup returns -1.
    public void terminateBackupProcess() {
        if(backupProcess != null && backupProcess.isAlive()) {
            backupProcess.destroy();
        }
    }
    /**
     * Returns message which gives the information about Backup progress
     * @param msgArrayIndex
     * @return
     */
    private String getMessage(int msgArrayIndex) {
        // An index outside 0 to 2 returns a generic message rather than throwing.
        if(message != null &&
                msgArrayIndex >= 0 &&
                msgArrayIndex < message.length) {
            return message[msgArrayIndex];
        } else {
            return CGHMessages.getMessage(CYTOMessageKeys.WAIT_BACKUP_IN_PROGRESS);
        }
    }
}
