/*
 * Parameter panel that embeds the UI of an LOHFilterDialog and checks that the current workflow
 * names a valid LOH filter in its APPLIED_LOH_FILTER_ID parameter. Each getPanelParameter call
 * rebuilds the embedded dialog through initParamValue and createUI. Validation reads the stored
 * filter id from the workflow and looks it up among the workspace's filters. resetPanelParameter
 * clears the id, and saveFilterName writes a new one and notifies the manager.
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
 * This class implements the parameter panel for the LOH filter.
 */
public class LOHFilterParamPanel extends AbstractIParameterDialog {
	private WorkSpace ws = WorkSpace.getInstance();
	JComboBox filterCombo; 	
    private ParameterDialogManager mgr;
    private boolean dirty;
    private String errorString;
    private JTextArea propertyArea;
    private LOHFilterDialog lohFilterDialog = null;
    
	public LOHFilterParamPanel()
	{
		createUI();
	}
	
	/**
    * creates parameter input UI
    */
    public void createUI() {
    	// The embedded filter UI goes into p, which is then centred inside jp, the panel that
    	// getPanelParameter returns.
    	JPanel p = new JPanel();
    	init(p);
		initListeners(); 
		jp = new JPanel();
		jp.setLayout(new FlowLayout(FlowLayout.CENTER,1,1));
		jp.add(p);
		
	}
	public void initListeners()
	{
		
	}	
	
	public void init(JPanel jp) {
    	   
		jp.setLayout(new GridLayout(1,1));		
		jp.add(getPanel());	
    }
	
	public JPanel getPanel()
	{
		// A new LOHFilterDialog replaces the previous one on each call, so the isFilterUpdated
		// checks in validation always see the most recently built dialog.
		lohFilterDialog = new LOHFilterDialog();

		lohFilterDialog.createUI() ;

		lohFilterDialog.canCallCommmd() ;
		lohFilterDialog.setUIManager(CGHUIManager.uiMgr);
		// The dialog is filled from the shared workspace before its content pane is handed back
		// for embedding.
		lohFilterDialog.showDataInDialog(ws);
		return lohFilterDialog.getPane();	
	
		
	}    
	
    /**
     * Associates the selected filter with the current workflow.
     */
    protected void saveFilterName()
    {
       //get current selected filter ID from filter name combo
       if (ws.getFilters().getFilterByName((String)filterCombo.getSelectedItem())==null)
 	      return;
       // Reached only when the selected name matches a known filter; otherwise the method has
       // already returned without saving anything.
       String id=ws.getFilters().getFilterByName((String)filterCombo.getSelectedItem()).getId();
       int[] nIds=ws.getSelectedWorkflow().getParamsetId();
       // The second parameter-set id of the selected workflow is the set that holds the applied
       // filter id.
       ParameterSet ps =ws.getWorkflows().getParameterSet(nIds[1]);
       ParameterSet.Parameter temp= (ParameterSet.Parameter)ps.getParameterList().get("APPLIED_LOH_FILTER_ID");
       String sval=null;
       if (null!=temp)
    	   sval=(String)((ParameterSet.Parameter)ps.getParameterList().get("APPLIED_LOH_FILTER_ID")).getValue();
       // if no filter associated with cmd or user choice different than previous saved one
       if (null==sval|| !id.equals(sval))
       {
    	   // Reselecting the filter that is already applied skips this block, leaving the dirty
    	   // flag and the manager untouched.
    	   this.validateParmeters();
    	   //save new filter id in the current workflow
    	   dirty=true;
    	   CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_LOH_FILTER_ID" , "APPLIED_LOH_FILTER_ID", "String", id);
    	   if( null != mgr  ) 
    	   {
    		   mgr.notifyParamterChange();
    	   }
       }
       //display info for current filter
       try {
		Filter filter=CGHUtil.getFilter(id);
		String fnfo= filter.getFilterInfo().trim();
		
		// Breaks the filter description after each AND, so "a AND b" is shown as "a AND" and " b"
		// on two lines.
		fnfo = fnfo.replaceAll("AND", "AND\n");
		if (filter!=null && propertyArea!=null)
			  propertyArea.setText(fnfo);
	} catch (CommandConfigurationException e) {
		// Lookup failures are only printed, and the text area keeps its previous content.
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
		return CGHMessages.getMessage(31844);
	}
	
	public JPanel getPanelDescription() {
		
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31162));
	}
	
	
	public JPanel getPanelOkCancel() {
		return null;
	}
	
	public JPanel getPanelParameter() {
		// Rebuilds the UI on every call, so callers get a freshly built jp rather than the one the
		// constructor made.
		initParamValue();	
		return jp;
	}
	
    /**
     * This method rebuilds the parameter UI.
     */
	public void initParamValue()
	{
		createUI() ;	
	}
	
    public boolean isDirty() {
      
    	return dirty;
    }

	public void loadFromXML() {
	
		
	}
	public void resetPanelParameter() {		
		// Stores an empty id, which both validation methods reject because they require a length
		// of at least one.
		CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_LOH_FILTER_ID" , "APPLIED_LOH_FILTER_ID", "String", "");
	}

	
	 public boolean saveToXML() {
		return false;
	}


	public boolean validateParmeters() {
		// A filter that has been edited in the embedded dialog fails validation whatever id is
		// stored.
		if(lohFilterDialog!=null)
			if(lohFilterDialog.isFilterUpdated())
			{
				return false;
			}
		// Passes only when a non-empty id is stored and the workspace filters contain a filter
		// with that id; an id whose filter has since been removed fails.
		if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID")!=null)
		{
			if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID").length()>=1&& ws.getFilters()!=null)
			{
				if(ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID"))!= null)	
						return true;
			}
		}
		return false;
	}

    public ParameterDialogManager getManager()
    {
	return this.mgr;
    }

    public void setManager(ParameterDialogManager mgr)
    {
	this.mgr = mgr;
    }
    
    /**
     * @return error string to display to the user
     */
    public String getErrorString()
    {
       return errorString ;
    }	
	/**
     * Returns true if parameters configured properly.
     */
	public boolean validateParmetersOnRun() {
      
		if(lohFilterDialog!=null)
			if(lohFilterDialog.isFilterUpdated())
			{
				return false;
			}
		if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID")!=null)
		{
			if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID").length()>=1&& ws.getFilters()!=null)
			{
				if(ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID"))!= null)	
						return true;
			}
		}
		
		// Unlike validateParmeters, a failed run check also rebuilds the panel before returning
		// false.
		initParamValue();
		return false;
	}
	   public void setDirty( boolean isDirty )
	    {
	        this.dirty = isDirty ;
	    }
}
