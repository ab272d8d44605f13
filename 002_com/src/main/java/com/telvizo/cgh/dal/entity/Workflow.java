/*
 * Workflow entity that reads and writes its analysis parameters, which live in ParameterSet arrays
 * fetched through CGHUtil by workflow id and array index. getKeyValue and isSNPSettingApplied look
 * a key up in the sets named by getParamsetId, and the first set holding the key decides the
 * answer. The two setKeyValue methods copy the enabled state of UI step nodes into those same
 * parameter sets: one walks the WorkSpace tree, the other the navigator panel. The dirty flag
 * comes from comparing the selected workflow's current parameter sets with the backups kept by
 * WorkSpace.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepGroupPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepNodeElement;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.ParameterSet.Parameter;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Workflow extends CGHEntity implements Serializable{
	private String id;

	private String name;

	private String type;

	/**
	 * Only setDirtyWorkflowFlag() can set this to true, from the parameter comparison; the boolean
	 * overload can only clear it.
	 */
	private boolean dirtyWorkflowFlag = false;

    private boolean disable;

	/**
	 * Type value for CGH workflows; isSNPSettingApplied compares against it ignoring case.
	 */
	public static final String CGH="CGH";

    private boolean shared;

    private String description;

    private Date lastUpdated;

    public Workflow(){}

	/* (non-Javadoc)
     * @see com.telvizo.cgh.dal.entity.CGHEntity#getId()
     */
    @Override
    public String getId() {
    	return id;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.dal.entity.CGHEntity#setId(java.lang.String)
     */
    @Override
    public void setId(String id) {
    	this.id = id;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.dal.entity.CGHEntity#getName()
     */
    @Override
    public String getName() {
    	return name;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.dal.entity.CGHEntity#setName(java.lang.String)
     */
    @Override
    public void setName(String name) {
    	this.name = name;
    }

	public String getType()
	{
		return type;
	}

	public void setType(String _type)
	{
		this.type = _type;
	}

	public int[] getParamsetId() {
		// Ids given through setParamsetId take precedence.
		if (this.paramsetId != null) {
			return this.paramsetId;
		}
		// Indexes into the workflow's ParameterSet array: index 0 and index 1, which
		// getParamValueByParamKey also reads directly.
		int[] paramsetId = {0,1};
		return paramsetId;
	}

	/**
	 * Stays null until setParamsetId is called, so getParamsetId falls back to {0,1}.
	 */
	private int[] paramsetId;

	public void setParamsetId(int[] paramSetID) {
		this.paramsetId = paramSetID;
	}

	public String getKeyValue(String Key) {
		try {
			String data = null;
			ParameterSet paramSet = null;
			int paramsetId[] = getParamsetId();
			// When the feature is on, only single-cell method names use the genomic-region loader
			// for GENOMIC_REGION_FILTERING. When it is off, every workflow uses that loader for
			// the key. All other keys use getParamSet.
			boolean isWFSGenomicRgFilterFeatureSupported = CGHUtil
					.isGenomicRegionFilter_Enabled_In_SingleCellMethod();

			for (int i = 0; i < paramsetId.length; i++) {
				if (isWFSGenomicRgFilterFeatureSupported) {
					if (CytoUtil.isSingleCellMethod(this.getName())&& Key.equals("GENOMIC_REGION_FILTERING") ) {
						paramSet = CGHUtil.getParamSetForGenomicRegionFilterSetting(
								id, paramsetId[i]);
					} else {
						paramSet = CGHUtil.getParamSet(id, paramsetId[i]);
					}
				} else {
					if (Key.equals("GENOMIC_REGION_FILTERING")) {
						paramSet = CGHUtil
								.getParamSetForGenomicRegionFilterSetting(id,
										paramsetId[i]);
					} else {
						paramSet = CGHUtil.getParamSet(id, paramsetId[i]);
					}
				}
				if (paramSet != null) {
					HashMap<String, Parameter> paramlist = paramSet
							.getParameterList();
					// The first set containing the key ends the search even when its value is
					// null. Example: with ids {0,1}, a null value in set 0 returns null without
					// checking set 1.
					if (paramlist.containsKey(Key)) {
						Parameter param = paramlist.get(Key);
						if (param.getValue() != null) {
							data = param.getValue().toString();
						}
						break;
					}
				}
			}
			return data;
		} catch(Exception cghe) {
		    	cghe.printStackTrace();
		}
	    	return null;
	}

    /**
     * Walks the workspace tree in preorder with getNextNode, starting after the root. Group nodes
     * are skipped, and each step node's enabled state is written as a Boolean into the first
     * parameter set that contains the node's key.
     */
    public void setKeyValue() {

    	WorkSpace ws = WorkSpace.getInstance();
    	WorkflowDefaultMutableTreeNode rootTN = (WorkflowDefaultMutableTreeNode) ws.getTreeNode();
    	WorkflowDefaultMutableTreeNode tn = null;
    	tn = (WorkflowDefaultMutableTreeNode) rootTN.getNextNode();
    	while(tn != null){
    		if(tn.isStepGroup()){
    			tn = (WorkflowDefaultMutableTreeNode) tn.getNextNode();
    			continue;
    		}
    		String Key=tn.getKey();
    		boolean flag = tn.isEnabled();
    		int s[] = ws.getSelectedWorkflow().getParamsetId();
    		int paramsetId[] = getParamsetId();
    		for (int i = 0; i < s.length; i++) {
    			ParameterSet paramSet=CGHUtil.getParamSet(id, paramsetId[i]);
    			if (paramSet != null) {
    				HashMap paramlist=paramSet.getParameterList();
    				if (paramlist.containsKey(Key)) {
    					Parameter param = (Parameter) paramlist.get(Key);
    					// Stored as a Boolean object, while setKeyValue(panel) stores the string
    					// "true" or "false".
    					param.setValue(flag);
    					break;
    				}
    			}
    		}
    		tn = (WorkflowDefaultMutableTreeNode) tn.getNextNode();
    	}

    }

	/**
	 * Gets the dirty workflow flag
	 *
	 * @return workflow flag
	 */
	public boolean isDirtyWorkflow() {
		return dirtyWorkflowFlag;
	}

	/**
	 * Sets dirty flag e.g. this flag can be set when there is a unsaved parameter change
	 *
	 */
	public void setDirtyWorkflowFlag() {

		WorkSpace ws = WorkSpace.getInstance();

		// Equal sets mean no unsaved change, so calling this after a save or a revert clears the
		// flag.
		boolean parametersValueEqual = ParameterSet.compareParamSets(CGHUtil.getcopyofSeletedWFParameterSetArray(),
	    		ws.getBackupParameterSets());
		if (parametersValueEqual) {	//If the backup parameter set value is equal to the current set, considering as not a dirty workflow
			dirtyWorkflowFlag = false;
		} else {	//considering as a workflow wth dirty flag
			dirtyWorkflowFlag = true;
		}

		if(isDirtyWorkflow()){

		}
	}

	/**
	 * Clears the dirty workflow flag when false is passed; true leaves the flag unchanged
	 *
	 * @param flag
	 */
	public void setDirtyWorkflowFlag(boolean flag) {

		// Passing true is ignored; use setDirtyWorkflowFlag() to mark the workflow dirty.
		if(!flag)
			dirtyWorkflowFlag = false;
	}

	public boolean isPasswordApplied() {
		return false;
	}

	public String getPassword() {
		return "";
	}

	/** Workflows carry no password in this version (see isPasswordApplied), so none is kept. */
	public void setPassword(boolean pwdFlagSet, String pwd) {
	}

	/**
	 * Supports creating a copy of this Object
	 */
	public Workflow getCopy() {

		// Field-by-field copy. paramsetId and the dirty flag are not copied, so the copy starts
		// clean and returns the default {0,1} ids.
		Workflow entity = new Workflow();

		//Populate parent's protected members
		entity.setId(this.getId());
		entity.setOwner_id(this.getOwner_id());

		//Populate its protected members
		entity.setName(this.getName());
		entity.setType(this.getType());
        entity.setShared(shared);
        entity.setDescription(description);
        entity.setLastUpdated(lastUpdated);
        entity.setDisable(disable);

		return entity;
	}

	public void removePassword() {

	}

	public Object getParamValueByParamKey(final String paramKey) {
		final Workflows workflows = WorkSpace.getInstance().getWorkflows();
		// Reads indexes 0 and 1 directly, ignoring any ids set through setParamsetId.
		final ParameterSet genomicParams = workflows.getParameterSet(this.id, 0);
		final ParameterSet domainSpecificParams = workflows.getParameterSet(this.id, 1);

		// Set 0 wins. If a key is null or absent there, set 1 is asked; if neither has it the
		// result is null.
		Object value = genomicParams.getParamValueByKey(paramKey);
		if (value != null) {
			return value;
		}

		return domainSpecificParams.getParamValueByKey(paramKey);
	}

	/**
	 * Both spellings read and write the same description field.
	 */
	public void setDescrption(String description) {
		setDescription(description);
	}

	public String getDescrption() {
		return getDescription();
	}

	/**
	 * Visits every step node of every group panel and writes "true" or "false" into parameter set
	 * 0 under the node's key. In a single-select group titled Aberration or Input, an enabled node
	 * becomes the panel's default selection. The order follows HashMap iteration, so if several
	 * are enabled, whichever comes last wins.
	 */
	public void setKeyValue(final CytoWorkflowNavigatorPanel panel) {

		final HashMap stepGroupsMap = panel.getStepGroupPanelsMap();
		CytoWorkflowStepGroupPanel stepGroupPanel = null;
		final Set stepGroupPanelKeySet = stepGroupsMap.keySet();

		for (Object anStepGroupPanelKeySet : stepGroupPanelKeySet) {

			final String stepGroupName = (String) anStepGroupPanelKeySet;
			stepGroupPanel = (CytoWorkflowStepGroupPanel) stepGroupsMap
					.get(stepGroupName);

			final HashMap stepNodesMap = stepGroupPanel.getStepNodeMap();

			final Set nodeKeySet = stepNodesMap.keySet();

			for (Object node : nodeKeySet) {
    			final String nodeName = (String) node;
				final CytoWorkflowStepNodeElement stepNode = (CytoWorkflowStepNodeElement) stepNodesMap
						.get(nodeName);
    			final String Key = stepNode.getKey();
    			final boolean flag = stepNode.isEnabled();

				if (!stepGroupPanel.isMultiselect()) {
					if ((stepGroupPanel.getTitle())
							.equalsIgnoreCase("Aberration")
							|| (stepGroupPanel.getTitle())
									.equalsIgnoreCase("Input")) {
    				if(flag){
    					panel.setDefaultSelectedNode(stepNode);
    			}
    		}
				}
    			// Always index 0, whatever getParamsetId returns.
    			final ParameterSet paramSet = CGHUtil.getParamSet(id, 0);
				paramSet.setParamValue(Key, "" + flag);
    		}
    	}
    }

	public boolean isSNPSettingApplied() {
		final WorkSpace ws = WorkSpace.getInstance();
		final int[] s = this.getParamsetId();
		final ArrayList<String> keyList = new ArrayList();
		// FE workflows check the genotype and interval report flags, and CGH workflows check ASCN
		// and LOH. For any other type the list stays empty and this first pass finds nothing.
		if (type.equalsIgnoreCase("FE")) {
    		keyList.add("SNP_GENOTYPE_REPORT_FLAG");
    		keyList.add("SNP_INTERVAL_REPORT_FLAG");
    	}

		if (type.equalsIgnoreCase(CGH)) {
    		keyList.add("ASCN_FLAG");
    		keyList.add("LOH_FLAG");
    	}

		for (int i : s) {
			final ParameterSet paramSet = CGHUtil.getParamSet(id, i);
			if (paramSet != null) {
				final Map paramList = paramSet.getParameterList();
				for (final String Key : keyList) {

					if (paramList.containsKey(Key)) {
						final Parameter param = (Parameter) paramList
								.get(Key);
						final Object objValue = param.getValue();
					if (objValue != null) {
						final String value = objValue.toString();
						// Boolean(String) is true only for "true" in any letter case, so "1" or
						// "yes" count as false.
						final Boolean b = new Boolean(value);

							if (b) {
								return true;
							}
						}
					}
				}
			}
		}

		// Second pass, FE only: FE_ANALYSIS_WORKFLOW_SELECTED names another workflow. If that
		// workflow is of CGH type, its ASCN and LOH flags decide the result. Otherwise the list
		// stays empty and the result is false.
		keyList.clear();

		if (type.equalsIgnoreCase("FE")) {
			final String Key = "FE_ANALYSIS_WORKFLOW_SELECTED";
			final String data = getKeyValue(Key);
			if (data != null) {
				// The name is resolved through the workspace's Workflows cache, which falls back
				// to persistence.
				Workflow workflow = ws.getWorkflows().getWorkflowByName(data);
				if (workflow != null) {
					if ((workflow.getType()).equalsIgnoreCase("CGH")) {
						keyList.add("ASCN_FLAG");
						keyList.add("LOH_FLAG");
    		}
					final int[] paramSetID = workflow.getParamsetId();
					if (paramSetID != null) {

						for (int i : paramSetID) {
							// Indexes come from the referenced workflow, and the sets are read
							// under the referenced workflow's id.
							final ParameterSet paramSet = CGHUtil.getParamSet( workflow.getId(), i);
							if (paramSet != null) {
								final HashMap paramList = paramSet.getParameterList();
								for (final String Key2 : keyList) {

									if (paramList.containsKey(Key2)) {
										final Parameter param = (Parameter) paramList
												.get(Key2);
										final Object value = param.getValue();
										if (value != null) {

										final Boolean b = new Boolean(value
												.toString());
										if (b) {
											return true;
										}
									}
								}
							}
						}
				}
			}
		}
	}
	}

		// Reached when no checked key holds a value that parses as true.
		return false;
    	}
           public boolean isDisable() {
               return disable;
           }

           /**
            * getCopy carries this flag over, and Workflows.enableDisableAnalysisMethod persists
            * it.
            */
           public void setDisable(boolean disable) {
               this.disable = disable;
           }

    @Override
           public boolean isShared() {
               return shared;
           }

           public void setShared(boolean shared) {
               this.shared = shared;
           }

           public String getDescription() {
               return description;
           }

           public void setDescription(String description) {
               this.description = description;
           }

           public Date getLastUpdated() {
               return lastUpdated;
           }

           public void setLastUpdated(Date lastUpdated) {
               this.lastUpdated = lastUpdated;
           }

}
