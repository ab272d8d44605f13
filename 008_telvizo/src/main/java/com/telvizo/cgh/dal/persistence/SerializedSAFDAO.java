/*
 * Meets the SAFDAO contract without storing anything: delete and setValue return without effect,
 * both getValue forms return null, and addSAFRow returns false, so every add is reported as not
 * done.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.util.HashMap;

public class SerializedSAFDAO  extends SAFDAO
{
    public void delete(String id)
    {
    }

    public Object getValue(String entityName, String key, Object data) throws CGHException
    {
        return null;
    }

    public Object getValue(String entityName, String key, Object data, int startIndex, int range) throws CGHException {
        return null;
    }

    public void setValue(String entityName, String key, Object value, Object option) throws CGHException {
    }

    public boolean addSAFRow(SAFRowData safRowData, HashMap options) throws CGHException {
        return false;
    }
}
