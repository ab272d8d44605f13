/*
 * Stand-in for JIDE Docking Framework (com.jidesoft.docking): a titled panel
 * that a DockingManager shows docked on a side of its container, alone or
 * tabbed with other frames. The title bar holds the frame's additional button
 * actions and a close button (the close action hides the frame). Like a
 * Swing frame, the body is a JRootPane (the first component) whose content
 * pane holds the frame's content.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

public class DockableFrame extends JPanel implements RootPaneContainer {

	private static final long serialVersionUID = 1L;

	/** Hides the frame. */
	public class CloseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public CloseAction() {
			super("Close");
			putValue(SHORT_DESCRIPTION, "Close");
		}

		public void actionPerformed(ActionEvent e) {
			DockingManager manager = getDockingManager();
			if (manager != null) {
				manager.hideFrame(getKey());
			} else {
				DockableFrame.this.setVisible(false);
			}
		}
	}

	private final String key;
	private String title;
	private String tabTitle;
	private Icon frameIcon;
	private final DockContext context = new DockContext();
	private final JRootPane rootPane = new JRootPane();
	private final JPanel titleBar = new JPanel(new BorderLayout());
	private final JLabel titleLabel = new JLabel();
	private final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 0));
	private final JButton closeButton = new JButton("x");
	private final List<Action> additionalButtonActions = new ArrayList<Action>();
	private Action closeAction = new CloseAction();
	private DockingManager dockingManager;
	int dockedWidth = -1;
	int dockedHeight = -1;

	public DockableFrame(String key) {
		this(key, null);
	}

	public DockableFrame(String key, Icon frameIcon) {
		super(new BorderLayout());
		this.key = key;
		this.title = key;
		this.tabTitle = key;
		this.frameIcon = frameIcon;
		setName(key);
		add(rootPane, BorderLayout.CENTER);
		titleLabel.setText(key);
		titleLabel.setIcon(frameIcon);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		titleBar.setBackground(UIManager.getColor("InternalFrame.inactiveTitleBackground"));
		titleBar.add(titleLabel, BorderLayout.CENTER);
		buttonBar.setOpaque(false);
		titleBar.add(buttonBar, BorderLayout.EAST);
		closeButton.setMargin(new java.awt.Insets(0, 4, 0, 4));
		closeButton.setFocusable(false);
		closeButton.setToolTipText("Close");
		closeButton.addActionListener(e -> {
			if (closeAction != null) {
				closeAction.actionPerformed(new ActionEvent(DockableFrame.this, ActionEvent.ACTION_PERFORMED, "close"));
			}
		});
		add(titleBar, BorderLayout.NORTH);
		titleBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (dockingManager != null) {
					dockingManager.activateFrame(DockableFrame.this.key);
				}
			}
		});
		rebuildButtons();
	}

	private void rebuildButtons() {
		buttonBar.removeAll();
		for (Action action : additionalButtonActions) {
			JButton button = new JButton(action);
			if (button.getIcon() != null) {
				button.setText(null);
			}
			button.setMargin(new java.awt.Insets(0, 2, 0, 2));
			button.setFocusable(false);
			buttonBar.add(button);
		}
		if (closeAction != null) {
			buttonBar.add(closeButton);
		}
		buttonBar.revalidate();
		buttonBar.repaint();
	}

	void setActiveLook(boolean active) {
		titleBar.setBackground(UIManager.getColor(active ? "InternalFrame.activeTitleBackground"
				: "InternalFrame.inactiveTitleBackground"));
		titleLabel.setForeground(UIManager.getColor(active ? "InternalFrame.activeTitleForeground"
				: "InternalFrame.inactiveTitleForeground"));
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		titleLabel.setText(title);
	}

	public String getTabTitle() {
		return tabTitle;
	}

	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	public Icon getFrameIcon() {
		return frameIcon;
	}

	public void setFrameIcon(Icon frameIcon) {
		this.frameIcon = frameIcon;
		titleLabel.setIcon(frameIcon);
	}

	public DockContext getContext() {
		return context;
	}

	public DockingManager getDockingManager() {
		return dockingManager;
	}

	void setDockingManager(DockingManager dockingManager) {
		this.dockingManager = dockingManager;
	}

	public void addAdditionalButtonActions(Action action) {
		if (action != null) {
			additionalButtonActions.add(action);
			rebuildButtons();
		}
	}

	/** Removes the action, or an action of the same name. */
	public void removeAdditionalButtonActions(Action action) {
		if (action == null) {
			return;
		}
		if (!additionalButtonActions.remove(action)) {
			Object name = action.getValue(Action.NAME);
			for (Action a : new ArrayList<Action>(additionalButtonActions)) {
				if (name != null && name.equals(a.getValue(Action.NAME))) {
					additionalButtonActions.remove(a);
				}
			}
		}
		rebuildButtons();
	}

	public List<Action> getAdditionalButtonActions() {
		return additionalButtonActions;
	}

	public Action getCloseAction() {
		return closeAction;
	}

	public void setCloseAction(Action closeAction) {
		this.closeAction = closeAction;
		rebuildButtons();
	}

	public void setDockedWidth(int width) {
		this.dockedWidth = width;
	}

	public void setDockedHeight(int height) {
		this.dockedHeight = height;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (!isPreferredSizeSet()) {
			if (dockedWidth > 0) {
				d.width = dockedWidth;
			}
			if (dockedHeight > 0) {
				d.height = dockedHeight;
			}
		}
		return d;
	}

	/** Whether the frame is the active frame of its manager. */
	public boolean isActive() {
		return dockingManager != null && key.equals(dockingManager.getActiveFrameKey());
	}

	/** Frames are never floated here: they always show in the manager's container. */
	public boolean isFloated() {
		return false;
	}

	public boolean isDocked() {
		return dockingManager != null && dockingManager.isFrameVisible(key);
	}

	public boolean isHidden() {
		return !isDocked();
	}

	public void addDockableFrameListener(DockableFrameListener l) {
		listenerList.add(DockableFrameListener.class, l);
	}

	public void removeDockableFrameListener(DockableFrameListener l) {
		listenerList.remove(DockableFrameListener.class, l);
	}

	void fireDockableFrameEvent(int id) {
		DockableFrameEvent e = new DockableFrameEvent(this, id);
		for (DockableFrameListener l : listenerList.getListeners(DockableFrameListener.class)) {
			switch (id) {
			case DockableFrameEvent.DOCKABLE_FRAME_ADDED:
				l.dockableFrameAdded(e);
				break;
			case DockableFrameEvent.DOCKABLE_FRAME_REMOVED:
				l.dockableFrameRemoved(e);
				break;
			case DockableFrameEvent.DOCKABLE_FRAME_SHOWN:
				l.dockableFrameShown(e);
				break;
			case DockableFrameEvent.DOCKABLE_FRAME_HIDDEN:
				l.dockableFrameHidden(e);
				break;
			case DockableFrameEvent.DOCKABLE_FRAME_DOCKED:
				l.dockableFrameDocked(e);
				break;
			case DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED:
				l.dockableFrameActivated(e);
				break;
			case DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED:
				l.dockableFrameDeactivated(e);
				break;
			default:
				break;
			}
		}
	}

	// RootPaneContainer

	@Override
	public JRootPane getRootPane() {
		return rootPane;
	}

	public Container getContentPane() {
		return rootPane.getContentPane();
	}

	public void setContentPane(Container contentPane) {
		rootPane.setContentPane(contentPane);
	}

	public javax.swing.JLayeredPane getLayeredPane() {
		return rootPane.getLayeredPane();
	}

	public void setLayeredPane(javax.swing.JLayeredPane layeredPane) {
		rootPane.setLayeredPane(layeredPane);
	}

	public java.awt.Component getGlassPane() {
		return rootPane.getGlassPane();
	}

	public void setGlassPane(java.awt.Component glassPane) {
		rootPane.setGlassPane(glassPane);
	}
}
