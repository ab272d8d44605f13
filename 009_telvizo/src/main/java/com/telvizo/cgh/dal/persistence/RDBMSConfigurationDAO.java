/*
 * Supplies and stores application settings from the relational database. getValue builds a map
 * holding a Designs collection by calling the shared UpdateEntitiesInWorkSpace instance, which in
 * turn calls back into addCytoDesigns for each design row. addMicroArray and its helpers turn
 * per-array metadata rows into MicroArray entities, and for SNP arrays and designs they attach a
 * "SNP#"-prefixed companion entity. setValue refreshes workspace notes and annotations, hands
 * serialized exports to XMLConfigurationDAO, or writes a workflow XML file. When auxParams carries
 * UseSerializedDAO set to TRUE, reads and exports go to the XML-backed DAO instead.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Handles all DB related operations for persistence of applications settings.
 *
 */
public class RDBMSConfigurationDAO extends ConfigurationDAO {

	private static final Logger logger = Logger
			.getLogger(RDBMSConfigurationDAO.class.getName());

	/**
	 * Character encoding for workflow export files, read from the "defaultEncoding" application
	 * property.
	 */
	private static final String ENCODING = CGHUtil.getProperty("defaultEncoding");
	String appConfigFileName = CGHUtil.getCachedDataDirectory()
												+ CGHConstants.CGH_DATACONFIG_FILENAME;
	private static Logger objLogger = Logger.getLogger(RDBMSConfigurationDAO.class.getName());
	/**
	 * One instance shared by every caller of this class, including getValue, updateWorkSpace and
	 * getUpdateInWorkSpace.
	 */
	private static UpdateEntitiesInWorkSpace updateInWorkSpace = new UpdateEntitiesInWorkSpace();

	public static UpdateEntitiesInWorkSpace getUpdateInWorkSpace() {
		return updateInWorkSpace;
	}

	/**
	 * Delegates to the three-argument variant; the matching strategy and
	 * minimum return count are ignored.
	 */
	public Object getValue(String id, String type,
						   Object auxParams,
						   int matchingStrategy, int returnMin) throws CGHException {
		return getValue(id, type, auxParams);
	}

