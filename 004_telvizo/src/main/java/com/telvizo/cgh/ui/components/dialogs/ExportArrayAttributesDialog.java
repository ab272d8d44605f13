/*
 * Builds a two-tab Swing dialog where the user picks microarrays, or in SAF mode SAF rows grouped
 * by file name, together with microarray attributes. It then writes the chosen lists and a target
 * .txt path into the shared WorkSpace and runs an export command. The constructor reads the tree
 * selection and the node type from the WorkSpace. createUI then reads the SAF flag, creates the
 * list models and builds both tabs, which fill the combos and lists in a fixed order. Each tab
 * moves items between an available list on the left and a selected list on the right, and combo
 * changes refill the left list through itemStateChanged and populateLists.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This dialog will be called on selecting array/experiment node
 * and the export menu item. The arrays of the experiment are preselected
 * in case an experiment node is selected.
 */
public class ExportArrayAttributesDialog extends CGHDialog implements
		ItemListener {

	private static Logger objLogger = Logger.getLogger(ExportArrayAttributesDialog.class.getName());
	/**
	 * Right-hand list of chosen arrays, holding MapMicroArrayIdName entries in normal mode and
	 * SAFRowData rows in SAF mode. It is created in createUI before getArrayTabbedPane runs,
	 * because initArrayVars adds the experiment's arrays to it.
	 */
	private ArrayListModel selArrListModel = null;

	/**
	 * Left-hand list of arrays available for the current design and build or SAF file.
	 * getArrayPanel replaces the instance made in createUI, and the listeners read this field when
	 * an event fires, so they work on the model that is shown.
	 */
	private ArrayListModel arrListModel = null;

	/**
	 * Chosen attributes; initAttributeVars fills it with every property attribute, so all
	 * attributes start on the selected side.
	 */
	private DefaultListModel selAttribListModel = new AttribListModel();

	/**
	 * Available attributes; getAttributePanel replaces this with a fresh empty model before its
	 * list is built.
	 */
	private DefaultListModel attribListModel = new AttribListModel();

	private JList selArrList = null;

	private JList arrList = null;

	private JTabbedPane tabbedPane;

	private JButton nextBtn;

	private JButton okBtn;

	private JList selAttribList;

	private JList attribList;

	/**
	 * Set by the constructor when the export was started on an experiment node; initArrayVars then
	 * preselects that experiment's arrays.
	 */
	private boolean calledOnExpNode;

	/**
	 * Experiment looked up from the first selected tree node; it stays null when no path is
	 * selected.
	 */
	private Experiment selExp;

	/**
	 * Maps each SAF file name to the SAFRowData rows from that file; getSAFFileName fills it and
	 * populateLists reads it when the file combo changes.
	 */
	private HashMap<String, ArrayList<Object>> referredMap = new HashMap<String, ArrayList<Object>>();

	private JComboBox designCombo;

	private JComboBox safFileNameCombo;

	private JComboBox buildCombo;

	/**
	 * Read once from the workspace flag in createUI. It decides which combo, list content,
	 * validation, file path key and command are used everywhere else.
	 */
	private boolean exportAsSAF = false;

	public boolean closeOnSuccess() {
		return true;
	}

	/**
	 * Clears the same workspace flag that createUI and setDialogTitle read, so the next dialog
	 * opens in normal array mode unless the flag is set again.
	 */
	public void dialogClosed() {
		// Set SAF false on dialog close
		WorkSpace.getInstance().set(500031, false);
	}

	public void dialogClosing() {

	}

	public Dimension getDialogSize() {

		return null;
	}

	/**
	 * Picks the title from the same workspace flag as createUI. The second message is used only
	 * when the stored value is Boolean true; a missing value or false keeps the first.
	 */
	public String setDialogTitle() {
		String strTitle = CGHMessages
				.getMessage(30989);
		Object objVal = WorkSpace.getInstance().get(500031);
		if (objVal != null) {
			if ((Boolean) objVal == true) {
				strTitle = CGHMessages
						.getMessage(30990);
			}
		}
		return strTitle;
	}

	public void setDataInWorkSpace(WorkSpace workspace) {

	}

	public void showDataInDialog(WorkSpace workspace) {

	}

	/**
	 * Reads the launch context from the workspace: the node type decides whether the experiment's
	 * arrays are preselected, and the first selected tree path gives the experiment, looked up by
	 * node id.
	 */
	public ExportArrayAttributesDialog() {

		WorkSpace workSpace = WorkSpace.getInstance();
		/*
		 * The check below is for whether the export tree menu called on Array
		 * node or Experiment node.
		 */
		String arrayType = (String) workSpace
				.get(CGHWorkspaceKeys.EXPORT_ARRAY_ATTRIB_NODETYPE);
		if (arrayType != null
				&& arrayType.equalsIgnoreCase("Experiment")) {
			// The key is cleared right after it is read, so a later dialog opened on an array node
			// does not inherit the experiment mode.
			this.calledOnExpNode = true;
			// set it to null at Workspace
			workSpace.set(CGHWorkspaceKeys.EXPORT_ARRAY_ATTRIB_NODETYPE, null);
		} else {
			this.calledOnExpNode = false;
		}

		TreePath[] path = null;
		// A stored value of another type is logged, and path stays null, which leaves selExp null.
		try {
			path = (TreePath[]) workSpace
					.get(CGHWorkspaceKeys.SELECTED_NODE);
		} catch (ClassCastException cce) {
			objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + cce));
		}
		if (path != null && path.length != 0) {
			// Only the first path is used, and the id of its last node is looked up as an
			// experiment id.
			CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) path[0]
					.getLastPathComponent();
			this.selExp = workSpace.getExperiments().getExperimentById(
					selectedNode.getId());
		}
	}

	/**
	 * Creates the design and build combos for normal mode and, when opened on an experiment node,
	 * places that experiment's arrays in the selected list. Combined arrays are flattened into
	 * their members: an experiment holding array A and a combined array of B1 and B2 yields A, B1,
	 * B2 on the right. It must run after createUI has created selArrListModel and before
	 * getDesignPanel and populateLists, which use the combos.
	 */
	void initArrayVars() {

		designCombo = new JComboBox(getUniqueDesignNames());
		designCombo.addItemListener(this);

		buildCombo = new JComboBox();
		// The build combo is filled for the first design before its listener is attached, so this
		// initial fill does not reach itemStateChanged through buildCombo.
		changeBuildCombo();
		buildCombo.addItemListener(this);

		if (isCalledOnExpNode()) {
			// selExp must be non-null here; it comes from the tree selection read in the
			// constructor.
			MicroArrayInfo[] allInfo = selExp.getArrays();
			if (allInfo != null && allInfo.length > 0) {

				IMicroArray marray = null;
				MapMicroArrayIdName entity;
				for (int i = 0; i < allInfo.length; i++) {
					MicroArrayInfo arrayInfo = allInfo[i];
					marray = arrayInfo.getArray();
					if (marray instanceof CombinedMicroArray) {
						ArrayList arrayList = ((CombinedMicroArray) marray)
								.getMicroArrayInfoList();
						for (int j = 0; j < arrayList.size(); j++) {
							arrayInfo = (MicroArrayInfo) arrayList.get(j);
							marray = arrayInfo.getArray();
							entity = new MapMicroArrayIdName(marray.getId(),
									marray.getName());
							selArrListModel.addElement(entity);
						}
					} else {
						entity = new MapMicroArrayIdName(marray.getId(), marray
								.getName());
						selArrListModel.addElement(entity);
					}
				}
			}
		}

	}

	/**
	 * SAF counterpart of initArrayVars. The combo lists one entry per distinct file name, and
	 * building it also fills referredMap, which populateLists needs.
	 */
	void initSAFFileNames() {

		safFileNameCombo = new JComboBox(getSAFFileName());
		safFileNameCombo.addItemListener(this);
	}

	/**
	 * Groups the SAF rows stored in the workspace by file name and returns the names in first-seen
	 * order. Each row is appended to its name's list in referredMap, and rows with a null or empty
	 * name are grouped under "Manually Added". For rows from a, an unnamed one, and a again, the
	 * combo gets a and Manually Added, and a maps to the first and third rows.
	 */
	private String[] getSAFFileName() {

		ArrayList lst = new ArrayList();
		SAFRowData objSAFData;
		ArrayList arrlst = (ArrayList) WorkSpace.getInstance().get(
				500026);
		for (int i = 0; i < arrlst.size(); i++) {
			objSAFData = (SAFRowData) arrlst.get(i);
			String fileName = objSAFData.getFileName();
			if (fileName == null || fileName.length() == 0) {
				fileName = "Manually Added";
			}
			// Only the first row with a given name creates the map entry and the combo item, so
			// each name appears once.
			if (!(referredMap.containsKey(fileName))) {
				lst.add(fileName);
				referredMap.put(fileName, new ArrayList());
			}
			ArrayList tempList = (ArrayList) referredMap.get(fileName);
			tempList.add(objSAFData);
		}

		return (String[]) lst.toArray(new String[0]);
	}

	/**
	 * Places every property attribute in the selected model, so the attribute tab opens with all
	 * of them chosen and the available list empty. Nothing is added when the attribute array is
	 * null or empty.
	 */
	void initAttributeVars() {

		MicroArrayAttribute[] attributes = CGHUtil
				.getMicroArrayAttributesForProperties();
		// Find out the attributes available
		if ((attributes != null) && (attributes.length > 0)) {
			if (!exportAsSAF) {
				for (int i = 0; i < attributes.length; i++) {
					MicroArrayAttribute attrib = attributes[i];
					selAttribListModel.addElement(attrib);
				}
			} else {
				for (int i = 0; i < attributes.length; i++) {
					MicroArrayAttribute attrib = attributes[i];
					selAttribListModel.addElement(attrib);
				}
			}
		}

	}

	/**
	 * Creates user interface
	 */
	public void createUI(JPanel contentPanel) {

		// The SAF flag must be read before the models are created and the tabs are built, because
		// ArrayListModel, getArrayTabbedPane and initAttributeVars all depend on exportAsSAF.
		Object objExportSAF = WorkSpace.getInstance()
				.get(500031);
		if (objExportSAF != null) {
			if ((Boolean) objExportSAF == true) {
				exportAsSAF = true;
			}
		}
		selArrListModel = new ArrayListModel(exportAsSAF);

		arrListModel = new ArrayListModel(exportAsSAF);
		contentPanel.setLayout(new GridBagLayout());

		okBtn = new JButton();
		JButton cancelBtn = new JButton();
		nextBtn = new JButton();

		okBtn.setMnemonic('o');
		cancelBtn.setMnemonic('c');

		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new java.awt.GridLayout(1, 4, 5, 5));

		btnPanel.add(nextBtn);
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);

		// Initially OK button is disabled.
		okBtn.setEnabled(false);

		nextBtn.setText("Next >");
		nextBtn.setMnemonic('n');

		// Next toggles between the two tabs; the change listener added below relabels this button
		// and switches OK on or off.
		nextBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tabbedPane.getSelectedIndex() == 0) {
					tabbedPane.setSelectedIndex(1);
				} else {
					tabbedPane.setSelectedIndex(0);
				}

			}
		});

		cancelBtn.setText(getLiteral(5123));
		cancelBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		okBtn.setText(getLiteral(5122));
		okBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Collects the selections, validates them, asks for a .txt file, stores the path,
				// arrays and attribute names in the workspace and runs the export command. In
				// normal mode arrays are split by bar code, and only the ids of arrays that have
				// one are exported. With five arrays selected and two lacking a bar code, the user
				// is warned and, on Yes, three ids are passed on.
				WorkSpace workSpace = WorkSpace.getInstance();
				ArrayList barcodeArrays = new ArrayList();
				ArrayList noBarcodeArrays = new ArrayList();
				Object entity = null;
				for (int i = 0, n = selArrListModel.getSize(); i < n; i++) {
					entity = selArrListModel.elementAt(i);
					// Again this check will not for SAF because only valid
					// arrays are stored in Design Tree
					// for Microarray only.
					if (!exportAsSAF) {
						// The model stores only an id and a name, so the full MicroArray is
						// fetched from the workspace to read its bar code.
						MicroArray marray = workSpace
								.getMicroArrays()
								.getMicroArrayByID(
										((MapMicroArrayIdName) entity).getId());
						String strBCode = marray.getBarCode();

						if (strBCode != null && strBCode.length() > 0) {
							barcodeArrays.add(((MapMicroArrayIdName) entity)
									.getId());
						} else {
							noBarcodeArrays.add(((MapMicroArrayIdName) entity)
									.getId());
						}
					}
					// Add the blank, unassigned also for export
					else {
						barcodeArrays.add(entity);
					}
				}

				ArrayList lstSelectedAttributes = new ArrayList();
				MicroArrayAttribute mAttr = null;
				for (int i = 0, n = selAttribListModel.getSize(); i < n; i++) {
					mAttr = (MicroArrayAttribute) selAttribListModel
							.elementAt(i);

					lstSelectedAttributes.add(mAttr.getName());
				}

				// Now pass it to the action class for performing the job
				if (selArrListModel.size() == 0) {
					// Empty selections are rejected here and the dialog stays open. The array
					// check comes first, so with both lists empty only its message shows.
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							getLiteral(30911),
							getLiteral(2), JOptionPane.ERROR_MESSAGE);
				} else if (selAttribListModel.size() == 0) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							getLiteral(30912),
							getLiteral(2), JOptionPane.ERROR_MESSAGE);
				} else {
					if (!exportAsSAF) {
						// case 1: all no_barcodes-abort
						if (selArrListModel.size() == noBarcodeArrays.size()) {
							// Every selected array lacks a bar code, so there is nothing to export
							// and the dialog stays open.
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									getLiteral(31116),
									getLiteral(2005),
									JOptionPane.ERROR_MESSAGE);
							return;
						}// case 2: few no-barcode, continue with warning
						else if (noBarcodeArrays.size() > 0
								&& noBarcodeArrays.size() < selArrListModel
										.size()) {
							// The warning case needs at least one array with a bar code and at
							// least one without.
							int res = javax.swing.JOptionPane
									.showConfirmDialog(
											CGHUIManager.frame,
											getLiteral(31117),
											getLiteral(2004),
											JOptionPane.YES_NO_OPTION);
							// Abort unless the user agrees to continue
							if (res != JOptionPane.YES_OPTION) {
								return;
							}
						}
					}
					JFileChooser jFileChooser = new JFileChooser();

					// Normal and SAF exports remember separate last paths, so each preselects its
					// own previous file.
					String filePath = null;
					if (!exportAsSAF) {
						filePath = (String) workSpace
								.get(CGHWorkspaceKeys.EXPORT_ARRAY_ATTRIB_FILEPATH);
					} else {
						filePath = (String) workSpace
								.get(CGHWorkspaceKeys.SAF_EXPORT_FILE_PATH);
					}

					if (filePath != null) {
						jFileChooser.setSelectedFile(new File(filePath));
					}

					jFileChooser.setApproveButtonText(CGHMessages
							.getMessage("EXPORT"));
					jFileChooser
							.setFileSelectionMode(JFileChooser.FILES_ONLY);
					jFileChooser.setMultiSelectionEnabled(false);
					// The filter shows folders and files ending in .txt in any letter case.
					jFileChooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
						public boolean accept(File file) {
							String filename = file.getName().toLowerCase();
							if (file.isDirectory() || filename.endsWith(".txt")) {
								return true;
							}
							return false;
						}

						public String getDescription() {
							return "txt";
						}
					});

					File selectedFile = null;
					jFileChooser.getCurrentDirectory();

					int res = jFileChooser.showDialog(dlg, CGHMessages
							.getMessage("EXPORT"));
					if (res == JFileChooser.APPROVE_OPTION) {
						selectedFile = jFileChooser.getSelectedFile();
						filePath = selectedFile.getAbsolutePath();
						// A missing extension is appended, so out becomes out.txt. This check is
						// case-sensitive, unlike the filter, so a.TXT becomes a.TXT.txt.
						if (!filePath.endsWith(".txt")) {
							filePath = filePath + ".txt";
							selectedFile = new File(filePath);
						}
					} else {
						selectedFile = null;
					}

					if (selectedFile != null) {
						// Existence is checked on the final path, after .txt was appended.
						if (selectedFile.exists()) {
							int ans = JOptionPane.showConfirmDialog(
									CGHUIManager.frame,
									getLiteral(10029),
									getLiteral(30214),
									JOptionPane.YES_NO_OPTION);
							// Anything but Yes, including closing the confirm box, aborts.
							if (ans != JOptionPane.YES_OPTION) {
								return;
							}
							// Opening a FileWriter on the chosen path empties the existing file
							// and tests that it can be written. On failure a message is shown and
							// the dialog stays open.
							try {
								BufferedWriter fout = new BufferedWriter(
										new FileWriter(filePath));
								fout.close();
							} catch (Exception ex) {
								javax.swing.JOptionPane
										.showMessageDialog(
												CGHUIManager.frame,
												CGHMessages
														.getMessage(1006));
								return;
							}
						}

						// Reached only when a file was approved and, if it already existed,
						// overwriting was accepted; cancelling the chooser leaves the dialog open.
						close();

						// Both modes store the same array and attribute keys; only the file path
						// key and the command differ. In SAF mode the array list holds the
						// SAFRowData rows themselves, not ids.
						if (!exportAsSAF) {
							workSpace.set(CGHWorkspaceKeys.EXPORT_ARRAY_ATTRIB_FILEPATH, filePath);
							workSpace.set(
									CGHWorkspaceKeys.ARRAYS_FOR_EXPORT_ATTRIBUTES,
									barcodeArrays);
							workSpace.set(
									CGHWorkspaceKeys.ATTRIBUTES_FOR_EXPORT,
									lstSelectedAttributes);
							callCommand("EXPORT_ARRAY_ATTRIBUTES");
						} else {
							workSpace.set(CGHWorkspaceKeys.SAF_EXPORT_FILE_PATH,
									filePath);
							workSpace.set(
									CGHWorkspaceKeys.ARRAYS_FOR_EXPORT_ATTRIBUTES,
									barcodeArrays);
							workSpace.set(
									CGHWorkspaceKeys.ATTRIBUTES_FOR_EXPORT,
									lstSelectedAttributes);
							callCommand("SAVE_SAF_OBJECT");
						}
					}
				}
			}
		});

		// Index 0 is the array tab and index 1 the attribute tab; the Next handler and the change
		// listener below rely on that order.
		tabbedPane = new javax.swing.JTabbedPane();
		tabbedPane.add(getLiteral(21124),
				getArrayTabbedPane());
		tabbedPane.add("Attribute", getAttributeTabbedPane());

		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				// OK is enabled only while the attribute tab is shown, so the user must reach the
				// attribute tab before exporting.
				if (tabbedPane.getSelectedIndex() == 0) {
					okBtn.setEnabled(false);
					nextBtn.setText("Next >");
					nextBtn.setMnemonic('n');
				} else {
					okBtn.setEnabled(true);
					nextBtn.setText("< Back");
					nextBtn.setMnemonic('b');
				}
			}
		});

		contentPanel.add(tabbedPane, getConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 12), 0, 0));

		contentPanel.add(btnPanel, getConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(
						0, 10, 10, 12), 0, 0));

	}

	/**
	 * Lays out the design and build combos; it relies on initArrayVars having created them.
	 */
	private JPanel getDesignPanel() {
		JPanel designPanel = new JPanel(new GridBagLayout());

		designPanel.setBorder(new TitledBorder(
				getLiteral(30664)));
		JLabel genomeLabel = new JLabel(
				getLiteral(30666));

		designPanel.add(new JLabel(
				getLiteral(30665)),
				getConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(0, 5, 5, 5),
						0, 0));
		designPanel.add(designCombo, getConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));

		designPanel.add(genomeLabel, getConstraints(2, 0, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 50, 5, 5), 0, 0));
		designPanel.add(buildCombo, getConstraints(2, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(
						0, 5, 5, 5), 0, 0));

		designCombo.setPreferredSize(new java.awt.Dimension(220, 20));
		buildCombo.setPreferredSize(new java.awt.Dimension(160, 20));
		return designPanel;
	}

	/**
	 * Lays out the SAF file combo; it relies on initSAFFileNames having created it.
	 */
	private JPanel getSAFNodePanel() {
		JPanel SAFPanel = new JPanel(new GridBagLayout());

		SAFPanel.setBorder(new TitledBorder(
				getLiteral(30988)));
		SAFPanel.add(new JLabel(
				getLiteral(30987)),
				getConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(0, 5, 5, 5),
						0, 0));
		SAFPanel.add(safFileNameCombo, getConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));

		safFileNameCombo.setPreferredSize(new java.awt.Dimension(220, 20));

		return SAFPanel;
	}

	/**
	 * Builds the two array lists and four move buttons, then calls populateLists. That call needs
	 * the combos and this panel's arrListModel to be in place.
	 */
	private JPanel getArrayPanel() {
		JButton addAllBtn = new JButton();
		JButton removeSelectedBtn = new JButton();
		JButton removeAllBtn = new JButton();
		JButton addSelectedBtn = new JButton();

		addAllBtn.setText(getLiteral(6034));
		addAllBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				WorkSpace.getInstance();
				// Moves every available array to the selected side, then empties the left list.
				int length = arrListModel.getSize();
				Object entity = null;
				for (int i = 0; i < length; i++) {
					entity = arrListModel.getMicroArrayAt(i);
					selArrListModel.addElement(entity);
				}
				arrListModel.removeAllElements();
			}
		});

		removeSelectedBtn.setText(getLiteral(6031));
		removeSelectedBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Indices are walked from last to first, so removing an element does not shift the
				// ones still to be handled: with 1 and 3 selected, removing 3 first leaves 1 where
				// it was. An array goes back to the left list only when it matches the design and
				// build currently chosen, or the chosen SAF file. Otherwise it only leaves the
				// right list.
				int[] selArraysIndex = selArrList.getSelectedIndices();
				Object entity = null;
				for (int i = selArraysIndex.length - 1; i >= 0; i--) {
					// move from the right pane to the left
					// check if the array selected has the same design and
					// build selected in the left pane
					entity = selArrListModel
							.getMicroArrayAt(selArraysIndex[i]);
					if (!exportAsSAF) {
						MapMicroArrayIdName arrayEntity = (MapMicroArrayIdName) entity;
						MicroArray marray = WorkSpace
								.getInstance().getMicroArrays()
								.getMicroArrayByID(arrayEntity.getId());
						Design design = WorkSpace.getInstance()
								.getDesigns().getDesignById(
										marray.getDesignIdentifier());
						// The full MicroArray and its Design are looked up so the design name and
						// genome build can be compared with both combos.
						if (buildCombo.getSelectedItem().toString().equals(
								design.getGenomeBuild())
								&& designCombo.getSelectedItem().toString()
										.equals(design.getName())) {
							arrListModel.addElement(selArrListModel
									.getMicroArrayAt(selArraysIndex[i]));
						}
					} else {
						SAFRowData safRowData = (SAFRowData) entity;
						if (safFileNameCombo.getSelectedItem().toString()
								.equals(safRowData.getFileName())) {
							arrListModel.addElement(entity);
						}
					}
					selArrListModel.removeElement(selArrListModel
							.getMicroArrayAt(selArraysIndex[i]));
				}
			}
		});

		removeAllBtn.setText(getLiteral(6032));
		removeAllBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Applies the same filter as remove-selected to every entry, then clears the
				// selected list in one step, so entries of other designs leave both lists.
				int length = selArrListModel.getSize();
				Object entity = null;
				for (int i = 0; i < length; i++) {
					entity = selArrListModel.getMicroArrayAt(i);
					if (!exportAsSAF) {
						MapMicroArrayIdName arrayEntity = (MapMicroArrayIdName) selArrListModel
								.getMicroArrayAt(i);
						MicroArray marray = WorkSpace.getInstance()
								.getMicroArrays().getMicroArrayByID(
										arrayEntity.getId());
						Design design = WorkSpace.getInstance()
								.getDesigns().getDesignById(
										marray.getDesignIdentifier());
						if (buildCombo.getSelectedItem().toString().equals(
								design.getGenomeBuild())
								&& designCombo.getSelectedItem().toString()
										.equals(design.getName())) {
							arrListModel.addElement(entity);
						}
					} else {
						SAFRowData safRowData = (SAFRowData) entity;
						if (safFileNameCombo.getSelectedItem().toString()
								.equals(safRowData.getFileName())) {
							arrListModel.addElement(entity);
						}
					}
				}
				selArrListModel.removeAllElements();

			}
		});

		addSelectedBtn.setText(getLiteral(6033));
		addSelectedBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				WorkSpace.getInstance();
				// Walks the indices in reverse so each removal from the left list leaves the
				// remaining indices pointing at the same elements.
				int[] iArray = arrList.getSelectedIndices();
				Object entity = null;
				for (int i = iArray.length - 1; i >= 0; i--) {
					entity = arrListModel.getMicroArrayAt(iArray[i]);
					selArrListModel.addElement(entity);
					arrListModel.removeElement(entity);
				}
			}
		});

		selArrList = new JList(selArrListModel);

		// A new model replaces the one created in createUI. populateLists and the button listeners
		// read the field, so they all use this one.
		arrListModel = new ArrayListModel(exportAsSAF);
		arrList = new JList(arrListModel);

		JScrollPane spane = new JScrollPane(arrList);
		JScrollPane spane2 = new JScrollPane(selArrList);

		JPanel btnPanel = new JPanel();

		btnPanel.setLayout(new java.awt.GridLayout(4, 1, 5, 5));
		btnPanel.add(addSelectedBtn);
		btnPanel.add(addAllBtn);
		btnPanel.add(removeSelectedBtn);
		btnPanel.add(removeAllBtn);

		// Main Panel
		JPanel arrayPane = new JPanel();
		arrayPane.setLayout(new GridBagLayout());
		arrayPane
				.setBorder(new TitledBorder(getLiteral(6051)));

		spane.setPreferredSize(new Dimension(220, 75));
		spane.setMinimumSize(new Dimension(220, 75));
		spane2.setPreferredSize(new Dimension(220, 75));
		spane2.setMinimumSize(new Dimension(220, 75));

		arrayPane.add(new JLabel(
				getLiteral(6049)),
				getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
						0, 0));
		arrayPane.add(spane, getConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						0, 5, 5, 5), 0, 0));

		arrayPane.add(btnPanel, getConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 5, 5), 0, 0));

		arrayPane.add(new JLabel(
				getLiteral(6179)),
				getConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		arrayPane.add(spane2, getConstraints(2, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						0, 0, 5, 5), 0, 0));

		// populate the arrays list
		populateLists();
		return arrayPane;
	}

	/**
	 * Creates the combos for the current mode before the panels that lay them out, then adds the
	 * design or SAF panel above the array lists.
	 */
	private JPanel getArrayTabbedPane() {
		if (!exportAsSAF) {
			initArrayVars();
		} else {
			initSAFFileNames();
		}

		JPanel arrayPanel = new JPanel();
		arrayPanel.setLayout(new GridBagLayout());

		if (!exportAsSAF) {
			arrayPanel.add(getDesignPanel(), getConstraints(0, 1, 3, 1, 0, 1,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 5, 5, 5), 0, 0));

		} else {
			arrayPanel.add(getSAFNodePanel(), getConstraints(0, 1, 3, 1, 0, 1,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 5, 5, 5), 0, 0));
		}
		arrayPanel.add(getArrayPanel(), getConstraints(0, 2, 3, 1, 0, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));

		return arrayPanel;
	}

	/**
	 * Fills the selected attribute model before the attribute lists are built, and adds a red note
	 * label above them.
	 */
	private JPanel getAttributeTabbedPane() {

		initAttributeVars();

		JPanel attributePanel = new JPanel();
		attributePanel.setLayout(new GridBagLayout());
		JLabel noteLabel = new JLabel(
				CGHMessages.getMessage(31427));

		noteLabel.setForeground(Color.RED);

		attributePanel.add(noteLabel, getConstraints(0, 1, 3, 1, 0, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 5, 5, 5), 0, 0));

		attributePanel.add(getAttributePanel(), getConstraints(0, 2, 3, 1, 0,
				1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 5, 5, 5), 0, 0));

		return attributePanel;
	}

	/**
	 * Uses the same four-button layout as getArrayPanel but for attributes. There is no filtering
	 * when moving back, so every removed attribute returns to the available list.
	 */
	private JPanel getAttributePanel() {

		JButton addAllBtn = new JButton();
		JButton removeSelectedBtn = new JButton();
		JButton removeAllBtn = new JButton();
		JButton addSelectedBtn = new JButton();

		addAllBtn.setText(getLiteral(6034));
		addAllBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int length = attribListModel.getSize();
				MicroArrayAttribute attrib = null;
				for (int i = 0; i < length; i++) {
					attrib = (MicroArrayAttribute) attribListModel
							.getElementAt(i);
					selAttribListModel.addElement(attrib);
				}
				attribListModel.removeAllElements();
			}
		});

		removeSelectedBtn.setText(getLiteral(6031));
		removeSelectedBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int[] iArray = selAttribList.getSelectedIndices();
				MicroArrayAttribute attrib = null;
				// Reverse order keeps the remaining selected indices pointing at the same elements
				// while elements are removed.
				for (int i = iArray.length - 1; i >= 0; i--) {
					attrib = (MicroArrayAttribute) selAttribListModel
							.getElementAt(iArray[i]);
					attribListModel.addElement(selAttribListModel
							.getElementAt(iArray[i]));
					selAttribListModel.removeElement(selAttribListModel
							.getElementAt(iArray[i]));
				}
			}
		});

		removeAllBtn.setText(getLiteral(6032));
		removeAllBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int length = selAttribListModel.getSize();
				MicroArrayAttribute attrib = null;
				for (int i = 0; i < length; i++) {
					attrib = (MicroArrayAttribute) selAttribListModel
							.getElementAt(i);
					attribListModel.addElement(attrib);
				}
				selAttribListModel.removeAllElements();

			}
		});

		addSelectedBtn.setText(getLiteral(6033));
		addSelectedBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int[] iArray = attribList.getSelectedIndices();
				MicroArrayAttribute attrib = null;
				for (int i = iArray.length - 1; i >= 0; i--) {
					attrib = (MicroArrayAttribute) attribListModel
							.getElementAt(iArray[i]);
					selAttribListModel.addElement(attrib);
					attribListModel.removeElement(attrib);
				}
			}
		});

		selAttribList = new JList(selAttribListModel);

		// Replaces the field's model with an empty one, so the available side starts empty.
		attribListModel = new AttribListModel();
		attribList = new JList(attribListModel);

		JScrollPane spane = new JScrollPane(attribList);
		JScrollPane spane2 = new JScrollPane(selAttribList);

		JPanel btnPanel = new JPanel();

		btnPanel.setLayout(new java.awt.GridLayout(4, 1, 5, 5));
		btnPanel.add(addSelectedBtn);
		btnPanel.add(addAllBtn);
		btnPanel.add(removeSelectedBtn);
		btnPanel.add(removeAllBtn);

		// Main Panel
		JPanel attribPane = new JPanel();
		attribPane.setLayout(new GridBagLayout());
		attribPane
				.setBorder(new TitledBorder(
						getLiteral(5108)));

		attribPane.setSize(new Dimension(30, 50));
		spane.setPreferredSize(new Dimension(220, 75));
		spane.setMinimumSize(new Dimension(220, 75));
		spane2.setPreferredSize(new Dimension(220, 75));
		spane2.setMinimumSize(new Dimension(220, 75));

		attribPane.add(new JLabel(
				getLiteral(6054)),
				getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
						0, 0));
		attribPane.add(spane, getConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						0, 5, 5, 5), 0, 0));

		attribPane.add(btnPanel, getConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 5, 5), 0, 0));

		attribPane.add(new JLabel(getLiteral(30913)),
				getConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		attribPane.add(spane2, getConstraints(2, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						0, 0, 5, 5), 0, 0));

		return attribPane;
	}

	/**
	 * Any item event from the design, build or SAF file combo refills the available list. A design
	 * change first reloads the build combo, so populateLists matches against a build of the new
	 * design. JComboBox fires one event for the deselected item and one for the selected item, so
	 * the refill can run twice per change.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (!exportAsSAF) {
			if (e.getSource() == designCombo) {
				changeBuildCombo();
			}
			populateLists();
		} else {
			if (e.getSource() == safFileNameCombo) {
			}
			populateLists();
		}
	}

	/**
	 * Fills the build combo with the genome build of every design sharing the selected name, so
	 * designs X on b1 and X on b2 give b1 and b2. The first build added to the new model becomes
	 * its selection.
	 */
	private void changeBuildCombo() {
		Object[] designList = WorkSpace.getInstance().getDesigns()
				.getAllDesignsByName(designCombo.getSelectedItem().toString());
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (int i = 0; i < designList.length; i++) {
			Design design = (Design) designList[i];
			model.addElement(design.getGenomeBuild());
		}
		buildCombo.setModel(model);
	}

	/**
	 * Rebuilds the left list for the current design and build, or for the current SAF file,
	 * skipping entries already in the selected list. In normal mode the design is the one whose
	 * name and build match both combos; if several match, the last one wins.
	 */
	private void populateLists() {
		WorkSpace workSpace = WorkSpace.getInstance();
		if (!exportAsSAF) {
			if (this.designCombo.getSelectedItem() != null) {
				String designName = designCombo.getSelectedItem().toString();
				// the buildCombo is having different states at different
				// instances
				// this method may be called when the item of designCombo is
				// changed
				// thus has to be handled accordingly
				Object[] designList = workSpace.getDesigns()
						.getAllDesignsByName(designName);
				Design selectedDesign = null;
				for (int i = 0; i < designList.length; i++) {
					Design d = (Design) designList[i];
					if (d.getGenomeBuild().equals(
							this.buildCombo.getSelectedItem().toString())) {
						selectedDesign = d;
					}
				}

				MicroArray[] arrays = workSpace.getMicroArrays()
						.getMicroArraysByDesign(selectedDesign.getId());

				// clear the array list
				if (arrListModel.size() > 0) {
					arrListModel.clear();
				}
				for (int i = 0; i < arrays.length; i++) {
					/*
					 * to avoid repetition of the selected arrays in the left
					 * list
					 */
					if ((selArrListModel != null)
							&& !selArrListModel.contains(arrays[i])) {
						arrListModel
								.addElement(new MapMicroArrayIdName(arrays[i]
										.getId(), arrays[i].getName()));
					}
				}
			}
		} else {
			if (this.safFileNameCombo.getSelectedItem() != null) {
				String safFileName = safFileNameCombo.getSelectedItem()
						.toString();
				// getSAFFileName filled referredMap with one entry per combo item.
				ArrayList arrays = (ArrayList) referredMap.get(safFileName);

				// clear the array list
				if (arrListModel.size() > 0) {
					arrListModel.clear();
				}
				for (int i = 0; i < arrays.size(); i++) {
					/*
					 * to avoid repetition of the selected arrays in the left
					 * list
					 */
					if ((selArrListModel != null)
							&& !selArrListModel.contains(arrays.get(i))) {
						arrListModel.addElement(arrays.get(i));
					}
				}
			}
		}
	}

	public boolean isCalledOnExpNode() {
		return calledOnExpNode;
	}

	public void setCalledOnExpNode(boolean calledOnExpNode) {
		this.calledOnExpNode = calledOnExpNode;
	}

	/**
	 * Returns all the unique designs
	 * 
	 * @return unique design names
	 */
	public Object[] getUniqueDesignNames() {
		// Returns design names in first-seen order with duplicates dropped, so X/b1, X/b2 and Y/b1
		// give X and Y. changeBuildCombo later lists the builds for each name.
		ArrayList designs = WorkSpace.getInstance().getDesigns()
				.getDesignList();
		ArrayList displayArray = new ArrayList();
		for (Design currDesign : (ArrayList<Design>) designs) {
			// Visit all designs and check for the unique designs, only unique
			// design is added to the design combo.
			if (!displayArray.contains(currDesign.getName())) {
				displayArray.add(currDesign.getName());
			}
		}
		return displayArray.toArray();
	}
}
