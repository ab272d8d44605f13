/*
 * Reads and writes genome annotation tracks, keeping one row per track in SQL through Spring's
 * JdbcTemplate and the interval data of static tracks as per-chromosome tabix-indexed BED files
 * under a shared storage path. getValue first asks RDBMSDiskCache and then dispatches on a command
 * string. It returns names, counts, Track objects built by getTrack, '#'-joined table rows, or
 * RefseqInfo interval sets, which come either from SQL for aberration and dynamic tracks or from a
 * .bed.gz file for static tracks. setValue also dispatches on the command. Its import path,
 * SAVE_IMPORTED_TRACK, replaces the track row with a filtered JSON attribute map and then writes
 * that chromosome's BED text through getTracksDataAsString and createGZAndTBIFiles. The fields
 * chr, annotationCount and countedAnnotationKeys carry state across one import: SET_CHR resets
 * them and must run before the per-chromosome saves.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.tabix.TrackTabixFileReader;
import com.telvizo.cgh.liteMultiSampleTriage.model.tabix.TrackTabixFileWriter;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CustomeExon;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Most failures are caught and printed rather than thrown, so callers usually see null, an empty
 * collection or a default value instead of an exception, and must check for those.
 */
public class PGSQLTracksDAO extends TrackDAO {
	/**
	 * Running total of interval symbols saved across the chromosomes of one import, written into
	 * ANNOTATION_COUNT. It is static, so every instance shares it, and only SET_CHR sets it back
	 * to zero.
	 */
	private static int annotationCount = 0;
	/**
	 * Comma-terminated list of chromosome names built by SET_CHR, e.g. the set {chr1, chr2} gives
	 * "chr1,chr2,". SAVE_IMPORTED_TRACK drops the last comma and stores the rest as CHROMOSOMES.
	 * It is static and shared by all instances, like annotationCount.
	 */
	private static StringBuilder chr = new StringBuilder();
	/**
	 * Read once when the DAO is built. Static track files live under this path followed directly
	 * by "Tracks", then the track id, then the chromosome.
	 */
	private String commonStoragePath = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB();
	/**
	 * Chromosome keys already added to annotationCount, so saving the same chromosome twice in one
	 * import counts its symbols only once. Unlike annotationCount this list belongs to the
	 * instance, and SET_CHR replaces it.
	 */
	private List<String> countedAnnotationKeys = new ArrayList<>();

