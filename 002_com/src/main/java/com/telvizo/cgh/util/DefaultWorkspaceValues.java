/*
 * Builds a fresh map of workspace defaults on each call, keyed by integer workspace keys, that
 * mixes literal flags and numbers with values worked out at call time. Several entries come from
 * outside the map: message text for rendering patterns and column lists, the screen width,
 * configuration properties for the bin size and three color scales, a workflow output folder that
 * is created if missing, and a settings map taken from the workspace or from persistence. Each
 * color scale is parsed from ranges of the form min,max,red,green,blue into a list of RangeInfo
 * objects, and the lists are grouped into two maps with their own keys. The custom track ids held
 * by the workspace decide whether a per-track attribute map is added.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The class is used to store all the default values used in the applications.
 */
public class DefaultWorkspaceValues {
	
	private static Logger objLogger = Logger.getLogger(DefaultWorkspaceValues.class.getName());

	/**
	 * Property name looked up through CGHUtil.getProperty; when the lookup gives null or blank
	 * text, LOG_SCALE_DEFAULT is parsed instead.
	 */
	public static final String LOG_SCALE_PROPERTY = "LOG_SCALE";

	/**
	 * Two ranges: -5 to 0.0 colored (0,255,0) and 0.0 to 5 colored (255,0,0); the trailing
	 * semicolon adds no third range, because the tokenizer skips empty pieces.
	 */
	public static final String LOG_SCALE_DEFAULT = "-5,0.0,0,255,0;0.0,5,255,0,0;";

	public static final String PROBE_SCORE_SCALE_PROPERTY = "PROBE_SCORE_SCALE";

	/**
	 * Four ranges that cover 0.0 to 1.0 in steps of 0.25, each with its own RGB color, using the
	 * same min,max,red,green,blue layout.
	 */
	public static final String PROBE_SCORE_SCALE_DEFAULT = "0.0,0.25,0,255,0;0.25,0.5,225,255,0;0.5,0.75,255,195,115;0.75,1.0,255,0,0;";

	public static final String INTENSITY_VALUES_SCALE_PROPERTY = "INTENSITY_VALUES_SCALE";

	/**
	 * Five ranges that run from 0.0 up to 50000.00; the two string parts are joined into a single
	 * constant before parsing.
	 */
	public static final String INTENSITY_VALUES_SCALE_DEFAULT = "0.0,10.0,0,255,0;11.00,100.00,225,255,0;"
		+ "101.00,1000.00,255,195,115;1001.00,10000.00,255,100,0;10001.00,50000.00,255,0,0;";

	/**
	 * Stored as an Integer under GENE_VIEW_SCATTERPLOT_POINT.
	 */
	private static final int defaultScatterSize = 5;
	
