/*
 * Relocates the application data folder to a new directory taken from the workspace. The entries
 * listed in the "FilesInDataFolder" property are copied from the current "CGHDataDirectory", file
 * by file or folder by folder. On a full copy, the property is repointed to the new path and the
 * same entries are deleted from the old location. doJob must set the shared destinationDirPath
 * field before copyDir runs, because copyDir builds every target path from it. A copy failure
 * returns false with errorCode 2005. A missing or non-existent target folder returns false without
 * an error code. The nested StreamReader is a thread that reads an input stream line by line to
 * its end and discards the lines.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker to move CGH data folder to new location.
 *
 */
public class WMoveDataFolderToNewLocation extends Worker
{

    private static final Logger logger    = Logger.getLogger(WMoveDataFolderToNewLocation.class);
    /**
     * Reset to true at the start of each doJob call and returned on the success path.
     */
    private boolean result;
    String strCopyCommand;
    String strDeleteCommand;
    /**
     * Shared state between doJob and copyDir: it holds the absolute target path for the current
     * move.
     */
    String destinationDirPath;

    /**
       do the job assigned to this worker
     */
    public boolean doJob ()
    {
        logger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
        result = true;
        WorkSpace objWorkSpace = WorkSpace.getInstance();
        if( objWorkSpace != null )
        {
            // The workspace value is cast to File, so any other stored type would throw
            // ClassCastException here.
            File file = ( File )objWorkSpace.get(CGHWorkspaceKeys.NEW_DATA_LOCATION_FOLDER_PATH);
            //step 1: check if new location is specified.
            if(file!=null)
            {
                //step 2 check if new directory exits.
                if(file.exists())
                {
                	destinationDirPath = file.getAbsolutePath();
                        
                        strCopyCommand = CGHUtil.getOSCopyCommand();
                        String strCGHDataDirectory = CGHUtil.getProperty("CGHDataDirectory");
                        File filSoureDir = new File(strCGHDataDirectory);
                        // copyDir returns 0 when every listed entry is copied and -1 at the first
                        // IOException. Entries copied before a failure stay at the destination,
                        // and the source is left untouched.
                        int iReturnCode = copyDir(filSoureDir);
                        
                        if( 0 == iReturnCode )
                        {
                             //update the new path 
                             logger.debug(CGHUtil.getDebugMsg(1010, "update CGH datadrirectory path: " + destinationDirPath +"/"));
                             // A "/" is appended so later lookups can join names directly onto the
                             // directory property.
                             CGHUtil.setProperty("CGHDataDirectory", destinationDirPath + "/");
                             CGHUtil.resetAttributePropertiesFileName();
                              
                             logger.debug(CGHUtil.getDebugMsg(1010, "delete source location Start"));
                             // filSoureDir was built before the property changed, so deletion
                             // still targets the old folder.
                             delSrcDir(filSoureDir);
                             logger.debug(CGHUtil.getDebugMsg(1010, "delete source location END"));
                            
                        }
                        else
                        {
                            result = false;
                            if(!result) {
                                logger.debug(CGHUtil.getDebugMsg(1010, "worker Failed OS COPy Failed: Ret Code: " + iReturnCode ));
                                errorCode = 2005;
                                return false;
                            }
                            logger.debug(CGHUtil.getDebugMsg(1010, "worker successfull completed"));
                        }
                }
                else
                {
                    // This failure path sets no errorCode, unlike the copy failure above.
                    logger.fatal("new data location " + file.getAbsolutePath() + " does not exist");
                    return false;
                }
            }
            else
            {
                logger.fatal("No new location specified");
                return false;
            }
        }else{
        	return false;
        }
        logger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
        return result;
    }

    /**
     * Deletes the data files from the given directory, then the directory itself if it is empty
     * @param dir Directory which to delete
     */
    private void delSrcDir(File dir)
    {
        //for each file, delete it and then delete the dir.
        String strSrcDirPath = dir.getAbsolutePath();
        
        // The list is split on bare commas without trimming, so "a, b" yields the names "a" and "
        // b".
        String strFiles = CGHUtil.getProperty("FilesInDataFolder");
        String[] ArrayOfCGHFiles = strFiles.split(",");

        for(int i=0; i<ArrayOfCGHFiles.length;i++)
        {
            File file = new File(strSrcDirPath + "/" + ArrayOfCGHFiles[i]);
            // Listed directories are removed recursively, listed files are deleted directly, and
            // names that do not exist are skipped.
            if(file.exists() && file.isDirectory() )
            {
                SerializationUtil.deleteDir(file);
            }
            else if (file.exists() && !file.isDirectory() )
            {
                file.delete();
            }
        }
        // The old folder itself is removed only when nothing is left in it, so any file not named
        // in the property keeps it alive.
        if((dir != null) && (dir.list().length == 0))
        {
            dir.delete();
        }
    }


    /**
     * Copies each entry named in "FilesInDataFolder" from dir into destinationDirPath, keeping the
     * same relative name, and returns 0 on success or -1 on the first IOException.
     */
    private int copyDir(File dir)
    {
        String strSourceDirPath = dir.getAbsolutePath();

        String strFiles = CGHUtil.getProperty("FilesInDataFolder");
        String[] ArrayOfCGHFiles = strFiles.split(",");

        File fileSourceChild;
        File fileDestinationChild;

        for(int i=0; i<ArrayOfCGHFiles.length;i++)
        {

            fileDestinationChild = new File(destinationDirPath + "/" + ArrayOfCGHFiles[i]);
            fileSourceChild = new File(strSourceDirPath + "/" + ArrayOfCGHFiles[i]);

            try
            {
                // Missing source entries are skipped silently and do not count as a failure.
                if(fileSourceChild.exists() && fileSourceChild.isDirectory())
                {
                    CGHUtil.copyDirectory(fileSourceChild, fileDestinationChild);
                }
                else if(fileSourceChild.exists() && !fileSourceChild.isDirectory() )
                {
                    CGHUtil.copyFile(fileSourceChild, fileDestinationChild);
                }
            }
            catch( IOException e )
            {
                // Remaining entries in the list are not attempted after the first failure.
                logger.fatal(new CGHException(1001,e).toString());
                return -1;
            }
        }
        return 0;
    }

    private static class StreamReader extends Thread
    {

        /**
         * The input stream
         */
        InputStream inStream;



        public StreamReader(InputStream out)
        {
            inStream = out;
        }

        public void run()
        {
            String htmlstr = null;
            BufferedReader bf = null;
            try
            {
                bf = new BufferedReader(new InputStreamReader(inStream));
                // The empty loop body makes the loop consume and drop every line until readLine
                // returns null at end of stream.
                while((htmlstr = bf.readLine()) != null)
                    ;
                bf.close();
            }
            catch(IOException ie)
            {
            	// On a read error the reader is closed quietly, and any close failure is ignored.
            	if (null != bf) {
            		try {
            			bf.close();
            		} catch (IOException ioe) {}
            	}
            }
        }
    }
}
