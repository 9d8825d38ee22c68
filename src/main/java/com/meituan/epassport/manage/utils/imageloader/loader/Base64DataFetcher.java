/*
 * Turns a Base64 string into an image byte stream: a(r) decodes the held string with NO_WRAP and
 * returns the bytes as an in-memory stream, b() returns the string itself, and the other two
 * overrides do nothing.
 */
package com.meituan.epassport.manage.utils.imageloader.loader;

import android.util.Base64;

import com.bumptech.glide.load.data.c;
import com.bumptech.glide.r;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class Base64DataFetcher implements c {
    private final String data;

    @Override
    public Object a(r priority) throws Exception {
        return decodeBase64(priority);
    }

    public Base64DataFetcher(String data) {
        this.data = data;
    }

    public InputStream decodeBase64(r priority) throws Exception {
        byte[] result = Base64.decode(data, Base64.NO_WRAP);
        return new ByteArrayInputStream(result);
    }

    @Override
    public void a() {
    }

    @Override
    public String b() {
        return data;
    }

    @Override
    public void c() {
    }
}