	/**
	 * Builds the map of default workspace values.
	 * 
	 * @return the default values keyed by workspace key
	 */
	public static HashMap<Integer, Object> getDefaultValues() {
		// Values are autoboxed, so a reader must cast to the boxed type that was put: an int
		// literal comes back as Integer, 6.0 as Double, and key 30271 as Float.
		HashMap<Integer, Object> defaultValues = new HashMap<Integer, Object>();
		defaultValues.put(21185, 0);
		defaultValues.put(21186, 2);
		// Three rows of ten flags each; all three rows hold the same pattern, and each row is its
		// own array, so changing one row leaves the other two unchanged.
		defaultValues.put(125,
				new boolean[][] { { true, false, true, false, false, true, true,
						false, false, false },
						{ true, false, true, false, false, true, true, false,
								false, false },
						{ true, false, true, false, false, true, true, false,
								false, false } });
		defaultValues.put(20149, false);
		defaultValues.put(CytoWorkspaceKeys.ANALYZE_SELECTED,true);
		defaultValues.put(CytoWorkspaceKeys.FROM_ANALYZE, false);
		defaultValues.put(117,3);
		defaultValues.put(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT, defaultScatterSize);
		defaultValues.put(303, 6.0);
		defaultValues.put(302, 0);
		defaultValues.put(20156, false);

		// cgh diagram default rendering pattern
		String mergProbeList = CGHMessages.getMessage(6249) + ","
		+ CGHMessages.getMessage(6250) + ","
		+ CGHMessages.getMessage(30940) + ","
		+ CGHMessages.getMessage(6252);
		String mergIntervalList = mergProbeList + ","
		+ CGHMessages.getMessage(6255) + ","
		+ CGHMessages.getMessage(6249) + ","
		+ CGHMessages.getMessage(6252);
		String[] ramdon = mergIntervalList.split(",");

		// One RenderingPattern instance is put under all six message keys, so a change made
		// through one key is seen through every other key.
		RenderingPattern playPattern = new RenderingPattern();
		playPattern.setScatterPlotPattern(ramdon[0]);
		playPattern.setGreenIntensityPattern(ramdon[1]);
		playPattern.setRedIntensityPattern(ramdon[2]);
		playPattern.setMovingAveragePattern(ramdon[3]);
		playPattern.setAberrationPattern(ramdon[4]);
		playPattern.setAscnPattern(ramdon[5]);
		playPattern.setLohPattern(ramdon[6]);

		// Keys are message texts; if two messages give the same text, the later put replaces the
		// earlier one and the table holds fewer than six entries.
		Hashtable renderingPatternTable = new Hashtable();
		renderingPatternTable.put(CGHMessages.getMessage(6061), playPattern);
		renderingPatternTable.put(CGHMessages.getMessage(31630), playPattern);
		renderingPatternTable.put(CGHMessages.getMessage(30858), playPattern);
		renderingPatternTable.put(CGHMessages.getMessage(6246), playPattern);
		renderingPatternTable.put(CGHMessages.getMessage(6247), playPattern);
		renderingPatternTable.put(CGHMessages.getMessage(30172), playPattern);
		defaultValues.put(126,renderingPatternTable);

		defaultValues.put(118, false);
		defaultValues.put(120, false);
		defaultValues.put(122, false);
		defaultValues.put(301, false);
		defaultValues.put(20002, true);
		defaultValues.put(401, false);
		defaultValues.put(402, true);
		defaultValues.put(30586, false);
		defaultValues.put(30590, false);
		defaultValues.put(2102, true);
		defaultValues.put(30324, false);
		defaultValues.put(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CYTOBAND, true);
		defaultValues.put(31822, true);
		defaultValues.put(CytoWorkspaceKeys.TRIAGE_CHROMOSOME_PANEL_ORIENTATION, false);
		defaultValues.put(CytoWorkspaceKeys.TRIAGE_GENE_PANEL_ORIENTATION, false);
		defaultValues.put(CytoWorkspaceKeys.TRIAGE_GENOME_PANEL_ORIENTATION, false);
		defaultValues.put(CytoWorkspaceKeys.MULTI_SAMPLE_TRIAGE_GENOME_PANEL_ORIENTATION, true);
		defaultValues.put(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, true);
		defaultValues.put(2102, true);
		defaultValues.put(CytoWorkspaceKeys.EXONS_VISIBLE, true);
		defaultValues.put(31796, CGHMessages.getMessage(CYTOMessageKeys.NEW_REVIEW_DEFAULT_COLUMNS));
		defaultValues.put(31813, CGHMessages.getMessage(CYTOMessageKeys.NEW_REVIEW_MANDATORY_COLUMNS));
		// The cast truncates; for example, a screen 1366 pixels wide gives 819.6, which is stored
		// as 819.
		int defaultScreenWidth = (int) (Toolkit.getDefaultToolkit().getScreenSize().width * 0.6);
		defaultValues.put(31800, defaultScreenWidth);
		defaultValues.put(CytoWorkspaceKeys.ADD_REMOVE_ATTRIBUTE_FOR_CUSTOM_TRACK, new ArrayList<String>());
		//Search threshold value
		double searchThresholdValue = 0.7;
		defaultValues.put(CytoWorkspaceKeys.SEARCH_THRESHOLD_VALUE,searchThresholdValue);
		defaultValues.put(30242,5);
		// HashMap accepts null values, so the key is present while get returns null; the same
		// holds for the other null puts further down.
		defaultValues.put(CytoWorkspaceKeys.FILE_PATH_FOR_ZIP,null);
		defaultValues.put(CytoWorkspaceKeys.OVERWRITE_ZIP_FILE_CHECK,false);
		// Stores a Float 0.5f, not a Double.
		defaultValues.put(30271,Double.valueOf(0.5).floatValue());
		defaultValues.put(20078,6.0);
		int binSize = 10;//Init.
		try{
			// Any exception from reading or parsing the property, including a missing or
			// non-numeric value, is swallowed and leaves binSize at 10.
			binSize = Integer.parseInt(CGHUtil.getProperty("CentralisationBinSize"));
		}catch(Exception ex){
			// ignore.
		}
		// Read the centralisation bin size from the property file
		defaultValues.put(20137, binSize);

		// The folder is created when it does not exist; the result of mkdirs is not checked, so
		// the absolute path is stored even if creation fails.
		File folder = new File(CGHUtil.getWorkflowOutputDirectory());

		try {
			if (!folder.exists()) // if the directory does not exists then
			// create it.
			{
				folder.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		defaultValues.put(CytoWorkspaceKeys.DEFAULT_REPORT_OUTPUT_PATH, folder
				.getAbsolutePath());
		defaultValues.put(30184, true);

		defaultValues.put(30346, false);
		defaultValues.put(30349, false);
		defaultValues.put(30352, false);
		defaultValues.put(30344, -4);
		defaultValues.put(30347, -4);
		defaultValues.put(30350, -4);
		defaultValues.put(30345, 2);
		defaultValues.put(30348, 4);
		defaultValues.put(30351, 4);
		defaultValues.put(30581, -4);
		defaultValues.put(30582, 4);
		defaultValues.put(30583, true);
		defaultValues.put(31850, false);
		defaultValues.put(31851, false);
		defaultValues.put(31852, 0.58);
		defaultValues.put(31853, -1.0);
		defaultValues.put(30353, -2);
		defaultValues.put(30355, false);
		defaultValues.put(30354, 2);
		defaultValues.put(30578, -4);
		defaultValues.put(30580, true);
		defaultValues.put(30579, 4);
		defaultValues.put(30333, false);
		defaultValues.put(30332, 4);
		defaultValues.put(30331, 0);

		HashMap<String, ArrayList<RangeInfo>> matrixLogHM = new HashMap<String, ArrayList<RangeInfo>>();
		HashMap<String, ArrayList<RangeInfo>> interLinHM = new HashMap<String, ArrayList<RangeInfo>>();

		// These three message texts are the keys used in the two scale maps built below.
		String str_log = CGHMessages.getMessage(31183);
		String str_Pro = CGHMessages.getMessage(31184);
		String str_Int = CGHMessages.getMessage(31207);
		defaultValues.put(30392, true);
		defaultValues.put(30357, str_log);
		// each range is "min,max,red,green,blue", ranges are separated by ';'
		String ratios_str = "";
		// The string starts empty, so the LOG_SCALE property is read on every call.
		if (ratios_str.trim().equals("")) {
			ratios_str = CGHUtil.getProperty(LOG_SCALE_PROPERTY);
		}
		// Like the two blocks below, a missing property falls back to the default.
		if (ratios_str == null || ratios_str.trim().equals("")) { // if no range found then use default value
			ratios_str = LOG_SCALE_DEFAULT;
		}
		// countTokens sets the array size, and each loop pass takes exactly one token, so the loop
		// stops when the tokens run out.
		StringTokenizer tokens = new StringTokenizer(ratios_str, ";");
		if (tokens != null) {
			String[] tArray = new String[tokens.countTokens()];
			String currentString;
			ArrayList<RangeInfo> InterListRIObj = new ArrayList<RangeInfo>();

			for (int intToken = 0; intToken < tArray.length; intToken++) {
				tArray[intToken] = tokens.nextToken();
				currentString = tArray[intToken];
				if (currentString == null || currentString.equals("")) {
					continue;
				}
				// Every range needs five comma-separated numbers. Fewer throws
				// NoSuchElementException, text that is not a number throws NumberFormatException,
				// and a color part outside 0 to 255 makes Color throw IllegalArgumentException.
				// None of these is caught here, so the whole method fails. Tokens after the fifth
				// are ignored.
				StringTokenizer range = new StringTokenizer(currentString, ",");
				Double min = Double.parseDouble(range.nextToken().trim());
				Double max = Double.parseDouble(range.nextToken().trim());
				Integer red = Integer.parseInt(range.nextToken().trim());
				Integer green = Integer.parseInt(range.nextToken().trim());
				Integer blue = Integer.parseInt(range.nextToken().trim());
				RangeInfo riObj = new RangeInfo();
				riObj.min = min;
				riObj.max = max;
				riObj.color = new Color(red.intValue(), green.intValue(),
						blue.intValue());
				InterListRIObj.add(riObj);
			}
			// The log scale list goes only into the matrix map, unlike the probe score list.
			matrixLogHM.put(str_log, InterListRIObj);
			}
		String scale_str = "";
		if (scale_str.trim().equals("")) {
			scale_str = CGHUtil.getProperty(PROBE_SCORE_SCALE_PROPERTY);
		}
		if (scale_str == null || scale_str.trim().equals("")) { // if no range found then use default value
			scale_str = PROBE_SCORE_SCALE_DEFAULT;
		}
		// Parsed exactly like the log scale; for the default, the third range 0.5 to 0.75 becomes
		// a RangeInfo colored (255,195,115).
		tokens = new StringTokenizer(scale_str, ";");
		if (tokens != null) {
			String[] tArray = new String[tokens.countTokens()];
			String currentString;
			ArrayList<RangeInfo> InterListRIObj = new ArrayList<RangeInfo>();

			for (int intToken = 0; intToken < tArray.length; intToken++) {
				tArray[intToken] = tokens.nextToken();
				currentString = tArray[intToken];
				if (currentString == null || currentString.equals("")) {
					continue;
				}
				StringTokenizer range = new StringTokenizer(currentString, ",");
				Double min = Double.parseDouble(range.nextToken().trim());
				Double max = Double.parseDouble(range.nextToken().trim());
				Integer red = Integer.parseInt(range.nextToken().trim());
				Integer green = Integer.parseInt(range.nextToken().trim());
				Integer blue = Integer.parseInt(range.nextToken().trim());
				RangeInfo riObj = new RangeInfo();
				riObj.min = min;
				riObj.max = max;
				riObj.color = new Color(red.intValue(), green.intValue(),
						blue.intValue());
				InterListRIObj.add(riObj);
			}
			// The same list instance is stored in both maps, so editing it through one map changes
			// the other as well.
			matrixLogHM.put(str_Pro, InterListRIObj);
			interLinHM.put(str_Pro, InterListRIObj);
		}
		// The intensity scale reuses scale_str and tokens, and its list goes only into the linear
		// map.
		scale_str = "";
		if (scale_str.trim().equals("")) {
			scale_str = CGHUtil.getProperty(INTENSITY_VALUES_SCALE_PROPERTY);
		}
		if (scale_str == null || scale_str.trim().equals("")) { // if no range found then use default value
			scale_str = INTENSITY_VALUES_SCALE_DEFAULT;
		}
		if (scale_str != null) {
			tokens = new StringTokenizer(scale_str, ";");
			if (tokens != null) {
				String[] tArray = new String[tokens.countTokens()];
				String currentString;
				ArrayList<RangeInfo> InterListRIObj = new ArrayList<RangeInfo>();

				for (int intToken = 0; intToken < tArray.length; intToken++) {
					tArray[intToken] = tokens.nextToken();
					currentString = tArray[intToken];
					if (currentString == null || currentString.equals("")) {
						continue;
					}
					StringTokenizer range = new StringTokenizer(currentString,
					",");
					Double min = Double.parseDouble(range.nextToken().trim());
					Double max = Double.parseDouble(range.nextToken().trim());
					Integer red = Integer.parseInt(range.nextToken().trim());
					Integer green = Integer.parseInt(range.nextToken().trim());
					Integer blue = Integer.parseInt(range.nextToken().trim());
					RangeInfo riObj = new RangeInfo();
					riObj.min = min;
					riObj.max = max;
					riObj.color = new Color(red.intValue(), green.intValue(),
							blue.intValue());
					InterListRIObj.add(riObj);
				}
				interLinHM.put(str_Int, InterListRIObj);
			}
		}
		// A fixed pair of ranges under message 31206: both use the same bounds, so they differ
		// only by color, green first and red second, in the order the list keeps.
		ArrayList<RangeInfo> InterListRIObj = new ArrayList<RangeInfo>();

		RangeInfo riObj = new RangeInfo();
		riObj.max = Double.MAX_VALUE;
		riObj.min = Double.MIN_VALUE;
		riObj.color = Color.green;

		InterListRIObj.add(riObj);

		riObj = new RangeInfo();
		riObj.max = Double.MAX_VALUE;
		riObj.min = Double.MIN_VALUE;
		riObj.color = Color.red;

		InterListRIObj.add(riObj);
		interLinHM.put(CGHMessages.getMessage(31206), InterListRIObj);

		objLogger.debug("loadDeafultSettingsToWorkspace() started");
		// Starts as an empty map, which is what gets stored below if the workspace read or the
		// persistence read throws before a map is assigned.
		HashMap defaultComputeSettingsHash = new HashMap();
		try{
			// The map is cached in the workspace: the first call loads it from persistence and
			// stores it there, and later calls reuse the same instance. The puts below therefore
			// also change the map the workspace holds.
			Object obj=WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
			if(obj == null){
				defaultComputeSettingsHash = (HashMap)PersistenceManager.getReference().getValue( "DefaultSetting", null, "All", null);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS,defaultComputeSettingsHash);
			} else {
				defaultComputeSettingsHash = (HashMap)obj;
			}
			// Missing entries are filled with a mix of types: two are the strings "true" and
			// "false", while the sample attribute flag is a Boolean false.
			if(defaultComputeSettingsHash.get(CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP) == null)
				defaultComputeSettingsHash.put(CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP, "true");
			if (defaultComputeSettingsHash.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS) == null)
				defaultComputeSettingsHash.put(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS, false);
			if(defaultComputeSettingsHash.get(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER) == null)
				defaultComputeSettingsHash.put(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER, "false");

		}catch(Exception ex){
			// Only the message is logged; the method goes on and stores whatever map the variable
			// holds at that moment.
			objLogger.error("Error while loading default settings from database. Message: "+ex.getMessage());
		}
		// The map stored here is the same instance kept in the workspace, not a copy.
		defaultValues.put(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS,defaultComputeSettingsHash);

		// Matrix map: log and probe score scales. Linear map: probe score, intensity and the fixed
		// green and red pair.
		defaultValues.put(30358, matrixLogHM);
		defaultValues.put(30362, interLinHM);

		// Each guard adds its entry only when the key has no value yet, so an earlier put in this
		// method for the same key would be kept.
		if (defaultValues.get(CytoWorkspaceKeys.NOTIFY_WORKFLOW_IN_SYSTEM_TRAY) == null) {
			defaultValues.put(CytoWorkspaceKeys.NOTIFY_WORKFLOW_IN_SYSTEM_TRAY, true);
		}
		if(defaultValues.get(CytoWorkspaceKeys.IS_SHOW_AUDIT_TRIAGE_HISTORY) == null) {
			defaultValues.put(CytoWorkspaceKeys.IS_SHOW_AUDIT_TRIAGE_HISTORY, true);
		}
		if(defaultValues.get(CytoWorkspaceKeys.CHECK_FOR_AUTO_UPDATES_OF_SOFTWARE_AND_TRACKS) == null) {
			defaultValues.put(CytoWorkspaceKeys.CHECK_FOR_AUTO_UPDATES_OF_SOFTWARE_AND_TRACKS, true);
		}
		if(defaultValues.get(CytoWorkspaceKeys.SHOW_CLASSIFICATION_COLUMN) == null) {
			defaultValues.put(CytoWorkspaceKeys.SHOW_CLASSIFICATION_COLUMN, true);
		}
		if(defaultValues.get(CytoWorkspaceKeys.SHOW_STATE_COLUMN) == null) {
			defaultValues.put(CytoWorkspaceKeys.SHOW_STATE_COLUMN, true);
		}
		if(defaultValues.get(CytoWorkspaceKeys.SHOW_DEFAULT_GENE_TRACK) == null) {
			defaultValues.put(CytoWorkspaceKeys.SHOW_DEFAULT_GENE_TRACK, false);
		}
		if(defaultValues.get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI) == null) {
			// A LinkedHashSet keeps the four gene track names in the order they are added and
			// drops duplicates.
			LinkedHashSet<String> trackSelectedToShowInUI = new LinkedHashSet<String>();
			trackSelectedToShowInUI.add("Genes_hg17_Apr2023");
			trackSelectedToShowInUI.add("Genes_hg18_Apr2023");
			trackSelectedToShowInUI.add("Genes_hg19_Apr2023");
			trackSelectedToShowInUI.add("Genes_hg38_Apr2023");
			defaultValues.put(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI, trackSelectedToShowInUI);
		}
		if(defaultValues.get(31839) == null) {
			defaultValues.put(31839, true);
		}
		if(defaultValues.get(31840) == null) {
			defaultValues.put(31840, true);
		}
		if (defaultValues.get(31838) == null) {
			defaultValues.put(31838, false);
		}
		if (defaultValues.get(31834) == null) {
			defaultValues.put(31834, true);
		}
		if(defaultValues.get(31835) == null) {
			defaultValues.put(31835, "Linear");
		}
		
