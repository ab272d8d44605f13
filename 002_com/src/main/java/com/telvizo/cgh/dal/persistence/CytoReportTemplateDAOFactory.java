/*
 * Always creates RDBMSCytoReportTemplateDAOFactory by reflection, with no serialized alternative,
 * and leaves getDAO to subclasses.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class CytoReportTemplateDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class factoryClass = null;
		CghDAOFactory factory = null;

		try {
			factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSCytoReportTemplateDAOFactory");
			factory = (CghDAOFactory)factoryClass.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return factory;
	}

    /**
     * Returns the DAO for the specific persistence
     * framework of this factory.
     */
    @Override
    public abstract CghDAO getDAO();

}
