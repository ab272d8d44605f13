package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out workspace keys at run time for values that have no fixed key, starting at the key
 * given to the constructor, and remembers which name got which key. A name with no key yet reads
 * as Integer.MAX_VALUE.
 */
public class RunTimeWorkspaceKeyGenerator implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Integer> workspaceKeyMap = new HashMap<String, Integer>();

	private int nextKey;

	public RunTimeWorkspaceKeyGenerator(int firstKey) {
		this.nextKey = firstKey;
	}

	/** The key given to this name, or Integer.MAX_VALUE if it has none. */
	public synchronized int getWorkspaceKey(String name) {
		Integer key = workspaceKeyMap.get(name);
		// A name given the key Integer.MAX_VALUE reads the same as a name with no key.
		return key == null ? Integer.MAX_VALUE : key.intValue();
	}

	/** A key not handed out before. */
	public synchronized int getAvailabeWorkspaceKey() {
		// Post-increment: with firstKey 100 the calls give 100, then 101. After Integer.MAX_VALUE
		// it wraps to Integer.MIN_VALUE.
		return nextKey++;
	}

	/**
	 * Does not move nextKey, so a key set here can still be handed out by getAvailabeWorkspaceKey.
	 */
	public synchronized void setWorkspaceKey(String name, int key) {
		workspaceKeyMap.put(name, key);
	}

	/** The names and their keys; the map itself, so changes to it change this generator. */
	public Map<String, Integer> getWorkspaceKeyMap() {
		// Not synchronized: access through this map does not take the lock the other methods hold.
		return workspaceKeyMap;
	}
}
