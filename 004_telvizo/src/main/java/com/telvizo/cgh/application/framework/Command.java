/*
 * Builds one command definition from a JDOM configuration element and answers questions about it:
 * progress-bar settings, its worker and workflow steps, its UI component class names, menubar
 * classes and whether it needs a license. The constructor walks the element's children in document
 * order and hands each known child name to a setter. Worker steps (direct, from a Workers block,
 * or expanded from named worker groups) and workflow steps all go into one ordered vector, while
 * component class names go into a separate list. Worker conditions come from split, which pairs a
 * workSpaceKeyIndex expression with a value expression joined by AND/OR.
 */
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

import org.jdom.Element;

public class Command implements Serializable{

    private static final long serialVersionUID = -7070729216942874066L;
	private String name;
    /**
     * Filled only through setWorkflowClassName; the XML constructor never adds to it.
     */
    private Vector WorkflowClassNames = new Vector(5);
    private String workFlowName;
    private String workFlowStartStep;
    /**
     * Read by getWorkerClassNames; worker steps parsed from XML go into worker_workflow_vector
     * instead of this list.
     */
    private Vector workerClassNames = new Vector(5);
    private Vector componentClassNames = new Vector(5);
    /**
     * Holds WorkerCommand and WorkFlowCommand objects mixed together, in the order their elements
     * were met, so readers must check each entry's type.
     */
    private Vector worker_workflow_vector = new Vector();
    private ArrayList<String> updateMenubar_vector = new ArrayList<String>();
    /**
     * Defaults here (no progress bar, empty message, cancel allowed) stay in force unless the
     * element carries the matching attribute.
     */
    private boolean displayProgressbar;
    private String message = "";
    private boolean isCancelEnable = true;
    Element childElem;
    /**
     * Overwritten by every workflow that setWorkFlow parses, so the last workflow parsed decides;
     * isNeedLicense can still override it by command name.
     */
    private boolean needLicense = false;
	public static final String AND = "AND";
	public static final String OR = "OR";
	/**
	 * Used as a regex that matches these letters wherever they occur, case-sensitively and without
	 * word boundaries. For example, "1 AND 2" splits into "1 " and " 2".
	 */
	public static final String OPERAND_REGEX_STR = AND+"|"+OR;
	
	
	/**
	 * isNeedLicense checks entries with String.contains, so any command name that contains an
	 * entry as a substring is treated as exempt.
	 */
	public String[] exceptionalCmdFList ={ //List of command names for which we shouldn't check for license, i.e. these commands are free to use.
										"SELECT_EXPERIMENT","EDIT_EXPERIMENT_ARRAY_LIST","FE_IMPORT_FOR_EXP_AND_SELECT_EXPERIMENT",
										"FE_IMPORT_AND_SELECT_EXPERIMENT","IMPORT_GENELIST","IMPORT_FE_FILE",
										"DYE_FLIP","FE_IMPORT","FE_IMPORT_AS_BACKGROUND_PROCESS",
										"FE_IMPORT_FOR_EXP","IMPORT_CGH30","IMPORT_UDF_DIALOG",
										"IMPORT_UDF_DATATYPE_DIALOG","IMPORT_UDF", "EDIT_UNSELECTED_EXPERIMENT_ARRAY_LIST","PERFORM_EXPANSION",
										"CREATE_EXPERIMENT_DLG","AXON_ARRAY_FILE_CHOOSER","AXON_DESIGN_FILE_CHOOSER","SWITCH_CONTEXT","SWITCH_MODE",
										"SELECT_ARRAY", "DESELECT_ARRAY",
										"SELECT_ARRAYS_FOR_CALIBRATION",
										
										"PROBE_UPLOAD","SEARCH_SIMPLE_PROBE","SEARCH_ADVANCE_PROBE","SEARCH_CHROMOSOMAL_PROBE","DELETE_PROBES",
										"SHOW_PROBES_STATISTICS","DELETE_PROBE_UPLOAD","DOWNLOAD_ERROR_PROBE_UPLOAD_JOB",
										"SEARCH_PROBE_GROUP","EDIT_PROBE_GROUP","CREATE_PROBE_GROUP","VIEW_PROBE_GROUP ","COPY_PROBE_GROUP",
										"MOVE_PROBE_GROUP","DOWNLOAD_PROBE_GROUP","DELETE_PROBE_GROUP","ADD_PROBES_TO_PG","UPDATE_PROBES_TO_PG",
										"UPDATE_PROBE_GROUP_FROM_EARRAY","RENDER_SIMPLE_HDSEARCH ",
										"RENDER_ADVANCE_HDSEARCH","RENDER_PROBEID_HDSEARCH","VIEW_HDSEARCH_CRITERIA",
										"VIEW_HDSEARCH_SUMMARY_RESULT ","VIEW_HDSEARCH_DETAIL_RESULT ","DELETE_HDSEARCH",
										"CREATE_HD_PROBEGROUP","DOWNLOAD_HDSEARCH_BED_FILE","SEARCH_MICROARRAY_DESIGN",
										"MOVE_ARRAYDESIGN","EDIT_ARRAYDESIGN","DELETE_ARRAYDESIGN","DOWNLOAD_ARRAYDESIGN",
										"VIEW_ARRAYDESIGN","SUBMIT_ARRAYDESIGN","COPY_ARRAYDESIGN","REQUEST_QUOTE_ARRAYDESIGN","CHANGE_CONTROLTYPE_ARRAYDESIGN",
										"CREATE_MICROARRAY_FROM_PG_SEARCH ",
										"UPDATE_ARRAYDESIGN_FROM_EARRAY","GE_PROBEDESIGN_BC","GE_PROBEDESIGN_TM","GE_PROBECHECK","GENOMIC_TILING",
										"DELETE_SIMPLE_TILING","CREATE_PROBEDESIGN_PROBEGROUP","VIEW_DESIGN_SUMMARY","VIEW_DESIGN_DETAILS",
										"VIEW_TARGET_FATE","VIEW_BED_FILE","VIEW_PROBEDESIGN_RESULT","DELETE_PROBEDESIGN_RESULT","DOWNLOAD_PROBEDESIGN_RESULT",
										"IMPORT_GENOME","DOWNLOAD_TILING_RESULT","CREATE_TILING_PROBEGROUP","GE_PROBEDESIGN_WIZARD",
										"CREATE_ARRAYDESIGN_FROM_EXISTING_PG",
										"CREATE_MICROARRAY_FROM_PROBE_UPLOAD", "CONTINUE_CREATE_MICROARRAY_USING_WIZARD","CREATE_MICROARRAY_FROM_HD_SIMPLE_SEARCH"
										,"CREATE_NOTES", "ATTACH_NOTE", "VIEW_ATTACHMENTS", "REFRESH_NOTES_PANE",
										"URL_ATTACHMENT", "FILE_ATTACHMENT", "DELETE_ATTACHMENT",
										"OPEN_ATTACHMENT"
										,"CREATE_NEW_DOMAIN", "DELETE_DOMAIN", "CREATE_NEW_USER", "REFRESH_SAF_TABLE",
										"REFRESH_SAF_TABLE_ON_ATRRIBUTE_EDIT"
										
										,"BAIT_TILING","BAIT_UPLOAD","CONTINUE_CREATE_LIBRARY_USING_WIZARD"
									  };
	
