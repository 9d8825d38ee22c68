/*
 * Serializes objects to JSON and parses them back through Gson's streaming JsonReader and
 * JsonWriter, choosing one Converter2 per raw class. A shared ConcurrentHashMap cache is filled in
 * the static block with converters for primitives, their wrappers, String, common collections,
 * maps and Android sparse arrays. getConverter adds entries as it resolves arrays, other Map or
 * Collection subtypes, and classes found by appending the _TurboTool suffix to the target class
 * name. Each public read or write method first resolves a converter, then hands it the stream, and
 * wraps any failure in TurboException.
 */
package com.meituan.android.turbo;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.converter.ArrayConverter;
import com.meituan.android.turbo.converter.BooleanConverter;
import com.meituan.android.turbo.converter.ByteConverter;
import com.meituan.android.turbo.converter.CharConverter;
import com.meituan.android.turbo.converter.CollectionConverter;
import com.meituan.android.turbo.converter.Converter2;
import com.meituan.android.turbo.converter.DoubleConverter;
import com.meituan.android.turbo.converter.FloatConverter;
import com.meituan.android.turbo.converter.IntConverter;
import com.meituan.android.turbo.converter.LongConverter;
import com.meituan.android.turbo.converter.MapConverter;
import com.meituan.android.turbo.converter.ShortConverter;
import com.meituan.android.turbo.converter.SparseArrayConverter;
import com.meituan.android.turbo.converter.SparseBooleanArrayConverter;
import com.meituan.android.turbo.converter.SparseIntArrayConverter;
import com.meituan.android.turbo.converter.SparseLongArrayConverter;
import com.meituan.android.turbo.converter.StringConverter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以Json为格式进行交换的序列化框架
 * <p>
 * 其他类型通过类名加上_TurboTool后缀查找对应的{@link Converter2}实现类，
 * 可以通过{@link TurboJson#getConverter}方法获取到。
 */
public class TurboJson {

    /**
     * 类型对应的converter缓存池
     */
    private static final Map<Class, Converter2> CONVERTERS = new ConcurrentHashMap<>();

    /**
     * convert类名后缀
     */
    private static final String TOOL_SUFFIX = "_TurboTool";

    static {
        // Each primitive class and its wrapper map to the same singleton converter, so int.class
        // and Integer.class resolve the same way by exact lookup.
        CONVERTERS.put(boolean.class, BooleanConverter.INSTANCE);
        CONVERTERS.put(Boolean.class, BooleanConverter.INSTANCE);

        CONVERTERS.put(byte.class, ByteConverter.INSTANCE);
        CONVERTERS.put(Byte.class, ByteConverter.INSTANCE);

        CONVERTERS.put(short.class, ShortConverter.INSTANCE);
        CONVERTERS.put(Short.class, ShortConverter.INSTANCE);

        CONVERTERS.put(int.class, IntConverter.INSTANCE);
        CONVERTERS.put(Integer.class, IntConverter.INSTANCE);

        CONVERTERS.put(long.class, LongConverter.INSTANCE);
        CONVERTERS.put(Long.class, LongConverter.INSTANCE);

        CONVERTERS.put(float.class, FloatConverter.INSTANCE);
        CONVERTERS.put(Float.class, FloatConverter.INSTANCE);

        CONVERTERS.put(double.class, DoubleConverter.INSTANCE);
        CONVERTERS.put(Double.class, DoubleConverter.INSTANCE);

        CONVERTERS.put(char.class, CharConverter.INSTANCE);
        CONVERTERS.put(Character.class, CharConverter.INSTANCE);

        CONVERTERS.put(String.class, StringConverter.INSTANCE);

        // Common collection interfaces and classes are listed up front so they hit the cache
        // directly; other Collection implementations still reach CollectionConverter through the
        // isAssignableFrom fallback in getConverter.
        CONVERTERS.put(List.class, CollectionConverter.INSTANCE);
        CONVERTERS.put(ArrayList.class, CollectionConverter.INSTANCE);
        CONVERTERS.put(LinkedList.class, CollectionConverter.INSTANCE);
        CONVERTERS.put(Set.class, CollectionConverter.INSTANCE);
        CONVERTERS.put(HashSet.class, CollectionConverter.INSTANCE);
        CONVERTERS.put(LinkedHashSet.class, CollectionConverter.INSTANCE);
        CONVERTERS.put(Collection.class, CollectionConverter.INSTANCE);

        CONVERTERS.put(Map.class, MapConverter.INSTANCE);
        CONVERTERS.put(HashMap.class, MapConverter.INSTANCE);
        CONVERTERS.put(LinkedHashMap.class, MapConverter.INSTANCE);

        CONVERTERS.put(SparseArray.class, SparseArrayConverter.INSTANCE);
        CONVERTERS.put(SparseIntArray.class, SparseIntArrayConverter.INSTANCE);
        CONVERTERS.put(SparseBooleanArray.class, SparseBooleanArrayConverter.INSTANCE);
        // SparseLongArray exists only from API 18, which is what SDK_INT greater than
        // JELLY_BEAN_MR1 (17) selects.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            CONVERTERS.put(SparseLongArray.class, SparseLongArrayConverter.INSTANCE);
        }

        registerConverters(CONVERTERS);
    }

    /**
     * Private constructor: all access goes through the static methods.
     */
    private TurboJson() {
    }

    /**
     * 将指定对象转化为Json字符串.支持POJO对象，基本数据类型等
     */
    public static <T> String toJson(T target) throws TurboException {
        try {
            StringWriter writer = new StringWriter();
            // The converter is chosen from the runtime class, so a null target throws
            // NullPointerException here, and the catch turns it into a TurboException.
            getConverter(target.getClass()).write(target, new JsonWriter(Streams.writerForAppendable(writer)));
            return writer.toString();
        } catch (Exception e) {
            // Every exception, including a TurboException from getConverter, is wrapped in a new
            // TurboException, so callers see a lookup failure only as the cause.
            throw new TurboException(e);
        }
    }

    /**
     * 将指定对象转化为Json并写入Writer
     */
    public static <T> void toJson(T target, Writer writer) throws TurboException {
        try {
            // Writes into the caller's Writer and closes neither the JsonWriter nor the Writer, so
            // the caller keeps ownership of the Writer.
            getConverter(target.getClass()).write(target, new JsonWriter(writer));
        } catch (Exception e) {
            throw new TurboException(e);
        }
    }

    /**
     * 将指定字符串解析为如何类型对象,支持POJO对象，基本数据类型等
     */
    @SuppressWarnings(value = "unchecked")
    public static <T> T fromJson(Type type, String content) throws TurboException {
        try {
            // The converter is picked by the raw class of type, e.g. List for List<String>, while
            // the full type is still passed to read.
            Converter2 turboTool = getConverter(type);
            // The cast to T is unchecked; a mismatch between T and type only shows up as a
            // ClassCastException where the caller assigns the result.
            return (T) turboTool.read(type, new JsonReader(new StringReader(content)));
        } catch (Exception e) {
            throw new TurboException(e);
        }
    }

    /**
     * 将对象从Reader中读取并转化为目标对象
     */
    @SuppressWarnings(value = "unchecked")
    public static <T> T fromJson(Type type, Reader reader) throws TurboException {
        try {
            Converter2 turboTool = getConverter(type);
            // Parsing starts at the Reader's current position, and the Reader is not closed here.
            return (T) turboTool.read(type, new JsonReader(reader));
        } catch (Exception e) {
            throw new TurboException(e);
        }
    }

    /**
     * 返回指定对象的Converter2对象，如果未找到TurboTool工具类则抛出TurboException异常
     */
    public static Converter2 getConverter(Type type) throws TurboException {
        // Resolves through the raw class, so every parameterization of a generic type shares one
        // cache entry.
        return getConverter(TypeUtils.getRawType(type));
    }

    /**
     * 返回指定对象的Converter2对象，如果未找到TurboTool工具类则抛出TurboException异常
     */
    @SuppressWarnings(value = "unchecked")
    public static Converter2 getConverter(Class reference) throws TurboException {
        //基本数据和字符串，基本数据的包装类型，集合类类(List,Set)，以及Map等
        Converter2 converter = CONVERTERS.get(reference);

        // Lookup order matters: exact cache hit first, then arrays, then Map before Collection,
        // then the _TurboTool class; every resolved class is cached, so later calls take this
        // first branch.
        if (null != converter) {
            return converter;
        } else if (reference.isArray()) {
            //数组类型
            CONVERTERS.put(reference, ArrayConverter.INSTANCE);
            // Every array class, e.g. int[] or String[][], gets the one ArrayConverter and is
            // cached under its own array class.
            return ArrayConverter.INSTANCE;
        } else if (Map.class.isAssignableFrom(reference)) {
            //Map类型
            CONVERTERS.put(reference, MapConverter.INSTANCE);
            // Covers Map implementations not registered up front, such as TreeMap or
            // ConcurrentHashMap.
            return MapConverter.INSTANCE;
        } else if (Collection.class.isAssignableFrom(reference)) {
            //集合类型
            CONVERTERS.put(reference, CollectionConverter.INSTANCE);
            // Covers Collection implementations not registered up front, such as TreeSet or
            // ArrayDeque.
            return CollectionConverter.INSTANCE;
        } else {
            //其他类型，按类名查找对应的TurboTool
            try {
                String className = reference.getName();
                // Loads the tool by name and creates it with its no-arg constructor; getName uses
                // '$' for nested classes, so com.x.Outer.Inner looks up
                // com.x.Outer$Inner_TurboTool.
                converter = (Converter2) Class.forName(className + TOOL_SUFFIX).newInstance();
                CONVERTERS.put(reference, converter );
                return converter;
            } catch (Throwable t) {
                // Any failure, such as a missing class, no accessible no-arg constructor, or a
                // class that is not a Converter2, ends up as this message with the original
                // Throwable dropped; nothing is cached, so the next call tries again.
                throw new TurboException("no turbo tool found for " + reference.getName() + ".");
            }
        }
    }

    private static void registerConverters(Map<Class, Converter2> converters) {

    }


}
