/*
 * Declares no members, so any class can implement it purely as a marker type.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

public interface RestrictedInsert {
	
}
