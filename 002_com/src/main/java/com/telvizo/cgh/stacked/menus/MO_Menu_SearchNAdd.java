/*
 * Builds the Search popup menu of the stacked triage view: two search dialogs and, after a
 * separator, an action that adds another record. One shared listener, created in the constructor,
 * routes clicks by matching the event source against the three item fields. refreshMenuItemStatus
 * changes no item state, so all three items stay enabled whenever they are shown.
 */
package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.liteMultiSampleTriage.controller.menu.MSTAberrationSearchDlg;
import com.telvizo.cgh.liteMultiSampleTriage.controller.menu.MSTFindGeneDialog;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Concrete Object Menu for Menu 'Search'
 */
public class MO_Menu_SearchNAdd implements IMenuObjects {
    JMenuItem mi_aberrationSearch = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_SEARCH));

    JMenuItem mi_gotoLocation = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.GOTO_LOCATION));

    JMenuItem mi_addRecord = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.ADD_RECORD));

    public MO_Menu_SearchNAdd() {
        // A source matching none of the three fields is ignored.
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem menuItem = (JMenuItem) e.getSource();

                if (menuItem.equals(mi_aberrationSearch)) {
                    action_AberrationSearch();
                } else if (menuItem.equals(mi_gotoLocation)) {
                    action_GotoLocation();
                } else if (menuItem.equals(mi_addRecord)) {
                    action_AddRecord();
                }
            }
        };

        mi_aberrationSearch.addActionListener(al);
        mi_gotoLocation.addActionListener(al);
        mi_addRecord.addActionListener(al);
    }

    @Override
    public void fillMenuItemsToPopup(JPopupMenu popupMenu) {
        // Clearing first lets the same popup be refilled each time without duplicate items.
        popupMenu.removeAll();

        popupMenu.add(mi_aberrationSearch);
        popupMenu.add(mi_gotoLocation);

        popupMenu.addSeparator();
        popupMenu.add(mi_addRecord);
    }

    @Override
    public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu popupMenu) {
        popupMenu.revalidate();
    }

    /**
     * Specify the action for sub menu-item Aberration Search For all of the opened records
     */
    private void action_AberrationSearch() {
        // Dialog errors are printed and otherwise ignored, here and in action_GotoLocation.
        try {
            new MSTAberrationSearchDlg().display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Specify the action for sub menu-item Go to Location For all open records
     */
    private void action_GotoLocation() {
        try {
            new MSTFindGeneDialog().display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Specify the action for sub menu-item Add Record
     */
    private void action_AddRecord() {
        // While the shared search flag in CGHUtil is set, the click does nothing and shows no
        // message.
        if (CGHUtil.IS_SEARCH_OPEN)
            return;

        List openedRecords = StackedTriageView.getInstance().getStackedMediator().getRecords();
        int iRecordsSize = openedRecords.size();
        // The limit comes from the property with a default of 24; with 24 records open under that
        // default, 24 >= 24 shows the error dialog with the limit filled in and stops, while 23
        // records go on to the command.
        int iMaxRecords = CGHUtil.getProperty("MAX_RECORDS_IN_MULTI_SAMPLE_TRIAGE", 24);
        if (iRecordsSize >= iMaxRecords) {
            CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages
                    .getPattern(CYTOMessageKeys.EXCCEDS_MAX_RECORD_SELECTION_LIMIT, new Object[]{Integer.valueOf(iMaxRecords)}), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The view's command handler does the adding; this menu only guards the record count.
        StackedTriageView.getInstance().callCommand("ADD_RECORD_IN_NEW_MSV_NEW");
    }

}
