package com.telvizo.cgh.dal.persistence;

/**
 * <p>
 * SerializedGenotypeReferenceDAOFactory.java Class
 * </p>
 *
 *
 * <br>
 * <b>Description:</b><br>
 * This creates the serialized genotype reference DAO.
 *
 * <br>
 *
 *
 */
public class SerializedGenotypeReferenceDAOFactory extends GenotypeReferenceDAOFactory {

	 /**
	  * No state; the factory only builds DAOs.
	  */
	 public SerializedGenotypeReferenceDAOFactory() {
	 }

	 /** 
	  * @see com.telvizo.cgh.dal.persistence.GenotypeReferenceDAOFactory#getDAO()
	  * 
	  * @return a new SerializedGenotypeReferenceDAO
	  */
	 @Override
	 public CghDAO getDAO() {
	    // Each call returns a new DAO instance.
	    return ((CghDAO) new SerializedGenotypeReferenceDAO());
	 }

}
