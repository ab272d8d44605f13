/*
 * Static helpers for command-line tools that work on sequence data. Options are parsed from
 * dash-prefixed tokens into a map and checked for value counts; the output path and name are read
 * straight from the raw arguments, and the process ends when either is absent. Other helpers
 * complement DNA bases, normalise chromosome names, delete directory trees and find peaks in
 * density arrays. For peaks, all_maxima collects candidate positions and separate_peaks then drops
 * neighbours not divided by a deep enough dip.
 */
package com.telvizo.Seq;

import com.telvizo.math.MathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Vector;

public class Utilities {

    public final static int ILLUMINA_BASE_MAX_32 = 32;
    public final static int LONG_SIZE_CHR = 32;
    public final static int LONG_SIZE_BIT = 64;
    public final static int STRING_38 = 38;
    public final static int XSET_MODE_1 = 300;
    public final static int XSET_MODE_2 = 500;
    public final static int MIN_BATCH = 1000;
    public final static int TENS = 10;
    public final static int FIELD_WIDTH_1  =  12;
    public final static int FIELD_WIDTH_2  =  19;
    public final static int FIELD_WIDTH_3  =  15;
    public final static int FIELD_WIDTH_4  =  10;
    public final static int DECIMAL_PLACES_8  =  8;
    public final static int TRIANGLE_LOW = 100;
    public final static int TRIANGLE_HIGH = 300;
    public final static int TRIANGLE_DEFAULT_MEDIAN = 200; 
    public final static int BUFFER_ZONE = 2000;
    public final static int PERCENTAGE = 100;

