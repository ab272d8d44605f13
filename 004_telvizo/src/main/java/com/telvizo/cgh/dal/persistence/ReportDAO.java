package com.telvizo.cgh.dal.persistence;

/**
 * Base class for report DAOs.
 */
public abstract class ReportDAO implements CghDAO {

}