		if(defaultValues.get(31836) == null) {
			defaultValues.put(31836, 1);
		}
		
		if(defaultValues.get(31837) == null) {
			defaultValues.put(31837, "50 Mb");
		}

		if(defaultValues.get(31841) == null) {
			defaultValues.put(31841, true);
		}

		if(defaultValues.get(31842) == null) {
			defaultValues.put(31842, false);
		}
		if(defaultValues.get(31843) == null) {
			defaultValues.put(31843, 2);
		}

		defaultValues.put(CytoWorkspaceKeys.IS_GENE_SELECTED_IN_MULTI_TRIAGE,false);
		defaultValues.put(CytoWorkspaceKeys.IS_GRID_LINES_VISIBLE_IN_MULTI_TRIAGE,true);
		defaultValues.put(CytoWorkspaceKeys.IS_CGH_PLOTS_VISIBLE_IN_MULTI_TRIAGE,true);
		defaultValues.put(CytoWorkspaceKeys.IS_CGH_PLOTS_VISIBLE_IN_CHR_VIEW_IN_MULTI_TRIAGE,true);
		defaultValues.put(CytoWorkspaceKeys.IS_ABERRATIONS_VISIBLE_IN_MULTI_TRIAGE,true);
		defaultValues.put(CytoWorkspaceKeys.IS_SNP_PLOTS_VISIBLE_IN_MULTI_TRIAGE,true);
		defaultValues.put(CytoWorkspaceKeys.IS_LOH_REGION_VISIBLE_IN_MULTI_TRIAGE,true);
		// An alpha of 160 out of 255 makes both line colors partly transparent.
		defaultValues.put(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR, new Color(102,102,255,160));
		defaultValues.put(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR, new Color(255,102,102,160));
		defaultValues.put(CytoWorkspaceKeys.NEW_REVIEW_FILTER_FIELD_COLUMNS, null);
		defaultValues.put(CytoWorkspaceKeys.NEW_REVIEW_FILTER_SEARCH_CRITERIA, null);
		defaultValues.put(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW, 1500);
		defaultValues.put(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT,50);
		// Uses the first comma-separated option from the message; a message with no comma is used
		// whole.
		defaultValues.put(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION,CGHMessages.getMessage(CYTOMessageKeys.GENE_VIEW_FLANKING_COMBOBOX_OPTIONS).split(",")[0]);
		defaultValues.put(CytoWorkspaceKeys.IS_COLOR_BY_ARRAY_SELECTED, false);
		defaultValues.put(CytoWorkspaceKeys.SV_GENOMEVIEW__COLORBY_RECORD, false);
		defaultValues.put(CytoWorkspaceKeys.SV_CHRVIEW__CGH_COLORBY_RECORD, false);
		defaultValues.put(CytoWorkspaceKeys.SV_CHRVIEW__SNP_COLORBY_RECORD, false);
		defaultValues.put(CytoWorkspaceKeys.SV_CHRVIEW__INTENSITY_COLORBY_RECORD, false);
		defaultValues.put(CytoWorkspaceKeys.SV_GENEVIEW__CGH_COLORBY_RECORD, false);
		defaultValues.put(CytoWorkspaceKeys.SV_GENEVIEW__SNP_COLORBY_RECORD, false);
		defaultValues.put(CytoWorkspaceKeys.SV_GENEVIEW__INTENSITY_COLORBY_RECORD, false);

