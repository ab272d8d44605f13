/*
 * Builds the notes dialog for the record selected in the stacked triage view. It shows the
 * record's sample notes, its aberration interval notes and, when SNP settings are applied, its LOH
 * interval notes, each in its own tab. Every table is backed by a SampleMessageTableModel whose
 * first column holds pending show-in-report flags; changing one enables Save, and
 * applyNotesChanges later copies only the flags that differ onto each Note and the record and
 * writes a log entry. The close button, Escape and the window close box all call applyNotesChanges
 * with a Yes/No/Cancel prompt while Save is enabled, and Cancel keeps the dialog open. Row buttons
 * delete a note through deleteNote, which updates several workspace maps, or open
 * MSTEditSampleNoteDlg; a separate list dialog adds standardized notes after checking for
 * duplicates.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller.menu;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.StdNote;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTWorkspace;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.stacked.views.StackedView_IntervalNotesDialog;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTable;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartColor;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Sample Notes Dialog
 * 
 */
public class MSTSampleNoteDlg extends CGHDialog
{
	/**
	 * Used only by showStandardizedNoteDialog to record a failed lookup of standardized notes.
	 */
	private static Logger objLogger = Logger.getLogger(MSTSampleNoteDlg.class.getName());
	/**
	 * Shared workspace singleton. It supplies the standardized notes, the array pane name read in
	 * setDialogTitle and the F1 panel keys saved and restored around the dialog.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Set as a side effect of setDialogTitle and read when a deleted interval note is logged,
	 * where it picks the DeleteSNPNote layout (no mean value) over the DeleteNote layout.
	 */
	boolean isSNP = false;
	/**
	 * Captured from the record in createUI and passed to every table model; a signed-out record
	 * gets disabled check boxes and row buttons.
	 */
	boolean isRecordSignOut;
	/**
	 * Stays false unless createUI finds the record not signed out and checked out, and then takes
	 * the value of isCheckOutByCurrentUser. ButtonEditor.createUI also reads this outer field.
	 */
	boolean isRecordCheckOut;
	/**
	 * The three note tables are built in createUI; listeners rebuild the table array from these
	 * fields instead of capturing a local array.
	 */
	JTable sampleNoteTable = null;
	JTable abrNoteTable = null;
	JTable snpNoteTable = null;
	/**
	 * Set when the duplicate-note error is shown. The next Escape action in the standardized-note
	 * dialog only clears the flag instead of closing that dialog.
	 */
	private boolean flagEscapeMute = false;
	/**
	 * Selected record, fetched in createUI. The table models, deleteNote and the add and delete
	 * logging all work against it.
	 */
	Record record = null;
	/**
	 * Becomes true once applyNotesChanges has gone through its apply branch.
	 */
	boolean isNoteUpdated = false;
	/**
	 * Shared by both text areas of every MultiLineCellRenderer instance.
	 */
	Font font = new Font("Serif", Font.PLAIN, 12); // $NON-NLS-1$

	// Constructor
	public MSTSampleNoteDlg()
	{			
		// Loads standardized notes into the workspace when they are missing or empty. The list
		// dialog and the Add button look up note text through ws.getStdNotes().
		if(ws.getStdNotes() == null || ws.getStdNotes().getSize() == 0)
			AbstractPersistenceType.getInstance().updateStdNotesInWs();
	}

	@Override
	public boolean closeOnSuccess()
	{
		return false;
	}

