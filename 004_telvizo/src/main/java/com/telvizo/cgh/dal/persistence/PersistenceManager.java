package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.DLRErrorModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PersistenceManager {
    /**
     * Lazily created singleton; getReference has no synchronization, so two threads calling it
     * first at the same time can each build an instance.
     */
    private static PersistenceManager persistenceManager;
    private static final Logger logger = Logger.getLogger(PersistenceManager.class.getName());
    private HashMap cghDAO;
    @SuppressWarnings("unused")
    private HashMap entityPersistenceSource;
    private HashSet<String> incompleteEntities=new HashSet<String>();
    private HashSet<String> corruptedEntities=new HashSet<String>();
    public static Properties entityPersistenceSourceProps;

    static {
        try {
            logger.debug("static Block");

            String epsPath = CGHUtil.getProperty("ENTITY_PERSISTENCE","config/EntityPersistenceSource.properties");
            FileInputStream fis = new FileInputStream(epsPath);
            
            entityPersistenceSourceProps = new Properties();
            entityPersistenceSourceProps.load(fis);
        } catch (IOException ioe) {
            logger.error(new CGHException(1000, ioe).toString());
        } catch (Throwable e) {
            logger.error(new CGHException(1000, e).toString());
        }
    }
    
    public static PersistenceManager getReference() {
        if (persistenceManager == null)
            persistenceManager = new PersistenceManager();
        return persistenceManager;
    }

    /**
     * Restores the ids of arrays that were still importing when the set was last saved, then
     * deletes the file so the same list is not read twice.
     */
    private PersistenceManager() {
        cghDAO = new HashMap();
        String processFolder = CGHUtil.getProperty("PROCESS_FOLDER");
        File importInBG=new File(processFolder+"/ArraysImportingInBackground");
        
        if(importInBG.exists()){
            ObjectInputStream ois;
            try {
                ois = new ObjectInputStream(new FileInputStream(importInBG));
                // Unchecked cast: the file must hold a serialized HashSet of String ids as written
                // by save().
                incompleteEntities=(HashSet)ois.readObject();
                ois.close();
                importInBG.delete();
            } catch (FileNotFoundException e) {
                logger.error(new CGHException(1000, e).toString());
                e.printStackTrace();
            } catch (IOException e) {
                logger.error(new CGHException(1000, e).toString());
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                logger.error(new CGHException(1000, e).toString());
                e.printStackTrace();
            }
        }
        
    }
    public void save(){
        String processFolder = CGHUtil.getProperty("PROCESS_FOLDER");
        ObjectOutputStream oos;
        try {
            
            // Opening the stream creates or truncates the file before the size check, so an empty
            // set still leaves a zero-length file unless the delete below removes it.
            oos = new ObjectOutputStream(new FileOutputStream(processFolder+"/ArraysImportingInBackground"));
            // Only a non-empty set is written; an empty or null set means nothing is pending.
            if(incompleteEntities!=null && incompleteEntities.size()>0){
                oos.writeObject(this.incompleteEntities);
            }else
                deleteincompleteEntitiesFile();
            
        } catch (FileNotFoundException e) {
            logger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
        } catch (IOException e) {
            logger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
        }
    }
    
    public boolean deleteincompleteEntitiesFile(){
        String processFolder = CGHUtil.getProperty("PROCESS_FOLDER");
        File importInBG=new File(processFolder+"/ArraysImportingInBackground");
        if(importInBG.exists())
            return importInBG.delete();
        else
            return true;
    }

    /**
     * DAOs are cached per entity type name, so the factory lookup and reflection run once per type
     * for the life of this manager.
     */
    private CghDAO getDAO(String className) throws CGHException {
        if (cghDAO.containsKey(className)) {
            return (CghDAO)cghDAO.get(className);
        } else {
            try {
                String pckg = getPackage(className);
                // the entity's DAO factory class decides the persistence medium
                Class factoryClass = Class.forName(pckg + className + "DAOFactory");
                // Every <type>DAOFactory must expose a public static no-argument getDAOFactory();
                // the null target in invoke relies on it being static.
                CghDAOFactory cghDAOFactory = (CghDAOFactory)factoryClass.getMethod("getDAOFactory", new Class[0]).invoke(null, new Object[0]);
                CghDAO dao = cghDAOFactory.getDAO();
                cghDAO.put(className, dao);
                return dao;
            } catch (ClassNotFoundException cnfe) {
                logger.fatal(CGHUtil.getDebugMsg(1010, cnfe.getMessage()));
                throw new CGHException(9999, cnfe);
            } catch (Exception e) {
                logger.fatal(CGHUtil.getDebugMsg(1010, "Exception: " + e.getMessage()));
                throw new CGHException(9999, e);
            }
        }
    }
    
    /**
     * Any type name containing "UtilityApp" resolves to the sample utility package, "FE" to the
     * FE persistence package; everything else resolves to this package.
     */
    public String getPackage(String entityType){
        
        if(entityType.indexOf("UtilityApp")!=-1)
            return "com.telvizo.sampleutility.dal.persistence.";
        else if("FE".equals(entityType))
            return "com.telvizo.fe.dal.persistent.";
        else
            return "com.telvizo.cgh.dal.persistence.";
    }
    
   public Object getValue(String entityType, String id, String key, Object auxParams) 
			throws CGHException, IncompleteImportException {
		
		// An id listed as incomplete is rejected unless its Started/Finished marker files now show
		// the import finished.
		if(incompleteEntities.contains(id) && !isImportCompleteByLog(id)){
			throw new IncompleteImportException(20136);
		}
		if("MicroArray".equals(entityType) && id != null){
			// strip any "SNP#" for get
			String checkComplete = id;
			if(checkComplete.startsWith("SNP#")){               
				checkComplete = checkComplete.substring("SNP#".length());
			}		
			MicroArray marray =WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(checkComplete);			
			
			if(null == marray){
				logger.info("invalid micro Array id " + checkComplete +" returning null");
				return null;
			}
			
			// An incomplete array is translated from its complete counterpart when the data is
			// there, and the probe error is recomputed for the translated data; otherwise the read
			// fails.
			if (!marray.isComplete()) {
				boolean isComplete = false;
				if (isArrayDataAvailable(checkComplete)) {					
					logger.info("Perform translation for  "+marray.getName()+" Array");
					isComplete = marray.translateDataFromCompleteArray();
					if (isComplete) {
						DLRErrorModel derrorModel = new DLRErrorModel();
						MicroArray microArrays[] = { marray };

						derrorModel.calculateProbeError(microArrays);
					}
				}
				if (!isComplete) {
					throw new IncompleteImportException(20136);
				}
			}
		}
		if("MicroArray".equals(entityType))
		{
			if(auxParams!=null){
				// the 002 callers (arrays of a design) hand in the design id itself, not a map
				String dataFile= auxParams instanceof HashMap ? (String)((HashMap)auxParams).get("FileFormat") : auxParams.toString();
				if(dataFile==null)
				{
					logger.debug(new CGHException(20135).toString());
					new CGHException(20135).printStackTrace();
				}
			}else{
				logger.debug(new CGHException(20135).toString());
				new CGHException(20135).printStackTrace();
			}
		}
	// Cached chromosome values are stored as float[] and widened here to double[], so callers
	// always receive double[] from this path.
	if (auxParams instanceof HashMap
			&& "MicroArray".equals(entityType)) 
	{
		if(auxParams!=null){
			String chromosome = (String) ((HashMap) auxParams).get("chromosome");
			if(chromosome!=null)
			{
				Object values = CacheManager.get(id, chromosome, key, auxParams);				
				if(values!=null){
					float[] dValues= (float[])values;
					double[] dVal = new double[dValues.length];
			        for (int i = 0; i < dVal.length; i++) {
			            dVal[i] = dValues[i];
			        }
			        return dVal;
				}
			}
		}
	}
		
		CghDAO dao = null;
		dao = getDAO(entityType);
		return dao.getValue(id, key, auxParams);
	}
	
	public Object getValue(String entityType, String id, String key, Object auxParams,int startCoordinate,int endCoordinate) 
		throws CGHException, IncompleteImportException {
	
		// Same completeness checks as the four-argument getValue, except that no "SNP#" prefix is
		// stripped from the id here.
		if(incompleteEntities.contains(id) && !isImportCompleteByLog(id)){
			throw new IncompleteImportException(20136);
		}
		if("MicroArray".equals(entityType)){
			MicroArray marray =WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(id);
			
			if(null == marray){
				logger.info("invalid micro Array id " + id +"\n returning null");
				return null;
			}else if (!marray.isComplete()) {
				boolean isComplete = false;
				if (isArrayDataAvailable(id)) {					
					logger.info("Perform translation for  "+marray.getName()+" Array");
					isComplete = marray.translateDataFromCompleteArray();
					if (isComplete) {
						DLRErrorModel derrorModel = new DLRErrorModel();
						MicroArray microArrays[] = { marray };

						derrorModel.calculateProbeError(microArrays);
					}
				}
				if (!isComplete) {
					throw new IncompleteImportException(20136);
				}
			}
		}
		
			
		CghDAO dao = null;
		dao = getDAO(entityType);
		return dao.getValue(id, key, auxParams,startCoordinate,endCoordinate);
	}

    /**
     * Checks if all Object of the Import is Completed successfully.
     * @param id Id of the object.
     * @return value
     */
    public boolean isImportComplete(String id){
        
        if(!getIncompleteEntities().contains(id))
            return true;
        else
            return isImportCompleteByLog(id);
        
    }
    
    /**
     * Checks if Object file log and returns its status.
     * @param id Object Id.
     * @return Whether the Object is complete or not.
     */
    public boolean isImportCompleteByLog(String id){
        // Marker-file protocol in PROCESS_FOLDER: Started_<id> means the import began,
        // Finished_<id> means it succeeded, and Corrupted_<id> means it failed. With no Started
        // file the result is false.
        String processFolder = CGHUtil.getProperty("PROCESS_FOLDER");
        File file=new File(processFolder+File.separator+"Started_"+id);
        if(file.exists())
        {
            File finishedFile=new File(processFolder+File.separator+"Finished_"+id);
            if(finishedFile.exists())
            {
                logger.info("Finish file exist.");
                // If either marker cannot be deleted it still returns true, but the id stays in
                // the incomplete set and is checked again on the next call.
                if(file.delete() && finishedFile.delete())
                {
                    removeIncompleteEntities(id);
                    logger.info("Returning true : deleted Start file & Finish file and array marked as completed.");
                    return true;
                }else{
                    logger.info("  Workflow : Returning false : WorkflowStart file could not be deleted");
                    return true;
                }
            }else{
                logger.info("Finish file could not exist.");
                File corruptedFile=new File(processFolder+File.separator+"Corrupted_"+id);
                if(corruptedFile.exists()){
                    logger.info("Corrupted file exist.");
                    if(file.delete() && corruptedFile.delete())
                    {
                        // Only recorded as corrupted when both marker files are deleted; if
                        // deletion fails the corruption is reported as false but not remembered.
                        corruptedEntities.add(id);
                        logger.info("Returning false : deleted Start file & Corrupted file and array marked as corrupted.");
                        return false;
                    }else{
                        logger.info("  Workflow : Returning false : WorkflowStart file could not be deleted");
                        return false;
                    }
                }else{
                    logger.info("Still importing Array so Start file could not be deleted.");
                    return false;
                }
            }
        }
        logger.info(" Workflow :  Returning false : WorkflowStart file does not exist");
        return false;
    
    }

    public void setValue(String entityType, String id, String key, Object auxParams, Object value) 
    		throws CGHException {
    	// The cached entry is dropped before the DAO write so a later getValue does not return
    	// stale values.
    	CacheManager.remove(id, key, value);
    	CghDAO dao = null;
		dao = getDAO(entityType);
		dao.setValue(id, key, auxParams, value);
    }
    
    public void delete(String entityType, String id) 
    		throws CGHException {
    	CacheManager.remove(id, null, null);
    	CghDAO dao = null;
		dao = getDAO(entityType);
		dao.delete(id);
    }
    
    /**
     * Adds Id of the Entity to incomplete (still importing in background) entities list
     * @param id Entity Id
     */
    public void addIncompleteEntities(String id){
        this.incompleteEntities.add(id);
    }

	/**
	 * Adds the incomplete entities.
	 *
	 * @param id
	 *            the id
	 * @param msgId
	 *            the msg id
	 */
	public void addIncompleteEntities(String id, String msgId) {
		// Only entries with no message id are recorded as incomplete.
		if (msgId == null)
			incompleteEntities.add(id);
	}

    /**
     * Removes Id of the Entity from incomplete (still importing in background) entities list
     * @param id Entity Id.
     */
    public void removeIncompleteEntities(String id){
        this.incompleteEntities.remove(id);
    }
    /**
     * Helps software to decide if Array Data is available and if available whether complete or not.
     * @param arrayID Id of the Array.
     * @return true if available and complete.
     */
    public boolean isArrayDataAvailable(String arrayID){
        
        
        // Calling getIncompleteEntities re-checks every pending id against its marker files, which
        // also prunes finished imports.
        if( getIncompleteEntities().contains(arrayID)){
            if(!isImportCompleteByLog(arrayID))
                return false;
        }

        MicroArray ma=WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(arrayID);
        if(ma == null){
            return false;
        }else if(!ma.isComplete() && ma.isReadyForTranslation()!=0){
            return false;
        }
        
        return true;
    }
    
    /**
     * Helps software to decide if design Data is available and if available whether complete or not.
     * @param designID Id of the Design.
     * @return true if available and complete.
     */
    public boolean isDesignDataAvailable(String designID){
        
        if( getIncompleteEntities().contains(designID)){
            if(!isImportCompleteByLog(designID))
                return false;
        }
        
        return true;
    }

    /**
     * Lists ids of all incomplete (still importing in background) entities.
     * @return Entity Ids.
     */
    public HashSet<String> getIncompleteEntities() {
        if(incompleteEntities!=null){
            // Copies the ids into an array first because isImportCompleteByLog may remove ids from
            // the set during the loop.
            String[] keys=incompleteEntities.toArray(new String[0]);
            for(int i=incompleteEntities.size()-1;i>=0;i--){
                isImportCompleteByLog(keys[i]);
            }
        }
        return incompleteEntities;
    }

    /**
     * Forcefully marks the incomplete entities list with the given Ids.
     * Its for incomplete (still importing in background) entities
     * @param incompleteEntities Ids.
     */
    public void setIncompleteEntities(HashSet<String> incompleteEntities) {
        this.incompleteEntities = incompleteEntities;
    }
    
    /**
     * Lists ids of all corrupted entities.
     * @return Entity Ids.
     */
    public HashSet<String> getCorruptedEntities() {
        return corruptedEntities;
    }

    /**
     * Assigns the corrupted entities list with the given Ids. It does not check in anyway for corruption info.
     * Its for corrupted entities list.
     * @param corruptedEntities Ids.
     */
    public void setCorruptedEntities(HashSet<String> corruptedEntities) {
        this.corruptedEntities = corruptedEntities;
    }

    
    
    /**
     * Stores a configuration value through the XML configuration DAO.
     * @param application application name (not used).
     * @param serviceName service name.
     * @param configType configuration type.
     * @param configTypeName configuration type name.
     * @param setService value to store.
     */
    public static void saveDBConfig(String application,String serviceName , String configType, Object configTypeName, Object setService){
        XMLConfigurationDAO dao = new XMLConfigurationDAO();
        try {
            dao.setValue(serviceName, configType, configTypeName, setService);
        } catch (CGHException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Reads a configuration value through the XML configuration DAO.
     * @param application application name (not used).
     * @param serviceName service name.
     * @param configType configuration type.
     * @param configTypeName configuration type name (not used).
     * @param setService auxiliary parameters.
     * @return the value, or null on error.
     */
    public static Object readDBConfig(String application,String serviceName , String configType, Object configTypeName, Object setService){
        XMLConfigurationDAO dao = new XMLConfigurationDAO();
        try {
            return dao.getValue(serviceName, configType, setService);
        } catch (CGHException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static boolean entityExist (String entityType, String entityID, String fileType) {
    	try {
			// The entity type must match, in upper case, a public static int field of
			// SerializationUtil; an unknown name throws NoSuchFieldException and the method
			// returns false.
			int entityCode = SerializationUtil.class.getField(entityType.toUpperCase()).getInt(null);
			String entityDir = null;
			String fileNames[] = null;
			List fileNamesList = null;
			File file = null;
			switch (entityCode) {
			// Case 0 has no break and falls through to case 1.
			case 0:
				
			case 1:
				return AbstractPersistenceType.getInstance().entityExist(entityCode,entityID, fileType);
			case 10:
				// in the database a workflow job exists when its row does (its DAO keeps no files in the folder)
				if (AbstractPersistenceType.getInstance().isRDBMS()) {
					return ((WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO())
							.getWorkflowJobById(entityID) != null;
				}
				entityDir = SerializationUtil.getEntityDir(entityCode,entityID).toString();
				file=new File (entityDir);
				if (file.exists() && file.isDirectory()) {
					fileNames = file.list();
					fileNamesList = Arrays.asList(fileNames);
					// A directory entity exists only if it contains both "Workflow" and
					// "generalInfo" entries.
					if (fileNames != null						
						&& fileNamesList.indexOf("Workflow")!= -1
						&& fileNamesList.indexOf("generalInfo")!= -1) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			default:
				return false;
			}	
				
		} catch (IllegalArgumentException e) {			
			logger.error(new CGHException(1000,e).toString());
			e.printStackTrace();
			return false;
		} catch (SecurityException e) {
			logger.error(new CGHException(1000,e).toString());
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			logger.error(new CGHException(1000,e).toString());
			e.printStackTrace();
			return false;
		} catch (NoSuchFieldException e) {
			logger.error(new CGHException(1000,e).toString());
			e.printStackTrace();
			return false;
		}catch (Throwable e) {
			logger.error(new CGHException(1000,e).toString());
			return false;
		}
    }

    /**
     * Gets the data access object (DAO).
     * @param className The class name specifying the type of factory to be instantiated.
     * @param auxParams Map
     * @return The DAO
     * @throws com.telvizo.cgh.exception.CGHException If an error occurs trying to retrieve the DAO
     */
    @Deprecated
    private CghDAO getDAO(String className, Object auxParams) throws CGHException {
        String pckg;

        // Only a map whose "UseSerializedDAO" is true bypasses the cache; that path builds a new
        // DAO on every call and never stores it.
        if (auxParams != null) {
        	Boolean useSerializedDAO = (Boolean) ((HashMap) auxParams).get("UseSerializedDAO");
        	if (useSerializedDAO != null && useSerializedDAO) {
                CghDAO dao;
                try {
                	pckg = getPackage(className);
                	Class daoClass = null;
                    if(!className.equals("Configuration")){                    	
                    	daoClass = Class.forName(pckg + "Serialized" + className + "DAOFactory");
                    }else{
                    	daoClass = Class.forName(pckg + "XML" + className + "DAOFactory");
                    }

                    dao = (CghDAO)daoClass.getMethod("getDAO", new Class[0]).invoke(daoClass.newInstance(), new Object[0]);
                } catch (ClassNotFoundException cnfe) {
                    logger.fatal(CGHUtil.getDebugMsg(1010, cnfe.getMessage()));
                    throw new CGHException(9999, cnfe);
                } catch (Exception e) {
                    logger.fatal(CGHUtil.getDebugMsg(1010, "Exception: " + e.getMessage()));
                    throw new CGHException(9999, e);
                }
                logger.debug(CGHUtil.getDebugMsg(1131, "getDAO(className, auxParams)"));
                return dao;
        	}
        	else {
        		return getDAO(className);
        	}
        } else {
            return getDAO(className);
        }
    }
}
