/*
 * Zips each GEML design file queued in the workspace into a common storage folder, registers a
 * GemlMaster record for it, and updates which design is the default for its AMADID. doJob builds
 * the target folder from the common storage path plus a folder name read from the database, with
 * "CustomGEML" as the fallback. For each queued design it collects metadata from the workspace
 * Design and runs DesignZipCreatorThread inline. It then reloads the designs and moves default
 * flags through setDefaultGeml. An error in one design is logged, and the loop goes on to the next
 * one.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RDBMSPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.mac.util.AccessMacOSCommonStorage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.common.beans.GemlMaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.log4j.Logger;

public class WUpdateGEMLMaster extends Worker {

	private static Logger objLogger = Logger.getLogger(WUpdateGEMLMaster.class.getName());

	public boolean doJob() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		
		try {
			String gemlDirName = null;
			
			WorkSpace ws = WorkSpace.getInstance();
			// Each entry is split at WGEMLDesignParser.splitConstant: part 0 is the design id and
			// part 1 is the path of the GEML file to zip.
			ArrayList<String> designIds =  (ArrayList<String>) ws.get(30418);
			
			// An empty or missing queue counts as success, with no work done.
			if (designIds == null || designIds.size() == 0) {
				return true;
			}
			
			CGHUtil.setProgressMessage(CGHMessages.getMessage(81080));
	
			String sAbsoluteCustomGemlDir = RDBMSPersistenceType.getInstance().getCommonStoragePathFromNewDB();
			
			try{
				String sqlForCustomGemlDir = DatabaseQueryReader.getQueryForKey("dna.get.common.geml.dir.from.dbschema");
				gemlDirName = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sqlForCustomGemlDir, String.class);
			}catch(Exception e) {
				e.printStackTrace();
				gemlDirName = "CustomGEML";
			}
			
			if(Util.isMacOS)
				gemlDirName = gemlDirName.replace("\\", "/");
			// No separator is inserted here, so the result depends on the stored common storage
			// path already ending with one.
			sAbsoluteCustomGemlDir = sAbsoluteCustomGemlDir + gemlDirName;
	
			Designs designs = ws.getDesigns();
			if (designIds != null) {
				for (String designIdTmp : designIds) {
					try {
						String [] temp = designIdTmp.split(WGEMLDesignParser.splitConstant);
						String designId = temp[0];
						// The zip target is absolute, while FileLocation below is stored relative
						// to common storage as gemlDirName/designId.zip.
						String farmDirAbsPath = sAbsoluteCustomGemlDir + File.separator + designId + ".zip";
						HashMap<String, Object> dataMap = new HashMap<String, Object>();
						Design d = designs.getDesignById(designId);
						dataMap.put("AmadidNumber", d.getName());
						dataMap.put("ApplicationType", d.getType());
						dataMap.put("DesignName", designId);
						dataMap.put("FileLocation", gemlDirName + File.separator + designId + ".zip");
						dataMap.put("GenomicBuildNumber", d.getGenomeBuild());
						HashMap<String, String> gemlGeneralInfo = d.getGeneralInfo();
						if(gemlGeneralInfo != null && gemlGeneralInfo.get("date") != null){
							dataMap.put("DesignDate", new Date(gemlGeneralInfo.get("date")));
						}
						DesignZipCreatorThread designZipCreatorThread = new DesignZipCreatorThread((temp[1]), 
								farmDirAbsPath, dataMap, sAbsoluteCustomGemlDir,designId);
						// run() is called directly, not start(), so the permission probe and
						// zipping finish on this thread before the default-design logic. The
						// object stored in the workspace has never been started.
						designZipCreatorThread.run();
						ws.set(CytoWorkspaceKeys.GEML_ZIP_UPLOAD_THREAD, designZipCreatorThread);
						
							String amadId = d.getName();
						if (amadId != null) {
						try {
						
							AbstractPersistenceType.getInstance().updateDesignsInWS();
							Design defaultDesignForAmadid = designs
							.getDefaultDesignForAmaded(amadId);
							// If the AMADID already has a default, the flag moves only when
							// findDefaultDesignForAmaded returns a different id and that design's
							// genome build equals the old default's build or the workspace build
							// name. For example, an old default on build A and a new candidate on
							// build B move only when the workspace build is B. With no default at
							// all, the current design becomes the default.
							if (defaultDesignForAmadid != null) {
								objLogger.info("Default design id : "+defaultDesignForAmadid.getId());
								String newDefaultDesignId = designs
								.findDefaultDesignForAmaded(amadId);
								if(newDefaultDesignId !=null ){
									if (!defaultDesignForAmadid.getId().equals(newDefaultDesignId)) {
									String buildName = WorkSpace.getInstance().getBuidName();
									String defaultGenomeBuild = defaultDesignForAmadid.getGenomeBuild();
									Design newDefaultDesign = designs.getDesignById(newDefaultDesignId);
									String newDefaultGenomeBuild = newDefaultDesign.getGenomeBuild();
									if(newDefaultGenomeBuild.equals(defaultGenomeBuild) || buildName.equals(newDefaultGenomeBuild)){
											// The old default's flag is cleared before the new one
											// is set.
											setDefaultGeml(defaultDesignForAmadid.getId(), false);
											setDefaultGeml(newDefaultDesignId, true);
										}
									}
								}
							}else{
								setDefaultGeml(designId, true);
							}
							
						} catch (Exception e) {
							objLogger.error(new CGHException(1000, e).toString());
							e.printStackTrace();
						}
					}
				} catch(Exception e){
					objLogger.error("Error zipping file for design: " + designIdTmp);
					objLogger.error(new CGHException(e));
				}

				}
			}
			
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		
			return true;
		} catch (Throwable e) { 	
			objLogger.error(new CGHException(1000, e).toString());
			return false; 
		}
	}
	
	/**
	 * Writes the isdefault value through persistence and mirrors it on the in-memory Design. Ids
	 * not found in the workspace designs are ignored, and persistence errors are only printed.
	 */
	private void setDefaultGeml(String designId, boolean isDefault) {

		try {
			Designs designs = WorkSpace.getInstance().getDesigns();
			Design design = designs.getDesignById(designId);
			if(design != null) {
				PersistenceManager.getReference()
						.setValue("Design", designId, "isdefault", isDefault, null);
				design.setDefaultGeml(isDefault);
			}
		} catch (CGHException e) {
			e.printStackTrace();
		}
	
		
		
	}
	/**
	 * Carries everything needed to zip one design file and register it. doJob calls run()
	 * synchronously, so it works as a task object on the caller's thread.
	 */
	private static class DesignZipCreatorThread extends Thread {
		private String inputFilePath = "";
		private String outputFilePath = "";
		private HashMap<String, Object> dataMap = new HashMap<String, Object>();
		private String gemlDirAbsPath = "";
		private String designId = "";

		DesignZipCreatorThread(String inputFilePath, String outputFilePath,
				HashMap<String, Object> dataMap, String gemlDirAbsPath,String designId) {
			this.inputFilePath = inputFilePath;
			this.outputFilePath = outputFilePath;
			this.dataMap = dataMap;
			this.gemlDirAbsPath = gemlDirAbsPath;
			this.designId = designId;
		}

		@Override
		public void run() {
			objLogger.debug(CGHUtil.getDebugMsg(1130, "ZipCreatorThread.run()"));
			try {
				int BUFFER = 18024;
				File f = null;
				SmbFile smbFile = null;
				// The nanoTime suffix gives each probe a fresh name; createNewFile fails for an
				// existing file, and that failure would read as missing permission.
				String tempFolderPath = gemlDirAbsPath + File.separator
				+ "Temp" + System.nanoTime();
				
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("type", "GemlMaster");
				parameters.put("data", "isDesignPresents");
				try {
					// A design already present in GemlMaster is skipped entirely. If the lookup
					// throws, zipping goes ahead.
					Boolean isDesignExists = (Boolean) PersistenceManager.getReference().getValue("Design", designId, "All", parameters);
					if(isDesignExists)
						return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// probe write permission on the target folder with a temporary file
				if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS() && !new File(gemlDirAbsPath).exists()){
					smbFile = AccessMacOSCommonStorage.getSmbFileForFileName(tempFolderPath);
					if(smbFile != null){
						smbFile.createNewFile();
						if(!smbFile.exists()){
							objLogger.error("DESIGN Zip Failure: "
									+ gemlDirAbsPath
									+ " folder does not have write permission for current user.");
						
							return;
							
						}
						smbFile.delete();
					}
				
				}else{
					f = new File(tempFolderPath);
					if (!f.createNewFile()) {
						objLogger.error("DESIGN Zip Failure: "
								+ gemlDirAbsPath
								+ " folder does not have write permission for current user.");
					
						return;
					}
					f.delete();
				}
					
			
				
				String farmDirAbsPath = outputFilePath;

				ZipOutputStream out = null;
				if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS() && !new File(gemlDirAbsPath).exists()){
					out = new ZipOutputStream(new SmbFileOutputStream(AccessMacOSCommonStorage.getSmbFileForFileName(farmDirAbsPath)));
				}else{
					out = new ZipOutputStream(new FileOutputStream(farmDirAbsPath));
				}
				
				out.setLevel(Deflater.DEFAULT_COMPRESSION);
				byte data[] = null;
				FileInputStream fi = new FileInputStream(inputFilePath);

				// The zip holds a single entry named after the design id, containing the raw bytes
				// of the input file.
				ZipEntry entry = new ZipEntry(designId + ".xml");
				out.putNextEntry(entry);
				int count;
				data = new byte[BUFFER];
				while ((count = fi.read(data)) > 0) {
					out.write(data, 0, count);
				}
				out.closeEntry();

				fi.close();
				out.close();
				if (dataMap != null) {
					final GemlMaster gemlMaster = new GemlMaster();
					gemlMaster.setAmadidNumber((String) dataMap.get("AmadidNumber"));
					gemlMaster.setApplicationType((String) dataMap.get("ApplicationType"));
					gemlMaster.setArrayId(1l);

					if (dataMap.get("DesignDate") != null) {
						gemlMaster.setDesignDate((Date) dataMap.get("DesignDate"));
					}

					gemlMaster.setDesignName((String) dataMap.get("DesignName"));
					gemlMaster.setFileLocation((String) dataMap.get("FileLocation"));
					gemlMaster.setGenomicBuildNumber((String) dataMap.get("GenomicBuildNumber"));

					gemlMaster.setImportedBy(2);
					gemlMaster.setInsertedBy("CGH");

					// The master record is saved on a separately started thread keyed by the
					// AMADID, so run returns without waiting for the save. Any failure there is
					// only printed.
					Thread updateZipEntryThread = new Thread(){
						@Override
						public void run() {
							try {
								PersistenceManager.getReference().setValue("Design", gemlMaster.getAmadidNumber(), "All", gemlMaster, null);
							} catch (CGHException e) {
								e.printStackTrace();
							}
						}
					};
					updateZipEntryThread.start();

				}

				objLogger.debug("File " + outputFilePath + " created successfully");
			} catch (IllegalArgumentException e) {
				objLogger.error(new CGHException(1000, e).toString());
			} catch (FileNotFoundException e) {
				objLogger.error(new CGHException(1000, e).toString());
			} catch (IOException e) {
				objLogger.error(new CGHException(1000, e).toString());
			}

			objLogger.debug(CGHUtil.getDebugMsg(1131, "ZipCreatorThread.run()"));
		}

	}
}
