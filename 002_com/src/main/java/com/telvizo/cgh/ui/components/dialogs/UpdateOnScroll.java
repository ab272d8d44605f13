/*
 * Keeps several horizontally scrolling genomic plot views locked to one shared view position. Each
 * instance registers itself and its plot in two static parallel lists that all instances share.
 * Moving any scroll bar repaints that pane's plot and copies its view position to every registered
 * pane. Mouse clicks, and width changes of interval plots, recentre all panes on an x coordinate
 * through bringCursorToCenter. Panes leave the lists when removed from the display hierarchy and
 * rejoin when added back.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot;
import com.telvizo.cgh.ui.components.graphicComponents.IntervalPlot;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class UpdateOnScroll extends JScrollPane {
	private static final long serialVersionUID = 1L;

	/**
	 * Parallel lists: entry i of allCmps is the plot viewed by entry i of allScrollPanes. Entries
	 * are removed while a pane is not displayed and added back when it is displayed again.
	 */
	static ArrayList<UpdateOnScroll> allScrollPanes = new ArrayList<UpdateOnScroll>();
	static ArrayList<JComponent> allCmps = new ArrayList<JComponent>();
	private final GenomicPlot registeredPlot;
	/**
	 * The plot becomes the viewport's view. The vertical bar is never shown, but its listener
	 * stays, so vertical view changes still spread to the other panes.
	 */
	public UpdateOnScroll(final GenomicPlot plot) {
		super(plot);
		GenomicPlot cmp = plot;
		registeredPlot = plot;
		this.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
		this.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				cmp.repaint();
				try {
					Point p = UpdateOnScroll.this.getViewport().getViewPosition();
					for(int index = 0; index < allScrollPanes.size(); index++) {
						// The loop includes this pane itself, so every registered viewport ends at
						// the same point.
						allScrollPanes.get(index).getViewport().setViewPosition(p);
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				cmp.repaint();
					try {
					Point p = UpdateOnScroll.this.getViewport().getViewPosition();
					for(int index = 0; index < allScrollPanes.size(); index++) {
						allScrollPanes.get(index).getViewport().setViewPosition(p);
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		cmp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				Point pt = evt.getPoint();
				Rectangle rect = cmp.getVisibleRect();
				// Recentres only when the click is off the visible centre. With visible x 800 and
				// width 400 the centre is 1000, so a click at x 1000 does nothing.
				if((rect.x + rect.width / 2) != pt.x)
					bringCursorToCenter(pt, cmp);
			}
		});
		if(cmp instanceof IntervalPlot) {
			cmp.addComponentListener(new ComponentAdapter() {
				private int oldWidth;
				@Override
				public void componentResized(ComponentEvent evt) {
					// oldWidth starts at 0, so the first resize with a non-zero width recentres.
					// Later events that change only the height are ignored.
					if(oldWidth == cmp.getWidth())
						return;
					oldWidth = cmp.getWidth();
					int xCursor = cmp.getXCursor();
					Point p = UpdateOnScroll.this.getViewport().getViewPosition();
					Rectangle rect = cmp.getVisibleRect();
					// Skips when the view already starts half a visible width left of the plot's
					// cursor x, which means the cursor is centred.
					if(p.x == (xCursor - rect.width / 2))
						return;
					p.x = (xCursor - rect.width / 2);
					bringCursorToCenter(new Point(xCursor, 0), cmp);
				}
			});
		}
		// The pane registers here at construction. addNotify checks contains before adding, so a
		// pane is not listed twice when it is first displayed.
		allScrollPanes.add(this);
		allCmps.add(cmp);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if(!allScrollPanes.contains(this)) {
			allScrollPanes.add(this);
			allCmps.add(registeredPlot);
		}
	}

	@Override
	public void removeNotify() {
		// Removes the entry at the same index from both lists so they stay parallel.
		int index = allScrollPanes.indexOf(this);
		if(index >= 0) {
			allScrollPanes.remove(index);
			allCmps.remove(index);
		}
		super.removeNotify();
	}

	/**
	 * Gives every registered plot the size dim and moves every registered viewport to this pane's
	 * position, so all panes share one scroll range and one offset.
	 */
	public void reSyncHorizScrollbar(Dimension dim) {
		try {
			Point p = getViewport().getViewPosition();
			for(int index = 0; index < allScrollPanes.size(); index++) {
				allCmps.get(index).setPreferredSize(dim);
				allCmps.get(index).setMinimumSize(dim);
				allCmps.get(index).setSize(dim);
				allCmps.get(index).repaint();
				allScrollPanes.get(index).getViewport().setViewPosition(p);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scrolls every registered pane so that p.x sits mid-view, clamped to the plot's ends. cmp's
	 * width and visible width are used for all panes. With width 2000 and visible width 400: x 100
	 * gives view x 0, x 1900 gives 1600, and x 1000 gives 800.
	 */
	public static void bringCursorToCenter(Point p, GenomicPlot cmp) {
		if(p.x < (cmp.getVisibleRect().width / 2)) {
			for(int index = 0; index < allScrollPanes.size(); index++) {
				Point pt = allScrollPanes.get(index).getViewport().getViewPosition();
				Rectangle rect = cmp.getVisibleRect();
				// This return leaves the whole method, not just the iteration, as soon as one pane
				// already sits at the target. Panes later in the list are then left where they
				// are.
				if(pt.x == (0))
					return;
				pt.x = 0;
				allScrollPanes.get(index).getViewport().setViewPosition(pt);
			}
		}
		else if(p.x > (cmp.getWidth() - (cmp.getVisibleRect().width / 2))) {
			for(int index = 0; index < allScrollPanes.size(); index++) {
				Point pt = allScrollPanes.get(index).getViewport().getViewPosition();
				Rectangle rect = cmp.getVisibleRect();
				if(pt.x == (cmp.getWidth() - cmp.getVisibleRect().width))
					return;
				pt.x = (cmp.getWidth() - cmp.getVisibleRect().width);
				allScrollPanes.get(index).getViewport().setViewPosition(pt);
			}
		}
		else {
			for(int index = 0; index < allScrollPanes.size(); index++) {
				Point pt = allScrollPanes.get(index).getViewport().getViewPosition();
				Rectangle rect = cmp.getVisibleRect();
				if(pt.x == (p.x - rect.width / 2))
					return;
				pt.x = (p.x - rect.width / 2);
				allScrollPanes.get(index).getViewport().setViewPosition(pt);
			}
		}
	}
}
