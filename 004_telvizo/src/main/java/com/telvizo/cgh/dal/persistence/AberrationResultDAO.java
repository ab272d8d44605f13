package com.telvizo.cgh.dal.persistence;

/**
 * This class provides abstract interfaces for values in AberrationResult.
 */

public abstract class AberrationResultDAO implements CghDAO //abstract version of DAO logic. An interface can be a good choice for this
{
}
