/*
 * Supplies column names, used by BaseImporter for ELAND and for any format without its own header
 * class.
 */
package com.telvizo.TE.Importers;

import java.util.ArrayList;

/**
 * represents headers of Extended Eland tab-delimited version 1 file 
 */
public class Headers_EV1 implements IHeaders {
	
	private ArrayList<String> headers = new ArrayList<String>();
	
	public Headers_EV1()
	{
		// Replaces the field's initial list and fills eleven names in a fixed order; code reading
		// columns by position depends on this order.
		this.headers 			= new ArrayList<String>();
		
		this.headers.add("Read_ID");
		this.headers.add("Sequence");
		this.headers.add("Mismatch");
		this.headers.add("ReadStart");
		this.headers.add("ReadEND");
		this.headers.add("InterpretN");
		this.headers.add("Exact matches");
		this.headers.add("Number 1-Error");
		this.headers.add("Number 2-Error");
		this.headers.add("1-Errors");
		this.headers.add("2-Errors");
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show through
	 * getHeaders.
	 */
	public Headers_EV1(ArrayList<String> header)
	{
		this.headers = header; 
	}

	@Override
	public ArrayList<String> getHeaders ()
	{
		return this.headers;
	}
}