	/**
	 * Checked only after the exempt list, so a name matching both lists is treated as free.
	 */
	public String[] cmdsToBlock = { //List of commands that need to be blocked for blank menu time
									"SAVE_CURRENT_EXPERIMENT_RESULT",
									"SAVE_LAST_EXPERIMENT_RESULT"
									};

    /**
     * Leaves name null; isNeedLicense calls getName().contains, so setName must be called before
     * it.
     */
    public Command() {
    }
	
	/**
	 * Passes null group tables, so a UIgroups or Workergroups child with a non-blank name would
	 * call get on null and throw NullPointerException.
	 */
	public Command(Element elem) throws CommandConfigurationException {
       this(elem, null, null);
    }
    /**
     * A null element yields a command with only the field defaults. The group tables map a group
     * name to a Vector: component class names for UI groups, WorkerCommand objects for worker
     * groups.
     */
    public Command(Element elem, Hashtable uiGroup_hash, Hashtable workerGroup_hash) throws CommandConfigurationException {

		if (elem != null) {
			// get Progressbar property if set
	            String displayProgressbarString = elem.getAttributeValue("showProgress");
	            String progressBarMessage = elem.getAttributeValue("title");
	            String cancelEnableString = elem.getAttributeValue("isCancelEnable");
	            if (displayProgressbarString != null) {
	                // Boolean.valueOf gives true only for "true" in any letter case; any other
	                // text gives false.
	                this.displayProgressbar = Boolean.valueOf(displayProgressbarString).booleanValue();
	            }

	            if (progressBarMessage != null) {
	                this.message = progressBarMessage;
	            }
	            if(cancelEnableString != null){
	            	this.isCancelEnable = Boolean.valueOf(cancelEnableString).booleanValue();
	            }
	            
	            // Children whose names match none of the cases below are skipped without error.
	            for (Iterator i = elem.getChildren().iterator(); i.hasNext();) {

	                Element child = (Element) i.next();
	                // Kept as a field holding the last child seen by this loop.
	                childElem = child;

	                if (child.getName().equals("Name")) {
	                    // Error messages thrown by later setters include this.name, so if Name
	                    // appears after those children the message shows null.
	                    this.name = child.getText().trim();
	                    continue;
	                }

	                if (child.getName().equals("Components")) {
	                    setComponents(child);
	                    continue;
	                }
	                
					if (child.getName().trim().equals("UIgroups")) {
						this.setUIGroups(child, uiGroup_hash);
						continue;

					}
					if (child.getName().trim().equals("Workergroups")) {
						this.setWorkerGroups(child, workerGroup_hash);
						continue;
					}
	                
	                if (child.getName().trim().equals("Workers")) {
						setWorkers(child);
						continue;
					}

                    // a single command may define several workflows
					if (child.getName().trim().equals("Workflows")) {
						setWorkFlows(child);
						continue;
					}
					// A Worker given directly under the command; unlike setWorkers, this path does
					// not skip blank text or a blank workSpaceKeyIndex and stores the trimmed
					// class name.
					if (child.getName().trim().equals("Worker")) {
						
						String workSpaceKeyIndex=child.getAttributeValue("workSpaceKeyIndex");
						
						String progressBarMessage_= child.getAttributeValue("progressBarMessage");
						String[] file = null;
						// The pair is created when either attribute is present; the missing one
						// stays null.
						if(null != child.getAttributeValue("startFile")||
								null != child.getAttributeValue("endFile")){
							file = new String[2];
							file[0] = child.getAttributeValue("startFile");
							file[1] = child.getAttributeValue("endFile");
						}
						String[] conditionalOperator=null;
						int[] workSpaceKeyIndex_=null;
						String[] value=null;
						try {
							String Value = child.getAttributeValue("value");
							// Without workSpaceKeyIndex, all three condition arrays stay null and
							// the worker is added unconditioned.
							if(workSpaceKeyIndex != null){
								// Slot 0 holds the int indexes, slot 1 the operators and slot 2
								// the values; all three are null when the two expressions use
								// different operator sequences.
								Object[] keys = split(workSpaceKeyIndex, Value);
								conditionalOperator = (String[])(String[])keys[1];
								workSpaceKeyIndex_ = (int[])(int[])keys[0];
								value = (String[])(String[])keys[2];
							}
							setWorkerClassName(child.getTextTrim(),workSpaceKeyIndex_,value, progressBarMessage_, file,
									child.getAttributeValue("uistep"),conditionalOperator);
						} catch (NumberFormatException e) {												
							
							setWorkerClassName(child.getTextTrim(),workSpaceKeyIndex_,value, progressBarMessage_, file,
									child.getAttributeValue("uistep"),conditionalOperator);
							
						}
						
						
						continue;
					}
					if (child.getName().trim().equals("Workflow")) {
						setWorkFlow(child);
						continue;
					}
					if (child.getName().trim().equals("UpdateMenubar")) {
						setUpdateMenubar(child);
						continue;
					}
                
	            }
		}
	}
	
