/*
 * Static helpers that convert objects to JSON strings and back with Jackson. Each call creates a
 * fresh ObjectMapper, so no configuration carries over between calls. Writers serialise into a
 * byte buffer and turn it into a String; most of them enable non-ASCII escaping, so the buffer
 * holds only ASCII bytes before the platform-default decoding in new String(...). Readers accept a
 * Class, TypeReference, JavaType or list element class, and some also take a map of parser
 * features applied before parsing. Every Jackson IOException is rethrown wrapped in ExceptionIO.
 */
package com.fenrevio.basementortools.tools.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolJson {

    public static String toJson(Object obj) throws ExceptionIO {
        try {
            ObjectMapper mapper = new ObjectMapper();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Escaping is set on this mapper's own factory, so it affects only this call's output.
            mapper.getJsonFactory().configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
            // Collections are written through a List<?> type rather than their runtime class; a
            // null obj throws NullPointerException here because of getClass.
            if (Collection.class.isAssignableFrom(obj.getClass())) {
                mapper.writerWithType(new TypeReference<List<?>>() {
                }).writeValue(out, obj);
            } else {
                mapper.writeValue(out, obj);
            }
            // Decodes with the platform default charset; non-ASCII characters were escaped above,
            // so the bytes are plain ASCII.
            return new String(out.toByteArray());
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static <T> List<T> readJsonList(String json, Class<T> clazz) throws ExceptionIO {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Builds the List<clazz> type so each element is bound to clazz instead of to a
            // generic map.
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Unlike toJson, no non-ASCII escaping: the UTF-8 bytes that Jackson writes are decoded as
     * UTF-8.
     */
    public static String toJsonOneObject(Object obj) throws ExceptionIO {
        try {
            ObjectMapper mapper = new ObjectMapper();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mapper.writeValue(out, obj);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static String toJson(Object obj, TypeReference<?> typeRef) throws ExceptionIO {
        return ToolJson.toJson(obj, typeRef, new HashMap<JsonParser.Feature, Boolean>());
    }

    public static String toJsonList(Object obj, final Class<?> clazz) throws ExceptionIO {
        // The anonymous TypeReference overrides getType to return clazz, so the writer uses clazz
        // itself as the root type.
        return ToolJson.toJson(obj, new TypeReference<Object>() {
                                   @Override
                                   public Type getType() {
                                       return clazz;
                                   }
                               }
                , new HashMap<JsonParser.Feature, Boolean>());
    }

    public static String toJson(Object obj, TypeReference<?> typeRef, Map<JsonParser.Feature, Boolean> features) throws ExceptionIO {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.getJsonFactory().configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
            // Each entry switches that parser feature on or off for this mapper only; an empty map
            // leaves Jackson's defaults.
            for (JsonParser.Feature key : features.keySet()) {
                mapper.configure(key, features.get(key));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The root type comes from typeRef rather than from obj's runtime class.
            mapper.writerWithType(typeRef).writeValue(out, obj);
            return new String(out.toByteArray());
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static <T> T readJson(String json, Class<T> clazz) throws ExceptionIO {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(json, clazz);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static <T> T readJson(String json, Class<T> clazz, Map<JsonParser.Feature, Boolean> features) throws ExceptionIO {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.getJsonFactory().configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
            // Features are applied before readValue so they govern parsing; for example
            // ALLOW_COMMENTS mapped to true lets json contain comments.
            for (JsonParser.Feature key : features.keySet()) {
                mapper.configure(key, features.get(key));
            }
            return mapper.readValue(json, clazz);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static <T> T readJson(String json, TypeReference<T> typeRef) throws ExceptionIO {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.getJsonFactory().configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
            // TypeReference keeps generic parameters, so a target such as Map<String,
            // List<Integer>> is bound with its element types.
            return mapper.readValue(json, typeRef);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static Object readJson(String json, JavaType valueType) throws ExceptionIO {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.getJsonFactory().configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
            // Returns Object because a JavaType carries no compile-time type; callers must cast.
            return mapper.readValue(json, valueType);
        } catch (IOException ex) {
            throw new ExceptionIO(ex);
        }
    }

}
