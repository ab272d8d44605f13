/*
 * Holds one experiment's microarray entries (MicroArrayInfo wrappers) and answers queries over
 * them by status bits, design, array type and attribute. It also keeps the experiment's version
 * string and genome build in step as arrays are added or removed. Most status queries test bit
 * masks on each entry and also require the FILTERED bit, so an entry whose FILTERED bit is cleared
 * drops out of the filtered, selected, calibration and design lists. Saved common aberration and
 * CNVR results are tracked as "id#name#date" strings that the rename, delete and lookup methods
 * split on "#". Experiment results and their conditions go through the PersistenceManager
 * singleton, keyed by the result id the ExperimentResultList selects for the workspace's current
 * application context.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class Experiment extends CGHEntity
{
	
	/**
	 * Shared by every instance; used for fatal, warn, error and debug messages from attribute
	 * lookups, deletion and result loading.
	 */
	private static Logger objLogger = Logger.getLogger(Experiment.class.getName());
	public String name;
	public String description;
	public String id;
	/**
	 * Raw list of MicroArrayInfo entries. An entry wraps either a plain MicroArray or a
	 * CombinedMicroArray that holds its own inner MicroArrayInfo list. getArrays, isEmpty,
	 * getNonFusedArrays and getDesignIds test it for null; the other loops expect the list set by
	 * the constructor or setArrays.
	 */
	public ArrayList arrays;
	/**
	 * Static, so the flag is one value for all Experiment instances rather than a per-experiment
	 * setting.
	 */
	private static boolean isArrayFilterOn = false; 
	/**
	 * Builds a fresh array on each call, so callers can't add or remove entries through it. It
	 * returns null only when the list itself is null and an empty array when the list is empty.
	 */
	public MicroArrayInfo[] getArrays()
	{
		if(arrays != null)
		{
			return (MicroArrayInfo[]) arrays.toArray(new MicroArrayInfo[0]);
		}
		else
		{
			return null;
		}
	}
  
	/**
	 * Each entry has the form "id#name#date", as appended by setCommonAberration. Index 0 is the
	 * id, 1 the name and 2 the date part kept on rename.
	 */
	public ArrayList<String> CommonAaberrationIds;
	/**
	 * Same "id#name#date" layout as CommonAaberrationIds, appended by setCNVR and rewritten by
	 * renameCNVR.
	 */
	public ArrayList<String> CNVRIds;
	
	/**
	 * Starts at "6.7". updateVersion sets "3.0" when every array is old and "6.7" when every array
	 * is new or the list is empty. A "100" set by addArray survives while old and new arrays are
	 * mixed.
	 */
	protected String cghVersion;
	/**
	 * Taken from the WorkSpace singleton when the object is built and used for workspace lookups,
	 * the current condition and the application context.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	protected ArrayList<String> species;
	/**
	 * Trimmed by setGenomeBuild and replaced by updateGenomeBuild when the remaining arrays no
	 * longer list it.
	 */
	protected String genomeBuild;
	
	/**
	 * Cached condition of the selected result. getExperimentalCondition reloads it when it is
	 * empty or belongs to another application context.
	 */
	private AbstractExperimentalCondition experimentalCondition;
	/**
	 * Created with a back reference to this experiment. It records result ids per context and
	 * which one is selected.
	 */
	private ExperimentResultList experimentResultList;
	//WorkFlow
	protected boolean isWorkflow;
	/**
	 * May hold several parts joined by "|". getWorkflowId drops the last part and
	 * getCompleteWorkflowId returns it whole.
	 */
	protected String workflowId=null;
	
	/**
	 * Looks only at the first entry; when that entry is combined, the attribute name comes from
	 * its first inner entry. With no entries it returns "Global Display Name". It can return null
	 * if the entry's attribute name is null, which addArray guards against.
	 */
	public String getDispArrayNameAttribue(){
		String disp_name = "Global Display Name";
		if(arrays != null && arrays.size() > 0 ){
			MicroArrayInfo ma = (MicroArrayInfo)arrays.get(0);
			
			IMicroArray array = ma.getArray();
			if(array instanceof CombinedMicroArray)
				disp_name = ((MicroArrayInfo)((CombinedMicroArray)array).getMicroArrayInfoList().get(0)).getAttributeName();
			else 
				disp_name = ma.getAttributeName();
		}
		
		return disp_name;
	}

	public Experiment()
	{
		// Every list starts empty rather than null, and the result list is bound to this
		// experiment before any result is added.
		arrays = new ArrayList();
		cghVersion = "6.7";
		CommonAaberrationIds = new ArrayList<String>();
		CNVRIds = new ArrayList<String>();
		species = new ArrayList<String>();
		experimentResultList = new ExperimentResultList(this);
		isWorkflow=false;
	}
	/**
	 * Returns null for a null result; otherwise checks the array ids stored in the result's
	 * condition against this experiment.
	 */
	public String[] vallidateAberrationSamples(CommonAberrationResult AberrationResult){
		if (AberrationResult == null) {
			return null;
		}
		return checkPresenceInExperiment(AberrationResult.getCommonAberrationCondition().getExperimentalCondition().getSelArrayIds());
	}
	
	public String[] vallidateCNVRSamples(CNVRResult CNVRResult){
		if (CNVRResult == null) {
			return null;
		}
		// Takes the same path as the aberration check, using the ids stored in the CNVR result's
		// own condition.
		return checkPresenceInExperiment(CNVRResult.getCNVRCondition().getExperimentalCondition().getSelArrayIds());
	}
	
	/**
	 * Returns a one-element array whose slot collects newline-terminated entries for every given
	 * id the experiment lacks. The slot stays null when all ids match. For ids {A, B}, where A is
	 * in the experiment and B is in the workspace under the name "S2" but not in the experiment,
	 * the result is {"S2\n"}.
	 */
	private String[] checkPresenceInExperiment( String[] ArrayIds){
		String nonExistingSamples[] = {null}; 
		for (int i = 0; i < ArrayIds.length; i++) {
			// In this loop true means "not yet found": it turns false as soon as an entry matches.
			boolean isArrayPresent = true;
			// Each id is looked up in the workspace; an id unknown there is reported as missing
			// under the id itself.
			MicroArray array = ws.getMicroArrays().getMicroArrayByID(ArrayIds[i]);
			if (array == null) {
				nonExistingSamples[0] = (nonExistingSamples[0] == null ? "" : nonExistingSamples[0]) + ArrayIds[i] + '\n';
				// Skips the experiment scan, since there is no workspace array to compare against.
				continue;
			}
			// Ids are compared ignoring case. A combined entry is matched through its inner
			// arrays, never by its own combined id.
			for (MicroArrayInfo microArrayInfo : (ArrayList<MicroArrayInfo>)arrays) {
				if (microArrayInfo.getArray() instanceof MicroArray) {
					if (microArrayInfo.getArray().getId().equalsIgnoreCase(array.getId())) {
						isArrayPresent = false;
						break;
					}
				}else if (microArrayInfo.getArray() instanceof CombinedMicroArray) {
					ArrayList<MicroArrayInfo> internalArrays = ((CombinedMicroArray)microArrayInfo.getArray()).getMicroArrayInfoList();
					for (MicroArrayInfo internalMicroArrayInfo : internalArrays) {
						if (internalMicroArrayInfo.getArray().getId().equalsIgnoreCase(array.getId())) {
							isArrayPresent = false;
							break;
						}
					}
					// Carries the inner match out of the outer loop so that scanning stops at the
					// first hit.
					if (!isArrayPresent) {
						break;
					}
				}
			}
			// Still true only when no entry, plain or inner, matched, so the array's workspace
			// name is appended.
			if (isArrayPresent)
			{
				if (nonExistingSamples[0] == null) {
					nonExistingSamples[0] = array.getName()+ '\n';
				}else {
					nonExistingSamples[0] = nonExistingSamples[0]+array.getName()+ '\n';
				}
			}
		}
		return nonExistingSamples;
	}
	
	/**
	 * The result must be non-null; unlike vallidateAberrationSamples there is no null guard here.
	 */
	public boolean validateAberrationParameters(CommonAberrationResult AberrationResult){
		return validateParameters(AberrationResult.getCommonAberrationCondition().getExperimentalCondition());
	}
	
	public boolean validateCNVRParameters(CNVRResult CNVRResult){
		return validateParameters(CNVRResult.getCNVRCondition().getExperimentalCondition());
	}
	
	/**
	 * The stored condition matches the workspace's current one only if the threshold is equal by
	 * !=, the aberration type is equal ignoring case, and sameArrays accepts both id lists. The
	 * first failing check returns false. A current condition that is not an
	 * ExperimentalConditionCGH throws ClassCastException at the cast.
	 */
	private boolean validateParameters(ExperimentalConditionCGH experimentCondition){
		AbstractExperimentalCondition currentExpCond = ws.getExperimentalCondition();

		if ((experimentCondition.getAberrationThresh()!=((ExperimentalConditionCGH)currentExpCond).getAberrationThresh())) {
			return false;
		}
		if (!experimentCondition.getAberrationType().equalsIgnoreCase(((ExperimentalConditionCGH) currentExpCond).getAberrationType())) {
			return false;
		}
		if (!((ExperimentalConditionCGH)currentExpCond).sameArrays(((ExperimentalConditionCGH)currentExpCond).getSelArrayIds(), experimentCondition.getSelArrayIds())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Compares the name part (index 1) of each "id#name#date" entry ignoring case. An entry with
	 * no "#" would make index 1 out of range.
	 */
	public boolean isCommonAberrationResultExistWithThisName(String abName) {
		
		for (String commonAberrationTemp : CommonAaberrationIds) {
			
			String[] id_name = commonAberrationTemp.split("#");
			if(id_name!= null && abName.equalsIgnoreCase(id_name[1]))
			{
				return true;
			}
				
		}
		
		return false;
	}
	
	/**
	 * Same name test as for common aberrations, run over the CNVR entries.
	 */
	public boolean isCNVRResultExistWithThisName(String cnvrName) {
		
		for (String _cnvrTemp : CNVRIds) {
			
			String[] id_name = _cnvrTemp.split("#");
			if(id_name[0]!= null && cnvrName.equalsIgnoreCase(id_name[1]))
			{
				return true;
			}
				
		}
		
		 return false;
	}
	
	/**
	 * Unlike isCNVRResultExistWithThisName, this loads every listed result from persistence and
	 * compares the loaded object's own name. That costs one store read per entry until a match;
	 * ids that fail to load are skipped.
	 */
	public CNVRResult getCNVRResultByName(String cnvrName) {
		CNVRResult cnvr = null;
		for (String cnvrTemp : CNVRIds) {
			
			String[] cnvrTemp_id_Name = cnvrTemp.split("#");
			cnvr = getCNVRResultById(cnvrTemp_id_Name[0]);
			if(cnvr != null && cnvrName.equalsIgnoreCase(cnvr.getName()))
				return cnvr;
		}
		
		return null;
	}
	/**
	 * Reads the stored object for the id. Persistence exceptions are printed and swallowed, so a
	 * failure looks the same as a missing result: null.
	 */
	public CommonAberrationResult getCommonAberrationResultById(String id){
		CommonAberrationResult commonAberrationResult = null;
		try {
			commonAberrationResult =  (CommonAberrationResult)PersistenceManager.getReference().getValue("CommonAberrationResult", id,"object",null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return commonAberrationResult;
	}
	
	/**
	 * Same load-or-null pattern as getCommonAberrationResultById, against the CNVR result store.
	 */
	public CNVRResult getCNVRResultById(String id){
		CNVRResult cnvrResult = null;
		try {
			cnvrResult =  (CNVRResult)PersistenceManager.getReference().getValue("CNVRResult", id,"object",null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return cnvrResult;
	}
	
	/**
	 * Keeps the id and date part and swaps only the name, so "7#old#d" becomes "7#new#d". Because
	 * the old string is removed and the new one appended, the entry moves to the end of the list.
	 * An unknown id leaves the list unchanged.
	 */
	public void renameCNVR(String cnvrId , String newName){
		String compositeId = getCompositeId(cnvrId, true, "CNVR");
		if (compositeId != null) {
			String date_plaform = compositeId.split("#")[2];
			CNVRIds.remove(compositeId);
			CNVRIds.add(cnvrId+"#"+newName+"#"+date_plaform);
			
		}
	}
	
	/**
	 * Same rewrite as renameCNVR, applied to the common aberration list.
	 */
	public void renameCAberration(String cAberrationId , String newName){
		String compositeId = getCompositeId(cAberrationId, true, "Common Aberration");
		if (compositeId != null) {
			String date_plaform = compositeId.split("#")[2];
			CommonAaberrationIds.remove(compositeId);
			CommonAaberrationIds.add(cAberrationId+"#"+newName+"#"+date_plaform);
		}
	}
	
	/**
	 * The store delete runs first. If it fails, the error is printed and the list entry is still
	 * removed, so the experiment stops listing the result either way.
	 */
	public void deleteCommonAberrationResultById(String id){
		try {
			PersistenceManager.getReference().delete("CommonAberrationResult", id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		String compositeId = getCompositeId(id,true,"Common Aberration");
		if (compositeId != null) {
			CommonAaberrationIds.remove(compositeId);
		}
			
	}
	
	/**
	 * Same order as the common aberration delete: the store delete, then the list entry, even when
	 * the store delete failed.
	 */
	public void deleteCNVRResultById(String id){
		try {
			PersistenceManager.getReference().delete("CNVRResult", id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		String compositeId = getCompositeId(id,true,"CNVR");
		if (compositeId != null) {
			CNVRIds.remove(compositeId);
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setArrays(ArrayList arrays)
	{
		this.arrays = arrays;
	}

	public String getName()
	{
		return name;
	}

	/*
	 * gets array by searching source id, not virtual microarray id
	 */
	public MicroArrayInfo getArrayById(String id)
	{
		// Returns the first entry, in list order, whose own array id equals the argument exactly
		// (case-sensitive). Returns null if there is none. Arrays inside combined entries are not
		// reached; searchArrayById covers those.
		int len = arrays.size();
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);
			if (microArrayInfo.getArray().getId().equals(id))
			{
				return microArrayInfo;
			}
		}
		return null;
	}
	
	/**
	 * Matches the entry name, which addArray copies from the source array's name and renameArray
	 * changes only when the global display attribute is in use.
	 */
	public MicroArrayInfo getArrayByName(String arrayName)
	{
		int len = arrays.size();
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo tempObj = (MicroArrayInfo)arrays.get(i);
			if(tempObj.getName().equals(arrayName))
				return tempObj;
		}
		return null; 
	}
	
	/**
	 * The platform id only has to occur somewhere in the design name. For example, with design
	 * name "Design_12345", both platform ids "12345" and "123" match.
	 */
	public MicroArrayInfo getArrayByName(String arrayName,String platformId)
	{
		int len = arrays.size();
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo tempObj = (MicroArrayInfo)arrays.get(i);
			String designId = tempObj.getArray().getDesign().getName();
			if(tempObj.getName().equals(arrayName) && designId.lastIndexOf(platformId)!=-1)
				return tempObj;
		}
		return null; 
	}

	/**
	 * True both when the list is null and when it has no entries.
	 */
	public boolean isEmpty()
	{
		if (arrays != null && arrays.size() != 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * Ignores status bits and returns every non-fused entry. An empty list gives an empty array
	 * and a null list gives null.
	 */
	public MicroArrayInfo[] getNonFusedArrays()
	{
		if (arrays != null)
		{
			ArrayList nonFusedArrays = new ArrayList();
			for (int i = 0; i < arrays.size(); i++)
			{
				MicroArrayInfo info = (MicroArrayInfo) arrays.get(i);
				if (!info.getArray().getDesign().isFused())
					nonFusedArrays.add(info);
			}
			return (MicroArrayInfo[]) nonFusedArrays.toArray(new MicroArrayInfo[0]);
		}
		return null;
	}

	/**
	 * Returns the live field, so changes made through it act on the experiment directly, bypassing
	 * the version and build updates.
	 */
	public ArrayList getArrraysAsList()
	{
		return arrays;
	}

	/**
	 * Only entries with the FILTERED bit set are considered; the SELECTED and CALIBRATION bits are
	 * ignored. The design identifier must match exactly.
	 */
	public MicroArrayInfo[] getArraysForDesign(String designIdentifier)
	{
		ArrayList matchingArrays = new ArrayList();
		
		int len = arrays.size();
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);
			int status = microArrayInfo.getStatus();
			
			if ((status & MicroArrayInfo.FILTERED) == MicroArrayInfo.FILTERED)
			{
				if (microArrayInfo.getArray().getDesignIdentifier().equals(
						designIdentifier))
				{
					matchingArrays.add(microArrayInfo);
				}
			}
		}
		
		return (MicroArrayInfo[]) matchingArrays.toArray(new MicroArrayInfo[0]);
	}

	/**
	 * Collects the entries whose FILTERED bit is set, across all designs, which is the same set
	 * getFilteredArrays returns.
	 */
	public MicroArrayInfo[] getNonFilteredArrays()
	{
		ArrayList designSpecif = new ArrayList();

		int len = arrays.size();
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);
			int status = microArrayInfo.getStatus();

			if ((status & MicroArrayInfo.FILTERED)
					== MicroArrayInfo.FILTERED)
			{
				designSpecif.add(microArrayInfo);
			}
		}

		return (MicroArrayInfo[]) designSpecif.toArray(new MicroArrayInfo[0]);
	}

	/**
	 * Entries need both the CALIBRATION and FILTERED bits; a null designSpecifier reaches every
	 * design through getArraysForStatus.
	 */
	public MicroArrayInfo[] getCalibrationArraysForDesign(
			String designSpecifier) throws NullPointerException
	{
		return getArraysForStatus(MicroArrayInfo.CALIBRATION,
				designSpecifier);
	}

	/**
	 * An entry counts only when both its SELECTED and FILTERED bits are set.
	 */
	public MicroArrayInfo[] getSelectedArrays()
	{
		return getArraysForStatus(MicroArrayInfo.SELECTED, null);
	}
	
	
	/**
	 * Returns null rather than an empty array when nothing is selected, but an empty array when
	 * everything selected is fused.
	 */
	public MicroArrayInfo[] getSelectedNonFusedArrays(){
		MicroArrayInfo[] selectedArrays = getArraysForStatus(MicroArrayInfo.SELECTED, null) ;
		if(selectedArrays!=null && 0 <selectedArrays.length){
			ArrayList  selNonFusedArr = new ArrayList();
			for(int i=0;i<selectedArrays.length;i++){
				MicroArrayInfo info = selectedArrays[i];
				if(!info.getArray().getDesign().isFused())
					selNonFusedArr.add(info);
			}
			return (MicroArrayInfo[]) selNonFusedArr.toArray(new MicroArrayInfo[0]);
		}
		return null;
	}
	
	public MicroArrayInfo[] getSelectedArraysForDesign(String designIdentifier)
	{
		return getArraysForStatus(MicroArrayInfo.SELECTED, designIdentifier);
	}

	/**
	 * The display name is the current display attribute, then "$_#", then the array's value for
	 * that attribute, falling back to the array name when the value is blank. For example, with
	 * "Global Display Name" and no value for array "S1", the result is "Global Display Name$_#S1".
	 * Returns false only for null input.
	 */
	public boolean addArray(MicroArray srcMicroArray)
	{
		if (srcMicroArray == null)
			return false;
		
		MicroArrayInfo microArrayInfo = new MicroArrayInfo();
		microArrayInfo.microArray = srcMicroArray;
		srcMicroArray.getName();
		String disp_Name ;
		String disp_name_default = "Global Display Name";
		String disp_name_attribute = getDispArrayNameAttribue();
		
		if(disp_name_attribute==null)
			disp_name_attribute = disp_name_default;
		
		disp_name_default = disp_name_attribute+"$_#";
		
		
		String currentName = srcMicroArray.getAttribute(disp_name_attribute);
		if (currentName == null || currentName.trim().length()==0) {
			currentName = srcMicroArray.getName();
		}
		disp_Name = disp_name_default+currentName;
		microArrayInfo.setName(srcMicroArray.getName());
		microArrayInfo.setDisplayName(disp_Name);

		if (arrays == null)
		{
			arrays = new ArrayList();
		}
		arrays.add(microArrayInfo);
		// An old-version array joining a new, unmixed experiment sets the version to "100" first.
		// updateVersion then overwrites it with "3.0" if every array is old, or keeps it when old
		// and new are mixed.
		if (CGHUtil.isOldVersion(srcMicroArray.getCghVersion()) && !CGHUtil.isOldVersion(getCghVersion())
				&& !CGHUtil.isMixedVersion(getCghVersion())) 
		{
			setCghVersion("100");
		} 
		
		updateVersion();
		return true;
	}

	/**
	 * Returns false when the id matches no entry's own array.
	 */
	public boolean removeArray(String microArrayId)
	{
		MicroArrayInfo tempMA = getArrayById(microArrayId);

		return removeArray(tempMA);
	}

	/**
	 * After the removal the version and genome build are recomputed from the remaining arrays.
	 * Passing null changes nothing and returns false.
	 */
	public boolean removeArray(MicroArrayInfo microArray)
	{
		if (microArray != null)
		{
			arrays.remove(microArray);
			updateVersion();
			updateGenomeBuild();
			return true;
		}
		return false;
	}
	
	/**
	 * Leaves a null or invalid build alone. Otherwise it keeps the build if GenomeBuildUtil still
	 * lists it for this experiment, and falls back to the first listed build when it is no longer
	 * listed. An empty or null list leaves the build unchanged.
	 */
	private void updateGenomeBuild()
	{
		String currentBuild = getGenomeBuild();
		if(currentBuild != null && CGHUtil.isValidGenomeBuild(currentBuild))
		{
			ArrayList allbuilds = GenomeBuildUtil.getBuildsForExperiment(this);
			if(allbuilds != null && allbuilds.size() > 0)
			{
				if(allbuilds.indexOf(currentBuild) == -1)
					setGenomeBuild((String) allbuilds.get(0));
			}
		}
		
	}
	/**
	 * Classifies each array as old or new and stops once both kinds are seen. All old gives "3.0";
	 * all new or no arrays gives "6.7"; a mix leaves the current value, such as "100", in place.
	 */
	private void updateVersion()
	{
		boolean oldVersionFlag = false;
		boolean newVersionFlag = false;
		for (int i = 0,size=arrays.size(); i <size; i++)
		{
			MicroArrayInfo microArray = (MicroArrayInfo) arrays.get(i);
			if (CGHUtil.isOldVersion(microArray.getArray().getCghVersion()))
				oldVersionFlag = true;
			else
				newVersionFlag = true;
			if (oldVersionFlag && newVersionFlag)
				break;
		}
		if (oldVersionFlag && !newVersionFlag)
			setCghVersion("3.0");
		else if (!oldVersionFlag && newVersionFlag ||
				this.getArrays().length == 0)
			setCghVersion("6.7");
	}
	/**
	 * Returns false when the id is unknown. The status is written back unchanged first, so only
	 * the SELECTED bit ends up different.
	 */
	public boolean setArraySelected(String microArrayId, boolean select)
	{
		MicroArrayInfo microArray = getArrayById(microArrayId);

		if (microArray != null)
		{

			int status = microArray.getStatus();
			setArrayStatus(microArrayId, status);
			if (select)
			{
				microArray.setStatus(status | MicroArrayInfo.SELECTED);
			}
			else
			{
				microArray.setStatus(
						status & (~MicroArrayInfo.SELECTED));
			}
			return true;
		}
		return false;
	}

	public boolean setArrayStatus(String microArrayId, int status)
	{
		MicroArrayInfo microArray = getArrayById(microArrayId);

		if (microArray != null)
		{
			microArray.setStatus(status);
			return true;
		}
		return false;
	}


	/**
	 * Touches only entries of that design whose FILTERED bit is set. The return value is false in
	 * every case, whether or not any entry changed.
	 */
	public boolean setAllArraysForDesignSelected(String designIdentifier,
			boolean select)
	{
		MicroArrayInfo[] microArrayInfoList = getArraysForDesign(
				designIdentifier);

		if (microArrayInfoList != null)
		{
			for (int x = 0; x < microArrayInfoList.length; x++)
			{
				int status = microArrayInfoList[x].getStatus();
				if (select)
				{
					microArrayInfoList[x].setStatus(
							status | MicroArrayInfo.SELECTED);
				}
				else
				{
					microArrayInfoList[x].setStatus(
							status & (~MicroArrayInfo.SELECTED));
				}
			}
		}
		return false;
	}

	/**
	 * Tests only the SELECTED bit, so a selected entry without FILTERED reports true here yet is
	 * left out of getSelectedArrays.
	 */
	public boolean isArraySelected(String microArrayId)
	{
		MicroArrayInfo microArray = getArrayById(microArrayId);

		if (microArray != null)
		{
			return (microArray.getStatus() &
					MicroArrayInfo.SELECTED) > 0;
		}
		return false;
	}

	/**
	 * Sets or clears only the CALIBRATION bit and leaves the others as they were; false means the
	 * id is unknown.
	 */
	public boolean setArrayCalibrated(String microArrayId, boolean calibrated)
	{
		MicroArrayInfo microArray = getArrayById(microArrayId);

		if (microArray != null)
		{

			int status = microArray.getStatus();
			if (calibrated)
			{
				microArray.setStatus(status | MicroArrayInfo.CALIBRATION);
			}
			else
			{
				microArray.setStatus(
						status & (~MicroArrayInfo.CALIBRATION));
			}
			return true;
		}
		return false;
	}

	/**
	 * Like the select variant, it reaches only FILTERED entries of the design and returns false in
	 * every case.
	 */
	public boolean setAllArraysForDesignCalibrated(String designIdentifier,
			boolean calibrated)
	{
		MicroArrayInfo[] microArrayInfoList = getArraysForDesign(designIdentifier);

		if (microArrayInfoList != null)
		{
			for (int x = 0; x < microArrayInfoList.length; x++)
			{
				int status = microArrayInfoList[x].getStatus();
				if (calibrated)
				{
					microArrayInfoList[x].setStatus(
							status | MicroArrayInfo.CALIBRATION);
				}
				else
				{
					microArrayInfoList[x].setStatus(
							status & (~MicroArrayInfo.CALIBRATION));
				}
			}
		}
		return false;
	}

	/**
	 * Tests the CALIBRATION bit alone, without regard to FILTERED.
	 */
	public boolean isArrayCalibrated(String microArrayId)
	{
		MicroArrayInfo microArray = getArrayById(microArrayId);

		if (microArray != null)
		{
			return (microArray.getStatus() &
					MicroArrayInfo.CALIBRATION) > 0;
		}
		return false;
	}

	/**
	 * With a non-global display attribute, only the display name changes and the attribute prefix
	 * is kept. With the global one, the name is replaced as given and the display name uses the
	 * trimmed text. newName must be non-null, since it is trimmed.
	 */
	public boolean renameArray(String microArrayId, String newName)
	{	
		String disp_name_attribute = getDispArrayNameAttribue();
		MicroArrayInfo microArray = getArrayById(microArrayId);
		if (microArray != null)
		{
			if (!"Global Display Name".equals(disp_name_attribute))
			{
				microArray.setDisplayName(disp_name_attribute+"$_#"+newName.trim());
			}
			else
			{			
				microArray.setName(newName);
				microArray.setDisplayName("Global Display Name$_#"+newName.trim());
			}
			return true;
		}
		else
			return false;
	}

	public boolean arrayExists(String microArrayId)
	{
		MicroArrayInfo microArray = getArrayById(microArrayId);

		return (microArray != null);
	}

	public boolean includeAttribute()
	{
		return false;
	}

	public boolean removeAttribute()
	{
		return false;
	}

	private void mergeArraysByAttribute()
	{
	}
	
	private void mergeReplicateProbes()
	{
	}

	/**
	 * Returns distinct design identifiers in the order first seen. As a side effect, it removes
	 * from the list any entry whose array is null. A null or empty list gives an empty array,
	 * never null.
	 */
	public String[] getDesignIds()
	{
		if (arrays != null)
		{
			int len = arrays.size();
			ArrayList invalidArrays = new ArrayList();
			if (len != 0)
			{
				ArrayList designIds = new ArrayList();
				for (int i = 0; i < len; i++)
				{
					MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);
					IMicroArray microArray = microArrayInfo.getArray();
					if (microArrayInfo != null && microArray != null)
					{
						String designIdentifier = microArray.getDesignIdentifier();
						if (designIds.indexOf(designIdentifier) == -1)
							designIds.add(designIdentifier);
					}
					else if (microArray == null)
					{
						invalidArrays.add(microArrayInfo);
					}
				}
				// entries without an underlying array are dropped from the experiment
				for (int i = 0; i < invalidArrays.size(); i++)
					arrays.remove(invalidArrays.get(i));
				String[] ids = new String[designIds.size()];
				for (int i = 0; i < designIds.size(); i++)
					ids[i] = (String) designIds.get(i);
				return ids;
			}
		}
		return new String[0];
	}

	/**
	 * Same scan and pruning as getDesignIds. Each distinct identifier contributes the Design of
	 * the first array carrying it.
	 */
	public Design[] getDesigns()
	{
		if (arrays != null)
		{
			int len = arrays.size();
			ArrayList invalidArrays = new ArrayList();
			if (len != 0)
			{
				ArrayList designIds = new ArrayList();
				ArrayList designs = new ArrayList();
				for (int i = 0; i < len; i++)
				{
					MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);
					IMicroArray microArray = microArrayInfo.getArray();
					if (microArrayInfo != null && microArray != null)
					{
						String designIdentifier = microArray.getDesignIdentifier();
						if (designIds.indexOf(designIdentifier) == -1)
						{
							designIds.add(designIdentifier);
							designs.add(microArray.getDesign());
						}
					}
					else if (microArray == null)
					{
						invalidArrays.add(microArrayInfo);
					}
				}
				// entries without an underlying array are dropped from the experiment
				for (int i = 0; i < invalidArrays.size(); i++)
					arrays.remove(invalidArrays.get(i));
				return (Design[]) designs.toArray(new Design[0]);
			}
		}
		return new Design[0];
	}

	/**
	 * Filters the distinct designs by type ignoring case, so "CGH" and "cgh" both match a type of
	 * "cgh".
	 */
	public Design[] getDesign(String designType)
	{
		Design[] designs = getDesigns();
		ArrayList matchingDesigns = new ArrayList();
		for (int i = 0; i < designs.length; i++)
		{
			if (designs[i].getType().equalsIgnoreCase(designType))
				matchingDesigns.add(designs[i]);
		}
		return (Design[]) matchingDesigns.toArray(new Design[0]);
	}

	public Design[] getAllCGHDesigns()
	{
		return getDesign("CGH");
	}

	public Design[] getAllExpressionDesigns()
	{
		return getDesign("expression");
	}

	/**
	 * Every design id must be known to the workspace's Designs; an unknown id makes
	 * getDesignById's result dereference fail.
	 */
	public String[] getDesignNames()
	{
		String[] designIds = getDesignIds();
		Designs designs = ws.getDesigns();
		if (designIds != null && designIds.length > 0)
		{
			String[] designNames = new String[designIds.length];
			for (int i = 0; i < designIds.length; i++)
				designNames[i] = designs.getDesignById(designIds[i]).getName();
			return designNames;
		}
		return new String[0];
	}

	private String[] getAttributeNames()
	{
		return null;
	}

	private String[] getValueForAttribute()
	{
		return null;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String idP)
	{
		id = idP;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String descriptionP)
	{
		description = descriptionP;
	}

	/**
	 * Keeps FILTERED entries whose CALIBRATION bit is clear, limited to one design unless
	 * designIdentifier is null.
	 */
	public MicroArrayInfo[] getNonCalibratedArraysForDesign(
			String designIdentifier) throws NullPointerException
	{
		ArrayList nonCalibratedArrays = new ArrayList();

		int len = arrays.size();
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);
			int status = microArrayInfo.getStatus();

			if ((status & MicroArrayInfo.FILTERED) == MicroArrayInfo.FILTERED)
			{
				if (designIdentifier != null)
				{
					if ((status & MicroArrayInfo.CALIBRATION) !=
							MicroArrayInfo.CALIBRATION &&
							microArrayInfo.getArray().getDesignIdentifier().equals(
									designIdentifier))
					{
						nonCalibratedArrays.add(microArrayInfo);
					}
				}
				else if ((status & MicroArrayInfo.CALIBRATION) !=
						MicroArrayInfo.CALIBRATION)
				{
					nonCalibratedArrays.add(microArrayInfo);
				}
			}
		}
		return (MicroArrayInfo[]) nonCalibratedArrays.toArray(new MicroArrayInfo[0]);
	}

	public MicroArrayInfo[] getNonCalibratedArrays()
	{
		return getNonCalibratedArraysForDesign(null);
	}

	public MicroArrayInfo[] getFilteredArrays()
	{
		return getArraysForStatus(MicroArrayInfo.FILTERED, null);
	}

	public MicroArrayInfo[] getFilteredArraysForDesign(String designIdentifier)
	{
		return getArraysForStatus(MicroArrayInfo.FILTERED, designIdentifier);
	}

	/**
	 * FILTERED is always added to the mask, so an entry must carry every requested bit plus
	 * FILTERED. With status SELECTED, an entry that is selected but not filtered is skipped.
	 */
	private MicroArrayInfo[] getArraysForStatus(int status,
			String designIdentifier)
	{
		ArrayList specificArrays = new ArrayList();
		int filterFlag = status | MicroArrayInfo.FILTERED;

		int len = arrays.size();
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);
			if (designIdentifier != null)
			{
				if (designIdentifier.equals(microArrayInfo.getArray().getDesignIdentifier()) &&
						(microArrayInfo.getStatus() & filterFlag) == filterFlag)
				{
					specificArrays.add(microArrayInfo);
				}
			}
			else if ((microArrayInfo.getStatus() & filterFlag) == filterFlag)
			{
				specificArrays.add(microArrayInfo);
			}
		}
		return (MicroArrayInfo[]) specificArrays.toArray(new MicroArrayInfo[0]);
	}

	/**
	 * Sets FILTERED on every entry, so every entry becomes visible to the status and design
	 * queries again; other bits are kept.
	 */
	public void removeFilter()
	{
		int len = arrays.size();
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);

			microArrayInfo.setStatus(microArrayInfo.getStatus() |
					MicroArrayInfo.FILTERED);
		}
	}
	
	/**
	 * Replaces each combined entry by its inner entries, keeping order. Inner entries already
	 * collected are skipped via contains, while plain entries are added without a duplicate check.
	 * The field is reassigned, so a list obtained earlier from getArrraysAsList keeps the old
	 * contents.
	 */
	public void uncombineReplicateArrays()
	{
		ArrayList    combinedArrays = new ArrayList();
		for(int i=0,size= arrays.size();  i < size; i++)
		{
			MicroArrayInfo dummyArray = (MicroArrayInfo)arrays.get(i);
			if(dummyArray.getArray() instanceof CombinedMicroArray)
			{
				ArrayList microArrayInfoList = ((CombinedMicroArray) dummyArray.getArray()).getMicroArrayInfoList();
				for(int j=0,microInfo_Size=microArrayInfoList.size();j < microInfo_Size; j++)
				{
					MicroArrayInfo dummyInfo = (MicroArrayInfo) microArrayInfoList.get(j);
					if(!combinedArrays.contains(dummyInfo))
						combinedArrays.add(dummyInfo);
				}
			}
			else
			{
				combinedArrays.add(dummyArray);
			}
		}
		
		arrays = combinedArrays;
	}

	/**
	 * Matches only the entries' own array ids; -1 means no match or no list.
	 */
	public int getArrayColor(String microArrayId)
	{
		MicroArrayInfo[] exptArrays = getArrays();
		
		if (exptArrays != null)
		{
			for (int x = 0; x < exptArrays.length; x++)
			{
				MicroArrayInfo microArrayInfo = exptArrays[x];

				if (microArrayInfo.getArray().getId().equals(microArrayId))
				{
					return microArrayInfo.getColor();
				}
			}
		}
		return -1;
	}
	
	public static boolean isArrayFilterOn() {
		return isArrayFilterOn;
	}

	/**
	 * Writes the static flag, so the change is seen by every Experiment.
	 */
	public static void setArrayFilterOn(boolean isArrayFilterOn) {
		Experiment.isArrayFilterOn = isArrayFilterOn;
	}

	/**
	 * Distinct design ids, taken from getDesign().getId(), of entries that are both selected and
	 * filtered, in first-seen order.
	 */
	public String[] getDesignsForSelectedArrays()
	{
		int len = arrays.size();
		
		ArrayList distinctDesigns = new ArrayList();
		int filterFlag = MicroArrayInfo.SELECTED | MicroArrayInfo.FILTERED;
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);
			
			if ((microArrayInfo.getStatus() & filterFlag) == filterFlag)
			{
				String designId = microArrayInfo.getArray().getDesign().getId();
				
				if (distinctDesigns.indexOf(designId) == -1)
				{
					distinctDesigns.add(designId);
				}
			}
		}// End of For
		
		return (String[]) distinctDesigns.toArray(new String[0]);
	}

	public String getCghVersion()
	{
		return cghVersion;
	}

	public void setCghVersion(String cghVersion)
	{
		this.cghVersion = cghVersion;
	}
	/**
	 * Collects every array whose attribute equals the value exactly. A lookup that throws is
	 * logged and the scan moves on. No match gives null, not an empty array.
	 */
	public IMicroArray[] getMicroArrayByAttribute(String attName,String attValue)
	{
		
		IMicroArray microArray = null;
		ArrayList list = new ArrayList();
		for(int k = 0 , expSize = arrays.size() ; k < expSize ; k++)
		{
			MicroArrayInfo dummyMA = (MicroArrayInfo)arrays.get(k);
			try {
				if((dummyMA.getArray().getAttribute(attName)) != null && dummyMA.getArray().getAttribute(attName).equals(attValue))
				{
					microArray =  dummyMA.getArray();
					list.add(microArray);
				}
			} catch (CGHException e) {
				objLogger.fatal((new CGHException(1001,e)).toString());
			}
		}
		if(list.size() == 0)
		return null;
		
		return (IMicroArray[])list.toArray(new IMicroArray[0]);		
	}
	/**
	 * Ids follow the order of getSelectedArrays, one per selected and filtered entry.
	 */
	public String[] getIdsForSelectedArrays()
	{
		MicroArrayInfo[] selArrays = getSelectedArrays();
		String[] selArrIds = new String[selArrays.length];
		for(int i=0;i<selArrays.length;i++)
			selArrIds[i] = selArrays[i].getArray().getId();
		
		return selArrIds;
	}
	
	/**
	 * Only designs whose type is "cgh", ignoring case, are kept.
	 */
	public String[] getIdsForSelectedCGHArrays()
	{
		MicroArrayInfo[] selArrays = getSelectedArrays();
		ArrayList ls = new ArrayList();
		for(int i=0;i<selArrays.length;i++)
			if("cgh".equalsIgnoreCase(selArrays[i].getArray().getDesign().getType()))
			ls.add(selArrays[i].getArray().getId());
		
		return (String[])ls.toArray(new String[0]);
	}

	/**
	 * Deletes nothing unless persistence is an RDBMS; a failure is logged and printed, not thrown.
	 */
	public void delete()
	{
		try {
			
			if(!AbstractPersistenceType.getInstance().isRDBMS())
				return;
			
			PersistenceManager.getReference().delete("Experiment",this.getId());
		} catch (CGHException e) {
			objLogger.warn(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Distinct design identifiers of selected arrays with a "cgh" design type, in first-seen
	 * order.
	 */
	public String[] getDesignsForSelectedCGHArrays()
	{
		MicroArrayInfo[] selArrays = getSelectedArrays();
		ArrayList ls = new ArrayList();
		for(int i=0;i<selArrays.length;i++)
		{
			if("cgh".equalsIgnoreCase(selArrays[i].getArray().getDesign().getType()))
			if(ls.indexOf(selArrays[i].getArray().getDesignIdentifier())  ==-1)
			ls.add(selArrays[i].getArray().getDesignIdentifier());
		}
		
		return (String[]) ls.toArray(new String[0]);
	}
	
	/**
	 * An array counts as SNP here when it is an IMicroArrayWrapper; its design identifier is added
	 * once.
	 */
	public String[] getDesignsForSelectedCGHSNPArrays()
	{
		MicroArrayInfo[] selArrays = getSelectedArrays();
		ArrayList ls = new ArrayList();
		for(int i=0;i<selArrays.length;i++)
		{
			IMicroArray ma = selArrays[i].getArray(); 
			if(ma instanceof IMicroArrayWrapper){
			if(ls.indexOf(ma.getDesignIdentifier())  ==-1)
				ls.add(ma.getDesignIdentifier());
			}
		}
		
		return (String[]) ls.toArray(new String[0]);
	}
	
	/**
	 * Returns the selected IMicroArrayWrapper arrays themselves in selection order; it is empty,
	 * never null, when none match.
	 */
	public ArrayList<IMicroArray> getSelectedSNPArrays()
	{
		MicroArrayInfo[] selArrays = getSelectedArrays();
		ArrayList<IMicroArray> ls = new ArrayList<IMicroArray>();
		for(int i=0;i<selArrays.length;i++)
		{
			IMicroArray ma = selArrays[i].getArray(); 
			if(ma instanceof IMicroArrayWrapper){
				ls.add(ma);
			}
		}
		
		return ls;
	}
	public ArrayList<String> getSelectedSNPArrayIDs()
	{
		MicroArrayInfo[] selArrays = getSelectedArrays();
		ArrayList<String> ls  = new ArrayList<String>();
		for(int i=0;i<selArrays.length;i++)
		{
			IMicroArray ma = selArrays[i].getArray(); 
			if(ma instanceof IMicroArrayWrapper){
				ls.add(ma.getId());
			}
		}
		
		return ls;
	}
	
	public String[] getAllSNPDesigns()
	{
		// Scans all arrays, not just selected ones.
		MicroArrayInfo[] allArrays = getArrays();
		// Identifiers are kept distinct in first-seen order across the whole experiment.
		ArrayList ls = new ArrayList();
		for(int i=0;i<allArrays.length;i++)
		{
			IMicroArray ma = allArrays[i].getArray(); 
			if(ma instanceof IMicroArrayWrapper){
			if(ls.indexOf(ma.getDesignIdentifier())  ==-1)
				ls.add(ma.getDesignIdentifier());
			}
			
		}
		return (String[]) ls.toArray(new String[0]);
	}
	
	//--------------------------------chip - methods-----------------------------------------------------
	
	public String[] getArrayIds()
	{
		// This local array shadows the field and is a fresh copy from getArrays.
		MicroArrayInfo[] arrays = getArrays();
		String[] arrayIds = new String[arrays.length];
		for(int i=0;i<arrays.length;i++)
			arrayIds[i] = arrays[i].getArray().getId();
		
		return arrayIds;
    }

	public String getExperimentResultId()
	{
		// The workspace must hold an Integer under APPLICATION_CONTEXT; it is turned into a
		// context name and the result selected for that context is returned, or null if none is
		// selected.
		return experimentResultList.getSelectedResultInContext
			(CGHUtil.getApplicationContextName(
					((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()));

	}

	/**
	 * One slot per selected array, in the same order. A reference name CGHUtil cannot map may
	 * leave null in its slot.
	 */
	public String[] getSelArrayGenotypesId()
	{
		MicroArrayInfo[] selArrays = getSelectedArrays();
		String[] selArrayGenoTypesIds = new String[selArrays.length];
		String refName;
		for(int i=0;i<selArrays.length;i++)
		{
			refName = selArrays[i].getArray().getGenotypeReferenceName();
			selArrayGenoTypesIds[i] = CGHUtil.getGenotypesReferenceIdForName(refName);
		}
		return selArrayGenoTypesIds;
	}

	/**
	 * Each selected array's genotype reference name is passed through
	 * CGHUtil.getGenotypesReferenceNameForId, one slot per array.
	 */
	public String[] getSelArrayGenotypesNames()
	{
		MicroArrayInfo[] selArrays = getSelectedArrays();
		String[] selArrayGenoTypesNames = new String[selArrays.length];
		String refName;
		for(int i=0;i<selArrays.length;i++)
		{
			refName = selArrays[i].getArray().getGenotypeReferenceName();
			selArrayGenoTypesNames[i] = CGHUtil.getGenotypesReferenceNameForId(refName);
		}
		return selArrayGenoTypesNames;
	}

	/**
	 * Covers all arrays, not just selected ones, and turns unmapped names into "" so no slot is
	 * null.
	 */
	public String[] getArrayGenotypesIds()
	{
		MicroArrayInfo[] arrays = getArrays();
		String[] genotypesIds = new String[arrays.length];
		for(int i=0 ; i<arrays.length;i++)
		{
			genotypesIds[i] = CGHUtil.getGenotypesReferenceIdForName(
					arrays[i].getArray().getGenotypeReferenceName());
			if(genotypesIds[i] == null)
				genotypesIds[i] = "";
   		}
		
		return genotypesIds;
	}

	/**
	 * Besides returning the selected result, it refreshes the cached condition from it, or clears
	 * the cache when no result is found.
	 */
	public ExperimentResult getExperimentResult() throws CGHException, IncompleteImportException
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130,"getExperimentResult"));
		ExperimentResult experimentResult = getExperimentResult(getExperimentResultId());
		if (experimentResult != null)
		{
			experimentalCondition = experimentResult
					.getExperimentalCondition();
		}
		else
			experimentalCondition = null; 
		objLogger.debug(CGHUtil.getDebugMsg(1131,"getExperimentResult"));
		return experimentResult;
	}
	
	public ExperimentResult getExperimentResult(String experimentResultId)
	{
		// A null id short-circuits before any store access.
		if(experimentResultId==null)
			return null;
		
		PersistenceManager pm = PersistenceManager.getReference();
		ExperimentResult experimentResult=null;
		try
		{
			experimentResult =(ExperimentResult) pm.getValue(
					"ExperimentResult",
					experimentResultId, "object",
					null);
			// The object and its condition are stored under separate fields of the same id, so the
			// condition is read separately and attached.
			if (experimentResult != null)
			{
				experimentResult
						.setExperimentalCondition((AbstractExperimentalCondition) pm
								.getValue("ExperimentResult",
										experimentResultId,
										"condition",
										null));
			} else
				experimentResultList.removeResult(experimentResultId, null);
		}
		catch (CGHException e)
		{
			objLogger.error(e);
			// Load errors are logged and reported as null, so callers can't tell them from a
			// missing result.
			return null;
		} catch (IncompleteImportException e)
		{
			objLogger.error(e);
			return null;
		}

		return experimentResult;
	}

	/**
	 * A null result does nothing. A blank context falls back to the current application context,
	 * and a blank name falls back to the id. The result is stored before it is registered in the
	 * list.
	 */
	public void setExperimentResult(ExperimentResult experimentResult,
			String[] selectedArrays,String context,boolean select) throws CGHException
	{
		if(experimentResult != null)
		{
			if(context==null || context.trim().length()<=0)
				context = CGHUtil.getApplicationContextName(((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue());
			experimentResult.setContext(context);
			experimentResult.setMode(ws.get(CGHWorkspaceKeys.WORK_MODE)+"");
			
			if(experimentResult.getName()==null || experimentResult.getName().trim().length()<=0)
				experimentResult.setName(experimentResult.getId());
			PersistenceManager.getReference().setValue("ExperimentResult",
					experimentResult.getId(), null, experimentResult, null);
			experimentResultList.addResult(experimentResult.getId(),selectedArrays,experimentResult.getName(),context);
			// The result becomes the selected one for its context. The cached condition is
			// replaced only when that context is the current one, so selecting in another context
			// leaves the cache as it was.
			if (select)
			{
				if(context.equals(CGHUtil.getApplicationContextName(((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue())))
					this.experimentalCondition = experimentResult.getExperimentalCondition();
				experimentResultList.setSelectedResultInContext(context, experimentResult.getId());
			}
				
		}
	}

	public AbstractExperimentalCondition getExperimentalCondition()
	{
		// Reloads when nothing is cached but a result is selected, or when the cached condition's
		// context differs from the current one. On a load error, the old cached value is returned.
		if (experimentalCondition == null && getExperimentResultId() != null
				|| (experimentalCondition != null && experimentalCondition
						.getContext() != ((Integer) ws
						.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()))
		{
			PersistenceManager pm = PersistenceManager.getReference();
			try
			{
				// ChIP mode loads an ExperimentalConditionCHIP and any other mode an
				// ExperimentalConditionCGH; a stored condition of the other type fails the cast.
				if (CGHUtil.isChIP())
				{
					if (getExperimentResultId() != null)
					{
						experimentalCondition = (ExperimentalConditionCHIP) pm
								.getValue("ExperimentResult",
										getExperimentResultId(),
										"condition",
										null);
					}
				} else if (getExperimentResultId() != null)
				{
					
					experimentalCondition = ((ExperimentalConditionCGH) pm
							.getValue("ExperimentResult",
									getExperimentResultId(),
									"condition",
									null));
				}
			} catch (CGHException ce)
			{
				objLogger.error(ce);
			} catch (IncompleteImportException e)
			{
				objLogger.error(e);
			}
		}

		return experimentalCondition;
	}

	public void setExperimentalCondition(
			AbstractExperimentalCondition experimentalCondition)
	{
		this.experimentalCondition = experimentalCondition;
	}

	public void saveExperimentalCondition(String resultId, AbstractExperimentalCondition experimentalCondition, String context) throws CGHException
	{
		// Writes the condition only when resultId is already among the results recorded for that
		// context; otherwise it does nothing.
		if (getExperimentResultList().isResultAlreadyExists(resultId,
				getExperimentResultList().getResult(context)))
		{
			PersistenceManager.getReference().setValue(
					"ExperimentResult", resultId,
					"condition",
					experimentalCondition, null);
		}
	}

	/**
	 * Selected and filtered entries whose design type is "cgh" ignoring case, kept in selection
	 * order.
	 */
	public MicroArrayInfo[] getSelectedCGHArrays()
	{
		MicroArrayInfo[] selectedArrays = getSelectedArrays();
		ArrayList selCGHArrays = new ArrayList();
		for(int i=0;i<selectedArrays.length;i++)
		{
			MicroArrayInfo info = selectedArrays[i];
			if("cgh".equalsIgnoreCase(info.getArray().getDesign().getType()))
				selCGHArrays.add(info);
			
		}
		return (MicroArrayInfo[])selCGHArrays.toArray(new MicroArrayInfo[0]);
	}

	/**@return RECTURNS COMMON ABERRATION LIST**/
	public ArrayList getCommonAberrations(){
	
		return this.CommonAaberrationIds;
	}
	
	/**
	 * Appends without a duplicate check; the parts must not contain "#", or the later split shifts
	 * the name and date.
	 */
	public void setCommonAberration(String  commonAberration_ID,String name,String dateToString){
		this.CommonAaberrationIds.add(commonAberration_ID+"#"+name+"#"+dateToString);
	}
	
	/**@return RECTURNS CNVR LIST**/
	public ArrayList getCNVRs(){
	
		return this.CNVRIds;
	}
	
	public void setCNVR(String CNVR_ID,String name,String dateToString){
		this.CNVRIds.add(CNVR_ID+"#"+name+"#"+dateToString);
	}
	/**
	 * @return the species
	 */
	public ArrayList<String> getSpecies() {
		return species;
	}
	/**
	 * @param species the species to set
	 */
	public void setSpecies(ArrayList<String> species) {
		this.species = species;
	}
	/**
	 * @return the genomeBuild
	 */
	public String getGenomeBuild() {
		return genomeBuild;
	}
	/**
	 * @param genomeBuild the genomeBuild to set
	 */
	public void setGenomeBuild(String genomeBuild) {
		// The trimmed value, or null, is also pushed into the cached condition when one is
		// present, so the two stay equal.
		if(genomeBuild!=null) genomeBuild = genomeBuild.trim();
		this.genomeBuild = genomeBuild; 
		if( null != experimentalCondition)
			experimentalCondition.setGenomeBuild(genomeBuild);
	}
	
	/**
	 * Unlike getArrayById, this also searches inside combined entries. A match on an inner array
	 * returns the enclosing combined entry, not the inner one.
	 */
	public MicroArrayInfo searchArrayById(String arrayId)
	{
		int len = arrays.size();
		for (int i = 0; i < len; i++)
		{
			MicroArrayInfo microArrayInfo = (MicroArrayInfo) arrays.get(i);
			if(microArrayInfo.getArray() instanceof CombinedMicroArray)
			{
				CombinedMicroArray comb = (CombinedMicroArray)microArrayInfo.getArray();
				
				int microArraySize = comb.getMicroArrayInfoList().size();
				
				for(int j=0;j<microArraySize;j++)
				{
					if (((MicroArrayInfo)comb.getMicroArrayInfoList().get(j)).getArray().getId().equals(arrayId))
					{
						return microArrayInfo;
					}
				}
			}
			else
				if (microArrayInfo.getArray().getId().equals(arrayId))
				{
					return microArrayInfo;
				}
		}
		return null;
	}
	
	
	/**
	 * Counts inner arrays of combined entries one by one, so one plain entry plus one combined
	 * entry of three gives 4.
	 */
	public int getAllAraysLength()
	{
		int leng = 0;
		for(int i=0,size=arrays.size();i<size;i++)
		{
			MicroArrayInfo tempMicro = (MicroArrayInfo) arrays.get(i);
			if(!(tempMicro.getArray() instanceof CombinedMicroArray))
				leng++;
			else
			{
				int length_2 = ((CombinedMicroArray)tempMicro.getArray()).getMicroArrayInfoList().size();
				for(int j=0;j<length_2;j++)
				{
					leng++;
				}
			}
		}
		
		return leng;
	}

	/**
	 * @return the experimentResultList
	 */
	public ExperimentResultList getExperimentResultList() {
		return experimentResultList;
	}
	/**
	 * @param experimentResultList the experimentResultList to set
	 */
	public void setExperimentResultList(ExperimentResultList experimentResultList) {
		this.experimentResultList = experimentResultList;
	}
	
	
	/**
	 * "CNVR" selects the CNVR list and any other type string selects the common aberration list.
	 * With byId the value is matched exactly against index 0, otherwise against the name at index
	 * 1. The first match, as the whole string, is returned, or null.
	 */
	public String getCompositeId(String value, boolean byId, String result_Type){
		ArrayList compArray = new ArrayList();
		if (result_Type.equals("CNVR")) {
			compArray = CNVRIds;
		}else {
			compArray = CommonAaberrationIds;
		}
		
		for (Iterator iterator = compArray.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			String commonAberrationValue = object.toString();
			String id_name_date[] = commonAberrationValue.split("#");
			if (byId) { //search by id
				if (value.equals(id_name_date[0].toString())) {
					return commonAberrationValue;
				}
			}
			else { //search by name 
				if (value.equals(id_name_date[1].toString())) {
					return commonAberrationValue;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the name part of the CNVR entry with that id, or null when no entry has it.
	 */
	public String getCNVRNameById(String id){
		String compositeValue =  getCompositeId(id,true , "CNVR");
		String result = null;
		if (compositeValue != null) {
			result = compositeValue.split("#")[1];
		}
		return result;
	}
	
	/**
	 * Same as getCNVRNameById, read from the common aberration list.
	 */
	public String getCommonAbNameById(String id){
		String compositeValue =  getCompositeId(id, true,"Common Aberration");
		String result = null;
		if (compositeValue != null) {
			result = compositeValue.split("#")[1];
		}
		return result;
	}
	
	// Work Flow Methods
	public boolean isWorkflow()
	{
		return isWorkflow;
	}
	
	public void setIsWorkflow(boolean isWorkflow)
	{
		this.isWorkflow=isWorkflow;
	}
	
	/**
	 * Drops the part after the last "|", so "a|b|c" gives "a|b". An id without "|" is returned as
	 * is, and null stays null.
	 */
	public String getWorkflowId() 
	{
		String workflowParentId = null;
		if(workflowId !=null) {
			workflowParentId = workflowId;
			int index = workflowId.lastIndexOf("|");
			if(index != -1)
				workflowParentId = workflowId.substring(0,index);
		}
		return workflowParentId;
	}
	
	public String getCompleteWorkflowId() 
	{
		return workflowId;
	}
	
	public void setWorkflowId(String workflowId) 
	{
		this.workflowId=workflowId;
	}
	/**
	 * Only inner arrays of combined entries count; a plain entry with the same id gives false.
	 */
	public boolean isParticipatedInCombining(String arrayId){
		IMicroArray dummyArray;
		for(int i=0,size=arrays.size();i<size;i++){
			dummyArray = ((MicroArrayInfo)arrays.get(i)).getArray();
			if(dummyArray instanceof CombinedMicroArray){
				ArrayList microArrayInfoList = ((CombinedMicroArray)dummyArray).getMicroArrayInfoList();
				for (Iterator iterator = microArrayInfoList.iterator(); iterator.hasNext();) {
					MicroArrayInfo microArrayInfo = (MicroArrayInfo) iterator.next();
					if(microArrayInfo.getArray().getId().equals(arrayId))
						return true;
				}
			}
				
		}
		return false;
	}
	
	/**
	 * After clearing, updateVersion sees an empty list and sets "6.7", and the genome build is
	 * rechecked against no arrays.
	 */
	public void removeAllArrays(){
		arrays.clear();
		updateVersion();
		updateGenomeBuild();
		
	}
	
}
