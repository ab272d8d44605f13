/*
 * Turns tab-separated text lines into Entity objects, using one column as the chromosome and
 * another as the integer start, and keeping the whole line as the text. readNextRecord reads one
 * line and hands it to createObject, which splits it into a fields array that is reused across
 * calls.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model.tabix;

import java.io.BufferedReader;
import java.io.IOException;

public class Parser {
	private int chrCol;
	private int startCol;
    private String[] fields;
    
	public Parser(int chrCol,int startCol) {
		this.chrCol = chrCol;
		this.startCol = startCol;
		// Only columns 0..startCol are stored, so chrCol is expected to be no larger than
		// startCol.
		this.fields = new String[this.startCol + 1];
	}
	public Entity readNextRecord(BufferedReader reader) {
		Entity entity = null;
		String line = null;
		try {
			line = reader.readLine();
		} catch (IOException e) {e.printStackTrace();
			return entity;
		}
		if (line == null)
			return null;
		return createObject(line);
	}
	
	public Entity createObject(String line) {
       Entity entity = null;
       split(line,this.fields,'\t');
       String chr = this.fields[this.chrCol];
       // A non-numeric start field, such as in a header line, leaves start at Integer.MAX_VALUE
       // instead of failing.
       int start = Integer.MAX_VALUE;
       try {
	        start = Integer.parseInt(this.fields[this.startCol].trim());
	    } catch(NumberFormatException e) {
		    
	    }
       entity = new Entity(chr, start, line);
       return entity;
	}
    
    public static void split(String str, String[] array, char sep)
    {
        int indexArr = 0;
        int indexString = 0;
        int nextSepIndex = str.indexOf(sep);
        // A single leading separator is skipped, so the first stored field is not empty.
        if (nextSepIndex == 0 && str.length() > 1)
        {
            indexString = 1;
            nextSepIndex = str.indexOf(sep, indexString);
        }
        if (nextSepIndex < 0)
        	array[indexArr++] = str;
        // Stops once the array is full, so with length 2, "chr1\t100\tx" stores "chr1" and "100"
        // and drops "x".
        while (nextSepIndex > 0 && indexArr < array.length)
        {
            String nextString = str.substring(indexString, nextSepIndex);
            array[indexArr++] = nextString;
            indexString = nextSepIndex + 1;
            nextSepIndex = str.indexOf(sep, indexString);
        }
        // Stores the text after the last separator when slots remain, e.g. "b" in "a\tb".
        if (indexArr < array.length)
        {
            String nextString = str.substring(indexString);
            array[indexArr++] = nextString;
        }
    }


}
