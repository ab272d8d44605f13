package com.telvizo.cgh.importer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ProbeIdListImporter 
{
	private ArrayList< String> list = null;
	private int noOfColumns = 0;
	private static Logger objLogger = Logger.getLogger(ProbeIdListImporter.class.getName());
	
	public ProbeIdListImporter()
	{
		list  = new ArrayList<String>();
	}
    /**
	 * @return the list
	 */
	public ArrayList<String> getList() {
		return list;
	}

	/**
	 * @param list the list to set
	 */
	public void setList(ArrayList<String> list) {
		this.list = list;
	}


	/**
	 * Reads probe ids from the file, one per line after the header line,
	 * skipping blank lines and duplicates.
	 * @param fileName
	 */
    
	public void readProbes(String fileName)
	{
		try 
		{
			FileReader file = new FileReader(new File(fileName));
			BufferedReader bufferedReader = new BufferedReader(file);
			String strLine;
			String[] columns=null; 
			//first line contains the header
			strLine = bufferedReader.readLine();

			// The first line was already read and dropped as the header, so an empty file or a
			// header-only file leaves the list unchanged.
			while ((strLine = bufferedReader.readLine()) != null) 
			{
				if(strLine.trim().length() > 0)
				{
					// list.contains is a linear scan, so removing duplicates costs O(n²) over a
					// long file. Entries keep first-seen order.
					if(!list.contains(strLine.trim()))
						list.add(strLine.trim());
				}
			}
		}
		catch (Exception ex) 
		{
			// Any read or open failure is only logged, so callers get a partial or empty list
			// instead of an exception. The reader is not closed on any path.
			objLogger.warn(ex);
		}
	}

}
