/*
 * Declares design reads that mix CGH and SNP columns and filter probes by doubly-cut status
 * against a GenotypeReference. It also exposes unique SNP ids per chromosome and a get/set pair
 * for an SNPDesign.
 */
package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

public interface IDesignWrapper {

	/**
	 * These are named values 0, 1 and 2 for the int doublyCutOptions argument; because the
	 * parameter is a plain int, the compiler also accepts any other number.
	 */
	public static final int ALL_DATA = 0;
	public static final int DOUBLY_CUT_REMOVED = 1;
	public static final int ONLY_DOUBLY_CUT = 2;

	public abstract ArrayList getData_CGH_N_SNP(final String columnname, final String chromosomename, boolean isreplicated);
	
	@SuppressWarnings("rawtypes")
	public abstract ArrayList getDataPrimitive_CGH_N_SNP(final String columnname, final String chromosomename);
											  
	public abstract ArrayList getData_CGH_N_SNP(final String columnname, final String[] chromosomename, boolean isreplicated);
	
	/**
	 * The generic overload with isReplicateOn infers T at the call site. Under erasure, a wrong T
	 * only fails with ClassCastException when an element is read.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public abstract ArrayList getDataWithDoublyCutOptions(final String columnname, final String chromosomename, GenotypeReference genoTypeRef, final int doublyCutOptions);

	/**
	 * isReplicateOn tells whether replicates are merged in the design data read.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public abstract <T> ArrayList<T> getDataWithDoublyCutOptions(final String columnname, final String chromosomename, GenotypeReference genoTypeRef, final int doublyCutOptions, boolean isReplicateOn);
	
	public abstract SNPDesign getSnpDesign();
	
	public abstract void setSnpDesign(SNPDesign mSnpDesign);
	
	@SuppressWarnings("rawtypes")
	public abstract Object getUniqueSnpIdMap(final String chromosomename);
	
	@SuppressWarnings("rawtypes")
	public abstract ArrayList<String> getUniqueSnpIdArraylist(final String chromosomename);
	
	public ArrayList<Integer> getDoublyCutIndexForDesign(GenotypeReference genoTypeRef, String chr);
	
	  
}
