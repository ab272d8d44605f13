/*
 * Reads and writes default application settings, stored as rows of name, value and type, through
 * DnaDefaultSettingHome and Hibernate transactions. setValue takes a map whose keys are either
 * strings or integer workspace keys. It turns integer keys into stored names with getKeyName,
 * changes directory paths to forward slashes, and records the key's kind in the type column.
 * getValue reverses this through extractData: string-typed rows come back under their name, and
 * other rows come back under the matching CytoWorkspaceKeys constant, with directory paths turned
 * back to backslashes on Windows. delete removes one row by id inside its own transaction.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaDefaultSetting;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDefaultSettingHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class MySQLDefaultSettingDAO implements CghDAO {
    private static final Logger objLogger = Logger
                    .getLogger(MySQLDefaultSettingDAO.class.getName());

    /* (non-Javadoc)
     * @see com.telvizo.cgh.dal.persistence.CghDAO#delete(java.lang.String)
     */
    public void delete(String id) {

        // get mysql home
        DnaDefaultSettingHome home = new DnaDefaultSettingHome();
        // Begin, find and delete run in the same current session, and any CGHException from them
        // leads to a rollback attempt.
        try {
            // begin transaction
            HibernateUtil.beginTransaction();
            // get the pojo from id
            DnaDefaultSetting setting = home.findByIdInCurrentSession(id);
            // The commit sits inside this branch, so it runs only when a row with this id was
            // found.
            if (setting != null) {
                // if exist, then delete from home
                home.deleteFromCurrentSession(setting);
                // commit transaction
                HibernateUtil.commitTransaction();
            }
        } catch (CGHException e) {
            // log error
            objLogger.error("Delete failed for DnaDefaultSetting: " + id, e);

            // A failing rollback is only logged, so delete reports neither the failed delete nor
            // the failed rollback to its caller.
            try {
                // rollback for error
                HibernateUtil.rollbackTransaction();
            } catch (CGHException e1) {
                // log error
                objLogger.error("Rollback failed for DnaDefaultSetting: " + id, e);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.dal.persistence.CghDAO#getValue(java.lang.String, java.lang.String, java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public Object getValue(String id, String columnName, Object auxParams)
                    throws CGHException {

        // get mysql home
        DnaDefaultSettingHome home = new DnaDefaultSettingHome();
        // Stays null unless a branch below fills it, so callers must handle a null result for
        // missing rows, unknown names or empty results.
        Object data = null;

        // columnName picks the query. "All" (in any case) returns every setting as one map, and
        // "name" returns the settings whose name equals id as a map. Any other value looks up a
        // single row by id and returns its extracted key and value pair.
        if (columnName.equalsIgnoreCase("All")) {
            List<Object[]> data1 = home.getAllObjects();
            Object[] array = null;
            List<DnaDefaultSetting> list = null;

            // if data is returned
            if (data1 != null) {
                // Only the first element of the returned list is read, and its first slot must
                // hold the List of DnaDefaultSetting entities.
                array = data1.get(0);
                if (array != null) {
                    list = (List<DnaDefaultSetting>) array[0];
                    if (list != null) {

                        // for each DnaDefaultSetting, add to data
                        HashMap<Object, Object> settings = new HashMap<Object, Object>(
                                        15);
                        Object[] setting;

                        // Each entity becomes one map entry via extractData. Rows with an
                        // unrecognised name and a non-String type give null and are left out, and
                        // a later row with the same key overwrites an earlier one.
                        for (DnaDefaultSetting t : list) {
                            try {

                                // get data from dna
                                setting = extractData(t);
                                if ((setting != null) && (setting.length > 1)
                                                && (setting[0] != null)) {
                                    settings.put(setting[0], setting[1]);
                                }
                            } catch (Exception e) {
                                // A failure on one row is logged, and the loop moves on to the
                                // next row.
                                objLogger.error(e.getStackTrace());
                            }
                            // data is assigned inside the loop, so when the list is empty the
                            // method returns null instead of an empty map.
                            data = settings;
                        }
                    } else {
                        objLogger.debug("list is null");
                    }
                }
            } else {
                objLogger.error("Object list is null.");
            }

        } else if (columnName.equalsIgnoreCase("name")) {
            // Queries by the name property with id as the value; for example, id "SAF_ARCHIVE_DIR"
            // selects the rows whose name is exactly that string.
            String[] prop = { "name" };
            String[] values = { id };
            List<DnaDefaultSetting> list = new ArrayList<DnaDefaultSetting>();

            // A CGHException from the query is printed and swallowed, which leaves list as the
            // empty ArrayList, so data stays null.
            try {
                // get objects for property by hibernate
                list = (List<DnaDefaultSetting>) home
                                .getObjectsForPropertyInCurrentSession(
                                                DnaDefaultSetting.class, prop, values);

                HashMap<Object, Object> settings = new HashMap<Object, Object>(
                                15);
                Object[] setting;

                // for each DnaDefaultSetting, add to data
                for (DnaDefaultSetting t : list) {
                    try {

                        // get data from dna
                        setting = extractData(t);
                        if ((setting != null) && (setting.length > 1)
                                        && (setting[0] != null)) {
                            settings.put(setting[0], setting[1]);
                        }
                    } catch (Exception e) {
                        objLogger.error(e.getStackTrace());
                    }
                    data = settings;
                }
            } catch (CGHException ex) {
                ex.printStackTrace();
            }

            // list can only be null here if the home returned null, and the method then returns
            // null directly.
            if (list == null) {
                return null;
            }
        } else {

            // get individual pojo
            DnaDefaultSetting t = home.findByIdInCurrentSession(id);
            // Unlike the other branches, this returns the bare two-element pair from extractData,
            // for example {CytoWorkspaceKeys.SAF_ARCHIVE_DIR, "/data/archive"}, or null for an
            // unknown or unnamed row.
            if (t != null) {
                try {
                    data = extractData(t);
                } catch (Exception e) {
                    objLogger.error(e.getStackTrace());
                }
            }
        }

        // return data
        return data;
    }

    /**
     * Paged reads are not supported for settings; this overload always returns null.
     */
    public Object getValue(String id, String columnName, Object auxParams,
                    int row, int length) throws CGHException {
        return null;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.dal.persistence.CghDAO#setValue(java.lang.String, java.lang.String, java.lang.Object, java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setValue(String id, String columnName, Object data,
                    Object auxParams) throws CGHException {
        // assume data is hash map
        HashMap<Object, Object> map = (HashMap<Object, Object>) data;
        DnaDefaultSettingHome home = new DnaDefaultSettingHome();

        // data has to be provided
        if (map == null) {
            // A null map returns before any transaction is opened.
            return;
        }

        // All rows are written in one new transaction that is committed after the loop. A
        // CGHException on any key rolls back every key saved so far and is then rethrown.
        try {

            // begin transaction
            HibernateUtil.beginNewTransaction();

            DnaDefaultSetting setting;
            Object value;
            Iterator<Object> it = map.keySet().iterator();
            String nameOfKey;

            while (it.hasNext()) {
                Object key = it.next();
                // String keys are stored under their toString() text, while Integer keys are
                // translated to their stored name just below.
                nameOfKey = key.toString();
                // if key is an integer, get key name
                if (key instanceof Integer) {
                    nameOfKey = getKeyName((Integer) key);
                    if (nameOfKey == null) {
                        objLogger
                                        .error("User friendly name not found for key: "
                                                        + key
                                                        + ". Key was not saved in database.");
                        // Integer keys without a stored name are logged and skipped rather than
                        // failing the whole save.
                        continue;
                    }
                }
                value = map.get(key);
                // check if key already exists
                setting = home.getSettingWithName(nameOfKey);
                // An existing row with this name is updated in place rather than duplicated.
                // Otherwise a new row gets a generated id and this name.
                if (setting == null) {

                    // construct new DnaDefaultSetting
                    setting = new DnaDefaultSetting();
                    setting.setId(CGHUtil.getUniqueId(setting));
                    setting.setName(nameOfKey);
                }

                // if directory, replace backslash with forward slash before
                // persisting to database
                if ((value != null)
                                && (nameOfKey.equals("TIFF_IMAGE_INPUT_DIR")
                                                || nameOfKey.equals("SAF_FILE_INPUT_DIR")
                                                || nameOfKey.equals("SAF_ARCHIVE_DIR")
                                                || nameOfKey.equals("AUTOMATED_WORKFLOW_OUTPUT_DIR")
                                                || nameOfKey.equals("TIFF_IMAGE_ARCHIVE_DIR"))) {
                    // Directory values are stored with forward slashes, so C:\data\in becomes
                    // C:/data/in. extractData turns them back into backslashes when they are read
                    // on Windows.
                    value = value.toString().replace('\\', '/');
                }
                // set value
                setting.setValue(value == null ? "" : value.toString());

                // set type
                // if a key is a string, set type as string
                // else type is integer
                if (key instanceof Integer) {
                    // The type column decides how extractData keys the row on read. "String" rows
                    // come back under their name and "Integer" rows under the CytoWorkspaceKeys
                    // constant, so a key keeps its Java type across a save and load.
                    setting.setType("Integer");
                } else {
                    setting.setType("String");
                }

                // save in home
                home.saveInCurrentSession(setting);
            }

            // commit transaction
            HibernateUtil.commitNewTransaction();

        } catch (CGHException ex) {
            // rollback for error
            HibernateUtil.rollbackTransaction();
            // log error
            objLogger.error("SetValue failed for DnaDefaultSetting: ", ex);
            throw ex;
        }
    }

    /**
     * Construct data based on input DnaDefaultSetting.
     */

    private Object[] extractData(DnaDefaultSetting t) {

        // Returns {key, value} for one row, or null when the row or its name is null.
        if ((t == null) || (t.getName() == null)) {
            return null;
        }

        // data to be returned
        // is entity field and value as an object array
        Object[] pair = new Object[2];
        // The stored value is taken as it is; only the key and, for directory names on Windows,
        // the slashes differ from branch to branch.
        pair[1] = t.getValue();
        // String-typed rows skip the name mapping, so their directory values are not converted
        // back to backslashes.
        if ("String".equals(t.getType())) {
            pair[0] = t.getName();
            return pair;
        }
        // The names in the branches below must match the names in getKeyName, so that integer keys
        // saved by setValue can be read back.
        boolean isWindows = Util.isWin32;
        if (t.getName().equals("TIFF_IMAGE_INPUT_DIR")) {
            pair[0] = CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR;
            if (isWindows) {
                // For example, a stored "C:/data/in" becomes "C:\data\in" on Windows and stays
                // unchanged elsewhere.
                pair[1] = pair[1].toString().replace('/', '\\');
            }

        } else if (t.getName().equals("SAF_FILE_INPUT_DIR")) {
            pair[0] = CytoWorkspaceKeys.SAF_FILE_INPUT_DIR;
            if (isWindows) {
                pair[1] = pair[1].toString().replace('/', '\\');
            }

        } else if (t.getName().equals("SAF_ARCHIVE_DIR")) {
            pair[0] = CytoWorkspaceKeys.SAF_ARCHIVE_DIR;
            if (isWindows) {
                pair[1] = pair[1].toString().replace('/', '\\');
            }

        } else if (t.getName()
                        .equals("AUTOMATED_WORKFLOW_OUTPUT_DIR")) {
            pair[0] = CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR;

            if (isWindows) {
                pair[1] = pair[1].toString().replace('/', '\\');
            }

        } else if (t.getName().equals("NUMBER_OF_ATTEMPTS_PER_IMAGE")) {
            pair[0] = CytoWorkspaceKeys.NUMBER_OF_ATTEMPTS_PER_IMAGE;
        } else if (t.getName().equals("DO_NOT_ARCHIVE_TIFF_IMAGES")) {
            pair[0] = CytoWorkspaceKeys.DO_NOT_ARCHIVE_TIFF_IMAGES;
        } else if (t.getName().equals("ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR")) {
            pair[0] = CytoWorkspaceKeys.ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR;
        } else if (t.getName().equals("ARCHIVE_TIFF_TO_DIFFERENT_DIR")) {
            pair[0] = CytoWorkspaceKeys.ARCHIVE_TIFF_TO_DIFFERENT_DIR;
        } else if (t.getName().equals("TIFF_IMAGE_ARCHIVE_DIR")) {
            pair[0] = CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR;
            if (isWindows) {
                pair[1] = pair[1].toString().replace('/', '\\');
            }

        } else if (t.getName().equals("DEFAULT_GENOME_BUILD")) {
            pair[0] = CytoWorkspaceKeys.DEFAULT_GENOME_BUILD;

        } else if (t.getName().equals(
                        "ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT")) {
            pair[0] = CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT;

        } else if (t.getName().equals(
                        "ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE")) {
            pair[0] = CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE;

        } else if (t.getName()
                        .equals("SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME")) {
            pair[0] = CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME;

        } else if (t.getName()
                        .equals("SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS")) {
            pair[0] = CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS;

        } else if (t.getName()
                        .equals("SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS")) {
            pair[0] = CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS;

        } else if (t.getName().equals(
                        "DEFAULT_AUTOMATED_WORKFLOW")) {
            pair[0] = CytoWorkspaceKeys.DEFAULT_AUTOMATED_WORKFLOW;

        } else if (t.getName().equals(
                        "DEFAULT_SNP_AUTOMATED_WORKFLOW")) {
            pair[0] = CytoWorkspaceKeys.DEFAULT_SNP_AUTOMATED_WORKFLOW;

        } else if (t.getName().equals(
                        "AUTO_SAF_IMPORT_FORMAT_TEMPLATE")) {
            pair[0] = CytoWorkspaceKeys.AUTO_SAF_IMPORT_FORMAT_TEMPLATE;

        } else if (t.getName().equals("IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED")) {
            pair[0] = CytoWorkspaceKeys.IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED;

        } else {
            // A non-String row whose name is not listed here gives null, which both map-building
            // branches of getValue leave out of the result.
            pair = null;
        }
        return pair;
    }

    /**
     * Reverses extractData's name mapping: returns the stored name for an integer workspace key,
     * or null for a null or unknown key, and setValue then skips that key.
     */
    private String getKeyName(Integer key) {
        if (key == null) {
            return null;
        }
        // The tests run in order, and the first matching constant wins.
        if (key.intValue() == CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR) {
            return "TIFF_IMAGE_INPUT_DIR";
        }
        if (key.intValue() == CytoWorkspaceKeys.SAF_FILE_INPUT_DIR) {
            return "SAF_FILE_INPUT_DIR";
        }
        if (key.intValue() == CytoWorkspaceKeys.SAF_ARCHIVE_DIR) {
            return "SAF_ARCHIVE_DIR";
        }
        if (key.intValue() == CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR) {
            return "AUTOMATED_WORKFLOW_OUTPUT_DIR";
        }
        if (key.intValue() == CytoWorkspaceKeys.NUMBER_OF_ATTEMPTS_PER_IMAGE) {
            return "NUMBER_OF_ATTEMPTS_PER_IMAGE";
        }
        if (key.intValue() == CytoWorkspaceKeys.DO_NOT_ARCHIVE_TIFF_IMAGES) {
            return "DO_NOT_ARCHIVE_TIFF_IMAGES";
        }
        if (key.intValue() == CytoWorkspaceKeys.ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR) {
            return "ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR";
        }
        if (key.intValue() == CytoWorkspaceKeys.ARCHIVE_TIFF_TO_DIFFERENT_DIR) {
            return "ARCHIVE_TIFF_TO_DIFFERENT_DIR";
        }
        if (key.intValue() == CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR) {
            return "TIFF_IMAGE_ARCHIVE_DIR";
        }
        if (key.intValue() == CytoWorkspaceKeys.DEFAULT_GENOME_BUILD) {
            return "DEFAULT_GENOME_BUILD";
        }
        if (key.intValue() == CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT) {
            return "ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT";
        }
        if (key.intValue() == CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE) {
            return "ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE";
        }
        if (key.intValue() == CytoWorkspaceKeys.IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED) {
            return "IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED";
        }
        if (key.intValue() == CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME) {
            return "SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME";
        }
        if (key.intValue() == CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS) {
            return "SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS";
        }
        if (key.intValue() == CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS) {
            return "SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS";
        }

        if (key.intValue() == CytoWorkspaceKeys.DEFAULT_AUTOMATED_WORKFLOW) {
            return "DEFAULT_AUTOMATED_WORKFLOW";
        }
        if (key.intValue() == CytoWorkspaceKeys.DEFAULT_SNP_AUTOMATED_WORKFLOW) {
            return "DEFAULT_SNP_AUTOMATED_WORKFLOW";
        }
        if (key.intValue() == CytoWorkspaceKeys.AUTO_SAF_IMPORT_FORMAT_TEMPLATE) {
            return "AUTO_SAF_IMPORT_FORMAT_TEMPLATE";
        }

        return null;
    }
}
