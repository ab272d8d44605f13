/*
 * Shows the custom sample attributes in a six-column table and lets users with the right
 * privileges create attributes, toggle their editable flag and delete them. createUI must run
 * first: it builds the shared table, its model, renderers and editor, and a CardLayout that shows
 * a message card whenever the model has no rows. showDataInDialog then loads the attributes from
 * persistence into customAttributesList, and SampleAttributeTableModel.resetData copies them into
 * the rows. Each create, edit or delete goes through the model. The model persists the change,
 * writes an audit entry through the one-entry logList batch and fires a change event that picks
 * the card. Deletion also strips the attribute name from several selection strings in the
 * workspace and from the default output-directory settings.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.SAFMappingsTemplateLog;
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
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Displays the list of custom sample attributes. Users can create new attributes
 * and delete existing ones. If there are no attributes in this table then
 * a "no attributes" panel is displayed.
 */

public class SampleAttributeDialog extends CGHDialog    
{
	/**
	 * Static, so every instance shares one table; each createUI call replaces it, and
	 * getAttributesTable, showDataInDialog, addCustomAttributes and ButtonEditor all work on the
	 * table built most recently.
	 */
	private static JTable attributesTable;
	private JScrollPane scrollPane;
	private JButton createAttributeBtn;
	private JButton auditBtn;
	private CGHPanel switchPane;
	/**
	 * Holds two cards, keyed by TABLE_PANEL and NO_ATTRIBUTES_PANEL, inside switchPane; the model
	 * listener and changeStatus flip between them.
	 */
	private CardLayout switchLayout;
	
	final static String TABLE_PANEL = "TABLE_PANEL";
	final static String NO_ATTRIBUTES_PANEL = "NO_ATTRIBUTES_PANEL";
	
	/**
	 * Column positions; they must match the order of the header array in getColumnCount and the
	 * branches in getValueAt, e.g. ACTION_INDEX 5 is the last of six columns.
	 */
	private final int NO_INDEX = 0;
	private final int NAME_INDEX = 1;
	private final int CREATED_BY_INDEX = 2;
	private final int EDITABLE_ATTRIBUTE_INDEX = 3;
	private final int TYPE_INDEX = 4;
	private final int ACTION_INDEX = 5;

    private List<MicroArrayAttribute> customAttributesList;
    /**
     * Lets the anonymous listeners pass the outer dialog, since inside them `this` would be the
     * listener object.
     */
    private SampleAttributeDialog thisdlg = this;
    /**
     * Used as a one-shot batch: each caller adds a single entry, saves the list with
     * updatesampleAttributeLog, then clears it, so it is empty between operations.
     */
    private List<SAFMappingsTemplateLog> logList = new ArrayList<SAFMappingsTemplateLog>();

    /**
     * When true, addCustomAttributes skips the "created" message and leaves the editable-attribute
     * workspace flag in place.
     */
    private boolean isEdit;
	/**
	 * Defaults to false, which means checking one record attribute as editable first unchecks and
	 * persists every other row.
	 */
	private boolean isAllowMultipleEditableRecordAttributes = CGHUtil.getProperty("ALLOW_MULTIPLE_EDITABLE_RECORD_ATTRIBUTES", false);
    /**
     * Kept as text and parsed with Integer.parseInt on each check in setValueAt; with no property
     * set, the limit is 5.
     */
    private String maxNumOfEditableAttributes = CGHUtil.getProperty("MAXIMUM_NUMBER_OF_EDITABLE_ATTRIBUTES_IN_APPLICATION", "5");
    private WorkSpace ws = WorkSpace.getInstance();

   public SampleAttributeDialog()
    {
    	
    }
   
   /**
    * Only records the edit mode; the UI is still built later through createUI.
    */
   public SampleAttributeDialog(boolean isEdit){
	this.isEdit=isEdit;   
   }
    public JTable getAttributesTable()
    {
    	return attributesTable;
    }

    public List<MicroArrayAttribute> getCustomAttributeList()
    {
        return customAttributesList;
    }

    public void setCustomAttributeList(List<MicroArrayAttribute> customAttribList)
    {
        this.customAttributesList = customAttribList;
    }

    @Override
    public Dimension getDialogSize()
    {
    	return null;
    }


    @Override
    public String setDialogTitle()
    {
    	// Not used
    	return null;
    }

    @Override
    public void dialogClosing()
    {
    	
    }

