/*
 * Stores and reads SAF rows through Hibernate home objects, using a master record keyed by sid
 * plus one detail record per extra column. addSAFRow creates or updates the master, then creates
 * or updates each detail, and commits unless the caller's options say a surrounding transaction is
 * open. delete removes the details and then the master inside its own transaction. convertobjToSAF
 * rebuilds a SAFRowData from a master and its detail rows, and getValue uses it for lookups.
 * Writes go through HibernateUtil's begin, commit and rollback calls, so beginTransaction runs
 * before any session save or delete.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaSafDetails;
import com.telvizo.cgh.dal.persistence.hibernate.DnaSafDetailsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaSafDetailsId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaSafMaster;
import com.telvizo.cgh.dal.persistence.hibernate.DnaSafMasterHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class MySQLSAFDAO extends SAFDAO
{
    private static final Logger objLogger  = Logger.getLogger (  MySQLSAFDAO.class.getName( ) );

    /**
     * Property path that delete uses to find detail rows, whereas convertobjToSAF queries on the
     * composite-key path "id.sid".
     */
    private static final String SID = "sid";

    /**
     * Deletes the detail rows first and the master last, so no detail is left pointing at a
     * removed master. CGHException is logged and rolled back but not rethrown, so a caller cannot
     * tell from this method whether the delete happened.
     */
    public void delete(String id)
    {
        try {
            HibernateUtil.beginTransaction();
            DnaSafMasterHome dnaSafMasterHome = new DnaSafMasterHome();
            DnaSafMaster dnaSafMaster = dnaSafMasterHome.findById(id);

            if(dnaSafMaster!=null) {
                // first delete from dna_saf/dna_saf_details
                DnaSafDetailsHome dnaSafDetailsHome = new DnaSafDetailsHome();
                List safDetailsList = dnaSafDetailsHome.getObjectsForProperty(DnaSafDetails.class, new String[]{SID}, new String[]{id});
                if(safDetailsList!=null && safDetailsList.size()>0) {
                    for(int i=0;i<safDetailsList.size();i++) {
                        DnaSafDetails safDetails = (DnaSafDetails)safDetailsList.get(i);
                        dnaSafDetailsHome.deleteFromCurrentSession(safDetails);
                    }
                }

                // delete from dna saf master table
                dnaSafMasterHome.deleteFromCurrentSession(dnaSafMaster);

                // The commit is reached only when a master with this sid exists.
                HibernateUtil.commitTransaction();
            }
        }  catch (CGHException e) {
            objLogger.error("Delete failed for SAFRowObject: " + id, e);
            try {
                HibernateUtil.rollbackTransaction();
            }
            catch (CGHException e1) {
                objLogger.error("Rollback failed for SAFRowObject: " + id, e);
            }
        }
    }

    /**
     * The key and data arguments are ignored and entityName is used as the sid; the result is null
     * when no master has that sid.
     */
    public Object getValue(String entityName, String key, Object data) throws CGHException
    {
        // retrieve SAF Master Map
        DnaSafMasterHome dnaSafMasterHome = new DnaSafMasterHome();
        DnaSafMaster dnaSafMaster = dnaSafMasterHome.findById(entityName);

        return convertobjToSAF(dnaSafMaster);
    }

    /**
     * Copies the master's columns into a new SAFRowData and then adds every detail row as a column
     * name and value pair; a null master gives null.
     */
    public static SAFRowData convertobjToSAF(DnaSafMaster obj) throws CGHException
    {
        if (obj != null)
        {
            SAFRowData objData = new SAFRowData(obj.getSid());
            objData.setArrayID(obj.getArrayId());
            objData.setPolarity(obj.getPolarity());
            objData.setRedSample(obj.getRedSample());
            objData.setGreenSample(obj.getGreenSample());
            objData.setFERunStatus(obj.getExtractionStatus());

			objData.setColor(obj.getNumColors());
            // Visibility is stored as text, and only "true" in any letter case parses to true, so
            // null or any other text becomes false.
            objData.setVisible(Boolean.parseBoolean(obj.getIsVisible()));
            objData.setFileName(obj.getFileName());

            // retrieve SAF Details Map
            DnaSafDetailsHome dnaSafDetailsHome = new DnaSafDetailsHome();

            // Detail rows are queried separately for each master, so converting a list costs one
            // extra query per element.
            List safDetailsList = dnaSafDetailsHome.getObjectsForProperty(DnaSafDetails.class, new String[]{"id.sid"}, new String[]{obj.getSid()});
            if(safDetailsList!=null && safDetailsList.size()>0) {
                for(int i=0;i<safDetailsList.size();i++) {
                    DnaSafDetails safDetails = (DnaSafDetails)safDetailsList.get(i);
                    objData.setOtherColumns(safDetails.getId().getColumnName(), safDetails.getValue());
                }
            }

            return objData;
        }
        return null;
    }


    /**
     * Converts element by element, in reverse order when fReverse is true: [a, b, c] becomes [c,
     * b, a]. A null list gives null, and a null element gives a null row.
     */
    public static ArrayList<SAFRowData> convertobjToSAF(List<DnaSafMaster> safList, boolean fReverse) throws CGHException {
        if (safList != null) {
            ArrayList<SAFRowData> retList = new ArrayList<SAFRowData>();
            if (!fReverse) {
                for (int i = 0; i < safList.size(); i++) {
                    retList.add(convertobjToSAF(safList.get(i)));
                }
            } else {
                for (int i = safList.size() - 1; i >= 0; i--) {
                    retList.add(convertobjToSAF(safList.get(i)));
                }
            }
            return retList;
        }
        return null;
    }

    /**
     * The paging arguments are ignored and the whole row is returned.
     */
    public Object getValue(String entityName, String key, Object data, int startIndex, int range) throws CGHException
    {
        return getValue(entityName, key, data);
    }


    /**
     * Accepts only SAFRowData and forwards option as the options map of addSAFRow; entityName and
     * key are not used, and any other value type is logged and rejected with a CGHException.
     */
    public void setValue(String entityName, String key, Object value, Object option) throws CGHException {
        if(value  instanceof SAFRowData)
        {

            addSAFRow((SAFRowData)value, (HashMap)option);
        }
        else
        {
            objLogger.error ( "Need object of SAfRowData class only." );
            throw new CGHException(  );
        }

    }

    /**
     * Upserts one row. If options holds a value under IN_TRANSACTION, the transaction is still
     * begun here but neither committed nor rolled back, so the caller must end it. On failure the
     * exception is rethrown after logging.
     */
    @Override
    public boolean addSAFRow(SAFRowData obj, HashMap options) throws CGHException {
        String inTrans = null;
        try {
            if (options != null)
                inTrans = (String)options.get("IN_TRANSACTION");
            HibernateUtil.beginTransaction();

            // first insert into simplified safmaster
            DnaSafMasterHome dnaSafMasterHome = new DnaSafMasterHome();
            DnaSafMaster dnaSafMaster = dnaSafMasterHome.findById(obj.getID());
            if(dnaSafMaster==null)
            {
                dnaSafMaster = new DnaSafMaster();
                dnaSafMaster.setSid(obj.getID());
            }
            dnaSafMaster.setArrayId(obj.getArrayID());
            dnaSafMaster.setPolarity(obj.getPolarity());
            dnaSafMaster.setRedSample(obj.getRedSample());
            dnaSafMaster.setGreenSample(obj.getGreenSample());
            dnaSafMaster.setExtractionStatus(obj.getFERunStatus());

			dnaSafMaster.setFileName(obj.getFileName());
			dnaSafMaster.setNumColors(obj.getColor());
            // Stored as the text "true" or "false", which the Boolean.parseBoolean read in
            // convertobjToSAF turns back into the flag.
            dnaSafMaster.setIsVisible(obj.isVisible()+"");
            // Every save records the current user's person id, overwriting the one already on an
            // existing master.
            String lastUserName = CGHDBUtil.getPersonIdForCurrentUser();
            dnaSafMaster.setPersonId(lastUserName);

            // The master is saved before the details because each new detail record is built with
            // a reference to this master object.
            dnaSafMasterHome.saveInCurrentSession(dnaSafMaster);

            // insert into details.
            DnaSafDetailsHome dnaSafDetailsHome = new DnaSafDetailsHome();

            String[] sOtherCols = obj.getOtherColumns();
            if(sOtherCols!=null) {
                for(int i=0;i<sOtherCols.length;i++) {
                    DnaSafDetailsId id = new DnaSafDetailsId(obj.getID(), sOtherCols[i]);
                    // check if already there then update it.
                    DnaSafDetails dnaSafDetails = dnaSafDetailsHome.findByIdInCurrentSession(id);
                    if(dnaSafDetails==null) {
                        dnaSafDetails = new DnaSafDetails(id, dnaSafMaster, obj.getOtherValues(sOtherCols[i]));
                    }
                    else {
                        dnaSafDetails.setValue(obj.getOtherValues(sOtherCols[i]));
                    }
                    dnaSafDetailsHome.saveInCurrentSession(dnaSafDetails);
                }
            }

            if (inTrans == null)
                HibernateUtil.commitTransaction();
            return true;
        } catch (CGHException e) {
            // The rollback is skipped for the same caller-owned transaction that the commit skips.
            if (inTrans == null)
                HibernateUtil.rollbackTransaction();
            objLogger.error("SetValue failed for SafRowData: " + obj.getArrayID(), e);
            throw e;
        }

    }

    /**
     * Removes every master whose sid is not in sidList: with masters s1, s2 and s3 and a list of
     * [s1], s2 and s3 are removed. Errors are logged and printed, not thrown.
     */
    public void deleteOnesNotInThisList(ArrayList<String> sidList) {
        DnaSafMasterHome dnaSafMasterHome = new DnaSafMasterHome();
        try {
            List dnaSafMasterList = dnaSafMasterHome.getAllData();
            DnaSafMaster dnaSafMaster;
            for(int i=0;i<dnaSafMasterList.size();i++) {
                dnaSafMaster = (DnaSafMaster)dnaSafMasterList.get(i);
                if(!sidList.contains(dnaSafMaster.getSid())) {
                    // Each stale master is deleted in the current session and also passed to
                    // delete, which opens its own transaction and removes that sid's detail rows.
                    dnaSafMasterHome.deleteFromCurrentSession(dnaSafMaster);
                    delete(dnaSafMaster.getSid());
                }
            }
        } catch (CGHException e) {
            objLogger.error(e);
            e.printStackTrace();
        }
    }

}
