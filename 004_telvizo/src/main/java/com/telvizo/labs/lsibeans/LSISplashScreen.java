package com.telvizo.labs.lsibeans;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Same as the About box, but without the Ok button. It closes itself when clicked, or after
 * a SplashTimer running in its own thread has waited seven seconds, so the program can continue in the mean time.
 */
public class LSISplashScreen extends LSIAboutBox {

	private Thread _thrd;
	/**
	 * Creates a splash screen without a background image.
	 */
	public LSISplashScreen(Frame parent, String product, String version, String copyright) {
		// A null image path makes getResource throw in the base class, and so does the file
		// fallback, so no background image is shown.
		super(parent, null, product, version, copyright);
		// Remove the Ok button
		panel1.remove(button1);
	    setTitle(""); 
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				this_mouseClicked(e);
			}
		});

		// Wait to shutdown the box.
		_thrd = new Thread(new SplashTimer(this));
		_thrd.setPriority(Thread.MIN_PRIORITY);
		_thrd.start();
	}

	/**
	 * Note: private use only, call through the static show(...) methods.
	 */
	private LSISplashScreen(Frame parent, String imagePath, String product, String version, String copyright) {
		super(parent, imagePath, product, version, copyright);
		// Remove the Ok button
		panel1.remove(button1);
	    setTitle(""); 
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				this_mouseClicked(e);
			}
		});

		// Wait to shutdown the box.
		_thrd = new Thread(new SplashTimer(this));
		_thrd.setPriority(Thread.MIN_PRIORITY);
		_thrd.start();
	}

	/** 
	 * Shows a non-modal splash screen using the default background image "splash.jpg".
	 */
	public static void show(Frame frame, String exeName, String vi, String co) {
		LSISplashScreen ab = new LSISplashScreen(frame, "splash.jpg", exeName, vi, co);
		// Non-modal, so show() returns at once and the caller continues while the splash is up.
		ab.setModal(false);
		ab.setLocationRelativeTo(ab.getParent());
		ab.show();
	}

	/** 
	 * Shows a non-modal splash screen with the given background image.
	 * The image is looked up as a class resource first, then as a file in the working directory.
	 *
	 * The "exe" name need not have .exe on the end.  e.g. like,  myprogram 
	 */
	public static void show(Frame frame, String imagePath, String exeName, String vi, String co) {
		LSISplashScreen ab = new LSISplashScreen(frame, imagePath, exeName, vi, co);
		ab.setModal(false);
		ab.setLocationRelativeTo(ab.getParent());
		ab.show();
	}
	
	void this_mouseClicked(MouseEvent e) {
		hide();
		dispose();
	}


	static class SplashTimer implements Runnable {
		
		private LSISplashScreen _parent = null;
		
		public SplashTimer(LSISplashScreen parent) {
			_parent = parent;
		}
		
		public void run() {
			try {
				// Keep the splash screen up for seven seconds.
				Thread.sleep(7000);
			}
			catch(Exception e) {}
			if(_parent != null) {
				// hide() and dispose() run on the timer thread, not the event dispatch thread.
				_parent.hide();
				_parent.dispose();
			}
		}
	}
}
