package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * This is the base class for non-modal frames. Unlike CGHDialog, it creates its window anew on
 * each display call.
 */
public abstract class CGHFrame extends CGHComponent {

	/**
	 * The frame instance the frame is representing
	 */
	protected JFrame frame;

	/**
	 * The menu bar for the frame
	 */
	private JMenuBar bar = new JMenuBar();

	/**
	 * This method returns the frame instance that this class is representing.
	 * 
	 * @return JFrame
	 */
	public JFrame getFrameInstance() {
		return frame;
	}

	/**
	 * Convenience method to create a grid bag constraint with the set values.
	 * This method creates a new instance of constraint for every call.
	 * 
	 * @param gridx
	 * @param gridy
	 * @param gridwidth
	 * @param gridheight
	 * @param weightx
	 * @param weighty
	 * @param anchor
	 * @param fill
	 * @param insets
	 * @param ipadx
	 * @param ipady
	 * @return Returns an <code>GridbagConstraint</code> instance
	 */
	protected GridBagConstraints getConstraints(int gridx, int gridy,
			int gridwidth, int gridheight, double weightx, double weighty,
			int anchor, int fill, Insets insets, int ipadx, int ipady) {

		return new GridBagConstraints(gridx, gridy,
				gridwidth, gridheight, weightx, weighty, anchor, fill, insets,
				ipadx, ipady);
	}

	/**
	 * This method creates and shows the frame.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHComponent#display()
	 */
	public void display() throws Exception {
		// A new JFrame and a new set of listeners are created on each call, and frame stays null
		// until the first display.
		frame = new JFrame(setDialogTitle());

		/*
		 * Any changes made to this property needs a matching change to the
		 * windownClosing method in the windowListener
		 */
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setIconImage(Toolkit.getDefaultToolkit().createImage(
				ImageResource.class.getResource("sml_chr.gif")));
		frame.setResizable(false);
		createUI();
		
		showDataInDialog(WorkSpace.getInstance());
		frame.getContentPane().setLayout(new BorderLayout());
		
		
		// The scroll pane wraps the content only when the SHOW_SCROLL_BARS_ON_RESIZING property is
		// set. It defaults to off.
		if(CGHUtil.getProperty("SHOW_SCROLL_BARS_ON_RESIZING", false)) {
			JScrollPane scrollPane = new JScrollPane(getPane());
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		} else {
			frame.getContentPane().add(getPane(), BorderLayout.CENTER);
		}

		if (bar == null)
			bar = new JMenuBar();
		// The bar may have been replaced through setMenuBarForFrame before display.
		frame.setJMenuBar(bar);

		frame.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
				frameClosed();
			}

			public void windowClosing(WindowEvent e) {
				frameClosing();
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowOpened(WindowEvent e) {
				dialogOpened();
			}
		});

		// Escape triggers on key release. The input map is the default focus map, so the key works
		// only while the root pane has the focus. Closing this way skips frameClosing but still
		// fires windowClosed.
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
		frame.getRootPane().getInputMap().put(escapeKey, "CloseAction");
		frame.getRootPane().getActionMap().put("CloseAction",
				new AbstractAction() {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						frame.setVisible(false);
						frame.dispose();
					}
				});

		Dimension d = getFrameSize();
		if (d != null) {
			frame.setSize(d);
		} else {
			frame.pack();
		}
		
		
		// The frame is centred on the main application frame, which must already exist.
		frame.setLocationRelativeTo(CGHUIManager.frame.getContentPane());
		// canCallCommmd runs just before the frame is shown, after the UI and the listeners are
		// set up.
		canCallCommmd();
		frame.setVisible(true);
	}

	/**
	 * Do some task after opening the dialog/frame
	 */
	public void dialogOpened() {
		return;
	}

	/**
	 * 
	 * @return the menubar of this frame
	 */
	public JMenuBar getMenubar() {
		if (bar == null)
			bar = new JMenuBar();
		return bar;
	}

	protected void callCommand(String... command) {
		// implicit setDataInWorkSpace
		setDataInWorkSpace(WorkSpace.getInstance());

		// call to super class CGHCompoent.callCommand
		super.callCommand(command);
	}

	/**
	 * The width and height returned by this call determines the iniial size of
	 * the frame. If the returned size is <code>null</code>,
	 * then the following <code>pack</code> call will determine the initial
	 * size of the frame.
	 * 
	 * @return A Dimension which represents the size of the frame.
	 */
	public abstract Dimension getFrameSize();

	/**
	 * This method gets called from <code>display</code> for getting the
	 * frame title
	 * 
	 * @return A string representing the frame title
	 */
	public abstract String setDialogTitle();

	/**
	 * This method is called just before the dialog gets closed. The user has a
	 * chance to save the data or clean up which is required before the dialog
	 * closes.
	 * 
	 * 
	 * @return void
	 */
	public abstract void frameClosing();

	/**
	 * This method is called just after the Dialog is closed(disposed). The user
	 * has a chance to save the data or clean up which is required after the
	 * dialog closes.
	 * 
	 * 
	 * @return void
	 */
	public abstract void frameClosed();

	/**
	 * The data from all the UI component are collected and set to the
	 * work space utility before a command is called.
	 * 
	 * @return void
	 */
	public abstract void setDataInWorkSpace(WorkSpace workSpace);

	public abstract void showDataInDialog(WorkSpace workSpace);

	public abstract boolean closeOnSuccess();

	/**
	 * This "close" method can be publicly called for closing the frame.
	 */
	public void close() {
		if (frame != null) {
			frame.setVisible(false);
			frame.dispose();
		}
	}

	/**
	 * Set the default button of this dialog
	 * 
	 * @param aButton
	 */
	public void setDefaultButton(JButton aButton) {
		frame.getRootPane().setDefaultButton(aButton);
	}

	/**
	 * Sets the menubar used for this frame.
	 * 
	 * @param bar
	 */
	public void setMenuBarForFrame(JMenuBar bar) {
		this.bar = bar;
	}

	/**
	 * Inner class to set the initial focus component.
	 */
	static class InitialFocusSetter {

		/**
		 * Creates and registers an inner <code>WindowListener</code> with to
		 * set the initial focus
		 * 
		 * @param comp
		 *            Component that should have the initial focus.
		 */
		public void setInitialFocus(JDialog dlg, Component comp) {
			dlg.addWindowListener(new FocusSetter(comp));
		}
	}

	/**
	 * Inner class extension to <code>WindowAdapter</code> to set the initial
	 * focus on the given <code>Dialog
	 * <code> upon opening the dialog
	 */
	public static class FocusSetter extends WindowAdapter {
		Component initComp;

		/**
		 * Stores the component that wants to get the focus.
		 * 
		 * @param comp
		 */
		FocusSetter(Component comp) {
			initComp = comp;
		}

		@Override
		public void windowOpened(WindowEvent e) {
			initComp.requestFocus();
			// This listener is not required after the dialog has opened.
			e.getWindow().removeWindowListener(this);
		}
	}

}
