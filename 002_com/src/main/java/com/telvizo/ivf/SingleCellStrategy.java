/*
 * Abstract step that rewrites header and row arrays given the current and the other control file,
 * with a shared int-to-boolean helper.
 */
package com.telvizo.ivf;

public abstract class SingleCellStrategy {
	public abstract String[] doHeaderOperations(String[] headerArray, SingleCellFile currentControlFile,
			SingleCellFile otherControlFile);
	
	public boolean getBooleanValue(int intFlag)
	{
		// Only 0 maps to false; every other value, negatives included, is true.
		if(intFlag==0)
			return false;
		else
			return true;
			
	}
	public abstract String[] doColumnOperations(String[] lineArray, SingleCellFile currentControlFile,
			SingleCellFile otherControlFile);
}
