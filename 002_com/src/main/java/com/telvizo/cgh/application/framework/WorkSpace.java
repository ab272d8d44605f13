/*
 * Holds the application's process-wide state in one lazily created instance: the entity
 * collections (designs, arrays, experiments, filters, workflows, reports and more), UI selection
 * and view state, and an integer-keyed map of shared settings read and written through get, set
 * and remove. getExperimentalCondition snapshots that map, the filters and the selected
 * experiment's arrays into a new ExperimentalConditionCGH. applySettings writes such a condition
 * back into the map, counts filter changes and updates static fields on AberrationResults.
 * Workflow and backup accessors route between a CGH slot and an FE slot according to two map keys,
 * the workflow toolbar tab and the new workflow type. Setters for cursor position, chromosome
 * index and reference span also raise the remember-divider and remember-track flags. Many methods
 * reach the map through the static ws rather than this, and both refer to the one object
 * getInstance creates, since the constructor is private.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.entity.Records;
import com.telvizo.cgh.dal.entity.ReferenceSamples;
import com.telvizo.cgh.dal.entity.StdNotes;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.WorkflowProgressWriter;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.workflow.steps.AberrationStep;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * WorkSpace class holds all fields data for Cytogenetics
 * This class is cabin to hold all information about workspace where all information will be saved and update in relating methods
 * Entity Data of designs,arrays,experiments,filters,gene list, workflows etc are saved in their relating entity classes
 * which are being saved here.
 */
public class WorkSpace {

	

	private static Logger objLogger = Logger.getLogger(WorkSpace.class.getName());
    /**
     * The single instance, assigned once by getInstance; instance methods that call ws.set or
     * ws.get act on the same object as this.
     */
    private static WorkSpace ws;
    /**
     * Entity collections start as new empty containers, so their getters return a usable object
     * unless a setter has stored null.
     */
    private Designs designs = new Designs();
    private MicroArrays microArrays = new MicroArrays();
    private Records records = new Records();

    private Experiments experiments = new Experiments();
    private Tracks tracks = new Tracks();
    private Filters filters = new Filters();

    private GeneLists genelists = new GeneLists();

    private CytoReports cytoreports = new CytoReports();
    
    private GenotypeReferences genotypeReferences = new GenotypeReferences();
    private ReferenceSamples referenceSamples = new ReferenceSamples();

    private StdNotes stdNotes = new StdNotes();

    private ProbeIdLists probeIdLists = new ProbeIdLists();

    private Workflows workflows = new Workflows();
    
    private Annotations annotations = new Annotations();

    private String errString;
    private int errType;
    private Filter selectedFilter;

    
    private WorkflowProgressWriter wfConsoleWriter;

    /**
     * Starts at -1, a value setCursorPosition can never store because it raises anything below 1
     * to 1, so -1 means no position has been set yet.
     */
    private double cursorPosition = -1;
    private CGHDefaultMutableTreeNode treeNode;
    private SoftHashMap genomeBuilds;
    /**
     * Null until setBuidName runs; after that it holds only a name listed by
     * GenomeBuild.getAllGenomeBuilds or the fallback "hg19".
     */
    private String buidName;
    /**
     * Chromosome index, starting at 1; setBuidName resets it to 1 only when it exceeds the build's
     * chromosome count, so an index equal to the count is kept, consistent with counting from 1.
     */
    private int selectedChrIndex = 1;
    /**
     * Cached chromosome name: setSelectedChrIndex clears it and setCursorPosition fills it lazily
     * from CGHUtil when it is null.
     */
    private String selectedChrName = null;
    /**
     * Span centred on the cursor, 1,000,000 by default; setCursorPosition shrinks it so neither
     * half reaches past the start or end of the chromosome.
     */
    private double refSeqPosLength = 1000000;
    
  
    
    /**
     * Mirror of whichever slot, selectedWorkflow_CGH or selectedWorkflow_FE, the routing in
     * getSelectedWorkflow or setSelectedWorkflow last touched; read it through the getter so the
     * routing is applied.
     */
    private Workflow selectedWorkflow;
    private Workflow lastSelectedWorkflow;
    private Workflow lastSelectedBackupWorkflow;
    private WorkflowDefaultMutableTreeNode selectednode;
    /**
     * This and BackupParameterSets mirror the routed backup slots and are refreshed by
     * getBackupWorkflow and getBackupParameterSets; the FE branches of the matching setters do not
     * update them.
     */
    private Workflow BackupWorkflow;
    private ParameterSet[] BackupParameterSets;
    /**
     * Kept apart from the routed backups: set and read directly with no context check.
     */
    private ParameterSet[] lastBackupParameterSets;
    private boolean ImportArraysPresent=false;
    private WorkflowDefaultMutableTreeNode lastSelectednode;
    private WorkflowDefaultMutableTreeNode wFSelectednode;
    private TreePath lastSelectedNodepath;
    
    
    /**
     * Slot used whenever the workflow toolbar tab is anything other than "RUN", including when no
     * tab is stored.
     */
    private Workflow selectedWorkflow_CGH;
    private ParameterSet[] CGH_BackupParameterSets;
    private  Workflow CGH_BackupWorkflow;
    /**
     * workspace sharable objects
     */
    private HashMap sharableObjects;
    private String workflowExpNameToSelect;
    /**
     * Slot used only when the toolbar tab is exactly "RUN" and the new workflow type equals "FE"
     * ignoring case.
     */
    private Workflow selectedWorkflow_FE;
    private ParameterSet[] FE_BackupParameterSets;
    private  Workflow FE_BackupWorkflow;
    private ArrayList selectedProbeIdList;
    /**
     * Stored and returned as given; getExperimentalConditionCommon does not read it but takes the
     * selected arrays from the selected experiment instead.
     */
    private MicroArrayInfo[] selectedArrays;
    private String[] selectedDesignIds;

    /**
     * Returns the live list, which is initialised empty where the field is declared further down;
     * changes made through it are seen by every later caller.
     */
    public ArrayList<com.telvizo.cgh.dal.entity.Record> getRecordsToSendListAfterSignOff() {
		return recordsToSendListAfterSignOff;
	}

	public void setRecordsToSendListAfterSignOff(ArrayList<com.telvizo.cgh.dal.entity.Record> recordsToSendListAfterSignOff) {
		this.recordsToSendListAfterSignOff = recordsToSendListAfterSignOff;
	}

	public ArrayList<String> getJobNameListAfterSignOff() {
		return jobNameListAfterSignOff;
	}

	public void setJobNameListAfterSignOff(ArrayList<String> jobNameListAfterSignOff) {
		this.jobNameListAfterSignOff = jobNameListAfterSignOff;
	}

	/**
	 * Has no setter; callers fill and clear this list through the reference the getter returns.
	 */
	private List<String> changedNodeIdList = new ArrayList<>();

    public List<String> getChangedNodeIdList() {
		return changedNodeIdList;
	}
    
    
    private int minSizeInViewToEditInterval = 15 ;


	public int getMinSizeInViewToEditInterval() {
		return minSizeInViewToEditInterval;
	}

	public void setMinSizeInViewToEditInterval(int minSizeInViewToEditInterval) {
		this.minSizeInViewToEditInterval = minSizeInViewToEditInterval;
	}




    public ArrayList getSelectedProbeIdList() {
        return selectedProbeIdList;
    }

    
    public void setSelectedProbeIdList(ArrayList selectedProbeIdList) {
        this.selectedProbeIdList = selectedProbeIdList;
    }
    
    

  
        
    public ProbeIdLists getProbeIdLists() {
        return probeIdLists;
    }

    public void setProbeIdLists(ProbeIdLists probeIdLists) {
        this.probeIdLists = probeIdLists;
    }
    
    
    public Records getRecords() {
        return records;
    }
    
    public void setRecords(Records records) {
        this.records = records;
    }
    
    public Workflow getLastSelectedWorkflow() {
		return lastSelectedWorkflow;
	}

	public void setLastSelectedWorkflow(Workflow workflow) {
		this.lastSelectedWorkflow = workflow;
	}

	public Workflow getLastSelectedBackupWorkflow() {
		return lastSelectedBackupWorkflow;
	}

	public void setLastSelectedBackupWorkflow(Workflow workflow) {
		this.lastSelectedBackupWorkflow = workflow;
	}
	

	public String getWorkflowExpNameToSelect() {
		return workflowExpNameToSelect;
	}

	public void setWorkflowExpNameToSelect(String workflowExpNameToSelect) {
		this.workflowExpNameToSelect = workflowExpNameToSelect;
	}

	/**
	 * Synchronized so that two threads making the first call cannot each construct an instance;
	 * after the first call the same object is returned every time.
	 */
	public static synchronized WorkSpace getInstance() {
        if (ws == null) {
            ws = new WorkSpace();
        }
        return ws;
    }

    /**
     * Only the settings map needs creating here; every other field gets its value from its
     * initializer, which Java runs before this body.
     */
    private WorkSpace() {
       
        sharableObjects = new HashMap();
        
    }

