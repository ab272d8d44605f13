package com.telvizo.sampleutility;

import com.telvizo.cgh.CGHAnalyticsApp;

/**
 *  <b> CGHAnalyticsApp is the entry point of the application.</b> <br>
 */


public class FESampleUtilityApp
{

    /**
     * Starts the application by delegating to CGHAnalyticsApp.
     *
     * @param args
     *                The command line arguments.
     */
    public static void main( final String[] args )
    {
        // Same launch path as the main application; exceptions are printed to standard error
        // rather than logged.
        try{
            CGHAnalyticsApp.main(args);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


}
