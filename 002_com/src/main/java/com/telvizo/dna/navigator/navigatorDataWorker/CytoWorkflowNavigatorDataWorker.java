/*
 * Builds the step-group panels of a workflow navigator from the XML UI definition and stacks them
 * vertically in a GridBag container, skipping groups and steps by platform and by values held in
 * the workspace. constructWorkflowPanelGroups empties the container and its name-to-panel map,
 * then calls doJob with tab 2 for "Workflow" and tab 0 for anything else. The GridBagConstraints
 * and row counter are instance state shared by every call, so rows keep counting up across
 * rebuilds.
 */
package com.telvizo.dna.navigator.navigatorDataWorker;

import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepGroupPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepNodeElement;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.util.xmlReader.UIReader;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Element;

public class CytoWorkflowNavigatorDataWorker {

    public CytoWorkflowNavigatorPanel groupPanelsContainer;
    /**
     * Shared constraints whose gridy is overwritten for each group; doJob replaces the object when
     * it places the last group.
     */
    GridBagConstraints gbc = null;
    /**
     * Next free GridBag row; only the constructor sets it to 0, and doJob increments it once per
     * group added.
     */
    int nextY = 0;
    private static final Logger logger = Logger.getLogger(CytoWorkflowNavigatorDataWorker.class.getName());

