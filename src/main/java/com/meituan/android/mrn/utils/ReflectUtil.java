/*
 * Reflection helpers for the React Native bridge and for general use. Two methods reach into
 * framework internals by private field name: one reads the list of loaded bundles from a
 * CatalystInstanceImpl, the other replaces the activity held by the current ReactContext. The rest
 * read public fields or zero-argument methods into maps, and look up, read, write or call declared
 * members by name. invokeMethod and newInstance take parameter types from the arguments' runtime
 * classes and pass them to getMethod and getConstructor. Those accept a candidate when each
 * declared parameter is the same type, a primitive/wrapper pair per isTypeMatch, or a supertype.
 */
package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactContext;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtil {
    /**
     * 获取已加载完毕的bundle数据列表
     */
    public static List<JSBundleLoader> getLoadedBundles(CatalystInstanceImpl reactInstance) {
        // The field is looked up only on the runtime class of reactInstance, not its superclasses.
        // A missing field or a null reactInstance prints the trace and yields null. On success the
        // list returned is the object stored in the field, so changing it changes the instance.
        try {
            Field declaredField = reactInstance.getClass().getDeclaredField("mJSBundleHasLoaded");
            declaredField.setAccessible(true);

            return (List<JSBundleLoader>) declaredField.get(reactInstance);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置 ReactInstanceManager 保存的 ReactContext 的 Activity
     */
    public static void setCurrentActivity(final Activity activity, final ReactInstanceManager reactInstanceManager) {
        if (activity == null) {
            return;
        }
        if (reactInstanceManager == null) {
            return;
        }
        try {
            if (reactInstanceManager.getCurrentReactContext() != null) {
                // The field is searched on the direct superclass of the context's runtime class
                // only, so the class declaring mCurrentActivity must sit exactly one level above
                // it; otherwise NoSuchFieldException is logged and nothing changes.
                ReactContext currentContext = reactInstanceManager.getCurrentReactContext();
                // 反射设置成员变量值
                Field declaredField = currentContext.getClass().getSuperclass().getDeclaredField("mCurrentActivity");
                declaredField.setAccessible(true);
                // The held reference is replaced by a new WeakReference rather than updated, so
                // the context never keeps the activity alive.
                declaredField.set(currentContext, new WeakReference<Activity>(activity));
            }
        } catch (Throwable tr) {
            // Any Throwable, reflection failures included, is logged and swallowed, so callers
            // never see an error from this method.
            MRNErrorLogger.log("[ReflectUtil@setActivityToReactInstanceManager]", tr);
        }
    }

    /**
     * Maps each public field name to its value on target. A null class gives null, not an empty map.
     */
    public static Map<String, Object> getPublicFields(Class clazz, Object target) {
        if (clazz == null) {
            return null;
        }
        Map<String, Object> ret = new HashMap<>();
        // getFields includes inherited and static public fields. With target null only static fields
        // can be read; an instance field then throws NullPointerException, which is not caught
        // here.
        Field[] fields = clazz.getFields();
        for (Field field : fields) {
            try {
                Object value = field.get(target);
                ret.put(field.getName(), value);
            } catch (IllegalAccessException e) {
                // A field that can't be read is left out of the map rather than stored as null.
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same as collectMethodValues, keyed by full method names.
     */
    public static Map<String, Object> getMethodValues(Class clazz, Object target) {
        return collectMethodValues(clazz, target, false);
    }

    /**
     * Calls every public zero-argument method of clazz, inherited ones included, on target and
     * maps each method name to its return value; void methods map to null. Object's methods such
     * as hashCode, toString and getClass are included too. With simpleName a leading get is cut,
     * so getTitle becomes Title while isEnabled stays whole. When two methods end up with the same
     * key, the one later in getMethods order wins, and that order is unspecified.
     */
    public static Map<String, Object> collectMethodValues(Class clazz, Object target, boolean simpleName) {
        if (clazz == null) {
            return null;
        }
        Map<String, Object> values = new HashMap<>();
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            try {
                // Methods with parameters are skipped, since every call below passes no arguments.
                if (method.getParameterTypes().length > 0) {
                    continue;
                }
                // A method that throws is skipped, its exception arriving wrapped in
                // InvocationTargetException. A null target throws NullPointerException for instance
                // methods, which is not caught.
                Object object = method.invoke(target);
                String name = method.getName();
                if (simpleName && name.startsWith("get")) {
                    name = name.substring(3);
                }
                values.put(name, object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Loads className with Class.forName, which also initialises the class. A null or empty name,
     * or any Throwable while loading, yields defaultClass. The cast to Class<T> is unchecked, so
     * the loaded class is not verified to match defaultClass's type.
     */
    public static <T> Class<T> classForName(String className, Class<T> defaultClass) {
        Class<T> inspector = defaultClass;
        try {
            if (!TextUtils.isEmpty(className)) {
                inspector = (Class<T>) Class.forName(className);
            }
        } catch (Throwable ignore) {
        }
        return inspector;
    }

    /**
     * Sets a field declared on target's own runtime class; see the overload taking a type.
     */
    public static void setField(Object target, String name, Object value) throws Exception {
        setField(null, target, name, value);
    }

    /**
     * type defaults to target's runtime class. getDeclaredField searches only that class, so an
     * inherited field needs its declaring class passed as type, and a static field is set with
     * that type and a null target. With both type and target null, the lookup throws
     * NullPointerException.
     */
    public static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        if (target != null && type == null) {
            type = target.getClass();
        }
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Reads a field declared on target's own runtime class. The cast to T is unchecked, so a wrong
     * T fails with ClassCastException where the caller uses the result, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getField(Object target, String name) throws Exception {
        return (T) getField(null, target, name);
    }

    /**
     * Same lookup rules as setField: type defaults to target's class, only that class's declared
     * fields are searched, and a null target with a given type reads a static field.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getField(Class<?> type, Object target, String name) throws Exception {
        if (target != null && type == null) {
            type = target.getClass();
        }
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /**
     * Only methods declared by type itself are searched, never inherited ones. With no parameter
     * types the name must match a no-arg method exactly. Otherwise the first declared method with
     * the same name and parameter count whose every parameter accepts the given type wins.
     * getDeclaredMethods has no fixed order, so when two overloads both match, either may be
     * chosen. Example: setCount with Integer.class matches setCount(int) through isTypeMatch.
     */
    public static Method getMethod(Class<?> type, String name, Class<?>... paramDataTypes) throws Exception {
        if (type == null) throw new IllegalArgumentException("type cannot be null");
        Method realMethod = null;
        int paramLength = paramDataTypes.length;
        if (paramLength == 0) {
            realMethod = type.getDeclaredMethod(name);
        } else {
            Method[] methods = type.getDeclaredMethods();
            for (Method method : methods) {
                Class<?>[] paramTypes = method.getParameterTypes();
                if (method.getName().equals(name) && paramTypes.length == paramLength) {
                    int matchParamCount = 0;
                    // Counting stops at the first mismatch, so matchParamCount reaches paramLength
                    // only when every position accepts its given type.
                    for (int i = 0; i < paramLength; i++) {
                        Class<?> paramT1 = paramTypes[i];
                        Class<?> paramT2 = paramDataTypes[i];
                        boolean typeMatchResult = isTypeMatch(paramT1, paramT2);
                        // isAssignableFrom lets a declared supertype accept a subtype, e.g. a
                        // CharSequence parameter accepts String.class; a primitive is assignable
                        // only from itself.
                        boolean assignableTypeResult = paramT1.isAssignableFrom(paramT2);
                        if (typeMatchResult || assignableTypeResult) {
                            matchParamCount++;
                        } else {
                            break;
                        }
                    }
                    if (matchParamCount == paramLength) {
                        realMethod = method;
                        break;
                    }
                }
            }
        }
        if (realMethod == null) {
            // Example: name foo with String.class and int.class gives the message foo(class
            // java.lang.String, int).
            String paramTypeName = Arrays.toString(paramDataTypes).replace("[", "(").replace("]", ")");
            throw new NoSuchMethodException(name + paramTypeName);
        }
        return realMethod;
    }

    /**
     * True when the two types are identical or form a primitive/wrapper pair, in either direction,
     * for int, float, long, byte, double or boolean. short and char have no pair here, so Short
     * never matches short.
     */
    private static boolean isTypeMatch(Class<?> paramT1, Class<?> paramT2) {
        if (paramT1 == paramT2) {
            return true;
        }
        if (paramT1 == Integer.class && paramT2 == int.class) {
            return true;
        }
        if (paramT2 == Integer.class && paramT1 == int.class) {
            return true;
        }
        if (paramT1 == Float.class && paramT2 == float.class) {
            return true;
        }
        if (paramT2 == Float.class && paramT1 == float.class) {
            return true;
        }
        if (paramT1 == Long.class && paramT2 == long.class) {
            return true;
        }
        if (paramT2 == Long.class && paramT1 == long.class) {
            return true;
        }
        if (paramT1 == Byte.class && paramT2 == byte.class) {
            return true;
        }
        if (paramT2 == Byte.class && paramT1 == byte.class) {
            return true;
        }
        if (paramT1 == Double.class && paramT2 == double.class) {
            return true;
        }
        if (paramT2 == Double.class && paramT1 == double.class) {
            return true;
        }
        if (paramT1 == Boolean.class && paramT2 == boolean.class) {
            return true;
        }
        if (paramT2 == Boolean.class && paramT1 == boolean.class) {
            return true;
        }
        return false;
    }

    /**
     * Calls a method declared on target's own runtime class.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(Object target, String methodName, Object... args) throws Exception {
        return invokeMethod(null, target, methodName, args);
    }

    /**
     * Parameter types come from each argument's runtime class, so primitive arguments arrive
     * boxed: invokeMethod(obj, "setCount", 5) looks up setCount with Integer.class, which
     * isTypeMatch accepts for an int parameter. A null argument throws NullPointerException when
     * its class is read. setAccessible lets private methods be called, and an exception thrown by
     * the method arrives wrapped in InvocationTargetException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(Class<?> type, Object target, String methodName, Object... args) throws Exception {
        if (target != null && type == null) {
            type = target.getClass();
        }
        Class<?>[] paramType = new Class<?>[args.length];
        for (int i = 0; i < paramType.length; i++) {
            paramType[i] = args[i].getClass();
        }
        Method method = getMethod(type, methodName, paramType);
        method.setAccessible(true);
        return (T) method.invoke(target, args);
    }

    /**
     * With no parameter types, only a public no-arg constructor is found, through getConstructor,
     * which throws NoSuchMethodException otherwise. With parameters, declared constructors of any
     * access are scanned with the same matching rules as getMethod, and the first match wins.
     */
    public static <T> Constructor<T> getConstructor(Class<T> type, Class<?>... paramDataTypes) throws NoSuchMethodException {
        if (type == null) throw new IllegalArgumentException("type cannot be null");
        Constructor<T> realConstructor = null;
        int paramLength = paramDataTypes.length;
        if (paramLength == 0) {
            realConstructor = type.getConstructor();
        } else {
            @SuppressWarnings("unchecked")
            Constructor<T>[] constructors = (Constructor<T>[]) type.getDeclaredConstructors();
            for (Constructor<T> ctor : constructors) {
                Class<?>[] paramTypes = ctor.getParameterTypes();
                if (paramTypes.length == paramLength) {
                    int matchParamCount = 0;
                    for (int i = 0; i < paramLength; i++) {
                        Class<?> paramT1 = paramTypes[i];
                        Class<?> paramT2 = paramDataTypes[i];
                        boolean typeMatchResult = isTypeMatch(paramT1, paramT2);
                        boolean assignableTypeResult = paramT1.isAssignableFrom(paramT2);
                        if (typeMatchResult || assignableTypeResult) {
                            matchParamCount++;
                        } else {
                            break;
                        }
                    }
                    if (matchParamCount == paramLength) {
                        realConstructor = ctor;
                        break;
                    }
                }
            }
        }
        if (realConstructor == null) {
            String paramTypeName = Arrays.toString(paramDataTypes).replace("[", "(").replace("]", ")");
            // The message is the canonical class name followed by the parameter list in
            // parentheses.
            throw new NoSuchMethodException(type.getCanonicalName() + paramTypeName);
        }
        return realConstructor;
    }

    /**
     * Parameter types come from the arguments' runtime classes, as in invokeMethod, so a null
     * argument throws NullPointerException and primitives are matched as wrappers. With no
     * arguments only a public no-arg constructor is used. setAccessible allows a private
     * constructor found by the parameter scan to be called.
     */
    public static <T> T newInstance(Class<T> classToInstantiate, Object... args) throws Exception {
        if (classToInstantiate == null) {
            throw new IllegalArgumentException("classToInstantiate cannot be null");
        }

        Class<?>[] paramType = new Class<?>[args.length];
        for (int i = 0; i < paramType.length; i++) {
            paramType[i] = args[i].getClass();
        }

        Constructor<T> ctor = getConstructor(classToInstantiate, paramType);
        ctor.setAccessible(true);

        return ctor.newInstance(args);
    }

}
