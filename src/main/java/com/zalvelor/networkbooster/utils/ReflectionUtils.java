package com.zalvelor.networkbooster.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtils {
    /**
     * setAccessible allows private and protected methods to be called. target may be null for a
     * static method.
     */
    public static Object callMethod(Class<?> cls, String methodName, Object target, Class<?>[] paramTypes, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method findMethod = findMethod(cls, methodName, paramTypes);
        findMethod.setAccessible(true);
        return findMethod.invoke(target, args);
    }

    /**
     * Searches cls first, then each superclass, for a declared method with exactly these parameter
     * types.
     */
    public static Method findMethod(Class<?> cls, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
        while (true) {
            try {
                return cls.getDeclaredMethod(methodName, paramTypes);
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
