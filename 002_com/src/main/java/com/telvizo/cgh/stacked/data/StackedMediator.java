/*
 * Holds the shared state of the stacked multi-record triage view and answers the view's queries
 * about it. That state covers the loaded records, the chosen record, the selected chromosome
 * region, deselected records and per-record suppress flags. The constructor seeds the region from
 * the first interval of the first record. setSelectedRecord must run before the chromosome bounds,
 * build name or chromosome list are used, since only it assigns them. setChrStartStop clamps
 * region changes against the build's chromosome bounds, and updateViews then passes the region to
 * MSTViewUpdater; removeRecord clears a record's id from each per-record collection and from the
 * view's panels.
 */
package com.telvizo.cgh.stacked.data;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTApplyViewPreferencesSettings;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTTableSorter;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTWorkspace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ISCNUtil;
import com.telvizo.cgh.util.OFishUtil;
import com.telvizo.cgh.util.OmimUtil;
import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedMediator {
	private static org.apache.log4j.Logger objLogger = org.apache.log4j.Logger
			.getLogger(StackedMediator.class.getName());
	private String buildName;
	/**
	 * Empty until the constructor resolves the first interval's chromosome name, and it stays
	 * empty if that lookup throws.
	 */
	private String selectedChr = ""; 
	/**
	 * Start and stop of the selected region, compared against the bounds in chromosomeMinMaxModel;
	 * after setChrStartStop, start is always strictly below stop.
	 */
	private int selectedStart = 0;
	private int selectedStop = 0;
	private String selectedGene;
	/**
	 * Chromosome names of the selected record's design, assigned by setSelectedRecord and null
	 * until then.
	 */
	private ArrayList<String> chromosomes;
	/**
	 * Ids of records the user has turned off; getEnabledRecords filters on this list.
	 */
	private ArrayList<String> recordsDeSelected;
	private ArrayList<Record> records;
	private Record selectedRecord;
	/**
	 * Record id to tab title, taken from the view at construction and used for window titles and
	 * name lookups.
	 */
	private LinkedHashMap<String, String> recordTitleMap;
	private StackedTriageView stv;
	/**
	 * Rebuilt by setSelectedRecord for the current build; every min, max and centromere query
	 * reads it, so those calls need a record to have been selected first.
	 */
	private ChromosomeMinMax chromosomeMinMaxModel;
	/**
	 * Record id to whether suppression is allowed; a flag is true only when the persisted state
	 * was "Check Out" at the time the map was built.
	 */
	private Map<String,Boolean> suppressEnabled;
	/**
	 * Set by addRecord and cleared by updateViews, so it marks records added since the last view
	 * refresh.
	 */
	private boolean isRecordChange=false;
	/**
	 * Column name to default width for the interval table; an empty map means no widths have been
	 * stored yet.
	 */
	private Map<String,Integer> intervalTableDefaultsize;
	private MSTApplyViewPreferencesSettings applyViewPrefUtil;
	private MSTInterval  firstInterval;
	/**
	 * Created in the constructor; the sort helpers and the chromosome comparator provider read it.
	 */
	private MSTTableSorter tableSorter;
	/**
	 * @return the isRecordChange
	 */
	public boolean isRecordChange() {
		return isRecordChange;
	}
	/**
	 * @param isRecordChange the isRecordChange to set
	 */
	public void setRecordChange(boolean isRecordChange) {
		this.isRecordChange = isRecordChange;
	}

	/**
	 * sets private members of this class
	 */
	public StackedMediator(ArrayList<Record> records, StackedTriageView stv) {
		// Any exception from these setup steps is printed and logged, and the constructor still
		// returns, leaving the later fields unassigned.
		try{
		this.stv = stv;
		this.records = records;
		this.recordTitleMap = stv.getRecordTitleMap();
		this.recordsDeSelected = new ArrayList<String>();
		this.intervalTableDefaultsize=new HashMap<String,Integer>();
		// Runs before the interval lookup, so the suppress flags exist even when the inner block
		// fails.
		populateSuppressEnabledMap();
			try{			
			
					// Reads interval 0 of the first record, so records must be non-empty; an empty
					// list throws here and is caught below, leaving the region, firstInterval and
					// tableSorter unset.
					firstInterval= IntervalDataUtil.getNthIntervalByRecordId(records.get(0).getRecordId(),0,null);
					// When the record has no interval, a fixed default interval is substituted so
					// that a region can still be chosen.
					firstInterval=(firstInterval!=null)?firstInterval:(new MSTInterval(0,0, 1000000));
					
					// firstInterval.chr is used as an index into the design's chromosome names; if
					// the design info or that lookup throws, the same index is looked up in the
					// genome build's full chromosome list instead.
					try {
						setSelectedChr(CGHUtil.stringArrayToArrayList(records.get(0)
								.getDesignInfo().getChrNames()).get(firstInterval.chr));
					} catch (Exception e) {
						setSelectedChr(CGHUtil.stringArrayToArrayList(GenomeBuild
								.getAllChromosomes(records.get(0).getGenomeBuild()))
								.get(firstInterval.chr));
					}
				setSelectedStart(firstInterval.start);
				setSelectedStop(firstInterval.stop);
				tableSorter = new MSTTableSorter();
				tableSorter.initColumnContererContext();									

			}catch(Exception e){
				e.printStackTrace();
				objLogger.error(new CGHException(e));	
			}
	
	}catch(Exception e){
		e.printStackTrace();
		objLogger.error(new CGHException(e));	
	}
	}
    /**
     * @return string
     */
	public String getBuildName() {
		return buildName;
	}

	/**
	 * @return array list
	 */
	public ArrayList<String> getChromosomes() {
		return chromosomes;
	}

	/**
	 * @return array list
	 */
	public ArrayList<Record> getRecords() {
		return records;
	}
	
	/**
	 * @return chromosome string
	 */
	public String getSelectedChr() {
		return selectedChr;
	}
	
	/**
	 * @return integer
	 */
	public int getSelectedStart() {
		return selectedStart;
	}
	/**
	 * @return integer
	 */
	public int getSelectedStop() {
		return selectedStop;
	}
	/**
	 * @return string
	 */
	public String getSelectedGene() {
		return selectedGene;
	}
	public Map<String,Boolean> getSuppressEnabled(){
		return this.suppressEnabled;
	}
	/**
	 * Returns 0 for a column with no stored width.
	 */
	public int getIntervalTableColumnDefaultSize(String columnName){		
		return intervalTableDefaultsize.containsKey(columnName)?(intervalTableDefaultsize.get(columnName)):0;
	}
	public boolean isIntervalTableEmpty(){
		
		return (intervalTableDefaultsize==null || intervalTableDefaultsize.size()==0? true:false);
		
	}
	public MSTInterval getFirstInterval(){
		return this.firstInterval;
	}
	/**
	 *  @param buildName
	 */
	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}
	/**
	 *  @param chromosomes
	 */
	public void setChromosomes(ArrayList<String> chromosomes) {
		this.chromosomes = chromosomes;
	}
	/**
	 *  @param records
	 */
	public void setRecords(ArrayList<Record> records) {
		this.records = records;
	}
	
	/**
	 * @param selectedChr
	 */
	private void setSelectedChr(String selectedChr) {
		this.selectedChr = selectedChr;
	}
	
	/**
	 * @param selectedStart
	 */
	private void setSelectedStart(int selectedStart) {
		this.selectedStart = selectedStart;
	}
	
	/**
	 * @param selectedStop
	 */
	private void setSelectedStop(int selectedStop) {
		this.selectedStop = selectedStop;
	}
    /**
     * @param recordNamesDisplayed
     */
	public void setRecordNamesDisplayed(LinkedHashMap<String, String> recordNamesDisplayed) {
		this.recordTitleMap = recordNamesDisplayed;
	}
	/**
	 * @param selectedGene
	 */

	public void setSelectedGene(String selectedGene) {
		this.selectedGene = selectedGene;
	}
	/**
	 * @param recordId
	 * @param enabled
	 */
	public void setSuppressEnabled(String recordId,boolean enabled){
		// Needs populateSuppressEnabledMap to have run; a repeated id overwrites its earlier flag.
		this.suppressEnabled.put(recordId, enabled);
	}
	public void setIntervalTableColumnDefaultSize(String key,int value){
		this.intervalTableDefaultsize.put(key, value);
	}
	
	/**
	 * @param chrName
	 * @param start
	 * @param stop
	 */
	public void setChrStartStop(String chrName, int start, int stop) {
		// A start outside [0, max) becomes 0 and a stop outside (0, max] becomes max. Reversed
		// values are swapped, and an empty region is widened by 5. Examples with max 1000: (1200,
		// 300) gives 0..300, (800, 300) gives 300..800, and (400, 400) gives 400..405. The max
		// comes from chromosomeMinMaxModel, which only setSelectedRecord builds.
		int chrMaxLimit = getMaxPositionOfChr(chrName);
		if(start <0 || start>=chrMaxLimit)
			start=0;
		
		if(stop >chrMaxLimit || stop <=0)
			stop=chrMaxLimit;
		
		if(start >stop){
			int tempNumber = start;
			start=stop;
			stop = tempNumber;
		}
		
		if(start == stop){			
			stop=start+5;
		}
		
		setSelectedStart(start);
		setSelectedStop(stop);
		setSelectedChr(chrName);
	
	}
	/**
	 * @return Record object
	 */
	public Record getSelectedRecord() {
		return selectedRecord;
	}
	/**
	 * @param selectedRecord
	 */
	public void setSelectedRecord(Record selectedRecord) {
		this.selectedRecord = selectedRecord;
		// Build name and chromosome list come from the new record, and the build must be known
		// before the min/max model below is created.
		buildName = this.selectedRecord.getGenomeBuild();
		chromosomes = CGHUtil.stringArrayToArrayList(selectedRecord.getDesignInfo().getChrNames());
    	// Publishes the record to the shared workspace and updates the view's dialog state from
    	// the record's persisted state.
    	WorkSpace.getInstance().set(CytoWorkspaceKeys.MANUAL_REASSIGN_RECORD, selectedRecord);
    	StackedTriageView.getInstance().changeDialogStatus(AbstractPersistenceType.getInstance().getRecordState(this.selectedRecord.getRecordId()));
		
		//Initialize ChrMinMax Model
		//This needs to be reinitialized because if we change build, min-max/centromere values might change
		this.chromosomeMinMaxModel = new ChromosomeMinMax(buildName);
		//Generate iscn information
    	if(ISCNUtil.reCalculateISCN(this.selectedRecord.isSNPResultAvailable(),false,
    			ISCNUtil.modeOfCNCalculationInISCN(this.selectedRecord, false))) {
    		// Same ISCN regeneration as addISCNInfo, run for the newly selected record.
    		ISCNUtil.generateISCNInformation(this.selectedRecord);
    	}
    	// Runs last because the title reads selectedRecord and its persisted state.
    	changeTriageTitle();
	}
	/**
	 * @return Design[] array
	 */
	public Design[] getDesigns(){
 	   // Returns one Design per distinct design identifier, in record order, taken from the
 	   // CGH-type records. Entries with no array are skipped, and the result is an empty array
 	   // when there are no CGH records.
 	   List<MicroArrayInfo> selectList = getSelectedArrayList();
        if(selectList != null){
	        int count = selectList.size();
	        ArrayList<MicroArrayInfo>ToRemove=new ArrayList<MicroArrayInfo>();
	        if(count != 0){
	        	ArrayList<String> designnos = new ArrayList<String>();
	        	ArrayList<Design> designs = new ArrayList<Design>();
		        for (int i = 0; i < count; i++) { 
		        	MicroArrayInfo info=selectList.get(i);
		        	IMicroArray array =null;
		        	if(info!=null)
		        	{
		        		array =info.getArray();
		        	}
	        		if(array != null){
	        				String design =array.getDesignIdentifier();
		        	//check if designs are unique
		        	if( designnos.indexOf(design)==-1){
		        	  designnos.add(design);
		        	  designs.add(array.getDesign());
		        	}
	        		}
	        		else {
	        			ToRemove.add(info);
		        	}
		        	 
		        }
		        // selectList is a list built new by getSelectedArrayList, so dropping array-less
		        // entries here changes nothing outside this method.
		        for(int i=0;i<ToRemove.size();i++){
		        	selectList.remove(ToRemove.get(i));
		        }
		        return designs.toArray(new Design[0]);
	        }
        }
        return new Design[0];
    }
	/**
	 * @return MicroArrayInfo list
	 */
	public List<MicroArrayInfo> getSelectedArrayList() {
		// Builds a new MicroArrayInfo for each CGH-type record, pairing its array and array name
		// with the record name as display name; getSelectedArrays does the same into an array.
		List<Record> cghRecords = getCGHTypeRecords();
		List<MicroArrayInfo> cghArrays = new ArrayList<MicroArrayInfo>();
		for(Record rec:cghRecords){
			MicroArrayInfo info = new MicroArrayInfo();
			info.microArray = rec.getMicroArray();
			info.setName(rec.getMicroArray().getName());
			info.setDisplayName(rec.getName());
			cghArrays.add(info);
		}
		return cghArrays;
	}
	public List<String> getRecordsDeSelected(){
		return this.recordsDeSelected;
	}
	/**
	 * @param recordId
	 */
	public void addRecordToDeSelectedList(String recordId){
		// Duplicates are not checked, so an id added twice needs two removals before
		// isRecordDeselected reports it as selected again.
		this.recordsDeSelected.add(recordId);
	}
	/**
	 * @param recordId
	 */
	public void removeRecordFromDeSelectedList(String recordId){
		this.recordsDeSelected.remove(recordId);
	}
	/**
	 * @param recordId
	 * @return boolean
	 */
	public boolean isRecordDeselected(String recordId){
		return recordsDeSelected.contains(recordId)?true:false;
	}
	/**
	 * @param recordId
	 * @return string
	 */
	public String getRecordNameByRecordId(String recordId){
		// Falls back to the id itself when there is no title map or the id has no title.
		if(this.recordTitleMap==null)
			return recordId;
		String recordName=this.recordTitleMap.get(recordId);
		return (recordName==null ? recordId: recordName);
	}
	public Record getRecordById(String recordId){
		// Linear search by exact id; returns null when no record matches.
		for(Record record:records){
			if(record.getRecordId().equals(recordId))
				return record;
		}
		return null;
	}
	/**
	 * This changes the triage view title to add [CHECKED OUT:]..etc 
	 */
	private void changeTriageTitle() {
		// Builds the frame title from the view's base title plus the record's tab title. For any
		// status other than null or "Analyzed", the status and owner name are appended in
		// brackets. A record checked out by the current user on another machine gives "base : name
		// [Checked Out(machine):user]", and the same checkout on this machine gives "base : name
		// [Checked Out:user]".
		String newTitle = "";
		String triageStatus = "";
		try
		{
			triageStatus = CGHUtil.getCorrectTriageStatus(AbstractPersistenceType.getInstance().getRecordState(selectedRecord.getRecordId()));
			newTitle = stv.setDialogTitle();
			if(triageStatus == null || triageStatus.equals("Analyzed"))
				newTitle +=" : "+recordTitleMap.get(selectedRecord.getRecordId());
			else
			{
				// The owner id is element 1 of the state details when they exist, otherwise the
				// last modifier. If that id is null, the triage owner is used. Element 2 is read
				// as the machine name only when the details hold exactly three entries.
				Object[] recordDetails = selectedRecord.getCompleteStateDetails();
				String tempUserId = null;
				if(recordDetails != null)
					tempUserId = (String)recordDetails[1];
				else
			    	tempUserId = selectedRecord.getModifiedUserName();
			    if(null == tempUserId)
			    	tempUserId = selectedRecord.getTriageRecordOwner();
				String userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(tempUserId);
				newTitle +=" : "+recordTitleMap.get(selectedRecord.getRecordId());
				
				String checkedOutInMachine = "";
				if(recordDetails != null && recordDetails.length == 3)
					checkedOutInMachine = (String)recordDetails[2];
				
				boolean checkedOutByCurrentUser = false;
				// Only a "Checked Out" status held by the current user can show the machine name.
				if(triageStatus.equals("Checked Out") && CGHUtil.getCurrentUser().equals(tempUserId))
					checkedOutByCurrentUser = true;
				//If checked out by same user but in different system then
				if(checkedOutByCurrentUser && (!checkedOutInMachine.trim().isEmpty()) && (!checkedOutInMachine.equalsIgnoreCase(CytoUtil.getLocalMachineName())))
					newTitle +=" ["+triageStatus+"("+checkedOutInMachine+")"+":"+userName+"]";
				else
					newTitle +=" ["+triageStatus+":"+userName+"]";
			}
		} catch(Exception e){
			e.printStackTrace();
			objLogger.error(new CGHException(e));	
			// A failure in any lookup replaces the whole title with a fixed message rather than
			// leaving a partial one.
			newTitle = CGHMessages.getMessage(CYTOMessageKeys.NEW_MSV);
		}
		
		stv.getFrameInstance().setTitle(newTitle);
	}
	/**
	 * @return StackedTriageView object 
	 */
	public StackedTriageView getTriageInstance(){
		return this.stv;
	}
	/**
	 * This method calls the updateAllViews in MSTViewUpdater class  
	 */
	public void updateViews() {
		// Passes the current region to every view, then clears the record-change flag.
		MSTViewUpdater.getInstance().updateAllViews(getSelectedChr(), getSelectedStart(), getSelectedStop());
		setRecordChange(false);
	}
	/**
	 * Removes the record from records list in Mediator
	 * Removes the record Jpanel from records list in StackedDockableFrameManager
	 * @param record
	 */
	public void removeRecord(Record record) {
		// Removes the id from the deselection list, records, title map and suppress map, and from
		// the view's record panel and interval table.
		String recordId=record.getRecordId();
		recordsDeSelected.remove(recordId);
		records.remove(record);
		recordTitleMap.remove(recordId);
		suppressEnabled.remove(recordId);
		stv.getStackedDockableFrameManager().removeRecordPanel(recordId);
		stv.getStackedDockableFrameManager().
		getIntervalTable().removeUpdatedRecord(recordId);		
	}
	public void action_reOrganize3Views(){
		// Rearranges the dockable frames, then refreshes every view at the current region.
		stv.getStackedDockableFrameManager().action_reOrganize3Views();
		updateViews();
	}
	/**
	 * Performs clean up tasks on exit
	 */
	public void cleanUp(){
		MSTWorkspace.getInstance().clearWorkspace();
		MSTViewUpdater.getInstance().cleanUp();
	}

	/**
	 * returns Max Position for a chr
	 * @param chromName
	 * @return
	 */
	public int getMaxPositionOfChr(String chromName)
	{
		// All four bound lookups read chromosomeMinMaxModel, which exists only after
		// setSelectedRecord.
		return chromosomeMinMaxModel.getMaxChrPosition(chromName);
	}
	
	/**
	 * returns Min Position for a chr 
	 * @param chromName
	 * @return
	 */
	public int getMinPositionOfChr(String chromName)
	{
		return chromosomeMinMaxModel.getMinChrPosition(chromName);
	}
	
	/**
	 * Returns max postion for selected Chromosome
	 * @return
	 */
	public int getMaxPositionOfSelectedChr()
	{
		return chromosomeMinMaxModel.getMaxChrPosition(getSelectedChr());
	}
	
	/**
	 * Returns min postion for selected Chromosome
	 * @return
	 */
	public int getMinPositionOfSelectedChr()
	{
		return chromosomeMinMaxModel.getMinChrPosition(getSelectedChr());
	}
	
	public List<Integer> getCentromereStartStopforChr(String chromName)
	{
		return chromosomeMinMaxModel.getCentromereStartStopforChr(chromName);
	}
	
	public ChromosomeMinMax getChrMinMaxModel()
	{
		return this.chromosomeMinMaxModel;
	}
	
	/**
	 * Get array-Display name mapping for all selected records
	 * @return
	 */
	public MicroArrayInfo[] getSelectedArrays() {
		List<Record> cghRecords = getCGHTypeRecords();
		MicroArrayInfo[] cghArrays = new MicroArrayInfo[cghRecords.size()];
		int count=0;
		for(Record rec:cghRecords){
			MicroArrayInfo info = new MicroArrayInfo();
			info.microArray = rec.getMicroArray();
			info.setName(rec.getMicroArray().getName());
			info.setDisplayName(rec.getName());
			cghArrays[count++] = info;
		}
		return cghArrays;
	}
	
	public List<Record> getCGHTypeRecords() {
		List<Record> cghRecords=new ArrayList<Record>();
		for(Record rec:records){
				// Only designs whose type is exactly "cgh" count; the other CGH helpers below use
				// the same test.
				if(rec.getDesign().getType().equals("cgh"))
					cghRecords.add(rec);
		}
		return cghRecords;

	}
	public String[] getCGHTypeDesignIds(){
 	   
        List<String> dsgnIds = new ArrayList<String>();
		for(Record rec: records){
			Design dsgn = rec.getDesign();
			if(dsgn.getType().equals("cgh")){
				dsgnIds.add(dsgn.getId()); 
			}
		}
		return dsgnIds.toArray(new String[0]);
	}
	public int getRecordCount(){
		return records.size();
	}
	public int getCGHTypeArrayCount(){
		int count=0;
		for(Record obj:records){
			if(obj.getDesign().getType().equals("cgh"))
				count++;
		}
		return count;
	}
	public String[] getCGHTypeArrayIds(){
		List<String> arrayIds= new ArrayList<String>();
		for(Record obj:records){
			if(obj.getDesign().getType().equals("cgh"))
				arrayIds.add(obj.getArrayID());
		}
		return arrayIds.toArray(new String[0]);
	}	
	public void populateSuppressEnabledMap(){
		// Replaces the whole map, so flags set earlier through setSuppressEnabled are lost; each
		// record's flag is true only when its persisted state equals "Check Out".
		suppressEnabled=new HashMap<String,Boolean>();
		for(Record record:records){
			String state=AbstractPersistenceType.getInstance().getRecordState(record.getRecordId());
			suppressEnabled.put(record.getRecordId(),(state.equals("Check Out")));
		}
	}
	public int getChromosomeIndex(String chr){
		// Returns -1 for an unknown name; needs the list that setSelectedRecord assigns.
		return chromosomes.indexOf(chr);
	}
	/**
	 * Method to add a record to the MST view
	 * @param record
	 */
	public void addRecord(Record record) {
		// Marks a change that the next updateViews clears, then registers the record's tab title
		// in the view's title map and adds its tab.
		setRecordChange(true);
		getRecords().add(record);		
		String tabTitle = stv.createTabTitle(record);
		stv.getRecordTitleMap().put(record.getRecordId(), tabTitle);
		stv.addRecordTab(record);
		
	}
	
	/**
	 * Validations After Adding one or multiple Records to the MST view
	 * @param records
	 * @return
	 */
	public boolean addMultipleRecordValidations(List<Record> records){
		// Checks, in order, the total record limit, each incoming record's genome build against
		// the current one, and whether an incoming record is already loaded. A failed check shows
		// an error dialog and returns false, and a null or empty list passes.
		boolean canAddRecords=true;
		if(records == null || records.size() == 0){
			return canAddRecords;
		}else{
			//Validate no of records to be added..
			int maxRecords = CGHUtil.getProperty("MAX_RECORDS_IN_MULTI_SAMPLE_TRIAGE",24);
			
			if(this.records.size()+records.size()>maxRecords){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getPattern(CYTOMessageKeys.EXCCEDS_MAX_RECORD_SELECTION_LIMIT, new Object[]{maxRecords}),
						CGHMessages.getMessage(2005),JOptionPane.ERROR_MESSAGE);
				return false;
			}else{
				for(Record record:records){
					// Needs buildName, which setSelectedRecord assigns; the comparison ignores
					// case.
					if(!this.getBuildName().equalsIgnoreCase(record.getGenomeBuild())){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.MULTI_SAMPLE_TRIAGE_GENOME_BUILD_VALIDATION_FOR_ADD_RECORD),
								CGHMessages.getMessage(2005),JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
			//check to see records pre-exist..
			String analysisMethod="";
			ArrayList<String> namesList=new ArrayList<String>();
			Record tempRecord=null;
			// Each id match adds a line with the incoming record's name and analysis method for
			// the duplicate dialog.
			for(Record record:this.records){
				for(Record record1:records){
					if(record1.getRecordId().equals(record.getRecordId())){

						tempRecord = record1;
						analysisMethod=tempRecord.getAnalysisSettings().getMethodName();
						namesList.add(CGHMessages.getPattern(CYTOMessageKeys.SINGLE_CELL_TRIAGE_GENOME_VIEW_TITLE_FOR_SINGLE_RECORD,new Object[]{tempRecord.getName(),analysisMethod}));
					}
				}				
			}
			if(!namesList.isEmpty() && namesList.size()<maxRecords){
				
				JLabel headerLabel=new JLabel(CGHMessages.getMessage((CGHMessages.getMessage(CYTOMessageKeys.RECORD_ALREADY_PRESENT_IN_MULTI_SAMPLE_TABLE_MESSAGE))));				
				JScrollPane errorProblemRecord=CGHUtil.getTextAreaInScrollPane(namesList);
				errorProblemRecord.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				errorProblemRecord.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
				JPanel panel= new JPanel(new BorderLayout(2, 2));
				headerLabel.setPreferredSize(new Dimension(450,35));
				panel.add(headerLabel,BorderLayout.NORTH);
				panel.add(errorProblemRecord,BorderLayout.CENTER);
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),panel,
						CGHMessages.getErrorMessage(2005), JOptionPane.ERROR_MESSAGE);
				return false;		
			}			
		}
		return canAddRecords;
	
	}
	/**
	 * Update all  the intervals of particular record passed 
	 * @param recordId
	 * @param state
	 */
	public void updateIntervalsForRecordState(String recordId,boolean state){
		// Replaces the record's intervals for the new state, then regenerates its ISCN data; the
		// record is looked up in the loaded list.
		IntervalDataUtil.replaceIntervals(recordId,state);
		Record rec= this.getRecordById(recordId);
		addISCNInfo(rec);
	}
	/**
	 * Method to add ISCN information to a record
	 * @param record
	 */
	public void addISCNInfo(Record record) {
		//Generate iscn information
    	if(ISCNUtil.reCalculateISCN(record.isSNPResultAvailable(),false,
    			ISCNUtil.modeOfCNCalculationInISCN(record, false))) {
    		// Regenerates only when ISCNUtil decides that the record's SNP availability and
    		// copy-number mode call for it.
    		ISCNUtil.generateISCNInformation(record);
    	}
		
	}
	
	/**
	 * Get the index value for a chromosome name when it is given the record
	 * @param chrName
	 * @param record
	 * @return
	 */
	public int getChrValueForRecord(String chrName,Record record){
		// Case-insensitive position of the name in the record's chromosome list; when nothing
		// matches, the list length is returned.
		int chrIndex=0;
		String [] chrList = record.getChrNames();
		for(String chr : chrList){
			if(chr.equalsIgnoreCase(chrName))
				return chrIndex;
			else
				chrIndex++;
		}
		return chrIndex;
	}
	/**
	 * Same search as getChrValueForRecord, on the selected record, which must already be set.
	 */
	public int getChrValueForSelectedRecord(String chrName){
		int chrIndex=0;
		String [] chrList = this.selectedRecord.getChrNames();
		for(String chr : chrList){
			if(chr.equalsIgnoreCase(chrName))
				return chrIndex;
			else
				chrIndex++;
		}
		return chrIndex;
	}
	
	/**
	 *  Function to apply all the setting present in the preferences.
	 */
	public void applyViewPreferencesSettings() {
		// Created on first use and reused afterwards.
		if(applyViewPrefUtil == null)
			applyViewPrefUtil = new MSTApplyViewPreferencesSettings();
		applyViewPrefUtil.applySettings();
	}
