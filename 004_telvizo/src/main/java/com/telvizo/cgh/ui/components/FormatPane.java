/*
 * Offers a combo box of the four DATATYPE values ratio, log10ratio, log2ratio and logeratio, and
 * publishes the choice as SOURCE_DATATYPE in the workspace. Building the UI selects log10ratio and
 * writes it to the workspace. Each later selection maps the combo's string back to its enum value,
 * stores it, and runs the SOURCE_DATATYPE_CHANGED command.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.Util.DATATYPE;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class FormatPane extends CGHComponent
{
    /**
     * The combo items are these toString texts, so the listener can map a selection back to its
     * constant by string equality.
     */
    protected final String ratio = DATATYPE.ratio.toString();
    protected final String log10ratio =  DATATYPE.log10ratio.toString();
    protected final String log2ratio =  DATATYPE.log2ratio.toString();
    protected final String logeratio =     DATATYPE.logeratio.toString();

    private static Logger objLogger= Logger.getLogger(FormatPane.class.getName());
    public void createUI(JPanel pnlParent)
    {
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        JPanel target = new JPanel();
        // The inner border's negative top inset trims 5 pixels from the space the titled border
        // reserves, drawing the contents toward the title.
        CompoundBorder compoundBorder1 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),"Format"),BorderFactory.createEmptyBorder(-5,0,0,0));
        JComboBox DataTypeComboBox = new JComboBox();
        JLabel DataTypeLabel = new JLabel();

        DataTypeLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        DataTypeLabel.setText(getLiteral(6193));
        // Equal minimum, preferred and maximum sizes pin the combo at 95 by 21, and the panel
        // below at 118 by 65.
        DataTypeComboBox.setMaximumSize(new Dimension(95, 21));
        DataTypeComboBox.setMinimumSize(new Dimension(95, 21));
        DataTypeComboBox.setPreferredSize(new Dimension(95, 21));
        DataTypeComboBox.setToolTipText(getLiteral(6194));
        target.setFont(new java.awt.Font("Dialog", 1, 10));
        target.setBorder(compoundBorder1);
        target.setMaximumSize(new Dimension(118, 65));
        target.setMinimumSize(new Dimension(118, 65));
        target.setPreferredSize(new Dimension(118, 65));
        target.setToolTipText("");
        target.setLayout(gridBagLayout1);

        DataTypeComboBox.addItem(ratio);
        DataTypeComboBox.addItem(log10ratio);
        DataTypeComboBox.addItem(log2ratio);
        DataTypeComboBox.addItem(logeratio);
        // default to log10 ratio
        DataTypeComboBox.setSelectedItem(log10ratio);
        // Building the pane overwrites any SOURCE_DATATYPE already in the workspace with
        // log10ratio.
        WorkSpace.getInstance().set(CGHWorkspaceKeys.SOURCE_DATATYPE,  DATATYPE.log10ratio);

        // The listener is added only after the default selection, so that selection, which fires
        // an action event in JComboBox, does not run SOURCE_DATATYPE_CHANGED.
        DataTypeComboBox.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent arg0) {
                JComboBox cmb = (JComboBox)arg0.getSource();
                WorkSpace ws = WorkSpace.getInstance();

                DATATYPE data_type = null;
                // Example: picking "log2ratio" fails the ratio, log10ratio and logeratio tests and
                // matches the last one, giving DATATYPE.log2ratio.
                if(cmb.getSelectedItem().equals(ratio))
                {
                    data_type = DATATYPE.ratio;
                }
                else if(cmb.getSelectedItem().equals(log10ratio))
                {
                    data_type = DATATYPE.log10ratio;
                }
                else if(cmb.getSelectedItem().equals(logeratio))
                {
                    data_type = DATATYPE.logeratio;
                }
                else if(cmb.getSelectedItem().equals(log2ratio))
                {
                    data_type = DATATYPE.log2ratio;
                }

                // A selection that matches no constant leaves data_type null. It is logged, and
                // neither the workspace nor the command is touched.
                if(data_type != null)
                {
                    ws.set(CGHWorkspaceKeys.SOURCE_DATATYPE,  data_type);
                    callCommand("SOURCE_DATATYPE_CHANGED");
                }
                else
                {
                    objLogger.fatal("Attempt to set an unknown source datatype");
                }

            }
        });

        // The combo sits in row 1 with a 2-pixel top gap below the label in row 0. Only the
        // combo's cell has weight, so it takes the spare space.
        target.add(DataTypeComboBox,
                   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                          ,GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(2, 0, 0, 0), 0, 0));
        target.add(DataTypeLabel,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0), 0, 0));


        // A 1-by-1 grid makes the titled panel fill the parent.
        pnlParent.setLayout(new GridLayout(1, 1));
        pnlParent.add(target);
    }

    public void display() throws Exception
    {
    }

}
