/*
 * An empty abstract type with no members, so it cannot be instantiated directly.
 */
package com.telvizo.cgh.workflow;

public abstract class ErrorModel {
	}
