/*
 * Loads an array data file and prints the DLRS value of each sample. It then runs CentralizerGrid
 * with a threshold and a grid range and step. It prints one row per grid point, giving the point
 * and each sample's function value there, and then each sample's center.
 */
package com.telvizo.labs.cgh.test;

import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.ArrayDataImporter;
import com.telvizo.labs.cgh.transform.CentralizerGrid;

import java.io.IOException;

public class TestCentralizerGrid {


	static final float THRESH = 6.0f;
	static final float MIN = -2.0f;
	static final float MAX =  2.0f;
	static final float STEP 	 = 0.01f;
	
		static final String file =
		"C:\\Alex\\Projects\\ESP-CGH\\data.txt";

		public static void main(String[] args) {
					
			// Part 1 : Loading the data
			
			ArrayDataImporter d = new ArrayDataImporter();
			ArrayData data = null;
			try {
				data = d.createArrayData(file, false);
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
			
			CentralizerGrid levelItGrid = new 
			CentralizerGrid();
					
			levelItGrid.setData(data);
			levelItGrid._debugOn = true;
			
			try { 
				// Slots 0 to 3 take THRESH, MIN, MAX and STEP; if any is rejected, the run stops.
				levelItGrid.setArg(0, THRESH); 
				levelItGrid.setArg(1, MIN); 
				levelItGrid.setArg(2, MAX); 
				levelItGrid.setArg(3, STEP); 
			} catch (IllegalAccessException e) {
				System.err.println(e.getMessage());
				return;
			}
			// transform must run before getGrid, getFunction and getCenter are read.
			levelItGrid.transform();
			
			float []grid = levelItGrid.getGrid();
			for (int i=0; i < grid.length; i++) {
				System.out.printf("%f\t",grid[i]);
				for (int j=0; j< data.getNumOfSamples(); j++)
					System.out.printf("%f\t",levelItGrid.getFunction(j)[i]);
				System.out.println();
			}

			System.out.print("Avg:\t");
			for (int i=0; i < data.getNumOfSamples(); i++) { 
				System.out.printf("%f\t",levelItGrid.getCenter(i));
			}
			System.out.println();
	}
}
