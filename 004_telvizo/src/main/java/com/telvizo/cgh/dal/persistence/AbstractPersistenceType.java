/*
 * Defines the contract shared by the serialized and RDBMS persistence back ends, and hands out one
 * process-wide instance of whichever back end CGHUtil.isRDBMS selects. getInstance loads the
 * concrete class by name, calls its no-argument getReference method through reflection, and caches
 * the result in a static field, so later calls return that same object. Most members are abstract
 * operations that each back end must implement, such as transactions, zip import and export,
 * entity deletion, design and user queries, and column writes. The few concrete helpers turn
 * chromosome start-row maps into "key=value" lines and parse such lines back into a map.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CGHEntity;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.ui.components.dialogs.UserPreferencesDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;

/**
 * This is an abstract class which is used for access to both the SERIALIZED and
 * the RDBMS persistence types.
 */
public abstract class AbstractPersistenceType
{

    /**
     * Cached back end shared by every caller. It stays null until getInstance succeeds, and a
     * failed lookup leaves it null so the next call tries the whole lookup again.
     */
    private static AbstractPersistenceType persistenceObj = null;
    
    protected final String dataFolderName = "data"; // directory where the CGH Data is hold //$NON-NLS-1$
    
    /**
     * Resolved once per back-end object, when its instance fields are initialised during
     * construction.
     */
    protected WorkSpace ws = WorkSpace.getInstance();
    
    protected static Logger logger = Logger.getLogger(AbstractPersistenceType.class.getName());

    /**
     * Method: getInstance
     * 
     * @return AbstractPersistenceType - Method created as a singleton returns a
     *         AbstractPersistenceType object.
     */
    public static AbstractPersistenceType getInstance()
    {

        // The back end is resolved lazily, on the first call only; once set, the field is returned
        // without checking CGHUtil.isRDBMS again.
        if (persistenceObj == null)
        {
            Method method = null;
            Class cl = null;
            Object obj = null;
            try
            {
                // Because this branch runs only while persistenceObj is null, a later change in
                // the RDBMS setting does not switch the cached back end.
                if (CGHUtil.isRDBMS())
                    cl = Class
                            .forName("com.telvizo.cgh.dal.persistence.RDBMSPersistenceType");
                else
                    cl = Class
                            .forName("com.telvizo.cgh.dal.persistence.SerializedPersistenceType");

                // An empty parameter-type array makes getMethod look up the no-argument overload
                // of getReference.
                Class cls[] = {};
                method = cl.getMethod("getReference", cls);

                // newInstance builds an instance through the no-argument constructor only to act
                // as the receiver of getReference. The object that getReference returns is what
                // gets cached, and Method.invoke accepts null arguments for a zero-parameter
                // method.
                obj = method.invoke(cl.newInstance(), (Object[]) null);

                persistenceObj = (AbstractPersistenceType) obj;

            } catch (ClassNotFoundException e)
            {
               // Failures are wrapped in CGHException with code 1000 and logged, but not rethrown,
               // so the caller simply receives null.
               logger.error(new CGHException(1000, e).toString());
            } catch (Exception e)
            {
               logger.error(new CGHException(1000, e).toString());
            } catch (Throwable e)
            {
                // Catching Throwable also covers Errors raised while loading the class, for
                // example an ExceptionInInitializerError from its static setup.
                logger.error(new CGHException(1000, e).toString());
            }

        }
        // Null when the lookup failed; callers that dereference the result directly will fail on
        // that path.
        return persistenceObj;
    }

    public abstract String getUserName(String ownerId);

    public abstract String getSharedUsersforEntity(String sharedEntityId);

    public abstract ArrayList<String> executeSQLquery(String argQueryString);

    public abstract void resetAxonHelper();

    public abstract boolean isDesignIdCatalog(String designId);

    public abstract boolean isDesignIdSNP(String designId);
    
    public abstract String getGenomeBuild4Catalog(String designId);

    public abstract boolean isDesignSourceFused(String designId);