    @Override
    public void dialogClosed()
    {
    	// Restores the panel key saved in showDataInDialog, so the F1 selection returns to what it
    	// was before this dialog opened.
    	ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    @Override
    public boolean closeOnSuccess()
    {
    	return false;
    }
    
    @Override
    public void setDataInWorkSpace(WorkSpace space)
    {
		// Not used
    }

    @Override
    public void showDataInDialog(WorkSpace space)
    {
        // Saves the current F1 panel key before replacing it, so dialogClosed can put it back.
        space.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, space.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        space.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,"Configure|Sub_Attributes|View");
        try
        {
            // If this query throws, the exception is printed and customAttributesList keeps its
            // previous value (null on first use). resetData then leaves the rows as they were and
            // only fires a change event.
            customAttributesList = (List<MicroArrayAttribute>) PersistenceManager.getReference().getValue("Attributes", null, "GET_CUSTOM_ATTRIBUTES", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ((SampleAttributeTableModel)attributesTable.getModel()).resetData();
    }

	@Override
    public void createUI(JPanel dialogPanel)
	{
        // Clears the panel so that calling createUI again does not stack a second set of
        // components.
        dialogPanel.removeAll();
		dialogPanel.setLayout(new BorderLayout());
        BizLafControl.get().setStyle(dialogPanel, CGHPanel.TOOLBAR_SUB_PANEL);
        
        setUIManager(CGHUIManager.getInstance());
         SampleAttributeTableModel model = new SampleAttributeTableModel();
    			
    	// The new table is written to the static field, replacing any table built by an earlier
    	// instance.
    	attributesTable = new JTable(); 
    	attributesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		attributesTable.setModel(model);
		attributesTable.setShowGrid(true);		
		attributesTable.setRowHeight(30);
		attributesTable.getTableHeader().setReorderingAllowed(false);
		scrollPane=new JScrollPane(attributesTable);
		
		// Keeps the visible card in step with the data: any add, remove, reset or edit picks a
		// card by row count. For example, deleting the last row gives 0 and shows the message
		// card. switchLayout and switchPane are assigned further down, but no model event fires
		// before createUI returns.
		model.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent arg0)
			{
				if(model.getRowCount() == 0)
				{
					switchLayout.show(switchPane, NO_ATTRIBUTES_PANEL);
				}
				else
				{
					switchLayout.show(switchPane, TABLE_PANEL);
				}
			}
		});
		
		// Minimum widths always apply, but the maximum is only enforced for the serial-number and
		// action columns; see tableColumnModifier.
		TableColumnModel tcm=attributesTable.getColumnModel(); 
		tableColumnModifier(tcm,NO_INDEX,model.getColumnName(NO_INDEX),new LabelCellRenderer(),null,30,20);
		tableColumnModifier(tcm,NAME_INDEX,model.getColumnName(NAME_INDEX),new LabelCellRenderer(),null,80,180);
		tableColumnModifier(tcm,CREATED_BY_INDEX,model.getColumnName(CREATED_BY_INDEX),new LabelCellRenderer(),null,50,80);
		// The checkbox column needs no explicit editor: getColumnClass reports Boolean for it, so
		// JTable's default Boolean checkbox editor is used.
		tableColumnModifier(tcm,EDITABLE_ATTRIBUTE_INDEX,model.getColumnName(EDITABLE_ATTRIBUTE_INDEX),new CheckBoxRenderer(),null,50,80);
		tableColumnModifier(tcm,TYPE_INDEX,model.getColumnName(TYPE_INDEX),new LabelCellRenderer(),null,80,100);
		// Only the action column gets a custom editor; its button clicks run deletion through
		// ButtonEditor.actionPerformed.
		tableColumnModifier(tcm,ACTION_INDEX,model.getColumnName(ACTION_INDEX),new JTableButtonRenderer(),new ButtonEditor(attributesTable),165,200);

		//Panel which contains the contents of table
		CGHPanel tablePanel = CGHPanel.createNewPanel();
		tablePanel.setLayout(new GridBagLayout());	
		// The title spans three grid columns and takes no vertical weight, so all extra height
		// goes to the scroll pane below it.
		tablePanel.add(getTitlePanel(), new GridBagConstraints(0, 0, 3, 1,1.0, 0.0
				,GridBagConstraints.NORTHWEST ,GridBagConstraints.HORIZONTAL, new Insets(2, 3, 1, 2), 0, 0));
		tablePanel.add(scrollPane, new GridBagConstraints(0, 1, 3, 2,1.0, 1.0
				,GridBagConstraints.CENTER ,GridBagConstraints.BOTH, new Insets(15, 2, 2, 2), 0, 0));
		
