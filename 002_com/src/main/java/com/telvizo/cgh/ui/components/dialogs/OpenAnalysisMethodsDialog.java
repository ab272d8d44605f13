/*
 * Lists analysis methods (workspace workflow names of type "CGH") or, when isAnalysisMethod is
 * false, run workflows (type "FE") in a paged table. Each row has a disable checkbox and buttons
 * to view/edit, export or delete it, and the bottom bar has buttons to create or import new ones.
 * createUI must run first, because it builds the table, its AnalysisMethodTableData model and the
 * pagination panel that refreshResult and populateResults read. After any change the code calls
 * refreshResult, to recount pages, and then populateResults, to repaint the current page. Settings
 * reach the create, edit, import and export dialogs and commands through keys set on the shared
 * WorkSpace before each is opened.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.PaginationPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.chip.ui.components.dialogs.NewAnalysisDialog;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The isAnalysisMethod field picks the mode. createUI reads it while building the titles, labels,
 * mnemonics and the button editor, so it must be set before the UI is built.
 */
public class OpenAnalysisMethodsDialog extends CGHDialog {
	public final static String WORKFLOW = "Workflow";
	public final static String ANALYSIS_METHOD = "Analysis Method";
	/**
	 * Holds the last instance whose createUI ran, so the static refreshUI can reload that dialog's
	 * table without a reference to it.
	 */
	private static OpenAnalysisMethodsDialog OAM = null;

	public final static String PANE_RUN_WORKFLOW = "Cyto Workflow";
	public final static String PANE_ANALYSIS_METHID = "Analysis Method";

	/**
	 * ws and workSpace are both filled from WorkSpace.getInstance() when the dialog is
	 * constructed, and the methods below use them interchangeably.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	protected static Logger objLogger = Logger.getLogger(OpenAnalysisMethodsDialog.class.getName());
	private WorkSpace workSpace = WorkSpace.getInstance();

	private JTable methodsTable;
	private JScrollPane scrollPane;
	private JLabel noMethods;
	private JButton createWorkFlowBtn;
	private JButton importWorkFlowBtn;

	private JButton applyBtn;

	protected boolean isAnalysisMethod = true;

	/**
	 * The value -1 means no column drag is being tracked. columnValue keeps the first from-index
	 * of a drag and columnNewValue the latest to-index, and both are reset when the header mouse
	 * button is released.
	 */
	private int columnValue = -1;
	private int columnNewValue = -1;

	private CGHPanel tablePane;
	private CGHPanel noMethodsPanel;
	private CGHPanel switchPane;
	private CardLayout switchLayout;

	/**
	 * Card names that changeStatus uses to switch switchPane between the table and the "no
	 * methods" message.
	 */
	final static String TABLE_PANEL = "TABLE_PANEL";
	final static String NO_METHODS_PANEL = "NO_METHODS_PANEL";
	int itsRow = 0;
	int itsColumn;

	PaginationPanel paginationPanel = null;

	boolean isMouseEnter = false;

	/**
	 * Evaluated once per dialog instance. When true, the renderer and editor keep the View/Edit
	 * label for shared single-cell methods instead of the read-only label.
	 */
	boolean disableAllExceptGenomicRegionFilter = CGHUtil.isGenomicRegionFilter_Enabled_In_SingleCellMethod();

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * Restores the panel key that showDataInDialog saved, so the two calls must come as a pair.
	 */
	@Override
	public void dialogClosed() {
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(800, 300);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace WorkSpace) {

	}

	@Override
	public String setDialogTitle() {
		if (isAnalysisMethod)
			return ANALYSIS_METHOD;
		return WORKFLOW;

	}

