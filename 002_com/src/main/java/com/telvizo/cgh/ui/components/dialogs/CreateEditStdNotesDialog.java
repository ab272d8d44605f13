/*
 * Lists the stored standardized notes in a table, with a View/Edit and Delete button pair on each
 * row and a checkbox column for disabling notes, and holds disable or enable changes until Apply
 * writes them. createUI builds the table, the two card panels and the buttons, and it must run
 * before showDataInDialog, which uses the table and the Apply button. showDataInDialog loads all
 * notes and the stored disabled-ID set through PersistenceManager, merges that set into the
 * pending one, sets the Apply button and dirty flag, and refills the table model. Three ID sets
 * are shared: the stored disabled set, the pending disabled set that the checkboxes show, and the
 * stored-disabled IDs the user has unticked. The checkbox editor toggles these sets,
 * saveDisabledStdNotes writes them back, and validateDialog offers to save or discard them when
 * the dialog is dirty.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RecordNotes;
import com.telvizo.cgh.dal.entity.StdNote;
import com.telvizo.cgh.dal.entity.StdNotes;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog hooks from CGHDialog drive it: createUI builds the widgets once, showDataInDialog reloads
 * data, and validateDialog and callSaveOnDirty handle unsaved checkbox changes.
 */
public class CreateEditStdNotesDialog extends CGHDialog {

	/** log4j Logger */
	private static Logger objLogger = Logger.getLogger(CreateEditStdNotesDialog.class.getName());

    /**
     * Names of the two CardLayout cards; the model listener shows the no-notes card when the table
     * has no rows and the table card otherwise.
     */
    static final String TABLE_PANEL = "TABLE_PANEL";
    static final String NO_STD_NOTES_PANEL = "NO_METHODS_PANEL";

    /**
     * Column positions used both as model indexes and as view indexes, because createUI configures
     * view columns 0 to 7 in this same order and getValueAt, isCellEditable and the click listener
     * compare against these values.
     */
    public final int NO_INDEX = 0;
    public final int NAME_INDEX = 1;
    public final int TEXT_INDEX = 2;
    public final int CREATE_BY_INDEX = 3;
    public final int LAST_UPDATED_BY_INDEX = 4;
    public final int LAST_UPDATED_ON_INDEX = 5;
    public final int DISABLED = 6;
    public final int ACTION_INDEX = 7;




    private String title = "Standardized Notes";
    /**
     * Lets the anonymous Create New listener hand this dialog to StdNoteDialog.
     */
    private CreateEditStdNotesDialog thisDialog = this;

    public JTable getStdNotesTable() {
		return stdNotesTable;
	}


    private CGHPanel tablePane;


    private JLabel noStdNotes;

    private JTable stdNotesTable;

    private CGHPanel switchPane;

    private CardLayout switchLayout;

    private JScrollPane scrollPane;
    /**
     * Source and latest target of a header drag; -1 means no move since the last mouse release,
     * and the header listener resets both to -1 on every release.
     */
    private int columnValue = -1;
    private int columnNewValue = -1;
    /**
     * Refreshed from persistence by showDataInDialog, editStdNotes and deleteStdNotes; resetData
     * copies it into the table model.
     */
    private List<StdNote> stdNotesList;


    /**
     * IDs disabled in storage as last loaded; empty until the first successful load.
     */
    private Set<String> dbDisabledNoteSet = new HashSet<String>();
	/**
	 * IDs currently shown ticked in the Disabled column; getValueAt reads it, and a null value
	 * makes every row read as not disabled.
	 */
	private Set<String> updatedDisabledNoteSet = null;
	/**
	 * IDs that are disabled in storage but have been unticked; saveDisabledStdNotes writes each of
	 * them back as enabled.
	 */
	private Set<String> deleteEnabledNoteSet = null;
	private JButton applyButton = null;


