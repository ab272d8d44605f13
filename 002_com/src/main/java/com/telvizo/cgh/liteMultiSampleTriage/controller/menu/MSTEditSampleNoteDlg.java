/*
 * A modal dialog that adds a new note to a record or edits a note chosen in a notes table. Only
 * the three-argument constructor sets the record, table and mode that createUI needs, since
 * createUI reads the table at once. In edit mode the selected row's text (column 4) and type
 * (column 5) are loaded, and the OK button is relabelled so that its caption picks the update
 * branch instead of the add branch. Both branches check the text for blanks, length and
 * duplicates, then change the record or table model. They log the change, show a success message
 * and close the dialog.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller.menu;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.StdNote;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTWorkspace;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Implements DocumentListener so that, in edit mode only, the dialog itself listens to the text
 * area's document through the three callbacks at the end of the class.
 */
public class MSTEditSampleNoteDlg extends CGHDialog implements DocumentListener  {
	private static Logger objLogger = Logger.getLogger(MSTEditSampleNoteDlg.class.getName());

	// Field separator used in record log entries
	private static final String QUOTE = "\u00ab\u00e2\u00e6";

	private JButton okBtn;
	private JButton closeBtn;
	private JTextArea samplenoteText;
	private JPanel bottomPane;
	private JLabel samplenoteTextLable;

	/**
	 * Chooses add or edit mode; the no-argument constructor leaves it false and leaves record and
	 * table null.
	 */
	private boolean isedit;
	private com.telvizo.cgh.dal.entity.Record record;
	private JTable table;
	/**
	 * Original cell text in edit mode; it tells an unchanged note apart from a real duplicate and
	 * is logged as the old text.
	 */
	private String text = "";
	/**
	 * Assigned only in edit mode; the update branch depends on it, while the add branch reads the
	 * table model into a local.
	 */
	private MSTSampleNoteDlg.SampleMessageTableModel model;
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Column 5 value in edit mode; "StdNotes", "Sample Notes", "Aberration" and "LOH" each steer
	 * display, workspace tracking, log kind or debug label.
	 */
	private String noteType = "";
	
	public MSTEditSampleNoteDlg(com.telvizo.cgh.dal.entity.Record record,JTable table,boolean isedit){
		this.isedit = isedit;
		this.record = record;
		this.table = table;
	}
	
	public MSTEditSampleNoteDlg(){

	}

	/** (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()	 
	 */
	public Dimension getDialogSize() {
		// No size is given here; createUI sets the panel's preferred size to 400 by 200 instead.
		return null;
	}
	/** (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()	 
	 */
	public String setDialogTitle() {
		if(isedit){
			return "Edit Note";
		}else{
			return "Add Note";
		}
	}
	
	/** (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()	 
	 */
	public void dialogClosing() {

	}
	/** (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()	 
	 */
	public void dialogClosed() {	
		
	}
	
