package com.telvizo.partition.entities;

import com.telvizo.partition.ElandParser;
import com.telvizo.partition.ElandV2parser;

import java.util.Iterator;

/**
 * This class is written in order to overcome the problem of parsing an entire
 * input file at once and storing all the data contents into a single variable;
 * reads are delivered one at a time through a ReadIterator.
 * 
 * 
 */
public class IterableRead implements Iterable<Read>
{

	private ReadIterator iterator;

	public IterableRead(String InputFileName, FileFormat InputFileFormat,
			String EndType, int threshold)
	{

		//TODO factory class
		if (iterator == null)
		{
			switch (InputFileFormat)
			{
				case ELAND:
					iterator = new ElandParser(EndType, InputFileName);
					break;
				case ELAND_V2:
					iterator = new ElandV2parser(EndType, InputFileName);
					break;
				case MAQ:
					throw new UnsupportedOperationException();
				case MAPVIEW:
					throw new UnsupportedOperationException();
				default:
					iterator = new ElandParser(EndType, InputFileName);
					break;
			}
		}

		if (iterator == null)
		{
			iterator = new ElandParser(EndType, InputFileName);
		}
	}

	public Read next()
	{
		return iterator.next();
	}

	/**
	 * Gets called in a boolean environment to check for the availability of the
	 * elements of the iterator/ other elements availability
	 */
	public boolean hasNext()
	{
		return iterator.hasNext();
	}

	public Iterator<Read> iterator()
	{
		return iterator;
	}

	/**
	 * Closing twice only prints a message; next and hasNext after close throw
	 * NullPointerException.
	 */
	public void close()
	{
		if (iterator != null)
		{
			iterator.close(false);
			iterator = null;
		}
		else
		{
			System.out.println("Cannot close: Iterator doesn't exist");
		}
	}
}
