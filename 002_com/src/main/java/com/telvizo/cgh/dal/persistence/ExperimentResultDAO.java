/*
 * Abstract CghDAO type for experiment results, adding no members of its own.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class ExperimentResultDAO implements CghDAO {

}
