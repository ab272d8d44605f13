package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Caches objects under keys built from a namespace, a dataset id and a path,
 * dropping the oldest entry when the cache is full.
 */
public class CacheManager {

	/**
	 * Replaced in the static block below by a map sized from the configured cache size, so the
	 * zero here only lasts until class initialization ends.
	 */
	private static SoftHashMap objectHash = new SoftHashMap(0); //Hashmap to hold objects

	/**
	 * Keys in insertion order, so index 0 is always the oldest entry put and the next one evicted
	 * when the cache is full.
	 */
	private static ArrayList keys = new ArrayList();			// keys of hash to track oldest elements

	private static int MAX_VALUES;	// max values to hold in cache
	
	private static final int DEFAULT_MAX_VALUES = 1000;
	
	/*
	 * Get the max values that CacheManager can hold from properties file
	 */
	static {
		// A missing or non-numeric "cacheSize" falls back to DEFAULT_MAX_VALUES through the catch
		// blocks below.
		String cacheSizeStr = CGHUtil.getProperty("cacheSize");
		int cacheSize = 0;
		try {
			cacheSize = Integer.parseInt(cacheSizeStr);
			// The limit is twice the configured size: "cacheSize" 500 gives MAX_VALUES 1000. A
			// negative product falls back to the default.
			MAX_VALUES = cacheSize * 2;
			if (MAX_VALUES < 0)
				MAX_VALUES = DEFAULT_MAX_VALUES;
		} catch (NullPointerException npe) {
			MAX_VALUES = DEFAULT_MAX_VALUES;
		} catch (NumberFormatException nfe) {
			MAX_VALUES = DEFAULT_MAX_VALUES;
		}
		
		// Initial size of the map.
		objectHash = new SoftHashMap(cacheSize);
	}

	/**
	 * Retrieve the CacheManager stored value for the key whose first 2
	 * components are the local namespace and the local dataset id. If the
	 * caller's options hash includes a true value for 'CACHE_MAKE_COPY', then
	 * the returned value will be a deep copy of the instance kept in the
	 * CacheManager and thus may be widely viewed/modified.
	 * 
	 * @param nameSpace :
	 *            a scope label which, together with the local dataset id,
	 *            namespaces the data within cache.
	 * @param localDsId
	 *            datasetId of the data which is associated with namespace.
	 * @param sourceGemlPath
	 *            path to the source dataset (or SNP CGHCore) GEML XML for this
	 *            dataset
	 * @param options
	 *            an optional hashmap of retrieval options.
	 * @return Object containing the data
	 */
	public static Object get(String nameSpace, String localDsId,String sourceGemlPath, Object options) {

		// Key format is nameSpace#localDsId#sourceGemlPath. remove and flushDataForId match on
		// prefixes and suffixes of this format, so changing it changes what they remove.
		StringBuilder sb = new StringBuilder(nameSpace);
		sb.append('#');
		sb.append(localDsId);
		sb.append('#');
		sb.append(sourceGemlPath);

		Object ret = null;
		boolean makeCopy = false;
		// A true Boolean under "CACHE_MAKE_COPY" makes the caller get a deep copy. Any other
		// value, or any non-HashMap options, returns the cached instance itself.
		if (options != null && (options instanceof HashMap)) {
			try {
				Boolean copy = null;
				copy = (Boolean) ((HashMap) options).get("CACHE_MAKE_COPY");
				if (copy != null) {
					makeCopy = copy.booleanValue();
				}
			} catch (NullPointerException npe) {
				makeCopy = false;
			} catch (ClassCastException cce) {
				makeCopy = false;
			}
			if (makeCopy) {
				ret = CGHUtil.deepCopy(objectHash.get(sb.toString()));
			} else {
				ret = objectHash.get(sb.toString());
			}
		} else {
			ret = objectHash.get(sb.toString());
		}

		return ret;
	}

	/**
	 * Save an object in the CacheManager.
	 * 
	 * @param nameSpace :
	 *            a scope label which, together with the local dataset id,
	 *            namespaces the data within cache.
	 * @param localDsId
	 *            datasetId of the data which is associated with namespace.
	 * @param sourceGemlPath
	 *            path to the source dataset (or SNP CGHCore) GEML XML for this
	 *            dataset
	 * @param obj
	 *            the object to be kept
	 */
	public static void put(String nameSpace, String localDsId,String sourceGemlPath, Object obj) {

		// Must build the same key as get, or stored objects can't be found again.
		StringBuilder sb = new StringBuilder(nameSpace);
		sb.append('#');
		sb.append(localDsId);
		sb.append('#');
		sb.append(sourceGemlPath);

		// clear last element if cache is full
		if (objectHash.size() > MAX_VALUES) {
			// Eviction only happens once size exceeds MAX_VALUES, so the map can hold MAX_VALUES +
			// 1 entries. Putting an existing key moves it to the end of keys.
			objectHash.remove(keys.remove(0));
		}

		keys.remove(sb.toString());
		keys.add(sb.toString());
		objectHash.put(sb.toString(), obj);

	}

	/**
	 * Ask the CacheManager to remove one or more entries from the cache. A
	 * chromosome name is a valid option specification.
	 * 
	 * @param nameSpace
	 *            : a scope label which, together with the local dataset id,
	 *            namespaces the data within cache.
	 * @param sourceGemlPath
	 *            path to the source dataset (or SNP CGHCore) GEML XML for this
	 *            dataset
	 * @param options
	 *            an optional hashmap further specifying the set of entries to
	 *            remove
	 */
	public static void remove(String nameSpace, String sourceGemlPath, Object options) {

		// A non-String "chromosome" value throws ClassCastException here.
		String chrN = null;
		if (options != null && (options instanceof HashMap)) {
			chrN = (String) ((HashMap)options).get("chromosome");
		}

		StringBuilder sb = new StringBuilder(String.valueOf(nameSpace));
		sb.append('#');
		// With a chromosome the prefix becomes nameSpace#chr#, so the chromosome is matched in the
		// place of localDsId in the key.
		if (chrN != null && chrN.length() > 0) {
			sb.append(chrN);
			sb.append('#');
		}

		String prefix = sb.toString();
		String suffix = sourceGemlPath;

		// After removing the current key, i is stepped back so the element that shifted into
		// position i is not skipped.
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			if (key != null && key.startsWith(prefix)) {
				// A null sourceGemlPath removes every key with the prefix. Otherwise the key must
				// also end with the path.
				if(suffix != null) {
					if(key.endsWith(suffix)) {
						objectHash.remove(key);
						keys.remove(key);
						i--;
					}
				} else {
					objectHash.remove(key);
					keys.remove(key);
					i--;
				}				
			}
		}
	}

	/**
	 * Removes all objects in cache
	 */
	public static void flush() {
		// Only the map is cleared. keys keeps its entries, so later eviction or remove calls act
		// on names that are no longer in the map.
		objectHash.clear();
	}

	/**
	 * Removes all data for ids starting with input ID.
	 * 
	 * @param id
	 *            prefix of the keys to remove
	 */
	public static void flushDataForId(String id) {
		String key = null;
		for (int i = 0; i < keys.size(); i++) {
			key = (String) keys.get(i);
			// The match is a plain prefix on the whole key, so an id also matches longer ids and
			// namespaces that start with it.
			if (key.startsWith(id)) {
				objectHash.remove(key);
				keys.remove(key);
				i--;
			}
		}
	}

}
