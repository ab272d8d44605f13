package com.telvizo.earray.common.util;

import java.io.File;

/**
 * Constants shared by the eArray platform code.
 */
public class CommonConstants {

    /** Folder (relative to the working directory) of the eArray configuration files, such as DBConfig.properties. */
    public static final String EARRAY_CONFIG_DIRECTORY = "config" + File.separator + "earray" + File.separator;

    /** Names of the rows of the dbschema table. */
    public enum DBSCHEMA {
        /**
         * The constant's name must match the name column of the dbschema row exactly.
         */
        COMMON_STORAGE_DIR
    }

    /** Who imported a GEML design into the GEML master table; the value is the stored code. */
    public enum GEMLIMPORTEDBYENUM {
        /**
         * 2 is the number that gets stored. Changing it breaks rows already stored with the old
         * code.
         */
        CGH(2);

        private final int value;

        private GEMLIMPORTEDBYENUM(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
