/*
 * Rename dialog for the chart selected under the navigator's Charts node, built on CGHDialog.
 * createUI fills the text field with the current name, wires Ok and Cancel to actionPerformed and
 * binds Escape on the root pane. On Ok the trimmed name is checked for validity and uniqueness
 * with Chartutility. The chart is then renamed and the navigator refreshed with the
 * UPDATE_NAVIGATOR command. Cancel only closes, and closing clears the menubar-click flag in
 * QCChartUtil.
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

public class RenameChart extends CGHDialog implements ActionListener
{

    /**
     * Holds the edited name; it is created in createUI, so actionPerformed needs createUI to have
     * run first.
     */
    JTextField field;
    private static final Logger objLogger = Logger.getLogger(RenameChart.class.getName() );
    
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
        return "Enter new name";
    }

    public void showDataInDialog(WorkSpace workSpace) {
        
    }

    public void createUI(JPanel contentPane) 
    {
        JLabel messageLabel = new JLabel("Chart Name:");
        Box vertBox = Box.createVerticalBox();
        JPanel firstRow = new JPanel();
        firstRow.add(messageLabel);
        field = new JTextField();
        field.setPreferredSize(new Dimension(200,20));
        field.setText(QCChartUtil.getCurrentSelectedNodeName("Charts"));
        firstRow.add(field);
        
        vertBox.add(firstRow);
        
        JPanel secRow = new JPanel();
        
        JButton okButton = new JButton("   Ok  ");
        // Only Ok gets an action command; Cancel keeps its label as the command, and
        // actionPerformed treats anything other than "Ok" as a plain close.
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
        
        // Escape is bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so it fires from whichever child
        // has focus, including the text field.
        JRootPane rootPane = dlg.getRootPane();
        InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        ActionMap aMap = rootPane.getActionMap();
        aMap.put("escape", new AbstractAction(){

			private static final long serialVersionUID = 146932360079005764L;

			@Override
            public void actionPerformed(ActionEvent e) {
                // Escape hides and disposes dlg directly instead of calling close(), and shows the
                // parent window again.
                dlg.setVisible(false);
                dlg.getParent().setVisible(true);
                dlg.dispose();
            }
            
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) 
    {
        if(e.getActionCommand().equals("Ok"))
        {
          Chartutility utility = new Chartutility();
          String chartNewName = field.getText().trim();
          // A validation failure returns without closing, so the user can fix the name in the
          // still-open dialog.
          if(chartNewName.equals("") || !utility.isValidName(chartNewName))
          {
        	JOptionPane.showMessageDialog(null, "Please enter a valid name.");
            return;
          }
          if(utility.isChartAlreadyPresent(chartNewName))
          {
              JOptionPane.showMessageDialog(null, "A Chart with this name already exists!");
              return;
          }
          // The id comes from the navigator selection at the moment Ok is pressed, not from when
          // the dialog opened.
          Integer id = QCChartUtil.getCurrentSelectedNodeId("Charts");
          getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          // A CGHException from the rename is only logged; the navigator refresh and close still
          // run as on success.
          try
          {
            utility.renameChart(id,chartNewName);
          }
          catch(CGHException e1)
          {
            objLogger.error("Error while renaming Chart.",e1);
          }
      		
          callCommand(new String[]{"UPDATE_NAVIGATOR"});
          getPane().setCursor(Cursor.getDefaultCursor());
        }
        close();
    }
}
