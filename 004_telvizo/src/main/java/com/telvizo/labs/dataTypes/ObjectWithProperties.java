package com.telvizo.labs.dataTypes;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.TreeMap;

/**
 * Defines an object with its own properties<br>
 * A regular Java pair has only two properties: 'first' and 'second', whereas this class allows you to define an object with an arbitrary numer, and arbitrary names, of properties.
 *
 */
public class ObjectWithProperties implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The inner object, stored by the constructor and replaced by setInnerObject.
	 */
	private Object obj=0;
	/**
	 * A TreeMap needs mutually comparable keys; mixing key types such as String and Integer throws
	 * ClassCastException on put.
	 */
	private AbstractMap<Object,Object> properties = new TreeMap<Object,Object>();
	
	public ObjectWithProperties(Object obj)
	{
		this.obj = obj;
	}
	
	public ObjectWithProperties()
	{
		this(null);
	}
	
	public Object getInnerObject()
	{
		return obj;
	}

	public void setInnerObject(Object obj)
	{
		this.obj = obj;
	}

	/**
	 * Returns the live map, so callers that change it change this object without the table model
	 * being notified.
	 */
	public AbstractMap<Object,Object> getProperties()
	{
		return properties;
	}
}
