/*
 * Shows a modal information dialog with a message line above a hidden, read-only text pane that
 * holds the map's string form. A button toggles the pane and switches the dialog between a short
 * and a tall height. The panel is filled after createDialog, so the final pack sizes the window to
 * its contents.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class DetailedMessageDialog
{
    public void showDialog(String title, String message, HashMap dataModel)
    {
        // Create a text pane:
        JTextPane model = new JTextPane();
        model.setContentType("text/plain");
        // The text is the map's toString form, such as {key=value, ...}; a null map throws here,
        // before any dialog is built.
        model.setText(dataModel.toString());
        model.setEditable(false);
        // Set its contents to be scrollable:
        final JScrollPane scrollPane = new JScrollPane(model,  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Create and place a master panel in the dialog:
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

        JOptionPane optionPane = new JOptionPane(contentPanel, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
        final JDialog dialog = optionPane.createDialog(CGHUIManager.getParentComponent(), title);
        // The collapsed height is 150; the toggle switches between 150 and 300, and each pack
        // applies the new preferred size.
        dialog.setPreferredSize(new Dimension(550, 150));

        // Add a label:
        JLabel label = new JLabel(message, JLabel.LEFT);
        label.setBorder(new EmptyBorder(10,10,10,10));
        label.setAlignmentX(Component.LEFT_ALIGNMENT );
        Dimension labelSize = label.getPreferredSize();
        // Only the width is forced to 550, matching the dialog, while the label keeps its computed
        // height.
        labelSize.setSize(550, labelSize.height);
        label.setPreferredSize(labelSize);
        contentPanel.add(label);

        // Add the scrollpane, hidden until details are requested:
        contentPanel.add(scrollPane);
        // The pane starts hidden, and the listener reads its visibility as the only toggle state,
        // so the first click shows the details.
        scrollPane.setVisible(false);

        // add a button to show the scrollpane when clicked:
        final JButton detailsBtn = new JButton("Show Details >>");
        detailsBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                if(scrollPane.isVisible()) {
                    scrollPane.setVisible(false);
                    detailsBtn.setText("Show Details >>");
                    dialog.setPreferredSize(new Dimension(550, 150));
                }
                else {
                    scrollPane.setVisible(true);
                    detailsBtn.setText("<< Hide Details");
                    dialog.setPreferredSize(new Dimension(550, 300));
                }
                // The layout is invalidated and the dialog packed again so the window actually
                // resizes; without pack it would keep its old size.
                contentPanel.invalidate();
                dialog.invalidate();
                dialog.pack();
            }
        });
        contentPanel.add(detailsBtn);

        dialog.pack();
        dialog.setResizable(false);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The dialog from createDialog is modal, so this call blocks until the user closes it.
        dialog.setVisible(true);
    }
}
