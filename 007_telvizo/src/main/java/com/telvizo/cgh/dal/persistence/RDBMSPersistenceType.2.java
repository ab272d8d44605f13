package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

public class RDBMSPersistenceType extends AbstractPersistenceType {

	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

	/**
	 * Returns the absolute path of the FE QC PDF for the array, or null when none is found or any
	 * error occurs. Errors are logged, never thrown.
	 */
	public String getFE_QC_PdfFilePath(MicroArray microarray, String wfName, String localStorageDir, String jobName) {
		String internalPdfStorageLocation = null;
		try {
			if (CGHDBUtil.commonStorageDir == null) {
				CGHDBUtil.isCommonStorageDirectoryAccessible();
			}
			String commonStorageDirAbsoluteName = CGHDBUtil.commonStorageDir;
			if (commonStorageDirAbsoluteName != null && CGHDBUtil.checkAccessOnCommonStorageDirectory(commonStorageDirAbsoluteName)) {
				String imageName = microarray.getAttributes().getProperty("Image Name");
				if (imageName == null || imageName.length() <= 1) {
					try {
						String FEFileName = microarray.getAttributes().getProperty("FE File Name");
						if (null != FEFileName) {
							// The split is on a backslash, so only the last Windows path segment
							// is kept.
							String[] strSplit = FEFileName.split("\\\\");
							int len = strSplit.length;
							if (null != strSplit && len >= 1) {
								FEFileName = strSplit[len - 1].trim();
								// Drops the last 8 characters of the FE file name to get the image
								// name. Example: "scan_01_FE.txt" → "scan_01". A name shorter than
								// 8 characters throws, which is logged, and imageName keeps its
								// prior value.
								imageName = FEFileName.substring(0, FEFileName.length() - 8);
							}
						}
					} catch (Exception e) {
						objLogger.error(new CGHException(1000, e));
					}
				}

				// commonStorageDir is concatenated without a separator, so it must already end
				// with one.
				String pdfFolderLocation = commonStorageDirAbsoluteName + "Workflow_Reports" + File.separator + wfName + File.separator + "Samples"
						+ File.separator + jobName + File.separator + "FE File";
				File pdfFolder = new File(pdfFolderLocation);
				if (!pdfFolder.exists()) {
					// Falls back to the local storage folder only when the common storage sample
					// folder does not exist.
					pdfFolderLocation = localStorageDir + File.separator + wfName + File.separator + "Samples" + File.separator + jobName + File.separator
							+ "FE File";
					pdfFolder = new File(pdfFolderLocation);
				}

				if (pdfFolder.exists()) {
					File[] pdfFiles = pdfFolder.listFiles();
					if (pdfFiles != null && pdfFiles.length > 0) {
						for (File pdfFile : pdfFiles) {
							// Returns the first listed match. listFiles order is not defined, so
							// when several PDFs share the prefix the pick can vary. A null
							// imageName makes startsWith throw, and the outer catch turns that
							// into a null result.
							if (pdfFile.getName() != null && pdfFile.getName().startsWith(imageName) && pdfFile.getName().endsWith(".pdf")) {
								internalPdfStorageLocation = pdfFile.getAbsolutePath();

								break;
							}
						}
					} else {
						// No report in the sample folder: extract the matching PDFs from the workflow's common extracts archive
						try {
							String commonExtractFolderLocation = commonStorageDirAbsoluteName + "Workflow_Reports" + File.separator + wfName + File.separator
									+ "FE_Common_Extracts";
							pdfFolder = new File(commonExtractFolderLocation);
							String datFileName = microarray.getAttribute("name");
							FileSystem fileSystem = null;
							try (ZipFile feCommonExtractZipFile = new ZipFile(commonStorageDirAbsoluteName + "Workflow_Reports" + File.separator + wfName
									+ File.separator + "FE_Common_Extracts.zip");) {
								fileSystem = FileSystems.getDefault();
								Enumeration<? extends ZipEntry> fileEnum = feCommonExtractZipFile.entries();
								String extractedDatFolderLocation = commonStorageDirAbsoluteName + "Workflow_Reports" + File.separator + wfName
										+ File.separator + "FE_Common_Extracts" + File.separator;
								File extractedDatFolder = new File(extractedDatFolderLocation);

								if (!extractedDatFolder.exists()) {
									Files.createDirectory(fileSystem.getPath(extractedDatFolderLocation));
								}

								ZipEntry entry = null;
								while (fileEnum.hasMoreElements()) {
									entry = fileEnum.nextElement();
									// Matches four characters of the dat file name, taken 6 to 2
									// from its end, against the four characters just before ".pdf"
									// in the entry name. Example: for "sample_251495.dat" and
									// "report_1495.pdf" both yield "1495". A name shorter than six
									// characters makes substring throw, which the outer catch
									// logs.
									if (entry.getName() != null && entry.getName().endsWith(".pdf") &&
											(datFileName.substring(datFileName.length() - 6, datFileName.length() - 2)).equals
											(entry.getName().substring((entry.getName().length() - 8), (entry.getName().length() - 4)))) {

										String loc = extractedDatFolderLocation + entry.getName();
										Path target = fileSystem.getPath(loc);
										Path extractBase = fileSystem.getPath(extractedDatFolderLocation).toAbsolutePath().normalize();
										// An entry whose normalized path leaves the extract folder
										// is skipped, so a name containing ".." cannot write
										// outside FE_Common_Extracts.
										if (!target.toAbsolutePath().normalize().startsWith(extractBase)) {
											objLogger.warn("Skipping archive entry outside the extract folder: " + entry.getName());
											continue;
										}
										// Files already extracted by an earlier call are kept as
										// they are and not overwritten.
										if (!target.toFile().exists()) {
											Files.createFile(target);

											InputStream is = feCommonExtractZipFile.getInputStream(entry);
											BufferedInputStream bis = new BufferedInputStream(is);

											FileOutputStream fos = new FileOutputStream(loc);

											// Copies one byte at a time and stops as soon as
											// available() reports zero.
											while (bis.available() > 0) {
												fos.write(bis.read());
											}
											// The streams are closed by hand, so an exception
											// during the copy leaves them open and skips to the
											// IOException handler.
											fos.close();
											if (bis != null) {
												bis.close();
											}
											if (is != null) {
												is.close();
											}
										}
									}
								}

								// Extracted PDFs are searched by both the image name prefix and
								// the same four-character suffix of the dat file name.
								pdfFolder = new File(extractedDatFolderLocation);
								if (pdfFolder.exists()) {
									internalPdfStorageLocation = getQcReportPath(pdfFolder, imageName, datFileName);
								}
							} catch (IOException e) {
								objLogger.warn(e.getMessage());
							}  finally {
								if (fileSystem != null) {
									try {
										// This is the default file system, so close() throws, and
										// the empty catch swallows that.
										fileSystem.close();
									} catch (Exception e) {
									}
								}
							}

						} catch (Exception e) {
							objLogger.error(new CGHException(1000, e));
							e.printStackTrace();
						}
					}
				}
			} else {
				objLogger.error("Common Storage not accessible");
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		return internalPdfStorageLocation;
	}

	/**
	 * Returns the first PDF whose name starts with imageName and contains the slice, or null if
	 * there is none.
	 */
	private String getQcReportPath(File pdfFolder, String imageName, String datFileName) {
		String pdfFileName = "";
		// Same four-character slice as used during extraction. It throws on dat names shorter than
		// six characters.
		String input = datFileName.substring((datFileName.length() - 6), (datFileName.length() - 2));
		File[] pdfFiles = pdfFolder.listFiles();
		if (pdfFiles != null && pdfFiles.length > 0) {
			for (File pdfFile : pdfFiles) {
				if (pdfFile.getName() != null && pdfFile.getName().startsWith(imageName)
						&& pdfFile.getName().contains(input)
						&& pdfFile.getName().endsWith(".pdf")) {
					pdfFileName = pdfFile.getAbsolutePath();
					return pdfFileName;
				}
			}
		}
		return null;
	}

	/**
	 * To create a record log which is required for displaying upload status. Stores the list of strings
	 * joined with '~'.
	 */
	public void setCartageniaUploadLog(String recordID, ArrayList<String> cartageniaLogList) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "setCartageniaUploadLog") + recordID);
		String cartageniaUploadLog = "Bench Lab CNV";

