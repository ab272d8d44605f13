/*
 * Wraps one shared Jackson ObjectMapper, built once in the static block with a module for BitSet,
 * to convert between objects and JSON strings, byte arrays, trees and files, plus an XmlMapper
 * that writes XML files. String and byte conversion failures are rethrown as
 * IllegalArgumentException. The file-based methods instead print the stack trace and return null
 * or nothing. Because the mapper is static and convertObjectToJSONFile reconfigures it, a setting
 * changed there applies to every later call in the process.
 */
package com.telvizo.cgh.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.File;
import java.io.IOException;
import java.util.BitSet;

import org.apache.commons.lang3.StringUtils;

public class JSONUtil {
    /**
     * Assigned once in the static block and shared by every method except isValidJSONFile, which
     * builds its own mapper.
     */
    private static ObjectMapper objectMapper = null;
    /**
     * Returned by convertObjectToJSON for a null object, so null becomes "{}" rather than the JSON
     * literal null.
     */
    public static final String JSON_DEFAULT_VALUE = "{}";

    static {
        objectMapper = new ObjectMapper();
        objectMapper.canSerialize(Object.class);

        // Assigns the xmlMapper field declared near the end of the class; that declaration has no
        // initializer, so this value stays in place.
        xmlMapper = new XmlMapper();
        SimpleModule module = new SimpleModule();
        module.addSerializer(BitSet.class, new BitSetSerializer());
        module.addDeserializer(BitSet.class, new BitSetDeserializer());
        // The BitSet module is registered only on objectMapper, so XML output from xmlMapper does
        // not use these serializers.
        objectMapper.registerModule(module);
    }

    public static <T> T convertJSONToObject(String strJson, Class<T> t) {
        T object;
        try {
            object = objectMapper.readValue(strJson, t);

            return object;
        } catch (IOException e) {
            // The message includes the whole input string, so large payloads end up in the
            // exception text.
            throw new IllegalArgumentException("The given string value: " + strJson + " cannot be transformed to Json object");
        }
    }

    public static String convertObjectToJSON(Object obj) {
        String jsonString = "";
        try {
            if (obj != null) {
                jsonString = objectMapper.writeValueAsString(obj);
            } else {
                jsonString = JSON_DEFAULT_VALUE;
            }
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("The given Json object value: " + obj + " cannot be transformed to a String");
        }
        return jsonString;
    }

    public static JsonNode toJsonNode(String jsonAsString) {
        try {
            return objectMapper.readTree(jsonAsString);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Round-trips through JSON into the object's runtime class, so the copy holds only what
     * serializes and deserializes; the object must be non-null because getClass is called on it.
     */
    public static <T> T clone(T object) {
        String objJSON = JSONUtil.convertObjectToJSON(object);
        return JSONUtil.convertJSONToObject(objJSON, (Class<T>) object.getClass());
    }

    /**
     * Joins the keys with commas inside braces, e.g. {"a", "b", "c"} gives "{a,b,c}".
     */
    public static String jsonKeyPath(Object[] keys) {
        if (keys.length > 0) {
            return "{" + StringUtils.join(keys, ",") + "}";
        } else {
            return "{" + keys[0] + "}";
        }
    }

    public static <T> T convertJSONBytesToObject(byte[] strJson, Class<T> t) {
        T object;
        try {
            object = objectMapper.readValue(strJson, t);
            return object;
        } catch (IOException e) {
            throw new IllegalArgumentException("The given Json object value: " + strJson + " cannot be transformed to a String");
        }
    }

    /**
     * Writes the object to a file named after t's fully qualified class name plus ".json" in the
     * working directory, e.g. "java.lang.String.json", and then also returns the JSON string. A
     * write error returns null.
     */
    public static <T> String convertObjectToJSON(Object obj, Class<T> t) {
        String jsonString = "";

        try {
            File f = new File(t.getName() + ".json");
            objectMapper.writeValue(f, obj);
            jsonString = objectMapper.writeValueAsString(obj);

        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("The given Json object value: " + obj + " cannot be transformed to a String");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return jsonString;
    }

    public static <T> T convertJSONToObject(String strJson, TypeReference<T> t) {
        T object;
        try {
            object = objectMapper.readValue(strJson, t);

            return object;
        } catch (IOException e) {
            throw new IllegalArgumentException("The given string value: " + strJson + " cannot be transformed to Json object");
        }
    }

    public static <T> String convertObjectToJSON(Object obj, TypeReference<T> t) {
        String jsonString = "";
        try {
            // writerFor serializes against the declared generic type in t, not the object's
            // runtime class.
            jsonString = objectMapper.writerFor(t).writeValueAsString(obj);

        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("The given Json object value: " + obj + " cannot be transformed to a String");
        }
        return jsonString;
    }

    public static void convertObjectToJSONFile(String filePath, Object obj) {
        try {
            if (filePath != null) {
                // Adds the extension only when it is missing, so "out" becomes "out.json" and
                // "out.json" stays unchanged.
                if (!filePath.endsWith(".json")) {
                    filePath = filePath + ".json";
                }
            }
            // This changes the shared mapper, so every later read through any method ignores
            // unknown properties.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            ObjectWriter objectWriter = objectMapper.writerWithDefaultPrettyPrinter();

            objectWriter.writeValue(new File(filePath), obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the path is null or when reading or mapping fails.
     */
    public static <T> T convertJSONFileToObject(String jsonFilePath, TypeReference<T> t) {
        T object = null;
        if (jsonFilePath != null) {
            File f = new File(jsonFilePath);
            try {
                object = objectMapper.readValue(f, t);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return object;

    }

    @SuppressWarnings("unused")
    public static boolean isValidJSONFile(String filePath) {

        boolean isValid = false;

        if (filePath != null) {
            File f = new File(filePath);
            JsonParser parser;
            try {

                parser = new ObjectMapper().getJsonFactory().createJsonParser(f);

                // Pulls every token until nextToken returns null at end of input. A syntax error
                // throws JsonParseException and gives false; any other IO error also leaves the
                // result false.
                while (true) {
                    JsonToken token = parser.nextToken();
                    if (token == null) {
                        break;
                    }
                }
                isValid = true;
                parser.close();
            } catch (JsonParseException e) {

                isValid = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isValid;

    }
    
    /** For achieving object to XML conversion */
    static XmlMapper xmlMapper;

    public static void convertObjectToXmlFile(final String file, final Object object) {
        try {
            xmlMapper.writeValue(new File(file), object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
