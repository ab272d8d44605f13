/*
 * Wraps a ProbeLevelFilterDialog in a panel so it can serve as the parameter page of the
 * probe-level filter command. Each getPanelParameter call rebuilds the UI through initParamValue
 * and createUI, which creates a fresh embedded dialog filled from the workspace. Validation first
 * fails if the embedded dialog reports a pending filter update. It then reads
 * APPLIED_PROBE_LEVEL_FILTER_ID from the current workflow and accepts it only when it is non-empty
 * and names an existing filter. resetPanelParameter writes an empty string there, which then fails
 * validation.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jdom.JDOMException;

/**
 * Displays the Paramter values for Run Command for probe Level Filter command.
 *
 */
public class ProbeFilterParamPanel extends AbstractIParameterDialog {
    private WorkSpace ws = WorkSpace.getInstance();

    JComboBox filterCombo;
    private ParameterDialogManager mgr;
    /**
     * Set true when saveFilterName stores a filter id that differs from the saved one; otherwise
     * it changes only through setDirty.
     */
    private boolean dirty;
    private String errorString;
    private JTextArea propertyArea = new JTextArea();

    /**
     * Replaced on every createUI call; both validation methods consult whichever instance is
     * current.
     */
    private ProbeLevelFilterDialog probeLevelFilterDialog = null;

    public ProbeFilterParamPanel() {
        createUI();
    }

    /**
     * Assigns a new outer panel to jp each time, so a panel returned by an earlier
     * getPanelParameter call is no longer the current one.
     */
    public void createUI() {
        JPanel panel = new JPanel();
        init(panel);
        initListeners();
        jp = new JPanel();

        jp.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
        jp.add(panel);
    }

    public void initListeners() {
    }

    public void init(JPanel panel) {
        panel.setLayout(new GridLayout(1, 1));
        panel.add(getPanel());
    }

    /**
     * The embedded dialog is built, given the UI manager and filled from the workspace before its
     * pane is taken, so the pane shows current workspace data.
     */
    public JPanel getPanel() {
        probeLevelFilterDialog = new ProbeLevelFilterDialog();
        probeLevelFilterDialog.createUI();
        probeLevelFilterDialog.canCallCommmd();
        probeLevelFilterDialog.setUIManager(CGHUIManager.uiMgr);
        probeLevelFilterDialog.showDataInDialog(ws);
        return probeLevelFilterDialog.getPane();
    }

    /**
     * Stores the combo's filter id in the current workflow only when it differs from the id
     * already saved, then notifies the manager if one is set. Whenever the selected filter exists,
     * it also shows that filter's description, whether or not anything changed.
     */
    protected void saveFilterName() {

        //Check Filter

        if (ws.getFilters().getFilterByName((String) filterCombo.getSelectedItem()) == null) {
            return;
        }

        String currentSelectedFilterName = ws.getFilters().getFilterByName((String) filterCombo.getSelectedItem()).getId();

        //Check Workflow for previous Selected Filter

        int[] sym = ws.getSelectedWorkflow().getParamsetId();
        // The workflow's second parameter-set id selects the set that holds the applied filter id.
        ParameterSet psRoot = ws.getWorkflows().getParameterSet(sym[1]);
        ParameterSet.Parameter psObj = (ParameterSet.Parameter) (psRoot.getParameterList()).get("APPLIED_PROBE_LEVEL_FILTER_ID");
        String filterNameInWorkflow = null;
        if (null != psObj) {
            filterNameInWorkflow = (String) ((ParameterSet.Parameter) (psRoot.getParameterList()).get("APPLIED_PROBE_LEVEL_FILTER_ID")).getValue();
        }

        //If Filter is not Identical, do
        if (null == filterNameInWorkflow || !currentSelectedFilterName.equals(filterNameInWorkflow)) {
            validateParmeters();
            dirty = true;
            CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_PROBE_LEVEL_FILTER_ID", "APPLIED_PROBE_LEVEL_FILTER_ID", "String",
                    currentSelectedFilterName);
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }

        //Showing the properties of the selected filter.
        try {
            Filter f = null;
            f = CGHUtil.getFilter(currentSelectedFilterName);
            String filterProperties = null;
            filterProperties = f.getFilterInfo().trim();

            //Modification to Format the display properly.
            filterProperties = filterProperties.replaceAll("AND", "AND\n");

            if (f != null) {
                propertyArea.setText(filterProperties);
            }
        } catch (CommandConfigurationException e) {

            e.printStackTrace();
        } catch (JDOMException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void actionCancelClicked() {
    }

    public void actionOkClicked() {
    }

    /***************************************************************************************************
     * returns the algorithm name
     */
    public String getAlgorithmName() {
        return CGHMessages.getMessage(30225);
    }

    /***************************************************************************************************
     * returns the description Panel
     */
    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30883));
    }

    /**
     * This panel supplies no Ok/Cancel panel of its own.
     */
    public JPanel getPanelOkCancel() {
        return null;
    }

    public JPanel getPanelParameter() {
        this.initParamValue();
        return jp;
    }

    public void initParamValue() {
        createUI();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void loadFromXML() {

    }

    /**
     * The empty id written here fails the length check in both validation methods.
     */
    public void resetPanelParameter() {
        CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_PROBE_LEVEL_FILTER_ID", "APPLIED_PROBE_LEVEL_FILTER_ID", "String", "");
    }

    public boolean saveToXML() {
        return false;
    }

    /**
     * A pending update in the embedded dialog fails validation before the stored id is examined;
     * the id must then be non-empty and resolve through getFilterById.
     */
    public boolean validateParmeters() {

        if (probeLevelFilterDialog != null && probeLevelFilterDialog.isFilterUpdated()) {
            return false;
        }
        if (CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID") != null
                && CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID").length() >= 1
                && ws.getFilters() != null
                && ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID")) != null) {
            return true;
        } else {
            return false;
        }
    }

    /***************************************************************************************************
     * returns the reference to the ParameterDialogManager
     */
    public ParameterDialogManager getManager() {
        return mgr;
    }

    public void setManager(ParameterDialogManager dialogmanager) {
        mgr = dialogmanager;
    }

    /***************************************************************************************************
     * returns the error String
     */
    public String getErrorString() {
        return errorString;
    }

    /**
     * Same checks as validateParmeters, but on failure the panel is rebuilt so it shows the
     * workspace state again.
     */
    public boolean validateParmetersOnRun() {

        if (probeLevelFilterDialog != null && probeLevelFilterDialog.isFilterUpdated()) {
            return false;
        }
        if (CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID") != null
                && CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID").length() >= 1
                && ws.getFilters() != null
                && ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID")) != null) {
            return true;
        }
        initParamValue();
        return false;
    }

    public void setDirty(boolean isdirty) {
        dirty = isdirty;
    }
}
