package com.telvizo.cgh.importer;

import java.util.Comparator;

/**
 * This class is responsible to sort the chromosome names according to their numerical positions.
 * 
 */
public class ChromosomeSorter implements Comparator
{
	/**
	 * Numeric "chr" names sort by number, then X, then Y. If either side is anything else, both
	 * suffixes are compared as plain strings.
	 */
	@Override
	public int compare(final Object o1, final Object o2)
	{
		if (o1 instanceof String && o2 instanceof String)
		{
			final String name1 = (String) o1;
			final String name2 = (String) o2;

			// A pair where either name lacks the "chr" prefix, or either object is not a String,
			// compares as equal.
			if (name1.startsWith("chr") && name2.startsWith("chr"))
			{
				final String string1 = name1.substring(3).trim();
				final String string2 = name2.substring(3).trim();

				int chr1 = -1, chr2 = -1;
				try
				{
					chr1 = Integer.parseInt(string1);
				}
				catch (final NumberFormatException e)
				{
					if (string1.equalsIgnoreCase("X"))
					{
						// X and Y get values above any realistic chromosome number so they sort
						// after the numeric names, X before Y.
						chr1 = 9995;
					}
					else if (string1.equalsIgnoreCase("Y"))
					{
						chr1 = 9996;
					}
					else
					{
						// 9997 marks a suffix that is neither a number nor X/Y. Line 66 checks for
						// it.
						chr1 = 9997;
					}
				}

				try
				{
					chr2 = Integer.parseInt(string2);
				}
				catch (final NumberFormatException e)
				{
					if (string2.equalsIgnoreCase("X"))
					{
						chr2 = 9995;
					}
					else if (string2.equalsIgnoreCase("Y"))
					{
						chr2 = 9996;
					}
					else
					{
						chr2 = 9997;
					}
				}

				// Example: "chr2" vs "chrM" compares "2" to "M" as strings, so numeric order is
				// lost for that pair.
				if (chr1 == 9997 || chr2 == 9997)
				{
					return string1.compareTo(string2);
				}
				else
				{
					if (chr1 < chr2)
					{
						return -1;
					}
					else if (chr1 > chr2)
					{
						return 1;
					}
					else
					{
						return 0;
					}
				}
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return 0;
		}
	}
}
