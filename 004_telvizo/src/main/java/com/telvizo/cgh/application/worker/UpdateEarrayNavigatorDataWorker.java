/*
 * Sets the static AbstractNavigatorDataWorker.isEArrayRefresh flag to true and always reports
 * success.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;

public class UpdateEarrayNavigatorDataWorker extends Worker {
    public boolean doJob() {
        boolean ret = true;
        AbstractNavigatorDataWorker.isEArrayRefresh = true;
        return ret;
    }
}