	/**
	 * Builds one WorkFlowCommand and appends it to the shared step vector, after the steps already
	 * parsed.
	 */
	private void setWorkFlow(Element elem){
		Object workFlow;
		if(elem != null){
			workFlow = new WorkFlowCommand();
			((WorkFlowCommand)workFlow).workFlowStartStep =elem.getAttributeValue("startStep");
			((WorkFlowCommand)workFlow).workFlowClassName =elem.getTextTrim();
			// A missing attribute also ends up here, because Integer.parseInt(null) throws
			// NumberFormatException, so -1 means "no index".
			try {
				((WorkFlowCommand)workFlow).workSpaceKeyIndex =Integer.parseInt(elem.getAttributeValue("workSpaceKeyIndex"));
			} catch (NumberFormatException e) {
				((WorkFlowCommand)workFlow).workSpaceKeyIndex =-1;
			}
			((WorkFlowCommand)workFlow).value =elem.getAttributeValue("value");
			((WorkFlowCommand)workFlow).uistep =elem.getAttributeValue("uistep");
			needLicense = ((WorkFlowCommand)workFlow).getneededLicense();

			worker_workflow_vector.add(workFlow);
		}
	}
	
	private void setUpdateMenubar(Element elem){
		if(elem != null){
			// Each class child contributes its Name attribute; a class without one adds null.
			for(Element classElem : (List<Element>) elem.getChildren("class")){
				String menubarClassName = classElem.getAttributeValue("Name");
				updateMenubar_vector.add(menubarClassName);
			}
		}
	}
	
