package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Annotation;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTable;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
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
 * Dialog for managing annotation classifications.
 */
public class CreateAnnotationDialog extends CGHDialog {
    private static Logger objLogger =
        Logger.getLogger(CreateAnnotationDialog.class.getName());
    /**
     * Names of the two cards in switchPane; the model listener picks one of them after every table
     * change.
     */
    static final String TABLE_PANEL = "TABLE_PANEL";
    static final String NO_ANNOTATION_PANEL = "NO_METHODS_PANEL";
    /**
     * Model column positions. They also act as view positions because header reordering is turned
     * off and the header mouse listener moves the number column back after a drag. TOTAL_COLUMNS
     * matches the seven-entry header array built in the model.
     */
    public final int NO_INDEX = 0;
    public final int SHOW_IN_TRIAGE_VIEW_INDEX = 1;
    public final int NAME_INDEX = 2;
    public final int CREATE_BY_INDEX = 3;
    public final int CREATION_DATE_INDEX = 4;
    public final int DISABLE = 5;
    public final int ACTION_INDEX = 6;
    public final int TOTAL_COLUMNS = 7;
    private String title = "Annotation";
    private JTable annotationTable;
    private List<Annotation> annotationList;
    private CardLayout switchLayout;
    private CGHPanel switchPane;
    private JScrollPane scrollPane;
    private CGHPanel tablePane;
    private JLabel noAnnotation;
    private boolean isDirty;
    /**
     * -1 means no header drag is in progress; during a drag these hold the first source index and
     * the latest target index until the mouse is released.
     */
    private int columnValue = -1;
    private int columnNewValue = -1;
    /**
     * Lets the anonymous listeners pass this dialog as owner to AnnotationDialog.
     */
    private CreateAnnotationDialog thisDialog = this;
    /**
     * Starts as a placeholder; createUI replaces it, and its enabled state follows isDirty
     * throughout the dialog.
     */
    JButton applyButton = new JButton();
    /**
     * Ids of classifications stored as disabled when the dialog last loaded; the baseline that
     * pending changes are compared with.
     */
    private Set<String> dbClassificationSet = new HashSet<String>();
    /**
     * Pending disabled ids shown in the Disable column; rebuilt from dbClassificationSet on each
     * load.
     */
    private Set<String> updatedClassificationSet= null;
    /**
     * Ids that were stored as disabled and have since been unchecked; emptied on each load.
     */
    private Set<String> deleteClassificationSet= null;
    /**
     * Controls whether the triage and Disable cells are editable.
     */
    private boolean isAdmin = false;
    /**
     * Set by any click in the triage column; Apply uses it to choose which success message to
     * show.
     */
    private boolean ischanged= false;
    /**
     * Keeps the dialog dirty after a triage edit even when the Disable selections match the stored
     * set again.
     */
    private boolean isTriageChanged = false;
    /**
     * Empty until the first showDataInDialog resolves the logged-in user name; later loads reuse
     * it.
     */
    private String currentUserName= "";
    
    public JTable getAnnotationTable() {
        return annotationTable;
    }

    /**
    * Redefine <code>closeOnSuccess</code> from super class.
    * @see com.telvizo.cgh.application.framework.CGHDialog#
    * closeOnSuccess()
    * @return boolean true-close dialog false-don't close if successfull
    */
    public boolean closeOnSuccess(){
        return false;
    }
    
    /**
     *  Redefine <code>dialogClosed</code> from super class.
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#
     * dialogClosed()
     */
    public void dialogClosed(){}
    
    /**
     *  Redefine <code>dialogClosing</code> from super class.
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#
     * dialogClosing()
     */
    public void dialogClosing(){
       
    }
    
    /**
     *  Redefine <code>getDialogSize</code> from super class.
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#
     * getDialogSize()
     */
    public Dimension getDialogSize(){
        // Initial size only; createUI makes the dialog resizable.
        return new Dimension(800,300);
    }
    
    /**
     * Redefine <code>setDataInWorkSpace</code> from super class.
     * Do not do anything as this dialog will not set any
     * data in work space.
     * @see com.telvizo.cgh.application.framework.CGHDialog#
     *  setDataInWorkSpace(WorkSpace)
     */
    public void setDataInWorkSpace(WorkSpace params){
    }

    /**
     * Redefine the setDialogTitle in the super class.
     * @return	String	The title to be displayed on dialog.
     * @see  com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
     */
     public String setDialogTitle() {
        return title;
    }

