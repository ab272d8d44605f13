package com.telvizo.cgh.common;

import com.telvizo.cgh.dal.entity.CGHEntity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Maps metadata and annotation to the respective column indexes in the microarray data files.
 * 
 *
 */
public class UDFColumnMap extends CGHEntity implements Serializable 
{
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	HashMap headerMap = null;
	int noOfColumns;

	public UDFColumnMap()
	{
		super();
		headerMap = new HashMap();

	}
	public UDFColumnMap(HashMap pHeaderMap)
	{
		super();
		// The given map is stored as it is, not copied, so later changes made by the caller show
		// up here.
		this.headerMap = pHeaderMap;
	}

	/**
	 * @return The column index mapped to the given column name.
	 */
	public Object  getColIndexFor(String pCol)
	{
		// The result is whatever object setColIndexFor stored, and it is null for a name that was
		// never mapped.
		return headerMap.get(pCol);
	}

	public void setColIndexFor(String pCol , Object pIndex)
	{
		headerMap.put(pCol, pIndex);
	}

	/**
	 * @return Returns the headerMapping.
	 */
	public HashMap getHeaderMapping() {
		// The live map is returned, so callers' edits change this mapping.
		return headerMap;
	}
	/**
	 * @param pHeaderMapping The headerMapping to set.
	 */
	public void setHeaderMapping(HashMap pHeaderMapping) {
		this.headerMap = pHeaderMapping;
	}

	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
