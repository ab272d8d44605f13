/*
 * Holds step-gram analyzers whose array data must share one chromosome layout. The first analyzer
 * added fixes the chromosome count and, when its data is an ADTypeAberrationResult, the chromosome
 * names from its microarray design. Each later analyzer is checked against both before being
 * appended, and samples are indexed in insertion order.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.ArrayData;

import java.util.ArrayList;
import java.util.List;

public class StepGramAnalyzerCollection {
	
	private List<StepGramAnalyzer> sgas = new ArrayList<StepGramAnalyzer>(30);
	private int numOfChromosomes = 0;			//chrs must be the same for all sgas
	private String chrNames[];
	
	public void addSGA(StepGramAnalyzer sga){
		
		ArrayData d = sga.getData();
		
		// The first analyzer sets the reference that every later one is compared with.
		if(sgas.size()==0){
			//first element
			numOfChromosomes = d.getNumOfChromosomes();
			if(d instanceof ADTypeAberrationResult){
				// A CGHException or IncompleteImportException while reading the design is only
				// printed, so the analyzer is still added and chrNames keeps its prior value.
				try {
					this.chrNames = ((ADTypeAberrationResult)d).getMicroArray().getDesign().getChrNames();
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
		} else {
			// A mismatch throws before the add, leaving the list unchanged.
			if(numOfChromosomes != d.getNumOfChromosomes()){
			throw new IllegalArgumentException("StepGramAnalyzer object" + sga +
					" number of chromosomes is different than current num (" + numOfChromosomes+ ").");
			}
			if(d instanceof ADTypeAberrationResult){
				try {
					if(!CGHUtil.isSameStringArrays(((ADTypeAberrationResult)d).getMicroArray().getDesign().getChrNames(), this.chrNames)){
						throw new IllegalArgumentException("StepGramAnalyzer object" + sga +
						" chromosomes are different than current num (" + numOfChromosomes+ ").");
					}
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
		}		
		sgas.add(sga);
	}
	
	public StepGramAnalyzer getSGA(int index){
		
		int numOfSamples = getNumOfSamples();
		
		// Valid indices run from 0 to size minus 1; with 3 samples, index 3 throws.
		if(index < 0 || index > numOfSamples-1){
			throw new IllegalArgumentException("index" + index +
					"is out of bounds. Current num of samples:" + numOfSamples);
		}
		return sgas.get(index);
	}
	
	public void removeSGA(StepGramAnalyzer sga){
		if(sgas.contains(sga)){
			sgas.remove(sga);
		}
		// Emptying the list resets the count, so the next add is treated as a first element.
		if(sgas.size()==0){
			numOfChromosomes = 0;
		}
	}
	
	public int getNumOfChromosomes(){
		return numOfChromosomes;
	}
	
	public int getNumOfSamples(){
		return sgas.size();
	}
	
    public String toString() {
    	return "StepGramAnalyzerCollection: " + getNumOfSamples() + " Samples";
    }

	public String[] getChrNames() {
		return chrNames;
	}

	public void setChrNames(String[] chrNames) {
		this.chrNames = chrNames;
	}
	

	
}
