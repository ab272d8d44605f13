package com.telvizo.cgh.dal.persistence;

/* Class CNVRResultDAO
 *  - Base class for CNVR result DAO objects 
 *    
 */
public abstract class CNVRResultDAO implements CghDAO
{
}
