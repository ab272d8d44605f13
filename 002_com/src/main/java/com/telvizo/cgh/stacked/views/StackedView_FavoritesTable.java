/*
 * Shows, for the record selected in the stacked triage view, a table of saved favorite regions
 * such as genes, track intervals and imported rows, and lets the user import, delete, export and
 * jump to them. The outer panel stacks JIDE filter and sort wrappers over the inner table model. A
 * first combo picks a source kind, which refills the item combo and relabels the import button,
 * and importAction branches on that button's text. refreshTable reloads favorites from
 * persistence, and the model then starts a background thread that fills in size, cytoband, probe
 * count and mean log ratio. Clicking a row pushes its region to the StackedMediator, so
 * reOrgStructure must supply that mediator before deletes, imports or row clicks.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneListComparatorForAlphabeticalOrder;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.liteMultiSampleTriage.model.CGHProbes.MSTProbeDataGetter;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.BooleanRenderer;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.SearchableUtils;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dockable favorites panel. As an MSTViewToUpdate it is called back through update() whenever the
 * shared triage views refresh.
 */
public class StackedView_FavoritesTable extends JPanel implements
		MSTViewToUpdate {

	private static final long serialVersionUID = -5483762245328896586L;

	/**
	 * Key used both to register with MSTViewUpdater and as the value returned by getViewName, so
	 * the two stay consistent.
	 */
	private final String FRAME_KEY = "Favorites";
	private SortableTable table;
	private StackedView_FavoritesTableModel tableModel;
	private StackedTriageView stackedTriageView;
	private StackedMediator stackedMediator;
	private QuickTableFilterField filterField;
	private JScrollPane scroller;
	/**
	 * Holds the names for the source kind currently chosen in the first combo; both its Enter key
	 * and its action event start an import.
	 */
	private JComboBox<String> comboItemList = new JComboBox<String>();
	/**
	 * Its text doubles as the command that importAction branches on, so relabelling it in
	 * updateComboItemList changes what an import does.
	 */
	private JButton showImportBtn = new JButton();
	private JButton delBtn = new JButton(
			CGHMessages.getMessage(CYTOMessageKeys.DELETE));
	private JButton exportBtn = new JButton(
			CGHMessages.getMessage("EXPORT"));
	/**
	 * Build of the first record in the mediator, read once in init and used to list the tracks
	 * offered in the item combo.
	 */
	private String genomeBuild;
	/**
	 * Starting directory for the export chooser; it is only updated when the chosen name lacked
	 * the ".txt" suffix.
	 */
	private String lastLocation = "";
	/**
	 * Set through updateHeaderCheckBox: true when setValueAt finds every row checked, false after
	 * each refresh.
	 */
	private boolean isHeaderClick;
	/**
	 * Raised only around the mediator's updateViews call in onTableRowClick, so the update()
	 * callback that this call triggers does not reload this table.
	 */
	private boolean mutelistener = false;
	/**
	 * Record id to display name, filled when the external sample kind is chosen;
	 * fetchDataFromRecord looks it up in reverse to find the id.
	 */
	private Map<String, String> recordDataMap;
	private JPopupMenu popupMenu = new JPopupMenu();
	private TableColumn checkBoxColumn;
	private StackedView_FavoritesCheckBoxHeader checkBoxHeaderRenderer;
	/**
	 * Kept false while the item combo is being emptied and refilled, because the selection changes
	 * this causes fire action events that would otherwise start imports.
	 */
	private boolean isComoBoxListActionAllowed = false;

	/**
	 * English locale gives a fixed decimal point and grouping separator in rendered numbers,
	 * whatever the default locale is.
	 */
	private NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

	/**
	 * True while Ctrl or Shift is held on the table; onTableRowClick then does nothing, so
	 * extending a multi-row selection does not move the views.
	 */
	private boolean isControlOrShiftKeyPressed = false;

	/**
	 * Registers with MSTViewUpdater first, then shows a waiting label in CENTER; init later adds
	 * the scroller to CENTER, and BorderLayout replaces the label with it.
	 */
	public StackedView_FavoritesTable(DockableFrame frame) {
		MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);

		this.setLayout(new BorderLayout());
		this.add(new JLabel("Loading Data for Favorites...", StackedFrameProperties.WAIT_ICON,
				SwingConstants.CENTER), BorderLayout.CENTER);

		init();
	}

	/**
	 * Builds the table and its model chain, the delete popup, the filter header and the top bar.
	 * The first mediator record must already exist, because its genome build is read here.
	 */
	private void init() {
		stackedTriageView = StackedTriageView.getInstance();
		table = new SortableTable();
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setRowHeight(22);

		tableModel = new StackedView_FavoritesTableModel();
		// Model chain: tableModel, then the quick filter's display model, then
		// FilterableTableModel, then SortableTableModel. View row numbers can therefore differ
		// from model rows, which is why onTableRowClick maps them back.
		filterField = new QuickTableFilterField(tableModel);

		// we need to make a filterable model. filterable table will filter the
		// table for an input given on the header.
		FilterableTableModel filterableTableModel = new FilterableTableModel(
				filterField.getDisplayTableModel()) {

			private static final long serialVersionUID = 3427323107294856124L;

			public boolean isAllowCustomFilter(int columnIndex) {
				return false;
			}

			@Override
			public boolean isColumnAutoFilterable(int columnIndex) {
				// Column 0 (row number) and column 1 (check box) get no auto-filter dropdown;
				// every other column does.
				if (columnIndex == 1 || columnIndex == 0) {
					return false;
				}
				return true;
			}
		};

		// then we need to make it sortable table model
		SortableTableModel tableSortModel = new SortableTableModel(
				filterableTableModel) {
			private static final long serialVersionUID = -6445268214077746279L;

			public boolean isColumnSortable(int column) {
				// Sorting is also blocked on columns 0 and 1, so the row numbers and check boxes
				// are never reordered by a header click.
				if (column == 1 || column == 0) {
					return false;
				}
				return true;
			}

		};

		table.setModel(tableSortModel);

		// Lets the user type into the item combo to jump to a matching name.
		SearchableUtils.installSearchable(comboItemList);
		comboItemList.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				// Enter calls importAction directly, but importAction still does nothing until
				// isComoBoxListActionAllowed is true again.
				if (keyEvent.getKeyChar() == '\n') {
					String selectedItem = (String) comboItemList
							.getSelectedItem();
					importAction(showImportBtn.getText(), selectedItem,
							comboItemList.getSelectedIndex());
				}
			}
		});

		// Delete menu item code starts.
		JMenuItem menuItem = new JMenuItem(
				CGHMessages.getMessage(CYTOMessageKeys.DELETE));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Delete from the popup needs the check-in/check-out privilege and no
				// multiple-record warning. A checked-out record deletes at once, a signed-out
				// record is refused, and any other record is checked out after a YES answer and
				// then deleted.
				if (UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Checkin/Checkout Records")) {
					String multipleRecordWarningMessage = CGHUtil
							.getMultipleRecordWarningMessage(stackedMediator
									.getSelectedRecord());
					if (multipleRecordWarningMessage != null) {
						CGHJOptionPane
								.showMessageDialog(
										CGHUIManager.getParentComponent(),
										multipleRecordWarningMessage,
										CGHMessages
												.getMessage(CYTOMessageKeys.ERROR),
										JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (stackedMediator.getSelectedRecord().isCheckOut()) {
						deleteBtnClicked(true);
					} else if (stackedMediator.getSelectedRecord()
							.isSignOut()) {

						CGHJOptionPane
								.showMessageDialog(
										stackedTriageView.getFrameInstance(),
										CGHMessages
												.getMessage(80582),
										CGHMessages
										.getMessage(2005),
										 JOptionPane.ERROR_MESSAGE);
					} else {
						int optionFunction = CGHJOptionPane
								.showConfirmDialog(
										CGHUIManager.getParentComponent(),
										CGHMessages
												.getMessage(CYTOMessageKeys.FAVOURITE_CHECKED_OUT_DELETE),
										CGHMessages
												.getMessage(2004),
										JOptionPane.YES_NO_OPTION,
										JOptionPane.WARNING_MESSAGE /* Icon */);

						// 0 is JOptionPane.YES_OPTION; a NO answer or closing the dialog leaves
						// the record and the rows unchanged.
						if (optionFunction == 0) {
							stackedTriageView
									.callCommand("CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
							deleteBtnClicked(true);
						}

					}
				} else {
					CGHJOptionPane.showMessageDialog(
							stackedTriageView.getFrameInstance(),
							CGHMessages.getPattern(
									CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Checkin/Checkout Records" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		popupMenu.add(menuItem);
		// The model has no selection list yet, so this starts the delete button disabled.
		updateButtonVisibilty();
		// Delete menu item code ends.
		AutoFilterTableHeader header = new AutoFilterTableHeader(table);
		header.setUseNativeHeaderRenderer(true);
		header.setAutoFilterEnabled(true);
		// Allows more than one value to be ticked in each column's header filter.
		header.setAllowMultipleValues(true);
		table.setTableHeader(header);

		table.setSurrendersFocusOnKeystroke(true);

		// Column order is fixed, because column positions 0 and 1 are hard-wired in the filter,
		// sort, width and editor code.
		table.getTableHeader().setReorderingAllowed(false);

		// Throws if the mediator holds no records, so a record must be loaded before this panel is
		// built.
		genomeBuild = (stackedTriageView.getStackedMediator().getRecords()
				.get(0)).getGenomeBuild();

		scroller = new JScrollPane(table);
		// Each scroll-bar adjustment switches JIDE cell content back to visible.
		scroller.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						table.setCellContentVisible(true);
					}
				});

		AgilentLafControl.get().setStyle(scroller,
				":bizlaf:PlainDark");

		// getComboBoxPanel runs first and builds a new scroller around the table, so the scroller
		// added on the next line is that one.
		this.add(getComboBoxPanel(), BorderLayout.NORTH);
		this.add(scroller, BorderLayout.CENTER);
		registerListeners();

	}

	/**
	 * Lays out one GridBag row: label, source-kind combo, item combo, import button, delete button
	 * and export button, and wires their actions.
	 */
	private JPanel getComboBoxPanel() {

		scroller = new JScrollPane(table);
		scroller.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						table.setCellContentVisible(true);
					}
				});

		JPanel topPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		JLabel importLabel = new JLabel(
				CGHMessages.getMessage(CYTOMessageKeys.IMPORT_BUTTON_LBL));

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);
		topPanel.add(importLabel, gbc);

		// Five source kinds: workspace gene lists, workspace tracks, another sample record, an
		// external gene file and an external track file.
		JComboBox<String> dropDownBox = new JComboBox<String>();
		dropDownBox.addItem(CGHMessages.getMessage(CYTOMessageKeys.GENE_LIST_LBL));
		dropDownBox.addItem(CGHMessages.getMessage(CYTOMessageKeys.TRACKS_LBL));
		dropDownBox.addItem(CGHMessages
				.getMessage(CYTOMessageKeys.EXTERNAL_SAMPLE_RECORD));
		dropDownBox.addItem(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_GENE_LIST_LBL));
		dropDownBox.addItem(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_TRACKS_LBL));
		dropDownBox.setPreferredSize(new Dimension(200, 30));
		dropDownBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				String name = (String) ((JComboBox<String>) ev.getSource()).getSelectedItem();
				updateComboItemList(name);
			}
		});

		// The kind combo's items were added before its listener existed, so no event filled the
		// item combo; this call fills it for the default first kind.
		updateComboItemList(dropDownBox.getSelectedItem().toString());

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);
		topPanel.add(dropDownBox, gbc);

		// Replaces the 200x30 size set above, before the panel is laid out.
		dropDownBox.setPreferredSize(new Dimension(250, 35));

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);
		topPanel.add(comboItemList, gbc);

		comboItemList.setPreferredSize(new Dimension(450, 35));

		// Matches the gene-list kind that is selected by default; updateComboItemList also sets
		// this text.
		showImportBtn.setText(CGHMessages
				.getMessage(CYTOMessageKeys.SHOW_GENES_LBL));

		gbc.gridx = 3;
		gbc.gridy = 0;
		topPanel.add(showImportBtn, gbc);

		gbc.gridx = 4;
		gbc.gridy = 0;
		topPanel.add(delBtn, gbc);

		gbc.gridx = 5;
		gbc.gridy = 0;
		topPanel.add(exportBtn, gbc);

		// for key associations
		delBtn.setMnemonic(KeyEvent.VK_D);
		exportBtn.setMnemonic(KeyEvent.VK_E);

		// action listeners
		delBtn.addActionListener(new ActionListener() {
			// Same checks as the popup Delete item, ending in deleteBtnClicked(false).
			public void actionPerformed(ActionEvent e) {

				if (UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Checkin/Checkout Records")) {
					String multipleRecordWarningMessage = CGHUtil
							.getMultipleRecordWarningMessage(stackedMediator
									.getSelectedRecord());
					if (multipleRecordWarningMessage != null) {
						CGHJOptionPane
								.showMessageDialog(
										CGHUIManager.getParentComponent(),
										multipleRecordWarningMessage,
										CGHMessages
												.getMessage(CYTOMessageKeys.ERROR),
										JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (stackedMediator.getSelectedRecord().isCheckOut()) {
						deleteBtnClicked(false);
					} else if (stackedMediator.getSelectedRecord()
							.isSignOut()) {

						CGHJOptionPane
								.showMessageDialog(
										CGHUIManager.getParentComponent(),
										CGHMessages
												.getMessage(80582),
										CGHMessages
										.getMessage(2005),
										 JOptionPane.ERROR_MESSAGE);
					} else {
						int optionFunction = CGHJOptionPane
								.showConfirmDialog(
										CGHUIManager.getParentComponent(),
										CGHMessages
												.getMessage(CYTOMessageKeys.FAVOURITE_CHECKED_OUT_DELETE),
										CGHMessages
												.getMessage(2004),
										JOptionPane.YES_NO_OPTION,
										JOptionPane.WARNING_MESSAGE /* Icon */);

						if (optionFunction == 0) {
							stackedTriageView
									.callCommand("CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
							deleteBtnClicked(false);
						}

					}
				} else {
					CGHJOptionPane.showMessageDialog(
							stackedTriageView.getFrameInstance(),
							CGHMessages.getPattern(
									CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Checkin/Checkout Records" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		exportBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Counts view rows, so a filter that hides every row also leads to the "No data to
				// export" message.
				boolean isTableDataAvailable = (table != null && table
						.getRowCount() > 0);

				if (isTableDataAvailable) {
					exportBtnClicked();
				} else {
					CGHJOptionPane.showMessageDialog(
							stackedTriageView.getFrameInstance(),
							"No data to export.");
				}
			}
		});

		showImportBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Importing needs the same check-in/check-out privilege as deleting.
				if (UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Checkin/Checkout Records")) {
					displayImportToFavourite();
				} else {

					CGHJOptionPane.showMessageDialog(
							stackedTriageView.getFrameInstance(),
							CGHMessages.getPattern(
									CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Checkin/Checkout Records" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		return topPanel;

	}

	private void registerListeners() {
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {

				// A right click first selects the row under the pointer if it is not already
				// selected, then opens the Delete popup there.
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
					SortableTable sortableTable = (SortableTable) e.getSource();
					int rowNumber = sortableTable.rowAtPoint(e.getPoint());
					if (!sortableTable.isRowSelected(rowNumber)) {
						sortableTable.setRowSelectionInterval(rowNumber,
								rowNumber);
					}
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}

				// Every mouse release, right clicks included, also moves the views to the selected
				// row; failures are only printed.
				try {
					SortableTable sortableTableInfo = (SortableTable) e
							.getSource();
					onTableRowClick(sortableTableInfo);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			};
		});

		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				// Only Ctrl and Shift change the flag, on press and on release.
				if (e.getKeyCode() == KeyEvent.VK_CONTROL
						|| e.getKeyCode() == KeyEvent.VK_SHIFT) {
					isControlOrShiftKeyPressed = true;
				}

			};

			@Override
			public void keyReleased(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_CONTROL
						|| e.getKeyCode() == KeyEvent.VK_SHIFT) {
					isControlOrShiftKeyPressed = false;
				}
			}

		});

		InputMap input = table
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// These keystrokes fire on key release, so the default Up/Down handling has already moved
		// the selection when SelectionAction navigates to the new row.
		KeyStroke upKey = KeyStroke
				.getKeyStroke(KeyEvent.VK_UP, 0, true);
		KeyStroke downKey = KeyStroke.getKeyStroke(
				KeyEvent.VK_DOWN, 0, true);
		input.put(upKey, "SelectionAction");
		input.put(downKey, "SelectionAction");
		table.getActionMap().put("SelectionAction", new AbstractAction() {

			private static final long serialVersionUID = 9034385790486213284L;

			@Override
			public void actionPerformed(ActionEvent e) {
				onTableRowClick(table);
			}
		});

		comboItemList.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Deferred with invokeLater so the import runs after the combo has finished
				// updating its selected item.
				if (e.getID() == ActionEvent.ACTION_PERFORMED) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							displayImportToFavourite();
						}
					});
				}
			}
		});
	}

	/**
	 * Disables import-on-select, clears the items and refills them for the chosen kind. Kinds are
	 * matched case-insensitively against the localized labels, and the import button text is set
	 * to the command importAction will branch on.
	 */
	private void updateComboItemList(String nameofListTobeImported) {
		isComoBoxListActionAllowed = false;
		comboItemList.removeAllItems();
		showImportBtn.setMnemonic(KeyEvent.VK_I);

		if (nameofListTobeImported
				.equalsIgnoreCase(CGHMessages
						.getMessage(CYTOMessageKeys.GENE_LIST_LBL))) {
			comboItemList.setVisible(true);
			GeneLists listOfGeneList = WorkSpace.getInstance()
					.getListOfGeneList();

			if (listOfGeneList != null && listOfGeneList.size() > 0) {
				ArrayList<GeneList> geneListList = listOfGeneList
						.getGeneListList();
				// Sorts the list returned by the workspace alphabetically before its non-null
				// names are added.
				Collections.sort(geneListList,
						new GeneListComparatorForAlphabeticalOrder());
				for (int i = 0; i < geneListList.size(); i++) {
					GeneList geneList = geneListList.get(i);
					if (geneList != null) {
						String name = geneList.getName();
						if (name != null) {
							comboItemList.addItem(name);
						}
					}
				}

			}
			showImportBtn.setText(CGHMessages
					.getMessage(CYTOMessageKeys.SHOW_GENES_LBL));
		} else if (nameofListTobeImported
				.equalsIgnoreCase(CGHMessages
						.getMessage(CYTOMessageKeys.TRACKS_LBL))) {
			comboItemList.removeAllItems();
			comboItemList.setVisible(true);
			Tracks tracks = WorkSpace.getInstance().getTracks();

			// No track names are offered when the workspace has no tracks or genomeBuild is
			// unknown.
			if (tracks != null && genomeBuild != null) {
				List<String> allTrackNamesList = tracks
						.getAllTrackNamesList(genomeBuild);
				if (allTrackNamesList != null && allTrackNamesList.size() > 0) {
					for (String allTrackName : allTrackNamesList) {
						comboItemList.addItem(allTrackName);
					}
				}
			}
			showImportBtn.setText(CGHMessages
					.getMessage(CYTOMessageKeys.SHOW_ANNOTATIONS_LBL));
		} else if (nameofListTobeImported
				.equalsIgnoreCase(CGHMessages
						.getMessage(CYTOMessageKeys.EXTERNAL_SAMPLE_RECORD))) {
			comboItemList.setVisible(true);
			// Uses the build of the mediator's selected record, so stackedMediator must already be
			// set when this kind is chosen.
			String buildName = stackedMediator.getSelectedRecord()
					.getGenomeBuild();
			ArrayList<String> propertyNames = new ArrayList<String>();
			// Asks only for each record's display name; the map keys are later used as record ids
			// by fetchDataFromRecord.
			propertyNames.add("Global Display Name");

			Map<String, String> recordDataFromGenomeBuild = AbstractPersistenceType
					.getInstance().getRecordDataFromGenomeBuild(buildName,
							propertyNames);

			if (recordDataFromGenomeBuild != null
					&& !recordDataFromGenomeBuild.isEmpty()) {
				setRecordDataMap(recordDataFromGenomeBuild);

				for (String value : recordDataFromGenomeBuild.values()) {
					comboItemList.addItem(value);
				}
			}

			showImportBtn.setText(CGHMessages
					.getMessage(CYTOMessageKeys.SHOW_SAMPLES_LBL));
		} else {
			// External kinds read from a file, so the item combo is hidden. The button text
			// decides whether importAction asks for a .txt or a .bed file.
			comboItemList.setVisible(false);
			showImportBtn.setText(CGHMessages
					.getMessage(CYTOMessageKeys.IMPORT_GENES_LBL));
			if (nameofListTobeImported
					.equalsIgnoreCase(CGHMessages
							.getMessage(CYTOMessageKeys.EXTERNAL_TRACKS_LBL))) {
				showImportBtn.setText(CGHMessages
						.getMessage(CYTOMessageKeys.IMPORT_ANNOTATIONS_LBL));
			}
		}

		// Re-enabled only after the action events queued by the refill have been handled, so those
		// events cannot start an import.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				isComoBoxListActionAllowed = true;
			}
		});
	}

	/**
	 * Reads chromosome, start, stop and name from the selected view row and pushes the region to
	 * the mediator, then sets the selected gene and the workspace flag for gene favorites and
	 * refreshes all views.
	 */
	private void onTableRowClick(SortableTable sortableTableInfo) {
		if (isControlOrShiftKeyPressed) {
			return;
		}
		int index = sortableTableInfo.getSelectedRow();
		// -1 means nothing is selected, so nothing is pushed.
		if (index < 0) {
			return;
		}
		// Columns are found by header text, so these labels must match getColumnName;
		// getColumnIndex throws when a label is missing, such as while the model has zero columns.
		int chrColIndex = sortableTableInfo.getColumnModel().getColumnIndex(
				CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME));
		int startColIndex = sortableTableInfo.getColumnModel().getColumnIndex(
				CGHMessages.getMessage(CYTOMessageKeys.START));
		int stopColIndex = sortableTableInfo.getColumnModel().getColumnIndex(
				CGHMessages.getMessage(CYTOMessageKeys.STOP));
		int geneNameColIndex = sortableTableInfo.getColumnModel()
				.getColumnIndex(
						CGHMessages.getMessage(CYTOMessageKeys.NAME));

		String chr = (String) (sortableTableInfo.getValueAt(index, chrColIndex));
		// These casts work because getValueAt returns Integer for columns 4 and 5.
		int start = (Integer) (sortableTableInfo
				.getValueAt(index, startColIndex));
		int stop = (Integer) (sortableTableInfo.getValueAt(index, stopColIndex));
		String geneName = (String) (sortableTableInfo.getValueAt(index,
				geneNameColIndex));

		// Maps the view row index to the model index, so sorting or filtering reads the flag of
		// the favorite shown in the clicked row.
		boolean isGeneData = tableModel.isGeneData(TableModelWrapperUtils
				.getActualRowAt(sortableTableInfo.getModel(), index, tableModel));

		stackedMediator.setChrStartStop(chr, start, stop);

		if (isGeneData) {
			// Only gene favorites set a selected gene; the workspace flag below is set for every
			// row, to true or false.
			stackedMediator.setSelectedGene(geneName);
		}
		WorkSpace.getInstance().set(
				CytoWorkspaceKeys.IS_GENE_SELECTED_IN_MULTI_TRIAGE, isGeneData);

		mutelistener = true;
		stackedMediator.updateViews();
		mutelistener = false;
		// Re-selects the clicked row after the views update and applies the fixed selection
		// colours.
		sortableTableInfo.addRowSelectionInterval(index, index);
		sortableTableInfo.setSelectionBackground(new Color(181, 188, 199));

		sortableTableInfo.setSelectionForeground(Color.black);
	}

	/**
	 * Reads the current button text and item combo selection; any failure in the import is only
	 * printed.
	 */
	private void displayImportToFavourite() {
		try {
			importAction(showImportBtn.getText(),
					(String) comboItemList.getSelectedItem(),
					comboItemList.getSelectedIndex());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks renderers by header text. Probe count and mean log ratio use the numeric renderer and
	 * the rest use the one that greys empty cells. Columns 0 and 1 are then fixed at 35 pixels,
	 * and column 1 shows check boxes.
	 */
	private void setColumnRenderer() {
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {

			TableColumn tableColumn = columnModel.getColumn(i);
			String colName = String.valueOf(tableColumn.getHeaderValue());

			if (colName
					.equalsIgnoreCase(CGHMessages
							.getMessage(CYTOMessageKeys.NO_OF_PROBES)) || colName
					.equalsIgnoreCase(CGHMessages
							.getMessage(CYTOMessageKeys.TRIAGE_MEAN_LOG_RATIO))) {
				tableColumn
						.setCellRenderer(new FavoritesTableMeanLogRatioCellRenderer());
			} else {
				tableColumn.setCellRenderer(new FavoritesTableCellRenderer());
			}
		}
		
		TableColumn checkBoxColumn = null;
		// The model reports either 0 or 10 columns, so when this guard passes, column 1 exists
		// too.
		if(columnModel.getColumnCount() > 0){
			checkBoxColumn = columnModel.getColumn(0);
		
			if (checkBoxColumn != null) {
				checkBoxColumn.setMaxWidth(35);
				checkBoxColumn.setMaxWidth(35);
				checkBoxColumn.setMinWidth(35);
				checkBoxColumn.setPreferredWidth(35);
			}
			
			checkBoxColumn = columnModel.getColumn(1);
			
			if (checkBoxColumn != null) {
				checkBoxColumn.setMaxWidth(35);
				checkBoxColumn.setMaxWidth(35);
				checkBoxColumn.setMinWidth(35);
				checkBoxColumn.setPreferredWidth(35);
				checkBoxColumn
						.setCellRenderer(new BooleanRenderer());
			}
		}

	}

	/**
	 * Writes the visible rows in view order, with current sort and filter, as tab-separated text
	 * from column 2 onward, so row numbers and check boxes are left out.
	 */
	private void exportBtnClicked() {
		JFileChooser jFileChooser = new JFileChooser(lastLocation);
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jFileChooser.setMultiSelectionEnabled(false);
		jFileChooser
				.setDialogTitle("Select name and location of the file for the data to be exported");
		int returnVal = jFileChooser.showSaveDialog(stackedTriageView
				.getFrameInstance());

		String filePath = null;

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			filePath = jFileChooser.getSelectedFile().getAbsolutePath();
			// A chosen name "fav" becomes "fav.txt"; a name that already ends in ".txt" is kept as
			// given.
			if (filePath != null && !filePath.endsWith(".txt")) {
				filePath += ".txt";
				this.lastLocation = jFileChooser.getSelectedFile().getParent();
			}
		}

		if (filePath != null) {
			BufferedWriter outputStream = null;

			try {
				int i;

				outputStream = new BufferedWriter(new FileWriter(filePath));
				int columnCount = table.getColumnCount();
				StringBuilder headerNames = new StringBuilder();

				for (i = 2; i < columnCount; i++) {
					// Only the last column's header is tagged with the record title, giving
					// "header#title"; a map miss appends "null" and an exception appends "NA".
					if (i == columnCount - 1) {
						String recordTitle = "";
						try {
							recordTitle = stackedTriageView
									.getRecordTitleMap().get(
											stackedMediator.getSelectedRecord()
													.getRecordId());
						} catch (Exception e) {
							recordTitle = "NA";
						}
						headerNames.append(table.getColumnName(i) + "#"
								+ recordTitle + "\t");
					} else {
						headerNames.append(table.getColumnName(i) + "\t");
					}
				}
				outputStream.write(headerNames.toString() + "\n");

				int rowCount = table.getRowCount();

				for (i = 0; i < rowCount; i++) {
					StringBuilder data = new StringBuilder();
					for (int col = 2; col < columnCount; col++) {
						Object cellValue = table.getValueAt(i, col);
						// Null cells, such as a size not yet computed, are written as "NA".
						if (cellValue != null) {
							data.append(cellValue.toString() + "\t");
						} else {
							data.append("NA\t");
						}
					}

					outputStream.write(data.toString() + "\n");
				}

				CGHJOptionPane
						.showMessageDialog(
								stackedTriageView.getFrameInstance(),
								"Favorite table data exported to file \n "
										+ filePath);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Checked rows are model indexes stored as strings; each is turned into its favorite id, the
	 * matching favorites are removed and saved, and the table is rebuilt from persistence.
	 */
	private void deleteBtnClicked(boolean isCickedFromTablePopup) {
		ArrayList<String> selectedRows = this.tableModel.getSelectedRows();
		// With nothing checked, only a warning is shown and nothing is removed.
		if (selectedRows == null || selectedRows.size() == 0) {
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance()
					.getFrameInstance(),
					CGHMessages.getMessage(CYTOMessageKeys.REVIEW_SELECT_RECORD),
					CGHMessages.getMessage(CYTOMessageKeys.DELETE),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		List<String> idList = new ArrayList<String>();
		for (String row : selectedRows) {
			// For example, the check box in model row 3 is stored as "3" and resolves to the id of
			// favoritesItemList.get(3).
			idList.add(tableModel.getFavoriteId(Integer.parseInt(row)));
		}
		tableModel.removeRow(idList);

		// Cleared before the refresh, because stored row numbers would point at different
		// favorites once rows are removed.
		tableModel.getSelectedRows().clear();
		refreshTable();
		CGHJOptionPane.showMessageDialog(
				stackedTriageView.getFrameInstance(),
				CGHMessages.getMessage(CYTOMessageKeys.ROWS_DELETED_SUCCESSFULLY),
				CGHMessages.getMessage(6131),
				JOptionPane.INFORMATION_MESSAGE);

	}

	/**
	 * Only assignment of stackedMediator in this class; delete, import, row navigation and the
	 * background calculation all depend on it.
	 */
	public void reOrgStructure(StackedMediator stackedmediator, boolean flag) {
		this.stackedMediator = stackedmediator;
	}

	/**
	 * Reloads the favorites of the mediator's selected record and hands them to the model, which
	 * starts the background calculation. Structure and data change events follow; because JTable
	 * rebuilds its columns on a structure change, the renderers and the check-box header are
	 * reapplied after them.
	 */
	public void refreshTable() {
		if (table == null || tableModel == null) {
			return;
		}
		String recordId = stackedTriageView.getStackedMediator()
				.getSelectedRecord().getRecordId();
		ArrayList<MSTFavouriteList> favList = (ArrayList<MSTFavouriteList>) AbstractPersistenceType
				.getInstance().getFavouriteListforMST(recordId);
		tableModel.setFavList(favList, this);
		stackedTriageView.getStackedMediator().applyChromosomeComparatorToTable(
				table.getModel());
		((AbstractTableModel) tableModel).fireTableStructureChanged();
		((AbstractTableModel) tableModel).fireTableDataChanged();
		CGHUtil.setCytoHeaderRendererForTable(table, false);
		setColumnRenderer();

		setCheckBoxHeaderRenderer(new StackedView_FavoritesCheckBoxHeader(this,
				table));
		// An empty list gives zero columns, so the check-box header is only installed when columns
		// exist.
		if(table.getColumnModel().getColumnCount() > 0){
			setCheckBoxColumn(table.getColumnModel().getColumn(1));
			getCheckBoxColumn().setHeaderRenderer(getCheckBoxHeaderRenderer());
			updateHeaderCheckBox(false);
		}
		updateButtonVisibilty();
	}

	/**
	 * To update the header and disable/enable delete button
	 * 
	 * @param headerClick
	 */
	private void updateHeaderCheckBox(boolean headerClick) {
		updateButtonVisibilty();
		setHeaderClick(headerClick);
	}

	/**
	 * Enables delete only while at least one row's check box is set.
	 */
	public void updateButtonVisibilty() {
		if (tableModel == null || tableModel.getSelectedRows() == null
				|| tableModel.getSelectedRows().size() <= 0) {
			delBtn.setEnabled(false);
		} else {
			delBtn.setEnabled(true);
		}
	}

	public TableColumn getCheckBoxColumn() {
		return checkBoxColumn;
	}

	public void setCheckBoxColumn(TableColumn checkBoxColumn) {
		this.checkBoxColumn = checkBoxColumn;
	}

	public StackedView_FavoritesCheckBoxHeader getCheckBoxHeaderRenderer() {
		return checkBoxHeaderRenderer;
	}

	public void setCheckBoxHeaderRenderer(
			StackedView_FavoritesCheckBoxHeader checkBoxHeaderRenderer) {
		this.checkBoxHeaderRenderer = checkBoxHeaderRenderer;
	}

	public boolean isHeaderClick() {
		return isHeaderClick;
	}

	public void setHeaderClick(boolean isHeaderClick) {
		this.isHeaderClick = isHeaderClick;
	}

	public Map<String, String> getRecordDataMap() {
		return recordDataMap;
	}

	public void setRecordDataMap(Map<String, String> recordDataMap) {
		this.recordDataMap = recordDataMap;
	}

	/**
	 * Gives ten fixed columns whenever favorites exist and none otherwise. Check-box state is kept
	 * as stringified model row indexes in selectedRows.
	 */
	public class StackedView_FavoritesTableModel extends AbstractTableModel
			implements TableModel, ContextSensitiveTableModel {

		private static final long serialVersionUID = 7604995820243102552L;

		private ArrayList<MSTFavouriteList> favoritesItemList;

		// need to set here according to selected row in header checkBox
		private ArrayList<String> selectedRows;
		/**
		 * The calculation currently running; it is interrupted and replaced whenever a new list is
		 * set.
		 */
		private Thread favThread;
		/**
		 * Outer panel, called back from setValueAt to update the header check box and delete
		 * button.
		 */
		private StackedView_FavoritesTable table;

		public StackedView_FavoritesTableModel() {
		}

		/**
		 * Keeps whatever selectedRows already holds and only creates the list on first use, then
		 * recalculates metrics for the new list.
		 */
		public void setFavList(ArrayList<MSTFavouriteList> favList,
				StackedView_FavoritesTable table) {
			favoritesItemList = favList;
			this.table = table;
			if (selectedRows == null) {
				selectedRows = new ArrayList<String>();
			}
			calculateGeneTrackInfo();
		}

		/**
		 * Types used by the JIDE sorter, filter and editors; getCellClassAt returns the same per
		 * column.
		 */
		public Class<?> getColumnClass(int column) {
			switch (column) {

			case 4:
			case 5:
			case 8:
				return Integer.class;

			case 9:
				return Double.class;

			case 6:
				return Float.class;

			case 0:
			case 1:
				return Boolean.class;

			default:
				return String.class;
			}

		}

		public String getColumnName(int arg0) {
			switch (arg0) {

			case 0:
				return CGHMessages.getMessage(80473);

			case 1:
				return CGHMessages.getMessage(CYTOMessageKeys.SELECT_ALL);

			case 2:
				return CGHMessages.getMessage(CYTOMessageKeys.NAME);

			case 3:
				return CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME);

			case 4:
				return CGHMessages.getMessage(CYTOMessageKeys.START);

			case 5:
				return CGHMessages.getMessage(CYTOMessageKeys.STOP);

			case 6:
				// Size header joins the size label and the kb suffix, because getValueAt divides
				// the stored size by 1000.
				return CGHMessages.getMessage(CYTOMessageKeys.SIZE)
						+ CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_BY_SIZE_IN_KB_LABEL);

			case 7:
				return CGHMessages.getMessage(CYTOMessageKeys.CYTOBAND_COLUMN_HEADER);

			case 8:
				return CGHMessages
						.getMessage(CYTOMessageKeys.NO_OF_PROBES);

			case 9:
				return CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MEAN_LOG_RATIO);

			}
			return null;
		}

		public int getColumnCount() {

			// Zero columns when empty, so callers such as setColumnRenderer and refreshTable must
			// guard column lookups.
			if (favoritesItemList != null && favoritesItemList.size() > 0) {
				return 10;
			}
			return 0;

		}

		public int getRowCount() {

			if (favoritesItemList != null && favoritesItemList.size() > 0) {
				return favoritesItemList.size();
			}
			return 0;
		}

		/**
		 * Returns "" for every cell when there is no list. Example for column 6: a stored size of
		 * 2500 is shown as 2.5; for column 0, row 0 shows 1.
		 */
		public Object getValueAt(int row, int col) {
			if (favoritesItemList == null || favoritesItemList.size() <= 0) {
				return "";
			}
			switch (col) {

			case 2:
				return favoritesItemList.get(row).getName();

			case 3:
				return favoritesItemList.get(row).getChr();

			case 4:
				// Start and stop are stored as strings and parsed on each read; a non-numeric
				// value throws NumberFormatException.
				return Integer.parseInt(favoritesItemList.get(row).getStart()); 

			case 5:
				return Integer.parseInt(favoritesItemList.get(row).getStop());

			case 6:
				Float sizeObj = favoritesItemList.get(row).getSize();
				return (sizeObj == null ? null : sizeObj / 1000f);

			case 7:
				String cytoband = favoritesItemList.get(row).getCytoband();
				if (cytoband == null) {
					// Shown until the background thread sets the cytoband for this favorite.
					return "Calculating...";
				} else {
					return cytoband;
				}

			case 8:
				return favoritesItemList.get(row).getNoOfProbes();

			case 9:
				return favoritesItemList.get(row).getLogRatio();

			case 1:
				// Row 4 is checked when the string "4" is present in selectedRows.
				if (selectedRows.contains(row + "")) {
					return Boolean.TRUE;
				} else {
					return Boolean.FALSE;
				}
				
			case 0:
				return (row + 1);

			default:
				return "";
			}
		}

		public boolean isCellEditable(int row, int col) {
			// (n - n) + 1 always evaluates to 1, so only the check-box column can be edited.
			if (col == (getColumnCount() - getColumnCount()) + 1) {
				return true;
			}

			return false;
		}

		/**
		 * Adds the row without duplicates or removes it, then reports select-all when the checked
		 * count equals the row count, as when 3 of 3 rows are checked.
		 */
		public void setValueAt(Object o, int row, int col) {
			if (col == (getColumnCount() - getColumnCount()) + 1) {
				if (((Boolean) o).booleanValue()) {
					if (!selectedRows.contains(row + "")) {
						selectedRows.add(row + "");
					}
				} else {
					selectedRows.remove(row + "");
				}
				boolean selectAll = false;
				if (selectedRows.size() == getRowCount()) {
					selectAll = true;
				}
				table.updateHeaderCheckBox(selectAll);
				setSelectedRows(selectedRows);
			}

		}

		@Override
		public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
			return getColumnClass(columnIndex);
		}

		@Override
		public ConverterContext getConverterContextAt(int rowIndex,
				int columnIndex) {
			return null;
		}

		/**
		 * Gives the check-box column JIDE's boolean context, so its cells are edited as check
		 * boxes.
		 */
		@Override
		public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
			if (columnIndex == ((getColumnCount() - getColumnCount()) + 1)) {

				return BooleanCheckBoxCellRenderer.CONTEXT;
			}
			return null;
		}

		/**
		 * Keeps only favorites whose ids are not in idList and saves the remaining list; a failure
		 * is printed and the in-memory list may stay unchanged.
		 */
		private void removeRow(List<String> idList) {
			try{
			if (favoritesItemList != null) {
				favoritesItemList = (ArrayList<MSTFavouriteList>) favoritesItemList
						.stream()
						.filter(x -> !idList.contains(x.getId()))
						.collect(Collectors.toList());
				AbstractPersistenceType.getInstance().saveFavouriteListForMST(favoritesItemList);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Interrupts the previous calculation and starts a thread that fills in size, cytoband,
		 * probe count and mean log ratio for favorites not yet marked done. An interrupt is only
		 * noticed at the top of each loop pass.
		 */
		private void calculateGeneTrackInfo() {
			if (favThread != null) {
				favThread.interrupt();
			}

			favThread = new Thread(new Runnable() {
				public void run() {

					if (favoritesItemList == null || favoritesItemList.isEmpty()) {
						return;
					}
					
					WBinarySearchForChrStartStop worker = new WBinarySearchForChrStartStop();

					// The selected record is read before the null check below, so stackedMediator
					// must already be set.
					com.telvizo.cgh.dal.entity.Record selectedRecord = stackedMediator.getSelectedRecord();
					String arrayID = selectedRecord.getArrayID();
					MicroArray microArray = WorkSpace.getInstance()
							.getMicroArrays().getMicroArrayByID(arrayID);
					Design design = microArray.getDesign();
					boolean isReplicate = selectedRecord
							.getRecordNormalization().isReplicateOn();

					if (stackedMediator != null) {
						for (MSTFavouriteList favouriteList : favoritesItemList) {
							if (Thread.currentThread().isInterrupted()) {
								return;
							}

							if (!favouriteList.isCytobandCalcDone()) {
								String chr = favouriteList.getChr();
								if (chr == null) {
									// Favorites without a chromosome are skipped and stay in their
									// "Calculating..." state.
									continue;
								}

								GenomeBuild gb;
								try {
									gb = GenomeBuild.getGenomeBuild(
											stackedMediator.getBuildName(), chr);

									int startPoint = Integer
											.parseInt(favouriteList.getStart());
									int endPoint = Integer
											.parseInt(favouriteList.getStop());
									
									// Inclusive length: start 100 and stop 199 give 100.
									double size = endPoint - startPoint + 1;

									String cytoband = gb
											.getCytobandInfoStringForInterval(
													startPoint, endPoint);
									
									int[] startStopIndexes = null;
									try {
										// Finds the first and last probe indexes of the design
										// inside the region; if this throws, the whole thread ends
										// and any later favorites stay uncalculated.
										startStopIndexes = worker.getIndexes(
												design, chr, startPoint,
												endPoint, isReplicate);
									} catch (Exception e1) {
										e1.printStackTrace();
										return;
									}

									double start_index = 0;
									double stop_index = 0;
									// If no indexes come back, both stay 0 and the loop below
									// reads only index 0.
									if (startStopIndexes != null) {
										start_index = startStopIndexes[0];
										stop_index = startStopIndexes[1];
									}

									int noOfProbes = ProbeDataUtil
											.getNumberOfProbesFallingInRegion(
													chr, startPoint, endPoint,
													selectedRecord);

									float[] logratios = MSTProbeDataGetter
											.getLogratios(selectedRecord
													.getRecordId(), chr,
													microArray, selectedRecord
													.getRecordNormalization());

									float totalLogRatios = 0;
									boolean hasData = false;
									// Sums the non-NaN log ratios from start_index to stop_index
									// inclusive and records whether any value was found.
									for (int i = (int) start_index; i <= (int) stop_index; i++) {
										if (!Float.isNaN(logratios[i]))
										{
											totalLogRatios += logratios[i];
											hasData = true;
										}

									}
									float meanLogRatio;
									// Parsed as (sum 0 with no data) or (no probes), either giving
									// NaN. Otherwise the sum is divided by noOfProbes: values 0.2,
									// NaN and 0.4 with noOfProbes 3 give 0.6 / 3 = 0.2.
									if (totalLogRatios == 0 && !hasData || noOfProbes == 0) {
										meanLogRatio = Float.NaN;
									} else {
										meanLogRatio = totalLogRatios / noOfProbes;
									}

									favouriteList.setSize(Float.parseFloat(""
											+ size));
									favouriteList.setCytoband(cytoband);
									favouriteList.setNoOfProbes(noOfProbes);

									favouriteList.setLogRatio(meanLogRatio);
									// No table event is fired here; the new values appear when the
									// table next repaints.
									favouriteList.setCytobandCalcDone(true);

								} catch (CGHException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}
				}
			}, "Favorite thread");
			favThread.start();
		}

		/**
		 * Expects a model row index, which is why onTableRowClick maps the view row first.
		 */
		private boolean isGeneData(int rowIndex) {
			if (favoritesItemList != null && favoritesItemList.size() > 0) {
				return favoritesItemList.get(rowIndex).isGeneData();
			}
			return false;
		}

		private String getFavoriteId(int rowIndex) {
			if (favoritesItemList != null && favoritesItemList.size() > 0) {
				return favoritesItemList.get(rowIndex).getId();
			}
			return null;
		}

		public ArrayList<String> getSelectedRows() {
			return selectedRows;
		}

		public void setSelectedRows(ArrayList<String> selectedRows) {
			this.selectedRows = selectedRows;
		}

	}

	/**
	 * Cells that are null or "" are drawn as a blank grey panel; other values keep the default
	 * label.
	 */
	class FavoritesTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 6333717749677134295L;

		public Component getTableCellRendererComponent(JTable jTable,
				Object value, boolean isSelected, boolean hasFocus,
				int rowIndex, int colIndex) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(jTable,
					value, isSelected, hasFocus, rowIndex, colIndex);
			if (value == null || value.equals("")) {
				label.setText("");
				label.setBackground(Color.GRAY);
				label.setForeground(Color.BLACK);

				JPanel panel = new JPanel(new BorderLayout());
				panel.setBackground(Color.GRAY);
				panel.add(label);
				return panel;

			}
			return label;
		}
	}

	/**
	 * Integer -1 and Double -0.001 show "Calculating...", and other Integers and non-NaN Doubles
	 * are formatted by nf. Null, NaN and values of any other type get the grey panel.
	 */
	class FavoritesTableMeanLogRatioCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -6823464663456491172L;

		public Component getTableCellRendererComponent(JTable jTable,
				Object value, boolean isSelected, boolean hasFocus,
				int rowIndex, int colIndex) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(jTable,
					value, isSelected, hasFocus, rowIndex, colIndex);

			if (value == null) {
				label.setText("");
			} else if (value instanceof Integer) {
				if (((Integer) value).intValue() == -1) {
					label.setText("Calculating...");
					return label;
				}
				// nf uses English grouping, so 1234 is shown as "1,234".
				label.setText(nf.format(value));
				return label;
			} else if (value != null && value instanceof Double) {
				if (((Double) value).doubleValue() == -0.001) {
					label.setText("Calculating...");
					return label;
				} else if (!((Double) value).isNaN()) {
					label.setText(nf.format(value));
					return label;
				}
			}

			label.setBackground(Color.GRAY);
			label.setForeground(Color.BLACK);
			JPanel jPanel = new JPanel(new BorderLayout());
			jPanel.setBackground(Color.GRAY);
			jPanel.add(label);
			return jPanel;

		}

	}

	/**
	 * Called when the shared triage views change; the table reloads unless this panel's own row
	 * click started the update.
	 */
	@Override
	public void update(String sender, int cmd1, int cmd2) {
		if (!mutelistener) {
			refreshTable();
		}
	}

	@Override
	public String getViewName() {
		return FRAME_KEY;
	}

	/**
	 * Branches on the import button text: workspace gene lists, tracks or another record's
	 * favorites, or an external .txt or .bed file. A non-empty result opens the add-favorites
	 * dialog, while an empty result shows a message and stops.
	 */
	private void importAction(String nameofListTobeImported,
			String itemSelected, int index) {

		// Only an empty-string selection stops here; a null selection goes on.
		if (itemSelected != null && itemSelected.isEmpty()) {
			return;
		}

		// Ignored while the item combo is being refilled.
		if (isComoBoxListActionAllowed) {

			ArrayList<MSTFavouriteList> favouriteList = null;
			
			if (nameofListTobeImported.equalsIgnoreCase(CGHMessages
					.getMessage(CYTOMessageKeys.SHOW_GENES_LBL))) {
				favouriteList = populateGenes(itemSelected);
				if(favouriteList == null || favouriteList.isEmpty()){
					CGHJOptionPane
					.showMessageDialog(
							stackedTriageView.getFrameInstance(),
							CGHMessages.getMessage(CYTOMessageKeys.NO_DATA_PRESENT),
							CGHMessages.getMessage(CYTOMessageKeys.INFO),
							JOptionPane.INFORMATION_MESSAGE);
				}
				
			} else if (nameofListTobeImported.equalsIgnoreCase(CGHMessages
					.getMessage(CYTOMessageKeys.SHOW_ANNOTATIONS_LBL))) {
				favouriteList = populateTrack(itemSelected);
				if(favouriteList == null || favouriteList.isEmpty()){
					CGHJOptionPane
					.showMessageDialog(
							stackedTriageView.getFrameInstance(),
							CGHMessages.getMessage(CYTOMessageKeys.NO_DATA_PRESENT),
							CGHMessages.getMessage(CYTOMessageKeys.INFO),
							JOptionPane.INFORMATION_MESSAGE);
				}
			} else if (nameofListTobeImported.equalsIgnoreCase(CGHMessages
					.getMessage(CYTOMessageKeys.SHOW_SAMPLES_LBL))) {
				favouriteList = fetchDataFromRecord(itemSelected);
				if(favouriteList == null || favouriteList.isEmpty()){
					CGHJOptionPane
					.showMessageDialog(
							stackedTriageView.getFrameInstance(),
							CGHMessages.getMessage(CYTOMessageKeys.NO_DATA_PRESENT),
							CGHMessages.getMessage(CYTOMessageKeys.INFO),
							JOptionPane.INFORMATION_MESSAGE);
				}
			} else {

				String extension = ".txt";
				if (nameofListTobeImported.equalsIgnoreCase(CGHMessages
						.getMessage(CYTOMessageKeys.IMPORT_ANNOTATIONS_LBL))) {
					// The external track label asks for a .bed file; every other external label
					// asks for .txt.
					extension = ".bed";
				}

				File file = popupFileChooser(extension);
				if (file != null) {
					String trimmedFileName = file.getAbsolutePath()
							.toLowerCase();
					// The path is lowercased, so "GENES.TXT" also passes this extension check.
					if (trimmedFileName.endsWith(extension)) {

						if (trimmedFileName.endsWith(".txt")) {
							if (validate(file, true)) {
								favouriteList = readDataFromGeneFile(file);
							}
						} else if (trimmedFileName.endsWith(".bed")) {
							if (validate(file, false)) {
								favouriteList = readDataFromTrackFile(file);
							}
						}
					} else {
						CGHJOptionPane
								.showMessageDialog(stackedTriageView
										.getFrameInstance(),
										CGHMessages
												.getMessage(CYTOMessageKeys.INCORRECT_FILE_SELECTED),
										CGHMessages
												.getMessage(CYTOMessageKeys.ERROR),
										JOptionPane.ERROR_MESSAGE);
					}

					// Shown for any external import that produced nothing, including after a wrong
					// extension or a failed validation.
					if (favouriteList == null || favouriteList.isEmpty()) {
						CGHJOptionPane
								.showMessageDialog(
										stackedTriageView.getFrameInstance(),
										CGHMessages
												.getMessage(CYTOMessageKeys.GENES_NOT_FOUND),
										CGHMessages
												.getMessage(CYTOMessageKeys.WARNING),
										JOptionPane.WARNING_MESSAGE);
					}
				}
			}

			if (favouriteList == null || favouriteList.isEmpty()) {
				return;
			}

			// Receives the parsed favorites and this panel.
			StackedView_AddFavoritesDialog addFavDlg = new StackedView_AddFavoritesDialog(
					favouriteList, this);
			try {
				addFavDlg.display();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Finds the workspace gene list with this exact name, resolves its genes to coordinates, and
	 * reports the genes that could not be resolved.
	 */
	private ArrayList<MSTFavouriteList> populateGenes(String geneListName) {
		ArrayList<String> genelistNames = new ArrayList<String>();
		GeneLists listOfGeneList = WorkSpace.getInstance().getListOfGeneList();

		if (listOfGeneList != null && listOfGeneList.size() > 0) {
			List<GeneList> geneListList = listOfGeneList.getGeneListList();
			if (geneListList.size() > 0) {
				GeneList geneList = geneListList.stream()
						.filter(GeneList -> GeneList.getName().equals(geneListName))
						.findAny().get();
				try {
					if (geneList != null && geneList.getGeneList() != null) {
						genelistNames
								.addAll(geneList
										.getGeneList());
					}
				} catch (CGHException e) {

					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}

		ArrayList<MSTFavouriteList> favList = getGeneList(genelistNames);
		displayInvalidGenesList(genelistNames, favList);
		return favList;

	}

	/**
	 * Removes duplicate names while keeping their first order, then looks up each name; names that
	 * cannot be found are skipped. For example, the list "A", "B", "A" is looked up as "A" then
	 * "B".
	 */
	private ArrayList<MSTFavouriteList> getGeneList(ArrayList<String> geneList) {
		if (geneList == null) {
			return new ArrayList<MSTFavouriteList>();
		}

		LinkedHashSet<String> geneListWithoutDuplicates = new LinkedHashSet<String>(
				geneList);

		ArrayList<MSTFavouriteList> favouriteList = new ArrayList<MSTFavouriteList>();
		if (!geneListWithoutDuplicates.isEmpty()) {

			HashMap<String, Object> fileRowValue = null;
			for (String geneEntry : geneListWithoutDuplicates) {
				MSTFavouriteList favGeneListObj = null;
				fileRowValue = goToOncoGenes(
						geneEntry, false, stackedMediator);
				if (fileRowValue == null || fileRowValue.isEmpty()) {
					continue;
				}
				favGeneListObj = new MSTFavouriteList();
				favGeneListObj.setName(geneEntry);
				favGeneListObj.setChr((String) (fileRowValue.get("ChrName")));
				// Start and stop arrive as Integer values from goToOncoGenes and are stored as
				// strings.
				favGeneListObj
						.setStart("" + fileRowValue.get("Start"));
				favGeneListObj.setStop("" + fileRowValue.get("Stop"));
				favGeneListObj.setGeneData(true);
				favouriteList.add(favGeneListObj);
			}
		}

		return favouriteList;
	}

	/*
	 * This method is used to show a list of invalid genes in the file to display
	 * in the JOptionPane. Parameters are the array list of genes we got
	 * initially and the gene list which is modelled by calling getGeneList.
	 */
	public void displayInvalidGenesList(
			ArrayList<String> geneListFromFile, ArrayList<MSTFavouriteList> favouriteList) {

		// Removes from the caller's list every name matched case-insensitively by a resolved
		// favorite, so the list passed in is changed; the names left over are shown in a
		// scrollable warning.
		if (favouriteList != null && geneListFromFile != null) {
			Iterator<String> iterator = geneListFromFile.iterator();
			while (iterator.hasNext()) {
				String geneName = iterator.next();
				for (MSTFavouriteList entryItem : favouriteList) {
					if (geneName.equalsIgnoreCase(entryItem.getName())) {
						iterator.remove();
						break;
					}
				}
			}

			if (!geneListFromFile.isEmpty()) {

				JLabel msgLbl = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.INVALID_GENES_NOT_ADDED_TO_FAVORITE));
				JScrollPane scrollPane = getTextAreaInScrollPane(geneListFromFile);
				JPanel container = new JPanel(new BorderLayout(2, 2));
				container.add(msgLbl, BorderLayout.NORTH);
				container.add(scrollPane, BorderLayout.CENTER);
				container.setPreferredSize(new Dimension(450, 170));
				CGHJOptionPane.showMessageDialog(stackedTriageView
						.getFrameInstance(), container, CGHMessages
						.getErrorMessage(2004),
						JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Searches the reference gene symbols of each chromosome in the workspace build, ignoring
	 * case, and stops at the first match. The result holds ChrName, Start and Stop, or is empty
	 * when the gene is null, the build is null or nothing matches. With showNewCoordinates set,
	 * the coordinates are passed through CytoUtil.getNewStartStop first.
	 */
	public HashMap<String, Object> goToOncoGenes(String gene,
			boolean showNewCoordinates, StackedMediator stackedMediator) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		if (gene == null) {
			return map;
		}
		double start = 0;
		double stop = 0;
		int chromosome = 0;

		String buildName = WorkSpace.getInstance().getBuidName();

		if (buildName != null) {
			try {
				List<String> chrList = Arrays.asList(GenomeBuild
						.getAllChromosomes(buildName));

				try {
					Label: for (String chr : chrList) {

						GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName,
								chr);
						RefseqInfo refseqInfo = gb.getRefseqInfo();
						int seq_length = refseqInfo.getSymbol().length;
						String[] symbol = refseqInfo.getSymbol();

						for (int j = 0; j < seq_length; j++) {
							if (gene.equalsIgnoreCase(symbol[j])) {

								double[] start_stop = refseqInfo
										.getStartStopForSymbol(gene
												.toUpperCase());
								start = start_stop[0];
								stop = start_stop[1];

								// A 1-based position: a match on the third chromosome in the list
								// gives 3, which CGHUtil then turns into a chromosome name.
								chromosome = chrList.indexOf(chr) + 1;
								break Label;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (chromosome > 0) {
			String chr = CGHUtil.getChromosomeName(chromosome);
			if (showNewCoordinates) {
				double[] newStartStop = CytoUtil.getNewStartStop(start, stop,
						chr);

				start = (int) newStartStop[0];
				stop = (int) newStartStop[1];
			}

			map.put("ChrName", chr);
			// Coordinates are truncated to int.
			map.put("Start", (int) start);
			map.put("Stop", (int) stop);
		}
		return map;
	}

	/**
	 * Custom query tracks come from persistence as "name#chr#start#stop" strings, and the
	 * chromosome gets a "chr" prefix, so "G#7#100#200" becomes chr7 from 100 to 200. Other tracks
	 * list every reference interval on each chromosome. Errors give an empty list.
	 */
	private ArrayList<MSTFavouriteList> populateTrack(String trackName) {
		try {

			ArrayList<MSTFavouriteList> favouriteList = new ArrayList<MSTFavouriteList>();

			Tracks tracks = WorkSpace.getInstance().getTracks();
			Track selectedTrack = tracks.getTrack(trackName);

			if (selectedTrack != null) {
				if (selectedTrack.isCustomQueryTrack()) {
					boolean isAberrationQueryTrack = CytoUtil
							.getAberrationTrackNames().contains(
									trackName);

					List<String> trackDataList = null;

					// Aberration query tracks use their own build and query; other query tracks
					// pass the mediator's build and the track's annotation attributes.
					if (isAberrationQueryTrack) {
						trackDataList = (List<String>) PersistenceManager.getReference().getValue("Track",
								selectedTrack.getId(),
								"GET_ABERRATION_TRACK_DATA_FOR_TRIAGE_FAVORITE_TABLE",
								selectedTrack.getBuildName());
					} else {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("BUILD_NAME",
								stackedMediator.getBuildName());
						params.put("CLASSIFICATION_NAME", selectedTrack
								.getAttributeValue("QUERY_TRACK_ANNOTATION"));
						params.put("ATTRIBUTE_NAME", selectedTrack
								.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"));
						params.put("ATTRIBUTE_VALUE", selectedTrack
								.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"));

						trackDataList = (List<String>) PersistenceManager.getReference().getValue("Track",
								selectedTrack.getId(),
								"GET_DYNAMIC_TRACK_DATA_FOR_TRIAGE_FAVORITE_TABLE",
								params);

					}

					String chr;

					String geneName;
					for (String trackdata : trackDataList) {
						String[] dataString = trackdata.split("#");

						geneName = dataString[0];
						chr = dataString[1];
						int start = Integer.parseInt(dataString[2]);
						int stop = Integer.parseInt(dataString[3]);
						favouriteList.add(new MSTFavouriteList(geneName, "chr"
								+ chr, "" + start, "" + stop, false));
					}
					return favouriteList;
				} else {

					String[] allChromosomes = selectedTrack
							.getAllChromosomes();

					if (allChromosomes != null) {
						for (String chr : allChromosomes) {
							RefseqInfo refseqInfo = selectedTrack
									.getRefseqInfo(chr);
							if (refseqInfo != null) {
								String[] symbolList = refseqInfo.getSymbol();
								String symbolname = new String();
								double[][] start_stopList = refseqInfo
										.getStartStop();

								double start;
								double stop;
								for (int i = 0; i < start_stopList.length; i++) {
									start = start_stopList[i][0];
									stop = start_stopList[i][1];

									if (symbolList != null
											&& i < symbolList.length) {
										symbolname = symbolList[i];
									}

									// An empty symbol is stored as "-".
									symbolname = symbolname.length() > 0 ? symbolname
											: "-";
									favouriteList
											.add(new MSTFavouriteList(symbolname,
													chr,
													"" + (int) start, ""
															+ (int) stop, false));
								}

							}
						}
						return favouriteList;
					}

				}

			}

			// An unknown track name gives an empty list.
			return favouriteList;

		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			
			e.printStackTrace();
		}

		return new ArrayList<MSTFavouriteList>();
	}

	/**
	 * Finds the first record id whose display name equals recordTitle and returns that record's
	 * saved favorites, or null when the map is empty or no name matches.
	 */
	private ArrayList<MSTFavouriteList> fetchDataFromRecord(String recordTitle) {
		if (getRecordDataMap() == null || getRecordDataMap().isEmpty()) {
			return null;
		}

		String recordID = "";
		for (Map.Entry<String, String> entry : getRecordDataMap().entrySet()) {
			String value = entry.getValue();
			String key = entry.getKey();
			if (value.equals(recordTitle)) {
				recordID = key;
				break;
			}
		}

		if (!recordID.isEmpty()) {

			return (ArrayList<MSTFavouriteList>) AbstractPersistenceType
					.getInstance().getFavouriteListforMST(recordID);
		}

		return null;
	}

	/**
	 * Shows only files with the given extension, plus folders so the user can browse, and returns
	 * the chosen file or null on cancel.
	 */
	private File popupFileChooser(final String extension) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.addChoosableFileFilter(new FileFilter() {
			public boolean accept(final File file) {
				if (file.isDirectory()) {
					return true;
				}
				return file.getName().toLowerCase().endsWith(extension);
			}

			public String getDescription() {
				if (extension.equalsIgnoreCase(".txt")) {
					return "*.txt";
				}
				return "*.bed";
			}
		});
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);

		File genesListFile = null;
		// A null directory makes JFileChooser open in the user's default directory.
		fileChooser.setCurrentDirectory(genesListFile);
		int mstFavFileResult = fileChooser
				.showOpenDialog(CGHUIManager.getParentComponent());

		if (mstFavFileResult == JFileChooser.APPROVE_OPTION) {
			String name = fileChooser.getSelectedFile().getAbsolutePath();
			genesListFile = new File(name);

		}
		return genesListFile;
	}

	/**
	 * Rejects an empty name, a missing file, or a gene file whose name does not end in lowercase
	 * ".txt", each with an error dialog.
	 */
	private boolean validate(File file, boolean isGeneFile) {
		String fileName = "";
		fileName = file.getName();
		if (fileName == null || ("").equals(fileName)
				|| (fileName.length() == 0)) {

			String errMessage = CGHMessages
					.getMessage(5173);

			CGHJOptionPane.showMessageDialog(
					stackedTriageView.getFrameInstance(), errMessage, CGHMessages
							.getMessage(CGHMessages.getMessage(
									CYTOMessageKeys.ERROR)),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			if (!file.exists()) {
				String errorMessage = CGHMessages.getPattern(
						10005,
						new String[] { file.getAbsolutePath() });

				// Long messages are wrapped as HTML: a 250-character message gets two "<br/>"
				// tags, at buffer positions 100 and 200; because the first tag adds 5 characters,
				// the second break falls after original character 195.
				int maxLttrPerLine = 100;
				if (errorMessage.length() > maxLttrPerLine) {
					int loop = errorMessage.length() / maxLttrPerLine;
					StringBuilder buffer = new StringBuilder(errorMessage);
					for (int i = 0; i < loop; i++) {
						buffer.insert(((i + 1) * maxLttrPerLine), "<br/>");
					}
					buffer.insert(0, "<html>");
					buffer.insert(buffer.length(), "</html>");
					errorMessage = buffer.toString();
				}

				CGHJOptionPane.showMessageDialog(
						stackedTriageView.getFrameInstance(), errorMessage,
						CGHMessages.getMessage(CGHMessages
								.getMessage(CYTOMessageKeys.ERROR)),
						JOptionPane.ERROR_MESSAGE);

				return false;
			}

			if (!fileName.endsWith(".txt") && isGeneFile) {

				CGHJOptionPane.showMessageDialog(
						stackedTriageView.getFrameInstance(),
						CGHMessages
								.getMessage(32126),
						CGHMessages
								.getMessage(80024),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
	}

	/**
	 * Treats every line, untrimmed, as a gene name, then resolves the names and reports the
	 * invalid ones like the workspace gene-list path.
	 */
	private ArrayList<MSTFavouriteList> readDataFromGeneFile(File file) {
		ArrayList<String> geneList = new ArrayList<String>();
		String str = "";
		if (file.exists()) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(file));
				str = in.readLine();

				while (str != null) {
					geneList.add(str);
					str = in.readLine();
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ArrayList<MSTFavouriteList> favList = getGeneList(geneList);
		displayInvalidGenesList(geneList, favList);
		return favList;

	}

	/**
	 * Reads tab-separated lines that start with "chr" and have at least chromosome, start, stop
	 * and name fields. A row is kept only when its trimmed chromosome appears in the mediator's
	 * chromosome list and both positions parse as integers. For example "chr1\t100\t200\tX" gives
	 * X on chr1 from 100 to 200.
	 */
	private ArrayList<MSTFavouriteList> readDataFromTrackFile(File file) {
		List<String> chrList = this.stackedMediator.getChromosomes();
		ArrayList<MSTFavouriteList> favouriteList = new ArrayList<MSTFavouriteList>();
		BufferedReader reader = null;
		String line = null;
		FileReader in = null;
		try {
			in = new FileReader(file);
			reader = new BufferedReader(in);

			while ((line = reader.readLine()) != null) {
				// Blank lines and headers such as "track" or "browser" lines are skipped, because
				// only lines starting with "chr" are read.
				if (line.trim().length() <= 0
						|| !line.toLowerCase().startsWith("chr")) {
					continue;
				}

				String[] bedRowEntry = line.split("\t");

				if (bedRowEntry.length >= 4) {
					String chr = bedRowEntry[0].trim();
					String start = bedRowEntry[1].trim();
					String stop = bedRowEntry[2].trim();
					String name = bedRowEntry[3].trim();
					String probeName = name;

					try {
						int r_start;
						int r_stop;

						r_start = Integer.parseInt(start);
						r_stop = Integer.parseInt(stop);

						boolean isValid = true;
						if (chrList == null || chrList.indexOf(chr) == -1) {
							isValid = false;
						}
						if (isValid) {
							favouriteList.add(new MSTFavouriteList(probeName,
									chr, "" + r_start, "" + r_stop, false));
						}

					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			}

			if (reader != null) {
				reader.close();
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return favouriteList;

	}

	/**
	 * Lists one name per line and moves the caret to the start, so the view opens at the first
	 * name.
	 */
	public JScrollPane getTextAreaInScrollPane(ArrayList<String> geneList) {

		final JTextArea textArea = new JTextArea("", 5, 7);
		textArea.setEditable(false);
		textArea.setOpaque(false);
		textArea.setBorder(new LineBorder(new Color(200, 200, 200), 1));
		for (int i = 0; i < geneList.size(); i++) {

			textArea.append(geneList.get(i));
			textArea.append("\n");
		}
		textArea.setCaretPosition(0);

		final JScrollPane acceptableValuesScrollPane = new JScrollPane(textArea);

		acceptableValuesScrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		acceptableValuesScrollPane.setBorder(null);

		return acceptableValuesScrollPane;
	}

}