	/** (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()	 
	 */
	public boolean closeOnSuccess() {
		// Returns false; the OK handler calls close() itself after each successful save.
		return false;
	}
	/** (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void setDataInWorkSpace(WorkSpace ws) {
	}
	/** (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)	 
	 */
	public void showDataInDialog(WorkSpace ws) {	
	}
	/** (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)	 
	 */
	public void createUI(JPanel jPanel) {
		getDialogInstance().setModal(true);
		getDialogInstance().setResizable(true);
		
		// The OK caption is compared later to choose the branch: message 5122 means add, and the
		// edit-mode caption 5013 means update.
		okBtn = new JButton(CGHMessages.getMessage(5122));
		closeBtn = new JButton(CGHMessages.getMessage(5009));
		
		okBtn.setMnemonic(KeyEvent.VK_O);
		closeBtn.setMnemonic(115);

		okBtn.setPreferredSize(new Dimension(80,30));
		closeBtn.setPreferredSize(new Dimension(80,30));
		
		// The same table-name test against message 80329 also picks the success message shown
		// after an update.
		samplenoteTextLable = new JLabel(table.getName().equals(CGHMessages.getMessage(80329)) ? CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_NOTE) : CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_NOTE));
		samplenoteText = new JTextArea(7,28);		
		samplenoteText.setDisabledTextColor(Color.BLACK);
		samplenoteText.setBackground(Color.white);
		JScrollPane jsp = new JScrollPane(samplenoteText);
				
		bottomPane = CGHPanel.createNewPanel();
		((CGHPanel)bottomPane).setBizLafStyle(CGHPanel.BUTTON_PANEL);
		bottomPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		bottomPane.add(okBtn);
		bottomPane.add(closeBtn);
		
		jPanel.setPreferredSize(new Dimension(400,200));
		jPanel.setBackground(Color.decode("#f3f5f8"));
		jPanel.setLayout(new GridBagLayout());
		jPanel.add(samplenoteTextLable,new GridBagConstraints(0,0,1,1,0.1,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,20,0,0),0,0));
		jPanel.add(jsp,new GridBagConstraints(1,0,2,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,5,10,10),0,0));
		jPanel.add(bottomPane,new GridBagConstraints(0,1,3,0,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,1),20,-2));
		
		jPanel.setVisible(true);
		samplenoteText.setLineWrap(true);
		samplenoteText.setWrapStyleWord(true);
	
		// OK starts disabled and is enabled by the listeners below once the text changes.
		okBtn.setEnabled(false);
		
		if(isedit){
			// Edit mode depends on the table still editing the clicked row; a row of -1 closes the
			// dialog at once.
			int row = table.getEditingRow();
			setDialogTitle();
			if(row >-1 ){
				model = (MSTSampleNoteDlg.SampleMessageTableModel)table.getModel();
				text = (String)model.getValueAt(row, 4);
				noteType =  (String)model.getValueAt(row, 5);				
				samplenoteText.setText(text);
				
				// Standard notes are shown read-only.
				if (noteType.equals("StdNotes")) {
					// The cell value is passed to getStdNote; when a standard note comes back its
					// text is shown, otherwise the cell value itself. The area is then disabled so
					// it cannot be changed.
					StdNote stdNote = ws.getStdNotes().getStdNote(text);
					samplenoteText.setText(stdNote != null ? stdNote.getText() : text);
					samplenoteText.setBackground(Color.decode("#e2e4ea"));
					samplenoteText.setEnabled(false);
				}
				
				okBtn.setText(CGHMessages.getMessage(5013));
				okBtn.setMnemonic(KeyEvent.VK_U);
				// Registers the dialog's own callbacks, so any change to the loaded text enables
				// the update button.
				samplenoteText.getDocument().addDocumentListener(this);
				
			}else{
				close();							
			}			
		}
		
		okBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// The button's current caption, not a flag, decides between adding and updating.
				if(((JButton)e.getSource()).getText().equals(CGHMessages.getMessage(5122))) {
					/*
					* Get note text. If empty, then display warning
					*/
					String noteText = samplenoteText.getText().trim();
					
					// Blank or whitespace-only text shows a warning and keeps the dialog open.
					if(noteText.trim().equals("")){
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31523), "Warning", CGHJOptionPane.WARNING_MESSAGE );
						return;
						}
					
					// The limit comes from a property with a default of 500; a 501-character note
					// is rejected with a message naming 500.
					int max_length = CGHUtil.getProperty("STANDARD_NOTE_TEXT_LENGTH", 500);
					
					if(noteText.trim().length() > max_length) {
						String errMsg = CGHMessages.getPattern(31583, new Object[]{Integer.valueOf(max_length)});  
						CGHJOptionPane.showMessageDialog(dlg, errMsg, CGHMessages.getMessage(2001), CGHJOptionPane.WARNING_MESSAGE );
						return;
						
						}
				
					// Precondition: the record passed to the constructor must be an
					// AberrationRecord, or this cast throws.
					AberrationRecord record = (AberrationRecord)MSTEditSampleNoteDlg.this.record;
					//Check whether given string already exists as a note
					if(CytoUtil.isSampleOrStdNoteAlreadyExist(noteText, record, "")) {
						JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(CYTOMessageKeys.SAMPLE_NOTE_ALREADY_PRESENT_ERROR, new Object[] {noteText.trim()}), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						samplenoteText.setText("");
						return;
					}
					
					// Log the added sample note.
					String multiSampleNote = "RecordNote" + QUOTE + noteText.trim() + QUOTE + QUOTE;

					record.addLog(multiSampleNote);
					objLogger.debug(CGHUtil.getDebugMsg(1130, "addSampleNote"));
					objLogger.debug("Note : " + noteText);
					
					record.addRecordNoteInMultiSampleTriage(null,noteText);
					objLogger.debug(CGHUtil.getDebugMsg(1131, "addSampleNote"));
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(80336), CGHMessages.getMessage(6131), CGHJOptionPane.INFORMATION_MESSAGE);
			
					MSTSampleNoteDlg.SampleMessageTableModel model = (MSTSampleNoteDlg.SampleMessageTableModel) table.getModel();
					// Rebuilding the model from the record's notes makes the newly added note
					// appear in the table.
					model.resetTableModel(record.getRecordNote());
					model.fireTableDataChanged();
										
					close();
				}
				else if(((JButton)e.getSource()).getText().equals(CGHMessages.getMessage(5013))) {
					// "Sample Notes" maps to updateSampleNote and "LOH" to updateLOHNote; any
					// other type, blank included, maps to updateAberrationNote.
					String actionName =  (!noteType.isEmpty() && noteType.equals("Sample Notes") ) ? "updateSampleNote" : noteType.equals("LOH") ? "updateLOHNote" : "updateAberrationNote"   ;
					objLogger.debug(CGHUtil.getDebugMsg(1130, actionName));
					/*
					* Get note text. If empty, then display warning
					*/
					String text1 = samplenoteText.getText().trim();
					if(text1.trim().equals("")){
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31523), "Warning", CGHJOptionPane.WARNING_MESSAGE );
						return;
						}
					
                    int max_length = CGHUtil.getProperty("STANDARD_NOTE_TEXT_LENGTH", 500);
					
					if(text1.trim().length() > max_length) {
						String errMsg = CGHMessages.getPattern(31583, new Object[]{Integer.valueOf(max_length)});  
						CGHJOptionPane.showMessageDialog(dlg, errMsg, CGHMessages.getMessage(2001), CGHJOptionPane.WARNING_MESSAGE );
						return;
						
						}
					
					AberrationRecord record = (AberrationRecord)MSTEditSampleNoteDlg.this.record;
					boolean isStdNoteExist = CytoUtil.isSampleOrStdNoteAlreadyExist(text1, record, "");
										
					//If note text is unchanged
					if(text.equals(text1) && isStdNoteExist) {
						isStdNoteExist = false;
					}
					
					//Check whether given string already exists as a note		
					if(isStdNoteExist){
						JOptionPane.showMessageDialog	(dlg, CGHMessages.getPattern(CYTOMessageKeys.SAMPLE_NOTE_ALREADY_PRESENT_ERROR, new Object[] {text1.trim()}), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						samplenoteText.setText("");					
						return;
					}else{
						// With the stacked view open, the interval table marks this record as
						// updated before the row changes.
						if(CGHUtil.isStackedViewOpen()){
							StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(record.getRecordId(),true);
							}
						String multiSampleNote = "";
						String oldText = text;
						
						objLogger.debug("Note : " + text1);
						// The row must still be in edit mode here; its column 4 gets the new text
						// and the table is refreshed.
						int modelrow = table.getEditingRow();
						model.setValueAt(text1, modelrow, 4);
						model.fireTableDataChanged();
						
						// Sample notes are tracked in the workspace list; other types only produce
						// a log entry, and only when their interval can be found.
						if (noteType.equals("Sample Notes")){
							addNoteIntoWorkSpace(modelrow);							
						} else {
							// fetch intervalId from model
							Note note = model.getNote(modelrow);
							String intervalId = note.getIntervalId();
							MSTInterval currentInterval = null;		
							String chromosomeName="";
							if(CGHUtil.isStackedViewOpen()){
								// The interval is looked up only while the stacked view is open;
								// otherwise currentInterval stays null and no log entry is
								// written.
								currentInterval = model.stackedViewIntervalTable.getIntervalByIntervalId(intervalId);
								if (currentInterval != null)
								chromosomeName = StackedTriageView.getInstance().getStackedMediator().getChromosomes().get(currentInterval.chr);
							}
							if (currentInterval != null) {
							
							int startPosition = currentInterval.start;
							int endPosition = currentInterval.stop;
							String startTime = "";
							double pValue = currentInterval.pVal_bigDecimal.doubleValue();
							String pVal ="";
							
							
							// A p-value of zero, infinity or NaN is logged as "NA"; any other
							// value is formatted with deciForm.
							if (pValue == 0 || Double.isInfinite(pValue) || Double.isNaN(pValue)) {
								pVal = "NA";
							} else {			
								pVal = StackedFrameProperties.deciForm.format(pValue);
							}
							String intervalType = currentInterval.type;
							
							// Aberration entries include the interval mean between the end
							// position and the p-value; other types omit it. Both end with the old
							// text between separators.
							if (noteType.equals("Aberration")) {					
								double value1 = currentInterval.mean;
								multiSampleNote = "EditNote" + QUOTE + intervalType + "," + chromosomeName + "," + startPosition + "," + endPosition + "," + value1 + ","
										+ pVal + "," + text1 + "," + QUOTE + oldText + QUOTE;
							
								record.addLog(multiSampleNote);
							} else {
								multiSampleNote = "EditSNPNote" + QUOTE + intervalType + "," + chromosomeName + "," + startPosition + "," + endPosition + "," + pVal + "," + text1 + "," + QUOTE + oldText + QUOTE;
								record.addLog(multiSampleNote);
							}
							}
						}			
					}
					
					objLogger.debug(CGHUtil.getDebugMsg(1131, actionName));
					CGHJOptionPane.showMessageDialog(dlg, table.getName().equals(CGHMessages.getMessage(80329)) ? CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_RECORD_NOTE_SUCCESSFULLY_UPDATED) : CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_INTERVAL_NOTE_SUCCESSFULLY_UPDATED), CGHMessages.getMessage(6131), CGHJOptionPane.INFORMATION_MESSAGE);
					
					close();								
				}
				
				 // Reached only when no check returned early; it ends cell editing so the table
				 // leaves the row's edit state.
				 if (table.getEditingRow() != -1   && table.getEditingColumn() != -1) {
			            TableCellEditor cellEditor = table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
			            cellEditor.stopCellEditing();
			        }
			}
			// Appends one map of the edited note's date, report flag, owner id, text and id to the
			// shared workspace list, creating the list when absent. Repeated edits of the same
			// note add further maps and never replace earlier ones.
			private void addNoteIntoWorkSpace(int modelrow) {
				MSTWorkspace workspace =MSTWorkspace.getInstance();
				List<Map<String,String>> notesList	= (List<Map<String,String>>) workspace.get(CytoWorkspaceKeys.UPDATED_SAMPLE_NOTES_FOR_RECORD);
				
				if(notesList ==null){
					notesList = new ArrayList<Map<String,String>>();
				}
				 
				// Column 6 holds the Note object behind the row.
				Note note =	(Note)model.getValueAt(modelrow, 6);
				String startTime = note.getTime().toString();
				boolean isSHowInReport = note.isShowInReport();
				String userId =  AbstractPersistenceType.getInstance().getOwnerId();
				String text2 = note.getText(); 
				String noteId = note.getNoteId();				
				Map<String,String> map = new HashMap<String , String>();
				map.put("date", startTime);
				map.put("showInReport", String.valueOf(isSHowInReport));
				map.put("userId", userId);
				map.put("text", text2);
				map.put("id", noteId);
				
				notesList.add(map);
				workspace.set(CytoWorkspaceKeys.UPDATED_SAMPLE_NOTES_FOR_RECORD, notesList);
				
			}
		});
		
		closeBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		// Runs the check on every key event; a key press leaves OK enabled only when the trimmed
		// text is non-empty.
		samplenoteText.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
				enableButton();
			}

			public void keyReleased(KeyEvent e) {
				enableButton();
			}

			public void keyPressed(KeyEvent e) {
				enableButton();
			}
			
			private void enableButton() {
				if (samplenoteText.getText().trim().trim().length() > 0) {
					okBtn.setEnabled(true);
				} else {
					okBtn.setEnabled(false);
				}
			}
		});
		
		// Document events also cover paste and setText, so clearing the area after a duplicate
		// disables OK.
		samplenoteText.getDocument().addDocumentListener(new DocumentListener() {		

			public void removeUpdate(DocumentEvent e) {
				enableButton();
			}
			public void insertUpdate(DocumentEvent e) {
				enableButton();
			}
			public void changedUpdate(DocumentEvent e) {
				enableButton();
			}
			
			private void enableButton() {
				if (samplenoteText.getText().trim().trim().length() > 0) {
					okBtn.setEnabled(true);
				} else {
					okBtn.setEnabled(false);
				}
			}
		});
}
	/**
	 * Registered only in edit mode; each callback enables OK on any change, whatever the text now
	 * holds.
	 */
	public void insertUpdate(DocumentEvent e) {
		okBtn.setEnabled(true);
	}
	
	public void removeUpdate(DocumentEvent e) {
		okBtn.setEnabled(true);
	}
	public void changedUpdate(DocumentEvent e) {
		okBtn.setEnabled(true);
	}

}