/**
 * This method returns the cursor position in double
 * @return
 */
	public double getCursorPosition(){
		double cursorPosition = 0.0;
		int start = getSelectedStart();
		int stop = getSelectedStop();
		// Midpoint of the region; dividing by 2.0 keeps the half, so 100 and 205 give 152.5.
		cursorPosition = (start + stop)/2.0 ;
		return cursorPosition;
				
	}

	/**
	 * This method returns enabled record list
	 * @return
	 */
	public List<Record> getEnabledRecords() {
		// Keeps list order and drops records whose ids are in the deselected list; with none
		// deselected, every record is returned.
		List<Record> recordList = new ArrayList<Record>();
		Record record;
		ArrayList<Record> records = this.getRecords();
		List<String> disabledRecords = getRecordsDeSelected();
		for(int i=0;i<records.size();i++){
			record = records.get(i);
			String recordId = record.getRecordId();
			if(disabledRecords == null || !disabledRecords.contains(recordId))
				recordList.add(record);
		}
		return recordList;
	}
	/**
	 * This method will return index of given record  
	 * @param recordID
	 * @return
	 */
	public int getRecordIndex(String recordID) {
		// Counts up from -1 and stops at the first case-insensitive id match; an empty list gives
		// -1.
		int index = -1;
		for (Record record : records) {
			++index;
			if(record.getRecordId().equalsIgnoreCase(recordID)) {
				break;
			}
		}
		return index;
	}
	public Map<String,Boolean> getSortedColumns(SortableTable table){
		// Both sort helpers use tableSorter, which the constructor creates only when the
		// first-interval setup succeeds.
		return tableSorter.getSortedColumns(table);
	}
	public void applySortOnColumns(Map<String,Boolean> map,SortableTable table){
		tableSorter.applySortOnColumns(map, table);
	}
	/**
	 * Gives the chromosome column the sorter's chromosome converter context. That column is found
	 * by its localized title, "ChrName" or "Chr", ignoring case. Other columns, and any exception
	 * during the lookup, get the default context.
	 */
	private class ChromosomesColumnComparatorContextProvider implements SortableTableModel.ColumnComparatorContextProvider {		
		public ComparatorContext getColumnComparatorContext(SortableTableModel sortableTableModel, int column) {
			ComparatorContext context = ComparatorContext.DEFAULT_CONTEXT;
			try{
				String columnName = sortableTableModel.getColumnName(column);
				if( columnName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME))||
						columnName.equalsIgnoreCase("ChrName") || columnName.equalsIgnoreCase("Chr") )
				{
					context = tableSorter.getChrColumnconverterContext();
				}
				
			}catch(Exception er){
				objLogger.debug(new CGHException(1000,er));
			}
			return context;			
			
		}
	}
	
	public void applyChromosomeComparatorToTable(TableModel tableModel){
		try{
			// Unwraps the given model to its underlying SortableTableModel and installs the
			// provider; any exception, such as no such model existing, is only logged at debug
			// level.
			SortableTableModel sortableTabelModel = (SortableTableModel)TableModelWrapperUtils.getActualTableModel(tableModel,SortableTableModel.class);
			ChromosomesColumnComparatorContextProvider tempCompContext = new ChromosomesColumnComparatorContextProvider();
			sortableTabelModel.setColumnComparatorContextProvider(tempCompContext);
		}catch (Exception e) {
			objLogger.debug("1130" + e.getMessage());
		}
	}
	/**
	 * Given a string(field string) splits it based on comma and
	 * adds color markup to gene names that have an OMIM color.
	 * Gene names with OFish details are left out of the result.
	 * @param omimGeneString
	 * @return
	 */
	public String getOmimGeneNameString(Object omimGeneString){
		String geneListText = "";
		// Null or empty input gives an empty string, and without OMIM data the input is returned
		// as its string form.
		if(omimGeneString != null && !omimGeneString.equals("")) {
			if(OmimUtil.isOmimPresent())
			{
				geneListText = omimGeneString.toString();
				StringTokenizer st = new StringTokenizer(geneListText,",");
				StringBuilder finalMarkup = new StringBuilder();
				while(st.hasMoreTokens())
				{
					String symbol = st.nextToken();
					Object omimObj = null;
					if(symbol != null && symbol.length() > 0)
					{
						String  str = OmimUtil.getGeneNameColor(symbol);
	
						// A symbol with an OMIM colour is moved from the plain list into the
						// coloured prefix; a symbol with OFish details is dropped from both. Both
						// branches remove the symbol the same way, through removeGeneToken.
						if (str != null) {
							if (geneListText.endsWith(symbol)) {
								// The first gene entry equal to the symbol is removed as a
								// whole entry.
								geneListText = removeGeneToken(geneListText, symbol);
							} else {
									geneListText = removeGeneToken(geneListText, symbol);
							}
							finalMarkup.append("<font color=" + str + ">" + symbol + "</font>"+",");
						} else if(OFishUtil.getOFishDetailsForSymbol(symbol) != null){
							if (geneListText.endsWith(symbol)) {
								geneListText = removeGeneToken(geneListText, symbol);
							} else {
									geneListText = removeGeneToken(geneListText, symbol);
							}							
						}
					}
				}
				// Drops the trailing comma from the markup when no plain genes remain, otherwise
				// from the plain list. For input "A,B,C", with A coloured, B having OFish details
				// and C plain, the result wraps A in a font tag with its colour, followed by a
				// comma and C.
				if (geneListText.length() == 0) {
					if(finalMarkup.length() > 0)
					finalMarkup.deleteCharAt(finalMarkup.length()-1);
				} else if(geneListText.endsWith(",")){
					geneListText = geneListText.substring(0, geneListText.length()-1);
				}
				String finalString="<html>"+finalMarkup.toString()+geneListText+"</html>";
				geneListText = finalString;
			}
			else
				return omimGeneString.toString();
				
		}
		return geneListText;
	}
	
	private static String removeGeneToken(String geneList, String symbol) {
		// The -1 limit keeps empty fields, and List.remove drops only the first entry equal to the
		// whole symbol, so removing "AB" from "AB,ABC" gives "ABC".
		List<String> genes = new ArrayList<String>(Arrays.asList(geneList.split(",", -1)));
		genes.remove(symbol);
		return String.join(",", genes);
	}

	/**
	 * Getting a combined chromosome list based on all records selected and sort it 
	 * @return
	 */
	public ArrayList<String> getCombinedChromosomeList()
	{
		// The LinkedHashSet merges names across records without duplicates; the list is then
		// ordered by CGHUtil.getChrAsInt for the current build, so the build name must already be
		// set.
		LinkedHashSet <String> chrList = new LinkedHashSet<String>();
		for(Record tempRecord : this.getRecords())
		{
			chrList.addAll(Arrays.asList(tempRecord.getChrNames()));
		}
		ArrayList<String>retChrList = new ArrayList<String>(chrList);

		//Sort the list to smallest to largest
		Collections.sort(retChrList, (s1,s2)->CGHUtil.getChrAsInt(getBuildName(), s1)-CGHUtil.getChrAsInt(getBuildName(), s2));
		return retChrList;
	}
	
	/**
	 * This will check if any of record contain's SNP data or not
	 * @return
	 */
	public boolean checkIfAllRecordsContainsSNPData() {
		// Stops at the first record that MSTUtil treats as an SNP record; with no records it
		// returns false.
		boolean isSNPRecord = false;
		for(Record tempRecord : getRecords()) {
			if(MSTUtil.isSNPRecord(tempRecord)) {
				isSNPRecord = true;
				break;
			}
		}
		return isSNPRecord;
	}
}
