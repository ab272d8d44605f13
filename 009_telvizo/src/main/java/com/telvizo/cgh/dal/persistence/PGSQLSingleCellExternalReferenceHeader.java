package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.worker.FEFileHeader;

/**
 * This class represents the Single Cell External Reference Header (SingleCellExternalReferenceHeader)
 * of  single cell file
 *
 */
public class PGSQLSingleCellExternalReferenceHeader {

	/**
	 * Identifier that pairs with the parsed header data.
	 */
	private String headerId;
	private FEFileHeader headerData;
	
	
	public String getHeaderId() {
		return headerId;
	}
	
	public void setHeaderId(String headerId) {
		this.headerId = headerId;
	}
	
	public FEFileHeader getHeaderData() {
		return headerData;
	} 
	
	public void setHeaderData(FEFileHeader headerData) {
		this.headerData = headerData;
	}
}
