/*
 * Reads one segment's bytes out of an okio.Buffer by reflection and returns a copy wrapped in a
 * com.squareup.picasso.progressive.o. The constructor looks up the Buffer field "b", then loads
 * the class named by okioBufferClassName and resolves its data, pos, limit and next fields,
 * stopping at the first lookup that fails. extractChunk reads the object held in "b", checks that
 * it is an instance of that class, and copies the bytes between pos and limit. A missing field, an
 * inaccessible field or an empty range yields null.
 */
package com.sankuai.meituan.common.net.okhttp;

import java.lang.reflect.Field;

/**
 * 反射获取okio buffer里的内存
 *
 */
class OkioChunkExtractor {
    private static final String okioBufferClassName = "okio.u";
    private static final String dataFieldName = "data";
    private static final String posFieldName = "pos";
    private static final String limitFieldName = "limit";
    private static final String nextFieldName = "next";
    private static final String headFieldName = "head";

    private Field bufferField;
    private Class bufferClass;
    private Field dataField;
    private Field posField;
    private Field limitField;
    private Field nextField;

    OkioChunkExtractor() {
        try {
            bufferField = okio.Buffer.class.getDeclaredField("b");
            bufferField.setAccessible(true);
        } catch (NoSuchFieldException e) {
        }

        if (bufferField == null) {
            return;
        }

        try {
            bufferClass = Class.forName(okioBufferClassName);
        } catch (ClassNotFoundException e) {
        }

        if (bufferClass == null) {
            return;
        }

        try {
            dataField = bufferClass.getDeclaredField(dataFieldName);
            posField = bufferClass.getDeclaredField(posFieldName);
            limitField = bufferClass.getDeclaredField(limitFieldName);
            nextField = bufferClass.getDeclaredField(nextFieldName);
            dataField.setAccessible(true);
            posField.setAccessible(true);
            limitField.setAccessible(true);
            nextField.setAccessible(true);
        } catch (NoSuchFieldException e) {
        }

    }

    /**
     * okio buffer的object有head，next属性
     *
     * @param buffer okio buffer
     * @return 返回chunk，若有异常抛出返回null
     */
    com.squareup.picasso.progressive.o extractChunk(okio.Buffer buffer) {
        // All four fields are assigned only after bufferField and bufferClass were found, so this
        // check also covers every early return in the constructor.
        if (dataField == null || posField == null || limitField == null || nextField == null) {
            return null;
        }
        if (buffer == null) {
            return null;
        }

        Object okioBuffer = null;
        try {
            okioBuffer = bufferField.get(buffer);
        } catch (IllegalAccessException e) {
        }

        if (okioBuffer == null) {
            return null;
        }

        // The fields were resolved on bufferClass, so the object they are read from must be an
        // instance of that class.
        if (!bufferClass.isInstance(okioBuffer)) {
            return null;
        }

        byte[] data = null;
        int pos = 0;
        int len = 0;
        try {
            data = (byte[]) dataField.get(okioBuffer);
            int limit = limitField.getInt(okioBuffer);
            pos = posField.getInt(okioBuffer);
            // len counts the readable bytes. For example, pos 3 and limit 10 give len 7, so
            // data[3..9] is copied, while pos equal to limit gives 0 and a null result.
            len = limit - pos;
        } catch (IllegalAccessException e) {
            data = null;
        }

        if (data == null || len <= 0) {
            return null;
        }

        // Copy the bytes from the chunk and set the result's length.
        byte[] copy = new byte[len];
        System.arraycopy(data, pos, copy, 0, len);
        return new com.squareup.picasso.progressive.o(copy, len);
    }

}
