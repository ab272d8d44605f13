/*
 * Base for IRunUtility implementations; it holds the application type given to the constructor.
 */
package com.telvizo.sampleutility.analysisplugin;

public abstract class AbstractRunUtilityWF implements IRunUtility{

  protected String appType;
	public AbstractRunUtilityWF(String appType) {
		this.appType = appType;
	}
  
	
	
}
