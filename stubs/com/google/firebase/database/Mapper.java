// Stand-in for Firebase Database (internal part): turns app values (maps, lists, numbers, POJOs) into the stored tree and back.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stored nodes: TreeMap (never changed once built), String, Long, Double, Boolean; null is "no data". */
final class Mapper {

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>(Repo.KEYS);
        if (value instanceof Map) {
            if (((Map<?, ?>) value).containsKey(".sv")) {
                return Repo.writeTime > 0 ? Repo.writeTime : System.currentTimeMillis();
            }
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                put(node, String.valueOf(i), list.get(i));
            }
        } else {
            // An array has no getters or public fields to find, so it ends up stored as no data
            // here, while Firebase throws a DatabaseException for arrays and asks for Lists.
            try {
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    int skip = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                    if (skip > 0 && name.length() > skip && m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers())
                            && m.getDeclaringClass() != Object.class && !m.isAnnotationPresent(Exclude.class)) {
                        put(node, Character.toLowerCase(name.charAt(skip)) + name.substring(skip + 1), m.invoke(value));
                    }
                }
                for (Field f : value.getClass().getFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isAnnotationPresent(Exclude.class)) {
                        put(node, f.getName(), f.get(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + value.getClass() + ": " + e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** getValue(): a node whose keys are 0,1,2,... (more than half present) becomes a List with nulls for gaps. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = Repo.children(node);
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = Repo.intKey(key);
            max = index == null || index < 0 || max == Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.max(max, index);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet()) {
                list.set(Integer.parseInt(e.getKey()), toPlain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    /** getValue(Class): numbers converted to the target's type, POJOs through setters or public fields. */
    static Object toType(Object node, Type type) {
        if (node == null) {
            return null;
        }
        if (type instanceof ParameterizedType && Map.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
            Map<String, Object> out = new java.util.HashMap<>();
            for (Map.Entry<String, Object> e : Repo.children(node).entrySet()) {
                out.put(e.getKey(), toType(e.getValue(), ((ParameterizedType) type).getActualTypeArguments()[1]));
            }
            return out;
        }
        Class<?> c = type instanceof Class ? (Class<?>) type : Object.class;
        if (c == Object.class || Map.class.isAssignableFrom(c) || List.class.isAssignableFrom(c) || type instanceof ParameterizedType) {
            return toPlain(node);
        }
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            // Any node is returned unchanged for these types here, while Firebase throws a
            // DatabaseException when the stored value has another type, such as a number read as a
            // String or a Boolean.
            return node;
        }
        if (c == int.class || c == Integer.class) {
            // A long outside the int range is cut silently by intValue here, while Firebase throws
            // a DatabaseException for a value outside the 32-bit range.
            return ((Number) node).intValue();
        }
        if (c == long.class || c == Long.class) {
            return ((Number) node).longValue();
        }
        if (c == double.class || c == Double.class) {
            return ((Number) node).doubleValue();
        }
        if (c == float.class || c == Float.class) {
            return ((Number) node).floatValue();
        }
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object pojo = constructor.newInstance();
            for (Map.Entry<String, Object> e : Repo.children(node).entrySet()) {
                String name = e.getKey();
                Method setter = setter(c, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                Field field = field(c, name);
                if (setter != null) {
                    setter.invoke(pojo, toType(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(pojo, toType(e.getValue(), field.getGenericType()));
                } else if (!c.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w("Firebase", "No setter/field for " + name + " found on class " + c.getName());
                }
            }
            return pojo;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize to " + c + ": " + e);
        }
    }

    private static Method setter(Class<?> c, String name) {
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                    && !m.isAnnotationPresent(Exclude.class)) {
                return m;
            }
        }
        return null;
    }

    private static Field field(Class<?> c, String name) {
        for (Field f : c.getFields()) {
            if (f.getName().equals(name) && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0
                    && !f.isAnnotationPresent(Exclude.class)) {
                return f;
            }
        }
        return null;
    }
}
