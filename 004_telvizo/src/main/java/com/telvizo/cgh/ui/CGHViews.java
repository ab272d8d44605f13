/*
 * Builds the main view area from an XML element. Each child element describes a view whose class
 * is created by reflection, wrapped if needed, cached by varname and sorted into a common, an
 * interactive or a workflow list. A "Tab-View" child becomes a tabbed container, and each of its
 * tabs holds a nested group of views. organize() lays out the views with status 5003 as a chain of
 * nested JSplitPanes, records each pane in the static split-pane map and calls display() on each
 * view whose status isn't 5005. The tab methods enable, disable or select tabs by index or title
 * and change the status of the "Tables" and "sampleBySamplePane" views to match. Divider drags are
 * saved to UserSettings so widths survive rebuilds, and the view cache and split-pane map are
 * static, shared by every instance.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.UIComponents;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.sm.util.UISelection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

public class CGHViews extends JPanel {
	/**
	 * Receives display failures at fatal level from the refresh and layout passes.
	 */
	private static Logger objLogger = Logger.getLogger(CGHViews.class.getName());

	int strCounter = 0;

	/**
	 * After addViews this holds the three lists in a fixed order: index 0 common, 1 interactive, 2
	 * workflow. organize() reads index 1 or 2 by position, so the order of the adds in addViews
	 * must stay as it is.
	 */
	Vector containerPaneList = new Vector(6, 2);

	/**
	 * Views whose element has mode "5".
	 */
	Vector workfloePaneList = new Vector(6, 2);

	/**
	 * Views whose element has mode "6".
	 */
	public Vector interactivePaneList = new Vector(6, 2);

	/**
	 * Views with any other or no mode, plus the tabbed container; organize() lays these out in
	 * every mode.
	 */
	public Vector commonPaneList = new Vector(6, 2);

	/**
	 * Every view created, in document order, including views nested in tabs and the tabbed
	 * container itself. A cached view is added again each time its varname appears, and all
	 * lookups by name search this list.
	 */
	public Vector allViewList = new Vector(6, 2);

	/**
	 * Static cache from varname to view, shared by all instances. An element whose varname was
	 * seen before reuses the existing component instead of creating its class again.
	 */
	private static HashMap<String, CGHViewComponent> createdViewList = new HashMap<String, CGHViewComponent>();

	/**
	 * Registry of the components, keyed by their variable name.
	 */
	UIComponents existingComponent;

	/**
	 * Passed to each view built by readElements and used to translate display-name keys.
	 */
	CGHUIManager uiManager;

	/**
	 * Last event given to setComponentVisibility; the worker thread reads this field, not the
	 * method parameter.
	 */
	protected ActionEvent currectEvent;

	/**
	 * Only read in updateShowAllStatus, which returns at once while this is null.
	 */
	private JMenuItem showAll_Menu;

	/**
	 * Its visibility decides whether updateShowAllStatus checks the view statuses at all.
	 */
	private JToolBar toolbar;

	/**
	 * Names of every Perspective child read by readElements, stored as both key and value so that
	 * repeated names collapse into one entry.
	 */
	private Hashtable prospectiveList = new Hashtable();

	/**
	 * Container built from the "Tab-View" element; it stays null until addViews meets one, and
	 * each tab method checks it for null first.
	 */
	private CGHTabbedPaneContainer tabView;
	
	// Split pane settings of each displayed view, keyed by the view's display name.
	private static HashMap<String, HashMap> splitPaneMap = new HashMap<String, HashMap>(); 

	/**
	 * Returns the live static map itself, so callers see, and can change, the entries that
	 * organize() writes.
	 */
	public static HashMap<String, HashMap> getSplitPaneMap() {
		return splitPaneMap;
	}

	/**
	 * Set to true at the end of addViews after the exception handlers, so it is also true when
	 * building stopped part way.
	 */
	private boolean viewsCreated = false;

	public CGHViews(Element elem, UIComponents existingComponent, CGHUIManager uiManager, JToolBar tBar)
			throws Exception {
		// The registry and UI manager must be stored before addViews, because readElements and the
		// registration loop use them.
		this.existingComponent = existingComponent;
		this.uiManager = uiManager;
		toolbar = tBar;

		// organize() replaces this grid with a 1x1 grid when addViews finishes.
		setLayout(new GridLayout(1, 5));

		// here call the function to create view

		addViews(elem);

		setDoubleBuffered(true);

	}

	/**
	 * Returns 0 when there is no tabbed container.
	 */
	public int getTabCount() {
		if (tabView != null && tabView.getTabbedPane() != null) {
			return tabView.getTabbedPane().getTabCount();
		}
		else
			return 0;
	}
	
	/**
	 * Selects the tab at index and gives it isEnab, while every other tab except one titled "Note"
	 * gets the opposite. For example, index 2 with false selects and disables tab 2 and enables
	 * the others.
	 */
	public void setTabMutEx_Enabled(int index, boolean isEnab) {
		if (tabView != null && tabView.getTabbedPane() != null) {
			JTabbedPane tabbed = tabView.getTabbedPane();
			
			for (int i = 0; i < getTabCount(); i++) {
				if (i == index) {
					tabView.getTabbedPane().setSelectedIndex(i);
					setTabEnabled(i, isEnab);
				}
				else {
					if (!tabbed.getTitleAt(i).equals("Note"))
						setTabEnabled(i, !isEnab);
				}
			}
		}
	}
	
	/**
	 * Works by title instead of index: every tab titled name gets isEnab, and all others except
	 * "Note" and the title from message 31127 get the opposite. No tab is selected, and both the
	 * tab component and the tab flag are written even when they already match.
	 */
	public void setTabMutEx_Enabled(String name, boolean isEnab) {
		if (tabView != null && tabView.getTabbedPane() != null
				&& tabView.getTabbedPane().getTabCount() > 0) {
			JTabbedPane tabbed = tabView.getTabbedPane();
					
			for(int i = 0;i<tabbed.getTabCount();i++){	
				if (tabbed.getTitleAt(i).equals(name)) {
					tabbed.getComponent(i).setEnabled(isEnab);
					tabbed.setEnabledAt(i, isEnab);
				}
				else {
					if (!tabbed.getTitleAt(i).equals("Note") &&
							!tabbed.getTitleAt(i).equals(CGHMessages.getMessage(31127))) {
						tabbed.getComponent(i).setEnabled(!isEnab);
						tabbed.setEnabledAt(i, !isEnab);
					}
				}
			}
		}	
	}
	/**
	 * Does nothing for an index at or past the tab count, or for one that is already selected.
	 */
	public void setTabSelected(int index) {
		if (tabView != null && tabView.getTabbedPane() != null
				&& tabView.getTabbedPane().getTabCount() > index) {

			if (tabView.getTabbedPane().getSelectedIndex() != index)
				tabView.getTabbedPane().setSelectedIndex(index);
		}
	}

	/**
	 * Finds tabs titled name. For the title from message 31127 or "Note", it sets "Tables" to
	 * status 5005 without selecting the tab. For any other title it selects the tab if needed and
	 * adjusts the companion views: "Genomic Viewer" sets "Tables" to 5003, and sets
	 * "sampleBySamplePane" to 5003 only when workspace entry 20074 is true; "Sample Utility" and
	 * "Quality" set both views to 5005. Views are then redisplayed through
	 * refreshViewsAndSelectedTab, not rebuilt through organize().
	 */
	public void setTabSelected(String name) {
		if (tabView != null && tabView.getTabbedPane() != null
				&& tabView.getTabbedPane().getTabCount() > 0) {
			JTabbedPane tabbed = tabView.getTabbedPane();
			for (int i = 0; i < tabbed.getTabCount(); i++) {
				if (tabbed.getTitleAt(i).equals(name)) {
					// The title already matched exactly, so only the comparison with message 31127
					// ignores case.
					if (name.equalsIgnoreCase(CGHMessages.getMessage(31127)) ||
							tabbed.getTitleAt(i).equals("Note")){
						//clean up the table 
						CGHViewComponent tableCmp = getCGHViewComponent("Tables");
						if (tableCmp != null) {
							tableCmp.setStatus(5005);
						}
					
						break;
					} else if (tabbed.getSelectedIndex() != i) {
						tabbed.setSelectedIndex(i);
						if (name.equals("Genomic Viewer")) {
							//setting Genome Viewer tab, the table is shown.
							CGHViewComponent tableCmp = getCGHViewComponent("Tables");
							if (tableCmp != null) {
								tableCmp.setStatus(5003);
							}
							
							//setting Sample by sample tab, according to status has been set 
							//previously.
							tableCmp = getCGHViewComponent("sampleBySamplePane");
							WorkSpace ws = WorkSpace.getInstance();
							// When present, this entry must be a Boolean, because it is cast
							// without a check.
							Object object = ws.get(20074);
							if ((object != null) && ((Boolean) object).booleanValue()
									&& tableCmp != null) {
								tableCmp.setStatus(5003);
							}
							break;
						} else if (name.equals("Sample Utility")||name.equals("Quality")) {
							//when select Sample utility tab or quality tab, set sample by sample 
							//panel in the views invisible
							CGHViewComponent tableCmp = getCGHViewComponent("sampleBySamplePane");
							if (tableCmp != null) {
								tableCmp.setStatus(5005);
							}
							//when select sample utility tab or quality tab, set Tables
							//panel in the views invisible
							tableCmp = getCGHViewComponent("Tables");
							if (tableCmp != null) {
								tableCmp.setStatus(5005);
							}
							break;
						}
					}	
				}
			}
			// Runs once tabs exist, whether or not any tab matched.
			refreshViewsAndSelectedTab();
		}
	}
	
	/**
	 * Returns 0 both when there are no tabs and when the first tab is selected.
	 */
	public int getTabSelected() {
		if (tabView != null && tabView.getTabbedPane() != null
				&& tabView.getTabbedPane().getTabCount() > 0) {
			JTabbedPane tabbed = tabView.getTabbedPane();
			return tabbed.getSelectedIndex();

		}
		else
			return 0;
	}
	
	/**
	 * Applies to every tab with exactly this title, not only the first one.
	 */
	public void setTabEnabled(String name, boolean isEnab) {
		if (tabView != null && tabView.getTabbedPane() != null
				&& tabView.getTabbedPane().getTabCount() > 0) {
			JTabbedPane tabbed = tabView.getTabbedPane();
			for (int i = 0; i < tabbed.getTabCount(); i++) {
				if (tabbed.getTitleAt(i).equals(name)) {
					tabbed.getComponent(i).setEnabled(isEnab);
					tabbed.setEnabledAt(i, isEnab);
				}
			}
		}
	}

	/**
	 * Compares with the tab component's enabled state and writes only on a change, keeping the
	 * component and the tab flag equal.
	 */
	public void setTabEnabled(int index, boolean isEnab) {
		if (tabView != null && tabView.getTabbedPane() != null
				&& tabView.getTabbedPane().getTabCount() > index) {
			JTabbedPane tabbed = tabView.getTabbedPane();

			if (tabbed.getComponent(index).isEnabled() != isEnab) {
				tabbed.getComponent(index).setEnabled(isEnab);
				tabbed.setEnabledAt(index, isEnab);
			}
		}
	}

	/**
	 * Changes the first view whose varname equals varName case-sensitively, unlike
	 * getCGHViewComponent, and then rebuilds the layout even when no view matched.
	 */
	public void setComponentStatus(String varName, int status) {
		for (int i = 0; i < allViewList.size(); i++) {
			if (((CGHViewComponent) allViewList.get(i)).getVarname().equals(varName)) {
				if (((CGHViewComponent) allViewList.get(i)).getStatus() != status)
					((CGHViewComponent) allViewList.get(i)).setStatus(status);

				break;
			}
		}
		organize();

	}

	/**
	 * Redisplays each view in the three lists whose status isn't 5005 and shows its name as a
	 * progress message. A failing display() is logged and the loop goes on; status 5004 views also
	 * get their content pane repainted.
	 */
	public void refreshViews() {

		for (int i = 0; i < containerPaneList.size(); i++) {
			Vector panelList = (Vector) containerPaneList.get(i);
			for (int j = 0; j < panelList.size(); j++) {
				CGHViewComponent cmp = (CGHViewComponent) panelList.elementAt(j);
				if (cmp.getStatus() != 5005) {
					try {
						CGHUtil.setProgressMessage("Updating UI [" + cmp.getDisplayName()
								+ "]");
						cmp.display();
					}
					catch (Exception e) {
						e.printStackTrace();
						objLogger.fatal(e);
					}
					if (cmp.getStatus() == 5004) {

						cmp.getContentPane().repaint();
					}
				}
			}
		}

		validate();
	}
	/**
	 * Same pass as refreshViews, but for the tabbed container only the views of the selected tab
	 * are displayed, so views in other tabs keep their last content.
	 */
	public void refreshViewsAndSelectedTab() {
		for (int i = 0; i < containerPaneList.size(); i++) {
			Vector panelList = (Vector) containerPaneList.get(i);
			for (int j = 0; j < panelList.size(); j++) {
				CGHViewComponent cmp = (CGHViewComponent) panelList.elementAt(j);
				if (cmp.getStatus() != 5005) {
					try {
						CGHUtil.setProgressMessage("Updating UI [" + cmp.getDisplayName()
								+ "]");
						// tabView.cmps is indexed in tab order, which matches the order used by
						// addComponents and by createWholeUI when it adds the tabs.
						if ( cmp.equals(tabView)) {
							int tabIdx = tabView.getTabbedPane().getSelectedIndex();
							ViewContainer viewcontainer = tabView.cmps.get(tabIdx);
							if (viewcontainer != null && viewcontainer.cmps != null) {
								for(CGHViewComponent tabcmp:viewcontainer.cmps) { 
									tabcmp.display();
								}
							}
						}
						else {
							cmp.display();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						objLogger.fatal(e);
					}
					if (cmp.getStatus() == 5004) {
	
						cmp.getContentPane().repaint();
					}
				}
			}
		}
	
		validate();
	}
	
	/**
	 * Builds one view from an element. The class, Orientation, Width, varname, displayName and
	 * hidingAllowed attributes are required, and a missing or blank one throws before any class is
	 * loaded.
	 */
	public CGHViewComponent readElements(Element e) throws ClassCastException, Exception {

		Attribute eClassName = e.getAttribute("class");
		Attribute eOrien = e.getAttribute("Orientation");
		Attribute eWidth = e.getAttribute("Width");
		Attribute eVarname = e.getAttribute("varname");
		Attribute eDisplayName = e.getAttribute("displayName");
		Attribute eIsHidable = e.getAttribute("hidingAllowed");
		Attribute eIsVisible = e.getAttribute("visibleAtStartup");
		Attribute eIsPrintable = e.getAttribute("printingAllowed");
		List prospectiveElem = e.getChildren("Perspective");

		//test presence of important attributes and add to Component List

		if (eClassName == null || eClassName.getValue().trim().length() == 0) {
			throw new Exception("Component  class is not specified in config file.");
		}
		if (eOrien == null || eOrien.getValue().trim().length() == 0) {
			throw new Exception("Component  orientation is not specified in config file.");
		}
		if (eWidth == null || eWidth.getValue().trim().length() == 0) {
			throw new Exception("Component  width is not specified in config file.");
		}
		if (eVarname == null || eVarname.getValue().trim().length() == 0) {
			throw new Exception("Component  width is not specified in config file.");
		}
		if (eDisplayName == null || eDisplayName.getValue().trim().length() == 0) {
			throw new Exception("Component  width is not specified in config file.");
		}
		if (eIsHidable == null || eIsHidable.getValue().trim().length() == 0) {
			throw new Exception("Component  width is not specified in config file.");
		}
		// Uses the no-argument constructor; an unknown class or one that can't be instantiated
		// throws out of this method.
		Object obj = Class.forName(eClassName.getValue().trim()).newInstance();

		if (obj == null || !(obj instanceof CGHViewComponent || obj instanceof CGHComponent)) {
			throw new Exception("Component  " + eClassName.getValue().trim()
					+ " either not exist or it is not a CGHComponent");
		}

		CGHViewComponent cmp = null;
		//If the component to be loaded is a CGHComponent then
		//we have to wrap it with a CGHViewWrapper, so that it can work
		//with the CHG View.
		if (obj instanceof CGHViewComponent) {
			cmp = (CGHViewComponent) obj;
		}
		else if (obj instanceof CGHComponent) {
			CGHComponent viewComponent = (CGHComponent) obj;
			cmp = new CGHViewWrapper(viewComponent);
		}

		// createUI runs here, before the varname, orientation and width are set on the component.
		cmp.setUIManager(uiManager);
		cmp.createUI();
		cmp.setVarname(eVarname.getValue());
		cmp.setOrien(eOrien.getValue());

		// The configured Width is the default passed to the saved-width lookup for this varname
		// and alignment; Integer.parseInt throws NumberFormatException for a value such as
		// "250px".
		int width = UserSettings.getUserSetComponentWidth(eVarname.getValue(), Integer
				.parseInt(eWidth.getValue()), CGHUIManager.alignment);
		cmp.setWidth(width);

		//Add prospective name to Component
		if (prospectiveElem != null) {
			for (int i = 0; i < prospectiveElem.size(); i++) {
				Element prosprective = (Element) prospectiveElem.get(i);
				Attribute eName = prosprective.getAttribute("Name");
				eOrien = prosprective.getAttribute("Orientation");
				eWidth = prosprective.getAttribute("Width");

				if (eName != null && eOrien != null && eWidth != null) {
					width = UserSettings.getUserSetComponentWidth(eName.getValue(),Integer
							.parseInt(eWidth.getValue()), CGHUIManager.alignment);
					cmp.addProspective(eName.getValue(), eOrien.getValue(), width);
					prospectiveList.put(eName.getValue(), eName.getValue());

				}
			}
		}

		// displayName is a message key; the view stores the translated text, and that is what
		// display-name lookups compare against.
		cmp.setDisplayName(uiManager.getMessage(eDisplayName.getValue()));
	
		// new Boolean(String) is true only for "true" in any letter case; "yes" or "1" gives
		// false.
		cmp.setHidable(new Boolean(eIsHidable.getValue()).booleanValue());
		// Use the below attribute when you want to hide the component
		// at start up
		if (eIsVisible != null) {
			if (!Boolean.valueOf(eIsVisible.getValue()).booleanValue()) {
				cmp.setVisibleAtStartup(false);
			}
		}
		// An absent printingAllowed attribute leaves the component's default.
		if (eIsPrintable != null) {
			cmp.setPrintingEnabled(Boolean.valueOf(eIsPrintable.getValue()).booleanValue());
		}
		return cmp;
	}

	/**
	 * @param elem
	 */
	private void addViews(Element elem) {

		try {
			// Only these three lists are cleared; commonPaneList and allViewList keep earlier
			// entries.
			workfloePaneList.clear();
			interactivePaneList.clear();
			containerPaneList.clear();
			int action;
			List list = elem.getChildren();
			for (int viewIndex = 0; viewIndex < list.size(); viewIndex++) {
				Element e = (Element) list.get(viewIndex);

				// check for mode and add into component paneList
				String modeStr = e.getAttributeValue("mode");
				// Only elements whose mode maps to action 0 are built; the raw mode string is kept
				// to sort the view afterwards.
				action = CGHUpdatedMenuBar.getAction(modeStr);
				if (action == 0) {
					// default it is common
					if (modeStr == null)
						modeStr = "";

					// The tab element becomes one tabbed container; each tab child with visible
					// exactly "true" must also carry title and Orientation attributes.
					if (e.getName().equals("Tab-View")) {
						List tabs = e.getChildren();
						CGHViewComponent cghViewComponent = null;
						ViewContainer container = null;
						String title = "";
						String orien = "left";
						// A new container replaces any earlier one; status 5003 makes organize()
						// include it.
						tabView = new CGHTabbedPaneContainer();
						e.getAttribute("displayName");
						tabView.setDisplayName("internalTabView");
						tabView.setVarname("internalTabView");
						tabView.setOrien("top");
						tabView.setStatus(5003);
						int cnt = 0;
						for (int i = 0; i < tabs.size(); i++) {
							Element tab_i = (Element) tabs.get(i);
							if(tab_i.getAttribute("visible").getValue().equals("true")) {
								title = tab_i.getAttribute("title").getValue();
								orien = tab_i.getAttribute("Orientation").getValue();
								List tabViews = tab_i.getChildren("View");
								Vector cmps = new Vector();
								for (int j = 0; j < tabViews.size(); j++) {
									Element eLocal = (Element) tabViews.get(j);
									// Views inside a tab pass the same mode filter as top-level
									// views.
									action = CGHUpdatedMenuBar.getAction(eLocal.getAttributeValue("mode"));
									if (action == 0) { 
										// Same cache lookup as at the top level, except that a
										// cached Navigator doesn't get createUI called again here.
										Attribute eVarname = eLocal.getAttribute("varname");
										String varName1 = eVarname.getValue();
										if (varName1 == null || varName1.trim().equals("")) {
											cghViewComponent = readElements(eLocal);
											createdViewList.put(varName1, cghViewComponent);
										}
										else {
											cghViewComponent = createdViewList.get(varName1);
											if (cghViewComponent == null) {
												cghViewComponent = readElements(eLocal);
												createdViewList.put(varName1, cghViewComponent);
								
											}
										}
										// Nested views go into allViewList, so name lookups and
										// registration reach them, but they go into none of the
										// three mode lists; organize() reaches them only through
										// the tabbed container.
										allViewList.add(cghViewComponent);
										cmps.add(cghViewComponent);
									}
								}
								container =new ViewContainer(cmps, title, true);
								container.setOrien(orien);
								// The tab's first layout is built now from each view's
								// visibleAtStartup flag.
								container.createWholeUI();
								tabView.addComponents(container);
							}
							else {
								cnt ++;
							}
						}
						tabView.createUI();
						// The container follows its tabs' views in allViewList and is laid out as
						// a common view.
						allViewList.add(tabView);
						commonPaneList.add(tabView);
					}
					else {
						CGHViewComponent cghViewComponent = null;
						Attribute eVarname = e.getAttribute("varname");
						String varName = eVarname.getValue();
						if (varName == null || varName.trim().equals("")) {
							// if varName is absent then always create a new
							// view
							cghViewComponent = readElements(e);
							createdViewList.put(varName, cghViewComponent);

						}
						else {
							// find it first
							cghViewComponent = createdViewList.get(varName);
							if (cghViewComponent == null) {
								// still null then create a new one
								cghViewComponent = readElements(e);
								createdViewList.put(varName, cghViewComponent);
							}
							else {
								// Need to createUI for stuff that has been created and
								// destroyed
								if (cghViewComponent instanceof Navigator) {
									cghViewComponent.createUI();
								}
							}
						}

						allViewList.add(cghViewComponent);

						// For example, mode="6" puts the view in interactivePaneList, which
						// organize() uses unless workspace entry 21186 is 3; a missing mode ends
						// up common.
						if (modeStr.equals("5")) {
							workfloePaneList.add(cghViewComponent);
						}
						else if (modeStr.equals("6")) {
							interactivePaneList.add(cghViewComponent);
						}
						else {
							commonPaneList.add(cghViewComponent);
						}
					}
				}
			}

			// This add order fixes the indices organize() reads: 0 common, 1 interactive, 2
			// workflow.
			containerPaneList.add(commonPaneList);
			containerPaneList.add(interactivePaneList);
			containerPaneList.add(workfloePaneList);

			//register VarNames into componentList
			for (int i = 0; i < allViewList.size(); i++) {

				CGHViewComponent cmp = (CGHViewComponent) allViewList.elementAt(i);
				if (cmp == null) {
					allViewList.remove(i);
				}
				else {
					boolean alreadyExisting = false;
					// A varname already in the registry, such as a cached view appearing a second
					// time, keeps its first entry, and canCallCommmd isn't called again for it.
					if (!existingComponent.varNameExists(cmp.getVarname())) {
						existingComponent.addComponent(cmp.getVarname(), cmp);
						cmp.canCallCommmd();

					}
					else {
						alreadyExisting = true;
					}
				}
			}

		}
		catch (ClassCastException e1) {
			e1.printStackTrace();
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}

		//visible_at_startup
		for (int i = 0; i < allViewList.size(); i++) {
			CGHViewComponent cmp = (CGHViewComponent) allViewList.get(i);
			// Views hidden at startup get status 5005 before the first layout, so organize()
			// leaves them out.
			if (!cmp.getVisibleAtStartup()) {
				cmp.setStatus(5005);
			}
		}
		// Needs a Tab-View element to have been read; the container is set back to 5003 after the
		// startup pass.
		tabView.setStatus(5003);
		viewsCreated = true;
		
		// First layout; organize() unboxes workspace entry 21186, so that entry must already be
		// set.
		organize();
	}

	public boolean areViewscreated() {
		return viewsCreated;
	}

	public JComponent getThis() {
		return this;
	}

	/**
	 * Counts the nested tab views and the tabbed container too, and a cached view once per
	 * appearance.
	 */
	public int getViewCount() {
		return allViewList.size();
	}

	public CGHViewComponent getViewAtIndex(int index) {
		// Returns null for an index at or past the view count.
		if (index < allViewList.size()) {
			CGHViewComponent cmp = (CGHViewComponent) allViewList.elementAt(index);

			return cmp;
		}
		else {
			return null;
		}
	}

	/**
	 * With the toolbar visible, the show-all item is enabled only while some view has status 5005;
	 * with the toolbar hidden it is enabled. toolbar must be non-null once the menu item is set.
	 */
	public void updateShowAllStatus() {
		if (showAll_Menu == null) {
			return;
		}
		if (toolbar.isVisible()) {
			for (int i = 0; i < allViewList.size(); i++) {
				CGHViewComponent cmp = (CGHViewComponent) allViewList.elementAt(i);
				if (cmp.getStatus() == 5005) {
					showAll_Menu.setEnabled(true);
					return;
				}
			}

			showAll_Menu.setEnabled(false);
		}
		else {
			showAll_Menu.setEnabled(true);
		}
	}

	public void organize() {
		// Delegates to organize(boolean) with false.
		organize(false);
	}
	public void organize(boolean bTabView) {
		// Rebuilds the panel from scratch. The common views come first, followed by the workflow
		// list when workspace entry 21186 is 3 and by the interactive list otherwise; only views
		// with status 5003 are placed.
		removeAll();
		JSplitPane pane = null;
		JSplitPane mainPane = null;
		JPanel mainPanel = null;

		String orientation = null;
		int width = 0;
		Vector panelList = new Vector();
		panelList.addAll(commonPaneList);
		Integer mode = (Integer) (Integer) WorkSpace.getInstance().get(21186);
		if (mode.intValue() == 3) {
			panelList.addAll((Vector) containerPaneList.get(2));
		}
		else {
			panelList.addAll((Vector) containerPaneList.get(1));
		}

		setLayout(new GridLayout(1, 1));
		pane = null;
		CGHViewComponent cmp;

		// Views with status 5003 are counted first, because a single one is laid out in a plain
		// panel without any split pane.
		int count = 0;
		for (int j = 0; j < panelList.size(); j++) {
			cmp = (CGHViewComponent) panelList.elementAt(j);
			if (cmp.getStatus() == 5003)
				count++;
		}
		//draw splitpanes
		for (int j = 0; j < panelList.size(); j++) {
			cmp = (CGHViewComponent) panelList.elementAt(j);
			if (cmp.getStatus() == 5003) {
				// The tabbed container recomputes its tab widths and layouts before its pane is
				// used.
				if (cmp instanceof CGHTabbedPaneContainer) {
					((CGHTabbedPaneContainer) cmp).reorganize();
				}
				// The first view placed fixes the outer orientation and width.
				if (pane == null) {
					width = UserSettings.getUserSetComponentWidth(cmp.getVarname(),
							cmp.getWidth(), CGHUIManager.alignment);
					orientation = cmp.getOrien();
					if (count == 1) {
						mainPanel = new JPanel();
						mainPanel.setLayout(new BorderLayout());
						JComponent component = cmp.getPane();
						// pane is still null here, so a lone view gets a null parent pane.
						cmp.setParentPane(pane);
						mainPanel.add(component);
					}
					else {
						//First splitpane
						pane = createSplitPane(cmp, orientation, width);
					}

					// Records the pane, width and orientation under the display name; in the
					// single-view case the stored pane is null. A later view with the same display
					// name overwrites the entry.
					HashMap<Object, Serializable> map = new HashMap<Object, Serializable>();
					map.put("ViewSplitPane", pane);
					map.put("DefaultViewWidth", width);
					map.put("ViewOrientation", orientation);					
					map.put("IsZeroSetToViewSplitpaneDivider", false);
					getSplitPaneMap().put(cmp.getDisplayName(), map);
					// mainPane keeps the outermost pane, which stays null when only one view is
					// shown.
					mainPane = pane;
				}
				else {
					JSplitPane innerPane = null;
					String tmpOrientation = cmp.getOrien();
					width = UserSettings.getUserSetComponentWidth(cmp.getVarname(),
							cmp.getWidth(), CGHUIManager.alignment);
					innerPane = createSplitPane(cmp, tmpOrientation, width);

					// The innermost pane gets a fixed 7-pixel divider without the one-touch
					// arrows. The check is on the last list position, so this only applies when
					// the last listed view is shown.
					if (j == panelList.size() - 1) {
						innerPane.setDividerSize(7);
						innerPane.setOneTouchExpandable(false);
					}

					// The new pane takes the side opposite the previous view. For example, views
					// left, top, right give an outer side-by-side split with the first view on the
					// left; its right holds a stacked split with the second view on top, and its
					// bottom holds a side-by-side split with the third view on the right.
					if (orientation.equalsIgnoreCase("left")
							|| orientation.equalsIgnoreCase("top")) {
						pane.setRightComponent(innerPane);
					}
					else {
						pane.setLeftComponent(innerPane);
					}

					HashMap map = new HashMap();
					map.put("ViewSplitPane", innerPane);
					map.put("DefaultViewWidth", width);
					map.put("ViewOrientation", tmpOrientation);					
					map.put("IsZeroSetToViewSplitpaneDivider", false);
					getSplitPaneMap().put(cmp.getDisplayName(), map);
					// The next view nests inside this pane, using this view's orientation.
					pane = innerPane;
					orientation = tmpOrientation;
				
				}

			}
		}
		if (count == 1) {
			if (mainPanel != null)
				add(mainPanel);
		}
		else if (mainPane != null) {
			add(mainPane);
		}
		else {
			// With no view at status 5003, an empty panel fills the area.
			add(new JPanel());
		}

		// display() runs after the panes are attached, for each view whose status isn't 5005,
		// including views with other statuses that got no place in the layout.
		for (int j = 0; j < panelList.size(); j++) {
			cmp = (CGHViewComponent) panelList.elementAt(j);
			if (cmp.getStatus() != 5005) {
				try {
					cmp.display();
				}
				catch (Exception e) {
					e.printStackTrace();

					objLogger.fatal(e);
				}
			}
		}
		validate();
	}

	public void showViews(List<String> viewList) {
		CGHUIManager uimgr = CGHUIManager.getInstance();
		int viewCount = getViewCount();
		WorkSpace ws = WorkSpace.getInstance();
		// Workspace entry 30246 names the selected tab, whose map in the menu bar's view map must
		// exist, because entries are put into it below.
		String selectedTab = (String) ws.get(30246);

		CGHUpdatedMenuBar cghMenuBar = CGHUIManager.getInstance().getUpdatedMenuBar();
		HashMap viewInfo = (HashMap) cghMenuBar.getViewMap().get(selectedTab);

		// Every view not exempted by hideView is set to 5005 and marked false; views on the fixed
		// list keep their status unless named below.
		for (int i = 0; i < viewCount; i++) {
			CGHViewComponent viewComponent = getViewAtIndex(i);
			if (hideView(viewComponent.getDisplayName())) {
				int status = viewComponent.getStatus();
				if (status != 5005) {
					viewComponent.setStatus(5005);
				}

				viewInfo.put(viewComponent.getDisplayName(), false);
			}
		}

		for (String viewName : viewList) {
			// Named views are looked up through the UI manager, not this panel's list, and a name
			// it doesn't know is skipped.
			CGHViewComponent viewComponent = uimgr.getCGHViewComponent(viewName);
			if (null != viewComponent) {
				viewComponent.setStatus(5003);
				viewInfo.put(viewComponent.getDisplayName(), true);
			}
		}

		organize();
	}

	/**
	 * Returns false only for the eight fixed names, compared case-insensitively, which showViews
	 * never hides; every other name returns true.
	 */
	public boolean hideView(String name) {
		if (name.equalsIgnoreCase("Open Application")
				|| name.equalsIgnoreCase("Genome view")
				|| name.equalsIgnoreCase("Chromosome view")
				|| name.equalsIgnoreCase("Gene view")
				|| name.equalsIgnoreCase("SAF Tab view")
				|| name.equalsIgnoreCase("Quality Tab")
				|| name.equalsIgnoreCase("FE Tab")
				|| name.equalsIgnoreCase("FESearch")) {
			return false;
		}
		else
			return true;

	}

	public void displayUI(CGHDialog dialog) {
		// Replaces the whole view area with one dialog's pane; a failing createUI is printed and
		// the pane is added anyway. The next organize() puts the views back.
		removeAll();
		try {
			dialog.createUI();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		add(dialog.getPane());
		validate();
	}

	private JSplitPane createSplitPane(final CGHViewComponent cghComp, String orien,
			int width) {
		// "left" and "right" give a side-by-side split, and anything else gives a stacked one;
		// "left" and "top" put the view in the first slot and anything else in the second. For
		// example, "center" gives a stacked split with the view at the bottom.
		JSplitPane pane = null;
		JComponent comp = cghComp.getPane();
		if (orien.equalsIgnoreCase("left") || orien.equalsIgnoreCase("right")) { //vertical split
			pane = creatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		}
		else { //horizontal split
			pane = creatSplitPane(JSplitPane.VERTICAL_SPLIT);
		}

		if (orien.equalsIgnoreCase("left") || orien.equalsIgnoreCase("top")) {
			pane.setLeftComponent(comp);
		}
		else {
			pane.setRightComponent(comp);
		}

		// The divider location is in pixels from the left or top edge, so for a view placed second
		// the width sizes the other side.
		pane.setDividerLocation(width);
		cghComp.setParentPane(pane);
		pane.setDoubleBuffered(true);
		final JSplitPane pane2 = pane;

		// add a mouse listener to the divider which will keep track of any
		// resizing done
		// by dragging the divider
		SplitPaneUI spui = pane.getUI();
		// When a drag on the divider ends, the divider position is saved under the view's varname,
		// and readElements and organize() read it back as the width. Only basic-UI look and feels
		// expose the divider this way.
		if (spui instanceof BasicSplitPaneUI) {
			((BasicSplitPaneUI) spui).getDivider().addMouseListener(
					new MouseAdapter() {
						public void mouseReleased(MouseEvent arg0) {
							super.mouseReleased(arg0);
							UserSettings.setUserSetComponentWidth(cghComp.getVarname(), pane2
									.getDividerLocation(), CGHUIManager.alignment);
						}
					});
		}

		return pane;
	}

	private JSplitPane createSplitPane(final ViewContainer cghComp, String orien,
			int width) {
		// Same placement rule as the view overload, but without the divider listener, so drags
		// here are not saved.
		JSplitPane pane = null;
		JComponent comp = cghComp.getPane();
		if (orien.equalsIgnoreCase("left") || orien.equalsIgnoreCase("right")) { //vertical split
			pane = creatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		}
		else { //horizontal split
			pane = creatSplitPane(JSplitPane.VERTICAL_SPLIT);
		}

		if (orien.equalsIgnoreCase("left") || orien.equalsIgnoreCase("top")) {
			pane.setLeftComponent(comp);
		}
		else {
			pane.setRightComponent(comp);
		}

		pane.setDividerLocation(width);
		cghComp.setParentPane(pane);
		pane.setDoubleBuffered(true);

		return pane;
	}

	private JSplitPane creatSplitPane(int i) {
		// The divider is 7 pixels or 0 depending on UISelection, and continuous layout is off, so
		// contents resize only when a drag ends.
		JSplitPane pane = new JSplitPane(i);
		UISelection uiSelection = UISelection.getInstance();
		if (uiSelection.isCollapseAndExpandButtonsRequired()) {
			pane.setDividerSize(7);
		}
		else {
			pane.setDividerSize(0);
		}
		pane.setContinuousLayout(false);
		pane.setOneTouchExpandable(true);
		return pane;
	}

	public ActionEvent getCurrectEvent() {
		return (ActionEvent) currectEvent;
	}

	/*
	 * 
	 * controls and sets the splitpane visibity.
	 */
	public synchronized void setComponentVisibility(final ActionEvent currectEvent) {
		// Toggles, on a low-priority background thread, the view whose display name equals the
		// event's action command. synchronized covers only storing the event and starting the
		// thread, not the toggle itself.
		this.currectEvent = currectEvent;
		Thread th = new Thread() {

			public void run() {
				CGHViewComponent cmp = null;
				int status;
				for (int i = 0; i < allViewList.size(); i++) {
					cmp = (CGHViewComponent) allViewList.elementAt(i);
					if (cmp.getDisplayName().equals(getCurrectEvent().getActionCommand())) {
						break;
					}
				}
				// if view will be shown
				status = cmp.getStatus();
				// A view at status 5005 becomes 5003; any other status becomes 5005.
				if (status == 5005) {
					cmp.setStatus(5003);
				}
				//if view will be hidden
				else {
					cmp.setStatus(5005);
					//keep the current width of all panes
					for (int i = 0; i < allViewList.size(); i++) {
						cmp = (CGHViewComponent) allViewList.elementAt(i);
						// check only those pane, which will be visible after
						// action
						// is over
						if (cmp.getVisibleAtStartup()) {
							cmp.setWidth(cmp.getParentPane().getDividerLocation());
						}
					}
				}

				int visibleComponent = 0;
				for (int i = 0; i < allViewList.size(); i++) {
					cmp = (CGHViewComponent) allViewList.elementAt(i);
					status = cmp.getStatus();
					if (status != 5005) {
						break;
					}
					visibleComponent++;
				}
				// The show-all state and the layout are refreshed from this worker thread, not the
				// event thread.
				updateShowAllStatus();
				organize();

			}

		};
		th.setPriority(Thread.MIN_PRIORITY);
		th.start();

	}

	/**
	 * The function returns all ProspectiveName available
	 * 
	 * @return
	 */
	public String[] getAllProspectives() {
		// The order follows the Hashtable's key order, not the order in the configuration.
		String[] prsStr = new String[prospectiveList.size()];
		Object[] obj = prospectiveList.keySet().toArray();
		for (int i = 0; i < obj.length; i++) {
			prsStr[i] = obj[i].toString();
		}

		return prsStr;
	}

	/**
	 * Gets the CGHViewComponent by its display name.
	 * 
	 * @param displayName
	 * @return
	 */
	public CGHViewComponent getCGHViewComponentByDisplayName(String displayName) {
		// Case-insensitive match on the translated display name; the first match in allViewList
		// wins, and the result is null when none matches.
		Iterator iter = allViewList.iterator();
		while (iter.hasNext()) {
			CGHViewComponent element = (CGHViewComponent) iter.next();
			if (element.getDisplayName().equalsIgnoreCase(displayName)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Gets the CGHViewComponent by its variable name.
	 * 
	 * @param varName
	 * @return
	 */
	public CGHViewComponent getCGHViewComponent(String varName) {
		// Case-insensitive, so "tables" finds the "Tables" view; returns the first match, or null.
		Iterator iter = allViewList.iterator();
		while (iter.hasNext()) {
			CGHViewComponent element = (CGHViewComponent) iter.next();
			if (element.getVarname().equalsIgnoreCase(varName)) {
				return element;
			}
		}
		return null;
	}
	

	/**
	 * A view holding one ViewContainer per visible tab. Its pane is mainPanel, which CustomLayout
	 * arranges as the tabbed pane plus a small label strip in the top-right corner of the tab row.
	 */
	@SuppressWarnings("serial")
	class CGHTabbedPaneContainer extends CGHViewComponent {
		JTabbedPane tabbedPane = new JTabbedPane();
		JPanel theLittlePanel = new JPanel();
		JPanel mainPanel = new JPanel();
		/**
		 * Tab contents in tab order; after createWholeUI, element i is what tab i shows.
		 */
		Vector<ViewContainer> cmps = new Vector<ViewContainer>();
		

		public CGHTabbedPaneContainer() {
			// A press on the tabbed pane updates the companion views by the selected title.
			// "Search", "Note", the message 31127 title and "Sample Utility" set "Tables" and
			// "sampleBySamplePane" to 5005; any other tab sets "sampleBySamplePane" to 5003 when
			// workspace entry 20074 is true. The layout is rebuilt on every press.
			tabbedPane.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					int index = ((JTabbedPane) e.getSource()).getSelectedIndex();
					CGHViewComponent cghComp = CGHViews.this.getCGHViewComponent("Tables");
					if (tabbedPane.getTitleAt(index).equals("Search") || 
							tabbedPane.getTitleAt(index).equals("Note") || 
							tabbedPane.getTitleAt(index).equals(CGHMessages.getMessage(31127)) ||
							tabbedPane.getTitleAt(index).equals("Sample Utility") ) {
						if (cghComp != null) {
							cghComp.setStatus(5005);
						}
						cghComp = CGHViews.this.getCGHViewComponent("sampleBySamplePane");
						if (cghComp != null) {
							cghComp.setStatus(5005);
						}
					} else {
						// "sampleBySamplePane" is looked up only when a "Tables" view exists;
						// otherwise cghComp stays null and nothing changes.
						if (cghComp != null) {
							cghComp = CGHViews.this.getCGHViewComponent("sampleBySamplePane");
						} 						
						WorkSpace ws = WorkSpace.getInstance();
						Object object = ws.get(20074);
						if ( (object != null) &&
								((Boolean) object).booleanValue() &&
									(cghComp != null) ) {
							cghComp.setStatus(5003);
						}
					}
					CGHViews.this.organize();
				}
				});
		}
		/**
		 * Filled from the first tab in createWholeUI while it is still null.
		 */
		private String Orien;
		public String getOrien() {
			return Orien;
		}
		public void setOrien(String orien) {
			Orien = orien;
		}

		public void addComponents(ViewContainer cmp) {
			cmps.add(cmp);
		}
		
		/**
		 * Keeps the selection across createWholeUI, which removes and re-adds every tab.
		 */
		int selectedIndex = 0;
		private JSplitPane parentPane;
		public JTabbedPane getTabbedPane() {
			return tabbedPane;
		}
		public void createView(JPanel contentPane) {
		}
		/**
		 * Prints each tab's views in turn into the same bounds.
		 */
		public void print(Graphics2D g2, Rectangle2D bounds) {
			for (int i = 0; i < cmps.size(); i++)
				cmps.get(i).print(g2, bounds);
			
		}
		/**
		 * Uses the first tab's width, or 0 with no tabs.
		 */
		public int getWidth() {
			if(cmps.isEmpty())
				return 0;
			return cmps.get(0).getWidth();
		}
		
		/**
		 * Makes the first view of every non-empty tab as wide as the widest of them, then lays out
		 * each tab again and rebuilds the tabs. For example, first views 200, 300 and 250 wide all
		 * become 300. The outer panel is cleared on the way, which is why organize(boolean) adds
		 * its panes only after its loop.
		 */
		public void reorganize() {
			int width = 0;
			for (int i = 0; i < cmps.size(); i++) {
				if(cmps.get(i) != null && cmps.get(i).getSize() >0)
				if (width < ((CGHViewComponent) cmps.get(i).cmps.get(0)).getWidth())
					width = ((CGHViewComponent) cmps.get(i).cmps.get(0)).getWidth();
			}
			for (int i = 0; i < cmps.size(); i++) {
				if(cmps.get(i) != null && cmps.get(i).getSize() >0) {
					((CGHViewComponent) cmps.get(i).cmps.get(0)).setWidth(width);
					cmps.get(i).organize();
				}
			}
			createWholeUI();
		}
		
		public JPanel getPane() {
			return mainPanel;
		}
		public JSplitPane getParentPane() {
			return parentPane;
		}
		public void setParentPane(JSplitPane parentPane) {
			this.parentPane = parentPane;
		}
		
		public void createWholeUI() {
			mainPanel.setLayout(new CustomLayout());
			// Each tab's enabled state is captured by title, and the selection saved, before all
			// tabs are removed; both are restored as the tabs are re-added.
			HashMap<String, Boolean> isEnableMap = new HashMap<String, Boolean>();
			if (tabbedPane.getTabCount() > 0)
				selectedIndex = tabbedPane.getSelectedIndex();
			
			if(CGHViews.this.tabView != null && CGHViews.this.tabView.getTabbedPane() != null && CGHViews.this.tabView.getTabbedPane().getTabCount() > 0) {
				JTabbedPane tabbed = CGHViews.this.tabView.getTabbedPane();
				for(int i = 0; i<tabbed.getTabCount(); i++) {
					isEnableMap.put(tabbed.getTitleAt(i),tabbed.getComponent(i).isEnabled());
				}
			}
			// This also clears the outer CGHViews panel, so callers add their own layout after
			// this runs.
			CGHViews.this.removeAll();
			mainPanel.removeAll();
			
			// A fresh strip each time keeps labels from piling up across rebuilds.
			theLittlePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 0));
			
			UISelection uiSelection = UISelection.getInstance();
			// Both label pairs share one strip; adding it to mainPanel a second time leaves it
			// there once, since Swing moves a child rather than duplicating it.
			if (uiSelection.isAppTypeLabelRequired()) {
				JLabel label = new JLabel("Application Type:");
				theLittlePanel.add(label);
	
				WorkSpace ws = WorkSpace.getInstance();
				// Entry 21185 must be an Integer.
				String applicationName = CGHUtil.getApplicationContextDisplayName((Integer)ws.get(21185));
				JLabel lblCurrentApp = new JLabel("<html><b>" + applicationName + "</b></html>");
				theLittlePanel.add(lblCurrentApp);
				
				mainPanel.add(theLittlePanel);
			}
			
			if(uiSelection.isServerNameRequired()){
				JLabel label = new JLabel("Server :");
				theLittlePanel.add(label);
			
				WorkSpace ws = WorkSpace.getInstance();
				// Entry 30702 must be present; its text is shown in bold.
				String serverName = ws.get(30702).toString();
				JLabel lblCurrentApp = new JLabel("<html><b>" + serverName + "</b></html>");
				theLittlePanel.add(lblCurrentApp);
				
				mainPanel.add(theLittlePanel);
			}
			tabbedPane.removeAll();

			for (int i = 0; i < cmps.size(); i++) {
				tabbedPane.addTab(cmps.get(i).title, cmps.get(i).getPane());
				if(isEnableMap != null && isEnableMap.size() > 0) {
					tabbedPane.getComponent(i).setEnabled(isEnableMap.get(cmps.get(i).title).booleanValue());
					tabbedPane.setEnabledAt(i, isEnableMap.get(cmps.get(i).title).booleanValue());
				}
			}
			// The orientation defaults to the first tab's, or to "left" when there are no tabs.
			if(Orien == null) {
				if(cmps.isEmpty())
					Orien = "left";
				else
					Orien = cmps.get(0).Orien;
			}
			
			// The tabbed pane is added only when there are tabs, and the saved selection must
			// still be a valid index.
			if(!cmps.isEmpty()) {
				mainPanel.add(tabbedPane);
				tabbedPane.setSelectedIndex(selectedIndex);
			}
		}
		/**
		 * Displays the views of every tab, not only the selected one.
		 */
		public void display() throws Exception {
			for (int i = 0; i < cmps.size(); i++)
				cmps.get(i).display();
			
		}
		/**
		 * Places the label strip at its preferred size in the top-right corner, 3 pixels in from
		 * the right and 2 pixels down, and gives the tabbed pane the rest of the area.
		 */
		private class CustomLayout implements LayoutManager {
			public void removeLayoutComponent(Component comp) {
			}
			public void addLayoutComponent(String name, Component comp) {
			}
			public void layoutContainer(Container parent) {
				Insets insets = parent.getInsets();
				
				int availableWidth = parent.getWidth() - insets.left - insets.right;
				int availableHeight = parent.getHeight() - insets.top - insets.bottom;
		
				Dimension littlePanelPrefDim = theLittlePanel.getPreferredSize();
				theLittlePanel.setBounds(insets.left + availableWidth - littlePanelPrefDim.width - 3, insets.top + 2,
						 littlePanelPrefDim.width, littlePanelPrefDim.height);
				
	
				int tabHeight = getTabsHeight();
				// When the strip is taller than the tab row, the tabbed pane is pushed down by the
				// difference so the strip doesn't cover the tabs. For example, a 30-pixel strip
				// over 24-pixel tabs moves the pane down 6 and shortens it by 6; otherwise the
				// strip sits in the tab row's free space.
				int delta = theLittlePanel.getHeight() - tabHeight;
				if (delta < 0) {
					tabbedPane.setBounds(insets.left, insets.top, availableWidth, availableHeight);
				} else {
					tabbedPane.setBounds(insets.left, insets.top + delta, availableWidth, availableHeight - delta);
				}
			}
			
			/**
			 * Height of the tallest tab, or 0 with no tabs.
			 */
			private int getTabsHeight() {
				int tabCount = tabbedPane.getTabCount();
				int height = 0;
				for (int i = 0; i < tabCount; i++) {
					height = Math.max(height, tabbedPane.getBoundsAt(i).height);
				}
				return Math.max(height, 0);
			}
			
			/**
			 * Sum of the tab widths, used so the preferred width leaves room for the strip beside
			 * the tabs.
			 */
			private int getTabsWidth() {
				int tabCount = tabbedPane.getTabCount();
				int width = 0;
				for (int i = 0; i < tabCount; i++) {
					width += tabbedPane.getBoundsAt(i).width;
				}
				return Math.max(width, 0);
			}
			
			public Dimension minimumLayoutSize(Container parent) {
				return new Dimension(150, 150);
			}
	
			public Dimension preferredLayoutSize(Container parent) {		
				Insets insets = parent.getInsets();
				Dimension littlePanelPrefDim = theLittlePanel.getPreferredSize();
				int tabsWidth = getTabsWidth();
				Dimension tabbedPanePrefDim = tabbedPane.getPreferredSize();
				
				// Preferred width is the larger of strip plus tab row and the tabbed pane's own
				// preference; height is the larger of the two heights, plus insets in both
				// directions.
				return new Dimension(Math.max(littlePanelPrefDim.width + tabsWidth, tabbedPanePrefDim.width) + insets.left + insets.right,
						Math.max(littlePanelPrefDim.height, tabbedPanePrefDim.height) + insets.top + insets.bottom);
				
			}

		}
	}
	
	/**
	 * Groups the views of one tab and chains the ones shown into nested split panes inside
	 * mainPanel, using the same placement rule as organize(boolean).
	 */
	@SuppressWarnings("serial")
	class ViewContainer extends CGHViewComponent {
		/**
		 * Sum of view widths from the last build; it becomes this container's width.
		 */
		int cmpWidth = 0;
		String title = "";
		/**
		 * isVisible and setVisible below only read and write this flag.
		 */
		boolean visible = true;
		JPanel mainPanel = new JPanel();
		String Orien;
		Vector<CGHViewComponent> cmps = new Vector<CGHViewComponent>();
		private JSplitPane parentPane;
		
		public boolean isVisible() {
			return visible;
		}
		public void setVisible(boolean visible) {
			this.visible = visible;
		}
		/**
		 * Number of views in the tab; reorganize skips tabs where this is 0.
		 */
		public int getSize(){
			return cmps.size();
		}
		
		/**
		 * Same redisplay pass as the outer refreshViews, limited to this tab's views.
		 */
		public void refreshViews() {
			for (int i = 0; i < cmps.size(); i++) {
				CGHViewComponent cmp = (CGHViewComponent) cmps.elementAt(i);
				if (cmp.getStatus() != 5005) {
					try {
						CGHUtil.setProgressMessage("Updating UI [" + cmp.getDisplayName()
								+ "]");
						cmp.display();
					}
					catch (Exception e) {
						e.printStackTrace();
						objLogger.fatal(e);
					}
					if (cmp.getStatus() == 5004) {

						cmp.getContentPane().repaint();
					}
				}
			}
			CGHViews.this.validate();		
		}
		public JSplitPane getParentPane() {
			return parentPane;
		}
		
		public void setParentPane(JSplitPane parentPane) {
			this.parentPane = parentPane;
		}

		public ViewContainer(Vector<CGHViewComponent> cmps, String title, boolean isTabbedView) {
			// Stores the given vector itself, not a copy.
			this.cmps = cmps;
			this.title = title;
		}
		public JPanel getPane() {
			return mainPanel;
		}
		
		public void reset(){
			// Also clears the outer CGHViews panel, so it must run before the outer layout is
			// added.
			CGHViews.this.removeAll();
			mainPanel.removeAll();
			this.cmpWidth = 0;
		}
		/**
		 * Unlike createWholeUI, places views by status 5003 rather than visibleAtStartup, and adds
		 * every view's width to cmpWidth whether it is shown or not. The first shown view's status
		 * becomes this container's status.
		 */
		public void organize(){
			mainPanel.setLayout(new BorderLayout());
			reset();
			JSplitPane pane = null;
			JSplitPane mainPane = null;
			String orientation = null;
			int width = 0;
			CGHViewComponent cmp = null;
			for (int i = 0; i < cmps.size(); i++) {
				cmp = (CGHViewComponent) cmps.elementAt(i);
				width = UserSettings.getUserSetComponentWidth(cmp.getVarname(),
						cmp.getWidth(), CGHUIManager.alignment);
				cmpWidth += width;
				if (cmp.getStatus() == 5003) {
					if (pane == null) {
						orientation = cmp.getOrien();
						setPerspectiveWidth(width);
						pane = CGHViews.this.createSplitPane(cmp,
								orientation, width);
						mainPane = pane;
						if (!cmp.getVisibleAtStartup()) {
							cmp.setStatus(5005);
						}
						this.setStatus(cmp.getStatus());
						setOrien(cmp.getOrien());
					}else {
						JSplitPane innerPane = null;
						String tmpOrientation = cmp.getOrien();
						setPerspectiveWidth(width);
						innerPane = CGHViews.this.createSplitPane(cmp, tmpOrientation,
								width);

						// As at the top level, only the last listed view's pane gets the fixed
						// 7-pixel divider.
						if (i == cmps.size() - 1) {
							innerPane.setDividerSize(7);
							innerPane.setOneTouchExpandable(false);
						}

						if (orientation.equalsIgnoreCase("left")
								|| orientation.equalsIgnoreCase("top")) {
							pane.setRightComponent(innerPane);
						}
						else {
							pane.setLeftComponent(innerPane);
						}
						pane = innerPane;
						orientation = tmpOrientation;
					}
				} 
			}
			this.setWidth(cmpWidth);
			if (mainPane != null)
				mainPanel.add(mainPane);
			else {
				// With no shown view, the empty panel goes into the outer CGHViews panel, not into
				// mainPanel.
				CGHViews.this.add(new JPanel());
			}
			for (int i = 0; i < cmps.size(); i++) {
				cmp = (CGHViewComponent) cmps.elementAt(i);
				if (cmp.getStatus() != 5005) {
					try {
						cmp.display();
					} catch (Exception e) {
						e.printStackTrace();
						objLogger.fatal(e);
					}
				}		
			}
			CGHViews.this.validate();
		}
		
		public void createWholeUI() {
			// Builds the tab's first panel from the views visible at startup, and the sum of their
			// widths becomes this container's width and perspective width. For example, two
			// visible views of 200 and 300 give 500.
			CGHViewComponent cmp = null;
			JSplitPane pane = null;
			JSplitPane mainPane = null;
			String orientation = null;
			int width = 0;
			for (int i = 0; i < cmps.size(); i++) {
				cmp = (CGHViewComponent) cmps.get(i);	
				if(cmp.getVisibleAtStartup()) {
					// A tab with exactly one view, visible at startup, shows that view's pane
					// directly in a 1x1 grid and returns without setting this container's width.
					if (cmps.size() == 1) {
						mainPanel.setLayout(new GridLayout(1, 1));
						width = UserSettings.getUserSetComponentWidth(cmp.getVarname(),
								cmp.getWidth(), CGHUIManager.alignment);
						cmpWidth += width;
						setVisible(cmp.getVisibleAtStartup());
						setOrien(cmp.getOrien());
						if (!cmp.getVisibleAtStartup()) {
							cmp.setStatus(5005);
						}
						mainPanel.add(cmps.get(0).getPane());
						setPerspectiveWidth(width);
						return;
					}
					// The first view is not given a perspective width here; the sum at the end
					// overwrites what later views set.
					if (pane == null) {
						orientation = cmp.getOrien();
						width = UserSettings.getUserSetComponentWidth(cmp.getVarname(),
								cmp.getWidth(), CGHUIManager.alignment);
						cmpWidth += width;
						pane = CGHViews.this.createSplitPane(cmp,
								orientation, width);
						mainPane = pane;
						if (!cmp.getVisibleAtStartup()) {
							cmp.setStatus(5005);
						}
						this.setStatus(cmp.getStatus());
					}else {
						JSplitPane innerPane = null;
						String tmpOrientation = cmp.getOrien();
						width = UserSettings.getUserSetComponentWidth(cmp.getVarname(),
								cmp.getWidth(), CGHUIManager.alignment);
						cmpWidth += width;
						setPerspectiveWidth(width);
						innerPane = CGHViews.this.createSplitPane(cmp, tmpOrientation,
								width);
	
						if (i == cmps.size() - 1) {
							innerPane.setDividerSize(7);
							innerPane.setOneTouchExpandable(false);
						}
	
						if (orientation.equalsIgnoreCase("left")
								|| orientation.equalsIgnoreCase("top")) {
							pane.setRightComponent(innerPane);
						}
						else {
							pane.setLeftComponent(innerPane);
						}
	
						pane = innerPane;
						orientation = tmpOrientation;
					}
				} 
			}
			setWidth(cmpWidth);
			setPerspectiveWidth(cmpWidth);
			// With one visible view among several, the chain is a single split pane with an empty
			// second side.
			mainPanel.setLayout(new GridLayout(1, 1));
			if (mainPane != null)
				mainPanel.add(mainPane);
			else {
				mainPanel.add(new JPanel());
			}
			
		}
		public void print(Graphics2D g2, Rectangle2D bounds) {
			for(int i = 0; i<cmps.size(); i++)
				cmps.get(i).print(g2, bounds);
		}
		/**
		 * Displays each view of the tab whatever its status.
		 */
		public void display() throws Exception {
			for(int i =0; i<cmps.size(); i++)
				cmps.get(i).display();
			
		}
		@Override
		public void createView(JPanel contentPane) {
		}
		@Override
		public String getOrien() {
			return Orien;
		}
		@Override
		public void setOrien(String orien) {
			Orien = orien;			
		}
		
	}
	
	/**
	 * Class for wrapping CGHComponent in CGHViewComponent.
	 *
	 */
	public class CGHViewWrapper extends CGHViewComponent {
		/**
		 * The wrapped component; each display() moves its pane into contentPane.
		 */
		private CGHComponent viewComponent;
		private JPanel contentPane;
	    /**
	     * Workspace taken when the wrapper is built and passed to dialogs on display.
	     */
	    private WorkSpace ws = WorkSpace.getInstance();
		
		public CGHViewWrapper(CGHComponent viewComponent) {
			this.viewComponent = viewComponent;
		}
		
		public void createView(JPanel contentPane) {
			
			// Keeps the given panel for display(), then clears and rebuilds the wrapped pane under
			// the current UI manager; dialogs also set their title.
			this.contentPane = contentPane;
			contentPane.setLayout(new BorderLayout());
			viewComponent.getPane().removeAll();
			viewComponent.setUIManager(CGHUIManager.getInstance());
			viewComponent.createUI();
			if(viewComponent instanceof CGHDialog){
				((CGHDialog)viewComponent).setDialogTitle();
			}
		}

		
		public void print(Graphics2D g2, Rectangle2D bounds) {
		}
		
		public void display() throws Exception {
			// Needs createView to have run first so contentPane is set. A failing dialog update is
			// printed and the wrapped pane is still shown in the centre.
			contentPane.removeAll();
			try {
				if(viewComponent instanceof CGHDialog){
					((CGHDialog)viewComponent).setDialogTitle();
				}
				if(viewComponent instanceof CGHDialog){
					((CGHDialog)viewComponent).showDataInDialog(ws);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			contentPane.add(viewComponent.getPane(),BorderLayout.CENTER);
			contentPane.validate();
		}
		
		public CGHComponent getViewComponent() {
			return viewComponent;
		}

	}

}
