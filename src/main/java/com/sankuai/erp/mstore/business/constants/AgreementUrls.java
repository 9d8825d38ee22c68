/*
 * Holds two agreement page paths, relative and without a scheme or host.
 */
package com.sankuai.erp.mstore.business.constants;

public final class AgreementUrls {

    public static final String agreementUrl1 = "/web/fe.rms-app/boss/aggrement-1.html";

    public static final String agreementUrl2 = "/web/fe.rms-app/boss/aggrement-2.html";

}
