/*
 * Stores one UDFColumnMap per key as a Java-serialized file located by
 * SerializationUtil.getBinaryFileName(6, key, field). setValue always writes under the field name
 * "object", whatever field it is given. getValue only deserializes when asked for that same field,
 * so "object" is the only field that round-trips. Every I/O or class-loading failure is logged as
 * a fatal CGHException 1001 and rethrown as CGHException 203.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

/**
 * UDFColumnMap related persistence in serialized files.
 * 
 */
public class SerializedUDFColumnMapDAO extends UDFColumnMapDAO {

    private static final Logger logger = Logger.getLogger(SerializedUDFColumnMapDAO.class.getName());

    public SerializedUDFColumnMapDAO() {
    }

    public Object getValue(String key, String field, Object p) throws CGHException {

        UDFColumnMap udfColumnMap = null;
        String fileName = SerializationUtil.getBinaryFileName(6, key, field);
        File file = new File(fileName);
        // A missing file is reported as null rather than as an error.
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedInputStream fis = new BufferedInputStream(new FileInputStream(fileName));
            ObjectInputStream ois = new ObjectInputStream(fis);
            // For any other field the stream is still opened, which reads the serialization
            // header, and then closed, and null is returned.
            if ("object".equals(field)) {
                udfColumnMap = (UDFColumnMap) ois.readObject();
            }
            ois.close();
        } catch (FileNotFoundException e) {
            logger.fatal(new CGHException(1001, e).toString());
            throw new CGHException(203, e);
        } catch (IOException e) {
            logger.fatal(new CGHException(1001, e).toString());
            throw new CGHException(203, e);
        } catch (ClassNotFoundException e) {
            logger.fatal(new CGHException(1001, e).toString());
            throw new CGHException(203, e);
        }
        return udfColumnMap;
    }

    public Object getValue(String key, String field, Object p, int start, int size)
            throws CGHException {
        // Paged reads are not supported; this always returns null.
        return null;
    }

    public void setValue(String key, String field, Object newValue, Object properties)
            throws CGHException {
        // Only UDFColumnMap values are accepted; anything else, including null, raises
        // CGHException 6020.
        if (newValue instanceof UDFColumnMap) {
            UDFColumnMap udfColumnMap = (UDFColumnMap) newValue;

            // The field argument is ignored here, which is why reads must ask for "object".
            String fileName = SerializationUtil.getBinaryFileName(6, key, "object");
            // create the parent directory if it does not exist
            File file = new File(fileName.substring(0, fileName.lastIndexOf('/')));
            if (!file.exists())
                file.mkdirs();

            try {
                BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(fileName));

                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(udfColumnMap);
                oos.close();
            } catch (FileNotFoundException e) {
                logger.fatal(new CGHException(1001, e).toString());
                throw new CGHException(203, e);
            } catch (IOException e) {
                logger.fatal(new CGHException(1001, e).toString());
                throw new CGHException(203, e);
            }
        } else {
            throw new CGHException(6020);
        }
    }

    public void delete(String subClassZeroID) {
        String fileName = SerializationUtil.getBinaryFileName(6, subClassZeroID, "NONE");
        // Runs once, so the path loses only its file name and the enclosing directory is handed to
        // deleteDir.
        for (int i = 0; i < 1; i++) {
            fileName = fileName.substring(0, fileName.lastIndexOf('/'));
        }
        SerializationUtil.deleteDir(new File(fileName));
    }
}
