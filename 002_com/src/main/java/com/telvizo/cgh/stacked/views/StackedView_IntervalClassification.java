/*
 * Keeps a map from record id to the interval classifications held in memory, and runs a modal
 * dialog that adds or removes classifications on one interval or across all intervals of the
 * interval table. The constructor takes the stacked view and mediator singletons and fills the map
 * through init. The dialog's confirm handler writes changes to persistence for the bulk
 * operations, refreshes the mediator's interval state and appends a command line to the selected
 * record's log. Later calls keep the map current per record: addClassification,
 * deleteClassification, loadRecordClassifications and removeRecordClassifications.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Annotation;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer.MSTIntervalClassification;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.jidesoft.combobox.CheckBoxListExComboBox;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Keeps the interval classifications per record and shows the dialog to add
 * or remove interval classifications.
 */
public class StackedView_IntervalClassification {
	/**
	 * Fetched from the stacked view's dockable frame manager on the first dialog call and reused
	 * after that; every row lookup in the dialog goes through it.
	 */
	private StackedView_IntervalTable intervalTable = null; 
	/**
	 * Record id to classification list. init replaces the whole map, and entries are appended
	 * without any check for duplicates.
	 */
	private Map<String, List<MSTIntervalClassification>> recordWiseClassifications;
	private StackedTriageView lite;
	private StackedMediator mediator;
	
	/**
	 * @param intervals
	 *            intervals whose classifications are loaded
	 */
	public StackedView_IntervalClassification(List<MSTInterval> intervals) {
		// Both singletons are read once here, so later dialogs use the view and mediator that
		// exist when this object is built.
		lite = StackedTriageView.getInstance();
		mediator = lite.getStackedMediator();		
		init(intervals);
	}

	/**
	 * Builds the classification map from the classifications stored on the
	 * given intervals; all entries are stored under the last interval's
	 * record id.
	 * 
	 * @param intervals
	 */
	public void init(final List<MSTInterval> intervals) {
		// A fresh map on each call, so entries from an earlier init are dropped.
		recordWiseClassifications = new HashMap<String, List<MSTIntervalClassification>>();
		List<MSTIntervalClassification> classifications = new ArrayList<MSTIntervalClassification>();
		// Overwritten on each interval that is not skipped, so it ends as the record id of the
		// last such interval; it stays null when intervals is null or empty.
		String recrodId = null;

		if (intervals != null) {
			for (MSTInterval interval : intervals) {
				recrodId = interval.recordId;
				Annotation annotation;
				String annotationId;
				String[] classificationName;

				// Double semicolons are removed before the text is checked or split.
				String classification = interval.classification != null ? interval.classification
						.replace(";;", "") : null;

				// Null, empty and a lone ";" all count as unclassified and add nothing.
				if (classification == null || classification.isEmpty()
						|| classification.equals(";")) {
						continue;
						}
					// A multi-name value such as "A;B" is split, and each name is looked up in the
					// workspace annotations; names without an annotation are skipped.
					if (classification.contains(";")) {
						classificationName = classification.split(";");
						for (String s : classificationName) {
							annotation = WorkSpace.getInstance()
									.getAnnotations().getAnnotation(s);
							if (annotation != null) {
								annotationId = annotation.getAnnotationId();
								// Each entry stores the annotation id, not the name, together with
								// the interval, record and chromosome.
								classifications
										.add(new MSTIntervalClassification(
												interval.intervalId,
												interval.recordId,
												annotationId,
												interval.getChrName()));
							}
						}
					} else {
						// A single name without a separator is looked up directly.
						annotation = WorkSpace.getInstance().getAnnotations()
								.getAnnotation(classification);
						if (annotation != null) {
							annotationId = annotation.getAnnotationId();
							classifications
									.add(new MSTIntervalClassification(
											interval.intervalId,
											interval.recordId, annotationId,
											interval.getChrName()));
						}
				}
			}
		}
		// The map gets a key only when at least one annotation resolved, so a record with no
		// resolvable classifications has no entry.
		if (!classifications.isEmpty()) {
			recordWiseClassifications.put(recrodId,
					classifications);
		}
	}

