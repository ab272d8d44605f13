/*
 * Reads one integer per line from a fixed file and computes HyperGeometric.calcMinHGTail on that
 * sequence with arguments -1 and 0.9. It prints the result along with the static
 * HyperGeometric._nMinLast, labelled as the threshold.
 */
package com.telvizo.labs.cgh.test;

import com.telvizo.labs.cgh.stats.HyperGeometric;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class TestMinHG {
	static final String _filename = "input2.txt";

	public static void main(String[] args) {
		int[] data = null;
		
		try {
			data = importData(_filename);
		} catch (IOException ex) {
			System.out.println("Error: Couldn't read file " + _filename);
			return;
		}
		
		double minHG = HyperGeometric.calcMinHGTail(data, -1, 0.9);
		System.out.println("minHG = " + minHG);
		System.out.println("thresh = " + HyperGeometric._nMinLast);
	}
	
	public static int[] importData(String filename) throws IOException {
		BufferedReader r = new BufferedReader(new FileReader(filename));
		String line;
		ArrayList<Integer> a = new ArrayList<Integer>();
		
		while (true) {
			line = r.readLine();
			if (line == null) break;
			if (line == null) throw new IOException();
			
			// Each line must parse as an int; a blank or non-numeric line throws
			// NumberFormatException, which is not an IOException.
			a.add(new Integer(line));
		}
		
		int length = a.size();
		int[] d = new int[length];
		
		for (int i = 0; i < length; i++) {
			d[i] = a.get(i);
		}
		
		return d;
	}
}
