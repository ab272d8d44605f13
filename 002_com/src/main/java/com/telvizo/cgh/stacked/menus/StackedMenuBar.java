/*
 * Builds a row of icon buttons, one for each entry from getMenuDetails, and each button opens one
 * shared popup menu. getGroupComponentTriage lays the buttons out with a GridBagLayout, puts
 * vertical separators between them and wires every button through createMenuComponentTriage.
 * Hovering over or clicking a button calls updateMenuItemsFor. That method refills the popup only
 * when the button's key differs from the last key shown, and it creates each menu object by
 * reflection and caches it by key. All buttons share popupMenu and popKey, and every status
 * refresh receives the mediator given to the constructor.
 */
package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.ImageResource;
import com.jidesoft.swing.JideButton;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class StackedMenuBar {

	/**
	 * Passed unchanged to every refreshMenuItemStatus call, so menu items can read the current
	 * stacked state.
	 */
	private StackedMediator sMed = null;
	/**
	 * One popup is reused by every button, and its items are swapped whenever the active key
	 * changes.
	 */
	private JPopupMenu popupMenu = new JPopupMenu();
	/**
	 * Holds the key whose items are currently in popupMenu. Its initial value matches none of the
	 * keys in getMenuDetails, so the first call always fills the popup.
	 */
	private String popKey = "";
	/**
	 * Filled lazily by updateMenuItemsFor. When instantiation fails, no entry is stored, so the
	 * next call tries again.
	 */
	private HashMap<String, 	IMenuObjects> subMenus = new HashMap<String, 	IMenuObjects>();

	public StackedMenuBar(StackedMediator sMed) {
		this.sMed = sMed;
	}


	/**
	 * Describes one button. key names the button and is also the cache key, iconpath is resolved
	 * relative to ImageResource, and menuClassName must name a class with a public no-argument
	 * constructor that implements IMenuObjects.
	 */
	public class MenuDetails{
		String key;
		String displayName;
		String iconpath;
		String menuClassName;
		public MenuDetails(String key, String displayName, String iconpath, String menuClassName) {
			this.key = key;
			this.displayName = displayName;
			this.iconpath = iconpath;
			this.menuClassName = menuClassName;
		}
		public String getKey() {
			return key;
		}
		public String getDisplayName() {
			return displayName;
		}
		public String getIconpath() {
			return iconpath;
		}
		public String getMenuClassName() {
			return menuClassName;
		}
	}

	/**
	 * Builds a new list on every call, and list order is the left-to-right button order. Keys must
	 * be unique because they index popKey and subMenus. Note that two keys ("mStatus",
	 * "mSecondary") differ from their variable names.
	 */
	protected ArrayList<MenuDetails> getMenuDetails(){
		ArrayList<MenuDetails> menuDetailList = new ArrayList<MenuDetails>();
		
		MenuDetails mView = new MenuDetails("mView", "View Settings", "menubaricons/User_Preferences_Cyto.png", MO_Menu_Views.class.getName());
		MenuDetails mSearch = new MenuDetails("mSearch", "Search & Add", "menubaricons/srch_24x24.gif", MO_Menu_SearchNAdd.class.getName());
		MenuDetails mSampleInfo = new MenuDetails("mSampleInfo", "Sample Info", "menubaricons/notep_24x24.gif", MO_Menu_SampleInfo.class.getName());
		MenuDetails mQCMetrics = new MenuDetails("mQCMetrics", "QC Metrics", "menubaricons/QC_Metric.png", MO_Menu_QCMetrics.class.getName());
		MenuDetails mChangeCall = new MenuDetails("mChangeCall", "Change Call", "menubaricons/3Controls-24x24.png", MO_Menu_ChangeCall.class.getName());
		MenuDetails mChangeStatus = new MenuDetails("mStatus", "Change Status", "menubaricons/CheckmarkBoard-24x24.png", MO_Menu_ChangeStatus.class.getName());
		MenuDetails mReports = new MenuDetails("mReports", "Reports", "menubaricons/report_Cyto.png", MO_Menu_Reports.class.getName());
		MenuDetails mSecondaryAnal = new MenuDetails("mSecondary", "Secondary Analysis", "menubaricons/Interval_Penetrance_Cyto.png", MO_Menu_Secondary.class.getName());

		menuDetailList.add(mView);
		menuDetailList.add(mSearch);
		menuDetailList.add(mSampleInfo);
		menuDetailList.add(mQCMetrics);
		menuDetailList.add(mChangeCall);
		menuDetailList.add(mChangeStatus);
		menuDetailList.add(mReports);
		menuDetailList.add(mSecondaryAnal);
		return menuDetailList;
	}

	public JPanel getGroupComponentTriage() {
		JPanel groupPanelTriage = new JPanel(new GridBagLayout());
		groupPanelTriage.setOpaque(false);
		groupPanelTriage.setBorder(MainMenuTabs.Panel_North_Border);
		// Column 0 holds a strut with weightx 1, while the buttons have weightx 0, so all spare
		// width goes to this column and the buttons sit at the right edge.
		groupPanelTriage.add(Box.createHorizontalStrut(1), 		new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		ArrayList<MenuDetails> detailList = getMenuDetails();
		
		// Buttons go in odd columns and separators in the even column after each one. With 8
		// entries, the buttons fill columns 1, 3, ..., 15 and 7 separators fill columns 2, ...,
		// 14.
		int xxx = 1;
		for(int ii = 0 ; ii < detailList.size() ; ii++){
			MenuDetails md = detailList.get(ii);
			JButton compButton = createMenuComponentTriage(md);
			groupPanelTriage.add(compButton, 			new GridBagConstraints(xxx, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 0, 0), 0, 0));
		
			// No separator is added after the last button.
			if(ii+1 != detailList.size()){
				JSeparator separator = new JSeparator(JSeparator.VERTICAL);
				BizLafControl.get().setStyle(separator, ":bizlaf:FooterBar");
				groupPanelTriage.add(separator, 		new GridBagConstraints(xxx+1, 0, 1, 1, 0, 0.1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 2, 10, 2), 0, 0));
			}
			xxx += 2;
		}

		return groupPanelTriage;
	}

	protected JButton createMenuComponentTriage(final MenuDetails md) {
		
		String label = md.getDisplayName();
		// The icon path is looked up as a resource relative to ImageResource.
		JideButton comp = new JideButton(label, new ImageIcon(ImageResource.class.getResource(md.getIconpath())));
		comp.setName(md.getKey());
		comp.setFocusable(false);
		comp.setOpaque(false);
		// Presses less than 10 ms apart do not fire further action events. The popup itself is
		// driven by the mouse listeners below.
		comp.setMultiClickThreshhold(10);
		
		comp.setVerticalTextPosition(SwingConstants.CENTER);
		comp.setHorizontalTextPosition(SwingConstants.RIGHT);

		comp.setToolTipText(null);
		
		// This listener is added on every call, so the shared popup collects one listener per
		// button. Each one hides the popup once the pointer is outside it.
		popupMenu.addMouseListener(new  MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				// getMousePosition(true) returns null only when the pointer is over neither the
				// popup nor any of its children. Moving onto a menu item fires mouseExited on the
				// popup, and this check keeps the popup open in that case.
				if(popupMenu.getMousePosition(true)==null){
					popupMenu.setVisible(false);
				}
			}
		});
		
		comp.addMouseListener(new  MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				updateMenuItemsFor(md);
				JideButton source = (JideButton) e.getSource();
				// Shows the popup 2 px to the right of the button and 3 px above the button's
				// bottom edge, so it overlaps the button slightly.
				popupMenu.show(source, 2, source.getHeight() - 3);
				popupMenu.validate();
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				// Hovering does the same as a click, so menus open on mouse-over.
				mouseClicked(e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// The popup is hidden only when the pointer leaves left, right or upward. Example:
				// for a button at screen x 100 with width 80, exiting at x 185 hides the popup,
				// but exiting downward at x 120 keeps it open.
				Point location = comp.getLocationOnScreen();
				if(popupMenu!=null && popupMenu.isVisible() && popupMenu.getMousePosition(true)==null){
					//outside the menu.
					if(e.getXOnScreen()<location.x ||
							e.getXOnScreen()>location.x + comp.getWidth() ||
							e.getYOnScreen()<location.y){
						popupMenu.setVisible(false);
					}
				}
			}
			
		});
		return comp;
	}

	/**
	 * load the Menu Panel
	 */
	protected void updateMenuItemsFor(MenuDetails mDetail) {
		// The key comparison ignores case. Example: hovering mView twice fills and refreshes once,
		// then refreshes only. Hovering mSearch next clears the popup and fills it with the search
		// items.
		boolean isKeyChanged = false;
		if (!popKey.equalsIgnoreCase(mDetail.getKey())) {
			popupMenu.removeAll();
			popupMenu.setBorderPainted(true);
			popKey = mDetail.getKey();
			isKeyChanged = true;
		}
		
		IMenuObjects menuObjects = subMenus.get(popKey);
		if(menuObjects==null){
			// create the object if needed.
			try {
				// If the class is missing, has no public no-argument constructor or is not an
				// IMenuObjects, the exception is printed and menuObjects stays null. popKey has
				// already changed at this point, so the popup is left empty.
				menuObjects = (IMenuObjects) Class.forName(mDetail.getMenuClassName()).getConstructor().newInstance();
				subMenus.put(mDetail.getKey(), menuObjects);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(menuObjects!=null){
			// add menu Items.
			if(isKeyChanged==true){
				// only add Menu Items when needed.
				menuObjects.fillMenuItemsToPopup(popupMenu);
			}
			// always refresh the status
			menuObjects.refreshMenuItemStatus(sMed, popupMenu);
		}
	}
}