	@Override
	public Object getValue (String id, String type,
							Object auxParams) throws CGHException {
		logger.debug(CGHUtil.getDebugMsg(1130, "getValue"));

		// A Boolean TRUE under "UseSerializedDAO" hands the whole read to XMLConfigurationDAO, and
		// none of the database code below runs.
		if (auxParams != null && auxParams instanceof HashMap) {
			Boolean useSerializedDAO = (Boolean) ((HashMap<?, ?>) auxParams)
					.get("UseSerializedDAO");

			if (useSerializedDAO != null
					&& useSerializedDAO.equals(Boolean.TRUE))
				return new XMLConfigurationDAO().getValue(id, type, auxParams);

		}

		HashMap<String, Object> results = new HashMap<>();
		// Only the "CGH" and "CGH_IMPORT" types fill the map; any other type returns an empty
		// HashMap. When readCytoDesigns succeeds, the map holds the Designs collection under
		// "Designs".
		if ("CGH".equals(type) || "CGH_IMPORT".equals(type)) {
			try {
				updateInWorkSpace.readCytoDesigns(results);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		logger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
		return results;
	}

	/**
	 * Loads one microarray's metadata rows and adds the resulting entity to micrArrays, but only
	 * if its design is already in designs. All failures, including the CGHException thrown by
	 * setMicroArrayFields for a missing name or barcode, are caught and logged here, so the array
	 * is simply left out.
	 */
	public static void addMicroArray(String id, int connectionHandle, String owner, Connection jdbcConnection, Designs designs, MicroArrays micrArrays) throws SQLException, CGHException {
		objLogger.debug("addMicroArray() started for: " + id);

		PreparedStatement pStatement = null;
		ResultSet result = null;
		try {
			// A "SNP#" id names a companion array; companions are built below from their base
			// array, so they are not loaded on their own.
			if (id != null && id.startsWith("SNP#")) {
				return;
			}
			boolean isSNP = checkForSNP(1, id);
			MicroArray entity = (MicroArray) AbstractPersistenceType.getInstance().createEntity(1, connectionHandle, isSNP);
			entity.setOwner_id(owner);
			entity.setId(id);
			//getting the attributes
			String sSql = DatabaseQueryReader.getQueryForKey("dna.get.all.metadata.for.microArray");
			pStatement = jdbcConnection.prepareStatement(sSql);
			pStatement.setString(1, id);
			result = pStatement.executeQuery();
			String attName, attValue, designId;
			Properties att = new Properties();
			// Starts as invalid, so an array with no "designid" row is excluded. If several
			// "designid" rows appear, the last one decides.
			boolean invalidArray = true;
			while (result.next()) {
				attName = result.getString(2);
				attValue = result.getString(3);
				if (attName != null && attName.equals("designid")) {
					designId = attValue;
					Design designApp = designs.getDesignById(designId);
					// Check whether design present in list
					if (designApp == null) {
						invalidArray = true;
						objLogger.warn("Excluding microarray with id =  " +
								id + ":" +
								" Reason Design" +
								designId + " not present");
					} else {
						invalidArray = false;
						entity.setDesignID(designApp.getId());
					}
				} else if (attName != null && attValue != null) {
					att.put(attName, attValue);
				}
			}

			if (invalidArray == false) {
				setMicroArrayFields(entity, att);
				// For an SNP array, a companion SNPMicroArray is built with the id and name
				// prefixed "SNP#". It copies the design, barcode, FE file name and attributes, and
				// is marked as a FULL import. For example, array "A1" named "Run" gets a companion
				// with id "SNP#A1" and name "SNP#Run".
				if (isSNP && entity instanceof MicroArrayWrapper) {
					SNPMicroArray snpArray = new SNPMicroArray();
					snpArray.setId("SNP#" + id);
					snpArray.setName("SNP#" + entity.getName());
					snpArray.setDesignID(entity.getDesign().getId());
					snpArray.setBarCode(entity.getBarCode());
					snpArray.setCghVersion("6.7");
					snpArray.setFileFormat("Flat1D");
					snpArray.setFeFileName(entity.getFeFileName());
					snpArray.setAttributes(entity.getCopyOfAttributes());
					snpArray.setAttribute("Import_Type", "FULL");
					snpArray.setOwner_id(owner);
					((MicroArrayWrapper) entity).setSnpArray(snpArray);
				}
				micrArrays.addMicroArray(entity);
			} else {
				objLogger.warn("Excluding microarray with id =  " +
						id + ":" +
						" Reason Design not present");
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		} finally {
			ConnectionManager.closeResultSet(result);
			ConnectionManager.closeStatement(pStatement);
		}

		objLogger.debug("addMicroArray() end");
	}

	/**checks if an MA is SNP or not.
	 * @param mode =0 designid, =1 MAID
	 * @param id design or microarray id
	 * @return true if the entity is SNP
	 */
	private static boolean checkForSNP(int mode, String id) {
		if (id == null) return false;
		if (id.startsWith("SNP#") == false) id = "SNP#" + id;
		ArrayList<?> answerList = null;
		if (mode == 0) {
			try {
				return (Boolean) PersistenceManager.getReference().getValue("Design", id, "issnp", null);
			} catch (CGHException | IncompleteImportException e) {
				e.printStackTrace();
			}
		} else if (mode == 1) {
			String sSql = DatabaseQueryReader.getQueryForKey("cyto.get.all.by.microarray.id");
			answerList = AbstractPersistenceType.getInstance().executeSQLquery(sSql, new Object[]{id});
		}
		return answerList == null || answerList.isEmpty() == true ? false : true;
	}

	/**
	 * Builds a Design from the persistence manager's "All" attributes for designId and adds it to
	 * designs only when both its name and its genome build are non-empty. Otherwise the design is
	 * logged and skipped. The method returns true in every case, whether or not the design was
	 * added.
	 */
	public static boolean addCytoDesigns(Designs designs, String owner, String designId) throws SQLException {
		boolean isSNP = false;
		// If the SNP lookup fails, isSNP stays false and the design is treated as non-SNP.
		try {
			isSNP = (Boolean) PersistenceManager.getReference().getValue("Design", designId, "issnp", null);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		Design design = (Design) AbstractPersistenceType.getInstance().createEntity(0, 1, isSNP);
		design.setId(designId);
		design.setOwner_id(owner);
		design.setSnp(isSNP);
		Map<?, ?> attributes = null;
		try {
			attributes = (Map<?, ?>) PersistenceManager.getReference().getValue("Design", designId, "All", null);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		if (attributes != null) {
			design.setName((String) attributes.get("name"));
			design.setType((String) attributes.get("type"));
			design.setImportComplete((Boolean) attributes.get("isimported"));
			design.setDefaultGeml((Boolean) attributes.get("isdefault"));
			design.setGenomeBuild((String) attributes.get("genomebuild"));
			// The combined key joins name and build with an underscore: name "D1" with build
			// "hg19" gives "D1_hg19".
			design.setDesignGenomeBuild(((String) (attributes.get("name")) + "_" + ((String) (attributes.get("genomebuild")))));
		}
		design.setCghVersion("6.7");

		// Every fetched attribute is copied into the design's properties. Two more are then added:
		// the current time under the key given by message 31414, and the species from property
		// "hg", which defaults to "H. sapiens".
		Properties props = new Properties();
		if (attributes != null) {
			props.putAll(attributes);
		}
		design.setAttributes(props);
		design.setAttribute(CGHMessages.getMessage(31414),
				CGHUtil.getCurrentDateTime());
		design.setAttribute("species", CGHUtil.getProperty("hg", "H. sapiens"));

		if (design.getName() == null ||
				design.getName().length() < 1) {
			objLogger.warn("Excluding design  =" +
					design.getId() + ":" + " Reason Name is null");
		}

		//Check for genome build
		else if (design.getGenomeBuild() == null ||
				design.getGenomeBuild().length() < 1) {
			objLogger.warn("Excluding design  =" +
					design.getName() + ":" +
					" Reason Genome build is null");
		} else {
			// SNP designs get a companion SNPDesign whose id has a "SNP#" prefix and which copies
			// the name, type, version and genome build.
			if (isSNP && (design instanceof DesignWrapper)) {
				SNPDesign snpD = new SNPDesign();
				snpD.setName(design.getName());
				snpD.setType(design.getType());
				snpD.setCghVersion(design.getCghVersion());
				snpD.setId("SNP#" + design.getId());
				snpD.setGenomeBuild(design.getGenomeBuild());
				snpD.setOwner_id(owner);
				snpD.setSnp(isSNP);
				((DesignWrapper) design).setSnpDesign(snpD);
			}
			designs.addDesign(design);
		}

		return true;
	}

	/**
	 * Moves the known metadata keys into typed fields on the entity, then stores whatever is left
	 * as its attributes. A missing or empty name or barcode throws CGHException. Missing flags and
	 * settings fall back to defaults: complete and import-complete become true, the version
	 * becomes "6.7" and the format becomes "Flat1D".
	 */
	private static void setMicroArrayFields(MicroArray entity,
											Properties att) throws CGHException {


		//Check for name
		String sPropertyValue = (String) att.get("name");
		if (sPropertyValue == null ||
				sPropertyValue.length() < 1
				) {
			objLogger.warn("Excluding micro array  =" +
					entity.getName() + "Reason" + ":" +
					" Name not present");
			throw new CGHException();
		} else {
			entity.setName(sPropertyValue);
			att.remove("name");
		}

		//Check for barcode : Reading barcode with key Barcode as well			
		sPropertyValue = (String) att.get("barcode");
		if (sPropertyValue == null ||
				sPropertyValue.length() < 1
				) {
			sPropertyValue = (String) att.get("Barcode");
			if (sPropertyValue == null ||
					sPropertyValue.length() < 1
					) {
				objLogger.warn("Excluding micro array  =" +
						entity.getName() + "Reason" + ":" +
						" bar code not present");
				throw new CGHException();
			} else {
				entity.setBarCode(sPropertyValue);
			}
		} else {
			entity.setBarCode(sPropertyValue);
		}

		//Set complete flag attribute
		sPropertyValue = (String) att.get("complete");

		if (sPropertyValue != null) {
			entity.setComplete(Boolean.parseBoolean(sPropertyValue));
			att.remove("complete");
		} else
			entity.setComplete(true);

		//Set is complete import flag attribute
		sPropertyValue = (String) att.get("IS_IMPORT_COPMPLETE");

		if (sPropertyValue != null) {
			entity.setImportComplete(Boolean.parseBoolean(sPropertyValue));
			att.remove("IS_IMPORT_COPMPLETE");
		} else
			entity.setImportComplete(true);

		//Set display color property
		sPropertyValue = (String) att.get("Color");
		if (sPropertyValue != null) {
			// Color must be an integer string, because Integer.parseInt throws on anything else.
			// In addMicroArray that exception is caught and the array is left out.
			entity.setDisplayColor(Integer.parseInt(sPropertyValue));
			att.remove("Color");
		}

		//Set CGH version property
		sPropertyValue = (String) att.get("cghversion");
		if (sPropertyValue != null) {
			entity.setCghVersion(sPropertyValue);
			att.remove("cghversion");
		} else {
			entity.setCghVersion("6.7");
		}

		//Set file format property
		sPropertyValue = (String) att.get("FileFormat");
		if (sPropertyValue != null) {
			entity.setFileFormat(sPropertyValue);
			att.remove("FileFormat");
		} else {
			entity.setFileFormat("Flat1D");
		}

		entity.setAttributes(att);

	}

	@Override
	public void setValue(String key, String type, Object value,
						 Object auxParams) throws CGHException {
		logger.debug(CGHUtil.getDebugMsg(1130, "setValue"));
		// For "CGH", notes and annotations are refreshed from the database. While the UI frame
		// exists, this is skipped if the current command is APPLICATION_EXIT; with no frame, it
		// always runs when params is non-null.
		if (("CGH").equals(type)) {
			HashMap<?, ?> params = (HashMap<?, ?>) value;
			try {
				if (params != null) {
					if (CGHUIManager.frame != null) {
						Command nextCmd = CGHUIManager.getInstance().getCurrentCommand();
						if (nextCmd == null || !nextCmd.getName().equalsIgnoreCase("APPLICATION_EXIT")) {
							updateWorkSpace(params, type);
						}
					} else
						updateWorkSpace(params, type);
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
			}

		} else if (("CGH_EXPORT").equals(type)) {
			if (auxParams != null && auxParams instanceof HashMap) {
				Boolean useSerializedDAO = (Boolean) ((HashMap<?, ?>) auxParams)
						.get("UseSerializedDAO");

				if (useSerializedDAO != null
						&& useSerializedDAO.equals(Boolean.TRUE))
					new XMLConfigurationDAO().setValue(key, type, value,
							auxParams);
			}
		} else if ("WORKFLOW_EXPORT".equals(type) && auxParams != null) {
			HashMap<?, ?> workflowMap = (HashMap<?, ?>) value;
			String workflowType = (String) ((HashMap<?, ?>) auxParams)
					.get(30404);
			Element settings = null, root = new Element("Application");
			// The workflow type stored under key 30404 chooses the XML builder: "FE" builds a
			// run-workflow element, and any other value builds an analysis-methods element. Either
			// result is wrapped in an "Application" root, with version "6.7" set on the element.
			settings = workflowType.equals("FE") ?
					CGHUtil.createRunWorkflowXml(workflowMap) : CGHUtil.createAnalysisMethodsElement(workflowMap);
			settings.setAttribute("version", "6.7");
			root.addContent(settings);
			Document doc = new Document(root);
			String workflowFileName = null;
			try {
				workflowFileName = (String) ((HashMap<?, ?>) auxParams)
						.get("EXPORT_WORKFLOW_FILENAME");
			} catch (ClassCastException cce) {
				logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
				throw new CGHException(203, cce);
			}

			// The file is written in ENCODING with a four-space indent and the platform line
			// separator. Both streams close when the try block ends, and any IOException becomes
			// CGHException 203.
			try(FileOutputStream os = new FileOutputStream(CytoUtil.getCanonicalizedFile(null,workflowFileName,false));
				OutputStreamWriter writer = new OutputStreamWriter(os, ENCODING)){
				Format f = Format.getCompactFormat();
				f.setIndent("    ");
				f.setLineSeparator(System.getProperty("line.separator"));
				XMLOutputter xop = new XMLOutputter(f);
				xop.output(doc, writer);
			}
			catch(IOException ioe){
				logger.error(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
				throw new CGHException(203, ioe);
			}
		} else {
			logger.error(CGHUtil.getDebugMsg(1010, "Unknown parameter: "
					+ type));
			throw new CGHException(101);
		}
		logger.debug(CGHUtil.getDebugMsg(1131, "setValue"));
	}


	public static boolean updateExperiments(Experiments experiments, MicroArrays microArrays, String userId, Connection jdbcConnection)
			throws SQLException {

		return false;
	}

	/**
	 * at this point of time deleting at object instances level is not possible.
	 */
	public void delete(String id) {

	}

	/**
	 * Only standard notes and annotations are reloaded; params and type are not read.
	 */
	public void updateWorkSpace(HashMap params, String type) throws SQLException, CGHException {


		// Refresh the standard notes and annotations in the WorkSpace

		updateInWorkSpace.updateStdNotesInWS();
		updateInWorkSpace.updateAnnotationsInWS();
	}
}
