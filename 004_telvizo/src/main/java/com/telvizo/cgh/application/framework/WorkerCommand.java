/*
 * Plain serializable record of public fields with no behaviour of its own; callers read and write
 * the fields directly.
 */
package com.telvizo.cgh.application.framework;

import java.io.Serializable;

class WorkerCommand implements Serializable {

    public String              uistep;
    public String              workerClassName;
    /**
     * The three arrays start empty, not null, so their length reads zero until assigned.
     */
    public int[]               workSpaceKeyIndex       = new int[0];
    public String[]            conditionalOperator     = new String[0];
    public String              workerProgressBarMessage;
    public String[]            value                   = new String[0];
    public String              endFile;
    public String              startFile;

    public WorkerCommand() {
    }
}
