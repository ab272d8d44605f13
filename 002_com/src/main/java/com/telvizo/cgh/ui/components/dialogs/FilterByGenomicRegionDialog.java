/*
 * Lets the user pick, create, copy, reset and save genomic-region filters for the selected
 * workflow, with an aberrations tab and an LOH tab that each hold a table of regions. createUI
 * must run before showDataInDialog, because the latter fills the combo box and wires its listener
 * onto the components that createUI builds. Choosing a filter in the combo box loads its stored
 * regions into the visible tab. New and Save As add an unsaved filter and switch the dialog into
 * edit mode through the shared flags newFilterButtionClicked, newFilterCache, filterUpdated and
 * newfilter. Save persists one condition mapping per tab through PersistenceManager and records
 * the applied filter id as a workflow parameter, while Reset reloads the stored regions and
 * settings of the shown tab.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepGroupPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepNodeElement;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.CytoGenomicRegionConditionsMappings;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JideTabbedPane;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Most CGHDialog hooks are empty or return null or false here, so this class supplies neither a
 * size, a title nor any workspace write-back.
 */
public class FilterByGenomicRegionDialog extends CGHDialog {

	private WorkSpace ws = WorkSpace.getInstance();

	private FilterByGenomicRegionUI filterByGenomicRegionUI;
	private JideTabbedPane tabbedPane;

	/**
	 * Set when the user switches to a different filter in the combo box and cleared by save and
	 * reset; callers read it through isDirty().
	 */
	private boolean isDirty;
	private boolean enableComponents;
	/**
	 * Controls whether the combo box and the New button are enabled, and whether
	 * getSelectedGenomicFilterId looks up a stored id at all.
	 */
	private boolean isGRFoptionSelected;

	private JComboBox filterComboBox;
	private JLabel nameLbl;
	private Filters filters;
	/**
	 * The filter whose regions are shown; it is null while the "Select Filter" placeholder is
	 * selected or the combo box is empty.
	 */
	Filter currentFilter;
	private JButton newBtn;
	private JButton saveBtn;
	private JButton saveAsBtn;
	private JButton resetBtn;

	/**
	 * True while a filter made by New or Save As has not been saved yet. The combo listener and
	 * the New and Save As actions ask the user to save before they move on.
	 */
	boolean filterUpdated = false;
	/**
	 * True in edit mode after New or Save As. It is passed to setControlsEnabled, so the region
	 * controls are editable only in that mode, and it stops table reloads from overwriting unsaved
	 * rows.
	 */
	boolean newFilterButtionClicked = false;
	/**
	 * Decides which argument the tab listener passes to deleteGenomicRegionsFromTable in edit
	 * mode. While it is false the first tab switch passes true and then sets it; after that,
	 * switches pass false. Save As sets it to true at once.
	 */
	boolean newFilterCache = false;
	/**
	 * The unsaved filter made by New or Save As. Answering No in the combo listener removes it
	 * from both the combo box and the filter list.
	 */
	private Filter newfilter;
	/**
	 * Tab 0, which holds aberration regions; the combo listener also uses it to flag the workflow
	 * as dirty.
	 */
	FilterByGenomicRegionUI genomicRegionFilterTab = null;
	FilterByGenomicRegionUI lohFilterTab = null;
	/**
	 * Read once, when the dialog is built. When true, table reloads are wrapped in
	 * setFilterChanged(true/false), and single-cell methods save the filter id even on shared
	 * workflows.
	 */
	private boolean disableAllExceptGenomicRegionFilter = CGHUtil.isGenomicRegionFilter_Enabled_In_SingleCellMethod();

