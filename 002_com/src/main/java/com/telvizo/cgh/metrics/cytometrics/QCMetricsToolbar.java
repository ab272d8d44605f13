/*
 * Builds the header strip of the metric evaluation dialog: a logo on the left and, on the right, a
 * metric-set picker plus buttons that add records, show or hide the graphs, open view preferences
 * and export. Every action works through the QCMetricsViewDialog passed to the constructor.
 * Exports read its sort model, and metric-set or record changes call its table data, table and
 * chart refresh methods. Shared state lives in the QCMetricSettings singleton (the show-graphs
 * flag), the WorkSpace singleton (keys that pass data to and from other dialogs) and the static
 * lastPathPDF folder used by all export choosers. Text, JSON and XML exports run on the calling
 * thread, while the PDF export builds chart images and a report on a SwingWorker behind a modal
 * progress dialog.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.CreateMetricSetDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.PDFUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.jidesoft.docking.DockableFrame;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * 
 * QCMetricsToolbar Metric Evaluation Toolbar
 * 
 */
public class QCMetricsToolbar extends JPanel {
    private static final long serialVersionUID = -9167127233946838654L;

    /**
     * Owning dialog; it supplies the table, chart, docking manager and window that every action in
     * this toolbar works on.
     */
    private QCMetricsViewDialog viewer;

    /**
     * Button label while graphs are hidden; the PDF export dialog tests the button text for "Plot"
     * to decide whether charts can be exported.
     */
    private static final String PLOT_GRAPHS = "<html><b>Plot<br>Graphs</b></html>";

    /**
     * Button label while graphs are visible; it is swapped with PLOT_GRAPHS whenever the
     * show-graphs setting flips.
     */
    private static final String HIDE_GRAPHS = "<html><b>Hide<br>Graphs</b></html>";

    /**
     * Kept as a field because the show/hide and reset-view actions rewrite its label and the PDF
     * export dialog reads it.
     */
    private JButton btnShowHideGraphs;

    /**
     * Application-wide key/value store used to hand record lists, metric-set names and reset flags
     * between this toolbar and other dialogs.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    private JProgressBar progressBar = null;

    /**
     * Created by showProgressBar(true) and disposed by showProgressBar(false); the false call
     * needs an earlier true call, or this is still null.
     */
    private JDialog progressDialog = null;

    /**
     * Cancelled and cleared when the progress dialog closes, if set; the PDF export runs on its
     * own local worker, not on this field.
     */
    private SwingWorker<String, Object> worker = null;

    /**
     * Static, so one remembered folder is shared by every toolbar instance and by the PDF, text,
     * JSON and XML choosers; each chooser opens here.
     */
    private static String lastPathPDF = "";

    /**
     * Built on the first Export Graphs click and reused afterwards, so its items and listener are
     * registered only once.
     */
    private JPopupMenu exportGroup = null;

    /**
     * Creates new form QCMetricsToolbar
     */
    public QCMetricsToolbar(QCMetricsViewDialog viewer) {
        // The viewer must be stored before createMenuPanel runs, because building the metric-set
        // panel already reads the viewer's table data.
        this.viewer = viewer;

        setLayout(new BorderLayout());
        // Logo goes on the left and the control strip on the right; the header image drawn in
        // paintComponent shows behind both.
        add(getCytoLogo(), BorderLayout.WEST);
        add(createMenuPanel(), BorderLayout.EAST);

        setBorder(MainMenuTabs.Panel_North_Border);

    }

    private Component getCytoLogo() {
        JLabel lbl = new JLabel(new ImageIcon(ImageResource.class.getResource("QCMetrics.png"))); //$NON-NLS-1$
        lbl.setToolTipText("<html>Metric Evaluation</html>"); //$NON-NLS-1$

        lbl.setHorizontalAlignment(SwingConstants.RIGHT);
        // The preferred width of 400 pixels is the width BorderLayout gives the west region.
        lbl.setPreferredSize(new Dimension(400, 60));
        lbl.setMaximumSize(new Dimension(400, 60));
        return lbl;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Stretches the header image to the panel's full width at a fixed 70-pixel height, before
        // the children paint; skipped when no header image is loaded.
        if (MainMenuTabs.PANEL_IMAGE_HEADER != null) {
            g.drawImage(MainMenuTabs.PANEL_IMAGE_HEADER, 0, 0, getWidth(), 70, this);
        }
    }

