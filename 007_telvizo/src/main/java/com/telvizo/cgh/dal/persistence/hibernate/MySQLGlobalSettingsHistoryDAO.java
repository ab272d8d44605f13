/*
 * Implements CghDAO without storage: delete and setValue do nothing, and every getValue returns
 * null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.exception.CGHException;

public class MySQLGlobalSettingsHistoryDAO implements CghDAO {
  

  public void delete(String key) {

  }

  @Override
  public Object getValue(String context, String subContext, Object paramObject)
      throws CGHException {
    return null;
  }
  
  /**
   * Ignores startRow and pageSize and delegates to the three-argument getValue, so it also returns
   * null.
   */
  public Object getValue(String context, String subContext, Object paramObject,int startRow,int pageSize)
      throws CGHException {
	    
	    return getValue(context,subContext,paramObject);
	  
  }

  @Override
  public void setValue(String context, String subContext, Object paramObject,
      Object value) throws CGHException {

  }

}
