package com.sankuai.erp.mstore.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Chained reflection: on(className) wraps a class for static access, on(object) an instance;
 * call(...) wraps the method's result, getField/outer/get unwrap values.
 */
public final class ReflectUtils {

    private final Object object;
    private final Class<?> type;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils on(String className) throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className), null);
    }

    public static ReflectUtils on(Object object) {
        return new ReflectUtils(object == null ? Object.class : object.getClass(), object);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    @SuppressWarnings("unchecked")
    public <T> T getField(String name) throws ReflectiveOperationException {
        return (T) findField(type, name).get(object);
    }

    /**
     * The enclosing instance of the wrapped inner-class object.
     */
    @SuppressWarnings("unchecked")
    public <T> T outer() throws ReflectiveOperationException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() && field.getName().startsWith("this$")) {
                    field.setAccessible(true);
                    return (T) field.get(object);
                }
            }
        }
        throw new NoSuchFieldException("this$0 in " + type.getName());
    }

    public ReflectUtils call(String name, Object... args) throws ReflectiveOperationException {
        Method method = findMethod(type, name, args.length);
        Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : object, args);
        return on(result);
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + type.getName());
    }

    private static Method findMethod(Class<?> type, String name, int argCount) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == argCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(name + " in " + type.getName());
    }
}
