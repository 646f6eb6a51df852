package com.amazon.alta.h2shared.helpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches hidden framework members by name. Every failure, including an exception thrown by the
 * member itself, comes back as an unchecked ReflectionException.
 */
public class ReflectionHelper {

    private static final Class<?>[] NO_TYPES = new Class<?>[0];

    /**
     * Thrown when a member cannot be found or reached, or when it throws.
     */
    public static class ReflectionException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ReflectionException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Reads a field of the target, declared in its class or any superclass.
     */
    public Object getField(final Object target, final String field) {
        try {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    final Field f = c.getDeclaredField(field);
                    f.setAccessible(true);
                    return f.get(target);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new NoSuchFieldException(field);
        } catch (Exception e) {
            throw wrap(field, e);
        }
    }

    /**
     * Calls a method without arguments on the target.
     */
    public Object invoke(final String method, final Object target) {
        return invoke(method, target, NO_TYPES);
    }

    /**
     * Calls a method with the given parameter types on the target.
     */
    public Object invoke(final String method, final Object target, final Class<?>[] types, final Object... args) {
        try {
            return findMethod(target.getClass(), method, types).invoke(target, args);
        } catch (Exception e) {
            throw wrap(method, e);
        }
    }

    /**
     * Calls a static method of the named class, e.g. "android.provider.Settings$Secure".
     */
    public Object invokeStatic(final String method, final String className, final Class<?>[] types,
                               final Object... args) {
        try {
            return findMethod(Class.forName(className), method, types).invoke(null, args);
        } catch (Exception e) {
            throw wrap(className + "." + method, e);
        }
    }

    /**
     * Creates an instance through the constructor with the given parameter types.
     */
    public <T> T createInstance(final Class<T> type, final Class<?>[] types, final Object... args) {
        try {
            final Constructor<T> constructor = type.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            throw wrap(type.getName(), e);
        }
    }

    private static Method findMethod(final Class<?> type, final String name, final Class<?>[] types)
            throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                final Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        // Public methods declared by interfaces.
        return type.getMethod(name, types);
    }

    private static RuntimeException wrap(final String member, final Exception e) {
        final Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        return new ReflectionException("Reflection on " + member + " failed.", cause);
    }
}
