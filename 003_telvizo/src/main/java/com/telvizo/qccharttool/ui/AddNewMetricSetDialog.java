/*
 * Shows a modal form for naming and describing a new metric set, then stores it and selects it in
 * the navigator. createUI builds the name field, the description area, the Ok and Cancel buttons
 * and an Escape binding. actionPerformed checks the name and rejects duplicates before it stores
 * the entry with a creation timestamp. It then closes the dialog, selects a tree path built for
 * the new set and fires navigator commands. The static treePath keeps the selection that was
 * current before the new one, and it is shared by every instance.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * This class shall display a dialog for inputting a new metric set name
 *
 *
 */
public class AddNewMetricSetDialog extends CGHDialog implements ActionListener {

	/**
	 * Holds the metric set name; actionPerformed still reads it after close() to name the
	 * navigator node.
	 */
	JTextField field;
	/**
	 * Description text, passed as the second argument of addMetricSetEntry.
	 */
	private JTextArea queryText;
	private static final Logger objLogger = Logger.getLogger(AddNewMetricSetDialog.class.getName());

	/**
	 * Receives the "selPaths" value that was stored before this dialog replaced it; stays null if
	 * none was stored.
	 */
	public static TreePath treePath[] = null;

	public static void setTreePath(TreePath[] treePath) {
		AddNewMetricSetDialog.treePath = treePath;
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public void dialogClosing() {

	}

	/**
	 * Used here to move focus to the name field; the null return leaves the size to CGHDialog.
	 */
	@Override
	public Dimension getDialogSize() {
		field.requestFocusInWindow();
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	@Override
	public String setDialogTitle() {

		return "Create Metric Set";
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {

	}

	@Override
	public void createUI(JPanel contentPane) {
		Box vertBox = Box.createVerticalBox();

		JPanel firstRow = new JPanel();
		JLabel message = new JLabel("Metric Set Name:");
		firstRow.add(message);
		field = new JTextField();
		field.setPreferredSize(new Dimension(140, 20));
		firstRow.add(field);
		vertBox.add(firstRow);

		JPanel midRow = new JPanel();
		JLabel desc = new JLabel("Description:        ");
		midRow.add(desc);
		queryText = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(queryText);
		scrollPane.setPreferredSize(new Dimension(140, 50));
		midRow.add(scrollPane);
		vertBox.add(midRow);

		JPanel secRow = new JPanel();
		JButton okButton = new JButton("   Ok  ");
		okButton.setActionCommand("Ok");
		okButton.addActionListener(this);
		okButton.setMnemonic('O');
		secRow.add(okButton);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.setMnemonic('C');
		secRow.add(cancelButton);
		vertBox.add(secRow);
		contentPane.add(vertBox);

		// The default button lets Enter trigger Ok from the name field.
		setInitialFocus(field);
		setDefaultButton(okButton);
		JRootPane rootPane = dlg.getRootPane();
		InputMap iMap = rootPane
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rootPane.getActionMap();
		// Escape hides the dialog, shows its parent again and disposes it, without running the
		// Cancel path.
		aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 6175533142705404838L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dlg.setVisible(false);
				dlg.getParent().setVisible(true);
				dlg.dispose();
			}

		});
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand() == "Ok") {
			MetricSetUtility utility = new MetricSetUtility();

			// A blank or rejected name clears the field and keeps the dialog open.
			if (field.getText().trim().equals("") || !utility.isValidName(field.getText().trim())) {
				JOptionPane.showMessageDialog(null, "Please enter a valid name.");
				field.setText("");
				field.requestFocus();
				return;
			}

			// The duplicate check and the stored entry both use the untrimmed text, while
			// validation used the trimmed text.
			if(MetricSetUtility.isMetricSetAlreadyPresent(field.getText())) {
				JOptionPane.showMessageDialog(null, "A Metric Set with this name already exists!");
				field.setText("");
				field.requestFocus();
				return;
			}

			// If adding the entry fails, the error is logged and reported, and the dialog stays open
			// without touching the navigator.
			try{
	 			// Creation time is formatted with the shared QCChartPaneManager pattern, so it is
	 			// stored as text.
	 			SimpleDateFormat ft = new SimpleDateFormat(QCChartPaneManager.pattern);
	 			String dateCreatedOn = ft.format(new Date());
				getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				utility.addMetricSetEntry(field.getText(), queryText.getText(), "", dateCreatedOn);
				getPane().setCursor(Cursor.getDefaultCursor());
			}catch (CGHException e) {
				objLogger.error("Error adding a new Metric Set Entry.", e);
				getPane().setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(null, "The Metric Set could not be created.");
				return;
			}

			// The dialog closes only after the entry was stored, since the catch above returns
			// early.
			this.close();

			// select the newly created metric set in the navigator
			WorkSpace ws = WorkSpace.getInstance();
			AbstractNavigatorPanel navigatorPanel = Navigator.getNavigatorPanel("Metric Sets");
			// The path is built from new nodes named after the set rather than nodes taken from
			// the tree; 2010 and 2011 are the node types given to the parent and the child.
			CGHDefaultMutableTreeNode parentNode = new CGHDefaultMutableTreeNode("Metric Sets", "Metric Sets");
			parentNode.setType(2010);
			CGHDefaultMutableTreeNode queryNode = new CGHDefaultMutableTreeNode(field.getText(), field.getText());
			queryNode.setType(2011);
			queryNode.setParent(parentNode);
			TreePath selectedPath = new TreePath(new CGHDefaultMutableTreeNode[] {parentNode, queryNode});
			navigatorPanel.getTree().setSelectionPath(selectedPath);
			QCChartUtil.setLastSelectedPath(new TreePath[] {selectedPath});
			if (DefaultNavigatorPanelTree.currentSelectedNode == null)
				DefaultNavigatorPanelTree.currentSelectedNode = new HashMap();
			// The old "selPaths" must be saved before the put below overwrites it with the new
			// path.
			setTreePath((TreePath[]) DefaultNavigatorPanelTree.currentSelectedNode.get("selPaths"));
			DefaultNavigatorPanelTree.currentSelectedNode.put("selPaths", new TreePath[] {selectedPath});
			navigatorPanel.getTree().repaint();
			// The workspace flag is set before the two commands run, so both can see it.
			ws.set(600063, true);
			callCommand(new String[] { "UPDATE_NAVIGATOR" });
			callCommand(new String[]{"SHOW_MS_CONFIG_DIALOG_MENU"});
		}else if (ae.getActionCommand() == "Cancel") {
			this.close();
		} 
	}

}
