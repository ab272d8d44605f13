/*
 * Pairs a data id with a raw byte array of rows; the array is stored and returned without copying.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

public class SingleCellExternalReferenceData {

private String dataId;
private byte[] rows;
public byte[] getRows() {
  return rows;
}
public void setRows(byte[] rows) {
  this.rows = rows;
}
public String getDataId() {
  return dataId;
}
public void setDataId(String dataId) {
  this.dataId = dataId;
}


}
