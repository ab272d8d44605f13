package com.telvizo.cgh.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class is used to provide interface for client to manipulate the visibility of navigator panel button on demand.
 */
public class NavigatorPanelInfo {
	private static Logger objLogger =Logger.getLogger(NavigatorPanelInfo.class.getName());
	private String workflowPanel = null;
	private HashMap<String, Integer> visibilityMap = new HashMap<String, Integer>();

	/**
	 * Initializes class members and sets default visibility options for navigator panel buttons.
	 *
	 */
	public NavigatorPanelInfo() {
		fillWithDefault();

	}

	/**
	 * Every known navigator panel button gets the default visibility option.
	 */
	private void fillWithDefault() {
		// Only these fixed names become keys. Each starts with option 3, and setVisibility ignores
		// any other name.
		StringTokenizer panels = new StringTokenizer("Data,Experiment,My Entity List,Design Data,Tasks,Array Data,Extractions,Metric Sets,Charts,FE Protocols,FE Data,Scan Data,Genotypes,My Networks",
				",");
		while (panels.hasMoreElements()) {
			String panel = (String) panels.nextElement();
			visibilityMap.put(panel, 3);
		}
	}

	/**
	 * Sets the visibility option of specified Navigator panel button.
	 *
	 * @param panel {@link String} name of the navigator panel button.
	 * @param state {@link Integer} visibility option to be imposed.
	 */

	public void setVisibility(String panel, int state) {
		// Unknown or null names are only logged, so a typo fails without an exception.
		if (null != panel && visibilityMap.containsKey(panel))
			visibilityMap.put(panel, state);
		else
			objLogger.info("Invalid key");
	}

	/**
	 * Changes visibility of all Navigator panel buttons to specified option.
	 *
	 * @param state {@link Integer} visibility option to be imposed.
	 */

	public void setVisibilityForAll(int state) {
		// Replacing values for keys that already exist does not change the map's structure, so
		// writing while iterating is allowed.
		Iterator<String> iterator = visibilityMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			visibilityMap.put(key, state);
		}
	}

	/**
	 * @return {@link String} current workflow panel.
	 */
	public String getWorkflowPanel() {
		return workflowPanel;
	}

	/**
	 * @param workflowPanel {@link String} to be set as workflow panel.
	 */
	public void setWorkflowPanel(String workflowPanel) {
		this.workflowPanel = workflowPanel;
	}

	/**
	 * @return {@link HashMap} containing visibility options information for Navigator panel buttons.
	 */
	public HashMap<String, Integer> getVisibilityMap() {
		// Returns the live map, so changes made by callers affect this object.
		return visibilityMap;
	}

}
