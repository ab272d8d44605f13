package com.telvizo.Seq.Algorithms;

import com.telvizo.math.MathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Vector;

public class Utilities {

    public static final int ILLUMINA_BASE_MAX_32 = 32;
    public static final int LONG_SIZE_CHR = 32;
    public static final int LONG_SIZE_BIT = 64;

    public static final int STRING_38 = 38;
    public static final int XSET_MODE_1 = 300;
    public static final int XSET_MODE_2 = 500;
    public static final int MIN_BATCH = 1000;
    public static final int TENS = 10;
    public static final int FIELD_WIDTH_1 = 12;
    public static final int FIELD_WIDTH_2 = 19;
    public static final int FIELD_WIDTH_3 = 15;
    public static final int FIELD_WIDTH_4 = 10;
    public static final int DECIMAL_PLACES_8 = 8;
    public static final int TRIANGLE_LOW = 100;
    public static final int TRIANGLE_HIGH = 300;
    public static final int TRIANGLE_DEFAULT_MEDIAN = 200;
    public static final int BUFFER_ZONE = 2000;
    public static final int PERCENTAGE = 100;               //To calculate percentage

    /**
     * This method parses arguments passed to application and returns them as
     * key-value pairs in a HashMap. The keys are the argument names without
     * the leading '-', in lower case; several values following one key are
     * joined with commas.
     * <p>
     * The argument format expected is: -arg1 val1 -arg2 val2 ...
     *
     * @param args The command line arguments as String array.
     * @return HashMap which has the arguments key-value pairs, or null if no
     * arguments were passed.
     */
    public static HashMap<String, String> parseArgs(String[] args) {
        // An empty argument array yields null rather than an empty map, so callers must check for
        // null before looking up keys.
        if (args.length == 0) {
            return null;
        }
        HashMap<String, String> argMap = new HashMap<String, String>();
        String key = null, value = null;
        int i = 0;
        while (i < args.length) {
            if (args[i].startsWith("-")) {

                // A new key follows:
                key = args[i].substring(1);

                // Look up all values for this key, separated by commas:
                value = "";
                // Consumes every following token that does not start with '-' as a value, so "-a x
                // y" stores "x,y" under "a"; a key with no values maps to the empty string.
                while (((i + 1) < args.length) && !args[i + 1].startsWith("-")) {
                    value = value.concat(args[i + 1]);
                    ++i;
                    // The comma is added only when another value follows, so the joined string
                    // never ends with a comma.
                    if ((i + 1 < args.length) && !args[i + 1].startsWith("-")) {
                        value = value.concat(",");
                    }
                }
                i++;
            } else {
                // A leading token without '-' is only reported and skipped; no key is stored for it.
                System.out.print("arguments usage -argument" + (i + 1) + " :-" + args[i]);
                i++;
                continue;
            }
            assert (key != null);
            // Keys are lower-cased, so lookups must use lower-case names; a repeated key keeps
            // only its last values.
            argMap.put(key.toLowerCase(), value);
            key = null;
        }
        return argMap;
    }

    static int get_numberOFParams(String p) {
        // The empty string still counts as one parameter, because split returns a one-element
        // array for it.
        String[] ar = p.split(",");
        return ar.length;
    }

    public static boolean test_parameter_count(String param, String value, int n) {
        if (get_numberOFParams(value) != n) {
            System.out.println("Wrong number of parameters for -" + param + ": " + value);
            return false;
        }
        return true;
    }

    public static boolean test_parameter_count_min(String param, String value, int n) {
        if (get_numberOFParams(value) < n) {
            System.out.println("Unexpected number of parameters for -" + param + ": " + value);
            return false;
        }
        return true;
    }