	@Override
	public Object getValue(String key, String command, Object arg) throws CGHException {

		// The disk cache is keyed by the entity name "Track" plus key, command and arg. setValue's
		// fallback branch writes to the same cache.
		Object val = RDBMSDiskCache.getInstance().getValue("Track", key, command, arg);
		if (val != null) {
			return val;
		} else {
			// Never assigned, so it serves as the shared null result for unknown commands and for
			// branches that find nothing.
			ArrayList optionalFiledList = null;
			try {
				if (command.equals("GET_GDN_FOR_RECORD")) {
					String gdn = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.gdn.from.selected.record.id"), new Object[] { key }, new ResultSetExtractor<String>() {
						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							// Only the first column of the first row is used; with no matching
							// record the result is null.
							if (rs.next()) {
								return rs.getString(1);
							}
							return null;
						}
					});

					return gdn;
				} else if (command.equals("GET_ADDITIONAL_HEADERS")) {
					String additionalHeaders = "";
					Map<String, String> attributeMap = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"), new Object[] { key }, new ResultSetExtractor<Map<String, String>>() {
						// If the query returns no rows, the extractor hands back this empty map.
						// With several rows, each row's JSON replaces the previous map, so the
						// last row wins.
						Map<String, String> attrMap = new HashMap<>();

						@Override
						public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								String attributes = rs.getString(1);
								attrMap = (Map<String, String>) JSONUtil.convertJSONToObject(attributes, Map.class);
							}
							return attrMap;
						}
					});
					// A single space is treated as "no headers" and yields "", the same default as
					// a missing key.
					if (attributeMap.containsKey("ADDITIONAL_HEADERS")) {
						if (!attributeMap.get("ADDITIONAL_HEADERS").equals(" ")) {
							additionalHeaders = attributeMap.get("ADDITIONAL_HEADERS");
						}
					}
					return additionalHeaders;
				} else if (command.equals("IS_COLOR_BY_ATTRIBUTE")) {
					try {
						// Any failure, including a missing row, is printed and falls through to
						// the shared null result.
						return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.attribute.is.color.by.attribute"), new Object[] { key }, String.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (command.equals("ATTRIBUTE_FOR_COLOR_TRACK")) {
					try {
						return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.attribute.attribute.for.color.track"), new Object[] { key }, String.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (command.equals("GET_USER_ID_FOR_TRACK")) {
					// With no row, queryForObject throws; the outer catch turns that into a null
					// result.
					return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.for.track.new.db"), new Object[] { key }, String.class);
				} else if (command.equals("GET_TRACK_COLOR")) {

					String color = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.color"), new Object[] { key }, String.class);
					// The color is stored as the decimal string of a packed ARGB int, and the
					// second argument keeps its top byte as alpha. For example "-65536" is
					// 0xFFFF0000, which is opaque red.
					return new Color(Integer.parseInt(color), true);
				} else if (command.equals("GET_ADDED_BY_SIGNED_OFF_BY")) {

					// Returns a two-slot array: slot 0 holds the domain user name of the person
					// who added the record and slot 1 that of the person who signed it off, each
					// resolved through the "Users" entity. A failed lookup leaves its slot null,
					// and with no row both slots stay null.
					return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.added.signed.off.by.from.record.new.db"), new Object[] { key }, new ResultSetExtractor<String[]>() {
						String info[] = new String[2];

						@Override
						public String[] extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								try {
									info[0] = (String) PersistenceManager.getReference().getValue("Users", rs.getString(1), "GET_DOMAIN_USERNAME_FROM_UID", null);
									info[1] = (String) PersistenceManager.getReference().getValue("Users", rs.getString(2), "GET_DOMAIN_USERNAME_FROM_UID", null);
								} catch (CGHException e) {
									e.printStackTrace();
								} catch (IncompleteImportException e) {
									e.printStackTrace();
								}
							}
							return info;
						}
					});

				} else if (command.equals("GET_TRACK_NAMES_FOR_GENOME_BUILD")) {

					// Names of all tracks in the genome build given by key, in the order the
					// stored query returns them.
					return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.names.by.genome.build.new.db"), new Object[] { key }, new ResultSetExtractor<List<String>>() {
						List<String> allTrackNamesForGenomeBuild = new ArrayList<>();

						@Override
						public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								allTrackNamesForGenomeBuild.add(rs.getString(1));
							}
							return allTrackNamesForGenomeBuild;
						}
					});

				} else if (command.equals("GET_TRACK_NAMES_FOR_GENOME_BUILD_BY_DATE")) {

					// Same result shape as the previous branch; only the stored query, which
					// orders by creation date, differs.
					return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.names.by.genome.build.new.db.order.by.creation.date"), new Object[] { key }, new ResultSetExtractor<List<String>>() {
						List<String> allTrackNamesForGenomeBuild = new ArrayList<>();

						@Override
						public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								allTrackNamesForGenomeBuild.add(rs.getString(1));
							}
							return allTrackNamesForGenomeBuild;
						}
					});

				} else if (command.equals("COLOR_BY_ATTRIBUTE")) {
					// Returns a map from attribute value to Color, parsed from the track's
					// COLOR_BY_ATTRIBUTE attribute.
					return getValueFromGenericBlob(key, command, arg);
				} else if (command.equals("GET_REFERENCES_FOR_TRACK")) {
					int recordCount = 0;
					try {
						// A missing count row is treated as zero. The branch returns a Boolean
						// that is true when at least one reference exists.
						recordCount = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.references.count.new.db"), new Object[] { key }, Integer.class);
					} catch (EmptyResultDataAccessException exception) {
						recordCount = 0;
					}
					return recordCount > 0;
				} else if (command.equals("GET_TRACK_ID_FROM_NAME")) {
					String id = "";
					try {
						// Returns "" rather than null when no track has the name in key.
						id = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.id.from.name.new.db"), new Object[] { key }, String.class);
					} catch (EmptyResultDataAccessException exception) {
						id = "";
					}
					return id;
				} else if (command.equals("IS_TRACK_NAME_PRESENT_IN_DB")) {
					// return false if track is not present in db
					String id = "";
					try {
						id = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.id.from.name.new.db"), new Object[] { key }, String.class);
					} catch (EmptyResultDataAccessException exception) {
						id = "";
					}
					// Reuses the name-to-id lookup, so the result is true only when a non-blank id
					// came back.
					return !id.isBlank();
				} else if (command.equals("GET_STATIC_GLOBAL_TRACK_NAMES")) {
					return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.static.global.track.names"), new ResultSetExtractor<Map<String, List<String>>>() {
						@Override
						public Map<String, List<String>> extractData(ResultSet rs) throws SQLException, DataAccessException {
							// Rows whose second column is exactly "GLOBAL" go to the GLOBAL list
							// and all others to STATIC. Both keys are always present, even when
							// their lists are empty.
							Map<String, List<String>> trackNames = new HashMap<>();

							List<String> globalTracks = new ArrayList<>();
							List<String> staticTracks = new ArrayList<>();
							while (rs.next()) {
								String trackName = rs.getString(1);
								if (rs.getString(2).equals("GLOBAL")) {
									globalTracks.add(trackName);
								} else {
									staticTracks.add(trackName);
								}
							}
							trackNames.put("GLOBAL", globalTracks);
							trackNames.put("STATIC", staticTracks);

							return trackNames;
						}
					});
				} else if (command.equals("GET_CUSTOM_QUERY_TRACK")) {
					List<PGSQLDnaTrackMaster> results = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.dynamic.tracks.new.db"), new PGSQLDnaTrackMasterMapper());
					List<Track> tracklist = new ArrayList<>();
					// Each dynamic track row becomes a Track through getTrack, which returns the
					// workspace-cached object when one exists for the same id and name.
					for (PGSQLDnaTrackMaster dynTr : results) {
						Track track = getTrack(dynTr);
						tracklist.add(track);
					}
					return tracklist;
				} else if (command.equals("GET_CUSTOM_QUERY_TRACK_IDS")) {
					// The extractor fills this outer list and returns it, so the value returned
					// below is this same list.
					final ArrayList trackidsList = new ArrayList();
					List<String> trackidsLists = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.dynamic.track.ids"), new ResultSetExtractor<List<String>>() {
						@Override
						public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								trackidsList.add(rs.getString(1));
							}
							return trackidsList;
						}
					});
					return trackidsLists;
				} else if (command.equals("GET_INTERVALS_COUNT_ABERRATION_TRACK")) {
					// arg must be a String[] whose first element is the show-suppressed flag, and
					// key is the genome build. Any other arg shape returns 0.
					if (arg instanceof String[]) {
						int totalAnnotaionCount = 0;
						String showSuppressedAnnotation = ((String[]) arg)[0];
						String property = "";
						if (key != null) {
							// For the all-builds label, a single count without a build filter is
							// returned, and the suppressed flag is ignored.
							if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(key)) {
								totalAnnotaionCount = totalAnnotaionCount + NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.aberration.tracks.intervals.count.new.db.no.genomebuild"), Integer.class);
								return totalAnnotaionCount;
							}
						}
						// The count is the signed-off results recorded in build key plus the
						// lifted-over results that have coordinates in key but a different native
						// build. Any flag other than null or "false" (in any case) includes
						// suppressed results. For example, 120 native plus 30 lifted gives 150.
						if (showSuppressedAnnotation != null && !showSuppressedAnnotation.equalsIgnoreCase("false")) {
							String query = "select count(a.recordId) from cyto_record_results a join cyto_records b on (a.recordId = b.recordId) join cyto_designs c on (b.designid = c.id) where signoff = true and c.genomebuild= ?";
							totalAnnotaionCount = totalAnnotaionCount + NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new Object[] { key }, Integer.class);
							// The build name becomes part of the column names, e.g. key "hg38"
							// reads c.hg38_start and c.hg38_stop. Key is also bound to
							// actualgenome <> ?, which keeps results native to that build out of
							// this second count so they are not counted twice.
							query = "select count(a.recordId) from cyto_records a join cyto_record_results b on (a.recordId = b.recordId) join cyto_tracks_liftover_annotations c on (b.intervalId = c.intervalid) join cyto_designs d on (a.designid = d.id) where b.signoff = true and c." + key + "_start is not null and c." + key + "_stop is not null and c.isunlocked = false and " + "c.actualgenome <> ?";

							totalAnnotaionCount = totalAnnotaionCount + NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new Object[] { key }, Integer.class);
						} else {
							String query = DatabaseQueryReader.getQueryForKey("dna.get.aberration.tracks.intervals.count.new.db");
							totalAnnotaionCount = totalAnnotaionCount + NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new Object[] { key }, Integer.class);

							// Same lifted-over count as above, with b.suppressed = false added so
							// suppressed results are left out.
							query = "select count(a.recordId) from cyto_records a join cyto_record_results b on (a.recordId = b.recordId) join cyto_tracks_liftover_annotations c on (b.intervalId = c.intervalid) join cyto_designs d on (a.designid = d.id) where b.signoff = true and b.suppressed = false and c." + key + "_start is not null and c." + key + "_stop is not null and c.isunlocked = false and c.actualgenome <> ?";
							totalAnnotaionCount = totalAnnotaionCount + NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new Object[] { key }, Integer.class);
						}
						return totalAnnotaionCount;
					}
					return 0;
				} else if (command.equals("GET_INTERVALS_COUNT_DYNAMIC_TRACK")) {
					// arg = (classification, attributeName, attributeValue, microarrayValue).
					// A null or empty classification or attribute name is not applied to the query.
					if (arg instanceof String[] && ((String[]) arg).length == 4) {
						String classification = ((String[]) arg)[0];
						String attributeName = ((String[]) arg)[1];
						String attributeValue = ((String[]) arg)[2];
						String microarrayValue = ((String[]) arg)[3];

						// If neither a classification nor an attribute name is set, query stays
						// null, the count call fails into the outer catch, and the result is null
						// rather than 0.
						String query = null;
						Object[] args = null;
						if ((classification != null && !classification.isEmpty()) && (attributeName == null || attributeName.isEmpty())) {
							String genericQuery = "";
							// A null or "false" microarray flag uses the stored query. Any other
							// value uses the inline query that joins records to their designs.
							if (microarrayValue == null || microarrayValue.equalsIgnoreCase("false")) {
								genericQuery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.tracks.intervals.count.new.db");
							} else {
								genericQuery = "select count(a.recordId) from cyto_record_results a join cyto_records b on (a.recordId = b.recordId) join cyto_designs c on (b.designid = c.id) where signoff = true and c.genomebuild= ?";
							}
							// The classification clause is appended to the base query; the only
							// bound parameter is key, used as the genome build.
							query = genericQuery + RDBMSPersistenceType.getClassificationQuery(classification);
							args = new Object[] { key };
						} else if ((attributeName != null && !attributeName.isEmpty()) && (classification == null || classification.isEmpty())) {
							String genericQuery = "";
							if (microarrayValue == null || microarrayValue.equalsIgnoreCase("false")) {
								genericQuery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.tracks.intervals.count.with.attribute.new.db");
							} else {
								// This inline form ends with "and " so that the attribute
								// condition appended next completes the WHERE clause.
								genericQuery = "select count(a.recordId) from cyto_record_results a join cyto_records b on (a.recordId = b.recordId) join cyto_designs c on (b.designid = c.id) join cyto_microarray d on (b.arrayid = d.id) where signoff = true and c.genomebuild= ? and ";
							}
							genericQuery = genericQuery + MSTUtil.getAttributeCondition(attributeName, attributeValue);
							query = genericQuery;
							args = new Object[] { key };
						} else if ((attributeName != null && !attributeName.isEmpty()) && (classification != null && !classification.isEmpty())) {
							String genericQuery = "";
							if (microarrayValue == null || microarrayValue.equalsIgnoreCase("false")) {
								genericQuery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.tracks.intervals.count.with.attribute.new.db");
							} else {
								genericQuery = "select count(a.recordId) from cyto_record_results a join cyto_records b on (a.recordId = b.recordId) join cyto_designs c on (b.designid = c.id) join cyto_microarray d on (b.arrayid = d.id) where signoff = true and c.genomebuild= ? and ";
							}
							genericQuery = genericQuery + MSTUtil.getAttributeCondition(attributeName, attributeValue);
							genericQuery = genericQuery + RDBMSPersistenceType.getClassificationQuery(classification);
							query = genericQuery;
							args = new Object[] { key };
						}
						return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, args, Integer.class);
					}
					return 0;
				} else if (command.equals("ALL_VISIBLE_GENOME_BUILD_TRACKS")) {
					// arg.toString() supplies the genome build, so a null arg fails into the outer
					// catch and yields null.
					List<PGSQLDnaTrackMaster> results = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.by.genome.build.new.db"), new Object[] { arg.toString() }, new PGSQLDnaTrackMasterMapper());
					List<Track> tracklist = new ArrayList<>();
					for (PGSQLDnaTrackMaster dynTr : results) {
						Track track = getTrack(dynTr);
						tracklist.add(track);
					}
					return tracklist;
				} else if (command.equals("NAME_LIST")) {

					return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.track.names.new.db"), new ResultSetExtractor<List<String>>() {
						List<String> trackNames = new ArrayList<>();

						@Override
						public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								trackNames.add(rs.getString(1));
							}
							return trackNames;
						}
					});
				} else if (command.equals("NAME_LIST_BY_BUILD")) {
					return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.track.names.for.genome.build.new.db"), new Object[] { arg.toString() }, new ResultSetExtractor<List<String>>() {
						List<String> trackNames = new ArrayList<>();

						@Override
						public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								trackNames.add(rs.getString(1));
							}
							return trackNames;
						}
					});
				} else if (command.equals("ID_LIST")) {
					return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.track.ids.new.db"), new ResultSetExtractor<List<String>>() {
						List<String> trackIDs = new ArrayList<>();

						@Override
						public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								trackIDs.add(rs.getString(1));
							}
							return trackIDs;
						}
					});
				}

				else if (command.equals("TRACK_BY_NAME")) {
					// Only the first matching row is used; with no match the branch falls through
					// to the null result.
					List<PGSQLDnaTrackMaster> results = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.by.name.new.db"), new Object[] { arg.toString() }, new PGSQLDnaTrackMasterMapper());
					PGSQLDnaTrackMaster dt = null;
					if (!results.isEmpty()) {
						dt = results.get(0);
					}
					if (dt != null) {
						return getTrack(dt);
					}
				} else if (command.equals("COUNT")) {

					int count = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.tracks.count.new.db"), Integer.class);
					return count;
				} else if ("GET_STATIC_TRACKS".equals(command)) {
					try {
						// key is the track id and arg the chromosome passed to the file reader; a
						// null arg or any failure yields null.
						if (arg != null) {
							return getRefSeqInfoObject(key, arg.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("GET_ABERRATION_TRACK_DATA_FOR_TRIAGE_FAVORITE_TABLE".equals(command)) {
					// arg is the build name and key the track id whose SHOW_SUPPRESSED_INTERVAL
					// attribute decides whether suppressed results are included.
					return getAberrationTrackDataForTriageFavoriteTable(arg.toString(), key);
				} else if ("GET_DYNAMIC_TRACK_DATA_FOR_TRIAGE_FAVORITE_TABLE".equals(command)) {
					// arg must be a HashMap with BUILD_NAME, CLASSIFICATION_NAME, ATTRIBUTE_NAME
					// and ATTRIBUTE_VALUE; a failed cast ends in the outer catch with a null
					// result.
					Map<String, String> map = (HashMap<String, String>) arg;
					return getDynamicTrackDataForTriageFavoriteTable(map.get("BUILD_NAME"), map.get("CLASSIFICATION_NAME"), map.get("ATTRIBUTE_NAME"), map.get("ATTRIBUTE_VALUE"));
				} else if ("GET_ABERRATION_TRACK_DATA_FOR_TRIAGE_TABLE".equals(command)) {
					return getAberrationTrackDataForTriageTable(arg.toString(), key);
				}

				else if ("GET_DYNAMIC_TRACK_DATA_FOR_TRIAGE_TABLE".equals(command)) {
					Map<String, String> map = (HashMap<String, String>) arg;
					return getDynamicTrackDataForTriageTable(map.get("BUILD_NAME"), map.get("CLASSIFICATION_NAME"), map.get("ATTRIBUTE_NAME"), map.get("ATTRIBUTE_VALUE"));
				}

				else if ("GET_DYNAMIC_TRACKS".equals(command)) {

					if (arg != null) {
						RefseqInfo refSeqInfo = null;
						Map<String, String> map = (HashMap<String, String>) arg;
						String isAberrationTrack = map.get("IS_ABERRATION_TRACK");
						String chromosome = map.get("CHR");
						String buildName = map.get("BUILD_NAME");
						String classificationName = map.get("CLASSIFICATION_NAME");
						String attributeName = map.get("ATTRIBUTE_NAME");
						String attributeValue = map.get("ATTRIBUTE_VALUE");
						String requireMicorraryIds = map.get("REQUIRE_MICROARRAY_IDS");
						String displayLimits = map.get("LIMITS");
						// parseBoolean is true only for "true" in any case, so an absent
						// SHOW_SUPPRESSED_INTERVAL means suppressed intervals are hidden.
						boolean showSuppressedAnnotation = Boolean.parseBoolean(map.get("SHOW_SUPPRESSED_INTERVAL"));
						// An IS_ABERRATION_TRACK of "true" reads intervals through
						// getRefSeqInfoForAberrationTrack, which also honors
						// REQUIRE_MICROARRAY_IDS. Anything else goes to MSTUtil's dynamic track
						// reader with the classification and attribute filters.
						if (isAberrationTrack != null && Boolean.valueOf(isAberrationTrack) == true) {
							refSeqInfo = getRefSeqInfoForAberrationTrack(buildName, chromosome, Boolean.valueOf(requireMicorraryIds), displayLimits, showSuppressedAnnotation);
						} else {
							refSeqInfo = MSTUtil.getRefSeqInfoForDynamicTrack(buildName, chromosome, classificationName, attributeName, attributeValue, displayLimits, showSuppressedAnnotation);
						}
						return refSeqInfo;
					}
					// A null arg returns null.
					return optionalFiledList;
				} else if (command.equals("All")) {
					List<Track> tracklist = new ArrayList<>();
					List<PGSQLDnaTrackMaster> results = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.tracks.new.db"), new PGSQLDnaTrackMasterMapper());
					if (!results.isEmpty()) {
						for (PGSQLDnaTrackMaster dt : results) {
							Track track = getTrack(dt);
							tracklist.add(track);
						}
					}
					return tracklist;
				} else if (command.equals("ALLCHRNAMES")) {
					List<String> chrNamesList = new ArrayList<>();
					// arg "true" returns the fixed list chr1 to chr22 plus chrX and chrY.
					// Otherwise the names come from the CHROMOSOMES attribute of track key. A null
					// arg fails into the outer catch.
					boolean getChrNamesFromUI = Boolean.valueOf(arg.toString());
					if (!getChrNamesFromUI) {
						Map<String, String> attributeMap = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"), new Object[] { key }, new ResultSetExtractor<Map<String, String>>() {
							Map<String, String> attrMap = new HashMap<>();

							@Override
							public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
								while (rs.next()) {
									String attributes = rs.getString(1);
									attrMap = (Map<String, String>) JSONUtil.convertJSONToObject(attributes, Map.class);
								}
								return attrMap;
							}
						});
						if (attributeMap.containsKey("CHROMOSOMES")) {
							// Split on commas with no trimming, and repeated names are skipped,
							// e.g. "chr2,chr1,chr2" gives [chr2, chr1] before sorting.
							String[] allchromosomes = attributeMap.get("CHROMOSOMES").split(",");
							for (String chr : allchromosomes) {
								if (!chrNamesList.contains(chr)) {
									chrNamesList.add(chr);
								}
							}
						}
					}

					else {
						String totalChromosomes = "chr1,chr2,chr3,chr4,chr5,chr6,chr7,chr8,chr9,chr10,chr11,chr12,chr13,chr14,chr15,chr16,chr17,chr18,chr19,chr20,chr21,chr22,chrX,chrY";
						final String[] chromosomes = totalChromosomes.split("\\s*,\\s*");
						for (String chromosome : chromosomes) {
							chrNamesList.add(chromosome);
						}
					}
					// Both sources end up in the order defined by ChromosomeSorter.
					Collections.sort(chrNamesList, new ChromosomeSorter());
					return chrNamesList;
				} else if (command.equals("TRACK_ID")) {
					List<PGSQLDnaTrackMaster> results = null;

					// key is the track id; only the first returned row is turned into a Track.
					results = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.with.id.new.db"), new Object[] { key }, new PGSQLDnaTrackMasterMapper());
					PGSQLDnaTrackMaster dt = null;
					if (!results.isEmpty()) {
						for (PGSQLDnaTrackMaster dtr : results) {
							dt = dtr;
							break;
						}
					}
					if (dt != null) {
						return getTrack(dt);
					}
				} else if (command.equals("PSEUDOAUTOSOMAL")) {
					if (arg != null) {
						// arg is the only query parameter; with a null arg the branch returns
						// null.
						return NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.PseudoAutosomal.track.name"), new String[] { arg.toString() }, String.class, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return optionalFiledList;

		}
	}

	/**
	 * Returns one string per result in the form
	 * gdn#chrname#start#stop#cytoband#non_nan_probes#mean_logratio#, with a trailing '#', e.g.
	 * "G1#chr1#1000#2000#1p36#25#0.45#". Results native to buildName come first, followed by
	 * results lifted over into buildName.
	 */
	public static List<String> getAberrationTrackDataForTriageTable(String buildName, String key) {
		String query = "";
		boolean showSuppressedAnnotation = false;
		// The suppressed flag comes from the workspace's copy of track key. A missing track or
		// attribute leaves suppressed results hidden.
		Track track = WorkSpace.getInstance().getTracks().getTrackWithId(key);
		if (track != null) {
			if (track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null) {
				showSuppressedAnnotation = Boolean.parseBoolean(track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
			}
		}
		String CGHRealTimeannoQuery = "";
		if (showSuppressedAnnotation == false) {
			CGHRealTimeannoQuery = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.track.table.in.triage");
		} else {
			CGHRealTimeannoQuery = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.track.table.in.triage.for.suppressed.annotations");
		}
		Object args[] = new Object[] { buildName };
		// For the all-builds label, the build filter text is cut out of the stored query and no
		// parameter is bound. This depends on the stored query containing exactly "and
		// c.genomebuild= ?".
		if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(buildName)) {
			CGHRealTimeannoQuery = CGHRealTimeannoQuery.replace("and c.genomebuild= ?", "");
			args = new Object[] {};
		}
		List<String> CGHRealTimeAnnotationList = new ArrayList<>();
		CGHRealTimeAnnotationList.addAll(NewDatabaseConnectionManager.getJDBCTemplate().query(CGHRealTimeannoQuery, args, new ResultSetExtractor<List<String>>() {
			@Override
			public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<String> CGHRealTimeAnnotationList = new ArrayList<>();
				while (rs.next()) {
					StringBuilder appData = new StringBuilder();
					appData.append(rs.getString("gdn")).append("#").append(rs.getString("chrname")).append("#").append(rs.getInt("start")).append("#").append(rs.getInt("stop")).append("#").append(rs.getString("cytoband")).append("#").append(rs.getInt("non_nan_probes")).append("#").append(rs.getDouble("mean_logratio")).append("#");
					CGHRealTimeAnnotationList.add(appData.toString());
				}
				return CGHRealTimeAnnotationList;
			}
		}));
		// Lifted coordinates exist only per named build, so the all-builds case stops after the
		// native results.
		if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(buildName)) {
			return CGHRealTimeAnnotationList;
		}
		query = "";
		if (showSuppressedAnnotation == false) {
			// The build name forms the lifted column names, e.g. "hg19" reads b.hg19_start. It is
			// also bound to actualgenome <> ? so results already native to that build are not
			// listed twice. Rows are ordered by chromosome and then by lifted start and stop.
			query = "select e.gdn,a.chrname,b." + buildName + "_start,b." + buildName + "_stop,a.cytoband,a.non_nan_probes,a.mean_logratio from cyto_record_results a " + "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join cyto_records c on (a.recordId = c.recordid) join cyto_designs d on (c.designid = d.id) join cyto_microarray e on " + "(c.arrayid = e.id) where a.signoff = true and b." + buildName + "_start is not null and b." + buildName + "_stop is not null and b.isunlocked = false and a.suppressed = false and b.actualgenome <> ? " + "order by a.chr,b." + buildName + "_start,b." + buildName + "_stop";
		} else {
			query = "select e.gdn,a.chrname,b." + buildName + "_start,b." + buildName + "_stop,a.cytoband,a.non_nan_probes,a.mean_logratio from cyto_record_results a " + "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join cyto_records c on (a.recordId = c.recordid) join cyto_designs d on (c.designid = d.id) join cyto_microarray e on " + "(c.arrayid = e.id) where a.signoff = true and b." + buildName + "_start is not null and b." + buildName + "_stop is not null and b.isunlocked = false and b.actualgenome <> ? " + "order by a.chr,b." + buildName + "_start,b." + buildName + "_stop";
		}
		CGHRealTimeAnnotationList.addAll(NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] { buildName }, new ResultSetExtractor<List<String>>() {
			@Override
			public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<String> aberrationTrackDataList = new ArrayList<>();
				while (rs.next()) {
					StringBuilder bgData = new StringBuilder();
					// Start and stop are read from the build-specific columns selected above, so
					// these labels must match the query text.
					bgData.append(rs.getString("gdn")).append("#").append(rs.getString("chrname")).append("#").append(rs.getInt(buildName + "_start")).append("#").append(rs.getInt(buildName + "_stop")).append("#").append(rs.getString("cytoband")).append("#").append(rs.getInt("non_nan_probes")).append("#").append(rs.getDouble("mean_logratio")).append("#");
					aberrationTrackDataList.add(bgData.toString());
				}
				return aberrationTrackDataList;
			}
		}));
		return CGHRealTimeAnnotationList;
	}

	/**
	 * Same two-pass native-then-lifted flow as getAberrationTrackDataForTriageTable, but each row
	 * carries only gdn#chrname#start#stop#.
	 */
	public static List<String> getAberrationTrackDataForTriageFavoriteTable(String buildName, String key) {
		boolean showSuppressedAnnotation = false;
		String query = "";
		Track track = WorkSpace.getInstance().getTracks().getTrackWithId(key);
		if (track != null) {
			if (track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null) {
				showSuppressedAnnotation = Boolean.parseBoolean(track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
			}
		}

		String CGHRealTimeannoQuery = "";
		if (showSuppressedAnnotation == false) {
			CGHRealTimeannoQuery = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.fovorite.track.table.in.triage");
		} else {
			CGHRealTimeannoQuery = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.fovorite.track.table.in.triage.for.suppressed.annotations");
		}
		Object args[] = new Object[] { buildName };
		if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(buildName)) {
			CGHRealTimeannoQuery = CGHRealTimeannoQuery.replace("and c.genomebuild= ?", "");
			args = new Object[] {};
		}
		List<String> CGHRealTimeAnnotationList = new ArrayList<>();
		CGHRealTimeAnnotationList.addAll(NewDatabaseConnectionManager.getJDBCTemplate().query(CGHRealTimeannoQuery, args, new ResultSetExtractor<List<String>>() {
			@Override
			public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<String> CGHRealTimeAnnotationList = new ArrayList<>();
				while (rs.next()) {
					StringBuilder appData = new StringBuilder();
					appData.append(rs.getString("gdn")).append("#").append(rs.getString("chrname")).append("#").append(rs.getInt("start")).append("#").append(rs.getInt("stop")).append("#");
					CGHRealTimeAnnotationList.add(appData.toString());
				}
				return CGHRealTimeAnnotationList;
			}
		}));

		if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(buildName)) {
			return CGHRealTimeAnnotationList;
		}
		query = "";
		if (showSuppressedAnnotation == false) {
			query = "select e.gdn,a.chrname,b." + buildName + "_start,b." + buildName + "_stop from cyto_record_results a " + "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join cyto_records c on (a.recordId = c.recordid) join cyto_designs d on (c.designid = d.id) join cyto_microarray e on " + "(c.arrayid = e.id) where a.signoff = true and b." + buildName + "_start is not null and b." + buildName + "_stop is not null and b.isunlocked = false and a.suppressed = false and b.actualgenome <> ? " + "order by a.chr,b." + buildName + "_start,b." + buildName + "_stop";
		} else {
			query = "select e.gdn,a.chrname,b." + buildName + "_start,b." + buildName + "_stop from cyto_record_results a " + "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join cyto_records c on (a.recordId = c.recordid) join cyto_designs d on (c.designid = d.id) join cyto_microarray e on " + "(c.arrayid = e.id) where a.signoff = true and b." + buildName + "_start is not null and b." + buildName + "_stop is not null and b.isunlocked = false and b.actualgenome <> ? " + "order by a.chr,b." + buildName + "_start,b." + buildName + "_stop";
		}
		CGHRealTimeAnnotationList.addAll(NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] { buildName }, new ResultSetExtractor<List<String>>() {
			@Override
			public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<String> aberrationTrackDataList = new ArrayList<>();
				while (rs.next()) {
					StringBuilder bgData = new StringBuilder();
					bgData.append(rs.getString("gdn")).append("#").append(rs.getString("chrname")).append("#").append(rs.getInt(buildName + "_start")).append("#").append(rs.getInt(buildName + "_stop")).append("#");
					aberrationTrackDataList.add(bgData.toString());
				}
				return aberrationTrackDataList;
			}
		}));
		return CGHRealTimeAnnotationList;
	}

	/**
	 * The filter combination chooses the stored query. A classification alone or together with an
	 * attribute is bound with a ';' appended, e.g. "X" is bound as "X;". An attribute condition
	 * comes from MSTUtil and is followed by ordering on chr, start and stop. With neither filter
	 * set, query stays null and the JdbcTemplate call throws to the caller.
	 */
	public static List<String> getDynamicTrackDataForTriageTable(String buildName, String classificationName, String attributeName, String attributeValue) {
		String query = null;
		Object args[] = null;
		if ((classificationName != null && !classificationName.isEmpty()) && (attributeName == null || attributeName.isEmpty())) {
			query = DatabaseQueryReader.getQueryForKey("cyto.get.dynamic.track.data.for.track.table.in.triage");
			args = new Object[] { classificationName + ";", buildName };
		} else if ((attributeName != null && !attributeName.isEmpty()) && (classificationName == null || classificationName.isEmpty())) {
			String genericQuery = DatabaseQueryReader.getQueryForKey("cyto.get.dynamic.track.data.for.track.table.in.triage.for.attribute");
			genericQuery = genericQuery + MSTUtil.getAttributeCondition(attributeName, attributeValue);
			query = genericQuery + " order by  chr, start, stop;";
			args = new Object[] { buildName };
		} else if ((attributeName != null && !attributeName.isEmpty()) && (classificationName != null && !classificationName.isEmpty())) {
			String genericQuery = DatabaseQueryReader.getQueryForKey("cyto.get.dynamic.track.data.for.track.table.in.triage.for.attribute.and.classification");
			genericQuery = genericQuery + MSTUtil.getAttributeCondition(attributeName, attributeValue);
			query = genericQuery + " order by  chr, start, stop;";
			args = new Object[] { classificationName + ";", buildName };
		}
		return NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor<List<String>>() {
			// A new extractor is created per call, so this list is never shared between calls.
			List<String> aberrationTrackData = new ArrayList<>();

			@Override
			public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {

				while (rs.next()) {
					StringBuilder appData = new StringBuilder();
					// Same seven-field '#'-joined row format as the aberration triage table.
					appData.append(rs.getString("gdn")).append("#").append(rs.getString("chrname")).append("#").append(rs.getInt("start")).append("#").append(rs.getInt("stop")).append("#").append(rs.getString("cytoband")).append("#").append(rs.getInt("non_nan_probes")).append("#").append(rs.getDouble("mean_logratio")).append("#");
					aberrationTrackData.add(appData.toString());
				}
				return aberrationTrackData;
			}
		});
	}

	/**
	 * Same filter handling as getDynamicTrackDataForTriageTable, but each row carries only
	 * gdn#chrname#start#stop#.
	 */
	public static List<String> getDynamicTrackDataForTriageFavoriteTable(String buildName, String classificationName, String attributeName, String attributeValue) {
		String query = null;
		Object args[] = null;

		if ((classificationName != null && !classificationName.isEmpty()) && (attributeName == null || attributeName.isEmpty())) {
			query = DatabaseQueryReader.getQueryForKey("cyto.get.dynamic.track.data.for.track.favorite.table.in.triage");
			args = new Object[] { classificationName + ";", buildName };
		} else if ((attributeName != null && !attributeName.isEmpty()) && (classificationName == null || classificationName.isEmpty())) {
			String genericQuery = DatabaseQueryReader.getQueryForKey("cyto.get.dynamic.track.data.for.track.favorite.table.in.triage.for.attribute");
			genericQuery = genericQuery + MSTUtil.getAttributeCondition(attributeName, attributeValue);
			query = genericQuery + " order by  chr, start, stop;";
			args = new Object[] { buildName };
		} else if ((attributeName != null && !attributeName.isEmpty()) && (classificationName != null && !classificationName.isEmpty())) {
			String genericQuery = DatabaseQueryReader.getQueryForKey("cyto.get.dynamic.track.data.for.track.favorite.table.in.triage.for.attribute.and.classification");
			genericQuery = genericQuery + MSTUtil.getAttributeCondition(attributeName, attributeValue);
			query = genericQuery + " order by  chr, start, stop;";
			args = new Object[] { classificationName + ";", buildName };
		}
		return NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor<List<String>>() {
			List<String> aberrationTrackData = new ArrayList<>();

			@Override
			public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {

				while (rs.next()) {
					StringBuilder appData = new StringBuilder();
					appData.append(rs.getString("gdn")).append("#").append(rs.getString("chrname")).append("#").append(rs.getInt("start")).append("#").append(rs.getInt("stop")).append("#");
					aberrationTrackData.add(appData.toString());
				}
				return aberrationTrackData;
			}
		});

	}

	/**
	 * Builds one chromosome's aberration intervals as parallel arrays and lists inside a
	 * RefseqInfo: coordinates, sample names, type, adder, signer, microarray id, genome build,
	 * suppressed flag and interval id. Entry i of every list belongs to interval i.
	 */
	public static RefseqInfo getRefSeqInfoForAberrationTrack(String buildName, String chromosome, boolean requireMicorraryIds, String displayLimits, boolean showSuppressedAnnotation) {
		RefseqInfo finalRefInfoObj = new RefseqInfo();
		System.out.println("Start fetching data for aberration track : " + chromosome);
		long time = System.currentTimeMillis();
		int length[] = null;
		// displayLimits has the form "a;b" and becomes int[]{a, b}, e.g. "0;500" gives {0, 500}. A
		// null value passes null, and a string without ';' throws.
		if (displayLimits != null) {
			String[] limits = displayLimits.split(";");
			length = new int[2];
			length[0] = Integer.parseInt(limits[0]);
			length[1] = Integer.parseInt(limits[1]);
		}
		// substring(3) removes the "chr" prefix, e.g. "chr7" becomes "7", so chromosome must start
		// with a three-character prefix.
		List<MSTAberrationTrackInterval> annotations = AbstractPersistenceType.getInstance().getAberrationTrackIntervalsNewWay(buildName, chromosome.substring(3), requireMicorraryIds, length, showSuppressedAnnotation);
		System.out.println("Time to get aberration track details : " + (System.currentTimeMillis() - time));
		double[][] startStop = new double[annotations.size()][2];
		String[] gene = new String[annotations.size()];
		int count = 0;
		ArrayList AmpOrDel = new ArrayList();
		ArrayList addedBy = new ArrayList();
		ArrayList signedOffBY = new ArrayList();
		ArrayList microArrayIdList = new ArrayList();
		ArrayList genomeBuilds = new ArrayList();
		ArrayList isSuppressedList = new ArrayList();
		ArrayList resultIds = new ArrayList();
		String user = "";
		String signedoffUser = "";
		// Caches person id to name for both adders and signers, so each person is looked up once
		// per call. An empty lookup result is not cached and is retried for each interval.
		Map<String, String> userNames = new HashMap<>();
		for (MSTAberrationTrackInterval interval : annotations) {
			startStop[count][0] = interval.getStart();
			startStop[count][1] = interval.getStop();
			gene[count] = interval.getSampleName();
			AmpOrDel.add(interval.getType());
			isSuppressedList.add(interval.isSuppressed);
			String userName = "";
			String signedOffUserName = "";
			try {
				user = interval.getUser();
				// A null or empty user id leaves the adder name as "".
				if (user != null && !user.isEmpty()) {
					userName = userNames.get(user);
					if (userName == null || userName.isEmpty()) {
						userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(user);
						if (userName != null && !userName.isEmpty()) {
							userNames.put(user, userName);
						} else {
							// An adder id that resolves to no name is shown as "Imported
							// Annotation", while an unresolved signer is shown as "".
							userName = "Imported Annotation";
						}
					}
				}

				signedoffUser = interval.getSignedOffBy();
				if (signedoffUser != null && !signedoffUser.isEmpty()) {
					signedOffUserName = userNames.get(signedoffUser);
					if (signedOffUserName == null || signedOffUserName.isEmpty()) {
						signedOffUserName = AbstractPersistenceType.getInstance().getUserNameForPersonId(signedoffUser);
						if (signedOffUserName != null && !signedOffUserName.isEmpty()) {
							userNames.put(signedoffUser, signedOffUserName);
						} else {
							signedOffUserName = "";
						}
					}
				}
				addedBy.add(userName);
				signedOffBY.add(signedOffUserName);
				genomeBuilds.add(interval.getGenomeBuild());
				resultIds.add(interval.getIntervalId());
				// Microarray ids are collected only on request; otherwise that list stays empty
				// while the other lists get one entry per interval.
				if (requireMicorraryIds) {
					microArrayIdList.add(interval.getMicroarrayId());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Advances for every interval, even when the lookups above failed, so row i of
			// startStop and symbol always matches annotations.get(i).
			count++;
		}
		finalRefInfoObj.setStartStop(startStop);
		finalRefInfoObj.setSymbol(gene);
		finalRefInfoObj.putOptionalField("QUERY_TRACK_INTERVAL_AMP_DEL", AmpOrDel, 2);
		finalRefInfoObj.putOptionalField("QUERY_TRACK_INTERVAL_ADDED_BY", addedBy, 2);
		finalRefInfoObj.putOptionalField("QUERY_TRACK_INTERVAL_SIGNOFF_BY", signedOffBY, 2);
		finalRefInfoObj.putOptionalField("QUERY_TRACK_INTERVAL_MICROARRAY_ID", microArrayIdList, 2);
		finalRefInfoObj.putOptionalField("QUERY_TRACK_INTERVAL_GENOME_BUILD", genomeBuilds, 2);
		finalRefInfoObj.putOptionalField("QUERY_TRACK_INTERVAL_SUPPRESSED", isSuppressedList, 4);
		finalRefInfoObj.putOptionalField("QUERY_TRACK_INTERVAL_ABRRES_ID", resultIds, 2);
		return finalRefInfoObj;
	}

	/**
	 * Parses the COLOR_BY_ATTRIBUTE string, a map printed in the form
	 * "{A=java.awt.Color[r=255,g=0,b=0], B=java.awt.Color[r=0,g=0,b=255]}". Removing the braces,
	 * turning "=java.awt.Color" into ";java.awt.Color" and "], " into "];" gives
	 * "A;java.awt.Color[r=255,g=0,b=0];B;...". Splitting on ';' then yields value and color pairs.
	 */
	private HashMap<String, Color> getValueFromGenericBlob(final String trackid, String key, Object arg) {
		HashMap<String, Color> colorAttrCombinations = new HashMap();
		try {
			Map<String, String> attributeMap = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"), new Object[] { trackid }, new ResultSetExtractor<Map<String, String>>() {
				Map<String, String> attrMap = new HashMap<>();

				@Override
				public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						String attributes = rs.getString(1);
						attrMap = (Map<String, String>) JSONUtil.convertJSONToObject(attributes, Map.class);
					}
					return attrMap;
				}
			});
			String arrtributeValues = attributeMap.get("COLOR_BY_ATTRIBUTE");
			if (arrtributeValues != null && !arrtributeValues.isEmpty()) {
				String genericBlob = arrtributeValues.replaceAll("\\{", "");
				if (genericBlob.contains("=java.awt.Color")) {
					genericBlob = genericBlob.replaceAll("\\}", "");
					genericBlob = genericBlob.replace("=java.awt.Color", ";java.awt.Color");
				}
				String values = "";
				if (genericBlob.contains("], ")) {
					values = genericBlob.replace("], ", "];");
				} else {
					values = genericBlob;
				}
				String arrtributeValsAndColors[] = values.split(";");
				// Elements are consumed in pairs. An odd count throws on the last i + 1, which is
				// caught, so the map keeps the pairs parsed so far.
				for (int i = 0; i < arrtributeValsAndColors.length; i += 2) {
					Scanner s = new Scanner(arrtributeValsAndColors[i + 1]);
					// Treating every non-digit run as a delimiter reads r, g and b in order, e.g.
					// "java.awt.Color[r=255,g=0,b=0]" gives 255, 0, 0.
					s.useDelimiter("\\D+");
					Color color = new Color(s.nextInt(), s.nextInt(), s.nextInt());
					colorAttrCombinations.put(arrtributeValsAndColors[i], color);
					s.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return colorAttrCombinations;
	}

	public Track getTrack(PGSQLDnaTrackMaster dnaTrackMaster) {
		// A Track already cached in the workspace for this id and name is returned unchanged, so
		// the row's values are applied only the first time the track is built.
		Track checkNgetTrack_fromCacheOnly = WorkSpace.getInstance().getTracks().checkNgetTrack_fromCacheOnly(dnaTrackMaster.getTrackId(), dnaTrackMaster.getTrackName());
		if (checkNgetTrack_fromCacheOnly != null) {
			return checkNgetTrack_fromCacheOnly;
		}
		Track track = new Track();
		track.setId(dnaTrackMaster.getTrackId());
		track.setTrackName(dnaTrackMaster.getTrackName());
		track.setBuildName(dnaTrackMaster.getGenomeBuild());
		track.setDescription("NA");
		track.setFormatType("bed");
		track.setShowInReport(dnaTrackMaster.isShowInReport());
		track.setVisible(dnaTrackMaster.isSelected());
		track.setExonPresent(dnaTrackMaster.isExon());
		String personId = dnaTrackMaster.getUserId();
		String currentUser = CGHDBUtil.getPersonIdForCurrentUser();
		// A null owner or the current user makes the track the user's own (entity type 0).
		// "GLOBAL" in any case gives type 3, and any other person id gives type 1.
		if (personId != null && !personId.equals(currentUser)) {
			if (personId.equalsIgnoreCase("GLOBAL")) {
				track.setEntityType(3);
				track.setPersonId(personId);
			} else {
				track.setEntityType(1);
				track.setPersonId(personId);
			}
		} else {
			track.setEntityType(0);
			track.setPersonId(currentUser);
		}
		track.setSpecies("H.Sapiens");
		// The color is set twice; only the second assignment, below, decides the final value.
		track.setColor(new Color(Integer.parseInt(dnaTrackMaster.getColor())));
		int colorCode = Integer.parseInt(dnaTrackMaster.getColor());
		// -1 marks "no color" and becomes red. Any other value is read as packed RGB, and new
		// Color(int) drops the alpha byte.
		if (colorCode != -1) {
			track.setColor(new Color(colorCode));
		} else {
			track.setColor(Color.RED);
		}

		// Every stored attribute is copied onto the Track, and each entry also re-runs the
		// custom-query decision below.
		for (Map.Entry entry : dnaTrackMaster.getAttributes().entrySet()) {
			track.addAttribute((String) entry.getKey(), (String) entry.getValue());
			// Import is complete only when the stored value is exactly "true"; the key keeps its
			// stored spelling.
			if (entry.getKey().equals("IS_IMPORT_COPMPLETE")) {
				if (entry.getValue().equals(String.valueOf(true))) {
					track.setImportComplete(true);
				} else {
					track.setImportComplete(false);
				}
			}
			List<String> geneTrackNames = CytoUtil.getAberrationTrackNames();
			dnaTrackMaster.setDynamic(true);
			// A name in the aberration track list makes the track a custom query track no matter
			// which entry is being processed.
			if (geneTrackNames.contains(track.getTrackName())) {
				track.setCustomQueryTrack(true);
				dnaTrackMaster.setDynamic(true);
			} else if (entry.getKey().equals("IS_CUSTOM_QUERY_TRACK")) {
				if (entry.getValue().equals(String.valueOf(true))) {
					track.setCustomQueryTrack(true);
					dnaTrackMaster.setDynamic(true);
				} else {
					track.setCustomQueryTrack(false);
					dnaTrackMaster.setDynamic(false);
				}
			} else {
				track.setCustomQueryTrack(false);
				dnaTrackMaster.setDynamic(false);
			}
			// Re-applies IS_CUSTOM_QUERY_TRACK = "true" after the per-entry branches, since any
			// other key resets the flag to false. The net result is true when the name is an
			// aberration track name or this attribute is "true". With an empty attribute map the
			// loop never runs and the Track keeps its own default.
			if (dnaTrackMaster.getAttributes().containsKey("IS_CUSTOM_QUERY_TRACK") && dnaTrackMaster.getAttributes().get("IS_CUSTOM_QUERY_TRACK") != null) {
				if (dnaTrackMaster.getAttributes().get("IS_CUSTOM_QUERY_TRACK").equals("true")) {
					track.setCustomQueryTrack(true);
					dnaTrackMaster.setDynamic(true);
				}
			}
			// Re-adds the entry as a string, so a null value is stored as the text "null".
			track.addAttribute((String) entry.getKey(), "" + entry.getValue());
		}
		// The row's creation time in epoch milliseconds becomes TRACK_LAST_UPDATE_TIME, which
		// setValue later parses back with Long.parseLong.
		track.addAttribute("TRACK_LAST_UPDATE_TIME", "" + dnaTrackMaster.getCreationDate().getTime());
		// These keys are forced to exist, defaulting to "", so later readers of the color and BED
		// attributes never get null from the Track.
		track.addAttribute("BED_FILE_NAME", track.getAttributeValue("BED_FILE_NAME") != null ? track.getAttributeValue("BED_FILE_NAME") : "");
		track.addAttribute("COLOR_BY_ATTRIBUTE", track.getAttributeValue("COLOR_BY_ATTRIBUTE") != null ? track.getAttributeValue("COLOR_BY_ATTRIBUTE") : "");
		track.addAttribute("IS_COLOR_BY_ATTRIBUTE", track.getAttributeValue("IS_COLOR_BY_ATTRIBUTE") != null ? track.getAttributeValue("IS_COLOR_BY_ATTRIBUTE") : "");
		track.addAttribute("ATTRIBUTE_FOR_COLOR_TRACK", track.getAttributeValue("ATTRIBUTE_FOR_COLOR_TRACK") != null ? track.getAttributeValue("ATTRIBUTE_FOR_COLOR_TRACK") : "");
		// Caching the new Track means later calls for the same id and name return this object
		// rather than rebuilding it.
		WorkSpace.getInstance().getTracks().checkNPutTrack_InCacheOnly(track);
		return track;
	}

	// fetches static track data from file and returns RefSeqInfo object.
	private RefseqInfo getRefSeqInfoObject(String trackId, String key) {
		Object object = null;
		String trackName = "";
		RefseqInfo refseqInfoObject = null;
		// queryForObject throws when no track has this id; getValue's catch turns that into a null
		// result.
		trackName = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.name.new.db"), new Object[] { trackId }, String.class);
		// Tracks whose names contain "Aberration_Track" have no static file here, so they return
		// null.
		if (!trackName.contains("Aberration_Track")) {
			try {
				// The path must match the layout createGZAndTBIFiles uses:
				// Tracks/<trackId>/<chr>/<trackId>_<chr>.bed.gz. A missing file returns null.
				String fileName = commonStoragePath + "Tracks" + File.separator + trackId + File.separator + key + File.separator + trackId + "_" + key + ".bed.gz";
				if (new File(fileName).exists()) {
					refseqInfoObject = new RefseqInfo();
					String[] files = new String[1];
					files[0] = fileName;
					TrackTabixFileReader trackTabixFileReader = new TrackTabixFileReader(files);
					// The reader is queried by the chromosome name, so only lines of that
					// chromosome come back.
					trackTabixFileReader.setQuery(key);
					trackTabixFileReader.readData();
					ArrayList<String> arrayList = trackTabixFileReader.getValidLines();
					// Row index shared by genes, ranges and the exon lookups; it advances once per
					// line read.
					int count = 0;
					String[] genes = new String[arrayList.size()];
					double[][] ranges = new double[arrayList.size()][2];
					String block_sizes = "";
					String block_starts = "";
					ArrayList strand = new ArrayList();
					ArrayList thickStart = new ArrayList();
					ArrayList thickEnd = new ArrayList();
					ArrayList score = new ArrayList();
					ArrayList item_rgbs = new ArrayList();
					ArrayList block_count = new ArrayList();
					ArrayList block_size = new ArrayList();
					ArrayList block_startes = new ArrayList();
					ArrayList exp_counts = new ArrayList();
					ArrayList exp_ids = new ArrayList();
					ArrayList exp_scores = new ArrayList();
					List<ArrayList> extra_columns_new = new ArrayList<>();
					int totalExtraColumn = 0;
					String[] additional_headers = null;
					Object additional_headersObj = null;
					// Counts how many of the stored headers are standard BED or expression column
					// names. Extra columns are later read at index skipFixedHeaders + k, so the
					// standard names are expected to come first in the stored header list.
					// Example: "chromosome,start,stop,name,gene_id,pvalue" gives 4 fixed and 2
					// extra columns.
					int skipFixedHeaders = 0;
					try {
						// Goes back through the persistence layer to GET_ADDITIONAL_HEADERS, which
						// reads the track's ADDITIONAL_HEADERS attribute and returns "" when there
						// is none.
						additional_headersObj = PersistenceManager.getReference().getValue("Track", trackId, "GET_ADDITIONAL_HEADERS", null);
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
					if (additional_headersObj != null) {
						String existingExtraColumns = (String) additional_headersObj;
						if (!existingExtraColumns.equals("")) {
							additional_headers = new String[existingExtraColumns.split(",").length];
							for (int i = 0; i < existingExtraColumns.split(",").length; i++) {
								additional_headers[i] = existingExtraColumns.split(",")[i];
								if (additional_headers[i].equals("chromosome")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("start")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("stop")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("name")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("score")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("strand")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("thick_start")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("thick_end")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("item_rgb")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("block_count")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("block_size")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equalsIgnoreCase("exp_ids")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("exp_count")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("block_starts")) {
									skipFixedHeaders++;
								} else if (additional_headers[i].equals("exp_scores")) {
									skipFixedHeaders++;
								}
							}
							totalExtraColumn = existingExtraColumns.split(",").length - skipFixedHeaders;
						}
					}
					if (additional_headers != null) {
						// One value list per extra column, filled in file order by the default
						// branch of the column switch.
						for (int initColumns = 0; initColumns < totalExtraColumn; initColumns++) {
							ArrayList valArrayList = new ArrayList();
							extra_columns_new.add(valArrayList);
						}
					}
					HashMap map = new HashMap();
					Map<String, List<CustomeExon>> exonMap = new HashMap<>();
					Map<String, Integer> headersMap = new HashMap<>();
					if (additional_headers != null) {
						int colCount = 0;
						for (String header : additional_headers) {
							headersMap.put(header.trim().toLowerCase(), colCount);
							colCount++;
						}
					}
					for (Object object2 : arrayList) {
						String line = (String) object2;
						boolean isInnerBlock = false;
						// The -1 limit keeps trailing empty fields, so each value's index still
						// matches its BED column when trailing cells are blank.
						String[] split = line.split("\t", -1);
						int extraCol = 0;
						for (int i = 0; i < split.length; i++) {
							String extraVal = split[i];
							switch (i) {
								// Column 0 is the chromosome, which is already known from key, so
								// it is skipped.
								case 0:
									break;
								case 1:
									ranges[count][0] = Double.parseDouble(extraVal);
									break;
								case 2:
									ranges[count][1] = Double.parseDouble(extraVal);
									break;
								case 3:
									genes[count] = extraVal;
									break;
								case 4:
									try {
										// Scores are parsed as doubles and truncated, e.g. "12.7"
										// becomes 12. Anything unparsable, such as ".", becomes 0.
										score.add((int) Double.parseDouble(extraVal));
									} catch (Exception e) {
										score.add(0);
									}
									break;
								case 5:
									strand.add(extraVal);
									break;
								// Columns 6 to 11 are thickStart, thickEnd, blockCount, blockSizes
								// and blockStarts; column 8, itemRgb, is handled separately. Empty
								// cells add nothing to these lists.
								case 6:
								case 7:
								case 9:
								case 10:
								case 11:
									if (!isInnerBlock) {
										switch (i) {
											case 6:
												if (!extraVal.isEmpty()) {
													thickStart.add(Double.parseDouble(extraVal));
												}
												break;
											case 7:
												if (!extraVal.isEmpty()) {
													thickEnd.add(Double.parseDouble(extraVal));
												}
												break;
											case 9:
												if (!extraVal.isEmpty()) {
													block_count.add(Integer.parseInt(extraVal));
												}
												break;
											case 10:
												// Block sizes and starts are kept as raw strings,
												// overwritten by every line and parsed after the
												// line is finished.
												block_sizes = extraVal;
												break;
											case 11:
												block_starts = extraVal;
												break;
											default:
												break;
										}
									}
									break;
								case 8:
									if (!extraVal.isEmpty()) {
										item_rgbs.add(extraVal);
									}
									break;
								case 12:
									try {
										if (!extraVal.isEmpty()) {
											// Column 12 is the expression count. An unparsable
											// value is skipped silently, so that row adds no
											// count.
											exp_counts.add(Integer.parseInt(extraVal));
										}
									} catch (Exception e) {
									}
									break;
								case 13:
									try {
										if (!extraVal.isEmpty()) {
											int[] values = new int[(Integer) exp_counts.get(0)];
											// Comma-separated ids are read one token per expected
											// count. Too few tokens or a bad number throws, the
											// exception is swallowed, and the row adds nothing to
											// exp_ids.
											StringTokenizer tokenizer = new StringTokenizer(extraVal, ",");
											for (int j = 0; j < (Integer) exp_counts.get(0); j++) {

												values[j] = Integer.parseInt(tokenizer.nextToken());
											}
											exp_ids.add(values);
										}
									} catch (Exception e) {
									}
									break;
								case 14:
									try {
										if (!extraVal.isEmpty()) {
											// Expression scores are read the same way as ids, but
											// parsed as doubles.
											double[] values = new double[(Integer) exp_counts.get(0)];
											StringTokenizer tokenizer = new StringTokenizer(extraVal, ",");
											for (int j = 0; j < (Integer) exp_counts.get(0); j++) {
												values[j] = Double.parseDouble(tokenizer.nextToken());
											}
											exp_scores.add(values);
										}
									} catch (Exception e) {
									}
									break;
								default:
									// Columns after 14 go, in order, into the extra-column lists;
									// extraCol counts them within the current line.
									if (totalExtraColumn > 0) {
										if (additional_headers != null) {
											if (extra_columns_new.get(extraCol) != null) {
												(extra_columns_new.get(extraCol)).add(String.valueOf(extraVal));
											}
											extraCol++;
										}
									}
									break;
							}
						}

						// Once any block count has been seen, each line's block strings are parsed
						// into arrays. A trailing comma adds nothing, since split drops trailing
						// empty strings, e.g. "10,20," gives {10, 20}.
						if (!isInnerBlock && !block_count.isEmpty()) {
							// Parse the comma-separated block sizes and block starts; a missing value becomes 0.
							double[] bs = null;
							double[] be = null;
							if (block_sizes != null && !block_sizes.isBlank()) {
								String[] blockSizeData = null;
								if (block_sizes.contains(",")) {
									blockSizeData = block_sizes.split(",");
								} else {
									blockSizeData = new String[] { block_sizes };
								}
								bs = Arrays.stream(blockSizeData).mapToDouble(Double::parseDouble).toArray();
							} else {
								bs = new double[] { 0 };
							}

							if (block_starts != null && !block_starts.isBlank()) {
								String[] blockStartData = null;
								if (block_starts.contains(",")) {
									blockStartData = block_starts.split(",");
								} else {
									blockStartData = new String[] { block_starts };
								}
								be = Arrays.stream(blockStartData).mapToDouble(Double::parseDouble).toArray();

							} else {
								be = new double[] { 0 };
							}
							block_size.add(bs);
							block_startes.add(be);
							// Exons are grouped by gene name, so several lines sharing a name
							// collect into one list.
							String gene = genes[count];
							CustomeExon exon = new CustomeExon(gene, (Integer) block_count.get(count), block_sizes, block_starts, (Double) thickStart.get(count), (Double) thickEnd.get(count), ranges[count][0], ranges[count][1], (String) strand.get(count));
							List<CustomeExon> list = exonMap.get(gene);
							if (list == null) {
								List<CustomeExon> list1 = new ArrayList<>();
								list1.add(exon);
								exonMap.put(genes[count], list1);
							} else {
								list.add(exon);
								exonMap.put(genes[count], list);
							}
						}
						count++;
					}
					// Each collected list is attached under its RefseqInfo key;
					// getTracksDataAsString reads the same keys when writing the file.
					refseqInfoObject.setStartStop(ranges);
					refseqInfoObject.setSymbol(genes);
					refseqInfoObject.setGeneNameOmimIdsMap(map);
					refseqInfoObject.putOptionalField(RefseqInfo.STRAND, strand, 2);
					refseqInfoObject.putOptionalField(RefseqInfo.THICK_START, thickStart, 1);
					refseqInfoObject.putOptionalField(RefseqInfo.THICK_END, thickEnd, 1);
					refseqInfoObject.putOptionalField(RefseqInfo.SCORE, score, 1);
					refseqInfoObject.putOptionalField(RefseqInfo.ITEM_RGB, item_rgbs, 2);
					refseqInfoObject.putOptionalField(RefseqInfo.BLOCK_COUNT, block_count, 0);
					refseqInfoObject.putOptionalField(RefseqInfo.BLOCK_SIZE, block_size, 1);
					refseqInfoObject.putOptionalField(RefseqInfo.BLOCK_STARTS, block_startes, 1);
					refseqInfoObject.putOptionalField(RefseqInfo.EXP_IDS, exp_ids, 0);
					refseqInfoObject.putOptionalField(RefseqInfo.EXP_COUNT, exp_counts, 0);
					refseqInfoObject.putOptionalField(RefseqInfo.EXP_SCORES, exp_scores, 0);
					// Extra columns are registered under their own header names, offset past the
					// standard ones. Columns with no values are not added.
					if (totalExtraColumn > 0) {
						if (additional_headers != null) {
							for (int k = 0; k < totalExtraColumn; k++) {
								ArrayList extraColInfo = extra_columns_new.get(k);
								if (extraColInfo != null) {
									if (extraColInfo.isEmpty()) {
										continue;
									}
									refseqInfoObject.putOptionalField(additional_headers[skipFixedHeaders + k], extraColInfo, 2);
								}
							}
						}

					}
				}
			} catch (NumberFormatException exception) {
				// A bad number in the start, stop, thick or block-count columns abandons the whole
				// chromosome and returns null.
				exception.printStackTrace();
				return null;
			}
		}
		return refseqInfoObject;
	}

	@Override
	public void setValue(String key, String command, Object arg, Object arg1) throws CGHException {
		try {
			if ("SAVE_TRACKS_COLOR".equals(command)) {
				// Stores arg's string form as the color of the track whose id is key.
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.track.color.new.db"), new Object[] { arg.toString(), key });
			} else if ("COLOR_BY_ATTRIBUTE_SELECTED".equals(command)) {
				try {
					// Resets IS_COLOR_BY_ATTRIBUTE to "" and writes the attribute JSON back; all
					// other attributes are kept as read.
					Map<String, String> attributeMap = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"), new Object[] { key }, new ResultSetExtractor<Map<String, String>>() {
						Map<String, String> attrMap = new HashMap<>();

						@Override
						public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								String attributes = rs.getString(1);
								attrMap = (Map<String, String>) JSONUtil.convertJSONToObject(attributes, Map.class);
							}
							return attrMap;
						}
					});

					if (attributeMap.containsKey("IS_COLOR_BY_ATTRIBUTE")) {
						attributeMap.remove("IS_COLOR_BY_ATTRIBUTE");
					}
					attributeMap.put("IS_COLOR_BY_ATTRIBUTE", "");
					String query = "update cyto_tracks set attributes = ? where id = ?";
					NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { JSONUtil.convertObjectToJSON(attributeMap), key });

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("SET_CHR".equals(command)) {
				// Starts a new import: the chromosome list, the counted keys and the annotation
				// total are all reset. arg must be a Set<String>, and its iteration order decides
				// the order of CHROMOSOMES.
				chr = new StringBuilder();
				countedAnnotationKeys = new ArrayList<>();
				for (String chr1 : (Set<String>) arg) {
					chr.append(chr1 + ",");
				}
				annotationCount = 0;
			}

			else if ("SAVE_IMPORTED_TRACK".equals(command)) {
				int noOfColumns = 0;
				int skipFixedHeaders = 0;
				String[] additionalHeaders = null;
				String extraColumnHeaders = "";
				List<String> previousUsedHeaders = new ArrayList<>();
				// key can carry column metadata in the form
				// <chr>,noOfColumns,<n>,headers,<h1,...>,fixedCol,<k>. For example
				// "chr1,noOfColumns,6,headers,chromosome,start,stop,name,gene,pval,fixedCol,4"
				// gives 6 columns, those six headers, 4 fixed headers and key "chr1".
				if (key.contains(",noOfColumns,")) {
					noOfColumns = Integer.valueOf((key.split(",noOfColumns,")[1].split(",headers,")[0]).trim());
					extraColumnHeaders = key.split(",noOfColumns,")[1].split(",headers,")[1].split(",fixedCol,")[0];
					skipFixedHeaders = Integer.valueOf(key.split(",noOfColumns,")[1].split(",headers,")[1].split(",fixedCol,")[1]);
					key = key.split(",noOfColumns,")[0];
					// A header string of a single space means no extra headers, so
					// additionalHeaders stays null.
					if (!extraColumnHeaders.equals(" ")) {
						additionalHeaders = new String[(extraColumnHeaders.split(",")).length];
						for (int i = 0; i < extraColumnHeaders.split(",").length; i++) {
							additionalHeaders[i] = extraColumnHeaders.split(",")[i];
							previousUsedHeaders.add(additionalHeaders[i]);

						}
					}
				}
				// arg1 is the Track and arg the chromosome's RefseqInfo.
				Track track = (Track) arg1;
				try {
					RefseqInfo chrInfoObj = null;
					Map<String, String> attributeMap = new HashMap<>();
					if (track.getAttributes() != null) {
						if (((RefseqInfo) arg).getSymbol() != null) {
							// Each chromosome's symbols are added to the total once per import
							// session, e.g. chr1 with 40 symbols and chr2 with 25 give
							// ANNOTATION_COUNT 65.
							if (!countedAnnotationKeys.contains(key)) {
								annotationCount += ((RefseqInfo) arg).getSymbol().length;
								countedAnnotationKeys.add(key);
							}
						}
						track.addAttribute("IS_IMPORT_COPMPLETE", "" + track.isImportComplete());
						track.addAttribute("BED_FILE_NAME", track.getAttributeValue("BED_FILE_NAME") != null ? track.getAttributeValue("BED_FILE_NAME") : "");
						track.addAttribute("ANNOTATION_COUNT", "" + annotationCount);
						// Every import save resets the color-by-attribute settings to "".
						track.addAttribute("COLOR_BY_ATTRIBUTE", "");
						track.addAttribute("IS_COLOR_BY_ATTRIBUTE", "");
						track.addAttribute("ATTRIBUTE_FOR_COLOR_TRACK", "");

						// The first recorded timestamp is kept, so later saves do not move it.
						if (track.getAttributes().getProperty("TRACK_LAST_UPDATE_TIME") == null) {
							track.addAttribute("TRACK_LAST_UPDATE_TIME", "" + Calendar.getInstance(Locale.ENGLISH).getTime().getTime());
						}
					}
					String existingAttribute = "";
					if (track.getAttributes() != null) {
						if (track.getAttributes().size() > 0) {
							String attr = "";
							String value = "";
							String attr_copy = "";
							String value_copy = "";
							Iterator itr = track.getAttributes().entrySet().iterator();
							while (itr.hasNext()) {
								Map.Entry<String, String> entry = (Map.Entry<String, String>) itr.next();
								attr = entry.getKey();
								value = entry.getValue();
								// Only these attributes are stored; every other Track attribute is
								// dropped from the saved JSON.
								if (attr.equals("QUERY_TRACK_ATTRIBUTE_VALUE") || attr.equals("QUERY_TRACK_ATTRIBUTE_NAME") || attr.equals("IS_IMPORT_COPMPLETE") || attr.equals("ANNOTATION_COUNT") || attr.equals("CHROMOSOMES") || attr.equals("LAST_UPDATED_BY") || attr.equals("IS_CUSTOM_QUERY_TRACK") || attr.equals("COLOR_BY_ATTRIBUTE") || attr.equals("IS_COLOR_BY_ATTRIBUTE") || attr.equals("BED_FILE_NAME") || attr.equals("ATTRIBUTE_FOR_COLOR_TRACK")) {
									// The flag becomes "true" when the stored row already says
									// true, when no row exists, or when the lookup fails, because
									// the catch leaves an empty string that falls into the last
									// branch. Only a stored row with another value keeps the
									// Track's own flag.
									if (attr.equals("IS_IMPORT_COPMPLETE")) {
										try {
											existingAttribute = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"), new Object[] { track.getId() }, new ResultSetExtractor<String>() {
												@Override
												public String extractData(ResultSet rs) throws SQLException, DataAccessException {
													if (rs.next()) {
														return rs.getString(1);
													}
													return null;
												}
											});
										} catch (Exception ex) {
											existingAttribute = "";
											track.addAttribute("IS_IMPORT_COPMPLETE", "" + track.isImportComplete());
											attributeMap.put(attr, value);

										}
										if (existingAttribute != null && !existingAttribute.isEmpty()) {
											if (isStoredImportComplete(existingAttribute)) {
												track.addAttribute("IS_IMPORT_COPMPLETE", "true");
												attributeMap.put(attr, String.valueOf(true));
											} else {
												track.addAttribute("IS_IMPORT_COPMPLETE", "" + track.isImportComplete());
												attributeMap.put(attr, value);
											}
										} else {
											track.addAttribute("IS_IMPORT_COPMPLETE", "true");
											attributeMap.put(attr, String.valueOf(true));
										}
									} else if (attr.equalsIgnoreCase("ANNOTATION_COUNT")) {
										attributeMap.remove("ANNOTATION_COUNT");
										attributeMap.put(attr, value);
									} else {
										attributeMap.put(attr, value);
									}
								}
							}
						}
					}
					StringBuilder chromosome = new StringBuilder();
					// A chromosome list from SET_CHR takes precedence, e.g. "chr1,chr2," is stored
					// as "chr1,chr2". Without one, a key starting with "chr" is appended to the
					// existing list when not already there. Any other key stores the full chr1 to
					// chrY list.
					if (!chr.toString().isEmpty()) {
						attributeMap.remove("CHROMOSOMES");
						attributeMap.put("CHROMOSOMES", chr.toString().substring(0, chr.toString().length() - 1));
					} else {
						if (key.startsWith("chr")) {
							if (!attributeMap.containsKey("CHROMOSOMES")) {
								attributeMap.put("CHROMOSOMES", key);
							} else {
								if (!attributeMap.get("CHROMOSOMES").contains(key)) {
									if (attributeMap.get("CHROMOSOMES").equals("")) {
										attributeMap.put("CHROMOSOMES", attributeMap.get("CHROMOSOMES").concat(key));
									} else {
										attributeMap.put("CHROMOSOMES", attributeMap.get("CHROMOSOMES").concat("," + key));
									}
								}
							}
						} else {
							String totalchr = "chr1,chr2,chr3,chr4,chr5,chr6,chr7,chr8,chr9,chr10,chr11,chr12,chr13,chr14,chr15,chr16,chr17,chr18,chr19,chr20,chr21,chr22,chrX,chrY";
							final String[] chromos = totalchr.split("\\s*,\\s*");
							for (String chr : chromos) {
								chromosome.append(chr + ",");
							}
							attributeMap.put("CHROMOSOMES", chromosome.toString().substring(0, chromosome.toString().length() - 1));
						}
					}
					// ADDITIONAL_HEADERS is stored only when headers were parsed from the key;
					// getRefSeqInfoObject reads it back to name the extra columns.
					if (additionalHeaders != null) {
						attributeMap.put("ADDITIONAL_HEADERS", extraColumnHeaders);
						track.addAttribute("ADDITIONAL_HEADERS", extraColumnHeaders);
					}
					try {
						boolean castReqd = false;
						// The presence of IS_CUSTOM_QUERY_TRACK, whatever its value, sets the
						// sixth stored column, which PGSQLDnaTrackMasterMapper reads back as the
						// dynamic flag.
						if (attributeMap.containsKey("IS_CUSTOM_QUERY_TRACK")) {
							castReqd = true;
						}
						// With no existing row this throws EmptyResultDataAccessException, which
						// routes to the insert-only branch below.
						String id = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.id.new.db"), new Object[] { track.getId() }, String.class);
						long creationDate = Long.parseLong(track.getAttributeValue("TRACK_LAST_UPDATE_TIME"));
						boolean exon = false;
						try {
							// The exon flag looks only at the first row's block sizes, joined with
							// commas. For example {0.0} gives "0.0" and stays false, while {120.0,
							// 80.0} gives "120.0,80.0" and sets it true.
							if (!castReqd) {
								ArrayList optionalInfo = null;
								if (arg != null) {
									optionalInfo = ((RefseqInfo) arg).getOptionalFiled(RefseqInfo.BLOCK_SIZE);
									if (optionalInfo != null) {
										int index = 0;
										if (!optionalInfo.isEmpty()) {
											double[] exondataArray = (double[]) optionalInfo.get(index++);
											if (exondataArray != null) {
												if (exondataArray.length > 0) {
													String exongStr = getStringFromArray(exondataArray);
													if (!exongStr.equals("-") && !exongStr.equals("0.0")) {
														exon = true;
													}
												}
											}
										}
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (id != null) {
							// The row is replaced by deleting it and inserting it again. Columns
							// in order: id, name, build, person id, ARGB color string, dynamic
							// flag, empty file path, timestamp, JSON attributes, exon.
							NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.track.new.db"), new Object[] { track.getId() });
							Object[] contextValues = new Object[] { track.getId(), track.getTrackName(), track.getBuildName(), track.getPersonId(), String.valueOf(track.getColor().getRGB()), castReqd, "", new Timestamp(creationDate), JSONUtil.convertObjectToJSON(attributeMap), exon };
							NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.data.to.track.master.table.new.db"), contextValues);
						}

					} catch (EmptyResultDataAccessException td) {
						// Same flag and exon logic as above, but only an insert, since no row
						// exists.
						boolean castReqd = false;
						if (attributeMap.containsKey("IS_CUSTOM_QUERY_TRACK")) {
							castReqd = true;
						}
						long creationDate = Long.parseLong(track.getAttributeValue("TRACK_LAST_UPDATE_TIME"));
						boolean exon = false;
						try {
							if (!castReqd) {
								ArrayList optionalInfo = null;
								if (arg != null) {
									optionalInfo = ((RefseqInfo) arg).getOptionalFiled(RefseqInfo.BLOCK_SIZE);
									if (optionalInfo != null) {
										int index = 0;
										if (!optionalInfo.isEmpty()) {
											double[] exondataArray = (double[]) optionalInfo.get(index++);
											if (exondataArray != null) {
												if (exondataArray.length > 0) {
													String exongStr = getStringFromArray(exondataArray);
													if (!exongStr.equals("-") && !exongStr.equals("0.0")) {
														exon = true;
													}
												}
											}
										}
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						Object[] contextValues = new Object[] { track.getId(), track.getTrackName(), track.getBuildName(), track.getPersonId(), String.valueOf(track.getColor().getRGB()), castReqd, "", new Timestamp(creationDate), JSONUtil.convertObjectToJSON(attributeMap), exon };
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.data.to.track.master.table.new.db"), contextValues);
					}

					// The BED file is written only after the row is stored, using the chromosome
					// name left in key after the metadata was stripped.
					if (key != null) {
						String gdnstring = getTracksDataAsString((RefseqInfo) arg, key, noOfColumns, additionalHeaders, skipFixedHeaders);
						createGZAndTBIFiles(commonStoragePath + "Tracks/", track.getId(), key, gdnstring);
					}

				} catch (Exception ex) {
					// Any failure in the save removes the whole track, both its row and its files,
					// through delete.
					delete(track.getId());
				}
			} else if ("COLOR_BY_ATTRIBUTE".equals(command)) {
				setValueInGenericBlob(key, command, arg, arg1);
			} else if (command == null && arg instanceof Track) {
				// A null command with a Track arg goes to the three-argument upsert.
				setValue(key, arg, arg1);
			} else {
				// Other commands go to the disk cache, but only when a row with id key exists and
				// arg is non-null; getValue reads from that same cache first.
				List<PGSQLDnaTrackMaster> results = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.by.id.new.db"), new Object[] { key }, new PGSQLDnaTrackMasterMapper());

				if (results.isEmpty()) {
					return;
				} else {
					PGSQLDnaTrackMaster dt = null;
					dt = results.get(0);
					if (dt != null) {
						if (arg != null) {
							try {
								RDBMSDiskCache.getInstance().setValue("Track", key, command, arg, arg1);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the three color attributes and keeps all others. IS_COLOR_BY_ATTRIBUTE and
	 * ATTRIBUTE_FOR_COLOR_TRACK come from the Track, and COLOR_BY_ATTRIBUTE is arg1's string form,
	 * which getValueFromGenericBlob parses back. Null values become "", and a non-Track arg writes
	 * nothing.
	 */
	private void setValueInGenericBlob(String trackid, String key, Object arg, Object arg1) {
		try {
			Map<String, String> attributeMap = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"), new Object[] { trackid }, new ResultSetExtractor<Map<String, String>>() {
				Map<String, String> attrMap = new HashMap<>();

				@Override
				public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						String attributes = rs.getString(1);
						attrMap = (Map<String, String>) JSONUtil.convertJSONToObject(attributes, Map.class);
					}
					return attrMap;
				}
			});
			if (arg instanceof Track) {
				Track track = (Track) arg;
				if (attributeMap.containsKey("IS_COLOR_BY_ATTRIBUTE")) {
					attributeMap.remove("IS_COLOR_BY_ATTRIBUTE");
				}
				if (attributeMap.containsKey("ATTRIBUTE_FOR_COLOR_TRACK")) {
					attributeMap.remove("ATTRIBUTE_FOR_COLOR_TRACK");
				}

				if (attributeMap.containsKey("COLOR_BY_ATTRIBUTE")) {
					attributeMap.remove("COLOR_BY_ATTRIBUTE");
				}

				attributeMap.put("IS_COLOR_BY_ATTRIBUTE", String.valueOf(track.getAttributeValue("IS_COLOR_BY_ATTRIBUTE") != null ? track.getAttributeValue("IS_COLOR_BY_ATTRIBUTE") : ""));
				String attribute = track.getAttributeValue("ATTRIBUTE_FOR_COLOR_TRACK");

				attributeMap.put("ATTRIBUTE_FOR_COLOR_TRACK", String.valueOf(attribute != null ? attribute : ""));
				attributeMap.put("COLOR_BY_ATTRIBUTE", String.valueOf(arg1 != null ? arg1 : ""));
				String query = "update cyto_tracks set attributes = ? where id = ?";
				NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { JSONUtil.convertObjectToJSON(attributeMap), trackid });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Inserts the track row, replacing the existing row with the same id if there is one.
	public void setValue(String key, Object arg, Object arg1) {

		PGSQLDnaTrackMaster dt;
		boolean isInsert = false;
		Track trackObject = (Track) arg;

		// key is used only to find an existing row; a new row takes its id from the Track and its
		// owner from the current user.
		List<PGSQLDnaTrackMaster> results = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.by.id.new.db"), new Object[] { key }, new PGSQLDnaTrackMasterMapper());
		dt = null;
		if (!results.isEmpty()) {
			for (PGSQLDnaTrackMaster dtr : results) {
				dt = dtr;
				break;
			}
		}
		if (results.isEmpty()) {
			isInsert = true;
			dt = new PGSQLDnaTrackMaster();
			dt.setTrackId(trackObject.getId());
			dt.setUserId(CGHDBUtil.getPersonIdForCurrentUser());
		}

		// An existing row keeps its stored owner and exon flag; only these fields come from the
		// Track.
		dt.setTrackName(trackObject.getTrackName());
		dt.setGenomeBuild(trackObject.getBuildName());
		dt.setColor(String.valueOf(trackObject.getColor().getRGB()));
		dt.setSelected(trackObject.isVisible());
		dt.setShowInReport(trackObject.isShowInReport());
		Object attributes = "";
		Map<String, String> attributeMap = new HashMap<>();

		// Same default-filling as the import path, so every color and BED key exists before the
		// attributes are filtered.
		if (trackObject.getAttributes() != null) {
			trackObject.addAttribute("IS_IMPORT_COPMPLETE", "" + trackObject.isImportComplete());
			trackObject.addAttribute("BED_FILE_NAME", trackObject.getAttributes().get("BED_FILE_NAME") != null ? String.valueOf(trackObject.getAttributes().get("BED_FILE_NAME")) : "");
			trackObject.addAttribute("COLOR_BY_ATTRIBUTE", trackObject.getAttributes().get("COLOR_BY_ATTRIBUTE") != null ? String.valueOf(trackObject.getAttributes().get("COLOR_BY_ATTRIBUTE")) : "");
			trackObject.addAttribute("IS_COLOR_BY_ATTRIBUTE", trackObject.getAttributes().get("IS_COLOR_BY_ATTRIBUTE") != null ? String.valueOf(trackObject.getAttributes().get("IS_COLOR_BY_ATTRIBUTE")) : "");
			trackObject.addAttribute("ATTRIBUTE_FOR_COLOR_TRACK", trackObject.getAttributes().get("ATTRIBUTE_FOR_COLOR_TRACK") != null ? String.valueOf(trackObject.getAttributes().get("ATTRIBUTE_FOR_COLOR_TRACK")) : "");

			String creationDate = trackObject.getAttributes().getProperty("TRACK_LAST_UPDATE_TIME");
			if (creationDate == null) {
				trackObject.addAttribute("TRACK_LAST_UPDATE_TIME", "" + Calendar.getInstance(Locale.ENGLISH).getTime().getTime());
			} else {
				trackObject.addAttribute("TRACK_LAST_UPDATE_TIME", creationDate);
			}
		}

		if (trackObject.getAttributes() != null) {
			if (trackObject.getAttributes().size() > 0) {

				String attr = "";
				String value = "";
				String attr_copy = "";
				String value_copy = "";
				for (Map.Entry entry : trackObject.getAttributes().entrySet()) {
					attr = (String) entry.getKey();
					value = (String) entry.getValue();

					// The allowed keys are those of the import path plus QUERY_TRACK_ANNOTATION
					// and ADDITIONAL_HEADERS.
					if (attr.equals("QUERY_TRACK_ATTRIBUTE_VALUE") || attr.equals("QUERY_TRACK_ATTRIBUTE_NAME") || attr.equals("IS_IMPORT_COPMPLETE") || attr.equals("ANNOTATION_COUNT") || attr.equals("CHROMOSOMES") || attr.equals("LAST_UPDATED_BY") || attr.equals("IS_CUSTOM_QUERY_TRACK") || attr.equals("QUERY_TRACK_ANNOTATION") || attr.equals("ADDITIONAL_HEADERS") || attr.equals("COLOR_BY_ATTRIBUTE") || attr.equals("BED_FILE_NAME") || attr.equals("IS_COLOR_BY_ATTRIBUTE") || attr.equals("ATTRIBUTE_FOR_COLOR_TRACK")) {
						if (attr.equals("IS_IMPORT_COPMPLETE")) {
							String existingAttribute;
							try {
								existingAttribute = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"), new Object[] { dt.getTrackId() }, new ResultSetExtractor<String>() {
									@Override
									public String extractData(ResultSet rs) throws SQLException, DataAccessException {
										if (rs.next()) {
											return rs.getString(1);
										}
										return null;
									}
								});
							} catch (Exception ex) {
								existingAttribute = "";
								trackObject.addAttribute("IS_IMPORT_COPMPLETE", "" + trackObject.isImportComplete());
								attributeMap.put(attr, value);

							}
							// The import flag follows the same rule as the import path: true
							// unless a stored row holds some other value.
							if (existingAttribute != null && !existingAttribute.isEmpty() && !existingAttribute.equals("")) {
								if (isStoredImportComplete(existingAttribute)) {
									trackObject.addAttribute("IS_IMPORT_COPMPLETE", "true");
									attributeMap.put(attr, String.valueOf(true));
								} else {
									trackObject.addAttribute("IS_IMPORT_COPMPLETE", "" + trackObject.isImportComplete());
									attributeMap.put(attr, value);
								}
							} else {
								trackObject.addAttribute("IS_IMPORT_COPMPLETE", "true");
								attributeMap.put(attr, String.valueOf(true));
							}

						} else {
							attributeMap.put(attr, value);
						}

					}
				}
			}
		}

		// Both branches insert the same ten-column row; the update branch deletes the old row
		// first.
		if (isInsert) {
			boolean castReqd = false;
			if (attributeMap.containsKey("IS_CUSTOM_QUERY_TRACK")) {
				castReqd = true;
			}
			long creationDate = Long.parseLong(trackObject.getAttributeValue("TRACK_LAST_UPDATE_TIME"));
			Object[] contextValues = new Object[] { dt.getTrackId(), dt.getTrackName(), dt.getGenomeBuild(), dt.getUserId(), dt.getColor(), castReqd, "", new Timestamp(creationDate), JSONUtil.convertObjectToJSON(attributeMap), dt.isExon() };
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.data.to.track.master.table.new.db"), contextValues);
		} else {
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.track.new.db"), new Object[] { dt.getTrackId() });
			boolean castReqd = false;
			if (attributeMap.containsKey("IS_CUSTOM_QUERY_TRACK")) {
				castReqd = true;
			}
			long creationDate = Long.parseLong(trackObject.getAttributeValue("TRACK_LAST_UPDATE_TIME"));
			Object[] contextValues = new Object[] { dt.getTrackId(), dt.getTrackName(), dt.getGenomeBuild(), dt.getUserId(), dt.getColor(), castReqd, "", new Timestamp(creationDate), JSONUtil.convertObjectToJSON(attributeMap), dt.isExon() };
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.data.to.track.master.table.new.db"), contextValues);
		}
	}

	// Builds the tab-separated BED lines of the given chromosome.
	private String getTracksDataAsString(RefseqInfo refSeqInfo, String chr, int noOfColumns, String[] additionalHeaders, int skipFixedHeaders) {
		// Every field is prefixed with a tab by calculateGap, so each line starts with the
		// chromosome, e.g. "chr1\t1000\t2000\tGENE". Coordinates are truncated to int.
		try {
			StringBuilder bed = new StringBuilder("");
			List extraData = new ArrayList();
			if (refSeqInfo.getSymbol() != null) {
				ArrayList strand = refSeqInfo.getOptionalFiled(RefseqInfo.STRAND);
				ArrayList thick_start = refSeqInfo.getOptionalFiled(RefseqInfo.THICK_START);
				ArrayList thick_end = refSeqInfo.getOptionalFiled(RefseqInfo.THICK_END);
				double[][] startEnd = refSeqInfo.getStartStop();
				ArrayList score = refSeqInfo.getOptionalFiled(RefseqInfo.SCORE);
				ArrayList item_rgbs = refSeqInfo.getOptionalFiled(RefseqInfo.ITEM_RGB);
				ArrayList block_count = refSeqInfo.getOptionalFiled(RefseqInfo.BLOCK_COUNT);
				ArrayList blockSize = refSeqInfo.getOptionalFiled(RefseqInfo.BLOCK_SIZE);
				ArrayList block_starts = refSeqInfo.getOptionalFiled(RefseqInfo.BLOCK_STARTS);
				ArrayList exp_count = refSeqInfo.getOptionalFiled(RefseqInfo.EXP_COUNT);
				ArrayList exp_ids = refSeqInfo.getOptionalFiled(RefseqInfo.EXP_IDS);
				ArrayList exp_scores = refSeqInfo.getOptionalFiled(RefseqInfo.EXP_SCORES);
				// Strand values are consumed in sequence rather than by row index; once they run
				// out, later rows get an empty strand.
				Iterator strandIterator = strand.iterator();
				int totalRows = 0;
				// The extra-column lists are looked up under their header names, past the standard
				// headers, mirroring how getRefSeqInfoObject stores them.
				if (skipFixedHeaders >= 0) {
					if (additionalHeaders != null) {
						totalRows = additionalHeaders.length - skipFixedHeaders;
						for (int m = 0; m < totalRows; m++) {
							extraData.add(refSeqInfo.getOptionalFiled(additionalHeaders[skipFixedHeaders + m]));
						}
					}
				}

				for (int row = 0; row < refSeqInfo.getSymbol().length; row++) {
					bed.append(chr);
					bed.append(calculateGap(Integer.toString((int) startEnd[row][0])));
					bed.append(calculateGap(Integer.toString((int) startEnd[row][1])));
					bed.append(calculateGap(refSeqInfo.getSymbol()[row]));
					// A four-column file ends each line after the name; otherwise the eleven
					// standard columns after the name are always written, blanks included.
					if (noOfColumns == 4) {
						bed.append("\n");
						continue;
					}
					if (!score.isEmpty()) {
						Object object = score.get(row);
						if (object != null) {
							bed.append(calculateGap(object.toString()));
						} else {
							bed.append(calculateGap(""));
						}
					} else {
						bed.append(calculateGap(""));
					}

					if (strandIterator.hasNext()) {
						bed.append(calculateGap(strandIterator.next().toString()));
					} else {
						bed.append(calculateGap(""));
					}

					if (!thick_start.isEmpty()) {
						Object object = thick_start.get(row);
						if (object != null) {
							bed.append(calculateGap(String.valueOf(object)));
						} else {
							bed.append(calculateGap(""));
						}
					} else {
						bed.append(calculateGap(""));
					}
					if (!thick_end.isEmpty()) {
						Object object = thick_end.get(row);
						if (object != null) {
							bed.append(calculateGap(String.valueOf(object)));
						} else {
							bed.append(calculateGap(""));
						}
					} else {
						bed.append(calculateGap(""));
					}

					if (!item_rgbs.isEmpty()) {
						Object object = item_rgbs.get(row);
						if (object != null) {
							bed.append(calculateGap(object.toString()));
						} else {
							bed.append(calculateGap(""));
						}
					} else {
						bed.append(calculateGap(""));
					}
					if (!block_count.isEmpty()) {
						Object object = block_count.get(row);
						if (object != null) {
							// The cast requires the block count to be stored as an Integer.
							bed.append(calculateGap(Integer.toString((int) object)));
						} else {
							bed.append(calculateGap(""));
						}
					} else {
						bed.append(calculateGap(""));
					}
					if (!blockSize.isEmpty()) {
						Object object = blockSize.get(row);
						if (object != null) {
							if (((double[]) object).length > 0) {
								bed.append(calculateGap(getStringFromArray((double[]) object)));
							} else {
								bed.append(calculateGap(""));

							}
						} else {
							bed.append(calculateGap(""));
						}

					} else {
						bed.append(calculateGap(""));
					}
					if (!block_starts.isEmpty()) {
						Object object = block_starts.get(row);
						if (object != null) {
							if (((double[]) object).length > 0) {
								bed.append(calculateGap(getStringFromArray((double[]) object)));
							} else {
								bed.append(calculateGap(""));

							}
						} else {
							bed.append(calculateGap(""));
						}
					} else {
						bed.append(calculateGap(""));
					}

					if (!exp_count.isEmpty()) {
						Object expCountObject = exp_count.get(row);
						// A missing or zero expression count is written as "0".
						if (expCountObject != null && !expCountObject.toString().equals("0") && exp_count.get(row) != null) {
							bed.append(calculateGap(Integer.toString((int) exp_count.get(row))));
						} else {
							bed.append(calculateGap("0"));
						}
					} else {
						bed.append(calculateGap("0"));
					}
					if (!exp_ids.isEmpty()) {
						Object object = exp_ids.get(row);
						// A null or empty id array is written as "0"; otherwise the ids are
						// comma-joined.
						if (object != null && ((int[]) object).length != 0 && !object.toString().equals("0")) {
							if (((int[]) object).length > 0) {
								bed.append(calculateGap((getStringFromArray((int[]) object))));
							} else {
								bed.append(calculateGap(Integer.toString(((int[]) object)[0])));
							}

						} else {
							bed.append(calculateGap("0"));
						}
					} else {
						bed.append(calculateGap("0"));
					}

					if (!exp_scores.isEmpty()) {
						Object object = exp_scores.get(row);
						if (object != null && ((double[]) object).length != 0) {

							if (((double[]) object).length > 0) {
								// A single score that formats to "0.000" is written as "0".
								// Otherwise the scores are comma-joined with four significant
								// digits, e.g. {0.12345, 2.0} gives "0.1235,2.000".
								if (formatDoubleValue(((double[]) object)[0]).equalsIgnoreCase("0.000") && ((double[]) object).length <= 1) {
									bed.append(calculateGap("0"));
								} else {
									if (((double[]) object).length > 0) {
										bed.append(calculateGap(getStringFromArrayAsDouble((double[]) object)));

									} else {
										bed.append(calculateGap(formatDoubleValue(((double[]) object)[0])));
									}
								}
							} else {

								bed.append(calculateGap("0"));
							}

						} else {
							bed.append(calculateGap("0"));
						}
					} else {
						bed.append(calculateGap("0"));
					}
					// An extra column with no values at all gets an empty cell in every row.
					if (additionalHeaders != null) {
						int extraColumnCount = additionalHeaders.length - skipFixedHeaders;
						if (extraColumnCount > 0) {
							if (additionalHeaders != null) {
								for (int m = 0; m < extraColumnCount; m++) {
									if (!((ArrayList) extraData.get(m)).isEmpty()) {
										Object object = ((ArrayList) extraData.get(m)).get(row);
										if (object != null) {
											if (object instanceof double[]) {
												bed.append(calculateGap(getStringFromArray((double[]) object)));
											} else {
												bed.append(calculateGap((String) object));
											}
										} else {
											bed.append(calculateGap(""));
										}
									} else {
										bed.append(calculateGap(""));
									}
								}
							}
						}
					}
					bed.append("\n");
				}

			}
			return bed.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes <commonPath>/<trackId>/<chr>/<trackId>_<chr>.bed, replacing any old file, then runs
	 * TrackTabixFileWriter on it. getRefSeqInfoObject reads <trackId>_<chr>.bed.gz from this same
	 * directory.
	 */
	private void createGZAndTBIFiles(String commonPath, String trackId, String chr, String gdnString) {
		File trackDirectory = new File(commonPath);
		BufferedWriter writer = null;
		// mkdir creates only one level, so the parent of commonPath must already exist.
		if (!trackDirectory.exists()) {
			trackDirectory.mkdir();
		}
		File transfac = new File(trackDirectory.getPath() + File.separator + trackId);
		if (!transfac.exists()) {
			transfac.mkdir();
		}
		File chromosome = new File(transfac.getPath() + File.separator + chr);
		if (!chromosome.exists()) {
			chromosome.mkdir();
		}
		File trackFiles = new File(chromosome.getPath() + File.separator + trackId + "_" + chr + ".bed");
		if (trackFiles.exists()) {
			trackFiles.delete();
		}
		try {
			trackFiles.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			writer = new BufferedWriter(new FileWriter(trackFiles));
			writer.write(gdnString);
			writer.flush();
			// Closing twice, here and in the finally block, is harmless for BufferedWriter; the
			// file must be closed before the tabix writer reads it.
			writer.close();
			String[] paths = new String[1];
			paths[0] = trackFiles.getPath();
			TrackTabixFileWriter tabixFileWriter = new TrackTabixFileWriter(paths);
			tabixFileWriter.writeData();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}

			}

		}
	}

	/**
	 * Four significant digits with a '.' decimal point, e.g. 3.14159 gives "3.142", 0.0 gives
	 * "0.000" and 123456.0 gives "1.235e+05". A null value gives "".
	 */
	public String formatDoubleValue(Double value) {
		if (value != null) {
			return String.format(Locale.ENGLISH, "%.4g", value.doubleValue());
		}
		return "";
	}

	/**
	 * Prefixes a tab so that each appended value starts a new BED column.
	 */
	public static String calculateGap(String str) {
		return "\t" + str;
	}

	/**
	 * Comma-joins values in Double.toString form, e.g. {1.0, 2.5} gives "1.0,2.5"; an empty array
	 * gives "".
	 */
	private String getStringFromArray(double[] array) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(String.valueOf(array[i]));
		}
		return sb.toString();
	}

	/**
	 * Like getStringFromArray, but each value uses formatDoubleValue, e.g. {0.5} gives "0.5000".
	 */
	private String getStringFromArrayAsDouble(double[] array) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(formatDoubleValue(array[i]));
		}
		return sb.toString();
	}

	/**
	 * Comma-joins ints, e.g. {3, 7} gives "3,7".
	 */
	private String getStringFromArray(int[] array) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("" + array[i]);
		}
		return sb.toString();
	}

	/**
	 * True only when the stored IS_IMPORT_COPMPLETE prints as "true", which matches both a string
	 * and a JSON boolean. Unparsable JSON that yields null gives false.
	 */
	private static boolean isStoredImportComplete(String attributesJson) {
		Map<?, ?> stored = (Map<?, ?>) JSONUtil.convertJSONToObject(attributesJson, Map.class);
		return stored != null && String.valueOf(true).equals(String.valueOf(stored.get("IS_IMPORT_COPMPLETE")));
	}

	/**
	 * Deletes the row and then the directory under Tracks named by the value the lookup returns. A
	 * missing row only prints a message. The cache entry is removed in every case.
	 */
	public void delete(String trackId) {
		String trackName = "";
		try {
			trackName = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.id.new.db"), new Object[] { trackId }, String.class);
			if (trackName != null) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.track.new.db"), new Object[] { trackId });

				deleteTabixData(new File(commonStoragePath + File.separator + "Tracks" + File.separator + trackName));

			}
		} catch (EmptyResultDataAccessException td) {
			System.out.println("No track with name exists in db");
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		RDBMSDiskCache.getInstance().delete("Track", trackId);

	}

	/**
	 * Deletes depth-first, children before their directory. Because the result of delete is never
	 * checked, every child is attempted.
	 */
	private boolean deleteTabixData(File path) {
		if (path.isDirectory()) {
			String[] str = path.list();
			for (int i = 0; i < str.length; i++) {
				if (!deleteTabixData(new File(path, str[i]))) {
					return false;
				}
			}
		}
		try {
			path.delete();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * This overload always returns null.
	 */
	public Object getValue(String key, String command, Object arg1, int arg2, final int isAscending) throws CGHException {
		return null;
	}

	/**
	 * Maps columns 1 to 10 in the order the insert writes them, parsing column 9 from JSON into
	 * the attribute map. The selected and show-in-report flags are then overridden from the
	 * workspace sets of track names when those sets exist; any failure there is ignored and the
	 * flags keep their defaults.
	 */
	public class PGSQLDnaTrackMasterMapper implements RowMapper<PGSQLDnaTrackMaster> {
		@Override
		public PGSQLDnaTrackMaster mapRow(ResultSet rs, int rowNum) throws SQLException {
			PGSQLDnaTrackMaster dnaTrackMaster = new PGSQLDnaTrackMaster();
			dnaTrackMaster.setTrackId(rs.getString(1));
			dnaTrackMaster.setTrackName(rs.getString(2));
			dnaTrackMaster.setGenomeBuild(rs.getString(3));
			dnaTrackMaster.setUserId(rs.getString(4));
			dnaTrackMaster.setColor(rs.getString(5));
			dnaTrackMaster.setDynamic(rs.getBoolean(6));
			dnaTrackMaster.setFilePath(rs.getString(7));
			dnaTrackMaster.setCreationDate(rs.getTimestamp(8));
			String attributes = rs.getString(9);
			Map<String, String> attributeMap = (Map<String, String>) JSONUtil.convertJSONToObject(attributes, Map.class);
			dnaTrackMaster.setAttributes(attributeMap);
			dnaTrackMaster.setExon(rs.getBoolean(10));
			try {
				LinkedHashSet<String> tracks = (LinkedHashSet<String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI);
				if (tracks != null) {
					dnaTrackMaster.setSelected(tracks.contains(dnaTrackMaster.getTrackName()));
				}
				LinkedHashSet<String> tracksSelectedToShowInReport = (LinkedHashSet<String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT);
				if (tracksSelectedToShowInReport != null) {
					dnaTrackMaster.setShowInReport(tracksSelectedToShowInReport.contains(dnaTrackMaster.getTrackName()));
				}
			} catch (Exception ex) {
			}
			return dnaTrackMaster;
		}
	}

}
