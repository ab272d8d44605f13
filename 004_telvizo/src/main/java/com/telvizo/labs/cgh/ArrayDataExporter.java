/*
 * Writes an ArrayData's log ratios to a tab-separated text file. The header holds Id, Symbol, Chr,
 * pos and one column per sample name, followed by one row per probe, chromosome by chromosome,
 * giving each sample's value.
 */
package com.telvizo.labs.cgh;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class ArrayDataExporter {
	
	private ArrayData _data = null;
	public ArrayDataExporter(ArrayData data) {
		_data = data;
	}
	
	public void export(String fileName) throws IOException {
		int numSamples = _data.getNumOfSamples();
		int numChr = _data.getNumOfChromosomes();
		
		BufferedWriter out;
		float[][] probeVal = null;
		
		probeVal = new float[numSamples][];
		// IOExceptions from opening or writing reach the caller; other exceptions, such as
		// BadDesignException from the lookups, are printed and not rethrown.
		try {
			out = new BufferedWriter(new FileWriter(fileName));
			out.write(String.format("Id\tSymbol\tChr\tpos"));
			// add sample names to the header
			for (int s = 0; s < numSamples; s++) {
				out.write("\t"+_data.getSampleName(s));
			}
			out.newLine();

			for (int c = 0; c < numChr; c++) {
				String[] geneName = _data.getProbeIds(c);
				int[] pos = _data.getProbePositions(c);
				int numProbes = pos.length;
				
				// refill probeVal for next chromosome
				for (int s = 0; s < numSamples; s++) {
					// Each sample's values are fetched once per chromosome, before the probe rows
					// are written.
					probeVal[s] = _data.getDataLogRatio(c, s);
				}
				
				for (int p = 0; p < numProbes; p++) {
					String name = geneName[p];		// get gene name
					// A null probe ID gets a 1-based label, so p=0 becomes "Probe #1".
					if (name == null) name = String.format("Probe #%d",p+1);
					// The chromosome index is written 1-based, so index 0 is written as 1; the
					// Symbol column is always "-".
					out.write(String.format("%s\t-\t%d\t%d",name,c+1,pos[p]));
					// write intensity values for each sample
					for (int s = 0; s < numSamples; s++) {
						// Locale.ROOT keeps '.' as the decimal separator whatever the default
						// locale is.
						out.write(String.format(Locale.ROOT, "\t%f",probeVal[s][p]));
					}
					out.newLine();
				}
			}
			out.close();
		} catch (IOException e) { throw e; } catch (Exception e) { e.printStackTrace(); }
	}
}