		defaultValues.put(CytoWorkspaceKeys.IS_CARTAGENIA_AND_ZIP_SELECTION_DIALOG_CLOSED_ON_OK_ACTION,false);
		defaultValues.put(CytoWorkspaceKeys.GENERATE_CYTO_REPORT_FROM_EDIT_TEMPLATE, true);

		defaultValues.put(CytoWorkspaceKeys.MULTISAMPLE_USER_CHOICE_RECORD_COLORS, new HashMap<String,Object>());
		defaultValues.put(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE, true);
		defaultValues.put(CytoWorkspaceKeys.ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y, false);
		defaultValues.put(CytoWorkspaceKeys.RECORD_STATISTICS, null);
		defaultValues.put(201, false);
		defaultValues.put(31898, false);
		defaultValues.put(31896, false);
		defaultValues.put(31897, false);
		defaultValues.put(20068, "Linear");
		defaultValues.put(203, 1);
		defaultValues.put(202, "2 Mb");
		defaultValues.put(31899, true);
		defaultValues.put(31900, Color.BLACK);
		defaultValues.put(31905, true);
		defaultValues.put(31906, CGHConstants.MALE_MOV_AVG_COLOR);
		defaultValues.put(31907, true);
		defaultValues.put(31908, CGHConstants.FEMALE_MOV_AVG_COLOR);
		defaultValues.put(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW, true);
		defaultValues.put(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_CHR_VIEW, true);
		defaultValues.put(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW, true);
		defaultValues.put(CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR, false);
		defaultValues.put(CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR, Color.BLACK);
		defaultValues.put(31911, true);
		defaultValues.put(31912, false);
		defaultValues.put(31913, Color.BLACK);
		defaultValues.put(CytoWorkspaceKeys.DISABLE_SUREFISH_ON_CLICK, false);
		defaultValues.put(CytoWorkspaceKeys.KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED, false);
		defaultValues.put(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TYPE, true);
		defaultValues.put(CytoWorkspaceKeys.PROBE_BASED_REPORT_TYPE, false);
		defaultValues.put(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_X_AXIS, true);
		defaultValues.put(CytoWorkspaceKeys.SHOW_CGH_METRIC_TABLE_PANE, true);
		defaultValues.put(CytoWorkspaceKeys.SHOW_SNP_METRIC_TABLE_PANE, true);
		defaultValues.put(CytoWorkspaceKeys.SHOW_PLOIDY_SCORES_TABLE_PANE, true);
		// When the filter is not enabled the key is not added at all, so get returns null rather
		// than false.
		if (CGHUtil.isGenomicRegionFilter_Enabled_In_SingleCellMethod()) {
			defaultValues.put(CytoWorkspaceKeys.IS_SINGLE_CELL_FLAG_FOR_GENOMIC_REGION_FILTER_ACTIVATED, true);
		}

		// every custom track starts with the default sample attribute list
		String[] defaultSampleAttributeListForCustomTrack = CGHUtil.getDefaultSampleAttributeListForCustomTrack();
		// The per-track map is added only when the id list is non-empty and holds no null;
		// otherwise the key is absent. Every track id maps to the same array instance, and an id
		// that is not a String would throw ClassCastException in the loop.
		Tracks tracks = WorkSpace.getInstance().getTracks();
		if (tracks != null) {
			List allCustomTrackIds = tracks.getAllCustomTrackIds();
			if (allCustomTrackIds != null && !allCustomTrackIds.isEmpty() && !allCustomTrackIds.contains(null)) {
				Map<String, String[]> trackSampleAttributes = new HashMap<String, String[]>();
				for (String trackId : (List<String>) allCustomTrackIds) {
					trackSampleAttributes.put(trackId, defaultSampleAttributeListForCustomTrack);
				}
				defaultValues.put(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE, trackSampleAttributes);
			}
		}
		
		// A new outer map is built on each call, but some values in it, such as the settings map,
		// are shared with the workspace.
		return defaultValues;
	}

}
