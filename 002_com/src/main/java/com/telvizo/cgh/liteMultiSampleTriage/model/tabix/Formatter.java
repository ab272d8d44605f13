/*
 * Builds a block-compressed copy of a track file with BedSorter and then a tabix index for it,
 * choosing BED or plain-text settings from the file extension.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model.tabix;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class Formatter {

	private static Logger objLogger = Logger.getLogger(Formatter.class.getName());
	
	
	public void format(File inputFile, File outputFile ) throws InterruptedException, IOException {
		
		objLogger.debug( "Started formatting BED file..");
		TabixWriter.Conf conf = TabixWriter.TXT_CONF;
		// Files that are not BED use text settings, drop their first 10 lines and are not sorted;
		// a .bed name switches to sorting, BED settings and no skip.
		int linesToSkip=10;
		TabixWriter tabix = null;
		try {
			
			boolean isSortNeeded=false;
			if(inputFile.getName().endsWith(".bed")) {
			
				isSortNeeded=true;
				conf = TabixWriter.BED_CONF;
				linesToSkip=0;
				
				
			}
			
			File sortedFile =  new File(inputFile.getAbsolutePath() + ".sorted");
			 
			//Sorting BedFile
			final BedSorter sort = new BedSorter(inputFile, outputFile, sortedFile, isSortNeeded, linesToSkip);
			// run prints its I/O errors instead of throwing them, so indexing still starts on
			// whatever was written.
			sort.run();
		
		    // create a new index file
		    File tabixFile = new File(outputFile + ".tbi");
		    tabixFile.createNewFile();
		      // TabixWriter is a tool to create a new tabix index file	      
		    tabix = new TabixWriter(outputFile, conf);
		
		    // create the new tabix index with TabixWriter
		    
		    tabix.createIndex(outputFile);
		    tabix.flush();
		    
		} catch (Exception ex) {
		      // Every failure, InterruptedException included, reaches the caller as an
		      // IOException.
		      throw new IOException(ex);
		}finally {
		    if (tabix != null) {
		    	tabix.close();
		    }
		  }
	}
}
