/*
 * Builds a dialog that creates a gene list from a name, a description and a chosen color, tied to
 * the workspace's current genome build. The build combo box is filled from all known builds but
 * locked, so the build cannot be changed. OK rejects a blank name or one already used by a gene
 * list. Otherwise it writes the build, name, color and description to the workspace, closes the
 * dialog and runs CREATE_GENELIST_FOR_CNVR on a new low-priority thread. If the workspace has no
 * build name, createUI returns before building any of the layout.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CreateGeneListUIForCNVR extends CGHDialog {
    /**
     * Starts red and changes only when the color chooser returns a color; OK stores whatever value
     * it holds when pressed.
     */
    private Color color = Color.RED;
    private JComboBox buildComboBox;
    private int start, stop;
    /**
     * The workspace build read in createUI; it decides the combo selection and whether the UI is
     * built at all.
     */
    private String buildName;

    /**
     * Returns false; the OK listener calls close itself before starting the command.
     */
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

    public void setDataInWorkSpace(WorkSpace arg0) {

    }

    public String setDialogTitle() {
        return CGHMessages.getMessage(6228);
    }

    public void showDataInDialog(WorkSpace arg0) {

    }

    public void createUI(JPanel panel) {
        // Held in a final local so the anonymous listeners can use the same workspace instance.
        final WorkSpace ws = WorkSpace.getInstance();

        JLabel nameLabel = new JLabel();
        final JTextField nameTextField = new CGHTextField();
        JLabel description = new JLabel();
        final JTextArea descTextArea = new JTextArea();
        JScrollPane js = new JScrollPane(descTextArea);
        JLabel genomeBuild = new JLabel();
        buildComboBox = new JComboBox();
        JButton OKbtn = new JButton();
        JButton CancelButton = new JButton();
        OKbtn.setMnemonic('o');
        CancelButton.setMnemonic('c');
        buildName = ws.getBuidName();
        // Returning here comes before any component is added or the layout is set, so the panel
        // stays empty.
        if (buildName == null) {
            return;
        }
        String[] builds = new String[0];
        // If the builds cannot be loaded the error is only printed, and the combo box falls back
        // to showing the current workspace build alone.
        try {
            builds = GenomeBuild.getAllGenomeBuilds();
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        // Builds are added in array order; if loading failed, the array is still empty.
        for (int i = 0; i < builds.length; i++) {
            buildComboBox.addItem(builds[i]);
        }
        if (buildComboBox.getItemCount() == 0) {
            buildComboBox.addItem(buildName);
        }
        // Adding the first item already selected it; if buildName is not in the list, this
        // uneditable box keeps that selection. For example, builds {A, B} with workspace build C
        // leave A selected.
        buildComboBox.setSelectedItem(buildName);
        // Disabled so the user cannot change the build; OK stores whatever is selected.
        buildComboBox.setEnabled(false);


        OKbtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                // Blank means null or only spaces, which shows message 6008 and keeps the dialog
                // open.
                String tXt = nameTextField.getText();
                if (tXt == null || tXt.trim().length() == 0) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
                    return;
                }
                tXt = tXt.trim();
                // A non-null result means a gene list with this trimmed name exists, which leads
                // to message 6007 filled with the name.
                Object ne = ws.getListOfGeneList().getGeneListByName(tXt);
                if (ne == null) {
                    // The combo box holds at least the workspace build, so an item is selected.
                    ws.set(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST, buildComboBox.getSelectedItem()
                            .toString());
                    ws.set(CGHWorkspaceKeys.NEW_GENELIST_NAME, tXt);
                    ws.set(CGHWorkspaceKeys.NEW_GENELIST_COLOR, color);
                    // The description is stored as typed, without trimming, unlike the name.
                    ws.set(CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION, descTextArea.getText());
                    // The thread is made here but started only after close, at minimum priority,
                    // so the command runs off the event thread once the dialog is closed.
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            callCommand("CREATE_GENELIST_FOR_CNVR");
                        }
                    });
                    close();
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.start();

                } else {
                    String[] ar = {tXt};
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                            .getPattern(6007, ar));

                }

            }
        });
        nameLabel.setText(CGHMessages.getMessage(5010));
        nameTextField.setText("");
        setInitialFocus(nameTextField);
        description.setText(CGHMessages.getMessage(5118));
        descTextArea.setText("");
        descTextArea.setLineWrap(true);
        descTextArea.setBorder(BorderFactory.createLoweredBevelBorder());
        genomeBuild.setText(CGHMessages.getMessage(5121));
        OKbtn.setText(CGHMessages.getMessage(5122));

        setDefaultButton(OKbtn);

        CancelButton.setText(CGHMessages.getMessage(5123));
        CancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                close();

            }
        });
        // A 20x20 swatch that shows the current color next to the button that changes it.
        final JPanel canvas = new JPanel();
        canvas.setBackground(color);
        final JButton changeColorButton = new JButton("Color");
        canvas.setPreferredSize(new Dimension(20, 20));
        changeColorButton.setText("Change...");
        changeColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // The chooser opens on the current color; a null result means it was cancelled, so
                // color and swatch stay as they were.
                Color newColor = JColorChooser.showDialog((JButton) arg0.getSource(),
                        "Choose GeneList Color", color);
                if (newColor != null) {
                    color = newColor;
                    canvas.setBackground(color);
                }
            }
        });

        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.add(canvas, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10,
                        0, 10), 0, 0));
        p.add(changeColorButton, new GridBagConstraints(1, 0, 3, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                        10, 0, 10), 0, 0));


        // The swatch and button share a titled border labelled by message 10032.
        p.setBorder(new TitledBorder(CGHMessages.getMessage(10032)));

        JPanel ODEcancel = new JPanel();
        ODEcancel.setLayout(new GridLayout(1, 2, 5, 5));
        ODEcancel.add(OKbtn);
        ODEcancel.add(CancelButton);

        // Rows: labels, then field and combo, then the description label, then the description
        // across both columns, then the color panel, then the buttons in column 1.
        panel.setLayout(new GridBagLayout());
        panel.add(nameLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10,
                        5, 5), 0, 0));
        panel.add(genomeBuild, getConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5,
                        5, 5), 0, 0));
        panel.add(nameTextField, getConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 10, 5, 10), 0, 6));
        panel.add(buildComboBox, getConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 5, 5, 10), 0, 0));
        panel.add(description, getConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                        10, 5, 5), 0, 0));

        // This is the only cell with a vertical weight (1.0), so extra height from resizing goes
        // to the description area.
        panel.add(js, getConstraints(0, 3, 2, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10,
                        5, 10), 0, 40));
        panel.add(p, getConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10,
                        10, 10), 0, 0));
        panel.add(ODEcancel, getConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0,
                        0, 10, 10), 0, 0));
        // Resizing is allowed, and extra height goes to the description area.
        dlg.setResizable(true);

    }
}
