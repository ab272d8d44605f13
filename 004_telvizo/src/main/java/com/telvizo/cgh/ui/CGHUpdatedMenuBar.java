/*
 * Builds a tabbed menu bar panel from a JDOM configuration element: each top-level Menu child
 * becomes a tab in a TabbedPaneSimulator, and that tab's MenuItem, Menu, Separator, title and
 * Component children are gathered into an index-keyed Hashtable and laid out left to right, with
 * separators splitting them into bordered groups. Nested Menu elements become popup menus, built
 * either from their child elements or through creator classes loaded by name, and MenuItems become
 * labelled panels, check boxes or JMenuItems wired to UI manager commands. Component elements are
 * instantiated by class name and registered in the shared UIComponents registry under their
 * varname. While building, per-tab navigator and view settings are recorded under the tab name,
 * and license-dependent items are collected so updateStaticPopUps can enable or disable them
 * later. All of this happens inside the constructor, so the getters only return state filled
 * there.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.AbstractMenuCreator;
import com.telvizo.cgh.application.framework.AbstractPopupCreator;
import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.IMenu;
import com.telvizo.cgh.application.framework.IMenuCreator;
import com.telvizo.cgh.application.framework.IPopUpMenu;
import com.telvizo.cgh.application.framework.IPopupCreator;
import com.telvizo.cgh.application.framework.UIComponents;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.TabbedPaneSimulator;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * The clickableMenus map is passed by reference to every LabelWithImagePanel, popup creator and
 * menu creator built here, so they all share one map; this class only hands it on.
 */
public class CGHUpdatedMenuBar extends CGHPanel {
	private static final long serialVersionUID = 1L;

	private static Logger objLogger = Logger.getLogger((CGHUpdatedMenuBar.class
			.getName()));

	private static final int xSize = 2;

	/**
	 * Maps each tab's varname to the CustomisedPanel built as that tab's body in addTabbedPanels;
	 * getMenuByVarName and getAllMenus read it. The 0.25 load factor makes the table grow early.
	 */
	Hashtable allMenus = new Hashtable(10, 0.25f);

	// HashMap contains all menu items which contains menus.
	HashMap<String, String> clickableMenus = new HashMap<String, String>();

	/**
	 * Localizes labels through getMessage and runs commands through perform; it is also handed to
	 * every creator and custom component built here.
	 */
	CGHUIManager uiManager;

	/**
	 * Created in the constructor and the only child of this panel; every tab is added to it in
	 * addTabbedPanels.
	 */
	TabbedPaneSimulator tabbedPane;

	/**
	 * Tab labels exposed as they are through getNeedLicArray.
	 */
	private String[] needLicArray = { "Sample Manager", "Quality", "Workflow",
			"Preprocessing", "Analysis", "Discovery", "Reports" };

	// Static List of All the menu items which need License
	// ex.Save Experiment Result
	// Add new menu items to this list to make it license specific
	private String[] doesNeedLicArray_menuItems = { "Save Experiment Result" };

	/** Holds all menu items which need License */
	private ArrayList<JComponent> needLic_menuItemList = new ArrayList<JComponent>();

	// Will hold all navigator panel info of the configured tabs
	// key represents name of tab
	private HashMap<String, NavigatorPanelInfo> navigatorMap = new HashMap<String, NavigatorPanelInfo>();

	/**
	 * Shared varname registry: getCustomPanels rejects a Component whose varname is already
	 * present and registers each new one, so a varname may appear only once across all users of
	 * this registry.
	 */
	UIComponents existingComponent;

	// Will hold all Views info of the configured tabs inside viewMap
	// key represents name of tab
	private HashMap<String, HashMap> viewMap = new HashMap<String, HashMap>();

