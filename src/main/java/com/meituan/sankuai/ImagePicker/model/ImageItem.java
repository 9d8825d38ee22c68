/*
 * Serializable model of one picture as it moves through the picker. It may carry any mix of a
 * source uri, a clipped uri, base64 text, a decoded Bitmap, a url, a MIME type, a size and
 * dimensions. Each constructor fills one representation and leaves the others null or zero, and
 * the setters fill the rest later. Identity rests on uri alone, so lists and sets treat two items
 * with the same uri as one picture no matter what else they hold.
 */
package com.meituan.sankuai.ImagePicker.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private android.net.Uri uri;
    private Uri clipUri;
    private String base64;
    private Bitmap bitmap;
    private String url;
    private String mimeType;
    /**
     * size, width and height stay 0 until their setters run; no constructor fills them.
     */
    private long size;
    private int width, height;


    public ImageItem() {
    }

    public ImageItem(android.net.Uri uri) {
        this.uri = uri;
    }

    public ImageItem(android.net.Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public ImageItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    /**
     * A single String argument is stored as base64, not as url; use setUrl for a url.
     */
    public ImageItem(String base64) {
        this.base64 = base64;
    }

    public android.net.Uri getUri() {
        return uri;
    }

    public void setUri(android.net.Uri uri) {
        this.uri = uri;
    }

    public Uri getClipUri() {
        return clipUri;
    }

    public void setClipUri(Uri clipUri) {
        this.clipUri = clipUri;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Two items are the same picture when they have the same uri; an item without one equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ImageItem && uri != null && uri.equals(((ImageItem) o).uri);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal items share a uri and so a hash, and every item without a
        // uri hashes to 0, which is allowed since such items only equal themselves.
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public String toString() {
        // base64 is printed as its length, e.g. a 2000-character string shows as base64.length :
        // 2000, and a null base64 prints null.
        return "ImageItem{" +
                "uri=" + uri +
                ", clipUri=" + clipUri +
                ", base64=" + (base64 != null ? ("base64.length : " + base64.length()) : base64) +
                ", bitmap=" + bitmap +
                ", url='" + url + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", size='" + size + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
