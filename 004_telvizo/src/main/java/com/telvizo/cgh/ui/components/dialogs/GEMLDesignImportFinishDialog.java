/*
 * Shows a summary of designs just imported. createUI reads the list of source files from the
 * WorkSpace. If that list is missing or empty, it closes at once; otherwise it builds the
 * components, lays them out and wires listeners, in that order. The upper table has one row per
 * source file, built from three parallel WorkSpace arrays. The lower table shows the attributes of
 * the design picked in the upper table, found by an AMADID_build key, and changeInTableSelection
 * links the two. dialogClosed clears the WorkSpace entries that were read, so a later import does
 * not show stale rows.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * <b>
 * Title: GEMLDesignImportFinishDialog.java
 * </b>
 * <p/>
 * <br>
 * <br>
 * Description: The class represents the dialog box that displays
 * the summary of designs imported.
 */
public class GEMLDesignImportFinishDialog extends CGHDialog
{
    /**
     * Static because the nested static AttributesTableModel logs through it as well as the dialog
     * itself.
     */
    private static Logger objLogger = Logger.getLogger(GEMLDesignImportFinishDialog.class.getName());

    /**
     * Taken once when the dialog object is created; every read in createUI and init and every
     * clear in dialogClosed goes through this same instance.
     */
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * Upper table; its single selected row decides what tableSummary shows.
     */
    JTable tableStatus;
    /**
     * Lower table; its model is replaced, not edited, each time the selection moves to another
     * design.
     */
    JTable tableSummary;
    JButton btnClose;
    /**
     * Key of the design last handled by changeInTableSelection, such as 12345_hg18; null until a
     * row has first been selected and processed.
     */
    String prevSelection = null;
    /**
     * Returns the dialog size
     *
     * @return Dialog size
     */
    public Dimension getDialogSize()
    {
        // Fixed starting size; createUI also makes the dialog resizable.
        return new Dimension(700, 430);
    }

    /**
     * Sets the dialog title
     *
     * @return Dialog title
     */
    public String setDialogTitle()
    {
        return "Design Import Summary...";
    }

    /**
     * Called when the dialog is closing
     */
    public void dialogClosing()
    {
    }

    /**
     * Called when the dialog is closed
     */
    public void dialogClosed()
    {
        // clear the import results left in the workspace
        ws.set(30121, null);
        ws.set(30122, null);
        ws.set(3105, null);
        ws.set(21181, null);
        ws.set(21182, null);
        ws.set(30566, null);
    }

    /**
     * Called when closing the dialog conditionally
     *
     * @return True if dialog can be closed
     */
    public boolean closeOnSuccess()
    {
        // Returns false; the Close button and the empty-input path in createUI call close()
        // themselves.
        return false;
    }

    /**
     * No-op: this dialog reads the WorkSpace itself in createUI and writes nothing back except the
     * clears in dialogClosed.
     */
    public void setDataInWorkSpace(WorkSpace ws)
    {

    }

    public void showDataInDialog(WorkSpace ws)
    {

    }

    /**
     * Create UI components and layout the individual components
     *
     * @param contentPanel Dialog box main panel
     * @return Nothing
     */
    public void createUI(JPanel contentPanel)
    {
        // Without a WorkSpace nothing is built and the content panel stays empty.
        if ( ws != null ){
	        String[] sourceDataFiles = (String[])ws.get(3105);
	        // With no source files there is no row to show, so the dialog closes before any
	        // component is created.
	        if ((sourceDataFiles == null) || (sourceDataFiles.length == 0)){
	            close();
	            return;
	        }
	        // The order matters: init creates tableStatus, tableSummary and btnClose, which
	        // componentLayout places and setupListeners wires; calling either of those first would
	        // meet null fields.
	        init(sourceDataFiles);
	        componentLayout(contentPanel);
	        setupListeners();
	        dlg.setResizable( true );
        }
    }

