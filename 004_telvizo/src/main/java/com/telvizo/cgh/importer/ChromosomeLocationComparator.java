/*
 * Orders location strings of the form chrN:start-end, first by chromosome and then by start
 * position. Both methods read the chromosome name between index 3 and the colon and the start
 * between the colon and the first hyphen. They map X to 23 and Y to 24 and treat a name that is
 * not a number as 0. They differ only in that compareVerbose prints a timestamp, and compare calls
 * two strings equal when both colons sit past index 5. The end position after the hyphen is never
 * compared.
 */
package com.telvizo.cgh.importer;

import java.util.Comparator;
import java.util.GregorianCalendar;

class ChromosomeLocationComparator implements Comparator {
    /**
     * Orders as compare does and prints the current time in milliseconds to standard output on
     * each call. Longer names are still parsed, so chr100:1-2 against chr101:1-2 is decided by 100
     * and 101.
     */
    public int compareVerbose(Object ostart, Object oend) {
        System.out.println("comparison starts at " + GregorianCalendar.getInstance().getTimeInMillis());
        //        start= (chra:posa-posb), end=(chrc:posc-posd)
        int intFirstColon = ostart.toString().indexOf(":");
        int intFirstHyphen = ostart.toString().indexOf("-");
        int intSecondColon = oend.toString().indexOf(":");
        int intSecondHyphen = oend.toString().indexOf("-");

        // A string with a colon sorts after one without. Otherwise the earlier colon, meaning a
        // shorter chromosome name, sorts first, except that names of one and two characters are
        // left to the chromosome numbers below.
        if (intFirstColon != -1) {
            if (intSecondColon == -1)
                return 1;
            // Example: chr12:5-9 against chr3:1-2 has colons at 5 and 4, so this test is passed
            // over and the numbers 12 and 3 decide, giving 1.
            if (intFirstColon > intSecondColon && !(intFirstColon == 5 && intSecondColon == 4))
                return 1;
            if (intFirstColon < intSecondColon && !(intFirstColon == 4 && intSecondColon == 5))
                return -1;
        } else if (intSecondColon != -1)
            return -1;

        int innerStartChr = 0, innerEndChr = 0;
        String aEndChrStr = null, bEndChrStr = null;
        String aStartChrStr, bStartChrStr;
        int aStartChrPos, bStartChrPos;
        if (intFirstColon == -1) {
            aStartChrStr = "0";
            aStartChrPos = 0;
        } else {
            aStartChrStr = ostart.toString().substring(3, intFirstColon);
            // A colon with no hyphen after it makes substring throw
            // StringIndexOutOfBoundsException, and a non-numeric start throws
            // NumberFormatException; neither is caught here.
            aStartChrPos = Integer.parseInt(ostart.toString().substring(intFirstColon + 1, intFirstHyphen));
        }
        if (intSecondColon == -1) {
            bStartChrStr = "0";
            bStartChrPos = 0;
        } else {
            bStartChrStr = oend.toString().substring(3, intSecondColon);
            bStartChrPos = Integer.parseInt(oend.toString().substring(intSecondColon + 1, intSecondHyphen));
        }
        // X and Y become 23 and 24 so that they sort after chromosome 22 as numbers.
        if (aStartChrStr.equals("X"))
            aStartChrStr = "23";
        else {
            if (aStartChrStr.equals("Y")) {
                aStartChrStr = "24";
            }
        }
        if (bStartChrStr.equals("X"))
            bStartChrStr = "23";
        else {
            if (bStartChrStr.equals("Y")) {
                bStartChrStr = "24";
            }
        }
        innerStartChr = innerEndChr = 0;
        // Any other non-numeric name, such as M, parses as 0. So chrM:1-5 sorts before chr1:1-5,
        // since both colons sit at index 4.
        try {
            innerStartChr = Integer.parseInt(aStartChrStr);
        } catch (NumberFormatException e) {
            innerStartChr = 0;
        }
        try {
            innerEndChr = Integer.parseInt(bStartChrStr);
        } catch (NumberFormatException e) {
            innerEndChr = 0;
        }
        // The chromosome number decides first, and only a tie falls to the start position; for
        // example chr2:300-400 sorts before chr2:1000-1200.
        if (innerStartChr < innerEndChr)
            return -1;
        if (innerStartChr > innerEndChr)
            return 1;
        if (innerStartChr == innerEndChr) {
            if (aStartChrPos < bStartChrPos)
                return -1;
            if (aStartChrPos == bStartChrPos)
                return 0;
            if (aStartChrPos > bStartChrPos)
                return 1;
        }
        return 0;
    }

