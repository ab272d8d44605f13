package com.telvizo.cgh.application.framework;

/**
 * Configurations associated with displaying a view.
 */
class ViewPerspective
{
	/**
	 * Plain settings holder with no behaviour.
	 */
	public String orien;
	public int width;
}
