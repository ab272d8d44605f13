/*
 * Holds a serializable pair of float values for one cell; its string form shows only the log
 * value.
 */
package com.telvizo.labs.cgh;

import java.io.Serializable;

public class LogRatioCellValue implements Serializable {
	
	private static final long serialVersionUID = 1247177687896950334L;
	public float log;
	public float abr;
	
	public LogRatioCellValue(float log, float abr) {
		super();
		this.log = log;
		this.abr = abr;
	}

	@Override
	public String toString() {
		return (log + "");
	}
}
