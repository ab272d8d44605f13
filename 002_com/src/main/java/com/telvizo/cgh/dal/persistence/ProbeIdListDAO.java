package com.telvizo.cgh.dal.persistence;

/**
 * The abstract class <CODE>ProbeIdListDAO</CODE> is the abstract implementor for the Probe ID List DAO
 * 
 *
 */
public abstract class ProbeIdListDAO implements CghDAO{
	
}