		try {
			// Deletes any existing log for this record first, so each record keeps at most one
			// "Bench Lab CNV" log.
			if (getCartageniaUploadLog(recordID, null) != null) {
				NewDatabaseConnectionManager.getJDBCTemplate()
						.update(DatabaseQueryReader.getQueryForKey("cyto.delete.cartagenia.log.per.record"),
								new String[]{recordID, cartageniaUploadLog});
			}
			java.util.Calendar cal = java.util.Calendar.getInstance(Locale.ENGLISH);

			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("dna.insert.record.log"),
					new Object[]{cal.getTime(), recordID, CGHUtil.getCurrentUser(),
							cartageniaUploadLog, cartageniaLogList.stream().collect(Collectors.joining("~"))});
		} catch (Exception e) {
			// Failures are only printed. The delete may already have run, leaving the record with
			// no log.
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setCartageniaUploadLog"));
	}

	/**
	 * To retrieve a record log which is required for displaying upload status. Splits the stored '~'-joined
	 * log into a list, or returns null when there is none.
	 */
	public ArrayList<String> getCartageniaUploadLog(String recordID, HashMap map) {

			objLogger.debug(CGHUtil.getDebugMsg(1130, "getCartageniaUploadLog") + recordID);
			String cartageniaUploadLog = "Bench Lab CNV";
			String completeLog = "";
			completeLog = (String) NewDatabaseConnectionManager.queryForObject(
					DatabaseQueryReader.getQueryForKey("cyto.get.cartagenia.log.per.record"),
					new String[]{recordID, cartageniaUploadLog}, String.class, "");

			objLogger.debug(CGHUtil.getDebugMsg(1131, "getCartageniaUploadLog"));
			// An empty stored log is treated the same as no log and returns null.
			if (!completeLog.isEmpty()) {
				return new ArrayList<String>(Arrays.asList(completeLog.split("~")));
			}
		return null;
	}

	/**
	 * Re-checks accessibility on every call and returns whatever the check leaves in
	 * commonStorageDir, possibly null.
	 */
	public String getCommonStorageLocation() {
		CGHDBUtil.isCommonStorageDirectoryAccessible();
		return CGHDBUtil.commonStorageDir;
	}

	@Override public boolean isJobExist(String jobName) {
		Connection connection = null;
		try {
			connection = ConnectionManager.getConnection();
			// Uses LIKE, so '%' or '_' in jobName act as wildcards. The match ignores case.
			PreparedStatement stmtWfJob = connection.prepareStatement("SELECT workflowid FROM cyto_workflow_job where upper(name) like upper(?)");
			stmtWfJob.setString(1, jobName);
			ResultSet workflowJobSet = stmtWfJob.executeQuery();
			while (workflowJobSet.next()){
				String result = workflowJobSet.getString(1);
				if(result!=null) {
					// The result set is not closed explicitly. Closing the statement is relied on
					// to release it.
					ConnectionManager.closeStatement(stmtWfJob);
					return true;
				}
			}
			ConnectionManager.closeStatement(stmtWfJob);
		} catch (Exception e1) {
			// treated as "job does not exist"
		} finally {
			ConnectionManager.closeConnection(connection);
		}
		return false;
	}

	@Override public Date getDatabaseInstallationTime() {
		Calendar doomsdateCal = GregorianCalendar.getInstance(Locale.ENGLISH);
		// Returns a fixed constant rather than reading anything from the database.
		doomsdateCal.set(2024, 3, 14, 4, 30, 45);// month is zero-based: 14 April 2024
		Date doomsday = doomsdateCal.getTime();
		return doomsday;
	}
	/**
	 * Checks whether the given design is present in the GEML master.
	 * @param designId
	 */
	public boolean isDesignPresentInGEMLMaster(String designId) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "isDesignPresentInGEMLMaster"));
		String query = DatabaseQueryReader.getQueryForKey("dna.design.present.in.geml.master");
		Connection con = null;
		PreparedStatement st = null;
		ResultSet resultSet = null;
		try {
			con = ConnectionManager.getConnection();
			st = con.prepareStatement(query);
			st.setString(1, designId);
			resultSet = st.executeQuery();
			if (resultSet.next()) {
				ConnectionManager.closeStatement(st);
				objLogger.debug("Design with design id "+designId+"is present in geml master.");
				return true;
			}else {
				ConnectionManager.closeStatement(st);
				objLogger.debug("Design with design id "+designId+"is not present in geml master.");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			objLogger.error(new CGHException(1000, e1));
		} finally {
			ConnectionManager.closeConnection(con);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "isDesignPresentInGEMLMaster"));
		return false;
	}

	/**
	 * @param objectKey
	 *      Experimental_Condition ID, Experimental Condition Custom Id
	 * @return Requested object is returned.
	 */
	public Object getExperimentCondition(String objectKey) {
		Object objectToReturn = null;
		if (objectKey != null && !"".equals(objectKey)) {
			try {
				objectToReturn = (Object) PersistenceManager.getReference()
						.getValue("ExperimentalConditionCyto", objectKey, "experimentalConditionCyto", null);
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
			}
		}
		return objectToReturn;
	}

	public void updateRecordProperties(final com.telvizo.cgh.dal.entity.Record record) {
		if (record != null) {
			// The save runs on a separate thread, so the caller returns before the properties are
			// stored. Failures are only logged.
			class UpdateRecordPropThread extends Thread {
				public void run() {
					try {
						PersistenceManager.getReference()
								.setValue("Record", record.getRecordId(), "properties", record.getProperties(),
										null);
					} catch (CGHException e) {
						objLogger.error(new CGHException(1000, e));
					}
				}
			}
			UpdateRecordPropThread thr = new UpdateRecordPropThread();
			thr.start();
		}
	}

	@Override
	public void clearAutomationLogForMachine(String machineName){
	}

	public String getNewReRunJobName(boolean addChipLocation, String jobNameWithoutChipLocation, String chipLocation) {

		Connection con = null;
		PreparedStatement st = null;
		try {
			con = ConnectionManager.getConnection();
			st = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.check.rerun.workflowJob.exists"));
			// Fetches all job names starting with the base name. The rows are then filtered to
			// exactly one extra "_" in the remainder.
			st.setString(1, jobNameWithoutChipLocation + "%");
			ResultSet result = st.executeQuery();
			String jobName = null;
			ArrayList<String> jobList = new ArrayList<>();
			if (result != null) {
				while (result.next()) {
					jobName = result.getString(1);
					// Assumes every returned name begins with the base name. A null name would
					// throw here, and the method then returns null.
					String substring = jobName.substring(jobNameWithoutChipLocation.length());
					String[] split = substring.split("_");
					// Example: base "Job1" and name "Job1_A3" give the remainder "_A3", which
					// splits into ["", "A3"].
					if (split.length == 2) // a single "_" suffix after the base job name
					{
						jobList.add(jobName);
					}
				}
				if (jobList.isEmpty()) {
					if (addChipLocation) {
						return jobNameWithoutChipLocation + "_" + chipLocation
								+ "1";
					} else {
						return jobNameWithoutChipLocation + "_1";
					}
				} else {
					// The sort is lexicographic, so "_10" sorts before "_9". The chosen "last" job
					// may not be the highest number.
					Collections.sort(jobList);
					jobName = jobList.get(jobList.size() - 1);
					if (addChipLocation) {
						int index = jobName
								.lastIndexOf("_" + chipLocation);
						if (index != -1) {
							// Example: "Job1_A3" with chip location "A" leaves "3", so the method
							// returns "Job1_A4".
							String num = jobName
									.substring(index + chipLocation.length() + 1);
							Integer count = 0;
							try {
								count = Integer.parseInt(num);
							} catch (NumberFormatException e) {
								// Any non-numeric suffix gives null rather than a new name.
								return null;
							}
							jobName = jobNameWithoutChipLocation + "_" + chipLocation
									+ (count + 1);
						} else {
							return null;
						}
					} else {
						int index = jobName.lastIndexOf("_");
						if (index != -1) {
							String num = jobName
									.substring(index + 1);
							Integer count = 0;
							try {
								count = Integer.parseInt(num);
							} catch (NumberFormatException e) {
								return null;
							}
							jobName = jobNameWithoutChipLocation + "_" + (count + 1);
						}
						else  {
							return null;
						}
					}
				}
			} else {
				return null;
			}
			return jobName;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.fatal(new CGHException(1000, e));
		} finally {
			ConnectionManager.closeStatement(st);
			ConnectionManager.closeConnection(con);
		}

		return null;
	}

	/**
	 * The caller owns the returned connection and must close it.
	 */
	public Connection getconnection(){
		return ConnectionManager.getConnection();
	}

	public void addMSTNotes(Map<String, List<Note>> notes, String recordId) {

		/**
		 * Passes the interval notes to the record so that removed notes are deleted in the database.
		 */
		try {
			PersistenceManager.getReference()
					.setValue("Record", recordId, "delete_interval_notes",
							notes, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	public List<Note> getMSTNotes(String intervalUniqueID, String oid) {
		List<Note> result = null;
		if (oid == null) {
			// A null oid falls back to the record currently selected in the stacked triage view.
			oid = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord()
					.getRecordId();
		}
		try {
			result = (List<Note>) PersistenceManager.getReference().getValue("Record", oid, "GET_INTERVAL_NOTE_BY_RECORD_ID_AND_INTERVAL_ID",
							intervalUniqueID);
		} catch (CGHException e) {
			e.printStackTrace();
			// Lookup failures give an empty list. A successful lookup may still return null.
			result = new ArrayList<>();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			result = new ArrayList<>();
		}

		return result;
	}

	public List<Note> getMSTNotes(String oid) {
		List<Note> result = null;
		try {
			// The record state is taken from the current selection, not from oid. State 2 is
			// passed through as the query argument.
			int state = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getState();
			if (2 == state) {
				result = (List<Note>) PersistenceManager.getReference().getValue("Record", oid, "GET_RECORD_NOTE_BY_RECORD_ID", 2);
			} else {
				result = (List<Note>) PersistenceManager.getReference().getValue("Record", oid, "GET_RECORD_NOTE_BY_RECORD_ID", null);
			}
		} catch (CGHException e) {
			e.printStackTrace();
			result = new ArrayList<>();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			result = new ArrayList<>();
		}

		return result;
	}

	/**
	 * Saves the sample notes for the given recordId, replacing the existing ones.
	 * @param  oid      REcord id
	 * @param  noteList List of Notes
	 */
	public void addSampleNotes(String oid, List<Note> noteList) {
		// The flag marks that notes were deleted this session. It lets an empty list still clear
		// the stored notes.
		Object isSampleNotesDeleted =	ws.get(CytoWorkspaceKeys.IS_SAMPLE_NOTES_DELETED);
		/**
		 * Here check for if there are no notes to add and the note is not yet deleted.
		 * If no note is existing, then no need to do anything.
		 */
		if (noteList == null || (noteList.size() == 0 && isSampleNotesDeleted == null))
			return;
		/**
		 * Otherwise
		 * 1.Reset the variable.
		 * 2.Delete the existing notes for given oid.
		 * 3.Insert the new notes.
		 */
		ws.set(CytoWorkspaceKeys.IS_SAMPLE_NOTES_DELETED,null);
		NewDatabaseConnectionManager.getJDBCTemplate()
				.update(DatabaseQueryReader.getQueryForKey("cyto.delete.sample.notes.for.record"), new String[]{oid});
		// Delete and inserts are separate updates with no shown transaction, so a failed insert
		// leaves the notes partly saved.
		for (Note note : noteList) {
			NewDatabaseConnectionManager.getJDBCTemplate()
					.update(DatabaseQueryReader.getQueryForKey("cyto.insert.sample.notes.for.record"),
							new Object[]{note.getNoteId(), oid, note.getText(), note.getUserID(),
									new Timestamp(note.getTime().getTime()), note.isShowInReport()});
		}
	}

	public void addNewInterval(String oid, int intervalUquiueId, int shared_interval_id, String chr_name, int start_pos,
			String interval_type, int probes, float score, String interval_state, boolean report_interval, String comment, String dna_call,
			String algo_call, String sample_call, String intervalLabel, int start_marker, int end_mark, double view_log_ratio, int interval_unique_id,
			int sourceid, int state, boolean supress, String created_by, int shared_state, int shared_source_id, double view_min, int modifiedstate, double log_ratio, String cnvSegmentID,
			String  algoCNVCallID, boolean isTextColorYellow, String gain_loss, Date  checkeddate, String intTempId, String parentID) {
		// oid must parse as an int. intTempId must start with three characters, which are dropped,
		// and the "chr" prefix is assumed.
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		int result = jdbcTemp.update(DatabaseQueryReader.getQueryForKey("dna.insert.interval.temp"),
				algo_call,
				sample_call,
				Integer.parseInt(oid),
				intervalUquiueId,
				shared_interval_id,
				MSTUtil.getIntervalTypeInteger(interval_type),
				probes,
				score,
				report_interval,
				start_marker,
				end_mark,
				view_log_ratio,
				view_min,
				modifiedstate,
				state,
				MSTUtil.getIntervalStateInt(interval_state),
				log_ratio,
				comment,
				cnvSegmentID,
				algoCNVCallID,
				isTextColorYellow,
				null,
				checkeddate,
				intTempId.substring("chr".length()),
				parentID);
		// The second row is inserted only when the first insert affected at least one row.
		if (result > 0) {
			jdbcTemp.update(DatabaseQueryReader.getQueryForKey("dna.insert.interval.temp1"),
					algo_call,
					sample_call,
					interval_unique_id,
					sourceid,
					shared_state,
					shared_source_id,
					created_by,
					checkeddate);
		}
	}

	public void unDoCheckOut( String recordId) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1"), recordId);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2"), recordId);
	}

	/**
	 * Runs as one transaction, so the temp tables are cleared and refilled together or not at all.
	 */
	@Transactional(value = "txManager")
	public void copyIntervalTableToTemp(String oid) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.copy.interval.to.temp1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.copy.interval.to.temp2"), oid);
	}

	/**
	 * Replaces the live intervals with the temp copy and then empties temp, all in one
	 * transaction.
	 */
	@Transactional(value = "txManager")
	public void copyTempIntervalToIntervalTable(String oid) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval2"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.copy.temp.to.interval1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.copy.temp.to.interval2"), oid);
		//clear tempinterval
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2"), oid);
	}

	@Override public void editInterval(int recordId, int intervalUniqueId, float score, String intervalState,
			String intervalLabel, int start_pos, int end_pos, int start_marker, int end_marker, int probes, int interval_unique_id,
			int shared_interval_id, String category, String comment) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("dna.update.temp.interval"),
				recordId,
				intervalUniqueId,
				score,
				MSTUtil.getIntervalStateInt(intervalState),
				start_marker,
				end_marker,
				probes,
				category,
				comment,
				intervalLabel);
	}

	public void updateIntervalSupress( String oid, boolean suppress) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		// suppress is bound twice, matching the placeholders in the query.
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress"), suppress,oid,suppress);
	}

	/**
	 * selectedIntervalsUniqueIds is not used. All temp intervals of the record get the flag.
	 */
	public void updateIntervalSupress( String oid,String selectedIntervalsUniqueIds , boolean suppress) {
		Connection con = ConnectionManager.getConnection();
		PreparedStatement st = null;
		try {
			st = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all"));
			st.setBoolean(1, suppress);
			st.setString(2, oid);
			st.executeUpdate();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(st);
			ConnectionManager.closeConnection(con);
		}
	}
	/**
	 * Same statement as the suppress variant. The boolean passed decides the direction.
	 */
	public void updateIntervalUnSupress( String oid, boolean suppress) {
		Connection con = ConnectionManager.getConnection();
		PreparedStatement st = null;
		try {
			st = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all"));
			st.setBoolean(1, suppress);
			st.setString(2, oid);
			st.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(st);
			ConnectionManager.closeConnection(con);
		}
	}

	public void addIntervalClassification(String oid, String categoryID, String category, String ClassLabel) {

		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		// A ';' is appended to the category before it is stored. oid and ClassLabel are not bound.
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.classification"), category + ";", categoryID);
	}
}