	/**
	 * Method to create Dialog for Add/Remove Classification
	 * 
	 * 
	 * @param isAdd
	 * 			  boolean value indicates its an Add or Remove operation.
	 * @param row
	 * 			  integer row index in table
	 * @param operationId  
	 * 			  1 and 3 work on the interval at row, 2 adds to all
	 * 			  unclassified intervals, 4 removes from all intervals
	 */
	@SuppressWarnings({ "serial"})
	public void createAddRemoveAnnotationDialog(final boolean isAdd, final int row, final int operationId) {
		
		// Nothing happens, not even an error message, when no stacked view instance was found at
		// construction.
		if (lite != null) {
			if(intervalTable == null){
				intervalTable = lite.getStackedDockableFrameManager()
						.getIntervalTable();
			}
			
			// Builds the type text used in the messages. Without SNP it stays "amp/del ". With
			// SNP, "amp/del " is trimmed to "amp/del" and then becomes "amp/del" + "/" + "loh" + "
			// " = "amp/del/loh ".
			final boolean isSNP = lite.isSNPInRecord();
			String amp , loh = "";
			amp = "amp/del ";		
			if(isSNP){
				loh = loh + "loh";
				amp = amp.trim();
				amp = amp + "/"+loh +" " ;
			}
			final String types = amp;
			// The row is read for every operation id, including the bulk ids 2 and 4.
			final String chrName = intervalTable.getIntervalChrmosomeAt(row);
			String[] allClassificationNames = null;

			// Ids 1, 2 and 4 offer every stored classification name; id 3 offers only the names
			// already on the row's interval.
			if (operationId == 1
					|| operationId == 2
					|| operationId == 4) {
				try {
					Annotations annotations = (Annotations) (PersistenceManager
							.getReference().getValue("Annotation",
									null, "GET_ALL_CLASSIFICATIONS",
									null));

					if (annotations != null)
						allClassificationNames = annotations
								.getAllAnnotationNames();
				} catch (CGHException e1) {
					// A persistence failure is only printed; the names stay null, so the empty
					// check below shows the error and returns.
					e1.printStackTrace();
				} catch (IncompleteImportException e1) {
					e1.printStackTrace();
				}

				if (allClassificationNames == null
						|| allClassificationNames.length == 0) {
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages
							.getMessage(80514), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

			}

			// Removing from one interval needs at least one classification on it.
			if (operationId == 3) {
				allClassificationNames = intervalTable
						.getIntervalClassificationStringAt(row);
				if (allClassificationNames == null
						|| allClassificationNames.length == 0) {
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getPattern(
							80515, new Object[]{ types }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else if (operationId == 2) {
				// Bulk add needs at least one unclassified interval, and bulk remove needs at
				// least one classified interval; either check stops before the dialog is built.
				if (!intervalTable.isAnyUnClassifiedIntervalPresent()){
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getPattern(
							80516, new Object[]{types, "chromosomes" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			} 
			else if (operationId == 4) {
				if(!intervalTable.isAnyClassifiedIntervalPresent()){
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getPattern(
							80517, new Object[]{types, "chromosomes" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// The names are sorted so the check-box list shows them alphabetically.
			if (allClassificationNames != null)
				Arrays.sort(allClassificationNames);

			final JDialog dialog = new JDialog(StackedTriageView.getInstance()
					.getFrameInstance());
			dialog.setFocusable(true);
			// Kept above other windows while open.
			dialog.setAlwaysOnTop(true);
			
			String dialogTitle = "";
			if (isAdd){
				dialogTitle = CGHMessages
				.getMessage(80504);
			}else{
				dialogTitle = CGHMessages
				.getMessage(80505);
			}
			dialog.setTitle(dialogTitle);

			JLabel infoLabel = new JLabel();
			
			String message = "";
			final String interval = chrName + ":"
					+ intervalTable.getIntervalStartAt(row)
					+ "-"
					+ intervalTable.getIntervalStopAt(row);
			

			// Ids 1 and 3 show the chromosome, start and stop of the row's interval in the
			// message; ids 2 and 4 show only the type text.
			switch (operationId) {
			case 1:
				message = CGHMessages
						.getPattern(80506,
								new Object[] { types ,interval});
				break;
			case 2:
				message = CGHMessages.getPattern(
						80507, new Object[] { types });
				break;
			case 3:
				message = CGHMessages.getPattern(
						80508, new Object[] { types, interval  });
				break;
			case 4:
				message = CGHMessages
						.getPattern(80509,
								new Object[] { types });
				break;

			}

			infoLabel.setText(message);

			// A multi-select check-box combo; its selected objects are the chosen names.
			final CheckBoxListExComboBox exComboBoxBox = new CheckBoxListExComboBox();
			DefaultComboBoxModel model = (DefaultComboBoxModel) exComboBoxBox
					.getModel();

			if (allClassificationNames != null) {
				for (String name : allClassificationNames) {
					model.addElement(name);
				}
			}

			JLabel classficationLabel = new JLabel(CGHMessages
					.getMessage(80510));
			classficationLabel.setDisplayedMnemonic(KeyEvent.VK_S);
			// For ids 1 to 4 the earlier checks leave at least one name in the model, so index 0
			// exists.
			exComboBoxBox.setSelectedIndex(0);
			classficationLabel.setLabelFor(exComboBoxBox);

			JButton addButton = new JButton();
			if (isAdd) {
				addButton.setText(CGHMessages
						.getMessage(80020));
				addButton.setMnemonic(KeyEvent.VK_A);

			} else {
				addButton.setText(CGHMessages
						.getMessage(80230));
				addButton.setMnemonic(KeyEvent.VK_R);

			}

			// Within this handler only ids 2 and 4 change stored classifications; for ids 1 and 3
			// it goes straight to the mediator refresh and the log entry.
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {

					String text = chrName;

					// The selected names joined by semicolons, for example "A;B".
					String classifications = getClassificationString(exComboBoxBox
							.getSelectedObjects());

					String recordId = lite.getStackedMediator()
							.getSelectedRecord().getRecordId();

					// Bulk remove: every selected name must be on some interval, and the user must
					// confirm before anything is written.
					if (operationId == 4) {
						Object[] selectedObjects = exComboBoxBox
								.getSelectedObjects();

						if(selectedObjects.length == 0){
							CGHJOptionPane.showMessageDialog(dialog, CGHMessages.getMessage(CYTOMessageKeys.SELECT_ATLEAST_ONE_CLASSIFICATION), 
									CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
							return;
						}

						List<String> removeClassifications = new ArrayList<String>();
						for (int j = 0; j < selectedObjects.length; j++) {
							// Stops at the first selected name not found on any interval, so
							// nothing is removed when any one of them is missing.
							if (!intervalTable.isClassifiedPresentInInterval((String) selectedObjects[j])) {
								CGHJOptionPane.showMessageDialog(dialog,
										CGHMessages.getPattern(CYTOMessageKeys.ERR_ANNOTATION_NOT_PRESENT_ON_ANY_INTERVAL_OF_ALL_CHR, new Object[] { (String) selectedObjects[j] }),
										CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
								return;
							}
							removeClassifications.add((String) selectedObjects[j]);
						}

						// The confirm text lists the names comma-separated, so "A;B" is shown as
						// "A, B"; anything other than Yes cancels and leaves the dialog open.
						if (CGHJOptionPane.showConfirmDialog(dialog,
								CGHMessages.getPattern(80521, new Object[] { classifications.replaceAll(";", ", ") }),
								CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
							return;
						}

						// Each classified interval gets its remaining names written back, even
						// when none of its names were selected. For example, "A;B;C" with B
						// selected is stored as "A;C".
						for (int i = 0; i < intervalTable
								.getIntervalCount(); i++) {
							String intervalClassification = intervalTable
									.getIntervalClassificationAt(i);
							if (intervalClassification != null
									&& intervalClassification.length() > 0) {
								String[] myClassifications = intervalClassification.split(";");
								if (myClassifications != null && myClassifications.length > 0) {
									String intervalId = intervalTable
											.getIntervalIDAt(i);
									String remainingClassifications = removeClassificationString(
											myClassifications, removeClassifications);
									AbstractPersistenceType.getInstance().removeIntervalClassification(
											recordId, intervalId,
											remainingClassifications, null);
								}
							}
						}
						// Marks the selected record as updated in the interval table once, after
						// all intervals are written.
						intervalTable.setMultiSampleTriageRecordUpdate(
								mediator.getSelectedRecord().getRecordId(),
								true);
					} else if (operationId == 2) {
						// Bulk add: each selected name is applied to every interval that is
						// unclassified when the table is read.
						Object[] selectedObjects = exComboBoxBox
								.getSelectedObjects();
						
						if(selectedObjects.length == 0){
							CGHJOptionPane.showMessageDialog(dialog, CGHMessages.getMessage(CYTOMessageKeys.SELECT_ATLEAST_ONE_CLASSIFICATION), 
									CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
							return;
						}

						Annotations annotations = null;
						try {
							// The annotations are loaded again here to turn each selected name
							// into its annotation id.
							annotations = (Annotations) PersistenceManager
									.getReference().getValue(
											"Annotation", null,
											"GET_ALL_CLASSIFICATIONS",
											null);
						} catch (CGHException e1) {
							e1.printStackTrace();
						} catch (IncompleteImportException e1) {
							e1.printStackTrace();
						}

						for (int j = 0; j < selectedObjects.length; j++) {
							Annotation annotation = annotations
									.getAnnotation(((String) selectedObjects[j]));
							String annotationId = annotation
									.getAnnotationId();
							for (int i = 0; i < intervalTable
									.getIntervalCount(); i++) {
								String intervalClassification = intervalTable
										.getIntervalClassificationAt(i);
								
								// Uses the same unclassified test as init: null, empty or a lone
								// ";".
								if (intervalClassification == null
										|| intervalClassification.length() <= 0
										|| intervalClassification
												.equals(";")) {

									String intervalId = intervalTable
											.getIntervalIDAt(i);
									String ChrName = intervalTable
											.getIntervalChrmosomeAt(i);

									// The whole joined selection is written for each interval,
									// while the map entry below carries only the current name's
									// id.
									AbstractPersistenceType.getInstance().addIntervalClassification(
											recordId, intervalId,
											classifications, "");

									MSTIntervalClassification recordIntervalClassification = new MSTIntervalClassification(
											intervalId, recordId,
											annotationId, ChrName);
									List<MSTIntervalClassification> mSTIntervalClassifications = recordWiseClassifications
											.get(recordId);

									if (mSTIntervalClassifications == null) {
										// This local list shadows the field, so the field is
										// reached through StackedView_IntervalClassification.this
										// on the next line; the logic matches addClassification.
										List<MSTIntervalClassification> recordWiseClassifications = new ArrayList<MSTIntervalClassification>();
										recordWiseClassifications
												.add(recordIntervalClassification);
										StackedView_IntervalClassification.this.recordWiseClassifications
												.put(recordId,
														recordWiseClassifications);
									} else {
										mSTIntervalClassifications
												.add(recordIntervalClassification);
									}

								}
							}
							// Called once for each selected name, inside the outer loop.
							intervalTable.setMultiSampleTriageRecordUpdate(
							mediator.getSelectedRecord().getRecordId(),
							true);
						}
					}
					// Runs for every operation id that got this far, so the mediator refreshes the
					// selected record's intervals after each confirmed change.
					mediator.updateIntervalsForRecordState(mediator
							.getSelectedRecord().getRecordId(),
							true);
					
					// Only the single-interval ids add the range to the logged text. For example,
					// chromosome C with start 100 and stop 200 gives "C:100-200", while ids 2 and
					// 4 log just the chromosome name.
					if(operationId == 1 || operationId == 3)
					text = text + ":"
							+ intervalTable.getIntervalStartAt(row)
							+ "-"
							+ intervalTable.getIntervalStopAt(row);

					// The log key depends on whether the record has SNP data.
					String myKey  = "";
					if(isSNP){
						myKey = myKey + "SnpAnnotation";
					}else{
						myKey = myKey + "Annotation";
					}
					// The log line is the key, then the fixed separator sequence, then
					// "operationId,interval type,names,text", then the separator twice. For
					// example, non-SNP id 1 with A and B selected gives "Annotation", separator,
					// "1,<type>,A;B,C:100-200", separator, separator.
					String commandSequence = myKey + "\u00ab\u00e2\u00e6" + operationId + ","
						+ intervalTable.getIntervalTypeAt(row)
						+ ","+ getClassificationString(exComboBoxBox.getSelectedObjects())
						+ "," + text
						+ "\u00ab\u00e2\u00e6" + "\u00ab\u00e2\u00e6";
					((AberrationRecord) lite.getStackedMediator()
						.getSelectedRecord()).addLog(commandSequence);

					// The dialog is disposed only after a successful run; each early return above
					// leaves it open for another try.
					dialog.setVisible(false);
					dialog.dispose();
				}
			});
			JButton cancelButton = new JButton(CGHMessages
					.getMessage(80109));

			// Cancel closes without writing, refreshing or logging.
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					dialog.setVisible(false);
					dialog.dispose();
				}
			});
			cancelButton.setMnemonic(KeyEvent.VK_C);

			// The last argument true makes Escape act on key release; it is bound to the same
			// close-and-dispose as Cancel.
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(
					KeyEvent.VK_ESCAPE, 0, true);
			dialog.getRootPane().getInputMap().put(escapeKeyStroke,
					"CloseAction");
			dialog.getRootPane().getActionMap().put("CloseAction",
					new AbstractAction() {

						public void actionPerformed(ActionEvent e) {
							dialog.setVisible(false);
							dialog.dispose();
						}
					});

			// The prototype value and the fixed preferred size keep the combo the same width
			// whatever names it holds.
			exComboBoxBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXX");
			exComboBoxBox.setPreferredSize(new Dimension(150, 25));
			JPanel upperPanel = new JPanel(new GridBagLayout());

			upperPanel.add(classficationLabel, new GridBagConstraints(0, 0, 1,
					1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 5), 0,
					0));
			// A grid width of 0 is GridBagConstraints.REMAINDER, so the combo takes the rest of
			// the first row.
			upperPanel.add(exComboBoxBox, new GridBagConstraints(1, 0, 0, 1, 0,
					0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// The info label spans both columns beneath the label and the combo and takes any
			// extra width.
			upperPanel.add(infoLabel, new GridBagConstraints(0, 1, 2, 1, 1, 0,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0,
					0));
			upperPanel.setBorder(BorderFactory.createEtchedBorder());

			JPanel lowerPanel = new JPanel(new GridBagLayout());
			lowerPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(10, 10, 10, 5), 0, 0));
			lowerPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 1,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

			dialog.setLayout(new BorderLayout(5, 5));
			dialog.add(upperPanel, BorderLayout.CENTER);
			dialog.add(lowerPanel, BorderLayout.SOUTH);
			dialog.setResizable(false);
			dialog.pack();
			dialog.setLocationRelativeTo(StackedTriageView
					.getInstance().getFrameInstance());
			// Modality is set before setVisible, so setVisible blocks the caller until the dialog
			// is hidden.
			dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			dialog.setVisible(true);
		}

	}

	/**
	 * Appends one entry under the record id and creates the list on first use; an existing equal
	 * entry is not checked, so duplicates are possible.
	 */
	public void addClassification(String recordId,
			MSTIntervalClassification intervalClassification) {
		List<MSTIntervalClassification> intervalClassifications = recordWiseClassifications
				.get(recordId);

		if (intervalClassifications == null) {
			List<MSTIntervalClassification> recordWiseClassifications = new ArrayList<MSTIntervalClassification>();
			recordWiseClassifications.add(intervalClassification);
			this.recordWiseClassifications.put(recordId,
					recordWiseClassifications);
		} else {
			intervalClassifications.add(intervalClassification);
		}
	}

	/**
	 * Removes the classification of the given interval; "All" removes the
	 * interval's classifications.
	 * 
	 * @param recordId
	 * @param classificationText
	 * @param intervalId
	 */
	public void deleteClassification(String recordId,
			String classificationText, String intervalId) {
		// Iterates over a copy so entries can be removed from the live list while looping.
		List<MSTIntervalClassification> intervalClassifications = recordWiseClassifications
				.get(recordId);
		List<MSTIntervalClassification> copyList;

		if (intervalClassifications != null) {
			copyList = new ArrayList<MSTIntervalClassification>(
					intervalClassifications);
			for (MSTIntervalClassification classification : copyList) {
				// An exact match on annotation id and interval id removes that single entry and
				// stops. The interval id is compared ignoring case, the annotation id exactly.
				if (classification.getAnnotationId().equals(
						classificationText)
						&& classification.getIntervalId().equalsIgnoreCase(
								intervalId)) {
					intervalClassifications.remove(classification);
					break;
				} else if (classificationText.equals("All")
						&& classification.getIntervalId().equalsIgnoreCase(
								intervalId)) {
					int count = intervalClassifications.size();
					intervalClassifications.remove(classification);
					if (count <= 1)
						break;
				}
			}

		}
	}

	/**
	 * Remove the Classification for Removal
	 * 
	 * @param myClassifications
	 *            classifications of the interval
	 * @param removeAllClassification
	 *            classifications to remove
	 * @return the remaining classifications joined by semicolons
	 */
	private String removeClassificationString(String[] myClassifications,
			List<String> removeAllClassification) {

		// Tokens are kept in their original order and joined by single semicolons. For example,
		// ["A", "", "B"] with [B] to remove gives "A". When every token is removed, the result is
		// "".
		String classificationText = "";
		for (String myClassification : myClassifications) {
			// Empty tokens come from leading or doubled semicolons in the split text and are
			// dropped.
			if (myClassification.length() == 0)
				continue;
			if (removeAllClassification.contains(myClassification))
				continue;

			if (classificationText.length() == 0) {
				classificationText = myClassification;
			} else {
				classificationText += ";" + myClassification;
			}
		}
		return classificationText;
	}

	/**
	 * Get the semicolon separated classification String
	 * 
	 * @param selectedObjects
	 *            Selected combo items
	 * @return classificationString
	 */
	public static String getClassificationString(Object[] selectedObjects) {
		// An empty array returns ""; otherwise a semicolon goes only between items, so ["A", "B"]
		// gives "A;B" with no trailing separator.
		String classificationString = "";
		StringBuilder selectedStringBuilder = new StringBuilder(
				classificationString);
		int i = 0;
		for (Object selectedObject : selectedObjects) {
			// Each element is cast to String, so the combo items must be strings.
			selectedStringBuilder.append((String) selectedObject);
			if (i + 1 < selectedObjects.length) {
				selectedStringBuilder.append(";");
			}
			i = i + 1;
		}
		classificationString = selectedStringBuilder.toString();
		return classificationString;
	}

	/**
	 * Replaces any in-memory list for the record with the persisted one.
	 */
	public void loadRecordClassifications(String recordId) {
		List<MSTIntervalClassification> classifications = AbstractPersistenceType
				.getInstance().getMSTIntervalClassifications(recordId);

		// A null result is stored as an empty list, so the key always exists afterwards and
		// addClassification appends to it instead of creating a new list.
		if (classifications == null) {
			classifications = new ArrayList<MSTIntervalClassification>();
		}
		this.recordWiseClassifications.put(recordId, classifications);

	}

	/**
	 * Drops the record's entry; a later get for it returns null until the record is loaded or
	 * added again.
	 */
	public void removeRecordClassifications(String recordId) {
		this.recordWiseClassifications.remove(recordId);
	}
}
