/*
 * Static helpers for editing tab-separated rows held as String arrays, and for reading serialized
 * objects. Callers look up a column with getIndex and pass the result straight to the setters and
 * getters. These treat -1 as a missing column: setters then leave the row unchanged and getters
 * return 0. deserialize reads a byte array through a stream subclass that overrides class
 * descriptor reading.
 */
package com.telvizo.ivf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class SingleCellUtil {

    /**
     * Puts a tab after every field, including the last, so {"a","b"} gives "a\tb\t".
     */
    public static String combineLine(String[] splitLine) {
        String log = "";
        for (String lines : splitLine) {
            log += lines + "\t";
        }
        return log;
    }

    /**
     * Returns the first exact, case-sensitive match, or -1 as the sentinel the setters and getters
     * check.
     */
    public static int getIndex(String[] splitLine, String findKey) {
        for (int i = 0; i < splitLine.length; i++) {
            if (splitLine[i].equals(findKey)) {
                return i;
            }
        }
        return -1;
    }

    public static String[] setValueWithoutRoundOff(String[] splitLine, int index, double value) {
        if (index != -1) {
            splitLine[index] = value + "";
        }
        return splitLine;
    }

    public static String[] setValueWithoutRoundOff(String[] splitLine, int index, int value) {
        if (index != -1) {
            splitLine[index] = value + "";
        }
        return splitLine;
    }

    // Round off 6 digit
    public static String[] setValue(String[] splitLine, int index, double value) {
        if (index != -1) {
            // BigDecimal.valueOf goes through Double.toString, then rounds half-even to six
            // places: 0.1234565 becomes 0.123456 because the sixth digit is even, and 1.5 becomes
            // 1.500000.
            splitLine[index] = "" + BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_EVEN);
        }
        return splitLine;
    }

    public static String[] setValue(String[] splitLine, int index, String value) {
        if (index != -1) {
            splitLine[index] = value;
        }
        return splitLine;
    }

    public static String[] setValue(String[] splitLine, int index, int value) {
        if (index != -1) {
            splitLine[index] = value + "";
        }
        return splitLine;
    }

    /**
     * A missing column reads as 0, the same as a stored zero; a non-numeric cell throws
     * NumberFormatException.
     */
    public static double getDoubleValue(String[] splitLine, int index) {
        if (index != -1) {
            return Double.parseDouble(splitLine[index]);
        }
        return 0;
    }

    public static int getIntValue(String[] splitLine, int index) {
        if (index != -1) {
            return Integer.parseInt(splitLine[index]);
        }
        return 0;
    }

    /**
     * For class names containing the literal checked below, replaces the stream's serialVersionUID
     * with the locally loaded class's, so readObject does not reject a stream written with a
     * different UID.
     */
    static class CustomInputStream extends ObjectInputStream {
        public CustomInputStream(InputStream aStream) throws IOException {
            super(aStream);
        }

        @Override
        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
            ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();
            if (!resultClassDescriptor.getName().contains("agilent")) {
                return resultClassDescriptor;
            }

            Class<?> localClass = null;
            localClass = Class.forName(resultClassDescriptor.getName());
            if (localClass == null) {
                return resultClassDescriptor;
            }
            ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);
            if (localClassDescriptor != null) {
                final long localSUID = localClassDescriptor.getSerialVersionUID();
                final long streamSUID = resultClassDescriptor.getSerialVersionUID();
                if (streamSUID != localSUID) {
                    try {
                        // The private suid field is overwritten by reflection; any failure is
                        // printed and the stream's UID is kept.
                        final Field f = ObjectStreamClass.class.getDeclaredField("suid");
                        f.setAccessible(true);
                        f.set(resultClassDescriptor, localSUID);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            return resultClassDescriptor;
        }
    }

    /**
     * Null or empty input gives null; any read failure is printed and also yields null, so callers
     * cannot tell the two apart.
     */
    public static Object deserialize(byte[] data) {
        if (data == null || data.length < 1) {
            return null;
        }
        Object o = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            CustomInputStream in = new CustomInputStream(bis);
            o = in.readObject();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return o;
    }
}
