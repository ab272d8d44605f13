/*
 * Stores display settings for statistic parameters as key-value rows keyed by (id, columnName),
 * holding displayName, indexNum, shown, type and isStat as strings. getValue regroups those rows
 * into NameForStatsParams.DispColumn objects keyed by id, and setValue splits DispColumn objects
 * back into rows through setDnaDispNameStatParam. delete and the ALL branch of setValue work
 * inside a transaction opened through HibernateUtil. When one of these calls raises a
 * CGHException, the error is logged and rolled back instead of thrown.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DNADispNameForStatsParam;
import com.telvizo.cgh.dal.persistence.hibernate.DNADispNameForStatsParamHome;
import com.telvizo.cgh.dal.persistence.hibernate.DNADispNameForStatsParamId;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.util.NameForStatsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class MYSQLDispNamesForStatsParamDAO implements CghDAO {

	// The Logger
	private static final Logger objLogger = Logger
			.getLogger(MYSQLDispNamesForStatsParamDAO.class.getName());

	/**
	 * Removes every row whose id part matches, whatever its columnName, so all settings of one
	 * parameter go together; if nothing matches, it commits an empty transaction.
	 */
	@Override
	public void delete(String id) {
		try {
			HibernateUtil.beginTransaction();

			DNADispNameForStatsParamHome masterHome = new DNADispNameForStatsParamHome();
			List items = masterHome.getObjectsForProperty(
					DNADispNameForStatsParam.class, new String[] { "id.id" },
					new String[] { id });
			for (int i = 0; i < items.size(); i++) {
				masterHome
						.deleteFromCurrentSession(((DNADispNameForStatsParam) items
								.get(i)).getId());
			}

			HibernateUtil.commitTransaction();

		} catch (CGHException e) {
			objLogger.error("Delete failed : " + id, e);
			try {
				HibernateUtil.rollbackTransaction();
			} catch (CGHException e1) {
				objLogger.error("Rollback failed : " + id, e1);
			}
		}

	}

	/**
	 * The mode depends on id and columnName. A non-null id returns a one-entry map. A null id with
	 * "AllStats" (in any case) returns the stats list, or an empty list if there are none. Any
	 * other columnName returns a map of every parameter, so columnName must be non-null when id is
	 * null.
	 */
	@Override
	public Object getValue(String id, String columnName, Object auxParams)
			throws CGHException {
		HashMap<String, NameForStatsParams.DispColumn> map = new HashMap<String, NameForStatsParams.DispColumn>();

		// check to see if id is null or not, if null, get all.
		if (id != null) {
			DNADispNameForStatsParamHome home = new DNADispNameForStatsParamHome();
			List items = home.getObjectsForProperty(
					DNADispNameForStatsParam.class, new String[] { "id.id" },
					new String[] { id });
			// Collects columnName -> value, e.g. rows (p1, displayName, Mean) and (p1, indexNum,
			// 2) give {displayName=Mean, indexNum=2}.
			HashMap<String, String> tempMap = new HashMap<String, String>();
			for (int i = 0; i < items.size(); i++) {
				DNADispNameForStatsParam item = (DNADispNameForStatsParam) items
						.get(i);
				tempMap.put(item.getId().getColumnName(), item.getValue());
			}

			// Since id is not null create DispNamesForStatsParams for only one
			// param
			NameForStatsParams.DispColumn value = new NameForStatsParams.DispColumn(
					id, tempMap.get("displayName"),
					Integer.parseInt(tempMap.get("indexNum")),
					tempMap.get("shown"), tempMap.get("type"),
					Boolean.parseBoolean(tempMap.get("isStat")));
			// The indexNum row must hold an integer, because Integer.parseInt throws
			// NumberFormatException on null or on text that is not a number. A missing isStat row
			// reads as false.
			map.put(id, value);
		} else {
			// Check to see if it is for fetching all stats or for first
			// display
			if (columnName.equalsIgnoreCase("AllStats")) {
				DNADispNameForStatsParamHome home = new DNADispNameForStatsParamHome();
				List stats = home.getListOfStats();
				if (stats == null || stats.size() == 0)
					return new ArrayList<String>();
				return stats;
			} else {
				DNADispNameForStatsParamHome home = new DNADispNameForStatsParamHome();
				List<DNADispNameForStatsParam> list = home.getAllData();
				// Groups all rows by parameter id; the two branches differ only in whether the
				// id's inner map exists yet.
				HashMap<String, HashMap<String, String>> rowsById = new HashMap<String, HashMap<String, String>>();
				for (int i = 0; i < list.size(); i++) {
					DNADispNameForStatsParam statparam = list.get(i);
					DNADispNameForStatsParamId statParamId = statparam.getId();
					if (!rowsById.containsKey(statParamId.getId())) {
						HashMap<String, String> data = new HashMap<String, String>();
						data.put(statParamId.getColumnName(),statparam.getValue());
						rowsById.put(statParamId.getId(), data);
					} else {
						HashMap<String, String> data = rowsById.get(statParamId.getId());
						data.put(statParamId.getColumnName(),statparam.getValue());
					}
				}
				Set<Map.Entry<String, HashMap<String, String>>> entrySet = rowsById
						.entrySet();
				for (Map.Entry<String, HashMap<String, String>> entry : entrySet) {
					String key = entry.getKey();
					HashMap<String, String> data = entry.getValue();
					map.put(key, new NameForStatsParams.DispColumn(key, data
							.get("displayName"), Integer.parseInt(data
							.get("indexNum")), data.get("shown"), data
							.get("type"), Boolean.parseBoolean(data
							.get("isStat"))));
				}
			}
		}
		return map;
	}

	/**
	 * row and length are ignored.
	 */
	public Object getValue(String id, String columnName, Object auxParams,
			int row, int length) throws CGHException {
		return this.getValue(id, columnName, auxParams);
	}

	/**
	 * data is cast to an id -> DispColumn map before any check. A non-null id writes only that
	 * entry, with no transaction opened here. columnName "ALL" is matched case-sensitively and
	 * writes every entry in one new transaction. When both apply, the id's entry is written twice.
	 */
	@Override
	public void setValue(String id, String columnName, Object data,
			Object auxParams) throws CGHException {
		HashMap<String, NameForStatsParams.DispColumn> map = (HashMap<String, NameForStatsParams.DispColumn>) data;

		// A non-null id signifies one row data to be updated.
		if (id != null) {
			NameForStatsParams.DispColumn dispColumn = map.get(id);
			setDnaDispNameStatParam(dispColumn);
		}

		// ALL signifies saving all data
		if (columnName.equals("ALL") && data != null
				&& data instanceof HashMap) {
			// setDnaDispNameStatParam handles its own CGHException, so this catch sees only
			// failures from opening or committing the transaction.
			try {
				HibernateUtil.beginNewTransaction();
				Set<Map.Entry<String, NameForStatsParams.DispColumn>> entrySet = map
						.entrySet();
				for (Map.Entry<String, NameForStatsParams.DispColumn> entry : entrySet) {
					NameForStatsParams.DispColumn value = entry.getValue();
					setDnaDispNameStatParam(value);
				}
				HibernateUtil.commitNewTransaction();
			} catch (CGHException e) {
				objLogger.error("Saving failed ", e);
				try {
					HibernateUtil.rollbackTransaction();
				} catch (CGHException e1) {
					objLogger.error("Rollback failed : ", e1);
				}
			}
		}

	}

	/**
	 * @param dispColumn
	 */
	public void setDnaDispNameStatParam(
			NameForStatsParams.DispColumn dispColumn) {
		// Writes five rows keyed by the column name. Only the displayName row is looked up and
		// updated in place; the other four are built fresh with the same key and saved. Errors are
		// logged and rolled back, not rethrown.
		try {

			DNADispNameForStatsParamHome home = new DNADispNameForStatsParamHome();
			// Create id (key)
			DNADispNameForStatsParamId statParamId = new DNADispNameForStatsParamId(
					dispColumn.getColumnName(), "displayName");

			// Find if the row exists in Table
			DNADispNameForStatsParam dispNameParam = home
					.findById(statParamId);
			// If it does not exist create the DNA object.
			if (dispNameParam == null) {
				dispNameParam = new DNADispNameForStatsParam(statParamId, dispColumn
						.getDisplayName());
			} else {
				dispNameParam.setValue(dispColumn.getDisplayName());
			}
			home.saveInCurrentSession(dispNameParam);

			statParamId = new DNADispNameForStatsParamId(dispColumn
					.getColumnName(), "indexNum");
			// The index is stored as text, e.g. 3 becomes "3", which getValue parses back.
			dispNameParam = new DNADispNameForStatsParam(statParamId, ""
					+ dispColumn.getIndex());
			home.saveInCurrentSession(dispNameParam);

			statParamId = new DNADispNameForStatsParamId(dispColumn
					.getColumnName(), "shown");
			dispNameParam = new DNADispNameForStatsParam(statParamId, dispColumn
					.isShown());
			home.saveInCurrentSession(dispNameParam);

			statParamId = new DNADispNameForStatsParamId(dispColumn
					.getColumnName(), "type");
			dispNameParam = new DNADispNameForStatsParam(statParamId, dispColumn
					.getType());
			home.saveInCurrentSession(dispNameParam);

			// The isStat row holds the stat flag as text, and getValue parses it with
			// Boolean.parseBoolean.
			statParamId = new DNADispNameForStatsParamId(dispColumn
					.getColumnName(), "isStat");
			dispNameParam = new DNADispNameForStatsParam(statParamId, ""
					+ dispColumn.getIsStat());
			home.saveInCurrentSession(dispNameParam);
		} catch (CGHException e) {
			objLogger.error("Saving failed ", e);
			try {
				HibernateUtil.rollbackTransaction();
			} catch (CGHException e1) {
				objLogger.error("Rollback failed : ", e1);
			}
		}

	}

}
