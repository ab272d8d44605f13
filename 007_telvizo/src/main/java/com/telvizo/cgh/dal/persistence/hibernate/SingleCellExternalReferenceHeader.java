package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.application.worker.FEFileHeader;

/**
 * Header of a single cell external reference file: its id and the parsed header data.
 */
public class SingleCellExternalReferenceHeader {

  private String headerId;

  private FEFileHeader headerData;

  public String getHeaderId() {
    return headerId;
  }

  public void setHeaderId(String headerId) {
    this.headerId = headerId;
  }

  /**
   * Null until set. It is held by reference, not copied.
   */
  public FEFileHeader getHeaderData() {
    return headerData;
  }

  public void setHeaderData(FEFileHeader headerData) {
    this.headerData = headerData;
  }
}
