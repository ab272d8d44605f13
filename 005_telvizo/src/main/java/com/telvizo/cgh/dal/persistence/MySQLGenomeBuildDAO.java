/*
 * Serves genome-build data through an RDBMS disk cache backed by the database. Reads check the
 * cache first, then either list species or build names with plain JDBC, or load a chromosome entry
 * or chromosome-name list for one build through Hibernate. A build's first read runs a one-off
 * setup guarded by a dataGenerated flag (0 not done, 1 running, 2 done). That setup puts the
 * build's Gene and Cytoband track file paths, species and build name into the shared WorkSpace.
 * Writes save a serialized GenomeBuild per build and chromosome and mirror it into the cache.
 * Delete clears only the cache.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenomeBuildData;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenomeBuildDataHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenomeBuildDataId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenomeBuildMaster;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenomeBuildMasterHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MySQLGenomeBuildDAO extends GenomeBuildDAO {

	private static final Logger logger = Logger.getLogger(MySQLGenomeBuildDAO.class.getName());

	public static final String GENE = "Gene";

	public static final String CYTOBAND = "Cytoband";

	public static final String ALL_SPECIES = "AllSpecies";

	/**
	 * Get the value for the columnName given by the parameter columnName for
	 * the unique identifier given by id parameter.
	 */
	public Object getValue(String id, String columnName, Object auxParams)
	throws CGHException {

		// A cache hit returns at once, so none of the generation or lookup logic below runs for
		// values already cached under ("genomeBuild", id, columnName, auxParams).
		RDBMSDiskCache rdbmsCache = RDBMSDiskCache.getInstance();			
		Object value = rdbmsCache.getValue("genomeBuild", id, columnName, auxParams);
		if (value != null) {
			return value;
		}
		
		Object data = null;
		Connection con = null;
		PreparedStatement pstmtSelect = null;
		PreparedStatement pstmtAllChrNameSelect = null;
		PreparedStatement pstmtAllBuildNameSelect = null;
		ResultSet rs = null;
		ResultSet rsAllChrSelect = null;
		ResultSet rsAllBuildName = null;
		String chromosome = columnName;
		String build = id;
		try {
			con = ConnectionManager.getConnection();
			// Branches are tried in order. ALL_SPECIES is matched ignoring case, ALLBUILDNAMES
			// exactly, then a "species" entry in auxParams, and only then is id treated as a build
			// number. The first two ignore id entirely.
			if (columnName.equalsIgnoreCase(ALL_SPECIES)){
				pstmtSelect = con.prepareStatement("Select distinct(Species) from dna_genome_build_master");
				rs = pstmtSelect.executeQuery();
				ArrayList<String> arlAllSpecies = new ArrayList<String>();
				while(rs.next()){
					arlAllSpecies.add(rs.getString(1));
				}
				int size = arlAllSpecies.size();
				String[] arrAllSpecies = new String[size];
				for(int i=0;i<size;i++){
					arrAllSpecies[i] = arlAllSpecies.get(i); 
				}
				data = arrAllSpecies;
			} else if (columnName.equals("ALLBUILDNAMES")) {
				ArrayList<String> buildNames = new ArrayList<String>();
				String allBuildNameSQL = "select build_Number from dna_genome_build_master";
				pstmtAllBuildNameSelect = con.prepareStatement(allBuildNameSQL);
				rsAllBuildName = pstmtAllBuildNameSelect.executeQuery();
				while(rsAllBuildName.next()) {
					buildNames.add(rsAllBuildName.getString(1));
				}
				data= buildNames;
			} else if (auxParams != null && ((HashMap)auxParams).get("species") != null ){
				HashMap auxParamsMap = (HashMap)auxParams;
				String specie = (String) auxParamsMap.get("species");

				pstmtSelect = con.prepareStatement("Select distinct(Genome_build) from ANALYTICS_BUILD where species = ?");
				pstmtSelect.setString(1,specie);
				rs = pstmtSelect.executeQuery();
				ArrayList<String> arlAllGenome = new ArrayList<String>();
				while(rs.next()){
					arlAllGenome.add(rs.getString(1));
				}
				int size = arlAllGenome.size();
				String[] arrAllGenome = new String[size];
				for(int i=0;i<size;i++){
					arrAllGenome[i] = arlAllGenome.get(i); 
				}
				data = arrAllGenome;
			} else{

				DnaGenomeBuildMasterHome home = new DnaGenomeBuildMasterHome();
				DnaGenomeBuildMaster buildMaster = null;
				buildMaster = home.findByIdInCurrentSession(id);

				if(buildMaster != null) {

					// Only 0 triggers generation and 1 throws; any other value, such as 2, goes
					// straight to the data lookup.
					int generation = buildMaster.getDataGenerated();

					if(generation == 0) { //Data is not yet generated .Generate data and set flag.

						//Set the data generated flag to 1 to indicate data generation in progress.
						buildMaster.setDataGenerated(1);
						//Initiate a new transaction
						HibernateUtil.beginTransaction();
						// Setting the flag to 1 is committed before the slow work, so a concurrent
						// call for the same build sees 1 and gets the exception below instead of
						// starting a second generation.
						home.saveInCurrentSession(buildMaster);
						HibernateUtil.commitTransaction();

						try{
							//Look up the track files registered for this build
							String sql = "Select TRACK_NAME, FILENAME,GENOME_BUILD, SPECIES_CODE,SPECIES " +
									"from DnaTrackFile where  Genome_build = ?";
							pstmtSelect = con.prepareStatement(sql);
							pstmtSelect.setString(1, id);
							rs = pstmtSelect.executeQuery();
							HashMap<String, String> mapTrackFile = new HashMap<String, String>();
							String species = null;
							while(rs.next()){
								String trackName = rs.getString(1);
								String fileName = rs.getString(2);
								String genomeBuild = rs.getString(3);
								String speciesCode = rs.getString(4);
								species = rs.getString(5);

								//Check for Track name equal to Gene and Cytoband
								if(trackName.equalsIgnoreCase(GENE) || trackName.equalsIgnoreCase(CYTOBAND)){

									StringBuffer bufTrackFilePath = new StringBuffer();
									try{
										if(!CGHDBUtil.isCommonStorageDirectoryAccessible()){
											throw new SecurityException("Error while accessing Common Storage");
										}else{
											//get the common storage directory
											bufTrackFilePath.append(CGHDBUtil.commonStorageDir);
										}
									}catch(Exception ex){
										logger.fatal("Not able to get track file location");
										throw ex;
									}
									// The resulting path is
									// <commonStorageDir>/DnaTrackFile/<speciesCode>/<genomeBuild>/<fileName>,
									// using File.separator for the last two separators.
									bufTrackFilePath.append("/"); 
									bufTrackFilePath.append("DnaTrackFile/");
									bufTrackFilePath.append(speciesCode);
									bufTrackFilePath.append(File.separator);
									bufTrackFilePath.append(genomeBuild);
									bufTrackFilePath.append(File.separator);
									mapTrackFile.put(trackName.equalsIgnoreCase(GENE) ? GENE : CYTOBAND,bufTrackFilePath.append(fileName).toString());}
							}


							//Populate WorkSpace with the track files, species and build
							WorkSpace workSpace = WorkSpace.getInstance();
							String oldRefseqFile = (String)workSpace.get(CGHWorkspaceKeys.REFSEQ_FILE);
							String oldCytobandqFile = (String)workSpace.get(CGHWorkspaceKeys.CYTOBAND_FILE);

							// If the build has no Gene or Cytoband row, get returns null and
							// toString throws here, sending control to the catch that resets the
							// flag.
							workSpace.set(CGHWorkspaceKeys.REFSEQ_FILE,mapTrackFile.get(GENE).toString());
							workSpace.set(CGHWorkspaceKeys.CYTOBAND_FILE,mapTrackFile.get(CYTOBAND).toString());
							// species holds the value from the last row read and stays null if the
							// query returned no rows.
							workSpace.set(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT,species);
							workSpace.set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT,id);

							DnaGenomeBuildMaster bldMaster = 
								home.findByIdInCurrentSession(build);
							// 2 marks generation as finished, so later calls skip straight to the
							// lookup.
							bldMaster.setDataGenerated(2);
							home.saveInCurrentSession(bldMaster);
							HibernateUtil.commitTransaction();
						}catch(Exception ex){
							ex.printStackTrace();
							HibernateUtil.rollbackTransaction();
							// Resetting to 0 lets the next call retry generation. The exception is
							// printed and not rethrown, so this call still goes on to the lookup
							// below.
							buildMaster.setDataGenerated(0);
							HibernateUtil.beginTransaction();
							home.saveInCurrentSession(buildMaster);
							HibernateUtil.commitTransaction();
						}
					}
					else if(generation == 1) { //Data generation is in progress .
						// Error code 1000 is the same code used for every other failure in this
						// method.
						throw new CGHException(1000,
								new Exception("Genome Build data generation in progress"));
					}

					if (columnName.equals("ALLCHRNAMES")) {
						ArrayList<String> arlChrNames = new ArrayList<String>();
						DnaGenomeBuildDataHome dataHome = new DnaGenomeBuildDataHome();
						List<DnaGenomeBuildData> builddata = dataHome.getChrNamesForBuild(id);
						Iterator<DnaGenomeBuildData> ittr = builddata.iterator();
						while (ittr.hasNext()) { 
							DnaGenomeBuildData dat = ittr.next();
							String chrName = dat.getId().getChromosome();
							arlChrNames.add(chrName);

						}

						// Shorter names sort first and equal lengths compare lexically. So "chr2"
						// comes before "chr10", and with "chrX" and "chrY" the order is chr1,
						// chr2, chrX, chrY, chr10.
						Collections.sort(arlChrNames, new Comparator() { 
							@Override
							public int compare(Object o1, Object o2) {
								String s1 = (String)o1;
								String s2 = (String)o2;
								if(s1.length() == s2.length()){
									return s1.compareTo(s2);
								} else if (s1.length()<s2.length()) {
									return -1;
								} else {
									return 1;
								}
							}
						});

						//Let us reorder chromosome such that chr X and Y appear at end
						int n = arlChrNames.size();

						// Moves every name ending in X or Y to the end, keeping their relative
						// order. n shrinks so moved items are not visited again, and i steps back
						// to recheck the slot that just filled. From the sorted list above, chrX
						// and then chrY are moved, giving chr1, chr2, chr10, chrX, chrY.
						for(int i=0;i<n;i++) {
							String s = arlChrNames.get(i);
							if(s.endsWith("X") || s.endsWith("Y")){
								s = arlChrNames.remove(i);
								arlChrNames.add(s);
								n--;
								i--;
							}
						}
						
						//Clean for the list of genome build objects
						GenomeBuild.cleanOfList(arlChrNames);
						data = arlChrNames;
					} else {


						// Any other column name is taken as a chromosome and looked up by the
						// (build, chromosome) key.
						DnaGenomeBuildDataId bldDataId = new DnaGenomeBuildDataId();
						bldDataId.setBuildNumber(id);
						bldDataId.setChromosome(columnName);

						DnaGenomeBuildDataHome dataHome = new DnaGenomeBuildDataHome();
						DnaGenomeBuildData bldGenomeData = null;
						bldGenomeData = dataHome.findByIdInCurrentSession(bldDataId);
						if (bldGenomeData != null) {
							// With no stored row, data stays null, so nothing is cached and null
							// is returned.
							data = CGHUtil.deserialize(bldGenomeData.getData());
						}

					}//End else
					//Add the data into the RDBMS Disk cache.			
					if(data != null) {
						try{
							RDBMSDiskCache.getInstance().setValue("genomeBuild",id,columnName, data, auxParams);        
						}catch(Exception e){
							logger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");
							logger.debug(e);		
						
						}
					}

				}else { //Specified buildNumber does not exist.
					//Return empty object instead of null object
					if (columnName.equals("ALLCHRNAMES")) {
						data = new ArrayList<String>();
					} else {
						GenomeBuild genomeBuild = 
							new GenomeBuild(build,chromosome);
						data = genomeBuild;
					}
				}
			}//end else
		}catch (Exception ex) {
			// Every failure is wrapped as CGHException 1000 after a rollback attempt. The
			// rollback's own errors are only printed.
			try{
				HibernateUtil.rollbackTransaction();
			}catch(Exception ex1){
				ex1.printStackTrace();
			}
			throw new CGHException(1000,ex);
		}finally {
			// Each statement and result set is closed whether or not it was used, and the
			// connection is released on every path.
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeResultSet(rsAllChrSelect);
			ConnectionManager.closeResultSet(rsAllBuildName);
			ConnectionManager.closeStatement(pstmtSelect);
			ConnectionManager.closeStatement(pstmtAllChrNameSelect);
			ConnectionManager.closeStatement(pstmtAllBuildNameSelect);
			ConnectionManager.closeConnection(con);

		}
		return data;
	}

	/**
	 * Range access is not supported; always returns null.
	 * @param id
	 * @param columnName
	 * @param auxParams
	 * @param row
	 * @param length
	 * @return
	 * @throws CGHException
	 */
	public Object getValue(String id, String columnName, Object auxParams, int row, int length)
	throws CGHException {

		return null;
	}

	/**
	 * Runs in Hibernate's current session and begins no transaction itself, so the caller must
	 * supply one.
	 */
	@Override
	public void setValue( String id, String columnName, Object data, Object auxParams)
	throws CGHException {
		//We are not saving All Chromosome name  of the Genome in DB 
		//It is extracted from Genome build.
		if(columnName.equals("ALLCHRNAMES")){
			return;
		}

		if( data instanceof GenomeBuild) {
			GenomeBuild genomeBuild = (GenomeBuild)data;
			String chromosome = columnName;
			String specie = genomeBuild.getSpecies();
			try{	

				//Save in DNA_Genome_build_master
				DnaGenomeBuildMasterHome masterHome = new DnaGenomeBuildMasterHome();
				DnaGenomeBuildMaster master = masterHome.findByIdInCurrentSession(id);

				// A build first seen here gets a master row with dataGenerated 0, so its first
				// getValue runs track-file generation.
				if(master == null) {
					master = new DnaGenomeBuildMaster(id,0,specie);
					masterHome.saveInCurrentSession(master);
				}

				DnaGenomeBuildDataId buildDataId = new DnaGenomeBuildDataId();
				DnaGenomeBuildDataHome home = new DnaGenomeBuildDataHome();
				buildDataId.setBuildNumber(id);
				buildDataId.setChromosome(chromosome);

				// A new entity is built every time, so saving the same build and chromosome again
				// writes a fresh row over that key rather than editing a loaded one.
				DnaGenomeBuildData genomeBldData = new DnaGenomeBuildData();
				//Assignment of data object
				genomeBldData.setData(CGHUtil.serialize(genomeBuild));
				genomeBldData.setId(buildDataId);

				home.saveInCurrentSession(genomeBldData);
			}
			catch(Exception ex){
				throw new CGHException(1000,ex);
			}
		}

		// Any non-null data is cached, including values that are not GenomeBuild and were never
		// written to the database.
		if(data != null){
			try{
				RDBMSDiskCache.getInstance().setValue("genomeBuild",id,columnName, data, auxParams);        
			}catch(Exception e){
				logger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");
				logger.debug(e);		

			}
		}	
	}

	/**
	 * Only the cache entries for this build are cleared; the master and data rows stay in the
	 * database.
	 */
	public void delete(String id) {
		RDBMSDiskCache rdbmsCache = RDBMSDiskCache.getInstance();			
		rdbmsCache.delete("genomeBuild", id);
	}

}
