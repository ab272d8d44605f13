/*
 * Shows a dialog that saves the record selected in the stacked triage view as an external
 * single-cell reference, under a name the user types and an optional description. createUI builds
 * the form, and getButtonPane wires the Save and Cancel actions. showDataInDialog stores the
 * previously selected F1 panel in the workspace before replacing it, and dialogClosed puts that
 * stored value back, so the two calls work as a pair. The Save handler checks the name and reads
 * the record's design, barcode, reference file and channel details through the persistence layer.
 * It then saves, and closes the dialog itself only after a save attempt.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller.menu;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MSTSaveReferenceDialog extends CGHDialog {

	
    private JTextField refNameTextField;
    private JTextArea descTextArea;
    /**
     * The limit is checked against text already present: an insert is refused only once the area
     * already holds 2000 or more characters.
     */
    private final int MAX_LENGTH_DESC = 2000;
    /**
     * Parent for most message dialogs. It stays null unless the stacked view is open when createUI
     * runs, and is not refreshed later.
     */
    private JFrame frameInstance = null;

   /**
    * Returning false leaves closing to the Save handler, so a blank, invalid or duplicate name
    * leaves the dialog open for correction.
    */
   @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {
        // Restores the panel that showDataInDialog saved under LAST_F1_CURRENT_SELECTED_PANEL
        // before the dialog took over the F1 selection.
        WorkSpace.getInstance().set(
                CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));

    }

    @Override
    public void dialogClosing() {

    }

    @Override
    public Dimension getDialogSize() {
        return null;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workspace) {

    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage("SaveAs Single Cell Reference");
    }

    @Override
    public void showDataInDialog(WorkSpace workspace) {
        // The current selection must be copied before it is overwritten on the next line,
        // otherwise dialogClosed would have nothing to restore.
        workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
                workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Content|Sub_SaveReference");
    }

    @Override
    public void createUI(JPanel panelUI) {
        setUIManager(CGHUIManager.getInstance());
        // The frame is captured once here, so messages from later saves use whatever frame existed
        // when the UI was built.
        if (CGHUtil.isStackedViewOpen()) {
            frameInstance = StackedTriageView.getInstance().getFrameInstance();
        }
        JLabel spcialSepara1 = new JLabel();
        JLabel refNameLabel = new JLabel();
        refNameLabel.setText("Reference Name");
        refNameTextField = new JTextField();

        JLabel lblDesc = new JLabel();
        lblDesc.setText(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_METHOD_DESC_TEXT));
        descTextArea = new JTextArea(3, 10);
        descTextArea.setLineWrap(true);

        try {
            // Replaces the area's document so that every insertion, whether typed or pasted,
            // passes the length check. Deletions are not affected, because only insertString is
            // overridden.
            descTextArea.setDocument(new PlainDocument() {
                @Override
                public void insertString(int offset, String str, AttributeSet a)
                        throws BadLocationException {
                    // Example: with 2000 characters present, the next keystroke shows the error
                    // message and the text is left unchanged; after deleting one character, typing
                    // works again.
                    if (descTextArea.getText().length() >= MAX_LENGTH_DESC) {
                        CGHJOptionPane.showMessageDialog(
                                frameInstance,
                                CGHMessages.getMessage(CYTOMessageKeys.MAX_DESC_LENGTH_EXCEEDED),
                                CGHMessages.getMessage(CYTOMessageKeys.ERROR), 0);
                        return;
                    } else {
                        super.insertString(offset, str, a);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        JScrollPane jScrollPane12 = new JScrollPane(descTextArea);
        jScrollPane12.setPreferredSize(new Dimension(277, 35));

        // Focus starts in the name field because the name is the only input the Save handler
        // requires.
        setInitialFocus(refNameTextField);

        spcialSepara1.setAlignmentX(1.0f);
        panelUI.setLayout(new GridBagLayout());

        panelUI.add(refNameLabel,
                getConstraints(0, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        panelUI.add(refNameTextField,
                getConstraints(1, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        panelUI.add(lblDesc,
                getConstraints(0, 2, 1, 1, 0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        panelUI.add(jScrollPane12,
                getConstraints(1, 2, 1, 1, 0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));

        panelUI.add(getButtonPane(), getConstraints(0, 7, 3, 1, 1.0,
                0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        // The preferred size is set after the field is added. This still takes effect because
        // GridBagLayout reads preferred sizes when it lays out the panel.
        Dimension preferredSize = new Dimension(250, 22);
        refNameTextField.setPreferredSize(preferredSize);

    }

   
    private JPanel getButtonPane() {
        JButton btnSave = new JButton();
        /* Set button mnemonics */
        btnSave.setMnemonic('s');
        // Registers Save as the dialog's default button, so its action listener handles the save.
        setDefaultButton(btnSave);
        JButton btnCancel = new JButton();
        btnCancel.setMnemonic('c');
        btnSave.setText("Save");
        btnSave.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            	// Shows a wait cursor while the save runs. Each exit path below resets the cursors
            	// to default before returning or closing.
            	dlg.getGlassPane().setVisible(false);
                dlg.getGlassPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                dlg.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                Record record = null;
                try {
                	String name = refNameTextField.getText();
		            	// A null or whitespace-only name such as "   " is rejected before any
		            	// database check runs.
		            	if(name == null || name.trim().length() == 0) {
		            	
		            		CGHJOptionPane.showMessageDialog(frameInstance, "Reference name cannot be empty.", "Provide reference name", JOptionPane.ERROR_MESSAGE);
		                	dlg.getGlassPane().setVisible(false);
		                	dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		                	dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		        			return;
		            	}
		            	// The trimmed name is the one checked and saved, so "  Ref1 " is stored as
		            	// "Ref1".
		            	name = name.trim();
		            	
		            	
		     			// This message is parented to the main UI component rather than
		     			// frameInstance.
		     			if(CGHUtil.checkSpecialCharsInNameForSpikeIn(name)){ //If name has invalid char then show message user
		         			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_REF_PANE_NAME_CONTAIN_SPECIAL_CHARACTER),CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
		         			dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		         			return;
		         		}
		     			
		     			// Two separate existence queries are run. A match from either one blocks
		     			// the save.
		     			boolean existsByNames= AbstractPersistenceType.getInstance().isExternalReferenceWithSameNameExists(name);
		     			boolean existsByName = AbstractPersistenceType.getInstance().isExternalReferenceNameExists(name);
		     			
		     	        if(existsByNames || existsByName){
		     	        	CGHJOptionPane.showMessageDialog(frameInstance, "Reference with same name already exists.", "Provide reference name", JOptionPane.ERROR_MESSAGE);
		     	        	dlg.getGlassPane().setVisible(false);
		     	        	dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		     	        	dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		     				return;
		     	        }
		     			
		     			// The record comes only from the stacked view; if it is not open or no
		     			// record is selected, nothing is saved and the dialog stays open.
		     			if(CGHUtil.isStackedViewOpen()){
		     				record = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		     			}
		     			if(record == null){
		     				dlg.getGlassPane().setVisible(false);
		     				dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		     				dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		     				return;
		     			}
		     			
		     	        // A single record id keys all five lookups below.
		     	        String recordID = record.getRecordId();
		     	        
		     	        // Each lookup passes an entity name and a query key to the persistence
		     	        // reference and casts the result to String. Design id and barcode come
		     	        // from Record; the reference file path, channel name and array position
		     	        // come from WorkflowStatus.
		     	        String designID = (String) PersistenceManager.getReference().getValue("Record", recordID, "GET_DESIGN_ID_FROM_RECORD_ID", null);
		     	        String barcode = (String) PersistenceManager.getReference().getValue("Record", recordID, "GET_BARCODE_FROM_RECORD_ID", null);
		     	        String ref_file_path = (String) PersistenceManager.getReference().getValue("WorkflowStatus", recordID, "GET_REF_FILE_PATH", null);
		     	        String channelName = (String) PersistenceManager.getReference().getValue("WorkflowStatus", recordID, "GET_CHANNEL_NAME", null);
		     	        String arrayPosition = (String) PersistenceManager.getReference().getValue("WorkflowStatus", recordID, "GET_ARRAY_POSITION", null);
		     	        // The description is passed exactly as typed and may be empty. The
		     	        // returned flag is the only signal that the insert succeeded.
		     	        boolean isRefSaved = AbstractPersistenceType.getInstance().saveExternalReferenceFromTriage(name,designID,barcode,ref_file_path,channelName,arrayPosition,descTextArea.getText());
		         	         
		         	    // On a failed save the dialog closes after the error message, so the user
		         	    // has to reopen it to try again.
		         	    if (!isRefSaved) {
		                	CGHJOptionPane.showMessageDialog(frameInstance, "Failed to save Single Cell reference" , "Error", JOptionPane.ERROR_MESSAGE);
		                	dlg.getGlassPane().setVisible(false);
		                	dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		                	dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		         			MSTSaveReferenceDialog.this.close();
		         			return;
		         		}
		     			
		     			// The cast to AberrationRecord sits inside the same try, so a record of
		     			// another type also lands in this catch. Either way the reference is
		     			// already saved, and the success message below still appears.
		     			try{
		     				((AberrationRecord) record).createLogsForTriageSaveSingleCellRef(name);
		     			}catch(Exception e1){
		     				dlg.getGlassPane().setVisible(false);
		     				dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		     				dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		     				e1.printStackTrace();
		     			}
		     	        	 
		     			CGHJOptionPane.showMessageDialog(frameInstance, "Reference saved successfully.", "Information", JOptionPane.INFORMATION_MESSAGE);
		     			dlg.getGlassPane().setVisible(false);
		     			dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		     			dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		     			MSTSaveReferenceDialog.this.close();
				} catch (CGHException | IncompleteImportException e1) {
					dlg.getGlassPane().setVisible(false);
					dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				    dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					e1.printStackTrace();
				}
             }  			
		});

        btnCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel closes without saving anything.
                MSTSaveReferenceDialog.this.close();
            }
        });
        btnCancel.setText(CGHMessages.getMessage(5123));

        // FlowLayout.TRAILING places Save and then Cancel at the trailing edge of the row.
        JPanel panelBtnPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        panelBtnPanel.add(btnSave);
        panelBtnPanel.add(btnCancel);

        panelBtnPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
        return panelBtnPanel;
    }
}
