package com.telvizo.labs.cgh;

import java.io.Serializable;

/**
 * Holds the two kinds of array data of one experiment side by side:
 * the CGH log ratios and the expression log ratios. Either part may be null
 * when the experiment has no arrays of that kind.
 */
public class CGHExpData implements Serializable {

	private static final long serialVersionUID = 1L;

	/* CGH (copy number) arrays */
	public ArrayData cghArrayData;

	/* expression arrays */
	public ArrayData expArrayData;

	/**
	 * Both parts start null. Callers assign the public fields directly.
	 */
	public CGHExpData() {
	}
}
