/*
 * Reads a report path and a multi-sample-triage flag from the shared workspace and, when a path is
 * set, opens its absolute form with BrowserLauncher on the Swing event thread. Launch failures are
 * logged at debug level, and other exceptions are printed.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WOpenLatestCytoReportForTriage extends Worker {

    @Override
    public boolean doJob() {
        try {

            final Logger objLogger = Logger.getLogger(this.getClass().getName());

            // A value that is not a String throws ClassCastException, which the outer catch
            // absorbs.
            final String folderPath = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
            Boolean isCalledFromMultiSampleTriage = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);

            if (folderPath != null) {
                String absolutePath = new File(folderPath).getAbsolutePath();

                // invokeLater only queues the launch, so doJob returns before the browser opens.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BrowserLauncher.openURL(absolutePath);
                        } catch (IOException e1) {
                            objLogger.debug(new CGHException(1000, e1));
                        }
                    }
                });

            }

            if(isCalledFromMultiSampleTriage != null && isCalledFromMultiSampleTriage){
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when no path is set or an exception was caught.
        return true;
    }
}
