/*
 * Holds the ELAND_V2 column positions and the quality-filter flag read from a properties file.
 * Importer stores the result in the workspace, where Chunk reads it.
 */
package com.telvizo.Seq.Importer;

import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ElandV2
{
	private static final String SEQ_COLUMN = "SEQUENCE_COLUMN";
	private static final String A_COLUMN = "ALIGNMENT_COLUMN";
	private static final String FILTER = "USE_QUALITY_FILTER";
	
	/**
	 * Column numbers are 1-based; Chunk subtracts one before indexing fields.
	 */
	private int sCol = 9;
	private int aCol= 11;
	private boolean useFilter = false;
	
	public static ElandV2 readParams() throws FileNotFoundException, IOException
	{
		Properties p = new Properties();
		// The file path comes from the ELAND_V2_PROPs property and defaults to
		// config/ELAND_V2.properties.
		p.load(new FileInputStream(CGHUtil.getProperty("ELAND_V2_PROPs", "config/ELAND_V2.properties")));
		ElandV2 params = new ElandV2();
		// Both column keys are required: a missing key fails at trim with a NullPointerException,
		// and a non-numeric value fails with a NumberFormatException.
		params.setSeqColumn(Integer.parseInt(p.getProperty(SEQ_COLUMN).trim()));
		params.setAlignmentSectionStart(Integer.parseInt(p.getProperty(A_COLUMN).trim()));
		String filter = p.getProperty(FILTER);
		// A missing or non-true filter value leaves the filter off.
		params.setFilter( filter != null && Boolean.parseBoolean(filter.trim()));
		return params;
	}
	
	public void setSeqColumn(int sCol)
	{ this.sCol = sCol; }
	
	public void setAlignmentSectionStart(int aCol)
	{ this.aCol = aCol; }
	
	public int getSeqColumn()
	{ return this.sCol; }
	
	public int getAlignmentSectionStart()
	{ return this.aCol; }
	
	public void setFilter( boolean filter)
	{ this.useFilter = filter; }
	
	public boolean getFilter()
	{ return this.useFilter; }
}
