/*
 * Uploads imported or overwritten GEML design files to a common storage directory as zip archives,
 * records each newly imported design in the GemlMaster table, and updates which design is the
 * default for its amadid. doJob does nothing on a non-RDBMS persistence type. Otherwise it reads
 * two design-id lists from the workspace, gets the common storage root and the GEML subdirectory
 * from the database, and builds a ZipCreatorThread for each id. Each ZipCreatorThread.run probes
 * write access, zips the input XML into the target path, and, when given a data map, inserts a
 * GemlMaster row through saveGemlMaster. The thread for the last imported design is left in the
 * workspace for WCompleteGEMLUpload.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SeperateSessionThread;
import com.telvizo.cgh.util.Util;
import com.telvizo.earray.common.beans.GemlMaster;
import com.telvizo.earray.common.util.DatabaseQueryReader;
import com.telvizo.earray.platform.dao.ConnectionManager;
import com.telvizo.earray.probe.dao.exception.DataAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class WUpdateGEMLMaster extends Worker {

	/**
	 * Zips one design XML into the common GEML directory and can also insert its GemlMaster row;
	 * all fields are set once in the constructor and read only by run.
	 */
	private static class ZipCreatorThread extends SeperateSessionThread {
		private String inputFilePath = "";
		private String outputFilePath = "";
		private HashMap<String, Object> dataMap = new HashMap<String, Object>();
		private String commonStoragePath = "";
		private String designId = "";

		/**
		 * A null dataMap marks an overwrite: the zip is rewritten, no GemlMaster row is inserted,
		 * and the existing-design check does not skip the run.
		 */
		ZipCreatorThread(String inputFilePath, String outputFilePath,
				HashMap<String, Object> dataMap, String commonStoragePath,
				String designId) {
			this.inputFilePath = inputFilePath;
			this.outputFilePath = outputFilePath;
			this.dataMap = dataMap;
			this.commonStoragePath = commonStoragePath;
			this.designId = designId;
		}

		/**
		 * Argument and IO failures are logged and swallowed here, but a DataAccessException from
		 * saveGemlMaster or any other runtime exception is not caught and reaches doJob, which
		 * then returns false.
		 */
		public void run() {
			objLogger.debug(CGHUtil.getDebugMsg(1130, "ZipCreatorThread.run()"));

			try {
				
				// Check whether the design already exists in GEMLMaster before uploading
				boolean designPresentInGEMLMaster = AbstractPersistenceType
						.getInstance().isDesignPresentInGEMLMaster(designId);
				
				// An existing design being imported skips the whole run, including the insert, so
				// re-importing never adds a second GemlMaster row. An overwritten design (no data
				// map) still gets its file updated.
				if(designPresentInGEMLMaster && dataMap != null) {
					// Design already exists, nothing to do here.
					return;
				}

				java.util.Date date = new java.util.Date();
				// The probe name is the storage root, the platform separator, "temp" and the
				// current time in milliseconds, e.g. root/temp5000 when getTime() is 5000.
				String filename = commonStoragePath + System.getProperty("file.separator") + "temp" + date.getTime();
				
				File file = null;
				
				// file stays null on a Mac client without a Mac server, so each later use of it is
				// guarded by the same condition.
				if(!Util.isMacOS || CGHUtil.getBooleanIsServerMacOS() ){
					file = new File(filename);
				}
				int i = 0;
				if(!Util.isMacOS || //non-mac
					CGHUtil.getBooleanIsServerMacOS()){

					// Probe write permission with a unique temp file
					while (file.exists()) {
						// On a clash a counter goes before the time: with time 5000 the names
						// tried are temp5000, temp15000, temp25000 and so on.
						filename = commonStoragePath + System.getProperty("file.separator") + "temp" + ++i
								+ "" + date.getTime();
						file = new File(filename);
					}
					
	
					try {
						// The loop ensured the name was unused, so a false return means the
						// directory refused creation; the probe file is deleted at once so nothing
						// is left behind.
						if (file.createNewFile()) {
							file.delete();
						} else {
							objLogger.error("commonStorage directory : "
									+ commonStoragePath
									+ "  does not have write permission for current user.");
							// Returning here skips both the zip and the database insert.
							return;
						}
					} catch (Exception ex) {
						objLogger.error("commonStorage directory : "
								+ commonStoragePath
								+ "  does not have write permission for current user.");
						objLogger.error(new CGHException(1000, ex));
						return;
					}
				}

				// tempName is where the zip is written; it differs from outputFilePath only when
				// an existing archive must be replaced.
				String tempName = outputFilePath;
				boolean overwrite = false;
				
				if(!Util.isMacOS || CGHUtil.getBooleanIsServerMacOS() ){
					
					file = new File(outputFilePath);
					if (file.exists()) {
						// To overwrite file it is required to create a temp
						// file
						// and then after everything completes, the temp file is
						// renamed to original file.
						overwrite = true;
						// For /g/D1.zip the zip is first written to /g/D1_temp.zip, so the old
						// archive stays until the new one is complete.
						tempName = outputFilePath.substring(0,outputFilePath.lastIndexOf("."))
								+ "_temp" + ".zip";
					} else if (!file.getParentFile().exists()) {
						// Parent directories are created so the FileOutputStream below can open a
						// new file.
						file.getParentFile().mkdirs();
					}
				}


				if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()){
					// MacOS without server: nothing done here
				}

				FileInputStream in = null;					
				in = new FileInputStream(inputFilePath);
				// On a Mac client without a Mac server, no probe or overwrite handling runs and
				// the zip is written straight to outputFilePath.
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tempName));
				// The archive holds a single entry named after the design id, e.g. D1.xml,
				// whatever the input file is called.
				out.putNextEntry(new ZipEntry(designId + ".xml"));

				byte[] buffer = new byte[18024];
				int len;
				// read returns -1 at end of stream, which ends the copy; each chunk is at most the
				// buffer length.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.closeEntry();
				out.close();
				// Deleting the old archive first frees the target name for renameTo, which on some
				// platforms will not replace an existing file.
				if (overwrite) {
					if(!Util.isMacOS || //non-mac
						CGHUtil.getBooleanIsServerMacOS()){
					
						file.delete();
						File temp = new File(tempName);
						temp.renameTo(file);
					}
				}

				// Insert data in to GEML table.
				if (dataMap != null) {
					GemlMaster gemlMaster = new GemlMaster();
					gemlMaster.setAmadidNumber((String) dataMap.get("AmadidNumber"));
					gemlMaster.setApplicationType((String) dataMap.get("ApplicationType"));
					// The array id is fixed at 1 for every row inserted here.
					gemlMaster.setArrayId(1l);
					// DesignDate is left unset when absent, and saveGemlMaster then binds SQL NULL
					// for it.
					if (dataMap.get("DesignDate") != null) {
						gemlMaster.setDesignDate((Date)dataMap.get("DesignDate"));
					}
					String designName = (String) dataMap.get("DesignName");
					gemlMaster.setDesignName(designName);
					gemlMaster.setFileLocation((String) dataMap.get("FileLocation"));
					gemlMaster.setGenomicBuildNumber((String) dataMap.get("GenomicBuildNumber"));
					saveGemlMaster(gemlMaster);
				}
				
				objLogger.debug("File " + outputFilePath + " created successfully");
			} catch (IllegalArgumentException e) {
				objLogger.error(new CGHException(1000, e).toString());
			} catch (FileNotFoundException e) {
				objLogger.error(new CGHException(1000, e)
						.toString());
			} catch (IOException e) {
				objLogger.error(new CGHException(1000, e)
						.toString());
			}
			
			objLogger.debug(CGHUtil.getDebugMsg(1131, "ZipCreatorThread.run()"));
		}
	}

	private static Logger objLogger = Logger.getLogger(WUpdateGEMLMaster.class.getName());

	/**
	 * Returns true when there is nothing to do or storage is not RDBMS, and false only when an
	 * exception reaches the outer Throwable handler.
	 */
	@SuppressWarnings("unchecked")
	public boolean doJob() {
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

			try {
				WorkSpace ws = WorkSpace.getInstance();
				// Each entry in both lists joins a design id and an input file path with
				// WGEMLDesignParser.splitConstant; either list may be null or empty.
				ArrayList<String> importedDesignID = (ArrayList<String>) ws.get(30418);
				ArrayList<String> overwriteDesignID = (ArrayList<String>) ws.get(30419);
				if (((importedDesignID != null) && (importedDesignID.size() != 0))
						|| ((overwriteDesignID != null) && (overwriteDesignID.size() != 0))) {
					CGHUtil.setProgressMessage("Upload design file to common storage.....");

					String commonStorageDirectory = "";
					String commonGemlDirectory = "";
					
					Connection con = ConnectionManager.getConnection();
					ResultSet rsForCommStorage = null;
					
					try {

						//////////////////////////////////
						// read CommonStorageDirectory
						///////////////////////////////////
						if(CGHDBUtil.isCommonStorageDirectoryAccessible()){
							commonStorageDirectory = CGHDBUtil.commonStorageDir;
						} else{
							objLogger.error("Common Storage not accessible");
						}
						
						// The GEML subdirectory is the first column of the first row; with no row
						// it stays empty. Any exception in this block is printed and swallowed,
						// leaving the empty defaults.
						String queryString = "dna.get.common.geml.dir.from.dbschema";
						String query = DatabaseQueryReader.getQueryForKey(queryString);
						Statement stmt = con.createStatement();
						rsForCommStorage = stmt.executeQuery(query);
						
						if((rsForCommStorage != null) && rsForCommStorage.next()){
							commonGemlDirectory = rsForCommStorage.getString(1);
						}
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}finally{
						ConnectionManager.closeConnection(con);
						if(rsForCommStorage  != null){
							rsForCommStorage.close();
						}
					}
					
					//Converting to avoid error while saving absolute path of geml file to common storage in geml master table.
					if(Util.isMacOS){
						commonGemlDirectory = commonGemlDirectory.replace("\\", "/");
					}

					// Root and subdirectory are joined with no separator, e.g. /store and /geml
					// give /store/geml, so the subdirectory value must supply its own leading
					// separator.
					String gemlDirAbsPath = commonStorageDirectory + commonGemlDirectory;

					for (String id : (importedDesignID != null ? importedDesignID : new ArrayList<String>())) {
						// split[0] is the design id and split[1] is the path of the XML to zip.
						String[] split = id.split(WGEMLDesignParser.splitConstant);
						String designId = split[0];
						String outputFileName = gemlDirAbsPath + File.separator + designId + ".zip";

						HashMap<String, Object> map = new HashMap<String, Object>();
						Designs designs = ws.getDesigns();
						// If no design has this id, designById is null and the next line throws,
						// which ends the whole job with false.
						Design designById = designs.getDesignById(designId);
						map.put("AmadidNumber", designById.getName());
						map.put("ApplicationType", designById.getType());
						HashMap<String, Object> generalInfo = designById.getGeneralInfo(false);

						if (generalInfo != null) {
							Object object = generalInfo.get("date");
							// The date text is parsed by the Date(String) constructor; text it
							// cannot parse throws IllegalArgumentException and ends the job with
							// false.
							if (object != null) {
								map.put("DesignDate",
										new Date((String) generalInfo.get("date")));
							}
						}

						map.put("DesignName", designId);

						// The stored location is relative to the storage root, e.g. \geml\D1.zip,
						// while outputFileName is the absolute path used for writing.
						map.put("FileLocation", commonGemlDirectory  
								+ (Util.isMacOS?"/":"\\") + designId + ".zip");
						
						map.put("GenomicBuildNumber", designById.getGenomeBuild());
						ZipCreatorThread zipThread = new ZipCreatorThread(split[1], outputFileName, map,
								commonStorageDirectory, designId);
						// run() is called directly, so the zip and the GemlMaster insert finish on
						// this thread before the next step; the thread is never started.
						zipThread.run();
						// Each import replaces the stored thread, so WCompleteGEMLUpload sees only
						// the last one.
						ws.set(CytoWorkspaceKeys.GEML_ZIP_UPLOAD_THREAD, zipThread);

						String amadid = designById.getName();

						// A design without a name still gets its zip and GemlMaster row, but its
						// default property is left unchanged.
						if (amadid == null) {
							objLogger.error("name is null for design " + designId);
							continue;
						}
						try {

							// Update default design property
							boolean status = true;
							Design defaultDesignForAmaded;
							// Designs and their default flags are reloaded before the current
							// default for this amadid is looked up.
							AbstractPersistenceType.getInstance().updateAllMicroArraysAndDesignsInWS();
							AbstractPersistenceType.getInstance().updateDesignDefaultGEMLProperty();
							defaultDesignForAmaded = designs
									.getDefaultDesignForAmaded(amadid);

							// With no current default, status stays true. A default found by
							// findDefaultDesignForAmaded with a different id keeps the import
							// non-default. Otherwise the old default is cleared in storage and in
							// the workspace, and the import becomes the default.
							if (defaultDesignForAmaded != null) {
								objLogger.error("Imported design id : " + designId);
								objLogger.error("Default design id : " + defaultDesignForAmaded.getId());

								String findDefaultDesignForAmaded = designs
										.findDefaultDesignForAmaded(amadid);

								if ((findDefaultDesignForAmaded != null)
										&& !findDefaultDesignForAmaded
												.equals(designId)) {
									status = false;
								} else {
									// make existing default design as not default
									objLogger.error("Set default design property for design["
											+ defaultDesignForAmaded.getId()
											+ "] to false");
									AbstractPersistenceType.getInstance()
											.setDesignDefaultGEMLProperty(
													defaultDesignForAmaded.getId(),
													defaultDesignForAmaded.getOwner_id(),
													false);

									// Update designs reference in WS.
									defaultDesignForAmaded.setDefaultGeml(false);
								}
							}
							// set default desgin property
							AbstractPersistenceType.getInstance()
									.setDesignDefaultGEMLProperty(
											designById.getId(),
											designById.getOwner_id(), status);

							// Update designs reference in WS.
							designById.setDefaultGeml(status);

						} catch (Exception e) {
							// A failure during default handling is logged, and the loop moves on
							// to the next design.
							e.printStackTrace();
							objLogger.error(new CGHException(1000, e).toString());
						}
					}

					// Overwrites only rewrite the archive: no data map is passed, so no row is
					// inserted and no default flag changes.
					for (String id : (overwriteDesignID != null ? overwriteDesignID : new ArrayList<String>())) {
						String[] split = id.split(WGEMLDesignParser.splitConstant);
						File file = new File(split[1]);
						String outputFileName = file.getName();
						outputFileName = outputFileName.substring(0,	outputFileName.lastIndexOf("."));
						outputFileName = commonStorageDirectory + commonGemlDirectory + (Util.isMacOS?"/":"\\") 
								+  outputFileName + ".zip";
						// split[0] is passed as the design id, which here only names the zip entry
						// and feeds the existing-design check.
						ZipCreatorThread zipThread = new ZipCreatorThread(split[1], outputFileName, null, commonStorageDirectory, split[0]);
						zipThread.run();

					}

					objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
					return true;
				}
				return true;
			} catch (Throwable e) {
				objLogger.error(new CGHException(1000, e)
						.toString());
				return false;
			}
		}else{
			return true;	
		}

	}

	/**
	 * Inserts one GemlMaster row using the statement stored under insert.into.gemlmaster and
	 * returns the generated key, or null when the driver returns no key.
	 */
	private static Long saveGemlMaster(GemlMaster gemlMaster) {
		PreparedStatement stmt = null;
		Connection con = null;

		try {
			String query;
			ResultSet resultSet;

			con = ConnectionManager.getConnection();
			// Insert values for gemlMaster
			query = DatabaseQueryReader.getQueryForKey("insert.into.gemlmaster");

			// RETURN_GENERATED_KEYS allows the key of the new row to be read back after the
			// insert.
			stmt = con.prepareStatement(query,
					Statement.RETURN_GENERATED_KEYS);

			stmt.setString(1, gemlMaster.getAmadidNumber());
			stmt.setString(2, gemlMaster.getDesignName());
			stmt.setString(3, gemlMaster.getGenomicBuildNumber());
			stmt.setString(4, gemlMaster.getApplicationType());
			// Nullable fields are bound with setNull and an explicit SQL type, so every one of the
			// ten placeholders gets a value, in this order: amadid, design name, build, type,
			// array id, date, location, importer, array name, inserter.
			if(gemlMaster.getArrayId() != null){
				stmt.setLong(5, gemlMaster.getArrayId());
			}else{
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (gemlMaster.getDesignDate() != null) {
				// The date is stored as a Timestamp that keeps the full millisecond time, not just
				// the day.
				stmt.setTimestamp(6, new Timestamp(gemlMaster.getDesignDate().getTime()));
			} else {
				stmt.setNull(6, java.sql.Types.TIMESTAMP);
			}
			stmt.setString(7, gemlMaster.getFileLocation());
			stmt.setInt(8, gemlMaster.getImportedBy());
			stmt.setString(9, gemlMaster.getArrayName());
			stmt.setString(10, gemlMaster.getInsertedBy());
			stmt.executeUpdate();

			resultSet = stmt.getGeneratedKeys();
			if (resultSet.next()) {
				return resultSet.getLong(1);
			} else {
				return null;
			}

		} catch (SQLException e) {
			// The SQLException is logged and replaced by an unchecked DataAccessException, which
			// passes through run's catch blocks up to doJob.
			objLogger.fatal("Error while saving GemlMaster.");
			throw new DataAccessException("Error while saveGemlMaster.");
		} finally {
			// On every path the connection is released and then the statement is closed; a close
			// failure is only printed.
			ConnectionManager.closeConnection(con);
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
