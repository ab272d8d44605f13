/*
 * Static helpers for the chart UI that keep shared selection state, cache lookup data, and convert
 * column values between stored codes and display text. The stats and param name-to-type maps are
 * loaded lazily from DNADispNameForStatsParamHome, cached in static fields, and handed out as
 * clones; their key sets feed the cached header-name lists. The "Current" lookups read the
 * navigator's selection from DefaultNavigatorPanelTree.currentSelectedNode, while
 * getSelectedNodeId and getSelectedNodeName read the paths stored by setLastSelectedPath, so that
 * setter must run before them or they return null or "". Node ids are resolved by looking the
 * selected node's id up in the name-to-id Properties of QueryUtility, MetricSetUtility or
 * Chartutility, depending on the parent name.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.persistence.MYSQLDispNamesForStatsParamDAO;
import com.telvizo.cgh.dal.persistence.hibernate.DNADispNameForStatsParamHome;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.qccharttool.ui.Chartutility;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.ui.QueryUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * A class containing static utility methods used by Chart UI
 */
public class QCChartUtil {

	/**************************************************************************
	 * Private Class data members
	 * 
	*************************************************************************/
	private static Logger objLogger = Logger.getLogger(QCChartUtil.class
			.getName());

	/** The last selected path. */
	private static TreePath[] lastSelectedPath = null;

	/**
	 * Shared UI flag written only by setMenubarButtonClick and read by isMenubarButtonClick; it
	 * stays false until the setter is first called.
	 */
	private static boolean isMenubarButtonClick = false;

	/**
	 * Cached param header names, filled once from the param map's key set the first time
	 * getAllParamHeadersNames finds it empty.
	 */
	private static ArrayList listOfParam = new ArrayList();

	/**
	 * Cached stats header names, filled the same way from the stats map by getAllStatsHeaderNames;
	 * getListOfStats does not touch it.
	 */
	private static ArrayList listOfStats = new ArrayList();

	/**
	 * An empty map means "not loaded yet": the getter reloads it on every call while it stays
	 * empty, including when the loader itself returns an empty map.
	 */
	private static HashMap<String, String> statsTypeMap = null;

	private static HashMap<String, String> paramTypeMap = null;

	static {
		// Both maps start empty rather than null so the size() checks in the getters can run
		// before any load.
		paramTypeMap = new HashMap<String, String>();
		statsTypeMap = new HashMap<String, String>();

	}

