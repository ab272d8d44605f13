/*
 * Prints each start, progress and completion event of an operation, with the operation's name, to
 * standard output.
 */
package com.telvizo.labs.cgh.test;

import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.OperationProgressListener;

public class OperationProgressPrinter implements
		OperationProgressListener {

	@Override
	public void operationStarted(Operation op) {
		System.out.println(op.getName() + ": Started");

	}

	@Override
	public void operationComplete(Operation op) {
		System.out.println(op.getName() + ": Complete");
	}

	@Override
	public void operationProgress(Operation op, float progress) {
		// The progress value is printed as received, with six decimals and no scaling.
		System.out.printf("%s: %f complete\n", op.getName(), progress);
	}
}
