/*
 * Shares objects across the triage code through one lazily created instance, keyed by Integer; set
 * and get are not synchronized.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

import java.util.HashMap;
import java.util.Map;

public class MSTWorkspace {
    private Map<Integer, Object> sharableObjects = new HashMap<Integer, Object>();
    private static MSTWorkspace ws;

    private MSTWorkspace() {
    }

    public static synchronized MSTWorkspace getInstance() {
        if (ws == null) {
            ws = new MSTWorkspace();
        }
        return ws;
    }

    public void set(Integer key, Object obj) {
        sharableObjects.put(key, obj);
    }

    public Object get(Integer key) {
        return sharableObjects.get(key);
    }

    public void clearWorkspace() {

        if (sharableObjects != null)
            sharableObjects.clear();
        // Clearing drops both the map and the instance, so the next getInstance builds a fresh
        // one, and an old reference then fails on set or get.
        sharableObjects = null;
        ws=null;
    }
}