    private Component createMenuPanel() {
        // Trailing flow keeps the controls right-aligned; the panel is non-opaque so the painted
        // header shows through.
        JPanel pnl = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        pnl.setOpaque(false);

        // Initial label follows the saved show-graphs setting: Hide when graphs are already shown,
        // Plot otherwise.
        btnShowHideGraphs = createJideButton(
                (QCMetricSettings.getInstance().isShowMetricGraphs()) ? HIDE_GRAPHS : PLOT_GRAPHS,
                "menubaricons/report_Cyto.png");
        JButton btnviewPreferences = createJideButton("<html><b>View<br>Preferences</b></html>",
                "menubaricons/User_Preferences_Cyto.png"); //$NON-NLS-1$
        JButton btnExportOptions = createJideButton("<html><b>Export<br>Graphs</b></html>",
                "menubaricons/report_Cyto.png");
        JButton btnAddRecord = createJideButton("<html><b>Add<br>Record</b></html>",
                "menubaricons/add_24x24_Cyto.png"); //$NON-NLS-1$

        // All four buttons get the same inverted look-and-feel style.
        AgilentLafControl.get().setStyle(btnAddRecord, ":bizlaf:Inverted");
        AgilentLafControl.get().setStyle(btnShowHideGraphs, ":bizlaf:Inverted");
        AgilentLafControl.get().setStyle(btnviewPreferences, ":bizlaf:Inverted");
        AgilentLafControl.get().setStyle(btnExportOptions, ":bizlaf:Inverted");

        // Metric-set picker comes first; Add Record is only added when the viewer allows it,
        // though its listener is registered either way.
        pnl.add(createMetricSetPanel());
        if (viewer.isShowAddRecord())
            pnl.add(btnAddRecord);
        pnl.add(btnShowHideGraphs);
        pnl.add(btnviewPreferences);
        pnl.add(btnExportOptions);

        // One listener serves all four buttons and dispatches by comparing the event source, so a
        // new button needs its own branch here.
        ActionListener ac = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JButton item = (JButton) e.getSource();
                if (item.equals(btnShowHideGraphs)) {
                    action_showHideGraphs();
                } else if (item.equals(btnviewPreferences)) {
                    action_viewPreferences((JButton) e.getSource());
                } else if (item.equals(btnExportOptions)) {
                    action_exportOptions(btnExportOptions);
                } else if (item.equals(btnAddRecord)) {
                    action_AddRecords((JButton) e.getSource());
                }
            }
        };
        
        btnAddRecord.addActionListener(ac);
        btnShowHideGraphs.addActionListener(ac);
        btnviewPreferences.addActionListener(ac);
        btnExportOptions.addActionListener(ac);

        // The scroll pane never scrolls vertically, so a narrow dialog gets a thin 9-pixel
        // horizontal bar instead of clipped buttons.
        JScrollPane pane = new JScrollPane(pnl, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        AgilentLafControl.get().setStyle(pane, ":bizlaf:Standard");
        // Pane, viewport and border are all cleared so the wrapper draws nothing over the header
        // image.
        pane.setOpaque(false);
        pane.setBorder(null);
        pane.getViewport().setOpaque(false);
        pane.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 9));

        return pane;
    }

    private JButton createJideButton(String text, String imageLocation) {
        JButton btn = new JButton(text, new ImageIcon(ImageResource.class.getResource(imageLocation))); //$NON-NLS-1$
        // Buttons are non-focusable, unbordered and transparent, with the label to the right of
        // the icon, so only icon and text are drawn.
        btn.setFocusable(false);
        btn.setOpaque(false);
        btn.setBorderPainted(false);
        btn.setVerticalTextPosition(SwingConstants.CENTER);
        btn.setHorizontalTextPosition(SwingConstants.RIGHT);
        btn.setToolTipText(null);

        return btn;
    }
    
    /**
     * Create the export options to appear when the Export Graphs button is clicked.
     * 
     * @param btn
     */
    private void action_exportOptions(JButton btn) {
        // First click builds the popup and wires its items; later clicks reuse the same popup.
        if (exportGroup == null) {
            exportGroup = new JPopupMenu();
            exportGroup.setBorderPainted(true);
            // A popup also gets mouseExited when the pointer moves onto one of its own items, so
            // it hides only when getMousePosition(true) reports the pointer outside the popup and
            // all its children.
            exportGroup.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent e) {
                    if (exportGroup != null && exportGroup.isVisible()) {
                        if (exportGroup.getMousePosition(true) == null) {
                            exportGroup.setVisible(false);
                        }
                    }
                }
            });

            // PDF and tab-separated text are direct items; JSON and XML sit in a submenu and are
            // told apart by their action commands.
            JMenuItem jmiExport2PDF = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_TO_PDF));
            JMenuItem jmiExport2CSV = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_TBL_TO_TXT));
            JMenu jmiExport2TextFile = new JMenu(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_TBL_TO_OTHER_FORMAT));
            JMenuItem jmiExport2TextFileJSON = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_TBL_TO_JSON));
            // The action command becomes the format argument of action_exportTableToJSONOrXML, so
            // it must stay exactly "json" or "xml".
            jmiExport2TextFileJSON.setActionCommand("json");
            jmiExport2TextFile.add(jmiExport2TextFileJSON);
            JMenuItem jmiExport2TextFileXML = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_TBL_TO_XML));
            jmiExport2TextFileXML.setActionCommand("xml");
            jmiExport2TextFile.add(jmiExport2TextFileXML);

            exportGroup.add(jmiExport2PDF);
            exportGroup.add(jmiExport2CSV);
            exportGroup.add(jmiExport2TextFile);

            // Shared by all four export items: shows a wait cursor on the viewer's glass pane,
            // refuses an empty table, then dispatches on the source item.
            ActionListener ac = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JComponent glassPane = (JComponent) (viewer.getDialogInstance().getGlassPane());
                    glassPane.setVisible(true);
                    glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // Uses the same sort model that the exports read. With zero rows it shows an
                    // error and resets the glass pane itself, since the finally block below is not
                    // reached on this path.
                    if (viewer.getQcMetricTableInstance().getSortModel().getRowCount() == 0) {
                        CGHJOptionPane.showMessageDialog(viewer.getDialogInstance(),
                                CGHMessages.getMessage(CYTOMessageKeys.NO_DATA_IN_QC_METRIC_TABLE), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                JOptionPane.ERROR_MESSAGE);
                        glassPane.setVisible(false);
                        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }

                    // The finally block clears the wait state even if an export throws. For PDF,
                    // the call only returns once the modal progress dialog closes, so the cursor
                    // stays busy for the whole export.
                    try {
                        JMenuItem item = (JMenuItem) e.getSource();
                        if (item.equals(jmiExport2PDF)) {
                            action_ExportGraphsToPDF();
                        } else if (item.equals(jmiExport2CSV)) {
                            action_exportTableToCSV();
                        } else {
                            String command = item.getActionCommand();
                            action_exportTableToJSONOrXML(command);
                        }
                    } finally {
                        glassPane.setVisible(false);
                        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            };

            jmiExport2CSV.addActionListener(ac);
            jmiExport2PDF.addActionListener(ac);
            jmiExport2TextFileJSON.addActionListener(ac);
            jmiExport2TextFileXML.addActionListener(ac);
        } else if (exportGroup != null && exportGroup.isVisible()) {
            if (exportGroup.getMousePosition(true) == null) {
                exportGroup.setVisible(false);
            }
        }
        // Placed 3 pixels above the button's bottom edge, so the popup overlaps the button
        // slightly.
        exportGroup.show(btn, 0, btn.getHeight() - 3);
    }

    /**
     * Writes the sort model's rows as UTF-8 text: a header row, then one line per row. Each value
     * is followed by a tab and each line is ended by the platform line separator.
     */
    private void action_exportTableToCSV() {
        try {
            JFileChooser fc = new JFileChooser(lastPathPDF) {

                @Override
                public void approveSelection() {
                    File f = getSelectedFile();
                    String oldFileExt = ".txt";
                    if (f.getName().contains(oldFileExt)) {
                        oldFileExt = "";
                    }
                    File file = new File(f.getAbsolutePath() + oldFileExt);
                    if (file.exists()) {
                        int result = CGHJOptionPane.showConfirmDialog(this, "The file exists, overwrite?", "Existing file",
                                JOptionPane.YES_NO_CANCEL_OPTION);
                        // Yes approves. No or closing the prompt keeps the chooser open for
                        // another name. Cancel closes the chooser, so showOpenDialog below returns
                        // without approval.
                        switch (result) {
                            case JOptionPane.YES_OPTION:
                                super.approveSelection();
                                return;
                            case JOptionPane.NO_OPTION:
                                return;
                            case JOptionPane.CLOSED_OPTION:
                                return;
                            case JOptionPane.CANCEL_OPTION:
                                cancelSelection();
                                return;
                        }
                    }
                    super.approveSelection();
                }
            };

            fc.setDialogTitle(CGHMessages.getMessage("EXPORT"));
            fc.setApproveButtonText(CGHMessages.getMessage("EXPORT"));

            // An open dialog relabelled Export serves as the save dialog; the overwrite prompt in
            // approveSelection has already run when this returns.
            boolean isOpenApproved = fc.showOpenDialog(viewer.getDialogInstance()) == JFileChooser.APPROVE_OPTION;
            if (isOpenApproved) {
                String exportFilePath = fc.getSelectedFile().getAbsolutePath();
                if (null != exportFilePath) {
                    // Appends .txt when it is missing, which matches the name checked in
                    // approveSelection for ordinary names.
                    if (!exportFilePath.endsWith(".txt")) {
                        exportFilePath = exportFilePath + ".txt";
                    }
                    // Remembers the target folder for the next export chooser of any kind.
                    lastPathPDF = new File(exportFilePath).getParent();
                    FileWriterWithEncoding writer = new FileWriterWithEncoding(exportFilePath, "UTF8");

                    int rows = viewer.getQcMetricTableInstance().getSortModel().getRowCount();
                    int cols = viewer.getQcMetricTableInstance().getSortModel().getColumnCount();

                    // Hide Ploidy Columns.... It is not in the Table!
                    if (!CytoUtil.isCalculatePloidyScoresEnabled()) {
                        // Only the first cols columns are written, so the ploidy columns must be
                        // the last ones in the model; for example, 20 columns with 3 ploidy names
                        // leaves 17.
                        cols = cols - QCMetricSettings.COLUMNS_PLOIDY.length;
                    }

                    // Write Column Headers
                    for (int c = 0; c < cols; c++) {
                        // Every header, including the last, is followed by a tab, so each line
                        // ends with a trailing tab.
                        writer.write(viewer.getQcMetricTableInstance().getSortModel().getColumnName(c) + "\t");
                    }
                    writer.write(System.getProperty("line.separator"));

                    for (int r = 0; r < rows; r++) {
                        for (int c = 0; c < cols; c++) {
                            Object cellValueObj = viewer.getQcMetricTableInstance().getSortModel().getValueAt(r, c);
                            String cellValue = cellValueObj.toString();
                            if (viewer.getQcMetricTableInstance().getSortModel().getColumnName(c).equals("Dye Flip")) {
                                // Dye Flip is stored as a number: a value that parses to 1.0 is
                                // written as Normal and any other value as Flipped, so -1.0
                                // becomes Flipped. Text that does not parse as a float throws
                                // NumberFormatException.
                                cellValue = (Float.valueOf(cellValueObj.toString()) == 1.0) ? "Normal" : "Flipped";
                            }

                            // Missing numbers, whose text is NaN, are exported as NA.
                            if (cellValue.equals("NaN")) {
                                cellValue = "NA";
                            }

                            writer.write(cellValue + "\t");
                        }
                        writer.write(System.getProperty("line.separator"));
                    }

                    // Closing flushes the written text to disk before the success message appears.
                    writer.close();
                    CGHJOptionPane.showMessageDialog(viewer.getDialogInstance(),
                            CGHMessages.getMessage(31138));
                }
            }
        } catch (IOException e) {
            // I/O failures are only printed to the error stream; no dialog is shown for them.
            e.printStackTrace();
        }

    }
    
    /**
     * Action method to create the PDF Report and Charts and Table data
     */
    private void action_ExportGraphsToPDF() {

        // Asks for a PDF target with a save dialog extended by Table and Graphs checkboxes, then
        // hands the path and both choices to startProgressBar4CreatingPDF.
        JFileChooser fc = new JFileChooser(lastPathPDF) {

            @Override
            public void approveSelection() {
                File f = getSelectedFile();
                String oldFileExt = ".pdf";
                // Same existence check as the text export: "report" is checked as "report.pdf",
                // while a name already containing ".pdf" is checked as typed.
                if (f.getName().contains(oldFileExt)) {
                    oldFileExt = "";
                }
                File file = new File(f.getAbsolutePath() + oldFileExt);
                if (file.exists()) {
                    int result = CGHJOptionPane.showConfirmDialog(this, CGHMessages.getMessage(CYTOMessageKeys.FILE_OVERWRITE_MSG),
                            "Existing file", JOptionPane.YES_NO_CANCEL_OPTION);
                    switch (result) {
                        case JOptionPane.YES_OPTION:
                            super.approveSelection();
                            return;
                        case JOptionPane.NO_OPTION:
                            return;
                        case JOptionPane.CLOSED_OPTION:
                            return;
                        case JOptionPane.CANCEL_OPTION:
                            cancelSelection();
                            return;
                    }
                }
                // The folder is remembered here only when the file is new; confirming an overwrite
                // approves without updating lastPathPDF.
                lastPathPDF = file.getParent();
                super.approveSelection();
            }
        };

        JCheckBox exportMetricTableCheckBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.QC_METRIC_TBL_CHECKBOX));
        JCheckBox exportMetricGraphsCheckBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.QC_METRIC_GRAPH_CHECKBOX));

        // Set Table as default option and select Export Charts if the graphs are plotted.
        exportMetricTableCheckBox.setSelected(true);
        // Graphs can only be exported while they are plotted. A label still reading Plot means
        // they are hidden, so that option is cleared and disabled.
        if (btnShowHideGraphs.getText().contains("Plot")) {
            exportMetricGraphsCheckBox.setEnabled(false);
            exportMetricGraphsCheckBox.setSelected(false);
        } else {
            exportMetricGraphsCheckBox.setSelected(true);
        }

        // Deselecting one option while the other is already off only shows a warning; the checkbox
        // stays cleared, so both flags can reach the export as false.
        exportMetricTableCheckBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    if (!exportMetricGraphsCheckBox.isSelected()) {
                        CGHJOptionPane.showMessageDialog(viewer.getDialogInstance(),
                                CGHMessages.getMessage(CYTOMessageKeys.SELECT_ATLEAST_ONE_OPTION), CGHMessages.getMessage(CYTOMessageKeys.WARNING),
                                JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        });
        exportMetricGraphsCheckBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    if (!exportMetricTableCheckBox.isSelected()) {
                        CGHJOptionPane.showMessageDialog(viewer.getDialogInstance(),
                                CGHMessages.getMessage(CYTOMessageKeys.SELECT_ATLEAST_ONE_OPTION), CGHMessages.getMessage(CYTOMessageKeys.WARNING),
                                JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        });

        // Takes the chooser's child at index 2 and moves it into a grid panel, spanning three
        // columns on row 0, with the Export label and both checkboxes on row 1. Adding the child
        // to the new panel removes it from the chooser, so the panel is put back at index 2 to
        // fill the same slot.
        Component comp = fc.getComponent(2);
        JPanel customAccessoryPanel = new JPanel();
        customAccessoryPanel.setLayout(new GridBagLayout());

        // location, x,y,width,height
        customAccessoryPanel.add(comp, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        customAccessoryPanel.add(new JLabel("Export: "), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 28), 0, 0));
        customAccessoryPanel.add(exportMetricTableCheckBox, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 0), 0, 0));
        customAccessoryPanel.add(exportMetricGraphsCheckBox, new GridBagConstraints(2, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 5), 0, 0));

        fc.add(customAccessoryPanel, 2);
        fc.setDialogTitle(CGHMessages.getMessage("EXPORT"));
        // Runs the PDF build only on approval, with the overwrite question already settled in
        // approveSelection.
        boolean isSaveApproved = fc.showSaveDialog(viewer.getDialogInstance()) == JFileChooser.APPROVE_OPTION;
        if (isSaveApproved) {
            startProgressBar4CreatingPDF(fc.getSelectedFile().getAbsolutePath(), exportMetricTableCheckBox.isSelected(),
                    exportMetricGraphsCheckBox.isSelected());
        }

    }

    /**
     * Runs on the SwingWorker thread. It renders each graph frame to a temporary image, writes the
     * report XML through QCMetricReportXMLWriter and converts it to PDF with the configured
     * stylesheet. It then reports success or failure in a dialog and deletes the temporary image
     * folder.
     */
    private void writePDFFile(String exportFilePath, boolean isExportTable, boolean isExportCharts) {

        CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        long t = System.currentTimeMillis();

        // Images go into a QCReports/Images folder under the cached data directory; the folder is
        // created when absent and removed at the end of this method.
        String pathToTempImageDir = CGHUtil.getCachedDataDirectory() + "QCReports" + File.separator + "Images"
                + File.separator;
        File tempImagesDir = new File(pathToTempImageDir);
        if (!tempImagesDir.exists()) {
            tempImagesDir.mkdirs();
        }

        // Chart images are made only while the Metric Graphs frame exists in the viewer's docking
        // manager; otherwise no images are written.
        if (viewer.getDockingManager().getFrame("Metric Graphs") != null) {
            List<String> metricChartFrames = viewer.getQcMetricGraphViewInstance().getDockingManager()
                    .getAllFrameNames();
            for (String metricChartFrame : metricChartFrames) {
                // Looked up by the unchanged frame name, so QCMetricSettings.currentChartObjects
                // must hold an entry for every graph frame.
                QCChart qcCartTmp = QCMetricSettings.currentChartObjects.get(metricChartFrame);

                // Slashes become spaces so the frame name can serve as the image file name; for
                // example, "A/B" is saved as "A B.png".
                metricChartFrame = metricChartFrame.replaceAll("/", " ");
                // A fresh chart is built from the stored chart's attribute set and value list
                // rather than reusing the panel on screen.
                QCChart chart = new QCChart(metricChartFrame, qcCartTmp.getAttributeValueSet(),
                        qcCartTmp.getQcMetricValueList(), viewer);
                chart.createChart();

                JPanel chartPanel = chart.createChart();
                chartPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

                try (BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(pathToTempImageDir + File.separator + metricChartFrame + ".png"));) {
                    // Each chart is rendered at 650 by 250 pixels. The format comes from the
                    // REPORT_IMAGE_FORMAT property (png by default), while the file name always
                    // ends in .png.
                    ImageIO.write(CytoUtil.getBufferedImage(chartPanel, new Dimension(650, 250), true),
                                    CGHUtil.getProperty("REPORT_IMAGE_FORMAT", "png"), bos);
                } catch (IOException e) {
                    // A failed image write is printed, and the remaining charts are still
                    // rendered.
                    e.printStackTrace();
                }
            }
        }
        // Report XML and XSL paths come from properties with config defaults; the XML file at that
        // path is rewritten on every export.
        String srcXMLFileName = CGHUtil.getProperty("QC_REPORT_XML", "config/qcReport.xml");
        String styleSheetName = CGHUtil.getProperty("QC_REPORT_XSL", "config/qcReport.xsl");
        // Appends .pdf unless it is already present, so "run1" becomes "run1.pdf".
        String outputFileName = exportFilePath.endsWith(".pdf") ? "" + exportFilePath : exportFilePath + ".pdf";

        // The two flags are passed to the writer. close must follow createXML so the file is
        // finished before the conversion reads it.
        QCMetricReportXMLWriter xmlWriter = new QCMetricReportXMLWriter(srcXMLFileName, viewer, isExportTable,
                isExportCharts);
        xmlWriter.createXML();
        xmlWriter.close();

        // A false result from convertXML2PDF selects the error message instead of the success one.
        if (!PDFUtil.convertXML2PDF(srcXMLFileName, styleSheetName, outputFileName, false)) {
            CGHJOptionPane.showMessageDialog(viewer.getDialogInstance(),
                    CGHMessages.getMessage(CYTOMessageKeys.QC_METRIC_EXPORT_ERROR));
        } else {
            CGHJOptionPane.showMessageDialog(viewer.getDialogInstance(),
                    CGHMessages.getMessage(CYTOMessageKeys.QC_METRIC_EXPORT_SUCCESS));
        }

        CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
        // Logs the time elapsed since t, taken at the start of this method.
        CytoUtil.addLoggerForPerformanceMeasures(t, "export QC chart PDF report");
        // The temporary images are deleted whether or not the conversion succeeded; a delete
        // failure is only printed.
        if (tempImagesDir.exists()) {
            try {
                FileUtils.deleteDirectory(tempImagesDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the PDF build on a SwingWorker, then opens the modal progress dialog. setVisible on a
     * modal dialog blocks this call until done() disposes it, so execute must come first or the
     * worker would not start until the dialog closed.
     */
    private void startProgressBar4CreatingPDF(final String exportFilePath, final boolean isExportTable,
            final boolean isExportCharts) {
        SwingWorker<String, Object> pdfWorker = new SwingWorker<String, Object>() {
            @Override
            protected String doInBackground() throws Exception {
                writePDFFile(exportFilePath, isExportTable, isExportCharts);
                return CGHMessages.getMessage(CYTOMessageKeys.SUCESS);
            }

            @Override
            protected void done() {
                showProgressBar(false);
            }
        };

        pdfWorker.execute();
        showProgressBar(true);
    }

    /**
     * Created a Progress Dialog to show the progress of the PDF Creation.
     * 
     * @param b
     */
    public void showProgressBar(boolean b) {
        // false cancels any worker held in the field and disposes the dialog. true builds a new
        // modal dialog with an indeterminate bar and shows it, which blocks until the dialog is
        // disposed.
        if (b == false) {
            if (worker != null) {
                worker.cancel(true);
                worker = null;
            }
            progressDialog.dispose();
        } else {
            progressDialog = new JDialog(viewer.getDialogInstance(), "Export QCMetrics to PDF", true);
            progressDialog.setSize(350, 150);
            progressDialog.setLocationRelativeTo(viewer.getDialogInstance());

            // Indeterminate mode ignores the 1 to 100 range, so the bar animates without showing a
            // value.
            progressBar = new JProgressBar(1, 100);
            progressBar.setDoubleBuffered(true);
            BizLafControl.get().setStyle(progressBar, ":bizlaf:Accented");
            progressBar.setPreferredSize(new Dimension(250, 20));
            progressBar.setIndeterminate(true);

            JLabel lbl = new JLabel("Exporting qcmetrics data and chart images to pdf");
            
            // location, x,y,width,height
            progressDialog.setLayout(new GridBagLayout());
            progressDialog.add(lbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
            progressDialog.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
            // The user cannot close the dialog; only showProgressBar(false), called from done(),
            // removes it.
            progressDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            progressDialog.setVisible(true);
        }
    }

    /**
     * Launch the View Preferences Menu (User Settings) when the View Preferences Button
     * is clicked on the toolbar.
     * 
     * @param btn
     */
    private void action_viewPreferences(JButton btn) {
        // Builds a fresh two-item popup on every click, as wide as the button and 70 pixels high,
        // which hides as soon as the pointer leaves it.
        JPopupMenu menu = new JPopupMenu();
        menu.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseExited(MouseEvent e) {
                ((JPopupMenu) e.getSource()).setVisible(false);
            }
        });
        menu.setPreferredSize(new Dimension(btn.getSize().width, 70));

        JMenuItem jmi1 = new JMenuItem("Settings");
        JMenuItem jmi2 = new JMenuItem("Reset View");

        menu.add(jmi1);
        menu.add(jmi2);
        
        ActionListener ac = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem item = (JMenuItem) e.getSource();
                // A settings dialog is created for either item; Reset View only uses it for its
                // default-setting and refresh calls.
                QCMetricSettingsDialog settings = new QCMetricSettingsDialog(viewer);
                
                if (item.equals(jmi1)) {
                    try {
                        settings.display();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                } else if (item.equals(jmi2)) {
                    // The docking layout returns to its default first, so the check below sees
                    // whether the default layout shows the graph frame.
                    viewer.getDockingManager().resetToDefault();

                    DockableFrame df = viewer.getDockingManager().getFrame("Metric Graphs");
                    if (df != null && df.isShowing()) {
                        // Marks the reset in the workspace before the settings are reset, in both
                        // the graph branch and the table-only branch.
                        ws.set(CytoWorkspaceKeys.QC_CHART_RESET_CALLED, true);
                        // Trace: the flag is set to true and the label to Hide.
                        // action_showHideGraphs below then reads true, stores false, sets the
                        // label to Plot and tells the viewer false.
                        QCMetricSettings.getInstance().setShowMetricGraphs(true);
                        btnShowHideGraphs.setText(HIDE_GRAPHS);
                        viewer.getDialogInstance().setSize(viewer.getDialogSize());
                        // The dialog returns to its default size and is placed 5 pixels from the
                        // top-left corner.
                        viewer.getDialogInstance().setLocation(5, 5);
                        settings.setDefaultSettings();
                        settings.refreshTableAndCharts();
                        action_showHideGraphs();
                        // Filters are cleared after the settings refresh, and the filter model is
                        // then refreshed so the cleared filters take effect.
                        viewer.getQcMetricTableInstance().getFilterModel().clearFilters();
                        viewer.getQcMetricTableInstance().getFilterModel().refresh();
                    } else {
                        // Without a visible graph frame, the table is reset only if its frame
                        // exists; either way the graphs are recorded as hidden and the button
                        // reads Plot.
                        DockableFrame tableFrame = viewer.getDockingManager().getFrame("Metrics Table");
                        if (tableFrame != null) {
                            ws.set(CytoWorkspaceKeys.QC_CHART_RESET_CALLED, true);
                            viewer.getDialogInstance().setSize(viewer.getDialogSize());
                            viewer.getDialogInstance().setLocation(5, 5);
                            settings.setDefaultSettings();
                            settings.refreshTableAndCharts();
                            viewer.getQcMetricTableInstance().getFilterModel().clearFilters();
                            viewer.getQcMetricTableInstance().getFilterModel().refresh();
                        }

                        QCMetricSettings.getInstance().setShowMetricGraphs(false);
                        btnShowHideGraphs.setText(PLOT_GRAPHS);
                    }
                }
            }
        };
        
        jmi1.addActionListener(ac);
        jmi2.addActionListener(ac);
        // Shown 2 pixels right of the button's left edge and 3 pixels above its bottom edge.
        menu.show(btn, 2, btn.getHeight() - 3);
    }

    /**
     * Action method to show or hide the Metric Graphs
     */
    private void action_showHideGraphs() {
        // Flips the stored flag and labels the button from the old value: when graphs were shown,
        // the label becomes Plot and the viewer is told false.
        boolean showGraph = QCMetricSettings.getInstance().isShowMetricGraphs();
        QCMetricSettings.getInstance().setShowMetricGraphs(!showGraph);

        btnShowHideGraphs.setText((showGraph) ? PLOT_GRAPHS : HIDE_GRAPHS);
        viewer.action_showHideGraphs(QCMetricSettings.getInstance().isShowMetricGraphs());
    }

    private JPanel createMetricSetPanel() {
        // Builds the metric-set area: an apply checkbox above a combo of stored metric-set names,
        // with an info icon beside the combo. Changing either control reloads the table and charts
        // through fireMetricSetChanged; the icon opens the metric-set editor.
        JPanel pnl = new JPanel(new GridBagLayout());
        pnl.setOpaque(false);
        JCheckBox isCustomChk = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.APPLY_METRICSET));
        isCustomChk.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.APPLY_METRICSET_TOOLTIP));
        List<String> list = new ArrayList<String>();
        try {
            // On a CGHException or IncompleteImportException the list stays empty, so the combo
            // starts with no items.
            list = (List<String>) PersistenceManager.getReference().getValue("MetricSet", null,
                    "GET_ONLY_METRIC_SET_NAMES", null);
        } catch (CGHException | IncompleteImportException e1) {
            e1.printStackTrace();
        }
        JComboBox<String> metricCombo = new JComboBox<String>(list.toArray(new String[list.size()]));

        // When the default set name is among the stored names, the set named in the table model's
        // first row, fourth column is preselected, falling back to the default name on a
        // NullPointerException. Otherwise the combo keeps its first item selected.
        if (list != null && list.contains("CytoCGH_QCMT_4x_Nov17")) {
            String selectedMetric = "CytoCGH_QCMT_4x_Nov17";
            try {
                selectedMetric = viewer.getQcMetricTableInstance().getQcTableModel().getValueAt(0, 3).toString();
            } catch (NullPointerException e) {
                selectedMetric = "CytoCGH_QCMT_4x_Nov17";
            }
            metricCombo.setSelectedItem(selectedMetric);
        }
        metricCombo.setPreferredSize(new Dimension(255, 30));
        metricCombo.setOpaque(false);

        JLabel viewSummary = new JLabel(new ImageIcon(ImageResource.class.getResource("jideIcons/sinfo_16x16.png")));
        // location, x,y,width,height

        pnl.add(isCustomChk, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        pnl.add(metricCombo, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 2, 0), 0, 0));
        pnl.add(viewSummary, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(0, 3, 2, 10), 0, 0));

        // Fires on both check and uncheck with the current combo name; a missing or non-String
        // selection is sent as an empty name.
        isCustomChk.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                Object dataObj = metricCombo.getSelectedItem();
                String metricSetName = (dataObj != null && dataObj instanceof String) ? dataObj.toString() : "";
                fireMetricSetChanged(metricSetName, isCustomChk.isSelected());
            }
        });

        // Combo changes are ignored when the selection is null or blank; otherwise the table
        // reloads using the checkbox's current state.
        metricCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object dataObj = metricCombo.getSelectedItem();
                if (dataObj != null && !dataObj.toString().isEmpty()) {
                    fireMetricSetChanged(dataObj.toString(), isCustomChk.isSelected());
                }
            }
        });

        // Opens the metric-set editor through a workspace handshake: the open flag is set before
        // display, and after display returns a new set name and an updated flag are read back. A
        // new name is added to the combo and selected. The finally block resets all three keys so
        // values from this opening are not seen by the next one.
        viewSummary.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                ws.set(CytoWorkspaceKeys.OPEN_METRIC_SET_FROM_QC_METRIC, true);
                CreateMetricSetDialog dialog = new CreateMetricSetDialog((String) metricCombo.getSelectedItem());
                try {
                    dialog.display();

                    Object newMetricObj = ws.get(CytoWorkspaceKeys.NEW_METRIC_SET_NAME_FROM_QC_METRIC);
                    String metricSetName = (newMetricObj != null) ? String.valueOf(newMetricObj) : "";
                    Object objMetricUpdated = ws.get(CytoWorkspaceKeys.METRIC_SET_UPDATED);
                    // The flag is read through its text, so any value whose toString is "true" in
                    // any letter case counts as updated.
                    Boolean isMetricSetUpdated = (objMetricUpdated != null) ? Boolean.valueOf(objMetricUpdated.toString()) : false;
                    if (!metricSetName.equals("") || isMetricSetUpdated) {
                        if (!metricSetName.isEmpty()) {
                            metricCombo.addItem(metricSetName);
                            metricCombo.setSelectedItem(metricSetName);
                        }
                        // An update reloads the set now selected in the combo; a new name without
                        // an update reloads that new name.
                        if (isMetricSetUpdated) {
                            fireMetricSetChanged(metricCombo.getSelectedItem().toString(), isCustomChk.isSelected());
                        } else {
                            fireMetricSetChanged(metricSetName, isCustomChk.isSelected());
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    ws.set(CytoWorkspaceKeys.OPEN_METRIC_SET_FROM_QC_METRIC, false);
                    ws.set(CytoWorkspaceKeys.NEW_METRIC_SET_NAME_FROM_QC_METRIC, null);
                    ws.set(CytoWorkspaceKeys.METRIC_SET_UPDATED, false);
                }
            }
        });

        // Loads the table for the initially selected set, with custom metrics off, while the
        // toolbar is being built.
        viewer.getQcMetricTableData().updateTableDataForSelectedMetricSet(
                (String) metricCombo.getSelectedItem(), false);
        return pnl;
    }

    protected void fireMetricSetChanged(String metricSetName, boolean isUseCustomMetric) {
        // Reloads in a fixed order (table data for the set, then the table view, then the charts),
        // all on the calling thread under a wait cursor.
        CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        viewer.getQcMetricTableData().updateTableDataForSelectedMetricSet(metricSetName, isUseCustomMetric);
        viewer.getQcMetricTableInstance().refreshTable();
        viewer.refreshChartData();
        CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Launch the Review Search Dialog to add records to the Metric Table.
     * 
     * @param btnAddRecord
     */
    private void action_AddRecords(JButton btnAddRecord) {
        // Hands the current record IDs to the record search dialog through the
        // QC_METRIC_RECORD_DATA key, opens that dialog by reflection, and then treats whatever
        // list the key holds as the new record set.
        CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        List<String> recordIds = viewer.getQcMetricTableData().getRecordIds();
        ws.set(CytoWorkspaceKeys.QC_METRIC_RECORD_DATA, recordIds);

        try {
            // Loaded by name with its no-argument constructor and a no-argument display method;
            // any failure is printed and the method goes on to read the key.
            Class<?> cls = Class.forName("com.telvizo.cyto.ui.review.search.RecordSearchDialog_New");
            Object instance = cls.newInstance();
            if (instance == null) {
                return;
            }
            Method display = cls.getMethod("display", (Class<?>[]) null);
            display.invoke(instance, (Object[]) null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Object recordIdsObj = ws.get(CytoWorkspaceKeys.QC_METRIC_RECORD_DATA);
        // A list that differs from the snapshot (List.equals compares elements in order) goes to
        // addRecordsData and the table and charts refresh; an equal list changes nothing.
        if (recordIdsObj != null && recordIdsObj instanceof List<?>) {
            List<String> currentRecordIds = (List<String>) recordIdsObj;
            if (!currentRecordIds.equals(recordIds)) {
                viewer.getQcMetricTableData().addRecordsData(currentRecordIds, true);
                viewer.getQcMetricTableInstance().refreshTable();
                viewer.refreshChartData();
            }
        }

        CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // The key is cleared so the next call starts from its own snapshot.
        ws.set(CytoWorkspaceKeys.QC_METRIC_RECORD_DATA, null);
        // With no visible docking frame left, the QC_CHART_RECORD_ADDED_MSG warning is shown.
        if (viewer.getDockingManager().getAllVisibleFrameKeys().length < 1) {
            CGHJOptionPane.showMessageDialog(viewer.getDialogInstance(), CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_RECORD_ADDED_MSG), CGHMessages.getMessage(
                    2004), JOptionPane.WARNING_MESSAGE);
        }
    }

    private void action_exportTableToJSONOrXML(String format) {
    	// Exports the sort model's rows as a list of column-to-value maps, written by JSONUtil as
    	// JSON or XML. format must be "json" or "xml", the action commands of the export submenu.
    	JFileChooser fc = new JFileChooser(lastPathPDF) {

            @Override
            public void approveSelection() {
                // The extension is added to the name checked for existence only when it is
                // missing; "data" exported as json is checked as "data.json".
                String oldFileExt = "";

                File f = getSelectedFile();
                if (format.equals("json") && !f.getName().contains(".json")) {
                    oldFileExt = ".json";
                }
                if (format.equals("xml") && !f.getName().contains(".xml")) {
                    oldFileExt = ".xml";
                }
                File file = new File(f.getAbsolutePath() + oldFileExt);
                if (file.exists()) {
                    int result = CGHJOptionPane.showConfirmDialog(this, "The file exists, overwrite?", "Existing file",
                            JOptionPane.YES_NO_CANCEL_OPTION);
                    // Yes approves, No or closing the prompt keeps the chooser open, and Cancel
                    // closes it without approval.
                    switch (result) {
                    case JOptionPane.YES_OPTION:
                        super.approveSelection();
                        return;
                    case JOptionPane.NO_OPTION:
                        return;
                    case JOptionPane.CLOSED_OPTION:
                        return;
                    case JOptionPane.CANCEL_OPTION:
                        cancelSelection();
                        return;
                    }
                }
                super.approveSelection();
            }
        };

        fc.setDialogTitle(CGHMessages.getMessage("EXPORT"));
        fc.setApproveButtonText(CGHMessages.getMessage("EXPORT"));

        boolean isOpenApproved = fc.showOpenDialog(viewer.getDialogInstance()) == JFileChooser.APPROVE_OPTION;
        if (isOpenApproved) {
            String exportFilePath = fc.getSelectedFile().getAbsolutePath();

            // fileExt is set only for the two known formats, so only those commands may reach this
            // method.
            String fileExt = null;
            if (format.equals("json")) {
            	fileExt = ".json";
            } else if (format.equals("xml")) {
            	fileExt = ".xml";
            }
            
            if (null != exportFilePath) {
                if (!exportFilePath.endsWith(fileExt)) {
                	exportFilePath = exportFilePath + fileExt;
                }
                // Remembers the target folder for the next export chooser of any kind.
                lastPathPDF = new File(exportFilePath).getParent();
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.enable(SerializationFeature.INDENT_OUTPUT);

                int rows = viewer.getQcMetricTableInstance().getSortModel().getRowCount();
                int cols = viewer.getQcMetricTableInstance().getSortModel().getColumnCount();

                // Hide Ploidy Columns.... It is not in the Table!
                if (!CytoUtil.isCalculatePloidyScoresEnabled()) {
                    // Same trailing-column trim as the text export, so the ploidy columns must
                    // again be last in the model.
                    cols = cols - QCMetricSettings.COLUMNS_PLOIDY.length;
                }

                List<Map<String, String>> allRecords = new LinkedList<Map<String, String>>();

                for (int r = 0; r < rows; r++) {
                    // LinkedHashMap keeps keys in column order; two columns with the same name
                    // would leave one key holding the later value.
                    Map<String, String> record = new LinkedHashMap<String, String>();

                    for (int c = 0; c < cols; c++) {
                        String columnName = viewer.getQcMetricTableInstance().getSortModel().getColumnName(c);
                        Object cellValueObj = viewer.getQcMetricTableInstance().getSortModel().getValueAt(r, c);
                        String cellValue = cellValueObj.toString();
                        if (viewer.getQcMetricTableInstance().getSortModel().getColumnName(c).equals("Dye Flip")) {
                            // Same Dye Flip mapping as the text export: 1.0 becomes Normal and any
                            // other parsed value becomes Flipped.
                            cellValue = (Float.valueOf(cellValueObj.toString()) == 1.0) ? "Normal" : "Flipped";
                        }

                        if (cellValue.equals("NaN")) {
                            cellValue = "NA";
                        }
                        
                        // Make the column name usable as an XML element name
                        if (format.equals("xml")) {
                        	// Spaces and slashes become underscores and parentheses are dropped;
                        	// "Signal (Red)/Green" becomes "Signal_Red_Green".
                        	columnName = columnName.replace(' ', '_').replace("(", "").replace(")", "");
                        	columnName = columnName.replaceAll("/", "_");
                        }
                        
                        record.put(columnName, cellValue);
                    }

                    allRecords.add(record);
                }

                // Both writers receive the same list; only the key cleanup above differs between
                // the two formats.
                if (format.equals("json")) {
                    JSONUtil.convertObjectToJSONFile(exportFilePath, allRecords);
                } else if (format.equals("xml")) {
                	JSONUtil.convertObjectToXmlFile(exportFilePath, allRecords);
                }
                CGHJOptionPane.showMessageDialog(viewer.getDialogInstance(), CGHMessages.getMessage(31138));
            }
        }
    }
}