    /**
     * createEntity
     * @param entityId
     * @param entityType
     * @param protocolType
     * @return
     */
    public abstract CGHEntity createEntity(int entityId, int entityType, boolean protocolType);

    public abstract void updateWsFromDataSource();

    public abstract boolean isRDBMS();

    /**
     * @param selectedExp
     * @return
     */
    public abstract boolean isGenomeBuildDataTranslated(Experiment selectedExp);

    /**
     * @param designId
     * @return
     */
    public abstract boolean isEArrayDesign(String designId);

    /**
     * @param id
     * @return
     */
    public abstract boolean isEArrayDesignByAmdid(String id);

    public abstract void zipData(String argEntityId, String argEntityName, ZipOutputStream argZipObj, String argEntry);

    public abstract void beginTransaction();

    public abstract void endTransaction(boolean b);
    
    /**
     * @param array
     * @return the smallest value in the array, or Integer.MAX_VALUE if it is empty
     */
    public static int getSmallest(int array[])
    {
       // Starting at Integer.MAX_VALUE means an empty array returns that value unchanged. With {7,
       // 3, 9}, smallest falls to 7, then to 3, and stays 3.
       int smallest = Integer.MAX_VALUE;
       for(int count =0; count < array.length ; count++)
       {
          if(array[count] < smallest)
             smallest = array[count];
       }
       return smallest;
   }


    /**
     * @param entityToDelete
     * @param entityIdList
     */
    public abstract void deleteEntityFromPersistenceStorage(int entityToDelete, ArrayList<String> entityIdList)
        throws CGHException, Exception;

    public abstract void rollBackTransaction();

    public abstract void commitTransaction();

    public abstract String getDesignStatus(Designs cghDesigns, String id) throws SQLException;

    /**
     * @param filterName
     * @return
     * @throws JDOMException 
     * @throws IOException 
     */
    public abstract Filter getFilterObject(String filterName) throws JDOMException, IOException;

    /**
     * @param designId
     * @param genomeBuildList
     */
    public abstract void getGenomeBuilds(String designId, Hashtable<String, ArrayList<String>> genomeBuildList);

    public abstract String getOwnerId();

    /**
     * @param experimentId
     */
    public abstract HashMap getPenetrancePlot(String experimentId);

    public abstract void copyChrStartRowData(MicroArray microArray) throws Exception;

    /**
     * @param id
     * @param targetMicroarray
     * @throws Exception 
     */
    public abstract void copySampleInfoData(String id, MicroArray targetMicroarray) throws Exception;

    /**
     * @param control
     * @param copy
     * @param colsNotAllowedForCopy
     */
    public abstract void writeControlProbesNsampleInfo4Array(MicroArray control, MicroArray copy, String[] colsNotAllowedForCopy);

    public abstract HashMap<String, String> readUDFMappings();

    /**
     * @param nameMapping
     */
    public abstract boolean updateUDFMappings(HashMap<String, String> nameMapping);

    /**
     * @param designId
      * @return
     */
    public abstract boolean isDataAvailableForEArrayDesign(String designId);

    /**
     * 
     * @param serverzip
     * @param arg_pid
     * @param cghDesigns
     * @param cghExpts
     * @param zin
     * @param importStatusBuf
     * @param options 
     * @throws Exception 
     */
    public abstract void importZipFile(String serverzip, String arg_pid, Designs cghDesigns,
            MicroArrays cghExpts, ZipInputStream zin, StringBuffer importStatusBuf, HashMap<String, Object> options) throws Exception;

    /** 
     * @param mainDialog
     * @param id
     * @param arrayId
     * @return
     */
    public abstract boolean entityExist(int mainDialog, String id, String arrayId);

    /**
     * @param microarrayId
     * @param trackProps
     */
    public abstract void loadArrayAttributes(String microarrayId, HashMap trackProps);

    /**
     * @param microarrayId
     * @param trackProps
     */
    public abstract void saveAttributeList(String microarrayId, HashMap trackProps);

