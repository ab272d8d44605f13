/*
 * Holds summary metadata for a set of Eland alignment files in one folder: read counts,
 * per-chromosome counts and file names, exact and 1- or 2-error match totals, base and genome
 * lengths, and the longest read length. All fields are public and are filled in by whatever reads
 * the files.
 */
package com.telvizo.Seq.DataObjects;

import java.util.ArrayList;
import java.util.Hashtable;

public class ElandInfo
{
	// Metadata of the individual eland files within the folder
	public java.lang.String elandFileName = null;
	public String elandFolder = null;
	public FileFormat fileformat = FileFormat.ELAND;
	public int totalReads = 0;
	public Hashtable<String, Integer> numReadsByChr = null;
	public Hashtable<String, String> chrFileName = null;
	public int totalNumUnique = 0;
	public int totalNum1Error = 0;
	public int totalNum2Error = 0;
	public int totalBases = 0;
	public int genomeLength = 0;
	public String GenomeBuildName = null;
	public int max_ReadLength = 0;

	public java.util.ArrayList<String> elandFileNames = new ArrayList<String>();
	public ElandInfo()
	{
		// Hashtable rejects null keys and values, so a chromosome name, count or file name stored
		// here must not be null.
		numReadsByChr = new Hashtable<String, Integer>();
		chrFileName = new Hashtable<String, String>();
		max_ReadLength = 0;
	}
}
