/*
 * Parses one block of ELAND_V2 or AB color-space alignment text into per-chromosome read records,
 * with counters for total, mapped, unmapped and QC reads. The constructor does all the parsing. It
 * cuts the bytes into slices and splits each slice into lines. Per format, it appends each
 * accepted read to allreads and readSizes under its chromosome, and records an id-to-start entry
 * in mapInv and an id-to-id entry in childParent. DataWriter later walks chrsInChunk and rebuilds
 * each id from chromosome, list index and size to look these up. getFileMapUpdate adds a
 * ChrBinWriter to the shared table for each chromosome seen.
 */
package com.telvizo.Seq.Importer;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Chunk
{
	/**
	 * Sum of the byte lengths of the stored records, which are whole ELAND lines or AB
	 * header-plus-sequence records.
	 */
	public long chunkSize = 0;
	public int numReads = 0;
	public int numMapped = 0;
	public int numBasesMapped = 0;
	public int numUnmapped = 0;
	public int numQC =0;
	public int numberOfUs = 0;
	
	private FileFormat inpFormat;
	
	private String currChr = "chr_random";
	private Integer currStart = null;
	
	public Hashtable<String, String> childParent = new Hashtable<String, String>();
	public Set<String> chrsInChunk = new HashSet<String>();
	
	Hashtable<String,ChrBinWriter> FileMapper;
		
	private String currParentId = "NM";
	private String currStrand = "F";
	
	/**
	 * Records per chromosome. The list index is the readId built into each id, so entries are only
	 * appended.
	 */
	public Hashtable<String,List<byte []>> allreads = new Hashtable<String,List<byte []>>() ;
	
	/**
	 * Parallel to allreads: same key and same index, holding that record's byte length.
	 */
	public Hashtable<String,List<Integer>> readSizes = new Hashtable<String,List<Integer>>();
	
	Hashtable<Integer,String> map = new Hashtable<Integer, String>(); //keeps start and reference position.
	/**
	 * Maps an id to its start position; DataWriter skips any read whose rebuilt id has no entry
	 * here.
	 */
	Hashtable<String,Integer> mapInv = new Hashtable<String, Integer>();
	/**
	 * Maps a record length to an id; a later record of equal length replaces the earlier entry.
	 */
	Hashtable<Integer,String> mapSize = new Hashtable<Integer, String>();
	
	/**
	 * The input is split into slices of at most 100000 bytes, and each slice is split into lines.
	 * In ELAND_V2 a line cut at a slice edge is not joined to its other half; AB slices end at a
	 * whole line, and a trailing header is left for the next slice.
	 */
	public Chunk(byte [] ba, FileFormat format,Hashtable<String,String> chrMapping,Hashtable<String,ChrBinWriter> FileMap) throws Exception
	{ 
		inpFormat = format;
		
		this.FileMapper = FileMap;
		
		byte [] max100MBArray,newArray;
		String  [] tkns,behind,headerParts;
		int i=0,l,readId=0;
		int temmin=0,start=0,max100MB = 100000;
		
		currChr = "chr_random";
		
		numReads = 0; numMapped = 0; numUnmapped = 0; numQC = 0;
		
		byte [] lastColumn = null;
		String lastLine = null;

		int end = start;
		String parentId;
		int seqCol = 8, aCol = 10;
		// Example with 250000 bytes and no carry-back: the slices cover 0-100000, 100000-200000
		// and 200000-250000, and the loop ends once end reaches ba.length.
		while(end < ba.length)
		{
			end = Math.min(ba.length, start + max100MB);
			// The last slice is shorter, so the copy stays inside ba.
			max100MBArray = new byte[Math.min(max100MB, ba.length - start)];
			System.arraycopy(ba, start, max100MBArray, 0, max100MBArray.length);
			
			int cut = max100MBArray.length;
			if (this.inpFormat == FileFormat.AB && end != ba.length)
			{
				// A line cut at the slice edge, or a header whose read is in the next slice, is
				// left for the next slice.
				while (cut > 0 && max100MBArray[cut - 1] != '\n') cut--;
				// lineStart begins at the newline that ends the last whole line and walks back to
				// that line's first byte. If the slice has no newline at all, cut is 0, nothing is
				// moved and the whole slice is parsed.
				int lineStart = cut - 1;
				while (lineStart > 0 && max100MBArray[lineStart - 1] != '\n') lineStart--;
				if (lineStart > 0 && max100MBArray[lineStart] == '>') cut = lineStart;
				if (cut > 0) end = start + cut; else cut = max100MBArray.length;
			}
			
			// Decoded with the platform default charset; the split lines lose their newlines.
			tkns = (new String(max100MBArray, 0, cut)).split("\n");
			
			switch(this.inpFormat)
			{
				case ELAND_V2 :
				{
					int uf;
					
					String [] ElandLineArray;
					
					int ls;
					int flag = 0;
					
					// Column numbers from the properties are 1-based, so one is subtracted to
					// index the tab-split fields. Without stored parameters the chunk cannot be
					// parsed.
					if( flag == 0 )
					{
						// ELAND_V2 parameters stored by the Importer
						ElandV2 elandparamters = (ElandV2) WorkSpace.getInstance().get(190365);
						if (elandparamters == null)
						{
							throw new Exception("fomat header not set");
						}
						seqCol = elandparamters.getSeqColumn() - 1;
						aCol = elandparamters.getAlignmentSectionStart() - 1;
						uf = (elandparamters.getFilter()) ? 1 : 0;
						flag = 1;
					}
					
					
					for(i=0; i < tkns.length; i++)
					{
						newArray = tkns[i].getBytes();
						ls = newArray.length;
						
						ElandLineArray = tkns[i].split("\t");
						// The strand field sits at aCol+3, so with aCol 10 a line needs at least
						// 14 fields to be parsed.
						if((ElandLineArray.length) <= (aCol+3) || ElandLineArray.length  < seqCol ) 
						{
							// an incomplete last line is carried over to the next chunk
							if (i == (tkns.length-1) && end != ba.length)
							{
								// Moving end back by the line's length makes the next slice start
								// at that line's first byte, so the line is parsed whole there.
								lastColumn = newArray;
								lastLine = tkns[i];
								end = end - lastColumn.length;
							}

							continue;
						}
						
						lastColumn = null;
						lastLine = null;
						
						if( (ElandLineArray.length) > (aCol+3)  )
						{
							// QC and NM lines count toward numReads but store nothing.
							try { if( ElandLineArray[aCol].equalsIgnoreCase("QC")) { numReads++; numQC++; continue; } }
							catch(Exception e)
							{ System.out.println(ElandLineArray.length); System.out.println(tkns[i]); }

							if( ElandLineArray[aCol].equalsIgnoreCase("NM")) 
							{  numReads++; numUnmapped++; }
							else
							{
								// A chromosome absent from the mapping keys still counts as a
								// read, but as neither mapped nor unmapped.
								if(chrMapping.keySet().contains(ElandLineArray[aCol]))
								currChr = chrMapping.get(ElandLineArray[aCol]);
								else {numReads++; continue;}
								
								String eSequence = ElandLineArray[seqCol];
								numReads++;
								

								currStart= Integer.parseInt(ElandLineArray[aCol+2]);
								currStrand = ElandLineArray[aCol+3];
								
								if(currStrand.equalsIgnoreCase("R"))
								{
									// A reverse-strand start is moved back by the sequence length;
									// for example, start 1000 with a 36-base sequence becomes 964.
									currStart = currStart - eSequence.length();
								}
								
								List<byte []> chrReads = allreads.get(currChr);
								List<Integer> chrReadSizes = readSizes.get(currChr);
								
								if(chrReads == null) 
								{
									chrReads = new ArrayList<byte []>();
									chrReadSizes = new ArrayList<Integer>();
								}
								
								chrReads.add(newArray);
								chrReadSizes.add(ls);
								
								readId = chrReads.size() - 1;
								// Must match the id DataWriter rebuilds as chr+"_"+readId+"
								// _"+size, including the space. For example, the first 120-byte
								// record of chr1 gives "chr1_0 _120".
								parentId = currChr +"_"+readId+" _" + ls;
								
								currParentId = parentId;
								// Each id is its own parent, so DataWriter appends the read's own
								// start to it.
								childParent.put(parentId, currParentId);
								
								allreads.put(currChr, chrReads);
								readSizes.put(currChr, chrReadSizes);
								
								// Keyed by start, so a later read at the same start replaces the
								// earlier entry in map.
								map.put(currStart, parentId);
								mapInv.put(parentId, currStart);
								mapSize.put(ls,parentId);
								
								numMapped ++;
								if (!chrsInChunk.contains(currChr)) chrsInChunk.add(currChr);
								chunkSize = chunkSize + newArray.length;
							}
						}
					}
					break;
				}//eof ELAND case
				case AB:
				{
					String inString;
					byte[] color, noColor;
					ArrayList<byte[]> bl = new ArrayList<byte[]>();
					
					int len;
					if( tkns == null || tkns.length == 0 ) break;
					
					// Starting at 1 skips sequence lines that come before any valid header. A
					// blank line or a rejected header also skips lines until the next accepted
					// header.
					int illegalRead = 1;
					
					for(i=0; i < tkns.length; i++)
					{
						newArray = tkns[i].getBytes();
						
						if( tkns[i] == null || (tkns[i].length() == 0) || tkns[i].equalsIgnoreCase("") ) 
						{
							illegalRead = 1; continue;
						}
						
						if( (tkns[i].charAt(0)) == '>')
						{
							behind = tkns[i].split(",");
							
							if( behind.length < 2 )
							{
								illegalRead = 1;
								continue;
							}
							else
							{
								illegalRead = 0;
							}
							
							headerParts = behind[1].split("_");
							
							if( headerParts.length < 2 )
							{
								illegalRead = 1;
								continue;
							}
							else
							{
								illegalRead = 0;
							}
							
							// Chromosome numbers 23 and 24 become X and Y before "chr" is
							// prefixed.
							if(headerParts[0].equalsIgnoreCase("23")) headerParts[0] = "X";
							if(headerParts[0].equalsIgnoreCase("24")) headerParts[0] = "Y";
							
							String chr = "chr" + headerParts[0];
							
							// A name found among the mapping keys is translated, and one already
							// among the mapping values is kept as is. Any other name rejects the
							// header.
							if(chrMapping.keySet().contains(chr)) chr = chrMapping.get(chr);
							else if( !chrMapping.values().contains(chr) ) 
							{
								illegalRead = 1;
								continue;
							}
							
							bl = new ArrayList<byte[]>();
							bl.add(newArray);
							
							numReads++;
							
							currChr = chr;
						
							 // A leading minus and anything from the first dot onward are dropped,
							 // so "5_-1234.1" as the second comma field gives chr5 and start 1234.
							 if(headerParts[1].charAt(0) == '-') headerParts[1] = headerParts[1].substring(1,headerParts[1].length());
							 if((headerParts[1].indexOf(".")) > 0) headerParts[1] = headerParts[1].substring(0, (Math.min(headerParts[1].indexOf("."),headerParts[1].length())));
							 
							 if( headerParts[1] == null || headerParts[1].equalsIgnoreCase("") || (headerParts[1].length() == 0)) 
							 {
								 illegalRead = 1;
								 continue;
							 }
							 
							currStart = Integer.parseInt(headerParts[1].trim());
							continue;
						}
						
						if( illegalRead == 1 ) continue;
						
						
						if(illegalRead == 0)
						{
							numMapped++;
							
							try
							{
								inString = getColorSpace(tkns[i]);
							}
							catch(Exception e) { continue; }
							
							
							// bl holds the header bytes at index 0 and the decoded sequence at
							// index 1; the stored record is the two concatenated.
							bl.add(inString.getBytes());
							
							len = (bl.get(0)).length+(bl.get(1)).length;
							
							temmin = (bl.get(0)).length;
							
							newArray = new byte [len];
							
							color = bl.get(0);
							noColor = bl.get(1);
							
							for(l = 0; l < temmin; l++) newArray[l] = color[l];
							for(l = temmin; l < newArray.length; l++) newArray[l] = noColor[l-temmin];
							
							int ls = newArray.length;
							
							List<byte []> chrReads = allreads.get(currChr);
							List<Integer> chrReadSizes = readSizes.get(currChr);
			
							if(chrReads == null) 
							{
								chrReads = new ArrayList<byte []>();
								chrReadSizes = new ArrayList<Integer>();
							}
							
							chrReads.add(newArray);
							chrReadSizes.add(ls);
							
							readId = chrReads.size() - 1;
							parentId = currChr +"_"+readId+" _" + ls;
							
							currParentId = parentId;
							childParent.put(parentId, currParentId);
							
							allreads.put(currChr, chrReads);
							readSizes.put(currChr,chrReadSizes);
							
							map.put(currStart, parentId);
								
							mapInv.put(parentId, currStart);
							
							mapSize.put(ls,parentId);
							
							chrsInChunk.add(currChr);
							chunkSize = chunkSize + newArray.length;
							
							bl = new ArrayList<byte[]>();
						}
					}
									
					break;
				}
				default:
					break;
			}
			
			// end may have been moved back above, so the next slice starts where parsing stopped.
			start = end;
		}
		
		// A held-back line still pending when the loop ends counts as one read.
		if (lastLine != null)
		{
			numReads++;
		}
	}
	
	/**
	 * Creates a ChrBinWriter under filename/chr for each chromosome of this chunk that has no
	 * writer yet, or whose writer reports filesCreated false. The shared table is changed in place
	 * and returned.
	 */
	public Hashtable<String,ChrBinWriter> getFileMapUpdate(String filename) 
	{
		Iterator<String> i = chrsInChunk.iterator();
		ChrBinWriter tempMapWriter;
		String chr;
		while(i.hasNext() ) 
		{
			chr = i.next();
			tempMapWriter = FileMapper.get(chr);
			if ( tempMapWriter == null || !tempMapWriter.filesCreated ) 
			{
				FileMapper.put(chr, new ChrBinWriter(chr,20,filename+"/"+chr));
			}
		}
		return FileMapper;
	}
	
	/**
	 * Turns a color-space read into bases. The first letter and first color give the first base,
	 * and each next color is combined with the previous decoded base. For example, "T012": T0
	 * gives T, T with 1 gives G, and G with 2 gives A, so the result is "TGA". Characters with no
	 * table entry are skipped and the previous base is kept. A read shorter than two characters
	 * throws, which the AB parser catches before skipping the line.
	 */
	public  String getColorSpace(String inputRead)
	{
		HashMap<String,String> color2NSpace = new HashMap<String,String>();
		color2NSpace.put("A0", "A");color2NSpace.put("C0", "C");color2NSpace.put("G0", "G");color2NSpace.put("T0", "T");color2NSpace.put("N0", "N");

		color2NSpace.put("A1", "C");color2NSpace.put("C1", "A");color2NSpace.put("G1", "T");color2NSpace.put("T1", "G");color2NSpace.put("N1", "N");

		color2NSpace.put("A2", "G");color2NSpace.put("C2", "T");color2NSpace.put("G2", "A");color2NSpace.put("T2", "C");color2NSpace.put("N2", "N");

		color2NSpace.put("A3", "T");color2NSpace.put("C3", "G");color2NSpace.put("G3", "C");color2NSpace.put("T3", "A");color2NSpace.put("N3", "N");

		// Color 4 and the dot map every base to N.
		color2NSpace.put("A4", "N");color2NSpace.put("C4", "N");color2NSpace.put("G4", "N");color2NSpace.put("T4", "N");color2NSpace.put("N4", "N");
		color2NSpace.put("A.", "N");color2NSpace.put("C.", "N");color2NSpace.put("G.", "N");color2NSpace.put("T.", "N");color2NSpace.put("N.", "N");

		String temmpString, IupacCodeString = null;
		
		StringBuffer colstrbuir = new StringBuffer();
		colstrbuir.append(inputRead.charAt(0));
		colstrbuir.append(inputRead.charAt(1));
		
		temmpString = colstrbuir.toString();
		
		String retVal, key;
		
		key = temmpString;
		retVal = color2NSpace.get(key);
		String Prev = retVal;
		IupacCodeString = retVal;
		for( int i = 2; i < inputRead.length(); i++ )
		{
			StringBuffer tempBuf = new StringBuffer();
			tempBuf.append(inputRead.charAt(i));

			String temCheking = Prev + tempBuf.toString();

			if(color2NSpace.get(temCheking) == null || color2NSpace.get(temCheking).equals(""))
			{
			}
			else
			{
				IupacCodeString += color2NSpace.get(temCheking);
				Prev = color2NSpace.get(temCheking);
			}
		}
		return IupacCodeString.trim();
	}
}
