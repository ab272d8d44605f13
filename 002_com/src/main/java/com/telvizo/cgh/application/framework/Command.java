package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.exception.CommandConfigurationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;

/**
 * This class holds one command, which we configure in the command configuration file.
 * Command consists of UI elements, Workers, Workflows. UI elements could be
 * menu bar button , menu bar menu item , button  etc.
 * This class is used by CommandHash class
 * 
 */

public class Command implements Serializable {
	/**
	 * Fixed so serialized commands stay readable while fields stay compatible.
	 */
	private static final long serialVersionUID = -7070729216942874066L;
	/**
	 *  name of the command
	 */
	private String name;
	public static final String AND="AND";
	public static final String OR="OR";
	public static final String OPERAND_REGEX_STR="AND|OR";

	/**
	 * Component vector holds the component name , which could be added to the menu bar
	 * like button , menu item etc. We are putting them in a vector because
	 * these UI components could be more then one.
	 */
	private Vector componentClassNames = new Vector(5);

	/**
	 * holds the worker and workflow entries of this command, in the order they are configured.
	 */
	private Vector worker_workflow_vector=new Vector();
	private ArrayList<String> updateMenubar_vector = new ArrayList<String>();

	/**
	 * Holds the worker class name
	 */
	private Vector workerClassNames = new Vector(5);
	/**
	 * Holds the work flow class name
	 */
	private Vector WorkflowClassNames = new Vector(5);
	/**
	 * Holds the work flow name
	 */
	private String workFlowName;
	/**
	 * Holds the work flow start step
	 */
	private String workFlowStartStep;

	private String message="";
	private boolean displayProgressbar;
	Element childElem;

	/**
	 * Creates an empty command.
	 */
	public Command() {
	}
	/**
	 * This cons make command object by parsing the <command> block
	 * @param commandElement
	 * @throws CommandConfigurationException
	 */

	public Command(Element commandElement) throws CommandConfigurationException {
	   this(commandElement,null,null);
	}


	/**
	 *
	 * @param commandElement   : this is xml  element having <commmand> locating within <Commands>       <Command TYPE="workflow">
	 * @param uiGroups         : vector of ui Hashtabel, which contains the list of UI element name as key, with list of components
	 * @param workerGroups     : vector of worder Hashtabel, which contains the list of worker  name as key, with list of workerst
	 * @throws CommandConfigurationException
	 */
	public Command(Element commandElement , Hashtable uiGroups , Hashtable workerGroups) throws CommandConfigurationException {
		super();
		if (commandElement != null) {
			String flag= commandElement.getAttributeValue("showProgress");
			String title= commandElement.getAttributeValue("title");
			if (flag!=null)
				displayProgressbar=Boolean.valueOf(flag).booleanValue();
			if (title!=null)
				message=title;

			// Children are handled in document order, and every branch appends to the shared
			// lists, so the configured order is the order workers, workflows and components run or
			// appear.
			Iterator j = commandElement.getChildren().iterator();

			while (j.hasNext()) {
				childElem = (Element) j.next();
				// The Name tag is matched untrimmed while the others are trimmed, and this.name is
				// null in error messages from groups listed before Name.
				if (childElem.getName().equals("Name")) {
					name = childElem.getText().trim();
				}
				else if (childElem.getName().equals("Components")) {
					setComponents(childElem);
				}
				else if(childElem.getName().trim().equals("UIgroups")){
					// Group contents are copied from the tables built by CommandHash; with the
					// one-argument constructor these are null and a UIgroups or Workergroups child
					// would fail.
					setUIGroups(childElem,uiGroups);
				}
				else if(childElem.getName().trim().equals("Workergroups")){
					setWorkerGroups(childElem,workerGroups);
				}
				else if(childElem.getName().trim().equals("Workers")){
					setWorkers(childElem);
				}
				else if(childElem.getName().trim().equals("Workflows")){
					setWorkFlows(childElem);
				}
				else if(childElem.getName().trim().equals("Worker")){
				    String  workSpaceKeysString = childElem.getAttributeValue("workSpaceKeyIndex");
					String  workerProgressBarMessage= childElem.getAttributeValue("progressBarMessage");
					String[] startAndEndFiles = null;
					String[] conditionalOperator_arry = null;
					int[] workSpaceKeyIndex_arry = null;
					String[] value_arry = null;
					// The pair is built when either attribute exists, but a missing one stays null
					// inside it.
					if(null!=childElem.getAttributeValue("startFile")
							|| null!=childElem.getAttributeValue("endFile")	){

					    startAndEndFiles = new String[2];
						startAndEndFiles[0]=childElem.getAttributeValue("startFile");
						startAndEndFiles[1]=childElem.getAttributeValue("endFile");
					}

					/*
					 * split method will split the input string , which has the form of  0 AND 1 OR 2 AND 1 , etc,
					 * into three arrays: workspace key indices, conditional operators and values.
					 */
					try{
						String  value = childElem.getAttributeValue("value");
						if(workSpaceKeysString!=null) {
						    // o_arr[0] is int[] indices, [1] the operators and [2] the values,
						    // each null when the operator lists differ.
						    Object[] o_arr = split(workSpaceKeysString,value);
							conditionalOperator_arry = (String[])o_arr[1];
							workSpaceKeyIndex_arry = (int[])o_arr[0];
							value_arry = (String[])o_arr[2];
						}
						/*
						 * int value throws parsing exception if the string is not the permited integer , but we dont want to through the exception
						 * so we want to initilize to the default value.
						 */
						this.setWorkerClassName(childElem.getTextTrim(),workSpaceKeyIndex_arry,value_arry,workerProgressBarMessage,startAndEndFiles,
								childElem.getAttributeValue("uistep"),conditionalOperator_arry);
					}catch(NumberFormatException e){
						this.setWorkerClassName(childElem.getTextTrim(),workSpaceKeyIndex_arry,value_arry,workerProgressBarMessage,startAndEndFiles,
								childElem.getAttributeValue("uistep"),conditionalOperator_arry);
					}
				}
				else if(childElem.getName().trim().equals("Workflow")){
					setWorkFlow(childElem);
				}
				else if(childElem.getName().trim().equals("UpdateMenubar")){
					setUpdateMenubar(childElem);
				}
			}
		}
	}

