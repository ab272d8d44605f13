/*
 * Shows a modal dialog where the user types one or more design IDs separated by commas or spaces.
 * It checks and normalises those IDs and starts their import through the workspace. doJob builds
 * the Swing components, lays them out and attaches listeners, then blocks on setVisible because
 * the dialog is modal. All checking and the start of the import happen inside the OK button's
 * listener. The accepted IDs reach the import step only as a comma-joined string stored under a
 * workspace key, together with a boolean flag, before the progress dialog is displayed. Checking
 * errors leave the dialog open, while Cancel and a confirmed import dispose it.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.UpdateFromEArrayProgressbar;
import com.telvizo.cgh.util.CGHUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WImportDesignFromSureDesign extends Worker {
    /**
     * Workspace singleton captured when the worker is created; the OK listener uses it to look up
     * the designs already present for each entered ID.
     */
    WorkSpace ws = WorkSpace.getInstance();

    @Override
    public boolean doJob() {

        JLabel msgNorth      = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.NOTE_ABT_AMADID_NUMBER));
        JLabel rowLabel      = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.DESIGN_AMADID));
        JTextField amadid    = new JTextField();
        amadid.setPreferredSize(new Dimension(250, 30));
        JButton btnOK        = new JButton(CGHMessages.getMessage(CYTOMessageKeys.FIND_DESIGN));
        JButton btnCancel    = new JButton(CGHMessages.getMessage(CYTOMessageKeys.CANCEL));
        JLabel msgSouth      = new JLabel("[Example : 029830]");
        Font font = msgSouth.getFont();

        // Shrinks the example label's font to 9.25 points and darkens its colour so it is set
        // apart from the prompt text.
        font = font.deriveFont( (float)9.25 );
        msgSouth.setForeground(Color.darkGray.darker());
        msgSouth.setFont(font);

        JLabel msgEast      = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.IMPORT_COMMA_SEPARATED_DESIGNS_FROM_SD));
        msgEast.setForeground(Color.BLUE.darker());

        AgilentLafControl.get().setStyle(msgSouth, ":agilentlaf:Light");
        btnOK.setMnemonic(KeyEvent.VK_I);
        btnCancel.setMnemonic(KeyEvent.VK_C);

        //Create the dialog panel.
        JPanel dlgPanel = new JPanel(new BorderLayout());
        dlgPanel.setSize(new Dimension(340, 175));

        //Add the dialog border panel
        JPanel borderPanel = new JPanel(new GridBagLayout());
        borderPanel.add(msgNorth, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,8,5,5), 0, 0));
        borderPanel.add(rowLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,8,20,5), 0, 0));
        borderPanel.add(amadid, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8,12,15,5), 0, 0));
        // The example label shares grid row 1 with the row label and is pushed below it by its
        // 25-pixel top inset rather than by a row of its own.
        borderPanel.add(msgSouth, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25,8,15,5), 0, 0));
        borderPanel.add(msgEast, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,8,5,5),  0, 0));

        //add the bttn panel
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnPanel.setBorder(MainMenuTabs.Panel_North_Border);

        btnPanel.add(btnOK);
        btnPanel.add(btnCancel);

        //Add panels into parent dialog panel
        dlgPanel.add(borderPanel, BorderLayout.NORTH);
        dlgPanel.add(btnPanel, BorderLayout.SOUTH);


        final JDialog dlg = new JDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.IMPORT_DESIGN_FROM_SUREDESIGN));
        dlg.setIconImage(Toolkit.getDefaultToolkit().
                createImage(ImageResource.class.getResource(
                        CGHUtil.getProperty("TRAY_ICON_IMAGE", "tray_icon_cyto.png"))));
        dlg.setResizable(false);
        // Modal, so the setVisible call at the end of doJob does not return until one of the
        // listeners disposes the dialog.
        dlg.setModal(true);
        dlg.add(dlgPanel);
        dlg.pack();
        dlg.setLocationRelativeTo(CGHUIManager.frame);

        // only digits, separators and editing keys are accepted
        amadid.addKeyListener(new KeyAdapter() {
            // Consuming a keyTyped event drops the character. VK_COMMA, VK_SPACE, VK_BACK_SPACE
            // and VK_DELETE have the same numeric values as the comma, space, backspace and delete
            // characters, which is why they can be compared with getKeyChar.
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (!((Character.isDigit(c) || (c == KeyEvent.VK_BACK_SPACE) || (c == KeyEvent.VK_DELETE) || (c == KeyEvent.VK_COMMA) || (c == KeyEvent.VK_SPACE) ))) {
                    e.consume();
                }
            }
        });

        //BtnOK clicked
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

              String strAmadids = amadid.getText().trim();
                //check edit field if empty, show message
               if (strAmadids.isEmpty()) {
                   CGHJOptionPane.showMessageDialog(dlg,
                           CGHMessages.getMessage(CYTOMessageKeys.AMADID_NO_BLANK_ERROR),
                           CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                           JOptionPane.ERROR_MESSAGE);

                   return;
               }

                // Only one separator is used: any comma means the text is split on commas only,
                // otherwise on single spaces, otherwise the whole text is one ID. Example: "12345,
                // 029830" splits on the comma into "12345" and " 029830", and each part is trimmed
                // below. Repeated spaces yield empty parts, which pass through as empty IDs and
                // are skipped by the lookup further down.
                String[] arrstr = null;
                if ( !strAmadids.isEmpty() ) {
                    if ( strAmadids.contains(",") ) {
                        arrstr = strAmadids.split(",");
                    } else if ( strAmadids.contains(" ") ) {
                        arrstr = strAmadids.split(" ");
                    }
                    else {
                        arrstr = new String[1];
                        arrstr[0] = strAmadids;
                    }
                }//if (!strAmadids.isEmpty())

                //check the number of designs to import
                final int cnstNumberOfDesignsToImport = CGHUtil.getProperty("NUMBER_OF_DESIGNS_TO_IMPORT_FROM_SUREDESIGN_AT_ONCE", 5);
                if (arrstr.length > cnstNumberOfDesignsToImport) {
                    CGHJOptionPane.showMessageDialog(dlg,
                            CGHMessages.getMessage(CYTOMessageKeys.IMPORT_COMMA_SEPARATED_DESIGNS_FROM_SD_ERROR_MSG),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                            JOptionPane.ERROR_MESSAGE);

                    return;
                }

                // comma separated list of distinct six digit amadids
                String strDesignNamesForEarray = "";
                // listAmadids keeps first-seen order without duplicates. strDesignNamesForEarray
                // collects the same IDs, each followed by a comma.
                List<String> listAmadids = new ArrayList<String>();
                for ( String strD : arrstr) {
                    strD = strD.trim();
                    // A five-character part gets a leading zero to reach six characters. For
                    // example, "29830" becomes "029830" and then counts as a duplicate of a typed
                    // "029830". Parts of other lengths are kept as typed.
                    if (strD.length()==5) {
                        strD = "0" + strD;
                    }

                    if (!listAmadids.contains(strD)) {
                        listAmadids.add(strD);
                        strDesignNamesForEarray += strD.trim() + ",";
                    }
                }

                // Reached when the input is made only of commas. For example, ",," splits into an
                // empty array because String.split drops trailing empty strings.
                if (strDesignNamesForEarray.isEmpty()) {
                    CGHJOptionPane.showMessageDialog(dlg,
                            CGHMessages.getMessage(CYTOMessageKeys.AMADID_NO_BLANK_ERROR),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                            JOptionPane.ERROR_MESSAGE);

                    return;
                }

                //check if we've got incomplete designs for this amadid
                boolean isHasIncomplete = false;
                // IDs of entities whose import has not completed, taken from the persistence layer
                // and matched against design names below.
                HashSet set = PersistenceManager.getReference().getIncompleteEntities();
                //check if we have the same design (amadid value) in the list of imported designs already
                for (String strId : listAmadids) {
                    // The map is keyed by amadid_build, so the designs of every build of the id are checked.
                    ArrayList<String> listTmp = strId.isEmpty() ? null : ws.getDesigns().getAllDesignNamesForAmadid(strId);

                    if (null!=listTmp && !listTmp.isEmpty()) {
                        // A match for any design of any listed ID blocks the whole import. The
                        // break only leaves this inner loop, and the remaining IDs are still
                        // checked.
                        for (String designid : listTmp) {
                            if (set.contains(designid)) {
                                isHasIncomplete = true;
                                break;
                            }
                        }
                    }
                }

                // On a warning the method ends without disposing the dialog, so the user can edit
                // the IDs and retry.
                if (isHasIncomplete) {
                    //error: upload the incomplete gemls
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getMessage(CYTOMessageKeys.DESIGN_IS_IMPORTING),
                            CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
                }
                else {
                    int ret = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getMessage(CYTOMessageKeys.CONFIRM_IMPORT_DESIGN),
                            CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);

                    if (ret == JOptionPane.YES_OPTION) {

                        // Removes the trailing comma, so "029830,029831," becomes "029830,029831".
                        // Both workspace values are written before the progress dialog is shown,
                        // so they are in place when it runs.
                        WorkSpace.getInstance().set(CGHWorkspaceKeys.NEW_DESIGN_AMADID_NO, strDesignNamesForEarray.substring(0, strDesignNamesForEarray.length()-1));
                        WorkSpace.getInstance().set(CGHWorkspaceKeys.IMPORT_FROM_SUREDESIGN, true);
                        UpdateFromEArrayProgressbar progress = new UpdateFromEArrayProgressbar();
                        // Any exception from display is only printed, and the dialog is disposed
                        // either way.
                        try {
                            progress.display();
                        } catch ( Exception e) {
                            e.printStackTrace();
                        }
                        dlg.dispose();
                    } //JOptionPane.YES_OPTION
                }

            }//actionPerformed
        });

        //BtnCancel clicked
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dlg.dispose();
            }
        });

		dlg.setVisible(true);

        // Returns true whatever the user did in the dialog, including Cancel or a failed check.
        return true;

    }//doJob
} //WImportDesignFromSureDesign
