/*
 * Abstract operation whose single transform call either adjusts (true) or only analyzes (false).
 */
package com.telvizo.labs.cgh.transform;

import com.telvizo.labs.cgh.Operation;

public abstract class Transformer extends Operation{
	
	public abstract boolean transform(boolean trueAdjustFalseAnalysis);
	
	public boolean transform() {return transform(true);}
	public boolean analyze() {return transform(false);}
	

}
