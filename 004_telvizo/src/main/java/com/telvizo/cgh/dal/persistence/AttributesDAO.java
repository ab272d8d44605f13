package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;

/**
 * DAO interface for attribute and its values.
 * For interface details refer CghDAO
 */

public abstract class AttributesDAO implements CghDAO 
{
	/**
	 * Adds an attribute using the values in the given map.
	 */
	public abstract boolean addAttributes(MicroArrayAttribute attrib, HashMap attribHash) throws CGHException;
}
