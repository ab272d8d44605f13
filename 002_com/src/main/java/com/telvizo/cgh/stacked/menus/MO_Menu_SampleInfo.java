/*
 * Builds the Sample Info popup menu for the stacked triage view. Each menu item opens a dialog or
 * runs a UI command for the record selected there. One shared listener, created in the
 * constructor, routes clicks by comparing the event source against each item field.
 * fillMenuItemsToPopup clears the popup and adds four fixed items. refreshMenuItemStatus then sets
 * whether the sign-off comments item is enabled and adds or removes the single cell reference item
 * by the selected record's workflow type, so that item shows only when refresh runs after fill.
 */
package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.liteMultiSampleTriage.controller.menu.MSTRecordAuditSummaryDialog;
import com.telvizo.cgh.liteMultiSampleTriage.controller.menu.MSTSampleNoteDlg;
import com.telvizo.cgh.liteMultiSampleTriage.controller.menu.MSTSaveReferenceDialog;
import com.telvizo.cgh.liteMultiSampleTriage.controller.menu.MSTSignoffCommentsDlg;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Concrete Object Menu for Menu 'Sample Info'
 */
public class MO_Menu_SampleInfo implements IMenuObjects {
    JMenuItem mi_triage_sample_notes = new JMenuItem(CGHMessages.getMessage(80329));

    JMenuItem mi_audit_trial = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.AUDIT_TRAIL));

    JMenuItem mi_attributes = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTES));

    JMenuItem mi_sign_off_comments = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_CR_TITLE_SIGN_OFF_COMMENTS));

    /**
     * fillMenuItemsToPopup never adds this item; refreshMenuItemStatus inserts or removes it for
     * each selected record.
     */
    JMenuItem mi_save_SingleCell_Reference = new JMenuItem("SaveAs Single Cell Reference");

    public MO_Menu_SampleInfo() {
        // The source is cast to JMenuItem, so this listener may only be registered on menu items;
        // a source matching none of the fields is ignored.
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem menuItem = (JMenuItem) e.getSource();

                if (menuItem.equals(mi_triage_sample_notes)) {
                    action_sample_notes();
                } else if (menuItem.equals(mi_audit_trial)) {
                    action_audit_trial();
                } else if (menuItem.equals(mi_attributes)) {
                    action_attributes();
                } else if (menuItem.equals(mi_sign_off_comments)) {
                    action_signoff_comments();
                }else if(menuItem.equals(mi_save_SingleCell_Reference)){
                	action_mi_save_SingleCell_Reference();
                }
            }
        };

        mi_triage_sample_notes.addActionListener(al);
        mi_audit_trial.addActionListener(al);
        mi_attributes.addActionListener(al);
        mi_sign_off_comments.addActionListener(al);
        mi_save_SingleCell_Reference.addActionListener(al);
    }

    @Override
    public void fillMenuItemsToPopup(JPopupMenu popupMenu) {
        // removeAll also drops the single cell reference item if an earlier refresh added it.
        popupMenu.removeAll();
        popupMenu.add(mi_triage_sample_notes);
        popupMenu.add(mi_audit_trial);
        popupMenu.add(mi_attributes);
        popupMenu.add(mi_sign_off_comments);
    }

    @Override
    public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu popupMenu) {
        popupMenu.revalidate();
        // The record is read from the view's singleton mediator, not from the mediator argument.
        Record currentRecord = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
        // Enabled only for a selected, signed-out record; with no selection the item is disabled
        // and the method returns before the workflow lookup, leaving the single cell item as it
        // was.
        if (currentRecord != null && currentRecord.isSignOut()) {
            mi_sign_off_comments.setEnabled(true);
        } else {
            mi_sign_off_comments.setEnabled(false);
        }
        if (currentRecord == null) {
            return;
        }
        
        // Saving a single cell reference is offered only for single cell workflows (type 4)
        String sRecordId = currentRecord.getRecordId();
        Integer iWF_Type;
		// Any failure of the lookup, including a null result reaching intValue, is printed and
		// leaves the popup unchanged.
		try {
			iWF_Type = (Integer) PersistenceManager
					.getReference()
					.getValue(
							"WorkflowStatus",
							sRecordId,
							"GET_WF_TYPE_FOR_SELECTED_RECORD",
							null);
			// Adding an item already in the popup moves it to the end rather than duplicating it.
			if (iWF_Type.intValue() == 4)
				popupMenu.add(mi_save_SingleCell_Reference);
			else
				popupMenu.remove(mi_save_SingleCell_Reference);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Specify the action for sub menu-item Sample Notes
     */
    private void action_sample_notes() {
        // Dialog failures are printed and swallowed; the other dialog actions follow the same
        // pattern.
        try {
            new MSTSampleNoteDlg().display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Specify the action for sub menu-item Audit Trail
     */
    private void action_audit_trial() {
        try {
            new MSTRecordAuditSummaryDialog().display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Specify the action for sub menu-item Attributes
     */
    private void action_attributes() {
        // Delegates to the UI manager by command key with no argument instead of opening a dialog
        // here.
        CGHUIManager.getInstance().perform("CYTO_TRIAGE_VIEW_ATTRIBUTES", null);
    }

    /**
     * Specify the action for sub menu-item Sign Off Comments
     */
    private void action_signoff_comments() {
        try {
            new MSTSignoffCommentsDlg().display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    private void action_mi_save_SingleCell_Reference()
    {
        try {
        	new MSTSaveReferenceDialog().display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
