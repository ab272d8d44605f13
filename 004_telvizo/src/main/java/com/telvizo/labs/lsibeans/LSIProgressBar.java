package com.telvizo.labs.lsibeans;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Even-neater progress bar that only shows itself when it is needed.
 */
public class LSIProgressBar extends JPanel {

	JProgressBar progBar = new JProgressBar();
	/**
	 * Starts at construction time, so an update within the first 100 ms after construction does
	 * not set the value.
	 */
	long lastTime = System.currentTimeMillis();
	BorderLayout borderLayout1 = new BorderLayout();
	
	/**
	 * Creates a new instance of LSIProgressBar
	 */
	public LSIProgressBar() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// init() comes after jbInit() so the bar starts hidden at 0 of 0..100.
		init();
	}
	
	/**
	 * Initialize or reset to start the progress bar.
	 */
	public void init() {
		progBar.setMinimum(0);
		progBar.setMaximum(100);
		progBar.setValue(0);
		progBar.setVisible(false);
	}

	/**
	 * Update the progress bar with the percentage of the task completed.<br/>
	 * There is a timeout in this routine so too many calls to it will only result
	 * in the JProgressBar component being updated very so often (currently every 
	 * 100ms) regardless of how many calls are being made).
	 *
	 * @param perc		integer between 0 and 100 being the 
	 *                  percent of task completeness.  Can be between 1% and 100%
	 * @param immediate true to cause an immediate update (slightly slower), 
	 * 					or false -- to only repaint the status bar every so often. 
	 *                  Should be false in all but the most time-sensitive situations.
	 */
	public void updateProgress(int perc, boolean immediate) {
		long curTime = System.currentTimeMillis();
		if(!progBar.isVisible()) {
			progBar.setVisible(true);
			// getParent() is null when this panel has not been added to a container, and that
			// throws here.
			getParent().doLayout();
			doLayout();
		}
		// Throttle: the value changes at most once per 100 ms. E.g. with calls at 0, 40 and 120 ms
		// after an update, only the 120 ms call sets the value.
		if(curTime - lastTime > 100) {
			progBar.setValue(perc);
			if(immediate) progBar.paintImmediately(0,0,progBar.getWidth(),progBar.getHeight());
			lastTime = curTime;
		}
		// 100 or more always sets the value, skipping the throttle, so the full bar is shown
		// before it hides.
		if(perc >= 100) {
			progBar.setValue(perc);
			if(immediate) {
				progBar.invalidate();
				this.paintImmediately(0,0,progBar.getWidth(),progBar.getHeight());
			}
			try {
				// Keep the full bar shown briefly before hiding it.
				Thread.sleep(500);
			}
			catch(Exception e) {}
			progBar.setVisible(false);
		}
	}
	
	private void jbInit() throws Exception{
		this.setLayout(borderLayout1);
		setDoubleBuffered(false);
		progBar.setDoubleBuffered(false);
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		setMinimumSize(new Dimension(1, 1));
		setPreferredSize(new Dimension(1, 25));
		add(progBar, BorderLayout.CENTER);
	}
	
}
