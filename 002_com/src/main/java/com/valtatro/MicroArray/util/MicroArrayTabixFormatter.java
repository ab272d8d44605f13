/*
 * Copies a plain text file into a BGZF block-compressed file and then builds a tabix index beside
 * it. format drives the path: createGZFile copies the text line by line, then an empty ".tbi" file
 * is created and TabixWriter, set up with TXT_CONF, indexes the compressed output. getFirstRow is
 * separate and moves a reader past header and blank lines.
 */
package com.valtatro.MicroArray.util;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.tabix.TabixWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import net.sf.samtools.util.BlockCompressedOutputStream;

import org.apache.log4j.Logger;

public class MicroArrayTabixFormatter {

    private static Logger objLogger = Logger.getLogger(MicroArrayTabixFormatter.class.getName());
    
    public void format(File inputFile, File outputFile) throws InterruptedException, IOException {
    	try {
    	    objLogger.debug("GZ file creation will begin now...");
    	    createGZFile(inputFile, outputFile);
	        // The index path is the output path plus ".tbi", so "data.txt.gz" gets
	        // "data.txt.gz.tbi".
	        File tabixIndexFile = new File(outputFile + ".tbi");
	        tabixIndexFile.createNewFile();
	        objLogger.debug("Calling TabixWriter class with TXT_CONF configuration...");
	        TabixWriter lobjTabixWriter = new TabixWriter(outputFile, TabixWriter.TXT_CONF);
	        lobjTabixWriter.createIndex(outputFile);
	        lobjTabixWriter.flush();
		} catch (Exception lclsException) {
			lclsException.printStackTrace();
	    	objLogger.error(new CGHException(1000, lclsException));
	    	// Any failure, checked or runtime, reaches the caller as one IOException that carries
	    	// the cause.
	    	throw new IOException("Tabix index creation failed", lclsException);
		}
    }

    public void createGZFile(File inputFile, File outputFile) {
    	PrintWriter lstmOut = null;
    	BufferedReader objBufReader = null;
    	try {
    		String readLine="";
    		objBufReader = new BufferedReader(new FileReader(inputFile));
    		// BlockCompressedOutputStream writes gzip-compatible BGZF blocks, which tabix needs in
    		// order to seek into the file.
    		lstmOut = new PrintWriter(new BlockCompressedOutputStream(outputFile));
    		while ((readLine = objBufReader.readLine()) != null) {
    			// Writing "\n" by hand keeps LF line endings whatever the platform separator is.
    			lstmOut.print(readLine + "\n");
    		} 
    	} catch(Exception lclsException) {
    		lclsException.printStackTrace();
    		objLogger.error(new CGHException(1000, lclsException));
    	} finally {
            try {
				objBufReader.close();
	            lstmOut.close();
    	    } catch (Exception lclsException) {
    		    lclsException.printStackTrace();
	    	    objLogger.error(new CGHException(1000, lclsException));
	        } 
    	}
    }

	// Skips the FEATURES header line and blank lines, returning the first data row.
	public String getFirstRow(BufferedReader objBufReader, PrintWriter lstmOut) throws IOException {
		String firstData = "";
		firstData = objBufReader.readLine();
		// A line is a header only if a tab follows both "FEATURES" and "FeatureNum".
		while(firstData.startsWith("FEATURES\tFeatureNum\t") || firstData.isEmpty()) {
			firstData = objBufReader.readLine();
		}
		return firstData;
	}
}
