/*
 * Shows console panels in a scrolling tabbed pane: a fixed summary tab at index 0, followed by one
 * tab per panel registered in ConsolePaneManager, in the map's insertion order. A change listener
 * reports each newly selected tab's name to the manager and refreshes the summary status when the
 * summary tab is chosen. createUI lays out the content pane stored by createView, and initData,
 * display and the select methods use the tab pane that createUI creates.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.dna.workflow.entity.SummaryConsolePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CombinedTabbedPane extends CGHViewComponent {
	private JPanel contentPane;

	private JTabbedPane mainTab;

	/**
	 * The summary panel is added first, so index 0 is always its tab.
	 */
	public static final int CONSOLE_TAB = 0;

	private SummaryConsolePanel summaryPanel;

	
	public void createView(JPanel contentPane) {
		this.contentPane = contentPane;
	}

	public void print(Graphics2D g2, Rectangle2D pf) {
	}

	
	public void initData() {
		selectTab(CONSOLE_TAB);

		display();
	}

	
	public void display() {
		mainTab.validate();
		mainTab.repaint();
	}
	
	public void createUI(JPanel contentPane) {
		 super.createUI(contentPane);

		this.contentPane.setLayout(new BorderLayout());
		this.mainTab = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
		final ConsolePaneManager consolepaneManager = ConsolePaneManager.getInstance();
		// add a listener to set the correct selected tab name in the
		// ConsolePaneManager
		mainTab.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				if (mainTab.getSelectedIndex() == CONSOLE_TAB) {
					consolepaneManager.setSelectedTabName("Summary Console");
					if (summaryPanel != null) {
						summaryPanel.updateStatus();
					}
				} else {
					// Every tab other than the summary is expected to hold a ConsolePanel, whose
					// name is reported to the manager.
					ConsolePanel panel = (ConsolePanel) mainTab
							.getSelectedComponent();
					consolepaneManager.setSelectedTabName(panel.getName());
				}

			}
		});

		summaryPanel = new SummaryConsolePanel();
		this.mainTab.addTab("Summary Console", summaryPanel);

		LinkedHashMap allPanels = consolepaneManager.getAllConsolePanels();
		if( allPanels != null && allPanels.size() > 0){
			// Keys are copied in LinkedHashMap insertion order, which becomes the tab order after
			// the summary tab.
			String []allNames=(String[])(allPanels.keySet().toArray(new String[]{}));
			for(int i=0;i<allNames.length;i++){
				mainTab.addTab(allNames[i], (Component)allPanels.get(allNames[i]));
			}			
		}
		

		selectTab(CONSOLE_TAB);

		if (this.contentPane == null) {
			return;
		}
		this.contentPane.add(mainTab, BorderLayout.CENTER);
	}


	
	public Container getContentPane() {
		return this.contentPane;
	}

	public int hasTabByName(String tabName) {
		return this.mainTab.indexOfTab(tabName);
	}

	public void selectTab(int index) {
		this.mainTab.setSelectedIndex(index);
	}

	public void selectTab(CGHPanel panel) {
		this.mainTab.setSelectedComponent(panel);
	}

	/**
	 * Returns false when the manager has no panel with that name. A found panel must already be in
	 * this pane for the selection to succeed.
	 */
	public boolean selectTab(String name) {
		ConsolePaneManager manager = ConsolePaneManager.getInstance();
		ConsolePanel panel = manager.getConsolePanel(name);
		if (panel != null) {
			this.mainTab.setSelectedComponent(panel);
			return true;
		} else {
			return false;
		}
	}
	public void selectSummaryTab(){
		// The status is refreshed before switching, and the first table row is selected afterward.
		summaryPanel.updateStatus();
		selectTab(CONSOLE_TAB);
		summaryPanel.selectRowInTable(0);
	}

	public void addTab(String name, ConsolePanel panel) {
		this.mainTab.addTab(name, panel);
	}
	
	/**
	 * After removal the pane is revalidated; exceptions from display are printed rather than
	 * passed on.
	 */
	public void removeTab(ConsolePanel panel){
		mainTab.remove(panel);		
		try {
			display();			
		} catch (Exception e) {
			e.printStackTrace();			
		}		
	}

	/**
	 * Collects, in tab order, only the tabs whose component is a ConsolePanel.
	 */
	public ArrayList<ConsolePanel> getAllConsolePanels() {
		ArrayList<ConsolePanel> panels = new ArrayList<ConsolePanel>();
		for (int i = 0; i < mainTab.getTabCount(); i++) {
			Component compAt = mainTab.getComponentAt(i);
			if (compAt instanceof ConsolePanel) {
				panels.add((ConsolePanel)compAt);
			}
		

		}
		return panels;
	}
	
	public SummaryConsolePanel getSummaryConsolePanel(){
		return summaryPanel;
	}
}
