/*
 * Shows a progress dialog with no cancel button and refreshes it from this background thread until
 * Stop is called. display sets the title, centres the dialog, blocks mouse clicks on the owner
 * window, shows the dialog and starts the thread. run loops while stopCalled is false. Each pass
 * reads the shared CGHProgressPercent.INSTANCE value and CGHUtil's progress message, repaints, and
 * then waits up to 500 ms on that same INSTANCE monitor. The parent window and the click listener
 * are static, so all instances share them.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.ImageResource;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.RootPaneContainer;

public class CGHProgressThreadWithotCancelButton extends Thread {
	private JProgressBar progress = null;
	private JDialog processDlg = null;
	private JLabel infoField = null;
	/**
	 * Set only by Stop and checked once per pass, so the loop can still run for up to one wait
	 * (about 500 ms) after Stop.
	 */
	private boolean stopCalled = false;
	/**
	 * Shared by all instances: each constructor overwrites it, so display and Stop on an older
	 * instance act on the most recently given window.
	 */
	private static Window parent = null;
	/**
	 * Initial dialog size, and also the paint area run uses when the content pane has no size yet.
	 */
	private static Dimension dim = new Dimension(470, 140);

	/**
	 * Consumes clicks on the owner's glass pane; one shared object, so the listener added in
	 * display is the same one Stop removes.
	 */
	private static MouseListener listener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			e.consume();
		}
	};
	
	public CGHProgressThreadWithotCancelButton(Window parent) {
		initialize(parent);
	}
	
	private void initialize(Window parent) {

		CGHProgressThreadWithotCancelButton.parent = parent;

		processDlg = new JDialog(parent);
		processDlg.setResizable(false);
		
		processDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); // prevents closing with X
		// A visible glass pane with a wait cursor shows a busy cursor over the whole dialog.
		processDlg.getGlassPane().setVisible(true); 
		processDlg.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		processDlg.setTitle(CGHMessages.getMessage(81599));

		processDlg.setSize(dim);

		processDlg.setIconImage(Toolkit.getDefaultToolkit().createImage( //
				ImageResource.class.getResource( //
						CGHUtil.getProperty("TRAY_ICON_IMAGE", "tray_icon_cyto.png"))));

		Container contentPane = processDlg.getContentPane();
		contentPane.setLayout(new GridBagLayout());
		// The minimum is 1, so the cycling value 0 from run is clamped up to the minimum.
		progress = new JProgressBar(1, 100);
		progress.setDoubleBuffered(true);

		BizLafControl.get().setStyle(progress, ":bizlaf:Accented"); 
		infoField = new JLabel(CGHMessages.getMessage(81207));

		contentPane.add(infoField, //
				new GridBagConstraints(0, 0, 1, 1, 1, 0, //
						GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, //
						new Insets(5, 15, 0, 2), 0, 0));
		contentPane.add(progress, //
				new GridBagConstraints(0, 1, 1, 1, 1, 0, //
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, //
						new Insets(5, 15, 5, 15), 0, 0));

		this.stopCalled = false;
	}

	public void display(String title) {
		if (title != null && title.length() > 0) {
			processDlg.setTitle(CGHMessages.getMessage(81599) + " - " + title);
		}

		// If the owner has no parent, setLocationRelativeTo(null) centres the dialog on the
		// screen.
		processDlg.setLocationRelativeTo(parent.getParent());
		// To block all mouse events while the dialog is visible
		if (parent instanceof RootPaneContainer) {
		((RootPaneContainer)parent).getGlassPane().addMouseListener(listener);
		}
		processDlg.setVisible(true);
		// Call display only once per instance: a second Thread.start throws
		// IllegalThreadStateException.
		this.start();

	}

	public void Stop() {
		stopCalled = true;
		// Clears the shared message so the next progress dialog does not start with stale text.
		CGHUtil.setProgressMessage("");
		if (processDlg != null) {
			processDlg.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			processDlg.setVisible(false);
			processDlg.dispose();
		}
		// The click blocker is removed only while the owner is still visible; otherwise it stays
		// on the glass pane.
		if (parent != null) {
			if (parent.isVisible()) {
				parent.invalidate();
				// To unblock the GUI after progress dialog closes
				if (parent instanceof RootPaneContainer) {
					((RootPaneContainer)parent).getGlassPane().removeMouseListener(listener);
					}
			}
		}
	}
	
	public void setVisible(boolean flag) {
		if (processDlg != null) {
		processDlg.setVisible(flag);
		}
	}

	public void run() {

		Rectangle rc = processDlg.getContentPane().getBounds();
		// Before layout the bounds can be empty; painting then falls back to dim at the bounds'
		// origin.
		if (rc.height <= 0 || rc.width <= 0) {
			rc.width = dim.width;
			rc.height = dim.height;
		}
		((JComponent) processDlg.getContentPane()).paintImmediately(rc);

		int percent = 0;
		int x = rc.x;
		int y = rc.y;

		String text = null;
		try {
			while (!stopCalled) {

				int prc = CGHProgressPercent.INSTANCE.val;
				// -1 means no known progress: cycle the bar
				if (prc == -1) {
					// Example: while the value stays -1, the bar shows 2, 4, … 98, then 100 resets
					// it to 0, so one sweep takes 50 passes, about 25 s with full waits.
					percent += 2;
					if (percent >= 100)
						percent = 0;
					prc = percent;
				}
				progress.setValue(prc);
				text = CGHUtil.getProgressMessage();


				if (text != null && text.length() > 0) {
					// A 60-character message becomes its first 49 characters plus "..." (52 in
					// all); a null or empty message keeps the previous label.
					if (text.length() > 50) {
						text = text.substring(0,49) + "...";
					}

					infoField.setText(text);
				}

				if (rc.x > 0 && rc.y > 0) {
					x = rc.x;
					y = rc.y;
				}
				else {
					rc.x = x;
					rc.y = y;
				}

				// wait must hold the monitor of the object it waits on; code that calls notify on
				// INSTANCE wakes the loop early to show a new value.
				synchronized (CGHProgressPercent.INSTANCE) {
					((JComponent) processDlg.getContentPane()).paintImmediately(rc);
					if (parent != null) {
						parent.revalidate();
					}
					// timed wait, so the loop also runs without a notify
					CGHProgressPercent.INSTANCE.wait(500);
				}

			}

		} catch (Exception t) {
			// Any exception, including InterruptedException from the wait, ends the loop and
			// removes the dialog and click blocker here.
			t.printStackTrace();
			if (this.processDlg != null) {
				if (parent != null && parent instanceof RootPaneContainer) {
					((RootPaneContainer)parent).getGlassPane().removeMouseListener(listener);
				}
				processDlg.setVisible(false);
				processDlg.dispose();
			}
		}

	}
	
	/**
	 * run replaces this text on its next pass whenever a non-empty progress message is set.
	 */
	public void setStringForProgress( String message) {
		infoField.setText(message);
	}

}
