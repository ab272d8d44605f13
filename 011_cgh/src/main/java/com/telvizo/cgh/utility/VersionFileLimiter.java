/*
 * Picks out files whose names carry a version above a lower bound and groups them by that version.
 * getVersion takes the version from a file name, and compareVersions orders two versions. The same
 * ordering backs compare, so an instance also sorts file lists.
 */
package com.telvizo.cgh.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Versions are taken from the last '_' segment of the file name with the extension removed, so
 * "db_update_2.1.sql" gives "2.1". Comparison is by '.' separated segments, numeric where possible.
 */
public class VersionFileLimiter implements Comparator<File> {

    /**
     * The lower version bound. Only files above it, and not equal to it, are kept.
     */
    private String limiter;
    private String extension;

    public VersionFileLimiter(String limiter, String extension) {
        this.limiter = limiter;
        this.extension = extension;
    }

    /**
     * Groups the files whose version is above the limiter by version and
     * sorts the given list by version.
     */
    public Map<String, List<File>> getSortedAndLimitedFileMap(List<File> files) {

        // A HashMap keeps no key order, so callers must sort the keys themselves, as ServerUpdater
        // does with compareVersions.
        Map<String, List<File>> result = new HashMap<String, List<File>>();

        for (File file : files) {
            String version = getVersion(file);
            // With limiter "2.1", a file with version "2.1" is dropped and one with "2.1.1" is
            // kept.
            if (compareVersions(version, limiter) > 0) {

                List<File> listOfFiles = result.get(version);
                if (listOfFiles == null) {
                    listOfFiles = new ArrayList<File>();
                }
                listOfFiles.add(file);
                result.put(version, listOfFiles);
            }

        }
        // Sorts the caller's list in place. The returned map does not depend on this order.
        Collections.sort(files, this);
        return result;
    }

    private String getVersion(File file) {
        String[] split = file.getName().split("_");

        // A name with no '_' yields the whole name without the extension, so "2.0.sql" gives
        // "2.0".
        return split[split.length - 1].replace(extension, "");
    }

    public int compare(File f1, File f2) {

        String v1 = getVersion(f1);
        String v2 = getVersion(f2);
        return compareVersions(v1, v2);
    }

    public static int compareVersions(String v1, String v2) {
        // Segments are compared pairwise. "1.10" against "1.9" compares 10 with 9 and returns a
        // positive value, and "1.2" against "1.2.0" ties on the shared segments, then the shorter
        // one sorts first.
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.min(p1.length, p2.length); i++) {
            int c;
            try {
                c = Long.compare(Long.parseLong(p1[i]), Long.parseLong(p2[i]));
            } catch (NumberFormatException e) {
                // When either segment is not numeric, the strings are compared character by
                // character, so "1b" sorts before "2".
                c = p1[i].compareTo(p2[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(p1.length, p2.length);
    }

    public String getLimiter() {
        return limiter;
    }

    public void setLimiter(String limiter) {
        this.limiter = limiter;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

}