    /**
     * Guards only the case where setExperiments stored null; otherwise the collection decides
     * which experiment, if any, is selected.
     */
    public Experiment getSelectedExperiment() {
        if (experiments == null) {
            return null;
        }
        return experiments.getSelectedExperiment();
    }

    

    public String getErrString() {
        return errString;
    }

    public void setErrString(String s) {
        this.errString = s;
    }

    public double getCursorPosition() {
        return this.cursorPosition;
    }

    /**
     * Stores the cursor and trims refSeqPosLength at the chromosome ends. Example with the default
     * span of 1,000,000: a cursor at 200,000 gives q2 = -300,000, so the span becomes 400,000 and
     * the view starts at 0. If the chromosome ends at 50,000,000 and the cursor is at 49,900,000,
     * q3 = 50,400,000, so the span becomes 200,000. Both checks use q2 and q3 from the span read
     * at the start, and when both fire, the end check's value wins.
     */
    public void setCursorPosition(double s) {
    	
    	// Positions below 1, including the initial -1, are raised to 1 before anything is stored.
    	if (s<1)
    		s=1;
        this.cursorPosition = s;
        // The flags are set before the try, so they hold even when the range checks below fail or
        // return early.
        ws.set(CytoWorkspaceKeys.REMEMBER_DIVIDER_LOCATION, true);
        ws.set(CytoWorkspaceKeys.REMEMBER_TRACK_LOCATION, true);
        try {
            // check for end of chromosome
            double len = ws.getRefSeqPosLength();
            double pos = s;
            double halfLen = len / 2;
            
            double q2 = pos - halfLen;
            double q3 = pos + halfLen;
            
            if (q2 < 0) {
                ws.setRefSeqPosLength(2 * pos);
            }
            
            
            
            if (selectedChrName == null) {
                // Resolves the chromosome name once per index change; a null answer returns early,
                // after the start-of-chromosome adjustment has already been applied.
                String[] genomeBuildAndSelectedChrName = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
                if (genomeBuildAndSelectedChrName == null) {
                    return;
                }
                selectedChrName = genomeBuildAndSelectedChrName[1];
            }
            // Any exception from this lookup, or from the steps above, is swallowed by the empty
            // catch, leaving the cursor stored but the span possibly untrimmed at the end.
            double chrMaxStop = GenomeBuild.getChrMaxStop(getBuidName(), selectedChrName);
            if (q3 > chrMaxStop) {
                // Shrinks only while the cursor still lies inside the chromosome; a cursor past
                // the end would give a negative span, so in that case the span is left as it was.
                if (s < chrMaxStop) {
                    ws.setRefSeqPosLength(2 *(chrMaxStop - s));
                }
            }
            
          
        }
        catch (Exception e) {
        }
    }

    public CGHDefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(CGHDefaultMutableTreeNode xmlDocNode) {
        this.treeNode = xmlDocNode;
    }

    public com.telvizo.cgh.dal.entity.Designs getDesigns() {
        return designs;
    }

    public void setDesigns(com.telvizo.cgh.dal.entity.Designs designs) {
        this.designs = designs;
    }

   
    public Experiments getExperiments() {
        return experiments;
    }

    public void setExperiments(Experiments experiments) {
        this.experiments = experiments;
    }

    public MicroArrays getMicroArrays() {
        return microArrays;
    }

    public void setMicroArrays(MicroArrays arrays) {
        this.microArrays = arrays;
    }

    /**
     * @return the filters
     */
    public Filters getFilters() {
        return filters;
    }

