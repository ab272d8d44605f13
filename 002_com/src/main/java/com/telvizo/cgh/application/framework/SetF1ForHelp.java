/*
 * Loads the application's JavaHelp set through the CGHAnalyticsApp class loader and builds a help
 * broker from it. It then binds F1 on the main frame's content pane so that help is shown for the
 * component the key press comes from.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.CGHAnalyticsApp;

import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class SetF1ForHelp extends AfterInit {
    private static Logger objLogger = Logger.getLogger(SetF1ForHelp.class.getName());

    @Override
    public boolean doJob() {
        try {
            HelpSet hs;
            ClassLoader cl = CGHAnalyticsApp.class.getClassLoader();
            URL url = HelpSet.findHelpSet(cl, "help/vistachrom.hs");
            hs = new HelpSet(cl, url);
            // Create a HelpBroker object:

            HelpBroker hb;
            hb = hs.createHelpBroker();
            // Set up F1 for help :
            CSH.DisplayHelpFromSource funAction = new CSH.DisplayHelpFromSource(hb);
            JComponent comp = (JComponent) CGHUIManager.frame.getContentPane();
            comp.registerKeyboardAction(funAction, "F1",
                    KeyStroke.getKeyStroke("F1"), 1 /* when ancestor of focused component */);
        } catch (HelpSetException e) {
            objLogger.warn(e);
            e.printStackTrace();
        }

        // A HelpSetException is only logged and printed, so the job returns true even when F1 was
        // not bound. CGHUIManager.frame must already exist when this runs.
        return true;
    }
}
