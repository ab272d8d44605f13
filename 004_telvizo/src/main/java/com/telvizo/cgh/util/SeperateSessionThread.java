package com.telvizo.cgh.util;

/**
 * Customized Thread for CGH, used to run work in a separate session.<br/>
 * Use this thread instead of {@code Thread}
 * 
 *
 */
public class SeperateSessionThread extends Thread {

	public SeperateSessionThread() {
		super();
	}

	public SeperateSessionThread(Runnable target, String name) {
		super(target, name);
	}

	public SeperateSessionThread(Runnable target) {
		super(target);
	}

	public SeperateSessionThread(String name) {
		super(name);
	}

	public SeperateSessionThread(ThreadGroup group, Runnable target, String name, long stackSize) {
		super(group, target, name, stackSize);
	}

	public SeperateSessionThread(ThreadGroup group, Runnable target, String name) {
		super(group, target, name);
	}

	public SeperateSessionThread(ThreadGroup group, Runnable target) {
		super(group, target);
	}

	public SeperateSessionThread(ThreadGroup group, String name) {
		super(group, name);
	}

}
