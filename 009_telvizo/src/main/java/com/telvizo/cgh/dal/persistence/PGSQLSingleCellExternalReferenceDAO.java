/*
 * Stores, reads and deletes single-cell external reference records in the database, and keeps a
 * matching data file on disk for each one. getValue and setValue pick an operation from a request
 * string; the SQL for each comes from DatabaseQueryReader by key, and parameters are bound by
 * position. Each reference's file is kept at <storage root>/<refId>/<refId>.txt:
 * createSingleCellReferenceGZAndTBIFiles writes it, readSingleCellReferenceFiles parses it and
 * delete removes it. A reference is first saved as a temporary row (SAVE_EXTERNAL_REF_DETAILS);
 * SET_REF_DATA then reads that temporary row by name and merges it with the caller's entity into
 * the master row. removeExternalReferenceParameterGDNEntry prunes global display names from the
 * temporary rows.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.worker.FEFileHeader;
import com.telvizo.cgh.application.worker.FEFileRow;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Holds no per-instance state; the only fields are static, so all instances share the same logger
 * and storage root.
 */
public class PGSQLSingleCellExternalReferenceDAO implements CghDAO {
    private static Logger objLogger = Logger.getLogger(PGSQLSingleCellExternalReferenceDAO.class.getName());
    /**
     * Computed once, when the class is initialised, from the storage path held in the database. A
     * later change to that path is not seen by this class until it is loaded again.
     */
    private static String commonStoragePathSingleCellRef = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB()+"SingleCellRef/";


