package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import javax.swing.JPanel;

/**
 * Has no panel or print output of its own; displaying it opens the supporting-files view.
 */
public class Navigator extends CGHViewComponent {

	@Override
	public void createView(JPanel mainPanel) {
		
	}

	@Override
	public void print(Graphics2D g2d, Rectangle2D pageFormat) {
		
	}

	@Override
	public void display() throws Exception {
		CGHComponent supportingFiles = CGHUIManager.getInstance().getCGHComponent(
				"view_SupportingFiles");
		// The supporting-files component may not be registered, and then nothing is shown.
		if(supportingFiles != null){
			supportingFiles.display();
		}
	}

	

	/*
	 * Panels of the navigator, by title, and the data workers that fill their trees, by the same
	 * title. Expand status 3 shows a panel's tree, 4 hides it.
	 */
	private static final HashMap<String, AbstractNavigatorPanel> navigatorPanels = new LinkedHashMap<String, AbstractNavigatorPanel>();

	private static final HashMap dataWorkerlist = new LinkedHashMap();

	public static HashMap getDataWorkerlist() {
		return dataWorkerlist;
	}

	public static AbstractNavigatorPanel getNavigatorPanel(String title) {
		return navigatorPanels.get(title);
	}

	/** Returns the panel whose docking state (in view or in its own window) is being changed. */
	public static Object changeInViewStatus(String title) {
		return navigatorPanels.get(title);
	}

	/** Expands the panel with this title if it is collapsed and collapses it otherwise. */
	public static void changeExpandStatus(String title) {
		AbstractNavigatorPanel panel = navigatorPanels.get(title);
		if (panel != null) {
			panel.setExpand_status(panel.getExpand_status() == 3 ? 4 : 3);
			panel.setMiddleCompVisible(panel.getExpand_status() == 3);
		}
		organise();
	}

	/** Expands the workflow panel with this title and collapses the other panels. */
	public static void setExpandHideStatusForWFPanels(String title) {
		Iterator<String> titles = navigatorPanels.keySet().iterator();
		while (titles.hasNext()) {
			AbstractNavigatorPanel panel = navigatorPanels.get(titles.next());
			boolean expand = panel.getTitle() != null && panel.getTitle().equals(title);
			panel.setExpand_status(expand ? 3 : 4);
			panel.setMiddleCompVisible(expand);
		}
		organise();
	}

	/** Lays the panels out again after their expand status changed. */
	public static void organise() {
		Iterator<AbstractNavigatorPanel> panels = navigatorPanels.values().iterator();
		while (panels.hasNext()) {
			javax.swing.JPanel pane = panels.next().getMainPane();
			if (pane != null) {
				pane.revalidate();
				pane.repaint();
			}
		}
	}

	/**
	 * The panels whose tree is shown (expand status 3) when expanded is true, or hidden when it is
	 * false, and whose main pane is showing when visible is true, or not when it is false; in the
	 * order the panels were added.
	 */
	public static ArrayList getExpandedVisiblePanels(boolean expanded, boolean visible) {
		ArrayList panels = new ArrayList();
		Iterator<AbstractNavigatorPanel> all = navigatorPanels.values().iterator();
		while (all.hasNext()) {
			AbstractNavigatorPanel panel = all.next();
			boolean isExpanded = panel.getExpand_status() == 3;
			boolean isVisible = panel.getMainPane() != null && panel.getMainPane().isVisible();
			if (isExpanded == expanded && isVisible == visible) {
				panels.add(panel);
			}
		}
		return panels;
	}
}
