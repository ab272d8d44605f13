/*
 * Loads one reference file of tab-separated rows into a map keyed by the integer in column 1, and
 * returns rows by that key. The single instance from getInstance holds both the map and the
 * reference id. setExternalRefId must be called before the first getValues, because the map is
 * filled from that id only when it is empty. cleanUp empties the map and clears the id, so the
 * first lookup after a new id is set reloads the map.
 */
package com.telvizo.ivf;

import com.telvizo.cgh.application.worker.FEFileRow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {
	
/**
 * Created on the first call to getInstance; the method is synchronized, so threads calling it at
 * the same time get the same instance.
 */
private static CacheManager manager;
	
	/**
	 * Empty until the first lookup, then replaced whole by the map that each load builds.
	 */
	private Map<Integer,FEFileRow> cacheObjects = new HashMap<Integer, FEFileRow>();
	
	private String externalRefId;
	
	private CacheManager() {
	}
	
	public static synchronized CacheManager getInstance(){
		if(manager == null){
			manager = new CacheManager();
		}
		return manager;
	}
	/**
	 * Each lookup on an empty map tries a load, so a file that gives no rows is read again on
	 * every call; a key that is not in the file gives null.
	 */
	public FEFileRow getValues(int geneId){
		
		if(cacheObjects == null || cacheObjects.isEmpty()){
			populateCacheObject();
		}
		return cacheObjects.get(geneId);
	}
	
	/**
	 * Builds the path <common storage>SingleCellRef/<refId>/<refId>.txt. A missing folder is only
	 * printed and the method goes on; a null refId turns into the text "null" in the path.
	 */
	private Map<Integer,FEFileRow> readSingleCellReferenceFiles(String refId) {
		Map<Integer,FEFileRow> cacheObjs = new HashMap<Integer,FEFileRow>();
		String refFolderPath = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB() + "SingleCellRef/";		
		File file = new File(refFolderPath);
		if (!file.exists()) {
			System.out.println("Single Cell Folder not found");
		}
		File refFolder = new File(file.getPath() + File.separator
				+ refId);
		if (!refFolder.exists()) {
			System.out.println("Ref File Folder not found");
		}
		File refFile = new File(refFolder.getPath() + File.separator
				+ refId + ".txt");
		// A missing or unreadable file throws here; the catch below prints it and the method
		// returns an empty map.
		try (BufferedReader br = new BufferedReader(new FileReader(refFile))) {
			if (!file.exists()) {
				System.out.println("Ref File not found");
			} else {
				int lineNo = 0;
				String line = "";
				while ((line = br.readLine()) != null) {
					lineNo++;
					// data rows start after the header lines
					if (lineNo > 9 & line.contains("DATA")) {
						String lineArray[] = line.split("\t");
						FEFileRow row = new FEFileRow();
						row.setPROBE_NAME(lineArray[6]);
						row.setLOG_RATIO(Double.parseDouble(lineArray[10]));
						row.setLOG_RATIO_ERROR(Double
							.parseDouble(lineArray[11]));
						row.setP_VALUE_LOG_RATIO(Double
							.parseDouble(lineArray[12]));
						row.setG_PROCESSED_SIGNAL(Double
							.parseDouble(lineArray[13]));
						row.setR_PROCESSED_SIGNAL(Double
							.parseDouble(lineArray[14]));
						row.setG_PROCESSED_SIG_ERROR(Double
							.parseDouble(lineArray[15]));
						row.setR_PROCESSED_SIG_ERROR(Double
							.parseDouble(lineArray[16]));
						row.setG_MEDIAN_SIGNAL(Double
							.parseDouble(lineArray[17]));
						row.setR_MEDIAN_SIGNAL(Double
							.parseDouble(lineArray[18]));
						row.setG_BG_MEDIAN_SIGNAL(Double
							.parseDouble(lineArray[19]));
						row.setR_BG_MEDIAN_SIGNAL(Double
							.parseDouble(lineArray[20]));
						row.setG_BG_PIX_S_DEV(Double
							.parseDouble(lineArray[21]));
						row.setR_BG_PIX_S_DEV(Double
							.parseDouble(lineArray[22]));
						row.setG_IS_SATURATED(Integer
							.parseInt(lineArray[23]));
						row.setR_IS_SATURATED(Integer
							.parseInt(lineArray[24]));
						row.setG_IS_FEAT_NON_UNIF_OL(Integer
							.parseInt(lineArray[25]));
						row.setR_IS_FEAT_NON_UNIF_OL(Integer
							.parseInt(lineArray[26]));
						row.setG_IS_BG_NON_UNIF_OL(Integer
							.parseInt(lineArray[27]));
						row.setR_IS_BG_NON_UNIF_OL(Integer
							.parseInt(lineArray[28]));
						row.setG_IS_FEAT_POPN_OL(Integer
							.parseInt(lineArray[29]));
						row.setR_IS_FEAT_POPN_OL(Integer
							.parseInt(lineArray[30]));
						row.setG_IS_BG_POPN_OL(Integer.parseInt(lineArray[31]));
						row.setR_IS_BG_POPN_OL(Integer.parseInt(lineArray[32]));
						row.setG_BG_SUB_SIGNAL(Double
							.parseDouble(lineArray[34]));
						row.setR_BG_SUB_SIGNAL(Double
							.parseDouble(lineArray[35]));
						row.setG_IS_POS_AND_SIGNIF(Integer
							.parseInt(lineArray[36]));
						row.setR_IS_POS_AND_SIGNIF(Integer
							.parseInt(lineArray[37]));
						row.setG_IS_WELL_ABOVE_BG(Integer
							.parseInt(lineArray[38]));
						row.setR_IS_WELL_ABOVE_BG(Integer
							.parseInt(lineArray[39]));
						row.setG_BG_MEAN_SIGNAL(Double
							.parseDouble(lineArray[41]));
						row.setR_BG_MEAN_SIGNAL(Double
							.parseDouble(lineArray[42]));
						// A later row with the same key replaces the earlier one.
						cacheObjs.put(Integer.parseInt(lineArray[1]), row);
					}
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheObjs;
	}
	
	private void populateCacheObject(){
		try {
			cacheObjects = readSingleCellReferenceFiles(externalRefId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getExternalRefId() {
		return externalRefId;
	}

	public void setExternalRefId(String externalRefId) {
		this.externalRefId = externalRefId;
	}
	
	/**
	 * Clears the map that getValues reads, so the next lookup reloads it using whatever id is set
	 * by then.
	 */
	public void cleanUp(){
		cacheObjects.clear();
		externalRefId = null;
	}
}
