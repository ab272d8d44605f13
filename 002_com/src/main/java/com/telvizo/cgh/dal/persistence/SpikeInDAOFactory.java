/*
 * Creates RDBMSSpikeInDAOFactory by reflection through its no-argument constructor. Any failure
 * prints a stack trace and returns null.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class SpikeInDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		CghDAOFactory daoFactory = null;
		try {
			daoFactory = (CghDAOFactory) Class.forName("com.telvizo.cgh.dal.persistence.RDBMSSpikeInDAOFactory")
					.getConstructor().newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return daoFactory;
	}
}
