/*
 * Previews and imports a tab-delimited genotype reference file with two sections. The '#REFERENCE
 * SAMPLES' section has one row per sample and must have REFERENCE_ID and GENDER columns. The
 * '#REFERENCE GENOTYPES' section has one row per SNP, with per-sample columns named ID|suffix.
 * readHeader and readData each open the file again and fill column-wise lists held in fields; the
 * upper-cased reference id list is kept index-aligned with every header column list, and each step
 * that drops a sample removes it from both. showDataInDialog parses with the default 15-line
 * genotype limit to fill two read-only tables. The import button, or importWithoutUI, raises that
 * static limit to the section's line count, parses again, stores the lists under workspace keys
 * and runs IMPORT_GENOTYPE; the button first looks each sample up in the persistence store and
 * leaves out, after a confirmation, those that already exist or may not be overwritten.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog that previews a file containing the genotype reference samples
 * and their genotypes that the user intends to import.
 */

public class GenotypeReferenceMappingDialog extends CGHDialog
{

    private static Logger logger = Logger.getLogger( GenotypeReferenceMappingDialog.class.getName() );
    /**
     * Static, so one value is shared by every instance: the most genotype-section lines readData
     * will read. The import paths raise it to the section's line count and set it back to 15 in
     * their finally blocks, so a later preview again reads at most 15 lines.
     */
    private static int PREVIEW_ROW_DATA_COUNT = 15;
    /**
     * Separator for both sections; runs of empty fields are widened to single spaces before
     * splitting so that no field is lost.
     */
    public final String DElIMETER = "\t";
    /**
     * Trimmed, upper-cased column names of the sample section's header line, in file order; name i
     * describes list i of headerRows.
     */
    private ArrayList<String> genotypeHeadersColumnsNameList = null;
    /**
     * Names of the genotype columns kept by readData, in the order their values sit in
     * referenceRows; readData inserts a computed IS_DOUBLY_CUT name after each doubly cut sample's
     * genotype column.
     */
    private ArrayList<String> genotypeReferenceColumnsNameList = null;
    /**
     * One list per sample-section column; entry j of every list comes from the j-th accepted
     * sample row, so all lists have the same length and dropping a sample must remove index j from
     * each of them.
     */
    private ArrayList headerRows = null;
    /**
     * One list per kept genotype column plus one per doubly cut sample, each holding that column's
     * value for every accepted genotype row.
     */
    private ArrayList referenceRows = null;
    /**
     * Upper-cased REFERENCE_ID values in row order, without duplicates; position j matches entry j
     * of each headerRows list, and readData keeps per-sample genotype columns only for ids still
     * in this list.
     */
    private ArrayList<String> referenceIdList = null;
    private String fileName = null;
    private JTable headertable;
    private JTable datatable;
    private JScrollPane jspHeader;
    private JScrollPane jspData;
    /**
     * Read by the import handler: when unselected, every sample already stored under its
     * identifier is also put on the list that is confirmed and left out of the import.
     */
    private JCheckBox overwriteGenotypeReferences;
    private JButton importBtn;

    /**
     * False when the file is imported without showing the dialog (APZ import).
     */
    private boolean showUI = true;

    public GenotypeReferenceMappingDialog()
    {
    }

    public GenotypeReferenceMappingDialog( boolean showUI )
    {
        this.showUI = showUI;
    }