	/**
	 * @param pElement
	 * @param pExistingComponent
	 * @param pCGHUIManager
	 */
	public CGHUpdatedMenuBar(Element pElement, UIComponents pExistingComponent,
			CGHUIManager pCGHUIManager) throws Exception {
		// Both fields must be set before addTabbedPanels runs, because it localizes labels and
		// registers components through them.
		this.uiManager = pCGHUIManager;
		this.existingComponent = pExistingComponent;

		// Created before the tabs are read, because addTabbedPanels adds every tab to it.
		tabbedPane = new TabbedPaneSimulator();
		tabbedPane.setParentContainer(this);

		// Any exception from addTabbedPanels, including the one for a config with no Menu
		// children, is printed and swallowed. Construction still succeeds, and the bar keeps the
		// tabs added before the failure.
		try {
			addTabbedPanels(pElement);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The layout is set only after the tabs exist; tabbedPane fills the centre and is the
		// panel's only child.
		this.setLayout(new BorderLayout());
		this.add(tabbedPane, BorderLayout.CENTER);

	}// end of CGHUpdatedMenuBar Constructor

	/**
	 * Walks the root's Menu children in document order. For each one it builds the tab body, adds
	 * the tab, and records navigator and view settings. It throws when there are no Menu children
	 * at all.
	 */
	private void addTabbedPanels(Element pElement) throws Exception {
		// Only direct children named Menu are tabs; Menu elements nested inside a tab are handled
		// by getMenus as drop-down entries.
		List ltabs = pElement.getChildren("Menu");
		if (ltabs.size() == 0) {
			throw new Exception(
					"Menubar: There is no menu define in the file ");
		}
		// Fixed to Horizontal, so getGroupComponent places both group contents and groups along
		// gridx.
		String orientation = "Horizontal";
		// Sized once to the number of tabs, before the first addTab.
		tabbedPane.createBitSets(ltabs.size());
		for (int i = 0; i < ltabs.size(); i++) {
			// Created fresh for each tab: getGroupComponent fills it with index-to-element
			// entries, and the same table is passed to addTab.
			Hashtable panels = new Hashtable();

			Element tabs = (Element) ltabs.get(i);
			Attribute labeltext = tabs.getAttribute("name");
			// The varname attribute is required; without it getAttribute returns null and getValue
			// throws.
			String key = tabs.getAttribute("varname").getValue();

			// The tab body is built, and its custom components are registered, before the mode is
			// checked.
			CustomisedPanel panel = getGroupComponent(tabs, orientation, panels);
			// getAction only returns 0 or 2, and the two cases differ only in the boolean third
			// argument passed to addTab. The tab title is the localized name attribute.
			switch (getAction(tabs.getAttributeValue("mode")))

			{
			case 0:
				allMenus.put(key, panel);
				tabbedPane
						.addTab(uiManager.getMessage(labeltext.getValue()),
								panel, true, panels, tabs.getAttributeValue("mnemonic"));
				break;
			case 2:
				allMenus.put(key, panel);
				tabbedPane.addTab(uiManager.getMessage(labeltext.getValue()),
						panel, false, panels, tabs.getAttributeValue("mnemonic"));
				break;
			default:
			}

			// These run for every tab whatever its mode, and they key their entries by the name
			// attribute rather than the varname.
			prepareNavigatorMap(tabs);
			prepareViewMap(tabs);
		}// end for loop

		// Height is pinned to 105 pixels; width prefers 800 and may grow to at most 1200.
		tabbedPane.setPreferredSize(new Dimension(800, 105));
		tabbedPane.setMaximumSize(new Dimension(1200, 105));
	}// end of addTabbedPanels

	/**
	 * This is look after navigator panel of the tab element and put navigator
	 * info into navigagorMap.
	 * 
	 * @param pTabElement
	 */
	private void prepareNavigatorMap(Element pTabElement) {
		boolean hasNavigatorPanels;
		// One info object per tab collects the settings from all of its NavigatorPanel children.
		NavigatorPanelInfo navigatorPanel = new NavigatorPanelInfo();

		List navigatorPanels = pTabElement
				.getChildren("NavigatorPanel");
		hasNavigatorPanels = false;
		// navigatorPanel was just created, so the null test never fails and only the presence of
		// NavigatorPanel children matters. That presence also decides below whether an existing
		// map entry may be replaced.
		if (navigatorPanel != null && navigatorPanels.size() > 0) {
			hasNavigatorPanels = true;
			for (Object crntNavigatorPanel : navigatorPanels) {

				// If panels defined then set visibility of panels.
				Element panelElems = ((Element) crntNavigatorPanel)
						.getChild("Interactive");
				if (panelElems != null) {
					List panels = panelElems
							.getChildren("Panel");
					// The action is read once from the Interactive element and applied to every
					// Panel under it.
					String action = panelElems
							.getAttributeValue("action");
					if (panels != null && panels.size() > 0) {
						for (Object crntPanel : panels) {
							if (crntPanel != null) {
								// Each Panel name is passed with the action mapped by
								// getNavigatorAction, so a missing action gives 3.
								navigatorPanel.setVisibility(
										((Element) crntPanel)
												.getAttributeValue("name"),
										getNavigatorAction(action));
							}
						}// inner for loop
					}
				}

				// If workflow panel defined then set workflow panel.
				Element workflowPanel = ((Element) crntNavigatorPanel)
						.getChild("Workflow");
				// With several NavigatorPanel elements, setWorkflowPanel is called once for each
				// Workflow found, in document order.
				if (workflowPanel != null) {
					navigatorPanel.setWorkflowPanel(workflowPanel
							.getAttributeValue("name"));
				}
			}// outer forloop
		}// if block

		// Make entry in navigator map if navigator panel is not empty, and
		// dont replace an existing entry with an empty one.
		if (!navigatorMap.containsKey(pTabElement.getAttributeValue("name"))) {
			// A tab with no NavigatorPanel children still gets an empty info object the first time
			// its name is seen, so every processed tab name has an entry.
			navigatorMap.put(pTabElement.getAttributeValue("name"),
					navigatorPanel);
		} else if (hasNavigatorPanels) {
			navigatorMap.put(pTabElement.getAttributeValue("name"),
					navigatorPanel);
		}
	}

	/**
	 * This is look after Views panel of the tab element and put Views info
	 * into viewMap.
	 * 
	 * @param pTabElement
	 */

	private void prepareViewMap(Element pTabElement) {

		boolean isVisibleMenu = false;
		// Maps each View's viewDisplayName to its visibility; it stays empty when the tab has no
		// Views element or no View children.
		HashMap<String, Boolean> viewDisplayMap = new HashMap<String, Boolean>();

		Element views = pTabElement.getChild("Views");
		if (views != null) {
			List viewsList = views.getChildren("View");
			if (viewsList != null && viewsList.size() > 0) {

				for (Object crntView : viewsList) {

					String viewDisplayName = ((Element) crntView)
							.getAttributeValue("viewDisplayName");
					String isVisible = ((Element) crntView)
							.getAttributeValue("isVisible");
					isVisibleMenu = Boolean.valueOf(false);
					// Boolean.valueOf(String) is true only for "true" in any letter case, so
					// "TRUE" gives true while "yes" or a missing isVisible gives false.
					isVisibleMenu = Boolean.valueOf(isVisible);
					viewDisplayMap.put(viewDisplayName, isVisibleMenu);
				}
			}
		}
		// Unlike navigatorMap, the entry is replaced unconditionally, so a later tab with the same
		// name overwrites an earlier one's views even with an empty map.
		viewMap.put(pTabElement.getAttributeValue("name"), viewDisplayMap);
	}

	/**
	 * Converts navigator string action to appropriate int value.
	 * 
	 * @param pAction
	 * @return
	 */
	private int getNavigatorAction(String pAction) {
		// A null action yields 3.
		int navigatorAction = 3;
		if (pAction != null) {
			// Values 3 to 6 pass through unchanged and any other number becomes 3: "5" gives 5 and
			// "9" gives 3. A non-numeric string makes parseInt throw NumberFormatException.
			switch (Integer.parseInt(pAction)) {
			case 3:
				navigatorAction = 3;
				break;
			case 4:
				navigatorAction = 4;
				break;
			case 5:
				navigatorAction = 5;
				break;
			case 6:
				navigatorAction = 6;
				break;
			default:
				navigatorAction = 3;
			}
		}
		return navigatorAction;
	}

	/***************************************************************************
	 * Returns the mode according to the predefine values in configFile
	 * 
	 * @param pConfigMode
	 *            , ConfigMode set in configFile
	 * @return int, mode : based on ConfigModes in configFiles and
	 *         applicationMode in Workspace.
	 ***************************************************************************/

	public static int getAction(String pConfigMode) {
		// Every branch of both switches assigns 0 or 2, so -1 is never returned.
		int mode = -1;
		int ConfigMode;
		// A missing mode attribute counts as config mode 0, which maps to 0 under either
		// application mode.
		if (null != pConfigMode)
			ConfigMode = Integer.parseInt(pConfigMode);
		else
			ConfigMode = 0;

		// Application mode is read from the WorkSpace singleton under key 21186 and unboxed, so
		// the value there must be present and an Integer.
		int ApplicationMode = (Integer) WorkSpace.getInstance().get(21186);
		// Under application mode 2, only config mode 3 gives 2. For example, "3" gives 2 here but
		// 0 in the other branch.
		if (ApplicationMode == 2) {

			switch (ConfigMode) {
			case 0:
			case 1:
				mode = 0;
				break;
			case 3:
				mode = 2;
				break;
			default:
				mode = 0;
				break;
			}
		} else {

			// For any other application mode, only config mode 4 gives 2; every other value,
			// including 1 and 3, gives 0.
			switch (ConfigMode) {
			case 0:
			case 2:
				mode = 0;
				break;
			case 4:
				mode = 2;
				break;
			default:
				mode = 0;
				break;
			}
		}
		return mode;
	}// end of getMode

	/**
	 * Builds one tab body. It collects the tab's children into groupElements by index, then lays
	 * them out in a GridBagLayout, starting a new bordered group panel at each separator. The
	 * table is filled as a side effect for the caller.
	 */
	private CustomisedPanel getGroupComponent(Element ele, String orientation,
			Hashtable groupElements) {

		ele.getAttribute("varname");
		// The collectors run in this order and all write into the same table, so when two children
		// share an index the later collector wins. Component beats title, title beats Separator,
		// Separator beats Menu, and Menu beats MenuItem.
		getMenuItems(ele, groupElements);

		getMenus(ele, groupElements);

		getSeperators(ele, groupElements);
		getPanelHeaders(ele, groupElements);
		try {
			// Only getCustomPanels is guarded here; if it throws, the components it collected
			// before the failure still appear.
			getCustomPanels(ele, groupElements);
		} catch (Exception e) {
			e.printStackTrace();
		}

		CustomisedPanel groupComponent = new CustomisedPanel();

		groupComponent.setDrawbg(true);
		groupComponent.setLayout(new GridBagLayout());
		// Places each group panel in the outer panel: one cell, stretched vertically, anchored
		// west, with 2-pixel insets.
		GridBagConstraints groupConstraints = new GridBagConstraints(0, 0, 1, 1,
				0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(2, 2, 2, 2), 0, 0);
		// Places each element inside its group: it fills its cell both ways with a small
		// horizontal weight of 0.1.
		GridBagConstraints groupElementConstraints = new GridBagConstraints(0,
				0, 1, 1, 0.1, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0);
		CustomisedPanel groupElementsPane = new CustomisedPanel();
		groupElementsPane.setOpaque(true);
		groupElementsPane.setDrawbg(true);
		// The placeholder title " " is the default border for every group; a title element
		// replaces it and a custom component removes it.
		TitledBorder defaultBorder = (BorderFactory.createTitledBorder(" "));

		groupElementsPane.setLayout(new GridBagLayout());
		groupElementsPane.setBorder(defaultBorder);

		// Elements are laid out by index value, not by Hashtable order, from 0 to the highest
		// index; gaps in the indexes are skipped.
		Object[] keys = groupElements.keySet().toArray();
		int maxIndex = -1;
		for (int j = 0; j < keys.length; j++)
			maxIndex = Math.max(maxIndex, ((Integer) keys[j]).intValue());
		// y is the column inside the current group and restarts at 0 after each separator, while i
		// is the group's column in the outer panel.
		int y = 0;
		for (int i = 0; i <= maxIndex; i++) {
			if (orientation.equals("Horizontal")) {
				groupConstraints.gridx = i;
				// y advances even for an index with no element, before the continue below, so a
				// gap leaves an empty column in the group.
				groupElementConstraints.gridx = y++;
			} else {
				groupConstraints.gridy = i;
				groupElementConstraints.gridy = y++;
			}

			Integer key = null;
			Object value = null;
			// Linear search for the key equal to i; every collector stores Integer keys, so the
			// cast holds.
			for (int j = 0; j < keys.length; j++)
				if (i == ((Integer) keys[j]).intValue()) {
					key = (Integer) keys[j];
				}
			if (key != null)
				value = groupElements.get(key);
			else
				continue;
			// A separator ends the current group: that group is added at the separator's index and
			// a fresh group with the default border starts. Example: index 0 item, 1 title "File",
			// 2 separator, 3 item gives group A (the first item, titled File) at gridx 2, and
			// after the loop group B (the second item) at gridx 3.
			if (value instanceof JSeparator) {
				groupComponent.add(groupElementsPane, groupConstraints);
				groupElementsPane = new CustomisedPanel();
				groupElementsPane.setDrawbg(true);
				y = 0;
				groupElementsPane.setLayout(new GridBagLayout());
				groupElementsPane.setBorder(defaultBorder);

			} else if (value instanceof String) {
				// A title element's text becomes the group's border title as it is, without going
				// through getMessage.
				groupElementsPane.setBorder(BorderFactory
						.createTitledBorder((String) value));
			} else if (value instanceof CGHComponent) {
				// A custom component contributes its pane and removes the group border entirely; a
				// title at a higher index in the same group sets it again.
				groupElementsPane.add(((CGHComponent) value).getPane(),
						groupElementConstraints);
				groupElementsPane.setBorder(null);
			}

			else {

				// Anything else is a label panel or a check-box panel from getMenuItems or
				// getMenus.
				groupElementsPane.add((JComponent) value,
						groupElementConstraints);
			}
		}// end For

		// Adds the last open group, using the gridx left from the final loop pass, which is
		// maxIndex. If the highest index is a separator, this group is empty.
		if (keys.length > 0) {
			groupComponent.add(groupElementsPane, groupConstraints);
		}
		return groupComponent;
	}// end of getGroupComponent

	/**
	 * Instantiates each Component child reflectively from its Class attribute through the
	 * no-argument constructor, initializes it and registers it under its varname.
	 */
	private void getCustomPanels(Element ele, Hashtable groupElements)
			throws Exception {
		List panels = ele.getChildren("Component");
		for (int i = 0; i < panels.size(); i++) {
			Element panelElement = (Element) panels.get(i);
			String varName = panelElement.getAttributeValue("varname");
			String className = panelElement.getAttributeValue("Class");
			Object object = null;
			try {
				object = (Class.forName(className)).newInstance();

				// This Exception is not one of the caught types, so it leaves the method.
				// getGroupComponent catches it, and the remaining Component children of the tab
				// are not built.
				if ((object == null)
						|| (!(object instanceof com.telvizo.cgh.application.framework.CGHComponent))) {
					throw new Exception("Component  " + className
							+ " either not exist or it is not a CGHPanel");
				}
			} catch (InstantiationException e) {
				objLogger.debug("Class not Instantiated\n" + e);
			} catch (IllegalAccessException e) {
				objLogger.debug("Class not Instantiated\n" + e);
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				objLogger.debug("Class not Found\n" + e);
			}
			// If instantiation failed above, object is still null and the calls below throw, which
			// also ends the loop.
			CGHComponent panel = (CGHComponent) object;
			// The UI manager is set before createUI, and the component is fully created before the
			// duplicate-varname check.
			panel.setUIManager(uiManager);
			panel.createUI();
			// index is required and must be numeric, otherwise parseInt throws.
			int index = Integer.parseInt(panelElement
					.getAttributeValue("index"));
			panel.canCallCommmd();

			// A varname that is already registered aborts with an exception, leaving the component
			// just created unregistered and not shown.
			if (this.existingComponent.varNameExists(varName)) {
				throw new Exception("varname "
						+ varName
						+ " is used more then once in config file of Toolbar, views and statusbar");
			}
			this.existingComponent.addComponent(varName, panel);
			groupElements.put(new Integer(index), panel);
		}// end of for

	}

	/**
	 * Each Separator child puts a JSeparator at its index. getGroupComponent treats it as a group
	 * break, and getMenu and getPopUpMenu treat it as a menu separator.
	 */
	private void getSeperators(Element ele, Hashtable groupElements) {
		List Seperators = ele.getChildren("Separator");
		for (int i = 0; i < Seperators.size(); i++) {
			Attribute index = ((Element) Seperators.get(i))
					.getAttribute("index");
			int col = Integer.parseInt(index.getValue());
			groupElements.put(new Integer(col), new JSeparator());
		}
	}

	/**
	 * Each title child stores its name string at its index; getGroupComponent uses it as the
	 * current group's border title.
	 */
	private void getPanelHeaders(Element ele, Hashtable groupElements) {
		List Headers = ele.getChildren("title");
		for (int i = 0; i < Headers.size(); i++) {
			Element k = (Element) Headers.get(i);
			Attribute index = k.getAttribute("index");
			int col = Integer.parseInt(index.getValue());
			groupElements.put(new Integer(col), k.getAttributeValue("name"));
		}
	}

	/**
	 * Each nested Menu child becomes a label panel with a popup attached. Without a class
	 * attribute, getPopUpMenu builds the popup from the child elements; otherwise the class is
	 * loaded and constructed with the element itself.
	 */
	private void getMenus(Element ele, Hashtable groupElements) {
		List Menus = ele.getChildren("Menu");
		for (int i = 0; i < Menus.size(); i++) {
			Element k = (Element) Menus.get(i);
			String namespacename = "";
			JPopupMenu menu = null;
			String className = k.getAttributeValue("class");
			Attribute index = k.getAttribute("index");
			int col = Integer.parseInt(index.getValue());
			Attribute name = k.getAttribute("name");
			Attribute icon = k.getAttribute("icon");
			// toRemember is true only for the exact string "true".
			Boolean toRemember = "true".equals(k
					.getAttributeValue("toRemember")) ? true : false;
			String tooltip = k.getAttributeValue("tooltip", "");
			if (className == null || "".equals(className)) {
				menu = getPopUpMenu(k);
			} else {
				Object createrObject = null;
				try {
					Class creatorClass = Class
							.forName(namespacename + className);

					// The constructor is looked up by the element's runtime class, so the creator
					// class needs a public constructor taking that type.
					Class[] parametersList = { k.getClass() };

					Constructor cons = null;

					try {
						cons = creatorClass.getConstructor(parametersList);
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}
					Object[] consparam = { k };
					try {
						createrObject = cons.newInstance(consparam);
						// if creator instances it's child of Popup Creator
						if (createrObject instanceof IPopupCreator) {
							((AbstractPopupCreator) createrObject)
									.setUIManager(uiManager);
							// A popup creator supplies the whole popup. Any other creator is cast
							// to AbstractMenuCreator, and its menu is wrapped as the single entry
							// of a new popup.
							menu = ((IPopupCreator) createrObject)
									.getPopup(clickableMenus);
						} else {
							((AbstractMenuCreator) createrObject)
									.setUIManager(uiManager);
							menu = new JPopupMenu();
							menu.add(((IMenuCreator) createrObject)
									.getMenu(clickableMenus));
						}

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			String varName = k.getAttributeValue("varname");
			// On Linux and macOS the application_preferences entry is skipped, leaving its index
			// empty.
			if (!skipFEnMACLinux(varName)) {
				// The name is passed raw, not localized, and entries built here always get initial
				// state true and no command.
				groupElements.put(new Integer(col), getLabelWithImage(
						name.getValue(), varName, icon == null ? null : icon
								.getValue(), menu, null, toRemember, true,
						tooltip));
			}
		}
	}

	/**
	 * Whether the item with the given varname is left out on Linux and Mac OS.
	 * 
	 * @param varname
	 * @return
	 */

	private boolean skipFEnMACLinux(String varname) {
		// varname must not be null; the comparison ignores case.
		if (varname.equalsIgnoreCase("application_preferences")
				&& (Util.isLinux || Util.isMacOS))
			return true;
		return false;
	}

	/**
	 * Each MenuItem child becomes either a check-box panel or a label panel wired to its command.
	 */
	private void getMenuItems(Element ele, Hashtable groupElements) {
		List MenuItems = ele.getChildren("MenuItem");
		for (int i = 0; i < MenuItems.size(); i++) {

			Element k = (Element) MenuItems.get(i);
			Attribute index = k.getAttribute("index");
			int col = Integer.parseInt(index.getValue());

			String varName = k.getAttributeValue("varname");
			// Check boxes need exactly "true" here, while getMenuItem ignores case. They are also
			// exempt from the Linux and macOS skip.
			if ("true".equals(k.getAttributeValue("ischeckbox"))) {
				groupElements.put(new Integer(col), getCheckBox(k
						.getAttributeValue("name"), varName, k
						.getAttributeValue("command")));
			} else {
				String icon = k.getAttributeValue("icon");
				String andRule = k.getAttributeValue("initialEnableState");
				// A missing initialEnableState means enabled; otherwise parseBoolean enables the
				// item only for "true" in any case.
				boolean initialEnableState = andRule == null ? true
						: Boolean.parseBoolean(andRule);

				String tooltip = k.getAttributeValue("tooltip", "");
				if (!skipFEnMACLinux(varName)) {
					groupElements.put(new Integer(col), getLabelWithImage(k
							.getAttributeValue("name"), varName, icon, null, k
							.getAttributeValue("command"), null,
							initialEnableState, tooltip));
				}
			}
		}
	}

	/**
	 * Builds a popup for a Menu element that has no class. Child MenuItems come from getMenuItem,
	 * child Menus from getMenu or a creator class, and separators are added last; all are keyed by
	 * index.
	 */
	private JPopupMenu getPopUpMenu(Element ele) {
		JPopupMenu menu = new JPopupMenu();
		Hashtable groupElements = new Hashtable();
		List MenuItems = ele.getChildren("MenuItem");
		for (int i = 0; i < MenuItems.size(); i++) {
			Element k = (Element) MenuItems.get(i);
			Attribute index = k.getAttribute("index");
			int col = Integer.parseInt(index.getValue());
			groupElements.put(new Integer(col), getMenuItem(k));
		}
		List Menus = ele.getChildren("Menu");
		for (int i = 0; i < Menus.size(); i++) {
			Element k = (Element) Menus.get(i);
			Attribute index = k.getAttribute("index");
			int col = Integer.parseInt(index.getValue());

			String className = k.getAttributeValue("class");
			// A class named here is loaded by its full name. It must implement IMenuCreator,
			// extend AbstractMenuCreator, and have a public constructor taking the element.
			if (className == null || "".equals(className)) {

				groupElements.put(new Integer(col), getMenu(k));
			} else {
				IMenuCreator createrObject = null;
				try {
					Class creatorClass = Class.forName(className);
					Class[] parametersList = { k.getClass() };
					Object[] consparam = { k };
					Constructor cons = creatorClass
							.getConstructor(parametersList);

					createrObject = (IMenuCreator) cons.newInstance(consparam);
					((AbstractMenuCreator) createrObject)
							.setUIManager(uiManager);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				// If any reflective step above failed, createrObject is still null and this call
				// throws.
				groupElements.put(new Integer(col),
						createrObject.getMenu(clickableMenus));
			}
		}
		getSeperators(ele, groupElements);
		Object[] keys = groupElements.keySet().toArray();

		// Only indexes 0 to count minus 1 are visited, not up to the highest index as in
		// getGroupComponent. For example, keys 0, 1 and 5 add only the entries at 0 and 1.
		for (int i = 0; i < keys.length; i++) {
			Integer key = null;
			Object value = null;
			for (int j = 0; j < keys.length; j++)
				if (i == ((Integer) keys[j]).intValue())
					key = (Integer) keys[j];
			if (key == null)
				continue;
			value = groupElements.get(key);
			if (value instanceof JSeparator) {
				menu.addSeparator();
			} else {
				menu.add((JComponent) value);
			}

		}

		return menu;

	}// end of getPopUpMenu

	/**
	 * Updates popup using popupcreator
	 * 
	 * @param pPopup
	 */
	private void updatePopUp(JPopupMenu pPopup) {
		// A popup that knows its creator is rebuilt wholesale: the creator produces a new popup,
		// the old contents are removed, and the new items are moved across.
		if (pPopup instanceof IPopUpMenu) {
			// Get Updated popup;
			JPopupMenu popup = ((IPopUpMenu) pPopup).getPopupCreator().getPopup(
					clickableMenus);
			pPopup.removeAll();
			// The sub-element array is fetched before the loop, so moving each item into pPopup
			// does not disturb the iteration.
			MenuElement[] elements = popup.getSubElements();
			for (MenuElement menuElement : elements) {
				pPopup.add((JMenuItem) menuElement);
			}
		} else {
			// Get Menu from Components
			int count = pPopup.getComponentCount();
			for (int i = 0; i < count; i++) {
				Component component = pPopup.getComponent(i);
				if (component instanceof IMenu) {
					pPopup.remove(component);
					pPopup.add(((IMenu) component).getMenuCreator().getMenu(
							clickableMenus));
				}
			}
		}
	}

	/**
	 * Wraps one top-level entry in a LabelWithImagePanel and decides whether that entry depends on
	 * a license.
	 */
	private JComponent getLabelWithImage(String name, String varName,
			String icon, JPopupMenu menu, String command, Boolean toRemember,
			boolean initialState, String tooltip) {
		// needLic stays true only if name contains every string in doesNeedLicArray_menuItems.
		// With the single entry, "Save Experiment Result As" needs a license and "Open" does not.
		boolean needLic = true;
		for (int j = 0; j < doesNeedLicArray_menuItems.length; j++) {
			if (!name.contains(doesNeedLicArray_menuItems[j])) {
				needLic = false;
				break;
			}
		}
		LabelWithImagePanel panel = new LabelWithImagePanel(name, varName,
				false, icon, menu, command, null, clickableMenus, toRemember, needLic,
				tooltip);
		if (needLic) {
			needLic_menuItemList.add(panel);
		}
		// initialState only matters for license-dependent entries; for example, "Open" with
		// initialEnableState false is still enabled.
		panel.setEnabled(!needLic || initialState);
		return panel;
	}

	/**
	 * Builds a check box inside a panel that highlights on hover. On a mouse click it stores
	 * varName in the WorkSpace and runs the command list.
	 */
	private JComponent getCheckBox(String name, final String varName,
			final String cmdNme) {
		final CustomisedPanel panel = new CustomisedPanel(new GridBagLayout());
		panel.setDrawbg(true);

		JCheckBox checkBox = new JCheckBox(name);
		checkBox.setVerticalTextPosition(SwingConstants.BOTTOM);
		checkBox.setHorizontalTextPosition(SwingConstants.CENTER);
		checkBox.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				panel.setBGToYellow();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				panel.setBGToBlue();
			}

			// Only mouse clicks run the commands; toggling the box from the keyboard does not
			// reach this listener.
			@Override
			public void mouseClicked(MouseEvent event) {
				super.mouseClicked(event);

				// varName is stored under both WorkSpace keys 30219 and 30449 before any command
				// runs.
				WorkSpace.getInstance().set(30219, varName);
				WorkSpace.getInstance().set(30449, varName);

				// The Thread is only used as a Runnable: invokeLater calls its run method on the
				// event dispatch thread and it is never started, so the priority setting does not
				// change where it runs.
				Thread thread = new Thread() {
					@Override
					public void run() {
						// The command attribute may hold several comma-separated commands, which
						// run one by one in order; a missing command makes split throw.
						String[] cmds = cmdNme.split(",");
						for (int i = 0; i < cmds.length; i++) {
							uiManager.perform(cmds[i], null);
						}
					}
				};
				thread.setPriority(Thread.MIN_PRIORITY);
				SwingUtilities.invokeLater(thread);
			}
		});
		panel.add(checkBox);
		return panel;
	}

	/**
	 * Builds a JMenu recursively: nested Menu children become sub-menus through this method, and
	 * MenuItem children come from getMenuItem. Unlike getPopUpMenu, this method does not consult a
	 * class attribute on a nested Menu.
	 */
	private JMenu getMenu(Element ele) {
		JMenu menuBar = null;
		Attribute Name = ele.getAttribute("name");

		ele.getAttribute("varname");
		menuBar = new JMenu(uiManager.getMessage(Name.getValue()));
		// The tooltip falls back to the localized name.
		menuBar.setToolTipText(ele.getAttributeValue("tooltip", uiManager
				.getMessage(Name.getValue())));
		Attribute mnemonic = ele.getAttribute("mnemonic");
		if (mnemonic != null) {
			if (mnemonic.getValue() != null && mnemonic.getValue().length() > 0) {
				// Only the first character of the mnemonic attribute is used.
				menuBar.setMnemonic(mnemonic.getValue().charAt(0));
			}
		}		
		Hashtable groupElements = new Hashtable();
		List MenuItems = ele.getChildren("MenuItem");
		for (int i = 0; i < MenuItems.size(); i++) {
			Element k = (Element) MenuItems.get(i);
			Attribute index = k.getAttribute("index");
			int col = Integer.parseInt(index.getValue());
			groupElements.put(new Integer(col), getMenuItem(k));
		}
		List Menus = ele.getChildren("Menu");
		for (int i = 0; i < Menus.size(); i++) {
			Element k = (Element) Menus.get(i);
			Attribute index = k.getAttribute("index");
			int col = Integer.parseInt(index.getValue());
			groupElements.put(new Integer(col), getMenu(k));
		}
		getSeperators(ele, groupElements);

		Object[] keys = groupElements.keySet().toArray();
		// Same visiting rule as getPopUpMenu: only indexes 0 to count minus 1 are visited.
		for (int i = 0; i < keys.length; i++) {
			Integer key = null;
			Object value = null;
			for (int j = 0; j < keys.length; j++)
				if (i == ((Integer) keys[j]).intValue())
					key = (Integer) keys[j];
			if (key == null)
				continue;
			value = groupElements.get(key);
			if (value instanceof JSeparator) {
				menuBar.addSeparator();
			} else {
				menuBar.add((JComponent) value);
			}
		}
		return menuBar;
	}

	/**
	 * Builds one JMenuItem, sets its enabled state from the license and initialEnableState, and
	 * wires its command.
	 */
	private JMenuItem getMenuItem(Element ele) {
		JMenuItem mi = null;
		Attribute name = ele.getAttribute("name");
		Attribute command = ele.getAttribute("command");
		Attribute checked = ele.getAttribute("ischeckbox");
		Attribute key = ele.getAttribute("varname");
		// ischeckbox is compared ignoring case here.
		if (checked != null && checked.getValue().equalsIgnoreCase("true")) {
			mi = new CustomCheckBoxMenuItem(ele.getAttributeValue("varname"),
					uiManager.getMessage(name.getValue()));			
		} else {
			mi = new CustomMenuItem(ele.getAttributeValue("varname"),
					uiManager.getMessage(name.getValue()));			
		}
		mi.setToolTipText(ele.getAttributeValue("tooltip",uiManager.getMessage(name.getValue())));
		Attribute mnemonic = ele.getAttribute("mnemonic");
		if (mnemonic != null) {
			if (mnemonic.getValue() != null && mnemonic.getValue().length() > 0) {
				mi.setMnemonic(mnemonic.getValue().charAt(0));
			}
		}
		boolean needLic = true;
		boolean isValidLicense = false;
		// The license state is read from WorkSpace key 21185 and only cast, so it may be null; it
		// is passed on to isValidLicense.
		Integer state = (Integer) WorkSpace.getInstance().get(21185);
		try {
			// Same rule as getLabelWithImage, applied to the trimmed raw name attribute rather
			// than the localized text.
			for (int j = 0; j < doesNeedLicArray_menuItems.length; j++) {
				if (!name.getValue().trim().contains(
						doesNeedLicArray_menuItems[j])) {
					needLic = false;
					break;
				}
			}
			if (needLic) {
				needLic_menuItemList.add(mi);
			}
		} catch (Exception e) {
			objLogger.warn("Incorrect information about initialEnabledAState attribute in menu item "+name.getValue());
			
		}
		// An item that needs no license counts as validly licensed.
		isValidLicense = (!needLic) ? true : CGHLicenseUtil
				.isValidLicense(state);

		Attribute pAttAndRule = ele.getAttribute("initialEnableState");
		// without the attribute the license state alone decides
		if (pAttAndRule != null) {
			// An invalid license disables the item whatever the attribute says. With a valid
			// license the attribute decides, so "false" disables an ordinary item.
			mi.setEnabled(isValidLicense ? Boolean.parseBoolean(pAttAndRule
					.getValue()) : isValidLicense);
		} else {
			mi.setEnabled(isValidLicense);
		}

		// Without a command attribute the item gets no action listener; with one, the varname is
		// passed when present.
		if (command != null) {
			if (key != null) {
				mi.addActionListener(new ActionObject(key.getValue(), command
						.getValue(), uiManager));
			} else {
				mi.addActionListener(new ActionObject(null, command.getValue(),
						uiManager));
			}
		}
		return mi;
	}

	/**
	 * Puts each space-separated word on its own line inside HTML, each prefixed by a non-breaking
	 * space. "Save Experiment Result" becomes
	 * "<HTML>&nbsp;Save<br>&nbsp;Experiment<br>&nbsp;Result</HTML>", and "Save" becomes
	 * "<HTML>&nbsp;Save</HTML>". Null or empty input is returned unchanged.
	 */
	private String convertToMultiple(String inputString) {
		if (null == inputString || 0 == inputString.length())
			return inputString;
		StringTokenizer tokenizer = new StringTokenizer(inputString, " ");
		// StringTokenizer merges runs of spaces, so "Save  Result" gives two lines. An all-space
		// string has zero tokens and is returned wrapped with its original spaces.
		int len = tokenizer.countTokens();
		StringBuilder temp = new StringBuilder();
		temp.append("<HTML>");
		if (len <= 1)
			return temp.append("&nbsp;" + inputString + "</HTML>").toString();
		else {
			for (int i = 0; i < len - 1; i++) {
				temp.append("&nbsp;" + tokenizer.nextToken());
				temp.append("<br>");

			}
			temp.append("&nbsp;" + tokenizer.nextToken());
			temp.append("</HTML>");
			return temp.toString();
		}
	}

	/**
	 * Returns null for an unknown key. A stored value that is not a JMenu is logged at fatal
	 * level, and null is returned.
	 */
	public JMenu getMenuByVarName(String key) {
		JMenu menu = null;
		try {
			menu = (JMenu) allMenus.get(key);
		} catch (ClassCastException e) {
			objLogger.fatal(e);
		}

		return menu;
	}

	/**
	 * @return Returns the tabbedPane.
	 */
	public TabbedPaneSimulator getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * @return the needLicArray
	 */
	public String[] getNeedLicArray() {
		return needLicArray;
	}

	/**
	 * @return the navigatorMap
	 */
	public HashMap<String, NavigatorPanelInfo> getNavigatorMap() {
		// Returns the live map, not a copy, so changes made by callers are seen here too.
		return navigatorMap;
	}

	/**
	 * @return the viewMap
	 */
	public HashMap<String, HashMap> getViewMap() {
		// Returns the live map of tab name to viewDisplayName-to-visibility maps, not a copy.
		return viewMap;
	}

	/**
	 * Get the menuItems that need validLicense for their enabled
	 * 
	 * @return ArrayList<JComponent> needLic_menuItemList
	 */
	public ArrayList<JComponent> getNeedLic_menuItemList() {
		return needLic_menuItemList;
	}

	/**
	 * Update the Static PopUp for a particular user (valid/invalid). Only the
	 * menu items among the license dependent items are updated.
	 * 
	 * @param isValidLicense_pram
	 */
	public void updateStaticPopUps(boolean isValidLicense_pram) {
		// Only JMenuItem entries are touched; label panels in the list are left as they are.
		for (JComponent comp : needLic_menuItemList) {
			if (comp instanceof JMenuItem) {
				JMenuItem mi = (JMenuItem) comp;
				// The enabled state comes straight from the flag, so an item disabled by
				// initialEnableState is enabled again when the flag is true.
				mi.setEnabled(isValidLicense_pram);
				// When the license is invalid the tooltip becomes message 30652. When it is valid
				// the tooltip reverts to the item's text, replacing any configured tooltip.
				if (isValidLicense_pram == false)
					mi.setToolTipText(CGHMessages.getMessage(30652));
				else
					mi.setToolTipText(mi.getText());

			}
		}
	}

	/**
	 * Returns the live table that maps each tab's varname to its body panel.
	 */
	public Hashtable getAllMenus() {
		return allMenus;
	}
}
