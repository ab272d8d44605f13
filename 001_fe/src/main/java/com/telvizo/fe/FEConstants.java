/*
 * Shared constants for the FE screens: tree labels and node type codes, WorkSpace keys, date range
 * labels, a date pattern, page keys and display limits. As interface fields they are implicitly
 * public static final.
 */
package com.telvizo.fe;

/**
 * This class includes general constants variables
 *
 *
 */
public interface FEConstants {

    /** TreeNodeName */
    String FE_PROTOCOLS = "FE Protocols";
    String SEL_PATH = "selPaths";
    String PROTOCOL_NAME = "Protocol Name";

    String STEP_NAME = "Step Name";
    String BLANK_SPACE = "     ";
    String NO_BLANK_SPACE = "";
    String PROTOCOL_PROPERTIES = "Protocol Properties";

    String PROTOCOL_STEPS = "Protocol Steps";

    String FE_DATA = "FE Data";


    //FE Protocols Tree Node constants

    int FE_SELECTED_NAVIGATOR = 3000;
    /**
     * FEPaneManager reads this key, the FE data key 3200 and the selected navigator key 3000 from
     * the WorkSpace.
     */
    int FE_PROTOCOLS_SELECTED_NODE_ID = 3100;

    int FE_PROTOCOLS_NODE_TYPE_ROOT = 3111;

    int FE_PROTOCOLS_NODE_TYPE_CHILD = 3112;

    //FE Data Tree Node Constants


    int FE_DATA_SELECTED_NODE_ID = 3200;

    int FE_DATA_NODE_TYPE_ROOT = 3211;

    int FE_DATA_NODE_TYPE_CHILD = 3212;

    int FE_DATA_NODE_TYPE_EXTRACTION_BY_BARCODE_SUB_CHILD = 3213;

    int FE_DATA_NODE_TYPE_EXTRACTION_BY_DATE_SUB_CHILD = 3214;


    String EXTRACTION_BY_BARCODE="Extraction by barcode";

    String EXTRACTION_BY_DATE="Extraction by date";

    //FE Data tree node name constants

    String FE_DATE="FE Data";
    /**
     * FEDataTab matches these labels case-insensitively, and treats any other data node id as a
     * barcode.
     */
    String TODAY="Today";
    String LAST_7_DAYS="Last 7 Days";
    String LAST_30_DAYS="Last 30 Days";

    String DATE_FORMAT="yyyy-MM-dd";
    String NO_RECORDS="No Records Found";


    //FESearch Page Constants
    String FE_SEARCH_PAGE="FESearchPage";
    String USER="user";
    String BARCODE="barcode";

    //Table model constants

    int TOTAL_MOST_RECENT_BARCODES_TO_BE_DISPLAYED=10;

    int TOTAL_DATA_TO_BE_DISPLAYED_FOR_SELECTED_BARCODES=10;




}
