/*
 * Workflow parameter panel that embeds the pane of an ArrayLevelFilterDialog and records which
 * array-level filter is applied. Each call to createUI builds a fresh filter dialog and panel,
 * including the call getPanelParameter makes through initParamValue. resetPanelParameter writes
 * the selected filter's id into the current workflow under APPLIED_ARRAY_LEVEL_FILTER_ID. Both
 * validation methods accept only when the filter dialog reports no pending update and that stored
 * id names a filter in the WorkSpace.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class ArrayFilterParamPanel extends AbstractIParameterDialog {

    private WorkSpace ws = WorkSpace.getInstance();
    private ParameterDialogManager mgr;
    private boolean dirty;
    private String errorString;
    /**
     * Replaced on every getPanel call. resetPanelParameter and the validators read whichever
     * instance was built last.
     */
    private ArrayLevelFilterDialog arrayLevelFilterdialog = null;

    public ArrayFilterParamPanel() {
        createUI();
    }

    @Override
    public void createUI() {

        jp = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 1));

        // init replaces the layout just set with a leading FlowLayout that uses default gaps, then
        // adds the filter pane.
        init(jp);

        initListeners();
    }

    @Override
    public void init(JPanel jPanel) {
        jPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        jPanel.add(getPanel());

    }

    public JPanel getPanel() {

        // The filter dialog is built for embedding. Its UI is created, canCallCommmd and the UI
        // manager are applied, and it is loaded from the WorkSpace before its pane is returned.
        arrayLevelFilterdialog = new ArrayLevelFilterDialog();
        arrayLevelFilterdialog.createUI();
        arrayLevelFilterdialog.canCallCommmd();
        arrayLevelFilterdialog.setUIManager(CGHUIManager.uiMgr);
        arrayLevelFilterdialog.showDataInDialog(ws);
        return arrayLevelFilterdialog.getPane();

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void actionCancelClicked() {

    }

    @Override
    public void actionOkClicked() {

    }

    @Override
    public String getAlgorithmName() {
        return CGHMessages.getMessage(30226) + "  ";

    }

    @Override
    public JPanel getPanelDescription() {

        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30884));
    }

    @Override
    public String getPanelDescriptionText() {
        return CGHMessages.getMessage(30884);
    }

    @Override
    public JPanel getPanelOkCancel() {
        return null;
    }

    @Override
    public JPanel getPanelParameter() {
        // Rebuilds the whole panel on each request, so the filter pane is reloaded from the
        // WorkSpace every time it is fetched.
        initParamValue();
        return jp;
    }

    @Override
    public void initParamValue() {
        createUI();

    }

    @Override
    public boolean isDirty() {

        return dirty;
    }

    @Override
    public void loadFromXML() {

    }

    @Override
    public void resetPanelParameter() {
        // With no current filter, an empty id is saved. The validators below treat an empty id as
        // missing and return false.
        String filterId = "";
        Filter filter = arrayLevelFilterdialog.currentFilter;
        if (filter != null)
            filterId = filter.getId();
        CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_ARRAY_LEVEL_FILTER_ID", "APPLIED_ARRAY_LEVEL_FILTER_ID",
                "String", filterId);

    }

    @Override
    public boolean saveToXML() {
        return false;
    }

    @Override
    public boolean validateParmeters() {

        // A pending update in the filter dialog fails validation. Otherwise the stored id must be
        // non-empty and match a WorkSpace filter; an id with no matching filter returns false.
        if ((arrayLevelFilterdialog != null && arrayLevelFilterdialog.isFilterUpdated())) {
            return false;

        }
        else if (CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID") == null
                || CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID").length() < 1
                || ws.getFilters() == null
                || ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID")) == null) {

            return false;

        }
        else

            return true;

    }

    @Override
    public ParameterDialogManager getManager() {

        return mgr;
    }

    @Override
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;

    }

    @Override
    public String getErrorString() {

        return errorString;
    }

    @Override
    public boolean validateParmetersOnRun() {
        {

            // Same checks as validateParmeters, in the same order.
            if ((arrayLevelFilterdialog != null && arrayLevelFilterdialog.isFilterUpdated())) {
                return false;
            }
            else if (CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID") == null
                    || CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID").length() < 1
                    || ws.getFilters() == null
                    || ws.getFilters().getFilterById(
                            CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID")) == null) {

                return false;

            }
            else
                return true;

        }

    }

    @Override
    public void setDirty(boolean dirty) {

        this.dirty = dirty;

    }

}
