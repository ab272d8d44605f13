package com.telvizo.partition;

import com.telvizo.partition.entities.FileFormat;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Results of one eland import. Counts start at zero and the maps start empty; ImportEland fills
 * them in.
 */
public class ElandInfo {

	// name of eland file
	public String elandFileName = null;
	// location where eland data is/will be
	public String elandFolder = null;
	// type of file
	public FileFormat fileformat = FileFormat.ELAND;
	// total # of reads
	public int totalReads = 0;
	// chromosome name -> number of reads on that chromosome
	public Hashtable<String, Integer> numReadsByChr = null;
	// chromosome name -> name of its eland file
	
	public Hashtable<String, String> chrFileName = null;

	// totalunique = how many reads have a unique match
	public int totalNumUnique = 0;
	// totalNum1Error = how many reads have 1 error match
	public int totalNum1Error = 0;
	// totalNum2Error = how many reads have 2 error match
	public int totalNum2Error = 0;
	// total bases of all reads in the file
	public int totalBases = 0;
	// genome length of particular genome build
	public int genomeLength = 0;
	// Name of genome build
	public String GenomeBuildName = null;

	/**
	 * Longest read length seen; stays 0 when no read is parsed.
	 */
	public int max_ReadLength = 0;
	// names of the files created
	public ArrayList<String> elandFileNames = new ArrayList<String>();

	
	public ElandInfo() {
		numReadsByChr = new Hashtable<String, Integer>();
		chrFileName = new Hashtable<String, String>();
		max_ReadLength = 0;
	}
}
