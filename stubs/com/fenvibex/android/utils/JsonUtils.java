// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds entities from JSON: each field, the class's own and its parents', is set from the key of
 * its name, numbers and text converted to the field's type.
 */
public class JsonUtils {
    public static <T> T parse(JSONObject json, Class<T> entityClass) {
        try {
            T entity = entityClass.getDeclaredConstructor().newInstance();
            for (Class<?> c = entityClass; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) continue;
                    field.setAccessible(true);
                    field.set(entity, convert(json.get(field.getName()), field.getType()));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot parse " + entityClass.getSimpleName() + " from " + json, e);
        }
    }

    public static <T> List<T> parse(JSONArray jsonArray, Class<T> entityClass) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(parse(jsonArray.optJSONObject(i), entityClass));
        }
        return list;
    }

    private static Object convert(Object value, Class<?> type) {
        String text = String.valueOf(value).trim();
        if (type == String.class) return String.valueOf(value);
        if (type == Boolean.class || type == boolean.class) return "true".equalsIgnoreCase(text) || "1".equals(text);
        BigDecimal number = new BigDecimal(text);
        if (type == Integer.class || type == int.class) return number.intValue();
        if (type == Long.class || type == long.class) return number.longValue();
        if (type == Float.class || type == float.class) return number.floatValue();
        if (type == Double.class || type == double.class) return number.doubleValue();
        return value;
    }
}
