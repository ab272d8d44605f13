/*
 * Collects the shared constants of the multi-sample triage code: display and menu labels,
 * separators, integer codes, colors, positions in interval row arrays, and table column headers.
 * MSTTableSorter compares column headers against the header strings here, ignoring case, to choose
 * a comparator for each column. Most fields are final. ROW_HEIGHT, the BED field names and the
 * view names are not final, so any code can reassign them for every reader.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

import java.awt.Color;

public class MSTConstants {

    /**
     * This is the only int here that is not final, so one assignment anywhere changes the row
     * height every later reader sees.
     */
    public static int ROW_HEIGHT = 60;

    /**
     * String.split takes a regular expression and $ is special in one, so splitting on this
     * separator needs Pattern.quote or similar escaping.
     */
    public static final String GENE_NAME_SEPARATOR = "$$$$";
    public static final String FORWARD_STRAND = "Forward Strand";
    public static final String REVERSE_STRAND = "Reverse Strand";
    public static final String STRAND_LINE = "Strand Line";
    public static final String ANNOTATION = "Annotation";
    public static final String ANNOTATION_TEXT = "Annotation Text";
    /**
     * The pipe is also a regular-expression metacharacter, so the same escaping applies when
     * passing it to String.split.
     */
    public static final String PIPE_SEPARATOR = "|";
    public static final String SEMI_COLON = ";";
    public static final String SQUARE_BRACE_OPEN = "[";
    public static final String SQUARE_BRACE_CLOSE = "]";
    public static final String COMMA_SEPARATOR_STRING = ",";
    public static final String EMPTY_STRING = "";
    public static final String COLON_SEPARATOR_STRING = ":";
    public static final String COLON_WITH_SPACES = " : ";
    public static final String DASH_WITH_NO_SPACES = "-";


    /*
        used to coerce data values to integers
     */
    public static final int INTEGER = 0;
    /*
       used to coerce data values to doubles
    */
    public static final int DOUBLE = 1;
    /*
       used to coerce data values to strings
    */
    public static final int STRING = 2;
    /**
     * Key used to encode the track preference when using a plot
     **/
    public final static int FREQUENCY_PLOT_TRACK = 1;
    /**
     * Key used to encode the track preference when using a heatmap plot
     **/
    public static final int HEATMAP_TRACK = 2;
    /**
     * Key used to encode the track preference when using a normal, or default track
     **/
    public static final int NORMAL_TRACK = 3;
    /**
     * Key used to encode the track preference for vertical squish
     **/
    public static final int SQUISH_TRACK = 4;
    /**
     * Key used to encode the track preference for a single row, expanded
     **/
    public static final int DENSE_TRACK = 5;

    /**
     * Key used to encode the track preference for expanded, variable height
     **/
    public static final int PACK_TRACK = 6;

    /**
     * Key used to encode the track preference for a custom track
     **/
    public static final int CUSTOM_TRACK = 7;

    /*
         BED record field names
      */
    public static String SCORE = "score";
    /**
     * Like SCORE above, these BED field names are not final and can be reassigned;
     * BLOCK_COUNT_EXONS is a separate value and will not equal BLOCK_COUNT in a comparison.
     */
    public static String STRAND = "strand";
    public static String THICK_START = "thick_start";
    public static String THICK_END = "thick_end";
    public static String ITEM_RGB = "item_rgb";
    public static String BLOCK_COUNT = "block_count";
    public static String BLOCK_COUNT_EXONS = "block_count (exons)";
    public static String BLOCK_SIZE = "block_size";
    public static String BLOCK_STARTS = "block_starts";
    public static String EXP_COUNT = "exp_count";
    public static String EXP_IDS = "exp_Ids";
    public static String EXP_SCORES = "exp_scores";




    public static final String TRACK_CHART = "TrackChart";
    public static final String INTENSITY_CHART = "GeneIntensityChart";
    public static final String GENE_PANE = "Gene Track";
    public static final String OMIM_hg18 = "OMIM_hg18";
    public static final String OMIM_hg19 = "OMIM_hg19";
    public static final String OMIM = "omim";

    public static final String DGV_HG19_MENU = "DGV(hg19)";
    public static final String DGV_HG18_MENU = "DGV(hg18)";

    public static final String ENSEMBLE = "ensemble";
    public static final String NCBI_ENTREZ = "NCBIEntrez";
    public static final String PUBMED = "pubmed";
    public static final String GO = "GO";
    public static final String KEGG_HUMAN = "KEGG(HUMAN)";
    public static final String GOOGLE = "google";
    /**
     * Holds only a file name, with no directory part.
     */
    public static final String WEB_LINKS_PROPERTIES = "webLinks.properties";


    /**
     * NEGATIVE_STRAND has the same text as DASH_WITH_NO_SPACES, so an equals check cannot tell
     * which of the two a value came from.
     */
    public final static String POSITIVE_STRAND = "+";
    public final static String NEGATIVE_STRAND = "-";

    // Amplification Stock Color
    public static final Color AMP = new Color(0, 0, 255, 150);
    // Deletion Stock Color
    public static final Color DEL = new Color(255, 0, 0, 160);
    //LOH color
    public static final Color LOH = new Color(0x00, 0x66, 0x66, 80);
    //SNP color
    public static final Color SNP = new Color(0x00, 0x66, 0x66);

    /**
     * These two colors use the default alpha of 255 and paint fully opaque.
     */
    public final static Color OMIM_MORBID = new Color(255, 102, 0);
    public final static Color OMIM_GENE = new Color(0, 204, 204);

    /**
     * An alpha of 100 out of 255 paints this color at about 39 percent opacity, so what lies
     * beneath shows through; ENVELOPE_COLOR uses the same alpha.
     */
    public final static Color PANE_SEPARATOR = new Color(205, 205, 193, 100);

    public final static Color ENVELOPE_COLOR = new Color(185, 213, 213, 100);

    /**
     * These view names are not final, and SELECTION_VIEW joins its words with an underscore while
     * the others do not, so matches must use exactly these values.
     */
    public static String GENE_VIEW = "GeneView";
    public static String GENOME_VIEW = "GenomeView";
    public static String INTERVAL_TABLE = "IntervalTable";
    public static String SELECTION_VIEW = "Selection_View";


    public static final String CGH_PROBE_TOOLTIP = "CGH_PROBE_TOOLTIP";
    public static final String SNP_PROBE_TOOLTIP = "SNP_PROBE_TOOLTIP";
    public static final String SIGNAL_INTENSITY_TOOLTIP = "SIGNAL_INTENSITY_TOOLTIP";


    /**
     * Gain and Amplification are distinct strings, as are Loss and Deletion, so a check for one
     * does not match the other.
     */
    public static final String GAIN = "Gain";
    public static final String AMPLIFICATION = "Amplification";
    public static final String LOSS = "Loss";
    public static final String DELETION = "Deletion";
    public static final String LOH_INTERVAL="LOH";

    /**
     * Record state codes 1 to 4 reuse values from the track keys, where FREQUENCY_PLOT_TRACK is
     * also 1, so a bare int does not show which set it belongs to.
     */
    public static final int RECORD_ANALYZE = 1;
    public static final int RECORD_CHECKED_OUT = 2;
    public static final int RECORD_CHECKED_IN = 3;
    public static final int RECORD_SIGNED_OFF = 4;

    public static final String ABERRATIONS_FOR_SINGLE_RECORD = "ABERRATIONS_FOR_SINGLE_RECORD";
    public static final String ABERRATIONS_FOR_MULTIMPLE_RECORDS = "ABERRATIONS_FOR_MULTIMPLE_RECORDS";
    /**
     * OPTION_SUPRESS has the same text, Suppress, as SUPPRESS_COLUMN below.
     */
    public static final String OPTION_SUPRESS="Suppress";
    public static final String OPTION_UNSUPRESS="Un-Suppress";
    public static final String OPTION_SUPRESS_ALL="Suppress All";
    public static final String OPTION_UNSUPRESS_ALL="Un-Suppress All";
    public static final String INTERVAL_ID_COLUMN="IntervalId";
    public static final String CHECK_OUT_RECORDS="CHECK_OUT_RECORDS";
    public static final String NON_CHECK_OUT_RECORDS="NON_CHECK_OUT_RECORDS";
    public static final String NORMALIZATION_FOR_RECORDS="NORMALIZATION_FOR_RECORDS";
    public static final String SNP_ASCN_GENOTYPE_DATA="SNP_ASCN_GENOTYPE_DATA";
    public static final String INTERVAL_ORIGONAL_START_STOP="INTERVAL_ORIGONAL_START_STOP";
    public static final String CHROMOSOMES_FOR_RECORD="CHROMOSOMES_FOR_RECORD";
    public static final String CGH_PROBE_TABLE = "CGH_PROBE_TABLE";
    public static final String SNP_PROBE_TABLE = "SNP_PROBE_TABLE";

    /**
     * expandWidth is four times collapseWidth, 200 against 50.
     */
    public static final int collapseWidth = 50;
    public static final int expandWidth = 200;
    /*
      Object Array Data Column Indexes
   */
    public static final int CHR_INDEX = 0;
    /**
     * Positions in one row array: START and STOP follow CHR_INDEX, and position 3 between them and
     * GENES_INDEX is INTERVAL_ID_INDEX, which is declared further down.
     */
    public static final int START_INDEX = 1;

    public static final int STOP_INDEX = 2;
    public static final int GENES_INDEX = 4;
    public static final int GENE_SIZE = 5;
    public static final int TYPE_INDEX = 6;
    public static final int PROBES_INDEX = 7;
    public static final int MEAN_INDEX = 8;
    public static final int STATE_INDEX = 9;
    public static final int SUPRESS_INDEX = 10;
    public static final int CLASSIFICATION_INDEX = 11;
    public static final int CLASSIFICATION_COUNT_INDEX = 12;
    public static final int ACTION_INDEX = 13;

    /**
     * No constant in this class takes position 14, so the values jump from ACTION_INDEX at 13 to
     * INTERVAL_CLASS_INDEX at 15.
     */
    public static final int INTERVAL_ID_INDEX = 3;
    public static final int INTERVAL_CLASS_INDEX = 15;
    public static final int MAX_START_INEDX = 16;
    public static final int MAX_STOP_INDEX = 17;
    public static final int PVAL_INDEX = 18;


    /**
     * These continue the same row layout, so an array read at ORIGINAL_STOP_INDEX must have a
     * length of at least 26.
     */
    public static final int BEG_IND_INDEX = 19;
    public static final int END_IND_INDEX = 20;
    public static final int NO_OF_NON_NAN_PROBE_INDEX = 21;
    public static final int CHILD_INDEX = 22;
    public static final int PARENT_INDEX = 23;
    public static final int ORIGINAL_START_INDEX = 24;
    public static final int ORIGINAL_STOP_INDEX = 25;




    /**
     * Intensity array indices.
     */
    public  static final int GREEN_INTENSITY = 0;
    /**
     * With green at 0 and red at 1, an intensity array must have length 2 for both reads.
     */
    public  static final int RED_INTENSITY = 1;

    /*
        Column Name Constants
     */
    public static final String CHROMOSOME_COLUMN="Chromosome";
    /**
     * The sorter matches Chromosome, Start, Stop, Type, Classification, ISCN, State, Gene Name,
     * Cytoband and pval against table headers ignoring case, so changing one of these texts
     * changes which comparator its column gets.
     */
    public static final String START_COLUMN="Start";
    public static final String STOP_COLUMN="Stop";
    public static final String CYTOBAND_COLUMN="Cytoband";
    public static final String PROBES_COLUMN="#Probes";
    public static final String TYPE_COLUMN="Type";
    public static final String ACTION_COLUMN="Action";
    public static final String SUPPRESS_COLUMN="Suppress";
    public static final String GENE_COLUMN="Gene Name";
    public static final String ISCN_COLUMN="ISCN";
    public static final String COUNT_COLUMN="Count";
    public static final String CLASSIFICATION_COLUMN="Classification";
    /**
     * MEAN_COLUMN_SNP and MEAN_COLUMN are separate headers, and neither is among the names the
     * sorter matches.
     */
    public static final String MEAN_COLUMN_SNP="Mean Log Ratio/LOH Score";
    public static final String MEAN_COLUMN="Mean Log Ratio";
    public static final String STATE_COLUMN="State";
    public static final String PVAL_COLUMN="pval";



}
