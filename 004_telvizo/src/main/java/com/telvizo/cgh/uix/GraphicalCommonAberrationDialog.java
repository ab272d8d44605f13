/*
 * Collects microarrays by drag and drop, together with a p-value threshold, an overlap threshold
 * and an algorithm, and then starts a common-aberration calculation across experiments on a
 * background thread. createUI builds the array list through getMainPanel, which calls initialize
 * to install the drop handler, then the settings panel and the buttons. The list model is the
 * shared state: the drop handler fills it, Remove trims it, and setCommonAberrationSettings reads
 * it. Calculate validates every input into the WorkSpace singleton before it sets the command
 * flags, closes the dialog and starts the command. dialogClosed clears the across-experiment flag
 * unless proceedFurther has been set.
 */
package com.telvizo.cgh.uix;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.ICGHMessageKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.ADMToAberrationResults;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GraphicalCommonAberrationDialog extends CGHDialog {

	private static Logger objLogger = Logger.getLogger(GraphicalCommonAberrationDialog.class
			.getName());

	private JButton calculate;

	private JButton closeBtn;

	private JList dataList = new JList();

	/**
	 * Holds MicroArrayNamesAndDesignIds entries; only the drop handler adds to it and only Remove
	 * takes from it, and its order is the order the arrays are passed to the workspace.
	 */
	private DefaultListModel listModel = new DefaultListModel();

	JTextField pValThresh;

	JTextField overlapThresh;

	/**
	 * The two scope labels use message keys 11023 and 11024, and setCommonAberrationSettings
	 * stores the same keys as the SCOPE value.
	 */
	JRadioButton genomeScope = new JRadioButton(CGHMessages.getMessage(11023));

	JRadioButton chrScope = new JRadioButton(CGHMessages.getMessage(11024));

	JComboBox comboComp;

	/**
	 * Raw algorithm names from the config property, at the same indexes as the display names in
	 * comboComp, so a selected combo index maps straight back to a class name here.
	 */
	String algorithms[];

	private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Set by Calculate after a successful launch; dialogClosed reads it to decide whether to reset
	 * IS_ACROSS_EXPERIMENT.
	 */
	private boolean proceedFurther = false;

	private JButton removeBtn;

	public GraphicalCommonAberrationDialog() {
		setUnique(true);
	}

	@Override
	public Dimension getDialogSize() {
		// Fixed size in pixels; createUI still makes the dialog resizable.
		return new Dimension(480, 480);
	}

	@Override
	public String setDialogTitle() {
		return (CGHMessages.getMessage(21050));
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {
		if (!proceedFurther) {
			// A dialog dismissed without launching leaves the workspace out of across-experiment
			// mode.
			ws.set(CGHWorkspaceKeys.IS_ACROSS_EXPERIMENT, false);
		}
	}

	public void dialogOnSuccess() {

	}

	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace worksSpace) {
	}

	@Override
	public void showDataInDialog(WorkSpace worksSpace) {
	}

	@Override
	public void createUI(JPanel panel) {
		panel.setLayout(new GridBagLayout());
		calculate = new JButton(CGHMessages.getMessage(21004).toString());
		calculate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Nothing below runs unless every input passes validation; a failed check has
				// already shown its own error box.
				if (setCommonAberrationSettings()) {
					// Earlier common-aberration results and remembered arrays are cleared so the
					// new run starts from scratch.
					ws.set(CGHWorkspaceKeys.ABERRATION_RESULTS_FOR_COMMON_ABR, null);
					ADMToAberrationResults.setPreviousArrays(null);
					// A fresh analyzer of the same kind as the current STEPGRAM_RESULT, with HMM
					// tested first and QW second; any other value, null included, gets a plain
					// StepGramAnalyzer.
					if (ws.get(CGHWorkspaceKeys.STEPGRAM_RESULT) instanceof HMMAnalyzer) {
						ws.set(CGHWorkspaceKeys.STEPGRAM_ANALYZER_FOR_COMMON_ABR, new HMMAnalyzer());
					} else if (ws.get(CGHWorkspaceKeys.STEPGRAM_RESULT) instanceof QWStepGramAnalyzer) {
						ws.set(CGHWorkspaceKeys.STEPGRAM_ANALYZER_FOR_COMMON_ABR, new QWStepGramAnalyzer());
					} else {
						ws.set(CGHWorkspaceKeys.STEPGRAM_ANALYZER_FOR_COMMON_ABR, new StepGramAnalyzer());
					}
					ws.set(CGHWorkspaceKeys.RUN_ADM_TO_ABERRATIONRESULT_FOR_COMMON_ABR, true);
					ws.set(CGHWorkspaceKeys.RUN_ARRAYDATA_TO_ABERRATIONRESULT_FOR_COMMON_ABR, true);
					ws.set(CGHWorkspaceKeys.IS_ACROSS_EXPERIMENT, true);
					// Takes a snapshot of the current aberration threshold, so later changes to
					// ABERRATION_THRESHOLD do not alter this run's setting.
					ws.set(CGHWorkspaceKeys.ABERRATION_THRESHOLD_FOR_GRAPHICAL_COMMON_ABERRATION, ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD));
					// The command runs off the event thread so the UI stays responsive, and the
					// remembered arrays are cleared again once it returns.
					Thread calcAberrationThread = new Thread(new Runnable() {
						public void run() {
							callCommand("CALCULATE_ABERRATION_ACROSS_EXPERIMENT");
							ADMToAberrationResults.setPreviousArrays(null);
						}
					});

					// The dialog is closed before the worker starts.
					close();

					// Minimum priority keeps the long calculation from starving the UI thread.
					calcAberrationThread.setPriority(Thread.MIN_PRIORITY);
					calcAberrationThread.start();
					proceedFurther = true;
				}
			}

		});

		closeBtn = new JButton("Close");
		closeBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				close();
			}

		});
		JPanel mainDataPanel = getMainPanel();
		JPanel btnsPanel = new JPanel();
		btnsPanel.setLayout(new GridLayout(2, 1, 5, 10));
		JPanel pnlAlignCal = new JPanel();
		pnlAlignCal.add(calculate);
		pnlAlignCal.add(closeBtn);

		// A read-only, word-wrapped text area is used as a multi-line caption, and its size is
		// pinned at 400 by 45 so the wrap width stays fixed.
		JTextArea lblSubTitle = new JTextArea();
		lblSubTitle.setText(CGHMessages.getMessage(21006));
		lblSubTitle.setWrapStyleWord(true);
		lblSubTitle.setLineWrap(true);
		lblSubTitle.setAutoscrolls(true);
		lblSubTitle.setEditable(false);
		lblSubTitle.setDoubleBuffered(true);
		lblSubTitle.setBackground(new Color(255, 255, 225));
		lblSubTitle.setMinimumSize(new Dimension(400, 45));
		lblSubTitle.setPreferredSize(new Dimension(400, 45));
		lblSubTitle.setMaximumSize(new Dimension(400, 45));

		btnsPanel.add(lblSubTitle);
		btnsPanel.add(pnlAlignCal);
		// The grid rows are, top to bottom: array list with Remove, caption, settings panel, and
		// the Calculate and Close buttons.
		panel.add(mainDataPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 50, 3, 0),
				100, 0));
		panel.add(lblSubTitle, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 10, 5),
				0, 0));
		panel.add(createCommonAbrInfoPanel(), new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 5, 5, 5),
				0, 0));
		panel.add(pnlAlignCal, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0,
				0));
		dlg.setResizable(true);
	}

	public JPanel createCommonAbrInfoPanel() {
		JPanel Infopanel = new JPanel();
		final JLabel labelComp = null;
		final JLabel labelComp_pVal = null;
		int maxLength = 20;

		Infopanel.setLayout(new GridBagLayout());

		// Scope choices stay disabled until the combo listener sees the one algorithm that uses
		// them.
		genomeScope.setEnabled(false);
		chrScope.setEnabled(false);
		final JPanel pnlSetting = new JPanel(new BorderLayout());
		final JPanel pnlThreshold = new JPanel(new GridLayout(2, 2, 5, 10));
		final JPanel pnlScope = new JPanel(new BorderLayout());
		pnlSetting.setBorder(new TitledBorder(CGHMessages
				.getMessage(12207)));
		pnlScope.setBorder(new TitledBorder(CGHMessages
				.getMessage(11022)));

		// Compose.
		pnlSetting.add(pnlThreshold, BorderLayout.WEST);
		pnlSetting.add(pnlScope, BorderLayout.EAST);

		final JLabel labelAlgo = new JLabel(
				CGHMessages.getMessage(11011), SwingConstants.RIGHT);
		String tmAlgo = CGHUtil.getProperty("CommonAberrationAlgo");
		// The property is a comma-separated list of class simple names in the analysis package.
		String str[] = tmAlgo.split(",");
		if (str == null || str.length == 0) {
			objLogger.fatal("Algorithms name not found in config file.");
			return null;
		}
		algorithms = str;
		// Display names come from message keys named after the algorithms
		String[] algoDesc = new String[str.length];
		for (int i = 0; i < algoDesc.length; i++) {
			Field field;
			try {
				field = ICGHMessageKeys.class.getField(str[i]);
				if (field != null) {
					algoDesc[i] = CGHMessages.getMessage(((Integer) field.get(null)).intValue());
				} else {
					algoDesc[i] = str[i];
				}
			} catch (Exception e) {
				objLogger.fatal((new CGHException(1001, e)).toString());
				algoDesc[i] = str[i];
			}

		}

		comboComp = new JComboBox(algoDesc);

		// Restores the previous choice by exact match against the raw names; with no match the
		// combo keeps its first entry.
		final Object savedAlgo = ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO);
		if (savedAlgo != null && savedAlgo.toString().trim().length() > 0) {
			for (int i = 0; i < algorithms.length; i++) {
				if (algorithms[i].equals(savedAlgo.toString())) {
					comboComp.setSelectedIndex(i);
					break;
				}
			}
		}

		comboComp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				JComboBox cbo = (JComboBox) evt.getSource();

				String typeDascrip = cbo.getSelectedItem().toString();

				// Scope applies only when the shown text equals message 11012; every other
				// algorithm disables the whole scope group again.
				if (typeDascrip != null
						&& typeDascrip.equals(CGHMessages
								.getMessage(11012))) {
					pnlScope.setEnabled(true);
					genomeScope.setEnabled(true);
					chrScope.setEnabled(true);
				} else {
					pnlScope.setEnabled(false);
					genomeScope.setEnabled(false);
					chrScope.setEnabled(false);
				}

			}
		});

		Infopanel.add(labelAlgo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10),
				0, 0));
		Infopanel.add(comboComp, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 20),
				0, 0));

		JLabel pValLable = new JLabel(CGHMessages.getMessage(11014),
				SwingConstants.LEFT);

		// maxLength / 2 gives each threshold field 10 columns.
		pValThresh = new JTextField(maxLength / 2);
		// Prefills from the last accepted value, which setCommonAberrationSettings stores as a
		// Double.
		Object pval = ws.get(CGHWorkspaceKeys.PVAL_THRESH);
		if (pval != null)
			pValThresh.setText(pval.toString());

		Infopanel
				.add(pValLable, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0,
						0));
		Infopanel.add(pValThresh, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 0), 0, 0));

		pnlThreshold.add(pValLable);
		pnlThreshold.add(pValThresh);

		JLabel overLapsLable = new JLabel(CGHMessages.getMessage(11015),
				SwingConstants.RIGHT);
		overlapThresh = new JTextField(maxLength / 2);
		Object overlap = ws.get(CGHWorkspaceKeys.OVERLAP_THRESH);
		if (overlap != null)
			overlapThresh.setText(overlap.toString());

		pnlThreshold.add(overLapsLable);
		pnlThreshold.add(overlapThresh);

		// The group makes the two scopes exclusive, and genome scope is the default.
		final ButtonGroup bgCat = new ButtonGroup();
		bgCat.add(genomeScope);
		bgCat.add(chrScope);
		genomeScope.setSelected(true);
		pnlScope.add(genomeScope, BorderLayout.NORTH);
		pnlScope.add(chrScope, BorderLayout.SOUTH);

		// Compose.
		pnlSetting.add(pnlThreshold, BorderLayout.WEST);
		pnlSetting.add(pnlScope, BorderLayout.EAST);

		Infopanel.add(pnlSetting, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5),
				0, 0));

		Infopanel.setBorder(new TitledBorder(CGHMessages
				.getMessage(21008)));

		return Infopanel;
	}

	private boolean setCommonAberrationSettings() {

		Integer scope;
		if (chrScope.isSelected()) {
			// The stored scope is the message key of the chosen radio button.
			scope = new Integer(11024);
		} else {
			scope = new Integer(11023);
		}
		ws.set(CGHWorkspaceKeys.SCOPE, scope);

		// The p-value is checked for blank text, then for something Double.parseDouble accepts,
		// then for the inclusive range 0 to 1; for example "0.05" is stored as 0.05, "abc" fails
		// the numeric check and "1.5" fails the range check.
		String pVal = pValThresh != null ? pValThresh.getText() : null;
		if (pVal == null || pVal.trim().length() == 0) {
			javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11016), CGHMessages
					.getMessage(2005),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (!isNumeric(pValThresh.getText())) {
			javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(6235)
					+ " "
					+ CGHMessages.getMessage(11019)
					+ " "
					+ CGHMessages.getMessage(11014), CGHMessages
					.getMessage(2005),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			double val = Double.parseDouble(pVal);
			// Both ends are inclusive, so 0 and 1 are accepted; "NaN" passes the numeric check but
			// fails here because every comparison with NaN is false.
			if (val >= 0 && val <= 1) {
				ws.set(CGHWorkspaceKeys.PVAL_THRESH, new Double(pVal));
			} else {
				javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getMessage(11026)
						+ " "
						+ CGHMessages.getMessage(11019)
						+ " "
						+ CGHMessages.getMessage(11014), CGHMessages
						.getMessage(2005),
						javax.swing.JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// The overlap threshold goes through the same three checks as the p-value but is stored as
		// a Float.
		String overlapVal = overlapThresh != null ? overlapThresh.getText() : null;
		if (overlapVal == null || overlapVal.trim().length() == 0) {
			javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11017), CGHMessages
					.getMessage(2005),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (!isNumeric(overlapThresh.getText())) {
			javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(6235)
					+ " "
					+ CGHMessages.getMessage(11019)
					+ " "
					+ CGHMessages.getMessage(11015), CGHMessages
					.getMessage(2005),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			double val = Double.parseDouble(overlapVal);
			if (val >= 0 && val <= 1) {
				ws.set(CGHWorkspaceKeys.OVERLAP_THRESH, new Float(overlapVal));
			} else {
				javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getMessage(11026)
						+ " "
						+ CGHMessages.getMessage(11019)
						+ " "
						+ CGHMessages.getMessage(11015), CGHMessages
						.getMessage(2005),
						javax.swing.JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// comboComp is built from a non-empty array, so a selection normally exists; this guard
		// only stops a blank display name.
		String type = comboComp != null ? comboComp.getSelectedItem().toString() : null;

		if (type == null || type.trim().length() == 0) {
			javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11018), CGHMessages
					.getMessage(2005),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Copies the list model into an array; the check that follows rejects an empty list with
		// its own message.
		MicroArrayNamesAndDesignIds[] arrays = new MicroArrayNamesAndDesignIds[listModel.size()];

		for (int idx = 0; idx < arrays.length; idx++) {
			arrays[idx] = (MicroArrayNamesAndDesignIds) listModel.get(idx);
		}

		if (arrays == null || arrays.length == 0) {
			javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(21057), CGHMessages
					.getMessage(2005),
					javax.swing.JOptionPane.ERROR_MESSAGE);

			return false;
		}

		// Non-CGH arrays are dropped here; if none remain, removeNonCGHArrays has already shown
		// its warning, so the method returns false without a second box.
		arrays = removeNonCGHArrays(arrays);
		if (arrays == null || arrays.length == 0) {
			return false;
		}
		ws.set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST, arrays);

		// The selected index picks the raw name, and prefixing the package gives the fully
		// qualified class name; Class.forName confirms that the class can be loaded before the
		// name is saved.
		String selectedAlgo = algorithms[comboComp.getSelectedIndex()];
		String packLocation = "com.telvizo.labs.cgh.analysis.";
		try {
			Class.forName(packLocation + selectedAlgo);
		} catch (ClassNotFoundException e) {
			javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11018), CGHMessages
					.getMessage(2005),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The workspace stores the fully qualified name, not the raw config name.
		ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO, packLocation + selectedAlgo);

		return true;
	}

	/**
	 * Splits the arrays into CGH and non-CGH by the design type of each workspace MicroArray,
	 * warns once with the names of every skipped array, and returns only the CGH ones, in their
	 * original order.
	 */
	private MicroArrayNamesAndDesignIds[] removeNonCGHArrays(MicroArrayNamesAndDesignIds[] arrays) {
		if ((arrays != null) && (arrays.length > 0)) {
			ArrayList cghArrays = new ArrayList();
			ArrayList nonCGHArrays = new ArrayList();

			for (int idx = 0; idx < arrays.length; idx++) {
				MicroArrayNamesAndDesignIds sArr = arrays[idx];
				String name = sArr.getmArrayId();

				// An array is looked up by its id first and then by id plus "_expanded"; the drop
				// handler resolves ids the same way.
				MicroArray mArray = ws.getMicroArrays()
						.getMicroArrayByID(name);
				if (null == mArray) {
					mArray = ws.getMicroArrays().getMicroArrayByID(name + "_expanded");
				}

				// The type test ignores case, and an array not found under either id counts as
				// non-CGH.
				if ((mArray != null) && ("CGH".equalsIgnoreCase(mArray.getDesign().getType()))) {
					cghArrays.add(arrays[idx]);
				} else {
					// The warning lists experiment names, not array ids.
					nonCGHArrays.add(arrays[idx].getMArrayExpName());
				}
			}

			if (nonCGHArrays.size() > 0) {
				String message = "Following arrays will be skipped as they are not "
						+ "CGH arrays:" + "\n\n";

				for (int idx = 0; idx < nonCGHArrays.size(); idx++) {
					String e = (String) nonCGHArrays.get(idx);
					message = message + e + "\n";
				}

				javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, message,
						"Non-CGH arrays will be skipped...",
						javax.swing.JOptionPane.WARNING_MESSAGE);
			}

			return (MicroArrayNamesAndDesignIds[]) cghArrays
					.toArray(new MicroArrayNamesAndDesignIds[0]);
		}

		// Null or empty input is returned unchanged.
		return arrays;
	}

	/**
	 * Anything Double.parseDouble accepts counts as numeric, including "1e-3", "NaN" and
	 * "Infinity"; the callers' range checks then reject the last two.
	 */
	private boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);

			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void initialize() {
		// The dialog is non-modal, so the rest of the application stays usable while the user
		// drags arrays in from the tree.
		getDialogInstance().setModal(false);
		dataList.setModel(listModel);
		dataList.setFixedCellHeight(15);
		dataList.setFixedCellWidth(210);
		// The drop handler sorts each dropped array into rejected groups or the list, then shows
		// one message box for each non-empty rejected group.
		final DropTarget dt = new DropTarget(dataList, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent evt) {
				String names = null;
				String names_dup = null;
				String names_expression = null;
				String names_adm2 = null;
				try {
					Transferable tr = evt.getTransferable();
					// The payload is read under stringFlavor but cast to an array of tree paths,
					// one path per dragged node.
					TreePath[] treePaths = (TreePath[]) tr
							.getTransferData(DataFlavor.stringFlavor);
					String[] sourceArrayIds = new String[treePaths.length];
					String[] sourceArrayName = new String[treePaths.length];
					String gnm = null;
					String design = null;
					Object pathObj[];
					for (int i = 0; i < treePaths.length; i++) {
						pathObj = treePaths[i].getPath();
						// The last node of a path is the array node: its id feeds the lookup and
						// its user object is the display name.
						sourceArrayIds[i] = ((CGHDefaultMutableTreeNode) pathObj[pathObj.length - 1])
								.getId();
						ws.getExperiments().getExperimentById(
								((CGHDefaultMutableTreeNode) pathObj[pathObj.length - 4]).getId());
						sourceArrayName[i] = (String) ((CGHDefaultMutableTreeNode) pathObj[pathObj.length - 1])
								.getUserObject();
					}
					String build_mishmatch = null;
					String wait_designtype = null;
					MicroArrays mAs = ws.getMicroArrays();
					MicroArrayNamesAndDesignIds ids = null;
					PersistenceManager ptm = PersistenceManager.getReference();
					MicroArray microArray;
					// Genome build of the arrays already in the list
					for (int i = 0; i < listModel.getSize(); i++) {
						String mArrayId = ((MicroArrayNamesAndDesignIds) listModel
								.get(i)).getmArrayId();
						microArray = mAs.getMicroArrayByID(mArrayId);
						if (null == microArray) {
							microArray = ws.getMicroArrays().getMicroArrayByID(
									mArrayId + "_expanded");
						}
						gnm = microArray.getDesign().getGenomeBuild();
						break;
					}

					// Tests run in this order, and the first one that matches decides the array:
					// the ADM2 or HMM CGH 3.0 rule, expression design, duplicate, build mismatch,
					// data still importing, and otherwise the array is added. An array found under
					// neither id is ignored without a message.
					for (int i = 0; i < sourceArrayIds.length; i++) {
						microArray = mAs.getMicroArrayByID(sourceArrayIds[i]);
						if (null == microArray) {
							microArray = ws.getMicroArrays().getMicroArrayByID(
									sourceArrayIds[i] + "_expanded");
						}
						MicroArrayNamesAndDesignIds mData = new MicroArrayNamesAndDesignIds(
								sourceArrayName[i], sourceArrayIds[i]);
						// While the list is still empty, the reference build follows each dropped
						// array, so the first array that gets added sets it.
						if (listModel.size() < 1 && microArray != null)
							gnm = microArray.getDesign().getGenomeBuild();
						if (microArray != null
								&& tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
							String analysistype = (String) ws.get(CGHWorkspaceKeys.ABERRATION_TYPE);
							// For aberration types "2" and "4", arrays whose design has CGH
							// version "3.0" are refused.
							if ((analysistype.equals("2") || analysistype.equals("4"))
									&& microArray.getDesign().getCghVersion().equals("3.0")) {
								if (names_adm2 == null) {
									names_adm2 = sourceArrayName[i];
								} else {
									names_adm2 = names_adm2 + "," + sourceArrayName[i];
								}
							} else {
								if (microArray.getDesign().getType().equals("expression")) {
									if (names_expression == null) {
										names_expression = sourceArrayName[i];
									} else {
										names_expression = names_expression + ","
												+ sourceArrayName[i];
									}

								} else if (listModel.contains(mData)) {
									if (names_dup == null) {
										names_dup = sourceArrayName[i];
									} else {
										names_dup = names_dup + "," + sourceArrayName[i];
									}
								} else if (gnm != null
										&& microArray.getDesign().getGenomeBuild() != null) {
									if (!gnm.equalsIgnoreCase(microArray.getDesign()
											.getGenomeBuild())) {

										if (build_mishmatch == null) {
											build_mishmatch = sourceArrayName[i];
										} else {
											build_mishmatch = build_mishmatch + ","
													+ sourceArrayName[i];
										}
									} else if ((!ptm
											.isArrayDataAvailable(microArray.getId()))) {
										// check data is available or not
										// currently importing waiting in IM
										if (wait_designtype == null) {
											wait_designtype = sourceArrayName[i];
										} else {
											wait_designtype = wait_designtype + ","
													+ sourceArrayName[i];
										}
									} else {
										// Trace: the list holds one array of build X, and A (build
										// X, data ready) and B (build Y) are dropped; A is added
										// and B is reported as a build mismatch.
										listModel.addElement(mData);
										gnm = microArray.getDesign().getGenomeBuild();
									}
								} else if ((!ptm.isArrayDataAvailable(microArray.getId()))) {
									// check data is available or not currently
									// importing waiting in IM
									if (wait_designtype == null) {
										wait_designtype = sourceArrayName[i];
									} else {
										wait_designtype = wait_designtype + ","
												+ sourceArrayName[i];
									}
								} else {
									listModel.addElement(mData);
									gnm = microArray.getDesign().getGenomeBuild();
								}
							}
						}
					}
					// The drop is confirmed before the message boxes, and the reference build is
					// saved even when nothing new was added.
					evt.getDropTargetContext().dropComplete(true);
					ws.set(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD, gnm);
					if (build_mishmatch != null) {
						JOptionPane.showMessageDialog(dlg, "Cannot add " + build_mishmatch
								+ " arrays\n Genome Build are different");
					}
					if (wait_designtype != null) {
						JOptionPane.showMessageDialog(dlg, "Cannot add " + wait_designtype
								+ " arrays\n Arrays importing in background");
					}
					if (names_expression != null) {
						JOptionPane.showMessageDialog(dlg, "Cannot add expression arrays "
								+ names_expression);
					}
					if (names_dup != null) {
						JOptionPane.showMessageDialog(dlg, "Duplicate samples " + names_dup);
					}
					// The wording depends on the current aberration type: "2" names ADM2 and "4"
					// names HMM.
					if (names_adm2 != null) {
						String message = null;
						String analysistype = (String) ws.get(CGHWorkspaceKeys.ABERRATION_TYPE);
						if (analysistype.equals("2")) {
							message = "Invalid  samples for ADM2 ";
						} else if (analysistype.equals("4")) {
							message = "Invalid  samples for HMM ";
						}
						JOptionPane.showMessageDialog(dlg, message + names_adm2);
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
					// An unreadable payload or a flavor the transferable does not support rejects
					// the whole drop, and the list stays unchanged.
					evt.rejectDrop();
				} catch (UnsupportedFlavorException ufe) {
					ufe.printStackTrace();
					evt.rejectDrop();
				}
			}
		});
	}

	/**
	 * Called from createUI, so initialize, and with it the drop target, is installed once each
	 * time the UI is built.
	 */
	private JPanel getMainPanel() {
		initialize();
		JPanel dataPanel = new JPanel();
		dataPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
		JScrollPane scrollPanel = new JScrollPane(dataList,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		Dimension d = new Dimension(250, 150);
		scrollPanel.setMaximumSize(d);
		scrollPanel.setMinimumSize(d);
		scrollPanel.setPreferredSize(d);
		removeBtn = new JButton(CGHMessages.getMessage(5012));
		removeBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Removes every selected entry from the model at once, using the same equals-based
				// matching that the duplicate check relies on.
				Object[] selectedValues = dataList.getSelectedValues();
				for (int i = 0; i < selectedValues.length; i++) {
					((DefaultListModel) dataList.getModel())
							.removeElement((MicroArrayNamesAndDesignIds) selectedValues[i]);
				}
			}

		});
		dataPanel.add(scrollPanel);
		dataPanel.add(removeBtn);
		return dataPanel;
	}
}
