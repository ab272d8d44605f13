/*
 * An entity keyed by a DnaCytoChrintervalId that belongs to a DnaCytoreport. It carries a
 * show-all-interval string and an interval list held as bytes. Both extra fields are optional: the
 * two-argument constructor leaves them null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaCytoChrinterval implements Serializable {
    private DnaCytoChrintervalId id;

    private DnaCytoreport dnaCytoreport;

    private String showAllInterval;

    /**
     * The interval list is kept as an opaque byte array. Callers must encode and decode it
     * themselves.
     */
    private byte[] intervalList;

    public DnaCytoChrinterval() {
    }

    /**
     * Sets only the id and the owning report, leaving showAllInterval and intervalList null until
     * their setters are called.
     */
    public DnaCytoChrinterval(DnaCytoChrintervalId id,
            DnaCytoreport dnaCytoreport) {
        this.id = id;
        this.dnaCytoreport = dnaCytoreport;
    }

    /**
     * Takes every field at once. The byte array is stored by reference, not copied.
     */
    public DnaCytoChrinterval(DnaCytoChrintervalId id,
            DnaCytoreport dnaCytoreport, String showAllInterval,
            byte[] intervalList) {
        this.id = id;
        this.dnaCytoreport = dnaCytoreport;
        this.showAllInterval = showAllInterval;
        this.intervalList = intervalList;
    }

    public DnaCytoChrintervalId getId() {
        return this.id;
    }

    public void setId(DnaCytoChrintervalId id) {
        this.id = id;
    }

    public DnaCytoreport getDnaCytoreport() {
        return this.dnaCytoreport;
    }

    public void setDnaCytoreport(DnaCytoreport dnaCytoreport) {
        this.dnaCytoreport = dnaCytoreport;
    }

    public String getShowAllInterval() {
        return this.showAllInterval;
    }

    public void setShowAllInterval(String showAllInterval) {
        this.showAllInterval = showAllInterval;
    }

    public byte[] getIntervalList() {
        return this.intervalList;
    }

    public void setIntervalList(byte[] intervalList) {
        this.intervalList = intervalList;
    }

}
