/*
 * Fills an object's fields from a comma-separated "name:value" text, where "(" ... ")" wraps a
 * nested object, "[" ... "]" wraps a list or array of objects, and "{" ... "}" marks a string
 * value that may itself contain commas. populate splits the text on every comma, and parseFields
 * then walks the tokens with one shared AtomicInteger cursor. It dispatches each field by its
 * declared type to parseFieldValue, parseBraceString, parseInnerObject, parseList or
 * parseGenericArray, and these recurse back into parseFields for nested objects. The helpers
 * advance the same cursor and rewrite tokens in place, stripping the leading name and bracket or a
 * consumed closing bracket, so each enclosing level sees only what is left for it. Parsing of an
 * object stops at the first token whose name is not one of its fields.
 */
package com.sankuai.ng.commonutils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 调试用工具类：将以逗号分隔的 "字段名:值" 文本解析并填充到目标对象(包括内部对象、列表)的字段中
 * 注意：只识别对象自身类中声明的字段
 */
public final class FieldParser {
    private FieldParser() {
    }

    /**
     * populate an object message string from by using splits to fill fields.
     *
     * @param obj
     * @param message
     */
    public static void populate(Object obj, String message) {
        // Commas inside values also become token boundaries here; only the brace form in
        // parseBraceString joins such tokens back together.
        String[] splits = message.split(",");
        // The AtomicInteger acts as a cursor passed by reference, so every nested helper advances
        // the same position in splits.
        AtomicInteger index = new AtomicInteger(0);
        parseFields(obj, splits, index);
    }

    /**
     * parse a simple obj with no nested prop obj
     *
     * @param clazz   to be parsed class as
     * @param message str
     * @return obj or null if error occureds
     */
    public static <T> T parse(Class<T> clazz, String message) {
        Object obj = null;
        try {
            // newInstance needs an accessible no-argument constructor; if instantiation fails, the
            // exception is printed and null is returned without any parsing.
            obj = clazz.newInstance();
            populate(obj, message);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) obj;
    }

    /**
     * 从文本中解析字段
     *
     * @param obj    to be parsed obj
     * @param splits text splits
     * @param index  text parse last position
     */
    private static void parseFields(Object obj, String[] splits, AtomicInteger index) {
        // Each pass handles the token at the cursor: it finds the field named before the first
        // colon and fills it by type. It then either returns, when the token closes the current
        // object with ")" or "]", or moves on to the next token.
        while (index.get() < splits.length) {
            System.out.println("parse obj " + obj.getClass().getName());
            Field field = findField(obj, splits[index.get()]);
            if (null != field) {
                Type type = field.getGenericType();
                String className = field.getType().getName();
                if (type instanceof Class) {
                    if ("java.lang.String".equals(className)) {
                        // A "{" anywhere in the token sends a String field to parseBraceString,
                        // which may consume several tokens.
                        if(splits[index.get()].trim().contains("{")){
                            parseBraceString(obj, field, splits, index);
                            // parseBraceString leaves the cursor one past the last token it used.
                            // Stepping back one makes the end check below look at that last token
                            // and lets the increment at the bottom land on the next field; for
                            // "s:{a:1,b:2},n:3" the cursor goes from 0 to 2, back to 1, then to 2
                            // for "n".
                            index.addAndGet(-1);
                        }else{
                            parseFieldValue(obj, field, splits[index.get()]);
                        }
                    } else if (!className.contains(".")) {
                        parseFieldValue(obj, field, splits[index.get()]);
                    }//primitive type
                    else {
                        // Any other class type is parsed as a nested object whose token has the
                        // form "name:(...".
                        parseInnerObject(obj, splits, index);
                    }//complex object
                } else if (type instanceof ParameterizedType) {
                    // Parameterized types other than List leave the field unset.
                    if ("java.util.List".equals(className)) {
                        parseList(obj, field, splits, index);
                    }
                    if ("java.util.Map".equals(className)) {
                        parseMap(obj, field, splits, index);
                    }
                } else if (type instanceof GenericArrayType) {
                    parseGenericArray(obj,field,splits,index);
                }
                // A token ending in ")" or "]" closes the object being filled. The value is set
                // again with those brackets removed, and control returns without advancing, so the
                // caller can strip the bracket from that same token. For tokens "x:(a:1" and
                // "b:2)", the inner call sets b and returns with the cursor still on "b:2)".
                if (splits[index.get()].trim().endsWith(")")
                  || splits[index.get()].trim().endsWith("]")) {
                    String last = splits[index.get()].trim();
                    last=last.replace(")","");
                    last=last.replace("]","");
                    System.out.println("find end " + last);
                    parseFieldValue(obj, field, last);
                    System.out.println("find ) or ], end obj: " + obj.getClass().getSimpleName());
                    return;
                }//end of current obj
                index.addAndGet(1);
            } else {
                // An unknown name ends parsing of this object, and the cursor stays on that token
                // for the caller.
                System.out.println("obj " + obj.getClass().getSimpleName()
                        + "=======================ERR================= splits[index.get()-1] = " + (index.get() > 0 ? splits[index.get() - 1] : "") + " ANd Next " + splits[index.get()]);
                break;
            }
        }//end of while
    }

