/*
 * Holds the triage view's chosen layout profile (a lowercase name plus an initial layout file
 * path) and a map of per-profile orientation settings, all backed by the shared WorkSpace. The
 * constructor loads everything; setCurrentUserSettings writes the name and file back, and add or
 * remove writes the whole map back after each change. Each orientation entry is a five-element
 * array: four view orientation flags followed by the layout name.
 */
package com.telvizo.cgh.stacked.data;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.util.HashMap;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class StackedProfileManager
{
  // =================================================================
  // StackedProfileManager is responsible for retrieving layout and
  // orientation settings from the workspace.
  // =================================================================

  public static final String INITIAL_LAYOUT_MODERN = "config/Stacked_ModernView.ilayout";
  public static final String INITIAL_LAYOUT_LEGACY = "config/Stacked_LegacyView.ilayout";

  private String currentLayout;
  private String initialLayoutFile;

  public HashMap<String, Object[]> layoutOrientationMap; // orientation settings of the layout profiles, persisted in the workspace
  
  public StackedProfileManager()
  {
    loadLayoutProfileSettingsFromWorkspace();
  }

  public String getCurrentLayout()
  {
    // The name is lowercased on both set and get; a null name throws in either place.
    return currentLayout.toLowerCase();
  }
  private void setCurrentLayout(String currentLayout)
  {
    this.currentLayout = currentLayout.toLowerCase();
  }
  
  public String getInitialLayoutFile()
  {
	  return initialLayoutFile;
  }

  private void setInitialLayoutFile(String initialLayoutFile)
  {
    this.initialLayoutFile = initialLayoutFile;
  }

  public void loadLayoutProfileSettingsFromWorkspace()
  {
    WorkSpace ws = WorkSpace.getInstance();

    Object mlayoutFile = ws.get(CGHWorkspaceKeys.TRIAGE_INITIAL_LAYOUT_FILE);
    Object mcurrentLayout = ws.get(CGHWorkspaceKeys.TRIAGE_CURRENT_LAYOUT_NAME); // which layout profile currently selected in settings (legacy, modern)

    // A missing layout file is treated as a new user, and the legacy defaults replace any stored
    // name.
    if (mlayoutFile == null)
    {
      // first time user
      mlayoutFile = INITIAL_LAYOUT_LEGACY;
      mcurrentLayout = "legacy";
    }
    setInitialLayoutFile((String) mlayoutFile);

    // Gets "modern" only when the stored file equals the modern layout path.
    if (mcurrentLayout == null)
    {
      // default to legacy for existing cgh users
	  mcurrentLayout = (INITIAL_LAYOUT_MODERN.equals(mlayoutFile)) ? "modern" : "legacy";
    }

    setCurrentLayout((String) mcurrentLayout);

    // An absent map becomes an empty one that is not written to the workspace until the first add
    // or remove.
    layoutOrientationMap = (HashMap<String, Object[]>) ws.get(CGHWorkspaceKeys.TRIAGE_LAYOUT_ORIENTATION_MAP);
    if (layoutOrientationMap == null)
      layoutOrientationMap = new HashMap<String, Object[]>();
    
  }

  public void saveLayoutProfileSettingsToWorkspace()
  {
	  WorkSpace ws = WorkSpace.getInstance();

	  ws.set(CGHWorkspaceKeys.TRIAGE_INITIAL_LAYOUT_FILE, getInitialLayoutFile());
	  ws.set(CGHWorkspaceKeys.TRIAGE_CURRENT_LAYOUT_NAME, getCurrentLayout());
  }

  public void setCurrentUserSettings(String currentLayout, String layoutFile) 
  {      
	  setCurrentLayout(currentLayout);
	  setInitialLayoutFile(layoutFile);

	  saveLayoutProfileSettingsToWorkspace();
  }
  
  
  public void add2LayoutOrientationMap(String name, Object [] settings)
  {
	  // Replaces any entry with the same name, then stores the entire map.
	  layoutOrientationMap.put(name, settings);
	  WorkSpace.getInstance().set(CGHWorkspaceKeys.TRIAGE_LAYOUT_ORIENTATION_MAP, layoutOrientationMap);
  }

  public void removeFromLayoutOrientationMap(String name)
  {
	  layoutOrientationMap.remove(name);
	  WorkSpace.getInstance().set(CGHWorkspaceKeys.TRIAGE_LAYOUT_ORIENTATION_MAP, layoutOrientationMap);

  }

  
  public String getLayoutStoredInitialFor(String name)
  {
	  // For a name with no stored entry this yields the default array's name.
	  Object [] orientationSetting = getLayoutOrientationSetting(name);
	  if (orientationSetting != null)
		  return(String) orientationSetting[4];
	
	  return null;
  }
  
  public Object[] getLayoutOrientationSetting(String name)
  {
	// returns the four view orientations and the layout name
	Object data = layoutOrientationMap.get(name);
	  
	if (data != null)
		return (Object[]) data;
	else
	{
		// not stored, so build default settings from the workspace
		WorkSpace ws = WorkSpace.getInstance();

	    // The default is built fresh on each call and not put in the map; its flags are whatever
	    // the workspace holds, possibly null. A null name with no stored entry throws at the name
	    // check below.
	    Object[] settings = new Object [5] ;
		settings[0] = ws.get(CytoWorkspaceKeys.SV_GENOMEVIEW__ISVERTICAL);
		settings[1] = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISVERTICAL);
		settings[2] = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISVERTICAL);
		settings[3] = ws.get(CytoWorkspaceKeys.SV_TRACKS__ISVERTICAL);

		// unknown layout names fall back to legacy
		settings[4] = (name.equalsIgnoreCase("legacy") || name.equalsIgnoreCase("modern")) ? name : "legacy";

		return settings; 
	}
  }  	  
}