    public abstract void flushNClearSeesion() throws Exception;

    /**
     * @param experimentId2
     * @return
     */
    public abstract HashMap<String, MicroArraySampleInfo> getStats(String experimentId2);

    /**
     * @param helperObj
     */
    public abstract void setDBConfigInfo(UserPreferencesDialog.UserPreferenceInnerHelper helperObj);
    
    /**
     * @param experimentId
     * @param usersList 
     * @return
     */
    public abstract boolean isArrayPresentInExperiment(String experimentId, ArrayList<String> usersList);

    /**
     * @param selectedDesign
     * @param userId
     * @param filteredUserNames 
     * @return
     */
    public abstract boolean isDesignNotPresentInAnyExperiment(Design selectedDesign,
            String userId, LinkedHashSet<String> filteredUserNames);

    /**
     * @param selectedDesign
     * @param userId
     * @param filteredUserNames 
     * @param deletedFEIds 
     * @return
     */
    public abstract boolean isDesignCurrentlyUsedInFE(Design selectedDesign,
            String userId, LinkedHashSet<String> filteredUserNames, HashSet<String> deletedFEIds);

    /**
     * @param key
     * @param val
     */
    public abstract void addUserINfoEntry(String key, String val);

    public abstract void deleteUserINfoEntry();

	public abstract void updateMicroArraysAndDesignsInWS();

	public abstract void updateExpsInWS();

	/**
	 * @param type
	 * @param id
	 * @return
	 */
	
	public abstract boolean isShared(int type, String id);

	/**
	 * @param experimentId
	 * @param currentUserName 
	 * @return
	 */
	public abstract String getPersonIdIfExperimentSelected(String experimentId, String currentUserName);

	/**
	 * @param extractedZipToDelete
	 */
	public abstract void deleteZipFileEntryFromCommonDir(HashSet<String> extractedZipToDelete);



