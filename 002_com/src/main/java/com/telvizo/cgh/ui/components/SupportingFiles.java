package com.telvizo.cgh.ui.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

/**
 * The Workflow tab's supporting-files view (view_SupportingFiles, shown by Navigator): the FE files and GEML design
 * files a run reads, the analysis method it runs and the job's name. Run puts the files on an FE run workflow as
 * WCreateWorkflows does for an imported one (CGHUtil.setWFInput), with the analysis method it runs, selects it and
 * performs RUN_UDWF, whose console then shows beside this view.
 */
public class SupportingFiles extends CGHViewComponent {

	private final DefaultListModel<File> files = new DefaultListModel<File>();
	private final JComboBox<String> analysisMethods = new JComboBox<String>();
	private final JTextField jobName = new JTextField(20);

	@Override
	public void createView(JPanel contentPane) {
		contentPane.setLayout(new BorderLayout());
		// Two rows: the job name field above the analysis method list.
		JPanel top = new JPanel(new GridLayout(2, 1));
		top.add(jobName);
		top.add(analysisMethods);
		contentPane.add(top, BorderLayout.NORTH);
		contentPane.add(new JScrollPane(new JList<File>(files)), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton add = new JButton("Add...");
		add.setActionCommand("ADD_FILES");
		add.addActionListener(e -> chooseFiles());
		JButton remove = new JButton("Remove");
		remove.setActionCommand("REMOVE_FILES");
		// Remove clears the whole list, not only the selected entries.
		remove.addActionListener(e -> files.clear());
		JButton run = new JButton("Run");
		run.setActionCommand("RUN_UDWF");
		run.addActionListener(e -> run());
		buttons.add(add);
		buttons.add(remove);
		buttons.add(run);
		contentPane.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Prints nothing for this view.
	 */
	@Override
	public void print(Graphics2D g2d, Rectangle2D pageFormat) {
	}

	/** Lists the CGH analysis methods there are now. */
	@Override
	public void display() throws Exception {
		// The selection is kept across a refresh. If the chosen name is no longer listed,
		// setSelectedItem leaves the first added name selected.
		Object chosen = analysisMethods.getSelectedItem();
		analysisMethods.removeAllItems();
		String[] names = WorkSpace.getInstance().getWorkflows().getWorkflowNameListByType("CGH");
		if (names != null) {
			for (String name : names) {
				analysisMethods.addItem(name);
			}
		}
		if (chosen != null) {
			analysisMethods.setSelectedItem(chosen);
		}
	}

	/** The FE text files and design XML files of the run. */
	public void addFiles(File... chosen) {
		for (File file : chosen) {
			// Contains compares with File.equals, so choosing the same path again adds it only
			// once.
			if (!files.contains(file)) {
				files.addElement(file);
			}
		}
	}

	private void chooseFiles() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		// Cancelling the chooser leaves the list unchanged.
		if (chooser.showOpenDialog(CGHUIManager.getParentComponent()) == JFileChooser.APPROVE_OPTION) {
			addFiles(chooser.getSelectedFiles());
		}
	}

	/** Builds the run workflow of the chosen files and analysis method and runs it (RUN_UDWF). */
	public void run() {
		WorkSpace ws = WorkSpace.getInstance();
		String methodName = (String) analysisMethods.getSelectedItem();
		String name = jobName.getText().trim();
		// Element 0 is the validity flag as text, element 1 the name used for the job, and element
		// 2 the message shown when it is invalid.
		String[] valid = CGHUtil.validateName(name);
		if (!Boolean.parseBoolean(valid[0])) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), valid[2]);
			return;
		}
		// With no method chosen, or one no longer found, the run stops without a message.
		Workflow method = methodName == null ? null : ws.getWorkflows().getWorkflowByName(methodName);
		if (method == null) {
			return;
		}
		Object[] input = CGHUtil.selectFERunWorkflow(valid[1], method, Collections.list(files.elements()).toArray(new File[0]));
		// Element 0 is the success flag and element 1 an optional message. On failure nothing is
		// stored in the workspace.
		if (!((Boolean) input[0]).booleanValue()) {
			if (input[1] != null) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), input[1]);
			}
			return;
		}
		ws.set(CytoWorkspaceKeys.WORKFLOW_JOB_NAME, valid[1]);
		// the run's arrays, by the display name their import gives them (the FE file's name): the job's sample folders
		ArrayList<SAFRowData> arrays = new ArrayList<SAFRowData>();
		for (File file : Collections.list(files.elements())) {
			// Only names ending in "txt" become arrays, and the last four characters are cut:
			// "sample1.txt" gives "sample1".
			if (file.getName().endsWith("txt")) {
				SAFRowData array = new SAFRowData();
				array.setOtherColumns("Global Display Name", file.getName().substring(0, file.getName().length() - 4));
				arrays.add(array);
			}
		}
		ws.set(CytoWorkspaceKeys.SELECTED_ARRAY_SAF_DATA, arrays);
		// The job name and the arrays are in the workspace before RUN_UDWF is performed.
		callCommand("RUN_UDWF");
	}
}