	/**
	 * Adds a workflow entry built from the given Workflow element.
	 * A missing or non-numeric workSpaceKeyIndex becomes -1.
	 * @param doc
	 */

	private void setWorkFlow(Element doc) {
		if (doc != null) {
			WorkFlowCommand wfc = new WorkFlowCommand();
			wfc.workFlowStartStep = doc.getAttributeValue("startStep");
			wfc.workFlowClassName = doc.getTextTrim();
			try {
				// Integer.parseInt also throws NumberFormatException on a missing attribute, so
				// both cases give -1.
				wfc.workSpaceKeyIndex = Integer.parseInt(doc.getAttributeValue("workSpaceKeyIndex"));
			} catch (NumberFormatException numberFormatException) {
				wfc.workSpaceKeyIndex = -1;
			}
			wfc.value = doc.getAttributeValue("value");
			wfc.uistep = doc.getAttributeValue("uistep");
			this.worker_workflow_vector.add(wfc);
		}
	}

	/*
	 *					<UpdateMenubar>
						<class Name="com.telvizo.cgheditor.application.CGHAppMenuBarUpdater" display="true"/>
						<class Name="com.comsol.ui.HelpIndexMenuBarUpdator"/>
					</UpdateMenubar>
	 */
	private void  setUpdateMenubar(Element doc){
		if (doc != null) {
			List childList = doc.getChildren("class");
			Iterator it = childList.iterator();
			while (it.hasNext()) {
				Element element_class = (Element) it.next();
				String class_name = element_class.getAttributeValue("Name");
				this.updateMenubar_vector.add(class_name);
			}
		}

	}

	private void setWorkerGroups(Element workerGroupNode,Hashtable workergroups) throws CommandConfigurationException{

		// it should not happen
		if(workerGroupNode==null){
			return;
		}

		List childList = workerGroupNode.getChildren("name");
		for(int nameCount=0;nameCount<childList.size();nameCount++){
			Element nameNode = (Element)childList.get(nameCount);
			// this is the scenario where there is no workergroup name in worgergroup  , like <Workergroups> <name></name></Workergroups>
			if(nameNode.getText().trim().length()==0)
				continue;
			String name = nameNode.getText().trim();
			// A blank group name is skipped above, but an unknown one stops loading the whole
			// command.
			Vector workerV = (Vector)workergroups.get(name);
			if(workerV==null){
				throw new CommandConfigurationException("No worker exists for workergroup "+name +"mentioned in  the command "+this.name);
			}

			// this will copy workers from  workergroup to this command
			for(int workerCount=0;workerCount<workerV.size();workerCount++){
				// The same WorkerCommand objects are shared by every command using this group, not
				// copies.
				this.worker_workflow_vector.add(workerV.elementAt(workerCount));
			}
		}
	}

