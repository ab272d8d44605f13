package com.telvizo.cgh.util;

import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/***
 * 
 * This class displays a progress bar in a dialog. This is used to just
 * display a progress bar, which has no cancel capability and can be stopped
 * under a specific condition.
 * 
 *
 */
public class CGHProgressThreadWithotCancelButton extends Thread {
	private static Logger objLogger = Logger.getLogger(CGHProgressThreadWithotCancelButton.class.getName());

	JProgressBar progress = null;

	JDialog processDlg = null;

	JLabel infoField = null;
	
	Point p = null;
	
	// appRect is the bounds of the parent's content pane.
	Rectangle appRect = null;
	
	// whether the stop function has been called.
	boolean stopCalled = false;
	
	/**
	 * Static, so every instance shares one parent; building a second progress dialog replaces the
	 * parent seen by the first.
	 */
	private static Window parent = null;

	public CGHProgressThreadWithotCancelButton(JDialog pCallingObject) {
		super();
		parent = pCallingObject;
		processDlg = new JDialog(pCallingObject);
		initialize();
	}

	public CGHProgressThreadWithotCancelButton(JFrame pCallingObject) {
		super();
		parent = pCallingObject;
		processDlg = new JDialog(parent);
		initialize();
	}

	public CGHProgressThreadWithotCancelButton(Window pCallingObject) {
		super();
		parent = pCallingObject;
		processDlg = new JDialog(parent);
		initialize();
	}


	/**
	 * Initialize the GUI for the progress bar
	 */
	private void initialize() {
		processDlg.setResizable(false);
		// the dialog is closed by the program, not by the end-user
		processDlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); 
		// The dialog's glass pane is made visible so the wait cursor below shows over the whole
		// dialog.
		processDlg.getGlassPane().setVisible(true);
		// Now that the glass pane has been activated, setup the wait cursor
		processDlg.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		processDlg.setTitle("Progress");
		processDlg.setSize(new Dimension(320, 120));
		Container contentPane = processDlg.getContentPane();
		contentPane.setLayout(new GridBagLayout());

		// The bar's range is 1 to 100, so a reported value of 0 is shown at the minimum.
		progress = new JProgressBar(1, 100);
		progress.setPreferredSize(new Dimension(150, 20));
		progress.setMinimumSize(new Dimension(150, 20));
		progress.setMaximumSize(new Dimension(150, 20));
		progress.setSize(new Dimension(150, 20));

		infoField = new JLabel("Task in progress...");
		infoField.setPreferredSize(new Dimension(150, 20));
		infoField.setMinimumSize(new Dimension(150, 20));
		infoField.setMaximumSize(new Dimension(150, 20));
		infoField.setSize(new Dimension(150, 20));

