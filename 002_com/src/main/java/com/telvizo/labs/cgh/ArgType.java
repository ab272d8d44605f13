package com.telvizo.labs.cgh;

/**
 * The type of an Operation argument, as given by Operation.getArgType; it
 * tells which setArg form takes the argument's value.
 */
public enum ArgType {
	/**
	 * One constant per setArg form: int, float or boolean value.
	 */
	AT_INT, AT_FLOAT, AT_BOOLEAN
}
