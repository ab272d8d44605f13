/*
 * Abstract CghDAO type for genotype references, adding no members of its own.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class GenotypeReferenceDAO implements CghDAO {

}
