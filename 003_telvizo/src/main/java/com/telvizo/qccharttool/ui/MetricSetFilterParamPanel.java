package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Wraps a MetricSetFilterDialog whose pane is built by getPanel; each createUI call builds a new
 * dialog and replaces the reference.
 */
public class MetricSetFilterParamPanel {
	private WorkSpace ws = WorkSpace.getInstance();
    private ParameterDialogManager mgr;

    /** ComboBox for filters */
	private JComboBox filterCombo = new JComboBox();
    /**
     * is panel's data dirty
     */
    private boolean dirty;
    private String errorString;
    private JTextArea propertyArea = new JTextArea();
	private MetricSetFilterDialog metricSetLevelFilterdialog =null;

	
	public MetricSetFilterParamPanel() {
		  
		createUI();   

	}
	public  void createUI() {
		 
		
		 JPanel pane = new JPanel();
         init(pane);
         initListeners();
          
	}
	public  void init(JPanel contentPane) {
		
		contentPane.setLayout(new GridLayout(1,1));
		contentPane.add(getPanel());
		
		  
	}
	public JPanel getPanel() {
		// A fresh dialog is created on every call, so state held by an earlier dialog is not
		// carried over.
		metricSetLevelFilterdialog = new MetricSetFilterDialog();
		metricSetLevelFilterdialog.createUI();
		metricSetLevelFilterdialog.canCallCommmd();
		metricSetLevelFilterdialog.setUIManager(CGHUIManager.uiMgr);
		// The dialog is filled from the shared workspace before its pane is returned, so the pane
		// shows current workspace data.
		metricSetLevelFilterdialog.showDataInDialog(ws);
		return metricSetLevelFilterdialog.getPane();
		
	}

	 
	  
	public void initListeners() {
		
		 
	}
	
	public void actionCancelClicked() {
		 
		
	}
	
	/**
     * action when OK clicked
     */
	public void actionOkClicked() {
		 
		
	}
	 
	 
	 
	
	 
	/**
    * get the UI name for each Algorithm.
    * 
    * @return algorithm name to show in UI.
    */
   public String getAlgorithmName() {
       return CGHMessages.getMessage(31228) + " ";
   }
   
   /**
    * construct Description panel.
    * 
    * @return Description JPanel
    */
   public JPanel getPanelDescription() {
       return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31229));
   }
   
   /**
    * No OK Cancel panel is provided.
    * 
    * @return null
    */
   public JPanel getPanelOkCancel() {
      return null;
   }
   
   public JPanel getPanelParameter() {
	   
	   // This rebuilds the dialog through createUI, then returns null, so callers get no parameter
	   // panel from this method.
	   initParamValue();
      return null;
   }
 

   
  
   /**
    * initialize panel data.
    */
   public void initParamValue() {
       createUI();
       
   }
   
   public boolean isDirty() {
       return dirty;
   }
    

   public void loadFromXML() {
	}
   /**
    * Reads the id of the dialog's current filter.
    */
   public void resetPanelParameter() {
       String filterId = "";
       // Throws NullPointerException if called before any createUI has run, because the dialog
       // reference starts as null.
       Filter currentFilter = metricSetLevelFilterdialog.currentFilter;
       if (currentFilter != null) {
           filterId = currentFilter.getId();
       }
   }
    
   public boolean saveToXML() {
       return false;
   }
   public boolean validateParmeters() {
	  // An updated filter in the dialog sets the message for 80353 as the error string.
	  if(metricSetLevelFilterdialog != null && metricSetLevelFilterdialog.isFilterUpdated() ){
		  errorString =CGHMessages.getMessage(80353);
		  return false;
	  }
      // When nothing is updated the error string is cleared and the method returns true.
      errorString = null;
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
  
  public boolean validateParmetersOnRun() {
	  // Like validateParmeters, this returns true when the dialog is absent or its filter is not
	  // updated.
	  if(metricSetLevelFilterdialog != null && metricSetLevelFilterdialog.isFilterUpdated() ){
		  errorString =CGHMessages.getMessage(80353);
		  return false;
	  }else
      errorString = null;
      return true;
  }
	/**
     * set dirty
     * 
     * @param parm is dirty
     */
    public void setDirty(boolean parm) {
        dirty = parm;
    }
    
 
    

}
