/*
 * Reads a UCSC-style refseq annotation file, a cytoband file and an oncogene file for one genome
 * build, and turns the lines of a single chromosome into RefseqInfo and CytobandInfo objects.
 * openFile must run first: it stores the three paths in static fields, shared by every instance,
 * and checks the first data line of the refseq and cytoband files. That check also sets isBed,
 * which picks the column order that getRefseq and getValidChrLines use. getGenomeBuild combines
 * both parsers for one chromosome, and getCytoband also sets the minChr and maxChr that it copies.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class UCSCGenomeBuildImporter
	implements IGenomeBuildImporter
{
	private static Logger objLogger =
		Logger.getLogger(UCSCGenomeBuildImporter.class.getName());
	//refseqFileName file
	private static String refseqFileName;
	//cytoband file
	private static String cytobandFileName;
	//oncogene file
	private static String oncogeneFileName;
		
	private static final String CHR_l = "chr";
	private static final String CHR_U = "CHR";
	/**
	 * Lowest band start and highest band end found by the last getCytoband call; both stay 0.0
	 * until that call.
	 */
	private double minChr = 0.0;
	private double maxChr = 0.0;
	/**
	 * True when validateRefseqFile found no strand in the third column but found one in the sixth,
	 * so lines are read as BED (chrom, start, end, name, score, strand) rather than name, chrom,
	 * strand, start, end.
	 */
	private boolean isBed = false;

    /* (non-Javadoc)
     * @see com.telvizo.cgh.importer.IGenomeBuildImporter#getGenomeBuild(java.lang.String, java.lang.String)
     */
    @Override
    public GenomeBuild getGenomeBuild(String genomeBuildName, String chromosome) throws Exception
    {
    	GenomeBuild genBuild = new GenomeBuild(genomeBuildName, chromosome);
    	genBuild.setRefseqInfo(getRefseq(chromosome));
    	// getCytoband must run before setMinChr and setMaxChr, because it is what updates minChr
    	// and maxChr for this chromosome.
    	genBuild.setCytoband(getCytoband(chromosome));
    	genBuild.setMinChr(minChr);
    	genBuild.setMaxChr(maxChr);
    	return genBuild;
    }
    
    /**
     * Returns each line of the oncogene file as an unparsed String, in file order.
     */
    public ArrayList getOncogenes()
    {
    	FileInputStream fstream_oncogene = null;
		try {
			fstream_oncogene = new FileInputStream(oncogeneFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BufferedInputStream bstream_oncogene = new BufferedInputStream(fstream_oncogene);
		DataInputStream dstream_oncogene = new DataInputStream(bstream_oncogene);
		String aLine = null;
		try {
			aLine = dstream_oncogene.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList cytobandFileContent = new ArrayList();	
		while (aLine != null)
		{		
			cytobandFileContent.add(aLine);
			try {
				aLine = dstream_oncogene.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return cytobandFileContent;
    }
    
    
    /**
     * Parses only the lines that getValidChrLines returns for this chromosome. The arrays are
     * sized to that count, so a row that fails to parse leaves j unchanged and the next good row
     * overwrites its slot; trailing slots then stay null or 0.0.
     */
    public RefseqInfo getRefseq(String chromosome) throws IOException
	{	
		RefseqInfo refSeqInfo = new RefseqInfo();		
		BufferedReader buff = new BufferedReader(new FileReader(new File(refseqFileName)));		
		ArrayList validChRline = getValidChrLines(chromosome, buff);
		//read all highlighted lines
		int len = validChRline.size();
		int j = 0;
		String[] symbol = new String[len];
		double[][] startStop = new double[len][2];
		String[] strand = new String[len];
		StringTokenizer tokenClass = null;
		String tempStr = null;
		for(int i = 0; i < len; i++){			
			tempStr = validChRline.get(i).toString();
			//get the fields
			tokenClass = new StringTokenizer(tempStr, "\t");
			if(tokenClass.hasMoreTokens()){
				try{
					// Example: "NM_1\tchr1\t+\t100\t200" gives symbol NM_1, strand + and startStop
					// {100, 200}; the chromosome column is skipped.
					if(!isBed){					
					symbol[j] = tokenClass.nextToken();
					tokenClass.nextToken();
					strand[j] = tokenClass.nextToken();
					startStop[j][0] = Double.parseDouble(tokenClass.nextToken());
					startStop[j][1] = Double.parseDouble(tokenClass.nextToken());					
					}else{//see refseq bed file						
						// BED order: the chromosome and score columns are skipped, and start and
						// end come before the name.
						tokenClass.nextToken();
						startStop[j][0] = Double.parseDouble(tokenClass.nextToken());
						startStop[j][1] = Double.parseDouble(tokenClass.nextToken());
						symbol[j] = tokenClass.nextToken();
						tokenClass.nextToken();
						strand[j] = tokenClass.nextToken();
					}
					j++;					
				}catch(NumberFormatException nfe){
					objLogger.fatal(nfe);
				}catch(ArrayIndexOutOfBoundsException aie){
					objLogger.fatal("In refseq file: "+aie);
				}
			}//end if
		}//end for
		
		// Built from the whole strand array, so the list always has len entries, with null for
		// slots no row filled.
		ArrayList strandArray = new ArrayList(strand.length);
		for(int i = 0; i < strand.length; i++){
			strandArray.add(strand[i]);
		}		
		
		refSeqInfo.setStartStop(startStop);
		refSeqInfo.putOptionalField(RefseqInfo.STRAND,strandArray, 2);
		refSeqInfo.setSymbol(symbol);
		return refSeqInfo;
	}
    
    /**
     * Skips lines until the first one that matches, then collects matching lines and stops at the
     * first that does not, so only the first contiguous block of the chromosome is returned. A
     * line matches if it contains the name followed by a tab, or, for non-BED files, the name
     * without its first three characters between tabs ("chr1" also matches "\t1\t"). For non-BED
     * files the name needs at least three characters, or substring(3) throws. The reader is closed
     * here.
     */
    private  ArrayList getValidChrLines(String chromosome, BufferedReader reader )throws IOException{
		String aLine = null;		
		//read the refseq file
		//read the file line by line until the input chr is found
		aLine = reader.readLine();
		ArrayList refseqFileContent = new ArrayList();
		while (aLine != null &&	aLine.indexOf(chromosome+"\t") == -1 && (isBed || aLine.indexOf("\t"+chromosome.substring(3)+"\t") == -1)){
			
			aLine = reader.readLine();
		}			
		//get all the lines for the input chr
		while (aLine != null && (aLine.indexOf(chromosome+"\t") != -1 ||(!isBed && aLine.indexOf("\t"+chromosome.substring(3)+"\t") != -1))){
			
			refseqFileContent.add(aLine);
			aLine = reader.readLine();
		}
		reader.close();
		return refseqFileContent;
		
    }
    
    /**
     * Uses the same first-block scan as getValidChrLines, but only on the chromosome name followed
     * by a tab. Columns are chrom (skipped), start, end, then an optional label and an optional
     * stain, each "-" when absent.
     */
    public CytobandInfo getCytoband(String chromosome)
    {
    	CytobandInfo cytobandInfo = new CytobandInfo();
    	
    	FileInputStream fstream_cytoband = null;
		try {
			fstream_cytoband = new FileInputStream(cytobandFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BufferedInputStream bstream_cytoband = new BufferedInputStream(fstream_cytoband);
		DataInputStream dstream_cytoband = new DataInputStream(bstream_cytoband);

		String aLine = null;
		try {
			aLine = dstream_cytoband.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ArrayList cytobandFileContent = new ArrayList();
		while (aLine != null && aLine.indexOf(chromosome+"\t") == -1){
			
			try {
				aLine = dstream_cytoband.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		while (aLine != null && aLine.indexOf(chromosome+"\t") != -1){			
			cytobandFileContent.add(aLine);
			try {
				aLine = dstream_cytoband.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			dstream_cytoband.close();
			bstream_cytoband.close();
			fstream_cytoband.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int len = cytobandFileContent.size();
		int j = 0;
		String[] label = new String[len];
		double[][] startStop = new double[len][2];
		String[] stain = new String[len];
		StringTokenizer tokenClass = null;
		
		String tempStr = null;
		for(int i = 0; i < len; i++){
			
			tempStr = cytobandFileContent.get(i).toString();

			tokenClass = new StringTokenizer(tempStr, "\t");
			
			if(tokenClass.hasMoreTokens()){
				tokenClass.nextToken();
				
				startStop[j][0] = Double.parseDouble(tokenClass.nextToken());
				
				startStop[j][1] = Double.parseDouble(tokenClass.nextToken());
			    
				if(tokenClass.hasMoreTokens()){
					label[j] = tokenClass.nextToken();
				}else{
					label[j] = "-";
				}
				
				if(tokenClass.hasMoreTokens()){
					stain[j] = tokenClass.nextToken();
				}else{
					stain[j] = "-";
				}
				j++;
			}
			
		}
		
		// With no band lines the array is empty and this index throws. Example: bands 0–2300000
		// and 2300000–5400000 give min 0 and max 5400000.
		double min = startStop[0][0];
        double max = startStop[0][1];
		for(int i=1; i<startStop.length ; i++){
			if(min>startStop[i][0]){
				 min =startStop[i][0];
			}
			if(max<startStop[i][1]){
				 max =startStop[i][1];
			}
		}
		minChr = min;
    	maxChr = max;
		
		cytobandInfo.setLabel(label);
		cytobandInfo.setStain(stain);
		cytobandInfo.setStartStop(startStop);
    	return cytobandInfo;
    }

	@Override
	public String readIdentifier() {
		return "";
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.importer.IGenomeBuildImporter#openFile(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean openFile(String refseqFileName, String cytobandFileName,
			String oncogeneFileName) throws CGHException {
		UCSCGenomeBuildImporter.refseqFileName = refseqFileName;
		UCSCGenomeBuildImporter.cytobandFileName = cytobandFileName;
		UCSCGenomeBuildImporter.oncogeneFileName = oncogeneFileName;
		validateRefseqFile();
		validateCytobandqFile();
		return true;
	}
	
	/**
	 * Checks only the first non-blank line: it needs at least three whitespace-separated tokens
	 * and a first token starting with lowercase "chr", or CGHException 5166 is thrown.
	 */
	private void validateCytobandqFile() throws CGHException{		
		FileInputStream fstrm = null;
		try {
			fstrm = new FileInputStream(cytobandFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new CGHException(5166);
		}
		BufferedInputStream bstrm = new BufferedInputStream(fstrm);
		DataInputStream dstrm = new DataInputStream(bstrm);

		String aLine = null;
		while(aLine == null || aLine.trim().length() == 0){
			try {
				aLine = dstrm.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// end of file reached without a non-blank line
			if(aLine == null){
				throw new CGHException(5166);
			}
		}
		StringTokenizer tokenClass = new StringTokenizer(aLine);
		if(tokenClass.countTokens() < 3){
			throw new CGHException(5166);
		}
		String chr = null;
		// Runs once, so chr is the first token.
		for(int i = 0; i < 1; i++){
			chr = tokenClass.nextToken();
		}
		if(chr != null){
			if(!chr.startsWith(CHR_l)){
				throw new CGHException(5166);		
			}
		}else{
			throw new CGHException(5166);
		}	
	}
	
	/**
	 * Checks one data line of the refseq file and sets isBed from it; any failure throws
	 * CGHException 5165.
	 */
	private void validateRefseqFile() throws CGHException{
		FileInputStream fstrm = null;
		try {
			fstrm = new FileInputStream(refseqFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new CGHException(5165);
		}
		BufferedInputStream bstrm = new BufferedInputStream(fstrm);
		DataInputStream dstrm = new DataInputStream(bstrm);

		String aLine = null;
		while(aLine == null || aLine.trim().length() == 0){
			try {
				aLine = dstrm.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// end of file reached without a non-blank line
			if(aLine == null){
				throw new CGHException(5165);
			}
		}
		StringTokenizer tokenClass = new StringTokenizer(aLine);
		// A first line without exactly five tokens, such as a header, is replaced by the first
		// later line starting with "chr" in any case. A five-token first line is kept even without
		// "chr".
		if(tokenClass.countTokens() != 5){
			while(aLine != null && !aLine.toLowerCase().startsWith(CHR_l)){
				try {
					aLine = dstrm.readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(null == aLine){
				throw new CGHException(5165);
			}
		}			
		tokenClass = new StringTokenizer(aLine);			
		String strand = null;
		boolean bed = false;
		// Leaves the third token in strand. In the non-BED layout this must be "+" or "-";
		// anything else leads to the BED check.
		for(int i = 0; i < 3; i++){
			strand = tokenClass.nextToken();
		}
		if(strand != null){
			if(strand.length() != 1){
				bed = true;
			}else{
				if(!strand.equals("-") && !strand.equals("+")){
					bed = true;
				}
			}		
			if(bed){
				// This check counts the tokens left after the first three, so at least six fields
				// are needed in total.
				if(tokenClass.countTokens() < 3){
					throw new CGHException(5165);
				}
				// Skips the fourth and fifth tokens (name and score in BED) so that strand holds
				// the sixth.
				tokenClass.nextToken();
				tokenClass.nextToken();
				strand = tokenClass.nextToken();
				if(strand.length() != 1){
					throw new CGHException(5165);
				}else{
					if(!strand.equals("-") && !strand.equals("+")){
						throw new CGHException(5165);
					}else{
						// Only a valid sixth-column strand sets isBed. A valid third-column strand
						// leaves isBed as it was, false unless an earlier call set it.
						isBed = true;
					}
				}						
			}	
		}else{
			throw new CGHException(5165);
		}
	}

	@Override
	public ArrayList getChromosomeList() {
		FileInputStream fstream_cytoband = null;
		try {
			fstream_cytoband = new FileInputStream(cytobandFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BufferedInputStream bstream_cytoband = new BufferedInputStream(fstream_cytoband);
		DataInputStream dstream_cytoband = new DataInputStream(bstream_cytoband);

		String aLine = null;
		try {
			aLine = dstream_cytoband.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String chr = null;
		ArrayList cytobandFileContent = new ArrayList();
		ArrayList chromosomeList = new ArrayList();
		while (aLine != null){	
			// A line with no tab is skipped. A blank line counts as
			// such a line.
			chr = aLine.indexOf("\t") == -1 ? null : aLine.substring(0, aLine.indexOf("\t"));
			if(chr != null && chromosomeList.indexOf(chr) == -1){
				chromosomeList.add(chr);
			}
			try {
				aLine = dstream_cytoband.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chromosomeList;
	}
}