	/**
	 * Expands each named worker group into its WorkerCommand objects. The same objects are
	 * appended, not copies, so they are shared with the table and with any other command that
	 * names the group.
	 */
	private void setWorkerGroups(Element child, Hashtable workerGroup_hash) throws CommandConfigurationException {
		if (child == null) {
			return;
		}
		List groups = child.getChildren("name");
		for (int i = 0; i < groups.size(); i++) {
			Element element = (Element) groups.get(i);

			String WorkerGroup_name = null;

			// Blank group names are skipped; a non-blank name missing from the table aborts
			// construction.
			if (element.getText().trim().length() != 0) {

				WorkerGroup_name = element.getText().trim();
				Vector v = (Vector) workerGroup_hash.get(WorkerGroup_name);

				if (v == null) {

					throw new CommandConfigurationException("No worker exists for workergroup " + WorkerGroup_name + "mentioned in  the command " + this.name);
				}

				else {

					for (int j = 0; j < v.size(); j++) {
						worker_workflow_vector.add((WorkerCommand)v.elementAt(j));
					}
				}
			}
		}
	}
	
	/**
	 * Expands each named UI group into its component class names; blank names are skipped and an
	 * unknown name throws.
	 */
	private void setUIGroups(Element child, Hashtable uiGroup_hash) throws CommandConfigurationException {
		if (child == null) {
			return;
		}
		List groups = child.getChildren("name");
		for (int i = 0; i < groups.size(); i++) {
			Element element = (Element) groups.get(i);

			String uiGroup_name = null;

			if (element.getText().trim().length() != 0) {

				uiGroup_name = element.getText().trim();
				Vector v = (Vector) uiGroup_hash.get(uiGroup_name);

				if (v == null) {

					throw new CommandConfigurationException("No component exists for workergroup " + uiGroup_name + "mentioned in  the command " + this.name);
				}

				else {

					for (int j = 0; j < v.size(); j++) {
						this.setComponentClassName(((String) v.elementAt(j)));
					}
				}
			}
		}
	}
	
	private void setWorkFlows(Element child) throws CommandConfigurationException {
		if (child == null) {
			throw new CommandConfigurationException("Workflows node missing in config file for command " + this.name);
		}
		// Only children named Workflow are read; each is handled like a standalone Workflow child.
		for(Element elem : (List<Element>)child.getChildren("Workflow")){
			if(elem != null){
				setWorkFlow(elem);
			}
		}
	}
	
