/*
 * Holds the CGH application's session state in one lazily created shared instance: loaded entity
 * collections such as experiments, arrays, filters and workflows, view sizes and fonts, and an
 * integer-keyed map of settings that other code reads and writes through get and set.
 * getExperimentalCondition turns that map into a CGH or CHIP condition object, choosing by the
 * value stored under key 21185, and applySettings writes a saved condition back into the map and
 * into static flags on other classes. Selected and backup workflows live in separate slots per
 * context, picked by the run state in keys 30251 and 30250 or by the context name derived from key
 * 21185. Genome build, chromosome index and cursor position are linked: a build change can reset
 * the chromosome index, which clears the cached chromosome name that setCursorPosition reloads.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.CGHExperimentQueries;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCHIP;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.entity.TrackConditions;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.WorkflowProgressWriter;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.workflow.steps.AberrationStep;
import com.telvizo.chip.ui.components.dialogs.WhiteheadErrorModelParameterDialog;
import com.telvizo.chip.workflow.steps.ErrorModelScaffolding;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 *
 * Class WorkSpace -  is used to store the information about CGH workspace
 *
 **/

public class WorkSpace {
    /**
     * Used for fatal and error reports while building conditions; setBuidName prints its stack
     * traces instead of logging them.
     */
    private static Logger objLogger = Logger.getLogger(WorkSpace.class.getName());
    String fileName;
    private int tableRowCount;
    private int tableColumnCount;
    /**
     * The single shared instance made by getInstance. Instance methods also reach it through this
     * field, which is the same object as this once it exists, so ws and this are used
     * interchangeably below.
     */
    private static WorkSpace ws;
    private ArrayList dataList;
    private String destination;
    private String source;
    private String errString;
    private int errType;
    private int microArrayCount;
    private String groupBy;
    private String combiningMethod;
    /**
     * Default algorithm name, kept until setAlgorithm replaces it.
     */
    private String algorithm = "zscore";
    private Filter selectedFilter;
    private double zLevel;
    /**
     * -1 marks a position that was never set. setCursorPosition raises any stored value below 1 to
     * 1, so -1 can only be the starting value.
     */
    private double cursorPosition = -1;


    /**
     * Tree node kept for callers. It is only stored and returned here.
     */
    private CGHDefaultMutableTreeNode treeNode;

    private Experiments experiments;
    private MicroArrays microArrays;
    private Tracks tracks;
    private TrackConditions trackConditions;
    private Designs designs;
    private Filters filters;
    private CytoReports cytoReports;

    /**
     * Genome build cache handed in through setGenomeBuilds. This class only stores it and returns
     * it.
     */
    private SoftHashMap genomeBuilds;

    private GeneLists listOfGenes;
    private int chromosomeCount;

    private BufferedImage[] chrSmallImages;
    private BufferedImage selectedChrImage;
    private BufferedImage selectedChrGridImage;

    private int labelFontWidth;
    private int labelFontHeight;
    /**
     * Starts as an empty array rather than null, so callers can loop over it before setGeneLists
     * is called.
     */
    private String[] geneLists = new String[0];


    private int genomeViewWidth;
    private int genomeViewHeight;

    private Font titleFont;
    private Font labelFont;
    int xInset;
    int yInset;
    private String buidName;
    /**
     * Starts at 1. setBuidName compares it with the chromosome count of the build and puts it back
     * to 1 when it is larger, so a value n stays only while n is at most the number of chromosomes
     * in the build.
     */
    private int selectedChrIndex = 1;
    /**
     * Cached name of the chromosome at selectedChrIndex. null means setCursorPosition must look it
     * up again. setSelectedChrIndex clears it, and setBuidName can clear it through that call.
     */
    private String selectedChrName = null;

    private int selectChrWidth;
    private int selectChrHeight;
    /**
     * Width of the window centred on the cursor, in the same units as cursor positions.
     * setCursorPosition shrinks it so the window fits between 0 and the chromosome end. It never
     * widens it back to this default.
     */
    private double refSeqPosLength = 1100000;

    /**
     * Workflow collection that setSelectedWorkflowtoUnchangedWF edits in place when it restores a
     * backup.
     */
    private Workflows workflows;
    /**
     * Last workflow handed out or stored by getSelectedWorkflow or setSelectedWorkflow. The
     * per-context fields below are the real storage.
     */
    private Workflow selectedWorkflow;

    private WorkflowDefaultMutableTreeNode selectednode;

    /**
     * Last backup returned or stored. As with selectedWorkflow, the context fields hold the values
     * and this one caches whichever was used last.
     */
    private Workflow BackupWorkflow;
    private ParameterSet[] BackupParameterSets;
    private boolean TreeDisable;

    private boolean ImportArraysPresent = false;
    private WorkflowDefaultMutableTreeNode lastSelectednode;
    private WorkflowDefaultMutableTreeNode wFSelectednode;
    private TreePath lastSelectedNodepath;
    private String errorInStep;

    /**
     * One selected workflow per application context. The accessors pick the slot from the context
     * name derived from key 21185; any name other than CGH or CHIP uses the TE slot.
     */
    private Workflow selectedWorkflow_CHIP;
    private Workflow selectedWorkflow_CGH;
    private Workflow selectedWorkflow_TE;


    /**
     * Backup parameter sets per context, paired with the backup workflows below, so that
     * setSelectedWorkflowtoUnchangedWF can restore both together.
     */
    private ParameterSet[] CGH_BackupParameterSets;
    private ParameterSet[] CHIP_BackupParameterSets;
    private ParameterSet[] TE_BackupParameterSets;

    private Workflow CGH_BackupWorkflow;
    private Workflow CHIP_BackupWorkflow;
    private Workflow TE_BackupWorkflow;

    private boolean Run_Workflow_Process_Finished;
    /**
     * Settings shared between dialogs, steps and this class, keyed by boxed int. The constructor
     * creates it, and get and set reach it under the instance lock.
     */
    private HashMap sharableObjects;
    private TalkApplication2WorkflowMgr talkApp2WfMgr;
    private WorkflowProgressWriter wfConsoleWriter;

    private String workflowExpNameToSelect;
    private boolean searchOn = false;
    private String searchString = null;

    /**
     * Panels by title. Adding a panel under an existing title replaces the earlier one.
     */
    private HashMap<String, AbstractNavigatorPanel> navigatorPanleMap =
        new HashMap<String, AbstractNavigatorPanel>();

    /**
     * FE slots are chosen only while key 30251 holds "RUN" and key 30250 holds "FE", ignoring
     * case.
     */
    private Workflow selectedWorkflow_FE;
    private ParameterSet[] FE_BackupParameterSets;
    private Workflow FE_BackupWorkflow;
    private String utilityWFConsoleFileName;
    private WorkflowProgressWriter utilityConsoleWriter;

    private CGHExperimentQueries eQueries;
    private GenotypeReferences genotypeReferences;
    
    private ArrayList selectedProbeIdList;
    private ProbeIdLists probeIdLists;
	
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

	
    
    /**
     * Stores the panel under its title. A second call with the same title replaces the first
     * panel.
     */
    public void addNavigatorPanel(String title, AbstractNavigatorPanel panel) {
        navigatorPanleMap.put(title, panel);
    }
    
    /**
     * Returns null when no panel was added under this title or after clearNavigatorPanelMap.
     */
    public AbstractNavigatorPanel getNavigatorPanelByTitle(String title) {
        return navigatorPanleMap.get(title);
    }

    public void clearNavigatorPanelMap() {
        navigatorPanleMap.clear();
    }

    public String getWorkflowExpNameToSelect() {
        return workflowExpNameToSelect;
    }

    public void setWorkflowExpNameToSelect(String workflowExpNameToSelect) {
        this.workflowExpNameToSelect = workflowExpNameToSelect;
    }

    public int getLabelFontHeight() {
        return labelFontHeight;
    }

    public void setLabelFontHeight(int labelFontHeight) {
        this.labelFontHeight = labelFontHeight;
    }


    public BufferedImage[] getChrSmallImages() {
        return chrSmallImages;
    }

    public void setChrSmallImages(BufferedImage[] chrSmallImages) {
        this.chrSmallImages = chrSmallImages;
    }

    /**
     * Creates the instance on first call. The method is synchronized, so two threads making the
     * first call at once still get one object.
     */
    public static synchronized WorkSpace getInstance() {
        if (ws == null)
            ws = new WorkSpace();
        return ws;
    }

    /**
     * Private so that getInstance is the only way to get a WorkSpace. The settings map must exist
     * before any get or set call.
     */
    private WorkSpace() {
        sharableObjects = new HashMap();
    }

    public int getTableColumnCount() {
        return tableColumnCount;
    }

    public void setTableColumnCount(int tableColumnCount) {
        this.tableColumnCount = tableColumnCount;
    }

    public int getTableRowCount() {
        return tableRowCount;
    }

    public void setTableRowCount(int tableRowCount) {
        this.tableRowCount = tableRowCount;
    }

    public int getMicroArrayCount() {
        return this.microArrayCount;
    }

    public void setMicroArrayCount(int microArrayCount) {
        this.microArrayCount = microArrayCount;
    }


    public String getFileName() {
        return fileName;
    }


