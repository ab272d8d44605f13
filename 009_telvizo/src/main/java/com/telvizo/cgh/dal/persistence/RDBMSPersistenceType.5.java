package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.SpikeInInfo;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.liteMultiSampleTriage.model.NoteInformation;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model.MultiSampleInterval;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class RDBMSPersistenceType extends AbstractPersistenceType {
	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

	@Override
	public Map <String, List<NoteInformation>> getIntervalNotes (com.telvizo.cgh.dal.entity.Record currentRecord) {
		Map<String, List<NoteInformation>> notesMap = new LinkedHashMap <String, List<NoteInformation>>();
		Connection conn = null;
		PreparedStatement stmtParams = null;
		PreparedStatement stmtInnterParams = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		List<String> intervalTypes = new ArrayList<String>();
		intervalTypes.add("CGH");
		intervalTypes.add("SNP");
		try {
			conn = ConnectionManager.getConnection();
			String queryParams = null;
			String queryInnerParams = null;
			String getQueryParams = "dna.get.notes.for.record";
			String getInnerQueryParams = "dna.get.interval.info.from.note";
			queryParams = DatabaseQueryReader.getQueryForKey(getQueryParams);
			queryInnerParams = DatabaseQueryReader.getQueryForKey(getInnerQueryParams);
			stmtParams = conn.prepareStatement(queryParams);
			// The same notes query runs once per interval type; each note is kept for a type only
			// if the inner query finds location data for it under that type.
			for (Iterator<String> i = intervalTypes.iterator(); i.hasNext(); ) {
				String type = i.next();
				List<NoteInformation> noteList = new ArrayList<NoteInformation>();
				stmtParams.setString(1, currentRecord.getAberrationResultID());
				rs = stmtParams.executeQuery();
				while (rs.next()) {
					Note note = new Note();
					note.setNoteId(rs.getString(1));
					note.setIntervalId(rs.getString(2));
					note.setResultId(rs.getString(3));
					note.setType(rs.getString(4));
					note.setText(rs.getString(5));
					note.setUserID(rs.getString(6));
					note.setTime(rs.getDate(7));
					note.setShowInReport(rs.getBoolean(8));
					stmtInnterParams = conn.prepareStatement(queryInnerParams);
					stmtInnterParams.setString(1, rs.getString(2));
					stmtInnterParams.setString(2, type);
					rs1 = stmtInnterParams.executeQuery();
					String chrname = null;
					int start = -1;
					int stop = -1;
					// When several rows come back, the last row wins. The first column is a
					// chromosome index into the record's names array and must be a valid numeric
					// index.
					while (rs1.next()) {
						chrname = currentRecord.getChrNames()[Integer.parseInt(rs1.getString(1))];
						start = rs1.getInt(2);
						stop = rs1.getInt(3);
					}
					// A note with no matching interval keeps the -1 and null defaults and is left
					// out.
					if (chrname!= null && start != -1 && stop != -1) {
						NoteInformation noteInfo = new NoteInformation(note, chrname, start, stop);
						noteList.add(noteInfo);
					}
					rs1.close();
					stmtInnterParams.close();
				}
				notesMap.put(type, noteList);
				stmtParams.clearParameters();
			}
		} catch (SQLException e) {
			objLogger.error(e);
			return notesMap;
		} finally {
			// The outer and inner resources are closed separately because the inner statement is
			// replaced per note.
			ConnectionManager.closeAll(conn, stmtParams, rs);
			ConnectionManager.closeAll(conn, stmtInnterParams, rs1);
		}

		return notesMap;
	}

	@Override
	public List<String> getAllIntervalNotes () {
		final List<String> notesList = new ArrayList<String>();
		String getQueryParams = "dna.get.all.interval.note.text.new.db";
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String queryParams = DatabaseQueryReader.getQueryForKey(getQueryParams);
			jdbcTemplate.query(queryParams, new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return notesList;
	}
	
	public List<String> getAllSampleNotesTitle(){
		final List<String> notesList = new ArrayList<String>();
		String getQueryParams = "cyto.get.std.note.all";
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			jdbcTemplate.query(DatabaseQueryReader.getQueryForKey(getQueryParams), new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});
			// Standard note texts come first, then sample note texts, in one list.
			getQueryParams = "cyto.get.sample.note.all";
			jdbcTemplate.query(DatabaseQueryReader.getQueryForKey(getQueryParams), new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return notesList;
	}

	@Override
	public List<String> getAllSampleNotes () {
		final List<String> notesList = new ArrayList<String>();

		String getQueryParams = "dna.get.all.sample.note.text.new.db";
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String queryParams = DatabaseQueryReader.getQueryForKey(getQueryParams);
			jdbcTemplate.query(queryParams, new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Interval note texts are appended after sample note texts; each query has its own catch
		// so one failure does not stop the other.
		String getQueryParams_interval = "dna.get.all.interval.note.text.new.db";
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String queryParams_interval = DatabaseQueryReader.getQueryForKey(getQueryParams_interval);
			jdbcTemplate.query(queryParams_interval, new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return notesList;
	}

	@Override
	public String createAuditHistory (final String recordId) {
		JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		String getQueryParams = "cyto.get.interval.type.state.by.recordId";

		ResultSetExtractor<String> resultSetExtractor = new ResultSetExtractor<String>() {

			@Override
			public String extractData (ResultSet rs) throws SQLException, DataAccessException {
				StringBuilder sb = new StringBuilder();
				int cgh = 0, snp = 0, telo = 0, state2 = 0, state3or4 = 0;

				while (rs.next ()) {
					String typeValue = rs.getString(1);
					String stateValue = rs.getString(2);
					int type = Integer.parseInt(typeValue);
					int state = Integer.parseInt(stateValue);
					// the state takes precedence over the type when counting
					if (state == 2) {
						state2++;
					} else if (state == 3) {
						state3or4++;
					} else if (state == 4) {
						state3or4++;
					} else if (type == 3) {
						snp++;
					} else if (type == 4) {
						telo++;
					} else if (type == 0) {
						cgh++;
					}
				}

				sb.append(CGHMessages.getMessage(81778) +":"+snp);
				sb.append(", ");
				sb.append(CGHMessages.getMessage(81779) +":"+telo);
				sb.append(", ");
				sb.append(CGHMessages.getMessage(83428) +":"+cgh);
				sb.append(", ");
				sb.append(CGHMessages.getMessage(83156) +":"+ state2);
				sb.append(", ");
				sb.append(CGHMessages.getMessage(83157) +":"+ state3or4);
				return sb.toString();
			}
		};
		Object[] arrayobj = new Object[1];
		arrayobj[0] = recordId;
		return jdbcTemplate.query(DatabaseQueryReader.getQueryForKey(getQueryParams), arrayobj, resultSetExtractor);
	}

	@Override
	public boolean insertAuditHistory (String recordId, String content) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> prop = (Map<String, Object>) PersistenceManager.getReference()
					.getValue("Record", recordId, "properties", null);
			prop.put("Audit History", content);
			PersistenceManager.getReference().setValue("Record", recordId, "properties", prop, null);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
			return false;
		}
		return true;
	}

	@Override
	public boolean updateAuditHistory (String recordId, String content) {
		// Update and insert behave the same, overwriting the single "Audit History" entry.
		return insertAuditHistory(recordId, content);
	}

	@Override
	public List<MultiSampleInterval> getIntervalsForMultiSampleTriage (String recordId, boolean forOutliers) {
		List<MultiSampleInterval> intervalsList = new ArrayList<MultiSampleInterval>();
		Connection conn = ConnectionManager.getConnection();
		PreparedStatement stmt = null;

		ResultSet rs = null;
		String paramQuery = null;
		String getParamQuery = null;

		if (!forOutliers)
			getParamQuery = "dna.get.intervals.for.multisampletriage";
		else
			getParamQuery = "dna.get.intervals.for.multisampletriage.checkout";

		paramQuery = DatabaseQueryReader.getQueryForKey(getParamQuery);
		try {
			stmt = conn.prepareStatement(paramQuery);
			stmt.setString(1, recordId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				//Creating MultiSampleInterval object
				intervalsList.add(new MultiSampleInterval(rs.getString(13), rs.getInt(1), rs.getInt(2), rs
						.getInt(3), rs.getString(4), rs.getInt(5), rs.getFloat(6),
						rs.getFloat(7), rs.getBigDecimal(7), rs.getInt(8), rs.getString(9), rs
								.getString(10), rs.getString(11), rs.getString(12), rs.getString(14),
						recordId, rs.getBoolean(15),rs.getInt(16),rs.getInt(17),rs.getInt(18),rs.getInt(19)));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeAll(conn, stmt, rs);
		}
		return intervalsList;
	}
	

	@Override
	public List<String> getFEAttributesNamesByType (String type) {
		String query = "select distinct id from cyto_dispnames_statsparams where type = ?";
		List<String> attrNameList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query,
				new Object[] { type }, String.class);
		return attrNameList;
	}

	@Override
	public void updateCustomTrackWithSuppressedFlag (Track customTrack, boolean isChecked) {
		Connection conn = null;
		PreparedStatement statement = null;
		String paramQuery = null;
		String getParamQuery = null;
		try {
			conn = ConnectionManager.getConnection();
			if (isChecked)
				getParamQuery = "cyto.add.suppress.attribute.to.track.true";
			else
				getParamQuery = "cyto.add.suppress.attribute.to.track.false";
			paramQuery = DatabaseQueryReader.getQueryForKey(getParamQuery);
			statement = conn.prepareStatement(paramQuery);
			statement.setString(1, customTrack.getId());
			statement.executeUpdate();

			// The database is written before the in-memory track attribute, so an SQL failure
			// leaves the workspace track unchanged.
			Track track = ws.getTracks().getTrack(customTrack.getTrackName());
			if (isChecked)
				track.addAttribute("SHOW_SUPPRESSED_INTERVAL", "true");
			else
				track.addAttribute("SHOW_SUPPRESSED_INTERVAL", "false");

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(statement);
			ConnectionManager.closeConnection(conn);
		}

	}

	@Override
	public void addSpikeinDesignDetails (SpikeInInfo spikeInInfo, String designId) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = ConnectionManager.getConnection();
			String query = null;
			//Get the parameterized query
			query = DatabaseQueryReader.getQueryForKey("dna.add.design.spikein.details");
			stmt = conn.prepareStatement(query);
			stmt.setString(1, designId);
			stmt.setString(2, spikeInInfo.getSpikeInInfoId());
			stmt.executeUpdate();
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(conn);
		}
	}

	@Override
	public void addDesignIdentifierDetails (SpikeInInfo spikeInInfo, Map<String, List<String>> identifierValueMap) {
		Connection conn = null;
		PreparedStatement stmt = null;
		Map<String, String> identifierIdMap = new LinkedHashMap<String, String>();
		try {
			conn = ConnectionManager.getConnection();
			String query = null;
			//Get the parameterized query
			query = DatabaseQueryReader.getQueryForKey("dna.add.design.identifier.chromosome.details");
			stmt = conn.prepareStatement(query);
			for (Map.Entry<String, List<String>> entry : identifierValueMap.entrySet()) {
				List<String> chromList = entry.getValue();
				String chromVals = "";
				for (String value : chromList) {
					chromVals = chromVals + value + ",";
				}
				// Drops the trailing comma, so ["1","2"] becomes "1,2"; an empty list gives an
				// empty string, which cannot be cut and aborts the call.
				chromVals = chromVals.substring(0, chromVals.length() - 1);
				String uuid = CGHUtil.getUniqueId("Identifier");
				stmt.setString(1, uuid);
				stmt.setString(2, chromVals);
				stmt.executeUpdate();
				// Each generated id is remembered with its map key so the second insert can link
				// it to the spike-in.
				identifierIdMap.put(uuid, entry.getKey());
			}
			// The connection is reopened for the second query; rows from the first insert are not
			// rolled back if the second fails.
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(conn);
			conn = ConnectionManager.getConnection();
			//Get the parameterized query
			query = DatabaseQueryReader.getQueryForKey("dna.add.design.identifier.details");
			stmt = conn.prepareStatement(query);
			stmt.setString(1, spikeInInfo.getSpikeInInfoId());
			for (Map.Entry<String, String> entry : identifierIdMap.entrySet()) {
				stmt.setString(2, entry.getKey());
				stmt.setString(3, entry.getValue());
				stmt.executeUpdate();
			}

		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(conn);
		}
	}

	@Override
	public void addCytobandProbeGenomicLocationsDetails (SpikeInInfo spikeInInfo,
			Map<String, Map<String, String>> cytobandProbeDataMap) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = ConnectionManager.getConnection();

			String query = null;
			//Get the parameterized query
			query = DatabaseQueryReader.getQueryForKey("dna.add.cytoband.probe.genomic.location.details");
			stmt = conn.prepareStatement(query);
			for (Map.Entry<String, Map<String, String>> entry : cytobandProbeDataMap.entrySet()) {
				Map<String, String> probeDataMap = entry.getValue();
				for (Map.Entry<String, String> probeDataEntry : probeDataMap.entrySet()) {
					String value = probeDataEntry.getValue();
					// One row is inserted per cytoband and probe pair, all under the same spike-in
					// id.
					stmt.setString(1, spikeInInfo.getSpikeInInfoId());
					stmt.setString(2, entry.getKey());
					stmt.setString(3, probeDataEntry.getKey());
					stmt.setString(4, value);
					stmt.executeUpdate();

				}
			}

		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(conn);
		}

	}

	@Override
	public List<List<String>> updateIntervalSupress (String selObjIdColName, Map<Integer, Object> queryParams,
			final boolean suppressFlag) {
		final List<List<String>> listNotesTextAndNoteId = new ArrayList<List<String>>();
		StringBuilder updateQueryBuilder = new StringBuilder();
		StringBuilder selectNoteTextQueryBuilder = new StringBuilder();
		try {
			updateQueryBuilder.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals"));
			selectNoteTextQueryBuilder.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals.select"));
			List<Object> argsList = new ArrayList<Object>();
			// Keys are fixed slots: 0 size, 1 id list, 2 aberration type, 3 state, 4
			// classification, 5 chromosome, 9 size comparison sign. A missing key skips its
			// filter.
			Object aberrationTypeValue = queryParams.get(2);
			Object chromosomeValue = queryParams.get(5);
			Object recordNoteOtherValue = queryParams.get(4);
			Object listIDsValue = queryParams.get(1);
			Object intervalStateValue = queryParams.get(3);
			Object sizeKBValue = queryParams.get(0);
			if (aberrationTypeValue != null) {
				argsList.add(aberrationTypeValue);
				updateQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.type"));
				selectNoteTextQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.type"));
			}
			if (chromosomeValue != null) {
				argsList.add(chromosomeValue);
				updateQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.chromosome"));
				selectNoteTextQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.chromosome"));
			}
			if (recordNoteOtherValue != null) {
				argsList.add(recordNoteOtherValue);
				updateQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.classification"));
				selectNoteTextQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.classification"));
			}
			// An empty id list is ignored and falls through to the state and size filters.
			if (listIDsValue != null) {
				String value = listIDsValue.toString();
				if (!value.isEmpty()) {
					argsList.add(value);
					List<String> intervalIds = splitIdList(value);
					StringBuilder placeholders = new StringBuilder();
					for (int i = 0; i < intervalIds.size(); i++) {
						if (i > 0) {
							placeholders.append(",");
						}
						placeholders.append("?");
					}
					// One placeholder per id keeps the ids bound as parameters; for "'a','b'" the
					// clause becomes intervalid in (?,?) and recordId = ?.
					updateQueryBuilder.append("intervalid in (" + placeholders + ") and recordId = ?");
					selectNoteTextQueryBuilder.append("intervalid in (" + placeholders + ") and recordId = ?");
					List<Object> updateArgs = new ArrayList<Object>();
					// Bind order must match the text: suppress flag first, then each id in split
					// order, then the record id. The select has no flag placeholder here, so it
					// starts with the ids.
					updateArgs.add(suppressFlag);
					updateArgs.addAll(intervalIds);
					updateArgs.add(selObjIdColName);
					List<Object> selectArgs = new ArrayList<Object>();
					selectArgs.addAll(intervalIds);
					selectArgs.add(selObjIdColName);
					// The id-list path updates before selecting and returns at once, so the state
					// and size filters below never apply when an id list is given.
					NewDatabaseConnectionManager.getJDBCTemplate().update(updateQueryBuilder.toString(),
							updateArgs.toArray());
					NewDatabaseConnectionManager.getJDBCTemplate().query(selectNoteTextQueryBuilder.toString(),
							selectArgs.toArray(), new ResultSetExtractor() {
							@Override
							public List<List<String>> extractData (ResultSet rs) throws SQLException,
							DataAccessException {
								while (rs.next()) {
									List<String> subList = new ArrayList<String>();
									subList.add(rs.getString(1));
									subList.add(rs.getString(2));
									subList.add(rs.getString(3));
									listNotesTextAndNoteId.add(subList);
								}
								return listNotesTextAndNoteId;
							}
						});
					return listNotesTextAndNoteId;
				}
			}

			if (intervalStateValue != null) {
				// "Edited" binds two values, itself and "Added_Edited", so its condition must hold
				// two placeholders.
				if (intervalStateValue.equals("Edited")) {
					updateQueryBuilder.append(DatabaseQueryReader
							.getQueryForKey("cyto.supress.triage.intervals.condition.state.added.edited"));
					selectNoteTextQueryBuilder.append(DatabaseQueryReader
							.getQueryForKey("cyto.supress.triage.intervals.condition.state.added.edited"));
					argsList.add(intervalStateValue);
					argsList.add("Added_Edited");
				} else {
					updateQueryBuilder.append(DatabaseQueryReader
							.getQueryForKey("cyto.supress.triage.intervals.condition.state"));
					selectNoteTextQueryBuilder.append(DatabaseQueryReader
							.getQueryForKey("cyto.supress.triage.intervals.condition.state"));
					argsList.add(intervalStateValue);
				}
			}
			if (sizeKBValue != null) {
				updateQueryBuilder.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals.condition.size"));
				selectNoteTextQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.size"));
				argsList.add(sizeKBValue);
				Object sizeSignValue = queryParams.get(9);
				if (sizeSignValue != null) {
					// The sign is appended into the SQL text rather than bound, so only the listed
					// comparison operators are let through; anything else aborts the whole call
					// and is caught below, leaving the list empty.
					if (!isComparisonOperator(sizeSignValue.toString())) {
						throw new IllegalArgumentException("Unsupported comparison operator: " + sizeSignValue);
					}
					updateQueryBuilder.append(sizeSignValue + "? and suppressed!=? and recordId = ?");
					selectNoteTextQueryBuilder.append(sizeSignValue + "? and suppressed!=? and recordId = ?");
				} else {
					updateQueryBuilder.append("=? and suppressed!=? and recordId = ?");
					selectNoteTextQueryBuilder.append("=? and suppressed!=? and recordId = ?");
				}
			}
			// The update binds the flag, then every filter value in the order its condition was
			// appended, then the flag and record id for the closing clause; the select binds the
			// same values without the leading flag.
			List<Object> queryParamsList = new ArrayList<Object>();
			List<Object> selectNoteParamsList = new ArrayList<Object>();
			queryParamsList.add(suppressFlag);
			for (int i = 0; i < argsList.size(); i++) {
				Object args = argsList.get(i);
				queryParamsList.add(args);
				selectNoteParamsList.add(args);
			}
			// The closing "suppressed!=? and recordId = ?" clause is appended only when a size
			// filter is present, yet these two values are always bound.
			queryParamsList.add(suppressFlag);
			queryParamsList.add(selObjIdColName);

			selectNoteParamsList.add(suppressFlag);
			selectNoteParamsList.add(selObjIdColName);
			// Notes are read before the update runs, so the rows returned are those whose
			// suppressed value still differs from the new flag.
			NewDatabaseConnectionManager.getJDBCTemplate().query(selectNoteTextQueryBuilder.toString(),
					selectNoteParamsList.toArray(), new ResultSetExtractor() {
					@Override
					public List<List<String>> extractData (ResultSet rs) throws SQLException, DataAccessException {
						while (rs.next()) {
							List<String> subList = new ArrayList<String>();
							subList.add(rs.getString(1));
							subList.add(rs.getString(2));
							subList.add(rs.getString(3));
							listNotesTextAndNoteId.add(subList);
						}
						return listNotesTextAndNoteId;
					}
				});
			NewDatabaseConnectionManager.getJDBCTemplate().update(updateQueryBuilder.toString(),
					queryParamsList.toArray());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listNotesTextAndNoteId;
	}

	private static List<String> splitIdList (String value) {
		List<String> ids = new ArrayList<String>();
		for (String token : value.split(",")) {
			String id = token.trim();
			// A token is unquoted only when it is at least two characters and wrapped in single
			// quotes; doubled quotes inside collapse to one, so 'a''b' becomes a'b. A lone quote
			// or an unquoted token is kept after trimming.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1).replace("''", "'");
			}
			ids.add(id);
		}
		return ids;
	}

	private static boolean isComparisonOperator (String operator) {
		String op = operator.trim();
		return op.equals("=") || op.equals("<") || op.equals(">") || op.equals("<=") || op.equals(">=")
				|| op.equals("<>") || op.equals("!=");
	}

	@Override
	public boolean updateAllIntervalSupress (String selObjIdColName, boolean suppress) {
		String query = null;
		int updateCount = 0;
		query = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress.all");
		updateCount = NewDatabaseConnectionManager.getJDBCTemplate().update(query,
				new Object[] { suppress, selObjIdColName, suppress });
		if (updateCount > 0)
			return true;
		else
			return false;
	}

	@Override
	public List<SpikeInLog> getSpikeInLog () {
		String query = null;
		query = DatabaseQueryReader.getQueryForKey("dna.get.all.spikein.logs.in.db");
		List<SpikeInLog> spikeInLogDataList = NewDatabaseConnectionManager.getJDBCTemplate().query(query,
				new RowMapper() {

					@Override
					public Object mapRow (ResultSet rs, int rowNum) throws SQLException {
						SpikeInLog spikeInLogData = new SpikeInLog();
						// A null timestamp in column 1 fails the mapping.
						spikeInLogData.setDate(new Date(rs.getTimestamp(1).getTime()));
						spikeInLogData.setId(rs.getString(2));
						spikeInLogData.setUserid(rs.getString(3));
						spikeInLogData.setSettingid(rs.getString(4));
						spikeInLogData.setAttributeValue(rs.getString(5));
						return spikeInLogData;
					}
				});
		return spikeInLogDataList;
	}

	@Override
	public Map<String,Object> getAttributeValue(String microArrayId, String[] attributeName) {
		Map<String,Object> propMap=new HashMap<String, Object>();
		try {
			MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(microArrayId);
			for (String attributeString : attributeName) {
				// An unknown microarray id fails at the first attribute and returns the map empty.
				propMap.put(attributeString, microArray.getAttribute(attributeString));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return propMap;
	}

}
