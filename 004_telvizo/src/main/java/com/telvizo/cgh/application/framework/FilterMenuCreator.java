/*
 * An initialization step whose doJob performs no work and always returns true.
 */
package com.telvizo.cgh.application.framework;

import org.apache.log4j.Logger;

@Deprecated
public class FilterMenuCreator extends AfterInit {
	private static Logger logger = Logger.getLogger(FilterMenuCreator.class
			.getName());
	private WorkSpace ws = WorkSpace.getInstance();
	boolean result;

	@Override
	public boolean doJob() {
		return true;
	}
}