	/**
	 * True while the pending disabled set differs from the stored one; validateDialog reads it
	 * before the dialog closes.
	 */
	private boolean isDirty;


    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public Dimension getDialogSize() {
        // Initial size only; createUI makes the dialog resizable.
        return new Dimension(800, 300);
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {
    }

    @Override
    public String setDialogTitle() {
        return title;
    }

    public boolean isDirty() {
		return isDirty;
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	/**
	 * Set to true in showDataInDialog when the user holds "Configure Settings" and never set back
	 * to false in this class; it gates editing of the Disabled column and the delete button.
	 */
	private boolean isAdmin = false;

	/**
	 * Filled from the persistence layer only while it is still empty.
	 */
	private String currentUserName = "";

	@Override
    public void showDataInDialog(WorkSpace ws) {
    	setLazyLoading(false);
        try {
            // Reloads every note; the same query is repeated in editStdNotes and deleteStdNotes so
            // each works on current data.
            stdNotesList = (List<StdNote>)PersistenceManager.getReference().getValue("StdNotes", null, "All", null);

        	// Separate try so a failure to read the disabled set is logged and the load continues
        	// with the previous dbDisabledNoteSet.
        	try {
				dbDisabledNoteSet = (Set <String>)PersistenceManager.getReference().getValue("StdNotes", null, "disable", true);
			} catch (CGHException e) {
				objLogger.error("Could not get non Disabled Std Note Set : ",e);
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				objLogger.error("Could not get non Disabled Std Note Set : ",e);
				e.printStackTrace();
			}

			// With no pending ticks the pending set becomes a copy of the stored set; otherwise
			// the pending ticks are kept and every stored-disabled ID is added except those the
			// user unticked. For example, stored {A,B}, pending {A,C} and unticked {B} leave
			// pending at {A,C}.
			if(updatedDisabledNoteSet == null || updatedDisabledNoteSet.size() == 0)
			  updatedDisabledNoteSet = new HashSet<String>(dbDisabledNoteSet);
			else if(deleteEnabledNoteSet != null)
			{
				for(String stdNoteID : dbDisabledNoteSet)
				{
				  if(!deleteEnabledNoteSet.contains(stdNoteID))
			        updatedDisabledNoteSet.add(stdNoteID);
				}
			}

			// Apply is enabled and the dialog dirty only when the pending set differs from
			// storage; {A,C} against {A,B} enables it, while equal sets disable it.
			if(updatedDisabledNoteSet != null && updatedDisabledNoteSet.equals(dbDisabledNoteSet))
			{
				applyButton.setEnabled(false);
				isDirty = false;
			}
			else
			{
				applyButton.setEnabled(true);
				isDirty = true;
			}

			// Guarantees a non-null unticked set for the checkbox editor and saveDisabledStdNotes.
			if(deleteEnabledNoteSet == null || deleteEnabledNoteSet.size() == 0 )
				deleteEnabledNoteSet = new HashSet<String>();


			if(currentUserName.equalsIgnoreCase(""))
			{
				currentUserName = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
			}

			// Only ever turns admin on; a user whose privilege is removed keeps isAdmin true for
			// this dialog instance.
			if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"))
			{
				isAdmin = true;
			}

        }
        catch (CGHException e)
        {
        	e.printStackTrace();
        }
        catch (IncompleteImportException e)
        {
        	e.printStackTrace();
        }
        // resetData fires a data-changed event, so the card listener also switches between the
        // empty and table views here.
        StdNotesTableModel dataModel = (StdNotesTableModel)stdNotesTable.getModel();
        dataModel.resetData();

        // Records which panel is selected under a workspace key so other code can read the current
        // panel.
        ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Notes");
    }

	/**
	 * Applies header text, header renderer, cell renderer, editor and minimum width to the column
	 * at this position in the column model. The maximum width is applied only to the serial number
	 * and action columns, matched by their localized header text, so for example the name column's
	 * 200 is ignored.
	 */
	private void tableColumnModifier(TableColumnModel tableColModel, int modelIndex, String headerName, TableCellRenderer cellRendrer, TableCellEditor cellEditor, int minWidth, int maxWidth){
        tableColModel.getColumn(modelIndex).setHeaderValue(headerName);
        tableColModel.getColumn(modelIndex).setHeaderRenderer(new HeaderRenderer());
        tableColModel.getColumn(modelIndex).setCellRenderer(cellRendrer);
        tableColModel.getColumn(modelIndex).setCellEditor(cellEditor);
        tableColModel.getColumn(modelIndex).setMinWidth(minWidth);
        if(CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO).equalsIgnoreCase(headerName) ||
        		CGHMessages.getMessage(CYTOMessageKeys.ACTION).equalsIgnoreCase(headerName) )
        	tableColModel.getColumn(modelIndex).setMaxWidth(maxWidth);
	}

    @Override
    public void createUI(JPanel panel) {
    	// Final so the anonymous model listener can read it for the row count.
    	final StdNotesTableModel dataModel;

        panel.setLayout(new BorderLayout());
        BizLafControl.get().setStyle(panel, CGHPanel.TOOLBAR_SUB_PANEL);
        setUIManager(CGHUIManager.getInstance());

        dataModel = new StdNotesTableModel();
        stdNotesTable = new JTable();
        stdNotesTable.setModel(dataModel);
        stdNotesTable.setShowGrid(true);
        stdNotesTable.getTableHeader().setReorderingAllowed(false);


        // Runs on every model event, including each resetData, addNote and deleteNote, so the view
        // follows the row count.
        dataModel.addTableModelListener(new TableModelListener()
        {
			public void tableChanged(TableModelEvent e) {
		        if(dataModel.getRowCount() == 0) {
		            switchLayout.show(switchPane, NO_STD_NOTES_PANEL);
		        }
		        else {
		            switchLayout.show(switchPane, TABLE_PANEL);
		        }
	        }
        });
        TableColumnModel tableColModel = stdNotesTable.getColumnModel();


        // Columns are configured by position 0 to 7 in the same order as the index constants; a
        // null editor leaves the default, but isCellEditable keeps those columns read-only anyway.
        tableColumnModifier(tableColModel, 0, dataModel.getColumnName(NO_INDEX), new LabelCellRenderer(), null, 30, 20);
        tableColumnModifier(tableColModel, 1, dataModel.getColumnName(NAME_INDEX), new LabelCellRenderer(), null, 50, 200);
        tableColumnModifier(tableColModel, 2, dataModel.getColumnName(TEXT_INDEX), new LabelCellRenderer(), null, 180, 80);
        tableColumnModifier(tableColModel, 3, dataModel.getColumnName(CREATE_BY_INDEX), new LabelCellRenderer(), null, 100, 150);
        tableColumnModifier(tableColModel, 4, dataModel.getColumnName(LAST_UPDATED_BY_INDEX), new LabelCellRenderer(), null, 100, 100);
        tableColumnModifier(tableColModel, 5, dataModel.getColumnName(LAST_UPDATED_ON_INDEX), new LabelCellRenderer(), null, 30, 100);
        // The Disabled column pairs a checkbox renderer with a checkbox editor whose item listener
        // updates the pending and unticked ID sets.
        tableColumnModifier(tableColModel, 6, dataModel.getColumnName(DISABLED), new DisableSampleNoteRender(), new DisableSampleNoteEditor(new JCheckBox()), 30, 100);
        // The Action column paints buttons through the renderer; the real, clickable buttons live
        // in ButtonEditor.
        tableColumnModifier(tableColModel, 7, dataModel.getColumnName(ACTION_INDEX), new JTableButtonRenderer(), new ButtonEditor(stdNotesTable), 200, 250);


        scrollPane = new JScrollPane(stdNotesTable);

        stdNotesTable.getColumnModel().addColumnModelListener(new TableColumnModelListener(){
        	public void 	columnAdded(TableColumnModelEvent e){}
        	// When the table's preferred width fits in the viewport, columns stretch to fill it;
        	// otherwise auto-resize is turned off so the scroll pane can scroll horizontally. For
        	// example, a preferred width of 900 in a 780-wide viewport switches auto-resize off.
        	public void 	columnMarginChanged(ChangeEvent e){
        		if(stdNotesTable.getPreferredSize().width <= scrollPane.getViewport().getExtentSize().width){
                    stdNotesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        		}
        		else{
                    stdNotesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        		}
        	}
        	public void 	columnMoved(TableColumnModelEvent e){
        	      /* The columnValue variable should have been changed, only when it is not changed earlier until mouseReleased is called.
        	       * if not moved yet, will be -1 only.
        	       * eg: If the table contains 1,2,3 columns and shuffled as 2,3,1 then order will be (From column value : To column value)
        	       * 2:0 -> (First movement)
        	       * 3:1
        	       * 1:3
        	       * Now the from column value will be 2, to column value will be 3(latest one)
        	       * From 2 to 3 it has to be moved
        	       * no need of further consideration of From column value
        	       */
        		if(columnValue == -1)
        		{
                      columnValue = e.getFromIndex();
        		}
              columnNewValue = e.getToIndex();
        	}
        	public void 	columnRemoved(TableColumnModelEvent e){}
        	public void 	columnSelectionChanged(ListSelectionEvent e){}
        });
        // The column model reports each step of a drag, but only on mouse release is the whole
        // move known and checked.
        stdNotesTable.getTableHeader().addMouseListener(new MouseAdapter(){
      	public void mouseReleased(MouseEvent e) {
        	    if(columnValue != -1){
        	    	// the first column must stay in place, so a move touching it is reverted
        	    	if(columnValue == 0 || columnNewValue == 0 ){
                    	// moveColumn(to, from) reverses the whole drag; for example a drag of
                    	// column 0 that ended at position 2 records 0 and 2, and moveColumn(2, 0)
                    	// puts that column back first.
                    	stdNotesTable.moveColumn(columnNewValue, columnValue);
        	    	}
        	    }
                // Reset on every release, moved or not, so the next drag starts fresh.
                columnValue =-1;
                columnNewValue =-1;
      	}
      });


      // A click on a read-only Disabled cell only shows a privilege message; editing itself is
      // already blocked by isCellEditable, which denies non-admins.
      stdNotesTable.addMouseListener(new MouseAdapter()
    	  {
    	  public void mouseClicked(MouseEvent e)
    	  {
    		    super.mouseClicked(e);
    	        Point p = e.getPoint();
    	        int row = stdNotesTable.rowAtPoint(p);
    	        int col = stdNotesTable.columnAtPoint(p);
    	        StdNotesTableModel dataModel = (StdNotesTableModel)stdNotesTable.getModel();

    	        // rowAtPoint returns -1 for clicks below the last row, which are ignored.
    	        if(row != -1)
    	        {
    	        	if(col == DISABLED)
    	        	{
    	        		if(!dataModel.isCellEditable(row, DISABLED))
    	        		{
 			               CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE ,new Object[]{"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.OK_OPTION);

    	        		}

    	        	}
    	        }

    	  }
    	  });



      // 30-pixel rows leave room for the 20-pixel-high action buttons.
      stdNotesTable.setRowHeight(30);

      // Starts unstretched; the resize and margin listeners switch to AUTO_RESIZE_ALL_COLUMNS once
      // the table fits the viewport.
      stdNotesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      scrollPane.addComponentListener(new ComponentAdapter()
      {
        // Applies the same fit-or-scroll rule as columnMarginChanged whenever the scroll pane
        // changes size.
        public void componentResized(ComponentEvent e) {
    		if(stdNotesTable.getPreferredSize().width <= scrollPane.getViewport().getExtentSize().width){
                stdNotesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    		}
    		else{
                stdNotesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    		}

        }});


        tablePane = CGHPanel.createNewPanel();

        tablePane.setLayout(new GridBagLayout());
        // getTitlePanel builds a fresh description panel on each call, which both cards need
        // because a Swing component can have only one parent.
        tablePane.add(getTitlePanel(), new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 3, 1, 2), 0, 0));
        tablePane.add(scrollPane, new GridBagConstraints(0, 1, 3, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));


        noStdNotes = new JLabel(CGHMessages.getMessage(80339));

        noStdNotes.setPreferredSize(new Dimension(600, 35));

        /**
         * Istead of directly adding noStdNotes to a panel and placing it, we add it into a
         * panel using a flow layout and add that panel into another panel and place it
         * this gives us more control on the vertical and horizontal alignment.
         * Any JComponent's alignment (vertical or horizontal) only works with in the boundary of that panel
         */
        CGHPanel topPanel = CGHPanel.createNewPanel();
        topPanel.setBackground(Color.white);
        topPanel.add(noStdNotes);



        CGHPanel noStdNotesPanel = CGHPanel.createNewPanel();
        noStdNotesPanel.setLayout(new GridBagLayout());
        noStdNotesPanel.setBackground(Color.white);
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each component spans the rest of
        // its row.
        noStdNotesPanel.add(getTitlePanel(), new GridBagConstraints(0, 0, 0, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 3, 1, 2), 0, 0));
        noStdNotesPanel.add(topPanel, new GridBagConstraints(0, 1, 0, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        switchLayout = new CardLayout();
        switchPane = CGHPanel.createNewPanel();
        switchPane.setLayout(switchLayout);


        // CardLayout shows the first card added, so the no-notes card is visible until the model
        // fires an event with rows.
        switchPane.add(noStdNotesPanel, NO_STD_NOTES_PANEL);
        switchPane.add(tablePane, TABLE_PANEL);


        panel.add(switchPane, BorderLayout.CENTER);





        CGHPanel buttonsPane = CGHPanel.createNewPanel();
        buttonsPane.setBizLafStyle(CGHPanel.BUTTON_PANEL);
        buttonsPane.setLayout(new BorderLayout());

        buttonsPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        final JButton createNewButton = new JButton(CGHMessages.getMessage(80338));
        createNewButton.setMnemonic(KeyEvent.VK_R);
        buttonsPane.add(createNewButton);
        applyButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.E_ARRAY_APPLY));
        applyButton.setMnemonic(KeyEvent.VK_R);
        // Disabled until showDataInDialog or the checkbox editor finds the pending set differs
        // from storage.
        applyButton.setEnabled(false);
        buttonsPane.add(applyButton);
        panel.add(buttonsPane, BorderLayout.SOUTH);



