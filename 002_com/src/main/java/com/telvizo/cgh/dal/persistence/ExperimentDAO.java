/*
 * Abstract CghDAO type for experiments, adding no members of its own.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class ExperimentDAO implements CghDAO {

}
