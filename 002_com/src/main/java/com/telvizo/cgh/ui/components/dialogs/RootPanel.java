package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.ui.components.CGHPanel;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.dnd.DropTarget;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

class RootPanel extends JPanel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The demo. */
	private final CytoReportTemplatePart4 demo;

	/** The panels. */
	private List<DraggablePanel> panels;

	/**
	 * Replaces the list by reference, so later changes to the caller's list show up here.
	 */
	public void setPanels(List<DraggablePanel> panels) {
		this.panels = panels;
	}

	/**
	 * Instantiates a new root panel.
	 * 
	 * @param demo
	 *            the demo
	 * @param name
	 *            the name
	 */
	RootPanel(CytoReportTemplatePart4 demo, String name) {
		super();
		// Gives the panel the toolbar sub-panel look.
		BizLafControl.get().setStyle(this, CGHPanel.TOOLBAR_SUB_PANEL);
		
		this.demo = demo;
		// Installs both a transfer handler and a drop target so that dragged panels can be dropped
		// onto this one.
		this.setTransferHandler(new DragAndDropTransferHandler());
		this.setDropTarget(new DropTarget(this,
				new DroppedPanelTargetListener(this)));
		this.setName(name);
		// Starts with an empty list, so getPanels never returns null unless setPanels is given
		// null.
		this.panels = new ArrayList<DraggablePanel>();
	}

	/**
	 * Gets the drag and drop panels demo.
	 * 
	 * @return the drag and drop panels demo
	 */
	public CytoReportTemplatePart4 getDragAndDropPanelsDemo() {
		return demo;
	}

	/**
	 * Gets the panels.
	 * 
	 * @return the panels
	 */
	public List<DraggablePanel> getPanels() {
		return panels;
	}
}
