/*
 * Reads and writes Java-serialized objects, one file per key and field, at paths from
 * SerializationUtil.getBinaryFileName(9, key, field). getValue deserializes one object from that
 * file. For the field ALLCHRNAMES, it instead lists the entries starting with "chr" in the same
 * directory and orders them. setValue writes any object except a Track, creating parent
 * directories first. delete removes the parent directory of the file built for the key and the
 * field NONE.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.log4j.Logger;

/** 
 * Track related persistence to serialized files. 
 */
public class SerializedTrackDAO extends TrackDAO {

    private static final Logger logger = Logger.getLogger(SerializedTrackDAO.class.getName());

    public SerializedTrackDAO() {
    }

    // properties not used yet
    public Object getValue(String key, String field, Object properties) throws CGHException {
        Object returnedObject = null;
        String fileName = SerializationUtil.getBinaryFileName(9, key, field);
        File file = new File(fileName);

        try {
            if (field.equals("ALLCHRNAMES")) {
                ArrayList result = new ArrayList();
                // Lists the directory that would hold the ALLCHRNAMES file. The path must contain
                // '/', because otherwise lastIndexOf returns -1 and substring(0, -1) throws.
                String dirName = fileName.substring(0, fileName.lastIndexOf('/'));
                File dir = new File(dirName);
                File[] chrFiles = dir.listFiles();
                // listFiles returns null when the directory is missing or is not a directory, so
                // that case yields an empty list instead of a NullPointerException.
                if (chrFiles == null) {
                    chrFiles = new File[0];
                }
                for (int i = 0; i < chrFiles.length; i++) {
                    if (chrFiles[i].getName().startsWith("chr")) {
                        result.add(chrFiles[i].getName());
                    }
                }
                // Usually the chromosome names are sorted with "X" and "Y"
                // between chrNo. "1" and "2", we would like to move "X" and "Y"
                // behind chrNo. "22"
                Collections.sort(result, new Comparator() {
                    // Shorter names sort first and names of equal length compare as strings. For
                    // example, chr10, chrX, chr2, chr1 sorts to chr1, chr2, chrX, chr10.
                    public int compare(Object o1, Object o2) {
                        String chr1 = (String) o1;
                        String chr2 = (String) o2;
                        if (chr1.length() == chr2.length()) {
                            return chr1.compareTo(chr2);
                        } else if (chr1.length() < chr2.length()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                });

                int size = result.size();
                // Moves each name ending in X or Y to the end. size shrinks and i steps back so
                // the element shifted into slot i is checked and moved names are not revisited.
                // For example, chr1, chrX, chrY, chr10 becomes chr1, chr10, chrX, chrY.
                for (int i = 0; i < size; i++) {
                    String str = (String) result.get(i);

                    if (str.endsWith("X") || str.endsWith("Y")) {
                        result.add((String) result.remove(i));
                        size -= 1;
                        i -= 1;
                    }
                }
                returnedObject = result;
            } else {
                if (file.exists()) {

                    FileInputStream fis = new FileInputStream(fileName);
                    ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(fis));
                    // A stored object that is not a RefseqInfo fails this cast with a
                    // ClassCastException, which the catch blocks below do not handle.
                    returnedObject = (RefseqInfo) ois.readObject();
                    ois.close();
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            // I/O failures are logged and rethrown as CGHException 203, and an unknown class in
            // the stream as 202.
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } catch (ClassNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(202, e);
        }
        return returnedObject;
    }

    /**
     * Paged reads are not supported; this returns null for every input.
     */
    public Object getValue(String key, String field, Object properties, int start, int size) throws CGHException {
        return null;
    }

    public void setValue(String key, String field, Object newValue, Object properties) throws CGHException {

        // Track specific
        if (newValue instanceof Track) {
            // Track objects are skipped without writing anything and without raising an error.
            return;
        }

        String fileName = SerializationUtil.getBinaryFileName(9, key, field);
        // create the parent directory if it does not exist

        File file = new File(fileName.substring(0, fileName.lastIndexOf('/')));
        // The result of mkdirs is not checked. If the directory cannot be created, opening the
        // stream below fails and surfaces as CGHException 203.
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // FileOutputStream truncates an existing file, so a second setValue for the same key
            // and field replaces the earlier object.
            FileOutputStream fos = new FileOutputStream(fileName);

            ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos));

            oos.writeObject(newValue);
            oos.close();
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010,
                    "IOException occured while opening file " + fileName));
            throw new CGHException(203, e);
        }
    }

    public void delete(String subClass0ID) {
        String fileName = SerializationUtil.getBinaryFileName(9, subClass0ID, "NONE");
        // Runs exactly once, removing only the file name so that its parent directory is passed to
        // deleteDir.
        for (int i = 0; i < 1; i++) {
            fileName = fileName.substring(0, fileName.lastIndexOf('/'));
        }
        SerializationUtil.deleteDir(new File(fileName));
    }
}
