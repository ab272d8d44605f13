package com.telvizo.cgh.importer;

import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.exception.CGHException;

import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * PROJECT : CGH
 * PACKAGE : com.telvizo.cgh.importer
 * FILE	   : IDesignImporter.java
 */

/**
 * Super interface for design importer.
 * 
 *
 */
public interface IDesignImporter
{
	
	/**
	 * Read the identifier of the design file.
	 */
	public abstract String readIdentifier()throws CGHException;
	
	/**
	 * Read the all the information including annotations when design file is read 
	 * @param pos
	 */
	public abstract void readAllAnnotations(PipedOutputStream pos);
	
	/**
	 * 
	 * @param annotationArray
	 * @param pos
	 */
	public abstract void readAnnotations(String annotationArray[],PipedOutputStream pos);
	
	/**
	 * Open the file
	 * @param fileName
	 * @throws CGHException
	 */
	public abstract void openFile(String fileName)throws CGHException;
	
	/**
	 * Get the Number of features in design file
	 * @return
	 */
	public abstract int getNoOfFeatures();
	
	/**
	 * get the Index of Replicates in a design file. 
	 * This is a identifier to overcome the duplicate problem in a design file
	 * @return replicate list
	 */
	public abstract HashMap <String,ArrayList <ArrayList <Integer>>> getReplicatesIndexes();
	
	/**
	 * Get the replicates based on Control type feature. 
	 * This is the another useful functionality to identify the control type.
	 * We can call the module with Spike type.
	 */
	public abstract HashMap <String,ArrayList <ArrayList <Integer>>> getReplicateGenesIndexes();
	/**
	 * Used to get the list of nonUnique ProbeInfo; 
	 * @return
	 */
	public abstract NonUniqueProbes getNonUniqueProbeSet();
	
	/**
	 * This is a identifier to overcome the duplicate problem in a design file
	 * look the system name to get the duplicate values. This is similar to getReplicatesIndexes
	 * @param controlType
	 * @param colNo
	 * @param colName
	 */
	public void findReplicates(String controlType,int colNo,String colName);
	/**
	 * Get Design Type of the file
	 * @return
	 */
	public abstract String getDesignType();
	
	/**
	 * Used to get genome build
	 * @return
	 */
	public abstract String getGenomeBuild();
	
	/**
	 * Used to verify the chromosome against the mapped chromosomes from genome build
	 * @param genomeBuild
	 * @throws CGHException
	 */
	public abstract void loadValidChr(String genomeBuild)throws CGHException;
	
	/**
	 * Used to get all spikein featurenums
	 * @return
	 */
	public abstract ArrayList <Integer> getSpikinFeatures();
	
	/**
	 * Used to store the spike-in probe names
	 * @param probeNames
	 */
	public abstract void setSpikinProbeNames(String probeNames[]);

	/**
	 * Get the species name from the design
	 * @return
	 */
	public abstract String getSpecies();
}
