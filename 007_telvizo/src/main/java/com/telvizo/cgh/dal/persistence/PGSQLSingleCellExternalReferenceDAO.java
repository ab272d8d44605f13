/*
 * Stores and reads single-cell external references, kept as rows in a master table, as staging
 * rows in a "_temp" table, and as one tab-separated data file per reference under a shared storage
 * folder. Callers pick an operation through the string key2 of getValue or setValue. The other
 * keys carry names, ids or objects whose meaning depends on that choice. SET_REF_DATA reads seven
 * columns from the temp row of the same name, so SAVE_EXTERNAL_REF_DETAILS must run before it and
 * DELETE_TEMP_DATA only after. The file copied in on save is read back by
 * readSingleCellReferenceFiles when details are requested, and delete removes both the row and the
 * folder.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.worker.FEFileHeader;
import com.telvizo.cgh.application.worker.FEFileRow;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

@SuppressWarnings({ "unused" })
public class PGSQLSingleCellExternalReferenceDAO implements CghDAO {

	// Root folder for reference files, built once when the class loads by appending
	// "SingleCellRef/" to the common storage path. Each reference's file sits at
	// <root>/<referenceId>/<referenceId>.txt, the layout written by
	// createSingleCellReferenceGZAndTBIFiles and used by readSingleCellReferenceFiles and delete.
	private static String commonStoragePathSingleCellRef = AbstractPersistenceType.getInstance().
			getCommonStoragePathFromNewDB()+ "SingleCellRef/";
	
	// Dispatches on key2, and a null or unknown key2 falls through to return null. Most branches
	// use key1 as a reference name or id. Only the two detail lookups read key3, which must then
	// be non-null because toString is called on it.
	@Override
	public Object getValue(final String key1, String key2, final Object key3) throws CGHException {
		if (key2 != null) {
			if (key2.equals("globalDisplayName")) {
				PGSQLSingleCellSaveExternalReferenceParameters dbSaveExternalReferenceParameters = null;
				try {
					// Matches key1 as a substring: for key1 "ABC" the bound pattern is "%ABC%".
					// The stored query text is followed directly by "like ?", so it must end with
					// the column to compare. Only the first matching row is returned, and any
					// failure is printed and yields null.
					@SuppressWarnings("unchecked")
					List<PGSQLSingleCellSaveExternalReferenceParameters> list = NewDatabaseConnectionManager.getJDBCTemplate().
							query(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.params")+"like ?", new Object[] { "%"+key1+"%" }, new PGSQLSingleCellSaveExternalReferenceParametersMapper());
					
					if (list != null) {
						if (!list.isEmpty()) {
							dbSaveExternalReferenceParameters = list.get(0);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dbSaveExternalReferenceParameters;
			} else if (key2.equals("IS_ANY_WF_RUNNING_WITH_EXT_REF")) {
				// Resolves the name in key1 to its reference id. Spring's queryForObject throws
				// when no row or more than one row matches, and that exception leaves this method.
				String ref_id = NewDatabaseConnectionManager.getJDBCTemplate().
						<String>queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.id.by.name"), new Object[] { key1 }, String.class);
				// Looks for workflows whose stored reference text contains the id and whose status
				// is 0 or 1. The answer is true if any returned row has a positive count in its
				// first column, and false for an empty result.
				return NewDatabaseConnectionManager.getJDBCTemplate().
						query(DatabaseQueryReader.getQueryForKey("cyto.get.wfs.running.with.ext.ref")+"like ? and status in(0,1)", new Object[] { "%"+ref_id+"%" }, new ResultSetExtractor() {
					boolean isRunning = false;
					@Override
					public Object extractData(ResultSet resultSetwfs) throws SQLException, DataAccessException {
						while(resultSetwfs.next()) {
							int count = resultSetwfs.getInt(1);
							if(count > 0) {
								isRunning = true;
							}
						}
						return isRunning;
					}
				});
				
			} else if(key2.equals("SINGLE_CELL_REF_EXISTS")) {
				// Each existence check below returns Boolean true when its query yields at least
				// one row, and false otherwise. This one matches the exact name in the master
				// table.
				return NewDatabaseConnectionManager.getJDBCTemplate().
						query("select name from cyto_single_cell_external_reference where name = ?", new Object[] { key1 }, new ResultSetExtractor() {
					boolean isExists = false;
					@Override
					public Object extractData(ResultSet resultSetwfs) throws SQLException, DataAccessException {
						while(resultSetwfs.next()) {
							 isExists = true;
						}
						return isExists;
					}
				});
			} else if(key2.equals("SINGLE_CELL_REF_ID_EXISTS")) {
				// Same check, keyed by reference id instead of name.
				return NewDatabaseConnectionManager.getJDBCTemplate().
						query("select name from cyto_single_cell_external_reference where reference_id = ?", new Object[] { key1 }, new ResultSetExtractor() {
					boolean isExists = false;
					@Override
					public Object extractData(ResultSet resultSetwfs) throws SQLException, DataAccessException {
						while(resultSetwfs.next()) {
							 isExists = true;
						}
						return isExists;
					}
				});
			} else if(key2.equals("SINGLE_CELL_REF_WITH_SAME_NAME_EXISTS")) {
				// Checks the temp table rather than the master table, so it also reports names
				// that are staged but not yet in the master table.
				return NewDatabaseConnectionManager.getJDBCTemplate().
						query("select reference_id from cyto_single_cell_external_reference_temp where name = ?", new Object[] { key1 }, new ResultSetExtractor() {
					boolean isExists = false;
					@Override
					public Object extractData(ResultSet resultSetwfs) throws SQLException, DataAccessException {
						while(resultSetwfs.next()) {
							 isExists = true;
						}
						return isExists;
					}
				});
			} else if(key2.equals("SINGLE_CELL_REF_WITH_AMADED_EXISTS")) {
				// Counts only master rows whose amaded column is non-empty; the SQL comparison
				// with '' also excludes rows where amaded is NULL.
				return 	NewDatabaseConnectionManager.getJDBCTemplate().
						query("select name from cyto_single_cell_external_reference where name = ? and amaded != ''", new Object[] { key1 }, new ResultSetExtractor() {
					boolean isExists = false;
					@Override
					public Object extractData(ResultSet resultSetwfs) throws SQLException, DataAccessException {
						while(resultSetwfs.next()) {
							 isExists = true;
						}
						return isExists;
					}
				});
			}
			
			else if (key2.equals("GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_MASTER")) {
				// Both unique-id branches run a fixed query with no parameters and return its
				// single value as a String. queryForObject throws if that query yields no row.
				return NewDatabaseConnectionManager.getJDBCTemplate().
						queryForObject(DatabaseQueryReader.getQueryForKey("external.reference.get.unique.id.master"),String.class);
			} 
			else if (key2.equals("GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_HEADER")) { 

				return NewDatabaseConnectionManager.getJDBCTemplate().
						queryForObject(DatabaseQueryReader.getQueryForKey("external.reference.get.unique.id.header"), String.class);
			} 	
			
				
			
			else if(key2.equals("GET_SINGLE_CELL_REFERENCE_DETAILS")) {
				// key1 is the amaded value and key3 the design id, converted with toString, and
				// rows come back ordered by reference id. Columns are read by position, so any
				// change to the table's column order changes what lands in each field.
				return NewDatabaseConnectionManager.getJDBCTemplate().
						query("select * from cyto_single_cell_external_reference where amaded = ? and design_id = ? order by reference_id", new Object[] { key1, key3.toString() }, new ResultSetExtractor() {

					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						List<PGSQLSingleCellExternalReferenceMaster> list = new ArrayList<>();
						while(resultSet.next()) {
							PGSQLSingleCellExternalReferenceMaster dbSingleCellExternalReferenceMaster = 
									new PGSQLSingleCellExternalReferenceMaster();
							dbSingleCellExternalReferenceMaster.setReferenceId(resultSet.getString(1));
							dbSingleCellExternalReferenceMaster.setName(resultSet.getString(2));
							dbSingleCellExternalReferenceMaster.setAmaded(resultSet.getString(3));
							dbSingleCellExternalReferenceMaster.setDesignId(resultSet.getString(4));
							dbSingleCellExternalReferenceMaster.setArrayPosition(resultSet.getString(5));
							dbSingleCellExternalReferenceMaster.setChannelName(resultSet.getString(6));
							dbSingleCellExternalReferenceMaster.setSavedBy(resultSet.getString(7));
							dbSingleCellExternalReferenceMaster.setCreationDate(resultSet.getDate(8));
							dbSingleCellExternalReferenceMaster.setNoOfTimeUsed(resultSet.getInt(9));
							dbSingleCellExternalReferenceMaster.setIsFavorite(resultSet.getBoolean(10));
							// Column 11 holds the header as JSON, which is turned back into an
							// FEFileHeader.
							dbSingleCellExternalReferenceMaster.setHeader(JSONUtil.convertJSONToObject(resultSet.getString(11), FEFileHeader.class));
							dbSingleCellExternalReferenceMaster.setDescription(resultSet.getString(18));
							// The data file for this row is loaded on a separate thread that reads
							// the current row's reference id. join waits for that thread before
							// the loop calls next, so the cursor still points at the same row and
							// rows are processed strictly one at a time.
							Thread thread = new Thread() {
								public void run() {
									try {
										dbSingleCellExternalReferenceMaster.setData(readSingleCellReferenceFiles(resultSet.getString(1)));
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();
							try {
								thread.join();
							} catch (InterruptedException e) {
								// If the wait is interrupted, the trace is printed and the row is
								// still added, possibly before its data has been set.
								e.printStackTrace();
							}
							// Results are added to a fresh list created for this call.
							list.add(dbSingleCellExternalReferenceMaster);
						}
						return list;
					}
					
				});
			} else if (key2.equals("GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID")) {
				// A key3 of "GET_BY_ID" means key1 already is a reference id. Any other key3 value
				// treats key1 as a name and resolves it, which throws if the name matches no row.
				String reference_id = "";
				if(key3.toString().equals("GET_BY_ID")) {
					reference_id = key1;
				} else {
					reference_id = NewDatabaseConnectionManager.getJDBCTemplate().
							<String>queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.id.by.name"), new Object[] { key1 }, String.class);
				}
				// Unlike the branch above, this also maps columns 12, 14 and 15 but loads no file
				// data, so the returned objects get no data map here.
				return NewDatabaseConnectionManager.getJDBCTemplate().
						query("select * from cyto_single_cell_external_reference where reference_id = ? order by reference_id", new Object[] { reference_id }, new ResultSetExtractor() {

					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						List<PGSQLSingleCellExternalReferenceMaster> list = new ArrayList<>();
						while(resultSet.next()) {
							PGSQLSingleCellExternalReferenceMaster dbSingleCellExternalReferenceMaster = 
									new PGSQLSingleCellExternalReferenceMaster();
							dbSingleCellExternalReferenceMaster.setReferenceId(resultSet.getString(1));
							dbSingleCellExternalReferenceMaster.setName(resultSet.getString(2));
							dbSingleCellExternalReferenceMaster.setAmaded(resultSet.getString(3));
							dbSingleCellExternalReferenceMaster.setDesignId(resultSet.getString(4));
							dbSingleCellExternalReferenceMaster.setArrayPosition(resultSet.getString(5));
							dbSingleCellExternalReferenceMaster.setChannelName(resultSet.getString(6));
							dbSingleCellExternalReferenceMaster.setSavedBy(resultSet.getString(7));
							dbSingleCellExternalReferenceMaster.setCreationDate(resultSet.getDate(8));
							dbSingleCellExternalReferenceMaster.setNoOfTimeUsed(resultSet.getInt(9));
							dbSingleCellExternalReferenceMaster.setIsFavorite(resultSet.getBoolean(10));
							dbSingleCellExternalReferenceMaster.setHeader(JSONUtil.convertJSONToObject(resultSet.getString(11), FEFileHeader.class));
							dbSingleCellExternalReferenceMaster.setGlobalDisplayName(resultSet.getString(12));
							dbSingleCellExternalReferenceMaster.setBarcode(resultSet.getString(14));
							dbSingleCellExternalReferenceMaster.setReferenceFilePath(resultSet.getString(15));
							dbSingleCellExternalReferenceMaster.setDescription(resultSet.getString(18));
							// Each call collects its results in a fresh list.
							list.add(dbSingleCellExternalReferenceMaster);
						}
						return list;
					}
				});
			} else if(key2.equals("GET_SINGLE_CELL_REF_NAMES")) {
				// The extractor appends into this list and returns null, so the list itself is the
				// result; it is empty, not null, when the table has no rows.
				List<String> names = new ArrayList<String>();
				NewDatabaseConnectionManager.getJDBCTemplate().
						query("select name from cyto_single_cell_external_reference", new ResultSetExtractor() {

					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						while(resultSet.next()) {
							String name = resultSet.getString(1);
							names.add(name);
						}
						return null;
					}
				});
				
				return names;
			} else if(key2.equals("GET_SAVED_SINGLE_CELL_REF_NAMES")) {
				// Lists only master rows whose amaded and design_id are both non-empty; the
				// comparisons also leave out rows where either is NULL.
				List<String> names = new ArrayList<String>();
				NewDatabaseConnectionManager.getJDBCTemplate().
						query("select name from cyto_single_cell_external_reference where amaded != '' and design_id != ''", new ResultSetExtractor() {

					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						while(resultSet.next()) {
							String name = resultSet.getString(1);
							names.add(name);
						}
						return null;
					}
				});
				
				return names;
			} else if(key2.equals("GET_EXISTING_GDNS")) {
				// Collects the first column of each row returned by the query stored under
				// cyto.get.existing.gdns.
				List<String> names = new ArrayList<String>();
				NewDatabaseConnectionManager.getJDBCTemplate().
						query(DatabaseQueryReader.getQueryForKey("cyto.get.existing.gdns"), new ResultSetExtractor() {

					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						while(resultSet.next()) {
							String name = resultSet.getString(1);
							names.add(name);
						}
						return null;
					}
				});
				
				return names;
			}
		}
		return null;
	}
	
	// Parses the reference file for the given id into a map keyed by the integer in the second
	// tab-separated field. If the file cannot be opened or any row fails to parse, the exception
	// is printed and the rows added so far are returned, so the result is never null but may be
	// empty.
	private Map<Integer, FEFileRow>  readSingleCellReferenceFiles(String refName) {
		Map<Integer, FEFileRow> data = new HashMap<Integer, FEFileRow>();
		// The two folder checks only print a message; reading still goes ahead with the derived
		// path.
		File file = new File(commonStoragePathSingleCellRef);
		if(!file.exists()) {
			System.out.println("Single Cell Folder not found");
		}
		File refFolder = new File(file.getPath()+File.separator+refName);
		
		if(!refFolder.exists()) {
			System.out.println("Ref File Folder not found");
		}
		
		// For id "R1" this resolves to <root>/R1/R1.txt.
		File refFile = new File(refFolder.getPath()+File.separator+refName + ".txt");
	  
		try (BufferedReader reader = new BufferedReader(new FileReader(refFile))) {
	        
		 	if(!refFile.exists()) {
				System.out.println("Ref File not found");
			} else {
		 		String line = "";
				int lineNo = 0;
				// data rows start after the file header block
				while ((line = reader.readLine()) != null) {
					lineNo++;
					// The first nine lines are skipped whatever they contain. After that, only
					// lines containing "DATA" anywhere are taken as rows.
					if(lineNo > 9) {
						if(line.contains("DATA")) {
							// Fields are taken by fixed index up to 42, so each data line needs at
							// least 43 tab-separated fields, and indexes 0, 2 to 5, 7 to 9, 33 and
							// 40 are not read. A non-numeric value in a parsed field throws
							// NumberFormatException, which ends the whole read.
							String[] arr = line.split("\t");
							FEFileRow row = new FEFileRow();
							
							row.setPROBE_NAME(arr[6]);					//Probe_name
		                	row.setLOG_RATIO(Double.parseDouble(arr[10]));				//LogRatio
		                	row.setLOG_RATIO_ERROR(Double.parseDouble(arr[11]));			//LogRatioError
		                	row.setP_VALUE_LOG_RATIO(Double.parseDouble(arr[12]));			//PValueLogRatio
		                	row.setG_PROCESSED_SIGNAL(Double.parseDouble(arr[13]));		//gProcessedSignal
		                	row.setR_PROCESSED_SIGNAL(Double.parseDouble(arr[14]));		//rProcessedSignal
		                	row.setG_PROCESSED_SIG_ERROR(Double.parseDouble(arr[15]));	//gProcessedSigError
		                	row.setR_PROCESSED_SIG_ERROR(Double.parseDouble(arr[16]));	//rProcessedSigError
		                	row.setG_MEDIAN_SIGNAL(Double.parseDouble(arr[17]));			//gMedianSignal
		                	row.setR_MEDIAN_SIGNAL(Double.parseDouble(arr[18])); 		//rMedianSignal
		                	row.setG_BG_MEDIAN_SIGNAL(Double.parseDouble(arr[19]));		//gBGMadianSignal
		                	row.setR_BG_MEDIAN_SIGNAL(Double.parseDouble(arr[20]));		//rBGMadianSignal
		                	row.setG_BG_PIX_S_DEV(Double.parseDouble(arr[21]));			//gBGPixSDev
		                	row.setR_BG_PIX_S_DEV(Double.parseDouble(arr[22]));			//rBGPixSDev
		                	row.setG_IS_SATURATED(Integer.parseInt(arr[23]));				//gIsSaturated
		                	row.setR_IS_SATURATED(Integer.parseInt(arr[24]));				//rIsSaturated
		                	row.setG_IS_FEAT_NON_UNIF_OL(Integer.parseInt(arr[25]));		//gIsFeatNonUnifOL
		                	row.setR_IS_FEAT_NON_UNIF_OL(Integer.parseInt(arr[26]));		//rIsFeatNonUnifOL
		                	row.setG_IS_BG_NON_UNIF_OL(Integer.parseInt(arr[27]));		//gIsBGNonUnifOL
		                	row.setR_IS_BG_NON_UNIF_OL(Integer.parseInt(arr[28]));		//rIsBGNonUnifOL
		                	row.setG_IS_FEAT_POPN_OL(Integer.parseInt(arr[29]));			//gIsFeatPopnOL
		                	row.setR_IS_FEAT_POPN_OL(Integer.parseInt(arr[30]));			//rIsFeatPopnOL
		                	row.setG_IS_BG_POPN_OL(Integer.parseInt(arr[31]));			//gIsBGPopnOL
		                	row.setR_IS_BG_POPN_OL(Integer.parseInt(arr[32]));			//rIsBGPopnOL
		                	row.setG_BG_SUB_SIGNAL(Double.parseDouble(arr[34]));			//gBGSubSignal
		                	row.setR_BG_SUB_SIGNAL(Double.parseDouble(arr[35]));			//rBGSubSignal
		                	row.setG_IS_POS_AND_SIGNIF(Integer.parseInt(arr[36]));		//gIsPosAndSignif
		                	row.setR_IS_POS_AND_SIGNIF(Integer.parseInt(arr[37]));		//rIsPosAndSignif
		                	row.setG_IS_WELL_ABOVE_BG(Integer.parseInt(arr[38]));			//gIsWellAboveBG
		                	row.setR_IS_WELL_ABOVE_BG(Integer.parseInt(arr[39]));			//rIsWellAboveBG
		                	row.setG_BG_MEAN_SIGNAL(Double.parseDouble(arr[41]));		//gBGMeanSignal
		                	row.setR_BG_MEAN_SIGNAL(Double.parseDouble(arr[42]));		//rBGMeanSignal
		                	
		                	// A repeated key in the second field replaces the earlier row, so the
		                	// last line with that key wins.
		                	data.put(Integer.parseInt(arr[1]),row);
						}
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return data;
	}
	

	// Returns null for any arguments.
	public Object getValue(String key1, String key2, Object key3, int i, int j) throws CGHException {
		return null;
	}


	// Dispatches on key2 like getValue, and does nothing for a null or unknown key2. key3 carries
	// the object or value to store and key4, where used, a file path.
	@Override
	public void setValue(String key1, String key2, Object key3, Object key4) throws CGHException {
		if (key2 != null) {
			if (key2.equals("SAVE_EXTERNAL_REF_DETAILS")) {
				// key3 must be a parameters object. The 18 values are bound by position to the
				// stored insert query: the creation date comes from the current clock, the use
				// count is 0, favorite is false and the reference number is passed twice.
				PGSQLSingleCellSaveExternalReferenceParameters dbSaveExternalReferenceParameters = 
						(PGSQLSingleCellSaveExternalReferenceParameters) key3;
				NewDatabaseConnectionManager.getJDBCTemplate().
						update(DatabaseQueryReader.getQueryForKey("cyto.add.single.cell.reference.entity.master.table.data.temp"),
								dbSaveExternalReferenceParameters.getParameterId(),dbSaveExternalReferenceParameters.getReferenceName(),
								"","",dbSaveExternalReferenceParameters.getReferenceNumber(),dbSaveExternalReferenceParameters.getChannelName(),
								dbSaveExternalReferenceParameters.getSavedBy(),new Date(System.currentTimeMillis()),
								0,false,JSONUtil.convertObjectToJSON(""),dbSaveExternalReferenceParameters.getGlobalDisplayName(),
								dbSaveExternalReferenceParameters.isTiffImage(),dbSaveExternalReferenceParameters.getBarcode(),
								dbSaveExternalReferenceParameters.getReferenceFilePath(),dbSaveExternalReferenceParameters.getTiffImageName(),
								dbSaveExternalReferenceParameters.getReferenceNumber(),"");
			} else if (key2.equals("SET_FAVORITE")) {
				// Boolean.valueOf yields true only for the text "true" in any case, so any other
				// key3 text stores false. The result is inlined into the SQL as true or false, and
				// key1 is the reference id.
				NewDatabaseConnectionManager.getJDBCTemplate().
				update("update cyto_single_cell_external_reference set is_favorite = "+ Boolean.valueOf(key3.toString())+" where reference_id = ?", key1);
			} else if(key2.equals("SET_NO_OF_TIMES_USED")) {
				// key3 must parse as an int, or NumberFormatException is thrown before any update
				// runs.
				NewDatabaseConnectionManager.getJDBCTemplate().
				update("update cyto_single_cell_external_reference set no_of_time_used = "+ Integer.parseInt(key3.toString())+" where reference_id = ?", key1);
			} else if(key2.equals("SET_REF_DATA")) {
				// key3 is the master object and key4 the path of the uploaded file to copy into
				// storage.
				PGSQLSingleCellExternalReferenceMaster dbSingleCellExternalReferenceMaster = (PGSQLSingleCellExternalReferenceMaster)key3;
				String tempFilePath = (String)key4;
				String extRefFilePath = commonStoragePathSingleCellRef + File.separator+ dbSingleCellExternalReferenceMaster.getReferenceId()+
						File.separator+dbSingleCellExternalReferenceMaster.getReferenceId()+".txt";
				// Seven of the inserted values are read one by one from the temp row with the same
				// name. That temp row must therefore exist exactly once, or queryForObject throws
				// and nothing is inserted. The use count starts at 0 and favorite at false.
				NewDatabaseConnectionManager.getJDBCTemplate().
				update(DatabaseQueryReader.getQueryForKey("cyto.add.single.cell.reference.entity.master.table.data"),
						dbSingleCellExternalReferenceMaster.getReferenceId(),dbSingleCellExternalReferenceMaster.getName(),dbSingleCellExternalReferenceMaster.getAmaded(),
						dbSingleCellExternalReferenceMaster.getDesignId(),dbSingleCellExternalReferenceMaster.getArrayPosition(),
						NewDatabaseConnectionManager.getJDBCTemplate().
						<String>queryForObject("select channel_name from cyto_single_cell_external_reference_temp where name = ?", new Object[] { dbSingleCellExternalReferenceMaster.getName() }, String.class),
						NewDatabaseConnectionManager.getJDBCTemplate().
						<String>queryForObject("select saved_by from cyto_single_cell_external_reference_temp where name = ?", new Object[] { dbSingleCellExternalReferenceMaster.getName() }, String.class),
						NewDatabaseConnectionManager.getJDBCTemplate().
						<Date>queryForObject("select creation_date from cyto_single_cell_external_reference_temp where name = ?", new Object[] { dbSingleCellExternalReferenceMaster.getName() }, Date.class),0,false,
						JSONUtil.convertObjectToJSON(dbSingleCellExternalReferenceMaster.getHeader()),
						NewDatabaseConnectionManager.getJDBCTemplate().
						<String>queryForObject("select global_display_name from cyto_single_cell_external_reference_temp where name = ?", new Object[] { dbSingleCellExternalReferenceMaster.getName() }, String.class),
						NewDatabaseConnectionManager.getJDBCTemplate().
						<Boolean>queryForObject("select is_tiff_image from cyto_single_cell_external_reference_temp where name = ?", new Object[] { dbSingleCellExternalReferenceMaster.getName() }, Boolean.class),
						NewDatabaseConnectionManager.getJDBCTemplate().
						<String>queryForObject("select barcode from cyto_single_cell_external_reference_temp where name = ?", new Object[] { dbSingleCellExternalReferenceMaster.getName() }, String.class),
						extRefFilePath,
						NewDatabaseConnectionManager.getJDBCTemplate().
						<String>queryForObject("select tiff_image_name from cyto_single_cell_external_reference_temp where name = ?", new Object[] { dbSingleCellExternalReferenceMaster.getName() }, String.class),
						NewDatabaseConnectionManager.getJDBCTemplate().
						<String>queryForObject("select reference_number from cyto_single_cell_external_reference_temp where name = ?", new Object[] { dbSingleCellExternalReferenceMaster.getName() }, String.class),
						"");
				
				// The file is copied only after the insert succeeds. A failed copy is printed, not
				// thrown, so the master row remains without its file.
				createSingleCellReferenceGZAndTBIFiles(dbSingleCellExternalReferenceMaster.getReferenceId(), commonStoragePathSingleCellRef, tempFilePath); 
			}  else if(key2.equals("DELETE_TEMP_DATA")) {
				// Removes every temp row with the name in key1.
				NewDatabaseConnectionManager.getJDBCTemplate().update("delete from cyto_single_cell_external_reference_temp where name = ?", key1);
			} else if(key2.equals("SET_REF_DATA_FROM_TRIAGE")) {
				PGSQLSingleCellExternalReferenceMaster dbSingleCellExternalReferenceMaster = 
						(PGSQLSingleCellExternalReferenceMaster) key3;
				String filePath = (String)key4;
				String extRefFilePath = commonStoragePathSingleCellRef + File.separator+ dbSingleCellExternalReferenceMaster.getReferenceId()+
						File.separator+dbSingleCellExternalReferenceMaster.getReferenceId()+".txt";
				
				
				// All values come from the object in key3 rather than the temp table. The
				// thirteenth value, which SET_REF_DATA reads from the temp row's is_tiff_image, is
				// fixed to true. Channel name and array position are passed again in the two slots
				// that SET_REF_DATA fills with tiff_image_name and reference_number, and the
				// description is bound last.
				Object[] ob = { dbSingleCellExternalReferenceMaster.getReferenceId(),
						dbSingleCellExternalReferenceMaster.getName(),
						dbSingleCellExternalReferenceMaster.getAmaded(),
						dbSingleCellExternalReferenceMaster.getDesignId(),dbSingleCellExternalReferenceMaster.getArrayPosition(),
						dbSingleCellExternalReferenceMaster.getChannelName(),dbSingleCellExternalReferenceMaster.getSavedBy(),
						dbSingleCellExternalReferenceMaster.getCreationDate(), dbSingleCellExternalReferenceMaster.getNoOfTimeUsed(),
						dbSingleCellExternalReferenceMaster.getIsFavorite(),JSONUtil.convertObjectToJSON(dbSingleCellExternalReferenceMaster.getHeader()),
						dbSingleCellExternalReferenceMaster.getGlobalDisplayName(),true,dbSingleCellExternalReferenceMaster.getBarcode(),
						extRefFilePath,dbSingleCellExternalReferenceMaster.getChannelName(),
						dbSingleCellExternalReferenceMaster.getArrayPosition(),dbSingleCellExternalReferenceMaster.getDescription() };
				NewDatabaseConnectionManager.getJDBCTemplate().
				update(DatabaseQueryReader.getQueryForKey("cyto.add.single.cell.reference.entity.master.table.data"),ob);
				
				// Copies the file at key4 to <root>/<referenceId>/<referenceId>.txt after the
				// insert.
				createSingleCellReferenceGZAndTBIFiles(dbSingleCellExternalReferenceMaster.getReferenceId(), commonStoragePathSingleCellRef, filePath);
			}  else if(key2.equals("REMOVE_EXT_REF")) {
				// key1 is the entry to strip from the temp rows.
				removeExternalReferenceParameterGDNEntry(key1);
			}
		}	
	}
	
	// Removes one entry from the semicolon-separated list in every temp row. For entry "B", a
	// value "A;B;null" becomes "A", while a value of just "B" leaves no entries, so that row is
	// deleted. Rows whose value is null or blank are left alone, and any exception is printed, not
	// thrown.
	public void removeExternalReferenceParameterGDNEntry(String gdname) {
		try {
			
			// Updates and deletes run while the temp-table result is still being read, one
			// statement per changed row. Rows that do not contain the entry are still rewritten,
			// with any "null" entries dropped.
			NewDatabaseConnectionManager.getJDBCTemplate().query("select name, global_display_name from cyto_single_cell_external_reference_temp", new ResultSetExtractor() {
				
				@Override
				public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
					while(resultSet.next()) {
						String name = resultSet.getString(1);
						String localgdnames = resultSet.getString(2);
						if(localgdnames != null && !localgdnames.isBlank()) {
							String[] array = localgdnames.split(";");
							String[] newArray = new String[array.length];
							int count = 0;
							for(String arr : array) {
								// The literal text "null" is dropped along with the matching
								// entry. The comparison is exact and case-sensitive, so "b" does
								// not remove "B".
								if(!arr.equals(gdname) && arr != null && !arr.equals("null")) {
									newArray[count] = arr;
									count++;
								}
							}
							
							// The row is updated when at least one entry survives; otherwise it
							// is deleted below.
							if(count > 0) {
								// Joins the surviving entries with ";" and adds no leading or
								// trailing separator.
								StringBuilder stringBuilder = new StringBuilder();
								for(String arr : newArray) {
									if(arr != null && !arr.equals("null")) {
										if(stringBuilder.toString().isEmpty()) {
											stringBuilder.append(arr);
										} else {
											stringBuilder.append(";"+arr);
										}
									}
								}
								
								NewDatabaseConnectionManager.getJDBCTemplate().
								update("update cyto_single_cell_external_reference_temp set global_display_name = ? where name = ?", stringBuilder.toString(), name);
							} else {
								// A value with no remaining entries deletes the whole temp row.
								NewDatabaseConnectionManager.getJDBCTemplate().
								update("delete from cyto_single_cell_external_reference_temp where name = ?", name);
							}
						}
					}
					return null;
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// Creates the root and per-reference folders when absent, then copies the file at tempFilePath
	// to <path>/<reference_id>/<reference_id>.txt, overwriting any existing copy. mkdir creates
	// only the last folder level, so the parent of path must already exist. Any failure, including
	// a missing source file, is printed and not thrown.
	private void createSingleCellReferenceGZAndTBIFiles(String reference_id, String path, String tempFilePath) {
		File file = new File(path);
		try {
			if(!file.exists()) {
				file.mkdir();
			}
			
			File refFolder = new File(file.getPath()+File.separator+reference_id);
			if(!refFolder.exists()) {
				refFolder.mkdir();
			}
			
	        
	        File extFile = new File(refFolder.getPath()+File.separator+reference_id+".txt");
	        FileUtils.copyFile(new File(tempFilePath), extFile);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Deletes the master row first, then each file in the reference folder, then the folder
	// itself. File.delete removes a folder only once it is empty, which is why the files go first.
	// A missing folder gives null from listFiles and is skipped. Only DataAccessException is
	// caught, and if the row delete throws, the folder is left untouched.
	public void delete(String id) {
		try {
			NewDatabaseConnectionManager.getJDBCTemplate().
			update("delete from cyto_single_cell_external_reference where reference_id = ?", id);
			
			// Uses the same folder path that setValue builds, with the reference id as the folder
			// name.
			File file = new File(commonStoragePathSingleCellRef+File.separator+id);
			File[] files = file.listFiles();
			if(files != null) {
				for(File fi : files) {
					fi.delete();
				}
			}
			
			if(file.exists()) {
				file.delete();
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		
		
	}

	
	// Resolves the name to its reference id and deletes as above. queryForObject throws if the
	// name matches no row or several, before anything is removed.
	public void deleteByName(String name) {
		String ref_id = NewDatabaseConnectionManager.getJDBCTemplate().
				<String>queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.id.by.name"), new Object[] { name }, String.class);
		this.delete(ref_id);
	}
	
	// Builds one parameters object per row from columns 1 to 10 by position, for the
	// globalDisplayName lookup in getValue. As an inner class it needs an enclosing DAO instance.
	public class PGSQLSingleCellSaveExternalReferenceParametersMapper implements RowMapper {
		@Override
		public PGSQLSingleCellSaveExternalReferenceParameters mapRow(ResultSet rs, int rowNum) throws SQLException {
			PGSQLSingleCellSaveExternalReferenceParameters dbSaveExternalReferenceParameters = 
					new PGSQLSingleCellSaveExternalReferenceParameters();
			dbSaveExternalReferenceParameters
	        .setParameterId(rs.getString(1));
	        dbSaveExternalReferenceParameters
	        .setReferenceName(rs.getString(2));
	        dbSaveExternalReferenceParameters
	        .setTiffImage(rs.getBoolean(3));
	        dbSaveExternalReferenceParameters
	        .setReferenceNumber(rs.getString(4));
	        dbSaveExternalReferenceParameters
	        .setBarcode(rs.getString(5));
	        dbSaveExternalReferenceParameters
	        .setChannelName(rs.getString(6));
	        dbSaveExternalReferenceParameters
	        .setSavedBy(rs.getString(7));
	        dbSaveExternalReferenceParameters
	        .setReferenceFilePath(rs.getString(8));
	        dbSaveExternalReferenceParameters
	        .setGlobalDisplayName(rs.getString(9));
	        dbSaveExternalReferenceParameters
	        .setTiffImageName(rs.getString(10));
	        return dbSaveExternalReferenceParameters;
		}
	 }
}
