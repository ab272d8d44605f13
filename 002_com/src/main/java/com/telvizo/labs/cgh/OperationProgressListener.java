/*
 * Receives the start, percentage-progress and completion callbacks that Operation.updateStatus
 * sends to each registered listener.
 */
package com.telvizo.labs.cgh;

import java.util.EventListener;

public interface OperationProgressListener extends EventListener {
  public void operationStarted(Operation op);
  public void operationComplete(Operation op);
  public void operationProgress(Operation op, float percent);
}
