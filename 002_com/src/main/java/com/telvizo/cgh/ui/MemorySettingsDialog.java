/*
 * Shows an administration dialog with the client's total and free physical memory, and lets the
 * user pick heap sizes for the application and for workflows. The picks are written as -Xmx values
 * into a launcher properties file and a workflow properties file. showDataInDialog reads the
 * current values from those files, fills the two combo boxes and stores them in appXmxValue,
 * workflowXmxValue and memSettings. The update methods then use those fields to decide whether a
 * write is needed and how to rewrite the line, so the combos must be populated before Apply or
 * Reset runs. Further panels measure disk usage on a background thread, switch the log4j levels
 * between ERROR and DEBUG, and record a request to clear cached data.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;
import com.sun.management.OperatingSystemMXBean;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.PropertiesConfigurationLayout;
import org.apache.log4j.Logger;

/**
 * This class is used to render the memory settings dialog available under Administration menu<br>
 * 
 * 
 */
public class MemorySettingsDialog extends CGHDialog {
    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(MemorySettingsDialog.class.getName());
    /**
     * Default memory for application
     */
    private double DEFAULT_APP_MEMORY = 2000.000;
    /**
     * Default memory for workflow
     */
    private final double DEFAULT_WORKFLOW_MEMORY = 1200.000;
    /**
     * < String constant used to display value in GB>
     */
    private final String MEMORY_UNIT_IN_GB = " GB  ";
    /**
     * Reset settings button
     */
    private JButton resetButton;
    /**
     * Apply settings button
     */
    private JButton applyButton;

    /**
     * Calculate Button is used to calculate the occupied space
     */
    private JButton calculateButton;
    /**
     * Application memory combo box
     */
    private JComboBox<String> appMemoryCombo;
    /**
     * workflow memory combo box
     */
    private JComboBox<String> workFlowMemoryCombo;
    /**
     * changes applied information to user
     */
    private JLabel changedSettingsInfo;
    /**
     * free memory label value
     */
    private JLabel freeMemoryLabelValue;
    /**
     * Label to display the value of the occupied space by common storage
     */
    private JLabel commonStorageSizeLabelValue;
    /**
     * Label to display the value of the occupied space by workflow
     */
    private JLabel workflowOPFolderSizeLabelValue;
    /**
     * Label to display the value of Software and Database space
     */
    private JLabel applicationSizeLabelValue;

    /**
     * Total memory available on the client machine
     */
    private long totalMemory = 0;
    /**
     * current xmx value for application
     */
    private String appXmxValue;
    /**
     * current xmx value for workflow
     */
    private String workflowXmxValue;
    /**
     * memory settings line from lax file
     */
    private String memSettings;
    /**
     * < String constant used to display value in MB>
     */
    private final String MEMORY_UNIT_IN_MB = " MB";
    /**
     * ONE Gigabyte in bytes
     */
    private final double ONE_GB = 1000000000;
    /**
     * Debug mode check box
     */
    private JCheckBox debugCheckBox;

    /**
     * Whether the application may be given more than half of the RAM
     */
    private boolean allowMoreThanHalfRam = CGHUtil.getProperty(
            "ALLOW_MORE_THAN_HALF_RAM_FOR_APPLICATION", false);

    /**
     * Constructor for class
     */
    public MemorySettingsDialog() {
        setUnique(true);
    }

    /**
     * Runs the same unsaved-changes prompt as validateDialog, then disables Apply whatever the
     * user answered.
     */
    @Override
    public void callSaveOnDirty() {
        validateDialog();
        applyButton.setEnabled(false);
    }

