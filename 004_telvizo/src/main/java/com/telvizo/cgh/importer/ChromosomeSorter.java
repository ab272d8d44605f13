/*
 * Compares chromosome names like "chr2" or "chrX" by the part after "chr": integer suffixes
 * compare by value, with X and Y after them; any pair that isn't two Strings both starting with
 * "chr" compares as equal.
 */
package com.telvizo.cgh.importer;

import java.util.Comparator;

public class ChromosomeSorter implements Comparator {

	public int compare(Object firstValue, Object secondValue) {

		if ((firstValue instanceof String) && (secondValue instanceof String)) {

			String firstStr = (String) firstValue;
			String secondStr = (String) secondValue;

			if (firstStr.startsWith("chr") && secondStr.startsWith("chr")) {
				firstStr = firstStr.substring(3);
				secondStr = secondStr.substring(3);

				int chrNo1 = -1;
				int chrNo2 = -1;

				// Non-integer suffixes get fixed ranks, X 9995, Y 9996, others 9997; e.g. "chr10"
				// against "chrX" compares 10 with 9995, so chr10 sorts first.
				try {
					chrNo1 = Integer.parseInt(firstStr);
				} catch (NumberFormatException e) {
					if (firstStr.equalsIgnoreCase("X")) {
						chrNo1 = 9995;
					} else if (firstStr.equalsIgnoreCase("Y")) {
						chrNo1 = 9996;
					} else {
						chrNo1 = 9997;
					}
				}

				try {
					chrNo2 = Integer.parseInt(secondStr);
				} catch (NumberFormatException e) {
					if (secondStr.equalsIgnoreCase("X")) {
						chrNo2 = 9995;
					} else if (secondStr.equalsIgnoreCase("Y")) {
						chrNo2 = 9996;
					} else {
						chrNo2 = 9997;
					}
				}

				// Two other suffixes fall back to text order of the suffixes; any other suffix sorts
				// after Y, e.g. "M" against "1" gives "1" first.
				if((chrNo1 == 9997) && (chrNo2 == 9997)) {
					return firstStr.compareTo(secondStr);
				} else {
					if (chrNo1 < chrNo2)
						return -1;
					else if (chrNo1 > chrNo2)
						return 1;
					else
						return 0;
				}

			} else {
				// Returning 0 here means names without the prefix tie with everything.
				return 0;
			}
		}

		return 0;
	}
}
