/*
 * Builds a clickable title strip for a horizontal tab navigator and, on a click, moves the clicked
 * panel's content into the top-level tab that is currently selected. init reads the title, varname
 * and tabname attributes from an XML element, then createUI builds mainPane around a title pane
 * holding a gradient label. A mouse adapter on that label recolours it on hover according to the
 * WorkSpace key SELECTED_HORIZONTAL_TAB. On a click it updates that key, rewires the menu bar's
 * maps and the tabbed pane under the selected tab, and enables the tabs listed in tabname.
 */
package com.telvizo.dna.navigator.panel;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHUpdatedMenuBar;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.NavigatorPanelInfo;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.GradientPaintLabel;
import com.telvizo.cgh.ui.components.TabbedPaneSimulator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public abstract class AbstractHorizontalTabNavigatorPanel implements IHorizontalTabNavigatorPanel{
	
	/**
	 * Set to HEIGHT (80) by init.
	 */
	protected int dividerHeight;
	protected String orientation =LEFT_ORI;
	protected String title;
	protected CustomisedPanel mainPane;
	protected JPanel titlePane;
	protected static final int IN_VIEW=5003;
	protected static final int IN_DLG=5004;
	/**
	 * Starts as IN_VIEW; this class only stores it through the getter and setter.
	 */
	protected int status=IN_VIEW;
	public WorkSpace ws ;
	/**
	 * Set by createTitle. The adapter reads this field rather than the label it was added to, so
	 * after another createTitle call every earlier label's events recolour the newest label.
	 */
	private GradientPaintLabel label = null;
	private String varname="";
	/**
	 * Comma-separated tab names, which mouseClicked splits and enables.
	 */
	private String tabname ="";
	
	public AbstractHorizontalTabNavigatorPanel(){
		ws = WorkSpace.getInstance();
	}

	/**
	 * The varname and tabname attributes must be present, since trim is called before any null
	 * check; a missing or blank title is stored as null.
	 */
	public void init(Element panelElement){
		String displayNameAttri = panelElement.getAttributeValue("title");
		varname = panelElement.getAttributeValue("varname").trim();
		tabname = panelElement.getAttributeValue("tabname").trim();
		if(displayNameAttri!=null && displayNameAttri.trim().length()>0){
			title=displayNameAttri.trim();
		}else {
			title=null;
		}
		dividerHeight = HEIGHT;
		createUI();
	}
	public void display(){
		
	}
	public int getDividerHeight() {
		return dividerHeight;
	}
	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public JPanel getTitlePane() {
		return titlePane;
	}
	public JPanel getMainPane(){
		return mainPane;
	}
	/**
	 * Returns a new, empty GridBag panel and leaves the mainPane field unchanged. expandedStatus
	 * is not read. Its only side effect is creating titlePane if none exists yet.
	 */
	public JPanel getMainPane(int expandedStatus){
		JPanel mainPane = new CustomisedPanel();
		mainPane.setLayout(new GridBagLayout());
		if(titlePane == null)
			titlePane = createTitle();
		titlePane.setEnabled(true);
		return mainPane;
	}
	
	protected JPanel createTitle(){
		 // The text is the title, which is null when the attribute is missing or blank.
		 label = new GradientPaintLabel(title);
		 label.setBoldFont(true);
		 label.convertToDarkBlue();
		 label.setDrawbg(true);
		 label.addMouseListener(new MouseAdapterForLabel());
		 label.setFont(new Font("Calibri (Body)", Font.BOLD, 12));
		 label.setForeground(Color.white);
		 JPanel titlePane = new JPanel();
		 titlePane.setLayout(new GridBagLayout());
		 titlePane.add(label,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),1,1));
		 return titlePane;
	}
	public GradientPaintLabel getLabel(){
		return label;
	}
	
	public void titleClicked(MouseEvent e){
		
	}
	/**
	 * Each call replaces mainPane and the title pane. The default GridLayout has a single cell, so
	 * the title pane fills the panel.
	 */
	public void createUI() {
		mainPane = new CustomisedPanel();
		mainPane.setLayout(new GridLayout());
		titlePane = createTitle();
		titlePane.setName("labelPane");
		mainPane.add(titlePane);
		mainPane.setBGToBlue();
		
		mainPane.setMinimumSize(new Dimension(150,30));
		Border thickBorder = new LineBorder(new Color(31, 73, 125),1);
		mainPane.setBorder(thickBorder);
		
	}

	private class MouseAdapterForLabel extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			super.mouseEntered(e);
			label.setCursor(label.getCursor().getPredefinedCursor(Cursor.HAND_CURSOR));
			// The selection is matched to the label text ignoring case. On enter, the selected
			// label turns orange and any other label turns faint blue with black text. On exit, a
			// label that is not selected returns to dark blue with white text.
			String selectedTab = (String)ws.get(CytoWorkspaceKeys.SELECTED_HORIZONTAL_TAB);
			if(selectedTab != null){
				if(!(selectedTab.equalsIgnoreCase(label.getText()))){
				label.convertTofaintBlue();
				label.setForeground(Color.black);
				}
				else{
					label.convertToOrange();
					label.setForeground(Color.black);
				}
			}else{
				label.convertTofaintBlue();
				label.setForeground(Color.black);
			}
		}	
		public void mouseExited(MouseEvent e) {
			super.mouseExited(e);
			
			label.setCursor(label.getCursor().getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			String selectedTab = (String)ws.get(CytoWorkspaceKeys.SELECTED_HORIZONTAL_TAB);
			if(selectedTab != null){
				if(!(selectedTab.equalsIgnoreCase(label.getText()))){
				label.convertToDarkBlue();
				label.setForeground(Color.white);
				}
				else{
					label.convertToOrange();
					label.setForeground(Color.black);
				}
			}else{
				label.convertToDarkBlue();
				label.setForeground(Color.white);
			}
		}	
		public void mouseClicked(MouseEvent e) {
			// The selection is recorded first, so later hover events keep this label orange.
			ws.set(CytoWorkspaceKeys.SELECTED_HORIZONTAL_TAB, label.getText());
			label.convertToOrange();
			label.setForeground(Color.black);
			TabbedPaneSimulator tabbedPane = CGHUIManager.uiMgr.getUpdatedMenuBar().getTabbedPane();
			CGHUpdatedMenuBar cghMenuBar = (CGHUpdatedMenuBar)tabbedPane.getParentContainer();
			
			HashMap<String,HashMap> viewMap = cghMenuBar.getViewMap();
			HashMap<String,NavigatorPanelInfo> navigatorMap = cghMenuBar.getNavigatorMap();
			Hashtable allMenus = cghMenuBar.getAllMenus();
			// allMenus is looked up by title, while the other two maps are looked up by label
			// text; both come from the same title.
			CustomisedPanel newTabbedComponent = (CustomisedPanel)allMenus.get(title);
			NavigatorPanelInfo navigatorPanelInfo = navigatorMap.get(label.getText());
			HashMap<String,Boolean> viewsInfoMap = viewMap.get(label.getText());
			WorkSpace ws = WorkSpace.getInstance();
			// SELECTED_TAB names the top-level tab now shown. Its entries in the view, navigator
			// and menu maps are replaced with the clicked panel's entries.
			String selectedTab = (String)ws.get(CGHWorkspaceKeys.SELECTED_TAB);
			viewMap.put(selectedTab, viewsInfoMap);
			navigatorMap.put(selectedTab, navigatorPanelInfo);
			allMenus.remove(selectedTab);
			allMenus.put(selectedTab,newTabbedComponent);
			// The child list entry at that tab's index is swapped, then reselected so the pane
			// shows the new component.
			int index= tabbedPane.getIndex(selectedTab);
			ArrayList<CustomisedPanel> allChildComps = tabbedPane.getAllChildComps();
			allChildComps.set(index, newTabbedComponent);
			GradientPaintLabel comp = tabbedPane.getComponentForIndex(index);
			tabbedPane.selectComponent(index, comp, newTabbedComponent);
			// For tabname "A,B,C", A is made mutually-exclusive enabled and selected, then A, B
			// and C are all enabled. A single name gives a length of 1, so no tab is enabled or
			// selected.
			String[] tabs = tabname.split("[,]");
			if(tabs.length >1){
			CGHUIManager mgr = CGHUIManager.getInstance();
			for(int i = 0; i < tabs.length; i ++){
					if(i == 0){
						mgr.setTabMutEx_Enabled(tabs[0],true);
						mgr.setTabSelected(tabs [i]);
					}
				mgr.setTabEnabled(tabs [i],true);
			}
			}
			ws.set(CytoWorkspaceKeys.IS_TABS_SELECTED, true);
		}
	}
}
