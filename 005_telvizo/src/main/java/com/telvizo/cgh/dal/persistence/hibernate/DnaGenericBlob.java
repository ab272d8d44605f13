/*
 * Holds one stored blob: a composite DnaGenericBlobId key, an optional parent id, the raw bytes
 * and the owning person id. It is a plain bean; DnaGenericBlobHome loads and deletes it by its key
 * and counts rows by the key's id part.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Hibernate mapping bean class for generic blobs
 */
public class DnaGenericBlob implements Serializable {

    private DnaGenericBlobId blobId;
    private String parentId;
    private byte[] data;
    private String personId;


    public DnaGenericBlob() {
    }

    /**
     * Leaves parentId and data null, so both must be set before the row carries any content.
     */
    public DnaGenericBlob(DnaGenericBlobId blobId,String personId) {
        this.blobId = blobId;
	    this.personId=personId;
    }

    public DnaGenericBlob(DnaGenericBlobId blobId, String parentId, byte[] data, String personId) {
        this.blobId = blobId;
        this.parentId = parentId;
        this.data = data;
		this.personId = personId;
    }


    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public DnaGenericBlobId getBlobId() {
		return blobId;
	}

	public void setBlobId(DnaGenericBlobId blobId) {
		this.blobId = blobId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}



}
