/*
 * Imports each design file listed in the workspace as a Design, one file at a time. For each file
 * an AxonDesignImporter reads the identifier, design type and valid chromosomes. Annotations then
 * stream through a pipe into the design's "ALL" data before the other attributes are set and the
 * design is added to the workspace. The column type map from getColumnsNDataType drives the
 * annotation read. Per-file failures are recorded while the loop moves on, and the imported IDs
 * and errors are published once the loop ends.
 */
package com.telvizo.chip.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.common.SparseManager;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.IDesignImporter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.chip.importer.AxonDesignImporter;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WAxonDesignImporter extends Worker
{

	private static Logger objLogger = Logger.getLogger(WAxonDesignImporter.class.getName());

	/**
	 * Indexed in parallel with source, so species[i] and genomes[i] belong to source[i] and both
	 * arrays must be at least as long as the file list.
	 */
	private String source[] = null;
	private String species[] = null;
	private String genomes[] = null;
	/**
	 * Kept as fields and replaced only when files are given, so an empty file list republishes
	 * whatever these held before.
	 */
	private String strAmadid[] = null;
	private String strErrors[] = null;

	/**
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		boolean bSuccessful;
		try {
			IDesignImporter GEMLImporter;
			Design objDesign = null;
			// Map storing the columnNames and datatypes.
			Map columnsMap = null;
			WorkSpace objWS = WorkSpace.getInstance();

			source = (String[])objWS.get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
			species = (String[])objWS.get(CGHWorkspaceKeys.AXON_DESIGN_SPECIES);
			genomes = (String[])objWS.get(CGHWorkspaceKeys.AXON_DESIGN_GENOMES);

			if ((source != null) && (source.length != 0)) {

				// fetching map storing the columnNames and datatypes.
				columnsMap = getColumnsNDataType();

				strAmadid = new String[source.length];
				strErrors = new String[source.length];

				for (int i = 0; i < source.length; i++) {
					try {
						CGHUtil.setProgressMessage(source[i]);
						GEMLImporter = new AxonDesignImporter();
						GEMLImporter.openFile(source[i]);
						String rootNodeValue = GEMLImporter.readIdentifier();
						objDesign = new Design();

						// For identifier R1 and genome G1 the design is named "Axon_R1" with ID
						// "Axon_R1_G1", so one array imported for two genome builds gets two IDs;
						// only the name goes into the imported ID list.
						strAmadid[i] = "Axon_" + rootNodeValue;
						objDesign.setId("Axon_" + rootNodeValue + "_" + this.genomes[i]);
						objDesign.setName("Axon_" + rootNodeValue);

						objDesign.setGenomeBuild(this.genomes[i]);
						PipedInputStream fileIn = null;
						PipedOutputStream fileOut = null;

						try {
							fileIn = new PipedInputStream();
							fileOut = new PipedOutputStream(fileIn);
						} catch (IOException ioe) {
							objLogger
									.error("Error in creating pipes in AxonDesignImporterWorker: " + ioe);
							strErrors[i] = "File Parsing IO Error";
							this.errorCode = 6020;
							bSuccessful = false;
							return bSuccessful;
						}

						objDesign.setType(GEMLImporter.getDesignType());

						GEMLImporter.loadValidChr(this.genomes[i]);

						// Annotations are written into the pipe and read back by the design below.
						((AxonDesignImporter)GEMLImporter).readAnnotations(columnsMap, fileOut);

						try {
							objDesign.setData("ALL", fileIn);
						} catch (CGHException cghe) {
							objLogger.error("Error writing data to disk for file " + source[i]
									+ ": " + cghe);
							errorCode = cghe.getErrorCode();
							strErrors[i] = "Error writing data to disk";
							continue;
						}
						objDesign.setNoOfFeatures(GEMLImporter.getNoOfFeatures());
						objDesign.setData("REPLICATESINDEXES",
								GEMLImporter.getReplicatesIndexes());
						objDesign.setSpikinFeatures(GEMLImporter.getSpikinFeatures());
						objDesign.setCghVersion("6.7");
						objDesign.setData("HEADERNAMES",
								CGHUtil.getDesignColumnsForAxon());
						objDesign.setAttribute("species", this.species[i]);
						// A successful file also gets an entry in the error array, taken from
						// message 10024.
						strErrors[i] = CGHMessages.getMessage(10024);
						objWS.getDesigns().addDesign(objDesign);

						// The date map is cleared by the first design that finds it, so later
						// files in the same run get no LastModified attribute.
						HashMap htLastModified = (HashMap)objWS.get(CGHWorkspaceKeys.GEML_DATE_MAP);
						if (htLastModified != null) {
							String lastModified = (String)htLastModified.get(rootNodeValue);
							if (lastModified != null) {
								objDesign.setAttribute("LastModified", lastModified);
							}
							objWS.set(CGHWorkspaceKeys.GEML_DATE_MAP, null);
						}

						// clean up the sparse arrays on disk for this design.
						SparseManager.getInstance().cleanUpSparseForThisDesign(objDesign.getId());

						// In RDBMS mode each design is saved inside a transaction and committed at
						// once, one commit per file.
						if (AbstractPersistenceType.getInstance().isRDBMS()) {

							HashMap map = new HashMap();
							map.put("IN_TRANSACTION", "IN_TRANSACTION");
							PersistenceManager.getReference().setValue(
									"Design",
									objDesign.getId(),
									"",
									objDesign,
									map);
							AbstractPersistenceType.getInstance().commitTransaction();
						}

					} catch (CGHException cghe) {
						objLogger.error(cghe);
						strErrors[i] = cghe.getMessage();
					}
				}
			}
			objWS.set(CGHWorkspaceKeys.GEML_IMPORTING_ERRORS, strErrors);

			objWS.set(CGHWorkspaceKeys.GEML_IMPORTED_DESIGNIDS, strAmadid);
			bSuccessful = true;

		} catch (Exception e) {
			// Write the full stack trace to the log.
			StackTraceElement ste[] = e.getStackTrace();
			for (int i = 0; i < ste.length; i++) {
				objLogger.error(ste[i].toString());
			}
			this.errorCode = 1000;
			bSuccessful = false;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return bSuccessful;
	}

	/**
	 * Gets the ColumnNames and corresponding dataTypes.
	 * 
	 * @return Map which contains, <String,Integer> . eg. Chromosome , String.
	 */
	private Map<String, Integer> getColumnsNDataType()
	{
		// Reads the AxonDesign/Columns element of the configured XML file and matches dataType
		// ignoring case, so "Float" maps to 1 and "TEXT" to 2. Entries lacking a name or dataType,
		// and unknown types, are skipped, and a missing Columns element gives an empty map.
		Map columnsMap = new HashMap();
		Element objDoc;
		objDoc = XMLHelper.getRootElement(CGHUtil.getProperty("GEML_DESIGN_COLUMNS",
				"config/GEMLDesignColumns.xml"));

		Element objRootElement = objDoc.getChild("AxonDesign");
		Element cols = objRootElement.getChild("Columns");
		if (cols != null) {
			List<Element> colsValueList = cols.getChildren();
			int size = colsValueList.size();
			for (int ii = 0; ii < size; ii++) {
				Element objColumn = colsValueList.get(ii);
				String columnName = objColumn.getAttributeValue("name");
				String columnType = objColumn.getAttributeValue("dataType");
				if (columnName == null || columnType == null)
					continue;

				if (columnType.equalsIgnoreCase("string") || columnType.equalsIgnoreCase("text"))
					columnsMap.put(columnName, 2);
				if (columnType.equalsIgnoreCase("boolean"))
					columnsMap.put(columnName, 4);
				if (columnType.equalsIgnoreCase("int"))
					columnsMap.put(columnName, 0);
				if (columnType.equalsIgnoreCase("float"))
					columnsMap.put(columnName, 1);
			}
		}
		return columnsMap;
	}
}
