/*
 * Mutable bean grouping a spike-in info id with two lookup maps. Its setters store the given map
 * references as they are, and its getters return those same references.
 */
package com.telvizo.cgh.dal.entity;

import java.util.List;
import java.util.Map;

public class SpikeInInfo {

	private String spikeInInfoId;
	private Map<String, List<String>> identifierMap;
	/**
	 * Two-level lookup in which the outer key selects an inner map from string keys to string
	 * values.
	 */
	private Map<String, Map<String, String>> cytobandProbeGenomicLocationsMap;
	
	public String getSpikeInInfoId() {
		return spikeInInfoId;
	}
	public void setSpikeInInfoId(String spikeInInfoId) {
		this.spikeInInfoId = spikeInInfoId;
	}
	public Map<String, List<String>> getIdentifierMap() {
		return identifierMap;
	}
	public void setIdentifierMap(Map<String, List<String>> identifierMap) {
		this.identifierMap = identifierMap;
	}
	public Map<String, Map<String, String>> getCytobandProbeGenomicLocationsMap() {
		return cytobandProbeGenomicLocationsMap;
	}
	public void setCytobandProbeGenomicLocationsMap(Map<String, Map<String, String>> cytobandProbeGenomicLocationsMap) {
		this.cytobandProbeGenomicLocationsMap = cytobandProbeGenomicLocationsMap;
	}

}
