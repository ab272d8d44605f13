/*
 * Builds the parameter panel for the genomic region filtering workflow step. It embeds the pane of
 * a FilterByGenomicRegionDialog and writes the step's enabled flag and applied filter id into the
 * current workflow's parameters. The constructor calls createUI, which calls init, which calls
 * getPanel. getPanel reads the navigator's step node and the selected workflow to decide whether
 * the embedded dialog is editable. initParamValue resets the settings-changed flag, saves the
 * filter id again and rebuilds the UI, while both validation methods delegate saving to the
 * dialog's saveButtonClicked.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepGroupPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepNodeElement;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JPanel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GenomicRegionFilterParamPanel extends AbstractIParameterDialog {
  private WorkSpace ws = WorkSpace.getInstance();
  private ParameterDialogManager mgr;

  private boolean dirty;
  private String errorString;

  private FilterByGenomicRegionDialog filterByGenomicRegionDialog;
  /**
   * Field initializers run before the constructor body, so this is set before createUI reaches
   * getPanel. It is read once per instance and decides which parameters get written in getPanel
   * and initParamValue.
   */
  private boolean disableAllExceptGenomicRegionFilter =
      CGHUtil.isGenomicRegionFilter_Enabled_In_SingleCellMethod();

  public GenomicRegionFilterParamPanel() {
    createUI();
  }

  public void initListeners() {
  }

  public void init(JPanel panel) {
    FlowLayout fl = new FlowLayout(FlowLayout.LEADING);
    panel.setLayout(fl);
    panel.add(getPanel());
  }

  public void createUI() {
    // jp is replaced on each call, so every createUI, including the one at the end of
    // initParamValue, builds a new panel and a new embedded dialog.
    jp = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 1));
    init(jp);
    initListeners();
  }

  public JPanel getPanel() {
    CytoWorkflowNavigatorPanel navPanel = CytoWorkflowNavigatorPanel.getInstance();
    CytoWorkflowStepGroupPanel stepGroup =
        navPanel.getStepGroupPanelsMap().get(
            CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_REGION_FILTERING));
    Map qcStepsMap = stepGroup.getStepNodeMap();
    CytoWorkflowStepNodeElement ele =
        (CytoWorkflowStepNodeElement) qcStepsMap.get(CGHMessages
            .getMessage(CYTOMessageKeys.GENOMIC_REGION_FILTER));

    boolean enable;

    boolean backgroundColorChangeRequired;
    // Both flags start from the step node's enabled state; backgroundColorChangeRequired keeps
    // that original value while enable may be overridden below.
    enable = ele.isEnabled();
    backgroundColorChangeRequired = ele.isEnabled();
    if (ws.getSelectedWorkflow() != null && ws.getSelectedWorkflow().isShared()) {
      enable = false;
    }

    String workflowName = null;
    Workflow currentWorkflow = ws.getSelectedWorkflow();
    if (currentWorkflow != null) {
      workflowName = currentWorkflow.getName();
    }

    // These overrides run after the shared-workflow check, so they can turn a shared workflow back
    // on. For example, with the flag false, an enabled node and a shared workflow, enable goes
    // true, then false, then true.
    if ((disableAllExceptGenomicRegionFilter == true) && workflowName != null
        && CytoUtil.isSingleCellMethod(workflowName)) {
      enable = true;
    }
    if (disableAllExceptGenomicRegionFilter == false && backgroundColorChangeRequired) {
      enable = true;
    }
    filterByGenomicRegionDialog =
        new FilterByGenomicRegionDialog(enable, backgroundColorChangeRequired);
    // currentFilter is read only after showDataInDialog(ws), which itself runs after createUI,
    // canCallCommmd and setUIManager.
    filterByGenomicRegionDialog.createUI();
    filterByGenomicRegionDialog.canCallCommmd();
    filterByGenomicRegionDialog.setUIManager(CGHUIManager.uiMgr);
    filterByGenomicRegionDialog.showDataInDialog(ws);

    Filter currentFilter = filterByGenomicRegionDialog.currentFilter;

    // With the flag off, the possibly overridden enable value is saved; with it on, the node's
    // original enabled state is saved instead.
    if (!disableAllExceptGenomicRegionFilter) {
      CGHUtil
          .saveParameterInCurrentWorkflow(31864,
              "GENOMIC_REGION_FILTERING",
              "GENOMIC_REGION_FILTERING", "boolean", "" + enable);
    } else {
      CGHUtil
          .saveParameterInCurrentWorkflow(31864,
              "GENOMIC_REGION_FILTERING",
              "GENOMIC_REGION_FILTERING", "boolean", ""
                  + backgroundColorChangeRequired);
    }

    // An empty id clears the applied filter only when the flag is off; with the flag on and no
    // current filter, the stored id is left as it was.
    if (currentFilter != null) {
      CGHUtil
          .saveParameterInCurrentWorkflow(
              99,
              "APPLIED_POST_ABERRATION_FILTER_ID",
              "APPLIED_POST_ABERRATION_FILTER_ID", "String",
              currentFilter.getId());
    } else if (!disableAllExceptGenomicRegionFilter) {
      CGHUtil
          .saveParameterInCurrentWorkflow(
              99,
              "APPLIED_POST_ABERRATION_FILTER_ID",
              "APPLIED_POST_ABERRATION_FILTER_ID", "String", "");
    }
    return filterByGenomicRegionDialog.getPane();
  }

  public void actionCancelClicked() {
  }

  public void actionOkClicked() {

  }

  public String getAlgorithmName() {
    return CGHMessages.getMessage(32226) + " ";
  }

  public JPanel getPanelDescription() {
    return CGHUtil.createDescriptionPanel(CGHMessages
        .getMessage(32227));
  }

  public String getPanelDescriptionText() {
    return CGHMessages
        .getMessage(32227);
  }

  public JPanel getPanelOkCancel() {
    return null;
  }

  public JPanel getPanelParameter() {
    // initParamValue ends by calling createUI, so the jp returned here is the panel it just
    // rebuilt.
    initParamValue();
    return jp;
  }

  public void initParamValue() {

    // The settings-changed flag is reset to false only when the flag is off; validateParmeters
    // later reads this parameter.
    if (!disableAllExceptGenomicRegionFilter) {
      CGHUtil.saveParameterInCurrentWorkflow(
          CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES,
          "FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES",
          "FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES", "boolean",
          String.valueOf(false));
    }
    Filter currentFilter = filterByGenomicRegionDialog.currentFilter;
    if (currentFilter != null) {
      CGHUtil
          .saveParameterInCurrentWorkflow(99,
              "APPLIED_POST_ABERRATION_FILTER_ID",
              "APPLIED_POST_ABERRATION_FILTER_ID", "String",
              currentFilter.getId());
    } else if (!disableAllExceptGenomicRegionFilter) {
      CGHUtil.saveParameterInCurrentWorkflow(
          99,
          "APPLIED_POST_ABERRATION_FILTER_ID",
          "APPLIED_POST_ABERRATION_FILTER_ID", "String", "");
    }
    // Rebuilding runs getPanel again, which saves the enable flag and the filter id once more
    // through a new dialog.
    createUI();

  }

  public boolean isDirty() {
    return dirty;
  }

  public void loadFromXML() {

  }

  public void resetPanelParameter() {
    String filterId = "";
    Filter currentFilter = filterByGenomicRegionDialog.currentFilter;
    if (currentFilter != null) {
      filterId = currentFilter.getId();
    }

    // Unlike getPanel and initParamValue, this always writes the id, using an empty string when
    // the dialog has no filter, whatever the flag is.
    CGHUtil.saveParameterInCurrentWorkflow(
        99,
        "APPLIED_POST_ABERRATION_FILTER_ID",
        "APPLIED_POST_ABERRATION_FILTER_ID", "String", filterId);

  }

  public boolean saveToXML() {
    return false;
  }

  /**
   * The dialog saves only when the stored settings-changed value equals "true", ignoring case. The
   * result of saveButtonClicked is ignored and true is always returned.
   */
  public boolean validateParmeters() {

    if (filterByGenomicRegionDialog != null) {
      String filterSettingsChanged =
          CGHUtil.getParameterValueofCurrentWorkflow("FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES");

      if (filterSettingsChanged != null && filterSettingsChanged.equalsIgnoreCase("true")) {
        filterByGenomicRegionDialog.saveButtonClicked(-1);
      }

    }
    return true;
  }

  public ParameterDialogManager getManager() {
    return mgr;
  }

  public void setManager(ParameterDialogManager mgr) {
    this.mgr = mgr;
  }

  public String getErrorString() {
    return errorString;
  }

  /**
   * Returns the dialog's save result, so unlike validateParmeters this check can return false; it
   * returns true when no dialog has been built.
   */
  public boolean validateParmetersOnRun() {
    if (filterByGenomicRegionDialog != null) {
      return filterByGenomicRegionDialog.saveButtonClicked(-1);
    }
    return true;
  }

  public void setDirty(boolean bDirty) {
    dirty = bDirty;
  }

}
