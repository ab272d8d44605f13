/*
 * Orders keys of the form chr<n>:<start>-<end>=... by chromosome, then by start, then by end, for
 * sorting lists or sorted maps. A chromosome name that is not a number gets a rank instead: X gets
 * 9995, Y gets 9996 and anything else 9997, so all of these come after the numbered chromosomes.
 */
package com.telvizo.ivf;

import java.util.Comparator;

/*
 * Sorts "chr<n>:<start>-<end>=..." keys by chromosome, then start, then end.
 */
public class ChromosomeWithProbeSorter implements Comparator<String> {

	@Override
	public int compare(String arg0, String arg1) {
		int compResult = 0;
		if(arg0 instanceof String && arg1 instanceof String){
			String val1 = arg0.substring(0, arg0.indexOf(':'));
			String val2 = arg1.substring(0, arg1.indexOf(':'));
			// If either key does not start with chr the result is 0, so such keys rank equal to
			// everything; a key with no ':' makes substring throw.
			if(val1.startsWith("chr") && val2.startsWith("chr")){
				val1 = val1.substring(3);
				val2 = val2.substring(3);
				Integer iVal1 = -1, iVal2 = -1;
				String val3 = "";
				String val4 = "";
				try {
					iVal1 = Integer.parseInt(val1);
				} catch (NumberFormatException e) {
					if (val1.equalsIgnoreCase("X")) {
						iVal1 = 9995;
					} else if (val1.equalsIgnoreCase("Y")) {
						iVal1 = 9996;
					} else {
						try {
							// For a name like chr7_a:1-2=b, the text between chr and the first
							// underscore is tried as the number, giving 7. If there is no
							// underscore, substring throws, val3 stays empty and the rank becomes
							// 9997.
							val3 = arg0.substring(3,arg0.indexOf('_'));
							iVal1 = Integer.parseInt(val3);
						} catch (Exception e2) {
							if (val3.equalsIgnoreCase("X")) {
								iVal1 = 9995;
							} else if (val3.equalsIgnoreCase("Y")) {
								iVal1 = 9996;
							} else {
								iVal1 = 9997;
							}
						}
					}
				}

				try {
					iVal2 = Integer.parseInt(val2);
				} catch (NumberFormatException e) {
					if (val2.equalsIgnoreCase("X")) {
						iVal2 = 9995;
					} else if (val2.equalsIgnoreCase("Y")) {
						iVal2 = 9996;
					} else {
						try {
							val4 = arg1.substring(3,arg1.indexOf('_'));
							iVal2 = Integer.parseInt(val4);
						} catch (Exception e2) {
							if (val4.equalsIgnoreCase("X")) {
								iVal2 = 9995;
							} else if (val4.equalsIgnoreCase("Y")) {
								iVal2 = 9996;
							} else {
								iVal2 = 9997;
							}
						}
					}
				}

				// When the ranks are the same, start (between ':' and '-') and end (between '-'
				// and '=') are compared as integers, so chr1:100-200=a comes before
				// chr1:100-300=b.
				if (iVal1.equals(iVal2)) {
					int row1St = Integer.parseInt(arg0.substring(arg0.indexOf(':')+1,arg0.indexOf('-')));
					int row1En = Integer.parseInt(arg0.substring(arg0.indexOf('-')+1,arg0.indexOf('=')));
					int row2St = Integer.parseInt(arg1.substring(arg1.indexOf(':')+1,arg1.indexOf('-')));
					int row2En = Integer.parseInt(arg1.substring(arg1.indexOf('-')+1,arg1.indexOf('=')));
					if(row1St<row2St){
						compResult = -1;
					}
					else if(row1St>row2St){
						compResult = 1;
					}
					else if(row1En<row2En){
						compResult = -1;
					}
					else if(row1En>row2En){
						compResult = 1;
					}
					else{
						compResult = 0;
					}
				} else {
					// Ranks are compared as numbers, so chr2 comes before chr10 and chrX comes
					// before chrY.
					compResult = iVal1.compareTo(iVal2);
				}
			}
		}
		return compResult;
	}

}
