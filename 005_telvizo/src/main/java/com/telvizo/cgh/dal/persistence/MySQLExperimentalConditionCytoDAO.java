/*
 * Reads and deletes combined condition records through DnaExperimentalConditionCytoHome and
 * Hibernate transactions. getValue returns either the full list of DnaRecordCombinedCondition
 * entities or one entity by id, and delete removes one entity by id. setValue looks up or creates
 * an entity for an id, opening and committing its own transaction unless the caller marks one as
 * already open. The private helpers pair condition settings with their mappings and turn setting
 * values, including Conditions and Condition objects, into delimited strings.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.persistence.hibernate.DnaConditionSetting;
import com.telvizo.cgh.dal.persistence.hibernate.DnaExperimentalConditionCytoHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaRecordCombinedCondition;
import com.telvizo.cgh.dal.persistence.hibernate.DnaRecordConditionMapping;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class MySQLExperimentalConditionCytoDAO implements CghDAO {
    // logger instance
    private static final Logger objLogger = Logger
                    .getLogger(MySQLExperimentalConditionCytoDAO.class.getName());

    /* (non-Javadoc)
     * @see com.telvizo.cgh.dal.persistence.CghDAO#delete(java.lang.String)
     */
    public void delete(String id) {

        // get mysql home
        DnaExperimentalConditionCytoHome home = new DnaExperimentalConditionCytoHome();
        // Begin, lookup, delete and commit all run in the same current session, and a CGHException
        // from any of them leads to a rollback attempt.
        try {
            // begin transaction
            HibernateUtil.beginTransaction();

            // get the pojo from id
            DnaRecordCombinedCondition condition = home
                            .findByIdInCurrentSession(id);
            // The commit runs whether or not a row was found.
            if (condition != null) {
                // if exist, then delete from home
                home.deleteFromCurrentSession(condition);
            }
            // commit transaction
            HibernateUtil.commitTransaction();
        } catch (CGHException e) {
            // log error
            objLogger.error("Delete failed for DnaRecordCombinedCondition: " + id,
                            e);

            // A failing rollback is only logged, so delete never rethrows the CGHException to its
            // caller.
            try {
                // rollback for error
                HibernateUtil.rollbackTransaction();
            } catch (CGHException e1) {
                // log error
                objLogger
                                .error("Rollback failed for DnaRecordCombinedCondition: " + id,
                                                e);
            }
        }

    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.dal.persistence.CghDAO#getValue(java.lang.String, java.lang.String, java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public Object getValue(String id, String columnName, Object auxParams)
                    throws CGHException {

        // get mysql home
        DnaExperimentalConditionCytoHome home = new DnaExperimentalConditionCytoHome();
        // Stays null when the "All" query yields nothing or when no entity has this id.
        Object data = null;

        List<DnaRecordCombinedCondition> list = null;
        // columnName "All" (in any case) returns the raw entity list and ignores id. Any other
        // column name returns the single entity with this id.
        if (columnName.equalsIgnoreCase("All")) {
            List<Object[]> data1 = home.getAllObjects();
            Object[] array = null;

            // if data is returned
            if (data1 != null) {
                // Only the first element is read, and its first slot must hold the List of
                // DnaRecordCombinedCondition.
                array = data1.get(0);
                if (array != null) {
                    // list is assigned here and returned as data.
                    list = (List<DnaRecordCombinedCondition>) array[0];
                    data = list;
                }
            } else {
                objLogger.error("Object list is null.");
            }

        } else {

            // get individual pojo
            data = home.findByIdInCurrentSession(id);
        }

        // return data
        return data;
    }

    /**
     * Paged reads are not supported; this overload always returns null.
     */
    public Object getValue(String id, String columnName, Object auxParams,
                    int row, int length) throws CGHException {
        return null;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.dal.persistence.CghDAO#setValue(java.lang.String, java.lang.String, java.lang.Object, java.lang.Object)
     */
    @Override
    public void setValue(String id, String columnName, Object data,
                    Object auxParams) throws CGHException {

        DnaExperimentalConditionCytoHome home = new DnaExperimentalConditionCytoHome();
        DnaRecordCombinedCondition condition = null;

        String inTx = null;
        // auxParams may be a HashMap with an "IN_TRANSACTION" entry. Any non-null String there
        // means the caller already holds a transaction, so this method neither begins, commits nor
        // rolls back. The entry must be a String or the cast fails.
        if (auxParams != null && auxParams instanceof HashMap) {
            HashMap map = (HashMap) auxParams;
            inTx = (String) map.get("IN_TRANSACTION");
        }

        try {

            boolean alreadyNew = false;
            // Begins a transaction here only when no outer one was flagged, so the commit and
            // rollback below pair with this begin.
            if (inTx == null) {
                // Transaction Begin
                HibernateUtil.beginTransaction();
                alreadyNew = true;
            }

            // if condition exists, get it.
            condition = home
                            .findByIdInCurrentSession(id);

            // else create new condition
            if (condition == null) {
                // A new entity takes the id as its combined condition id.
                condition = new DnaRecordCombinedCondition();
                condition.setCombinedConditionID(id);
            }
            // A transaction begun here is committed for every column.
            if (inTx == null) {
                // Transaction can be committed right away if new
                HibernateUtil.commitTransaction();
            }
        } catch (CGHException ex) {
            // The exception is rethrown after logging, whether or not the rollback happened here.
            if (inTx == null) {
                // Transaction can be rolledback right away if new
                HibernateUtil.rollbackTransaction();
            }
            objLogger
                            .error("SetValue failed for ExperimentalConditionCGH: "
                                            + id, ex);
            throw ex;

        }
    }

    /**
     * Finds the setting called name among the mapping-to-setting entries and returns {mapping,
     * setting}, or null for a null name.
     */
    private Object[] findMapping(String name,
                    HashMap<DnaRecordConditionMapping, DnaConditionSetting> conditionMappings,
                    String conditionId) {
        if (name == null) {
            return null;
        }
        Object[] pair = new Object[2];
        DnaConditionSetting setting = null;
        DnaRecordConditionMapping mapping = null;
        // This is a linear scan where the first entry whose setting name matches wins. Every value
        // in the map must be non-null for getName to be called.
        for (DnaRecordConditionMapping m : conditionMappings.keySet()) {
            DnaConditionSetting s = conditionMappings.get(m);
            if (name.equals(s.getName())) {
                setting = s;
                mapping = m;
                break;
            }
        }
        // When no setting matches, it creates a new setting with a generated id and a mapping that
        // links conditionId to that id. Both returned objects are new and unsaved.
        if (setting == null) {
            // construct new ConditionSetting
            setting = new DnaConditionSetting();
            setting.setSettingId(CGHUtil.getUniqueId(setting));
            setting.setName(name);

            mapping = new DnaRecordConditionMapping();
            mapping.setConditionId(conditionId);
            mapping.setSettingId(setting.getSettingId());

        }

        pair[0] = mapping;
        pair[1] = setting;

        return pair;

    }

    /**
     * Turns a setting value into text. null stays null, and strings and booleans use toString.
     * Arrays and lists are joined with commas, maps become key,value pairs joined by semicolons,
     * and Conditions become condition strings joined by semicolons.
     */
    private String getString(Object objValue) {
        if (objValue == null) {
            return null;
        }

        if (objValue instanceof String) {
            return objValue.toString();
        }
        if (objValue instanceof Boolean) {
            return objValue.toString();
        }
        if (objValue instanceof String[]) {
            StringBuilder sb = new StringBuilder(100);
            int i = 0;
            // An empty array gives "", while an empty ArrayList below gives null. For example,
            // {"a","b","c"} gives "a,b,c".
            if (((String[]) objValue).length > 0) {
                for (i = 0; i < ((String[]) objValue).length - 1; i++) {
                    String s = ((String[]) objValue)[i];
                    sb.append(s);
                    sb.append(",");
                }
                String s = ((String[]) objValue)[i];
                sb.append(s);
            }
            return sb.toString();
        }
        if (objValue instanceof ArrayList) {
            StringBuilder sb = new StringBuilder(100);

            if (((ArrayList) objValue).size() < 1) {
                return null;
            }
            int i = 0;
            // The loop stops one element short, so the last element is appended without a trailing
            // comma.
            for (i = 0; i < ((ArrayList<String>) objValue).size() - 1; i++) {
                sb.append(((ArrayList<String>) objValue).get(i));
                sb.append(",");
            }
            sb.append(((ArrayList<String>) objValue).get(i));
            return sb.toString();
        }
        if (objValue instanceof HashMap) {
            // The map is read as String keys with Integer values, in the HashMap's unspecified
            // iteration order. For example, {x=1, y=2} gives "x,1;y,2" or "y,2;x,1".
            HashMap<String, Integer> map = (HashMap<String, Integer>) objValue;
            StringBuilder sb = new StringBuilder(100);
            if (map.size() < 1) {
                return null;
            }
            int length = map.keySet().size() - 1;
            int i = 0;
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                sb.append(s);
                sb.append(",");
                sb.append(map.get(s));

                // i counts the entries, so no semicolon is added after the last one, at index
                // size-1.
                if (i != length) {
                    sb.append(";");
                }
                i++;
            }
            return sb.toString();
        }
        if (objValue instanceof Conditions) {
            StringBuilder sb = new StringBuilder(50);
            Conditions cons = (Conditions) objValue;
            ArrayList conList = cons.getConditionList();
            // Conditions with a null or empty list give "" rather than null.
            if (conList != null && conList.size() > 0) {
                int i = 0;
                for (i = 0; i < conList.size() - 1; i++) {
                    Condition c = (Condition) conList.get(i);
                    String conStr = getConditionString(c);
                    sb.append(conStr).append(";");
                }
                Condition c = (Condition) conList.get(i);
                String conStr = getConditionString(c);
                sb.append(conStr);

                return sb.toString();
            }
            return "";
        }
        if (objValue instanceof Condition) {
            return getConditionString((Condition) objValue);
        }
        return objValue.toString();
    }

    /**
     * Writes one condition as name=value fields in a fixed order, each followed by a comma
     * including the last, as in
     * "operand=...,operator=...,value=...,isDesignLevel=...,prevConditionOperator=...,dataType=...,".
     * A null condition gives "".
     */
    private String getConditionString(Condition c) {
        if (c == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder(50);

        sb.append("operand=").append(c.getOperand()).append(",");
        sb.append("operator=").append(c.getOperator()).append(",");
        sb.append("value=").append(c.getValue()).append(",");
        sb.append("isDesignLevel=").append(c.isDesignLevel()).append(",");
        sb.append("prevConditionOperator=")
                        .append(c.getPrevConditionOperator()).append(",");
        sb.append("dataType=").append(c.getOperandDataType()).append(",");

        return sb.toString();
    }

}
