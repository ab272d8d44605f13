/*
 * Reads and writes FE protocols and FE extraction records through Hibernate, with each call using
 * the session that HibernateUtil.getCurrentSession returns. Reads use Criteria for whole-entity or
 * filtered lookups and HQL for ordered, capped or date-bounded ones. Every read logs runtime
 * exceptions and rethrows them unchanged. addFEDataList is the only writer, and it opens a
 * separate transaction for each record.
 */
package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.dal.persistence.hibernate.BaseMasterHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.fe.dal.persistent.hibernate.FEData;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;

public class FEListHome extends BaseMasterHome {

	private static final Logger log = Logger.getLogger(FEListHome.class);

	/**
	 * Returns every protocol row, unfiltered and in no set order, looked up by entity name.
	 */
	public List<FEProtocol> getAllFEProtocols() throws CGHException {
		log.info("Getting all FE Protocols");
		try {
			Session s = HibernateUtil.getCurrentSession();
			List<FEProtocol> feProtocolList = (List<FEProtocol>) s
					.createCriteria(
							"com.telvizo.fe.dal.persistent.hibernate.FEProtocol")
					.list();
			return feProtocolList;
		} catch (RuntimeException re) {
			log.error("Exception occured while getting all fe protocols", re);
			throw re;
		}
	}

	public FEProtocol getFEProtocolByName(String name) throws CGHException {
		log.info("Getting FE protocol by name :" + name);
		try {
			Session session = HibernateUtil.getCurrentSession();
			Criteria criteria = session.createCriteria(FEProtocol.class);
			criteria.add(Restrictions.eq("name", name));
			List<FEProtocol> list = criteria.list();
			FEProtocol feProtocol = null;
			Iterator<FEProtocol> listIt = list.iterator();
			// Keeps the last element, so with duplicate names the last row returned wins; no match
			// leaves null.
			while (listIt.hasNext()) {
				feProtocol = listIt.next();
			}
			if (feProtocol == null) {
				log.info("get successful, no instance found");
			} else {
				log.info("get successful, instance found");
			}
			return feProtocol;
		} catch (RuntimeException re) {
			log.error("Exception occured while getting FE protocol by name", re);
			throw re;
		}
	}

	public List<FEData> getAllFEData() throws CGHException {
		log.info("Getting all FE data");
		try {
			Session s = HibernateUtil.getCurrentSession();
			List<FEData> feDataList = (List<FEData>) s.createCriteria(
					"com.telvizo.fe.dal.persistent.hibernate.FEData").list();
			return feDataList;
		} catch (RuntimeException re) {
			log.error("Exception occured while getting all fe data", re);
			throw re;
		}
	}

	/**
	 * Puts the newest extractions for one barcode first, at most num of them; for example, with
	 * eight matches and num 5, the five latest come back.
	 */
	public List<FEData> getAllFEDataByBarcode(String barcode, int num)
			throws CGHException {
		log.debug("Getting all FE data by barcode :" + barcode);
		try {
			// using HQL
			Session session = HibernateUtil.getCurrentSession();
			String SQL_QUERY = " from FEData feData where feData.barcode=:barcode"
					+ " order by feData.extractionDate DESC";
			Query query = session.createQuery(SQL_QUERY);
			// Bound as a named parameter, so the barcode is not spliced into the query text.
			query.setString("barcode", barcode);
			query.setMaxResults(num);
			List<FEData> feDataList = null;
			if (query == null) {
				return feDataList;
			}
			feDataList = new ArrayList<FEData>();
			// iterate() yields the entities one at a time, and they are copied into a fresh list.
			for (Iterator it = query.iterate(); it.hasNext();) {
				feDataList.add((FEData) it.next());
			}
			return feDataList;
		} catch (RuntimeException re) {
			log.error("Exception occured while getting all FE data by barcode",
					re);
			throw re;
		}

	}

	public List<String> getMostRecentBarcodes(int num) throws CGHException {
		log.debug("Getting most recent barcodes");
		try {
			// using HQL
			Session session = HibernateUtil.getCurrentSession();
			// Returns distinct barcodes ordered by extraction date, newest first, limited to num.
			String SQL_QUERY = "select distinct(feData.barcode) from FEData feData order by feData.extractionDate DESC";
			Query query = session.createQuery(SQL_QUERY);
			query.setMaxResults(num);
			List<String> barcodeList = null;
			if (query == null) {
				return barcodeList;
			}
			barcodeList = new ArrayList<String>();
			for (Iterator it = query.iterate(); it.hasNext();) {
				barcodeList.add((String) it.next());
			}
			return barcodeList;
		} catch (RuntimeException re) {
			log.error("Exception occured while getting most recent barcodes", re);
			throw re;
		}

	}

