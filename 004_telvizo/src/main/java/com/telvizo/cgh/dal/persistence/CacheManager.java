package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class, to cache objects in memory
 */
public class CacheManager
{   
    // hash table for holding objects
    private static SoftHashMap objectHash = new SoftHashMap(0);
    
    //key to keep track of objects in the hash
    private static ArrayList keys = new ArrayList();
    
    //cach size to keep track of the objects
    private static int MAX_VALUES;

    //default cach value
    private static final int DEFAULT_MAX_VALUES = 1000;
    
    /** Static block of code to initialize the cache size.
     * This is called only once.
     */
    static
    {
        // Stays 0 when the property is missing or not a number, so the map below is then built
        // with 0 even though MAX_VALUES gets the default.
        int cacheValue=0;
        String cacheSize = CGHUtil.getProperty("cacheSize");		 //$NON-NLS-1$
        try
        {
            // A null property makes parseInt throw NumberFormatException, not
            // NullPointerException, so the catch below handles it.
            cacheValue = Integer.parseInt(cacheSize);
            //2 times the configured size
            MAX_VALUES = 2*cacheValue;
            // A negative size, or an int overflow when doubling a large value, falls back to the
            // default of 1000.
            if(MAX_VALUES <0)
            {
                MAX_VALUES = DEFAULT_MAX_VALUES;
            }
        }
        catch(NullPointerException npe)
        {
            MAX_VALUES = DEFAULT_MAX_VALUES;
        }
        catch (NumberFormatException nfe)
        {
            MAX_VALUES = DEFAULT_MAX_VALUES;
        }
        // This replaces the map created in the field initializer.
        objectHash = new SoftHashMap(cacheValue);
    }
    
    /**
     * get the cached object
     * @param cacheType
     * @param id
     * @param data
     * @param options
     * @return
     */
    public  static Object get(String cacheType, String id, String data, Object options)
    {
        // Keys have the form "cacheType#id#data"; remove and flushDataForId match on these parts.
        StringBuffer key  = new StringBuffer(cacheType);
        key.append('#');
        key.append(id);
        key.append('#');
        key.append(data);
        boolean isCopy = false;
        if (options != null && options instanceof HashMap)
        {
        	Boolean cpyRef = null;
            try
            {
                cpyRef =  (Boolean) ((HashMap)options).get("CACHE_MAKE_COPY");
                // Unboxing a missing flag throws NullPointerException, which is caught and treated
                // as no copy.
                isCopy = cpyRef;
            }
            catch (NullPointerException ne)
            {
                isCopy = false;
            }
            catch (ClassCastException ce)
            {
                isCopy = false;
            }

        }
        if (isCopy)
        {
            // With CACHE_MAKE_COPY set, the caller gets a deep copy, so changing it does not
            // affect the cached object.
            return CGHUtil.deepCopy(objectHash.get(key.toString()));
        }
        else
            return objectHash.get(key.toString());
    }
    
    /**
     * store the object/row in the cache
     * @param cacheType
     * @param id
     * @param data
     * @param object
     */
    public  static void put(String cacheType, String id, String data, Object object)
    {
        StringBuffer key  = new StringBuffer(cacheType);
        key.append('#');
        key.append(id);
        key.append('#');
        key.append(data);
        // Evicts only the oldest tracked key and only once the size passes MAX_VALUES, so the map
        // can hold MAX_VALUES+1 entries.
        if(objectHash.size() > MAX_VALUES)
        {
            objectHash.remove(keys.remove(0));
        }
        // Putting the same key again moves its single entry in keys to the end.
        keys.remove(key.toString());
        keys.add(key.toString());
        objectHash.put(key.toString(),object);
    }

    /**
     * remove the object/row from cache
     * @param cacheType
     * @param id
     * @param options
     */
    public static void remove(String cacheType, String id, Object options)
    {
        String chromosome = null;
        
        //get the chromosome  object
        if(options != null && options instanceof HashMap)
        {
              // A non-String "chromosome" value throws ClassCastException here, which is not
              // caught.
              chromosome  =  (String) ((HashMap)options).get("chromosome");		 //$NON-NLS-1$
        }
        
        StringBuffer keyToRemove  = new StringBuffer(cacheType);
        keyToRemove.append('#');
        // With a chromosome given, the prefix becomes "cacheType#chromosome#"; otherwise it is
        // "cacheType#".
        if(null != chromosome && chromosome.length()>0)
        {
            keyToRemove.append(chromosome);
            keyToRemove.append('#');
        }
        String tmpKey = keyToRemove.toString();
        String valueToCompare = id;
        // keys.size() is read again on every pass because entries are removed while looping.
        for(int x=0;x<keys.size(); x++)
        {
            String tmp = (String)keys.get(x);
            if(tmp != null)
            {
                if(tmp.startsWith(tmpKey))
                {
                    if(valueToCompare !=null)
                    {
                        // Matches by suffix, so an id such as "12" also matches keys ending in
                        // "112".
                        if(tmp.endsWith(valueToCompare))
                        {
                            objectHash.remove(tmp);
                            keys.remove(tmp);
                            // stay on this index, the next key has shifted into it
                            x--;
                        }
                        
                    }
                    else
                    {
                        // A null id removes every key with the prefix.
                        objectHash.remove(tmp);
                        keys.remove(tmp);
                        x--;
                    }
                }
            }
        }        
        
    }
    
    /**
     * Clear the hashMap.
     */
    public static void flush()
    {
        // Clears only the map; the keys list keeps its entries, so later evictions remove keys
        // that are already gone.
        objectHash.clear();
        
    }
    
    /**
     * Flush the hashmap for a given id.
     * @param id
     */
    public static void flushDataForId(String id)
    {
        String tmp;
        int index;
        
        for(index=0; index<keys.size(); index++)
        {
            tmp = (String) keys.get(index);
            // Matches keys that begin with id, but stored keys begin with cacheType, so the id
            // must include that prefix to match. A null key in the list throws
            // NullPointerException.
            if(tmp.startsWith(id))
            {
                objectHash.remove(tmp);
                keys.remove(tmp);
                // stay on this index, the next key has shifted into it
                index--;
            }
        }
        
    }
}