	private void setUIGroups(Element UIGroupNode,Hashtable uigroups) throws CommandConfigurationException{

		// it should not happen
		if(UIGroupNode==null){
			return;
		}

		List childList = UIGroupNode.getChildren("name");
		for(int nameCount=0;nameCount<childList.size();nameCount++){
			Element nameNode = (Element)childList.get(nameCount);
			// this is the scenario where there is no UI group name , like <UIgroups> <name></name></UIgroups>
			if(nameNode.getText().trim().length()==0)
				continue;
			String name = nameNode.getText().trim();
			Vector componentV = (Vector)uigroups.get(name);
			if(componentV==null){
				// The message says workergroup although this is a UI group lookup.
				throw new CommandConfigurationException("No component exists for workergroup "+name +"mentioned in  the command "+this.name);
			}

			// this will copy components from the UI group to this command
			for(int componentCount=0;componentCount<componentV.size();componentCount++){
				String componentClassName = (String)componentV.elementAt(componentCount);
				this.setComponentClassName(componentClassName);
			}
		}
	}



	private void setWorkFlows(Element workflowEle) throws CommandConfigurationException{
		if(workflowEle!=null){
			List childList = workflowEle.getChildren("Workflow");
			for(int workFlowCount=0;workFlowCount<childList.size();workFlowCount++){
				Element workflowNode = (Element)childList.get(workFlowCount);
				if(workflowNode!=null){
					setWorkFlow(workflowNode);
				}
			}

		}
		else
			throw new CommandConfigurationException("Workflows node missing in config file for command " +this.name);
	}

	private void setWorkers(Element workerEle) throws CommandConfigurationException{
		if(workerEle!=null){
			List childList = workerEle.getChildren("Worker");
			for(int workerCount=0;workerCount<childList.size();workerCount++){
				Element workNode = (Element)childList.get(workerCount);
				if(workNode.getText().trim().length()==0)
					continue;
				Element workerElem = workNode;
				int[] workSpaceKeyIndex_arry = null;
				String[] value_arry = null;
				String[] conditionalOperator_arry = null;
				try {
					String workSpaceKeysString = workerElem.getAttributeValue("workSpaceKeyIndex");
					String  value = workerElem.getAttributeValue("value");
					// Unlike the single Worker branch, a blank index string is skipped here, and a
					// parse failure leaves all three arrays null without losing the worker.
					if(workSpaceKeysString!=null && workSpaceKeysString.trim().length()>0) {
						Object[] o_arr = split(workSpaceKeysString,value);
						conditionalOperator_arry = (String[])o_arr[1];
						workSpaceKeyIndex_arry = (int[])o_arr[0];
						value_arry = (String[])o_arr[2];
					}
				} catch (NumberFormatException e) {
				}
				String[] startAndEndFiles = null;
				if(null!=workerElem.getAttributeValue("startFile")
						|| null!=workerElem.getAttributeValue("endFile")	){

				    startAndEndFiles = new String[2];
					startAndEndFiles[0]=workerElem.getAttributeValue("startFile");
					startAndEndFiles[1]=workerElem.getAttributeValue("endFile");
				}

				// The worker class name is passed untrimmed here, unlike the single Worker branch
				// which trims it.
				setWorkerClassName(workNode.getText(), workSpaceKeyIndex_arry,value_arry,workNode.getAttributeValue("progressBarMessage"),startAndEndFiles,workNode.getAttributeValue("uistep"),conditionalOperator_arry);
			}
		}
		else
			throw new CommandConfigurationException("Workers node missing in config file for command " +this.name);

	}

