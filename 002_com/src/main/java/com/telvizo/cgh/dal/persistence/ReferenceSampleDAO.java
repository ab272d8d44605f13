package com.telvizo.cgh.dal.persistence;

/**
 * The abstract class <CODE>ReferenceSampleDAO</CODE> is the abstract implementor for the Reference Sample DAO
 * 
 *
 */

public abstract class ReferenceSampleDAO implements CghDAO{
	
}