	/**************************************************************************
	 * 
	 * 
	 * @return ArrayList
	 * @throws CGHException 
	 *************************************************************************/
	public static ArrayList<String> getListOfStats() throws CGHException {
		// Queries the DAO with the key "AllStats" on every call, without caching; on CGHException
		// the stack trace is printed and null is returned.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getListOfStats"));
		MYSQLDispNamesForStatsParamDAO dao = new MYSQLDispNamesForStatsParamDAO();
		// This local list shadows the static listOfStats field, so the header-name cache is left
		// unchanged.
		ArrayList<String> listOfStats = null;
		try {
			listOfStats = (ArrayList<String>) dao.getValue(null, "AllStats",
					null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getListOfStats"));

		return listOfStats;
	}

	/**************************************************************************
	 * getLastSelectedPath
	 * 
	 * @return TreePath[]
	 *************************************************************************/
	public static TreePath[] getLastSelectedPath() {
		// Returns the stored array itself, so callers share it with getSelectedNodeId and
		// getSelectedNodeName.
		return lastSelectedPath;
	}

	/**************************************************************************
	 * setLastSelectedPath
	 * 
	 *************************************************************************/
	public static void setLastSelectedPath(TreePath[] lastSelectedPath) {
		// Stores the caller's array by reference; passing null makes the getSelectedNode methods
		// return null or "".
		QCChartUtil.lastSelectedPath = lastSelectedPath;
	}

	/**************************************************************************
	 * 
	 * 
	 * @return ArrayList
	 *************************************************************************/
	public static ArrayList getAllParamHeadersNames() {
		objLogger.debug(CGHUtil
				.getDebugMsg(1130, "getAllParamHeadersNames"));
		// Lazy fill from the map's keys; their order follows HashMap iteration and is not defined,
		// and an empty map leaves the list empty so the load is retried next time.
		if (listOfParam.size() == 0) {
			HashMap<String, String> paramTypeMap = getParamTypeMap();
			listOfParam.addAll(paramTypeMap.keySet());
		}
		objLogger.debug(CGHUtil
				.getDebugMsg(1131, "getAllParamHeadersNames"));
		// Returns a shallow copy, so callers can add or remove entries without altering the cache.
		return (ArrayList) listOfParam.clone();
	}

	/**************************************************************************
	 * 
	 * 
	 * @return ArrayList
	 *************************************************************************/
	public static synchronized ArrayList getAllStatsHeaderNames() {
		// This variant is synchronized, so two threads calling it cannot both fill listOfStats at
		// the same time.
		objLogger.debug(CGHUtil
				.getDebugMsg(1130, "getAllStatsHeaderNames"));
		if (listOfStats.size() == 0) {
			HashMap<String, String> statsTypeMap = getStatsTypeMap();
			listOfStats.addAll(statsTypeMap.keySet());
		}
		objLogger.debug(CGHUtil
				.getDebugMsg(1131, "getAllStatsHeaderNames"));
		return (ArrayList) listOfStats.clone();
	}

	/**************************************************************************
	 * 
	 * 
	 * @return HashMap<String, String>
	 *************************************************************************/
	public static HashMap<String, String> getStatsTypeMap() {
		objLogger.debug(CGHUtil
				.getDebugMsg(1130, "getAllStatsHeaderNames"));
		if (statsTypeMap.size() == 0) {
			DNADispNameForStatsParamHome statsParamHome = new DNADispNameForStatsParamHome();
			// Replaces the empty placeholder with the map loaded by the home class; later calls
			// skip the load while it is non-empty.
			statsTypeMap = statsParamHome.getMapOfStatsNameANDType();
		}
		objLogger.debug(CGHUtil
				.getDebugMsg(1131, "getAllStatsHeaderNames"));
		// The clone keeps callers from modifying the cached map.
		return (HashMap<String, String>) statsTypeMap.clone();
	}

	/**************************************************************************
	 * 
	 * 
	 * @return HashMap<String, String>
	 *************************************************************************/
	public static HashMap<String, String> getParamTypeMap() {
		objLogger.debug(CGHUtil
				.getDebugMsg(1130, "getAllStatsHeaderNames"));
		if (paramTypeMap.size() == 0) {
			DNADispNameForStatsParamHome statsParamHome = new DNADispNameForStatsParamHome();
			// Same lazy load as the stats map, using the param name-to-type query instead.
			paramTypeMap = statsParamHome.getMapOfParamNameANDType();
		}
		objLogger.debug(CGHUtil
				.getDebugMsg(1131, "getAllStatsHeaderNames"));
		return (HashMap<String, String>) paramTypeMap.clone();
	}

	/**************************************************************************
	 * 
	 * 
	 * @return boolean
	 *************************************************************************/
	public static boolean isMenubarButtonClick() {
		objLogger.debug("get isMenubarEditButtonClick = "
				+ isMenubarButtonClick);
		return isMenubarButtonClick;
	}

	/**************************************************************************
	 * 
	 * 
	 * @param isMenubarEditButtonClick
	 *************************************************************************/
	public static void setMenubarButtonClick(boolean isMenubarEditButtonClick) {
		objLogger.debug("set isMenubarEditButtonClick to "
				+ isMenubarEditButtonClick);
		QCChartUtil.isMenubarButtonClick = isMenubarEditButtonClick;
	}

	/**************************************************************************
	 * getCurrentSelectedNodeId
	 * 
	 * @param parentNodeName
	 * @return Integer
	 *************************************************************************/
	public static Integer getCurrentSelectedNodeId(String parentNodeName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getCurrentSelectedNodeId"));
		// currentSelectedNode is read as a keyed collection whose "selPaths" entry holds the
		// selected TreePath array; only its first path is used.
		if (DefaultNavigatorPanelTree.currentSelectedNode == null) {
			return null;
		}
		TreePath[] selPaths = (TreePath[]) DefaultNavigatorPanelTree.currentSelectedNode
				.get("selPaths");
		String selectedNodeName = null;
		if (selPaths != null) {
			if (selPaths[0] != null) {
				// A top-level node has no parent path, and that case returns null.
				TreePath parentPath = selPaths[0].getParentPath();
				if (parentPath != null) {
					CGHDefaultMutableTreeNode parentNode = (CGHDefaultMutableTreeNode) parentPath
							.getLastPathComponent();
					// The parent's id must equal parentNodeName exactly; for example, a node under
					// "Charts" asked for with "Queries" yields null.
					if (parentNode.getId().equals(parentNodeName)) {
						CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) selPaths[0]
								.getLastPathComponent();
						selectedNodeName = selectedNode.getId();
						// The Properties map names to id strings: with an entry MyQuery=12 and the
						// node id "MyQuery", this returns Integer 12; a non-numeric id makes
						// parseInt throw NumberFormatException.
						if (parentNodeName.equals("Queries")) {
							if (selectedNodeName != null) {
								QueryUtility utility = new QueryUtility();
								Properties qNames = null;
								try {
									// A CGHException here is swallowed and leaves qNames null,
									// which makes the result null.
									qNames = utility.getAllQueryNames();
								} catch (CGHException e) {

								}
								objLogger.debug(CGHUtil
										.getDebugMsg(1131,
												"getCurrentSelectedNodeId"));
								String id = null;
								if (qNames == null) {
									id = null;
								} else {
									try {
										id = qNames
												.getProperty(selectedNodeName);
									} catch (Exception e) {
										id = null;
									}
								}
								if (id != null) {
									return Integer.parseInt(id);
								}
							}
						}

						// The three parent names are tested in turn; only one can match, and a
						// match that finds no id falls through to the final null.
						if (parentNodeName.equals("Metric Sets")) {
							if (selectedNodeName != null) {
								MetricSetUtility utility = new MetricSetUtility();
								Properties msNames = null;
								try {
									msNames = utility.getListOfMetricSetNames();
								} catch (CGHException ex) {
									ex.printStackTrace();
								}
								objLogger.debug(CGHUtil
										.getDebugMsg(1131,
												"getCurrentSelectedNodeId"));
								String id = null;
								if (msNames == null) {
									id = null;
								} else {
									try {
										id = msNames
												.getProperty(selectedNodeName);
									} catch (Exception e) {
										id = null;
									}
								}
								if (id != null) {
									return Integer.parseInt(id);
								}
							}
						}

						if (parentNodeName.equals("Charts")) {
							if (selectedNodeName != null) {
								// Same lookup pattern against the chart names Properties from
								// Chartutility.
								Chartutility utility = new Chartutility();
								Properties chartNames = null;
								try {
									chartNames = utility.getListOfCharts();
								} catch (CGHException ex) {
									ex.printStackTrace();
								}
								objLogger.debug(CGHUtil
										.getDebugMsg(1131,
												"getCurrentSelectedNodeId"));
								String id = null;
								if (chartNames == null) {
									id = null;
								} else {
									try {
										id = chartNames
												.getProperty(selectedNodeName);
									} catch (Exception e) {
										id = null;
									}
								}
								if (id != null) {
									return Integer.parseInt(id);
								}
							}
						}
						// Reached when the parent matched but no branch found an id, or
						// parentNodeName is none of the three names.
						objLogger.debug(CGHUtil
								.getDebugMsg(1131, "getCurrentSelectedNodeId"));
						return null;
					} else {
						objLogger.debug(CGHUtil
								.getDebugMsg(1131, "getCurrentSelectedNodeId"));
						return null;
					}
				} else {
					return null;
				}
			} else {
				objLogger.debug(CGHUtil.getDebugMsg(1131,
						"getCurrentSelectedNodeId"));
				return null;
			}
		} else {
			objLogger.debug(CGHUtil.getDebugMsg(1131,
					"getCurrentSelectedNodeId"));
			return null;
		}

	}

	/**************************************************************************
	 * getCurrentSelectedNodeName
	 * 
	 * @param parentNodeName
	 * @return String
	 *************************************************************************/
	public static String getCurrentSelectedNodeName(String parentNodeName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getCurrentSelectedNodeName"));
		// The name variant returns "" instead of null for every no-selection case.
		if (DefaultNavigatorPanelTree.currentSelectedNode == null) {
			return "";
		}
		TreePath[] selPaths = (TreePath[]) DefaultNavigatorPanelTree.currentSelectedNode
				.get("selPaths");
		String selectedNodeName = null;

		if (selPaths != null) {
			if (selPaths[0] != null) {
				TreePath parentPath = selPaths[0].getParentPath();
				if (parentPath != null) {
					CGHDefaultMutableTreeNode parentNode = (CGHDefaultMutableTreeNode) parentPath
							.getLastPathComponent();
					if (parentNode.getId().equals(parentNodeName)) {
						CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) selPaths[0]
								.getLastPathComponent();
						selectedNodeName = selectedNode.getId();
						objLogger.debug(CGHUtil
								.getDebugMsg(1131, "getCurrentSelectedNodeName"));
						// This may still be null if the selected node itself has a null id.
						return selectedNodeName;
					} else {
						objLogger.debug(CGHUtil
								.getDebugMsg(1131, "getCurrentSelectedNodeName"));
						return "";
					}

				} else {
					objLogger.debug(CGHUtil.getDebugMsg(1131,
							"getCurrentSelectedNodeName"));
					return "";
				}
			} else {
				objLogger.debug(CGHUtil.getDebugMsg(1131,
						"getCurrentSelectedNodeName"));
				return "";
			}
		} else {
			objLogger.debug(CGHUtil.getDebugMsg(1131,
					"getCurrentSelectedNodeName"));
			return "";
		}

	}