	/**
	 * Extracts the conditional operators from a string like "0 AND 1 OR 2".
	 * @param operatorString
	 * @return the operators in order, or null if the string has no operator
	 */
	public static String[] splitOperator(String operatorString){
		   if(operatorString!=null && operatorString.length()>0) {
			   operatorString = operatorString.trim();
			   // The regex matches AND or OR anywhere, even inside a token, so a value such as
			   // "ORANGE" splits too.
			   String[] operator_arry = operatorString.split(Command.OPERAND_REGEX_STR);
			   if(operator_arry==null || operator_arry.length<=1)
				     return null;
			   // The operators matched by the split regex are collected in order, leaving out the
			   // operands; for "0 AND 1 OR 2" the result is "AND OR".
			   StringBuilder ops = new StringBuilder();
			   Matcher m = Pattern.compile(Command.OPERAND_REGEX_STR).matcher(operatorString);
			   while (m.find()) {
				   ops.append(m.group()).append(' ');
			   }
			   operatorString = ops.toString();
			   operatorString=  operatorString.replaceAll("[ ]+", " ");
			   operatorString = operatorString.trim();
			   // Operators come back in source order, e.g. ["AND","OR"], one fewer than the
			   // operands.
			   return operatorString.split(" ");
		 }
		 return null;
	}

	/**
	 * Extracts the operands from a string like "0 AND 1 OR 2".
	 * @param operandString
	 * @param isValue true to return the trimmed operands as String[], false to parse them to int[] (-1 for non-numeric ones)
	 * @return the operands, or null for a null or empty string
	 */
	public static Object  splitOperand(String operandString,boolean  isValue){
		   if(operandString!=null && operandString.length()>0) {
			   operandString = operandString.trim();
			   // Splits on the same regex as splitOperator, so operands and operators line up by
			   // position: operand i comes before operator i.
			   String[] operator_arry = operandString.split(Command.OPERAND_REGEX_STR);
			   if(isValue){
				   for (int i = 0; i < operator_arry.length; i++) {
					   operator_arry[i] = operator_arry[i].trim();
				   }
				   return operator_arry;
			   }
			   // A non-numeric index becomes -1 rather than failing, so callers never see
			   // NumberFormatException from here.
			   int[] operand_arry = new int[operator_arry.length];
			   for (int i = 0; i < operator_arry.length; i++) {
					  try {
						  operand_arry[i] = Integer.parseInt(operator_arry[i].trim());
					  } catch (NumberFormatException e) {
						e.printStackTrace();
						operand_arry[i]=-1;
					}
			   }
			   return operand_arry;
		   }
		   return null;
	   }

	/**
	 * This method will split the strings into 3 separate arrays, containing operands, conditional operators and values.
	 * @param indexString
	 * @param valueString
	 * @return o_arr[0] => int[] operands of indexString, o_arr[1] => String[] operators, o_arr[2] => String[] values; all null if the operators of both strings differ
	 */
	public static  Object[] split(String indexString,String valueString){
		   String[] c_o_index_arry = splitOperator(indexString);
		   String[] c_o_value_arry = splitOperator(valueString);

		   Object[] o_arr = new Object[3];
		   // Indices and values are kept only when both strings use the same operators in the same
		   // order, e.g. "0 AND 1" with "x AND y"; otherwise all three slots stay null and the
		   // worker gets no condition.
		   if(isOperatorListSame(c_o_index_arry,c_o_value_arry)){
			   o_arr[0]=splitOperand(indexString,false);
			   o_arr[1]=c_o_index_arry;
			   o_arr[2]=splitOperand(valueString,true);
		   }
		   return o_arr;
	   }

	/**
	 * If both arrays  have the same conditional operator , and length.
	 * @param operator_arry
	 * @param operator_arry2
	 * @return
	 */
	private static boolean isOperatorListSame(String[] operator_arry, String[] operator_arry2) {
		// Two strings without operators count as matching, so a single index with a single value
		// is accepted.
		if(operator_arry==null && operator_arry2== null)
			return true;
		else if(operator_arry== null || operator_arry2==null)
			return false;
		else if(operator_arry.length!=operator_arry2.length)
			return false;
		else
			for (int i = 0; i < operator_arry.length; i++) {
				if(!operator_arry[i].equals(operator_arry2[i]))
					return false;
			}
		return true;
	}


	private void setComponents(Element cComponents) throws CommandConfigurationException{
		if(cComponents!=null){
			List childList = cComponents.getChildren("Component");
			for(int i=0;i<childList.size();i++){
				Element compNode = (Element)childList.get(i);
				if(compNode.getText().trim().length()==0)
					continue;
				setComponentClassName(compNode.getText());
			}
		}
		else
			throw new CommandConfigurationException("Workers node missing in config file for command " +this.name);
	}

