/*
 * Gathers numeric error codes as constant ints, with no methods or state; comments split them into
 * bands such as 1xx core, 2xx persistence, 4xx worker, 60xx importer, 100xx metric, 2000x and
 * 313xx Hibernate codes.
 */
package com.telvizo.cgh.exception;

/**
 * Every field is a public static final int set from a literal, so Java compiles each use into the
 * caller as the number itself; changing a value means recompiling every class that reads it.
 */
public class CGHErrorCodes {

	// The Default Error
	public final static int DEFAULT = 1000;
	// Fatal error
	public final static int FATAL = 9999;

	// Core errors
	public final static int ILLEGAL_ARGUMENT = 101;
	public final static int NULL_POINTER = 102;

	//Persistence layer error codes
	public final static int PERSISTENCE_FILE_NOT_FOUND = 201;
	public final static int PERSISTENCE_CLASS_NOT_FOUND = 202;
	public final static int PERSISTENCE_IO = 203;
	public final static int PERSISTENCE_CORRUPT_INPUT = 204;
	public final static int ERROR_WHILE_WRITING_DATA_TO_DISK = 205;
	public final static int ERROR_SAVE_APPLICATION_STATE = 206;

	// Thread Worker layer error codes
	public final static int WORKER_INSTANTIATION = 401;
	public final static int WORKER_IILLEGAL_ACCESS = 402;
	public final static int WORKER_CLASS_NOT_FOUND = 403;

  // Miscellaneous
  public final static int SOURCE_FILE_NOT_FOUND = 404;
  /**
   * These two continue the 4xx band straight after the worker codes 401 to 403.
   */
  public final static int DESIGN_IMPORT_FAILED = 405;

	// Importer errors
	public final static int CHR_COLUMN_NOT_PRESENT_IN_GEML_EXPRESSION = 6009;
	public final static int CHR_COLUMN_NOT_PRESENT_IN_GEML_CGH = 6010;
	public final static int CHR_START_STOP_MISSING = 6011;
	public final static int DESIGN_TYPE_TAG_NOT_FOUND = 6012;
	public final static int UNABLE_TO_OPEN_FILE = 6016;
	public final static int INVALID_GEML_FILE = 6017;

	public final static int INVALID_GEML_FILE_AMDID_NOT_FOUND = 6018;
	public final static int INVALID_GEML_FILE_DESIGN_TYPE_NOT_FOUND = 6019;
	public final static int IO_ERROR = 6020;
	public final static int FEATURE_NO_MISMATCH = 6021;
	public final static int BAR_CODE_NOT_FOUND = 6022;
	public final static int FE_COLUMN_HEADERS_NOT_FOUND = 6023;
	public final static int INVALID_FE_FILE = 6026;
	public final static int BAR_CODE_NOT_FOUND_FOR_SOME = 6029;
	public final static int MANDATORY_COLUMNS_MISSING = 6030;

	/**
	 * Metric codes use a 10009 to 10013 run, separate from the 60xx importer values above.
	 */
	public final static int METRIC_DEPENDENCY_EXCEPTION = 10009;
	public final static int DEPENDENT_METRIC_NOT_FOUND = 10010;
    public final static int FE_HEADER_NOT_FOUND= 10011;
    public final static int METRIC_EXCEPTION = 10012;
    public final static int METRIC_NOT_DEFINED = 10013;


	// E-Array Connect errors
	public final static int ERREO_WHILE_CONNECTING_TO_E_ARRAY = 20000;
	public final static int INVALID_ZIP_FILE = 20001;
	/**
	 * Its value, 50002, lies outside the 20000 to 20002 run of the other codes under this heading.
	 */
	public final static int EXPERIMENT_RESULT_IMAGE_NOT_FOUND = 50002;
	public final static int LOGRATIO_PROBEERROR_MISMATCH = 20002;

  // SaveState errors
  public final static int UNABLE_TO_WRITE_FILE = 31121;

	// Hibernate errors
	public final static int SESSION_FACTORY_EXCEPTION = 31364;
	/**
	 * The Hibernate codes take the consecutive values 31364 to 31367.
	 */
	public final static int RDBMS_CONNECTION_EXCP = 31365;
	public final static int BATCH_UPDATE_EXCP = 31366;
	public final static int GENERIC_JDBC_EXCP = 31367;

}
