/*
 * Shared string constants for the single-cell workflow: keys and prefixes, the four channel
 * combination names matched against parsed parameters, the ';' separator for a couple's parameter
 * string, file and folder name fragments, and relative configuration file paths.
 */
package com.telvizo.ivf;

import java.io.File;

public class SingleCellConstants {

    public static final String SHP_FILE_LOCATION = "SHP_FILE_LOCATION";
    /**
     * Prefix of a couple key; SingleCellWorkflow removes it to form the display name, so
     * "COUPLE_A1" shows as "A1".
     */
    public static final String COUPLE = "COUPLE_";

    // Possible channel gain combinations
    public static final String RED_RED = "RED_RED";
    public static final String RED_GREEN = "RED_GREEN";
    public static final String GREEN_GREEN = "GREEN_GREEN";
    public static final String GREEN_RED = "GREEN_RED";

    /**
     * Checked with contains rather than startsWith, so it matches anywhere in the reference token.
     */
    public static final String EXTERNAL_REF_ID_STARTS_WITH = "ExRefMaster";
    public static final String FE_FILE_FIRST_COLUMN_VALUE = "DATA";
    public static final String SINGLE_CELL_OUTPUT_FILE_NAME = "SingleCellOutput";
    public static final String SINGLE_CELL_MODIFIED_FOLDER_NAME = "_Modified_Files";
    public static final String SINGLE_CELL_DUMMY_FILE_NAME = "_SingleCell_";
    public static final String SINGLE_CELL_LOG_RATIO_IMBALANCE_TEMP_FILE_NAME = "LOG_RATIO_IMBALANCE";
    public static final String SINGLE_CELL_PARAMETER_SEPARATOR = ";";
    public static final String IS_FE_FILES = "IS_FE_FILES";
    public static final String MODIFIED_OUTPUT_FOLDER = "MODIFIED_OUTPUT_FOLDER";
    public static final String DBCONFIG_PATH_FOR_BUILD = File.separator + "config" + File.separator + "earray" + File.separator + "DBConfig.properties";
    public static final String DBCONFIG_PATH_FOR_DEV = File.separator + ".." + File.separator + "Cyto" + File.separator + "config" + File.separator + "earray" + File.separator + "DBConfig.properties";

}
