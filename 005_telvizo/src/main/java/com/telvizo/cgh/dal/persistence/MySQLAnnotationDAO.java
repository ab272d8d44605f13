/*
 * Deletes annotations with plain JDBC and looks up annotation rows through DnaAnnotationHome in
 * the current Hibernate session. delete runs the SQL stored under the key
 * "dna.delete.all.annotation" with the id bound as a parameter, while getValue and setValue go
 * through the session. A SQLException or CGHException is logged or printed and not passed to the
 * caller.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaAnnotation;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAnnotationHome;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.earray.common.util.DatabaseQueryReader;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Annotation DAO
 */
public class MySQLAnnotationDAO implements CghDAO
{
	static Logger objLogger = Logger.getLogger(MySQLAnnotationDAO.class.getName());
	
	public MySQLAnnotationDAO()
	{
	}

	@Override
	public void delete(String id)
	{
		Connection connection = ConnectionManager.getConnection();
		
		String queryString = "dna.delete.all.annotation";
		// The SQL text is read from DatabaseQueryReader by key, and its first placeholder receives
		// the id.
		String query = DatabaseQueryReader.getQueryForKey(queryString);
		PreparedStatement prepareStatement = null;
		
		try {
			prepareStatement = connection.prepareStatement(query);
			prepareStatement.setString(1, id);
			prepareStatement.executeUpdate();
			
		} catch (SQLException e) {
			objLogger.error("Error while deleting record from annotations.");
			e.printStackTrace();
		}
		finally {
			// The connection is handed back in finally even when the update fails, and the
			// statement is closed after it.
			ConnectionManager.closeConnection(connection);
			
			if (prepareStatement != null)  {
				try {
					prepareStatement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams)
	{
		Object data = null;
		
		DnaAnnotationHome home = new DnaAnnotationHome();
		
		// The name "All", in any case, reads every annotation; the first element of the returned
		// list carries the DnaAnnotation list in its first slot.
		if (columnName.equalsIgnoreCase("All")) {
			List<Object[]> list = null;
			try {
				list  = home.getAllObjects();
			} catch (CGHException e) {
				e.printStackTrace();
			}
			if (list != null) {
				Object[] objarray = list.get(0);
			
				if (objarray != null) {
					
					@SuppressWarnings("unchecked")
					List<DnaAnnotation> listdata = (List<DnaAnnotation>) objarray[0];
				}
			}else{
				objLogger.error("Object list is null.");
			}
		}
		else {			
			try {
				// Any other column name looks the row up by id alone and does not use the column
				// name.
				home.findByIdInCurrentSession(id);
			} catch (CGHException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams,
			int row, int length)
	{
		return null;
	}

	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams)
	{
		DnaAnnotationHome home = new DnaAnnotationHome();
		DnaAnnotation dnaAnnotation = null;
		try {
			dnaAnnotation = home.findByIdInCurrentSession(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		// When no row exists for the id, a new DnaAnnotation carrying that id is built in memory.
		if( dnaAnnotation == null)  {
			dnaAnnotation = new DnaAnnotation();
			dnaAnnotation.setAnnotationId(id);
		}
	}
}
