/*
 * Stores and loads genome annotation tracks through a Spring JDBC template, using SQL that is
 * either looked up by key or assembled inline. getValue first asks RDBMSDiskCache, then dispatches
 * on a request string to return names, ids, counts, colors, Track objects or RefseqInfo interval
 * tables. setValue dispatches to color and attribute updates or to a full track save. Saving an
 * imported track replaces its master row and writes tab-separated BED text into
 * Tracks/<id>/<sub-folder>, which getRefSeqInfoObject reads back from the compressed file there. A
 * SET_CHR call seeds the chromosome list and annotation counter that later SAVE_IMPORTED_TRACK
 * calls add to.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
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
import java.nio.charset.StandardCharsets;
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
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Track DAO for the relational store. Both getValue and setValue use the request string as the
 * selector, so callers must pass the exact key text tested in the branches below. The static
 * counter and chromosome buffer are shared by every instance in the process.
 */
public class PGSQLTracksDAO extends TrackDAO {
    private static Logger objLogger = Logger.getLogger(PGSQLTracksDAO.class.getName());
    private static final String CHROMOSOMES_STR = "CHROMOSOMES";
    /**
     * Running total of symbol counts for the chromosomes saved since the last SET_CHR request.
     * SAVE_IMPORTED_TRACK adds to it and writes it out as ANNOTATION_COUNT. Because it is static,
     * it is shared across instances, and only SET_CHR resets it to 0.
     */
    private static int annotationCount = 0;
    /**
     * Chromosome names from the last SET_CHR request, each followed by a comma, so a set of chr1
     * and chr2 gives "chr1,chr2," in the set's iteration order. When non-empty, it overrides the
     * CHROMOSOMES attribute on each import save after the trailing comma is cut off.
     */
    private static StringBuilder chr = new StringBuilder();
    /**
     * Base storage directory, read once when the DAO is built. Track files are kept under its
     * Tracks folder as <trackId>/<sub-folder>/<trackId>_<sub-folder>.bed and the compressed file
     * next to it.
     */
    private String commonStoragePath = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB();
    /**
     * Chromosome names whose symbol count has already been added to annotationCount, so saving the
     * same chromosome twice in one import does not count its symbols twice. This list is per
     * instance while the counter is static, so SET_CHR and the saves it governs should go through
     * the same DAO.
     */
    private List<String> chromosomeList = new ArrayList<>();

