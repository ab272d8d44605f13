/*
 * Builds a modal editor for the workspace's cyto reports: a tabbed pane whose tab classes and ids
 * are read from an XML mapping file, plus New, Save, Reset, Delete, Rename, OK and Cancel buttons.
 * The tab whose component is named "report_settings" tracks which report is selected, and every
 * button works on that report. Tabs fill their fields from a report, validate, and write back into
 * it. Creating the UI must run in this order: build the tabs and load the first report, lay out,
 * set button states, then attach listeners. The enabled state of Save acts as the unsaved-changes
 * flag that OK checks before closing.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHMessageBox;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;

import earray.PBEUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * This class represents the UI Component for Edit cytoreports dialog.
 */
public class DesignEditCytoReportsDialog extends CGHDialog {

  private static Logger objLogger = Logger.getLogger(DesignEditCytoReportsDialog.class.getName());
  JTabbedPane tabPane = null;
  private JPanel optionBtnPane = null;
  private JButton btnOK, btnCancel, btnSave, btnNew, btnReset, btnDelete, btnRename;

  /**
   * Has one slot per child of the Tabs element, in XML order. A slot is null when that entry has
   * no id or its class could not be created, and in that case no tab is added for it.
   */
  private CytoReportsCommon[] objectsInTabPanel = null;
  /**
   * Base title; displayButtonOnReportQTY appends " - " and the selected report's name to it.
   */
  private final String DIALOG_TITLE = CGHMessages.getMessage(30024);

  public Dimension getDialogSize() {
    return new Dimension(750, 430);
  }

  public String setDialogTitle() {
    return DIALOG_TITLE;
  }

  /**
   * Sends a window close through the OK handler, so the unsaved-changes prompt and the background
   * config save run as for OK.
   */
  public void dialogClosing() {
    btnOK.doClick();
  }

  public void dialogClosed() {

  }

  public boolean closeOnSuccess() {
    return false;
  }

  public void setDataInWorkSpace(WorkSpace objWorkSpace) {

  }

  public void showDataInDialog(WorkSpace objWorkSpace) {

  }

  /**
   * init must run first because it creates the buttons and tabs that every later step reads. Save
   * starts disabled so the freshly loaded report counts as unmodified. Listeners are added last,
   * so the setup calls above fire no handlers.
   */
  public void createUI(JPanel dialogUI) {
    init();
    componentLayout(dialogUI);
    displayButtonOnReportQTY();
    setEnableSaveButton(false);
    setUpListeners();
  }

  private void init() {

    btnNew = new JButton(CGHMessages.getMessage(30025));
    btnSave = new JButton(CGHMessages.getMessage(30026));
    btnReset = new JButton(CGHMessages.getMessage(30027));
    btnDelete = new JButton(CGHMessages.getMessage(30028));
    btnRename = new JButton(CGHMessages.getMessage(30029));
    btnOK = new JButton(CGHMessages.getMessage(5122));
    btnCancel = new JButton(CGHMessages.getMessage(5123));
    btnNew.setMnemonic('n');
    btnSave.setMnemonic('s');
    btnReset.setMnemonic('r');
    btnDelete.setMnemonic('d');
    btnRename.setMnemonic('e');
    btnOK.setMnemonic('o');
    btnCancel.setMnemonic('c');
    optionBtnPane = new JPanel();
    tabPane = new JTabbedPane();
    setTooltips();

    // Must follow the tabPane creation because it adds tabs to it. It also loads the selected
    // report into the tabs, which can raise the password prompt before the dialog appears.
    createTabbedPaneFromXML();
  }

  private void setTooltips() {
    btnNew.setToolTipText(CGHMessages.getMessage(30098));
    btnSave.setToolTipText(CGHMessages.getMessage(30099));
    btnReset.setToolTipText(CGHMessages.getMessage(30100));
    btnDelete.setToolTipText(CGHMessages.getMessage(30102));
    btnRename.setToolTipText(CGHMessages.getMessage(30101));
    btnOK.setToolTipText(CGHMessages.getMessage(30096));
    btnCancel.setToolTipText(CGHMessages.getMessage(30097));
  }