	/**
	 * Restores the F1 panel key that showDataInDialog stored under LAST_F1_CURRENT_SELECTED_PANEL
	 * before it overwrote it.
	 */
	@Override
	public void dialogClosed()
	{
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws
				.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));

	}
	
	@Override
	public void dialogClosing()
	{
	}

	@Override
	public Dimension getDialogSize()
	{
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws1)
	{

	}

	/**
	 * Besides returning the title, decides isSNP: it is true only when ARRAY_PANE equals "LOH
	 * Intervals", and a null or any other pane name gives false.
	 */
	@Override
	public String setDialogTitle()
	{
		String astrExpName = (String) ws.get(CGHWorkspaceKeys.ARRAY_PANE);
		
		if (astrExpName != null && astrExpName.equals("LOH Intervals"))
		{
			isSNP = true;
		}
		else
		{
			isSNP = false;
		}
		
		return CGHMessages.getMessage(80329);

	}

	@Override
	public void showDataInDialog(WorkSpace ws)
	{
		// Saves the current panel first so dialogClosed can put it back; reversing these two lines
		// would store this dialog's own id as the previous panel.
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Triage|Sample_Notes");

	}

	@Override
	public void createUI(final JPanel dataPanel)
	{
		// The record must be selected before createUI runs; every later step dereferences it.
		record = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		
		isRecordSignOut = record.isSignOut();

		// A record that is signed out, or not checked out at all, leaves isRecordCheckOut false.
		// Both edit buttons and all check boxes then stay disabled.
		if (!isRecordSignOut && record.isCheckOut())
			isRecordCheckOut = record.isCheckOutByCurrentUser();

		sampleNoteTable = new JTable();
		// Each table is named with the same message key as its tab title.
		sampleNoteTable.setName(CGHMessages.getMessage(80329));

		abrNoteTable = new JTable();
		abrNoteTable.setName(CGHMessages.getMessage(80328));

		snpNoteTable = new JTable();
		snpNoteTable.setName(CGHMessages.getMessage(80331));

		// Drives the configuration loop below. The order is sample, aberration, SNP, and
		// applyNotesChanges walks the tables in that same order.
		final JTable[] arrTable =
		{ sampleNoteTable, abrNoteTable, snpNoteTable };

		// Main Panel
		dataPanel.setLayout(new GridBagLayout());
		//set the main panel preferred size
		dataPanel.setPreferredSize(new Dimension(800, 400));
		
		//set the Dialog size 
		dlg.setMinimumSize(new Dimension(600, 400));
		
		
		//Save Button 
		final JButton saveButton = new JButton(CGHMessages.getMessage(31528));
		// Save needs the check-in/check-out privilege. It applies without a prompt and then
		// disables itself, so the close paths will not ask again.
		saveButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
				{
					final JTable[] arrTable =
						{ sampleNoteTable, abrNoteTable, snpNoteTable };
					
					// With confirmPromot false the option stays OK_OPTION, so every differing flag
					// is applied.
					applyNotesChanges(dlg, saveButton, arrTable, false);
					saveButton.setEnabled(false);
					
				}
				else
				{
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
							CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]
							{ "Checkin/Checkout Records" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// Standardized Note Button
		final JButton standardNoteButton = new JButton(CGHMessages.getMessage(80330));
		// Opens the standardized-note list for the sample-note table, guarded by the same
		// privilege as Save.
		standardNoteButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
					showStandardizedNoteDialog(dlg, sampleNoteTable);
				else
				{
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
							CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]
							{ "Checkin/Checkout Records" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		//Edit Note Button 
		
		class MyActionListener implements ActionListener
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
					try
					{
						// Opens the note editor for the record with the sample table and false;
						// the row View/Edit button passes true instead.
						new MSTEditSampleNoteDlg(record, sampleNoteTable, false).display();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				else
				{
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
							CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]
							{ "Checkin/Checkout Records" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		final JButton editNoteButton = new JButton(CGHMessages.getMessage(31540));
		editNoteButton.addActionListener(new MyActionListener());
		// Both note buttons start disabled and are turned on below only for a record checked out
		// by the current user.
		editNoteButton.setEnabled(false);
		standardNoteButton.setEnabled(false);

		// Close Button
		final JButton closeButton = new JButton(CGHMessages.getMessage(31529));
		// While Save is enabled, Cancel leaves the dialog open. Yes applies the changes and
		// closes. No closes without applying, because only OK_OPTION triggers the apply branch.
		closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (saveButton.isEnabled() == true)
				{
					final JTable[] arrTable =
						{ sampleNoteTable, abrNoteTable, snpNoteTable };
					// A false result means the user chose Cancel in the confirmation.
					if (!applyNotesChanges(dlg, saveButton, arrTable, true))
					{
						return;
					}
				}

				dlg.dispose();

				if (isNoteUpdated)
				{
				}

			}
		});
	

		if (isRecordCheckOut)
		{
			editNoteButton.setEnabled(true);

			standardNoteButton.setEnabled(true);
		}
		else
		{
			editNoteButton.setEnabled(false);
			standardNoteButton.setEnabled(false);
		}

		// Table
		for (final JTable table : arrTable)
		{
			table.setShowGrid(false);

			// The flag arguments are ordered (aberration, SNP, sample), so exactly one is true for
			// each table. Each model constructor disables saveButton again.
			if (table == sampleNoteTable)
				table.setModel(new SampleMessageTableModel(record, saveButton,
						false, false, true, isRecordSignOut, isRecordCheckOut));
			else if (table == abrNoteTable)
				table.setModel(new SampleMessageTableModel(record, saveButton,
						true, false, false, isRecordSignOut, isRecordCheckOut));
			else if (table == snpNoteTable)
				table.setModel(new SampleMessageTableModel(record, saveButton,
						false, true, false, isRecordSignOut, isRecordCheckOut));

			TableColumnModel columnModel = table.getColumnModel();
			// The model decides this count: 3 for the sample table and 4 for the interval tables.
			int colCount = table.getColumnCount();
			int width = 100;
			for (int i = 0; i < colCount; i++)
			{
				TableColumn tblColumn = columnModel.getColumn(i);
				tblColumn.sizeWidthToFit();
				tblColumn.setHeaderRenderer(new CGHHeaderRenderer(true));
				// Column 0 of every table is the show-in-report check box, fixed at 120 pixels.
				if (i == 0)
				{
					int thisWidth = 120;
					tblColumn.setPreferredWidth(thisWidth);
					tblColumn.setMaxWidth(thisWidth);
					tblColumn.setCellRenderer(new CheckBoxRenderer());
					tblColumn.setCellEditor(new CheckBoxEditor(new JCheckBox()));
				}
				else if ((i == 2) && (table == sampleNoteTable))
				{
					// Column 2 of the sample table holds the View/Edit and Delete buttons, bound
					// to the sample table.
					int thisWidth = 180;
					tblColumn.setPreferredWidth(thisWidth);
					tblColumn.setMaxWidth(thisWidth);
					tblColumn.setCellRenderer(new JTableButtonRenderer());
					tblColumn.setCellEditor(new ButtonEditor(sampleNoteTable));
				}
				else if ((i == 1) && (table == sampleNoteTable))
					tblColumn.setCellRenderer(new MultiLineCellRenderer());
				else if ((table.equals(abrNoteTable) || table.equals(snpNoteTable)) && (i == 1))
				{
					// Column 1 of the interval tables shows the interval description string as
					// plain striped text.
					int thisWidth = 150;
					tblColumn.setPreferredWidth(thisWidth);
					tblColumn.setMaxWidth(thisWidth);
					tblColumn.setCellRenderer(new NotesDefaultRenderer());
				}
				else if ((table.equals(abrNoteTable) || table.equals(snpNoteTable)) && (i == 2))
					tblColumn.setCellRenderer(new MultiLineCellRenderer());
				else if ((table.equals(abrNoteTable) || table.equals(snpNoteTable)) && (i == 3))
				{
					// Column 3 of the interval tables holds the action buttons. The editor bound
					// to abrNoteTable is replaced for the SNP table, so each ButtonEditor reads
					// editing rows from the table it serves.
					int thisWidth = 200;
					tblColumn.setPreferredWidth(thisWidth);
					tblColumn.setMaxWidth(thisWidth);
					tblColumn.setCellRenderer(new JTableButtonRenderer());
					tblColumn.setCellEditor(new ButtonEditor(abrNoteTable));
					if (table.equals(snpNoteTable))
						tblColumn.setCellEditor(new ButtonEditor(snpNoteTable));
				}
				else
				{
					tblColumn.setCellRenderer(new MultiLineCellRenderer());

				}

			}
			// Reordering stays disabled so that view column positions keep matching the model
			// indices tested by isCellEditable, getValueAt and the renderers chosen above.
			table.getTableHeader().setResizingAllowed(false);
			table.getTableHeader().setReorderingAllowed(false);
			// Only the last column absorbs width changes; the others keep the fixed widths set
			// above.
			table
					.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		}

		JScrollPane spSampleNote = new JScrollPane(sampleNoteTable);
		spSampleNote
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JScrollPane spAbrNote = new JScrollPane(abrNoteTable);
		// The empty border insets the interval tabs to match the sample tab's 10-pixel left and
		// top insets.
		spAbrNote.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(
				10, 10, 0, 5), spAbrNote.getBorder()));
		spAbrNote
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JScrollPane spSNPNote = new JScrollPane(snpNoteTable);
		spSNPNote
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		spSNPNote.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(
				10, 10, 0, 5), spSNPNote.getBorder()));

		JPanel pMainpanel = new JPanel(new BorderLayout(1, 1));

		pMainpanel.add(spSampleNote, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(editNoteButton);
		buttonPanel.add(standardNoteButton);

		JPanel rightpanel = new JPanel(new GridBagLayout());

		// The sample tab places the table above its Edit and Standardized Note buttons, in rows 0
		// to 3 and row 4.
		rightpanel.add(pMainpanel, new GridBagConstraints(0, 0, 4, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 10, 2, 5), 0, 0));

		rightpanel.add(buttonPanel, new GridBagConstraints(0, 4, 4, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 5), 0, 0));

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Secondary");
		
		
		tabbedPane.add(CGHMessages.getMessage(80329), rightpanel);
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_M);

		tabbedPane.add(CGHMessages.getMessage(80328), spAbrNote);
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_I);

		// The SNP tab and its mnemonic are added only for SNP-enabled records; setMnemonicAt(2)
		// would fail without a third tab.
		if (record.isSNPSettingsApplied())
		{

			tabbedPane.add(CGHMessages.getMessage(80331), spSNPNote);
			tabbedPane.setMnemonicAt(2, KeyEvent.VK_N);
		}

		JPanel rightPanelDiv = new JPanel(new GridBagLayout());

		int y=0;
		
		// An optional warning label takes row 0 and pushes the tabs down one row.
		JLabel afmessage = CytoUtil.showNoteWarningMessage(record);
		
		if(afmessage!=null)
		{
			rightPanelDiv.add(afmessage, new GridBagConstraints(0, y, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
							2, 2, 2, 2), 0, 0));
			y=y+1;
		}
		
		
		
		rightPanelDiv.add(tabbedPane, new GridBagConstraints(0, y, 4, 4, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						2, 2, 2, 2), 0, 0));
		
		// The tabs take four grid rows from y, so the button row goes at y + 5. That gives row 5
		// without the warning label and row 6 with it.
		y=y+5;
		
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
		btnPanel.setBorder(MainMenuTabs.Panel_North_Border);

		btnPanel.add(saveButton);
		btnPanel.add(closeButton);

		rightPanelDiv.add(btnPanel, new GridBagConstraints(0, y, 4, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 2, 2), 0, 0));

		dataPanel.add(rightPanelDiv, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						2, 2, 0, 2), 0, 0));

		saveButton.setMnemonic(KeyEvent.VK_S);
		editNoteButton.setMnemonic(KeyEvent.VK_A);
		closeButton.setMnemonic(KeyEvent.VK_C);
		standardNoteButton.setMnemonic(KeyEvent.VK_D);

		// The true argument binds Escape on key release. It is registered in both the focused and
		// ancestor input maps, so it fires wherever focus sits in the dialog.
		KeyStroke escapeKeyStroke = KeyStroke
				.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);

		dlg.getRootPane().getInputMap().put(escapeKeyStroke, "CloseAction");
		dlg.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				escapeKeyStroke, "CloseAction");
		// Runs the same save check as the close button before hiding and disposing the dialog.
		dlg.getRootPane().getActionMap().put("CloseAction", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent actionevent)
			{
				if (saveButton.isEnabled() == true)
				{
					final JTable[] arrTable =
						{ sampleNoteTable, abrNoteTable, snpNoteTable };
					if (!applyNotesChanges(dlg, saveButton, arrTable, true))
					{
						return;
					}
				}
				dlg.setVisible(false);
				dlg.dispose();
			}
		});
		
		// Swing applies the default close operation after windowClosing listeners run. Switching
		// it here to DO_NOTHING on Cancel vetoes the close, and switching it to DISPOSE on any
		// other answer lets the close go ahead.
		dlg.addWindowListener(new WindowAdapter() {					
			@Override
			public void windowClosing(WindowEvent e) {				
				if(saveButton.isEnabled() == true)
	            {
					final JTable[] arrTable = { sampleNoteTable,
							abrNoteTable, snpNoteTable };
					if (!applyNotesChanges(dlg, saveButton, arrTable, true))
					{
						dlg.setDefaultCloseOperation(
							    JDialog.DO_NOTHING_ON_CLOSE);
						return;
					}
					else
					{
						dlg.setDefaultCloseOperation(
							    JDialog.DISPOSE_ON_CLOSE);
					}
	            }				
			}
		});
		
		if (!isRecordSignOut && isRecordCheckOut)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{

				}
			});
		}

	}/* End of createUI. */

	/**
	 * This method creates the dialog for standardized sample note.
	 */
	private void showStandardizedNoteDialog(final JDialog parentDlg,
			final JTable table)
	{
		// Reads the set of standardized note names with the arguments shown. On either exception
		// the error is logged, the set stays null and the user sees the no-notes message.
		String[] arrStdNotes = null;
		Set set = null;
		try
		{
			Object obj = PersistenceManager.getReference()
					.getValue("StdNotes", null, "disable", false);

			if (obj != null)
				set = (Set) obj;
		}
		catch (CGHException e1)
		{
			objLogger.error("Could not get non Disabled Std Note Set : ", e1);
			e1.printStackTrace();
		}
		catch (IncompleteImportException e1)
		{
			objLogger.error("Could not get non Disabled Std Note Set : ", e1);
			e1.printStackTrace();
		}
		if (set != null && set.size() > 0)
			arrStdNotes = (String[]) set.toArray(new String[set.size()]);

		// With no names available, the dialog is never built; an error message is shown over the
		// parent instead.
		if (arrStdNotes == null || arrStdNotes.length == 0)
		{
			CGHJOptionPane.showMessageDialog(parentDlg, CGHMessages
					.getMessage(CYTOMessageKeys.NO_STANDARD_NOTE_AVAILABLE),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// One renderer component is reused for every list row and is reconfigured through setup on
		// each call.
		final RadioButtonCellRendererComponent renderer = new RadioButtonCellRendererComponent();
		// Modal, so the setVisible(true) call at the end blocks until this dialog is disposed.
		final JDialog dialog = new JDialog(parentDlg, CGHMessages
				.getMessage(80330), true);
		JPanel panel = new JPanel(new GridBagLayout());

		final JList theList = new JList(arrStdNotes);
		theList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// Mode 0 is ListSelectionModel.SINGLE_SELECTION and replaces the mode set on the line
		// above, so only one note can be picked.
		theList.setSelectionMode(0);
		theList.setCellRenderer(new ListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				renderer.setup(list, value, index, isSelected, cellHasFocus);
				return renderer;
			}
		});

		JScrollPane spTheList = new JScrollPane(theList);
		spTheList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		spTheList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spTheList.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.STANDARD_NOTES)));
		spTheList.setPreferredSize(new Dimension(170, 100));

		final JTextArea area = new JTextArea();
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);

		// Shows the full text of the selected note. Adjusting events are skipped, and a name with
		// no StdNote leaves the previous text in place.
		theList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (e.getValueIsAdjusting())
					return;

				String note = (String) theList.getSelectedValue();

				StdNote sN = null;

				if (ws.getStdNotes() != null)
					sN = ws.getStdNotes().getStdNote(note);

				if (sN != null)
					area.setText(sN.getText());
			}
		});
		// Selecting the first entry fires the listener, so the description is filled before the
		// dialog appears; the array is known to be non-empty here.
		theList.setSelectedIndex(0);

		JButton addButton = new JButton(CGHMessages.getMessage(31540));
		// Resolves the selected name to a StdNote and reloads the workspace notes once if the name
		// is not found. If it is still missing, nothing happens and the dialog stays open.
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String note = (String) theList.getSelectedValue();

				StdNote sN = null;

				if (ws.getStdNotes() != null)
				{
					sN = ws.getStdNotes().getStdNote(note);

					if (sN == null)
					{
						AbstractPersistenceType
								.getInstance().updateStdNotesInWs();
						sN = ws.getStdNotes().getStdNote(note);
					}
				}

				if (sN != null)
				{
					// This local shadows the record field with the same object cast to
					// AberrationRecord.
					AberrationRecord record = (AberrationRecord) MSTSampleNoteDlg.this.record;
					String sampleMsg = sN.getText();
					boolean isNoteAlreadyExist = false;
					// First duplicate check: the per-record list in STD_NOTES_FOR_RECORD holds
					// maps whose "stdNoteId" is compared with the selected note's id.
					Map notesMap = (Map) MSTWorkspace.getInstance()
							.get(CytoWorkspaceKeys.STD_NOTES_FOR_RECORD);
					if (notesMap != null)
					{
						if (notesMap.get(record.getRecordId()) != null)
						{
							List listStdNote = (List) notesMap.get(record
									.getRecordId());

							Iterator it_i = listStdNote.iterator();
							while (it_i.hasNext())
							{
								Map nMap = (Map) it_i.next();

								String stdId = sN.getStdNotesId();
								Object nMapId = nMap.get("stdNoteId");
								if (stdId.equals(nMapId))
								{
									isNoteAlreadyExist = true;
									break;
								}
							}
						}
					}
					// Second duplicate check: a pending sample-note map whose "text" equals the
					// standard note text also counts. A hand-written note with identical text
					// therefore blocks the add.
					if (!isNoteAlreadyExist)
					{
						Map notesMapSample = (Map) MSTWorkspace.getInstance()
								.get(CytoWorkspaceKeys.SAMPLE_NOTES_FOR_RECORD);
						if (notesMapSample != null)
						{
							if (notesMapSample.get(record.getRecordId()) != null)
							{
								List listSampleNote = (List) notesMapSample
										.get(record.getRecordId());

								Iterator it_i = listSampleNote.iterator();
								while (it_i.hasNext())
								{
									Map nMap = (Map) it_i.next();
									Object nMapId = nMap.get("text");
									if (sampleMsg.equals(nMapId))
									{
										isNoteAlreadyExist = true;
										break;
									}
								}
							}
						}
					}
					if (isNoteAlreadyExist)
					{
						// Mutes the next Escape so the standardized-note dialog survives it after
						// the error box closes.
						flagEscapeMute = true;
						JOptionPane.showMessageDialog(parentDlg, CGHMessages
								.getPattern(CYTOMessageKeys.SAMPLE_NOTE_ALREADY_PRESENT_ERROR,new Object[] { note }),
								CGHMessages.getMessage(2005),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					else
					{

						// The log entry is the action name, the trimmed note text and an empty
						// field, each followed by the escaped separator sequence used in every log
						// entry of this dialog.
						record.addLog("AddStandardizedNote\u00ab\u00e2\u00e6"
								+ sampleMsg.trim() + "\u00ab\u00e2\u00e6"
								+ "\u00ab\u00e2\u00e6");
						// The note is added to the record by standardized-note id and name. The
						// table then takes the record's note list again.
						record.addRecordNoteInMultiSampleTriage(sN.getStdNotesId() , note);
						SampleMessageTableModel model = (SampleMessageTableModel) table
								.getModel();

						// resetTableModel appends one true flag for the single note added here.
						model.resetTableModel(record.getRecordNote());
						model.fireTableDataChanged();

						// The list dialog closes before the confirmation appears, so the message
						// sits over the notes dialog.
						dialog.setVisible(false);
						dialog.dispose();

						CGHJOptionPane.showMessageDialog(parentDlg, CGHMessages
								.getMessage(80337), CGHMessages
								.getMessage(6131),
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
				return;
			}
		});
		addButton.setMnemonic(KeyEvent.VK_A);

		JScrollPane spDesc = new JScrollPane(area);
		spDesc.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		spDesc.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		spDesc.setBorder(new TitledBorder(CGHMessages.getMessage(7001)));

		panel.add(spTheList, new GridBagConstraints(0, 0, 1, 3, 0.5, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 5, 2, 5), 0, 0));

		panel.add(spDesc, new GridBagConstraints(1, 0, 3, 3, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						2, 5, 2, 5), 0, 0));

		panel.add(addButton, new GridBagConstraints(0, 4, 4, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						2, 5, 2, 5), 0, 0));

		dialog.setSize(500, 200);
		dialog.setResizable(true);

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0, true);
		dialog.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(escapeKeyStroke, "CloseAction");

		dialog.getRootPane().getInputMap().put(escapeKeyStroke, "CloseAction");

		dialog.getRootPane().getActionMap().put("CloseAction",
				new AbstractAction()
				{
					public void actionPerformed(ActionEvent actionevent)
					{
						// Escape clears a pending mute without closing. Otherwise it hides this
						// dialog, shows the parent and disposes this dialog.
						if (flagEscapeMute){
							flagEscapeMute = false;
						}
						else {
							dialog.setVisible(false);
							dialog.getParent().setVisible(true);
							dialog.dispose();
						}
					}
				});

		dialog.add(panel, BorderLayout.CENTER);
		dialog.setLocationRelativeTo(parentDlg);
		dialog.setVisible(true);
	}

	/**
	 * Applies the "show in report" changes made in the note tables to the
	 * selected record.
	 * 
	 * @param aJdlg :
	 *            Owner Dialog
	 * 
	 * @param aBtnApply :
	 *            Apply Button
	 * 
	 * @param arrTables :
	 *            Note tables
	 * 
	 * @param confirmPromot :
	 *            Whether the user is asked for confirmation first
	 * 
	 * @return false if the user cancelled
	 */
	private boolean applyNotesChanges(JDialog aJdlg, JButton aBtnApply,
			Object[] arrTables, boolean confirmPromot)
	{
		// A disabled Save button means nothing is pending, so the method returns true and touches
		// nothing.
		if (aBtnApply.isEnabled())
		{

			int optionButtonSelected = JOptionPane.OK_OPTION;

			if (confirmPromot)
			{
				// Only CANCEL_OPTION aborts. Any other answer returns true, but only OK_OPTION,
				// which shares its value with YES_OPTION in JOptionPane, applies the changes; No
				// therefore discards them.
				optionButtonSelected = CGHJOptionPane.showConfirmDialog(aJdlg,
						CGHMessages.getMessage(80334), "Conform",
						JOptionPane.YES_NO_CANCEL_OPTION);

				if (optionButtonSelected == JOptionPane.CANCEL_OPTION)
				{
					return false;
				}
			}

			if (optionButtonSelected == JOptionPane.OK_OPTION)
			{

				// The record is read from the mediator again rather than from the field; both come
				// from the same getSelectedRecord call.
				Record r = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
				int row = -1;

				for (Object oTable : arrTables)
				{
					JTable table = (JTable) oTable;
					TableModel tm = table.getModel();
					
					List<Note> listNote = null;			
					
					boolean isIntervalNotes = false;
					boolean intervalCenterView = false;
					
					// Model flags pick the kind of update and log for every row of this table; a
					// model of another type contributes no rows.
					if(tm instanceof SampleMessageTableModel)
					{
						SampleMessageTableModel smtm = (SampleMessageTableModel)tm;
						listNote = smtm.notes;
						
						if (smtm.abrIntervaltable)
							isIntervalNotes = true;
						else if(smtm.snpIntervalTable)
							intervalCenterView = true;
						
					}
					
					int totalRows = tm.getRowCount();
					// Rows line up with listNote by index. For example, a row whose check box is
					// true while its Note says false sets the Note to true and runs exactly one
					// branch below; unchanged rows are skipped.
					if(listNote != null && listNote.size() > 0)
					{
						for (row = 0; row < totalRows; row++)
						{
							// Column 0 returns the pending flag from the model's showInReport
							// list.
							Boolean b = (Boolean) tm.getValueAt(row, 0);
	
							Note thisNote = listNote.get(row);
	
							if (thisNote.isShowInReport() != b.booleanValue())
							{
	
								thisNote.setShowInReport(b);
	
								if (isIntervalNotes == true)
								{
	
	
									// Aberration notes also update the stacked interval table. The
									// log appends the new flag and the interval string from column
									// 1.
									StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().
											setIntervalNoteShowInReport( r.getRecordId(), thisNote.getIntervalId(), thisNote.getNoteId(), b);
									

									String oldNoteValue = (String) tm.getValueAt(row,1);
									
									((AberrationRecord) r).addLog("ShowInReportAbrNote\u00ab\u00e2\u00e6" + thisNote.getText()
										+ "\u00ab\u00e2\u00e6" + thisNote.isShowInReport() +","+oldNoteValue+  "\u00ab\u00e2\u00e6");
								}
								else if (intervalCenterView)
								{
									// LOH notes are only logged, using the same layout as
									// aberration notes.
									String oldNoteValue = (String) tm.getValueAt(row,1);
									
									((AberrationRecord) r).addLog("ShowInReportSnpNote\u00ab\u00e2\u00e6" + thisNote.getText()
											+ "\u00ab\u00e2\u00e6" + thisNote.isShowInReport() +","+oldNoteValue+  "\u00ab\u00e2\u00e6");
								}
								else
								{
									((AberrationRecord) r).setSampleNoteShowInReportFromMultiSampleTriage(thisNote.getNoteId(), b);
									((AberrationRecord) r).setUpdateNoteData(thisNote.getNoteId(),"showInReport", b.toString());
									((AberrationRecord) r).addLog("ShowInReportSampleNote\u00ab\u00e2\u00e6" + thisNote.getText()
											+ "\u00ab\u00e2\u00e6" + thisNote.isShowInReport() + "\u00ab\u00e2\u00e6");
								}
	
							}// end of if
	
						}// end of for
					}
				}// end of arrTable

				// Set once the apply branch ran, even if no row differed.
				isNoteUpdated = true;

			}// end of if

		}// end of if

		return true;
	}

	/**
	 * SampleMessageTableModel
	 * 
	 * 
	 */
	class SampleMessageTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 7411903487468347749L;
		
		/**
		 * Pending show-in-report flags, kept parallel to notes by index. Column 0 reads and writes
		 * this list, and the Notes change only in applyNotesChanges.
		 */
		public ArrayList<Boolean> showInReport = new ArrayList<Boolean>();

		/**
		 * Row source. For the sample table this is the same list object cached in the workspace
		 * map, so removals here also change that cache.
		 */
		List<Note> notes;

		JButton applyButton = null;

		boolean isRecordSignOut = false;

		boolean isRecordCheckOut = false;

		/**
		 * Exactly one of these three kinds is true for each model built in createUI. They pick the
		 * column count, the header column and which cells are editable.
		 */
		boolean sampleNoteTable = false;
		boolean abrIntervaltable = false;
		boolean snpIntervalTable = false;
		/**
		 * One interval description per row for the interval tables; it stays null for the sample
		 * table.
		 */
		String[][] data = null;
		/**
		 * 3 for the sample table and 4 for the interval tables. It stays 0 if no kind flag is set.
		 */
		int totalColumn = 0;
		StackedView_IntervalTable stackedViewIntervalTable = null;

		SampleMessageTableModel(Record record, JButton b, boolean abrIntervaltable, boolean snpIntervalTable, boolean sampleNoteTable,
				boolean isSignOut, boolean isCheckOut)
		{
			stackedViewIntervalTable = StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable();
			if (sampleNoteTable)
			{
				// Sample notes are cached per record id in a workspace map that is created on
				// first use. A record's notes are stored there only when non-empty, so an empty
				// list is read from the record again next time.
				Object storedSampleNotes = WorkSpace.getInstance().get(CGHWorkspaceKeys.RECORD_SAMPLE_NOTES_MAP);
				Map masterRecord = null;
				if (storedSampleNotes == null)
				{
					masterRecord = new HashMap();
				} else
				{
					masterRecord = (Map) storedSampleNotes;
				}
				WorkSpace.getInstance().set(CGHWorkspaceKeys.RECORD_SAMPLE_NOTES_MAP,
						masterRecord);
				notes = (List) masterRecord.get(record.getRecordId());
				if(notes == null)
				{
					notes = record.getRecordNote();
					if (notes != null && notes.size() > 0)
						masterRecord.put(record.getRecordId(), notes);
				}
				totalColumn = 3;
			} else if (abrIntervaltable)
			{
				// Interval notes come from the stacked interval table only while the stacked view
				// is open; otherwise the table has no rows. The argument is false for aberration
				// notes and true for LOH notes.
				notes = new ArrayList<Note>();
				if (CGHUtil.isStackedViewOpen())
				{
					
					notes = stackedViewIntervalTable.getAllNotes(false);
				}
				data = new String[notes.size()][];
				int count = 0;
				for (Note n : notes)
				{
					data[count] = new String[1];
					if (CGHUtil.isStackedViewOpen())
						data[count][0] = stackedViewIntervalTable
								.getIntervalNoteString(n.getIntervalId());
					count++;
					// The type tag set here is later read from column 5 by ButtonEditor. It makes
					// deletion take the interval logging branch.
					n.setType("Aberration");
				}
				totalColumn = 4;
			} else if(snpIntervalTable)
			{
				notes = new ArrayList<Note>();
				if (CGHUtil.isStackedViewOpen())
				{
					
					notes = stackedViewIntervalTable.getAllNotes(true);
				}
				data = new String[notes.size()][];
				int count = 0;
				for (Note n : notes)
				{
					data[count] = new String[1];
					if(CGHUtil.isStackedViewOpen())
						data[count][0] = stackedViewIntervalTable.getIntervalNoteString(n.getIntervalId());
					count++;
					// LOH interval notes are tagged "LOH" in the same way.
					n.setType("LOH");
				}
				totalColumn = 4;
			}
			
			// Each pending flag starts from the note's stored value, so Save stays disabled until
			// a box actually changes.
			for(Note n : notes)
			{
				showInReport.add(n.isShowInReport());
			}

			applyButton = b;
			isRecordSignOut = isSignOut;
			isRecordCheckOut = isCheckOut;
			this.sampleNoteTable = sampleNoteTable;
			this.abrIntervaltable = abrIntervaltable;
			this.snpIntervalTable = snpIntervalTable;
			b.setEnabled(false);
		}

		public int getColumnCount()
		{
			return totalColumn;
		}

		public int getRowCount()
		{
			return notes.size();
		}

		/**
		 * Column 0 returns the pending flag. The header column (1 for the sample table,
		 * totalColumn - 2 = 2 for the interval tables) returns user, time and text joined by the
		 * marker. Hidden columns 4, 5 and 6 return text, type and the Note. Other columns return
		 * the interval string or "".
		 */
		public Object getValueAt(int r, int c)
		{
			Note sN = notes.get(r);

			switch (c)
			{
			case 0:
				return showInReport.get(r);
			default:
			}
			
			
			if((c == totalColumn - 2 && (abrIntervaltable || snpIntervalTable)) ||(c == 1 && sampleNoteTable))
			{
				Date time = sN.getTime();
				// A new formatter is built on each call with an English locale, so month
				// abbreviations do not depend on the platform locale.
				SimpleDateFormat sdf = new SimpleDateFormat(
				"dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);

				String timeStr = sdf.format(time);
				String userId = sN.getUserID();
				String userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(userId);

				// The marker separates the user-and-time header from the note text.
				// MultiLineCellRenderer splits on it, and the delete action cuts the text after
				// its last occurrence.
				return userName + " [" + timeStr +"] : !!!!@@@@####&&&&"+ sN.getText() ;
			}

			switch (c)
			{
			case 4:
				return sN.getText();
			case 5:
				return sN.getType();
			case 6:
				return sN;
			default:
			}

			if ((abrIntervaltable || snpIntervalTable))
			{
				return data[r][0];
			}
			return "";
		}

		/**
		 * Only the check box column and the action column are editable; the action column must be
		 * editable so its buttons receive clicks.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if (col == 0 || (sampleNoteTable && col == 2) || ((abrIntervaltable || snpIntervalTable) && col == 3))
			{
				return true;
			}
			return false;
		}

		/**
		 * Changes are taken only for a record that is not signed out and is checked out. A flag is
		 * replaced only when its string form differs, and only then is Save enabled.
		 */
		public void setValueAt(Object aValue, int row, int col)
		{
			if (col == 0 && !isRecordSignOut && isRecordCheckOut)
			{
				if (!(showInReport.get(row).toString().equals(aValue.toString())))
				{
					showInReport.remove(row);
					showInReport.add(row, Boolean.parseBoolean(aValue.toString()));
					applyButton.setEnabled(true);
				}
			}
			else if (col == 4 && !isRecordSignOut && isRecordCheckOut)
			{
				Note sN = notes.get(row);
				sN.setText(aValue.toString());
			}
		}

		/**
		 * Sample table headers are flag, Note and Action. Interval table headers are flag,
		 * Interval, Note (column totalColumn - 2) and Action (column 3, matched before the Note
		 * test).
		 */
		public String getColumnName(int col)
		{
			if (col == 0)
				return CGHMessages.getMessage(80332);

			
			if (col == 1 && sampleNoteTable)
				return CGHMessages.getMessage(CYTOMessageKeys.NOTE);
		
			if (col == 3 || (col == 2 && sampleNoteTable))
				return CGHMessages.getMessage(CYTOMessageKeys.ACTION);
			
			if ((col == totalColumn - 2 && (abrIntervaltable || snpIntervalTable)) ||(col == totalColumn - 1))
				return CGHMessages.getMessage(CYTOMessageKeys.NOTE);

			switch (col)
			{
			case 1:
				return CGHMessages.getMessage(CYTOMessageKeys.INTERVAL);
			default:
				return "";
			}
		}

		/**
		 * Swaps in the given list and appends a single true flag, matching the one note added by
		 * the standardized-note dialog, its only caller here.
		 */
		public void resetTableModel(List<Note> notesData)
		{
			this.notes = notesData;
			
			showInReport.add(true);
				
		}

		/**
		 * This method is used for deleting a sample Note.
		 * 
		 * @param i index of the note
		 * @return true if the deleted note is a sample note
		 */
		@SuppressWarnings("deprecation")
		public boolean deleteNote(int i)
		{
			// An index outside the list returns false and changes nothing.
			if (i < 0 || i >= notes.size())
				return false;

			Note note = notes.get(i);

			boolean isSampleNote = false;

			// Notes of type "Sample Notes" in any case, or with a blank type, count as sample
			// notes. Everything else is treated as an interval note.
			if (note.getType().equalsIgnoreCase("Sample Notes") || note.getType().trim().length() == 0)
				isSampleNote = true;

			try
			{
				// NOTES_TO_REMOVE_FROM_RECORD maps a record id to the list of note ids queued for
				// removal. It is created and stored in the workspace on first use.
				Object map = MSTWorkspace.getInstance().get(
						CytoWorkspaceKeys.NOTES_TO_REMOVE_FROM_RECORD);

				// All standardized notes. Whether this list is null decides which of the two
				// deletion paths below runs.
				List sNotes = (List) PersistenceManager
						.getReference().getValue("StdNotes", null, "All", null);
				Map mapRet = null;

				if (sNotes != null)
				{
					if (map != null)
					{
						mapRet = (Map) map;
						if (mapRet.get(record.getRecordId()) == null)
						{
							List newList = new ArrayList();
							mapRet.put(record.getRecordId(), newList);
						}
					} else
					{
						mapRet = new HashMap();
						List newList = new ArrayList();
						mapRet.put(record.getRecordId(), newList);
						MSTWorkspace.getInstance().set(
								CytoWorkspaceKeys.NOTES_TO_REMOVE_FROM_RECORD,
								mapRet);
					}
					
					Map retVal = null;
					List list = (List) mapRet.get(record.getRecordId());
					
					// When the note text equals a standardized note's name, the matching entry (by
					// "id") is taken out of STD_NOTES_FOR_RECORD. If none matches, retVal stays
					// null.
					for (Iterator i_r = sNotes.iterator(); i_r.hasNext();)
					{
						StdNote sNote = (StdNote) i_r.next();
						if (sNote.getName().equals(note.getText()))
						{
							Object storedStdNotes = MSTWorkspace.getInstance()
									.get(CytoWorkspaceKeys.STD_NOTES_FOR_RECORD);
							if (storedStdNotes != null)
							{
								Map map2 = (Map) storedStdNotes;
								if (map2 != null)
								{
									if (map2.get(record.getRecordId()) != null)
									{
										List list1 = (List) map2.get(record
												.getRecordId());
										for (Iterator it = list1.iterator(); it
												.hasNext();)
										{
											Map m = (Map) it.next();
											if (((String) m.get("id"))
													.equals(note.getNoteId()))
											{
												retVal = m;
												break;
											}
										}
										list1.remove(retVal);
									}
								}

							}
						}
					}
					
					// If no standardized entry was removed, a pending sample-note entry with the
					// same text is looked for and removed instead.
					if (retVal == null)
					{
						Object storedSampleNotes = MSTWorkspace.getInstance()
								.get(CytoWorkspaceKeys.SAMPLE_NOTES_FOR_RECORD);
						if (storedSampleNotes != null )
						{
							Map map2 = (Map) storedSampleNotes;
							if (map2 != null)
							{
								if (map2.get(record.getRecordId()) != null)
								{
									List list1 = (List) map2.get(record
											.getRecordId());
									for (Iterator it = list1.iterator(); it
											.hasNext();)
									{
										Map m = (Map) it.next();
										if (((String) m.get("text")).equals(note
												.getText()))
										{
											retVal = m;
											break;
										}
									}
									list1.remove(retVal);
								}
							}
							
						}
					}
					
					// Interval notes are removed from the stacked interval table and their ids are
					// always queued. Sample notes are queued only when no pending workspace entry
					// was found and removed above.
					if (isSampleNote == false)
					{
						if (CGHUtil.isStackedViewOpen())
						{
							stackedViewIntervalTable.deleteNote(record.getRecordId(),
									note.getIntervalId(), note);
						}
						list.add(note.getNoteId());
					} else
					{
						if (retVal == null)
							list.add(note.getNoteId());
					}

				} else
				{
					// Without the standardized-note list, the note id is always queued for this
					// record.
					if (map != null)
					{
						mapRet = (Map) map;
						if (mapRet.get(record.getRecordId()) == null)
						{
							List newList = new ArrayList();
							mapRet.put(record.getRecordId(), newList);
						}
						((List) mapRet.get(record.getRecordId())).add(note.getNoteId());
					} else
					{
						mapRet = new HashMap();
						List newList = new ArrayList();
						// The note id is queued in the new list for this record.
						newList.add(note.getNoteId());
						mapRet.put(record.getRecordId(), newList);
						MSTWorkspace.getInstance().set(
								CytoWorkspaceKeys.NOTES_TO_REMOVE_FROM_RECORD,mapRet);
					}
					JTable table = null;
					if (isSampleNote == false)
					{
						String intervalId = note.getIntervalId();
						if (CGHUtil.isStackedViewOpen())
						{
							// For interval notes, the notes dialog table is reloaded after the
							// first stored note with the same text is removed from the interval's
							// list.
							table = StackedView_IntervalNotesDialog.getMessageTable();
							StackedView_IntervalNotesDialog.MultiSampleMessageTableModel tm = (StackedView_IntervalNotesDialog.MultiSampleMessageTableModel) table
							.getModel();
							stackedViewIntervalTable.getNoteForInterval(record.getRecordId(), intervalId);
							List mNotes = stackedViewIntervalTable.getNoteForInterval(record.getRecordId(), intervalId);
							String delNote = note.getText();
							if(delNote != null && !delNote.isEmpty())
							{
								for(int m = 0; m < mNotes.size(); m++)
								{
									Note tempNote = (Note)mNotes.get(m);
									String tempStr = tempNote.getText();
									if(tempStr.equals(delNote))
									{
										mNotes.remove(m);
										break;
									}
									
								}
							}
							tm.resetTableModel(stackedViewIntervalTable.getNoteForInterval(record.getRecordId(), intervalId));
							tm.fireTableDataChanged();
						}

					}
					// Marks the record as changed in the stacked interval table.
					stackedViewIntervalTable.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);
					// Ends any edit running in the notes dialog table, which is set only in the
					// interval-note branch above, so its editor does not act on a reloaded model.
					if(table != null && table.getEditingRow() != -1 && table.getEditingColumn() != -1)
					{
						table.getCellEditor(table
								.getEditingRow(),table.getEditingColumn()).stopCellEditing();
					}
						
				}

			} catch (CGHException e1)
			{
				e1.printStackTrace();
			} catch (IncompleteImportException e1)
			{
				e1.printStackTrace();
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			// The row and its flag are removed together, even after a caught exception, so notes
			// and showInReport stay aligned by index.
			this.notes.remove(i);
			this.showInReport.remove(i);

			fireTableDataChanged();
			if (CGHUtil.isStackedViewOpen())
				StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable()
						.setMultiSampleTriageRecordUpdate(record.getRecordId(), true);

			// True tells the delete action to log the removal as a sample note.
			return isSampleNote;
		}

		/**
		 * Returns the sample note
		 * 
		 * @param index
		 * @return Note
		 */
		public Note getNote(int index)
		{
			// No bounds check; an out-of-range index throws from the list.
			return notes.get(index);
		}

	}

	/**
	 * class CheckBoxRenderer implements TableCellRenderer
	 * 
	 */
	class CheckBoxRenderer implements TableCellRenderer
	{
		/**
		 * A single check box is reused for every cell. A new panel wraps it on each call so the
		 * box stays centered.
		 */
		JCheckBox rbt = new JCheckBox();

		public CheckBoxRenderer()
		{
		}

		/**
		 * Method Getting the TableContent
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col)
		{
			JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
			rbt.setSelected((Boolean) value);
			p.add(rbt);
			// Even rows are white and odd rows light gray; the other renderers and editors use the
			// same striping.
			if (row % 2 == 0)
			{
				p.setBackground(Color.WHITE);
				rbt.setBackground(Color.WHITE);
			} else
			{
				p.setBackground(Color.LIGHT_GRAY);
				rbt.setBackground(Color.LIGHT_GRAY);
			}
			TableModel tableModel = table.getModel();
			if (tableModel instanceof SampleMessageTableModel)
			{
				SampleMessageTableModel dbtm = (SampleMessageTableModel) tableModel;
				// The box is shown disabled for a signed-out record or one not checked out by the
				// current user.
				if (dbtm.isRecordSignOut)
					rbt.setEnabled(false);
				else if (!dbtm.isRecordCheckOut)
					rbt.setEnabled(false);
			}
			return p;
		}

	}

	/**
	 * class CheckBoxEditor extends DefaultCellEditor
	 * 
	 * 
	 */
	class CheckBoxEditor extends DefaultCellEditor
	{

		private static final long serialVersionUID = -8084397375511559233L;

		protected JCheckBox rbt;

		/**
		 * Building on DefaultCellEditor with the check box lets one click toggle the value.
		 */
		public CheckBoxEditor(JCheckBox rbt1)
		{
			super(rbt1);
			this.rbt = rbt1;

			this.rbt.setHorizontalAlignment(JCheckBox.CENTER);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col)
		{
			JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));

			// The value passed in is the pending Boolean from column 0 of the model.
			rbt.setSelected((Boolean) value);
			p.add(rbt);
			if (row % 2 == 0)
			{
				p.setBackground(Color.WHITE);
				rbt.setBackground(Color.WHITE);
			} else
			{
				p.setBackground(Color.LIGHT_GRAY);
				rbt.setBackground(Color.LIGHT_GRAY);
			}
			TableModel tableModel = table.getModel();
			if (tableModel instanceof SampleMessageTableModel)
			{
				SampleMessageTableModel dbtm = (SampleMessageTableModel) tableModel;
				if (dbtm.isRecordSignOut)
					rbt.setEnabled(false);
				else if (!dbtm.isRecordCheckOut)
					rbt.setEnabled(false);
			}
			return p;
		}

		@Override
		public Object getCellEditorValue()
		{
			// The Boolean returned here reaches setValueAt, which compares the string forms before
			// updating the flag.
			return rbt.isSelected();
		}

	}

	/**
	 * class JTableButtonRenderer implements TableCellRenderer
	 * 
	 * 
	 */
	public class JTableButtonRenderer implements TableCellRenderer
	{

		/**
		 * Both buttons are drawn only as an image of the cell; clicks are handled by ButtonEditor.
		 */
		JButton deleteButton = new JButton(CGHMessages.getMessage(5012));

		JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));

		public JTableButtonRenderer()
		{

		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
			deleteButton.setPreferredSize(new Dimension(70, 22));
			viewEditButton.setPreferredSize(new Dimension(90, 22));
			p.add(viewEditButton);
			p.add(deleteButton);
			if (row % 2 == 0)
			{
				p.setBackground(Color.WHITE);
				deleteButton.setBackground(Color.WHITE);
				viewEditButton.setBackground(Color.WHITE);
			} else
			{
				p.setBackground(Color.LIGHT_GRAY);
				deleteButton.setBackground(Color.LIGHT_GRAY);
				viewEditButton.setBackground(Color.LIGHT_GRAY);
			}
			TableModel model = table.getModel();
			if (model instanceof SampleMessageTableModel)
			{
				SampleMessageTableModel dbtm = (SampleMessageTableModel) model;
				if (dbtm.isRecordSignOut){
					deleteButton.setEnabled(false);
					viewEditButton.setEnabled(false);
				}
				else if (!dbtm.isRecordCheckOut){
					deleteButton.setEnabled(false);
					viewEditButton.setEnabled(false);
				}
			}
			// Column 5 is the note type. "StdNotes" rows get a view-only label; other rows get
			// View/Edit.
			if(model.getValueAt(row, 5).equals("StdNotes"))
			{
				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));
			}
			else
			{
				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
			}
			
			return p;
		}
	}

	/**
	 * class ButtonEditor extends AbstractCellEditor implements TableCellEditor,
	 * ActionListener
	 * 
	 * 
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor,
			ActionListener
	{

		private static final long serialVersionUID = -3140355633728034178L;

		/**
		 * The table this editor serves. The delete action reads its editing row and its model.
		 */
		JTable aTable;

		JPanel p = new JPanel();

		JButton deleteButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.DELETE));

		JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));

		public ButtonEditor(JTable table)
		{
			aTable = table;
			createUI();
			deleteButton.addActionListener(this);
			viewEditButton.addActionListener(this);
		}

		/**
		 * Runs once from the constructor, so the delete button's enabled state here reflects the
		 * outer dialog's flags at construction time.
		 */
		public void createUI()
		{
			p.setLayout(new FlowLayout(FlowLayout.CENTER));
			p.setBackground(Color.white);
			deleteButton.setPreferredSize(new Dimension(70, 22));
			viewEditButton.setPreferredSize(new Dimension(90, 22));
			if(isRecordSignOut || !isRecordCheckOut)
				deleteButton.setEnabled(false);
			p.add(viewEditButton);
			p.add(deleteButton);
		}

		/**
		 * Called for each edit start. The same two buttons are re-added to the shared panel and
		 * restyled for the row's stripe and the model's sign-out and check-out state.
		 */
		@SuppressWarnings("unused")
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column)
		{

			p.setBackground(Color.white);
			deleteButton.setPreferredSize(new Dimension(70, 22));
			viewEditButton.setPreferredSize(new Dimension(90, 22));
			p.add(viewEditButton);
			p.add(deleteButton);
			if (row % 2 == 0)
			{
				p.setBackground(Color.WHITE);
				deleteButton.setBackground(Color.WHITE);
				viewEditButton.setBackground(Color.WHITE);
			} else
			{
				p.setBackground(Color.LIGHT_GRAY);
				deleteButton.setBackground(Color.LIGHT_GRAY);
				viewEditButton.setBackground(Color.LIGHT_GRAY);
			}
			TableModel model = table.getModel();
			if (model instanceof SampleMessageTableModel)
			{
				SampleMessageTableModel dbtm = (SampleMessageTableModel) model;
				if (dbtm.isRecordSignOut){
					deleteButton.setEnabled(false);
					viewEditButton.setEnabled(false);
					}
				else if (!dbtm.isRecordCheckOut){
					deleteButton.setEnabled(false);
					viewEditButton.setEnabled(false);
				}
				if(model.getValueAt(row, 5).equals("StdNotes"))
				{
					viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));
				}
				else
				{
					viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
				}
			}
			return p;
		}

		/**
		 * Returns the delete label. setValueAt handles only columns 0 and 4, so an action column
		 * edit never changes the model.
		 */
		public Object getCellEditorValue()
		{
			return deleteButton.getText();
		}

		/**
		 * Method action performed
		 */
		public void actionPerformed(ActionEvent e)
		{

			if (e.getSource().equals(deleteButton))
			{

				// The row under edit is the row whose button was clicked.
				int rowno = aTable.getEditingRow();

				String msgText = "";
				String headerText = "";

				SampleMessageTableModel model = (SampleMessageTableModel) aTable
						.getModel();

				String notetType = (String) model.getValueAt(rowno, 5);

				// Sample and standardized notes keep the header text in column 1; other types read
				// column 2, the interval tables' header column.
				if (notetType != null && !notetType.isEmpty() && (notetType.equals("Sample Notes") || notetType.equals("StdNotes"))){
					msgText = (String) model.getValueAt(rowno, 1);
				}
				else
					msgText = (String) model.getValueAt(rowno, 2);

				if (msgText != null && msgText.length() > 0)
				{
					
					// Keeps only what follows the last marker. For example, "user [time] : " +
					// marker + " Foo" becomes "Foo".
					String testString = "!!!!@@@@####&&&&";
					msgText = msgText.substring(msgText
							.lastIndexOf(testString)
							+ testString.length()).trim();
					
					
					int confirmPromot = CGHJOptionPane.showConfirmDialog(dlg,
							CGHMessages.getMessage(CYTOMessageKeys.DELETE_NOTE), CGHMessages
									.getMessage(5157), JOptionPane.YES_NO_OPTION);
					if (confirmPromot == JOptionPane.YES_OPTION)
					{
						// The interval id is captured before deleteNote removes the row, because
						// the log branch needs it afterwards.
						String intervalId = "";
						if (rowno >= 0 && rowno < model.notes.size())
						{
							Note n = 	model.notes.get(rowno);
							intervalId = n.getIntervalId();
						}
						boolean isSampleNote = model.deleteNote(rowno);
						AberrationRecord record = (AberrationRecord) MSTSampleNoteDlg.this.record;
						
						// Sample notes are logged as DeleteSampleNote and standardized notes as
						// DeleteStdNote. All other cases build an interval description from the
						// interval looked up by id.
						if(notetType.equals("Sample Notes") && isSampleNote){
							
							record.addLog("DeleteSampleNote\u00ab\u00e2\u00e6" + msgText + "\u00ab\u00e2\u00e6"  + "\u00ab\u00e2\u00e6");
						
						}else if(notetType.equals("StdNotes")&&!isSampleNote){
							
							record.addLog("DeleteStdNote\u00ab\u00e2\u00e6" + msgText + "\u00ab\u00e2\u00e6"  + "\u00ab\u00e2\u00e6");
						}
						else {
						
							String isSNPNote="";
							MSTInterval interval = null;
							if (CGHUtil.isStackedViewOpen())
							{
								interval = model.stackedViewIntervalTable
										.getIntervalByIntervalId(intervalId);
								
							}
							
							// The chromosome name is looked up by the interval's chr index in the
							// mediator's chromosome list.
							String chrName= StackedTriageView.getInstance()
				    				.getStackedMediator().getChromosomes().get(interval.chr);
							
							
							int start= interval.start;
							int stop = interval.stop;
							String pValueStr = "";
							double value = interval.pVal_bigDecimal
									.doubleValue();
							// A p-value that is zero, infinite or NaN is logged as "NA"; any other
							// value uses the shared decimal format.
							if (value != 0 && !Double.isInfinite(value)
									&& !Double.isNaN(value))
								pValueStr = StackedFrameProperties.deciForm
										.format(value);
							else
								pValueStr = "NA";
							String type=interval.type;
							String message="";
							// The SNP layout logs type, chromosome, start, stop and p-value. The
							// other layout adds the interval mean before the p-value.
							if (isSNP == true){
							
							message = "DeleteSNPNote\u00ab\u00e2\u00e6"+ type + "," +chrName + "," + start + "," + stop
								+ "," + pValueStr + ",\u00ab\u00e2\u00e6" + msgText + "\u00ab\u00e2\u00e6";
							}
							else{
								
								double meanLow = 0;
								meanLow = (double) interval.mean;

								 message = "DeleteNote\u00ab\u00e2\u00e6"+ type + "," +
								
								chrName + "," + start + "," + stop + ","+ meanLow + ","  + pValueStr +
								
								",\u00ab\u00e2\u00e6" + msgText + "\u00ab\u00e2\u00e6";
							}
						
							
							
						((AberrationRecord) MSTSampleNoteDlg.this.record).addLog( message);
						}
						// Records in the workspace that at least one note was deleted.
						ws.set(CytoWorkspaceKeys.IS_SAMPLE_NOTES_DELETED, true);

					}

				}

			}

			else if (e.getSource().equals(viewEditButton))
			{
				try
				{
					// Opens the note editor for the record with this table and true, the
					// counterpart of the Edit button's false.
					new MSTEditSampleNoteDlg(record, aTable, true).display();
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}

		}

	}

	class NotesDefaultRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = -2299776135357342313L;

		public NotesDefaultRenderer()
		{
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{

			// Striping is set here on top of the default label renderer used for the interval
			// column.
			JLabel retComp = (JLabel) super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			// format even row

			if (row % 2 == 0)

			{
				retComp.setBackground(Color.WHITE);
				retComp.setForeground(Color.BLACK);
			}

			else
			{
				retComp.setBackground(Color.LIGHT_GRAY);
				retComp.setForeground(Color.BLACK);
			}

			return retComp;
		}
	}

	/**
	 * class MultiLineCellRenderer extends JPanel implements TableCellRenderer
	 * 
	 * 
	 */

	class MultiLineCellRenderer extends JPanel implements TableCellRenderer
	{
		private static final long serialVersionUID = 4314200257533598640L;

		JTextArea headerArea = null;

		JTextArea messagerea = null;

		public MultiLineCellRenderer()
		{

			// The header area shows user and time in light blue; the message area below shows the
			// note text in black.
			headerArea = new JTextArea();
			headerArea.setLineWrap(true);
			headerArea.setWrapStyleWord(true);
			headerArea.setOpaque(true);
			headerArea.setForeground(ChartColor.LIGHT_BLUE);
			headerArea.setBorder(BorderFactory.createEmptyBorder());
			headerArea.setFont(font);

			messagerea = new JTextArea();
			messagerea.setLineWrap(true);
			messagerea.setWrapStyleWord(true);
			messagerea.setOpaque(true);
			messagerea.setForeground(Color.BLACK);
			messagerea.setBorder(BorderFactory.createEmptyBorder());
			messagerea.setFont(font);
		}

		/**
		 * Creating TableCellContent Method
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createEmptyBorder());

			// The header column value is split on the marker: element 0 is the user-and-time
			// header and element 1 is the note text.
			String[] valArray = value.toString().split(
					"!!!!@@@@####&&&&");
			headerArea.setText(valArray[0]);
			
			messagerea.setText(valArray[1]);
			if (row % 2 == 0)
			{
				headerArea.setBackground(Color.WHITE);
				messagerea.setBackground(Color.WHITE);
			} else
			{
				messagerea.setBackground(Color.LIGHT_GRAY);
				headerArea.setBackground(Color.LIGHT_GRAY);
			}
			add(headerArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			add(messagerea, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

			// The row grows to the panel's preferred height plus 5 pixels. The height is set only
			// when it differs, since setRowHeight triggers a repaint that calls this renderer
			// again.
			int height = (int) this.getPreferredSize().getHeight() + 5;
			if (height != table.getRowHeight(row))

			table.setRowHeight(row, height);

			return this;
		}
	}

	class RadioButtonCellRendererComponent extends JPanel
	{

		private static final long serialVersionUID = 5210934923560038084L;
		/**
		 * One radio button and label pair, shared by every list row through setup.
		 */
		private JRadioButton radioButton = new JRadioButton();
		private JLabel label = new JLabel();

		public RadioButtonCellRendererComponent()
		{
			super(null);
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			add(radioButton);
			add(label);

		}

		/**
		 * Takes the row text from the list model by index and shows it as the tooltip too. The
		 * radio button mirrors the list selection, and the label turns white on the selection
		 * color.
		 */
		public void setup(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			String text = (String) list.getModel().getElementAt(index);
			label.setText(text);

			setToolTipText(text);

			if (isSelected)
			{
				setForeground(list.getSelectionForeground());
				setBackground(list.getSelectionBackground());
				label.setForeground(Color.WHITE);
			} else
			{
				setForeground(list.getForeground());
				setBackground(list.getBackground());
				label.setForeground(Color.BLACK);
			}
			radioButton.setSelected(isSelected);
		}

	}

	

}
