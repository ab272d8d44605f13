package com.telvizo.chip.workflow.steps;

import java.util.Hashtable;

/**
 * A simple command line argument parser. If an argument of the form -flag
 * is encountered, the parser will test if there is a next string that
 * either does not look like a flag or has length 1. If so, that string
 * is stored as the value of the flag. Otherwise the flag is stored with
 * the value "true". Arguments not starting with '-' are stored with the
 * value "true".
 *
 */
public class Arguments
{
    /** The dictionary of args to values */
    protected Hashtable iArgs = new Hashtable();

    /** Build a dictionary of arguments to values.
     * @param argv the list of arguments
     */
    public Arguments(String[] argv)
    {
        // Build a dictionary of arguments to values
        int length = argv.length;
        // Keys keep their leading '-'. Values are either the following String or Boolean.TRUE. A
        // repeated flag keeps the last value.
        for (int i = 0; i < length; ++i) {
            String flag = argv[i];

            // If it looks like a flag
            if (flag.indexOf("-") == 0) {
                // If there's a next string
                if ((i < length - 1) &&
                    // and it does not look like a flag or has length 1
                    (argv[i + 1].indexOf("-") != 0 ||
                     argv[i + 1].length() == 1)) {
                    // Store the next string as the flag's value
                    String value = argv[++i];
                    iArgs.put(flag, value);
                } else {
                    // Use "true" as the value
                    Boolean value = new Boolean(true);
                    iArgs.put(flag, value);
                }
            } else {
                // Use "true" as the value if the first character is not
                // '-'
                Boolean value = new Boolean(true);
                // A bare word is stored as its own key, so any value that did not follow a flag is
                // recorded like a boolean switch.
                iArgs.put(flag, value);
            }
        }
    }

    /** Get an integer argument.
     * @param flag the name of the command line flag whose value we wish to retrieve
     * @param defaultValue the default value for the flag if it was not supplied
     * @return the integer value of the flag or the default value
     */
    public int GetIntArgument(String flag, int defaultValue)
    {
        // Get the string associated with flag
        Object value = iArgs.get("-" + flag);

        // If there is no value for flag then use the default
        if (value == null) return defaultValue;

        // Turn the string into an integer and return the value
        return new Integer((String) value).intValue();
    }

    /** Get a boolean argument.
     * @param flag the name of the command line flag whose value we wish to retrieve
     * @param defaultValue the default value for the flag if it was not supplied
     * @return true if the flag was supplied, otherwise the default value
     */
    public boolean GetBooleanArgument(String flag, boolean defaultValue)
    {
        // Get the string associated with flag
        Object value = iArgs.get("-" + flag);

        // If there is no value for flag then use the default
        if (value == null) return defaultValue;

        // The flag was supplied
        return true;
    }
}
