/*
 * Builds a vertical strip of toggle buttons for the sub-menus of one main menu, and tells the UI
 * manager which views to show for the chosen sub-menu. The constructor builds buttons only when
 * there are two or more sub-menus, then always calls changeSelectionAndViews so the starting
 * sub-menu's views appear. createSubMenuPanel turns each CytoMenu into a SubMenuComponent and
 * buckets them by group. makeGroupsIfRequired then collapses each multi-member group into one
 * button that toggles a popup built by createPopup. Clicking a sub-menu button fires its command
 * and hands the selection, by the button's name, to the menu bar.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.utility.Util;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.PartialLineBorder;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class SubMenuPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private String mainMenuName;
	private String selectedSubMenuName;
	/**
	 * Keyed by sub-menu name; insertion order sets the order of the buttons.
	 */
	private LinkedHashMap<String, CytoMenu> subMenuForMain;
	/**
	 * Keyed by CytoMenu var name and filled only while isPressHold is already true as each item is
	 * added, so items before the first press-hold sub-menu are not in it.
	 */
	private LinkedHashMap<String, SubMenuComponent> menuObjects;
	/**
	 * Indicator of whether at least one sub menu needs "pressed" appearance, 
	 * if this indicator is true then make sure to always display only one sub menu as selected.
	 */
	private boolean isPressHold = false;
	private static final PartialLineBorder panelBorder = new PartialLineBorder( new Color(202,200,203), 1, 4); 
	/**
	 * Empty padding of 7 top, 5 left, 6 bottom and 7 right, shared by every sub-menu and group
	 * button.
	 */
	private static final Border buttonBorder = BorderFactory.createEmptyBorder(7,5,6,7);
	/**
	 * Localized prefix that group labels are split after; it is resolved once, when the class
	 * loads.
	 */
	private static final String ImportExport=CGHMessages.getMessage(CYTOMessageKeys.IMPORT_EXPORT);
	
	/**
	 * With no sub-menus, or only one, no buttons are built and the panel stays empty, but views
	 * are still shown for subMenuName.
	 */
	public SubMenuPanel(LinkedHashMap<String, CytoMenu> subMenuForMain, String mainMenuName, String subMenuName) {
		this.subMenuForMain = subMenuForMain;
		this.mainMenuName = mainMenuName;
		this.selectedSubMenuName = subMenuName;
		this.menuObjects = new LinkedHashMap<String, SubMenuComponent>();
		if(subMenuForMain!=null && subMenuForMain.size()>1){
			createSubMenuPanel();
		}
		changeSelectionAndViews(this.selectedSubMenuName);
	}
	
	
	
	/**
	 * Updates menu selections and views after a selecting new sub-menu.
	 * @param selectedSubMenuName sub-menu that become selected.
	 */
	public void changeSelectionAndViews(String selectedSubMenuName){
		
		// Runs before the field update so the button states follow the new name; when menuObjects
		// is empty it changes nothing.
		if(isPressHold){
			selectOnlyOneWhenPressHoldTrue(selectedSubMenuName);
		}
		this.selectedSubMenuName = selectedSubMenuName;
		
		CytoMenu cytoMenu = null;
		if(this.subMenuForMain!=null){
			// The lookup uses the exact key, unlike the case-insensitive match in
			// selectOnlyOneWhenPressHoldTrue; an unknown name yields an empty view list.
			cytoMenu = this.subMenuForMain.get(selectedSubMenuName); // selected sub menu object
		}
		ArrayList<String> views = new ArrayList<String>(); // list of views that associated with the sub-menu
		
		if(cytoMenu!=null){
			String viewStr = cytoMenu.getViews();
			if (viewStr != null) {
				// Views are '#'-separated, e.g. "A#B" gives [A, B]; split drops trailing empty
				// strings, so "A#" gives [A].
				String[] vs = viewStr.split("#");
				for (int i = 0; i < vs.length; i++) {
					views.add(vs[i]);
				}
			}
		}
		// show sub-menu views.
		CGHUIManager.getInstance().showViews(views);
	}
	
	/**
	 * When pressHold = true then make sure to show only one sub-menu as pressed.
	 * @param selectedSubMenuName sub menu to become selected.
	 */
	private void selectOnlyOneWhenPressHoldTrue(String selectedSubMenuName){
		if(menuObjects!=null){
			for(Map.Entry<String, SubMenuComponent> entry1:menuObjects.entrySet()){
				// Matching ignores case, and every non-matching button is cleared, so the pressed
				// look follows only the new name.
				if(entry1.getKey().equalsIgnoreCase(selectedSubMenuName)){
					entry1.getValue().setSelected(true);
				}else{
					entry1.getValue().setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Rebuilds from scratch: the children and menuObjects are cleared first, so repeated calls
	 * don't stack buttons.
	 */
	private void createSubMenuPanel(){
		// clear sub panel.
		removeAll();
		
		// set sub-panel border. 
		setBorder(panelBorder);
		setLayout(new GridBagLayout());
		AgilentLafControl.get().setStyle(this, ":agilentlaf:Sidebar");
		
		// clear old created sub menu.
		menuObjects.clear();
		// create sub menus objects
		Set<Map.Entry<String,CytoMenu>> entries = subMenuForMain.entrySet();

		LinkedHashMap<String, ArrayList<SubMenuComponent>> groups = new LinkedHashMap<String, ArrayList<SubMenuComponent>>();
		ArrayList<SubMenuComponent> adornedButtons = null;
		String grdMsg = null;
		for(Map.Entry<String,CytoMenu> entry : entries){
			CytoMenu cytoSubMenu=entry.getValue();
			// The QC metrics sub-menu gets no button on macOS and never enters menuObjects.
			if("sub_QCMetrics".equalsIgnoreCase(cytoSubMenu.getVarName())
					&& Util.isMacOS){
				continue;
			}
			// Sticky flag: once any sub-menu asks for press-hold, it stays true for the rest of
			// the loop and for the panel's life.
			if(!isPressHold){
				isPressHold = cytoSubMenu.isPressHold();
			}
			SubMenuComponent sc = new SubMenuComponent(cytoSubMenu);
			// A null group never matches an existing list, so each ungrouped sub-menu gets its own
			// one-item list, keyed by its localized display name.
			adornedButtons = groups.get(cytoSubMenu.getGroup());
			if(adornedButtons==null){
				adornedButtons = new ArrayList<SubMenuComponent>();
				grdMsg=cytoSubMenu.getGroup();
				if(null==grdMsg){
					grdMsg=cytoSubMenu.getDisplayName();
					if(cytoSubMenu.getMessageKey()>0)
						grdMsg=CGHMessages.getMessage(cytoSubMenu.getMessageKey());
				}
				groups.put(grdMsg, adornedButtons);
			}
			if(isPressHold) menuObjects.put(cytoSubMenu.getVarName(), sc);
			adornedButtons.add(sc);
		}
		// Yields one component per group, in insertion order; each one is a JToggleButton, so the
		// cast below holds.
		JComponent[] components = makeGroupsIfRequired(groups);
		ButtonGroup buttonGroup = new ButtonGroup();
		int i;
		for(i = 0; i < components.length; i++){
			buttonGroup.add((JToggleButton) components[i]);
			// Each component goes in row i of a single column; only row 0 gets a 27px top inset,
			// and weightx 1.0 stretches the buttons to the panel width.
			add(components[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(i == 0 ? 27 : 0, 0, 0, 2), 0, 0));
		}
		// filler below the last sub menu
		add(Box.createVerticalStrut(5), new GridBagConstraints(0, i, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(1, 3, 0, 3), 0, 0));
	}

	/**
	 * A one-item list returns its SubMenuComponent directly; a larger list gets a new toggle
	 * button named after the group (localized when grpMessageKey > 0) that opens a popup listing
	 * the members.
	 */
	private JComponent[] makeGroupsIfRequired(final LinkedHashMap<String, ArrayList<SubMenuComponent>> groups) {
		JComponent[] components = new JComponent[groups.size()];
		int count = 0;
		String menuName;
		Set<Map.Entry<String, ArrayList<SubMenuComponent>>> entries = groups.entrySet();
		
		for (Map.Entry<String, ArrayList<SubMenuComponent>> entry : entries) {
			if (entry != null) {
				ArrayList<SubMenuComponent> adornedButtons = entry.getValue();
				if (adornedButtons.size() == 1) {
					// make individual menus as separate groups
					components[count] = adornedButtons.get(0);
				} else {
					//groups
					SubMenuComponent sc = adornedButtons.get(0);
					menuName=sc.getCytoMenu().getGroup();
					if(sc.getCytoMenu().getGrpMessageKey()>0)
						menuName=CGHMessages.getMessage(sc.getCytoMenu().getGrpMessageKey());
					
					// break the line after the Import/Export prefix
					if(sc.getCytoMenu().getGrpMessageKey()>0 && menuName.startsWith(ImportExport)){
						menuName=menuName.replaceFirst(ImportExport, ImportExport+"<br/>");
						menuName="<html>"+menuName+"</html>";
					}
					
					final JToggleButton button = new JToggleButton(menuName);
					AgilentLafControl.get().setStyle(button, ":agilentlaf:Sidebar");
					button.setHorizontalTextPosition(SwingConstants.TRAILING);
					button.setHorizontalAlignment(SwingConstants.LEFT);
					button.setVerticalAlignment(SwingConstants.CENTER);
					button.setVerticalTextPosition(SwingConstants.CENTER);
					// The group button takes its icon from the first member's CytoMenu.
					String iconPath = sc.getCytoMenu().getIconName();
					if(iconPath != null && !iconPath.isEmpty()) {
						ImageIcon icon = new ImageIcon(ImageResource.class.getResource(iconPath));
						if(icon != null){
							button.setIconTextGap(3);
							button.setIcon(icon);
						}
					}						
					button.setBorder(buttonBorder);
					// One popup is built per group, and the member buttons are moved into it.
					final JidePopup popup = createPopup(adornedButtons);
					button.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							popup.setResizable(false);
							popup.setMovable(false);
							// Each click toggles the popup: it hides if showing, otherwise it
							// opens 2px inside the button's right edge and 2px below its top,
							// beside the strip.
							if(popup.isPopupVisible()){
								popup.hidePopup();
							} else {
								Point p = button.getLocationOnScreen();
								if(p != null) {
									popup.showPopup(p.x + button.getWidth() -2, p.y + 2, button);
								}
								else {
									popup.showPopup(button);
								}
							}
						}
					});
					components[count] = button;
				}
				count++;
			}
		}
		return components;
	}
	
	/**
	 * Stacks the members in a fixed 120x28 column with their own ButtonGroup. It drops their icons
	 * and relabels them with the plain localized name, replacing the constructor's "name group"
	 * text. Each member gets a link to the popup so that a click closes it.
	 */
	private JidePopup createPopup(ArrayList<SubMenuComponent> groups) {
		final JidePopup popup = new JidePopup();
		popup.getContentPane().setLayout(new BorderLayout());
		Dimension buttonDim = new Dimension(120, 28);
		JPanel panelPopup = new JPanel(new GridBagLayout());
		AgilentLafControl.get().setStyle(panelPopup, ":agilentlaf:Sidebar");
		ButtonGroup aBtnGrp = new ButtonGroup();
		for(int i = 0; i < groups.size(); i++) {
			SubMenuComponent sc = groups.get(i);
			sc.setPopup(popup);
			sc.setIcon(null);
			String menuName=sc.getCytoMenu().getDisplayName();
			if(sc.getCytoMenu().getMessageKey()>0)
				menuName=CGHMessages.getMessage(sc.getCytoMenu().getMessageKey());
			sc.setText(menuName);
			sc.setForeground(Color.black);
			sc.setPreferredSize(buttonDim);
			sc.setMaximumSize(buttonDim);
			sc.setMinimumSize(buttonDim);
			aBtnGrp.add(sc);
			panelPopup.add(sc, new GridBagConstraints(0, i, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 1, 0, 0), 0, 0));
		}
		popup.add(panelPopup);
		popup.setDefaultFocusComponent(panelPopup);
		return popup;
	}


	public String getSelectedSubMenuName() {
		return selectedSubMenuName;
	}
	
	public LinkedHashMap<String, SubMenuComponent> getMenuObjects() {
		return menuObjects;
	}

	/**
	 * Toggle button for one CytoMenu; releasing space or the mouse closes any owning popup and
	 * runs onClick, with a wait cursor meanwhile.
	 */
	class SubMenuComponent extends JToggleButton {

		private static final long serialVersionUID = 1L;

		private CytoMenu cytoMenu;
		private JidePopup jidePopup;

		public SubMenuComponent(CytoMenu subMenu) {
			this.cytoMenu = subMenu;
			// set jToggleButton style
			AgilentLafControl.get().setStyle(this, ":agilentlaf:Sidebar");
			String text = subMenu.getDisplayName();
			// Localized text replaces the display name when the message key is positive.
			if(subMenu.getMessageKey()>0)
				text=CGHMessages.getMessage(subMenu.getMessageKey());
			
			// A failed icon load is printed and skipped, leaving the button text-only.
			try {
				ImageIcon icon= new ImageIcon(ImageResource.class.getResource(subMenu.getIconName()));
				this.setIcon(icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.setHorizontalTextPosition(SwingConstants.TRAILING);
			this.setHorizontalAlignment(SwingConstants.LEFT);
			this.setVerticalAlignment(SwingConstants.CENTER);
			this.setVerticalTextPosition(SwingConstants.CENTER);
			// Ungrouped items get a tooltip with the full text; grouped items show "name group",
			// which createPopup later replaces.
			if (subMenu.getGroup() == null) {
				this.setToolTipText(text);
				this.setText(breakString(text));
			} else {
				this.setText(breakString(text + " " + subMenu.getGroup()));
			}
			this.setBorder(buttonBorder);
			this.setIconTextGap(3);
			// The name is the sub-menu key that onClick passes on.
			this.setName(subMenu.getVarName());
			this.cytoMenu.setEnabled(true);
			setListeners(); // applies listener for each menu
		}
		
		public void setPopup(JidePopup popup) {
			this.jidePopup = popup;
		}
		
		protected void closePopup() {
			if(this.jidePopup != null) {
				jidePopup.hidePopup();
			}
		}		

		public CytoMenu getCytoMenu() {
			return cytoMenu;
		}
		
		public void setBusyCursor() {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		
		public void setDefaultCursor() {
			this.setCursor(Cursor.getDefaultCursor());
		}		

		private void setListeners() {

			KeyAdapter keyListener = new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					if (KeyEvent.VK_SPACE == e.getKeyCode()) {
						try {
							setBusyCursor();
							closePopup();
							onClick((JComponent) e.getSource());
						}finally {
							setDefaultCursor();
						}
					}
				}
			};
			
			MouseAdapter mouseListener = new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					try{
						setBusyCursor();
						closePopup();
						// Only a release with a click count below 2 selects; the second release of
						// a double-click is consumed, so the command fires once.
						if (e.getClickCount() < 2) {
							onClick((JComponent) e.getSource());
						}else{
							e.consume();
						}						
					}finally {
						// The finally block resets the cursor even if onClick throws.
						setDefaultCursor();
					}					
				}
			};
			
			this.addKeyListener(keyListener);
			this.addMouseListener(mouseListener);
		}

		private void onClick(JComponent source) {

			// apply associated command on sub menu selection.
			String mgrCommand = this.cytoMenu.getCommandToFireOnSelection();
			// A null or empty command skips perform, but the selection still changes.
			if (mgrCommand != null && mgrCommand.length() > 0) {
				CGHUIManager.getInstance().perform(mgrCommand, null);
			}
			// change selected sub-menu 
			CGHUIManager.getInstance().getCytoUpdatedMenuBar().inDirectlyChangeSubMenuSelection(source.getName());
			// request for focus
			source.requestFocus();
		}
	}

	/**
	 * Strings of 15 or more characters become HTML with one word per line, with '&' kept on the
	 * line before; e.g. "Import & Export" (15) becomes <html>Import &<br/>Export</html>.
	 */
	public String breakString(String str){
		if(str!=null && str.length()>14){
			// put each word on its own line, but keep '&' with the following word
			str = "<html>"+str.replace(" ", "<br/>").replace("<br/>&", " &")+"</html>";
		}
		return str;
	}

}
