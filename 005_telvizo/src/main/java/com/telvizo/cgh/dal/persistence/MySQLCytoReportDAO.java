/*
 * Handles DnaCytoreport rows through a Hibernate home object. delete looks up and removes the
 * report inside one transaction. setValue reads an optional IN_TRANSACTION flag to decide whether
 * to open and commit a transaction itself. Both getValue overloads return null.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoreport;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoreportHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class MySQLCytoReportDAO extends CytoReportDAO {
	private static final Logger objLogger = Logger.getLogger(MySQLCytoReportDAO.class.getName());

	@Override
	public void delete(String id) {
		DnaCytoreportHome home = new DnaCytoreportHome();

		try {
			HibernateUtil.beginTransaction();
			DnaCytoreport report = home.findByIdInCurrentSession(id);

			// A missing id is not an error: the transaction is still committed with nothing
			// deleted.
			if (report != null) {
				home.deleteFromCurrentSession(report);
			}

			HibernateUtil.commitTransaction();
		} catch (CGHException e) {
			objLogger.error("Delete failed for CytoReport: " + id, e);

			try {
				HibernateUtil.rollbackTransaction();
			} catch (CGHException e1) {
				objLogger.error("Roolback failed for CytoReport: " + id, e1);
			}
		}
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams) throws CGHException {
		DnaCytoreportHome home = new DnaCytoreportHome();
		// The lookup result is discarded; null is returned for every id and column.
		@SuppressWarnings("unused")
		DnaCytoreport report = home.findByIdInCurrentSession(id);
		return null;
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams, int row, int length) throws CGHException {
		return null;
	}

	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams) throws CGHException {
		@SuppressWarnings("unused")
		DnaCytoreportHome home = new DnaCytoreportHome();
		String inTx = null;

		// Only a HashMap can carry the flag, and any non-null value under IN_TRANSACTION makes
		// this method skip both begin and commit.
		if (auxParams != null) {
			if (auxParams instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) auxParams;
				inTx = (String) map.get("IN_TRANSACTION");
			}
		}

		try {
			// only open a transaction when the caller is not already in one
			if (inTx == null) {
				HibernateUtil.beginTransaction();
				HibernateUtil.commitTransaction();
			}
		} catch (Exception e) {
			objLogger.error("Set value failed for CytoReport: " + id, e);

			if (inTx == null) {
				try {
					HibernateUtil.rollbackTransaction();
				} catch (CGHException e1) {
					objLogger.error("Rollback failed for CytoReport: " + id, e1);
				}
			}
		}
	}
}
