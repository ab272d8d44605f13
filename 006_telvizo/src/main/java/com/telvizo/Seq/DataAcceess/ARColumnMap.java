package com.telvizo.Seq.DataAcceess;

import com.telvizo.cgh.dal.entity.CGHEntity;

import java.io.Serializable;
import java.util.HashMap;

public class ARColumnMap extends CGHEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String name;
	
	/**
	 * HashMap<String,Object> which stores the columnIndices for the corresponding
	 * headers.
	 */
	HashMap headerMap = null;

	int noOfColumns;
	
	/**
	 * Constructor.
	 */
	public ARColumnMap() {
		headerMap = new HashMap();
	}
	
	/**
	 * This Constructor initializes the headerMapping data member.
	 * @param h - HeaderMapping.
	 */
	public ARColumnMap(HashMap h) {
		// The given map is stored, not copied, so later changes by the caller are visible here.
		headerMap = h;
	}
	
	/**
	 * Returns the columneIndex for the corresponding header.
	 * @param header
	 * @return - Object where the columnIndex is actually of type 'Integer' or 'Integer[] '.
	 */
	public Object getColIndexFor(String header) {
		return headerMap.get(header);
	}
	
	/**
	 * Stores the columnIndex for the corresponding header.
	 */
	public void setColIndexFor(String header, Object indices) {
		headerMap.put(header, indices);
	}

	/**
	 * Returns HashMap {@link #headerMap}
	 * @return HashMap of Header to ColIndexMapping.
	 */
	public HashMap getHeaderMapping() {
		return headerMap;
	}

	/**
	 * This method sets the data member values 
	 * @param map - HashMap of Header to ColIndexMapping.
	 */
	public void setHeaderMapping(HashMap map) {
		headerMap = map;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		
	}
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}


}