    /**
     * @param filters
     *            the filters to set
     */
    public void setFilters(Filters filters) {
        // Replaces the filter collection, then drops applied filters that the new collection no
        // longer contains. For each of the six kinds, a stored id that getFilterById cannot find
        // resets that kind's flag to false and its stored id to "". Example: if the applied array
        // filter id is absent from the new Filters, ARRAY_FILTER_FLAG becomes false. When filters
        // is null, or a kind has no stored id, nothing is cleared for it.
        this.filters = filters;
        // All six ids are read before any is cleared; each kind's check depends only on its own
        // id.
        String id = (String) get(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID);
        String designId = (String) get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
        String id4AFeatureID = (String) get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
        String abrID = (String) get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);
        String selectedMetricFilterId = (String) get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID);
        String selectedLOHFilterId = (String) get(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID);
        if (id != null && filters != null && filters.getFilterById(id) == null) {
            set(CGHWorkspaceKeys.ARRAY_FILTER_FLAG, false);
            set(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID, "");
        }
        if (id4AFeatureID != null && filters != null && filters.getFilterById(id4AFeatureID) == null) {
            set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, false);
            set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
        }
        if (designId != null && filters != null && filters.getFilterById(designId) == null) {
            set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, false);
            set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");
        }
        if (abrID != null && filters != null && filters.getFilterById(abrID) == null) {
            set(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG, false);
            set(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID, "");
        }
        if (selectedMetricFilterId != null && filters != null && filters.getFilterById(selectedMetricFilterId) == null) {
            set(CGHWorkspaceKeys.METRIC_SET_FILTER_FLAG, false);
            set(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID, "");
        }
        if (selectedLOHFilterId != null && filters != null && filters.getFilterById(selectedLOHFilterId) == null) {
            set(CGHWorkspaceKeys.LOH_FILTER_FLAG, false);
            set(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID, "");
        }

    }

    /**
     * @return the selectedFilter
     */
    public Filter getSelectedFilter() {
        return selectedFilter;
    }

    /**
     * @param selectedFilter
     *            the selectedFilter to set
     */
    public void setSelectedFilter(Filter selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    /**
     * @return the buidName
     */
    public String getBuidName() {
        return buidName;
    }

    /**
     * @param buidName
     *            the buidName to set
     */
    public void setBuidName(String buidName) {
    	// Normalises the build name: null becomes "hg19" and anything else is trimmed, so " hg19 "
    	// is stored as "hg19".
    	String newBuildName=null;
    	if(buidName==null)
    	{
    		newBuildName="hg19";
    	}
    	else{
    		newBuildName = buidName.trim();
    	}
    	
    	// Starts empty so that, if listing the builds throws, the loop runs zero times and the
    	// name falls back to "hg19".
    	String [] allBuilds = new String[0];
    	try {
			allBuilds = GenomeBuild.getAllGenomeBuilds();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
    	boolean buildNameExist=false;
    	for(int i=0;i<allBuilds.length;i++)
    	{ 		
    		// The match is exact and case-sensitive, so a name that differs from every listed
    		// build only in case is replaced by "hg19".
    		if(allBuilds[i].equals(newBuildName))
    		{
    			buildNameExist=true;
    			break;
    		}
    	}
    	
    	if(buildNameExist==false)
    	{
    		this.buidName="hg19";
    	}
    	else {
    		this.buidName = newBuildName;
    	}
    	
    	try {
    	// Checks the chromosome index against the newly stored build; an index above its
    	// chromosome count is reset to 1, which also clears the cached chromosome name.
    	List chrList = Arrays.asList(GenomeBuild.getAllChromosomes(this.buidName));
    	if(ws.getSelectedChrIndex()>chrList.size())
    		ws.setSelectedChrIndex(1);
    	} catch (CGHException e) {
    		e.printStackTrace();
    	} catch (IncompleteImportException e) {
    		e.printStackTrace();
    	}
    	
        // Published last, after validation, to the static field on AbstractResults, so code
        // reading that field sees the same build as this object.
        AbstractResults.genomeBuild=this.buidName;
    }

    /**
     * @return the selectedChrIndex
     */
    public int getSelectedChrIndex() {
        return selectedChrIndex;
    }

    /**
     * @param selectedChrIndex
     *            the selectedChrIndex to set
     */
    public void setSelectedChrIndex(int selectedChrIndex) {
        // There is no range check here; the index is clamped only when setBuidName runs. Clearing
        // the cached name makes the next setCursorPosition look the name up again for the new
        // index.
        this.selectedChrIndex = selectedChrIndex;
        ws.set(CytoWorkspaceKeys.REMEMBER_DIVIDER_LOCATION, true);
        ws.set(CytoWorkspaceKeys.REMEMBER_TRACK_LOCATION, true);
        selectedChrName = null;
    }

    /**
     * The shared settings map is keyed by int constants autoboxed to Integer. Values are untyped,
     * so callers cast what they read, and a missing key and a stored null both read as null. The
     * three accessors synchronize on this instance.
     */
    public synchronized Object get(int key) {
        return sharableObjects.get(key);
    }

    public synchronized void set(int key, Object value) {
        sharableObjects.put(key, value);
    }

    public synchronized void remove(int key) {
        sharableObjects.remove(key);
    }

    

  

    public SoftHashMap getGenomeBuilds() {
        return genomeBuilds;
    }

    public void setGenomeBuilds(SoftHashMap annotationMap) {
        this.genomeBuilds = annotationMap;
    }

    public GeneLists getListOfGeneList() {
        return this.genelists;
    }
    
    public void setListOfGeneList(GeneLists lists) {
        this.genelists = lists;
    }

    public double getRefSeqPosLength() {
        return refSeqPosLength;
    }

    /**
     * Raises the same layout flags as setCursorPosition, so a cursor move that trims the span sets
     * them a second time with the same values.
     */
    public void setRefSeqPosLength(double refSeqPosLength) {
        this.refSeqPosLength = refSeqPosLength;
        ws.set(CytoWorkspaceKeys.REMEMBER_DIVIDER_LOCATION, true);
        ws.set(CytoWorkspaceKeys.REMEMBER_TRACK_LOCATION, true);
    }

    /**
     * Builds a new ExperimentalConditionCGH on each call from the current settings map, filters
     * and selected experiment. Most values are read by raw numeric key straight from
     * sharableObjects; absent Booleans become false and absent Doubles 0. Values are copied onto
     * the new object, so a later set call that replaces a map entry does not change a condition
     * already returned.
     */
    public AbstractExperimentalCondition getExperimentalCondition() {
        ExperimentalConditionCGH experimentalCondition = new ExperimentalConditionCGH();

        Boolean b = (Boolean) sharableObjects.get(201);
        experimentalCondition.setMovAvgFlag(b == null ? false : b);
        experimentalCondition.setMovAvgType((String) sharableObjects.get(20068));
        String windowSizeString = (String) sharableObjects.get(202);
        experimentalCondition.setWindowSizeString(windowSizeString);

        try {
            // A window-size string that CGHUtil cannot parse is logged as fatal, and building
            // carries on without a parsed size being set.
            experimentalCondition.setWindowSize(CGHUtil.parseWindowSize(windowSizeString));
        } catch (CGHException e) {
            objLogger.fatal(new CGHException(1001, e).toString());
        }

        b = (Boolean) sharableObjects.get(301);
        experimentalCondition.setAberrationFlag(b == null ? false : b);
        experimentalCondition.setAberrationType(String.valueOf(sharableObjects.get(302)));
        // Precondition: keys 303, 30242 and 30271 must already hold a Double, an Integer and a
        // Float. They are unboxed with no null check, so a missing value throws
        // NullPointerException and a value of another type throws ClassCastException.
        experimentalCondition.setAberrationThresh(((Double) sharableObjects.get(303))
                .doubleValue());
        experimentalCondition.setNoOfStates(((Integer) sharableObjects.get(30242)).intValue());
        experimentalCondition.setFdrq(((Float) sharableObjects.get(30271)).floatValue());
        // Only a StepGramAnalyzer contributes, supplying the minimum threshold from its first
        // argument, which must be a Float; an IllegalAccessException from getArg is logged and the
        // threshold is left unset.
        ADMAnalyzer alg = (ADMAnalyzer) sharableObjects.get(20008);
        
        if (alg != null) {
            if (alg instanceof StepGramAnalyzer) {
                try {
                    experimentalCondition.setAberrationMinThresh(((Float) alg.getArg(0)).doubleValue());
                } catch (IllegalAccessException e) {
                    objLogger.fatal(new CGHException(1001, e).toString());
                }
            }
        }
        // Runs the filter, array, pane, chromosome, experiment and build part first; the
        // expand-non-unique-probes flag it takes from Design is overwritten below by the map
        // value.
        getExperimentalConditionCommon(experimentalCondition);
        String idList= (String) sharableObjects.get(31175);
        experimentalCondition.setProbeIdListVersions(idList);
        b= (Boolean) sharableObjects.get(31749);
        experimentalCondition.setDiploidCentralizeFlag(b==null?false:b);
        b= (Boolean) sharableObjects.get(20002);
        experimentalCondition.setCentralizationFlag(b==null?false:b);
        // Same precondition as above: keys 20078 and 20137 must hold a Double and an Integer.
        experimentalCondition.setCentralizationThresh(((Double) sharableObjects.get(20078))
                .doubleValue());
        experimentalCondition.setCentralizationBinSize(((Integer) sharableObjects.get(20137))
                .intValue());
        b= (Boolean) sharableObjects.get(20149);
        experimentalCondition.setFuzzyZeroFlag(b==null?false:b);
        // Overrides the Design-derived flag set in the common step; when key 30086 is absent, the
        // flag ends up false whatever Design reports.
        b=(Boolean) sharableObjects.get(30086);
        experimentalCondition.setExpandNonUniqueProbesFlag(b==null?false:b.booleanValue());
      
        b=(Boolean) sharableObjects.get(30166);
        experimentalCondition.setNestingFilterFlag((b==null)?false:b.booleanValue());
        // With the nesting flag on, the credit comes from NESTING_CREDIT, or Integer.MAX_VALUE
        // when none is stored; with the flag off or absent, AberrationStep.DEFAULT_NESTING_FILTER
        // is used.
        if (b != null && b) {
        	Integer n = (Integer) getInstance().get(CGHWorkspaceKeys.NESTING_CREDIT);
        	experimentalCondition.setNestingValue((n == null) ? Integer.MAX_VALUE : n.intValue());
        } else {
 	        experimentalCondition.setNestingValue(AberrationStep.DEFAULT_NESTING_FILTER);
        }
        // get the Fence Track Id number from the step result, if any
        Object v=sharableObjects.get(502);
        // The fence track id is taken only from an AberrationResults stored under key 502; any
        // other value, or none, gives null.
        if(v!=null && v instanceof AberrationResults){
        	AberrationResults abr=(AberrationResults)v;
        	experimentalCondition.setFenceTrackId(abr.getFenceTrackId());
        }else
        	experimentalCondition.setFenceTrackId(null);
        
        Object o=sharableObjects.get(30150);
        // Unlike the other flags, this one defaults to true when key 30150 holds no Boolean.
        if(o !=null && o instanceof Boolean)
        	experimentalCondition.setIsFenceInclude(((Boolean)o).booleanValue());
        else
        	experimentalCondition.setIsFenceInclude(true);

        b = (Boolean) sharableObjects.get(20074);
        experimentalCondition.setSampleBySampleFlag(b == null ? false : b);
        
        b = (Boolean) sharableObjects.get(30586);
        experimentalCondition.setAscnFlag(b == null ? false : b);

        // Absent thresholds default to 0 rather than throwing, unlike the unchecked unboxing
        // above.
        Double d = (Double) sharableObjects.get(30587);
        experimentalCondition.setAscnCGHThreshold(d == null ? 0 : d);
        
        d = (Double) sharableObjects.get(30588);
        experimentalCondition.setAscnSNPThreshold(d == null ? 0 : d);
        
        b = (Boolean) sharableObjects.get(30589);
        experimentalCondition.setAscnManuallyReassignFlag(b == null ? false : b);

        b = (Boolean) sharableObjects.get(30590);
        experimentalCondition.setLohFlag(b == null ? false : b);

        d = (Double) sharableObjects.get(30591);
        experimentalCondition.setLohThreshold(d == null ? 0 : d);
        
        b = (Boolean) sharableObjects.get(30584);
        experimentalCondition.setGcCorrectionFlag(b == null ? false : b);

        experimentalCondition.setGcCorrectionWinSize((String) sharableObjects.get(30585));
        
        experimentalCondition.setCytoJobId((String) sharableObjects.get(31766));
        
        
        // These three go through get() with named keys, while the rest of the method reads the map
        // directly.
        b = (Boolean) get(CytoWorkspaceKeys.GENOMIC_BOUNDARY_FLAG);
        experimentalCondition.setgenomicBoundaryFlag(b==null?false:b);
        
        
        String Id = (String) get(CytoWorkspaceKeys.GENOMIC_BOUNDARY_TRACK_ID);
        // The condition stores the track's name, converted from the stored id; applySettings
        // converts it back with CGHUtil.getTrackIdByName.
        String trackName = CGHUtil.getTrackNameByID(Id);
        experimentalCondition.setgenomicBoundaryTrackName(trackName);
        
        b = (Boolean) get(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE);
        
        experimentalCondition.setgenomicBoundaryInclude(b==null?false:b);
        
        b = (Boolean) sharableObjects.get(31864);
        experimentalCondition.setGenomicRegionFilteringFlag(b == null ? false : b);

        
        return experimentalCondition;
    }

    /**
     * Fills the parts shared by all condition types: five filter kinds plus a sixth under RDBMS
     * persistence, intra- and inter-array settings, selected and experiment arrays, panes,
     * chromosome, experiment id and build. The filters field is dereferenced without a null check,
     * so it must be set. For the feature filter, flag, id and conditions are written only when the
     * stored id resolves to a filter. For the other kinds, the id and flag are always written, and
     * only the conditions and include mode depend on the filter existing.
     */
    private void getExperimentalConditionCommon(AbstractExperimentalCondition experimentalCondition) {
        Boolean b = null;
        String id = (String) sharableObjects.get(601);
        Filter filter = filters.getFilterById(id);
        if (filter != null) {
            b = (Boolean) sharableObjects.get(603);
            experimentalCondition.setFeatureFilterFlag(b == null ? false : b);
            experimentalCondition.setFeatureFilterId(id);
            experimentalCondition.setFeatureFilterCon(filter.getConditions());
            experimentalCondition.setFeatureFilterInclude(Boolean.valueOf(filter.isIncludingFilter()));
        }
        id = (String) sharableObjects.get(600);
        experimentalCondition.setArrayFilterId(id);
        b = (Boolean) sharableObjects.get(605);
        experimentalCondition.setArrayFilterFlag(b == null ? false : b);
        
        filter = filters.getFilterById(id);
        if (filter != null) {            
            experimentalCondition.setArrayFilterCon(filter.getConditions());
            experimentalCondition.setArrayFilterInclude(Boolean.valueOf(filter.isIncludingFilter()));
        }
        
        b = (Boolean) sharableObjects.get(30319);
        experimentalCondition.setDesFilterFlag(b == null ? false : b);

        id = (String) sharableObjects.get(30317);
        experimentalCondition.setDesFilterId(id);
        filter = filters.getFilterById(id);
        
        if (filter != null) {
            experimentalCondition.setDesFilterCon(filter.getConditions());
            experimentalCondition.setDesFilterInclude(Boolean.valueOf(filter.isIncludingFilter()));
        }

        b = (Boolean) sharableObjects.get(31736);
        experimentalCondition.setLOHFilterFlag(b == null ? false : b);
        id = (String) sharableObjects.get(31735);
        filter = filters.getFilterById(id);
        experimentalCondition.setLOHFilterId(id);

        if (filter != null) {
            experimentalCondition.setLOHFilterCon(filter.getConditions());
            experimentalCondition.setLOHFilterInclude(Boolean.valueOf(filter.isIncludingFilter()));
        }

        // The metric-set filter is recorded only when the persistence type is RDBMS; otherwise its
        // fields are not set here.
        if (AbstractPersistenceType.getInstance().isRDBMS()) {
            b = (Boolean) sharableObjects.get(10034);
            experimentalCondition.setMetricSetFilterFlag(b == null ? false : b);
            id = (String) sharableObjects.get(10035);
            filter = filters.getFilterById(id);
            experimentalCondition.setMetricSetFilterId(id);

            if (filter != null) {
                experimentalCondition.setMetricFilterConditions(filter.getConditions());
                experimentalCondition.setMetricFilterInclude(Boolean.valueOf(filter.isIncludingFilter()));
            }
        }

        id = (String) sharableObjects.get(602);
        experimentalCondition.setAbrFilterId(id);
        b = (Boolean) sharableObjects.get(606);
        // The flag is true only when key 606 holds Boolean.TRUE; null or false both give false.
        if (b != null && b) {
        experimentalCondition.setAbrFilterFlag(true);
        }else{
        experimentalCondition.setAbrFilterFlag(false);
        }

        filter = filters.getFilterById(id);
        if (filter != null) {
            experimentalCondition.setAbrFilterCon(filter.getConditions());
            experimentalCondition.setAbrFilterInclude(Boolean.valueOf(filter.isIncludingFilter()));
        }

        b = (Boolean) sharableObjects.get(402);
        experimentalCondition.setIntraArrayFlag(b == null ? false : b);
       
        
        experimentalCondition.setExpandNonUniqueProbesFlag(Design.isNonUniqueProbesExpanded());

        b = (Boolean) sharableObjects.get(401);
        experimentalCondition.setInterArrayFlag(b == null ? false : b);
        experimentalCondition.setInterArrayAttribute((String) sharableObjects.get(403));
        // The array section runs only when an experiment is selected. It makes two passes: one
        // over the selected arrays and one over every array of the experiment.
        if (getExperiments().getSelectedExperiment() != null) {
            ArrayList<String> idsList = new ArrayList<String>();
            ArrayList<String> arrNameslist = new ArrayList<String>();
            // ids is indexed in step with selectedArrays, so both calls must return the arrays in
            // the same order, and ids must be at least as long.
            String[] ids = getExperiments().getSelectedExperiment().getIdsForSelectedArrays();
            getExperiments().getSelectedExperiment().getArrays();
            ArrayList<String> arrGenotypesIdlist = new ArrayList<String>();
            ArrayList<String> arrGenotypesNameslist = new ArrayList<String>();
            
            MicroArrayInfo[] selectedArrays = getExperiments().getSelectedExperiment().getSelectedArrays();
            for(int i=0;i<selectedArrays.length;i++) {
            	MicroArray microArray = (MicroArray) selectedArrays[i].getArray();
            	// An info without its array falls back to a lookup by id; arrays missing from both
            	// are skipped, so the id and name arrays can be shorter than the selection.
            	if (microArray == null) {
            		microArray = microArrays.getMicroArrayByID(ids[i]);
            	}
            	if (microArray != null) {
                    idsList.add(ids[i]);
                    arrNameslist.add(microArray.getName());
                    
                    // Genotype ids are gathered only when DEFAULT_SELECTED_ARRAY is not stored;
                    // otherwise the CGH condition gets an empty genotype id array. A null or blank
                    // reference name adds "", so each entry stays aligned with its array id.
                    if(ws.get(CGHWorkspaceKeys.DEFAULT_SELECTED_ARRAY)==null){
	                    String gtrName = microArray.getGenotypeReferenceName();
	                    arrGenotypesNameslist.add(gtrName);
	                    if(gtrName==null || gtrName.trim().equals("")){
	                    	arrGenotypesIdlist.add("");
	                    }else{
	                    	arrGenotypesIdlist.add(CGHUtil.getGenotypesReferenceIdForName(gtrName));
	                    }
                    }
                }
            }
            experimentalCondition.setSelArrayIds(idsList.toArray(new String[] {}));
            experimentalCondition.setSelArrayNames(arrNameslist.toArray(new String[] {}));
            // The combined-array map is passed on as stored, through an unchecked cast, so it may
            // be null.
            experimentalCondition.setSelCombinedArrayIds((HashMap<String,Integer>) get(CGHWorkspaceKeys.SELECTED_COMBINED_ARRAYS_IDS));
            if(experimentalCondition instanceof ExperimentalConditionCGH){
	            ((ExperimentalConditionCGH)experimentalCondition).setSelArrayIdGenotypes(arrGenotypesIdlist.toArray(new String[]{}));
            }
            // idsList is reused for the second pass, which covers every array id of the experiment
            // that microArrays knows.
            idsList.clear();
            ids = getExperiments().getSelectedExperiment().getArrayIds();
            ArrayList<String> arrAssociatedGenotypeIds = new ArrayList<String>();
            for (int i = 0; i < ids.length; i++) {
                if (microArrays.getMicroArrayByID(ids[i]) != null) {
                    idsList.add(ids[i]);
                    // For each known id, the experiment must return an info with an array. Its
                    // status is recorded under that id, and "" is added as the genotype id when no
                    // reference id is found, keeping the genotype ids aligned with the array ids.
                    MicroArrayInfo maInfo = getExperiments().getSelectedExperiment().getArrayById(ids[i]);
                    experimentalCondition.setArrayStatusMap(ids[i], (Integer) maInfo.getStatus());
                    String gtrRefNameForMic = maInfo.getArray()
                            .getGenotypeReferenceName(); 
                    String gtrRefIdForMic = CGHUtil.getGenotypesReferenceIdForName(gtrRefNameForMic);
                    if(gtrRefIdForMic==null){
                    	arrAssociatedGenotypeIds.add("");
                    }else{
                    	arrAssociatedGenotypeIds.add(gtrRefIdForMic);
                    }

                }
            }
            experimentalCondition.setArrayIds(idsList.toArray(new String[] {}));
            if (experimentalCondition instanceof ExperimentalConditionCGH) {
            
            	((ExperimentalConditionCGH)experimentalCondition).setArrayGenotypesIds(arrAssociatedGenotypeIds.toArray(new String[]{}));
            }
        }
        

        // These are written whether or not an experiment is selected.
        experimentalCondition.setDesignPane((String) get(CGHWorkspaceKeys.DESIGN_PANE));
        experimentalCondition.setArrayPane((String) get(CGHWorkspaceKeys.ARRAY_PANE));
        experimentalCondition.setSelectedChrIndex(getSelectedChrIndex());
        experimentalCondition.setExperimentId(getExperiments().getSelectedExperimentId());
        experimentalCondition.setGenomeBuild(getBuidName());
    }

    /**
     * Pairs a freshly built condition with the aberration results and penetrance plot currently
     * stored; either of those may be null if nothing was stored.
     */
    public ExperimentResult getExperimentResult() {
        ExperimentResult result = new ExperimentResult();
        result.setExperimentalCondition(getExperimentalCondition());
        result.setAberrationResults((AbstractResults) get(CGHWorkspaceKeys.ABERRATION_RESULTS));
        result.setPenetrancePlot((HashMap) get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS));
        
        return result;
    }

    /**
     * Reverses getExperimentalCondition: writes a stored condition back into the settings map and
     * the static fields on AberrationResults. A null condition is logged and ignored; any subclass
     * other than ExperimentalConditionCGH fails the cast with ClassCastException.
     */
    public void applySettings(AbstractExperimentalCondition cond) {
        if (cond == null) {
            objLogger.warn("Experimental Condition found null.");
            return;
        }
        ExperimentalConditionCGH experimentalCondition = (ExperimentalConditionCGH) cond;
        ws.set(CGHWorkspaceKeys.ABERRATION_FLAG, experimentalCondition.isAberrationFlag());
        ws.set(CGHWorkspaceKeys.ABERRATION_TYPE, experimentalCondition.getAberrationType());
       
        // Maps the aberration type to three selection flags and the static statsType: "0" selects
        // z-score, "3" CBS and "4" stepgram. Any other value also selects stepgram, with statsType
        // "2" for "2" and "1" otherwise. Example: type "1" leaves z-score and CBS false, sets
        // stepgram true and sets statsType to "1". A null type fails every equalsIgnoreCase and
        // takes that last path.
        if("0".equalsIgnoreCase(experimentalCondition.getAberrationType()))
        { ws.set(CGHWorkspaceKeys.IS_ZSCORE_SELECTED, true);
	      ws.set(CGHWorkspaceKeys.IS_CBS_SELECTED, false);
	      ws.set(CGHWorkspaceKeys.IS_STEPGRAM_SELECTED, false);
	      // statsType is static, so the choice applies across the application, not just to this
	      // workspace.
	      AberrationResults.statsType="0";
        }
        else
        {
        	ws.set(CGHWorkspaceKeys.IS_ZSCORE_SELECTED, false);	
        	
        	if("3".equalsIgnoreCase(experimentalCondition.getAberrationType()))
        	{ 
        		AberrationResults.statsType="3";
      		 	ws.set(CGHWorkspaceKeys.IS_CBS_SELECTED, true);
      	     
        	    ws.set(CGHWorkspaceKeys.IS_STEPGRAM_SELECTED, false);   							       		   
        	}	
        	else
        	{
        		ws.set(CGHWorkspaceKeys.IS_CBS_SELECTED, false);
        		if("4".equalsIgnoreCase(experimentalCondition.getAberrationType()))
        		{  	ws.set(CGHWorkspaceKeys.IS_STEPGRAM_SELECTED, true);
        		AberrationResults.statsType="4";
        		}       			
        		else
        		{ ws.set(CGHWorkspaceKeys.IS_STEPGRAM_SELECTED, true);
        		   if("2".equalsIgnoreCase(experimentalCondition.getAberrationType()))
        			   AberrationResults.statsType="2";
        		   else
        			   AberrationResults.statsType="1"; 
        		}        				
        	}
        }
        
        ws.set(CGHWorkspaceKeys.ABERRATION_THRESHOLD, Double.valueOf(experimentalCondition.getAberrationThresh()));
        ws.set(CGHWorkspaceKeys.HMM_NO_OF_STATES, Integer.valueOf(experimentalCondition.getNoOfStates()));
        ws.set(CGHWorkspaceKeys.HMM_FDRQ, Float.valueOf(experimentalCondition.getFdrq()));
        // Runs after the aberration settings and before the rest; it also resets the chromosome
        // index and build, which raises the layout flags and may clamp the index.
        applySettingsCommon(experimentalCondition);
        ws.set(CGHWorkspaceKeys.PROBEID_LIST_VERSIONS, experimentalCondition.getProbeIdListVersions());
        ws.set(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG, experimentalCondition.isDiploidCentralizeFlag());
        ws.set(CGHWorkspaceKeys.CENTRALIZATION_FLAG, experimentalCondition.isCentralizationFlag());
        ws.set(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD, Double.valueOf(experimentalCondition.getCentralizationThresh()));
        ws.set(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE, Integer.valueOf(experimentalCondition.getCentralizationBinSize()));
        ws.set(CGHWorkspaceKeys.FUZZY_ZERO_FLAG, experimentalCondition.isFuzzyZeroFlag());
        // Mirrored into a static field on AberrationResults, as statsType is above.
        AberrationResults.isFuzzyZeroOn=experimentalCondition.isFuzzyZeroFlag();
        ws.set(CGHWorkspaceKeys.USER_PRE_NESTING_FLAG,experimentalCondition.isNestingFilterFlag());
        ws.set(CGHWorkspaceKeys.NESTING_CREDIT,experimentalCondition.getNestingValue());
        ws.set(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED, experimentalCondition.getSampleBySampleFlag());
        ws.set(CGHWorkspaceKeys.GC_CORRECTION_FLAG, experimentalCondition.getGcCorrectionFlag());
        ws.set(CGHWorkspaceKeys.GC_CORRECTION_WINDOW_SIZE, experimentalCondition.getGcCorrectionWinSize());
        ws.set(CGHWorkspaceKeys.ASCN_FLAG, experimentalCondition.getAscnFlag());
        ws.set(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD, experimentalCondition.getAscnCGHThreshold());
        ws.set(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD, experimentalCondition.getAscnSNPThreshold());
        ws.set(CGHWorkspaceKeys.ASCN_MANUALLY_REASSIGN_PEAKS_FLAG, experimentalCondition.getAscnManuallyReassignFlag());
        ws.set(CGHWorkspaceKeys.LOH_FLAG, experimentalCondition.getLohFlag());
        ws.set(CGHWorkspaceKeys.LOH_THRESHOLD, experimentalCondition.getLohThreshold());
        ws.set(CGHWorkspaceKeys.WORKFLOW_JOB_ID, experimentalCondition.getCytoJobId());
        ws.set(CytoWorkspaceKeys.GENOMIC_BOUNDARY_FLAG,experimentalCondition.isGenomicBoundaryFlag());
        ws.set(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE,experimentalCondition.isGenomicBoundaryInclude());   
        // Turns the track name saved in the condition back into an id, the reverse of the lookup
        // in getExperimentalCondition.
        ws.set(CytoWorkspaceKeys.GENOMIC_BOUNDARY_TRACK_ID,CGHUtil.getTrackIdByName(experimentalCondition.getGenomicBoundaryTrackName()));
        ws.set(CGHWorkspaceKeys.GENOMIC_REGION_FILTERING, experimentalCondition.isGenomicRegionFilteringFlag());
        
        
        

    }

    /**
     * Writes the condition's filter settings into the map and raises FILTER_CHANGE_COUNTER by one
     * if any kind differs from what was stored. For each kind, the stored flag (absent means
     * false), the stored id and the live filter's conditions are read before being overwritten, so
     * the comparison sees the previous state. Example: the stored array filter is on with id "A"
     * and the condition has it on with id "B"; the ids differ, so a counter of 3 becomes 4. The
     * counter rises by one per call however many kinds differ. Any exception ends the remaining
     * steps with only a stack trace.
     */
    private void applySettingsCommon(AbstractExperimentalCondition cond) {

        try {
            // false once any filter selection differs from the stored one
            boolean filterChanged = true;

            
                 
            Filters allFilters = getFilters();
            Filter currentFilter = null;	
            Boolean b = (Boolean) sharableObjects.get(603);
            b = (b == null ? false : b);
            String id = (String) sharableObjects.get(601);
            currentFilter = allFilters.getFilterById(id);

            // Differing flags count as a change; when both are off, the id and conditions are not
            // compared.
            if (cond.getFeatureFilterFlag() != b.booleanValue()) {
                filterChanged = false;
            } else {
                if (b == true) {
                    if (id == null || !id.equals(cond.getFeatureFilterId())) {
                        filterChanged = false;
                    } else {
                        // Conditions are compared only when the condition carries them, against
                        // the filter that the stored id resolves to in the current collection.
                        if (cond.getFeatureFilterCon() != null) {
                            if (!AbstractExperimentalCondition.sameConditions(currentFilter.getConditions(),
                                cond.getFeatureFilterCon())) {
                                filterChanged = false;
                            }
                        }
                    }
                }

            }

            set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, cond.getFeatureFilterFlag());

            set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, cond.getFeatureFilterId());

            b = (Boolean) sharableObjects.get(605);
            b = (b == null ? false : b);
            id = (String) sharableObjects.get(600);
            currentFilter = allFilters.getFilterById(id);
            if (cond.getArrayFilterFlag() != b.booleanValue()) {
                filterChanged = false;
            } else {
                if (b == true) {
                    if (id == null || !id.equals(cond.getArrayFilterId())) {
                        filterChanged = false;
                    } else {
                        if (cond.getArrayFilterCon() != null) {
                            if (!AbstractExperimentalCondition.sameConditions(currentFilter.getConditions(), cond
                                    .getArrayFilterCon())) {
                                filterChanged = false;
                            }
                        }
                    }
                }
            }

            set(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID, cond.getArrayFilterId());
            set(CGHWorkspaceKeys.ARRAY_FILTER_FLAG, cond.getArrayFilterFlag());

            
            b = (Boolean) sharableObjects.get(606);
            b = (b == null ? false : b);
            id = (String) sharableObjects.get(602);
            currentFilter = allFilters.getFilterById(id);
            if (cond.getAbrFilterFlag() != b.booleanValue()) {
                filterChanged = false;
            } else {
                if (b == true) {
                    if (id == null || !id.equals(cond.getAbrFilterId())) {
                        filterChanged = false;
                    } else {
                        // Only this kind treats a stored id that no longer resolves to a filter as
                        // a change, and it compares conditions only when both sides have them.
                        if (currentFilter == null) {
                            filterChanged = false;
                        } else {
                            if (currentFilter.getConditions() != null && cond.getAbrFilterCon() !=
                                    null) {
                                if (!AbstractExperimentalCondition
                                        .sameConditions(currentFilter.getConditions(), cond.getAbrFilterCon())) {
                                    filterChanged = false;
                                }
                            }
                        }
                    }
                }
            }

            set(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID, cond.getAbrFilterId());
            set(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG, cond.getAbrFilterFlag());
            // Published to a static field on AberrationResults so results code sees whether the
            // aberration filter is on.
            AberrationResults.isAberrationFilterApplied=cond.getAbrFilterFlag();

            
            
            b = (Boolean) sharableObjects.get(30319);
            b = (b == null ? false : b);
            id = (String) sharableObjects.get(30317);
            currentFilter = allFilters.getFilterById(id);
            if (cond.getDesFilterFlag() != b.booleanValue()) {
                filterChanged = false;
            } else {
                if (b == true) {
                    if (id == null || !id.equals(cond.getDesFilterId())) {
                        filterChanged = false;
                    } else {
                        if (cond.getDesFilterCon() != null) {
                            if (!AbstractExperimentalCondition.sameConditions(currentFilter.getConditions(), cond
                                    .getDesFilterCon())) {
                                filterChanged = false;
                            }
                        }
                    }
                }
            }

            set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, cond.getDesFilterFlag());
            set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, cond.getDesFilterId());

            b = (Boolean) sharableObjects.get(31736);
            b = (b == null ? false : b);

            id = (String) sharableObjects.get(31735);
            currentFilter = allFilters.getFilterById(id);
            if (cond.getLOHFilterFlag() != b.booleanValue()) {
                filterChanged = false;
            } else {
                if (b == true) {
                    if (id == null || !id.equals(cond.getLOHFilterId())) {
                        filterChanged = false;
                    } else {
                        if (cond.getLOHFilterCon() != null) {
                            if (!AbstractExperimentalCondition.sameConditions(currentFilter.getConditions(), cond
                                    .getLOHFilterCon())) {
                                filterChanged = false;
                            }
                        }
                    }
                }
            }

            set(CGHWorkspaceKeys.LOH_FILTER_FLAG, cond.getLOHFilterFlag());
            set(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID, cond.getLOHFilterId());

            // Metric-set settings are compared and written only under RDBMS persistence, matching
            // getExperimentalConditionCommon.
            if (AbstractPersistenceType.getInstance().isRDBMS()) {
                b = (Boolean) sharableObjects.get(10034);
                b = (b == null ? false : b);
                id = (String) sharableObjects.get(10035);
                currentFilter = allFilters.getFilterById(id);
                if (cond.isMetricSetFilterFlag() != b.booleanValue()) {
                    filterChanged = false;
                } else {
                    if (b == true) {
                        if (id == null || !id.equals(cond.getMetricSetFilterId())) {
                            filterChanged = false;
                        } else {
                            if (cond.getMetricFilterConditions() != null) {
                                if (!AbstractExperimentalCondition.sameConditions(currentFilter.getConditions(), cond
                                        .getMetricFilterConditions())) {
                                    filterChanged = false;
                                }
                            }
                        }
                    }
                }

                set(CGHWorkspaceKeys.METRIC_SET_FILTER_FLAG, cond.isMetricSetFilterFlag());
                set(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID, cond.getMetricSetFilterId());
            }

            // Starts from 0 when no counter is stored, so the first change stores 1.
            if (filterChanged == false) {
                Integer value = (Integer) get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
                value = value == null ? 0 : value;
                ws.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, value + 1);
            }
            
            set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG, cond.isIntraArrayFlag());
            set(CGHWorkspaceKeys.INTER_ARRAY_FLAG, cond.isInterArrayFlag());
            set(CGHWorkspaceKeys.GROUP_BY, cond.getInterArrayAttribute());
            set(CGHWorkspaceKeys.DESIGN_PANE, cond.getDesignPane());
            set(CGHWorkspaceKeys.ARRAY_PANE, cond.getArrayPane());
            // The index is restored before the build so that setBuidName can check it against the
            // restored build and reset it to 1 when it is out of range.
            setSelectedChrIndex(cond.getSelectedChrIndex());
          
            String genomeBuild = cond.getGenomeBuild();
            // A condition without a build leaves the current one in place.
            if (genomeBuild != null) {
                setBuidName(genomeBuild);
            }
            int i;
            // Restores each array's status from the condition by array id; arrays with no saved
            // status keep their current one. Each info must carry its array, since the array's id
            // is read without a check.
            Experiment exp = getExperiments().getSelectedExperiment();
            if (exp != null) {
                MicroArrayInfo[] infoArraysTmp = exp.getArrays();
                if (infoArraysTmp != null) {
                    for (i = 0; i < infoArraysTmp.length; i++) {
                        if (cond != null) {
                            Integer status = cond.getArrayStatus(infoArraysTmp[i].getArray().getId());
                            if (status != null) {
                                infoArraysTmp[i].setStatus(status);
                            }
                        }
                    }
                }
            }
        
            set(CGHWorkspaceKeys.IS_INCLUDE_FENCES, cond.isFenceInclude());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    

    public int getErrType() {
        return errType;
    }

    public void setErrType(int errType) {
        this.errType = errType;
    }

    public CytoReports getCytoReports() {
        return cytoreports;
    }
    public void setCytoReports(CytoReports cytoReports) {
		this.cytoreports=cytoReports;
	}

    public Workflows getWorkflows() {
		return workflows;
	}

	public void setWorkflows(Workflows workflows) {
		this.workflows = workflows;
	}

	/**
	 * Resolves the selected workflow from two map keys. A tab of exactly "RUN" with type "FE" (any
	 * case) gives the FE slot, "RUN" with any other type or none gives null, and any other tab, or
	 * none, gives the CGH slot. The result is also copied into selectedWorkflow.
	 */
	public Workflow getSelectedWorkflow() {
		
		
		String Ctx = (String) get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB);
		String amdaid = (String) get(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE);
		if(Ctx!=null && Ctx.equals("RUN"))
		{	
		 if(amdaid!=null &&  amdaid.equalsIgnoreCase("FE"))
			 {
			   selectedWorkflow=selectedWorkflow_FE;
			   return selectedWorkflow;
			   
			 }
		  else
			  return null;
		}
		else
		{
		   selectedWorkflow=selectedWorkflow_CGH;
		   return selectedWorkflow;
		
		}
		
	}

	/**
	 * Uses the same routing as getSelectedWorkflow; with tab "RUN" and a type other than "FE",
	 * nothing is stored and the mirror keeps its old value.
	 */
	public void setSelectedWorkflow(Workflow selectedworkflow) {

		String Ctx = (String) get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB);
		String amdaid = (String) get(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE);
		if(Ctx!=null && Ctx.equals("RUN"))
		{	
		 if(amdaid!=null &&  amdaid.equalsIgnoreCase("FE"))
			 {
			   selectedWorkflow_FE=selectedworkflow;
			   selectedWorkflow=selectedWorkflow_FE;
			 }
		}
		else
		{
			   selectedWorkflow_CGH=selectedworkflow;
			   selectedWorkflow=selectedWorkflow_CGH;
		}
	}

	public WorkflowDefaultMutableTreeNode getSelectednode() {
		return selectednode;
	}
	
	public void setSelectednode(WorkflowDefaultMutableTreeNode selectednode) {
		this.selectednode = selectednode;
	}
	
	/**
	 * Applies the same routing as getSelectedWorkflow to the backup slots; the result is copied
	 * into BackupWorkflow.
	 */
	public Workflow getBackupWorkflow() {
		
		String Ctx = (String) get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB);
		String amdaid = (String) get(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE);
		if(Ctx!=null && Ctx.equals("RUN"))
		{	
		 if(amdaid!=null &&  amdaid.equalsIgnoreCase("FE"))
			 {
			   BackupWorkflow=FE_BackupWorkflow;
			   return BackupWorkflow;
			 }
		  else
			  return null;
		}
		else
		{
		   BackupWorkflow=CGH_BackupWorkflow;
		   return BackupWorkflow;
		}
		
	}
	/**
	 * Like the other setters, this one writes the slot chosen by the context keys.
	 * It then snapshots the current workflow's parameter sets as the backup, so the copy must be
	 * taken after the workflow is selected.
	 */
	public void setBackupWorkflow(Workflow BackupWorkflow) {
		
		String Ctx = (String) get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB);
		String amdaid = (String) get(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE);
		if(Ctx!=null && Ctx.equals("RUN"))
		{	
		 if(amdaid!=null &&  amdaid.equalsIgnoreCase("FE"))
			 FE_BackupWorkflow=BackupWorkflow;
		}
		else
		{
		CGH_BackupWorkflow=BackupWorkflow;
		this.BackupWorkflow=CGH_BackupWorkflow;
		}
		// The parameter-set copy goes through setBackupParameterSets, which reads the same two
		// keys and so lands in the same slot as the workflow stored above.
		setBackupParameterSets(CGHUtil.getcopyofSeletedWFParameterSetArray());
	}

	/**
	 * Same routing for the backup parameter sets, returning null for "RUN" with a non-FE type.
	 */
	public ParameterSet[] getBackupParameterSets() {
		
		
		String Ctx = (String) get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB);
		String amdaid = (String) get(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE);
		if(Ctx!=null && Ctx.equals("RUN"))
		{	
		 if(amdaid!=null &&  amdaid.equalsIgnoreCase("FE"))
			 {
			   BackupParameterSets=FE_BackupParameterSets;
			   return BackupParameterSets;
			   
			 }
		  else
			  return null;
		}
		else
		{
		   BackupParameterSets=CGH_BackupParameterSets;
		   return BackupParameterSets;
		
		}
	
	}
	/**
	 * Mirrors setBackupWorkflow's routing; only the CGH branch updates the BackupParameterSets
	 * mirror.
	 */
	public void setBackupParameterSets( ParameterSet[] BackupParameterSets) {
		
		
		String Ctx = (String) get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB);
		String amdaid = (String) get(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE);
		if(Ctx!=null && Ctx.equals("RUN"))
		{	
		 if(amdaid!=null &&  amdaid.equalsIgnoreCase("FE"))
			 FE_BackupParameterSets=BackupParameterSets;
		  
		  
		}
		else
		{
		   CGH_BackupParameterSets=BackupParameterSets;
		   this.BackupParameterSets=CGH_BackupParameterSets;
		
		}
	}

	public void setLastBackupParameterSets(ParameterSet[] parameterSets) {
		this.lastBackupParameterSets=parameterSets;
		
	}
	public ParameterSet[] getLastBackupParameterSets() {
		
		return lastBackupParameterSets;
	}
	

	/**
	 * Reverts the selected workflow to its backup. The backup becomes the selection, and the
	 * parameter sets held under its id in Workflows are removed and replaced with the backup sets.
	 * A new backup is then taken from the restored workflow, so a later revert starts from this
	 * state. It reads the selectedWorkflow field directly, so the current routing must yield a
	 * non-null backup workflow.
	 */
	public void setSelectedWorkflowtoUnchangedWF() {
		setSelectedWorkflow(getBackupWorkflow());		
		ParameterSet[] backupParameterSets = getBackupParameterSets();		
		Workflows wfs = WorkSpace.getInstance().getWorkflows();		
		String id = selectedWorkflow.getId();		
		wfs.removeParameterSet(id);
		wfs.addParameterSet(backupParameterSets, id);	
		setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		ws.set(CGHWorkspaceKeys.ROW_NUMBER_CLICKED_IN_WORKFLOW_DIALOG, -1);
	}


	public boolean isImportArraysPresent() {
		return ImportArraysPresent;
	}


	public void setImportArraysPresent(boolean importArraysPresent) {
		ImportArraysPresent = importArraysPresent;
	}

    public WorkflowDefaultMutableTreeNode getLastSelectednode() {
		return lastSelectednode;
	}


	/**
	 * Stores a new node built from the given node's id, multiselect, parameter UI class,
	 * reordering, step-group, key and state values plus its enabled flag, instead of keeping a
	 * reference to the given node; null clears it.
	 */
	public void setLastSelectednode(WorkflowDefaultMutableTreeNode selectednode) {
		
		if(selectednode!=null){
			this.lastSelectednode =new WorkflowDefaultMutableTreeNode(selectednode.getId(),selectednode.isMultiselect(),selectednode.getParamUIClassName(),selectednode.isReordering(),selectednode.isStepGroup(),selectednode.getKey(),selectednode.getState());
			this.lastSelectednode.setEnabled(selectednode.isEnabled());
		}
			else
				this.lastSelectednode=null;
	}


	public WorkflowDefaultMutableTreeNode getWFSelectednode() {
		return wFSelectednode;
	}


	public void setWFSelectednode(WorkflowDefaultMutableTreeNode wFSelectednode) {
		this.wFSelectednode = wFSelectednode;
	}


	
	
	
	
	
	
    public TreePath getLastSelectedNodepath() {
		return lastSelectedNodepath;
	}


	public void setLastSelectedNodepath(TreePath lastSelectedNodepath) {
		this.lastSelectedNodepath = lastSelectedNodepath;
	}
    
	
	
	
	
    public Tracks getTracks() {
		return tracks;
	}
    public void setTracks(Tracks tracks) {
		this.tracks = tracks;
	}

	public GenotypeReferences getGenotypeReferences() {
		return genotypeReferences;
	}
	/**
	 * Reference samples, read through from the store and cached.
	 */
	public ReferenceSamples getReferenceSamples() {
		return referenceSamples;
	}
	public void setGenotypeReferences(GenotypeReferences genotypeReferences) {
		this.genotypeReferences = genotypeReferences;
	}
	public WorkflowProgressWriter getConsoleWriter() {
        return wfConsoleWriter;
    }

    public void setConsoleWriter(WorkflowProgressWriter consoleWriter) {
        this.wfConsoleWriter = consoleWriter;
    }

    
    
    

    public StdNotes getStdNotes() {
        return stdNotes;
    }

    public void setStdNotes(StdNotes stdNotes) {
        this.stdNotes = stdNotes;
    }
    
    public Annotations getAnnotations() {
		return annotations;
	}
    
    public void setAnnotations(Annotations annotations) {
		this.annotations = annotations;
	}
    
    
    
    
   
    /**
     * Report-generation flags, all false until set; each is read and written on its own, with no
     * link to the others.
     */
    private boolean isLOHReportToBeGenerated = false;
    
    public boolean isLOHReportToBeGenerated() {
		return isLOHReportToBeGenerated;
	}
	public void setLOHReportToBeGenerated(boolean isLOHReportToBeGenerated) {
		this.isLOHReportToBeGenerated = isLOHReportToBeGenerated;
	}
	
    private boolean isSNPLOHReportToBeGenerated = false;
    
    public boolean isSNPLOHReportToBeGenerated() {
		return isSNPLOHReportToBeGenerated;
	}
	public void setSNPLOHReportToBeGenerated(boolean isSNPLOHReportToBeGenerated) {
		this.isSNPLOHReportToBeGenerated = isSNPLOHReportToBeGenerated;
	}
	
	
	
	
    private boolean isIntervalBasedAberrationReportToBeGenerated = false;
    
    public boolean isIntervalBasedAberrationReportToBeGenerated() {
		return isIntervalBasedAberrationReportToBeGenerated;
	}
	public void setIntervalBasedAberrationReportToBeGenerated(boolean isIntervalBasedAberrationReportToBeGenerated) {
		this.isIntervalBasedAberrationReportToBeGenerated = isIntervalBasedAberrationReportToBeGenerated;
	}
    
    private boolean isProbeBasedAberrationReportToBeGenerated = false;
    
    public boolean isProbeBasedAberrationReportToBeGenerated() {
		return isProbeBasedAberrationReportToBeGenerated;
	}
	public void setProbeBasedAberrationReportToBeGenerated(boolean isProbeBasedAberrationReportToBeGenerated) {
		this.isProbeBasedAberrationReportToBeGenerated = isProbeBasedAberrationReportToBeGenerated;
	}
    
	
    private boolean isSNPGenotypeReportToBeGenerated = false;
    
    public boolean isSNPGenotypeReportToBeGenerated() {
		return isSNPGenotypeReportToBeGenerated;
	}
	public void setSNPGenotypeReportToBeGenerated(boolean isSNPGenotypeReportToBeGenerated) {
		this.isSNPGenotypeReportToBeGenerated = isSNPGenotypeReportToBeGenerated;
	}
    
    
   
    /**
     * Holds a Swing table reference for the report templates; it is stored and returned as given.
     */
    private JTable templateTable;
    
    public void setCytoReportTemplateTable(JTable templateTable)
    {
        this.templateTable =templateTable;
    }
    
    public JTable getCytoReportTemplateTable()
    {
        return this.templateTable;
    }
    
    /**
     *	Reports selected for Cytogenetics report generation through Cartagenia
     */
    
    private ArrayList<String> reportList = new ArrayList<String> ();
    
    
    
    /**
     * The setter for the ArrayList 
     * @param reportList
     */
    
    
    
    public  void setCartageniaSelectedReportsList(ArrayList<String> reportList)
    {
    	// Replaces the list reference; the getter returns the live list, so changes made through
    	// it are shared.
    	this.reportList = reportList;
    }
    
    public ArrayList<String> getCartageniaSelectedReportsList(){
    	
    	return this.reportList ;
    }
    
    /**
     *<b> Maps a record id to its selected report template </b>
     */
    
    private HashMap<String,LiteCytoReportTemplate> RecordandTemplateMap  = new HashMap<String,LiteCytoReportTemplate> ();
    
    /**
     *  Stores the report template selected for a particular record
     * @param recordID 
     * @param cytoReportTemplate
     */
   
   public void setSelectedCytoReportRecordandTemplate(String recordID , LiteCytoReportTemplate cytoReportTemplate)
   {
       // One template per record id: putting a second template for the same id replaces the first.
       // The getter returns this live map.
       this.RecordandTemplateMap.put(recordID,cytoReportTemplate) ;
   }
   
   public HashMap<String,LiteCytoReportTemplate> getSelectedCytoReportRecordandTemplate()
   {
       return RecordandTemplateMap ;
   }
   
   /**
    * the selected cytoReportTemplate 
    */
   
   private LiteCytoReportTemplate selectedCytoReportTemplate ;
    
   
    public void setSelectedCytoReportTemplate(LiteCytoReportTemplate cytoReportTemplate)
    {
        this.selectedCytoReportTemplate = cytoReportTemplate ;
    }
    
    public LiteCytoReportTemplate getSelectedCytoReportTemplate()
    {
        return this.selectedCytoReportTemplate ;
    }
    
    
    /**
     * Initialised when the instance is constructed, like every field initializer, so the accessors
     * near the top of the class return these empty lists until they are replaced.
     */
    private ArrayList<com.telvizo.cgh.dal.entity.Record> recordsToSendListAfterSignOff = new ArrayList<com.telvizo.cgh.dal.entity.Record>();
    
    private ArrayList<String> jobNameListAfterSignOff = new ArrayList<String>();

    
    /**
     * Component widths set by the user, kept in a map keyed by trace thickness and component key
     */
    
  
    
   public int getUserSetComponentWidth(String Key,int calculatedWidth,int traceThickNess)
   {
	   // Returns the width stored for this component and trace thickness, or records and returns
	   // calculatedWidth the first time. Entries live in the map under USER_DIMENSION_MAP, keyed
	   // "Width.Component.<thickness>.<Key>"; Key "Gene" with thickness 2 gives
	   // "Width.Component.2.Gene". Once a width is recorded, a later, different calculatedWidth is
	   // ignored until setUserSetComponentWidth stores another value.
	   Map userDimMap = (Map<String,Integer>)ws.get(CytoWorkspaceKeys.USER_DIMENSION_MAP);
	   Map tempDimMap = null;
	   if(userDimMap!=null)
	   {
		   tempDimMap = userDimMap;
		   userDimMap = null;
	   }
	   else
	   {
		   tempDimMap = new HashMap();
	   }
	   
	   Integer userSetWidth= (Integer)tempDimMap.get("Width.Component."+traceThickNess+"."+Key);
	   
	   if(userSetWidth==null)
	   {
		   ws.setUserSetComponentWidth(Key,calculatedWidth,traceThickNess);
		   return calculatedWidth;
	   }
	   else
	   {
		  return userSetWidth;  
	   }
   }
   
   
  
   /**
    * Stores a width under the same key format as the getter. An existing dimension map is changed
    * in place and stored again; a new map is created when none exists.
    */
   public void setUserSetComponentWidth(String Key,int width,int traceThickNess)
   {
	   Map userDimMap = (Map<String,Integer>)ws.get(CytoWorkspaceKeys.USER_DIMENSION_MAP);
	   Map tempDimMap = null;
	   if(userDimMap!=null)
	   {
		   tempDimMap = userDimMap;
		   userDimMap = null;
	   }
	   else
	   {
		   tempDimMap = new HashMap();		   
	   }	   	   
	   tempDimMap.put("Width.Component."+traceThickNess+"."+Key, width);
	   ws.set(CytoWorkspaceKeys.USER_DIMENSION_MAP,tempDimMap);
	   
   }
   
   
   /**
    * List of Single Cell Supported Amadids
    */
   private List<String> singleCellSupportedAmadids=new ArrayList<>();
   
   
   /**
    * Setter for SingleCell Supported Amadids
    * @param singleCellSupportedAmadids
    */
   
   public void setSingleCellSupportedAmadids(List<String> singleCellSupportedAmadids)
   {
	   this.singleCellSupportedAmadids=singleCellSupportedAmadids;
   }
   
   /**
    * Getter for SingleCell Supported Amadids
    * @return
    */
   
   public List<String> getSingleCellSupportedAmadids()
   {
	   return this.singleCellSupportedAmadids;
   }
   
   
   /**
    * List of Single Cell Supported Methods
    */
   private List<String> singleCellSupportedMethods=new ArrayList<>();
   
   /**
    * Setter for SingleCell Supported Methods
    * @param singleCellSupportedMethods
    */
   public void setSingleCellSupportedMethods(List<String> singleCellSupportedMethods)
   {
	   this.singleCellSupportedMethods=singleCellSupportedMethods;
   }
   
   /**
    * Getter for SingleCell Supported Methods
    * @return
    */
   
   public List<String> getSingleCellSupportedMethods()
   {
	   return this.singleCellSupportedMethods;
   }
   
   
   private String oldSingleCellMethod=null;
   
   public void setOldSingleCellMethod(String oldMethod)
   {
	   this.oldSingleCellMethod=oldMethod;
   }
   
   public String getOldSingleCellMethod()
   {
	   return this.oldSingleCellMethod;
   }
   
   
   /**
    * Starts true, unlike the report flags above.
    */
   private boolean showFiltersInAnalysisSetting=true;
   
   
   public boolean isShowFiltersInAnalysisSetting() {
	return showFiltersInAnalysisSetting;
}

