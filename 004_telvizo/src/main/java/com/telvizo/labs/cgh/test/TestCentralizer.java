/*
 * Loads an array data file and prints the DLRS value of each sample. It then runs Centralizer with
 * a threshold, an iteration limit and a bin size. Finally it prints each sample's center and the
 * time elapsed.
 */
package com.telvizo.labs.cgh.test;

import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.ArrayDataImporter;
import com.telvizo.labs.cgh.transform.Centralizer;

import java.io.IOException;

public class TestCentralizer {

	static final float THRESH = 6.0f;
	static final int MAX_ITER = 5;
	private static int BIN_SIZE = 1;

	 static final String file = "E://CGH/Alex/PollackData/PolCghNorm.txt";
	
		public static void main(String[] args) {
			
			// Part 1 : Loading the data
			long startTime = System.currentTimeMillis();
			ArrayDataImporter d = new ArrayDataImporter();
			ArrayData data = null;
			try {
				data = d.createArrayDataLarge(file, false);
			} catch (IOException e) {
				System.err.println(e.getMessage());
				return;
			}
			System.out.println(data);

			float [] slopes = data.calcDLRS();
			
			System.out.print("DLRS:\t");
			for (int i=0; i < data.getNumOfSamples(); i++) { 
				System.out.printf("%f\t",slopes[i]);
			}
			System.out.println();
			
			Centralizer levelIt = new 
			Centralizer();
					
			levelIt.setData(data);
			levelIt._debugOn = true;
			
			try { 
				// The argument slots 0 to 2 take THRESH, MAX_ITER and BIN_SIZE; if any is
				// rejected, the run stops.
				levelIt.setArg(0, THRESH); 
				levelIt.setArg(1, MAX_ITER); 
				levelIt.setArg(2, BIN_SIZE);  
			} catch (IllegalAccessException e) {
				System.err.println(e.getMessage());
				return;
			}
			levelIt.transform();

			System.out.print("Avg:\t");
			for (int i=0; i < data.getNumOfSamples(); i++) { 
				// The centers can only be read after transform has run.
				System.out.printf("%f\t",levelIt.getCenter(i));
			}
			System.out.println();

			// The time is measured from before loading, so it includes file import, and it goes to
			// standard error.
			System.err.println("Diff in milli sec : " + (System.currentTimeMillis() - startTime));
	}
}
