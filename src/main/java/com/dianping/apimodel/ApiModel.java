/*
 * Base description of an API call: subclasses turn the gzip, signing and interception flags, the
 * protocol type, optional URL data and an archive cache into a request through buildRequest.
 */
package com.dianping.apimodel;

import android.text.TextUtils;

import com.dianping.archive.ArchiveCache;
import com.dianping.dataservice.mapi.MapiRequestBase;

public abstract class ApiModel<T> {

    public final static String GET = "GET";
    public final static String POST = "POST";
    public static final int PROTOCOL_MAPI = 1;

    protected boolean gzip;
    protected boolean signed;
    protected boolean interceptable;

    protected int protocolType;

    public String urlQuery;
    public String urlPath;
    public String[] urlParams;

    protected ArchiveCache<T> archiveCache;

    public abstract MapiRequestBase buildRequest();

    public boolean hasUrlData() {
        // Any non-empty query or path counts, and so does a non-null urlParams array, even an
        // empty one.
        return !TextUtils.isEmpty(urlQuery) || !TextUtils.isEmpty(urlPath) || urlParams != null;
    }
}
