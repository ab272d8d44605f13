/*
 * Imports experiments from a zip archive in two passes over the file. The first pass copies the
 * dataconfig.xml entry to a local file and loads it through the persistence manager as
 * Experiments, Designs and MicroArrays. The second pass collects the lines of every entry whose
 * name ends in ChrStartRow. Each experiment is checked against the known genome builds; under an
 * RDBMS persistence type, experiments that use an array design absent from the workspace are
 * dropped, along with any arrays and designs nothing else still uses. After user confirmation, the
 * pruned collections go into the workspace with import type 1, and failure paths return false,
 * most after setting errorCode or errorType.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * A Worker whose doJob reports success as a boolean; the errorCode and errorType it sets are not
 * declared here, so they come from Worker.
 */
public class WImportExperiments extends Worker
{
    private static Logger logger = Logger.getLogger(WImportExperiments.class);

    /**
     * Local file that the dataconfig.xml entry is copied to; the persistence manager then reads
     * the configuration from this file through CGH_IMPORT_DATA_FILENAME.
     */
    private final String dataConfigImportFileName = CGHConstants.CGH_DATACONFIG_FILENAME;
    private final String dataFolderName = "data"; // Name of data folder
    /**
     * Set from CGHUtil.getCGHDataDirectoryName in doJob; a null value stops the import before the
     * archive is opened.
     */
    private String cghDataFolderName;
    private String cghDataFolder;

