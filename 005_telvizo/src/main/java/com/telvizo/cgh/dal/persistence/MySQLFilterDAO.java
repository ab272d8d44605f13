/*
 * Stores and loads saved filters: a master row holding name, type, owner and an including flag,
 * plus condition rows keyed by filter id and position. Writes go through Hibernate's current
 * session inside transactions from HibernateUtil, and reads rebuild a Filter entity with its
 * Conditions in sequence order. Deletion is limited to filters whose owner matches the current
 * user.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.persistence.hibernate.DnaFilterCondition;
import com.telvizo.cgh.dal.persistence.hibernate.DnaFilterConditionHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaFilterConditionId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaFilterMaster;
import com.telvizo.cgh.dal.persistence.hibernate.DnaFilterMasterHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class MySQLFilterDAO extends FilterDAO {

	private static final Logger objLogger =
			Logger.getLogger(MySQLFilterDAO.class.getName());

	public MySQLFilterDAO() {
	}

	/**
	 * Starts its own transaction, so it must not be called inside another one. CGHException is
	 * logged and rolled back, never rethrown, so the caller cannot tell whether a delete failed.
	 */
	public void delete(String id) {
		DnaFilterMasterHome home = new DnaFilterMasterHome();

		try {
			HibernateUtil.beginTransaction();

			DnaFilterMaster track = home.findByIdInCurrentSession(id);
			// A missing filter and a filter owned by someone else end the same way: a warning is
			// logged and nothing is removed.
			if (track != null && track.getPersonId().equals(CGHDBUtil.getPersonIdForCurrentUser())) {
				home.deleteFromCurrentSession(track);
			} else {
				objLogger.warn("Could not delete Filter entity with id  =="
						+ id + "Because id Does not belongs to current user");
			}
			// Commits even when nothing was deleted, which closes the transaction opened above.
			HibernateUtil.commitTransaction();
		} catch (CGHException ex) {
			objLogger.error("Delete failed for Filter: " + id, ex);
			// The rollback sits in its own try so that a second failure is only logged and cannot
			// hide the first.
			try {
				HibernateUtil.rollbackTransaction();
			} catch (CGHException ex1) {
				objLogger.error("Rollback failed for Filter: " + id, ex1);
			}
		}
	}

	/**
	 * columnName and auxParams are ignored. The result is a Filter built from the master row, or
	 * null when no row exists for id. No transaction is started, so the lookups run in whatever
	 * current session HibernateUtil provides.
	 */
	public Object getValue(String id, String columnName, Object auxParams)
			throws CGHException {


		DnaFilterMasterHome home = new DnaFilterMasterHome();
		DnaFilterMaster filter = home.findByIdInCurrentSession(id);

		Object data = null;

		if (filter == null) {
			objLogger.error("Filter " + id + " does not exists");
			return data;
		}
		Filter tempfilter = new Filter();
		tempfilter.setId(id);
		tempfilter.setName(filter.getName());
		// The including flag is stored as text, and parseBoolean treats anything other than a
		// case-insensitive "true" (including null) as false.
		tempfilter.setIncludingFilter(Boolean.parseBoolean(filter.getIncludes()));
		tempfilter.setType(filter.getType());

		DnaFilterConditionHome condHome = new DnaFilterConditionHome();
		DnaFilterCondition filterCondition = null;
		// Conditions come back sorted by their stored sequence number, so list order here is the
		// order they were saved in. When there are none, the Filter keeps its default conditions.
		List conditionList = condHome.getConditionOrderedBySequence(
				DnaFilterCondition.class,
				"id.filterId", id);
		if ((conditionList != null) && (conditionList.size() > 0)) {
			Conditions conditions = new Conditions();
			Condition condition = null;
			for (int i = 0; i < conditionList.size(); i++) {
				condition = new Condition();
				filterCondition = (DnaFilterCondition) conditionList.get(i);
				condition.setOperand(filterCondition.getOperand());
				condition.setOperandDataType(filterCondition.getDataType());
				condition.setOperator(filterCondition.getOperator());
				condition.setPrevConditionOperator(filterCondition.getPreviousCondition());
				condition.setValue(filterCondition.getValue());
				conditions.add(condition);
			}
			tempfilter.setConditions(conditions);
		}
		return tempfilter;
	}
	
	/**
	 * Range reads are not supported; always returns null.
	 */
	public Object getValue(String id, String columnName, Object auxParams,int row, int length)
	throws CGHException {
		return null;
	}

	@Override
	public void setValue(String id, String columnName, Object data,
			Object auxParams) throws CGHException {

		DnaFilterMasterHome home = new DnaFilterMasterHome();
		String inTx = null;
		// A caller that already holds a transaction passes a HashMap with any non-null
		// "IN_TRANSACTION" value. This method then neither begins, commits nor rolls back, and
		// leaves all of that to the caller.
		if (auxParams != null && auxParams instanceof HashMap) {
			HashMap map = (HashMap)auxParams;
			inTx = (String)map.get("IN_TRANSACTION");
		}

		try {
			if (inTx == null)
				HibernateUtil.beginTransaction();
			DnaFilterMaster filter = home.findByIdInCurrentSession(id);
			Filter filterData = (Filter) data;

			// The owner is set only when the row is created, so saving an existing filter never
			// changes who owns it.
			if (filter == null) {
				filter = new DnaFilterMaster();
				filter.setFilterId(id);
				filter.setPersonId(filterData.getOwner_id());
			}
			filter.setName(filterData.getName());
			filter.setType(filterData.getType());
			// Stored as the string "true" or "false", matching the parseBoolean in getValue.
			filter.setIncludes(Boolean.valueOf(filterData.isIncludingFilter()).toString());

			home.saveInCurrentSession(filter);

			Conditions conditions = filterData.getConditions();
			if (conditions != null && conditions.size() > 0) {
				DnaFilterConditionHome conditionhome = new DnaFilterConditionHome();
				DnaFilterCondition con = null;
				DnaFilterConditionId key = null;

				for (int i = 0; i < conditions.size(); i++) {
					key = new DnaFilterConditionId();
					key.setFilterId(id);
					// The list index becomes the sequence key. For example, the third condition is
					// saved as (id, 2), which is what lets getValue restore the same order.
					key.setConditionSequence(i);
					Condition c = conditions.get(i);

					// An existing row at this key is updated in place; otherwise a new row is
					// created with the key.
					con = conditionhome.findByIdinCurrentSession(key);
					if (con == null) {
						con = new DnaFilterCondition();
						con.setId(key);
					}

					con.setOperand(c.getOperand());
					con.setDataType(c.getOperandDataType());
					con.setOperator(c.getOperator());
					con.setPreviousCondition(c.getPrevConditionOperator());
					con.setValue(c.getValue());

					conditionhome.saveInCurrentSession(con);
				}
			}
			if (inTx == null)
				HibernateUtil.commitTransaction();

		} catch (CGHException ex) {
			objLogger.error("setValue failed for Filter: " + id, ex);
			if (inTx == null)
				HibernateUtil.rollbackTransaction();
			// Rethrown after logging, whether or not this method owned the transaction.
			throw ex;
		}
	}
}
