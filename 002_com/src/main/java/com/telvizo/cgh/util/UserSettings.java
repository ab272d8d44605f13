/*
 * Keeps a user's application settings between sessions by moving them between a database record
 * and the shared WorkSpace. loadUserSettings looks the record up by person id, then by the
 * background-process user name and domain, then by the last segment of the user home path; if
 * nothing is found, an empty two-part map is used. setUserSettingsIntoWorkSpaceBinary fills gaps
 * from DefaultWorkspaceValues, copies every integer-keyed value into the workspace and applies the
 * string-keyed entries to static UI state. save runs the reverse:
 * setWorkspaceStateIntoUserSettings rebuilds mapToWrite from a fixed key list and the static UI
 * fields, then writes it under the current person id. A separate in-memory Properties store offers
 * typed getters and setters with defaults, used here for component widths.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.SparseManager;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class UserSettings {

	private static Logger logger = Logger.getLogger(UserSettings.class
			.getName());

	/**
	 * In-memory string settings read and written by the typed getProperty and setProperty
	 * overloads; loadUserSettings clears it, and nothing in this class fills it from or writes it
	 * to the database, so its values last only for the running session.
	 */
	private static Properties userProperties = new Properties();

	public static final String ABERRATION_TYPE = "CGH.aberrationType";
	public static final String GENOME = "CGH.genome";
	public static final String FEATURE_FILTER_ID = "CGH.featureFilterId";
	public static final String LIC_TYPE = "Lic_Type_";
	private static final String SELECTED_CHR_INDEX = "CGH.SelectedChrIndex";
	/**
	 * Key in the otherObjects map for the Tracks.showAbrType flags, which are applied on load only
	 * when the stored array has exactly five entries.
	 */
	private static final String ABERRATIONTRACK_ABR_TYPE_DISPLAY = "AberrationTrack.AbrTypeDisplay";
	private static final String RENDERING_STYLE = "CGH.renderingStyle";
	/**
	 * Integer codes stored under RENDERING_STYLE: on load, 0 sets CGHUIManager.overLapping to true
	 * and any other stored number sets it to false.
	 */
	private static final int OVERLAID = 0;
	private static final int STACKED = 1;
	public static final String SERVER_URL = "CGH.serverURL";
	private static final String SCALE_FOR_RENDERING = "ScaleForRendering";

	public static final  String WORK_MODE = "workMode";

	private static final String TRACK_ORDER = "trackOrder";

	public static final int HMM_NO_OF_STATES_DEFAULT = 5;
	public static final float HMM_FDRQ_DEFAULT = 0.5f;
	public static final String AGREEMENT_CHECK = "agreementCheck";

	public static final String DEFAULT_REPORT_OUTPUT_PATH = "Default.Report.output.path";
	public static final String DEFAULT_SELECTED_TAB = "Home";
	public static final String DEFAULT_SELECTED_SUB_TAB= "sub_home";
	/**
	 * This variable capture user id instead of person id
	 */
	public static String USERNAME_FOR_BACKGROUND_PROCESS = null;

	/**
	 * This variable captures domain name, will be used to fetch domain users
	 * user settings
	 */
	public static String DOMAIN_FOR_BACKGROUND_PROCESS = null;

	/**
	 * Shared between load and save; holds two maps, "workSpaceKeysObjects" with Integer workspace
	 * keys and "otherObjects" with String keys, and is replaced with a fresh map on every save.
	 */
	private static HashMap<String, HashMap> mapToWrite;

	/**
	 * Loads the user settings of the current user into the workspace
	 */
	public static synchronized void loadUserSettings() {
		// Runs under the class lock, as does setUserSettingsIntoWorkSpaceBinary, so two loads
		// cannot interleave while mapToWrite is being replaced and applied.
		logger.debug(CGHUtil.getDebugMsg(1130, "loadUserSettings"));
		// clear the in-memory user properties
		userProperties.clear();

		// fetch user setting from DB
		try {
			// Try getting person id
            String personId = CytoUtil.getPersonIdForCurrentUser();
            // A person id takes priority; the user-name lookups below run only when there is none.
            if (personId != null) {
                mapToWrite = ((HashMap)PersistenceManager
                        .getReference().getValue("Users", personId, "GET_USER_SETTINGS_FOR_UID", null));
            } else {

                // try Getting By Username
                String username = USERNAME_FOR_BACKGROUND_PROCESS;
                // These two fields are only consulted when there is no person id; they are meant
                // to be set before loading for work that runs without a logged-in person.
                String domain = DOMAIN_FOR_BACKGROUND_PROCESS;
                if(username !=null){
                    mapToWrite = ((HashMap)PersistenceManager
                            .getReference().getValue("Users", username, "GET_USER_SETTINGS_FOR_USERNAME", domain));
                }
                // Falls back when no background user name was set, it was empty, or its lookup
                // returned no settings.
                if(username == null || username.isEmpty() || mapToWrite==null || mapToWrite.isEmpty()) {
                    // fall back to the last part of the user home path as user name
                    String[] domainUserName = CGHUtil.getUserHome().split("\\\\");
                    // Takes the text after the last backslash of the user home path, so a home of
                    // "C:\Users\name" gives "name"; a path without backslashes is used whole.
                    username = domainUserName[domainUserName.length - 1];
                    // The USERDOMAIN environment variable is used only when no background domain
                    // was supplied.
                    if (domain == null) {
                        domain = System.getenv().get("USERDOMAIN");
                    }
                    mapToWrite = ((HashMap)PersistenceManager
                            .getReference().getValue("Users", username, "GET_USER_SETTINGS_FOR_USERNAME", domain));
                }
            }
        } catch (Exception e2) {
            // Any failure during lookup is treated the same as finding no record: it is logged at
            // warn level and the empty structure below is used instead.
            logger.warn("Did not find usersettings for logged in user: " + e2.getMessage());
            mapToWrite = null;
		}

		// Both sub-maps must exist because setUserSettingsIntoWorkSpaceBinary reads them without
		// checking for null; a first-time user therefore starts from defaults only.
		if (null == mapToWrite || mapToWrite.isEmpty()) {
			mapToWrite = new HashMap<String, HashMap>();
			HashMap<Integer, Object> object0 = new HashMap<Integer, Object>();
			HashMap<String, Object> otherObj = new HashMap<String, Object>();
			mapToWrite.put("workSpaceKeysObjects", object0);
			mapToWrite.put("otherObjects", otherObj);
		}

        // Must run before the steps below, since they read workspace values that this call
        // restores from mapToWrite or from defaults.
        setUserSettingsIntoWorkSpaceBinary();

        // Read from the workspace after the stored values have been applied to it; a null flag is
        // treated as not being in workflow mode.
        Boolean isWorkflowMode = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
        if (isWorkflowMode != null && isWorkflowMode) {
            // In workflow mode the user info is stored in the settings explicitly.
            AbstractPersistenceType.getInstance().storeUserInfoInSettingForRDBMS();
        }
        // Pre load sparse map.
        SparseManager.getInstance().loadSparseMap();
        WorkSpace wkSpaceInst = WorkSpace.getInstance();
        // If key 30310 has no value after loading, keys 30310 to 30315 are all given the values
        // below, even if some of them were already set.
        Object gainColor = wkSpaceInst.get(30310);
        if (gainColor == null) {
            wkSpaceInst.set(30310, 0xff00ff);
            wkSpaceInst.set(30311, 0x00ffff);
            wkSpaceInst.set(30312, 0x000000);
            wkSpaceInst.set(30313, 0xff00ff);
            wkSpaceInst.set(30314, 0x00ffff);
            wkSpaceInst.set(30315, 0x000000);
        }
        // Set last, after settings, workflow handling and the sparse map load have all finished.
        wkSpaceInst.set(CytoWorkspaceKeys.IS_IN_VIEW, true);
		logger.debug(CGHUtil.getDebugMsg(1131, "loadUserSettings"));
	}


	/**
	 * Returns null when the key is unknown; the overloads below build on this to supply defaults.
	 */
	public static String getProperty(final String key) {
		String value = null;
		if (userProperties != null) {
			value = userProperties.getProperty(key);
		}
		return value;
	}

	public static String getProperty(final String key,
			final String defaultValue) {
		String property = getProperty(key);
		if (property == null) {
			property = defaultValue;
		}
		return property;
	}

	/**
	 * Unlike the int overload, a stored value that is not a valid number is not caught here;
	 * Double.parseDouble throws NumberFormatException to the caller.
	 */
	public static double getProperty(final String key,
			final double defaultValue) {
		double doubleValue;
		String property = getProperty(key);
		if (property == null) {
			doubleValue = defaultValue;
		} else {
			doubleValue = Double.parseDouble(property);
		}
		return doubleValue;
	}

	/**
	 * Matches "true" and "false" ignoring case; any other stored text, such as "yes" or "1",
	 * returns defaultValue.
	 */
	public static boolean getProperty(final String key,
			final boolean defaultValue) {
		boolean ret = defaultValue;
		String property = getProperty(key);
		if (property != null) {
			if (property.compareToIgnoreCase("true") == 0) {
				ret = true;
			} else if (property.compareToIgnoreCase("false") == 0) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Text that does not parse as an int, such as "12px", is ignored and defaultValue is returned,
	 * so this overload never throws on bad stored text.
	 */
	public static int getProperty(final String key, final int defaultValue) {
		int ret = defaultValue;
		String property = getProperty(key);
		if (property != null) {
			try {
				ret = Integer.parseInt(property);
			} catch (NumberFormatException e) {
				// keep the default value
			}
		}
		return ret;
	}

	/**
	 * Each setter recreates the store if it is null and keeps values as text, so the typed getters
	 * can parse them back; booleans become "true" or "false".
	 */
	public static void setProperty(final String key, final String value) {
		if (userProperties == null) {
			userProperties = new Properties();
		}
		userProperties.setProperty(key, value);
	}

	public static void setProperty(final String key, final boolean value) {
		if (userProperties == null) {
			userProperties = new Properties();
		}
		userProperties.setProperty(key, value ? "true" : "false");
	}

	public static void setProperty(final String key, final double value) {
		if (userProperties == null) {
			userProperties = new Properties();
		}
		userProperties.setProperty(key, Double.toString(value));
	}

	public static void setProperty(final String key, final int value) {
		if (userProperties == null) {
			userProperties = new Properties();
		}
		userProperties.setProperty(key, Integer.toString(value));
	}

	/**
	 * Saving the user settings to DB for current user
	 */
	public static void save() {
		// The inner catch handles CGHException from building or writing the map; any other
		// exception is caught by the outer block and only logged at warn level.
		try {

			// Gather the workspace state into mapToWrite and store it in the DB.
			try {
				// Rebuilds mapToWrite from the current workspace first, so the database receives
				// the state at the moment of saving rather than what was loaded.
				setWorkspaceStateIntoUserSettings();
				// Saves under the current person id only; the user-name fallbacks used during
				// loading are not applied here.
				PersistenceManager.getReference().setValue("Users",
						CytoUtil.getPersonIdForCurrentUser(),
						"SAVE_USER_SETTINGS_TO_DB", mapToWrite, null);
			} catch (CGHException e) {
				logger.error(
						"Could not write user settings to database table for id : "
								+ CGHUtil.getCurrentUser(), e);
				e.printStackTrace();
			}
		} catch (Exception err) {
			logger.warn(CGHUtil.getDebugMsg(1010, err.getMessage()));
		}
	}

	/**
	 * Default alignment map used when no stored map is found: key 0 maps to alignment 13, which
	 * setUserSettingsIntoWorkSpaceBinary treats as the "Default" perspective.
	 */
	private static Map<Integer, Integer> createDefaultAlignmentMap() {
		Map<Integer, Integer> alignmentMapTemp = new HashMap<Integer, Integer>();
		alignmentMapTemp.put(0, 13);
		return alignmentMapTemp;
	}


	/**
	 * Applies mapToWrite to the workspace and static UI fields; it can be called on its own, in
	 * which case a null mapToWrite is replaced by the empty two-part structure first.
	 */
	public static synchronized void setUserSettingsIntoWorkSpaceBinary() {
		WorkSpace workSpace = WorkSpace.getInstance();

		if (mapToWrite == null) {
			HashMap<Integer, Object> object = new HashMap<Integer, Object>();
			HashMap<String, Object> otherObj = new HashMap<String, Object>();
			mapToWrite = new HashMap<String, HashMap>();
			mapToWrite.put("workSpaceKeysObjects", object);
			mapToWrite.put("otherObjects", otherObj);
		}
		// Changes made to these maps below, such as filled defaults, also update mapToWrite, since
		// they are the same map objects.
		Map<Integer, Object> object = mapToWrite.get("workSpaceKeysObjects");
		Map<String, Object> otherObj = mapToWrite.get("otherObjects");

		//get all default values
        Map<Integer, Object> defaultWorkspaceValues = DefaultWorkspaceValues.getDefaultValues();

		// Fill in missing values from the defaults
		for (Integer key : defaultWorkspaceValues.keySet()) {
			// Stored value for this key, read before any repair so the checks below see what came
			// from the database.
			Object object2 = object.get(key);

			// A stored 2D boolean array for key 125 whose first row has fewer than ten columns is
			// widened: e.g. a 3x8 stored array has its eight columns copied into each row of the
			// 3x10 template, and columns 8 and 9 keep the template values.
			if (key == 125) {
				boolean[][] valuesPickInChart = (boolean[][]) object2;
				if (valuesPickInChart != null && valuesPickInChart[0].length < 10) {
					boolean[][] valuesPickInChartUpdated = {
							{ true, false, true, false, false,
									true, true, false, false,
									false },
							{ true, false, true, false, false,
									true, true, false, false,
									false },
							{ true, false, true, false, false,
									true, true, false, false,
									false } };
					for (int i = 0; i < valuesPickInChart.length; i++) {
						for (int j = 0; j < valuesPickInChart[i].length; j++) {
							valuesPickInChartUpdated[i][j] = valuesPickInChart[i][j];
						}
					}
					// The widened array replaces the stored one in the map, so it is also what
					// gets restored to the workspace below.
					object.put(key, valuesPickInChartUpdated);
				}
			}
			// A Double value stored for this key is replaced with 2.
			if (key.equals(31843) && object2 instanceof Double) {
				// The replacement value is an Integer, so from here on key 31843 holds 2 in place
				// of any stored Double.
				object.put(key, 2);
			}
			// Fills a key from the defaults when it is missing or stored as null; keys that have a
			// stored value keep it.
			if (object.get(key) == null) {
				object2 = defaultWorkspaceValues.get(key);
				object.put(key, object2);
			}
		}

        // WorkspaceKey and corresponding values
        for (Integer key : object.keySet()) {
            // Every entry of workSpaceKeysObjects is pushed into the workspace, including keys
            // with no default value.
            workSpace.set(key, object.get(key));
        }

		Object objectValue = null;

        // A missing scale falls back to Util.CONSTANTS.log16; a stored value is cast to Double,
        // matching how save stores MAXLOGFOLD.
        objectValue = otherObj.get(SCALE_FOR_RENDERING);
		Util.CONSTANTS.MAXLOGFOLD = objectValue == null ? Util.CONSTANTS.log16
				: (Double) objectValue;
        // The build name defaults to "hg19" and the selected chromosome index to 1 when nothing is
        // stored.
        objectValue = otherObj.get(GENOME);
		String buildName = "hg19";
		if (objectValue != null)
			buildName = (String) objectValue;
		workSpace.setBuidName(buildName);

		objectValue = otherObj.get(SELECTED_CHR_INDEX);
		int selChrIndex = 1;
		if (objectValue != null)
			selChrIndex = (Integer) objectValue;
		workSpace.setSelectedChrIndex(selChrIndex);

		// The stored array replaces Tracks.showAbrType only when it has exactly five flags;
		// otherwise the current static value is kept.
		boolean[] tmpSetAbrTypeDisplay = (boolean[]) otherObj
				.get(ABERRATIONTRACK_ABR_TYPE_DISPLAY);
		if (tmpSetAbrTypeDisplay != null && tmpSetAbrTypeDisplay.length == 5)
			Tracks.showAbrType = tmpSetAbrTypeDisplay;

		// Alignment and perspective
		final String alignmentMapKey = "alignmentMap";
		// A stored non-empty Map is used as the alignment map; otherwise the default map,
		// alignment 13 and the "Default" perspective are set.
		objectValue = otherObj.get(alignmentMapKey);
		if (objectValue != null && objectValue instanceof Map
				&& ((Map) objectValue).size() > 0) {

			// The alignment is looked up in the stored map by the value of workspace key 21185,
			// which the earlier loop has already restored; alignment 13 selects "Default" and any
			// other value "Horizontal".
			CGHUIManager.alignmentMap = (Map) objectValue;
			CGHUIManager.alignment = CGHUIManager.alignmentMap
					.get(workSpace.get(21185));
			if (CGHUIManager.alignment == 13)
				CGHViewComponent.currentPerspective = "Default";
			else
				CGHViewComponent.currentPerspective = "Horizontal";
		} else {
			CGHUIManager.alignmentMap = createDefaultAlignmentMap();
			CGHUIManager.alignment = 13;
			CGHViewComponent.currentPerspective = "Default";
		}

		// A stored Integer 0 (OVERLAID) turns overlapping on and any other stored number turns it
		// off; no stored value means overlaid.
		objectValue = otherObj.get(RENDERING_STYLE);
		if (objectValue != null)
			CGHUIManager.overLapping = ((Integer) objectValue).intValue() == OVERLAID;
		else
			// Default is overlaid.
			CGHUIManager.overLapping = true;
		// Once settings are loaded, clear the after-each-analysis-job flag.
		workSpace.set(CytoWorkspaceKeys.AFTER_EACH_ANALYSIS_JOB, false);
		workSpace.set(CytoWorkspaceKeys.SINGLECELL_GDNS, null);
	}

	/**
	 * Store current workspace state into map so that it can be written to the
	 * DB
	 */
	private static void setWorkspaceStateIntoUserSettings() {

		// Builds a fresh map on every call, so keys loaded earlier but not listed below are
		// dropped from the saved record.
		HashMap<Integer, Object> object = new HashMap<Integer, Object>();
		HashMap<String, Object> otherObj = new HashMap<String, Object>();
		mapToWrite = new HashMap<String, HashMap>();
		mapToWrite.put("workSpaceKeysObjects", object);
		mapToWrite.put("otherObjects", otherObj);

		try {
			logger.debug(CGHUtil.getDebugMsg(1130,
					"setWorkspaceStateIntoUserSettings"));
			WorkSpace workSpace = WorkSpace.getInstance();
			// The otherObjects entries mirror what setUserSettingsIntoWorkSpaceBinary reads back:
			// scale, genome, chromosome index, aberration type flags, alignment map and rendering
			// style.
			otherObj.put(SCALE_FOR_RENDERING, Util.CONSTANTS.MAXLOGFOLD);
            String genome = workSpace.getBuidName();
            if (genome != null)
                otherObj.put(GENOME, genome);
			otherObj.put(SELECTED_CHR_INDEX, workSpace.getSelectedChrIndex());
			otherObj.put(ABERRATIONTRACK_ABR_TYPE_DISPLAY, Tracks.showAbrType);

			otherObj.put("alignmentMap", CGHUIManager.alignmentMap);
			// This boolean is replaced a few lines below, because RENDERING_STYLE is the same
			// "CGH.renderingStyle" key; the stored value ends up as the Integer OVERLAID or
			// STACKED that loading casts to Integer.
			otherObj.put(RENDERING_STYLE, CGHUIManager.overLapping);
			// The workspace value of key 31793 is also stored under TRACK_ORDER when present;
			// 31793 is in the key list below as well.
			String prefix = (String) workSpace
					.get(31793);

			if (prefix != null)
				otherObj.put(TRACK_ORDER, prefix);

			if (CGHUIManager.overLapping)
				otherObj.put("CGH.renderingStyle", OVERLAID);
			else
				otherObj.put("CGH.renderingStyle", STACKED);

            // Workspace keys whose values are stored in workSpaceKeysObjects.
			int keys[] = { 21185, 21186, 20145, 10026, 20010, 20012, 20023, 20068, 30281, 20062, 20061, 20066, 10029,
					20077, 20156, 30086, 30166, 2150, 2151, 10017, 10010, 10011, 10008, 902, 30149, 21173, 30081, 30114,
					30568, 30441, 30082, 20146, 30593, 2005, 3104, 3102, 600062, 3106, 3109, 3000, 3005, 3006, 201,
					30278, 202, 30283, 203, 30284, 116, 117, 124, 118, 120, 122, 30199, 30200, 30201, 30198, 30565, 301,
					302, 20011, 303, 30282, 304, 305, 30276, 30277, 13, 3004, 30246, 30219, 2102,
					CytoWorkspaceKeys.EXONS_VISIBLE, 30123, 30135, 31793, 30184, 30415, 2100, 2101, 126, 125, 30088,
					30150, 30287, 30316, 600046, 600044, 600045, 600047, 30324, 30336, 30334, 30335, 30346, 30344,
					30345, 30392, 30583, 30582, 30581, 30357, 30358, 30361, 30362, 30428, 30431, 31710, 31713, 31716,
					31717, CytoWorkspaceKeys.TRIAGE_REPORT_PATH, CytoWorkspaceKeys.SELECTED_HORIZONTAL_TAB,
					CytoWorkspaceKeys.DEFAULT_REPORT_OUTPUT_PATH, CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH,
					CytoWorkspaceKeys.DEFAULT_ARRAY_INPUT_PATH, CytoWorkspaceKeys.DEFAULT_SELECTED_WORKFLOW,
					CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH, CytoWorkspaceKeys.SHOW_ANALYSIS_SETTING_IN_TOOLTIP,
					CytoWorkspaceKeys.SHOW_FE_QC_REPORT_COLUMN_IN_SAF, CytoWorkspaceKeys.SHOW_FE_QC_REPORT_COLUMN_POS,
					CytoWorkspaceKeys.SHOW_MANUAL_REASIGN_PICK_COLUMN_IN_SAF,
					CytoWorkspaceKeys.SHOW_MANUAL_REASIGN_PICK_COLUMN_POS, CytoWorkspaceKeys.SHOW_QC_FLAG_COLUMN_IN_SAF,
					CytoWorkspaceKeys.SHOW_QC_FLAG_COLUMN_POS, CytoWorkspaceKeys.ADD_REMOVE_ATTRIBUTE_FOR_CUSTOM_TRACK,
					CytoWorkspaceKeys.SEARCH_THRESHOLD_VALUE, CytoWorkspaceKeys.NOTIFY_WORKFLOW_IN_SYSTEM_TRAY,
					CytoWorkspaceKeys.IS_SHOW_AUDIT_TRIAGE_HISTORY, 31796, 31800,
					CytoWorkspaceKeys.LEGACY_TRIAGE_GENE_VIEW_DIVIDER_LOCATION,
					CytoWorkspaceKeys.LEGACY_TRIAGE_TRACK_VIEW_LOCATION_MAP, 31799,
					CytoWorkspaceKeys.AFTER_EACH_ANALYSIS_JOB, CytoWorkspaceKeys.AFTER_SIGN_OFF,
					CytoWorkspaceKeys.PROBE_BASED_REPORT_TYPE, CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TYPE,
					CytoWorkspaceKeys.COMPLETE_REPORT_TYPE, CytoWorkspaceKeys.COMPLETE_GENOME_OUTPUT_FORMAT,
					CytoWorkspaceKeys.PER_CHROMOSOME_OUTPUT_FORMAT, CytoWorkspaceKeys.REPORT_FLAT_INTERVALS,
					CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES, CytoWorkspaceKeys.INTERVAL_BASED_BED_REPORT_CHECK,
					CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT,
					CytoWorkspaceKeys.LOH_BASED_BED_REPORT_CHECK, CytoWorkspaceKeys.REPORT_FLAT_ABERRATION_INTERVALS,
					CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT,
					CytoWorkspaceKeys.SNP_LOH_BASED_BED_REPORT_CHECK,
					CytoWorkspaceKeys.SNP_GENOTYPE_COMPLETE_GENOME_OUTPUT_FORMAT,
					CytoWorkspaceKeys.SNP_GENOTYPE_PER_CHROMOSOME_OUTPUT_FORMAT, 30355, 31813, 31742, 31739, 31741,
					31740, 31743, 31744, 31745, 31822, CytoWorkspaceKeys.TRIAGE_GENE_PANEL_ORIENTATION,
					CytoWorkspaceKeys.TRIAGE_GENOME_PANEL_ORIENTATION,
					CytoWorkspaceKeys.TRIAGE_CHROMOSOME_PANEL_ORIENTATION, CytoWorkspaceKeys.USER_DIMENSION_MAP,
					CytoWorkspaceKeys.FILE_PATH_FOR_ZIP, CytoWorkspaceKeys.OVERWRITE_ZIP_FILE_CHECK,
					CytoWorkspaceKeys.CHECK_FOR_AUTO_UPDATES_OF_SOFTWARE_AND_TRACKS,
					CytoWorkspaceKeys.INTERVAL_SEARCH_SELECTED, CytoWorkspaceKeys.GENE_SEARCH_SELECTED,
					CytoWorkspaceKeys.INTERVAL_SEARCH_CHR, CytoWorkspaceKeys.INTERVAL_SEARCH_START,
					CytoWorkspaceKeys.INTERVAL_SEARCH_STOP, CytoWorkspaceKeys.INTERVAL_SEARCH_FALL_IN_TYPE,
					CytoWorkspaceKeys.GENE_SEARCH_GENE_NAME, CytoWorkspaceKeys.INTERVAL_GENE_RECORD_TYPE,
					CytoWorkspaceKeys.TRACK_TYPE, 31826, CytoWorkspaceKeys.TRACK_WIDTH_MAP_IN_TRIAGE_VIEW,
					CytoWorkspaceKeys.TIRAGE_GENE_VIEW_FIRST_DIVIDER_LOCATION, CytoWorkspaceKeys.PG_HOME, 30333, 30332,
					30331, 30355, 30354, 30353, 30580, 30579, 30578, CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT,
					31834, 31835, 31836, 31837, 31838, CytoWorkspaceKeys.DO_NOT_SHOW_FE_EXTRACTION_MESSAGE_FOR_ARRAYIDS,
					31839, 31840, 31841, 31842, 31843, 31846, CytoWorkspaceKeys.INTERVAL_BASED_REPORT_NAME,
					CytoWorkspaceKeys.PROBE_BASED_REPORT_NAME, CytoWorkspaceKeys.LOH_BASED_REPORT_NAME,
					CytoWorkspaceKeys.SNP_LOH_BASED_REPORT_NAME, CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TEXT,
					CytoWorkspaceKeys.PROBE_BASED_REPORT_TEXT, CytoWorkspaceKeys.APPEND_VALUE_CHECK_CGH,
					CytoWorkspaceKeys.ATTRIBUTE_VALUE_CGH, CytoWorkspaceKeys.LOH_BASED_REPORT_TEXT,
					CytoWorkspaceKeys.APPEND_VALUE_CHECK_LOH, CytoWorkspaceKeys.ATTRIBUTE_VALUE_LOH,
					CytoWorkspaceKeys.SNP_LOH_BASED_REPORT_TEXT, CytoWorkspaceKeys.APPEND_VALUE_CHECK_SNP_LOH,
					CytoWorkspaceKeys.ATTRIBUTE_VALUE_SNP_LOH, CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI,
					CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT, CytoWorkspaceKeys.SHOW_CLASSIFICATION_COLUMN,
					CytoWorkspaceKeys.SHOW_STATE_COLUMN, CytoWorkspaceKeys.GREEN_CHANNEL_COLOR,
					CytoWorkspaceKeys.RED_CHANNEL_COLOR, CytoWorkspaceKeys.INTERVAL_TABLE_COLUMN_ORDER,
					CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER, CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH, 31850,
					31851, 31852, 31853, CytoWorkspaceKeys.IS_LOH_VISIBLE_IN_MULTI_TRIAGE,
					CytoWorkspaceKeys.TRACK_WIDTH_MAP_IN_MULTISAMPLE_TRIAGE,
					CytoWorkspaceKeys.TRACK_TYPE_FOR_MULTISAMPLE_TRIAGE,
					CytoWorkspaceKeys.IS_GENE_SELECTED_IN_MULTI_TRIAGE,
					CytoWorkspaceKeys.IS_GRID_LINES_VISIBLE_IN_MULTI_TRIAGE,
					CytoWorkspaceKeys.IS_CGH_PLOTS_VISIBLE_IN_MULTI_TRIAGE,
					CytoWorkspaceKeys.IS_CGH_PLOTS_VISIBLE_IN_CHR_VIEW_IN_MULTI_TRIAGE,
					CytoWorkspaceKeys.IS_ABERRATIONS_VISIBLE_IN_MULTI_TRIAGE,
					CytoWorkspaceKeys.IS_SNP_PLOTS_VISIBLE_IN_MULTI_TRIAGE,
					CytoWorkspaceKeys.IS_LOH_REGION_VISIBLE_IN_MULTI_TRIAGE,
					CytoWorkspaceKeys.IS_COLOR_BY_ARRAY_SELECTED, 31857, 31859, 31858, 31860,
					CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE,
					CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE,
					CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE,
					CytoWorkspaceKeys.MULTI_SAMPLE_TRIAGE_INTERVAL_TABLE_COLUMN_ORDER,
					CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR, CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR,
					CytoWorkspaceKeys.NEW_REVIEW_FILTER_FIELD_COLUMNS,
					CytoWorkspaceKeys.NEW_REVIEW_FILTER_SEARCH_CRITERIA,
					CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW,
					CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE,
					CytoWorkspaceKeys.DYNAMIC_TRACK_ANNOTATION_SYMBOL_NAME_ATTRIBUTE,
					CytoWorkspaceKeys.MULTI_SAMPLE_HG_17_TRACKS_RENDERING_STYLE,
					CytoWorkspaceKeys.MULTI_SAMPLE_HG_18_TRACKS_RENDERING_STYLE,
					CytoWorkspaceKeys.MULTI_SAMPLE_HG_19_TRACKS_RENDERING_STYLE,
					CytoWorkspaceKeys.MULTI_SAMPLE_TRIAGE_GENOME_PANEL_ORIENTATION,
					CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE,
					CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE, 31861,
					CytoWorkspaceKeys.TABLE_COLUMN_WIDTH_MAP_IN_MULTISAMPLE_TRIAGE,
					CytoWorkspaceKeys.MULTI_SAMPLE_TABLE_DIVIDER_LOCATION,
					CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS,
					CytoWorkspaceKeys.MULTISAMPLE_USER_CHOICE_RECORD_COLORS, CytoWorkspaceKeys.DEFAULT_ARRAY_INPUT_PATH,
					CytoWorkspaceKeys.SIZE_IN_KB_IN_TRIAGE, CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_MAP, 31864,
					CytoWorkspaceKeys.MULTI_SAMPLE_TRIAGE_VIEW_SAVED_LAYOUT, CytoWorkspaceKeys.QC_CHART_QCMETRIC,
					CytoWorkspaceKeys.QC_CHART_FREQ_DIST, CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_TOOLTIP,
					CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS, CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_WHISKERS,
					CytoWorkspaceKeys.QC_CHART_X_AXIS_ATTRIB, CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_MSM,
					CytoWorkspaceKeys.QC_CHART_STYLE_FOR_EACH_METRIC, 31870, 31871,
					CytoWorkspaceKeys.INTERVAL_COUNT_SELETCED_OPTION, CytoWorkspaceKeys.PROBE_COUNT_SELETCED_OPTION,
					CytoWorkspaceKeys.ADDED_COLUMNS_IN_SEARCH_RECORD_DIALOG, CytoWorkspaceKeys.SEARCH_BY_DATE,
					CytoWorkspaceKeys.SEARCH_BY_DATE_TYPE, CytoWorkspaceKeys.SEARCH_BY_DATE_FROM,
					CytoWorkspaceKeys.SEARCH_BY_DATE_TO, CytoWorkspaceKeys.ADV_SEARCH_SELECTED,
					CytoWorkspaceKeys.ADV_SEARCH_CONDITIONS, CytoWorkspaceKeys.ALL_SEARCH_SELECTED,
					CytoWorkspaceKeys.IS_SINGLE_CELL_FLAG_FOR_GENOMIC_REGION_FILTER_ACTIVATED, 31874, 31875, 31876,
					31877, 31878, 31879, 31880, 31881, 31882, 31883, 31884, 31885, 31886, 31887, 31888, 31889, 31893,
					CytoWorkspaceKeys.IS_ABERATIONS_TOOLTIP_VISIBLE_VIEW, CytoWorkspaceKeys.SV_GENOMEVIEW__ISVERTICAL,
					CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID,
					CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_CURSORLINE, CytoWorkspaceKeys.SV_GENOMEVIEW__COLORBY_RECORD,
					CytoWorkspaceKeys.SV_CHRVIEW__ISVERTICAL, CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_OVERLAID,
					CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_CURSORLINE, CytoWorkspaceKeys.SV_CHRVIEW__ISIN_ZOOMMODE,
					CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_GRIDLINES, CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_AMPDELLINES,
					CytoWorkspaceKeys.SV_CHRVIEW__CGH_COLORBY_RECORD, CytoWorkspaceKeys.SV_CHRVIEW__SNP_COLORBY_RECORD,
					CytoWorkspaceKeys.SV_CHRVIEW__INTENSITY_COLORBY_RECORD, CytoWorkspaceKeys.SV_GENEVIEW__ISVERTICAL,
					CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID, CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_CURSORLINE,
					CytoWorkspaceKeys.SV_GENEVIEW__ISIN_ZOOMMODE, CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_GRIDLINES,
					CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_AMPDELLINES,
					CytoWorkspaceKeys.SV_GENEVIEW__CGH_COLORBY_RECORD,
					CytoWorkspaceKeys.SV_GENEVIEW__SNP_COLORBY_RECORD,
					CytoWorkspaceKeys.SV_GENEVIEW__INTENSITY_COLORBY_RECORD,
					CytoWorkspaceKeys.SV_CHRVIEW__SHOW_CGH_PANE, CytoWorkspaceKeys.SV_CHRVIEW__SHOW_SNP_PANE,
					CytoWorkspaceKeys.SV_CHRVIEW__SHOW_INTENSITY_PANE, CytoWorkspaceKeys.SV_CHRVIEW__SHOW_CYTOBAND,
					CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CGH_PANE, CytoWorkspaceKeys.SV_GENEVIEW__SHOW_SNP_PANE,
					CytoWorkspaceKeys.SV_GENEVIEW__SHOW_INTENSITY_PANE, CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CYTOBAND,
					CytoWorkspaceKeys.SV_TRACKS__ISVERTICAL, CytoWorkspaceKeys.SV_TRACKS__ISSHOW_CURSORLINE,
					CytoWorkspaceKeys.SV_TRACKS__ISIN_ZOOMMODE, CytoWorkspaceKeys.SV_TRACKS__ISSHOW_GRIDLINES,
					CytoWorkspaceKeys.SV_TRACKS__ISSHOW_TOOLTIP, CytoWorkspaceKeys.SV_TRACKS__UI_SETTINGS,
					CytoWorkspaceKeys.SV_TRACKS__FILTER_UI_SETTINGS,
					CytoWorkspaceKeys.GENERATE_APPLICATION_AND_WORKFLOW_LOGS_IN_DEBUG_MODE, 31895,
					CytoWorkspaceKeys.SV_GENOMEVIEW__SHOW_SNP_VIEW_PANE, CytoWorkspaceKeys.DISABLE_SUREFISH_ON_CLICK,
					CytoWorkspaceKeys.QC_METRIC_GRAPH_LAYOUT, 31896, 31897, 31898, 31899, 31900,
					CytoWorkspaceKeys.KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED, 31901, 31902, 31903, 31904, 2006,
					2007, 2008, 31905, 31906, 31907, 31908, 30223, 30220,
					CytoWorkspaceKeys.ADD_NOTES_TO_INTERVAL_BASED_REPORT,
					CytoWorkspaceKeys.ADD_NOTES_TO_ABERRATION_AND_LOH_INTERVAL_REPORT,
					CytoWorkspaceKeys.ADD_NOTES_TO_LOH_INTERVAL_REPORT, CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT,
					CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION, CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW,
					CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_CHR_VIEW,
					CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW,
					CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR, CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR,
					31911, 31912, 31913, 31915, CytoWorkspaceKeys.SHOW_CGH_METRIC_TABLE_PANE,
					CytoWorkspaceKeys.SHOW_SNP_METRIC_TABLE_PANE, CytoWorkspaceKeys.SHOW_PLOIDY_SCORES_TABLE_PANE,
					31916
            };
			// Each listed key is copied with its current workspace value, null included; a key
			// listed twice just writes the same value again.
			for (int i = 0; i < keys.length; i++) {
				Object wsValue = workSpace.get(keys[i]);
				object.put(keys[i], wsValue);
			}
            logger.debug(CGHUtil.getDebugMsg(1131, "setWorkspaceStateIntoUserSettings"));
		} catch (Throwable err) {
			logger.fatal(new CGHException(1001, err).toString());
		}
	}

	/**
	 * Width is stored under "Width.Component.<applnType>.<componentName>", e.g. componentName
	 * "table" with applnType 2 gives "Width.Component.2.table".
	 */
	public static int getUserSetComponentWidth(final String componentName,
			final int defaultValue, final int applnType) {
		int width = defaultValue;
		String widthStr = UserSettings.getProperty("Width.Component."
				+ applnType + "." + componentName);
		// A missing or unparsable stored width is replaced by defaultValue, so later calls find a
		// valid number under the key.
		if (widthStr == null) {
			setUserSetComponentWidth(componentName, defaultValue, applnType);
		} else {
			try {
				width = Integer.parseInt(widthStr);
			} catch (NumberFormatException e) {
				setUserSetComponentWidth(componentName, defaultValue, applnType);
			}
		}
		return width;
	}

	/**
	 * Writes through the int setProperty overload, so the width is kept as decimal text that
	 * getUserSetComponentWidth parses back.
	 */
	public static void setUserSetComponentWidth(final String componentName,
			final int componentWidth, final int applnType) {
		UserSettings.setProperty("Width.Component." + applnType + "."
				+ componentName, componentWidth);
	}

}
