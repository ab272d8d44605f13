/*
 * Rename dialog for the metric set selected under the navigator's Metric Sets node, laid out like
 * RenameChart. On Ok it loads the MetricSetEntity and refuses standard-type sets and sets used by
 * a chart, closing the dialog in both cases. An invalid or duplicate name keeps the dialog open
 * and returns focus to the field. After a rename, a Cancel or an exception, it resets the cursor,
 * refreshes the navigator and closes. Each exit path restores the default cursor and writes a
 * debug log.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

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
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class RenameMetricSet extends CGHDialog implements ActionListener {
	/**
	 * Holds the edited name; it is created in createUI, which must run before actionPerformed.
	 */
	JTextField field;
	private static final Logger objLogger = Logger.getLogger(RenameMetricSet.class.getName());

	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
		QCChartUtil.setMenubarButtonClick(false);
	}

	public void dialogClosing() {

	}

	public Dimension getDialogSize() {
		return null;
	}

	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	public String setDialogTitle() {
		return "Enter new name:";
	}

	public void showDataInDialog(WorkSpace workSpace) {

	}

	public void createUI(JPanel contentPane) {
		Box vertBox = Box.createVerticalBox();
		JPanel firstRow = new JPanel();
		JLabel messageLabel = new JLabel("Metric Set Name:");
		firstRow.add(messageLabel);
		field = new JTextField();
		field.setPreferredSize(new Dimension(200, 20));
		field.setText(QCChartUtil.getCurrentSelectedNodeName("Metric Sets"));
		firstRow.add(field);
		vertBox.add(firstRow);

		JPanel secRow = new JPanel();
		JButton okButton = new JButton("   Ok  ");
		okButton.setActionCommand("Ok");
		okButton.addActionListener(this);
		okButton.setMnemonic(KeyEvent.VK_O);
		secRow.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.setMnemonic(KeyEvent.VK_C);
		secRow.add(cancelButton);
		vertBox.add(secRow);
		contentPane.add(vertBox);
		setInitialFocus(field);
		setDefaultButton(okButton);

		JRootPane rootPane = dlg.getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = -3789251232359897125L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dlg.setVisible(false);
				dlg.getParent().setVisible(true);
				dlg.dispose();
			}

		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "actionPerformed"));
		// The wait cursor is set and the selected id is read before the command is checked, so
		// Cancel goes through the same path.
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			Integer id = QCChartUtil.getCurrentSelectedNodeId("Metric Sets");
			if (e.getActionCommand().equals("Ok")) {
				String newMetricSetName = field.getText().trim();
				MetricSetUtility utility = new MetricSetUtility();
				Chartutility chartUtility = new Chartutility();
				MetricSetEntity msEntity = utility.getMetricSetEntity(id);
				// A standard set is recognised only by its type string; this check runs before
				// name validation, so such a set is refused whatever name was typed.
				if (msEntity.getMetricSetType().equals("Agilent")) {
					JOptionPane.showMessageDialog(null,
							"Cannot rename this Metric Set.This is a standard Metric Set.");
					close();
					getPane().setCursor(Cursor.getDefaultCursor());
					objLogger.debug(CGHUtil.getDebugMsg(1131, "actionPerformed"));
					return;
				}
				// An empty name is rejected by the same rule as RenameChart, but validity here
				// comes from MetricSetUtility.isValidName.
				if (newMetricSetName.equals("") || !utility.isValidName(newMetricSetName)) {
					JOptionPane.showMessageDialog(null, "Please enter a valid name.");
					field.requestFocus();
					getPane().setCursor(Cursor.getDefaultCursor());
					objLogger.debug(CGHUtil.getDebugMsg(1131, "actionPerformed"));
					return;
				}
				// Duplicate check uses a static MetricSetUtility method, unlike the instance used
				// for validation.
				if (MetricSetUtility.isMetricSetAlreadyPresent(newMetricSetName)) {
					JOptionPane.showMessageDialog(null, "A Metric Set with this name already exists!");
					field.requestFocus();
					getPane().setCursor(Cursor.getDefaultCursor());
					objLogger.debug(CGHUtil.getDebugMsg(1131, "actionPerformed"));
					return;
				}
				// Chart usage is checked last, after the name is known to be valid and unique;
				// this refusal closes the dialog instead of letting the user retry.
				if (chartUtility.isMSUsedByChart(id)) {
					JOptionPane.showMessageDialog(null,
							"Cannot rename this Metric Set.This Metric Set is being used by a Chart.");
					close();
					getPane().setCursor(Cursor.getDefaultCursor());
					objLogger.debug(CGHUtil.getDebugMsg(1131, "actionPerformed"));
					return;
				}
				utility.renameMetricSet(id, newMetricSetName);
			}
		} catch (Exception e1) {
			objLogger.error("Error renaming Metric Set.", e1);
		}
		getPane().setCursor(Cursor.getDefaultCursor());
		callCommand(new String[] { "UPDATE_NAVIGATOR" });
		close();
		objLogger.debug(CGHUtil.getDebugMsg(1131, "actionPerformed"));
	}
}
