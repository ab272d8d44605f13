/*
 * Reads and writes FE protocol and FE history rows through the shared JdbcTemplate from
 * NewDatabaseConnectionManager. Most SQL is fetched by key from DatabaseQueryReader, and the inner
 * mappers turn each row into an FEProtocol or FEData by column position. getFEExtractions is the
 * one query assembled in place, from optional filters. Every read method catches only
 * EmptyResultDataAccessException, logs it and returns null, so any other DataAccessException
 * reaches the caller. addFEDataList inserts rows one at a time with a keyed insert.
 */
package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.fe.dal.persistent.hibernate.FEData;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class FEListHome {

    private static final Logger log = Logger.getLogger(FEListHome.class.getName());

    /**
     * A query that simply finds no rows gives an empty list from JdbcTemplate; null comes back
     * only when EmptyResultDataAccessException is thrown.
     */
    public List<FEProtocol> getAllFEProtocols() {
        log.info("Getting all FE Protocols");
        try {
            // PGSQLDnaProtocolsMapper is a raw RowMapper that returns one protocol per row.
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.protocols.new.db"), new PGSQLDnaProtocolsMapper());
        } catch (EmptyResultDataAccessException e) {
            log.debug("Empty Result Data for protocols : " + e);
        }
        return null;
    }

    public FEProtocol getFEProtocolByName(String name) {
        log.info("Getting FE protocol by name :" + name);

        try {
            // The name is bound as the query's single parameter, and every matching row is mapped.
            List<FEProtocol> protocols = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.protocol.by.name.new.db"), new Object[]{name}, new PGSQLDnaProtocolsByNameMapper());
            // Only the first match is kept, so with duplicate names the result depends on the row
            // order the SQL returns; no match gives null.
            return protocols.isEmpty() ? null : protocols.get(0);
        } catch (EmptyResultDataAccessException e) {
            log.debug("Empty Result Data for protocol with name : " + name + e);
        }

        return null;
    }

    public List<FEData> getAllFEData() {
        log.info("Getting all FE data");
        try {
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.new.db"), new PGSQLDnaFEDataMapper());
        } catch (EmptyResultDataAccessException e) {
            log.debug("Empty Result Data for FE data : " + e);
        }
        return null;
    }


    public List<FEData> getAllFEDataByBarcode(String barcode, int count) {
        log.debug("Getting all FE data by barcode :" + barcode);
        try {
            // barcode and count are bound in that order, so the keyed SQL has to take exactly two
            // placeholders in that order.
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.barcode.new.db"), new Object[]{barcode, count}, new PGSQLDnaFEDataMapper());
        } catch (EmptyResultDataAccessException e) {
            log.debug("Empty Result Data for FE data by barcode : " + barcode + e);
        }
        return null;
    }

    public List<String> getMostRecentBarcodes(int count) throws CGHException {
        log.debug("Getting most recent barcodes");
        List<String> barcodeList = null;
        try {
            // The extractor reads column 1 of each row as a string. Its list is a field, but a new
            // extractor, and with it a new list, is built on each call, so results never carry
            // over between calls.
            barcodeList = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.most.recent.barcodes.new.db"), new ResultSetExtractor<List<String>>() {
                List<String> barcodes = new ArrayList<String>();

                @Override
                public List<String> extractData(ResultSet resultSet) throws SQLException,
                        DataAccessException {
                    while (resultSet.next()) {
                        barcodes.add(resultSet.getString(1));
                    }
                    return barcodes;
                }
            });
        } catch (EmptyResultDataAccessException e) {
            log.debug("Empty Result Data for most recent barcodes : " + e);
        }
        // This is null if the exception was caught, and otherwise the extractor's list, which is
        // empty when no rows come back.
        return barcodeList;
    }


    public List<FEData> getTodayExtractions() throws CGHException {
        log.info("Getting today's FE extractions");
        try {
            // CGHDBUtil.getDate is called with 0 here and with -7 and -30 in the next two methods;
            // its result is the query's only bound parameter.
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.todays.extraction.new.db"), new Object[]{CGHDBUtil.getDate(0)}, new PGSQLDnaFEDataMapper());
        } catch (EmptyResultDataAccessException e) {
            log.debug("Empty Result Data for FE data by todays extraction date : " + CGHDBUtil.getDate(0) + e);
        }
        return null;
    }

    public List<FEData> getLast7DaysExtractions() {
        log.info("Getting FE extractions for last 7 day's");
        try {
            // The 7-day and 30-day reads share one query key and differ only in the value passed
            // to getDate.
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.last.count.days.extraction.new.db"), new Object[]{CGHDBUtil.getDate(-7)}, new PGSQLDnaFEDataMapper());
        } catch (EmptyResultDataAccessException e) {
            log.debug("Empty Result Data for FE data by last seven days extraction date : " + CGHDBUtil.getDate(-7) + e);
        }
        return null;
    }

    public List<FEData> getLast30DaysExtractions() {
        log.info("Getting FE extractions for last 30 day's");
        try {
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.last.count.days.extraction.new.db"), new Object[]{CGHDBUtil.getDate(-30)}, new PGSQLDnaFEDataMapper());
        } catch (EmptyResultDataAccessException e) {
            log.debug("Empty Result Data for FE data by last thirty days extraction date : " + CGHDBUtil.getDate(-30) + e);
        }
        return null;
    }

    public List<FEData> getFEExtractions(String designId, Date fromDate, Date toDate, String user, String barcode) {
        log.info("Getting FE extractions data for criteria : DesignId=" + designId + " FromDate=" + fromDate + " ToDate=" + toDate
                + " user=" + user + " Barcode=" + barcode);
        // The base query has no where clause, so with no filter set the params array is empty and
        // all of fe_history is returned.
        StringBuilder criteria = new StringBuilder();
        criteria.append("select * from fe_history");
        // values are bound as query parameters
        List<Object> params = new ArrayList<Object>();
        try {
            // Null and empty strings both count as "no filter" for designId, user and barcode.
            if (designId != null && designId.length() > 0) {
                criteria.append(" where array_id=?");
                params.add(designId);
            }
            // The range applies only when both ends are given; if either is null, the date filter
            // is dropped entirely. Both bounds are inclusive.
            if (fromDate != null && toDate != null) {
                // Each filter decides between where and and by checking whether the SQL built so
                // far contains "where". The first filter added opens the clause and later ones
                // join with and. Example: designId empty, both dates set, user "u1", barcode null
                // gives "select * from fe_history where extraction_date>=? and extraction_date<=?
                // and user=?" with params [fromDate, toDate, "u1"].
                if (!criteria.toString().contains("where")) {
                    criteria.append(" where extraction_date>=? " +
                            "and extraction_date<=?");
                } else {
                    criteria.append(" and extraction_date>=? " +
                            "and extraction_date<=?");
                }
                params.add(fromDate);
                params.add(toDate);
            }
            if (user != null && user.length() > 0) {
                if (!criteria.toString().contains("where")) {
                    criteria.append(" where user=?");
                } else {
                    criteria.append(" and user=?");
                }
                params.add(user);
            }
            if (barcode != null && barcode.length() > 0) {
                if (!criteria.toString().contains("where")) {
                    criteria.append(" where barcode=?");
                } else {
                    criteria.append(" and barcode=?");
                }
                params.add(barcode);
            }
            // Each value is appended to params in the same order its placeholder is added, which
            // keeps the bound values lined up with the ? marks.
            return NewDatabaseConnectionManager.getJDBCTemplate().query(criteria.toString(), params.toArray(), new PGSQLDnaFEDataMapper());
        } catch (EmptyResultDataAccessException e) {
            log.debug("Empty Result Data for FE extractions : " + e);
        }
        return null;
    }

    public void addFEDataList(List<FEData> FEDataList) {
        log.debug("Adding FE Data list to the database 1");

        // A null or empty list does nothing, and null entries inside the list are skipped.
        if (FEDataList != null && !FEDataList.isEmpty()) {
            for (FEData feData : FEDataList) {
                if (feData != null) {
                    // Ten values are passed in the order the insert SQL expects; the FEData id is
                    // not among them.
                    Object[] objArr = new Object[]{feData.getArrayId(), feData.getUser(),
                            feData.getBarcode(), feData.getFeProtocol(),
                            feData.getExtractionDate(), feData.getQcReportName(), feData.getQcReportLocation(),
                            feData.getDataDirectoryLocation(), feData.getFeTextOutputFileLocation(),
                            feData.getFeVersion()};
                    try {
                        // Each entry is its own update call. A DataAccessException is only printed
                        // and the loop goes on, so one failing row does not stop the rest and the
                        // caller is never told.
                        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.fe.history.path"), objArr);
                    } catch (DataAccessException dae) {
                        dae.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps columns 1 to 3 by position to id, name and xml file. Because it is a non-static inner
     * class, creating it needs a FEListHome instance, which the instance methods above provide.
     */
    public class PGSQLDnaProtocolsMapper implements RowMapper {

        @Override
        public FEProtocol mapRow(ResultSet rs, int i) throws SQLException {
            FEProtocol protocol = new FEProtocol();
            protocol.setId(rs.getInt(1));
            protocol.setName(rs.getString(2));
            protocol.setXmlFile(rs.getString(3));
            return protocol;
        }
    }

    /**
     * Uses the same column mapping as PGSQLDnaProtocolsMapper, but it is typed, so query returns
     * List<FEProtocol> without an unchecked conversion.
     */
    public class PGSQLDnaProtocolsByNameMapper implements RowMapper<FEProtocol> {

        @Override
        public FEProtocol mapRow(ResultSet rs, int arg1) throws SQLException {
            FEProtocol protocol = new FEProtocol();
            protocol.setId(rs.getInt(1));
            protocol.setName(rs.getString(2));
            protocol.setXmlFile(rs.getString(3));
            return protocol;
        }
    }

    /**
     * Reads eleven columns by position, in the same order the insert binds them after the leading
     * id. Each row gives one FEData.
     */
    public class PGSQLDnaFEDataMapper implements RowMapper {

        /**
         * Column 6 is read with getDate, so FEData receives a java.sql.Date holding only the date
         * part of extraction_date.
         */
        @Override
        public FEData mapRow(ResultSet rs, int arg1) throws SQLException {
            FEData data = new FEData();
            data.setId(rs.getInt(1));
            data.setArrayId(rs.getString(2));
            data.setUser(rs.getString(3));
            data.setBarcode(rs.getString(4));
            data.setFeProtocol(rs.getString(5));
            data.setExtractionDate(rs.getDate(6));
            data.setQcReportName(rs.getString(7));
            data.setQcReportLocation(rs.getString(8));
            data.setDataDirectoryLocation(rs.getString(9));
            data.setFeTextOutputFileLocation(rs.getString(10));
            data.setFeVersion(rs.getString(11));
            return data;
        }
    }

}