    /**
     * Initialize UI components
     *
     * @return Nothing
     */
    private void init(String[] sourceDataFiles)
    {
        // Both arrays run parallel to sourceDataFiles: entry i of each describes file i.
        // StatusTableModel reads them with the same index, so each must be at least as long as the
        // file list.
        String[] amadIDsImported = (String[]) ws.get(30122);
        String[] importStatus = (String[]) ws.get(30121);

        btnClose = new JButton(CGHMessages.getMessage(5009));
        btnClose.setMnemonic('c');

        this.tableStatus = new JTable(new StatusTableModel(sourceDataFiles, amadIDsImported, importStatus));
        CGHUtil.setHeaderRendererForTable(tableStatus, true);
        tableStatus.getTableHeader().setReorderingAllowed(false);
        tableStatus.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        TableColumnModel columnModel = tableStatus.getColumnModel();
        // Column 3 holds the Yes/No import flag and gets the coloured renderer; the other columns
        // keep the default renderer.
        columnModel.getColumn(3).setCellRenderer(new LabelCellRenderer());

        // Columns 1 to 3 (AMADID, build, flag) are pinned narrow, so the spare width goes to the
        // source file and failure reason columns.
        columnModel.getColumn(1).setMaxWidth(50);
        columnModel.getColumn(1).setMinWidth(50);
        columnModel.getColumn(2).setMaxWidth(50);
        columnModel.getColumn(2).setMinWidth(50);
        columnModel.getColumn(3).setMaxWidth(50);
        columnModel.getColumn(3).setMinWidth(35);

        // Preselects the first row whose import succeeded, so the summary opens on a design that
        // can be looked up. For example, flags No, Yes, Yes select row 1. If every import failed,
        // nothing is selected and the lower table stays empty.
        for (int i = 0; i < tableStatus.getRowCount(); i++)
        {
            if (((String) tableStatus.getValueAt(i, 3)).equalsIgnoreCase("Yes"))
            {
                tableStatus.setRowSelectionInterval(i, i);
                break;
            }
        }

        // Starts with zero rows and two columns; changeInTableSelection swaps in a real model once
        // a row is chosen.
        this.tableSummary = new JTable(new Object[0][2], new Object[] { CGHMessages.getMessage(5010), CGHMessages.getMessage("Value")});
        CGHUtil.setHeaderRendererForTable(tableSummary, true);
        tableSummary.getTableHeader().setReorderingAllowed(false);

        // Fills tableSummary for the row preselected above; with no selection it returns at once.
        changeInTableSelection();
    }

