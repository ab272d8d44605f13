package com.telvizo.cgh.dal.persistence;

/**
 * Factory of the "CustomizedLink" entity, which PersistenceManager loads by name: the customized
 * web links are kept in the database through RDBMSCustomizedLinkDAOFactory.
 */
public abstract class CustomizedLinkDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		CghDAOFactory daoFactory = null;
		try {
			// Loaded by name through reflection, so the class only has to be present at run time.
			daoFactory = (CghDAOFactory) Class.forName("com.telvizo.cgh.dal.persistence.RDBMSCustomizedLinkDAOFactory")
					.getConstructor().newInstance();
		} catch (Exception ex) {
			// Any failure is printed and null is returned, so callers must check for null.
			ex.printStackTrace();
		}
		return daoFactory;
	}
}
