/*
 * Reads the tail of an XML file to find the AMADID, array design type, genomic build and SNP
 * database values held in lines that start with the <other name="..." value= prefixes below. The
 * constructor runs the whole search. readLinesBackwards reads fixed-size chunks from the end until
 * thirty lines are gathered. add2Lists matches each trimmed line against the prefixes, and the
 * parseNadd methods take the quoted value into the matching list. When no line matches, or the
 * tail is unreadable or has three lines or fewer, null is added to that list. The getters return
 * these lists.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.exception.CGHException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Reads the last lines of a file in chunks and searches them for the Amadid,
 * Array Type, Genome Build and SNP design. This assumes that these lines exist
 * in the last lines of the file.
 */
public class GEMLDesignAmadidFinder
{

	/**
	 * The files whose tails are searched; the constructor puts in its one file.
	 */
	private ArrayList<File> files = null;

	/**
	 * Result lists, rebuilt by performCheck; each matching line adds a value, or null if its value
	 * cannot be parsed.
	 */
	private ArrayList<String> listAmadids = null;

	private ArrayList<String> listArraytype = null;

	private ArrayList<String> listGenomeBlds = null;

	/**
	 * Full genome build values; listGenomeBlds keeps only the part before the first ':'.
	 */
	private ArrayList<String> listEntireGenomeBlds = null;

	private ArrayList<String> listSNPDesigns = null;

	private static Logger objLogger = Logger.getLogger(GEMLDesignAmadidFinder.class.getName());

	/**
	 * The number of lines taken from the end before the search stops.
	 */
	private int _lines2Read = 30;
	/**
	 * Bytes read per backward step.
	 */
	private int _chunkSize = 2000;

	/**
	 * Matched as a prefix of each trimmed line; the value is the text between the first and last
	 * double quote that follow it.
	 */
	public final static String STRING_AMADID = "<other name=\"AMADID\" value=";

	public final static String STRING_ARRAY_TYPE = "<other name=\"array_design_type\" value=";

	public static final String STRING_GENOME_BUILD = "<other name=\"genomic_build\" value=";

	public static final String STRING_SNP_TAG = "<other name=\"snpdb\" value=";

	public static final String STRING_SNP_TAG2 = "<other name=\"annotate_to_snpversion\" value=";

	public GEMLDesignAmadidFinder(File file)
	{
		files = new ArrayList<File>();
		files.add(file);
		performCheck();
	}

	public ArrayList<String> getAmadids()
	{
		return listAmadids;
	}

	public ArrayList<String> getArrayTypes()
	{
		return listArraytype;
	}

	public ArrayList<String> getGenomeBuilds()
	{
		return listGenomeBlds;
	}

	public ArrayList<String> getEntireGenomeBuilds()
	{
		return listEntireGenomeBlds;
	}

	public ArrayList<String> getSNPDesigns()
	{
		return listSNPDesigns;
	}

	private void performCheck()
	{
		listAmadids = new ArrayList<String>();
		listArraytype = new ArrayList<String>();
		listGenomeBlds = new ArrayList<String>();
		listEntireGenomeBlds = new ArrayList<String>();
		listSNPDesigns = new ArrayList<String>();

		long startTime = System.currentTimeMillis();
		// for each file, read lines backwards and get the Amadid and Array
		// Type from those lines
		for ( int i = 0; i < files.size(); i++ )
		{
			ArrayList<String> lines = readLinesBackwards(files.get(i), _lines2Read);
			// A tail of three lines or fewer is treated like an unreadable file.
			if(lines!=null && lines.size()>3){
				// search the lines for the AMADID, etc and add to their lists
				add2Lists(lines);
			}
			else
			{
				listAmadids.add(null);
				listArraytype.add(null);
				listGenomeBlds.add(null);
				listEntireGenomeBlds.add(null);
				listSNPDesigns.add(null);
			}
		}
		long duration = System.currentTimeMillis()
				- startTime;
		objLogger.info("Time to find out the Amadid & Array Types of all the files (in milliSec): "
						+ duration);
	}