	/**
	 * Reloads the page count and rows, then saves the previous F1 panel under the LAST_ key before
	 * marking this dialog as the current one; dialogClosed undoes the marking.
	 */
	@Override
	public void showDataInDialog(WorkSpace oWorkSpace) {
		refreshResult();
		populateResults();
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "ANALYSIS_METHOD");
	}

	/**
	 * Builds the table, the card switcher for the empty case and the create/import buttons, then
	 * fills the first page. Every listener added here captures the mode that is in force at build
	 * time.
	 */
	@SuppressWarnings("serial")
	@Override
	public void createUI(final JPanel panel) {
		OAM = this;
		panel.setLayout(new BorderLayout());
		BizLafControl.get().setStyle(panel, CGHPanel.TOOLBAR_SUB_PANEL);

		this.setUIManager(CGHUIManager.getInstance());

		final AnalysisMethodTableData dataModel;
		dataModel = new AnalysisMethodTableData(isAnalysisMethod);

		methodsTable = new JTable();

		// The overridden moveColumn does nothing, so neither header drags nor the
		// methodsTable.moveColumn call below can reorder the columns.
		methodsTable.setColumnModel(new DefaultTableColumnModel() {
			@Override
			public void moveColumn(int columnIndex, int newIndex) {
			}
		});

		methodsTable.setModel(dataModel);
		methodsTable.setShowGrid(true);

		final TableColumnModel tcm = methodsTable.getColumnModel();

		// setting the table column size with respective to their column names
		tableColumnModifier(tcm, 0, dataModel.getColumnName(0), new LabelCellRenderer(), null, 30, 20);
		// The last two arguments are the minimum and maximum widths, but tableColumnModifier
		// applies the maximum only to columns 0, 4, 5 and 6, so columns 1 and 3 absorb any extra
		// width.
		tableColumnModifier(tcm, 1, dataModel.getColumnName(1), new LabelCellRenderer(), null, 170, 250);
		tableColumnModifier(tcm, 2, dataModel.getColumnName(2), new LabelCellRenderer(), null, 50, 80);
		tableColumnModifier(tcm, 3, dataModel.getColumnName(3), new LabelCellRenderer(), null, 130, 190);
		tableColumnModifier(tcm, 4, dataModel.getColumnName(4), new LabelCellRenderer(), null, 50, 80);
		// Column 5 holds the disable flag. The label renderers of the other columns read its
		// Boolean value to grey out a disabled row.
		tableColumnModifier(tcm, 5, dataModel.getColumnName(5), new DisableAnalysisMethodRender(),
				new DisableAnalysisMethodEditor(new JCheckBox()), 50, 50);
		// Column 6 hosts the three action buttons. ButtonEditor receives the mode flag now and
		// keeps its own copy.
		tableColumnModifier(tcm, 6, dataModel.getColumnName(6), new ButtonRenderer(),
				new ButtonEditor(methodsTable, isAnalysisMethod), 300, 300);

		scrollPane = new JScrollPane(methodsTable);

		methodsTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

			@Override
			public void columnAdded(TableColumnModelEvent arg0) {

			}

			// After a user drags a column border, the resize mode is set back so all columns share
			// the width change again.
			@Override
			public void columnMarginChanged(ChangeEvent arg0) {
				methodsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			}

			@Override
			public void columnMoved(TableColumnModelEvent arg0) {

				// Only the first event of a drag records the start index, so a drag that passes
				// over several positions still remembers where it began.
				if (columnValue == -1)
					columnValue = arg0.getFromIndex();
				columnNewValue = arg0.getToIndex();
			}

			@Override
			public void columnRemoved(TableColumnModelEvent arg0) {

			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent arg0) {

			}

		});

		methodsTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// the first column must stay in place, so a move involving it is undone
				if (columnValue != -1) {
					if (columnValue == 0 || columnNewValue == 0) {
						methodsTable.moveColumn(columnNewValue, columnValue);
					}
				}
				// Reset on every release so that the next drag starts fresh.
				columnValue = -1;
				columnNewValue = -1;

			}
		});

		methodsTable.setRowHeight(30);
		methodsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		tablePane = CGHPanel.createNewPanel();
		tablePane.setLayout(new BorderLayout());

		// The pagination panel is created even when it is not shown, because refreshResult and
		// populateResults always read its page state.
		JPanel pagingPanel = getPagingPanel();

		BizLafControl.get().setStyle(pagingPanel, CGHPanel.TOOLBAR_SUB_PANEL);

		// When the pagination flag is off the panel stays hidden, but its current page still
		// drives which page the model shows.
		if (CytoUtil.isShowPaginationPanel())
			tablePane.add(pagingPanel, BorderLayout.NORTH);

		tablePane.add(scrollPane, BorderLayout.CENTER);

		switchLayout = new CardLayout();
		switchPane = CGHPanel.createNewPanel();
		switchPane.setLayout(switchLayout);

		noMethods = new JLabel("");

		// The empty-state text depends on the mode. It is shown whenever changeStatus selects the
		// NO_METHODS_PANEL card.
		if (isAnalysisMethod)
			noMethods.setText(CGHMessages.getMessage(80457));
		else
			noMethods.setText(CGHMessages.getMessage(80458));

		Font font = noMethods.getFont();
		noMethods.setFont(new Font(font.getName(), Font.BOLD, 12));

		noMethodsPanel = CGHPanel.createNewPanel();
		noMethodsPanel.add(noMethods);

		switchPane.add(tablePane, TABLE_PANEL);
		switchPane.add(noMethodsPanel, NO_METHODS_PANEL);

		panel.add(switchPane, BorderLayout.CENTER);

		// Must run after both cards are added to switchPane, because CardLayout.show can only
		// select a card that has already been registered.
		changeStatus(isAnalysisMethod);

		// These defaults are used in workflow mode. Analysis mode replaces both with message
		// texts.
		String createWorkflowLabel = "Create Workflow";
		String importWorkflowLabel = "Import Workflow";

		if (isAnalysisMethod) {
			createWorkflowLabel = CGHMessages.getMessage(CYTOMessageKeys.CREATE_ANALYSIS_METHOD);
			importWorkflowLabel = CGHMessages.getMessage(30922);
		}

		createWorkFlowBtn = new JButton(createWorkflowLabel);
		importWorkFlowBtn = new JButton(importWorkflowLabel);

		this.applyBtn = new JButton(CGHMessages.getMessage(6046));
		// applyBtn is not placed in any panel here. Its enabled state is what validateDialog
		// reports, and it starts disabled, so validateDialog returns false until something enables
		// it.
		setApplyButtonState(false);

		if (isAnalysisMethod)
			createWorkFlowBtn.setMnemonic(KeyEvent.VK_N);
		else
			createWorkFlowBtn.setMnemonic(KeyEvent.VK_W);

		importWorkFlowBtn.setMnemonic(KeyEvent.VK_I);

		// The mode is copied into a final local so the anonymous listeners can capture it.
		final boolean flag = isAnalysisMethod;

		createWorkFlowBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Creating and importing both need the "Configure Settings" privilege. Without it
				// the user only gets an error dialog.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					createWorkflowSteps(flag);
				} else {
					CGHJOptionPane
							.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
											new Object[] { "Configure Settings" }),
									CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		importWorkFlowBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					// The page count is refreshed before the import and the rows are repainted
					// after it. importWorkflow also does both itself once its dialog returns.
					refreshResult();
					importWorkflow(flag);
					populateResults();
				} else {
					CGHJOptionPane
							.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
											new Object[] { "Configure Settings" }),
									CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		applyBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The apply button's only action is to disable itself again.
				setApplyButtonState(false);
			}
		});

		CGHPanel bottomPanel = CGHPanel.createNewPanel();
		bottomPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		bottomPanel.add(createWorkFlowBtn);
		bottomPanel.add(importWorkFlowBtn);

		panel.add(bottomPanel, BorderLayout.SOUTH);

		// The first fill uses the pages that refreshResult last computed. showDataInDialog runs a
		// full refresh when the dialog is shown.
		populateResults();

		// dlg is the window inherited from CGHDialog. Making it resizable lets the columns without
		// a maximum width grow.
		dlg.setResizable(true);

		// Clicks on a Disable cell that cannot be edited explain why the checkbox is locked.
		// Clicks on editable cells are left to the checkbox editor.
		methodsTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				Point p = e.getPoint();
				int row = methodsTable.rowAtPoint(p); // selects row matching p
				int column = methodsTable.columnAtPoint(p); // selects column
															// matching p
				if (row != -1 && column != -1) {
					// The column is found by comparing its header text with the Disable message,
					// ignoring case, so a column renamed in the model would no longer match.
					String columnName = methodsTable.getColumnName(column);
					if (columnName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.DISABLE))) {
						// explains why a non-editable checkbox cell cannot be changed
						if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
							// The model supplies the validity conditions for the row. A failure
							// while building the messages is logged and leaves the list empty, so
							// no dialog appears.
							if (!methodsTable.isCellEditable(row, column)) {
								AnalysisMethodTableData aModel = (AnalysisMethodTableData) methodsTable
										.getModel();
								if (aModel != null) {

									List<String> listInvalid = new ArrayList<String>();
									try {
										listInvalid = getMessagesForInValidCondtions(
												aModel.getValidCondtionsOfDisableAnalysisMethod(row));
									} catch (Exception e1) {
										objLogger.debug(
												"Caught exception whlie getting InvalidSection for disableOptions in analysis method",
												e1);
										e1.printStackTrace();
									}

									// With two or more reasons, a header naming the method from
									// column 1 is followed by a numbered list. A single reason is
									// shown alone, and no reasons shows nothing.
									String msg = null;
									if (listInvalid.size() > 1) {
										msg = getDisabeAnalysisMethodMessage(CGHMessages.
												getPattern(CYTOMessageKeys.DISABLE_SELECTED_ANALYSIS_METHOD_WARNING_MESSAGE, new Object[] {methodsTable.getValueAt(row, 1)}) , listInvalid);
									} else if (listInvalid.size() == 1) {
										msg = listInvalid.get(0);
									} else
										return;
									CGHJOptionPane.showMessageDialog(
											CGHUIManager.getParentComponent(), msg,
											CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
								}
							}
						} else {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
											new Object[] { "Configure Settings" }),
									CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}

			/*
			 * Returns the InvalidSection for DisableOption in Analysis Method.
			 */
			private List<String> getMessagesForInValidCondtions(List<Boolean> validCondtions)
					throws Exception {

				// Expects at least three Booleans: basic validity, chart-list validity and
				// genomic-filter validity. When the basic check fails, only the pre-shipped
				// message is used and the other two are ignored.
				boolean isValidBasicDisableOptions = validCondtions.get(0);
				String msgCFPLNCFLG = "";
				if (!isValidBasicDisableOptions) {
					msgCFPLNCFLG = CGHMessages.getMessage(CYTOMessageKeys.PRESHIPPED_ANALYSIS_METHOD_DISABLE_MESSAGE) + "%%";
				}
				boolean isValidChartsListDisableOptions = validCondtions.get(1);
				if (!isValidChartsListDisableOptions && isValidBasicDisableOptions) {
					msgCFPLNCFLG += CGHMessages.getMessage(CYTOMessageKeys.DESIGN_MAPPINGS_ANALYSIS_METHOD_DISABLE_MESSAGE) + "%%";
				}
				boolean isValidGenomicFilterDisableOptions = validCondtions.get(2);
				if (!isValidGenomicFilterDisableOptions && isValidBasicDisableOptions) {
					msgCFPLNCFLG += CGHMessages.getMessage(CYTOMessageKeys.ADMIN_ANALYSIS_METHOD_OWNER_DISABLE_MESSAGE) + "%%";
				}
				// Each message ends with "%%" and split drops the trailing empty piece. For
				// example, [true, false, false] builds "B%%C%%", which splits into ["B", "C"], two
				// entries.
				return new ArrayList<String>(Arrays.asList(msgCFPLNCFLG.split("%%")));
			}
		});

	}

	/**
	 * Recounts the pages, runs the create flow and then repaints. createWorkflow also refreshes
	 * once its dialogs return.
	 */
	public void createWorkflowSteps(final boolean flag) {
		refreshResult();
		this.createWorkflow(flag);
		populateResults();
	}

	public JPanel getPagingPanel() {

		// Each page change in the pagination panel repaints the table for the new page.
		paginationPanel = new PaginationPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void currentPageChange() {
				populateResults();
			}
		};

		return paginationPanel;
	}

	/**
	 * Tells the table that the model's data changed and hands the pagination panel's current page
	 * to the model. It needs methodsTable and paginationPanel from createUI.
	 */
	public void populateResults() {
		AnalysisMethodTableData dataModel = (AnalysisMethodTableData) methodsTable.getModel();
		dataModel.fireTableDataChanged();
		dataModel.setCurrentPage(paginationPanel.getCurrentPage());
	}

	/**
	 * Recomputes the total page count from the model's current list size and pulls the current
	 * page back inside the new range.
	 */
	public void refreshResult() {

		AnalysisMethodTableData dataModel = (AnalysisMethodTableData) methodsTable.getModel();

		// The model's list is set to null before its size is read. Analysis mode sizes
		// getWorkflowLists and workflow mode sizes getWorkflowList.
		dataModel.setWorkflowList(null);
		int totalSize = 0;

		if (isAnalysisMethod)
			totalSize = dataModel.getWorkflowLists().size();
		else
			totalSize = dataModel.getWorkflowList().size();

		int noPerpage = dataModel.getNoOfRecordsPerPage();

		// The page count is the size divided by the page size, rounded up. For example, 23 records
		// at 10 per page gives 2 pages plus a remainder of 3, so 3 pages; 0 records gives 0 pages.
		int totalPages = totalSize / noPerpage;

		int remainder = totalSize % noPerpage;

		if (remainder > 0)
			totalPages++;

		paginationPanel.setTotalPages(totalPages);

		// step back a page when the current one no longer exists

		int currentPage = paginationPanel.getCurrentPage();

		// Steps back at most one page, and only from page 2 or later. For example, on page 3 with
		// 21 records at 10 per page, deleting one leaves 20 records, 2 pages, and the view moves
		// to page 2.
		if (currentPage > 1) {

			if (currentPage > totalPages) {
				currentPage -= 1;
				paginationPanel.setCurrentPage(currentPage);
			}

		}

		dataModel.setCurrentPage(currentPage);
	}

	// function that modifies the properties of each column in the analysis
	// method table
	private void tableColumnModifier(final TableColumnModel tcm, final int index, final String headerRendererName,
			final TableCellRenderer renderer, final TableCellEditor cellEditor, final int minWidth,
			final int maxWidth) {
		// Sets the header text and the HeaderRenderer, the cell renderer and the editor. A null
		// editor leaves JTable to choose its default editor for the column's class.
		final TableColumn tc = tcm.getColumn(index);
		tc.setHeaderValue(headerRendererName);
		tc.setHeaderRenderer(new HeaderRenderer());
		tc.setCellRenderer(renderer);
		tc.setCellEditor(cellEditor);
		tc.setMinWidth(minWidth);

		// Only these columns are capped in width; the others keep the TableColumn default maximum.
		if (index == 0 || index == 4 || index == 6 || index == 5)
			tc.setMaxWidth(maxWidth);
	}

	/**
	 * Shows the message card when the workspace returns null for the mode's type ("CGH" for
	 * analysis, "FE" for workflows). Any non-null array, even an empty one, shows the table card.
	 */
	public void changeStatus(final boolean flag) {

		if (flag) {
			final String[] wList = ws.getWorkflows().getWorkflowNameListByType("CGH");
			if (wList == null) {
				switchLayout.show(switchPane, NO_METHODS_PANEL);
			} else {
				switchLayout.show(switchPane, TABLE_PANEL);
			}

		} else {
			final String[] wList = ws.getWorkflows().getWorkflowNameListByType("FE");
			if (wList == null) {
				switchLayout.show(switchPane, NO_METHODS_PANEL);
			} else {
				switchLayout.show(switchPane, TABLE_PANEL);
			}
		}

	}

	/**
	 * After the create dialogs return, this updates the card and recounts and repaints the table,
	 * so a first method makes the table replace the empty message.
	 */
	public void createWorkflow(final boolean flag) {
		openCreateWorkflowDialog(flag);
		changeStatus(isAnalysisMethod);
		refreshResult();
		populateResults();
	}

	public void importWorkflow(final boolean flag) {
		try {
			// EXPORT_WORKFLOW_TYPE tells ImportWorkflowsDialog which kind to import. Any failure
			// is only logged and the table is not refreshed.
			if (flag)
				ws.set(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE, "Analysis Method");
			else
				ws.set(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE, "FE");

			new ImportWorkflowsDialog().display();
			refreshResult();
			populateResults();
		} catch (Exception ex) {
			final String errorMsg = "Error while importing workflow:" + ex.getMessage();
			objLogger.error(errorMsg);
		}
	}

	/**
	 * Does nothing until some instance has run createUI.
	 */
	public static void refreshUI() {
		if (OAM != null) {
			OAM.refreshResult();
			OAM.populateResults();
		}
	}

	public void clearTableData(final JTable table) {
		// updateUI is deferred to the event thread, so the pagination panel is cleared and the
		// rows repainted before the table refreshes its look.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				table.updateUI();
			}
		});
		paginationPanel.clearPanel();
		populateResults();
	}

	/**
	 * Prepares the workspace keys for the navigator, opens CreateWorkflowDialog and, once it
	 * returns with a name, opens the matching editor for that name.
	 */
	public void openCreateWorkflowDialog(final boolean analysisFlag) {

		String launchPane;
		String type = "";
		String analysisType = null;

		// Analysis mode clears the toolbar tab and leaves NEW_WORKFLOW_TYPE null. Workflow mode
		// selects the "RUN" tab and the "FE" type.
		if (analysisFlag) {
			launchPane = "Analysis Method";
			ws.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, null);
			ws.set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, true);
		} else {
			launchPane = "Cyto Workflow";
			analysisType = "FE";
			ws.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, "RUN");
			ws.set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, false);
		}

		ws.set(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW, launchPane);
		ws.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE, analysisType);
		ws.setLastSelectednode(null);

		if (CytoWorkflowNavigatorPanel.getInstance() != null)
			CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);

		// The first argument is true only in workflow mode.
		final CreateWorkflowDialog myDlg = new CreateWorkflowDialog(!analysisFlag, "Save");

		try {
			myDlg.display();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A non-null NEW_WF_NAME after display returns means a name was entered. The key is
		// cleared at once so a later open does not reuse it.
		final String workFlowName = (String) ws.get(CGHWorkspaceKeys.NEW_WF_NAME);

		if (workFlowName != null) {
			ws.set(CGHWorkspaceKeys.NEW_WF_NAME, null);
			try {
				// Analysis methods open NewAnalysisDialog with Save As enabled, while workflows
				// open NewWorkflowDialog with it disabled. Any failure is logged as a
				// CGHException.
				if (analysisFlag) {
					NewAnalysisDialog myDlg2 = new NewAnalysisDialog(workFlowName, "");
					myDlg2.getBtnSaveAs().setEnabled(true);

					myDlg2.display();

				} else {
					final NewWorkflowDialog newWorkflowDlg = new NewWorkflowDialog(workFlowName, "");
					newWorkflowDlg.getBtnSaveAs().setEnabled(false);

					newWorkflowDlg.display();
				}

			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e).toString());
			}
		}
	}

	/**
	 * With a null name only the navigator and tab keys are set. Otherwise the named workflow is
	 * selected and a backup copy is stored before the editor opens.
	 */
	public static void editAnalysisWorkFlow(final String workflowName, final String description) {
		final WorkSpace oWorkSpace = WorkSpace.getInstance();
		oWorkSpace.set(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW,
				OpenAnalysisMethodsDialog.ANALYSIS_METHOD);
		oWorkSpace.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, null);
		Workflow selectedWF = null;
		if (workflowName != null) {
			selectedWF = oWorkSpace.getWorkflows().getWorkflowByName(workflowName);

			oWorkSpace.setLastSelectedNodepath(null);
			oWorkSpace.setLastSelectednode(null);
			oWorkSpace.set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, true);
			CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);

			oWorkSpace.setSelectedWorkflow(selectedWF);
			// Runs after setSelectedWorkflow, so the copy taken from the current selection is of
			// the workflow just chosen.
			oWorkSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

			try {
				ParameterDialogManager.getInstance().getSelectedPanel();
				oWorkSpace.set(CGHWorkspaceKeys.NEW_WF_NAME, null);
				final NewAnalysisDialog newAnalysisDialog = new NewAnalysisDialog(workflowName,
						description);
				newAnalysisDialog.display();
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e).toString());
			}
		}
	}

	/**
	 * selectedRows must hold at least one name, since the first name gives the suggested file.
	 * EXPORT_WORKFLOW_TYPE must already be set, as the export button handler does.
	 */
	public void exportWorkFlow(final List<String> selectedRows) {
		final JFileChooser chooser = new JFileChooser();
		final String defaultExportLoc = (String) ws.get(CGHWorkspaceKeys.WORKFLOW_EXPORT_PATH);
		if (defaultExportLoc != null)
			chooser.setSelectedFile(new File(defaultExportLoc));

		chooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		// Only directories and names ending in .xml, in any case, are listed.
		chooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(final File file) {
				final String fName = file.getName().toLowerCase();
				if (!file.isDirectory() && !fName.endsWith(".xml")) {
					return false;
				}
				return true;
			}

			@Override
			public String getDescription() {
				return "XML";
			}
		});

		// setSelectedFile with the saved export path moves the chooser into that path's folder, so
		// the suggested file name lands in the previous export location when one exists.
		File wtFile = chooser.getCurrentDirectory();
		chooser.setSelectedFile(CGHUtil.getDefaultFile(selectedRows.get(0), "xml", wtFile));

		final int returnVal = chooser.showDialog(CGHUIManager.getParentComponent(),
				CGHMessages.getMessage("EXPORT"));

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selFile = chooser.getSelectedFile();
			if (selFile != null) {
				String selFName = selFile.getAbsolutePath();
				// The check is case-sensitive. For example, "out/m1" becomes "out/m1.xml", which
				// is also saved as the default location for the next export.
				if (!selFName.endsWith(".xml"))
					selFName += ".xml";
				ws.set(CGHWorkspaceKeys.WORKFLOW_EXPORT_PATH, selFName);
				close();

				// "FE" sends the list under the run-workflow key to EXPORT_RUN_WORKFLOWS. Any
				// other type uses the analysis key and EXPORT_WORKFLOWS.
				String wtFlag = (String) ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);

				if (wtFlag.equals("FE")) {
					ws.set(CGHWorkspaceKeys.WORKFLOWS_TO_EXPORT, selectedRows);
					callCommand("EXPORT_RUN_WORKFLOWS");
				} else {
					ws.set(CGHWorkspaceKeys.ANALYSIS_WORKFLOWS_TO_EXPORT, selectedRows);
					callCommand("EXPORT_WORKFLOWS");
				}
			}
		}

	}

	/**
	 * Workflow-mode counterpart of editAnalysisWorkFlow. It also sets the "FE" type and the RUN
	 * tab, and marks the workflow dialog flag.
	 */
	public void editWorkFlow(final String workflowName, final String description) {
		ws.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE, "FE");
		ws.set(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW, OpenAnalysisMethodsDialog.PANE_RUN_WORKFLOW);
		ws.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, "RUN");
		Workflow selectedWF = null;
		if (workflowName != null) {
			selectedWF = ws.getWorkflows().getWorkflowByName(workflowName);
			ws.setLastSelectedNodepath(null);
			ws.setLastSelectednode(null);
			ws.set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, false);
			ws.set(CytoWorkspaceKeys.IS_WORKFLOW_DIALOG, true);
			CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);

			ws.setSelectedWorkflow(selectedWF);
			ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

			try {
				ParameterDialogManager.getInstance().getSelectedPanel();
				ws.set(CGHWorkspaceKeys.NEW_WF_NAME, null);
				final NewWorkflowDialog newWorkflowDialog = new NewWorkflowDialog(workflowName,
						description);
				newWorkflowDialog.display();
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e).toString());
			}
		}
	}

	/**
	 * Returns true only when the named workflow exists, the user confirms and
	 * CGHUtil.checkForPassword passes. An unknown name shows a message and returns false.
	 */
	public boolean deleteAnalysisWorkflow(final String workFlowName) {

		final Workflows workflows = workSpace.getWorkflows();
		final Workflow selectedworkflow = workflows.getWorkflowByName(workFlowName);
		int result = JOptionPane.YES_OPTION;
		if (selectedworkflow == null) {
			// Display message
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(30208));
			return false;
		} else {
			if (isAnalysisMethod) {
				result = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(31249), CGHMessages.getErrorMessage(5157),
						JOptionPane.YES_NO_OPTION);
			} else {
				result = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(30209), CGHMessages.getErrorMessage(5157),
						JOptionPane.YES_NO_OPTION);
			}

			if (result == JOptionPane.YES_OPTION && CGHUtil.checkForPassword(selectedworkflow)) {
				// The database delete runs on its own thread, but join makes this method wait for
				// it. A persistence failure is only logged and the in-memory removal below still
				// happens.
				final Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							PersistenceManager.getReference().delete("Workflow",
									selectedworkflow.getId());
						} catch (final Exception e) {
							objLogger.error(
									"Error while deleting workflw/analysis method in Database:"
											+ selectedworkflow.getName());
						}
					}
				};
				thread.start();

				try {
					thread.join();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// After the database delete, entity references are removed, the card is updated,
				// and the parameter set and workflow are dropped from the workspace list. The
				// selection is cleared last.
				AbstractPersistenceType.getInstance()
						.deleteCytoEntityReferences(null, selectedworkflow.getId());
				changeStatus(isAnalysisMethod);
				workflows.removeParameterSet(selectedworkflow.getId());
				workSpace.getWorkflows().removeWorkflow(selectedworkflow);

				workSpace.setSelectedWorkflow(null);
				return true;
			}
		}

		return false;
	}

	/**
	 * Reports the apply button's enabled state.
	 */
	@Override
	public boolean validateDialog() {

		return applyBtn.isEnabled();
	}

	/**
	 * Method to fetch disabled analysis method from analysisMethod table
	 */

	public void fetchDisabledAnalysisMethod() {
		// Asks the model to recompute its disabled methods. It is called after edits and deletes
		// so the checkbox column stays current.
		AnalysisMethodTableData aTableData = (AnalysisMethodTableData) methodsTable.getModel();
		aTableData.setDisabledAnalysisMethods();
	}

	/**
	 * Cell renderer for the view/edit, export and delete buttons. The delete
	 * button is disabled for shared entities.
	 * 
	 */
	public class ButtonRenderer extends JButton implements TableCellRenderer, ActionListener {

		private static final long serialVersionUID = 1L;
		/**
		 * One shared panel of three buttons is returned for every row and relabelled on each call.
		 * These buttons never receive clicks, which go to ButtonEditor instead.
		 */
		JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
		JPanel panel = new JPanel();
		JButton deleteBtn = new JButton(CGHMessages.getMessage(80042));
		JButton exportBtn = new JButton(CGHMessages.getMessage(80111));

		public ButtonRenderer() {
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));

			viewEditButton.setPreferredSize(new Dimension(120, 20));
			deleteBtn.setPreferredSize(new Dimension(65, 20));
			exportBtn.setPreferredSize(new Dimension(65, 20));
			panel.add(viewEditButton);
			panel.add(exportBtn);
			panel.add(deleteBtn);

		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			// The row's workflow is looked up by the trimmed name in column 1. An unknown name is
			// treated like an unshared workflow.
			Workflow selectedWF = workSpace.getWorkflows()
					.getWorkflowByName(table.getValueAt(row, 1).toString().trim());

			// Shared workflows get the read-only label, a separate label when they are single-cell
			// methods, or View/Edit when the genomic-region flag is on. Their delete button is
			// disabled.
			if (selectedWF != null && selectedWF.isShared()) {

				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE_AS));

				if (CytoUtil.isSingleCellMethod(((String) table.getValueAt(row, 1)).trim())) {
					viewEditButton.setText(CGHMessages.getMessage(6206));
				} else {

					viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE_AS));
				}
				if (disableAllExceptGenomicRegionFilter && CytoUtil
						.isSingleCellMethod(((String) table.getValueAt(row, 1)).trim())) {
					viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
				}

				deleteBtn.setEnabled(false);
			} else {
				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
				deleteBtn.setEnabled(true);
			}
			return panel;
		}

		/**
		 * Returns false so a click on the buttons does not change the row selection.
		 */
		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}

		@Override
		public void actionPerformed(ActionEvent aEvt) {
		}

	}

	/**
	 * Table cell editor for the view/edit, export and delete buttons.
	 * 
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

		private static final long serialVersionUID = 1L;
		JTable table;
		JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
		JPanel panel = new JPanel();
		boolean isAnalysisMethod;
		JButton deleteBtn = new JButton(CGHMessages.getMessage(80042));
		JButton exportBtn = new JButton(CGHMessages.getMessage(80111));
		/**
		 * A single click is enough to start editing, so the first click on a button reaches the
		 * editor's live button.
		 */
		int clickCountToStart = 1;

		/**
		 * Builds the same button panel as the renderer and routes all three buttons to
		 * actionPerformed.
		 */
		public ButtonEditor(JTable table, boolean flag) {
			this.table = table;
			this.isAnalysisMethod = flag;

			createUI();

			viewEditButton.addActionListener(this);
			deleteBtn.addActionListener(this);
			exportBtn.addActionListener(this);
		}

		public void createUI() {

			panel.setLayout(new FlowLayout(FlowLayout.CENTER));

			viewEditButton.setPreferredSize(new Dimension(120, 20));
			deleteBtn.setPreferredSize(new Dimension(65, 20));
			exportBtn.setPreferredSize(new Dimension(65, 20));
			panel.add(viewEditButton);
			panel.add(exportBtn);
			panel.add(deleteBtn);

		}

		@Override
		public void actionPerformed(ActionEvent aEvt) {
			// The row and name are read before stopCellEditing, because JTable reports no editing
			// row once editing stops.
			int row = table.getEditingRow();
			String name = ((String) table.getModel().getValueAt(row, 1)).trim();

			stopCellEditing();

			if (aEvt.getSource().equals(viewEditButton)) {

				workSpace.set(CGHWorkspaceKeys.ROW_NUMBER_CLICKED_IN_WORKFLOW_DIALOG, row);

				if (isAnalysisMethod) {

					Workflows workflows = ws.getWorkflows();
					if (workflows != null) {
						Workflow workflow = workflows.getWorkflowByName(name);
						// The number of analysis methods is compared before and after the edit
						// dialog returns, in either mode.
						int nbrAnalysisMethods = workflows.getNumberOfAnalysisMethods();
						String desc = workflow.getDescrption();

						OpenAnalysisMethodsDialog.editAnalysisWorkFlow(name, desc);
						if (nbrAnalysisMethods != workflows.getNumberOfAnalysisMethods()) {
							refreshResult();
							populateResults();
						}
					}
				} else {
					Workflows workflows = ws.getWorkflows();
					if (workflows != null) {
						Workflow workflow = workflows.getWorkflowByName(name);
						int nbrAnalysisMethods = workflows.getNumberOfAnalysisMethods();
						String desc = workflow.getDescrption();

						editWorkFlow(name, desc);
						if (nbrAnalysisMethods != workflows.getNumberOfAnalysisMethods()) {
							refreshResult();
							populateResults();
						}
					}
				}

				// The table is refreshed and the disabled set re-read after every edit, and then
				// the selected workflow is cleared.
				refreshResult();
				populateResults();
				fetchDisabledAnalysisMethod();

				workSpace.setSelectedWorkflow(null);
			} else if (aEvt.getSource().equals(deleteBtn)) {
				// Delete

				if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities")) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Delete Entities" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					return;
				}

				if (deleteAnalysisWorkflow(name)) {
					refreshResult();
					populateResults();
				}

				fetchDisabledAnalysisMethod();

			} else if (aEvt.getSource().equals(exportBtn)) {
				// Export

				if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Reads the dialog's own isAnalysisMethod, not this editor's copy, to set the
				// export type that exportWorkFlow needs.
				if (OpenAnalysisMethodsDialog.this.isAnalysisMethod)
					ws.set(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE, "Analysis Method");
				else
					ws.set(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE, "FE");

				List<String> selectedRows = new ArrayList<String>();
				selectedRows.add(((String) table.getModel().getValueAt(row, 1)).trim());

				exportWorkFlow(selectedRows);

			}

		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
				int row, int column) {

			// Mirrors the renderer's labels. Unlike the renderer, it expects the row's name to
			// resolve to a workflow.
			Workflow workflow = workSpace.getWorkflows()
					.getWorkflowByName(((String) table.getValueAt(row, 1)).trim());

			if (workflow.isShared()) {

				if (CytoUtil.isSingleCellMethod(((String) table.getValueAt(row, 1)).trim())) {
					viewEditButton.setText(CGHMessages.getMessage(6206));
				} else {
					viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE_AS));
				}
				if (disableAllExceptGenomicRegionFilter && CytoUtil
						.isSingleCellMethod(((String) table.getValueAt(row, 1)).trim())) {
					viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
				}
				deleteBtn.setEnabled(false);
			} else {
				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
				deleteBtn.setEnabled(true);
			}

			return panel;
		}

		/**
		 * JTable passes this text to the model's setValueAt when editing stops.
		 */
		@Override
		public Object getCellEditorValue() {
			return viewEditButton.getText();
		}

		@Override
		public boolean isCellEditable(EventObject e) {

			// Mouse clicks start editing once they reach clickCountToStart. Any other event, such
			// as a key press, always starts it.
			if (e instanceof MouseEvent) {
				return ((MouseEvent) e).getClickCount() >= clickCountToStart;
			}
			return true;
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}

		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		@Override
		public void cancelCellEditing() {
			super.cancelCellEditing();
		}

	}

	/**
	 * Table Cell Renderer for checkbox which disables analysis method
	 * 
	 */
	class DisableAnalysisMethodRender extends JCheckBox implements TableCellRenderer {

		private static final long serialVersionUID = -3765468047228374277L;

		/**
		 * Centred and opaque so the alternating row background shows behind the checkbox.
		 */
		public DisableAnalysisMethodRender() {
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorderPainted(true);
			setOpaque(true);
			setBorderPaintedFlat(true);
		}

		public Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Even rows are white and odd rows use the table's coloured shade. The value must be a
			// Boolean.
			setBackground(row % 2 == 0 ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
			setSelected((Boolean) value);
			setText("");

			// When column 5 is true, the empty text is wrapped in the same grey HTML that the
			// label columns use for disabled rows.
			if ((Boolean) table.getValueAt(row, 5))
				setText("<html><div style='color:#A5A5A5; white-space: nowrap'>" + getText()
						+ "</div></html>");

			return this;
		}
	}

	/**
	 * Cell Editor for disable analysis method
	 * 
	 */
	class DisableAnalysisMethodEditor extends DefaultCellEditor {

		private static final long serialVersionUID = -6352241037955426868L;

		/**
		 * Centred to line up with DisableAnalysisMethodRender. DefaultCellEditor with a JCheckBox
		 * commits the new value when the box is clicked.
		 */
		public DisableAnalysisMethodEditor(JCheckBox chkBox) {
			super(chkBox);
			chkBox.setHorizontalAlignment(JLabel.CENTER);
		}
	}

	/**
	 * Cell renderer for disabled Analysis Method
	 *
	 */
	class LabelCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -6462048182634298151L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			JLabel lblRend = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// Centres every cell. When column 5 is true, the text is wrapped in grey HTML, so "M1"
			// shows as greyed "M1" on a disabled row.
			lblRend.setHorizontalAlignment(SwingConstants.CENTER);

			if ((Boolean) table.getValueAt(row, 5))
				lblRend.setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"
						+ lblRend.getText() + "</div></html>");

			return lblRend;
		}
	}

	public void setApplyButtonState(final boolean state) {
		this.applyBtn.setEnabled(state);
	}

	/**
	 * Joins a header with a numbered list. For example, "X" with ["A", "B"] gives "X", a blank
	 * line, then "1. A" and "2. B", each ending in a newline.
	 */
	private String getDisabeAnalysisMethodMessage(final String commonMsg, final List<String> listOfMsg) {
		StringBuilder allMsg = new StringBuilder(commonMsg + "\n\n");
		for (int i = 0; i < listOfMsg.size(); i++) {
			allMsg.append((i + 1) + ". " + listOfMsg.get(i) + "\n");
		}
		return allMsg.toString();
	}

}
