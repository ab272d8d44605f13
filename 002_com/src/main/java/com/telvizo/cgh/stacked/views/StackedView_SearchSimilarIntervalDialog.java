/*
 * Dialog that searches other records for tracks with intervals similar to one chromosome region.
 * createUI loads every classification name from PersistenceManager into a combo box and prefills a
 * threshold field from the WorkSpace. Search checks that the threshold lies in (0, 1], stores it
 * in the WorkSpace and the interval table model, and starts a recount. It then runs
 * CytoUtil.searchSimilarInterval for the chosen classification and opens
 * AddRecordFromSearchSimilarIntervalDlg on the matching records, or shows a message when none are
 * found. Cancel and Escape both close the dialog.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Annotation;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.entity.RecordTrack;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.AddRecordFromSearchSimilarIntervalDlg;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedView_SearchSimilarIntervalDialog extends CGHDialog {
	
	private static Logger objLogger = Logger.getLogger(StackedView_SearchSimilarIntervalDialog.class.getName());
	
	private JTextField thresholdTxt;
	/**
	 * Region the search is run for. The type, chromosome name and start/stop are passed to the
	 * search unchanged, and the chromosome and coordinates also appear in the title.
	 */
	private String type;
	private String chrName;
	private int start;
	private int stop;
	
	
	public StackedView_SearchSimilarIntervalDialog(String type,String chrName,int start,int stop){
		this.type = type;
		this.chrName = chrName;
		this.start = start;
		this.stop = stop;
	}
	
	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	@Override
	public void dialogClosing() {
		
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
	}

	@Override
	public void createUI(JPanel body) {
		// If loading fails or returns null, an empty array is used. The combo box is then empty,
		// and Search stops at the no-classification error because getSelectedItem returns null.
		String[] allClassifications = null;
		try {
			Annotations annotations = (Annotations)PersistenceManager.getReference().getValue(Annotation.class.getSimpleName(), null, "GET_ALL_CLASSIFICATIONS", null);
			if (annotations != null) {
				allClassifications = annotations.getAllAnnotationNames();
			}
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		if(allClassifications == null){
			allClassifications = new String[0];
		}
		
		// The title adds the region, for example "[7:1000-5000]", using chrName as given.
		String dialogTitle = CGHMessages.getMessage(80552) + " [" + chrName + ":" + start + "-" + stop + "]";
		dlg.setTitle(dialogTitle);
		
		JComboBox jComboBox = new JComboBox(allClassifications);
		
		JLabel jLabel = new JLabel(CGHMessages.getMessage(80510));
		jLabel.setDisplayedMnemonic('S');
		jLabel.setLabelFor(jComboBox);
		
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.add(jLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,10,5), 0, 0));
		contentPanel.add(jComboBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,0,10,5), 0, 0));
		contentPanel.setBorder(new TitledBorder(""));
		
		thresholdTxt = new JTextField(10);
		Double searchIntervalThreshold = (Double)WorkSpace.getInstance().get(CytoWorkspaceKeys.SEARCH_THRESHOLD_VALUE);
		// Up to 34 fraction digits and no exponent, so a small threshold such as 1E-7 shows as
		// "0.0000001" rather than in scientific notation.
		DecimalFormat df = new DecimalFormat("#.##################################", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		
		
		// Caps the document's total length. An insertion that would go over the limit is dropped
		// whole rather than cut; for example, pasting 5 characters into an 8-character field with
		// a limit of 10 inserts nothing. A null string is ignored.
		class JTextFieldLimit extends PlainDocument {
			private int limit;

			JTextFieldLimit(int limit) {
				super();
				this.limit = limit;
			}

			@Override
			public void insertString(int offset, String str, AttributeSet attr)
					throws BadLocationException {
				if (str == null)
					return;

				if ((getLength() + str.length()) <= limit) {
					super.insertString(offset, str, attr);
				}
			}
		}
		
		// The document is set before the text, so the prefilled value is held to the 10-character
		// cap. A formatted threshold longer than 10 characters leaves the field empty.
		thresholdTxt.setDocument(new JTextFieldLimit(10));
		thresholdTxt.setText(""+df.format(searchIntervalThreshold.doubleValue()));
		
		JLabel jLabel2 = new JLabel("Search " + CGHMessages.getMessage(80555));
		jLabel2.setDisplayedMnemonic('T');
		jLabel2.setLabelFor(thresholdTxt);
		
		contentPanel.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,10,5), 0, 0));
		contentPanel.add(thresholdTxt, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,0,10,5), 0, 0));
		
		final JButton searchBtn = new JButton(CGHMessages.getMessage(80554));
		searchBtn.setMnemonic('E');
		final JButton cancelBtn = new JButton(CGHMessages.getMessage(80109));
		cancelBtn.setMnemonic('C');
		
		searchBtn.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				
				try {
					// Both cursors are reset in the finally block, which also runs after each
					// early return below.
					dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					StackedTriageView frameInstance = StackedTriageView.getInstance();
					
					String thresholdTextValue = thresholdTxt.getText().trim();
					// Each validation failure shows an error and returns, leaving the dialog open
					// so the value can be corrected.
					if(thresholdTextValue.equals("")) {
						CGHJOptionPane.showMessageDialog(frameInstance.getFrameInstance(),CGHMessages.getMessage(80557),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					double threshold = -1;
					try {
						threshold = Double.valueOf(thresholdTextValue);
					} catch (NumberFormatException ne) {
						CGHJOptionPane.showMessageDialog(frameInstance.getFrameInstance(),CGHMessages.getMessage(80558),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
						return;
					}
	
					// For example, "0" and "1.5" are rejected and "1" is accepted.
					if((threshold <= 0.0) || (threshold > 1.0)) { // threshold must be greater than 0 and at most 1.0
						CGHJOptionPane.showMessageDialog(frameInstance.getFrameInstance(),CGHMessages.getMessage(80556),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// The threshold is stored and the recount started before the classification is
					// checked. A later classification error or failed search still leaves the new
					// threshold in effect.
					WorkSpace.getInstance().set(CytoWorkspaceKeys.SEARCH_THRESHOLD_VALUE, threshold);
					
					frameInstance.getStackedDockableFrameManager().getIntervalTable().getTableModel().searchThreshold = threshold;
					frameInstance.getStackedDockableFrameManager().getIntervalTable().getTableModel().reCalculateClassificationCount();
					
					
					Object classification = jComboBox.getSelectedItem();
					if(classification == null || classification.toString().equals("")) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getMessage(80514),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// Classifications are read again at click time. If the chosen name has no
					// annotation, no search runs and no message is shown, but the dialog still
					// closes.
					Annotations annotations = (Annotations)PersistenceManager.getReference().getValue(Annotation.class.getSimpleName(), null, "GET_ALL_CLASSIFICATIONS", null);
					Annotation annotation = annotations.getAnnotation(classification.toString());
					
					if (annotation != null) {
						
						// The chromosome index comes from the mediator, and the genome build is
						// the selected record's build.
						List<Track> similerInterval = CytoUtil.searchSimilarInterval(start,stop,chrName,StackedTriageView.getInstance().getStackedMediator().getChromosomeIndex(chrName),
																				type,true,annotation.getName(),
																				StackedTriageView.getInstance().getSelectedRecordBuildName());
						if (similerInterval != null && similerInterval.isEmpty() == false) {
							// LinkedHashMap keeps the search order. A repeated record id keeps its
							// first position but takes the last track name.
							Map<String,String> displayRecords = new LinkedHashMap<String, String>();
							for (Track track : similerInterval) {
								RecordTrack recordTrack = (RecordTrack)track;
								displayRecords.put(recordTrack.getRecordId(), recordTrack.getTrackName());
							}
							if(displayRecords.keySet().isEmpty() == false) {
								AddRecordFromSearchSimilarIntervalDlg addRecordFromSearchSimilarIntervalDlg = new AddRecordFromSearchSimilarIntervalDlg(displayRecords);
								addRecordFromSearchSimilarIntervalDlg.display();
							}
						}
						else{
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(80559),
									CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
						}
					}
					
					// Reached only after the search finishes, whether it found records, found
					// none, or had no annotation to search with.
					dlg.setVisible(false);
					dlg.dispose();
					
				} catch (Exception ex) {
					// Any other failure is logged under code 1000 with a generic error message,
					// and the dialog stays open.
					objLogger.error(new CGHException(1000, ex));
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80569),CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					return;
				} finally {
					dlg.setCursor(Cursor.getDefaultCursor());
					CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
				}
			}
			
		});
		
		cancelBtn.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				
				close();
			}
			
		});
		
		thresholdTxt.addKeyListener(new KeyAdapter(){
				
			@Override
			public void keyReleased(KeyEvent e) {
			// Search is enabled only when the text is non-blank and differs from Double.toString
			// of the stored threshold. The comparison is on text, so "0.950" counts as different
			// from a stored 0.95. The button starts out enabled.
			String value = thresholdTxt.getText().trim();
				if(value.equals("")) {
					searchBtn.setEnabled(false);
				} else {
					if(((Double)WorkSpace.getInstance().get(CytoWorkspaceKeys.SEARCH_THRESHOLD_VALUE)).toString().equals(value) == true) {
						searchBtn.setEnabled(false);
					} else {
						searchBtn.setEnabled(true);
					}
				}
			}
		});
		
		// The Escape key release runs close, the same action as Cancel.
		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
		
		Action escapeAction = new AbstractAction() {	    
		    public void actionPerformed(ActionEvent e) {
		    	close();
		    }
		};
		dlg.getRootPane().getInputMap().put(escape, "CloseAction");
		dlg.getRootPane().getActionMap().put("CloseAction", escapeAction);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING,5,2));
		
		buttonPanel.add(searchBtn);
		buttonPanel.add(cancelBtn);
		
		body.setLayout(new BorderLayout());
		body.add(contentPanel,BorderLayout.CENTER);
		body.add(buttonPanel,BorderLayout.SOUTH);
		
		// The dialog has a fixed 360x160 body, cannot be resized, and is placed relative to the
		// main frame.
		dlg.setResizable(false);
		body.setPreferredSize(new Dimension(360,160));
		
		dlg.setLocationRelativeTo(CGHUIManager.frame);
	}

}