	/**
	 * Parses a Workers block: entries with blank text are skipped, and the rest are appended in
	 * order with their class name kept untrimmed.
	 */
	private void setWorkers(Element child) throws CommandConfigurationException {
		if (child == null) {
			throw new CommandConfigurationException("Workers node missing in config file for command " + this.name);
		}
	
			List workers = child.getChildren("Worker");
	
			for (int i = 0; i < workers.size(); i++) {
				Element element = (Element) workers.get(i);
				String workSpaceKeyIndex;
				String Value=null;
				String[] conditionalOperator=null;
				int[] workSpaceKeyIndex_=null;
				String[] value=null;
		        String[] file = null;
		                    
	        
				if (element.getText().trim().length() != 0) {
					try {
						workSpaceKeyIndex = element.getAttributeValue("workSpaceKeyIndex");
						Value = element.getAttributeValue("value");
						// A blank index attribute is treated like a missing one, leaving the
						// condition arrays null.
						if(workSpaceKeyIndex != null && workSpaceKeyIndex.trim().length() > 0){
							Object[] keys = split(workSpaceKeyIndex, Value);
							conditionalOperator = (String[])(String[])keys[1];
							workSpaceKeyIndex_ = (int[])(int[])keys[0];
							value = (String[])(String[])keys[2];
						}
					} catch (NumberFormatException e) {
					}
					// This reads startFile and endFile from each Worker element.
					if(null != element.getAttributeValue("startFile")||
							null != element.getAttributeValue("endFile")){
						file = new String[2];
						file[0] = element.getAttributeValue("startFile");
						file[1] = element.getAttributeValue("endFile");
					}
					setWorkerClassName(element.getText(),workSpaceKeyIndex_, value, element.getAttributeValue("progressBarMessage"),file,element.getAttributeValue("uistep"),conditionalOperator);
				}
			}
	}
	
	// Returns the AND/OR operators of the expression in order, or null if it has none.
	public static String[] splitOperator(String str){
		if(str != null && str.length() > 0){
			str = str.trim();
			StringBuffer keyOps = new StringBuffer();
			String[] keys = str.split(OPERAND_REGEX_STR);
			if(keys != null && keys.length > 1){
				Matcher m = Pattern.compile(OPERAND_REGEX_STR).matcher(str);
				while(m.find()){
					keyOps.append(m.group()).append(" ");
				}
				// The operators are joined with spaces and then split again to turn them into an
				// array.
				return keyOps.toString().trim().split(" ");
			}
			else
				return null;
		}
		return null;
	}
	
