/*
 * Logs Apache FOP processing events through log4j. Each event is formatted with EventFormatter;
 * ERROR and FATAL events are written at warn level with a severity tag, and events of any other
 * severity are dropped.
 */
package com.telvizo.cgh.util;

import org.apache.fop.events.Event;
import org.apache.fop.events.EventFormatter;
import org.apache.fop.events.EventListener;
import org.apache.fop.events.model.EventSeverity;
import org.apache.log4j.Logger;

class SysOutEventListener implements EventListener {
    private static Logger objLogger = Logger.getLogger(SysOutEventListener.class.getName());

    public void processEvent(Event event) {
        String msg = EventFormatter.format(event);
        EventSeverity severity = event.getSeverity();
        if (severity == EventSeverity.ERROR) {

            objLogger.warn("[PDFUtil ERROR] " + msg);

        } else if (severity == EventSeverity.FATAL) {

            objLogger.warn("[PDFUtil FATAL] " + msg);

        }
    }
}
