/*
 * Implements GeoCoder by delegating lookups to a GeoClient built on OkHttp. The HttpClient
 * constructor stores its client but creates no GeoClient, so locate on such an instance throws
 * IOException.
 */
package com.meituan.android.common.locate;

import android.location.Location;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.geo.GeoClient;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.apache.http.client.HttpClient;

public class GeoLocateClient implements GeoCoder {
    private HttpClient httpClient;
    private OkHttpClient okHttpClient;
    private GeoClient geoClient;

    @Deprecated
    public GeoLocateClient(HttpClient httpclient) {
        this.httpClient = httpclient;
    }

    //初始化geoClient
    public GeoLocateClient(@NonNull OkHttpClient okhttpClient) {
        this.okHttpClient = okhttpClient;
        // This is the only constructor that creates the GeoClient locate depends on.
        this.geoClient = new GeoClient(null, this.okHttpClient);
    }

    @Override
    public GeoResult locate(Location location) throws IOException {
        if(this.geoClient != null) {
            return this.geoClient.query(location);
        }
        throw new IOException("httpclient is Deprecated");
    }
}
