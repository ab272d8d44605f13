/*
 * Builds the notes panel for one row of the stacked interval table. The panel has a table of the
 * interval's notes, with a show-in-report checkbox and View/Edit and Delete buttons on each row, a
 * text area for note text, and Save, Close and Add buttons. Adding or deleting a note writes a log
 * line to the record, updates the interval table's note store, reloads the table model and resets
 * that chromosome's intervals on the record. Save, Close, Escape and window closing all pass
 * through applyNotesChanges, which logs edited text and changed show-in-report flags. The message
 * table, text area, Add and Save are static, so getNotesPanel must run before the renderers,
 * editors and listeners touch them, and the most recently built panel replaces them for every
 * instance.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartColor;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Holds the state of one notes dialog for one record; getNotesPanel is the entry point, and the
 * inner renderers and editors read and change this object's fields directly.
 */
public class StackedView_IntervalNotesDialog
{
	/**
	 * Supplies the interval attributes for a row and stores notes keyed by record id and interval
	 * id; every lookup and update in this class goes through it.
	 */
	private StackedView_IntervalTable	intervalTable;
	private Record						record;
	/**
	 * Set true by Save, Add, Delete or a confirmed Yes in applyNotesChanges, and set false by No;
	 * the close paths check it before they push the text area back into the message table and stop
	 * the interval table's editor.
	 */
	private boolean						isNoteUpdated		= false;
	/**
	 * When true, the key handler keeps Add disabled whatever the text; no code here assigns it, so
	 * it stays false.
	 */
	private boolean						isCheckOutBtnEnable	= false;
	/**
	 * Static, so every dialog instance and the nested model share the text area created by the
	 * latest getNotesPanel call; MultiSampleMessageTableModel.setValueAt reads its text directly.
	 */
	private static JTextArea			messageArea;
	/**
	 * Holds the note that View/Edit or Delete last took from the table model.
	 */
	private Note						note;
	/**
	 * True after View/Edit loads a note into the text area; it makes the key handler enable Save
	 * instead of Add, and makes Save write the text back into the editing row.
	 */
	private boolean						isEdit;

	/**
	 * Static so that getMessageTable can hand out the same table that getNotesPanel last built.
	 */
	private static JTable				messageTable;
	private static JButton				add;
	private static JButton				save;
	/**
	 * Chooses between the SNP and CGH note type and log keys; it is copied in by getNotesPanel.
	 */
	private boolean						isSNP;
	/**
	 * Row index in the interval table, not in the notes table; it is used to read the interval's
	 * id, chromosome, bounds, mean and p-value.
	 */
	private int							selectedRow;

	/**
	 * Copies the record id of the record selected in the stacked view onto the given record, when
	 * that id is not null, so that later note lookups keyed by record.getRecordId() match the
	 * selected record.
	 */
	public StackedView_IntervalNotesDialog(StackedView_IntervalTable intervalTable, Record record)
	{
		this.intervalTable = intervalTable;
		this.record = record;
		String recordId = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getRecordId();
		if (recordId != null)
		{
			record.setRecordId(recordId);
		}
	}

