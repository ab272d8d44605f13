/*
 * Builds the views context menu for the stacked triage window: a settings entry, a layout submenu,
 * checkboxes that show or hide panels, and a copy-to-clipboard submenu. The constructor creates
 * the fixed items and the shared listeners once. fillMenuItemsToPopup puts them into a popup, and
 * refreshMenuItemStatus then syncs them with the current window before display. Every action goes
 * through the StackedTriageView singleton, its StackedDockableFrameManager and the WorkSpace
 * singleton, which carries layout and view settings between these menus and the rest of the
 * program. Checkbox names double as panel identifiers for the frame manager and for the copy
 * submenu.
 */
package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedDockableFrameManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.UserLayoutDialog;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.vistachrom.ComponentImageSelection;
import com.jidesoft.chart.util.ChartUtils;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.commons.io.FilenameUtils;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MO_Menu_Views implements IMenuObjects
{
	private JMenuItem mi_Settings;
	private JMenuItem mi_copyAll;
	/**
	 * jm_Copy and jm_layout_load are emptied and refilled on each refreshMenuItemStatus call;
	 * jm_Layout and jm_Display keep the items they were built with.
	 */
	private JMenu jm_Layout, jm_Display, jm_Copy, jm_layout_load;
	
	/**
	 * Shared by mi_copyAll and by every per-panel copy item made in refreshMenuItemStatus; the
	 * component name of the clicked item picks what to copy.
	 */
	private ActionListener clipboardActionListener;
	/**
	 * Attached to each saved-layout item in jm_layout_load; the item's text is the layout name it
	 * loads.
	 */
	private ActionListener layoutActionListener;
	
	private JCheckBoxMenuItem mi_genomeView, mi_chrView, mi_geneView, mi_tracksView;
	private JCheckBoxMenuItem mi_intervalTable, mi_CGHProbes, mi_SNPProbes, mi_AnalysisMethod, mi_GeneTracks, mi_Favorites, mi_CommonUncommon;
	private JCheckBoxMenuItem mi_loopDesign;
	
	/**
	 * Maps a saved layout name to its absolute file path and is filled while jm_layout_load is
	 * rebuilt. A name seen again overwrites its earlier path, and insertion order is kept.
	 */
	private Map<String, String> layoutMap = new LinkedHashMap<String, String>();
	
	public MO_Menu_Views() 
	{
		createSettingsMenu();
		createLayoutMenu();
		createDisplayOnOffMenu();

		// The name "All_Triage" (any case) copies the root pane of the whole triage frame. Any
		// other name is looked up as a docked frame of that name, and a null result copies
		// nothing.
		clipboardActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			
				String name = ((JMenuItem)e.getSource()).getName();
				
				if(name != null)
				{
					Component comptocopy = null;
					
					if(name.equalsIgnoreCase("All_Triage")) {
						comptocopy = StackedTriageView.getInstance().getFrameInstance().getRootPane();
					}
					else {
						comptocopy = ((StackedTriageView.getInstance().getStackedDockableFrameManager()).getDockingManager()).getFrame(name); // get top level frame component and not the contentpane of the frame
					}
					
					if(comptocopy != null)
					{
						try 
						{
							// The ComponentImageSelection path is tried first. If it throws,
							// ChartUtils copies the image instead, and the stack trace is printed
							// only if that also throws.
							try
							{
								ComponentImageSelection selObj = new ComponentImageSelection(comptocopy);
								Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selObj, selObj);
							}
							catch(Exception e2) {
								ChartUtils.copyImageToClipboard(comptocopy);
							}
						} 
						catch (Exception ev) {
							ev.printStackTrace();
						}
					}
				}
			}
		};
		
		// Saves the current arrangement when the recorded mode is a basic one, then loads the
		// chosen saved layout on top of its legacy or modern base file.
		layoutActionListener = new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent ae) 
			{
				try {
					
					Object workspace_layout =  WorkSpace.getInstance().get(CGHWorkspaceKeys.TRIAGE_INITIAL_LAYOUT_FILE);
					Object workspace_modeOption = WorkSpace.getInstance().get(CGHWorkspaceKeys.TRIAGE_CURRENT_LAYOUT_NAME);
					
					// With no initial layout file recorded, both values fall back to the legacy
					// file and "legacy".
					if(workspace_layout == null) {
						workspace_layout = "config/Stacked_LegacyView.ilayout";
						workspace_modeOption = "legacy";	
					}
					
					// When a file is known but no mode name is, the mode is derived from the path:
					// "config/Stacked_LegacyView.ilayout" gives "legacy", and any other path, such
					// as "config/Stacked_ModernView.ilayout", gives "modern".
					if(workspace_modeOption == null) {
						workspace_modeOption = ("config/Stacked_LegacyView.ilayout".equals(workspace_layout) ? "legacy" : "modern" );
					}
					
					StackedDockableFrameManager frameManager = StackedTriageView.getInstance().getStackedDockableFrameManager();
					
					// BASIC_LAYOUT_STRING is set just around saveUserLayoutSettings and removed
					// afterwards, so it is present only during that save. A mode holding a saved
					// user layout name skips the save step entirely.
					if(workspace_modeOption.equals("legacy") || workspace_modeOption.equals("modern")) {
						WorkSpace.getInstance().set(CytoWorkspaceKeys.BASIC_LAYOUT_STRING, workspace_modeOption);
						frameManager.saveUserLayoutSettings();
						WorkSpace.getInstance().remove(CytoWorkspaceKeys.BASIC_LAYOUT_STRING);
					}
					
					String layout = ((JMenuItem)ae.getSource()).getText();
					// A stored initial of "legacy" picks the legacy base file; any other value
					// picks the modern one.
					String layout_mode = (frameManager.getProfileManager().getLayoutStoredInitialFor(layout).equals("legacy") ? "config/Stacked_LegacyView.ilayout" : "config/Stacked_ModernView.ilayout");
					
					frameManager.getProfileManager().setCurrentUserSettings(layout, layout_mode);
					// Order matters: begin the load, apply the base .ilayout, overlay the saved
					// layout data, then restore its orientation.
					frameManager.getDockingManager().beginLoadLayoutData();
					frameManager.getDockingManager().loadInitialLayout(layout_mode);
					frameManager.getDockingManager().loadLayoutDataFrom(layout);
					frameManager.loadOrientationOnLoadLayout(layout);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when the load threw, so the views are refreshed from whatever state
				// was reached.
				StackedTriageView.getInstance().getStackedMediator().updateViews();
			}
		};
		
		createCopyViewMenu();
	}
	
	/**
	 * Empties the popup first, so repeated calls do not duplicate entries; the same item instances
	 * are reused every time.
	 */
	@Override
	public void fillMenuItemsToPopup(JPopupMenu popup) 
	{
		popup.removeAll();
		popup.add(mi_Settings);
		popup.addSeparator();
		popup.add(jm_Layout);
		popup.addSeparator();
		popup.add(jm_Display);
		popup.add(jm_Copy);
	}
	
	/**
	 * Must run each time before the popup is shown. It reads which panels are visible now, so the
	 * checkbox ticks and the copy list reflect the live window rather than the state at
	 * construction.
	 */
	@Override
	public void refreshMenuItemStatus(StackedMediator stackedMediator, JPopupMenu popup) 
	{
		StackedDockableFrameManager frameManager = StackedTriageView.getInstance().getStackedDockableFrameManager();
		
		// The order of this list sets the order of the per-panel copy items.
		List<JCheckBoxMenuItem> checkItems1 = new ArrayList<JCheckBoxMenuItem>();
		checkItems1.add(mi_genomeView); 
		checkItems1.add(mi_chrView); 
		checkItems1.add(mi_geneView); 
		checkItems1.add(mi_tracksView); 
		checkItems1.add(mi_intervalTable); 
		checkItems1.add(mi_CGHProbes); 
		checkItems1.add(mi_SNPProbes); 
		checkItems1.add(mi_AnalysisMethod); 
		checkItems1.add(mi_GeneTracks); 
		checkItems1.add(mi_Favorites); 
		checkItems1.add(mi_CommonUncommon);
		checkItems1.add(mi_loopDesign);
		
		jm_Copy.removeAll();
		jm_Copy.add(mi_copyAll);
		jm_Copy.addSeparator();
		
		for (int i = 0; i < checkItems1.size(); i++) 
		{
			JMenuItem jmi = checkItems1.get(i);
			// The checkbox name is the panel identifier the frame manager knows, for example
			// "GenomeView".
			boolean isSelected = frameManager.isShowingPanelFrame(jmi.getName());
			jmi.setSelected(isSelected);
			
			if(isSelected) {
				// A fresh plain item is made for each visible panel and carries over the text and
				// name, so clipboardActionListener can resolve the frame. Hidden panels get no
				// copy entry.
				JMenuItem clonedMenuItem = new JMenuItem(jmi.getText());
				clonedMenuItem.setName(jmi.getName());
				clonedMenuItem.addActionListener(clipboardActionListener);
				jm_Copy.add(clonedMenuItem);
			}
		}
		
		try
		{
			// Saved layouts are read from a Layouts folder under the canonical working directory.
			String userDirLocation = new File(".").getCanonicalPath();
			File dir = new File(userDirLocation + "/Layouts/");
			FileFilter fileFilter = new FileFilter() {
				public boolean accept(File file) {
					// Only files whose path ends in ".layout" (case-sensitive) are listed.
					if (file.getAbsolutePath().endsWith(".layout")) {
						return true;
					}
					return false;
				}
			};
			
			// listFiles returns null when the folder is missing or cannot be read, which leaves
			// the load submenu empty.
			File[] files = dir.listFiles(fileFilter);
			
			jm_layout_load.removeAll();
			
			if(files != null)
			{
				for (File file : files) 
				{
					// A file named "myview.layout" becomes the menu text "myview", which
					// layoutActionListener later uses as the layout name.
					String layoutName = FilenameUtils.removeExtension(file.getName());
					
					// built-in layouts are not offered as saved user layouts
					if(!(layoutName.equals("legacy") || layoutName.equals("modern") || layoutName.equals("singlecell"))) 
					{
						JMenuItem saveItem = new JMenuItem(layoutName);
						saveItem.addActionListener(layoutActionListener);
						jm_layout_load.add(saveItem);
						layoutMap.put(layoutName, file.getAbsolutePath());
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		popup.revalidate();
	}
	
	/**
	 * Called at the end of the constructor, after clipboardActionListener is assigned; if called
	 * earlier, the field would still be null when mi_copyAll attaches it. The per-panel items are
	 * added later by refreshMenuItemStatus.
	 */
	private void createCopyViewMenu()
	{
		jm_Copy = new JMenu("Copy to Clipboard");
		mi_copyAll = new JMenuItem("All Triage View"); // copy all triage views
		mi_copyAll.setName("All_Triage");
		mi_copyAll.addActionListener(clipboardActionListener);
	}
	
	/**
	 * Every checkbox starts ticked; refreshMenuItemStatus corrects the ticks from the frame
	 * manager before display.
	 */
	private void createDisplayOnOffMenu()
	{
		jm_Display = new JMenu("Display Panels");
		mi_genomeView = new JCheckBoxMenuItem("Genome View", true);
		mi_chrView = new JCheckBoxMenuItem("Chromosome View", true);
		mi_geneView = new JCheckBoxMenuItem("Gene View", true);
		mi_tracksView = new JCheckBoxMenuItem("Tracks View", true);
		
		mi_genomeView.setName("GenomeView");
		mi_chrView.setName("ChromosomeView");
		mi_geneView.setName("GeneView");
		mi_tracksView.setName("TracksView");

		jm_Display.add(mi_genomeView);
		jm_Display.add(mi_chrView);
		jm_Display.add(mi_geneView);
		jm_Display.add(mi_tracksView);
		
		jm_Display.addSeparator();
		
		mi_intervalTable = new JCheckBoxMenuItem("Interval Table", true);
		mi_CGHProbes = new JCheckBoxMenuItem("CGH Probes Panel", true);
		mi_SNPProbes = new JCheckBoxMenuItem("SNP Probes Panel", true);
		mi_AnalysisMethod = new JCheckBoxMenuItem("Analysis Method Panel", true);
		mi_GeneTracks = new JCheckBoxMenuItem("GeneList / Tracks Panel", true);
		mi_Favorites = new JCheckBoxMenuItem("Favorites Panel", true);
		mi_CommonUncommon = new JCheckBoxMenuItem("Common / Uncommon Intervals", true);
		mi_loopDesign = new JCheckBoxMenuItem("Loop Design Tab", true);
		
		mi_intervalTable.setName("IntervalTable");
		mi_CGHProbes.setName("CGHProbes");
		mi_SNPProbes.setName("SNPProbes");
		mi_AnalysisMethod.setName("AnalysisMethod");
		mi_GeneTracks.setName("GeneListTracks");
		mi_Favorites.setName("Favorites");
		mi_CommonUncommon.setName("CommonUnCommon");
		mi_loopDesign.setName("LoopDesign");
		
		jm_Display.add(mi_intervalTable);
		jm_Display.add(mi_CGHProbes);
		jm_Display.add(mi_SNPProbes);
		jm_Display.add(mi_AnalysisMethod);
		jm_Display.add(mi_GeneTracks);
		jm_Display.add(mi_Favorites);
		jm_Display.add(mi_CommonUncommon);
		jm_Display.add(mi_loopDesign);
		
		// Swing has already toggled the checkbox when this runs, so isSelected() gives the new
		// wanted state for the panel named by the item.
		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				JCheckBoxMenuItem mi = (JCheckBoxMenuItem)ae.getSource();
				StackedDockableFrameManager manager = StackedTriageView.getInstance().getStackedDockableFrameManager();
				manager.showHidePanelInFrame(mi.getName(), mi.isSelected());
			}
		};
		
		mi_genomeView.addActionListener(al);
		mi_chrView.addActionListener(al);
		mi_geneView.addActionListener(al);
		mi_tracksView.addActionListener(al);
		mi_intervalTable.addActionListener(al);
		mi_CGHProbes.addActionListener(al);
		mi_SNPProbes.addActionListener(al);
		mi_AnalysisMethod.addActionListener(al);
		mi_GeneTracks.addActionListener(al);
		mi_Favorites.addActionListener(al);	
		mi_CommonUncommon.addActionListener(al);
		mi_loopDesign.addActionListener(al);
	}
	
	/**
	 * Builds the layout submenu; its one listener tells the four fixed items apart by identity.
	 */
	private void createLayoutMenu()
	{
		jm_Layout = new JMenu("Layout Settings");
		
		JMenuItem mi_layout_legacy = new JMenuItem("Boxed Layout View");
		JMenuItem mi_layout_modern = new JMenuItem("Parallel Layout View");
		JMenuItem mi_layout_reset = new JMenuItem("Reset to Default View");
		JMenuItem mi_layout_save = new JMenuItem("Save/Edit Triage Layout");
		jm_layout_load = new JMenu("Load from Saved Layouts");
		 
		jm_Layout.add(jm_layout_load);
		jm_Layout.add(mi_layout_save);
		jm_Layout.addSeparator();
		jm_Layout.add(mi_layout_legacy);
		jm_Layout.add(mi_layout_modern);
		jm_Layout.add(mi_layout_reset);
		
		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				
				JMenuItem source = (JMenuItem)ae.getSource();
				StackedDockableFrameManager frameManager = StackedTriageView.getInstance().getStackedDockableFrameManager();
				
				// Boxed view: switch to the legacy base, record legacy as the current layout, load
				// its layout data and make the four main views vertical.
				if(source.equals(mi_layout_legacy)) 
				{
					StackedTriageView.getInstance().switchView("legacy", "config/Stacked_LegacyView.ilayout", true);
					frameManager.getProfileManager().setCurrentUserSettings("legacy", "config/Stacked_LegacyView.ilayout");
					frameManager.getDockingManager().loadLayoutDataFrom("legacy");
					
					makeDefaultViewsVertical(true);
					// Record change is switched on only for this updateViews call and switched off
					// right after it.
					StackedTriageView.getInstance().getStackedMediator().setRecordChange(true);
					StackedTriageView.getInstance().getStackedMediator().updateViews();
					StackedTriageView.getInstance().getStackedMediator().setRecordChange(false);
				}
				else if(source.equals(mi_layout_modern))
				{
					// The parallel view mirrors the legacy branch, using the modern base and
					// horizontal views.
					StackedTriageView.getInstance().switchView("modern", "config/Stacked_ModernView.ilayout", true);
					frameManager.getProfileManager().setCurrentUserSettings("modern", "config/Stacked_ModernView.ilayout");
					frameManager.getDockingManager().loadLayoutDataFrom("modern");
					
					makeDefaultViewsVertical(false);
					StackedTriageView.getInstance().getStackedMediator().setRecordChange(true);
					StackedTriageView.getInstance().getStackedMediator().updateViews();
					StackedTriageView.getInstance().getStackedMediator().setRecordChange(false);
				}
				else if(source.equals(mi_layout_reset))
				{
					// After the reset, the layout counts as legacy if its name is "legacy" (any
					// case) or if it is a saved layout whose stored initial is "legacy". For
					// example, a user layout built on the legacy base gets vertical views.
					frameManager.resetViewToDefault();

					boolean isLegacy = (frameManager.getProfileManager().getCurrentLayout().equalsIgnoreCase("legacy")) || 
									   (frameManager.getProfileManager().getLayoutStoredInitialFor(frameManager.getProfileManager().getCurrentLayout()).equals("legacy"));
					
					makeDefaultViewsVertical(isLegacy);
					// Reset also restores the overlay, colour-by and probe-table defaults.
					otherViewDefaults();
					StackedTriageView.getInstance().getStackedMediator().setRecordChange(true);
					StackedTriageView.getInstance().getStackedMediator().updateViews();
					StackedTriageView.getInstance().getStackedMediator().setRecordChange(false);
				}
				else if(source.equals(mi_layout_save))
				{	
					try
					{
						// Exceptions from the dialog are printed, so the menu stays usable.
						UserLayoutDialog dlg = new UserLayoutDialog();
						dlg.display();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		mi_layout_save.addActionListener(al);
		mi_layout_legacy.addActionListener(al);
		mi_layout_modern.addActionListener(al);
		mi_layout_reset.addActionListener(al);
	}
	
	/**
	 * Sets the vertical flag of the genome, chromosome, gene and tracks views together: true for
	 * the boxed layout, false for the parallel one.
	 */
	private void makeDefaultViewsVertical(boolean isVertical)
	{
		final WorkSpace wsInst = WorkSpace.getInstance();
		
		wsInst.set(CytoWorkspaceKeys.SV_GENOMEVIEW__ISVERTICAL, isVertical);
		wsInst.set(CytoWorkspaceKeys.SV_CHRVIEW__ISVERTICAL, isVertical);
		wsInst.set(CytoWorkspaceKeys.SV_GENEVIEW__ISVERTICAL, isVertical);
		wsInst.set(CytoWorkspaceKeys.SV_TRACKS__ISVERTICAL, isVertical);
	}
	
	/**
	 * Reset defaults: only the genome view is overlaid, every colour-by option listed is off, and
	 * both probe tables show the values of all records.
	 */
	private void otherViewDefaults()
	{
		final WorkSpace wsInst = WorkSpace.getInstance();
		
		wsInst.set(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID, true);
		wsInst.set(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_OVERLAID, false);
		wsInst.set(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID, false);
		
		wsInst.set(CytoWorkspaceKeys.IS_COLOR_BY_ARRAY_SELECTED, false);
		wsInst.set(CytoWorkspaceKeys.SV_GENOMEVIEW__COLORBY_RECORD, false);
		wsInst.set(CytoWorkspaceKeys.SV_CHRVIEW__CGH_COLORBY_RECORD, false);
		wsInst.set(CytoWorkspaceKeys.SV_CHRVIEW__SNP_COLORBY_RECORD, false);
		wsInst.set(CytoWorkspaceKeys.SV_CHRVIEW__INTENSITY_COLORBY_RECORD, false);
		wsInst.set(CytoWorkspaceKeys.SV_GENEVIEW__CGH_COLORBY_RECORD, false);
		wsInst.set(CytoWorkspaceKeys.SV_GENEVIEW__SNP_COLORBY_RECORD, false);
		wsInst.set(CytoWorkspaceKeys.SV_GENEVIEW__INTENSITY_COLORBY_RECORD, false);
		
		wsInst.set(CytoWorkspaceKeys.SHOW_LOGRATIOS_OF_ALL_RECORDS_IN_CGH_PROBES_TABLE, true);
		wsInst.set(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE, true);
	}
	
	
	private void createSettingsMenu()
	{
		// The label joins "View " with the localized settings text.
		mi_Settings = new JMenuItem("View " + CGHMessages.getMessage(CYTOMessageKeys.SETTINGS));
		
		mi_Settings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				
				// A snapshot of the current view preference values is stored in the workspace
				// under the saved-layout key, wrapped in a map under key 31868, before the dialogs
				// are requested.
				Map<Integer, Object> map = new HashMap<Integer, Object>();
				map.put(31868, CytoUtil.getViewPreferenceWorkspaceValues());
				WorkSpace.getInstance().set(CytoWorkspaceKeys.MULTI_SAMPLE_TRIAGE_VIEW_SAVED_LAYOUT, map);
				
				// Both commands are issued through callCommand, in this order.
				StackedTriageView.getInstance().callCommand("SHOW_USER_PREFERENCE_DLG_FROM_VIEW_WORKER");
				StackedTriageView.getInstance().callCommand("SHOW_VIEW_PREFERENCE_DLG_IN_POPUP");
			}
		});
	}
}
