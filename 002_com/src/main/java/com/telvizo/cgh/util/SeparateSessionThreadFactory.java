/*
 * Creates each thread around the given task, named SSTF_ plus a random UUID so that names are
 * unique.
 */
package com.telvizo.cgh.util;

import java.util.UUID;
import java.util.concurrent.ThreadFactory;

public class SeparateSessionThreadFactory implements ThreadFactory {
	public static final String THREAD_NAME="SSTF_";
	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r,THREAD_NAME+UUID.randomUUID());
	}

}