	/**
	 * Builds and wires the whole panel. rec receives the add log and the interval reset, while the
	 * record field keys the note store. isNoteUpdated is cleared first, so every close path
	 * reflects only this session's changes.
	 */
	public JPanel getNotesPanel(final JDialog dlg, final Record rec, final int selectedRow, final boolean isSNP)
	{
		this.isSNP = isSNP;
		this.selectedRow = selectedRow;
		isNoteUpdated = false;
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setPreferredSize(new Dimension(650, 400));
		dlg.setMinimumSize(new Dimension(600, 400));
		JPanel tablePan = new JPanel(new GridBagLayout());
		tablePan.setBorder(new TitledBorder(CGHMessages.getMessage(31520)));
		messageTable = new JTable();
		messageTable.setShowGrid(false);

		save = new JButton(CGHMessages.getMessage(31528));
		save.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// With confimFlag false there is no prompt and confirmChange stays YES, so any
				// pending flag or text edits are logged straight away, as long as Save is enabled.
				Object[] objects = { messageTable };
				applyNotesChanges(save, objects, false, false, isSNP);
				isNoteUpdated = true;
				save.setEnabled(false);
				// The model's setValueAt ignores the value passed for column 1 and stores the
				// trimmed text-area text into the note. This write must therefore come before the
				// area is cleared two lines later, or the note would receive an empty string.
				if (isEdit)
				{
					messageTable.setValueAt(messageArea.getText(), messageTable.getEditingRow(), 1);
				}
				isEdit = false;
				messageArea.setText("");
				// Stops the ButtonEditor still active in the Action column, so that row goes back
				// to its renderer.
				if (messageTable.getEditingRow() != -1 && messageTable.getEditingColumn() != -1)
				{
					messageTable.getCellEditor(messageTable.getEditingRow(), messageTable.getEditingColumn())
							.stopCellEditing();
				}
			}
		});
		List notes1 = null;
		String intervalID = intervalTable.getIntervalIDAt(selectedRow);
		// Notes stored for this record and interval; a null result becomes an empty list, so the
		// model reports zero rows instead of failing.
		notes1 = intervalTable.getNoteForInterval(record.getRecordId(), intervalID);
		if (notes1 == null)
		{
			notes1 = new ArrayList();
		}

		// The model's constructor disables Save. It passes isRecordSignOut false and
		// isRecordCheckOut true, so checkbox edits in column 0 are always accepted by setValueAt,
		// and selectedRow is kept as the model's selectedIndex.
		MultiSampleMessageTableModel multiSampleMessageTab = new MultiSampleMessageTableModel(notes1, save,
				selectedRow, false, true);

		messageTable.setModel(multiSampleMessageTab);
		TableColumnModel tableColumnModel = messageTable.getColumnModel();
		int count = messageTable.getColumnCount();
		TableColumn column;

		// Fits each column to its header and gives every header the shared header renderer before
		// the fixed widths below override them.
		for (int i = 0; i < count; i++)
		{
			column = tableColumnModel.getColumn(i);
			column.sizeWidthToFit();
			column.setHeaderRenderer(new CGHHeaderRenderer(true));
		}
		messageTable.getTableHeader().setResizingAllowed(false);
		messageTable.getTableHeader().setReorderingAllowed(false);
		messageTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Fixed widths of 130, 380 and 250 pixels, each set as both preferred and maximum width;
		// together with no header resizing, this keeps the layout steady as rows change.
		int firstColumnWidth = 130;
		column = tableColumnModel.getColumn(0);
		column.setPreferredWidth(firstColumnWidth);
		column.setMaxWidth(firstColumnWidth);
		column.setCellRenderer(new CheckBoxRenderer());
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));

		int secondColumnWidth = 380;
		column = tableColumnModel.getColumn(1);
		column.setCellRenderer(new MultiLineCellRenderer());
		column.setPreferredWidth(secondColumnWidth);
		column.setMaxWidth(secondColumnWidth);

		int thirdColumnWidth = 250;
		column = tableColumnModel.getColumn(2);
		column.setCellRenderer(new ButtonRenderer());
		column.setCellEditor(new ButtonEditor(messageTable));
		column.setPreferredWidth(thirdColumnWidth);
		column.setMaxWidth(thirdColumnWidth);

		messageArea = new JTextArea(2, 5);
		messageArea.setLineWrap(true);
		// The text area is editable only while the check-in status string is exactly "Checked
		// Out"; a null status would throw here.
		if (intervalTable.getChekinCheckoutStatus().equals("Checked Out"))
		{
			messageArea.setEditable(true);
		}
		else
		{
			messageArea.setEditable(false);
		}
		add = new JButton(CGHMessages.getMessage(31540));
		// Add checks three things in order: empty text, text over the length limit and a duplicate
		// note. Each failure shows a dialog and returns before any log, note or model change is
		// made.
		class MyActionListener implements ActionListener
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				String noteText = messageArea.getText().trim();
				if (noteText.trim().equals(""))
				{
					JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31523),
							CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
					return;
				}

				// The limit comes from the STANDARD_NOTE_TEXT_LENGTH property, with 400 passed as
				// the second argument. With a limit of 400, a 401-character trimmed note is
				// rejected.
				int maxLength = CGHUtil.getProperty("STANDARD_NOTE_TEXT_LENGTH", 400);
				if (noteText.trim().length() > maxLength)
				{
					String strtempMsg = CGHMessages.getPattern(31583, new Object[] { maxLength });
					CGHJOptionPane.showMessageDialog(dlg, strtempMsg,
							CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
					return;
				}

				String intervalID = intervalTable.getIntervalIDAt(selectedRow);
				// The duplicate check compares the trimmed text against the notes of the same
				// record and interval.
				if (intervalTable.isNotePresentInInterval(record.getRecordId(), intervalID, noteText.trim()))
				{
					JOptionPane.showMessageDialog(dlg,
							CGHMessages.getPattern(CYTOMessageKeys.INTERVAL_NOTE_ALREADY_PRESENT_ERROR, new Object[] { noteText.trim() }),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return;
				}

				String chr = intervalTable.getIntervalChrmosomeAt(selectedRow);
				String type = "";
				String pVal = "NA";
				String strLog = "";
				try
				{
					// The string forms of 0.0 and NaN, "0.0" and "NaN", are logged as "NA". If
					// reading the p-value throws, pVal keeps its initial "NA" and only the stack
					// trace is printed.
					pVal = intervalTable.getIntervalPValAt(selectedRow);
					pVal = pVal.equalsIgnoreCase(String.valueOf(0.0)) || pVal.equalsIgnoreCase(String.valueOf(Double.NaN)) ? "NA" : pVal;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				int start = intervalTable.getIntervalStartAt(selectedRow);
				int stop = intervalTable.getIntervalStopAt(selectedRow);
				double mean = intervalTable.getIntervalMeanAt(selectedRow);
				type = intervalTable.getIntervalTypeAt(selectedRow);

				// Mean text for the log; stays blank when the mean is infinite
				String str = " ";
				if (mean != Double.POSITIVE_INFINITY && mean != Double.NEGATIVE_INFINITY)
				{
					str = mean + "";
				}
				// Log fields are comma-separated between separator strings, and the SNP form
				// leaves out the p-value. For example, chr "7", start 100, stop 200, mean 0.5 and
				// pVal "NA" give the CGH field block "<type>,7,100,200,0.5,NA," followed by the
				// note text.
				if (isSNP)
				{
					strLog = "AddSNPNote«âæ" + type + "," + chr + "," + start + "," + stop + "," + str + "," + "«âæ"
							+ noteText + "«âæ";
				}
				else
				{
					strLog = "AddNote«âæ" + type + "," + chr + "," + start + "," + stop + "," + str + "," + pVal + "," + "«âæ"
							+ noteText + "«âæ";
				}

				((AberrationRecord) rec).addLog(strLog);
				// The new note takes a unique id, the selected record's id as result id and
				// showInReport true. That matches the true flag that resetTableModel appends for
				// it.
				Note note = new Note();
				note.setNoteId(CGHUtil.getUniqueId(note));
				note.setIntervalId(intervalID);
				note.setResultId(StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getRecordId());
				if (isSNP)
				{
					note.setType("SNP");
				}
				else
				{
					note.setType("CGH");
				}
				note.setText(noteText);
				note.setTime(new Date());
				note.setUserID(AbstractPersistenceType.getInstance().getOwnerId());
				note.setShowInReport(true);
				// Stores the note, then reloads the model from the stored list, so the table shows
				// the same data the store holds; resetTableModel appends a flag for the extra
				// entry.
				intervalTable.addNote(record.getRecordId(), intervalID, note);
				MultiSampleMessageTableModel model = (MultiSampleMessageTableModel) messageTable.getModel();
				model.resetTableModel(intervalTable.getNoteForInterval(record.getRecordId(), intervalID));
				model.fireTableDataChanged();
				intervalTable.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);
				add.setEnabled(false);
				isNoteUpdated = true;
				messageArea.setText("");
				// The confirmation shows after the note is stored. The chromosome's intervals on
				// rec are then reset so the change appears in the interval views.
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(80335),
						CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);

				if (isSNP)
				{
					// Reset SNP intervals
					rec.resetSNPIntervals(chr);
				}
				else
				{
					// Reset aberrant intervals
					rec.resetAberrantIntervals(chr);
				}

			}
		}
		add.addActionListener(new MyActionListener());

		add.setEnabled(false);
		// Recomputes the button states on each key release. Empty trimmed text disables Add and
		// Save. Non-empty text enables Save only in edit mode and Add only outside it; for
		// example, typing after View/Edit enables Save and leaves Add disabled.
		messageArea.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				String noteText = messageArea.getText().trim();

				if (noteText.length() == 0)
				{
					add.setEnabled(false);
					save.setEnabled(false);
				}
				else
				{
					if (isCheckOutBtnEnable)
					{
						add.setEnabled(false);
					}
					else
					{
						if (isEdit)
						{
							add.setEnabled(false);
							save.setEnabled(true);
						}
						else
						{
							add.setEnabled(true);
							save.setEnabled(false);
						}

					}
				}
			}
		});

		JButton close = new JButton(CGHMessages.getMessage(31529));
		// Close asks Yes/No/Cancel only when Save is enabled. Cancel makes applyNotesChanges
		// return false and keeps the dialog open, while Yes and No both dispose it.
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object[] objects = { messageTable };
				if (applyNotesChanges(save, objects, true, false, isSNP))
				{
					dlg.dispose();
					if (isNoteUpdated)
					{
						// Once the dialog is disposed and a change was recorded, copies the text
						// area into column 1 of the editing row, then stops any editor on the
						// interval table so its row repaints with the new notes.
						messageTable.setValueAt(messageArea.getText(), messageTable.getEditingRow(), 1);
						if (intervalTable.getTableInstance().getCellEditor() != null)
						{
							intervalTable.getTableInstance().getCellEditor().stopCellEditing();
						}
					}
				}
			}
		});
		JScrollPane jScroll2 = new JScrollPane(messageTable);
		jScroll2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		JScrollPane jScroll1 = new JScrollPane(messageArea);
		jScroll1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// A vertical split with the notes table on top and the text area below; the resize weight
		// of 0.8 gives the table 80% of any extra height.
		JSplitPane spHorz = creatSplitPane(JSplitPane.VERTICAL_SPLIT);
		spHorz.setLeftComponent(jScroll2);
		spHorz.setResizeWeight(0.8);
		spHorz.setRightComponent(jScroll1);
		// The warning label, when present, takes grid row 0 and pushes the split pane down one
		// row; it is null only for a null record.
		JLabel label = showNoteWarningMessage(rec);
		int row = 0;
		if (label != null)
		{
			tablePan.add(label, new GridBagConstraints(0, row++, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		}
		tablePan.add(spHorz, new GridBagConstraints(0, row, 4, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// The split pane spans four grid rows starting at row, so the buttons go five rows further
		// down, below it.
		row = row + 5;
		// Only Add and Close get the 50x50 preferred size; Save keeps its default size.
		Dimension d = new Dimension(50, 50);
		add.setPreferredSize(d);
		close.setPreferredSize(d);
		JPanel panButtons = new JPanel(new GridBagLayout());
		panButtons.add(save, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(2, 10, 2, 10), 0, 0));
		panButtons.add(close, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(2, 10, 2, 10), 0, 0));
		panButtons.add(add, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(2, 10, 2, 2), 0, 0));

		tablePan.add(panButtons, new GridBagConstraints(0, row, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		panel.add(tablePan, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		// The key stroke fires on release. It is bound in both the focused and the
		// ancestor-of-focused input maps, so Escape works whether the root pane or a child
		// component has focus.
		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);

		dlg.getRootPane().getInputMap().put(escape, "CloseAction");

		dlg.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "CloseAction");

		dlg.getRootPane().getActionMap().put("CloseAction", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e)
			{
				// Escape prompts only when Save is enabled; Cancel returns without closing, and
				// Yes or No go on to hide and dispose the dialog.
				if (save.isEnabled())
				{
					Object[] objects = { messageTable };
					if (!applyNotesChanges(save, objects, true, false, isSNP))
					{
						return;
					}
				}
				dlg.setVisible(false);
				dlg.dispose();
				if (isNoteUpdated)
				{
					messageTable.setValueAt(messageArea.getText(), messageTable.getEditingRow(), 1);
					if (intervalTable.getTableInstance().getCellEditor() != null)
					{
						intervalTable.getTableInstance().getCellEditor().stopCellEditing();
					}
				}
			}
		});

		// JDialog applies its default close operation after the window listeners run, so setting
		// it here decides whether this close goes ahead: Cancel blocks it, Yes or No dispose. When
		// Save is disabled, the existing close operation applies unchanged.
		dlg.addWindowListener(new WindowAdapter()
		{

			public void windowClosing(WindowEvent e)
			{
				if (save.isEnabled())
				{
					Object[] objects = { messageTable };
					if (!applyNotesChanges(save, objects, true, false, isSNP))
					{
						dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					}
					else
					{
						if (isNoteUpdated)
						{
							messageTable.setValueAt(messageArea.getText(), messageTable.getEditingRow(), 1);
						}
						dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					}
				}
			}
		});
		// Alt+S saves, Alt+D adds and Alt+C closes.
		save.setMnemonic('S');
		add.setMnemonic('D');
		close.setMnemonic('C');
		// The focus request is deferred until after the dialog is shown, because a component can
		// only take focus in a displayable window.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				messageArea.requestFocusInWindow();
			}
		});
		return panel;
	}

	/**
	 * Builds a split pane with a 7-pixel divider, one-touch expand arrows and non-continuous
	 * layout, so the contents relayout only when a drag ends.
	 */
	public static JSplitPane creatSplitPane(int orientation)
	{
		JSplitPane splitpane = new JSplitPane(orientation);
		splitpane.setDividerSize(7);
		splitpane.setContinuousLayout(false);
		splitpane.setOneTouchExpandable(true);
		return splitpane;
	}

	/**
	 * Returns false only when the user picks Cancel; otherwise it returns true, including when
	 * Save is disabled and nothing happens. Yes applies the changes, and No clears isNoteUpdated
	 * without copying the model's flags onto the notes. The checkTable flag picks the log label
	 * from the column 1 value instead of interval coordinates; every call in this class passes
	 * false.
	 */
	private boolean applyNotesChanges(JButton saveBtn, Object[] tablObjs, boolean confimFlag, boolean checkTable,
			boolean isSnp)
	{
		if (saveBtn.isEnabled())
		{
			// confimFlag is passed to differentiate btw Apply and Close Button functionality
			int confirmChange = JOptionPane.YES_OPTION;
			if (confimFlag)
			{
				confirmChange = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(80334), CGHMessages.getMessage(5157),
						JOptionPane.YES_NO_CANCEL_OPTION);
				if (confirmChange == JOptionPane.CANCEL_OPTION)
				{
					return false;
				}
			}

			if (confirmChange == JOptionPane.YES_OPTION)
			{
				for (Object object : tablObjs)
				{
					JTable table = (JTable) object;
					TableModel tModel = table.getModel();
					List notes = null;
					int rowSize;
					// Exactly one of isSnpNote and isAbrNote becomes 1, and that one picks the log
					// keys below.
					int isSnpNote = 0;
					int isAbrNote = 0;
					String type = "";
					if (isSnp)
					{
						isSnpNote = 1;
					}
					else
					{
						isAbrNote = 1;
					}
					if (tModel instanceof MultiSampleMessageTableModel)
						notes = ((MultiSampleMessageTableModel) tModel).notes;
					rowSize = tModel.getRowCount();
					// selectedIndex is the interval-table row given to the model, not a
					// notes-table row; it locates the interval whose attributes go into the logs.
					int selRowIndex = ((MultiSampleMessageTableModel) tModel).selectedIndex;

					if (notes != null && notes.size() > 0)
					{
						for (int selectedRow = 0; selectedRow < rowSize; selectedRow++)
						{
							// Column 0 holds the model's pending flag, which is compared with the
							// flag stored on the Note to detect a toggle.
							Boolean showInReport = ((Boolean) tModel.getValueAt(selectedRow, 0)).booleanValue();
							Note note = (Note) notes.get(selectedRow);
							boolean storedShowInReport = note.isShowInReport();
							String updatedText = messageArea.getText();
							String noteText = note.getText();
							// An edit is logged only for the row being edited, and only when the
							// text area is non-empty and differs from the stored text ignoring
							// case. For example, stored "abc" against typed "ABC" writes no log.
							// The log puts the new text in the fields and the old text after the
							// separator.
							if (((selectedRow == table.getEditingRow()) && (updatedText != null))
									&& ((updatedText.length() > 0) && (!noteText.equalsIgnoreCase(updatedText))))
							{
								selRowIndex = ((MultiSampleMessageTableModel) tModel).selectedIndex;
								type = intervalTable.getIntervalTypeAt(selRowIndex);

								int start = intervalTable.getIntervalStartAt(selRowIndex);
								int stop = intervalTable.getIntervalStopAt(selRowIndex);
								String chr = intervalTable.getIntervalChrmosomeAt(selRowIndex);
								float meanVal = intervalTable.getIntervalMeanAt(selRowIndex);
								String pValStr = intervalTable.getIntervalPValAt(selRowIndex);
								pValStr = pValStr.contains("0.0") ? "NA" : pValStr;
								updatedText = updatedText.trim();
								if (isAbrNote != 0)
									((AberrationRecord) record).addLog("EditNote" + "«âæ" + type + "," + chr + "," + start + ","
											+ stop + "," + meanVal + "," + pValStr + "," + updatedText
											+ ",«âæ" + noteText + "«âæ");
								else if (isSnpNote != 0)
									((AberrationRecord) record).addLog("EditSNPNote" + "«âæ" + type + "," + chr + "," + start + ","
											+ stop + "," + meanVal + "," + updatedText + ",«âæ" + noteText + "«âæ");
							}
							// Copies a toggled flag onto the Note and logs it with the new value,
							// the interval type and a location label.
							if (storedShowInReport != showInReport.booleanValue())
							{
								note.setShowInReport(showInReport.booleanValue());
								if (isAbrNote != 0)
								{
									selRowIndex = ((MultiSampleMessageTableModel) tModel).selectedIndex;
									type = intervalTable.getIntervalTypeAt(selRowIndex);

									// With checkTable false, the label is chromosome:start-stop;
									// chr "7", start 100 and stop 200 give "7:100-200".
									String abberant = "";
									if (checkTable)
									{
										abberant = (String) tModel.getValueAt(selectedRow, 1);
									}
									else
									{
										int start = intervalTable.getIntervalStartAt(selRowIndex);
										int stop = intervalTable.getIntervalStopAt(selRowIndex);
										String chr = intervalTable.getIntervalChrmosomeAt(selRowIndex);
										abberant = chr + ":" + start + "-" + stop;
									}
									((AberrationRecord) record)
											.addLog("ShowInReportAbrNote" + "«âæ" + note.getText() + "«âæ" + note
													.isShowInReport() + "," + type + "," + abberant + "«âæ");
								}
								else if (isSnpNote != 0)
								{
									String snp = "";
									if (checkTable)
									{
										snp = (String) tModel.getValueAt(selectedRow, 1);
									}
									else
									{
										selRowIndex = ((MultiSampleMessageTableModel) tModel).selectedIndex;
										int start = intervalTable.getIntervalStartAt(selRowIndex);
										int stop = intervalTable.getIntervalStopAt(selRowIndex);
										String chr = intervalTable.getIntervalChrmosomeAt(selRowIndex);
										snp = chr + ":" + start + "-" + stop;
									}
									((AberrationRecord) record)
											.addLog("ShowInReportSnpNote" + "«âæ" + note.getText() + "«âæ" + note
													.isShowInReport() + "," + type + "," + snp + "«âæ");
								}
								else
								{
									((AberrationRecord) record)
											.addLog("ShowInReportSampleNote" + "«âæ" + note.getText() + "«âæ" + note
													.isShowInReport() + "«âæ");
								}
							}
						}
					}
				}

				// After Yes, marks the record as updated in the interval table so the change is
				// saved with it.
				isNoteUpdated = true;
				intervalTable.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);
			}
			else if (confirmChange == JOptionPane.NO_OPTION)
			{
				isNoteUpdated = false;
			}
		}
		return true;
	}

	/**
	 * Returns null for a null record. A signed-out record gets one message, a record that is not
	 * checked out gets another, and a record checked out by another user gets a third. For the
	 * current user's checkout, text is set only when the machine name stored in the state details
	 * is non-blank and differs from this machine; otherwise an empty label is returned, which
	 * still takes a row in the panel.
	 */
	public static JLabel showNoteWarningMessage(Record record)
	{
		JLabel messageLabel = null;

		if (record != null)
		{
			Object[] stateDetails = record.getCompleteStateDetails();
			boolean isSignedOut = record.isSignOut();
			boolean isCheckedOut = record.isCheckOut();
			boolean isRecordOwnedByCurrentuser = false;
			// stateDetails[1] is compared with the current user's name, so getCompleteStateDetails must
			// return at least two entries when the record is checked out.
			if (isCheckedOut && CGHUtil.getCurrentUser().equals(stateDetails[1].toString()))
			{
				isRecordOwnedByCurrentuser = true;
			}

			if (isSignedOut)
			{
				messageLabel = new JLabel();
				messageLabel.setText(CGHMessages.getMessage(80347));
			}
			else if (!isCheckedOut)
			{
				messageLabel = new JLabel();
				messageLabel.setText(CGHMessages.getMessage(80348));
			}
			else
			{
				messageLabel = new JLabel();
				if (!isRecordOwnedByCurrentuser)
				{
					messageLabel.setText(CGHMessages.getMessage(80349));
				}
				else
				{
					// The machine name is read only when the state array has exactly three
					// entries; any other length gives an empty name and therefore no text.
					String checkedOutMachine = stateDetails != null && stateDetails.length == 3 ? (String) stateDetails[2] : "";
					if (!checkedOutMachine.trim().isEmpty() && !checkedOutMachine.equalsIgnoreCase(CytoUtil.getLocalMachineName()))
					{

						String strmsg = CGHMessages.getPattern(CYTOMessageKeys.TRIAGE_CHECK_OUT_ON_DIFFERENT_MACHINE_ERROR_MSG, new Object[] { checkedOutMachine });
						messageLabel.setText(CGHMessages.getPattern(CYTOMessageKeys.TRIAGE_ERROR_NOTE, new Object[] { strmsg }));
					}
				}
			}
		}

		return messageLabel;
	}

	/**
	 * Returns the static table from the latest panel. Before any panel exists, it creates one over
	 * a model built with the no-argument constructor, whose notes list stays unset until
	 * resetTableModel is called.
	 */
	public static JTable getMessageTable()
	{
		if (messageTable != null)
		{
			return messageTable;
		}
		else
		{
			messageTable = new JTable(new MultiSampleMessageTableModel());
			return messageTable;
		}
	}

	/**
	 * Three columns: a show-in-report flag, a header and text string for the multi-line renderer,
	 * and an Action column whose value is always null. showInReport runs parallel to notes, index
	 * for index, and holds checkbox edits until applyNotesChanges copies them onto the Note
	 * objects.
	 */
	public static class MultiSampleMessageTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 7411903487468347749L;
		public ArrayList<Boolean> showInReport = new ArrayList();
		public List<Note> notes;
		JButton applyButton = null;
		boolean isRecordSignOut = false;
		boolean isRecordCheckOut = false;
		/**
		 * Row of the interval in the interval table; it is -1 for a model built with the
		 * no-argument constructor.
		 */
		int selectedIndex = -1;

		public MultiSampleMessageTableModel()
		{

		}

		/**
		 * Seeds one flag per note from the note's stored value and disables the apply button, so
		 * Save starts disabled until a checkbox actually changes.
		 */
		MultiSampleMessageTableModel(List<Note> notes, JButton applyButton, int selIndex, boolean isRecordSignOut,
				boolean isRecordCheckOut)
		{
			this.notes = notes;
			for (Note note : this.notes)
			{
				showInReport.add(Boolean.valueOf(note.isShowInReport()));
			}
			this.applyButton = applyButton;
			this.isRecordSignOut = isRecordSignOut;
			this.isRecordCheckOut = isRecordCheckOut;
			selectedIndex = selIndex;
			applyButton.setEnabled(false);
		}

		@Override
		public int getColumnCount()
		{
			return 3;
		}

		public int getRowCount()
		{
			return notes.size();
		}

		/**
		 * Column 1 has the form "user [dd-MMM-yyyy HH:mm:ss] : " + marker + text. The user name is
		 * looked up from the note's person id, and MultiLineCellRenderer splits the string on the
		 * marker to get the header and the text.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Note note = notes.get(rowIndex);
			if (columnIndex == 0)
				return (showInReport.get(rowIndex)).booleanValue();
			else if (columnIndex == 1)
			{
				Date date = note.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
				String time = sdf.format(date);
				String personId = note.getUserID();
				String userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(personId);
				String valueToSplit = "!!!!@@@@####&&&&";
				return userName + " [" + time + "]" + " : " + valueToSplit + note.getText();
			}
			else
			{
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			if (columnIndex == 0 || columnIndex == 2)
				return true;
			else
				return false;
		}

		/**
		 * Column 1 ignores aValue and stores the trimmed text-area text into the note, and column
		 * 2 returns without firing an event. Column 0 changes only when the record is not signed
		 * out and is checked out. For example, flag true and editor value false compare as "true"
		 * against "false", so the flag is replaced and Save enabled; setting the same value leaves
		 * Save alone.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (columnIndex == 1)
			{
				if (rowIndex > -1)
				{
					(notes.get(rowIndex)).setText(messageArea.getText().trim());
				}
			}
			else if (columnIndex == 2)
			{
				return;
			}
			else
			{
				if (!isRecordSignOut && isRecordCheckOut)
				{
					if (!showInReport.get(rowIndex).toString().equals(aValue.toString()))
					{
						showInReport.remove(rowIndex);
						showInReport.add(rowIndex, Boolean.parseBoolean(aValue.toString()));
						applyButton.setEnabled(true);
					}
				}
			}
			fireTableDataChanged();
		}

		public String getColumnName(int columnIndex)
		{
			if (columnIndex == 0)
			{
				return CGHMessages.getMessage(80332);
			}
			else if (columnIndex == 1)
			{
				return CGHMessages.getMessage(CYTOMessageKeys.NOTE);
			}
			else
			{
				return CGHMessages.getMessage(CYTOMessageKeys.ACTION);
			}
		}

		/**
		 * Reset table message table model with newly added message.
		 *
		 * @param notes
		 */
		public void resetTableModel(List<Note> notes)
		{
			this.notes = notes;
			// A true flag is appended for each newly added note, and the notes are assumed to
			// have been appended at the end. The existing flags keep their positions, and each
			// flag at index i belongs to note i.
			while (showInReport.size() < notes.size())
				showInReport.add(Boolean.valueOf(true));
		}

		public Note getNote(int rowIndex)
		{
			return notes.get(rowIndex);
		}

		/**
		 * Removes the note and its flag at the same index, so flag i still belongs to note i
		 * afterwards.
		 */
		public void deleteNote(int rowIndex)
		{
			notes.remove(rowIndex);
			showInReport.remove(rowIndex);
			fireTableDataChanged();
		}
	}

	/**
	 * Reuses one checkbox for every row, centred inside a new panel. Even rows are white and odd
	 * rows light gray, for example row 0 white and row 1 gray. When the status is not "Checked
	 * Out", each paint also disables Save.
	 */
	class CheckBoxRenderer implements TableCellRenderer
	{
		JCheckBox checkBox = new JCheckBox();

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			JPanel chkRender = new JPanel(new GridBagLayout());
			checkBox.setSelected(((Boolean) value).booleanValue());

			if (intervalTable.getChekinCheckoutStatus().equals("Checked Out"))
			{
				checkBox.setEnabled(true);
			}
			else
			{
				checkBox.setEnabled(false);
				save.setEnabled(false);
			}

			chkRender.add(checkBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			if (row % 2 == 0)
			{
				chkRender.setBackground(Color.WHITE);
				checkBox.setBackground(Color.WHITE);
			}
			else
			{
				chkRender.setBackground(Color.LIGHT_GRAY);
				checkBox.setBackground(Color.LIGHT_GRAY);
			}
			return chkRender;
		}
	}

	/**
	 * Starting an edit on a checked-out record enables Save, and getCellEditorValue returns a
	 * Boolean that the model's setValueAt compares by its string form.
	 */
	class CheckBoxEditor extends DefaultCellEditor
	{

		private static final long serialVersionUID = -8084397375511559233L;
		protected JCheckBox checkBox;

		public CheckBoxEditor(JCheckBox checkBox)
		{
			super(checkBox);
			this.checkBox = checkBox;
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			JPanel chkEditor = new JPanel(new GridBagLayout());
			checkBox.setSelected(((Boolean) value).booleanValue());

			if (intervalTable.getChekinCheckoutStatus().equals("Checked Out"))
			{
				checkBox.setEnabled(true);
				save.setEnabled(true);
			}
			else
			{
				checkBox.setEnabled(false);
				save.setEnabled(false);
			}

			chkEditor.add(checkBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			if (row % 2 == 0)
			{
				chkEditor.setBackground(Color.WHITE);
				checkBox.setBackground(Color.WHITE);
			}
			else
			{
				chkEditor.setBackground(Color.LIGHT_GRAY);
				checkBox.setBackground(Color.LIGHT_GRAY);
			}
			return chkEditor;
		}

		public Object getCellEditorValue()
		{
			return Boolean.valueOf(checkBox.isSelected());
		}
	}

	/**
	 * Renders column 1 as two wrapped text areas: the header part in light blue and the note text
	 * in black below it, with the same alternating row colours as the checkbox column.
	 */
	class MultiLineCellRenderer extends JPanel implements TableCellRenderer
	{
		private static final long serialVersionUID = -3556665487987130589L;
		JTextArea headerArea = null;
		JTextArea messagerea = null;

		public MultiLineCellRenderer()
		{
			// header
			Font font = new Font("Serif", Font.PLAIN, 12);
			headerArea = new JTextArea();
			headerArea.setLineWrap(true);
			headerArea.setWrapStyleWord(true);
			headerArea.setOpaque(true);
			headerArea.setForeground(ChartColor.LIGHT_BLUE);
			headerArea.setBorder(BorderFactory.createEmptyBorder());
			headerArea.setFont(font);
			// message

			Font font1 = new Font("Serif", Font.PLAIN, 12);
			messagerea = new JTextArea();
			messagerea.setLineWrap(true);
			messagerea.setWrapStyleWord(true);
			messagerea.setOpaque(true);
			messagerea.setForeground(Color.BLACK);
			messagerea.setBorder(BorderFactory.createEmptyBorder());
			messagerea.setFont(font1);

		}

		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			setLayout(new GridBagLayout());
			this.setBorder(BorderFactory.createEmptyBorder());
			String valueToSplit = "!!!!@@@@####&&&&";
			// The header is the part before the marker and the message is the part after it, both
			// taken from the string built in the model's getValueAt.
			String strname = obj.toString().split(valueToSplit)[0];
			headerArea.setText(strname);
			String strMessage = obj.toString().split(valueToSplit)[1];
			messagerea.setText(strMessage);

			if (row % 2 == 0)
			{
				headerArea.setBackground(Color.WHITE);
				messagerea.setBackground(Color.WHITE);
			}
			else
			{
				messagerea.setBackground(Color.LIGHT_GRAY);
				headerArea.setBackground(Color.LIGHT_GRAY);
			}

			this.add(headerArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			this.add(messagerea, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// Sets each row's height to the panel's preferred height so wrapped notes show in
			// full. The height is set only when it differs, because setRowHeight triggers a new
			// layout and repaint.
			int nHight = (int) this.getPreferredSize().getHeight();
			if (nHight != table.getRowHeight(row))
			{
				table.setRowHeight(row, nHight);
			}
			return this;
		}
	}

	/**
	 * Only paints the Action cell. Its buttons never receive clicks, because ButtonEditor supplies
	 * the live buttons; their enabled state is fixed once, at construction, from the check-in
	 * status.
	 */
	public class ButtonRenderer extends JButton implements TableCellRenderer, ActionListener
	{
		private static final long	serialVersionUID	= 1L;
		JButton						viewEditButton		= new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
		JPanel						panel				= new JPanel();
		JButton						deleteBtn			= new JButton(CGHMessages.getMessage(80042));

		public ButtonRenderer()
		{
			setOpaque(true);
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);
			viewEditButton.setPreferredSize(new Dimension(90, 20));
			deleteBtn.setPreferredSize(new Dimension(70, 20));
			viewEditButton.addActionListener(this);
			deleteBtn.addActionListener(this);

			if (intervalTable.getChekinCheckoutStatus().equals("Checked Out"))
			{
				viewEditButton.setEnabled(true);
				deleteBtn.setEnabled(true);
			}
			else
			{
				viewEditButton.setEnabled(false);
				deleteBtn.setEnabled(false);
			}
			panel.add(viewEditButton);
			panel.add(deleteBtn);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			return panel;
		}

		public boolean shouldSelectCell(EventObject anEvent)
		{
			return false;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{

		}
	}

	/**
	 * Provides the clickable View/Edit and Delete buttons for the Action column. Editing starts on
	 * a single click, so the click reaches these buttons, and each action reads the target row
	 * from table.getEditingRow().
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
	{
		private static final long	serialVersionUID	= 1L;
		JTable						table;
		JButton						viewEditButton		= new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
		JPanel						panel				= new JPanel();
		JButton						deleteBtn			= new JButton(CGHMessages.getMessage(80042));
		int							clickCountToStart	= 1;

		// Constructor
		public ButtonEditor(JTable table)
		{
			// set up a component to be used for editing
			this.table = table;
			createUI();
			viewEditButton.addActionListener(this);
			deleteBtn.addActionListener(this);
		}

		public void createUI()
		{
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);
			viewEditButton.setPreferredSize(new Dimension(90, 20));
			deleteBtn.setPreferredSize(new Dimension(70, 20));
			panel.add(viewEditButton);
			panel.add(deleteBtn);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// View/Edit loads the note's text into the text area, sets edit mode and disables Add;
			// Save is enabled later by the key handler once the text changes. When the record is
			// not checked out, it disables both buttons.
			if (e.getSource().equals(viewEditButton))
			{
				if (intervalTable.getChekinCheckoutStatus().equals("Checked Out"))
				{
					int rowIndex = table.getEditingRow();
					MultiSampleMessageTableModel tableModel = (MultiSampleMessageTableModel) table.getModel();
					note = tableModel.getNote(rowIndex);
					messageArea.setText(note.getText());
					isEdit = true;
					add.setEnabled(false);
				}
				else
				{
					viewEditButton.setEnabled(false);
					deleteBtn.setEnabled(false);
				}
			}
			else if (e.getSource().equals(deleteBtn))
			{
				// Delete writes the log before removing the note, because the log reads the note's
				// text and interval. It then clears edit state, reloads the model from the
				// interval table's store and resets the chromosome's intervals on the record
				// field.
				if (intervalTable.getChekinCheckoutStatus().equals("Checked Out"))
				{
					add.setEnabled(false);
					int rowIndex = table.getEditingRow();
					MultiSampleMessageTableModel tableModel = (MultiSampleMessageTableModel) table.getModel();
					note = tableModel.getNote(rowIndex);
					// The SNP flag passed to the log is the negation of isAbrIntervalNote, so the
					// note itself decides the log key, not the dialog's isSNP.
					addDeleteNoteLog(rowIndex, note.getText(), !note.isAbrIntervalNote(), note.getIntervalId());
					// Delete the entry from table
					tableModel.deleteNote(rowIndex);

					isEdit = false;
					messageArea.setText("");
					save.setEnabled(false);
					intervalTable.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);
					String intId = intervalTable.getIntervalIDAt(selectedRow);
					String chrVal = intervalTable.getIntervalChrmosomeAt(selectedRow);
					MultiSampleMessageTableModel model = (MultiSampleMessageTableModel) messageTable.getModel();
					// resetTableModel replaces the note list with the interval table's stored list and
					// appends true show-in-report flags only for notes that have none.
					model.resetTableModel(intervalTable.getNoteForInterval(record.getRecordId(), intId));
					model.fireTableDataChanged();
					intervalTable.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);

					isNoteUpdated = true;
					messageArea.setText("");
					add.setEnabled(false);
					CGHJOptionPane.showMessageDialog(table, CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_DELETED_INTERVAL_NOTE_SUCCESSFULLY),
							CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);

					if (isSNP)
					{
						// Reset SNP intervals
						record.resetSNPIntervals(chrVal);
					}
					else
					{
						// Reset aberrant intervals
						record.resetAberrantIntervals(chrVal);
					}

					// Ends the edit so the Action cell returns to the renderer after the row list
					// has changed.
					if (table.getEditingRow() != -1 && table.getEditingColumn() != -1)
					{
						table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing();
					}
				}
			}
			else
			{
				deleteBtn.setEnabled(false);
				viewEditButton.setEnabled(false);
			}
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			return panel;
		}

		// Methods specific to Cell Editor
		@Override
		public boolean isCellEditable(EventObject anEvent)
		{
			// Mouse events need at least clickCountToStart clicks, which is one, and any other
			// event, such as a key press, starts editing at once.
			if (anEvent instanceof MouseEvent)
			{
				return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
			}
			return true;
		}

		public boolean shouldSelectCell(EventObject anEvent)
		{
			return false;
		}

		public boolean stopCellEditing()
		{
			return super.stopCellEditing();
		}

		public void cancelCellEditing()
		{
			super.cancelCellEditing();
		}

		/**
		 * The returned label is discarded, because the model's setValueAt returns early for column
		 * 2.
		 */
		public Object getCellEditorValue()
		{
			return viewEditButton.getText();
		}

		/**
		 * Builds the delete log from the stored interval rather than the table row. The chromosome
		 * name is taken from the selected record's genome-build list at index interval.chr, and
		 * checked lookup exceptions become IllegalStateException.
		 */
		private void addDeleteNoteLog(int selectedRow, String noteText, boolean isSnp, String intervalId)
		{
			String strLog = "";
			String chr = "";
			String type = "";
			int start = 0;
			int stop = 0;
			double mean = 0;
			double pVal = 0.0;
			String pValue = "";

			MSTInterval interval = intervalTable.getIntervalByIntervalId(intervalId);
			try {
				chr = GenomeBuild.getAllChromosomes(StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getGenomeBuild())[interval.chr];
			} catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
				throw new IllegalStateException(e);
			}
			start = interval.start;
			stop = interval.stop;
			mean = interval.mean;
			type = interval.type;
			pVal = interval.pVal_bigDecimal.doubleValue();
			// A p-value of 0, an infinite value or NaN is logged as "NA"; any other value is
			// formatted with the interval table model's decimal format.
			pValue = (pVal != 0.0 && !Double.isInfinite(pVal) && !Double.isNaN(pVal)) ? StackedView_IntervalTableModel.deciForm.format(pVal) : "NA";

			// The SNP delete log leaves out the mean, while the CGH form carries both mean and
			// p-value before the note text.
			if (isSnp)
			{
				strLog = "DeleteSNPNote«âæ" + type + "," + chr + "," + start + "," + stop + "," + pValue + "," + "«âæ"
						+ noteText + "«âæ";
			}
			else
			{
				strLog = "DeleteNote«âæ" + type + "," + chr + "," + start + "," + stop + "," + mean + "," + pValue + ","
						+ "«âæ" + noteText + "«âæ";
			}
			((AberrationRecord) record).addLog(strLog);
		}

	}
}