	/**
	 * @param enableComponents
	 * @param isGRFoptionSelected
	 */
	public FilterByGenomicRegionDialog(boolean enableComponents, boolean isGRFoptionSelected) {
		// Only stores the flags; no component exists until createUI runs.
		this.enableComponents = enableComponents;
		this.isGRFoptionSelected = isGRFoptionSelected;

	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public String setDialogTitle() {
		return null;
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
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
		// Type 9 is also the type that New and Save As give their filters, so filters created here
		// appear in this list.
		filters = ws.getFilters().getFiltersByType(9);
		if (filters == null || (filters.size() == 0)) {
			setControlsEnabled(false);
			currentFilter = null;
			// The placeholder is a plain String; both listeners and this method compare against
			// this exact text, so any change to it must be made everywhere.
			filterComboBox.addItem("Select Filter");
			filterComboBox.setSelectedItem("Select Filter");
			// In work mode 3 with no filters, the stored applied filter id is replaced by an empty
			// one.
			if (Integer.valueOf(3).equals(ws.get(CGHWorkspaceKeys.WORK_MODE))) {
				saveFilterId("");
			}

		} else {

			int size = filters.size();

			for (int i = 0; i < size; i++) {
				filterComboBox.addItem(filters.get(i));
			}

		}

		// Registered after the items are loaded, so filling the list does not run it; the
		// selections made later in this method do.
		filterComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				int selectedIndex = cb.getSelectedIndex();
				// Placeholder chosen: controls follow edit mode, the save, copy and reset buttons
				// go off, and the visible tab's table is cleared.
				if ("Select Filter".equals(cb.getSelectedItem())) {
					setControlsEnabled(newFilterButtionClicked);
					saveBtn.setEnabled(false);
					saveAsBtn.setEnabled(false);
					resetBtn.setEnabled(false);

					if (tabbedPane != null) {

						filterByGenomicRegionUI = (FilterByGenomicRegionUI) tabbedPane
								.getComponentAt(tabbedPane.getSelectedIndex());

						filterByGenomicRegionUI.setTable("", tabbedPane.getSelectedIndex());
						currentFilter = null;
					}
					return;
				}
				// An unsaved New or Save As filter is pending. Cancel restores the previous
				// selection. Yes saves it as currentFilter and stops if saving fails. Any other
				// answer discards it from the combo box and the filter list and leaves edit mode.
				if (filterUpdated) {
					int ret = confirmFilterSave();
					if (ret == JOptionPane.CANCEL_OPTION) {
						filterComboBox.setSelectedItem(currentFilter);
						int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
						if (index != -1) {
							filterComboBox.setSelectedIndex(index);
						}
						return;
					} else if (ret == JOptionPane.YES_OPTION) {

						currentFilter = newfilter;

						if (saveButtonClicked(-1) == false) {
							return;
						}

					} else {
						cb.removeItem(newfilter);
						filterUpdated = false;
						newFilterCache = false;
						newFilterButtionClicked = false;
						currentFilter = null;
						filters.remove(newfilter);
						newfilter = null;
						saveBtn.setEnabled(false);
						saveAsBtn.setEnabled(true);
						resetBtn.setEnabled(false);
						newBtn.setEnabled(true);
					}

				} else if (currentFilter == null) {
					if (filters.get(selectedIndex) != null) {
						currentFilter = filters.get(selectedIndex);
						isDirty = true;
						genomicRegionFilterTab.setDirtyWorkflowFlag();
					}
				}

				// Filters are compared by toString. For example, with "A" current and "B" picked
				// at index 1, the names differ, so the workflow is flagged dirty.
				if (currentFilter != null && (selectedIndex >= 0) && (selectedIndex < filters.size())
						&& (!currentFilter.toString().equals(filters.get(selectedIndex).toString()))) {
					isDirty = true;
					genomicRegionFilterTab.setDirtyWorkflowFlag();
				}

				// updateDialogOnFilterChange reassigns currentFilter from the combo selection and
				// loads its regions.
				filterUpdated = false;
				updateDialogOnFilterChange();

				setControlsEnabled(newFilterButtionClicked);
				saveBtn.setEnabled(false);
				saveAsBtn.setEnabled(true);
				resetBtn.setEnabled(false);
				newBtn.setEnabled(true);

				// Once in edit mode the placeholder is removed, so the user cannot go back to an
				// empty selection.
				if (newFilterButtionClicked) {
					cb.removeItem("Select Filter");
				}
			}
		});

		// Preselects the filter whose id is stored in the workflow; the result is null when the
		// genomic region filter option is not selected.
		String newGenomicFilterId = getSelectedGenomicFilterId();
		if (filters != null) {
			if ((filters.size() > 0) && (newGenomicFilterId != null) && !newGenomicFilterId.isEmpty()) {
				currentFilter = filters.getFilterById(newGenomicFilterId);

				// This selection runs the combo listener installed above.
				filterComboBox.setSelectedItem(currentFilter);
				int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);

				if (index != -1) {
					filterComboBox.setSelectedIndex(index);

				}

			}
		}
		// Loads the visible tab from the current filter's id, unless edit mode is holding unsaved
		// rows.
		if (currentFilter != null) {
			filterByGenomicRegionUI = (FilterByGenomicRegionUI) tabbedPane
					.getComponentAt(tabbedPane.getSelectedIndex());
			if (!newFilterButtionClicked) {
				filterByGenomicRegionUI.setTable(currentFilter.getId(), tabbedPane.getSelectedIndex());
			}
			setControlsEnabled(newFilterButtionClicked);

		} else {
			setControlsEnabled(false);
			currentFilter = null;
			filterComboBox.setSelectedItem("Select Filter");
		}
		// With nothing selected, for example an empty combo box, every button except New is
		// disabled.
		if (filterComboBox.getSelectedItem() == null) {
			saveBtn.setEnabled(false);
			saveAsBtn.setEnabled(false);
			resetBtn.setEnabled(false);
			currentFilter = null;
		}

		newBtn.setEnabled(isGRFoptionSelected);

	}


	/**
	 * Acts only when the selected item is a Filter, never the placeholder. The regions are loaded
	 * into the visible tab except in edit mode, where the unsaved table is kept.
	 */
	private void updateDialogOnFilterChange() {
		if (filterComboBox.getSelectedItem() != null) {
			Object selectedObject = filterComboBox.getSelectedItem();
			if (selectedObject instanceof Filter) {
				currentFilter = (Filter) selectedObject;
				filterByGenomicRegionUI = (FilterByGenomicRegionUI) tabbedPane
						.getComponentAt(tabbedPane.getSelectedIndex());
				if (filterByGenomicRegionUI != null) {
					if (!newFilterButtionClicked) {
						if (disableAllExceptGenomicRegionFilter) {
							filterByGenomicRegionUI.setFilterChanged(true);
							filterByGenomicRegionUI.setTable(currentFilter.getId(), tabbedPane.getSelectedIndex());
							filterByGenomicRegionUI.setFilterChanged(false);
						} else {
							filterByGenomicRegionUI.setTable(currentFilter.getId(), tabbedPane.getSelectedIndex());
						}
					}
					filterComboBox.repaint();
				}
			}
		}
	}

	
	/**
	 * Builds the buttons, the combo box, the two tabs and all their listeners; showDataInDialog
	 * and setControlsEnabled depend on the fields it fills.
	 */
	@Override
	public void createUI(JPanel container) {
		container.setLayout(new GridBagLayout());

		resetBtn = new JButton(CGHMessages.getMessage(5011));
		saveBtn = new JButton(CGHMessages.getMessage(5022) + " " + CGHMessages.getMessage(1101));
		saveAsBtn = new JButton(CGHMessages.getMessage(10028));
		newBtn = new JButton(CGHMessages.getMessage(5014) + " " + CGHMessages.getMessage(1101));
		resetBtn.setMnemonic(KeyEvent.VK_R);
		saveAsBtn.setMnemonic(KeyEvent.VK_A);
		saveBtn.setMnemonic(KeyEvent.VK_S);
		newBtn.setMnemonic(KeyEvent.VK_N);

		// One row of five cells with 5-pixel gaps; four buttons are added.
		GridLayout gridLayout = new GridLayout(1, 5, 5, 5);
		JPanel panel = new JPanel(gridLayout);
		panel.add(newBtn);

		panel.add(saveBtn);
		panel.add(saveAsBtn);
		panel.add(resetBtn);

		nameLbl = new JLabel(CGHMessages.getMessage(1101) + " " + CGHMessages.getMessage(5010));

		filterComboBox = new JComboBox();
		Dimension comboDim = new Dimension(400, 30);
		filterComboBox.setPreferredSize(comboDim);
		filterComboBox.setMinimumSize(comboDim);
		filterComboBox.setMaximumSize(comboDim);
		filterComboBox.setEditable(false);
		if (!isGRFoptionSelected) {
			filterComboBox.setEnabled(false);
		}
		filterComboBox.setMaximumSize(new Dimension(50, filterComboBox.getHeight()));
		tabbedPane = new JideTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		// Tab order matters: index 0 is aberrations and index 1 is LOH, and the save, reset and
		// New paths address the tabs by these indexes.
		genomicRegionFilterTab = new FilterByGenomicRegionUI(FilterByGenomicRegionDialog.this, "aberrations");
		lohFilterTab = new FilterByGenomicRegionUI(FilterByGenomicRegionDialog.this, "LOH");
		tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.FILTER_ABERRATIONS),

				genomicRegionFilterTab);
		tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.FILTER_LOH),

				lohFilterTab);

		AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Secondary");
		newBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// New, Save As and Save each need the "Configure Settings" privilege; without it
				// an error dialog is shown and nothing changes.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					newFilterButtonClicked();
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}

			}
		});
		saveAsBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					saveAsFilterButtonClicked();
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}

			}
		});
		saveBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Read before saving, so the shared-workflow branch can clear the shared flag
				// afterwards.
				Boolean newAnalysisMethodsCreatedfromViewTab = (Boolean) ws.get(CytoWorkspaceKeys.NEW_ANALYSIS_METHOD_CREATED);
				try {
					if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
						Workflow currentWorkflow = ws.getSelectedWorkflow();
						// On a shared workflow the save runs whatever its result. Otherwise a
						// successful save returns early, but the finally block still resets the
						// buttons on every path.
						if (currentWorkflow != null && currentWorkflow.isShared()) {
							saveButtonClicked(-1);
							// a newly created method is no longer shared
							if (newAnalysisMethodsCreatedfromViewTab != null && newAnalysisMethodsCreatedfromViewTab) {
								Workflow wf = ws.getSelectedWorkflow();
								if (wf != null) {
									wf.setShared(false);
								}
							}

						} else {
							if (saveButtonClicked(-1)) {
								return;
							}
						}

					} else {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {

					// Runs after every path, including the early return and a caught exception.
					saveBtn.setEnabled(false);
					resetBtn.setEnabled(false);

					newBtn.setEnabled(true);
					saveAsBtn.setEnabled(true);
				}
			}
		});
		resetBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// After a reset, Save is enabled so the reloaded state can be stored again, and
				// Reset is disabled.
				resetButtonClicked(-1);

				saveBtn.setEnabled(true);
				resetBtn.setEnabled(false);

			}
		});

		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {

				// The tab index is taken from the title text, not from getSelectedIndex, so the
				// LOH tab's title must contain "LOH" for index 1 to be used.
				String title = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
				int selectedIndex = 0;

				if (title != null && title.contains("LOH")) {
					selectedIndex = 1;

				}

				Object selectedObject = filterComboBox.getSelectedItem();
				if (selectedObject != null && selectedObject instanceof Filter) {
					currentFilter = (Filter) selectedObject;
					filterByGenomicRegionUI = (FilterByGenomicRegionUI) tabbedPane.getComponentAt(selectedIndex);

					if (filterByGenomicRegionUI != null && currentFilter != null) {
						// In edit mode the first switch, with newFilterCache false, passes true
						// and then sets the cache, and later switches pass false. Outside edit
						// mode it always passes true and then reloads from the stored id.
						if (newFilterButtionClicked) {
							if (newFilterCache == true) {

								filterByGenomicRegionUI.deleteGenomicRegionsFromTable(false);
								newFilterCache = true;
							} else {
								filterByGenomicRegionUI.deleteGenomicRegionsFromTable(true);
								newFilterCache = true;
							}

						} else {
							filterByGenomicRegionUI.deleteGenomicRegionsFromTable(true);
						}
						if (!newFilterButtionClicked) {
							// A filter without an id is looked up by name through
							// PersistenceManager, so setTable receives the stored id.
							if (currentFilter.getId() == null) {
								try {
									Object retVal = PersistenceManager.getReference().getValue("Filter", currentFilter.getName(),
											"getFilterByName", null);
									if (retVal != null) {
										currentFilter = (Filter) retVal;
									}
								} catch (CGHException | IncompleteImportException e1) {
									e1.printStackTrace();
								}
							}
							filterByGenomicRegionUI.setTable(currentFilter.getId(), selectedIndex);
						}
					}
					setControlsEnabled(newFilterButtionClicked);
					if (newFilterButtionClicked) {
						newBtn.setEnabled(false);
						saveBtn.setEnabled(true);
						saveAsBtn.setEnabled(false);
					} else {
						newBtn.setEnabled(true);
						saveBtn.setEnabled(false);
						saveAsBtn.setEnabled(true);
						resetBtn.setEnabled(false);
					}
				} else if (selectedObject != null && selectedObject instanceof String) {
					if (((String) selectedObject).equalsIgnoreCase("Select Filter")) {
						setControlsEnabled(newFilterButtionClicked);
						newBtn.setEnabled(true);
						saveBtn.setEnabled(false);
						saveAsBtn.setEnabled(false);
						resetBtn.setEnabled(false);
						filterByGenomicRegionUI.setTable("", selectedIndex);
					}
				} else {
					setControlsEnabled(false);
					newBtn.setEnabled(true);
					saveBtn.setEnabled(false);
					resetBtn.setEnabled(false);
					saveAsBtn.setEnabled(false);
				}
			}

		});
		// The label and combo box share the top row; below them the tabs take 80% of the extra
		// height and the button row takes 20%.
		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.add(nameLbl, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
		topPanel.add(filterComboBox, getConstraints(1, 0, 1, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 5, 5), 0, 0));
		tabbedPane.setBorder(MainMenuTabs.Panel_South_Border);
		container.setBorder(new TitledBorder(""));
		container.add(topPanel, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		container.add(tabbedPane, getConstraints(0, 1, 1, 1, 1.0, .80, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 5, 0, 5), 0, 0));

		container.add(panel, getConstraints(0, 2, 1, 1, 1.0, .20, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));

	}

	/**
	 * Saves the regions of both tabs for the selected workflow. index -1 means the tab shown now.
	 * Returns false when both tabs are empty, a mapping is missing or storing fails; exceptions
	 * are logged.
	 */
	public boolean saveButtonClicked(int index) {
		List<CytoGenomicRegionConditionsMappings> cytoGenomicRegionConditionsMappingsList = null;
		try {
			int selectedIndex = index;
			if (selectedIndex == -1) {
				selectedIndex = tabbedPane.getSelectedIndex();
			}

			String methodId = ws.getSelectedWorkflow().getId();
			String roiId = "";

			List<CytoGenomicRegionConditionsMappings> mappingList = new ArrayList<CytoGenomicRegionConditionsMappings>();
			// Builds one mapping per tab in tab order, with type "Aberration" for tab 0 and "LOH"
			// for tab 1; the emptiness check below reads elements 0 and 1 in that order.
			for (int k = 0; k < 2; k++) {
				filterByGenomicRegionUI = (FilterByGenomicRegionUI) tabbedPane.getComponentAt(k);
				JTable tabelView = filterByGenomicRegionUI.getConditionsTable();
				String type = "";

				if (k == 0) {

					type = "Aberration";
				} else {
					type = "LOH";

				}
				if (tabelView != null) {
					// Unwraps any table model wrappers to reach the GenomicRegionTableModel; a tab
					// whose table or model is null adds no mapping.
					GenomicRegionTableModel tableModel = (GenomicRegionTableModel) TableModelWrapperUtils.getActualTableModel(tabelView.getModel(), GenomicRegionTableModel.class);
					if (tableModel != null) {
						List ls = tableModel.getData();
						List<String> list1 = new ArrayList<String>();
						List list2 = new ArrayList();
						if (ls != null && ls.size() > 0) {
							// Each row is a List whose first cell is the region text, and that
							// text is collected into list1.
							for (Iterator<?> itr = ls.iterator(); itr.hasNext();) {
								if (ls != null) {
									list2 = (List) itr.next();
								}

								String geneName = (String) list2.get(0);
								String actualGeneName = "";
								if (geneName != null) {
									int leftBracketIndex = geneName.indexOf("[");
									int columnIndex = geneName.indexOf(":");
									if (leftBracketIndex != -1) {
										actualGeneName = geneName.substring(leftBracketIndex + 1, columnIndex);

									} else if (columnIndex != -1) {
										actualGeneName = geneName.substring(0, columnIndex);
									} else {
										actualGeneName = geneName;
									}
								}
								list1.add(geneName);
							}
						}

						CytoGenomicRegionConditionsMappings cytoGenomicRegionConditionsMappings = new CytoGenomicRegionConditionsMappings();
						cytoGenomicRegionConditionsMappings.setMethod_id(methodId);
						cytoGenomicRegionConditionsMappings.setType(type);
						Map<String, List<String>> conditionMapping = new HashMap<String, List<String>>();
						Map<String, String> inluclueExludeConditionSetting = new HashMap<String, String>();

						// group the regions by the text between '[' and ':' (or before ':')
						for (String geneName : list1) {
							String actualTrackName = "";
							if (geneName != null) {
								int leftBracketIndex = geneName.indexOf("[");
								int columnIndex = geneName.indexOf(":");
								if (leftBracketIndex != -1) {
									actualTrackName = geneName.substring(leftBracketIndex + 1, columnIndex);
								} else if (columnIndex != -1) {
									actualTrackName = geneName.substring(0, columnIndex);
								} else {
									actualTrackName = geneName;
								}

								// Keys are trimmed. For example, "chr1:5-9" and "chr1:20-30" both
								// give key "chr1" and share one list, and text with neither '['
								// nor ':' becomes its own key.
								if (conditionMapping.containsKey(actualTrackName.trim())) {
									List<String> geneListForTrack = conditionMapping.get(actualTrackName.trim());
									geneListForTrack.add(geneName);
								} else {

									List<String> geneListForTrack = new ArrayList<String>();
									geneListForTrack.add(geneName);
									conditionMapping.put(actualTrackName.trim(), geneListForTrack);
								}
							}

						}
						cytoGenomicRegionConditionsMappings.setMappings(conditionMapping);

						if ((cytoGenomicRegionConditionsMappings.getConditions() == null)
								&& (cytoGenomicRegionConditionsMappings.getMappings() == null)) {
							return false;
						}

						// Stores the include radio and the overlap checkbox as "true" or "false"
						// under the keys that resetButtonClicked reads back.
						boolean isGenomicRegionInclude = filterByGenomicRegionUI.getRadioIncludeMatch().isSelected();
						boolean isGenomicRegionoVerLapChk = filterByGenomicRegionUI.getCheckOverLap().isSelected();
						inluclueExludeConditionSetting.put("Genomic Regions Include", String.valueOf(isGenomicRegionInclude));
						inluclueExludeConditionSetting.put("Genomic Regions Overlap", String.valueOf(isGenomicRegionoVerLapChk));
						cytoGenomicRegionConditionsMappings.setConditions(inluclueExludeConditionSetting);

						mappingList.add(cytoGenomicRegionConditionsMappings);
						// Each tab saved clears both its own dirty flag and the dialog's.
						filterByGenomicRegionUI.setDirty(false);
						setDirty(false);
					}
				}
			}
			cytoGenomicRegionConditionsMappingsList = mappingList;
			

			// If both tabs have empty mappings, the dialog leaves edit mode, warns the user and
			// removes currentFilter from the combo box.
			if (cytoGenomicRegionConditionsMappingsList == null
					|| ((cytoGenomicRegionConditionsMappingsList.get(0).getMappings().isEmpty()) && cytoGenomicRegionConditionsMappingsList.get(0).getMappings().size() == 0)
					&& ((cytoGenomicRegionConditionsMappingsList.get(1).getMappings().isEmpty())
							&& cytoGenomicRegionConditionsMappingsList.get(1).getMappings().size() == 0)) {
				newFilterButtionClicked = false;
				newFilterCache = false;
				filterUpdated = false;
				setControlsEnabled(newFilterButtionClicked);
				CGHJOptionPane.showMessageDialog(getPane(), "Both Aberrations and LOH filters should not empty", "Error", JOptionPane.ERROR_MESSAGE);
				filterComboBox.removeItem(currentFilter);
				return false;
			}

			if (currentFilter != null) {
				roiId = currentFilter.getId();
			}
			// A null id means the filter was never persisted. The mappings are stored under its
			// name, the generated id is read back, the stored filter is added to the workspace
			// filters, and the id is copied onto the in-memory filter so later saves use it.
			if (roiId == null) {

				PersistenceManager.getReference().setValue("Filter", currentFilter.getName(), "setConditionMapping", cytoGenomicRegionConditionsMappingsList, null);

				roiId = (String) PersistenceManager.getReference().getValue("Filter", currentFilter.getName(), "getFilterIdFromConditionMapping", null);

				Filter retVal = (Filter) PersistenceManager.getReference().getValue("Filter", roiId, null, null);

				ws.getFilters().addFilter(retVal, true);
				currentFilter.setId(roiId);
			}

			// The applied id is saved directly when the workflow is not shared, or when the
			// single-cell flag is on and the method is single-cell. Otherwise the id is applied
			// only while the filtering step is enabled.
			if ((disableAllExceptGenomicRegionFilter && CytoUtil.isSingleCellMethod(ws.getSelectedWorkflow().getName())) || (!ws.getSelectedWorkflow().isShared())) {
				saveFilterId(roiId);
				// Marks the parameter panel clean, notifies listeners and records that the filter
				// settings have no pending changes.
				ParameterDialogManager instance = ParameterDialogManager.getInstance();
				try {
					GenomicRegionFilterParamPanel param = (GenomicRegionFilterParamPanel) instance
							.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.GenomicRegionFilterParamPanel");
					param.setDirty(false);
					instance.notifyParamterChange();
					CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES, "FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES",
							"FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES", "boolean", String.valueOf(false));

				} catch (Exception e1) {
					e1.printStackTrace();
				}

				newFilterButtionClicked = false;
				setControlsEnabled(false);
				saveBtn.setEnabled(false);
				saveBtn.repaint();
				saveAsBtn.setEnabled(true);
				saveAsBtn.repaint();
				resetBtn.setEnabled(false);
				resetBtn.repaint();
				newBtn.setEnabled(true);
				newBtn.repaint();
				newFilterCache = false;
				filterUpdated = false;
			} else {

				// Finds the genomic region filter step node by its message text in the navigator's
				// group map and stores its enabled state as the settings-change flag.
				boolean isEnabled = ((((CytoWorkflowNavigatorPanel.getInstance().getStepGroupPanelsMap()
						.get(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_REGION_FILTERING)))).getStepNodeMap().get(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_REGION_FILTER)))).isEnabled();
				CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES, "FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES",
						"FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES", "boolean", String.valueOf(isEnabled));
				String newFilterIdToSave = "";

				if (isEnabled && isGRFoptionSelected && currentFilter != null) {
					newFilterIdToSave = currentFilter.getId();
				}

				// An empty id is stored when the step is disabled, the option is unselected or no
				// filter is current.
				CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_POST_ABERRATION_FILTER_ID", "APPLIED_POST_ABERRATION_FILTER_ID", "String", newFilterIdToSave);
				newFilterButtionClicked = false;
				newFilterCache = false;
				filterUpdated = false;
				setControlsEnabled(false);

			}
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Returns YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION. Every caller checks only
	 * Cancel and Yes, so closing the prompt behaves like No.
	 */
	private int confirmFilterSave() {
		return CGHJOptionPane.showConfirmDialog(getPane(), CGHMessages.getMessage(5106), CGHMessages.getMessage(5107),
				JOptionPane.YES_NO_CANCEL_OPTION);
	}

	private void saveAsFilterButtonClicked() {
		// Uses whichever tab filterByGenomicRegionUI last referred to, and first commits any cell
		// being edited so its value reaches the model before the copy.
		final JideTable table = (JideTable) filterByGenomicRegionUI.getConditionsTable();
		if (table != null) {
			if (table.getEditingRow() != -1 && table.getEditingColumn() != -1) {
				TableCellEditor editor = table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
				editor.stopCellEditing();
			}
		}
		if (filterUpdated) {
			int ret = confirmFilterSave();
			if (ret == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (ret == JOptionPane.YES_OPTION) {
				if (!saveFilterButtonClicked()) {
					return;
				}
			}
		}

		// Get old filter data
		currentFilter = (Filter) filterComboBox.getSelectedItem();
		String oldfilterId = currentFilter.getId();

		// A null or blank name means the user cancelled, and nothing is copied.
		final String name = Filters.getNewFilterName(dlg);

		if (name != null && name.trim().length() != 0) { // Not canceled and
			// not empty

			boolean isIncludingFilter = currentFilter.isIncludingFilter();

			currentFilter = new Filter();
			currentFilter.setName(name);
			currentFilter.setType(9);
			currentFilter.setConditions(null);
			currentFilter.setIncludingFilter(isIncludingFilter);

			filterComboBox.addItem(currentFilter);
			filterUpdated = false;
			filterComboBox.setSelectedItem(currentFilter);
			int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
			if (index != -1) {
				filterComboBox.setSelectedIndex(index);
			}
			// The copy briefly carries the old id, and edit mode is not yet on, so
			// updateDialogOnFilterChange loads the old filter's regions into the visible tab. The
			// id is set to null afterwards so that saving persists the copy as a new filter.
			currentFilter.setId(oldfilterId);
			filterByGenomicRegionUI.setDirty(false);
			updateDialogOnFilterChange();
			filterUpdated = true;
			newFilterButtionClicked = true;
			setControlsEnabled(newFilterButtionClicked);
			newBtn.setEnabled(false);
			saveBtn.setEnabled(true);
			saveAsBtn.setEnabled(false);
			resetBtn.setEnabled(false);
			newFilterCache = true;
			filterUpdated = true;
			newfilter = currentFilter;
			newfilter.setId(null);
		}

	}

	/**
	 * Applies the same prompt as the combo listener. On No or close, an unsaved filter not known
	 * to the workspace is removed from the combo box.
	 */
	private void newFilterButtonClicked() {
		if (filterUpdated) {

			int ret = confirmFilterSave();
			if (ret == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (ret == JOptionPane.YES_OPTION) {

				if (!saveFilterButtonClicked()) {
					return;
				}
			} else if (ws.getFilters().getFilterByName(currentFilter.getName()) == null) {

				// remove the unsaved filter without triggering the combo box listeners
				ActionListener[] listeners = filterComboBox.getActionListeners();
				if (listeners != null && listeners.length > 0) {
					for (int i = 0; i < listeners.length; i++) {
						filterComboBox.removeActionListener(listeners[i]);
					}
				}
				filterComboBox.removeItem(currentFilter);

				currentFilter = (Filter) filterComboBox.getSelectedItem();

				if (listeners != null && listeners.length > 0) {
					for (int i = 0; i < listeners.length; i++) {
						filterComboBox.addActionListener(listeners[i]);
					}
				}
			}

			filterUpdated = false;
		}
		final String name = Filters.getNewFilterName(dlg);
		if (name != null && name.trim().length() != 0) { // Not canceled and
			// not empty
			newFilterButtionClicked = true;

			// A new filter starts with one empty Condition and is added only to the local list,
			// not to the workspace, until it is saved.
			currentFilter = new Filter();
			currentFilter.setName(name);
			currentFilter.setType(9);
			currentFilter.getConditions().add(new Condition());

			filters.addFilter(currentFilter, false);
			filterUpdated = false;
			filterComboBox.addItem(currentFilter);
			filterComboBox.setSelectedItem(currentFilter);
			int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
			if (index != -1) {
				filterComboBox.setSelectedIndex(index);
			}
			saveAsBtn.setEnabled(false);
			newBtn.setEnabled(false);

			// Both tabs are reset from the new filter's id, tab 0 then tab 1, which leaves
			// filterByGenomicRegionUI pointing at the LOH tab.
			filterByGenomicRegionUI = (FilterByGenomicRegionUI) tabbedPane.getComponentAt(0);
			filterByGenomicRegionUI.setTable(currentFilter.getId(), 0);

			filterByGenomicRegionUI = (FilterByGenomicRegionUI) tabbedPane.getComponentAt(1);
			filterByGenomicRegionUI.setTable(currentFilter.getId(), 1);

			setControlsEnabled(true);

			// Set again at the end so the next selection change or New asks to save this filter.
			filterUpdated = true;
			newfilter = currentFilter;
		}
	}

	/**
	 * With no current filter, the controls are disabled and edit state is dropped. Names longer
	 * than 50 characters are refused with a warning: 50 characters pass and 51 fail.
	 */
	private boolean validate() {
		boolean ret = true;
		String errorTitle = CGHMessages.getErrorMessage(2005);

		if (currentFilter == null) {
			filterUpdated = false;
			setControlsEnabled(false);
			return false;
		}

		if (currentFilter.getName().length() > 50) {
			CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) }), errorTitle, JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return ret;
	}

	/**
	 * Does nothing to storage unless filterUpdated is set. It always leaves edit mode and returns
	 * true, except when validate fails.
	 */
	private boolean saveFilterButtonClicked() {
		if (filterUpdated) {
			if (!validate()) {
				return false;
			}

			// A filter not yet in the list receives a unique id and is then added to the local
			// list, the combo box and the workspace, and its id is saved as the applied filter.
			if (!filters.contains(currentFilter)) {
				currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
				// contains is checked again after the id is set; if a listed filter now matches,
				// it is removed from the list and the combo box before being added back.
				if (filters.contains(currentFilter)) {
					filters.remove(currentFilter);
					filterComboBox.removeItem(currentFilter); // remove old filter from Combobox
				}
				filters.addFilter(currentFilter, false);
				filterComboBox.addItem(currentFilter);

				ws.getFilters().addFilter(currentFilter, true);
				saveFilterId(currentFilter.getId());
				if (3 == ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue()) {
					saveFilterId(currentFilter.getId());
				}
			}
			callCommand("SAVE_APPLICATION_DATA_CONFIG");
			currentFilter.setEntityType(1);
		}

		filterUpdated = false;
		newBtn.setEnabled(true);
		saveAsBtn.setEnabled(true);
		newFilterButtionClicked = false;
		newFilterCache = false;
		newfilter = null;
		setControlsEnabled(newFilterButtionClicked);
		return true;
	}

	private void resetButtonClicked(int index) {
		int selectedIndex = index;
		List<CytoGenomicRegionConditionsMappings> cytoGenomicRegionConditionsMappingsList = new ArrayList<CytoGenomicRegionConditionsMappings>();
		if (index == -1) {
			selectedIndex = tabbedPane.getSelectedIndex();
		}

		// The mapping type follows the tab index: 0 gives "Aberration" and any other index gives
		// "LOH".
		String methodId = ws.getSelectedWorkflow().getId();

		String type = "";

		if (selectedIndex == 0) {

			type = "Aberration";
		} else {
			type = "LOH";

		}

		List<List<String>> conditionTocordinates = null;
		// Stored regions are read only when the workflow has an id; otherwise the table is rebuilt
		// empty.
		if (methodId != null) {
			conditionTocordinates = (List<List<String>>) CytoUtil.getGenomicRegionConditionMapping(currentFilter.getId(), type, "Regions");

		} else {
			conditionTocordinates = new ArrayList<List<String>>();

		}
		// Clears the region list of the tab that the field referred to before the switch to the
		// target tab.
		filterByGenomicRegionUI.getGenomicRegionList().clear();
		filterByGenomicRegionUI = (FilterByGenomicRegionUI) tabbedPane.getComponentAt(selectedIndex);

		filterByGenomicRegionUI.getConditionsTable().setModel(new GenomicRegionTableModel(Arrays.asList(filterByGenomicRegionUI.getColumns()), conditionTocordinates));
		TableColumnModel cm = filterByGenomicRegionUI.getConditionsTable().getColumnModel();

		// Fixes the first two columns at widths of 25 and 70.
		filterByGenomicRegionUI.tableColumnModifier(cm, 0, filterByGenomicRegionUI.getConditionsTable().getColumnName(0), 25, 25);
		filterByGenomicRegionUI.tableColumnModifier(cm, 1, filterByGenomicRegionUI.getConditionsTable().getColumnName(1), 70, 70);
		filterByGenomicRegionUI.getConditionsTable().updateUI();

		// Both options default to true and keep that value when no stored mapping matches the
		// type.
		boolean isInclude = true;
		boolean isOverlap = true;
		Map<String, String> getGenomicSettings = null;
		List<CytoGenomicRegionConditionsMappings> getConditionMappings = null;
		try {
			
			
			getConditionMappings = (List<CytoGenomicRegionConditionsMappings>) PersistenceManager.getReference().getValue("Filter",  currentFilter.getId(),
					"getConditionMappings", null);
					
		} catch (CGHException | IncompleteImportException e1) {
			e1.printStackTrace();
		}
			
			if (getConditionMappings != null) {
				for (Iterator<CytoGenomicRegionConditionsMappings> it = getConditionMappings.iterator(); it.hasNext();) {
					CytoGenomicRegionConditionsMappings conditionMappings = it.next();
					// Types are matched ignoring case, and the last matching mapping wins.
					if (conditionMappings.getType().equalsIgnoreCase(type)) {
						getGenomicSettings = conditionMappings.getConditions();
					}
				}
				if (getGenomicSettings != null && getGenomicSettings.size() > 0) {
					try {
						// Boolean.parseBoolean returns false for a missing key, so a settings map
						// that lacks a key turns that option off.
						isInclude = Boolean.parseBoolean(getGenomicSettings.get("Genomic Regions Include"));
						isOverlap = Boolean.parseBoolean(getGenomicSettings.get("Genomic Regions Overlap"));
					} catch (Exception ex) {
						isInclude = true;
						isOverlap = true;

					}

				}

				if (isInclude) {

					filterByGenomicRegionUI.getRadioIncludeMatch().setSelected(true);
				} else {
					filterByGenomicRegionUI.getRadioExcludeMatch().setSelected(true);
				}
				if (isOverlap) {
					filterByGenomicRegionUI.getCheckOverLap().setSelected(true);
				} else {
					filterByGenomicRegionUI.getCheckOverLap().setSelected(false);
				}

			}
		
		// Resets the input controls: the first radio, no chromosome, the first track and gene, and
		// start and stop set to "0".
		filterByGenomicRegionUI.getRadioGB().setSelected(true);
		filterByGenomicRegionUI.getComboChromosomes().setSelectedObjects(null);
		filterByGenomicRegionUI.getComboTracks().setSelectedIndex(0);
		filterByGenomicRegionUI.getComboGenes().setSelectedIndex(0);
		filterByGenomicRegionUI.getTxtStart().setText("0");
		filterByGenomicRegionUI.getTxtStop().setText("0");
		filterByGenomicRegionUI.updateUI();
		filterByGenomicRegionUI.setDirty(false);
		setDirty(false);
		// Mirrors the cleanup done after a save: the parameter panel is marked clean and the
		// settings-change flag is saved as false.
		ParameterDialogManager instance = ParameterDialogManager.getInstance();
		try {
			GenomicRegionFilterParamPanel param = (GenomicRegionFilterParamPanel) instance
					.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.GenomicRegionFilterParamPanel");
			param.setDirty(false);
			instance.notifyParamterChange();
			CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES, "FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES",
					"FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES", "boolean", String.valueOf(false));

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Writes APPLIED_POST_ABERRATION_FILTER_ID only when it would change. With no stored value the
	 * given id is written; a null id writes an empty id. For example, stored "AB12" and new "ab12"
	 * match ignoring case, so nothing is written, while new "CD3" is written.
	 */
	private void saveFilterId(String newGenomicFilterId) {
		String newFilterIdToSave = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_POST_ABERRATION_FILTER_ID");

		if (newFilterIdToSave != null) {
			if (newGenomicFilterId == null) {
				CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_POST_ABERRATION_FILTER_ID", "APPLIED_POST_ABERRATION_FILTER_ID", "String", "");
			} else {
				// nothing to save when both ids are empty or the id is unchanged
				if (newGenomicFilterId.length() == 0 && newFilterIdToSave.length() == 0) {
					;
				} else {
					if (newFilterIdToSave.equalsIgnoreCase(newGenomicFilterId)) {
						;
					} else {
						CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_POST_ABERRATION_FILTER_ID", "APPLIED_POST_ABERRATION_FILTER_ID", "String", newGenomicFilterId);
					}
				}
			}
		} else {
			CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_POST_ABERRATION_FILTER_ID", "APPLIED_POST_ABERRATION_FILTER_ID", "String", newGenomicFilterId);
		}
	}

	/**
	 * Affects only the visible tab; the other tab's controls stay as they were until the tab
	 * listener calls this again after a switch.
	 */
	public void setControlsEnabled(boolean val) {

		filterByGenomicRegionUI = (FilterByGenomicRegionUI) tabbedPane.getComponentAt(tabbedPane.getSelectedIndex());
		filterByGenomicRegionUI.getRadioGB().setEnabled(val);
		filterByGenomicRegionUI.getRadioGB().setForeground(Color.black);
		filterByGenomicRegionUI.getRadioTrack().setEnabled(val);
		filterByGenomicRegionUI.getRadioTrack().setForeground(Color.black);
		filterByGenomicRegionUI.getRadioGene().setEnabled(val);
		filterByGenomicRegionUI.getRadioGene().setForeground(Color.black);
		filterByGenomicRegionUI.getRadioIncludeMatch().setEnabled(val);
		filterByGenomicRegionUI.getRadioIncludeMatch().setForeground(Color.black);
		filterByGenomicRegionUI.getRadioExcludeMatch().setEnabled(val);
		filterByGenomicRegionUI.getRadioExcludeMatch().setForeground(Color.black);
		filterByGenomicRegionUI.getBtnAdd().setEnabled(val);
		filterByGenomicRegionUI.getBtnRemove().setEnabled(val);
		filterByGenomicRegionUI.getBtnRemoveAll().setEnabled(val);
		filterByGenomicRegionUI.getComboChromosomes().setEnabled(val);
		filterByGenomicRegionUI.getTxtStart().setEnabled(val);
		filterByGenomicRegionUI.getTxtStop().setEnabled(val);

		filterByGenomicRegionUI.getCheckOverLap().setEnabled(val);
		filterByGenomicRegionUI.getCheckOverLap().setForeground(Color.black);
		filterByGenomicRegionUI.getjCheckBoxTextLabelOne().setEnabled(val);
		filterByGenomicRegionUI.getjCheckBoxTextLabelOne().setForeground(Color.black);
		filterByGenomicRegionUI.getjCheckBoxTextLabelTwo().setEnabled(val);
		filterByGenomicRegionUI.getjCheckBoxTextLabelTwo().setForeground(Color.black);

		// SaveAs should be disabled when filter combo is empty
		if (filterComboBox.getSelectedItem() == null) {

			saveAsBtn.setEnabled(false);
		}

		// Adds an underline to the first checkbox label on each call; applying it again leaves the
		// font unchanged.
		Font font = filterByGenomicRegionUI.getjCheckBoxTextLabelOne().getFont();
		Map attributes = font.getAttributes();
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		filterByGenomicRegionUI.getjCheckBoxTextLabelOne().setFont(font.deriveFont(attributes));
		filterByGenomicRegionUI.getConditionsTable().setEnabled(val);

	}

	public JButton getSaveButton() {

		return saveBtn;
	}

	public JButton getResetButton() {

		return resetBtn;
	}

	public boolean isDirty() {
		return isDirty;
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	/**
	 * Returns null when the genomic region filter option is off. Otherwise it loads the workflow's
	 * parameter sets and reads the applied id from the second set, at index 1.
	 */
	public String getSelectedGenomicFilterId() {
		if (!isGRFoptionSelected) {
			return null;
		}
		ParameterSet[] paramSets = null;
		try {
			paramSets = (ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", ws.getSelectedWorkflow().getId(), "Parameters", null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return paramSets[1].getParamValueAsStringByKey("APPLIED_POST_ABERRATION_FILTER_ID");
	}

}
