/*
 * Holds shared string and byte constants: file extensions, a prefix, header keys, node and
 * property names, a configuration path and four one-bit masks.
 */
package com.telvizo.chip.common;

public class ChIPConstants {
    public static final String AXON_AMDID_PREFIX = "Axon_";
    public static final String AXON_ARRAY_EXTENSION = ".gpr";
    public static final String AXON_ARRAY_TYPE = "axon";
    public static final String AXON_DESIGN_EXTENSION = ".gal";
    public static final String AXON_DESIGN_HEADER_ARRAYNAME = "ArrayName";
    public static final String AXON_DESIGN_HEADER_DESIGNID = "DesignID";
    /**
     * BLANK_MASK, POS_MASK, COMMON_MASK and DATA_MASK are 1, 2, 4 and 8, each its own bit, so they
     * combine with OR in one byte; for example 1|8 gives 9.
     */
    public static final byte BLANK_MASK = 1;
    public static final byte COMMON_MASK = 4;
    public static final String CONTROL_PROBES = "ControlProbes";
    public static final byte DATA_MASK = 8;
    public static final String GENOME_BUILD_NODE = "genome_build";
    public static final byte POS_MASK = 2;
    public static final String VALID_CHROMOSOME_TAG = "ValidChromosomes";
    public static final String VALID_DESIGN_CHROMOSOME_FILE = "config/DesignImporter.properties";
}
