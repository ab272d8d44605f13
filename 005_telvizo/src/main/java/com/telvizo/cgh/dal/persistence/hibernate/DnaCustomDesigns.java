/*
 * An entity keyed by a four-part DnaCustomDesignsId that links a DnaDesignMaster to binary data
 * and a user id. Record identity comes only from the id object, not from the other fields.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaCustomDesigns implements Serializable {
    /**
     * The composite identifier, made of chromosome, column name, design id and person id.
     */
    private DnaCustomDesignsId id;

    private DnaDesignMaster dnaDesignMaster;

    /**
     * Binary content, held as the raw bytes passed in.
     */
    private byte[] data;

    private String userId;

    public DnaCustomDesigns() {
    }

    /**
     * Stores the design master reference and the data array directly, without copying.
     */
    public DnaCustomDesigns(DnaCustomDesignsId id,
            DnaDesignMaster dnaDesignMaster, byte[] data, String userId) {
        this.id = id;
        this.dnaDesignMaster = dnaDesignMaster;
        this.data = data;
        this.userId = userId;
    }

    public DnaCustomDesignsId getId() {
        return this.id;
    }

    public void setId(DnaCustomDesignsId id) {
        this.id = id;
    }

    public DnaDesignMaster getDnaDesignMaster() {
        return this.dnaDesignMaster;
    }

    public void setDnaDesignMaster(DnaDesignMaster dnaDesignMaster) {
        this.dnaDesignMaster = dnaDesignMaster;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
