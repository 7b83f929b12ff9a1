package com.zalvelor.networkbooster.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtils {
    /**
     * setAccessible allows private and protected methods to be called. obj may be null for a
     * static method.
     */
    public static Object callMethod(Class<?> cls, String str, Object obj, Class<?>[] clsArr, Object[] objArr) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method findMethod = findMethod(cls, str, clsArr);
        findMethod.setAccessible(true);
        return findMethod.invoke(obj, objArr);
    }

    /**
     * Searches cls first, then each superclass, for a declared method with exactly these parameter
     * types.
     */
    public static Method findMethod(Class<?> cls, String str, Class<?>... clsArr) throws NoSuchMethodException {
        while (true) {
            try {
                return cls.getDeclaredMethod(str, clsArr);
            } catch (NoSuchMethodException e) {
                // Walk up the hierarchy, stopping before Object
                cls = cls.getSuperclass();
                // getSuperclass returns null for interfaces and primitives, so both ends stop the
                // search.
                if (cls == Object.class || cls == null) {
                    throw e;
                }
            }
        }
    }
}