    /**
     * Component layout
     *
     * @return Nothing
     */
    private void componentLayout(JPanel contentPanel)
    {
        contentPanel.setLayout(new GridBagLayout());

        // tableStatus spans grid rows 0 to 2 with 30% of the spare height, and tableSummary spans
        // rows 4 to 8 with 70%. The line panel and button panel have no vertical weight and keep
        // their preferred height.
        contentPanel.add(new JScrollPane(tableStatus), new GridBagConstraints(0, 0, 1, 3, 1, .3, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 5, 2, 5), 0, 0));
        contentPanel.add(createLinePanel(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        contentPanel.add(new JScrollPane(tableSummary), new GridBagConstraints(0, 4, 1, 5, 1, .7, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 5, 2, 5), 0, 0));
        contentPanel.add(createButtonPanel(), new GridBagConstraints(0, 9, 2, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
    }

    /**
     * Setup listeners
     *
     * @return Nothing
     */
    private void setupListeners()
    {
        btnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        });
        // Both mouse clicks and key releases re-read the selection, so moving with the arrow keys
        // also updates the summary. Repeated events on the same row stop at the prevSelection
        // check.
        tableStatus.addMouseListener(new MouseAdapter(){

            /* (non-Javadoc)
             * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                changeInTableSelection();
            }
        });
        tableStatus.addKeyListener(new KeyAdapter(){

            /* (non-Javadoc)
             * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
             */
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                changeInTableSelection();
            }
        });
    }

    /**
     * Invoked when the user changes the selection in the table
     */
    private void changeInTableSelection() {
        // A value of -1 means no row is selected, for example when no import succeeded and the
        // user has not clicked yet.
        int row = tableStatus.getSelectedRow();
        if ( row == -1 ) return;
        String amadID = (String)tableStatus.getValueAt(row, 1);
        String genomeBuild = (String)tableStatus.getValueAt(row, 2);

        // Rebuilds the design id from the AMADID and build columns: AMADID 12345 with build hg18
        // gives 12345_hg18. Any _expanded suffix that StatusTableModel removed is not part of this
        // key.
        String key = amadID + "_" + genomeBuild;
        if ( key == null || key.length() <= 0 ) return;
        // Same design as last time, so the summary is left as it is.
        if ( prevSelection != null && prevSelection.equals(key))
            return;//IGNORE

        // Recorded before the lookup, so a design that is not found is not looked up again until
        // another row is chosen.
        prevSelection = key;
        Design design = ws.getDesigns().getDesignById(key);
        // Unknown design, for example a failed import. The model of a throwaway empty two-column
        // table is moved into tableSummary. The headers and header renderer are then set again,
        // because the new model makes the table rebuild its columns.
        if ( design == null ) {
            //set blank data
            JTable blankTable = new JTable(new Object[0][2], new Object[] { CGHMessages.getMessage(5010), CGHMessages.getMessage("Value")});
            CGHUtil.setHeaderRendererForTable(blankTable, true);
            blankTable.getTableHeader().setReorderingAllowed(false);
            tableSummary.setModel(blankTable.getModel());
            tableSummary.getColumnModel().getColumn(0).setHeaderValue(CGHMessages.getMessage(5010));
            tableSummary.getColumnModel().getColumn(1).setHeaderValue(CGHMessages.getMessage("Value"));
            CGHUtil.setHeaderRendererForTable(tableSummary, true);
            tableSummary.getTableHeader().setReorderingAllowed(false);
        } else {
            try {
                // If building the model throws, the error is logged, setModel is never reached,
                // and tableSummary keeps showing its previous model.
                tableSummary.setModel(new AttributesTableModel(design));
                CGHUtil.setHeaderRendererForTable(tableSummary, true);
                tableSummary.getTableHeader().setReorderingAllowed(false);
            } catch ( Exception ex ){
                objLogger.error(ex);
            }
        }
    }

    /**
     * Create a thin panel showing a gray line.
     *
     * @return JPanel
     */
    private JPanel createLinePanel()
    {
        // Draws a gray line at y = 5 from x = 50 to the width of dlg minus 60. A width of 700
        // gives a line from 50 to 640. The width is read on every paint, so the line follows
        // resizing.
        JPanel linePanel = new JPanel() {
            /**
             * Partial override
             */
            public void paintComponent( Graphics g )
            {
                super.paintComponent( g );
                Graphics2D g2 = (Graphics2D) g;
                g2.setStroke( new BasicStroke( 1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL ));
                g2.setColor(Color.gray);
                int x1 = 50;
                int y1 = 5;
                int x2 = GEMLDesignImportFinishDialog.this.dlg.getWidth() - 60;
                int y2 = y1;
                g2.drawLine(x1, y1, x2, y2);
            }
        };
        linePanel.setBorder(new EmptyBorder (0, 0, 0, 0));

        return linePanel;
    }

    /**
     * Create button panels
     *
     * @return JPanel
     */
    private JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        // Right alignment puts Close at the right edge of the bottom row.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(btnClose);
        return buttonPanel;
    }

    /**
     * StatusTableModel class
     */
    private static class StatusTableModel extends AbstractTableModel
    {
        /**
         * The column indices 1, 2 and 3 used in init and changeInTableSelection refer to AMADID,
         * Genome Build and Imported in this array.
         */
        String[] columnNames = new String[] { "Source File", "AMADID", "Genome Build", "Imported", "Failure Reason (if any)" };
        ArrayList<String[]> data;

        public StatusTableModel(String[] sourceFiles, String[] amadIDsImported, String[] importStatus)
        {
            data = new ArrayList<String[]>(sourceFiles.length);
            String SUCCESS = CGHMessages.getMessage(10024);
            for (int i = 0; i < sourceFiles.length; i++)
            {
                String[] row = new String[columnNames.length];
                row[0] = sourceFiles[i];
                // Each amadIDsImported entry is split at its first underscore. The text before it
                // is the AMADID; the text after it, up to _expanded if present, is the build. For
                // example, 12345_hg18_expanded and 12345_hg18 both give 12345 and hg18. Every
                // entry must contain an underscore, or substring throws.
                row[1] = amadIDsImported[i].substring(0, amadIDsImported[i].indexOf("_"));
                int indexOfExpanded = amadIDsImported[i].indexOf("_expanded");
                if ( indexOfExpanded == -1 ) indexOfExpanded = amadIDsImported[i].length();
                row[2] = amadIDsImported[i].substring(amadIDsImported[i].indexOf("_")+1,indexOfExpanded);
                // A status equal, ignoring case, to the success message counts as imported, and so
                // does NO_GC, which adds a note that GC values were ignored. Any other status
                // counts as a failure and is shown as the reason.
                if ( importStatus[i].equalsIgnoreCase(SUCCESS)) {
                    row[3] = "Yes";
                    row[4] = "-";
                } else if (importStatus[i].equalsIgnoreCase("NO_GC")) {
                    row[3] = "Yes";
                    row[4] = "GC Percent values ignored as GC info not available for all probes.";
                } else {
                    row[3] = "No";
                    row[4] = importStatus[i];
                }
                data.add(row);
            }
        }

        /**
         * Return the column name for particular column index
         *
         * @param c Column index
         * @return Name of the column
         */
        public String getColumnName(int c)
        {
            return columnNames[c];
        }

        /**
         * (non-Javadoc)
         *
         * @param row    Row index
         * @param column Column index
         * @return True if the cell is editable
         */
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        /**
         * (non-Javadoc)
         *
         * @return Row count
         */
        public int getRowCount()
        {
            return data.size();
        }

        /**
         * (non-Javadoc)
         *
         * @return Column count
         */
        public int getColumnCount()
        {
            return columnNames.length;
        }

        /**
         * Rows are fixed after construction, so the model never fires change events.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return data.get(rowIndex)[columnIndex];
        }
    }

    /**
     * AttributesTableModel class
     */
    private static class AttributesTableModel extends AbstractTableModel
    {
        /**
         * Label and value pairs in display order. Row 1 holds the design type, and addSNPInfo
         * overwrites it for SNP designs.
         */
        private ArrayList<String[]> data;
        /**
         * Starts null in every new model, and a new model is built for each design shown, so the
         * lookup below runs once per model.
         */
        HashMap<String, String> _mapProperties = null;

        public AttributesTableModel(Design design)
        {
            this.data = new ArrayList<String[]>();

            // The name, the upper-cased type, the species attribute and the fused flag as true or
            // false are added first, whether or not the property lookup succeeds.
            this.data.add(new String[]{ CGHMessages.getMessage(5010), design.getName() });
            this.data.add(new String[]{ CGHMessages.getMessage(10016), design.getType().toUpperCase() });
            this.data.add(new String[]{ CGHMessages.getMessage(5149), design.getAttribute("species") });
            this.data.add(new String[]{ CGHMessages.getMessage(30193), ""+design.isFused()});

            // A failed lookup is logged and leaves the map null; the model then shows only the
            // four rows above.
            try {
                if ( _mapProperties == null )
                    _mapProperties = (HashMap<String, String>)PersistenceManager.getReference().getValue("Design", design.getId(), "GeneralInfo", null);
            } catch ( CGHException ex ){
                objLogger.error(ex);
            } catch (IncompleteImportException e) {
                objLogger.error(e);
            }
            try {
                // Rows from the map, in this order: the date (NA when absent); four properties
                // keyed by their message text (shown as empty cells when absent); the SNP version
                // (NA when absent); then any SNP rows.
                if ( _mapProperties != null ) {
                    String date = _mapProperties.get("date");
                    if (date == null) date = "NA";
                    this.data.add(new String[]{ "Date", date });
                    this.data.add(new String[]{ CGHMessages.getMessage(30192), _mapProperties.get(CGHMessages.getMessage(30192)) });
                    this.data.add(new String[]{ CGHMessages.getMessage(30190), _mapProperties.get(CGHMessages.getMessage(30190)) });
                    this.data.add(new String[]{ CGHMessages.getMessage(30191), _mapProperties.get(CGHMessages.getMessage(30191)) });
                    this.data.add(new String[]{ CGHMessages.getMessage(30195), _mapProperties.get(CGHMessages.getMessage(30195)) });
                    String snpVersion = _mapProperties.get(CGHMessages.getMessage(31599));
                    if ( snpVersion == null )  snpVersion = "NA";
                    this.data.add(new String[]{ CGHMessages.getMessage(31599), snpVersion });

                    //add SNP Specific fields
                    addSNPInfo(this.data, _mapProperties, design.getType());
                }
            } catch ( Exception e ) {
                // Any error while reading the map is logged; rows added before it are kept.
                objLogger.error(e);
            }
        }

        /**
         * Acts only when the map has the tag entry, whose presence alone marks an SNP design. The
         * SNP database row comes from snpdb, or from annotate_to_snpversion when snpdb is missing,
         * and is skipped if both are missing. Row 1 is then replaced by the type plus +SNP (array
         * becomes ARRAY+SNP), which relies on the constructor having put the type in row 1.
         */
        private void addSNPInfo(ArrayList<String[]> data, HashMap<String, String> mapProperties, String type) {
            String snpdb = mapProperties.get("snpdb");
            String tagValue = mapProperties.get(CGHMessages.getMessage(31596));
            String tagExtra = mapProperties.get(CGHMessages.getMessage(31597));
            if ( null == tagValue ) return;//not a SNP design
            //add the following
            if (null != snpdb )
                data.add(new String[]{ CGHMessages.getMessage(31598), snpdb });
            else {
                //get the annotate_to_snp value..
                String annotateTo = mapProperties.get("annotate_to_snpversion");
                if ( null != annotateTo ) //SNP Tag, if available
                    data.add(new String[]{ CGHMessages.getMessage(31598), annotateTo });
            }

            //add the following
            if ( null != tagValue )
                data.add(new String[]{ CGHMessages.getMessage(31596), tagValue });
                //type=+SNP
            data.set(1, new String[]{ CGHMessages.getMessage(10016), type.toUpperCase() +"+SNP"});

            //add the following, if available
            if ( null != tagExtra )
                data.add(new String[]{ CGHMessages.getMessage(31597), tagExtra});
        }
        /**
         * Return the column name for particular column index
         *
         * @param c Column index
         * @return Name of the column
         */
        public String getColumnName(int c)
        {
            // These headers match those of the empty summary tables built in init and
            // changeInTableSelection.
            if (c == 0)
                return CGHMessages.getMessage(5010);
            else
                return CGHMessages.getMessage("Value");
        }

        /**
         * (non-Javadoc)
         *
         * @param row    Row index
         * @param column Column index
         * @return True if the cell is editable
         */
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        /**
         * (non-Javadoc)
         *
         * @return Row count
         */
        public int getRowCount()
        {
            return data.size();
        }

        /**
         * (non-Javadoc)
         *
         * @return Column count
         */
        public int getColumnCount()
        {
            // Two columns when empty, otherwise the length of the first row; every row added here
            // has two elements.
            if ( data == null || data.size() == 0 ) return 2;
            return data.get(0).length;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // A row index past the end returns null instead of throwing.
            if ( rowIndex >= data.size()) return null;
            return data.get(rowIndex)[columnIndex];
        }
    }

    /**
     * LabelCellRenderer class
     */
    private static class LabelCellRenderer extends JLabel implements TableCellRenderer
    {
        public LabelCellRenderer()
        {
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Needed for the background set below to be painted, since a JLabel is transparent by
            // default.
            setOpaque(true);
            // A leading space pads the text. The casts need a non-null String, which
            // StatusTableModel always supplies in column 3 ("Yes" or "No"). Yes is drawn green and
            // any other value dark red.
            setText(" " + ((String) value));
            if ( ((String) value).equalsIgnoreCase("Yes"))
            {
                setForeground( new Color(55, 149, 63));
            } else {
                setForeground(Color.RED.darker());
            }
            // Uses the table's selection colour so the selected row looks the same across columns;
            // unselected cells are white.
            if ( isSelected ) setBackground(table.getSelectionBackground());
            else setBackground(Color.WHITE);
            // One label instance paints every cell, which is why all its properties are set again
            // on each call.
            return this;
        }
    }
}
