package com.telvizo.cgh.dal.persistence;

/**
 * This class provides abstract interfaces for values in Configuration level.
 */

public abstract class ConfigurationDAO implements CghDAO {
}
