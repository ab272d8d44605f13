/*
 * Handles standard notes along two paths. delete runs a named SQL statement over a plain JDBC
 * connection from ConnectionManager, while reads and writes go through the Hibernate
 * DnaStdNotesHome. Only the "All" column returns data, and no cache is used.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaStdNotes;
import com.telvizo.cgh.dal.persistence.hibernate.DnaStdNotesHome;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.earray.common.util.DatabaseQueryReader;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Data access for Standard Notes stored in MySql data storage
 */
public class MySQLStdNotesDAO implements CghDAO {
	
	
	static Logger objLogger = Logger.getLogger(MySQLStdNotesDAO.class.getName());
	

	@Override
	public void delete(String id){
		Connection con = null;
		PreparedStatement ps = null;
		con = ConnectionManager.getConnection();
		// The statement text is loaded by key, and its single parameter is bound to the given id.
		String name = "dna.delete.all.standardnotes";
		String query = DatabaseQueryReader.getQueryForKey(name);
		
		try{
			ps = con.prepareStatement(query);
			ps.setString(1, id);
			ps.executeUpdate();
		} catch (SQLException ex){
			objLogger.error("Error while deleting record from std notes.");
			ex.printStackTrace();
		}finally{
			ConnectionManager.closeConnection(con);
			if (ps != null) {
				try{
					ps.close();
				}catch(SQLException ex){
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the notes list for "All", otherwise null; the first entry is read only when the list is non-null.
	 */
	@Override
	public Object getValue(String id, String columnName, Object auxParams) throws CGHException {
		Object data = null;
		DnaStdNotesHome stdNotesHome = new DnaStdNotesHome();
		if(columnName.equalsIgnoreCase("All")){ //Read operation for all notes
			// getAllObjects returns rows of arrays, and the notes list sits in the first element
			// of the first row.
			List<Object[]> lstBean = stdNotesHome.getAllObjects();
			if (lstBean != null) {
				Object[] firstRow = lstBean.get(0);
				if (firstRow != null) {
					@SuppressWarnings("unchecked")
					List<DnaStdNotes> lstData = (List<DnaStdNotes>) firstRow[0];
					data = lstData;
				}
			} else {
				objLogger.error("Object list is null.");
			}
		}
		return data;
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams,
			int row, int length) throws CGHException {
		// Row-range reads are not supported for notes; this always returns null.
		return null;
	}

	@Override
	public void setValue(String id, String columnName, Object data,
			Object auxParams) throws CGHException {
		DnaStdNotesHome dnaStdNotesHome = new DnaStdNotesHome();
		// Finds the note bean for the id, or builds a new one carrying that id when none is found.
		DnaStdNotes objBean = dnaStdNotesHome.findByIdInCurrentSession(id);
		if(objBean== null){
			objBean = new DnaStdNotes();
			objBean.setStdNoteId(id);			
		}
	}

}
