package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * PostgreSQL Impl of the aberrant intervals of a result. Write only: the getters and delete do nothing.
 */
public class PGSQLAberrantIntervalDAO implements CghDAO {

	@Override
	public Object getValue(String category, String key, Object addnInfo) throws CGHException {
		return null;
	}

	public Object getValue(String category, String key, Object query, int idxFrom, int idxTo) throws CGHException {
		return null;
	}

	/**
	 * Saves the given intervals of the result id (ZScoreAberration: one chromosome's intervals, key "ZScore").
	 */
	@Override
	public void setValue(String resultId, String key, Object value, Object addnInfo) throws CGHException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object interval : (List) value) {
			AberrantInterval aberrantInterval = (AberrantInterval) interval;
			rows.add(new Object[] { resultId, key, aberrantInterval.chr, aberrantInterval.begPos, aberrantInterval.endPos,
					aberrantInterval.mean });
		}
		NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("cyto.insert.aberrant.interval"), rows);
	}

	public void delete(String key){
	}
}