	/**
	 * @param obj
	 * @return
	 */
	public String getChrStartRowString(Object obj) 
	{

		// A Map becomes sorted "key=value" lines, a String is returned as is, and null or any
		// other type yields an empty string.
		StringBuffer chrBuffer = new StringBuffer();
		if (obj != null) {
			if (obj instanceof Map) {
				Map chrStartRow = (Map) obj;
				// Every key must be a String: copying into a String[] throws ArrayStoreException
				// for any other key type.
				String keys[] = (String[]) chrStartRow.keySet().toArray(
						new String[0]);
				if (keys != null && keys.length > 0) {

					// Lines follow the order defined by ChromosomeSorter, not the map's own
					// iteration order, so output is stable for HashMap input.
					Arrays.sort(keys, new ChromosomeSorter());

					for (int i = 0; i < keys.length; i++) {
						// Each entry ends with a newline. For example, a single entry "X" mapped
						// to 500 produces "X=500\n", which getChrStartMap can read back.
						chrBuffer.append(keys[i] + "=" + chrStartRow.get(keys[i]) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

			} else if (obj instanceof String)
				return (String) obj;
		}
		
		
		return chrBuffer.toString();

	}
	
	/**
	 * @param math
	 * @return
	 */
	public String getMapToString(Map math) 
	{

		// Same line format as getChrStartRowString, but without sorting: entries come out in the
		// map's iteration order, and a null map gives an empty string.
		StringBuffer chrBuffer = new StringBuffer();
		if (math != null) 
		{
				// As above, a non-String key makes the array copy throw ArrayStoreException.
				String keys[] = (String[]) math.keySet().toArray(
						new String[0]);
				if (keys != null && keys.length > 0) {

					for (int i = 0; i < keys.length; i++) {
						chrBuffer.append(keys[i] + "=" + math.get(keys[i]) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
		}
		
		
		return chrBuffer.toString();

	}
/**
 * @param byteInputData
 * @return
 * @throws CGHException 
 * @throws IOException 
 */
public TreeMap getChrStartMap(byte[] byteInputData) throws CGHException, IOException {
	
	// Inverse of getChrStartRowString. The TreeMap orders keys by plain String comparison, not by
	// ChromosomeSorter, so "1", "10" and "2" come back in that order.
	TreeMap tmpMap = new TreeMap();

	try {
		InputStream inputStream = new ByteArrayInputStream(byteInputData);
		// No charset is given, so the bytes are decoded with the platform default charset.
		InputStreamReader inputReader = new InputStreamReader(inputStream);
		BufferedReader in = new BufferedReader(inputReader);
		String strLine = null;

		while ((strLine = in.readLine()) != null) {
			// Every line must contain "=". A line without it, including an empty line, yields a
			// one-element array, so strArr[1] throws. For a line like "a=b=c", only "b" is stored,
			// because split keeps only the text up to the second "=".
			String strArr[] = strLine.split("=");//$NON-NLS-1$

			// A repeated key overwrites the earlier value, so the last line for that key wins.
			tmpMap.put(strArr[0], strArr[1]);

		}
	} catch (Exception e) {
		logger.error(e);
		e.printStackTrace();
		// Any parse failure discards the entries already read and returns null rather than a
		// partial map; the declared checked exceptions never leave this method.
		return null;
	}

	return tmpMap;
}
	
	/**
	 * Non-static inner class, so each helper is bound to an enclosing persistence object. Concrete
	 * helpers are handed out by getAxonArrayImpoterHelper.
	 */
	public abstract class AxonArrayImpoterHelper
	{
		
		/**
		 * Each write operation reports failure through CGHException rather than a return value.
		 */
		public abstract void writeFiles(String tree_table_shareColumnName,String id2Write) throws CGHException ;
		
		public abstract void saveData(String designId, Object computedResults,String id2Write,String currentName) throws CGHException ;
		
		public abstract void saveSampleInfo(String id, Object computedResults,String id2Write,String currentName) throws CGHException;
	}

	/**
	 * @param designId
	 * @return
	 * @throws CGHException 
	 */
	public abstract AxonArrayImpoterHelper getAxonArrayImpoterHelper(String designId) throws CGHException;

	/**
	 * @param string
	 * @return
	 */
	public abstract String getpropertyFromCommonMsgBundle(String string);
/**
 * Both resource-bundle lookups are left to the back end, so message and label text can come from a
 * different source per persistence type.
 */
public abstract String getPropertyFromCommonLabelsBundle(String string);

	/**
	 * @param key
	 * @param val
	 */
	public abstract void storeDBConfig(String key, String val);
	
	public abstract void storeUserInfoInSettingForRDBMS();

	/**
	 * @param entityType
	 * @param entityID
	 */
	public abstract void deleteExpandedOnly(int entityType, String entityID);
	
	/**
	 * The DAO accessors below let callers reach design and workflow-status persistence through the
	 * active back end instead of a separate factory.
	 */
	public abstract DesignDAO getDesignDAO();
	
	
	public abstract CGHDefaultMutableTreeNode getCopyOfEArrayTreeNode(CGHDefaultMutableTreeNode eArrayNode);
	
	public abstract boolean isEArrayDefaultMutableTreeNode(CGHDefaultMutableTreeNode selTreeNode);
	
	public abstract WorkflowStatusDAO getWorkflowStatusDAO();
	
	/** This method is used to write the data for column.
	 * @param microArrayID
	 * @param chrKey
	 * @param isAppended
	 * @param colName
	 * @param data
	 * @throws CGHException
	 */
	public abstract void writeColumnDataForChr(String microArrayID, String chrKey, boolean isAppended, String colName, Object data) throws CGHException ;
	
	/**
	 * @param microArrayID
	 * @param data
	 * @param feEmbeddededData
	 * @throws CGHException
	 */
	public abstract void writeFEDetailsData(String microArrayID, Object data, String feEmbeddededData)  throws CGHException;
	/**
	 * Both writeFEDetailsData overloads are abstract, so every back end must implement each one;
	 * this variant adds a flag for skipping the zipping step.
	 */
	public abstract void writeFEDetailsData(String microArrayID, Object data, String feEmbeddededData, boolean skippZippingFE)  throws CGHException;

	/**
	 * Unlike the other write methods here, this one declares no checked exception.
	 */
	public abstract void writeSampleInfoData(String microArrayID, Object data, String ext);
	
	public abstract boolean isUserLoggedIn(String user, String pw);

	public abstract void updateMyMicroArraysAndDesignsInWSForWorkflow();
	
	public abstract String  getCurrentLoggedInUserName();
	
	/**
	 * The three caching flags are left to each back end to decide.
	 */
	public abstract boolean useFirstLevelCachingForWritingData();
	
	public abstract boolean useFirstLevelCachingForReadingData();
	
	public abstract boolean useSecondLevelCaching();
	
	public abstract String getDisplayNameForColumnName(String colName);
	
    /**
     * The command-transaction pair reports failures as CGHException, unlike beginTransaction and
     * endTransaction, which declare nothing.
     */
    public abstract void beginCmdTransaction()
        throws com.telvizo.cgh.exception.CGHException;
	
    public abstract void endCmdTransaction(boolean isCommit)
		throws com.telvizo.cgh.exception.CGHException;
    
	/**
	 * The server-side design checks below are all keyed by a design identifier string.
	 */
	public abstract boolean isDesignTranslationOnServerFailed(String targetDesignAMDID);
		
	public abstract boolean isNotDownloadedAmadid(String amadid);
	
	public abstract String getDesignImportStatusOnServer(String amdid);
	
	

	/**
	 * Returns a boolean rather than throwing, so callers must check the result to detect failure.
	 */
	public abstract boolean runDBScripts();

	public abstract boolean isTrackExistWithThisName(String trackName);

	/**
	 * @param targetMicroarray
	 */
	public abstract void deleteSmoothingInfo(IMicroArray targetMicroarray);

	/**
	 * @param designId
	 * @return
	 */
	public abstract String getArrayDesignDirectory(String designId);
	
	/**
	 * Second directory lookup for a design, separate from getArrayDesignDirectory; each back end
	 * supplies both.
	 */
	public abstract String getArrayDesignStorageDirectory(String designId);


	/**
	 * @param elemObject
	 * @return
	 */
	public abstract boolean makeEntryToGEMLMaster(HashMap<String,Object> elemObject);


	/**
	 * @param family
	 * @return
	 */
	public abstract String getAmadidForELID(String family);
	/**
	 * Companion to getAmadidForELID; both resolve an identifier string to another identifier
	 * string.
	 */
	public abstract String getGEMLMasterIdForELID(String elid);


	/**
	 * @param elidFromFE
	 * @return
	 */
	public abstract HashMap getArrayDesignDetailsIfExists(String elidFromFE);
	
	/**
	 * Save failures must be reported as CGHException.
	 */
	public abstract void saveTrack(Track trackData, HashMap attrMap) throws CGHException;

	/**
	 * The caller supplies deleteOutputmap, which is passed to the implementation along with the
	 * array and design identifiers.
	 */
	public abstract void deleteDanglingSNPResult(String microarrayId,String amdid,
			HashMap deleteOutputmap);

	public abstract void loadEarrayDefaultData();

	/**
	 * @param amdId
	 * @return
	 */
	public abstract boolean checkGenotypeReferenceInDatabase(String amdId);

	/**
	 * @param microArray
	 * @param trackKey
	 */
	public abstract void deleteAttribute(MicroArray microArray, String trackKey);
        
   /**
    * Declares no checked exceptions, so implementations must handle any checked failures
    * internally.
    */
   public abstract void copySNPResult(String sourceArrayID, String newArrayId, String designId)  ;

	/**
	 * Mirrors isTrackExistWithThisName, but for probe ID list names.
	 */
	public abstract boolean isProbeIdListExistWithThisName(String probeIDListName);

}
