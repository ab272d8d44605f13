/*
 * Builds a dialog that creates or edits a named mapping from sample attribute names to column
 * names, stored as JSON through PersistenceManager under the "SAF" key. createUI builds three
 * parts in order: the name field and add-row button, then a three-column table backed by
 * SafAttributeTableModel, then the save, reset and close buttons. The order matters because each
 * later part uses widgets made by an earlier one. The model, the cell editors and the buttons
 * share attributesDB, mandetoryColumns and selectedcolomns, which holds the attribute names
 * already used in the first column. Saving validates the name, turns the rows into JSON, stores it
 * and writes an audit entry; an edit also records a diff against the previously saved map.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.SAFMappingsTemplateLog;
import com.telvizo.cgh.dal.entity.SafAttributeMapping;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog used to create or edit a SAF mapping template.
 */

public class CreateEditSafDialog extends CGHDialog {

	/**
	 * Action keys passed to SafAttributeTableModel.updateModal to say which column a cell edit
	 * targets; COMBOBOX_UPDATE rewrites both columns of the row, TEXTFILED_UPDATE only the column
	 * name.
	 */
	private static final String COMBOBOX_UPDATE = "COMBOBOX_UPDATE";
	private static final String TEXTFILED_UPDATE = "TEXTFILED_UPDATE";
	/**
	 * Mode strings accepted by getFilePath; any other value opens no chooser and the method
	 * returns null.
	 */
	private static final String IMPORT_SAF_TEMPLATE = "IMPORT_SAF_TEMPLATE";
	private static final String EXPORT_SAF_TEMPLATE = "EXPORT_SAF_TEMPLATE";

	/**
	 * Created in getTitlepnel and switched on or off by the table model, the delete editor and the
	 * button panel, so it must exist before the table and the button panel are built.
	 */
	private JButton mapNewAttributeBtn;
	private JButton saveBtn;
	private JButton resetBtn;
	private JButton closeBtn;
	private JTable attributeTable;
	private JScrollPane scrollpane;
	private JTextField saffileName;
	private JLabel saffileNameLabel;

	/**
	 * Every attribute name known to the store, loaded once by getAllAttributes; addRow picks
	 * unused names from it and the combo cells list it.
	 */
	private List<String> attributesDB;
	/**
	 * The five fixed attribute names set by getGlobalAttributeList; rows with these names cannot
	 * be deleted or re-picked, and they are placed first when a saved map is loaded.
	 */
	private List<String> mandetoryColumns;
	/**
	 * First-column names of the current rows, shared by the model and the combo editor so one
	 * attribute cannot appear in two rows; getSelectedColumns rebuilds it from the rows.
	 */
	private List<String> selectedcolomns = new ArrayList<String>();

	/**
	 * True when creating a template; false makes the name field read-only, relabels the save
	 * button and loads the stored mapping into the table.
	 */
	private boolean isAdd = false;

	private String templatename;

	/**
	 * Audit entries awaiting storage; each save adds one entry, stores the list and then clears
	 * it, so an entry is not written again by a later save.
	 */
	private List<SAFMappingsTemplateLog> logList = new ArrayList<>();

	/**
	 * When this equals GLOBAL, ignoring case, save, reset and add-row start disabled and the
	 * column-name text cells are disabled.
	 */
	private String type;

	/**
	 * Only records the mode, template name and type; the widgets are built later by createUI,
	 * which reads all three.
	 */
	public CreateEditSafDialog(boolean isAdd, String templatename, String type) {
		this.isAdd = isAdd;
		this.templatename = templatename;
		this.type = type;
	}

	/**
	 * Set the size for SAF mapping window.
	 */
	@Override
	public Dimension getDialogSize() {
		return new Dimension(610, 400);
	}

