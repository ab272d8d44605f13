package com.telvizo.cgh.dal.persistence;

/**
 * 
 * The class AbstractFactory for obtaining the
 * Concrete ReferenceSample DAO Factories
 */
public abstract class ReferenceSampleDAOFactory extends CghDAOFactory {

	/**
	 * Returns null when the RDBMS factory cannot be loaded or built, so callers must check for
	 * null.
	 */
	public static CghDAOFactory getDAOFactory() {
		CghDAOFactory daoFactory = null;
		try {
			// The RDBMS implementation is the only one; it is loaded by name. A load or
			// construction failure is printed and null comes back.
			daoFactory = (CghDAOFactory) Class.forName("com.telvizo.cgh.dal.persistence.RDBMSReferenceSampleDAOFactory")
					.getConstructor().newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return daoFactory;
	}
}
