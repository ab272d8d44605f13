/*
 * Builds a popup whose first item runs EDIT_CYTO_REPORTS, followed by one item per report that the
 * WorkSpace holds. Choosing a report stores its id under CYTO_REPORT_ID, sets PDF_REPORT_FLAG and
 * runs CREATE_CYTOGENETIC_REPORT. The element's name attribute is entered in the caller's map with
 * a null command and then re-entered with that command for each report item built.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JMenuItem;

import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CytoReportPopupCreator extends AbstractPopupCreator {
	private final Element e;
	// when set, the currently selected report is highlighted in the menu
	private boolean isClickble;
	public CytoReportPopupCreator(Element el) {
		e = el;
		// parseBoolean gives false for a missing attribute or any text other than "true" in any
		// case, so highlighting stays off unless the element asks for it.
		isClickble = Boolean.parseBoolean(e.getAttributeValue("toRemember"));
	}

	public IPopUpMenu getPopup(HashMap<String, String> map) {
		IPopUpMenu popup = new IPopUpMenu(this);
		JMenuItem jmi = null;
		String n = e.getAttributeValue("name");
		// This null stays only when no report item is built, that is when the list is empty or
		// reading it throws.
		map.put(n, null); // null=No listener right now
		popup.add(getMenuItem("Design/Edit Template..."));
		popup.addSeparator();
		//retriving cytoReport
		WorkSpace ws = WorkSpace.getInstance();
		try {
			ArrayList<CytoReport> list = ws.getCytoReports().getReportList();
			if (list.size() > 0) {
				Iterator<CytoReport> iter = list.iterator();
				CytoReport cytoReport;
				while (iter.hasNext()) {
					cytoReport = iter.next();
					jmi = getMenuItem(cytoReport, map);
					popup.add(jmi);
				}
			} else {
				// With no reports, a single disabled item showing message 21068 takes the place of
				// report entries.
				jmi = new JMenuItem(CGHMessages.getMessage(21068));
				jmi.setEnabled(false);
				popup.add(jmi);
			}
		} catch (Exception e) {/* ignore */
		}
		return popup;
	}
	
	private JMenuItem getMenuItem(String s) {
		JMenuItem mi = new JMenuItem("Design/Edit Template...");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				callCommand("EDIT_CYTO_REPORTS");
			}
		});
		return mi;
	}
	
	private JMenuItem getMenuItem(CytoReport cr, HashMap<String, String> map) {
		final JMenuItem jmi = new JMenuItem(cr.getName());
		// The id travels as the action command, so the listener reads it from the event instead of
		// holding on to cr.
		jmi.setActionCommand(cr.getId());
		if (isClickble && cr.getId().equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.CYTO_REPORT_ID))){
				jmi.setForeground(Color.BLUE);
		}
		jmi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				WorkSpace ws2 = WorkSpace.getInstance();
				ws2.set(CGHWorkspaceKeys.CYTO_REPORT_ID, ae.getActionCommand());
				ws2.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, true);
				callCommand("CREATE_CYTOGENETIC_REPORT");
			}
        });
		map.put(e.getAttributeValue("name"), "CREATE_CYTOGENETIC_REPORT");
		return jmi;
	}
}
