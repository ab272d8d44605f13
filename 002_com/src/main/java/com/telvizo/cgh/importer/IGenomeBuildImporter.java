package com.telvizo.cgh.importer;

import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.exception.CGHException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a genome build (refseq genes, cytobands and oncogenes per chromosome) from its source
 * files. openFile is called first, then the build is read chromosome by chromosome.
 */
public interface IGenomeBuildImporter {

	boolean openFile(String refseqFile, String cytoBandFile, String oncogeneFile) throws CGHException;

	String readIdentifier();

	/**
	 * Raw lists: the element types are set by the implementation, so callers cast each element.
	 */
	ArrayList getChromosomeList();

	GenomeBuild getGenomeBuild(String organism, String databaseBuild) throws Exception;

	/**
	 * Called for chromosomes from getChromosomeList, after openFile has opened the files.
	 */
	RefseqInfo getRefseq(String chr) throws IOException;

	CytobandInfo getCytoband(String chr);

	ArrayList getOncogenes();
}
