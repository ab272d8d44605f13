/*
 * Queries DnaTrackMaster rows through BaseMasterHome's getObjectsForProperty and the current
 * Hibernate session. It can delete or load a track by id, gather the track ids a user owns,
 * optionally add tracks shared to all, and check whether a name is already taken. The set-building
 * methods catch CGHException, log it and return what they have collected so far, so a failure can
 * look like a smaller or empty result.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

/**
 * Home object for domain model class DnaTrackMaster.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaTrackMaster
 */
public class DnaTrackMasterHome extends BaseMasterHome {

	private static final Logger objLogger = Logger.getLogger(DnaTrackMasterHome.class
			.getName());

	/**
	 * Runtime failures are logged and rethrown, and CGHException from session lookup reaches the
	 * caller.
	 */
	public void deleteFromCurrentSession(DnaTrackMaster persistentInstance) throws CGHException{

		objLogger.debug("deleting DnaTrackMaster instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			objLogger.debug("delete successful");
		} catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}

	

	/**
	 * Returns null when no track has this id.
	 */
	public DnaTrackMaster findByIdInCurrentSession(String id) throws CGHException{

		objLogger.debug("getting DnaTrackMaster instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			DnaTrackMaster instance = (DnaTrackMaster) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaTrackMaster", id);
			if (instance == null) {
				objLogger.debug("get successful, no instance found");
			} else {
				objLogger.debug("get successful, instance found");
			}
			return instance;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
     * Returns a set of Track Ids owned by the given user plus shared tracks.
     * 
     * @param userId
     * @return Set
     */
    public Set getSetOfPrimeryKeysForDomain(String userId) {
        // A HashSet removes a track id that is both owned and shared to all, so it is counted
        // once.
        Set set = new HashSet();
        String[] properties = { "personId" };
        try {
            // The first query matches personId against userId, giving the tracks this user owns.
            List list = getObjectsForProperty(DnaTrackMaster.class, properties, new String[] { userId });
            DnaTrackMaster dnaTrack = null;
            // Guards against getObjectsForProperty returning null as well as an empty list.
            if (null != list && list.size() > 0) {
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    dnaTrack = (DnaTrackMaster) iterator.next();
                    set.add(dnaTrack.getTrackId());
                }
            }
            /*Retrieves tracks shared to all*/
            String property = "trackId";
            // A second query, using the single-property form, loads tracks whose trackId is among
            // the ids returned by getSharesToAllEntityIDs(9).
            List listForShare = getObjectsForProperty(DnaTrackMaster.class, property, new DnaEntityPermissionsHome().getSharesToAllEntityIDs(9));
            if (null != listForShare && listForShare.size() > 0) {
				Iterator iterator = listForShare.iterator();

				while (iterator.hasNext()) {
					dnaTrack = (DnaTrackMaster) iterator.next();
					set.add(dnaTrack.getTrackId());
				}
			}
        } catch (CGHException e) {
            objLogger.error("getSetOfPrimeryKeysForDomain() failed ", e);
        }
        return set;
    }
    /**
     * Returns a set of Track Ids for a given usr.
     * 
     * @param userId
     * @return Set
     */
    public Set getSetOfPrimeryKeysForCurrentUser(String userId) {
        // Same as the owned-track part of getSetOfPrimeryKeysForDomain, but without the
        // shared-to-all tracks.
        Set set = new HashSet();
        String[] properties = { "personId" };
        try {
            List list = getObjectsForProperty(DnaTrackMaster.class, properties, new String[] { userId });
            DnaTrackMaster dnaTrack = null;
            if (null != list && list.size() > 0) {
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    dnaTrack = (DnaTrackMaster) iterator.next();
                    set.add(dnaTrack.getTrackId());
                }
            }
        } catch (CGHException e) {
            objLogger.error("getSetOfPrimeryKeysForDomain() failed ", e);
        }
        return set;
    }
	
	/**
	 * Returns true when at least one track has exactly this name; on CGHException it logs and
	 * returns false, so a failed lookup reads as "not present".
	 */
	public boolean isTrackWithNamePresentInDatabase(String trackName) {
		String[] properties = { "name" };
		try {
			List list = getObjectsForProperty(DnaTrackMaster.class, properties,
					new String[] { trackName });
			if (null != list && list.size() > 0) {
				return true;
			}
		} catch (CGHException e) {
			objLogger.error("getSetOfPrimeryKeysForDomain() failed ", e);
		}
		return false;
	}
	

}
