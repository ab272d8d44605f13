package com.telvizo.cgh.importer;

import java.util.Comparator;

/**
 * This class is responsible to sort the chromosome names according to their numerical positions.
 * 
 */
public class ChromosomeSorter implements Comparator
{
	/**
	 * Numeric "chr" names sort by number before all other "chr" names, whose suffixes compare as
	 * plain strings ignoring case (so X before Y), then names without the "chr" prefix as plain
	 * strings.
	 */
	@Override
	public int compare(final Object o1, final Object o2)
	{
		if (o1 instanceof String && o2 instanceof String)
		{
			final String name1 = (String) o1;
			final String name2 = (String) o2;

			// A pair where either object is not a String compares as equal.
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

				// Two suffixes that are not numbers (X and Y included) compare as strings; a
				// numeric name sorts before any of them.
				if (chr1 >= 9995 && chr2 >= 9995)
				{
					return string1.compareToIgnoreCase(string2);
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
			else if (name1.startsWith("chr"))
			{
				return -1;
			}
			else if (name2.startsWith("chr"))
			{
				return 1;
			}
			else
			{
				return name1.compareTo(name2);
			}
		}
		else
		{
			return 0;
		}
	}
}