    /**
     * Type parsing
     *
     * @param obj
     * @param field
     * @param splits
     * @param index
     */
    private static void parseGenericArray(Object obj, Field field, String[] splits, AtomicInteger index) {
        // Elements are collected in a list first because their count is only known at the closing
        // "]". They are copied into an array of the field's component type afterwards.
        Class<?> componentType = field.getType().getComponentType();
        List list = new ArrayList();
        while (index.get() < splits.length) {
            String item = splits[index.get()].trim();
            String[] vals = item.split(":");
            // The token must carry "[" after its first colon, as in "arr:[(id:1)"; otherwise the
            // method returns at once and the field keeps its current value.
            if (vals.length > 1 && vals[1].indexOf("[") != -1) {
                try {
                    splits[index.get()] = item.substring(item.indexOf("[") + 1).trim();
                    parseArrayObjects(list, componentType, splits, index);
                } catch (Exception e) {
                    System.out.println("ERR ON parseList last is: " + splits[index.get() - 1]);
                }

                // When the current token also contains "]", everything up to and including its
                // first "]" is removed, so the enclosing parseFields sees only what follows, or an
                // empty token; "id:2)]" becomes "".
                if (splits[index.get()].trim().contains("]")) {
                    String tail = splits[index.get()];
                    if (tail.indexOf(']') == tail.length() - 1) {
                        splits[index.get()] = "";
                    } else {
                        splits[index.get()] = tail.substring(tail.indexOf("]") + 1);
                    }
                    System.out.println("find ], array parse end:" + field.getName());
                    break;
                }
                index.addAndGet(1);
            } else {
                return;
            }
        }

        try {
            int size = list.size();
            // The cast to Object[] needs a reference component type; the new array has exactly the
            // number of collected elements.
            Object[] arr = (Object[]) Array.newInstance(componentType, size);
            list.toArray(arr);
            field.set(obj, arr);
        } catch (Exception e) {
        }

    }

    /**
     * Counts every character of txt in a map and returns the count for ch, or 0 when ch does not
     * occur; for "{a:{b}" and '{' it returns 2.
     */
    private static int countChar(String txt, Character ch) {
        Map<Character, Integer> charHashMap = new HashMap<Character, Integer>();
        for (int i = 0; i < txt.length(); i++) {
            char currentChar = txt.charAt(i);
            if (charHashMap.containsKey(currentChar)) {
                charHashMap.put(currentChar, charHashMap.get(currentChar) + 1);
            } else {
                charHashMap.put(currentChar, 1);
            }
        }
        return charHashMap.get(ch) != null ? charHashMap.get(ch) : 0;
    }

    /**
     * 处理gson字符串类型
     *
     * @param obj
     * @param field
     * @param splits
     * @param index
     */
    private static void parseBraceString(Object obj, Field field, String[] splits, AtomicInteger index) {
        String sub = splits[index.get()].trim();
        try{
            // The value starts after the first colon, so "s:{a:1" gives "{a:1".
            StringBuilder builder = new StringBuilder(sub.substring(sub.indexOf(":") + 1));
            //{ , } 一个标准的json
            index.addAndGet(1);
            // Brace depth is tracked as opening minus closing braces. Following tokens are
            // appended, with the commas removed by the split put back, until the depth reaches 0
            // or the tokens run out; for "s:{a:1" and "b:2}", the depth goes 1 then 0 and the
            // field becomes "{a:1,b:2}".
            int left = countChar(builder.toString(), "{".charAt(0));
            int right = countChar(builder.toString(), "}".charAt(0));
            int flag = left - right;
            while (index.get() < splits.length && flag > 0) {
                left = countChar(splits[index.get()], "{".charAt(0));
                right = countChar(splits[index.get()], "}".charAt(0));
                flag += left -right;
                builder.append(",");
                builder.append(splits[index.get()]);
                // The cursor ends one past the last token used, which parseFields offsets by
                // stepping back one.
                index.addAndGet(1);
            }
            field.set(obj,builder.toString());
            System.out.println(builder.toString());
        }catch (Exception e){
            System.out.println("ERR ON parseGsonStrObj "+splits[index.get()]);
        }
    }

