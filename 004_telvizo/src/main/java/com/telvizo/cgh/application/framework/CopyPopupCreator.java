/*
 * Builds a right-click menu that copies view images to the system clipboard. An "All" entry copies
 * every clippable view the UI manager reports. Then one entry is added for each view component
 * whose display name appears in the fixed clippableViews list. Each copy runs on a
 * minimum-priority background thread that shows a wait cursor while the ComponentImageSelection is
 * placed on the clipboard.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JMenuItem;

import org.jdom.Element;

public class CopyPopupCreator extends AbstractPopupCreator {

	private final Element element;
	/**
	 * Display names that may appear as single-view entries; a view whose name is not listed gets
	 * no menu item.
	 */
	ArrayList<String> clippableViews=new ArrayList<String>();

	public CopyPopupCreator(Element element) {
		this.element=element;
		clippableViews.add("Navigator");
		clippableViews.add("Genome view");
		clippableViews.add("Tab view");
		clippableViews.add("Chromosome view");
		clippableViews.add("Gene view");
		clippableViews.add("SampleBySample View");
	}

	@Override
	public IPopUpMenu getPopup(HashMap<String, String> barC) {
		HashSet added=new HashSet();
		final CGHUIManager mgr=CGHUIManager.getInstance();
		IPopUpMenu popMenu = new IPopUpMenu(this);
		JMenuItem item = getMenuItem("All");
		popMenu.add(item);
		item.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Thread t=new Thread(){
					public void run() {
						CGHUIManager.frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
						Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
						ComponentImageSelection s = new ComponentImageSelection(mgr.getAllClippableViews());
						cb.setContents(s, s);
						CGHUIManager.frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

					}
				};
				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
			}
		});
		popMenu.addSeparator();
		int numofComps = mgr.getViewComponentCount();
		for ( int i = 0; i < numofComps; i++ ) {
			final CGHViewComponent comp = mgr.getCGHViewComponent(i);
			String name = comp.getDisplayName();
            // The SampleBySample view is offered only in CGH mode.
            if (!CGHUtil.isCGH() && name.equals("SampleBySample View")) continue;
			if(!clippableViews.contains(name)) continue;
			// The set keeps one item per display name even when several components share that
			// name, and the first such component is the one copied.
			if (added.add(name)) {
				int status = comp.getStatus();
				item = getMenuItem(name);
				// Components whose status is 5005 are listed but disabled.
				item.setEnabled( 5005 != status );
				popMenu.add(item);

				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Thread t=new Thread(){
							public void run() {
								CGHUIManager.frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
								Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
								ComponentImageSelection s = new ComponentImageSelection(comp.getPane());
								cb.setContents(s, s);
								CGHUIManager.frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

							}
						};
						t.setPriority(Thread.MIN_PRIORITY);
						t.start();
					}
				});
			}
		}
		return popMenu;
	}

	private JMenuItem getMenuItem(String name) {
		return new JMenuItem(name);
	}
}
