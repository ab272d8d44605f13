package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Class PersistenceManager.
 *  This is the interface used for persisting all CGH Enties.
 */
@Transactional(value = "txManager")
public class PersistenceManager {
	private static PersistenceManager persistenceManager;

	private static Logger logger = Logger.getLogger(PersistenceManager.class.getName());

	private HashMap cghDAO;

	private HashSet<String> incompleteEntities = new HashSet<String>();

	public static Properties entityPersistenceSourceProps;

	/**
	 * Gets the single instance of PersistenceManager.
	 *
	 * @return single instance of PersistenceManager
	 */
	public static PersistenceManager getReference() {
		// The lazy check is unsynchronised, so concurrent first calls may each fetch the bean from
		// Spring.
		if (persistenceManager == null) {
			List classList = new ArrayList();
			classList.add(String.class);
			persistenceManager = (PersistenceManager) CGHUtil.runExternalUtil("com.telvizo.earray.platform.util.SpringFramework", "getBean",
					classList, new Object[] { "persistentMgr" });

		}

		return persistenceManager;
	}

	static {
		//static block for reading the EntityPersistenceSource.properties
		FileInputStream ins = null;

		try {
			logger.debug("static Block");
			String fileName = CGHUtil.getProperty("ENTITY_PERSISTENCE",
					"config/EntityPersistenceSource.properties");
			// The file path comes from the ENTITY_PERSISTENCE property, defaulting to
			// config/EntityPersistenceSource.properties relative to the working directory.
			ins = new FileInputStream(fileName);
			entityPersistenceSourceProps = new Properties();
			entityPersistenceSourceProps.load(ins);
			logger.debug("static Block complete");
		}
		catch (Exception se) {
			// Load errors are only logged; entityPersistenceSourceProps may then be null or partly
			// filled, and later factory lookups fail.
			logger.error(new CGHException(1000, se));
		}
		finally {
			if (ins != null) {
				try {
					ins.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Instantiates a new persistence manager.
	 */
	public PersistenceManager() {
		cghDAO = new HashMap();
	}

	/**
	 * Gets the dAO.
	 *
	 * @param entityType
	 *            the entity type
	 * @return the dAO
	 * @throws CGHException
	 *             the cGH exception
	 */
	private CghDAO getDAO(String entityType) throws CGHException {
		Class cls = null;

		CghDAO retDAO = null;

		try {
			if (cghDAO.containsKey(entityType)) {
				retDAO = (CghDAO) cghDAO.get(entityType);
			}
			else {
				// The factory class name is built as package + entityType + "DAOFactory", e.g.
				// "MicroArray" gives com.telvizo.cgh.dal.persistence.MicroArrayDAOFactory; it must
				// expose a static no-argument getDAOFactory.
				cls = Class.forName(getPackage(entityType) + entityType + "DAOFactory");

				Method method = cls.getMethod("getDAOFactory", null);

				CghDAOFactory factory = (CghDAOFactory) method.invoke(null, (Object[]) null);

				// A factory that failed to build comes back null and causes a NullPointerException
				// here, which is wrapped in CGHException 9999.
				retDAO = factory.getDAO();

				// DAOs are cached per entity type for the life of this manager; the map is not
				// synchronised.
				cghDAO.put(entityType, retDAO);
			}

		}
		catch (ClassNotFoundException e) {
			logger.fatal(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(9999, e);
		}
		catch (Exception e) {
			logger.fatal(CGHUtil.getDebugMsg(1010, "Exception: " + e.getMessage()));
			throw new CGHException(9999, e);
		}

		return retDAO;
	}

	private String getPackage(String entityType) {
		if ("FE".equalsIgnoreCase(entityType)) {
			return "com.telvizo.fe.dal.persistent.";
		}

		// Any entity type containing "UtilityApp" anywhere in its name resolves to the
		// sample-utility package.
		if (entityType.indexOf("UtilityApp") != -1)
			return "com.telvizo.sampleutility.dal.persistence.";

		return "com.telvizo.cgh.dal.persistence.";
	}

	/**
	 * Gets the value.
	 *
	 * @param entityType
	 *            the entity type
	 * @param entityId
	 *            the entity id
	 * @param targetObject
	 *            the target object
	 * @param params
	 *            the params
	 * @return the value
	 * @throws CGHException
	 *             the cGH exception
	 * @throws IncompleteImportException
	 */
	public Object getValue(String entityType, String entityId, String targetObject, Object params)
			throws CGHException, IncompleteImportException {
		Object retObject = null;
		WorkSpace ws = WorkSpace.getInstance();
		boolean importDone = true;

		if (null != entityId && "Design".equalsIgnoreCase(entityType) && ws.getDesigns() != null) {
			Design currentDesign = ws.getDesigns().getDesignById(entityId);
			if (currentDesign != null && !currentDesign.isImportComplete()) {
				importDone = false;
			}
		}

		// An id recorded as incomplete blocks the read; otherwise a design found not yet complete
		// is marked complete here before reading.
		if (incompleteEntities.contains(entityId)) {
			if (!isImportCompleteByLog(entityId, true))
				throw new IncompleteImportException(20136);
		}
		else if (!importDone) {
			if ("Design".equalsIgnoreCase(entityType)) {
				Design currentDesign = ws.getDesigns().getDesignById(entityId);
				if (currentDesign != null)
					currentDesign.setImportComplete(true);
			}
			else if ("MicroArray".equals(entityType)) {
				MicroArray currentMA = ws.getMicroArrays().getMicroArrayByID(entityId);
				if (null != currentMA)
					currentMA.setImportComplete(true);
			}
			else if ("Track".equals(entityType)) {
				Track currentTrack = ws.getTracks().getTrackWithId(entityId);
				if (currentTrack != null)
					currentTrack.setImportComplete(true);
			}
		}

		if ("MicroArray".equals(entityType) && (null != entityId)) { //incase of MicroArray we have to check if it is a valid Id
			String tempEntityId = entityId;
			// An "SNP#" prefix is stripped only for the id lookup; the prefixed id is restored
			// afterwards and used for the cache and DAO.
			if (entityId.startsWith("SNP#"))
				entityId = entityId.substring("SNP#".length());
			MicroArray currentMA = ws.getMicroArrays().getMicroArrayByID(entityId);
			if (null == currentMA) {
				logger.info("invalid micro Array id " + entityId + " returning null");
				return null;
			}
			if (!currentMA.isComplete()) {
				throw new IncompleteImportException(20136);
			}
			entityId = tempEntityId;
		}

		// Return the cached value when one is available
		if (null != params && "MicroArray".equals(entityType) && params instanceof HashMap) {
			HashMap map = (HashMap) params;
			String chromosomeKey = (String) map.get("chromosome");
			if (chromosomeKey != null) {
				Object cachedValue = CacheManager.get(entityId, chromosomeKey, targetObject, params);
				if (cachedValue != null) {
					//microarray API Expects double[] and Cache returns float[]
					float[] values = (float[]) cachedValue;

					double[] retValue = new double[values.length];
					for (int i = 0; i < retValue.length; i++) {
						retValue[i] = values[i];
					}

					cachedValue = retValue;
					return cachedValue;
				}
			}
		}

		CghDAO dao = null;
		dao = getDAO(entityType);

		try {
			// DAO exceptions are printed and swallowed, so a failed read returns null just like a
			// missing value.
			retObject = dao.getValue(entityId, targetObject, params);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return retObject;
	}

	/**
	 * Gets the value.
	 *
	 * @param entityType
	 *            the entity type
	 * @param entityId
	 *            the entity id
	 * @param targetObject
	 *            the target object
	 * @param params
	 *            the params
	 * @param start
	 *            the start
	 * @param stop
	 *            the stop
	 * @return the value
	 * @throws CGHException
	 *             the cGH exception
	 * @throws IncompleteImportException
	 */
	public Object getValue(String entityType, String entityId, String targetObject, Object params, int start, int stop)
			throws CGHException, IncompleteImportException {
		Object retObject = null;
		WorkSpace ws = WorkSpace.getInstance();
		boolean importDone = true;

		if (null != entityId) {
			if ("Design".equalsIgnoreCase(entityType)) {
				Design currentDesign = ws.getDesigns().getDesignById(entityId);
				if (currentDesign == null) {

				}
				else if (!currentDesign.isImportComplete()) {
					importDone = false;
				}
			}
			else if ("MicroArray".equals(entityType)) {
				MicroArray currentMA = ws.getMicroArrays().getMicroArrayByID(entityId);
				if (null != currentMA) {
					if (!currentMA.isImportComplete()) {
						importDone = false;
					}
				}
			}
			else if ("Track".equals(entityType)) {
				Track currentTrack = ws.getTracks().getTrackWithId(entityId);
				if (currentTrack == null) {

				}
				else if (!currentTrack.isImportComplete()) {
					importDone = false;
				}

			}
		}

		//check import is complete or not

		if (incompleteEntities.contains(entityId)) {
			if (!isImportCompleteByLog(entityId, true)) {
				throw new IncompleteImportException(20136);
			}
		}
		else if (!importDone) {
			if ("Design".equalsIgnoreCase(entityType)) {
				Design currentDesign = ws.getDesigns().getDesignById(entityId);
				if (currentDesign != null)
					currentDesign.setImportComplete(true);
			}
			else if ("MicroArray".equals(entityType)) {
				MicroArray currentMA = ws.getMicroArrays().getMicroArrayByID(entityId);
				if (null != currentMA)
					currentMA.setImportComplete(true);
			}
			else if ("Track".equals(entityType)) {
				Track currentTrack = ws.getTracks().getTrackWithId(entityId);
				if (currentTrack != null)
					currentTrack.setImportComplete(true);
			}
		}

		// Unlike the first getValue, a null entityId is not skipped here and no SNP# prefix is
		// stripped.
		if ("MicroArray".equals(entityType)) { //incase of MicroArray we have to check if it is a valid Id
			MicroArray currentMA = ws.getMicroArrays().getMicroArrayByID(entityId);
			if (null == currentMA) {
				logger.info("invalid micro Array id " + entityId + "\n returning null");
				return null;
			}
			if (!currentMA.isComplete()) {
				throw new IncompleteImportException(20136);
			}
		}

		CghDAO dao = null;

		dao = getDAO(entityType);

		try {
			retObject = dao.getValue(entityId, targetObject, params, start, stop);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return retObject;
	}

	/**
	 * Checks if is import complete.
	 *
	 * @param entityId
	 *            the entity id
	 * @return true, if is import complete
	 */
	public boolean isImportComplete(String entityId) {
		HashSet<String> importedEntities = getIncompleteEntities();

		if (importedEntities.contains(entityId)) {
			return isImportCompleteByLog(entityId, false);
		}

		return true;
	}

	/**
	 * Checks if is import complete by log.
	 *
	 * @param entityId
	 *            the entity id
	 * @param consoleFlag
	 *            the console flag
	 * @return true, if is import complete by log
	 */
	public boolean isImportCompleteByLog(String entityId, boolean consoleFlag) {
		boolean iscomplete = true;
		if (incompleteEntities.contains(entityId)) {
			iscomplete = false;
		}

		return iscomplete;
	}

	/**
	 * Sets the value.
	 *
	 * @param entityType
	 *            the entity type
	 * @param entityId
	 *            the entity id
	 * @param targetObject
	 *            the target object
	 * @param params
	 *            the params
	 * @param inputObject
	 *            the input object
	 * @throws CGHException
	 *             the cGH exception
	 */
	public void setValue(String entityType, String entityId, String targetObject, Object params, Object inputObject)
			throws CGHException {
		// FE entities bypass the cache; for all others the cache entry is removed before the write
		// so later reads do not see stale data.
		if (!entityType.equalsIgnoreCase("FE"))
			CacheManager.remove(entityId, targetObject, inputObject);

		CghDAO dao = null;

		dao = getDAO(entityType);

		dao.setValue(entityId, targetObject, params, inputObject);
	}

	/**
	 * Delete.
	 *
	 * @param entityType
	 *            the entity type
	 * @param entityId
	 *            the entity id
	 * @throws CGHException
	 *             the cGH exception
	 */
	public void delete(String entityType, String entityId) throws CGHException {
		CghDAO dao = null;

		// Passing null target and input clears every cached entry for this entity before the DAO
		// deletes it.
		CacheManager.remove(entityId, null, null);
		dao = getDAO(entityType);
		dao.delete(entityId);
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
	 * Gets the incomplete entities.
	 *
	 * @return the incomplete entities
	 */
	public HashSet<String> getIncompleteEntities() {
		return incompleteEntities;
	}

	/**
	 * Sets the incomplete entities.
	 *
	 * @param hashSet
	 *            the new incomplete entities
	 */
	public void setIncompleteEntities(HashSet<String> hashSet) {
		incompleteEntities = hashSet;
	}

	/**
	 * This method checks if an entity exists or not.
	 *
	 * @param entityType
	 *            the entity type
	 * @param baseDir
	 *            the base dir
	 * @param rootNode
	 *            the root node
	 * @return true, if successful
	 */
	public static boolean entityExist(String entityType, String baseDir, String rootNode) {
		try {
			// The entity type is upper-cased and resolved to a public static int field of
			// SerializationUtil; an unknown name throws and the method returns false.
			int entityConstant = SerializationUtil.class.getField(entityType.toUpperCase()).getInt(null);
			AbstractPersistenceType persistenceType = null;

			switch (entityConstant) {
			case 0:
			case 1:

				persistenceType = AbstractPersistenceType.getInstance();
				return persistenceType.entityExist(entityConstant, baseDir, rootNode);

			case 10: {
				String usrdir = SerializationUtil.getEntityDir(entityConstant, baseDir).toString();
				File localUserDir = new File(usrdir);
				if ((localUserDir.exists()) && (localUserDir.isDirectory())) {
					String[] fileList = localUserDir.list();
					List usrfileList = Arrays.asList(fileList);
					// A user directory counts as existing only if it contains both "Workflow" and
					// "generalInfo" entries.
					return (fileList != null) && (usrfileList.indexOf("Workflow") != -1)
							&& (usrfileList.indexOf("generalInfo") != -1) ? true : false;
				}
				else
					return false;
			}

			default:
				return false;
			}
		}
		catch (Exception e) {
			logger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		return false;

	}

}