    /**
     * 1. 处理 List 类型
     *
     * @param obj
     * @param field
     * @param splits
     * @param index
     */
    private static void parseList(Object obj, Field field, String[] splits, AtomicInteger index) {
        while (index.get() < splits.length) {
            String item = splits[index.get()].trim();
            String[] vals = item.split(":");
            // A list value must open with "[" after the first colon, as in "items:[(id:1)";
            // anything else returns without touching the field.
            if (vals.length > 1 && vals[1].indexOf("[") != -1) {//valid array begin pattern
                try {
                    Type execType = field.getGenericType();
                    if (execType instanceof ParameterizedType) {
                        Type[] types = ((ParameterizedType) execType).getActualTypeArguments();
                        List mlist = new ArrayList();
                        //before parseArray, set an empty list on the field
                        field.set(obj, mlist);
                        // Removing "items:[" leaves "(id:1)" for the first element.
                        splits[index.get()] = item.substring(item.indexOf("[") + 1).trim();
                        // Elements are created only when the first type argument is a plain class;
                        // otherwise the field stays an empty list.
                        if (types[0] instanceof Class) {
                            Type t = types[0];
                            Class clz = Class.forName(((Class) t).getName());
                            parseArrayObjects(field.get(obj), clz, splits, index);
                        }
                    }
                } catch (Exception e) {
                    System.out.println("ERR ON parseList last is: " + splits[index.get() - 1]);
                }

                // As for arrays, the current token is cut after its first "]". For tokens
                // "items:[(id:1)" and "(id:2)]", two elements are added and the last token ends up
                // empty.
                if (splits[index.get()].trim().contains("]")) {
                    String tail = splits[index.get()];
                    if (tail.indexOf(']') == tail.length() - 1) {
                        splits[index.get()] = "";
                    } else {
                        splits[index.get()] = tail.substring(tail.indexOf("]") + 1);
                    }
                    System.out.println("find ], array parse end:" + field.getName());
                    break;
                }
                index.addAndGet(1);
            } else {
                return;
            }
        }//end of while
    }

    /**
     * @param obj
     * @param tClz
     * @param splits
     * @param index Array get parse with to T object
     */
    private static void parseArrayObjects(Object obj, Class tClz, String[] splits, AtomicInteger index) {

        // Each pass builds one element with the no-argument constructor of tClz, adds it to the
        // list and fills it with parseFields from the text after its "(". The loop ends when a
        // token starts with "]" (an empty list), when the current token contains "]", or at the
        // first exception.
        while (index.get() < splits.length) {//parse one array obj,then inc++
            //one detail: when there is no element in current range
            if(splits[index.get()].trim().startsWith("]")){
                System.out.println("current array is empty");
                break;
            }
            try {
                Object generic = tClz.newInstance();
                if (obj instanceof List) {
                    ((List) obj).add(generic);
                }
                //set start text for current obj && parse its field with registry
                String item = splits[index.get()].trim();
                // Without a "(", indexOf gives -1, so the whole token is kept.
                splits[index.get()] = item.substring(item.indexOf("(") + 1);
                parseFields(generic, splits, index);
                if (splits[index.get()].contains("]")) {
                    break;//while
                }
                // The element ended with ")" but no "]", so the next token starts the next
                // element.
                index.addAndGet(1);
            } catch (Exception e) {
                System.out.println("ERR ON parseArrayObj " + splits[index.get()] + "index is " + index.get());
                break;
            }
        }
    }

    /**
     * 2. 处理 Map 类型
     *
     * @param obj
     * @param field
     * @param splits
     * @param index
     */
    private static void parseMap(Object obj, Field field, String[] splits, AtomicInteger index) {

    }

