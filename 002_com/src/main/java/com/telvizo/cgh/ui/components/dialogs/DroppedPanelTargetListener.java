package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reorders the draggable panels of a root panel on drop, using vertical pixel positions as the
 * sort keys.
 */
class DroppedPanelTargetListener implements DropTargetListener {

    private final RootPanel rootPanel;
    private static final Cursor droppableCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    private static final Cursor notDroppableCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /**
     * 
     * <p>
     * Description: A DroppedPanelTargetListener is an DropTargetListener specific to the dropped panels in the the
     * DragAndDropPanelsDemo.
     * </p>
     *
     * @param rootPanel The RootPane in which the dragged panels are added to.
     */
    public DroppedPanelTargetListener(final RootPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    /**
     * @param e a dragEnter() event for the component
     */
    @Override
    public void dragEnter(final DropTargetDragEvent e) {

    }

    /**
     * (non-Javadoc)
     * 
     * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
     */
    @Override
    public void dragOver(final DropTargetDragEvent e) {
        // The cursor is set only when it changes, because dragOver fires repeatedly while
        // dragging.
        if (!rootPanel.getCursor().equals(droppableCursor)) {
            rootPanel.setCursor(droppableCursor);
        }
    }

    /**
     * @param e a dragActionChanged() event for the component
     */
    @Override
    public void dropActionChanged(final DropTargetDragEvent e) {
    	System.out.println("In dropActionChanged");
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
     */
    @Override
    public void dragExit(final DropTargetEvent e) {
        rootPanel.setCursor(notDroppableCursor);
    }

    /**
     * @param e a drop() event for the component
     */
    @Override
    @SuppressWarnings({ "boxing" })
    public void drop(final DropTargetDropEvent e) {
        rootPanel.setCursor(Cursor.getDefaultCursor());

        Object object = null;
        try {
            final DataFlavor dataFlavor = CytoReportTemplatePart4.getDragAndDropPanelDataFlavor();
            if (e.getTransferable().isDataFlavorSupported(dataFlavor)) {
                // Any failure getting the data is treated like an unsupported flavor, and the drop
                // is ignored.
                object = e.getTransferable().getTransferData(dataFlavor);
            }
        } catch (final Exception e1) {
            // no transferable panel; nothing is dropped
        }
        if (object == null) {
            return;
        }
        final DraggablePanel draggedPanel = (DraggablePanel) object;

        // The drop y coordinate becomes the dragged panel's sort key, placing it among the others
        // by their current getY().
        final int newIndex = e.getLocation().y;

        // find the new location and shift the others accordingly
        final Map<Integer, DraggablePanel> map = new HashMap<Integer, DraggablePanel>();
        // Keys are doubled y values and the dragged panel's key is one less, so it sorts just before
        // a panel with the same y; e.g. a drop at y=40 onto a panel at y=40 keeps both panels.
        map.put(newIndex * 2 - 1, draggedPanel);
        for (DraggablePanel panel : rootPanel.getPanels()) {
            final int oldIndex = panel.getY();
            // The dragged panel is skipped so its old position doesn't add it a second time.
            if (!panel.equals(draggedPanel)) {
                map.put(oldIndex * 2, panel);
            }
        }

        // rebuild the sequencePanels taking into account the new location of the dragged panel
        final List<Integer> keyList = new ArrayList<Integer>();
        keyList.addAll(map.keySet());
        Collections.sort(keyList);
        final List<DraggablePanel> newPanelList = new ArrayList<DraggablePanel>();
        // Clears the shared sequence panel list in place; it is not refilled here.
        rootPanel.getDragAndDropPanelsDemo().getsequencePanels().removeAll(rootPanel.getDragAndDropPanelsDemo().getsequencePanels());
        for (Integer index : keyList) {
            newPanelList.add(map.get(index));
        }
        rootPanel.getPanels().clear();
        rootPanel.getPanels().addAll(newPanelList);// add the new panelList

        // Commit the new layout to within DragAndDropPanelsDemo for the specific page
        final RootPanel targetPane = (RootPanel) e.getDropTargetContext().getComponent();
        // The page list matching the target pane gets the new order, and the dragged panel is
        // removed from the other page to move it across pages.
        if (targetPane.equals(rootPanel.getDragAndDropPanelsDemo().getRootPanel())) {
            rootPanel.getDragAndDropPanelsDemo().getPageOnePanels().clear();
            rootPanel.getDragAndDropPanelsDemo().getPageOnePanels().addAll(newPanelList);
            rootPanel.getDragAndDropPanelsDemo().getPageTwoPanels().remove(draggedPanel);
        }
        if (targetPane.equals(rootPanel.getDragAndDropPanelsDemo().getRootPanel2())) {
            rootPanel.getDragAndDropPanelsDemo().getPageTwoPanels().clear();
            rootPanel.getDragAndDropPanelsDemo().getPageTwoPanels().addAll(newPanelList);
            rootPanel.getDragAndDropPanelsDemo().getPageOnePanels().remove(draggedPanel);
        }

        // Relayout is needed for the reordered lists to show on screen.
        rootPanel.getDragAndDropPanelsDemo().relayout();

    }

}
