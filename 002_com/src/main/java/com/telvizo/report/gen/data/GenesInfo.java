package com.telvizo.report.gen.data;

import com.telvizo.cgh.util.CustomeExon;

import java.util.List;
import java.util.Map;

/**
 * The genes of one chromosome for the report's gene view: start/stop of each
 * gene with its symbol at the same index, the exons per gene name, and per
 * gene name whether it is an OMIM morbid gene (true) or another OMIM gene
 * (false).
 */
public class GenesInfo {

	/**
	 * Row i holds the start and stop of the gene whose symbol is symbol[i], so both arrays must
	 * stay the same length and order.
	 */
	private double[][] startStop;
	private String[] symbol;
	private Map<String, List<CustomeExon>> geneNameExonsMap;
	private Map<String, Boolean> omimGeneColorMap;

	public GenesInfo(double[][] startStop, String[] symbol, Map<String, List<CustomeExon>> geneNameExonsMap,
			Map<String, Boolean> omimGeneColorMap) {
		this.startStop = startStop;
		this.symbol = symbol;
		this.geneNameExonsMap = geneNameExonsMap;
		this.omimGeneColorMap = omimGeneColorMap;
	}

	/**
	 * Returns the stored array itself, so a caller's changes show in this object.
	 */
	public double[][] getStartStop() {
		return startStop;
	}

	public String[] getSymbol() {
		return symbol;
	}

	public Map<String, List<CustomeExon>> getGeneNameExonsMap() {
		return geneNameExonsMap;
	}

	public Map<String, Boolean> getOmimGeneColorMap() {
		return omimGeneColorMap;
	}
}
