/*
 * Swing panel that holds step-group panels by name and tracks the last, current and default
 * selected step node. Two separate instances exist, one for the analysis dialog and one for the
 * workflow view, and the IS_ANALYSIS_DIALOG workspace flag chooses which one getInstance returns.
 * setSelectdLabel walks every row of every step group, highlights the row whose label matches,
 * and, when the genomic region filter is on for a single-cell method, enables only the Genomic
 * Region Filter row.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CytoWorkflowNavigatorPanel extends JPanel {

  private static final long serialVersionUID = -5499118680166046920L;


  private static CytoWorkflowNavigatorPanel navigatorPanelForAnalysis = null;
  
  private static CytoWorkflowNavigatorPanel navigatorPanelForWorkflow = null;

  private HashMap <String, CytoWorkflowStepGroupPanel> stepGroupPanelsMap;

  private CytoWorkflowStepNodeElement lastSelectedStepNodeElement = null;

  private CytoWorkflowStepNodeElement currentSelectedStepNodeElement = null;

  private CytoWorkflowStepNodeElement defaultSelectedNode = null;
  
  public CytoWorkflowStepNodeElement getDefaultSelectedNode() {
	  return defaultSelectedNode;
  }

  public void setDefaultSelectedNode(
		  CytoWorkflowStepNodeElement defaultSelectedNode) {
	  this.defaultSelectedNode = defaultSelectedNode;
  }

  public CytoWorkflowStepNodeElement getLastSelectedStepNodeElement() {
    return lastSelectedStepNodeElement;
  }

  public void setLastSelectedStepNodeElement(
      CytoWorkflowStepNodeElement lastSelectedStepNodeElement) {
    this.lastSelectedStepNodeElement = lastSelectedStepNodeElement;
  }

  public CytoWorkflowStepNodeElement getCurrentSelectedStepNodeElement() {
    return currentSelectedStepNodeElement;
  }

  public void setCurrentSelectedStepNodeElement(
      CytoWorkflowStepNodeElement currentSelectedStepNodeElement) {
    this.currentSelectedStepNodeElement = currentSelectedStepNodeElement;
  }

  /**
   * Gives null while the flag is unset; true gives the analysis panel and false the workflow
   * panel, each created once on first request.
   */
  public static synchronized CytoWorkflowNavigatorPanel getInstance() {
	  Boolean isAnalysis = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG);
	  if(isAnalysis == null)
		  return null;
	  if(!isAnalysis)
	  {
		  if(navigatorPanelForWorkflow == null)
			  navigatorPanelForWorkflow = new CytoWorkflowNavigatorPanel();
		  return navigatorPanelForWorkflow;
	  }
		else
		{
			if(navigatorPanelForAnalysis == null)
				navigatorPanelForAnalysis = new CytoWorkflowNavigatorPanel();
			return navigatorPanelForAnalysis;
		}
    
  }
  
  /**
   * @return the stepGroupPanelsMap
   */
  public HashMap <String, CytoWorkflowStepGroupPanel> getStepGroupPanelsMap() {
    // Created on first access, so callers never get null here.
    if (stepGroupPanelsMap == null) {
      stepGroupPanelsMap = new HashMap <String, CytoWorkflowStepGroupPanel>();
    }
    return stepGroupPanelsMap;
  }
  
  public void setSelectdLabel(String labelName)
  {
	  // Reads the map of whichever panel getInstance picks from the current flag, which may not be
	  // this panel, so the IS_ANALYSIS_DIALOG flag must be set before calling.
	  HashMap<String,CytoWorkflowStepGroupPanel> stepGroupPanelsMap = CytoWorkflowNavigatorPanel.getInstance().getStepGroupPanelsMap();
	  Set<String> keys = stepGroupPanelsMap.keySet();
      Iterator iterator = keys.iterator();
      
      // Both values are read once and used for every row; the selected workflow must be non-null
      // whenever the filter setting is on.
      boolean isGenomicWindowForSingleCellOn = CGHUtil.isGenomicRegionFilter_Enabled_In_SingleCellMethod();
      Workflow currentWorkflow = WorkSpace.getInstance().getSelectedWorkflow();
      while(iterator.hasNext()) 
      {
          CytoWorkflowStepGroupPanel stepGroupPanel = stepGroupPanelsMap.get((String)iterator.next());
          
          Component[] components = stepGroupPanel.getComponents();

          for(Component component : components)
          {
        	  // Each row is expected to be a JPanel whose first child is the selector button and
        	  // whose second child is a JPanel named with the step label. The casts below rely on
        	  // this layout, and children that are not JPanels are skipped.
        	  if((component instanceof JPanel))
        	  {
        		  JPanel panel = (JPanel) component;  
        		  Component[] cpanel = panel.getComponents();
        		  String label = ((JPanel)cpanel[1]).getName();
        		  if(isGenomicWindowForSingleCellOn && CytoUtil.isSingleCellMethod(currentWorkflow.getName()))
        		  {
        			  if(label.equals("Genomic Region Filter"))
        			  {
        				  ((JCheckBox)(cpanel[0])).setEnabled(true);
                    	  ((JPanel)(cpanel[1])).setEnabled(true);
        			  }
        			  else
        			  {
        				  // These three steps use radio buttons rather than check boxes, so their
        				  // selector is cast differently; they are disabled with all other rows
        				  // except the filter.
        				  if(label.equals("ADM-1") || label.equals("ADM-2") || label.equals("Z Score"))
        				  {
        					  ((JRadioButton)(cpanel[0])).setEnabled(false);
                        	  ((JPanel)(cpanel[1])).setEnabled(false);
        				  }
        				  else{
        				  ((JCheckBox)(cpanel[0])).setEnabled(false);
                    	  ((JPanel)(cpanel[1])).setEnabled(false);
        				  }
        			  }
        		  }
        		  if(cpanel[1] instanceof JPanel)
        		  {
        			  // The label is matched ignoring case: the matching row gets a light green
        			  // background and every other row is reset to white, so only matching rows
        			  // stay highlighted. For example, "z score" highlights the "Z Score" row.
        			  if(label.equalsIgnoreCase(labelName))
        			  {
        				  ((JPanel)(cpanel[1])).setBackground(new Color(215,255,91));
        			  }
        			  else
        				  ((JPanel)(cpanel[1])).setBackground(Color.white);
        		  }
        	  }
          }
      }
  }
}
