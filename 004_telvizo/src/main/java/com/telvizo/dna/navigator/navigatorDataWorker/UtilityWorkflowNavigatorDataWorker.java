/*
 * Builds the utility workflow navigator tree from the UI layout XML that UIReader loads, using the
 * Navigator element with tab 2. Each child element becomes a step-group node and each grandchild a
 * step node, enabled from the selected workflow's key values; groups can be dropped by platform or
 * by a WorkSpace condition. constructTree sets the inherited ws field that doJob reads, builds
 * into a fresh root, and passes it with the current root to compareNodes.
 */
package com.telvizo.dna.navigator.navigatorDataWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.util.xmlReader.UIReader;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * <pre>
 * Title: UtilityWorkflowNavigatorDataWorker
 * Description:this class will do job specific to UtilityWorkflow tree.
 * </pre>
 */
public class UtilityWorkflowNavigatorDataWorker extends AbstractNavigatorDataWorker {

    private static final Logger logger = Logger.getLogger(
    		UtilityWorkflowNavigatorDataWorker.class.getName());

	public UtilityWorkflowNavigatorDataWorker(CGHDefaultMutableTreeNode node){
	   super(node);

	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker#doJob(com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode)
	 */
	 @Override
	 public boolean doJob(CGHDefaultMutableTreeNode node){
	    	// A null target counts as success; nothing is built.
	    	if(node == null)
				return true;

	    	Workflow curAnalysisWorkflow = null ;
			// When no workflow is selected this is null, and steps keep the node's default enabled
			// state.
			curAnalysisWorkflow = WorkSpace.getInstance().getSelectedWorkflow() ;

			UIReader workflowInputReader = null;
			try {
				// Reads the navigator layout from the UI XML; a failure is caught and false is
				// returned, so constructTree skips compareNodes.
				workflowInputReader = new UIReader();
			} catch (Exception e) {

				e.printStackTrace();
				return false;
			}

			Element rootelement = workflowInputReader.getRootelement() ;
			Element element = rootelement.getChild("Navigators");
			// Without a Navigators wrapper the layout is read from the single Navigator element
			// directly under the root.
			if(element != null){
				List list = element.getChildren("Navigator") ;
				for(int i = 0 ; i <  list.size() ; i ++){
					Element candidate = (Element)list.get(i);
					// the utility workflow navigator is on tab 2
					if(2 == Integer.parseInt(candidate.getAttributeValue("tab"))){
						element = candidate ;
						break ;
					}
				}
			}else
				element = rootelement.getChild("Navigator") ;

			if (element != null) {
				List stepGroupList = element.getChildren();
				for (Iterator stepGroupIt = stepGroupList.iterator(); stepGroupIt
						.hasNext();) {
					Element stepGroup = (Element) stepGroupIt.next();
					String stepGroupName = stepGroup.getAttributeValue("name");
					// On macOS or Linux the whole Extraction group, steps included, is left out.
					if ((stepGroupName.equalsIgnoreCase("Extraction")) && (Util.isMacOS || Util.isLinux)) {
						continue;
					}

					String stepgroupConditionName = stepGroup.getAttributeValue("key");

					// A key attribute makes the group conditional: it is parsed as an int
					// WorkSpace index, and the group is kept only if that value's toString()
					// equals the value attribute. For example, key "5" and value "true" keep the
					// group when the workspace holds Boolean.TRUE at 5.
					if(stepgroupConditionName != null){

                        /**
                         *  Get the value this stepgroup depends upon to decide how stepgroup is to be skipped on UI or not.
                         */
						Object wsValue = ws.get(Integer.parseInt(stepgroupConditionName));

						// A missing workspace value drops the group, logged as a warning.
						if (wsValue == null) {
							logger.warn("no object is set into workspace at key " +
									stepgroupConditionName +
									". So skipping the stepgroup...");
			                     continue;
						}

                        /**
                         *  Check criteria value to decide if the stepgroup is to be skipped in UI tree or not.
                         */
						String criteriaValue = stepGroup.getAttributeValue("value");

						// The match is case-sensitive, and a missing value attribute never matches
						// because equals(null) is false.
						if (!wsValue.toString().equals(criteriaValue)) {
							logger.debug(
									"Criteria Value = " + criteriaValue
											+ ".Criteria not satisfied. Skipping this stepgroup..."+ stepGroupName);
							continue;
						}
						else{
							logger.debug(
									"Criteria value = " + criteriaValue
											+ ". Satisfies criteria hence continuing with current stepgroup "+stepGroupName);

						}
					}
					WorkflowDefaultMutableTreeNode stepNode = null;
					stepNode = new WorkflowDefaultMutableTreeNode(stepGroupName);
					// A missing multiselect or reordering attribute parses as false.
					boolean multiselect = Boolean.parseBoolean(stepGroup.getAttributeValue("multiselect"));
					stepNode.setMultiselect(multiselect);
					boolean reordering = Boolean.parseBoolean(stepGroup.getAttributeValue("reordering"));
					stepNode.setReordering(reordering);
					stepNode.setStepGroup(true);

					List stepList = stepGroup.getChildren();

					for (Iterator stepIt = stepList.iterator(); stepIt.hasNext();) {

						Element step = (Element) stepIt.next();
						String stepName = step.getAttributeValue("name");
						// Navigator Image File should not show in Mac or Linux
						if ((stepName.equalsIgnoreCase("Image Files")) && (Util.isMacOS || Util.isLinux)) {
							continue;
						}

						WorkflowDefaultMutableTreeNode step1Node = null;
						step1Node = new WorkflowDefaultMutableTreeNode(stepName);
						String key = step.getAttributeValue("key");
						step1Node.setKey(key);

						// Every step must have a paramUIClass child; its name attribute is stored
						// on the step node.
						Element paramUIClass = step.getChild("paramUIClass");
						String paramUIClassName = paramUIClass.getAttributeValue("name");
						step1Node.setParamUIClassName(paramUIClassName);
						String valueString = null;
						if (curAnalysisWorkflow != null) {
							valueString = curAnalysisWorkflow.getKeyValue(key);
							// Only "true" in any letter case enables the step; other text, or a
							// null result from getKeyValue, disables it.
							if (valueString != null) {
								step1Node.setEnabled(Boolean.parseBoolean(valueString));
							} else {
								step1Node.setEnabled(false);
							}
						}
						stepNode.add(step1Node);
					}
					node.add(stepNode);
				}
				// Skipped when no Navigator element was found; ws here is the field constructTree
				// assigns.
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
		if( tempTreeNode != null ){
			tempTreeNode.removeAllChildren();
			boolean isOK = doJob(tempTreeNode);
			// compareNodes runs only after a successful build; when doJob returns false, false is
			// returned without comparing.
			if( isOK )
				compareNodes(tempTreeNode, oldRoot);
			return isOK;
		}
		return false;
	}

}