  /**
   * GridBag grid: the tab pane spans two columns and four rows and takes all extra space. Row 4
   * holds the five report buttons at the bottom of column 0 and OK/Cancel at the bottom-right of
   * column 1.
   */
  private void componentLayout(JPanel disignUI) {
    disignUI.setLayout(new GridBagLayout());

    disignUI.add(tabPane, getConstraints(0, 0, 2, 4, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));

    optionBtnPane.setLayout(new GridLayout(1, 5, 5, 5));
    optionBtnPane.add(btnNew);
    optionBtnPane.add(btnSave);
    optionBtnPane.add(btnReset);
    optionBtnPane.add(btnDelete);
    optionBtnPane.add(btnRename);
    // Visibility is decided once, from the tab selected at layout time (tab 0 once any tab
    // exists). Nothing shown here updates it when the user switches tabs.
    optionBtnPane.setVisible(btnPaneVisibility(tabPane.getSelectedIndex()));

    disignUI.add(optionBtnPane, getConstraints(0, 4, 1, 1, 0, 0,
            GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    JPanel btnSavePane = new JPanel();
    btnSavePane.setLayout(new GridLayout(1, 2, 5, 5));
    btnSavePane.add(btnOK);
    btnSavePane.add(btnCancel);

    disignUI.add(btnSavePane, getConstraints(1, 4, 1, 1, 0, 0,
            GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0));


  }

  /**
   * Helper method to initialize action listeners on the buttons
   */
  private void setUpListeners() {
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Commits any cell still being edited in the settings table, so a half-typed value counts
        // as a change before the Save state is checked.
        reportSettingsObject().stopTableCellEditing();
        // An enabled Save means unsaved edits. YES saves; if validation fails, Save stays enabled
        // and the return below keeps the dialog open. NO discards by disabling Save and falls
        // through to close. Closing the confirm box returns CLOSED_OPTION, which matches no
        // branch, so Save stays enabled and the handler returns.
        if (btnSave.isEnabled()) {
          int decision = JOptionPane.showConfirmDialog(dlg,
                  CGHMessages.getPattern(30030, new Object[]{getModifiedRptName(getCurrentSelectedReport().getName())}),
                  CGHMessages.getMessage(30006), JOptionPane.YES_NO_CANCEL_OPTION);
          if (decision == JOptionPane.YES_OPTION) {
            btnSave.doClick();
          } else if (decision == JOptionPane.NO_OPTION) {
            setEnableSaveButton(false);
          } else if (decision == JOptionPane.CANCEL_OPTION) {
            dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            return;
          }
          if (btnSave.isEnabled()) {
            return;
          }
        }
        // The dialog closes first, and the application config is written afterwards on a
        // minimum-priority thread, so the event thread does not wait for the write.
        close();
        Thread reportSaver = new Thread() {
          public void run() {
            callCommand("SAVE_APPLICATION_DATA_CONFIG");
          }
        };
        reportSaver.setPriority(Thread.MIN_PRIORITY);
        reportSaver.start();


      }
    });

    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        close();
      }
    });


    btnNew.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {

        // checkSave lets the user cancel creation when the current report has pending edits.
        if (reportSettingsObject().checkSave() == JOptionPane.CANCEL_OPTION) {
          return;
        }

        String reportName =
                JOptionPane.showInputDialog(
                        dlg, CGHMessages.getMessage(30031),
                        CGHMessages.getMessage(30006), JOptionPane.INFORMATION_MESSAGE);

        // A null name means the prompt was cancelled, which ends silently below. A blank name gets
        // an error and a new prompt.
        if (reportName != null && reportName.trim().length() > 0) {
          reportName = reportName.trim();
          // The name is rejected if a workspace report already has it, or if it equals the
          // settings tab's dummyReportName. Each case shows its own warning.
          if (WorkSpace.getInstance().getCytoReports().getReportByName(reportName) != null
                  || reportName.equals(reportSettingsObject().dummyReportName)) {
            if (!reportName.equals(reportSettingsObject().dummyReportName)) {
              JOptionPane.showMessageDialog(
                      dlg,
                      CGHMessages.getPattern(30032, new Object[]{reportName}),
                      CGHMessages.getMessage(30006),
                      JOptionPane.WARNING_MESSAGE
              );
              objLogger.debug("Cyto-Report " + reportName + " already exists.");
            } else {
              JOptionPane.showMessageDialog(
                      dlg,
                      CGHMessages.getMessage(30033),
                      CGHMessages.getMessage(30006),
                      JOptionPane.WARNING_MESSAGE
              );
              objLogger.debug("Denied creation of Cyto-Report with name " + reportName);
            }
            // doClick re-enters this same handler, so the prompt repeats, each time as a nested
            // call, until the user gives a valid name or cancels.
            btnNew.doClick();

          } else {
            CytoReport report = new CytoReport();
            // The new report gets its name, a unique id and default experimental settings before
            // the settings tab receives it. resetAllTabs then clears every tab's fields.
            loadDefaultSettings(report, reportName);
            reportSettingsObject().addReport(report);
            displayButtonOnReportQTY();
            resetAllTabs();
          }
        } else {
          if (reportName != null) {
            JOptionPane.showMessageDialog(
                    dlg,
                    CGHMessages.getMessage(30034),
                    CGHMessages.getMessage(30006),
                    JOptionPane.ERROR_MESSAGE
            );
            btnNew.doClick();
          }
        }

      }
    });

    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {

        CytoReport objReport = getCurrentSelectedReport();

        // A failed save leaves Save enabled, so the edits still count as pending.
        if (saveReport(objReport)) {
          setEnableSaveButton(false);
        }

      }
    });

    btnReset.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Resets only the tab in view, then enables Save because its fields may now differ from
        // the stored report.
        objectsInTabPanel[tabPane.getSelectedIndex()].resetData();
        setEnableSaveButton(true);
      }
    });

    btnDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {

        CytoReport objReport = getCurrentSelectedReport();
        if (objReport == null) {
          return;
        }

        int deleteChoice = JOptionPane.showConfirmDialog(dlg, CGHMessages
                .getPattern(30035, new Object[]{getModifiedRptName(objReport.getName())}),
                CGHMessages.getMessage(30006), JOptionPane.YES_NO_OPTION);

        if (deleteChoice == JOptionPane.YES_OPTION) {
          CytoReports cytoreports = WorkSpace.getInstance().getCytoReports();
          // menuUpdater is called while the report is still in the collection. After removal, the
          // name combo box is refilled and the button states are recomputed.
          menuUpdater("DELETE", objReport);
          cytoreports.remove(objReport);
          objLogger.debug("Cyto Report " + objReport + " deleted.");
          reportSettingsObject().fillComboBoxReportNames(true, null);
          displayButtonOnReportQTY();
        }

      }
    });

    btnRename.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {

        CytoReport report = getCurrentSelectedReport();
        if (report == null) {
          return;
        }
        String reportName =
                JOptionPane.showInputDialog(dlg,
                        CGHMessages.getPattern(30036,
                                new Object[]{getModifiedRptName(report.getName())}));

        // A null from the input dialog means Cancel. The report keeps its name.
        if (reportName == null) {
          return;
        }

        if (reportName.trim().length() > 0) {
          reportName = reportName.trim();
          CytoReport tmpReport =
                  WorkSpace.getInstance().getCytoReports().getReportByName(reportName);
          // A name is accepted when it is not the dummy name and is either unused or used by this
          // same report, so re-entering the current name passes. The new name is set on the report
          // at once and Save is enabled. A duplicate, the dummy name or a blank name shows an
          // error and prompts again through doClick.
          if (!reportName.equals(reportSettingsObject().dummyReportName) &&
                  (tmpReport == null || report.equals(tmpReport))) {
            report.setName(reportName.trim());
            reportSettingsObject().fillComboBoxReportNames(false, report);
            menuUpdater("RENAME", report);
            setEnableSaveButton(true);
            objLogger.debug(report + " Cyto-Report name changed to " + reportName);
          } else if (!reportName.equals(reportSettingsObject().dummyReportName)) {
            JOptionPane.showMessageDialog(
                    dlg,
                    CGHMessages.getPattern(30032, new Object[]{reportName}),
                    CGHMessages.getMessage(30006),
                    JOptionPane.ERROR_MESSAGE
            );
            btnRename.doClick();
          } else {
            JOptionPane.showMessageDialog(
                    dlg,
                    CGHMessages.getMessage(30037),
                    CGHMessages.getMessage(30006),
                    JOptionPane.ERROR_MESSAGE
            );
            btnRename.doClick();
          }
        } else {
          JOptionPane.showMessageDialog(
                  dlg,
                  CGHMessages.getMessage(30034),
                  CGHMessages.getMessage(30006),
                  JOptionPane.ERROR_MESSAGE
          );
          btnRename.doClick();
        }

      }

    });

  }

  public void resetAllTabs() {
    for (int i = 0; i < objectsInTabPanel.length; i++) {
      // Skips null slots, that is, entries that produced no tab.
      if (objectsInTabPanel[i] != null) {
        objectsInTabPanel[i].resetData();
      }
    }

  }

  /**
   * sets all the tabs data inside the current cytoReport
   */
  public boolean saveReport(CytoReport objReport) {

    // Validation comes first: every tab runs checkBeforeSave before any tab writes, so one failing
    // tab returns false before the report is changed. The report is then stored by id: the entry
    // with the same id is removed and this object is added in its place.
    int errId = 0;
    for (int i = 0; i < objectsInTabPanel.length; i++) {
      if (!objectsInTabPanel[i].checkBeforeSave()) {
        return false;
      }
    }
    for (int i = 0; i < objectsInTabPanel.length; i++) {
      objectsInTabPanel[i].saveReportData(objReport);
    }

    WorkSpace workSpace = WorkSpace.getInstance();
    CytoReports objReports = workSpace.getCytoReports();
    objReports.remove(objReports.getReportById(objReport.getId()));
    objReports.addReport(objReport);
    workSpace.setCytoReports(objReports);
    menuUpdater("UPDATE", objReport);
    objLogger.debug("Saved Cyto-Report " + objReport.getName());

    displayButtonOnReportQTY();
    setEnableSaveButton(false);
    return true;
  }

  private boolean btnPaneVisibility(int tabIndex) {
    // Casts the component at the given tab index. The index must point to an existing tab.
    return ((CytoReportsCommon) tabPane.getComponentAt(tabIndex)).isOptBtnPanelVisible();
  }

  private void createTabbedPaneFromXML() {

    // Each child of Tabs needs an "id" attribute and a "className" naming a CytoReportsCommon
    // subclass. Without a Tabs element the method returns early, leaving objectsInTabPanel null
    // and no report loaded.
    Element rootElement = XMLHelper.getRootElement(CytoReportsCommon.mappingFile);

    Element tabsElement = rootElement.getChild("Tabs");
    if (tabsElement == null) {
      return;
    }

    List listTabs = tabsElement.getChildren();
    objectsInTabPanel = new CytoReportsCommon[listTabs.size()];

    for (int i = 0; i < listTabs.size(); i++) {
      Element tabElt = (Element) listTabs.get(i);
      String id = tabElt.getAttributeValue("id");
      String clsName = tabElt.getAttributeValue("className");
      if (id == null || id.trim().length() <= 0) {
        objectsInTabPanel[i] = null;
        continue;
      }
      CytoReportsCommon reportTab = createTab(id, clsName, rootElement);
      if (reportTab != null) {
        tabPane.addTab(reportTab.getDisplayName(), reportTab);
        objectsInTabPanel[i] = reportTab;
      } else {
        objectsInTabPanel[i] = null;
      }
    }
    objLogger.debug("Created allthe tabs for cyto reports dialog.");

    // After the tabs are built, the first tab is selected and the settings tab's current report is
    // loaded into all tabs.
    if (tabPane.getTabCount() > 0) {
      tabPane.setSelectedIndex(0);
    }
    CytoReport objReport = getCurrentSelectedReport();
    loadReport(objReport);

  }

  private CytoReportsCommon createTab(String id, String className, Element rootElement) {

    CytoReportsCommon objDialog = null;
    try {
      // Creates the tab through its no-argument constructor, then passes this dialog to
      // loadDetails with its id and the XML root.
      Class cls = Class.forName(className);
      objDialog = (CytoReportsCommon) cls.newInstance();
      objDialog.loadDetails(id, rootElement, this);
    } catch (ClassNotFoundException e) {
      // Each of the four caught exceptions shows error 20120, logs at fatal level and leaves the
      // result null, so the caller stores a null slot. Other exceptions propagate. The debug line
      // after the try runs on success and failure alike.
      CGHMessageBox.showError(20120);
      objLogger.fatal(e.toString());
    } catch (ClassCastException e) {
      CGHMessageBox.showError(20120);
      objLogger.fatal(e.toString());
    } catch (InstantiationException e) {
      CGHMessageBox.showError(20120);
      objLogger.fatal(e.toString());
    } catch (IllegalAccessException e) {
      CGHMessageBox.showError(20120);
      objLogger.fatal(e.toString());
    }
    objLogger.debug("Created tab " + id);

    return objDialog;
  }

  /**
   * Controls the button enable status following the reports qty within com.telvizo.cgh.dal.entity.cyto reports object
   */
  public void displayButtonOnReportQTY() {

    // Does nothing when no settings tab exists.
    if (reportSettingsObject() == null)
      return;
    int reportQty = reportSettingsObject().getNumberOfReports();

    boolean enable = true;

    // Controls are enabled only when at least one report exists and one is selected. Example: two
    // reports with none selected disables Save, Reset, Rename, Delete and every tab.
    if (reportQty <= 0 || getCurrentSelectedReport() == null) {
      enable = false;
    }

    btnSave.setEnabled(enable);
    btnReset.setEnabled(enable);
    btnRename.setEnabled(enable);
    btnDelete.setEnabled(enable);

    for (int i = 0; i < tabPane.getTabCount(); i++) {
      // Only tab 0 has its child components enabled or disabled recursively. Every tab's header
      // gets the same enabled flag.
      if (i == 0) {
        CytoReportsCommon.recursiveEnableDisable(tabPane.getComponentAt(i), enable);
      }
      tabPane.setEnabledAt(i, enable);
    }

    // When disabled, the selection moves to tab 0.
    if (!enable && tabPane != null && tabPane.getTabCount() > 0) {
      tabPane.setSelectedIndex(0);
    }

    if (getCurrentSelectedReport() == null) {
      // With no report selected, the settings tab's name panel stays usable so a report can still
      // be picked or created.
      CytoReportsCommon.recursiveEnableDisable(reportSettingsObject().namePanel, true);
      dlg.setTitle(DIALOG_TITLE);
    } else {
      CytoReport objReport = getCurrentSelectedReport();
      dlg.setTitle(DIALOG_TITLE + " - " + objReport.getName());
      for (int i = 0; i < tabPane.getTabCount(); i++) {
        Component comp = tabPane.getComponent(i);
        // A tab whose component is named "snpAnalysis_settings" is disabled when the report uses
        // the workspace settings.
        if (comp != null && comp.getName().equalsIgnoreCase("snpAnalysis_settings")) {
          tabPane.setEnabledAt(i, !objReport.isUseWSSettings());
        }
      }
    }
    dlg.validate();

  }

  /**
   * Helper method for external reference the enablement of the save button
   */
  public void setEnableSaveButton(boolean b) {
    // When the settings tab exists but no report is selected, Save is forced off whatever b is.
    // Otherwise b is applied as given.
    if (reportSettingsObject() != null && reportSettingsObject().getCurrentSelectedReport() == null) {
      btnSave.setEnabled(false);
      return;
    }
    btnSave.setEnabled(b);
  }

  public boolean isSaveEnabled() {
    return btnSave.isEnabled();
  }

  public CytoReport getCurrentSelectedReport() {
    return reportSettingsObject().getCurrentSelectedReport();
  }

  /**
   * Sets each tab fields within the object report property
   *
   * @param objReport cyto report to be loaded
   */
  public boolean loadReport(CytoReport objReport) {

    // A null report clears every tab, refreshes the buttons and returns false.
    if (objReport == null) {
      for (int i = 0; i < objectsInTabPanel.length; i++) {
        objectsInTabPanel[i].resetData();
      }
      displayButtonOnReportQTY();
      return false;
    }

    boolean loadFlag = checkForPassword(objReport);

    // A refused or failed password returns false before any tab is filled, so the tabs keep their
    // previous contents.
    if (!loadFlag) {
      return false;
    }


    for (int i = 0; i < objectsInTabPanel.length; i++) {
      objectsInTabPanel[i].fillData(objReport);
    }

    objLogger.debug("Loaded report " + objReport.getName());
    return true;
  }

  /**
   * allows the user to enter a password to access the current report settings.
   *
   * @return true or false based on rights to view the cyto reports data
   */
  private boolean checkForPassword(CytoReport objReport) {
    boolean eligible = true;

    // Reports without a stored password load at once. Otherwise the user gets three tries: the
    // first prompt shows the plain message, and later ones show the retry message in red. Cancel
    // returns false, a match returns true, and three misses leave eligible false.
    if (objReport.getPassword() != null && objReport.getPassword().length() > 0) {
      eligible = false;
      int tries = 0;
      // The same field is reused across tries and cleared only before the first, so a retry shows
      // the previous entry.
      JPasswordField pwd = new JPasswordField(5) ;
      int passwordChoice = -1 ;
      while (tries < 3) {

        if (tries == 0) {
          pwd.setText("");
          passwordChoice = createPasswordEntryPanel(pwd, CGHMessages.getMessage(21073),
                  CGHMessages.getMessage(21073), null);
        } else {
          passwordChoice = createPasswordEntryPanel(pwd, CGHMessages.getMessage(21073),
                  CGHMessages.getMessage(21074), Color.RED);
        }

        if (passwordChoice != JOptionPane.OK_OPTION) {
          return false;
        }

        try {
          // The stored password is decrypted with PBEUtil and compared with the typed text. Any
          // exception during this shows the error and returns false at once, without further
          // tries.
          String enteredPassword = PBEUtil.decryptPass(objReport.getPassword());
          if (enteredPassword.equals(new String(pwd.getPassword()))) {
            return true;
          } else {
            JOptionPane.showMessageDialog(CGHUIManager.frame, getUiManager().getMessage(21070),
                    CGHMessages.getMessage(30006), JOptionPane.ERROR_MESSAGE);
            tries = tries + 1;
          }
        } catch (Exception d) {
          JOptionPane.showMessageDialog(CGHUIManager.frame, getUiManager().getMessage(21070),
                  CGHMessages.getMessage(30006), JOptionPane.ERROR_MESSAGE);
          return false;
        }

      }
    } else {
      return true;
    }
    return eligible;
  }

  /**
   * creates a dialog pop up for prompting the user password for current cyto report.
   *
   * @return int value of panel actions.
   */
  private int createPasswordEntryPanel(JPasswordField pwd, String title, String message, Color color) {
    final String[] options = {CGHMessages.getMessage(5122),
            CGHMessages.getMessage(5123)};
    JLabel msgLabel = new JLabel(message);
    if (color != null) {
      msgLabel.setForeground(color);
    }
    JPanel p = new JPanel(new GridLayout(2, 1, 2, 2));
    p.add(msgLabel);
    p.add(pwd);

    // showOptionDialog returns the chosen option's index: 0 for the OK label, which equals
    // OK_OPTION (0). Index 1, or -1 when the box is closed, maps to CANCEL_OPTION.
    int result = JOptionPane.showOptionDialog(CGHUIManager.frame, p, title,
            JOptionPane.DEFAULT_OPTION, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
    if (result == JOptionPane.OK_OPTION) {
      return JOptionPane.OK_OPTION;
    } else {
      return JOptionPane.CANCEL_OPTION;
    }
  }

  private CytoReportsSettings reportSettingsObject() {
    // Finds the tab whose component name matches "report_settings", ignoring case, and returns the
    // objectsInTabPanel slot at the same index. Returns null when no tab matches.
    for (int i = 0; i < tabPane.getTabCount(); i++) {
      if (tabPane.getComponentAt(i).getName().equalsIgnoreCase(
              "report_settings")) {
        return (CytoReportsSettings) objectsInTabPanel[i];
      }
    }
    return null;
  }

  private void menuUpdater(String decision, CytoReport report) {
    WorkSpace workSpace = WorkSpace.getInstance();
    List reportArray = null;
    int currentIndx = 0;
  }

  private void loadDefaultSettings(CytoReport objReport, String reportName) {
    objReport.setName(reportName);
    // The id comes from CGHUtil.getUniqueId. An experimental condition is created when the report
    // has none, and its genome build is set to "hg18".
    objReport.setId(CGHUtil.getUniqueId(objReport));
    ExperimentalConditionCGH experiment = objReport.getExperimentalCondition();
    if(experiment == null) {
      experiment = new ExperimentalConditionCGH();
    }
    experiment.setGenomeBuild("hg18");
    objReport.setExperimentalCondition(experiment);
  }

  public String getModifiedRptName(String name) {
    // Names longer than 23 characters become their first 20 characters plus "...", so a
    // 30-character name shows as 23 characters. A name of exactly 23 characters is returned
    // unchanged.
    if (name.length() > 23) {
      return name.substring(0, 20) + "...";
    }
    return name;
  }

}