public void setShowFiltersInAnalysisSetting(boolean showFiltersInAnalysisSetting) {
	this.showFiltersInAnalysisSetting = showFiltersInAnalysisSetting;
}


	public MicroArrayInfo[] getSelectedArrays() {
		return selectedArrays;
	}

	public void setSelectedArrays(MicroArrayInfo[] selectedArrays) {
		this.selectedArrays = selectedArrays;
	}
	
	public String[] getSelectedDesignIds() {
		return selectedDesignIds;
	}

	public void setSelectedDesignIds(String[] selectedDesignIds) {
		this.selectedDesignIds = selectedDesignIds;
	}
	private String localMachineName;
	
	public void setLocalMachineName(String machineName) {
		this.localMachineName = machineName;
	}
	public String getLocalMachineName() {
		return localMachineName;
	}

    // --- members moved from the 004_telvizo copy, which its callers use ---
    private boolean TreeDisable;

	public boolean isTreeDisable() {
		return TreeDisable;
	}

	public void setTreeDisable(boolean treeDisable) {
		TreeDisable = treeDisable;
	}

    private com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr talkApp2WfMgr;

	public com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr getProcessCommunicator() {
		return talkApp2WfMgr;
	}

	public void setProcessCommunicator(com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr talkApp2WfMgr) {
		this.talkApp2WfMgr = talkApp2WfMgr;
	}

    // --- members moved from the 004_telvizo copy, which its callers use ---
    private int tableRowCount;
    private int tableColumnCount;
    private int labelFontWidth;
    private java.awt.Font titleFont;
    private java.awt.Font labelFont;
    int xInset;
    private WorkflowProgressWriter utilityConsoleWriter;
    private com.telvizo.cgh.dal.entity.CGHExperimentQueries eQueries;

    public void setTableColumnCount(int tableColumnCount) {
        this.tableColumnCount = tableColumnCount;
    }

    public void setTableRowCount(int tableRowCount) {
        this.tableRowCount = tableRowCount;
    }

    public int getLabelFontWidth() {
        return labelFontWidth;
    }

    public java.awt.Font getTitleFont() {
        return titleFont;
    }

    public int getXInset() {
        return xInset;
    }

    public java.awt.Font getLabelFont() {
        return labelFont;
    }

    public void setCGHExperimentQueries(com.telvizo.cgh.dal.entity.CGHExperimentQueries eQueries) {
        this.eQueries=eQueries;
    }

    public com.telvizo.cgh.dal.entity.CGHExperimentQueries getCGHExperimentQueries() {
        return eQueries;
    }

	public void setUtilityWFConsoleWriter(WorkflowProgressWriter utilityConsoleWriter) {
		this.utilityConsoleWriter =utilityConsoleWriter;
	}

	public WorkflowProgressWriter getUtilityWFConsoleWriter() {
		return utilityConsoleWriter;
	}

    private boolean Run_Workflow_Process_Finished;

    /**
     * searchOn starts false and searchString null; they are set separately, so searchString can
     * still be null while searchOn is true.
     */
    private boolean searchOn = false;
    private String searchString = null;

	public boolean isRun_Workflow_Process_Finished() {
		return Run_Workflow_Process_Finished;
	}

	public void setRun_Workflow_Process_Finished(
			boolean run_Workflow_Process_Finished) {
		Run_Workflow_Process_Finished = run_Workflow_Process_Finished;
	}

	public boolean isSearchOn() {
		return searchOn;
	}

	public void setSearchOn(boolean searchOn) {
		this.searchOn = searchOn;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
}