		//Panel which contains the contents of No Attributes available case.
		JLabel msgLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE_NO_ATTRIBUTE_MSG));
		// A fixed preferred size keeps the no-attributes message on one wide line.
		msgLabel.setPreferredSize(new Dimension(600, 35));
		
		Font msgLabelFont = msgLabel.getFont();
		msgLabel.setFont(new Font(msgLabelFont.getName(), Font.BOLD, 12));
		
		CGHPanel panelForMsg = CGHPanel.createNewPanel();
		panelForMsg.setBackground(Color.white);
		panelForMsg.add(msgLabel);

		CGHPanel panelForNoAttribute = CGHPanel.createNewPanel();				
		panelForNoAttribute.setLayout(new GridBagLayout());	
		panelForNoAttribute.setBackground(Color.white);
		// A grid width of 0 is GridBagConstraints.REMAINDER, so each component fills the rest of
		// its row.
		panelForNoAttribute.add(getTitlePanel(),  new GridBagConstraints(0, 0, 0, 1,1.0, 0.0
				,GridBagConstraints.NORTHWEST ,GridBagConstraints.HORIZONTAL, new Insets(2, 3, 1, 2), 0, 0));
		panelForNoAttribute.add(panelForMsg, new GridBagConstraints(0, 1, 0, 1,1.0, 1.0
				,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		
		//create the switch panel
		switchLayout = new CardLayout();
		switchPane = CGHPanel.createNewPanel();
		switchPane.setLayout(switchLayout);

		// The no-attributes card is added first, so CardLayout shows it until the first model
		// event switches to the table.
		switchPane.add(panelForNoAttribute,NO_ATTRIBUTES_PANEL);
		switchPane.add(tablePanel,TABLE_PANEL);
		
		dialogPanel.add(switchPane,BorderLayout.CENTER);
		dialogPanel.add (getButtonPanel(),BorderLayout.SOUTH);
    }

	/**
	 * Re-queries persistence instead of reading the model. Only an empty list shows the message
	 * card; if the query throws, the list stays null and the table card is shown.
	 */
	public void changeStatus()
	{
		List<MicroArrayAttribute> localCustomAttribList = null;
		try
		{
			// Same query as showDataInDialog, but only its size is used; the result is not stored
			// or pushed into the model.
			localCustomAttribList = (List<MicroArrayAttribute>) PersistenceManager.getReference().getValue("Attributes", null, "GET_CUSTOM_ATTRIBUTES", null);
		}		
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		
		catch (IncompleteImportException e)
		{
			e.printStackTrace();
		}
		if(localCustomAttribList != null && localCustomAttribList.size() == 0)
		{
			switchLayout.show(switchPane, NO_ATTRIBUTES_PANEL);
		}
		else
			switchLayout.show(switchPane, TABLE_PANEL);
	}
	
	/**
	 * Called once per card, because a Swing component can sit in only one parent, so each card
	 * needs its own description panel.
	 */
	private JPanel getTitlePanel()
	{
		return CytoUtil.createDescriptionBoxes(null, CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE_DESCRIPTION));
	}

	/**
	 * Builds the two buttons fresh on each call and stores them in the fields; only the create
	 * button is guarded by a privilege check.
	 */
	private JPanel getButtonPanel()
	{
		CGHPanel buttonPanel = CGHPanel.createNewPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		createAttributeBtn=new JButton(CGHMessages.getMessage(CYTOMessageKeys.CREATE_SAMPLE_ATTRIBUTE));
		auditBtn=new JButton(CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTE_AUDIT_BTN));
		
		createAttributeBtn.setMnemonic('C');
		createAttributeBtn.setMnemonic('A');
		createAttributeBtn.addActionListener(new ActionListener()
		{			
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				
				// Creation needs the "Configure Settings" privilege; without it an error dialog
				// names the missing privilege and no dialog opens.
				if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"))
				{
					try
					{
						(new CreateAttributesDialog(thisdlg)).display();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}				
				else
				{
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Configure Settings"}),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		auditBtn.addActionListener(new ActionListener()
		{			
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				try
				{
					(new SampleAttributeAuditDailog()).display();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}								
			}
		});
		
        buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
		buttonPanel.add(createAttributeBtn);
		buttonPanel.add(auditBtn);
		return buttonPanel;
	}

	/**
	 * Sets the header text and renderer, the cell renderer and, if given, the editor for one
	 * column. MaxColumnWidth is applied only to the serial and action columns, so e.g. the name
	 * column gets a minimum of 80 while its 180 is ignored.
	 */
	private void tableColumnModifier(TableColumnModel tcm,int columnIndex, String HeaderName ,TableCellRenderer cellRenderer
			,TableCellEditor cellEditor,int MinColumnWidth,int MaxColumnWidth)
	{
		TableColumn column=null;
    	column = tcm.getColumn(columnIndex);
        column.setHeaderValue(HeaderName);
		// Each column gets its own HeaderRenderer instance.
		column.setHeaderRenderer(new com.telvizo.cgh.util.HeaderRenderer());
		column.setCellRenderer(cellRenderer);
		
		if(cellEditor!=null)
		{
			column.setCellEditor(cellEditor);
		}
		
		column.setMinWidth(MinColumnWidth);
		if(columnIndex == NO_INDEX || columnIndex == ACTION_INDEX)
			column.setMaxWidth(MaxColumnWidth);
	}

    /**
     * Builds a new single-valued custom attribute, with data type 2, not read-only and owned by
     * the current owner id. It then hands it to the model, which persists it, logs it and adds the
     * row.
     */
    public void addCustomAttributes(String attributeName)
    {
        MicroArrayAttribute attrib = new MicroArrayAttribute();
        attrib.setId(CGHUtil.getUniqueId(attrib));
        attrib.setName(attributeName);
        attrib.setReadOnly(false);
        attrib.setShowInGroupBy(false);
        attrib.setShowInProperties(false);
        attrib.setFilterColumn(false);
        attrib.setDataType(2);
        attrib.setType("SINGLE_VALUED");
        attrib.setCustomAttribute(true);
        attrib.setPersonId(AbstractPersistenceType.getInstance().getOwnerId());
        // The editable and record flags come from workspace keys set before this call; a missing
        // or false value gives false.
        Object oEditable = ws.get(CytoWorkspaceKeys.EDITABLE_APPLICATION_ATTRIBUTE);
        if(oEditable != null && ((Boolean) oEditable).booleanValue())
        {
            attrib.setEditable(true);
        }
        else
        {
            attrib.setEditable(false);
        }

        Object oRecord = ws.get(CytoWorkspaceKeys.IS_RECORD_ATTRIBUTE);
        if(oRecord != null && ((Boolean) oRecord).booleanValue())
        {
           attrib.setRecordAttribute(true);
        }
        else
        {
            attrib.setRecordAttribute(false);
        }
        
        // The creation time is the moment this method runs, in milliseconds since the epoch.
        attrib.setCreationDate(new Timestamp(System.currentTimeMillis()));
        CGHUtil.setListOfValuesForAttrib(attrib);
        ((SampleAttributeTableModel)attributesTable.getModel()).addAttribute(attrib);

        // Outside edit mode, a message confirms the new record or sample attribute. Only the
        // editable workspace flag is removed afterwards; IS_RECORD_ATTRIBUTE stays set.
        if(!isEdit){
        if(attrib.isRecordAttribute())
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(CYTOMessageKeys.CREATED_RECORD_ATTRIBUTE, new Object[]{attributeName}),
                CGHMessages.getMessage(CYTOMessageKeys.INFORMATION), JOptionPane.INFORMATION_MESSAGE);
        else
        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(CYTOMessageKeys.CREATED_SAMPLE_ATTRIBUTE, new Object[]{attributeName}),
                CGHMessages.getMessage(CYTOMessageKeys.INFORMATION), JOptionPane.INFORMATION_MESSAGE);
        ws.remove(CytoWorkspaceKeys.EDITABLE_APPLICATION_ATTRIBUTE);
        }
    }

    /**
     * Compares case-insensitively against every known attribute name plus four reserved names. For
     * example, "sample notes" returns true because of "Sample Notes".
     */
    public boolean isAttributeExists(String attributeName)
    {
        Set<String> set = new HashSet<String>();
        MicroArrayAttribute[] attribs=CGHUtil.getMicroArrayAttributes();
        for(MicroArrayAttribute microarrayAttributes:attribs)
        	set.add(microarrayAttributes.getName());
	
        set.add("DLRSD");
        set.add("Sample Notes");
        set.add("Genome Build");
        set.add("Reference");
	
        // A linear scan with equalsIgnoreCase is needed because the HashSet's own lookup would be
        // case-sensitive.
        Iterator<String> it = set.iterator();
        while(it.hasNext())
        	{
        		String tempString=it.next();
        		if(tempString.equalsIgnoreCase(attributeName))
        			return true;
        	}
		return false;
    }
    /**
     * Holds its own list of row objects, separate from customAttributesList; resetData rebuilds it
     * from deep copies, and the other methods change it in place.
     */
    public class SampleAttributeTableModel extends AbstractTableModel
	{
        private static final long serialVersionUID = 413249088847931255L;
        ArrayList<MicroArrayAttribute> attributeList = new ArrayList<MicroArrayAttribute>();
        String[] columns = null;
        
        public ArrayList<MicroArrayAttribute> getAttributeList()
        {
			return attributeList;
		}

		/**
		 * Builds the header array on first call; getColumnName reads this array, so it relies on
		 * JTable having already called getColumnCount when the model was set.
		 */
		public int getColumnCount()
        {
            if(columns == null)
            {
            	columns = new String[6];
            	columns[NO_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO);
            	columns[NAME_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.NAME);
            	columns[CREATED_BY_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.CREATED_BY);
            	columns[EDITABLE_ATTRIBUTE_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.EDITABLE_ATTRIBUTE_TITLE);
            	columns[TYPE_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTE_TYPE);
            	columns[ACTION_INDEX] = CGHMessages.getMessage(80474);            	
            }
            return columns.length;
        }

		public String getColumnName(int col)
		{
			return columns[col];
		}
		
		/**
		 * Returning Boolean for the editable column makes JTable use checkbox rendering and
		 * editing defaults for it.
		 */
		public Class getColumnClass(int c)
		{
			if(c == EDITABLE_ATTRIBUTE_INDEX)
				return Boolean.class;
			else
				return String.class;
		}

    	public int getRowCount()
    	{
    		return attributeList.size();
    	}

    	/**
    	 * The serial number is the 1-based row position as text, so row 0 shows "1" and numbers
    	 * shift after a delete.
    	 */
    	public Object getValueAt(int rowIndex, int colIndex)
    	{
            MicroArrayAttribute co=attributeList.get(rowIndex);
            
            if(colIndex == NO_INDEX)
            	return ""+(rowIndex + 1);
            
            if(colIndex == NAME_INDEX)
                return co.getName();

            if(colIndex == CREATED_BY_INDEX)
            {
            	// Resolves the stored person id to a user name and falls back to the stored value
            	// when the lookup returns null.
            	AbstractPersistenceType apt=AbstractPersistenceType.getInstance() ;
            	String userName=apt.getUserNameForPersonId(co.getPersonId());
            	if(userName != null)
            		return userName;
            	else
            		return co.getPersonId();
            }
            
            if(colIndex == EDITABLE_ATTRIBUTE_INDEX)
            {
            	return co.isEditable();
            }
            if(colIndex == TYPE_INDEX)
            {
            	// The type column shows "Record" or "Sample" from the record flag.
            	return co.isRecordAttribute() ? "Record" : "Sample";
            }
            
            if(colIndex == ACTION_INDEX)
            	return "";
            
            return "";
        }

        /**
         * Stores a trimmed copy with only id, name, owner, type, flags and creation date. The
         * owner field holds the result of CGHUtil.getUserNameForPersonId, not the raw id.
         */
        public void addAttribute(MicroArrayAttribute attrib)
        {
    		MicroArrayAttribute dbAttrib = new MicroArrayAttribute();
    		dbAttrib.setId(attrib.getId());
    		dbAttrib.setName(attrib.getName());    		
    		dbAttrib.setPersonId(CGHUtil.getUserNameForPersonId(attrib.getPersonId()));
    		dbAttrib.setDataType(2);
	        dbAttrib.setType("SINGLE_VALUED");
	        dbAttrib.setEditable(attrib.isEditable());
	        dbAttrib.setRecordAttribute(attrib.isRecordAttribute());
	        dbAttrib.setCreationDate(attrib.getCreationDate());
	        // The row is added before the save, so if persistence throws, the row still shows and
	        // the error is only printed.
	        attributeList.add(dbAttrib);
            try
            {          
            	PersistenceManager.getReference().setValue("Attributes", attrib.getId(),null ,dbAttrib,null);
            }
            catch (CGHException ce)
            {
            	ce.printStackTrace();
            }
           // The audit entry is written whether or not the save above succeeded.
           SAFMappingsTemplateLog logEntry = getsampleAttributeLogObject("Add Attribute", attrib.getName(), new Date(),"","");
            logList.add(logEntry);
            updatesampleAttributeLog(logList);
            logList.clear();
            	fireTableDataChanged(); 
        }
        
        /**
         * Matches names case-insensitively and only changes the in-memory rows; the caller deletes
         * the stored attribute separately.
         */
        public void removeAttribute(String attribName)
        {
            for(int i = 0;i < attributeList.size(); i++)
            {
            	MicroArrayAttribute attrib = attributeList.get(i);
                if((attrib != null) && attrib.getName().equalsIgnoreCase(attribName))
                {
                	attributeList.remove(attrib);
                }
            }
            fireTableDataChanged();
        }
        
        /**
         * Deep copies keep edits made in the table (setValueAt changes row objects) from reaching
         * the objects in customAttributesList. A null list keeps the current rows.
         */
        public void resetData()
        {
        	if(customAttributesList != null)
        	{
	        	attributeList = new ArrayList<MicroArrayAttribute>();
	            int size= customAttributesList.size();
	            for(int i=0; i<size; i++)
	            {
	                MicroArrayAttribute attrib = customAttributesList.get(i);
	                attributeList.add((MicroArrayAttribute)CGHUtil.deepCopy(attrib));
	            }
        	}
            fireTableDataChanged();
        }
        
		/**
		 * The action column is always editable so its button can be clicked. The editable checkbox
		 * is editable only on record attributes, and CheckBoxRenderer greys out the other rows.
		 */
		public boolean isCellEditable(int row, int col)
		{
			boolean buttonEditable=false;
			boolean checkBoxEditable=false;
			//editable check box enabled for record type attributes only
			if(col == ACTION_INDEX)
			{
				buttonEditable=true;
				return buttonEditable;
			}
			if(col==EDITABLE_ATTRIBUTE_INDEX)
			{
				MicroArrayAttribute co=attributeList.get(row);
				if(co != null)
				{
					if(co.isRecordAttribute())
					{
						checkBoxEditable=true;
						return checkBoxEditable;
					}
				}
			} 
			return false;
		}   

		/**
		 * Only the editable-attribute column is handled; values set on any other column, including
		 * the null from ButtonEditor, are ignored.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			//update editable check box value
			if(col==EDITABLE_ATTRIBUTE_INDEX)
			{
			    //check for privileges before updating "editable attribute" flag
		        if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"))
		        {
		            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
		                    CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Configure Settings"}),
		                    CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		            return;
		        }
				

		        // The cap applies only when multiple editable attributes are allowed, and only to
		        // checking. For example, with a limit of 5 and 5 already editable, checking a
		        // sixth is refused, but unchecking is never blocked.
		        if (isAllowMultipleEditableRecordAttributes)
		        {
					// The count comes from CytoUtil rather than from this model's rows.
					int editableAttrCount = CytoUtil.getEditableAttributeName().size();
					int maxEditableAttr = Integer.parseInt(maxNumOfEditableAttributes);
		        	if (value != null
		        			&& value.toString().equals("true")
		        			&& editableAttrCount >= maxEditableAttr)
		        	{
						CGHJOptionPane.showMessageDialog(dlg, "Maximum " + maxEditableAttr + " editable attributes can be created.",
					                CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		        		return;
		        	}
				}
		        Boolean isEditable = (Boolean)value;
				if(isEditable)
				{
					// In single-editable mode every row, including the target, is unchecked and
					// saved one by one; the target is checked again just below.
					if (!isAllowMultipleEditableRecordAttributes)
					{
						//make sure that only one record attribute editable
						int size = attributeList.size();
						for(int i=0; i<size; i++)
						{							
							MicroArrayAttribute co=attributeList.get(i);
							
							if (co != null)
							{
								co.setEditable(false);
								
								try
				                {          
				                    PersistenceManager.getReference().setValue("Attributes", co.getId(), null, co, null);
				                }
				                catch (Exception e)
				                {
				                    e.printStackTrace();
				                }
							}
						}
					}
				}
	            MicroArrayAttribute co=attributeList.get(row);
	            if(co != null)
				{
		            co.setEditable(isEditable);
		            // The audit action type follows the new value: "Editable Attribute" when
		            // checked, "Non-Editable Attribute" when cleared.
		            SAFMappingsTemplateLog logEntry = getsampleAttributeLogObject(isEditable ? "Editable Attribute" : "Non-Editable Attribute", 
		            		co.getName(), new Date(),"","");
		            logList.add(logEntry);
		            updatesampleAttributeLog(logList);
		            logList.clear();
				}
				
                try
                {          
                    // Saves the target row, then refreshes the cached list of editable attributes
                    // held by HeaderRenderer.
                    PersistenceManager.getReference().setValue("Attributes", co.getId(), null, co, null);
                    com.telvizo.cgh.util.HeaderRenderer.refreshEditableAttributes();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                fireTableDataChanged();
			}
		}   
	}
    /**
     * Paints each action cell as a panel holding a delete button; the renderer itself is never
     * returned. Clicks reach ButtonEditor, because the action column is editable.
     */
    public class JTableButtonRenderer extends JButton implements TableCellRenderer, ActionListener {

		private static final long serialVersionUID = 5795935005477769400L;
    	JPanel panel=new JPanel();
    	JButton deleteButton=new JButton(CGHMessages.getMessage(5012));

    	public JTableButtonRenderer() {
			super();
			setOpaque(true);
			
		}

		public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, 
														int row, int col) 
		{				
			panel.setBackground(Color.white);
            deleteButton.setPreferredSize(new Dimension(75,20));
            // Adding the same button again on every paint leaves one child, since add first
            // detaches a component from its current parent.
            panel.add(deleteButton,BorderLayout.CENTER);
        	
			if (!isSelected) 
			{
            	// Even rows are white and odd rows use the stripe colour; a selected row takes the
            	// table's selection background.
            	panel.setBackground((row%2==0)? Color.WHITE: MainMenuTabs.Table_Row_Colored);
            	panel.setForeground(Color.white);				
			} 
     		else 
     		{	
     			panel.setBackground(table.getSelectionBackground());				
     		}
			return panel;
		}
		
		public boolean shouldSelectCell(EventObject event) {			
			return false;
		}


		public void actionPerformed(ActionEvent arg0) {
			
		}
   }
    /**
     * Supplies the clickable delete button for the action column. Pressing it checks privileges
     * and template links, confirms with the user, then removes the attribute from the model,
     * persistence, the audit log, workspace selections and default settings.
     */
    class ButtonEditor extends AbstractCellEditor implements TableCellEditor,ActionListener 
    {
    	private static final long serialVersionUID = 5632614796684084940L;
		JTable table;
	 	JPanel panel=new JPanel();
	 	JButton deleteButton=new JButton(CGHMessages.getMessage(5012));
	 	/**
	 	 * One click is enough to start editing, so a single click on an action cell reaches the
	 	 * button.
	 	 */
	 	int clickCountToStart = 1;

	    public ButtonEditor(JTable table) 
	    {
	        this.table = table;
	        createUI();	       
	        deleteButton.addActionListener(this);
	    }
	    
	    public void createUI()
	    {
	    	panel.setBackground(Color.white);
            deleteButton.setPreferredSize(new Dimension(75,20));
            panel.add(deleteButton,BorderLayout.CENTER);
	    }

    	public void actionPerformed(ActionEvent arg0) {
			JButton deleteButtonObj = (JButton)arg0.getSource();
			if(deleteButtonObj != null)
			{
				// Acts only when the source's text equals the delete label, which is how this
				// button is built.
				if(deleteButtonObj.getText() != null && deleteButtonObj.getText().equals(CGHMessages.getMessage(5012))){
					
					//check for privileges before deleting attribute
			        if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities"))
			        {
			            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
			                    CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Delete Entities"}),
			                    CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			            return;
			        }																			
																		
					// The row and name are read before stopCellEditing, because once editing stops
					// the table no longer reports an editing row.
					int editRow = attributesTable.getEditingRow();
					SampleAttributeTableModel carTableModel=(SampleAttributeTableModel)attributesTable.getModel();
					String attributeName = (String)carTableModel.getValueAt(editRow,NAME_INDEX);
					
					stopCellEditing();
					
                    int buttonPerformed = CGHJOptionPane.showConfirmDialog(dlg,CGHMessages.getPattern(CYTOMessageKeys.ATTRIBUTE_DELETE_MSG,new String[]{attributeName}),
                            CGHMessages.getMessage(5157),JOptionPane.YES_NO_OPTION);

					if(buttonPerformed == JOptionPane.YES_OPTION)
					{
						// user selected attribute categories, the deleted attribute is removed from them
						List<String> userSelectedCategoriesList = CGHUtil.convertPipeSeparatorStringToArrayList((String) ws.get(CGHWorkspaceKeys.NEW_REVIEW_TAB_SELECTED_COLUMNS));
						// A name linked to an SAF mapping or a CytoReport template is never
						// deleted; an error names the attribute and the method returns.
						if (attributeName != null)
						{
                            if (isAssocitedWithSAFTemplate(attributeName))
                            {
                                CGHJOptionPane.showMessageDialog(dlg, "As this '" + attributeName
                                            + "' attribute is mapped with SAF template, it cannot be deleted.",
                                            CGHMessages.getMessage(2005),
                                            JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if(isAssocitedWithCytoReport(attributeName)){
                                CGHJOptionPane.showMessageDialog(dlg, "As this '" + attributeName
                                                + "' attribute is mapped with CytoReport template, it cannot be deleted.",
                                            CGHMessages.getMessage(2005),
                                            JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else
                            {
                                // The order is: model row (its change event may switch to the
                                // message card), review-tab selection, global attribute list,
                                // stored record, audit log, workspace strings, then default
                                // settings.
                                carTableModel.removeAttribute(attributeName);
                                userSelectedCategoriesList.remove(attributeName);
                                MicroArrayAttribute co = CGHUtil.getMicroArrayAttributeByName(attributeName);
                                
                                if(co != null)
                                {
                                    CGHUtil.deleteArrayAttributeFromList(co);

                                    try
                                    {
                                        PersistenceManager.getReference().delete("Attributes", co.getId());
                                        SAFMappingsTemplateLog logEntry = getsampleAttributeLogObject("delete attribute", attributeName,
                                                        new Date(),"", "");
                                        logList.add(logEntry);
                                        updatesampleAttributeLog(logList);
                                        logList.clear();
                                        // Rejoins the remaining names with pipes and drops the
                                        // trailing one, e.g. ["A","B"] gives "A|B|" and then
                                        // "A|B"; an empty list stores "".
                                        String userSelctedCategories = "";
                                        for (String categroyName : userSelectedCategoriesList)
                                        {
                                            userSelctedCategories += categroyName + "|";
                                        }
                                        
                                        if (!userSelctedCategories.isEmpty())
                                            userSelctedCategories = userSelctedCategories.substring(0, userSelctedCategories.length() - 1);
                                        ws.set(CGHWorkspaceKeys.NEW_REVIEW_TAB_SELECTED_COLUMNS, userSelctedCategories);
                                    
                                        // selected attributes for delete stats
                                        List<String> attributeInDeleteStatsList = CGHUtil.convertPipeSeparatorStringToArrayList((String) ws.get(CGHWorkspaceKeys.DESCRIBE_SAMPLE_TAB_SELECTED_COLUMNS));
                                        attributeInDeleteStatsList.remove(attributeName);
                                        String statsAttributeListString = CGHUtil.convertListToString(attributeInDeleteStatsList);
                                        ws.set(CGHWorkspaceKeys.DESCRIBE_SAMPLE_TAB_SELECTED_COLUMNS, statsAttributeListString);
                                        
                                        // Both settings updates run only after the stored delete
                                        // succeeds, because a CGHException skips the rest of this
                                        // block.
                                        updateSelectedSampleAttributesInJobNameDir(attributeName);
                                        updateSelectedSampleAttributesInSampleoutputDir(attributeName);
                                    }
                                    catch (CGHException ce)
                                    {
                                        ce.printStackTrace();
                                    }
                                }           
                            }
						}
					}
				}
			}
		}	
    	
    	/**
    	 * Acts only when the job-name directory uses sample attributes and the colon-separated
    	 * list contains the name. For example, removing "Age" from "Age:Sex" leaves "Sex". If
    	 * nothing remains, the list is cleared, attribute naming is turned off and the timestamp
    	 * is turned on.
    	 */
    	private void updateSelectedSampleAttributesInJobNameDir(String attributeName)
    	{
    		HashMap<Integer, Object> defaultSettings = (HashMap<Integer, Object>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
    		
    		Object obj = defaultSettings.get(CytoWorkspaceKeys.JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE);

    		if (obj != null && Boolean.parseBoolean(obj.toString()))
    		{
    		
    		obj = defaultSettings.get(CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS);
    		
    		if (obj != null && obj instanceof String)
    		{
    			List<String> attributeList = new ArrayList<String>();
    			// A value without a colon becomes a one-element list, so "Age" alone still
    			// matches.
    			if (obj.toString().contains(":"))
    				attributeList = Arrays.asList(obj.toString().split(":"));
    			else
    				attributeList.add(obj.toString());

    			if (attributeList.contains(attributeName))
				{
					StringBuilder sb = new StringBuilder();

					for (int i = 0; i < attributeList.size(); i++)
					{
						if (!attributeList.get(i).equals(attributeName))
							sb.append(attributeList.get(i) + ":");
					}
					// The builder is empty only when every entry equalled the deleted name.
					if (sb.toString().isEmpty())
					{
                        defaultSettings.replace(CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS, "");
                        defaultSettings.replace(CytoWorkspaceKeys.JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE, false);
    					defaultSettings.replace(CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP, true);
                    }
					else 
					{
						defaultSettings.replace(CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS,
								sb.toString().substring(0, sb.toString().length() - 1));
					}
    					
    					// The changed map goes back to the workspace and is saved to the database,
    					// but only when the name was found.
    					ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, defaultSettings);
    					CGHUtil.saveDeafultSettingsToDatabase((HashMap) defaultSettings);
    				}
    			}
    		}
    	}    
    	
    	/**
    	 * Same steps as the job-name version, applied to the sample output directory. When the
    	 * last attribute is removed, it switches to the global display name instead of the
    	 * timestamp.
    	 */
    	private void updateSelectedSampleAttributesInSampleoutputDir(String attributeName)
    	{
    		HashMap<Integer, Object> defaultSettings = (HashMap<Integer, Object>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
    		
    		Object obj = defaultSettings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS);

    		if (obj != null && Boolean.parseBoolean(obj.toString()))
    		{
    		
    		obj = defaultSettings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
    		
    		if (obj != null && obj instanceof String)
    		{
    			List<String> attributeList = new ArrayList<String>();
    			if (obj.toString().contains(":"))
    				attributeList = Arrays.asList(obj.toString().split(":"));
    			else
    				attributeList.add(obj.toString());

    			if (attributeList.contains(attributeName))
    			{
    				StringBuilder sb = new StringBuilder();

					for (int i = 0; i < attributeList.size(); i++)
					{
						if (!attributeList.get(i).equals(attributeName))
							sb.append(attributeList.get(i) + ":");
					}
					if (sb.toString().isEmpty())
					{
                        defaultSettings.replace(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS, "");
                        defaultSettings.replace(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS, false);
                        defaultSettings.replace(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME, true);
                    }
					else 
					{
						defaultSettings.replace(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS,
								sb.toString().substring(0, sb.toString().length() - 1));
					}
                    
                    ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, defaultSettings);
                    CGHUtil.saveDeafultSettingsToDatabase((HashMap) defaultSettings);
    			}
    		}
    		}
    	}

	    /**
	     * Checks whether the attribute is mapped with an SAF template
	     * @param attributeName
	     * @return true if attribute is mapped otherwise false
	     */
	    
	    private boolean isAssocitedWithSAFTemplate(String attributeName)
	    {
			List<Map<String, String>> mappingsAttributeList = null;
			try
			{
		        mappingsAttributeList = (List<Map<String, String>>)PersistenceManager.getReference().getValue("SAF", "", "GET_ALL_MAPPINGS_ATTRIBUTES",  null);
			} 
			catch (CGHException e)
			{
		        e.printStackTrace();
		    } 
			catch (IncompleteImportException e)
			{
		        e.printStackTrace();
			}

			for (Map map : mappingsAttributeList)
			{
					if(map.keySet().contains(attributeName))	
						return true;
			}
				return false;
	}
        
        /**
         * Checks whether the attribute is used by a CytoReport template
         *
         * @param attributeName
         * @return true if attribute is used, otherwise false
         */
        private boolean isAssocitedWithCytoReport(String attributeName)
        {
            boolean isAssocitedWithCytoReport = false;
            try
            {
                isAssocitedWithCytoReport = (Boolean)PersistenceManager.getReference().getValue("SAF", "",
                                    "GET_ALL_USED_ATTRIBUTE_TEMPLTE", attributeName);
            }
            catch (CGHException | IncompleteImportException e)
            {
                e.printStackTrace();
            }

            return isAssocitedWithCytoReport;
        }

	    @Override
		public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column)
		{			
	    	// Uses the same stripe colour as the renderer, so the cell does not change look when
	    	// editing starts.
	    	panel.setBackground((row%2==0)? Color.WHITE: MainMenuTabs.Table_Row_Colored);
			return panel;
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) 
		{			
			// Mouse events need clickCountToStart clicks (one); keyboard and other events start
			// editing at once.
			if (anEvent instanceof MouseEvent) 
			{					
				return ((MouseEvent)anEvent).getClickCount()>= clickCountToStart;
			}
			
			return true;
		}
		public boolean shouldSelectCell(EventObject event)
		{
			return false;
		}
		public boolean stopCellEditing() 
		{
			return super.stopCellEditing();
		}
		@Override
		public void cancelCellEditing() 
		{
			super.cancelCellEditing();
		}

		@Override
		public Object getCellEditorValue()
		{
			// The editor carries no data; JTable passes this null to setValueAt, which ignores the
			// action column.
			return null;
		}
	}
    
    /**
     * Draws the editable flag only where the table allows editing (record attributes); other rows
     * are always shown unchecked, disabled and light grey, whatever the stored flag says.
     */
    public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer
    {
    	public CheckBoxRenderer()
    	{
    		setHorizontalAlignment(JLabel.CENTER);	    		
    		setBorderPainted(true);
    		setOpaque(true);
    		setBorderPaintedFlat(true);
    	}
    	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus,int row, int column)
    	{
    		boolean isEditable = table.isCellEditable(row, column);

    		if (isEditable)
    		{
    			this.setBackground((row % 2 == 0) ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
    			// The value is the boxed result of isEditable from getValueAt.
    			this.setSelected((Boolean)value);
    			this.setEnabled(table.isCellEditable(row, column));	    				
    		}
    		else
    		{
    			this.setSelected(false);
    			this.setEnabled(false);
    			this.setBackground(Color.LIGHT_GRAY);	    				
    		}	    		

    		return this;
    	}
    }

    // Creates an audit log entry for an attribute action
    public SAFMappingsTemplateLog getsampleAttributeLogObject(String actionType, String action, Date date, String fileNmae, String sampleId)
    {
        // Maps the action type to the setting id, the attribute name to the attribute value, and
        // sets the current owner id as the user.
        SAFMappingsTemplateLog safMappingsTemplateLogObj = new SAFMappingsTemplateLog();
        
        safMappingsTemplateLogObj.setSettingid(actionType);
        safMappingsTemplateLogObj.setAttributeValue(action);
        safMappingsTemplateLogObj.setDate(date);
        safMappingsTemplateLogObj.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
        return safMappingsTemplateLogObj;
    }

    // Saves the given audit log entries
    private void updatesampleAttributeLog(List<SAFMappingsTemplateLog> SAFMappingsTemplateLogList)
    {
        
        try
        {
            // Sends the whole list as one batch through the named update operation. A failure is
            // only printed, and callers clear the list either way.
            PersistenceManager.getReference().setValue("Attributes", "", "UPDATE_ATTRIBUTES_LOGS_IN_DATABASE",SAFMappingsTemplateLogList,
                    null);
        }
        catch (CGHException e)
        {
            e.printStackTrace();
        }
    }

}
