/*
 * For IVF samples only, writes SingleCellPropfile.properties into the modified FE output folder
 * and runs SingleCellPlugin in this process. The plugin receives a command-style argument array
 * whose last element is that file's path. The file records whether the input is FE files or an
 * .shp file location. It also holds one COUPLE_ entry for each entry in a comma-separated
 * combination string from the workspace. External reference names found while parsing couples are
 * collected in externalReferences; after the plugin returns, each one's usage count is raised once
 * through the persistence layer. The method returns true on every path, including for non-IVF
 * samples.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.ivf.SingleCellPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * IVF Integration : This worker builds a property file for the SingleCellPlugin and runs the plugin with it.
 * 
 */
public class WRunIVFPlugin extends Worker
{
    private static Logger objLogger           = Logger.getLogger(WRunIVFPlugin.class.getName());
    /**
     * As an instance field, this set keeps names across repeated doJob calls on the same worker.
     * Because it is a set, a reference named by several couples is counted once.
     */
    private Set<String>   externalReferences  = new HashSet<String>();

    @SuppressWarnings ("unchecked")
    @Override
    public boolean doJob()
    {
        WorkSpace workspace = WorkSpace.getInstance();

        Object boolObj = workspace.get(CytoWorkspaceKeys.IS_IVF_SAMPLE);
        // Only runs for IVF samples
        if ((boolObj == null) || !Boolean.valueOf(boolObj.toString())) { return true; }

        String resultsDirectory = (String) workspace.get(CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER);
        File rootDir = new File(resultsDirectory);
        File[] containedFiles = rootDir.listFiles();

        // The FE-file flag decides both which workspace key supplies the couple string and how
        // each couple is parsed below; only a stored Boolean true turns it on.
        Object comboFeFileBasedFlag = workspace.get(CytoWorkspaceKeys.IS_SINGLE_CELL_FE_FILES);
        boolean isFEFileBitFlag = (((comboFeFileBasedFlag != null) && ((Boolean) comboFeFileBasedFlag))) ? true : false;
        String coupleStr = null;
        if (isFEFileBitFlag)
        {
            coupleStr = (String) workspace.get(CytoWorkspaceKeys.IVF_REFERENCE_SAMPLE_CHANNEL_COMBINATION_FOR_FE_FILES);
        }
        else
        {
            coupleStr = (String) workspace.get(CytoWorkspaceKeys.IVF_REFERENCE_SAMPLE_CHANNEL_COMBINATION);
        }
        // The couple string must be present and hold comma-separated "key=value" entries.
        String[] couples = coupleStr.split(",");
        int noOfCouples = couples.length;
        if (noOfCouples == 0) { return true; }
        // Only index 0 of arrayLocations is filled below.
        int noOfArgs = 1 + noOfCouples;
        String[] arrayLocations = new String[noOfArgs];
        int idx = 0;
        // When the folder path lacks "singlecell", the first .shp file found in the folder is
        // used. If none is found the slot stays null, and the put override later writes it as an
        // empty value.
        if (!resultsDirectory.contains("singlecell"))
        {
            for (File containedFile : containedFiles)
            {
                if (containedFile.getName().endsWith(".shp"))
                {
                    arrayLocations[idx++] = containedFile.getAbsolutePath();
                    break;
                }
            }
        }
        else
        {
            arrayLocations[idx++] = resultsDirectory;
        }
        // Keeps the properties in insertion order when stored
        Properties shpLocationsMap = new Properties() {
        	
        private final static long serialVersionUID=7122064236244067870L;
        
        private final LinkedHashMap<Object, Object> keys = new LinkedHashMap<Object, Object>();

        @Override
        public Set<Map.Entry<Object, Object>> entrySet() {
          return keys.entrySet();
        }

        @Override
        public Object put(Object arg0, Object arg1) {
        	// Hashtable rejects null values, so a null is stored as an empty string instead of
        	// throwing.
        	if (arg1==null){
        		arg1="";
        	}
          keys.put(arg0, arg1);
          // super.put keeps the Hashtable contents in step with the ordered copy, so ordinary
          // lookups still see every entry.
          return super.put(arg0, arg1);
        }

   
      };

        FileOutputStream fos = null;
        String propertiesFilePath = resultsDirectory + File.separator
                                    + "SingleCellPropfile.properties";
        try
        {
            fos = new FileOutputStream(propertiesFilePath);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        if (isFEFileBitFlag)
        {
            shpLocationsMap.put("IS_FE_FILES", "true");
            shpLocationsMap.put("MODIFIED_OUTPUT_FOLDER", resultsDirectory);
        }
        else
        {
            shpLocationsMap.put("IS_FE_FILES", "false");
            shpLocationsMap.put("SHP_FILE_LOCATION", arrayLocations[0]);
        }
        if (isFEFileBitFlag)
        {
            for (String couple : couples)
            {
                // FE mode example: "1=ExRefMaster3;abc" stores COUPLE_1=ExRefMaster3;abc and
                // records ExRefMaster3 as an external reference, because its first ;-token starts
                // with "ExRefMaster".
                String[] ss = couple.split("=");
                shpLocationsMap.put("COUPLE_" + ss[0], ss[1]);
                String extRef = ss[1].split(";")[0];
                if (extRef.startsWith("ExRefMaster"))
                {
                    externalReferences.add(extRef);
                }
            }
        }
        else
        {
          
            // combo is the 1-based position of the couple in the string and becomes the last field
            // of each value.
            int combo = 1;
            for (String couple : couples)
            {
                String[] ss = couple.split("=");
                // The first ;-token of the value is split on "_" and must yield at least four
                // parts. Example: "2=S_Ref-SampleFemale_R2_ab/c;x" gives COUPLE_2=Ref;R2;AB_C;1
                // when it is the first couple.
                String[] refNames = ss[1].split(";")[0].split("_");
                String[] split = null;
                if (refNames.length == 4)
                {
                     split = refNames;
                    String ref1 = split[1].replace("-Sample", "").replace("Female", "")
                            .replace("Male", "");
                    String ref2 = split[2];
                    String ref3 = split[3].toUpperCase().replace("/", "_");
                    shpLocationsMap.put("COUPLE_" + ss[0], ref1 + ";" + ref2 + ";" + ref3 + ";"
                                                          + combo);
                }
                else
                {
                     // With five or more parts, the fifth part, with quotes removed, replaces the
                     // first field and is recorded as an external reference.
                     split = refNames;
                    String ref1 = split[1].replace("-Sample", "").replace("Female", "")
                            .replace("Male", "");
                    String ref2 = split[2];
                    String ref3 = split[3].toUpperCase().replace("/", "_");
                    String ref4 = split[4].replace("\"", "");

                    shpLocationsMap.put("COUPLE_" + ss[0], ref4 + ";" + ref2 + ";" + ref3 + ";" + combo);
                    externalReferences.add(ref4);
                }
                combo++;
            }
        }
        try
        {
            String comment = "Single Cell property file";
            // store writes the comment as a header line followed by the entries.
            shpLocationsMap.store(fos, comment);
            if (fos != null)
            {
                fos.close();
            }
        }
        catch (IOException e)
        {
            objLogger.error(new CGHException(1000, e));
        }

       

        String strCmd;
        Properties CMDProp = null;
        
        // Command settings come from the properties file named by the PROCRESS_CONFIG_WORKFLOW
        // setting.
        CMDProp = CGHUtil.loadPropertiesFile(CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW"));
        
       
        final String JAVA_CMD_TEMPLATE = "JAVA";
        final String CLASSPATH_SWITCH_TEMPLATE = "-cp";
        final String SINGLECELL_PLUGIN_CLASS = "com.telvizo.ivf.SingleCellPlugin";
        // Developer mode switches both the Java command and the classpath to their _DEV variants.
        strCmd = CGHUtil.isDeveloperMode() ? CMDProp.getProperty("JAVA_DEV"):CMDProp.getProperty(JAVA_CMD_TEMPLATE);
        // The six slots are filled in order: Java command, 2D option, -cp, classpath, plugin class
        // name and properties file path.
        String[] commandArgs = new String[6];
        int appendCount = 0;
        commandArgs[appendCount++] = strCmd;
       
        commandArgs[appendCount++]= CMDProp.getProperty("JAVA_2D_FUNCTIONALITY_OPTION");
        
        commandArgs[appendCount++] = CLASSPATH_SWITCH_TEMPLATE;
        commandArgs[appendCount++] = CGHUtil.isDeveloperMode() ? CMDProp.getProperty("CLASSPATH_DEV") : CMDProp.getProperty("CLASSPATH");
        commandArgs[appendCount++] = SINGLECELL_PLUGIN_CLASS;
        commandArgs[appendCount++] = propertiesFilePath;

        // main is called directly, so the plugin runs synchronously in this JVM, and the usage
        // counts are raised only after it returns.
        SingleCellPlugin.main(commandArgs);

        // Increase the usage count of the external references used in this run
        setNoOfTimesUsedCountForExReference();

        return true;
    }

    /**
     * The first failure stops the remaining increments and is logged; references already processed
     * keep their raised counts.
     */
    private void setNoOfTimesUsedCountForExReference()
    {
        try
        {
            for (String exRef : externalReferences)
            {
                AbstractPersistenceType.getInstance().increaseNoOfTimesUsedCountForExReference(exRef);
            }
        }
        catch (Exception e)
        {
            objLogger.error(new CGHException(1000, e));
        }
    }
}
