/*
 * Abstract CghDAO type for gene lists, adding no members of its own.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class GeneListDAO implements CghDAO {

}
