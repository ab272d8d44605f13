/*
 * Wraps an ArrayLevelFilterDialog as a workflow parameter panel and checks that the current
 * workflow holds a valid applied array-level filter id. createUI builds a fresh embedded dialog
 * and shows its pane inside a centered FlowLayout panel kept in jp; getPanelParameter rebuilds it
 * on every call through initParamValue. The applied filter is kept as the workflow parameter
 * APPLIED_ARRAY_LEVEL_FILTER_ID: saveFilterName writes a chosen filter's id there,
 * resetPanelParameter clears it, and both validation methods read it back.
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

public class ArrayFilterParamPanel extends AbstractIParameterDialog {

    private WorkSpace ws = WorkSpace.getInstance();

    private ParameterDialogManager mgr;

    private JComboBox filterCombo;

    /**
     * Set to true by saveFilterName when the stored filter id changes, and set either way by
     * setDirty; isDirty reports it to callers.
     */
    private boolean dirty;

    private String errorString;

    private JTextArea propertyArea;

    private ArrayLevelFilterDialog arrayLevelFilterdialog = null;

    public ArrayFilterParamPanel() {
        createUI();
    }

    /**
     * init fills inner with the embedded dialog's pane before jp is replaced, so each call drops
     * the previous jp and embedded dialog.
     */
    public void createUI() {
        JPanel inner = new JPanel();
        init(inner);
        initListeners();
        jp = new JPanel();
        jp.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        jp.add(inner);
    }

    public void init(JPanel jp) {

        jp.setLayout(new GridLayout(1, 1));
        jp.add(getPanel());
    }

    /**
     * Creates the embedded dialog, builds its UI, calls canCallCommmd, gives it the shared UI
     * manager and loads workspace data before returning its pane; arrayLevelFilterdialog then
     * points to this newest instance, which both validation methods query.
     */
    public JPanel getPanel() {

        arrayLevelFilterdialog = new ArrayLevelFilterDialog();
        arrayLevelFilterdialog.createUI();
        arrayLevelFilterdialog.canCallCommmd();
        arrayLevelFilterdialog
                .setUIManager(com.telvizo.cgh.application.framework.CGHUIManager.uiMgr);
        arrayLevelFilterdialog.showDataInDialog(ws);
        return arrayLevelFilterdialog.getPane();
    }

    public void initListeners() {
    }

    /**
     * Looks up the combo's filter by name and returns at once if none matches; otherwise it
     * compares that filter's id with the one already stored in the workflow.
     */
    protected void saveFilterName() {
        if (ws.getFilters().getFilterByName(
                (String) filterCombo.getSelectedItem()) == null) {
            return;
        }
        String filterid = ws.getFilters().getFilterByName(
                (String) filterCombo.getSelectedItem()).getId();

        // The parameter set read is the one whose id sits at index 1 of the selected workflow's
        // parameter-set ids.
        int[] paramsetCombo = ((ws.getSelectedWorkflow()).getParamsetId());

        ParameterSet ps = ws.getWorkflows().getParameterSet(
                paramsetCombo[1]);

        ParameterSet.Parameter test = (ParameterSet.Parameter) ps
                .getParameterList().get("APPLIED_ARRAY_LEVEL_FILTER_ID");

        String filterSelected = null;

        if (null != test) {
            filterSelected = (String) ((ParameterSet.Parameter) ((ParameterSet) ps)
                    .getParameterList().get("APPLIED_ARRAY_LEVEL_FILTER_ID"))
                    .getValue();
        }

        // Only a missing or different stored id causes a write, so picking the filter already
        // stored neither marks the panel dirty nor notifies the manager; e.g. a stored "f2" and a
        // chosen id "f2" skip this block.
        if (null == filterSelected || !filterid.equals(filterSelected)) {
        	validateParmeters();
            dirty = true;
            CGHUtil.saveParameterInCurrentWorkflow(
                    99,
                    "APPLIED_ARRAY_LEVEL_FILTER_ID",
                    "APPLIED_ARRAY_LEVEL_FILTER_ID", "String", filterid);
            if(mgr != null)
                mgr.notifyParamterChange();
        }

        // display the Filter Definition info
        try {
            // The "Select Filter" entry clears the info area; any other choice shows the trimmed
            // filter info when getFilter finds the id, and errors while reading the filter are
            // printed and leave the area unchanged.
            if (!filterCombo.getSelectedItem().toString()
                    .equalsIgnoreCase("Select Filter")) {

                Filter selectedFilter = CGHUtil.getFilter(filterid);

                if (selectedFilter != null) {
                    propertyArea.setText(selectedFilter.getFilterInfo().trim());
                }
            } else {
                propertyArea.setText("");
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

   
    public String getAlgorithmName() {

        return CGHMessages.getMessage(30226);
    }

   
    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages
                .getMessage(30884));
    }

   
    public JPanel getPanelOkCancel() {
        return null;
    }

   
    public JPanel getPanelParameter() {
        initParamValue();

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
     * Stores an empty id, which makes both validation methods fail on the length check until a
     * filter id is saved again.
     */
    public void resetPanelParameter() {
        CGHUtil.saveParameterInCurrentWorkflow(
                99, "APPLIED_ARRAY_LEVEL_FILTER_ID",
                "APPLIED_ARRAY_LEVEL_FILTER_ID", "String", "");

    }

   
    public boolean saveToXML() {
        return false;
    }

   
    /**
     * Fails while the embedded dialog reports its filter as updated, then requires a non-empty
     * stored id that matches an existing workspace filter; e.g. a stored id that getFilterById
     * cannot find makes validation return false.
     */
    public boolean validateParmeters() {
        if(arrayLevelFilterdialog != null && arrayLevelFilterdialog.isFilterUpdated())
            return false;
        
        if ((CGHUtil
                .getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID") == null)
                || (CGHUtil
                        .getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID").length() < 1)
                || (ws.getFilters() == null)
                || (ws
                        .getFilters()
                        .getFilterById(
                                CGHUtil
                                        .getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID")) == null)) {
            return false;

        }
        return true;
    }

   
    /**
     * When set, the manager is notified by saveFilterName after a new filter id is stored.
     */
    public ParameterDialogManager getManager() {
        return mgr;
    }

   
    public void setManager(ParameterDialogManager manager) {
        this.mgr = manager;

    }

   
    public String getErrorString() {
        return errorString;
    }

	/**
	 * Applies exactly the same checks as validateParmeters.
	 */
	public boolean validateParmetersOnRun() {
		if(arrayLevelFilterdialog != null && arrayLevelFilterdialog.isFilterUpdated())
            return false;
        
        if ((CGHUtil
                .getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID") == null)
                || (CGHUtil
                        .getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID").length() < 1)
                || (ws.getFilters() == null)
                || (ws
                        .getFilters()
                        .getFilterById(
                                CGHUtil
                                        .getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID")) == null)) {
            return false;

        }
        return true;
	}

	public void setDirty(boolean value) {
		this.dirty = value;
	}

}
