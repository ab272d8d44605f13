/*
 * Writes the per-array parameter attributes gathered during a data-file import to a properties
 * file named after the running workflow. A file is written only when IMPORT_DATA_FILES_FLAG reads
 * "true" in any case and WF_MARRAY_ATTRIBUTE_MAP is non-empty. Each outer key becomes a property
 * whose value joins its inner entries as key,value pairs separated by '|'.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WMicroArrayAtributeWriter extends Worker {
    static Logger objLogger = Logger.getLogger(WMicroArrayAtributeWriter.class
            .getName());

    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            WorkSpace objWorkSpace = WorkSpace.getInstance();
            String experimentId = (String) objWorkSpace.get(CGHWorkspaceKeys.RUNNING_WF_ID);
            String attributFile = SerializationUtil.getBinaryFileName(10, experimentId,
                    "microArrayAttribs");
            // Reuses the binary file path with "attributes" in place of "microArrayAttribs";
            // replaceAll reads its first argument as a regex, and this one has no special
            // characters.
            attributFile = attributFile.replaceAll("microArrayAttribs", "attributes");

            Properties properties = new Properties();
            Object importDataFilesFlag = objWorkSpace.get(CGHWorkspaceKeys.IMPORT_DATA_FILES_FLAG);
            if (importDataFilesFlag != null && importDataFilesFlag.toString().equalsIgnoreCase("true")) {
                objLogger.debug("write array param and attributs: IMPORT_DATA_FILES_FLAG");
                HashMap<String, HashMap<String, String>> paramAttribMap = (HashMap<String, HashMap<String, String>>) objWorkSpace.get(CGHWorkspaceKeys.WF_MARRAY_ATTRIBUTE_MAP);
                if (paramAttribMap != null && paramAttribMap.size() > 0) {
                    objLogger.debug("writing array param and attributs:");
                    Set<String> param = paramAttribMap.keySet();
                    HashMap subParamAttribMap;
                    StringBuilder paramAttributs;
                    Set<String> subMap;
                    for (String p : param) {
                        subParamAttribMap = paramAttribMap.get(p);
                        subMap = subParamAttribMap.keySet();
                        paramAttributs = new StringBuilder();
                        for (String key : subMap) {
                            // Example: an inner map {a=1, b=2} builds "a,1|b,2|", and the trailing
                            // '|' is cut off below; pair order follows the HashMap's iteration.
                            paramAttributs.append(key).append(',').append(subParamAttribMap.get(key)).append('|');
                        }
                        String text = paramAttributs.toString();
                        // An empty inner map gives empty text, so that outer key gets no property.
                        if (text.length() > 0) {
                            properties.put(p, text.substring(0, text.length() - 1));
                        }
                    }
                    fos = new FileOutputStream(attributFile);
                    bos = new BufferedOutputStream(fos);
                    // Reached whenever the map is non-empty, even if every inner map was empty, in
                    // which case the file holds only the header comment and timestamp.
                    properties.store(bos, "Temporary Attribute File");
                }

            }

        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }

        // Returns true whether or not the file was written, including after a caught I/O error.
        return true;
    }
}