    // extracts all the required parameters given in command line
    public static HashMap<String, String> parseArgs(String[] args) {
        if (args.length == 0) {
            return null;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        String word = null;
        String tempWord = null;
        int i = 0;
        while (i < args.length) {
            if (args[i].startsWith("-")) {
                word = args[i].substring(1);
                tempWord = "";
                // Consumes value tokens; a comma is added only when another value follows, so no
                // trailing comma appears.
                while ((i + 1) < args.length && !args[i + 1].startsWith("-")) {
                    tempWord = tempWord.concat(args[i + 1]);
                    i++;
                    if ((i + 1) < args.length && !args[i + 1].startsWith("-")) {
                        tempWord = tempWord.concat(",");
                    }
                }
                // Moves past the key, or past its last value.
                i++;
            } else {
                // A value with no preceding key only prints a message and is skipped.
                System.out.print("arguments usage -argument" + (i + 1) + " :-" + args[i]);
                i++;
                continue;
            }

            assert word != null;

            map.put(word.toLowerCase(), tempWord);
            word = null;
        }

        return map;
    }

    static int get_numberOFParams(String arguments) {
        // Counts comma-separated parts; String.split returns one empty part for "", so a key with
        // no values counts as one parameter.
        return arguments.split(",").length;
    }

    /**
     * Prints a message and returns false unless the count is exactly correct_count; the _min
     * variant below only requires at least that many.
     */
    public static boolean test_parameter_count(String opt_name, String arguments_string, int correct_count) {
        if (get_numberOFParams(arguments_string) != correct_count) {
            System.out.println("Wrong number of parameters for -" + opt_name + ": " + arguments_string);
            return false;
        } else {
            return true;
        }
    }

    public static boolean test_parameter_count_min(String opt_name, String arguments_string, int correct_count) {
        if (get_numberOFParams(arguments_string) < correct_count) {
            System.out.println("Unexpected number of parameters for -" + opt_name + ": " + arguments_string);
            return false;
        } else {
            return true;
        }
    }

    // returns output path if argument is given in command line arguments
    public static String outputpath(String[] args) {
        // Matches "-output" in any case; a path without a trailing '/' gets one, and the changed
        // value is also written back into the caller's args array.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-output")) {
                if ((i + 1 < args.length) && (!args[i + 1].startsWith("-"))) {
                    if (args[i + 1].charAt((args[i + 1].length() - 1)) != '/') {
                        args[i + 1] = args[i + 1].concat("/");
                    }
                    return (args[i + 1].trim());
                } else {
                    System.out.println("specify output path \n");
                    // Exits with status 0 when the flag has no value, as it does when the flag is
                    // absent, so the null return is never reached.
                    System.exit(0);
                }
            }
        }
        System.out.println("No output path: specify with -output \n");
        System.exit(0);
        return null;
    }

    // returns file name if argument is given in command line arguments
    public static String outputName(String[] args) {
        // Same lookup as outputpath, for "-name", without adding a slash.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-name")) {
                if ((i + 1 < args.length) && (!args[i + 1].startsWith("-"))) {
                    return (args[i + 1].trim());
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

    // flip the strings to its reverse compliment
    public static String reverseCompliment(String seqString) {
        int strand_length = seqString.length();

        // Retrieve ACTG sequence as uppercase letters
        seqString = seqString.toUpperCase();

        // Transform ACTG to TGAC, which is the reverse compliment
        StringBuffer new_string = new StringBuffer("");
        // Walks from the end so the output is reversed; the input is already uppercased, so the
        // lowercase tests never match, and other characters such as N pass through. Example:
        // "acgN" becomes "NCGT".
        for (int k = strand_length - 1; k >= 0; k--) {
            char current_char = seqString.charAt(k);
            if (current_char == 'A' || current_char == 'a') {
                new_string.append('T');
            } else if (current_char == 'C' || current_char == 'c') {
                new_string.append('G');
            } else if (current_char == 'G' || current_char == 'g') {
                new_string.append('C');
            } else if (current_char == 'T' || current_char == 't') {
                new_string.append('A');
            } else {
                new_string.append(current_char);
            }
        }
        return (new_string.toString());
    }

    // get the reverse complement of the char
    public static char Flip_Base(char c) {
        // Accepts only uppercase letters: the four bases, IUPAC ambiguity codes paired with their
        // complements, and N mapped to itself; anything else, lowercase included, throws
        // NoSuchElementException.
        if (c == 'A') {
            return 'T';
        }
        if (c == 'T') {
            return 'A';
        }
        if (c == 'C') {
            return 'G';
        }
        if (c == 'G') {
            return 'C';
        }
        if (c == 'R') {
            return 'Y';
        }
        if (c == 'Y') {
            return 'R';
        }
        if (c == 'W') {
            return 'S';
        }
        if (c == 'S') {
            return 'W';
        }
        if (c == 'M') {
            return 'K';
        }
        if (c == 'K') {
            return 'M';
        }
        if (c == 'H') {
            return 'D';
        }
        if (c == 'B') {
            return 'V';
        }
        if (c == 'V') {
            return 'B';
        }
        if (c == 'D') {
            return 'H';
        }
        if (c == 'N') {
            return 'N';
        } 
        throw (new NoSuchElementException());
    }

    public static String translate_Current_Chromosome(String name) {
        // The prefix fills indices 0 to 36 and index 37 is the following dot, so index 38 starts
        // the chromosome: "Homo_sapiens.NCBI36.42.dna.chromosome.X.fa" gives "X".
        if (name.startsWith("Homo_sapiens.NCBI36.42.dna.chromosome")) {
            return name.substring(STRING_38, name.indexOf('.', STRING_38));
        }
        // Otherwise the steps run in order: a leading "chr" is removed only when something follows
        // it, then any path up to the last backslash, then the last extension, and MT becomes M.
        // "chr1.fa" gives "1", while "dir\chr1.fa" gives "chr1" because the prefix test runs
        // before the path is removed.
        if (name.startsWith("chr") && (name.length() > 3)) {
            name = name.substring(3);
        }
        if ((name.lastIndexOf("\\")) != -1) {
            name = name.substring(name.lastIndexOf("\\") + 1);
        }

        if ((name.lastIndexOf(".")) != -1) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        if (name.equalsIgnoreCase("MT")) {
            name = "M";
        }
        return name;
    }

    /**
     * Deletes depth first and stops at the first child that fails, leaving later entries in place;
     * a plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    // get the location of maxima in the array, finds all the maximum positions
    public static int[] all_maxima( float[] density_data, float maxima_value ) 
    {

        // Candidate peak indices, in ascending order, later passed to separate_peaks.
        Vector<Integer> tempMax = new Vector<Integer>();
        if ((density_data.length > 1) && (density_data[0] > density_data[1])) { // a falling start: the peak is at index 0
            tempMax.add(new Integer(0));
        }
        // search for maxima in array
        for ( int i = 1; i < density_data.length - 1; i++ ) {
            // A candidate starts where values rise into i, or at index 1 when the array opens
            // flat, so a plateau beginning at index 0 is also considered.
            if ((density_data[i] > density_data[i-1]) || ((i == 1) && MathUtils.eq(density_data[0], density_data[1]))) {
                int start = i;

                // skip over a plateau of equal values
                while ((i+2 < density_data.length) && (MathUtils.eq(density_data[i], density_data[i+1]))) {
                    i++;
                }

                if (i != start) { // plateau
                    // A plateau followed by a drop is reported at its midpoint, counting index 0
                    // when the plateau began there. Example: {5,5,5,2} gives start 1, i 2 and
                    // round((0+2)/2) = 1.
                    if (density_data[i] > density_data[i+1])
                    {
                        if ((start == 1) && (MathUtils.eq(density_data[0], density_data[1]))) {
                            tempMax.add(new Integer(Math.round((start -1 + i)/(float)2)));
                        } else {
                            tempMax.add(new Integer((start+i)/2));
                        }

                    } else if (i+2 == density_data.length )  {
                        int value;
                        if ( density_data[i] < density_data[i+1] ) {
                            value = i+1;
                        } else if( MathUtils.eq(density_data[i], density_data[i+1]) ) {
                            value = (int)((start+i+1)/(float)2); // if last point on plateau
                        } else {
                            value = (start+i)/2;   
                        }
                        tempMax.add(new Integer(value));
                    }

                } else if ((density_data[i] > density_data[i+1])) {
                    tempMax.add(new Integer(start));
                }
            }
        }

        // With no peak found, such as in a steadily rising array, the last index is used; an empty
        // array therefore yields {-1}.
        if (tempMax.size() < 1) {
            tempMax.add( new Integer( (density_data.length-1)));
        }

        return( separate_peaks(tempMax, density_data, maxima_value) );
    }

    // if two peaks are not separated by a dip below maxima_value times the smaller peak, merge them
    private static int[] separate_peaks( Vector<Integer> maxima, int[] density_data, float maxima_value ) 
    {       

        int current_maxima = 0;
        int compare_maxima = 1;
        boolean possible_merge = false;
        int[] result;

        // Compares adjacent candidates. A point between them below the lower peak's height times
        // maxima_value keeps both and moves on. Otherwise the lower peak is removed, the left one
        // on a tie, and the same position is compared again with its new neighbour.
        while( current_maxima < maxima.size()-1 ) {

            Integer max_value = maxima.get( current_maxima );
            Integer compare_value = maxima.get( current_maxima+1 );
            int smallest;

            if( density_data[max_value.intValue()] < density_data[compare_value.intValue()]) {
                smallest =  density_data[max_value.intValue()];
            } else {
                smallest = density_data[compare_value.intValue()];
            }

            // Example: data {0,10,5,6,0}, candidates [1,3], maxima_value 0.5: smallest is 6,
            // threshold 3.0, data[2]=5 is not below it, so index 3 is removed and the result is
            // [1].
            for( int i = max_value.intValue()+1; (possible_merge == false && i < compare_value.intValue()); i++) {
                if( density_data[i] < smallest*maxima_value) {
                    possible_merge =true;
                    current_maxima++;
                }
            }

            if (possible_merge == false) {
                if (density_data[max_value.intValue()] == smallest) {
                    maxima.remove( current_maxima );
                } else {
                    maxima.remove( current_maxima + 1 );
                }
            }
            possible_merge = false;
        }

        if( maxima.size() < 1 ) {

            System.out.println( "Warning: No maxima found for all_maxima()" );
        }

        result = new int[maxima.size()];  

        for( int i = 0; i < maxima.size(); i++ ) {
            result[i] = maxima.get( i ).intValue();
        }

        return( result );
    }

    // if two peaks are not separated by a dip below maxima_value times the smaller peak, merge them
    private static int[] separate_peaks( Vector<Integer> maxima, float[] density_data, float maxima_value ) 
    {

        int current_maxima = 0;
        int compare_maxima = 1;
        boolean possible_merge = false;
        int[] result;
        while( current_maxima < maxima.size()-1 ) {

            Integer max_value = maxima.get( current_maxima );
            Integer compare_value = maxima.get( current_maxima+1 );
            // Same pairwise merging as the int overload, with the lower height taken from
            // MathUtils.smallest and the tie test done by MathUtils.eq instead of direct
            // comparison.
            float smallest = MathUtils.smallest(density_data[max_value.intValue()],density_data[compare_value.intValue()]);
            for( int i = max_value.intValue()+1; (possible_merge == false && (i < compare_value.intValue())); i++) {
                if( density_data[i] < smallest*maxima_value) {
                    possible_merge =true;
                    current_maxima++;
                }
            }

            if (possible_merge == false) {
                if (MathUtils.eq(density_data[max_value.intValue()] , smallest) ){
                    maxima.remove( current_maxima );
                } else {
                    maxima.remove( current_maxima + 1 );
                }
            }
            possible_merge = false;
        }

        if( maxima.size() < 1 ) {

            System.out.println( "Warning: No maxima found for all_maxima()" );
        }

        result = new int[maxima.size()];  

        for( int i = 0; i < maxima.size(); i++ ) {
            result[i] = maxima.get( i ).intValue();
        }

        return( result );
    }

    /**
     * True only for A, C, G and T in either case, so unlike Flip_Base it rejects N and ambiguity
     * codes.
     */
    public static final boolean isBase(char cbase) {
        switch (cbase) {
            case 'A':
            case 'a':
            case 'C':
            case 'c':
            case 'G':
            case 'g':
            case 'T':
            case 't':
                return true;
            default:
                return false;
        }
    }
}