        // Checks the privilege, refreshes the workspace copy of the notes and counts them before
        // allowing a new one.
        createNewButton.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{

            	if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"))
                {
	                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE ,new Object[]{"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.OK_OPTION);
                	return;
                }

				try
				{
					AbstractPersistenceType.getInstance().updateStdNotesInWs();

					StdNotes notes = WorkSpace.getInstance().getStdNotes();
					List<StdNote> stdNoteList = null;
					if(notes != null)
					{
						stdNoteList = notes.getAllStdNotes();
					}
					int stdNotesSize = 0;
					if(stdNoteList != null)
						stdNotesSize = stdNoteList.size();

					// STD_NOTES_MAXIMUM_SIZE defaults to -1, meaning no limit; with a limit of 50,
					// 49 existing notes open the editor and 50 show the limit message.
					int stdNotesLimit = CGHUtil.getProperty("STD_NOTES_MAXIMUM_SIZE", -1);
					if(stdNotesLimit == -1 || stdNotesSize < stdNotesLimit)
					{
			            // Reloads the table before opening StdNoteDialog so the list reflects
			            // storage.
			            CreateEditStdNotesDialog.this.showDataInDialog(WorkSpace.getInstance());
			            StdNotesTableModel dataModel = (StdNotesTableModel)stdNotesTable.getModel();
			            dataModel.fireTableDataChanged();
						new StdNoteDialog(thisDialog).display();
					}
					else
					{
			            // The message is filled with the configured limit; the table is still
			            // reloaded afterwards.
			            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(80323, new Object[] {stdNotesLimit}), CGHMessages.getMessage(80126), JOptionPane.OK_OPTION);
			            CreateEditStdNotesDialog.this.showDataInDialog(WorkSpace.getInstance());
		                StdNotesTableModel dataModel = (StdNotesTableModel)stdNotesTable.getModel();
		                dataModel.fireTableDataChanged();
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

			}

        });