    /**
     * Comparator entry point that works on raw Objects through toString. The colon test runs
     * before the hyphen lookup, so strings without a colon return before anything is parsed.
     */
    @Override
    public int compare(Object ostart, Object oend) {

        String startStr = ostart.toString();
        String endStr = oend.toString();
        //        start= (chra:posa-posb), end=(chrc:posc-posd)
        int intFirstColon = ostart.toString().indexOf(":");
        int intSecondColon = oend.toString().indexOf(":");

        // order first by the position of the colon; strings without one are equal. Names of one
        // and two characters (colon at 4 and 5) are left to the chromosome numbers below, so X
        // and Y sort after 22
        if (intFirstColon < intSecondColon && !(intFirstColon == 4 && intSecondColon == 5))
            return -1;
        if (intFirstColon > intSecondColon && !(intFirstColon == 5 && intSecondColon == 4))
            return 1;
        // Two strings without a colon are equal. When only one has a colon, the tests above have
        // already returned, since -1 is less than any colon index.
        if (intFirstColon == -1)
            return 0;

        // a colon past index 5 is treated as equal
        if (intFirstColon > 5) {
            return 0;
        }

        int intFirstHyphen = ostart.toString().indexOf("-");
        int intSecondHyphen = oend.toString().indexOf("-");

        int innerStartChr = 0, innerEndChr = 0;
        String aEndChrStr = null, bEndChrStr = null;
        String aStartChrStr, bStartChrStr;
        int aStartChrPos, bStartChrPos;
        if (intFirstColon == -1) {
            aStartChrStr = "0";
            aStartChrPos = 0;
        } else {
            // From here the parse and the tie-break match compareVerbose: chromosome numbers with
            // X as 23 and Y as 24, then start positions.
            aStartChrStr = ostart.toString().substring(3, intFirstColon);
            aStartChrPos = Integer.parseInt(ostart.toString().substring(intFirstColon + 1, intFirstHyphen));
        }
        if (intSecondColon == -1) {
            bStartChrStr = "0";
            bStartChrPos = 0;
        } else {
            bStartChrStr = oend.toString().substring(3, intSecondColon);
            bStartChrPos = Integer.parseInt(oend.toString().substring(intSecondColon + 1, intSecondHyphen));
        }
        if (aStartChrStr.equals("X"))
            aStartChrStr = "23";
        else {
            if (aStartChrStr.equals("Y")) {
                aStartChrStr = "24";
            }
        }
        if (bStartChrStr.equals("X"))
            bStartChrStr = "23";
        else {
            if (bStartChrStr.equals("Y")) {
                bStartChrStr = "24";
            }
        }
        innerStartChr = innerEndChr = 0;
        try {
            innerStartChr = Integer.parseInt(aStartChrStr);
        } catch (NumberFormatException e) {
            innerStartChr = 0;
        }
        try {
            innerEndChr = Integer.parseInt(bStartChrStr);
        } catch (NumberFormatException e) {
            innerEndChr = 0;
        }
        if (innerStartChr < innerEndChr)
            return -1;
        if (innerStartChr > innerEndChr)
            return 1;
        if (innerStartChr == innerEndChr) {
            if (aStartChrPos < bStartChrPos)
                return -1;
            if (aStartChrPos == bStartChrPos)
                return 0;
            if (aStartChrPos > bStartChrPos)
                return 1;
        }
        return 0;
    }
}