    @Override
    public Dimension getDialogSize() {
        // The size is fixed, and createUI also makes the dialog non-resizable, so the panels must
        // fit within 800 by 600.
        return new Dimension(800, 600);
    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(CYTOMessageKeys.MEMORY_SETTINGS_TITLE);
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public void dialogClosed() {
        // Puts back the F1 panel key saved by showDataInDialog, so the help context returns to the
        // panel that was selected before this dialog opened.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {

    }

    @Override
    public void showDataInDialog(WorkSpace workspace) {
        // The current F1 panel is saved under a second key before it is overwritten; dialogClosed
        // reads it back.
        workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
                workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Admin|Sub_MemorySettings");

        // Free memory comes from the operating system bean in bytes and is divided down to MB,
        // then convertMemory shows it in GB with one decimal. totalMemory was set earlier in
        // createMemorySettingsPanel, so createUI must run before this method.
        setLazyLoading(false);
        // get free memory available on the client machine
        long freeMemory = (((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
                .getFreeMemorySize()) / (1024 * 1024);

        // Convert free memory value to GB
        freeMemoryLabelValue.setText("" + convertMemory(freeMemory, MEMORY_UNIT_IN_GB) + MEMORY_UNIT_IN_GB);
        // Fill the field values for combo box
        populateMemorySettingsComboBoxes(totalMemory);
        // Disable apply and reset button initially
        applyButton.setEnabled(false);
        // Both buttons are disabled after the combos are filled. Setting the models and selections
        // fires the combo action listeners from setupListeners, which would otherwise leave Apply
        // and Reset enabled with nothing changed.
        resetButton.setEnabled(false);
        calculateButton.setEnabled(true);
    }

    @Override
    public void createUI(JPanel dialogPanel) {
        logger.debug("createUI() method started");
        setUIManager(CGHUIManager.uiMgr);
        // dlg comes from the base class; the window cannot be resized, which matches the fixed
        // size from getDialogSize.
        dlg.setResizable(false);

        // A single-column GridBag: the description box goes in row 0, memory settings in row 1,
        // disk usage in row 2, the cache panel in row 3 and the optional debug panel in row 4.
        dialogPanel.setLayout(new GridBagLayout());
        dialogPanel.add(CytoUtil.createDescriptionBoxes(CGHMessages.getMessage(CYTOMessageKeys.MEMORY_SETTINGS_TITLE), null), new GridBagConstraints(
                0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2),
                0, 0));

        dialogPanel.add(createMemorySettingsPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

        dialogPanel.add(displayMemoryPanel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        dialogPanel.add(createResetCachePanel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        
        // The debug panel is built only when the SHOW_DEBUG_LOGS_PANEL_IN_UI property is true; its
        // default is false, so by default debugCheckBox stays null.
        if (CGHUtil.getProperty("SHOW_DEBUG_LOGS_PANEL_IN_UI", false)) {
            dialogPanel.add(createDebugPanel(), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        }
        // The strut has weighty 1.0 and fills vertically, so it takes up all spare height and
        // keeps the panels packed at the top. It is placed at gridy 4, the same cell the debug
        // panel uses when present.
        dialogPanel.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        logger.debug("createUI() method end");
    }

    /**
     * This will create the debug panel component
     * 
     * @return Returns the debug components panel
     */
    private Component createDebugPanel() {
        // The checkbox starts from the workspace flag; a null value means the flag was never set
        // and is shown as unchecked.
        debugCheckBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.DEBUG_LOGS_CHECKBOX));
        Object value = WorkSpace.getInstance().get(
                CytoWorkspaceKeys.GENERATE_APPLICATION_AND_WORKFLOW_LOGS_IN_DEBUG_MODE);
        if (value == null) {
            debugCheckBox.setSelected(false);
        } else {
            debugCheckBox.setSelected((boolean) value);
        }
        // A local Apply button, separate from the applyButton field used for memory settings and
        // shadowing it inside this method. It stays disabled until the checkbox is toggled.
        final JButton applyButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.APPLY_BTN_TITLE));
        applyButton.setEnabled(false);

        debugCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                applyButton.setEnabled(true);
            }
        });

        applyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // The button is disabled first, then the choice is stored in the workspace so
                // createDebugPanel shows it the next time the dialog opens.
                applyButton.setEnabled(false);
                WorkSpace.getInstance().set(CytoWorkspaceKeys.GENERATE_APPLICATION_AND_WORKFLOW_LOGS_IN_DEBUG_MODE,
                        debugCheckBox.isSelected());
                // perform change log mode
                try {
                    // "." resolves against the process working directory; both log4j2 files are
                    // expected in its config subfolder.
                    File dir = new File(".");
                    File startDir = new File(dir.getCanonicalPath());
                    File configdir = new File(startDir + File.separator + "config" + File.separator
                            + "log4j2.properties");
                    File configWorkFlowDir = new File(startDir + File.separator + "config" + File.separator
                            + "log4j2_wf.properties");
                    changeLogMode(configdir.getAbsolutePath(), debugCheckBox.isSelected());
                    changeLogMode(configWorkFlowDir.getAbsolutePath().toString(), debugCheckBox.isSelected());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The warning is shown after the edit attempt whether or not it succeeded, because
                // failures inside the try are only printed.
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DEBUG_LOGS_APPLY_MESSAGE),
                        CGHMessages.getMessage(CYTOMessageKeys.DEBUG_LOGS_APPLY_TITLE), JOptionPane.WARNING_MESSAGE);
            }
        });

        JPanel debugPanel = new JPanel(new GridBagLayout());
        debugPanel.add(debugCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 2, 0), 0, 0));

        debugPanel.add(applyButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 2, 0), 0, 0));

        debugPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.DEBUG_LOGS_LABEL)), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 2, 0), 0, 0));

        debugPanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.DEBUG_LOGS_TITLE)));
        return debugPanel;
    }

    /**
     * This will change the log mode
     * 
     * @param configToEdit The config file to edit
     * @param isDebugMode Debug is enabled or not
     */
    public void changeLogMode(String configToEdit, boolean isDebugMode) {

        // read the lines of the given log config file
        Path path = Paths.get(configToEdit);
        // Reads every line, changes only lines containing log4j.rootCategory or
        // log4j.appender.CGH.Threshold, then writes the whole list back. For example, in debug
        // mode "log4j.rootCategory=ERROR, CGH" becomes "log4j.rootCategory=DEBUG, CGH". Only the
        // first occurrence of the level on each line is swapped. Lines already at the requested
        // level are left as they are.
        try {
            Stream<String> stream = Files.lines(path);
            List<String> list = stream.map((String line) -> {

                if (isDebugMode) {
                    if (line.contains("log4j.rootCategory")) {
                        return line.replaceFirst("ERROR", "DEBUG");
                    } else if (line.contains("log4j.appender.CGH.Threshold")) {
                        return line.replaceFirst("ERROR", "DEBUG");
                    }
                } else {
                    if (line.contains("log4j.rootCategory")) {
                        return line.replaceFirst("DEBUG", "ERROR");
                    } else if (line.contains("log4j.appender.CGH.Threshold")) {
                        return line.replaceFirst("DEBUG", "ERROR");
                    }

                }
                return line;
            }).collect(Collectors.toList());
            // collect has already read the whole file, so overwriting the same path is possible
            // here. Files.write with no options truncates the file and writes UTF-8 lines.
            Files.write(path, list);
            stream.close();
        } catch (Exception e) {
            // On a read or write failure the stack trace is printed and nothing else is reported
            // to the caller.
            e.printStackTrace();
        }

    }

    /**
     * This will display the memory related panel
     * 
     * @return Returns the component
     */
    private Component displayMemoryPanel() {
        // The three size labels show NA until the user presses the calculate button.
        commonStorageSizeLabelValue = new JLabel("NA");
        workflowOPFolderSizeLabelValue = new JLabel("NA");
        applicationSizeLabelValue = new JLabel("NA");
        JLabel applicationLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.MEMORY_OCCUPIED_BY_APPLICATION));
        JLabel commonStorageLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.MEMORY_OCCUPIED_BY_COMMON_STORAGE));
        JLabel workflowOutputLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.MEMORY_OCCUPIED_BY_WORKFLOW_OUTPUT_DIR));
        JPanel memorySettingsPanel = new JPanel(new GridBagLayout());
        memorySettingsPanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.MEMORY_PANEL)));

        memorySettingsPanel.add(applicationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        memorySettingsPanel.add(applicationSizeLabelValue, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        memorySettingsPanel.add(commonStorageLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        memorySettingsPanel.add(commonStorageSizeLabelValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        memorySettingsPanel.add(workflowOutputLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // The workflow value spans four columns with weightx 1.0 and a right inset of 90, so it
        // can grow with long text.
        memorySettingsPanel.add(workflowOPFolderSizeLabelValue, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 90), 0, 0));

        calculateButton = new JButton(CGHMessages.getMessage(31634));

        memorySettingsPanel.add(calculateButton, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        // Each click starts a new background calculation; the button is not disabled while one is
        // running.
        calculateButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                calculateOccupiedMemory();

            }
        });
        return memorySettingsPanel;
    }

    /**
     * this will calculate the occupied memory
     */
    private void calculateOccupiedMemory() {
        // The directory walks run on a plain new thread so the dialog is not blocked; the labels
        // are updated directly from that thread.
        Thread t = new Thread() {
            public void run() {
                double commonStorage = 0;
                double workflowOPFolder = 0;
                double software = 0;
                long folderSize = 0;

                // The common storage location comes from the persistence layer's stored path.
                File commonDir = new File(AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB());

                // All three totals are still zero at this point, so every label first shows the
                // calculating text.
                if (software == 0 || workflowOPFolder == 0 || commonStorage == 0) {
                    commonStorageSizeLabelValue.setText(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
                    workflowOPFolderSizeLabelValue.setText(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
                    applicationSizeLabelValue.setText(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
                }
                // Sum the sizes of all files below the common storage directory
                Path commonPath = Paths.get(commonDir.toURI());
                try {
                    // Sums File.length over every path Files.walk returns, including the start
                    // directory and its subfolders, and passes the byte total to
                    // getFormattedValue.
                    long localCommonStorage = Files.walk(commonPath).mapToLong(p -> p.toFile().length()).sum();
                    commonStorageSizeLabelValue.setText(getFormattedValue(localCommonStorage));
                    // workflow output folder size
                    String  workflowPath=new File(CGHUtil.getWorkflowOutputDirectory()).getAbsolutePath();
                    // The workflow output directory is resolved to an absolute path and summed the
                    // same way.
                    long localCommonStorageWC = Files.walk(Paths.get(workflowPath))
                            .mapToLong(p -> p.toFile().length()).sum();                    
                    workflowOPFolderSizeLabelValue.setText(getFormattedValue(localCommonStorageWC));

                    // Software folder size

                    File fileApplication = new File(".");
                    // The absolute form of "." ends in ".", so its parent is the working directory
                    // itself; that tree is counted as the software size.
                    String softwareMan = fileApplication.getAbsoluteFile().getParent();
                    File software_Dir = new File(softwareMan);
                    if (software_Dir.exists()) {
                        Path softwarePath = Paths.get(software_Dir.getAbsolutePath());
                        localCommonStorageWC = Files.walk(softwarePath).mapToLong(p -> p.toFile().length()).sum();

                    }

                    // Adds a "Server" folder that sits beside the working directory, when it
                    // exists. For example, a working directory of /opt/app/Client gives
                    // /opt/app/Server.
                    softwareMan = software_Dir.getParent() + File.separator + "Server";
                    software_Dir = new File(softwareMan);
                    if (software_Dir.exists()) {
                        Path serverPath = Paths.get(software_Dir.getAbsolutePath());
                        localCommonStorageWC += Files.walk(serverPath).mapToLong(p -> p.toFile().length()).sum();
                    }
                    applicationSizeLabelValue.setText(getFormattedValue(localCommonStorageWC));

                    if (applicationSizeLabelValue.getText().equals(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS))) {
                        applicationSizeLabelValue.setText("NA");
                    }

                } catch (IOException e) {
                    // After logging, only the first label still showing the calculating text gets
                    // the failure message, checked in the order application, common storage,
                    // workflow.
                    logger.error(new CGHException(e));
                    if (applicationSizeLabelValue.getText().equals(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS))) {
                        applicationSizeLabelValue.setText("Value could not be calculated");
                    } else if (commonStorageSizeLabelValue.getText().equals(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS))) {
                        commonStorageSizeLabelValue.setText("Value could not be calculated");
                    } else if (workflowOPFolderSizeLabelValue.getText().equals(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS))) {
                        workflowOPFolderSizeLabelValue.setText("Value could not be calculated");
                    }

                }

            }
        };
        // start returns at once; the labels change later, when the walk finishes.
        t.start();

    }

    /*
     * Function to display the configuration drop down boxes for memory settings
     */
    private Component createMemorySettingsPanel() {
        JLabel osMemoryLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.TOTAL_MEMORY));
        JLabel freeMemoryLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.FREE_MEMORY));
        JLabel appMemoryLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CYTO_APP_MEMORY));
        JLabel workFlowMemoryLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.WORKFLOW_MEMORY));

        // Total RAM in MB, kept in a field for showDataInDialog and validateDialog. For example,
        // 17179869184 bytes / 1048576 = 16384 MB, which convertMemory shows as 16.0 GB.
        totalMemory = (((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize())
                / (1024 * 1024);
        // The free memory label is left empty here and filled in showDataInDialog, each time the
        // dialog data is shown.
        freeMemoryLabelValue = new JLabel();
        JLabel osMemoryLabelValue = new JLabel("" + convertMemory(totalMemory, MEMORY_UNIT_IN_GB) + MEMORY_UNIT_IN_GB);

        appMemoryCombo = new JComboBox<String>();
        workFlowMemoryCombo = new JComboBox<String>();
        applyButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.APPLY_BTN_TITLE));
        resetButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.RESET_BTN_TITLE));
        changedSettingsInfo = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CHANGED_MEMORY_SETTINGS_INFO));
        // The text given to the constructor is replaced with the same message wrapped in
        // parentheses and shown in italics through HTML.
        changedSettingsInfo.setText("<html><i>(" + CGHMessages.getMessage(CYTOMessageKeys.CHANGED_MEMORY_SETTINGS_INFO) + ")</i></html>");

        JPanel memorySettingsPanel = new JPanel(new GridBagLayout());
        memorySettingsPanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.MEMORY_SETTINGS)));

        memorySettingsPanel.add(osMemoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
        memorySettingsPanel.add(osMemoryLabelValue, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
        memorySettingsPanel.add(freeMemoryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        memorySettingsPanel.add(freeMemoryLabelValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // On macOS the application memory row is not added, but the combo is still built and
        // populated; updateLaxFile returns before using it.
        if (!Util.isMacOS) {
            memorySettingsPanel.add(appMemoryLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
            memorySettingsPanel.add(appMemoryCombo, new GridBagConstraints(2, 2, 1, 1, 1, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        }
        memorySettingsPanel.add(workFlowMemoryLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
        memorySettingsPanel.add(workFlowMemoryCombo, new GridBagConstraints(2, 3, 1, 1, 1, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        // gridy 5 places the note below the Apply and Reset row at gridy 4, even though it is
        // added first.
        memorySettingsPanel.add(changedSettingsInfo, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));

        memorySettingsPanel.add(applyButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 30, 5, 5), 0, 0));
        memorySettingsPanel.add(resetButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));

        // Listeners can only be attached once both combos and both buttons exist.
        setupListeners();
        return memorySettingsPanel;
    }

    /**
     * Setup action listeners for buttons.
     */
    private void setupListeners() {

        // One shared listener enables Apply and Reset on any combo action event, including
        // selections made by code.
        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                applyButton.setEnabled(true);
                resetButton.setEnabled(true);
            }
        };

        appMemoryCombo.addActionListener(listener);
        workFlowMemoryCombo.addActionListener(listener);

        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Without the "Change Admin Settings" privilege an error dialog is shown and
                // neither file is touched.
                if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Change Admin Settings")) {
                    applySettings();
                } else {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Change Admin Settings" }),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                }

            }
        });

        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Change Admin Settings")) {
                    resetSettings();
                } else {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Change Admin Settings" }),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

    /**
     * apply the settings Change
     */
    private void applySettings() {
        // Writes the launcher file first, then the workflow file. Their boolean results are not
        // checked, and Apply is disabled afterwards in every case.
        updateLaxFile();
        updateWorkFlowConfigFile();
        applyButton.setEnabled(false);
    }

    /**
     * Reset values to the defaults and write them to the config files
     */
    private void resetSettings() {
        // The default is recomputed from the current RAM before selecting it. On an 8 GB machine
        // 2048 MB becomes "2.0 GB  ", and the workflow default of 1200 MB becomes "1.2 GB  ". Both
        // strings were added to the models by populateMemorySettingsComboBoxes.
        setDefaultMemory();
        appMemoryCombo.setSelectedItem(convertMemory(DEFAULT_APP_MEMORY, MEMORY_UNIT_IN_GB) + MEMORY_UNIT_IN_GB);
        workFlowMemoryCombo
                .setSelectedItem(convertMemory(DEFAULT_WORKFLOW_MEMORY, MEMORY_UNIT_IN_GB) + MEMORY_UNIT_IN_GB);

        // The defaults are written through the normal update path, so the GB text is converted
        // back to MB. For example, 1.2 GB gives 1228.8, and the workflow file receives -Xmx1228m.
        updateLaxFile();
        updateWorkFlowConfigFile();
        resetButton.setEnabled(false);
        applyButton.setEnabled(false);
    }

    /**
     * This will create the reset cache button
     * 
     * @return Returns the component
     */
    private Component createResetCachePanel() {
        // The button only records the user's answer in the workspace flag; nothing is deleted
        // here.
        JButton clearCache = new JButton(CGHMessages.getMessage(CYTOMessageKeys.CLEAR_CACHE_BUTTON));
        clearCache.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // JOptionPane.OK_OPTION and YES_OPTION share the same value, so pressing Yes in
                // this YES_NO dialog passes the check. Any other answer, or closing the dialog,
                // stores false.
                if (JOptionPane.OK_OPTION == CGHJOptionPane
                        .showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.CLEAR_CACHE_MESSAGE),
                                CGHMessages.getMessage(5157),
                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_CLEAR_CACHE_DATA, true);
                } else {
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_CLEAR_CACHE_DATA, false);
                }

            }
        });

        JPanel clearCachePanel = new JPanel(new GridBagLayout());
        // This label text is a fixed English string, unlike the message-based labels around it.
        JLabel jLabel = new JLabel("Clear temporary data available on this client?");
        jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
        clearCachePanel.add(jLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 2, 0), 0, 0));

        clearCachePanel.add(clearCache, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 2, 0), 0, 0));

        clearCachePanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CLEAR_CACHE_LABEL)), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 2, 0), 0, 0));

        clearCachePanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.CLEAR_CACHE_TITLE)));
        return clearCachePanel;
    }

    /**
     * This method will convert memory from one state to another.
     * 
     * @param memoryToConvert The memory value to convert (MB when converting to GB, GB when converting to MB)
     * @param unit Unit to which memory has to be converted to
     * @return Returns the converted memory value
     */
    public double convertMemory(double memoryToConvert, String unit) {
        // GB branch: divide MB by 1024 and round to one decimal, so 3072 gives 3.0 and 1200 gives
        // 1.171875, shown as 1.2. "mb" branch: multiply by 1024 with the same rounding, so 1.2
        // gives 1228.8. The unit must match exactly, including the spaces in MEMORY_UNIT_IN_GB.
        // Any other unit returns 0.
        double convertedMemory = 0;

        if (unit.equals(MEMORY_UNIT_IN_GB)) {
            convertedMemory = (double) (Math.round((memoryToConvert / 1024) * 10)) / 10.0;
        }
        if (unit.equals("mb")) {
            convertedMemory = (double) (Math.round(((memoryToConvert * 1024)) * 10)) / 10.0;

        }

        return convertedMemory;

    }

    /**
     * This method will populate the values of combo box. The values are picked from tree set and it is a sorted set
     * 
     * @param totalMemory Total memory of the client machine in MB
     */
    private void populateMemorySettingsComboBoxes(long totalMemory) {
        // TreeSets keep the GB values sorted and drop duplicates, for example when the current
        // file value equals a generated step.
        TreeSet<Double> appValues = new TreeSet<Double>();
        TreeSet<Double> workFlowValues = new TreeSet<Double>();

        // Candidates start at 1024 MB, rise in 512 MB steps and stay below total RAM minus 2048
        // MB. With 16384 MB total, the steps run from 1024 to 13824. Normally the app list keeps
        // steps up to half the RAM (1.0 to 8.0 GB) and the workflow list up to a quarter (1.0 to
        // 4.0 GB). With ALLOW_MORE_THAN_HALF_RAM_FOR_APPLICATION set, the app list reaches 13.5 GB
        // and the workflow list 8.0 GB. Below about 3 GB of RAM the loop adds nothing.
        long threshold = 2 * 1024;
        for (long i = 1 * 1024; i < (totalMemory - threshold); i = i + 512) {
            if (allowMoreThanHalfRam) {
                appValues.add(convertMemory(i, MEMORY_UNIT_IN_GB));
                if (i <= (totalMemory / 2)) {
                    workFlowValues.add(convertMemory(i, MEMORY_UNIT_IN_GB));
                }
            } else {
                if (i <= (totalMemory / 2)) {
                    appValues.add(convertMemory(i, MEMORY_UNIT_IN_GB));
                }
                if (i <= (totalMemory / 4)) {
                    workFlowValues.add(convertMemory(i, MEMORY_UNIT_IN_GB));
                }
            }
        }
        // Defaults are refreshed before they are added, so the value Reset selects is always in
        // each list.
        setDefaultMemory();
        String currentAppMemory = getAppMemoryFromFile();
        // The value now in the file is added as well, so the selection made below has a matching
        // entry. For example, -Xmx3072m adds 3.0.
        appValues.add(convertMemory(Double.parseDouble(currentAppMemory), MEMORY_UNIT_IN_GB));
        appValues.add(convertMemory(DEFAULT_APP_MEMORY, MEMORY_UNIT_IN_GB));
        ArrayList<String> appValuesList = new ArrayList<String>();

        for (Double a : appValues) {
            appValuesList.add(a + MEMORY_UNIT_IN_GB);
        }
        String currentWorkflowMemory = getWorkFlowMemoryFromFile();
        workFlowValues.add(convertMemory(Double.parseDouble(currentWorkflowMemory), MEMORY_UNIT_IN_GB));
        workFlowValues.add(convertMemory(DEFAULT_WORKFLOW_MEMORY, MEMORY_UNIT_IN_GB));

        ArrayList<String> workFlowValuesList = new ArrayList<String>();

        for (Double workFlow : workFlowValues) {
            workFlowValuesList.add(workFlow + MEMORY_UNIT_IN_GB);
        }

        DefaultComboBoxModel<String> model1 = new DefaultComboBoxModel<String>(appValuesList.toArray(new String[0]));
        DefaultComboBoxModel<String> model2 = new DefaultComboBoxModel<String>(
                workFlowValuesList.toArray(new String[0]));

        appMemoryCombo.setModel(model1);
        workFlowMemoryCombo.setModel(model2);

        // The selection text is built with the same conversion and suffix as the list entries, so
        // setSelectedItem finds an equal string in the model.
        appMemoryCombo
                .setSelectedItem(convertMemory(Double.parseDouble(appXmxValue), MEMORY_UNIT_IN_GB) + MEMORY_UNIT_IN_GB);
        workFlowMemoryCombo.setSelectedItem(convertMemory(Double.parseDouble(workflowXmxValue), MEMORY_UNIT_IN_GB)
                + MEMORY_UNIT_IN_GB);

    }

    /**
     * Set the default memory for the configuration
     */
    private void setDefaultMemory() {
        // Total RAM goes from bytes to MB to GB with one decimal, then Math.round gives whole
        // gigabytes; for example, 15.9 GB counts as 16.
        double totalMemoryGb = Math.round(convertMemory(((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
                .getTotalMemorySize() / (1024 * 1024), MEMORY_UNIT_IN_GB));

        // Exact sizes of 2, 4, 8 and 16 GB pick a fixed default, and anything above 16 picks 4096
        // MB. Other sizes, such as 6 or 12 GB, keep the current field value, which starts at 2000
        // MB.
        switch ((int) totalMemoryGb) {
        case 2:
            DEFAULT_APP_MEMORY = 1200.000;
            break;
        case 4:
            DEFAULT_APP_MEMORY = 1400.000;
            break;
        case 8:
            DEFAULT_APP_MEMORY = 2048.000;
            break;
        case 16:
            DEFAULT_APP_MEMORY = 3072.000;
            break;
        default:
            if (totalMemoryGb > 16.0) {
                DEFAULT_APP_MEMORY = 4096.000;
            }
        }

    }

    /**
     * This method will read the current xmx value from lax config file
     * 
     * @return Returns the value read from lax file
     */
    private String getAppMemoryFromFile() {
        FileInputStream is = null;
        try {
            // Outside macOS the Java options line is read from the launcher properties file named
            // by LAX_FILE_PATH. On macOS a fixed "-Xmx3072m" is used, and updateLaxFile never
            // writes there.
            if (!Util.isMacOS) {
                String configFilePath = CGHUtil.getProperty("LAX_FILE_PATH", "AgilentCytoGenomics.lax");

                is = new FileInputStream(configFilePath);
                Properties props = new Properties();
                props.load(is);
                memSettings = (String) props.get("lax.nl.java.option.additional");
            } else {
                memSettings = "-Xmx3072m";
            }
            StringBuilder sBuilder = new StringBuilder(memSettings);
            // Takes the text after "Xmx" up to the first "m". For example, "-Xms512m -Xmx3072m
            // -Dx" gives "3072m -Dx" and then "3072". memSettings keeps the full line for the
            // later replace in updateLaxFile.
            String xmxPart = sBuilder.substring(sBuilder.indexOf("Xmx") + 3);
            appXmxValue = xmxPart.substring(0, xmxPart.indexOf("m"));

        } catch (Exception e) {
            // A missing file, a missing key or an unexpected format ends up here and is only
            // logged.
            logger.error(e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    logger.error(new CGHException(e));
                }
            }
            // The fallback applies only while the field is still null, so after one successful
            // read a later failure keeps the earlier value. The default is stored as text such as
            // "2000.0".
            if (appXmxValue == null) {
                appXmxValue = DEFAULT_APP_MEMORY + "";
            }
        }

        return appXmxValue;
    }

    /**
     * This method will read the current xmx value from workflow config file
     * 
     * @return Returns the memory value present in workflow config
     */

    private String getWorkFlowMemoryFromFile() {

        FileInputStream is = null;

        try {
            
            // The workflow file path comes from the PROCRESS_CONFIG_WORKFLOW property, relative to
            // the working directory by default.
            String configFilePath = CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW", "config/config_workflow.properties");
            is = new FileInputStream(configFilePath);
            Properties props = new Properties();
            props.load(is);
            String heapSize = (String) props.get("HEAP_SIZE");
            // Takes the text between "Xmx" and the last "m"; for example, "-Xmx1536m" gives
            // "1536".
            workflowXmxValue = heapSize.substring(heapSize.indexOf("Xmx") + 3, heapSize.lastIndexOf("m"));

        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    logger.error(new CGHException(e));
                }
            }
            if (workflowXmxValue == null) {
                // The fallback text "1200.0" matches DEFAULT_WORKFLOW_MEMORY and is parsed by
                // populateMemorySettingsComboBoxes.
                workflowXmxValue = "1200.0";
            }
        }
        return workflowXmxValue;
    }

    /**
     * This method will write the settings chosen by the user in lax file (Xmx value)
     * 
     * @return Returns the result of the update Operation
     */
    public boolean updateLaxFile() {
        // macOS has no launcher file to edit here, so the method reports false without writing
        // anything.
        if (Util.isMacOS) {
            return false;
        }

        // The selected text, such as "3.0 GB  ", is split at " GB" to get "3.0", then converted to
        // 3072.0 MB.
        double newXmxVal = convertMemory(Double.parseDouble(((String) appMemoryCombo.getSelectedItem()).split(" GB")[0]
                .trim()), "mb");

        String configFilePath = CGHUtil.getProperty("LAX_FILE_PATH", "AgilentCytoGenomics.lax");

        InputStreamReader inputReader = null;
        FileWriter fw = null;

        // The file is rewritten only when the stored value text differs from the new value's text.
        if (!appXmxValue.equals("" + newXmxVal)) {

            // Loading through PropertiesConfigurationLayout keeps the comments and key order of
            // the file when it is saved back.
            PropertiesConfiguration config = new PropertiesConfiguration();
            PropertiesConfigurationLayout layout = new PropertiesConfigurationLayout();
            try {

                FileInputStream is = new FileInputStream(configFilePath);
                inputReader = new InputStreamReader(is);
                layout.load(config, inputReader);
                // Replace the XMX value with new memory value
                config.setProperty("lax.nl.java.option.additional", memSettings.replace(appXmxValue, "" + (int) newXmxVal));
                // The writer is opened only after the file has been fully loaded; false means the
                // file is truncated and replaced.
                fw = new FileWriter(configFilePath, false);
                layout.save(config, fw);
                is.close();
            } catch (Exception exp) {
                logger.error(new CGHException(exp));
                exp.printStackTrace();
                // On any failure the user sees an error naming the application memory settings,
                // and false is returned; the finally block still closes both streams.
                CGHJOptionPane.showMessageDialog(
                        CGHUIManager.getParentComponent(),
                        CGHMessages.getPattern(CYTOMessageKeys.CANNOT_UPDATE_LAX_FILE,
                                new String[] { "Application memory setting properties (LAX)" }),
                        CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                return false;
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputReader != null) {
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return true;
    }

    /**
     * This method will write the xmx memory value selected from combo box in worklfow config file
     * 
     * @return Returns the result of the update operation
     */
    public boolean updateWorkFlowConfigFile() {
        // Conversion to MB is truncated to int; for example, "1.5 GB  " gives 1536 and "1.2 GB  "
        // gives 1228.
        int newXmxVal = (int) convertMemory(Double.parseDouble(((String) workFlowMemoryCombo.getSelectedItem()).split(" GB")[0]
                .trim()), "mb");

        InputStreamReader inputReader = null;
        FileWriter fw = null;

        // The integer text is compared with the value read from the file, so "1536" against "1536"
        // skips the write.
        if (!workflowXmxValue.equals("" + newXmxVal)) {

            PropertiesConfiguration config = new PropertiesConfiguration();
            PropertiesConfigurationLayout layout = new PropertiesConfigurationLayout();
            try {
                String configFilePath = CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW", "config/config_workflow.properties");

                FileInputStream is = new FileInputStream(configFilePath);
                inputReader = new InputStreamReader(is);
                layout.load(config, inputReader);
                // Replace the XMX value with new memory value
                config.setProperty("HEAP_SIZE", "-Xmx" + newXmxVal + "m");
                // As in updateLaxFile, the file is truncated only after it has been loaded into
                // the layout.
                fw = new FileWriter(configFilePath, false);
                layout.save(config, fw);
                is.close();
            } catch (Exception exp) {
                logger.error(new CGHException(exp));
                exp.printStackTrace();
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                        CGHMessages.getPattern(CYTOMessageKeys.CANNOT_UPDATE_LAX_FILE, new String[] { "Workflow config" }),
                        CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                // The error names the workflow config; the finally block still closes the reader
                // and writer.
                return false;
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputReader != null) {
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return true;
    }

    @Override
    public boolean validateDialog() {
        // pending changes are either applied or discarded; the dialog is always valid
        boolean valid = true;
        // An enabled Apply button is the only sign of unsaved combo changes in this dialog.
        if (applyButton.isEnabled()) {
            // if user has the change admin settings privilege

            if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Change Admin Settings")) {
                // Answering Yes writes both files through applySettings;
                // displayUnsavedStateMessage comes from the base class.
                if (JOptionPane.YES_OPTION == displayUnsavedStateMessage(
                        CGHMessages.getMessage(32116),
                        CGHMessages.getMessage(32117))) {
                    applySettings();
                } else {
                    // Declining the prompt, or lacking the privilege, discards the pending changes
                    // and returns to the previously stored values without writing any file.
                    populateMemorySettingsComboBoxes(totalMemory);
                }
            } else {
                // Without the privilege, the combos are rebuilt from the values stored in the
                // files, and nothing is written.
                populateMemorySettingsComboBoxes(totalMemory);
            }
            // The free memory and combos are reloaded from the files, which also
            // disables Apply and Reset again.
            showDataInDialog(WorkSpace.getInstance());
        }
        // Pending changes are either written or dropped above, so the result is true in every
        // case.
        return valid;
    }

    /**
     * This will return the formatted value
     * 
     * @param osPathSize size in bytes
     * @return Returns the formatted value
     */
    private String getFormattedValue(double osPathSize) {
        double occupiedMemory = 0;
        double os = 0;
        String oPmemoryWc = "";
        double roundedSize = 0;
        // Sizes of at least 10^9 bytes are shown in GB, but the division uses 1024^3. For example,
        // 1,500,000,000 bytes gives 1.397, shown as "1.4  GB  ". 999,999,999 bytes goes to the MB
        // branch: 953.674 becomes "953.67  MB".
        if (osPathSize >= ONE_GB) {
            os = osPathSize / (1024 * 1024 * 1024);
            // US symbols make DecimalFormat use a dot as the decimal separator, so Double.valueOf
            // can parse the text; "#.##" keeps at most two decimals.
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("#.##", otherSymbols);
            roundedSize = Double.valueOf(df.format(os));
            oPmemoryWc = Double.toString(roundedSize) + "  GB  ";
        } else {
            os = osPathSize / (1024 * 1024);
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("#.##", otherSymbols);
            roundedSize = Double.valueOf(df.format(os));
            oPmemoryWc = Double.toString(roundedSize) + "  MB";
        }
        return oPmemoryWc;
    }
}
