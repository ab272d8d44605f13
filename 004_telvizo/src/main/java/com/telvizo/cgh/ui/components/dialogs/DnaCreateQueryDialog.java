/*
 * Swing dialog for building named queries from conditions, keeping them in the shared
 * CGHExperimentQueries store, and running them through QueryEngine to list matching samples in a
 * results area. display() loads the stored names into qCombo, picks the stored selected name or
 * else the first, and copies that query's conditions into pModel, the list that the table model,
 * renderer and editor all read by row index. The condition buttons add, replace or remove entries
 * in pModel, and Update, Rename, Delete, New and the save prompts write currentQ back to
 * queryBase. A combo selection change goes through MyActionListener, which first calls
 * savLastQuery to offer saving the query being left; code that changes the combo itself detaches
 * that listener around the change. On close, dialogClosed hands queryBase to the WorkSpace.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.QueryEngine;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CGHConditionType;
import com.telvizo.cgh.dal.entity.CGHExperimentQueries;
import com.telvizo.cgh.dal.entity.CGHQueryCondition;
import com.telvizo.cgh.dal.entity.CghExperimentQuery;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DnaCreateQueryDialog extends CGHDialog {

	private static Logger objLogger = Logger.getLogger(DnaCreateQueryDialog.class.getName());
	/**
	 * Choices for the operator column editor: an empty entry, meaning no operator, then two
	 * message strings. An empty operator on the last condition is what New Condition refuses to
	 * build on.
	 */
	private String[] logicalOperators = { "", CGHMessages.getMessage(5020),
		CGHMessages.getMessage(5021)};
	/**
	 * Working condition list shown in qTable, one row per element, and read by index from the
	 * model, renderer and editor. display() and MyActionListener fill it with a copy of the stored
	 * list, so edits reach the stored query only when saved; New instead gives the same list to
	 * currentQ. It can be null when a stored query has no list.
	 */
	private LinkedList<CGHQueryCondition> pModel;
	private JTable qTable = new JTable();
	private JTextArea area = new JTextArea(20, 20);
	private JLabel nameLabel = new JLabel("Sample results for selected query are:");
	private JComboBox qCombo = new JComboBox();
	/**
	 * Store of saved queries, taken from CGHExperimentQueries.getInstance() in display(); the
	 * listeners that read it rely on display() having run first.
	 */
	private CGHExperimentQueries queryBase;
	private Dimension btndim = new Dimension(115, 25);
	/**
	 * Query object that saves write: its conditions are set from pModel just before putQuery. It
	 * is the stored object after a selection or display(), or a fresh unsaved one after New.
	 */
	private CghExperimentQuery currentQ = new CghExperimentQuery();
	private JButton deleteButton = new JButton("Delete");
	private JButton updateButton = new JButton("Update");
	private JButton renameButton = new JButton("Rename");
	private JButton executeButton = new JButton("Execute");
	private JButton clearBtn = new JButton("Clear");
	/**
	 * Passed to ConditionCellEditor's superclass; the editor returns its own combo for the
	 * operator column instead.
	 */
	private JComboBox conCombo = new JComboBox(new Object[] { "", CGHMessages.getMessage(5020),
		CGHMessages.getMessage(5021) });
	/**
	 * Name that was selected before the current combo change. savLastQuery checks unsaved edits
	 * against this name, and an empty value makes it skip every check.
	 */
	private String prevSelQuery = "";
	/**
	 * Kept as one instance so each place that changes the combo can remove and re-add this same
	 * listener.
	 */
	private MyActionListener listener = new MyActionListener();
	/**
	 * Set by savLastQuery when the user cancels leaving an unsaved query.
	 */
	private boolean saveCancelled = false;
	/**
	 * The three condition buttons are enabled together by enableConditionBtns, only while the
	 * combo has items.
	 */
	private JButton newCon = new JButton("New Condition");
	private JButton editCon = new JButton("Edit Condition");
	private JButton delCon = new JButton("Delete Condition");

	/**
	 * This method is used to create frame ui objects.
	 * 
	 * @param inPanel
	 *            JPanel This is the main panel where the UI is added
	 * @see CGHDialog#createUI()
	 */

	@Override
	public void createUI(JPanel inPanel) {

		objLogger.debug("DnaCreateQueryDialog createUI");
		// Layout: a titled panel stacking the name row, a separator, the condition table and the
		// query buttons, then the results panel, then a Clear/Close row at grid row 3.
		inPanel.setLayout(new GridBagLayout());
		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.setBorder(new TitledBorder("Create Query"));
		topPanel.add(getCreateQueryPanel(), new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 1, 1, 5), 0, 0));
		topPanel.add(new JSeparator(), new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 1, 5), 0, 0));
		topPanel.add(getTablePanel(), new GridBagConstraints(0, 2, 2, 2, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 1, 1, 5), 0, 0));
		topPanel.add(getLowerButtonPanel(), new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 50, 1, 15), 0, 0));
		inPanel.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 1, 1, 5), 0, 0));
		JPanel resultpanel = new JPanel(new GridBagLayout());
		resultpanel.add(getResultPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 1, 1, 5), 0, 0));
		inPanel.add(resultpanel, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 1, 1, 5), 0, 0));
		JButton closebtn = new JButton("Close");
		// Before disposing, the working conditions are compared with the stored query of the
		// selected name and the user is offered a save when they differ; Cancel on any prompt
		// returns and keeps the dialog open.
		closebtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (qCombo != null && qCombo.getSelectedItem() != null) {
					// A name missing from queryBase was added by New and never saved; Yes stores
					// currentQ with the working list, marks it selected and closes at once.
					if (queryBase.getQueryByName(qCombo.getSelectedItem().toString()) == null) {
						int val = JOptionPane.showConfirmDialog(CGHUIManager.frame,
								"There's unsaved query, do you want to save it?");
						if (val == JOptionPane.YES_OPTION) {
							currentQ.setConditions(pModel);
							queryBase.putQuery(currentQ);
							queryBase.setSelQueryName(currentQ.getName());
							dlg.dispose();
							return;
						} else if (val == JOptionPane.CANCEL_OPTION) {
							return;
						}
					}
					CghExperimentQuery query = queryBase.getQueryByName(qCombo.getSelectedItem().toString());

					if (query != null) {
						LinkedList pmodel = query.getConditions();
						// Stored query has no conditions while the working list has some: Yes
						// copies the working list into the stored query.
						if (pmodel == null || pmodel.size() == 0) {
							if (pModel != null && pModel.size() > 0) {
								int val = JOptionPane.showConfirmDialog(CGHUIManager.frame,
										"There's unsaved query, do you want to save it?");
								if (val == JOptionPane.YES_OPTION) {
									queryBase.getQueryByName(qCombo.getSelectedItem().toString()).setConditions(pModel);
								} else if (val == JOptionPane.CANCEL_OPTION) {
									return;
								}
							}
						}
						// Lists of different sizes prompt once; lists of equal size are compared
						// element by element with equals.
						if (pmodel != null && pModel != null) {
							if (pmodel.size() != pModel.size()) {
								int val = JOptionPane.showConfirmDialog(CGHUIManager.frame,
										"There's unsaved query, do you want to save it?");
								if (val == JOptionPane.YES_OPTION) {
									queryBase.getQueryByName(qCombo.getSelectedItem().toString()).setConditions(pModel);
								} else if (val == JOptionPane.CANCEL_OPTION) {
									return;
								}
							} else {
								// Each differing index raises its own prompt, so conditions
								// changed at indices 1 and 3 ask twice; Yes stores currentQ with
								// the working list.
								for (int i = 0; i < pmodel.size(); i++) {
									if (pmodel.get(i) == null || pModel.get(i) == null
											|| !((CGHQueryCondition) pmodel.get(i)).equals(pModel.get(i))) {
										int val = JOptionPane.showConfirmDialog(CGHUIManager.frame,
												"There's unsaved query, do you want to save it?");
										if (val == JOptionPane.YES_OPTION) {
											currentQ.setConditions(pModel);
											queryBase.putQuery(currentQ);
											queryBase.setSelQueryName(qCombo.getSelectedItem().toString());
										} else if (val == JOptionPane.CANCEL_OPTION) {
											return;
										}
									}
								}
							}
						}
					}
					dlg.dispose();
				}
				dlg.dispose();

			}
		});
		closebtn.setPreferredSize(btndim);
		closebtn.setMaximumSize(btndim);
		closebtn.setMinimumSize(btndim);
		JPanel buttonpanel = new JPanel(new GridBagLayout());
		// If the table already has rows at this point, the first is selected so Edit and Delete
		// Condition have a row to act on.
		if (qTable.getRowCount() > 0) {
			qTable.getSelectionModel().setSelectionInterval(0, 0);
		}

		clearBtn.setPreferredSize(btndim);
		clearBtn.setMaximumSize(btndim);
		clearBtn.setMinimumSize(btndim);
		// Clear empties the results and disables itself; Execute enables it again after the next
		// run.
		clearBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				area.setText("");
				clearBtn.setEnabled(false);

			}
		});
		buttonpanel.add(clearBtn, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 1, 1, 15), 0, 0));
		buttonpanel.add(closebtn, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 1, 1, 15), 0, 0));
		inPanel.add(buttonpanel, new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 1, 1, 15), 0, 0));
	}

	/**
	 * @return JPanel
	 */
	public JPanel getResultPanel() {
		// Builds the read-only, word-wrapped results area inside a fixed 500x100 scroll pane,
		// under the sample-results label.
		JPanel resultpanel = new JPanel(new GridBagLayout());
		resultpanel.setBorder(new TitledBorder("Results"));
		JScrollPane jsp = new JScrollPane(area);
		Dimension ad = new Dimension(500, 100);
		area.setPreferredSize(ad);
		area.setMaximumSize(ad);
		area.setMinimumSize(ad);
		area.setCaretPosition(area.getDocument().getLength());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		jsp.setPreferredSize(ad);
		jsp.setMaximumSize(ad);
		jsp.setMinimumSize(ad);

		resultpanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 1, 1, 5), 0, 0));
		resultpanel.add(jsp, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 1, 1, 5), 0, 0));
		return resultpanel;

	}

	/**
	 * @return JPanel
	 */
	public JPanel getCreateQueryPanel() {
		objLogger.debug("getCreateQueryPanel createUI");
		// Builds the row holding the query-name combo and the Execute button.
		JPanel upperpanel = new JPanel(new GridBagLayout());
		upperpanel.add(new JLabel("Query Name"), new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 15, 1, 5), 0, 0));
		Dimension d = new Dimension(350, 25);
		qCombo.setPreferredSize(d);
		qCombo.setMinimumSize(d);
		qCombo.setMaximumSize(d);
		// No results exist yet, so Clear starts disabled.
		clearBtn.setEnabled(false);
		qCombo.addItemListener(listener);
		upperpanel.add(qCombo, new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 15, 1, 5), 0, 0));
		executeButton.setPreferredSize(btndim);
		executeButton.setMaximumSize(btndim);
		executeButton.setMinimumSize(btndim);
		// Runs the working list, so unsaved edits are included, and writes one returned string per
		// line into the results area. With no conditions it shows an error and leaves the area
		// empty.
		executeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				area.setText("");

				if (pModel != null && pModel.size() > 0) {

					ArrayList list = QueryEngine.getInstance().executeQuery(pModel);

					if (list != null && list.size() > 0) {

						for (int i = 0; i < list.size(); i++) {
							// Each element of the engine's list is cast to String.
							area.append((String) list.get(i) + "\n");
						}

					} else {
						area.setText("No match found.");
					}

					clearBtn.setEnabled(true);

				} else {
					JOptionPane.showMessageDialog(dlg, "Please create atleast one condition", "Error",
							JOptionPane.ERROR_MESSAGE);
				}

			}

		});
		upperpanel.add(executeButton, new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 1, 10), 0, 0));
		return upperpanel;
	}

	/**
	 * Asks the user whether to keep unsaved changes of the previously selected query.
	 * 
	 * @return Nothing
	 */
	private void savLastQuery() {
		// Reset first so callers read only this call's outcome; keepPrevQuery sets it to true when
		// the user cancels.
		saveCancelled = false;
		if (qCombo != null) {
			// An empty previous name, as set by Delete before it reloads, means there is nothing
			// to compare, so no prompt appears.
			if (prevSelQuery != null && !prevSelQuery.trim().equalsIgnoreCase("")) {
				// Name not yet in queryBase, so the query came from New and was never saved. Yes
				// stores currentQ, Cancel restores the old selection, and No drops the name from
				// the combo with the listener detached so removal does not re-enter this method.
				if (queryBase.getQueryByName(prevSelQuery) == null) {
					int val = JOptionPane.showConfirmDialog(CGHUIManager.frame,
							"There's unsaved query, do you want to save it?");
					if (val == JOptionPane.YES_OPTION) {
						currentQ.setConditions(pModel);
						queryBase.putQuery(currentQ);
						return;
					} else if (val == JOptionPane.CANCEL_OPTION) {
						keepPrevQuery();
						return;
					} else if (val == JOptionPane.NO_OPTION) {
						qCombo.removeItemListener(listener);
						qCombo.removeItem(prevSelQuery);
						qCombo.addItemListener(listener);
						return;
					}
				}
				CghExperimentQuery query = queryBase.getQueryByName(prevSelQuery);

				if (query != null) {
					LinkedList pmodel = query.getConditions();

					// Java binds && tighter than ||, so this prompts when the stored list is null
					// whatever pModel holds, or when the stored list is empty and the working list
					// is not.
					if (pmodel == null || pmodel.size() == 0 && pModel != null && pModel.size() > 0) {
						int val = JOptionPane.showConfirmDialog(CGHUIManager.frame,
								"There's unsaved query, do you want to save it?");
						if (val == JOptionPane.YES_OPTION) {
							queryBase.getQueryByName(prevSelQuery).setConditions(pModel);
							return;
						} else if (val == JOptionPane.CANCEL_OPTION) {
							keepPrevQuery();
							return;
						} else if (val == JOptionPane.NO_OPTION) {
							// remove last condition
							qCombo.removeItemListener(listener);
							if (pModel.size() > 0) {
								pModel.removeLast();
							}
							qCombo.addItemListener(listener);
							return;
						}
					}
					// Both lists non-empty: a size mismatch prompts once, otherwise the elements
					// are compared pairwise.
					if (pmodel != null && pmodel.size() > 0 && pModel != null && pModel.size() > 0) {

						if (pmodel.size() != pModel.size()) {
							int val = JOptionPane.showConfirmDialog(CGHUIManager.frame,
									"There's unsaved query, do you want to save it?");
							if (val == JOptionPane.YES_OPTION) {
								queryBase.getQueryByName(prevSelQuery).setConditions(pModel);
								return;
							} else if (val == JOptionPane.CANCEL_OPTION) {
								keepPrevQuery();
								return;
							} else if (val == JOptionPane.NO_OPTION) {
								// remove last condition
								qCombo.removeItemListener(listener);
								if (pModel.size() > 0) {
									pModel.removeLast();
								}
								qCombo.addItemListener(listener);
								return;
							}
						} else {

							// The first differing index prompts and every answer returns, so at
							// most one prompt appears. Example: stored [A,B], working [A,C]; index
							// 1 differs, and No removes C, leaving [A].
							for (int i = 0; i < pmodel.size(); i++) {
								if (pmodel.get(i) == null || pModel.get(i) == null
										|| !((CGHQueryCondition) pmodel.get(i)).equals(pModel.get(i))) {
									int val = JOptionPane.showConfirmDialog(CGHUIManager.frame,
											"There's unsaved query, do you want to save it?");
									if (val == JOptionPane.YES_OPTION) {
										queryBase.getQueryByName(prevSelQuery).setConditions(pModel);
									} else if (val == JOptionPane.NO_OPTION && pModel.size() > 0) {
										pModel.remove(i);
									} else if (val == JOptionPane.CANCEL_OPTION) {
										keepPrevQuery();
									}
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the query being left selected after Cancel. The listener is detached so that
	 * restoring the old selection does not call savLastQuery again.
	 */
	private void keepPrevQuery() {
		// The flag tells the caller, New or MyActionListener, to stop before switching to the
		// newly chosen name.
		saveCancelled = true;
		qCombo.removeItemListener(listener);
		qCombo.setSelectedItem(prevSelQuery);
		qCombo.addItemListener(listener);
	}

	/**
	 * @return javax.swing.JPanel
	 */
	public JPanel getTablePanel() {
		// Builds the condition table with its operator column editor, and the column of New, Edit
		// and Delete Condition buttons beside it.
		JPanel tablePanel = new JPanel(new GridBagLayout());

		Font f = new Font("Dialog", Font.BOLD, 12);

		TitledBorder tboard = new TitledBorder("Select samples from the selected experiment where :");
		tboard.setTitleFont(f);
		tablePanel.setBorder(tboard);

		Dimension d = new Dimension(650, 100);
		qTable.setPreferredScrollableViewportSize(d);
		qTable.setMinimumSize(d);

		// The model reads pModel on every call and fires no change events, so callers refresh with
		// qTable.updateUI() after replacing or changing the list.
		qTable.setModel(new TableSettingModel());
		qTable.getTableHeader().setReorderingAllowed(false);
		CGHUtil.setHeaderRendererForTable(qTable, true);
		JScrollPane scroll = new JScrollPane(qTable);
		scroll.setPreferredSize(d);
		scroll.setMinimumSize(d);
		scroll.setBorder(BorderFactory.createLoweredBevelBorder());
		// Columns are looked up by header text, which must match TableSettingModel.columns;
		// JTable.getColumn throws IllegalArgumentException for an unknown name.
		TableColumn col = qTable.getColumn("Logical Operation");
		TableColumn col1 = qTable.getColumn("Conditions");
		col1.setPreferredWidth(600);

		col.setCellRenderer(new ConditionCellRenderer());
		col.setCellEditor(new ConditionCellEditor(conCombo));
		tablePanel.add(scroll, new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 25, 1, 5), 0, 0));
		JPanel pb = new JPanel(new GridBagLayout());

		newCon.setPreferredSize(btndim);
		newCon.setMaximumSize(btndim);
		newCon.setMinimumSize(btndim);
		// Adds one condition through EditConditionsDlg: the workspace key is cleared, the dialog
		// is shown, and a non-null value under the key once display() returns is appended to the
		// working list.
		newCon.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (qCombo.getSelectedItem() != null && !qCombo.getSelectedItem().equals("")) {
					if (pModel == null) {
						pModel = new LinkedList();
					} else {
						// A condition may follow only when the last one has a non-empty operator
						// joining them; with [A] and A's operator empty the button shows a message
						// and adds nothing.
						if (pModel.size() > 0) {
							String op = pModel.get(pModel.size() - 1).getOperator();

							if (op == null || op.equalsIgnoreCase("")) {
								JOptionPane.showMessageDialog(CGHUIManager.frame,
										"Please select operator with previous query");
								return;
							}
						}
					}

					EditConditionsDlg ecDlg = new EditConditionsDlg();

					try {
						objLogger.debug("getLowerButtonPanel actionPerformed of EditCondition");
						WorkSpace ws = WorkSpace.getInstance();
						// Cleared first so that a condition left under the key by an earlier edit
						// is not appended again when the dialog sets nothing.
						ws.set(CGHWorkspaceKeys.CURRENT_CGH_QUERY, null);
						// UI
						ecDlg.display();
						// data retrieving

						if (ws.get(CGHWorkspaceKeys.CURRENT_CGH_QUERY) != null) {
							pModel.add((CGHQueryCondition) ws.get(CGHWorkspaceKeys.CURRENT_CGH_QUERY));
							// The working list now differs from the stored one, so Update becomes
							// available.
							updateButton.setEnabled(true);
							enableExecuteButton();
						}

						qTable.updateUI();

					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame, "Please select any query");
				}
			}

		});
		// Replaces the selected condition: the current one is put under the workspace key for
		// EditConditionsDlg, and whatever is under the key afterwards is inserted at the same
		// index.
		editCon.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					if (qTable.getSelectedRowCount() == 1) {
						EditConditionsDlg ecDlg = new EditConditionsDlg();
						int selectedRow = 0;
						selectedRow = qTable.getSelectedRow();
						WorkSpace ws = WorkSpace.getInstance();

						CGHQueryCondition cq = pModel.get(selectedRow);

						ws.set(CGHWorkspaceKeys.CURRENT_CGH_QUERY, cq);

						objLogger.debug("getLowerButtonPanel actionPerformed of EditCondition");

						// UI
						ecDlg.display();

						// getting data

						if (ws.get(CGHWorkspaceKeys.CURRENT_CGH_QUERY) != null) {
							// Example: list [A,B,C] with row 1 edited to B'; add gives [A,B',B,C],
							// and removing index 2 leaves [A,B',C].
							pModel.add(selectedRow, (CGHQueryCondition) ws.get(CGHWorkspaceKeys.CURRENT_CGH_QUERY));

							pModel.remove(selectedRow + 1);

							// Update is enabled only when the returned condition does not equal
							// the original, so an object equal to it, including the same object
							// edited in place, leaves Update as it was.
							if (cq != null && !cq.equals((CGHQueryCondition) ws.get(CGHWorkspaceKeys.CURRENT_CGH_QUERY))) {
								updateButton.setEnabled(true);
							}
							enableExecuteButton();
						}

						qTable.updateUI();
					} else {
						JOptionPane.showMessageDialog(CGHUIManager.frame, "Please select one row to be edited");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		});
		editCon.setPreferredSize(btndim);
		editCon.setMaximumSize(btndim);
		editCon.setMinimumSize(btndim);
		// Removes the one selected row from the working list and marks the query as changed by
		// enabling Update.
		delCon.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (qTable.getSelectedRowCount() == 1) {
					int selectedRow = 0;
					objLogger.debug("Delete Condition called");

					if (qTable.getSelectedRowCount() == 1) {
						selectedRow = qTable.getSelectedRow();

						// to delete row

						pModel.remove(selectedRow);

						updateButton.setEnabled(true);
						// execute button
						enableExecuteButton();
						qTable.updateUI();
					} else {
						JOptionPane.showMessageDialog(CGHUIManager.frame, "Please select one row to be edited");
					}
				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame, "Please select one row to be deleted");
				}
			}
		});

		delCon.setPreferredSize(btndim);
		delCon.setMaximumSize(btndim);
		delCon.setMinimumSize(btndim);
		// The three condition buttons stack vertically in a column to the right of the table.
		pb.add(newCon, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 1, 1, 5), 0, 0));
		pb.add(editCon, new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 1, 1, 5), 0, 0));
		pb.add(delCon, new GridBagConstraints(0, 2, 1, 1, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 1, 1, 5), 0, 0));
		tablePanel.add(pb, new GridBagConstraints(3, 1, 4, 1, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 1, 1, 5), 0, 0));

		return tablePanel;
	}

	/**
	 * @return Nothing
	 */
	private void enableQueryButtonGp() {
		// Delete and Rename are enabled whenever the combo has a selected item.
		boolean b = false;
		if (qCombo != null && qCombo.getItemCount() > 0 && qCombo.getSelectedItem() != null) {
			b = true;
		}
		deleteButton.setEnabled(b);
		renameButton.setEnabled(b);

	}

	/**
	 * @return Nothing
	 */
	private void enableExecuteButton() {
		// Execute needs both a selected query and at least one working condition; a selected query
		// with an empty pModel gives false.
		boolean b = false;
		if (qCombo != null && qCombo.getItemCount() > 0 && qCombo.getSelectedItem() != null) {
			b = true;
		}
		b = b && (pModel != null && pModel.size() > 0);
		executeButton.setEnabled(b);
	}

	/**
	 * @return Nothing
	 */
	private void enableBtn(boolean b) {
		renameButton.setEnabled(b);
		deleteButton.setEnabled(b);
	}

	/**
	 * @return Nothing
	 */
	private void enableConditionBtns() {
		// Only whether the combo has items matters here, not whether one is selected.
		boolean b = false;
		if (qCombo.getItemCount() > 0) {
			b = true;
		}
		newCon.setEnabled(b);
		editCon.setEnabled(b);
		delCon.setEnabled(b);
	}

	/**
	 * @return javax.swing.JPanel
	 */
	public JPanel getLowerButtonPanel() {
		// Builds the row of New, Update, Delete and Rename buttons at a fixed 600x30 size.
		JPanel lowerBtnpanel = new JPanel(new GridBagLayout());
		Dimension d = new Dimension(600, 30);
		lowerBtnpanel.setPreferredSize(d);
		lowerBtnpanel.setMinimumSize(d);
		lowerBtnpanel.setMaximumSize(d);
		JButton newBtn = new JButton("New");
		// Asks for a name and rejects a cancelled dialog (null), a blank name, or a name already
		// stored, then lets savLastQuery handle the query being left before switching.
		newBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				String queryName = JOptionPane.showInputDialog("Enter query name");

				if (queryName == null) {

					return;
				}
				if (queryName.toString().trim().equals("")) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, "Please provide valid query name");
					return;
				} else {
					// Duplicates are checked only against names stored in queryBase, using equals,
					// so case matters.
					if (queryBase.getAllQueryNames() != null && queryBase.getAllQueryNames().size() > 0
							&& queryBase.getAllQueryNames().contains(queryName)) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, "Query with name \"" + queryName + "\" already exists");
						return;
					}
				}
				// Must run while prevSelQuery and pModel still describe the query being left; a
				// cancel there aborts New.
				savLastQuery();
				if (saveCancelled) {
					return;
				}
				// Detached so addItem and setSelectedItem do not call MyActionListener, which
				// would run savLastQuery again and look the new name up in queryBase.
				qCombo.removeItemListener(listener);
				qCombo.addItem(queryName);

				qCombo.setSelectedItem(queryName);
				prevSelQuery = queryName;

				// Fresh query with a generated id; pModel is the same list handed to currentQ, so
				// condition edits reach currentQ directly until another query is selected.
				currentQ = new CghExperimentQuery();
				currentQ.setId(CGHUtil.getUniqueId(currentQ));
				currentQ.setName(queryName);
				pModel = new LinkedList();
				currentQ.setConditions(pModel);
				qTable.updateUI();
				enableQueryButtonGp();
				enableBtn(true);
				enableConditionBtns();
				qCombo.addItemListener(listener);
			}

		});
		// Writes the working list into currentQ, stores it in queryBase and records its name as
		// selected; Update then stays disabled until the next condition change.
		updateButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				Object selectedName = qCombo.getSelectedItem();
				if (selectedName != null && !selectedName.equals("")) {
					currentQ.setConditions(pModel);
					queryBase.putQuery(currentQ);
					queryBase.setSelQueryName(selectedName.toString());
					updateButton.setEnabled(false);

				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame, "No Query is selected");
					return;
				}

			}

		});
		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedName = qCombo.getSelectedItem();

				if (selectedName != null) {
					int val = JOptionPane.showConfirmDialog(CGHUIManager.frame, "Are you sure you want to delete the query?");
					// Anything but an explicit Yes, including closing the confirmation, keeps the
					// query.
					if (val != JOptionPane.YES_OPTION) {
						return;
					} else {

						qCombo.removeItemListener(listener);
						qCombo.removeItem(selectedName);

						// Only a stored query is removed from queryBase; an unsaved name just
						// leaves the combo.
						if (queryBase != null && queryBase.getSize() > 0) {
							if (queryBase.getQueryByName(selectedName.toString()) != null) {
								queryBase.removeByName(selectedName.toString());

							}
						}
						// An empty combo leaves no query to show, so the table gets an empty list.
						// Otherwise the first remaining name is selected, with the listener
						// detached, and then loaded.
						if (qCombo.getItemCount() == 0) {
							pModel = new LinkedList();
						} else {
							// prevSelQuery is cleared so the savLastQuery inside the direct
							// itemStateChanged(null) call skips its prompts for the deleted name;
							// the call then loads the first remaining query. The event argument is
							// not read.
							qCombo.setSelectedIndex(0);
							prevSelQuery = "";
							listener.itemStateChanged(null);
						}
						// Rename and Delete are disabled once no names remain.
						if (qCombo.getItemCount() == 0) {
							enableBtn(false);
						}
						enableConditionBtns();
						qTable.updateUI();

						qCombo.addItemListener(listener);
					}

				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame, "No Query is selected");
					return;
				}
			}

		});
		renameButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				Object qqName = qCombo.getSelectedItem();

				if (qqName == null) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, "No Query is selected");
					return;
				}
				// The input box starts with the current name.
				String name = JOptionPane.showInputDialog("Enter new query name", qCombo.getSelectedItem().toString());
				Object old = qCombo.getSelectedItem();

				if (name == null) {
					return;
				}
				// Same duplicate check as New, so renaming a stored "Q1" to "Q1" is refused with
				// the already-exists message.
				if (queryBase.getAllQueryNames() != null && queryBase.getAllQueryNames().size() > 0
						&& queryBase.getAllQueryNames().contains(name)) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, "Query with name \"" + name + "\" already exists");
					return;
				}
				// A blank new name is reported with the same "No Query is selected" message.
				if (name.equals("") || old == null || old.equals("")) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, "No Query is selected");
					return;
				} else {
					// currentQ is renamed whether or not it is stored.
					currentQ.setName(name);
					if (queryBase != null && queryBase.getSize() > 0) {
						// Only a query already stored is renamed in queryBase. An unsaved one
						// changes name only in currentQ and the combo.
						if (queryBase.getQueryByName(old.toString()) != null) {
							queryBase.removeByName(old.toString());
							queryBase.putQuery(currentQ);
							queryBase.setSelQueryName(name);

						}
					}
					// Done with the listener detached so savLastQuery does not run; addItem
					// appends, so the renamed query moves to the end of the combo list.
					qCombo.removeItemListener(listener);
					qCombo.removeItem(old);
					qCombo.addItem(name);
					qCombo.setSelectedItem(name);
					prevSelQuery = name;
					qTable.updateUI();
					qCombo.addItemListener(listener);
				}

			}

		});

		newBtn.setPreferredSize(btndim);
		newBtn.setMinimumSize(btndim);
		newBtn.setMaximumSize(btndim);

		updateButton.setPreferredSize(btndim);
		updateButton.setMinimumSize(btndim);
		updateButton.setMaximumSize(btndim);

		deleteButton.setPreferredSize(btndim);
		deleteButton.setMinimumSize(btndim);
		deleteButton.setMaximumSize(btndim);

		renameButton.setPreferredSize(btndim);
		renameButton.setMinimumSize(btndim);
		renameButton.setMaximumSize(btndim);

		lowerBtnpanel.add(newBtn, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 1, 5), 0, 0));
		lowerBtnpanel.add(updateButton, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 1, 5), 0, 0));
		lowerBtnpanel.add(deleteButton, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 1, 5), 0, 0));

		lowerBtnpanel.add(renameButton, new GridBagConstraints(3, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 1, 5), 0, 0));

		return lowerBtnpanel;
	}

	/**
	 * 
	 * @return Nothing
	 */
	private void saveToWorkSpace() {
		// Hands the queryBase reference to the WorkSpace; dialogClosed calls this.
		WorkSpace ws = WorkSpace.getInstance();
		ws.setCGHExperimentQueries(queryBase);
	}

	/**
	 * @return boolean
	 * @see CGHDialog#closeOnSuccess()
	 */
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * @see CGHDialog#dialogClosed()
	 * @return Nothing
	 */
	@Override
	public void dialogClosed() {
		// Saves made through Update, Rename, Delete and the save prompts reach the WorkSpace here,
		// whenever the dialog closes.
		saveToWorkSpace();
	}

	/**
	 * Nothing to do while the dialog is closing.
	 * 
	 * @return Nothing
	 * @see CGHDialog#dialogClosing()
	 */
	@Override
	public void dialogClosing() {
	}

	/**
	 * This method is used to specify the size of the frame
	 * 
	 * @return Dimension
	 * @see CGHDialog#getDialogSize()
	 */
	@Override
	public Dimension getDialogSize() {

		// Fixed dialog size of 800x550.
		return new Dimension(800, 550);
	}

	/**
	 * This method is used to set data available in the UI into the workspace This
	 * method is used to pull the data available in the UI objects and store them in
	 * to work space
	 * 
	 * @param ws
	 *            WorkSpace This is the application workspace. Use this to store any
	 *            UI data into the workspace
	 * @return Nothing
	 * @see CGHDialog#setDataInWorkSpace(WorkSpace ws)
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	/**
	 * This method is used to specify the title of the frame
	 * 
	 * @return String
	 * @see CGHDialog#setDialogTitle()
	 */
	@Override
	public String setDialogTitle() {
		return "Create Query";
	}

	/**
	 * This method is used to showing data in the UI from the application workspace
	 * 
	 * @param ws
	 *            WorkSpace This is the application workspace. Use this to access
	 *            application level data in the dialog
	 * @return Nothing
	 * @see CGHDialog#showDataInDialog(WorkSpace ws)
	 */
	@Override
	public void showDataInDialog(WorkSpace ws) {

	}

	/**
	 * Loads the saved queries into the dialog and then displays it.
	 * 
	 * @throws Exception
	 */
	@Override
	public void display() throws Exception {
		objLogger.debug(" display()" + getClass().getName());

		// The query store is fetched here, so display() has to run before any listener reads
		// queryBase.
		queryBase = CGHExperimentQueries.getInstance();
		if (queryBase != null && queryBase.getAllQueryNames() != null
				&& queryBase.getAllQueryNames().size() > 0) {
			// for query
			pModel = new LinkedList();
			ArrayList list = queryBase.getAllQueryNames();
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				qCombo.addItem(iter.next());

			}
			// Falls back to the first stored name when no selection is recorded; names [Q1,Q2]
			// with none recorded give Q1.
			String query = queryBase.getSelQueryName();
			if (queryBase.getSelQueryName() == null || queryBase.getSelQueryName().trim().equalsIgnoreCase("")) {
				query = (String) list.get(0);
			}
			qCombo.setSelectedItem(query);
			CghExperimentQuery selQuery = queryBase.getQueryByName(query);
			prevSelQuery = query;
			// Records the shown query as selected in the store, including when it was the
			// fallback.
			queryBase.setSelQueryName(query);
			if (selQuery != null) {
				currentQ = selQuery;
				LinkedList pmodel = selQuery.getConditions();
				if (pmodel != null && pmodel.size() > 0) {
					// Elements are copied into a new list, so table edits leave the stored list
					// unchanged until saved.
					for (int i = 0; i < pmodel.size(); i++)
						pModel.add((CGHQueryCondition) pmodel.get(i));
				}
			} else {
				currentQ = new CghExperimentQuery();
				pModel = new LinkedList();
			}

		} else {
			// No stored queries: start with an empty, unnamed working query.
			currentQ = new CghExperimentQuery();
			pModel = new LinkedList();

		}

		// set enable button
		enableQueryButtonGp();
		updateButton.setEnabled(false);
		enableExecuteButton();
		enableConditionBtns();

		super.display();
	}

	/**
	 * Table model over pModel: column 0 turns each condition into a sentence chosen by its
	 * condition type, column 1 shows its operator.
	 */
	private class TableSettingModel extends AbstractTableModel {
		String[] columns = { "Conditions", "Logical Operation" };

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public int getRowCount() {
			if (pModel == null || pModel.size() == 0) {
				return 0;
			}
			return pModel.size();
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (pModel == null || pModel.size() == 0) {
				return 0;
			}
			CGHQueryCondition qModel = pModel.get(row);

			if (column == 0) {
				try {

					// DecimalFormat uses only the last grouping interval, so this groups by
					// threes: 1234567 is shown as 1,234,567.
					DecimalFormat df = new DecimalFormat("##,##,##,###");
					if (qModel.getConditionType() == CGHConditionType.ABERRATION_IS_PRESENT) {
						return ("Aberrations are present in the region : " + qModel.getChrName() + " - ["
								+ df.format(qModel.getStart()) + " - " + df.format(qModel.getStop()) + "] ");

					} else if (qModel.getConditionType() == CGHConditionType.ABERRATION_IS_SIMILAR_TO) {
						return ("Aberrations are similar to, aberrations present in the region: " + qModel.getChrName()
								+ " - [" + df.format(qModel.getStart()) + " - " + df.format(qModel.getStop())
								+ "] , by threshold " + qModel.getThreshold());

					} else if (qModel.getConditionType() == CGHConditionType.ABERRATION_HAS_ANOTTATION) {
						return ("Annotation - [" + qModel.getAnnotationBuild() + " - " + qModel.getAnnotationChr() + " - "
								+ qModel.getAnnotationGene() + "] has aberration");

					} else if (qModel.getConditionType() == CGHConditionType.ATTRIBUTE_MATCH) {
						return ("Attribute " + qModel.getAttributeName() + " has value " + qModel.getAttributeValue());

					} else if (qModel.getConditionType() == CGHConditionType.ATTRIBUTE_IN_RANGE) {
						return ("Attribute " + qModel.getAttributeName() + " has value in the range [" + df.format(qModel.getStart())
								+ " - " + df.format(qModel.getStop()) + "]");

					} else {
						// Any other condition type returns the object itself, which the table's
						// default renderer shows through toString.
						return qModel;
					}
				} catch (CGHException ex) {
					objLogger.debug(ex);
					return qModel;
				}

			} else {
				// A null operator is shown as an empty string.
				if (qModel.getOperator() == null) {
					return "";
				}
				return qModel.getOperator();

			}
		}

		/**
		 * Every cell reports editable; this model keeps AbstractTableModel's setValueAt, which
		 * does nothing, and ConditionCellEditor writes the operator into the condition directly.
		 */
		@Override
		public boolean isCellEditable(int row, int column) {

			return true;
		}

	}

	/**
	 * inner cellRenderer class for qtable configuration
	 */
	private class ConditionCellRenderer extends JComboBox implements TableCellRenderer {

		/**
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col) {

			// Selected rows get a blue background and other rows use the table's background.
			if (isSelected) {
				this.setBackground(Color.BLUE);
			} else {
				this.setBackground(table.getBackground());
				this.setOpaque(true);
			}
			// The operator column reads the operator from pModel by row instead of using the
			// passed value.
			if (col == 1) {
				CGHQueryCondition cg = pModel.get(row);
				if (cg != null) {
					value = cg.getOperator();
				}

			}
			if (value == null) {
				return null;
			}
			// This local qCombo shadows the dialog's query-name combo; each painted cell gets a
			// new editable combo whose selected text is the operator.
			JComboBox qCombo = new JComboBox();
			qCombo.setEditable(true);
			qCombo.setSelectedItem(value.toString());
			return qCombo;

		}
	}

	/**
	 * inner cellEditor class for qtable configuration
	 */
	private class ConditionCellEditor extends DefaultCellEditor {
		/**
		 * Editor-owned combo; inside this class the name qCombo means this field, not the dialog's
		 * query-name combo.
		 */
		JComboBox qCombo = new JComboBox();

		public ConditionCellEditor(JComboBox textField) {
			// The combo passed in becomes DefaultCellEditor's component, though
			// getTableCellEditorComponent returns the editor's own combo instead.
			super(textField);
		}

		/**
		 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, int, int)
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {

			qCombo.removeAllItems();

			// Selects the row being edited, because the item listener below finds the condition
			// through qTable.getSelectedRow().
			qTable.getSelectionModel().setSelectionInterval(row, row);

			if (col == 1) {

				qCombo.setModel(new DefaultComboBoxModel(logicalOperators));

				// A new listener is attached at each edit start; on the first event with a
				// selection it removes itself, writes the chosen text as that row's operator and
				// ends editing.
				qCombo.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						if (qCombo.getSelectedItem() != null) {
							qCombo.removeItemListener(this);
							if (qTable.getSelectedRow() != -1) {
								CGHQueryCondition cg = pModel.get(qTable.getSelectedRow());
								if (cg != null) {
									cg.setOperator(qCombo.getSelectedItem().toString());
									stopCellEditing();

								}
							}
						}
					}
				});
				return qCombo;
			}
			// Any other column is shown as a plain label holding the value's text.
			JLabel label = new JLabel(value.toString());
			return label;
		}

	}

	/**
	 * Item listener on the query-name combo: it offers to save the query being left, then loads
	 * the newly selected one into currentQ and pModel.
	 */
	class MyActionListener implements ItemListener {

		/**
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		@Override
		public void itemStateChanged(ItemEvent arg0) {
			// Must run before pModel and currentQ are replaced, since it compares them with the
			// stored query named by prevSelQuery.
			savLastQuery();
			if (saveCancelled) {
				return;
			}
			// Swing fires both a DESELECTED and a SELECTED event for one change and the event type
			// is not checked, so this can run twice; the second run finds prevSelQuery already set
			// to the new name.
			if (qCombo.getSelectedItem() != null) {
				// The store's selected name follows the combo, so the next display() reopens on
				// this query.
				queryBase.setSelQueryName(qCombo.getSelectedItem().toString());
				CghExperimentQuery query1 = queryBase.getQueryByName(qCombo.getSelectedItem().toString());

				if (query1 != null) {
					currentQ = query1;
					// A copy of the stored list is used, so table edits reach the stored query
					// only when it is saved.
					pModel = query1.getConditions() == null ? null
							: new LinkedList<CGHQueryCondition>(query1.getConditions());

				} else {
					// A name with no stored query gets a fresh empty query and an empty working
					// list.
					currentQ = new CghExperimentQuery();
					pModel = new LinkedList();
				}
				qTable.updateUI();
				// Updated last, so the next change is compared against the query just loaded.
				prevSelQuery = qCombo.getSelectedItem().toString();
				enableQueryButtonGp();
				enableExecuteButton();
			}

		}
	}
}