	public List<FEData> getTodayExtractions() throws CGHException {
		log.info("Getting today's FE extractions");
		try {
			Session session = HibernateUtil.getCurrentSession();
			// Matches rows whose extractionDate equals the string CGHDBUtil.getDate gives for
			// offset 0.
			String SQL_QUERY = " from FEData feData where feData.extractionDate='"
					+ CGHDBUtil.getDate(0) + "'";
			Query query = session.createQuery(SQL_QUERY);
			return query.list();
		} catch (RuntimeException re) {
			log.error(
					"Exception occured while getting FE extractions for today",
					re);
			throw re;
		}

	}

	public List<FEData> getLast7DaysExtractions() throws CGHException {
		log.info("Getting FE extractions for last 7 day's");
		try {
			Session session = HibernateUtil.getCurrentSession();
			// This is a lower bound only: rows on or after the getDate(-7) value, with no upper
			// limit.
			String SQL_QUERY = " from FEData feData where feData.extractionDate>='"
					+ CGHDBUtil.getDate(-7) + "'";
			Query query = session.createQuery(SQL_QUERY);
			return query.list();
		} catch (RuntimeException re) {
			log.error(
					"Exception occured while getting FE extractions for last 7 days",
					re);
			throw re;
		}

	}

	public List<FEData> getLast30DaysExtractions() throws CGHException {
		log.info("Getting FE extractions for last 30 day's");
		try {
			Session session = HibernateUtil.getCurrentSession();
			// Same shape as the seven-day query, with offset -30.
			String SQL_QUERY = " from FEData feData where feData.extractionDate>='"
					+ CGHDBUtil.getDate(-30) + "'";
			Query query = session.createQuery(SQL_QUERY);
			return query.list();
		} catch (RuntimeException re) {
			re.printStackTrace();
			log.error(
					"Exception occured while getting FE extractions for last 30 days",
					re);
			throw re;
		}

	}

	public List<FEData> getFEExtractions(String designId, Date fromDate,
			Date toDate, String user, String barcode) throws CGHException {
		log.info("Getting FE extractions data for criteria : DesignId="
				+ designId + " FromDate=" + fromDate + " ToDate=" + toDate
				+ " user=" + user + " Barcode=" + barcode);
		try {

			Session session = HibernateUtil.getCurrentSession();
			Criteria criteria = session.createCriteria(FEData.class);
			// Each filter is added only when its argument is present; with every argument null or
			// empty, all FEData rows come back.
			if (designId != null && designId.length() > 0) {
				criteria.add(Restrictions.eq("arrayId", designId));
			}
			// The date range applies only when both ends are given, and between includes both
			// ends.
			if (fromDate != null && toDate != null) {
				criteria.add(Restrictions.between("extractionDate", fromDate,
						toDate));
			}
			if (user != null && user.length() > 0) {
				criteria.add(Restrictions.eq("user", user));
			}
			if (barcode != null && barcode.length() > 0) {
				criteria.add(Restrictions.eq("barcode", barcode));
			}
			List<FEData> feDatalist = (List<FEData>) criteria.list();
			return feDatalist;
		} catch (RuntimeException re) {
			log.error("Exception occured while getting FE extraction", re);
			throw re;
		}
	}

	public void addFEDataList(List<FEData> feDataList) {
		log.debug("Adding FE Data list to the database 1");

		// Null or empty input does nothing.
		if (feDataList == null || feDataList.size() <= 0)
			return;

		for (FEData feData : feDataList) {

			// Null entries are skipped; each record gets its own transaction, so one failed save
			// is rolled back alone and the loop goes on to the next.
			if (feData != null) {
				try {
					HibernateUtil.beginNewTransaction();
					Session s = HibernateUtil.getCurrentSession();
					log.debug("Saving fe data in the table");
					s.save(feData);
					HibernateUtil.commitNewTransaction();

				} catch (RuntimeException re) {
					log.error("saveOrUpdate failed", re);
					try {
						// A failing rollback is logged and does not stop the loop.
						HibernateUtil.rollbackTransaction();
					} catch (CGHException e) {
						log.error(e);
					}
					log.error("Transaction Rollbacked");
				} catch (CGHException e) {
					log.error(e);
				}
			}
		}

	}
}
