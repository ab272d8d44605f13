package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * The genomic region settings of a filter for one kind of interval (type, e.g. "Aberration"):
 * the regions (mappings, name to the region's values) and the include/overlap conditions
 * (conditions, setting name to value). method_id names the workflow or method they belong to.
 * Stored as JSON, so it keeps bean getters and setters.
 */
public class CytoGenomicRegionConditionsMappings implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	/**
	 * The bean property is named method_id, after the getter, so the JSON key keeps the
	 * underscore.
	 */
	private String method_id;
	/**
	 * Raw maps: the key and value types are not checked, so readers must cast.
	 */
	private Map mappings;
	private Map conditions;

	public CytoGenomicRegionConditionsMappings() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMethod_id() {
		return method_id;
	}

	public void setMethod_id(String method_id) {
		this.method_id = method_id;
	}

	public Map getMappings() {
		return mappings;
	}

	public void setMappings(Map mappings) {
		this.mappings = mappings;
	}

	public Map getConditions() {
		return conditions;
	}

	public void setConditions(Map conditions) {
		this.conditions = conditions;
	}
}