    /**
     * Returns the requested value for a track. A non-null value in RDBMSDiskCache under ("Track",
     * trackId, requiredObject) wins over every branch. Otherwise the request string picks a query,
     * and the meaning of trackId and parameter changes per branch (a name, a build, a record id).
     * Branches that only fill trackObj fall through to the last return. Any exception is printed
     * and swallowed, which gives null for most branches. Unknown request strings also end with
     * null.
     */
    @Override
    public Object getValue(String trackId, String requiredObject, Object parameter) throws CGHException {
        // The cache is checked before requiredObject is validated, so a null request string is
        // passed to the cache as well.
        Object result = RDBMSDiskCache.getInstance().getValue("Track", trackId, requiredObject, parameter);
        if (result != null) {
            return result;
        }
        // Stays null unless a list branch assigns it. It is the shared fallback result, so any
        // branch that neither returns nor assigns it ends with null.
        ArrayList<Object> trackObj = null;
        try {
            // A null request returns null straight away, but only after the cache lookup above.
            if (requiredObject == null) {
                return trackObj;
            } else if (requiredObject.equals("GET_GDN_FOR_RECORD")) {
                // Returns column 1 of the first row, or null when nothing matches. Any further
                // rows are ignored.
                return NewDatabaseConnectionManager.getJDBCTemplate()
                            .query(DatabaseQueryReader.getQueryForKey("cyto.get.gdn.from.selected.record.id"),
                                        new Object[] { trackId }, new ResultSetExtractor() {
                                            public Object extractData(ResultSet rs)
                                                        throws SQLException, DataAccessException {
                                                if (rs.next()) {
                                                    return rs.getString(1);
                                                }
                                                return null;
                                            }
                                        });
            } else if (requiredObject.equals("GET_ADDITIONAL_HEADERS")) {
                // The attribute JSON is parsed row by row and each row replaces the map, so with
                // several rows the last one wins. No rows leaves an empty map rather than null.
                Map<String, String> attributes = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate()
                            .query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"),
                                        new Object[] { trackId }, new ResultSetExtractor() {
                                            Map<String, String> attrMap = new HashMap();

                                            public Object extractData(ResultSet rs)
                                                        throws SQLException, DataAccessException {
                                                while (rs.next()) {
                                                    this.attrMap = (Map<String, String>) JSONUtil
                                                                .convertJSONToObject(rs.getString(1), Map.class);
                                                }
                                                return this.attrMap;
                                            }
                                        });
                // Normalizes the result to "" so that a missing map, a missing key and a blank
                // value all look the same to callers. For example, a stored value of "  " comes
                // back as "".
                String additionalHeaders = "";
                if (attributes != null) {
                    additionalHeaders = attributes.get("ADDITIONAL_HEADERS");
                    if (additionalHeaders == null || additionalHeaders.isBlank()) {
                        additionalHeaders = "";
                    }
                } else {
                    additionalHeaders = "";
                }
                return additionalHeaders;
            } else if (requiredObject.equals("IS_COLOR_BY_ATTRIBUTE")) {
                try {
                    // queryForObject throws when no row, or more than one row, comes back. The
                    // local catch turns that into null instead of leaving it to the outer catch.
                    String value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader
                                .getQueryForKey("dna.get.track.attribute.is.color.by.attribute"), new Object[] {
                                trackId }, String.class);
                    return value;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (requiredObject.equals("ATTRIBUTE_FOR_COLOR_TRACK")) {
                try {
                    String value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader
                                .getQueryForKey("dna.get.track.attribute.attribute.for.color.track"), new Object[] {
                                trackId }, String.class);
                    return value;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (requiredObject.equals("GET_USER_ID_FOR_TRACK")) {
                // There is no local catch here. A track without a row throws
                // EmptyResultDataAccessException, which the outer catch prints before null is
                // returned.
                String userId = NewDatabaseConnectionManager.getJDBCTemplate()
                            .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.for.track.new.db"),
                                        new Object[] { trackId }, String.class);
                return userId;
            } else if (requiredObject.equals("GET_TRACK_COLOR")) {
                // The stored color is the decimal text of a packed ARGB int, and Color(int, true)
                // keeps its alpha byte. For example, "-65536" is 0xFFFF0000, which is opaque red.
                // Non-numeric text throws and ends in null.
                String trackColor = NewDatabaseConnectionManager.getJDBCTemplate()
                            .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.color"),
                                        new Object[] { trackId }, String.class);
                Color colorObj = new Color(Integer.parseInt(trackColor), true);
                return colorObj;
            } else if (requiredObject.equals("GET_ADDED_BY_SIGNED_OFF_BY")) {
                // Yields a two-slot array. Slot 0 comes from column 1 and slot 1 from column 2,
                // each turned into a domain user name through the Users persistence. No rows
                // leaves both slots null; with several rows, the last row's names remain.
                return NewDatabaseConnectionManager.getJDBCTemplate()
                            .query(DatabaseQueryReader.getQueryForKey("dna.get.added.signed.off.by.from.record.new.db"),
                                        new Object[] { trackId }, new ResultSetExtractor() {
                                            // The two slots are filled per row and are not reset
                                            // between rows.
                                            String[] names = new String[2];

                                            public Object extractData(ResultSet rs)
                                                        throws SQLException, DataAccessException {
                                                while (rs.next()) {
                                                    try {
                                                        // A failed lookup is printed and leaves that row's
                                                        // slots as they were, so the array is still
                                                        // returned.
                                                        this.names[0] = (String) PersistenceManager.getReference()
                                                                    .getValue("Users", rs.getString(1),
                                                                                "GET_DOMAIN_USERNAME_FROM_UID", null);
                                                        this.names[1] = (String) PersistenceManager.getReference()
                                                                    .getValue("Users", rs.getString(2),
                                                                                "GET_DOMAIN_USERNAME_FROM_UID", null);
                                                    } catch (CGHException | IncompleteImportException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                return this.names;
                                            }
                                        });
            } else if (requiredObject.equals("GET_TRACK_NAMES_FOR_GENOME_BUILD")) {
                // The query's only parameter comes from trackId. The first column of every row is
                // collected in result order.
                return NewDatabaseConnectionManager.getJDBCTemplate()
                            .query(DatabaseQueryReader.getQueryForKey("dna.get.track.names.by.genome.build.new.db"),
                                        new Object[] { trackId }, new ResultSetExtractor() {
                                            List<String> allTrackNamesForGenomeBuild = new ArrayList();

                                            public Object extractData(ResultSet rs)
                                                        throws SQLException, DataAccessException {
                                                while (rs.next()) {
                                                    this.allTrackNamesForGenomeBuild.add(rs.getString(1));
                                                }
                                                return this.allTrackNamesForGenomeBuild;
                                            }
                                        });
            } else if (requiredObject.equals("GET_TRACK_NAMES_FOR_GENOME_BUILD_BY_DATE")) {
                // Same collection as the previous branch; only the query key differs, and with it
                // the row order it defines.
                return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey(
                            "dna.get.track.names.by.genome.build.new.db.order.by.creation.date"), new Object[] {
                            trackId }, new ResultSetExtractor() {
                                List<String> allTrackNamesForGenomeBuild = new ArrayList();

                                public Object extractData(ResultSet rs)
                                            throws SQLException, DataAccessException {
                                    while (rs.next()) {
                                        this.allTrackNamesForGenomeBuild.add(rs.getString(1));
                                    }
                                    return this.allTrackNamesForGenomeBuild;
                                }
                            });
            } else if (requiredObject.equals("COLOR_BY_ATTRIBUTE")) {
                // Decodes the stored COLOR_BY_ATTRIBUTE text into a map from attribute value to
                // Color. A parse problem yields the entries read up to that point.
                HashMap<String, Color> values = getValueFromGenericBlob(trackId);
                return values;
            } else if (requiredObject.equals("GET_REFERENCES_FOR_TRACK")) {
                // Returns a Boolean rather than the count: true when at least one reference
                // exists. An empty result is treated as 0.
                int count = 0;
                try {
                    count = (Integer) NewDatabaseConnectionManager.getJDBCTemplate()
                                .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.references.count.new.db"),
                                            new Object[] { trackId }, Integer.class);
                } catch (EmptyResultDataAccessException e) {
                    count = 0;
                }
                return count > 0;
            } else if (requiredObject.equals("GET_TRACK_ID_FROM_NAME")) {
                // Here trackId holds a track name. The stored id comes back, or "" when no track
                // has that name.
                String trackID = "";
                try {
                    trackID = (String) NewDatabaseConnectionManager.getJDBCTemplate()
                                .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.id.from.name.new.db"),
                                            new Object[] { trackId }, String.class);

                } catch (EmptyResultDataAccessException e) {
                    trackID = "";
                }
                return trackID;
            } else if (requiredObject.equals("IS_TRACK_NAME_PRESENT_IN_DB")) {
                // Same lookup as GET_TRACK_ID_FROM_NAME, reduced to a Boolean that is true only
                // for a non-null, non-empty id.
                String trackID = "";
                try {
                    trackID = (String) NewDatabaseConnectionManager.getJDBCTemplate()
                                .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.id.from.name.new.db"),
                                            new Object[] { trackId }, String.class);

                } catch (EmptyResultDataAccessException e) {
                    trackID = "";
                }
                return (trackID == null) ? false : !trackID.isEmpty();
            } else if (requiredObject.equals("GET_STATIC_GLOBAL_TRACK_NAMES")) {
                // Splits names by column 2: the exact text GLOBAL goes to the GLOBAL list and any
                // other value to STATIC. Both keys are put even when their lists are empty.
                return NewDatabaseConnectionManager.getJDBCTemplate()
                            .query(DatabaseQueryReader.getQueryForKey("cyto.get.static.global.track.names"),
                                        new ResultSetExtractor() {
                                            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                                Map<String, List<String>> ret = new HashMap<>();
                                                List<String> allGlobalNames = new ArrayList<>();
                                                List<String> allStaticNames = new ArrayList<>();
                                                while (rs.next()) {
                                                    String gName = rs.getString(1);
                                                    // Column 2 is compared by calling equals on the row
                                                    // value, so every row must carry a non-null value
                                                    // there.
                                                    if (rs.getString(2).equals("GLOBAL")) {
                                                        allGlobalNames.add(gName);
                                                    } else {
                                                        allStaticNames.add(gName);
                                                    }
                                                }
                                                ret.put("GLOBAL", allGlobalNames);
                                                ret.put("STATIC", allStaticNames);
                                                return ret;
                                            }
                                        });
            } else if (requiredObject.equals("GET_CUSTOM_QUERY_TRACK")) {
                // Each row goes through getTrack, so tracks already in the workspace cache come
                // back as those cached objects rather than new ones.
                List<PGSQLDnaTrackMaster> tracks = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader
                            .getQueryForKey("dna.get.all.dynamic.tracks.new.db"), new PGSQLDnaTrackMasterMapper());
                List<Track> custTracks = new ArrayList<>();
                for (PGSQLDnaTrackMaster track : tracks) {
                    custTracks.add(getTrack(track));
                }
                return custTracks;
            } else if (requiredObject.equals("GET_CUSTOM_QUERY_TRACK_IDS")) {
                // The extractor fills trackIDData and returns it. The list reaches the caller
                // through trackObj at the final return.
                ArrayList<String> trackIDData = new ArrayList<>();
                trackObj = (ArrayList<Object>) NewDatabaseConnectionManager.getJDBCTemplate()
                            .query(DatabaseQueryReader.getQueryForKey("dna.get.all.dynamic.track.ids"),
                                        new ResultSetExtractor() {
                                            public Object extractData(ResultSet rs)
                                                        throws SQLException, DataAccessException {
                                                while (rs.next()) {
                                                    trackIDData.add(rs.getString(1));
                                                }
                                                return trackIDData;
                                            }
                                        });
            } else if (requiredObject.equals("GET_INTERVALS_COUNT_ABERRATION_TRACK")) {
                // Here trackId is a genome designation, not a track id, and parameter[0] is the
                // "show signed-off only" flag as text. The result is the build-independent count
                // for the "All" choice, or else the count of intervals on the build plus the count
                // of lifted-over intervals from other builds.
                if ((parameter instanceof String[]) && trackId != null) {
                    // The SQL form of the build is bound as a parameter and also spliced into
                    // column names such as <build>_start and <build>_stop. It must therefore match
                    // a column prefix of the liftover table.
                    String build = CytoUtil.getGenomeStringForSql(trackId);
                    int count = 0;
                    // Only the first element is read. A null or "false" flag (any case) uses the
                    // stored count query and the unsuppressed liftover count; any other text uses
                    // the signed-off versions.
                    String checkedSop = ((String[]) parameter)[0];
                    String query = "";
                    // For the All choice, a single build-independent count is returned and the
                    // liftover count is skipped.
                    if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(build)) {
                        count += (Integer) NewDatabaseConnectionManager.getJDBCTemplate()
                                    .queryForObject(DatabaseQueryReader.getQueryForKey(
                                                "dna.get.aberration.tracks.intervals.count.new.db.no.genomebuild"),
                                                Integer.class);
                        return count;
                    }
                    if (checkedSop != null && !checkedSop.equalsIgnoreCase("false")) {
                        count += (Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                                    "select count(a.recordId) from cyto_record_results a join cyto_records b on (a.recordId = b.recordId) join cyto_designs c on (b.designid = c.id) where signoff = true and c.genomebuild= ?",
                                    new Object[] { build }, Integer.class);
                        // Counts intervals from other builds (actualgenome differs) that have
                        // lifted coordinates on this build and isunlocked false. Suppressed
                        // intervals are included in this branch.
                        query = "select count(a.recordId) from cyto_records a join cyto_record_results b on (a.recordId = b.recordId) join cyto_tracks_liftover_annotations c on (b.intervalId = c.intervalid) join cyto_designs d on (a.designid = d.id) where b.signoff = true and c."
                                    + build + "_start is not null and c." + build
                                    + "_stop is not null and c.isunlocked = false and c.actualgenome <> ?";
                    } else {
                        count += (Integer) NewDatabaseConnectionManager.getJDBCTemplate()
                                    .queryForObject(DatabaseQueryReader.getQueryForKey(
                                                "dna.get.aberration.tracks.intervals.count.new.db"), new Object[] {
                                                build }, Integer.class);
                        query = "select count(a.recordId) from cyto_records a join cyto_record_results b on (a.recordId = b.recordId) join cyto_tracks_liftover_annotations c on (b.intervalId = c.intervalid) join cyto_designs d on (a.designid = d.id) where b.signoff = true and b.suppressed = false and c."
                                    + build + "_start is not null and c." + build
                                    + "_stop is not null and c.isunlocked = false and c.actualgenome <> ?";
                    }
                    // The result is the native count plus the liftover count. For example, 40
                    // intervals on the build plus 7 lifted from other builds gives 47. This
                    // overload takes the bind values after Integer.class.
                    count += (Integer) NewDatabaseConnectionManager.getJDBCTemplate()
                                .queryForObject(query, Integer.class, new Object[] { build });
                    return count;
                } else {
                    return 0;
                }
            } else if (requiredObject.equals("GET_INTERVALS_COUNT_DYNAMIC_TRACK")) {
                // Needs a String[] of exactly four entries: category, attribute column, attribute
                // value and sign-off flag. trackId is bound as the first parameter. Any other
                // shape gives 0.
                if ((parameter instanceof String[]) && ((String[]) parameter).length == 4) {
                    String[] paramArray = ((String[]) parameter);
                    String categoryText = paramArray[0];
                    String customColumnText = paramArray[1];
                    String customValueText = paramArray[2];
                    String checkedSop = paramArray[3];
                    String query = null;
                    Object[] params = null;
                    // Three cases are handled: category only, attribute only, or both. When
                    // neither is set, query stays null and 0 is returned.
                    if (categoryText != null && !categoryText.isEmpty() && (customColumnText == null || customColumnText.isEmpty())) {
                        String sqlQuery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.tracks.intervals.count.new.db");
                        if (checkedSop != null && !checkedSop.equalsIgnoreCase("false")) {
                            sqlQuery = "select count(a.recordId) from cyto_record_results a join cyto_records b on (a.recordId = b.recordId) join cyto_designs c on (b.designid = c.id) where signoff = true and c.genomebuild= ?";
                        }
                        // The clause that RDBMSPersistenceType builds for the category is appended
                        // directly to the count SQL.
                        sqlQuery += RDBMSPersistenceType.getClassificationQuery(categoryText);
                        query = sqlQuery;
                        params = new Object[] { trackId };
                    } else {
                        // Polarity values are bound as integers, so "-1" becomes -1; every other
                        // attribute value stays text. A non-numeric polarity throws and ends in
                        // the outer catch.
                        Object value = customValueText;
                        if ("Polarity".equals(customColumnText)) {
                            value = Integer.parseInt(customValueText);
                        }
                        if (customColumnText != null && !customColumnText.isEmpty()
                                    && (categoryText == null || categoryText.isEmpty())) {
                            String sqlQuery = DatabaseQueryReader
                                        .getQueryForKey("dna.get.dynamic.tracks.intervals.count.with.attribute.new.db");
                            if (checkedSop != null && !checkedSop.equalsIgnoreCase("false")) {
                                // The signed-off text ends with "and " so that the attribute
                                // condition appended next completes the where clause.
                                sqlQuery = "select count(a.recordId) from cyto_record_results a join cyto_records b on (a.recordId = b.recordId) join cyto_designs c on (b.designid = c.id) join cyto_microarray d on (b.arrayid = d.id) where signoff = true and c.genomebuild= ? and ";
                            }
                            sqlQuery += RDBMSPersistenceType.getAttributeCondition(customColumnText);
                            query = sqlQuery;
                            // A condition using the ->> JSON operator binds the column name and
                            // the raw text value. A plain condition binds only the converted
                            // value, so Polarity "1" binds the integer 1 unless the condition uses
                            // ->>.
                            params = (query.contains("->>")) ? new Object[] { trackId,
                                        customColumnText, customValueText }
                                        : new Object[] { trackId, value };
                        } else if (customColumnText != null && !customColumnText.isEmpty()
                                    && categoryText != null && !categoryText.isEmpty()) {
                            String sqlQuery = DatabaseQueryReader
                                        .getQueryForKey("dna.get.dynamic.tracks.intervals.count.with.attribute.new.db");
                            if (checkedSop != null && !checkedSop.equalsIgnoreCase("false")) {
                                sqlQuery = "select count(a.recordId) from cyto_record_results a join cyto_records b on (a.recordId = b.recordId) join cyto_designs c on (b.designid = c.id) join cyto_microarray d on (b.arrayid = d.id) where signoff = true and c.genomebuild= ? and ";
                            }
                            sqlQuery += RDBMSPersistenceType.getAttributeCondition(customColumnText);
                            // With both filters, the attribute condition comes first and the
                            // classification clause follows it.
                            sqlQuery += RDBMSPersistenceType.getClassificationQuery(categoryText);
                            query = sqlQuery;
                            params = (query.contains("->>")) ? new Object[] { trackId,
                                        customColumnText, customValueText }
                                        : new Object[] { trackId, value };
                        }
                    }
                    // Runs the count with the build bound first and the filter values after it.
                    if (query != null) {
                        return (Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, params,
                                    Integer.class);
                    }
                }
                return 0;
            } else if (requiredObject.equals("ALL_VISIBLE_GENOME_BUILD_TRACKS")) {
                // parameter is the build, and null comes back when no track matches. A null
                // parameter skips this branch and also ends with null.
                if (parameter != null) {
                    List<PGSQLDnaTrackMaster> tracks = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader
                                .getQueryForKey("dna.get.track.by.genome.build.new.db"), new Object[] { parameter
                                            .toString() }, new PGSQLDnaTrackMasterMapper());
                    if (!tracks.isEmpty()) {
                        List<Track> allGenomeBuildTracks = new ArrayList<>();
                        for (PGSQLDnaTrackMaster t : tracks) {
                            allGenomeBuildTracks.add(getTrack(t));
                        }
                        return allGenomeBuildTracks;
                    }
                    return null;
                }

            } else if (requiredObject.equals("NAME_LIST")) {
                // Unlike the other list branches, this one returns directly. An empty result gives
                // an empty list.
                trackObj = (ArrayList<Object>) NewDatabaseConnectionManager.getJDBCTemplate()
                            .query(DatabaseQueryReader.getQueryForKey("dna.get.all.track.names.new.db"),
                                        new ResultSetExtractor() {
                                            List<String> trackNames = new ArrayList();

                                            public Object extractData(ResultSet rs)
                                                        throws SQLException, DataAccessException {
                                                while (rs.next()) {
                                                    this.trackNames.add(rs.getString(1));
                                                }
                                                return this.trackNames;
                                            }
                                        });
                return trackObj;
            } else if (requiredObject.equals("NAME_LIST_BY_BUILD")) {
                // parameter is the build. The filled list leaves through trackObj at the final
                // return.
                if (parameter != null) {
                    trackObj = (ArrayList<Object>) NewDatabaseConnectionManager.getJDBCTemplate()
                                .query(DatabaseQueryReader.getQueryForKey("dna.get.all.track.names.for.genome.build.new.db"),
                                            new Object[] { parameter.toString() }, new ResultSetExtractor() {
                                                List<String> trackNames = new ArrayList();

                                                public Object extractData(ResultSet rs)
                                                            throws SQLException, DataAccessException {
                                                    while (rs.next()) {
                                                        this.trackNames.add(rs.getString(1));
                                                    }
                                                    return this.trackNames;
                                                }
                                            });
                } else {
                    return trackObj;
                }
            } else if (requiredObject.equals("ID_LIST")) {
                // Every id is collected and returned through trackObj at the end.
                trackObj = (ArrayList<Object>) NewDatabaseConnectionManager.getJDBCTemplate()
                            .query(DatabaseQueryReader.getQueryForKey("dna.get.all.track.ids.new.db"),
                                        new ResultSetExtractor() {
                                            List<String> trackIds = new ArrayList();

                                            public Object extractData(ResultSet rs)
                                                        throws SQLException, DataAccessException {
                                                while (rs.next()) {
                                                    this.trackIds.add(rs.getString(1));
                                                }
                                                return this.trackIds;
                                            }
                                        });
            } else if (requiredObject.equals("TRACK_BY_NAME")) {
                // Only the first matching row is converted; any further rows with the same name
                // are ignored.
                if (parameter != null) {
                    List<PGSQLDnaTrackMaster> tracks = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader
                                .getQueryForKey("dna.get.track.by.name.new.db"), new Object[] { parameter.toString() },
                                            new PGSQLDnaTrackMasterMapper());
                    PGSQLDnaTrackMaster track = null;
                    if (!tracks.isEmpty()) {
                        Iterator< PGSQLDnaTrackMaster> iterator = tracks.iterator();
                        track = iterator.next();
                    }
                    if (track != null) {
                        return getTrack(track);
                    }
                    return null;
                } else {
                    return null;
                }
            } else if (requiredObject.equals("COUNT")) {
                Integer size = (Integer) NewDatabaseConnectionManager.getJDBCTemplate()
                            .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.tracks.count.new.db"),
                                        Integer.class);
                return size;
            } else if ("GET_STATIC_TRACKS".equals(requiredObject)) {
                try {
                    // A null build returns null. Otherwise the track's BED file for that build is
                    // read.
                    if (parameter == null) {
                        return trackObj;
                    } else {
                        RefseqInfo refseqInfo = getRefSeqInfoObject(trackId, parameter.toString());
                        return refseqInfo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("GET_ABERRATION_TRACK_DATA_FOR_TRIAGE_FAVORITE_TABLE".equals(requiredObject)) {
                if (parameter != null) {
                    // parameter is the build designation, and trackId is the workspace track whose
                    // SHOW_SUPPRESSED_INTERVAL setting picks the query.
                    List<String> aberrationData = getAberrationTrackDataForTriageFavoriteTable(parameter.toString(), trackId);
                    return aberrationData;
                }
                return null;
            } else if ("GET_DYNAMIC_TRACK_DATA_FOR_TRIAGE_FAVORITE_TABLE".equals(requiredObject)) {
                if (parameter != null) {
                    // parameter must be a HashMap with BUILD_NAME, CLASSIFICATION_NAME,
                    // ATTRIBUTE_NAME and ATTRIBUTE_VALUE. Absent keys arrive as null and decide
                    // which filter applies.
                    HashMap<String, String> params = ((HashMap<String, String>) parameter);
                    List<String> dynamicData = getDynamicTrackDataForTriageFavoriteTable(params.get("BUILD_NAME"), params.get("CLASSIFICATION_NAME"), params.get("ATTRIBUTE_NAME"), params.get("ATTRIBUTE_VALUE"));
                    return dynamicData;
                }
                return null;
            } else if ("GET_ABERRATION_TRACK_DATA_FOR_TRIAGE_TABLE".equals(requiredObject)) {
                if (parameter != null) {
                    List<String> aberrationData = getAberrationTrackDataForTriageTable(parameter.toString(), trackId);
                    return aberrationData;
                }
                return null;
            } else if ("GET_DYNAMIC_TRACK_DATA_FOR_TRIAGE_TABLE".equals(requiredObject)) {
                if (parameter != null) {
                    HashMap<String, String> params = ((HashMap<String, String>) parameter);
                    List<String> dynamicData = getDynamicTrackDataForTriageTable(params.get("BUILD_NAME"), params.get("CLASSIFICATION_NAME"), params.get("ATTRIBUTE_NAME"), params.get("ATTRIBUTE_VALUE"));
                    return dynamicData;
                }
                return null;
            } else if ("GET_DYNAMIC_TRACKS".equals(requiredObject)) {
                if (parameter != null) {
                    HashMap<String, String> params = ((HashMap<String, String>) parameter);
                    String isAberrationTrack = params.get("IS_ABERRATION_TRACK");
                    String chr = params.get("CHR");
                    String buildName = params.get("BUILD_NAME");
                    String category = params.get("CLASSIFICATION_NAME");
                    String attributeName = params.get("ATTRIBUTE_NAME");
                    String attributeValue = params.get("ATTRIBUTE_VALUE");
                    String isRequiredMicroarrayIds = params.get("REQUIRE_MICROARRAY_IDS");
                    String limits = params.get("LIMITS");
                    // A missing SHOW_SUPPRESSED_INTERVAL parses as false, as does any text other
                    // than "true" in any case.
                    boolean showSuppressedIntervals = Boolean.parseBoolean(params.get("SHOW_SUPPRESSED_INTERVAL"));

                    RefseqInfo refseqInfo = null;
                    // Only "true" (any case) selects the aberration path. There the CHR value
                    // loses its first three characters, so "chr7" is looked up as "7", and LIMITS
                    // must be two integers joined by ';'.
                    if (isAberrationTrack != null && Boolean.valueOf(isAberrationTrack)) {
                        refseqInfo = getRefSeqInfoForAberrationTrack(buildName, chr, Boolean.valueOf(isRequiredMicroarrayIds),
                                    limits, showSuppressedIntervals);
                    } else {
                        // Every other track is built by MSTUtil from the classification and
                        // attribute filters.
                        refseqInfo = MSTUtil.getRefSeqInfoForDynamicTrack(
                                    buildName, chr, category, attributeName, attributeValue, limits, showSuppressedIntervals);
                    }
                    return refseqInfo;
                }
                return null;
            } else if (requiredObject.equals("All")) {
                // Every row is converted through getTrack, so cached tracks are reused.
                List<PGSQLDnaTrackMaster> tracks = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader
                            .getQueryForKey("dna.get.all.tracks.new.db"), new PGSQLDnaTrackMasterMapper());
                List<Track> allNewTracks = new ArrayList<>();
                for (PGSQLDnaTrackMaster track : tracks) {
                    allNewTracks.add(getTrack(track));
                }
                return allNewTracks;
            } else if (requiredObject.equals("ALLCHRNAMES")) {
                // Any text other than "true" (any case) reads the track's stored CHROMOSOMES
                // attribute; "true" uses the fixed list chr1 to chr22, chrX and chrY. A null
                // parameter returns null.
                if (parameter != null) {
                    List<String> chrs = new ArrayList<>();
                    Boolean isAberrationTrack = Boolean.valueOf(parameter.toString());
                    if (Boolean.FALSE.equals(isAberrationTrack)) {
                        Map<String, String> attributes = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate()
                                    .query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"),
                                                new Object[] { trackId }, new ResultSetExtractor() {
                                                    Map<String, String> attrMap = new HashMap();

                                                    public Object extractData(ResultSet rs)
                                                                throws SQLException, DataAccessException {
                                                        while (rs.next()) {
                                                            this.attrMap = (Map<String, String>) JSONUtil
                                                                        .convertJSONToObject(rs.getString(1),
                                                                                    Map.class);
                                                        }
                                                        return this.attrMap;
                                                    }
                                                });
                        // Stored names are split on commas and duplicates are dropped, so
                        // "chr2,chr1,chr2" keeps chr2 and chr1 before sorting.
                        if (attributes != null && attributes.containsKey("CHROMOSOMES")) {
                            String[] chrNames = attributes.get("CHROMOSOMES").split(",");
                            for (String name : chrNames) {
                                if (!chrs.contains(name)) {
                                    chrs.add(name);
                                }
                            }
                        }
                    } else {
                        for (String temp : "chr1,chr2,chr3,chr4,chr5,chr6,chr7,chr8,chr9,chr10,chr11,chr12,chr13,chr14,chr15,chr16,chr17,chr18,chr19,chr20,chr21,chr22,chrX,chrY"
                                    .split("\\s*,\\s*")) {
                            chrs.add(temp);
                        }
                    }
                    // ChromosomeSorter sets the final order, whichever source the names came from.
                    Collections.sort(chrs, new ChromosomeSorter());
                    return chrs;
                } else {
                    return null;
                }
            } else if (requiredObject.equals("TRACK_ID")) {
                // The loop returns on its first pass, so only the first row matters. No row leaves
                // the null fallback.
                List<PGSQLDnaTrackMaster> tracks = NewDatabaseConnectionManager.getJDBCTemplate().
                            query(DatabaseQueryReader.getQueryForKey("dna.get.track.with.id.new.db"),
                                        new Object[] { trackId }, new PGSQLDnaTrackMasterMapper());
                if (!tracks.isEmpty()) {
                    Iterator<PGSQLDnaTrackMaster> iterator = tracks.iterator();
                    while (iterator.hasNext()) {
                        Track track = getTrack(iterator.next());
                        return track;
                    }
                }
                return trackObj;
            } else if (requiredObject.equals("PSEUDOAUTOSOMAL")) {
                if (parameter != null) {
                    // Looks up a track name using the parameter's text. A null parameter returns
                    // null.
                    String querystr = DatabaseQueryReader.getQueryForKey("cyto.get.PseudoAutosomal.track.name");
                    String trackName = NewDatabaseConnectionManager.queryForObject(querystr, new String[] {
                                parameter.toString() }, String.class, null);

                    return trackName;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            // Swallows every failure from the branches above; the method then returns trackObj,
            // which is usually null.
            e.printStackTrace();
        }
        return trackObj;
    }

    /**
     * Builds triage table rows as '#'-joined text with a trailing '#': gdn, chromosome, start,
     * stop, cytoband, non-NaN probe count and mean log ratio, for example
     * "G1#chr7#100#200#p11#25#0.42#". Rows recorded on the selected build come first. Intervals
     * from other builds with lifted coordinates follow, each part in its own SQL order.
     */
    public static List<String> getAberrationTrackDataForTriageTable(String selectedGDN, String trackId) {
        // Suppressed intervals are included only when the workspace track has
        // SHOW_SUPPRESSED_INTERVAL set to "true". A missing track or attribute keeps them out.
        boolean showSuppressedIntervals = false;
        Track track = WorkSpace.getInstance().getTracks().getTrackWithId(trackId);
        if (track != null && track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null) {
            showSuppressedIntervals = Boolean.parseBoolean(track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
        }
        String query = "";
        if (!showSuppressedIntervals)
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.track.table.in.triage");
        else
            query = DatabaseQueryReader.getQueryForKey(
                        "cyto.get.aberration.track.data.for.track.table.in.triage.for.suppressed.annotations");
        Object[] obj = { selectedGDN };
        // For the All choice, the build filter is removed by exact text replacement and no value
        // is bound. The stored SQL must therefore contain "and c.genomebuild= ?" verbatim.
        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(selectedGDN)) {
            query = query.replace("and c.genomebuild= ?", "");
            obj = new Object[0];
        }
        List<String> aberrationTrackData = new ArrayList<>();
        aberrationTrackData
                    .addAll((List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(query, obj,
                                new ResultSetExtractor() {
                                    public Object extractData(ResultSet rs)
                                                throws SQLException, DataAccessException {
                                        List<String> aberrationTrackData = new ArrayList<>();
                                        while (rs.next()) {
                                            StringBuilder row = new StringBuilder();
                                            row.append(rs.getString("gdn")).append("#");
                                            row.append(rs.getString("chrname")).append("#");
                                            row.append(rs.getInt("start")).append("#");
                                            row.append(rs.getInt("stop")).append("#");
                                            row.append(rs.getString("cytoband")).append("#");
                                            row.append(rs.getInt("non_nan_probes")).append("#");
                                            row.append(rs.getDouble("mean_logratio")).append("#");
                                            aberrationTrackData.add(row.toString());
                                        }
                                        return aberrationTrackData;
                                    }
                                }));
        // The All choice stops here, because lifted rows need a single target build for their
        // coordinate columns.
        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(selectedGDN)) {
            return aberrationTrackData;
        }
        // The build's SQL form is spliced into the lifted column names, so it must name existing
        // <build>_start and <build>_stop columns.
        String selectedBuild = CytoUtil.getGenomeStringForSql(selectedGDN);
        query = "";
        // The two versions differ only in the a.suppressed = false filter. Both order by
        // chromosome and then lifted start and stop.
        if (!showSuppressedIntervals)
            query = "select e.gdn,a.chrname,b." + selectedBuild + "_start,b." + selectedBuild + "_stop,"
                        + "a.cytoband,a.non_nan_probes,a.mean_logratio from cyto_record_results a "
                        + "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) "
                        + "join cyto_records c on (a.recordId = c.recordid) "
                        + "join cyto_designs d on (c.designid = d.id) "
                        + "join cyto_microarray e on (c.arrayid = e.id) " + "where a.signoff = true "
                        + "and b." + selectedBuild + "_start is not null " + "and b." + selectedBuild
                        + "_stop is not null " + "and b.isunlocked = false "
                        + "and a.suppressed = false " + "and b.actualgenome <> ? "
                        + "order by a.chr,b." + selectedBuild + "_start," + "b." + selectedBuild + "_stop";
        else
            query = "select e.gdn,a.chrname,b." + selectedBuild + "_start,b." + selectedBuild + "_stop,"
                        + "a.cytoband,a.non_nan_probes,a.mean_logratio from cyto_record_results a "
                        + "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) "
                        + "join cyto_records c on (a.recordId = c.recordid) "
                        + "join cyto_designs d on (c.designid = d.id) "
                        + "join cyto_microarray e on (c.arrayid = e.id) " + "where a.signoff = true "
                        + "and b." + selectedBuild + "_start is not null " + "and b." + selectedBuild
                        + "_stop is not null " + "and b.isunlocked = false "
                        + "and b.actualgenome <> ? " + "order by a.chr,b." + selectedBuild
                        + "_start," + "b." + selectedBuild + "_stop";
        // Binds the build to actualgenome <> ?, which keeps only intervals whose original build
        // differs. Start and stop are read from the build-named columns.
        aberrationTrackData.addAll((List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(query,
                    new Object[] { selectedBuild }, new ResultSetExtractor<List<String>>() {
                        public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                            List<String> aberrationTrackData = new ArrayList<>();
                            while (rs.next()) {
                                StringBuilder row = new StringBuilder();
                                row.append(rs.getString("gdn")).append("#");
                                row.append(rs.getString("chrname")).append("#");
                                row.append(rs.getInt(selectedBuild + "_start")).append("#");
                                row.append(rs.getInt(selectedBuild + "_stop")).append("#");
                                row.append(rs.getString("cytoband")).append("#");
                                row.append(rs.getInt("non_nan_probes")).append("#");
                                row.append(rs.getDouble("mean_logratio")).append("#");
                                aberrationTrackData.add(row.toString());
                            }
                            return aberrationTrackData;
                        }
                    }));
        return aberrationTrackData;
    }

    /**
     * Same two-part flow as the triage table, but each row holds only gdn, chromosome, start and
     * stop, for example "G1#chr7#100#200#".
     */
    public static List<String> getAberrationTrackDataForTriageFavoriteTable(String selectedGDN, String trackId) {
        boolean showSuppressedIntervals = false;
        Track track = WorkSpace.getInstance().getTracks().getTrackWithId(trackId);
        if (track != null && track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null) {
            showSuppressedIntervals = Boolean.parseBoolean(track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
        }
        String query = "";
        if (!showSuppressedIntervals)
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.fovorite.track.table.in.triage");
        else
            query = DatabaseQueryReader.getQueryForKey(
                        "cyto.get.aberration.track.data.for.fovorite.track.table.in.triage.for.suppressed.annotations");
        // The same All handling applies here: the filter text is stripped and no value is bound.
        Object[] obj = { selectedGDN };
        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(selectedGDN)) {
            query = query.replace("and c.genomebuild= ?", "");
            obj = new Object[0];
        }
        List<String> aberrationTrackData = new ArrayList<>();
        aberrationTrackData
                    .addAll((List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(query, obj,
                                new ResultSetExtractor() {
                                    public Object extractData(ResultSet rs)
                                                throws SQLException, DataAccessException {
                                        List<String> aberrationTrackData = new ArrayList<>();
                                        while (rs.next()) {
                                            StringBuilder row = new StringBuilder();
                                            row.append(rs.getString("gdn")).append("#");
                                            row.append(rs.getString("chrname")).append("#");
                                            row.append(rs.getInt("start")).append("#");
                                            row.append(rs.getInt("stop")).append("#");
                                            aberrationTrackData.add(row.toString());
                                        }
                                        return aberrationTrackData;
                                    }
                                }));
        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(selectedGDN)) {
            return aberrationTrackData;
        }
        String selectedBuild = CytoUtil.getGenomeStringForSql(selectedGDN);
        query = "";
        if (!showSuppressedIntervals)
            query = "select e.gdn,a.chrname,b." + selectedBuild + "_start,b." + selectedBuild + "_stop "
                        + "from cyto_record_results a " + "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) "
                        + "join cyto_records c on (a.recordId = c.recordid) "
                        + "join cyto_designs d on (c.designid = d.id) "
                        + "join cyto_microarray e on (c.arrayid = e.id) " + "where a.signoff = true "
                        + "and b." + selectedBuild + "_start is not null " + "and b." + selectedBuild
                        + "_stop is not null " + "and b.isunlocked = false "
                        + "and a.suppressed = false " + "and b.actualgenome <> ? "
                        + "order by a.chr,b." + selectedBuild + "_start," + "b." + selectedBuild + "_stop";
        else
            query = "select e.gdn,a.chrname,b." + selectedBuild + "_start,b." + selectedBuild + "_stop "
                        + "from cyto_record_results a " + "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) "
                        + "join cyto_records c on (a.recordId = c.recordid) "
                        + "join cyto_designs d on (c.designid = d.id) "
                        + "join cyto_microarray e on (c.arrayid = e.id) " + "where a.signoff = true "
                        + "and b." + selectedBuild + "_start is not null " + "and b." + selectedBuild
                        + "_stop is not null " + "and b.isunlocked = false "
                        + "and b.actualgenome <> ? " + "order by a.chr,b." + selectedBuild
                        + "_start," + "b." + selectedBuild + "_stop";
        // This overload takes the extractor before the bind values, which come last.
        aberrationTrackData.addAll((List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(query,
                    new ResultSetExtractor<List<String>>() {
                        public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                            List<String> aberrationTrackData = new ArrayList<>();
                            while (rs.next()) {
                                StringBuilder row = new StringBuilder();
                                row.append(rs.getString("gdn")).append("#");
                                row.append(rs.getString("chrname")).append("#");
                                row.append(rs.getInt(selectedBuild + "_start")).append("#");
                                row.append(rs.getInt(selectedBuild + "_stop")).append("#");
                                aberrationTrackData.add(row.toString());
                            }
                            return aberrationTrackData;
                        }
                    }, new Object[] { selectedBuild }));
        return aberrationTrackData;
    }

    /**
     * Returns triage rows for a classification filter, an attribute filter or both, in the same
     * seven-field '#' format as the aberration table. The category is bound with a trailing ';',
     * so "A" becomes "A;". Polarity values bind as integers. Without either filter, an empty list
     * is returned.
     */
    public static List<String> getDynamicTrackDataForTriageTable(String selectedGDN, String category, String customColumn,
                String customValue) {
        String query = null;
        Object[] params = null;
        if (category != null && !category.isEmpty() && (customColumn == null || customColumn.isEmpty())) {
            query = DatabaseQueryReader.getQueryForKey("cyto.get.dynamic.track.data.for.track.table.in.triage");
            params = new Object[] { category + ";", selectedGDN };
        } else {
            Object value = customValue;
            if ("Polarity".equals(customColumn)) {
                value = Integer.parseInt(customValue);
            }
            if (customColumn != null && !customColumn.isEmpty() && (category == null || category.isEmpty())) {
                query = DatabaseQueryReader
                            .getQueryForKey("cyto.get.dynamic.track.data.for.track.table.in.triage.for.attribute");
                // The attribute condition and an order clause are appended to the stored SQL, so
                // rows come back sorted by chr, start, stop.
                query += RDBMSPersistenceType.getAttributeCondition(customColumn);
                query += " order by  chr, start, stop;";
                // A ->> condition needs the column name and the raw value; otherwise only the
                // converted value follows the build.
                params = (query.contains("->>")) ? new Object[] { selectedGDN, customColumn, customValue }
                            : new Object[] { selectedGDN, value };
            } else if (customColumn != null && !customColumn.isEmpty() && category != null
                        && !category.isEmpty()) {
                query = DatabaseQueryReader
                            .getQueryForKey("cyto.get.dynamic.track.data.for.track.table.in.triage.for.attribute.and.classification");
                query += RDBMSPersistenceType.getAttributeCondition(customColumn);
                query += " order by  chr, start, stop;";
                params = (query.contains("->>")) ? new Object[] { category + ";", selectedGDN,
                            customColumn, customValue }
                            : new Object[] { category + ";", selectedGDN, value };
            }
        }
        if (query != null) {
            // The extractor's list is created on each call, so results from separate calls never
            // mix.
            List<String> dynamicTrackData = (List<String>) NewDatabaseConnectionManager
                        .getJDBCTemplate().query(query, params, new ResultSetExtractor() {
                            List<String> aberrationTrackData = new ArrayList<>();

                            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                while (rs.next()) {
                                    StringBuilder row = new StringBuilder();
                                    row.append(rs.getString("gdn")).append("#");
                                    row.append(rs.getString("chrname")).append("#");
                                    row.append(rs.getInt("start")).append("#");
                                    row.append(rs.getInt("stop")).append("#");
                                    row.append(rs.getString("cytoband")).append("#");
                                    row.append(rs.getInt("non_nan_probes")).append("#");
                                    row.append(rs.getDouble("mean_logratio")).append("#");
                                    aberrationTrackData.add(row.toString());
                                }
                                return aberrationTrackData;
                            }
                        });
            return dynamicTrackData;
        }
        return new ArrayList<>();
    }

    /**
     * Favorite-table variant of the dynamic query. It uses the same filter choice and binding but
     * returns four-field rows such as "G1#chr7#100#200#".
     */
    public static List<String> getDynamicTrackDataForTriageFavoriteTable(String selectedGDN, String category, String customColumn,
                String customValue) {
        String query = null;
        Object[] params = null;
        if (category != null && !category.isEmpty() && (customColumn == null || customColumn.isEmpty())) {
            query = DatabaseQueryReader
                        .getQueryForKey("cyto.get.dynamic.track.data.for.track.favorite.table.in.triage");
            params = new Object[] { category + ";", selectedGDN };
        } else {
            Object value = customValue;
            if ("Polarity".equals(customColumn)) {
                value = Integer.parseInt(customValue);
            }
            if (customColumn != null && !customColumn.isEmpty() && (category == null || category.isEmpty())) {
                query = DatabaseQueryReader
                            .getQueryForKey("cyto.get.dynamic.track.data.for.track.favorite.table.in.triage.for.attribute");
                query += RDBMSPersistenceType.getAttributeCondition(customColumn);
                query += " order by  chr, start, stop;";
                params = (query.contains("->>")) ? new Object[] { selectedGDN, customColumn, customValue }
                            : new Object[] { selectedGDN, value };
            } else if (customColumn != null && !customColumn.isEmpty() && category != null
                        && !category.isEmpty()) {
                query = DatabaseQueryReader
                            .getQueryForKey("cyto.get.dynamic.track.data.for.track.favorite.table.in.triage.for.attribute.and.classification");
                query += RDBMSPersistenceType.getAttributeCondition(customColumn);
                query += " order by  chr, start, stop;";
                params = (query.contains("->>")) ? new Object[] { category + ";", selectedGDN,
                            customColumn, customValue }
                            : new Object[] { category + ";", selectedGDN, value };
            }
        }
        if (query != null) {
            List<String> dynamicTrackData = (List<String>) NewDatabaseConnectionManager
                        .getJDBCTemplate().query(query, params, new ResultSetExtractor() {
                            List<String> aberrationTrackData = new ArrayList<>();

                            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                while (rs.next()) {
                                    StringBuilder row = new StringBuilder();
                                    row.append(rs.getString("gdn")).append("#");
                                    row.append(rs.getString("chrname")).append("#");
                                    row.append(rs.getInt("start")).append("#");
                                    row.append(rs.getInt("stop")).append("#");
                                    aberrationTrackData.add(row.toString());
                                }
                                return aberrationTrackData;
                            }
                        });
            return dynamicTrackData;
        }
        return new ArrayList<>();
    }

    /**
     * Turns aberration intervals into a RefseqInfo. It holds start and stop pairs, sample names as
     * symbols, and optional lists for type, added-by and signed-off-by names, genome build,
     * suppression flag, interval id and, when requested, microarray id. The trackName argument
     * loses its first three characters before the lookup.
     */
    public static RefseqInfo getRefSeqInfoForAberrationTrack(String genome, String trackName,
                boolean requiredMicroarrayIds, String limits, boolean showSuppressedIntervals) {
        RefseqInfo inf = new RefseqInfo();
        System.out.println("Start fetching data for aberration track : " + trackName);
        long time = System.currentTimeMillis();
        int[] limitns = null;
        // limits must be two integers joined by ';', so "0;500" gives {0, 500}. Null means no
        // limits are passed on.
        if (limits != null) {
            String[] limitsArray = limits.split(";");
            limitns = new int[2];
            limitns[0] = Integer.parseInt(limitsArray[0]);
            limitns[1] = Integer.parseInt(limitsArray[1]);
        }
        List<MSTAberrationTrackInterval> aberrationTrackIntervals = AbstractPersistenceType
                    .getInstance().getAberrationTrackIntervalsNewWay(genome, trackName.substring(3),
                                requiredMicroarrayIds, limitns, showSuppressedIntervals);
        System.out.println("Time to get aberration track details : " + (System.currentTimeMillis() - time));
        double[][] startStop = new double[aberrationTrackIntervals.size()][2];
        String[] symbols = new String[aberrationTrackIntervals.size()];
        ArrayList<String> ampDelList = new ArrayList<>();
        ArrayList<String> addedBy = new ArrayList<>();
        ArrayList<String> signedOffBy = new ArrayList<>();
        ArrayList<String> microarrayIds = new ArrayList<>();
        ArrayList<String> genomebuild = new ArrayList<>();
        ArrayList<Boolean> isSuppressed = new ArrayList<>();
        ArrayList<String> abResIds = new ArrayList<>();
        int index = 0;
        // Caches resolved user names for this call only, so each person is looked up once. Ids
        // whose names resolve empty are not cached and are looked up again each time.
        Map<String, String> userIdToPersonName = new HashMap<>();
        for (MSTAberrationTrackInterval aberrationTrackInterval : aberrationTrackIntervals) {
            startStop[index][0] = aberrationTrackInterval.getStart();
            startStop[index][1] = aberrationTrackInterval.getStop();
            symbols[index] = aberrationTrackInterval.getSampleName();
            ampDelList.add(aberrationTrackInterval.getType());
            isSuppressed.add(aberrationTrackInterval.isSuppressed);
            String userDisplayName = "";
            String signOffName = "";
            try {
                String userId = aberrationTrackInterval.getUser();
                if (userId != null && !userId.isEmpty()) {
                    userDisplayName = userIdToPersonName.get(userId);
                    if (userDisplayName == null || userDisplayName.isEmpty()) {
                        userDisplayName = AbstractPersistenceType.getInstance()
                                    .getUserNameForPersonId(userId);
                        if (userDisplayName == null || userDisplayName.isEmpty()) {
                            // An adder without a resolvable name is labelled "Imported
                            // Annotation", while an unnamed signer stays "".
                            userDisplayName = "Imported Annotation";
                        } else {
                            userIdToPersonName.put(userId, userDisplayName);
                        }
                    }
                }
                String signedOffById = aberrationTrackInterval.getSignedOffBy();
                if (signedOffById != null && !signedOffById.isEmpty()) {
                    signOffName = userIdToPersonName.get(signedOffById);
                    if (signOffName == null || signOffName.isEmpty()) {
                        signOffName = AbstractPersistenceType.getInstance().getUserNameForPersonId(signedOffById);
                        if (signOffName == null || signOffName.isEmpty()) {
                            signOffName = "";
                        } else {
                            userIdToPersonName.put(signedOffById, signOffName);
                        }
                    }
                }
                // These lists are filled only after both name lookups finish. A failure is printed
                // and the loop moves on to the next interval.
                addedBy.add(userDisplayName);
                signedOffBy.add(signOffName);
                genomebuild.add(aberrationTrackInterval.getGenomeBuild());
                abResIds.add(aberrationTrackInterval.getIntervalId());
                // Without the flag, the microarray list stays empty but is still stored.
                if (requiredMicroarrayIds)
                    microarrayIds.add(aberrationTrackInterval.getMicroarrayId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            index++;
        }
        // Each optional list is stored under its QUERY_TRACK_INTERVAL_ key, filled in the same
        // interval order as startStop and the symbols.
        inf.setStartStop(startStop);
        inf.setSymbol(symbols);
        inf.putOptionalField("QUERY_TRACK_INTERVAL_AMP_DEL", ampDelList, 2);
        inf.putOptionalField("QUERY_TRACK_INTERVAL_ADDED_BY", addedBy, 2);
        inf.putOptionalField("QUERY_TRACK_INTERVAL_SIGNOFF_BY", signedOffBy, 2);
        inf.putOptionalField("QUERY_TRACK_INTERVAL_MICROARRAY_ID", microarrayIds, 2);
        inf.putOptionalField("QUERY_TRACK_INTERVAL_GENOME_BUILD", genomebuild, 2);
        inf.putOptionalField("QUERY_TRACK_INTERVAL_SUPPRESSED", isSuppressed, 4);
        inf.putOptionalField("QUERY_TRACK_INTERVAL_ABRRES_ID", abResIds, 2);
        return inf;
    }

    /**
     * Decodes COLOR_BY_ATTRIBUTE text written by setValueInGenericBlob, which holds a map's text
     * form, into a map from attribute value to Color. A missing attribute gives an empty map. A
     * parse failure is printed and the entries decoded so far are returned.
     */
    private HashMap<String, Color> getValueFromGenericBlob(String trackID) {
        HashMap<String, Color> colorbyAttributeMap = new HashMap<>();
        try {
            String value = "";
            Map<String, String> attributes = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate()
                        .query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"),
                                    new Object[] { trackID }, new ResultSetExtractor() {
                                        Map<String, String> attrMap = new HashMap();

                                        public Object extractData(ResultSet rs)
                                                    throws SQLException, DataAccessException {
                                            while (rs.next()) {
                                                this.attrMap = (Map<String, String>) JSONUtil
                                                            .convertJSONToObject(rs.getString(1), Map.class);
                                            }
                                            return this.attrMap;
                                        }
                                    });

            if (attributes != null) {
                value = attributes.get("COLOR_BY_ATTRIBUTE");
            }
            if (value != null && !value.isEmpty()) {
                // Trace for "{A=java.awt.Color[r=255,g=0,b=0], B=java.awt.Color[r=0,g=0,b=255]}":
                // the braces go, "=java.awt.Color" becomes ";java.awt.Color" and "], " becomes
                // "];". This leaves
                // "A;java.awt.Color[r=255,g=0,b=0];B;java.awt.Color[r=0,g=0,b=255]".
                value = value.replaceAll("\\{", "");
                if (value.contains("=java.awt.Color")) {
                    value = value.replaceAll("\\}", "");
                    value = value.replace("=java.awt.Color", ";java.awt.Color");
                }
                value = value.replace("], ", "];");
                // entries alternate between attribute value and its Color text
                String[] dataArray = value.split(";");
                Scanner scan;
                // Even entries are attribute values and odd entries their color text. An odd entry
                // count ends in an out-of-range index, which the catch absorbs.
                for (int i = 0; i < dataArray.length; i = i + 2) {
                    scan = new Scanner(dataArray[i + 1]);
                    scan.useDelimiter("\\D+");
                    // Non-digits act as delimiters, so the first three numbers in
                    // "java.awt.Color[r=255,g=0,b=0]" give red 255, green 0 and blue 0.
                    Color c = new Color(scan.nextInt(), scan.nextInt(), scan.nextInt());
                    colorbyAttributeMap.put(dataArray[i], c);
                    scan.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorbyAttributeMap;
    }

    /**
     * Converts a mapped row into a Track, reusing the workspace cache entry for the same id and
     * name when one exists; otherwise a new Track is filled from the row and then cached.
     * Ownership sets entity type 0 with the current person for the current user's track or an
     * ownerless one, 3 for GLOBAL, and 1 with the stored id otherwise.
     */
    public Track getTrack(PGSQLDnaTrackMaster rs) {
        Track newTrack = null;
        newTrack = WorkSpace.getInstance().getTracks().checkNgetTrack_fromCacheOnly(rs.getTrackId(), rs.getTrackName());
        if (newTrack != null) {
            return newTrack;
        }
        newTrack = new Track();
        newTrack.setId(rs.getTrackId());
        newTrack.setTrackName(rs.getTrackName());
        newTrack.setBuildName(rs.getGenomeBuild());
        newTrack.setDescription("NA");
        newTrack.setFormatType("bed");
        newTrack.setShowInReport(rs.isShowInReport());
        newTrack.setVisible(rs.isSelected());
        newTrack.setExonPresent(rs.isExon());
        String userId = rs.getUserId();
        String personId = CGHDBUtil.getPersonIdForCurrentUser();
        if (userId == null || userId.equals(personId)) {
            newTrack.setEntityType(0);
            newTrack.setPersonId(personId);
        } else if (userId.equalsIgnoreCase("GLOBAL")) {
            newTrack.setEntityType(3);
            newTrack.setPersonId(userId);
        } else {
            newTrack.setEntityType(1);
            newTrack.setPersonId(userId);
        }
        newTrack.setSpecies("H.Sapiens");
        newTrack.setColor(new Color(Integer.parseInt(rs.getColor())));
        // A stored -1 becomes red. Other values go through Color(int), which drops the alpha byte,
        // so "-16776961" shows as opaque blue. The color text must be numeric, or a
        // NumberFormatException leaves this method.
        int rgbVal = Integer.parseInt(rs.getColor());
        if (rgbVal != -1) {
            newTrack.setColor(new Color(rgbVal));
        } else {
            newTrack.setColor(Color.RED);
        }
        // The row's attribute map must be non-null, since its entries are iterated directly.
        Map<String, String> attrMap = rs.getAttributes();
        // The import-complete flag is taken from its own entry only. The custom-query flag is
        // reassigned for every attribute entry, so its final value depends on the last entry
        // visited, except where the IS_CUSTOM_QUERY_TRACK check below forces it to true.
        for (Map.Entry<String, String> attr : attrMap.entrySet()) {
            newTrack.addAttribute(attr.getKey(), attr.getValue());
            if (attr.getKey().equals("IS_IMPORT_COPMPLETE")) {
                newTrack.setImportComplete(attr.getValue().equals(String.valueOf(true)));
            }
            // The aberration track name list is fetched on every attribute pass. A name found
            // there marks the track as a custom query track whatever its attributes say.
            List<String> trackNames = CytoUtil.getAberrationTrackNames();
            rs.setDynamic(true);
            if (trackNames.contains(newTrack.getTrackName())) {
                newTrack.setCustomQueryTrack(true);
                rs.setDynamic(true);
            } else if (attr.getKey().equals("IS_CUSTOM_QUERY_TRACK")
                        && attr.getValue().equals(String.valueOf(true))) {
                newTrack.setCustomQueryTrack(true);
                rs.setDynamic(true);
            } else {
                newTrack.setCustomQueryTrack(false);
                rs.setDynamic(false);
            }
            if (rs.getAttributes().containsKey("IS_CUSTOM_QUERY_TRACK")
                        && rs.getAttributes().get("IS_CUSTOM_QUERY_TRACK") != null
                        && rs.getAttributes().get("IS_CUSTOM_QUERY_TRACK").equals("true")) {
                newTrack.setCustomQueryTrack(true);
                rs.setDynamic(true);
            }
            newTrack.addAttribute(attr.getKey(), "" + attr.getValue());
        }
        // The row's creation time in epoch milliseconds becomes TRACK_LAST_UPDATE_TIME, the key
        // that the save paths parse back into the timestamp column.
        newTrack.addAttribute("TRACK_LAST_UPDATE_TIME", "" + rs.getCreationDate().getTime());
        // These four keys are set to "" when absent, so later reads of them on this track return
        // text rather than null.
        newTrack.addAttribute(CGHConstants.BED_FILE_NAME,
                    (newTrack.getAttributeValue("BED_FILE_NAME") != null)
                                ? newTrack.getAttributeValue("BED_FILE_NAME") : "");
        newTrack.addAttribute("COLOR_BY_ATTRIBUTE",
                    (newTrack.getAttributeValue("COLOR_BY_ATTRIBUTE") != null)
                                ? newTrack.getAttributeValue("COLOR_BY_ATTRIBUTE") : "");
        newTrack.addAttribute("IS_COLOR_BY_ATTRIBUTE",
                    (newTrack.getAttributeValue("IS_COLOR_BY_ATTRIBUTE") != null)
                                ? newTrack.getAttributeValue("IS_COLOR_BY_ATTRIBUTE") : "");
        newTrack.addAttribute("ATTRIBUTE_FOR_COLOR_TRACK",
                    (newTrack.getAttributeValue("ATTRIBUTE_FOR_COLOR_TRACK") != null)
                                ? newTrack.getAttributeValue("ATTRIBUTE_FOR_COLOR_TRACK")
                                : "");
        // Later getTrack calls for the same id and name return this object, so its fields are not
        // refreshed from the row while it stays cached.
        WorkSpace.getInstance().getTracks().checkNPutTrack_InCacheOnly(newTrack);
        return newTrack;
    }

    /**
     * Reads a track's BED data for one build from
     * Tracks/<trackId>/<build>/<trackId>_<build>.bed.gz into a RefseqInfo. Returns null for names
     * containing Aberration_Track, for a missing file, or on a NumberFormatException while
     * parsing. A missing track row throws to the caller.
     */
    private RefseqInfo getRefSeqInfoObject(String trackId, String selectedBuild) {
        RefseqInfo inf = null;
        String name = (String) NewDatabaseConnectionManager.getJDBCTemplate()
                    .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.name.new.db"),
                                new Object[] { trackId }, String.class);
        // Names containing Aberration_Track skip the file system entirely, and inf stays null.
        if (!name.contains("Aberration_Track")) {

            File gzFile = null;
            try {
                // The path is built by plain concatenation, so commonStoragePath must already end
                // with a separator.
                String trackBedFilePath = commonStoragePath + "Tracks" + File.separator + trackId + File.separator
                            + selectedBuild + File.separator + trackId + "_" + selectedBuild + ".bed.gz";
                gzFile = CytoUtil.getCanonicalizedFile(null, trackBedFilePath, false);
                // A missing file leaves inf null, which is what this method then returns.
                if (gzFile.exists()) {
                    inf = new RefseqInfo();
                    String[] fileNameArr = { trackBedFilePath };
                    TrackTabixFileReader tabixFileReader = new TrackTabixFileReader(fileNameArr);
                    tabixFileReader.setQuery(selectedBuild);
                    tabixFileReader.readData();
                    ArrayList<String> data = tabixFileReader.getValidLines();
                    // Arrays are sized to the number of valid lines, and count indexes the line
                    // being parsed.
                    int len = data.size();
                    int count = 0;
                    String[] chrs = new String[len];
                    double[][] startStop = new double[len][2];

                    String blockStarts = "";
                    String blockSizes = "";
                    ArrayList<Integer> scoreCol = new ArrayList<>();
                    ArrayList<Double> thickStartCol = new ArrayList<>();
                    ArrayList<Double> thickEndCol = new ArrayList<>();
                    ArrayList<String> rgbCol = new ArrayList<>();
                    ArrayList<Integer> blockCountCol = new ArrayList<>();
                    ArrayList<double[]> blockStartsCol = new ArrayList<>();
                    ArrayList<double[]> blockSizesCol = new ArrayList<>();
                    ArrayList<Integer> newExpCountCol = new ArrayList<>();
                    ArrayList<int[]> newExpIdsCol = new ArrayList<>();
                    ArrayList<double[]> newExpScoresCol = new ArrayList<>();
                    ArrayList<String> strandCol = new ArrayList<>();
                    List<Object> overflowColumns = new ArrayList<>();
                    String[] newAdditionalHeaders = null;
                    Object newAdditionalHeadersObj = null;
                    // Extra header names come back through PersistenceManager's
                    // GET_ADDITIONAL_HEADERS request, which gives "" when none were saved.
                    try {
                        newAdditionalHeadersObj = (Object) PersistenceManager.getReference().getValue("Track",
                                    trackId, "GET_ADDITIONAL_HEADERS", null);
                    } catch (CGHException | IncompleteImportException e) {
                        e.printStackTrace();
                    }
                    // number of standard BED headers among the additional headers
                    int totalColumn = 0;
                    int i = 0;
                    if (newAdditionalHeadersObj != null) {
                        String newAdditionalHeaderStr = (String) newAdditionalHeadersObj;
                        if (!newAdditionalHeaderStr.equals("")) {
                            // The header text is split on commas, and each name equal to a
                            // standard BED column raises totalColumn by one.
                            newAdditionalHeaders = new String[(newAdditionalHeaderStr.split(",")).length];
                            for (int j = 0; j < (newAdditionalHeaderStr.split(",")).length; j++) {
                                newAdditionalHeaders[j] = newAdditionalHeaderStr.split(",")[j];
                                if (newAdditionalHeaders[j].equals("chromosome")
                                            || newAdditionalHeaders[j].equals("start")
                                            || newAdditionalHeaders[j].equals("stop")
                                            || newAdditionalHeaders[j].equals("name")
                                            || newAdditionalHeaders[j].equals("score")
                                            || newAdditionalHeaders[j].equals("strand")
                                            || newAdditionalHeaders[j].equals("thick_start")
                                            || newAdditionalHeaders[j].equals("thick_end")
                                            || newAdditionalHeaders[j].equals("item_rgb")
                                            || newAdditionalHeaders[j].equals("block_count")
                                            || newAdditionalHeaders[j].equals("block_size")
                                            || newAdditionalHeaders[j].equalsIgnoreCase("exp_ids")
                                            || newAdditionalHeaders[j].equals("exp_count")
                                            || newAdditionalHeaders[j].equals("block_starts")
                                            || newAdditionalHeaders[j].equals("exp_scores"))

                                {
                                    totalColumn++;
                                }
                            }
                            // i is the number of non-standard headers; for example,
                            // "chromosome,start,stop,name,score,pValue" has 5 standard names, so i
                            // = 1. Extra names are taken from position totalColumn onward, so
                            // standard headers must come before them.
                            i = (newAdditionalHeaderStr.split(",")).length - totalColumn;
                        }
                    }
                    // One text list per extra header collects that column's values from every
                    // line.
                    if (newAdditionalHeaders != null) {
                        for (int k = 0; k < i; k++) {
                            overflowColumns.add(new ArrayList<>());
                        }
                    }
                    HashMap<String, List<Map<String, String>>> geneNameOmimIds = new HashMap<>();
                    Map<String, List<CustomeExon>> geneBasedExonData = new HashMap<>();
                    Map<String, Integer> colNames = new HashMap<>();
                    if (newAdditionalHeaders != null) {
                        int j = 0;
                        for (String col : newAdditionalHeaders) {
                            colNames.put(col.trim().toLowerCase(), j++);
                        }
                    }
                    for (String line : data) {
                        boolean dataAlreadyAdded = false;
                        // The -1 limit keeps trailing empty fields, so a line ending in two tabs
                        // still yields its two empty fields and column positions stay fixed.
                        String dataArr[] = line.split("\t", -1);
                        int arrIndex = 0;
                        for (int j = 0; j < dataArr.length; j++) {
                            String value = dataArr[j];
                            // Field positions follow the layout written by getTracksDataAsString.
                            // Field 0 is skipped, 1 and 2 are start and stop, 3 is the feature
                            // name, 4 to 14 are the standard BED and expression columns, and later
                            // fields are extras.
                            switch (j) {
                                case 0:
                                    break;
                                case 1:
                                    startStop[count][0] = Double.parseDouble(value);
                                    break;
                                case 2:
                                    startStop[count][1] = Double.parseDouble(value);
                                    break;
                                case 3:
                                    // Column 3 is the feature name; it is stored in chrs and later
                                    // set as the RefseqInfo symbols.
                                    chrs[count] = value;
                                    break;
                                case 4:
                                    try {
                                        // Scores are parsed as doubles and truncated, so "12.7"
                                        // gives 12. Unparsable text adds 0, which keeps one score
                                        // per line.
                                        scoreCol.add((int) Double.parseDouble(value));
                                    } catch (Exception e) {
                                        scoreCol.add(0);
                                    }
                                    break;
                                case 5:
                                    strandCol.add(value);
                                    break;
                                case 6:
                                    if (!dataAlreadyAdded) {
                                        // Empty thick-start, thick-end, rgb and block-count fields
                                        // add nothing to their lists.
                                        if (!value.isEmpty())
                                            thickStartCol.add(Double.parseDouble(value));
                                    }
                                    break;
                                case 7:
                                    if (!dataAlreadyAdded) {
                                        if (!value.isEmpty())
                                            thickEndCol.add(Double.parseDouble(value));
                                    }
                                    break;
                                case 8:
                                    if (!value.isEmpty())
                                        rgbCol.add(value);
                                    break;
                                case 9:
                                    if (!dataAlreadyAdded) {
                                        if (!value.isEmpty()) {
                                            blockCountCol.add(Integer.parseInt(value));
                                        }
                                    }
                                    break;
                                // Block sizes and starts are kept as raw text for this line and
                                // parsed once the field loop ends.
                                case 10:
                                    if (!dataAlreadyAdded) {
                                        blockSizes = value;
                                    }
                                    break;
                                case 11:
                                    if (!dataAlreadyAdded) {
                                        blockStarts = value;
                                    }
                                    break;
                                case 12:
                                    try {
                                        if (!value.isEmpty()) {
                                            // Expression count parse errors are ignored, leaving
                                            // the list without an entry for that line.
                                            newExpCountCol.add(Integer.parseInt(value));
                                        }
                                    } catch (Exception e) {
                                    }
                                    break;
                                case 13:
                                    // Comma-separated ids become an int array. Any failure,
                                    // including too few tokens, drops the value without notice.
                                    try {
                                        if (!value.isEmpty()) {
                                            int[] expId = new int[newExpCountCol.get(0)];
                                            StringTokenizer st = new StringTokenizer(value, ",");
                                            for (int k = 0; k < newExpCountCol.get(0); k++) {
                                                expId[k] = Integer.parseInt(st.nextToken());
                                            }
                                            newExpIdsCol.add(expId);
                                        }
                                    } catch (Exception e) {
                                    }
                                    break;
                                case 14:
                                    try {
                                        if (!value.isEmpty()) {
                                            double[] expScore = new double[newExpCountCol.get(0)];
                                            StringTokenizer st = new StringTokenizer(value, ",");
                                            for (int k = 0; k < newExpCountCol.get(0); k++) {
                                                expScore[k] = Double.parseDouble(st.nextToken());
                                            }
                                            newExpScoresCol.add(expScore);
                                        }
                                    } catch (Exception e) {
                                    }
                                    break;
                                default:
                                    // Fields past 14 go, in order, to the extra lists, so field 15
                                    // goes to the first extra header. They are kept only when
                                    // extra headers exist.
                                    if (i > 0) {
                                        if (newAdditionalHeaders != null) {
                                            if (overflowColumns.get(arrIndex) != null) {
                                                ((ArrayList<String>) overflowColumns.get(arrIndex))
                                                            .add(String.valueOf(value));
                                            }
                                            arrIndex++;
                                        }
                                    }
                            }

                        }
                        if (!dataAlreadyAdded) {
                            // Exons are built once any line has supplied a block count. Block text
                            // such as "10,20" becomes {10.0, 20.0}, and blank text becomes {0}.
                            if (!blockCountCol.isEmpty()) {
                                blockStarts = (blockStarts == null) ? "" : blockStarts;
                                blockSizes = (blockSizes == null) ? "" : blockSizes;
                                double[] newBlockStartsArray = (!blockStarts.isBlank())
                                            ? Arrays.stream((blockStarts.contains(",")) ? blockStarts.split(",")
                                                        : new String[] { blockStarts })
                                                        .mapToDouble(Double::parseDouble).toArray()
                                            : new double[] { 0 };
                                double[] blockSizesArray = (!blockSizes.isBlank())
                                            ? Arrays.stream((blockSizes.contains(",")) ? blockSizes.split(",")
                                                        : new String[] { blockSizes })
                                            .mapToDouble(Double::parseDouble).toArray()
                                            : new double[] { 0 };
                                blockStartsCol.add(newBlockStartsArray);
                                blockSizesCol.add(blockSizesArray);
                                String symbol = chrs[count];
                                // Each exon takes this line's values by count, so the block count,
                                // thick start, thick end and strand lists must hold one entry per
                                // line up to this point.
                                CustomeExon customeExon = new CustomeExon(symbol, blockCountCol.get(count),
                                            blockSizes, blockStarts, thickStartCol.get(count), thickEndCol.get(count),
                                            startStop[count][0], startStop[count][1], strandCol.get(count));

                                // Exons are grouped by the line's feature name, and each one is
                                // appended to an existing group when there is one.
                                List<CustomeExon> exonList = geneBasedExonData
                                            .get(symbol);
                                if (exonList == null) {
                                    List<CustomeExon> newExonList = new ArrayList<>();
                                    newExonList.add(customeExon);
                                    geneBasedExonData.put(chrs[count], newExonList);
                                } else {
                                    exonList.add(customeExon);
                                    geneBasedExonData.put(chrs[count], exonList);
                                }
                            }
                        }
                        // count advances once per line, keeping startStop and chrs aligned with
                        // the file.
                        count++;
                    }
                    // The feature names in chrs become the symbols, and the standard columns
                    // follow as optional fields under RefseqInfo keys.
                    inf.setStartStop(startStop);
                    inf.setSymbol(chrs);
                    inf.setGeneNameOmimIdsMap(geneNameOmimIds);
                    inf.putOptionalField(RefseqInfo.STRAND, strandCol, 2);
                    inf.putOptionalField(RefseqInfo.THICK_START, thickStartCol, 1);
                    inf.putOptionalField(RefseqInfo.THICK_END, thickEndCol, 1);
                    inf.putOptionalField(RefseqInfo.SCORE, scoreCol, 1);
                    inf.putOptionalField(RefseqInfo.ITEM_RGB, rgbCol, 2);
                    inf.putOptionalField(RefseqInfo.BLOCK_COUNT, blockCountCol, 0);
                    inf.putOptionalField(RefseqInfo.BLOCK_SIZE, blockSizesCol, 1);
                    inf.putOptionalField(RefseqInfo.BLOCK_STARTS, blockStartsCol, 1);
                    inf.putOptionalField(RefseqInfo.EXP_IDS, newExpIdsCol, 0);
                    inf.putOptionalField(RefseqInfo.EXP_COUNT, newExpCountCol, 0);
                    inf.putOptionalField(RefseqInfo.EXP_SCORES, newExpScoresCol, 0);
                    // Each non-empty extra list is stored under its header name, taken from
                    // position totalColumn + k.
                    if (i > 0 && newAdditionalHeaders != null) {
                        for (int k = 0; k < i; k++) {
                            ArrayList<String> expScoreData = (ArrayList<String>) overflowColumns.get(k);
                            if (expScoreData != null && !expScoreData.isEmpty()) {
                                String columnName = newAdditionalHeaders[totalColumn + k];
                                inf.putOptionalField(columnName, expScoreData, 2);
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
        return inf;
    }

    /**
     * Writes a track value chosen by the request string. Every exception inside is printed and
     * swallowed, so callers see no failure even though CGHException is declared. Unmatched
     * requests with a non-null trackId fall to the generic path, which either saves a whole Track
     * or stores the value in RDBMSDiskCache.
     */
    @Override
    public void setValue(String trackId, String requiredObject, Object obj1, Object obj2)
                throws CGHException {
        try {
            // obj1's text becomes the stored color of trackId. A null obj1 skips this branch and
            // falls through to the generic path.
            if ("SAVE_TRACKS_COLOR".equals(requiredObject) && obj1 != null) {
                NewDatabaseConnectionManager.getJDBCTemplate()
                            .update(DatabaseQueryReader.getQueryForKey("dna.update.track.color.new.db"),
                                        new Object[] { obj1.toString(), trackId });
            } else if ("COLOR_BY_ATTRIBUTE_SELECTED".equals(requiredObject)) {
                // Resets IS_COLOR_BY_ATTRIBUTE to "" in the stored attribute JSON and writes the
                // whole map back, leaving the other keys unchanged. Errors are printed here.
                try {
                    Map<String, String> attributes = (Map<String, String>) NewDatabaseConnectionManager
                                .getJDBCTemplate()
                                .query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"),
                                            new Object[] { trackId }, new ResultSetExtractor() {
                                                Map<String, String> attrMap = new HashMap();

                                                public Object extractData(ResultSet rs)
                                                            throws SQLException, DataAccessException {
                                                    while (rs.next()) {
                                                        this.attrMap = (Map<String, String>) JSONUtil
                                                                    .convertJSONToObject(rs.getString(1), Map.class);
                                                    }
                                                    return this.attrMap;
                                                }
                                            });
                    // The extractor returns an empty map when no row exists, so the update still
                    // runs, carrying only this key.
                    if (attributes != null) {
                        if (attributes.containsKey("IS_COLOR_BY_ATTRIBUTE")) {
                            attributes.remove("IS_COLOR_BY_ATTRIBUTE");
                        }
                        attributes.put("IS_COLOR_BY_ATTRIBUTE", "");
                        NewDatabaseConnectionManager.getJDBCTemplate()
                                    .update(DatabaseQueryReader.getQueryForKey("cyto.add.attribute.to.track"),
                                                new Object[] { JSONUtil.convertObjectToJSON(attributes), trackId });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("SET_CHR".equals(requiredObject) && obj1 != null) {
                Set<String> chrSet = (Set<String>) obj1;
                chr = new StringBuilder();
                chromosomeList = new ArrayList<>();
                for (String chrName : chrSet) {
                    chr.append(chrName + ",");
                }
                annotationCount = 0;
            } else if ("SAVE_IMPORTED_TRACK".equals(requiredObject) && obj2 != null) {
                int noOfColumns = 0;
                String additionalHeadersStr = "";
                int fixedColumns = 0;
                List<String> newAdditionalHeaderList = new ArrayList<>();
                String[] newAdditionalHeaders = null;
                // trackId may carry "<chr>,noOfColumns,<n>,headers,<h1,h2,...>,fixedCol,<m>"
                if (trackId != null && trackId.contains(",noOfColumns,")) {
                    // Example:
                    // "chr1,noOfColumns,6,headers,chromosome,start,stop,name,score,pValue,fixedCol,5"
                    // gives noOfColumns 6, additionalHeadersStr
                    // "chromosome,start,stop,name,score,pValue", fixedColumns 5 and trackId
                    // "chr1".
                    noOfColumns = Integer.valueOf(trackId.split(",noOfColumns,")[1].split(",headers,")[0].trim());
                    additionalHeadersStr = trackId.split(",noOfColumns,")[1].split(",headers,")[1].split(",fixedCol,")[0];
                    fixedColumns = Integer.valueOf(trackId.split(",noOfColumns,")[1].split(",headers,")[1].split(",fixedCol,")[1]);
                    trackId = trackId.split(",noOfColumns,")[0];
                    // A single space means no extra headers, which leaves newAdditionalHeaders
                    // null so ADDITIONAL_HEADERS is not written.
                    if (!additionalHeadersStr.equals(" ")) {
                        newAdditionalHeaders = new String[(additionalHeadersStr.split(",")).length];
                        for (int i = 0; i < additionalHeadersStr.split(",").length; i++) {
                            newAdditionalHeaders[i] = additionalHeadersStr.split(",")[i];
                            newAdditionalHeaderList.add(newAdditionalHeaders[i]);
                        }
                    }
                }
                // obj2 must be a Track. When obj1 is null, no symbols are counted and no exon
                // check runs.
                Track newTrack = (Track) obj2;
                try {
                    Map<String, String> attributeMap = null;
                    attributeMap = new HashMap<>();
                    // A chromosome's symbols are counted once per SET_CHR cycle: chr1 with 120 and
                    // chr2 with 80 give 200, and saving chr1 again adds nothing. Both the
                    // attributes and obj1 must be non-null.
                    if (newTrack.getAttributes() != null && obj1 != null) {
                        if (((RefseqInfo) obj1).getSymbol() != null
                                    && !chromosomeList.contains(trackId)) {
                            annotationCount += ((RefseqInfo) obj1).getSymbol().length;
                            chromosomeList.add(trackId);
                        }
                        // The three color keys are reset to "" on every import save, so
                        // color-by-attribute settings on newTrack are not carried into the stored
                        // row.
                        newTrack.addAttribute("IS_IMPORT_COPMPLETE", "" + newTrack.isImportComplete());
                        newTrack.addAttribute(CGHConstants.BED_FILE_NAME,
                                    (newTrack.getAttributeValue(CGHConstants.BED_FILE_NAME) != null)
                                                ? newTrack.getAttributeValue(CGHConstants.BED_FILE_NAME) : "");
                        newTrack.addAttribute("ANNOTATION_COUNT", "" + annotationCount);
                        newTrack.addAttribute("COLOR_BY_ATTRIBUTE", "");
                        newTrack.addAttribute("IS_COLOR_BY_ATTRIBUTE", "");
                        newTrack.addAttribute("ATTRIBUTE_FOR_COLOR_TRACK", "");
                        // A missing update time is set to now in epoch milliseconds; it is parsed
                        // below for the creation timestamp.
                        if (newTrack.getAttributes().getProperty("TRACK_LAST_UPDATE_TIME") == null)
                            newTrack.addAttribute("TRACK_LAST_UPDATE_TIME",
                                        "" + Calendar.getInstance(Locale.ENGLISH).getTime().getTime());
                    }
                    // Only whitelisted names reach the stored JSON. ADDITIONAL_HEADERS is added
                    // separately further down.
                    if (newTrack.getAttributes() != null && newTrack.getAttributes().size() > 0) {
                        for (Map.Entry<?, ?> e : newTrack.getAttributes().entrySet()) {
                            String attrName = (String) e.getKey();
                            String value = (String) e.getValue();
                            if (attrName.equals("QUERY_TRACK_ATTRIBUTE_VALUE")
                                        || attrName.equals("QUERY_TRACK_ATTRIBUTE_NAME")
                                        || attrName.equals("IS_IMPORT_COPMPLETE")
                                        || attrName.equals("ANNOTATION_COUNT")
                                        || attrName.equals("CHROMOSOMES")
                                        || attrName.equals("LAST_UPDATED_BY")
                                        || attrName.equals("IS_CUSTOM_QUERY_TRACK")
                                        || attrName.equals("COLOR_BY_ATTRIBUTE")
                                        || attrName.equals("IS_COLOR_BY_ATTRIBUTE")
                                        || attrName.equals(CGHConstants.BED_FILE_NAME)
                                        || attrName.equals("ATTRIBUTE_FOR_COLOR_TRACK")) {
                                // Import-complete merging works like this: a stored true stays
                                // true, a stored non-true value keeps the incoming value, and no
                                // stored attributes gives true.
                                if (attrName.equals("IS_IMPORT_COPMPLETE")) {

                                    String existingAttrValue = "";
                                    try {
                                        // The stored attributes are read as raw JSON text, and the
                                        // check below parses them. A stored value of true for the
                                        // key keeps the import complete.
                                        existingAttrValue = (String) NewDatabaseConnectionManager
                                                    .getJDBCTemplate()
                                                    .query(DatabaseQueryReader
                                                                .getQueryForKey("dna.get.track.attributes.new.db"),
                                                                new Object[] { newTrack.getId() },
                                                                new ResultSetExtractor() {
                                                                    public Object extractData(ResultSet rs)
                                                                                throws SQLException,
                                                                                DataAccessException {
                                                                        while (rs.next()) {
                                                                            return rs.getString(1);
                                                                        }
                                                                        return null;
                                                                    }
                                                                });
                                    } catch (Exception ex) {
                                        // After a query error the stored text is "", so the check
                                        // below still ends with "true", replacing the value put
                                        // here.
                                        existingAttrValue = "";
                                        newTrack.addAttribute("IS_IMPORT_COPMPLETE",
                                                    "" + newTrack.isImportComplete());
                                        attributeMap.put(attrName, value);
                                    }
                                    if (existingAttrValue != null && !existingAttrValue.isEmpty()) {
                                        if (isStoredImportComplete(existingAttrValue)) {
                                            newTrack.addAttribute("IS_IMPORT_COPMPLETE", "true");
                                            attributeMap.put(attrName, String.valueOf(true));
                                        } else {
                                            newTrack.addAttribute("IS_IMPORT_COPMPLETE",
                                                        "" + newTrack.isImportComplete());
                                            attributeMap.put(attrName, value);
                                        }
                                    } else {
                                        newTrack.addAttribute("IS_IMPORT_COPMPLETE", "true");
                                        attributeMap.put(attrName, String.valueOf(true));
                                    }
                                } else if (attrName.equalsIgnoreCase("ANNOTATION_COUNT")) {
                                    attributeMap.remove(attrName);
                                    attributeMap.put(attrName, value);
                                } else {
                                    attributeMap.put(attrName, value);
                                }
                            }
                        }
                    }
                    StringBuilder chr1 = new StringBuilder();
                    // Chromosome list priority: first the SET_CHR list with its trailing comma
                    // cut; otherwise the trackId part when it starts with chr; otherwise chr1 to
                    // chr22, chrX and chrY.
                    if (!chr.toString().isEmpty()) {
                        attributeMap.remove("CHROMOSOMES");
                        attributeMap.put("CHROMOSOMES", chr.toString().substring(0, chr.toString().length() - 1));
                    } else if (trackId != null && trackId.startsWith("chr")) {
                        if (!attributeMap.containsKey("CHROMOSOMES")) {
                            attributeMap.put("CHROMOSOMES", trackId);
                        } else if (!attributeMap.get("CHROMOSOMES").contains(trackId)) {
                            if (attributeMap.get("CHROMOSOMES").equals("")) {
                                attributeMap.put("CHROMOSOMES",
                                            attributeMap.get("CHROMOSOMES").concat(trackId));
                            } else {
                                attributeMap.put("CHROMOSOMES",
                                            attributeMap.get("CHROMOSOMES").concat("," + trackId));
                            }
                        }
                    } else {
                        String chromosomes = "chr1,chr2,chr3,chr4,chr5,chr6,chr7,chr8,chr9,chr10,chr11,chr12,chr13,chr14,chr15,chr16,chr17,chr18,chr19,chr20,chr21,chr22,chrX,chrY";
                        String chromosomlist[] = chromosomes.split("\\s*,\\s*");
                        for (String chromosome : chromosomlist) {
                            chr1.append(chromosome + ",");
                        }
                        attributeMap.put("CHROMOSOMES", chr1.toString().substring(0, chr1.toString().length() - 1));

                    }
                    // Extra headers are stored in both the JSON and the Track, so getValue's
                    // GET_ADDITIONAL_HEADERS returns them on later reads.
                    if (newAdditionalHeaders != null) {
                        attributeMap.put("ADDITIONAL_HEADERS", additionalHeadersStr);
                        newTrack.addAttribute("ADDITIONAL_HEADERS", additionalHeadersStr);
                    }
                    try {
                        // The presence of the key alone marks a custom query track, even when its
                        // value is "false".
                        boolean isCustomQueryTrack = false;
                        if (attributeMap.containsKey("IS_CUSTOM_QUERY_TRACK")) {
                            isCustomQueryTrack = true;
                        }

                        // queryForObject throws EmptyResultDataAccessException when no row has
                        // this id, and the catch below then does a plain insert. An existing row
                        // is deleted and re-inserted instead.
                        String data = (String) NewDatabaseConnectionManager.getJDBCTemplate()
                                    .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.id.new.db"),
                                                new Object[] { newTrack.getId() }, String.class);
                        // TRACK_LAST_UPDATE_TIME must hold epoch milliseconds as text. Other text
                        // throws NumberFormatException, which the outer catch swallows before any
                        // database write.
                        long creationDateTs = Long
                                    .parseLong(newTrack.getAttributeValue("TRACK_LAST_UPDATE_TIME"));
                        boolean isExon = false;
                        // Only the first block-size array is checked: {0.0} gives "0.0" and no
                        // exon, while {120.0, 80.0} gives "120.0,80.0" and an exon track. Custom
                        // query tracks and tracks without block sizes stay non-exon.
                        try {
                            if (!isCustomQueryTrack) {
                                if ((RefseqInfo) obj1 != null) {
                                    if (((RefseqInfo) obj1).getOptionalFiled(RefseqInfo.BLOCK_SIZE) != null) {
                                        ArrayList<?> blockSizeList = ((RefseqInfo) obj1)
                                                    .getOptionalFiled(RefseqInfo.BLOCK_SIZE);
                                        Object blockSizeObj = null;
                                        int k = 0;
                                        if (!blockSizeList.isEmpty()) {
                                            blockSizeObj = blockSizeList.get(k++);
                                            if (blockSizeObj != null) {
                                                double[] value = (double[]) blockSizeObj;
                                                if (value.length > 0) {
                                                    String strValue = getStringFromArray(value);
                                                    if (!strValue.equals("-") && !strValue.equals("0.0")) {

                                                        isExon = true;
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
                        // A null id from the lookup skips both the delete and the insert.
                        if (data != null) {
                            NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader
                                        .getQueryForKey("dna.delete.track.new.db"), new Object[] { newTrack.getId() });
                            // Values are id, name, build, person id, RGB text, custom flag, an
                            // empty string, creation timestamp, attribute JSON and exon flag.
                            Object[] params = new Object[] { newTrack.getId(), newTrack.getTrackName(), newTrack
                                        .getBuildName(), newTrack.getPersonId(), String.valueOf(newTrack.getColor()
                                                    .getRGB()), isCustomQueryTrack, "", new Timestamp(creationDateTs),
                                        JSONUtil.convertObjectToJSON(attributeMap), isExon };
                            NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey(
                                        "dna.insert.data.to.track.master.table.new.db"), params);
                        }
                    } catch (EmptyResultDataAccessException e) {
                        // No row exists yet, so the same values are built and inserted without a
                        // delete.
                        boolean isCustomQueryTrack = false;
                        if (attributeMap.containsKey("IS_CUSTOM_QUERY_TRACK")) {
                            isCustomQueryTrack = true;
                        }
                        long creationDateTs = Long
                                    .parseLong(newTrack.getAttributeValue("TRACK_LAST_UPDATE_TIME"));
                        boolean isExon = false;
                        try {
                            if (!isCustomQueryTrack) {
                                if ((RefseqInfo) obj1 != null) {
                                    if (((RefseqInfo) obj1).getOptionalFiled(RefseqInfo.BLOCK_SIZE) != null) {
                                        ArrayList<?> blockSizeList = ((RefseqInfo) obj1)
                                                    .getOptionalFiled(RefseqInfo.BLOCK_SIZE);
                                        Object blockSizeObj = null;
                                        int k = 0;
                                        if (!blockSizeList.isEmpty()) {
                                            blockSizeObj = blockSizeList.get(k++);
                                            if (blockSizeObj != null) {
                                                double[] value = (double[]) blockSizeObj;
                                                if (value.length > 0) {
                                                    String strValue = getStringFromArray(value);
                                                    if (!strValue.equals("-") && !strValue.equals("0.0")) {

                                                        isExon = true;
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
                        Object[] params = new Object[] { newTrack.getId(), newTrack.getTrackName(), newTrack.getBuildName(),
                                    newTrack.getPersonId(), String.valueOf(newTrack.getColor().getRGB()),
                                    isCustomQueryTrack, "", new Timestamp(creationDateTs),
                                    JSONUtil.convertObjectToJSON(attributeMap), isExon };
                        NewDatabaseConnectionManager.getJDBCTemplate()
                                    .update(DatabaseQueryReader.getQueryForKey(
                                                "dna.insert.data.to.track.master.table.new.db"), params);
                    }
                    // The BED text is written for this part only. The trackId part names the
                    // sub-folder and fills the first column of every line.
                    if (trackId != null) {
                        String tackBedContent = getTracksDataAsString((RefseqInfo) obj1, trackId,
                                    noOfColumns, newAdditionalHeaders, fixedColumns);
                        createGZAndTBIFiles(commonStoragePath + "Tracks/", newTrack.getId(), trackId,
                                    tackBedContent);
                    }
                } catch (DataAccessException ex) {
                    // A database error during the save deletes the track's row, its files and its
                    // cache entry.
                    delete(newTrack.getId());
                }
            } else if ("COLOR_BY_ATTRIBUTE".equals(requiredObject) && trackId != null) {
                // obj1 is the Track whose color settings are copied, and obj2 is the
                // value-to-color map to store.
                setValueInGenericBlob(trackId, obj1, obj2);
            } else {
                // A null trackId ends the call for every request that reaches this point.
                if (trackId == null) {
                    return;
                }
                if (requiredObject == null) {
                    // A null request with a Track saves the whole track through the private
                    // setValue.
                    if (obj1 instanceof Track) {
                        setValue(trackId, obj1);
                        return;
                    }
                }
                // Other requests need an existing row; without one, nothing is written.
                List<PGSQLDnaTrackMaster> tracks = NewDatabaseConnectionManager.getJDBCTemplate()
                            .query(DatabaseQueryReader.getQueryForKey("dna.get.track.by.id.new.db"),
                                        new Object[] { trackId }, new PGSQLDnaTrackMasterMapper());
                PGSQLDnaTrackMaster track = null;
                if (!tracks.isEmpty()) {
                    track = tracks.get(0);
                } else {
                    return;
                }

                if (track != null) {

                    // A null value or request string writes nothing to the cache.
                    if (obj1 == null || requiredObject == null) {
                        return;
                    }
                    try {
                        // The value is stored in the disk cache under the same key that getValue
                        // checks first, so it then answers that request instead of the database.
                        RDBMSDiskCache.getInstance().setValue("Track", trackId, requiredObject, obj1, obj2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Copies the Track's IS_COLOR_BY_ATTRIBUTE and ATTRIBUTE_FOR_COLOR_TRACK, plus the color map's
     * text, into the stored attribute JSON, using "" for nulls. Nothing is written unless key is a
     * Track, and errors are printed.
     */
    @SuppressWarnings("unchecked")
    private void setValueInGenericBlob(String trackId, Object key, Object value) {
        try {
            Map<String, String> attributes = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate()
                        .query(DatabaseQueryReader.getQueryForKey("dna.get.track.attributes.new.db"),
                                    new Object[] { trackId }, new ResultSetExtractor() {
                                        Map<String, String> attrMap = new HashMap();

                                        public Object extractData(ResultSet rs)
                                                    throws SQLException, DataAccessException {
                                            while (rs.next()) {
                                                this.attrMap = (Map<String, String>) JSONUtil
                                                            .convertJSONToObject(rs.getString(1), Map.class);
                                            }
                                            return this.attrMap;
                                        }
                                    });
            if (attributes != null && key instanceof Track) {
                Track t = (Track) key;
                if (attributes.containsKey("IS_COLOR_BY_ATTRIBUTE")) {
                    attributes.remove("IS_COLOR_BY_ATTRIBUTE");
                }
                if (attributes.containsKey("ATTRIBUTE_FOR_COLOR_TRACK")) {
                    attributes.remove("ATTRIBUTE_FOR_COLOR_TRACK");
                }
                if (attributes.containsKey("COLOR_BY_ATTRIBUTE")) {
                    attributes.remove("COLOR_BY_ATTRIBUTE");
                }
                String isColorBy = t.getAttributeValue("IS_COLOR_BY_ATTRIBUTE");
                attributes.put("IS_COLOR_BY_ATTRIBUTE", (isColorBy != null) ? isColorBy : "");

                String colorByAttribute = t.getAttributeValue("ATTRIBUTE_FOR_COLOR_TRACK");
                // The single quote in "Hyb'd By" is doubled before storage.
                if (colorByAttribute != null && colorByAttribute.equals("Hyb'd By")) {
                    colorByAttribute = "Hyb''d By";
                }
                attributes.put("ATTRIBUTE_FOR_COLOR_TRACK",
                            (colorByAttribute != null) ? colorByAttribute : "");
                // The map is stored through String.valueOf, which gives text such as
                // "{A=java.awt.Color[r=255,g=0,b=0]}" that getValueFromGenericBlob decodes.
                attributes.put("COLOR_BY_ATTRIBUTE", String.valueOf((value != null) ? value : ""));
                NewDatabaseConnectionManager.getJDBCTemplate()
                            .update(DatabaseQueryReader.getQueryForKey("cyto.add.attribute.to.track"),
                                        new Object[] { JSONUtil.convertObjectToJSON(attributes), trackId });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a full Track as its master row. An existing row is deleted and re-inserted, keeping
     * its id, owner and exon flag. A new track is inserted with the current person as owner.
     * Attributes are whitelisted into JSON, and the import-complete flag is merged with the stored
     * value.
     */
    private void setValue(String trackId, Object obj) {
        boolean isInsertTracksData = false;
        Track newTrack = (Track) obj;
        List<PGSQLDnaTrackMaster> tracks = NewDatabaseConnectionManager.getJDBCTemplate()
                    .query(DatabaseQueryReader.getQueryForKey("dna.get.track.by.id.new.db"),
                                new Object[] { trackId }, new PGSQLDnaTrackMasterMapper());
        PGSQLDnaTrackMaster dnaTrackDAO = null;
        // The first row found is the one updated. No row leads to an insert built from a new
        // master object.
        if (!tracks.isEmpty()) {
            dnaTrackDAO = tracks.get(0);
        } else if (tracks.isEmpty()) {
            isInsertTracksData = true;
            dnaTrackDAO = new PGSQLDnaTrackMaster();
            dnaTrackDAO.setTrackId(newTrack.getId());
            // New tracks are owned by the current person.
            dnaTrackDAO.setUserId(CGHDBUtil.getPersonIdForCurrentUser());
        }
        dnaTrackDAO.setTrackName(newTrack.getTrackName());
        dnaTrackDAO.setGenomeBuild(newTrack.getBuildName());
        // The color is kept as packed ARGB text, so Color.RED is stored as "-65536".
        dnaTrackDAO.setColor(String.valueOf(newTrack.getColor().getRGB()));
        dnaTrackDAO.setSelected(newTrack.isVisible());
        dnaTrackDAO.setShowInReport(newTrack.isShowInReport());
        String filePath = null;
        Map<String, String> attributeMap = new HashMap<>();
        Properties attrs = newTrack.getAttributes();
        if (attrs != null) {
            // Ensures these keys and TRACK_LAST_UPDATE_TIME are set on the track; the timestamp is
            // parsed for the insert below.
            newTrack.addAttribute("IS_IMPORT_COPMPLETE", "" + newTrack.isImportComplete());
            newTrack.addAttribute(CGHConstants.BED_FILE_NAME,
                        attrs.get(CGHConstants.BED_FILE_NAME) != null
                                    ? String.valueOf(attrs.get(CGHConstants.BED_FILE_NAME))
                                    : "");
            newTrack.addAttribute("COLOR_BY_ATTRIBUTE",
                        attrs.get("COLOR_BY_ATTRIBUTE") != null
                                    ? String.valueOf(attrs.get("COLOR_BY_ATTRIBUTE"))
                                    : "");
            newTrack.addAttribute("IS_COLOR_BY_ATTRIBUTE",
                        attrs.get("IS_COLOR_BY_ATTRIBUTE") != null
                                    ? String.valueOf(attrs.get("IS_COLOR_BY_ATTRIBUTE"))
                                    : "");
            newTrack.addAttribute("ATTRIBUTE_FOR_COLOR_TRACK",
                        attrs.get("ATTRIBUTE_FOR_COLOR_TRACK") != null
                                    ? String.valueOf(attrs.get("ATTRIBUTE_FOR_COLOR_TRACK"))
                                    : "");
            // An existing update time is kept as it is; otherwise the current time in epoch
            // milliseconds is used.
            String lastUpdateVal = attrs.getProperty("TRACK_LAST_UPDATE_TIME");
            if (lastUpdateVal == null) {
                newTrack.addAttribute("TRACK_LAST_UPDATE_TIME",
                            "" + Calendar.getInstance(Locale.ENGLISH).getTime().getTime());
            } else {
                newTrack.addAttribute("TRACK_LAST_UPDATE_TIME", lastUpdateVal);
            }
        }
        if (attrs != null && attrs.size() > 0) {
            for (Map.Entry<?, ?> e : attrs.entrySet()) {
                String attrName = (String) e.getKey();
                String value = (String) e.getValue();
                // This whitelist also keeps QUERY_TRACK_ANNOTATION and ADDITIONAL_HEADERS, unlike
                // the import save.
                if (attrName.equals("QUERY_TRACK_ATTRIBUTE_VALUE") || attrName.equals("QUERY_TRACK_ATTRIBUTE_NAME")
                            || attrName.equals("IS_IMPORT_COPMPLETE") || attrName.equals("ANNOTATION_COUNT")
                            || attrName.equals("CHROMOSOMES") || attrName.equals("LAST_UPDATED_BY")
                            || attrName.equals("IS_CUSTOM_QUERY_TRACK")
                            || attrName.equals("QUERY_TRACK_ANNOTATION")
                            || attrName.equals("ADDITIONAL_HEADERS")
                            || attrName.equals("COLOR_BY_ATTRIBUTE")
                            || attrName.equals(CGHConstants.BED_FILE_NAME)
                            || attrName.equals("IS_COLOR_BY_ATTRIBUTE")
                            || attrName.equals("ATTRIBUTE_FOR_COLOR_TRACK")) {
                    String existingAttrValue = "";
                    // Only IS_IMPORT_COPMPLETE needs the stored JSON; the other whitelisted keys
                    // copy the track's own value.
                    if ("IS_IMPORT_COPMPLETE".equals(attrName)) {
                        try {
                            existingAttrValue = (String) NewDatabaseConnectionManager.getJDBCTemplate()
                                        .query(DatabaseQueryReader.getQueryForKey(
                                                    "dna.get.track.attributes.new.db"), new Object[] {
                                                    dnaTrackDAO.getTrackId() }, new ResultSetExtractor() {
                                                        public Object extractData(ResultSet rs)
                                                                    throws SQLException,
                                                                    DataAccessException {
                                                            while (rs.next()) {
                                                                return rs.getString(1);
                                                            }
                                                            return null;
                                                        }
                                                    });
                        } catch (Exception ex) {
                            existingAttrValue = "";
                            newTrack.addAttribute("IS_IMPORT_COPMPLETE",
                                        "" + newTrack.isImportComplete());
                            attributeMap.put(attrName, value);
                        }
                        // Same merge as the import save: a stored true stays true, and no stored
                        // attributes or a query error ends with true.
                        if (existingAttrValue != null && !existingAttrValue.isEmpty()
                                    && !existingAttrValue.equals("")) {
                            if (isStoredImportComplete(existingAttrValue)) {
                                newTrack.addAttribute("IS_IMPORT_COPMPLETE", "true");
                                attributeMap.put(attrName, String.valueOf(true));
                            } else {
                                newTrack.addAttribute("IS_IMPORT_COPMPLETE",
                                            "" + newTrack.isImportComplete());
                                attributeMap.put(attrName, value);
                            }
                        } else {
                            newTrack.addAttribute("IS_IMPORT_COPMPLETE", "true");
                            attributeMap.put(attrName, String.valueOf(true));
                        }
                    } else {
                        attributeMap.put(attrName, value);
                    }
                }
            }
        }

        // New rows are inserted directly. Existing ones are deleted first and re-inserted with the
        // same column values.
        if (isInsertTracksData) {
            boolean isCustomQueryTrack = false;
            if (attributeMap.containsKey("IS_CUSTOM_QUERY_TRACK")) {
                isCustomQueryTrack = true;
            }
            long creationDateTs = Long.parseLong(newTrack.getAttributeValue("TRACK_LAST_UPDATE_TIME"));
            Object[] params = new Object[] { dnaTrackDAO.getTrackId(), dnaTrackDAO.getTrackName(),
                        dnaTrackDAO.getGenomeBuild(), dnaTrackDAO.getUserId(), dnaTrackDAO.getColor(),
                        isCustomQueryTrack, "", new Timestamp(creationDateTs),
                        JSONUtil.convertObjectToJSON(attributeMap), dnaTrackDAO.isExon() };
            NewDatabaseConnectionManager.getJDBCTemplate()
                        .update(DatabaseQueryReader.getQueryForKey("dna.insert.data.to.track.master.table.new.db"), params);
        } else {
            // The delete and the insert are separate updates, and the insert reuses the stored id
            // and owner.
            NewDatabaseConnectionManager.getJDBCTemplate()
                        .update(DatabaseQueryReader.getQueryForKey("dna.delete.track.new.db"),
                                    new Object[] { dnaTrackDAO.getTrackId() });
            boolean isCustomQueryTrack = false;
            if (attributeMap.containsKey("IS_CUSTOM_QUERY_TRACK")) {
                isCustomQueryTrack = true;
            }
            long creationDateTs = Long.parseLong(newTrack.getAttributeValue("TRACK_LAST_UPDATE_TIME"));
            Object[] params = new Object[] { dnaTrackDAO.getTrackId(), dnaTrackDAO.getTrackName(),
                        dnaTrackDAO.getGenomeBuild(), dnaTrackDAO.getUserId(), dnaTrackDAO.getColor(),
                        isCustomQueryTrack, "", new Timestamp(creationDateTs),
                        JSONUtil.convertObjectToJSON(attributeMap), dnaTrackDAO.isExon() };
            NewDatabaseConnectionManager.getJDBCTemplate()
                        .update(DatabaseQueryReader.getQueryForKey("dna.insert.data.to.track.master.table.new.db"), params);
        }
    }

    /**
     * Builds the tab-separated BED text for an import part. Each line holds trackName, start, stop
     * and symbol, then, when noOfColumns is not 4, the standard columns and extras. Start and stop
     * are truncated, so 100.9 gives 100. Any exception, such as an absent optional list, gives
     * null.
     */
    private String getTracksDataAsString(RefseqInfo inf, String trackName, int noOfColumns,
                String[] newAdditionalHeaders, int fixedColumns) {
        String refSeqSymbolData = null;
        try {
            StringBuilder strInfoData = new StringBuilder("");

            List<Object> overflowColumns = new ArrayList<>();
            // A RefseqInfo without symbols yields "".
            if (inf.getSymbol() != null) {
                ArrayList<String> strandCol = inf.getOptionalFiled(RefseqInfo.STRAND);
                ArrayList<Double> thickStartCol = inf.getOptionalFiled(RefseqInfo.THICK_START);
                ArrayList<Double> thickEndCol = inf.getOptionalFiled(RefseqInfo.THICK_END);
                double[][] arrStr = inf.getStartStop();
                ArrayList<Integer> scoreCol = inf.getOptionalFiled(RefseqInfo.SCORE);
                ArrayList<String> rgbCol = inf.getOptionalFiled(RefseqInfo.ITEM_RGB);
                ArrayList<Integer> blockCountCol = inf.getOptionalFiled(RefseqInfo.BLOCK_COUNT);
                ArrayList<double[]> blockSizesCol = inf.getOptionalFiled(RefseqInfo.BLOCK_SIZE);
                ArrayList<double[]> blockStartsCol = inf.getOptionalFiled(RefseqInfo.BLOCK_STARTS);
                ArrayList<Integer> newExpCountCol = inf.getOptionalFiled(RefseqInfo.EXP_COUNT);
                ArrayList<int[]> newExpIdsCol = inf.getOptionalFiled(RefseqInfo.EXP_IDS);
                ArrayList<double[]> newExpScoreCol = inf.getOptionalFiled(RefseqInfo.EXP_SCORES);
                // Strand is read through an iterator rather than by index, so lines past its end
                // get "".
                Iterator<String> itr = strandCol.iterator();
                // Extra columns are read by header name from position fixedColumns onward, so six
                // headers with fixedColumns 5 read only the sixth.
                if (fixedColumns > 0 && newAdditionalHeaders != null) {
                    int i = newAdditionalHeaders.length - fixedColumns;
                    for (int k = 0; k < i; k++) {
                        ArrayList<Object> expScoreData = (ArrayList<Object>) inf
                                    .getOptionalFiled(newAdditionalHeaders[k + fixedColumns]);
                        overflowColumns.add(expScoreData);
                    }
                }
                int index = 0;
                // One line is written per symbol, and index walks the parallel lists.
                for (String chrName : inf.getSymbol()) {
                    strInfoData.append(trackName);
                    strInfoData.append(calculateGap(Integer.toString((int) arrStr[index][0])));
                    strInfoData.append(calculateGap(Integer.toString((int) arrStr[index][1])));
                    strInfoData.append(calculateGap(chrName));

                    // Four-column output, such as chr1, 100, 200 and G1 separated by tabs, ends
                    // the line after the symbol.
                    if (noOfColumns == 4) {
                        strInfoData.append("\n");
                        index++;
                        continue;
                    }
                    // Each standard column writes "" for an empty list or a null entry, so the
                    // column count stays the same on every line.
                    if (!scoreCol.isEmpty()) {
                        if (scoreCol.get(index) != null) {
                            strInfoData.append(calculateGap(scoreCol.get(index).toString()));
                        } else {
                            strInfoData.append(calculateGap(""));
                        }
                    } else {
                        strInfoData.append(calculateGap(""));
                    }
                    if (itr.hasNext()) {
                        strInfoData.append(calculateGap(itr.next().toString()));
                    } else {
                        strInfoData.append(calculateGap(""));
                    }
                    if (!thickStartCol.isEmpty()) {
                        if (thickStartCol.get(index) != null) {
                            strInfoData.append(calculateGap(String.valueOf(thickStartCol.get(index))));
                        } else {
                            strInfoData.append(calculateGap(""));
                        }
                    } else {
                        strInfoData.append(calculateGap(""));
                    }
                    if (!thickEndCol.isEmpty()) {
                        if (thickEndCol.get(index) != null) {
                            strInfoData.append(calculateGap(String.valueOf(thickEndCol.get(index))));
                        } else {
                            strInfoData.append(calculateGap(""));
                        }
                    } else {
                        strInfoData.append(calculateGap(""));
                    }
                    if (!rgbCol.isEmpty()) {
                        if (rgbCol.get(index) != null) {
                            strInfoData.append(calculateGap((rgbCol.get(index).toString())));
                        } else {
                            strInfoData.append(calculateGap(""));
                        }
                    } else {
                        strInfoData.append(calculateGap(""));
                    }
                    if (!blockCountCol.isEmpty()) {
                        if (blockCountCol.get(index) != null) {
                            int count = blockCountCol.get(index);
                            strInfoData.append(calculateGap(Integer.toString(count)));
                        } else {
                            strInfoData.append(calculateGap(""));
                        }
                    } else {
                        strInfoData.append(calculateGap(""));
                    }
                    if (!blockSizesCol.isEmpty()) {
                        Object blockSizesObj = blockSizesCol.get(index);
                        if (blockSizesObj != null) {
                            if (((double[]) blockSizesObj).length > 0) {
                                strInfoData.append(calculateGap(getStringFromArray((double[]) blockSizesObj)));
                            } else {
                                strInfoData.append(calculateGap(""));
                            }
                        } else {
                            strInfoData.append(calculateGap(""));
                        }
                    } else {
                        strInfoData.append(calculateGap(""));
                    }
                    if (!blockStartsCol.isEmpty()) {
                        Object blockStartsObj = blockStartsCol.get(index);
                        if (blockStartsObj != null) {
                            if (((double[]) blockStartsObj).length > 0) {
                                strInfoData.append(calculateGap(getStringFromArray((double[]) blockStartsObj)));
                            } else {
                                strInfoData.append(calculateGap(""));
                            }
                        } else {
                            strInfoData.append(calculateGap(""));
                        }
                    } else {
                        strInfoData.append(calculateGap(""));
                    }
                    // Expression count, ids and scores write "0" instead of "" when missing.
                    if (!newExpCountCol.isEmpty()) {
                        Object expCount = newExpCountCol.get(index);
                        if (expCount == null || expCount.toString().equals("0") || newExpCountCol.get(index) == null) {
                            strInfoData.append(calculateGap("0"));
                        } else {
                            strInfoData.append(calculateGap(Integer.toString(newExpCountCol.get(index))));
                        }
                    } else {
                        strInfoData.append(calculateGap("0"));
                    }
                    // Ids are comma-joined; an empty or null entry writes "0".
                    if (!newExpIdsCol.isEmpty()) {
                        Object newExpId = newExpIdsCol.get(index);
                        if (newExpId == null || ((int[]) newExpId).length == 0 || newExpId.toString().equals("0")) {
                            strInfoData.append(calculateGap("0"));
                        } else {
                            if (((int[]) newExpId).length > 0) {
                                strInfoData.append(calculateGap(getStringFromArray((int[]) newExpId)));
                            } else {
                                strInfoData.append(
                                            calculateGap(Integer.toString((Integer) ((int[]) newExpId)[0])));
                            }
                        }
                    } else {
                        strInfoData.append(calculateGap("0"));
                    }
                    if (!newExpScoreCol.isEmpty()) {
                        Object newExpScore = newExpScoreCol.get(index);
                        if (newExpScore == null || ((double[]) newExpScore).length == 0) {
                            strInfoData.append(calculateGap("0"));
                        } else if (((double[]) newExpScore).length > 0) {
                            // A lone score that formats as "0.000" is written as "0". Otherwise
                            // all scores use four significant digits, so {1.23456} gives "1.235"
                            // and {0.0, 2.0} gives "0.000,2.000".
                            if (formatDoubleValue(((double[]) newExpScore)[0]).equalsIgnoreCase("0.000") == false
                                        || ((double[]) newExpScore).length > 1) {
                                if (((double[]) newExpScore).length > 0) {
                                    strInfoData.append(
                                                calculateGap(getStringFromArrayAsDouble((double[]) newExpScore)));
                                } else {
                                    strInfoData.append(calculateGap(
                                                formatDoubleValue(((double[]) newExpScore)[0])));
                                }
                            } else {
                                strInfoData.append(calculateGap("0"));
                            }
                        } else {
                            strInfoData.append(calculateGap("0"));
                        }
                    } else {
                        strInfoData.append(calculateGap("0"));
                    }
                    // Each extra column writes its double[] comma-joined or its text, and "" when
                    // the list or the entry is empty.
                    if (newAdditionalHeaders != null) {
                        int j = newAdditionalHeaders.length - fixedColumns;
                        if (j > 0 && newAdditionalHeaders != null) {
                            for (int k = 0; k < j; k++) {
                                if (!((ArrayList<?>) overflowColumns.get(k)).isEmpty()) {
                                    Object obj = ((ArrayList<?>) overflowColumns.get(k)).get(index);
                                    if (obj != null) {
                                        if (obj instanceof double[]) {
                                            strInfoData.append(
                                                        calculateGap(getStringFromArray((double[]) obj)));
                                        } else {
                                            strInfoData.append(calculateGap((String) obj));
                                        }
                                    } else {
                                        strInfoData.append(calculateGap(""));
                                    }
                                } else {
                                    strInfoData.append(calculateGap(""));
                                }
                            }
                        }
                    }
                    strInfoData.append("\n");
                    index++;

                }
            }

            refSeqSymbolData = strInfoData.toString();
        } catch (Exception e) {
            e.printStackTrace();
            refSeqSymbolData = null;
        }
        return refSeqSymbolData;
    }

    /**
     * Writes the BED text to <filePath>/<trackId>/<selectedBuild>/<trackId>_<selectedBuild>.bed,
     * replacing any earlier file, then runs TrackTabixFileWriter on it. getRefSeqInfoObject later
     * reads the .bed.gz in that folder. Failures are logged at debug level or printed.
     */
    private void createGZAndTBIFiles(String filePath, String trackId, String selectedBuild,
                String tackBedContent) {
        // mkdir creates only one level, so each parent must exist; the three steps build the path
        // one level at a time.
        File folderObj = new File(filePath);
        if (!folderObj.exists()) {
            if (!folderObj.mkdir()) {
                objLogger.debug(
                            "File " + folderObj.getName() + " is not created in createGZAndTBIFiles() API");
            }
        }
        folderObj = CytoUtil.getCanonicalizedFile(null, folderObj.getPath() + File.separator + trackId, true);
        if (!folderObj.exists()) {
            if (!folderObj.mkdir()) {
                objLogger.debug(
                            "File " + folderObj.getName() + " is not created in createGZAndTBIFiles() API");
            }
        }
        folderObj = CytoUtil.getCanonicalizedFile(null,
                    folderObj.getPath() + File.separator + selectedBuild, true);
        if (!folderObj.exists()) {
            if (!folderObj.mkdir()) {
                objLogger.debug(
                            "File " + folderObj.getName() + " is not created in createGZAndTBIFiles() API");
            }
        }
        // An existing .bed is deleted and recreated empty before the content is written.
        File file = CytoUtil.getCanonicalizedFile(null, folderObj.getPath() + File.separator + trackId + "_"
                    + selectedBuild + ".bed", false);
        if (file.exists()) {
            if (!file.delete()) {
                objLogger.debug(
                            "File " + file.getName() + " is not deleted in createGZTBIFiles() API");
            }
        }
        try {
            if (!file.createNewFile()) {
                objLogger.debug(
                            "File " + file.getName() + " is not created in createGZTBIFiles() API");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The text is written as UTF-8 and flushed before the tabix writer reads the file.
        try (FileWriter fw = new FileWriter(file, StandardCharsets.UTF_8);
                    BufferedWriter bw = new BufferedWriter(fw);) {
            bw.write(tackBedContent);
            bw.flush();
            bw.close();
            String[] fileNamesForWriter = { file.getPath() };
            TrackTabixFileWriter tabixWriter = new TrackTabixFileWriter(fileNamesForWriter);
            tabixWriter.writeData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats to four significant digits with '.' as the decimal point. Values of 10000 or more
     * switch to exponent form, so 12345.6 gives "1.235e+04". Null gives "".
     */
    public String formatDoubleValue(Double value) {
        if (value != null) {
            return String.format(Locale.ENGLISH, "%.4g", value);
        }
        return "";
    }

    /**
     * Prefixes a tab, so each call adds one column after the first.
     */
    public static String calculateGap(String str) {
        return "\t" + str;
    }

    /**
     * Comma-joins Double text, so {10, 20.5} gives "10.0,20.5" and an empty array gives "".
     */
    private String getStringFromArray(double[] array) {
        StringBuilder ret = new StringBuilder();
        String GAP = ",";
        for (int k = 0; k < array.length; k++) {
            if (k > 0) {
                ret.append(GAP);
            }
            ret.append(String.valueOf(Double.valueOf((double) array[k])));
        }
        return ret.toString();
    }

    /**
     * Comma-joins values formatted by formatDoubleValue, so {0.5, 2} gives "0.5000,2.000".
     */
    private String getStringFromArrayAsDouble(double[] array) {
        StringBuilder ret = new StringBuilder();
        String GAP = ",";
        for (int k = 0; k < array.length; k++) {
            if (k > 0) {
                ret.append(GAP);
            }
            ret.append(formatDoubleValue(Double.valueOf((double) array[k])));
        }
        return ret.toString();
    }

    /**
     * Comma-joins ints, so {3, 7} gives "3,7".
     */
    private String getStringFromArray(int[] array) {
        StringBuilder ret = new StringBuilder();
        String GAP = ",";
        for (int k = 0; k < array.length; k++) {
            if (k > 0) {
                ret.append(GAP);
            }
            ret.append("" + Integer.valueOf((int) array[k]));
        }
        return ret.toString();
    }

    /**
     * True only when the stored JSON's IS_IMPORT_COPMPLETE value prints as "true", so a Boolean
     * true and the text "true" both count. A missing key prints as "null".
     */
    private static boolean isStoredImportComplete(String attributesJson) {
        Map<?, ?> stored = (Map<?, ?>) JSONUtil.convertJSONToObject(attributesJson, Map.class);
        return stored != null && String.valueOf(true).equals(String.valueOf(stored.get("IS_IMPORT_COPMPLETE")));
    }

    /**
     * Deletes the master row and the Tracks/<id> folder when the id exists. The disk-cache entry
     * is removed in every case, even after a failure.
     */
    public void delete(String trackId) {
        String storedTrackId = "";
        try {
            // The stored id is read first. No row throws EmptyResultDataAccessException, which
            // only prints a message.
            storedTrackId = (String) NewDatabaseConnectionManager.getJDBCTemplate()
                        .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.track.id.new.db"),
                                    new Object[] { trackId }, String.class);
            if (storedTrackId != null) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader
                            .getQueryForKey("dna.delete.track.new.db"), new Object[] { trackId });
                File file = CytoUtil.getCanonicalizedFile(null, commonStoragePath + File.separator + "Tracks"
                            + File.separator + storedTrackId, true);
                deleteTabixData(file);
            }
        } catch (EmptyResultDataAccessException e) {
            System.out.println("No track with name exists in db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RDBMSDiskCache.getInstance().delete("Track", trackId);
    }

    /**
     * Deletes depth-first, because File.delete removes only empty directories. The result of each
     * delete is not checked.
     */
    private boolean deleteTabixData(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteTabixData(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        try {
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * This overload ignores its arguments and returns null.
     */
    public Object getValue(String trackId, String requiredObject, Object obj1, int obj2, int obj3)
                throws CGHException {
        return null;
    }

    /**
     * Maps a track master row by position: id, name, build, user id, color, dynamic flag, file
     * path, creation time, attribute JSON and exon flag. Every query used with this mapper must
     * select those ten columns in that order.
     */
    public class PGSQLDnaTrackMasterMapper implements RowMapper {
        @Override
        public PGSQLDnaTrackMaster mapRow(ResultSet rset, int rowNum) throws SQLException {
            PGSQLDnaTrackMaster trackMaster = new PGSQLDnaTrackMaster();
            trackMaster.setTrackId(rset.getString(1));
            trackMaster.setTrackName(rset.getString(2));
            trackMaster.setGenomeBuild(rset.getString(3));
            trackMaster.setUserId(rset.getString(4));
            trackMaster.setColor(rset.getString(5));
            // Column 6 sets the dynamic flag, which getTrack later overwrites while it reads the
            // attributes.
            trackMaster.setDynamic(rset.getBoolean(6));
            trackMaster.setFilePath(rset.getString(7));
            trackMaster.setCreationDate(rset.getTimestamp(8));
            // Column 9 is parsed from JSON into the attribute map that getTrack iterates.
            trackMaster.setAttributes((Map<String, String>) JSONUtil.convertJSONToObject(rset.getString(9), Map.class));
            trackMaster.setExon(rset.getBoolean(10));
            // The selection and report flags come from the workspace sets, matched by track name.
            // When a set is absent, the flag keeps its default.
            LinkedHashSet<String> tracksSelectedForVisualization = (LinkedHashSet<String>) WorkSpace.getInstance()
                        .get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI);
            if (tracksSelectedForVisualization != null) {
                trackMaster.setSelected(tracksSelectedForVisualization.contains(trackMaster.getTrackName()));
            }
            LinkedHashSet<String> tracksToShowInReport = (LinkedHashSet<String>) WorkSpace.getInstance()
                        .get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT);
            if (tracksToShowInReport != null) {
                trackMaster.setShowInReport(tracksToShowInReport.contains(trackMaster.getTrackName()));
            }
            return trackMaster;
        }

    }

}
