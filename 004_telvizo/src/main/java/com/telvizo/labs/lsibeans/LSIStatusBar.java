package com.telvizo.labs.lsibeans;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Status bar with a message pane, a progress bar that only shows itself when it is needed, and a stats pane.
 */
public class LSIStatusBar extends JPanel {
	
	private LSIProgressBar progBar = new LSIProgressBar();
	private GridBagLayout statusbarLayout = new GridBagLayout();
	private JPanel messagePanel = new JPanel();
	private JLabel messageLabel = new JLabel();
	private BorderLayout messagePanelLayout = new BorderLayout();
	private JPanel statsPanel = new JPanel();
	private JLabel statsLabel = new JLabel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private Thread delayedMessageThread = null;
	
	/**
	 * Creates a new instance of LSIStatusBar
	 */
	public LSIStatusBar() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void setMessage(String message) {
		setMessage(message, false);
	}
	
	/* Sets the message in the status bar. */
	public synchronized void setMessage(String message, boolean immediate) {
		// Cancelling the pending clear ensures a newer message is not overwritten when an older
		// timer expires.
		if(delayedMessageThread != null) {
			// Interrupting wakes the thread from its sleep; a thread already past the sleep sees
			// that it is no longer the current timer and does not clear.
			delayedMessageThread.interrupt();
			delayedMessageThread = null;
		}
		synchronized(messageLabel) {
			if(message == null) message = "";
			messageLabel.setText(" " + message);
			if(immediate) 
				messageLabel.paintImmediately(0,0, messageLabel.getWidth(), messageLabel.getHeight());
		}
	}

	/** 
	 * Sets the message in the status bar, then after the timeout
	 * sets it to the "clear message" specified. It waits in a separate
	 * thread of its own, so the call returns at once.
	 */
	public synchronized void setMessage(final String message, final String clearMsg, final long ms) {
		setMessage(message);
		// The field is replaced with no wait on a previous timer, so only the latest timer can be
		// cancelled by a later setMessage.
		delayedMessageThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(ms);
					// setMessage(String) is synchronized, so this clear waits for any other
					// setMessage call in progress.
					synchronized(LSIStatusBar.this) {
						if(Thread.currentThread() != delayedMessageThread) return;
						delayedMessageThread = null;
						setMessage(clearMsg);
					}
				}catch(InterruptedException ie) { return;
				}catch(Exception err) { err.printStackTrace(); }
			}
		});
		delayedMessageThread.start();
	}
	
	public void setMessagePaneVisible(boolean vis) {
		messagePanel.setVisible(vis);
		this.doLayout();
	}
	
	public void setProgressPaneVisible(boolean vis) {
		progBar.setVisible(vis);
		this.doLayout();
	}
	
	public void setStats(String message) {
		setStats(message, false);
	}
	
	/* Sets the text of the stats pane. */
	public void setStats(String message, boolean immediate) {
		// A leading space pads the text away from the bevel border; a null message becomes "
		// null".
		statsLabel.setText(" " + message);
		if(immediate) 
			statsLabel.paintImmediately(0,0, statsLabel.getWidth(), statsLabel.getHeight());
	}
	
	public void setStatsPaneVisible(boolean vis) {
		statsPanel.setVisible(vis);
		this.doLayout();
	}
	
	public void init() {
		messageLabel.setText("");
		progBar.init();
	}

	public void updateProgress(int perc, boolean immediate) {
		progBar.updateProgress(perc, immediate);
	}
	
	private void jbInit() throws Exception{
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		setDoubleBuffered(false);
		setPreferredSize(new Dimension(0, 20));
		this.setLayout(statusbarLayout);
		progBar.setBorder(BorderFactory.createLoweredBevelBorder());
		progBar.setOpaque(false);
		messagePanel.setBorder(BorderFactory.createLoweredBevelBorder());
		messagePanel.setMinimumSize(new Dimension(1, 1));
		messagePanel.setPreferredSize(new Dimension(1, 1));
		messagePanel.setLayout(messagePanelLayout);
		statsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		statsPanel.setMinimumSize(new Dimension(90, 25));
		statsPanel.setPreferredSize(new Dimension(90, 25));
		statsPanel.setToolTipText("");
		statsPanel.setLayout(borderLayout1);
		statsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statsLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		// The message pane and progress bar have weight 1.0 and share the extra width; the stats
		// pane has weight 0 and keeps its 90 pixels.
		add(progBar, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		messagePanel.add(messageLabel, BorderLayout.CENTER);
		add(statsPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		statsPanel.add(statsLabel, BorderLayout.CENTER);
	}
	
}
