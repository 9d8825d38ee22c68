/*
 * Builds MAPI requests for the path that a subclass supplies and applies the inherited gzip,
 * interception and signing flags. buildRequest creates the request through MapiRequestImpl.create
 * and also attaches URL data. send instead goes through createRequest, which uses RequestFactory
 * and leaves URL data off, and hands the result to the BabelClient service. Both paths accept only
 * PROTOCOL_MAPI and throw IllegalArgumentException for any other protocolType. Because a new int
 * field starts at 0, a subclass must set protocolType to PROTOCOL_MAPI before either path can
 * build anything.
 */
package com.dianping.apimodel;

import com.dianping.RequestFactory;
import com.dianping.babel.client.BabelClient;
import com.dianping.dataservice.DataListener;
import com.dianping.dataservice.mapi.MapiRequestBase;
import com.dianping.dataservice.mapi.MapiRequestImpl;
import com.dianping.dataservice.mapi.MapiType;
import com.dianping.nvnetwork.Request;

public abstract class GenericMapiModel<T> extends ApiModel {

    /**
     * Passed to request creation on both paths; defaults to NORMAL.
     */
    public MapiType callType = MapiType.NORMAL;

    /**
     * get api path
     */
    protected abstract String getApiPath();

    @Override
    public MapiRequestBase<T> buildRequest() {
        String apiPath = getApiPath();
        MapiRequestImpl request;
        if (protocolType == PROTOCOL_MAPI) {
            // The result is cast to MapiRequestImpl to reach its path, gzip, interceptor, signer
            // and URL-data setters.
            request = (MapiRequestImpl) MapiRequestImpl.create(apiPath, callType, archiveCache);
            request.setPath(getApiPath());
        } else {
            throw new IllegalArgumentException("protocolType not specified");
        }

        request.setGzipEnabled(gzip);

        if (interceptable) {
            // Each time the request passes through, the interceptor hands it to
            // ApiRequestUtils.intercept and uses what comes back.
            request.setInterceptor(new MapiRequestImpl.RequestInterceptor() {
         /*
           * (non-Javadoc)
           *
           * @see
           * com.dianping.dataservice.mapi.MapiRequestImpl.RequestInterceptor
           * #intercept(com.dianping.nvnetwork.Request)
           */
                @Override
                public Request intercept(Request req) {
                    return ApiRequestUtils.intercept(req);
                }
            });
        }

        // A signer is attached only when signed is true.
        if (signed)
            request.setSigner(ApiRequestUtils.createSigner());
        if (hasUrlData())
            request.setUrlData(ApiRequestUtils.buildUrlData(urlQuery, urlPath, urlParams));

        return request;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void send(DataListener listener) {
        if (protocolType == PROTOCOL_MAPI) {
            BabelClient.getInstance().getService().exec(createRequest(), listener);
        } else {
            throw new IllegalArgumentException("protocolType not specified");
        }
    }

    /**
     * Mirrors buildRequest but creates the request through RequestFactory and sets no URL data.
     */
    private MapiRequestBase createRequest() {
        String apiPath = getApiPath();
        MapiRequestImpl request;

        if (protocolType == PROTOCOL_MAPI) {
            request = (MapiRequestImpl) RequestFactory.createRequest(apiPath, callType, archiveCache);
            request.setPath(getApiPath());
        } else {
            throw new IllegalArgumentException("protocolType not specified");
        }

        request.setGzipEnabled(gzip);

        if (interceptable) {
            request.setInterceptor(new MapiRequestImpl.RequestInterceptor() {
                /*
                 * (non-Javadoc)
                 *
                 * @see
                 * com.dianping.dataservice.mapi.MapiRequestImpl.RequestInterceptor
                 * #intercept(com.dianping.nvnetwork.Request)
                 */
                @Override
                public Request intercept(Request request) {
                    return ApiRequestUtils.intercept(request);
                }
            });
        }

        if (signed)
            request.setSigner(ApiRequestUtils.createSigner());

        return request;
    }

}
