package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.util.CGHUtil;

/**
 * WSaveGenomeImage
 *
 * <br><b>Description:</b> invokes CGHUtil.callSaveGenomeImage().
 */
public class WSaveGenomeImage extends Worker {
    /**
     * constructor
     */
    public WSaveGenomeImage() {
    	super();
    }

    /**
     * invoke callSaveGenomeImage() to finish saving genome image
     * 
     * @return boolean
     */
    @Override
    public boolean doJob() {
        // All of the work is done in CGHUtil.callSaveGenomeImage(). This worker always reports
        // success.
        CGHUtil.callSaveGenomeImage();
        return true;
    }
}
