/*
 * Deprecated worker whose job always returns false without setting an error code.
 */
package com.telvizo.cgh.application.worker;

import org.apache.log4j.Logger;

@Deprecated
public class WCheckLicense extends Worker {
    
    public static Logger objLogger = Logger.getLogger(WCheckLicense.class.getName());
    
    @Override
    public boolean doJob() {
        return false;
    }
    
}
