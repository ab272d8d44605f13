/*
 * Runs the design update from eArray on a background thread while a second thread animates a bar,
 * then closes the dialog. The two threads share the busy and downloadSuccessful flags. The worker
 * clears busy when it finishes and sets downloadSuccessful only when doJob succeeds. The animation
 * thread stops when busy is cleared, closes the dialog, and runs
 * UPDATE_DESIGN_FROM_E_ARRAY_FROM_TEMP_FILE only after a success. Cancel interrupts the worker and
 * clears busy.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WUpdateDesignFromEArray;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The progress bar dialog shown while a design is updated from eArray.
 */

public class UpdateFromEArrayProgressbar extends CGHDialog {
	 
	private static Logger objLogger = Logger.getLogger(UpdateFromEArrayProgressbar.class.getName());
	/**
	 * Written by the worker and the cancel button, and read by the repaint loop; clearing it ends
	 * the loop.
	 */
	private boolean busy;
	/**
	 * Set only by the worker when the job succeeds; the animation thread reads it after its loop
	 * ends.
	 */
	protected  boolean downloadSuccessful;
	
	public Dimension getDialogSize() {
		return null;
	}
	
	public String setDialogTitle() {
		return CGHMessages.getMessage(10091);
	}
	
	public void dialogClosing() {}
	
	public void dialogClosed() {}
	
	public boolean closeOnSuccess() {
		return false;
	}
	
	public void setDataInWorkSpace(WorkSpace workSpace) {}
	
	public void showDataInDialog(WorkSpace workSpace) {}
	
	public void createUI(JPanel panelForUI) {
		getDialogInstance().setResizable(true);
		final Bar bar = new Bar();
		bar.setPreferredSize(new Dimension(100, 20));
		bar.setMinimumSize(new Dimension(100, 20));
		// Must be true before either thread starts, or the repaint loop would exit at once.
		busy = true;
		final Thread busyThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (busy) {
						bar.repaint();
						Thread.sleep(200); // Sleep for 200 milliseconds
					}					
				} catch (Exception ex) {
					objLogger.warn(ex);
				}
				// Runs whether the loop ended normally or by an exception, so the dialog always
				// closes once the loop stops.
				close();
				
				// After a cancel that happens before a success, this flag stays false and no
				// follow-up command runs.
				if (downloadSuccessful) {					
					callCommand("UPDATE_DESIGN_FROM_E_ARRAY_FROM_TEMP_FILE");
				}				

			}
		});
		busyThread.setPriority(Thread.MAX_PRIORITY);
		busyThread.start();
		
		final Thread workerThread = new Thread(new Runnable() {
			public void run() {
				try {
					Worker worker = new WUpdateDesignFromEArray();
					if(!worker.doJob()) {
						// busy is cleared before the error message is shown, so the progress
						// dialog closes while the message waits on the worker thread.
						busy = false;
						String msg = worker.getErrorString();
						JOptionPane.showMessageDialog(CGHUIManager.frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
					} else
						downloadSuccessful=true;
				} catch (Exception ex) {
					objLogger.warn(ex);
				}
				// Also runs after success or an exception, so the animation loop always ends once
				// the worker finishes.
				busy = false;
			}
		});
		
		workerThread.setPriority(Thread.MIN_PRIORITY);
		workerThread.start();
		
		JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog closes through busy without waiting for the worker to react to the
				// interrupt.
				if (workerThread.isAlive()) {
					workerThread.interrupt();
				}
				busy = false;
			}
		});
		
		panelForUI.setLayout(new GridBagLayout());
		// Label, bar and Cancel button are stacked in one column; only the bar stretches
		// horizontally.
		panelForUI.add(new JLabel(CGHMessages.getMessage(5178)), new GridBagConstraints(
																	0, 0,
																	1, 1,
																	0.0, 0.0,
																	GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
																	new Insets(10, 10, 5, 0),
																	150, 0
																	));
		panelForUI.add(bar, new GridBagConstraints(
														0, 1,
														1, 1,
														1.0, 0.0,
														GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
														new Insets(0, 10, 5, 10),
														200, 0
														));
		panelForUI.add(cancelButton, new GridBagConstraints(
														0, 2,
														1, 1,
														0.0, 0.0,
														GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
														new Insets(0, 0, 10, 10),
														0, 0
														));
	}
}
