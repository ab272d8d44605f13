package com.telvizo.cgh.application.framework;

public class ClassInformation implements ICGHNodeType {

    /**
     * Returns the class name for the type passed in, or an empty string for
     * unknown types.
     */
    public static String getClassName(int dataType) {
        // Unknown types keep the empty string, so callers must check for it before loading a
        // class.
        String className = "";

        switch (dataType) {
            // probe group node types
            case 54:
            case 62:
            case 63:
                className = "com.telvizo.earray.probegroup.ProbeGroupDAO";
                break;
            // array design node types
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
                // As the last case this needs no break; a case added after it would fall through
                // and overwrite the name.
                className = "com.telvizo.earray.array.ArrayDesignDAO";
        }
        return className;
    }
}
