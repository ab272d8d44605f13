/*
 * Installer helpers that check a path on disk and query a local MySQL or PostgreSQL database.
 * getDataInfo opens a connection chosen by database type and builds an IN query for designs,
 * workflows or tracks with one placeholder per map key. It binds the keys in the same key set
 * order and marks each key found in the table as true in the caller's map.
 * updateDateFormatForWorkflows works only against MySQL, rewriting workflow creation dates stored
 * in month/day/year form into day-month-year form with a time. Each method opens and closes its
 * own connection.
 */
package com.telvizo.cgh.util;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class InstallerUtil {

	/**
	 * Trims surrounding whitespace before the lookup, so a padded path tests the same file as the
	 * unpadded one.
	 */
	static public boolean checkFileExists(String location) {
		if (location != null) {
			location = location.trim();
		}
		File file = new File(location);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The map is both input and output: its keys are the names to look up, and the returned map is
	 * the same instance with values set to true for keys present in the table. Keys not found keep
	 * whatever value they had. type is matched case-insensitively against Designs, Workflow or
	 * Tracks; any other value leaves the map untouched.
	 */
	public static HashMap<String, Boolean> getDataInfo(String dbType,
			String host, String port, HashMap dataMap, String type)
			throws Exception {
		Connection conn = null;
		PreparedStatement p_stmt = null;
		ResultSet rsResult = null;
		String dbURL = null;
		try {
			// A null dbType falls into the MySQL branch; any non-null value other than MySQL
			// selects PostgreSQL.
			if (dbType == null || (dbType != null && dbType.equalsIgnoreCase(Constants.MYSQL))) {
				Class.forName("com.mysql.jdbc.Driver");
				dbURL = "jdbc:mysql" + "://" + host + ":" + port + "/"
						+ "EARRAYDB";
				conn = DriverManager.getConnection(dbURL, "EARRAY",
						"<MYSQL_PASSWORD>");

			} else {
				Class.forName("org.postgresql.Driver");
				dbURL = "jdbc:postgresql" + "://" + host + ":" + port + "/"
						+ "cyto";
				conn = DriverManager.getConnection(dbURL, "cyto",
						"<POSTGRESQL_PASSWORD>");
			}

			DriverManager.setLoginTimeout(30);
			String query = null;
			if (!conn.isClosed()) {
				if( type.equalsIgnoreCase("Designs")){
				// Query text and binding both walk the same unmodified key set, so placeholder i
				// receives the i-th key.
				query = formDesignQuery(dataMap);
				System.out.println(query);
				 p_stmt = conn.prepareStatement(query);
				 bindKeys(p_stmt, dataMap);
					rsResult = p_stmt.executeQuery();
					while (rsResult != null && rsResult.next()) {
						String designId = rsResult.getString(1);
						// The containsKey check keeps result rows from adding new keys; only names
						// the caller asked about are marked.
						if(dataMap.containsKey(designId)){
							dataMap.put(designId, true);
						}
					}
					p_stmt.close();
				} else if( type.equalsIgnoreCase("Workflow")){
					query = formWFQuery(dataMap);
					System.out.println(query);
					 p_stmt = conn.prepareStatement(query);
					 bindKeys(p_stmt, dataMap);
						rsResult = p_stmt.executeQuery();
						while (rsResult != null && rsResult.next()) {
							String wfName = rsResult.getString(1);
							if(dataMap.containsKey(wfName)){
								dataMap.put(wfName, true);
							}
						}
						p_stmt.close();
				} else if( type.equalsIgnoreCase("Tracks")){
					query = formTracksQuery(dataMap);
					System.out.println(query);
					 p_stmt = conn.prepareStatement(query);
					 bindKeys(p_stmt, dataMap);
						rsResult = p_stmt.executeQuery();
						while (rsResult != null && rsResult.next()) {
							String trackName = rsResult.getString(1);
							if(dataMap.containsKey(trackName)){
								dataMap.put(trackName, true);
							}
						}
						p_stmt.close();
				}
			}

		} finally {
			// Close errors are swallowed here, so an exception thrown earlier in the try reaches
			// the caller unchanged.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}

		return dataMap;
	}

	// Binds the map keys, in key set order, to the placeholders of the IN list.
	private static void bindKeys(PreparedStatement p_stmt, HashMap<String, Boolean> dataMap) throws SQLException {
		if (dataMap == null) {
			return;
		}
		String[] array = dataMap.keySet().toArray(new String[0]);
		for(int i=0;i<array.length;i++){
			// JDBC parameter indexes start at 1, hence i + 1.
			p_stmt.setString(i + 1, array[i]);
		}
	}

	/**
	 * Emits "?," for all but the last key and a final "?" to close the list, so three keys give
	 * "(?,?,?)". A null or empty map yields an empty string instead of a query.
	 */
	private static String formDesignQuery(HashMap<String, Boolean> dataMap) {
		StringBuffer sb = null;
		if (dataMap != null && dataMap.size() > 0) {
			String[] array = dataMap.keySet().toArray(new String[0]);
			sb = new StringBuffer();
			sb.append("(");
			for(int i=0;i<array.length-1;i++){
				sb.append("?");
				sb.append(",");
			}
			sb.append("?");
			sb.append(")");
			return "select design_id from dna_design_master where design_id IN "+sb.toString()+";";
		}
		return "";

	}
	
	/**
	 * Same placeholder scheme as formDesignQuery, matched against workflow names.
	 */
	private static String formWFQuery(HashMap<String, Boolean> dataMap) {
		StringBuffer sb = null;
		if (dataMap != null && dataMap.size() > 0) {
			String[] array = dataMap.keySet().toArray(new String[0]);
			sb = new StringBuffer();
			sb.append("(");
			for(int i=0;i<array.length-1;i++){
				sb.append("?");
				sb.append(",");
			}
			sb.append("?");
			sb.append(")");
			return "select name from dna_workflow where name IN "+sb.toString()+";";
		}
		return "";

	}

	/**
	 * Same placeholder scheme as formDesignQuery, matched against track names.
	 */
	private static String formTracksQuery(HashMap<String, Boolean> dataMap) {

		StringBuffer sb = null;
		if (dataMap != null && dataMap.size() > 0) {
			String[] array = dataMap.keySet().toArray(new String[0]);
			sb = new StringBuffer();
			sb.append("(");
			for(int i=0;i<array.length-1;i++){
				sb.append("?");
				sb.append(",");
			}
			sb.append("?");
			sb.append(")");
			return "select name from dna_track_master where name IN "+sb.toString()+";";
		}
		return "";

	}

	
	/**
	 * Errors are printed rather than thrown, so callers get no signal that the conversion failed.
	 */
	public static void updateDateFormatForWorkflows(String host, String port){
		Connection conn = null;
		PreparedStatement p_stmt = null;
		ResultSet rsResult = null;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			String dbURL = "jdbc:mysql" + "://" + host + ":" + port + "/"
					+ "EARRAYDB";
			DriverManager.setLoginTimeout(30);
			conn = DriverManager.getConnection(dbURL, "EARRAY", "<MYSQL_PASSWORD>");
			HashMap<String,String> map = new HashMap<String,String>();
			String query = "select workflow_id, value from dna_workflow_properties where name='CREATIONDATE';";
			if (!conn.isClosed()) {
				p_stmt = conn.prepareStatement(query);
				rsResult = p_stmt.executeQuery();
				while (rsResult != null && rsResult.next()) {
					String workflow_id = rsResult.getString(1);
					if(workflow_id != null){
						String value = rsResult.getString(2);
						// Rows with a null id or value, or holding the "--" marker, are left out
						// and never rewritten.
						if(value != null && !value.equals("--")){
							map.put(workflow_id, value);
						}
					}
				}	
				p_stmt.close();
			}
			DateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
			DateFormat oldFormat = new SimpleDateFormat("MM/dd/yyyy");
			String[] keys = map.keySet().toArray(new String[0]);
			HashMap<String,String> newMap = new HashMap<String,String>();
			for(int i=0;i<keys.length;i++){
				try {
					// A value that already parses in the new pattern is kept as is; only values
					// that fail it are converted. A value matching neither pattern makes the
					// old-format parse throw out of the loop into the generic catch, so no update
					// is sent.
					newFormat.parse(map.get(keys[i]));
				} catch( ParseException pe ){
					Date d= oldFormat.parse(map.get(keys[i]));
					// The old pattern carries no time, so converted values end in 00:00:00, and
					// the month abbreviation follows the default locale.
					newMap.put(keys[i], newFormat.format(d));
				}
			}
			map = null;
			// All conversions go in one batch, one entry per workflow id, with the value bound
			// first and the id second to match the placeholder order.
			if(newMap.size()>0){
				query = "Update dna_workflow_properties set value = ? where name='CREATIONDATE' and workflow_id=?;";
				if( !conn.isClosed()){
					p_stmt = conn.prepareStatement(query);
					String[] newKeys = newMap.keySet().toArray(new String[0]);
					for(int i=0;i<newKeys.length;i++){
						p_stmt.setString(1, newMap.get(newKeys[i]));
						p_stmt.setString(2, newKeys[i]);
						p_stmt.addBatch();
					}
					p_stmt.executeBatch();
					p_stmt.close();
				}
			}
		} catch (ClassNotFoundException e) {
			System.out.println("Incorrect Connector/Jar file path");
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
}
