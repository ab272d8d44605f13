/*
 * Starts the application by passing the command-line arguments to CGHAnalyticsApp.main and logging
 * any exception it throws.
 */
package com.telvizo.cgh;

import org.apache.log4j.Logger;

public class Main {

    private static Logger objLogger = Logger.getLogger(Main.class.getName());
    public static void main(String[] args) {
        try {
            CGHAnalyticsApp.main(args);
        }catch(Exception e) {
            objLogger.error(e);
        }

    }
}