    @Override
	public Object getValue(String key, String request, final Object requestValue) throws CGHException {
		if (request != null) {
			if (request.equals("globalDisplayName")) {
				// Stays null unless the query returns a row, so a failed or empty lookup gives the
				// caller null instead of an exception.
				PGSQLSingleCellSaveExternalReferenceParameters param=null;
				try {
                    // The key is wrapped in percent signs, so "abc" is bound as "%abc%" for a
                    // substring match. Only the first returned row is used.
                    List<PGSQLSingleCellSaveExternalReferenceParameters> paramList= NewDatabaseConnectionManager
                            .getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.params"), new PGSQLSingleCellSaveExternalReferenceParametersMapper(),new Object[]{"%" + key + "%"});
                    if (!paramList.isEmpty()) {
                        param=paramList.get(0);
                    }
                } catch (Exception e) {
                    objLogger.error(new CGHException(e));
                }
				return param;
            } else if (request.equals("IS_ANY_WF_RUNNING_WITH_EXT_REF")) {
                // Resolves the reference name in key to its id; the running-workflow query below
                // is then searched for "%" + refId + "%".
                String refId = NewDatabaseConnectionManager
                        .getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.id.by.name"),new Object[]{key},String.class);

                return NewDatabaseConnectionManager
                        .getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.wfs.running.with.ext.ref"), new ResultSetExtractor<Boolean>() {
                            // The flag lives in a fresh anonymous extractor on each call, so no
                            // state is carried between calls.
                            boolean isRunning=false;
                            @Override
                            public Boolean extractData(ResultSet rs) throws SQLException, DataAccessException {
                                // Becomes true if any row's first column is positive. For example,
                                // counts 0 then 2 give true, and no rows give false.
                                while (rs.next()) {
                                    if(rs.getInt(1)>0)
                                        isRunning=true;
                                }
                                return isRunning;
                            }
                        },new Object[]{"%" + refId + "%"});
            } else if (request.equals("SINGLE_CELL_REF_EXISTS")) {
                // The existence checks below bind key as their only parameter and return the
                // query's single boolean result.
                return NewDatabaseConnectionManager
                        .getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.check.if.single.cell.ref.name.exists"),Boolean.class, new Object[]{key});
            } else if (request.equals("SINGLE_CELL_REF_ID_EXISTS")) {
                return NewDatabaseConnectionManager
                        .getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.check.if.single.cell.ref.id.exists"),Boolean.class, new Object[]{key});
			}else if (request.equals("SINGLE_CELL_REF_WITH_SAME_NAME_EXISTS")) {
				return NewDatabaseConnectionManager
						.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.check.if.single.cell.ref.name.exists.temp"),Boolean.class, new Object[]{key});
            } else if (request.equals("SINGLE_CELL_REF_WITH_AMADED_EXISTS")) {
                return NewDatabaseConnectionManager
                        .getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.check.if.single.cell.ref.with.amaded.exists"),Boolean.class, new Object[]{key});
            } else if (request.equals("GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_MASTER")) {
                // Takes no parameters; the query alone supplies the next identifier.
                return NewDatabaseConnectionManager
                        .getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("external.reference.get.unique.id.master"), String.class);
            } else if (request.equals("GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_HEADER")) {
                return NewDatabaseConnectionManager
                        .getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("external.reference.get.unique.id.header"), String.class);
            } else if (request.equals("GET_SINGLE_CELL_REFERENCE_DETAILS") && requestValue!=null) {
                return NewDatabaseConnectionManager
                        .getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.details"),
                            new ResultSetExtractor<List<PGSQLSingleCellExternalReferenceMaster>>() {
                                @Override
                                public List<PGSQLSingleCellExternalReferenceMaster> extractData(ResultSet rs)
                                        throws SQLException, DataAccessException {

                                    // Builds one master entity per row. Columns 12 to 17 are not
                                    // read here; column 18 holds the description.
                                    List<PGSQLSingleCellExternalReferenceMaster> list = new ArrayList<PGSQLSingleCellExternalReferenceMaster>();
                                    while (rs.next()) {
                                        PGSQLSingleCellExternalReferenceMaster entity = new PGSQLSingleCellExternalReferenceMaster();
                                        entity.setReferenceId(rs.getString(1));
                                        entity.setName(rs.getString(2));
                                        entity.setAmaded(rs.getString(3));
                                        entity.setDesignId(rs.getString(4));
                                        entity.setArrayPosition(rs.getString(5));
                                        entity.setChannelName(rs.getString(6));
                                        entity.setSavedBy(rs.getString(7));
                                        entity.setCreationDate(rs.getDate(8));
                                        entity.setNoOfTimeUsed(rs.getInt(9));
                                        entity.setIsFavorite(rs.getBoolean(10));
                                        // Column 11 holds the header as JSON and is turned back
                                        // into an FEFileHeader.
                                        entity.setHeader((FEFileHeader) JSONUtil
                                                .convertJSONToObject(rs.getString(11), FEFileHeader.class));
                                        entity.setDescription(rs.getString(18));
                                        // Reads the reference's data file from disk for every row,
                                        // while the result set is still open. A parse error in
                                        // that file therefore ends the whole query.
                                        entity.setData(readSingleCellReferenceFiles(rs.getString(1)));
                                        list.add(entity);
                                    }

                                    return list;
                                }
                            }, new Object[]{key,requestValue.toString()});
            } else if (request.equals("GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID")) {
                // A requestValue of "GET_BY_ID" means key is already the id. Any other value, or
                // null, means key is a name to resolve to an id first.
                String refId="";
                if (requestValue != null) {
                    if (requestValue.toString().equals("GET_BY_ID"))
                        refId = key;
                    else {
                        refId = NewDatabaseConnectionManager
                                .getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.id.by.name"), new Object[]{key}, String.class);
                    }
                } else {
                    refId = NewDatabaseConnectionManager
                            .getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.id.by.name"), new Object[]{key}, String.class);
                }
                // Unlike GET_SINGLE_CELL_REFERENCE_DETAILS, this fills the display name, barcode
                // and file path (columns 12, 14 and 15) but does not load the data file.
                return NewDatabaseConnectionManager
                        .getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.details.by.id"),
                        new ResultSetExtractor<List<PGSQLSingleCellExternalReferenceMaster>>() {
                            @Override
                            public List<PGSQLSingleCellExternalReferenceMaster> extractData(ResultSet rs)
                                    throws SQLException, DataAccessException {

                                List<PGSQLSingleCellExternalReferenceMaster> list = new ArrayList<PGSQLSingleCellExternalReferenceMaster>();
                                while (rs.next()) {
                                    PGSQLSingleCellExternalReferenceMaster entity = new PGSQLSingleCellExternalReferenceMaster();
                                    entity.setReferenceId(rs.getString(1));
                                    entity.setName(rs.getString(2));
                                    entity.setAmaded(rs.getString(3));
                                    entity.setDesignId(rs.getString(4));
                                    entity.setArrayPosition(rs.getString(5));
                                    entity.setChannelName(rs.getString(6));
                                    entity.setSavedBy(rs.getString(7));
                                    entity.setCreationDate(rs.getDate(8));
                                    entity.setNoOfTimeUsed(rs.getInt(9));
                                    entity.setIsFavorite(rs.getBoolean(10));
                                    entity.setHeader((FEFileHeader) JSONUtil
                                            .convertJSONToObject(rs.getString(11), FEFileHeader.class));
                                    entity.setGlobalDisplayName(rs.getString(12));
                                    entity.setBarcode(rs.getString(14));
                                    entity.setReferenceFilePath(rs.getString(15));
                                    entity.setDescription(rs.getString(18));
                                    list.add(entity);
                                }

                                return list;
                            }
                        }, new Object[]{refId});
            }else if(request.equals("GET_SINGLE_CELL_REF_NAMES")){
				// The list is created outside the extractor and filled by it, so each call returns
				// a new list in query order.
				final List<String> refNames=new ArrayList<>();
				return NewDatabaseConnectionManager
						.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.names"),
							new ResultSetExtractor<List<String>>() {
								@Override
								public List<String> extractData(ResultSet rs)
										throws SQLException, DataAccessException {

									while (rs.next()) {
										refNames.add(rs.getString(1));
									}
									return refNames;
								}
							});
            }else if(request.equals("GET_SAVED_SINGLE_CELL_REF_NAMES")){
                final List<String> refNames=new ArrayList<>();
                return NewDatabaseConnectionManager
                        .getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.saved.single.cell.ref.names"),
                            new ResultSetExtractor<List<String>>() {
                                @Override
                                public List<String> extractData(ResultSet rs)
                                        throws SQLException, DataAccessException {

                                    while (rs.next()) {
                                        refNames.add(rs.getString(1));
                                    }
                                    return refNames;
                                }
                            });
            }else if(request.equals("GET_EXISTING_GDNS")){
                final List<String> gdns = new ArrayList<>();
                return NewDatabaseConnectionManager
                        .getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.existing.gdns"),
                            new ResultSetExtractor<List<String>>() {
                                @Override
                                public List<String> extractData(ResultSet rs)
                                        throws SQLException, DataAccessException {

                                    while (rs.next()) {
                                        gdns.add(rs.getString(1));
                                    }
                                    return gdns;
                                }
                            });
            }
		}
		return null;
	}

    /**
     * Parses <root>/<refId>/<refId>.txt into rows keyed by the integer in column 1. A missing
     * folder is only logged and the method goes on, so its result is decided by whether the file
     * opens.
     */
    private Map<Integer, FEFileRow> readSingleCellReferenceFiles(String refId){
        Map<Integer, FEFileRow> map=new HashMap<>();
        File singleCellFolder=new File(commonStoragePathSingleCellRef);
        if(!singleCellFolder.exists()){
            objLogger.error("Single Cell Folder not found");
        }
        File refFileFolder=CytoUtil.getCanonicalizedFile(null, (singleCellFolder.getPath()+ File.separator+refId), true);
        if(!refFileFolder.exists()){
            objLogger.error("Ref File Folder not found");
        }
        File refFile=CytoUtil.getCanonicalizedFile(null, (refFileFolder.getPath()+ File.separator+refId+".txt"),false);
        // If the file is missing, the FileReader constructor throws FileNotFoundException. The
        // IOException handler below catches it, and an empty map is returned.
        try(FileReader fr = new FileReader(refFile, StandardCharsets.UTF_8); BufferedReader br = new BufferedReader(fr);){
            if(!refFile.exists()){
                objLogger.error("Ref File not found");
            }else{
                int i=0;
                String line="";
                while ((line = br.readLine()) != null) {
                    i++;
                    // header lines are skipped; only DATA rows are parsed
                    if(i>9&&line.contains("DATA")){
                        // Fields are split on tabs and read from fixed indexes; indexes 33 and 40
                        // are not read. A short row throws ArrayIndexOutOfBoundsException, and a
                        // non-numeric field throws NumberFormatException. Neither is caught here;
                        // both propagate to the caller.
                        String[] data_raw_arr=line.split("\t");
                        FEFileRow entity=new FEFileRow();
                        entity.setPROBE_NAME(data_raw_arr[6]);
                        entity.setLOG_RATIO(Double.parseDouble(data_raw_arr[10]));
                        entity.setLOG_RATIO_ERROR(Double.parseDouble(data_raw_arr[11]));
                        entity.setP_VALUE_LOG_RATIO(Double.parseDouble(data_raw_arr[12]));
                        entity.setG_PROCESSED_SIGNAL(Double.parseDouble(data_raw_arr[13]));
                        entity.setR_PROCESSED_SIGNAL(Double.parseDouble(data_raw_arr[14]));
                        entity.setG_PROCESSED_SIG_ERROR(Double.parseDouble(data_raw_arr[15]));
                        entity.setR_PROCESSED_SIG_ERROR(Double.parseDouble(data_raw_arr[16]));
                        entity.setG_MEDIAN_SIGNAL(Double.parseDouble(data_raw_arr[17]));
                        entity.setR_MEDIAN_SIGNAL(Double.parseDouble(data_raw_arr[18]));
                        entity.setG_BG_MEDIAN_SIGNAL(Double.parseDouble(data_raw_arr[19]));
                        entity.setR_BG_MEDIAN_SIGNAL(Double.parseDouble(data_raw_arr[20]));
                        entity.setG_BG_PIX_S_DEV(Double.parseDouble(data_raw_arr[21]));
                        entity.setR_BG_PIX_S_DEV(Double.parseDouble(data_raw_arr[22]));
                        entity.setG_IS_SATURATED(Integer.parseInt(data_raw_arr[23]));
                        entity.setR_IS_SATURATED(Integer.parseInt(data_raw_arr[24]));
                        entity.setG_IS_FEAT_NON_UNIF_OL(Integer.parseInt(data_raw_arr[25]));
                        entity.setR_IS_FEAT_NON_UNIF_OL(Integer.parseInt(data_raw_arr[26]));
                        entity.setG_IS_BG_NON_UNIF_OL(Integer.parseInt(data_raw_arr[27]));
                        entity.setR_IS_BG_NON_UNIF_OL(Integer.parseInt(data_raw_arr[28]));
                        entity.setG_IS_FEAT_POPN_OL(Integer.parseInt(data_raw_arr[29]));
                        entity.setR_IS_FEAT_POPN_OL(Integer.parseInt(data_raw_arr[30]));
                        entity.setG_IS_BG_POPN_OL(Integer.parseInt(data_raw_arr[31]));
                        entity.setR_IS_BG_POPN_OL(Integer.parseInt(data_raw_arr[32]));
                        entity.setG_BG_SUB_SIGNAL(Double.parseDouble(data_raw_arr[34]));
                        entity.setR_BG_SUB_SIGNAL(Double.parseDouble(data_raw_arr[35]));
                        entity.setG_IS_POS_AND_SIGNIF(Integer.parseInt(data_raw_arr[36]));
                        entity.setR_IS_POS_AND_SIGNIF(Integer.parseInt(data_raw_arr[37]));
                        entity.setG_IS_WELL_ABOVE_BG(Integer.parseInt(data_raw_arr[38]));
                        entity.setR_IS_WELL_ABOVE_BG(Integer.parseInt(data_raw_arr[39]));
                        entity.setG_BG_MEAN_SIGNAL(Double.parseDouble(data_raw_arr[41]));
                        entity.setR_BG_MEAN_SIGNAL(Double.parseDouble(data_raw_arr[42]));
                        // Rows with the same column-1 number overwrite each other, so the last one
                        // in the file wins.
                        map.put(Integer.parseInt(data_raw_arr[1]),entity);
                    }
                }

            }
        }
        catch (IOException e1) {
            // Only I/O errors end up here. The rows parsed before the error are still returned.
            e1.printStackTrace();

        }
        return map;
    }

	public Object getValue(String key, String request, final Object requestValue, int firstRow,
                                                                  int callBackSequence) throws CGHException {
        return null;
    }

	@Override
	public void setValue(String paramId, String request, Object obj1, Object obj2) throws CGHException {
		if (request != null) {
			// Writes the temporary row. The 18 bound values must stay in the order of the query's
			// placeholders.
			if (request.equals("SAVE_EXTERNAL_REF_DETAILS") && obj1 != null) {
				PGSQLSingleCellSaveExternalReferenceParameters param = (PGSQLSingleCellSaveExternalReferenceParameters) obj1;

				// Amaded and design id are saved blank, the usage count as 0, favourite as false
				// and the header as the JSON of an empty string. The reference number is bound
				// twice, at positions 5 and 17.
				NewDatabaseConnectionManager.getJDBCTemplate()
						.update(DatabaseQueryReader
								.getQueryForKey("cyto.add.single.cell.reference.entity.master.table.data.temp"),
								new Object[] { param.getParameterId(), param.getReferenceName(), "", "",
										param.getReferenceNumber(), param.getChannelName(), param.getSavedBy(),
										new Date(System.currentTimeMillis()), 0, false,
										JSONUtil.convertObjectToJSON(""), param.getGlobalDisplayName(),
										param.isTiffImage(), param.getBarcode(), param.getReferenceFilePath(),
										param.getTiffImageName(), param.getReferenceNumber(), "" });
			}else if (request.equals("SET_FAVORITE")) {
				// obj1 is bound unchecked as the new favourite value, with the reference key
				// second.
				NewDatabaseConnectionManager
						.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.favorite.single.cell.ref"),
                                new Object[] { obj1, paramId });
			}else if (request.equals("SET_NO_OF_TIMES_USED") && obj1 != null) {
				// obj1 must print as a whole number. "3" sets the count to 3, while "3.0" throws
				// NumberFormatException to the caller.
				NewDatabaseConnectionManager
						.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.no.of.times.used.single.cell.ref"),
                                new Object[] { Integer.parseInt(obj1.toString()), paramId });
			}else if (request.equals("SET_REF_DATA") && obj2!=null && obj1!=null) {
                // obj1 is the master entity and obj2 is the path of the uploaded file to copy.
                PGSQLSingleCellExternalReferenceMaster entity = (PGSQLSingleCellExternalReferenceMaster)obj1;
				String fileName=(String)obj2;
				String sourceFile=fileName;

                // Builds the same <root>/<id>/<id>.txt location that the copy below writes to, so
                // the stored path and the file on disk line up.
                String refFilePath=commonStoragePathSingleCellRef+ File.separator+entity.getReferenceId()+File.separator+entity.getReferenceId()+".txt";
                // The temporary row is looked up by the entity's name. JdbcTemplate.queryForMap
                // expects exactly one matching row.
                Map<String,Object> map = NewDatabaseConnectionManager
						.getJDBCTemplate().queryForMap(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.temp.details"), new Object[]{entity.getName()});
                // Identity, amaded, design id, array position and header come from the entity.
                // Channel, saver, creation date, display name, TIFF flag, barcode, TIFF name and
                // reference number come from the temporary row. The count starts at 0 and
                // favourite at false.
                NewDatabaseConnectionManager
						.getJDBCTemplate()
						.update(DatabaseQueryReader
								.getQueryForKey("cyto.add.single.cell.reference.entity.master.table.data"),
								new Object[] {entity.getReferenceId(), entity.getName(), entity.getAmaded(),
										entity.getDesignId(),entity.getArrayPosition(), map.get("channel_name"),
                                        map.get("saved_by"), map.get("creation_date"), 0, false,
										JSONUtil.convertObjectToJSON(entity.getHeader()), map.get("global_display_name"),
                                        map.get("is_tiff_image"), map.get("barcode"),refFilePath,map.get("tiff_image_name"),map.get("reference_number"),""});
				// Runs after the insert. A failed copy is only logged, so the master row can exist
				// without its file.
				createSingleCellReferenceGZAndTBIFiles(entity.getReferenceId(),commonStoragePathSingleCellRef, sourceFile);
            }else if (request.equals("DELETE_TEMP_DATA")) {
                NewDatabaseConnectionManager
						.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.from.single.cell.ref.temp")
                                ,new Object[] { paramId});
            }else if (request.equals("SET_REF_DATA_FROM_TRIAGE") && obj2!=null && obj1!=null) {
				// Unlike SET_REF_DATA, every value comes from the entity and no temporary row is
				// read. The TIFF flag is always true.
				PGSQLSingleCellExternalReferenceMaster entity = (PGSQLSingleCellExternalReferenceMaster)obj1;
				String fileName=(String)obj2;
				String sourceFile=fileName;

                String refFilePath=commonStoragePathSingleCellRef+ File.separator+entity.getReferenceId()+File.separator+entity.getReferenceId()+".txt";

				// The 16th and 17th bound values are the entity's channel name and array position,
				// and the description is bound last.
				NewDatabaseConnectionManager
						.getJDBCTemplate()
						.update(DatabaseQueryReader
                                        .getQueryForKey("cyto.add.single.cell.reference.entity.master.table.data"),
								new Object[] {entity.getReferenceId(), entity.getName(), entity.getAmaded(),
										entity.getDesignId(),entity.getArrayPosition(), entity.getChannelName(),
                                        entity.getSavedBy(), entity.getCreationDate(), entity.getNoOfTimeUsed(), entity.getIsFavorite(),
										JSONUtil.convertObjectToJSON(entity.getHeader()), entity.getGlobalDisplayName(),
                                        true, entity.getBarcode(),refFilePath,entity.getChannelName(),entity.getArrayPosition(),entity.getDescription()});
				createSingleCellReferenceGZAndTBIFiles(entity.getReferenceId(),commonStoragePathSingleCellRef, sourceFile);
            }else if (request.equals("REMOVE_EXT_REF")) {
                // Here paramId is the global display name to remove from the temporary rows.
                removeExternalReferenceParameterGDNEntry(paramId);
            }
		}
	}

	/**
	 * Goes through every temporary row's semicolon-separated GDN list, removing the given name and
	 * any "null" text. It then rewrites the list or deletes the row. Errors are logged and not
	 * thrown.
	 */
	public void removeExternalReferenceParameterGDNEntry(String gdn){

		try {
			// Updates and deletes run inside the extractor while its result set is still being
			// read.
			NewDatabaseConnectionManager
					.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.all.name.gdn.from.single.cell.ref.temp"),
						new ResultSetExtractor<Object>() {
							@Override
							public Object extractData(ResultSet rs)
							throws SQLException, DataAccessException {
								while (rs.next()) {
									String entry=rs.getString(1);
									String gdnList=rs.getString(2);
									// Rows whose list is null or empty are left untouched.
									if(gdnList!=null && !gdnList.isEmpty()){
										String[] gdns=gdnList.split(";");
										// Sized to the original entry count; slots not filled stay
										// null and are skipped when the list is rebuilt.
										String[] NewGdns=new String[gdns.length];
										int i=0;
										for(String g:gdns){
											// The GDN match is case-sensitive, but the text "null"
											// is dropped in any letter case.
											if(!g.equals(gdn) && !g.equalsIgnoreCase("null")){
												NewGdns[i]=g;
												i++;
											}
										}
										// Tests the original entry count, not how many entries
										// survive. "a;b;c" without "b" is rewritten as "a;c",
										// while a single-entry list such as "a" deletes its row
										// whatever gdn is.
										if(NewGdns.length>1){
											StringBuilder newGdnBuilder=new StringBuilder();
											for(String g:NewGdns){
												if( g != null  && !g.equalsIgnoreCase("null")){
													// A semicolon goes only between entries, so no
													// separator leads or trails.
													if(newGdnBuilder.toString().isEmpty()){
														newGdnBuilder.append(g);
													}
													else
														newGdnBuilder.append(";"+g);
												}
											}
											NewDatabaseConnectionManager
													.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.single.cell.ref.temp.gdn"),
														new Object[] { newGdnBuilder.toString(), entry});
										}else{
										    NewDatabaseConnectionManager
													.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.from.single.cell.ref.temp"),
														new Object[] { entry});
										}
									}

								}
								return null;
							}
						});
			} catch (Exception ex) {
				objLogger.error(new CGHException(ex));
			}
	}


	/**
	 * Makes sure <storageInfoDir>/<refId>/ exists and copies the file at filePath into it as
	 * <refId>.txt. Failures are logged, not thrown.
	 */
	private void createSingleCellReferenceGZAndTBIFiles(String refId,String storageInfoDir, String filePath) {

		File cytoStorageType = new File(storageInfoDir);
		try {
			if (!cytoStorageType.exists()) {
				// mkdir creates only the last level, so it fails if a parent is missing. Its
				// result is only logged at debug level.
				boolean isFileCreated = cytoStorageType.mkdir();
				objLogger.debug("File " + cytoStorageType.getName() + " created in createSingleCellReferenceGZAndTBIFiles() API? = " + isFileCreated);
			}
			File file = CytoUtil.getCanonicalizedFile(null, (cytoStorageType.getPath() + File.separator + refId),true);
			if (!file.exists()) {
				boolean isFileCreated = file.mkdir();
				if (!isFileCreated) {
					objLogger.debug("File " + file.getName() + " is not created in createSingleCellReferenceGZAndTBIFiles() API");
				}
			}
			File destFile=CytoUtil.getCanonicalizedFile(null, (file.getPath()+ File.separator+refId+".txt"),false);
			// FileUtils.copyFile replaces any existing destination, so saving the same id again
			// overwrites the earlier data file.
			FileUtils.copyFile(CytoUtil.getCanonicalizedFile(null, filePath, false), destFile);
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
	}

	/**
	 * Deletes the database row first and then the files. A file-system failure after the delete is
	 * only logged, so the row stays deleted.
	 */
	public void delete(String refId){
        try {
            NewDatabaseConnectionManager
                    .getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.from.single.cell.ref")
                    ,new Object[] { refId});
            File file= CytoUtil.getCanonicalizedFile(null, (commonStoragePathSingleCellRef+File.separator+refId),true);
            // If the folder is missing, listFiles returns null and the loop throws
            // NullPointerException, which the catch below logs. A subfolder inside it makes
            // Files.delete throw instead.
            for (File f : file.listFiles()) {
                    Files.delete(f.toPath());
            }
            // Runs only after the folder has been emptied, because Files.delete fails on a
            // non-empty directory.
            if(file.exists())
                Files.delete(file.toPath());
        } catch (Exception e) {
			objLogger.error(new CGHException(e));
        }
    }
    public void deleteByName(String name){
		// Errors from the name lookup are not caught here and reach the caller; only delete logs
		// its own failures.
		String refId = NewDatabaseConnectionManager
				.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.single.cell.ref.id.by.name"), new Object[]{name}, String.class);
		delete(refId);
    }

	 /**
	  * Maps columns 1 to 10 of the parameter query onto the fields that SAVE_EXTERNAL_REF_DETAILS
	  * later writes. The column order must match that query's select list.
	  */
	 public class PGSQLSingleCellSaveExternalReferenceParametersMapper implements
     RowMapper<PGSQLSingleCellSaveExternalReferenceParameters> {
		@Override
		public PGSQLSingleCellSaveExternalReferenceParameters mapRow(ResultSet rs, int arg1)
				throws SQLException {
			PGSQLSingleCellSaveExternalReferenceParameters param = new PGSQLSingleCellSaveExternalReferenceParameters();
			param.setParameterId(rs.getString(1));
			param.setReferenceName(rs.getString(2));
			param.setTiffImage(rs.getBoolean(3));
			param.setReferenceNumber(rs.getString(4));
			param.setBarcode(rs.getString(5));
			param.setChannelName(rs.getString(6));
			param.setSavedBy(rs.getString(7));
			param.setReferenceFilePath(rs.getString(8));
			param.setGlobalDisplayName(rs.getString(9));
			param.setTiffImageName(rs.getString(10));
			return param;
		}
	}
}
