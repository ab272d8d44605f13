/*
 * Forwards reads and writes to a new PGSQLMicroArrayDAO, prefixing the type with "Smoothing" or
 * "GC" according to the "IsSmooth" entry of the HashMap passed as param. Both delete methods do
 * nothing.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;

import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public class RDBMSCghNormlizationDAO implements CghDAO
{
	public Logger objLogger = Logger.getLogger(RDBMSCghNormlizationDAO.class.getName());
	
	public void delete(String objId)
	{
		
	}
	
	public void delete(String objId, String type)
	{
		
	}
	@Override
	public Object getValue(String objId, String type, Object param) throws CGHException
	{
		Object returnObject=null;
		String Prefix="";
		if(param==null){
			return returnObject;
		}
		// param must be a HashMap whose "IsSmooth" value is a String. parseBoolean is true only
		// for "true" in any case, and a missing key gives false. Example: IsSmooth "true" with
		// type "Data" asks the microarray DAO for "SmoothingData"; otherwise the request is for
		// "GCData".
		if(Boolean.parseBoolean((String)((HashMap)param).get("IsSmooth"))){
			Prefix="Smoothing";
		}
		else{
			Prefix="GC";
		}
		return ((MicroArrayDAO)new PGSQLMicroArrayDAO()).getValue(objId,Prefix+type,param);
	}
	
	/**
	 * Ranged variant; it always returns null.
	 */
	public Object getValue(String num, String objId, Object param, int from, int to) throws CGHException {
		return null;
	}
	@Override
	public void setValue(String objId, String type, Object objectValue, Object auxParam) throws CGHException
	{
		String Prefix="";
		
		// Unlike getValue, which returns null silently, this logs a null map before returning.
		if(auxParam==null){
			objLogger.error("auxParams is null");
			return;
		}
		if(Boolean.parseBoolean((String)((HashMap)auxParam).get("IsSmooth"))){
			Prefix="Smoothing";
		}
		else{
			Prefix="GC";
		}
		
		((MicroArrayDAO)new PGSQLMicroArrayDAO()).setValue(objId,Prefix+type,objectValue,auxParam);
	}
	
}
