package com.telvizo.cgh.exception;

/**
 * CGH Error Codes. Note that this class is supposed to contain the common error
 * codes and not specific error codes to modules. Try to check if you find an
 * error code suitable, if not then specify a value in the comment for adding to
 * this list later, if not possible define a subclass with extended error codes.
 */
public class CGHErrorCodes {

    // Default Error Code
    public static final int DEFAULT = 1000;

    // Fatal Error
    public static final int FATAL = 9999;

    // / General errors 101 - 199

    public static final int ILLEGAL_ARGUMENT = 101;

    /**
     * Error codes are plain ints, so uniqueness is not enforced; a new constant must not reuse a
     * value already listed in this class.
     */
    public static final int NULL_POINTER = 102;

    // / IO/persistence errors 201 - 299

    public static final int PERSISTENCE_FILE_NOT_FOUND = 201;

    public static final int PERSISTENCE_CLASS_NOT_FOUND = 202;

    public static final int PERSISTENCE_IO = 203;

    public static final int PERSISTENCE_CORRUPT_INPUT = 204;

    public static final int ERROR_WHILE_WRITING_DATA_TO_DISK = 205;

    public static final int ERROR_SAVE_APPLICATION_STATE = 206;

    // / Worker errors 401- 499

    public static final int WORKER_INSTANTIATION = 401;

    public static final int WORKER_IILLEGAL_ACCESS = 402;

    public static final int WORKER_CLASS_NOT_FOUND = 403;

    public static final int SOURCE_FILE_NOT_FOUND = 404;

    public static final int DESIGN_IMPORT_FAILED = 405;

    // ACGHRException 6009 -
    public static final int CHR_COLUMN_NOT_PRESENT_IN_GEML_EXPRESSION = 6009;

    /**
     * Codes in this block are not contiguous; 6013 to 6015, 6024, 6025, 6027 and 6028 are unused
     * here.
     */
    public static final int CHR_COLUMN_NOT_PRESENT_IN_GEML_CGH = 6010;

    public static final int CHR_START_STOP_MISSING = 6011;

    public static final int DESIGN_TYPE_TAG_NOT_FOUND = 6012;

    public static final int UNABLE_TO_OPEN_FILE = 6016;

    public static final int INVALID_GEML_FILE = 6017;
    
    public static final int INVALID_GEML_FILE_AMDID_NOT_FOUND = 6018;
    
    public static final int INVALID_GEML_FILE_DESIGN_TYPE_NOT_FOUND = 6019;

    public static final int IO_ERROR = 6020;

    public static final int FEATURE_NO_MISMATCH = 6021;
    
    public static final int BAR_CODE_NOT_FOUND = 6022;
    
    public static final int FE_COLUMN_HEADERS_NOT_FOUND = 6023;
    
    public static final int INVALID_FE_FILE = 6026;
          
    public static final int BAR_CODE_NOT_FOUND_FOR_SOME = 6029;

    public static final int MANDATORY_COLUMNS_MISSING = 6030;
    
    // MetricEvaluatorException

    public static final int METRIC_DEPENDENCY_EXCEPTION = 10009;

    public static final int DEPENDENT_METRIC_NOT_FOUND = 10010;

    public static final int FE_HEADER_NOT_FOUND = 10011;

    public static final int METRIC_EXCEPTION = 10012;

    // MetricTemplateException

    public static final int METRIC_NOT_DEFINED = 10013;

    // E-Array

    public static final int ERROR_WHILE_CONNECTING_TO_E_ARRAY = 20000;

    public static final int INVALID_ZIP_FILE = 20001;

    /**
     * This value lies outside the E-Array range that starts at 20000, and it sits between codes of
     * that block.
     */
    public static final int EXPERIMENT_RESULT_IMAGE_NOT_FOUND = 50002;

    // Log ratio file sanity check
    public static final int LOGRATIO_PROBEERROR_MISMATCH = 20002;

    // / Model codes

    public static final int UNABLE_TO_WRITE_FILE = 31121;

    // DB

    public static final int SESSION_FACTORY_EXCEPTION = 31364;

    /**
     * The DB codes run consecutively from 31364, so the next DB code would be 31368.
     */
    public static final int RDBMS_CONNECTION_EXCP = 31365;

    public static final int BATCH_UPDATE_EXCP = 31366;

    public static final int GENERIC_JDBC_EXCP = 31367;

}
