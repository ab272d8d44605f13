/*
 * Keeps one process-wide, serializable table of per-SNP debug values, keyed by SNP name and then
 * by one of the integer type codes, and carries it between runs through a file named by the
 * DUMP_DATA_FILE property. getInstance restores the table from that file on first use, or starts
 * empty when reading fails. add fills the table, dumpFile writes it as a tab-separated report, and
 * flush serializes it back and drops the cached instance.
 */
package com.telvizo.snp;

import com.telvizo.snp.misc.SNPConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DebugDump implements Serializable {
	
	/**
	 * Type codes used as keys in each SNP's inner map; dumpFile picks its report columns by these
	 * codes.
	 */
	public static int GENOTYPE = 1;
	public static int REF_CORRECTED = 2;
	public static int TCN = 3;
	public static int ASC = 4;
	public static int CHR = 5;
	public static int LR = 6;
	public static int SIGNAL = 7;

	private static DebugDump instance = null;
		
	/**
	 * Outer key is the SNP name given to add; inner map holds at most one value per type code.
	 */
	public HashMap<String, HashMap<Integer, Object>> map;

	/**
	 * Constructor is private, so only this class can instantiate. This allows singleton.
	 */
	private DebugDump() {
		map = new HashMap<String, HashMap<Integer, Object>>();
	}
	
	public void dumpFile(String name) throws IOException {
		String tab = "\t";
		
		FileWriter file = new FileWriter(name);
		String line = "Chr" + tab + "SNPID" + tab + "TCN" + tab + "ASCN" + tab + 
			"Genotype" + tab + "RefCorrectedLR" + tab + "LR" + tab + "SIGNAL" + "\n";
		file.write(line);
		
		ArrayList<String> snplist = new ArrayList<String>();
		snplist.addAll(map.keySet());
		// Rows come out in String order, so for example "SNP10" is written before "SNP2".
		Collections.sort(snplist);
		
		String g = "";
		Object obj = null;
		for (String snp : snplist) {
			HashMap<Integer, Object> map2 = map.get(snp);
			
		    // A type never added for this SNP prints as "null", because string concatenation
		    // renders a null value that way.
		    line = (map2.get(DebugDump.CHR) + tab + snp 
		    		+ tab + map2.get(DebugDump.TCN) 
		    		+ tab + map2.get(DebugDump.ASC) 
		    		+ tab + map2.get(DebugDump.GENOTYPE) 
		    		+ tab + map2.get(DebugDump.REF_CORRECTED)
		    		+ tab + map2.get(DebugDump.LR)
		    		+ tab + map2.get(DebugDump.SIGNAL)
		    		+ "\n");
		    file.write(line);			
		}
		file.close();
	}


	
		static public DebugDump getInstance() {
			
			if (instance == null) {
			String filename = SNPConfig.getProperty("DUMP_DATA_FILE", "C:/Temp/DataDump");  
			try {
					
				File file = new File(filename);
				BufferedInputStream is = null;
				is = new BufferedInputStream(new FileInputStream(filename));
				ObjectInputStream i = new ObjectInputStream(is);
				instance = (DebugDump) i.readObject();
				
				
				
			} catch (FileNotFoundException e) {
				System.out.println(filename + " is not found. Creating new instance of DebugDump.");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			finally {
				// Create an instance
				if (instance == null) {
					// The finally block runs after every catch, so a missing, unreadable or
					// wrong-class file still yields an empty instance.
					instance = new DebugDump();
				}
			}

		}
		return instance;
	}

	
	public void add(String name, int type, Object object) {
		
		HashMap<Integer, Object> map2 = map.get(name);
		if (map2 == null) {
			map2 = new HashMap<Integer, Object>();
			map.put(name, map2);
		}
		
		// A second add with the same name and type replaces the earlier value.
		map2.put(type, object);

	}

	public static void flush() {

		try {
			String filename = SNPConfig.getProperty("DUMP_DATA_FILE", "C:/Temp/DataDump");  
			File file = new File(filename);
			BufferedOutputStream os = null;
			os = new BufferedOutputStream(new FileOutputStream(filename));
			ObjectOutputStream out = new ObjectOutputStream(os);
			
			out.writeObject(instance);
			out.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Clearing the cache makes the next getInstance read back the file just written, not reuse
		// this object.
		instance = null;		
	}

}
