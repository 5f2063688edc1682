// Stand-in for the platform library's JsonUtil, on Jackson: only the members this project calls.
package com.yqbsoft.laser.service.tool.util;

import java.util.Map;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {
    private final ObjectMapper mapper = new ObjectMapper();

    public static JsonUtil buildNormalBinder() {
        return new JsonUtil();
    }

    public static JsonUtil buildNonNullBinder() {
        JsonUtil binder = new JsonUtil();
        binder.mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        return binder;
    }

    public String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            return null;
        }
    }

    public Object getJsonToObject(String json, Class<?> clazz) {
        return read(json, mapper.constructType(clazz));
    }

    public <K, V> Map<K, V> getJsonToMap(String json, Class<K> keyClass, Class<V> valueClass) {
        return read(json, mapper.getTypeFactory().constructMapType(Map.class, keyClass, valueClass));
    }

    private <T> T read(String json, JavaType type) {
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
