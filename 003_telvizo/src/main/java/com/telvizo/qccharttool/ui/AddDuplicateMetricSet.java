/*
 * Collects a name for a copy of the metric set currently selected in the navigator and asks
 * MetricSetUtility to make the copy. createUI builds a name field and Ok and Cancel buttons that
 * both go to actionPerformed, and binds Escape to close the dialog directly. On Ok the trimmed
 * name must be non-empty, valid and unused before the copy is made. After that the navigator is
 * refreshed through UPDATE_NAVIGATOR, and any other button just closes the dialog.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.QCChartUtil;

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

/**
 * This class opens a dialog box to input the name of a duplicate Metric Set.
 *
 */
public class AddDuplicateMetricSet extends CGHDialog implements ActionListener {
	
	JTextField field;
	
	private static final Logger objLogger = Logger.getLogger(AddDuplicateMetricSet.class.getName());
	
	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
		
	}

	public void dialogClosing() {
		
	}

	public Dimension getDialogSize() {
		return null;
	}

	public void setDataInWorkSpace(WorkSpace ws) {

	}

	public String setDialogTitle() {
		
		return "Duplicate Metric Set";
	}

	public void showDataInDialog(WorkSpace ws) {

	}

	public void createUI(JPanel contentPane) {
		
	    Box vertBox = Box.createVerticalBox();
		
		JPanel firstRow = new JPanel();
		
		JLabel messageLabel = new JLabel("Metric Set Name:");
		firstRow.add(messageLabel);
		
		field = new JTextField();
		field.setPreferredSize(new Dimension(200, 20));
		// The field is prefilled with the name of the node selected under Metric Sets. The same
		// selection supplies the id of the set that is copied when Ok is pressed.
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
		
		// Escape is bound on the root pane for any focused descendant, so it works while typing.
		// Its action hides and disposes the dialog and reshows the parent without going through
		// actionPerformed, so nothing is copied or refreshed.
		JRootPane rootPane = dlg.getRootPane();
        InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");

        ActionMap aMap = rootPane.getActionMap();
        aMap.put("escape", new AbstractAction() {

			private static final long serialVersionUID = 2164837866019090370L;

			@Override
            public void actionPerformed(ActionEvent e) {
				AddDuplicateMetricSet.this.dlg.setVisible(false);
                AddDuplicateMetricSet.this.dlg.getParent().setVisible(true);
                AddDuplicateMetricSet.this.dlg.dispose();
            }
        });
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		MetricSetUtility utility = new MetricSetUtility();
		
		if(e.getActionCommand().equals("Ok")){
			
			// Trimming first turns input of only spaces, such as "   ", into "", which is rejected
			// with the validity message.
			String duplicateMSName = field.getText().trim();
			if(duplicateMSName.equals("") || !utility.isValidName(duplicateMSName)){
				JOptionPane.showMessageDialog(null, "Please enter a valid name.");
				field.requestFocus();
				return;
			}
			// Each failed check keeps the dialog open and puts focus back in the field so the user
			// can retry.
			if(MetricSetUtility.isMetricSetAlreadyPresent(duplicateMSName)){
				JOptionPane.showMessageDialog(null, "A Metric Set with same name already exists!");
				field.requestFocus();
				return;
			}
			
			Integer id = QCChartUtil.getCurrentSelectedNodeId("Metric Sets");  
			
			// The wait cursor is set only after validation, so the early returns above need not
			// restore it. The catch below ensures the reset is reached.
			this.getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			try {
				utility.duplicateMetricSet(id, duplicateMSName);
			} catch (CGHException e1) {
				// A failed copy is only logged; the navigator is still refreshed and the dialog
				// closed.
				objLogger.error("Error while duplicating a Metric Set.", e1);
			}
			
			this.getPane().setCursor(Cursor.getDefaultCursor());
			
			callCommand(new String[] { "UPDATE_NAVIGATOR"});
		}
		
		close();
		
	}

}
