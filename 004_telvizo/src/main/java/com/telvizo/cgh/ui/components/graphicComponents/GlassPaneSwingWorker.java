/*
 * Runs a background task while the window around a given component shows a wait cursor and ignores
 * input. construct installs the glass pane and then calls doConstruct. finished removes the pane
 * and then calls the doFinished hook. GlassPane finds the enclosing root pane container and window
 * once, at construction. While the task runs it replaces the window's glass pane, and a global AWT
 * listener consumes key events; removal puts back the original pane and the saved focus.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.RootPaneContainer;

/**
 * 
 * This is the abstract class for the SwingWorker responsible for creating the
 * glassPane that prevents mouse and keyboard events on the parent window
 * 
 */

public abstract class GlassPaneSwingWorker extends SwingWorker{

	private GlassPane glassPane;

	public GlassPaneSwingWorker(Component component) {
		// The component must sit inside a RootPaneContainer, because the GlassPane constructor
		// calls getGlassPane on it. applyGlassPane likewise needs an enclosing Window.
		glassPane=new GlassPane(component);
	}

	@Override
	public Object construct() {
		Object obj = null;
		// The pane is up before doConstruct runs, so the task's work happens behind it.
		glassPane.applyGlassPane();
		obj = doConstruct();
		return obj;

	}


	public abstract Object doConstruct();



	public  void doFinished(){

	}

	@Override
	public void finished() {
		// Removed before doFinished, so the hook runs with input and cursor restored.
		glassPane.removeGlassPane();
		doFinished();
	}

	/**
	 * GlassPane class responsible for preventing mouse and keyboard events on
	 * the component
	 *
	 */
	public static class GlassPane extends JComponent implements AWTEventListener {

		private static final long serialVersionUID = 1L;
		private Component component;
		private RootPaneContainer rootPane;
		private Window parentWindow;
		private Component orignalGlassPane;
		private Component focussedComponent;
		private int defaultCloseOperation;


		public GlassPane(Component component) {
			this.component = component;
			initGlassPane();
		}

		private void initGlassPane() {
			getRootContainer();
			getParentWindow();
			getOrignalGlassPane();
			addListeners();
		}

		private void getRootContainer() {
			Component initialParent = component;
			while (initialParent != null && !(initialParent instanceof RootPaneContainer)) {
				initialParent = initialParent.getParent();
			}
			rootPane = (RootPaneContainer) initialParent;
		}

		private void getParentWindow(){
			Component initialParent = component;
			while (initialParent != null && !(initialParent instanceof Window)) {
				initialParent = initialParent.getParent();
			}
			parentWindow =  (Window) initialParent;
		}

		private void getOrignalGlassPane() {
			orignalGlassPane = rootPane.getGlassPane();
		}

		private void addListeners() {
			// Empty listeners make the visible pane take mouse and key events, so those events do
			// not reach the components below.
			addKeyListener(new KeyAdapter(){});
			addMouseListener(new MouseAdapter(){});
		}

		public void applyGlassPane() {
			// Saved before the glass pane is installed, so removeGlassPane can hand focus back.
			focussedComponent = parentWindow.getFocusOwner();
			rootPane.setGlassPane(this);
			// The same listener is registered for key and window events, but eventDispatched
			// consumes only KeyEvents.
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.WINDOW_EVENT_MASK);
			parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setVisible(true);
		}

		public void removeGlassPane(){
			Toolkit.getDefaultToolkit().removeAWTEventListener(this) ;
			parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			rootPane.setGlassPane(orignalGlassPane);
			// The original pane is hidden after being restored, so it does not show over the
			// window.
			orignalGlassPane.setVisible(false);
			if(null != focussedComponent)
			focussedComponent.requestFocus();
			setVisible(false);
		}


		@Override
		public void eventDispatched(AWTEvent event) {
			Object obj = event.getSource();
			if (obj instanceof Component   && (event instanceof KeyEvent)) {
				((KeyEvent)event).consume();
			}
		}


		/**
		 * Saves the window's close operation and switches closing off; setDefaultCloseOperation
		 * below puts the saved value back.
		 */
		private void getDefaultCloseOperation(){
			if(parentWindow instanceof JDialog){
				defaultCloseOperation = ((JDialog) parentWindow).getDefaultCloseOperation();
				((JDialog) parentWindow).setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			}
			else if(parentWindow instanceof JFrame){
				defaultCloseOperation = ((JFrame) parentWindow).getDefaultCloseOperation();
				((JFrame) parentWindow).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			}

		}

		private void setDefaultCloseOperation(){
			if(parentWindow instanceof JDialog)
				((JDialog) parentWindow).setDefaultCloseOperation(defaultCloseOperation);
			else if(parentWindow instanceof JFrame)
				((JFrame) parentWindow).setDefaultCloseOperation(defaultCloseOperation);
		}
	}
}