	// Returns the operands as trimmed strings if isValue, otherwise as ints (-1 where not a number).
	public static Object splitOperand(String str, boolean isValue){
		if(str != null && str.length() > 0){
			String[] keys = str.trim().split(OPERAND_REGEX_STR);
			if(isValue){
				for(int i = 0; i < keys.length; i++)
					keys[i] = keys[i].trim();
				return keys;
			}
			int[] operands = new int[keys.length];
			for(int i = 0; i < keys.length; i++){
				try {
					operands[i] = Integer.parseInt(keys[i].trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					operands[i] = -1;
				}
			}
			return operands;			
		}
		return null;
	}
	
	/**
	 * Example: ("2 AND 3", "x AND y") gives {[2,3], ["AND"], ["x","y"]}. ("4", "v") has no
	 * operators on either side, so it gives {[4], null, ["v"]}. ("2 AND 3", "x OR y") leaves all
	 * three slots null.
	 */
	public static Object[] split(String wsk, String value){
		String[] keys = splitOperator(wsk);
		String[] values = splitOperator(value);
		Object[] listobj = new Object[3];
		
		
		if(isOperatorListSame(keys, values)){
			listobj[0] = (int[])(int[])splitOperand(wsk, false);
			listobj[1] = keys;
			listobj[2] = (String[])(String[]) splitOperand(value, true);
		}
		return listobj;
	}
	
	/**
	 * Two null lists count as equal; this covers an index and a value that are both single
	 * operands.
	 */
	private static boolean isOperatorListSame(String[] s, String[] s1){
		if(s == null && s1 == null){
			return true;
		}
		if(s == null || s1 == null){
			return false;
		}
		if(s.length != s1.length){
			return false;
		}
		for(int i = 0; i < s.length; i++){
			if(!s[i].equals(s1[i])){
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Non-blank Component texts are stored untrimmed, in document order.
	 */
	private void setComponents(Element child) throws CommandConfigurationException {
	    if (child == null) {
	        throw new CommandConfigurationException("Workers node missing in config file for command " + this.name);
	    }

	    List components = child.getChildren("Component");

	    for (int i = 0; i < components.size(); i++) {
	        Element element = (Element) components.get(i);

	        if (element.getText().trim().length() != 0) {
	            setComponentClassName(element.getText());
	        }
	    }
	}
    
    
    /**
     * Builds a fresh array on each call, in insertion order, so changing it does not affect the
     * command.
     */
    public String[] getComponentClassNames() {
        String[] comp = new String[this.componentClassNames.size()];
        for (int i = 0; i < this.componentClassNames.size(); i++) {
            comp[i] = (String) this.componentClassNames.elementAt(i);
        }
        return comp;
    }

    public void setComponentClassName(String value) {
        this.componentClassNames.add(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getWorkerClassNames() {
        String[] names = new String[this.workerClassNames.size()];
        for (int i = 0; i < this.workerClassNames.size(); i++) {
            names[i] = (String) this.workerClassNames.elementAt(i);
        }
        return names;
    }

    /**
     * Convenience overloads pass null for the progress message and the file pair.
     */
    public void setWorkerClassName(String value,int[] keys,String[] value1,String uistep,String[] conditionalOperator) {
        setWorkerClassName(value,keys, value1, null, null,uistep,conditionalOperator);
    }

    public void setWorkerClassName(String value,int[] keys,String[] value1, String workerProgressBarMessage,String uistep,String[] conditionalOperator) {
        setWorkerClassName(value,keys,value1, workerProgressBarMessage, null,uistep,conditionalOperator);
    }

    public void setWorkerClassName(String value,int[] keys,String[] value1, String workerProgressBarMessage,String[] file,String uistep,String[] conditionalOperator) {
    	WorkerCommand wc = new WorkerCommand();
    	wc.workerClassName = value;
    	wc.workSpaceKeyIndex = keys;
        wc.workerProgressBarMessage = workerProgressBarMessage;
        wc.value = value1;
        wc.uistep = uistep;
    	wc.conditionalOperator = conditionalOperator;
    	// A file array shorter than two entries is ignored, leaving start and end files unset.
    	if(null != file && 1 < file.length){
    		wc.startFile = file[0];
    		wc.endFile = file[1];
    	}
    	worker_workflow_vector.add(wc);
    }

    public String[] getWorkflowClassNames() {
        String[] name = new String[this.WorkflowClassNames.size()];
        for (int i = 0; i < this.WorkflowClassNames.size(); i++) {
            name[i] = (String) this.WorkflowClassNames.elementAt(i);
        }
        return name;
    }

    public void setWorkflowClassName(String value) {
        this.WorkflowClassNames.addElement(value);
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

    public void setWorkFlowStartStep(String workFlowStartStep) {
        this.workFlowStartStep = workFlowStartStep;
    }

    /**
     * Returns the field itself, so changes made by the caller change this command's steps.
     */
    public Vector getWorkerWorkflowVector() {
        return worker_workflow_vector;
    }

    public void setWorkerWorkflowVector(Vector worker_workflowvector) {
        this.worker_workflow_vector = worker_workflowvector;
    }
    
    public String[] getUpdateMenubarClassnames(){
    	String[] updateMenubarClassnames = new String[updateMenubar_vector.size()];
    	for(int i=0; i<updateMenubarClassnames.length; i++){
    		updateMenubarClassnames[i] = updateMenubar_vector.get(i);
    	}
    	return updateMenubarClassnames;
    }

    public boolean isDisplayProgressbar() {
        return displayProgressbar;
    }

    public String getMessage() {
        return message;
    }
    
    /**
     * The checks run in order: an exempt-list substring returns false, then a block-list substring
     * returns true, otherwise the stored flag is used. Example: "SELECT_EXPERIMENT_X" contains
     * "SELECT_EXPERIMENT" and returns false even if a workflow set the flag.
     */
    public boolean isNeedLicense() {
         for(int i=0;i<exceptionalCmdFList.length;i++)
        	{
	        	  if(this.getName().contains(exceptionalCmdFList[i]))
	        	  {
	        		  return false;//license is not needed so return false
	        	  }
        	}
         for(int i=0;i<cmdsToBlock.length;i++)
     	{
        	  if(this.getName().contains(cmdsToBlock[i]))
        	  {
        		  return true;//license is needed so return true
        	  }
     	}
        	return needLicense;
    }

    public void setNeedLicense(boolean needLicense) {
        this.needLicense = needLicense;
    }

    public boolean isCancelEnable() {
        return isCancelEnable;
    }

    public void setCancelEnable(boolean isCancelEnable) {
        this.isCancelEnable = isCancelEnable;
    }

    public void setDisplayProgressbar(boolean displayProgressbar) {
        this.displayProgressbar = displayProgressbar;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
