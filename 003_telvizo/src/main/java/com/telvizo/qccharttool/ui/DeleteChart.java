/*
 * Confirmation dialog for deleting the chart that QCChartUtil reports as selected for "Charts".
 * setDialogTitle reads the selected name into selectedChartName, and createUI builds its question
 * from that field. The title must therefore be set before the UI is created, or the label shows an
 * empty name. Clicking Yes deletes the chart by the selected node's id and asks for a navigator
 * update. Both buttons and dialogClosed reset the menubar click flag.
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
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class DeleteChart extends CGHDialog implements ActionListener  {

	private static final Logger objLogger = Logger.getLogger(DeleteChart.class.getName());
	private String selectedChartName = "";
	
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		QCChartUtil.setMenubarButtonClick(false);
				
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	@Override
	public String setDialogTitle() {
	    selectedChartName = QCChartUtil.getCurrentSelectedNodeName("Charts");
		return "Delete Chart: " + selectedChartName;
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
	}

	@Override
	public void createUI(JPanel panel) {
		Box vert = Box.createVerticalBox();
		vert.add( new JLabel( "Do you want to delete Chart '" + selectedChartName +"'?              "));
		//button panel
		JPanel horz = new JPanel(  );

		// No explicit action command is set, so each button's command is its label text, and
		// actionPerformed compares against that text.
		JButton yesButton = new JButton( "Yes");
		yesButton.addActionListener( this );
		JButton noButton = new JButton( "No");
		noButton.addActionListener( this );

		horz.add( yesButton);
		horz.add( noButton);

		vert.add( horz);
		
		panel.add(vert);

		// set mnemonic
		yesButton.setMnemonic( KeyEvent.VK_Y);
		noButton.setMnemonic( KeyEvent.VK_N);
		
		//set default button
        setDefaultButton(noButton);

		// pressing the escape key closes the dialog
        createEscapeKey();
	}

	/**
	 * Binds Escape on the dialog's root pane, active while focus is anywhere inside it. Pressing
	 * it hides the dialog, shows its parent and disposes of the dialog.
	 */
	private void createEscapeKey() {

		JRootPane rootPane = dlg.getRootPane();

		InputMap iMap = rootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0), "escape" );

		ActionMap aMap = rootPane.getActionMap();
        aMap.put( "escape", new AbstractAction() {
			private static final long serialVersionUID = -2614307326271620925L;

			public void actionPerformed(ActionEvent e) {
                dlg.setVisible(false);
                dlg.getParent().setVisible(true);
                dlg.dispose();
            }
        } );
	}
	
	public void actionPerformed( ActionEvent e) {
		if( e.getActionCommand().equals( "Yes"))
		{
			Chartutility utility = new Chartutility();
			Integer id = null;
			// The id is read at click time from the current selection for "Charts".
			id = QCChartUtil.getCurrentSelectedNodeId("Charts");
			//set wait cursor
			getPane().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
			// A failed delete is only logged, and the navigator update and the dialog close still
			// run.
			try {
				utility.deleteChart(id);
			} catch (CGHException e1) {
				objLogger.error("Error deleting Chart.", e1);
			}
			this.callCommand( new String [] { "UPDATE_NAVIGATOR"});
			//set default cursor
			getPane().setCursor( Cursor.getDefaultCursor());
		}
		else if ( e.getActionCommand().equals("No"))
		{
			
		}
        // Runs after either button, so the menubar click flag is cleared before the dialog closes.
        QCChartUtil.setMenubarButtonClick(false);
		close();
	}

}
