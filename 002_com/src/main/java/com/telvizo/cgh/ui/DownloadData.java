/*
 * Holds one download entry (a source, a destination, a status string and an optional priority) as
 * a serializable value. Its identity is the source and destination pair compared ignoring case.
 * Both equals and hashCode read only those two fields, so entries that differ in status or
 * priority still count as the same download. The status constants are text fetched through
 * CGHMessages once, when the class loads.
 */
package com.telvizo.cgh.ui;

import java.io.Serializable;

public class DownloadData implements Serializable {

    private static final long serialVersionUID = -4301081645468438567L;

    String downloadSource;

    String downloadDestination;

    String downloadStatus;

    /**
     * Priority is never set by the constructor, so it stays null until setDownloadPriority is
     * called.
     */
    String downloadPriority;

    // download status
    public static final String DOWNLOADED = CGHMessages.getSoftwareUpdateMessage(150947); //$NON-NLS-1$

    /**
     * Each status constant holds looked-up message text, so a status compared against these
     * matches only that exact text.
     */
    public static final String NOT_DOWNLOADED = CGHMessages.getSoftwareUpdateMessage(150889); //$NON-NLS-1$

    public static final String FAILED = CGHMessages.getSoftwareUpdateMessage(150463); //$NON-NLS-1$

    public static final String EXTRACTED = CGHMessages.getSoftwareUpdateMessage(150948); //$NON-NLS-1$

    public static final String NOT_EXTRACTED = CGHMessages.getSoftwareUpdateMessage(150949); //$NON-NLS-1$

    public static final String NOT_AVAILABLE = CGHMessages.getSoftwareUpdateMessage(151262); //$NON-NLS-1$

    /**
     * The three given fields are stored as passed, including nulls, and priority is left null.
     */
    public DownloadData(String downloadSource, String downloadDestination,
            String downloadStatus) {
        this.downloadSource = downloadSource;
        this.downloadDestination = downloadDestination;
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadSource() {
        return downloadSource;
    }

    public void setDownloadSource(String downloadSource) {
        this.downloadSource = downloadSource;
    }

    public String getDownloadDestination() {
        return downloadDestination;
    }

    public void setDownloadDestination(String downloadDestination) {
        this.downloadDestination = downloadDestination;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadPriority() {
        return downloadPriority;
    }

    public void setDownloadPriority(String downloadPriority) {
        this.downloadPriority = downloadPriority;
    }

    @Override
    public String toString() {
        // Priority is not included in this text.
        return "DownloadData [downloadSource=" + downloadSource //$NON-NLS-1$
                + ", downloadDestination=" + downloadDestination //$NON-NLS-1$
                + ", downloadStatus=" + downloadStatus + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Hashes the strings ignoring case, consistent with equals, so two entries differing only in
     * case hash alike and find each other in hash-based collections.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field adds 0, so an entry with both fields null hashes to 31 * (31 * 1 + 0) + 0 =
        // 961.
        result = prime
                * result
                + ((downloadDestination == null) ? 0
                        : caseInsensitiveHash(downloadDestination));
        result = prime * result
                + ((downloadSource == null) ? 0 : caseInsensitiveHash(downloadSource));
        return result;
    }

    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Each char is folded to upper case and then to lower case, which is how
            // compareToIgnoreCase compares characters. For example, 'A' and 'a' both become 'a'
            // (97), so strings that equals treats as alike get the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // DownloadData.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DownloadData other = (DownloadData) obj;
        // Destination and source are compared ignoring case. A null on one side matches only a
        // null on the other. If this side is non-null and the other is null, they are not equal.
        if (downloadDestination == null) {
            if (other.downloadDestination != null) {
                return false;
            }
        } else if (other.downloadDestination == null || downloadDestination
                .compareToIgnoreCase(other.downloadDestination) != 0) {
            return false;
        }
        if (downloadSource == null) {
            if (other.downloadSource != null) {
                return false;
            }
        } else if (other.downloadSource == null || downloadSource
                .compareToIgnoreCase(other.downloadSource) != 0) {
            return false;
        }
        // Status and priority are not compared.
        return true;
    }

}
