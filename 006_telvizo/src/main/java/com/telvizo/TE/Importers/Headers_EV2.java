/*
 * Supplies the column names that BaseImporter attaches to ELAND_V2 imports; the default
 * constructor fills the same eleven names, in the same order, as the other header classes.
 */
package com.telvizo.TE.Importers;

import java.util.ArrayList;

public class Headers_EV2 implements IHeaders {
	
	private ArrayList<String> headers = new ArrayList<String>();
	
	public Headers_EV2()
	{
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
	 * Adopts the given list as-is; getHeaders returns that same mutable list.
	 */
	public Headers_EV2(ArrayList<String> headerList)
	{
		this.headers = headerList; 
	}

	@Override
	public ArrayList<String> getHeaders ()
	{
		return this.headers;
	}
}
