/*
 * Shows a read-only, tabbed view of the design that is selected in the workspace tree: its
 * attributes, its non-unique probes, its per-chromosome probe data and, for wrapped designs, its
 * SNP probe data grouped by gene. createUI finds the design and builds the tabs, combo boxes and
 * listeners, and showDataInDialog then fills the chromosome combo boxes. Tab and combo-box
 * listeners load data lazily: non-unique probes on the first visit to that tab, and probe rows
 * only when a new chromosome is chosen. The fields _nonUniqueProbes and _mapProperties are shared
 * by the listeners and the attribute table model, so whichever loads them first spares the others
 * a second load. When the design has no stored GeneralInfo, the attribute model computes the
 * values and writes them back to the design.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.NonUniqueProbeInfo;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.SNPTableDataCache;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog to display design properties in various UI components.
 */

public class DesignPropertiesDialog extends CGHDialog {
    /** Keys used when writing the GeneralInfo map of a design. */
    private static final String Name = "AMADID";
    /**
     * Together with Name, these are the storage keys for the name, type, genome build and species
     * rows; every other attribute row is stored under its displayed label.
     */
    private static final String Type = "array_design_type";
    private static final String GenomeBuild = "Genome_Build";
    private static final String Species = "species_database";
    /**
     * Set by getWhichDesign; if it stays null, createUI closes the dialog without building any UI.
     */
    private Design design;
    private WorkSpace ws;
    private static Logger objLogger = Logger.getLogger(DesignPropertiesDialog.class.getName());
    private JTabbedPane _jTabbedPane;
    private JButton _btnClose;
    private JLabel _lblNoNONUQ;

    /**
     * The non-unique table stays null until that tab is first shown, and the tab listener uses
     * that null as its "not built yet" test.
     */
    private JTable _attribTable, _nonUniquesTable, _designDataTable, _snpDesignDataTable;
    private JPanel _panelNonUnique, _panelDesignData, _panelSNPDesignData;
    private JComboBox selectedChr, SNPSelectedChr;
    private DesignDataTableModel dataTableModel;
    private SNPDesignDataTableModel snpDataTableModel;
    /**
     * Shared between the tab listener and AttributesTableModel; whichever runs loadNonUniqueProbes
     * first fills it, and the other reuses it.
     */
    private NonUniqueProbes _nonUniqueProbes = null;
    /**
     * GeneralInfo map read from persistence; it is fetched at most once and stays null if the
     * design has none stored.
     */
    HashMap<String, String> _mapProperties = null;
    /**
     * Chromosome names sorted by ChromosomeSorter; the same order feeds both combo boxes.
     */
    private String[] chrList;

    public DesignPropertiesDialog() {
    }

    /**
     * Returns dialog size:
     *
     * @return Dimension
     */
    public Dimension getDialogSize() {
        // Only the starting size, because componentLayout makes the dialog resizable.
        return new Dimension(560, 380);
    }

    /**
     * Returns title of dialog:
     *
     * @return Title String
     */
    public String setDialogTitle() {
        return CGHMessages.getMessage(30197);
    }

    /**
     * Called when the dialog is closing.
     */
    public void dialogClosing() {
    }

    public void setDataInWorkSpace(WorkSpace ws) {
    }

    /**
     * Must run after createUI, because it detaches and re-attaches the first action listener that
     * setupListeners put on each combo box.
     */
    public void showDataInDialog(WorkSpace ws) {
        try {
            // If either exception is thrown, chrList keeps its old value (null on first use), so
            // both combo boxes stay empty.
            chrList = design.getChrNames();
            Arrays.sort(chrList, new ChromosomeSorter());
        } catch (CGHException e) {
            objLogger.error(e);
        } catch (IncompleteImportException e) {
            objLogger.error(e);
        }
        // Adding items fires action events, so the listener is taken off while filling; otherwise
        // setChromosome would load probe data during the fill.
        ActionListener[] listener = selectedChr.getActionListeners();
        selectedChr.removeActionListener(listener[0]);

        //show the first chromosome by default
        if (chrList != null && chrList.length > 0) {
            // The listener is put back only after index 0 is selected, so no data loads yet; the
            // tab listener triggers the first load when the data tab opens.
            for (int i = 0; i < chrList.length; i++) {
                selectedChr.addItem(chrList[i]);
            }
            selectedChr.setSelectedIndex(0);
            selectedChr.addActionListener(listener[0]);
        }

        // Same detach, fill and re-attach steps as above, for the SNP combo box, which lists the
        // same chromosomes.
        ActionListener[] snplistener = SNPSelectedChr.getActionListeners();
        SNPSelectedChr.removeActionListener(snplistener[0]);

        if (chrList != null && chrList.length > 0) {
            for (int i = 0; i < chrList.length; i++) {
                SNPSelectedChr.addItem(chrList[i]);
            }
            SNPSelectedChr.setSelectedIndex(0);
            SNPSelectedChr.addActionListener(snplistener[0]);
        }
    }