	private String add2Lists(ArrayList<String> lines)
	{
		boolean foundAmadid = false;
		boolean foundArrayType = false;
		boolean foundGenomeBuild = false;
		boolean foundSNPDesign = false;
		String str = null;
		if ( lines != null && lines.size() > 0 )
		{
			for ( int i = 0; i < lines.size(); i++ )
			{
				// Lines arrive last-first, so a tag that repeats adds its values in reverse file
				// order. Trimming lets indented lines still match the prefixes.
				str = lines.get(i).trim();
				 if (str.startsWith(STRING_AMADID)) {
					// parse the string
					parseNaddAmdid(str);
					foundAmadid = true;
				}
				else if (str.startsWith(STRING_ARRAY_TYPE)) {
					parseNaddArrayType(str);
					foundArrayType = true;
				}
				else if (str.startsWith(STRING_GENOME_BUILD)) {
					parseNaddGenomeBuilds(str);
					foundGenomeBuild = true;
				}
				else if ( str.startsWith(STRING_SNP_TAG) ) {
					parseNaddToSNPDesignList(str, STRING_SNP_TAG);
					foundSNPDesign = true;
				}
				else if (str.startsWith(STRING_SNP_TAG2)) {
					parseNaddToSNPDesignList(str, STRING_SNP_TAG2);
					foundSNPDesign = true;
				}
			}

			// Pads with null so a missing value still takes a place in its list.
			if ( !foundAmadid )
			{
				listAmadids.add(null);
			}

			if ( !foundArrayType )
			{
				listArraytype.add(null);
			}
			if ( !foundGenomeBuild )
			{
				listGenomeBlds.add(null);
				listEntireGenomeBlds.add(null);
			}
			if ( !foundSNPDesign )
			{
				listSNPDesigns.add(null);
			}
		}

		return null;
	}

	private void parseNaddToSNPDesignList(String str, String amTag) {
		// get SNP design string
		try {
			// The tag has no regex metacharacters, so replaceAll removes it as plain text.
			str = str.replaceAll(amTag, "");
			str = str.substring(str.indexOf("\"") + 1, str
					.lastIndexOf("\""));
			listSNPDesigns.add(str.trim());
		} catch (Exception e) {
			objLogger.error("Could not parse Amadid from string: " + str);
			listSNPDesigns.add(null);
		}
	}

	private void parseNaddAmdid(String str) {
		// get amdid string
		try {
			str = str.replaceAll(STRING_AMADID, "");
			// E.g. <other name="AMADID" value="12345"/> leaves "12345"/> after the prefix is
			// removed, and the substring between the quotes gives 12345.
			str = str.substring(str.indexOf("\"") + 1, str
					.lastIndexOf("\""));
			listAmadids.add(str.trim());
		} catch (Exception e) {
			objLogger.error("Could not parse Amadid from string: " + str);
			listAmadids.add(null);
		}
	}

	private void parseNaddArrayType(String str) {
		// get Array type string
		try {
			str = str.replaceAll(STRING_ARRAY_TYPE, "");
			str = str.substring(str.indexOf("\"") + 1, str
					.lastIndexOf("\""));
			listArraytype.add(str.trim());
		} catch (Exception e) {
			objLogger.error("Could not parse Array type from string: " + str);
			listArraytype.add(null);
		}
	}

	private void parseNaddGenomeBuilds(String str) {
		// get Genome Build
		try {
			str = str.replaceAll(STRING_GENOME_BUILD, "");
			str = str.substring(str.indexOf("\"") + 1, str
					.lastIndexOf("\""));
			str = str.trim();
			listEntireGenomeBlds.add(str);
			if (str!= null) {
				// E.g. "build5:extra" is stored in full in the entire list and as "build5" in
				// listGenomeBlds.
				int colonIndex = str.indexOf(':');
				if (colonIndex>=0) {
					str=str.substring(0, colonIndex);
				}
			}
			listGenomeBlds.add(str);
			
		} catch (Exception e) {
			objLogger.error("Could not parse GenomeBuild from string: " + str);
			listGenomeBlds.add(null);
		}
	}

