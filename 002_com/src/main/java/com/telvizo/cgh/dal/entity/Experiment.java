package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This is a value object class we declare as having the same name as the
 * persistence manager. We use this class to hold information about an
 * experiment, such as the experiment name, description, id, and most
 * importantly, the arrays used in this experiment.
 */
public class Experiment extends CGHEntity {

    /**
     * Shared by all instances; used only by delete, getExperimentResult and the condition lookups
     * to log failures.
     */
    private static Logger objLogger = Logger.getLogger(Experiment.class.getName());
    /**
     * public members that can be accessed directly from wherever an
     * object of this class is.
     */
    public String name;
    public String description;
    public String id;
    /**
     * Raw list expected to hold only MicroArrayInfo entries; every lookup casts each element
     * without checking, so any other type fails with ClassCastException.
     */
    public ArrayList arrays;

    /* CGH schema version for this experiment */
    private String cghVersion;

    /**
     * Cached condition of the selected result. getExperimentalCondition reloads it when it is null
     * or belongs to another application context.
     */
    private AbstractExperimentalCondition experimentalCondition; //The experiment condition of the selected experiment Result
    /**
     * Created in the constructor with a back reference to this experiment and never replaced, so
     * it is never null.
     */
    private ExperimentResultList experimentResultList; //The Experiment Result List associated with the Experiment
    private WorkSpace ws = WorkSpace.getInstance();

    private String genomeBuild;
    private boolean isWorkflow; //specify if the exp is from workflow or imported
    /**
     * May carry a suffix after the last '|'; getWorkflowId strips it.
     */
    private String workflowId = null; //workflow id

    /**
     * return the name of the attribute that is being used as 
     * the Display Name (user-friendly name) of arrays in this
     * experiment.
     */
    private String getDispArrayNameAttribue() {
        // Fallback when there are no arrays. Only the first array's attribute name is consulted,
        // so all arrays are assumed to share one display attribute.
        String sDisplayName = "Global Display Name";
        // get the MicroArrayInfo of first array in the array list
        if (null != arrays) {
            if (!arrays.isEmpty()) {
                MicroArrayInfo firstArray = (MicroArrayInfo) arrays.get(0);
                // May return null; addArray then falls back to the global name, but renameArray
                // does not.
                sDisplayName = firstArray.getAttributeName();
            }
        }
        return sDisplayName;
    }

    /**
     * Constructor
     */
    public Experiment() {
        // initializes the member that holds all the arrays in 
        // this experiment
        arrays = new ArrayList();
        // A new experiment starts at the latest schema version; addArray sets the same value
        // again.
        cghVersion = "6.7";
        experimentResultList = new ExperimentResultList(this);
        //Default is not workflow
        isWorkflow = false;
    }

    /**
     * Set the name of this experiment.
     * @param name String
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Associate a list of MicroArrayInfo to this experiment.
     * @param arrays ArrayList
     */
    public void setArrays(ArrayList arrays) {
        // Stored as given, not copied, so later changes by the caller show through. Passing null
        // makes most lookups throw, since only getArrays, getDesignIds, getDesigns and addArray
        // check for null.
        this.arrays = arrays;
    }

    /**
     * Return the name of this experiment.
     * @return String
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Return the MicroArrayInfo whose array has the given id.
     * @param arrayId String
     * @return MicroArrayInfo
     */
    public MicroArrayInfo getArrayById(String arrayId) {
        // Throws if arrays is null. The first match wins, so duplicate ids shadow later entries.
        int size = arrays.size();
        for (int i = 0; i < size; i++) {
            MicroArrayInfo arrayInfo = (MicroArrayInfo) arrays.get(i);
            // Calls getId on the wrapped array, so an entry whose array is null throws here.
            if (arrayInfo.getArray().getId().equals(arrayId)) {
                return arrayInfo;
            }
        }
        
        return null;
    }

