package com.telvizo.cgh.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * A map whose values are held through soft references, so the garbage collector may drop them
 * when memory runs short; a dropped value reads as absent. The last HARD_SIZE values read are
 * also held strongly in hardCache, so they stay as long as they are in use (0 keeps none).
 * Subclasses read {@link #hash} directly: it maps each key to the SoftReference of its value.
 * The cached values are not serialized; a deserialized map starts empty.
 */
public class SoftHashMap extends AbstractMap implements Serializable {

	private static final long serialVersionUID = 1L;

	/** key -> SoftReference of the value */
	protected transient Map hash = new HashMap();

	/** number of most recently read values held strongly */
	protected int HARD_SIZE;

	/** values held strongly, most recently read first */
	protected transient LinkedList hardCache = new LinkedList();

	/** references cleared by the garbage collector */
	private transient ReferenceQueue queue = new ReferenceQueue();

	public SoftHashMap() {
		// Holds up to 100 recently read values strongly.
		this(100);
	}

	public SoftHashMap(int hardSize) {
		HARD_SIZE = hardSize;
	}

	/** A soft reference that remembers its key, so a cleared entry can be removed. */
	private static class SoftValue extends SoftReference {
		private final Object key;

		private SoftValue(Object value, Object key, ReferenceQueue queue) {
			super(value, queue);
			this.key = key;
		}
	}

	public Object get(Object key) {
		Object result = null;
		SoftReference reference = (SoftReference) hash.get(key);
		if (reference != null) {
			result = reference.get();
			// A cleared reference is removed as soon as it is read.
			if (result == null) {
				hash.remove(key);
			} else if (HARD_SIZE > 0) {
				// The same value is added on every read, so repeated reads take several slots.
				// remove() does not drop values from here, so a removed value stays held until it
				// is pushed out.
				hardCache.addFirst(result);
				if (hardCache.size() > HARD_SIZE) {
					hardCache.removeLast();
				}
			}
		}
		return result;
	}

	/** Removes the entries whose values the garbage collector has cleared. */
	private void processQueue() {
		SoftValue sv;
		while ((sv = (SoftValue) queue.poll()) != null) {
			// Identity check: if the key was put again, its newer reference is not removed by the
			// old one's clearing.
			if (hash.get(sv.key) == sv) {
				hash.remove(sv.key);
			}
		}
	}

	public Object put(Object key, Object value) {
		processQueue();
		SoftReference old = (SoftReference) hash.put(key, new SoftValue(value, key, queue));
		// Returns the old value only if it is still held, else null. A null value stored here
		// reads as absent.
		return old == null ? null : old.get();
	}

	public Object remove(Object key) {
		processQueue();
		SoftReference old = (SoftReference) hash.remove(key);
		return old == null ? null : old.get();
	}

	public boolean containsKey(Object key) {
		// True only while the value is still held. This also counts the key as a read for
		// hardCache.
		return get(key) != null;
	}

	public void clear() {
		// Cleared first, so no value is held strongly any longer.
		hardCache.clear();
		processQueue();
		hash.clear();
	}

	public int size() {
		processQueue();
		// May count entries whose values are cleared but not yet queued, so it can exceed
		// entrySet's size.
		return hash.size();
	}

	/** A snapshot of the entries whose values are still held. */
	public Set entrySet() {
		// The entries are copies: changing them does not change the map.
		processQueue();
		Set entries = new HashSet();
		for (Iterator it = hash.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object value = ((SoftReference) entry.getValue()).get();
			if (value != null) {
				entries.add(new AbstractMap.SimpleEntry(entry.getKey(), value));
			}
		}
		return entries;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Transient fields are null after deserialization and must be recreated. HARD_SIZE is
		// serialized.
		hash = new HashMap();
		hardCache = new LinkedList();
		queue = new ReferenceQueue();
	}
}
