/*
 * Shows candidate favourite entries (name, chromosome, start, stop) in a filterable, sortable
 * table with a checkbox column, and adds the checked entries to the favourites of the record
 * currently selected in the stacked triage view. Row check state lives in two shared structures:
 * listToDisplay holds one Boolean per row of list, and selectedValueList holds the checked
 * entries. CustomTableModel.setValueAt keeps the two in step and also decides whether the add
 * button is enabled. Pressing the add button checks the record warning, the privilege and the
 * check-out state; addToFavorites then assigns ids, drops duplicate and invalid entries, saves
 * through the persistence layer and reports both groups. The list-taking constructor sets list and
 * sizes listToDisplay, which the table model reads once createUI has built the table.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.BooleanRenderer;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JidePopupMenu;
import com.jidesoft.swing.JideSwingUtilities;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedView_AddFavoritesDialog extends CGHDialog {

	/**
	 * Card name under which the table pane is registered in the CardLayout of switchPane.
	 */
	private final String TABLE_PANEL = "TABLE_PANEL";

	/**
	 * Model index of the serial-number column; getRowCount also returns it as a row count of zero
	 * when list is null.
	 */
	private final int NO_INDEX = 0;

	/**
	 * Model index of the checkbox column, the only editable column, and with the serial column the
	 * one kept out of filtering, sorting and the forced label renderer.
	 */
	private final int SELECT_ROW = 1;

	private StackedTriageView stackedTriageView;

	private StackedView_FavoritesTable ft;

	private SortableTable table;

	private QuickTableFilterField filterField = null;

	/**
	 * Candidate entries; model row i shows list.get(i), and the check state and serial number both
	 * index by model row.
	 */
	private List<MSTFavouriteList> list;
	
	/**
	 * Entries the user has checked, without repeats; setValueAt adds and removes here, and
	 * addFavoritesData replaces it with a fresh list after each add.
	 */
	private ArrayList<MSTFavouriteList> selectedValueList = new ArrayList<MSTFavouriteList>();
	
	/**
	 * Check state per model row, rebuilt to the size of list with every value false, so getValueAt
	 * for the checkbox column can index it directly.
	 */
	private ArrayList<Boolean> listToDisplay;

	private CardLayout switchLayout;

	private CGHPanel switchPane;

	private JScrollPane scrollPane;

	private CGHPanel tablePane;

	/**
	 * Source index of the first column move in the current header drag, or -1 when no move is
	 * pending; columnNewValue holds the latest target index, and the header mouse-release handler
	 * reads both and resets them.
	 */
	private int columnValue = -1;

	private int columnNewValue = -1;

	/**
	 * Created here so that resetListToDisplay can disable a button while the constructor runs;
	 * createUI later assigns the button that is actually shown.
	 */
	private JButton applyButton = new JButton();

	private JButton cancelButton = new JButton();
	
	/**
	 * Header texts, filled on the first call to getColumnCount and reused afterwards.
	 */
	private String [] columns = null;
	
	private CGHPanel quickSearchPanel;

	/**
	 * Leaves list, ft and listToDisplay null, so the table shows no rows, because getRowCount
	 * returns zero for a null list.
	 */
	public StackedView_AddFavoritesDialog() {
		super();
		stackedTriageView = StackedTriageView.getInstance();
	}

	/**
	 * list supplies the rows, and ft is used for gene lookup, for the result text panes and for
	 * refreshing the favourites table after a save; resetListToDisplay then sizes the check states
	 * to list.
	 */
	public StackedView_AddFavoritesDialog(List<MSTFavouriteList> list,
			StackedView_FavoritesTable ft) {
		this.list = list;
		this.ft = ft;
		stackedTriageView = StackedTriageView.getInstance();
		resetListToDisplay();
	}
	
	/**
	 * Rebuilds the check states as all false, one per entry of list, or as an empty list when list
	 * is null, and disables the add button since nothing is checked. It does not touch
	 * selectedValueList, so callers clear that themselves.
	 */
	private void resetListToDisplay() {
		int length = 0;
		if(list != null) {
			length = list.size();
		}
		listToDisplay = new ArrayList<Boolean>();
		for (int i = 0; i < length; i++) {
			listToDisplay.add(false);
		}
		applyButton.setEnabled(false);
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(800, 300);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.IMPORT_FAVORITES_DIALOG_TITLE);
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {

	}

	/**
	 * Unwraps the filter and sort wrappers to reach the CustomTableModel and fires a data change,
	 * so every row repaints from list and listToDisplay; the add button stays disabled until a
	 * checkbox is changed again.
	 */
	@Override
	public void showDataInDialog(WorkSpace workspace) {
		CustomTableModel model = (CustomTableModel) TableModelWrapperUtils
				.getActualTableModel(table.getModel(), CustomTableModel.class);
		model.resetData();
		applyButton.setEnabled(false);
	}

	/**
	 * Sets header text, header renderer, cell renderer, editor and minimum width for one column.
	 * Only the serial and checkbox columns get the given maximum width; every other column gets a
	 * fresh LabelCellRenderer in place of the renderer passed in, so empty cells there are drawn
	 * grey.
	 */
	private void tableColumnModifier(TableColumnModel tm, int index,
			String header, TableCellRenderer renderer, TableCellEditor editor,
			int minWidth, int maxWidth) {
		tm.getColumn(index).setHeaderValue(header);
		tm.getColumn(index).setHeaderRenderer(new HeaderRenderer());
		tm.getColumn(index).setCellRenderer(renderer);
		tm.getColumn(index).setCellEditor(editor);
		tm.getColumn(index).setMinWidth(minWidth);
		if(index == NO_INDEX) {
			tm.getColumn(index).setMaxWidth(maxWidth);
		} else if(index == SELECT_ROW) {
			tm.getColumn(index).setMaxWidth(maxWidth);
		} else {
			tm.getColumn(index).setCellRenderer(new LabelCellRenderer());
		}
	}

	@Override
	public void createUI(JPanel panel) {
		panel.setLayout(new BorderLayout());
		BizLafControl.get().setStyle(panel, CGHPanel.TOOLBAR_SUB_PANEL);
		setUIManager(CGHUIManager.uiMgr);
		// createTable must run before the search panel is added below, because it creates
		// quickSearchPanel through createSearchPanel.
		createTable();
		scrollPane = new JScrollPane(table);
		// Uses AUTO_RESIZE_ALL_COLUMNS while the table's preferred width fits the viewport, so
		// columns stretch to fill it. Once the table is wider it uses AUTO_RESIZE_OFF, so a
		// horizontal scroll bar appears instead of squeezed columns.
		scrollPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (table.getPreferredSize().width <= scrollPane.getViewport()
						.getExtentSize().width) {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}
		});
		tablePane = CGHPanel.createNewPanel();
		tablePane.setLayout(new GridBagLayout());
		tablePane.add(scrollPane, new GridBagConstraints(0, 1, 3, 2, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));
		// The card layout holds a single card, the table pane, registered under TABLE_PANEL.
		switchLayout = new CardLayout();
		switchPane = CGHPanel.createNewPanel();
		switchPane.setLayout(switchLayout);
		switchPane.add(tablePane, TABLE_PANEL);
		panel.add(quickSearchPanel, BorderLayout.NORTH);
		panel.add(switchPane, BorderLayout.CENTER);
		CGHPanel buttonPanel = CGHPanel.createNewPanel();
		buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// Replaces the placeholder button created with the field.
		applyButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.ADD_TO_FAVOURITES_BTN));
		applyButton.setMnemonic(KeyEvent.VK_A);
		buttonPanel.add(applyButton);
		applyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {

					// The warning check, privilege check and check-out state all apply to the
					// record selected in the stacked mediator, the same record whose id
					// setFavObjID stamps on each entry.
					com.telvizo.cgh.dal.entity.Record selectedRec = stackedTriageView
							.getStackedMediator().getSelectedRecord();
					// A non-null warning stops the add before any privilege or check-out handling.
					String warningMessage = CGHUtil.getMultipleRecordWarningMessage(selectedRec);
					if (warningMessage != null) {
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(),
								warningMessage, CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records")){
					// With no selected record nothing happens and no message is shown.
					if (selectedRec != null) {
						// A record already checked out is added to directly. Otherwise a
						// signed-out record is refused, and any other record is checked out
						// through the view command only after the user confirms.
						if (selectedRec.isCheckOut()) {
							StackedView_AddFavoritesDialog.this.addFavoritesData();
						} else {
							if (selectedRec.isSignOut()) {
								CGHJOptionPane
										.showMessageDialog(
												stackedTriageView.getFrameInstance(),
												CGHMessages
														.getMessage(80582),
												CGHMessages.getMessage(2005),
												JOptionPane.ERROR_MESSAGE);
								return;
							}
							int val = CGHJOptionPane
									.showConfirmDialog(
											tablePane,
											CGHMessages
													.getMessage(CYTOMessageKeys.FAVOURITE_CHECKED_OUT),
													CGHMessages.getMessage(2004)
											, JOptionPane.YES_NO_OPTION,
											JOptionPane.WARNING_MESSAGE);

							if (val == JOptionPane.YES_OPTION) {
								stackedTriageView
								.callCommand("CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
								StackedView_AddFavoritesDialog.this.addFavoritesData();
							}
						}
					}
					}else{
						CGHJOptionPane
						.showMessageDialog(
								stackedTriageView.getFrameInstance(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
										new Object[] { "Checkin/Checkout Records" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e1) {
					// Any failure in this handler is only printed; the user sees no message.
					e1.printStackTrace();
				}
			}

		});
		cancelButton = new JButton(CGHMessages.getMessage(5009));
		cancelButton.setMnemonic(KeyEvent.VK_C);
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes the dialog without adding anything.
				StackedView_AddFavoritesDialog.this.close();
			}

		});
		panel.add(buttonPanel, BorderLayout.SOUTH);
		// Letting the user resize the dialog also drives the scroll pane's resize handler above.
		dlg.setResizable(true);
	}
	
	/**
	 * Adds the checked entries, then clears selectedValueList and resets every check state to
	 * false. The reset happens whether the save succeeded or failed, because addToFavorites
	 * reports its own errors and returns normally.
	 */
	private void addFavoritesData() {
		addToFavorites(selectedValueList);
		selectedValueList = new ArrayList<MSTFavouriteList>();
		resetListToDisplay();
	}

	/**
	 * Each non-null selected entry gets a new id and the selected record's id, then is sorted into
	 * duplicate, invalid or valid. Duplicates are found by comparing with the favourites already
	 * stored for the record, not with other entries of the same selection. Example: with three
	 * checked entries, one matching a stored favourite and one whose start is not below its stop,
	 * the user gets an error dialog listing two lines. The stored list plus the one valid entry is
	 * then saved, and a success dialog lists one line.
	 */
	private void addToFavorites(ArrayList<MSTFavouriteList> tempSelectedValueList) {
		try {
			MSTFavouriteList favObjNew = null;
			ArrayList<String> duplicateList = new ArrayList<String>();
			ArrayList<String> invalidList = new ArrayList<String>();
			ArrayList<String> validList = new ArrayList<String>();
			ArrayList<MSTFavouriteList> validFavList = new ArrayList<MSTFavouriteList>();
			boolean duplicateValue;
			if (tempSelectedValueList != null && !tempSelectedValueList.isEmpty()) {
				// An empty placeholder passed only so that the non-null guard in isDuplicateValue
				// lets the comparison run.
				MSTFavouriteList favObjOld = new MSTFavouriteList();
				ArrayList<MSTFavouriteList> tempFavList = getExistingFavList();
				for (MSTFavouriteList selectedFav : tempSelectedValueList) {
					if (selectedFav != null) {
						favObjNew = setFavObjID(selectedFav);
						duplicateValue = isDuplicateValue(favObjNew, true,
								favObjOld, tempFavList);
						if (!duplicateValue) {
							boolean isValidForAdd = isValidValue(favObjNew, true);
							if (isValidForAdd) {
								validList.add(getFavStr(favObjNew));
								//set to favouriteList BO's ID and recodID
								validFavList.add(favObjNew);
							} else {
								invalidList.add(getFavStr(favObjNew));
							}
						} else {
							duplicateList.add(getFavStr(favObjNew));
						}
					}
				}
				// Duplicates and invalid entries are shown in one error dialog, duplicates first,
				// because invalidList is appended to duplicateList.
				if (!(invalidList.isEmpty()) || !(duplicateList.isEmpty())) {
					JLabel jLabelForFavoritesInvalid = new JLabel(
							CGHMessages.getMessage(CYTOMessageKeys.DUPLICATE_INVALID_GENES));
					duplicateList.addAll(invalidList);
					JScrollPane scrollPane = ft
							.getTextAreaInScrollPane(duplicateList);
					JPanel textAreaPanelForFavoritesInvalid = new JPanel(
							new BorderLayout(2, 2));

					textAreaPanelForFavoritesInvalid.add(
							jLabelForFavoritesInvalid, BorderLayout.NORTH);
					textAreaPanelForFavoritesInvalid.add(scrollPane,
							BorderLayout.CENTER);
					textAreaPanelForFavoritesInvalid.setPreferredSize(new Dimension(450, 170));
					CGHJOptionPane
							.showMessageDialog(
									stackedTriageView.getFrameInstance(),
									textAreaPanelForFavoritesInvalid,
									CGHMessages
											.getErrorMessage(2005),
									JOptionPane.ERROR_MESSAGE);
				}
				// The save writes the stored favourites plus the new ones as one list; when
				// nothing is stored yet, tempFavList is null and only the new entries are written.
				if (!(validList.isEmpty())) {
					try {
						if (tempFavList != null) {
							tempFavList.addAll(validFavList);
							// Saving favorite data to database
							AbstractPersistenceType.getInstance()
									.saveFavouriteListForMST(tempFavList);
						} else {
							ArrayList<MSTFavouriteList> FavObjList = new ArrayList<MSTFavouriteList>();
							FavObjList.addAll(validFavList);
							AbstractPersistenceType.getInstance()
									.saveFavouriteListForMST(FavObjList);
						}
					} catch (Exception ex) {
						// The exception's own text is what the user sees as the error message.
						ex.printStackTrace();
						CGHJOptionPane.showMessageDialog(
								stackedTriageView.getFrameInstance(),
								ex.toString(),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The favorites table is refreshed and the success message is shown only when
					// saving succeeded.
					ft.refreshTable();
					JLabel jLabelForFavoritesAdded = new JLabel(
							CGHMessages.getMessage(CYTOMessageKeys.MULTIPLE_FAV_ADDED_SUCCESS_MESSAGE));
					JScrollPane scrollPane = ft
							.getTextAreaInScrollPane(validList);
					JPanel textAreaPanelForFavoritesAdded = new JPanel(
							new BorderLayout(2, 2));

					textAreaPanelForFavoritesAdded.add(jLabelForFavoritesAdded,
							BorderLayout.NORTH);
					textAreaPanelForFavoritesAdded.add(scrollPane,
							BorderLayout.CENTER);
					textAreaPanelForFavoritesAdded.setPreferredSize(new Dimension(450, 170));
					CGHJOptionPane
							.showMessageDialog(
									stackedTriageView.getFrameInstance(),
									textAreaPanelForFavoritesAdded,
									CGHMessages.getMessage(CYTOMessageKeys.INFO),
									JOptionPane.INFORMATION_MESSAGE);

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the favourites stored for the selected record's id; the result may be null, which
	 * addToFavorites treats as no stored favourites. It needs a selected record, which the add
	 * button handler has already checked.
	 */
	public ArrayList<MSTFavouriteList> getExistingFavList() {
		ArrayList<MSTFavouriteList> favObjList = null;
		favObjList = (ArrayList<MSTFavouriteList>) AbstractPersistenceType
				.getInstance().getFavouriteListforMST(
						stackedTriageView.getStackedMediator()
								.getSelectedRecord().getRecordId());
		return favObjList;
	}

	/**
	 * Changes the given entry in place and returns the same object, so the entry inside list also
	 * carries the new id and record id afterwards.
	 */
	public MSTFavouriteList setFavObjID(MSTFavouriteList favObj) {
		favObj.setId(CGHUtil.getUniqueId(favObj));
		//add recodID between Favourite and Record
		favObj.setRecordResultID(stackedTriageView
				.getStackedMediator().getSelectedRecord().getRecordId());
		return favObj;
	}

	/**
	 * Builds the text used in the result dialogs. Example: chromosome chr1, start 100, stop 200
	 * gives "chr1 : 100-200", and for gene data named G1 the same region gives "G1 [chr1 :
	 * 100-200]".
	 */
	public String getFavStr(MSTFavouriteList favObj) {
		String favStr = favObj.getChr() + " : " + favObj.getStart() + "-"
				+ favObj.getStop();
		if (favObj.isGeneData()) {
			favStr = favObj.getName() + " [" + favObj.getChr() + " : "
					+ favObj.getStart() + "-" + favObj.getStop() + "]";
		}
		return favStr;
	}

	/**
	 * An entry is a duplicate when chromosome, start, stop and name all match one stored entry,
	 * ignoring case. Start and stop are compared as text, so "0100" and "100" do not match. favObj
	 * only gates the check: when it or favObjList is null the result is false. The error dialog
	 * appears only when isNotAddFav is false, and this class always passes true.
	 */
	public boolean isDuplicateValue(MSTFavouriteList favouriteList, boolean isNotAddFav,
			MSTFavouriteList favObj, List<MSTFavouriteList> favObjList) {
		boolean duplicateValue = false;
		if (favObj != null && favObjList != null) {
			for (MSTFavouriteList tempObj : favObjList) {
				if (tempObj.getChr().equalsIgnoreCase(favouriteList.getChr())
						&& tempObj.getStart().equalsIgnoreCase(favouriteList.getStart())
						&& tempObj.getStop().equalsIgnoreCase(favouriteList.getStop())
						&& tempObj.getName().equalsIgnoreCase(favouriteList.getName())
						) {
					duplicateValue = true;
					break;
				}
			}
			if (duplicateValue && !isNotAddFav) {
				CGHJOptionPane.showMessageDialog(
						stackedTriageView.getFrameInstance(),
						CGHMessages.getMessage(CYTOMessageKeys.DUPLICATE_VALUE_IN_FAVORITES_LIST),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return duplicateValue;
	}

	/**
	 * Start and stop must parse as integers, else the entry is invalid. Gene entries are looked up
	 * through ft and are valid only when the found chromosome, start and stop equal the entry's.
	 * Position entries are valid when start is below stop and stop is at most the chromosome's
	 * maximum position and below Integer.MAX_VALUE. Example: chr2 with start 500 and stop 400
	 * fails because start is not below stop.
	 */
	public boolean isValidValue(MSTFavouriteList favoObj, boolean isNotAddFav) {
		// Check if the value is a valid chromosome
		// position(out/outside range)
		// Check if the value is a valid gene name
		boolean valid = false;
		HashMap<String,Object> findingGeneResult = null; 
		String chr = favoObj.getChr();
		String geneName = favoObj.getName();
		int start = -1;
		int stop = -1;
		try {
			start = Integer.parseInt(favoObj.getStart());
			stop = Integer.parseInt(favoObj.getStop());

			if (favoObj.isGeneData()) {
				// Look up the gene's position
				findingGeneResult = ft.goToOncoGenes(geneName ,false,stackedTriageView.getStackedMediator());
				// With isNotAddFav true, a gene that cannot be found falls through with valid
				// still false, so the chromosome check below cannot make it valid.
				if (findingGeneResult != null && !findingGeneResult.isEmpty()) {
					if (chr.equalsIgnoreCase((String)findingGeneResult.get("ChrName"))
							&& start == (int)findingGeneResult.get("Start") 
							&& stop == (int)findingGeneResult.get("Stop")) {
						valid = true;
					}
				} else {
					if (!isNotAddFav) {
						CGHJOptionPane
								.showMessageDialog(
										stackedTriageView.getFrameInstance(),
										CGHMessages
												.getMessage(CYTOMessageKeys.CANT_FIND_THE_GENE)
												+ favoObj, CGHMessages
												.getMessage(CYTOMessageKeys.ERROR),
										JOptionPane.ERROR_MESSAGE);
						return valid;
					}
				}
			} else {
				if (stop <= (stackedTriageView.getStackedMediator()
						.getMaxPositionOfChr(chr))
						&& stop < Integer.MAX_VALUE && start < stop) {
					valid = true;
				}
			}
			// Either kind of entry is rejected when its chromosome is not among the mediator's
			// chromosomes. This check only ever turns a result to invalid, and contains compares
			// the name exactly, unlike the case-insensitive gene comparison.
			if(!stackedTriageView.getStackedMediator().getChromosomes().contains(favoObj.getChr())){
				valid = false;
			}
		} catch (NumberFormatException e) {
			valid = false;
		}
		// Messages appear only when isNotAddFav is false, worded for a position entry or for a
		// gene entry.
		if (!valid) {
			if (!isNotAddFav && !favoObj.isGeneData()) {
				CGHJOptionPane.showMessageDialog(
						stackedTriageView.getFrameInstance(),
						CGHMessages.getMessage(CYTOMessageKeys.INVALID_START_OR_STOP_ENTERED),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE);
			} else if (!isNotAddFav && favoObj.isGeneData()) {
				CGHJOptionPane
						.showMessageDialog(
								stackedTriageView.getFrameInstance(),
								CGHMessages
										.getMessage(CYTOMessageKeys.INVALID_GENE_GENOMIC_LOCATION),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
			}
		}
		return valid;
	}

	/**
	 * Chains CustomTableModel, the filter field's display model, FilterableTableModel and
	 * SortableTableModel, so the table shows filtered and sorted rows while edits reach the
	 * CustomTableModel. The serial and checkbox columns are excluded from auto-filtering and
	 * sorting.
	 */
	private void createTable() {
		createSearchPanel(new CustomTableModel());
		FilterableTableModel filterableTableModel = new FilterableTableModel(
				filterField.getDisplayTableModel()) {
			private static final long serialVersionUID = 1L;

			public boolean isAllowCustomFilter(int columnIndex) {
				return false;
			}

			public boolean isColumnAutoFilterable(int column) {
				if (column == NO_INDEX || column == SELECT_ROW) {
					return false;
				}
				else {
					return true;
				}
					
			}

		};
		filterableTableModel.setFilterAlgorithm(1);
		SortableTableModel model = new SortableTableModel(filterableTableModel) {
			private static final long serialVersionUID = 5525188116947625062L;
			
			public boolean isColumnSortable(int column) { 
				if (column == NO_INDEX || column == SELECT_ROW) { 
					return false;
				} else { 
					return true;
				} 
			} 
			
		};
		table = new SortableTable(model);
		// Row selection is limited to one row; checking entries uses the checkbox column instead
		// and can cover many rows.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setTableProperties();
		table.setRowHeight(30);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	/**
	 * Installs an auto-filter header and configures every column by index: the serial column with
	 * a label renderer, the checkbox column with BooleanRenderer and BooleanEditor, and the rest
	 * with label renderers. It also keeps the resize mode in step with column margin changes, and
	 * moves a column back when a drag moved the serial column or moved another column onto its
	 * place.
	 */
	private void setTableProperties() {

		CustomTableModel tm = null;
		CGHUtil.setCytoHeaderRendererForTable(table, false);
		AutoFilterTableHeader header = new AutoFilterTableHeader(table);
		header.setAutoFilterEnabled(true);
		header.setUseNativeHeaderRenderer(true);
		header.setShowFilterIcon(true);
		header.setAllowMultipleValues(true);
		header.setShowFilterNameAsToolTip(true);
		// disable drag and drop reordering of columns
		header.setReorderingAllowed(false);

		table.setTableHeader(header);
		
		tm = (CustomTableModel) TableModelWrapperUtils.getActualTableModel(	table.getModel(), CustomTableModel.class);
		TableColumnModel tableColumnMod = table.getColumnModel();
		
		// columns is already filled by this point, because the table models asked for the column
		// count while the table was being built.
		for (int i=0;i<columns.length;i++) {
			if(i == 0) {
				tableColumnModifier(tableColumnMod, i,
						tm.getColumnName(i), new LabelCellRenderer(),
						null, 50, 20);
			} else if(i == 1) {
				tableColumnModifier(tableColumnMod, i,
						tm.getColumnName(i), new BooleanRenderer(),
						new BooleanEditor(), 50, 20);
			} else {
				tableColumnModifier(tableColumnMod, i,
						tm.getColumnName(i), new LabelCellRenderer(),
						null, 50, 290);
			}
		}
		table.getColumnModel().addColumnModelListener(
				new TableColumnModelListener() {

					@Override
					public void columnAdded(TableColumnModelEvent e) {

					}

					@Override
					public void columnMarginChanged(ChangeEvent e) {
						// Same width test as the scroll pane resize handler, so changing a column
						// width can also switch between stretched columns and horizontal
						// scrolling.
						if (table.getPreferredSize().width <= scrollPane
								.getViewport().getExtentSize().width) {
							table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
						} else {
							table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						}
					}

					@Override
					public void columnMoved(TableColumnModelEvent e) {
						// Only the first source index of a drag is kept, while the target updates
						// on every step, so a drag through several positions is recorded as one
						// move from its start to its end.
						if (columnValue == -1) {
							columnValue = e.getFromIndex();
						}
						columnNewValue = e.getToIndex();
					}

					@Override
					public void columnRemoved(TableColumnModelEvent e) {

					}

					@Override
					public void columnSelectionChanged(ListSelectionEvent e) {

					}

				});
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// move the column back if the first column was involved in a move
				if (columnValue != -1
						&& (columnValue == 0 || columnNewValue == 0)) {
						
					// This move fires columnMoved again, which changes columnNewValue; the resets
					// just below clear that state as well.
					table.moveColumn(columnNewValue, columnValue);
				}
				columnValue = -1;
				columnNewValue = -1;
			}
		});

	}

	/**
	 * The filter field wraps the raw CustomTableModel, and its display model becomes the base of
	 * the filterable model built in createTable.
	 */
	private Component createSearchPanel(TableModel model) {

		quickSearchPanel = CGHPanel.createNewPanel();
		quickSearchPanel.setLayout(new GridBagLayout());

		filterField = new QuickTableFilterField(model){
			private static final long serialVersionUID = 1L;
			@Override
			protected JidePopupMenu createContextMenu() {
					JidePopupMenu popupMenu = super.createContextMenu();
					Component[] jideMenuComponentList = popupMenu.getComponents();	
					String name = null;	
					for (Component jideMenuComponent : jideMenuComponentList) {	
						name = jideMenuComponent.getName();		
						// Removes the context menu entries named after the checkbox column header,
						// the serial number header or "Search.all", so those choices are not
						// offered in the search field's menu.
						if ("Select".equals(name) || CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO).equals(name)
								|| "Search.all".equals(name)){	
							popupMenu.remove(jideMenuComponent);	
						}	
					}	
					return popupMenu;	
			}	
		};

		filterField.setHintText(CGHMessages.getMessage(CYTOMessageKeys.TYPE_HERE_TO_SEARCH_ENTITY));
		filterField.setAutoscrolls(true);
		filterField.setShowHintTextWhenFocused(true);
		filterField.setShowMismatchColor(true);
		filterField.setPreferredSize(new Dimension(200, 25));

		JLabel jLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SEARCH_ENTITY));
		// The label takes all the horizontal weight and sits east, so label and field together are
		// pushed to the right of the panel.
		quickSearchPanel.add(jLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 1, 0, 2), 0, 0));
		quickSearchPanel.add(filterField, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 1, 0, 3), 0, 0));
		return quickSearchPanel;
	}

	/**
	 * Adapts list to six columns: the serial number, the check state from listToDisplay, then the
	 * entry's name, chromosome, start and stop. Row indices here are model rows, before filtering
	 * and sorting.
	 */
	class CustomTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 3301312216836662372L;

		@Override
		public int getRowCount() {
			if(list != null) {
				return list.size();
			}
			return NO_INDEX;
		}

		@Override
		public int getColumnCount() {
			// Built once on the first call and reused; getColumnName relies on this having run.
			if (columns == null) {
				columns = new String[6];
				columns[0] = CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO);
				columns[1] = "Select";
				columns[2] = CGHMessages.getMessage(CYTOMessageKeys.NAME);
				columns[3] = CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME);
				columns[4] = CGHMessages.getMessage(CYTOMessageKeys.START);
				columns[5] = CGHMessages.getMessage(CYTOMessageKeys.STOP);				
			}
			return columns.length;
		}

		@Override
		public String getColumnName(int colIndex) {
			return columns[colIndex];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			if (column == SELECT_ROW)
				return Boolean.class;
			return String.class;
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			// Only the checkbox column is writable. Checking adds the row's entry unless the
			// entry's equals finds it already present, and unchecking removes it. listToDisplay
			// then mirrors the value, and the add button is enabled exactly when at least one
			// entry is checked. Example: checking rows 0 and 2 and then unchecking row 0 leaves
			// one entry and the button on.
			if (col == SELECT_ROW) {
				boolean isChecked = (boolean) value;
				if (isChecked) {
					if ((list != null) && !selectedValueList.contains(list.get(row))) {
						selectedValueList.add(list.get(row));
					}
				} else {
					if(list != null) {
						selectedValueList.remove(list.get(row));
					}
				}
				
				listToDisplay.set(row, isChecked);
				if (selectedValueList != null && !selectedValueList.isEmpty()) {
					applyButton.setEnabled(true);
				} else {
					applyButton.setEnabled(false);
				}
				// A full data change is fired so the filter and sort wrappers and the checkbox
				// cells all refresh.
				fireTableDataChanged();
			}
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Serial numbers are 1-based text; model row 0 shows "1".
			if (col == NO_INDEX) {
				return ""+(row + 1);
			}
			if (col == SELECT_ROW) {
				return listToDisplay.get(row);
			} else if(list != null && list.get(row)!=null){
				MSTFavouriteList favObj = list.get(row);
				if (col == 2) {
					return favObj.getName();
				} else if (col == 3) {
					return favObj.getChr();
				} else if (col == 4) {
					return favObj.getStart();
				} else {
					return favObj.getStop();
				}
			}
			return "";
		}

		@Override
		public boolean isCellEditable(int row, int col) {
				if(col == SELECT_ROW) {
					return true;
				}
			return false;
		}

		/**
		 * Only fires a data change; the data itself comes from list and listToDisplay and is not
		 * changed here.
		 */
		public void resetData() {
			fireTableDataChanged();
		}

	}

	/**
	 * A header checkbox that is both the renderer and a mouse listener on the header. It is
	 * inserted first among the header's mouse listeners, so it sees clicks before the others. A
	 * click toggles it only after mousePressed recorded a press, and doClick then fires
	 * CheckActionListener, which checks or unchecks every visible row.
	 */
	class CheckBoxHeaderRenderer extends JCheckBox implements
			TableCellRenderer, MouseListener {
		private static final long serialVersionUID = 1L;

		CheckBoxHeaderRenderer rendererComponent;

		private final Dimension dimension = new Dimension(10, 25);

		private final Dimension maxDimension = new Dimension(10, 25);

		private int column;

		private boolean mousePressed = false;

		public CheckBoxHeaderRenderer(JTable table,
				StackedView_FavoritesTable favoritesTable) {

			this.rendererComponent = this;

			setHorizontalAlignment(SwingConstants.CENTER);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			rendererComponent.setPreferredSize(dimension);
			rendererComponent.setMinimumSize(dimension);
			rendererComponent.setMaximumSize(maxDimension);
			rendererComponent
					.addActionListener(new CheckActionListener(favoritesTable,
							table));
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				JideSwingUtilities.insertMouseListener(header,
						rendererComponent, 0);
			}
		}

		public void mouseClicked(MouseEvent e) {
			handleClickEvent(e);
			((JTableHeader) e.getSource()).repaint();
		}

		private void handleClickEvent(MouseEvent e) {
			if (mousePressed) {
				mousePressed = false;
				JTableHeader header = (JTableHeader) (e.getSource());
				JTable tableView = header.getTable();
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);

				// Acts only on a single click on the column this renderer last painted. width adds
				// this column's width to column 0's, and clicks within the last 20 pixels of that
				// total are ignored; with both columns 50 pixels wide, only clicks at x below 80
				// toggle the box.
				if (viewColumn == this.column && e.getClickCount() == 1
						&& column != -1) {
					int width = columnModel.getColumn(column).getWidth()
							+ columnModel.getColumn(0).getWidth();
					if (e.getPoint().x < width - 20) {
						e.consume();
						doClick();
					}
				}
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {

		}

		@Override
		public void mouseExited(MouseEvent e) {

		}

		@Override
		public void mousePressed(MouseEvent e) {
			mousePressed = true;
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Painting the header marks the favourites table as in a header click, which
			// CheckActionListener requires before it applies to all rows. This uses the dialog's
			// ft, not the favoritesTable passed to the constructor.
			if (table != null) {
				ft.setHeaderClick(true);
			}
			setColumn(column);

			return rendererComponent;
		}

		private void setColumn(int column) {
			this.column = column;
		}

	}

	/**
	 * Applies a header checkbox toggle to every row the table currently shows. Each view row is
	 * turned into its underlying row with getActualRowAt and its checkbox cell is set to the box's
	 * state, then a rows-updated event is fired. Nothing happens unless favoritesTable reports a
	 * header click, and rows hidden by the filter keep their state.
	 */
	class CheckActionListener implements ActionListener {

		private StackedView_FavoritesTable favoritesTable;

		private JTable tableView;

		public CheckActionListener(
				StackedView_FavoritesTable favoritesTable,
				JTable tableView) {
			this.favoritesTable = favoritesTable;
			this.tableView = tableView;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();

			// Ignores events from anything that is not a button.
			if (source instanceof AbstractButton == false)
				return;
			boolean checked = ((JCheckBox) source).isSelected();

			if (checked) {
				if (favoritesTable.isHeaderClick()) {
					for (int x = 0; x < tableView.getRowCount(); x++) {

						int row = tableView.getRowCount() > 0 ? TableModelWrapperUtils
								.getActualRowAt(tableView.getModel(), x,
										TableModel.class)
								: 0;
						tableView.getModel().setValueAt(true, row, SELECT_ROW);
					}
					((AbstractTableModel) tableView.getModel())
							.fireTableRowsUpdated(0, tableView.getModel()
									.getRowCount());
				}

			} else {
				if (favoritesTable.isHeaderClick()) {
					for (int x = 0; x < tableView.getRowCount(); x++) {

						int row = tableView.getRowCount() > 0 ? TableModelWrapperUtils
								.getActualRowAt(tableView.getModel(), x,
										TableModel.class)
								: 0;
						tableView.getModel()
								.setValueAt(false, row, SELECT_ROW);
					}
					((AbstractTableModel) tableView.getModel())
							.fireTableRowsUpdated(0, tableView.getModel()
									.getRowCount());
				}
			}

		}

	}

	/**
	 * The JCheckBox is static, so all BooleanEditor instances share one component and each
	 * constructor restyles it. Before editing starts, the editor copies the cell's current value
	 * onto the box and writes that value back to the table; a null value returns the box
	 * unchanged.
	 */
	static class BooleanEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 1L;
		private static JCheckBox box = new JCheckBox();

		public BooleanEditor() {
			super(box);
			box.setHorizontalAlignment(SwingConstants.CENTER);
			box.setBackground(Color.white);
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			if (value == null) {
				return box;
			}
			boolean cellValue = (Boolean) value;
			if (cellValue) {
				box.setSelected(true);
			} else {
				box.setSelected(false);
			}
			table.setValueAt(value, row, column);
			return box;
		}

		/**
		 * Returns the box state as a Boolean, which CustomTableModel.setValueAt casts to boolean.
		 */
		public Object getCellEditorValue() {
			if (box.isSelected()) {
				return Boolean.TRUE;
			} else {
				return Boolean.FALSE;
			}
		}
	}

	/**
	 * Null or empty values are drawn as a grey panel wrapping the label, so cells without data
	 * stand out; other values use the default label.
	 */
	class LabelCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -4177359740181611245L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			JLabel cell = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (value == null || value.equals("")) {
				cell.setText("");
				cell.setBackground(Color.GRAY);
				cell.setForeground(Color.BLACK);
				JPanel panel = new JPanel(new BorderLayout());
				panel.setBackground(Color.GRAY);
				panel.add(cell);
				return panel;
			}
			return cell;
		}

	}

}