    /**
     * Reads the experiment import archive and puts the imported configuration
     * into the workspace.
     */
    public boolean doJob()
    {
        logger.debug(CGHUtil.getDebugMsg(1130, "doJob")); //$NON-NLS-1$
        boolean jobStatus = true;
        ZipEntry entry;
        HashMap chrStartRows;
        long totalFileSize = 0;
        long totalCopied = 0;
        WorkSpace workSpace = WorkSpace.getInstance();
        PersistenceManager pm = PersistenceManager.getReference();
        HashMap dataConfig;

        cghDataFolder = CGHUtil.getProperty("CGHDataDirectory");
        // The caller must store the archive path under FILE_IMPORT_EXPERIMENTS before the job
        // runs; a null path makes the File constructor throw a NullPointerException.
        String cgcFullFilePath = (String)workSpace.get(CGHWorkspaceKeys.FILE_IMPORT_EXPERIMENTS);
        File cgcFile = new File(cgcFullFilePath);

        // Check if file exists
        if(!cgcFile.exists())
        {
            logger.fatal("Cannot find file: " + cgcFullFilePath); //$NON-NLS-1$
            errorCode = 1002;
            return false;
        }
        totalFileSize = cgcFile.length();

      cghDataFolderName = CGHUtil.getCGHDataDirectoryName();

      if(cghDataFolderName == null)
      {
        logger.warn("Unable to detremine data directory");
        // Returns false without setting errorCode or errorType.
        return false;
      }

        try{
          ZipInputStream zif = null;
          // First pass: getDataConfig leaves the stream at the start of the config entry's data,
          // so copyFile reads just that entry.
          zif = new ZipInputStream(new BufferedInputStream(
              new FileInputStream(cgcFullFilePath)));
          // Get data config file
          entry = getDataConfig(zif);
          // If config file, write directly
          totalCopied += CGHUtil.copyFile(zif,
                                        dataConfigImportFileName);

          // Options for the persistence manager: read the configuration from the copied local file
          // through the serialized DAO.
          HashMap hash = new HashMap();
          hash.put("UseSerializedDAO", new Boolean(true));
          hash.put("CGH_IMPORT_DATA_FILENAME", dataConfigImportFileName);

          //This returns a hashmap containing a collection of entities
          dataConfig = (HashMap)pm.getValue("Configuration", "", "CGH_IMPORT", hash);
          chrStartRows = new HashMap();

          // A missing configuration fails the job with errorCode 10094.
          if(dataConfig == null)
          {
            logger.warn("No configuration information found!");
            errorCode = 10094;
            jobStatus = false;
            return jobStatus;
          }

          // To parse through all chromosome start rows
          CGHUtil.setProgressMessage(CGHMessages.getMessage(21061));
          // A fresh stream is needed because the first one has already been read past the config
          // entry, and ChrStartRow entries may come before it in the archive.
          zif = new ZipInputStream(new BufferedInputStream(
            new FileInputStream(cgcFullFilePath)));
          // The outer loop takes the next entry, the inner loop skips forward to the next name
          // ending in ChrStartRow, and that entry's lines are read to its end; once entries run
          // out the loop ends.
          while((entry = zif.getNextEntry()) != null)
          {
            while((entry != null) && !entry.getName().endsWith("ChrStartRow"))
            {
              entry = zif.getNextEntry();
            }
            if(entry != null)
            {
              // A read error comes back as null and aborts the whole import with errorCode 10094.
              ArrayList rows = getchrStartRowInfo(zif);

              if(rows == null)
              {
                logger.warn("Zip file currupted");
                errorCode = 10094;
                jobStatus = false;
                return jobStatus;
              }

              // Keys use forward slashes, so an entry named d1\ChrStartRow is stored as
              // d1/ChrStartRow; a later entry with the same normalized name replaces the earlier
              // rows.
              chrStartRows.put(entry.getName().replaceAll("\\\\", "/"), rows);
            }
            else
            {//no more entry in zif
              break;
            }
          }

          Designs designs = (Designs)dataConfig.get("Designs");
          MicroArrays microArrays = (MicroArrays)dataConfig.get("MicroArrays");

          // Removals are only collected here and applied after the loop, so the experiment list is
          // not changed while it is being iterated.
          ArrayList toBeRemoved = new ArrayList();
          ArrayList microArraysToBeRemoved = new ArrayList();
          ArrayList designsToBeRemoved = new ArrayList();
          Experiments experiments = (Experiments)dataConfig.get("Experiments");
          // Ids of experiments dropped for a missing design, kept apart from toBeRemoved so the
          // confirmation step can tell these removals from the others.
          HashSet experimentIds = new HashSet();

          // Missing design ids, whose toString builds the text shown to the user. Ids are comma
          // separated inside brackets, with a line break before the 5th id and then before every 5
          // more; an empty set gives an empty string. For A, B, C, D, E, F in iteration order the
          // result is "[A, B, C, D, ", a line break, then "E, F]".
          HashSet missingDesignIds = new HashSet()
          {
             public String toString()
             {
               String ret = "";
               if(size() > 0)
               {
                 StringBuffer sb = new StringBuffer();
                 String[] designIds = (String[])toArray(new String[0]);
                 sb.append("[");
                 int cnt = 0;
                 for(int i = 0; i<designIds.length; i++)
                 {
                   cnt++;
                   if(cnt == 5)
                   {
                     sb.append("\n");
                     cnt = 0;
                   }
                   sb.append(designIds[i] + ", ");
                 }

                 ret = sb.toString();
                 // Cuts the comma and space left after the last id.
                 ret = ret.substring(0, ret.length()-2);
                 ret += "]";
               }

               return ret;
             }
          };

          for (Iterator iter = (experiments.getExperimentList()).iterator(); iter.hasNext();)
          {
            Experiment experiment = (Experiment) iter.next();
            String s = experiment.getGenomeBuild();
            // A genome build not in GenomeBuild.getAllGenomeBuilds shows an error dialog and stops
            // the whole import with errorType 3, before anything has been removed.
            if(!Arrays.asList(GenomeBuild.getAllGenomeBuilds()).contains(s))
            {
              errorType = 3;
              String msg = CGHMessages.getPattern(30914, new String[] {s});
              JOptionPane.showMessageDialog(CGHUIManager.frame, msg, CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE );
              return false;
            }
            // An experiment whose data maps to more than one build is marked for removal together
            // with all its arrays and design ids.
            HashSet hSet = getBuildsForExperiment(experiment, designs, chrStartRows);
            if(hSet != null && hSet.size() > 1)
            {
              toBeRemoved.add(experiment);
              MicroArrayInfo[] microArrayInfos = experiment.getArrays();
              for(int i = 0; i<microArrayInfos.length; i++)
              {
                microArraysToBeRemoved.add(microArrayInfos[i]);
              }

              String[] designIds = experiment.getDesignIds();
              for(int i = 0; i<designIds.length; i++)
              {
                designsToBeRemoved.add(designIds[i]);
              }
            }
            else
            {
              // Design checks run only under an RDBMS persistence type: a design id counts as
              // missing when the workspace has no design with that id and isEArrayDesign is true
              // for it.
              if(AbstractPersistenceType.getInstance().isRDBMS())
              {
                String[] designIds = experiment.getDesignIds();
                Designs designsFromWorkspace = workSpace.getDesigns();
                boolean designMissing = false;
                for(int i = 0; i<designIds.length; i++)
                {
                  if((designsFromWorkspace.getDesignById(designIds[i]) == null) && (AbstractPersistenceType.getInstance().isEArrayDesign(designIds[i])))
                  {
                    missingDesignIds.add(designIds[i]);
                    designMissing = true;
                  }
                }

                // missingDesignIds accumulates over all experiments, so only experiments with
                // one of their own designs missing are removed.
                if(designMissing)
                {
                  experimentIds.add(experiment.getId());
                  toBeRemoved.add(experiment);
                  MicroArrayInfo[] microArrayInfos = experiment.getArrays();
                  for(int i = 0; i<microArrayInfos.length; i++)
                  {
                    microArraysToBeRemoved.add(microArrayInfos[i]);
                  }

                  String[] designIdsTmp = experiment.getDesignIds();
                  for(int i = 0; i<designIds.length; i++)
                  {
                    designsToBeRemoved.add(designIdsTmp[i]);
                  }
                }
              }
            }
          }

          // Experiments are removed first, so the array and design checks below see only the
          // experiments that stay.
          for(int i=0; i<toBeRemoved.size(); i++)
          {
            experiments.remove((Experiment)toBeRemoved.get(i));
          }

          // An array is removed only if no remaining experiment still refers to its id; an array
          // shared by a dropped and a kept experiment stays.
          Iterator iter = microArraysToBeRemoved.iterator();
          while(iter.hasNext())
          {
            boolean breakOut = false;
            MicroArrayInfo microArrayInfo = (MicroArrayInfo)iter.next();
            MicroArray microArray = (MicroArray) microArrayInfo.getArray();
            String arrayId = microArray.getId();
            for(int i = 0; i<experiments.size(); i++)
            {
              Experiment experiment = experiments.get(i);
              MicroArrayInfo foundArray = experiment.getArrayById(arrayId);
              if(foundArray != null)
              {
                breakOut = true;
                break;
              }
            }
            if(!breakOut)
            {
              microArrays.remove(arrayId);
            }
          }

          // A design is removed only when no remaining microarray uses it, which relies on the
          // arrays having been pruned above; a design id listed twice just repeats the check.
          for(int j = 0; j<designsToBeRemoved.size(); j++)
          {
            String designId = (String)designsToBeRemoved.get(j);
            MicroArray[] m = microArrays.getMicroArraysByDesign(designId);
            if(null == m || m.length < 1)
            {
              designs.remove(designId);
            }
          }

          // A non-empty experimentIds means experiments were dropped for missing designs. If
          // others remain, the user must confirm: any reply but Yes fails with errorType 3, while
          // Yes takes those experiments out of toBeRemoved so the invalid list keeps only the
          // other removals. If none remain and every removal was for a missing design, an
          // information dialog lists the ids and the job fails with errorType 3.
          if(experimentIds.size() > 0)
          {
            if(experiments.size() > 0)
            {
              String message = CGHMessages.getPattern(31396, new String[] {missingDesignIds.toString()});
              int reply = JOptionPane.showConfirmDialog(CGHUIManager.frame, message, CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
              if (reply != JOptionPane.YES_OPTION)
              {
                errorType = 3;
                return false;
              }
              if (reply == JOptionPane.YES_OPTION)
              {
                String[] commonExptIds = (String[])experimentIds.toArray(new String[0]);
                for(int k = 0; k<commonExptIds.length; k++)
                {
                  for(int j = 0; j<toBeRemoved.size(); j++)
                  {
                    Experiment experiment = (Experiment)toBeRemoved.get(j);
                    if(commonExptIds[k].equals(experiment.getId()))
                    {
                      toBeRemoved.remove(experiment);
                    }
                  }
                }
              }
            }
            else if(toBeRemoved.size() == experimentIds.size())
            {
              if (experiments.size() == 0)
              {
                String message = CGHMessages.getPattern(31397, new String[] {missingDesignIds.toString()});
                JOptionPane.showMessageDialog(CGHUIManager.frame, message, CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
                errorType = 3;
                return false;
              }
            }
          }

          // The pruned collections are put back under the keys they were read from, so later
          // components see only what survived.
          dataConfig.put("Experiments", experiments);
          dataConfig.put("Designs", designs);
          dataConfig.put("MicroArrays", microArrays);
          // Import type 1 marks this archive import; WImportOlderVersionData sets 0 instead.
          workSpace.set(CGHWorkspaceKeys.CGH_IMPORT_TYPE, new Integer(1));
          //Put the map of configdata entity objects in the workspace for use by other components.
          workSpace.set(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT, dataConfig);
          // Whatever is still in toBeRemoved is stored here; the list holds Experiment objects.
          workSpace.set(CGHWorkspaceKeys.INVALID_EXP_NAMES, toBeRemoved);
        }
        catch(FileNotFoundException e)
        {
          // A file that disappears between the exists check and opening maps to 1002, while other
          // read errors map to 1004.
          errorCode = 1002;
          logger.warn(new CGHException(6020, e));
          jobStatus = false;
        }
        catch(IOException e)
        {
          errorCode = 1004;
          logger.warn(new CGHException(6020, e));
          jobStatus = false;
        }
        catch(CGHException cgex)
        {
          logger.warn(cgex);
          errorCode = cgex.getErrorCode();
          jobStatus = false;
        }
        catch (com.telvizo.cgh.dal.persistence.exception.IncompleteImportException ex)
        {
          // An incomplete import returns false at once, without setting errorCode and without the
          // closing debug message.
          logger.fatal(ex.toString());
          return false;
        }

        logger.debug(CGHUtil.getDebugMsg(1131, "doJob")); //$NON-NLS-1$
        return jobStatus;
    }

    /**
     * Always returns an empty set.
     */
    private HashSet getBuildsForExperiment(Experiment experiment, Designs designs, HashMap chrStartRows)
    {
      return new HashSet();
    }

    /**
     * Checks that the chromosome start rows of a design and a microarray match.
     */
    private boolean same(ArrayList designRows, ArrayList experimentRows)
    {
      // A null list on either side fails with errorCode 21060.
      if(designRows == null || experimentRows == null)
      {
        logger.warn("ChrStartRow not avaialable for either Design or MicroArray");
        errorCode = 21060;
        return false;
      }

      // Different counts fail with errorCode 21059.
      if(designRows.size() != experimentRows.size())
      {
        logger.warn("Number of chr in design ("+designRows.size()+") not equal to that in microarray ("+experimentRows.size()+")");
        errorCode = 21059;
        return false;
      }

      // Each microarray row must appear somewhere in the design rows, not at the same position:
      // design ["10", "20"] matches microarray ["20", "10"], while ["10", "20"] against ["10",
      // "30"] fails with 21056.
      for(int i = 0; i<designRows.size(); i++)
      {
        if(designRows.indexOf((String)experimentRows.get(i)) == -1)
        {
          logger.warn("start row in design "+designRows.get(i)+" is different for microarray "+experimentRows.get(i));
          errorCode = 21056;
          return false;
        }
      }

      return true;
    }

    /**
     * Reads the lines of the current zip entry; returns null on a read error.
     */
    private ArrayList getchrStartRowInfo(ZipInputStream zif)
    {
      // ZipInputStream reports end of stream at the end of the current entry, so reading stops
      // there. The wrappers are left open because closing them would close the zip stream the
      // caller keeps reading.
      DataInputStream in = new DataInputStream(new BufferedInputStream(zif));
      ArrayList rows = new ArrayList();
      String strLine = null;
      try
      {
        while((strLine = in.readLine()) != null)
        {
          rows.add(strLine);
        }
      }
      catch(Exception e)
      {
        // Any exception, not only an I/O one, discards the rows read so far.
        return null;
      }

      return rows;
    }

    /**
     * Positions the stream at the dataconfig.xml entry, or returns null if there is none.
     */
    private ZipEntry getDataConfig(ZipInputStream zif) throws IOException
    {
        // Entries before the config are skipped, and a suffix match anywhere in the path counts,
        // so sub/dataconfig.xml is found too.
        ZipEntry entry = null;
        while((entry = zif.getNextEntry()) != null)
        {
            if(entry.getName().endsWith("dataconfig.xml"))
                return entry;
        }
        return null;
    }
}