    /**
     * Invoked when the dialog window is closed.
     */
    public void dialogClosed() {
        // No specific process to do.
    }

    /**
     * Checks whether the dialog should be closed  on successful operation or not.
     *
     * @return <code>true</code>/<code>false</code> based on closing dialog on successful operation.
     */
    public boolean closeOnSuccess() {
        return false;
    }

    /**
     * Creates and initializes the content panel to be used by the dialog.
     *
     * @param cp Container Panel to be initialized
     */
    public void createUI(JPanel cp) {
        // ws must be set before getWhichDesign, which reads the expand flag and the design list
        // from it.
        ws = WorkSpace.getInstance();
        // Order matters here: init creates the combo boxes and button, componentLayout builds the
        // table models, and setupListeners then attaches listeners to both.
        getWhichDesign();
        if (design != null) {
            init();
            componentLayout(cp);
            setupListeners();
            _jTabbedPane.setSelectedIndex(0);
        }
        else {
            close();
        }
    }

    private void init() {
        _jTabbedPane = new JTabbedPane();
        _btnClose = new JButton(CGHMessages.getMessage(5009));
        _btnClose.setMnemonic('c');

        _lblNoNONUQ = new JLabel("No Non-Unique Probes found for this design.", JLabel.CENTER);
        _lblNoNONUQ.setHorizontalTextPosition(JLabel.CENTER);
        setDefaultButton(_btnClose);
        selectedChr = new JComboBox();
        SNPSelectedChr = new JComboBox();
    }

    private void componentLayout(JPanel cp) {
        // Building the attributes panel runs AttributesTableModel's constructor, which may block
        // while non-unique probes load or GeneralInfo is written.
        _jTabbedPane.addTab(CGHMessages.getMessage("Attribute"), createAttributesPanel());
        _jTabbedPane.addTab(CGHMessages.getMessage(30198), createNonUniqueProbesPanel());
        _jTabbedPane.addTab(CGHMessages.getMessage(6084), createDesignDataPanel());
        // The SNP tab exists only for a DesignWrapper, so index 3 in the tab listener, and
        // snpDataTableModel, are only reached for such designs.
        if(design instanceof DesignWrapper) {
            _jTabbedPane.addTab(CGHMessages.getMessage(31600), createSNPDesignDataPanel());
        }

        JPanel pnlButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButton.add(_btnClose);

        cp.setLayout(new BorderLayout(5, 5));
        cp.add(_jTabbedPane, BorderLayout.CENTER);
        cp.add(pnlButton, BorderLayout.SOUTH);

        getDialogInstance().setResizable(true);
    }

