/*
 * Puts one button in a titled panel. Clicking it runs the SHOW_ARRAY_SET_DLG command, but only
 * after validateForArraySet confirms three things: an experiment is selected, it has at least one
 * array, and the inter-array flag does not block it. A failed check shows an error dialog over the
 * main frame instead.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class FusedDesignPane extends CGHComponent
{
    public FusedDesignPane()
    {

    }

    public void createUI(JPanel pnlParent)
    {
        pnlParent.setLayout(new BorderLayout());
        JPanel pnlGrid = new CustomisedPanel(new GridBagLayout());
        ((CustomisedPanel)pnlGrid).setDrawbg(true);
        pnlGrid.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY,1),getLiteral (1103)));
        JButton btn = new JButton(getLiteral(21351));
        btn.setToolTipText(getLiteral(21101));
        // The button spans two rows and fills vertically, so it stretches to the panel's height.
        // The insets leave 1 pixel on three sides and 2 below.
        pnlGrid.add(btn,new GridBagConstraints(0, 0, 1, 2
                    , 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL
                    , new Insets(1, 1, 2, 1), 0, 0));

        btn.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e) {
                    if(validateForArraySet())
                    callCommand("SHOW_ARRAY_SET_DLG");
            }
        });
        pnlParent.add(pnlGrid);
    }

    private boolean validateForArraySet(){
        WorkSpace ws = WorkSpace.getInstance();
        // The checks run in order and return at the first failure, so each click shows at most one
        // error dialog.
        if(ws.getSelectedExperiment() == null){
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage("NO_EXPERIMENTS_SELECTED"),getLiteral(2005), JOptionPane.ERROR_MESSAGE);
                    return false;
        }
       else if(ws.getSelectedExperiment().getArrays().length == 0){
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6027),getLiteral(2005), JOptionPane.ERROR_MESSAGE);
                    return false;
        }
        // A missing INTER_ARRAY_FLAG counts as false. A true flag blocks the dialog unless
        // CGHUtil.isCH3() reports true.
        Boolean oracleFlag = (Boolean)(ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG));
        if(((!CGHUtil.isCH3()) && ((oracleFlag != null) && (oracleFlag.booleanValue()))))
        {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(21100),getLiteral(2005), JOptionPane.ERROR_MESSAGE);
                  return false;
        }

        return true;
    }

    public void display() throws Exception
    {
    }
}
