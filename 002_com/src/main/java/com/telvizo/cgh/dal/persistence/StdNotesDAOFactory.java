/*
 * Loads RDBMSStdNotesDAOFactory by name and calls its public no-argument constructor. If loading
 * or construction fails, the stack trace is printed and null is returned.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class StdNotesDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class daoFactoryClass = null;
		CghDAOFactory daoFactory = null;
		try {
				daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSStdNotesDAOFactory");
			daoFactory = (CghDAOFactory) daoFactoryClass.getConstructor().newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return daoFactory;
	}
}
