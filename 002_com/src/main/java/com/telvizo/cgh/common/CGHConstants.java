package com.telvizo.cgh.common;

import java.awt.Color;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Constants shared across the application: file names, colours, report options and names of
 * tabs and attributes.
 */
public class CGHConstants {

	/**
	 * Name of the data configuration file in the CGH data directory. Not final: the importers
	 * and the database cache switch it to another file (e.g. "DBDataconfig.xml") for a while.
	 */
	public static String CGH_DATACONFIG_FILENAME = "dataconfig.xml";

	/**
	 * Platform dependent: "\" on Windows, "/" elsewhere.
	 */
	public static final String FILE_SEPERATOR = File.separator;

	/** Name of the automation log file, written as OUTPUT_FILE + "_" + id + ".txt". */
	public static final String OUTPUT_FILE = "automation_out";

	/** Track attribute holding the name of the BED file a track was imported from. */
	public static final String BED_FILE_NAME = "BED_FILE_NAME";

	/** Sample info attributes copied onto a new microarray when it is imported. */
	public static final String[] DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY = { "Author", "ExtractionName" };

	/** Default minimum mean difference for the aberration algorithms. */
	public static final float MIN_MEAN_DIFF = 0.0f;

	/** Interval report options of a workflow. */
	public final static Integer DONOT_RUN_INTERVAL_REPORT = 0;
	/**
	 * The codes are 0, 1, 3 and 6, so they are not a dense range and cannot index an array. They
	 * are boxed Integers: compare them with equals or intValue.
	 */
	public final static Integer RUN_ONLY_TEXT_INTERVAL_REPORT = 1;
	public final static Integer RUN_BOTH_INTERVAL_REPORT = 3;
	public final static Integer RUN_BOTH_ABER_PROBE_CYTO_REPORT = 6;

	/** Names of the table tabs of the multi sample triage view. */
	public static final String TRIAGE_CGH_PROBES = "CGH Probes";
	public static final String TRIAGE_SNP_PROBES = "SNP Probes";
	public static final String TRIAGE_LOOP_DESIGN = "Loop Design";

	/** Ploidy types and the columns of the ploidy score report. */
	public static final String[] PLOIDY_SCORES_LIST = { "Haploidy", "Hypoploidy", "Masked Hypoploidy", "Hyperploidy",
			"Undetermined Ploidy" };
	public static final String[] PLOIDY_TABLE_COLUMNS = { "Ploidy Type", "Score", "Range Low", "Range High",
			"Absolute Score" };

	/** Z-score types for the methylation view. */
	public static final String[] ZSCORE_TYPES = { "ZScore Combined", "ZScore Left Gaussian", "ZScore Right Gaussian" };

	/**
	 * DecimalFormat uses the size of the last group throughout, so 1234567 gives "1,234,567".
	 * Locale.US keeps the comma whatever the default locale is.
	 */
	public static final DecimalFormat INTEGER_FORMATER = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));

	/** Capacities of the index of an FE file (rows, tab columns) and the growth of its columns. */
	public static final int INITIAL_CAPACITY_OF_ROWS_IN_FE = 100000;
	public static final int INITIAL_CAPACITY_OF_COLUMNS_IN_FE = 150;
	/**
	 * Each time the columns fill up they grow by 50, e.g. from 150 to 200.
	 */
	public static final int COLUMN_CAPACITY_INCREAMENT = 50;

	/** Aberration colours (RGB). */
	public static final int AMPLIFICATION_RENDERING_COLOR = 0x0000FF;
	public static final int DELETION_RENDERING_COLOR = 0xFF0000;

	/** Background colours of aberration cells. */
	public static final Color CELL_AMP = new Color(0, 0, 255);
	public static final Color CELL_DEL = new Color(255, 0, 0);
	public static final Color CELL_GAIN = new Color(102, 102, 255);
	public static final Color CELL_LOSS = new Color(255, 102, 102);
	public static final Color CELL_LOH = new Color(0, 102, 102);

	/** Row colours of intervals added or edited by the user. */
	public static final Color COLOR_ADDED_INTERVAL = new Color(204, 255, 204);
	public static final Color COLOR_EDITED_INTERVAL = new Color(255, 255, 204);

	/** Default moving average colours of male and female samples. */
	public static final Color MALE_MOV_AVG_COLOR = new Color(100, 149, 237);
	public static final Color FEMALE_MOV_AVG_COLOR = new Color(255, 105, 180);

	public static final Color PANEL_BACKGROUND_COLOR = Color.WHITE;
	public static final Color HEADER_COLOR = new Color(184, 207, 229);
}
