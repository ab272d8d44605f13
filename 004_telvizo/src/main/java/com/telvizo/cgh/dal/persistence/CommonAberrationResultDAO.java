package com.telvizo.cgh.dal.persistence;

/**
 * This class provides abstract interfaces for values in AberrationResult.
 */

public abstract class CommonAberrationResultDAO implements CghDAO {
}