    /**
     * Imports every reference sample of the genotype reference file named by workspace key 30569,
     * without the dialog: the file is read as the import button reads it, the workspace keys are
     * filled and IMPORT_GENOTYPE runs. Returns false when the file cannot be read or holds no
     * sample.
     */
    public boolean importWithoutUI()
    {
        WorkSpace workspace = WorkSpace.getInstance();
        this.fileName = (String)workspace.get( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE );
        BufferedReader bufferedreaderSAFfile = null;
        try
        {
            // readHeader opens its own reader, replaces the header fields and throws on a
            // malformed sample section; any such throw ends up in the catch below, which returns
            // false.
            readHeader();
            // Nothing to import when no sample row was accepted, for example when every row after
            // the header held only empty values.
            if (referenceIdList == null || referenceIdList.size() == 0)
                return false;
            // All rows of the genotype section are read, as the import button does.
            String line = "";
            // A separate reader only counts the genotype section's lines so that readData can be
            // allowed to read all of them instead of the preview limit.
            bufferedreaderSAFfile = new BufferedReader( new FileReader( fileName ) );
            // Skips to the section marker, matched after trimming and upper-casing, the same way
            // readData finds it.
            while ((line = bufferedreaderSAFfile.readLine()) != null
                   && !line.trim().toUpperCase().equals( "#REFERENCE GENOTYPES" ))
                ;
            // Reads the column header line; the loop counts it and every later line, blank ones
            // included, until a line that is just '#' or end of file. A header followed by 40 rows
            // and then '#' gives rowCnt 41, one more than the data rows.
            line = bufferedreaderSAFfile.readLine();
            int rowCnt = 0;
            while (line != null)
            {
                rowCnt++;
                line = bufferedreaderSAFfile.readLine();
                if (line != null && !line.trim().equals( "#" ))
                    continue;
                break;
            }
            // The limit only grows: a section of 10 lines still lets readData read up to 15.
            if (PREVIEW_ROW_DATA_COUNT < rowCnt)
                PREVIEW_ROW_DATA_COUNT = rowCnt;
            genotypeReferenceColumnsNameList = new ArrayList<String>();
            // readData opens the file again and may drop samples whose mandatory genotype columns
            // are absent, shrinking referenceIdList and headerRows before they are stored below;
            // it also shows its warning dialog when it drops any.
            readData();
            // The parsed lists go into the workspace before the command runs; unlike the import
            // button, this path makes no lookup for references that already exist, so every parsed
            // sample is passed on.
            workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_HEADER_COLUMN_NAMES, genotypeHeadersColumnsNameList );
            workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_HEADER_COLUMN_ROWS, headerRows );
            workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_COLUMN_NAMES, genotypeReferenceColumnsNameList );
            workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_ROWS, referenceRows );
            workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_ID_LIST, referenceIdList );
            canCallCommmd();
            callCommand( "IMPORT_GENOTYPE" );
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including a format error thrown by either parser, is logged wrapped
            // with code 1000 and reported to the caller as false.
            logger.error( new CGHException( 1000, e ) );
            return false;
        }
        finally
        {
            // Restores the shared limit even after a failure, so a later preview reads 15 lines
            // again.
            PREVIEW_ROW_DATA_COUNT = 15;
            if (bufferedreaderSAFfile != null)
                try
                {
                    bufferedreaderSAFfile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
     */
    @Override
    public boolean closeOnSuccess()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
     */
    @Override
    public void dialogClosed()
    {
        // Puts back the panel key that showDataInDialog saved before switching to this dialog's
        // panel.
        WorkSpace.getInstance().set( CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                                     WorkSpace.getInstance().get( CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL ) );

    }

    /**
     * {@inheritDoc}
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
     */
    @Override
    public void dialogClosing()
    {
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
     */
    @Override
    public Dimension getDialogSize()
    {
        return new Dimension( 920, 660 );
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
     */
    @Override
    public void setDataInWorkSpace( WorkSpace workspace )
    {
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
     */
    @Override
    public String setDialogTitle()
    {
        return CGHMessages.getMessage( 31605 );
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
     */
    @Override
    public void showDataInDialog( WorkSpace workspace )
    {
        // Saves the currently selected F1 panel so dialogClosed can restore it, then selects this
        // dialog's own panel.
        workspace.set( CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
                       workspace.get( CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL ) );
        workspace.set( CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Content|Sub_DialogGenotypeImport" );
        // The file path must already be in the workspace under GENOTYPE_REFERENCE_IMPORT_FILE; a
        // null path is only logged here before parsing starts.
        this.fileName = (String)workspace.get( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE );
        if (this.fileName == null)
            logger.debug( CGHUtil.getDebugMsg( 1131, "doJob" ) );
        try
        {
            // Both parsers run with the default limit, so the genotype table previews at most 15
            // lines of its section.
            readHeader();
            readData();
        }
        catch (CGHException e)
        {
            // A format error is shown with its own message, the dialog is closed and the error is
            // rethrown as a NullPointerException carrying that message.
            CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), e.getMessage(),
                                              getLiteral( 2005 ), JOptionPane.ERROR_MESSAGE );
            this.close();
            throw new NullPointerException( e.getMessage() );

        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // An index error while splitting or reading lines is reported with the generic
            // file-format message 31606 and ends setup in the same way as a format error.
            logger.error( "Err occured while fetching headers from Genotype reference file: " + e );
            CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
                                              getLiteral( 31606 ),
                                              getLiteral( 2005 ), JOptionPane.ERROR_MESSAGE );
            this.close();
            throw new NullPointerException( "Setup unsuccessful, failed to create data" );
        }

        catch (FileNotFoundException e)
        {
            // File errors are only logged; the tables below are then built from whatever the
            // fields hold, and a null headerRows gives an empty header table.
            logger.error( "Err occured while fetching headers from SAF file: " + e );
            e.printStackTrace();
        }
        catch (IOException e)
        {
            logger.error( "Err occured while fetching headers from SAF file: " + e );
            e.printStackTrace();
        }
        MappingTableModel mappingtableModel = null;
        // The row count is taken from the first header column; every header column holds the same
        // number of entries, and headerRows always has at least two columns because REFERENCE_ID
        // and GENDER are required.
        if (this.headerRows != null)
            mappingtableModel = new MappingTableModel( ((ArrayList)this.headerRows.get( 0 )).size(),
                                                       genotypeHeadersColumnsNameList, this.headerRows );
        else
            mappingtableModel = new MappingTableModel( 0, genotypeHeadersColumnsNameList, new ArrayList() );
        headertable.setModel( mappingtableModel );
        TableColumnModel headertableColumnModel = headertable.getColumnModel();
        int noOfHeaderTableColumns = headertable.getColumnCount();
        // Each column is fitted to its header text, given the shared header renderer and kept at
        // least 100 pixels wide.
        for (int i = 0; i < noOfHeaderTableColumns; i++)
        {
            TableColumn tableColumn = headertableColumnModel.getColumn( i );
            tableColumn.sizeWidthToFit();
            tableColumn.setHeaderRenderer( new CGHHeaderRenderer( true ) );
            tableColumn.setMinWidth( 100 );
        }

        MappingTableModel datamappingtableModel = null;
        // readData inserts each IS_DOUBLY_CUT name into genotypeReferenceColumnsNameList while it
        // builds the rows, so by now the names follow the column order of referenceRows.
        if (this.referenceRows != null)
            datamappingtableModel = new MappingTableModel( ((ArrayList)this.referenceRows.get( 0 )).size(),
                                                           genotypeReferenceColumnsNameList, this.referenceRows );
        else
            datamappingtableModel = new MappingTableModel( 0, genotypeReferenceColumnsNameList, new ArrayList() );
        datatable.setModel( datamappingtableModel );
        TableColumnModel datatableColumnModel = datatable.getColumnModel();
        int noOfdataTableColumns = datatable.getColumnCount();
        // With auto-resize off on this table, the 100-pixel minimum widths make wide sample sets
        // scroll horizontally instead of being squeezed into the viewport.
        for (int i = 0; i < noOfdataTableColumns; i++)
        {
            TableColumn tableColumn = datatableColumnModel.getColumn( i );
            tableColumn.sizeWidthToFit();
            tableColumn.setHeaderRenderer( new CGHHeaderRenderer( true ) );
            tableColumn.setMinWidth( 100 );
        }
    }

    /**
     * Lays out the header preview, the genotype preview, the note label and the buttons.
     */
    @Override
    public void createUI( JPanel dialogPanel )
    {
        getDialogInstance().setModal( true );
        getDialogInstance().setResizable( true );
        GridBagConstraints gBagConstraints = null;
        dialogPanel.setLayout( new GridBagLayout() );
        // Must run before the panels below are built, because it creates the scroll panes they
        // add.
        createTablePanel();
        JPanel tableButtonPanel = getButtonPanel();

        JPanel headertableselectionPanel = new JPanel( new BorderLayout() );
        Border headerBorder = BorderFactory.createTitledBorder( CGHMessages.getMessage( 31607 ) );
        headertableselectionPanel.setBorder( headerBorder );
        headertableselectionPanel.add( jspHeader, BorderLayout.CENTER );
        JPanel datatableselectionPanel = new JPanel( new BorderLayout() );
        Border dataBorder = BorderFactory.createTitledBorder( CGHMessages.getMessage( 31615 ) );
        datatableselectionPanel.setBorder( dataBorder );
        datatableselectionPanel.add( jspData, BorderLayout.CENTER );
        // Header preview in grid row 0 and genotype preview from row 1 spanning three rows; both
        // have weight 1 in each direction, so they share any extra width and height the dialog
        // gets.
        gBagConstraints = new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                  new Insets( 5, 5, 5, 5 ), 0, 0 );
        dialogPanel.add( headertableselectionPanel, gBagConstraints );
        gBagConstraints = new GridBagConstraints( 0, 1, 1, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                  new Insets( 0, 5, 5, 5 ), 0, 0 );
        dialogPanel.add( datatableselectionPanel, gBagConstraints );
        // Created here; its selection is read by the import button handler to decide which
        // existing references stay in the import list.
        this.overwriteGenotypeReferences = new JCheckBox( CGHMessages.getMessage( 31616 ) );
        // Grid row 5 is taken by the note label; weighty 0 keeps it at its natural height while
        // the tables grow.
        gBagConstraints = new GridBagConstraints( 0, 5, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets( 0, 5, 5, 5 ), 0, 0 );
     
        JLabel lbl_note = new JLabel( CGHMessages.getMessage(31656));
        lbl_note.setAlignmentY( Component.TOP_ALIGNMENT );
        dialogPanel.add(lbl_note, gBagConstraints);

        
        // The button panel sits at fixed height in grid row 6, below the note label.
        gBagConstraints = new GridBagConstraints( 0, 6, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                  new Insets( 0, 5, 5, 5 ), 0, 0 );
        dialogPanel.add( tableButtonPanel, gBagConstraints );
        tableButtonPanel.setBorder( MainMenuTabs.Panel_North_Border );
    }

    /**
     * Creates the header and genotype preview tables with their scroll panes.
     */
    private void createTablePanel()
    {
        // The header table's viewport is only 50 pixels tall, enough for a few sample rows; its
        // scroll pane shows the rest.
        headertable = new JTable();
        headertable.setRowHeight( 22 );
        headertable.setPreferredScrollableViewportSize( new Dimension( 770, 50 ) );
        headertable.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        headertable.getTableHeader().setReorderingAllowed( false );
        headertable.setCellSelectionEnabled( false );
        headertable.setRowSelectionAllowed( true );
        headertable.setShowGrid( true );
        this.jspHeader = new JScrollPane( headertable );

        datatable = new JTable();
        datatable.setRowHeight( 22 );
        datatable.setPreferredScrollableViewportSize( new Dimension( 770, 200 ) );
        datatable.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        datatable.getTableHeader().setReorderingAllowed( false );
        datatable.setCellSelectionEnabled( false );
        datatable.setRowSelectionAllowed( true );
        // Auto-resize is turned off for the genotype table only, so its many per-sample columns
        // keep their widths and the scroll pane scrolls sideways.
        datatable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        datatable.setShowGrid( true );
        this.jspData = new JScrollPane( datatable );
    }

    /**
     * Creates the panel with the import and cancel buttons.
     */
    private JPanel getButtonPanel()
    {
        JPanel panel = new JPanel( new FlowLayout( FlowLayout.CENTER, 10, 10 ) );
        JButton cancelBtn = new JButton( getLiteral( 5123 ) );
        this.importBtn = new JButton( getLiteral( 6129 ) );
        panel.add( importBtn );
        panel.add( cancelBtn );
        cancelBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                // Cancel closes the dialog without touching the workspace or starting any import.
                close();
            }
        } );
        importBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                /**
                 * Iterate over all rows and find out the ids of the Genotype references that needs to be
                 * overwritten.
                 */
                ArrayList<String> referenceToOverwritten = new ArrayList<String>();
                // When this property is true, existing global references are not put on the
                // leave-out list and so stay in the import; existing shared ones are always left
                // out.
                boolean isAgilentGGMUpdate = CGHUtil.getProperty( "ALLOW_AGILENT_GENOTYPE_REFERENCE_LIST_UPDATE", false );
                WorkSpace workspace = WorkSpace.getInstance();

                ArrayList<String> referenceToOverwritten1 = new ArrayList<String>();
                ArrayList<String> referenceToOverwritten2 = new ArrayList<String>();
                AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
                // First pass: sorts the samples that already exist into global and shared, without
                // asking the user anything yet.
                for(String name: referenceIdList)
                {
                	GenotypeReference grr = null;
    				try {
    					// Looks the sample up by its identifier; any failure of the lookup is
    					// logged and the sample is treated as not found.
    					Object idvalue = PersistenceManager.getReference().getValue(
    							"GenotypeReference", name,
    							"identifier", name);
    					if (idvalue != null)
    					{
    						grr = (GenotypeReference) idvalue;
    					}
    				} catch (Throwable e) {
    					logger.error(new CGHException(
    					1000, e));
    				}
    				// An existing global reference goes to the first list and a shared one to the
    				// second; an existing reference that is neither is not listed in this pass.
    				if (grr != null )	
    				{
    					if (grr.isGlobal())
    						referenceToOverwritten1.add(name);
    					else if (grr.isShared())
    						referenceToOverwritten2.add(name);
    				}
    				else if (persistenceType.isRDBMS())
    				{
    					try {
    						Object idvalue = PersistenceManager.getReference().getValue(
									"GenotypeReference", null,
									"name", name);
							if (idvalue != null)
								referenceToOverwritten2.add(name);
    					} catch (Exception e) {
							e.printStackTrace();
						} 
                    }
                }
                // Builds the final leave-out list from the two groups, honouring the property read
                // above.
                if (!isAgilentGGMUpdate)
                	referenceToOverwritten.addAll(referenceToOverwritten1);
                referenceToOverwritten.addAll(referenceToOverwritten2);

                // Unselected: every sample found by identifier is added too, so on this branch no
                // existing reference stays in the import.
                if (!overwriteGenotypeReferences.isSelected())
                {
                    for(String name: referenceIdList)
                    {
                    	GenotypeReference grr = null;
        				try {
        					Object idvalue = PersistenceManager.getReference().getValue(
        							"GenotypeReference", name,
        							"identifier", name);
        					if (idvalue != null)
        					{
        						grr = (GenotypeReference) idvalue;
        					}
        				} catch (Throwable e) {
        					logger.error(new CGHException(
        					1000, e));
        				}
        				if (grr != null && ! referenceToOverwritten.contains(name))
        				{
        					referenceToOverwritten.add(name);
        				}
                    	
                    }
                    // The user sees the samples that will be left out; answering No or closing the
                    // prompt returns with the dialog still open and none of the lists changed.
                    if (referenceToOverwritten.size() != 0)
                    {
                        String msg = CGHUtil.convertArrayListToCommaDelString(referenceToOverwritten, 125, "<br>");
                        String additionalmsg = "";
                        if (persistenceType.isRDBMS())
                        	additionalmsg = " and/or readonly genotype references"; 
                        msg = CGHMessages.getPattern( 31617, new Object[]
                        { msg, additionalmsg } );
                        int result = CGHJOptionPane.showConfirmDialog( dlg, msg, getLiteral( 5157 ),
                                                                       JOptionPane.YES_NO_OPTION );
                        if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION)
                            return;
                    }
                    // Each left-out sample is removed from referenceIdList and, at the same index,
                    // from every headerRows list, keeping the two aligned. With ids [A, B, C] and
                    // B left out, index 1 goes from each header column, leaving [A, C].
                    for(String referenceToRemove:referenceToOverwritten)
                    {
                    	int idx = referenceIdList.indexOf(referenceToRemove);
                    	referenceIdList.remove(idx);
                    	int colIndex = 0;
	                    for(String header: genotypeHeadersColumnsNameList){
	                    	 // headerRows is walked by position; the names themselves are only
	                    	 // used to count how many columns there are.
	                    	 ArrayList headerAttribute = (ArrayList)headerRows.get(colIndex);
	                    	 headerAttribute.remove(idx);
	                    	 colIndex++;
	                    }
                    }
                    	
                }
                else
                {
                    // Selected: only global references (unless the property allows them), shared
                    // ones and RDBMS name matches are left out; other existing references stay in
                    // the list to be imported.
                    if (referenceToOverwritten.size() != 0)
                    {
                        String msg = CGHUtil.convertArrayListToCommaDelString(referenceToOverwritten, 125, "<br>");
                        String additionalmsg = "";
                        if (persistenceType.isRDBMS())
                        	additionalmsg = " and/or readonly genotype references"; 
                        msg = CGHMessages.getPattern( 31617, new Object[]
                        { msg, additionalmsg } );
                        int result = CGHJOptionPane.showConfirmDialog( dlg, msg, getLiteral( 5157 ),
                                                                       JOptionPane.YES_NO_OPTION );
                        if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION)
                            return;
                    }
                    // Same removal as the unselected branch, keeping referenceIdList and
                    // headerRows aligned so that readData's own removals stay correct.
                    for(String referenceToRemove:referenceToOverwritten)
                    {
                    	int idx = referenceIdList.indexOf(referenceToRemove);
                    	referenceIdList.remove(idx);
                    	int colIndex = 0;
	                    for(String header: genotypeHeadersColumnsNameList){
	                    	 ArrayList headerAttribute = (ArrayList)headerRows.get(colIndex);
	                    	 headerAttribute.remove(idx);
	                    	 colIndex++;
	                    }
                    }
                    
                }

                /**
                 * Here the overwrite set is finalized now just update the workspace and get out
                 */

                if (referenceIdList.size() == 0)
                {
                    // When every sample was left out, the dialog closes, the user is told nothing
                    // was imported and GENOTYPE_REFERENCE_UPDATED still runs.
                    close();
                    CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), "No Genotype Reference samples has been imported.",
                                                      CGHMessages.getMessage( 6131 ),
                                                      JOptionPane.INFORMATION_MESSAGE );
                    callCommand( "GENOTYPE_REFERENCE_UPDATED" );

                }
                else
                {
                    // Same counting as importWithoutUI: the header line and every later line up to
                    // a lone '#' raise the limit so the whole genotype section is read.
                    BufferedReader bufferedreaderSAFfile = null;
                    try
                    {
                        String line = "";
                        genotypeReferenceColumnsNameList = new ArrayList<String>();
                        bufferedreaderSAFfile = new BufferedReader( new FileReader( fileName ) );
                        while ((line = bufferedreaderSAFfile.readLine()) != null
                               && !line.trim().toUpperCase().equals( "#REFERENCE GENOTYPES" ))
                            ;
                        line = bufferedreaderSAFfile.readLine();
                        int rowCnt = 0;
                        while (line != null)
                        {
                            rowCnt++;
                            line = bufferedreaderSAFfile.readLine();
                            if (line != null && !line.trim().equals( "#" ))
                                continue;
                            break;
                        }
                        if (PREVIEW_ROW_DATA_COUNT < rowCnt)
                            PREVIEW_ROW_DATA_COUNT = rowCnt;
                        // Parsing again with the raised limit rebuilds referenceRows and the
                        // genotype column list for the remaining samples only, because readData
                        // keys its per-sample columns on referenceIdList.
                        readData();
                        workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_HEADER_COLUMN_NAMES, genotypeHeadersColumnsNameList );
                        workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_HEADER_COLUMN_ROWS, headerRows );
                        workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_COLUMN_NAMES, genotypeReferenceColumnsNameList );
                        workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_ROWS, referenceRows );
                        workspace.set( CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_ID_LIST, referenceIdList );
                        // The dialog is closed before the import command runs.
                        close();
                        callCommand( "IMPORT_GENOTYPE" );
                        // A non-empty value under workspace key 31625 is shown as the list of
                        // samples not imported; a null or empty value gives the plain success
                        // message instead.
                        String genotypesNotImported = (String)WorkSpace.getInstance().get( 31625 );
                        if (genotypesNotImported != null && !genotypesNotImported.equals( "" ))
                        	CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), CGHMessages.getPattern(
                                                                                                                         31623,
                                                                                                                         new Object[]
                                                                                                                         { genotypesNotImported } ),
                                                          CGHMessages.getMessage( 6131 ),
                                                          JOptionPane.INFORMATION_MESSAGE );
                        else
                            CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), "All selected genotype reference samples have been imported.",
                                                              CGHMessages.getMessage( 6131 ),
                                                              JOptionPane.INFORMATION_MESSAGE );
                        PREVIEW_ROW_DATA_COUNT = 15;
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                        // Any failure while reading the file again or importing is shown with its
                        // message; the dialog may already be closed by then.
                        CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), e.getMessage(),
                                                          getLiteral( 2005 ), JOptionPane.ERROR_MESSAGE );
                    }
                    finally
                    {
                        // Restores the shared limit and closes the counting reader on every exit
                        // from the import.
                        PREVIEW_ROW_DATA_COUNT = 15;
                        if (bufferedreaderSAFfile != null)
                            try
                            {
                                bufferedreaderSAFfile.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                    }

                }

            }
        } );
        return panel;
    }

    /**
     * This method is used to parse the reference samples section of the genotype reference file,
     * tokenize it and store it into the header rows and the reference id list
     * Exception :-
     * CGHException if the section, its header line, the mandatory columns or the
     * header data are missing, or a gender or reference id is invalid
     * 
     * @return true if successfully created the model data
     * @throws FileNotFoundException
     */
    private boolean readHeader() throws CGHException, ArrayIndexOutOfBoundsException, FileNotFoundException, IOException
    {
        logger.debug( CGHUtil.getDebugMsg( 1130, "readHeader" ) );
        String line = "";
        String[] temArr = null;
        // Both output lists are replaced on each call, so parsing twice does not keep samples from
        // an earlier file.
        genotypeHeadersColumnsNameList = new ArrayList<String>();
        referenceIdList = new ArrayList<String>();
        BufferedReader bufferedreaderSAFfile = new BufferedReader( new FileReader( fileName ) );
        /**
         * Reading file till headers
         */
        while ((line = bufferedreaderSAFfile.readLine()) != null
               && !line.trim().toUpperCase().equals( "#REFERENCE SAMPLES" ));
        // End of file before the marker, or no header line after it, is reported as message 31606.
        if (line == null)
        {
            bufferedreaderSAFfile.close();
            throw new CGHException( 31606 );
        }
        line = bufferedreaderSAFfile.readLine();
        if (line == null)
        {
            bufferedreaderSAFfile.close();
            throw new CGHException( 31606 );
        }
        // Header names are trimmed and upper-cased, so a header such as 'Gender ' matches GENDER.
        temArr = line.split( DElIMETER );
        int genderColumnIndex = 0;
        for (int columnCount = 0; columnCount < temArr.length; columnCount++)
        {
            String headerName = temArr[columnCount].toUpperCase().trim();
            genotypeHeadersColumnsNameList.add( headerName );
            // If GENDER appears more than once, only its last position is checked for valid
            // values.
            if (headerName.equals( "GENDER" ))
                genderColumnIndex = columnCount;
        }
        // Both REFERENCE_ID and GENDER must be present; one empty value list is then made for each
        // header column.
        if (genotypeHeadersColumnsNameList.contains( "REFERENCE_ID" )
            && genotypeHeadersColumnsNameList.contains( "GENDER" ))
        {
            int columnMax = genotypeHeadersColumnsNameList.size();
            headerRows = new ArrayList( columnMax );
            for (int count = 0; count < columnMax; count++)
                headerRows.add( new ArrayList() );
        }
        else
        {
            bufferedreaderSAFfile.close();
            throw new CGHException( 31640 );
        }

        // The outer loop only skips leading blank lines. If the first non-blank line starts with
        // '#' or the file ends, no row was read and error 31621 follows; otherwise the inner loop
        // reads every row and returns.
        line = bufferedreaderSAFfile.readLine();
        while (line != null && !line.trim().startsWith( "#" ))
        {
            if (line.trim().equals( "" ))
            {
                 line = bufferedreaderSAFfile.readLine();
                 continue;
            }
            while (line != null && !line.trim().startsWith( "#" ))
            {

                // replaceAll replaces pairs that do not overlap, so it repeats: 'a\t\t\tb' becomes
                // 'a\t \t\tb' and then 'a\t \t \tb', leaving one blank value for each empty field.
                while (line.indexOf( DElIMETER + DElIMETER ) >= 0)
                    line = line.replaceAll( DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER );
                // A trailing space keeps String.split from dropping the empty last field.
                if (line.endsWith( DElIMETER ))
                    line += " ";
                temArr = line.split( DElIMETER );
                // A row whose value count differs from the header is skipped when blank, otherwise
                // padded with empty strings or cut to the header width; with four header columns,
                // 'x\ty' becomes x, y and two empty strings.
                if (temArr.length != headerRows.size())
                {
                    if(temArr.length == 1 && temArr[0].trim().length() == 0)
                    {
                        line = bufferedreaderSAFfile.readLine();
                        continue;
                    }
                    else
                    {
                        String newArr[] = new String[headerRows.size()];
                        for (int i = 0; i < newArr.length; i++)
                        {
                            if (i < temArr.length)
                                newArr[i] = temArr[i];
                            else
                                newArr[i] = "";
                        }
                        temArr = newArr;
                    }

                }
                else
                {
                    // count the leading empty values; a row of only empty values is skipped
                    int emptyvalue = 0;
                    for (int index = 0; index < temArr.length; index++)
                    {
                        if (!(temArr[index] != null && temArr[index].trim().length() <= 0))
                            break;
                        emptyvalue++;
                    }
                    if (emptyvalue == temArr.length)
                    {
                        line = bufferedreaderSAFfile.readLine();
                        continue;
                    }
                }
                // Every column receives exactly one value per accepted row, which keeps the header
                // lists equal in length and aligned with referenceIdList.
                for (int colCount = 0; colCount < temArr.length; colCount++)
                {
                    String value = temArr[colCount];
                    if (colCount == genderColumnIndex)
                    {
                        // Only male or female, in any case, passes; a padded empty gender fails
                        // too, and the whole parse stops with 31690.
                        if (!value.equalsIgnoreCase( "male" ) && !value.equalsIgnoreCase( "female" ))
                        {
                            bufferedreaderSAFfile.close();
                            throw new CGHException( 31690 );
                        }

                    }
                    ArrayList headerAttribute = (ArrayList)headerRows.get( colCount );
                    headerAttribute.add( value );
                    // REFERENCE_ID is taken at its first position. Ids are compared upper-cased,
                    // so 'ab1' and 'AB1' count as duplicates and stop the parse with 31624, while
                    // the header list keeps the value as written.
                    if (colCount == genotypeHeadersColumnsNameList.indexOf( "REFERENCE_ID" ))
                    {
                        if (!referenceIdList.contains( value.toUpperCase() ))
                            referenceIdList.add( value.toUpperCase() );
                        else
                        {
                            bufferedreaderSAFfile.close();
                            throw new CGHException( 31624 );
                        }
                    }
                }

                line = bufferedreaderSAFfile.readLine();
            }
            // Returns after the run of rows ends at a '#' line or end of file; the outer loop
            // never goes round a second time.
            bufferedreaderSAFfile.close();
            logger.debug( CGHUtil.getDebugMsg( 1131, "readHeader" ) );
            return true;

        }
        // Reached only when no data row followed the sample header line.
        bufferedreaderSAFfile.close();
        throw new CGHException( 31621 );

    }

    /**
     * This method is used to parse the reference genotypes section of the genotype reference file,
     * tokenize it and store it into the reference rows
     * Exception :-
     * CGHException if the section, its header line, the mandatory columns or the
     * genotype data are missing
     * 
     * @return true if successfully created the model data
     * @throws FileNotFoundException
     */
    private boolean readData() throws CGHException, ArrayIndexOutOfBoundsException, FileNotFoundException, IOException
    {
        logger.debug( CGHUtil.getDebugMsg( 1130, "readData" ) );
        String line = "";
        // Replaced on each call, so the list holds only the columns kept by this parse.
        genotypeReferenceColumnsNameList = new ArrayList<String>();
        BufferedReader bufferedreaderSAFfile = new BufferedReader( new FileReader( fileName ) );
        /**
         * Reading file till headers
         */
        while ((line = bufferedreaderSAFfile.readLine()) != null
               && !line.trim().toUpperCase().equalsIgnoreCase( "#REFERENCE GENOTYPES" ))
            ;
        if (line == null)
        {
            bufferedreaderSAFfile.close();
            throw new CGHException( 31606 );
        }
        line = bufferedreaderSAFfile.readLine();
        if (line == null)
        {
            bufferedreaderSAFfile.close();
            throw new CGHException( 31606 );
        }

        // Raw header names, trimmed and upper-cased; the data rows are later mapped onto these
        // positions.
        String[] temArr = line.split( DElIMETER );
        ArrayList rawheaderfromfile = new ArrayList();
        for (int columnCount = 0; columnCount < temArr.length; columnCount++)
        {
            rawheaderfromfile.add( temArr[columnCount].toUpperCase().trim() );
        }
        // Every column named in GenotypeReferences.mandatorycolumnNotUsedWithName must be present,
        // else error 31606.
        if(!rawheaderfromfile.containsAll( GenotypeReferences.mandatorycolumnNotUsedWithName ))
        {
                bufferedreaderSAFfile.close();
                throw new CGHException( 31606 );
        }
        // Checks each sample, in referenceIdList order, for an ID|suffix column for every suffix
        // in mandatorycolumnUsedWithName. IS_DOUBLY_CUT is not read from the file: a sample counts
        // as doubly cut when CUT_ALLELE and UNCUT_ALLELE columns both exist, and then gets one
        // extra computed column.
        ArrayList<String> removeSampleIndex = new ArrayList<String>();
        int currentIndex = 0;
        StringBuilder str = new StringBuilder("");
        int isdoublyColumnCount = 0;
        ArrayList doublycutSamples = new ArrayList();
        for(String refIdiFiedName:referenceIdList)
        {
        	boolean shouldRemove = false;
        	boolean shouldBeDoublyCut = false;
        	
        	for(String refModified: GenotypeReferences.mandatorycolumnUsedWithName)
        	{
        		if(rawheaderfromfile.contains(refIdiFiedName.toUpperCase()+"|"+refModified) && !refModified.equals( "IS_DOUBLY_CUT" ))
        			continue;
        		if (refModified.equals( "IS_DOUBLY_CUT" ) && rawheaderfromfile.contains( "CUT_ALLELE" ) && rawheaderfromfile.contains( "UNCUT_ALLELE" ))
        		{
        			isdoublyColumnCount++;
        			shouldBeDoublyCut = true;
        			doublycutSamples.add(refIdiFiedName.toUpperCase());
        			continue;
        		}
        		// a mandatory column is missing for this sample, drop it from the header rows
        		for(int i = 0; i < headerRows.size();i++)
        		{
        			 ArrayList headerAttribute = (ArrayList)headerRows.get(i);
	                 // Each earlier removal shifts later entries left, so the index is reduced by
	                 // the number already removed: with ids A, B, C where B and C lack a column, B
	                 // goes at index 1 and C, now at 2 - 1 = 1, goes there too.
	                 headerAttribute.remove(currentIndex - removeSampleIndex.size() );
        			
        		}
        		removeSampleIndex.add(refIdiFiedName);
        		str.append(refIdiFiedName+"\n");
        		shouldRemove = true;
        		break;
        	}
        	if(shouldRemove && shouldBeDoublyCut)
        	{
        		// A sample dropped after being counted as doubly cut gives back its extra column
        		// and its place in the doubly cut list.
        		isdoublyColumnCount--;
        		doublycutSamples.remove(refIdiFiedName.toUpperCase());
        	}
        	currentIndex++;
        }
        // referenceIdList is pruned only after the loop that walks it, so that loop's indexes stay
        // valid.
        referenceIdList.removeAll(removeSampleIndex);
        // Lists the dropped ids, one per line, in a warning; this happens on every path that calls
        // readData, including importWithoutUI.
        if(removeSampleIndex.size()>0)
        CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), CGHMessages.getPattern(
                31622, new Object[]
                { str.toString() } ),
                getLiteral( 2004 ),
                JOptionPane.WARNING_MESSAGE );
        
        // Maps each kept column name to its position in a file row. Per-sample columns are kept
        // only for samples still in referenceIdList and for suffixes in the mandatory list other
        // than IS_DOUBLY_CUT; plain columns only when listed in columnToImport. The column name
        // list gets the same names in file order.
        HashMap<String,Integer> headertemMap = new HashMap<String,Integer>();
        int index = -1;
        for(Object refIdiFiedName:rawheaderfromfile)
        {
        	index++;
        	if( ((String)refIdiFiedName).contains("|"))
        	{
        		String[] value = ((String)refIdiFiedName).split("\\|");
        		if(!value[1].equals( "IS_DOUBLY_CUT" ))
        		{
        			if( GenotypeReferences.mandatorycolumnUsedWithName.contains( value[1]) && referenceIdList.contains(value[0]))
        			{
        				headertemMap.put((String) refIdiFiedName, index);
                    	genotypeReferenceColumnsNameList.add((String) refIdiFiedName);
        			}
        		}
        	}
        	else if(GenotypeReferences.columnToImport.contains( (String)refIdiFiedName))
            {
            	headertemMap.put((String) refIdiFiedName, index);
            	genotypeReferenceColumnsNameList.add((String) refIdiFiedName);
            }
        }

       

        ArrayList referenceAttribute = null;
        if (line != null)
        {
            // One list per kept column plus one per doubly cut sample for its computed flag.
            int columnMax = genotypeReferenceColumnsNameList.size() + isdoublyColumnCount;
            referenceRows = new ArrayList( columnMax );
            for (int count = 0; count < columnMax; count++)
                referenceRows.add( new ArrayList() );

            // Blank lines before the first row are skipped; the for loop then reads at most
            // PREVIEW_ROW_DATA_COUNT lines, counting blank and rejected lines, and stops early at
            // a line starting with '#' or at end of file.
            line = bufferedreaderSAFfile.readLine();
            while (line != null && !line.trim().startsWith( "#" ))
            {
                if (line.trim().equals( "" ))
                {
                    line = bufferedreaderSAFfile.readLine();
                    continue;
                }
                // SNP ids seen in this pass; a blank or repeated SNP_ID rejects the row.
                HashSet probeSet = new HashSet();
                for (int temp = 0; temp < PREVIEW_ROW_DATA_COUNT; temp++)
                {
                    if (line != null && !line.trim().startsWith( "#" ))
                    {
                        while (line.indexOf( DElIMETER + DElIMETER ) >= 0)
                            line = line.replaceAll( DElIMETER + DElIMETER, DElIMETER + " " + DElIMETER );
                        if (line.endsWith( DElIMETER ))
                            line = line + " ";
                        temArr = line.split( DElIMETER );
                        // A blank line adds no values but still uses one of the lines the limit
                        // allows.
                        if (!(temArr.length == 1 && temArr[0].trim().length() == 0))
                        {
                            String newArr[] = new String[columnMax];
                            int assignedValueAsBreak = 0;
                            for (int count = 0; count < columnMax; count++)
                            {
                                // Names are taken by output position; a column beyond the end of
                                // this row reads as an empty string.
                                String hederName = genotypeReferenceColumnsNameList.get(count);
                                int columnIndex = headertemMap.get(hederName);
                                if (columnIndex < temArr.length)
                                {
                                    newArr[count] = temArr[columnIndex];
                                }
                                else
                                    newArr[count] = "";
                                if (hederName.equals("SNP_ID"))
                                {
                                    boolean valueAdded = probeSet.add( newArr[count] );
                                    // Blank or repeated SNP ids reject the whole row, even though
                                    // the values before it are already copied.
                                    if (newArr[count].trim().equals( "" ) || !valueAdded)
                                    {
                                        assignedValueAsBreak = 1;
                                        break;
                                    }
                                }

                                // A blank CUT_ALLELE or UNCUT_ALLELE also rejects the row.
                                if (hederName.equals("CUT_ALLELE") && newArr[count].trim().equals( "" ))
                                {
                                    assignedValueAsBreak = 1;
                                    break;

                                }
                                if (hederName.equals("UNCUT_ALLELE") && newArr[count].trim().equals( "" ))
                                {
                                    assignedValueAsBreak = 1;
                                    break;

                                }
                                // Blank genotypes are stored as 'NN'.
                                if (hederName.contains("GENOTYPE"))
                                {
                                    if (newArr[count].trim().equals( "" ))
                                        newArr[count] = "NN";
                                }
                                // For a doubly cut sample, the slot right after its genotype
                                // column holds a computed 0 or 1 flag instead of a value from the
                                // file.
                                if (hederName.contains("GENOTYPE"))
                                {
                                    String sampleName[] = hederName.split("\\|");
                                    if(doublycutSamples.contains( sampleName[0] ))
                                    {
                                    	// the doubly cut flag follows the genotype column of the sample
                                    	count++;
                                        // The name is inserted once, on the first row that reaches
                                        // this column, so in later rows the names already line up
                                        // with the output slots.
                                        if(!genotypeReferenceColumnsNameList.contains(sampleName[0]+"|"+ "IS_DOUBLY_CUT"))
                                        	genotypeReferenceColumnsNameList.add(count,sampleName[0]+"|"+ "IS_DOUBLY_CUT");
                                    	// The cut allele is read from the raw row, untrimmed.
                                    	String cutAllele = temArr[headertemMap.get("CUT_ALLELE")];
                                    	String genotype = newArr[count - 1]; // as stored, so a blank one is "NN"
                                    	
                                        // The flag is 1 when the genotype is N or the cut allele
                                        // alone, the doubled cut allele, contains NN, or holds
                                        // both N and the cut allele. With cut allele G: G, N, GG,
                                        // NN and NG give 1; AG, A and AA give 0.
                                        if( (genotype.length() == 1 && (genotype.equalsIgnoreCase("N") || genotype.equalsIgnoreCase( cutAllele ))))
                                  	     {
                                  		   newArr[count] = "1";
                                  		    
                                  	     }
                                  	     else if(genotype.equalsIgnoreCase( cutAllele+""+cutAllele ) || genotype.indexOf("NN") != -1 || (genotype.indexOf("N") != -1 && genotype.indexOf( cutAllele ) != -1))
                                  	     {
                                  	    	 newArr[count] = "1";
                                  	     }
                                  	     else
                                  	     {
                                  	    	 newArr[count] = "0";
                                  	     }
                                    }
                                }
                              
                            }
                            // A rejected row adds nothing to any column; reading the next line
                            // here and continuing skips the read at the loop end, so each line is
                            // read once.
                            if (assignedValueAsBreak == 1)
                            {

                                line = bufferedreaderSAFfile.readLine();
                                continue;
                            }
                            // Appends one value to every column list, keeping the referenceRows
                            // columns equal in length.
                            for (int count = 0; count < newArr.length; count++)
                            {

                                String value = newArr[count];
                                referenceAttribute = (ArrayList)referenceRows.get( count );
                                referenceAttribute.add( value );
                            }

                        }
                    }
                    else
                        break;
                    line = bufferedreaderSAFfile.readLine();
                }
                // Returns after this one pass even if more rows follow; rows past the limit are
                // not read.
                bufferedreaderSAFfile.close();
                logger.debug( CGHUtil.getDebugMsg( 1131, "readData" ) );
                return true;
            }
            // Reached when no data row at all followed the header line; reported as error 31620.
            bufferedreaderSAFfile.close();
            throw new CGHException( 31620 );
        }

        else
        {
            bufferedreaderSAFfile.close();
            logger.debug( CGHUtil.getDebugMsg( 1131, "readData" ) );
            return true;
        }
    }

    /**
     * Read-only table model over column-wise data
     */
    private class MappingTableModel extends AbstractTableModel
    {

        /**
         * rowCnt is supplied by the caller; colCnt is the number of column lists in data.
         */
        int rowCnt, colCnt;
        ArrayList data;
        private ArrayList<String> colNames;

        /**
         * This is the constructor of model.
         * 
         * @param rowCnt Number of rows
         * @param columnNames is the column names
         * @param data is the list of columns, each a list of cell values
         */
        public MappingTableModel( int rowCnt, ArrayList<String> columnNames, ArrayList data )
        {
            this.rowCnt = rowCnt;
            // The column count comes from the data lists, not from the names, so a shorter name
            // list only leaves titles empty.
            this.colCnt = data.size();
            colNames = columnNames;
            // The model holds the caller's lists themselves, not a copy, so later changes to them
            // show up in the table.
            this.data = data;
        }

        /**
         * This method is used for binding number of rows within the panel
         * 
         * @return Number of rows
         */
        public int getRowCount()
        {
            return this.rowCnt;
        }

        /**
         * This method is used for binding number of columns within the panel
         * 
         * @return Number of columns
         */
        public int getColumnCount()
        {
            return this.colCnt;
        }

        /**
         * This method is used for binding values within table
         * 
         * @param rowIndex Current row number
         * @param columnIndex Current column number
         * @return String representing the current table cell value, if
         *         successful, and empty string if
         *         unsuccessful
         */
        public Object getValueAt( int rowIndex, int columnIndex )
        {
            try
            {
                // data is column-major: the column list is fetched first, then its entry for the
                // row.
                ArrayList column = (ArrayList)data.get( columnIndex );
                return column.get( rowIndex );
            }
            catch (Exception e)
            {
                // A column shorter than rowCnt, or any other failure, hides and closes the whole
                // dialog and shows an empty cell.
                getDialogInstance().setVisible( false );
                close();
                return "";
            }
        }

        /**
         * No values can be set using this model
         */
        public void setValueAt( Object aValue, int rowIndex, int columnIndex )
        {
        }

        /**
         * This is the implementation of the method in TableModel interface for
         * getting the name of a column.
         */
        public String getColumnName( int column )
        {
            // Columns past the end of the name list get an empty title; names are trimmed before
            // display.
            if (column < colNames.size())
                return colNames.get( column ).trim();
            else
                return "";
        }

        /**
         * This method is used for marking cells in table as non editable
         * 
         * @return boolean indicating whether he cell is editable or not
         */
        public boolean isCellEditable( int rowIndex, int columnIndex )
        {
            return false;
        }

    }

}
