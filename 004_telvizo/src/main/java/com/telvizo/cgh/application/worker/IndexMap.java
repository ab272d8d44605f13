/*
 * Serializable value pairing a design index with an insert position, both package-visible fields
 * set only by the constructor.
 */
package com.telvizo.cgh.application.worker;

import java.io.Serializable;

class IndexMap implements Serializable
{
	int designIndex;
	int insertPosition;
	
	public IndexMap (int designIndex, int insertPosition)
	{
		this.designIndex = designIndex;
		this.insertPosition = insertPosition;
	}
}
