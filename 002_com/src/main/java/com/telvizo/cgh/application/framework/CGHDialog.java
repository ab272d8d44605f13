package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This class provide the functionality to create the general dialog boxes. All
 * the common dialog callbacks <code>dialogOpened</code>,
 * <code>dialogClosing</code> and <code>dialogClosed</code> are
 * defined in this class which can be used by the sub class to implement custom
 * functionality on these events. An action is implemented for the ESC key to
 * close the dialog.
 */
public abstract class CGHDialog extends CGHComponent {
	/**
	 * The dialog instance the frame is representing
	 */
	
	protected JDialog dlg;

	/**
	 * The menu bar for the dialog
	 */

	protected JMenuBar bar;
	
	/**
	 * Indicate whether only single dialog of exists with the same instance
	 */
	private boolean isUnique = false;
	
	/**
	 * Instance count if uinque
	 */
	public static int instanceCnt = 0;
	
	/**
	 * Controls whether dialog is being loaded through thread or not.
	 */
	protected boolean isStartFromThread = true;
	
	/**
	 * When this is true, display leaves the dialog wherever its location was set beforehand.
	 */
	public boolean predefineLocation = false;
	
    /**
     * This flag is true only while getContentPaneOfDialog builds the pane for embedding, so
     * createUI can tell the two cases apart.
     */
    protected boolean isOnlyContentPaneRequired = false;
    
    public boolean validateDialog() {
		return true;
	}
	
	/**
	 * This is the constructor which initializes the dialog and sets up the
	 * different listeners that are required for the dialog.
	 * 
	 */
	public CGHDialog() {
		if (bar == null)
			bar = new JMenuBar();
		// The dialog is modal and owned by the application's parent component. Listeners are
		// attached once, here, rather than in display.
		dlg = new JDialog(CGHUIManager.getParentComponent(), true);
		canCallCommmd();
		setUpListeners();
	}

	/**
	 * This is the constructor which initializes the dialog and sets up the
	 * different listeners that are required for the dialog.
	 * 
	 */
	public CGHDialog(Dialog dialog) {
		if (bar == null)
			bar = new JMenuBar();
		dlg = new JDialog(dialog, true);
		canCallCommmd();
		setUpListeners();
	}
	
	/**
	 * This method returns the dialog instance that this class is representing.
	 * 
	 * @return JDialog
	 */
	public JDialog getDialogInstance() {
		return dlg;
	}

	/**
	 * This method sets up a windows listener and moves all the calls of
	 * different window events from the <code>windowListener</code> class to
	 * the existing public API defined in the <code>CGHDialog</code>. In this
	 * method a listener is also added for the ESC action and upon recognizing
	 * the action the dialog is closed.
	 * 
	 */
	private void setUpListeners() {
		dlg.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
				// instanceCnt is static and shared by all dialogs, so any unique dialog closing
				// resets it for every dialog.
				if(isUnique())
					instanceCnt = 0;
				dialogClosed();
			}

