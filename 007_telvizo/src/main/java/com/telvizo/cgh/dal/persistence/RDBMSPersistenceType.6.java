package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTClassificationCountIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class RDBMSPersistenceType extends AbstractPersistenceType {

	/**
	 * The logger.
	 */
	private static Logger objLogger = Logger
			.getLogger(RDBMSPersistenceType.class.getName());
	
	public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForAllClassificationsMST(
			final String classification, final int start, final int end,
			final int genomeBuild) {
		
		Map<String, List<MSTClassificationCountIntervalInfo>> map = (Map<String, List<MSTClassificationCountIntervalInfo>>) NewDatabaseConnectionManager
				.getJDBCTemplate().query(
						DatabaseQueryReader
								.getQueryForKey("cyto.get.overlap.intervals.with.all.classification"),
						new Object[] { classification, start,
								end, genomeBuild, end,genomeBuild,
								end, genomeBuild}, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {
								Map<String, List<MSTClassificationCountIntervalInfo>> map = new HashMap<String, List<MSTClassificationCountIntervalInfo>>();

								// Get all the data into the array from the
								// resultset.
								while (result.next()) {

									String classification = result.getString(1);

									if (map.containsKey(classification)) {
										List<MSTClassificationCountIntervalInfo> overlapIntervals = map
												.get(classification);
										overlapIntervals
												.add(new MSTClassificationCountIntervalInfo(
														classification, null,
														result.getInt(2),
														result.getInt(3)));
									} else {

										List<MSTClassificationCountIntervalInfo> overlapIntervals = new ArrayList<MSTClassificationCountIntervalInfo>();
										overlapIntervals
												.add(new MSTClassificationCountIntervalInfo(
														classification, null,
														result.getInt(2),
														result.getInt(3)));
										map.put(classification,
												overlapIntervals);
									}

								}
								return map;
							}
						});
		return map;
	}

	public int getOverlapIntervalCountForAllClassificationsMST(
			final String classification, final int start, final int end,
			final int genomeBuild) {
		return NewDatabaseConnectionManager
				.getJDBCTemplate().queryForObject(
						DatabaseQueryReader
								.getQueryForKey("cyto.get.overlap.interval.count.with.all.classification"),
						new Object[] { classification, start,
								end, genomeBuild, end,genomeBuild,
								end, genomeBuild}, Integer.class);
	}
	
	public void insertClassificationCountForRecord(String recordId,
			Map<String, Integer> classificationCount) {

		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader
						.getQueryForKey("cyto.delete.interval.classification.count.info.for.record"),
				new String[] { recordId });

		StringBuilder batchStatementString = new StringBuilder(
				DatabaseQueryReader
						.getQueryForKey("cyto.insert.into.interval.classification.count.info"));
		Set<Map.Entry<String, Integer>> entrySet = classificationCount.entrySet();
		int i = 0;
		for (Map.Entry<String, Integer> entry : entrySet) {
			if (i != 0) {
				batchStatementString.append(",");
			}
			// quotes are doubled so the values stay string literals
			batchStatementString.append("('" + String.valueOf(recordId).replace("'", "''") + "'").append(",")
					.append("'" + String.valueOf(entry.getKey()).replace("'", "''") + "'").append(",")
					.append("'" + entry.getValue() + "')");
			i++;
		}
		batchStatementString.append(";");

		NewDatabaseConnectionManager.getJDBCTemplate().update(batchStatementString.toString());

		// insert time for interval classification count
		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader
						.getQueryForKey("cyto.delete.interval.classification.count.time.for.record"),
				new String[] { recordId });
		double currentTime = NewDatabaseConnectionManager
				.getJDBCTemplate().queryForObject(
						DatabaseQueryReader
								.getQueryForKey("cyto.get.currunt.time"),
						Double.class);
		NewDatabaseConnectionManager.getJDBCTemplate()
				.update(DatabaseQueryReader
						.getQueryForKey("cyto.insert.into.interval.classification.count.time"),
						recordId, currentTime);

	}

	public Map<String, Integer> getClassificationCountforRecord(
			String recordId, final String tabPlot) {
		final Map<String, Integer> map = new HashMap<String, Integer>();
		try {
			NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("cyto.get.classification.count.for.record"),
							new Object[] { recordId },
							new ResultSetExtractor() {

								@Override
								public Object extractData(ResultSet result)
										throws SQLException, DataAccessException {

									while (result.next()) {

										map.put(result.getString(1),
												result.getInt(2));
									}
									return map;
								}
							});

		} catch (DataAccessException e) {
			objLogger.debug(new CGHException(1000,
					e));
			e.printStackTrace();
		}

		return map;
	}

	public String getTimeWhenClassiifcationCountGenerated(String recordId) {

		String dateTime = null;
		try {
			dateTime = NewDatabaseConnectionManager
					.getJDBCTemplate().queryForObject(
							DatabaseQueryReader
									.getQueryForKey("cyto.get.last.time.classification.count.generated.for.record"),
							new String[] { recordId }, String.class);
		} catch (EmptyResultDataAccessException resultDataAccessException) {
			objLogger
					.debug("No classification count last update time found for record : "
							+ recordId);
		} catch (Exception exception) {
			exception.printStackTrace();
			objLogger.error(new CGHException(1000,
					exception));
		}

		return dateTime;
	}

	public void updateSignOffUnlockTime() {
		try {
			double currentTime = NewDatabaseConnectionManager
					.getJDBCTemplate().queryForObject(
							DatabaseQueryReader
									.getQueryForKey("cyto.get.currunt.time"),
							Double.class);
			double lastReviewedOrUnlockTime = (Double) NewDatabaseConnectionManager
					.getJDBCTemplate().query(
							DatabaseQueryReader
									.getQueryForKey("cyto.get.value.from.dbschema"),
							new String[] { "LAST_REVIWEED_OR_UNLOCK_RECORD_TIME" },
							new ResultSetExtractor() {

								@Override
								public Object extractData(ResultSet result)
										throws SQLException,
										DataAccessException {
									double timeValue = 0.0;
									while (result.next()) {
										timeValue = result.getDouble(1);
									}
									return timeValue;
								}
							});

			if (lastReviewedOrUnlockTime != 0.0
					&& currentTime < lastReviewedOrUnlockTime) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader
								.getQueryForKey("cyto.delete.interval.classification.count.time"));
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader
								.getQueryForKey("cyto.delete.interval.classification.count.info"));
			}
			int count = NewDatabaseConnectionManager.getJDBCTemplate()
					.update(DatabaseQueryReader
							.getQueryForKey("cyto.update.value.in.dbschema"),
							new String[] { currentTime + "",
									"LAST_REVIWEED_OR_UNLOCK_RECORD_TIME" });
			if (count == 0) {
				NewDatabaseConnectionManager
						.getJDBCTemplate()
						.update(DatabaseQueryReader
								.getQueryForKey("cyto.insert.in.dbschema"),
								6501,
								"LAST_REVIWEED_OR_UNLOCK_RECORD_TIME",
								currentTime + "");
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			objLogger.error(new CGHException(1000,
					exception));
		}
	}
	
	class AberrationTrackIntervalSorter implements Comparator<MSTAberrationTrackInterval> {
		@Override
		public int compare(MSTAberrationTrackInterval interval1, MSTAberrationTrackInterval interval2) {
			if (interval1.getStart() > interval2.getStart()) return 1;
			else if (interval1.getStart() < interval2.getStart()) return -1;
			if (interval1.getStop() > interval2.getStop()) return 1;
			else if (interval1.getStop() < interval2.getStop()) return -1;
			return 0;
		}
	}

	/**
	 * gets all of the intervals that should be represented on an aberration track
	 * @param genome
	 * @param chr
	 * @return a list of MSTAberrationTrackInterval models
	 */

	public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(final String genome, String chr,
			int startPageIndex, int endPageIndex, boolean[] flags, final boolean includeArrayIds, final boolean suppressedOnly) {
		
		String sql = null;
		if (!includeArrayIds) {
			if (!suppressedOnly) {
				sql = DatabaseQueryReader
						.getQueryForKey("cyto.get.aberration.track.data.for.triage.without.microarray.id");
			} else {
				sql = DatabaseQueryReader
						.getQueryForKey("cyto.get.aberration.track.data.for.triage.without.microarray.id.with.suppressed");
			}
		} else {
			if (!suppressedOnly) {
				sql = DatabaseQueryReader
						.getQueryForKey("cyto.get.aberration.track.data.for.triage");
			} else {
				sql = DatabaseQueryReader
						.getQueryForKey("cyto.get.aberration.track.data.for.triage.with.suppressed");
			}
		}
		
		Object[] params = { genome, chr, startPageIndex, endPageIndex,
				startPageIndex, endPageIndex, startPageIndex,
				endPageIndex };
		if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(genome)) {
			//change sql
			sql = sql.replace("and c.genomebuild= ?", "");
			params = new Object[]{ chr, startPageIndex, endPageIndex,
					startPageIndex, endPageIndex, startPageIndex,
					endPageIndex};
		}

		final List<MSTAberrationTrackInterval> intervals = new ArrayList<MSTAberrationTrackInterval>();
		NewDatabaseConnectionManager.getJDBCTemplate()
				.query(sql, params,
						new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {
								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
									interval = new MSTAberrationTrackInterval(
											result.getString("recordId"),
											result.getString("intervalid"),
											result.getInt("start"),
											result.getInt("stop"),
											// Aberration Type Conversion
											MSTUtil.getIntervalType(result
													.getInt("aber_type")),
											null,
											"Signed-off Sample",
											null,
											includeArrayIds ? result.getString("arrayid") : null,
											result.getString("genomebuild"), result.getBoolean("suppressed"));
									intervals.add(interval);
								}

								return intervals;
							}

						});
		String unsignedSql = "";
		if (!suppressedOnly) {
			unsignedSql = "select a.recordId,a.intervalid,b."
				+ genome
				+ "_start,b."
				+ genome
				+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
				+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join  cyto_records c on "
				+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
				+ "true" + " and b." + genome + "_start is not null and b."
				+ genome + "_stop is not null and b.chr = ? and isunlocked = false and a.suppressed = false and "
				+ "b.actualgenome <> ? order by b." + genome + "_start,b."
				+ genome + "_stop";
		} else {
			unsignedSql = "select a.recordId,a.intervalid,b."
				+ genome
				+ "_start,b."
				+ genome
				+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
				+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join  cyto_records c on "
				+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
				+ "true" + " and b." + genome + "_start is not null and b."
				+ genome + "_stop is not null and b.chr = ? and isunlocked = false and "
				+ "b.actualgenome <> ? order by b." + genome + "_start,b."
				+ genome + "_stop";
		}
		
		NewDatabaseConnectionManager
				.getJDBCTemplate()
				.query(unsignedSql,
						new Object[] { chr, genome }, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {

								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
									interval = new MSTAberrationTrackInterval(
											result.getString("recordid"), result
													.getString("intervalid"),
											result.getInt(genome + "_start"),
											result.getInt(genome + "_stop"),
											// Aberration Type Conversion
											MSTUtil.getIntervalType(result
													.getInt("aber_type")),
											"Imported Annotation",
											result.getString("modifiedby"), genome, result.getBoolean("isunlocked"), result.getString("arrayid"), result.getBoolean("suppressed"));
									intervals.add(interval);
								}
								return intervals;
							}
						});
		return intervals;
	}
	
	public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(
			final String genome, String chr, final int startPageIndex,
			final int endPageIndex, String sql) {
		
		String str = "";
		
		boolean isAnnotationType = false;
		// check whether annotation type filter is selected
		if (sql.contains("Annotation Type")) {
			isAnnotationType = true;
		}
		
		//remove annotation type filter
		str = sql.replaceAll("Annotation Type", "");
		
		Object[] params = { genome, chr, startPageIndex, endPageIndex,
				startPageIndex, endPageIndex, startPageIndex,
				endPageIndex };
		if (!str.contains("c.genomebuild= ?")) {
			params = new Object[]{ chr, startPageIndex, endPageIndex,
					startPageIndex, endPageIndex, startPageIndex,
					endPageIndex};
		}
		
		final List<MSTAberrationTrackInterval> intervals = new ArrayList<MSTAberrationTrackInterval>();
		boolean enableSQLTry = false;
		try {
		NewDatabaseConnectionManager.getJDBCTemplate()
				.query(str, params,
						new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {
								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
										String arrayid = null;
										try {
											arrayid = result.getString("arrayid");
										} catch (Exception e) {}
										String genomebuild = null;
										try {
											genomebuild = result.getString("genomebuild");
										} catch (Exception e) {}
										boolean suppressed = false;
										try {
											suppressed = result.getBoolean("suppressed");
										} catch (Exception e) {}
										interval = new MSTAberrationTrackInterval(
												result.getString("recordId"),
												result.getString("intervalid"),
												result.getInt("start"),
												result.getInt("stop"),
												MSTUtil.getIntervalType(result
														.getInt("aber_type")),
												null,
												"Signed-off Sample",
												null,
												arrayid, genomebuild, suppressed);
										intervals.add(interval);
									
								}

								return intervals;
							}

						});
	} catch (Exception e) {
		enableSQLTry = true;
	}
		
	if (enableSQLTry || !str.contains("actualgenome")) {
		try {
			
		String unsignedSql = "";
		Object[] params1 = null;
		
		if (str != null && str.contains("actualgenome")) {
			unsignedSql = str;
			params1 = new Object[] { chr, genome };
		} else {
			String lastString = str.substring(str.indexOf("chrname = ?") + 11, str.length());
			if (isAnnotationType) {
				return intervals;
			}

			
			if (!str.contains("suppressed = true")) {
				unsignedSql = "select a.recordId,a.intervalid,b."
					+ genome
					+ "_start,b."
					+ genome
					+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
					+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join  cyto_records c on "
					+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
					+ "true" + " and b." + genome + "_start is not null and b."
					+ genome + "_stop is not null and b.chr = ? and isunlocked = false and suppressed = false and "
					+ "b.actualgenome <> ?" + lastString + " order by b."
					+ genome + "_start,b." + genome + "_stop";
			} else {
				unsignedSql = "select a.recordId,a.intervalid,b."
					+ genome
					+ "_start,b."
					+ genome
					+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
					+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join  cyto_records c on "
					+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
					+ "true" + " and b." + genome + "_start is not null and b."
					+ genome + "_stop is not null and b.chr = ? and isunlocked = false and suppressed = true and "
					+ "b.actualgenome <> ?" + lastString + " order by b."
					+ genome + "_start,b." + genome + "_stop";
			}
			params1 = new Object[] { chr, 
					genome, startPageIndex, endPageIndex,
					startPageIndex, endPageIndex, startPageIndex,
					endPageIndex};

		}
		

		NewDatabaseConnectionManager
				.getJDBCTemplate()
				.query(unsignedSql,
						params1, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {

								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
									interval = new MSTAberrationTrackInterval(
											result.getString("recordid"), result
													.getString("intervalid"),
											result.getInt(genome + "_start"),
											result.getInt(genome + "_stop"),
											// Aberration Type Conversion
											MSTUtil.getIntervalType(result
													.getInt("aber_type")),
											"Imported Annotation",
											result.getString("modifiedby"), genome, result.getBoolean("isunlocked"), result.getString("arrayid"), result.getBoolean("suppressed"));
									intervals.add(interval);
								}
								return intervals;
							}
						}); } catch (Exception e) {
			System.out.println();
		}
		}
		
		
		return intervals;
	}
	
	
	@Override
	public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsNewWay(final String genome, String chr, final boolean includeArrayIds, int[] limitOffset, final boolean suppressedOnly) {
		
		String sql = null;
		
		// if includeArrayIds is false and not on the suppressed filter
		if (!includeArrayIds && !suppressedOnly) {
			sql = DatabaseQueryReader
					.getQueryForKey("cyto.get.aberration.track.data");
		} else if (!includeArrayIds && suppressedOnly){
			sql = DatabaseQueryReader
					.getQueryForKey("cyto.get.aberration.track.data.with.suppressed");
		} else if (!suppressedOnly) {
			sql = DatabaseQueryReader
					.getQueryForKey("cyto.get.aberration.track.data.with.microarray.id");
		} else {
			sql = DatabaseQueryReader
					.getQueryForKey("cyto.get.aberration.track.data.with.microarray.id.with.suppressed");
		}

		
		Object[] params = { genome, chr };
		if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(genome)) {
			//change sql
			sql = sql.replace("and c.genomebuild= ?", "");
			params = new Object[]{ chr };
		}

		if (limitOffset != null) {
			sql += " LIMIT " + limitOffset[0] + " OFFSET " + limitOffset[1];
		}
		
		final List<MSTAberrationTrackInterval> intervals = new ArrayList<MSTAberrationTrackInterval>();
		NewDatabaseConnectionManager.getJDBCTemplate()
				.query(sql, params,
						new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {
								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
										interval = new MSTAberrationTrackInterval(
												result.getString("recordId"),
												result.getString("intervalid"),
												result.getInt("start"),
												result.getInt("stop"),
												// Aberration Type
												// Conversion
												MSTUtil.getIntervalType(result
														.getInt("aber_type")),
												result.getString("recordId"),
												result.getString("userid"),
												result.getString("modifiedby"),
												includeArrayIds ? result.getString("arrayid") : null,
												result.getString("genomebuild"),
												result.getBoolean("suppressed"));
										
										intervals.add(interval);
								}

								return intervals;
							}

						});
		
		String unsignedSql = "";
		if (!suppressedOnly) {
			unsignedSql = "select a.recordId,a.intervalid,b."
				+ genome
				+ "_start,b."
				+ genome
				+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
				+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join cyto_records c on "
				+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
				+ "true" + " and b." + genome + "_start is not null and b."
				+ genome + "_stop is not null and b.chr = ? and isunlocked = false and a.suppressed = false and "
				+ "b.actualgenome <> ? order by b." + genome + "_start,b."
				+ genome + "_stop";
		} else {
			unsignedSql = "select a.recordId,a.intervalid,b."
				+ genome
				+ "_start,b."
				+ genome
				+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
				+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join cyto_records c on "
				+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
				+ "true" + " and b." + genome + "_start is not null and b."
				+ genome + "_stop is not null and b.chr = ? and isunlocked = false and "
				+ "b.actualgenome <> ? order by b." + genome + "_start,b."
				+ genome + "_stop";
		}
		NewDatabaseConnectionManager
				.getJDBCTemplate()
				.query(unsignedSql,
						new Object[] { chr, genome }, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {

								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
									interval = new MSTAberrationTrackInterval(
											result.getString("recordid"), result
													.getString("intervalid"),
											result.getInt(genome + "_start"),
											result.getInt(genome + "_stop"),
											// Aberration Type Conversion
											MSTUtil.getIntervalType(result
													.getInt("aber_type")),
											"Imported Annotation",
											result.getString("modifiedby"), genome, result.getBoolean("isunlocked"), result.getString("arrayid"), result.getBoolean("suppressed"));
									intervals.add(interval);
								}
								return intervals;
							}
						});
		
		
		// sort the intervals by start, then by stop
		Collections.sort(intervals, new AberrationTrackIntervalSorter());
		
		return intervals;
	}

	public void insertIntoDbSchema(int capp_id, String cname, String cvalue) {

		Connection conn = ConnectionManager.getConnection();
		PreparedStatement psmt = null;
		try {
			psmt = conn.prepareStatement(
					DatabaseQueryReader
							.getQueryForKey("dna.insert.into.dbschema"));

			psmt.setInt(1, capp_id);
			psmt.setString(2, cname);
			psmt.setString(3, cvalue);

			psmt.executeUpdate();
			

		} catch (SQLException sqe) {
			objLogger.debug(new CGHException(1000,
					sqe));
			sqe.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(psmt);
			ConnectionManager.closeConnection(conn);
		}
	}
}