    public static String outputpath(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-output")) {

                if ((i + 1 < args.length) && (!args[i + 1].startsWith("-"))) {
                    // Appends a '/' so callers can concatenate file names directly; an empty value
                    // would throw here because charAt(-1) is out of range.
                    if (args[i + 1].charAt(args[i + 1].length() - 1) != '/') {
                        args[i + 1] = args[i + 1].concat("/");
                    }
                    return args[i + 1].trim();
                } else {
                    System.out.println("specify output path \n");
                    // The process exits when -output has no value, so the trailing return null is
                    // never reached.
                    System.exit(0);
                }
            }
        }
        System.out.println("No output path: specify with -output \n");
        System.exit(0);

        return null;
    }


    public static String outputName(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-name")) {

                if ((i + 1 < args.length) && (!args[i + 1].startsWith("-"))) {
                    // Only the first "-name" match is used; the comparison ignores case.
                    return args[i + 1].trim();
                } else {
                    System.out.println("Specify output Name with  -name\n");
                    System.exit(0);
                }
            }
        }
        System.out.println("Specify output Name with  -name\n");
        System.exit(0);
        return null;
    }

    /*** Get the reverse compliment of a DNA sequence
     *
     * @param str    Sequence
     * @return      The reverse complement
     */
    public static String reverseCompliment(String str) {

        int len = str.length();
        // The input is upper-cased first, so the lower-case branches below never match and unknown
        // characters come out upper-cased.
        String rc = str.toUpperCase();

        StringBuffer rev = new StringBuffer("");

        for (int i = len - 1; i >= 0; i--) {

            char base = rc.charAt(i);

            if (base == 'A' || base == 'a') {
                rev.append('T');
            } else if (base == 'C' || base == 'c') {
                rev.append('G');
            } else if (base == 'G' || base == 'g') {
                rev.append('C');
            } else if (base == 'T' || base == 't') {
                rev.append('A');
            } else {
                // Characters other than A, C, G and T, such as N, are kept unchanged in the
                // reversed position.
                rev.append(base);
            }
        }
        return rev.toString();
    }

    /**
     * Maps upper-case IUPAC codes to their complements, for example R to Y and H to D; lower case
     * or any other character throws NoSuchElementException.
     */
    public static char Flip_Base(char b) {
        if (b == 'A') {
            return 'T';
        }
        if (b == 'T') {
            return 'A';
        }
        if (b == 'C') {
            return 'G';
        }
        if (b == 'G') {
            return 'C';
        }
        if (b == 'R') {
            return 'Y';
        }
        if (b == 'Y') {
            return 'R';
        }
        if (b == 'W') {
            return 'S';
        }
        if (b == 'S') {
            return 'W';
        }
        if (b == 'M') {
            return 'K';
        }
        if (b == 'K') {
            return 'M';
        }
        if (b == 'H') {
            return 'D';
        }
        if (b == 'B') {
            return 'V';
        }
        if (b == 'V') {
            return 'B';
        }
        if (b == 'D') {
            return 'H';
        }
        if (b == 'N') {
            return 'N';
        }
        throw new NoSuchElementException();
    }


    public static String translate_Current_Chromosome(String current_Chr) {
        if (current_Chr.startsWith("Homo_sapiens.NCBI36.42.dna.chromosome")) {
            // For this prefix the name is the text from index 38 up to the next '.'; indexOf
            // returns -1 when no '.' follows, which makes substring throw.
            return current_Chr.substring(STRING_38, current_Chr.indexOf('.', STRING_38));
        }
        // The length check keeps a bare "chr" from becoming an empty name.
        if ((current_Chr.startsWith("chr")) && (current_Chr.length() > 3)) {
            current_Chr = current_Chr.substring(3);
        }

        if (current_Chr.lastIndexOf("\\") != -1) {
            current_Chr = current_Chr.substring(current_Chr.lastIndexOf("\\") + 1);
        }

        // Strips only the last extension, so "chr1.fa" becomes "1".
        if (current_Chr.lastIndexOf(".") != -1) {
            current_Chr = current_Chr.substring(0, current_Chr.lastIndexOf("."));
        }
        if (current_Chr.equalsIgnoreCase("MT")) {
            current_Chr = "M";
        }
        return current_Chr;
    }

    // to clear directory
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // list() returns null when the directory cannot be read, which would throw here.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // Stops at the first child that cannot be deleted and leaves the remaining ones in
                // place.
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Returns the indices of the local maxima in series data. Neighbouring maxima
     * are kept apart only if a value between them drops below factor times the
     * smaller of the two.
     */
    static public int[] all_maxima(float[] series, float factor) {
        Vector v = new Vector();
        if (series.length > 1 && series[0] > series[1]) { // A falling start: the peak is at index 0
            v.add(new Integer(0));
        }

        for (int i = 1; i < series.length - 1; i++) {
            // i == 1 lets a plateau at the very start count as a rising edge.
            if (series[i] > series[i - 1] || (i == 1 && MathUtils.eq(series[0], series[1]))) {
                int runStart = i;
                // i + 2 bound keeps series[i + 1] in range after the plateau scan.
                while (i + 2 < series.length && MathUtils.eq(series[i], series[i + 1])) {
                    i++;
                }
                if (i != runStart) { // A succession of equal values
                    if (series[i] > series[i + 1]) {
                        int j;
                        if (runStart == 1 && MathUtils.eq(series[0], series[1])) {
                            // When the plateau starts at index 0 its middle is taken over 0..i,
                            // for example a plateau from 0 to 3 gives round(1.5) = 2.
                            j = Math.round((runStart - 1 + i) / 2f);
                        } else {
                            j = (runStart + i) / 2;
                        }
                        v.add(new Integer(j));
                    } else if (i + 2 == series.length) { // Reached end of series, add maxima
                        int j;
                        if (series[i] < series[i + 1]) {
                            j = i + 1;
                        } else if (MathUtils.eq(series[i], series[i + 1])) {
                            // A plateau running to the last element is centred over runStart..i+1, for
                            // example runStart 4 and i 6 with an equal last value give (int) 5.5 = 5.
                            j = (int) ((runStart + i + 1) / 2f);
                        } else {
                            j = (runStart + i) / 2;
                        }
                        v.add(new Integer(j));
                    }
                } else { // Only one value
                    if (series[i] > series[i + 1]) {
                        v.add(new Integer(runStart));
                    }
                }
            }
        }
        if (v.size() < 1) { // Eg, monotonic increasing function
            // If no interior maximum is found, the last index is used as the only candidate.
            v.add(new Integer(series.length - 1));
        }

        return separate_peaks(v, series, factor);
    }

    // Of two neighbouring maxima without a value below factor*smaller maximum between them, remove the smaller one
    private static int[] separate_peaks(Vector<Integer> v, int[] series, float factor) {
        Integer maxIndex = null, minIndex = null;
        boolean found_min = false;
        int v_min;
        // i advances only when a deep enough dip separates two peaks; otherwise one peak is
        // removed and the same i is compared with the next remaining peak.
        for (int i = 0; i < v.size() - 1; ) {
            maxIndex = v.get(i); // The earlier maximum
            minIndex = v.get(i + 1); // The next maximum

            v_min = series[maxIndex.intValue()] < series[minIndex.intValue()] ? series[maxIndex.intValue()] : series[minIndex.intValue()];
            for (int k = maxIndex.intValue() + 1; !found_min && k < minIndex.intValue(); k++) {
                // A dip counts only when strictly below factor times the lower peak, so with peaks
                // 10 and 8 and factor 0.5 a value under 4 is needed.
                if (series[k] < v_min * factor) {
                    found_min = true;
                    i++;
                }
            }
            if (!found_min) {
                // On equal heights the earlier peak is the one removed.
                if (series[maxIndex.intValue()] == v_min) {
                    v.remove(i);
                } else {
                    v.remove(i + 1);
                }
            }
            found_min = false;
        }
        if (v.size() < 1) {
            System.out.println("Warning: No maxima found for all_maxima()");
        }

        int result[] = new int[v.size()];
        for (int i = 0; i < v.size(); i++) {
            result[i] = v.get(i).intValue();
        }

        return result;
    }

    // Of two neighbouring maxima without a value below factor*smaller maximum between them, remove the smaller one
    private static int[] separate_peaks(Vector<Integer> v, float[] series, float factor) {
        Integer maxIndex = null, minIndex = null;
        boolean found_min = false;
        float v_min;
        for (int i = 0; i < v.size() - 1; ) {
            maxIndex = v.get(i); // The earlier maximum
            minIndex = v.get(i + 1); // The next maximum

            // Float version of the routine above; equality uses MathUtils.eq instead of ==.
            v_min = MathUtils.smallest(series[maxIndex.intValue()], series[minIndex.intValue()]);
            for (int k = maxIndex.intValue() + 1; !found_min && k < minIndex.intValue(); k++) {
                if (series[k] < v_min * factor) {
                    found_min = true;
                    i++;
                }
            }
            if (!found_min) {
                if (MathUtils.eq(series[maxIndex.intValue()], v_min)) {
                    v.remove(i);
                } else {
                    v.remove(i + 1);
                }
            }
            found_min = false;
        }
        if (v.size() < 1) {
            System.out.println("Warning: No maxima found for all_maxima()");
        }

        int result[] = new int[v.size()];
        for (int i = 0; i < v.size(); i++) {
            result[i] = v.get(i).intValue();
        }

        return result;
    }

    /**
     * Only unambiguous bases count; N and IUPAC codes return false.
     */
    public static final boolean isBase(char base) {
        switch (base) {
            case 'A':
            case 'C':
            case 'T':
            case 'G':
            case 'a':
            case 'c':
            case 't':
            case 'g':
                return true;

            default:
                return false;
        }
    }
}