	/**************************************************************************
	 * getSelectedNodeId
	 * 
	 * @param parentNodeName
	 * @return Integer
	 *************************************************************************/
	public static Integer getSelectedNodeId(String parentNodeName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSelectedNodeId"));
		// Unlike getCurrentSelectedNodeId, this reads the paths stored through setLastSelectedPath
		// rather than the navigator's live selection.
		TreePath[] selPaths = getLastSelectedPath();

		String selectedNodeName = null;
		if (selPaths != null) {
			TreePath parentPath = selPaths[0].getParentPath();
			if (parentPath != null) {
				CGHDefaultMutableTreeNode parentNode = (CGHDefaultMutableTreeNode) parentPath
						.getLastPathComponent();
				// Early return when the selected node sits under a different parent, so the
				// lookups below only run for a matching parent.
				if (!parentNode.getId().equals(parentNodeName)) {
					objLogger.debug(CGHUtil
							.getDebugMsg(1131, "getSelectedNodeId"));
					return null;
				}
				CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) selPaths[0]
						.getLastPathComponent();
				selectedNodeName = selectedNode.getId();
			} else {
				objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
				return null;
			}
			// This is reached only when a parent path exists, so selectedNodeName holds the id of
			// the selected node here.
			if (parentNodeName.equals("Queries")) {
				// Same Queries lookup as in getCurrentSelectedNodeId, but getProperty is called
				// without a surrounding try.
				QueryUtility utility = new QueryUtility();
				Properties qNames = null;
				try {
					qNames = utility.getAllQueryNames();
				} catch (CGHException e) {

				}
				objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
				String id = null;
				if (qNames != null) {
					id = qNames.getProperty(selectedNodeName);
				}

				if (id != null) {
					return Integer.parseInt(id);
				}
			}

			// Metric set ids come from MetricSetUtility's name-to-id Properties; if loading fails,
			// the trace is printed and the result is null.
			if (parentNodeName.equals("Metric Sets")) {
				MetricSetUtility utility = new MetricSetUtility();
				Properties msNames = null;
				try {
					msNames = utility.getListOfMetricSetNames();
				} catch (CGHException ex) {
					ex.printStackTrace();
				}

				objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
				String id = null;
				if (msNames != null) {
					id = msNames.getProperty(selectedNodeName);
				}

				if (id != null) {
					return Integer.parseInt(id);
				}
			}

			// Chart ids are resolved the same way through Chartutility.getListOfCharts.
			if (parentNodeName.equals("Charts")) {
				Chartutility utility = new Chartutility();
				Properties chartNames = null;
				try {
					chartNames = utility.getListOfCharts();
				} catch (CGHException ex) {
					ex.printStackTrace();
				}
				objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
				String id = null;
				if (chartNames != null) {
					id = chartNames.getProperty(selectedNodeName);
				}
				if (id != null) {
					return Integer.parseInt(id);
				}
			}
			// Reached when parentNodeName matched the parent but none of the three lookups
			// produced an id.
			objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
			return null;
		} else {
			objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
			return null;
		}
	}

	/**************************************************************************
	 * getSelectedNodeName
	 * 
	 * @param parentNodeName
	 * @return String
	 *************************************************************************/
	public static String getSelectedNodeName(String parentNodeName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSelectedNodeName"));
		TreePath[] selPaths = getLastSelectedPath();

		String selectedNodeName = null;
		if (selPaths != null) {
			// Uses the first stored path; its parent's id must equal parentNodeName for a name to
			// be returned.
			TreePath parentPath = selPaths[0].getParentPath();
			if (parentPath != null) {
				CGHDefaultMutableTreeNode parentNode = (CGHDefaultMutableTreeNode) parentPath
						.getLastPathComponent();
				if (parentNode.getId().equals(parentNodeName)) {
					CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) selPaths[0]
							.getLastPathComponent();
					// The node's id doubles as its displayed name, and it is the same key the id
					// lookups above use.
					selectedNodeName = selectedNode.getId();
					objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeName"));
					return selectedNodeName;
				} else {
					objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeName"));
					return "";
				}
			} else {
				objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeName"));
				return "";
			}
		} else {
			objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeName"));
			return "";
		}

	}

	/**
	 * Converts a stored code into display text for QCReportType, ColorMode and Status; other
	 * columns return value unchanged. For example, ("QCReportType", "2") gives "miRNA", and an
	 * unlisted code such as "9" gives "". A null value throws NullPointerException for the three
	 * handled columns.
	 */
	public static String getColumnName(String columnName, String value) {
		if (columnName.equals("QCReportType")) {
			if (value.equals("0")) {
				value = "Gene Expression";
			} else if (value.equals("1")) {
				value = "CGH";
			} else if (value.equals("2")) {
				value = "miRNA";
			} else if (value.equals("3")) {
				value = "Location Analysis";
			} else if (value.equals("4")) {
				value = "Streamlined CGH";
			} else {
				value = "";
			}
		} else if (columnName.equals("ColorMode")) {

			// The case-insensitive comparison has no effect on these digit codes; "0" and "1" are
			// the only accepted values.
			if (value.equalsIgnoreCase("0")) {
				value = "1-Color";
			} else if (value.equalsIgnoreCase("1")) {
				value = "2-Color";
			} else {
				value = "";
			}

		} else if (columnName.equals("Status")) {

			// Status text comes from CGHUtil.getExtractionStatusValue, not from a table in this
			// method.
			value = CGHUtil.getExtractionStatusValue(value);
		}
		return value;
	}

	/**
	 * Inverse of getColumnName: display text back to the stored code string, with "" for
	 * unrecognized text and unchanged values for other columns.
	 */
	public static String getColumnValue(String columnName, String value) {
		if (columnName.equals("QCReportType")) {
			if (value.equals("Gene Expression")) {
				value = "0";
			} else if (value.equals("CGH")) {
				value = "1";
			} else if (value.equals("miRNA")) {
				value = "2";
			} else if (value.equals("Location Analysis")
					|| value.equals("LocationAnalysis")) {
				value = "3";
			} else if (value.equals("Streamlined CGH")) {
				value = "4";
			} else {
				value = "";
			}
		} else if (columnName.equals("ColorMode")) {

			// Matched case-insensitively, so "1-color" also yields "0".
			if (value.equalsIgnoreCase("1-Color")) {
				value = "0";
			} else if (value.equalsIgnoreCase("2-Color")) {
				value = "1";
			} else {
				value = "";
			}

		} else if (columnName.equals("Status")) {

			// Status texts are matched case-sensitively, so only "EXTRACTED" in upper case gives
			// "5"; "NA" maps to "-1" and any other text to "".
			if (value.equals("Success")) {
				value = "1";
			} else if (value.equals("Error")) {
				value = "2";
			} else if (value.equals("Warning")) {
				value = "3";
			} else if (value.equals("Imported")) {
				value = "4";
			} else if (value.equals("EXTRACTED")) {
				value = "5";
			} else if (value.equals("NA")) {
				value = "-1";
			} else {
				value = "";
			}
		}

		return value;
	}
}