    private JPanel createAttributesPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(2, 2));
        _attribTable = new JTable(new AttributesTableModel(design));
        CGHUtil.setHeaderRendererForTable(_attribTable, false);
        _attribTable.getTableHeader().setReorderingAllowed(false);
        panel.add((_attribTable == null) ? new JTable(0, 0) : new JScrollPane(_attribTable));
        return panel;
    }

    private JPanel createNonUniqueProbesPanel() {
        _panelNonUnique = new JPanel();
        _panelNonUnique.setLayout(new BorderLayout(2, 2));
        return _panelNonUnique;
    }

    private JPanel createDesignDataPanel() {
        _panelDesignData = new JPanel();
        _panelDesignData.setLayout(new BorderLayout(2, 2));
        //create a combo-box with chromosome listed in it
        JPanel pnlCombo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlCombo.add(new JLabel("Select Chromosome: "));
        pnlCombo.add(selectedChr);
        // The model starts empty; it is filled through setChromosome when the combo box fires or
        // when the design data tab is first selected.
        _designDataTable = new JTable(dataTableModel = new DesignDataTableModel(design));
        CGHUtil.setHeaderRendererForTable(_designDataTable, false);

        _panelDesignData.add(pnlCombo, BorderLayout.NORTH);
        _panelDesignData.add(new JScrollPane(_designDataTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
        return _panelDesignData;
    }

    private JPanel createSNPDesignDataPanel() {
        _panelSNPDesignData = new JPanel();
        _panelSNPDesignData.setLayout(new BorderLayout(2, 2));
        //create a combo-box with chromosome listed in it
        JPanel pnlCombo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlCombo.add(new JLabel("Select Chromosome: "));
        pnlCombo.add(SNPSelectedChr);
        // SNP rows come from the wrapper's SNP design and are grouped by gene, not listed probe by
        // probe.
        _snpDesignDataTable = new JTable(snpDataTableModel = new SNPDesignDataTableModel(design));
        CGHUtil.setHeaderRendererForTable(_snpDesignDataTable, false);

        _panelSNPDesignData.add(pnlCombo, BorderLayout.NORTH);
        _panelSNPDesignData.add(new JScrollPane(_snpDesignDataTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
        return _panelSNPDesignData;
    }

    /**
     * Here, add all the listener to the component after creating them and placing them properly using layout
     */
    private void setupListeners() {
        // Close only hides or disposes through the base dialog; closeOnSuccess returns false, so
        // nothing else closes it.
        _btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        //when we click on the various tabs
        _jTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                // Indexes follow the order in componentLayout: 0 attributes, 1 non-unique probes,
                // 2 design data, 3 SNP data.
                int seletedTab = _jTabbedPane.getSelectedIndex();

                //attributes Tab
                if (seletedTab == 0) {
                    //do nothing
                } //non-unique Tab
                else if (seletedTab == 1) {
                    // Once the table exists, later visits to this tab do nothing, so the probes
                    // are loaded and the table built only once.
                    if (_nonUniquesTable != null) {
                        //do nothing;
                        return;
                    }
                    if (_nonUniqueProbes == null) {
                        // The "please wait" title stays only during the load; the code at the end
                        // of this handler resets the title.
                        getDialogInstance().setTitle(dlg.getTitle() + " - Please Wait, this may take some time...");
                        loadNonUniqueProbes();
                    }
                    // Null here means loading gave nothing, so the panel shows the "no non-unique
                    // probes" label instead of a table.
                    if (_nonUniqueProbes != null) {
                        _panelNonUnique.removeAll();
                        _nonUniquesTable = new JTable(new NonUniqueTableModel(_nonUniqueProbes));
                        CGHUtil.setHeaderRendererForTable(_nonUniquesTable, false);
                       _nonUniquesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
                        _panelNonUnique.add(new JScrollPane(_nonUniquesTable));

                    }
                    else {
                        _panelNonUnique.removeAll();
                        _panelNonUnique.add(_lblNoNONUQ);
                    }
                } //Design data Tab
                else if (seletedTab == 2) {
                    // A null previousChr means no chromosome has been loaded yet; re-selecting the
                    // current index fires the combo box's action event, which loads that
                    // chromosome's rows.
                    if (dataTableModel.previousChr == null) {
                        selectedChr.setSelectedIndex(selectedChr.getSelectedIndex());
                    }
                }
                else if (seletedTab == 3) {
                    // Same lazy first load for the SNP table.
                    if (snpDataTableModel.previousChr == null) {
                        SNPSelectedChr.setSelectedIndex(SNPSelectedChr.getSelectedIndex());
                    }
                }
                // The title is rebuilt on every tab change, which also clears the "please wait"
                // suffix set for the non-unique tab.
                if(design.getId().endsWith("_expanded")) {
                    getDialogInstance().setTitle(setDialogTitle() + " [Expanded]");
                } else {
                    getDialogInstance().setTitle(setDialogTitle());
                }
            }
        });
        //Inner class for listening to the ActionEvent on combox box
        selectedChr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // setChromosome ignores a repeat of the chromosome already shown, so re-firing the
                // combo box does not reload the data.
                dataTableModel.setChromosome((String) selectedChr.getSelectedItem());
            }
        });

        SNPSelectedChr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                snpDataTableModel.setChromosome((String) SNPSelectedChr.getSelectedItem());
            }
        });

    }

    /**
     * Finds the design selected in the tree and sets the dialog title accordingly.
     */
    private void getWhichDesign() {
        TreePath[] selectedTreePaths = null;
        CGHDefaultMutableTreeNode selectedNode = null;
        String designID = null;
        try {
            WorkSpace workSpace = WorkSpace.getInstance();
            // Only the first selected path is used; with nothing selected, designID stays null.
            selectedTreePaths = (TreePath[]) workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
            if (null != selectedTreePaths && selectedTreePaths.length != 0) {
                // A node that is not a CGHDefaultMutableTreeNode throws ClassCastException, which
                // is logged as fatal and leaves designID unset.
                selectedNode = (CGHDefaultMutableTreeNode) selectedTreePaths[0].getLastPathComponent();
                designID = selectedNode.getId();
            }
        } catch (ClassCastException cce) {
            objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + cce));
        }

        Object whichDesignFlag = ws.get(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG);
        // A missing flag counts as false.
        boolean isExpandedRequested=whichDesignFlag != null ? (Boolean) whichDesignFlag : false ;

        if(isExpandedRequested){
            // With the flag set, the expanded variant is tried first: id "D1" becomes
            // "D1_expanded", and if no design has that id, "D1" is tried instead.
            if (!designID.endsWith("_expanded")) {
                designID += "_expanded";
            }
            design = ws.getDesigns().getDesignById(designID);
            if(design == null) {
                // replaceAll strips every "_expanded" in the id, not just a trailing one.
                designID = designID.replaceAll("_expanded", "");
                design = ws.getDesigns().getDesignById(designID);
            }
        }else{
            // Without the flag, the id is used as it is and the stripped id is only a fallback, so
            // an expanded node still resolves to its base design if no expanded design exists.
            design = ws.getDesigns().getDesignById(designID);
            if(design == null) {
                designID = designID.replaceAll("_expanded", "");
                design = ws.getDesigns().getDesignById(designID);
            }
        }
        // The title follows the id that was last tried, so "[Expanded]" shows only when the
        // expanded design was found.
        if (designID.endsWith("_expanded")) {
            dlg.setTitle(CGHMessages.getMessage(30197) + " [Expanded]");
        } else {
            dlg.setTitle(CGHMessages.getMessage(30197));
        }
    }


    /**
     * Loads non unique probes for the current design so they can be reviewed
     */
    private void loadNonUniqueProbes() {
        if (design != null) {
            // The load runs on the calling thread, so the wait cursor is the only sign of
            // progress; it is reset even if the result is null, but not if getNonUniqueProbes
            // throws.
            dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            _nonUniqueProbes = design.getNonUniqueProbes();
            dlg.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private class DesignDataTableModel extends AbstractTableModel {
        /**
         * Stored by column, not by row: each inner list is one column, in the order set by
         * setColumnNames.
         */
        ArrayList<ArrayList> data = new ArrayList<ArrayList>();
        ArrayList<String> columnNames = null;
        Design design;
        /**
         * The chromosome last loaded; it stays null until the first load, which the tab listener
         * checks.
         */
        String previousChr = null;

        public DesignDataTableModel(Design designTemp) {
            columnNames = new ArrayList<String>();
            // Called from the constructor, so a subclass override runs before that subclass's own
            // field initializers; an override must only add to columnNames.
            setColumnNames();
            this.design = designTemp;
            previousChr = null;
        }

        public void setColumnNames() {
            columnNames.add(CGHMessages.getMessage(30196));
            columnNames.add(CGHMessages.getMessage(5124));
            columnNames.add(CGHMessages.getMessage(5119));
            columnNames.add(CGHMessages.getMessage(5120));
        }

        /**
         * For a given chromosome populate the data model
         *
         * @param chromosome the chromosome to show
         */
        public void setChromosome(String chromosome) {
            //If chromosome is not set before, it means that new Chr has been selected.
            //populate the data table model for the seclected chromosome
            if (chromosome != null && chromosome.length() > 0 && (previousChr == null || !previousChr.equals(chromosome))) {
                // Loads only for a non-empty name that differs from previousChr, so choosing
                // "chr1" twice in a row fetches the data once.
                getDialogInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                populateData(chromosome);
                previousChr = chromosome;
                getDialogInstance().setCursor(Cursor.getDefaultCursor());
            }
        }

        public void populateData(String chromosome) {
            final String ProbeName = "ProbeName";
            final String ChrName = "ChrName";
            final String Start = "Start";
            final String Stop = "Stop";
            // Old rows are cleared before fetching, so a failed fetch leaves the table empty
            // rather than showing the previous chromosome.
            data.clear();
            if (design != null) {
                try {
                    ArrayList values = null;
                    values = design.getUnReplicatedData(ProbeName, chromosome);
                    // A null column is stored as an empty list so that the column indexes stay
                    // fixed at four.
                    data.add((values == null) ? new ArrayList() : values);
                    values = design.getUnReplicatedData(ChrName, chromosome);
                    data.add((values == null) ? new ArrayList() : values);
                    values = design.getUnReplicatedData(Start, chromosome);
                    data.add((values == null) ? new ArrayList() : values);
                    values = design.getUnReplicatedData(Stop, chromosome);
                    data.add((values == null) ? new ArrayList() : values);
                    fireTableDataChanged();
                } catch (Exception ex) {
                    objLogger.error(new CGHException(1000, ex).toString());
                }
            }
        }

        @Override
        public String getColumnName(int index) {
            return columnNames.get(index);
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public int getRowCount() {
            // The row count comes from the first column alone; getValueAt pads any shorter column
            // with empty strings.
            if (data.size() == 0)
                return 0;
            return data.get(0).size();
        }

        public int getColumnCount() {
            return columnNames.size();
        }

        public Object getValueAt(int row, int col) {
            // Returns "" when this column has fewer values than the first, for example a Stop list
            // shorter than the ProbeName list.
            if ((data.get(col) != null) && row < data.get(col).size()) {
                return data.get(col).get(row);
            }
            else {
                return "";
            }
        }
    }

    /**
     * Table model for the SNP design data, with rows grouped by gene name.
     */
    public class SNPDesignDataTableModel extends DesignDataTableModel{
        /**
         * Maps each gene name to the indexes of its probes in the fetched lists, in the order each
         * gene first appears; it is rebuilt each time gene names are fetched.
         */
        LinkedHashMap<String,ArrayList<Integer>> map = null;

        public SNPDesignDataTableModel(Design designTemp) {
            super(designTemp);
        }

        /**
         * Replaces the parent's columns, so the SNP table has a gene column first and keeps four
         * columns in all.
         */
        public void setColumnNames() {
            columnNames.add(CGHMessages.getMessage(31601));
            columnNames.add(CGHMessages.getMessage(30196));
            columnNames.add(CGHMessages.getMessage(5124));
            columnNames.add(CGHMessages.getMessage(31641));
        }


        public void populateData(String chromosome) {
            data.clear();
            if (design != null) {
                try {
                    // The cast holds because this model is only built for the SNP tab, which
                    // componentLayout adds only for a DesignWrapper.
                    SNPDesign snpDesign = ((DesignWrapper) design).getSnpDesign();
                    if (snpDesign != null) {
                        ArrayList values = null, geneValues = null;
                        values = snpDesign.getUnReplicatedData("GeneName", chromosome);
                        if(values != null){
                            geneValues = values;
                            ArrayList<Integer> probeListIndexes = null;
                            map = new LinkedHashMap<String,ArrayList<Integer>>();

                            // Example: genes [A, B, A] give map {A: [0, 2], B: [1]}, and the gene
                            // column becomes [A, B], one row per distinct gene.
                            for(int i=0;i<geneValues.size();i++) {
                                String key= (String)geneValues.get(i);

                                //add keys in map
                                if(!map.containsKey(key)) {
                                    probeListIndexes= new ArrayList<Integer>();
                                    map.put(key, probeListIndexes);
                                }
                                //add values in the list
                                (map.get(key)).add(i);
                            }
                            //now keyset contains the key values
                            Set keySet  = map.keySet();
                            // The LinkedHashMap key set keeps first-seen order, so gene rows
                            // appear in the order the genes first occur in the data.
                            ArrayList arr = new ArrayList();
                            arr.addAll(keySet);
                            values = arr;
                        }
                        // The gene column is column 0, so getRowCount gives the number of distinct
                        // genes, not the number of probes.
                        data.add((values == null) ? new ArrayList() : values);
                        values = snpDesign.getUnReplicatedData("ProbeName", chromosome);
                        if(values != null) {
                            // The other columns are passed with the gene map to SNPTableDataCache
                            // so that their values line up with the gene rows.
                            values = SNPTableDataCache.getOrderData(map, values, "ProbeName");
                        }
                        data.add((values == null) ? new ArrayList() : values);
                        values = snpDesign.getUnReplicatedData("ChrName", chromosome);
                        if(values != null) {
                            values = SNPTableDataCache.getOrderData(map, values, "ChrName");
                        }
                        data.add((values == null) ? new ArrayList() : values);
                        values = snpDesign.getUnReplicatedData("Start", chromosome);
                        if(values != null) {
                            values = SNPTableDataCache.getOrderData(map, values, "Start");
                        }
                        data.add((values == null) ? new ArrayList() : values);
                    }
                    fireTableDataChanged();
                } catch (Exception ex) {
                    objLogger.error(new CGHException(1000, ex).toString());
                }
            }
        }
    }
    //Non-unique probes Table model
    private static class NonUniqueTableModel extends AbstractTableModel {
        /**
         * One row per non-unique probe: a 1-based row number, the probe name and all of its
         * locations joined into one string.
         */
        private String[][] data;

        public NonUniqueTableModel(NonUniqueProbes nonUniqueProbes) {
            if (nonUniqueProbes != null) {
                // The array is sized from the probe map first, and the loop then fills exactly one
                // row per key.
                data = new String[nonUniqueProbes.getProbeMap().size()][3];
                int i = 0;
                Iterator it;

                for (it = nonUniqueProbes.getProbeMap().keySet().iterator(); it.hasNext(); i++) {
                    // Row numbers start at 1 for display, while i stays the 0-based array index.
                    data[i][0] = Integer.toString(i + 1);
                    String currentProbeID = (String) it.next();
                    data[i][1] = currentProbeID;
                    LinkedList probeInfoList = nonUniqueProbes.getProbeInfosForProbeName(currentProbeID);
                    String locations = "";
                    for (int n = 0; n < probeInfoList.size(); n++) {
                        NonUniqueProbeInfo currentLoc = (NonUniqueProbeInfo) probeInfoList.get(n);
                        if (n == 0) {
                            // Each location is written as chr:start-stop; for example two hits
                            // give "chr1:100-150 | chr5:900-950".
                            locations += currentLoc.getChr() + ":" + currentLoc.getStart() + "-" + currentLoc.getStop();
                        }
                        else {
                            locations += " | " + currentLoc.getChr() + ":" + currentLoc.getStart() + "-" + currentLoc.getStop();
                        }
                    }
                    data[i][2] = locations;
                }
            }
        }

        public String getColumnName(int col) {
            if (col == 0) {
                return CGHMessages.getMessage(8000);
            }
            else if (col == 1) {
                return CGHMessages.getMessage(30196);
            }
            else {
                return CGHMessages.getMessage("Value");
            }
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public int getRowCount() {
            return data.length;
        }

        public int getColumnCount() {
            // With no rows, two columns are reported; otherwise the three columns of the first
            // row.
            if (data == null || data.length == 0) {
                return 2;
            }
            return data[0].length;
        }

        public Object getValueAt(int rowIndex, int colIndex) {
            if (rowIndex >= data.length) {
                return null;
            }
            return data[rowIndex][colIndex];
        }
    }

    //Design atrributes Table model
    private class AttributesTableModel extends AbstractTableModel {
        /**
         * Each row is a label and value pair, shown in the order it was added; row 1 is always the
         * type row, which later code may overwrite.
         */
        private ArrayList<String[]> data = new ArrayList<String[]>();


        public AttributesTableModel(Design design) {
            data.add(new String[]{CGHMessages.getMessage(5010), design.getName()});
            // Row 1 holds the type; both the SNP branch below and addSNPInfo replace this row with
            // the type plus "+SNP".
            data.add(new String[]{CGHMessages.getMessage(10016), design.getType().toUpperCase()});
            data.add(new String[]{CGHMessages.getMessage("GENOME_BUILD"), design.getGenomeBuild()});
            String species = design.getAttribute("species");
            if (species == null || species.trim().length() == 0){
                try{
                    // Falls back to looking up the species from the genome build when the design
                    // has no species attribute; on failure the value stays null or blank and only
                    // a log line is written.
                    species = new GenomeBuildReader().getSpecieName(design.getGenomeBuild());
                } catch(Exception e){
                    objLogger.error("Could not find Species for the design :"+design.getName());
                }
            }
            data.add(new String[]{CGHMessages.getMessage(5149), species});
            data.add(new String[]{CGHMessages.getMessage(30193), design.isFused() + ""});
            try {
                // _mapProperties belongs to the enclosing dialog, so a map already loaded there is
                // reused instead of read again.
                if(_mapProperties==null) {
                    _mapProperties = (HashMap) (PersistenceManager.
                            getReference().getValue("Design", design.getId(), "GeneralInfo",null));
                }

            } catch (CGHException e) {
                objLogger.warn("GeneralInfo file not found in " + design.getId());
            } catch (IncompleteImportException ie) {
                objLogger.warn("GeneralInfo file not found in " + design.getId());
            }
            try {
                if (_mapProperties != null) {
                    // The date comes from the stored map, with "NA" when absent; the branch that
                    // builds the map never stores one.
                    String importDate = _mapProperties.get("date");
                    if (importDate == null) {
                        importDate = "NA";
                    }
                    data.add(new String[]{"Date", importDate});

                    // These values are read under their displayed labels, the same keys the write
                    // branch below uses, so a label change must keep both branches in step.
                    data.add(new String[]{CGHMessages.getMessage(30192), _mapProperties.get(CGHMessages.getMessage(30192))});
                    data.add(new String[]{CGHMessages.getMessage(30190), _mapProperties.get(CGHMessages.getMessage(30190))});
                    data.add(new String[]{CGHMessages.getMessage(30191), _mapProperties.get(CGHMessages.getMessage(30191))});
                    //Load non unique data if not loaded
                    String noOfNonUniqueProbes = _mapProperties.get(CGHMessages.getMessage(30195));

                    // An older GeneralInfo without the non-unique count makes this branch load the
                    // probes, and that also fills the shared field used by the non-unique tab.
                    if(noOfNonUniqueProbes==null) {
                        if (_nonUniqueProbes == null) {
                            // The wait dialog is not modal, so setVisible returns at once and
                            // loading continues on this thread while it shows.
                            JDialog waitDialog = showWaitDialog();
                            try {
                                waitDialog.setVisible(true);
                                loadNonUniqueProbes();
                            } catch (Exception exp) {
                                // ignored, the count falls back to 0
                            }
                            waitDialog.dispose();
                        }
                        // A failed or empty load shows a count of 0.
                        noOfNonUniqueProbes = "" + ((_nonUniqueProbes == null) ? 0 : _nonUniqueProbes.getProbeMap().size());
                    }
                    data.add(new String[]{CGHMessages.getMessage(30195), noOfNonUniqueProbes});

                    //include window sizes for which GC is being calculated
                    String windowsWithGC = design.getAllWindowSizesforGCasString();
                    if(windowsWithGC == null || windowsWithGC.equals("")){
                        windowsWithGC = "NA";
                    }
                    data.add(new String[]{CGHMessages.getMessage(31599), windowsWithGC});
                    // SNP rows are added only if the stored map holds the SNP entry that
                    // addSNPInfo checks for.
                    addSNPInfo(data,_mapProperties);
                } else {
                    // No stored GeneralInfo: every value is computed from the design here and then
                    // written back, so later openings take the faster branch above.
                    JDialog waitDialog = showWaitDialog();
                    waitDialog.setVisible(true);
                    data.add(new String[]{CGHMessages.getMessage(30192), design.getChrNames().length + ""});
                    data.add(new String[]{CGHMessages.getMessage(30190), design.getNoOfFeatures() + ""});
                    // This row is the number of features minus the count left after replication;
                    // for example 1000 features and 950 after replication show 50.
                    data.add(new String[]{CGHMessages.getMessage(30191), (design.getNoOfFeatures() - design.getNoOfFeaturesAfterReplication()) + ""});
                    //now very first time we are getting Non-unique probes, So create _nonUniqueProbes here

                    if (_nonUniqueProbes == null) {
                        loadNonUniqueProbes();
                    }
                    data.add(new String[]{CGHMessages.getMessage(30195), "" + ((_nonUniqueProbes == null) ? 0 :  _nonUniqueProbes.getProbeMap().size())});
                    //holds the SNP feature count, then set to 1 as a flag that SNP info was added
                    int noOfSnpFeatures = 0;
                    // The GC window row is added in this branch only for a wrapped design, while
                    // the stored-map branch always adds it.
                    if(design instanceof DesignWrapper) {
                        noOfSnpFeatures = ((DesignWrapper)design).getSnpDesign().getNoOfFeatures();
                        data.add(new String[]{CGHMessages.getMessage(31596), noOfSnpFeatures + ""});
                        //include window sizes for which GC is being calculated
                        String windowsWithGC = design.getAllWindowSizesforGCasString();
                        if(windowsWithGC == null || windowsWithGC.equals("")){
                            windowsWithGC = "NA";
                        }
                        data.add(new String[]{CGHMessages.getMessage(31599), windowsWithGC});
                        // From here on the variable is only a marker telling the code below to
                        // mark the type as SNP.
                        noOfSnpFeatures = 1;
                    }
                    //Now generate the GeneralInfo file and store in the design
                    try {

                        // The map is built from the rows collected so far, so rows added after
                        // this point are not saved.
                        HashMap<String, String> map= new HashMap<String,String>();
                        for(int i=0;i<data.size();i++) {

                            if(data.get(i)[0].equals(CGHMessages.getMessage(5010))) {
                                map.put(Name, data.get(i)[1]);
                            } else if(data.get(i)[0].equals(CGHMessages.getMessage(10016))){
                                map.put(Type, data.get(i)[1]);
                            } else if(data.get(i)[0].equals(CGHMessages.getMessage(30194))){
                                //don't save "date of creation" at the time of creating XML file
                            } else if(data.get(i)[0].equals(CGHMessages.getMessage("GENOME_BUILD"))){
                                map.put(GenomeBuild, data.get(i)[1]);
                            } else if(data.get(i)[0].equals(CGHMessages.getMessage(5149))){
                                map.put(Species, data.get(i)[1]);
                            } else {
                                // Any row without a fixed key is stored under its displayed label,
                                // which the stored-map branch later reads back.
                                map.put(data.get(i)[0], data.get(i)[1]);
                            }
                        }
                        // The "+SNP" suffix is set on the shown row only after the map is built,
                        // so the stored type keeps the plain value.
                        if(noOfSnpFeatures==1){
                            SNPDesign snpDesign = ((DesignWrapper)design).getSnpDesign();
                            data.set(1, new String[]{CGHMessages.getMessage(10016), design.getType().toUpperCase()+"+"+"SNP"});
                        }
                        // setData writes the map to the design; a failure is only logged, and the
                        // next opening will compute the values again.
                        design.setData("GeneralInfo",map);
                    } catch (CGHException e) {
                        objLogger.warn("Could not write GeneralInfo file for designID: "+design.getId(), e);
                    } catch (Exception e) {
                        objLogger.warn("Could not write GeneralInfo file for designID: "+design.getId(), e);
                    }
                    waitDialog.dispose();
                }
            } catch (Exception ex) {
                objLogger.error(ex);
            }
        }

        private void addSNPInfo(ArrayList<String[]> data, HashMap<String,String> mapProperties) {
            // The annotation source is read from "snpdb" first, with "annotate_to_snpversion" as
            // the fallback.
            String annotatedTo = mapProperties.get("snpdb");
            String species = mapProperties.get(CGHMessages.getMessage(31596));

            String versionNumber = mapProperties.get(CGHMessages.getMessage(31597));
            // With no value under the SNP label, nothing is added and the type row keeps its plain
            // value.
            if(null == species){
                return;
            }
            if(null != annotatedTo){
                data.add(new String[]{CGHMessages.getMessage(31598), annotatedTo});
            } else{
                annotatedTo = mapProperties.get("annotate_to_snpversion");
                if(null != annotatedTo){
                    data.add(new String[]{CGHMessages.getMessage(31598), annotatedTo});
                }
            }
            if(null != species){
                data.add(new String[]{CGHMessages.getMessage(31596), species});
                // Marks the type row as SNP for display, matching what the compute branch does for
                // wrapped designs.
                data.set(1, new String[]{CGHMessages.getMessage(10016), design.getType().toUpperCase()+"+"+"SNP"});
            }
            if(null != versionNumber){
                data.add(new String[]{CGHMessages.getMessage(31597), versionNumber});
            }
        }

        private JDialog showWaitDialog() {
            // A JDialog built this way is not modal, so callers must dispose it themselves when
            // their work ends.
            JDialog waitDialog = new JDialog(CGHUIManager.frame, "Please wait...");
            waitDialog.setSize(230, 80);
            JLabel lbl = new JLabel(" Please wait, this may take some time... ");
            lbl.setHorizontalTextPosition(JLabel.CENTER);
            waitDialog.add(lbl);
            waitDialog.setResizable(false);
            waitDialog.setLocationRelativeTo(null);
            return waitDialog;
        }

        public String getColumnName(int col) {
            if (col == 0) {
                return CGHMessages.getMessage(5010);
            }
            else {
                return CGHMessages.getMessage("Value");
            }
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public int getRowCount() {
            return data.size();
        }

        public int getColumnCount() {
            // With no rows, two columns are reported; otherwise the width of the first row, which
            // is two for every row added here.
            if (data == null || data.size() == 0) {
                return 2;
            }
            return data.get(0).length;
        }

        public Object getValueAt(int rowIndex, int colIndex) {
            // Any row past the end gives null.
            if (rowIndex >= data.size()) {
                return null;
            }
            return data.get(rowIndex)[colIndex];
        }
    }

}
