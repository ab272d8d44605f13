package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/** This panel is used to fetch the parameters for the Aberration Filter
 * 
 * */
public class AberrationFilterParamPanel extends AbstractIParameterDialog {

    /**
     * Parameter panel wrapping an AberrationFilterDialog; the filter chosen there is stored as a
     * workflow parameter rather than in this object.
     */
    private WorkSpace                         ws                     = WorkSpace.getInstance();
    private ParameterDialogManager            mgr;
    private boolean                           dirty;
    private String                            errorString;
    private AberrationFilterDialog            aberrationFilterDialog = null;
    
    public AberrationFilterParamPanel() {
        super();
        // Builds the UI at once, so a new instance creates one AberrationFilterDialog.
        createUI();
    }
    
    @Override
    public void initListeners() {

    }
    
    @Override
    public void init(JPanel panel2) {
        panel2.setLayout(new FlowLayout(FlowLayout.LEADING));
        panel2.add(getPanel());
    }



    @Override
    public void createUI() {

        // instantiating the Global jpanel
        jp = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 1));
        init(jp);
        initListeners();
    }    
    
    /** Initialize the the Aberration filter panel
     * 
     * @return */
    public JPanel getPanel() {
        // A new dialog is built on each call, so any unsaved filter edits in the previous one are
        // dropped.
        aberrationFilterDialog = new AberrationFilterDialog();
        aberrationFilterDialog.createUI();
        aberrationFilterDialog.canCallCommmd();
        aberrationFilterDialog.setUIManager(CGHUIManager.uiMgr);

        // take data in the aberration filter panel for showing the data
        aberrationFilterDialog.showDataInDialog(ws);
        return aberrationFilterDialog.getPane();
    }

    /** Action performed when the Cancel button is clicked */
    @Override
    public void actionCancelClicked() {


    }

    /** Action performed the OK or Apply button is clicked */
    @Override
    public void actionOkClicked() {
    }

    /** Gets the description of the algo name
    *
    * @return the String */
    @Override
    public String getAlgorithmName() {
       return CGHMessages.getMessage(30236) + " ";
    }

    /** Gets the panel description
    * 
    * @return the JPanel */
    @Override
    public JPanel getPanelDescription() {
       return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30885));
    }

    /** Gets the description of the Aberration filter Panel
     * 
     * @return the String */
    @Override
    public String getPanelDescriptionText() {
        return CGHMessages.getMessage(30885);
    }

    /** Gets the panel for OK and Cancel button
    * 
    * @return the JPanel */
   @Override
   public JPanel getPanelOkCancel() {
      return null;
   }

    /** Gets the panel for the parameters
     * 
     * @return the JPanel */
    @Override
    public JPanel getPanelParameter() {
        // initParamValue calls createUI, which replaces jp and the wrapped dialog; each request
        // returns a freshly built panel.
        initParamValue();
        return jp;
    }

    /** Initializes the parameter values */
    @Override
    public void initParamValue() {
        createUI();
    }

    /** Gets a boolean value whether the state is dirty
    *
    * @return */
   @Override
   public boolean isDirty() {
        return dirty;
    }

    /** Loads from xml */
    @Override
    public void loadFromXML() {

    }

    /** Reset the panel parameter
    *
    */
   @Override
   public void resetPanelParameter() {
       // An empty id is saved when no filter is current, which validateParmeters treats as invalid
       // because it needs a length of at least 1.
       String aberrationFilderId = "";
       Filter currentFilter = aberrationFilterDialog.currentFilter;
       if (currentFilter != null) {
           aberrationFilderId = currentFilter.getId();
       }
       CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_ABERRATION_LEVEL_FILTER_ID",
               "APPLIED_ABERRATION_LEVEL_FILTER_ID",  "String",
               aberrationFilderId);
       

    }

    /** Saves to XML
    *
    * @return */
   @Override
   public boolean saveToXML() {
       return false;
   }

    /** Validates the parameters
    *
    * @return */
   @Override
   public boolean validateParmeters() {
       // A filter with unsaved edits in the dialog blocks validation, so edits must be saved
       // before the stored id is trusted.
       if(null != aberrationFilterDialog && aberrationFilterDialog.isFilterUpdated()) {
           return false;
       }
    	   // Valid only when the stored id is non-empty and still names a filter in the workspace,
    	   // so a deleted filter makes the step fail.
    	   if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID") != null && CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID").length() >=1) {
    		   if (ws.getFilters() != null && ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID")) != null) {
    		       return true;
    		   }
       }
            return false;
       

    }

    @Override
    public ParameterDialogManager getManager() {
        return mgr;
    }

    /** Sets the manager
     * 
     * @param mgr */
    @Override
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    /** Gets the error string
     * 
     * @return the String */
    @Override
    public String getErrorString() {
        return errorString;
    }
    /** validates the parameters on run
     *
     * @return boolean  */
    @Override
    public boolean validateParmetersOnRun() {
    	   // Same rules as validateParmeters, applied again when the workflow runs.
    	   if(null != aberrationFilterDialog && aberrationFilterDialog.isFilterUpdated()) {
               return false;
           }
        	   if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID") != null && CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID").length() >=1) {
        		   if (ws.getFilters() != null && ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID")) != null) {
        		       return true;
        		   }
           }
                return false;

    }
	  @Override
	    /** if the all fields in UI is dirty
	     * 
	     * @param dirty */
	    public void setDirty(boolean dirty) {
	        this.dirty = dirty;
	    }

}
