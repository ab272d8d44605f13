/*
 * Caches SparseWrapper objects under multi-part keys at two levels: an in-memory LinkedHashMap
 * kept in access order, and one serialized file per key in SerializationUtil directory 7. A single
 * instance comes from getInstance, and the constructor reads both size limits from settings. put
 * writes to disk and to memory while each level is under its limit. get resolves the stored key,
 * tries memory, then loads the file and swaps it in place of the least recently used entry.
 * loadSparseMap rebuilds the key list from the file names, and cleanUpSparseForThisDesign removes
 * every key that contains a design id from all levels.
 */
package com.telvizo.cgh.common;

import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class SparseManager
        implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Limit for the memory level, taken from cacheSizeForSparseMap, default 4.
     */
    private int maxMapSize;
    private int currMapSize;
    /**
     * Limit for the file level, taken from memorySizeForSparseMap, default 4.
     */
    private int maxNoOfSerialisedObjects;
    private int currNoOfSerialisedObjects = 0;
    private static Logger objLogger = Logger.getLogger(SparseManager.class.getName());
    private static SparseManager sparseManager;
    /**
     * The true flag puts entries in access order, so keySet().iterator().next() yields the least
     * recently read or written entry, which get then evicts. The size limit is enforced by the
     * counters, not by the map.
     */
    LinkedHashMap<SparseKey, SparseWrapper> sparseMap = new LinkedHashMap<SparseKey, SparseWrapper>(this.maxMapSize, 0.75F, true);
    /**
     * Every key known to have a file, in the order it was added or loaded. get and getSparseKey
     * scan this list in full.
     */
    private ArrayList<SparseKey> allKeys;

    /**
     * Past either limit the wrapper is silently dropped from that level. The disk counter is
     * raised here once per stored object.
     */
    public void put(String[] keys, SparseWrapper sparseWrapper)
            throws CGHException {
        // No check is made for an equal key already stored, so repeating the same keys adds
        // another entry to allKeys and takes another slot under each limit.
        SparseKey objSparseKey = new SparseKey(keys);
        if (this.currNoOfSerialisedObjects < this.maxNoOfSerialisedObjects) {
            this.currNoOfSerialisedObjects++;
            this.allKeys.add(objSparseKey);
            serialiseSparseWrapper(objSparseKey, sparseWrapper);
        }

        if (this.currMapSize < this.maxMapSize) {
            this.sparseMap.put(objSparseKey, sparseWrapper);
            this.currMapSize++;
        }
    }

    public SparseWrapper get(String[] keys)
            throws CGHException {
        // Resolves to the instance held in allKeys. SparseKey overrides equals but not hashCode,
        // so a map lookup relies on using that stored instance.
        SparseKey objSparseKey = getSparseKey(keys);
        boolean found = false;
        for (SparseKey sparseKey : this.allKeys) {
            if (sparseKey.equals(objSparseKey)) {
                found = true;
                break;
            }
        }

        // For unknown keys objSparseKey is null, this lookup misses and deserialisation returns
        // null, so the caller gets null.
        SparseWrapper sw = this.sparseMap.get(objSparseKey);
        if (sw == null) {
            sw = deSerialiseSparseWrapper(objSparseKey);
            if (sw != null) {
                // Evicts one entry before adding, keeping the map size fixed. An empty map
                // is simply filled.
                if (!this.sparseMap.isEmpty()) {
                    SparseKey leastRecentlyUsedKey = this.sparseMap.keySet().iterator().next();
                    this.sparseMap.remove(leastRecentlyUsedKey);
                }
                // currMapSize is left unchanged here, both when an entry is swapped out and when
                // an empty map is filled.
                this.sparseMap.put(objSparseKey, sw);

                objLogger.info(" Got sparse map from sparse  deserialisation \n");
            } else {
                objLogger.info("Does not get sparse map from sparse map or deserialisation \n");
            }
        } else {
            objLogger.info("Got sparse map from  sparse map");
        }

        return sw;
    }

    /**
     * Returns null for a null key or a file that does not exist. A failure to read the file or to
     * find the class is logged and rethrown as CGHException 203.
     */
    private SparseWrapper deSerialiseSparseWrapper(SparseKey objSparseKey)
            throws CGHException {
        if (objSparseKey == null) {
            return null;
        }

        SparseWrapper sparseWrapper = null;
        String deSerializedName = objSparseKey.getId();

        // The file name comes from getId, so serialise, deserialise and delete must all build it
        // with the same arguments to reach the same file.
        String deSerializedBinaryFileName = SerializationUtil.getBinaryFileName(7, deSerializedName, "object");
        File fileToDeserialised = new File(deSerializedBinaryFileName);

        if (fileToDeserialised.exists()) {
            try {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(deSerializedBinaryFileName));
                ObjectInputStream ois = new ObjectInputStream(bis);
                sparseWrapper = (SparseWrapper) ois.readObject();
                ois.close();
            } catch (FileNotFoundException fle) {
                objLogger.fatal(new CGHException(1001, fle).toString());
                throw new CGHException(203, fle);
            } catch (IOException ioe) {
                objLogger.fatal(new CGHException(1001, ioe).toString());
                throw new CGHException(203, ioe);
            } catch (ClassNotFoundException cnfe) {
                objLogger.fatal(new CGHException(1001, cnfe).toString());
                throw new CGHException(203, cnfe);
            }
        }

        return sparseWrapper;
    }

    /**
     * Linear scan using SparseKey.equals, so {"B","a"} finds the stored {"a","b"}. Returns the
     * stored instance, or null when nothing matches.
     */
    SparseKey getSparseKey(String[] keys) {
        SparseKey objSparseKey = new SparseKey(keys);
        for (SparseKey sparseKey : this.allKeys) {
            if (sparseKey.equals(objSparseKey)) {
                return sparseKey;
            }
        }

        return null;
    }

    private void serialiseSparseWrapper(SparseKey sparseKey, SparseWrapper sw)
            throws CGHException {
        String serializedName = sparseKey.getId();

        String binaryFileName = SerializationUtil.getBinaryFileName(7, serializedName, "object");
        // Takes the directory up to the last "/" and creates it when it is missing, because
        // FileOutputStream does not create parent directories.
        String parentDir = binaryFileName.substring(0, binaryFileName.lastIndexOf('/'));
        File serialisedDir = new File(parentDir);
        if (!serialisedDir.exists()) {
            serialisedDir.mkdirs();
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(binaryFileName));
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            oos.writeObject(sw);

            oos.close();
        } catch (FileNotFoundException fle) {
            objLogger.fatal(new CGHException(1001, fle).toString());
            throw new CGHException(201, fle);
        } catch (IOException ioe) {
            objLogger.fatal(new CGHException(1001, ioe).toString());
            throw new CGHException(203, ioe);
        }
    }

    /**
     * Deletes only the key's serialised file.
     */
    public void delete(SparseKey sparseKey) {
        // Removes only the file. The map, allKeys and the counters are updated by the caller, as
        // cleanUpSparseForThisDesign does.
        String serializedName = sparseKey.getId();
        String binaryFileName = SerializationUtil.getBinaryFileName(7, serializedName, "object");
        File serialisedFile = new File(binaryFileName);
        serialisedFile.delete();
    }

    /**
     * Rebuilds the key list from the files on disk, then loads files into memory until the memory
     * limit is reached.
     */
    public void loadSparseMap() {
        SparseWrapper sparseWrapper = null;
        String[] sparseMapNames = SerializationUtil.getFileNamesFromDir(7);
        SparseKey objSparseKey = null;
        if ((sparseMapNames != null) && (sparseMapNames.length >= 1)) {
            // Set to the number of files found, which can exceed the file limit. In that case put
            // stores nothing further on disk.
            this.currNoOfSerialisedObjects = sparseMapNames.length;
            for (int i = 0; i < sparseMapNames.length; i++) {
                objLogger.info(" key  " + sparseMapNames[i] + "  loaded ");
                // Reverses getId by splitting on "#", so "d1#d2" becomes {"d1","d2"}.
                // StringTokenizer drops empty tokens.
                StringTokenizer st = new StringTokenizer(sparseMapNames[i], "#");
                String[] strArr = new String[st.countTokens()];
                int j = 0;
                while (st.hasMoreTokens()) {
                    strArr[(j++)] = st.nextToken();
                }
                this.allKeys.add(new SparseKey(strArr));
            }
            Iterator iterator = this.allKeys.iterator();
            // Loads at most maxMapSize files, in the order of allKeys. For example, with 6 files
            // and a limit of 4, the first 4 are loaded. Loading stops at the first missing or
            // unreadable file, and later keys stay on disk only.
            for (int i = 0; i < this.maxMapSize; i++) {
                if (!iterator.hasNext()) {
                    return;
                }
                objSparseKey = (SparseKey) iterator.next();
                try {
                    sparseWrapper = deSerialiseSparseWrapper(objSparseKey);
                } catch (CGHException e) {
                    e.printStackTrace();
                    sparseWrapper = null;
                }
                if (sparseWrapper == null) {
                    return;
                }
                this.sparseMap.put(objSparseKey, sparseWrapper);
                objLogger.info("sparse wrapper " + objSparseKey + "loaded into hashMap");
                this.currMapSize += 1;
            }
        }
    }

    /**
     * Creates the instance on first call, and later calls return the same one.
     */
    public static SparseManager getInstance() {
        if (sparseManager == null) {
            sparseManager = new SparseManager();
        }
        return sparseManager;
    }

    /**
     * Removes each key that contains designId, ignoring case, from the map, the file system and
     * allKeys, and lowers both counters. iterator.remove keeps the loop valid while the list
     * shrinks.
     */
    public void cleanUpSparseForThisDesign(String designId) {
        Iterator iterator = this.allKeys.iterator();
        while (iterator.hasNext()) {
            SparseKey objSparseKey = (SparseKey) iterator.next();
            if (objSparseKey.isKeyContainsThisDesign(designId)) {
                this.sparseMap.remove(objSparseKey);
                this.currMapSize -= 1;
                this.currNoOfSerialisedObjects -= 1;
                delete(objSparseKey);
                iterator.remove();
            }
        }
    }

    /**
     * Private so that instances come only from getInstance. allKeys is sized to the file limit.
     */
    private SparseManager() {
        this.currMapSize = 0;
        this.maxMapSize = CGHUtil.getProperty("cacheSizeForSparseMap", 4);
        this.maxNoOfSerialisedObjects = CGHUtil.getProperty("memorySizeForSparseMap", 4);

        this.allKeys = new ArrayList<SparseKey>(this.maxNoOfSerialisedObjects);
    }
}
