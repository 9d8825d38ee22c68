/*
 * Builds a MAPI request from the subclass's API path plus the parameter strings returned by
 * getParams, using RequestFactory.createParamsRequest. The inherited gzip, interception, signing
 * and URL-data settings are then applied. send runs buildRequest itself, so the URL data is
 * included, and only PROTOCOL_MAPI is accepted; any other protocolType throws
 * IllegalArgumentException.
 */
package com.dianping.apimodel;

import com.dianping.RequestFactory;
import com.dianping.babel.client.BabelClient;
import com.dianping.dataservice.DataListener;
import com.dianping.dataservice.mapi.MapiRequestBase;
import com.dianping.dataservice.mapi.MapiRequestImpl;
import com.dianping.nvnetwork.Request;

public abstract class ParamsMapiModel extends ApiModel {
    protected abstract String[] getParams();

    protected abstract String getApiPath();

    @SuppressWarnings({"rawtypes"})
    @Override
    public MapiRequestBase buildRequest() {
        String apiPath = getApiPath();
        MapiRequestImpl request;
        if (protocolType == PROTOCOL_MAPI) {
            // getParams is called again on every build, so changed parameters appear in the next
            // request.
            request = (MapiRequestImpl) RequestFactory.createParamsRequest(apiPath, archiveCache, getParams());
        } else {
            throw new IllegalArgumentException("protocolType not specified");
        }

        request.setGzip(gzip);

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

        // A signer is attached only when signed is true.
        if (signed)
            request.setSigner(ApiRequestUtils.createSigner());
        if (hasUrlData())
            request.setUrlData(ApiRequestUtils.buildUrlData(urlQuery, urlPath, urlParams));

        return request;
    }

    /**
     * Each call builds a new request and passes it with the listener to the BabelClient service.
     */
    public void send(DataListener listener) {
        if (protocolType == PROTOCOL_MAPI) {
            BabelClient.getInstance().getService().exec(buildRequest(), listener);
        } else {
            throw new IllegalArgumentException("protocolType not specified");
        }
    }

}