    public CytoWorkflowNavigatorDataWorker(CytoWorkflowNavigatorPanel groupPanelsContainer) {
        this.groupPanelsContainer = groupPanelsContainer;
        // Single column with horizontal weight 1.0 and vertical weight 0.0, so groups fill the
        // width and pack toward the top.
        gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(7, 10, 5, 10), 0, 0);
        nextY = 0;
    }
    
    /**
	 * Builds the step group panels of the navigator from the UI definition
	 * for the given tab and adds them to the container.
	 * @param groupPanelsContainer panel receiving the step group panels
	 * @param tabInfo tab whose navigator definition is used
	 * @return false if the UI definition could not be read, true otherwise
	 */
	public boolean doJob(CytoWorkflowNavigatorPanel groupPanelsContainer, int tabInfo){
		WorkSpace ws  = WorkSpace.getInstance();
		// The parameter shadows the field; with a null container doJob does nothing and still
		// returns true.
		if(groupPanelsContainer!=null) {
	        
	        groupPanelsContainer.setLayout(new GridBagLayout());
	        groupPanelsContainer.setBackground(Color.white);
	        // When no workflow is selected, step nodes keep their default enabled state below.
	        Workflow selectedWorkflow = WorkSpace.getInstance().getSelectedWorkflow();
	        UIReader xmlReader = null;
	        try {
	            xmlReader = new UIReader();
	        } catch (Exception e) {
	            e.printStackTrace();
	            return false;
	        }
	        Element rootelement = xmlReader.getRootelement();
	
	        // A "Navigators" element holds one "Navigator" per tab; without it, a single top-level
	        // "Navigator" is used for every tab.
	        Element navigatorEle = rootelement.getChild("Navigators");
	
	        if (navigatorEle != null) {
	        	int defaultTabInfo = tabInfo;
	            List childrens = navigatorEle.getChildren("Navigator");
	            for (int k = 0; k < childrens.size(); k++) {
	                Element tempNavEle = (Element) childrens.get(k);
	                // Picks the Navigator whose tab attribute equals tabInfo, e.g. tab 2 chooses
	                // tab="2" over tab="0". If none matches, navigatorEle stays the "Navigators"
	                // element, so its Navigator children are read as groups.
	                if(defaultTabInfo==Integer.parseInt(tempNavEle.getAttributeValue("tab"))) {
	                	navigatorEle = tempNavEle;
	                	break;
	                }
	            }
	        } else {
	            navigatorEle = rootelement.getChild("Navigator");
	        }
	        if (navigatorEle != null) {
	            List list = navigatorEle.getChildren();
	            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
	                Element groupElement = (Element) iter.next();
	                String currentStepGroupName = groupElement.getAttributeValue("name");
	                // The name attribute must be present, since equalsIgnoreCase is called on it;
	                // "Extraction" groups are dropped on macOS and Linux.
	                if ((currentStepGroupName.equalsIgnoreCase("Extraction"))
	                	&& (Util.isMacOS || Util.isLinux
	                	)) continue;
	                // The localized text replaces the name and is also used below as the parent
	                // name and the map key.
	                if (groupElement.getAttributeValue("messageKey") != null) {
	                    int msgKey = Integer.parseInt(groupElement.getAttributeValue("messageKey"));
	                    currentStepGroupName = CGHMessages.getMessage(msgKey);
	                }
	
	                // A group with key="5" value="true" is kept only when ws.get(5).toString() is
	                // "true"; a missing value attribute never matches, so the group is skipped.
	                String keyVal = groupElement.getAttributeValue("key");
	                if (null != keyVal) {
	                    Object key = ws.get(Integer.parseInt(keyVal));                    
	                    if(key ==null){
	                    	logger.warn("no object is set into workspace at key "+keyVal +". So skipping the stepgroup...");
	                    	continue;
	                    }	                    
	                    String value = groupElement.getAttributeValue("value");
	                    if(!key.toString().equals(value)){
	                    	logger.debug("Criteria Value = "+value+".Criteria not satisfied. Skipping this stepgroup..."+currentStepGroupName);
	                    	continue;
	                    }else{
	                    	logger.debug("Criteria value = "+value+". Satisfies criteria hence continuing with current stepgroup "+currentStepGroupName);
	                    }
	
	                }
	                CytoWorkflowStepGroupPanel currentStepGroup = new CytoWorkflowStepGroupPanel(currentStepGroupName);
	                // A missing attribute parses as false, which also makes every step node in the
	                // group type 0.
	                boolean ismultiSelectAllowed = Boolean.parseBoolean(groupElement.getAttributeValue("multiselect"));
	                currentStepGroup.setMultiselect(ismultiSelectAllowed);
	                currentStepGroup.setReordering(Boolean.parseBoolean(groupElement.getAttributeValue("reordering")));
	                currentStepGroup.setStepGroup(true);
	
	                List stepsList = groupElement.getChildren();
	                for (Iterator iterator = stepsList.iterator(); iterator.hasNext(); ) {
	                    Element element = (Element) iterator.next();
	                    String currentElementName = element.getAttributeValue("name");
	                    if ((currentElementName.equalsIgnoreCase("Image Files"))
	                    	&& (Util.isMacOS || Util.isLinux
	                    	)) continue;
	                    if (element.getAttributeValue("messageKey") != null) {
	                        int msgKey = Integer.parseInt(element.getAttributeValue("messageKey"));
	                        currentElementName = CGHMessages.getMessage(msgKey);
	                    }
	                    // node type 1 for multi select groups, 0 otherwise
	                    CytoWorkflowStepNodeElement currentStepNode = new CytoWorkflowStepNodeElement(currentElementName,
	                            ismultiSelectAllowed ? 1 : 0);
	                    String keyValue = element.getAttributeValue("key");
	                    currentStepNode.setKey(keyValue);
	                    currentStepNode.setParentGroupPanelName(currentStepGroupName);
	                    // Every step element needs a paramUIClass child, otherwise this throws.
	                    currentStepNode.setParamUIClassName(element.getChild("paramUIClass").getAttributeValue("name"));
	                    String data = "";
	
	                    // The step's enabled flag comes from the workflow's value for its key:
	                    // "true" enables it, any other value or none disables it.
	                    if (selectedWorkflow != null) {
	                        data = selectedWorkflow.getKeyValue(keyValue);
	                        if (data != null) {
	                            boolean isEnabled = Boolean.parseBoolean(data);
	                            currentStepNode.setEnabled(isEnabled);
	                        } else {
	                        	currentStepNode.setEnabled(false);
	                        }
	                    }
	
	                    // The key attribute is required here; the matching step becomes the
	                    // default selection of the singleton navigator panel, not necessarily the
	                    // container passed in.
	                    if(keyValue.equals("METRIC_SET_FILTER_FLAG")){
	                    	CytoWorkflowNavigatorPanel navPanel = CytoWorkflowNavigatorPanel.getInstance();
	                    	navPanel.setDefaultSelectedNode(currentStepNode);
	                    }
	                    currentStepGroup.add(currentStepNode);
	                }
	
	                // Assigns the current row and advances the counter, e.g. three groups land on
	                // rows 0, 1 and 2.
	                gbc.gridy = nextY++;
	                //the last group panel takes the remaining vertical space
	                if(!iter.hasNext()){
	                	// The last group gets vertical weight 1.0 on the row just assigned
	                	// (nextY-1), so it absorbs the leftover height.
	                	gbc = new GridBagConstraints(0, nextY-1, 1, 1,1.0, 1.0,
	    	                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0);
	                }
	                groupPanelsContainer.add(currentStepGroup, gbc);
	                // Keyed by display name; a duplicate name replaces the earlier map entry while
	                // both panels stay in the container.
	                groupPanelsContainer.getStepGroupPanelsMap().put(currentStepGroupName, currentStepGroup);
	            }
	        }
		}
		// Also true when no Navigator element was found and nothing was added.
		return true;

	}
	
	
	public boolean constructWorkflowPanelGroups(String genomeBuild) {
        if (groupPanelsContainer != null) {
            // Clearing first keeps panels and map entries from piling up when the groups are
            // rebuilt.
            groupPanelsContainer.removeAll();
            groupPanelsContainer.getStepGroupPanelsMap().clear();
            int tabInfo = 0;
            // genomeBuild must be non-null; only "Workflow" (any case) selects tab 2.
            if (genomeBuild.equalsIgnoreCase("Workflow")) {
            	
            	return doJob(groupPanelsContainer, 2);
                
            } else {
            	return doJob(groupPanelsContainer, 0);
            }
        }
        // False only when no container was given at construction.
        return false;
    }


}
