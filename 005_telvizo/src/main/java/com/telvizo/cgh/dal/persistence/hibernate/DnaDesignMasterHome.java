/*
 * Finds, deletes and queries DnaDesignMaster rows through the session
 * HibernateUtil.getCurrentSession returns, never opening or closing it.
 * getSetOfPrimeryKeysForDomain runs two queries and merges their rows into one set of keys. The
 * first finds the current user's own designs with source C; the second finds the designs that
 * DnaEntityPermissionsHome lists as shared to all. isDataAvailableForEArrayDesign finds designs
 * whose id starts with a given prefix and whose source is neither C nor E.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.MatchMode;

/**
 * Home object for domain model class DnaDesignMaster.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMaster
 */
public class DnaDesignMasterHome extends BaseMasterHome {

    private static final Log log = LogFactory.getLog(DnaDesignMasterHome.class);

    public DnaDesignMasterHome() {
	}
    
    public DnaDesignMaster findByIdInCurrentSession(DnaDesignMasterId id) throws CGHException {
        log.debug("getting DnaDesignMaster instance with id in current session: " + id);
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            DnaDesignMaster instance = (DnaDesignMaster) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMaster", id);
            if (instance == null) 
            {
                log.debug("get successful, no instance found");
            } else 
            {
                log.debug("get successful, instance found");
            }
            return instance;
        } catch (RuntimeException re) 
        {
            log.error("get failed", re);
            throw re;
        }
    }

    public void deleteInCurrentSession(DnaDesignMaster persistentInstance) throws CGHException {
        log.debug("deleting DnaMicroarrayMaster instance");
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            s.delete(persistentInstance);
            log.debug("delete done");
        } catch (RuntimeException re) 
        {
            log.error("delete failed", re);
            throw re;
        }
    }

    /**
     * Same AND-of-equalities query as the other homes: property[i] must equal values[i]. It
     * returns null when there is no session or the query fails.
     */
    public List getObjectsForPropertyInCurrentSession(Class classObject, String[] property, String[] values) throws CGHException 
	{
		List list = null;
		Session s = null;
		try 
		{
			s = HibernateUtil.getCurrentSession();
			if (s != null) 
			{
				Criteria criteria = s.createCriteria(classObject);  
				for (int i = 0; i < property.length; i++) 
				{
					criteria.add(Expression.eq(property[i],values[i]));
				}
				list = criteria.list(); 
			}
		}
		catch (RuntimeException re) 
		{
			log.error("getObjectsForProperty failed", re);
		}
		
		return list;
	}
    
    /**
	 * This is for Retriving Domain Information:
	 * the ids of the current user's custom designs and of those shared to all.
	 * @throws CGHException 
	*/
	public Set getSetOfPrimeryKeysForDomain(String doaminid) throws CGHException  
    {    	
		DnaDesignMaster dnaDesignMaster;
		Set set = new HashSet();  
		
			// Both conditions apply together: source must be C and the key's personId must be the
			// current user's id.
			String[] columnNames = {"source", "id.personId"};
			String[] values = { "C", CGHDBUtil.getPersonIdForCurrentUser()};
			try {
			List list = getObjectsForProperty(DnaDesignMaster.class, columnNames, values);

			String property = "id.designId";
			// The second query matches the ids returned by getSharesToAllEntityIDs(0) against
			// id.designId; its rows are merged with those of the first query.
			List listForShare = getObjectsForProperty(DnaDesignMaster.class, property, new DnaEntityPermissionsHome().getSharesToAllEntityIDs(0));

			if(null!=list && list.size()>0){
				Iterator iterator = list.iterator();
				while(iterator.hasNext()){
					dnaDesignMaster = (DnaDesignMaster)iterator.next();
					// Keys are DnaDesignMasterId objects, so a design that is both owned and
					// shared is stored once, through that class's equals and hashCode.
					set.add(dnaDesignMaster.getId());
				}
			}
			if(null!=listForShare && listForShare.size()>0){
				 
				Iterator iterator = listForShare.iterator();
				while(iterator.hasNext()){
				dnaDesignMaster = (DnaDesignMaster)iterator.next();
				set.add(dnaDesignMaster.getId());
			}
			}
			
		}catch(CGHException e){
			// Both queries run before any key is added, so if either throws a CGHException the
			// method logs it and returns an empty set.
			log.error(e);
		}

        return set;
    }
	
	public List isDataAvailableForEArrayDesign(String amadid)
	throws CGHException 
	{
		List list = null;
		Session s = null;
		try 
		{
			s = HibernateUtil.getCurrentSession();
			if (s != null) 
			{
				Criteria criteria = s.createCriteria(DnaDesignMaster.class);
				// MatchMode.START makes this a prefix match: an argument of "A1" matches design
				// ids such as "A1" and "A1-x".
				criteria.add(Expression.like("id.designId",amadid,MatchMode.START)); 
				// Rows with source C or E are excluded; in SQL a null source also fails the
				// not-equal tests, so those rows are left out too.
				criteria.add(Expression.ne("source", "C"));
				criteria.add(Expression.ne("source", "E"));
				list = criteria.list(); 
			}
		}
		catch (RuntimeException re) 
		{
			// A failed query is only logged, so the caller gets null, while an empty list means
			// the query ran and found nothing.
			log.error("isDataAvailableForEArrayDesign failed", re);

		}

		return list;
		
	}
}
