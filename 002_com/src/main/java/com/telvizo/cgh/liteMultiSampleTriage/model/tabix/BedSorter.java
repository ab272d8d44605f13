/*
 * Makes a block-compressed copy of a text or BED file so that tabix can index it. run reads the
 * input once and takes one of two paths. With sorting, rows are parsed into Entity objects and
 * ordered by chromosome and then start in a SortingCollection that spills to a temp folder for the
 * user; they are written compressed and, when a sorted file is given, also as plain text. Without
 * sorting, a fixed count of leading lines is dropped and only rows starting with DATA are copied.
 * I/O errors are printed, not thrown.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model.tabix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import net.sf.samtools.util.BlockCompressedOutputStream;
import net.sf.samtools.util.CloseableIterator;
import net.sf.samtools.util.SortingCollection;

import org.apache.log4j.Logger;

public class BedSorter {
  
		private static Logger objLogger = Logger.getLogger(BedSorter.class.getName());
	
	    protected File inputFile;
	    
	    protected File outputFile;
	    
	    protected File sortedFile;
	    
	    private File tmpDir;
	    
	    private boolean isSortNeeded;
	    
	    private int linesToSkip;
	    
	    public BedSorter(File inputFile, File outputFile, File sortedFile, boolean isSortNeeded, int linesToSkip) {
	    	this.inputFile = inputFile;
	    	this.outputFile = outputFile;
	    	this.sortedFile = sortedFile;
	    	// Spill files go to a folder named after the user inside the JVM temp directory, and
	    	// mkdir is only tried when that folder is missing.
	    	tmpDir = new File(System.getProperty("java.io.tmpdir"), System.getProperty("user.name"));
	        
	        if (!tmpDir.exists())
	            tmpDir.mkdir();
	        
	        this.isSortNeeded = isSortNeeded;
	        
	        this.linesToSkip = linesToSkip;
	    }
	
	    /**
	     * Writes the input file block-compressed to the output file, sorted by
	     * chromosome and start when sorting is needed, otherwise keeping only the
	     * "DATA" lines after the skipped header lines.
	     */
	    public void run() {
	    	BedSorter.objLogger.debug("Started sorting BED file...");
	    	
	    	FileReader fin = null;
	    	PrintWriter out = null;
	    	PrintWriter out2 = null;
	        try {
	        	
	        	SortingCollection<Entity> entitys;
	        	fin = new FileReader(inputFile);
		        // The compressed output is opened before any reading, so the output file is
		        // created or truncated even if reading fails later.
		        out = new PrintWriter(new BlockCompressedOutputStream(this.outputFile));
		        
		        if(this.sortedFile!=null)
		        	out2 = new PrintWriter(new BufferedWriter(new FileWriter(sortedFile)));
		        
		        Parser parser = new Parser(0, 1);
		        
		        BufferedReader reader = new BufferedReader(fin);
		        
		        if(this.isSortNeeded) {
		        	
		        	final EntityRecordCodec codec = new EntityRecordCodec();
		        	// At most 500000 entities are held in memory; beyond that the codec writes
		        	// sorted runs to tmpDir, which are merged during iteration.
		        	entitys = SortingCollection.newInstance(
			        		Entity.class,
			        		codec,
			        		Entity.ChromosomeComparator,
			        		500000, //MAXRECORDS_IN_RAM
			        		this.tmpDir);
		            
		        	// Title rows and blank rows at the top are used up here; the first data row
		        	// goes through createObject and the rest through readNextRecord.
		        	String firstRow = this.getFirstRow(reader, out);
		        	if(firstRow!=null)
		        		entitys.add(parser.createObject(firstRow));	        	
		       
			            Entity rec = null;
			            while((rec=parser.readNextRecord(reader))!=null){
			            	entitys.add(rec);
			            }       
				            
				            //Writing sorted entity list to sorted bed file
				            CloseableIterator<Entity> iter = entitys.iterator();
				            while(iter.hasNext()){
				                Entity sortedEntity = iter.next();				                
				                if(out2!=null)	out2.println(sortedEntity.getText());
								// A literal newline is written so the compressed file gets Unix
								// line ends on any platform.
								out.print(sortedEntity.getText()+"\n");
				            }
				            iter.close();
				            
				            
		        	} else {
		        		String currentLine = null;
		        		int linesSkipped = 0;
		        		while((currentLine = reader.readLine())!=null) {	
		        			
		        			while(linesSkipped<linesToSkip) {
			        			linesSkipped++;
			        			currentLine = reader.readLine();	        					
							}
							// currentLine is null when the file has no more lines than
							// linesToSkip.
							if(currentLine!=null && currentLine.startsWith("DATA"))
								out.write(currentLine + "\n");
						}
		        	}
	        
	        
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fin!=null) {
					fin.close();
				}
				if(out!=null) {
					// Closing the block-compressed stream flushes its last block, which the file
					// needs before it can be indexed.
					out.close();
				}
				if(out2!=null) {					
					out2.close();
				}
			}catch(IOException ex){
				
			}
		}
	        
}
	    
	    /**
	     * Returns null when the input has no data row, because readLine returns
	     * null at end of file.
	     */
	    public String getFirstRow(final BufferedReader reader, PrintWriter out) throws IOException {
	        String currentLine = reader.readLine();
	        while (currentLine != null && (currentLine.startsWith("title") || currentLine.isEmpty())) {
	            currentLine = reader.readLine();
	        }
	        return currentLine;
	    }
	}
