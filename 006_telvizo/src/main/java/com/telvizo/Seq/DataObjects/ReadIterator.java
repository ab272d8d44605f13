package com.telvizo.Seq.DataObjects;

import java.util.Iterator;

/**
 * This is an iterator interface which returns an iteration of the next reads
 * available in a stream. It also provides a method to get the total number of
 * reads available.
 * 
 */
public interface ReadIterator extends Iterator<Read> {

	/**
	 * Closes the underlying reads source.
	 */
	void close(boolean delete);

	/**
	 * @return The number of reads available in this stream
	 */
	int getNumberOfReads();

}