        // Apply writes pending changes; on success showDataInDialog reloads and recomputes the
        // Apply state and dirty flag from storage.
        applyButton.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
            	if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"))
                {
	                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE ,new Object[]{"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.OK_OPTION);
	                createNewButton.requestFocus();
                	return;
                }
				try
				{

			    	// On failure no message is shown and nothing is reloaded, so pending ticks
			    	// stay on screen.
			    	if(saveDisabledStdNotes()){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.ENTITY_STATE_SAVE_MSG, new Object[]{CGHMessages.getMessage(CYTOMessageKeys.STANDARD_NOTES)} ));
			            CreateEditStdNotesDialog.this.showDataInDialog(WorkSpace.getInstance());

			    	}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				createNewButton.requestFocus();
			}

        });
        // Allows the user to resize beyond the size from getDialogSize.
        dlg.setResizable(true);
    }

    /**
     * Returns the first note whose name equals the given one exactly (case-sensitive) after
     * opening StdNoteDialog on it; logs and returns null when no note matches, and needs a
     * non-null name.
     */
    private StdNote editStdNotes(String name) throws Exception {

    	stdNotesList = (List<StdNote>)PersistenceManager.getReference().getValue("StdNotes", null, "All", null);

    	for (StdNote note : stdNotesList)
		{
			if (name.equals(note.getName()))
			{
				StdNoteDialog dialog = new StdNoteDialog(note);
				dialog.display();
				return note;
			}

		}
    	objLogger.error("Std Note with name " + name + " not exits in workspace");
		return null;
    }

    /**
     * Writes "enable" for every unticked stored-disabled ID, then "disable" for pending IDs not
     * already disabled in storage. For example, stored {A,B}, pending {A,C} and unticked {B}
     * enable B and then disable only C, since A is already stored as disabled.
     */
    private boolean saveDisabledStdNotes() {

        HashSet<String> tempAddSet = null;
    	try
    	{
		    if(deleteEnabledNoteSet != null && deleteEnabledNoteSet.size() > 0)
		    {
		        try
		        {
		        	// The first failed enable write leaves the loop, and the unticked set is
		        	// cleared below whatever happened.
		        	for(String notesID: deleteEnabledNoteSet){
		        		PersistenceManager.getReference().setValue("StdNotes", notesID, "enable", null, null);
		        	}
				} catch (CGHException e) {
					objLogger.error("Could not set Enabled Std Note Set : ",e);
					e.printStackTrace();
				}
		    	deleteEnabledNoteSet.clear();
		    }

		    if(updatedDisabledNoteSet != null && updatedDisabledNoteSet.size() > 0)
		    {
		    	// Works on a copy so the removals leave the pending set intact until all disable
		    	// writes succeed.
		    	tempAddSet = new HashSet<String>(updatedDisabledNoteSet);
		    	if(deleteEnabledNoteSet != null && deleteEnabledNoteSet.size() > 0)
				tempAddSet.removeAll(deleteEnabledNoteSet);
		    	if(dbDisabledNoteSet != null && dbDisabledNoteSet.size() > 0)
		    		tempAddSet.removeAll(dbDisabledNoteSet);

		    	 if(tempAddSet.size() > 0){
				        try
				        {
				        	for(String notesID: tempAddSet)
				        	{
				        		PersistenceManager.getReference().setValue("StdNotes", notesID, "disable", null, null);
				        	}
						} catch (CGHException e) {
							objLogger.error("Could not set Disabled Std Note Set : ",e);
							e.printStackTrace();
							return false;
						}
		    		 // Clearing the pending set lets the next showDataInDialog rebuild it from the
		    		 // freshly stored disabled set.
		    		 updatedDisabledNoteSet.clear();
		    	 }
		    }

		// True also when nothing needed saving or a re-enable write failed and was logged; false
		// when a disable write fails or for other exceptions.
		return true;
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		objLogger.error("Save/Delete disbled std notes failed");
            return false;

    	}
    }

    /**
     * Deletes the last note whose name matches exactly, since the loop does not stop at the first
     * match; a missing name is only logged and errors are logged, not thrown.
     */
    private void deleteStdNotes(String name)
    {
    	try
		{
    	StdNote note = null;
        stdNotesList = (List<StdNote>)PersistenceManager.getReference().getValue("StdNotes", null, "All", null);
		for (StdNote note1 : stdNotesList)
		{
			if (name.equals(note1.getName()))
			{
				note = note1;
			}
		}
		if(note != null){
			if(updatedDisabledNoteSet != null)
		       updatedDisabledNoteSet.remove(note.getStdNotesId());
			PersistenceManager.getReference().delete("StdNotes", note.getStdNotesId());
		}
		else
		{
			objLogger.error("Std Note with name " + name + " not exits in workspace");
		}

		} catch (CGHException e) {
			objLogger.error("Error in deleting std note " + name, e);
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.error("Error in deleting std note " + name, e);
			e.printStackTrace();
		}
    }

    /**
     * Returns true as soon as any record note has a property value equal to the given ID, and
     * false when the workspace returns no record note list.
     */
    private boolean checkStdNotesReferences(String stdNotesId)
    {
       boolean checkSNReference = false;
       List<RecordNotes> list = WorkSpace.getInstance().getRecords().getAllRecordNotesList();
       if(list != null)
       {
       for(RecordNotes rN : list)
          {
       	   Map<String, String> map = rN.getProperties();
       	   if(map != null && map.containsValue(stdNotesId))
       	   {
       		   // This std note is being refered.
       		   checkSNReference = true;
       		   break;
       	   }
          }
       }

       return checkSNReference;
    }


	/**
	 * Built anew on each call so the table card and the no-notes card each get their own instance.
	 */
	private JPanel getTitlePanel() {
        return CytoUtil.createDescriptionBoxes(CGHMessages.getMessage(80343), CGHMessages.getMessage(CYTOMessageKeys.NOTES_DESC));
    }

	/**
	 * Runs the prompt-and-save flow, then clears the dirty flag whatever the result.
	 */
	@Override
	public void callSaveOnDirty() {
		validateDialog();
		setDirty(false);
	}

	/**
	 * Returns true when the dialog was dirty and either the user lacks the privilege (nothing is
	 * saved) or the user chose to save and the save succeeded. It returns false after a discard, a
	 * failed save, or when nothing was dirty, and the discard and clean paths both reset pending
	 * state to storage.
	 */
	@Override
	public boolean validateDialog()
	{
		if(isDirty())
		{
			if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"))
			{
				// any answer other than the first option discards the pending changes
				if(displayUnsavedStateMessage(CGHMessages.getMessage(CYTOMessageKeys.STANDARD_NOTES_CONFIRM_MSG), CGHMessages.getMessage(CYTOMessageKeys.STANDARD_NOTES_SAVE_MSG_TITLE)) != 0)
				{
					// Discarding restores the pending ticks from storage and forgets unticked IDs.
					updatedDisabledNoteSet = new HashSet<String>(dbDisabledNoteSet);
					deleteEnabledNoteSet = null;
					setDirty(false);
					return false;
				}
				if(!saveDisabledStdNotes())
					return false;
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.ENTITY_STATE_SAVE_MSG, new Object[]{CGHMessages.getMessage(CYTOMessageKeys.STANDARD_NOTES)} ));
				showDataInDialog(WorkSpace.getInstance());
			}
			return true;
		}
		// Nothing was pending, yet the sets are still reset so a stale pending state is not
		// carried over.
		updatedDisabledNoteSet = new HashSet<String>(dbDisabledNoteSet);
		deleteEnabledNoteSet = null;
		setDirty(false);
		return false;
	}



    /**
     * Checkbox editor for the Disabled column; its item listener keeps the pending and unticked
     * sets in step with each tick. For example, with {A} stored as disabled, unticking A gives
     * pending {} and unticked {A} and enables Apply, and ticking it again gives pending {A} and
     * unticked {} and disables Apply.
     */
    class DisableSampleNoteEditor extends DefaultCellEditor
    {
    	private static final long serialVersionUID = 1L;

		public DisableSampleNoteEditor(JCheckBox checkBox)
         {
             super(checkBox);
             checkBox.setHorizontalAlignment(SwingConstants.CENTER);

             checkBox.addItemListener(new ItemListener()
             {
               public void itemStateChanged(ItemEvent ip)
               {
                   // Item events fired while no cell is being edited report row -1 and are
                   // ignored.
                   int row = stdNotesTable.getEditingRow();
                 if(row != -1)
                 {
                 try
                 {
                StdNotesTableModel noteTM = (StdNotesTableModel) stdNotesTable.getModel();
                String noteID =  noteTM.getStanderdNoteID(row);

              // Toggles the row's ID in the pending set: present means it was ticked and is now
              // unticked.
              if(updatedDisabledNoteSet.size() > 0 && updatedDisabledNoteSet.contains(noteID))
                   updatedDisabledNoteSet.remove(noteID);
              else
               updatedDisabledNoteSet.add(noteID);


              // if the note is disabled already in DB then, handle if the note is trying again to enable.
                    if(dbDisabledNoteSet != null && dbDisabledNoteSet.size() > 0 && dbDisabledNoteSet.contains(noteID))
                      {
                          // Unticked IDs are tracked only for notes already disabled in storage,
                          // since only those need an "enable" write on save.
                          if (deleteEnabledNoteSet == null)
                        	  deleteEnabledNoteSet = new HashSet<String>();
                          if(deleteEnabledNoteSet.size() > 0 && deleteEnabledNoteSet.contains(noteID))
                        	  deleteEnabledNoteSet.remove(noteID);
                          else
                           deleteEnabledNoteSet.add(noteID);
                      }

                    // Recomputes Apply and the dirty flag after each toggle by comparing the
                    // pending set with storage.
                    if(dbDisabledNoteSet != null){
                    		if(updatedDisabledNoteSet.equals(dbDisabledNoteSet))
                    		{
                    			applyButton.setEnabled(false);
                    			isDirty = false;
                    		}
                    		else
                    		{
                    			applyButton.setEnabled(true);
                    			isDirty = true;
                    		}
                     }

                 }
                  catch(Exception exception)
                  {
                       // Failures here are logged at debug level only, leaving the sets as far as
                       // they had been changed.
                       objLogger.debug(new CGHException(1000, exception));
                  }
                }

               }

             });
         }

     }



    /**
     * Paints the Disabled cell as a centered checkbox ticked when the model reports the row's ID
     * as pending-disabled.
     */
    class DisableSampleNoteRender extends JCheckBox implements TableCellRenderer
    {

        private static final long serialVersionUID = -3765468047228374277L;

        public DisableSampleNoteRender()
        {
            super();
            this.setHorizontalAlignment(SwingConstants.CENTER);
            this.setBorderPainted(true);
            this.setOpaque(true);
            setBorderPaintedFlat(true);

        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Even rows are white and odd rows use the table's striping color.
            setBackground(row % 2 == 0 ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
            // The Disabled column's getValueAt returns a Boolean, which is unboxed here.
            boolean isTagSelected = (Boolean)value;
            setSelected(isTagSelected);
            setText("");
            if((Boolean)(table.getValueAt(row, DISABLED)))
            {
            	setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"+ this.getText() +"</div></html>");
            }

                return this;
        }
    }

    /**
     * Table model whose rows are copies of the loaded notes; the serial number comes from the row
     * index and the Disabled value from the pending set, not from the note itself.
     */
    public class StdNotesTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 3490254084272332765L;
        ArrayList<StdNote> notesData = new ArrayList<StdNote>();
        /**
         * Built lazily by getColumnCount; getColumnName reads it without building it, so it relies
         * on getColumnCount having run first, which happens when setModel makes JTable create its
         * columns.
         */
        String[] columns = null;

        @Override
        public int getRowCount() {
            return notesData.size();
        }

        @Override
        public int getColumnCount() {
        	if (columns == null)
            {
        		columns = new String[8];
                columns[NO_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO);
                columns[NAME_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.NAME);
                columns[TEXT_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.TEXT);
                columns[CREATE_BY_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.CREATED_BY);
                columns[LAST_UPDATED_BY_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.LAST_UPDATED_BY);
                columns[LAST_UPDATED_ON_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.LAST_UPDATED_ON);
                columns[DISABLED] = CGHMessages.getMessage(CYTOMessageKeys.DISABLE);
                columns[ACTION_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.ACTION);
            }
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // Renderers are set per column in createUI, so this class does not pick the renderer
            // for the Disabled column.
            return String.class;
        }

        @Override
        public Object getValueAt(int row, int col) {
            if (col == NO_INDEX)
            {
                // One-based serial number as text, so row 0 shows "1".
                return ""+(row + 1);
            }
            StdNote note = notesData.get(row);
            if (col == NAME_INDEX)
            {
                return note.getName();
            }
            else if (col == TEXT_INDEX)
            {
                return note.getText();
            }
            else if (col == CREATE_BY_INDEX)
            {
            	// Resolves the creator's ID to a user name each time the cell is painted.
            	return AbstractPersistenceType.getInstance().getUserNameForPersonId(note.getCreatedBy());
            }
            else if (col == LAST_UPDATED_BY_INDEX)
            {
            	// retrieve userName from userId, fetch user name details from WS.
            	return AbstractPersistenceType.getInstance().getUserNameForPersonId(note.getLastUpdatedBy());
            }
            else if (col == LAST_UPDATED_ON_INDEX)
            {
            	// Day, English month abbreviation, year and 24-hour time; a new formatter is
            	// created for every call.
            	SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH);
            	return format.format(note.getLastUpdated());
            }
            else if (col == DISABLED )
            {
            	if(updatedDisabledNoteSet != null){
              	 if(updatedDisabledNoteSet.contains(note.getStdNotesId()))
                 {
              		return true;
                 }
            	}
            	return false;
            }
            else if (col == ACTION_INDEX ) {
                return "";
            }

            return "";
        }

        /**
         * The Action column must be editable so clicks reach ButtonEditor's buttons; the Disabled
         * column is editable only for admins.
         */
        public boolean isCellEditable(int row, int col) {

            if (col == ACTION_INDEX) {
                return true;
            }
            if (col == DISABLED) {
            	if (isAdmin)
                    return true;
            	else
            		return false;
            }
            return false;
        }

        /**
         * copy the loaded std notes into the table data
         */
        public void resetData() {
            // When the loaded list is null or empty the previous rows are kept and only a change
            // event is fired.
            if (stdNotesList != null && stdNotesList.size() > 0) {
                notesData = new ArrayList<StdNote>();
            	int size = stdNotesList.size();
            	for (int i = 0; i < size; i++) {
            		StdNote n = stdNotesList.get(i);
                	// Rows hold the results of CGHUtil.deepCopy rather than the list entries
                	// themselves.
                	notesData.add((StdNote) CGHUtil.deepCopy(n));
                }
            }
            fireTableDataChanged();
        }

        /**
         * Appends a deepCopy of the note and refreshes the table; a null notesData adds nothing.
         */
        public void addNote(StdNote note) {
            if (notesData != null)
            {
                notesData.add((StdNote) CGHUtil.deepCopy(note));
                fireTableDataChanged();
            }
        }

        /**
         * Row indexes outside 0 to size-1 are ignored with no event fired.
         */
        public void deleteNote(int row)
        {
            if(row >= 0 && row < notesData.size())
            {
                notesData.remove(row);
                fireTableDataChanged();
            }
        }

        /**
         * Returns null for an index outside the rows, which the checkbox editor then toggles in
         * the sets like any other ID.
         */
        public String getStanderdNoteID(int index)
        {
    	    if(index >=0 && index < notesData.size() )
    	    {
    	    	StdNote note = notesData.get(index);
    	    	return note.getStdNotesId();
    	    }
    	    return null;
        }
    }


    /**
     * Paints one shared panel holding a View/Edit and a Delete button for every Action cell; these
     * buttons are only painted, and clicks go to ButtonEditor.
     */
    public class JTableButtonRenderer extends JButton implements TableCellRenderer, ActionListener
    {
        private static final long serialVersionUID = 1L;
		 JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
		 JPanel panel = new JPanel();
	     JButton deleteButton = new JButton(CGHMessages.getMessage(5012));
		public JTableButtonRenderer()
        {
          super();
          setOpaque(true);

        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	viewEditButton.setPreferredSize(new Dimension(90,20));
	        deleteButton.setPreferredSize(new Dimension(75,20));
			// Re-adding a child already in the same panel moves it rather than duplicating it, and
			// JPanel's default FlowLayout ignores the BorderLayout constraints, so the buttons
			// line up in the order added.
			panel.add(viewEditButton, BorderLayout.BEFORE_LINE_BEGINS);
	        panel.add(deleteButton, BorderLayout.AFTER_LINE_ENDS);
	        panel.setBackground(Color.white);
            return panel;
        }
        public boolean shouldSelectCell(EventObject eo){
            return false;
        }
        public void actionPerformed(ActionEvent e){}


    }




    /**
     * Editor for the Action column; its panel holds the clickable View/Edit and Delete buttons,
     * and both report to actionPerformed.
     */
    class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
    {

		private static final long serialVersionUID = 1L;

		JTable table;
	    JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
	    JButton bt = new JButton(CGHMessages.getMessage(5012));
	    JPanel panel = new JPanel();
        /**
         * With a threshold of one click, the click that starts editing is passed on to the button
         * under the pointer.
         */
        int clickCountToStart = 1;

        public ButtonEditor(JTable table)
        {
            this.table = table;
            createUI();

            viewEditButton.addActionListener(this);
            bt.addActionListener(this);
        }



        public void createUI()
        {
        	panel.setBackground(Color.white);
        	viewEditButton.setPreferredSize(new Dimension(90,20));
            bt.setPreferredSize(new Dimension(75,20));
        	panel.add(viewEditButton, BorderLayout.BEFORE_LINE_BEGINS);
            panel.add(bt, BorderLayout.AFTER_LINE_ENDS);
        }

        public void actionPerformed(ActionEvent e)
        {
            // The editing row and name are read before stopCellEditing, which ends editing and
            // makes getEditingRow return -1.
            int r = table.getEditingRow();
            StdNotesTableModel dataModel = (StdNotesTableModel)table.getModel();
            String noteName = ((String)dataModel.getValueAt(r, NAME_INDEX)).trim();
            stopCellEditing();

            try
            {

                // View/Edit is open to every user; deleting requires isAdmin, then "Delete
                // Entities", no record-note reference and a confirmed prompt.
                boolean isCurrentAdminUser = isAdmin;

              if(e.getSource().equals(viewEditButton))
              {
            	 editStdNotes(noteName);
		            // Reloads after the edit dialog so any changes made there appear in the table.
		            CreateEditStdNotesDialog.this.showDataInDialog(WorkSpace.getInstance());
		            StdNotesTableModel dataModels = (StdNotesTableModel)stdNotesTable.getModel();
		            dataModels.fireTableDataChanged();
              }
              else
              {
                if(!isCurrentAdminUser)
                {
 	                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE ,new Object[]{"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.OK_OPTION);
                    return;
                }


//              check the std notes reference from record notes and delete if std not exists
            	AbstractPersistenceType.getInstance().updateStdNotesInWs();
            	String stdNoteId = "";
            	if(WorkSpace.getInstance().getStdNotes() != null)
            	  stdNoteId = WorkSpace.getInstance().getStdNotes().getStdNote(noteName).getStdNotesId();
              // A note referenced by any record note cannot be deleted, and an error message is
              // shown instead.
              if (!checkStdNotesReferences(stdNoteId)) {
                  if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities"))
                  {
                    if (CGHJOptionPane.showConfirmDialog(dlg,
                             CGHMessages.getPattern(80350, new Object[] { noteName }),
                            CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    	deleteStdNotes(noteName);
                        // Removes the row locally instead of reloading from storage.
                        dataModel.deleteNote(r);
                    }
                  }
                  else
                  {
                  CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE ,new Object[]{"Delete Entities"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.OK_OPTION);
                  }
              }
            	else
            	{
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getMessage(CYTOMessageKeys.NOTE_CANNOT_BE_DELETED_MSG),CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.OK_OPTION);

            	}
              }
            }
            catch(Exception exception)
            {
            	exception.printStackTrace();
            }
        }


       @Override
        public Component getTableCellEditorComponent(JTable editedTable, Object value, boolean isSelected, int row, int column)
        {
        	viewEditButton.setPreferredSize(new Dimension(90,20));
            bt.setPreferredSize(new Dimension(75,20));
        	// Reuses one panel across rows, with the same layout as the renderer so the cell looks
        	// unchanged while editing.
        	panel.add(viewEditButton, BorderLayout.BEFORE_LINE_BEGINS);
            panel.add(bt, BorderLayout.AFTER_LINE_ENDS);

            panel.setBackground(Color.white);
	        panel.setBackground(Color.white);
            return panel;
        }

        public Object getCellEditorValue() {
          // The value is the button text; AbstractTableModel's setValueAt does nothing, so it is
          // discarded when editing stops.
          return viewEditButton.getText();
        }

        public boolean isCellEditable(EventObject e)
        {
            if (e instanceof MouseEvent)
            {
                // A single click has count 1, which meets the threshold and starts editing.
                return ((MouseEvent)e).getClickCount() >= clickCountToStart;
            }
            return true;
        }

        public boolean shouldSelectCell(EventObject e)
        {
            // Returning false keeps button clicks from changing the row selection.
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
}


	  /**
	   * Centers every text cell and greys out the text of rows whose Disabled value is true, so a
	   * pending disable shows before it is applied.
	   */
	  class LabelCellRenderer extends DefaultTableCellRenderer
	  {

        private static final long serialVersionUID = -6462048182634298151L;

		public Component getTableCellRendererComponent(
		                       JTable table, Object value, boolean isSelected,
		                       boolean hasFocus, int row, int column) {
		      JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, value, isSelected,
		                                      hasFocus, row, column);
		      lbl.setHorizontalAlignment(SwingConstants.CENTER);

              // Reads the Disabled column through the table, so the greying follows the pending
              // set rather than what is stored.
              if((Boolean)(table.getValueAt(row, DISABLED)))
              {
            	  lbl.setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"+ lbl.getText() +"</div></html>");
              }
		      return lbl;
		   }


	  }


}