    /**
     * Return the MicroArrayInfo which has given name.
     * @param arrayName String
     * @return MicroArrayInfo
     */
    public MicroArrayInfo getArrayByName(String arrayName) {
        int size = arrays.size();
        for (int i = 0; i < size; i++) {
            MicroArrayInfo arrayInfo = (MicroArrayInfo) arrays.get(i);
            // Exact, case-sensitive match on the short name, not the compound display name.
            if (arrayInfo.getName().equals(arrayName)) {
                return arrayInfo;
            }
        }
        
        return null;
    }
    
    /**
     * designGroupName only has to occur somewhere in the design name. With designGroupName "CGH",
     * a design named "Human CGH 244K" matches.
     */
    public MicroArrayInfo getArrayByName(String arrayName, String designGroupName) {
        int size = arrays.size();
        for (int i = 0; i < size; i++) {
            MicroArrayInfo arrayInfo = (MicroArrayInfo) arrays.get(i);
            String designName = arrayInfo.getArray().getDesign().getName();
            if (arrayInfo.getName().equals(arrayName) && designName.lastIndexOf(designGroupName) != -1) {
                return arrayInfo;
            }
        }
        
        return null;
    }

    /**
     * Return all the arrays that belong to this experiment as MicroArrayInfo array.
     * @return MicroArrayInfo[]
     */
    public MicroArrayInfo[] getArrays() {
        if (arrays != null) {
            // A zero-length typed array lets toArray allocate a result of the right size and type.
            MicroArrayInfo[] arrMicroInfo = new MicroArrayInfo[0];
            return (MicroArrayInfo[]) arrays.toArray(arrMicroInfo);
        } else {
            // Null only after setArrays(null); callers such as getArrayIds do not check for it.
            return null;
        }
    }

    /**
     * Return all the arrays that belong to this experiment as an ArrayList.
     * @return ArrayList
     */
    public ArrayList getArrraysAsList() {
        // Returns the live list, not a copy; changes made through it change this experiment.
        return (ArrayList) arrays;
    }

    /**
     * Return all the non-filtered arrays that belong to this experiment with the
     * given designIdentifier.
     * @param designIdentifier String 
     * @return MicroArrayInfo[]
     */
    public MicroArrayInfo[] getArraysForDesign(String designIdentifier) {
        ArrayList nonFilteredArrays = new ArrayList();
        MicroArrayInfo mInfo = null;
        int size = arrays.size();
        for (int i = 0; i < size; i++) {
            mInfo = (MicroArrayInfo) arrays.get(i);
            // non-filtered arrays (status bit 4)
            if ((mInfo.getStatus() & 4) == 4) {
                // Compares against getDesignIdentifier, while getDesignsForSelectedArrays uses
                // getDesign().getId().
                if (mInfo.getArray().getDesignIdentifier().equals(designIdentifier)) {
                    nonFilteredArrays.add(mInfo);
                }
            }
        }
        
        return (MicroArrayInfo[]) nonFilteredArrays.toArray(new MicroArrayInfo[0]);
    }

    /**
     * Return all the non-filtered arrays that belong to this experiment.
     * @return MicroArrayInfo[]
     */
    public MicroArrayInfo[] getNonFilteredArrays() {
        
        // Returns an empty array, not null, when no array passes the filter.
        ArrayList nonFilteredArrays = new ArrayList();
        MicroArrayInfo mInfo = null;

        int size = arrays.size();
        for (int i = 0; i < size; i++) {
            mInfo = (MicroArrayInfo) arrays.get(i);
            // non-filtered arrays (status bit 4)
            if ((mInfo.getStatus() & 4) == 4) {
                nonFilteredArrays.add(mInfo);
            }
        }
        
        return (MicroArrayInfo[]) nonFilteredArrays.toArray(new MicroArrayInfo[0]);
    }

    /**
     * Return all the calibration arrays that belong to this experiment with the
     * given designIdentifier.
     * @param designIdentifier String 
     * @return MicroArrayInfo[]
     */
    public MicroArrayInfo[] getCalibrationArraysForDesign(String designIdentifier) {
        // status bit 2: calibration
        return getArraysForStatus(2, designIdentifier);
    }

