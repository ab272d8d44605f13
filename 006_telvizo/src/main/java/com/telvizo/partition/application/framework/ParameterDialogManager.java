package com.telvizo.partition.application.framework;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.partition.ui.components.WorkflowParameterDialog;
import com.telvizo.partition.ui.components.WorkflowToolbar;
import com.telvizo.partition.ui.components.dialogs.IParameterDialog;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTree;

import org.apache.log4j.Logger;

/**
 * The parameter dialog manager takes care of all the tasks to find, creation and show of parameter panels.
 *  
 */
public class ParameterDialogManager {

    /**
     * Every instance in this JVM logs through this one logger, named after the class.
     */
    private static Logger objLogger = Logger.getLogger(ParameterDialogManager.class.getName());
    
    protected WorkflowToolbar workflowToolbar;
    
    /**
     * Cache of created parameter panels keyed by fully qualified class name, so each panel class
     * is instantiated at most once.
     */
    private Hashtable<String, IParameterDialog> htParamPanels;
    
    protected JTree workflowTree;
    private boolean dirty;
    private Workflow selectedworkflow;
    
    private WorkSpace workSpace = WorkSpace.getInstance();
    
    /**
     * Created lazily by getInstance; the check there is unsynchronized, so calls are expected from
     * one thread.
     */
    private static ParameterDialogManager paramDlgManager;
    
    private String selectedPanel = null;

    /**
     * The workflow parameter dialog manager constructor.
     */
    private ParameterDialogManager() {        
        // Starts empty; panels are added only by getParameterPanel.
        htParamPanels = new Hashtable<String, IParameterDialog>();        
    }
    
    /**
     * Retrieving the singleton instace.
     * 
     * @return the parameter dialog manager
     */
    public static ParameterDialogManager getInstance(){
        // Lazy creation: the first caller builds the instance and later callers get the same one.
        if (paramDlgManager == null) {            
            paramDlgManager = new ParameterDialogManager();
         }
        return paramDlgManager;
    }
    
    /**
     * adds parameter panel to the parameter field panel
     * @param selectedPanel - full qualified panel name.
     */
   public void showParameterPanel(String selectedPanel){
      try {
         IParameterDialog parameterPanel = getParameterPanel(selectedPanel);
         // Recorded only after the panel lookup returned without throwing; a failed load leaves
         // the previous selection.
         this.selectedPanel = selectedPanel;
            // The component is looked up by name on each call and cast, so it must be registered
            // as a WorkflowParameterDialog.
            WorkflowParameterDialog wpDlg = (WorkflowParameterDialog)CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
            wpDlg.setParamPanel(parameterPanel);
            
            // check if parameter dialog is dirty
            // enable save button for next operation save
            checkDirtyWorkflow();
     } catch (ClassNotFoundException e) {
         // Each reflection failure is logged and swallowed, so the dialog keeps showing the
         // previous panel.
         objLogger.error("Parameter dialog not defined. <" + selectedPanel +">", e);         
      } catch (InstantiationException e) {
         objLogger.error("Parameter dialog not defined for parameter. <" + selectedPanel +">", e);         
      } catch (IllegalAccessException e) {
         objLogger.error("Parameter dialog not defined for this parameter <" + selectedPanel +">", e);         
      }
   }
   
   /**
    * Returns the parameter dialog for the given panel name.
    * The parameter dialog is taken from a internal hashtable.
    * If the dialog isn't created before, the dialog will be created.
    *  
    * @param panelName fully qualified classname of parameter dialog.
    * @throws ClassNotFoundException
    * @return Return the parameter dialog for the given panel.
    */
   public IParameterDialog getParameterPanel(String panelName) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
	   // A cache hit skips reflection entirely and returns the stored instance.
	   IParameterDialog paramPanel = htParamPanels.get(panelName);
      
      if(null == paramPanel){
         // The class needs a public no-argument constructor, or newInstance throws
         // InstantiationException or IllegalAccessException.
         Object panelObj = Class.forName(panelName).newInstance();
         // A class that is not an IParameterDialog is neither cached nor returned; the method then
         // gives back null.
         if (panelObj instanceof IParameterDialog) {
        	 paramPanel = (IParameterDialog) panelObj;
             // A manager already set by the panel itself is kept; only a missing one is filled
             // with this manager.
             if(null == paramPanel.getManager()){
            	 paramPanel.setManager(this);
             }
            htParamPanels.put(panelName, paramPanel);
         }
      }
      
      return paramPanel;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;      
   }
   
   public boolean isDirty() {
        return this.dirty;
   }
   
   private void checkDirtyWorkflow() {
      // Throws NullPointerException if no workflow is selected in the workspace.
      this.selectedworkflow = workSpace.getSelectedWorkflow();
      // The key value and dirty flag are refreshed before isDirtyWorkflow is read, so the check
      // sees the current state.
      selectedworkflow.setKeyValue();
      selectedworkflow.setDirtyWorkflowFlag();
      if (selectedworkflow.isDirtyWorkflow()){
         // The save button is only ever enabled here, never disabled; a clean workflow clears the
         // flag alone.
         this.dirty = true;
         WorkflowToolbar wftoolbar = (WorkflowToolbar) CGHUIManager.getInstance().getCGHComponent("workflowToolbar");
         wftoolbar.enableSaveBut(true);
      }
      else {
         this.dirty = false;
      }
   }
   
   /**
    * <p>checkDirtyParameters.</p>
    *
    * Help method to check if inner parameter dialogs are dirty. 
    */
   private void checkDirtyParameters(){
      // Stops at the first dirty panel; with an empty cache the dirty flag keeps its previous
      // value.
      Enumeration enumKey = htParamPanels.keys();
      while (enumKey.hasMoreElements()){
         String key = (String) enumKey.nextElement();
         IParameterDialog panel = htParamPanels.get(key);         
         if (panel.isDirty()){          
            this.dirty = true;
            WorkflowToolbar wftoolbar = (WorkflowToolbar) CGHUIManager.getInstance().getCGHComponent("workflowToolbar");
            wftoolbar.enableSaveBut(true);
            break;
         }
         else {
            // Overwritten on each clean panel, so the result reflects only whether any panel
            // examined so far was dirty.
            this.dirty = false;
         }
      }
   }
   
   /**
    * <p>notifyParamterChange.</p>
    * 
    * Show as the inner parameter, that a parameter was changed.
    */
   public void notifyParamterChange(){
      checkDirtyParameters(); 
   }
   
   /**
    * <p>Getter for the field <code>selectedPanel</code>.</p>
    *
    * @return a {@link java.lang.String} object.
    */
   public String getSelectedPanel() {
	      return selectedPanel;
	   }

   /**
    * <p>Setter for the field <code>selectedPanel</code>.</p>
    *
    * @param selectedPanel a {@link java.lang.String} object.
    */
   public void setSelectedPanel(String selectedPanel) {
	      this.selectedPanel = selectedPanel;
	   }


}