    /**
     * Returns the same list as getDataList; both read dataList.
     */
    public ArrayList getData() {
        return dataList;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    /**
     * Same field as setDataList.
     */
    public void setData(ArrayList dataList) {
        this.dataList = dataList;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns null while no Experiments collection has been set, instead of failing.
     */
    public Experiment getSelectedExperiment() {
        if (experiments == null) {
            return null;
        }

        return experiments.getSelectedExperiment();
    }

    public String getDestination() {
        return destination;
    }

    public String getSource() {
        return source;
    }

    public ArrayList getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }


    public String getErrString() {
        return errString;
    }

    public void setErrString(String errString) {
        this.errString = errString;
    }


    public double getCursorPosition() {
        return cursorPosition;
    }

    /**
     * Stores the cursor and then fits the reference window around it. Example: with the default
     * width 1,100,000 and a cursor at 300,000 the left edge is -250,000, so the width becomes
     * 600,000. With a chromosome end of 1,000,000 and a cursor at 800,000 the right edge is
     * 1,350,000, so the width becomes 400,000. Any failure in the lookups is swallowed, so the
     * cursor is stored even when the width is left unchanged.
     */
    public void setCursorPosition(double cursorPosition) {
        if (cursorPosition < 1) {
            cursorPosition = 1;
        }
        
        this.cursorPosition = cursorPosition;
        
        // Both edges are computed from the width before any shrinking. A cursor near both ends can
        // be trimmed twice, and the right-end check wins because it runs last.
        try {
            double refSeqLen = ws.getRefSeqPosLength();
            double leftPos = cursorPosition - refSeqLen / 2D;
            double rightPos = cursorPosition + refSeqLen / 2D;
            // Halving 2 × cursor gives a left edge of exactly 0.
            if (leftPos < 0) {
                setRefSeqPosLength(cursorPosition * 2D);
            }
            // The chromosome name is looked up once and cached. If the lookup returns null the
            // method leaves early and skips the right-end check.
            if (selectedChrName==null){
                String[] buildAndChrName=CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
                if (buildAndChrName==null){
                    return;
                }
                else 
                    selectedChrName=buildAndChrName[1];
            }
            // The chromosome end comes from the current build name and the cached chromosome name,
            // so both must describe the same build.
            double maxStop = GenomeBuild.getChrMaxStop(this.getBuidName(), selectedChrName);           
            // Only shrinks when the cursor itself lies before the chromosome end. A cursor at or
            // past the end keeps the current width.
            if (rightPos > maxStop && cursorPosition < maxStop) {
                setRefSeqPosLength((maxStop - cursorPosition) * 2D);
            }
        } catch (Exception e) {
            //ignore if error
        }
    }

    public CGHDefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(CGHDefaultMutableTreeNode treeNode) {
        this.treeNode = treeNode;
    }


    public Designs getDesigns() {
        return designs;
    }

    public void setDesigns(Designs designs) {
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

    public void setMicroArrays(MicroArrays microArrays) {
        this.microArrays = microArrays;
    }

    public Filters getFilters() {
        return filters;
    }

    /**
     * Installs a new filter collection and then turns off any selected filter whose id is no
     * longer in it. Example: if key 601 holds an id that the new collection cannot resolve, key
     * 603 becomes false and key 601 becomes "". A null collection skips all checks, and so does a
     * key that holds null.
     */
    public void setFilters(Filters filters) {
        this.filters = filters;
        
        // Each id key is paired with an on/off key that is cleared with it: 600 with 605, 601 with
        // 603, 30317 with 30319, 602 with 606, 10035 with 10034, and 31735 with 31736.
        String selectedArrayFilter=(String)get(600); //Id
        String selectedFeatureFilter=(String)get(601);
        String selectedDesFilter=(String)get(30317);
        String selectedAberationFilter=(String)get(602);
        String selectedMetricFilter=(String)get(10035);
        String selectedLohFilter=(String)get(31735);
        
        // The id is reset to "" rather than null. applySettingsCommon and
        // getExperimentalConditionCommon look the id up again, and the filter collection has to
        // resolve "".
        if (selectedArrayFilter!=null&&filters!=null && filters.getFilterById(selectedArrayFilter)==null){
            set(605,false); //not on
            set(600,"");
        }
        
        if (selectedFeatureFilter!=null&&filters!=null && filters.getFilterById(selectedFeatureFilter)==null){
            set(603,false); //not on
            set(601,"");
        }   
        
        if (selectedDesFilter!=null&&filters!=null && filters.getFilterById(selectedDesFilter)==null){
            set(30319,false); //not on
            set(30317,"");
        }   
        
        if (selectedAberationFilter!=null&&filters!=null&& filters.getFilterById(selectedAberationFilter)==null){
            set(606,false); //not on
            set(602,"");
        }   
        
        if (selectedMetricFilter!=null&&filters!=null&& filters.getFilterById(selectedMetricFilter)==null){
            set(10034,false); //not on
            set(10035,"");
        }  
        
        if (selectedLohFilter!=null&&filters!=null&& filters.getFilterById(selectedLohFilter)==null){
            set(31736,false); //not on
            set(31735,"");
        }   
        
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public String getCombiningMethod() {
        return combiningMethod;
    }

    public void setCombiningMethod(String combiningMethod) {
        this.combiningMethod = combiningMethod;
    }


    public double getZLevel() {
        return zLevel;
    }

    public void setZLevel(double zLevel) {
        this.zLevel = zLevel;
    }

    public Filter getSelectedFilter() {
        return selectedFilter;
    }

    public void setSelectedFilter(Filter selectedFilter) {
        this.selectedFilter = selectedFilter;
    }


    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public int getChromosomeCount() {
        return chromosomeCount;
    }

    public void setChromosomeCount(int chromosomeCount) {
        this.chromosomeCount = chromosomeCount;
    }

    public BufferedImage getSelectedChrImage() {
        return selectedChrImage;
    }

    public void setSelectedChrImage(BufferedImage selectedChrImage) {
        this.selectedChrImage = selectedChrImage;
    }

    public String getBuidName() {
        return buidName;
    }

    /**
     * Picks the build name, checks the selected chromosome index against it, and publishes the
     * name to AbstractResults. Example: null becomes "hg18". A name that is not in the build list
     * also becomes "hg18", and so does any name when the list cannot be read, because the list
     * then stays empty.
     */
    public void setBuidName(String buidName) {
        // if the build name is null, then assign
        // HG18 as the default build.
        if (buidName == null) {
            buidName = "hg18";
        }

        // Starts empty so that a failed lookup leaves zero builds. The loop below then finds no
        // match and the default is used.
        String[] genomeBuilds = new String[0];
        try {
            genomeBuilds = GenomeBuild.getAllGenomeBuilds();
        } catch (CGHException e) {
            

            e.printStackTrace();
        }

        catch (IncompleteImportException e) {
            

            e.printStackTrace();
        }
        // The match is exact and case sensitive and is done before trimming, so a name with
        // surrounding spaces counts as invalid.
        boolean invalidBuildName = true;
        for (int i = 0; i < genomeBuilds.length; i++) {
            if (genomeBuilds[i].equals(buidName)) {
                invalidBuildName = false;
                break;
            }
        }
        if (invalidBuildName || buidName == null){
            this.buidName = "hg18";
        }
        else{
            this.buidName = buidName;            
        }
        

        try {
            List buildChrList = Arrays
                    .asList(GenomeBuild.getAllChromosomes(this.buidName));
            // Index n is valid while n is at most the number of chromosomes in the build.
            // Otherwise it goes back to 1, which also clears the cached chromosome name.
            if (ws.getSelectedChrIndex() > buildChrList.size()) {
                ws.setSelectedChrIndex(1);
            }
        } catch (CGHException e) {
            e.printStackTrace();
        }

        catch (IncompleteImportException e) {
            

            e.printStackTrace();
        }
        
        // The trim can only matter for the stored default, since an accepted name already matched
        // a build exactly.
        if (this.buidName!=null)
            this.buidName=this.buidName.trim();
        
        this.buidName = this.buidName;
        // Publishes the build through a static field, so every AbstractResults user sees the last
        // build set here.
        AbstractResults.genomeBuild = this.buidName;
    }


    public int getLabelFontWidth() {
        return labelFontWidth;
    }

    public void setLabelFontWidth(int labelFontWidth) {
        this.labelFontWidth = labelFontWidth;

    }


    public int getSelectChrHeight() {
        return selectChrHeight;
    }

    public void setSelectChrHeight(int selectChrHeight) {
        this.selectChrHeight = selectChrHeight;
    }

    public int getSelectChrWidth() {
        return selectChrWidth;
    }

    public void setSelectChrWidth(int selectChrWidth) {
        this.selectChrWidth = selectChrWidth;
    }

    public int getSelectedChrIndex() {
        return selectedChrIndex;
    }

    /**
     * Clearing the name makes the next setCursorPosition look it up for the new index.
     */
    public void setSelectedChrIndex(int selectedChrIndex) {
        this.selectedChrIndex = selectedChrIndex;
        this.selectedChrName=null; //next calling will reload it because genome build or chr index changed
    }

    public Font getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(Font titleFont) {
        this.titleFont = titleFont;
    }


    public int getXInset() {
        return xInset;
    }

    public void setXInset(int xInset) {
        this.xInset = xInset;
    }


    public int getYInset() {
        return yInset;
    }

    public void setYInset(int yInset) {
        this.yInset = yInset;
    }

    public String[] getGeneLists() {
        return geneLists;
    }

    public void setGeneLists(String[] geneLists) {
        this.geneLists = geneLists;
    }

    /**
     * Returns null for a key that was never set. Keys are boxed, so get(600) and set(600, …) refer
     * to the same entry.
     */
    public synchronized Object get(int key) {
        return sharableObjects.get(new Integer(key));
    }

    /**
     * A later set on the same key replaces the value. Storing null keeps the key but reads back as
     * null.
     */
    public synchronized void set(int key, Object obj) {
        sharableObjects.put(new Integer(key), obj);
    }

    public int getGenomeViewHeight() {
        return genomeViewHeight;
    }

    public void setGenomeViewHeight(int genomeViewHeight) {
        this.genomeViewHeight = genomeViewHeight;
    }

    public int getGenomeViewWidth() {
        return genomeViewWidth;
    }

    public void setGenomeViewWidth(int genomeViewWidth) {
        this.genomeViewWidth = genomeViewWidth;
    }


    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }


    public SoftHashMap getGenomeBuilds() {
        return genomeBuilds;
    }

    public void setGenomeBuilds(SoftHashMap genomeBuilds) {
        this.genomeBuilds = genomeBuilds;
    }

    public BufferedImage getSelectedChrGridImage() {
        return selectedChrGridImage;
    }

    public void setSelectedChrGridImage(BufferedImage selectedChrGridImage) {
        this.selectedChrGridImage = selectedChrGridImage;
    }

  

    public GeneLists getListOfGeneList() {
        return this.listOfGenes;
    }

    public void setListOfGeneList(GeneLists listOfGenes) {
        this.listOfGenes = listOfGenes;
    }

   
    public double getRefSeqPosLength() {
        return refSeqPosLength;
    }

    public void setRefSeqPosLength(double refSeqPosLength) {
        this.refSeqPosLength = refSeqPosLength;
    }

    /**
     * Builds a condition snapshot from the settings map. Key 21185 must hold an Integer, because
     * it is unboxed through equals: 1 selects the CHIP builder, any other value builds a CGH
     * condition. Keys 303, 30242, 30271, 20078, 20137, 30587, 30588 and 30591 must also hold
     * values, since they are unboxed without null checks. Flags that were never set default to
     * false.
     */
    public AbstractExperimentalCondition getExperimentalCondition() {
        if(((Integer)ws.get(21185)).equals(1))
        	return getExperimentalConditionChip();

        
        ExperimentalConditionCGH expConCGH = new ExperimentalConditionCGH();

        // A map read with an int literal autoboxes to the same Integer key that set uses.
        Boolean movAvg = (Boolean) sharableObjects.get(201);
        expConCGH.setMovAvgFlag(movAvg == null ? false : movAvg.booleanValue());
        String movAvgType = (String) sharableObjects.get(20068);
        expConCGH.setMovAvgType(movAvgType);

        String windowSize = (String) sharableObjects.get(202);
        expConCGH.setWindowSizeString(windowSize);
        // If the string cannot be parsed, a fatal message is logged and setWindowSize is skipped.
        // The raw string was already stored one line up.
        try {
            expConCGH
                    .setWindowSize(CGHUtil.parseWindowSize(windowSize));
        } catch (CGHException e) {
            objLogger.fatal(new CGHException(1001, e)
                    .toString());
        }

        Boolean abCalling = (Boolean) sharableObjects.get(301);
        expConCGH.setAberrationFlag(abCalling == null ? false : abCalling
                .booleanValue());
        String abCallingType = (String) sharableObjects.get(302);
        expConCGH.setAberrationType(abCallingType);
        double abThresh = ((Double) sharableObjects.get(303)).doubleValue();
        expConCGH.setAberrationThresh(abThresh);

        // no. of states and FDR
        int noOfStates = ((Integer) sharableObjects.get(30242)).intValue();
        expConCGH.setNoOfStates(noOfStates);
        float fdr = ((Float) sharableObjects.get(30271)).floatValue();
        expConCGH.setFdrq(fdr);

        // Only a StepGramAnalyzer supplies a minimum threshold, taken from its argument 0 as a
        // Float. Other analyzers, or none, leave it unset.
        ADMAnalyzer admAnalyzer = (ADMAnalyzer) sharableObjects.get(20008);
        if (admAnalyzer != null && admAnalyzer instanceof StepGramAnalyzer) {
            try {
                Float minThresh = (Float) admAnalyzer.getArg(0);
                expConCGH.setAberrationMinThresh(minThresh.doubleValue());
            } catch (IllegalAccessException e) {
                objLogger.fatal(new CGHException(1001, e).toString());
            }
        }
        // Common filter, array and experiment settings are filled in here. The CGH-only fields
        // that follow are not touched by it.
        getExperimentalConditionCommon(expConCGH);
        
        expConCGH.setProbeIdListVersions((String) sharableObjects.get(31175));

        Boolean tempDiploidCentralizationFlag = (Boolean) sharableObjects.get(31749);
        expConCGH.setDiploidCentralizationFlag(tempDiploidCentralizationFlag == null ? false : tempDiploidCentralizationFlag.booleanValue());

        Boolean tempCentralizationFlag = (Boolean) sharableObjects.get(20002);
        expConCGH.setCentralizationFlag(tempCentralizationFlag == null ? false : tempCentralizationFlag.booleanValue());
        expConCGH.setCentralizationThresh(((Double) sharableObjects.get(20078)).doubleValue());
        expConCGH.setCentralizationBinSize(((Integer) sharableObjects.get(20137)).intValue());

        Boolean fuzzyZeroFlag = (Boolean) sharableObjects.get(20149);
        expConCGH.setFuzzyZeroFlag(fuzzyZeroFlag == null ? false : fuzzyZeroFlag.booleanValue());

        Boolean expandedProbes = (Boolean) sharableObjects.get(30086);
        expConCGH.setExpandNonUniqueProbesFlag(expandedProbes==null?false:expandedProbes.booleanValue());
        
        Boolean nestingFilter = (Boolean) sharableObjects.get(30166);
        expConCGH.setNestingFilterFlag(nestingFilter==null?false:nestingFilter.booleanValue());
        // When nesting is on, key 30066 supplies the value, or Integer.MAX_VALUE if unset. When it
        // is off, the step default is used whatever key 30066 holds.
        if (nestingFilter != null && nestingFilter){
             Integer nestingFilterDefault=(Integer)getInstance().get(30066);
            expConCGH.setNestingValue(nestingFilterDefault==null?Integer.MAX_VALUE:nestingFilterDefault.intValue());
        }
        else{
            expConCGH.setNestingValue(AberrationStep.DEFAULT_NESTING_FILTER);
        }
        
        // The fence track comes from the aberration results stored under key 502. Any other object
        // there, or none, gives a null fence track.
        Object abResults = sharableObjects.get(502);
        if (abResults != null && abResults instanceof AberrationResults){
            AberrationResults abberationResults=(AberrationResults)abResults;
        	expConCGH.setFenceTrackId(abberationResults.getFenceTrackId());
        }
        else{
            expConCGH.setFenceTrackId(null);
        }
        
        // Fence inclusion defaults to true, unlike most flags here, when key 30150 is missing or
        // not a Boolean.
        Object fenceInclude= sharableObjects.get(30150);
        if (fenceInclude!= null && fenceInclude instanceof Boolean){
            expConCGH.setFenceInclude((Boolean)fenceInclude);        	
        }
        else{
            expConCGH.setFenceInclude(true);
        }

        Boolean logical = (Boolean)sharableObjects.get(20074);
        expConCGH.setSampleBySampleFlag(logical==null?false:logical.booleanValue());
        
        logical = (Boolean)sharableObjects.get(30586);
        expConCGH.setAscnFlag(logical==null?false:logical.booleanValue());
        expConCGH.setAscnCGHThreshold(((Double) sharableObjects.get(30587)).doubleValue());
        expConCGH.setAscnSNPThreshold(((Double) sharableObjects.get(30588)).doubleValue());
        
        logical = (Boolean)sharableObjects.get(30589);
        expConCGH.setAscnManuallyReassignFlag(logical==null?false:logical.booleanValue());
        logical = (Boolean)sharableObjects.get(30590);
        expConCGH.setLohFlag(logical==null?false:logical.booleanValue());
        expConCGH.setLohThreshold(((Double) sharableObjects.get(30591)).doubleValue());
    
        
        // gc content correction
		logical = (Boolean)sharableObjects.get(30584);
		expConCGH.setGcCorrectionFlag(logical==null?false:logical.booleanValue());
		
		String reSiteChoice = (String)sharableObjects.get(30585);
		expConCGH.setGcCorrectionWinSize(reSiteChoice);

        // The change time is copied only when present, so a missing key leaves the condition's own
        // value in place.
        Object peakChangedTime= sharableObjects.get(31772);
        if(peakChangedTime!=null)
        	expConCGH.setManuallyPeakChangedTime((Long)peakChangedTime);
        return expConCGH;
    }



    /**
     * Builds a CHIP condition from the settings map. Unlike the CGH builder, it gives missing
     * string settings fixed defaults and missing normalization or error model flags default to
     * true. The common filter and experiment settings are filled in last.
     */
    private AbstractExperimentalCondition getExperimentalConditionChip() {
      
        ExperimentalConditionCHIP expConCHIP = new ExperimentalConditionCHIP();
        
        Boolean expandedProbes = (Boolean) sharableObjects.get(30086);
        expConCHIP.setExpandNonUniqueProbesFlag(expandedProbes==null?false:expandedProbes.booleanValue());
        
        Boolean appliedNorm = (Boolean) sharableObjects.get(30040);
        // A missing key means normalization is applied. The same holds for the error model flag at
        // key 30041.
        expConCHIP.setNormalizationApplied(appliedNorm==null?true:appliedNorm.booleanValue());
        
        Boolean useFEnormalization = (Boolean) sharableObjects.get(30024);
        expConCHIP.setUseFEnormalization(useFEnormalization==null?false:useFEnormalization.booleanValue());       
        
        Boolean selected = (Boolean) sharableObjects.get(30018);
        expConCHIP.setAppliedBlankSubtraction(selected==null?false:selected.booleanValue());
        selected = (Boolean) sharableObjects.get(30019);
        expConCHIP.setAppliedInterArrayMedian(selected==null?false:selected.booleanValue());
        selected = (Boolean) sharableObjects.get(30020);
        expConCHIP.setAppliedIntraArrayDyeBias(selected==null?false:selected.booleanValue()); 
        
        
        expConCHIP.setCteBlankProbes((String) sharableObjects.get(30061));
        expConCHIP.setCteCommonProbes((String) sharableObjects.get(30062));
        expConCHIP.setCteDataProbes((String) sharableObjects.get(30063));
        expConCHIP.setIntraArrayDyeNormBy((String) sharableObjects.get(30065));
        expConCHIP.setIntraArrayLoweesNormBy((String) sharableObjects.get(30296));
        expConCHIP.setVarianceStabilizationNormBy((String) sharableObjects.get(30297));
        expConCHIP.setNormList(new ArrayList());
          
        selected = (Boolean) sharableObjects.get(30021);
        expConCHIP.setAppliedLowessIntensityDependent(selected==null?false:selected.booleanValue());
        selected = (Boolean) sharableObjects.get(30022);
        expConCHIP.setAppliedVarianceStabilization(selected==null?false:selected.booleanValue());

        
        selected = (Boolean) sharableObjects.get(30041);
        expConCHIP.setErrorModelApplied(selected==null?true:selected.booleanValue());
        
        // Key 30027 is checked after key 30028, so when both are true the Whitehead model is the
        // one recorded.
        Boolean errorModel=(Boolean) sharableObjects.get(30028);
        if (errorModel!=null && errorModel)
            expConCHIP.setErrorModelSelected("Use FE Error Model");
        errorModel=(Boolean) sharableObjects.get(30027);
        if (errorModel!=null && errorModel)
            expConCHIP.setErrorModelSelected("Whitehead Error Model");
        
        // With neither key true, an error is logged and the Whitehead model is used, so the
        // selection is never left null.
        if (expConCHIP.getErrorModelSelected()==null){
            objLogger.error("!!!!!!!!!!ErrorModelSelected is null!!!!!!!!!!!!!!!");            
            expConCHIP.setErrorModelSelected("Whitehead Error Model");
        }
        
        // Whitehead parameters fall back to background subtraction on, the dialog's default noise
        // source, a custom F value off, and an F value string of "0.2".
        selected = (Boolean) sharableObjects.get(30069);
        expConCHIP.setWhErrorSubtractBck(selected==null?true:selected.booleanValue());
        String select = (String) sharableObjects.get(30070);
        expConCHIP.setWhSrcOfAdditiveError(select==null?WhiteheadErrorModelParameterDialog.SOURCE_OF_NOISE:select);        
        selected = (Boolean) sharableObjects.get(30071);
        expConCHIP.setCustomFval(selected==null?false:selected.booleanValue());
        String customFval = (String) sharableObjects.get(30158);
        expConCHIP.setWhCustomFval(customFval==null?"0.2":customFval);
        
        
        selected = (Boolean) sharableObjects.get(30042);
        expConCHIP.setEventApplied(selected==null?false:selected.booleanValue());

        // without a selected CHIP algorithm no event detection is applied
        if (CGHUtil.getSelectedChIPAlgoName() == null){
             expConCHIP.setEventApplied(false);
             expConCHIP.setEventSelected(null);
        }
        else{       
            expConCHIP.setEventSelected(CGHUtil.getSelectedChIPAlgoName());
        }
             
        // Each event parameter below is kept as a string and falls back to a fixed default string
        // when its key is unset.
        String maxDistBetNeighbours = (String) sharableObjects.get(30089);
        expConCHIP.setEventMaxDistBetnNeighbours(maxDistBetNeighbours==null?"1000":maxDistBetNeighbours);      
        
        String maxPvalueNeighbours = (String) sharableObjects.get(30094);
        expConCHIP.setEventMaxPvalueForNeighboursInBoundRegion(maxPvalueNeighbours==null?"0.005":maxPvalueNeighbours);      

        String maxPbarCentralProbe = (String) sharableObjects.get(30090);
        expConCHIP.setEventMaxPbarForCentralProbeInBoundRegion(maxPbarCentralProbe==null?"0.001":maxPbarCentralProbe);      
        
        String numNeighbours = (String) sharableObjects.get(30093);
        expConCHIP.setEventNumNeighboursRequiredForBoundRegion(numNeighbours==null?"1":numNeighbours);      
        
        String modifyNumNeighbours = (String) sharableObjects.get(30259);
        expConCHIP.setEventModifiedNumNeighboursRequiredForBoundRegion(modifyNumNeighbours==null?"2":modifyNumNeighbours);    
        
        String probeP = (String) sharableObjects.get(30091);
        expConCHIP.setEventCentreProbePvalue(probeP==null?"0.001":probeP);

        String probeValues = (String) sharableObjects.get(30092);
        expConCHIP.setEventFlankingProbePvalues(probeValues==null?"0.1":probeValues);
        
        String pvalue = (String) sharableObjects.get(30298);
        expConCHIP.setEventThresholdPValue(pvalue==null?"0.01":pvalue);
        String pscore = (String) sharableObjects.get(30299);
        expConCHIP.setEventThresholdPSCORE(pscore==null?"0.0":pscore);
        String peakShapeMean = (String) sharableObjects.get(30300);
        expConCHIP.setEventPeakShapeMean(peakShapeMean==null?"500":peakShapeMean);
        String peakShapeStandardDeviation = (String) sharableObjects.get(30301);
        expConCHIP.setEventPeakShapeStandardDeviation(peakShapeStandardDeviation==null?"200":peakShapeStandardDeviation);
        String precision = (String) sharableObjects.get(30302);
        expConCHIP.setEventAlgorithmPrecision(precision==null?"50":precision);
        String randomization = (String) sharableObjects.get(30303);
        expConCHIP.setEventAlgorithmRandomization(randomization==null?"100":randomization);
        String eventWindowSize = (String) sharableObjects.get(30304);
        expConCHIP.setEventAlgorithmWindowSize(eventWindowSize==null?"1000000":eventWindowSize);
        String eventSpacing = (String) sharableObjects.get(30305);
        expConCHIP.setEventAlgorithmSpacing(eventSpacing==null?"25":eventSpacing);
        
        selected = (Boolean) sharableObjects.get(30306);
        expConCHIP.setEventReRunCalculation(selected==null?false:selected.booleanValue());
        
        selected = (Boolean) sharableObjects.get(30307);
        expConCHIP.setEventUseErrorEstimate(selected==null?false:selected.booleanValue());

        //
        // CHIP COMMON PARAM
        //
        getExperimentalConditionCommon(expConCHIP);

        return expConCHIP;
    }


    /**
     * Fills the settings shared by CGH and CHIP conditions.
     */

    private void getExperimentalConditionCommon(
            AbstractExperimentalCondition expConCGH) {
        // The filter collection and the experiments collection must both be set, because both are
        // used without null checks. Each filter's conditions and include mode are copied only when
        // its id resolves; the ids and flags are copied either way.
        Filters filters = getFilters();
        Filter filterItem = null;
        // Feature Filter

        String featureFilterId = (String) sharableObjects.get(601);

        // The feature flag and id are recorded only when the filter resolves. For the other
        // filters the id is always stored.
        filterItem = filters.getFilterById(featureFilterId);
        if (filterItem != null) {
            Boolean featureOn = (Boolean) sharableObjects.get(603);
            expConCGH
                    .setFeatureFilterFlag(featureOn == null ? false : featureOn
                            .booleanValue());
            expConCGH.setFeatureFilterId(featureFilterId);
            expConCGH.setFeatureFilterCon(filterItem.getConditions());
            expConCGH.setFeatureFilterInclude(filterItem.isIncludingFilter());
        }

        // Array filter
        String arrFilId = (String) sharableObjects.get(600);
        expConCGH.setArrayFilterId(arrFilId);
        // Key 605 must hold a Boolean, since it is unboxed directly. setFilters and
        // applySettingsCommon store false or the condition's flag there.
        expConCGH.setArrayFilterFlag(((Boolean) sharableObjects.get(605))
                .booleanValue());
        filterItem = filters.getFilterById(arrFilId);
        if (filterItem != null) {
            expConCGH.setArrayFilterCon(filterItem.getConditions());
            expConCGH.setArrayFilterInclude(filterItem.isIncludingFilter());
        }

        
        //
        // Des Filter
        //
        
        Boolean desOn = (Boolean) sharableObjects.get(30319);
        expConCGH.setDesFilterFlag(desOn == null ? false : desOn
                .booleanValue());

        String desFilterId = (String) sharableObjects.get(30317);
        expConCGH.setDesFilterId(desFilterId);
        filterItem = filters.getFilterById(desFilterId);
        if (filterItem != null) {
            expConCGH.setDesFilterCon(filterItem.getConditions());
            expConCGH.setDesFilterInclude(filterItem.isIncludingFilter());
        }
        
        //
        // LOH Filter
        //
        
        desOn = (Boolean) sharableObjects.get(31736);
        expConCGH.setLOHFilterFlag(desOn == null ? false : desOn
                .booleanValue());

        desFilterId = (String) sharableObjects.get(31735);
        expConCGH.setLOHFilterId(desFilterId);
        filterItem = filters.getFilterById(desFilterId);
        if (filterItem != null) {
            expConCGH.setLOHFilterCon(filterItem.getConditions());
            expConCGH.setLOHFilterInclude(filterItem.isIncludingFilter());
        }
        
        
        

        // Metric set filters are handled only when CGHUtil reports an RDBMS, which matches the
        // same check in applySettingsCommon.
        if (CGHUtil.isRDBMS()) {
            // Metric set Filter
            Boolean metricsFilterFlag = (Boolean) sharableObjects.get(10034);
            expConCGH
                    .setMetricSetFilterFlag(metricsFilterFlag == null ? false
                            : metricsFilterFlag.booleanValue());

            String metricsFilterId = (String) sharableObjects.get(10035);
            expConCGH.setMetricSetFilterId(metricsFilterId);
            filterItem = filters.getFilterById(metricsFilterId);
            if (filterItem != null) {
                expConCGH.setMetricFilterConditions(filterItem.getConditions());
                expConCGH.setMetricFilterInclude(filterItem.isIncludingFilter());
            }

        }

        // abr filter
        String abrFilterId = (String) sharableObjects.get(602);
        expConCGH.setAbrFilterId(abrFilterId);
        Boolean abFlag = (Boolean) sharableObjects.get(606);
        if (abFlag != null && abFlag){
            expConCGH.setAbrFilterFlag(true);
        }
        else{
            expConCGH.setAbrFilterFlag(false);
        }

            
        
        filterItem = filters.getFilterById(abrFilterId);
        if (filterItem != null) {
            expConCGH.setAbrFilterCon(filterItem.getConditions());
            expConCGH.setAbrFilterInclude(filterItem.isIncludingFilter());
        }

        Boolean intraArray = (Boolean) sharableObjects.get(402);
        expConCGH.setIntraArrayFlag(intraArray == null ? false : intraArray
                .booleanValue());
        // This comes from the design, not from key 30086. For a CHIP condition it overwrites the
        // value the CHIP builder set earlier.
        expConCGH.setExpandNonUniqueProbesFlag(Design.isNonUniqueProbesExpanded());

        Boolean interArray = (Boolean) sharableObjects.get(401);
        expConCGH.setInterArrayFlag(interArray == null ? false : interArray
                .booleanValue());
         expConCGH.setInterArrayAttribute((String)sharableObjects.get(403));
       
        // selected Experiment
        if (getExperiments().getSelectedExperiment()!=null){
            // First pass covers the selected arrays only. An id found in the loaded arrays is kept
            // as is; otherwise, if the experiment holds a combined array under that id, each
            // member array is listed in its place.
            ArrayList lstArrId = new ArrayList();
            ArrayList lstArrName = new ArrayList();
            String[] ids = getExperiments().getSelectedExperiment()
                    .getIdsForSelectedArrays();
            boolean isCGH = CGHUtil.isCGH();
            String genotypeName;
            ArrayList lstGenotypeId = new ArrayList();
            ArrayList lstGenotypeNames = new ArrayList();
    
            // Genotype ids are gathered only for CGH and only while key 31706 is unset. A blank or
            // null reference name gives "" so that genotype entries follow the order of the array
            // entries.
            for (int i = 0; i < ids.length; i++) {
                if (microArrays.getMicroArrayByID(ids[i]) != null) {
                    lstArrId.add(ids[i]);
                    MicroArray array = (MicroArray) microArrays
                            .getMicroArrayByID(ids[i]);
                    lstArrName.add(array.getName());
                    // Get Genotype_id also
                    if (isCGH && ws.get(31706)==null) {
                        // For a direct array the genotype comes from that array, so the entry
                        // matches the id just added.
                        genotypeName = array.getGenotypeReferenceName();
    
                        lstGenotypeNames.add(genotypeName);
                        
                        if (genotypeName == null || genotypeName.trim().equals("")){
                            lstGenotypeId.add("");
                        }
                        else{
                            lstGenotypeId.add(CGHUtil.getGenotypesReferenceIdForName(genotypeName));
                        }
                    }
                } else {
                    // Ids found neither in the loaded arrays nor as a combined array in the
                    // experiment are skipped.
                    MicroArrayInfo info = (MicroArrayInfo) getExperiments()
                            .getSelectedExperiment().getArrayById(ids[i]);
                    if (info != null && info.getArray() instanceof CombinedMicroArray) {
                        CombinedMicroArray arr = (CombinedMicroArray) info
                                .getArray();
                        ArrayList arrList = arr.getMicroArrayInfoList();
                        Iterator it = arrList.iterator();
                        while (it.hasNext()) {
                            MicroArrayInfo mInfo = (MicroArrayInfo) it.next();
                            if (mInfo != null) {
                                lstArrId.add(mInfo.getArray().getId());
                                lstArrName.add(mInfo.getArray().getName());
                            }
                            // Get Genotype_id also
                            if (isCGH && ws.get(31706)==null){
                                genotypeName = info.getArray().getGenotypeReferenceName();
                                
                                lstGenotypeNames.add(genotypeName);
                                
                                if (genotypeName == null || genotypeName.trim().equals("")){
                                    lstGenotypeId.add("");
                                }
                                else{
                                    lstGenotypeId.add(CGHUtil.getGenotypesReferenceIdForName(genotypeName));
                                }
    
                            }
                        }
                    }
                }
            }
            // The combined-array map under key 30161 is passed on as stored, with no check against
            // the ids collected here.
            expConCGH.setSelArrayIds((String[]) lstArrId
                    .toArray(new String[0]));
            expConCGH.setSelArrayNames((String[]) lstArrName
                    .toArray(new String[0]));
            expConCGH.setSelCombinedArrayIds((HashMap)get(30161));
            if (expConCGH instanceof ExperimentalConditionCGH)
                       ((ExperimentalConditionCGH)expConCGH).setSelArrayIdGenotypes((String[])lstGenotypeId.toArray(new String[0]));
            
            
            lstArrId.clear();
    
            // Second pass covers every array of the experiment, selected or not. It rebuilds the
            // id list and records each array's status, so the condition can restore the statuses
            // later in applySettingsCommon.
            ids = getExperiments().getSelectedExperiment().getArrayIds();
            lstGenotypeId = new ArrayList();
            
            // Here a missing genotype id becomes "", and unlike the first pass no CGH or key 31706
            // check is made.
            for (int i = 0; i < ids.length; i++) {
                if (microArrays.getMicroArrayByID(ids[i]) != null) {
                    lstArrId.add(ids[i]);
                    MicroArrayInfo finfo = (MicroArrayInfo) getExperiments()
                            .getSelectedExperiment().getArrayById(ids[i]);
                    expConCGH.setArrayStatus(ids[i], finfo.getStatus());
                    String temp=CGHUtil.getGenotypesReferenceIdForName(finfo.getArray().getGenotypeReferenceName());
                    if (temp==null){
                        lstGenotypeId.add("");
                    }
                    else{
                        lstGenotypeId.add(temp);
                    }
                } else {
                    MicroArrayInfo info = (MicroArrayInfo) getExperiments()
                            .getSelectedExperiment().getArrayById(ids[i]);
                    if (info != null && info.getArray() instanceof CombinedMicroArray) {
                        CombinedMicroArray arr = (CombinedMicroArray) info
                                .getArray();
                        ArrayList arrList = arr.getMicroArrayInfoList();
                        Iterator it = arrList.iterator();
                        while (it.hasNext()) {
                            MicroArrayInfo mInfo = (MicroArrayInfo) it.next();
                            if (mInfo != null) {
                                lstArrId.add(mInfo.getArray().getId());
    
                                expConCGH.setArrayStatus(mInfo.getArray()
                                        .getId(), mInfo.getStatus());
                                
                                String temp=CGHUtil.getGenotypesReferenceIdForName(info.getArray().getGenotypeReferenceName());
                                if (temp==null){
                                    lstGenotypeId.add("");
                                }
                                else{
                                    lstGenotypeId.add(temp);
                                }
    
                            }
                        }
                    }
                }
            }
            expConCGH.setArrayIds((String[]) lstArrId.toArray(new String[0]));
            
            if (expConCGH instanceof ExperimentalConditionCGH)
                ((ExperimentalConditionCGH)expConCGH).setArrayGenotypesId((String[])lstGenotypeId.toArray(new String[0]));
        }
        // Keys 5 and 6 hold the design pane and array pane strings that applySettingsCommon writes
        // back.
        expConCGH.setDesignPane((String) get(5));
        expConCGH.setArrayPane((String) get(6));
        expConCGH.setSelectedChrIndex(getSelectedChrIndex());
        
        // Experiment id and genome build are recorded whether or not an experiment is selected.
        expConCGH.setExperimentId(getExperiments().getSelectedExperimentId());
        
        expConCGH.setGenomeBuild(getBuidName());
    }

    /**
     * Bundles the current condition with the analyzers and result objects kept in the settings
     * map. Each entry is cast to its expected type, so a wrong type under a key fails here. Key
     * 21185 must hold an Integer.
     */
    public ExperimentResult getExperimentResult() {
        ExperimentResult result = new ExperimentResult();

        result.setExperimentalCondition(getExperimentalCondition());
        result.setADMAnalyzer((ADMAnalyzer) get(20008));
        result.setEnrichmentAnalyzer((CghExpEnrichmentAnalyzer) get(20014));
        result.setSingleGeneAnalyzer((CghExpSingleGeneAnalyzer) get(20013));

        // When key 21185 holds 1, aberration results come from key 30000; otherwise they come from
        // key 502.
        if(((Integer)ws.get(21185)).equals(1)){
            result.setAberrationResults((AbstractResults) get(30000));
        }
        else{
            result.setAberrationResults((AbstractResults) get(502));
        }
        result.setArrayData((CGHExpData) get(20007));
        result.setMovingAvgResult((ArrayResultDataCollection) get(500));
        // penetrance plot data
        result.setVerticalTableData((TableDataCache) get(4003));
        result.setHorizontalTableData((TableDataCache) get(4004));
        result.setMatchedArrayData((CGHExpData) get(20070));
        result.setPenetrancePlot((HashMap) get(503));

        return result;
    }

    /**
     * Restores a saved condition into the settings map. A null condition is logged and ignored. A
     * condition whose context is 1 goes to the CHIP path; any other condition must be an
     * ExperimentalConditionCGH, or the cast fails.
     */
    public void applySettings(AbstractExperimentalCondition expCon) {
        if (expCon == null) {
            objLogger.warn("Experimental Condition found null.");
            return;
        }

        // CHIP
        if (expCon.getContext()==1){
        	applySettingsChip(expCon);
        	return;
        }
        
        // Settings are written in this order because applySettingsCommon compares the stored
        // filter settings with the new ones before it replaces them.
        ExperimentalConditionCGH expConCGH = (ExperimentalConditionCGH) expCon;

        set(201, new Boolean(expConCGH.isMovAvgFlag()));
        set(20068, expConCGH.getMovAvgType());
        set(202, expConCGH.getWindowSizeString());
        set(301, new Boolean(expConCGH.isAberrationFlag()));
        set(302, expConCGH.getAberrationType());
        // The aberration type chooses three flags and the static statistics type. "0" gives 20069
        // on and 20127 and 20128 off. "3" turns on 20127 only. "4" turns on 20128 only. Any other
        // type turns on 20128 only and sets statsType to "2" for "2" and "1" for anything else.
        // Example: a null type fails every comparison and ends with statsType "1".
        if("0".equalsIgnoreCase(expConCGH.getAberrationType())){
        	ws.set(20069, true);
        	ws.set(20127, false);
        	ws.set(20128, false);
        	AberrationResults.statsType = "0";
        }
        else{
        	ws.set(20069, false);
        	if("3".equalsIgnoreCase(expConCGH.getAberrationType())){
        		AberrationResults.statsType = "3";
        		ws.set(20127, true);
        		ws.set(20128, false);
        	}
        	else{
        		ws.set(20127, false);
        		if("4".equalsIgnoreCase(expConCGH.getAberrationType())){
        			ws.set(20128, true);
        			AberrationResults.statsType ="4";
        		}
        		else{
        			ws.set(20128, true);
        			if("2".equalsIgnoreCase(expConCGH.getAberrationType())){
        				AberrationResults.statsType = "2";
        			}
        			else{
        				AberrationResults.statsType = "1";
        			}
        		}
        	}
        }
        set(303, new Double(expConCGH.getAberrationThresh()));
        
        // no. of states and FDR
        set(30242, new Integer(expConCGH.getNoOfStates()));
        set(30271, new Float(expConCGH.getFdrq()));
        
        // Common settings come after the aberration type and before the CGH-only keys, so a build
        // or chromosome change there happens before those keys are restored.
        applySettingsCommon(expConCGH);
        
        set(31175, expConCGH.getProbeIdListVersions());

        set(31749, expConCGH.isDiploidCentralizationFlag());

        set(20002, expConCGH.isCentralizationFlag());
        set(20078, new Double(expConCGH.getCentralizationThresh()));
        set(20137, new Integer(expConCGH.getCentralizationBinSize()));
        
        set(20149, expConCGH.isFuzzyZeroFlag());
        // Besides the map entry, the static flag is updated so AberrationResults sees the new
        // setting at once.
        AberrationResults.isFuzzyZeroOn=expConCGH.isFuzzyZeroFlag();

        set(30166, expConCGH.isNestingFilterFlag());
        set(30066, expConCGH.getNestingValue());

        // sample-by-sample analysis
        set(20074,expConCGH.getSampleBySampleFlag());
        // gc correction
		set(30584, expConCGH.getGcCorrectionFlag());
		set(30585, expConCGH.getGcCorrectionWinSize());
		// ascn
		set(30586, expConCGH.getAscnFlag());
		set(30587, expConCGH.getAscnCGHThreshold());
		set(30588, expConCGH.getAscnSNPThreshold());
		set(30589, expConCGH.getAscnManuallyReassignFlag());
		set(30590, expConCGH.getLohFlag());
		set(30591, expConCGH.getLohThreshold());
		
        set(31772, expConCGH.getManuallyPeakChangedTime());

    }


    /**
     * Restores CHIP settings into the map and mirrors the FE normalization and error model choices
     * into static switches on the scaffolding classes. The stored error model name must not be
     * null, since equals is called on it.
     */
    private void applySettingsChip(AbstractExperimentalCondition expCon) {
        ExperimentalConditionCHIP expConCHIP = (ExperimentalConditionCHIP) expCon;
        
        set(30040, expConCHIP.isNormalizationApplied());
        set(30024, expConCHIP.isUseFEnormalization());        
        NormalizationScaffolding.setUseFEOutput(expConCHIP.isUseFEnormalization());
        
        set(30018, expConCHIP.isAppliedBlankSubtraction());
        set(30019, expConCHIP.isAppliedInterArrayMedian());
        set(30020, expConCHIP.isAppliedIntraArrayDyeBias()); 
        
        set(30061, expConCHIP.getCteBlankProbes());
        set(30062, expConCHIP.getCteCommonProbes());
        set(30063, expConCHIP.getCteDataProbes());       
        set(30065, expConCHIP.getIntraArrayDyeNormBy());
        set(30296, expConCHIP.getIntraArrayLoweesNormBy());        
        set(30021, expConCHIP.isAppliedLowessIntensityDependent());        
        set(30297, expConCHIP.getVarianceStabilizationNormBy());        
        set(30022, expConCHIP.isAppliedVarianceStabilization());
        
        // The two error model keys are set from exact string matches, so a name other than the two
        // known ones turns both off.
        String errorModelSelected=expConCHIP.getErrorModelSelected();
        set(30041, expConCHIP.isErrorModelApplied());
        set(30028, errorModelSelected.equals("Use FE Error Model")); 
        ErrorModelScaffolding.setUseFEOutput(errorModelSelected.equals("Use FE Error Model"));
        set(30027, errorModelSelected.equals("Whitehead Error Model"));       
        set(30069, expConCHIP.isWhErrorSubtractBck());
        set(30070, expConCHIP.getWhSrcOfAdditiveError());
        set(30071, expConCHIP.isCustomFval());
        set(30158, expConCHIP.getWhCustomFval());

        
        set(30042, expConCHIP.isEventApplied());


        // At most one of the three event algorithm keys becomes true. A null or unknown name turns
        // all three off.
        String t = expConCHIP.getEventSelected();
        set(30029, "Whitehead Per-Array Neighbourhood Model".equals(t)); 
        set(30260, "Whitehead Per-Array Neighbourhood Model (Modified)".equals(t));
        set(30030, "Pre-defined Peak Shape detection v2.1".equals(t));   
        
        set(30089, expConCHIP.getEventMaxDistBetnNeighbours());
        set(30094, expConCHIP.getEventMaxPvalueForNeighboursInBoundRegion());
        set(30090, expConCHIP.getEventMaxPbarForCentralProbeInBoundRegion());
        set(30093, expConCHIP.getEventNumNeighboursRequiredForBoundRegion());
        set(30259, expConCHIP.getEventModifiedNumNeighboursRequiredForBoundRegion());
        
        set(30091, expConCHIP.getEventCentreProbePvalue());
        set(30092, expConCHIP.getEventFlankingProbePvalues());
        
        set(30298, expConCHIP.getEventThresholdPValue());
        set(30299, expConCHIP.getEventThresholdPSCORE());
        set(30300, expConCHIP.getEventPeakShapeMean());
        set(30301, expConCHIP.getEventPeakShapeStandardDeviation());
        set(30302, expConCHIP.getEventAlgorithmPrecision());
        set(30303, expConCHIP.getEventAlgorithmRandomization());
        set(30304, expConCHIP.getEventAlgorithmWindowSize());
        set(30305, expConCHIP.getEventAlgorithmSpacing());
        
        set(30306, expConCHIP.getEventReRunCalculation());
        set(30307, expConCHIP.getEventUseErrorEstimate());
        
        // Common settings go in before key 30166 is written, so this CHIP value replaces whatever
        // the common step left in that key.
        applySettingsCommon(expConCHIP);
        set(30166, expConCHIP.isNestingFilterFlag());
        
    }

    /**
     * Writes the shared filter, array, design and chromosome settings, and bumps counter key 604
     * when any filter setting differs from what was stored. The feature filter is always compared.
     * Each later filter is compared only while no change has been found, but every filter's new
     * values are written either way. Example: if key 604 is unset and the feature filter id
     * changed, key 604 becomes 1.
     */
    private void applySettingsCommon(AbstractExperimentalCondition expConCGH) {
        // when the intra-array flag changes, drop the cached design info of the arrays
        Boolean intraArray = expConCGH.isIntraArrayFlag();
        // This compares with the replicate flag before Design.setReplicateOn below changes it.
        // Reordering the two would stop caches from being cleared.
        if (intraArray == null
                || Design.isReplicateOn() != intraArray.booleanValue()) {
            String[] arrIds = expConCGH.getArrayIds();
            if (arrIds != null){
                for (int i = 0; i < arrIds.length; i++) {
                    MicroArrayBase arr = ws.getMicroArrays()
                            .getMicroArrayByID(arrIds[i]);
                    if (arr!=null)
                        DesignInfo.clearCacheForDesign(arr.getDesignIdentifier()); // clear cache for this design
                }
            }
        }


        // stays true only while every filter setting is unchanged; otherwise counter 604 is bumped
        boolean isArrayWorkFlow=false;
        
        // The filter collection must be set. An enabled filter whose id matches is compared using
        // the current definition of that filter, so editing a filter while keeping its id still
        // counts as a change.
        Filters filters = getFilters();
        Filter filterItem = null;
        Boolean featureOn = (Boolean) sharableObjects.get(603);
        featureOn = featureOn == null ? false : featureOn.booleanValue();
        String featureFilterId = (String) sharableObjects.get(601);
        filterItem = filters.getFilterById(featureFilterId);
        // A change counts when the on/off state differs, or when the filter is on and the stored
        // id is null or not equal. Missing condition data in the saved condition counts as
        // unchanged.
        if (expConCGH.getFeatureFilterFlag() == featureOn.booleanValue()) {
            if (featureOn) {
                if (featureFilterId == null
                        || !featureFilterId.equals(expConCGH
                                .getFeatureFilterId())) {
                    isArrayWorkFlow = false;
                } else {
                        if (expConCGH.getFeatureFilterCon()==null)
                            isArrayWorkFlow = isArrayWorkFlow ? true :true;
                        else
                            isArrayWorkFlow = isArrayWorkFlow ? true :AbstractExperimentalCondition.sameConditions(filterItem.getConditions(),expConCGH.getFeatureFilterCon());
                }
            } else {
                isArrayWorkFlow = isArrayWorkFlow ? true : true;
            }
        } else {
            isArrayWorkFlow = false;
        }
        set(603, new Boolean(expConCGH.getFeatureFilterFlag()));
        set(601, expConCGH.getFeatureFilterId());

        // Array filter
        featureOn = (Boolean) sharableObjects.get(605);
        featureOn = featureOn == null ? false : featureOn.booleanValue();
        featureFilterId = (String) sharableObjects.get(600);
        filterItem = filters.getFilterById(featureFilterId);
        
        // Like the array filter, each later filter block compares only while no change has been
        // found, so the first difference stops further comparisons.
        if (isArrayWorkFlow) {
            if (expConCGH.getArrayFilterFlag() == featureOn.booleanValue()) {
                if (featureOn) {
                    if (featureFilterId == null
                            || !featureFilterId.equals(expConCGH
                                    .getArrayFilterId())) {
                        isArrayWorkFlow = false;
                    } else {
                            if (expConCGH.getArrayFilterCon()==null)
                                isArrayWorkFlow = isArrayWorkFlow ? true : true;
                            else
                                isArrayWorkFlow = AbstractExperimentalCondition.sameConditions(filterItem.getConditions(),expConCGH.getArrayFilterCon());
                    }
                } else {
                    isArrayWorkFlow = isArrayWorkFlow ? true : true;
                }
            } else {
                isArrayWorkFlow =  false;
            }
        }
        
        set(600, expConCGH.getArrayFilterId());
        set(605, expConCGH.getArrayFilterFlag());
        // The array filter state is also pushed into a static field on Experiment.
        Experiment.setArrayFilterOn(expConCGH.getArrayFilterFlag()?true:false);
        


        // Abrration filter
        featureOn = (Boolean) sharableObjects.get(606);
        featureOn = featureOn == null ? false : featureOn.booleanValue();
        featureFilterId = (String) sharableObjects.get(602);
        filterItem = filters.getFilterById(featureFilterId);
        if (isArrayWorkFlow){
            if (expConCGH.getAbrFilterFlag() == featureOn.booleanValue()) {
                if (featureOn) {
                    if (featureFilterId == null
                            || !featureFilterId.equals(expConCGH.getAbrFilterId())) {
                        isArrayWorkFlow = false;
                    } else {
                            if (expConCGH.getAbrFilterCon()==null)
                                isArrayWorkFlow = isArrayWorkFlow ? true : true;
                            else
                                isArrayWorkFlow = AbstractExperimentalCondition.sameConditions(filterItem.getConditions(),expConCGH.getAbrFilterCon());
                    }
                } else {
                    isArrayWorkFlow = (isArrayWorkFlow) ? true : true;
                }
            } else {
                isArrayWorkFlow = false;
            }
        }

        set(602, expConCGH.getAbrFilterId());
        set(606, expConCGH.getAbrFilterFlag());
        // Mirrors the aberration filter flag into the static field read by AberrationResults.
        AberrationResults.isAberrationFilterApplied=expConCGH.getAbrFilterFlag();

        //
        // Des filter
        //
        featureOn = (Boolean) sharableObjects.get(30319);
        featureOn = (featureOn == null) ? false : featureOn;
        featureFilterId = (String) sharableObjects.get(30317);
      
        filterItem = filters.getFilterById(featureFilterId);
        
        if (isArrayWorkFlow){
            if (expConCGH.getDesFilterFlag() == featureOn.booleanValue()) {
                if (featureOn) {
                    if (featureFilterId == null
                            || !featureFilterId.equals(expConCGH.getDesFilterId())) {
                        isArrayWorkFlow = false;
                    } else {
                            if (expConCGH.getDesFilterCon()==null)
                                isArrayWorkFlow = isArrayWorkFlow ? true :true;
                            else
                                isArrayWorkFlow = AbstractExperimentalCondition.sameConditions(filterItem.getConditions(),expConCGH.getDesFilterCon());
                    }
                } else {
                    isArrayWorkFlow =  (isArrayWorkFlow) ? true : true;
                }
            } else {
                isArrayWorkFlow =  false;
            }
        }
        set(30319, new Boolean(expConCGH.getDesFilterFlag()));
        set(30317, expConCGH.getDesFilterId());
        
        //
        // LOH filter        
        //
        featureOn = (Boolean) sharableObjects.get(31736);
        featureOn = featureOn == null ? false : featureOn.booleanValue();
        featureFilterId = (String) sharableObjects.get(31735);
        filterItem = filters.getFilterById(featureFilterId);
        if (isArrayWorkFlow){
            if (expConCGH.getLOHFilterFlag() == featureOn.booleanValue()) {
                if (featureOn) {
                    if (featureFilterId == null
                            || !featureFilterId.equals(expConCGH.getLOHFilterId())) {
                        isArrayWorkFlow = false;
                    } else {
                            if (expConCGH.getLOHFilterCon()==null)
                                isArrayWorkFlow = isArrayWorkFlow ? true : true;
                            else
                                isArrayWorkFlow = AbstractExperimentalCondition.sameConditions(filterItem.getConditions(),expConCGH.getLOHFilterCon());
                    }
                } else {
                    isArrayWorkFlow = (isArrayWorkFlow) ? true : true;
                }
            } else {
                isArrayWorkFlow = false;
            }
        }
        set(31736, new Boolean(expConCGH.getLOHFilterFlag()));
        set(31735, expConCGH.getLOHFilterId());

        if (CGHUtil.isRDBMS()) {
            featureOn = (Boolean) sharableObjects.get(10034);
            featureOn = (featureOn == null) ? false : featureOn;
            featureFilterId = (String) sharableObjects.get(10035);

            filterItem = filters.getFilterById(featureFilterId);

            if (isArrayWorkFlow){
                if (expConCGH.isMetricSetFilterFlag() == featureOn
                        .booleanValue()) {
                    if (featureOn) {
                        if (featureFilterId == null
                                || !featureFilterId.equals(expConCGH
                                        .getMetricSetFilterId())) {
                            isArrayWorkFlow = false;
                        } else {
                                if (expConCGH.getMetricFilterConditions()==null)
                                    isArrayWorkFlow =  (isArrayWorkFlow) ? true :true;
                                else
                                    isArrayWorkFlow = AbstractExperimentalCondition.sameConditions(filterItem.getConditions(),expConCGH.getMetricFilterConditions());
                        }
                    } else {
                        isArrayWorkFlow = (isArrayWorkFlow) ? true :true;
                    }
                } else {
                    isArrayWorkFlow = false;
                }
            }
            set(10034, new Boolean(expConCGH.isMetricSetFilterFlag()));
            set(10035, expConCGH.getMetricSetFilterId());
        }
        
        // A missing counter is taken as 0, so the first change stores 1 and each further change
        // adds one.
        if (!isArrayWorkFlow){
            Integer val=(Integer)get(604);
            if (val==null)
                val=0;
            ws.set(604,new Integer(val.intValue()+1));
        }

        intraArray = expConCGH.isIntraArrayFlag();
        set(402, intraArray);
        // Sets the replicate mode only after the cache check at the top has compared against the
        // old mode.
        Design.setReplicateOn(intraArray);

        Boolean interArray = expConCGH.isInterArrayFlag();
        set(401, interArray);
         set(403,expConCGH.getInterArrayAttribute());

        // DesignPane,Array Pane
        
        
        
        set(5, expConCGH.getDesignPane());
        set(6, expConCGH.getArrayPane());

        // The chromosome index is set before the build. If the new build has fewer chromosomes,
        // setBuidName then resets the index to 1.
        setSelectedChrIndex(expConCGH.getSelectedChrIndex());

        String buidName = expConCGH.getGenomeBuild();
        if (buidName != null) {
            
            // A null build in the condition keeps the current build instead of going back to
            // "hg18".
            setBuidName(buidName);
        }

        // restore the array statuses of the selected experiment
        Experiment expTemp=getExperiments().getSelectedExperiment();
        // Statuses are copied onto the selected experiment's array entries only for arrays the
        // condition recorded; other arrays keep their current status.
        if (expTemp!=null){
            MicroArrayInfo[] lstA = expTemp.getArrays();
            if (lstA != null) {
                for (MicroArrayInfo info : lstA) {
                    if (expConCGH != null) {
                        Integer status = expConCGH.getArrayStatus(info.getArray()
                                .getId());
                        if (status != null) {
                            info.setStatus(status.intValue());
                        }
                    }
                }
            }
        }
        
        set(30150, expConCGH.isFenceInclude());
    }
    
    public int getErrType() {
        return errType;
    }

    public void setErrType(int errType) {
        this.errType = errType;

    }

    public CytoReports getCytoReports() {
        return cytoReports;
    }

    public void setCytoReports(CytoReports cytoReports) {
        this.cytoReports = cytoReports;
    }

    public void setCGHExperimentQueries(CGHExperimentQueries eQueries) {
        this.eQueries=eQueries;
    }

    public CGHExperimentQueries getCGHExperimentQueries() {
        return eQueries;
    }

    public Workflows getWorkflows() {
        return workflows;
    }

    public void setWorkflows(Workflows workflows) {
        this.workflows = workflows;
    }

	/**
	 * While key 30251 holds "RUN", only an FE run returns a workflow, the FE one, and any other
	 * run returns null. Otherwise the slot is picked by the context name for key 21185, which must
	 * hold an Integer: CGH, CHIP, or the TE slot for any other name. The result is also cached in
	 * selectedWorkflow.
	 */
	public Workflow getSelectedWorkflow() {
		String Run_Status = (String)this.get(30251);
		String Run_Workflow=  (String)this.get(30250);
		if(Run_Status!=null && Run_Status.equals("RUN")){
			if(Run_Workflow!=null && Run_Workflow.equalsIgnoreCase("FE")){
				selectedWorkflow=selectedWorkflow_FE;
				return selectedWorkflow;
			}
			else
				return null;
		}
		if(CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CGH"))
			selectedWorkflow=selectedWorkflow_CGH;
		else if (CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CHIP"))
			selectedWorkflow=selectedWorkflow_CHIP;
		else
			selectedWorkflow=selectedWorkflow_TE;
		return selectedWorkflow;
	}


	/**
	 * Mirrors getSelectedWorkflow. During an FE run only the FE slot changes. During any other run
	 * nothing is stored, and outside a run the slot for the current context is set along with
	 * selectedWorkflow.
	 */
	public void setSelectedWorkflow(Workflow workflow) {
		
		String Run_Status = (String)this.get(30251);
		String Run_Workflow=  (String)this.get(30250);
		if(Run_Status!=null && Run_Status.equals("RUN")){
			if(Run_Workflow!=null && Run_Workflow.equalsIgnoreCase("FE")){
				selectedWorkflow_FE=workflow;
				return;
			}
			else
				return;
		}
		
		if(CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CGH"))
			selectedWorkflow_CGH=workflow;
		else if (CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CHIP"))
			selectedWorkflow_CHIP=workflow;
		else
			selectedWorkflow_TE=workflow;
		this.selectedWorkflow=workflow;
	}

	public WorkflowDefaultMutableTreeNode getSelectednode() {
		return selectednode;
	}

	public void setSelectednode(WorkflowDefaultMutableTreeNode selectednode) {
		this.selectednode = selectednode;
	}

	/**
	 * Same slot rules as getSelectedWorkflow, applied to the backup workflows.
	 */
	public Workflow getBackupWorkflow() {
		String Run_Status = (String)this.get(30251);
		String Run_Workflow=  (String)this.get(30250);
		if(Run_Status!=null && Run_Status.equals("RUN")){
			if(Run_Workflow!=null && Run_Workflow.equalsIgnoreCase("FE")){
				BackupWorkflow=FE_BackupWorkflow;
				return BackupWorkflow;
			}
			else
				return null;
		}
		if(CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CGH"))
			BackupWorkflow=CGH_BackupWorkflow;
		else if (CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CHIP"))
			BackupWorkflow=CHIP_BackupWorkflow;
		else
			BackupWorkflow=TE_BackupWorkflow;
		return BackupWorkflow;
	}

	/**
	 * Stores the backup in the context slot and also refreshes the backup parameter sets from a
	 * copy of the selected workflow's parameter sets. That makes this a full snapshot point for
	 * setSelectedWorkflowtoUnchangedWF.
	 */
	public void setBackupWorkflow(Workflow workflow) {
		
	    
		String Run_Status = (String)this.get(30251);
		String Run_Workflow=  (String)this.get(30250);
		if(Run_Status!=null && Run_Status.equals("RUN")){
			if(Run_Workflow!=null && Run_Workflow.equalsIgnoreCase("FE")){
				FE_BackupWorkflow=workflow;
			}
		}
		
		if(CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CGH"))
			CGH_BackupWorkflow=workflow;
		else if (CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CHIP"))
			CHIP_BackupWorkflow=workflow;
		else
			TE_BackupWorkflow=workflow;
		this.BackupWorkflow = workflow;
		// setBackupParameterSets applies its own run-state rules, so during a non-FE run the
		// parameter sets are left as they were.
		setBackupParameterSets(CGHUtil.getcopyofSeletedWFParameterSetArray());
	}

	/**
	 * Same slot rules as getSelectedWorkflow, applied to the backup parameter sets.
	 */
	public ParameterSet[] getBackupParameterSets() {
		String Run_Status = (String)this.get(30251);
		String Run_Workflow=  (String)this.get(30250);
		if(Run_Status!=null && Run_Status.equals("RUN")){
			if(Run_Workflow!=null && Run_Workflow.equalsIgnoreCase("FE")){
				BackupParameterSets=FE_BackupParameterSets;
				return BackupParameterSets;
			}
			else
				return null;
		}
		if(CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CGH"))
			BackupParameterSets=CGH_BackupParameterSets;
		else if (CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CHIP"))
			BackupParameterSets=CHIP_BackupParameterSets;
		else	
			BackupParameterSets=TE_BackupParameterSets;
		return BackupParameterSets;
	}

	/**
	 * During an FE run only the FE slot changes, and during any other run nothing is stored.
	 */
	public void setBackupParameterSets(ParameterSet[] backupParameterSets) {
		
		String Run_Status = (String)this.get(30251);
		String Run_Workflow=  (String)this.get(30250);
		if(Run_Status!=null && Run_Status.equals("RUN")){
			if(Run_Workflow!=null && Run_Workflow.equalsIgnoreCase("FE")){
				FE_BackupParameterSets=backupParameterSets;
				return;
			}
			else
				return;
		}
		
		if(CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CGH"))
			CGH_BackupParameterSets=backupParameterSets;
		else if (CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue()).equalsIgnoreCase("CHIP"))
			CHIP_BackupParameterSets=backupParameterSets;
		else
			TE_BackupParameterSets=backupParameterSets;
		this.BackupParameterSets = backupParameterSets;
	}
	
	
	
	/**
	 * Rolls the selected workflow back to its backup. It swaps the workflow and its two parameter
	 * sets back into the shared collection and then takes a new backup from the restored state. A
	 * backup workflow must exist, with at least two parameter set ids and at least two backup
	 * parameter sets.
	 */
	public void setSelectedWorkflowtoUnchangedWF() {
		setSelectedWorkflow(getBackupWorkflow());
		ParameterSet[]  parameterSets=getBackupParameterSets();
		// selectedWorkflow was just set to the backup by the call above, so its name finds the
		// edited copy that is being replaced in the collection.
		String wfName = selectedWorkflow.getName();
		Workflows wfs = WorkSpace.getInstance().getWorkflows();
		Workflow wf=wfs.getWorkflowByName(wfName);
		// The old workflow and both of its parameter sets are removed before the backup versions
		// are added, so the name and ids are not held twice.
		wfs.removeWorkflow(wf);
		wfs.removeParameterSet(selectedWorkflow.getParamsetId()[0]);
		wfs.removeParameterSet(selectedWorkflow.getParamsetId()[1]);
		wfs.addWorkflow(selectedWorkflow);
		wfs.addParameterSet((ParameterSet)parameterSets[0]);
		wfs.addParameterSet((ParameterSet)parameterSets[1]);
		// The new backup is a copy, so later edits to the selected workflow leave it unchanged.
		setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		
	}

	public boolean isTreeDisable() {
		return TreeDisable;
	}

	public void setTreeDisable(boolean treeDisable) {
		TreeDisable = treeDisable;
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
	 * Keeps a new node built from the given node's id, flags, key, state and enabled setting, so
	 * later changes to those fields on the passed node do not reach the stored one. null clears
	 * it.
	 */
	public void setLastSelectednode(WorkflowDefaultMutableTreeNode lastSelectednode) {
		if(lastSelectednode!=null){
			 this.lastSelectednode=new WorkflowDefaultMutableTreeNode(
					lastSelectednode.getId(),
					lastSelectednode.isMultiselect(),
					lastSelectednode.getParamUIClassName(),
					lastSelectednode.isReordering(),
					lastSelectednode.isStepGroup(),
					lastSelectednode.getKey(),
					lastSelectednode.getState());
			 this.lastSelectednode.setEnabled(lastSelectednode.isEnabled());
		}
		else{
			 this.lastSelectednode=null;
		}
	}

	public WorkflowDefaultMutableTreeNode getWFSelectednode() {
		return wFSelectednode;
	}

	public void setWFSelectednode(WorkflowDefaultMutableTreeNode selectednode) {
		wFSelectednode = selectednode;
	}

	public TreePath getLastSelectedNodepath() {
		return lastSelectedNodepath;
	}

	public void setLastSelectedNodepath(TreePath lastSelectedNodepath) {
		this.lastSelectedNodepath = lastSelectedNodepath;
	}

	public String getErrorInStep() {
		return errorInStep;
	}

	public void setErrorInStep(String errorInStep) {
		this.errorInStep = errorInStep;
	}

	public boolean isRun_Workflow_Process_Finished() {
		return Run_Workflow_Process_Finished;
	}

	public void setRun_Workflow_Process_Finished(
			boolean run_Workflow_Process_Finished) {
		Run_Workflow_Process_Finished = run_Workflow_Process_Finished;
	}

	public Tracks getTracks() {
		return (Tracks) this.tracks;
	}

	public void setTracks(Tracks tracks) {
		this.tracks = tracks;

	}

	public GenotypeReferences getGenotypeReferences() {
		return this.genotypeReferences;
	}
	
	public void setGenotypeReferences(GenotypeReferences genotypeReferencesList) {
		this.genotypeReferences = genotypeReferencesList;

	}
	
	public TalkApplication2WorkflowMgr getProcessCommunicator() {
		return talkApp2WfMgr;
	}

	public void setProcessCommunicator(TalkApplication2WorkflowMgr talkApp2WfMgr) {
		this.talkApp2WfMgr = talkApp2WfMgr;
	}

	public WorkflowProgressWriter getConsoleWriter() {
		return wfConsoleWriter;
	}

	public void setConsoleWriter(WorkflowProgressWriter wfConsoleWriter) {
		this.wfConsoleWriter=wfConsoleWriter;
	}
	
	public TrackConditions getTrackConditions() {
		return trackConditions;
	}

	public void setTrackConditions(TrackConditions trackConditions) {
		this.trackConditions = trackConditions;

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

	public void setUtilityWFConsoleWriter(WorkflowProgressWriter utilityConsoleWriter) {
		this.utilityConsoleWriter =utilityConsoleWriter;
		
	}
	
	
	public WorkflowProgressWriter getUtilityWFConsoleWriter() {
		return utilityConsoleWriter;
	}

	public void setUtilityWFConsoleFileName(String string) {
		this.utilityWFConsoleFileName=string;
		
	}

	public String getUtilityWFConsoleFileName() {
		return utilityWFConsoleFileName;
	}
	
	/**
	 * Runnable that reads JVM heap use against a threshold from the WORKSPACE_MEMORY_THRESHOLD
	 * property.
	 */
	static class WorkSpaceManager implements Runnable {
		/**
		 * The property value, 600 by default, times 1,000,000. Example: the default 600 gives
		 * 600,000,000 bytes.
		 */
		long memoryThreshold = CGHUtil.getProperty("WORKSPACE_MEMORY_THRESHOLD",
				600) * 1000000;

		public WorkSpaceManager() {

		}

		public void run() {
			while (true) {
				// Used heap is taken as total minus free, read fresh on each pass of the loop.
				long totalMemory = Runtime.getRuntime().totalMemory();
				long freeMemory = Runtime.getRuntime().freeMemory();
				long totalUsed = totalMemory - freeMemory;

				if (totalUsed < memoryThreshold)
					continue;
			}
		}
	}
	
	

	
}