    /**
     * Return all the selected arrays that belong to this experiment.
     * @return MicroArrayInfo[]
     */
    public MicroArrayInfo[] getSelectedArrays() {
        // status bit 1: selected
        return getArraysForStatus(1, null);
    }

    /**
     * Return all the selected arrays that belong to this experiment with the
     * given designIdentifier.
     * @param designIdentifier String 
     * @return MicroArrayInfo[]
     */
    public MicroArrayInfo[] getSelectedArraysForDesign(String designIdentifier) {
        // status bit 1: selected
        return getArraysForStatus(1, designIdentifier);
    }

    /**
     * Wraps the given microarray in a MicroArrayInfo and adds it to this experiment.
     * Return true if the microarray is not null.
     * @param microArray 
     * @return boolean
     */
    public boolean addArray(MicroArray microArray) {
        // A null array is rejected with false and the list is left unchanged.
        if (microArray != null) {
            MicroArrayInfo mainfo = new MicroArrayInfo();

            mainfo.microArray = microArray;

            //Compute the compound name in terms of Display Name <Identifier> + Unique name
            String sDisplayAttrName = getDispArrayNameAttribue();
            // Covers an existing first entry whose attribute name is null.
            if (null == sDisplayAttrName) {
                sDisplayAttrName = "Global Display Name";
            }
            //Build a compound Name as
            //<dispArrayName>$_# + dispValue
            //The dispValue is the value of the display name attribute, or the
            //array name if that value is empty.
            String strCompound = sDisplayAttrName + "$_#";
            // Uses the first array's display attribute, so every array in the list shares one
            // compound prefix.
            String dispValue = microArray.getAttribute(sDisplayAttrName);
            if (null == dispValue || dispValue.trim().length() == 0) {
                dispValue = microArray.getName();
            }
            // For example, attribute "Global Display Name" with value "A1" gives "Global Display
            // Name$_#A1". "$_#" is the separator that later splits the attribute name from the
            // value.
            dispValue = strCompound + dispValue;

            //Set Name and Display Name
            mainfo.setName(microArray.getName());
            mainfo.setDisplayName(dispValue);

            // Only reachable after setArrays(null); the constructor otherwise guarantees a list.
            if (arrays == null) {
                arrays = new ArrayList();
            }

            // Duplicates are not detected; the same array can be added twice and getArrayById
            // finds only the first.
            arrays.add(mainfo);

            //Now that arrays are part of the experiment, move up version no to latest.
            this.setCghVersion("6.7");

            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets selection status for the microarray with the Id name as
     * arrayId based on boolean value incsel.
     * Returns true if found, else false.
     * @param arrayId String 
     * @param incsel boolean 
     * @return boolean
     */
    public boolean setArraySelected(String arrayId, boolean incsel) {
        // Unknown ids give false and leave every status unchanged.
        MicroArrayInfo minfo = getArrayById(arrayId);

        if (minfo != null) {
            // get the current status
            int nStatus = minfo.getStatus();
            // update the status
            setArrayStatus(arrayId, nStatus);

            if (incsel) {
                // Only bit 1 changes. For example, status 4 with incsel true becomes 5, and 5 with
                // incsel false becomes 4.
                minfo.setStatus(nStatus | 1);
            } else {
                minfo.setStatus(nStatus & (~1));
            }

            return true;
        }
        return false;
    }

    /**
     * Set the status of the MicroArrayInfo with the given array id.
     * @param arrayId String The id of the array.
     * @param status int The status of the array.
     * @return boolean
     */
    private boolean setArrayStatus(String arrayId, int status) {
        MicroArrayInfo mainfo = getArrayById(arrayId);
        if (mainfo != null) {
            mainfo.setStatus(status);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Renames the MicroArrayInfo.
     * @param arrayId String 
     * @param desName String 
     * @return boolean
     */
    public boolean renameArray(String arrayId, String desName) {
        // Only the Global Display Name case renames the array itself; otherwise only the display
        // value is rebuilt from desName.
        MicroArrayInfo arrayInfo = getArrayById(arrayId);
        if (arrayInfo != null) {
            String sDisplayAttrName = getDispArrayNameAttribue();
            // Constant first, so a null attribute name takes the else branch instead of throwing.
            if ("Global Display Name".equals(sDisplayAttrName)) {
                //renaming an array for which display name attribute 
                //was selected as Global Display Name.
                arrayInfo.setName(desName);
                //compound name for saving per experiment
                String strCompound = sDisplayAttrName + "$_#" + desName.trim();
                //set display Name as compound name
                arrayInfo.setDisplayName(strCompound);
            } else {
                //synch display name only for an array for which display name attribute
                //was selected as some attribute.
                String strCompound = sDisplayAttrName + "$_#" + desName.trim();
                arrayInfo.setDisplayName(strCompound);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return an array of designIdentifiers.
     * @return String[]
     */
    public String[] getDesignIds() {
        
        // Side effect: entries that are null or whose array is null are removed from this
        // experiment while the ids are collected.
        if (null != arrays) {
            int size = arrays.size();
            // microarrays that we need to remove from this experiment
            // because they have no reference file.
            ArrayList fileNotFoundArrays = new ArrayList();
            if (size != 0) {
                ArrayList designIds = new ArrayList();

                for (int i = 0; i < size; i++) {
                    MicroArrayInfo aMicroArrayInfo = (MicroArrayInfo) arrays.get(i);
                    IMicroArray microArray = null;
                    
                    if (null != aMicroArrayInfo) {
                        microArray = aMicroArrayInfo.getArray();
                    }

                    if (microArray != null) {
                        String designIdentifier = microArray.getDesignIdentifier();
                        // Keeps the first occurrence of each design id in list order, so callers
                        // see a stable order.
                        if ((designIds.indexOf(designIdentifier) == -1)) {
                            designIds.add(designIdentifier);
                        }
                    } else {
                        // save the information about the MicroArrayInfo entry 
                        // to be removed later from this Experiment.
                        fileNotFoundArrays.add(aMicroArrayInfo);
                    }
                }

                // remove the linked to missing reference file arrays.
                for (int index = 0; index < fileNotFoundArrays.size(); index++) {
                    arrays.remove(fileNotFoundArrays.get(index));
                }

                String[] designIdentifiers = new String[designIds.size()];

                for (int i = 0; i < designIds.size(); i++) {
                    designIdentifiers[i] = (String) designIds.get(i);
                }

                return designIdentifiers;
            }
        }

        // An empty result is an empty array, never null.
        return new String[0];

    }

    /**
     * Return an array of all designs.
     * @return Design[]
     */
    public Design[] getDesigns() {

        // Same pruning of entries without an array as in getDesignIds.
        if (null != arrays) {
            int size = arrays.size();
            // microarrays that we need to remove from this experiment
            // because they have no reference file.
            ArrayList fileNotFoundArrays = new ArrayList();

            if (size != 0) {
                ArrayList designIds = new ArrayList();
                ArrayList designs = new ArrayList();

                for (int i = 0; i < size; i++) {
                    MicroArrayInfo aMicroArrayInfo = (MicroArrayInfo) arrays.get(i);
                    IMicroArray microArray = null;
                    
                    if (null != aMicroArrayInfo) {
                        microArray = aMicroArrayInfo.getArray();
                    }

                    if (microArray != null) {
                        String designIdentifier = microArray.getDesignIdentifier();
                        // Deduplicates by design identifier; the design object of the first array
                        // with that id is kept.
                        if (designIds.indexOf(designIdentifier) == -1) {
                            designIds.add(designIdentifier);
                            // get the design object using the designIdentifier
                            designs.add(microArray.getDesign());
                        }
                    } else {
                        // save the information about the MicroArrayInfo entry 
                        // to be removed later from this Experiment.
                        fileNotFoundArrays.add(aMicroArrayInfo);
                    }
                }

                // remove the linked to missing reference file arrays.
                for (int index = 0; index < fileNotFoundArrays.size(); index++) {
                    arrays.remove(fileNotFoundArrays.get(index));
                }

                return (Design[]) designs.toArray(new Design[0]);
            }
        }

        return new Design[0];

    }

    /**
     * Return an array of designs for a given type.
     * @param givenDesignType String name of design type
     * @return Design[]
     */
    public Design[] getDesign(String givenDesignType) {

        // Also prunes entries without an array, through getDesigns.
        Design[] allDesigns = getDesigns();
        ArrayList ddList = new ArrayList();

        for (int i = 0; i < allDesigns.length; i++) {
        	// The match ignores case. A design with a null type throws here.
        	if ( allDesigns[i].getType().equalsIgnoreCase(givenDesignType) ) {
        		ddList.add(allDesigns[i]);       		
        	}
        }
        return (Design[]) ddList.toArray(new Design[0]);

    }

    /**
     * Return an array of all CGH designs.
     * @return Design[]
     */
    public Design[] getAllCGHDesigns() {
    	return getDesign("CGH");
    }

    /**
     * Return an array of the names of the designs in this experiment.
     * @return String[]
     */
    public String[] getDesignNames() {
        
        // Also prunes entries without an array; getDesigns never returns null.
        Design[] designs = getDesigns();
        
        if (designs != null && designs.length > 0) {
            String[] designNames = new String[designs.length];

            for (int i = 0; i < designs.length; i++) {
                designNames[i] = designs[i].getName();
            }

            return designNames;
        } else {
            return new String[0];
        }
    }

    /**
     * Return the id of this experiment.
     * @return String
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Set the id of this experiment.
     * @param id String 
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Return a description of this experiment.
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /** 
     * Set a description for this experiment.
     * @param description String
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Obtains and returns the arrays for state status in microarrays, provided
     * status of other states is unknown. Therefore, status information is bitOR'd with 
     * the non-filtered status (4) when finding a match.
     * If designIdentifier is specified, only those arrays with designIdentifier as the 
     * design id are returned; otherwise arrays of all designs are returned.
     * @param status int 
     * @param designIdentifier String 
     * @return MicroArrayInfo[]
     */
    private MicroArrayInfo[] getArraysForStatus(int status, String designIdentifier) {
        ArrayList filteredArray = new ArrayList();
        MicroArrayInfo mInfo = null;

        // Bit 4 is always required along with the requested bits. For example, status 1 gives mask
        // 5: status 5 or 7 matches, while 1 or 3 does not.
        int statusAllowChecking = status | 4;
        int size = arrays.size();
        
        for (int i = 0; i < size; i++) {
            mInfo = (MicroArrayInfo) arrays.get(i);
            // A null designIdentifier means every design.
            if (designIdentifier != null) {
                // Calling equals on the argument avoids a null-pointer failure when an array's
                // design identifier is null.
                if ((designIdentifier.equals(mInfo.getArray().getDesignIdentifier())) && ((mInfo.getStatus() & statusAllowChecking) == statusAllowChecking)) {
                    filteredArray.add(mInfo);
                }
            } else {
                if ((mInfo.getStatus() & statusAllowChecking) == statusAllowChecking) {
                    filteredArray.add(mInfo);
                }
            }
        }

        return (MicroArrayInfo[]) filteredArray.toArray(new MicroArrayInfo[0]);
    }

    /**
     * Marks all arrays of this experiment as non-filtered.
     */
    public void removeFilter() {
        MicroArrayInfo mInfo = null;
        // Only adds bit 4; the selected and calibration bits are kept.
        int size = this.arrays.size();
        for (int i = 0; i < size; i++) {
            mInfo = (MicroArrayInfo) this.arrays.get(i);
            int status = mInfo.getStatus();
            mInfo.setStatus(status | 4);
        }
    }

    /**
     * Return an array of all the designs for the selected arrays in this experiment.
     * @return String[]
     */
    public String[] getDesignsForSelectedArrays() {
        MicroArrayInfo mInfo = null;

        ArrayList designIds = new ArrayList();

        // selected (1) and non-filtered (4)
        int allowstatus = 1 | 4;
        int size = arrays.size();
        for (int i = 0; i < size; i++) {
            mInfo = (MicroArrayInfo) arrays.get(i);
            if ((mInfo.getStatus() & allowstatus) == allowstatus) {
                // Deduplicates by design id, not by design identifier as the getDesignIds family
                // does.
                String designId = mInfo.getArray().getDesign().getId();
                if (designIds.indexOf(designId) == -1) {
                    designIds.add(designId);
                }

            }
        }

        return (String[]) designIds.toArray(new String[0]);
    }

    /**
     * Return the version of CGH data model used for creating these arrays.
     * @return String
     */
    public String getCghVersion() {
        return cghVersion;
    }

    /**
     * Define the version of CGH data model used for creating the arrays.
     * @param cghVersion String
     */
    public void setCghVersion(String cghVersion) {
        this.cghVersion = cghVersion;
    }

    /**
     * Return the array ids of the selected arrays in this experiment.
     * @return String[]
     */
    public String[] getIdsForSelectedArrays() {
        // Only selected arrays that are also non-filtered.
        MicroArrayInfo[] microInfoArrays = getSelectedArrays();
        String[] ids = new String[microInfoArrays.length];
        for (int i = 0; i < microInfoArrays.length; i++) {
            ids[i] = microInfoArrays[i].getArray().getId();
        }
        return ids;
    }
    
    /**
     * Delete () this experiment from the database.
     */
    public void delete() {

        PersistenceManager pMgr = null;
        
        try {
            // Only removes stored data when the persistence type is a relational database;
            // otherwise this does nothing.
            if ( AbstractPersistenceType.getInstance().isRDBMS()  ) {
                pMgr = PersistenceManager.getReference();
                pMgr.delete("Experiment", getId());
            } 
        } catch (CGHException e) {
            // Failures are logged and swallowed, so callers cannot tell whether the delete
            // happened.
            objLogger.warn(e.toString());
            e.printStackTrace();
        }
        
    }

    /**
     * Return an array of all the designs for the selected arrays of type CGH
     * in this experiment.
     * @return String[]
     */
    public String[] getDesignsForSelectedCGHArrays() {
        
        // Get selected arrays from the exp
        MicroArrayInfo[] microInfoArrays = getSelectedArrays();                
        // designIdsList is used to store all design ids for CGH.
        ArrayList designIdsList = new ArrayList();
        // Get design attribute info for each array and add non-repeat CGH design
        // id to designIdsList.
        for (int i = 0; i < microInfoArrays.length; i++) {
            // Constant first, so a null design type is treated as non-CGH instead of throwing.
            if ( "cgh".equalsIgnoreCase(
                    microInfoArrays[i].getArray().getDesign().getType())) {
                if (designIdsList.indexOf(microInfoArrays[i].getArray().getDesignIdentifier()) == -1) {
                    designIdsList.add(microInfoArrays[i].getArray().getDesignIdentifier());
                }
            }
        }
        return (String[]) designIdsList.toArray(new String[0]);
    }
    
    public ArrayList<IMicroArray> getSelectedSNPArrays(){
        MicroArrayInfo[] microInfoArrays = this.getSelectedArrays(); 
        ArrayList selectedSNPArrays = new ArrayList();
        for (int i = 0; i < microInfoArrays.length; i++) {
            IMicroArray array = microInfoArrays[i].getArray();
            // Only arrays whose implementation is IMicroArrayWrapper are counted as SNP arrays.
            if (array instanceof IMicroArrayWrapper) {
                selectedSNPArrays.add(array);
            }
        }
        return selectedSNPArrays;
    }
    
    /**
     * Return all the array Ids available in this experiment.
     * @return  String[]
     */
    public String[] getArrayIds() {
        // Throws if arrays is null, because getArrays then returns null.
        MicroArrayInfo[] microInfoArrays = getArrays();
        String[] ids = new String[microInfoArrays.length];
        for (int i = 0; i < microInfoArrays.length; i++) {
            ids[i] = microInfoArrays[i].getArray().getId();
        }
        return ids;
    }
    
    /**
     * Gets the Id of the selected experiment Result for this experiment
     * in currently selected context
     * @return experiment result Id
     */
    public String getExperimentResultId() {
        // 21185: workspace key of the application context
        int context = ((Integer) ws.get(21185)).intValue();
        return experimentResultList.getSelectedResultInContext(CGHUtil.getApplicationContextName(context));
    }
    
    /**
     * Get the selected experiment result stored in Experiment Result list
     * @return  experiment result
     */
    public ExperimentResult getExperimentResult() {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "getExperimentResult"));
        // May be null when no result is selected in the current context.
        String id = getExperimentResultId();

        ExperimentResult selectedExperimentResult = getExperimentResult(id);

        // Refreshes the cached condition on every call, clearing it when no result is found.
        if (selectedExperimentResult != null) {
            experimentalCondition = selectedExperimentResult.getExperimentalCondition();
        } else {
            experimentalCondition = null;
        }

        objLogger.debug(CGHUtil.getDebugMsg(1131, "getExperimentResult"));
        return selectedExperimentResult;
    }
    
    /**
     * Gets the experiment result for a specific Id.
     * @param id experiment result Id
     * @return experiment result
     */
    private ExperimentResult getExperimentResult(String id) {

        // No selected result means no lookup.
        if ( id == null ) {
               return null;
        }

        PersistenceManager pmgr = PersistenceManager.getReference();
        ExperimentResult result = null;
        
        try {
            // Loaded in two steps because the condition field is transient and is not stored with
            // the result object.
            result = (ExperimentResult) pmgr.getValue(
                    ExperimentResult.EXPERIMENT_RESULTS, id, "object", null);

            if (result != null) {
                result.setExperimentalCondition(
                        (AbstractExperimentalCondition) pmgr.getValue(
                        ExperimentResult.EXPERIMENT_RESULTS, id, 
                        "condition", null));
            } else {
                // A result id with no stored object is removed from the result list, so the stale
                // selection is not tried again.
                experimentResultList.removeResult(id, null);
                return null;
            }
        } catch (CGHException e) {
            // Load failures are logged and reported as null; the stale entry is kept.
            objLogger.error(e);
            return null;
        } catch (IncompleteImportException e) {
            objLogger.error(e);
            return null;
        }
        return result;
    }
    
    /**
     * Sets the experiment result (including the experiment condition) to persistence
     * manager
     * @param result experiment result
     * @param arrayIds ids of the arrays belonging to the result
     * @param context application context name; the current context is used if empty
     * @param select 'true' means force the result to be selected,otherwise, 'false' means use the original
     * selection status of the experiment result 
     * @throws CGHException
     */
    public void setExperimentResult(ExperimentResult result, 
            String[] arrayIds, String context, boolean select) throws CGHException {
       
        // store the experiment condition into the persistent dal manager
        if (result != null) {
            // default the current context
            if ((context == null) || (context.trim().length() <= 0)) {
                // An empty or blank context defaults to the current application context.
                context = CGHUtil.getApplicationContextName(((Integer) (ws.get(21185))).intValue());
            }
            
            result.setContext(context);
            // 21186: workspace key of the application mode
            result.setMode("" + ws.get(21186));
            // ensure the experiment result has a name.
            if ((result.getName() == null) || 
                    (result.getName().trim().length() <= 0) ) {
                result.setName(result.getId());
            }
            
            PersistenceManager pmgr = PersistenceManager.getReference();
            // The whole result is stored under its id before it is registered in the list; if
            // storing fails, the list stays unchanged.
            pmgr.setValue(ExperimentResult.EXPERIMENT_RESULTS, result.getId(), null, result, null);
            //register the result in the experiment's result list
            experimentResultList.addResult(result.getId(), arrayIds, result.getName(), context);
            if (select) {
                // The cached condition is only replaced when the result belongs to the current
                // context, so selecting in another context does not change it.
                if (context.equals(CGHUtil.getApplicationContextName(((Integer) ws.get(21185)).intValue()))) {
                    experimentalCondition = result.getExperimentalCondition();
                }
                
                experimentResultList.setSelectedResultInContext(context, result.getId()); 

            }
        }
    }
    
    /**
     * Gets experiment condition for the selected experiment result 
     * for this experiment.
     */
    public AbstractExperimentalCondition getExperimentalCondition() {
        
        // Reload when nothing is cached but a result is selected, or when the cached condition
        // belongs to another context. Contexts are compared as ints.
        if ( (experimentalCondition == null && getExperimentResultId()!= null) || 
                (experimentalCondition != null && experimentalCondition.getContext() != ((Integer) (ws.get(21185))).intValue())) { 
            
            PersistenceManager pmgr = PersistenceManager.getReference();
            
            try {
                if ( getExperimentResultId() != null ) {
                    // The cast assumes the stored condition is an ExperimentalConditionCGH; any
                    // other subclass throws ClassCastException, which is not caught.
                    experimentalCondition = (ExperimentalConditionCGH)
                    pmgr.getValue(
                            ExperimentResult.EXPERIMENT_RESULTS,
                            getExperimentResultId(),
                           "condition",
                            null);
                }
            } catch (CGHException e) {
                // On failure the old cached value, possibly from another context, is returned.
                objLogger.error(e);
            } catch (IncompleteImportException e) {
                objLogger.error(e);
            }
        }
        return experimentalCondition;
    }
      
    /**
     * @param condition The experimentalCondition to set.
     */
    public void setExperimentalCondition(
            AbstractExperimentalCondition condition) {
        experimentalCondition = condition;
    }
    
    /**
     * Save experiment condition to the DB if the experiment result exists and this result 
     * and experiment condition are already associated.
     * 
     * @param resultId
     * @param condition
     * @param resultName
     * @throws CGHException
     */
    public void saveExperimentalCondition(String resultId,
                                          AbstractExperimentalCondition condition,
                                          String resultName) throws CGHException {
        //Test if result have already been stored
        if (getExperimentResultList().isResultAlreadyExists(resultId, 
                getExperimentResultList().getResult(resultName))) {
            PersistenceManager pmgr = PersistenceManager.getReference();
            pmgr.setValue(ExperimentResult.EXPERIMENT_RESULTS, resultId, "condition", 
                    condition, null);
        }
    }
     

    /**
     * @return Returns the genomeBuild.
     */
    public String getGenomeBuild() {
        return genomeBuild;
    }
    
    /**
     * @param genomeBuild The genomeBuild to set.
     */
    public void setGenomeBuild(String genomeBuild) {
        if(genomeBuild != null){
            // Trimmed before storing, so " hg19 " and "hg19" are stored the same way.
            genomeBuild = genomeBuild.trim();
        }
        
        this.genomeBuild = genomeBuild;
        // Kept in step with the cached condition when one is loaded.
        if (null != experimentalCondition) {
            experimentalCondition.setGenomeBuild(genomeBuild);
        }
    }

    /**
     * @return Returns the experimentResultList.
     */
    public ExperimentResultList getExperimentResultList() {
        return experimentResultList;
    }
    
    /**
     * @return boolean True is the experiment is form workflow.
     */
    public boolean isWorkflow() {
        return isWorkflow;
    }
    
    public void setIsWorkflow(boolean isWorkflow) {
        this.isWorkflow = isWorkflow;
    }
    
    public String getWorkflowId() {
        
        String mainworkflowId = null;
        
        if (workflowId != null) {
           mainworkflowId = workflowId;
            
           // strip the part after the last '|'
           int pipeindex = workflowId.lastIndexOf("|");
           
           if(pipeindex != -1) {
             mainworkflowId = workflowId.substring(0,pipeindex);
            }
        }
        
        return mainworkflowId;
    }
    
    public void setWorkflowId (String workflowId) {
        this.workflowId = workflowId;
    }

}
