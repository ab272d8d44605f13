/*
 * A plain data holder for genotype reference details: an id, string lists for probe id, SNP id,
 * cut and uncut allele, genotype and a doubly-cut flag, and a map of header entries. Nothing here
 * checks that the lists are the same length or non-null.
 */
package com.telvizo.cgh.dal.persistence;

import java.util.List;
import java.util.Map;

public class PGSQLDnaGenotypeReferenceDetails {
	/** Variables **/
	private String id;
	/**
	 * Getters return the stored list itself, so a change made by a caller changes this object.
	 */
	private List<String> probeId;
	private List<String> snpId;
	private List<String> cutAllele;
	private List<String> uncutAllele;
	private List<String> genotype;
	private List<String> isDoublyCut;
	/**
	 * The header entries are stored as string pairs. The setter keeps the caller's map without
	 * copying it.
	 */
	private Map<String, String> headerInfo;

	/** Constructor **/
	public PGSQLDnaGenotypeReferenceDetails() {
	}

	/** Accessor & Mutator **/
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getProbeId() {
		return probeId;
	}

	public void setProbeId(List<String> probeId) {
		this.probeId = probeId;
	}

	public List<String> getSnpId() {
		return snpId;
	}

	public void setSnpId(List<String> snpId) {
		this.snpId = snpId;
	}

	public List<String> getCutAllele() {
		return cutAllele;
	}

	public void setCutAllele(List<String> cutAllele) {
		this.cutAllele = cutAllele;
	}

	public List<String> getUncutAllele() {
		return uncutAllele;
	}

	public void setUncutAllele(List<String> uncutAllele) {
		this.uncutAllele = uncutAllele;
	}

	public List<String> getGenotype() {
		return genotype;
	}

	public void setGenotype(List<String> genotype) {
		this.genotype = genotype;
	}

	public List<String> getIsDoublyCut() {
		return isDoublyCut;
	}

	public void setIsDoublyCut(List<String> isDoublyCut) {
		this.isDoublyCut = isDoublyCut;
	}

	public Map<String, String> getHeaderInfo() {
		return headerInfo;
	}

	public void setHeaderInfo(Map<String, String> headerInfo) {
		this.headerInfo = headerInfo;
	}
}