		contentPane.add(infoField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 150, 0));
		contentPane.add(progress, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 150, 0));
		stopCalled = false;
		

	}

	/**
	 * Sets the title, centres the dialog over the parent, blocks clicks on the parent's glass
	 * pane, shows the dialog and then starts the polling thread; start() throws if Display is
	 * called a second time on the same instance.
	 */
	public void Display(String detail) {
		if (detail != null && detail.length() > 0) {
			processDlg.setTitle("Progress - " + detail);
		}
		if (null != parent) {
			if (parent instanceof JFrame) {
				JFrame parentFrame = (JFrame) parent;
				// Center the pop-up over the container
				processDlg.setLocationRelativeTo(parentFrame.getContentPane());
				// if the user click somewhere on the screen, capture his event and just ignore it. 
				parentFrame.getGlassPane().addMouseListener(listener);
			} else if (parent instanceof JDialog) {
				JDialog parentDialog = (JDialog) parent;
				// Center the pop-up over the container
				processDlg.setLocationRelativeTo(parentDialog.getContentPane());
				// if the user click somewhere on the screen, capture his event and just ignore it. 
				parentDialog.getGlassPane().addMouseListener(listener);
			}
		} else // if no parent is set, then center the window on the screen
		{
			processDlg.setLocationRelativeTo(null);
		}
		
		processDlg.setVisible(true);
		start();

	}

	public void display(String title) {
		if (title != null && title.length() > 0) {
			processDlg.setTitle(CGHMessages.getMessage(CYTOMessageKeys.PROGRESS) + " - " + title);
		}

		// The dialog is centred on the parent's parent; parent must be non-null here or this
		// throws.
		processDlg.setLocationRelativeTo(parent.getParent());
		// To block all mouse events while the dialog is visible
		if (parent instanceof RootPaneContainer) {
		((RootPaneContainer)parent).getGlassPane().addMouseListener(listener);
		}
		processDlg.setVisible(true);
		// Thread.start may only be called once, so display() must not be called twice on the same
		// instance.
		this.start();

	}

	/**
	 * Repaints the content pane at once; a zero-sized pane falls back to a 320 by 80 area so the
	 * first paint still covers the dialog.
	 */
	public void invalidate() {
		if (progress != null) {
			progress.invalidate();
			Rectangle r = processDlg.getContentPane().getBounds();
			r.x = 0;
			r.y = 0;
			if ((r.height <= 0) || (r.width <= 0)) {
				r.width = 320;
				r.height = 80;
			}

			JComponent comp = (JComponent) processDlg.getContentPane();
			comp.paintImmediately(r);
		}
	}

	/**
	 * One shared listener that consumes clicks; Stop and the error path remove this same instance
	 * from the parent's glass pane.
	 */
	private static MouseListener listener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			e.consume();
		}
	};

	/**
	 * Only sets a flag; the polling loop sees it after its current wait of up to 500 ms ends, so
	 * the thread can outlive this call briefly.
	 */
	public void Stop() {
		stopCalled = true;
		
		// Clears the shared message so the next progress dialog does not start with this task's
		// text.
		CGHUtil.setProgressMessage("");
		
		if (null != processDlg) {
			processDlg.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			processDlg.setVisible(false);
			processDlg.dispose();
		}
		if (null != parent)
		{
			// The click blocker is removed only while the parent is visible; a hidden parent keeps
			// the listener on its glass pane.
			if (parent.isVisible())
			{
				parent.invalidate();
			    if (parent instanceof JFrame) {
				    ((JFrame)parent).getGlassPane().removeMouseListener(listener);
			    }
			    else if (parent instanceof JDialog) {
				    ((JDialog)parent).getGlassPane().removeMouseListener(listener);
			    }
			}
		}
	}

	public void setVisible(boolean state) {
		if (null != processDlg) {
			processDlg.setVisible(state);
		}
	}
	
	
	/***
	 * This runs the run loop for the thread. This is activated when the 'start' function is called.
	 */
	public void run() {
		Rectangle r1 = processDlg.getContentPane().getBounds();
		if ((r1.height <= 0) || (r1.width <= 0)) {
			r1.width = 320;
			r1.height = 80;
		}
		JComponent comp = (JComponent) processDlg.getContentPane();
		comp.paintImmediately(r1);

		// get the rectangle bounds of the application
		if (parent instanceof JFrame) {
			JFrame jp = (JFrame) parent;
			appRect = jp.getContentPane().getBounds();
		} else if (parent instanceof JDialog) {
			JDialog jd = (JDialog) parent;
			appRect = jd.getContentPane().getBounds();
		}

		int step = 0;

		int xLocation = r1.x;
		int yLocation = r1.y;
		try
		{
			while (!stopCalled) 
			{	
				// Update the progress bar.
				int percentage = CGHUtil.getProgressPercentage(); 
				// -1 means no percentage is known: the bar cycles 2, 4, ... 98, then restarts at 0
				// every 50 polls.
				if ( percentage == -1 ) {  
					// indeterminate state, so reset with step.
					step = step + 2;
					if (step >= 100) {
						step = 0;
					}
					percentage = step;
				}
				progress.setValue(percentage);


				// Update the progress message.
				String message;
				if ((null != (message = CGHUtil.getProgressMessage())) && (message.length() > 0))
				{
					// Long messages are cut to 49 characters plus "...", 52 in all.
					if (message.length() > 50) {
						message = message.substring(0, 49) + "...";
					}
					infoField.setText(message);
				}

				// Keep track of the location of the progress dialog.
				if ((r1.x > 0) && (r1.y > 0)) {
					xLocation = r1.x;
					yLocation = r1.y;
				} else {
					r1.x = xLocation;
					r1.y = yLocation;
				}

				// refresh the progress dialog.
				if ((r1.x <= 0) || r1.y <= 0) {
					JComponent comp1 = (JComponent) processDlg.getContentPane();
					comp1.paintImmediately(r1);
				}

				// if position of progress display has changed, repaint the application
				if (!((xLocation == r1.x) && (yLocation == r1.y))) {
					if (CGHUtil.getCommandInProgress()) {
						if (parent instanceof JFrame) {
							JFrame jp;
							jp = (JFrame) parent;
							JComponent comp2 = (JComponent) jp.getContentPane();
							comp2.paintImmediately(appRect);
						} else if (parent instanceof JDialog) {
							JDialog jp;
							jp = (JDialog) parent;
							JComponent comp2 = (JComponent) jp.getContentPane();
							comp2.paintImmediately(appRect);
						}
					}
				}

				// Waiting on the shared CGHProgressPercent instance lets whoever notifies it wake
				// the loop early; otherwise it polls every 500 ms.
				synchronized (CGHProgressPercent.INSTANCE)
				{
					CGHProgressPercent.INSTANCE.wait(500); 
				}
			}
		}
		catch (Exception  e)
		{
			objLogger.warn(e);
			if (processDlg != null)
			{
			    if (parent instanceof JFrame) {
			    	((JFrame)parent).getGlassPane().removeMouseListener(listener);
			    }
			    else if (parent instanceof JDialog) {
			    	((JDialog)parent).getGlassPane().removeMouseListener(listener);
			    }
			    processDlg.setVisible(false);
			    processDlg.dispose();
			}
		}
	}
}