	/**
	 * To set title for SAF mapping window.
	 */
	@Override
	public String setDialogTitle() {
		return "SAF Mapping Template";
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public void dialogClosed() {
		// Puts back the panel key saved by showDataInDialog; this relies on showDataInDialog
		// having run first, otherwise LAST_F1_CURRENT_SELECTED_PANEL holds whatever value it held
		// before.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public boolean closeOnSuccess() {
		// Returning false keeps the dialog open after the framework's success handling; the save
		// handler calls close() itself once storage succeeds.
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {
		// Keeps the current selected-panel key so dialogClosed can restore it, then marks this
		// dialog's own path as the current panel.
		workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_SAFMAP|CreateNew");
	}

	/*
	 * BUTTON PANEL CONTAINS: SAVE/UPDATE, RESET, CLOSE BUTTON
	 */

	private JPanel getButtonPanel() {
		// Save and reset start disabled and are turned on by edits: typing a name, adding,
		// deleting or changing a row.
		CGHPanel buttonPanel = CGHPanel.createNewPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		saveBtn = new JButton(CGHMessages.getMessage(80104));
		resetBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.RESET_DEFAUTLT_TEMPLATE_SETTINGS));
		closeBtn = new JButton(CGHMessages.getMessage(5009));
		saveBtn.setMnemonic(KeyEvent.VK_S);
		resetBtn.setMnemonic(KeyEvent.VK_R);
		closeBtn.setMnemonic(KeyEvent.VK_C);
		saveBtn.setEnabled(false);
		resetBtn.setEnabled(false);

		// In edit mode the save button gets a different label and its mnemonic changes from S to
		// U.
		if (!isAdd) {
			saveBtn.setText(CGHMessages.getMessage(5013));
			saveBtn.setMnemonic(KeyEvent.VK_U);
		}
		// GLOBAL templates open with every editing button off; this reads mapNewAttributeBtn, so
		// getTitlepnel must already have run.
		if (type != null && type.equalsIgnoreCase("GLOBAL")) {
			saveBtn.setEnabled(false);
			resetBtn.setEnabled(false);
			mapNewAttributeBtn.setEnabled(false);

		}
		buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
		buttonPanel.add(saveBtn);
		buttonPanel.add(resetBtn);
		buttonPanel.add(closeBtn);

		resetBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reset returns the rows to their starting state and turns add-row back on; save
				// and reset stay off until the next edit.
				mapNewAttributeBtn.setEnabled(true);
				saveBtn.setEnabled(false);
				resetBtn.setEnabled(false);
				((SafAttributeTableModel) attributeTable.getModel()).resetAttributeList();
			}
		});

		closeBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		saveBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				// Both the add and the edit path require the Configure Settings privilege; without
				// it an error dialog is shown and nothing is stored.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					// An active cell edit is stopped first so a choice or text still in an editor
					// is committed to the rows before they are validated and turned into JSON.
					if ((attributeTable.getEditingRow() != -1) && (attributeTable.getEditingColumn() != -1)) {
						TableCellEditor editor = attributeTable.getCellEditor(attributeTable.getEditingRow(),
								attributeTable.getEditingColumn());
						editor.stopCellEditing();
					}
					if (isAdd) {
						if (validate()) {
							SafAttributeTableModel tableModal = (SafAttributeTableModel) attributeTable.getModel();
							String templete_name = saffileName.getText().trim();
							String username = AbstractPersistenceType.getInstance().getOwnerId();
							// Null means getJsonSafMap rejected a row and has already shown why,
							// so nothing is stored and the dialog stays open.
							String jsonSafMap = tableModal.getJsonSafMap();

							if (jsonSafMap != null) {

								SafAttributeMapping safAttributeMapping = new SafAttributeMapping(templete_name,
										username, jsonSafMap);
								try {

									// Stores the new template, then tells
									// SampleAttributeMappingDialog to add it, confirms to the user
									// and closes before the add audit entry is written.
									PersistenceManager.getReference().setValue("SAF", "", "ADD_ATTRIBUTES_MAPPING_TEMPLTE", safAttributeMapping, null);

									SampleAttributeMappingDialog.updateUI("ADD_TEMPLATE", safAttributeMapping, 0);
									CGHJOptionPane.showMessageDialog(attributeTable,
											CGHMessages.getMessage(CYTOMessageKeys.SAF_MAPPING_TEMPLAT_SAVE_MSG),
											CGHMessages.getMessage(32169),
											JOptionPane.INFORMATION_MESSAGE);
									close();
									// The add audit entry records only the template name; a
									// CGHException from storage is printed and skips the message,
									// the close and the log.
									SAFMappingsTemplateLog safAttributeMapping2 = getSAFMappingsTemplateLogLogObject(
											"add saf teplate", templete_name, new Date(), "", "");
									logList.add(safAttributeMapping2);
									updateSAFMappingsTemplateLogs(logList);
									logList.clear();

								} catch (CGHException e) {
									e.printStackTrace();
								}
							}

						}
					} else {
						/* For Edit mapping */

						if (validate()) {

							SafAttributeTableModel tableModal = (SafAttributeTableModel) attributeTable.getModel();
							String templete_name = saffileName.getText().trim();

							// The edit path loads the stored entity and its saved JSON by name; a
							// failed entity load leaves it null and nothing is updated, while a
							// failed JSON load only skips the diff log.
							SafAttributeMapping safAttributeMapping = null;

							Map<String, String> safMappingSaved = null;
							StringBuilder addedRemovedMappingDetails = new StringBuilder();
							try {

								safAttributeMapping = (SafAttributeMapping) PersistenceManager.getReference()
										.getValue("SAF", "", "GET_SAF_MAPPING_TEMPLETE_BY_NAME", templete_name);

							} catch (CGHException | IncompleteImportException e) {
								e.printStackTrace();
							}

							String jsonSafMap = tableModal.getJsonSafMap();

							try {
								String  json = (String) PersistenceManager.getReference()
										.getValue("SAF", "", "GET_ALL_MAPPINGS_ATTRIBUTES_BY_NAME", templete_name);
								// The saved map is read before the new JSON is stored so the two
								// can be compared after the update.
								safMappingSaved = (Map<String, String>) JSONUtil
										.convertJSONToObject(json, HashMap.class);
							} catch (CGHException | IncompleteImportException e) {
								e.printStackTrace();
							}
							if (jsonSafMap != null) {
								if (safAttributeMapping != null) {
									// The edited map replaces the JSON of the loaded entity, which
									// is stored through the same ADD operation used for a new
									// template.
									safAttributeMapping.setJsonMap(jsonSafMap);

									try {
										PersistenceManager.getReference().setValue("SAF", "", "ADD_ATTRIBUTES_MAPPING_TEMPLTE", safAttributeMapping, null);
										SampleAttributeMappingDialog.updateUI("UPDATE_TEMPLATE", safAttributeMapping,
												0);
										CGHJOptionPane.showMessageDialog(attributeTable,
												CGHMessages.getMessage(CYTOMessageKeys.SAF_MAPPING_TEMPLAT_EDITED_MSG),
												CGHMessages.getMessage(31404),
												JOptionPane.INFORMATION_MESSAGE);
										close();
										// Parses the stored JSON back into a map for the diff;
										// pieces are appended as ^key:old! for a removed key,
										// $key:new! for an added key and #old:new:key! for a
										// changed value.
										Map<String, String> safMappingToBeUpdated = (Map<String, String>) JSONUtil
												.convertJSONToObject(safAttributeMapping.getJsonMap(),
														HashMap.class);
										if (safMappingSaved != null) {
											// Example: saved {A:x, B:y} and new {A:z, C:w} give
											// ^B:y! here, then #x:z:A! and $C:w! in the next loop;
											// HashMap iteration sets the order of the pieces.
											for (String key : safMappingSaved.keySet()) {
												if (!safMappingToBeUpdated.keySet().contains(key))
													addedRemovedMappingDetails
															.append("^" + key + ":" + safMappingSaved.get(key) + "!");
											}
											for (String valToBeUpdated : safMappingToBeUpdated.keySet()) {
												String mapping = safMappingToBeUpdated.get(valToBeUpdated);

												Set<String> keysSaved = safMappingSaved.keySet();
												Collection<String> values = new ArrayList<String>(
														safMappingSaved.values());
												if (!keysSaved.contains(valToBeUpdated)) {
													addedRemovedMappingDetails
															.append("$" + valToBeUpdated + ":" + mapping + "!");
												} else {
													// A kept key is logged only when its new value
													// equals no saved value of any key; with saved {A:x,
													// B:z}, changing A to z records nothing.
													if (!values.contains(mapping)) {
														addedRemovedMappingDetails.append("#"
																+ safMappingSaved.get(valToBeUpdated) + ":" + mapping
																+ ":" + valToBeUpdated + "!");
													}
												}
											}

											// Only a non-empty diff is logged, as the template
											// name, a percent sign and the pieces, for example
											// T%^B:y!#x:z:A!$C:w!.
											if (addedRemovedMappingDetails.length() > 0) {
												SAFMappingsTemplateLog safMappingsTemplateLogLogObject = getSAFMappingsTemplateLogLogObject(
														"update saf template",
														templete_name + "%" + addedRemovedMappingDetails, new Date(),
														"", "");
												logList.add(safMappingsTemplateLogLogObject);
												updateSAFMappingsTemplateLogs(logList);
												logList.clear();

											}

										}

									} catch (CGHException e) {
										e.printStackTrace();
									}
								}

							}

						}
					}

				} else {

					// Same privilege message as the add-row button uses, shown over the
					// application's parent component rather than the table.
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(), CGHMessages
									.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// Shows the first failing rule as an error and returns false. The rules run in this
			// order: empty name; in edit mode only the record-attribute rule; when adding, a name
			// already stored, special characters, then the record-attribute rule. Any exception is
			// printed and the result is true.
			private boolean validate() {

				String templete_name = saffileName.getText().trim();
				try {

					// Finds the second column by its header text and flags the table if any
					// entered column name equals a record attribute name.
					List<String> recordAttributeNames = CytoUtil.getRecordAttributeNames();
					boolean chkRecordAttribpresent = false;
					for (int row = 0; row < attributeTable.getRowCount(); row++) {
						String globalDispName = String.valueOf(attributeTable.getValueAt(row,
								attributeTable.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.SAF_ATTRIBUTE_COL_MSG2))));
						if (recordAttributeNames != null && recordAttributeNames.size() > 0) {
							if (!recordAttributeNames.isEmpty() && recordAttributeNames.contains(globalDispName))
								chkRecordAttribpresent = true;

						}
					}
					if (templete_name == null || templete_name.isEmpty() || templete_name.equals("")) {
						CGHJOptionPane.showMessageDialog(attributeTable, CGHMessages.getMessage(CYTOMessageKeys.SAF_MAPPING_TEMPLATE_VALIDATION_MSG1),
								CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return false;
					} else {

						// Edit mode returns here, so the stored-name and special-character checks
						// below run only when adding, the only mode where the name field is
						// editable.
						if (!isAdd)
							if (chkRecordAttribpresent == true) {
								CGHJOptionPane.showMessageDialog(attributeTable,
										"Record attributes cannot be mapped to sample attributes",
										CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
								return false;
							} else
								return true;

						if (isSAFFileNamePresentInDB(templete_name) && isAdd) {

							CGHJOptionPane.showMessageDialog(attributeTable, CGHMessages.getMessage(CYTOMessageKeys.SAF_MAPPING_TEMPLATE_VALIDATION_MSG2),
									CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
							return false;
						} else {
							if (CGHUtil.checkSpecialCharsInName(templete_name)) {
								CGHJOptionPane.showMessageDialog(attributeTable,
										CGHMessages.getMessage(CYTOMessageKeys.SPECIAL_CHARACTERS_ARE_NOT_ALLOWED) + " in template name.",
										CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
								return false;
							}

							if (chkRecordAttribpresent == true) {
								CGHJOptionPane.showMessageDialog(attributeTable,
										"Record attributes cannot be mapped to sample attributes",
										CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
								return false;
							} else
								return true;
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return true;
			}

			// Asks the store whether a template of this name exists; a lookup failure is printed
			// and counted as not present.
			private boolean isSAFFileNamePresentInDB(String templeteName) {
				try {
					boolean value = (boolean) PersistenceManager.getReference().getValue("SAF", "", "FIND_SAF_MAPPINGS_IN_DB", templeteName);

					return value;
				} catch (CGHException | IncompleteImportException e) {
					e.printStackTrace();
				}
				return false;

			}
		});

		return buttonPanel;
	}

	/*
	 * TITLE PANEL CONTAINS: SAF TEMPLATE NAME LABEL AND FIELD, MAP NEW ATTRIBUTE BUTTON
	 */

	private Component getTitlepnel() {
		// Creates saffileName and mapNewAttributeBtn, which the table and the button panel use, so
		// createUI calls this first.
		saffileName = new JTextField(25);
		saffileNameLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SAF_MAPPING_FILE_NAME_COL_MSG));
		mapNewAttributeBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.MAP_NEW_SAMPLE_ATTRIBUTE_BTN_MSG));

		JLabel titleLbl = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE_MAPPING_MSG));
		titleLbl.setPreferredSize(new Dimension(600, 35));
		Font f = titleLbl.getFont();

		titleLbl.setFont(new Font(f.getName(), Font.BOLD, 12));
		titleLbl.setBackground(Color.black);

		CGHPanel titlepnel = CGHPanel.createNewPanel();

		titlepnel.setLayout(new GridBagLayout());
		saffileNameLabel.setPreferredSize(new Dimension(200, 25));

		// The title spans all three grid columns on row 0; row 1 holds the label, the name field
		// and the add-row button.
		titlepnel.add(titleLbl, new GridBagConstraints(0, 0, 3, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
		titlepnel.add(saffileNameLabel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.SOUTH,
				GridBagConstraints.NONE, new Insets(10, 20, 8, 0), 50, 0));
		titlepnel.add(saffileName, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.SOUTH,
				GridBagConstraints.NONE, new Insets(20, 0, 5, 30), 250, 3));
		titlepnel.add(mapNewAttributeBtn, new GridBagConstraints(2, 1, 1, 1, 1, 1, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(20, 0, 5, 10), 80, -5));

		// setText runs before the document listener below is attached, so loading the name in edit
		// mode does not turn save on.
		if (!isAdd) {
			saffileName.setEditable(false);
			saffileName.setText(templatename);

		}

		mapNewAttributeBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Adding a row needs the Configure Settings privilege; after the row is added,
				// save and reset become available.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {

					((SafAttributeTableModel) attributeTable.getModel()).addRow();
					saveBtn.setEnabled(true);
					resetBtn.setEnabled(true);
				} else {
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(), CGHMessages
									.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;

				}

			}

		});
		// Any insertion into or removal from the name turns save and reset on; plain text fields
		// do not fire changedUpdate, so it is left empty.
		saffileName.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {

			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				setNameTxt();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				setNameTxt();
			}

			public void setNameTxt() {
				saveBtn.setEnabled(true);
				resetBtn.setEnabled(true);
			}
		});
		return titlepnel;

	}

	/**
	 * Table model holding the sample attribute to column name mappings shown
	 * in the SAF mapping table.
	 */

	protected class SafAttributeTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Positions in columnNames. The combo column shows row element 0 and the text column
		 * element 1. The delete column also reads element 0, so its cells know which attribute
		 * they belong to.
		 */
		private static final int COMBOBOX_COLUMN_INDEX = 0;
		private static final int TEXTFIELD_COLUMN_INDEX = 1;
		private static final int DELETE_COLUMN_INDEX = 2;

		protected String[] columnNames = { CGHMessages.getMessage(CYTOMessageKeys.SAF_ATTRIBUTE_COL_MSG1),
				CGHMessages.getMessage(CYTOMessageKeys.SAF_ATTRIBUTE_COL_MSG2),
				CGHMessages.getMessage(80474) };
		/**
		 * Each row is a two-element Vector: the attribute name, then the column name mapped to it.
		 */
		private List<Vector> attributeList = new ArrayList<Vector>();

		/**
		 * Starts with the five fixed rows and fills selectedcolomns from them; a stored mapping is
		 * loaded separately by getAttributeByTempletename.
		 */
		public SafAttributeTableModel() {

			getGlobalAttributeList();
			getSelectedColumns();
		}

		/**
		 * Replaces the rows with the stored map for this name, fixed attributes first and the rest
		 * after, each group in stored order; if nothing is stored or the load fails, the current
		 * rows stay. Example: stored {Tag:t, Array ID:a} becomes rows [Array ID,a] then [Tag,t].
		 */
		@SuppressWarnings("unchecked")
		public List<Vector> getAttributeByTempletename(String templete_name) {

			String jsonSafMap = null;
			try {

				jsonSafMap = (String) PersistenceManager.getReference().getValue("SAF", "", "GET_ALL_MAPPINGS_ATTRIBUTES_BY_NAME", templete_name);
			} catch (CGHException | IncompleteImportException e) {
				e.printStackTrace();
			}
			if (jsonSafMap != null && jsonSafMap.length() > 0) {
				List<Vector> manFlatList = new ArrayList<Vector>();
				List<Vector> otherList = new ArrayList<Vector>();
				attributeList.clear();
				// LinkedHashMap keeps the JSON key order, which sets the row order within each
				// group.
				Map<String, String> jsonSafMap1 = (Map<String, String>) JSONUtil.convertJSONToObject(jsonSafMap,
						LinkedHashMap.class);
				jsonSafMap1.forEach((k, v) -> {
					if (mandetoryColumns.contains(k)) {
						Vector<String> vector = new Vector<String>();
						vector.add(k);
						vector.add(v);
						manFlatList.add(vector);
					} else {
						Vector<String> vector = new Vector<String>();
						vector.add(k);
						vector.add(v);
						otherList.add(vector);
					}
				});
				attributeList.addAll(manFlatList);
				attributeList.addAll(otherList);
				getSelectedColumns();

			}
			return attributeList;
		}

		public List<Vector> getAttributeList() {
			return attributeList;
		}

		/**
		 * Swaps in a new row list and rebuilds selectedcolomns so the used-name list matches it.
		 */
		public void setAttributeList(List<Vector> attributeList) {
			this.attributeList = attributeList;
			getSelectedColumns();
		}

		/**
		 * Rebuilds the shared used-name list from column 0 of every row and repaints the table; it
		 * returns the shared list itself, not a copy.
		 */
		public List<String> getSelectedColumns() {
			selectedcolomns.clear();
			attributeList.forEach((vec) -> {
				addSelectedColumnItem(vec.get(0).toString());
			});
			this.fireTableDataChanged();
			return selectedcolomns;
		}

		public void addSelectedColumnItem(String name) {
			selectedcolomns.add(name);
		}

		public void removeSelectedColumnItem(String name) {
			selectedcolomns.remove(name);
		}

		/**
		 * Appends a row for the first attribute in attributesDB not yet used, with its name as the
		 * column name too, and turns add-row off once no unused name remains. Example:
		 * attributesDB [A,B,C] and used [A,B] add row [C,C]; nothing is left, so the button is
		 * disabled.
		 */
		public void addRow() {
			List<String> attributesDB_New = new ArrayList<String>(attributesDB);

			attributesDB_New.removeAll(selectedcolomns);
			if (attributesDB_New.size() > 0) {
				Vector<String> vector = new Vector<String>();
				vector.add(attributesDB_New.get(0));
				vector.add(attributesDB_New.get(0));
				attributeList.add(vector);
				this.addSelectedColumnItem(attributesDB_New.get(0));
			}
			// The second removeAll drops the name just added, so the emptiness check sees only
			// what a next click could still use.
			attributesDB_New.removeAll(selectedcolomns);
			if (attributesDB_New.size() == 0) {
				mapNewAttributeBtn.setEnabled(false);
			}
			((SafAttributeTableModel) attributeTable.getModel()).fireTableDataChanged();
		}

		/**
		 * Removes the name from the used list and the row at deletedRow; nothing is removed when
		 * the used list is empty.
		 */
		public void deleteRow(String colName, int deletedRow) {
			if (selectedcolomns.size() > 0) {
				/* remove selected object from list */
				this.removeSelectedColumnItem(colName);
				/* remove selected vector from list */
				attributeList.remove(deletedRow);
			}

			if (selectedcolomns.size() != attributeList.size()) {
				mapNewAttributeBtn.setEnabled(true);
			}
			((SafAttributeTableModel) attributeTable.getModel()).fireTableDataChanged();
		}

		public String[] getColumnNames() {
			return columnNames;
		}

		@Override
		public int getRowCount() {
			return attributeList.size();
		}

		/**
		 * Negative rows give null rather than an exception; indexes past the end still throw from
		 * the list.
		 */
		public Vector getRow(int row) {
			if (row >= 0) {
				return attributeList.get(row);
			}
			return null;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public Class<?> getColumnClass(int col) {
			return super.getColumnClass(col);
		}

		/**
		 * Every cell is editable so each column's custom editor receives the click; the fixed-name
		 * limits are applied inside the editors.
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			return true;
		}

		/**
		 * Returns null for a negative row or an empty table; otherwise the delete column returns
		 * the same name as the combo column.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object object = null;
			switch (columnIndex) {

			case COMBOBOX_COLUMN_INDEX:
				if (rowIndex > -1) {
					if (attributeList.size() > 0) {
						object = attributeList.get(rowIndex).get(0);
					}
				}
				break;
			case TEXTFIELD_COLUMN_INDEX:

				if (rowIndex > -1) {
					if (attributeList.size() > 0) {
						object = attributeList.get(rowIndex).get(1);
					}
				}
				break;

			case DELETE_COLUMN_INDEX:
				if (rowIndex > -1) {
					if (attributeList.size() > 0) {
						object = attributeList.get(rowIndex).get(0);
					}
				}
				break;
			}

			return object;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			super.setValueAt(aValue, rowIndex, columnIndex);
			if (rowIndex > -1) {
				return;
			}

			if (attributeList.size() > 0) {
				Vector val = attributeList.get(rowIndex);
				switch (columnIndex) {
				case COMBOBOX_COLUMN_INDEX:
					val.set(0, aValue);
					break;
				case TEXTFIELD_COLUMN_INDEX:
					val.set(1, aValue);
					break;
				}
			}
			((SafAttributeTableModel) attributeTable.getModel()).fireTableDataChanged();
		}

		/**
		 * Sets mandetoryColumns and appends one row per fixed name mapped to itself; it does not
		 * clear the list, so callers clear it first or start from an empty list.
		 */
		private void getGlobalAttributeList() {

			String[] globalAttriarray = { "Array ID", "Global Display Name", "Green Sample", "Red Sample",
					"Polarity" };

			mandetoryColumns = Arrays.asList(globalAttriarray);

			for (String atri : globalAttriarray) {
				Vector<String> vector = new Vector<String>();
				vector.add(atri);
				vector.add(atri);
				attributeList.add(vector);
			}

		}

		/**
		 * A combo change sets both columns to the new attribute name, so picking an attribute
		 * resets its column name to the same text; a text change sets only the column name. Any
		 * other fieldType changes nothing but still repaints.
		 */
		public void updateModal(int row, String fieldType, Object aValue) {
			if (COMBOBOX_UPDATE.equals(fieldType)) {
				Vector val = attributeList.get(row);
				val.set(0, aValue);
				val.set(1, aValue);
			} else if (TEXTFILED_UPDATE.equals(fieldType)) {

				attributeList.get(row).set(1, aValue);

			}
			((SafAttributeTableModel) attributeTable.getModel()).fireTableDataChanged();
		}

		/**
		 * Clears the rows, stops an active edit, then rebuilds. A new template gets the fixed rows
		 * and an empty name. An edit gets the fixed rows, which the stored map then replaces when
		 * the store has one.
		 */
		public void resetAttributeList() {

			attributeList.clear();

			if ((attributeTable.getEditingRow() != -1) && (attributeTable.getEditingColumn() != -1)) {
				TableCellEditor editor = attributeTable.getCellEditor(attributeTable.getEditingRow(),
						attributeTable.getEditingColumn());
				editor.stopCellEditing();
			}
			if (isAdd) {

				getGlobalAttributeList();
				getSelectedColumns();
				saffileName.setText("");
			} else {
				getGlobalAttributeList();
				getAttributeByTempletename(templatename);
				getSelectedColumns();
			}
			this.fireTableDataChanged();

		}

		/**
		 * Turns the rows into JSON in row order, stopping at the first bad column name with a
		 * message and returning null; an empty table also returns null. An empty name is rejected,
		 * Hyb'd By in any case is accepted without further checks, special characters are
		 * rejected, and a name already used by an earlier row is rejected.
		 */
		public String getJsonSafMap() {

			Map<String, String> dataMap = new LinkedHashMap<String, String>();
			boolean isErrorOccured = false;
			for (Vector vector : attributeList) {
				String globalDispName = (String) vector.get(0);
				String safColName = (String) vector.get(1);
				if (safColName == null || safColName.isEmpty() || safColName.equals("")) {
					CGHJOptionPane.showMessageDialog(attributeTable,
							"Column name of Sample attribute '" + globalDispName + "' not valid.",
							CGHMessages.getMessage(2005),
							JOptionPane.ERROR_MESSAGE);
					isErrorOccured = true;
					break;
				}else if(safColName.equalsIgnoreCase("Hyb'd By")) {
					isErrorOccured = false;
					dataMap.put(globalDispName, safColName);
				}else if (CGHUtil.checkSpecialCharsInName(safColName)) {
					CGHJOptionPane.showMessageDialog(attributeTable,
							"Column name of Sample attribute '" + globalDispName + "' not valid.",
							CGHMessages.getMessage(2005),
							JOptionPane.ERROR_MESSAGE);
					isErrorOccured = true;
					break;
				} else {
					// Example: rows [Array ID, ID] and [Polarity, ID] stop here on the second row
					// and return null.
					if (dataMap.values().contains(safColName)) {
						JPanel messagePane = new JPanel(new BorderLayout());
						JLabel label = new JLabel(
								"<html><div>Same column cannot be mapped to multiple attributes.</div><div>Please select different column name  for attribute(s).</div>"
										+ " </div></div>" + (String) vector.get(0));
						messagePane.add(label, BorderLayout.CENTER);
						CGHJOptionPane.showMessageDialog(attributeTable, messagePane,
								CGHMessages.getMessage(2005),
								JOptionPane.ERROR_MESSAGE);
						return null;
					} else {
						dataMap.put(globalDispName, safColName);
					}
				}

			}
			if (isErrorOccured)
				return null;
			if (dataMap.size() > 0) {

				return JSONUtil.convertObjectToJSON(dataMap);
			}

			return null;

		}

	}

	@SuppressWarnings("unchecked")
	private Component getAttributeTable() {

		// The model is built before attributesDB is loaded; its constructor does not read
		// attributesDB, while addRow and the combo cells, which run later, do.
		SafAttributeTableModel tableModel = new SafAttributeTableModel();
		attributeTable = new JTable(tableModel);
		attributeTable.setShowGrid(false);
		attributeTable.getTableHeader().setReorderingAllowed(false);

		getAllAttributes();
		if (!isAdd) {

			// In edit mode the stored map is loaded; if it already uses as many attributes as the
			// store knows, add-row starts disabled, e.g. 7 known names and 7 stored rows.
			List<Vector> attributeByTempletename = tableModel.getAttributeByTempletename(templatename);
			if (attributesDB.size() == attributeByTempletename.size()) {
				mapNewAttributeBtn.setEnabled(false);
			}

		}

		TableColumnModel tcm = attributeTable.getColumnModel();
		// Each column gets its own renderer and editor plus fixed minimum and maximum widths in
		// pixels.
		tableColumnModifier(tcm, 0, tableModel.getColumnName(0), new SAFMappingComboBoxRenderer(),
				new SAFMappingComboBoxEditor(attributeTable), 200, 250);
		tableColumnModifier(tcm, 1, tableModel.getColumnName(1), new SAFMappingJTextFieldRenderer(),
				new SAFMappingJTextFieldEditor(attributeTable), 200, 250);
		tableColumnModifier(tcm, 2, tableModel.getColumnName(2), new ButtonRenderer(), new ButtonEditor(attributeTable),
				100, 100);

		scrollpane = new JScrollPane(attributeTable);
		return scrollpane;

	}

	@SuppressWarnings("unchecked")
	private void getAllAttributes() {
		try {
			// On failure the error is printed and attributesDB keeps its previous value.
			attributesDB = (List<String>) PersistenceManager.getReference().getValue("Attributes", "", "GET_ALL_ATTRIBUTES_NAMES", null);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void createUI(JPanel contentPanel) {
		// The title panel creates the name field and add-row button that the table and button
		// panel use, and the button handlers use the table, so this order must stay.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(getTitlepnel(), BorderLayout.NORTH);
		contentPanel.add(getAttributeTable(), BorderLayout.CENTER);
		contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);

	}

	/**
	 * Applies the header text, a HeaderRenderer, the renderer, the editor and the width limits to
	 * one column.
	 */
	private void tableColumnModifier(TableColumnModel tcm, int colonnIndex, String colName,
			TableCellRenderer cellRenderer, TableCellEditor cellEditor, int minwidth, int maxwidth) {
		TableColumn column = tcm.getColumn(colonnIndex);

		column.setHeaderValue(colName);
		column.setHeaderRenderer(new HeaderRenderer());
		column.setCellRenderer(cellRenderer);
		column.setCellEditor(cellEditor);
		column.setMinWidth(minwidth);
		column.setMaxWidth(maxwidth);
	}
	
	/**
	 * Static chooser for importing or exporting a template file, opened in the home directory. It
	 * returns the chosen path, or null on cancel, an unknown mode or a declined overwrite prompt.
	 */
	public static String getFilePath(String importOrExport) {

		JFileChooser chooser = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());
		int opt=JFileChooser.CANCEL_OPTION;
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		if (importOrExport.equals(IMPORT_SAF_TEMPLATE)) {

			
			// Import limits the choice to .json files; the same filter is both set and added to
			// the choosable list.
			FileNameExtensionFilter filter = new FileNameExtensionFilter("JSON Files","json","JSON");
			chooser.setFileFilter(filter);
			chooser.addChoosableFileFilter(filter);
			chooser.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.IMPORT_FILE_FOR_SAF_MAPPING_TEMPLATE));
			opt = chooser.showOpenDialog(CGHUIManager.getParentComponent());

		} else if (importOrExport.equals(EXPORT_SAF_TEMPLATE)) {
			
			chooser.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_FILE_FOR_SAF_MAPPING_TEMPLATE));
			opt = chooser.showSaveDialog(CGHUIManager.getParentComponent());

		}

		if (opt == JFileChooser.APPROVE_OPTION) {
			// The overwrite prompt checks the chosen path with .json appended, while the returned
			// value is the path exactly as selected.
			File file = new File( chooser.getSelectedFile().toString() + ".json");
			if (file.exists()) {

				int error = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(CYTOMessageKeys.FILE_ALREADY_EXISTS),
						"Warning", JOptionPane.YES_NO_OPTION);
				if (error != JOptionPane.YES_OPTION) {

					return null;
				}

			}
			return chooser.getSelectedFile().toString();
		} else {
			return null;
		}

	}

	/**
	 * Paints the delete button for each row. The value is the row's attribute name, because the
	 * delete column reads element 0, and the button is greyed for fixed names. Clicks are handled
	 * by ButtonEditor, not here.
	 */
	public class ButtonRenderer extends JButton implements TableCellRenderer, ActionListener {

		private static final long serialVersionUID = 1L;
		JPanel panel = new JPanel();
		JButton deleteBtn = new JButton(CGHMessages.getMessage(80042));

		public ButtonRenderer() {
			setOpaque(true);
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);
			deleteBtn.setPreferredSize(new Dimension(100, 25));
			deleteBtn.addActionListener(this);
			panel.add(deleteBtn);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			deleteBtn.setEnabled(true);
			if (mandetoryColumns.contains(value.toString())) {
				deleteBtn.setEnabled(false);
			}
			return panel;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * Live delete button shown while a delete cell is being edited; a single click starts editing,
	 * and pressing the button removes the editing row.
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

		private static final long serialVersionUID = 1L;
		JTable table;
		JPanel panel = new JPanel();
		JButton deleteBtn = new JButton(CGHMessages.getMessage(80042));

		int clickCountToStart = 1;

		public ButtonEditor(JTable table) {
			this.table = table;
			createUI();
			deleteBtn.addActionListener(this);
		}

		public void createUI() {
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);
			deleteBtn.setPreferredSize(new Dimension(100, 25));
			panel.add(deleteBtn);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Uses the editing row as the row to delete and its attribute name from column 0;
			// after deletion add-row, save and reset are turned on.
			SafAttributeTableModel tm = (SafAttributeTableModel) table.getModel();
			/* selected row index */
			int rIndex = table.getEditingRow();
			Object value = table.getValueAt(rIndex, 0);
			if (value != null) {
				tm.deleteRow((String) value, rIndex);
				mapNewAttributeBtn.setEnabled(true);
				saveBtn.setEnabled(true);
				resetBtn.setEnabled(true);
			}
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {

			deleteBtn.setEnabled(true);
			// delete button is disabled for mandatory attributes
			if (mandetoryColumns.contains(value.toString())) {
				deleteBtn.setEnabled(false);
			}
			return panel;
		}

		@Override
		public Object getCellEditorValue() {
			// The cell value is only the button label.
			return deleteBtn.getText();
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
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
	 * Paints the attribute picker for column 0. Fixed names show a disabled combo over the full
	 * list. Other rows show a combo whose list leaves out the fixed names.
	 */
	public class SAFMappingComboBoxRenderer extends JButton implements TableCellRenderer, ActionListener {

		private static final long serialVersionUID = 1L;
		JPanel panel = new JPanel();
		JComboBox<String> combo = new JComboBox<String>();

		public SAFMappingComboBoxRenderer() {
			setOpaque(true);
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);
			combo.setPreferredSize(new Dimension(230, 25));
			combo.addActionListener(this);
			panel.add(combo);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			combo.setEnabled(true);
			combo.setModel(new DefaultComboBoxModel<>(attributesDB.toArray(new String[0])));
			if (mandetoryColumns.contains(value.toString())) {
				combo.setEnabled(false);
			} else {
				List<String> atribList = new ArrayList<String>(attributesDB);
				atribList.removeAll(mandetoryColumns);
				combo.setModel(new DefaultComboBoxModel<>((atribList.toArray(new String[0]))));

			}
			combo.setSelectedItem(value);
			return panel;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * Editing combo for column 0; choosing an item writes it to the row unless another row already
	 * uses that attribute.
	 */
	public class SAFMappingComboBoxEditor extends AbstractCellEditor implements TableCellEditor, ItemListener {

		private static final long serialVersionUID = 1L;
		JTable table;
		JPanel panel = new JPanel();
		JComboBox<String> combo = new JComboBox<String>();
		int clickCountToStart = 1;

		public SAFMappingComboBoxEditor(JTable table) {
			this.table = table;
			createUI();			
			combo.addItemListener((ItemListener) this);
		}

		public void createUI() {
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);
			combo.setPreferredSize(new Dimension(230, 25));
			panel.add(combo);
		}

		/**
		 * Reads the editing row and the chosen item. An unused name replaces the old one in the
		 * row and in selectedcolomns. A used one restores the old item and shows an error. Editing
		 * stops after every item event.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			JComboBox<String> source = (JComboBox<String>) e.getSource();
			int selectedRow = table.getEditingRow();
			Object selectedObject = source.getSelectedItem().toString();
			Object oldObject = null;

			if (selectedObject != null && selectedRow > -1) {
				SafAttributeTableModel tm = (SafAttributeTableModel) table.getModel();
				oldObject = (String) tm.getValueAt(selectedRow, 0);
				 
				if (!selectedcolomns.contains(selectedObject)) {
					tm.updateModal(selectedRow, COMBOBOX_UPDATE, selectedObject);
					// The old name is released and the new one claimed, so the used list keeps one
					// entry per row.
					selectedcolomns.remove(oldObject); 
					selectedcolomns.add((String) selectedObject);
					
				} else {
					source.setSelectedItem(oldObject);
					CGHJOptionPane.showMessageDialog(table,
							"'" + selectedObject + "' " + CGHMessages.getMessage(CYTOMessageKeys.SAF_MAPPING_TEMPLATE_VALIDATION_MSG4),
							CGHMessages.getMessage(2005),
							JOptionPane.ERROR_MESSAGE);
				}

				saveBtn.setEnabled(true);
				resetBtn.setEnabled(true);
			}

			stopCellEditing();
		}

		/**
		 * Rebuilds the combo list for each edit the same way the renderer does, so fixed rows
		 * cannot change and other rows can pick only non-fixed names.
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			combo.setEnabled(true);
			combo.setModel(new DefaultComboBoxModel<>(attributesDB.toArray(new String[0])));
			if (mandetoryColumns.contains(value.toString())) {
				combo.setEnabled(false);
			} else {
				List<String> atribList = new ArrayList<String>(attributesDB);
				atribList.removeAll(mandetoryColumns);
				combo.setModel(new DefaultComboBoxModel<>((atribList.toArray(new String[0]))));
			}
			combo.setSelectedItem(value);
			return panel;
		}

		@Override
		public Object getCellEditorValue() {
			return combo.getSelectedItem().toString();
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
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
	 * Paints column 1 as a text field with the row's column name, disabled for GLOBAL templates.
	 */
	public class SAFMappingJTextFieldRenderer extends JButton implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JTextField textfield = new JTextField();

		public SAFMappingJTextFieldRenderer() {
			setOpaque(true);
			panel.setBackground(Color.white);
			textfield.setPreferredSize(new Dimension(230, 20));
			panel.add(textfield);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			textfield.setText((String) value);
			textfield.setEnabled(true);
			if (type != null && type.equalsIgnoreCase("GLOBAL")) {
				textfield.setEnabled(false);
			}
			return panel;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}
	}

	/**
	 * Editor for column 1 that writes each keystroke into the row, so the model holds the text
	 * even before editing stops.
	 */
	public class SAFMappingJTextFieldEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

		private static final long serialVersionUID = 1L;
		JTable table;
		JPanel panel = new JPanel();
		JTextField textfield = new JTextField();
		int clickCountToStart = 1;

		public SAFMappingJTextFieldEditor(JTable table) {
			this.table = table;
			createUI();
			textfield.addActionListener(this);
			textfield.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void changedUpdate(DocumentEvent e) {

				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					setNameTxt();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					setNameTxt();
				}

				// getValueAt yields null for row -1, so the read before the row check does not
				// throw. The typed text is looked up with getOwnerByName: a GLOBAL result turns
				// save and reset off, any other result including null turns them on.
				public void setNameTxt() {
					int selectedRow = table.getEditingRow();
					SafAttributeTableModel tm = (SafAttributeTableModel) table.getModel();
					String key = (String) tm.getValueAt(selectedRow, 0);

					String newColName = textfield.getText();
					if (selectedRow > -1) {                	
						tm.updateModal(selectedRow, TEXTFILED_UPDATE, newColName);
						String username = getOwnerByName(newColName);
						if (username == null) {
							saveBtn.setEnabled(true);
							resetBtn.setEnabled(true);
						} else if (username.equalsIgnoreCase("GLOBAL")) {
							saveBtn.setEnabled(false);
							resetBtn.setEnabled(false);
						} else {
							saveBtn.setEnabled(true);
							resetBtn.setEnabled(true);
						}

					}
				}
			});
		}

		public void createUI() {
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);
			textfield.setPreferredSize(new Dimension(230, 20));
			panel.add(textfield);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {

			// The cast relies on column 1 holding Strings, which is what every row built in this
			// class stores there.
			textfield.setText((String) value);
			textfield.setEnabled(true);
			if (type != null && type.equalsIgnoreCase("GLOBAL")) {
				textfield.setEnabled(false);
			}
			return panel;
		}

		@Override
		public Object getCellEditorValue() {
			return textfield.getText();
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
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

	/* saf database audit entry */
	public SAFMappingsTemplateLog getSAFMappingsTemplateLogLogObject(String settingsID, String attributevalues,
			Date date, String logField1, String logField2) {

		// Builds one audit entry from an action label, a details string and a time, stamped with
		// the current owner id from AbstractPersistenceType.
		SAFMappingsTemplateLog mappingsTemplateLog = new SAFMappingsTemplateLog();
		mappingsTemplateLog.setSettingid(settingsID);
		mappingsTemplateLog.setAttributeValue(attributevalues);
		mappingsTemplateLog.setDate(date);
		mappingsTemplateLog.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
		return mappingsTemplateLog;
	}

	/**
	 * Stores all pending entries in one call; a failure is printed, and callers clear logList
	 * afterwards either way.
	 */
	private void updateSAFMappingsTemplateLogs(List<SAFMappingsTemplateLog> safMappingsTemplateLogObject) {
		try {
			PersistenceManager.getReference().setValue("SAF", "", "UPDATE_SAF_LOGS_IN_DATABASE", safMappingsTemplateLogObject, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the string the store gives for this name under the Attributes key, or null when the
	 * lookup fails; the text-field editor treats GLOBAL as locked.
	 */
	@SuppressWarnings("unchecked")
	private String getOwnerByName(String templeteName) {
		try {

			String ownerByName = (String) PersistenceManager.getReference().getValue("Attributes", "", "GET_SAF_MAPPING_TEMPLETE_BY_NAME", templeteName);

			return ownerByName;
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		return null;

	}

}
