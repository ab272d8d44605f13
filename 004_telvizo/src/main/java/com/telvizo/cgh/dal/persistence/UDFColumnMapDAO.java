package com.telvizo.cgh.dal.persistence;

/**
 * Abstract class representing the interface to persist UDFColumnMap object
 */
public abstract class UDFColumnMapDAO implements CghDAO {
}
