/*
 * Builds a popup for the stacked view in which the user ticks which tracks of the current genome
 * build to show and sets their order, either with the up/down buttons or by dragging rows. The
 * table is filled once from the workspace's track names, with previously chosen tracks listed
 * first in their saved order. On OK, or on any popup cancel not raised while a button action is
 * hiding it, action_OK writes each row's tick to its Track, stores the ticked names in table order
 * in the workspace, updates the track settings dialog and refreshes the stacked views. createPopup
 * must run before any button action, because it creates the table and the popup those actions use.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.StackedView_TrackMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.TrackSettingDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.popup.JidePopup;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedTrackSelectionPopUp {

	/**
	 * Queried in action_OK for the tracks selected for the current build, which decides whether
	 * the TracksView panel is opened.
	 */
	private StackedView_TrackMediator trackMediator = null;

	/**
	 * Workspace singleton: the source of all tracks and the holder of the ordered set of chosen
	 * track names, read when the table is filled and written by action_OK.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Null until createPopup runs; action_Cancel checks for that before hiding.
	 */
	private JidePopup popupComponent;

	/**
	 * Created by createTracksTable; action_move and action_OK read and change it, so both depend
	 * on createPopup having run.
	 */
	private JTable table;

	/**
	 * Genome build whose tracks are listed, captured once in the constructor;
	 * getTrackNamesNSelection replaces a null or empty value with a default build.
	 */
	private String buildName;

	/**
	 * Guards the cancel listener: while true, a cancel event does not run action_OK, so the hide
	 * done by action_Cancel cannot apply the selection a second time.
	 */
	private boolean buttonPressedFlag = false;

	/**
	 * Constructor
	 */
	public StackedTrackSelectionPopUp() {
		// Read at construction, so the list reflects the build current then; action_OK asks the
		// mediator for the build again.
		buildName = StackedTriageView.getInstance().getStackedMediator().getBuildName();
		trackMediator = StackedView_TrackMediator.getInstance();

	}

	/**
	 * @return JidePopup
	 */
	public JidePopup createPopup() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		BizLafControl.get().setStyle(mainPanel, ":bizlaf:Main");

		// Add Header Label
		JLabel headerLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECT_TRACK_TO_DISPLAY));
		BizLafControl.get().setStyle(headerLabel, ":agilentlaf:Bold");
		mainPanel.add(headerLabel);

		// Add Tracks Panel
		JPanel panelTracks = new JPanel(new BorderLayout());
		BizLafControl.get().setStyle(panelTracks, ":bizlaf:Main");
		// The table is built here, so the table field exists only after createPopup.
		panelTracks.add(new JScrollPane(createTracksTable()));

		// Add button panel
		JPanel holdPanel = new JPanel(new BorderLayout(1, 1));
		holdPanel.add(mainPanel, BorderLayout.NORTH);
		holdPanel.add(panelTracks, BorderLayout.CENTER);
		holdPanel.add(createButtonPanel(), BorderLayout.SOUTH);

		popupComponent = new JidePopup();

		popupComponent.setPreferredSize(new Dimension(218, 310));
		popupComponent.setMovable(false);

		popupComponent.getContentPane().add(holdPanel);
		popupComponent.setPopupBorder(BorderFactory.createRaisedBevelBorder());

		popupComponent.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				// Any dismissal not raised by a button applies the choices as OK does; the flag is
				// set first so the hide at the end of action_OK cannot re-enter here, and
				// action_Cancel lowers it again afterwards.
				if (!buttonPressedFlag) {
					buttonPressedFlag = true;
					action_OK();
				}
			}
		});
		return popupComponent;
	}

	/**
	 * @return JidePopup
	 */
	public JidePopup getPopupComponent() {
		return popupComponent;
	}

	/**
	 * @return Panel
	 */
	private Component createButtonPanel() {
		JLabel label = new JLabel("<html>To reorder tracks, select row then press again and drag & drop row to the required position.</html>");
		JButton buttonOK = new JButton("  " + CGHMessages.getMessage(5122) + "  ");
		JButton buttonCanel = new JButton(CGHMessages.getMessage(5123));
		JButton buttonUP = new JButton(CGHMessages.getMessage(30064));
		JButton buttonDwn = new JButton(CGHMessages.getMessage(30065));

		buttonOK.setMnemonic(79);
		buttonCanel.setMnemonic(67);
		buttonUP.setMnemonic(38);
		buttonDwn.setMnemonic(40);

		buttonOK.addActionListener(event -> action_OK());
		buttonCanel.addActionListener(event -> action_Cancel());
		buttonUP.addActionListener(event -> action_move(true));
		buttonDwn.addActionListener(event -> action_move(false));

		JPanel panel = new JPanel(new GridBagLayout());

		BizLafControl.get().setStyle(panel, ":bizlaf:Main");

		// Only the label has horizontal weight, so it absorbs the extra width and the buttons keep
		// their preferred size to its right.
		panel.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 3, 2, 1), 0, 0));

		panel.add(buttonUP, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panel.add(buttonDwn, new GridBagConstraints(2, 0, 1, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panel.add(buttonCanel, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panel.add(buttonOK, new GridBagConstraints(4, 0, 1, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));

		return panel;
	}

	/**
	 * Button action to move the selected tracks one row up or down
	 * 
	 * @param isUp
	 *            the flag
	 * @return the data
	 */
	private Object action_move(final boolean isUp) {
		boolean up = isUp;
		int[] selRows = table.getSelectedRows();
		if (selRows != null && selRows.length > 0) {
			// Ascending order for up and descending order for down make the row nearest the
			// direction of travel move first. Example: rows 2 and 3 moving up: row 2 swaps with 1,
			// then row 3 swaps with the new row 2, giving old rows 2, 3, 1 at positions 1 to 3
			// with 1 and 2 selected.
			Arrays.sort(selRows);
			if (!up) {
				ArrayList<Integer> arrayList = CGHUtil.intArrayToArrayList(selRows);
				Collections.reverse(arrayList);
				selRows = CGHUtil.arrayListToIntArray(arrayList);
			}
			for (int i = 0; i < selRows.length; i++) {
				int selRow = selRows[i];
				// Row 0 cannot move up and the last row cannot move down; such rows stay where
				// they are.
				if (!((selRow == 0) && up) && !((selRow == table.getRowCount() - 1) && !up)) {
					TableModel mod = table.getModel();
					int toIndex = up ? selRow - 1 : selRow + 1;
					// Both columns are swapped with the neighbour row, so each tick stays with its
					// track name.
					Object[] sel = new Object[] { mod.getValueAt(selRow, 0), mod.getValueAt(selRow, 1) },
							sel1 = new Object[] { mod.getValueAt(toIndex, 0), mod.getValueAt(toIndex, 1) };
					mod.setValueAt(sel[0], toIndex, 0);
					mod.setValueAt(sel[1], toIndex, 1);

					mod.setValueAt(sel1[0], selRow, 0);
					mod.setValueAt(sel1[1], selRow, 1);

					// The selection follows the moved row, and the view scrolls to keep it
					// visible.
					table.removeRowSelectionInterval(selRow, selRow);
					table.addRowSelectionInterval(toIndex, toIndex);
					Rectangle r = table.getCellRect(toIndex, 1, false);
					table.scrollRectToVisible(r);
				}
			}

		}
		return true;
	}

	/**
	 * Cancel Action Performed
	 * 
	 * @return the data
	 */
	private Object action_Cancel() {
		// The flag is raised while hiding so the cancel listener does not apply this hide as a
		// dismissal, then lowered so a later dismissal applies again.
		buttonPressedFlag = true;
		if (popupComponent != null) {
			popupComponent.hidePopup(true);
		}
		buttonPressedFlag = false;
		return true;
	}

	/**
	 * Ok Action Performed
	 * 
	 * @return data
	 */
	private Object action_OK() {

		Tracks tracks = ws.getTracks();
		Boolean isSelcted;

		// If TrackTable is null, we will create a new Table
		if (null == TrackSettingDialog.getTrackTable()) {
			// updateUI below works on TrackSettingDialog's static track table, so one is built
			// from a fresh dialog's inner table model when none exists.
			TrackSettingDialog trackSettingDialog = new TrackSettingDialog();
			TrackSettingDialog.MyTrackTabelModel trackTableModel = trackSettingDialog.new MyTrackTabelModel();
			JTable trackTable = new JTable(trackTableModel);
			TrackSettingDialog.setTrackTable(trackTable);
		}
		// Insertion order keeps the ticked tracks in the table's current row order, which
		// getTrackNamesNSelection later uses to put them first.
		LinkedHashSet<String> list = new LinkedHashSet<>();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Rows are matched to Track objects by the name in column 1; a name with no Track in
			// the workspace is skipped entirely.
			Track track = tracks.getTrack((String) table.getValueAt(i, 1));
			isSelcted = (Boolean) table.getValueAt(i, 0);
			if (track != null) {
				// Unticked tracks are hidden as well, so each matched track's visibility follows
				// its checkbox.
				track.setVisible(isSelcted);
				if (Boolean.TRUE.equals(isSelcted)) {
					list.add(track.getTrackName());
				}
				// Update the UI table
				TrackSettingDialog.updateUI(track.getTrackName(), TrackSettingDialog.SHOW_IN_UI_CHECKBOX, isSelcted);
			}
		}

		// Replaces the stored selection as a whole.
		ws.set(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI, list);

		StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();
		// TracksView is opened only when the mediator reports at least one selected track for the
		// current build; it is never closed here.
		if (trackMediator.getSelectedTracksForGenomeBuild(stackedMediator.getBuildName()).size() > 0) {
			StackedDockableFrameManager stackedDockableFrameManager = StackedTriageView.getInstance().getStackedDockableFrameManager();
			if (!stackedDockableFrameManager.isShowingPanelFrame("TracksView")) {
				stackedDockableFrameManager.showHidePanelInFrame("TracksView", true);
			}
		}
		// Views refresh after track visibility and the workspace are updated, so they see the new
		// selection.
		stackedMediator.updateViews();

		// Closes the popup and returns its true result.
		return action_Cancel();
	}

	/**
	 * @return data
	 */
	private Object[][] getTrackNamesNSelection() {

		// A null or empty build falls back to a fixed default build name, noted on standard
		// output.
		if (buildName == null || buildName.isEmpty()) {
			buildName = "hg19";
			System.out.println("GenomeBuild in mediator was not found, obtaining tracks of default genomebuild");
		}
		List<String> listNames = ws.getTracks().getAllTrackNamesForGenomeBuild(buildName);

		// This track is added when persistence reports one with that name, and is then sorted in
		// with the others.
		if (AbstractPersistenceType.getInstance().isTrackExistWithThisName("Aberration_Track_hgALL")) {
			listNames.add("Aberration_Track_hgALL");
		}
		Collections.sort(listNames);

		// The saved selection is read as a LinkedHashSet; its iteration order is the order
		// action_OK stored.
		Set<String> set = (LinkedHashSet<String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI);

		if (set != null && set.size() != 0) {
			int noOfSelected = 0;
			// Each saved name found in the list moves to the next front slot. Example: [A, B, C,
			// D] with saved {C, A} becomes [C, A, B, D]: C goes to index 0, then A is removed and
			// re-inserted at index 1. Saved names absent from this build are ignored.
			for (String selectedTSTrack : set) {
				if (listNames.indexOf(selectedTSTrack) != -1) {
					listNames.remove(selectedTSTrack);
					listNames.add(noOfSelected, selectedTSTrack);
					noOfSelected++;
				}
			}
		}
		// With no saved set, an empty one makes the contains check below leave every row unticked.
		if (set == null) {
			set = new HashSet<>();
		}
		List<String> names = new ArrayList<>();
		// Each row is {Boolean ticked, String name}, the layout action_move, action_OK and the
		// model's column classes rely on.
		Object[][] data = new Object[listNames.size()][2];

		for (int i = 0; i < listNames.size(); i++) {
			data[i][0] = set.contains(listNames.get(i));
			String trackName = listNames.get(i);
			data[i][1] = trackName;
			names.add(trackName);
		}
		return data;
	}

	/**
	 * Create the tracks table
	 * 
	 * @return component
	 */
	private Component createTracksTable() {

		Object[][] data = getTrackNamesNSelection();
		String[] columnNames = new String[] { "Select", "Track Name" };
		DefaultTableModel model = new DefaultTableModel(data, columnNames) {

			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> getColumnClass(final int columnIndex) {
				// Reporting Boolean for column 0 makes JTable render and edit the tick as a
				// checkbox.
				switch (columnIndex) {
				case 0:
					return Boolean.class;
				case 1:
					return String.class;
				default:
					return super.getColumnClass(columnIndex);
				}
			}
		};
		table = new JTable(model);

		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(25);
		CGHUtil.setCytoHeaderRendererForTable(table, false);

		TableColumn column = table.getColumnModel().getColumn(0);
		// The checkbox column is fixed at 60 pixels; the name column takes the rest.
		column.setMaxWidth(60);
		column.setMinWidth(60);
		column.setPreferredWidth(60);

		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Multiple selection, the row transfer handler and INSERT_ROWS drop mode together let
		// selected rows be dragged between existing rows.
		table.setTransferHandler(new TableRowTransferHandler());
		table.setDropMode(DropMode.INSERT_ROWS);
		table.setDragEnabled(true);
		// The empty area below the last row becomes part of the table, so rows can be dropped
		// there.
		table.setFillsViewportHeight(true);

		return table;
	}

	/**
	 * Allow Drag n Drop The row in table
	 */
	class TableRowTransferHandler extends TransferHandler {

		private static final long serialVersionUID = 1L;
		/**
		 * JVM-local flavor: the row Vectors are handed over by reference within this process.
		 */
		private final DataFlavor localObjectFlavor;
		/**
		 * Indices of the dragged rows, in the ascending order getSelectedRows returns, recorded at
		 * drag start and used by cleanup to delete the originals.
		 */
		private int[] indices;
		/**
		 * Insertion point of the last drop, -1 when none; with addCount it tells cleanup how far
		 * the originals were pushed down.
		 */
		private int addIndex = -1;
		private int addCount;

		protected TableRowTransferHandler() {
			super();
			localObjectFlavor = new ActivationDataFlavor(Object[].class, DataFlavor.javaJVMLocalObjectMimeType, "Array of items");
		}

		@Override
		protected Transferable createTransferable(JComponent component) {
			JTable table = (JTable) component;
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			List<Object> placeHolders = new ArrayList<>();
			// Each payload element is the model's own row Vector for a selected row.
			indices = table.getSelectedRows();
			for (int index : indices) {
				placeHolders.add(model.getDataVector().get(index));
			}
			Object[] objects = placeHolders.toArray();
			return new DataHandler(objects, localObjectFlavor.getMimeType());
		}

		@Override
		public boolean canImport(TransferHandler.TransferSupport support) {
			JTable table = (JTable) support.getComponent();
			boolean dropping = support.isDrop();
			boolean yes = support.isDataFlavorSupported(localObjectFlavor);

			table.setCursor(dropping && yes ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);

			// Only drops carrying this handler's local flavor are accepted; the cursor above shows
			// the outcome.
			return dropping && yes;
		}

		@Override
		public int getSourceActions(JComponent component) {
			// Only moves are offered; exportDone removes the originals when the completed action
			// is MOVE.
			return TransferHandler.MOVE;
		}

		@Override
		public boolean importData(TransferHandler.TransferSupport support) {
			if (!canImport(support)) {
				return false;
			}
			if (!(support.getDropLocation() instanceof JTable.DropLocation)) {
				return false;
			}
			JTable.DropLocation location = (JTable.DropLocation) support.getDropLocation();
			JTable table = (JTable) support.getComponent();
			DefaultTableModel model = (DefaultTableModel) table.getModel();

			int index = location.getRow();
			int max = model.getRowCount();

			// A drop row outside 0 to rowCount is clamped to the end of the table.
			if (index < 0 || index > max) {
				index = max;
			}

			addIndex = index;
			table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			try {

				Object[] vector = (Object[]) support.getTransferable().getTransferData(localObjectFlavor);

				addCount = vector.length;

				// Rows go in at consecutive positions from the drop row and each is selected, so
				// the moved block stays selected.
				for (int i = 0; i < vector.length; i++) {
					int row = index++;
					model.insertRow(row, (Vector<?>) vector[i]);
					table.getSelectionModel().addSelectionInterval(row, row);
				}
				return true;
			} catch (UnsupportedFlavorException | IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void exportDone(JComponent component, Transferable data, int action) {
			cleanup(component, action == TransferHandler.MOVE);
		}

		protected void cleanup(JComponent component, boolean remove) {
			if (remove && indices != null) {

				component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				DefaultTableModel model = (DefaultTableModel) ((JTable) component).getModel();

				// Inserted rows push any original at or below the drop point down by addCount.
				// Example: rows 4 and 5 dropped at row 1 are inserted at 1 and 2, so the originals
				// now sit at 6 and 7.
				if (addCount > 0) {
					for (int i = 0; i < indices.length; i++) {
						if (indices[i] >= addIndex) {
							indices[i] += addCount;
						}
					}
				}
				// Removing from the highest index down keeps each deletion from shifting rows
				// still to be removed.
				for (int i = indices.length - 1; i >= 0; i--) {

					model.removeRow(indices[i]);

				}
			}
			// State is reset after every export, moved or not, ready for the next drag.
			indices = null;
			addCount = 0;
			addIndex = -1;
		}
	}
}
