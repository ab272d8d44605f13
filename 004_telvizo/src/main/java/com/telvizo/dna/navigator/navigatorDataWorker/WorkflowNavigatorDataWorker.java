/*
 * Builds the main workflow navigator tree from the UI layout XML that UIReader loads. doJob takes
 * the Navigator element whose tab attribute is 0 under Navigators, or a lone Navigator under the
 * root, and turns every child into a step-group node and every grandchild into a step node, with
 * no platform or workspace filtering. constructTree sets the inherited ws field, which doJob uses
 * to publish the tree, builds into a fresh root and passes it with the current root to
 * compareNodes.
 */
package com.telvizo.dna.navigator.navigatorDataWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.xmlReader.UIReader;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * <code>WorkflowNavigatorDataWorker</code>: this class will do job specific to
 * workflow tree. <br>
 *
 */
public class WorkflowNavigatorDataWorker extends AbstractNavigatorDataWorker {

    private static final Logger logger = Logger.getLogger(WorkflowNavigatorDataWorker.class
            .getName());

    public WorkflowNavigatorDataWorker(CGHDefaultMutableTreeNode node) {
        super(node);

    }
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker
     * #doJob
     * (com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode)
     */
    @Override
    public boolean doJob(CGHDefaultMutableTreeNode node) {
        // A null target counts as success; nothing is built.
        if (node == null) {
            return true;
        }

        Workflow curAnalysisWorkflow = null;

        // When no workflow is selected this is null and steps keep the node's default enabled
        // state.
        curAnalysisWorkflow = WorkSpace.getInstance().getSelectedWorkflow();

        UIReader workflowInputReader = null;
        try {
            // A failure is caught and false is returned, so constructTree leaves the old tree in
            // place.
            workflowInputReader = new UIReader();
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }

        Element rootelement = workflowInputReader.getRootelement();
        Element element = rootelement.getChild("Navigators");
        // Without a Navigators wrapper the layout is read from the single Navigator element
        // directly under the root.
        if (element != null) {
            List list = element.getChildren("Navigator");
            for (int i = 0; i < list.size(); i++) {
                Element candidate = (Element) list.get(i);
                // the workflow navigator is on tab 0
                if (0 == Integer.parseInt(candidate
                        .getAttributeValue("tab"))) {
                    element = candidate;
                    break;
                }
            }
        } else {
            element = rootelement.getChild("Navigator");
        }

        if (element != null) {
            List stepGroupList = element.getChildren();
            for (Iterator stepGroupIt = stepGroupList.iterator(); stepGroupIt.hasNext();) {
                Element stepGroup = (Element) stepGroupIt.next();
                
                String stepGroupName = stepGroup.getAttributeValue("name");
                
                WorkflowDefaultMutableTreeNode stepNode = null;
                stepNode = new WorkflowDefaultMutableTreeNode(stepGroupName);
                // A missing multiselect or reordering attribute parses as false.
                boolean multiselect = Boolean.parseBoolean(stepGroup.getAttributeValue("multiselect"));
                stepNode.setMultiselect(multiselect);
                boolean reordering = Boolean.parseBoolean(stepGroup.getAttributeValue("reordering"));
                stepNode.setReordering(reordering);
                stepNode.setStepGroup(true);
                
                // Each child of a step group is read as a step, and each must carry a paramUIClass
                // child, whose name attribute is stored on the step node.
                List stepList = stepGroup.getChildren();
                
                for (Iterator stepIt = stepList.iterator(); stepIt.hasNext();) {
                    Element step = (Element) stepIt.next();
                    String stepName = step.getAttributeValue("name");
                    
                    WorkflowDefaultMutableTreeNode step1Node = null;
                    step1Node = new WorkflowDefaultMutableTreeNode(stepName);
                    // The key names the flag in the selected workflow that decides whether this
                    // step is enabled.
                    String key = step.getAttributeValue("key");
                    step1Node.setKey(key);
             
                    Element paramUIClass = step.getChild("paramUIClass");
                    String paramUIClassName = paramUIClass.getAttributeValue("name");
                    step1Node.setParamUIClassName(paramUIClassName);
                    String valueString = null ;
                    if(curAnalysisWorkflow != null){
                         valueString =  curAnalysisWorkflow.getKeyValue(key);
                         // Only "true" in any letter case enables the step; any other text, or a
                         // null result from getKeyValue, disables it.
                         if(valueString != null){
                             step1Node.setEnabled(Boolean.parseBoolean(valueString));
                         }
                         else{
                             step1Node.setEnabled(false);
                         }
                    }
                    
                    stepNode.add(step1Node);
                }
                
                node.add(stepNode);
            }
            // Publishes the root to the WorkSpace through ws, which in this class is assigned by
            // constructTree; the call is skipped if no Navigator element was found.
            ws.setTreeNode(node);
        }
        return true;

    }

    @Override
    public boolean constructTree() {
        ws = WorkSpace.getInstance();
        CGHDefaultMutableTreeNode oldRoot = getRoot();
        WorkflowDefaultMutableTreeNode tempTreeNode = new WorkflowDefaultMutableTreeNode(
                CGHMessages.getMessage(6061), null);
        if (tempTreeNode != null) {
            tempTreeNode.removeAllChildren();
            boolean isOK = doJob(tempTreeNode);
            // compareNodes runs only after a successful build; if doJob returns false the current
            // tree is not compared against and false is returned.
            if (isOK)
                compareNodes(tempTreeNode, oldRoot);
            return isOK;
        }
        return false;
    }

}