	public String[] getComponentClassNames() {
		String[] cList = new String[this.componentClassNames.size()];
		for (int i = 0; i < this.componentClassNames.size(); i++) {
			cList[i]=(String) componentClassNames.elementAt(i);
		}
		return cList;
	}

	public void setComponentClassName(String componentClassNames) {
		this.componentClassNames.add(componentClassNames);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getWorkerClassNames() {
		String[] wList = new String[this.workerClassNames.size()];
		for (int i = 0; i < this.workerClassNames.size(); i++) {
			wList[i]=(String) this.workerClassNames.elementAt(i);
		}
		return wList;
	}
	/**
	 * 	adds a worker without progress bar message and start/end files.
	 *
	 * @param workerClassName : worker class name
	 * @param workSpaceKeyIndex : index of array element to check the value specified with at "value" attribute
	 * @param value : to be compared with at workspace[workSpaceKeyIndex[i]] if both are equal that workder could be executed.
	 * @param uistep : what gui actually should appear to update , like which tree and what to select within tree.
	 */
	public void setWorkerClassName(String workerClassName,int[] workSpaceKeyIndex ,String[] value, String uistep,String[] conditionalOperator) {
		setWorkerClassName(workerClassName,workSpaceKeyIndex,value,null,null,uistep,conditionalOperator);
	}

	public void setWorkerClassName(String workerClassName,int[] workSpaceKeyIndex ,String[] value, String workerProgressBarMessage, String uistep,String[] conditionalOperator) {
		setWorkerClassName(workerClassName,workSpaceKeyIndex,value,workerProgressBarMessage,null,uistep,conditionalOperator);
	}

	/**
	 * 	adds a worker entry to this command.
	 * @param workerClassName : worker class name
	 * @param workSpaceKeyIndex : index of array element to check the value specified with at "value" attribute
	 * @param value : to be compared with at workspace[workSpaceKeyIndex[i]] if both are equal that workder could be executed.
	 * @param startAndEndFiles : start file and end file, used only if both entries are present
	 */
	public void setWorkerClassName(String workerClassName,int[] workSpaceKeyIndex ,String[] value , String workerProgressBarMessage, String[] startAndEndFiles , String uistep,String[] conditionalOperator) {
		WorkerCommand worker = new WorkerCommand();
		worker.workerClassName=workerClassName;
		worker.workSpaceKeyIndex=workSpaceKeyIndex;
		worker.workerProgressBarMessage=workerProgressBarMessage;
		worker.value=value;
		worker.uistep=uistep;
		worker.conditionalOperator = conditionalOperator;
		// Start and end files are set only for a two-slot array, either slot possibly null.
		if(null!= startAndEndFiles && 1<startAndEndFiles.length){
			worker.startFile = startAndEndFiles[0];
			worker.endFile = startAndEndFiles[1];
		}
		this.worker_workflow_vector.add(worker);
	}
	public String[] getWorkflowClassNames() {
		String[] wList = new String[this.WorkflowClassNames.size()];
		for (int i = 0; i < this.WorkflowClassNames.size(); i++) {
			wList[i]=(String) WorkflowClassNames.elementAt(i);
		}
		return wList;
	}
	public void setWorkflowClassName(String workflowClassNames) {
		this.WorkflowClassNames.addElement(workflowClassNames);
	}

	public String getWorkFlowName() {
		return workFlowName;
	}

	public void setWorkFlowName(String workFlowName) {
		this.workFlowName = workFlowName;
	}

	public String getWorkFlowStartStep() {
		return workFlowStartStep;
	}

	public void setWorkFlowStartStep(String workFlowStepName) {
		this.workFlowStartStep = workFlowStepName;
	}
	/**
	 * Returns the live list, so changes by callers alter this command.
	 */
	public Vector getWorkerWorkflowVector() {
		return worker_workflow_vector;
	}
	public void setWorkerWorkflowVector(Vector worker_workflow_vector) {
		this.worker_workflow_vector = worker_workflow_vector;
	}
	public String[] getUpdateMenubarClassnames(){
		String[] s_arr = new String[updateMenubar_vector.size()];
		for (int i = 0; i < s_arr.length; i++) {
			s_arr[i] = updateMenubar_vector.get(i);
		}
		return s_arr;
	}

	public boolean isDisplayProgressbar() {
		return displayProgressbar;
	}
	public String getMessage() {
		return message;
	}

	public void setDisplayProgressbar(boolean displayProgressbar) {
		this.displayProgressbar = displayProgressbar;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
