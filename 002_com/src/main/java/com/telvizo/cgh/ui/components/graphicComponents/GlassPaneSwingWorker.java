/*
 * Runs a task while a glass pane blocks the window that holds a given component. construct
 * installs the pane, runs doConstruct and returns its result; finished removes the pane before
 * calling doFinished. The nested pane locates its root-pane container and window once, when it is
 * built. It stands in for the existing glass pane, consuming key events under a wait cursor until
 * removal restores the original pane and focus.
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
import javax.swing.RootPaneContainer;

public abstract class GlassPaneSwingWorker extends SwingWorker {

	private GlassPane glassPane;

	public GlassPaneSwingWorker(final Component aComponent) {
		this.glassPane = new GlassPane(aComponent);
	}

	public Object construct() {

		Object doConstructObj = null;
		this.glassPane.applyGlassPane();
		doConstructObj = this.doConstruct();
		return doConstructObj;
	}

	public void finished() {
		this.glassPane.removeGlassPane();
		this.doFinished();
	}

	public void doFinished() {

	}

	public abstract Object doConstruct();

	public static class GlassPane extends JComponent implements AWTEventListener {
		private static final long	serialVersionUID	= 1L;
		private Component			component;
		private RootPaneContainer	rootPane;
		private Window				parentWindow;
		private Component			orignalGlassPane;
		private Component			focussedComponent;

		public GlassPane(final Component aComponent) {
			this.component = aComponent;
			this.initGlassPane();
		}

		/**
		 * The original glass pane is read from rootPane, so the component must already sit inside
		 * a root-pane container and a window, or later steps dereference null.
		 */
		private void initGlassPane() {
			this.getRootContainer();
			this.getParentWindow();
			this.getOrignalGlassPane();
			this.addListeners();
		}

		private void getRootContainer() {
			Component tempComponent = this.component;
			while (tempComponent != null && !(tempComponent instanceof RootPaneContainer))
				tempComponent = tempComponent.getParent();
			this.rootPane = (RootPaneContainer) tempComponent;
		}

		private void getParentWindow() {
			Component tempComponent = this.component;
			while (tempComponent != null && !(tempComponent instanceof Window))
				tempComponent = tempComponent.getParent();
			this.parentWindow = (Window) tempComponent;
		}

		private void getOrignalGlassPane() {
			this.orignalGlassPane = this.rootPane.getGlassPane();
		}

		/**
		 * The listeners do nothing themselves; having a mouse listener makes the visible pane take
		 * clicks meant for components beneath it.
		 */
		private void addListeners() {
			this.addKeyListener(new KeyAdapter() {

			});
			this.addMouseListener(new MouseAdapter() {

			});
		}

		public void applyGlassPane() {
			// The focus owner is saved first so that removeGlassPane can hand focus back.
			this.focussedComponent = this.parentWindow.getFocusOwner();
			this.rootPane.setGlassPane(this);
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.WINDOW_EVENT_MASK);
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
			this.parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.setVisible(true);
		}

		public void removeGlassPane() {
			// This single call unregisters the listener added for both window and key events.
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
			this.parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.rootPane.setGlassPane(this.orignalGlassPane);
			this.orignalGlassPane.setVisible(false);
			if (null != this.focussedComponent)
				this.focussedComponent.requestFocus();
			this.setVisible(false);
		}

		/**
		 * While registered, key events from any component are consumed; window events pass through
		 * untouched.
		 */
		public void eventDispatched(final AWTEvent aEvent) {
			if (aEvent.getSource() instanceof Component) {
				if (aEvent instanceof KeyEvent) {
					((KeyEvent) aEvent).consume();
				}
			}
		}
	}
}
