package com.telvizo.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is shown among an analysis' properties.
 * Name is the message key of the label shown for it; Value is its place
 * in the display order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PropertiesToShow {

	/**
	 * Both values are read by reflection at run time, which is why the retention is RUNTIME.
	 */
	int Name();

	int Value();
}
