package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

/*
 * Default class that returns DAO factory object
 * based on external property configuration.
 */
public class ChartDAOFactory extends CghDAOFactory {

	
	public ChartDAOFactory(){
		
	}
	
	public static CghDAOFactory getDAOFactory() {

		CghDAOFactory factory = null;
		
		// Get persistence source from property configuration
		String strPersistenceSource = CGHUtil
				.getProperty("PERSISTENCE_LAYER");

		// Only the exact value SERIALIZED, case ignored, selects serialized storage; any other
		// value picks the RDBMS factory. A missing property would fail here rather than fall back.
		if (strPersistenceSource.equalsIgnoreCase("SERIALIZED")) {
			factory = new SerializedChartDAOFactory();
		}
		else
		{
			factory = new RDBMSChartDAOFactory();
		}

		return factory;

	}

	@Override
	public CghDAO getDAO() {
		// Not used; callers obtain factories through getDAOFactory
		return null;
	}
}