	private ArrayList<String> readLinesBackwards(File file,
			int numLinesCount)
	{
		ArrayList<String> lines = null;
		
		try
		{
			if ( file != null && file.exists() && file.isFile() )
			{
				lines = new ArrayList<String>();
				RandomAccessFile raFile = new RandomAccessFile(file, "r");
				byte byteArray[] = null;
				// Each chunk ends just before startPos, and startPos moves toward the start of the
				// file.
				long startPos = raFile.length() - 1;
				long readFrom = -1;

				while ( true )
				{
					readFrom = startPos - _chunkSize;

					// When no more than one chunk remains, the else branch reads bytes 0 to
					// startPos-1 in a single read.
					if ( readFrom > 0 )
					{
						raFile.seek(readFrom);
						byteArray = new byte[_chunkSize];
						raFile.readFully(byteArray);
						if ( parseLinesFromLast(byteArray, numLinesCount, lines) )
						{
							break;
						}
						// drop the first, possibly incomplete, line of the chunk; the next chunk
						// ends where that line ends, so it is read again in full
						int lineEnd = 0;
						while ( lineEnd < byteArray.length && byteArray[lineEnd] == '\n' ) lineEnd++;
						while ( lineEnd < byteArray.length && byteArray[lineEnd] != '\n' ) lineEnd++;
						lines.remove(lines.size() - 1);
						// E.g. with readFrom 1000 and the first line's '\n' at offset 40, the next
						// chunk ends at byte 1040, so the partial line is read again whole. If the
						// chunk has no '\n', the next chunk ends at readFrom.
						startPos = lineEnd < byteArray.length ? readFrom + lineEnd : readFrom;
					}
					else
					{
						// there is not enough bytes left to read chunk size
						raFile.seek(0);
						byteArray = new byte[(int) startPos];
						raFile.readFully(byteArray);
						parseLinesFromLast(byteArray, numLinesCount, lines);
						break;
					}
				}// while
				raFile.close();
			}
		}// try
		catch (FileNotFoundException fne){
			objLogger.error(new CGHException(1000, fne)
					.toString());
			lines = null;
		}catch (IOException e) {
			objLogger.error(new CGHException(1000, e)
					.toString());
			lines = null;
		}
		catch (Exception excp){
			objLogger.error(new CGHException(1000, excp)
					.toString());
			lines = null;
		}

		return lines;
	}

	private boolean parseLinesFromLast(byte[] bArray, int numOfLines2Read,
			ArrayList<String> list)
	{
		// Reversing the chunk and splitting on '\n' gives lines from last to first, and each line
		// is reversed back. Empty lines are dropped and bytes are decoded with the default
		// charset.
		String strWhole = new String(bArray);
		StringBuffer sbReversed = new StringBuffer(strWhole);
		sbReversed = sbReversed.reverse();
		strWhole = sbReversed.toString();
		StringTokenizer tokenizer = new StringTokenizer(strWhole, "\n");

		while ( tokenizer.hasMoreTokens() )
		{
			sbReversed = new StringBuffer(tokenizer.nextToken());
			sbReversed = sbReversed.reverse();
			list.add(sbReversed.toString());

			// list is shared across chunks, so this stops at the total count, not at the count for
			// one chunk.
			if ( list.size() == numOfLines2Read )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Sample run on one file, printing the first AMADID and array type found.
	 */
	public static void main(String[] args)
	{
		GEMLDesignAmadidFinder obj = new GEMLDesignAmadidFinder(new File(
		"c:\\018079_D_20071129.xml"));
		
		System.out.println("AMADID:"+obj.getAmadids().get(0));
		System.out.println("ArrayType:"+obj.getArrayTypes().get(0));
		
		
	}

}
