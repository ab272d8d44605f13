/*
 * Persists workflow status as Java-serialized files at paths from
 * SerializationUtil.getBinaryFileName(10, key, ...). The fields Workflow, DNAx_WORKFLOW, step,
 * state and generalInfo, matched without case, each get their own file. Every other field is an
 * entry in a HashMap kept in the key's generalInfo file. getValue and setValue both use
 * partOfGeneralInfo to choose the file, and for map entries they read or rewrite the whole map.
 * The getAll*Workflows queries take each name from getFileNamesFromDir(10) as a key, read its
 * state and filter on the integer value.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Workflow related persistence to serialized files.
 */
public class SerializedWorkflowStatusDAO extends WorkflowStatusDAO {

    private static final Logger logger = Logger.getLogger(SerializedWorkflowStatusDAO.class.getName());

    public SerializedWorkflowStatusDAO() {
    }

    public Object getValue(String key, String field, Object properties) throws CGHException {
        Object returnedObject = null;
        // This decision fixes which file is opened: the field's own file, or the shared
        // generalInfo file.
        boolean partOfGeneralInfo = partOfGeneralInfo(field);

        String fileName;

        if (!partOfGeneralInfo)
            fileName = SerializationUtil.getBinaryFileName(10, key, field);
        else
            fileName = SerializationUtil.getBinaryFileName(10, key, "generalInfo");
        File file = new File(fileName);

        try {
            // A missing file yields null, both for fields with their own file and for map entries.
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(fileName);
                ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(fis));
                if (!partOfGeneralInfo) {
                    returnedObject = ois.readObject();
                } else {
                    // The generalInfo file must hold a HashMap. Any other type throws
                    // ClassCastException, which the generic catch below turns into CGHException
                    // 1000. A field absent from the map gives null.
                    HashMap hmWorkflowGenInfo = (HashMap) ois.readObject();
                    if (hmWorkflowGenInfo != null) {
                        returnedObject = hmWorkflowGenInfo.get(field);
                    }
                }
                ois.close();
            }
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } catch (ClassNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(202, e);
        } catch (Exception e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(1000, e);
        }

        return returnedObject;
    }

    public Object getValue(String key, String field, Object properties, int start, int size)
            throws CGHException {
        // Paged reads are not supported; this always returns null.
        return null;
    }

    private boolean partOfGeneralInfo(String param) {
        // Only exact, case-insensitive matches of these five names get dedicated files; "steps",
        // for example, is not "step" and goes into the map. A null param throws
        // NullPointerException before any file is touched.
        if (param.equalsIgnoreCase("Workflow") || param.equalsIgnoreCase("DNAx_WORKFLOW")
                || param.equalsIgnoreCase("step") || param.equalsIgnoreCase("state")
                || param.equalsIgnoreCase("generalInfo"))
            return false;
        return true;
    }

    public void setValue(String key, String field, Object newValue, Object properties)
            throws CGHException {
        boolean partOfGeneralInfo = partOfGeneralInfo(field);

        String fileName;

        if (!partOfGeneralInfo)
            fileName = SerializationUtil.getBinaryFileName(10, key, field);
        else
            fileName = SerializationUtil.getBinaryFileName(10, key, "generalInfo");
        // create the parent directory if it does not exist

        File file = new File(fileName.substring(0, fileName.lastIndexOf('/')));
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            Object observedObject = null;

            if (partOfGeneralInfo) {
                // Read-modify-write: reloads the current map through the dedicated field
                // generalInfo, adds or replaces the entry and writes the whole map back.
                HashMap hmWorkflowGenInfo = (HashMap) getValue(key, "generalInfo", properties);

                // A generalInfo map must already exist, written earlier with setValue(key,
                // "generalInfo", map). Without it this throws IOException, reported as
                // CGHException 203, and nothing is written.
                if (hmWorkflowGenInfo == null)
                    throw new IOException();

                hmWorkflowGenInfo.put(field, newValue);
                observedObject = hmWorkflowGenInfo;
            } else
                observedObject = newValue;
            // Overwrites the target file; for map fields, that is the generalInfo file holding the
            // merged map.
            FileOutputStream fos = new FileOutputStream(fileName);
            ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(observedObject);
            oos.close();
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010,
                    "IOException occured while opening file " + fileName));
            throw new CGHException(203, e);
        }
    }

    // Appends the given text (String, String[] or ArrayList) to the stored console text
    private ArrayList addConsoleText(String key, String field, Object newConsoleText,
            Object properties) throws CGHException {
        ArrayList consoleText;
        // Starts from the list stored under the field, or from an empty list when none exists. A
        // stored value that is not an ArrayList fails this cast.
        consoleText = (ArrayList) getValue(key, field, properties);
        if (consoleText == null) {
            consoleText = new ArrayList();
        }
        if (newConsoleText instanceof String) {
            consoleText.add(newConsoleText);
        } else if (newConsoleText instanceof String[]) {
            String[] text = (String[]) newConsoleText;
            for (int i = 0; i < text.length; i++) {
                consoleText.add(text[i]);
            }
        } else if (newConsoleText instanceof ArrayList) {
            consoleText.addAll((ArrayList) newConsoleText);
        }
        // The combined list is only returned, not saved; a caller must pass it to setValue to keep
        // it.
        return consoleText;
    }

    public void delete(String subClassZeroID) {
        // Runs once, dropping only the file name, so the directory containing the key's NONE file
        // is handed to deleteDir.
        String fileName = SerializationUtil.getBinaryFileName(10, subClassZeroID, "NONE");
        for (int i = 0; i < 1; i++) {
            fileName = fileName.substring(0, fileName.lastIndexOf('/'));
        }
        SerializationUtil.deleteDir(new File(fileName));
    }

    public ArrayList<String> getAllCompletedWorkflows() {
        ArrayList<String> arlReturnVal = new ArrayList<String>();

        // Each name returned here is used as a workflow key; a null or empty result yields an
        // empty list.
        String[] keyList = SerializationUtil.getFileNamesFromDir(10);
        if (keyList != null && keyList.length > 0) {
            for (int i = 0; i < keyList.length; i++) {
                Integer iState;
                try {
                    // Errors reading one key's state are logged and that key is skipped, so the
                    // scan continues. A stored state that is not an Integer fails this cast with a
                    // ClassCastException, which is not caught here.
                    iState = (Integer) this.getValue(keyList[i], "state", null);
                    if (iState != null) {
                        // Keeps keys whose stored state equals 3; keys without a state file give
                        // null and are left out.
                        if (3 == iState.intValue()) {
                            arlReturnVal.add((String) keyList[i]);
                        }
                    }
                } catch (CGHException cghe) {
                    logger.error("Error occured while reading state:", cghe);
                }
            }
        }

        return arlReturnVal;
    }

    public ArrayList<String> getAllFailedWorkflows() {
        ArrayList<String> arlReturnVal = new ArrayList<String>();

        String[] keyList = SerializationUtil.getFileNamesFromDir(10);
        if (keyList != null && keyList.length > 0) {
            for (int i = 0; i < keyList.length; i++) {
                Integer iState;
                try {
                    iState = (Integer) this.getValue(keyList[i], "state", null);
                    if (iState != null) {
                        // Keeps keys whose state is 5 or 6, skipping unreadable or missing states
                        // the same way as above.
                        if ((5 == iState.intValue())
                                || (6 == iState.intValue())) {
                            arlReturnVal.add((String) keyList[i]);
                        }
                    }
                } catch (CGHException cghe) {
                    logger.error("Error occured while reading state:", cghe);
                }
            }
        }

        return arlReturnVal;
    }

    public ArrayList<String> getAllWorkflowsOfState(int state) {
        ArrayList<String> arlReturnVal = new ArrayList<String>();

        String[] keyList = SerializationUtil.getFileNamesFromDir(10);
        if (keyList != null && keyList.length > 0) {
            for (int i = 0; i < keyList.length; i++) {
                Integer iState;
                try {
                    iState = (Integer) this.getValue(keyList[i], "state", null);
                    if (iState != null) {
                        // Compares against the caller's state, so getAllWorkflowsOfState(3)
                        // returns the same keys as getAllCompletedWorkflows.
                        if (state == iState.intValue()) {
                            arlReturnVal.add((String) keyList[i]);
                        }
                    }
                } catch (CGHException cghe) {
                    logger.error("Error occured while reading state:", cghe);
                }
            }
        }

        return arlReturnVal;
    }

}