			public void windowClosing(WindowEvent e) {
				dialogClosing();
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowOpened(WindowEvent e) {
				if(isUnique())
					instanceCnt = 1;
				dialogOpened();
				
				// On macOS bring the dialog to the front once opened
                if (Util.isMacOS) {
                    // Bringing the dialog to the front happens only on macOS, right after it
                    // opens.
                    dlg.toFront();
                }
			}
		});

		KeyStroke escapeKey = KeyStroke.getKeyStroke(
				java.awt.event.KeyEvent.VK_ESCAPE, 0, false);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child component has the
		// focus.
		dlg.getRootPane().getInputMap(
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey,
				"CloseAction");
		dlg.getRootPane().getActionMap().put("CloseAction", new AbstractAction() {
			private static final long serialVersionUID = 6758526281343190400L;

			public void actionPerformed(ActionEvent e) {
				dlg.setVisible(false);
				// The owner is shown again before disposal. dialogClosing runs here too, because
				// Escape bypasses the windowClosing event.
				dlg.getParent().setVisible(true);
				dialogClosing();
				dlg.dispose();
			}
		});
	}

	/**
	 * Convenience method to create a gridbag constraint with the set values.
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
	 * This method creates the actual UI for the dialog box and sets the
	 * dialog to visible. The title is taken from <code>setDialogTitle</code>
	 * and the size from <code>getDialogSize</code>; if no size is given the
	 * dialog is packed.
	 * 
	 * @return void
	 */
	public void display() throws Exception {
		try {
			dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The title comes from the subclass method setDialogTitle, which acts as a getter
			// despite its name.
			dlg.setTitle(setDialogTitle());

			/*
			 * Any changes made to this property needs a matching change to the
			 * windownClosing method in the windowListener
			 */
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dlg.setResizable(false);
			createUI();
			afterDisplayUI();
			// The UI is built and data loaded before the pane is added, so the sizing and pack
			// below see the final content.
			showDataInDialog(WorkSpace.getInstance());
			
			// A subclass may clear dlg during setup, and then display stops without showing
			// anything.
			if(dlg == null) return;
			
			dlg.getContentPane().setLayout(new BorderLayout());
			dlg.getContentPane().add(getPane(), BorderLayout.CENTER);

			if (bar == null)
				bar = new JMenuBar();
			dlg.getContentPane().add(bar, BorderLayout.NORTH);

			Dimension d = getDialogSize();
			if (d != null) {
				dlg.setSize(d);
			} else {
				dlg.pack();
			}

			if(!predefineLocation) {
			dlg.setLocationRelativeTo(setLocationRelativeTo());
			}
			// Progress bars shown from now on use this dialog as their parent. close resets this
			// to null.
			CGHUIManager.setProgressBarParentComponent(dlg);
			
			// When isStartFromThread is true, the modal setVisible call blocks here until the
			// dialog closes. Otherwise showing is queued on the Swing event thread.
			if (isStartFromThread) {
				dlg.setCursor(Cursor.getDefaultCursor());
				dlg.setVisible(true);
				
			}else{
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dlg.setCursor(Cursor.getDefaultCursor());
						dlg.setVisible(true);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the shared instance count is reset, so a unique dialog can be opened
			// again.
			CGHDialog.instanceCnt = 0;
			throw e;
		}

	}

	/**
	 * This method should be called to making any changes to default/current
	 * menubar in this dialog
	 * 
	 * @return the menubar of this dialog
	 */
	public JMenuBar getMenubar() {
		if (bar == null)
			bar = new JMenuBar();
		return bar;
	}

	/**
	 * The UI values are copied into the WorkSpace before every command, so commands always see the
	 * current input.
	 */
	protected void callCommand(String... command) {
		// implicit setDataInWorkSpace
		setDataInWorkSpace(WorkSpace.getInstance());

		// call to super class CGHCompoent.callCommand
		super.callCommand(command);
	}

	/**
	 * Set the component relative to which this dialgo should pop up.
	 * 
	 */
	protected Component setLocationRelativeTo() {
		return CGHUIManager.getParentComponent();
	}

	/**
	 * The width and height returned by this call determines the iniial size of
	 * the dialog. If the <code>dialogSize</code> is <code>null</code>,
	 * then the following <code>pack</code> call will determine the initial
	 * size of the dialog box.
	 * 
	 * @return A Dimension which represents the size of the dialog box.
	 */
	public abstract Dimension getDialogSize();

	

	/**
	 * This method gets called from <code>display</code> for getting the
	 * dialog title
	 * 
	 * @return A string representing the dialog title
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
	public abstract void dialogClosing();

	/**
	 * This method is called just after the Dialog is closed(disposed). The user
	 * has a chance to save the data or clean up which is required after the
	 * dialog closes.
	 * 
	 * 
	 * @return void
	 */
	public abstract void dialogClosed();

	public abstract boolean closeOnSuccess();

	/**
	 * The data from all the UI component are collected and set to the
	 * work space utility before a command is called.
	 * 
	 * @return void
	 */
	public abstract void setDataInWorkSpace(WorkSpace workSpace);

	public abstract void showDataInDialog(WorkSpace workSpace);

	/**
	 * This method is called after the dialog UI is displayed
	 * 
	 * 
	 * @return void
	 */
	public void dialogOpened() {
	}

	/**
	 * This "close" method can be publicly called for closing the dialog.
	 */
	public void close() {
		if (dlg != null) {
			CGHUIManager.setProgressBarParentComponent(null);
			dlg.setVisible(false);
			dlg.dispose();
			// Resetting the count here lets another unique dialog open, even before windowClosed
			// fires.
			CGHDialog.instanceCnt = 0;
		}
	}

	/**
	 * Set the default button of this dialog
	 * 
	 * @param aButton
	 */
	public void setDefaultButton(JButton aButton) {
		dlg.getRootPane().setDefaultButton(aButton);
	}

	/**
	 * Set the component that wants to gain focus after the dialog opens.
	 * 
	 * 
	 * @param comp
	 * @return void
	 */
	protected void setInitialFocus(JComponent comp) {
		new InitialFocusSetter().setInitialFocus(this.getDialogInstance(), comp);
	}
	

	public boolean isUnique() {
		return isUnique;
	}

	public void setUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}

	public static int getInstanceCnt() {
		return instanceCnt;
	}

	public static void setInstanceCnt(int instanceCnt) {
		CGHDialog.instanceCnt = instanceCnt;
	}

	public void afterDisplayUI() {

	}
	
	public boolean isStartFromThread() {
		return isStartFromThread;
	}

	/**
	 * This builds the dialog's pane for embedding elsewhere without showing a window. Errors are
	 * printed, and the pane is still returned.
	 */
	public JPanel getContentPaneOfDialog() {
		WorkSpace workSpace = WorkSpace.getInstance();
		try {
			isOnlyContentPaneRequired = true;
			createUI(this.getPane());
			showDataInDialog(workSpace);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			isOnlyContentPaneRequired = false;	
		}
		
		return getPane();
	}
	
	/**
	 * Inner class to set the initial focus component.
	 */
	static class InitialFocusSetter {

		/**
		 * Creates and registers an inner <code>WindowListener</code> with
		 * to set the initial focus
		 * 
		 * @param comp Component that should have the initial focus.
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
			// This throws if comp is null. The listener then removes itself so the focus request
			// happens only on the first open.
			initComp.requestFocus();
			// This listener is not required after the dialog has opened.
			e.getWindow().removeWindowListener(this);
		}
	}
    
}
