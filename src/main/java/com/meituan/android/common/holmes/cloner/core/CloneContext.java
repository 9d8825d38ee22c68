package com.meituan.android.common.holmes.cloner.core;

import com.meituan.android.common.holmes.cloner.core.fast.collection.ArrayListCloner;
import com.meituan.android.common.holmes.cloner.core.fast.collection.ArraySetCloner;
import com.meituan.android.common.holmes.cloner.core.fast.collection.HashSetCloner;
import com.meituan.android.common.holmes.cloner.core.fast.collection.LinkedHashSetCloner;
import com.meituan.android.common.holmes.cloner.core.fast.collection.LinkedListCloner;
import com.meituan.android.common.holmes.cloner.core.fast.collection.SupportArraySetCloner;
import com.meituan.android.common.holmes.cloner.core.fast.collection.TreeSetCloner;
import com.meituan.android.common.holmes.cloner.core.fast.collection.VectorCloner;
import com.meituan.android.common.holmes.cloner.core.fast.map.ArrayMapCloner;
import com.meituan.android.common.holmes.cloner.core.fast.map.ConcurrentHashMapCloner;
import com.meituan.android.common.holmes.cloner.core.fast.map.HashMapCloner;
import com.meituan.android.common.holmes.cloner.core.fast.map.HashtableCloner;
import com.meituan.android.common.holmes.cloner.core.fast.map.IdentityHashMapCloner;
import com.meituan.android.common.holmes.cloner.core.fast.map.LinkedHashMapCloner;
import com.meituan.android.common.holmes.cloner.core.fast.map.SupportArrayMapCloner;
import com.meituan.android.common.holmes.cloner.core.fast.map.TreeMapCloner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Deep copy of collections and maps by the fast cloners, each object copied once per run. Values
 * that cannot change (null, strings, boxed primitives, enums) and objects of other classes are
 * kept as they are.
 */
public class CloneContext {
    private final Map<Class<?>, Cloner> fastCloners = new HashMap<>();

    public CloneContext() {
        fastCloners.put(ArrayList.class, new ArrayListCloner());
        fastCloners.put(LinkedList.class, new LinkedListCloner());
        fastCloners.put(Vector.class, new VectorCloner());
        fastCloners.put(HashSet.class, new HashSetCloner());
        fastCloners.put(LinkedHashSet.class, new LinkedHashSetCloner());
        fastCloners.put(TreeSet.class, new TreeSetCloner());
        fastCloners.put(android.util.ArraySet.class, new ArraySetCloner());
        fastCloners.put(android.support.v4.util.ArraySet.class, new SupportArraySetCloner());
        fastCloners.put(HashMap.class, new HashMapCloner());
        fastCloners.put(LinkedHashMap.class, new LinkedHashMapCloner());
        fastCloners.put(TreeMap.class, new TreeMapCloner());
        fastCloners.put(Hashtable.class, new HashtableCloner());
        fastCloners.put(IdentityHashMap.class, new IdentityHashMapCloner());
        fastCloners.put(ConcurrentHashMap.class, new ConcurrentHashMapCloner());
        fastCloners.put(android.util.ArrayMap.class, new ArrayMapCloner());
        fastCloners.put(android.support.v4.util.ArrayMap.class, new SupportArrayMapCloner());
    }

    public Object deepCopy(Object obj, Map<Object, Object> copied) throws IllegalAccessException, InstantiationException {
        if (obj == null || obj instanceof String || obj instanceof Number || obj instanceof Boolean
                || obj instanceof Character || obj instanceof Enum) {
            return obj;
        }
        Object copy = copied.get(obj);
        if (copy != null) {
            return copy;
        }
        Cloner cloner = fastCloners.get(obj.getClass());
        if (cloner == null) {
            return obj;
        }
        copy = cloner.deepCopy(obj, this, copied);
        copied.put(obj, copy);
        return copy;
    }
}
