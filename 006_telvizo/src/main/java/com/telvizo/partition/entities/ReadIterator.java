/*
 * Iterates Read objects, reports the read count and closes the source.
 */
package com.telvizo.partition.entities;

import java.util.Iterator;

public interface ReadIterator extends Iterator<Read> {

	public int getNumberOfReads();

	public void close( boolean doDeleteInput);
}
