/*
 * Shows a per-array table of SNP QC metrics for the selected experiment and lets the user export
 * it as a tab-separated file. createUI reads the aberration results from the workspace through
 * showDataInDialog, which fills two parallel lists: arrays and their SNP results. If any rows were
 * found, generateUI builds a read-only table model over those lists, with two frozen name/design
 * columns and one column per metric. Otherwise the user gets a message and the dialog closes once
 * its window opens. The File > Export menu item writes whatever the table model returns, so
 * exported cells match the displayed text.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTable;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SNPQCMetricDialog extends CGHDialog {

    private static Logger objLogger = Logger.getLogger(SNPQCMetricDialog.class.getName());

    private static final long serialVersionUID = 1L;

    public static int midGAP = 5;

    public static int sideGAP = 10;

    public static int defaultComponentWidth = 100;

    public static int defaultComponentHeight = 20;

    /**
     * Metric columns in display order; table column i (i >= 2) shows entry i - noOfDesignColumns,
     * so the table has 2 + 10 = 12 columns and column 11 is the last entry.
     */
    public static final String[] mMetricDisplayNames = {
            "DerivativeLR_Spread", "RestrictionControl", "Reference Correct",
            "SNP Call Rate", "Heterozygosity",
            "Goodness of Fit (Diploid Region)",
            "Separability" , "Call Ambiguity","Clonal Fraction","cnLOH Fraction"};

    /**
     * Rows of the table; kept index-aligned with snpResults, so row i of both lists comes from the
     * same aberration result.
     */
    ArrayList<MicroArrayBase> array = new ArrayList<MicroArrayBase>();

    ArrayList<SNPResult> snpResults = new ArrayList<SNPResult>();

    private String qcMetrics = CGHMessages.getMessage(31676);

    private String arrayName = CGHMessages.getMessage(10025);

    private String designNo = CGHMessages.getMessage(10026);

    private String dialogTitle = CGHMessages.getMessage(31677);

    private CGHTable qcTable;

    public final int noOfDesignColumns = 2;

    /**
     * Makes showDataInDialog populate the lists only on its first call; later calls return at
     * once.
     */
    private boolean isDataSet = false;

    /**
     * The export listener is attached before any data is loaded, so the menu exists even when the
     * table is never built and qcTable stays null.
     */
    @Override
    public void createUI(final JPanel panel) {

        JMenuBar menubar = getMenubar();

        JMenu menu = new JMenu(CGHMessages.getMessage("File"));

        JMenuItem item = new JMenuItem(CGHMessages.getMessage("EXPORT"));

        menu.add(item);

        menu.setMnemonic('f');

        menubar.add(menu);

        item.setMnemonic('e');

        item.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                exportQCTable();

            }
        });
        showDataInDialog(WorkSpace.getInstance());

        // array is non-null here because it is initialised at declaration and only ever replaced
        // by a new list; the empty case covers no stored results, no selected experiment or no
        // selected SNP arrays.
        if (array != null && array.size() > 0) {

            generateUI(panel);
        } else {
            JOptionPane.showMessageDialog(getDialogInstance(), CGHMessages
                    .getMessage(20119));
            // Closing is deferred to the windowOpened event, so the dialog closes as soon as it is
            // shown after the message is dismissed.
            dlg.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    close();
                }
            });
        }

    }

    /**
     * Writes one header line and then one line per model row, each cell followed by a tab, using
     * the platform line separator. A ".xls" suffix is added when missing, e.g. "C:\qc" becomes
     * "C:\qc.xls". Any failure, including write errors, is logged and not shown to the user.
     */
    protected void exportQCTable() {
        String exportFile = "";

        try {
            JFileChooser exportFileChooser = new JFileChooser();

            int status = exportFileChooser.showDialog(CGHUIManager.frame,
                    CGHMessages.getMessage(5022));

            if (status == JFileChooser.APPROVE_OPTION) {
                exportFile = exportFileChooser.getSelectedFile()
                        .getAbsolutePath();
                if (null != exportFile) {
                    if (!exportFile.endsWith(".xls"))
                        exportFile += ".xls";
                    FileWriter fw = new FileWriter(exportFile);
                    int numrows = qcTable.getModel().getRowCount();
                    int colcount = qcTable.getModel().getColumnCount();

                    // export headers
                    for (int colno = 0; colno < colcount; ++colno) {
                        String cellText = qcTable.getColumnName(colno) + "\t";
                        fw.write(cellText);
                    }
                    fw.write(System.getProperty("line.separator"));

                    for (int rowno = 0; rowno < numrows; ++rowno) {
                        for (int colno = 0; colno < colcount; ++colno) {
                            // Cells are read through the model using each table column's model
                            // index, so the values are the same formatted strings the table
                            // displays.
                            String cellText = qcTable.getModel().getValueAt(rowno,
                                    qcTable.getColumn(colno).getModelIndex())
                                    + "\t";
                            fw.write(cellText);
                        }
                        fw.write(System.getProperty("line.separator"));
                    }
                    fw.close();

                    // offer to open the exported file on Windows
                    String osName = System.getProperty("os.name");
                    // The offer to open the file appears only when the OS name starts with "win"
                    // in any case; on other systems the user only gets an information message.
                    if (osName != null && osName.toLowerCase().startsWith("win")) {
                        String statusStr = CGHMessages.getMessage(6189);
                        String captionStr = CGHMessages.getMessage(6131);
                        int reply = JOptionPane.showConfirmDialog(
                                CGHUIManager.frame, statusStr, captionStr,
                                JOptionPane.YES_NO_OPTION);
                        if (reply == JOptionPane.YES_OPTION) {
                            try {
                                BrowserLauncher.openURL("file://" + exportFile);
                            } catch (Exception e) {
                                objLogger.fatal(
                                        new CGHException(-1, e));
                            }
                        }
                    } else {
                        String statusStr = CGHMessages.getMessage(31137);
                        String captionStr = CGHMessages.getMessage(6131);
                        JOptionPane.showMessageDialog(CGHUIManager.frame, statusStr, captionStr, JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(-1, e).toString());
        }
    }

    /**
     * Builds the read-only model over array and snpResults, attaches renderers and widths, then
     * lays out the table and Close button. The first noOfDesignColumns columns are frozen last,
     * after all column settings.
     */
    private void generateUI(JPanel panel) {
        JPanel postHybTablePanel = new JPanel();

        qcTable = new MyTable();
        JPanel buttonPanel = getButtonPanel();

        qcTable.setModel(new TableModel() {

            private static final long serialVersionUID = 1L;

            public int getRowCount() {
                // Row count follows the array list; getValueAt relies on snpResults having at
                // least as many entries when it is non-empty, which showDataInDialog ensures by
                // adding to both lists together.
                return array.size();
            }

            public Class getColumnClass(int columnIndex) {

                return Object.class;
            }

            // Columns 0 and 1 come from the microarray. Metric columns return the placeholder
            // message 10024 when there are no SNP results, when column 11 is shown while the
            // workspace LOH flag is false, when a result has no QC metrics, or when the value is
            // null or NaN.
            public Object getValueAt(int rowIndex, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return array.get(rowIndex).getName();
                    case 1:
                        return array.get(rowIndex).getDesign().getName();
                    default:
                        Float value = Float.valueOf(Float.NaN);

                        if (snpResults.size() == 0) {
                            return CGHMessages.getMessage(10024);
                        } else
                            if (columnIndex == 11 && !(Boolean) WorkSpace.getInstance()
                                    .get(CGHWorkspaceKeys.LOH_FLAG)) {
                                return CGHMessages.getMessage(10024);
                            } else {
                                SNPResult res = snpResults.get(rowIndex);

                                SNPQCmetrics m = res.getQcMetrics();
                                if (m == null)
                                    return CGHMessages.getMessage(10024);

                                try {
                                    String metricName = mMetricDisplayNames[columnIndex
                                            - noOfDesignColumns];

                                    // The metric lookup needs the workspace microarray, so the
                                    // "SNP#" marker is removed from the result's array ID before
                                    // the ID is resolved.
                                    String microArrayID = res.getArrayID()
                                            .replaceAll("SNP#", "");
                                    MicroArrayBase microarray = WorkSpace.getInstance().getMicroArrays()
                                            .getMicroArrayByID(microArrayID);
                                    value = CGHUtil.getMetricsValue(m,microarray, metricName);
                                } catch (NumberFormatException nfe) {

                                }

                                if (value == null)
                                    value = Float.NaN;

                                if (!Float.isNaN(value)) {
                                    // Real values show exactly six decimals without grouping in
                                    // the default locale, e.g. 0.5 becomes "0.500000" and
                                    // 12345.678 becomes "12345.678000".
                                    NumberFormat numberFormat = NumberFormat
                                            .getInstance();
                                    numberFormat.setMaximumFractionDigits(6);
                                    numberFormat.setMinimumFractionDigits(6);
                                    numberFormat.setGroupingUsed(false);

                                    return numberFormat.format(value);

                                } else {
                                    return CGHMessages.getMessage(10024);
                                }
                            }
                }
            }

            public String getColumnName(int column) {

                switch (column) {
                    case 0:
                        return arrayName;
                    case 1:
                        return designNo;
                    default:
                        return mMetricDisplayNames[column - noOfDesignColumns];
                }
            }

            public int getColumnCount() {

                return noOfDesignColumns + mMetricDisplayNames.length;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            // The model is immutable from the table's side; edits are refused and listeners are
            // not stored, so the view changes only when refreshTable repaints.
            public void setValueAt(Object value, int rowIndex, int columnIndex) {

            }

            public void addTableModelListener(TableModelListener l) {

            }

            public void removeTableModelListener(TableModelListener l) {

            }

        });
        ((MyTable) qcTable).setAutoResizeMode();

        postHybTablePanel.setBorder(BorderFactory.createTitledBorder(qcMetrics));
        ((MyTable) qcTable).setHeaderRendererForTable();

        // Only metric columns get the shared data renderer; the loop counts columns from 0 and
        // skips the first noOfDesignColumns.
        QCMetricDialog.CustomDataRenderer dataRenderer = new QCMetricDialog.CustomDataRenderer();

        Enumeration e = qcTable.getColumnModel().getColumns();
        int cIndex = -1;
        while (e.hasMoreElements()) {
            TableColumn column = (TableColumn) e.nextElement();
            cIndex++;
            if (cIndex < noOfDesignColumns) {
                continue;
            }
            column.setCellRenderer(dataRenderer);
        }

        // Set width for the column containing array name
        TableColumn col = qcTable.getColumnModel().getColumn(0);
        // 100 * 1.5 gives 150 pixels for the array-name column.
        col.setWidth((int) (defaultComponentWidth * 1.5));

        TableColumnModel qCMetricTableColumnModel = qcTable.getColumnModel();

        // Preferred widths are set by fixed index for columns 2 to 11, which assumes the 12-column
        // layout from mMetricDisplayNames.
        qCMetricTableColumnModel.getColumn(2).setPreferredWidth(80);
        qCMetricTableColumnModel.getColumn(3).setPreferredWidth(70);
        qCMetricTableColumnModel.getColumn(4).setPreferredWidth(70);
        qCMetricTableColumnModel.getColumn(5).setPreferredWidth(50);
        qCMetricTableColumnModel.getColumn(6).setPreferredWidth(60);
        qCMetricTableColumnModel.getColumn(7).setPreferredWidth(145);
        qCMetricTableColumnModel.getColumn(8).setPreferredWidth(50);
        qCMetricTableColumnModel.getColumn(9).setPreferredWidth(50);
        qCMetricTableColumnModel.getColumn(10).setPreferredWidth(50);
        qCMetricTableColumnModel.getColumn(11).setPreferredWidth(50);
        qcTable.validate();

        postHybTablePanel.setLayout(new GridBagLayout());
        postHybTablePanel
                .add(qcTable, new GridBagConstraints(0, 0, 2, 1, 1, 1,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(midGAP, 0, midGAP, 0), 0, 0));
        postHybTablePanel.add(buttonPanel, new GridBagConstraints(1, 1, 1, 1,
                0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(0, midGAP, midGAP, 0), 0, 0));

        panel.setLayout(new GridBagLayout());

        panel
                .add(postHybTablePanel, new GridBagConstraints(0, 0, 1, 1, 1,
                        1, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(sideGAP,
                        sideGAP, sideGAP, sideGAP), 0, 0));
        dlg.setResizable(true);
        // Splits the table so the array and design columns stay in place while the metric columns
        // scroll.
        qcTable.setFrozenColumns(noOfDesignColumns);
        qcTable.validate();

    }

    /**
     * Does nothing before generateUI has created the table, e.g. when the dialog closed for lack
     * of data.
     */
    protected void refreshTable() {
        if (qcTable != null) {
            qcTable.addNotify();
            qcTable.repaint();
        }
    }

    private JPanel getButtonPanel() {
        String closeCGHMessages = CGHMessages.getMessage(5009);

        JPanel buttonPanel = new JPanel();
        JButton closeButton = new JButton(closeCGHMessages);
        closeButton.setMnemonic('C');

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                close();
            }
        });

        buttonPanel.setLayout(new GridBagLayout());

        buttonPanel.add(closeButton, new GridBagConstraints(4, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(midGAP, midGAP, midGAP, midGAP), 0, 0));

        return buttonPanel;

    }

    public String setDialogTitle() {
        return dialogTitle;
    }

    public boolean closeOnSuccess() {
        return false;
    }

    public void setDataInWorkSpace(WorkSpace wp) {

    }

    /**
     * Keeps only results whose microarray is selected in the current experiment and that carry an
     * SNP result; each kept pair is appended to both lists at once. A missing results entry leaves
     * the lists untouched.
     */
    public void showDataInDialog(WorkSpace wp) {
        if (isDataSet)
            return;
        isDataSet = true;
        Object storedResults = wp.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        if (storedResults == null)
            return;
        array = new ArrayList<MicroArrayBase>();
        snpResults = new ArrayList<SNPResult>();

        Experiment exp = wp.getSelectedExperiment();

        AberrationResults results = (AberrationResults) storedResults;
        for (int i = 0; i < results.size(); i++) {
            // With no selected experiment nothing is added, so createUI shows the no-data message.
            if (exp != null) {
                AberrationResult res = (AberrationResult) results.get(i);

                MicroArrayBase m = (MicroArrayBase) res.getMicroArray();
                boolean isMicroArraySelected = false;
                if (m != null)
                    isMicroArraySelected = exp.isArraySelected(m.getId());

                // take only the SNP results
                SNPResult snpRes = res.getSnpResult();
                if (snpRes != null && isMicroArraySelected) {
                    array.add(m);
                    snpResults.add(snpRes);
                }
            }
        }

    }

    public void dialogClosed() {

    }

    public void dialogClosing() {

    }

    /**
     * Width tracks the main frame minus 100 pixels and height is fixed, e.g. a 1280-wide frame
     * gives 1180 x 280.
     */
    public Dimension getDialogSize() {
        Dimension size = CGHUIManager.frame.getBounds().getSize();
        return new Dimension((int) size.getWidth() - 100, 280);

    }

    /**
     * One of the two inner tables of the frozen-column view; str selects its colouring,
     * "lockedTable" or "scrollTable".
     */
    class CustomisedTable extends JTable {
        String str;

        public CustomisedTable(String str) {
            this.str = str;

        }

        public int getRowHeight() {
            return 18;
        }

        /**
         * Adds a tooltip with the cell's text to every rendered cell. Cells in a locked table of
         * at most two columns get grey backgrounds, and cells in the scroll table reset to the
         * table's own background so earlier colouring does not carry over.
         */
        public Component prepareRenderer(
                TableCellRenderer renderer, int rowIndex,
                int vColIndex) {
            JComponent jc = null;
            Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

            if (c instanceof JComponent) {
                jc = (JComponent) c;
                if (getValueAt(rowIndex, vColIndex) != null)
                    jc.setToolTipText(getValueAt(rowIndex, vColIndex)
                            .toString());
            }
            if (str.equals("lockedTable") && getColumnCount() <= 2) {
                c.setBackground(Color.LIGHT_GRAY);
                c.setForeground(Color.BLACK);
            } else if (str.equals("scrollTable")) {
                c.setBackground(getBackground());
                c.setForeground(Color.BLACK);
            }
            return c;
        }

    }

    /**
     * Frozen-column table built from two CustomisedTable instances; they must exist before
     * setLockedAndScrollTables is called.
     */
    class MyTable extends CGHTable {
        public MyTable() {
            scrollTable = new CustomisedTable("scrollTable");
            lockedTable = new CustomisedTable("lockedTable");
            setLockedAndScrollTables();
        }

        public void setAutoResizeMode() {
            lockedTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            scrollTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }

        /**
         * Both halves get raised header renderers; only the scroll half passes adjustMaxWidth, and
         * its column 5 is then widened to 180.
         */
        public void setHeaderRendererForTable() {
            setHeaderRendererForTable(lockedTable, true, true, false);
            setHeaderRendererForTable(scrollTable, true, true, true);
         scrollTable.getColumnModel().getColumn(5).setPreferredWidth(180);

        }

        /**
         * Sizes each column to fit its header and installs a header renderer. Metric columns get a
         * 100-pixel minimum; the array-name column prefers 150. The null check allows either half
         * to be absent.
         */
        public void setHeaderRendererForTable(JTable table, boolean isHeader,
                                              boolean isRaised, boolean adjustMaxWidth) {
            if (table == null)
                return;

            TableColumnModel columnModel = table.getColumnModel();

            for (int columnIndex = 0, columnCount = table.getColumnCount(); columnIndex < columnCount; columnIndex++) {
                TableColumn column = columnModel.getColumn(columnIndex);
                column.sizeWidthToFit();
                column.setHeaderRenderer(new CGHHeaderRenderer(isHeader,
                        isRaised));
                // Columns are recognised by header text, so this depends on the array-name and
                // design headers differing from every metric name.
                if (!column.getHeaderValue().equals(arrayName)
                        && !column.getHeaderValue().equals(designNo)) {
                    column.setMinWidth(100);
                }
                if (column.getHeaderValue().equals(arrayName)) {
                    column.setPreferredWidth(150);
                }
            }
        }

    }
    
    
}
