/*
 * Maps stats and parameter column names to a display name, display order, visibility, type and a
 * stats flag, held in one static HashMap from column name to DispColumn. The map is loaded on
 * first use: from the database when CGHUtil.isRDBMS() is true, otherwise it is left empty. Each
 * lookup falls back to a default when a column has no entry. Lookups by display name first turn it
 * back into a column name by scanning the map. saveMap writes the map back to the database through
 * the same DAO.
 */
package com.telvizo.qccharttool.util;

import com.telvizo.cgh.dal.persistence.MYSQLDispNamesForStatsParamDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SeperateSessionThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class NameForStatsParams {
	
	/**
	 * Null until the first lookup calls loadMap; a database load replaces it wholesale.
	 */
	private static HashMap<String, DispColumn> map = null;

    private static Logger objLogger = Logger.getLogger(NameForStatsParams.class.getName());

	public static String getDisplayName(String column){
		DispColumn dispColumn = getDispObject(column);
		if (dispColumn==null){
			return column;
		}
		return dispColumn.getDisplayName();
	}
	
	public static ArrayList<String> getAllDisplayNamesIndexWise(){
		ArrayList<String> allDisplayNames = getAllDisplayNames();
		// map is already loaded by getAllDisplayNames. The sort is by the absolute value of each
		// index: indices -5 and 3 give 5-3=2, so -5 sorts after 3. Nulls sort first.
		Collections.sort(allDisplayNames, new Comparator(){

			@Override
			public int compare(Object o1, Object o2) {
				
			if (o1==null && o2 == null){
				return 0;
			}
				
			if (o1==null){
				return -1;
			}
			
			if (o2==null){
				return 1;
			}
			
			String column1 = (String)o1;
			String column2 = (String)o2;
			
			int i1 = map.get(getColumnFromDisplayName(column1)).getIndex();
			int i2 = map.get(getColumnFromDisplayName(column2)).getIndex();
			
			return Math.abs(i1)-Math.abs(i2);
			}});
		return allDisplayNames;
	}
	
	/**
	 * Names come out in HashMap iteration order, which is unspecified; getAllDisplayNamesIndexWise
	 * gives an index order.
	 */
	public static ArrayList<String> getAllDisplayNames(){
		ArrayList<String> list = new ArrayList<String>();
		if (map==null){
			loadMap();
		}
		Set<String> set = map.keySet();
		Iterator<String> iter = set.iterator();
		while (iter.hasNext()) {
			list.add(map.get(iter.next()).getDisplayName());
		}
		return list;
	}
	
	private static DispColumn getDispObject(String column){
		if (map==null){
			loadMap();
		}
		return map.get(column);
	}

	public static String getColumnFromDisplayName(String displayName){
		if (map==null){
			loadMap();
		}
		// A linear scan over all entries. If two columns share a display name, the one returned
		// depends on HashMap order, and an unmatched name is returned unchanged.
		Iterator<String> iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			DispColumn dispColumn = map.get(key);
			if (displayName.equals(dispColumn.getDisplayName())){
				return key;
			}
		}
		
		return displayName;
	}
	
	public static boolean getShow(String column){
		DispColumn dispColumn = getDispObject(column);
		if (dispColumn==null){
			return true;
		}
		// A missing entry counts as shown; a stored value other than "true" (ignoring case) means
		// hidden.
		return Boolean.parseBoolean(dispColumn.isShown());
	}
	
	public static int getIndex(String column){
		DispColumn dispColumn = getDispObject(column);
		if (dispColumn==null){
			// -1 marks a column absent from the table.
			return -1;
		}
		return dispColumn.getIndex();
	}
	
	public static int getIndexFromDisplayName(String column){
		String col = getColumnFromDisplayName(column);
		DispColumn dispColumn = getDispObject(col);
		if (dispColumn==null){
			return -1;
		}
		return dispColumn.getIndex();
	}
	
	public static String getType(String column, String type){
		DispColumn dispColumn = getDispObject(column);
		if (dispColumn==null){
			// The caller's type is returned only when the column has no entry.
			return type;
		}
		return dispColumn.getType();
	}
	
	public static String getTypeFromDisplayName(String column, String type){
		String name = getColumnFromDisplayName(column);
		if (name==null)
			return type;
		return getType(name, type);
	}
	
	public static Boolean getIsStat(String column){
		DispColumn dispColumn = getDispObject(column);
		if (dispColumn==null){
			// Columns without an entry are treated as parameters rather than stats.
			return false;
		}
		return dispColumn.getIsStat();
	}
	
	
	public static class DispColumn{
		private String columnName = null;
		private String displayName = null;
		private int index = 0;
		private String shown = "true";
		private String type = null;
		private Boolean isStat = false;
		
		public DispColumn() {
			super();
		}

		public DispColumn(String columnName, String displayName, int index, String shown, String type, Boolean isStat) {
			super();
			this.columnName = columnName;
			this.displayName = displayName;
			this.index = index;
			this.shown = shown;
			this.type = type;
			this.isStat = isStat;
		}

		public String getDisplayName() {
			return displayName;
		}
		
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
		
		public int getIndex() {
			return index;
		}
		
		public void setIndex(int index) {
			this.index = index;
		}
		
		public String isShown() {
			return shown;
		}
		
		public void setShown(String shown) {
			this.shown = shown;
		}
		
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getColumnName() {
			return columnName;
		}
		
		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}

		public Boolean getIsStat() {
			return isStat;
		}

		public void setIsStat(Boolean isStat) {
			this.isStat = isStat;
		}
	}
	private static void loadMap(){
			// The load runs on a SeperateSessionThread, and join() blocks until it finishes, so
			// callers see the loaded map. If the join is interrupted, the trace is printed and the
			// method returns without waiting.
			SeperateSessionThread thread = new SeperateSessionThread(){
				public void run(){
					if (CGHUtil.isRDBMS()){
						loadFromDatabase();
					}else{
						loadFromFile();
					}
				}
			};
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}
	
	public static void saveMap(){
		if (CGHUtil.isRDBMS()){
			saveInDatabase();
		}else{
			saveInFile();
		}
	}
	
	private static void loadFromDatabase(){
    	if (map==null){
			map = new HashMap<String, DispColumn>(); 
		}else{
			map.clear();
		}

    	MYSQLDispNamesForStatsParamDAO dao = new MYSQLDispNamesForStatsParamDAO();
    	try {
			// The DAO's result replaces the cleared map outright. If it throws, the empty map from
			// above stays and every lookup falls back to its default.
			map = (HashMap<String, DispColumn>)dao.getValue(null, "ALL", null);
		} catch (CGHException e) {
            objLogger.error(new CGHException(1000, e));
		}
	}
	
	private static void loadFromFile(){
    	if (map==null){
			// Outside database mode the map is only created or cleared, so every lookup uses its
			// fallback.
			map = new HashMap<String, DispColumn>(); 
		}else{
			map.clear();
		}
	}
	
	private static void saveInFile(){
	}
	
	public static void saveInDatabase(){
		// Nothing is written until the map has been loaded at least once.
		if (map!=null){
			MYSQLDispNamesForStatsParamDAO dao = new MYSQLDispNamesForStatsParamDAO();
			try {
				dao.setValue(null, "ALL", map, null);
			} catch (CGHException e) {
				objLogger.error(new CGHException(1000, e));
			}
		}
	}
}