    /**
     * @see com.telvizo.cgh.application.framework.CGHDialog#
     * showDataInDialog(WorkSpace)
     */
    public void showDataInDialog(WorkSpace workSpace) {
        setLazyLoading(false);
        try {
            // Every Annotation returned by the "All" query; read only by resetData, which copies
            // it into the table rows.
            annotationList = (List)PersistenceManager.getReference().
                getValue(Annotation.class.getSimpleName(), null, 
                "All", null);
			// The stored disabled ids, the baseline that each Disable toggle is compared against.
			dbClassificationSet = (Set<String>) PersistenceManager.
			getReference().getValue(Annotation.class.getSimpleName(), 
				null, "GET_ALL_DISABLED_CLASSIFICATIONS", null);
			// Pending state restarts from the stored set, so every reload, including the one after
			// a save, discards edits not yet applied.
			updatedClassificationSet = new HashSet(dbClassificationSet);
			deleteClassificationSet= new HashSet();
			// The user name is looked up once and kept for later reloads.
			if(currentUserName.equalsIgnoreCase("")){
				currentUserName = 
				    AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
			}
			// The Configure Settings privilege makes the user an admin here; isAdmin then lets the
			// model allow edits in the triage and Disable columns.
			if( UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings") ){
				isAdmin=true;
			}
        }
		catch (CGHException e) {
			// A failed load is only printed; the table is then reset from whatever annotationList
			// already holds.
			e.printStackTrace();
		}
		catch ( IncompleteImportException e ) {
			e.printStackTrace();
		}
		((AnnotationTableModel)annotationTable.getModel()).resetData();
		// The triage flag is cleared with the rest of the pending state, so toggling a Disable box
		// back to its stored value leaves the dialog clean again.
		isTriageChanged = false;
		//Disable Apply Button and set dirty flag to false
		applyButton.setEnabled( false );
		isDirty = false;		
        // Records this panel's identifier in the workspace under the F1 key.
        workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                     "Configure|Sub_Classification");
    }

    /**
     * Configures one column: header text and renderer, cell renderer, editor and minimum width. A
     * null renderer or editor leaves JTable to use its default for the column class, which is how
     * the triage column gets a check box from its Boolean class. The maximum width is applied only
     * to the action, triage and number columns, so the other columns can widen freely.
     */
    private void tableColumnModifier(TableColumnModel cm, int columnIndex, 
        String headerColumnName, TableCellRenderer cellRenderer, 
        TableCellEditor cellEditor,int MinWidth,int MaxWidth){
    	cm.getColumn(columnIndex).setHeaderValue(headerColumnName);
    	cm.getColumn(columnIndex).setHeaderRenderer(new HeaderRenderer());
        cm.getColumn(columnIndex).setCellRenderer(cellRenderer);
        cm.getColumn(columnIndex).setCellEditor(cellEditor);
        cm.getColumn(columnIndex).setMinWidth(MinWidth);
        if( ACTION_INDEX == columnIndex
        		|| SHOW_IN_TRIAGE_VIEW_INDEX == columnIndex 
        		|| NO_INDEX == columnIndex){
        	cm.getColumn(columnIndex).setMaxWidth(MaxWidth);
        }
    }
    /**
     * @see com.telvizo.cgh.application.framework.CGHDialog#
     *  createUI(javax.swing.JPanel)
     */
    public void createUI(JPanel bodyPanel) {
        // Builds the table with its renderers and editors, the width and drag listeners, the two
        // cards and the Add and Apply buttons; it must run before showDataInDialog, which uses
        // annotationTable and applyButton.
        bodyPanel.setLayout(new BorderLayout());
        BizLafControl.get().setStyle(bodyPanel, CGHPanel.TOOLBAR_SUB_PANEL);
        setUIManager(CGHUIManager.getInstance());
        AnnotationTableModel annotationModel = new AnnotationTableModel();
        annotationTable = new JTable();
        // Setting the model makes JTable create its columns by calling getColumnCount, which fills
        // the header array that getColumnName reads below.
        annotationTable.setModel(annotationModel);
        annotationTable.setShowGrid(true);
        annotationTable.getTableHeader().setReorderingAllowed(false);
        
     // Adding tableModel listener to give effect when rows are added or 
     // removed from table.
        annotationModel.addTableModelListener(new TableModelListener() {
        	public void tableChanged(TableModelEvent tableModelEvent) {
                int rows = 
                ((AnnotationTableModel)annotationTable.getModel()).getRowCount();
                if (rows == 0) {
                    switchLayout.show(switchPane, NO_ANNOTATION_PANEL);
                } else {
                    switchLayout.show(switchPane, TABLE_PANEL);
                }
            }
        });

        TableColumnModel cm = annotationTable.getColumnModel();
        
        // The number and text columns use LabelCellRenderer so disabled rows are greyed; the model
        // never allows edits in them, so no editor is given.
        this.tableColumnModifier(cm, NO_INDEX, 
        		annotationModel.getColumnName(NO_INDEX),new LabelCellRenderer(),
        		null, 30, 20);
        // Null renderer and editor: the Boolean column class supplies JTable's default check box
        // for the triage flag.
        this.tableColumnModifier(cm, SHOW_IN_TRIAGE_VIEW_INDEX, 
        		annotationModel.getColumnName(SHOW_IN_TRIAGE_VIEW_INDEX),
        		null,
        		null, 200, 150);
		this.tableColumnModifier(cm, NAME_INDEX, 
				annotationModel.getColumnName(NAME_INDEX),new LabelCellRenderer(),
				null, 50, 290);
		this.tableColumnModifier(cm, CREATE_BY_INDEX, 
				annotationModel.getColumnName(CREATE_BY_INDEX),new LabelCellRenderer(),
				null, 100, 90);
		this.tableColumnModifier(cm, CREATION_DATE_INDEX,
				annotationModel.getColumnName(CREATION_DATE_INDEX), new LabelCellRenderer(),null, 50, 70);
		// The Disable column gets a check box renderer and editor; its value comes from
		// updatedClassificationSet, not from the row object.
		this.tableColumnModifier(cm, DISABLE, annotationModel.getColumnName(DISABLE),
				new DisableClassificationRender(),new DisableClassificationEditor(new JCheckBox()),50,70);
		// The action column holds the Delete button, drawn by the renderer and made clickable by
		// ButtonEditor.
		this.tableColumnModifier(cm, ACTION_INDEX, 
				annotationModel.getColumnName(ACTION_INDEX),new JTableButtonRenderer(),new ButtonEditor(annotationTable), 165, 200);
		
        scrollPane = new JScrollPane(annotationTable);
        annotationTable.getColumnModel().addColumnModelListener(
            new TableColumnModelListener() {
            public void columnMarginChanged(ChangeEvent arg0) {
                // When the columns' preferred width fits the viewport, columns stretch to fill it;
                // otherwise auto resize is turned off so a horizontal scroll bar appears instead
                // of squeezing the columns.
                if (annotationTable.getPreferredSize().width <= 
                scrollPane.getViewport().getExtentSize().width) {
                    annotationTable.setAutoResizeMode(
                        JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    annotationTable.setAutoResizeMode(JTable.
                    AUTO_RESIZE_OFF);
                }
            }
            public void columnAdded(TableColumnModelEvent arg0) {
            }
            public void columnMoved(TableColumnModelEvent arg0) {
                // A drag fires this at each step; only the first source index is kept, while the
                // target follows the latest step.
                if (columnValue == -1) {
                    columnValue = arg0.getFromIndex();
                }
                columnNewValue = arg0.getToIndex();
            }
            public void columnRemoved(TableColumnModelEvent arg0) {
            }
            public void columnSelectionChanged(ListSelectionEvent arg0) {
            }
        });
        annotationTable.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // On release, a drag that started at or ended on the number column is undone, so
                // that column stays first. Example: dragging column 0 to position 2 leaves
                // columnValue 0 and columnNewValue 2, and moveColumn(2, 0) puts it back. Both
                // indices are then cleared for the next drag.
                if (columnValue != -1) {
                    if ((columnValue == NO_INDEX) || 
                    (columnNewValue == NO_INDEX)) {
                        annotationTable.moveColumn(columnNewValue, columnValue);
                    }
                }
                columnValue = -1;
                columnNewValue = -1;
            }
        });
		annotationTable.addMouseListener( new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent mouseEvent) {
				super.mouseClicked( mouseEvent );
				Point point = mouseEvent.getPoint();
				int row, column;
				row = annotationTable.rowAtPoint( point );
				column = annotationTable.columnAtPoint( point );
				// Clicking a Disable cell that the model reports as read-only, which happens when
				// isAdmin is false, only shows the missing Configure Settings privilege.
				if ( ( row != -1 ) && ( column == DISABLE )) {
					if ( ! ( (AnnotationTableModel)annotationTable.getModel() )
									.isCellEditable( row, DISABLE ) ) {
						CGHJOptionPane.
							showMessageDialog( CGHUIManager.getParentComponent(),
								CGHMessages.getPattern( CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE ,
										new Object[]{"Configure Settings"} ),
											CGHMessages.getMessage( CYTOMessageKeys.ERROR ),
												0 ); 
		
					}
				}
				if ( ( row != -1 ) && ( column == SHOW_IN_TRIAGE_VIEW_INDEX ) ) {
					// Any click in the triage column sets ischanged, even when the cell cannot be
					// edited.
					ischanged= true;
					if ( ! ( (AnnotationTableModel)annotationTable.getModel() )
									.isCellEditable( row, SHOW_IN_TRIAGE_VIEW_INDEX ) ) {						
						CGHJOptionPane.
							showMessageDialog( CGHUIManager.getParentComponent(),
								CGHMessages.getPattern( CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE ,
										new Object[]{"Configure Settings"} ),
											CGHMessages.getMessage( CYTOMessageKeys.ERROR ),
												0 );
					}
				}

			}
		} );
        // Rows are tall enough for the 20-pixel Delete buttons.
        annotationTable.setRowHeight(30);
        annotationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollPane.addComponentListener(new ComponentAdapter() {
            /**
             * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
             */
            public void componentResized(ComponentEvent ce) {
                // Same width rule as on a margin change, applied when the viewport itself is
                // resized.
                if (annotationTable.getPreferredSize().width <= 
                scrollPane.getViewport().getExtentSize().width) {
                    annotationTable.setAutoResizeMode(JTable.
                    AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    annotationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
        });
        tablePane = CGHPanel.createNewPanel();
        tablePane.setLayout( new GridBagLayout() );
        // The title spans three grid columns above the table, and the scroll pane takes all spare
        // space below it.
        tablePane.add( getTitlePanel(), new GridBagConstraints( 0, 0, 3, 1, 1,
            0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets( 2, 3, 1, 2 ), 0, 0 ) );
        tablePane.add( scrollPane, new GridBagConstraints( 
        	0, 1, 3, 2, 1, 1,
        	GridBagConstraints.CENTER, 
        	GridBagConstraints.BOTH,
        	new Insets( 2, 2, 2, 2 ), 0, 0));
        // Footnote row under the table, anchored to the bottom left.
        tablePane.add( new JLabel( "*Total count of all classifications will be displayed in triage if no particular classification is selected to be shown." ),
	    new GridBagConstraints( 0, 3, 1, 1, 1, 0,
		GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets( 1, 2, 1, 2 ), 0, 0 ) );
        // Whenever there is no rows the following dialog will come 
        // which tells about the how a Annotation has to be added.
        noAnnotation = new JLabel(CGHMessages.getMessage(80470));
        noAnnotation.setPreferredSize(new Dimension(600, 35));
        CGHPanel panel = CGHPanel.createNewPanel();
        panel.setBackground(Color.white);
        
        panel.add(noAnnotation);
        CGHPanel noAnnotationPanel = CGHPanel.createNewPanel();
        noAnnotationPanel.setLayout( new GridBagLayout() );
        noAnnotationPanel.setBackground(Color.white);
        // The empty-state card shows the same title; getTitlePanel builds a new panel each time
        // because a component can have only one parent.
        noAnnotationPanel.add( getTitlePanel(), new GridBagConstraints( 0, 0, 0, 1, 1,
            0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets( 2, 3, 1, 2 ), 0, 0 ) );
        noAnnotationPanel.add(panel,
            new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Creating the card layout and adding both tablePane
        // and noAnnotationPanel to the cardLayout.
        switchLayout = new CardLayout();
        switchPane = CGHPanel.createNewPanel();
        switchPane.setLayout(switchLayout);
        // CardLayout shows the first card added, so the empty-message card is visible until the
        // model's first change event picks a card.
        switchPane.add(noAnnotationPanel, NO_ANNOTATION_PANEL);
        switchPane.add(tablePane, TABLE_PANEL);
        bodyPanel.add(switchPane, BorderLayout.CENTER);
        CGHPanel buttonPanel = CGHPanel.createNewPanel();
		buttonPanel.setBizLafStyle( CGHPanel.BUTTON_PANEL );
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        JButton addButton = new JButton(CGHMessages.getMessage( 
        		80471));
        // Keyboard mnemonics for Add and Apply.
        addButton.setMnemonic(KeyEvent.VK_R);
		applyButton = new JButton( CGHMessages.getMessage( 6046 ) );
		applyButton.setMnemonic( KeyEvent.VK_P );
        buttonPanel.add(addButton);
        buttonPanel.add( applyButton );

        // Adding action listeners to the buttons
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The privilege is checked at click time rather than taken from isAdmin.
                if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
                    try{
                        // Counts the stored classifications and compares the count with the
                        // MAX_ANNOTATIONS property, with 100 passed as its default; at or above
                        // the limit a message is shown and the add dialog is not opened.
                        int existingAnnotations = ((Integer)PersistenceManager.getReference().getValue(
                            Annotation.class.getSimpleName(), null, "COUNT_ALL_CLASSIFICATIONS" , null)).intValue();
                        if(existingAnnotations >= CGHUtil.getProperty("MAX_ANNOTATIONS", 100))  {
                            CGHJOptionPane.
                            showMessageDialog(CGHUIManager.getParentComponent(),
                                    CGHMessages.getPattern(80468,
                                    new Object[]{ Integer.valueOf(20)}),
                                    CGHMessages.getMessage(80126),
                                    0);
                            return;
                        }                      
                        // Opens AnnotationDialog with this dialog as its owner.
                        new AnnotationDialog(thisDialog).display();
                    }
                    catch(Exception ex) {
                     ex.printStackTrace();
                    }
                } else {
                    CGHJOptionPane.
                    showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
                            		new Object[] { "Configure Settings" } ),
                            		CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                            		0);
                }
            }
        });
		applyButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
                if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
                    // A successful save has already reloaded the dialog, so Apply is disabled
                    // again by the time the message appears.
                    boolean isSettingsSaved=saveClassificationSettings();
                    if(isSettingsSaved){
                    	// With the stacked view open after a triage click, a warning message is
                    	// shown instead of the plain success message.
                    	if(CGHUtil.isStackedViewOpen()
                    			&& ischanged){
                    		CGHJOptionPane.showMessageDialog(
                    				CGHUIManager.getParentComponent(), 
                    				CGHMessages.getMessage(
                    				CYTOMessageKeys.WARNING_AND_CLASSIFICATION_SAVE_SUCCESS_MESSAGE));
                    	// Cleared after the warning, so a later apply without triage clicks shows
                    	// the plain message.
                    	ischanged= false;	
                    	}else {
                    		CGHJOptionPane.showMessageDialog(
                    				CGHUIManager.getParentComponent(), 
                    				CGHMessages.getMessage(
                    						80642));
                    	}
                    }
                } else {
                    CGHJOptionPane.
                    showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
                            		new Object[] { "Configure Settings" } ),
                            		CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                            		0);
                }
			}
		} );
        bodyPanel.add(buttonPanel, BorderLayout.SOUTH);
        dlg.setResizable(true);
    }
    /**
     * Persists the pending edits and reloads the dialog, returning true. Any exception is printed
     * and false is returned; the reload is then skipped, so the pending sets and the dirty flag
     * are kept.
     */
    public boolean saveClassificationSettings(){
		try {
			PersistenceManager objpersistenceManager = PersistenceManager.getReference();
			Annotations annotationWorkingCopy = null;
			// The working copy is fetched once to test for null and again to keep it.
			if ( (Annotations)PersistenceManager.getReference().getValue(
					Annotation.class.getSimpleName(), null,
					"GET_ALL_CLASSIFICATIONS", null ) != null ) {
				
				annotationWorkingCopy = (Annotations)PersistenceManager.getReference()
				.getValue( Annotation.class.getSimpleName(), null,
						"GET_ALL_CLASSIFICATIONS", null );
			
			}
			if(annotationWorkingCopy != null){
				// Only rows whose id is already in the working copy are written; each is stored
				// through setValue and then copied into the working copy so the two match.
				HashMap<String, Annotation> existingAnnotationsMap = 
				    annotationWorkingCopy.getAnnotationIdAnnotationMap();
				ArrayList<Annotation> updatedAnnotaionList = 
				    ((AnnotationTableModel)annotationTable.getModel()).getAnnotationData();
				for (int i = 0; i < updatedAnnotaionList.size(); i++) {
					Annotation updateAnnotaion = updatedAnnotaionList.get(i);
					String annotaionId = updateAnnotaion.getAnnotationId();
					Annotation existingAnnotaion = existingAnnotationsMap.get(annotaionId);
					if (existingAnnotaion != null) {
						objpersistenceManager.setValue(Annotation.class.getSimpleName(),
								annotaionId,
								"annotations",
								updateAnnotaion, null);
						existingAnnotaion.updateWithAnnotation(updateAnnotaion);
					}
				}
			}
			// Ids unchecked since loading are removed before writing. The write is skipped only
			// when nothing is disabled and nothing was unchecked since loading.
			if(updatedClassificationSet != null && (updatedClassificationSet.size() > 0
					|| (deleteClassificationSet != null && deleteClassificationSet.size() > 0))){
				// Example: stored {A, B}; unchecking B and checking C gives pending {A, C} and
				// delete {B}. removeAll leaves {A, C}, which is then written.
				if(deleteClassificationSet.size() > 0){
					updatedClassificationSet.removeAll(deleteClassificationSet);
				}
				if(updatedClassificationSet.size() > 0 || deleteClassificationSet.size() > 0){
				// The disabled ids go out as one string: the set's toString form with every
				// opening bracket removed, under the UPDATE_DISABLED_CLASSIFICATIONS key.
				objpersistenceManager.setValue(Annotation.class.getSimpleName(),
						"UPDATE_DISABLED_CLASSIFICATIONS",
						"UPDATE_DISABLED_CLASSIFICATIONS",
					    updatedClassificationSet.toString().replaceAll("\\[", ""),null);
				}
			}
		    // Reloading replaces the rows and all three id sets and clears isDirty,
		    // isTriageChanged and the Apply button.
		    this.showDataInDialog(WorkSpace.getInstance());
		    return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return false;	    
    }
    private JPanel getTitlePanel() {
        // A fresh description box on each call, since both cards need their own copy.
        return CytoUtil.createDescriptionBoxes(CGHMessages.
        getMessage(CYTOMessageKeys.CLASSIFICATION), CGHMessages.
        getMessage(80596));
    }
	/**
	 * Deletes the classification with the given name from the working copy.
	 * @param annotationName
	 */
	private void deleteAnnotation( String annotationName ) {
		// Removes the named classification from the working copy; the table row is removed
		// separately by the caller.
		Annotations annotationWorkingCopy = null;
		try {
			annotationWorkingCopy = (Annotations)PersistenceManager.
														getReference().
															getValue( 
																Annotation.class.getSimpleName(),
																	null, 
																		"GET_ALL_CLASSIFICATIONS", 
																			null);
		} catch ( CGHException e ) {
			e.printStackTrace();
		} catch ( IncompleteImportException e ) {
			e.printStackTrace();
		}
		Annotation annotationToBeDeleted= annotationWorkingCopy.getAnnotation(annotationName);
		if(annotationToBeDeleted != null){
		annotationWorkingCopy.delete( annotationToBeDeleted );
		try {
			// If a stacked triage view is available, its interval table's classification list is
			// emptied; any failure there is only printed.
			StackedView_IntervalTable stackedViewIntervalTable =
				StackedTriageView.getInstance().getStackedDockableFrameManager().
																		getIntervalTable();
			if(stackedViewIntervalTable != null){
				stackedViewIntervalTable.setClassificationsListEmpty();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		// Deleting a classification that was stored as disabled clears isDirty.
		if(dbClassificationSet != null && 
				dbClassificationSet.contains(annotationToBeDeleted.getAnnotationId())) { 
			isDirty=false;
		}
		} else {
			// A name not found in the working copy is logged and nothing else happens.
			objLogger.error("Annotation with name "+annotationName+" not exits in workspace");
		}
	}
	public boolean isDirty() {
		return isDirty;
	}

	public void setDirty( boolean isDirty ) {
		this.isDirty = isDirty;
	}
	/**
	 * By this methods one can call saveonDirty
	 */
	public void callSaveOnDirty(){
		// Runs the unsaved-changes check and clears the dirty flag whatever validateDialog
		// returned.
		validateDialog();
		setDirty( false ); 
	}

	@Override
	public boolean validateDialog() {
		// Only a dirty dialog prompts; a clean one validates at once.
		if ( isDirty() ) {
			if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
				// Answer 0 saves; a failed save returns false so the dialog is not treated as
				// validated, and a successful one shows the saved message.
				int rc = displayUnsavedStateMessage( CGHMessages.getMessage( 80641 ), 
										CGHMessages.getMessage( 80640) );
				if ( rc == 0 ) {
					boolean isSettingsSaved = saveClassificationSettings();
					if(!isSettingsSaved){
						return false;
					}else {
						CGHJOptionPane.showMessageDialog(dlg, 
								CGHMessages.getMessage(
										80642));
					}
				}
			}
			// Users without Configure Settings, and those who decline to save, get no save: the
			// dirty flag is cleared and true is returned.
			setDirty( false );
		}
		return true;
	}

	// Defining AnnotationTableModel class which helps in manipulating the data
	public class AnnotationTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 3301312216836662372L;
		/**
		 * Rows are deep copies of the loaded annotations, so triage changes made in setValueAt
		 * stay local until saveClassificationSettings writes them.
		 */
		ArrayList<Annotation> annotationData = new ArrayList<Annotation>();
		/**
		 * Header texts, built on the first getColumnCount call.
		 */
		String[] columns = null;
		public AnnotationTableModel() {
		}
		/**
		 * @return int	count of no of rows in the table
		 */
		public int getRowCount() {
			return annotationData.size();
		}
		/**
		 * @return int	count of no of cols in the table
		 */
		public int getColumnCount() {
			if (columns == null ) {
				// Seven entries, one per column index constant.
				columns = new String[ 7 ];
				columns[ NO_INDEX ] = CGHMessages.getMessage( CYTOMessageKeys.SERIAL_NO );
				columns[ SHOW_IN_TRIAGE_VIEW_INDEX ] = CGHMessages.getMessage( CYTOMessageKeys.SHOW_AS_COLUMN_IN_TRIAGE );
				columns[ NAME_INDEX ] = CGHMessages.getMessage( CYTOMessageKeys.NAME );
				columns[ CREATE_BY_INDEX ] = CGHMessages.getMessage( CYTOMessageKeys.CREATED_BY );
				columns[ CREATION_DATE_INDEX ] = CGHMessages.getMessage( CYTOMessageKeys.CREATION_DATE );
				columns[DISABLE] = CGHMessages.getMessage(CYTOMessageKeys.DISABLE);
				columns[ ACTION_INDEX ] = CGHMessages.getMessage( CYTOMessageKeys.ACTION );
			}
			return columns.length;
		}

		/**
		 * Get the column name for specified index.
		 * @param columnIndex	index of the column	to hold the data
		 * @return Returns		String
		 * @see 				javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		public String getColumnName(int columnIndex) {
			// Relies on getColumnCount having filled the array, which setting the model on the
			// JTable already does.
			return columns[columnIndex];
		}

		/**
		 * Gets the class type of the object which is represented with this column
		 * @param columnIndex  int		index of column model
		 * @return Returns			Class
	     * @see javax.swing.table.AbstractTableModel#getColumnClass
		 */
		public Class getColumnClass(int columnIndex) {
			// Boolean for the triage column gives it JTable's default check box renderer and
			// editor; the Disable column reports String and uses its own renderer.
			if( columnIndex == SHOW_IN_TRIAGE_VIEW_INDEX ){
				return Boolean.class;
			} else {
				return String.class;
			}
		}

		/**
		 * Stores the values in the cell
		 * @param columnIndex int		index of the column
		 * @param rowIndex  int		index of the row		
		 * @param aValue	of type Object
		 *  @see			javax.swing.table.AbstractTableModel#
		 *  setValueAt(java.lang.Object, int, int)
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Only the triage column is stored. Values from other editors, such as the Disable
			// check box and the Delete button text, are dropped here; Disable state is tracked by
			// its editor's item listener.
			if( columnIndex == SHOW_IN_TRIAGE_VIEW_INDEX ){
				Boolean showInTriageView = (Boolean)aValue;
				// Checking one row first clears the flag on every row, so at most one row is shown
				// in triage; unchecking leaves none. Example: with row 0 checked, checking row 2
				// clears rows 0 to 2, then sets row 2.
				if (showInTriageView) {
					int annotationSize = annotationData.size();
					for (int count = 0; count < annotationSize; count++) {
						annotationData.get(count).setShowInTriageView( false );
					}
				}
				annotationData.get(rowIndex).setShowInTriageView( showInTriageView );
				// A triage edit always marks the dialog dirty and enables Apply.
				isTriageChanged = true;
				fireTableDataChanged();
                applyButton.setEnabled(true);
	            isDirty=true;
			}
		}

		/**
		 * Gets the value in that particular cell
		 * 	@param rowIndex int		index of the row
		 * 	@param columnIndex int		 index of the column
		 * 	@return 			Returns Object type representing the value of the cell
		 * 	@see				javax.swing.table.AbstractTableModel#
		 * 								getValueAt(int, int)
		 */
		public Object getValueAt( int rowIndex, int columnIndex ) {
			if( columnIndex == NO_INDEX ){
				// One-based row number, computed from the row index.
				return "" + ( rowIndex + 1 );
			}
			Annotation annotation = annotationData.get(rowIndex);
			if( columnIndex == NAME_INDEX ){
				return annotation.getName();
			} else if( columnIndex == CREATE_BY_INDEX )	{
				// The creator's person id is resolved to a user name on every call.
				return AbstractPersistenceType.getInstance().getUserNameForPersonId( 
							annotation.getCreatedBy());
			} else if( columnIndex == SHOW_IN_TRIAGE_VIEW_INDEX ){
				return  annotation.isShowInTriageView();
			} else if( columnIndex == CREATION_DATE_INDEX )	{
	            // A new formatter per call, giving a two-digit day, English short month,
	            // four-digit year and 24-hour time.
	            SimpleDateFormat formatter = 
	                new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
	            return formatter.format(annotation.getCreationDate());
			} else if(columnIndex == DISABLE) {
				// True when the row's id is in the pending disabled set, so the check box shows
				// unsaved toggles.
				if(updatedClassificationSet != null && 
						updatedClassificationSet.size() > 0 
							&& updatedClassificationSet.contains(annotation.getAnnotationId())){
					return true;
				}
				return false;
			} else if( columnIndex == ACTION_INDEX ){
				// The action cell carries no value; its button comes from the renderer and editor.
				return "";
			}
			//should never come here
			return "";
		}

		/**
		 * Indicates if the particular cell is editable or not
		 * @param rowIndex int	index of the row in the table
		 * @param columnIndex int	index of the column in the table
		 * @return boolean	true if cell is editable else false
		 * @see javax.swing.table.AbstractTableModel#
		 * 								isCellEditable(int, int)
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Triage and Disable cells are editable only for isAdmin; the action cell is always
			// editable so ButtonEditor receives the click.
			if( columnIndex == SHOW_IN_TRIAGE_VIEW_INDEX ){
				return isAdmin;
			}else if(columnIndex == DISABLE){
				return isAdmin;
			}else if( columnIndex == ACTION_INDEX ){
				return true;
			}
			return false;
		}
		
		public void resetData(){
			// Rows are rebuilt only when the loaded list has entries; with a null or empty list
			// the current rows stay. The change event fires either way.
			if (annotationList != null && annotationList.size() > 0) {
				annotationData = new ArrayList<Annotation>();
				int annotationListLength = annotationList.size();
				for( int count = 0; count < annotationListLength; count++ ){
					Annotation annotaion = annotationList.get(count);
					annotationData.add ( (Annotation)CGHUtil.deepCopy(annotaion));
				}
			}
			fireTableDataChanged();
		}
		/**
		 * Adds a new row to the table model and notifies different listeners
		 * @param annotation
		 */
		public void addAnnotation( Annotation annotation) {
			if ( annotation != null) {
				// A deep copy, as with loaded rows; null is ignored.
				annotationData.add( (Annotation)CGHUtil.deepCopy( annotation ) );
				fireTableDataChanged();
			}
		}
		/**
		 * deletes a particular row from the table model as well
		 * as notifies the listeners
		 * @param rowNo
		 */
		public void deleteAnnotation( int rowNo ) {
			// Out-of-range row numbers are ignored.
			if (rowNo >= 0 && rowNo < annotationData.size()) {
				annotationData.remove(rowNo);
				fireTableDataChanged();
			}
		}

		public ArrayList<Annotation> getAnnotationData() {
			// Returns the live list; saveClassificationSettings iterates it directly.
			return annotationData;
		}
		
		public void setAnnotationData( ArrayList<Annotation> annotationData ) {
			// Replaces the list without firing a change event.
			this.annotationData = annotationData;
		}
		
		public String getAnnotationId(int rowIndex){
			// Returns null for a row index outside the list.
			if ( rowIndex >= 0 && rowIndex < annotationData.size() ){
				return annotationData.get(rowIndex).getAnnotationId();
			} 
			return null;
		}
	}

	/**
	 * Renders a delete button inside a panel for the action column.
	 */
	public class JTableButtonRenderer extends JButton implements TableCellRenderer, ActionListener{
		private static final long serialVersionUID = 4132624827212380879L;
		/**
		 * One panel and button are shared by every row; each render re-adds the same button, which
		 * Swing moves rather than duplicates, and returns the panel.
		 */
		JPanel panel = new JPanel();
		JButton deleteButton = new JButton( CGHMessages.getMessage( 5012 ) );
		public JTableButtonRenderer() {
			setOpaque(true);
		}
	    public Component getTableCellRendererComponent(JTable table, Object value, 
	    boolean isSelected, boolean hasFocus, int row, int column) {
	    	deleteButton.setPreferredSize(new Dimension(80, 20));
	    	panel.add(deleteButton, BorderLayout.LINE_END);
	    	panel.setBackground(Color.white);
	        return panel;
	    }
	    /**
	     * Ignores all mouse events.
	     * @param event
	     * @return false
	     *
	     */
	    public boolean shouldSelectCell( EventObject event ) {
	        return false;
	    }
	    public void actionPerformed(ActionEvent e) {
	    }
	}

	class DisableClassificationRender extends JCheckBox implements TableCellRenderer{
		private static final long serialVersionUID = -3765468047228374277L;
		
		public DisableClassificationRender() {
            setHorizontalAlignment(JCheckBox.CENTER);
            setBorderPainted( true );
            setOpaque( true );
            setBorderPaintedFlat( true );
        }
		public Component getTableCellRendererComponent(JTable jtable, 
	        Object obj, boolean flag, boolean flag2, int i, int j) {
		            // Even rows are white and odd rows use the shared table row colour.
		            setBackground( i % 2 == 0 ? Color.WHITE : 
		            	MainMenuTabs.Table_Row_Colored );
		            // The value is the Boolean from the model's DISABLE column.
		            this.setSelected( (Boolean)obj );
			    this.setText("");
			    // Column 5 is the DISABLE column; for a disabled row the text is wrapped in grey
			    // HTML.
			    if((Boolean)jtable.getValueAt(i, 5)){
			    	  this.setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"+this.getText()+"</div></html>");
			    }
				return this;
		 }
	}
    class DisableClassificationEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 1L;

		public DisableClassificationEditor(JCheckBox checkBox) {
            super(checkBox);
            checkBox.setHorizontalAlignment(JCheckBox.CENTER);
            // Toggles the edited row's id in the pending set; for ids stored as disabled it also
            // toggles them in deleteClassificationSet, so that set holds the stored ids currently
            // unchecked. Example: stored {A}; unchecking A gives pending {} and delete {A};
            // checking it again gives {A} and {}.
            checkBox.addItemListener( new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
                   int selectedRow = annotationTable.getEditingRow();
                   // Item events with no row being edited are ignored.
                   if( selectedRow != -1 ) {
                       try {
                    	  String ActiveId = 
                           ((AnnotationTableModel)annotationTable.getModel()).
                       		getAnnotationId( selectedRow );
                    	  // Re-created from the stored set if no load has created it yet.
                    	  if(updatedClassificationSet == null){
                    		  updatedClassificationSet = new HashSet(dbClassificationSet); 
                    	  } 
                          if(updatedClassificationSet.size() > 0 && updatedClassificationSet.contains(ActiveId)){
                        	  updatedClassificationSet.remove(ActiveId);
                          }else {
                        	  updatedClassificationSet.add(ActiveId);
                          } 
                          if(dbClassificationSet != null && dbClassificationSet.size() > 0
                        		  && dbClassificationSet.contains(ActiveId)){
                        	  
                        	 if(deleteClassificationSet == null){
                        		 deleteClassificationSet= new HashSet();
                        	 }
                        	 if(deleteClassificationSet.size() > 0
                        			 && deleteClassificationSet.contains(ActiveId)){
                        		
                        		deleteClassificationSet.remove(ActiveId);
                        	 } else {
                        		
                                deleteClassificationSet.add(ActiveId);
                        	 }
                          }
                          
                          if(dbClassificationSet != null){
                          	  // Dirty and the Apply button follow whether the pending set differs
                          	  // from the stored set, so toggling a row back leaves the dialog
                          	  // clean unless the triage column was changed.
                          	  if(updatedClassificationSet.equals(dbClassificationSet) && !isTriageChanged){
                          		 //Disable Apply Button and set dirty flag to false
                          		applyButton.setEnabled( false );
                          		isDirty = false;       		 
                          	  }else {
                          	    //Enable Apply Button and set dirty flag to true
                          		applyButton.setEnabled( true );
                          		isDirty=		true;
                          	  }
                	   }
                      } catch ( Exception ex ) {
                           // Log debug level messages
                           objLogger.debug( new CGHException( 1000, ex ) );
                       }
                   }
				}		   
            } );
        }
	}
	// Button Editor class. it does the actions
	// when a particular value is selected by the use
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor,
														ActionListener {
		private static final long serialVersionUID = 6722355547596694777L;
		JTable table;
		JPanel panel = new JPanel();
		JButton bt = new JButton( CGHMessages.getMessage( CYTOMessageKeys.DELETE ) );
		/**
		 * One click is enough to start editing, so a single click reaches the Delete button.
		 */
		int clickCountToStart = 1;

		// Constructor. Creates the UI for the Button Editor
		public ButtonEditor(JTable table) {
			// The editor keeps the table to read its editing row when the button is pressed.
			this.table = table;
			this.createUI();
			bt.addActionListener(this);
		}

		// Creates the user interface
		public void createUI() {
			panel.setBackground(Color.white);
			bt.setPreferredSize(new Dimension(80, 20));
			panel.add(bt, BorderLayout.LINE_END);
		}

		// Logic that needs to be executed on a particular action
		// happens here.
		public void actionPerformed(ActionEvent e) {
			
			// The editing row must be read before stopCellEditing, because once editing stops
			// JTable reports -1 as the editing row.
			int selectedRow = table.getEditingRow();
			AnnotationTableModel annotationTableModel = (AnnotationTableModel) table.getModel();
			// getting the Name of the Annotation
			String annotationName = ( (String) annotationTableModel.
					getValueAt( selectedRow, NAME_INDEX ) ).trim();
			
			// Cell Editing should be stopped before showing the dialog
			stopCellEditing();
			
			try {
				if (e.getSource().equals(bt)) {
					// Deletion needs Delete Entities; the name is then refused if it is referred
					// to, used in a sign-off record or in a checked-in record, and Configure
					// Settings is also required. Each refusal shows its message and returns.
					if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities")){
						if ( ( (Boolean)PersistenceManager.getReference()
								.getValue( Annotation.class.getSimpleName(),
										annotationName,
										"IS_CLASSIFICATION_REFERRED", 
										null ) ).booleanValue() ) { 
							CGHJOptionPane.
								showMessageDialog( CGHUIManager.getParentComponent(),
									CGHMessages.getPattern( 80649 ,
													new Object[]{ annotationName } ),
												CGHMessages.getMessage( CYTOMessageKeys.ERROR ),
													0 );
							return;
						} else if( ( (Boolean)PersistenceManager.getReference()
								.getValue( Annotation.class.getSimpleName(),
										annotationName,
										"IS_CLASSIFICATION_REFERRED_IN_SIGN_OFF_RECORD", 
										null ) ).booleanValue() ) { 
							CGHJOptionPane.
								showMessageDialog( CGHUIManager.getParentComponent(),
									CGHMessages.getPattern( CYTOMessageKeys.CLASSIFICATION_DELETE_ERROR_MESSAGE_FOR_SIGNOFF_CLASSIFICATION ,
													new Object[]{ annotationName } ),
												CGHMessages.getMessage( CYTOMessageKeys.ERROR ),
													0 );
							return;
						} else if( ( (Boolean)PersistenceManager.getReference()
								.getValue( Annotation.class.getSimpleName(),
										annotationName,
										"IS_CLASSIFICATION_REFERRED_IN_CHECKED_IN_RECORD", 
										null ) ).booleanValue() ) { 
							CGHJOptionPane.
								showMessageDialog( CGHUIManager.getParentComponent(),
									CGHMessages.getPattern( CYTOMessageKeys.CLASSIFICATION_DELETE_ERROR_MESSAGE_FOR_CHECKEDIN_CLASSIFICATION ,
													new Object[]{ annotationName } ),
												CGHMessages.getMessage( CYTOMessageKeys.ERROR ),
													0 );
							return;
						}else if( ! UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings") ) {
							CGHJOptionPane.
								showMessageDialog( CGHUIManager.getParentComponent(),
									CGHMessages.getPattern( CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
											new Object[] { "Configure Settings" } ),
												CGHMessages.getMessage( CYTOMessageKeys.ERROR ), 
													0 );
							return;
						}else{	
							try{
								boolean isClassificationApplied= false;
								// With the stacked view open, the ids of its checked-out records
								// are joined as quoted, comma-ended items. Example: records r1 and
								// r2 give 'r1','r2', and the final comma is cut before asking
								// whether any of their intervals use the classification.
								if(CGHUtil.isStackedViewOpen()){
									List<Record> getallrecord= StackedTriageView.getInstance().getStackedMediator().getRecords();
									StringBuilder checkOutRecords= new StringBuilder();
									for (Record record : getallrecord) {
										if(record.isCheckOut()){
											checkOutRecords.append("'"+record.getRecordId()+"',");
										}
									}	
									// With no checked-out records the query is skipped and the
									// classification counts as unused.
									if((checkOutRecords == null) ||(checkOutRecords.toString()).equals("")){
									} else {
										isClassificationApplied =AbstractPersistenceType.getInstance().
										isClassificationExistsOnAnyInterval(
												checkOutRecords.toString().substring(0,checkOutRecords.length()-1),
												annotationName);
									}
								}
									
								if(isClassificationApplied){
										CGHJOptionPane.
										showMessageDialog(CGHUIManager.getParentComponent(),
												CGHMessages.getPattern( CYTOMessageKeys.CLASSIFICATION_DELETE_ERROR_MESSAGE_FOR_CHECKEDOUT_CLASSIFICATION, new Object[] { annotationName }),
												CGHMessages.getMessage(CYTOMessageKeys.ERROR),
												0); 
										return;
								}
							}catch(Exception ex){
								// A failure in this check is printed and the deletion goes on to
								// the confirmation prompt.
								ex.printStackTrace();	
							}
							int onClick = CGHJOptionPane.
							showConfirmDialog( dlg, 
									CGHMessages.getPattern( 80469, 
											new Object[]{ annotationName }), 
											CGHMessages.getMessage( 5157 ),
													0 );
							// Answer 0 confirms the deletion.
							if( onClick == 0 ){
								// The working copy is updated first, then the table row is
								// removed, which may switch to the empty card; the dirty flag is
								// cleared afterwards.
								deleteAnnotation(annotationName);
								annotationTableModel.deleteAnnotation(selectedRow);
								isDirty=false;
							}
						   return;
						}
					}else {
						CGHJOptionPane.
						showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern( CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
										new Object[] { "Delete Entities" } ),
										CGHMessages.getMessage(CYTOMessageKeys.ERROR),
										0);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Reutrns the Editor panel
		public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, 
		    int row, int column) {
			bt.setPreferredSize(new Dimension(80, 20));
			// Uses the same shared panel as the renderer layout, so the button appears unchanged
			// while editing.
			panel.add(bt, BorderLayout.LINE_END);
			panel.setBackground(Color.white);
			return panel;
		}

		// Returns the value of the cell
		public Object getCellEditorValue() {
			// The button text becomes the cell value, which the model's setValueAt ignores for the
			// action column.
			return bt.getText();
		}

		// Returns the cell editable status
		public boolean isCellEditable(EventObject eventObject) {
			if (eventObject instanceof MouseEvent)
				return ((MouseEvent) eventObject).getClickCount() >= clickCountToStart;
			return true;
		}

		// Returns a flag to indicate whether it should select
		// the cell or not
		public boolean shouldSelectCell(EventObject eventObject) {
			// Pressing the button does not change the table selection.
			return false;
		}

		// Stop the Editing on a particular cell
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		// cancel the edit mode.
		public void cancelCellEditing() {
			super.cancelCellEditing();
		}
	}

	class LabelCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = -6462048182634298151L;

		@Override
			// Centers the text and greys it out for disabled classifications.
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
				JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value,
			    		isSelected, hasFocus, rowIndex, vColIndex);
				cell.setHorizontalAlignment(JLabel.CENTER);
				// Reads column 5, the DISABLE column, through the table, so the grey style follows
				// the pending disabled set rather than the stored one.
				if((Boolean)table.getValueAt(rowIndex, 5)){
					cell.setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"+cell.getText()+"</div></html>");
				}
				return cell;
			}
	}

}