    /**
     * 3.设置基本类型
     *
     * @param obj
     * @param field
     * @param split
     */
    private static void parseFieldValue(Object obj, Field field, String split) {
        // Empty tokens and tokens without a colon, such as a lone ")" left by a nested parse, set
        // nothing.
        if(StringUtils.isEmpty(split) || -1 == split.indexOf(":")){
            return ;
        }
        // Only the text between the first and second colon becomes the value, so "t:12:30" yields
        // "12".
        String[] vals = split.split(":");
        try{
            String value = "";
            if(vals.length == 1){
                value = "";
            }else{
                //strip trailing ) and ]
                value = vals[1].trim();
                // All trailing ")" and "]" characters are removed, so "id:2)]" gives "2".
                while(value.endsWith(")") || value.trim().endsWith("]")){
                    if(value.trim().endsWith(")") || value.trim().endsWith("]")){
                        value = value.trim().substring(0,value.trim().length()-1);
                    }
                }
            }
            // Only String, int, boolean, long and short fields are set, and other types are
            // ignored. A number that fails to parse is caught, and the field keeps its old value.
            String className = field.getType().getName();
            if (StringUtils.equals(className, "java.lang.String")) {
                field.set(obj, value);
            }else
            if (StringUtils.equals(className,"int")) {
                field.setInt(obj, Integer.parseInt(value));
            }else
            if(StringUtils.equals(className,"boolean")){
                field.setBoolean(obj,Boolean.parseBoolean(value));
            }else
            if(StringUtils.equals(className,"long")){
                field.setLong(obj,Long.parseLong(value));
            }else
            if(StringUtils.equals(className,"short")){
                field.setShort(obj,Short.parseShort(value));
            }
        }catch(Exception e){
            System.out.println("ERR ON parseFiledValue "+split);
        }
    }

    /**
     * 检查对应成员变量，如果不存在，则需要过滤掉
     *
     * @param obj
     * @param split
     * @return Field or null
     */
    private static Field findField(Object obj, String split) {
        // The key is the trimmed text before the first colon, so "  id:1)" looks up "id".
        String[] vals = split.split(":");
        String key = vals[0].trim();
        Field ret = null;
        try {
            Class clz =  obj.getClass();
            // getDeclaredField throws when the name is missing, and the method then returns null,
            // which stops parseFields. setAccessible lets private fields be written.
            ret = clz.getDeclaredField(key);
            ret.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * 解析内部对象
     *
     * @param obj
     * @param splits
     * @param index
     */
    private static void parseInnerObject(Object obj, String[] splits, AtomicInteger index) {
        while(index.get()<splits.length) {
            String startSplit = splits[index.get()].trim();//leading spaces & tab
            String[] kvs = startSplit.split(":");
            // The token must have "(" after its first colon, as in "b:(x:2"; otherwise nothing is
            // parsed and control returns.
            if (kvs.length > 1 && kvs[1].indexOf("(") != -1) {
                String inner = kvs[0].trim();
                try {
                    System.out.println("begin parse obj " + inner);
                    Field field = obj.getClass().getDeclaredField(inner);
                    field.setAccessible(true);
                    // The nested object is built with the no-argument constructor of the field's
                    // declared type and set on the parent before its own fields are parsed.
                    Object innerObj = field.getType().newInstance();
                    field.set(obj,innerObj);
                    //parse current obj from token (, then use field registry to populate value
                    splits[index.get()] = startSplit.substring(startSplit.indexOf("(") + 1).trim();
                    parseFields(innerObj, splits, index);
                } catch (Exception e) {
                    System.out.println("ERR ON parseInnerObject " + splits[index.get()] + "index is " + index.get());
                }

                // Only the first ")" in the token is consumed here, so each nesting level removes
                // one. For "b:(c:(x:1))", the inner level turns "x:1))" into ")" and this level
                // then turns ")" into "".
                if (splits[index.get()].trim().contains(")")) {
                    String tail = splits[index.get()].trim();
                    if (tail.indexOf(')') == tail.length() - 1) {
                        splits[index.get()] = "";
                    } else {
                        splits[index.get()] = tail.substring(tail.indexOf(")") + 1);
                    }
                    System.out.println("find ), obj parse end:" + inner);
                    break;
                }
                index.addAndGet(1);
            } else {
                return;//no inner obj encapsulation
            }
        }//end while-block
    }
}
