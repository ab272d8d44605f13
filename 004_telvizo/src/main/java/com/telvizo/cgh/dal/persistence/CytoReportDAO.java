package com.telvizo.cgh.dal.persistence;

/**
 * DAO interface for CytoReport values.
 * For interface details refer CghDAO
 */
public abstract class CytoReportDAO implements CghDAO {

}
